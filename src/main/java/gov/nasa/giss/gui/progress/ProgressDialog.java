/*
 * Shows one line per running task in a non-focusable dialog: addProgress adds a line and shows the
 * dialog, and each line removes itself through removeProgress when its task ends.
 */
package gov.nasa.giss.gui.progress;

import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;

/**
  A small window listing the running tasks of one window, one {@link ProgressElement}
  each. It shows while it holds elements and hides when the last one is removed.
*/
public class ProgressDialog extends JDialog
{
  private Box list = Box.createVerticalBox();

public ProgressDialog(Window owner)
{
  super(owner, "Progress");
  list.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
  setContentPane(list);
  // Showing the dialog never takes focus from the window being worked in.
  setFocusableWindowState(false);
  setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
}

/** Add a line showing the text; the returned element removes itself when its task ends. */
public ProgressElement addProgress(String text)
{
  ProgressElement pe = new ProgressElement(this, text);
  list.add(pe);
  pack();
  if (!isVisible())
  {
    // The dialog is placed only when it first appears, so later additions do not move it.
    setLocationRelativeTo(getOwner());
    setVisible(true);
  }
  return pe;
}

void removeProgress(ProgressElement pe)
{
  list.remove(pe);
  if (list.getComponentCount() == 0) setVisible(false);
  else pack();
}
}
