package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class StringResolverTest
{
  /**
   * A missing bundle gives the key back and is not reported through the log handlers, whose lock a
   * lookup inside printStackTrace (an exception's message) would take in the opposite order to a
   * logging thread.
   */
  @Test
  void missingBundleGivesTheKeyWithoutLogging()
  {
    List<LogRecord> records = new ArrayList<>();
    Handler handler = new Handler() {
      @Override public void publish(LogRecord r) { records.add(r); }
      @Override public void flush() { }
      @Override public void close() { }
    };
    Logger root = Logger.getLogger("");
    root.addHandler(handler);
    try
    {
      StringResolver resolver = StringResolver.getInstance("com.melsanex.no.such.bundle");
      assertEquals("MSG_ONE", resolver.format("MSG_ONE"));
      assertEquals("MSG_TWO", resolver.format("MSG_TWO", "x"));
    }
    finally
    {
      root.removeHandler(handler);
    }
    assertTrue(records.isEmpty(), () -> records.get(0).getMessage());
  }
}
