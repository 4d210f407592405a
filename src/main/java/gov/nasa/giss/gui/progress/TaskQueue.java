package gov.nasa.giss.gui.progress;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
  A TaskQueue is a list of progress {@link gov.nasa.giss.gui.progress.Task tasks}.
  Tasks added to this queue will be executed in order of being added.
  Queue listeners are notified when the queue becomes empty.
  <p>

  See {@link gov.nasa.giss.gui.progress.Task} for more information.
*/
public class TaskQueue implements TaskListener
{

  /**
   * Tasks stay in the list until they finish, so while one runs it is the head and equals
   * currentTask.
   */
  private ArrayList tasklist;
  private EventListenerList listenerList = new EventListenerList();
  private Task currentTask = null;


//------------------------------------------------------------------------------
// Constructors

public TaskQueue()
{
  tasklist = new ArrayList();
}


//------------------------------------------------------------------------------
// Queue access

public int size() { return tasklist.size(); }

public void add(Task task)
{
  // The queue listens to each task so it can advance when that task completes or is canceled.
  task.addTaskListener(this);
  tasklist.add(task);
  // Only an add to an empty queue starts work. Later tasks are started from taskFinished().
  if (tasklist.size() == 1) startFirstTask();
}

public boolean remove(Task task)
{
  // The running task cannot be pulled out here. It leaves the queue only through taskCompleted or
  // taskCanceled.
  if (task == currentTask) return false; // this should be handled by cancelation
  int index = tasklist.indexOf(task);
  if (index < 0) return false; // was not in the queue
  tasklist.remove(index);
  task.removeTaskListener(this);
  return true;
}

private boolean startFirstTask()
{
  if (currentTask == null && tasklist.size() >= 1)
  {
    final Task task = (Task) tasklist.get(0);
    currentTask = task;
    // currentTask is set before the deferred start(), so another add() before run() does not start
    // a second task.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
        task.start();
      }
    });
    return true;
  } else return false;
}


//------------------------------------------------------------------------------
// Queue Listeners

public synchronized void addQueueListener(TaskQueueListener l)
{
  listenerList.add(TaskQueueListener.class, l);
}
public synchronized void removeQueueListener(TaskQueueListener l)
{
  listenerList.remove(TaskQueueListener.class, l);
}
public synchronized void removeQueueListeners()
{
  Object[] l = listenerList.getListeners(TaskQueueListener.class);
  for(int i = l.length - 1; i >= 0; i--)
    removeQueueListener((TaskQueueListener) l[i]);
}


//------------------------------------------------------------------------------
// TaskListener Implementation

public void taskCompleted(Task task)
{
  // A finish from a task that is not current only drops it from the queue.
  if (task == currentTask)
  {
    currentTask = null;
    taskFinished(task);
  } else remove(task);
}
public void taskCanceled(Task task)
{
  if (task == currentTask)
  {
    currentTask = null;
    taskFinished(task);
  } else remove(task);
}

/**
 * Removes the finished task, then either starts the next one or reports the empty queue.
 */
private void taskFinished(Task task)
{
  if (task == null)
  {
    System.out.println("Null task");
    return;
  }
  int index = tasklist.indexOf(task);
  if (index < 0)
  {
    System.out.println("Task is not in this queue");
    return;
  }
  tasklist.remove(index);
  task.removeTaskListener(this);
  // startFirstTask() needs currentTask to be null, which both callers set before calling this.
  if (tasklist.size() > 0) startFirstTask();
  else
  {
    Object[] l = listenerList.getListeners(TaskQueueListener.class);
    // Queue listeners stay registered after queueEmptied, unlike task listeners.
    for(int i = 0; i < l.length; i++)
      ((TaskQueueListener) l[i]).queueEmptied(this);
  }
}
}
