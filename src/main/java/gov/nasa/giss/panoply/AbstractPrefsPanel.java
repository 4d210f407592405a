/*
 * Base of the preference panels. It shares one preferences object, fetched when the class loads,
 * among all of them.
 */
package gov.nasa.giss.panoply;

import javax.swing.JPanel;

/**
 * Base of the panels of the preferences window. The panels write the shared preferences as soon
 * as a control changes.
 */
public abstract class AbstractPrefsPanel extends JPanel {

	/**
	 * The object is static, so every panel reads and writes the same preferences.
	 */
	protected static PanPreferences prefs = PanPreferences.getPrefs();

	public AbstractPrefsPanel() {
		super();
	}
}
