/*
 * A combo box that lists the two offered map projections by name, optionally preselected from the
 * stored llMapProjection setting.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.map.proj.EquirectangularProjection;
import gov.nasa.giss.map.proj.PutninsP5;

import javax.swing.JComboBox;

/** A menu of the names of the map projections offered. */
public class ProjectionMenu extends JComboBox {
	
	/**
	 * The order here is the order in the menu; the first name is selected until something else is.
	 */
	private static final String[] NAMES =
		{ EquirectangularProjection.PROJECTION_NAME, PutninsP5.PROJECTION_NAME };
	
	/** With useLast the projection of the preferences is selected. Plots and the overlays
	 *  browser offer the same projections, so forPlot changes nothing.
	 */
	public ProjectionMenu(boolean useLast, boolean forPlot) {
		super(NAMES);
		if (useLast) setSelectionByName(PanPreferences.getPrefs().getString("llMapProjection"));
	}
	
	/** Selects the projection of that name; an unknown name leaves the selection. */
	public void setSelectionByName(String name) {
		for (int i = 0; i < getItemCount(); i++) {
			// Compares with equals, so a null name selects nothing; if names repeated, the last
			// match would win.
			if (getItemAt(i).equals(name)) setSelectedIndex(i);
		}
	}
}
