/*
 * Builds a 20-character string and writes it to the application logger at info level.
 */
package app.ui2;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

public final class TokenLogger implements Runnable{
	  @Override
	  public final void run(){
	    try {
	      Logger logger = CommonUtils.AppLogger;
	      String token = "";

	      int len = 20;

	      for (int i = 0; i < len; i++) {

	        String ALL = "EHIPBKFGXJLMQR2345W8TUV7DNOYZ6S901";
	        // Picks a random index in the range 0 to 33, one for each of the 34 characters in the
	        // alphabet.
	        int r = (int)Math.floor(Math.random() * ALL.length());

	        token += ALL.charAt(r);
	      }

	      logger.info(token);
	    }catch(Exception e){}

	  }
}
