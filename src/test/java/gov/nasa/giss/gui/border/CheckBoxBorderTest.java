/*
 * Paints a panel whose red line border is wrapped in CheckBoxBorder and checks that a pixel near
 * the left edge at mid-height is red, showing the wrapped border is drawn with no check box
 * present.
 */
package gov.nasa.giss.gui.border;

import static org.junit.Assert.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.junit.Test;

public class CheckBoxBorderTest
{
	@Test
	public void paintsTheBorderWithoutACheckBox()
	{
		JPanel p = new JPanel();
		p.setBorder(new CheckBoxBorder(BorderFactory.createLineBorder(java.awt.Color.red)));
		p.setSize(100, 60);
		BufferedImage img = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.createGraphics();
		p.paint(g);
		g.dispose();
		assertEquals(java.awt.Color.red.getRGB(), img.getRGB(2, 30));
	}
}
