package gov.nasa.giss.netcdf;

import gov.nasa.giss.text.PrintfFormat;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.Index;
import ucar.nc2.Variable;

/**
 * A wrapper around a netCDF coordinate variable, i.e. a variable that
 * has a single dimension of the same name:
 * 
 * <pre>
 * dimension lat ;
 * float lat(lat) ;
 *   lat:units = "degrees_north" ;
 *   lat:long_name = "Latitude" ;
 *   lat:axis = "Y" ;
 * </pre>
 * 
 * <P>Both relative time objects with netCDF "units" attributes like
 * "days since 1900 Jan 1" and absolute time objects with "units" like
 * "YYYYMMDD as %Y%m%d.%f" are handled.</P>
 */
public class NcDimensionVariable
{
	private static final PrintfFormat SFORMAT = new PrintfFormat( "%G" );

	private NcDataset dataset;

	private Variable dimVar;
	private String boundsName;
	private Variable boundsVar;
	private Variable edgesVar;

	private int numCoordinates;

	// A variable's long name. (descriptive name)
	private String longName; 
	
	// Units assigned to the variable's values. (units)
	private String units;
	
	// Does this variable represent relative time? ("units" contains " since ")
	private boolean isRelativeTime = false;

	// Does this variable represent absolute time? ("units" contains " as ")
	private boolean isAbsoluteTime = false;
	
	// relTime only exists if isRelativeTime is true, absTime if isAbsoluteTime is true:
	private RelativeTime relTime;
	private AbsoluteTime absTime;

	/**
	 * Sized to numCoordinates here and filled by exactly one handle method below.
	 */
	private Object[] values;
	/**
	 * Built on the first getValueLabels call and cached after that.
	 */
	private String[] valueLabels;

	private Object[][] bounds;
	private String[] boundsLabels;

		
	/**
	 * Create a new dimension variable.
	 * 
	 * @param dataset the dataset from which the argument dimVar variable comes.
	 * @param dimVar a netCDF variable object with a single dimension of the same name.
	 */
	public NcDimensionVariable( NcDataset dataset, Variable dimVar ) throws IOException
	{
		if (dataset == null)
		{ throw new IllegalArgumentException("Null dataset argument."); }
		
		if (dimVar == null)
		{ throw new IllegalArgumentException("Null variable argument."); }

		this.dataset = dataset;
		this.dimVar = dimVar;
		
		// Length of the first dimension; a CHAR variable also has a string-length dimension.
		numCoordinates = dimVar.getShape()[0]; // single dimension coordinate variable
		values = new Object[numCoordinates];

		String defaultName = dimVar.getShortName();

		// Get the long name, udunits, etc:
		StringBuffer nameBuffer = new StringBuffer("");

		// Prefer long_name, then standard_name, then the short name.
		if (dimVar.findAttribute("long_name") != null)
		{
			// Underscores become spaces for display.
			nameBuffer.append(dimVar.findAttribute("long_name").getStringValue().replace('_', ' '));
		}
		else if (dimVar.findAttribute("standard_name") != null)
		{
			nameBuffer.append(dimVar.findAttribute("standard_name").getStringValue().replace('_', ' '));
		}
		else
		{
			nameBuffer.append(defaultName);
		}

		// An empty name, such as an empty long_name, is left empty.
		if (nameBuffer.length() > 0) { nameBuffer.setCharAt(0, Character.toUpperCase(nameBuffer.charAt(0))); }
		longName = nameBuffer.toString();

		/* logic:
		 * 1. If no units -> no units assigned
		 * 2. If " since " units and parseable -> relative time variable
		 * 3. If " as " units and parseable -> absolute time variable
		 */
		if (dimVar.findAttribute("units") == null)
		{
			units = ""; // Unassigned
		}
		else
		{
			units = dimVar.findAttribute("units").getStringValue(); // This default value

			// Set units if time-type variable.
			if ( units.indexOf(" since ") > 0 ) {
				try 
				{
					// The variable is marked as time and its units cleared only if RelativeTime
					// constructs. On any exception the raw units stay and the data-type branches
					// below are used.
					relTime = new RelativeTime(dataset, dimVar);

					isRelativeTime = true;
					units = "";
				}
				catch (Exception exc)
				{
					isRelativeTime = false;
				}
			}
			else if (units.indexOf(" as ") > 0 )
			{
				try
				{
					// On success, the reported units become absTime's own units.
					absTime = new AbsoluteTime(dimVar);
					
					isAbsoluteTime = true;

					units = absTime.getUnits();
				}
				catch (Exception exc)
				{
					exc.printStackTrace();
					isAbsoluteTime = false;
				}
			}
		}
		
		try
		{
			if (isAbsoluteTime)
			{
				// Absolute time
				handleAbsoluteTimeVariable();
			}
			else if (isRelativeTime)
			{
				// Relative time
				handleRelativeTimeVariable();
			}
			else if (dimVar.getDataType() == DataType.CHAR)
			{
				// Character data
				handleCharVariable();
			}
			else if (dimVar.getDataType() == DataType.INT)
			{
				// Integer
				handleIntegerVariable();
			}
			else if (dimVar.getDataType() == DataType.DOUBLE || dimVar.getDataType() == DataType.FLOAT )
			{
				// Double
				handleDoubleVariable();
			}
			else if (dimVar.getDataType() == DataType.BOOLEAN)
			{
				// Boolean
				handleBooleanVariable();
			}
			else
			{
				// Outside the two time branches, types such as SHORT, LONG or BYTE are rejected.
				throw new NcException("Unknown data type in dimension: " + dimVar.getDataType());
			}
		}
		catch (IOException exc) {
			throw exc;
		}
	}

