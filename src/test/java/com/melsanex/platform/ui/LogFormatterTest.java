/*
 * Checks that LogFormatter writes a record as the log time of its millis, the level name and the
 * message, ended by CR LF.
 */
package com.melsanex.platform.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.CommonUtils;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class LogFormatterTest {
  @Test
  void formatsTimeLevelAndMessageOnOneCrLfLine() {
    LogRecord r = new LogRecord(Level.WARNING, "disk full");
    r.setMillis(1_700_000_000_000L);
    // The expected time comes from CommonUtils.formatLogTime with the same millis, so the result
    // does not depend on the machine's time zone.
    assertEquals(CommonUtils.formatLogTime(1_700_000_000_000L) + " WARNING disk full\r\n", new LogFormatter().format(r));
  }
}
