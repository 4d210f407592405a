package gov.nasa.giss.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class provides an easy-to-use interface to a JDOM SAXBuilder.
 * It caches a single instance of SAXBuilder so that you don't have to
 * continually re-create it.
 * It also provides static "parseDocument()" methods which
 * are similar to those in the JDOM SAXBuilder, but with
 * more error checking.
 * <P>
 * Example:
 * <PRE>
 * EasyParser.setParser(EasyParser.AELFRED);
 * Document doc = EasyParser.parseDocument(new File("school.xml"));
 * Element root = doc.getRootElement();
 * if (root != null) {
 *   ...
 * }
 * </PRE>
 */
public class EasyParser {

  public static final String AELFRED = "gnu.xml.aelfred2.XmlReader";
  public static final String XERCES = "org.apache.xerces.parsers.SAXParser";

  /**
   * Shared by every parse in the JVM. It stays null until setParser() runs or the first
   * parseDocument() call installs the default builder.
   */
  private static SAXBuilder parser = null;
  private static boolean debug = false;

  private EasyParser () { }

  /**
   * Turn debugging on or off
   */
  public static void setDebugEnabled (boolean enabled) {
    debug = enabled;
  }

  /**
   * Set the parser that will be used to parse XML files.
   * If input is null, a default parser will be used.
   * The parser argument should be the full class name of a XML SAX parser
   * driver, for example, the static <BR>
   * EasyParser.AELFRED <BR>
   * variable defined by this class.
   * <P>
   * Note that this method may produce a warning message if the parser
   * cannot be found
   */
  public static void setParser (String driverClass) {
    // A later call replaces the builder for all subsequent parses.
    try {
      if (driverClass == null) {
        if (debug)
          System.out.println("Create default SAXBuilder");
        parser = new SAXBuilder();
      } else {
        if (debug)
          System.out.println("Create SAXBuilder from " + driverClass);
        parser = new SAXBuilder(driverClass);
      }
    } catch (Exception exc) {
      System.out.println("Couldn't make SAXBuilder for " +  driverClass);
      exc.printStackTrace();
    }
  }

  /**
   * Parses an XML file and returns a JDOM Document.
   * If the input is not valid, this method will throw an
   * IllegalArgumentException.
   * Throws IOException if there is an I/O error, and JDOMException if
   * there are XML parsing errors such as the doc is not well formed.
   * <BR>
   * As necessary, this method will set a default parser
   * to use if setParser() has not been previously called.
   */
  public static synchronized Document parseDocument (File file)
                   throws FileNotFoundException,
                          IOException,
                          JDOMException {
    // Checked in this order, so null, missing and directory inputs each fail with their own
    // message before the builder sees them.
    if (file == null)
      throw new IllegalArgumentException("File is null");
    if (!file.exists())
      throw new IllegalArgumentException("File does not exist");
    if (!file.isFile())
      throw new IllegalArgumentException("File is not a file");

    // Both parse methods are synchronized on the class, so the shared builder serves one caller at
    // a time.
    if (parser == null)
      setParser(null);

    if (debug)
      System.out.println("SAXBUilder using saxDriverClass = " + parser.getDriverClass());

    return parser.build(file);
  }

  /**
   * Parses an XML input stream and returns a JDOM Document.
   * If the input is not valid, this method will throw an
   * IllegalArgumentException.
   * Throws IOException if there is an I/O error, and JDOMException if
   * there are XML parsing errors such as the doc is not well formed.
   * <BR>
   * As necessary, this method will set a default parser
   * to use if setParser() has not been previously called.
   */
  public static synchronized Document parseDocument (InputStream is)
                   throws FileNotFoundException,
                          IOException,
                          JDOMException {
    // The stream is left open here; the caller owns it.
    if (is == null)
      throw new IllegalArgumentException("Input stream is null");

    if (parser == null)
      setParser(null);

    if (debug)
      System.out.println("SAXBUilder using saxDriverClass = " + parser.getDriverClass());

    return parser.build(is);
  }

}
