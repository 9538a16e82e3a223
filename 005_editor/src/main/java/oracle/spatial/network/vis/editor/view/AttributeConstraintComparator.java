/*
 * Orders attribute constraints by the name of their attribute descriptor, in natural String order,
 * with null names sorted first. Both constraints need a non-null descriptor because the result of
 * getAttributeDescriptor is dereferenced directly.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.Comparator;

import oracle.spatial.network.nfe.model.feature.NFEAttributeConstraint;
import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;

public class AttributeConstraintComparator implements Comparator<NFEAttributeConstraint>{

	public int compare(NFEAttributeConstraint o1, NFEAttributeConstraint o2) {
		
		NFEAttributeDescriptor descriptor1 = o1.getAttributeDescriptor();
		NFEAttributeDescriptor descriptor2 = o2.getAttributeDescriptor();
				
		// Two null names compare equal; a single null name sorts before any non-null one, so null
		// against "A" returns -1.
		if(descriptor1.getName()==null && descriptor2.getName()==null){
			return 0;
		}else if(descriptor1.getName()==null){
			return -1;		
		}else if(descriptor2.getName()==null){
			return 1;
		}else{
			return (descriptor1.getName().compareTo(descriptor2.getName()));
		}
	}

}
