/*
 * Holds the colour tables as a single shared list, starting with the PAL presets in a fixed order.
 * Tables added later go through add and notify the list's listeners.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.PALColorTable;

/** The colour tables offered to plots: the PAL presets, then the tables the user loads. */
public class ColorTableList extends AbstractSupportList {

	private static final int[] PRESETS = { PALColorTable.GRAYSCALE, PALColorTable.BLUESCALE,
		PALColorTable.HOTSTREAK, PALColorTable.OLDGLORY, PALColorTable.GAEA,
		PALColorTable.CHRISTMAS, PALColorTable.HOTMETAL };

	private static ColorTableList list = null;

	private ColorTableList() {
		for (int i = 0; i < PRESETS.length; i++) {
			try {
				// No listener exists yet during construction, so these adds notify nobody.
				super.add(PALColorTable.getPreset(PRESETS[i]));
			}
			catch (Exception e) {
				// A preset that fails to load is skipped with a warning, leaving the list shorter.
				System.err.println("WARNING: Unable to create color table preset " + PRESETS[i]);
			}
		}
	}

	/**
	 * Synchronization makes sure one list is built even if two threads call at once.
	 */
	public static synchronized ColorTableList getList() {
		if (list == null) list = new ColorTableList();
		return list;
	}
}
