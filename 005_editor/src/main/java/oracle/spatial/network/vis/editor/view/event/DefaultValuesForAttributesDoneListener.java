/*
 * Handles the done button of the default-values dialog: each row's data object is asked to apply
 * its default to the NFE object, in list order. The loop stops at the first row that returns
 * false. Only when every row succeeds does the dialog run its check and hide.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import oracle.spatial.network.vis.editor.view.DefaultValuesForAttributesDialog;
import oracle.spatial.network.vis.editor.view.panels.DefaultValuesForAttributesData;

public class DefaultValuesForAttributesDoneListener implements ActionListener
{
  private DefaultValuesForAttributesDialog defaultValuesForAttributesDialog;

  public DefaultValuesForAttributesDoneListener( DefaultValuesForAttributesDialog defaultValuesForAttributesDialog )
  {
    this.defaultValuesForAttributesDialog = defaultValuesForAttributesDialog;
  }

  public void actionPerformed( ActionEvent e )
  {
    for( DefaultValuesForAttributesData defaultValuesForAttributesData :
         defaultValuesForAttributesDialog.getDefaultValuesForAttributesDataList() )
    {
      // A false result leaves the dialog open and skips the check, but rows already applied before
      // the failing one stay applied.
      if( !defaultValuesForAttributesData.setDefaultDataToNFEObject() )
      {
        return;
      }
    }

    defaultValuesForAttributesDialog.checkIfDefaultSetted();
    defaultValuesForAttributesDialog.setVisible( false );
  }
}
