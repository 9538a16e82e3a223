package oracle.spatial.network.nfe.io.jdbc.service;

import oracle.spatial.network.nfe.io.NFEDataSource;

/**
 * Base JDBC I/O Service. Use this as the base for any Service implementation.
 * 
 */
public abstract class JDBCAbstractIOService {

    /**
     * Subclasses ask this source for a new connection on each call. Replacing it affects only
     * later calls.
     */
    private NFEDataSource dataSource;

    public JDBCAbstractIOService(NFEDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public NFEDataSource getDataSource() {
        return dataSource;
    }
    
    public void setDataSource(NFEDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
