/*
 * Handles Done on the predefined-points dialog: it checks each row's position, turns rows into
 * NFEPredefinedConnectedPoint objects, stores them on the dialog's feature class data and hides
 * the dialog. Validation runs as a first pass over all rows and the build as a second, so one bad
 * position ends the event before any points are created or stored. Positions are percentages along
 * the line: START maps to 0, END to 100, and other entries are parsed after removing percent
 * signs.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.vis.editor.NFEManager;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.view.PredefinedPointDialog;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassComboBoxModel;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;
import oracle.spatial.network.vis.editor.view.panels.PredefinedPointData;

//This is ActionListener for the Done Button on "Specifies positions of predefined points on line" dialog.
public class PredefinedPointsDoneListener implements ActionListener
{
  private PredefinedPointDialog predefinedPointDialog;

  public PredefinedPointsDoneListener(PredefinedPointDialog predefinedPointDialog)
  {
    super();
    this.predefinedPointDialog = predefinedPointDialog;
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    // Validation for the fields.
    List<PredefinedPointData> predefinedPointDataList = predefinedPointDialog.getPredefinedPointDataList();
    FeatureClassData featureClassData = predefinedPointDialog.getFeatureClassData();

    // Only non-blank entries other than START and END are checked here; blank rows pass and are
    // skipped by the build loop.
    for(PredefinedPointData predefinedPointData: predefinedPointDataList)
    {
        if(predefinedPointData.getCmbPositionInLine().getSelectedItem() != null
            && !predefinedPointData.getCmbPositionInLine().getSelectedItem().toString().trim().equals("")
            && !predefinedPointData.getCmbPositionInLine().getSelectedItem().equals(PredefinedPointData.START)
            && !predefinedPointData.getCmbPositionInLine().getSelectedItem().equals(PredefinedPointData.END))
        {
          try
          {
            String cmbSelectedItem  = (String)predefinedPointData.getCmbPositionInLine().getSelectedItem();
            // Every percent sign is removed and the text trimmed, so " 25 %" becomes "25" and
            // parses to 25.0.
            String value = cmbSelectedItem.replaceAll("%", "").trim();
            
            Double doubleValue = Double.parseDouble(value);
            // NaN is rejected explicitly because every comparison with NaN is false, so the text
            // "NaN" would pass both range checks; 0 and 100 themselves are accepted.
            if(doubleValue.isNaN() || doubleValue < 0 || doubleValue > 100)
            {
              JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Only numbers from 0 to 100 are allowed", "Invalid entry", JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          catch(Exception e)
          {
            // Text such as "abc" makes parseDouble throw; the first invalid row ends the event
            // with the dialog still open and nothing saved.
            JOptionPane.showMessageDialog(NFEManager.getInstance().getDialog(), "Please enter valid numbers", "Invalid entry", JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
     }

    // Built fresh on each Done, so the stored list holds only the points from the rows present
    // now.
    List<NFEPredefinedConnectedPoint> pdpList = new ArrayList<NFEPredefinedConnectedPoint>();
    for(PredefinedPointData ppd : predefinedPointDataList)
    {
      // A row yields a point only when both a position and a point feature class are chosen and
      // the class entry is a FeatureClassRecord; other rows are dropped without a message.
      if(ppd.getCmbPositionInLine().getSelectedItem() != null
          && !ppd.getCmbPositionInLine().getSelectedItem().toString().trim().equals("")
          && ppd.getPointFeatureClassCombo().getSelectedItem() != null
          && !ppd.getPointFeatureClassCombo().getSelectedItem().toString().trim().equals("")
          && ppd.getPointFeatureClassCombo().getSelectedItem() instanceof FeatureClassComboBoxModel.FeatureClassRecord)
      {
        // Points are created through the current session model's object factory, so a model must
        // be loaded.
        NFEPredefinedConnectedPoint point = SessionManager.getSessionManager().getModel().getModelObjectFactory().createPredefinedConnectedPoint();

        if(ppd.getCmbPositionInLine().getSelectedItem().equals(PredefinedPointData.START))
          point.setPosition(0d);
        else if(ppd.getCmbPositionInLine().getSelectedItem().equals(PredefinedPointData.END))
          point.setPosition(100d);
        else
        {
          String cmbSelectedItem  = (String)ppd.getCmbPositionInLine().getSelectedItem();
          String value = cmbSelectedItem.replaceAll("%", "").trim();
          // This parse matches the first pass, which already accepted this same text.
          point.setPosition(Double.parseDouble(value));
        }

        point.setPointFeatureClass(((FeatureClassComboBoxModel.FeatureClassRecord) ppd.getPointFeatureClassCombo().getSelectedItem()).getNfeFeatureClass());

        // Each point records the line feature class being edited as its line class.
        point.setLineFeatureClass(featureClassData.getNFEFeatureClassObject());

        pdpList.add(point);
      }
    }
    featureClassData.setNFEPredefinedConnectedPointList(pdpList);

    // data is saved
    predefinedPointDialog.setVisible(false);
  }
}
