/*
 * Registers desktop handlers for About, Preferences, Quit and opening files. It also creates the
 * hidden frame that keeps the menu bar.
 */
package gov.nasa.giss.panoply;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;

/**
 * On macOS, the application menu's About, Preferences and Quit, opened files, and the menu bar
 * kept when no window is open.
 */

public class PanMacApplication {

	public PanMacApplication() {
		Desktop desktop = Desktop.getDesktop();
		desktop.setAboutHandler(e -> PanAboutFrame.reveal());
		desktop.setPreferencesHandler(e -> {
			PreferencesFrame f = PreferencesFrame.findFrame();
			// The preferences window is restored if iconified, then shown and raised, in the same
			// way PanAboutFrame.reveal does it.
			f.setState(Frame.NORMAL);
			f.setVisible(true);
			f.toFront();
		});
		desktop.setQuitHandler((e, response) -> Panoply.quit());
		desktop.setOpenFileHandler(e -> {
			for (File f : e.getFiles()) {
				// A file that fails to open is skipped with a warning, and the rest are still
				// opened.
				try { DnvFrame.findFrame().addDataset(f, true); }
				catch (Exception ex) { System.err.println("WARNING: Skipping '" + f.getName() + "'. " + ex.toString()); }
			}
			DnvFrame.findFrame().setVisible(true);
		});
		// The hidden frame shows itself as soon as it is constructed, so it needs no reference
		// kept.
		new PanHiddenMacFrame();
	}
}
