package oracle.spatial.network.nfe.io.service;

import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.model.NFEModel;

/**
 * Entry point of the editor to the persistence: holds the data source and the open model, and
 * hands out the services that work on them.
 */
public interface NFEIOServiceProvider {

    NFEDataSource getDataSource();

    void setDataSource(NFEDataSource dataSource);

    /**
     * The model the services work on; null while no project is open.
     */
    NFEModel getModel();

    void setModel(NFEModel model);

    NFEModelIOService getModelService();

    NFEWorkspaceIOService getWorkspaceService();

    NFEFeatureIOService getFeatureService();

    NFEAnalysisIOService getAnalysisService();
}
