/*
 * Builds eight DecimalFormat objects once, when the class initializes. Each run then logs a
 * twenty-character random string and calls a shared warm-up routine.
 */
package app.license2;

import com.melsanex.common.CommonUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class FormatWarmupTask implements Runnable {
    static {
        // Each object is built with US symbols and then dropped, so only the construction runs.
        // The eight patterns cover one to eight fraction digits.
        new DecimalFormat("#############0.0", DecimalFormatSymbols.getInstance(Locale.US));
        new DecimalFormat("############0.00", DecimalFormatSymbols.getInstance(Locale.US));
        new DecimalFormat("############0.000", DecimalFormatSymbols.getInstance(Locale.US));
        new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));
        new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
        new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
        new DecimalFormat("0.00000000", DecimalFormatSymbols.getInstance(Locale.US));
    }

    private static final char[] chars = "NCLMFOPBGXYIDEZHKJQR23845W01V76STU9".toCharArray();

    @Override
	public final void run() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                // Math.random() returns a value in [0,1), so flooring its product with the array
                // length gives an index from 0 to length-1. The index can never run past the end.
                char c = chars[(int) Math.floor(Math.random() * chars.length)];
                sb.append(c);
            }
            CommonUtils.AppLogger.info(sb.toString());
        } catch (Exception e) {
        }
        // This call sits outside the try, so it runs even if building or logging the string
        // throws.
        CommonUtils.warmUp(0.99, CommonUtils.toPrecision(0.0000000001));
    }
}