	public void flip()
	{
		// Not implemented.
	}
	
	/**
	 * @return the long name of this dimension variable.
	 */
	public String getLongName()
	{
		return longName;
	}

	/**
	 * @return the units string of this dimension
	 * variable, or "" if none.
	 */
	public String getUnits()
	{
		return units;
	}
	
	/**
	 * @return the length of this dimension variable; the
	 * number of values.
	 */
	public int getLength()
	{
		return values.length;
	}
	
	/**
	 * Returns the list of values of this dimension variable.
	 * Number/character type is handled appropriately; 
	 * e.g. a double array contains Double objects.
	 * 
	 * @return an array of objects that represent the values for
	 * this dimension variable.
	 */
	public Object[] getValues()
	{
		return values;
	}

	/**
	 * Returns the list of values as formatted strings for the user. 
	 * @return an array of strings that represent the values for
	 * this dimension variable.
	 */
	public String[] getValueLabels()
	{
		if(valueLabels==null) {
			valueLabels = new String[values.length];
			// The first element's type chooses the format for all elements; no values give an
			// empty array.
			if(values.length > 0 && values[0] instanceof Double) {
				for(int i=0; i<values.length; i++)	{ valueLabels[i] = SFORMAT.sprintf(((Double)values[i]).doubleValue()); }
			} else {
				for(int i=0; i<values.length; i++) { valueLabels[i] = "" + values[i]; }
			}
		}
		return valueLabels;
	}

	/**
	 * @return whether this dimension variable has bounds.
	 */
	public boolean hasBounds()
	{
		return bounds != null;
	}
	
	/**
	 * @return the bounds of this dimension variable, or null if none.
	 */
	public Object[][] getBounds()
	{
		return bounds;
	}

	/**
	 * Returns the list of bounds as formatted strings for the user. 
	 *
	 * @return an array of strings that represent the bounds for
	 * this dimension variable, or null if this one has no bounds.
	 */
	public String[] getBoundsLabels()
	{
		if(bounds==null)
			return null;

		if(boundsLabels==null) {
			boundsLabels = new String[values.length];
			// Likewise, the first lower bound picks the format; Integer and formatted time bounds
			// are joined as plain text.
			if(bounds.length > 0 && bounds[0][0] instanceof Double) {
				for(int i=0; i<values.length; i++) {
					boundsLabels[i] = SFORMAT.sprintf(bounds[i][0]) + " \u2014 " + SFORMAT.sprintf(bounds[i][1]);
				}
			} else {
				for(int i=0; i<values.length; i++) {
					boundsLabels[i] = bounds[i][0] + " \u2014 " + bounds[i][1];
				}
			}
		}
		return boundsLabels;
	}

	
	private void handleCharVariable() throws IOException {

		Array dimArray = dimVar.read();

		Index dimIndex = dimArray.getIndex();
		// CHAR coordinates are 2-D: shape[0] strings of shape[1] characters each.
		int[]  shape = dimVar.getShape();

		for (int i = 0; i < numCoordinates; i++)
		{
			StringBuffer coordinate = new StringBuffer("");

			// Characters up to the first NUL
			for (int ii = 0; ii < shape[1]; ii++)
			{
				char c = dimArray.getChar (dimIndex.set (i, ii));
				// A NUL ends the coordinate string, and the rest of that row is ignored.
				if (c == 0)
					break;
				coordinate.append (c);
			}
			values[i] = coordinate.toString();
		}
	}

