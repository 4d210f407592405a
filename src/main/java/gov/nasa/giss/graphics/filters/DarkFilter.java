package gov.nasa.giss.graphics.filters;

import java.awt.image.RGBImageFilter;

/** An RGBImageFilter that scales colors to the given percentage of their brightness.
 */
public class DarkFilter extends RGBImageFilter {

	/** Percentage to darken colors.  0->100 ranges from black
	 *  to fully colored.
	 */
	private int darkness;
	
	public DarkFilter (int percent) {
		if (percent < 0 || percent > 100)
			throw new IllegalArgumentException (
		"Darkness must be an integer of 0-100");
		
		darkness = percent;
		// Output depends only on the pixel value, never on x or y, so an indexed palette can be
		// filtered instead of every pixel.
		canFilterIndexColorModel = true;
	}
	
	public int filterRGB (int x, int y, int rgb) {
		// 100 * 0xff0000 still fits in an int. With darkness 50, a red of 200 becomes 100. Alpha
		// passes through unchanged.
		int red = (int) (darkness * (rgb & 0xff0000) / 65536 / 100.);
		int grn = (int) (darkness * (rgb & 0xff00)   / 256   / 100.);
		int blu = (int) (darkness * (rgb & 0xff)     / 100.);
		return rgb & 0xff000000 | red * 65536 | grn * 256 | blu;
	}
}
