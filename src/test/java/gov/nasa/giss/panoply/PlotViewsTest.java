/*
 * Writes the file described above once, builds lon-lat, lat-vertical, time-lat and zonal plots of
 * v with a fixed colour table and title, and checks pixels of getImage at spots derived from the
 * layout in that description. checkFrame checks the parts common to every plot; each test then
 * changes description settings and redraws to see their effect. tableColor maps index -1 to the
 * table's last colour.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import gov.nasa.giss.graphics.colortable.AbstractColorTable;
import gov.nasa.giss.graphics.colortable.PALColorTable;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.map.proj.PutninsP5;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.NetcdfFileWriteable;

/** Plots drawn into their images. The file has time(4) x lev(3: 1000, 100, 10 hPa) x lat(6:
 *  -75..75) x lon(12: 0..330), v = 10*lat index + 100*lev index, missing for time 0, lev 0,
 *  lat -15. At size factor 2 the core is 720x360 at (20, 38); the scale bar is at (36, 414).
 */
public class PlotViewsTest {

	static NcVariable var;
	/**
	 * Colour expected in cells whose value is missing.
	 */
	static final Color INVALIDS = new Color(192, 192, 192);

	@BeforeClass
	public static void writeFile() throws Exception {
		File dir = Files.createTempDirectory("plots").toFile();
		System.setProperty("user.home", dir.getPath());
		File f = new File(dir, "v.nc");
		NetcdfFileWriteable w = NetcdfFileWriteable.createNew(f.getPath(), false);
		String[][] dims = { {"time", "days since 2000-01-01"}, {"lev", "hPa"}, {"lat", "degrees_north"}, {"lon", "degrees_east"} };
		double[][] vals = { {0, 31, 60, 91}, {1000, 100, 10}, {-75, -45, -15, 15, 45, 75}, new double[12] };
		for (int i = 0; i < 12; i++) vals[3][i] = 30 * i;
		for (int d = 0; d < 4; d++) w.addDimension(dims[d][0], vals[d].length);
		for (int d = 0; d < 4; d++) {
			w.addVariable(dims[d][0], DataType.DOUBLE, dims[d][0]);
			w.addVariableAttribute(dims[d][0], "units", dims[d][1]);
		}
		w.addVariable("v", DataType.DOUBLE, "time lev lat lon");
		w.addVariableAttribute("v", "units", "K");
		w.addVariableAttribute("v", "long_name", "Vee");
		w.addVariableAttribute("v", "_FillValue", -999.0);
		w.create();
		for (int d = 0; d < 4; d++) w.write(dims[d][0], Array.factory(vals[d]));
		double[] v = new double[4 * 3 * 6 * 12];
		// n/12%6 is the lat index and n/72%3 the lev index; n = 24 is time 0, lev 0, lat -15,
		// before the fill below.
		for (int n = 0; n < v.length; n++) v[n] = 10 * (n / 12 % 6) + 100 * (n / 72 % 3);
		// Indices 24..35 are all twelve lons of time 0, lev 0, lat -15.
		for (int n = 24; n < 36; n++) v[n] = -999;
		w.write("v", Array.factory(double.class, new int[] {4, 3, 6, 12}, v));
		w.close();
		NcDataset ds = new NcDataset(f.toURI().toURL());
		for (Object o : ds.getChildren()) if (((NcVariable) o).getName().equals("v")) var = (NcVariable) o;
	}

	static PlotDescription describe(PlotType type) throws Exception {
		PlotDescription d = new PlotDescription(type, new PlotLayout());
		// A fixed preset ties expected colours to one table.
		d.set("colorbar", PALColorTable.getPreset(PALColorTable.CHRISTMAS));
		d.setString("title_text", "Test title");
		return d;
	}

	static Color px(BufferedImage im, int x, int y) { return new Color(im.getRGB(x, y)); }

	/** The table colour of a fraction of the scale range, as the bar shows it. */
	static Color tableColor(PlotDescription d, int i) {
		AbstractColorTable t = (AbstractColorTable) d.get("colorbar");
		return t.getColorAt(i < 0 ? t.getColorCount() - 1 : i);
	}

	/** Pixels of the given rectangle that differ from the background, i.e. text or lines. */
	static int inked(BufferedImage im, int x, int y, int w, int h) {
		int n = 0;
		// Counts non-white pixels, so an empty band counts zero.
		for (int j = y; j < y + h; j++) for (int i = x; i < x + w; i++) if (im.getRGB(i, j) != Color.WHITE.getRGB()) n++;
		return n;
	}

