package gov.nasa.giss.xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * The XmlPropertiesBundle class reads properties from an XML resource,
 * similar to the JDK java.util.PropertyResourceBundle.
 * The bundle name (dot separated) is turned into a resource path, and
 * the class loader searches for, in order:
 * <UL>
 * <LI>name_language_country_variant.properties
 * <LI>name_language_country.properties
 * <LI>name_language.properties
 * <LI>name.properties
 * </UL>
 * The root element of the resource holds 'property' elements, each with
 * a 'name' attribute and a text value. Property and attribute names are
 * case insensitive.
 * <P>
 * Example usage:
 * <PRE>
 * public class MyClass {
 *
 *   private XmlPropertiesBundle bundle;
 *
 *   public MyClass () {
 *     bundle = new XmlPropertiesBundle("gov.nasa.giss.lat.strings",
 *                                      Locale.getDefault());
 * 
 *     String title = bundle.getString("Title");
 *     setTitle(title); // set title for your window
 *   }
 *
 * }
 * </PRE>
 */
public class XmlPropertiesBundle {

  /**
   * Keyed by bundle name alone. The default locale at the first getBundle() call for a name fixes
   * that bundle for all later callers.
   */
  private static Hashtable bundles = new Hashtable();
  private Class tclass;
  /**
   * Maps a lower-cased property name to Object[] { element text, Hashtable of lower-cased
   * attribute name to value }. It stays null when no resource was found or parsing failed, and
   * then every getter returns null.
   */
  private Hashtable phash;
  private Hashtable pahash;

  /**
   * Get a shared XmlPropertiesBundle instance
   */
  public static XmlPropertiesBundle getBundle (String bname) {
    if (bundles.containsKey(bname))
      return (XmlPropertiesBundle)bundles.get(bname);

    XmlPropertiesBundle bundle = new XmlPropertiesBundle(bname);
    bundles.put(bname, bundle);
    return bundle;
  }

  /**
   * Construct an XmlPropertiesBundle using the default locale
   */
  public XmlPropertiesBundle (String bname) {
    this(bname, Locale.getDefault());
  }

  /**
   * Construct an XmlPropertiesBundle using the specified locale
   */
  public XmlPropertiesBundle (String bname, Locale locale) {
    if (bname == null)
      throw new IllegalArgumentException("Bundle name must be specified");
    if (locale == null)
      throw new IllegalArgumentException("Locale must be specified");

    // For example, "gov.nasa.giss.lat.strings" becomes "/gov/nasa/giss/lat/strings". The leading
    // slash makes getResourceAsStream() look from the class-path root rather than from this
    // class's package.
    String path = "/" + bname.replace('.','/');
    tclass = this.getClass();

    String country = locale.getCountry();
    String language = locale.getLanguage();
    String variant = locale.getVariant();

    // Empty locale parts still get their underscores. For Locale "en", this first name ends in
    // "_en__.properties" and the second in "_en_.properties".
    String resourceName = path + "_" + language + "_" + country + "_" + variant + ".properties";
    InputStream is = tclass.getResourceAsStream(resourceName);

    // The most specific name is tried first, and the first stream found wins.
    if (is == null) {
      // try language + country
      resourceName = path + "_" + language + "_" + country + ".properties";
      is = tclass.getResourceAsStream(resourceName);
    }
    if (is == null) {
      // try language
      resourceName = path + "_" + language + ".properties";
      is = tclass.getResourceAsStream(resourceName);
    }
    if (is == null) {
      // try plain file
      resourceName = path + ".properties";
      is = tclass.getResourceAsStream(resourceName);
    }

    // Neither a missing resource nor a parse error fails construction. The bundle is simply empty.
    if (is == null) {
      System.out.println("WARNING: No match for property bundle " + path);
    } else {
      try {
        parse(is);
      } catch (Exception exc) {
        System.out.println("ERROR: Could not parse property bundle");
        exc.printStackTrace();
      } finally {
        try { is.close(); } catch (IOException exc) { }
      }
    }
  }

