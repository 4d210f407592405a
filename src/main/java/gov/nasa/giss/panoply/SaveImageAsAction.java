/*
 * Runs a save dialog seeded with a suggested name and format, then hands the chosen file to write.
 * write picks the output by the file's extension: PDF and PostScript through the frame's own paint
 * methods, anything else as PNG. On success it records the file and the format, so SaveImageAction
 * and later dialogs reuse them.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.ps.PsDocument;
import gov.nasa.giss.gui.GuiUtilities;
import gov.nasa.giss.gui.filechooser.SaveFileChooser;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Asks for a file and saves the frame's picture in it as PNG, PDF or PostScript, chosen by the
 * file name's extension.
 */
public class SaveImageAsAction extends AbstractAction {

	/**
	 * Parallel arrays: index i pairs an extension with its description, and index 0 is the
	 * default.
	 */
	private static final String[] EXTENSIONS = {"png", "pdf", "ps"};
	private static final String[] DESCRIPTIONS = {"PNG Image", "PDF Document", "PostScript File"};

	private DisplayFrame frame;
	private String fname, fext;
	/** The file last saved, which Save writes again; null before any save and after setFext(null). */
	private File lastFile;

	public SaveImageAsAction(DisplayFrame frame) {
		this.frame = frame;
	}

	/** Suggested file name; the frame's title when none is set. */
	public void setFname(String fname) {
		this.fname = fname;
	}

	/** Suggested format by its extension; null resets to PNG and makes Save ask again. */
	public void setFext(String fext) {
		this.fext = fext;
		if (fext == null) lastFile = null;
	}

	File getLastFile() {
		return lastFile;
	}

	public void actionPerformed(ActionEvent e) {
		SaveFileChooser fc = new SaveFileChooser(fname != null ? fname : frame.getTitle());
		for (int i = 0; i < EXTENSIONS.length; i++) fc.addExtension(EXTENSIONS[i], DESCRIPTIONS[i]);
		fc.setExtension(fext != null ? fext : EXTENSIONS[0]);
		// Cancelling the dialog saves nothing.
		if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return;
		save(fc.getSelectedFile());
	}

	/** Writes the picture to f, reporting a failure to the user. */
	void save(File f) {
		try {
			write(f);
		}
		catch (Exception exc) {
			// Failures become a file-error message instead of reaching the caller, and lastFile
			// stays as it was.
			GuiUtilities.showFileError(frame, f.getName(), exc.toString());
		}
	}

	void write(File f) throws Exception {
		String name = f.getName().toLowerCase();
		// A name without a dot gives the whole name here, which falls to the PNG branch; "Map.PDF"
		// gives "pdf".
		String ext = name.substring(name.lastIndexOf('.') + 1);
		if (ext.equals("pdf")) {
			// Letter paper turned to landscape.
			Document doc = new Document(PageSize.LETTER.rotate());
			PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(f));
			doc.open();
			try {
				frame.paintComponentPdf(writer, doc);
			}
			finally {
				// Closed even when painting fails.
				doc.close();
			}
		}
		else if (ext.equals("ps")) {
			PsDocument doc = new PsDocument(f);
			try {
				frame.paintComponentPs(doc);
			}
			finally {
				doc.close();
			}
		}
		else {
			// Any other extension is written as PNG and remembered as png.
			ext = "png";
			// ImageIO.write returns false when no writer handles the format; that is turned into
			// an error.
			if (!ImageIO.write(frame.getImage(), ext, f)) throw new IOException("No PNG writer");
		}
		// Reached only after a write succeeds.
		lastFile = f;
		fext = ext;
	}
}
