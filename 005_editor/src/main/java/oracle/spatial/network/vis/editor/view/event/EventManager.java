/*
 * Holds one lazily built instance of each application-wide listener and hands it out on request,
 * so components asking for the same listener share one object. The manager itself is a
 * process-wide singleton created by the first getEventManager call. The frame passed on that call
 * is kept and given to the listeners that need the main window. Most getters create their listener
 * on the first call, using the argument given then, and return that same instance afterwards,
 * ignoring later arguments. The two create methods and the undo and redo getters instead return a
 * new listener on every call.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.undo.UndoManager;

import oracle.spatial.network.vis.editor.view.components.FilterHistoryJComboBox;
import oracle.spatial.network.vis.editor.view.dialog.CreateProjectDialog;
import oracle.spatial.network.vis.editor.view.dialog.DbConnectionDialog;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkDialog;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkMetadataDialog;
import oracle.spatial.network.vis.editor.view.dialog.OpenProjectDialog;
import oracle.spatial.network.vis.editor.view.panels.AbstractApplicationPanel;
import oracle.spatial.network.vis.editor.view.panels.CreateProjectPanel;
import oracle.spatial.network.vis.editor.view.panels.DbConnectionPanel;

/**
 * a singleton class to provide all some global event managers
 */
public class EventManager {

	/**
	 * Set by the first getEventManager call and never replaced afterwards.
	 */
	private static EventManager eventManager = null;
	
	/**
	 * Frame given to the first getEventManager call; it is null if the no-argument getter ran
	 * first. setMainFrame can replace it, but listeners already built keep the frame they were
	 * given.
	 */
	private JFrame mainFrame = null;
	
	/**
	 * Each field from here down caches one listener; it stays null until its getter is first
	 * called and is never reset.
	 */
	private DBConnectionRadioButtonListener dbConnectionRadioButtonListener = null;
	private JDBCDataSourceCreationListener JDBCDataSourceCreationListener = null;
	private OpenDBConnectionDialogListener openDBConnectionDialogListener = null;
	private CreateProjectEditionModeChangeListener createProjectEditionModeChangeListener = null;
	private CreateProjectVersionableChangeListener createProjectVersionableChangeListener = null;
	private CreateProjectReadNetworksListener createProjectReadNetworksListener = null;
	private OpenImportNetworkMetadataDialogListener openImportNetworkMetadataDialogListener = null;
	private CreateProjectActionListener createProjectActionListener = null;
	private MirrorTextFieldListener mirrorTextFieldListener = null;
	private OpenCreateProjectDialogListener openCreateProjectDialogListener = null;
	private OpenOpenProjectDialogListener openOpenProjectDialogListener = null;
	private OpenProjectActionListener openProjectActionListener = null;
	private SaveProjectActionListener saveProjectActionListener = null;
    private CloseProjectActionListener closeProjectActionListener = null;
	private ReadNetworkMetadataActionListener readNetworkMetadataActionListener = null;
	private OpenImportNetworkDialogListener openImportNetworkDialogListener = null;
	private ImportNetworkActionListener importNetworkActionListener = null;
	
	/**
	 * Private so that the only instance comes from getEventManager.
	 */
	private EventManager(JFrame mainFrame) {
		this.setMainFrame(mainFrame);
	}
	
	/**
	 * singleton constructor - main frame must be specified at first
	 * call
	 * @param mainFrame main application frame
	 * @return instance of event manager
	 */
	public static EventManager getEventManager(JFrame mainFrame) {
		// Only the first call builds the instance; later calls return it and ignore mainFrame, so
		// a frame passed afterwards has no effect unless set through setMainFrame.
		if (eventManager == null) {
			eventManager = new EventManager(mainFrame);
		}
		return eventManager;
	}
	
	/**
	 * singleton constructor
	 * @return instance of event manager
	 */
	public static EventManager getEventManager() {
		// Passing null changes nothing once the instance exists, but if this is the very first
		// call the manager starts with no main frame.
		return getEventManager(null);
	}
	
	/**
	 * return instance of radio button listener for db connection panel
	 * @return instance of radio button listener
	 */
	public DBConnectionRadioButtonListener getDbConnectionRadioButtonListener(
			DbConnectionPanel dbConnectionPanel) {
		// The panel passed on the first call is the one the listener stays bound to; panels passed
		// later are ignored, so every caller shares a listener tied to that first panel.
		if (this.dbConnectionRadioButtonListener == null) {
			this.dbConnectionRadioButtonListener = new DBConnectionRadioButtonListener(
					dbConnectionPanel);
		}
		return dbConnectionRadioButtonListener;
	}

	/**
	 * return instance of jdbc data source creation listener for db connection dialog
	 * @return instance of jdbc data source creation listener
	 */
	public JDBCDataSourceCreationListener getJDBCDataSourceCreationListener(
			DbConnectionDialog parentDialog) {
		// Same caching rule: only the dialog passed on the first call is used.
		if (this.JDBCDataSourceCreationListener == null) {
			this.JDBCDataSourceCreationListener = 
				new JDBCDataSourceCreationListener(parentDialog);
		}
		return JDBCDataSourceCreationListener;
	}
	
	public OpenDBConnectionDialogListener getOpenDBConnectionDialogListener() {
		// Built with the main frame as it is at the first call; if the frame was still null then,
		// the listener keeps null even after setMainFrame.
		if (this.openDBConnectionDialogListener == null) {
			this.openDBConnectionDialogListener = 
				new OpenDBConnectionDialogListener(this.getMainFrame());
		}
		return openDBConnectionDialogListener;
	}

