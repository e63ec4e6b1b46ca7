package ixlanor;

import com.melsanex.common.CommonUtils;

/**
 * Logs a random 22-character code drawn from a fixed alphabet.
 */
public final class AlphabetCodeLogger implements Runnable
{

   @Override public final void run()
   {
      try
      {
         String code = "";
         // Appends one randomly picked alphabet character per pass, 22 in all.
         for (int i=0; i<22; i++)
         {
            String bigAlphabet = "MDNOLFXGHEKJIW01P6QRYZTUS9BV745238";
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
