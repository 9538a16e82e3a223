/*
 * Collects Oracle database connection settings (host, port, SID or service name, JDBC driver mode,
 * user name and password) in a Swing form and keeps some of them between runs in java.util.prefs.
 * The constructor builds the components, fills them from stored preferences, then lays them out in
 * a nine-row grid. Hosts travel through preferences as one comma-separated string, which
 * loadPreferences splits into combo box items and updatePreferences joins back together.
 * getConnData reads the current field values into a single reused DbConnectionData object, so
 * callers read the form at the moment they call it.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.spatial.network.nfe.io.jdbc.DbConnectionData;
import oracle.spatial.network.vis.editor.view.components.FilterHistoryJComboBox;
import oracle.spatial.util.Logger;

public class DbConnectionPanel extends AbstractApplicationPanel {

	private static final long serialVersionUID = 4802766047629585201L;
	
	/**
	 * Used only to record the message of a failed preferences flush in updatePreferences.
	 */
	private Logger logger = Logger.getLogger(DbConnectionPanel.class.getName());
	
	/**
	 * Each key/value pair names a preferences entry and the value used when that entry is absent;
	 * the host entry holds a comma-separated list rather than one host.
	 */
	private static final String DEFAULT_DATABASE_HOST_KEY = "default_database_host";
	private static final String DEFAULT_DATABASE_HOST_VALUE = "localhost";
	
	private static final String DEFAULT_DATABASE_PORT_KEY = "default_database_port";
	private static final String DEFAULT_DATABASE_PORT_VALUE = "1521";
	
	private static final String DEFAULT_DATABASE_SID_KEY = "default_database_sid";
	private static final String DEFAULT_DATABASE_SID_VALUE = "orcl";

	/**
	 * Starts empty and is filled from the stored host list; its selected item becomes the host in
	 * getConnData and its full item list is what updatePreferences saves.
	 */
	private FilterHistoryJComboBox comboBoxDbHost;
	private JTextField txtDbPort;
	private JTextField txtSid;
	private JTextField txtServiceName;
	private JTextField txtUsrName;
	private JPasswordField txtPassword;
	private JRadioButton rdbtnSid;
	private JRadioButton rdbtnServiceName;
	/**
	 * Makes the SID and Service Name radio buttons exclusive, which getConnData relies on to send
	 * one of the two identifiers and null for the other.
	 */
	private final ButtonGroup radioButtonGroup = new ButtonGroup();
	
	private JComboBox cmbBoxDriverMode;
	private JButton btnCancel;
	private JButton btnConnect;
	
	/**
	 * The same instance is returned by every getConnData call, with its fields overwritten from
	 * the form each time.
	 */
	private DbConnectionData connData = new DbConnectionData();
	
	public DbConnectionPanel() {
		
		// initComponents must run before loadPreferences and before layout, because both fill or
		// add the fields it creates; otherwise they would still be null.
		initComponents();
		loadPreferences();
		
		// Three columns and nine rows; only column 2 has weight, so extra width goes to the
		// right-hand part of each input, which spans columns 1 and 2.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{20, 20, 20};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 10};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		setLayout(gridBagLayout);
		
		JLabel lblDatabaseHost = new JLabel("Database Host:");
		GridBagConstraints gbcLblDatabaseHost = new GridBagConstraints();
		gbcLblDatabaseHost.anchor = GridBagConstraints.WEST;
		gbcLblDatabaseHost.insets = new Insets(0, 0, 5, 5);
		gbcLblDatabaseHost.gridx = 0;
		gbcLblDatabaseHost.gridy = 0;
		add(lblDatabaseHost, gbcLblDatabaseHost);
		
		GridBagConstraints gbcTxtDbHost = new GridBagConstraints();
		gbcTxtDbHost.gridwidth = 2;
		gbcTxtDbHost.insets = new Insets(0, 5, 5, 0);
		gbcTxtDbHost.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtDbHost.gridx = 1;
		gbcTxtDbHost.gridy = 0;
		add(comboBoxDbHost, gbcTxtDbHost);
		
		JLabel lblDatabasePort = new JLabel("Database Port:");
		GridBagConstraints gbcLblDatabasePort = new GridBagConstraints();
		gbcLblDatabasePort.anchor = GridBagConstraints.WEST;
		gbcLblDatabasePort.insets = new Insets(0, 0, 5, 5);
		gbcLblDatabasePort.gridx = 0;
		gbcLblDatabasePort.gridy = 1;
		add(lblDatabasePort, gbcLblDatabasePort);
		
		GridBagConstraints gbcTxtDbPort = new GridBagConstraints();
		gbcTxtDbPort.gridwidth = 2;
		gbcTxtDbPort.insets = new Insets(0, 5, 5, 0);
		gbcTxtDbPort.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtDbPort.gridx = 1;
		gbcTxtDbPort.gridy = 1;
		add(txtDbPort, gbcTxtDbPort);
		txtDbPort.setColumns(10);
		
		JLabel lblDatabase = new JLabel("Database");
		lblDatabase.setHorizontalAlignment(SwingConstants.LEFT);
		GridBagConstraints gbcLblDatabase = new GridBagConstraints();
		gbcLblDatabase.anchor = GridBagConstraints.WEST;
		gbcLblDatabase.insets = new Insets(5, 0, 5, 5);
		gbcLblDatabase.gridx = 0;
		gbcLblDatabase.gridy = 2;
		add(lblDatabase, gbcLblDatabase);
		
		// SID is preselected, so until the user switches, getConnData sends the SID and a null
		// service name.
		rdbtnSid.setSelected(true);
		radioButtonGroup.add(rdbtnSid);
		GridBagConstraints gbcRdbtnSid = new GridBagConstraints();
		gbcRdbtnSid.anchor = GridBagConstraints.WEST;
		gbcRdbtnSid.insets = new Insets(0, 10, 5, 5);
		gbcRdbtnSid.gridx = 0;
		gbcRdbtnSid.gridy = 3;
		add(rdbtnSid, gbcRdbtnSid);
		
		GridBagConstraints gbcTxtSid = new GridBagConstraints();
		gbcTxtSid.gridwidth = 2;
		gbcTxtSid.insets = new Insets(0, 5, 5, 0);
		gbcTxtSid.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtSid.gridx = 1;
		gbcTxtSid.gridy = 3;
		txtSid.setColumns(10);
		add(txtSid, gbcTxtSid);
		
		radioButtonGroup.add(rdbtnServiceName);
		GridBagConstraints gbcRdbtnServiceName = new GridBagConstraints();
		gbcRdbtnServiceName.anchor = GridBagConstraints.WEST;
		gbcRdbtnServiceName.insets = new Insets(0, 10, 5, 5);
		gbcRdbtnServiceName.gridx = 0;
		gbcRdbtnServiceName.gridy = 4;
		add(rdbtnServiceName, gbcRdbtnServiceName);
		
		// The service name field starts disabled, in line with SID being the selected option.
		txtServiceName.setEnabled(false);
		GridBagConstraints gbcTxtServiceName = new GridBagConstraints();
		gbcTxtServiceName.gridwidth = 2;
		gbcTxtServiceName.insets = new Insets(0, 5, 5, 0);
		gbcTxtServiceName.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtServiceName.gridx = 1;
		gbcTxtServiceName.gridy = 4;
		txtServiceName.setColumns(10);
		add(txtServiceName, gbcTxtServiceName);
		
		JLabel lblJdbcDriverMode = new JLabel("JDBC Driver Mode:");
		GridBagConstraints gbcLblJdbcDriverMode = new GridBagConstraints();
		gbcLblJdbcDriverMode.anchor = GridBagConstraints.WEST;
		gbcLblJdbcDriverMode.insets = new Insets(5, 0, 5, 5);
		gbcLblJdbcDriverMode.gridx = 0;
		gbcLblJdbcDriverMode.gridy = 5;
		add(lblJdbcDriverMode, gbcLblJdbcDriverMode);
		
		// The chosen string, "thin" by default as the first entry, is passed unchanged to
		// DbConnectionData by getConnData.
		cmbBoxDriverMode.setModel(new DefaultComboBoxModel<String>(new String[] {"thin", "oci"}));
		GridBagConstraints gbcCmbBoxDriverMode = new GridBagConstraints();
		gbcCmbBoxDriverMode.gridwidth = 2;
		gbcCmbBoxDriverMode.insets = new Insets(5, 5, 5, 0);
		gbcCmbBoxDriverMode.fill = GridBagConstraints.HORIZONTAL;
		gbcCmbBoxDriverMode.gridx = 1;
		gbcCmbBoxDriverMode.gridy = 5;
		add(cmbBoxDriverMode, gbcCmbBoxDriverMode);
		
		JLabel lblUsername = new JLabel("Username:");
		GridBagConstraints gbcLblUsername = new GridBagConstraints();
		gbcLblUsername.anchor = GridBagConstraints.WEST;
		gbcLblUsername.insets = new Insets(0, 0, 5, 5);
		gbcLblUsername.gridx = 0;
		gbcLblUsername.gridy = 6;
		add(lblUsername, gbcLblUsername);
		
		GridBagConstraints gbcTxtUsrName = new GridBagConstraints();
		gbcTxtUsrName.gridwidth = 2;
		gbcTxtUsrName.insets = new Insets(0, 5, 5, 0);
		gbcTxtUsrName.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtUsrName.gridx = 1;
		gbcTxtUsrName.gridy = 6;
		add(txtUsrName, gbcTxtUsrName);
		txtUsrName.setColumns(10);
		
		JLabel lblPassword = new JLabel("Password:");
		GridBagConstraints gbcLblPassword = new GridBagConstraints();
		gbcLblPassword.anchor = GridBagConstraints.WEST;
		gbcLblPassword.insets = new Insets(0, 0, 5, 5);
		gbcLblPassword.gridx = 0;
		gbcLblPassword.gridy = 7;
		add(lblPassword, gbcLblPassword);
		
		GridBagConstraints gbcTxtPassword = new GridBagConstraints();
		gbcTxtPassword.gridwidth = 2;
		gbcTxtPassword.insets = new Insets(0, 5, 5, 0);
		gbcTxtPassword.fill = GridBagConstraints.HORIZONTAL;
		gbcTxtPassword.gridx = 1;
		gbcTxtPassword.gridy = 7;
		txtPassword.setColumns(10);
		add(txtPassword, gbcTxtPassword);
		
		// Connect and Cancel share the last row, each anchored to the east edge of its cell in
		// columns 1 and 2.
		GridBagConstraints gbcConnectButton = new GridBagConstraints();
		gbcConnectButton.anchor = GridBagConstraints.EAST;
		gbcConnectButton.insets = new Insets(10, 0, 0, 5);
		gbcConnectButton.gridx = 1;
		gbcConnectButton.gridy = 8;
		add(btnConnect, gbcConnectButton);
		
		btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		GridBagConstraints gbcBtnCancel = new GridBagConstraints();
		gbcBtnCancel.anchor = GridBagConstraints.EAST;
		gbcBtnCancel.insets = new Insets(10, 0, 0, 0);
		gbcBtnCancel.gridx = 2;
		gbcBtnCancel.gridy = 8;
		add(btnCancel, gbcBtnCancel);
		
	}
	
	@Override
	protected void initComponents() {
		this.comboBoxDbHost = new FilterHistoryJComboBox(new String[0], 5);
		this.txtDbPort = new JTextField();
		this.rdbtnSid = new JRadioButton("SID:");
		this.txtSid = new JTextField();
		this.rdbtnServiceName = new JRadioButton("Service Name:");
		this.txtServiceName = new JTextField();
		this.btnConnect = new JButton("Connect");
		this.cmbBoxDriverMode = new JComboBox();
		this.txtUsrName = new JTextField();
		this.txtPassword = new JPasswordField();
		this.btnCancel = new JButton("Cancel");
	}
	
	@Override
	@SuppressWarnings({ "unchecked" })
	protected void loadPreferences() {
		
		// Reads through the preferences node supplied by the inherited getPreferences.
		Preferences pref = this.getPreferences();
		
		// Hosts are stored as a comma-separated list
		String hosts = pref.get(DEFAULT_DATABASE_HOST_KEY, DEFAULT_DATABASE_HOST_VALUE);
		
		// StringTokenizer skips empty tokens, so the trailing comma that updatePreferences writes
		// adds no blank item: "localhost,db2," becomes two items, "localhost" and "db2".
		StringTokenizer st = new StringTokenizer(hosts, ",");
        while(st.hasMoreTokens()){
        	this.getComboBoxDbHost().addItem(st.nextToken());
        }
		
		// Port and SID fall back to "1521" and "orcl" when nothing is stored; service name, user
		// name, password and driver mode are never loaded.
		this.getTxtDbPort().setText(pref.get(DEFAULT_DATABASE_PORT_KEY, DEFAULT_DATABASE_PORT_VALUE));
		this.getTxtSid().setText(pref.get(DEFAULT_DATABASE_SID_KEY, DEFAULT_DATABASE_SID_VALUE));
	}
	
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updatePreferences() {
		
		// Writes to the user node for the package of the runtime class of this panel.
		Preferences pref = Preferences.userNodeForPackage(this.getClass());
		
		int dbHostsCount = this.getComboBoxDbHost().getItemCount();
		
		// With an empty host list the stored hosts are left as they were, not erased.
		if(dbHostsCount > 0) {
			
			StringBuffer allDbHosts = new StringBuffer(200);
						
			// Every item is followed by a comma; items "localhost" and "db2" are stored as
			// "localhost,db2,".
			for(int i = 0; i < dbHostsCount; i++) {
				allDbHosts.append(this.getComboBoxDbHost().getItemAt(i));
				allDbHosts.append(",");
			}
			
			if(allDbHosts.length() > 0) {
				pref.put(DEFAULT_DATABASE_HOST_KEY, allDbHosts.toString());
			}
			
		}
		
		// Only trimmed port and SID are stored alongside the hosts; password and user name are not
		// written.
		pref.put(DEFAULT_DATABASE_PORT_KEY, this.getTxtDbPort().getText().trim());
		pref.put(DEFAULT_DATABASE_SID_KEY, this.getTxtSid().getText().trim());
		
		// A flush failure is only logged, so the caller is not told that the values may not have
		// been persisted.
		try {
			pref.flush();
		}
		catch(Exception e) {
			logger.error(e.getMessage());
		}
		
	}
	
	public DbConnectionData getConnData() {
		// Refills the shared connData from the form; every text value except the password is
		// trimmed.
		this.connData.setHost(this.comboBoxDbHost.getSelectedItem().toString().trim());
		this.connData.setPort(this.txtDbPort.getText().trim());
		// Only the identifier of the selected radio button is filled; the other is set to null.
		this.connData.setSid(this.rdbtnSid.isSelected() ? this.txtSid.getText().trim() : null);
		this.connData.setServiceName(this.rdbtnServiceName.isSelected() ? this.txtServiceName.getText().trim() : null);
		this.connData.setJdbcDriverMode(this.cmbBoxDriverMode.getSelectedItem().toString());
		this.connData.setUserName(this.txtUsrName.getText().trim());
		// The password char array becomes a String through String.valueOf, without trimming.
		this.connData.setPassword(String.valueOf(this.txtPassword.getPassword()));
		
		return connData;
	}
	
	/**
	 * Replaces the instance returned later, but the next getConnData overwrites its fields with
	 * the form values.
	 */
	public void setConnData(DbConnectionData connData) {
		this.connData = connData;
	}
	
	public FilterHistoryJComboBox getComboBoxDbHost() {
		return comboBoxDbHost;
	}
	
	public void setComboBoxDbHost(FilterHistoryJComboBox comboBoxDbHost) {
		this.comboBoxDbHost = comboBoxDbHost;
	}
	
	public JTextField getTxtDbPort() {
		return txtDbPort;
	}
	
	public void setTxtDbPort(JTextField txtDbPort) {
		this.txtDbPort = txtDbPort;
	}
	
	public JTextField getTxtSid() {
		return txtSid;
	}
	
	public void setTxtSid(JTextField txtSid) {
		this.txtSid = txtSid;
	}
	
	/**
	 * @return the txtServiceName
	 */
	public JTextField getTxtServiceName() {
		return txtServiceName;
	}
	
	/**
	 * @param txtServiceName the txtServiceName to set
	 */
	public void setTxtServiceName(JTextField txtServiceName) {
		this.txtServiceName = txtServiceName;
	}
	
	/**
	 * @return the txtUsrName
	 */
	public JTextField getTxtUsrName() {
		return txtUsrName;
	}
	
	/**
	 * @param txtUsrName the txtUsrName to set
	 */
	public void setTxtUsrName(JTextField txtUsrName) {
		this.txtUsrName = txtUsrName;
	}
	
	/**
	 * @return the txtPassword
	 */
	public JPasswordField getTxtPassword() {
		return txtPassword;
	}
	
	/**
	 * @param txtPassword the txtPassword to set
	 */
	public void setTxtPassword(JPasswordField txtPassword) {
		this.txtPassword = txtPassword;
	}
	
	/**
	 * @return the rdbtnSid
	 */
	public JRadioButton getRdbtnSid() {
		return rdbtnSid;
	}
	
	/**
	 * @param rdbtnSid the rdbtnSid to set
	 */
	public void setRdbtnSid(JRadioButton rdbtnSid) {
		this.rdbtnSid = rdbtnSid;
	}
	
	/**
	 * @return the rdbtnServiceName
	 */
	public JRadioButton getRdbtnServiceName() {
		return rdbtnServiceName;
	}
	
	/**
	 * @param rdbtnServiceName the rdbtnServiceName to set
	 */
	public void setRdbtnServiceName(JRadioButton rdbtnServiceName) {
		this.rdbtnServiceName = rdbtnServiceName;
	}
	
	/**
	 * @return the cmbBoxDriverMode
	 */
	public JComboBox getCmbBoxDriverMode() {
		return cmbBoxDriverMode;
	}
	
	/**
	 * @param cmbBoxDriverMode the cmbBoxDriverMode to set
	 */
	public void setCmbBoxDriverMode(JComboBox cmbBoxDriverMode) {
		this.cmbBoxDriverMode = cmbBoxDriverMode;
	}
	
	/**
	 * @return the btnCancel
	 */
	public JButton getBtnCancel() {
		return btnCancel;
	}
	
	/**
	 * @param btnCancel the btnCancel to set
	 */
	public void setBtnCancel(JButton btnCancel) {
		this.btnCancel = btnCancel;
	}
	
	/**
	 * @return the btnConnect
	 */
	public JButton getBtnConnect() {
		return btnConnect;
	}
	
	/**
	 * @param btnConnect the btnConnect to set
	 */
	public void setBtnConnect(JButton btnConnect) {
		this.btnConnect = btnConnect;
	}
	
	/**
	 * @return the radioButtonGroup
	 */
	public ButtonGroup getRadioButtonGroup() {
		return radioButtonGroup;
	}

}
