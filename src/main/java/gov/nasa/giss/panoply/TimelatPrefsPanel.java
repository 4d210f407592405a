/*
 * Builds the preferences panel that sets the grid color and opacity a new time-lat plot starts
 * with, writing each change at once to the inherited prefs under the same tl_grid keys the plot
 * controls use.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.JMultiLineLabel;
import gov.nasa.giss.gui.QuickBox;
import gov.nasa.giss.gui.color.RainbowColorMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.renvovel.gui.FGConstraint;
import net.renvovel.gui.FlexingGridLayout;

/**
 * Panel for setting preferences for time-lat plots.
 */

public class TimelatPrefsPanel extends AbstractPrefsPanel implements PropertyNames {
	
	public TimelatPrefsPanel() {
		super();
		
		JMultiLineLabel decl = new JMultiLineLabel("When creating a new time-lat plot, set\u2026", SwingConstants.LEFT);
		decl.setAlignmentX(0.5f);

		final RainbowColorMenu gridColorMenu = new RainbowColorMenu(prefs.getColor("tl_grid_color"));
		final OpacitySpinner gridOpacitySpinner = new OpacitySpinner(prefs.getInt("tl_grid_opacity"));
		// Capped at its preferred size so a layout that honours maximum sizes cannot stretch it
		// across the row.
		gridOpacitySpinner.setMaximumSize(gridOpacitySpinner.getPreferredSize());
		
		gridColorMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED half of a color change is stored, not the DESELECTED event for
				// the old color.
				if (e.getStateChange()!=ItemEvent.SELECTED) return;
				prefs.set("tl_grid_color", gridColorMenu.getSelectedColor());
			}
		});
		
		gridOpacitySpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				prefs.setInt("tl_grid_opacity", ((OpacitySpinner)e.getSource()).getIntValue());
			}
		});
		
		setBorder(PanGlobals.STANDARD_BORDER);
		
		FlexingGridLayout grid = new FlexingGridLayout(new Dimension(3, 4), 0, 3);
		grid.setColumnWeight(2, 9999);
		this.setLayout(grid);
		
		// Cell rectangles place the prompt across all three columns of row 0, a 3-pixel strut in
		// row 1, then the label and its controls side by side in row 2.
		this.add(decl, new FGConstraint(new Rectangle(0, 0, 3, 1), 0.5, 0.5));
		this.add(Box.createVerticalStrut(3), new FGConstraint(new Rectangle(1, 1, 1, 1), 0.0, 0.5));
		this.add(new JLabel("Grid Color: "), new FGConstraint(new Rectangle(0, 2, 1, 1), 1, 0.5));
		this.add(QuickBox.createHorizontalBox(2, new Component[] {  gridColorMenu, new JLabel(" Opacity: "), gridOpacitySpinner, new JLabel("%")}), new FGConstraint(new Rectangle(1, 2, 1, 1), 0, 0.5));
		
	}
}
