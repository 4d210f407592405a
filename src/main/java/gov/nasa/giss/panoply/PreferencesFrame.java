/*
 * Builds the single preferences window, with lat-vert and time-lat settings tabs, a menu bar and a
 * window adapter. The window is centred across the main screen, 50 pixels below its top. findFrame
 * creates the frame on its first call and returns the same frame afterwards.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.GuiUtilities;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * The preferences window: one tab per preferences panel. The panels change the preferences at
 * once; the file is written when the window is hidden.
 */
public class PreferencesFrame extends JFrame {

	private static PreferencesFrame frame;

	public static PreferencesFrame findFrame() {
		if (frame == null) frame = new PreferencesFrame();
		return frame;
	}

	private PreferencesFrame() {
		super("Preferences");
		setName("preferences frame");
		setResizable(false);
		setJMenuBar(new PanMenuBar(this));

		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Lat-Vert", new LatvertPrefsPanel());
		tabs.addTab("Time-Lat", new TimelatPrefsPanel());
		getContentPane().add(tabs);

		addWindowListener(new PanWindowAdapter(this));
		pack();
		Rectangle sb = GuiUtilities.getMainScreenBounds();
		// When no screen bounds are available, a fixed spot near the top-left corner is used.
		if (sb == null) setLocation(25, 25);
		else setLocation(sb.x + (sb.width - getWidth()) / 2, sb.y + 50);
	}

	/** Hiding the window, by Close or its close box, writes the preferences file. */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Every hide writes the file, even when the window was already hidden.
		if (!visible) AbstractPrefsPanel.prefs.savePrefs();
	}
}
