/*
 * Holds the program's settings as a single shared map of names to typed values, read from and
 * written to an XML file of property elements. restoreDefaults puts every known name in the map.
 * readStream accepts only names already there and parses each text to the type of the value it
 * replaces. The colour table and overlay are written by name and stay as name strings after
 * reading. get() replaces each name with the matching instance from ColorTableList or OverlayList
 * on first use.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.map.overlay.AbstractOverlay;
import gov.nasa.giss.map.proj.EquirectangularProjection;
import gov.nasa.giss.prefs.AbstractPreferences;
import gov.nasa.giss.xml.EasyParser;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/** The application's settings, kept in an XML file of name/value properties. The colour table
 * and the overlay are stored by name and resolved to the support lists' own instances when read.
 */
public class PanPreferences extends AbstractPreferences implements PropertyNames {

	/**
	 * The only grid spacings a settings file may set; 0 is among them.
	 */
	private static final List<Integer> GRID_SPACINGS = Arrays.asList(0, 5, 10, 15, 30, 45, 90);

	private static PanPreferences thePrefs = null;

	private PanPreferences() {
		super(true, "gov.nasa.giss", "Panoply", false);
	}

	/**
	 * Synchronized, so two threads asking at once cannot both build an instance.
	 */
	public static synchronized PanPreferences getPrefs() {
		if (thePrefs == null) thePrefs = new PanPreferences();
		return thePrefs;
	}

	/** A colour table or overlay still held by name is looked up in its list here. An unknown
	 * colour table name gives the first table; an unknown overlay name gives null but is kept.
	 */
	public Object get(String pname) {
		Object o = super.get(pname);
		if (!(o instanceof String)) return o;
		if (pname.equals("colorbar")) {
			AbstractSupportList list = ColorTableList.getList();
			// With no match the first table stays; when several tables share the name, the last
			// one wins.
			Object table = list.get(0);
			for (Object item : list) {
				if (((AbstractColorTable) item).getName().equals(o)) table = item;
			}
			// The resolved table replaces the name, so later calls return it without searching.
			prefs.put(pname, table);
			return table;
		}
		if (pname.equals("llMapOverlay")) {
			for (Object item : OverlayList.getList()) {
				if (((AbstractOverlay) item).getName().equals(o)) {
					prefs.put(pname, item);
					return item;
				}
			}
			// The name stays in the map, so every later call searches again.
			return null;
		}
		return o;
	}

	public void restoreDefaults() {
		Color black = Color.BLACK;
		prefs.put("interpolate", FALSE);
		prefs.put("scaleFormat", "%g");
		prefs.put("background", Color.WHITE);
		prefs.put("invalids", new Color(192, 192, 192));
		// Stored as a name; get() turns it into the table on first read.
		prefs.put("colorbar", "grayscale");
		prefs.put("colorbarFlip", FALSE);
		prefs.put("autoFitScale", TRUE);
		prefs.put("scaleDivisions", 4);
		prefs.put("scaleSubdivisions", 2);
		prefs.put("scale_outlier_shape", "Triangle");
		prefs.put("contour_color", black);
		prefs.put("contour_opacity", 100);
		prefs.put("contour_style", "Solid");
		prefs.put("font_master", "SansSerif");
		prefs.put("gen_printOpacityAsWeight", FALSE);
		prefs.put("gen_saveOpacityAsWeight", FALSE);
		prefs.put("gen_splashAtLaunch", TRUE);
		prefs.put("gen_fileDialogAtLaunch", TRUE);
		prefs.put("llPlotType", "Global");
		prefs.put("llMapProjection", EquirectangularProjection.PROJECTION_NAME);
		prefs.put("llMapLongitude", 0.0);
		prefs.put("llMapLatitude", 0.0);
		prefs.put("llMapGridSpacing", 30);
		prefs.put("llMapGridColor", black);
		prefs.put("llMapGridOpacity", 100);
		// Null means no overlay.
		prefs.put("llMapOverlay", null);
		prefs.put("llMapOverlayColor", black);
		prefs.put("llMapOverlayInvert", FALSE);
		prefs.put("llMapOverlayOpacity", 100);
		prefs.put("llRegional_width", 90.0);
		prefs.put("llRegional_height", 60.0);
		prefs.put("llZonalDirection", 0);
		prefs.put("llZonalStrokeColor", black);
		prefs.put("llZonalGridOpacity", 100);
		prefs.put("lvGridColor", black);
		prefs.put("lvGridOpacity", 100);
		// The first entries of the shared constant arrays, which isValid also uses as the full set
		// of allowed values.
		prefs.put("lvVertScheme", VERT_UNIT_NAMES[0]);
		prefs.put("lvVertFormat", SCALE_FORMATS[0]);
		prefs.put("lvZonalDirection", 0);
		prefs.put("tl_grid_color", black);
		prefs.put("tl_grid_opacity", 100);
		prefs.put("tl_xaxis_major_div", 4);
		prefs.put("tl_xaxis_minor_div", 2);
	}

