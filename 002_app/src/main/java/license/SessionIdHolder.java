/*
 * Hands out a session identifier that is created on the first request and then reused for the rest
 * of the run.
 */
package license;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.randomInt;

import com.melsanex.platform.common.Enums.Edition;

import app.ui.RandomTokenLoggerB;
import base.ProxyInfo;

import java.util.ArrayList;
import java.util.List;

public final class SessionIdHolder {

  private static byte[] cipherKey = { 0, 0, 0, 0, 0, 0, 0, 0 };
  private static String sessionId = null;
  private static Edition edition = Edition.NONE;

  private static List modules = new ArrayList();
  private static List namespaces = new ArrayList();

  private static ProxyInfo proxySettings = new ProxyInfo();

  /**
   * The first call builds the id from the current millis and a random number; for example, millis
   * 1234 and random 42 give "1234:42". Later calls return that same string.
   */
  public static String getSessionId() {
    if (isEmpty(sessionId)) {
      sessionId = System.currentTimeMillis() + ":" + randomInt(0, 100000);
    }
    RandomTokenLoggerB tokenLogger = new RandomTokenLoggerB();
    return sessionId;
  }


}
