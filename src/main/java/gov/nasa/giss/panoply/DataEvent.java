/*
 * Carries a source and a free-form message that listeners read to decide what to update.
 */
package gov.nasa.giss.panoply;

import java.util.EventObject;

/** A change in a data container; the message names what changed. */
public class DataEvent extends EventObject {

	private final String message;

	public DataEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	public String getMessage() { return message; }
}
