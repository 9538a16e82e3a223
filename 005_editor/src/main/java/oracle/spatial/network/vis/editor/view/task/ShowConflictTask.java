package oracle.spatial.network.vis.editor.view.task;

import java.awt.Cursor;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.nfe.model.network.NFENetworkMetadata;
import oracle.spatial.network.nfe.vis.mapcanvas.render.NFEFeatureLayerRenderer;
import oracle.spatial.network.nfe.vis.maps.core.Layer;
import oracle.spatial.network.nfe.vis.maps.core.MapCanvas;
import oracle.spatial.network.nfe.workspace.FeatureDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureElementDescriptor;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.ResolveConflictDialog;
import oracle.spatial.network.vis.editor.view.dialog.NotificationDialog;
import oracle.spatial.util.Logger;

/**
 * Background task that zooms the child and parent mini maps of the resolve
 * conflict dialog to the region of the selected conflict.
 */
public class ShowConflictTask extends SwingWorker<Boolean, Void>{

	private String errorMessage = null;
	private String errorTitle = null;
	private ResolveConflictDialog resolveConflictDialog = null;
	private static Logger logger = Logger.getLogger(ShowConflictTask.class.getName());

	
	/**
	 * Constructor for ShowConflictTask class
	 * @param resolveConflictDialog
	 */
	public ShowConflictTask(ResolveConflictDialog resolveConflictDialog) {
		super();
		this.resolveConflictDialog = resolveConflictDialog;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		try {
			
			MapCanvas miniMapCanvasChildren = resolveConflictDialog.getMiniMapCanvasChildren();
			MapCanvas miniMapCanvasFather = resolveConflictDialog.getMiniMapCanvasFather();
			
			FeatureDescriptor fd = resolveConflictDialog.getSelectedFeatureDescriptor();
			// With no selected descriptor, neither map moves and the task still returns true.
			if (fd != null){
				
				resolveConflictDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The father map is filled from the child workspace's parent, so both sides of the
				// conflict are shown.
				String workspaceParent = SessionManager.getSessionManager().getServiceProvider().getWorkspaceService().getParentWorkspace(resolveConflictDialog.getChildWorkspace());
				
				//here fill mini-map for children too...
				JGeometry childNodesFeatureConflictMbr = changeMapRegion(miniMapCanvasChildren, fd, true, resolveConflictDialog.getChildWorkspace());
				// Each call zooms its own map only when its side yields node ids and an MBR. The
				// return values drive the fallbacks below.
				JGeometry fatherNodesFeatureConflictMbr = changeMapRegion(miniMapCanvasFather, fd, false, workspaceParent);
				
				// Sets the parent MBR to the child map, if only the parent one has been found
				if (childNodesFeatureConflictMbr == null && fatherNodesFeatureConflictMbr != null) {
					// The fallbacks keep both maps on the same area when only one side could be
					// located. If neither side is found, both maps stay where they were.
					setMBRToRegion(fatherNodesFeatureConflictMbr, miniMapCanvasChildren, fd);
				}
				
				// Sets the child MBR to the parent map, if only the child one has been found
				if (childNodesFeatureConflictMbr != null && fatherNodesFeatureConflictMbr == null) {
					setMBRToRegion(childNodesFeatureConflictMbr, miniMapCanvasFather, fd);
				}
				
			}
				
		
			
		} catch (Exception ex) {
			errorMessage = "System error. Not able to load Conflict.";
			errorTitle = "System error";
			logger.error(ex);
			return false;
		} finally {
			// The cursor is reset even when fd was null and it was never set to wait.
			resolveConflictDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		return true;
	}
	
	
	/**
	 * Changing the Map Region based on the mbr of the nodes involved in the conflict
	 * @param miniMapCanvas
	 * @param fd
	 * @param childSide
	 * @param workspace
	 * @return the mbr of the nodes, or null if there is none
	 * @throws Exception
	 */
	private JGeometry changeMapRegion(MapCanvas miniMapCanvas, 
			FeatureDescriptor fd, 
			boolean childSide, 
			String workspace) throws Exception{
		
		List<Long> idList = getFeatureConflictImpactedNodesIds(fd, childSide);
		
		// Get the node table and geometry attribute
		NFENetworkMetadata metadata = SessionManager.getSessionManager().getModel().getNetwork().getMetadata();
		// A null or empty id list skips the MBR query and returns null.
		if (idList != null && idList.size() > 0){
			JGeometry mbr = SessionManager.getSessionManager().getServiceProvider()
					.getFeatureService()
					.getMBRForNodes(metadata.getNodeGeomColumn(), metadata.getNodeTable(), idList, workspace);
			
			// If the mbr equals null, the caller sets the region from the other side's MBR
			if (mbr == null) {
				// A missing MBR leaves this map untouched, and the caller may then apply the other
				// side's MBR.
				return null;
			}
			// Set the MBR to region
			setMBRToRegion(mbr, miniMapCanvas, fd);
			return mbr;
		}
		return null;
	}
	
	/**
	 * Help to set the MBR to region.
	 * @param mbr
	 * @param miniMapCanvas
	 * @param fd
	 */
	private void setMBRToRegion(JGeometry mbr, MapCanvas miniMapCanvas, FeatureDescriptor fd) {
		Double offsetValue = resolveConflictDialog.getOffset();
		// Indices 0 to 3 are read as minX, minY, maxX, maxY, the two-dimensional MBR layout.
		double[] mbrValues = mbr.getMBR();
		
		double xFrom = mbrValues[0];
		double yFrom = mbrValues[1];
		double xTo   = mbrValues[2];
		double yTo   = mbrValues[3];
		
		// The window is the MBR grown by the offset on every side. For example, an MBR from
		// (10,20) to (30,50) with offset 5 gives origin (5,15), width 30 and height 40.
		miniMapCanvas
		  .getMapRegion()
		  .setDataWindow(
			new Rectangle2D.Double(
			  xFrom - offsetValue.doubleValue(), 
			  yFrom - offsetValue.doubleValue(), 
			  xTo - xFrom + (offsetValue.doubleValue() * 2),
			  yTo - yFrom + (offsetValue.doubleValue() * 2)
			));
	
		//only the layers that belongs to feature classes of the level of the descriptor will be visible:
		Integer fdLevel =fd.getFeatureClassDescriptor().getFeatureLayerDescriptor().getNfeFeatureLayer().
		  getHierarchyLevel();
		// Every layer tagged "featureLayer" is cast to NFEFeatureLayerRenderer, so a tagged layer
		// of another class throws.
		Set<Layer> featureLayers = miniMapCanvas.getLayerManager().filterSetByTags(new String[]{"featureLayer"});
		Iterator<Layer> it = featureLayers.iterator();
		
	while(it.hasNext()){
			Layer featureLayer = it.next();
			
			NFEFeatureLayerRenderer flr = (NFEFeatureLayerRenderer)featureLayer;
			NFEFeatureLayer fl = flr.getFeatureLayer(); 
			boolean setVisible = false;
		// A layer stays visible only when its hierarchy level equals the descriptor's level. All
		// others are hidden.
		if (fl.getHierarchyLevel() == fdLevel.intValue()){
				setVisible = true;
			}
		flr.setVisible(setVisible);
			// Every tagged layer is notified after the window change, hidden ones included.
			flr.mapRegionChanged(null);
	}		
	}
	
	/**
	 * Returns the node ids for each conflict (to determine the changed region of the map)
	 */
	private List<Long> getFeatureConflictImpactedNodesIds(FeatureDescriptor fd, boolean childSide){
		List<Long> idList = new ArrayList<Long>();
		// When impacted ids exist, the involved ids are returned as they stand for both sides.
		// childSide matters only in the else branch.
		if (fd.getImpactedNodesIds().size() > 0){
			return fd.getInvolvedNodesIds();
		} else {
			// Node elements add their own id. Link elements add the start and end ids of the
			// chosen side, skipping null link descriptors and null ids. Duplicates are kept.
			for(FeatureElementDescriptor fed : fd.getFeatureElementDescriptorList()){
				if (fed.isNode()){
					idList.add(fed.getNodeDescriptor().getNodeId());
				} else { //the FED is a link descriptor
					if (childSide){
						if (fed.getLinkDescriptor() != null && 
								fed.getLinkDescriptor().getStartNodeIdChild() != null){
							idList.add(fed.getLinkDescriptor().getStartNodeIdChild());
						}
						if (fed.getLinkDescriptor() != null && 
								fed.getLinkDescriptor().getEndNodeIdChild() != null){
							idList.add(fed.getLinkDescriptor().getEndNodeIdChild());
						}
					} else {
						if (fed.getLinkDescriptor() != null && 
								fed.getLinkDescriptor().getStartNodeIdParent() != null){
							idList.add(fed.getLinkDescriptor().getStartNodeIdParent());
						}
						if (fed.getLinkDescriptor() != null && 
								fed.getLinkDescriptor().getEndNodeIdParent() != null){
							idList.add(fed.getLinkDescriptor().getEndNodeIdParent());
						}
					}
				}
			}
			return idList;
		}
	}

	/**
	 * Override the protected done() method to perform some work during the EDT when the background thread has completed.
	 */
	public void done() {		
		try {
			// false only follows the catch in doInBackground(), which always sets both the message
			// and the title.
			boolean res = get();		
			if (!res) {
			  JOptionPane.showMessageDialog(resolveConflictDialog, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			} 
		} catch (InterruptedException e) {	
			JOptionPane.showMessageDialog(resolveConflictDialog,
                            "Interrupted task", "Error",
                            JOptionPane.ERROR_MESSAGE); 
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();            
			if(cause.getCause() == null) {
				JOptionPane.showMessageDialog(resolveConflictDialog,
						cause.getMessage(), "Error", 
						JOptionPane.ERROR_MESSAGE); 	            
			}else{
				NotificationDialog.showErrorDialog(resolveConflictDialog,
                        "Error", cause.getMessage(), cause);                    
			}			
		}
	}

}
