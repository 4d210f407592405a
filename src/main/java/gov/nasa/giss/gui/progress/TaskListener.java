/*
 * Callbacks a task sends its listeners when it completes or is canceled.
 */
package gov.nasa.giss.gui.progress;

import java.util.EventListener;

/**
  Told on the event thread when a {@link Task} completes or is canceled.
*/
public interface TaskListener extends EventListener
{
  public void taskCompleted(Task task);
  public void taskCanceled(Task task);
}
