/*
 * Callback for a task queue that has run out of tasks.
 */
package gov.nasa.giss.gui.progress;

import java.util.EventListener;

/**
  Told when a {@link TaskQueue} has run its last task.
*/
public interface TaskQueueListener extends EventListener
{
  public void queueEmptied(TaskQueue queue);
}
