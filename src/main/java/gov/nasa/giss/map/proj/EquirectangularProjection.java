/*
 * Implements a plate carrée projection, in which pixel offsets from the map center are
 * proportional to longitude and latitude offsets from the center of projection. The forward and
 * inverse transforms share the half-spans and centerLat, which clamps the box's latitude center so
 * the box never crosses a pole. The inverse array is filled by running the inverse transform at
 * every pixel center. The border and grid are straight lines across the box rather than traced
 * curves.
 */
package gov.nasa.giss.map.proj;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/*
 * Plain equirectangular (plate carrée) projection of a lon/lat box centered on the center of
 * projection: the whole globe by default, or a region of the given width and height in degrees.
 * The box's latitude center is kept so that the box stays within the poles.
 */

public class EquirectangularProjection extends AbstractProjection
{
public static final String PROJECTION_NAME = "Equirectangular";
public static final boolean IS_OBLIQUE = false;

/**
 * These are half the spans in degrees: 180 and 90 for the default whole globe.
 */
private double halfLon, halfLat;


	public EquirectangularProjection (int dMaxX, int dMaxY, int marginX, int marginY)
	{ this( dMaxX, dMaxY, marginX, marginY, 360.0, 180.0 ); }


	public EquirectangularProjection (int dMaxX, int dMaxY, int marginX, int marginY,
		double lonSpan, double latSpan)
	{
		// The half-spans are passed in radians as the base class's wf and hf, so rS fits the box
		// inside the margins.
		super( dMaxX, dMaxY, marginX, marginY, Math.toRadians(lonSpan)/2, Math.toRadians(latSpan)/2 );
		halfLon = lonSpan/2;
		halfLat = latSpan/2;
	}


	public String getName() { return PROJECTION_NAME; }


	public boolean isOblique() { return IS_OBLIQUE; }


	public double getAspectRatio() { return halfLon/halfLat; }


	/**
	 * Example: a latSpan of 60 (halfLat 30) with a center latitude of 80 gives 60, so the box runs
	 * from latitude 30 to 90.
	 */
	private double centerLat()
	{ return Math.max( -90.0 + halfLat, Math.min( 90.0 - halfLat, cop.y ) ); }


	public Point2D.Double transformLL2XY (double lon, double lat)
	{
		// The longitude is wrapped relative to the center, so the seam opposite the center falls
		// at the box's east and west edges.
		double dLon = limitLongitude180(lon - cop.x), dLat = lat - centerLat();

		// Points beyond the poles or outside the box are off the map, which drawGrid and traceLine
		// rely on to break lines.
		if (Math.abs( lat ) > 90.0 || Math.abs( dLon ) > halfLon || Math.abs( dLat ) > halfLat)
		{ return null; }

		return new Point2D.Double( dstCenter.x + Math.toRadians(dLon)*rS,
			dstCenter.y - Math.toRadians(dLat)*rS );
	}


	public Point2D.Double transformXY2LL (double x, double y)
	{
		double dLon = Math.toDegrees( (x - dstCenter.x)*oneOverRS ),
			dLat = Math.toDegrees( (dstCenter.y - y)*oneOverRS );

		if (Math.abs( dLon ) > halfLon || Math.abs( dLat ) > halfLat) { return null; }

		// The result is wrapped back into [-180, 180]; the latitude stays in range because the box
		// center is clamped.
		return new Point2D.Double( limitLongitude180(cop.x + dLon), centerLat() + dLat );
	}


	protected synchronized void calculateInverseArray()
	{
		clearInverseArray();

		for (int y=0; y<dmax.height; y++)
		{
			for (int x=0; x<dmax.width; x++)
			{
				// Pixel centers lie half a pixel from the corners that dstCenter and the box are
				// measured on.
				Point2D.Double ll = transformXY2LL( x+0.5, y+0.5 );
				if (ll != null) { setInverse( x, y, ll.x, ll.y ); }
			}
		}

		needsUpdate = false;
	}


	private Rectangle2D.Double getBox()
	{
		// These are the box's half-width and half-height in pixels, the forward transform applied
		// to the half-spans.
		double w = Math.toRadians(halfLon)*rS, h = Math.toRadians(halfLat)*rS;
		return new Rectangle2D.Double( dstCenter.x - w, dstCenter.y - h, 2*w, 2*h );
	}


	public void drawBorder (Graphics2D g2d)
	{
		if (borderStroke == null || foreground == null) { return; }
		g2d.setStroke( borderStroke );
		g2d.setColor( foreground );
		g2d.draw( getBox() );
	}


	/**
	 * Meridians and parallels are straight lines across the box.
	 */
	public void drawGrid (Graphics2D g2d, double spacing)
	{
		if (spacing <= 0) { return; }
		Rectangle2D.Double box = getBox();
		GeneralPath path = new GeneralPath();
		double latC = centerLat();

		// The first meridian is the lowest multiple of spacing at or east of the west edge. For a
		// center of 10, halfLon 180 and spacing 30, that is ceil(-170/30)*30 = -150.
		for (double m = Math.ceil( (cop.x - halfLon)/spacing )*spacing; m <= cop.x + halfLon; m += spacing)
		{
			double x = dstCenter.x + Math.toRadians(m - cop.x)*rS;
			path.append( new Line2D.Double( x, box.y, x, box.y + box.height ), false );
		}
		// Parallels use the clamped center, matching transformLL2XY, and include a box edge when
		// it falls on a multiple of spacing.
		for (double p = Math.ceil( (latC - halfLat)/spacing )*spacing; p <= latC + halfLat; p += spacing)
		{
			double y = dstCenter.y - Math.toRadians(p - latC)*rS;
			path.append( new Line2D.Double( box.x, y, box.x + box.width, y ), false );
		}

		g2d.draw(path);
	}


}
