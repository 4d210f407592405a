/*
 * Exposes a list of netCDF datasets as a tree-table model. The root is an NcDatasetList, its
 * children are datasets, and variables are the leaves. Tree navigation reads child arrays from
 * NcNode.getChildren, while getValueAt fills three columns: name, long name, and type or dimension
 * layout. addDataset and removeDataset change the root list and fire insert or remove events so
 * views update. setListAllVariables pushes its flag into the list and into each dataset, and fires
 * a structure change for each dataset.
 */
package gov.nasa.giss.netcdf.gui;

import gov.nasa.giss.gui.treetable.AbstractTreeTableModel;
import gov.nasa.giss.gui.treetable.TreeTableModel;
import gov.nasa.giss.netcdf.NcDataset;
import gov.nasa.giss.netcdf.NcDatasetList;
import gov.nasa.giss.netcdf.NcNode;
import gov.nasa.giss.netcdf.NcVariable;

import java.io.IOException;
import java.net.URL;

import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

public class NcTreeTableModel
	extends AbstractTreeTableModel
	implements SwingConstants, TreeTableModel
{

// Names of the columns.
static private String[] cNames = {
   "Name", "Long Name", "Type"
};

// Types of the columns.
static private Class[]  cTypes = {
   TreeTableModel.class,
   String.class,
   String.class
};

/**
 * Alignment for each column, indexed the same way as cNames and cTypes; the values come from
 * SwingConstants.
 */
static private int[] cAlign = {
	LEFT,
	LEFT,
	CENTER
};


/**
 * Holds the flag last pushed into the root list and its datasets; getListAllVariables returns it.
 */
private boolean listAllVars = false;

/**
 * Create a dataset tree model with a single dataset.
 * If dataset is null, initialize tree model with empty dataset
 */
private NcNode root;
public NcTreeTableModel() {this(null);}
public NcTreeTableModel(NcDataset ds){
	// A null dataset gives an empty root list; the flag is then set to false so the root and any
	// first dataset agree.
	root = (ds == null)?new NcDatasetList():new NcDatasetList(ds);
	setListAllVariables(false);
}

// Node model methods ///////////////////////////

public Object
getRoot() {
   return root;
}

public int
getChildCount(Object node) {
	Object[] children = getChildren(node);
	// A node whose getChildren returns null is counted as having no children.
	return (children == null) ? 0 : children.length;
}

protected Object[]
getChildren(Object node){
	return ((NcNode)node).getChildren();
}

public Object
getChild(Object node, int i){
	return getChildren(node)[i];
}

// TreeTableNode model methods ///////////////////////////

public int
getColumnCount() {
   return cNames.length;
}

public String
getColumnName(int column) {
	return cNames[column];
}

public Class
getColumnClass(int column) {
	return cTypes[column];
}

public int
getColumnAlignment(int column) {
	return cAlign[column];
}

public int getIndexOfChild(Object parentTTNode, Object child) {
    // Linear scan that rebuilds the child count each pass and matches with equals; it returns -1
    // when the child is absent.
    for (int i = 0; i < getChildCount(parentTTNode); i++) {
        if (getChild(parentTTNode, i).equals(child)) {
            return i;
        }
    }
    return -1;
}

public Object
getValueAt(Object node, int column)
{
	NcNode ttnode = (NcNode)node;
	try {
		switch(column) {
		  case 0:
			return ttnode.getName();
		  case 1:
			return ttnode.getLongName();
		  case 2:
			  // If it's a dataset, return its type; if it's a variable, return its dimensions
			  if(ttnode instanceof NcDataset)
			    return ((NcDataset)ttnode).getType();
			  else if(ttnode instanceof NcVariable){
				  // Maps the numeric variable type to a dimension label, so type 12 gives
				  // "[lon][lat][vert][time]"; any type not listed gives "-".
				  switch(((NcVariable)ttnode).getVarType()){
				  case 1:  return "[lon][lat]";
				  case 2:  return "[lon][lat][vert]";
				  case 3:  return "[lat][vert]";
				  case 11: return "[lon][lat][time]";
				  case 12: return "[lon][lat][vert][time]";
				  case 13: return "[lat][vert][time]";
				  case 14: return "[lat][time]";
				  case 21: return "ROT[lon][lat]";
				  case 29: return "-";
				  default: return "-";
				  }
			  }
			  else return "-";
		}
	}
    // Any exception while reading a node leaves the cell empty.
	catch (Exception e){return null;}
	// Reached only for column numbers other than 0, 1 and 2.
	return null;
}

public boolean
isLeaf(Object node)
{
	if(node==null) return(false);
	// Only variables are leaves, so datasets and the root are branches even when they hold
	// nothing.
	return(node instanceof NcVariable);
}

public boolean
isRoot(Object node)
{
	if(node==null) return(false);
	return(node instanceof NcDatasetList);
}

public boolean
isCellEditable(Object node, int column)
{
	if(node==null) return(false);
	return(column == 0);
}

public NcNode addDataset(URL url) throws IOException {
	int index;
	
	// add returns the new child's position under the root; a negative value becomes an IOException
	// before the child array is indexed.
	index = ((NcDatasetList)root).add(url);
	
    if (index < 0)
    	throw new IOException("Negative index in dataset list!");
    else {
        NcNode newNode = (NcNode)(root.getChildren())[index];
        fireTreeNodesInserted(this, root.getPath(), new int[] {index},
            new Object[] {newNode});
        return newNode;
    }
}

public void removeDataset(NcNode node) {
	// can only remove datasets	
	if(!(node instanceof NcDataset))
		return;
	
	int index = this.getIndexOfChild(root, node);
	
	// Any failure from remove, such as an index of -1 for a node not in the list, is printed to
	// stderr and no removal event is fired.
	try {
		((NcDatasetList)root).remove(index);
		fireTreeNodesRemoved(this, root.getPath(), new int[] {index}, new Object[] {node});
	} catch (Exception e) {
		System.err.println("ERROR: NcTreeTableModel.removeDataset : "+e.toString());
	}
}

public void setValueAt(Object aValue, Object node, int column) {}
public void valueForPathChanged(TreePath path, Object newValue) {}
public boolean getListAllVariables() {
    return listAllVars;
}

public void setListAllVariables(boolean listAll) {
	listAllVars = listAll;
	((NcDatasetList)root).setListAllVariables(listAllVars);
	// the setting is also held by each NcDataset, so update each one and fire a structure change
	for(int i = 0; i<getChildCount(root); i++)
	{
		NcNode ds = (NcNode)getChild(root, i);
		((NcDataset)ds).setListAllVariables(listAllVars);
		fireTreeStructureChanged(this, ds.getPath(), null, null);
	}
}
 
}
