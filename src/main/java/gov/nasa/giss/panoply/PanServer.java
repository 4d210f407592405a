/*
 * Runs a small line-based request server on the loopback address only, port 2880 with a backlog of
 * 50. The constructor starts a background thread that accepts one client at a time and feeds each
 * line the client sends through a new PanProtocol, writing back the reply. close clears the
 * listening flag and then closes the socket.
 */
package gov.nasa.giss.panoply;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PanServer {
    private ServerSocket serverSocket = null;
    private boolean listening = false;

    public PanServer()  throws IOException {
        serverSocket =  new ServerSocket(2880, 50, InetAddress.getByName(null));
        listening = true;

	Thread listenerThread  = new Thread("client listener") {
	    public void run() {
		while (listening) {
		    try {
			// The thread waits 400 ms before each accept.
			sleep(400);
			listenForClient();
		    }
		    catch (Exception e) {
			// After close(), the blocked accept throws because the socket is closed. The cleared
			// flag suppresses the error report, and the loop then ends.
			if (listening) {
			    System.err.println("ERROR: Client socket error.");
			    e.printStackTrace();
			}
		    }
		}
	    }
	};

	listenerThread.start();
    }


    /**
     * Blocks until a client connects. Each connection is served to its end before the next accept,
     * so clients are handled one at a time.
     */
    private void listenForClient () throws IOException {

	Socket clientSocket = serverSocket.accept();
	try {
	PrintWriter out = new PrintWriter(clientSocket.getOutputStream(), true);
	BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
	String call;
	PanProtocol api = new PanProtocol();
	// The first reply comes from processInput(null) and is sent before anything is read from the
	// client.
	String response = api.processInput(null);

	out.println(response);

	while ((call = in.readLine()) != null) {
	    response = api.processInput(call);
	    out.println(response);
	    // The session ends when the client closes its stream, so readLine returns null. It also
	    // ends when either the request or the reply is "bye.", ignoring case.
	    if (call.equalsIgnoreCase("bye.")  ||  response.equalsIgnoreCase("bye.")) { break; }
	}

	out.close();
	in.close();
	} finally { clientSocket.close(); }

    }


    public void close () throws IOException {
	// The flag must be cleared before the socket closes, so the listener treats the resulting
	// exception as a shutdown rather than an error.
	listening = false;
	serverSocket.close();
    }
}
