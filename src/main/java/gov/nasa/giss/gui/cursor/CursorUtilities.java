package gov.nasa.giss.gui.cursor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Custom cursors for components.
 */
public final class CursorUtilities
{
	// Images corresponding to custom cursors (32x32)
	private static final String HELP_32		= "help_32.png";
	private static final String ZOOMIN_32	= "zoomin_32.png";
	private static final String ZOOMOUT_32	= "zoomout_32.png";
	private static final String NOZOOM_32	= "nozoom_32.png";

	// Images corresponding to custom cursors (16x16)
	private static final String HELP_16		= "help_16.png";
	private static final String ZOOMIN_16	= "zoomin_16.png";
	private static final String ZOOMOUT_16	= "zoomout_16.png";
	private static final String NOZOOM_16	= "nozoom_16.png";

	// Names of custom cursors
	private static final String HELP_NAME	 = "help";
	private static final String ZOOMIN_NAME	 = "zoom-in";
	private static final String ZOOMOUT_NAME = "zoom-out";
	private static final String NOZOOM_NAME	 = "no-zoom";

	// Best cursor size
	private static final Dimension BEST_SIZE =
			Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);

	// Custom cursors (sized to BEST_SIZE)
	private static Cursor helpCursor;
	private static Cursor zoomInCursor;
	private static Cursor zoomOutCursor;
	private static Cursor noZoomCursor;

	/**
	 * No instances. Only static methods.
	 */
	private CursorUtilities()
	{
	}

	/**
	 * Sets the default arrow cursor for the specified component.
	 *
	 * @param c Component for which to set the cursor
	 */
	public static void setDefaultCursor(Component c)
	{
		c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Sets the default cross hair cursor for the specified component.
	 *
	 * @param c Component for which to set the cursor
	 */
	public static void setCrosshairCursor(Component c)
	{
		c.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	/**
	 * Sets the default wait cursor for the specified component.
	 *
	 * @param c Component for which to set the cursor
	 */
	public static void setWaitCursor(Component c)
	{
		c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	/**
	 * Sets the help cursor for the specified component.
	 *
	 * @param c Component for which to set the cursor
	 */
	public static void setHelpCursor(Component c)
	{
		// Built on first use and kept for every later call. Any failure leaves the field null, so
		// the next call tries again, and setCursor(null) makes the component inherit its parent's
		// cursor.
		if (helpCursor == null)
		{
			try
			{
				// The platform may favour cursors smaller than 32 pixels, or report 0x0 when
				// custom cursors are unsupported. Below 24 pixels wide the 16x16 image is used.
				String fname = BEST_SIZE.width < 24 ? HELP_16 : HELP_32;
				// The image name is resolved relative to this class's package on the classpath.
				URL url = CursorUtilities.class.getResource(fname);
				ImageIcon icon = new ImageIcon(url);
				// The hot spot (2, 2) is measured from the image's top-left corner and is the same
				// for all four custom cursors.
				helpCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						icon.getImage(), new Point(2, 2), HELP_NAME);
			}
			catch (Exception exc)
			{
				// Unable to load cursor, ignore and use default cursor
			}
		}

		c.setCursor(helpCursor);
	}

	/**
	 * Sets the zoom in cursor for the specified component.
	 *
	 * @param c	Component for which to set the cursor
	 */
	public static void setZoomInCursor(Component c)
	{
		// Same lazy loading as the help cursor. A failed load stays null and is retried on the
		// next call.
		if (zoomInCursor == null)
		{
			try
			{
				String fname = BEST_SIZE.width < 24 ? ZOOMIN_16 : ZOOMIN_32;
				URL url = CursorUtilities.class.getResource(fname);
				ImageIcon icon = new ImageIcon(url);
				zoomInCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						icon.getImage(), new Point(2, 2), ZOOMIN_NAME);
			}
			catch (Exception exc)
			{
				// Unable to load cursor, ignore and use default cursor
			}
		}

		c.setCursor(zoomInCursor);
	}

	/**
	 * Sets the zoom out cursor for the specified component.
	 *
	 * @param c	Component for which to set the cursor
	 */
	public static void setZoomOutCursor(Component c)
	{
		// Same lazy loading as the help cursor. A failed load stays null and is retried on the
		// next call.
		if (zoomOutCursor == null)
		{
			try
			{
				String fname = BEST_SIZE.width < 24 ? ZOOMOUT_16 : ZOOMOUT_32;
				URL url = CursorUtilities.class.getResource(fname);
				ImageIcon icon = new ImageIcon(url);
				zoomOutCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						icon.getImage(), new Point(2, 2), ZOOMOUT_NAME);
			}
			catch (Exception exc)
			{
				// Unable to load cursor, ignore and use default cursor
			}
		}

		c.setCursor(zoomOutCursor);
	}

	/**
	 * Sets the no zoom cursor for the specified component.
	 *
	 * @param c	Component for which to set the cursor
	 */
	public static void setNoZoomCursor(Component c)
	{
		// Same lazy loading as the help cursor. A failed load stays null and is retried on the
		// next call.
		if (noZoomCursor == null)
		{
			try
			{
				String fname = BEST_SIZE.width < 24 ? NOZOOM_16 : NOZOOM_32;
				URL url = CursorUtilities.class.getResource(fname);
				ImageIcon icon = new ImageIcon(url);
				noZoomCursor = Toolkit.getDefaultToolkit().createCustomCursor(
						icon.getImage(), new Point(2, 2), NOZOOM_NAME);
			}
			catch (Exception exc)
			{
				// Unable to load cursor, ignore and use default cursor
			}
		}

		c.setCursor(noZoomCursor);
	}

}

// end of class CursorUtilities