	private void handleBooleanVariable() throws IOException {

		Array dimArray = dimVar.read();

		Index dimIndex = dimArray.getIndex();

		for (int i = 0; i < numCoordinates; i++)
		{
			values[i] = new Boolean(dimArray.getBoolean(dimIndex.set(i)));
		}
	}

	private void handleDoubleVariable() throws IOException {

		Array dimArray = dimVar.read();

		Index dimIndex = dimArray.getIndex();

		// The modulo is applied only to bounds, never to the values. Java's % keeps the sign, so
		// 370 becomes 10 but -10 stays -10.
		double modulo = findModulo();

		for (int i = 0; i < numCoordinates; i++)
		{
			double value = dimArray.getDouble(dimIndex.set(i));
			values[i] = new Double(value);
		}

		// Allocates bounds only when the bounds variable has shape [numCoordinates][2]. Otherwise
		// boundsVar is null and the bounds step is skipped.
		findBoundsVariable();

		if (boundsVar != null)
		{
			Array boundsArray = boundsVar.read();

			Index boundsIndex = boundsArray.getIndex();

			for (int i = 0; i < numCoordinates; i++)
			{
				double v1 = boundsArray.getDouble(boundsIndex.set(i, 0));
				double v2 = boundsArray.getDouble(boundsIndex.set(i, 1));
				
				if (modulo > 0)
				{
					v1 = v1 % modulo;
					v2 = v2 % modulo;
				}

				bounds[i][0] = new Double(v1);
				bounds[i][1] = new Double(v2);
			}
		}
	}

	private void handleIntegerVariable() throws IOException {

		Array dimArray = dimVar.read();
		Index dimIndex = dimArray.getIndex();

		double modulo = findModulo();

		for (int i = 0; i < numCoordinates; i++)
		{
			int value = dimArray.getInt(dimIndex.set(i));
			values[i] = new Integer(value);
		}

		findBoundsVariable();

		if (boundsVar != null)
		{
			Array boundsArray = boundsVar.read();
			Index boundsIndex = boundsArray.getIndex();

			for (int i = 0; i < numCoordinates; i++)
			{
				int v1 = boundsArray.getInt(boundsIndex.set(i, 0));
				int v2 = boundsArray.getInt(boundsIndex.set(i, 1));
				
				if (modulo > 0)
				{
					// The modulo is truncated to int, so 360.5 becomes 360.
					v1 = v1 % (int) modulo;
					v2 = v2 % (int) modulo;
				}

				bounds[i][0] = new Integer(v1);
				bounds[i][1] = new Integer(v2);
			}
		}
	}


	/**
	 * Read the absolute time variable into the memory of this object.
	 */
	private void handleAbsoluteTimeVariable() throws IOException
	{
		Array dimArray = dimVar.read();

		Index dimIndex = dimArray.getIndex();
		
		// INT data is read as int, and every other type goes through getDouble.
		if(dimVar.getDataType() == DataType.INT) {
			for (int i = 0; i < numCoordinates; i++)
			{
				int value = dimArray.getInt(dimIndex.set(i));
				values[i] = absTime.format(value);
			}
		} else {
			for (int i = 0; i < numCoordinates; i++)
			{
				double value = dimArray.getDouble(dimIndex.set(i));
				values[i] = absTime.format(value);
			}
		}

		findBoundsVariable();

		if (boundsVar != null)
		{
			Array boundsArray = boundsVar.read();
			Index boundsIndex = boundsArray.getIndex();

			if(dimVar.getDataType() == DataType.INT) {			
				for (int i = 0; i < numCoordinates; i++)
				{
					int v1 = boundsArray.getInt(boundsIndex.set(i, 0));
					int v2 = boundsArray.getInt(boundsIndex.set(i, 1));
					
					bounds[i][0] = absTime.format(v1);
					bounds[i][1] = absTime.format(v2);
				}
			} else {
				for (int i = 0; i < numCoordinates; i++)
				{
					double v1 = boundsArray.getDouble(boundsIndex.set(i, 0));
					double v2 = boundsArray.getDouble(boundsIndex.set(i, 1));
					
					bounds[i][0] = absTime.format(v1);
					bounds[i][1] = absTime.format(v2);
				}
			}
		}
	}
		

