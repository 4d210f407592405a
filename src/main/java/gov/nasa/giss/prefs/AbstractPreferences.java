package gov.nasa.giss.prefs;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.jdom.JDOMException;

/** Base class for system-independent application preferences (mostly settings
used internally). It provides an API for reading and writing preferences
and notifying listeners of changes.
It is abstract,
since the actual persistent storage may be of various formats.
*/

public abstract class AbstractPreferences {
	/**
	 * Shared Boolean instances stored by setBoolean.
	 */
	protected static final Boolean TRUE = true, FALSE = false;

	protected File prefsFile = null, settingsFile = null;
	
	protected String domain, appName;
	protected boolean isApplicationContext = false, isMacOS = false, 
			showErrorDialogs = false, resettingAll = false;
	protected TreeMap prefs = new TreeMap();
	private EventListenerList listenerList = new EventListenerList();

	/** Constructs a new preferences node that is not an application context
	and has no preferences file.
	*/
	protected AbstractPreferences() {
		// Not an application context, so no file is ever read or written.
		this(false, null, null, false);
	}

	/** Constructs a new preferences node with default values. For an
	application context with a file name root, the preferences file is
	read, or created if it does not exist.
	*/
	protected AbstractPreferences(boolean isApp, String domain, String fnameRoot, boolean showErrors) {
		isApplicationContext = isApp;
		this.domain = domain;
		appName = fnameRoot;
		showErrorDialogs = showErrors;
		
 		try {
 			// Mac detection rests only on the presence of the mrj.version system property. It
 			// decides where the preferences file lives.
 			if (System.getProperty("mrj.version") != null)
 				isMacOS = true;
 		}
 		catch (Exception exc) {
 			isMacOS = false;
 		}

		// Defaults are installed first, so a file only overrides the keys it contains. The typed
		// setters also rely on this, because they reject names that have no value yet.
		restoreDefaults();
		if (isApplicationContext && fnameRoot != null) findAndReadFile(domain, fnameRoot);

	}

	private void findAndReadFile (String domain, String fnameRoot) {
		// find the prefs dir:
		String homeDir = System.getProperty("user.home");
		String pathSep = System.getProperty("file.separator");
		
		String prefsDname = null;
		String prefsFname = null;
		
		// On macOS this is ~/Library/Preferences/<domain>.<root>.prefs.xml. Domain gov.nasa.giss
		// with root "Panoply" gives ~/.gissjava/panoply.xml. Any other domain such as a.b.c gives
		// ~/.a_b_c/panoply.xml.
		if (isMacOS) {
			prefsDname = homeDir + pathSep + "Library" + pathSep + "Preferences";
			prefsFname = domain + "." + fnameRoot + ".prefs.xml";
		}
		else if (domain.equals("gov.nasa.giss")) {
			prefsDname = homeDir + pathSep + ".gissjava";
			prefsFname = fnameRoot.toLowerCase() + ".xml";		
		}
		else {
			String xd = domain;
			xd = xd.replace('.', '_');
			prefsDname = homeDir + pathSep + "." + xd;
			prefsFname = fnameRoot.toLowerCase() + ".xml";		
		}
		
		File prefsDir = null;

		try {
			prefsDir = new File(prefsDname);
			prefsFile = new File(prefsDname, prefsFname);
		}
		catch (Exception exc) {
			System.err.println("WARNING: Unable to find preferences directory (0).");
		}
		
		if (prefsDir == null || prefsFile == null) {
			System.err.println("WARNING: Unable to find preferences directory (1).");
			return;
		}
		boolean dirExists = false;
		if (prefsDir.exists()) {
			dirExists = true;
		}
		else {
			// A directory that cannot be created only logs a warning. The save below is still
			// attempted.
			dirExists = prefsDir.mkdirs();
		}
		
		if (!dirExists) System.err.println("WARNING: Unable to find preferences directory (2).");

		// read or write the prefs file:
		if (prefsFile.exists()) {
			read (null, prefsFile);
		}
		else if (prefsFile != null) {
			try {
				// A missing file is created from the defaults. If that fails, prefsFile becomes
				// null and savePrefs then does nothing.
				save(prefsFile);
			}
			catch (Exception exc) {
				exc.printStackTrace();
				System.err.println("WARNING: Unable to create preferences file (1).");
				prefsFile = null;
			}
		}	
		return;
	}

	//-----------------------------------------------------------------------
	// I/O functions:
	//-----------------------------------------------------------------------

