/*
 * Fills a combo box with one label per index of a netCDF dimension. Labels come from the
 * coordinate variable that shares the dimension's name, when one can be read, and otherwise from
 * numbers. The selected index is the slice index the caller passes on.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDimensionVariable;

import javax.swing.JComboBox;

import ucar.nc2.Dimension;
import ucar.nc2.Variable;

/**
 * A menu of the values of one dimension of a variable, for choosing the slice to plot. Its
 * item index is the index along the dimension; where the dimension may be averaged, a last
 * item "Average" (index = dimension length) is added and selected.
 */
public class NcSliceChooser extends JComboBox
{
	public NcSliceChooser( NcDataset dataset, Dimension dim, boolean average )
	{
		setName( dim.getName() );
		String[] labels = null;
		try
		{
			// A coordinate variable is found by the dimension's name, and no such variable leaves
			// labels null.
			Variable v = dataset.findVariable( dim.getName() );
			synchronized( dataset )
			{
				if( v != null ) labels = new NcDimensionVariable( dataset, v ).getValueLabels();
			}
		}
		catch( Exception exc ) {}	// no usable coordinate variable: number the items
		int n = dim.getLength();
		for( int i = 0; i < n; i++ )
		{
			// Items beyond the labels are numbered from 1. For example, index 5 shows "6".
			addItem( ( labels != null && i < labels.length ) ? labels[i] : String.valueOf( i + 1 ) );
		}
		if( average )
		{
			addItem( "Average" );
			// Selecting index n, one past the last value, marks averaging, matching the test in
			// doSlice.
			setSelectedIndex( n );
		}
	}
}
