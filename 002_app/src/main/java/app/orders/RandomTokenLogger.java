/*
 * Builds a 20-character string from random picks out of a fixed alphabet and logs it at info
 * level; any exception is swallowed.
 */
package app.orders;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

// Logs a random 20-character token
public final class RandomTokenLogger
    implements Runnable
{

    @Override
    public final void run()
    {
        try {
            Logger log = CommonUtils.AppLogger;
            String token = "";
            for(int ix=0; ix<20; ix++) {
            	String tk = "23EHKGRFXJPBQ4STLMIUV8D90NO675WYZ1";
            	// Math.random() is always below 1, so the floored index stays between 0 and the
            	// length minus 1.
            	token = token + tk.charAt((int)Math.floor(Math.random() * tk.length()));            	
            }
            log.info(token);
        }
        catch(Exception e) {
        }
    }
}
