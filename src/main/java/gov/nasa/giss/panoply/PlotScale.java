/*
 * Converts data values into colours and draws one plot's colour bar. update() copies the range,
 * the ordered colours, the outlier colours and the invalids colour into fields, and getColor and
 * paint then read only those fields. So update runs before them, and a later change to the
 * description shows only after the next update. paint places the bar, the optional outlier shapes
 * at both ends, the ticks with their labels and a centred caption in fixed pixel rows. flush drops
 * the data and description references.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

/** The colour scale of a plot: maps values to the colour table's colours and draws the colour
 *  bar with its outlier shapes, labels and caption.
 */
public class PlotScale implements PropertyNames {

	/**
	 * Pixel height of the bar; also the width of each outlier shape.
	 */
	private static final int BAR_HEIGHT = 14;
	/**
	 * Point sizes of the label and caption fonts, also used as their line heights in the layout.
	 */
	private static final int LABEL_FHGT = 11;
	private static final int CAPTION_FHGT = 12;

	private AbstractData data;
	private PlotDescription description;

	/**
	 * The format string the cached formatter was built from; null before first use.
	 */
	private String format;
	private PrintfFormat formatter;

	// Set by update() at the start of each paint, so the per-cell lookup needs no locks.
	private double minimum, maximum;
	private Color[] colors = new Color[0];
	private Color lowColor, highColor, invalidsColor;

	public PlotScale(AbstractData data, PlotDescription description) {
		this.data = data;
		this.description = description;
	}

	/** The formatter of the description's scaleFormat, rebuilt when that changes. */
	public PrintfFormat getFormatter() {
		String fmt = description.getString("scaleFormat");
		if (!fmt.equals(format)) {
			formatter = new PrintfFormat(fmt);
			// Recorded only after the formatter is built, so a constructor that throws leaves the
			// old pair in place.
			format = fmt;
		}
		return formatter;
	}

	/** The data's own caption, or the user's one when scale_caption_isdefault is off. */
	public String getCaption() {
		if (description.getBoolean("scale_caption_isdefault")) return data.getScaleCaption();
		return description.getString("scale_caption_text");
	}

	/** Reads the range and colours from the description and the data; called before each paint. */
	public void update() {
		if (description.getBoolean("autoFitScale")) {
			minimum = data.getMinimum();
			maximum = data.getMaximum();
		}
		else {
			// Manual range: x holds the minimum and y the maximum.
			minimum = description.getPoint2D("scale_extrema").x;
			maximum = description.getPoint2D("scale_extrema").y;
		}
		AbstractColorTable table = (AbstractColorTable) description.get("colorbar");
		boolean flip = description.getBoolean("colorbarFlip");
		int n = table.getColorCount();
		colors = new Color[n];
		// Flipping reverses the order: with 4 colours, table colour 0 goes to slot 3.
		for (int i = 0; i < n; i++) colors[flip ? n-1-i : i] = table.getColorAt(i);
		// The outlier colours swap too, so each end's colour keeps matching the flipped bar.
		lowColor = flip ? table.getMaxOutlierColor() : table.getMinOutlierColor();
		highColor = flip ? table.getMinOutlierColor() : table.getMaxOutlierColor();
		invalidsColor = description.getColor("invalids");
	}

	/** The colour of a value: NaN gives the invalids colour, values outside the range the
	 *  outlier colours. A zero range puts every valid value in the middle colour.
	 */
	public Color getColor(double value) {
		if (Double.isNaN(value)) return invalidsColor;
		// Example: range 0 to 10 with 8 colours; value 2.5 gives f 0.25 and colour 2, and value 10
		// gives f 1, whose index 8 is clamped to 7.
		double f = (maximum == minimum) ? 0.5 : (value - minimum) / (maximum - minimum);
		if (f < 0.) return lowColor;
		if (f > 1.) return highColor;
		return colors[Math.min(colors.length - 1, (int)(f * colors.length))];
	}