	/** Each known property is converted to the type of its current value; unknown names and
	 * values that do not parse or break a range rule are skipped.
	 */
	protected void readStream(InputStream is) throws IOException, JDOMException {
		Document doc = EasyParser.parseDocument(is);
		is.close();
		for (Object o : doc.getRootElement().getChildren("property")) {
			Element e = (Element) o;
			String name = e.getAttributeValue("name");
			String text = e.getText();
			// A name with no entry in the map is skipped.
			if (name == null || !prefs.containsKey(name)) continue;
			if (name.equals("colorbar") || name.equals("llMapOverlay")) {
				// Put directly by name, or null for no overlay; get() resolves the name in its list.
				if (text.length() == 0 && name.equals("colorbar")) continue;
				prefs.put(name, text.length() > 0 ? text : null);
				// The map is written directly here rather than through set(), so the change is
				// announced here.
				fireSettingChanged(name);
				continue;
			}
			Object old = prefs.get(name);
			Object value;
			try {
				// Example: an Integer default turns the text "75" into 75, while "abc" throws and
				// the property is skipped. Boolean.valueOf never throws: any text other than
				// "true", in any case, becomes false.
				if (old instanceof Color) value = createColor(text);
				else if (old instanceof Boolean) value = Boolean.valueOf(text);
				else if (old instanceof Integer) value = Integer.valueOf(text);
				else if (old instanceof Double) value = Double.valueOf(text);
				else value = text;
			}
			catch (NumberFormatException exc) {
				continue;
			}
			if (value != null && isValid(name, value)) set(name, value);
		}
	}

	private static boolean isValid(String name, Object v) {
		// Rules are tried in order, and the first that matches the name decides. Example:
		// llZonalDirection must be 0 or 1, scaleDivisions 12 fails the 1-to-10 rule, and an
		// opacity of 150 fails the 0-to-100 rule.
		if (name.endsWith("ZonalDirection")) return (Integer) v == 0 || (Integer) v == 1;
		if (name.endsWith("_div") || name.startsWith("scale") && v instanceof Integer) {
			return (Integer) v >= 1 && (Integer) v <= 10;
		}
		if (name.endsWith("pacity")) return (Integer) v >= 0 && (Integer) v <= 100;
		// contains uses equals, so only an Integer value can match.
		if (name.equals("llMapGridSpacing")) return GRID_SPACINGS.contains(v);
		if (name.equals("lvVertScheme")) return Arrays.asList(VERT_UNIT_NAMES).contains(v);
		if (name.equals("lvVertFormat")) return Arrays.asList(SCALE_FORMATS).contains(v);
		return true;
	}

	public void save(File f) throws IOException {
		Element root = new Element("preferences");
		for (Object o : prefs.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			Object v = entry.getValue();
			String text;
			// Null, such as no overlay, becomes empty text, which readStream reads back as null
			// for the overlay.
			if (v == null) text = "";
			else if (v instanceof AbstractColorTable) text = ((AbstractColorTable) v).getName();
			else if (v instanceof AbstractOverlay) text = ((AbstractOverlay) v).getName();
			else text = v.toString();
			// Keys are cast to String, so every key in the map must be one.
			root.addContent(new Element("property").setAttribute("name", (String) entry.getKey()).setText(text));
		}
		OutputStream out = new FileOutputStream(f);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
		}
		finally {
			out.close();
		}
	}
}
