package net.renvovel.xml;

import java.util.LinkedHashMap;

/**
 * This interface does very little - it declares to the classes that
 * use XDataElement that they will have the getDataStructure and
 * getElementClasses methods.
 *
 * This interface ensures the ability to access the existant data structure.
 */
public interface XDataElementParent
{
    /**
     * Returns the XDataStructure relevant to this element and its
     * subelements
     *
     * @return  the relevant data structure to this class
     */
    public XDataStructure getDataStructure(); 

    /**
     * Returns the LinkedHashMap of relations between tag names and the classes
     * which represent those tag names
     */
    public LinkedHashMap getElementClasses();  
}
