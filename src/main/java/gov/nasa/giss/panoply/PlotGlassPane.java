/*
 * Paints a transparent overlay above a plot, showing one of three kinds of content chosen by a
 * ContentType token: nothing, a multi-line text box anchored at a point, or a dashed,
 * half-transparent selection rectangle. Callers store the point, rectangle, text and content type
 * through setters and then repaint. paintComponent dispatches on the token by identity. The text
 * box is placed beside the cursor and kept inside the width of the top-level frame. Its font and
 * metrics are computed on the first text paint and then cached.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;

/** A PlotGlassPane object is a transparent component that draws
 *  transient content, such as a text box or a drag frame, on top of a plot.
 */
public class PlotGlassPane extends JComponent {

    /**
     * The three tokens carry no state; they are told apart only by reference.
     */
    public static final ContentType NO_CONTENT = new ContentType();
    public static final ContentType TEXT_BOX = new ContentType();
    public static final ContentType DRAG_FRAME = new ContentType();
 
    private static final Color DATA_FRAME_COLOR = Color.BLACK;
    private static final Color DRAG_FRAME_COLOR = Color.BLACK;
    private static final Color DATA_BG_COLOR = new Color(0xff, 0xff, 0xdd);
    private static final Color DRAG_BG_COLOR = Color.WHITE;

    private static final BasicStroke DATA_STROKE = new BasicStroke(1.0f);
    /**
     * A dash pattern of 3 units drawn, then 2 units skipped.
     */
    private static final BasicStroke DRAG_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 3.0f, 2.0f, 3.0f, 2.0f }, 0.0f);

    /**
     * Draws over the plot at half opacity, so the white fill lightens the selection without hiding
     * it.
     */
    private static final AlphaComposite DRAG_ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

    /** The rectangle spanned by a selection drag operation. */
    private Rectangle rectangle;

    private Point point;

    private String text;

    /**
     * Set on the first text paint and never recomputed, so later font changes do not affect the
     * box.
     */
    private FontMetrics fm;

    private int lineHeight;
    private int lineAscent;

    /**
     * Starts as NO_CONTENT, so nothing is painted until a type is set.
     */
    private Object contentType = NO_CONTENT;


    public PlotGlassPane() {
	super();
	// Non-opaque so the plot underneath stays visible wherever the pane paints nothing.
	setOpaque(false);
    }


    /**
     * These setters only store values and never repaint, so the caller must request a repaint.
     */
    public void setContentType(ContentType contentType) { this.contentType = contentType; }
    public void setPoint(Point point) { this.point = point; }
    public void setRectangle(Rectangle rectangle) { this.rectangle = rectangle; }
    public void setText(String text) { this.text = text; }

    public void paintComponent(Graphics g) {
	if (contentType == NO_CONTENT) { return; }

	if (contentType == TEXT_BOX) { paintText(g); }
	else if (contentType == DRAG_FRAME) { paintDrag(g); }
    }


    private void paintDrag(Graphics g) {

	// A zero width or height draws nothing.
	if (rectangle.width == 0  ||  rectangle.height == 0) { return; }

	// Works on a copy of the Graphics, so the stroke, composite and color changes do not leak to
	// the caller.
	Graphics2D g2 = (Graphics2D) g.create();
	GraphicUtilities.antialias(g2);

	g2.setColor(DRAG_FRAME_COLOR);
	g2.setStroke(DATA_STROKE);
	// A solid cross marks the rectangle's origin corner before the stroke switches to dashed.
	g2.drawLine(rectangle.x - 2, rectangle.y, rectangle.x + 2, rectangle.y);
	g2.drawLine(rectangle.x, rectangle.y - 2, rectangle.x, rectangle.y + 2);
	g2.setStroke(DRAG_STROKE);
	GraphicUtilities.drawRect(g2, rectangle.x, rectangle.y, rectangle.width, rectangle.height);

	g2.setComposite(DRAG_ALPHA);
	g2.setColor(DRAG_BG_COLOR);
	GraphicUtilities.fillRect(g2, rectangle.x, rectangle.y, rectangle.width, rectangle.height);

	g2.dispose();
    }


    private void paintText(Graphics g) {

	if (point == null  || text == null) { return; }

	Graphics2D g2 = (Graphics2D) g.create();
	GraphicUtilities.antialias(g2);

	if (fm == null) {
	    // Shrinks the font by 2 points but not below 9. Size 12 becomes 10, and size 10 becomes 9.
	    setFont(getFont().deriveFont((float)(Math.max(9, getFont().getSize() - 2))));
	    fm = getFontMetrics(getFont());
	    lineHeight = fm.getHeight();
	    lineAscent = fm.getAscent();
	}

	// StringTokenizer skips empty tokens, so "a\n\nb" gives two lines and blank lines vanish.
	StringTokenizer strings = new StringTokenizer(text.toString(), "\n");
	int nLines = strings.countTokens();
	String[] line = new String[nLines];
	for (int i = 0; i < nLines; i++) { line[i] = strings.nextToken(); }

	int dx = 0;

	for (int i = 0; i < nLines; i++) { dx = Math.max(dx, fm.stringWidth(line[i])); }

	// Adds 5 px of padding on each side, matching the 5 px text inset applied later.
	dx += 10;

	int x = point.x;
	int y = point.y;

//	Sort out text box placement, depending on cursor placement.

	// Put a small cross under the cursor to show that the text box is anchored there.
	g2.setColor(DATA_FRAME_COLOR);
	g2.setStroke(DATA_STROKE);
	g2.drawLine(x - 2, y, x + 2, y);
	g2.drawLine(x, y - 2, x, y + 2);

	// The usable width is the enclosing frame's width minus 40. This cast requires the top-level
	// ancestor to be a JFrame.
	int plotWidth = ((JFrame) getTopLevelAncestor()).getWidth() - 40;
	// Example with plotWidth 200 and dx 150: a cursor at x 90 is in the left half, so x becomes
	// 92. Since 92 + 150 exceeds 180, x shifts back by 62 to 30.
	if (x < plotWidth/2) {
	    // Cursor in the left half: box goes to the right, else to the left.
	    x += 2;
	    if (x + dx > plotWidth - 20) { x -= (x + dx) - (plotWidth - 20); }
	}
	else {
	    x -= 2 + dx;
	    // Clamps the left edge to 20, as x += 20 - x sets x to exactly 20.
	    if (x < 20) { x += 20 - x; }
	}

	y += 5;    // Text box nominally starts below-ish cursor.

	// Example: 3 lines at lineHeight 15 give a box 49 px tall.
	int dy = nLines*lineHeight + 4;

	g2.setColor(DATA_BG_COLOR);
	GraphicUtilities.fillRect(g2, x, y, dx, dy);

	g2.setColor(DATA_FRAME_COLOR);
	g2.setStroke(DATA_STROKE);
	GraphicUtilities.drawRect(g2, x, y, dx, dy);

	x += 5;
	// The first baseline sits 2 px below the box top plus the font ascent.
	y += 2 + lineAscent;
	for (int i = 0; i < nLines; i++) {
	    g2.drawString(line[i], x, y);
	    y += lineHeight;
	}

	g2.dispose();
    }


    static class ContentType {}
}
