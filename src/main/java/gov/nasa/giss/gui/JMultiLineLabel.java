/*
 * Shows multi-line text in a JLabel by turning text with newlines into escaped HTML, with one
 * alignment for all lines.
 */
package gov.nasa.giss.gui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label whose text may hold "\n" line breaks; each line is aligned as the
 * horizontal alignment says.
 */
public class JMultiLineLabel extends JLabel
{
	public JMultiLineLabel(String text, int horizontalAlignment)
	{
		super(toHtml(text, horizontalAlignment), horizontalAlignment);
	}

	private static String toHtml(String text, int align)
	{
		// Text without a newline, or null, stays as given, so the label stays plain.
		if (text == null || text.indexOf('\n') < 0) return text;
		String a = align == SwingConstants.CENTER ? "center"
			: (align == SwingConstants.RIGHT || align == SwingConstants.TRAILING) ? "right" : "left";
		// "&" is escaped first so the "&lt;" just added is not escaped again; "a<b\nc" becomes
		// "a&lt;b<br>c".
		text = text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
		return "<html><div style=\"text-align:" + a + "\">" + text + "</div></html>";
	}
}
