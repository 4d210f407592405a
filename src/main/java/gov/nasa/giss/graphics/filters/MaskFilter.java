/*
 * Turns each pixel into the mask color or transparent black, judged only by that pixel's own
 * value.
 */
package gov.nasa.giss.graphics.filters;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/** An RGBImageFilter that turns an image into a one-colour mask: opaque dark pixels (brightness
 *  below half) become the opaque mask colour and all others become fully transparent. Invert
 *  swaps the two.
 */
public class MaskFilter extends RGBImageFilter {

	private int maskRGB;
	private boolean invert;

	public MaskFilter (Color color, boolean invert) {
		maskRGB = 0xff000000 | color.getRGB();
		this.invert = invert;
		// The result depends on the pixel value alone, so an indexed image can be filtered through
		// its palette.
		canFilterIndexColorModel = true;
	}

	public int filterRGB (int x, int y, int rgb) {
		int sum = ((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff);
		boolean dark = (rgb >>> 24) >= 128 && sum < 3 * 128;
		return (dark != invert) ? maskRGB : 0;
	}
}
