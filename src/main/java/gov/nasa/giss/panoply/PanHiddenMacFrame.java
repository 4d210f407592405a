/*
 * Builds a frame that only exists to carry a PanMenuBar.
 */
package gov.nasa.giss.panoply;

import javax.swing.JFrame;

/**
 * On macOS, an empty frame off screen that keeps a menu bar when no other window is open.
 */

public class PanHiddenMacFrame extends JFrame {

	public PanHiddenMacFrame() {
		super("");
		setUndecorated(true);
		setJMenuBar(new PanMenuBar(this));
		// One pixel in size and placed off screen, so the frame is never seen.
		setBounds(-100, -100, 1, 1);
		// Closing is ignored, so the menu bar stays available.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setVisible(true);
	}
}
