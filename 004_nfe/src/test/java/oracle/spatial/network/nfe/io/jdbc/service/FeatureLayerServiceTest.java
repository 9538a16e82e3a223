package oracle.spatial.network.nfe.io.jdbc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEModel;
import oracle.spatial.network.nfe.model.NFEModelObjectFactory;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;
import oracle.spatial.network.nfe.model.feature.NFEAttributeType;
import oracle.spatial.network.nfe.model.feature.NFECatalog;
import oracle.spatial.network.nfe.model.feature.NFECatalogValue;
import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.nfe.model.rule.NFELineLineRule;
import oracle.spatial.network.nfe.model.rule.NFELinePointRule;
import oracle.spatial.network.nfe.model.rule.NFERulesModel;
import oracle.spatial.network.nfe.model.spatial.interaction.BinaryInteraction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Catalogs and feature layers with their attributes and classes, as the editor's tasks create,
 * change and delete them, checked by reopening the project.
 */
public class FeatureLayerServiceTest {

    @TempDir
    static Path dbDir;

    static NFEAttributeDescriptor attribute(NFEModelObjectFactory factory, String name, NFEAttributeType type) {
        NFEAttributeDescriptor attribute = factory.createAttributeDescriptor();
        attribute.setName(name);
        attribute.setType(type);
        attribute.setLength(100);
        return attribute;
    }

    static NFEFeatureClass featureClass(NFEModelObjectFactory factory, NFEFeatureLayer layer, String name,
                                        NFEFeatureShape shape) {
        NFEFeatureClass featureClass = factory.createFeatureClass();
        featureClass.setName(name);
        featureClass.setShape(shape);
        featureClass.setStyleName("L_red_2_255");
        featureClass.setMaxInConnections(2);
        featureClass.setMaxOutConnections(3);
        featureClass.setFeatureLayer(layer);
        return featureClass;
    }

    @Test
    public void catalogsAndFeatureLayersAreCreatedChangedAndDeleted() throws Exception {
        JDBCIOServiceProvider provider = ServiceTestSupport.connect(dbDir, "layers");
        NFEModelIOService service = provider.getModelService();
        NFEModel model = service.createFromScratchModel("PIPES", false, ServiceTestSupport.geometry());
        provider.setModel(model);
        NFEModelObjectFactory factory = model.getModelObjectFactory();

        NFECatalog materials = factory.createCatalog();
        materials.setName("MATERIALS");
        materials.setAttributeType(NFEAttributeType.VARCHAR2);
        NFECatalogValue pvc = factory.createCatalogValue();
        pvc.setValue("PVC");
        materials.addCatalogValue(pvc);
        service.persistCatalog(materials);
        NFEIOException duplicate = assertThrows(NFEIOException.class, () -> service.persistCatalog(materials));
        assertEquals(NFEIOException.CATALOG_ALREADY_EXISTS, duplicate.getErrorCode());
        NFECatalogValue steel = factory.createCatalogValue();
        steel.setValue("STEEL");
        materials.addCatalogValue(steel);
        service.updateCatalog(materials);
        assertEquals(Arrays.asList("PVC", "STEEL"),
                     Arrays.asList(service.getCatalogs().iterator().next().getCatalogSimpleValues()));

        NFEAttributeDescriptor material = attribute(factory, "MATERIAL", NFEAttributeType.VARCHAR2);
        material.setCatalog(materials);
        List<NFEAttributeDescriptor> attributes = new ArrayList<NFEAttributeDescriptor>(Arrays.asList(
            attribute(factory, "DIAMETER", NFEAttributeType.NUMBER), material));
        NFEFeatureLayer pipes = service.createFeatureLayer("PIPES", "PIPES_FT", "PIPES_REL", "PIPES_HIER", attributes, 1, 1);
        NFEIOException duplicateLayer = assertThrows(NFEIOException.class, () -> service.createFeatureLayer(
            "PIPES", "PIPES2_FT", "PIPES2_REL", "PIPES2_HIER", attributes, 1, 2));
        assertEquals(NFEIOException.DUPLICATE_LAYER, duplicateLayer.getErrorCode());
        NFEFeatureClass line = featureClass(factory, pipes, "MAIN", NFEFeatureShape.LINE);
        service.persistFeatureClass(line);
        NFEFeatureClass valve = featureClass(factory, pipes, "VALVE", NFEFeatureShape.POINT);
        service.persistFeatureClass(valve);
        valve.setMaxInConnections(1);
        service.updateFeatureClass(valve);
        assertTrue(service.getFeatureLayersAttributesUsingCatalog(materials.getId()).get(pipes.getId()).contains("MATERIAL"));

        pipes.setZOrder(7);
        service.updateFeatureLayersZOrder(Collections.singletonList(pipes));
        service.addFeatureLayerAttributes(pipes, Collections.singletonList(attribute(factory, "DEPTH", NFEAttributeType.NUMBER)));

        NFEModel opened = service.loadModel("PIPES");
        provider.setModel(opened);
        NFEFeatureLayer reopened = opened.getFeatureLayer(pipes.getId());
        assertEquals("PIPES_FT", reopened.getMetadata().getFeatureTable());
        assertEquals(NFEAttributeType.NUMBER, reopened.getAttributeDescriptor("DEPTH").getType());
        assertEquals(7, reopened.getZOrder());
        assertEquals(materials.getId(), reopened.getAttributeDescriptor("MATERIAL").getCatalog().getId());
        assertEquals(1, (int) reopened.getFeatureClass(valve.getId()).getMaxInConnections());
        assertEquals(NFEFeatureShape.LINE, reopened.getFeatureClass(line.getId()).getShape());

        service.deleteFeatureLayerAttributes(reopened, Collections.singletonList(reopened.getAttributeDescriptor("MATERIAL")));
        service.deleteCatalog(materials.getId());
        service.deleteFeatureClass(reopened.getFeatureClass(valve.getId()));
        opened = service.loadModel("PIPES");
        provider.setModel(opened);
        reopened = opened.getFeatureLayer(pipes.getId());
        assertNull(reopened.getAttributeDescriptor("MATERIAL"));
        assertEquals(1, reopened.getFeatureClasses().size());
        assertTrue(service.getCatalogs().isEmpty());

        service.deleteFeatureLayer(reopened);
        assertTrue(service.loadModel("PIPES").getFeatureLayers().isEmpty());
    }

