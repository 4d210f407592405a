/*
 * Builds the grid and x-axis controls for a time-lat plot and writes every user change straight
 * into the inherited description under keys prefixed tl_. The left column holds spinners for the
 * major and minor x-axis divisions. For a formatted relative-time axis it also holds a menu of
 * date patterns. The right column holds grid color and opacity. With a null layout,
 * getPreferredSize and doLayout together size the two columns as equal halves split by 8 pixels,
 * so a change to one must be mirrored in the other.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.RainbowColorMenu;
import gov.nasa.giss.netcdf.NcPlotTimeAxis;
import gov.nasa.giss.netcdf.RelativeTime;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimelatGridControls extends AbstractControlsPanel implements PanConstants, PropertyNames {
	
	private JPanel leftPanel;
	private JPanel rightPanel;
	
	public TimelatGridControls(AbstractPlot plot, TimelatData data) {
		super(plot, data);
		
		// left panel
		
		SpinnerNumberModel majModel = new SpinnerNumberModel(description.getInt("tl_xaxis_major_div"), 1, 10, 1);
		// Both spinners allow 1 to 10 in steps of 1; a stored division count outside that range
		// makes the SpinnerNumberModel constructor throw.
		final JSpinner majSpin = new JSpinner(majModel);
		SpinnerNumberModel minModel = new SpinnerNumberModel(description.getInt("tl_xaxis_minor_div"), 1, 10, 1);
		final JSpinner minSpin = new JSpinner(minModel);
		QuickBox xaxisDivBox = QuickBox.createHorizontalBox(2, new Component[] { new JLabel("X-Axis Divisions, Major: "), majSpin, new JLabel(", Minor: "), minSpin });
		
		QuickBox xaxisFormatBox = null;
		// The format menu is offered only when the x axis is both formatted and relative time; the
		// casts require that axis to be an NcPlotTimeAxis.
		if(((NcPlotTimeAxis)data.getXAxis()).isFormattedTime() && ((NcPlotTimeAxis)data.getXAxis()).isRelativeTime()) {	
			final JComboBox rTimeMenu = new JComboBox(RelativeTime.PATTERNS);
			// The default pattern "" (the axis's own) is not in the list: then nothing is selected.
			rTimeMenu.setSelectedIndex(-1);
			rTimeMenu.setSelectedItem(description.getString("tl_xaxis_pattern"));
			// The listener is added after the initial selection, so setting the menu up writes
			// nothing back. DESELECTED events for the previous pattern are skipped.
			rTimeMenu.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange()!=ItemEvent.SELECTED) return;
					description.setString("tl_xaxis_pattern", rTimeMenu.getSelectedItem().toString());			}
			});
			xaxisFormatBox = QuickBox.createHorizontalBox(2, new Component[] { new JLabel("X-Axis Format: "), rTimeMenu });
		}
		// An empty box keeps the left column's structure the same when there is no format menu.
		if(xaxisFormatBox==null) xaxisFormatBox = QuickBox.createHorizontalBox(2, new Component[] {});
		
		leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		leftPanel.add(xaxisDivBox);
		if(xaxisFormatBox!=null) {
			leftPanel.add(Box.createVerticalStrut(3));
			leftPanel.add(xaxisFormatBox);
		}
		leftPanel.add(Box.createVerticalGlue());
		
		// right panel
		
		final RainbowColorMenu gridColorMenu = new RainbowColorMenu(description.getColor("tl_grid_color"));
		final OpacitySpinner gridOpacitySpinner = new OpacitySpinner(description.getInt("tl_grid_opacity"));
		
		rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		rightPanel.add(
				QuickBox.createHorizontalBox(2, new Component[] { new JLabel("Grid Color: "), gridColorMenu, new JLabel(" Opacity: "), gridOpacitySpinner, new JLabel("%") })
		);
		rightPanel.add(Box.createVerticalGlue());
		
		// panel itself
		
		this.setLayout(null);
		this.setBorder(PanGlobals.STANDARD_BORDER);
		this.add(leftPanel);
		this.add(rightPanel);
		
		GuiUtilities.reduceMacContainerFonts(this, 3);
		
		// event listeners
		
		gridColorMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// the event also fires while the window is being built,
				// so ignore it until the parent window is visible
				if (!parentIsVisibleWindow()) return;

				if (e.getStateChange()!=ItemEvent.SELECTED) return;
				description.setColor("tl_grid_color", gridColorMenu.getSelectedColor());
			}
		});
		
		gridOpacitySpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				description.setInt("tl_grid_opacity", ((OpacitySpinner)e.getSource()).getIntValue());
			}
		});
		
		majSpin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSpinner spin = (JSpinner)e.getSource();
				description.setInt("tl_xaxis_major_div", ((SpinnerNumberModel)spin.getModel()).getNumber().intValue());
				spin.repaint();
			}
		});
		
		minSpin.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSpinner spin = (JSpinner)e.getSource();
				description.setInt("tl_xaxis_minor_div", ((SpinnerNumberModel)spin.getModel()).getNumber().intValue());
				spin.repaint();
			}
		});
	}
	
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension d0 = leftPanel.getPreferredSize();
		Dimension d1 = rightPanel.getPreferredSize();
		// Twice the wider column plus the 8-pixel gap: insets of 5 with columns 200 and 150 wide
		// give 5+400+8+5 = 418.
		int dw = insets.left + 2*Math.max(d0.width, d1.width) + 8 + insets.right;
		int dh = insets.top + Math.max(d0.height, d1.height) + insets.bottom;
		return new Dimension(dw, dh);
	}
	
	public void doLayout() {
		super.doLayout();
		Insets insets = getInsets();
		int xc = getWidth();
		// Each column gets half of what the insets and gap leave. Width 418 with insets of 5 gives
		// 200, with the left column at x 5 and the right at x 213, and an odd remainder widens the
		// gap. Heights stay at each panel's preferred height.
		int ppW = (xc-insets.left-insets.right-8)/2;
		leftPanel.setBounds(insets.left, insets.top, ppW, leftPanel.getPreferredSize().height);
		rightPanel.setBounds(xc-insets.right-ppW, insets.top, ppW, rightPanel.getPreferredSize().height);
	}
	
	public void flush() {
		super.flush();
		// Drops this panel's reference to the plot data after the superclass cleanup; the
		// listeners use only description.
		data = null;
	}
	
}
