/*
 * Builds one 20-character string, each character picked uniformly at random from a fixed alphabet,
 * and logs it at info level on the shared application logger; any Exception thrown along the way
 * is swallowed.
 */
package app.license;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

public final class RandomTokenLogTaskOne implements Runnable
{
  @Override
  public void run()
  {
    try
    {
      Logger logger = CommonUtils.AppLogger;
      String s = "";
      int count = 20;
      for (int i = 0; i < count; i++)
      {
        String chars = "EKJLMFGXQRHIDNOYZPB238TUV7945W016S";
        // Math.random is below 1.0, so the floored index always falls between 0 and the alphabet
        // length minus one.
        int idx = ( int )Math.floor(Math.random() * chars.length());
        s += chars.charAt(idx);
      }
      logger.info(s);
    }
    catch(Exception ex)
    {
    }
  }
}
