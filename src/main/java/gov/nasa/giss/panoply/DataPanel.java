/*
 * Shows one array's current values in a JTable. The model asks the data container for the variable
 * at vindex on every call, so the table holds no copy of the values. Column 0 holds the y-axis
 * labels, and column c holds the x value at index c - 1. The panel listens to the container and
 * rebuilds the table whenever it changes.
 */
package gov.nasa.giss.panoply;

import gov.nasa.giss.netcdf.NcVariablePlottable2D;
import gov.nasa.giss.text.PrintfFormat;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The values of one array of a plot, as the current slice holds them, in a table: one row per
 *  value of the y axis, one column per value of the x axis, each headed by its coordinate.
 */
public class DataPanel extends JPanel implements DataListener {
	
	private static final PrintfFormat FORMAT = new PrintfFormat("%g");
	
	private AbstractData data;
	private int vindex;
	private AbstractTableModel model;
	
	public DataPanel(PlotType type, AbstractData data, int vindex) {
		super(new BorderLayout());
		this.data = data;
		this.vindex = vindex;
		setName(data.getVariable(vindex).getName());
		
		model = new AbstractTableModel() {
			public int getRowCount() { return variable().getYAxis().getLength(); }
			// One more than the x length, for the label column: an x axis of 144 values gives 145
			// columns.
			public int getColumnCount() { return variable().getXAxis().getLength() + 1; }
			public String getColumnName(int col) {
				if (col == 0) return variable().getYAxis().getLongName();
				return variable().getXAxis().getLabels()[col - 1];
			}
			public Object getValueAt(int row, int col) {
				if (col == 0) return variable().getYAxis().getLabels()[row];
				double v = variable().valueAt(col - 1, row);
				// Missing values, stored as NaN, show as empty cells.
				return Double.isNaN(v) ? "" : FORMAT.sprintf(v);
			}
		};
		JTable table = new JTable(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		add(new JScrollPane(table), BorderLayout.CENTER);
		data.addDataListener(this);
	}
	
	private NcVariablePlottable2D variable() {
		return (NcVariablePlottable2D) data.getVariable(vindex);
	}
	
	/** A new slice or array shows at once; a panel that was replaced stops listening. */
	public void dataChanged(DataEvent event) {
		if (getParent() == null) {
			data.removeDataListener(this);
			return;
		}
		// A structure change rather than a data change, because a new slice can change the axis
		// lengths and the headers.
		model.fireTableStructureChanged();
	}
}
