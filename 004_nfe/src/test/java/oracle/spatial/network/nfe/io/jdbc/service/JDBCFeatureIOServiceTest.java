package oracle.spatial.network.nfe.io.jdbc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.lod.FeatureElement.FeatureElementType;
import oracle.spatial.network.nfe.beans.NFESearchParams;
import oracle.spatial.network.nfe.io.service.NFEFeatureIOService;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelObjectFactory;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFEFeature;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureElement;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.network.NFELink;
import oracle.spatial.network.nfe.model.network.NFENetworkElement;
import oracle.spatial.network.nfe.model.network.NFENode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Features drawn on a new project are saved, found again in a reopened project by map window and
 * by search, with their elements, attributes and parent.
 */
public class JDBCFeatureIOServiceTest {

    @TempDir
    static Path dbDir;

    static NFENode node(NFEModel model, double x, double y) {
        NFENode node = model.getModelObjectFactory().createNode();
        node.setGeometry(JGeometry.createPoint(new double[] {x, y}, 2, 0));
        model.getNetwork().addNode(node);
        return node;
    }

    static NFELink link(NFEModel model, NFENode start, NFENode end) {
        NFELink link = model.getModelObjectFactory().createLink(start, end);
        double[] a = start.getGeometry().getPoint(), b = end.getGeometry().getPoint();
        link.setGeometry(JGeometry.createLinearLineString(new double[] {a[0], a[1], b[0], b[1]}, 2, 0));
        model.getNetwork().addLink(link);
        return link;
    }

    static NFEFeature feature(NFEModel model, NFEFeatureClass featureClass, NFENetworkElement... elements) {
        NFEModelObjectFactory factory = model.getModelObjectFactory();
        long layerId = featureClass.getFeatureLayer().getId();
        NFEFeature feature = factory.createFeature(layerId);
        feature.setFeatureClass(featureClass);
        int sequence = 0;
        for (NFENetworkElement element : elements) {
            NFEFeatureElement featureElement = factory.createFeatureElement(layerId, ++sequence);
            featureElement.setType(element.isNode() ? FeatureElementType.POINT_ON_NODE : FeatureElementType.LINE);
            featureElement.setNetworkElement(element);
            feature.addFeatureElement(featureElement);
        }
        featureClass.getFeatureLayer().addFeature(feature);
        return feature;
    }

    /**
     * A project with a line layer (attribute DIAMETER) and a point layer, one class each.
     */
    static NFEModel project(JDBCIOServiceProvider provider, String name) throws Exception {
        NFEModelIOService service = provider.getModelService();
        NFEModel model = service.createFromScratchModel(name, false, ServiceTestSupport.geometry());
        provider.setModel(model);
        NFEAttributeDescriptor diameter = FeatureLayerServiceTest.attribute(model.getModelObjectFactory(), "DIAMETER",
                                                                            NFEAttributeType.NUMBER);
        for (String layer : new String[] {"LINES", "POINTS"}) {
            NFEFeatureLayer featureLayer = service.createFeatureLayer(layer, name + layer + "_FT", name + layer + "_REL",
                name + layer + "_HIER", new ArrayList<NFEAttributeDescriptor>(Collections.singletonList(diameter)), 1, 1);
            service.persistFeatureClass(FeatureLayerServiceTest.featureClass(
                model.getModelObjectFactory(), featureLayer, layer, layer.equals("LINES") ? NFEFeatureShape.LINE
                                                                                            : NFEFeatureShape.POINT));
        }
        return service.loadModel(name);
    }

    static NFEFeatureLayer layer(NFEModel model, String name) {
        for (NFEFeatureLayer layer : model.getFeatureLayers()) {
            if (layer.getName().equals(name)) {
                return layer;
            }
        }
        return null;
    }

