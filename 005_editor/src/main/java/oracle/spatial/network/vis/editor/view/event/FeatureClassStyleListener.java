/*
 * Opens a style picker for a feature class, choosing the line picker when the shape combo box
 * holds "Line" and the point picker for any other shape. A new picker is built on each click,
 * owned by the manager's dialog, and is preset with the class's current style. The line picker
 * receives only the style's name, the point picker the whole marker style model, and either
 * receives null when no style is set.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;
import oracle.spatial.network.vis.editor.view.style.LineStylePickerDialog;
import oracle.spatial.network.vis.editor.view.style.PointStylePickerDialog;

public class FeatureClassStyleListener implements ActionListener
{
	private FeatureClassData featureClassData = null;

	/**
	 * Creates a new FeatureClassStyleListener object.
	 *
	 * @param featureClassData
	 */
	public FeatureClassStyleListener(FeatureClassData featureClassData)
	{
		this.featureClassData = featureClassData;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
        JComboBox comboBoxShape = featureClassData.getComboBoxShape();
        StyleModel lineStyle = featureClassData.getLineStyleModel();
        MarkerStyleModel markerStyle = featureClassData.getPointStyleModel();

        // Any selection other than the exact string "Line" opens the point picker; a combo box
        // with no selection fails on this call.
        if(comboBoxShape.getSelectedItem().equals("Line"))
        {
            LineStylePickerDialog lineStylePickerDialog =
                new LineStylePickerDialog(NFEManager.getInstance().getDialog(), featureClassData);

            if(lineStyle==null)
               lineStylePickerDialog.setStyleModel(null);
            else
               lineStylePickerDialog.setStyleModel(lineStyle.getName());

            lineStylePickerDialog.setVisible(true);
        }
        else
        {
            PointStylePickerDialog pointStylePickerDialog =
                new PointStylePickerDialog(NFEManager.getInstance().getDialog(), featureClassData);

            if(markerStyle == null)
                pointStylePickerDialog.setStyleModel(null);
            else
                pointStylePickerDialog.setStyleModel(markerStyle);

            pointStylePickerDialog.setVisible(true);
        }
	}
}
