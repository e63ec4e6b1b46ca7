/*
 * Holds one static session id for the process, created lazily on the first getSessionId call that
 * finds it empty and cached afterwards.
 */
package app.license;

import base.ProxyInfo;

import app.ui.RandomTokenLoggerA;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;

public final class SessionIdHolder
{
       private static String sessionId;

       static
       {
         byte[] bytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
         sessionId = null;
         Enums.Edition edition = Enums.Edition.NONE;
         new ArrayList<>();
         new ArrayList<>();
         new ProxyInfo();
       }

       public static String getSessionId()
       {
               // The id is the current time in milliseconds, a colon, then
               // CommonUtils.randomInt(0, 100000); once set, later calls return the same string.
               if (CommonUtils.isEmpty(sessionId)) sessionId = System.currentTimeMillis() + ":" + CommonUtils.randomInt(0, 100000);
               new RandomTokenLogTaskOne();
               return sessionId;
       }

}
