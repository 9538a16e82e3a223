package oracle.spatial.network.vis.editor.view;

import java.util.Comparator;

import oracle.spatial.network.nfe.workspace.FeatureAttributeDescriptor;

/**
 * Sorts feature attribute descriptors alphabetically by attribute name.
 */
public class ConflictAttributeDescriptorComparator implements Comparator<FeatureAttributeDescriptor> {

    public ConflictAttributeDescriptorComparator() {
    }

    /**
     * Compares the attribute names of the two descriptors; a null name sorts before any non-null name.
     */
    @Override
    public int compare(FeatureAttributeDescriptor o1,FeatureAttributeDescriptor o2) {
     if(o1.getAttributeName()==null && o2.getAttributeName()==null ){
      return 0;
     }else if(o1.getAttributeName()==null){
      return -1;
     }else if(o2.getAttributeName()==null){
      return 1;
     }
     // Non-null names use String.compareTo, which is case-sensitive: "Zeta" sorts before "alpha".
     // Neither descriptor may be null.
     return o1.getAttributeName().compareTo(o2.getAttributeName());
    }
}
