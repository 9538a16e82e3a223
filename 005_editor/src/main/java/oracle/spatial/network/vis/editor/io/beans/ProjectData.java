/*
 * Holds the settings of a project being set up: its model metadata, a base geometry descriptor,
 * and a map from feature layer ids to hierarchy levels. A new instance starts with fresh metadata,
 * while the descriptor and the map stay null until they are set. The getters return the stored
 * objects themselves, so a caller that edits them changes this bean. toString joins the three
 * fields into an indented multi-line text, and printProjectLayerRelation renders the map.
 */
package oracle.spatial.network.vis.editor.io.beans;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.nfe.model.NFEModelMetadata;

/**
 * Bean class that stores the information related to current
 * project operations.
 *
 */
public class ProjectData {

	private NFEModelMetadata projectMetadata;

	private NFEGeometryDescriptor baseGeometryDescriptor;

	/**
	 * Keys are printed as feature layer ids and values as hierarchy levels; null means no relation
	 * has been set.
	 */
	private Map<Long, Integer> projectLayerRelation = null;

	public ProjectData() 
	{
		// Created here so getProjectMetadata returns a non-null object until setProjectMetadata
		// replaces it.
		projectMetadata = new NFEModelMetadata();
	}//End constructor

	public NFEModelMetadata getProjectMetadata() 
	{
		return projectMetadata;
	}//End getProjectMetadata

	public void setProjectMetadata(NFEModelMetadata projectMetadata) 
	{
		this.projectMetadata = projectMetadata;
	}//End setProjectMetadata

	public NFEGeometryDescriptor getBaseGeometryDescriptor() 
	{
		return baseGeometryDescriptor;
	} // End getBaseGeometryDescriptor

	public void setBaseGeometryDescriptor(
			NFEGeometryDescriptor baseGeometryDescriptor) 
	{
		this.baseGeometryDescriptor = baseGeometryDescriptor;
	} // End setBaseGeometryDescriptor

	public Map<Long, Integer> getProjectLayerRelation() 
	{
		return projectLayerRelation;
	}//End getProjectLayerRelation

	public void setProjectLayerRelation(Map<Long, Integer> projectLayerRelation) 
	{
		this.projectLayerRelation = projectLayerRelation;
	}//End setProjectLayerRelation

	@Override
	public String toString()
	{
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("ProjectData \n");
		strBuilder.append("[ \n");
		strBuilder.append("  ");
		strBuilder.append("projectMetadata: ");
		strBuilder.append(this.projectMetadata);
		strBuilder.append("\n");
		strBuilder.append("  ");
		strBuilder.append("baseGeometryDescriptor: ");
		// StringBuilder prints a null descriptor, such as one never set, as "null".
		strBuilder.append(this.baseGeometryDescriptor);
		strBuilder.append("\n");
		strBuilder.append("  ");
		strBuilder.append("projectLayerRelation: ");
		strBuilder.append(this.printProjectLayerRelation());
		strBuilder.append("\n");
		strBuilder.append("]").append("\n");
		return strBuilder.toString();
	}//End toString

	private String printProjectLayerRelation() 
	{
		StringBuilder strBuilder = new StringBuilder();

		// A null map yields an empty string, so the field line ends right after its label.
		if(this.projectLayerRelation != null)
		{
			Set<Entry<Long, Integer>> entries = this.projectLayerRelation.entrySet();
			for (Iterator<Entry<Long, Integer>> it = entries.iterator(); it.hasNext();)
			{
				// Each entry becomes one line, in the map's iteration order; for example, key 7
				// and value 2 give "    featureLayerId: 7    hierarchyLevel: 2".
				Entry<Long, Integer> entry = it.next();
				strBuilder.append("    ");
				strBuilder.append("featureLayerId: ");
				strBuilder.append(entry.getKey());
				strBuilder.append("    ");
				strBuilder.append("hierarchyLevel: ");
				strBuilder.append(entry.getValue());
				strBuilder.append("\n");
			}//End for
		}//End if
		
		return strBuilder.toString();
	}//End printProjectLayerRelation
	
}//End ProjectData
