/*
 * Paints a lon-lat field either as a projected map or by handing it to a child ZonalPlot.
 * parameterChanged reads the plot type and drops the cached projection and mask whenever a key
 * they depend on changes. paintComponent fixes the projection in current before the superclass
 * paints. cellColor then colours each pixel by inverting it to a grid cell, and paintGrid draws
 * the overlay, the grid and the border through that same projection. resampleMask is static and is
 * also used by OverlayPanel.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.EquirectangularProjection;
import gov.nasa.giss.map.proj.PutninsP5;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/** A lon-lat plot: a Global map in the chosen projection, a Regional lon-lat box, or the zonal
 *  mean drawn by a ZonalPlot (llPlotType "Global", "Regional" or "Zonal").
 */
public class LonlatPlot extends AbstractPlot {

	/**
	 * Kept separately from the superclass's data so flush can unregister the zonal plot from it
	 * and then drop it.
	 */
	private LonlatData lldata;
	private ZonalPlot zonalPlot;
	private String llPlotType;

	/**
	 * projection is the cached projection and is null until it is rebuilt. current is the
	 * projection captured at the start of a paint, which cellColor, paintGrid and tracePoints all
	 * read.
	 */
	private AbstractProjection projection, current;
	/**
	 * The overlay mask drawn into an ARGB image. It is reset to null by any llMapOverlay key
	 * change, because its colour and invert state are baked in.
	 */
	private BufferedImage mask;

	public LonlatPlot(LonlatData data, PlotDescription description) {
		super(data, description);
		lldata = data;
		// The zonal plot shares this plot's colour scale and follows the same data. It fills the
		// core-plus area and is shown only for the "Zonal" type.
		zonalPlot = new ZonalPlot(data, description, scale);
		data.addDataListener(zonalPlot);
		zonalPlot.setBounds(layout.getCorePlusBounds());
		add(zonalPlot);
		// Runs the "all" branch once, so llPlotType is read and both caches start empty.
		parameterChanged("all");
	}

	protected void parameterChanged(String message) {
		super.parameterChanged(message);
		// A null message is treated as a change to every key.
		if (message == null) message = "all";
		if (message.equals("llPlotType") || message.equals("all")) {
			llPlotType = description.getString("llPlotType");
			zonalPlot.setVisible(isZonal());
		}
		if (message.equals("all") || message.equals("llPlotType") || message.equals("llMapProjection")
			|| message.equals("llMapCenter") || message.equals("llRegional_size")) {
			// The projection is only cleared here. getProjection builds it again on next use.
			projection = null;
		}
		// startsWith covers overlay, colour, opacity and invert. All of these change the mask
		// image or how it is drawn.
		if (message.equals("all") || message.startsWith("llMapOverlay")) mask = null;
	}

	private boolean isZonal() { return "Zonal".equals(llPlotType); }

	/** The projection of the map in the core bounds, built when a key it depends on changed. */
	private AbstractProjection getProjection() {
		AbstractProjection p = projection;
		if (p != null) return p;
		Rectangle core = layout.getCoreBounds();
		if ("Regional".equals(llPlotType)) {
			Point2D.Double size = description.getPoint2D("llRegional_size");
			// Regional maps always use the equirectangular projection, built from the
			// llRegional_size point. The llMapProjection setting is ignored for them.
			p = new EquirectangularProjection(core.width, core.height, 0, 0, size.x, size.y);
		}
		else if (PutninsP5.PROJECTION_NAME.equals(description.getString("llMapProjection"))) {
			p = new PutninsP5(core.width, core.height);
		}
		else p = new EquirectangularProjection(core.width, core.height, 0, 0);
		// The centre from llMapCenter applies to all three kinds of projection.
		Point2D.Double center = description.getPoint2D("llMapCenter");
		p.setCenter(center.x, center.y);
		p.setBorderStroke(new BasicStroke(1f));
		projection = p;
		return p;
	}