	/** Reads preferences from a file, and installs them in this object.
	Errors are reported through showError.
	@see #save
	@param parent the parent component for an error dialog.
	@param f a File object to be read.
	*/
	public void read(Component parent, File f) {
		// The file is recorded before reading, so revert() returns to this file even if this read
		// fails.
		settingsFile = f;
		try {
			readStream(new FileInputStream(settingsFile));
		}
		catch (Exception exc) {
			exc.printStackTrace();
			showError(parent, "File Error", "I encountered a preferences file error (1).", 
				exc.toString());
		}
	}

	/** Read input from a stream and apply it to this preferences structure.
	@param is input stream.
	*/
	protected abstract void readStream(InputStream is) throws IOException, JDOMException;

	/** Saves all the settings for the current application context.
	If this object is not an application context, nothing happens
	@see #save
	@see #saveSettings
	@see #isApplicationContext
	*/
	public void savePrefs() {
		if (!isApplicationContext) return;
		// Save failures here only print a warning, unlike saveSettings, which reports through
		// showError.
		if (prefsFile == null) return;

		try {
			save(prefsFile);
		}
		catch (Exception exc) {
			System.out.println("WARNING: Error trying to save preferences.");
		}
	}
	
	//-----------------------------------------------------------------------
	// getters:
	//-----------------------------------------------------------------------
						
	/** Gets any setting.
	*/
	public Object get(String pname) {
		if (pname == null) throw new IllegalArgumentException("Property name is null");
		return prefs.get(pname);
	}

	/** Gets the value of a boolean setting.
	@param pname Name of boolean property.
	@see #setBoolean
	*/
	public boolean getBoolean(String pname) {
		if (pname == null) throw new IllegalArgumentException("Property name is null");
		Object o = prefs.get(pname);
		if (o == null || !(o instanceof Boolean)) throw new IllegalArgumentException("Not a boolean property.");
		try {
			return ((Boolean)o).booleanValue();
		}
		catch (Exception exc) {
			throw new IllegalArgumentException("Not a boolean property.");
		}
	}

	/** Gets a color setting.
	*/
	public Color getColor(String pname) {
		if (pname == null) throw new IllegalArgumentException("Property name is null.");
		// Unlike the other getters, this one tells a missing name apart from a wrong type.
		if (!prefs.containsKey(pname)) throw new IllegalArgumentException("No property called " + pname);

		Object o = prefs.get(pname);
		if (o == null || !(o instanceof Color)) throw new IllegalArgumentException("Not a color property.");

		return (Color) o;
	}
	
	/** Gets the value of a double precision floating point (Double) setting.
	@param pname Name of double precision setting.
	@see #setDouble
	*/
	public double getDouble(String pname) {
		if (pname == null) throw new IllegalArgumentException("Property name is null");
		Object o = prefs.get(pname);
		if (o == null || !(o instanceof Double)) throw new IllegalArgumentException("Not a double property.");
		try {
			return ((Double)o).doubleValue();
		}
		catch (Exception exc) {
			throw new IllegalArgumentException("Not a double property.");
		}
	}
	
	/** Gets the value of an integer (Integer) setting.
	@param pname Name of integer setting.
	@see #setInt
	*/
	public int getInt(String pname) {
		if (pname == null) throw new IllegalArgumentException("Property name is null");
		Object o = prefs.get(pname);
		if (o == null || !(o instanceof Integer)) throw new IllegalArgumentException("Not an integer property.");
		try {
			return ((Integer)o).intValue();
		}
		catch (Exception exc) {
			throw new IllegalArgumentException("Not an integer property.");
		}
	}
	
	/** Gets the value of a string setting. Any data object will be converted
	into a string.
	@param pname Name of string setting.
	*/
	public String getString(String pname) {
		if (pname == null) throw new IllegalArgumentException("Property name is null");
		try {
			// Any stored object is returned through toString(). A missing name throws inside the
			// try and is reported as IllegalArgumentException.
			return prefs.get(pname).toString();
		}
		catch (Exception exc) {
			throw new IllegalArgumentException("Not a string property.");
		}
	}

	//----------------------------------------------------------------------
	// setters:
	//----------------------------------------------------------------------

	/** Sets any setting. This should only be used internally.
	*/
	public void set(String pname, Object pvalue) {
		// Only this setter can add a new name. An equal String, Double, Integer or Boolean value
		// is skipped without an event, while a Color or any other type always replaces the value
		// and notifies listeners. Nothing changes while resettingAll is set.
		if (resettingAll) return;
		if (pname == null) throw new IllegalArgumentException("Property name is null");
		Object oldValue = prefs.get(pname);
		if (oldValue != null) {
			if (pvalue instanceof String && ((String) pvalue).equals(oldValue)) return;
			if (pvalue instanceof Double && ((Double) pvalue).equals(oldValue)) return;
			if (pvalue instanceof Integer && ((Integer) pvalue).equals(oldValue)) return;
			if (pvalue instanceof Boolean && ((Boolean) pvalue).equals(oldValue)) return;
		}
		prefs.put(pname, pvalue);
		fireSettingChanged(pname);
	}

