package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.components.LabelListModel;
import oracle.spatial.network.vis.editor.view.dialog.AbstractApplicationListDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;

/**
 * LoadFeatureLayersTask is a subclass of SwingWorker and will be responsible
 * for loading the Network Layers that will be presented on the given
 * dialog as list.
 * 
 */
public class LoadFeatureLayersTask extends SwingWorker<Boolean, Void>
{
	// the dialog that initiated the task
	private AbstractApplicationListDialog parentDialog;

	/**
	 * The only constructor.
	 * 
	 * @param parentDialog
	 *            : the calling dialog
	 */
	public LoadFeatureLayersTask(final AbstractApplicationListDialog parentDialog)
	{
		this.parentDialog = parentDialog;
	}

	// Main task. Executed in background thread.
	@Override
	protected Boolean doInBackground() throws Exception
	{
		this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    	// Rows follow the iteration order of the model's layer collection.
    	Collection<NFEFeatureLayer> featureLayers = SessionManager.getSessionManager().getModel().getFeatureLayers();
    	List<LabelListModel.LabelListRow> listModel = new ArrayList<LabelListModel.LabelListRow>();
    	for(NFEFeatureLayer featureLayer : featureLayers)
    	{
    		listModel.add(new LabelListModel.LabelListRow(featureLayer.getName(), Integer.parseInt(String.valueOf(featureLayer.getId()))));
    	}
    	// The blank row with id -1 is inserted after the loop at index 0, so it always heads the
    	// list. When there are no layers, it is the only row.
    	listModel.add(0, new LabelListModel.LabelListRow("", -1));
		
		// set the list
		this.parentDialog.setList(listModel, AbstractApplicationListDialog.DialogItemsType.FEATURE_LAYERS_TYPE);

		return true;
	}

	@Override
	public void done()
	{
		try
		{
			// Exceptions from doInBackground arrive here wrapped in an ExecutionException.
			boolean result = ((Boolean) this.get()).booleanValue();
			if(result)
			{
				// turn off the wait cursor
				this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} catch(InterruptedException e)
		{
			JOptionPane.showMessageDialog(this.parentDialog, "Interrupted task", "Error", JOptionPane.ERROR_MESSAGE);
		} catch(ExecutionException ee)
		{
			Throwable excp = (Throwable)ee.getCause();
			// Unchained causes show only their message; chained ones go to NotificationDialog with
			// the throwable.
			if(excp.getCause() == null)
			{
				JOptionPane.showMessageDialog(this.parentDialog,
						excp.getMessage(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				NotificationDialog.showErrorDialog(this.parentDialog, "Error", excp.getMessage(), excp);
			}
		} finally
		{
			// always turn off the wait cursor
			this.parentDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}
}
