package gov.nasa.giss.map.proj;

/* ********************************************************************************************
 *
 *                               MANAGING EXTRA PARAMETERS
 *                               -------------------------
 *
 * This class defines a named parameter, with optional units, that might get passed to a
 * projection. Each parameter may hold a reference to its parent projection.
 *
 **
 */

public abstract class ProjectionExtraParameter
{
protected AbstractProjection parent;
protected String name, units;


	/**
	 * The non-null name rule is checked only here; setName does not check. units may be null.
	 * parent stays null until setParent is called.
	 */
	public ProjectionExtraParameter (String name, String units)
	{
		if (name == null) { throw new IllegalArgumentException("Parameter must have a name."); }

		this.name = name;
		this.units = units;
	}


	public void setParent (AbstractProjection parent) { this.parent = parent; }


	/*
	 * Parameters must have a name.
	 */

	 public String getName() { return name; }


	 public void setName (String name) { this.name = name; }


	/*
	 * Units of the parameter value; may be null.
	 */

	 public String getUnits() { return units; }


	 public void setUnits (String units) { this.units = units; }


	/*
	 * Reset the parameter to a proper default
	 */

	 public abstract void reset();


}
