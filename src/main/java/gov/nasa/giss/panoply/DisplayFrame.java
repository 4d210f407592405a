/*
 * Declares the three outputs a subclass window must draw its picture to, a raster image, a PDF
 * page and a PostScript page, so that the picture can be saved in each format.
 */
package gov.nasa.giss.panoply;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

import gov.nasa.giss.graphics.ps.PsDocument;

import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * A window whose picture can be saved as an image, a PDF or a PostScript file.
 */

public abstract class DisplayFrame extends JFrame {

	public DisplayFrame(String title) {
		super(title);
	}

	/** The picture as a raster image. */
	public abstract BufferedImage getImage();

	/** Draws the picture on the page of an open PDF document. */
	public abstract void paintComponentPdf(PdfWriter writer, Document doc);

	/** Draws the picture on a page of a PostScript document. */
	public abstract void paintComponentPs(PsDocument doc);
}
