/*
 * Small static helpers that switch on antialiasing and draw rectangles and text at float
 * coordinates on a Graphics2D.
 */
package gov.nasa.giss.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/** Small drawing helpers shared by the plots and panels.
 */
public class GraphicUtilities {

	public static void antialias (Graphics2D g2) {
		// Shapes and text take separate hints; setting only the first would leave text jagged.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	public static void fillRect (Graphics2D g2, float x, float y, float w, float h) {
		// Float shapes keep sub-pixel positions that the int fillRect and drawRect would round.
		g2.fill(new Rectangle2D.Float(x, y, w, h));
	}

	public static void drawRect (Graphics2D g2, float x, float y, float w, float h) {
		g2.draw(new Rectangle2D.Float(x, y, w, h));
	}

	/** Draws the text with its baseline at (x, y). */
	public static void drawString (Graphics2D g2, String s, float x, float y) {
		g2.drawString(s, x, y);
	}
}
