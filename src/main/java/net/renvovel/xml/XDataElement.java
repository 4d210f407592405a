/*
 * Holds one XML element's attributes, text and children in a name-keyed map and checks them
 * against an ElementInfo definition taken from the parent's XDataStructure. Reading starts at
 * create(p, Element), which builds either a subclass registered in the parent's element-class map
 * or a plain XDataElement. The Element constructor then copies attributes and text and recursively
 * creates child objects, grouping repeatable children into XDataElementList. getProperty and
 * setProperty reach values through dotted paths and "name:index" list entries. getElement
 * validates the subtree and rebuilds a JDOM Element in the order of the definition, not the order
 * the values were stored.
 */
package net.renvovel.xml;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.event.EventListenerList;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * A simple XML parsing element read and written according to a structure definition.
 */
public class XDataElement
{
    /*
     * pvalues holds the values of the children defined for this element as
     * well as the attributes of this element. These may be XDataElements,
     * XDataElementLists, or Strings.
     */
    protected static final DecimalFormat
        TO_INTEGER = new DecimalFormat("0"),
        TO_TENTHS = new DecimalFormat("0.0");

    /**
     * Passed unchanged to every child this element creates, so the whole tree shares one data
     * structure and one element-class map.
     */
    private XDataElementParent
        parent;
    protected String
        name;
    /**
     * Set in the constructor, which throws when no definition exists, so it is non-null in every
     * other method.
     */
    protected XDataStructure.ElementInfo
        info;
    /**
     * Keys are attribute names (String values), child names (XDataElement or XDataElementList) and
     * "#text" for the text of a TEXT_ELEMENT.
     */
    protected LinkedHashMap
        pvalues = new LinkedHashMap();
    /**
     * Holds the listeners added through addPropertyChangeListener, which firePropertyChangeEvent
     * notifies.
     */
    private EventListenerList
        listenerList = new EventListenerList();


    /**
     * Create an XDataElement with the given parent and name, or derive the
     * class if it exists in the XDataElementParent. If the derived class
     * cannot be constructed, the stack trace is printed and an
     * IllegalArgumentException is thrown.
     */
    public static XDataElement
    create (XDataElementParent p, String n)
    {
        // No registered class for the name falls through to a plain XDataElement at the end.
        Class
            cx = (Class)p.getElementClasses().get(n);

        if (cx != null) try
        {
            // getConstructor matches parameter types exactly, so the parent's runtime class is
            // tried first and the interface type second. For example, a subclass declaring
            // (XDataElementParent, String) is found only by the fallback when the parent is a
            // concrete class.
            Class 
                argTypes[] = { p.getClass(), String.class };
            Object
                args[] = { p, n };
            
            return (XDataElement)cx.getConstructor(argTypes).newInstance(args);
        }
        catch (Exception exc)
        {
            try
            {
                Class
                    argTypes[] = { XDataElementParent.class, String.class };
                Object
                    args[] = { p, n };
                
                return (XDataElement)cx.getConstructor(argTypes).newInstance(args);
            }
            catch (Exception exc2)
            {
                exc2.printStackTrace();
                // Reported like an undefined name: the String form declares no checked exception.
                throw new IllegalArgumentException("Element '" + n + "' doesn't match definition.", exc2);
            }
        }

        return new XDataElement(p, n);
    }

    /**
     * Create an XDataElement with the given parent and JDOMElement, or derive the
     * class if it exists in the XDataElementParent.
     */
    public static XDataElement
    create (XDataElementParent p, Element node)
        throws XParseException
    {
        // Same two-step constructor lookup, keyed by the tag name; an exception thrown inside the
        // subclass constructor arrives wrapped, so it also leads to the fallback and then to the
        // generic message below.
        Class
            cx = (Class)p.getElementClasses().get(node.getName());

        if (cx != null) try
        {
            Class 
                argTypes[] = { p.getClass(), Element.class };
            Object
                args[] = { p, node };

            return (XDataElement)cx.getConstructor(argTypes).newInstance(args);
        }
        catch (Exception exc)
        {
            try
            {
                Class
                    argTypes[] = { XDataElementParent.class, Element.class };
                Object
                    args[] = { p, node };
                
                return (XDataElement)cx.getConstructor(argTypes).newInstance(args);
            }
            catch (Exception exc2)
            {
                exc2.printStackTrace();
                // In this parsing form, a failed construction surfaces as an XParseException.
                throw new XParseException("Element '" + node.getName() + "'  doesn\'t match definition.");
            }
        }

        return new XDataElement(p, node);
    }

    protected
    XDataElement (XDataElementParent p, String n)
    {
        if (n == null) 
            throw new IllegalArgumentException("Element name is null");

        parent = p;
        name = n;
        // A name with no definition in the parent's structure is rejected here, for both
        // constructors.
        info = parent.getDataStructure().getElement(name);

        if (info == null) 
            throw new IllegalArgumentException("No element definition for '" + n + "'");
    }

