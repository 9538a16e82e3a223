package oracle.spatial.network.nfe.io.jdbc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.model.NFEEditionMode;
import oracle.spatial.network.nfe.model.NFEModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JDBCModelIOServiceTest {

    @TempDir
    static Path dbDir;

    @Test
    public void createsProjectsListsOpensAndDeletesThem() throws Exception {
        JDBCIOServiceProvider provider = ServiceTestSupport.connect(dbDir, "models");
        NFEModelIOService service = provider.getModelService();

        NFEModel scratch = service.createFromScratchModel("ROADS", true, ServiceTestSupport.geometry());
        assertEquals(NFEEditionMode.FEATURES_FROM_SCRATCH, scratch.getEditionMode());
        assertTrue(scratch.getNetwork().getMetadata().isDirected());
        assertEquals(1000, scratch.getGeometryDescriptor().getDimensions().get(0).getUpperBound());

        NFEModel over = service.createOverExistingNetworkModel("OVER", scratch.getNetwork().getName());
        assertEquals(NFEEditionMode.FEATURES_OVER_EXISTING_NETWORK, over.getEditionMode());
        assertThrows(NFEIOException.class, () -> service.createOverExistingNetworkModel("OVER", "ROADS_NET"));

        assertTrue(service.getModelsIdentificators().containsValue("ROADS"));
        NFEModel opened = service.loadModel("OVER");
        assertEquals(scratch.getNetwork().getName(), opened.getNetwork().getName());
        assertEquals(0, opened.getGeometryDescriptor().getSrid());

        provider.setModel(opened);
        service.deleteModel();
        assertFalse(service.getModelsIdentificators().containsValue("OVER"));
        assertThrows(NFEIOException.class, () -> service.loadModel("OVER"));
        provider.setModel(scratch);
        service.deleteModel();
        assertThrows(NFEIOException.class, () -> service.createOverExistingNetworkModel("AGAIN", "ROADS_NET"));
    }
}
