/*
 * Checks that a news time parsed by the listener's date format shows the same hour and minute when
 * read as New York time.
 */
package app.jalnozo;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** News lines from the tick server carry 24-hour New York times. */
class JalnozoListenerTest
{
  @Test
  void aNewsTimeAtNoonIsNoon() throws Exception
  {
    JalnozoListener listener = new JalnozoListener(null);
    // Reading in New York makes 12:30 come back only if the format parsed the string as New York
    // time.
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
    cal.setTimeInMillis(listener.dateFormat.parse("20240102 12:30:00").getTime());
    assertEquals(12, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, cal.get(Calendar.MINUTE));
  }
}
