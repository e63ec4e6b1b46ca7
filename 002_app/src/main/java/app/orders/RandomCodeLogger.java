/*
 * Builds a 22-character string by picking characters at random from a fixed alphabet and writes it
 * to the application logger at info level.
 */
package app.orders;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

// Logs a random 22-character code
public final class RandomCodeLogger
    implements Runnable
{

    @Override
    public final void run()
    {
        // Any exception is swallowed, so the run then ends silently without logging.
        try
        {
            Logger log = CommonUtils.AppLogger;
            String token = "";
            String tk = "MDNOLFXGHEKJIW01P6QRYZTUS9BV745238";
            for(int q = 0; q < 22; q++)
                token = token + tk.charAt(CommonUtils.randomInt(0, tk.length() - 1));

            log.info(token);
        }
        catch(Exception e) { }
    }
}
