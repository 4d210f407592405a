/*
 * An event whose only content beyond its source is the message string given when it is built.
 */
package gov.nasa.giss.panoply;

import java.util.EventObject;

/** A change in a plot description; the message is the key that changed, or "all". The id is
 * not kept: no listener reads it.
 */
public class PlotEvent extends EventObject {

	private final String message;

	public PlotEvent(Object source, int id, String message) {
		super(source);
		this.message = message;
	}

	public String getMessage() { return message; }
}
