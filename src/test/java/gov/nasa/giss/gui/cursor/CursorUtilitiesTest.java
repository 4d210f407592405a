/*
 * Checks that CursorUtilities sets the named zoom-in and help cursors and the standard wait cursor
 * on a component.
 */
package gov.nasa.giss.gui.cursor;

import static org.junit.Assert.*;

import java.awt.Cursor;

import javax.swing.JPanel;

import org.junit.Test;

public class CursorUtilitiesTest
{
	@Test
	public void setsCustomAndStandardCursors()
	{
		JPanel p = new JPanel();
		CursorUtilities.setZoomInCursor(p);
		assertEquals("zoom-in", p.getCursor().getName());
		CursorUtilities.setHelpCursor(p);
		assertEquals("help", p.getCursor().getName());
		CursorUtilities.setWaitCursor(p);
		assertEquals(Cursor.WAIT_CURSOR, p.getCursor().getType());
	}
}
