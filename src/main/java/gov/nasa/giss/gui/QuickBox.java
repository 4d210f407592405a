/*
 * Builds a horizontal Box from an array of components, optionally spaced by fixed struts.
 */
package gov.nasa.giss.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * A Box built in one call from an array of components.
 */
public class QuickBox extends Box
{
	public QuickBox(int axis)
	{
		super(axis);
	}

	/**
	 * Lays the components out left to right, with a strut of gap pixels between neighbours.
	 * An empty array gives an empty box.
	 */
	public static QuickBox createHorizontalBox(int gap, Component[] comps)
	{
		QuickBox box = new QuickBox(BoxLayout.X_AXIS);
		for (int i = 0; i < comps.length; i++)
		{
			// No strut goes before the first item or when gap is 0 or less; three components with
			// gap 5 give comp, strut, comp, strut, comp.
			if (i > 0 && gap > 0) box.add(Box.createHorizontalStrut(gap));
			box.add(comps[i]);
		}
		return box;
	}
}
