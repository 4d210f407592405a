/*
 * Parses XML from a file or a stream into a JDOM Document through one SAXBuilder held in a static
 * field and shared by all callers. setParser builds that builder from a named SAX driver class, or
 * from JDOM's default, and gives it an entity resolver. Both parseDocument methods create the
 * default builder lazily if setParser was never called, and they are synchronized on the class, so
 * the shared builder serves one parse at a time. The debug flag only adds console tracing.
 */
package net.renvovel.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class EasyParser
{
    /**
     * Null until setParser runs, either when called directly or lazily on the first parse.
     */
    private static SAXBuilder
	parser = null;

    private static boolean
        debug = false;

    private EasyParser()
    {
    }

    public static void setDebugEnabled(boolean b)
    {
        debug = b;
    }

    /**
     * s names the SAX driver class handed to SAXBuilder, and null picks the default; calling this
     * again replaces the builder used by every later parse.
     */
    public static void setParser(String s)
    {
        try
        {
            if (s == null)
            {
                if (debug)
                    System.out.println("Create default SAXBuilder");
                parser = new SAXBuilder();
            }
            else
            {
                if (debug)
                    System.out.println("Create SAXBuilder from " + s);
                parser = new SAXBuilder(s);
            }
            // Every external entity, including an external DTD, resolves to empty content, so
            // parsing reads nothing beyond the given input.
            parser.setEntityResolver(new EntityResolver()
            {
                public InputSource resolveEntity(String publicId, String systemId)
                {
                    return new InputSource(new StringReader(""));
                }
            });
        }
        catch (Exception exc)
        {
            // On failure the exception is only printed, and parser keeps whatever value it had
            // before this call.
            System.out.println("Couldn't make SAXBuilder for " + s);
            exc.printStackTrace();
        }
    }

    /**
     * Parses and returns the Document from the given file.
     *
     * @param f         the XML file.
     * @return          the JDOM Document from the parsed file.
     */
    public synchronized static Document
    parseDocument (File f) 
        throws FileNotFoundException, IOException, JDOMException
    {
        // Checked before parsing, so a bad path surfaces as IllegalArgumentException rather than
        // as a parser or IO error.
        if (f == null) 
            throw new IllegalArgumentException("File is null");
        else if (!f.exists()) 
            throw new IllegalArgumentException("File does not exist");
        else if (!f.isFile()) 
            throw new IllegalArgumentException("File is not a file");

	// Runs under the class lock, so concurrent first calls create the default builder only once.
	if (parser == null)
	    setParser(null);

        if (debug)
            System.out.println("SAXBUilder using saxDriverClass = " + parser.getDriverClass());

        return parser.build(f);
    }


    /**
     * Parses and returns the Document from the given input stream.
     *
     * @param is        the stream holding the XML to be processed.
     * @return          the JDOM Document from the parsed input stream.
     */
    public synchronized static Document
    parseDocument (InputStream is) 
        throws FileNotFoundException, IOException, JDOMException
    {
        if (is == null) 
            throw new IllegalArgumentException("Input stream is null");

	if (parser == null)
	    setParser(null);

        if (debug)
            System.out.println("SAXBUilder using saxDriverClass = " + parser.getDriverClass());

        return parser.build(is);
    }
}
