/*
 * Lets a table cell holding a LineWithPercentProperty be edited through a dialog. The cell becomes
 * a blank white button, and a click fills the shared dialog with the current line and shows it.
 * The line read back afterwards is saved into the property once editing stops. One instance serves
 * every caller, and its dialog is created on the first getInstance call.
 */
package oracle.spatial.network.vis.editor.view.propertyViewer.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import oracle.spatial.network.vis.editor.view.propertyViewer.Line;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.LineWithPercentProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.util.LineWithPercentsEditorDialog;

/**
 * Works like LineEditor, except that its dialog is built without a geometry descriptor.
 */
public class LineWithPercentEditor
  extends AbstractCellEditor
  implements TableCellEditor, ActionListener {
  private static final long serialVersionUID = 1L;

  private LineWithPercentProperty property;

  private LineWithPercentsEditorDialog lineEditorDialog;
  private Line lineFromEditor;
  private JButton button = new JButton();

  private static LineWithPercentEditor instance;

  // constructors

  private LineWithPercentEditor(JFrame parent, Line lineProperty) {
    button.addActionListener(this);
    button.setBorderPainted(false);
    button.setText("");
    button.setBackground(Color.WHITE);

    lineEditorDialog =
        new LineWithPercentsEditorDialog(parent, "Edit Line", true, lineProperty);
  }

  /**
   * parent and lineProperty are used only when the instance is first created.
   */
  public static LineWithPercentEditor getInstance(JFrame parent, Line lineProperty) {
    if (instance == null) {
      instance = new LineWithPercentEditor(parent, lineProperty);
    }
    return instance;
  }

  //Implementation of the CellEditor interface
  public Object getCellEditorValue() {

    try {
      // Exceptions from setValue are ignored, leaving the earlier value in place; the same
      // property object is returned either way.
      property.setValue(lineFromEditor);
    }
    catch (Exception e) {
      //ignore
    }
    return property;
  }

  //Implementation of the TableCellEditor interface

  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column) {

    // Kept until the next cell edit; actionPerformed and getCellEditorValue both dereference it,
    // so this must be called first.
    property = (LineWithPercentProperty) value;
    return button;
  }


  /**
   * Invoked when the editor button is clicked.
   * It launches the line editor dialog.
   * @param event the ActionEvent to be processed
   */
  public void actionPerformed(ActionEvent event) {
    // Skipped for null, so the reused dialog keeps the line from its previous use.
    if (property.getValue() != null) {
      lineEditorDialog.setLineValue(property.getValue());
    }
    lineFromEditor = property.getValue();

    lineEditorDialog.pack();
    lineEditorDialog.setLocationRelativeTo(null);
    lineEditorDialog.setResizable(true);

    lineEditorDialog.setVisible(true);
    // Read after setVisible returns; fireEditingStopped then has the table call
    // getCellEditorValue, which writes this line into the property.
    lineFromEditor = lineEditorDialog.getLineValue();

    fireEditingStopped();


  }

}
