/*
 * Keeps the ordered entries that XDataElement stores for a child declared as repeatable.
 * Index-based add, get, set and remove pass straight to an ArrayList. validate and getElements
 * walk the entries in order, so repeated children are written in list order. sortBy reorders the
 * entries by the String value of one property.
 */
package net.renvovel.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.jdom.Element;

/**
 * Stores a list of XDataElements.
 */
public class XDataElementList
{
    /**
     * Entries are cast to XDataElement when read, so set should only be given XDataElement values.
     */
    private ArrayList
	list = new ArrayList();

    public XDataElementList ()
    {
    }

    public void
    add (XDataElement element)
    {
	list.add(element);
    }

    public void
    add (int index, XDataElement element)
    {
	list.add(index, element);
    }

    public void
    clear ()
    {
	list.clear();
    }

    public XDataElement
    get (int index)
    {
	return (XDataElement)list.get(index);
    }

    public XDataElement
    remove (int index)
    {
	return (XDataElement)list.remove(index);
    }

    public XDataElement
    set (int index, Object element)
    {
	return (XDataElement)list.set(index, element);
    }

    public int
    size ()
    {
	return list.size();
    }
    
    /**
     * Sort this list by the given property of its elements.
     */
    public void
    sortBy (final String aname)
    {
	// Compares getProperty(aname) of each entry as Strings; Collections.sort is stable, so values
	// "b", "a", "b" become a, b, b with the two b entries keeping their original order.
	Comparator
	    comparator = new Comparator ()
	{
	    public int compare(Object o1, Object o2)
	    { 
		XDataElement
		    c1 = (XDataElement)o1;
		XDataElement
		    c2 = (XDataElement)o2;

		return ((String)(c1.getProperty(aname))).compareTo((String)(c2.getProperty(aname)));
	    }
	};

	Collections.sort(list, comparator);
    }

    /**
     * Validate the contents of this XDataElementList
     */
    public void
    validate ()
    {
        int
            isize = list.size();
        
        for (int i=0; i<isize; i++)
            ((XDataElement)list.get(i)).validate();
    }
    
    /**
     * Return the array of Elements based on the Elements in this list.
     */
    public Element[]
    getElements ()
    {
        Element
            array[] = new Element[list.size()];
        int
	    isize = list.size();

        // One slot per entry in list order, each filled by that entry's getElement, which can be
        // null for an element with nothing to write.
        for (int i=0; i<isize; i++)
            array[i] = ((XDataElement)list.get(i)).getElement();

        return array;
    }
}