    @Test
    public void savedFeaturesAreLoadedByWindowAndFound() throws Exception {
        JDBCIOServiceProvider provider = ServiceTestSupport.connect(dbDir, "features");
        NFEModel model = project(provider, "WATER");
        provider.setModel(model);
        NFEFeatureLayer lines = layer(model, "LINES"), points = layer(model, "POINTS");
        NFEFeatureClass lineClass = lines.getFeatureClasses().iterator().next();
        NFEFeatureClass pointClass = points.getFeatureClasses().iterator().next();

        NFENode a = node(model, 10, 10), b = node(model, 20, 10), c = node(model, 500, 500);
        NFEFeature pipe = feature(model, lineClass, link(model, a, b));
        pipe.setAttribute("DIAMETER", 8.0);
        NFEFeature valve = feature(model, pointClass, b);
        valve.setParentFeatureLayerId(lines.getId());
        valve.setParentFeatureId(pipe.getId());
        NFEFeature far = feature(model, pointClass, c);
        provider.getFeatureService().saveModelContent();
        assertFalse(model.getEditionManager().canSave());

        NFEModel opened = provider.getModelService().loadModel("WATER");
        provider.setModel(opened);
        NFEFeatureIOService service = provider.getFeatureService();
        opened.loadWindow(Collections.singletonList(new JGeometry(0, 0, 100, 100, 0)));
        NFEFeatureLayer openedLines = opened.getFeatureLayer(lines.getId());
        NFEFeatureLayer openedPoints = opened.getFeatureLayer(points.getId());
        NFEFeature loadedPipe = openedLines.getFeature(pipe.getId());
        assertEquals(8.0, ((Number) loadedPipe.getAttribute("DIAMETER")).doubleValue());
        assertEquals(lineClass.getId(), loadedPipe.getFeatureClass().getId());
        assertEquals(a.getId(), ((NFELink) loadedPipe.getFeatureElements().get(0).getNetworkElement()).getStartNode().getId());
        assertEquals(pipe.getId(), openedPoints.getFeature(valve.getId()).getParentFeatureId());
        assertNull(openedPoints.getFeature(far.getId()));
        assertFalse(opened.getEditionManager().canSave());

        NFESearchParams search = new NFESearchParams();
        search.setFeatureLayerId(lines.getId());
        search.setSqlCondition("DIAMETER > 5");
        assertEquals(Collections.singletonList(pipe.getId()), service.findFeaturesIds(search));
        search.setSqlCondition("DIAMETER > 9");
        assertTrue(service.findFeaturesIds(search).isEmpty());
        List<Long> nodes = service.getRelatedNodesIdsForLink(service.getRelatedLinkIdsForFeature(lines, pipe.getId()).get(0));
        assertEquals(Arrays.asList(a.getId(), b.getId()), nodes);
        assertEquals(Collections.singletonList(c.getId()), service.getRelatedNodeIdsForFeature(points, far.getId()));
        assertNotNull(service.getMBRForNodes("GEOMETRY", opened.getNetwork().getMetadata().getNodeTable(), nodes, "LIVE"));
        assertEquals(Arrays.asList(10.0, 10.0, 500.0, 500.0), toList(service.calculatePersistedNetworkMBR().getMBR()));
        assertEquals(valve.getId(), service.getChildFeatures(loadedPipe).get(0).getId());

        opened.getManipulator().removeFeature(openedPoints.getFeature(valve.getId()));
        service.saveModelContent();
        assertTrue(service.getChildFeatures(loadedPipe).isEmpty());
    }

    @Test
    public void networkElementsAreImportedAsFeatures() throws Exception {
        JDBCIOServiceProvider provider = ServiceTestSupport.connect(dbDir, "imports");
        NFEModel source = provider.getModelService().createFromScratchModel("SOURCE", false, ServiceTestSupport.geometry());
        provider.setModel(source);
        link(source, node(source, 1, 1), node(source, 2, 2));
        provider.getFeatureService().saveModelContent();

        NFEModel model = project(provider, "TARGET");
        provider.setModel(model);
        NFEFeatureLayer lines = layer(model, "LINES"), points = layer(model, "POINTS");
        provider.getFeatureService().importNetworkElementsAsFeatures(source.getNetwork().getName(), (int) lines.getId(),
            (int) lines.getFeatureClasses().iterator().next().getId(), (int) points.getId(),
            (int) points.getFeatureClasses().iterator().next().getId());
        model.loadWindow(Collections.singletonList(new JGeometry(0, 0, 10, 10, 0)));
        assertEquals(1, lines.getFeatures().size());
        assertEquals(2, points.getFeatures().size());
    }

    static List<Double> toList(double[] values) {
        List<Double> list = new ArrayList<Double>();
        for (double value : values) {
            list.add(value);
        }
        return list;
    }
}
