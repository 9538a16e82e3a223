/*
 * Shows a labelled drop-down of network constraints and turns the selection back into an
 * LODNetworkConstraint. The entries come from Util.getNetworkConstraintValues() as
 * ConstraintMapping pairs of a display name and a constraint object. A private combo model puts a
 * "Select one" placeholder ahead of them, and choosing the placeholder makes getNetworkConstraint
 * return null.
 */
package oracle.spatial.network.vis.editor.view.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.vis.editor.util.Util;

public class NetworkConstraintsPanel extends JPanel {

	
	private static final long serialVersionUID = 1L;

	JComboBox comboBoxNetworkConstraint = new JComboBox();
	
	/**
	 * The list is set on the model before the model is installed, because getSize reads the list
	 * as soon as the combo asks for its size.
	 */
	public NetworkConstraintsPanel() {
		NetworkConstraintsComboBoxModel networkConstraintsComboBoxModel = new NetworkConstraintsComboBoxModel();
		networkConstraintsComboBoxModel.setConstraints(Util.getNetworkConstraintValues());
		comboBoxNetworkConstraint.setModel(networkConstraintsComboBoxModel);
		
		GridBagLayout gbl_panel_5 = new GridBagLayout();
		gbl_panel_5.columnWidths = new int[] { 0, 0 };
		gbl_panel_5.rowHeights = new int[] { 0, 0, 0 };
		gbl_panel_5.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panel_5.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		this.setLayout(gbl_panel_5);
		
		JLabel labelNetworkConstraint = new JLabel("Network Constraint");
		GridBagConstraints gbc_labelNetworkConstraint = new GridBagConstraints();
		gbc_labelNetworkConstraint.anchor = GridBagConstraints.NORTHWEST;
		gbc_labelNetworkConstraint.insets = new Insets(5, 5, 5, 0);
		gbc_labelNetworkConstraint.gridx = 0;
		gbc_labelNetworkConstraint.gridy = 0;
		this.add(labelNetworkConstraint, gbc_labelNetworkConstraint);

		
		comboBoxNetworkConstraint.setPreferredSize(new Dimension(200, 20));
		comboBoxNetworkConstraint.setMinimumSize(new Dimension(200, 20));
		comboBoxNetworkConstraint.setMaximumSize(new Dimension(200, 20));
		GridBagConstraints gbc_comboBoxNodeNetwork = new GridBagConstraints();
		gbc_comboBoxNodeNetwork.insets = new Insets(0, 5, 0, 0);
		gbc_comboBoxNodeNetwork.anchor = GridBagConstraints.NORTHWEST;
		gbc_comboBoxNodeNetwork.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxNodeNetwork.gridx = 0;
		gbc_comboBoxNodeNetwork.gridy = 1;
		this.add(comboBoxNetworkConstraint, gbc_comboBoxNodeNetwork);
		
	}
	
	/**
	 * Gives a non-null result only when a ConstraintMapping is selected. Its stored object must be
	 * an LODNetworkConstraint, or the cast throws ClassCastException.
	 */
	public LODNetworkConstraint getNetworkConstraint() {
		LODNetworkConstraint networkConstraint = null;
		if(comboBoxNetworkConstraint.getSelectedItem() instanceof ConstraintMapping) {
			networkConstraint = (LODNetworkConstraint)((ConstraintMapping)comboBoxNetworkConstraint.getSelectedItem()).getConstraintObject();
		}
		return networkConstraint;
	}
	
	/**
	 * Replaces the model with a freshly loaded one, which also drops the current selection so the
	 * placeholder shows again.
	 */
	public void setConstraints() {
		NetworkConstraintsComboBoxModel networkConstraintsComboBoxModel = new NetworkConstraintsComboBoxModel();
		networkConstraintsComboBoxModel.setConstraints(Util.getNetworkConstraintValues());
		comboBoxNetworkConstraint.setModel(networkConstraintsComboBoxModel);
	}
	
	/**
	 * List model with the placeholder at index 0 and the constraints after it. The selection is
	 * kept in objectSelected instead of being looked up by index.
	 */
	private static class NetworkConstraintsComboBoxModel extends AbstractListModel implements ComboBoxModel {

		private static final long serialVersionUID = 1L;

		private List<ConstraintMapping> constraints;

		/**
		 * A null value means the placeholder is selected.
		 */
		private ConstraintMapping objectSelected = null;

		private String defaultOption = "Select one";

		// The default option occupies index 0, ahead of the constraints.
		@Override
		public int getSize() {
			return constraints.size() + 1;
		}

		@Override
		public Object getElementAt(int i) {
			// Indexes above 0 are shifted down by one into the list. With two constraints the size
			// is 3, index 1 gives the first constraint and index 2 gives the second.
			if (i == 0) {
				return defaultOption;
			} else {
				return constraints.get(i - 1);
			}
		}

		@Override
		public void setSelectedItem(Object anItem) {
			// Anything that is not a ConstraintMapping, including the placeholder string, clears
			// the selection instead of being stored.
			if (anItem == null || anItem instanceof ConstraintMapping) {
				objectSelected = (ConstraintMapping) anItem;
			} else {
				objectSelected = null;
			}
		}

		@Override
		public Object getSelectedItem() {
			if (objectSelected == null) {
				return defaultOption;
			} else {
				return objectSelected;
			}
		}

		public List<ConstraintMapping> getConstraints() {
			return constraints;
		}

		/**
		 * Keeps the caller's list as given, so getSize and getElementAt read whatever that list
		 * holds at the time they are called.
		 */
		public void setConstraints(List<ConstraintMapping> constraints) {
			this.constraints = constraints;
		}
	}
	
	/**
	 * Pairs a display name with the constraint object it stands for. toString returns the name,
	 * and that name is the text the combo shows.
	 */
	public static class ConstraintMapping {
		private String friendlyName = null;
		private Object constraintObject = null;
		
		
		public ConstraintMapping(String friendlyName, Object constraintObject) {
			this.friendlyName = friendlyName;
			this.constraintObject = constraintObject;
		}
		public String getFriendlyName() {
			return friendlyName;
		}
		public Object getConstraintObject() {
			return constraintObject;
		}
		public String toString() {
			return friendlyName;
		}
		
		/**
		 * The hash depends only on friendlyName, so two mappings with the same name hash the same
		 * whatever constraint objects they hold.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((friendlyName == null) ? 0 : friendlyName.hashCode());
			return result;
		}
		
		
	}

}
