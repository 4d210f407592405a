/*
 * Builds the tab that selects slices and combination for the plot's one or two arrays.
 * updateSlicePanel rebuilds an array's row from the choosers its variable owns and attaches the
 * shared sliceListener. A selection starts a data task with a progress from the frame. The
 * combination menu and the interpolate box likewise start tasks, and flush detaches the listener
 * from every chooser recorded.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.netcdf.NcVariablePlottable;
import gov.nasa.giss.netcdf.gui.NcSliceChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The Array(s) tab: the name of each array with one slice chooser per dimension that is not
 *  plotted, how the two arrays are combined, and interpolation onto the plot's grid.
 */
public class ArrayControls extends AbstractControlsPanel implements PropertyNames {
	
	private PlotFrame frame;
	/**
	 * Index 0 is array 1 and index 1 is array 2, matching data.getVariable.
	 */
	private JPanel[] slicePanels = new JPanel[2];
	private JComboBox combinationMenu;
	/**
	 * Every chooser given the listener is recorded so flush can detach it.
	 */
	private ArrayList<NcSliceChooser> choosers = new ArrayList<NcSliceChooser>();
	
	/** Hands a chosen slice to the data, for the array the chooser belongs to. */
	private ItemListener sliceListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			// Selections made while the window is not showing are ignored, so building or
			// restoring a plot starts no read.
			if (!parentIsVisibleWindow()) return;
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			NcSliceChooser chooser = (NcSliceChooser) e.getSource();
			for (int v = 0; v < 2; v++) {
				NcVariablePlottable var = data.getVariable(v);
				// A negative slicer id means the chooser belongs to the other array. Each array
				// that owns the chooser gets its own task.
				if (var == null || var.getSlicerId(chooser) < 0) continue;
				data.startSetSliceTask(v, chooser, chooser.getSelectedIndex(),
					frame.startProgress("Reading " + chooser.getName() + " " + chooser.getSelectedItem()));
			}
		}
	};
	
	public ArrayControls(PlotFrame frame, AbstractPlot plot, AbstractData data) {
		super(plot, data);
		this.frame = frame;
		setName("array-controls");
		
		// The combination menu must exist before updateSlicePanel, which enables or disables it.
		combinationMenu = new JComboBox(CombinationType.values());
		final JCheckBox interpolateBox = new JCheckBox("Interpolate", description.getBoolean("interpolate"));
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(PanGlobals.STANDARD_BORDER);
		for (int v = 0; v < 2; v++) {
			slicePanels[v] = new JPanel();
			slicePanels[v].setLayout(new BoxLayout(slicePanels[v], BoxLayout.Y_AXIS));
			slicePanels[v].setAlignmentX(LEFT_ALIGNMENT);
			add(slicePanels[v]);
			add(Box.createVerticalStrut(3));
			updateSlicePanel(v);
		}
		QuickBox row = QuickBox.createHorizontalBox(2, new Component[]
			{new JLabel("Combine: "), combinationMenu, new JLabel("  "), interpolateBox});
		row.setAlignmentX(LEFT_ALIGNMENT);
		add(row);
		add(Box.createVerticalGlue());
		GuiUtilities.reduceMacContainerFonts(this, 3);
		
		combinationMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				data.startSetCombinationTask((CombinationType) combinationMenu.getSelectedItem(),
					frame.startProgress("Combining arrays"));
			}
		});
		// This listener has no visibility or SELECTED check, because checking and unchecking both
		// start regridding with the new value.
		interpolateBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				boolean b = interpolateBox.isSelected();
				description.setBoolean("interpolate", b);
				data.startSetInterpolatedTask(b,
					frame.startProgress("Regridding"));
			}
		});
	}
	
	/** Shows the name and slice choosers of array vindex, after that array has been set. The
	 *  arrays can be combined once there are two.
	 */
	public void updateSlicePanel(int vindex) {
		NcVariablePlottable var = data.getVariable(vindex);
		JPanel panel = slicePanels[vindex];
		// The panel is rebuilt from scratch, so calling this again after an array changes gives no
		// duplicate rows.
		panel.removeAll();
		if (var != null) {
			String text = "Array " + (vindex + 1) + ": " + var.getName();
			if (var.getLongName() != null) text += " \u2014 " + var.getLongName();
			panel.add(new JLabel(text));
			ArrayList<Component> row = new ArrayList<Component>();
			NcSliceChooser[] sc = var.getSliceChoosers();
			for (int i = 0; i < sc.length; i++) {
				if (sc[i] == null) continue;
				// Removing the listener first keeps it from being registered twice on a chooser
				// the panel shows again.
				sc[i].removeItemListener(sliceListener);
				sc[i].addItemListener(sliceListener);
				choosers.add(sc[i]);
				row.add(new JLabel("  " + sc[i].getName() + ": "));
				row.add(sc[i]);
			}
			QuickBox box = QuickBox.createHorizontalBox(2, row.toArray(new Component[0]));
			box.setAlignmentX(LEFT_ALIGNMENT);
			panel.add(box);
		}
		// Combining is only possible once array 2 exists.
		combinationMenu.setEnabled(data.getVariable(1) != null);
		revalidate();
		repaint();
	}
	
	/** Until array 2 is set, room for its rows is kept, the height of array 1's: the frame
	 *  sizes the controls only when it is filled.
	 */
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// For example, if array 1's rows are 40 px high, the preferred height grows by 40 while
		// array 2 is unset.
		if (data != null && data.getVariable(1) == null) d.height += slicePanels[0].getPreferredSize().height;
		return d;
	}
	
	public void flush() {
		super.flush();
		for (int i = 0; i < choosers.size(); i++) choosers.get(i).removeItemListener(sliceListener);
		choosers.clear();
		frame = null;
	}
}
