/*
 * Tests how SaveFileChooser names the file on approval: a bare name gets the first extension of
 * the active filter, a name already ending in one of its extensions is kept as typed, and
 * setExtension switches to the filter holding that extension.
 */
package gov.nasa.giss.gui.filechooser;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveFileChooserTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void appendsTheChosenExtensionOnlyWhenMissing()
	{
		SaveFileChooser fc = new SaveFileChooser(tmp.getRoot(), "plot");
		fc.addExtension(new String[] {"ps", "eps"}, "PostScript");
		fc.approveSelection();
		assertEquals(new File(tmp.getRoot(), "plot.ps"), fc.getSelectedFile());

		fc.setFileName("map.EPS");
		fc.approveSelection();
		// The extension match ignores case, so "map.EPS" is kept and no ".ps" is added.
		assertEquals("map.EPS", fc.getSelectedFile().getName());
	}

	@Test
	public void setExtensionSelectsTheFilterOfThatExtension()
	{
		SaveFileChooser fc = new SaveFileChooser(tmp.getRoot(), "plot");
		fc.addExtension("png", "PNG Image");
		fc.addExtension("pdf", "PDF Document");
		fc.setExtension("pdf");
		fc.approveSelection();
		assertEquals("plot.pdf", fc.getSelectedFile().getName());
	}
}
