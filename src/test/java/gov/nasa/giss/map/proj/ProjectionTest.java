/*
 * Exercises a Putnins P5 projection and a global and regional equirectangular projection. Each is
 * checked for round trips from lon/lat to x/y and back, null results for points off the map,
 * agreement between the per-pixel inverse and the general inverse at pixel centres, and whether
 * the grid or border drawing reaches chosen pixels.
 */
package gov.nasa.giss.map.proj;

import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ProjectionTest
{
	/**
	 * Longitude/latitude pairs covering all four quadrants and a high northern latitude of 80.
	 */
	private static final double[][] POINTS = { {0, 0}, {45, 30}, {-120, -60}, {170, 80}, {-10, 5} };

	/**
	 * Fails if the point has no x/y, or if the inverse of that x/y differs from the input by more
	 * than 1e-6 degrees in either coordinate.
	 */
	private static void roundTrip (AbstractProjection p, double lon, double lat)
	{
		Point2D.Double xy = p.transformLL2XY( lon, lat );
		assertNotNull( p.getName() + " " + lon + "," + lat, xy );
		Point2D.Double ll = p.transformXY2LL( xy.x, xy.y );
		assertEquals( lon, ll.x, 1e-6 );
		assertEquals( lat, ll.y, 1e-6 );
	}

	/**
	 * Samples every 7th pixel. getInverseLL(x, y) must be null exactly where transformXY2LL(x +
	 * 0.5, y + 0.5) is, and must equal it elsewhere, so getInverseLL works on pixel centres. At
	 * least one sample must land on the map, and column w, one past the last pixel, must be off
	 * it.
	 */
	private static void inverseMatches (AbstractProjection p, int w, int h)
	{
		int on = 0;
		for (int y=0; y<h; y+=7) for (int x=0; x<w; x+=7)
		{
			Point2D.Double a = p.getInverseLL( x, y ), b = p.transformXY2LL( x+0.5, y+0.5 );
			assertEquals( x + "," + y, b == null, a == null );
			if (a != null) { on++; assertEquals( b.x, a.x, 1e-6 ); assertEquals( b.y, a.y, 1e-6 ); }
		}
		assertTrue( on > 0 );
		assertNull( p.getInverseLL( w, 0 ) );
	}

	/**
	 * Sets the projection's colour and stroke, draws either a 30-degree grid or the border onto a
	 * transparent image, and reports whether pixel (x, y) was touched.
	 */
	private static boolean drawsAt (AbstractProjection p, int w, int h, int x, int y, boolean grid)
	{
		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g = img.createGraphics();
		p.setForeground( Color.RED );
		p.setBorderStroke( new BasicStroke(1f) );
		g.setColor( Color.RED );
		if (grid) { p.drawGrid( g, 30 ); } else { p.drawBorder( g ); }
		g.dispose();
		return img.getRGB( x, y ) != 0;
	}

	@Test
	public void putninsMapsBothWaysAndDraws()
	{
		PutninsP5 p = new PutninsP5( 400, 200, 10, 10 );
		// With the centre longitude at 20, longitude 20 must map to x = 200, the middle of the
		// 400-pixel width.
		p.setCenter( 20, 0 );
		for (double[] pt : POINTS) { roundTrip( p, pt[0], pt[1] ); }
		// Latitude 95 lies past the pole, so there is no map point.
		assertNull( p.transformLL2XY( 0, 95 ) );
		assertNull( p.transformXY2LL( 5, 5 ) );                // corner, outside the curved edge
		assertEquals( 200.0, p.transformLL2XY( 20, 0 ).x, 1e-9 );
		inverseMatches( p, 400, 200 );
		assertTrue( drawsAt( p, 400, 200, 200, 100, true ) );   // centre meridian and equator
		assertTrue( drawsAt( p, 400, 200, 200, 10, false ) );   // north pole point on the border
		assertFalse( drawsAt( p, 400, 200, 300, 60, false ) );
	}

	@Test
	public void equirectangularGlobalAndRegional()
	{
		EquirectangularProjection g = new EquirectangularProjection( 360, 180, 0, 0 );
		g.setCenter( 180, 40 );                                 // latitude centre held at 0 for the globe
		for (double[] pt : POINTS) { roundTrip( g, pt[0], pt[1] ); }
		// Latitude 0 maps to y = 90, the middle of the 180-pixel height, which confirms the
		// requested latitude centre of 40 was not applied.
		assertEquals( 90.0, g.transformLL2XY( 0, 0 ).y, 1e-9 );
		inverseMatches( g, 360, 180 );

		// The regional form takes two extra arguments and is centred at -170, 50, so the data line
		// falls inside the map.
		EquirectangularProjection r = new EquirectangularProjection( 200, 100, 0, 0, 40, 20 );
		r.setCenter( -170, 50 );
		// Longitude 170 lies west of the -170 centre across the data line, and must still
		// round-trip.
		roundTrip( r, 170, 55 );                                // across the date line
		roundTrip( r, -155, 41 );
		// Longitude -140 and latitude 30 both lie outside this regional window, so they have no
		// map point.
		assertNull( r.transformLL2XY( -140, 50 ) );
		assertNull( r.transformLL2XY( -170, 30 ) );
		assertNull( r.transformXY2LL( -1, 50 ) );
		inverseMatches( r, 200, 100 );
		assertTrue( drawsAt( r, 200, 100, 50, 50, true ) );     // the 180 meridian
		assertTrue( drawsAt( r, 200, 100, 0, 50, false ) );
	}
}
