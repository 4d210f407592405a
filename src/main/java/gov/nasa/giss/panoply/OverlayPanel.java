/*
 * Draws a preview of an overlay on a world map with margins, used in place of a plot. The overlay,
 * the invert flag and the projection name start from the preferences, and the setters replace
 * them. The projection and the resampled mask are cached and rebuilt when the size, projection
 * name, overlay or invert state changes. paintComponent and getImage share paintMap, so the image
 * matches what is on screen.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.GraphicUtilities;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.proj.AbstractProjection;
import gov.nasa.giss.map.proj.EquirectangularProjection;
import gov.nasa.giss.map.proj.PutninsP5;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Draws a map overlay on a world map in a named projection: a mask overlay (a global lon-lat
 * image) resampled pixel by pixel, optionally inverted, or an outline overlay as lines.
 */
public class OverlayPanel extends JPanel {

	/**
	 * Pixels left around the map on each side.
	 */
	private static final int MARGIN = 10;

	private AbstractOverlay overlay;
	private boolean inverted;
	private String projectionName;

	private AbstractProjection projection;
	private Dimension projectionSize;
	/**
	 * The mask resampled onto the current projection. It is null whenever it must be rebuilt on
	 * the next paint.
	 */
	private BufferedImage maskImage;

	/** Starts with the overlay, invert state and projection of the preferences. */
	public OverlayPanel() {
		PanPreferences prefs = PanPreferences.getPrefs();
		overlay = (AbstractOverlay) prefs.get("llMapOverlay");
		inverted = prefs.getBoolean("llMapOverlayInvert");
		projectionName = prefs.getString("llMapProjection");
		setBackground(Color.WHITE);
		// A 540 by 270 map area, which is a 2:1 world map, plus the margin on every side.
		setPreferredSize(new Dimension(540 + 2 * MARGIN, 270 + 2 * MARGIN));
	}

	public void setOverlay(AbstractOverlay overlay) {
		this.overlay = overlay;
		maskImage = null;
		repaint();
	}

	/** Inverts mask overlays; outlines are drawn as they are. */
	public void setOverlayInverted(boolean inverted) {
		this.inverted = inverted;
		maskImage = null;
		repaint();
	}

	public void setProjectionName(String name) {
		projectionName = name;
		projection = null;
		maskImage = null;
		repaint();
	}

	/** The picture as shown, at the panel's size (its preferred size before it is laid out). */
	public BufferedImage getImage() {
		Dimension d = getMapSize();
		// An RGB image with no alpha. paintMap fills the background first, so every pixel is set.
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		paintMap(g2, d);
		g2.dispose();
		return img;
	}

	protected void paintComponent(Graphics g) {
		paintMap((Graphics2D) g, getMapSize());
	}

	private Dimension getMapSize() {
		// Before layout the size is 0 by 0, so the preferred size is used instead.
		return (getWidth() > 0 && getHeight() > 0) ? getSize() : getPreferredSize();
	}

	private void paintMap(Graphics2D g2, Dimension d) {
		g2.setColor(getBackground());
		g2.fillRect(0, 0, d.width, d.height);
		AbstractProjection proj = getProjection(d);
		if (overlay instanceof MaskOverlay) {
			// Resampled only when the cache is empty. A change of size empties it inside
			// getProjection, which runs just before this.
			if (maskImage == null) maskImage = resample((MaskOverlay) overlay, proj, d);
			g2.drawImage(maskImage, 0, 0, null);
		}
		GraphicUtilities.antialias(g2);
		g2.setStroke(new BasicStroke(1f));
		g2.setColor(Color.LIGHT_GRAY);
		// A grid line every 30 degrees.
		proj.drawGrid(g2, 30.0);
		if (overlay instanceof OutlineOverlay) {
			g2.setColor(Color.BLACK);
			g2.draw(trace((OutlineOverlay) overlay, proj, d.width));
		}
		proj.drawBorder(g2);
	}

	private AbstractProjection getProjection(Dimension d) {
		// Rebuilt when the size changes, because the projection is made for a fixed pixel size.
		// The mask depends on the projection, so it is dropped too.
		if (projection == null || !d.equals(projectionSize)) {
			projectionSize = new Dimension(d);
			maskImage = null;
			projection = PutninsP5.PROJECTION_NAME.equals(projectionName)
				? new PutninsP5(d.width, d.height, MARGIN, MARGIN)
				: new EquirectangularProjection(d.width, d.height, MARGIN, MARGIN);
			projection.setForeground(Color.BLACK);
			projection.setBorderStroke(new BasicStroke(1f));
		}
		return projection;
	}

	/** Each map pixel takes the mask pixel at its longitude and latitude. */
	private BufferedImage resample(MaskOverlay mask, AbstractProjection proj, Dimension d) {
		// The mask is fetched in black with the current invert flag. It is then copied into an
		// ARGB buffer so resampleMask can read its pixels.
		Image m = mask.getMask(Color.BLACK, inverted);
		int sw = m.getWidth(null), sh = m.getHeight(null);
		BufferedImage src = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = src.createGraphics();
		g.drawImage(m, 0, 0, null);
		g.dispose();
		// See-through pixels come back as zero-alpha white, so the white background shows through
		// them.
		return LonlatPlot.resampleMask(src, Color.BLACK, proj, d.width, d.height);
	}

	/** The outline's points as lines, broken at break lines, off the map and across the map's edge. */
	private GeneralPath trace(OutlineOverlay outline, AbstractProjection proj, int width) {
		GeneralPath path = new GeneralPath();
		Point2D.Double last = null;
		for (Point2D.Double p : outline.getPoints()) {
			Point2D.Double q = (p.x == OutlineOverlay.BAD_POINT) ? null : proj.transformLL2XY(p.x, p.y);
			// Integer division sets the jump limit, so a 560-pixel map gives 280. Longer steps are
			// treated as wrapping across the map's edge.
			if (q != null && last != null && Math.abs(q.x - last.x) < width / 2) path.lineTo(q.x, q.y);
			else if (q != null) path.moveTo(q.x, q.y);
			last = q;
		}
		return path;
	}
}