	/** Longitude and latitude at a point of this component, or null off the map. */
	public Point2D.Double getLonLat(int x, int y) {
		if (isZonal()) return null;
		Rectangle core = layout.getCoreBounds();
		// The projection's pixel coordinates start at the core corner, so the component point is
		// shifted by the core origin first.
		return getProjection().getInverseLL(x - core.x, y - core.y);
	}

	public void paintComponent(Graphics graphics) {
		if (description == null) return;
		// Set before the superclass paints, so every later lookup in this paint uses one and the
		// same projection.
		current = getProjection();
		super.paintComponent(graphics);
	}

	protected boolean showScale() { return !isZonal(); }

	protected Color cellColor(double x, double y) {
		if (isZonal()) return null;
		// x and y are truncated to whole pixels. A null result means the pixel lies off the map,
		// and the pixel then gets no colour.
		Point2D.Double ll = current.getInverseLL((int) x, (int) y);
		if (ll == null) return null;
		double[] xEdges = lldata.getXEdges();
		double lon = ll.x;
		double lo = Math.min(xEdges[0], xEdges[xEdges.length - 1]);
		// Wraps the longitude into the data's range in the same way the mouse read-out does. With
		// edges from 0 to 360, a longitude of -90 becomes 270.
		lon = lo + ((lon - lo) % 360. + 360.) % 360.;
		int col = findCell(xEdges, lon);
		int row = findCell(lldata.getYEdges(), ll.y);
		// A negative index from findCell means the point is outside the edges, so nothing is
		// painted there.
		if (col < 0 || row < 0) return null;
		return scale.getColor(lldata.getValue(col, row));
	}

