/*
 * Sends file paths to an already running copy through a line-based exchange on a local socket. The
 * server sends "panoply", "version" and "filepath" prompts, and the client answers "hello", its
 * version and then one path at a time. "continue?" accepts a path; any other reply is printed as a
 * warning. The exchange ends with "bye." and "Bye.". Any connection failure or unexpected line
 * throws out of the constructor.
 */
package gov.nasa.giss.panoply;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Hands files to a copy of the program already running on this machine, speaking PanProtocol
 * with its PanServer. The constructor returns only when a running copy answered; any exception
 * means none is running.
 */

public class PanClient {

	public PanClient(ArrayList files) throws Exception {
		// getByName(null) is the loopback address. When nothing listens on the port, the Socket
		// constructor throws and no files are sent.
		Socket socket = new Socket(InetAddress.getByName(null), 2880);
		try {
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			expect(in, "panoply");
			out.println("hello");
			expect(in, "version");
			out.println("1.4");
			expect(in, "filepath");
			for (int i = 0; i < files.size(); i++) {
				out.println(((File) files.get(i)).getAbsolutePath());
				String reply = read(in);
				// After the client answers "y", the server is expected to ask for the next path
				// again.
				if (reply.equals("continue?")) {
					out.println("y");
					expect(in, "filepath");
				} else {
					// The server stays waiting for a path after an error.
					System.err.println("WARNING: " + reply);
				}
			}
			// The socket is closed in the finally block whether or not this goodbye exchange
			// succeeds.
			out.println("bye.");
			expect(in, "Bye.");
		}
		finally { socket.close(); }
	}

	private static String read(BufferedReader in) throws IOException {
		String line = in.readLine();
		// A closed stream becomes an IOException instead of a null that later code would have to
		// check.
		if (line == null) throw new IOException("Connection closed by server.");
		return line;
	}

	private static void expect(BufferedReader in, String answer) throws IOException {
		String line = read(in);
		// Any other line ends the exchange with an exception, which the constructor passes on.
		if (!line.equals(answer)) throw new IOException("Unexpected answer '" + line + "'.");
	}
}
