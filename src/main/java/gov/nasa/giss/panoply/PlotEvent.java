package gov.nasa.giss.panoply;

import java.util.EventObject;

/** A change in a plot description; the message is the key that changed, or "all". */
public class PlotEvent extends EventObject {

	private final int id;
	private final String message;

	public PlotEvent(Object source, int id, String message) {
		super(source);
		this.id = id;
		this.message = message;
	}

	public int getId() { return id; }

	public String getMessage() { return message; }
}
