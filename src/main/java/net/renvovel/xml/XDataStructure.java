/*
 * Holds the schema for element trees: a map from element name to an ElementInfo that records the
 * element's type code, the attributes it may carry with their defaults, and the children it may
 * hold, each marked SINGLE or MULTIPLE. A definition is built by chaining addAttribute and
 * addChild on the result of addElement, then looked up by name.
 */
package net.renvovel.xml;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The definition of the elements an XDataElement tree may hold: for each element name its type,
 * its attributes (with defaults) and its children (with how many of each are allowed).
 */
public class XDataStructure
{
    /**
     * Type codes stored in ElementInfo and returned by getType.
     */
    public static final int
	TEXT_ELEMENT = 1,
	EMPTY_ELEMENT = 2,
	PARENT_ELEMENT = 3;

    /** The count allowed for a child that may repeat. */
    public static final Object
	MULTIPLE = new Object();

    /** The count allowed for a child that may occur once. */
    public static final Object
	SINGLE = new Object();

    /**
     * Maps element names to ElementInfo; a name added again gets a fresh info, so its earlier
     * attributes and children are lost.
     */
    private HashMap
	elements = new HashMap();

    public XDataStructure ()
    {
    }

    /**
     * Define an element, replacing any earlier definition of the same name.
     *
     * @return  the definition, to which attributes and children are added
     */
    public ElementInfo
    addElement (String name, int type)
    {
	ElementInfo
	    info = new ElementInfo(type);

	elements.put(name, info);
	return info;
    }

    /**
     * Returns the definition of the named element, or null if it is undefined.
     */
    public ElementInfo
    getElement (String name)
    {
	return (ElementInfo)elements.get(name);
    }

    public static class ElementInfo
    {
	private int
	    type;
	/**
	 * Linked maps keep children and attributes in the order they were first added, which
	 * getChildren and getAttributes hand out.
	 */
	private LinkedHashMap
	    children = new LinkedHashMap(),
	    attributes = new LinkedHashMap();

	/**
	 * Package-private, so code outside the package gets an ElementInfo only through addElement.
	 */
	ElementInfo (int type)
	{
	    this.type = type;
	}

	public int
	getType ()
	{
	    return type;
	}

	/** Allow an attribute, with the default written when it holds no value (may be null). */
	public ElementInfo
	addAttribute (String name, String defaultValue)
	{
	    // Adding an attribute name again replaces its default but keeps its first position.
	    attributes.put(name, new AttributeInfo(defaultValue));
	    return this;
	}

	/** Allow a child element, once (SINGLE) or repeated (MULTIPLE). */
	public ElementInfo
	addChild (String name, Object countAllowed)
	{
	    // Adding a child name again replaces its count but keeps its first position.
	    children.put(name, countAllowed);
	    return this;
	}

	public boolean
	hasAttribute (String name)
	{
	    return attributes.containsKey(name);
	}

	public boolean
	hasChild (String name)
	{
	    return children.containsKey(name);
	}

	public Object
	getCountAllowed (String child)
	{
	    // Null for a child that was never added, so hasChild tells it apart.
	    return children.get(child);
	}

	/** The children's names, in definition order, mapped to their counts. */
	public Map
	getChildren ()
	{
	    // The live map is returned; changing it changes this definition.
	    return children;
	}

	public Map
	getAttributes ()
	{
	    return attributes;
	}

	public AttributeInfo
	getAttribute (String name)
	{
	    return (AttributeInfo)attributes.get(name);
	}
    }

    public static class AttributeInfo
    {
	private String
	    defaultValue;

	AttributeInfo (String defaultValue)
	{
	    this.defaultValue = defaultValue;
	}

	public String
	getDefault ()
	{
	    return defaultValue;
	}
    }
}
