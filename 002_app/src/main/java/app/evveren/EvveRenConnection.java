/*
 * Opens a line-based socket session to the quote server, sends a login line built from the user
 * name and access key, and maps each error reply to a specific MWException code. Only after a
 * successful login does it schedule a KeepAliveTask to ping the server every five seconds. Lines
 * read later go to the EvveRenService2 handler, which also re-requests its level-1 quotes after a
 * reconnect.
 */
package app.evveren;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.service.SocketConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

public final class EvveRenConnection extends SocketConnection {

	/** The quote server's address; the settings evveren.host and evveren.port point it elsewhere (e.g. a local test server). */
	static final String HOST = System.getProperty("evveren.host", "rtsq.data.money.net");
	/**
	 * Read once at class load, like HOST; without the evveren.port setting the port is 50000.
	 */
	static final int PORT = Integer.getInteger("evveren.port", 50000);

	private String username;
	private String accessKey;
	/**
	 * Kept besides the reference given to super so the callbacks below can call requestQuotes,
	 * getLevel1Tickers and onMsg2 on the EvveRenService2 type.
	 */
	private EvveRenService2 handler;

	EvveRenConnection(EvveRenService2 handler, String username, String accessKey) {
		super(handler);
		this.handler = handler;
		this.username = username;
		this.accessKey = accessKey;
	}

	@Override
	public synchronized final void connect2() throws MWException {
		try {
			socket = new Socket(InetAddress.getByName(HOST), PORT);
			// The 10-second read timeout bounds the wait for the login reply; a timeout lands in
			// the generic catch and becomes E_CONNECTION_FAILED.
			socket.setSoTimeout(10000);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())));
			// log in and check the server's one-line reply
			String autoLogin = "AP " + username + "," + accessKey + ",RTSQ";
			
			writer.println(autoLogin);
			writer.flush();
			String s = reader.readLine();
			s = CommonUtils.stripChar(s, 'A').trim();
			if(!CommonUtils.isEqual(s, "OK")) {
				if(CommonUtils.isEqual(s, "ERROR:FAILED")) {
					closeSocket();
					throw new MWException(ErrorCodes.E_CONNECTION_INVALID_CREDENTIALS);
				} else if(CommonUtils.isEqual(s, "ERROR:DUPE")) {
					closeSocket();
					throw new MWException(ErrorCodes.E_CONNECTION_IN_USE);
				} else if(CommonUtils.startsWith(s, "ERROR:INVALID")) {
					closeSocket();
					List<String> tokens = CommonUtils.split(s, ',');
					String reason = "";
					if(tokens.size() > 1) {
						reason = tokens.get(1);
					}
					throw new MWException(ErrorCodes.E_CONNECTION_FAILED, reason);
				}
				closeSocket();
				throw new MWException(ErrorCodes.E_CONNECTION_FAILED, s);
			}
		} catch(MWException e) {
			// Rethrown untouched so the codes chosen above are not rewrapped as
			// E_CONNECTION_FAILED by the catch below.
			throw e;
		} catch(Exception e) {
			CommonUtils.AppLogger.warning("MNConnection::connect() unable to connect to:" + HOST + ":" + PORT + " error: " + e.getMessage());
			closeSocket();
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
		}
		// start sending keep alive messages
		Context.getLogWriter().schedule(new KeepAliveTask(this), System.currentTimeMillis() + 5000L);
	}

	@Override
	protected final void onClose() {
		send("CE");
	}

	@Override
	protected final void onReconnected() {
		// Resubscribes every ticker the handler reports as level 1 once the base class has
		// reconnected.
		handler.requestQuotes(handler.getLevel1Tickers());	
	}
	
	@Override
	protected final void onLine(final String transmission) {
		handler.onMsg2(transmission);
	}
}
