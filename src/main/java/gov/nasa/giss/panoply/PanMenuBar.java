/*
 * Builds the menu bar for a given window. Every window gets File, Edit and Window. A PlotFrame
 * also gets the plot menu and the lon-lat type menu, placed before the Window menu. The items are
 * built from the keys in MENU_PROPERTIES, and the plot menu's actions are left null, to be bound
 * by PlotFrame.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;
import gov.nasa.giss.gui.menu.GMenuBar;

import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

/**
 * The menu bar of every window: File, Edit and Window, and for plot windows the plot menu and
 * the lon-lat type menu between them.
 */

public class PanMenuBar extends GMenuBar {

	/** The values of the description key llPlotType, and the names and texts of the lon-lat type items. */
	public static final String[] LONLAT_TYPES = {"Global", "Regional", "Zonal"};

	public PanMenuBar(Window frame) {
		add(new FileMenu(frame));
		add(new EditMenu());
		// Only plot windows get the two plot menus.
		if (frame instanceof PlotFrame) {
			add(makePlotMenu());
			add(makeLonlatTypeMenu());
		}
		add(new WindowMenu(frame));
	}

	private GMenu makePlotMenu() {
		GMenu menu = new GMenu(PanGlobals.MENU_PROPERTIES, "plot-menu");
		// PlotFrame binds these items and finds the first three again by their text.
		menu.add(menu.makeCheckBoxItemFromProperties("show-plot", null));
		menu.add(menu.makeCheckBoxItemFromProperties("show-array-1", null));
		menu.add(menu.makeCheckBoxItemFromProperties("show-array-2", null));
		menu.addSeparator();
		String[] names = {"show-array-controls", "show-scale-controls", "show-colors-controls",
						  "show-grid-controls", "show-caption-controls"};
		// These items are given no action here.
		for (int i = 0; i < names.length; i++) menu.add(menu.makeItemFromProperties(names[i], null));
		return menu;
	}

	/** The items carry no action here; the plot's controls bind them to its llPlotType. */
	private GMenu makeLonlatTypeMenu() {
		GMenu menu = new GMenu(PanGlobals.MENU_PROPERTIES, "lonlat_type_menu");
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < LONLAT_TYPES.length; i++) {
			// The ButtonGroup allows only one of the three types to be selected at a time.
			JRadioButtonMenuItem mi = menu.makeCheckBoxItem(LONLAT_TYPES[i], null);
			// Each item's name is its llPlotType value, so code can find the item for the current
			// type by that name.
			mi.setName(LONLAT_TYPES[i]);
			group.add(mi);
			menu.add(mi);
		}
		return menu;
	}
}
