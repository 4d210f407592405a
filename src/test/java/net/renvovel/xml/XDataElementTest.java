/*
 * Tests XDataElement reading a JDOM tree against an XDataStructure schema, reading and changing
 * properties by path, and writing the tree back in schema order with default attributes filled in.
 * Documents that break the schema raise XParseException, while an undefined element name or a
 * mapped class whose constructor fails raises IllegalArgumentException. The test class is itself
 * the XDataElementParent, supplying the schema and an empty class map.
 */
package net.renvovel.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.LinkedHashMap;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

public class XDataElementTest implements XDataElementParent
{
    /**
     * A list carries version with default "1", one title and any number of items; title holds
     * text; item is empty, with name having no default and code defaulting to "none".
     */
    private XDataStructure structure = new XDataStructure();

    public XDataElementTest ()
    {
        structure.addElement("list", XDataStructure.PARENT_ELEMENT)
            .addAttribute("version", "1")
            .addChild("title", XDataStructure.SINGLE)
            .addChild("item", XDataStructure.MULTIPLE);
        structure.addElement("title", XDataStructure.TEXT_ELEMENT);
        structure.addElement("item", XDataStructure.EMPTY_ELEMENT)
            .addAttribute("name", null)
            .addAttribute("code", "none");
    }

    public XDataStructure getDataStructure () { return structure; }

    /**
     * An empty map means no element name is mapped to its own class.
     */
    public LinkedHashMap getElementClasses () { return new LinkedHashMap(); }

    private Element parse (String xml) throws Exception
    {
        return new SAXBuilder().build(new StringReader(xml)).getRootElement();
    }

    @Test public void readsAndWritesBackAgainstTheStructure () throws Exception
    {
        XDataElement list = XDataElement.create(this,
            parse("<list><item name='b'/><title>T</title><item name='a' code='x'/></list>"));

        // A dot steps into a child and #text reads its text; ":1" picks the second item in
        // document order, here the one with code 'x'.
        assertEquals("T", list.getProperty("title.#text"));
        assertEquals("x", ((XDataElement) list.getProperty("item:1")).getProperty("code"));
        // The new item replaces the first one, named 'b'; only its name is set, so code takes its
        // default.
        list.setProperty("item:0", XDataElement.create(this, "item"));
        ((XDataElement) list.getProperty("item:0")).setProperty("name", "c");

        String out = new XMLOutputter().outputString(list.getElement());
        // The title now comes before the items as the schema lists them, version gets its default
        // "1", and the new item carries code="none".
        assertEquals("<list version=\"1\"><title>T</title><item name=\"c\" code=\"none\" />"
            + "<item name=\"a\" code=\"x\" /></list>", out);
    }

    @Test public void refusesDocumentsThatDoNotFit () throws Exception
    {
        // In order: an undeclared child, an undeclared attribute, a second title where only one is
        // allowed, and a child inside an empty item.
        String[] bad = {
            "<list><other/></list>",
            "<list><item size='2'/></list>",
            "<list><title>A</title><title>B</title></list>",
            "<list><item><title>x</title></item></list>" };
        for (int i = 0; i < bad.length; i++)
        {
            try { XDataElement.create(this, parse(bad[i])); fail(bad[i]); }
            catch (XParseException expected) { assertTrue(expected.getMessage().length() > 0); }
        }
        // A name the structure does not define is refused with a different exception type.
        try { XDataElement.create(this, "undefined"); fail(); }
        catch (IllegalArgumentException expected) { }
    }

    /**
     * Its constructor throws after super returns, so no instance can ever be built through the
     * class map.
     */
    public static class Refused extends XDataElement
    {
        public Refused (XDataElementParent p, String n) { super(p, n); throw new IllegalStateException("refused"); }
    }

    @Test public void reportsAMappedClassThatCannotBeBuilt ()
    {
        final LinkedHashMap classes = new LinkedHashMap();
        classes.put("item", Refused.class);
        XDataElementParent p = new XDataElementParent()
        {
            public XDataStructure getDataStructure () { return structure; }
            public LinkedHashMap getElementClasses () { return classes; }
        };
        // The failure inside the mapped class's constructor surfaces from create as an
        // IllegalArgumentException.
        try { XDataElement.create(p, "item"); fail(); }
        catch (IllegalArgumentException expected) { }
    }
}
