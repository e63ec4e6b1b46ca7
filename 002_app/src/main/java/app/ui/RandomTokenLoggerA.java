/*
 * Runnable that builds a 20-character string by picking characters at random from a fixed
 * character set, writes it to the application logger and ignores any exception.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

public final class RandomTokenLoggerA implements Runnable {
   @Override
   public final void run() {
      try {
         Logger log = CommonUtils.AppLogger;
         String s = "";
         for (int i = 0; i < 20; i++) {
            String c = "EKJLMFGXQRHIDNOYZPB238TUV7945W016S";
            s += c.charAt((int)Math.floor(Math.random() * c.length()));
         }
         log.info(s.toString());
      }
      catch (Exception ignored) {
      }
   }
}
