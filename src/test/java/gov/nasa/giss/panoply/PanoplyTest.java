/*
 * Tests how the program starts, parses its options, hands files to a copy that is already running
 * and quits. Option parsing is called in this JVM by reflection. Every case that ends in
 * System.exit runs in a child JVM whose user.home and working directory are both the shared
 * "start" folder, so relative file names and the preferences file land there. setUp must run
 * before any test, because run and the tests build their paths from dir. Driver is the child-side
 * main for the launch-dialog and quitting cases.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up options, the single running copy and quitting; every exit happens in a child JVM. */
public class PanoplyTest {
	static File dir;

	@BeforeClass public static void setUp() throws Exception {
		// Runs first because dir is built under DnvFrameTest.dir.
		DnvFrameTest.setUp();
		dir = new File(DnvFrameTest.dir, "start");
		dir.mkdirs();
	}

	/** Runs the main class (or this test's driver) in a child JVM; returns exit code and output. */
	static String[] run(String main, String... args) throws Exception {
		// Uses the same java binary and class path, so both the program and Driver load in the
		// child; user.home points at dir.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
			"-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), main));
		cmd.addAll(Arrays.asList(args));
		// Merging stderr into stdout lets the tests find error messages in one string.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe; index 0
		// holds the exit code as text, index 1 the output.
		String out = new String(p.getInputStream().readAllBytes());
		return new String[] {"" + p.waitFor(), out};
	}

	@Test public void commandLine() throws Exception {
		DnvFrameTest.writeNc(dir, "a.nc");
		DnvFrameTest.writeNc(dir, "-b.nc");
		new File(dir, "c.txt").createNewFile();
		Method m = Panoply.class.getDeclaredMethod("handleCommandLineOptions", String[].class);
		m.setAccessible(true);
		// "--" ends option parsing so "-b.nc" counts as a file name; the assertion shows c.txt and
		// the missing gone.nc are dropped and relative names resolve against -datapath.
		m.invoke(null, (Object) new String[] {"-datapath", dir.getPath(), "a.nc", "c.txt", "gone.nc", "--", "-b.nc"});
		Field f = Panoply.class.getDeclaredField("dataFiles");
		f.setAccessible(true);
		assertEquals(Arrays.asList(new File(dir, "a.nc"), new File(dir, "-b.nc")), f.get(null));

		String main = Panoply.class.getName();
		// Each argument list pairs with the message at the same index, and every one must make the
		// child exit with 1.
		String[][] bad = {{"-datapath", "x", "-datapath", "y"}, {"a.nc", "-datapath"}, {"-datapath", "-x"}, {"-v"}};
		String[] msg = {"previously specified", "No value", "Bad data path", "Unknown command-line option '-v'"};
		for (int i = 0; i < bad.length; i++) {
			String[] r = run(main, bad[i]);
			assertEquals("1", r[0]);
			assertTrue(r[1], r[1].contains(msg[i]));
		}
	}

	@Test public void secondCopyHandsOverFiles() throws Exception {
		File d = DnvFrameTest.writeNc(dir, "d.nc");
		File bad = new File(dir, "bad.nc");
		try (FileWriter w = new FileWriter(bad)) { w.write("not netCDF"); }
		// With no running copy, building a client must throw; the raw list holds the files to hand
		// over.
		try { new PanClient(new ArrayList()); fail("no copy is running"); } catch (Exception e) { }
		// A server in this JVM makes the child see a running copy: it exits with 0 and this JVM
		// opens and selects d.nc.
		PanServer server = new PanServer();
		PrintStream err = System.err;
		try {
			String[] r = run(Panoply.class.getName(), "d.nc");
			assertEquals(r[1], "0", r[0]);
			assertTrue(r[1].contains("already running"));
			assertTrue(DnvFrame.findFrame().isVisible());
			assertEquals(d.getName(), DnvFrame.findFrame().getSelectedNode().getName());

			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// Captures System.err to see the error for the non-netCDF file; the finally block
			// restores it and closes the server.
			System.setErr(new PrintStream(buf, true));
			new PanClient(new ArrayList(Arrays.asList(bad)));
			assertTrue(buf.toString().contains("Error opening " + bad.getAbsolutePath()));
		} finally {
			System.setErr(err);
			server.close();
		}
	}

	@Test public void launchDialogAndQuit() throws Exception {
		DnvFrameTest.writeNc(dir, "e.nc");
		// The child approves e.nc in the launch dialog and quits through the menu, so the expected
		// code is 0, not Driver's fallback 3.
		String[] r = run(Driver.class.getName(), "quit");
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("datasets window hidden during dialog") && r[1].contains("listed 1"));
		assertFalse(r[1], r[1].contains("dialog on main thread"));
		String prefs = new String(Files.readAllBytes(new File(dir, ".gissjava/panoply.xml").toPath()));
		// Quitting saves preferences, so the flag Driver set just before the click must be in the
		// file.
		assertTrue(prefs, prefs.contains("<property name=\"gen_fileDialogAtLaunch\">false<"));
		// This child starts no chooser thread; the earlier run saved gen_fileDialogAtLaunch as
		// false in the same home, and the dataset comes from the command line.
		r = run(Driver.class.getName(), "close", "e.nc");
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("listed 1") && r[1].contains("hidden"));
	}

	/** Child JVM: starts the program, then quits through File > Quit or by hiding the last window. */
	public static class Driver {
		public static void main(String[] a) throws Exception {
			boolean quit = a[0].equals("quit");
			// The watcher polls every 100 ms until a dialog is visible, then records whether the
			// datasets window is hidden and whether the main thread sits in
			// JFileChooser.showDialog, and approves e.nc from the working directory.
			if (quit) new Thread(() -> {
				try {
					while (!Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w.isVisible() && w instanceof javax.swing.JDialog)) Thread.sleep(100);
					if (!DnvFrame.findFrame().isVisible()) System.out.println("datasets window hidden during dialog");
					if (Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getName().equals("main")
						&& Arrays.toString(e.getValue()).contains("JFileChooser.showDialog"))) System.out.println("dialog on main thread");
					DnvFrameTest.approveChooser(new File("e.nc").getAbsoluteFile());
				} catch (Exception e) { e.printStackTrace(); }
			}).start();
			// The first argument only picks the mode; the rest are the program's arguments.
			Panoply.main(Arrays.copyOfRange(a, 1, a.length));
			System.out.println("listed " + DnvFrame.findFrame().getDatasetCount());
			SwingUtilities.invokeAndWait(() -> {
				if (quit) {
					PanPreferences.getPrefs().setBoolean("gen_fileDialogAtLaunch", false);
					((PanMenuBar) DnvFrame.findFrame().getJMenuBar()).getItemByName("file-menu", "quit").doClick();
				} else {
					DnvFrame.findFrame().setVisible(false);
					System.out.println("hidden");
				}
			});
			// Quitting or hiding the last window should end this JVM with 0 during the wait;
			// otherwise exit code 3 fails the test's "0" check.
			Thread.sleep(10000);
			System.exit(3);
		}
	}
}
