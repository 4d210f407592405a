/*
 * Loads a source image from a file, a URL or a byte array and produces colored mask images from it
 * on demand by running the source through a MaskFilter. A static JFrame, shared by all instances,
 * is the component every MediaTracker needs and the observer for the size check. Width and height
 * come straight from the source image, so the overlay can stand in for an icon. Each getMask call
 * builds a new filtered image and waits for it to load before returning it.
 */
package gov.nasa.giss.map.overlay;

import gov.nasa.giss.graphics.filters.MaskFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/*
 * An overlay that holds a source image and returns masks generated from it with a MaskFilter
 * when requested. Like an image, it has a size and therefore is useful as an icon as well.
 */

public class MaskOverlay extends AbstractOverlay
{
private static Toolkit toolkit;
/**
 * This frame is used only as the MediaTracker component and as the image observer. Creating it in
 * the static initializer needs a non-headless AWT environment, or class loading fails.
 */
private static JFrame dummy;
private Image source;
private MediaTracker mTracker;


static
{
	toolkit = Toolkit.getDefaultToolkit();

	dummy = new JFrame ("MaskOverlay dummy listener");
}


	public MaskOverlay (File f)
		throws InterruptedException, IOException, FileNotFoundException
	{
		if (f == null) { throw new FileNotFoundException("Cannot open nullfile"); }
		if (!f.exists())
		{
			throw new FileNotFoundException("File does not exist.");
		}

		// The full URL text is the basis for the name, and getName adds " mask" to the inherited
		// name.
		makeName( f.toURL().toString() );
		initFromLocation( f.toURL() );
	}


	public MaskOverlay (URL url)
		throws InterruptedException, IOException, FileNotFoundException
	{
		if (url == null)
		{
			throw new IllegalArgumentException("URL is null");
		}

		makeName(url.toString());
		initFromLocation (url);
	}


	public MaskOverlay (byte[] bytes, String id)
		throws InterruptedException
	{
		// Only this constructor sets identifier directly; the file and URL paths pass only the URL
		// text to makeName.
		identifier = id;
		makeName(identifier);

		mTracker = new MediaTracker ( dummy );

		source = toolkit.createImage( bytes );
		mTracker.addImage(source, 0);
		// Blocks until the decoded image has stopped loading, so width and height can be read as
		// soon as the constructor returns. An interrupt propagates to the caller.
		mTracker.waitForID(0); 
	}


	private void initFromLocation (URL url)
		throws IllegalArgumentException, InterruptedException, IOException,
			FileNotFoundException
	{
	ImageIcon icon;


		if (url == null)
		{
			throw new IllegalArgumentException("URL is null");
		}

		// ImageIcon waits for the load itself, so the check below sees final sizes. An unreadable
		// image reports a width or height below 1, which becomes an IOException.
		icon = new ImageIcon(url);
		source = icon.getImage();
		if (source.getWidth(dummy) < 1 || source.getHeight(dummy)  < 1)
		{
			throw new IOException("Invalid image file");
		}
	}


	/* *********************************************************************************
	 * *                                 BASIC INFO                                  
	 * ********************************************************************************* */

	public String getName()
	{ return super.getName() + " mask"; }


	public String toString() { return getName(); }


	public int getWidth (Component observer)
	{ return source.getWidth(observer); }


	public int getHeight (Component observer)
	{ return source.getHeight(observer); }



	/* ***********************************************************************************
	 * *                                 MASK GENERATION                            
	 * *********************************************************************************** */

	public Image getSource() { return source; }


	public Image getMask (Color color)
	{ return getMask(color, false); }


	/**
	 * Nothing is cached: each call filters the whole source again, even for a color already used.
	 * The invert flag goes unchanged to MaskFilter.
	 */
	public Image getMask (Color color, boolean invert)
	{
	FilteredImageSource filtered;
	Image mask;


		filtered = new FilteredImageSource(source.getSource(), new MaskFilter(color, invert) );
		mask = toolkit.createImage( filtered );
		// A fresh tracker replaces the field on every call, so it only ever waits on this one
		// mask.
		mTracker = new MediaTracker ( dummy );
		mTracker.addImage(mask, 4);
		// If the wait is interrupted, the exception is dropped and the mask is returned in
		// whatever state it has reached.
		try { mTracker.waitForID(4); }
		catch (InterruptedException exc) { };

		return mask;
	}


}
