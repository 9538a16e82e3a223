package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.feature.NFEFeatureShape;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.components.LabelListModel;
import oracle.spatial.network.vis.editor.view.dialog.AbstractApplicationListDialog;
import oracle.spatial.network.vis.editor.view.dialog.ImportNetworkDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

/**
 * LoadFeatureClassesTask is a subclass of SwingWorker and will be responsible
 * for loading the Network Feature Classes that will be presented on the
 * ImportNetworkDialog as list.
 */
public class LoadFeatureClassesTask extends SwingWorker<Boolean, Void>
{
	// the dialog that initiated the task
	private ImportNetworkDialog dialog;
	// the type of the requested items
	private AbstractApplicationListDialog.DialogItemsType requestedItemsType;

	/**
	 * The only constructor.
	 * 
	 * @param dlg
	 *            : the calling dialog
	 * @param requestedItemsType
	 *            : the type of the requested items
	 */
	public LoadFeatureClassesTask(final ImportNetworkDialog dlg, final AbstractApplicationListDialog.DialogItemsType requestedItemsType)
	{
		this.dialog = dlg;
		this.requestedItemsType = requestedItemsType;
	}

	// Main task. Executed in background thread.
	@Override
	protected Boolean doInBackground() throws Exception
	{
		this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		List<LabelListModel.LabelListRow> listModel = new ArrayList<LabelListModel.LabelListRow>();

		// A line-class request reads the line layer selection; every other request type reads the
		// point layer selection.
		Integer selectedLayerId = (AbstractApplicationListDialog.DialogItemsType.LINE_FEATURE_CLASSES_TYPE == this.requestedItemsType)? this.dialog.getSelectedLineFeatureLayerId(): this.dialog.getSelectedPointFeatureLayerId();
		// With no selected layer, or an id the model does not know, the dialog still receives a
		// list, but an empty one.
		if(selectedLayerId != null)
		{
			NFEFeatureLayer selectedLayer = SessionManager.getSessionManager().getModel().getFeatureLayer(selectedLayerId.intValue());
			
			if(selectedLayer != null)
			{
				// Line requests list only LINE and COMPLEX_LINE classes; any other request lists
				// only POINT classes. Classes of any other shape are never listed.
				for(NFEFeatureClass featureClass : selectedLayer.getFeatureClasses())
				{
					if(AbstractApplicationListDialog.DialogItemsType.LINE_FEATURE_CLASSES_TYPE == this.requestedItemsType)
					{
						if(NFEFeatureShape.LINE == featureClass.getShape() || NFEFeatureShape.COMPLEX_LINE == featureClass.getShape())
						{
							// The id passes through its decimal text to reach an int. A value
							// outside the int range makes parseInt throw, and done() receives that
							// as an ExecutionException.
							listModel.add(new LabelListModel.LabelListRow(featureClass.getName(), Integer.parseInt(String.valueOf(featureClass.getId()))));
						}
					}
					else
					{
						if(NFEFeatureShape.POINT == featureClass.getShape())
						{
							listModel.add(new LabelListModel.LabelListRow(featureClass.getName(), Integer.parseInt(String.valueOf(featureClass.getId()))));
						}
					}											
				}
			}
		}
		
		// set the list
		this.dialog.setList(listModel, this.requestedItemsType);

		return true;
	}

	@Override
	public void done()
	{
		// turn off the wait cursor whatever the outcome of the task
		this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		try
		{
			// get() rethrows any exception from doInBackground wrapped in an ExecutionException,
			// which is handled below.
			boolean result = this.get().booleanValue();
			if(result)
			{
				// turn off the wait cursor
				this.dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} catch(InterruptedException e)
		{
			JOptionPane.showMessageDialog(this.dialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch(ExecutionException ee)
		{
			Throwable excp = (Throwable)ee.getCause();
			// A cause with no cause of its own gets a plain message box. A chained cause goes to
			// NotificationDialog together with the throwable itself.
			if(excp.getCause() == null)
			{
				JOptionPane.showMessageDialog(this.dialog,
						excp.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				NotificationDialog.showErrorDialog(this.dialog, "Error", excp.getMessage(), excp);
			}
		}

	}
}
