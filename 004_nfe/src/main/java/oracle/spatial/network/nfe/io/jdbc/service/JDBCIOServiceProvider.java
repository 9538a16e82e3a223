/*
 * Holds the current data source and model and hands out one model, workspace, feature and analysis
 * service, each built with a reference back to this provider. Callers set the data source and
 * model through the setters, and the services then read them through the getters.
 */
package oracle.spatial.network.nfe.io.jdbc.service;

import oracle.spatial.network.nfe.io.NFEDataSource;
import oracle.spatial.network.nfe.io.service.NFEAnalysisIOService;
import oracle.spatial.network.nfe.io.service.NFEFeatureIOService;
import oracle.spatial.network.nfe.io.service.NFEIOServiceProvider;
import oracle.spatial.network.nfe.io.service.NFEModelIOService;
import oracle.spatial.network.nfe.io.service.NFEWorkspaceIOService;
import oracle.spatial.network.nfe.model.NFEModel;

/**
 * Provides the JDBC services. They are built once and read the data source and the model from
 * this provider on every call, so both can be replaced at any time.
 */
public class JDBCIOServiceProvider implements NFEIOServiceProvider {

    /**
     * Both start null and stay so until the setters run; the getters return whatever was last set,
     * null included.
     */
    private NFEDataSource dataSource;
    private NFEModel model;

    /**
     * Field initializers run before the constructor body, so each service receives this provider
     * while its data source and model are still null.
     */
    private final NFEModelIOService modelService = new JDBCModelIOService(this);
    private final NFEWorkspaceIOService workspaceService = new JDBCWorkspaceIOService(this);
    private final NFEFeatureIOService featureService = new JDBCFeatureIOService(this);
    private final NFEAnalysisIOService analysisService = new JDBCAnalysisIOService(this);

    public JDBCIOServiceProvider() {
        super();
    }

    @Override
    public NFEDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public void setDataSource(NFEDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public NFEModel getModel() {
        return model;
    }

    @Override
    public void setModel(NFEModel model) {
        this.model = model;
    }

    @Override
    public NFEModelIOService getModelService() {
        return modelService;
    }

    @Override
    public NFEWorkspaceIOService getWorkspaceService() {
        return workspaceService;
    }

    @Override
    public NFEFeatureIOService getFeatureService() {
        return featureService;
    }

    @Override
    public NFEAnalysisIOService getAnalysisService() {
        return analysisService;
    }
}
