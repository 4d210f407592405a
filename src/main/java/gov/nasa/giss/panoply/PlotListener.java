/*
 * Receives PlotEvent notifications through the single callback plotChanged.
 */
package gov.nasa.giss.panoply;

import java.util.EventListener;

public interface PlotListener extends EventListener {
	public void plotChanged(PlotEvent event);
}
