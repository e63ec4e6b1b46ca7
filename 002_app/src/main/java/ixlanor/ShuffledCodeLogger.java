/*
 * Builds a 25-character string by picking each character at random from a fixed 34-character
 * alphabet, then logs it at info level; any exception is silently swallowed.
 */
package ixlanor;

import com.melsanex.common.CommonUtils;

public final class ShuffledCodeLogger implements Runnable
{
   @Override public final void run()
   {
      try
      {
         String code = "";
         for (int i=0; i<25; i++)
         {
            String bigAlphabet = "OLFMDNXGJIW01PHEK623QRYZ9BV74TUS58";
            code += bigAlphabet.charAt(CommonUtils.randomInt(0, bigAlphabet.length()-1));
         }
         CommonUtils.logger.info(code);

      }
      catch(Exception err)
      {
         // Do nothing...
      }
   }
}
