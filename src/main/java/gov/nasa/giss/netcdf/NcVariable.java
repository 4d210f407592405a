/*
 * Wraps a dataset variable as a leaf of the dataset tree and classifies it by the coordinate axes
 * it has. getVarType asks getCoordinateAxis for each kind of axis and findAxisIndex whether that
 * axis runs along one of the variable's dimensions, then combines the answers into a cached type
 * code. The static helpers longName and parseUnit are shared with the axis classes.
 */
package gov.nasa.giss.netcdf;

import java.util.List;

import ucar.nc2.Attribute;
import ucar.nc2.Variable;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateSystem;
import ucar.nc2.dataset.VariableDS;
import ucar.units.Unit;
import ucar.units.UnitFormatManager;

/**
 * A tree leaf for a variable of a dataset.
 */
public class NcVariable extends NcNode
{
	protected NcDataset dataset;
	protected VariableDS varDS;
	protected CoordinateSystem coordSystem;
	/**
	 * -1 means the code has not been computed yet; getVarType fills it once.
	 */
	private int varType = -1;

	/**
	 * Wrap a variable of the given dataset, which becomes its parent node. The first
	 * coordinate system of the variable, if any, gives its axes.
	 */
	public NcVariable( NcDataset dataset, VariableDS varDS )
	{
		this.dataset = dataset;
		this.varDS = varDS;
		// Sets parent directly, so getPath reaches the dataset without a call to setParent.
		parent = dataset;
		List systems = varDS.getCoordinateSystems();
		// Only the first coordinate system is used; a variable with none has no axes and gets type
		// 0.
		if( ! systems.isEmpty() ) coordSystem = (CoordinateSystem) systems.get( 0 );
	}

	/**
	 * @return the type code of the variable's axes (1, 2, 3, 11, 12, 13, 14), or 0 when the
	 * variable fits no plot.
	 */
	public int getVarType()
	{
		if( varType < 0 )
		{
			// An axis counts only if it is one-dimensional and its dimension is one of the
			// variable's own.
			boolean lon = findAxisIndex( getCoordinateAxis( 1 ) ) > -1;
			boolean lat = findAxisIndex( getCoordinateAxis( 2 ) ) > -1;
			boolean vert = findAxisIndex( getCoordinateAxis( 3 ) ) > -1;
			int time = ( findAxisIndex( getCoordinateAxis( 4 ) ) > -1 ) ? 10 : 0;
			// Longitude with latitude gives 1, or 2 with a vertical axis; latitude with a vertical
			// axis gives 3; time adds 10, so longitude, latitude and time give 11. Latitude with
			// only time gives 14.
			if( lon && lat ) varType = time + ( vert ? 2 : 1 );
			else if( lat && vert ) varType = time + 3;
			else if( lat && time > 0 ) varType = 14;
			else varType = 0;
		}
		return varType;
	}

	/**
	 * @param code 1 longitude, 2 latitude, 3 vertical, 4 time.
	 * @return the variable's axis of that kind, or null if none.
	 */
	protected CoordinateAxis getCoordinateAxis( int code )
	{
		if( coordSystem == null ) return null;
		switch( code )
		{
		  case 1: return coordSystem.getLonAxis();
		  case 2: return coordSystem.getLatAxis();
		  case 3:
			// The vertical axis falls back from the generic Z axis to pressure, then to height.
			if( coordSystem.getZaxis() != null ) return coordSystem.getZaxis();
			if( coordSystem.getPressureAxis() != null ) return coordSystem.getPressureAxis();
			return coordSystem.getHeightAxis();
		  case 4: return coordSystem.getTaxis();
		}
		return null;
	}

	/**
	 * @return the index of the variable's dimension that a one-dimensional axis runs along,
	 * or -1 if there is none.
	 */
	protected int findAxisIndex( CoordinateAxis axis )
	{
		if( axis == null || axis.getRank() != 1 ) return -1;
		// Axes are matched to dimensions by name.
		return varDS.findDimensionIndex( axis.getDimension( 0 ).getName() );
	}

	public NcDataset getDataset()
	{
		return dataset;
	}

	/** @return the units string of the variable, or null. */
	public String getUnits()
	{
		return varDS.getUnitsString();
	}

	public Object getObject()
	{
		return varDS;
	}

	public String getName()
	{
		return varDS.getShortName();
	}

	/** @return long_name, else standard_name, else the short name; never null. */
	public String getLongName()
	{
		return longName( varDS );
	}

	public String getDetail()
	{
		return varDS.getNameAndDimensions();
	}

	public int getChildCount()
	{
		return 0;
	}

	public Object[] getChildren()
	{
		return null;
	}

	static String longName( Variable v )
	{
		String[] keys = { "long_name", "standard_name" };
		for( int i = 0; i < keys.length; i++ )
		{
			Attribute a = v.findAttribute( keys[i] );
			// Empty strings are skipped, so an empty long_name falls through to standard_name.
			if( a != null && a.isString() && a.getStringValue().length() > 0 ) return a.getStringValue();
		}
		return v.getShortName();
	}

	/** @return the parsed unit, or null if the text is null or cannot be parsed. */
	public static Unit parseUnit( String units )
	{
		// Any parse exception yields null, so callers get null rather than an exception.
		try { return UnitFormatManager.instance().parse( units ); }
		catch( Exception exc ) { return null; }
	}
}
