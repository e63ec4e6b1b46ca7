/*
 * Runs the same routine as the other two loggers, building its 20 characters from a different
 * fixed set and logging them at info level. Any failure is ignored.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

public final class RandomTokenLoggerC implements Runnable
{
  @Override
  public final void run() {
    try {
      Logger log = CommonUtils.AppLogger;
      int length = 20;
      String rndStr = ""; //NON-NLS
      String allowedChars = "PBKJEHIXR2MQFG3S904T5W8NUV7DOYZ61";
      // The string grows by concatenation, one character per pass.
      for(int i=0; i < length; i++) rndStr += allowedChars.charAt((int)Math.floor(Math.random()*allowedChars.length()));
      log.info(rndStr);
    }
    catch(Exception e) {
      // nada
    }
  }
}
