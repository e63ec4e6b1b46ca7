package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.databean.MWInstrument;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class MinuteImportTablesTest {

  /** A 1-minute CSV is stored at 1 minute, and its 5- and 30-minute bars in their own tables. */
  @Test
  void minuteImportFillsTheFiveAndThirtyMinuteTables() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    LocalDate day = LocalDate.now().minusDays(20);
    while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.minusDays(1);
    StringBuilder csv = new StringBuilder("<TICKER>,<DTYYYYMMDD>,<TIME>,<OPEN>,<HIGH>,<LOW>,<CLOSE>,<VOL>\n");
    for (int m = 0; m < 360; m++)
      csv.append("MINA,").append(day.format(DateTimeFormatter.BASIC_ISO_DATE)).append(',')
          .append(String.format("%02d%02d00", 10 + m / 60, m % 60)).append(',')
          .append(100 + m).append(',').append(101 + m).append(',').append(99 + m).append(',').append(100.5 + m).append(",10\n");
    File f = Files.createTempFile("minutes", ".csv").toFile();
    f.deleteOnExit();
    Files.writeString(f.toPath(), csv);

    BulkImportDialogTest.importFiles(f);

    int id = MWInstrument.get("MINA").getId();
    try (Connection c = DerbyDatabase.getDataSource("TestDB").getConnection()) {
      assertEquals(360, count(c, "INTRADAY_DATA1", id));
      assertEquals(72, count(c, "INTRADAY_DATA5", id));
      assertEquals(12, count(c, "INTRADAY_DATA30", id));
      // a 30-minute bar spans thirty of the minutes: open of the first, high and low of all, close of the last
      try (ResultSet rs = c.createStatement().executeQuery("SELECT \"OPEN\", HIGH, LOW, \"CLOSE\", VOLUME FROM INTRADAY_DATA30 WHERE INSTRUMENT_ID = " + id + " ORDER BY START_MILLIS")) {
        rs.next();
        assertEquals(100f, rs.getFloat(1));
        assertEquals(130f, rs.getFloat(2));
        assertEquals(99f, rs.getFloat(3));
        assertEquals(129.5f, rs.getFloat(4));
        assertEquals(300, rs.getLong(5));
      }
    }
  }

  private static int count(Connection c, String table, int id) throws Exception {
    try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table + " WHERE INSTRUMENT_ID = " + id)) {
      rs.next();
      return rs.getInt(1);
    }
  }
}
