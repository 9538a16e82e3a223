/*
 * Edits a line-valued table cell through a dialog. The cell shows a blank white button, and
 * clicking it fills the shared dialog with the property's current line and shows it. The line read
 * back from the dialog is written into the property when the table asks for the editor value. One
 * instance is created on the first getInstance call, and its dialog is built then.
 * getTableCellEditorComponent must run before actionPerformed or getCellEditorValue, since both
 * read the property it stores.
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

import oracle.spatial.network.nfe.model.NFEGeometryDescriptor;
import oracle.spatial.network.vis.editor.view.propertyViewer.Line;
import oracle.spatial.network.vis.editor.view.propertyViewer.type.LineProperty;
import oracle.spatial.network.vis.editor.view.propertyViewer.util.LineEditorDialog;

/**
 * LineEditor edits the line value. It has a button for displaying the editor.
 */
public class LineEditor
  extends AbstractCellEditor
  implements TableCellEditor, ActionListener {
  private static final long serialVersionUID = 1L;

  private LineProperty property;

  private LineEditorDialog lineEditorDialog;
  private Line lineFromEditor;
  private JButton button = new JButton();

  private static LineEditor instance;

  // constructors

  private LineEditor(JFrame parent, Line lineProperty, NFEGeometryDescriptor geomDescriptor) {
    // Clicks on this button are the only route into actionPerformed, which opens the dialog.
    button.addActionListener(this);
    button.setBorderPainted(false);
    button.setText("");
    button.setBackground(Color.WHITE);

    lineEditorDialog = new LineEditorDialog(parent, "Edit Line", true, lineProperty, geomDescriptor);
  }

  /**
   * The arguments take effect only on the first call; later calls return the existing instance and
   * its dialog unchanged.
   */
  public static LineEditor getInstance(JFrame parent, Line lineProperty,
                                       NFEGeometryDescriptor geomDescriptor) {
    if (instance == null) {
      instance = new LineEditor(parent, lineProperty, geomDescriptor);
    }
    return instance;
  }

  //Implementation of the CellEditor interface
  public Object getCellEditorValue() {

    try {
      // If setValue throws, the property keeps its previous value; lineFromEditor is null if the
      // button was never clicked.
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

    // The cast fails if the cell holds anything other than a LineProperty.
    property = (LineProperty) value;
    return button;
  }


  /**
   * Sets up the line value dialog.
   * @param event the ActionEvent to be processed
   */
  public void actionPerformed(ActionEvent event) {
    // For a null value the reused dialog still shows the line from its previous edit.
    if (property.getValue() != null) {
      lineEditorDialog.setLineValue(property.getValue());
    }
    lineFromEditor = property.getValue();

    lineEditorDialog.pack();
    lineEditorDialog.setLocationRelativeTo(null);
    lineEditorDialog.setResizable(true);

    //invoke.GUI
    lineEditorDialog.setVisible(true);
    // fireEditingStopped below makes the table call getCellEditorValue, which stores this line
    // into the property.
    lineFromEditor = lineEditorDialog.getLineValue();

    fireEditingStopped();


  }

}
