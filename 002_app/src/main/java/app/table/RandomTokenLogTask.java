/*
 * Builds a 20-character string by picking characters from a fixed alphabet through
 * CommonUtils.randomInt and logs it; any Exception is discarded.
 */
package app.table;

import com.melsanex.common.CommonUtils;

public final class RandomTokenLogTask implements Runnable {
  @Override
  public final void run() {
    try {
      String str = "";
      for (int i=0; i < 20; i++) {
        String chr = "LMFGHEKJIDNOXQRYZPTUV79B23845SW016";
        str += chr.charAt(CommonUtils.randomInt(0, chr.length() - 1));
      }
      CommonUtils.AppLogger.info(str);
    }
    catch (Exception ex) {}
  }
}
