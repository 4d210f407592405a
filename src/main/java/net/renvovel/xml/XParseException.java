/*
 * Checked exception whose only content is the message it is built with.
 */
package net.renvovel.xml;

/**
 * Thrown when an XML element does not fit the XDataStructure it is read against.
 */
public class XParseException extends Exception
{
    public XParseException (String message)
    {
	super(message);
    }
}
