/*
 * Orders panels first by the name of their feature class's feature layer, treating a null layer
 * name as an empty string, and then by the feature class name. A null class name sorts before any
 * other name, and String.compareTo decides the rest.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.Comparator;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.view.panels.SingleFeatureClassPanel;

/**
 * Compares SingleFeatureClassPanels to sort them by their name and parent name.
 */
public class SingleFeatureClassPanelComparator implements Comparator<SingleFeatureClassPanel>
{
	@Override
	public int compare(SingleFeatureClassPanel s1, SingleFeatureClassPanel s2)
	{
		final NFEFeatureClass fc1 = s1.getNFEFeatureClass(), fc2 = s2.getNFEFeatureClass();
		final NFEFeatureLayer fl1 = fc1.getFeatureLayer(), fl2 = fc2.getFeatureLayer();
		String o1 = fl1.getName(), o2 = fl2.getName();

		if (o1 == null)
			o1 = "";

		if (o2 == null)
			o2 = "";

		// Example: two panels under layer "Roads" with class names null and "Bridge" sort null
		// first; under different layer names only those names decide.
		if (o1.equals(o2))
		{
			if (fc1.getName() == null)
				return fc2.getName() == null ? 0 : -1;
			else if (fc2.getName() == null)
				return 1;
			else
			{
				if (fc1.getName() == null && fc2.getName() == null)
					return 0;
				else if (fc1.getName() == null)
					return -1;
				else if (fc2.getName() == null)
					return 1;
				else
					return fc1.getName().compareTo(fc2.getName());
			}
		}
		else
		{
			return o1.compareTo(o2);
		}
	}
}
