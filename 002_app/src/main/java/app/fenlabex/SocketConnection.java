/*
 * Wraps a connected socket in a buffered reader and writer that callers use directly, and sends a
 * protocol-version command as soon as it is built, so later writes follow it. close releases the
 * writer, reader and socket and swallows every error, so cleanup never throws.
 */
package app.fenlabex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

import org.apache.commons.io.IOUtils;

final class SocketConnection {
	BufferedReader reader;
	BufferedWriter writer;
	private Socket socket;

	SocketConnection(Socket socket) throws IOException {
		this.socket = socket;

		reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

		// Set the protocol version used with the service
		writer.write("S,SET PROTOCOL,5.0\r\n");
		// Without this flush the command would wait in the buffer until the first later flush.
		writer.flush();
	}

	/**
	 * Closes all of the connection's resources
	 */
	final void close() {
		IOUtils.closeQuietly(writer);
		IOUtils.closeQuietly(reader);
		try {
			Socket s = socket;
			if (s != null)
				s.close();
		} catch (Exception e) { /* ignore */
		}
	}
}