    @Test
    public void rulesAreSavedAndReloaded() throws Exception {
        JDBCIOServiceProvider provider = ServiceTestSupport.connect(dbDir, "rules");
        NFEModel model = JDBCFeatureIOServiceTest.project(provider, "RULES");
        provider.setModel(model);
        NFEModelObjectFactory factory = model.getModelObjectFactory();
        NFEFeatureLayer lines = JDBCFeatureIOServiceTest.layer(model, "LINES");
        NFEFeatureLayer points = JDBCFeatureIOServiceTest.layer(model, "POINTS");
        NFELinePointRule linePoint = factory.createLinePointRule();
        linePoint.setLineFeatureLayerId(lines.getId());
        linePoint.setPointFeatureLayerId(points.getId());
        linePoint.setLineAttrCondition("DIAMETER > 2");
        linePoint.setMaxInConnections(4);
        NFELineLineRule lineLine = factory.createLineLineRule();
        lineLine.setInteraction(BinaryInteraction.CROSS);
        lineLine.setCreatePoint(true);
        lineLine.addDefaultPointInitValue("DIAMETER", "3");
        // the left side is the listed rule, as the editor takes a listed rule that matches
        lineLine.setLeftHandSideLinePointRule(linePoint);
        NFELinePointRule side = factory.createLinePointRule();
        side.setSource(NFELinePointRule.LPRuleSource.LLRULE);
        side.setLineFeatureLayerId(lines.getId());
        side.setPointFeatureLayerId(points.getId());
        lineLine.setRightHandSideLinePointRule(side);
        provider.getModelService().updateRules(Collections.singletonList(lineLine), Collections.singletonList(linePoint));
        assertThrows(NFEIOException.class, () -> provider.getModelService().deleteFeatureLayer(lines));

        NFERulesModel rules = provider.getModelService().loadModel("RULES").getRulesModel();
        NFELinePointRule loaded = rules.getLinePointRules().iterator().next();
        assertEquals(1, rules.getLinePointRules().size());
        assertEquals("DIAMETER > 2", loaded.getLineAttrCondition());
        assertEquals(4, loaded.getMaxInConnections());
        NFELineLineRule loadedLineLine = rules.getLineLineRules().iterator().next();
        assertEquals(BinaryInteraction.CROSS, loadedLineLine.getInteraction());
        assertEquals(points.getId(), loadedLineLine.getRightHandSideLinePointRule().getPointFeatureLayerId());
        assertEquals("DIAMETER > 2", loadedLineLine.getLeftHandSideLinePointRule().getLineAttrCondition());
        assertEquals("3", loadedLineLine.getDefaultPointInitValues().get("DIAMETER"));
    }
}
