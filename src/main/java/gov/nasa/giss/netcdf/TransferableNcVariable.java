/*
 * Carries an NcVariable through drag and drop as a JVM-local object. The single flavor is built
 * once when the class loads, and getTransferData hands back the variable the transfer was created
 * with.
 */
package gov.nasa.giss.netcdf;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Hands an NcVariable over by drag and drop within this program.
 */
public class TransferableNcVariable implements Transferable
{
	public static final DataFlavor ncVariableFlavor = createFlavor();

	private NcVariable variable;

	public TransferableNcVariable( NcVariable variable )
	{
		this.variable = variable;
	}

	private static DataFlavor createFlavor()
	{
		try
		{
			// With the JVM-local MIME type, the object passes by reference inside this JVM and is
			// not serialised.
			return new DataFlavor( DataFlavor.javaJVMLocalObjectMimeType
					+ ";class=gov.nasa.giss.netcdf.NcVariable" );
		}
		catch( ClassNotFoundException exc )
		{
			// A ClassNotFoundException while building the static flavor fails class
			// initialisation.
			throw new IllegalStateException( exc.toString() );
		}
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { ncVariableFlavor };
	}

	public boolean isDataFlavorSupported( DataFlavor flavor )
	{
		return ncVariableFlavor.equals( flavor );
	}

	public Object getTransferData( DataFlavor flavor ) throws UnsupportedFlavorException
	{
		if( ! isDataFlavorSupported( flavor ) ) throw new UnsupportedFlavorException( flavor );
		// The same instance is returned, not a copy.
		return variable;
	}
}
