/*
 * Carries out Save through the paired Save As action. It writes again to that action's last file,
 * or runs the action's dialog when nothing has been saved yet.
 */
package gov.nasa.giss.panoply;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Saves the frame's picture again to the file and format of its last Save As, or asks through
 * Save As when there is none.
 */
public class SaveImageAction extends AbstractAction {

	private SaveImageAsAction saveAs;

	public SaveImageAction(DisplayFrame frame, SaveImageAsAction saveAs) {
		this.saveAs = saveAs;
	}

	public void actionPerformed(ActionEvent e) {
		File f = saveAs.getLastFile();
		if (f == null) saveAs.actionPerformed(e);
		else saveAs.save(f);
	}
}
