/*
 * Checks that FlexingGridLayout leaves out components whose Point constraint falls outside its
 * grid, both when computing the preferred size and when laying out.
 */
package net.renvovel.gui;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class FlexingGridLayoutTest
{
	@Test
	public void skipsComponentsOutsideTheGrid()
	{
		// A 1 by 1 grid, so only cell (0,0) is inside it.
		JPanel p = new JPanel(new FlexingGridLayout(new Dimension(1, 1)));
		JButton in = new JButton("in");
		JButton right = new JButton("right");
		JButton below = new JButton("below");
		p.add(in, new Point(0, 0));
		p.add(right, new Point(1, 0));
		p.add(below, new Point(0, 1));
		assertEquals(in.getPreferredSize(), p.getPreferredSize());
		// The panel needs a size before doLayout can place anything.
		p.setSize(p.getPreferredSize());
		p.doLayout();
		assertEquals(new Rectangle(new Point(), in.getPreferredSize()), in.getBounds());
		// The out-of-grid button is never placed, so it keeps its default empty bounds.
		assertEquals(new Rectangle(), right.getBounds());
	}
}
