/*
 * Builds the Colors tab and keeps it in step with the plot's PlotDescription. Each control starts
 * from the description's current value and writes its key back when the user changes it. Menu
 * listeners act only on the newly selected item, and only while parentIsVisibleWindow() is true;
 * the Flip box writes on every toggle. The table menu is the one control kept in a field, so that
 * setColorTable can move it from outside and flush can release it.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.color.RainbowColorMenu;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/** The Colors tab: colour table and its direction, background and invalids colours, and the
 *  shape of the outlier boxes at the ends of the scale bar.
 */
public class ColorsControls extends AbstractControlsPanel implements PropertyNames {
	
	/** The shapes PlotScale draws for the outlier colours. */
	private static final String[] OUTLIER_SHAPES = {"Triangle", "Rectangle", "None"};
	
	/**
	 * Kept past the constructor for setColorTable and flush.
	 */
	private ColorTableMenu tableMenu;
	
	public ColorsControls(AbstractPlot plot, AbstractData data) {
		super(plot, data);
		setName("colors-controls");
		
		tableMenu = new ColorTableMenu(true);
		tableMenu.setSelectedItem(description.get("colorbar"));
		final JCheckBox flipBox = new JCheckBox("Flip", description.getBoolean("colorbarFlip"));
		final RainbowColorMenu bgMenu = new RainbowColorMenu(description.getColor("background"));
		final RainbowColorMenu invalidsMenu = new RainbowColorMenu(description.getColor("invalids"));
		final JComboBox shapeMenu = new JComboBox(OUTLIER_SHAPES);
		// This combo box is not editable, so a stored shape that is not one of OUTLIER_SHAPES
		// leaves the first entry, Triangle, selected.
		shapeMenu.setSelectedItem(description.getString("scale_outlier_shape"));
		
		setColumns(new Component[][][] {
			{ {new JLabel("Color Table: "), tableMenu, flipBox},
			  {new JLabel("Outliers: "), shapeMenu} },
			{ {new JLabel("Background: "), bgMenu},
			  {new JLabel("Invalids: "), invalidsMenu} } });
		GuiUtilities.reduceMacContainerFonts(this, 3);
		
		// The listeners are added only after every control holds its starting value, so setting
		// those values writes nothing back to the description.
		tableMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				// A selection change also fires DESELECTED for the old item; acting on SELECTED
				// alone writes the description once per change.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.set("colorbar", tableMenu.getSelectedItem());
			}
		});
		flipBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A check box fires for both ticking and clearing, so every toggle is written.
				description.setBoolean("colorbarFlip", flipBox.isSelected());
			}
		});
		bgMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.setColor("background", bgMenu.getSelectedColor());
			}
		});
		invalidsMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.setColor("invalids", invalidsMenu.getSelectedColor());
			}
		});
		shapeMenu.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (!parentIsVisibleWindow()) return;
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				description.setString("scale_outlier_shape", shapeMenu.getSelectedItem().toString());
			}
		});
	}
	
	/** Selects a table, e.g. one just loaded, in the menu and in the plot. */
	public void setColorTable(AbstractColorTable table) {
		tableMenu.setSelectedItem(table);
		// Written here as well, because the menu's listener returns early while
		// parentIsVisibleWindow() is false.
		description.set("colorbar", table);
	}
	
	public void flush() {
		super.flush();
		tableMenu.flush();
	}
}
