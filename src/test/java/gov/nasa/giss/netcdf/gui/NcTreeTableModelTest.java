/*
 * Drives the tree model behind the dataset browser. The test opens a file and checks the insertion
 * event, the node's path, and its three columns. It checks which variables are listed by default
 * and when everything is listed, that opening the same URL twice or a non-netCDF file fails, how
 * datasets are ordered, and the event sent on removal.
 */
package gov.nasa.giss.netcdf.gui;

import static org.junit.Assert.*;

import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariablePlottableTest;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

public class NcTreeTableModelTest {

	@Test
	public void opensListsAndRemovesDatasets() throws Exception {
		NcTreeTableModel m = new NcTreeTableModel();
		// Records only insertions and removals, so the last entry can be checked after
		// removeDataset.
		final ArrayList<TreeModelEvent> events = new ArrayList<TreeModelEvent>();
		m.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { }
			public void treeNodesInserted(TreeModelEvent e) { events.add(e); }
			public void treeNodesRemoved(TreeModelEvent e) { events.add(e); }
			public void treeStructureChanged(TreeModelEvent e) { }
		});
		// The space in the file name must show as "a b.nc" in column 0, not in its URL-escaped
		// form.
		File f = NcVariablePlottableTest.write("a b.nc", "days since 2000-01-01", "gregorian");
		URL url = f.toURI().toURL();
		NcNode ds = m.addDataset(url);
		assertSame(ds, events.get(0).getChildren()[0]);
		// A dataset hangs directly under the root.
		assertArrayEquals(new Object[] {m.getRoot(), ds}, ds.getPath());
		assertEquals("a b.nc", m.getValueAt(ds, 0));
		// Column 1 shows the file's title attribute and column 2 the format.
		assertEquals("Test data", m.getValueAt(ds, 1));
		assertEquals("netCDF", m.getValueAt(ds, 2));

		StringBuilder sb = new StringBuilder();
		// Every child must be a leaf, and asking for the same index twice must return the same
		// object.
		for (int i = 0; i < m.getChildCount(ds); i++) {
			Object v = m.getChild(ds, i);
			assertTrue(m.isLeaf(v));
			assertSame(v, m.getChild(ds, i));
			sb.append(m.getValueAt(v, 0)).append('|').append(m.getValueAt(v, 1)).append('|')
				.append(m.getValueAt(v, 2)).append(';');
		}
		// By default only the data variables appear, in file order. Their dimensions are listed
		// last to first, with lev shown as vert, and a variable with no long or standard name
		// repeats its own name.
		assertEquals("ta|Air temperature|[lon][lat][vert][time];ts|surface_temperature|[lon][lat][time];"
			+ "zm|zm|[lat][vert];orog|orog|[lon][lat];", sb.toString());
		m.setListAllVariables(true);
		// Listing every variable also brings in the coordinate and bounds variables, which gives
		// all 10; the first of these has "-" as its dimension summary.
		assertEquals(10, m.getChildCount(ds));
		assertEquals("-", m.getValueAt(m.getChild(ds, 0), 2));

		// Opening the same URL again must throw with "already open" in the message, and a file
		// that is not netCDF must throw IOException.
		try { m.addDataset(url); fail(); } catch (RuntimeException e) { assertTrue(e.getMessage().contains("already open")); }
		File junk = new File(Files.createTempDirectory("nc").toFile(), "junk.nc");
		Files.write(junk.toPath(), "not netCDF".getBytes());
		try { m.addDataset(junk.toURI().toURL()); fail(); } catch (java.io.IOException e) { assertNotNull(e.getMessage()); }

		NcNode other = m.addDataset(NcVariablePlottableTest.write("0.nc", "days since 2000-01-01", "noleap").toURI().toURL());
		// "0.nc" is placed at index 0, ahead of the older "a b.nc", so datasets are ordered by
		// name rather than by when they were opened.
		assertEquals(0, m.getIndexOfChild(m.getRoot(), other));
		m.removeDataset(ds);
		assertEquals(1, m.getChildCount(m.getRoot()));
		TreeModelEvent removed = events.get(events.size() - 1);
		assertSame(ds, removed.getChildren()[0]);
		// The removal event names the removed node and its old index, 1.
		assertEquals(1, removed.getChildIndices()[0]);
	}
}