    public ActionListener createUpdatePanelListener(AbstractApplicationPanel abstractApplicationPanel)
    {
        // Unlike the cached getters, this returns a new listener on every call, one per panel
        // passed in.
        return new UpdatePanelPreferenceListener(abstractApplicationPanel);
    }

    public ActionListener createFilterHistoryJComboBoxListener(FilterHistoryJComboBox filterHistoryJComboBox)
    {
        // Also uncached: each combo box gets its own history listener.
        return new UpdateComboHistoryListener(filterHistoryJComboBox);
    }

	public CreateProjectEditionModeChangeListener getCreateProjectEditionModeChangeListener(CreateProjectPanel panel) {
		// Cached; only the panel passed on the first call is used, as with the other
		// project-creation listeners below.
		if (this.createProjectEditionModeChangeListener == null) {
			this.createProjectEditionModeChangeListener = new CreateProjectEditionModeChangeListener(panel);
		}
		return this.createProjectEditionModeChangeListener;
	}

	public CreateProjectVersionableChangeListener getCreateProjectVersionableChangeListener(CreateProjectPanel panel) {
		if (this.createProjectVersionableChangeListener == null) {
			this.createProjectVersionableChangeListener = new CreateProjectVersionableChangeListener(panel);
		}
		return this.createProjectVersionableChangeListener;
	}

	public CreateProjectReadNetworksListener getCreateProjectReadNetworksListener(CreateProjectDialog dialog) {
		if (this.createProjectReadNetworksListener == null) {
			this.createProjectReadNetworksListener = new CreateProjectReadNetworksListener(dialog);
		}
		return this.createProjectReadNetworksListener;
	}

	public OpenImportNetworkMetadataDialogListener getOpenImportNetworkMetadataDialogListener(CreateProjectDialog dialog) {
		if (this.openImportNetworkMetadataDialogListener == null) {
			this.openImportNetworkMetadataDialogListener = new OpenImportNetworkMetadataDialogListener(dialog);
		}
		return this.openImportNetworkMetadataDialogListener;
	}

	public CreateProjectActionListener getCreateProjectActionListener(CreateProjectDialog dialog) {
		if (this.createProjectActionListener == null) {
			this.createProjectActionListener = new CreateProjectActionListener(dialog);
		}
		return this.createProjectActionListener;
	}

	public MirrorTextFieldListener getMirrorTextFieldListener(JTextField destinationField) {
		// Only the first destination field is kept: if field A is passed first and field B later,
		// the second caller still gets the listener that mirrors into A.
		if (this.mirrorTextFieldListener == null) {
			this.mirrorTextFieldListener = new MirrorTextFieldListener(destinationField);
		}
		return this.mirrorTextFieldListener;
	}
	
	public OpenCreateProjectDialogListener getOpenCreateProjectDialogListener() {
		if (this.openCreateProjectDialogListener == null) {
			// Like the other frame-based getters, captures the main frame current at first call.
			this.openCreateProjectDialogListener = new OpenCreateProjectDialogListener(this.getMainFrame());
		}
		return this.openCreateProjectDialogListener;
	}
	
	public OpenOpenProjectDialogListener getOpenOpenProjectDialogListener() {
		if (this.openOpenProjectDialogListener == null) {
			this.openOpenProjectDialogListener = new OpenOpenProjectDialogListener(this.getMainFrame());
		}
		return this.openOpenProjectDialogListener;
	}


	public OpenProjectActionListener getOpenProjectActionListener(OpenProjectDialog dialog) {
		// The dialog passed on the first call is kept, even if later calls pass a newly created
		// dialog.
		if (this.openProjectActionListener == null) {
			this.openProjectActionListener = new OpenProjectActionListener(dialog);
		}
		return this.openProjectActionListener;
	}

	public SaveProjectActionListener getSaveProjectActionListener() {
		if (this.saveProjectActionListener == null) {
			this.saveProjectActionListener = new SaveProjectActionListener(this.getMainFrame());
		}
		return this.saveProjectActionListener;
	}

    public CloseProjectActionListener getCloseProjectActionListener() {
		if (this.closeProjectActionListener == null) {
			this.closeProjectActionListener = new CloseProjectActionListener(this.getMainFrame());
		}
		return this.closeProjectActionListener;
	}

	public ReadNetworkMetadataActionListener getReadNetworkMetadataActionListener(ImportNetworkMetadataDialog dialog) {
		if (this.readNetworkMetadataActionListener == null) {
			this.readNetworkMetadataActionListener = new ReadNetworkMetadataActionListener(dialog);
		}
		return this.readNetworkMetadataActionListener;
	}

	public OpenImportNetworkDialogListener getOpenImportNetworkDialogListener() {
		if (this.openImportNetworkDialogListener == null) {
			this.openImportNetworkDialogListener = new OpenImportNetworkDialogListener(this.getMainFrame());
		}
		return this.openImportNetworkDialogListener;
	}

	public ImportNetworkActionListener getImportNetworkActionListener(ImportNetworkDialog dialog) {
		if (this.importNetworkActionListener == null) {
			this.importNetworkActionListener = new ImportNetworkActionListener(dialog);
		}
		return this.importNetworkActionListener;
	}

	public ActionListener getUndoActionListener(UndoManager undoManager)
	{
		// A new listener on each call, built with the given undo manager and the current main
		// frame, so different undo managers are never mixed in one cached listener.
		return new UndoActionListener(undoManager,this.getMainFrame());
	}

	public ActionListener getRedoActionListener(UndoManager undoManager)
	{
		// Uncached like the undo getter, pairing the given undo manager with the current main
		// frame.
		return new RedoActionListener(undoManager,this.getMainFrame());
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(JFrame mainFrame) {
		// Affects only listeners created after the change; cached listeners keep the frame they
		// were built with.
		this.mainFrame = mainFrame;
	}
}
