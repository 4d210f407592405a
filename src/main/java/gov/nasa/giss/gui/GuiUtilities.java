/*
 * Static helpers for Swing windows: the usable screen area, warning and file-error dialogs posted
 * to the event thread, and a macOS-only recursive font shrink.
 */
package gov.nasa.giss.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Static helpers for windows and dialogs.
 */
public final class GuiUtilities
{
	private GuiUtilities() {}

	/** The usable area of the main screen, or null when there is no screen. */
	public static Rectangle getMainScreenBounds()
	{
		if (GraphicsEnvironment.isHeadless()) return null;
		// Maximum window bounds leave out areas such as taskbars and the menu bar.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}

	/** Shows a warning later on the event thread, so the caller is not blocked. */
	public static void showSlowMessage(final Component parent, final String title, final String message)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	/**
	 * Shows, later on the event thread, an error naming the file. The message text up to the
	 * first ": " (the exception class) is dropped.
	 */
	public static void showFileError(Component parent, String fileName, String message)
	{
		int colon = message == null ? -1 : message.indexOf(": ");
		// Only the text after the first ": " stays: "java.io.FileNotFoundException: a.dat (No such
		// file)" shows as "a.dat (No such file)".
		if (colon > -1) message = message.substring(colon + 2);
		// Final copies let the anonymous Runnable capture the values.
		final Component p = parent;
		final String text = "Could not open file \"" + fileName + "\"\n" + message;
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				JOptionPane.showMessageDialog(p, text, "File Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/** On macOS only, shrinks the fonts of c and all its descendants by the given points. */
	public static void reduceMacContainerFonts(Container c, int points)
	{
		// A missing os.name property counts as not macOS.
		if (!System.getProperty("os.name", "").startsWith("Mac")) return;
		Font f = c.getFont();
		// A 13-point font with points 2 becomes 11 points.
		if (f != null) c.setFont(f.deriveFont(f.getSize2D() - points));
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			// Recursion reaches every nested container, since each Swing component is a Container.
			if (comps[i] instanceof Container) reduceMacContainerFonts((Container) comps[i], points);
		}
	}
}
