package app.license3;

import java.util.ArrayList;
import java.util.List;

/**
 * The session with the licence server and the windows that belong to it. The server cannot be
 * reached from this build, so a licence check never succeeds.
 */
public final class ServiceManager {
  private static final List windows = new ArrayList();

  /** A licence check answer that did not succeed: callers report "unable to validate the licence". */
  public static ServerResponse fetchResponse(License license) {
    ServerResponse response = new ServerResponse();
    response.success = false;
    return response;
  }

  /** Keeps a startup window or the console with the session. */
  public static synchronized void register(Object window) {
    if (window != null && !windows.contains(window)) windows.add(window);
  }

  /** Ends the session and lets go of its windows. */
  public static synchronized void quit() {
    windows.clear();
  }
}