    protected 
    XDataElement (XDataElementParent p, Element node)
	throws XParseException
    {
        // Name check and definition lookup run first so that info is set for the checks below;
        // text is kept only for TEXT_ELEMENT, and any other type drops it.
        this(p, node.getName());

        // handle the text of the Element
        if (node.getText() != null && 
            info.getType() == XDataStructure.TEXT_ELEMENT)
            pvalues.put("#text", node.getText()); 

        // handle Element attributes
        for (Iterator aiter = node.getAttributes().iterator(); aiter.hasNext();)
        {
	    Attribute
		a = (Attribute)(aiter.next());
	    String
		aname = a.getName();

            // Undeclared attributes end the parse, and declared ones are stored as their raw
            // String value.
            if (!info.hasAttribute(aname))
                throw new XParseException("Unexpected attribute '" + aname + "' to element '" + name + "'");
            pvalues.put(aname, a.getValue());
        }

        // TEXT_ELEMENT and EMPTY_ELEMENT types reject any child element before any child is
        // created.
        if (node.getChildren().size() > 0 && 
            (info.getType() == XDataStructure.TEXT_ELEMENT ||
            info.getType() == XDataStructure.EMPTY_ELEMENT))
            throw new XParseException("Element '" + name + "' not defined with children.");

        // handle Element children
        for (Iterator eiter = node.getChildren().iterator(); eiter.hasNext();)
        {
	    Element
		child = (Element)(eiter.next());
            String
                cname = child.getName();

            if (!info.hasChild(cname))
                throw new XParseException("Unexpected child '" + cname + "' to element '" + name + "'");

            // On the first occurrence a MULTIPLE child is wrapped in a new list even when it
            // appears only once, so "name:0" works for it; other children are stored directly.
            if (pvalues.get(cname) == null)
            {
                Object
                    count = info.getCountAllowed(cname);
                
                // The count is compared by reference with the XDataStructure.MULTIPLE constant.
                if (count == XDataStructure.MULTIPLE)
                {
                    XDataElementList
                        l = new XDataElementList();
                    
                    // Children are created with this element's parent, not with this element, so
                    // the same structure and class map apply at every depth.
                    l.add(create(parent, child));
                    pvalues.put(cname, l);
                }
                else
                    pvalues.put(cname, create(parent, child));
            }
            else
            {
                // Later occurrences append to the list, while a repeated child that is not
                // MULTIPLE is rejected; for example, two <b/> inside <a> with b declared single
                // throws at the second b.
                if (info.getCountAllowed(cname) == XDataStructure.MULTIPLE)
                    ((XDataElementList)pvalues.get(cname)).add(create(parent, child));
                else if (pvalues.get(cname) != null)
                    throw new XParseException("Multiple '" + cname + "' children not in '" + name + "' elementdefinition.");
            }
        }
    }

    public Object
    getProperty (String pname)
    {
        if (pname == null)
	    throw new IllegalArgumentException("Property name is null");

        // A dot is split before any colon is looked at, so "a.items:2" asks child a for "items:2";
        // the first segment must hold an XDataElement.
        int
            dot = pname.indexOf(".");
        
        if (dot == -1)
        {
            int
                colon = pname.indexOf(":");

            // "items:2" returns the third entry of the list stored under items, with the index
            // read by Integer.parseInt.
            if (colon > -1)
            {
                String
                    prop = pname.substring(0, colon);
                int
                    sub = Integer.parseInt(pname.substring(colon+1));
                XDataElementList
                    o = (XDataElementList)pvalues.get(prop);
                
                return o.get(sub);
            }

            if (!info.hasAttribute(pname) && !info.hasChild(pname))
            {
            }

            // Returns a String for an attribute or "#text", an XDataElement or XDataElementList
            // for a child, and null when nothing is stored.
            return pvalues.get(pname);
        }
        else
	{
            String
                prop = pname.substring(0, dot),
                sub = pname.substring(dot+1);
            XDataElement
                e = (XDataElement)pvalues.get(prop);
            
            // A missing intermediate child yields null rather than creating anything.
            if (e == null)
                return null;
            else
                return e.getProperty(sub);
        }
    }

