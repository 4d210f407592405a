/*
 * Base of the plot components. Construction takes the layout from the description, builds a
 * PlotScale, sizes the component to the layout, and registers the plot as listener on both the
 * description and the data. paintComponent updates the scale, fills the data bounds pixel by pixel
 * from the subclass's cellColor, lets the subclass draw its grid, then adds title, scale and drop
 * border. A change to the data or to any description key triggers a repaint, while flush
 * unregisters the plot and nulls its references, after which painting stops.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Base of the plot views: draws the title, the data cells, the colour scale and the subclass's
 *  grid into the regions of the description's PlotLayout, and repaints on every change of the
 *  data or the description.
 */
public abstract class AbstractPlot extends JComponent implements PropertyNames,
	DataListener, PlotListener
{
	private static final Color DROP_COLOR = new Color(0x33, 0x66, 0xff);
	private static final BasicStroke DROP_STROKE = new BasicStroke(4f);

	protected AbstractData data;
	protected PlotDescription description;
	protected PlotLayout layout;
	protected PlotScale scale;
	protected String fontName = "SansSerif";

	private boolean borderDown;

	/** Subclasses call parameterChanged("all") at the end of their constructors. */
	protected AbstractPlot(AbstractData data, PlotDescription description) {
		this.data = data;
		this.description = description;
		layout = description.getLayout();
		scale = new PlotScale(data, description);
		// The size is set from the layout at once, so getImage works before the component is
		// shown.
		setSize(getPreferredSize());
		description.addPlotListener(this);
		data.addDataListener(this);
	}

	public PlotDescription getDescription() { return description; }

	public PlotScale getScale() { return scale; }

	public Dimension getPreferredSize() { return new Dimension(layout.getSize()); }

	/** The whole plot drawn into an image of its size. */
	public BufferedImage getImage() {
		BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		paint(g2);
		g2.dispose();
		return image;
	}

	/** Shows or removes the drop-highlight border. */
	public void toggleBorderDown(boolean b) {
		if (b == borderDown) return;
		borderDown = b;
		repaint();
	}

	public void paintComponent(Graphics graphics) {
		// After flush the description is null, and painting draws nothing.
		if (description == null) return;
		// Drawing goes to a copy of the graphics, which is disposed at the end, so stroke, font
		// and antialiasing do not leak to the caller.
		Graphics2D g2 = (Graphics2D) graphics.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		// The scale is brought up to date before any cell is coloured.
		scale.update();

		Rectangle db = getDataBounds();
		BufferedImage cells = new BufferedImage(db.width, db.height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < db.height; y++) {
			for (int x = 0; x < db.width; x++) {
				Color c = cellColor(x + 0.5, y + 0.5);
				// Each pixel is sampled at its centre. A null colour leaves the ARGB pixel
				// transparent, so the background shows through.
				if (c != null) cells.setRGB(x, y, c.getRGB());
			}
		}
		g2.drawImage(cells, db.x, db.y, null);

		// Antialiasing is turned on only after the cell image is drawn, so it affects just the
		// grid, the text and the scale.
		GraphicUtilities.antialias(g2);
		paintGrid(g2, db);

		g2.setStroke(new BasicStroke(1f));
		g2.setColor(getForeground());
		String title = description.getString("title_text");
		g2.setFont(new Font(fontName, Font.BOLD, layout.getTitleFontHeight()));
		FontMetrics fm = g2.getFontMetrics();
		Rectangle tb = layout.getTitleBounds();
		// The title is centred in its bounds, and the descent is subtracted so descenders stay
		// inside.
		g2.drawString(title, tb.x + (tb.width - fm.stringWidth(title))/2, tb.y + tb.height - fm.getDescent());

		if (showScale()) scale.paint(g2, layout.getScaleBounds(), getForeground(), fontName);

		if (borderDown) {
			g2.setColor(DROP_COLOR);
			g2.setStroke(DROP_STROKE);
			g2.drawRect(2, 2, getWidth() - 4, getHeight() - 4);
		}
		g2.dispose();
	}

	/** Where the data cells go; the layout's core by default. */
	protected Rectangle getDataBounds() { return layout.getCoreBounds(); }

	/** The colour at a point of the data bounds (pixels from its top left), null for none. */
	protected abstract Color cellColor(double x, double y);

	/** Draws grid, axes and overlays over the cells. */
	protected abstract void paintGrid(Graphics2D g2, Rectangle db);

	protected boolean showScale() { return true; }

	/** The core less room for axis labels and captions on the left and below. */
	protected Rectangle getAxesBounds() {
		Rectangle core = layout.getCoreBounds();
		// The margins are 64 px left, 2 top, 32 right and 34 bottom. For example, a 600x400 core
		// at (0,0) gives (64, 2, 504, 364).
		return new Rectangle(core.x + 64, core.y + 2, core.width - 96, core.height - 36);
	}

	/** The index of the cell between edges (increasing or decreasing) that holds v; -1 outside. */
	protected static int findCell(double[] edges, double v) {
		int n = edges.length - 1;
		boolean up = edges[n] > edges[0];
		// Edges may decrease, so the range test and the comparison in the loop both flip with the
		// direction.
		if (up ? (v < edges[0] || v > edges[n]) : (v > edges[0] || v < edges[n])) return -1;
		int lo = 0, hi = n;
		while (hi - lo > 1) {
			int mid = (lo + hi) >>> 1;
			// The loop is a binary search keeping edges[lo] and edges[hi] around v. For example,
			// edges {0,10,20,30} and v 15 give mid 1 (lo = 1), then mid 2 (hi = 2), so the result
			// is 1. A value on an inner edge falls in the cell above it, and v = 30 gives the last
			// cell, 2.
			if ((edges[mid] <= v) == up) lo = mid;
			else hi = mid;
		}
		return lo;
	}

	/** Draws a caption reading bottom to top, centred on y, with its baseline at x. */
	protected void drawVertical(Graphics2D g2, String text, int x, int y) {
		Graphics2D g = (Graphics2D) g2.create();
		g.translate(x, y);
		// Rotating by -90 degrees makes the text read upward.
		g.rotate(-Math.PI/2.);
		drawCentered(g, text, 0, 0);
		g.dispose();
	}

	/** Sets colour and stroke for a line of the given opacity (0-100). When printing with
	 *  opacity as weight, the line is opaque and its width follows the opacity.
	 */
	protected void setLineStyle(Graphics2D g2, Color c, int opacity) {
		if (isPaintingForPrint()) {
			g2.setColor(new Color(c.getRGB()));
			// For example, an opacity of 50 prints a 0.5-wide line, and 0 still prints 0.05 wide.
			g2.setStroke(new BasicStroke(Math.max(0.05f, opacity / 100f)));
		}
		else {
			// Opacity is scaled to alpha by integer division, so 50 gives 127.
			g2.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), opacity*255/100));
			g2.setStroke(new BasicStroke(1f));
		}
	}

	/** Draws text centred on x with its baseline at y. */
	protected void drawCentered(Graphics2D g2, String text, int x, int y) {
		g2.drawString(text, x - g2.getFontMetrics().stringWidth(text)/2, y);
	}

	/** Removes this plot from its data and description and drops the references. */
	public void flush() {
		// The listeners are removed before the references are dropped, because removal needs them.
		if (data != null) data.removeDataListener(this);
		if (description != null) description.removePlotListener(this);
		if (scale != null) scale.flush();
		data = null;
		description = null;
		scale = null;
	}

	public void dataChanged(DataEvent event) {
		if (event == null) return;
		repaint();
	}

	/** Every key of the description redraws the plot. */
	public void plotChanged(PlotEvent event) {
		if (event == null) return;
		// Each event applies its key before the repaint.
		parameterChanged(event.getMessage());
		repaint();
	}

	/** Applies the named parameter, or all of them for "all" or null. */
	protected void parameterChanged(String message) {
		// A null message counts as "all".
		if (message == null) message = "all";
		if (message.equals("background") || message.equals("all")) {
			setBackground(description.getColor("background"));
		}
		if (message.equals("font_master") || message.equals("all")) {
			fontName = description.getString("font_master");
		}
	}

	/** The foreground is the background with its RGB bits inverted, as in ZonalPlot. */
	public void setBackground(Color color) {
		super.setBackground(color);
		// XOR with 0x00FFFFFF flips the RGB bits, so a white background gives black text.
		setForeground(new Color(color.getRGB() ^ 0x00FFFFFF));
	}
}
