/*
 * Writes each log record as one line: the formatted record time, the level name and the message,
 * ended with CRLF.
 */
package com.melsanex.platform.ui;

import com.melsanex.common.CommonUtils;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

final class LogFormatter extends Formatter {
  @Override
  public final String format(LogRecord record) {
    return CommonUtils.formatLogTime(record.getMillis()) + " " + record.getLevel().getName() + " " + record.getMessage() + "\r\n";
  }
}
