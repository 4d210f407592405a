package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcFilenameFilter;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;

import javax.swing.UIManager;

/** The Panoply class starts the Panoply program.
 */

public class Panoply implements PropertyNames {

    /** Set once the application has begun quitting. */
    private static boolean amQuitting = false;

    private static ArrayList dataFiles = null;

    private volatile boolean splashDone;
    private static PanServer server = null;


    public static void main(String[] argv) {
	// On macOS the menus go to the screen menu bar; this must be set before any window is made.
	if (PanGlobals.isMacintosh()) { System.setProperty("apple.laf.useScreenMenuBar", "true"); }

	// Process command-line options, along with any NetCDF filenames passed by command call
	handleCommandLineOptions(argv);

	// This must follow handleCommandLineOptions, because the files it collected are handed to the
	// running copy.
	if (isAlreadyRunning()) { System.exit(0); }

	new Panoply();
    }


    public Panoply() {
	splashDone = true;

	// Adjust the look & feel.
	try {
	    if (System.getProperty("java.version").compareTo("1.4") > 0) { System.setProperty("swing.aatext", "true"); }
        }
        catch (Exception e) { }
        try { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); }
        // System Look & Feel is the Look & Feel for the native platform environment.
	catch (Exception e) { System.out.println("WARNING: Unable to load native look and feel"); }

	PanAboutFrame aboutFrame = PanAboutFrame.find();

	if(PanPreferences.getPrefs().getBoolean("gen_splashAtLaunch")) {
	    aboutFrame.setVisible(true);
	    splashDone = false;

	    Thread splashTimer = new Thread("splash thread") {
    	        public void run() {
		    try { sleep(2000); } 
	            catch (InterruptedException e) { e.printStackTrace(); }
		    splashDone = true;
	        }
	    };

	    splashTimer.start(); 
	} else { splashDone = true; }

	DnvFrame datasetFrame = DnvFrame.findFrame();
    	// Made after the datasets window, so that files opened from the Finder at launch go to it.
    	if (PanGlobals.isMacintosh()) { new PanMacApplication(); }
	ColorTableList.getList();
	OverlayList.getList();
	// This relies on handleCommandLineOptions having set dataFiles, which it always does, even to
	// an empty list.
	int nf = dataFiles.size();
	if (nf > 0) {
	    for (int i = 0;  i < nf; i++) {
		// A file that fails to load is reported and skipped, and the remaining files still load.
		try { datasetFrame.addDataset((File) dataFiles.get(i), false); }
		catch (Exception e) {
		    System.err.println("WARNING: Skipping '" + ((File) dataFiles.get(i)).getName() + "'. " + e.toString());
		}
	    }
	}

	// Let the splash run for 2 seconds, then destroy it.
	while (!splashDone) { }
	aboutFrame.setVisible(false);
	aboutFrame.setLaunched(true);

	// The open dialog is offered only when no file from the command line was loaded.
	if (datasetFrame.getDatasetCount() == 0  &&  PanPreferences.getPrefs().getBoolean("gen_fileDialogAtLaunch")) {
	    PanFileUtilities.showOpenFileDialog(datasetFrame, true);
	}

	datasetFrame.setVisible(true);

