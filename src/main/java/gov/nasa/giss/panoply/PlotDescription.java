/*
 * Holds a plot's settings as a map from names to values. The constructor seeds the map from the
 * shared preferences, adds keys that depend on the plot type, and then sets fixed placeholder
 * values. Every write goes through set, which rejects a null name, rejects null values except for
 * llMapOverlay, stores the value and notifies each registered PlotListener with an event naming
 * the property. The typed getters read through get and throw IllegalArgumentException when the
 * stored object has the wrong class. The accessors and mutators synchronize on the instance, and
 * listeners are called while that lock is held.
 */
package gov.nasa.giss.panoply;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.EventListener;
import java.util.TreeMap;

import javax.swing.event.EventListenerList;

/** A PlotDescription object holds the properties that describe a plot.
 */
public class PlotDescription implements PropertyNames {

    /**
     * Shared by all instances. The first constructor call fetches it, and later calls reuse it.
     */
    private static PanPreferences prefs;

    private EventListenerList listenerList = new EventListenerList();

    /**
     * Keyed by property name. Every key is a String, since set rejects null names before storing.
     */
    private TreeMap properties = new TreeMap();

    private PlotType plotType;
    private PlotLayout plotLayout;


    public PlotDescription(PlotType plotType, PlotLayout plotLayout) {
	this.plotType = plotType;
	this.plotLayout = plotLayout;

	if (prefs == null) { prefs = PanPreferences.getPrefs(); }

	// Each setter here fires a change event. No listener can be registered during construction, so
	// none is notified.
	setString("plot_type", this.plotType.getName());
	setColor("background", prefs.getColor("background"));
	setColor("invalids", prefs.getColor("invalids"));
	set("colorbar", prefs.get("colorbar"));
	setBoolean("colorbarFlip", prefs.getBoolean("colorbarFlip"));
	setBoolean("interpolate", prefs.getBoolean("interpolate"));
	setBoolean("autoFitScale", prefs.getBoolean("autoFitScale"));
	setString("scaleFormat", prefs.getString("scaleFormat"));
	setInt("scaleDivisions", prefs.getInt("scaleDivisions"));
	setInt("scaleSubdivisions", prefs.getInt("scaleSubdivisions"));
	setString("scale_outlier_shape", prefs.getString("scale_outlier_shape"));

	setColor("contour_color", prefs.getColor("contour_color"));
	setInt("contour_opacity", prefs.getInt("contour_opacity"));
	setString("contour_style", prefs.getString("contour_style"));

	setString("font_master", prefs.getString("font_master"));

	if (this.plotType == PlotType.LON_LAT_TYPE) {
	    setString("llPlotType", prefs.getString("llPlotType"));

	    setString("llMapProjection", prefs.getString("llMapProjection"));
	    // The map centre is stored as one point, with longitude as x and latitude as y.
	    setPoint2D("llMapCenter", prefs.getDouble("llMapLongitude"), prefs.getDouble("llMapLatitude"));
	    setInt("llMapGridSpacing", prefs.getInt("llMapGridSpacing"));
	    setColor("llMapGridColor", prefs.getColor("llMapGridColor"));
	    setInt("llMapGridOpacity", prefs.getInt("llMapGridOpacity"));

	    set("llMapOverlay", prefs.get("llMapOverlay"));
	    setColor("llMapOverlayColor", prefs.getColor("llMapOverlayColor"));
	    setBoolean("llMapOverlayInvert", prefs.getBoolean("llMapOverlayInvert"));
	    setInt("llMapOverlayOpacity", prefs.getInt("llMapOverlayOpacity"));

	    // Width is stored as x and height as y.
	    setPoint2D("llRegional_size", prefs.getDouble("llRegional_width"), prefs.getDouble("llRegional_height"));

	    setInt("llZonalDirection", prefs.getInt("llZonalDirection"));
	    setColor("llZonalStrokeColor", prefs.getColor("llZonalStrokeColor"));
	    setInt("llZonalGridOpacity", prefs.getInt("llZonalGridOpacity"));
	}

	else if (this.plotType == PlotType.LAT_VERT_TYPE) {
	    setColor("lvGridColor", prefs.getColor("lvGridColor"));
	    setInt("lvGridOpacity", prefs.getInt("lvGridOpacity"));

	    setString("lvVertScheme", prefs.getString("lvVertScheme"));
	    setString("lvVertFormat", prefs.getString("lvVertFormat"));

	    setInt("lvZonalDirection", prefs.getInt("lvZonalDirection"));
	}

	else if (this.plotType == PlotType.TIME_LAT_TYPE) {
	    setColor("tl_grid_color", prefs.getColor("tl_grid_color"));
	    setInt("tl_grid_opacity", prefs.getInt("tl_grid_opacity"));
	    setInt("tl_xaxis_major_div", prefs.getInt("tl_xaxis_major_div"));
	    setInt("tl_xaxis_minor_div", prefs.getInt("tl_xaxis_minor_div"));
	    // The time-latitude pattern and caption come from literals, not from preferences.
	    setString("tl_xaxis_pattern", "");
	    setBoolean("tl_xaxis_label_default", true);
	    setString("tl_xaxis_label_text", "TIME AXIS CAPTION");
	}

	setString("title_text", "PLOT TITLE");

	setBoolean("scale_caption_isdefault", true);
	setString("scale_caption_text", "SCALE CAPTION");
	setInt("scale_scaling_exponent", 0);

	setPoint2D("scale_extrema", 0.0, 1.0);
    }


