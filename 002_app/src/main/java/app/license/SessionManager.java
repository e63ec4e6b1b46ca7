package app.license;

import com.melsanex.common.MWException;

/**
 * The session with the licence server, which validates and activates licence keys. That server
 * cannot be reached from this build: validation reports failure (success false) and activation
 * throws, so no licence is ever validated or activated and no session is opened.
 */
public final class SessionManager
{
  private static final String NOT_ACTIVATED = "Licence not activated: the licence server is not available";

  /** A validation answer that did not succeed: callers report "unable to validate the licence". */
  public static ServerResponse validate(CurrentLicense license)
  {
    ServerResponse response = new ServerResponse();
    response.success = false;
    return response;
  }

  public static ServerResponse authenticate(CurrentLicense license) throws MWException
  {
    throw new MWException(NOT_ACTIVATED);
  }

  /** Keeps an open session alive; there is none to keep. */
  public static void refresh() throws MWException
  {
    throw new MWException(NOT_ACTIVATED);
  }

  /** Ends the session with the server; no session is ever opened, so there is nothing to end. */
  public static void endSession()
  {
  }
}
