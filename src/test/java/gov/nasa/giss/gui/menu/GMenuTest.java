/*
 * Builds menus from the testmenu properties bundle and checks labels, mnemonics, accelerators and
 * lookup by name and by text, including an item inside a nested submenu and lookups through a
 * GMenuBar. It also checks that setting an unnamed action keeps the bundle's label and
 * accelerator, and that selecting the menu calls refresh once.
 */
package gov.nasa.giss.gui.menu;

import static org.junit.Assert.*;

import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.Test;

public class GMenuTest
{
	private final XmlPropertiesBundle bundle = new XmlPropertiesBundle("gov.nasa.giss.gui.menu.testmenu");
	private int refreshed;

	@Test
	public void menuFromBundleFindsItemsAndRefreshesOnSelection()
	{
		GMenu menu = new GMenu(bundle, "file-menu") {
			// Counts refresh calls so the test can see that selection triggers exactly one.
			public void refresh() { refreshed++; }
		};
		assertEquals("File", menu.getText());
		assertEquals(KeyEvent.VK_F, menu.getMnemonic());

		GMenuItem open = menu.makeItemFromProperties("open", null);
		menu.add(open);
		menu.addSeparator();
		GMenuItem print = menu.makeItemFromProperties("print", null);
		menu.add(print);
		GMenu more = new GMenu(bundle, "more-menu");
		GCheckBoxMenuItem plot = more.makeCheckBoxItemFromProperties("show-plot", null);
		more.add(plot);
		menu.add(more);

		assertEquals("Open\u2026", open.getText());
		// The shortcut modifier is Command (Meta) on Mac systems and Control elsewhere.
		int mod = System.getProperty("os.name").startsWith("Mac") ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_O, mod), open.getAccelerator());
		assertSame(print, menu.getItemByName("print"));
		// Lookups by name and by text also search submenus, finding show-plot inside more-menu.
		assertSame(plot, menu.getItemByName("show-plot"));
		assertSame(plot, menu.getItemByText("Plot"));
		assertNull(menu.getItemByName("quit"));

		// an action without a name keeps the bundle's label and accelerator
		open.setAction(new AbstractAction() { public void actionPerformed(ActionEvent e) {} });
		assertEquals("Open\u2026", open.getText());
		assertNotNull(open.getAccelerator());

		GMenuBar bar = new GMenuBar();
		bar.add(menu);
		assertSame(menu, bar.getMenuByName("file-menu"));
		assertSame(more, bar.getMenuByName("more-menu"));
		assertSame(print, bar.getItemByName("file-menu", "print"));
		// An unknown menu name gives null rather than searching other menus.
		assertNull(bar.getItemByName("edit-menu", "print"));

		menu.setSelected(true);
		assertEquals(1, refreshed);
	}
}
