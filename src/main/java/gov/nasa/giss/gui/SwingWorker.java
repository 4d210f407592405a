/*
 * Wraps javax.swing.SwingWorker behind a construct/finished pair: start runs construct off the
 * event thread, get waits for its value, and interrupt cancels it.
 */
package gov.nasa.giss.gui;

/**
 * A small background worker: start() runs construct() once on a worker thread, keeps its
 * result (a failure is printed on the console), then calls finished() on the event thread.
 */
public abstract class SwingWorker
{
	private final javax.swing.SwingWorker<Object,Void> worker = new javax.swing.SwingWorker<Object,Void>() {
		protected Object doInBackground() {
			try { return construct(); }
			catch (RuntimeException | Error e) { e.printStackTrace(); throw e; }
		}
		protected void done() { finished(); }
	};

	public SwingWorker() {}

	/** Computes the value; runs on the worker thread. */
	public abstract Object construct();

	/** Called on the event thread after construct() returns. */
	public void finished() {}

	/**
	 * The wrapped worker runs only once, so a second start does nothing.
	 */
	public void start() { worker.execute(); }

	/** Waits for construct() and returns its value, or null if it failed or was interrupted. */
	public Object get()
	{
		try {
			return worker.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
		}
		return null;
	}

	/** Interrupts the worker thread; finished() is still called. */
	public void interrupt() { worker.cancel(true); }
}
