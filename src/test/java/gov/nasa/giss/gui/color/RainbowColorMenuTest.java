package gov.nasa.giss.gui.color;

import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class RainbowColorMenuTest
{
	@Test
	public void selectsListedColoursAndIgnoresOthers()
	{
		RainbowColorMenu menu = new RainbowColorMenu(Color.black);
		assertEquals(Color.black, menu.getSelectedColor());
		menu.setSelectedColor(new Color(255, 0, 0));
		assertEquals(Color.red, menu.getSelectedColor());
		menu.setSelectedColor(new Color(1, 2, 3));
		assertEquals(Color.red, menu.getSelectedColor());
		assertEquals(Color.gray, new RainbowColorMenu(Color.gray).getSelectedColor());
	}
}
