/*
 * Drives the Save As, Save and Print paths of plot windows and of the overlays browser through
 * their File menu actions, and checks each output by reading it back: PNG with ImageIO, PDF with
 * the com.lowagie reader, PostScript as text. Swing work runs on the event thread through
 * DnvFrameTest.onEdt. plot adds one small netCDF file to the datasets window the first time and
 * plots by selecting a variable in its tree; later calls reuse that file.
 */
package gov.nasa.giss.panoply;

import static org.junit.Assert.*;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import gov.nasa.giss.actions.PrintAction;
import gov.nasa.giss.gui.filechooser.ExtFileFilter;
import gov.nasa.giss.map.overlay.MaskOverlay;
import gov.nasa.giss.map.overlay.OutlineOverlay;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcVariable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/** Save As, Save and Print of plot windows and of the overlays browser. */
public class SaveImageAsActionTest {
	static File dir, nc;

	@BeforeClass public static void home() throws Exception {
		dir = Files.createTempDirectory("save").toFile();
		// Preferences of the windows go to a fresh folder.
		System.setProperty("user.home", dir.getPath());
	}

	/** Plots a variable of a small file (made once) from the datasets window. */
	static PlotFrame plot(String var, PlotType type) throws Exception {
		DnvFrame dnv = DnvFrame.findFrame();
		if (nc == null) dnv.addDataset(nc = DnvFrameTest.writeNc(Files.createTempDirectory("nc").toFile(), "s.nc"), false);
		return DnvFrameTest.onEdt(() -> {
			// Walks every dataset in the tree and selects the named variable of s.nc; plot then
			// acts on that selection.
			Object root = dnv.model.getRoot();
			for (int i = 0; i < dnv.model.getChildCount(root); i++) {
				NcDataset ds = (NcDataset) dnv.model.getChild(root, i);
				for (Object v : ds.getChildren())
					if (ds.getName().equals("s.nc") && ((NcVariable) v).getName().equals(var))
						dnv.table.getTree().setSelectionPath(new TreePath(new Object[] {root, ds, v}));
			}
			return dnv.plot(type);
		});
	}

	static JMenuItem item(JFrame f, String name) {
		return ((PanMenuBar) f.getJMenuBar()).getItemByName("file-menu", name);
	}

