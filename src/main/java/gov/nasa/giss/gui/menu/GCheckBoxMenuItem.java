package gov.nasa.giss.gui.menu;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
  A JRadioButtonMenuItem that is drawn with the check box menu item icon.
  This is useful when a block of check menu items is mutually exclusive,
  so the items can be grouped like radio items but look like check items.
*/
public class GCheckBoxMenuItem extends JRadioButtonMenuItem
{
    protected static final String RADIO_ICON_KEY = "RadioButtonMenuItem.checkIcon";
    protected static final String CHECK_ICON_KEY = "CheckBoxMenuItem.checkIcon";
    protected static final Object RADIO_ICON = UIManager.get(RADIO_ICON_KEY);
    protected static final Object CHECK_ICON = UIManager.get(CHECK_ICON_KEY);


//------------------------------------------------------------------------------
// Constructors

/**
  Create a new Item with the given text and action. This method temporarily
  replaces the radio button check icon in the UIManager with the check box
  icon while the item is created, then restores it.
*/
public static GCheckBoxMenuItem createItem(String text, Action action)
{
  // The look-and-feel delegate reads the radio item's check icon from UIManager while the item is
  // built, so the key must point at the check box icon during construction.
  UIManager.put(RADIO_ICON_KEY, CHECK_ICON);
  GCheckBoxMenuItem mi = new GCheckBoxMenuItem(text);
  if (action != null) mi.setAction(action);
  // Restore the radio icon so radio items created later keep their normal look.
  UIManager.put(RADIO_ICON_KEY, RADIO_ICON);
  return mi;
}
/** This is private to force use of createItem() */
private GCheckBoxMenuItem(String text)
{
  super(text);
} 


/**
  Set the action, keeping the current text if the action has no name and the
  current accelerator if the action supplies none.
*/
public void setAction(Action action)
{
  String s = getText();
  // super.setAction() overwrites the text and accelerator from the action, so capture them first.
  KeyStroke ks = getAccelerator();
  super.setAction(action);
  String aname = action == null ? null : (String) action.getValue(Action.NAME);
  // An action with a missing or empty NAME would otherwise blank the item.
  if (aname == null || aname.length() < 1) setText(s);
  if (getAccelerator() == null && ks != null)
    setAccelerator(ks);
}


}
