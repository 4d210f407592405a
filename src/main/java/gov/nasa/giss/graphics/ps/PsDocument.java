/*
 * Writes one PostScript page to a file: createGraphics starts the document once and hands out
 * child graphics, getSize reports the page in points, and close finishes the document.
 */
package gov.nasa.giss.graphics.ps;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;

/** A one-page PostScript document written to a file. The page is US Letter (612 x 792 points);
 *  createGraphics chooses the orientation, and close() finishes the page and the file.
 */
public class PsDocument {

	private static final int PAGE_SHORT = 612, PAGE_LONG = 792;

	private OutputStream out;
	private PSDocumentGraphics2D doc;
	/**
	 * Portrait until a page is started, so getSize before createGraphics reports 612 x 792.
	 */
	private Dimension size = new Dimension(PAGE_SHORT, PAGE_LONG);

	public PsDocument (File file) throws IOException {
		out = new BufferedOutputStream(new FileOutputStream(file));
	}

	/** Starts the page, in landscape orientation when asked, and returns a graphics for it.
	 *  Disposing that graphics does not end the document. */
	public Graphics2D createGraphics (boolean landscape) {
		// Only the first call sets the orientation; later calls ignore landscape and return
		// another child graphics on the same page.
		if (doc == null) {
			size = landscape ? new Dimension(PAGE_LONG, PAGE_SHORT) : new Dimension(PAGE_SHORT, PAGE_LONG);
			doc = new PSDocumentGraphics2D(true);
			doc.setGraphicContext(new GraphicContext());
			// The IOException is rethrown unchecked because this method declares none.
			try { doc.setupDocument(out, size.width, size.height); }
			catch (IOException exc) { throw new UncheckedIOException(exc); }
		}
		return (Graphics2D) doc.create();
	}

	/** Page size in points, in the orientation chosen. */
	public Dimension getSize () {
		return new Dimension(size);
	}

	/** Finishes the document and closes the file. */
	public void close () throws IOException {
		try {
			// A document never started still gets an empty portrait page so finish() has a
			// document to end; the stream closes even if finishing fails.
			if (doc == null) { createGraphics(false).dispose(); }
			doc.finish();
		} finally {
			out.close();
		}
	}
}
