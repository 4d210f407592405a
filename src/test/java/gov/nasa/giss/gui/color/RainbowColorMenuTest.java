/*
 * Tests RainbowColorMenu: a colour equal to a listed one becomes the selection, an unlisted colour
 * leaves the selection as it was, and the constructor's colour starts selected. A second test
 * clears the static checkIcon field of ColorMenu through reflection and checks that a list row
 * still paints its red swatch, then restores the field.
 */
package gov.nasa.giss.gui.color;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.swing.JList;

import org.junit.Test;

public class RainbowColorMenuTest
{
	@Test
	public void selectsListedColoursAndIgnoresOthers()
	{
		RainbowColorMenu menu = new RainbowColorMenu(Color.black);
		assertEquals(Color.black, menu.getSelectedColor());
		// A new Color with the same RGB values selects the listed red.
		menu.setSelectedColor(new Color(255, 0, 0));
		assertEquals(Color.red, menu.getSelectedColor());
		menu.setSelectedColor(new Color(1, 2, 3));
		assertEquals(Color.red, menu.getSelectedColor());
		assertEquals(Color.gray, new RainbowColorMenu(Color.gray).getSelectedColor());
	}

	@Test
	public void listRowsRenderWhenTheLookAndFeelHasNoCheckIcon() throws Exception
	{
		RainbowColorMenu menu = new RainbowColorMenu(Color.red);
		Field f = ColorMenu.class.getDeclaredField("checkIcon");
		f.setAccessible(true);
		Object icon = f.get(null);
		f.set(null, null);
		try {
			Component row = menu.getRenderer().getListCellRendererComponent(new JList(), "Red", 5, false, false);
			// The row is sized to its preferred size so the image has non-zero dimensions and
			// paint has room to draw.
			row.setSize(row.getPreferredSize());
			BufferedImage img = new BufferedImage(row.getWidth(), row.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = img.createGraphics();
			row.paint(g);
			g.dispose();
			assertEquals(Color.red.getRGB(), img.getRGB(4, row.getHeight() / 2));
		} finally {
			// The field is static, so it is restored even on failure to keep other tests from
			// seeing a null icon.
			f.set(null, icon);
		}
	}
}
