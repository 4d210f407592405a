/*
 * A submenu rebuilt from the recent-files manager on each refresh. Each entry shows the file's
 * name, with its full path as the tooltip, and choosing it reopens the file in the dataset window.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;

import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The File menu's submenu of the datasets opened most recently, newest first. Choosing one opens
 * it again.
 */

public class RecentFilesMenu extends GMenu {

	/**
	 * The largest number of entries asked of the manager.
	 */
	static final int NUM_RECENT = 10;

	RecentFilesMenu() {
		super(PanGlobals.MENU_PROPERTIES, "recent-files-menu");
		refresh();
	}

	/** Rebuilt each time the menu opens, since the list changes. */
	public void refresh() {
		removeAll();
		Object[] recent = RecentFiles.getManager().getArray(false, NUM_RECENT);
		for (int i = 0; i < recent.length; i++) {
			// Entries that are not File objects are skipped.
			if (!(recent[i] instanceof File)) continue;
			final File f = (File) recent[i];
			JMenuItem mi = new JMenuItem(f.getName());
			mi.setToolTipText(f.getPath());
			mi.addActionListener(e -> open(f));
			add(mi);
		}
		super.refresh();
	}

	private void open(File f) {
		DnvFrame dnv = DnvFrame.findFrame();
		try { dnv.addDataset(f, true); }
		catch (Exception e) {
			// A failed open is reported, but the dataset window is still shown and raised below.
			JOptionPane.showMessageDialog(getTopLevelAncestor(), "Could not open " + f.getName() + ".\n" + e.toString(),
										  "Open Error", JOptionPane.ERROR_MESSAGE);
		}
		dnv.setVisible(true);
		dnv.toFront();
	}
}
