/*
 * Checks the background task machinery in two ways. The first test queues three tasks from the
 * event thread, with the middle one canceled before it is queued. It then checks the order of the
 * work and the callbacks, which thread each runs on, and that the progress row and dialog go away
 * when the queue empties. The second test runs a task whose begin throws, and checks that get
 * returns null and the failure appears exactly once on System.err.
 */
package gov.nasa.giss.gui.progress;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskTest
{
	/**
	 * Synchronized because begin runs on a worker thread while done and the listeners run on the
	 * event thread, so entries arrive from more than one thread.
	 */
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private String where(String s) { return s + (SwingUtilities.isEventDispatchThread() ? "@edt" : ""); }

	private class T extends Task
	{
		final String n;
		T(String n) { this.n = n; }
		protected Object begin() { log.add(where(n + " begin")); return n; }
		protected void done() { log.add(where(n + " done")); }
	}

	@Test
	public void queueRunsInOrderAndTellsListenersOnTheEventThread() throws Exception
	{
		// Released by the queue listener once the queue has run out of tasks.
		final CountDownLatch emptied = new CountDownLatch(1);
		// One-element arrays let the event-thread lambda hand the objects it builds back to the
		// test thread.
		final ProgressDialog[] dialog = new ProgressDialog[1];
		final ProgressElement[] element = new ProgressElement[1];
		final T a = new T("a"), b = new T("b"), c = new T("c");
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new ProgressDialog(null);
			element[0] = dialog[0].addProgress("Adding a");
			assertTrue(dialog[0].isVisible());
			TaskQueue q = new TaskQueue();
			q.addQueueListener(queue -> emptied.countDown());
			a.addTaskListener(element[0]);
			// Canceled before it is queued, so the expected log has no "b begin" or "b done", only
			// the taskCanceled callback on the event thread.
			b.setCanceled(true);
			b.addTaskListener(new TaskListener() {
				public void taskCompleted(Task t) { log.add("b completed"); }
				public void taskCanceled(Task t) { log.add(where("b canceled")); }
			});
			q.add(a);
			q.add(b);
			q.add(c);
		});
		assertTrue(emptied.await(10, TimeUnit.SECONDS));
		// An empty invokeAndWait runs after every event posted before it, so done and listener
		// callbacks still pending when the latch fell have run before the log is read.
		SwingUtilities.invokeAndWait(() -> {});
		// The begin entries carry no "@edt" suffix, so begin must run off the event thread while
		// done and canceled run on it.
		assertEquals(Arrays.asList("a begin", "a done@edt", "b canceled@edt", "c begin", "c done@edt"), log);
		assertEquals("c", c.get());
		// The element listened to task a, so once a ends it must have been taken out of the
		// dialog.
		assertNull(element[0].getParent());
		assertFalse(dialog[0].isVisible());
		dialog[0].dispose();
	}

	@Test
	public void failureInTheWorkerIsPrintedOnce() throws Exception
	{
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		// Autoflush is on, so the trace is in the byte buffer by the time err is read.
		System.setErr(new PrintStream(err, true));
		try {
			T t = new T("x") { protected Object begin() { throw new IllegalStateException("slice read failed"); } };
			t.start();
			assertNull(t.get());
		}
		finally { System.setErr(old); }
		String s = err.toString();
		assertTrue(s.contains("IllegalStateException: slice read failed"));
		// The first and last positions of the message match only if the trace was printed exactly
		// once.
		assertEquals(s.indexOf("slice read failed"), s.lastIndexOf("slice read failed"));
	}
}
