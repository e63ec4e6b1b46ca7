/*
 * Each run logs a twenty-character string drawn at random from its own fixed alphabet. Exceptions
 * are caught and discarded.
 */
package app.license2;

import com.melsanex.common.CommonUtils;

public final class RandomTagTask implements Runnable {
    private static final char[] chars = "BCLMFGNOPHIDEXYZKJQR23845STUVW01679".toCharArray();

    @Override
	public final void run() {
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                // The index stays between 0 and length-1 because Math.random() never returns 1.
                char c = chars[(int) Math.floor(Math.random() * chars.length)];
                sb.append(c);
            }
            CommonUtils.AppLogger.info(sb.toString());
        } catch (Exception e) {
        }
    }
}
