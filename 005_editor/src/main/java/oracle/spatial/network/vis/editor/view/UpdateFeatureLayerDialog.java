package oracle.spatial.network.vis.editor.view;

import oracle.spatial.network.nfe.model.feature.NFEFeatureLayer;
import oracle.spatial.network.vis.editor.view.event.UpdateFeatureLayerBackListener;
import oracle.spatial.network.vis.editor.view.event.UpdateFeatureLayerNextListener;

/**
 * The feature layer wizard used to update an existing layer: new attributes and new or changed
 * feature classes. Name, tables and hierarchy level of the layer stay as they are.
 */
public class UpdateFeatureLayerDialog extends CreateFeatureLayerDialog {
	private static final long serialVersionUID = 1L;

	private static UpdateFeatureLayerDialog instance = null;

	/** The copy of the layer being updated. */
	private NFEFeatureLayer updatedFeatureLayer = null;

	/**
	 * Returns the shared dialog, creating it on the first call.
	 */
	public static UpdateFeatureLayerDialog getInstance() {
		if (instance == null) {
			instance = new UpdateFeatureLayerDialog();
		}
		return instance;
	}

	private UpdateFeatureLayerDialog() {
		super("Update Feature Layer");
	}

	@Override
	protected void addStepListeners() {
		getBtnBack().addActionListener(new UpdateFeatureLayerBackListener(this));
		getBtnNext().addActionListener(new UpdateFeatureLayerNextListener(this));
	}

	/**
	 * Goes back to the General step, whose fields only show the layer being updated.
	 */
	@Override
	public void reset() {
		super.reset();
		getPanelGeneral().setFieldsEnabled(false);
	}

	public NFEFeatureLayer getUpdatedFeatureLayer() {
		return updatedFeatureLayer;
	}

	public void setUpdatedFeatureLayer(NFEFeatureLayer updatedFeatureLayer) {
		this.updatedFeatureLayer = updatedFeatureLayer;
	}
}
