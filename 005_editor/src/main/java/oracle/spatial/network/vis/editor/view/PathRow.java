package oracle.spatial.network.vis.editor.view;

import oracle.spatial.network.nfe.model.feature.NFEFeature;

/**
 * Contains the data needed to be shown in the
 * {@link PathTable} table: a path feature of the
 * analysis layer and whether its path is shown.
 * 
 *
 */
public class PathRow {
	private NFEFeature nFEFeature;
	
	private Boolean isChecked = true;

	public NFEFeature getNFEFeature() {
		return nFEFeature;
	}

	public void setNFEFeature(NFEFeature nFEFeature) {
		this.nFEFeature = nFEFeature;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
}