	/** Sets the value of a boolean setting.
	@param pname Name of boolean setting.
	@param pvalue Boolean value to be assigned.
	@see #getBoolean
	*/
	public void setBoolean(String pname, boolean pvalue) {
		Object oldValue = prefs.get(pname);
		if (oldValue == null) throw new IllegalArgumentException("No setting called " + pname);
		if (!(oldValue instanceof Boolean)) throw new IllegalArgumentException("Setting " + pname + " not a boolean.");
		prefs.put(pname, pvalue ? TRUE : FALSE);
		fireSettingChanged(pname);
	}

	/** Sets a color setting.
	@param pname The name of the property.
	@param pvalue The new color to be applied.
	*/
	public void setColor(String pname, Color pvalue) {
		if (pname == null) throw new IllegalArgumentException("Property name is null");
		if (!prefs.containsKey(pname)) throw new IllegalArgumentException("No property called " + pname);
		Object oldValue = prefs.get(pname);
		if (!(oldValue instanceof Color)) throw new IllegalArgumentException("Property " + pname + " not a color.");
		prefs.put(pname, pvalue);
		fireSettingChanged(pname);
	}
	
	/** Sets the value of a double precision floating point (Double) setting.
	@param pname Name of double precision setting.
	@param pvalue double precision value to be assigned.
	@see #getDouble
	*/
	public void setDouble(String pname, double pvalue) {
		Object oldValue = prefs.get(pname);
		if (oldValue == null) throw new IllegalArgumentException("No setting called " + pname);
		if (!(oldValue instanceof Double)) throw new IllegalArgumentException("Setting " + pname + " not a double.");
		prefs.put(pname, new Double(pvalue));
		fireSettingChanged(pname);
	}

	/** Sets the value of a double precision floating point (Double) setting.
	@param pname Name of double precision setting.
	@param pvalue A String object representing the double precision value to 
			be assigned.
	@see #getDouble
	*/
	public void setDouble(String pname, String pvalue) {
		Object oldValue = prefs.get(pname);
		if (oldValue == null) throw new IllegalArgumentException("No setting called " + pname);
		if (!(oldValue instanceof Double)) throw new IllegalArgumentException("Setting " + pname + " not a double.");
		// An empty string is stored as zero.
		if (pvalue.length() == 0) pvalue = "0.";
		try {
			prefs.put(pname, new Double(pvalue));
		}
		catch (Exception exc) {
			set(pname, oldValue);
			// A value that fails to parse leaves the stored value as it was. set() returns early
			// because the value is equal, so no listener is notified, and only the error report
			// remains.
			this.showError(null, "File Error", "I could not parse the preferences input;",
   						pvalue + " is not a double.");
			return;
		}
		fireSettingChanged(pname);
	}

	/** Sets the value of an integer (Integer) setting.
	@param pname Name of integer setting.
	@param pvalue Integer value to be assigned.
	@see #getInt
	*/
	public void setInt(String pname, int pvalue) {
		Object oldValue = prefs.get(pname);
		if (oldValue == null) throw new IllegalArgumentException("No setting called " + pname);
		if (!(oldValue instanceof Integer)) throw new IllegalArgumentException("Setting " + pname + " not an integer.");
		prefs.put(pname, new Integer(pvalue));
		fireSettingChanged(pname);
	}

	/** Sets the value of an integer (Integer) setting.
	@param pname Name of integer setting.
	@param pvalue A String object representing the integer value to be assigned.
	@see #getInt
	*/
	public void setInt(String pname, String pvalue) {
		Object oldValue = prefs.get(pname);
		if (oldValue == null) throw new IllegalArgumentException("No setting called " + pname);
		if (!(oldValue instanceof Integer)) throw new IllegalArgumentException("Setting " + pname + " not an integer.");
		// An empty string is stored as zero.
		if (pvalue.length() == 0) pvalue = "0";
		try {
			prefs.put(pname, new Integer(pvalue));
		}
		catch (Exception exc) {
			set(pname, oldValue);
			this.showError(null, "File Error", "I could not parse the preferences input;",
   						pvalue + " is not an integer."); 
			return;
		}
		fireSettingChanged(pname);
	}

