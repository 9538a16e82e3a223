/*
 * Orders attribute descriptors by name in ascending natural String order, with descriptors that
 * have a null name placed first.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.Comparator;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;

public class AttributeDescriptorComparator implements Comparator<NFEAttributeDescriptor> {

	@Override
	public int compare(NFEAttributeDescriptor descriptor1, NFEAttributeDescriptor descriptor2) {
		if(descriptor1.getName()==null && descriptor2.getName()==null){
			return 0;
		}else if(descriptor1.getName()==null){
			return -1;		
		}else if(descriptor2.getName()==null){
			return 1;
		}else{
			// compareTo is case-sensitive, so "Zone" sorts before "area".
			return (descriptor1.getName().compareTo(descriptor2.getName()));
		}
	}

}