	/** Draws the colour bar, tick labels and caption into the bounds. */
	public void paint(Graphics2D g2, Rectangle r, Color foreground, String fontName) {
		int n = colors.length;
		int outW = BAR_HEIGHT;
		// The bar is inset by one shape width plus a 2-pixel gap on each side, so room is kept for
		// the shapes even when they are not drawn.
		int x0 = r.x + outW + 2, barW = r.width - 2*(outW + 2), y0 = r.y + 2;
		for (int i = 0; i < n; i++) {
			// Both edges come from the same formula, so neighbouring swatches meet without gaps;
			// barW 100 and n 3 give 0-33, 33-66 and 66-100.
			int xa = x0 + barW * i / n, xb = x0 + barW * (i+1) / n;
			g2.setColor(colors[i]);
			g2.fillRect(xa, y0, xb - xa, BAR_HEIGHT);
		}
		g2.setColor(foreground);
		g2.drawRect(x0, y0, barW, BAR_HEIGHT);

		String shape = description.getString("scale_outlier_shape");
		// A name starting with "none", in any case, hides the shapes; "tri" gives triangles, and
		// any other name gives rectangles.
		if (shape != null && !shape.toLowerCase().startsWith("none")) {
			Polygon low, high;
			int ym = y0 + BAR_HEIGHT/2, yb = y0 + BAR_HEIGHT;
			if (shape.toLowerCase().startsWith("tri")) {
				// Triangles point outward from the ends of the bar, with the tip at mid-height.
				low = new Polygon(new int[] {x0-2, x0-2, x0-2-outW}, new int[] {y0, yb, ym}, 3);
				high = new Polygon(new int[] {x0+barW+2, x0+barW+2, x0+barW+2+outW}, new int[] {y0, yb, ym}, 3);
			}
			else {
				low = new Polygon(new int[] {x0-2-outW, x0-2, x0-2, x0-2-outW}, new int[] {y0, y0, yb, yb}, 4);
				high = new Polygon(new int[] {x0+barW+2, x0+barW+2+outW, x0+barW+2+outW, x0+barW+2}, new int[] {y0, y0, yb, yb}, 4);
			}
			g2.setColor(lowColor);
			g2.fillPolygon(low);
			g2.setColor(highColor);
			g2.fillPolygon(high);
			g2.setColor(foreground);
			// Outlines are drawn after the fills so the fills do not cover them.
			g2.drawPolygon(low);
			g2.drawPolygon(high);
		}

		// Each is at least 1, so the tick spacing below never divides by zero.
		int majorDiv = Math.max(1, description.getInt("scaleDivisions"));
		int minorDiv = Math.max(1, description.getInt("scaleSubdivisions"));
		// Every minorDiv-th step is a long, labelled tick. Example: 4 major and 2 minor give 8
		// steps, with labels at k 0, 2, 4, 6 and 8.
		int divisions = majorDiv * minorDiv;
		g2.setFont(new Font(fontName, Font.PLAIN, LABEL_FHGT));
		FontMetrics fm = g2.getFontMetrics();
		int yTick = y0 + BAR_HEIGHT;
		for (int k = 0; k <= divisions; k++) {
			int x = x0 + barW * k / divisions;
			if (k % minorDiv == 0) {
				g2.drawLine(x, yTick, x, yTick + 4);
				// Labels are evenly spaced values from minimum to maximum, formatted by the scale
				// format.
				String text = getFormatter().sprintf(minimum + (maximum - minimum) * k / divisions);
				g2.drawString(text, x - fm.stringWidth(text)/2, yTick + 4 + LABEL_FHGT);
			}
			else g2.drawLine(x, yTick, x, yTick + 2);
		}

		String caption = getCaption();
		g2.setFont(new Font(fontName, Font.PLAIN, CAPTION_FHGT));
		fm = g2.getFontMetrics();
		// Centred across the whole bounds, on the line below the labels.
		g2.drawString(caption, r.x + (r.width - fm.stringWidth(caption))/2, yTick + 4 + LABEL_FHGT + 3 + CAPTION_FHGT);
	}

	public void flush() {
		data = null;
		description = null;
	}
}
