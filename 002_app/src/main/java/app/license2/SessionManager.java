package app.license2;

/**
 * The session with the licence server, and the startup windows shown while it lasts. The server
 * cannot be reached from this build, so validation never succeeds.
 */
public final class SessionManager {
	private static Object pages, splash, console;

	/** A validation answer that did not succeed: callers report "unable to validate the licence". */
	public static ServerResponse requestValidation(License license) {
		ServerResponse response = new ServerResponse();
		response.success = false;
		return response;
	}

	public static void setPages(Object p) { pages = p; }
	public static void setSplash(Object s) { splash = s; }
	public static void setConsole(Object c) { console = c; }

	/** Ends the session: the startup windows it held are let go. */
	public static void logout() {
		pages = null;
		splash = null;
		console = null;
	}
}
