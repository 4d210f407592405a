/*
 * Extends ArrayList so that add(Object) also tells the registered SupportListeners. The other
 * mutators inherited from ArrayList send no event.
 */
package gov.nasa.giss.panoply;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/** A shared list of support items (colour tables, overlays). Adding an item tells the listeners
 * at once, on the caller's thread.
 */
public abstract class AbstractSupportList extends ArrayList<Object> {

	private EventListenerList listenerList = new EventListenerList();

	public synchronized boolean add(Object item) {
		super.add(item);
		SupportEvent e = new SupportEvent(this);
		// getListeners returns an array, so a listener may unregister during the loop without
		// disturbing it.
		SupportListener[] listeners = listenerList.getListeners(SupportListener.class);
		for (int i = 0; i < listeners.length; i++) listeners[i].itemAdded(e);
		// add always reports true, as the list accepts duplicates and nulls.
		return true;
	}

	public void addSupportListener(SupportListener l) {
		listenerList.add(SupportListener.class, l);
	}

	public void removeSupportListener(SupportListener l) {
		listenerList.remove(SupportListener.class, l);
	}
}