	protected void paintGrid(Graphics2D g2, Rectangle db) {
		if (isZonal()) return;
		// A copy is used so that the translate and clip below do not carry over to the caller's
		// graphics.
		Graphics2D g = (Graphics2D) g2.create();
		g.translate(db.x, db.y);
		g.clipRect(0, 0, db.width, db.height);

		AbstractOverlay overlay = (AbstractOverlay) description.get("llMapOverlay");
		Color oColor = description.getColor("llMapOverlayColor");
		int oOpacity = description.getInt("llMapOverlayOpacity");
		if (overlay instanceof MaskOverlay) {
			// The mask is resampled on every paint at the size of the data area, through the
			// projection of this paint. Only the source image is cached.
			BufferedImage out = resampleMask(getMask((MaskOverlay) overlay, oColor), oColor, current, db.width, db.height);
			Graphics2D gm = (Graphics2D) g.create();
			// The opacity is a percentage, so 60 gives an alpha of 0.6 for the whole fill.
			gm.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, oOpacity / 100f));
			gm.setColor(oColor);
			// The opaque runs of each row as one shape: PostScript would draw an image's see-through pixels.
			GeneralPath runs = new GeneralPath();
			for (int y = 0; y < db.height; y++) {
				for (int x = 0, x0; x < db.width; x++) {
					// Advances x across a run of pixels whose alpha is not zero. The for loop's
					// own x++ then steps past the see-through pixel that ended the run. In a row
					// with alphas 0, 255, 255, 0, the run starts at x0 = 1 and is 2 wide.
					for (x0 = x; x < db.width && out.getRGB(x, y) >>> 24 != 0; x++);
					if (x > x0) runs.append(new Rectangle(x0, y, x - x0, 1), false);
				}
			}
			gm.fill(runs);
			gm.dispose();
		}
		else if (overlay instanceof OutlineOverlay) {
			setLineStyle(g, oColor, oOpacity);
			// Half the width is the jump limit: a step wider than that is taken as a line wrapping
			// across the map's edge, and it is not joined.
			g.draw(tracePoints(((OutlineOverlay) overlay).getPoints(), db.width / 2.));
		}

		int spacing = description.getInt("llMapGridSpacing");
		setLineStyle(g, description.getColor("llMapGridColor"), description.getInt("llMapGridOpacity"));
		// The grid is drawn after the overlay, so it shows on top of the overlay.
		current.drawGrid(g, spacing);

		g.dispose();

		// A fresh, unclipped copy is used, so the border is not cut off by the clip of the data
		// area. It is drawn last, over everything else.
		g = (Graphics2D) g2.create();
		g.translate(db.x, db.y);
		current.setForeground(getForeground());
		current.drawBorder(g);
		g.dispose();
	}

	/** The mask resampled onto the projection's w x h pixels: each pixel takes the mask pixel at its
	 *  longitude (wrapped) and latitude. See-through pixels take the complement of the mask colour:
	 *  iText turns an image whose see-through pixels share one colour into a colour key on that
	 *  colour, which would hide mask pixels of the same colour in a PDF.
	 */
	static BufferedImage resampleMask(BufferedImage m, Color color, AbstractProjection proj, int w, int h) {
		// The opposite RGB of the colour with zero alpha. Black (0xff000000) gives 0x00ffffff, a
		// fully see-through white.
		int clear = ~color.getRGB() & 0xffffff;
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				Point2D.Double ll = proj.getInverseLL(x, y);
				int p = 0;
				if (ll != null) {
					// Longitude -180 maps to column 0 and the mask spans 360 degrees. With a mask
					// 360 wide, longitude 0 gives column 180, and longitude 180 wraps back to
					// column 0.
					int mx = (int) Math.floor(((ll.x + 180.) % 360. + 360.) % 360. / 360. * m.getWidth());
					// Latitude 90 is row 0 and -90 is the bottom row. The value is clamped so a
					// latitude at or beyond the poles still stays inside the image.
					int my = (int) Math.min(m.getHeight() - 1, Math.max(0, (90. - ll.y) / 180. * m.getHeight()));
					// The min guards against rounding that would reach column m.getWidth().
					p = m.getRGB(Math.min(mx, m.getWidth() - 1), my);
				}
				// Off-map pixels keep p = 0 and, like the mask's own see-through pixels, become
				// the clear colour.
				out.setRGB(x, y, (p >>> 24 == 0) ? clear : p);
			}
		}
		return out;
	}

	/** The overlay's points through the projection; breaks, off-map points and jumps across
	 *  the map's edge end a line.
	 */
	private GeneralPath tracePoints(Point2D.Double[] points, double maxJump) {
		GeneralPath path = new GeneralPath();
		Point2D.Double last = null;
		for (Point2D.Double ll : points) {
			// An x equal to BAD_POINT marks a break in the outline. A null from the projection
			// means the point is off the map. Both leave p null.
			Point2D.Double p = (ll.x == OutlineOverlay.BAD_POINT) ? null : current.transformLL2XY(ll.x, ll.y);
			if (p != null && last != null && Math.abs(p.x - last.x) < maxJump) path.lineTo(p.x, p.y);
			else if (p != null) path.moveTo(p.x, p.y);
			// last becomes null after a break, so the next good point starts a new line with
			// moveTo.
			last = p;
		}
		return path;
	}

	/** The overlay's mask in the overlay colour as an image, made once per overlay setting. */
	private BufferedImage getMask(MaskOverlay overlay, Color color) {
		BufferedImage m = mask;
		if (m != null) return m;
		Image image = overlay.getMask(color, description.getBoolean("llMapOverlayInvert"));
		// The mask is copied into an ARGB buffer so its pixels can be read with getRGB. The
		// overlay's size, measured with this component as the observer, gives the size of the
		// buffer.
		m = new BufferedImage(overlay.getWidth(this), overlay.getHeight(this), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = m.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		mask = m;
		return m;
	}

	public void flush() {
		// Both listener registrations made for the zonal plot are removed, so it receives no more
		// events from the data or the description.
		if (lldata != null) lldata.removeDataListener(zonalPlot);
		if (description != null) description.removePlotListener(zonalPlot);
		zonalPlot.flush();
		lldata = null;
		super.flush();
	}
}
