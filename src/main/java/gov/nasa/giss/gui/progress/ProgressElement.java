/*
 * One line of the progress dialog that, as a task listener, removes itself from its dialog once
 * the task completes or is canceled.
 */
package gov.nasa.giss.gui.progress;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
  One line of a {@link ProgressDialog}: a text and an indeterminate bar. As the
  listener of a task it removes itself when the task completes or is canceled.
*/
public class ProgressElement extends JPanel implements TaskListener
{
  private ProgressDialog dialog;

ProgressElement(ProgressDialog dialog, String text)
{
  super(new BorderLayout(0, 4));
  this.dialog = dialog;
  add(new JLabel(text), BorderLayout.NORTH);
  JProgressBar bar = new JProgressBar();
  bar.setIndeterminate(true);
  add(bar, BorderLayout.CENTER);
}

/**
 * Both outcomes remove the line; the last removal hides the dialog.
 */
public void taskCompleted(Task task) { dialog.removeProgress(this); }
public void taskCanceled(Task task) { dialog.removeProgress(this); }
}
