/*
 * Shows the About window, one shared instance built on first use. It lists the program and Java
 * versions and a status line. While status reads "Starting…" the window serves as the splash.
 * setLaunched(true) blanks the status line, and from then on reveal simply brings the window
 * forward.
 */
package gov.nasa.giss.panoply;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * The About window. At start-up it doubles as the splash window until setLaunched(true).
 */

public class PanAboutFrame extends JFrame {

	public static final String VERSION = "1.0";

	/**
	 * Created on the first call to find and then reused.
	 */
	private static PanAboutFrame frame;

	private JLabel status;

	public static PanAboutFrame find() {
		if (frame == null) frame = new PanAboutFrame();
		return frame;
	}

	/** Shows and raises the About window. */
	public static void reveal() {
		PanAboutFrame f = find();
		// Restores the window if it is iconified, before it is shown and raised.
		f.setState(Frame.NORMAL);
		f.setVisible(true);
		f.toFront();
	}

	private PanAboutFrame() {
		super("About");
		setName("about frame");
		setResizable(false);
		JLabel version = new JLabel("Version " + VERSION, SwingConstants.CENTER);
		version.setFont(version.getFont().deriveFont(Font.BOLD, 18f));
		// The version of the Java runtime this program is running on.
		JLabel java = new JLabel("Java " + System.getProperty("java.version"), SwingConstants.CENTER);
		status = new JLabel("Starting\u2026", SwingConstants.CENTER);
		getContentPane().add(version, BorderLayout.NORTH);
		getContentPane().add(java, BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		version.setBorder(BorderFactory.createEmptyBorder(20, 40, 10, 40));
		status.setBorder(BorderFactory.createEmptyBorder(10, 40, 20, 40));
		pack();
		// A null argument centres the window on the screen.
		setLocationRelativeTo(null);
	}

	/** After launch the window is the About window, no longer the splash. */
	public void setLaunched(boolean launched) {
		// A single space rather than empty text keeps the label's line height, so the window's
		// layout does not change size.
		status.setText(launched ? " " : "Starting\u2026");
	}
}
