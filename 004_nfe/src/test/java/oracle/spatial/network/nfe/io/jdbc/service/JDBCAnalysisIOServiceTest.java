package oracle.spatial.network.nfe.io.jdbc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.spatial.network.lod.DefaultLinkCostCalculator;
import oracle.spatial.network.lod.TSP;
import oracle.spatial.network.nfe.beans.AnalysisCost;
import oracle.spatial.network.nfe.beans.AnalysisCustomizedCost;
import oracle.spatial.network.nfe.beans.NFENearestNeighbors;
import oracle.spatial.network.nfe.beans.NFEShortestPath;
import oracle.spatial.network.nfe.beans.NFETsp;
import oracle.spatial.network.nfe.beans.NFEWithinCost;
import oracle.spatial.network.nfe.expression.ExpressionLexicalAnalyzer;
import oracle.spatial.network.nfe.io.service.NFEAnalysisIOService;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The four analyses on a small network with known answers: points A(0,0), C(20,0) and D(10,30);
 * A-B-C along the x axis (20) and A-D-C over the hill (63.2).
 */
public class JDBCAnalysisIOServiceTest {

    @TempDir
    static Path dbDir;

    static List<Long> links(NFEFeature path) {
        List<Long> ids = new ArrayList<Long>();
        for (NFEFeatureElement element : path.getFeatureElements()) {
            ids.add(element.getNetworkElement().getId());
        }
        return ids;
    }

    /**
     * The project opened again, with its analysis layer as the editor enables it.
     */
    static NFEModel opened(JDBCIOServiceProvider provider) throws Exception {
        provider.setModel(provider.getModelService().loadModel("ROUTES"));
        provider.getModelService().enableAnalysisInModel();
        return provider.getModel();
    }

    @Test
    public void analysesFindPathsThatAreSavedAndDeleted() throws Exception {
        JDBCIOServiceProvider provider = ServiceTestSupport.connect(dbDir, "analysis");
        NFEModel model = JDBCFeatureIOServiceTest.project(provider, "ROUTES");
        provider.setModel(model);
        NFEFeatureLayer lines = JDBCFeatureIOServiceTest.layer(model, "LINES");
        NFEFeatureLayer points = JDBCFeatureIOServiceTest.layer(model, "POINTS");
        NFEFeatureClass lineClass = lines.getFeatureClasses().iterator().next();
        NFEFeatureClass pointClass = points.getFeatureClasses().iterator().next();
        NFENode a = JDBCFeatureIOServiceTest.node(model, 0, 0), b = JDBCFeatureIOServiceTest.node(model, 10, 0);
        NFENode c = JDBCFeatureIOServiceTest.node(model, 20, 0), d = JDBCFeatureIOServiceTest.node(model, 10, 30);
        NFELink ab = JDBCFeatureIOServiceTest.link(model, a, b), bc = JDBCFeatureIOServiceTest.link(model, b, c);
        NFELink ad = JDBCFeatureIOServiceTest.link(model, a, d), dc = JDBCFeatureIOServiceTest.link(model, d, c);
        JDBCFeatureIOServiceTest.feature(model, lineClass, ab).setAttribute("DIAMETER", 10.0);
        for (NFELink link : Arrays.asList(bc, ad, dc)) {
            JDBCFeatureIOServiceTest.feature(model, lineClass, link).setAttribute("DIAMETER", 0.01);
        }
        NFEFeature pa = JDBCFeatureIOServiceTest.feature(model, pointClass, a);
        NFEFeature pc = JDBCFeatureIOServiceTest.feature(model, pointClass, c);
        NFEFeature pd = JDBCFeatureIOServiceTest.feature(model, pointClass, d);
        provider.getFeatureService().saveModelContent();
        provider.getModelService().enableAnalysisInModel();
        NFEAnalysisIOService service = provider.getAnalysisService();
        ExpressionLexicalAnalyzer analyzer = new ExpressionLexicalAnalyzer();

        NFEShortestPath shortestPath = new NFEShortestPath();
        shortestPath.setNFEStartFeature(pa);
        shortestPath.setNFEEndFeature(pc);
        NFEFeature path = service.runShortestPath(shortestPath, true, analyzer, null);
        assertEquals(Arrays.asList(ab.getId(), bc.getId()), links(path));

        AnalysisCustomizedCost byDiameter = new AnalysisCustomizedCost();
        byDiameter.setNFEFeatureLayer(lines);
        byDiameter.setNFEFeatureClass(lineClass);
        byDiameter.setExpression("diameter * 100");
        AnalysisCost custom = new AnalysisCost();
        custom.setCostOption("CUSTOM");
        custom.setAnalysisCustomizedCosts(Collections.singletonList(byDiameter));
        custom.setLinkCostCalculator(new DefaultLinkCostCalculator());
        shortestPath.setAnalysisCost(custom);
        assertEquals(Arrays.asList(ad.getId(), dc.getId()), links(service.runShortestPath(shortestPath, true, analyzer, null)));

        NFENearestNeighbors nearest = new NFENearestNeighbors();
        nearest.setNFEStartFeature(pa);
        nearest.setNFEFeatureLayer(points);
        nearest.setNumberOfNeighbors(1);
        assertEquals(Arrays.asList(ab.getId(), bc.getId()),
                     links(service.runNearestNeighbors(nearest, true, analyzer, null).get(0)));

        NFEWithinCost within = new NFEWithinCost();
        within.setNFEStartFeature(pa);
        within.setNFEFeatureLayer(points);
        within.setCostRange(25.0);
        assertEquals(1, service.runWithinCost(within, true, analyzer, null).size());

        NFETsp tsp = new NFETsp();
        tsp.setFeatureList(Arrays.asList(pa, pd, pc));
        tsp.setTourFlag(TSP.TourFlag.CLOSED);
        assertEquals(4, links(service.runTSP(tsp, true, analyzer, null).get(0)).size());

        assertEquals(path, model.getAnalysisLayer().getFeature(path.getId()));
        service.savePaths(Collections.singletonList(path));
        assertNotNull(opened(provider).getAnalysisLayer().getFeature(path.getId()));
        service.deletePath(path);
        assertNull(opened(provider).getAnalysisLayer().getFeature(path.getId()));
    }
}
