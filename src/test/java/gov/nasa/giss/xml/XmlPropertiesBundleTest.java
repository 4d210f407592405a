/*
 * Loads a bundle from a named XML resource and checks its string values and element attributes.
 * Absent keys, absent attributes and a resource that does not exist all give null rather than an
 * exception.
 */
package gov.nasa.giss.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XmlPropertiesBundleTest {

  @Test public void readsPropertiesAndAttributesFromAResource() {
    XmlPropertiesBundle b = XmlPropertiesBundle.getBundle("gov.nasa.giss.xml.test");
    assertEquals("Open...", b.getString("open"));
    assertEquals("A title", b.getString("Title"));
    assertEquals("O", b.getAttribute("OPEN", "Key"));
    assertNull(b.getString("missing"));
    assertNull(b.getAttribute("title", "key"));
    assertNull(b.getAttribute("missing", "key"));
  }

  @Test public void missingBundleIsEmpty() {
    // A bundle built directly for a missing resource behaves as an empty one.
    assertNull(new XmlPropertiesBundle("gov.nasa.giss.xml.none").getString("open"));
  }
}
