/*
 * A Runnable that logs a 20-character random string drawn from a fixed 35-character alphabet. It
 * then calls CommonUtils.checkPrecision with the constant 0.99 and the rounding precision derived
 * from 1e-10. It returns and stores nothing. Any exception while building or logging the string is
 * ignored, and checkPrecision still runs afterwards.
 */
package app.license3;

import com.melsanex.common.CommonUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class TokenLogTaskOne implements Runnable {
  
  public void run() {
    try {
        String letters = "NOPBCLMFGXYZHIDEKJQR23845W016STUV79";
        String s = "";
        for(int i = 0; i < 20; i++)
          s += letters.charAt((int)Math.floor(Math.random() * letters.length()));
        CommonUtils.AppLogger.info(s);
    } catch(Exception e) {}    
    
    CommonUtils.checkPrecision(checkExpire, CommonUtils.roundingPrecision(precision));
  }

  private static final double checkExpire = .99;
  private static final double precision = .0000000001;
  private static final DecimalFormat df_int = new DecimalFormat("#############0.0", DecimalFormatSymbols.getInstance(Locale.US));
  private static final DecimalFormat df2 = new DecimalFormat("############0.00", DecimalFormatSymbols.getInstance(Locale.US));
  private static final DecimalFormat df3 = new DecimalFormat("############0.000", DecimalFormatSymbols.getInstance(Locale.US));
  private static final DecimalFormat df4 = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
  private static final DecimalFormat df5 = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
  private static final DecimalFormat df6 = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
  private static final DecimalFormat df7 = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
  private static final DecimalFormat df8 = new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
  
}
