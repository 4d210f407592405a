/*
 * Receives the DataEvents a data container fires to listeners added with addDataListener.
 */
package gov.nasa.giss.panoply;

import java.util.EventListener;

public interface DataListener extends EventListener {
	public void dataChanged(DataEvent event);
}
