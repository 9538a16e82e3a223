package oracle.spatial.network.vis.editor.view;

import java.util.Comparator;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;

/*
 * Compares the names of two NFEFeatureLayers
 *  so they're always shown in the same order to make it easier 
 *  to see what's displayed.
 */
public class FeatureLayerComparator implements Comparator<NFEFeatureLayer> {

    @Override
    public int compare(NFEFeatureLayer nfefl1, NFEFeatureLayer nfefl2) {
    	// A null name sorts before any non-null name, and two null names compare equal. Otherwise
    	// the case-sensitive String order puts "Roads" before "parcels".
    	if (nfefl1.getName() == null && nfefl2.getName() == null) {
    		return 0;
    	} else if (nfefl1.getName() == null) {
    		return -1;
    	} else if (nfefl2.getName() == null) {
    		return 1;
    	} else {
            return nfefl1.getName().compareTo(nfefl2.getName());
    	}

    }
	
}
