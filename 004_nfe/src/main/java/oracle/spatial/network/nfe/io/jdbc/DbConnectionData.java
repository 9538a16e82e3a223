/*
 * Holds the connection settings as plain strings behind get/set pairs, with no parsing or checks;
 * the port stays text, so a non-numeric value is kept just as it was entered.
 */
package oracle.spatial.network.nfe.io.jdbc;

/**
 * Connection settings as the user entered them: host, port, SID or service name, driver mode
 * ("thin" or "oci"), user name and password.
 */
public class DbConnectionData {

    private String host;
    private String port;
    /**
     * Can hold both a SID and a service name; nothing here requires that only one of them is set.
     */
    private String sid;
    private String serviceName;
    /**
     * Free text; nothing here limits it to the two modes named above.
     */
    private String jdbcDriverMode;
    private String userName;
    /**
     * Kept as the String it was given and returned unchanged by getPassword.
     */
    private String password;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getJdbcDriverMode() {
        return jdbcDriverMode;
    }

    public void setJdbcDriverMode(String jdbcDriverMode) {
        this.jdbcDriverMode = jdbcDriverMode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