	Thread frameWatcher = new Thread("ticker: frameWatcher") {

	    int prefCounter = 0;

	    public void run() {

		while (!amQuitting) {
		    // On Macintosh the watcher never quits the application. Elsewhere it quits within
		    // about 2 seconds of the last frame becoming invisible.
		    boolean quitNonMac = !PanGlobals.isMacintosh();

		    try {
			sleep(2000);
			if (quitNonMac  &&  !amQuitting) {
			    boolean isFrameVisible = false;
			    Frame[] frame = Frame.getFrames();
			    for (int i = 0; i < frame.length; i++) { if (frame[i].isVisible()) { isFrameVisible = true; break; } }
			    if (!isFrameVisible) { Panoply.quit(); }
			}
		    }
		    catch (Exception e) { e.printStackTrace(); }

		    prefCounter ++;
		    // Preferences are saved every 201 ticks of at least 2 seconds each, so roughly every
		    // 400 seconds or more.
		    if (prefCounter > 200) {
			PanPreferences.getPrefs().savePrefs();
			prefCounter = 0;
		    }
		}
	    }
	};
	frameWatcher.start(); 
    }


    /** The actions required to be done before the application actually quits. 
     *  This method must be called by all control paths that lead to quitting! 
     */

    public static void quit() {
	// The guard makes repeated or concurrent calls return early, so preferences are saved and the
	// server closed only once.
	if (amQuitting) { return; }    // Guard
	amQuitting = true;

	try {
	    PanPreferences.getPrefs().savePrefs();
	    // Closing the server also ends its listener thread's loop.
	    if (server != null) { server.close(); }
	} catch (Exception e) { e.printStackTrace(); }

        // The exit happens even if saving or closing failed.
        System.exit(0);
    }


    /** Analyzes command-line options and takes appropriate actions.
     *  @param  argv 	String array of the command-line items
     */
    private static void handleCommandLineOptions(String[] argv) {
	boolean scanning = true;
	String path = null;
	ArrayList names = new ArrayList();

	for (int i = 0; i < argv.length; i++) {
	    // Options are recognised only before "--". After it, every argument, even one starting
	    // with "-", is taken as a file name. A repeated "-datapath", or one with a missing or
	    // dash-prefixed value, exits with status 1.
	    if (scanning && argv[i].startsWith("-")) {
		if (argv[i].equals("-datapath")) {
		    if (path != null) {
			System.err.println("ERROR: Data path previously specified.");
			System.exit(1);
		    }

		    if (++i >= argv.length) {
			System.err.println("ERROR: No value provided for option '-datapath'.");
			System.exit(1);
		    }

		    if (argv[i].startsWith("-")) {
			System.err.println("ERROR: Bad data path specification '" + argv[i] + "'.");
			System.exit(1);
		    }

		    path = argv[i];
		} else if (argv[i].equals("--")) {
		    scanning = false;
		} else {
		    System.err.println("ERROR: Unknown command-line option '" + argv[i] + "'.");
		    System.exit(1);
		}
	    } else names.add(argv[i]);
	}

	int nFiles = names.size();
	dataFiles = new ArrayList();
	if (nFiles > 0) {
	    File dirPath = null;
	    // Without -datapath, dirPath stays null, so names resolve against the working directory.
	    try { if (path != null) dirPath = new File(path); }
	    catch (Exception e) {
		System.err.println("ERROR: Bad data path specification '" + path + "'.");
		System.exit(2);
	    }

	    for (int i = 0; i < nFiles; i++) {
		String name = (String) names.get(i);

		if (!NcFilenameFilter.isNetcdfName(name)) {
		    System.err.println("WARNING: Skipping '" + name + "'. No '.nc' name extension.");
		    continue;
		}

		try {
		    // Only existing files that pass the NetCDF name filter are kept. Any other name is
		    // warned about and dropped.
		    if (new File(dirPath, name).exists()) dataFiles.add(new File(dirPath, name));
		    else System.err.println("WARNING: Skipping '" + name + "'. Does not exist.");
		}

		catch (Exception e) { System.err.println("WARNING: Skipping '" + name + "'. " + e.toString()); }
	    }
	}

    }


    private static boolean isAlreadyRunning() {
	try {
	    // A PanClient that constructs without error is taken to mean another copy answered. Any
	    // exception means none is running.
	    new PanClient(dataFiles);

	    System.out.println("ERROR: A copy of Panoply is already running.");
	    return true;
	} catch (Exception e) { }

	// Failing to start the server only warns, and the application still runs.
	try { server = new PanServer(); }
	catch (Exception e) { System.out.println("WARNING: Could not create server."); }
	return false;
    }
}
