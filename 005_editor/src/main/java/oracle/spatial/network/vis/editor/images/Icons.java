package oracle.spatial.network.vis.editor.images;

import javax.swing.ImageIcon;

/**
 * Helper class to load ImageIcon resources.
 * 
 */
public class Icons {

	/**
	 * Static method that returns a new ImageIcon loaded from the
	 * resource provided.
	 *  
	 * @param resource Icon resource
	 * @return ImageIcon loaded for the resource specified.
	 */
	public static ImageIcon getIcon(String resource)
	{
		// Resolved relative to this package unless it starts with '/'; a missing name gives a null
		// URL.
		return new ImageIcon(Icons.class.getResource(resource));
	}//End getIcon
	
}//End Icons
