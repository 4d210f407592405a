/*
 * Loads a color table kept as raw bytes: a constructor reads the whole file or URL, checks its
 * length against the subclass's bounds and hands the bytes to fillColorTable; getBytes and saveAs
 * write the same layout back.
 */
package gov.nasa.giss.graphics.colortable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Base of the color tables stored as a fixed binary layout. The constructors call the subclass's
 * fillColorTable before its own constructor body runs, so subclasses must not use instance field
 * initialisers.
 */
public abstract class AbstractBinaryColorTable extends AbstractColorTable {

    protected AbstractBinaryColorTable() {
    }

    protected AbstractBinaryColorTable(File f, int minBytes, int maxBytes)
    throws IOException, FileNotFoundException
    {
        url = f.toURL();
        identifier = url.toString();
        extractName(f);
        // The url, identifier and name are set before the bytes are parsed, so they are already in
        // place while fillColorTable runs.
        fillColorTable(read(new FileInputStream(f), f.getName(), minBytes, maxBytes));
    }

    protected AbstractBinaryColorTable(URL url, int minBytes, int maxBytes)
    throws IOException, FileNotFoundException
    {
        this.url = url;
        identifier = url.toString();
        extractName(url);
        fillColorTable(read(url.openStream(), url.toString(), minBytes, maxBytes));
    }

    /**
     * Bytes already in memory: no length check, and url, identifier and name stay unset.
     */
    protected AbstractBinaryColorTable(byte[] b) throws IOException {
        fillColorTable(b);
    }

    /**
     * Reads at most maxBytes+1 bytes and rejects a length outside minBytes..maxBytes.
     */
    private static byte[] read(InputStream in, String what, int minBytes, int maxBytes)
    throws IOException
    {
        byte[] b;
        try {
            // One byte past the maximum is enough to tell an oversized stream without reading all
            // of it.
            b = in.readNBytes(maxBytes + 1);
        }
        finally {
            in.close();
        }
        // With bounds 768..784, a 700-byte file reports "only 700 bytes", and an 800-byte one,
        // read as 785 bytes, reports "more than 784".
        if (b.length < minBytes || b.length > maxBytes) {
            throw new IOException(what + " holds "
                + (b.length > maxBytes ? "more than " + maxBytes : "only " + b.length)
                + " bytes; this color table format has " + minBytes
                + (maxBytes > minBytes ? " to " + maxBytes : "") + ".");
        }
        return b;
    }

    public abstract byte[] getBytes();

    protected abstract void fillColorTable(byte[] b) throws IOException;

    public boolean saveAs(File f) throws IOException, FileNotFoundException {
        OutputStream out = new FileOutputStream(f);
        try {
            out.write(getBytes());
        }
        finally {
            out.close();
        }
        // Only a thrown exception signals failure; reaching here always returns true.
        return true;
    }
}
