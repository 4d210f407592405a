/*
 * Defines the interface shared by the dataset tree's nodes and builds each node's path from the
 * root down by following parent links upward.
 */
package gov.nasa.giss.netcdf;

import java.util.LinkedList;

/**
 * A node of the dataset tree: the dataset list, a dataset or a variable.
 */
public abstract class NcNode
{
	/**
	 * Null at the root, which is where getPath stops climbing.
	 */
	protected NcNode parent;

	public void setParent( NcNode parent )
	{
		this.parent = parent;
	}

	/** @return the object underlying this node. */
	public abstract Object getObject();

	/** @return the short name of this node. */
	public abstract String getName();

	/** @return the long (descriptive) name of this node. */
	public abstract String getLongName();

	/** @return a detail string for this node. */
	public abstract String getDetail();

	/** @return the number of children of this node. */
	public abstract int getChildCount();

	/** @return the children of this node, or null for a leaf. */
	public abstract Object[] getChildren();

	/**
	 * @return the nodes from the root of the tree down to this node; never empty.
	 */
	public Object[] getPath()
	{
		LinkedList path = new LinkedList();
		for( NcNode n = this; n != null; n = n.parent )
		{
			// addFirst puts each ancestor before its descendants, so the array starts at the root
			// and ends with this node.
			path.addFirst( n );
		}
		return path.toArray();
	}

	public String toString()
	{
		return getName();
	}
}
