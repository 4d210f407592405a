/*
 * Holds the state and helpers shared by map projections: the center of projection, the map's pixel
 * size and scale, and a pixel-to-lon/lat lookup array that is built on demand. setCenter marks the
 * lookup stale through needsUpdate. getInverseLL then rebuilds it through the subclass's
 * calculateInverseArray, which uses clearInverseArray and setInverse. drawGrid samples meridians
 * and parallels through the subclass's transformLL2XY and breaks a line wherever a sample falls
 * off the map.
 */
package gov.nasa.giss.map.proj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Arrays;

/*
 * Base of the map projections: maps lon/lat in degrees to pixels of a map of a given size and
 * back, keeps a pixel to lon/lat lookup array, and draws the border and the graticule.
 */

public abstract class AbstractProjection
{
/**
 * x is the center longitude and y the center latitude, in degrees.
 */
protected Point2D.Double cop;
/**
 * Pixel center of the map, on a pixel corner; y grows downward.
 */
protected Point2D.Double dstCenter;
/**
 * rS is pixels per sphere radius, chosen so the map fits inside both margins; oneOverRS caches its
 * reciprocal for the inverse transforms.
 */
protected double rS, oneOverRS;
protected Dimension dmax;
/**
 * True after construction and after each setCenter; calculateInverseArray clears it.
 */
protected boolean needsUpdate;
protected BasicStroke borderStroke;
protected Color foreground;
/**
 * Inverse lookup array, one entry per pixel (index row*width+column); NaN marks pixels off the map.
 */
protected double inverseLon[], inverseLat[];


	/**
	 * wf and hf are the half-width and half-height of the whole map in sphere radii. The margins
	 * are kept free on each side.
	 */
	protected AbstractProjection (int dMaxX, int dMaxY, int marginX, int marginY, double wf, double hf)
	{
		cop = new Point2D.Double(0.0, 0.0);
		dmax = new Dimension(dMaxX, dMaxY);
		// Integer division: an odd width of 401 gives a center x of 200, which is the left corner
		// of the middle pixel.
		dstCenter = new Point2D.Double(dMaxX/2, dMaxY/2);
		// Example: a 400x200 map with margins of 20 and 10 and wf = pi, hf = pi/2 gives
		// min(360/(2pi), 180/pi), about 57.3 pixels per radian for both axes.
		rS = Math.min( (dMaxX - 2*marginX)/(2*wf), (dMaxY - 2*marginY)/(2*hf) );
		oneOverRS = 1.0/rS;
		needsUpdate = true;
	}


	public abstract String getName();


	public abstract boolean isOblique();


	public abstract double getAspectRatio();


	/** Degrees to pixels; null when the point is off the map. */
	public abstract Point2D.Double transformLL2XY (double lon, double lat);


	/** Pixels to degrees; null when the pixel is off the map. */
	public abstract Point2D.Double transformXY2LL (double x, double y);


	public abstract void drawBorder (Graphics2D g2d);


	/** Fills the inverse array and ends with needsUpdate = false. */
	protected abstract void calculateInverseArray();


	public void setCenter (double lon, double lat)
	{
		cop.x = lon;
		cop.y = lat;
		needsUpdate = true;
	}


	/** Border color; with null no border is drawn. */
	public void setForeground (Color foreground) { this.foreground = foreground; }


	/** Border stroke; with null no border is drawn. */
	public void setBorderStroke (BasicStroke borderStroke) { this.borderStroke = borderStroke; }


	/**
	 * Longitude and latitude at the center of pixel (x, y), from the inverse array, or null when
	 * the pixel is off the map.
	 */
	public Point2D.Double getInverseLL (int x, int y)
	{
		// The lookup is rebuilt only when construction or setCenter has marked it stale, so
		// repeated lookups reuse the same arrays.
		if (needsUpdate) { calculateInverseArray(); }
		if (x < 0 || y < 0 || x >= dmax.width || y >= dmax.height) { return null; }

		// Row-major index: on a map 400 pixels wide, pixel (10, 2) is entry 810.
		int i = y*dmax.width + x;
		if (Double.isNaN( inverseLon[i] )) { return null; }
		return new Point2D.Double( inverseLon[i], inverseLat[i] );
	}


	protected void clearInverseArray()
	{
		// Every pixel starts as NaN, so any pixel a subclass never sets reads as off the map.
		inverseLon = new double[dmax.width*dmax.height];
		inverseLat = new double[inverseLon.length];
		Arrays.fill( inverseLon, Double.NaN );
		Arrays.fill( inverseLat, Double.NaN );
	}


	/** Stores one pixel of the inverse array; pixels outside the map size are skipped. */
	protected void setInverse (int x, int y, double lon, double lat)
	{
		if (x < 0 || y < 0 || x >= dmax.width || y >= dmax.height) { return; }
		inverseLon[y*dmax.width + x] = lon;
		inverseLat[y*dmax.width + x] = lat;
	}


	/** Wraps a longitude into [-180, 180]. */
	protected double limitLongitude180 (double lonDeg)
	{
		// The loops handle inputs more than one turn away; for example, 540 becomes 180 and -200
		// becomes 160. Exactly 180 and -180 are both left unchanged.
		while (lonDeg > 180.0) { lonDeg -= 360.0; }
		while (lonDeg < -180.0) { lonDeg += 360.0; }
		return lonDeg;
	}


	/** Longitude relative to the center, in radians within [-pi, pi]. */
	protected double lon2LambdaRad (double lonDeg)
	{ return Math.toRadians( limitLongitude180(lonDeg - cop.x) ); }


	/**
	 * Draws meridians and parallels every spacing degrees with the caller's color and stroke,
	 * traced through transformLL2XY. The meridian opposite the center is left to the border.
	 */
	public void drawGrid (Graphics2D g2d, double spacing)
	{
		if (spacing <= 0) { return; }
		GeneralPath path = new GeneralPath();

		for (double m = -180.0; m < 180.0; m += spacing)
		{
			// This is the meridian relative to the center. With a center of 30 and m = -150, d is
			// -180, the seam opposite the center, so it is skipped.
			double d = limitLongitude180(m - cop.x);
			if (Math.abs(d) < 179.999) { traceLine( path, cop.x + d, -90.0, cop.x + d, 90.0, 180 ); }
		}
		// The loop starts one spacing north of the south pole and stops below 90, so the poles are
		// never traced as parallels. The ±179.999 ends keep each parallel off the seam.
		for (double p = -90.0 + spacing; p < 90.0; p += spacing)
		{ traceLine( path, cop.x - 179.999, p, cop.x + 179.999, p, 360 ); }

		g2d.draw(path);
	}


	/**
	 * Adds the projected line from (lon0, lat0) to (lon1, lat1) in n steps; points off the map
	 * break the line.
	 */
	protected void traceLine (GeneralPath path, double lon0, double lat0, double lon1, double lat1, int n)
	{
		// pen records whether the previous sample was on the map, so that the next sample either
		// continues the line or starts a new subpath.
		boolean pen = false;
		for (int i=0; i<=n; i++)
		{
			// Samples are spaced evenly in lon/lat, so n sets how smooth a curved projected line
			// looks.
			Point2D.Double p = transformLL2XY( lon0 + (lon1-lon0)*i/n, lat0 + (lat1-lat0)*i/n );
			if (p == null) { pen = false; continue; }
			if (pen) { path.lineTo( p.x, p.y ); }
			else { path.moveTo( p.x, p.y ); }
			pen = true;
		}
	}


}