	private void handleRelativeTimeVariable() throws IOException
	{
		Array dimArray = dimVar.read();

		Index dimIndex = dimArray.getIndex();

		// Integer types are read as long here. The bounds loop below reads only INT as int and
		// reads the rest, including LONG and SHORT, as double.
		if(dimVar.getDataType() == DataType.INT || dimVar.getDataType() == DataType.LONG || dimVar.getDataType() == DataType.SHORT) {
			for (int i = 0; i < numCoordinates; i++)
			{
				long value = dimArray.getLong(dimIndex.set(i));
				values[i] = relTime.format(value);
			}
		} else {
			for (int i = 0; i < numCoordinates; i++)
			{
				double value = dimArray.getDouble(dimIndex.set(i));
				values[i] = relTime.format(value);
			}
		}

		findBoundsVariable();

		if (boundsVar != null)
		{
			Array boundsArray = boundsVar.read();
			Index boundsIndex = boundsArray.getIndex();

			if(dimVar.getDataType() == DataType.INT) {			
				for (int i = 0; i < numCoordinates; i++)
				{
					int v1 = boundsArray.getInt(boundsIndex.set(i, 0));
					int v2 = boundsArray.getInt(boundsIndex.set(i, 1));

					bounds[i][0] = relTime.format(v1);
					bounds[i][1] = relTime.format(v2);
				}
			} else {
				for (int i = 0; i < numCoordinates; i++)
				{
					double v1 = boundsArray.getDouble(boundsIndex.set(i, 0));
					double v2 = boundsArray.getDouble(boundsIndex.set(i, 1));
					
					bounds[i][0] = relTime.format(v1);
					bounds[i][1] = relTime.format(v2);
				}
			}
		}
	}

	
	/**
	 *  Search for a modulo attribute:
	 *  		topology = circular
	 *  		modulo = 360.0
	 */
	private double findModulo()
	{
		double modulo = 0;
		
		// Both topology "circular" and a modulo attribute are required; 0 means no modulo.
		if ( (dimVar.findAttribute("topology") != null)
				&& dimVar.findAttribute("topology").getStringValue().equals("circular")
				&& dimVar.findAttribute("modulo") != null )
		{
			modulo = dimVar.findAttribute("modulo").getNumericValue().doubleValue();
		}
		return modulo;
	}


	/**
	 * Find the bounds variable named by the "bounds" attribute and,
	 * if it has a usable shape, allocate the bounds array.
	 */
	private void findBoundsVariable()
	{
		try {
			// A missing attribute surfaces as an exception here and leaves boundsName null.
			boundsName = dimVar.findAttribute("bounds").getStringValue();
		}
		catch (Exception exc) {
			// no bounds attribute
		}
		
		if (boundsName != null)
		{
			boundsVar = dataset.findVariable(boundsName);
		}
		
		if (boundsVar != null)
		{
			int rank = boundsVar.getRank();
			int[] shape = boundsVar.getShape();

			if ((boundsVar.getRank() == 2) // 2D
					&& (shape[0] == numCoordinates) // one pair per coordinate
					&& (shape[1] == 2) // bounds
			) {
				bounds = new Object[numCoordinates][2];
			}
			else {
				System.err.println ("WARNING: Dimension variable " + dimVar.getName()
					+ " has unintelligible bounds.");
				// Clearing boundsVar makes the handlers skip the bounds, and bounds stays null.
				boundsVar = null;
			}
		}

		// Edges are looked up only when usable bounds exist, and edgesVar is only stored.
		if (bounds != null)
		{
			String edgesName = null;
			
			try {
				edgesName = dimVar.findAttribute("edges").getStringValue();
			}
			catch (Exception exc) {
				// no edges attribute
			}

			if (edgesName != null)
			{
				edgesVar = dataset.findVariable(edgesName);
			}
		}
	}
	

}
