package oracle.spatial.network.nfe.io.jdbc;

import oracle.spatial.network.nfe.io.InvalidDBConnectionException;
import oracle.spatial.network.nfe.io.NFEDataSource;

/**
 * A data source built from connection settings entered by the user.
 */
public interface NFEConnectionDataSource extends NFEDataSource {

    void initDatasource() throws InvalidDBConnectionException;

    void setConnectionData(DbConnectionData connectionData);

    void testConnection() throws Exception;
}
