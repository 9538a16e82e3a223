package oracle.spatial.network.nfe.io.jdbc.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import oracle.spatial.network.nfe.beans.NFEWorkspace;
import oracle.spatial.network.nfe.io.NFEIOException;
import oracle.spatial.network.nfe.io.service.NFEWorkspaceIOService;
import oracle.spatial.network.nfe.model.NFEModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Versioning of a project and its workspaces, as the workspace menu and the create-project dialog
 * use them.
 */
public class JDBCWorkspaceIOServiceTest {

    @TempDir
    static Path dbDir;

    static NFEWorkspace workspace(NFEModel model, String name, double lowerX) {
        NFEWorkspace workspace = new NFEWorkspace();
        workspace.setModelId(model.getId());
        workspace.setWorkspace(name);
        workspace.setMbrInd(true);
        workspace.setLowerX(lowerX);
        workspace.setLowerY(0);
        workspace.setUpperX(100);
        workspace.setUpperY(100);
        return workspace;
    }

    @Test
    public void versioningAndWorkspacesOfAProject() throws Exception {
        JDBCIOServiceProvider provider = ServiceTestSupport.connect(dbDir, "workspaces");
        NFEModel model = JDBCFeatureIOServiceTest.project(provider, "GAS");
        provider.setModel(model);
        NFEWorkspaceIOService service = provider.getWorkspaceService();

        service.updateVersioning(true);
        service.enableAllVersioning();
        assertTrue(provider.getModelService().loadModel("GAS").getMetadata().isVersionable());

        service.saveWorkspace("LIVE", workspace(model, "EAST", 0));
        service.saveWorkspace("EAST", workspace(model, "EAST_CHILD", 10));
        NFEIOException duplicate = assertThrows(NFEIOException.class,
                                                () -> service.saveWorkspace("LIVE", workspace(model, "EAST", 0)));
        assertEquals(NFEIOException.WS_ALREADY_EXISTS, duplicate.getErrorCode());
        NFEIOException notLeaf = assertThrows(NFEIOException.class, () -> service.removeWorkspace("EAST"));
        assertEquals(NFEIOException.WS_NOT_LEAF, notLeaf.getErrorCode());
        assertEquals("EAST", service.getParentWorkspace("EAST_CHILD"));

        NFEWorkspace moved = workspace(model, "EAST_CHILD", 50);
        moved.setLockInd(true);
        service.updateWorkspace(moved);
        List<NFEWorkspace> workspaces = service.getModelWorkspaces(model.getId());
        assertEquals("LIVE", workspaces.get(0).getWorkspace());
        assertEquals(50, workspaces.get(2).getLowerX());
        assertTrue(workspaces.get(2).isLockInd());

        service.mergeWorkspace("EAST_CHILD", "EAST", true);
        service.removeWorkspace("EAST_CHILD");
        service.removeWorkspace("EAST");
        assertEquals(1, service.getModelWorkspaces(model.getId()).size());

        service.disableAllVersioning();
        service.updateVersioning(false);
        assertFalse(provider.getModelService().loadModel("GAS").getMetadata().isVersionable());
    }
}
