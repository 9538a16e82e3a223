/*
 * Bean that carries what the editor needs to display a project: its project data, workspace and
 * network names, two flags, and the project's bounding rectangle in two forms. Only
 * generateProjectMBR derives a value; everything else is set and read unchanged.
 */
package oracle.spatial.network.vis.editor.view.panels;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.vis.editor.io.beans.ProjectData;
import oracle.spatial.network.vis.editor.io.beans.project.MBRData;

public class DisplayProjectData {
	
	private ProjectData projectData;
	private String workspaceName;
	private MBRData mbrData = null;
	private JGeometry projectMBR = null;
	private boolean isVersionable;
	private String networkName;
	private boolean directedNetwork;
	
	public ProjectData getProjectData() {
		return projectData;
	}
	
	public void setProjectData(ProjectData projectData) {
		this.projectData = projectData;
	}
	
	public String getWorkspaceName() {
		return workspaceName;
	}
	
	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}
	
	public JGeometry getProjectMBR() {
		return projectMBR;
	}
	
	public void setProjectMBR(JGeometry projectMBR) {
		this.projectMBR = projectMBR;
	}
	
	/**
	 * Replaces projectMBR with the geometry that mbrData builds for the given SRID; setMBRData
	 * must be called first, because mbrData starts null.
	 */
	public void generateProjectMBR(int srid) {
		projectMBR = mbrData.generateGeometryMBR(srid);
	}
	
	public MBRData getMBRData() {
		return mbrData;
	}
	
	public void setMBRData(MBRData mbrData) {
		this.mbrData = mbrData;
	}
	
	public boolean isVersionable() {
		return isVersionable;
	}
	
	public void setVersionable(boolean isVersionable) {
		this.isVersionable = isVersionable;
	}
	
	public String getNetworkName() {
		return networkName;
	}
	
	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}
	
	public boolean isDirectedNetwork() {
		return directedNetwork;
	}
	
	public void setDirectedNetwork(boolean directedNetwork) {
		this.directedNetwork = directedNetwork;
	}
	
}
