/*
 * Builds the Scale tab and writes each control's change straight into the plot description; units
 * and scaling changes also start data tasks. The range fields and the Fit to Data box work
 * together. While the scale is fitted the fields are disabled, and unticking the box copies the
 * data's extrema into the fields and into the stored range. updateUnits rebuilds the units menu,
 * and it sets updatingUnits so that swapping the menu's model does not start a units change. The
 * tasks report through a progress display from the frame.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The Scale tab: range of the scale or fit to the data, units, scaling exponent, number
 *  format and divisions of the scale bar.
 */
public class ScaleControls extends AbstractControlsPanel implements PanConstants, PropertyNames {
	
	private PlotFrame frame;
	private JComboBox unitsMenu;
	/**
	 * True only while updateUnits swaps the menu's model.
	 */
	private boolean updatingUnits;
	
	public ScaleControls(PlotFrame frame, AbstractPlot plot, AbstractData data) {
		super(plot, data);
		this.frame = frame;
		setName("scale-controls");
		
		Point2D.Double extrema = description.getPoint2D("scale_extrema");
		final JTextField minField = new JTextField(String.valueOf(extrema.x), 8);
		final JTextField maxField = new JTextField(String.valueOf(extrema.y), 8);
		final JCheckBox fitBox = new JCheckBox("Fit to Data", description.getBoolean("autoFitScale"));
		// The range fields start enabled only when the scale is not fitted.
		minField.setEnabled(!fitBox.isSelected());
		maxField.setEnabled(!fitBox.isSelected());
		
		unitsMenu = new JComboBox();
		updateUnits();
		
		final JSpinner expSpin = new JSpinner(new SpinnerNumberModel
			(description.getInt("scale_scaling_exponent"), -50, 50, 1));
		final JComboBox formatMenu = new JComboBox(SCALE_FORMATS);
		formatMenu.setSelectedItem(description.getString("scaleFormat"));
		final JSpinner majSpin = new JSpinner(new SpinnerNumberModel
			(description.getInt("scaleDivisions"), 1, 10, 1));
		final JSpinner minSpin = new JSpinner(new SpinnerNumberModel
			(description.getInt("scaleSubdivisions"), 1, 10, 1));
		
		// Caps each spinner at its preferred size so the layout does not stretch it.
		expSpin.setMaximumSize(expSpin.getPreferredSize());
		majSpin.setMaximumSize(majSpin.getPreferredSize());
		minSpin.setMaximumSize(minSpin.getPreferredSize());
		setColumns(new Component[][][] {
			{ {new JLabel("Range: "), minField, new JLabel(" to "), maxField},
			  {fitBox},
			  {new JLabel("Units: "), unitsMenu} },
			{ {new JLabel("Scaling: 10^"), expSpin},
			  {new JLabel("Number Format: "), formatMenu},
			  {new JLabel("Divisions, Major: "), majSpin, new JLabel(", Minor: "), minSpin} } });
		GuiUtilities.reduceMacContainerFonts(this, 3);
		
		ActionListener rangeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on Enter in either field and stores both trimmed texts as typed, so the
				// pair is always set together.
				description.setPoint2D("scale_extrema", minField.getText().trim(), maxField.getText().trim());
			}
		};
		minField.addActionListener(rangeListener);
		maxField.addActionListener(rangeListener);
		
		fitBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean fit = fitBox.isSelected();
				// Leaving the fit keeps the range last shown: the data's extrema.
				if (!fit) {
					double min = data.getMinimum();
					double max = data.getMaximum();
					minField.setText(String.valueOf(min));
					maxField.setText(String.valueOf(max));
					description.setPoint2D("scale_extrema", min, max);
				}
				minField.setEnabled(!fit);
				maxField.setEnabled(!fit);
				description.setBoolean("autoFitScale", fit);
			}
		});
		
		unitsMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Events while the menu is being rebuilt, or before the panel is in a visible
				// window, start nothing.
				if (updatingUnits || !parentIsVisibleWindow()) return;
				// A change fires both a deselect and a select event; only the select starts a
				// task.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				String units = unitsMenu.getSelectedItem().toString();
				data.startSetUnitsTask(units,
					frame.startProgress("Changing units to " + units));
			}
		});
		
		expSpin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int exp = ((SpinnerNumberModel) expSpin.getModel()).getNumber().intValue();
				// The exponent is stored before the task starts; every spinner step starts a new
				// task.
				description.setInt("scale_scaling_exponent", exp);
				data.startSetScalingExponentTask(exp,
					frame.startProgress("Scaling data"));
			}
		});
		
		formatMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				String fmt = formatMenu.getSelectedItem().toString();
				// Both the data and the description receive the new format.
				data.setScaleFormat(fmt);
				description.setString("scaleFormat", fmt);
			}
		});
		
		majSpin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				description.setInt("scaleDivisions", ((SpinnerNumberModel) majSpin.getModel()).getNumber().intValue());
			}
		});
		minSpin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				description.setInt("scaleSubdivisions", ((SpinnerNumberModel) minSpin.getModel()).getNumber().intValue());
			}
		});
	}
	
	/** The units choices depend on both arrays, so the menu is rebuilt when they change;
	 *  the data's current units stay selected.
	 */
	void updateUnits() {
		String[] choices = data.getUnitsChoices();
		DefaultComboBoxModel model = (DefaultComboBoxModel) unitsMenu.getModel();
		Object[] items = new Object[model.getSize()];
		for (int i = 0; i < items.length; i++) items[i] = model.getElementAt(i);
		// Unchanged choices, in the same order, leave the menu and its selection alone.
		if (Arrays.equals(items, choices)) return;
		updatingUnits = true;
		unitsMenu.setModel(new DefaultComboBoxModel(choices));
		// With null units, the new model keeps its default selection, the first choice.
		if (data.getUnits() != null) unitsMenu.setSelectedItem(data.getUnits());
		updatingUnits = false;
	}
	
	/** A table dropped on the plot is selected in the Colors tab and shown. */
	public void setColorTable(AbstractColorTable table) {
		((ColorsControls) PlotFrame.findComponent(getParent(), "colors-controls")).setColorTable(table);
	}
	
	public void flush() {
		// Drops the frame reference after the base class's cleanup.
		super.flush();
		frame = null;
	}
}
