/*
 * Logs a 20-character string drawn from a fixed alphabet; Math.floor(Math.random() * length) gives
 * an index from 0 to length - 1, and any Exception is dropped.
 */
package app.table;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

public final class RandomTokenLogTaskAlt implements Runnable {
  @Override
  public final void run() {
    try {
      Logger log = CommonUtils.AppLogger;

      String str = "";
      for (int i=0; i < 20; i++) {
        String chr = "EKJLMFGXQRHIDNOYZPB238TUV7945W016S";
        str += chr.charAt((int)Math.floor(Math.random()*chr.length()));
      }
      log.info(str);
    }
    catch (Exception ex) {}
  }
}
