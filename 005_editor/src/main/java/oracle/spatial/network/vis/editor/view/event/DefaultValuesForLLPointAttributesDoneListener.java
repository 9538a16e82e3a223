/*
 * Applies the defaults entered in the line-line rule point dialog in two passes over the same
 * list. The first pass asks every row to set its default data and aborts at the first refusal, so
 * the rule is touched only when all rows accept their values. The second pass writes each row's
 * value into the dialog's line-line rule, keyed by the attribute descriptor's name. The dialog is
 * then hidden; on a refusal it stays open for correction.
 */
package oracle.spatial.network.vis.editor.view.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import oracle.spatial.network.vis.editor.view.DefaultValuesForLLRulePointAttributesDialog;
import oracle.spatial.network.vis.editor.view.panels.DefaultValuesForLLRulePointAttributesData;

public class DefaultValuesForLLPointAttributesDoneListener implements ActionListener
{
  private DefaultValuesForLLRulePointAttributesDialog defaultValuesForLLRulePointAttributesDialog;

  public DefaultValuesForLLPointAttributesDoneListener(
    DefaultValuesForLLRulePointAttributesDialog defaultValuesForLLRulePointAttributesDialog )
  {
    this.defaultValuesForLLRulePointAttributesDialog = defaultValuesForLLRulePointAttributesDialog;
  }

  public void actionPerformed( ActionEvent e )
  {
    // Held as a raw List and read once, so both loops cast it and walk the same rows.
    List defaultValuesForAttributesDataList =
      defaultValuesForLLRulePointAttributesDialog.getDefaultValuesForAttributesDataList();

    for( DefaultValuesForLLRulePointAttributesData defaultValuesForLLRulePointAttributesData :
         (List<DefaultValuesForLLRulePointAttributesData>) defaultValuesForAttributesDataList )
    {
      if( !defaultValuesForLLRulePointAttributesData.setDefaultData() )
      {
        return;
      }
    }

    // This pass runs only after every row's setDefaultData returned true.
    for( DefaultValuesForLLRulePointAttributesData defaultValuesForLLRulePointAttributesData :
         (List<DefaultValuesForLLRulePointAttributesData>) defaultValuesForAttributesDataList )
    {
      // Each name is removed before it is added, so whatever an earlier done click stored for that
      // attribute is replaced by the current value. For example, a first click storing 5 and a
      // second storing 7 leave 7 for that name.
      defaultValuesForLLRulePointAttributesDialog.getLineLineRule().removeDefaultPointInitValue( defaultValuesForLLRulePointAttributesData
                                                                                               .getNfeAttributeDescriptor()
                                                                                               .getName() );

      defaultValuesForLLRulePointAttributesDialog.getLineLineRule().addDefaultPointInitValue( defaultValuesForLLRulePointAttributesData
                                                                                              .getNfeAttributeDescriptor()
                                                                                              .getName(),
                                                                                              defaultValuesForLLRulePointAttributesData
                                                                                              .getAttributeDefaultValue() );
    }

    defaultValuesForLLRulePointAttributesDialog.setVisible( false );
  }
}
