/*
 * Event raised when a support list gains an item, with that list as source.
 */
package gov.nasa.giss.panoply;

import java.util.EventObject;

/** An item was added to a support list; the source is the list. */
public class SupportEvent extends EventObject {

	public SupportEvent(Object source) {
		super(source);
	}
}
