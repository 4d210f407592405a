/*
 * Listener interface whose itemAdded receives a SupportEvent for each new item.
 */
package gov.nasa.giss.panoply;

import java.util.EventListener;

public interface SupportListener extends EventListener {
	public void itemAdded(SupportEvent e);
}