	/**
	 * True once any pixel differs from the first, i.e. something was drawn on a uniform
	 * background.
	 */
	static boolean drawn(BufferedImage img) {
		int first = img.getRGB(0, 0);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) != first) return true;
		return false;
	}

	/** Writes PNG, PDF and PostScript through the frame's Save As action and prints on an image. */
	static void savesAndPrints(DisplayFrame f, String stem) throws Exception {
		assertTrue(item(f, "print").isEnabled() && item(f, "print").getAction() instanceof PrintAction);
		SaveImageAsAction a = (SaveImageAsAction) item(f, "save-as").getAction();
		File png = new File(dir, stem + ".png"), pdf = new File(dir, stem + ".pdf"), ps = new File(dir, stem + ".ps");
		// One write method serves all three files; the checks below show the format follows the
		// extension.
		DnvFrameTest.onEdt(() -> { a.write(png); a.write(pdf); a.write(ps); return null; });
		BufferedImage img = ImageIO.read(png);
		assertEquals(f.getImage().getWidth(), img.getWidth());
		assertTrue(drawn(img));
		PdfReader r = new PdfReader(pdf.getPath());
		assertEquals(1, r.getNumberOfPages());
		// More than a thousand bytes of page content means the plot was drawn, not an empty page.
		assertTrue(r.getPageContent(1).length > 1000);
		String s = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
		assertTrue(s.startsWith("%!PS") && s.contains("%%EOF") && s.length() > 2000);
		assertSame(ps, a.getLastFile());

		// A US Letter page at 72 points per inch, filled white so drawn can see the print.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 612, 792);
		Printable p = (Printable) f;
		// Page 0 prints on the event thread; asking for page 1 must report NO_SUCH_PAGE.
		assertEquals(Printable.PAGE_EXISTS, (int) DnvFrameTest.onEdt(() -> p.print(g, new PageFormat(), 0)));
		assertEquals(Printable.NO_SUCH_PAGE, p.print(g, new PageFormat(), 1));
		assertTrue(drawn(page));
	}

	@Test public void plotSavesAsPngPdfPostScriptAndPrints() throws Exception {
		savesAndPrints(plot("temp", PlotType.LON_LAT_TYPE), "plot");
	}

	/** A black mask overlay (the default colour) goes into PDF and PostScript as a shape over the
	 *  data image: as an image, its black pixels would be keyed out of the PDF, and PostScript, which
	 *  draws images without their alpha, would cover the data with its see-through pixels. */
	@Test public void pdfAndPostScriptKeepABlackMaskOverlayOverTheData() throws Exception {
		BufferedImage src = new BufferedImage(36, 18, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 18; y++) for (int x = 0; x < 36; x++) src.setRGB(x, y, x < 18 ? 0 : 0xffffff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(src, "png", png);
		// Set in the preferences so the new plot picks it up, then cleared so later plots carry no
		// mask.
		PanPreferences.getPrefs().set("llMapOverlay", new MaskOverlay(png.toByteArray(), "west.png"));
		PlotFrame pf = plot("temp", PlotType.LON_LAT_TYPE);
		PanPreferences.getPrefs().set("llMapOverlay", null);
		File pdf = new File(dir, "mask.pdf"), ps = new File(dir, "mask.ps");
		DnvFrameTest.onEdt(() -> { SaveImageAsAction a = (SaveImageAsAction) item(pf, "save-as").getAction();
			a.write(pdf); a.write(ps); return null; });
		PdfReader r = new PdfReader(pdf.getPath());
		int images = 0;
		// Scans every PDF object for image streams; none may carry a colour-key Mask array, and
		// only the data image may be present.
		for (int i = 1; i < r.getXrefSize(); i++) {
			if (!(r.getPdfObject(i) instanceof PRStream)) continue;
			PRStream o = (PRStream) r.getPdfObject(i);
			if (!PdfName.IMAGE.equals(o.get(PdfName.SUBTYPE))) continue;
			assertFalse(o.get(PdfName.MASK) instanceof PdfArray);
			images++;
		}
		assertEquals(1, images);
		String s = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
		// Counts "image" operators in the PostScript: only the data image.
		assertEquals(1, s.split(">> image", -1).length - 1);
	}

	@Test public void overlaysBrowserSavesAsAndPrints() throws Exception {
		// Gives the browser an overlay to select at index 0.
		OverlayList.getList().add(new OutlineOverlay("0,0\n40,0\n40,40\n".getBytes(), "tri.ovl"));
		OverlayBrowser ob = DnvFrameTest.onEdt(() -> OverlayBrowser.findFrame());
		DnvFrameTest.onEdt(() -> { OverlayMenu m = BrowsersTest.find(ob, OverlayMenu.class);
			m.setSelectedItem(null); // no overlay chosen: the map still saves
			((SaveImageAsAction) item(ob, "save-as").getAction()).write(new File(dir, "none.pdf"));
			m.setSelectedIndex(0); return null; });
		savesAndPrints(ob, "map");
	}

	@Test public void saveAsksFirstAppendsTheChosenExtensionThenSavesWithoutAsking() throws Exception {
		PlotFrame pf = plot("zon", PlotType.LAT_VERT_TYPE);
		File typed = new File(dir, "typed"), saved = new File(dir, "typed.pdf");
		// Save opens a modal chooser, so it is clicked later on the event thread while this thread
		// polls for the dialog.
		SwingUtilities.invokeLater(() -> item(pf, "save").doClick());
		JFileChooser fc = null;
		// Polls up to 100 times, 100 ms apart, for a visible dialog holding a chooser.
		for (int i = 0; i < 100 && fc == null; i++, Thread.sleep(100)) fc = DnvFrameTest.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && BrowsersTest.find(w, JFileChooser.class) != null)
					return BrowsersTest.find(w, JFileChooser.class);
			return null;
		});
		JFileChooser chooser = fc;
		DnvFrameTest.onEdt(() -> {
			// Picks the pdf filter and a name with no extension; the action must append ".pdf".
			for (FileFilter ff : chooser.getChoosableFileFilters())
				if (((ExtFileFilter) ff).getExtension().equals("pdf")) chooser.setFileFilter(ff);
			chooser.setSelectedFile(typed);
			chooser.approveSelection();
			return null;
		});
		for (int i = 0; i < 100 && !saved.exists(); i++) Thread.sleep(100);
		assertTrue(saved.exists());
		// Deleting the file lets the second Save show that it writes again.
		assertTrue(saved.delete());
		// The file now has a name, so Save writes at once without a dialog and the file exists
		// when the click returns.
		DnvFrameTest.onEdt(() -> { item(pf, "save").doClick(); return null; });
		assertTrue(saved.length() > 1000);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));
	}
}
