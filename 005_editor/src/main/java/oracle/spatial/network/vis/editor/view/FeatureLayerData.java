package oracle.spatial.network.vis.editor.view;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.view.renderer.CheckboxRenderer;

/**
 * Contains the data needed to be shown in the
 * {@link FeatureLayerTable} table.  This includes the
 * booleans used to toggle whether the layer is
 * selected along with the feature layer associated
 * with this object.
 * 
 *
 */
public class FeatureLayerData implements Comparable{
	private NFEFeatureLayer nFEFeatureLayer;
	/**
	 * New records start checked.
	 */
	private Boolean isChecked = true;
	
	/**
	 * Each record has its own renderer, which FeatureLayerTable returns for column 1 of that
	 * record's row.
	 */
	private CheckboxRenderer rendererForBoolean = new CheckboxRenderer();

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	public CheckboxRenderer getRendererForBoolean() {
		return rendererForBoolean;
	}

	public NFEFeatureLayer getNFEFeatureLayer() {
		return nFEFeatureLayer;
	}

	public void setNFEFeatureLayer(NFEFeatureLayer nFEFeatureLayer) {
		this.nFEFeatureLayer = nFEFeatureLayer;
	}

	@Override
	public int hashCode() {
		// The hash and equality below depend only on the layer id. The checked state is ignored,
		// and a null layer throws.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ (int) (nFEFeatureLayer.getId() ^ (nFEFeatureLayer.getId() >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FeatureLayerData other = (FeatureLayerData) obj;
		if (nFEFeatureLayer.getId() != other.getNFEFeatureLayer().getId())
			return false;
		
		return true;
	}

	@Override
	/*
	 * Sort so that highest z order drawables are at bottom of list
	 */
	public int compareTo(Object o) {
		// A null layer or a zOrder of 0 or less sorts first, and all such records compare equal.
		// The rest go in ascending zOrder, so zOrders 3, 0, 1 sort as 0, 1, 3. Records with equal
		// zOrder compare 0 even when their ids differ, and o must be a FeatureLayerData.
		FeatureLayerData otherData = (FeatureLayerData)o;
		if ((this.nFEFeatureLayer == null || this.nFEFeatureLayer.getZOrder() <= 0)
			&& (otherData.getNFEFeatureLayer() == null || otherData.getNFEFeatureLayer().getZOrder() <= 0)) {
			return 0;
		}
		if (this.nFEFeatureLayer == null || this.nFEFeatureLayer.getZOrder() <= 0) {
			//item with no zorder always goes first
			return -1;
		}
		if (otherData.getNFEFeatureLayer() == null || otherData.getNFEFeatureLayer().getZOrder() <= 0) {
			//make sure item with no zorder defined goes first
			return 1;
		}
		
		return new Integer(this.nFEFeatureLayer.getZOrder()).compareTo(Integer.valueOf(otherData.getNFEFeatureLayer().getZOrder()));
	}
	

}
