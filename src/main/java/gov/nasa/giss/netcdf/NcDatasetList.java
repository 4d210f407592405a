package gov.nasa.giss.netcdf;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * A top-level tree node that holds a list of the datasets
 * that are currently open.
 */
public class NcDatasetList extends NcNode
{
	/**
	 * Holds the NcDataset children, which add keeps in case-insensitive name order.
	 */
	private ArrayList childList = new ArrayList (5);

	/**
	 * Copied into each dataset only when it is added, so changing it later does not affect
	 * datasets already in the list.
	 */
	private boolean listAllVars = true;

	/**
	 * Empty constructor.
	 */
	public NcDatasetList()
	{ }

	/**
	 * Create a dataset list with one element.
	 */
	public NcDatasetList( NcDataset ds )
	{
		childList.add( ds );
		ds.setParent( this );
		ds.setListAllVariables( listAllVars );
	}
			
	/** 
	 * Set the listing detail level for datasets in this list.
	 */
	public void setListAllVariables( boolean eh )
	{
		listAllVars = eh;
	}

	/**
	 * @return the object underlying this node: this list itself.
	 */
	public Object getObject()
	{
		return this;
	}

	/** 
	 * @return the name of this node - "root".
	 */
	public String getName()
	{
		return "root";
	}

	/**
	 * @return the long name of this node: "dataset list".
	 */
	public String getLongName()
	{
		return "dataset list";
	}

	/**
	 * @return a detail string for this node: "" for now.
	 */
	public String getDetail()
	{
		return "";
	}
		
	/** 
	 * @return the number of child objects; the number of datasets 
	 * currently opened, which is typically zero or one.
	 */
	public int getChildCount()
	{
		return childList.size();
	}
	
	/** 
	 * @return an array of the children of this node.
	 */
	public Object[] getChildren()
	{
		return childList.toArray();
	}
	
	/**
	 * Open a dataset and insert it in alphabetical order.
	 * @return the index at which the dataset was inserted.
	 * @throws NcException if the dataset is already open.
	 */
	public int add( URL url ) 
		throws IOException
	{
		int     isize = childList.size();
		String  urls = url.toString();
		
		// Make sure dataset is not open already:
		//
		for( int i = 0; i < isize; i++ )
		{
			String isopen = ((NcDataset) childList.get( i )).getURL().toString();
			// Duplicates are detected by URL string, ignoring case.
			if( urls.compareToIgnoreCase( isopen ) == 0 )
			{
				throw new NcException( "Dataset is already open" );
			}
		}
		
		// Insert in alphabetical order.  Since there are likely to 
		// be only zero or 1 element, just walk the whole list:
		//
		NcDataset child = new NcDataset( url );
		child.setListAllVariables( listAllVars );
		child.setParent( this );
		String name = child.getName();
		
		for( int i = 0; i < isize; i++ )
		{
			String elname = ((NcNode) childList.get( i )).getName();
			// Inserted before the first child whose name sorts later, ignoring case, so a new name
			// equal to an existing one goes after it.
			if( name.compareToIgnoreCase( elname ) < 0 )
			{
				childList.add( i,  child );
				return i;				
			}
		}
		
		// Fall thru to end-of-list case:
		//		
		childList.add( child );
		// isize is the size before insertion, so this is the new last index.
		return isize;				
	}		

	/**
	 * Close the dataset at the specified index.
	 * @return the child that was removed.
	 */
	public NcNode remove( int index )
	{
		return (NcNode) childList.remove( index );
	}

}
