/*
 * Builds menus and items whose labels, mnemonics and accelerators come from an XML properties
 * bundle keyed by name, names every menu and item so they can be found later, and calls refresh()
 * whenever the menu is selected. Accelerators use Command on macOS and Ctrl elsewhere.
 */
package gov.nasa.giss.gui.menu;

import gov.nasa.giss.xml.XmlPropertiesBundle;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
  A JMenu whose items are built from an XmlPropertiesBundle. Each property's text
  is the label; the optional attributes "key" (accelerator letter, used with the
  platform's menu modifier) and "mnemonic" (one letter) set the keys. Every menu
  and item is named by its property name. refresh() is called each time the menu
  is selected, before it shows.
*/
public class GMenu extends JMenu
{
  protected static final boolean isMacOS = System.getProperty("os.name", "").startsWith("Mac");
  protected XmlPropertiesBundle bundle;

public GMenu(XmlPropertiesBundle bundle, String name)
{
  super(bundle.getString(name));
  this.bundle = bundle;
  setName(name);
  // The menu itself gets only a mnemonic: Swing does not allow an accelerator on a JMenu.
  setKeys(this, name, false);
  addMenuListener(new MenuListener() {
    public void menuSelected(MenuEvent e) { refresh(); }
    public void menuDeselected(MenuEvent e) {}
    public void menuCanceled(MenuEvent e) {}
  });
}

/** Hook to update the items before the menu shows. */
public void refresh() {}

/** Make (but do not add) an item labelled and keyed from the bundle. */
public GMenuItem makeItemFromProperties(String name, Action action)
{
  GMenuItem mi = new GMenuItem(bundle.getString(name));
  mi.setName(name);
  // The item already holds the bundle's text, so an action with no name keeps that label.
  if (action != null) mi.setAction(action);
  // Keys are set after the action, so the bundle's mnemonic and key win over the action's.
  setKeys(mi, name, true);
  return mi;
}

/**
  Make an item that runs the action named actionName in the action map of the
  component that holds the keyboard focus, if any.
*/
public JMenuItem makeFocusedItemFromProperties(String name, final String actionName)
{
  return makeItemFromProperties(name, new AbstractAction() {
    public void actionPerformed(ActionEvent e) {
      // The permanent focus owner is used so that a temporary focus change, such as while a menu
      // is open, is ignored; the action then runs with that component as its source.
      Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
      if (!(c instanceof JComponent)) return;
      Action a = ((JComponent) c).getActionMap().get(actionName);
      if (a != null) a.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, actionName));
    }
  });
}

public GCheckBoxMenuItem makeCheckBoxItemFromProperties(String name, Action action)
{
  GCheckBoxMenuItem mi = GCheckBoxMenuItem.createItem(bundle.getString(name), action);
  mi.setName(name);
  setKeys(mi, name, true);
  return mi;
}

public JRadioButtonMenuItem makeCheckBoxItem(String text, Action action)
{
  return GCheckBoxMenuItem.createItem(text, action);
}

/** The item (or submenu item, searched depth first) with this component name, or null. */
public JMenuItem getItemByName(String name) { return find(this, name, true); }

/** The item (or submenu item, searched depth first) with this text, or null. */
public JMenuItem getItemByText(String text) { return find(this, text, false); }

static JMenuItem find(JMenu menu, String s, boolean byName)
{
  for (int i = 0; i < menu.getItemCount(); i++)
  {
    JMenuItem mi = menu.getItem(i);
    if (mi == null) continue; // separator
    // A submenu whose own name or text matches is returned before its items are searched.
    if (s.equals(byName ? mi.getName() : mi.getText())) return mi;
    if (mi instanceof JMenu)
    {
      JMenuItem found = find((JMenu) mi, s, byName);
      if (found != null) return found;
    }
  }
  return null;
}

private void setKeys(JMenuItem mi, String name, boolean accel)
{
  String m = bundle.getAttribute(name, "mnemonic");
  // Only the first letter counts, upper-cased: mnemonic "f" gives F, and key "s" gives Ctrl+S, or
  // Command+S on macOS.
  if (m != null && m.length() > 0) mi.setMnemonic(Character.toUpperCase(m.charAt(0)));
  String k = bundle.getAttribute(name, "key");
  if (accel && k != null && k.length() > 0)
    mi.setAccelerator(KeyStroke.getKeyStroke(Character.toUpperCase(k.charAt(0)),
      isMacOS ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK));
}

}
