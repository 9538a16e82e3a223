package oracle.spatial.network.nfe.io.jdbc.service;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.nfe.io.jdbc.JdbcDataSource;
import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.SDODimElement;

/**
 * A service provider connected as the editor connects, to the local database stand-in in a
 * folder of the test.
 */
class ServiceTestSupport {

    static JDBCIOServiceProvider connect(Path dir, String sid) throws Exception {
        System.setProperty("spatial.db.dir", dir.toString());
        DbConnectionData data = new DbConnectionData();
        data.setJdbcDriverMode("thin");
        data.setHost("localhost");
        data.setPort("1521");
        data.setSid(sid);
        data.setUserName("scott");
        data.setPassword("secret");
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setConnectionData(data);
        dataSource.initDatasource();
        dataSource.setActiveWorkspace("LIVE");
        JDBCIOServiceProvider provider = new JDBCIOServiceProvider();
        provider.setDataSource(dataSource);
        return provider;
    }

    static NFEGeometryDescriptor geometry() {
        return new NFEGeometryDescriptor(0, new ArrayList<SDODimElement>(Arrays.asList(
            new SDODimElement("X", 0, 1000, 0.05), new SDODimElement("Y", 0, 1000, 0.05))));
    }
}
