/*
 * Loads overlays from files written into a temporary folder. For outlines it checks that a blank
 * line splits the coastline into separate strokes and that a non-numeric coordinate fails with
 * IOException. For masks it checks that dark and light source pixels come out coloured or
 * transparent, that the inverted form swaps them, and that a file that is not an image fails with
 * IOException.
 */
package gov.nasa.giss.map.overlay;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OverlayTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private File write (String name, String text) throws IOException
	{
		File f = tmp.newFile( name );
		// Written as UTF-8 bytes, so the parser gets the exact text with no platform line-ending
		// changes.
		Files.write( f.toPath(), text.getBytes("UTF-8") );
		return f;
	}

	@Test
	public void outlineLoadsWithBreaks() throws Exception
	{
		// The blank line between the two pairs of points must become a BAD_POINT entry at index 2,
		// so 4 coordinates yield 5 points.
		OutlineOverlay o = new OutlineOverlay( write( "coast.ovl", "0,0\n10,5\n\n20,20\n30,25\n" ) );
		// The name comes from the file's base name "coast" with " outline" appended.
		assertEquals( "coast outline", o.getName() );
		assertEquals( 5, o.getPoints().length );
		assertEquals( OutlineOverlay.BAD_POINT, o.getPoints()[2].x, 0 );
		int moves = 0;
		// Each SEG_MOVETO starts a new stroke, so 2 moves show that the path does not connect
		// across the break.
		for (java.awt.geom.PathIterator it = o.getPath().getPathIterator(null); !it.isDone(); it.next())
		{ if (it.currentSegment( new double[6] ) == java.awt.geom.PathIterator.SEG_MOVETO) { moves++; } }
		assertEquals( 2, moves );
	}

	@Test(expected = IOException.class)
	public void outlineRejectsBadNumber() throws Exception
	{ new OutlineOverlay( write( "bad.ovl", "0,0\nten,5\n" ) ); }

	@Test
	public void maskLoadsAndMasks() throws Exception
	{
		BufferedImage img = new BufferedImage( 4, 2, BufferedImage.TYPE_INT_RGB );
		img.setRGB( 0, 0, 0xffffff );                          // one light pixel, the rest black
		File f = tmp.newFile( "land.png" );
		ImageIO.write( img, "png", f );

		MaskOverlay m = new MaskOverlay( f );
		assertEquals( "land mask", m.getName() );
		assertEquals( 4, m.getWidth( null ) );
		// Source pixel (1,0) is black and becomes opaque green, while the white pixel (0,0) is
		// left fully transparent, its alpha being 0.
		assertEquals( 0xff00ff00, pixel( m.getMask( Color.GREEN ), 1, 0 ) );
		assertEquals( 0, pixel( m.getMask( Color.GREEN ), 0, 0 ) >>> 24 );
		// With inversion on, the roles swap: the white pixel is painted and the black one is left
		// transparent.
		assertEquals( 0xff00ff00, pixel( m.getMask( Color.GREEN, true ), 0, 0 ) );
		assertEquals( 0, pixel( m.getMask( Color.GREEN, true ), 1, 0 ) >>> 24 );
	}

	@Test(expected = IOException.class)
	public void maskRejectsNonImage() throws Exception
	{ new MaskOverlay( write( "junk.png", "not an image" ) ); }

	/**
	 * Draws the mask onto a transparent ARGB canvas of the test image's size and reads one pixel
	 * back, so alpha 0 means the mask left that spot empty.
	 */
	private static int pixel (Image mask, int x, int y)
	{
		BufferedImage b = new BufferedImage( 4, 2, BufferedImage.TYPE_INT_ARGB );
		b.createGraphics().drawImage( mask, 0, 0, null );
		return b.getRGB( x, y );
	}
}