	//-----------------------------------------------------------------------
	// other public methods:
	//-----------------------------------------------------------------------

	/** Restores all settings to the last values used, as specified in a 
	persistent settings file, or to the defaults if there is no such file.
	*/
	public void revert() {
		// Priority is the last file read, then the preferences file, then the defaults.
		if (settingsFile != null) {
			read(null, settingsFile);
		}
		else if (prefsFile != null) {
			read(null, prefsFile);
		}
		else {
			restoreDefaults();
		}
	}

	/** Sets all settings to their default values.
	@see #revert
	*/
	public abstract void restoreDefaults();

	/** Saves all the settings to the given file.
	If this object is not an application context, nothing happens.
	*/
	public void saveSettings(File f) {
		if (!isApplicationContext) return;
		try {
			save(f);
		}
		catch (Exception exc) {
			exc.printStackTrace();
			showError(null, "File Error", "I encountered a preferences file error (2).", 
				exc.toString());
		}
	}

	public abstract void save(File f) throws IOException;
	
	/** Reports an error on the console, or in a dialog if error dialogs are enabled.
	*/
	protected void showError (Component parent, final String title, 
			final String message1, final String message2) {
				
		if (!showErrorDialogs) {
			if (message1 != null) System.out.println(message1);
			if (message2 != null) System.out.println(message2);
			return;
		}
		
		// The dialog is shown later on the event dispatch thread, so errors can be reported from
		// any thread without blocking the caller.
		SwingUtilities.invokeLater (
			new Runnable() {
				public void run() {
					// The text before the first ": " is dropped. For example,
					// "java.io.IOException: disk full" shows as "disk full".
					if (message2 == null) {
						JOptionPane.showMessageDialog(parent, message1, 
							title, JOptionPane.ERROR_MESSAGE);
					}
					else {
						String messageX;
						int colon = message2.indexOf(": ");
						if (colon > -1) {
							messageX = message2.substring(colon+2);
						}
						else {
							messageX = message2;
						}
						JOptionPane.showMessageDialog(parent, message1 + "\n" + messageX, 
							title, JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		);
	}
	
	//------------------------------------------------------------------------
	// listener methods:
	//------------------------------------------------------------------------
	
	/** Add a listener to receive preference events.
	@param l the new preference listener.
	@see #removeSettingsListener
	@see gov.nasa.giss.prefs.PreferencesListener
	*/
	public synchronized void addSettingsListener(PreferencesListener l) {
 	    // Listeners are stored under their class as a class and listener pair.
 	    listenerList.add(PreferencesListener.class, l);
	}

	/** Remove a preferences listener.
	@param l is the listener to be removed.
	@see #addSettingsListener
	@see gov.nasa.giss.prefs.PreferencesListener
	*/
	public synchronized void removeSettingsListener(PreferencesListener l) {
	    listenerList.remove(PreferencesListener.class, l);
	}

	/** This is invoked whenever the value of a preference is changed. It causes the
	listeners to be notified.
	@param pname Name of the preference that was changed.
	*/
	protected void fireSettingChanged(String pname) {
		PreferencesEvent e = new PreferencesEvent(pname, get(pname));
 	    // EventListenerList returns alternating class and listener entries, and the instanceof
 	    // test picks out the listeners. Listeners run on the calling thread.
 	    Object[] list = listenerList.getListenerList();
		for (int i = 0; i < list.length; i++) {
			if (list[i] instanceof PreferencesListener) {
				((PreferencesListener) list[i]).settingChanged(e);
			}
		}
	}

	/** Parses a color from the string form of java.awt.Color; returns null if that fails.
	*/ 
	protected static Color createColor(String s) {
		if  (s.startsWith("java.awt.Color[") && s.endsWith("]")) {
			// For "java.awt.Color[r=255,g=128,b=0]" this drops the 15-character prefix and the
			// bracket. substring(2) below then drops "r=" and the other prefixes. Components are
			// clamped to 0 to 255 and alpha is not read. Fewer than three tokens throws, and the
			// method returns null.
			s = s.substring(15, s.length()-1);
			try {
				StringTokenizer t = new StringTokenizer(s, ",");
				int [] rgb = new int[3];
				for (int i=0; i < 3; i++) {
					rgb[i] = Integer.parseInt (t.nextToken().substring(2));			
					rgb[i] = Math.max(rgb[i], 0);
					rgb[i] = Math.min(rgb[i], 255);
				}
				return new Color(rgb[0], rgb[1], rgb[2]);
			}
			catch (Exception exc) {
				exc.printStackTrace();
				return null;
			}
		}
		else return null;
	}
	
}
