/*
 * Parses landmark XML from memory. It checks that unusable entries are dropped, the rest are
 * sorted by name, lookups by name and by code find the right entries, and a root element other
 * than landmarklist is rejected.
 */
package gov.nasa.giss.map.landmarks;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class LandmarkListTest
{
	private static LandmarkList parse (String xml) throws Exception
	{ return new LandmarkList( new ByteArrayInputStream( xml.getBytes("UTF-8") ) ); }

	@Test
	public void loadsSortsAndFinds() throws Exception
	{
		// The Broken entry has a non-numeric longitude and must be skipped, and the unrelated note
		// element must be ignored, leaving two landmarks.
		LandmarkList list = parse( "<landmarklist>"
			+ "<landmark name='Paris' code='PAR' lon='2.35' lat='48.86'/>"
			+ "<landmark name='Cairo' code='CAI' lon='31.2' lat='30.0'/>"
			+ "<landmark name='Broken' code='BRK' lon='east' lat='1'/>"
			+ "<note/></landmarklist>" );
		assertEquals( 2, list.count() );                        // bad entries are skipped
		// Index 0 holds Cairo although Paris comes first in the XML, so the list is ordered by
		// name.
		assertEquals( "Cairo", list.get(0).getName() );
		// The query "Paris, France" still returns the Paris entry.
		assertEquals( 2.35, list.findByName( "Paris, France" ).getLongitude(), 1e-9 );
		assertEquals( "Cairo", list.findByCode( "CAI" ).getName() );
		// A code lookup that differs only in case returns null.
		assertNull( list.findByCode( "cai" ) );
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsWrongRoot() throws Exception
	{ parse( "<places><landmark name='A' code='A' lon='0' lat='0'/></places>" ); }
}
