/*
 * Runnable that logs a 19-character string whose characters are picked from a fixed set via
 * CommonUtils.randomInt, ignoring any exception.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

public final class RandomTokenLoggerC implements Runnable {
   @Override
   public final void run() {
      try {
         String s = "";
         for (int i = 0; i < 19; i++) {
            String c = "DNOLMFGHEKJIXW016QRYZPTUV745S9B238";
            s += c.charAt(CommonUtils.randomInt(0, c.length()-1));
         }
         CommonUtils.AppLogger.info(s.toString());
      }
      catch (Exception ignored) {
      }
   }
}
