/*
 * Imports generated CSV bars through BulkImportDialogTest.importFiles and then reads the test
 * workspace's Derby tables directly. The first test writes 360 one-minute bars for one weekday. It
 * checks the row counts in the 1-, 5- and 30-minute tables and the values of the first 30-minute
 * bar. The second test registers hours with a 09:30 regular start and imports 5-minute bars from
 * 08:00. It checks both the regular-hours daily row and the 60-minute bars that BarDataManager
 * builds with regular hours on.
 */
package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.BarDataManager;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MinuteImportTablesTest {

  /** A 1-minute CSV is stored at 1 minute, and its 5- and 30-minute bars in their own tables. */
  @Test
  void minuteImportFillsTheFiveAndThirtyMinuteTables() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    // Twenty days back, stepped back over a weekend to a weekday, so all minutes fall on a trading
    // day.
    LocalDate day = LocalDate.now().minusDays(20);
    while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.minusDays(1);
    StringBuilder csv = new StringBuilder("<TICKER>,<DTYYYYMMDD>,<TIME>,<OPEN>,<HIGH>,<LOW>,<CLOSE>,<VOL>\n");
    // Minute m is stamped 10:00 plus m, from 10:00 to 15:59; m = 75 gives time 111500, open 175,
    // high 176, low 174 and close 175.5.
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
      // 360 minutes give 360 one-minute rows, 360 / 5 = 72 five-minute rows and 360 / 30 = 12
      // thirty-minute rows, as 10:00 starts both bar sizes evenly.
      assertEquals(360, count(c, "INTRADAY_DATA1", id));
      assertEquals(72, count(c, "INTRADAY_DATA5", id));
      assertEquals(12, count(c, "INTRADAY_DATA30", id));
      // a 30-minute bar spans thirty of the minutes: open of the first, high and low of all, close of the last
      try (ResultSet rs = c.createStatement().executeQuery("SELECT \"OPEN\", HIGH, LOW, \"CLOSE\", VOLUME FROM INTRADAY_DATA30 WHERE INSTRUMENT_ID = " + id + " ORDER BY START_MILLIS")) {
        // For minutes 0 to 29: open 100, high 101 + 29 = 130, low 99, close 100.5 + 29 = 129.5 and
        // volume 30 × 10 = 300.
        rs.next();
        assertEquals(100f, rs.getFloat(1));
        assertEquals(130f, rs.getFloat(2));
        assertEquals(99f, rs.getFloat(3));
        assertEquals(129.5f, rs.getFloat(4));
        assertEquals(300, rs.getLong(5));
      }
    }
  }

  /**
   * 5-minute bars 08:00-10:25 of a stock with NASDAQ's hours (regular from 09:30, extended from 07:00)
   * imported as regular-hours data: its daily row starts at 09:30, and 60-minute bars run from 09:30
   * (the earlier bars in the hours before it), each holding its own 5-minute bars.
   */
  @Test
  void regularHoursImportIsCombinedFromTheRegularSessionStart() throws Exception {
    TestWorkspace.open();
    TestWorkspace.startFx();
    // The hours use the JVM's default zone, as does the expected start millis computed below, so
    // the two agree.
    TradingHours hours = new TradingHours("RTHA", "RTHA", TimeZone.getDefault());
    hours.addMonFriRegularHours(9, 30, 16, 0);
    hours.addMonFriExtendedHours(7, 0, 20, 0);
    TradingHours.register(hours);
    MWInstrument in = TestWorkspace.stock("RTHA");
    // stock() creates the instrument with extended data off; it is switched on here together with
    // the RTHA hours.
    in.setSupportsExtendedData(true);
    in.setTradingHoursID("RTHA");
    LocalDateTime open = LocalDate.of(2026, 6, 10).atTime(9, 30);
    StringBuilder csv = new StringBuilder("<TICKER>,<DTYYYYMMDD>,<TIME>,<OPEN>,<HIGH>,<LOW>,<CLOSE>,<VOL>\n");
    // m runs from -90 to 55 in steps of 5, giving 30 bars from 08:00 to 10:25, each with volume
    // 10.
    for (int m = -90; m < 60; m += 5)
      csv.append("RTHA,").append(open.plusMinutes(m).format(DateTimeFormatter.ofPattern("yyyyMMdd,HHmmss"))).append(",100,101,99,100,10\n");
    File f = Files.createTempFile("fives", ".csv").toFile();
    f.deleteOnExit();
    Files.writeString(f.toPath(), csv);

    BulkImportDialogTest.importFiles(f);

    long t = open.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    try (Connection c = DerbyDatabase.getDataSource("TestDB").getConnection();
        ResultSet rs = c.createStatement().executeQuery("SELECT START_MILLIS FROM DAILY_DATA_RTH WHERE INSTRUMENT_ID = " + in.getId())) {
      rs.next();
      // The regular-hours daily row starts at 09:30 even though the file's first bar is at 08:00.
      assertEquals(t, rs.getLong(1));
    }
    BarDataManager data = new BarDataManager(in);
    data.setRth(true);
    data.setBarSize(BarSize.getBarSize(BarSizeType.LINEAR, 60));
    CountDownLatch done = new CountDownLatch(1);
    // The callback only counts the latch down; the result of await isn't checked, so a timeout
    // shows as a wrong bar list below.
    data.loadRecentBars(50, ok -> done.countDown());
    done.await(60, TimeUnit.SECONDS);
    // Three hourly bars: 07:30 holds the six bars 08:00 to 08:25 (volume 60), 08:30 holds twelve
    // (120), and 09:30 holds 09:30 to 10:25, twelve more (120).
    assertEquals(List.of((t - 7200000) + "=60", (t - 3600000) + "=120", t + "=120"),
        data.getBars().stream().map(b -> b.getTime() + "=" + b.getVolume()).toList());
  }

  /**
   * Counts one instrument's rows in a table; the table name and id are joined into the SQL text.
   */
  private static int count(Connection c, String table, int id) throws Exception {
    try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table + " WHERE INSTRUMENT_ID = " + id)) {
      rs.next();
      return rs.getInt(1);
    }
  }
}
