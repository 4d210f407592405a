/*
 * Builds the map grid controls from the plot description and writes each change back under its own
 * key: projection, centre, grid spacing, colour and opacity. The listeners are added after the
 * starting values are set, so building the panel changes nothing. Menus act only on a newly
 * selected item, and only while parentIsVisibleWindow() is true; the centre fields and the opacity
 * spinner write on every event.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.color.RainbowColorMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Grid controls of the global and regional lon-lat map: projection, centre, grid spacing,
 *  grid colour and opacity.
 */
public class LonlatMapControls extends AbstractControlsPanel implements PropertyNames {
	
	public LonlatMapControls(AbstractPlot plot, LonlatData data) {
		super(plot, data);
		setName("lonlat-map-controls");
		
		final ProjectionMenu projMenu = new ProjectionMenu(false, true);
		projMenu.setSelectionByName(description.getString("llMapProjection"));
		// Capped at its preferred size, so that a layout which honours maximum sizes does not
		// stretch the menu.
		projMenu.setMaximumSize(projMenu.getPreferredSize());
		Point2D.Double center = description.getPoint2D("llMapCenter");
		final JTextField lonField = new JTextField(String.valueOf(center.x), 5);
		final JTextField latField = new JTextField(String.valueOf(center.y), 5);
		final GridSpacingMenu spacingMenu = new GridSpacingMenu();
		spacingMenu.setSelectedItem(description.getInt("llMapGridSpacing"));
		final RainbowColorMenu gridColorMenu = new RainbowColorMenu(description.getColor("llMapGridColor"));
		final OpacitySpinner spinner = new OpacitySpinner(description.getInt("llMapGridOpacity"));
		
		setColumns(new Component[][][] {
			{ {new JLabel("Projection: "), projMenu},
			  {new JLabel("Center Lon: "), lonField, new JLabel(" Lat: "), latField} },
			{ {new JLabel("Grid Spacing: "), spacingMenu},
			  {new JLabel("Grid Color: "), gridColorMenu, new JLabel(" Opacity: "), spinner, new JLabel("%")} } });
		GuiUtilities.reduceMacContainerFonts(this, 3);
		
		projMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				// Skips the DESELECTED event for the old projection, so that one change writes
				// once.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.setString("llMapProjection", projMenu.getSelectedItem().toString());
			}
		});
		ActionListener centerListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A text field fires on Enter. Either field sends both trimmed texts through this
				// one listener, and the parsing is left to setPoint2D.
				description.setPoint2D("llMapCenter", lonField.getText().trim(), latField.getText().trim());
			}
		};
		lonField.addActionListener(centerListener);
		latField.addActionListener(centerListener);
		spacingMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.setInt("llMapGridSpacing", spacingMenu.getSpacing());
			}
		});
		gridColorMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.setColor("llMapGridColor", gridColorMenu.getSelectedColor());
			}
		});
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Each step of the spinner writes the opacity at once.
				description.setInt("llMapGridOpacity", spinner.getIntValue());
			}
		});
	}
}