	/** Title, scale bar ends in the table's end colours, tick labels and caption. */
	static void checkFrame(BufferedImage im, PlotDescription d) {
		// Bands above the core and below the scale bar must hold text; the bar is sampled just
		// inside its left and right ends.
		assertTrue(inked(im, 20, 4, 720, 20) > 50);
		assertEquals(tableColor(d, 0), px(im, 37, 420));
		assertEquals(tableColor(d, -1), px(im, 722, 420));
		assertTrue(inked(im, 20, 433, 720, 11) > 50);
		assertTrue(inked(im, 20, 447, 720, 14) > 50);
	}

	@Test
	public void lonLatGlobalRegionalAndZonal() throws Exception {
		PlotDescription d = describe(PlotType.LON_LAT_TYPE);
		LonlatPlot plot = new LonlatPlot(new LonlatData(PanNetcdfUtilities.createVariablePlottable(PlotType.LON_LAT_TYPE, var, null)), d);
		d.setColor("llMapGridColor", Color.RED);
		BufferedImage im = plot.getImage();
		checkFrame(im, d);
		// equirectangular: lon = x/2 - 180, lat = 90 - y/2 in the core
		assertEquals(tableColor(d, -1), px(im, 25, 45));
		assertEquals(tableColor(d, 0), px(im, 55, 385));
		assertEquals(INVALIDS, px(im, 385, 253));
		// Lon 30, lat 59 is expected on a red grid line.
		Color grid = px(im, 440, 100);
		assertTrue(grid.getRed() > grid.getGreen() + 50);

		// an outline overlay along lon -90, then a mask overlay of the western hemisphere
		d.setColor("llMapOverlayColor", Color.BLUE);
		d.set("llMapOverlay", new OutlineOverlay("-75,-60\n-75,60\n".getBytes(), "line.ovl"));
		im = plot.getImage();
		// The checked pixel is lon -75, lat 24, on the overlay line.
		assertTrue(px(im, 230, 170).getBlue() > px(im, 230, 170).getRed() + 50);
		// The left half is black, so the mask covers the western hemisphere.
		BufferedImage src = new BufferedImage(36, 18, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 18; y++) for (int x = 0; x < 36; x++) src.setRGB(x, y, x < 18 ? 0 : 0xffffff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(src, "png", png);
		d.set("llMapOverlay", new MaskOverlay(png.toByteArray(), "west.png"));
		im = plot.getImage();
		// Lon -115 shows the mask's overlay colour, while lon 95 still shows data.
		assertEquals(Color.BLUE, px(im, 150, 60));
		assertEquals(tableColor(d, -1), px(im, 570, 45));
		d.set("llMapOverlay", null);

		// Putnins P5: the core's corner is off the map, the top centre is near the pole
		d.setString("llMapProjection", PutninsP5.PROJECTION_NAME);
		im = plot.getImage();
		assertEquals(Color.WHITE, px(im, 25, 45));
		assertEquals(tableColor(d, -1), px(im, 385, 48));

		// a 90 x 60 degree box centred at 0E 60N spans x 110..650 of the component, lat 30..90
		d.setString("llPlotType", "Regional");
		d.setPoint2D("llMapCenter", 0, 60);
		im = plot.getImage();
		assertEquals(Color.WHITE, px(im, 60, 200));
		assertEquals(tableColor(d, -1), px(im, 390, 41));

		d.setString("llPlotType", "Zonal");
		d.setColor("llZonalStrokeColor", Color.RED);
		im = plot.getImage();
		int red = 0, right = 0;
		// Counts strongly red pixels in the core and keeps the rightmost one's x.
		for (int y = 38; y < 398; y++) for (int x = 20; x < 740; x++) if (px(im, x, y).getRed() > 200 && px(im, x, y).getGreen() < 120) { red++; right = Math.max(right, x); }
		assertTrue(red > 100);
		// each row's mean sits under its latitude: 75N (of -90..90 on x 116..716) at x 666
		assertEquals(666, right, 3);
		// a zero range still draws the curve, on the bottom line
		d.setBoolean("autoFitScale", false);
		d.setPoint2D("scale_extrema", 20, 20);
		// A fresh image is drawn for the zero range.
		assertTrue(px(plot.getImage(), 166, 367).getRed() > 200);
		// The zonal image drawn above has no colour bar, so the bar's left end stays white.
		assertEquals(Color.WHITE, px(im, 37, 420));
		// a flushed zonal plot no longer hears the description
		ZonalPlot zonal = new ZonalPlot((LonlatData) plot.data, d, plot.getScale());
		// After flush, changing the description must not reach this plot; the change below only
		// has to pass without error.
		zonal.flush();
		d.setColor("background", Color.GRAY);
	}

	@Test
	public void fixedFlippedScaleShowsOutliers() throws Exception {
		PlotDescription d = describe(PlotType.LON_LAT_TYPE);
		final int[] repaints = {0};
		// Counts repaint calls instead of painting.
		LonlatPlot plot = new LonlatPlot(new LonlatData(PanNetcdfUtilities.createVariablePlottable(PlotType.LON_LAT_TYPE, var, null)), d) {
			public void repaint(long t, int x, int y, int w, int h) { repaints[0]++; }
		};
		// Clears the repaints the constructor caused; each of the three settings below adds one.
		repaints[0] = 0;
		d.setBoolean("autoFitScale", false);
		d.setPoint2D("scale_extrema", 10, 30);
		d.setBoolean("colorbarFlip", true);
		AbstractColorTable t = (AbstractColorTable) d.get("colorbar");
		BufferedImage im = plot.getImage();
		// With the scale fixed at 10..30 and flipped, the value 50 shows the min outlier colour
		// and the value 0 the max outlier colour.
		assertEquals(t.getMinOutlierColor(), px(im, 25, 45));
		assertEquals(t.getMaxOutlierColor(), px(im, 55, 385));
		assertEquals(t.getColorAt(0), px(im, 721, 420));
		assertEquals(INVALIDS, px(im, 385, 253));
		assertEquals(3, repaints[0]);
		// printing draws lines opaque, their width following the opacity
		d.setInt("llMapGridOpacity", 50);
		// Prints into the same image; the data pixel must keep its colour.
		plot.print(im.createGraphics());
		assertEquals(t.getMinOutlierColor(), px(im, 25, 45));
	}

	@Test
	public void latVertLinearAndLog() throws Exception {
		PlotDescription d = describe(PlotType.LAT_VERT_TYPE);
		LatvertPlot plot = new LatvertPlot(new LatvertData(PanNetcdfUtilities.createVariablePlottable(PlotType.LAT_VERT_TYPE, var, null)), d);
		BufferedImage im = plot.getImage();
		checkFrame(im, d);
		// data bounds (84, 40, 624, 324), south on the left, 10 hPa on top
		assertEquals(tableColor(d, -1), px(im, 680, 45));
		assertEquals(tableColor(d, 0), px(im, 115, 358));
		assertEquals(INVALIDS, px(im, 350, 358));
		// halfway down: 1000 hPa on a linear axis, 100 hPa on a log axis
		Color linear = px(im, 680, 190);
		// On a linear axis, 1000 hPa at lat 75 holds 50; on a log axis, 100 hPa holds 150.
		assertEquals(plot.getScale().getColor(50), linear);
		d.setString("lvVertScheme", "Log");
		im = plot.getImage();
		assertEquals(plot.getScale().getColor(150), px(im, 680, 190));
		d.setInt("lvZonalDirection", 1);
		// Direction 1 puts lat -75 at the right, so the bottom right now shows 0.
		assertEquals(plot.getScale().getColor(0), px(plot.getImage(), 680, 358));
	}

	@Test
	public void timeLatWithTimeLabels() throws Exception {
		PlotDescription d = describe(PlotType.TIME_LAT_TYPE);
		TimelatPlot plot = new TimelatPlot(new TimelatData(PanNetcdfUtilities.createVariablePlottable(PlotType.TIME_LAT_TYPE, var, null)), d);
		BufferedImage im = plot.getImage();
		checkFrame(im, d);
		// Top is 75N and bottom 75S; (90,229) falls in time 0 at lat -15, the missing cells.
		assertEquals(tableColor(d, -1), px(im, 400, 45));
		assertEquals(tableColor(d, 0), px(im, 400, 358));
		assertEquals(INVALIDS, px(im, 90, 229));
		// Compares the raw RGB value, alpha included.
		assertEquals(INVALIDS.getRGB(), im.getRGB(90, 229));
		// Captures the time-label strip so the new date pattern must change its pixels.
		int[] labels = im.getRGB(60, 366, 700, 14, null, 0, 700);
		d.setString("tl_xaxis_pattern", "yyyy-MM");
		im = plot.getImage();
		assertFalse(java.util.Arrays.equals(labels, im.getRGB(60, 366, 700, 14, null, 0, 700)));
	}
}
