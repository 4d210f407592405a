/*
 * Keeps one frame's menus current and provides the frame's progress dialog. Each time the frame is
 * activated, every GMenu in its menu bar is refreshed; other menus are left alone.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.gui.menu.GMenu;
import gov.nasa.giss.gui.progress.ProgressDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Window listener of the program's frames: refreshes the frame's menus when it is activated and
 * owns the frame's progress window.
 */

public class PanWindowAdapter extends WindowAdapter {

	private JFrame frame;
	private ProgressDialog progressWindoid;

	PanWindowAdapter(JFrame frame) {
		this.frame = frame;
	}

	public void windowActivated(WindowEvent e) {
		JMenuBar bar = frame.getJMenuBar();
		// A frame without a menu bar has nothing to refresh.
		if (bar == null) return;
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (bar.getMenu(i) instanceof GMenu) ((GMenu) bar.getMenu(i)).refresh();
		}
	}

	/** The frame's small progress window, made on first use. */
	public ProgressDialog getProgressWindoid() {
		// Built once, then the same dialog is returned on later calls.
		if (progressWindoid == null) progressWindoid = new ProgressDialog(frame);
		return progressWindoid;
	}
}
