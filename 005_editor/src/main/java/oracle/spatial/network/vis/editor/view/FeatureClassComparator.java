package oracle.spatial.network.vis.editor.view;

import java.util.Comparator;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;

/*
 * Compares the names of two NFEFeatureClasses
 *  so they're always shown in the same order to make it easier 
 *  to see what's displayed.
 */
public class FeatureClassComparator implements Comparator<NFEFeatureClass> {

    @Override
    public int compare(NFEFeatureClass nfefc1, NFEFeatureClass nfefc2) {
    	// A null name sorts before any non-null name, and two null names compare equal. Otherwise
    	// the case-sensitive String order puts "Zone" before "area".
    	if (nfefc1.getName() == null && nfefc2.getName() == null) {
    		return 0;
    	} else if (nfefc1.getName() == null) {
    		return -1;
    	} else if (nfefc2.getName() == null) {
    		return 1;
    	} else {
            return nfefc1.getName().compareTo(nfefc2.getName());
    	}

    }
	
}
