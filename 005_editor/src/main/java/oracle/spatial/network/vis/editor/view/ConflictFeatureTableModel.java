/*
 * Supplies a three-column JTable comparing one feature's attributes: the descriptor itself, the
 * child (current) version value and the parent version value. For each value column a
 * ConflictDescriptor, when present, takes precedence over the descriptor's plain child or parent
 * value, and a deleted record shows "Feature Deleted". Attributes named "Geometry Shape" always
 * show an empty value cell, and missing values show as empty strings.
 */
package oracle.spatial.network.vis.editor.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oracle.spatial.network.nfe.workspace.ConflictDescriptor;
import oracle.spatial.network.nfe.workspace.FeatureAttributeDescriptor;

/**
 *
 * This class defines the table model that compares the child and parent versions of a feature's attributes.
 *
 */

public class ConflictFeatureTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Replaced by reference in the constructor, so the table reflects later changes to the
     * caller's list; each element is one table row.
     */
    private List<FeatureAttributeDescriptor> featureAttributeDescriptorList = new ArrayList();

    public ConflictFeatureTableModel(List<FeatureAttributeDescriptor> featureAttributeDescriptorList) {
        this.featureAttributeDescriptorList = featureAttributeDescriptorList;
    }

    public int getRowCount() {
        return featureAttributeDescriptorList.size();
    }

    public int getColumnCount() {
        return 3;
    }

    /**
     * For example, a row whose conflict descriptor marks the child record deleted shows "Feature
     * Deleted" in column 1 while column 2 still shows the parent value from the same descriptor.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        FeatureAttributeDescriptor featureAttributeDescriptor = featureAttributeDescriptorList.get(rowIndex);
        if (columnIndex == 0) {
            // Returns the descriptor object rather than text, matching getColumnClass so a
            // renderer registered for FeatureAttributeDescriptor can draw this cell.
            return featureAttributeDescriptor;
        }
        if (columnIndex==1) {
            ConflictDescriptor conflictDescriptor = featureAttributeDescriptor.getConflictDescriptor();
            if (conflictDescriptor != null) {
                // The deletion check comes before the value check, so a deleted child record shows
                // "Feature Deleted" even if a child value is also set.
                if(conflictDescriptor.isChildRecordDeleted()){
                    return "Feature Deleted";
                }
                if (conflictDescriptor.getChildValue() != null) {
                    // Reached only when a value is present; getAttributeName must be non-null here
                    // or equals throws a NullPointerException.
                    if (featureAttributeDescriptor.getAttributeName().equals("Geometry Shape")) {
                        return "";
                    }
                    return conflictDescriptor.getChildValue().toString();
                }
                return "";
            } else {
                // Without a conflict descriptor, the plain child value is returned as is rather
                // than as a string; a null value falls through to the final empty string.
                if (featureAttributeDescriptor.getAttributeChildValue() != null) {
                    if (featureAttributeDescriptor.getAttributeName().equals("Geometry Shape")) {
                        return "";
                    }
                    return featureAttributeDescriptor.getAttributeChildValue();
                }

            }
        } else {
            // Any column index other than 0 and 1 is treated as the parent column.
            ConflictDescriptor conflictDescriptor = featureAttributeDescriptor.getConflictDescriptor();
            if (conflictDescriptor != null) {
                  if(conflictDescriptor.isParentRecordDeleted()){
                            return "Feature Deleted";
                   }
                if (conflictDescriptor.getParentValue() != null) {
                  
                    if (featureAttributeDescriptor.getAttributeName().equals("Geometry Shape")) {
                        return "";
                    }
                    return conflictDescriptor.getParentValue().toString();
                }
                return "";
            } else {
                // Like the child branch, a null plain parent value falls through to the empty
                // string below.
                if (featureAttributeDescriptor.getAttributeParentValue() != null) {
                    if (featureAttributeDescriptor.getAttributeName().equals("Geometry Shape")) {
                        return "";
                    }
                    return featureAttributeDescriptor.getAttributeParentValue();
                }
            }
        }
        return "";
    }

    public List<FeatureAttributeDescriptor> getFeatureAttributeDescriptorList() {
        return featureAttributeDescriptorList;
    }

    public void setFeatureAttributeDescriptorList(List<FeatureAttributeDescriptor> featureAttributeDescriptorList) {
        this.featureAttributeDescriptorList = featureAttributeDescriptorList;
    }

    /**
     * Any column index of 2 or more is named "Parent Version", matching getValueAt's fallback to
     * the parent branch.
     */
    public String getColumnName(int col) {
        if (col == 0) {
            return "Property";

        } else if (col == 1) {
            return "Child Version (Current)";
        } else {
            return "Parent Version";
        }
    }

    /**
     * Reporting FeatureAttributeDescriptor for column 0 lets the JTable pick a renderer by that
     * class; the value columns use Object's default renderer.
     */
    public Class getColumnClass(int col) {
        if (col == 0) {
            return FeatureAttributeDescriptor.class;
        }
        return Object.class;
    }

}