    public PlotLayout getLayout() { return plotLayout; }


    /**
     * Returns null for a name that was never set. The null check gives a clear message instead of
     * letting the TreeMap throw on a null key.
     */
    public synchronized Object get(String name) {
	if (name == null) throw new IllegalArgumentException("Property name is null");
	return properties.get(name);
    }

    public synchronized boolean getBoolean(String name) {
	Object value = get(name);

	// An unset name yields null, which fails instanceof, so a missing property throws rather than
	// reading as false. The same applies to the other typed getters except getString.
	if (!(value instanceof Boolean)) throw new IllegalArgumentException("Not a boolean property.");

	try { return ((Boolean) value).booleanValue(); }
	catch(Exception e) { throw new IllegalArgumentException("Not a boolean property."); }
    }

    public synchronized Color getColor(String name) {
	Object value = get(name);

	if (!(value instanceof Color)) throw new IllegalArgumentException("Not a color property.");

	return (Color) value;
    }

    public synchronized double getDouble(String name) {
	Object value = get(name);

	if (!(value instanceof Double)) throw new IllegalArgumentException("Not a double property.");

	try { return ((Double) value).doubleValue(); }
	catch(Exception e) { throw new IllegalArgumentException("Not a double property."); }
    }

    public synchronized int getInt(String name) {
	Object value = get(name);

	if (!(value instanceof Integer)) throw new IllegalArgumentException("Not an integer property.");

	try { return ((Integer) value).intValue(); }
	catch(Exception e) { throw new IllegalArgumentException("Not an integer property."); }
    }

    public synchronized Point2D.Double getPoint2D(String name) {
	Object value = get(name);

	if (!(value instanceof Point2D.Double)) throw new IllegalArgumentException("Not a point-2D double property.");

	return (Point2D.Double) value;
    }

    public synchronized String getString(String name) {
	Object value = get(name);

	// A name that was never set returns null here, because null casts to String. A value of
	// another class raises ClassCastException, which is rethrown as IllegalArgumentException.
	try { return (String) value; }
	catch(Exception e) { throw new IllegalArgumentException("Not a string property."); }
    }


    public synchronized void set(String name, Object value) {
	if (name == null) throw new IllegalArgumentException("Property name is null");
	// llMapOverlay is the only property that may hold null. Any other null value is rejected
	// before the map changes.
	if (value == null  &&  !name.equals("llMapOverlay")) throw new IllegalArgumentException("Property value is null");

	properties.put(name, value);
	// Listeners are notified on every call, even when the new value equals the old one.
	fireDescriptionChanged(name);
    }

    public synchronized void setBoolean(String name, boolean value) { set(name, Boolean.valueOf(value)); }

    public synchronized void setColor(String name, Color value) { set(name, value); }

    public synchronized void setDouble(String name, double value) { set(name, new Double(value)); }

    public synchronized void setDouble(String name, String svalue) {
	// An empty string stores 0.0. Text that fails to parse, such as "abc", is ignored: the old
	// value stays and no event fires. A null string throws NullPointerException at length().
	if (svalue.length() == 0) set(name, new Double(0));
	else {
	    try { set(name, new Double(svalue)); }
	    catch (Exception e) { }
	}
    }

    public synchronized void setInt(String name, int value) { set(name, new Integer(value)); }

    public synchronized void setInt(String name, String svalue) {
	// For example, "12" stores 12, while "1.5" fails integer parsing and leaves the property
	// unchanged.
	if (svalue.length() == 0) set(name, new Integer(0));
	else {
	    try { set(name, new Integer(svalue)); }
	    catch (Exception e) { }
	}
    }

    public synchronized void setPoint2D(String name, Point2D.Double value) { set(name, value); }

    public synchronized void setPoint2D(String name, double x, double y) { set(name, new Point2D.Double(x, y)); }

    /**
     * Both coordinates must parse before anything is stored. With ("10", "x") the old point stays
     * and no event fires.
     */
    public synchronized void setPoint2D(String name, String x, String y) {
	try {
	    double dx = Double.parseDouble(x);
	    double dy = Double.parseDouble(y);
	    setPoint2D(name, dx, dy);
	}

	catch (Exception e) { }
    }

    public synchronized void setString(String name, String value) { set(name, value); }


    // Plot event methods

    public synchronized void addPlotListener(PlotListener listener) {
	listenerList.add(PlotListener.class, listener);
    }

    public synchronized void removePlotListener(PlotListener listener) {
	listenerList.remove(PlotListener.class, listener);
    }

    public synchronized void removePlotListeners() {
        Object[] listeners;
	listeners = listenerList.getListeners(PlotListener.class);
	// Removes from a snapshot array of the listeners, walking backwards, so the live list can
	// change during the loop.
	for (int i = listeners.length - 1; i >= 0; i--) { removePlotListener((PlotListener) listeners[i]); }
    }


    private synchronized void fireDescriptionChanged(String name) {
	Object[] listeners;
	// Each change builds one event carrying this description, a fixed code and the changed
	// property's name.
	PlotEvent event = new PlotEvent(this, 12, name);

	listeners = listenerList.getListeners(PlotListener.class);
	// Listeners run synchronously on the setter's thread, in the order getListeners returns them.
	// A listener that throws stops the remaining ones, and the exception reaches the caller of
	// set.
	for (int i = 0; i < listeners.length; i++) { ((PlotListener) listeners[i]).plotChanged(event); }
    }


    /**
     * Only detaches listeners; the stored properties stay in place.
     */
    public synchronized void flush() { removePlotListeners(); }
}