    public void
    setProperty (String pname, Object pvalue)
    {
        if (pname == null)
	    throw new IllegalArgumentException("Property name is null");

        int
            dot = pname.indexOf(".");
        
        if (dot == -1)
        {
            int
                colon = pname.indexOf(":");

            if (colon > -1)
            {                                                                   // An indexed list entry 'name:index'
                String
                    prop = pname.substring(0, colon);
                int
                    sub = Integer.parseInt(pname.substring(colon+1));
                XDataElementList
                    o = (XDataElementList)pvalues.get(prop);
                
                // The list must already exist and the index must be in range, because this
                // replaces an entry and never appends one.
                o.set(sub, pvalue);
                return;
            }

            if (!info.hasAttribute(pname) && !info.hasChild(pname))
            {
            }
            
            // The value is stored as given; getElement casts attribute values to String, so
            // attributes need String values.
            pvalues.put(pname, pvalue);                                     // Attribute or child (XDataElement or XDataElementList)
        }
        else
	{
            String
                prop = pname.substring(0, dot),
                sub = pname.substring(dot+1);
            XDataElement
                e = (XDataElement)pvalues.get(prop);
            
	    // A missing intermediate child is created from its name and stored, so setting "a.b" on an
	    // empty element first builds a; a name with no definition throws IllegalArgumentException.
	    if (e == null)
	    {
		e = create(parent, prop);
		pvalues.put(prop, e);
	    }
            e.setProperty(sub, pvalue);
        }
    }

    /**
     * Validate this element and all descendants: every defined child that
     * holds an XDataElement or an XDataElementList is validated in turn.
     */
    public void
    validate ()
    {
        // Iterates the definition's child names, not the map keys, so values stored under
        // undeclared names are never visited.
        for (Iterator eiter = info.getChildren().keySet().iterator(); eiter.hasNext();)
        {
            String
                cname = (String)(eiter.next());

            if (pvalues.get(cname) == null)
                continue;
            else if (pvalues.get(cname) instanceof XDataElement)
                ((XDataElement)pvalues.get(cname)).validate();
            else if (pvalues.get(cname) instanceof XDataElementList)
                ((XDataElementList)pvalues.get(cname)).validate();
        }
    }

    /**
     * Returns the Element built from this element's values.
     *
     * @return      the Element for this info, or null if it has no
     *              attributes, children or text.
     */
    public Element
    getElement ()
    {
        validate();

	Element
	    e = new Element(name);

        // Attributes follow definition order: a stored value wins, otherwise the definition's
        // default is used, and an attribute with neither is omitted. For example, an attribute
        // with default "cm" and no stored value is written as "cm".
        for (Iterator aiter = info.getAttributes().keySet().iterator(); aiter.hasNext();)
        {
	    String
		aname = (String)(aiter.next());
            
            if (pvalues.get(aname) != null)
		e.setAttribute(aname, (String)pvalues.get(aname));
	    else
	    {
		XDataStructure.AttributeInfo
		    ainfo = info.getAttribute(aname);

		if (ainfo != null && ainfo.getDefault() != null)
		    e.setAttribute(aname, ainfo.getDefault());
	    }
        }

        // EMPTY_ELEMENT gets attributes only; TEXT_ELEMENT gets the stored text, or an empty
        // string when none is stored.
        if (info.getType() != XDataStructure.EMPTY_ELEMENT)
        {
            if (info.getType() == XDataStructure.TEXT_ELEMENT)
            {
                if (pvalues.get("#text") != null)
                    e.setText((String)pvalues.get("#text")); 
                else
                    e.setText("");
            }
            else if (info.getType() == XDataStructure.PARENT_ELEMENT)
            {
                e.setText("");

                // Children are written in definition order, with lists expanded in list order,
                // whatever order they were parsed or set in; for example, with title defined
                // before item, parsed <item/><title/> is written back as title then item.
                for (Iterator eiter = info.getChildren().keySet().iterator(); eiter.hasNext();)
                {
		    String
			cname = (String)(eiter.next());

                    if (pvalues.get(cname) == null)
                        continue;
                    else if (pvalues.get(cname) instanceof XDataElement)
                        e.addContent(((XDataElement)pvalues.get(cname)).getElement());
                    else if (pvalues.get(cname) instanceof XDataElementList)
                    {
                        Element
                            array[] = ((XDataElementList)pvalues.get(cname)).getElements();

                        for (int i=0; i<array.length; i++)
                            e.addContent(array[i]);
                    }
                    else
                        System.out.println("UNRECOGNIZED CLASS for " + cname + " : " + pvalues.get(cname).getClass());
                }
            }
            
        }

        if (e.getAttributes().size() == 0 && 
            e.getChildren().size() == 0 &&
            e.getText() == null)
            return null;
        else
            return e;
    }
    
    public synchronized void 
    addPropertyChangeListener (PropertyChangeListener l) 
    {
	// Registered under the PropertyChangeListener.class key, the same key firePropertyChangeEvent
	// uses to read them back.
	listenerList.add(PropertyChangeListener.class, l);
    }
    
    public synchronized void 
    removePropertyChangeListener (PropertyChangeListener l) 
    {
	listenerList.remove(PropertyChangeListener.class, l);
    }    

    protected void 
    firePropertyChangeEvent (PropertyChangeEvent e) 
    {
        // Guaranteed to return a non-null array
	EventListener[]
	    listeners = listenerList.getListeners(PropertyChangeListener.class);

        // Process the listeners first to last, notifying
	for (int i=0; i<listeners.length; i++) 
	    ((PropertyChangeListener)listeners[i]).propertyChange(e);
    }

}
