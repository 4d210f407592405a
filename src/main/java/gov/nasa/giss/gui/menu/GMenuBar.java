/*
 * Finds menus on a menu bar by component name, searching each top-level menu and then its nested
 * submenus.
 */
package gov.nasa.giss.gui.menu;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
  A JMenuBar whose menus, and their submenus, can be found by component name.
*/
public class GMenuBar extends JMenuBar
{

public GMenuBar()
{
  super();
}

/** The menu with this name, top level or nested, or null. */
public GMenu getMenuByName(String name)
{
  for (int i = 0; i < getMenuCount(); i++)
  {
    JMenu m = getMenu(i);
    if (m == null) continue;
    if (name.equals(m.getName()) && m instanceof GMenu) return (GMenu) m;
    JMenuItem mi = GMenu.find(m, name, true);
    // A match that is only a plain JMenuItem or JMenu is passed over, and the search goes on to
    // the next top-level menu.
    if (mi instanceof GMenu) return (GMenu) mi;
  }
  return null;
}

/** The item with this name in the named menu, or null. */
public JMenuItem getItemByName(String menuName, String itemName)
{
  GMenu m = getMenuByName(menuName);
  return m == null ? null : m.getItemByName(itemName);
}

}
