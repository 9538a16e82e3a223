/*
 * Opens the dialog that defines how a feature class connects to others, chosen by the shape
 * selected in the class's combo box. For a line class it gathers candidate point feature classes
 * at the selected hierarchy level. It adds point classes that are new and named in the panel but
 * not yet stored, sorts them, and shows the predefined-point dialog. That dialog receives the
 * class's current points, or a default pair at positions 0 and 100. For any other shape it shows
 * the connection-direction dialog with the class's maximum in and out connection counts.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

import oracle.spatial.network.nfe.model.feature.NFEFeatureClass;
import oracle.spatial.network.nfe.model.feature.NFEPredefinedConnectedPoint;
import oracle.spatial.network.vis.editor.session.SessionManager;
import oracle.spatial.network.vis.editor.util.Util;
import oracle.spatial.network.vis.editor.view.ConnectionDirectionDialog;
import oracle.spatial.network.vis.editor.view.FeatureClassComparator;
import oracle.spatial.network.vis.editor.view.PredefinedPointDialog;
import oracle.spatial.network.vis.editor.view.panels.FeatureClassData;

public class FeatureClassSetPointsListener implements ActionListener
{
    private FeatureClassData featureClassData = null;

    /**
     * Creates a new FeatureClassSetPointsListener object.
     *
     * @param featureClassData
     */
    public FeatureClassSetPointsListener(FeatureClassData featureClassData)
    {
        this.featureClassData = featureClassData;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        JComboBox comboBoxShape = featureClassData.getComboBoxShape();
		// Read from the general panel's hierarchy-level combo box; it is unboxed in the line
		// branch, so a line class needs a selected level.
		Integer hierarchyLevel = (Integer) featureClassData.getManageFeatureClassesPanel()
                                                      .getCreateFeatureLayerGeneralPanel()
                                                      .getCmbFieldHierarchyLevel()
                                                      .getSelectedItem();

        List<NFEPredefinedConnectedPoint> predefineVertices =
            this.featureClassData.getNFEPredefinedConnectedPointList();

        Integer maxInConnections = this.featureClassData.getMaxInConnections();

        Integer maxOutConnections = this.featureClassData.getMaxOutConnections();

        SessionManager sessionManager = SessionManager.getSessionManager();

        // Only the exact string "Line" takes this branch; every other selection, "Point" included,
        // leads to the connection-direction dialog. The combo box must have a selection, since
        // equals is called on it.
        if (comboBoxShape.getSelectedItem().equals("Line"))
        {
            PredefinedPointDialog predefinedPointDialog =
                PredefinedPointDialog.getInstance(featureClassData);

            List pointFC = Util.getPointFeatureClass();

            List<NFEFeatureClass> nfePointFC = new ArrayList<NFEFeatureClass>();

            for(Object o : pointFC)
            {
                NFEFeatureClass nfefc = (NFEFeatureClass)o;

                // Stored point classes are kept only when their layer's level equals the selected
                // one; with level 2 selected, a point class on a level-1 layer is left out.
                if(nfefc.getFeatureLayer().getHierarchyLevel()==hierarchyLevel.intValue())
                {
                    nfePointFC.add(nfefc);
                }

            }

            List<FeatureClassData> fcDatas =
                this.featureClassData.getManageFeatureClassesPanel().getFeatureClassDataList();

            // also offer point classes that are defined but not yet stored
            for(FeatureClassData fcData : fcDatas)
            {
                // Unstored point classes from the same panel are added without any hierarchy-level
                // check, and only when new and their name is not blank after trimming.
                if(fcData.getComboBoxShape().getSelectedItem().equals("Point"))
                {
                    if(fcData.getTextFieldClassName().getText()!=null)
                    {
                        if ((!fcData.getTextFieldClassName().getText().trim().equals(""))&&
                            fcData.isNew())
                        {
                            nfePointFC.add(fcData.getNFEFeatureClassObject());
                        }
                    }

                }
            }

            // FeatureClassComparator fixes the order in which candidates reach the dialog.
            Collections.sort(nfePointFC, new FeatureClassComparator());

            // An existing non-empty point list is passed unchanged; a null or empty list is
            // replaced below.
            if ((predefineVertices != null) && (predefineVertices.size() != 0))
            {
                predefinedPointDialog.setPredefinedPointList(predefineVertices, nfePointFC);
            }
            else
            {
                // The replacement list holds two newly created points, one at position 0 and one
                // at position 100, built by the session model's object factory.
                predefineVertices = new ArrayList<NFEPredefinedConnectedPoint>();

                NFEPredefinedConnectedPoint npp =
                    sessionManager.getModel().getModelObjectFactory().createPredefinedConnectedPoint();

                npp.setPosition(0D);

                predefineVertices.add(npp);

                npp = sessionManager.getModel().getModelObjectFactory().createPredefinedConnectedPoint();

                npp.setPosition(100D);

                predefineVertices.add(npp);

                predefinedPointDialog.setPredefinedPointList(predefineVertices, nfePointFC);
            }

            predefinedPointDialog.pack();
            predefinedPointDialog.setLocationRelativeTo(null);
            predefinedPointDialog.setVisible(true);
        }
        else
        {
            ConnectionDirectionDialog connectionDirectionDialog =
                ConnectionDirectionDialog.getInstance(featureClassData);

            // Both maxima are passed as the Integer objects read from the class data, so null
            // values reach the dialog unchanged.
            connectionDirectionDialog.setData(maxInConnections, maxOutConnections);

            connectionDirectionDialog.pack();
            connectionDirectionDialog.setLocationRelativeTo(null);
            connectionDirectionDialog.setVisible(true);
        }
    }
}