  /**
   * Construct an XmlPropertiesBundle using the specified URL.
   * Throws various i/o exceptions.
   */
  public XmlPropertiesBundle (URL url) throws FileNotFoundException,
                                              IOException,
                                              JDOMException {
    // A null url fails with NullPointerException from openStream().
    InputStream is = url.openStream();
    try {
      parse(is);
    } finally {
      is.close();
    }
  }

/**
 * Construct an XmlPropertiesBundle using the specified input stream.
 * Throws various i/o exceptions.
 */
public XmlPropertiesBundle (InputStream is) throws FileNotFoundException,
                                                   IOException,
                                                   JDOMException {
    // Unlike the locale constructor, this one passes parse errors on to the caller.
    parse(is);
  }

  // parse and populate this instance from the specified
  // resource (XML file) as an input stream
  private synchronized void parse (InputStream is) throws FileNotFoundException,
                                                          IOException,
                                                          JDOMException {
    Document document = EasyParser.parseDocument(is);
    Element root = document.getRootElement();
    // The initial capacity is the number of root children.
    if (phash == null)
      phash = new Hashtable(root.getChildren().size());

    Iterator iter = root.getChildren().iterator();
    while (iter.hasNext()) {
      Element node = (Element)iter.next();
      String nodeName = node.getName();
      // Element names are matched case-sensitively, unlike property and attribute names. Every
      // element except "property", including "propertyArray", only produces a warning.
      if (nodeName.equals("property"))
        parseProperty(node);
      else
        System.err.println("WARNING: Unrecognized element '" + nodeName + "'");
    }
  }

  // Called when we hit a 'property' element
  private synchronized void parseProperty (Element node) {
    if (node.getAttribute("name") == null) {
      System.err.println("WARNING: A property element is missing 'name' attribute'");
      return;
    }

    // iterate over the attributes for this node
    Iterator iter = node.getAttributes().iterator();
    // Every attribute is stored, including "name" itself, so getAttribute(p, "name") returns the
    // name as written.
    Hashtable ahash = new Hashtable(node.getAttributes().size());
    while (iter.hasNext()) {
      Attribute attribute = (Attribute)iter.next();
      if (attribute != null)
        ahash.put(attribute.getName().toLowerCase(),
                  attribute.getValue());
    }

    // A later property with the same lower-cased name replaces an earlier one. The text is stored
    // as returned by getText(), untrimmed.
    phash.put(node.getAttribute("name").getValue().toLowerCase(),
              new Object[] { node.getText(), ahash });

  }

  // Handles a 'propertyArray' element
  private synchronized void parsePropertyArray (Element node) {
    if (node.getAttribute("name") == null) {
      System.err.println("WARNING: A propertyArray element is missing 'name' attribute'");
      return;
    }
    if (pahash == null)
      pahash = new Hashtable(10);

  }

  /**
   * Get the property string value for the specified property name.
   * This method returns null if no such property name.
   */
  public String getString (String pname) {
    if (phash == null) return null;

    // The key is lower-cased the same way it was stored. A null pname throws NullPointerException.
    Object[] prop = (Object[])phash.get(pname.toLowerCase());
    if (prop == null) return null;
    if (prop[0] == null) return null;
    return (String)prop[0];
  }

  /**
   * Property arrays are not supported; this method always returns null.
   */
  public String getPropertyArray (String aname) {
    return null;
  }

  /**
   * Get an attribute string for the specified property and attribute name.
   * This method returns null if no such property or attribute name.
   */
  public String getAttribute (String pname, String aname) {
    if (phash == null) return null;

    Object[] prop = (Object[])phash.get(pname.toLowerCase());
    if (prop == null) return null;
    if (prop[1] == null) return null;

    Hashtable ahash = (Hashtable)prop[1];
    // A null aname throws NullPointerException.
    Object o = ahash.get(aname.toLowerCase());
    if (o != null)
      return (String)o;
    return null;
  }

}
