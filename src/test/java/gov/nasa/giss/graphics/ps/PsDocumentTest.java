/*
 * Draws a red rectangle into a landscape PostScript document and checks the file starts with the
 * PostScript header, holds the end-of-file marker and sets a red colour.
 */
package gov.nasa.giss.graphics.ps;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PsDocumentTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesWhatWasDrawn() throws Exception
	{
		File f = tmp.newFile( "plot.ps" );
		PsDocument doc = new PsDocument( f );
		// Passing true gives a page wider than it is high, as the next assertion checks.
		Graphics2D g = doc.createGraphics( true );
		assertTrue( doc.getSize().width > doc.getSize().height );
		g.setColor( Color.RED );
		g.fillRect( 72, 72, 100, 50 );
		g.dispose();
		doc.close();

		// ISO-8859-1 maps every byte to one character, so any byte content can be searched as
		// text.
		String ps = new String( Files.readAllBytes( f.toPath() ), "ISO-8859-1" );
		assertTrue( ps.startsWith( "%!PS" ) );
		assertTrue( ps.contains( "%%EOF" ) );
		assertTrue( ps, ps.contains( "1 0 0" ) );             // the red fill
	}
}
