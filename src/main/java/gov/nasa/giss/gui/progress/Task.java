package gov.nasa.giss.gui.progress;

import gov.nasa.giss.gui.SwingWorker;

import javax.swing.event.EventListenerList;

/**
  A Task represents a single operation who's progress can be visualy observed. The Task
  can be canceled and queued and added to a {@link gov.nasa.giss.gui.progress.TaskQueue queue}.
  <br>
  Developers must be aware that the asynchronous nature of Task forces use of the SwingWorker
  class and requires that GUI operations occur only within the <code>done()</code>
  method. Operations may continue in a different thread until the end of the <code>begin()</code>
  method.

  @see gov.nasa.giss.gui.progress.TaskQueue
  @see gov.nasa.giss.gui.progress.TaskListener
*/
public abstract class Task extends SwingWorker
{

  private EventListenerList listenerList = new EventListenerList();
  private volatile boolean canceled = false;


//------------------------------------------------------------------------------
// Constructors

public Task()
{
  super();
}


//------------------------------------------------------------------------------
// Cancel methods

/**
  Return whether this Task has been cancled. The <code>begin()</code> method should check
  occasionally for calls to <code>isCanceled()</code> and immediately terminate if it finds
  a value of <code>true</code>.
*/
public boolean isCanceled()
{
  return this.canceled;
}

/**
  Set the canceled property. The <code>done()</code> method is not called when the
  property is set.
*/
public void setCanceled(boolean canceled)
{
  // Only flips the flag. begin() must poll isCanceled() to stop, and whether done() runs is
  // decided by the value at finished() time.
  this.canceled = canceled;
}


//------------------------------------------------------------------------------
// Main operation

/**
  The main operation. Start is called on a swing thread, then construct is called on a
  worker thread, then finished is called back on the swing thread. Returns null without
  calling <code>begin()</code> if the Task is already canceled.
*/
public Object construct()
{
  // A task canceled before the worker thread runs never calls begin(), and its result is null.
  if (canceled) return null;
  return begin();
}
protected abstract Object begin();

/**
  Completion method. If this method is chained, understand that it will ONLY be executed if
  <code>not canceled</code> because of this pattern. Any operation added to this method must
  not presume completion. Perform operations that are common to both completion and
  cancelation in the <code>finished()</code> method.
*/
protected abstract void done();

/**
  Terminal method. Notifies listeners after either completion or cancelation depending upon outcome.
*/
public void finished()
{
  // done() runs only on completion. Listeners below are told on both outcomes.
  if (! canceled) done();
  // notify and then remove all waiting task listeners
  Object[] listeners = listenerList.getListeners(TaskListener.class);
  // getListeners() returns an array, so removing listeners inside the loop does not skip any. Each
  // listener is removed after it is told, so a second finished() call notifies nobody.
  for(int i = 0; i < listeners.length; i++)
  {
    TaskListener l = (TaskListener) listeners[i];
    if (canceled) l.taskCanceled(this);
    else l.taskCompleted(this); 
    removeTaskListener(l);
  } 
}

//------------------------------------------------------------------------------
// Task Listeners

public synchronized void addTaskListener(TaskListener l)
{
  listenerList.add(TaskListener.class, l);
}
public synchronized void removeTaskListener(TaskListener l)
{
  listenerList.remove(TaskListener.class, l);
}
public synchronized void removeTaskListeners()
{
  Object[] listeners = listenerList.getListeners(TaskListener.class);
  // Removing from the end backwards keeps the remaining order of the array intact.
  for(int i = listeners.length-1; i>=0; i--)
    removeTaskListener((TaskListener) listeners[i]);
}
}
