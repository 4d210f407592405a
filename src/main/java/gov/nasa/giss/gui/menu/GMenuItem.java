/*
 * Lets a menu item take an Action without losing the text, accelerator and mnemonic it already had
 * when the action lacks them.
 */
package gov.nasa.giss.gui.menu;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
  A JMenuItem whose text, accelerator and mnemonic, usually taken from a
  properties bundle, survive a later setAction() with an action that lacks them.
*/
public class GMenuItem extends JMenuItem
{

public GMenuItem(String text)
{
  super(text);
}

/**
  Set the action, keeping the current text if the action has no name and the
  current accelerator and mnemonic if the action supplies none.
*/
public void setAction(Action action)
{
  // These are read before super.setAction, which reconfigures them from the action.
  String s = getText();
  KeyStroke ks = getAccelerator();
  int mn = getMnemonic();
  super.setAction(action);
  String aname = action == null ? null : (String) action.getValue(Action.NAME);
  if (aname == null || aname.length() < 1) setText(s);
  if (getAccelerator() == null && ks != null) setAccelerator(ks);
  // A mnemonic of 0 means none, on either side.
  if (getMnemonic() == 0 && mn != 0) setMnemonic(mn);
}

}
