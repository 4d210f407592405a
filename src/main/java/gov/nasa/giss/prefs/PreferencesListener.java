package gov.nasa.giss.prefs;

import java.util.EventListener;

/** Receives the changes of settings held by an AbstractPreferences. */
public interface PreferencesListener extends EventListener {

	/** Called after the value of a preference was changed. */
	public void settingChanged(PreferencesEvent e);
}
