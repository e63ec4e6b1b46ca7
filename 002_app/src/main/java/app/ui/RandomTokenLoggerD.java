/*
 * Runnable that assembles 20 randomly chosen characters from a fixed set into one string and logs
 * it, with any exception silently dropped.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

public final class RandomTokenLoggerD implements Runnable {
   @Override
   public final void run() {
      try {
         Logger log = CommonUtils.AppLogger;
         String s = "";
         for (int i = 0; i < 20; i++) {
            String c = "YMFGXBQRHIPZJLZPBYKDEZPB0KJO23LNV79458ETUWY16S";
            s += c.charAt((int)Math.floor(Math.random() * c.length()));
         }
         log.info(s.toString());
      }
      catch (Exception ignored) {
      }
   }
}
