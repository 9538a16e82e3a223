/*
 * Orders attribute descriptors by the length of their trimmed name, longest first, with null names
 * ahead of all others. Names of equal length compare as equal, so a stable sort such as
 * Collections.sort keeps their input order.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.Comparator;

import oracle.spatial.network.nfe.model.feature.NFEAttributeDescriptor;

public class AttributeDescriptorLengthComparator implements Comparator<NFEAttributeDescriptor>{
	
	public int compare(NFEAttributeDescriptor descriptor1, NFEAttributeDescriptor descriptor2){
		if(descriptor1.getName() == null && descriptor2.getName()==null){
			return 0;
		}else if(descriptor1.getName() == null){
			return -1;
		}else if(descriptor2.getName() == null){
			return 1;
		}else{
				// Trimming ignores surrounding spaces, so " ab " and "ab" both count as 2 and
				// compare equal, while "abc" against "ab" returns -1 and puts the longer name
				// first.
				int lenght1 = descriptor1.getName().trim().length();
				int lenght2 = descriptor2.getName().trim().length();
			
				if(lenght1 == lenght2){
					return 0;
				}else if(lenght1 > lenght2){
					return -1;
				}else{
					return 1;
				}
		}
		
	}

}
