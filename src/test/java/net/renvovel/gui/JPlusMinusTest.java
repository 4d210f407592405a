/*
 * Checks that JPlusMinus reports clicks on its two buttons as action events whose ID is PLUS or
 * MINUS. It also checks that disabling the whole widget silences both buttons, even one that was
 * enabled on its own, until the widget is enabled again.
 */
package net.renvovel.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

public class JPlusMinusTest
{
	@Test
	public void buttonsFirePlusAndMinus()
	{
		JPlusMinus pm = new JPlusMinus("Size");
		final List<Integer> ids = new ArrayList<Integer>();
		pm.addActionListener(e -> ids.add(e.getID()));
		// doClick(0) clicks with no press delay; the expected order assumes the plus button comes
		// first among the children.
		for (Component c : pm.getComponents())
			if (c instanceof JButton) ((JButton) c).doClick(0);
		assertEquals(List.of(JPlusMinus.PLUS, JPlusMinus.MINUS), ids);
	}

	@Test
	public void enablingAButtonWaitsForTheWidget()
	{
		JPlusMinus pm = new JPlusMinus("Size");
		final List<Integer> ids = new ArrayList<Integer>();
		pm.addActionListener(e -> ids.add(e.getID()));
		pm.setEnabled(false);
		// A single button is enabled while the widget stays disabled; the clicks below must still
		// produce nothing.
		pm.setIconEnabled(JPlusMinus.PLUS, true);
		for (Component c : pm.getComponents())
			if (c instanceof JButton) ((JButton) c).doClick(0);
		assertEquals(List.of(), ids);
		pm.setEnabled(true);
		for (Component c : pm.getComponents())
			if (c instanceof JButton) ((JButton) c).doClick(0);
		// The list holds only these two IDs because the clicks made while disabled added nothing.
		assertEquals(List.of(JPlusMinus.PLUS, JPlusMinus.MINUS), ids);
	}
}
