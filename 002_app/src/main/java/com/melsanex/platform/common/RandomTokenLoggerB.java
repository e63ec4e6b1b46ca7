/*
 * When run, logs one 20-character random string built from its own fixed character set at info
 * level, and swallows any exception.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;

import java.util.logging.Logger;

public final class RandomTokenLoggerB implements Runnable
{
  @Override
  public final void run() {
    try {
      Logger log = CommonUtils.AppLogger;
      int length = 20;
      String rndStr = ""; //NON-NLS
      String allowedChars = "PBKFEHIGXJL345W8TMQR2UVOYZ6S97DN01";
      // Each character is chosen independently, so repeats within a string are possible.
      for(int i=0; i < length; i++) rndStr += allowedChars.charAt((int)Math.floor(Math.random()*allowedChars.length()));
      log.info(rndStr);
    }
    catch(Exception e) {
      // nada
    }
  }
}
