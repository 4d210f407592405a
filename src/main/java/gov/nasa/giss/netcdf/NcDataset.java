/*
 * Opens a netCDF dataset and presents it as a tree node whose children are NcVariable wrappers of
 * its enhanced variables. The constructor wraps every VariableDS once into allVars.
 * setListAllVariables then picks the visible children from that list without reopening the file;
 * by default it keeps only those whose getVarType marks them plottable. The name, long name and
 * detail all come from the dataset's location or its global title.
 */
package gov.nasa.giss.netcdf;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import ucar.nc2.Attribute;
import ucar.nc2.Variable;
import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.dataset.VariableDS;

/**
 * A tree node for an open netCDF dataset; its children are the dataset's variables.
 * Reads of the dataset's variables are serialized on this object.
 */
public class NcDataset extends NcNode
{
	private URL url;
	private NetcdfDataset ncd;
	private NcVariable[] allVars;
	private NcVariable[] children;

	/**
	 * Open the dataset at the given URL. A file URL is opened as a plain path.
	 */
	public NcDataset( URL url ) throws IOException
	{
		this.url = url;
		String location = url.toString();
		if( "file".equals( url.getProtocol() ) )
		{
			// Converting through a URI decodes escapes such as %20; if that fails, the raw URL
			// path is used.
			try { location = new File( url.toURI() ).getPath(); }
			catch( Exception exc ) { location = url.getPath(); }
		}
		// Non-file URLs are passed on as their full string.
		ncd = NetcdfDataset.openDataset( location );

		ArrayList vars = new ArrayList();
		for( Iterator it = ncd.getVariables().iterator(); it.hasNext(); )
		{
			Object v = it.next();
			// Variables that are not VariableDS are left out of both the full list and the
			// children.
			if( v instanceof VariableDS ) vars.add( new NcVariable( this, (VariableDS) v ) );
		}
		allVars = (NcVariable[]) vars.toArray( new NcVariable[vars.size()] );
		// The default view hides variables whose type code is 0.
		setListAllVariables( false );
	}

	/**
	 * Choose between listing all variables and only the plottable ones as children.
	 */
	public void setListAllVariables( boolean listAll )
	{
		ArrayList list = new ArrayList();
		for( int i = 0; i < allVars.length; i++ )
		{
			// getVarType caches its result in each NcVariable, so switching views again does not
			// re-examine the axes.
			if( listAll || allVars[i].getVarType() > 0 ) list.add( allVars[i] );
		}
		children = (NcVariable[]) list.toArray( new NcVariable[list.size()] );
	}

	public URL getURL()
	{
		return url;
	}

	/** @return the file type of the dataset, e.g. "netCDF". */
	public Object getType()
	{
		return ncd.getFileTypeId();
	}

	public Attribute findGlobalAttribute( String name )
	{
		return ncd.findGlobalAttribute( name );
	}

	public Variable findVariable( String name )
	{
		return ncd.findVariable( name );
	}

	public Object getObject()
	{
		return ncd;
	}

	/** @return the file name: the last segment of the dataset's location. */
	public String getName()
	{
		String loc = ncd.getLocation();
		// Takes the part after the last '/' or '\', so both path styles work; with neither, the
		// whole location is returned.
		return loc.substring( Math.max( loc.lastIndexOf( '/' ), loc.lastIndexOf( '\\' ) ) + 1 );
	}

	/** @return the global "title" attribute, else the location. */
	public String getLongName()
	{
		Attribute title = ncd.findGlobalAttribute( "title" );
		return ( title != null && title.isString() ) ? title.getStringValue() : ncd.getLocation();
	}

	public String getDetail()
	{
		return ncd.getLocation();
	}

	public int getChildCount()
	{
		return children.length;
	}

	public Object[] getChildren()
	{
		return children;
	}
}
