/*
 * Preference change event whose source is the preference name, held as a String, with the new
 * value kept beside it.
 */
package gov.nasa.giss.prefs;

import java.util.EventObject;

/** Tells that a preference changed: its name (the event's source) and its new value. */
public class PreferencesEvent extends EventObject {

	private Object value;

	public PreferencesEvent(String name, Object newValue) {
		super(name);
		value = newValue;
	}

	/** The name of the preference that changed. */
	public String getName() { return (String) getSource(); }

	/** The new value of the preference. */
	public Object getValue() { return value; }
}
