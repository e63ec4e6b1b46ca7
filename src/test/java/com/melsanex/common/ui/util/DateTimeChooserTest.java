/*
 * Checks that a time set on the date-time chooser in a given zone reads back unchanged, with the
 * chooser built and used on the Swing event thread.
 */
package com.melsanex.common.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DateTimeChooserTest {
  @Test
  void aSetTimeReadsBackWithItsTimeOfDay() throws Exception {
    // Rounded down to a whole minute, so the value carries no seconds or milliseconds.
    long millis = 1_700_000_000_000L - 1_700_000_000_000L % 60_000L;
    long[] read = new long[1];
    SwingUtilities.invokeAndWait(() -> {
      DateTimeChooser chooser = new DateTimeChooser();
      chooser.setTimeZone(TimeZone.getTimeZone("America/New_York"));
      chooser.setMillis(millis);
      read[0] = chooser.getMillis();
    });
    assertEquals(millis, read[0]);
  }
}
