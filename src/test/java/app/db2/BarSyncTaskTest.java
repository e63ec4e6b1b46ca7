/*
 * Runs BarSyncTask against in-memory Derby databases that hold an INTRADAY_DATA5 table with one
 * stored row for instrument 1 at START_MILLIS 0. The first test passes a 15-minute bar and checks
 * only that execute2 throws nothing. The second passes a 5-minute bar and reads back the stored
 * OPEN, HIGH, LOW and CLOSE. Each test registers its own database name, so the two share no rows.
 * Before execute2, each sets the BAR, RTH and INSTRUMENT parameters and the data source name as
 * the description.
 */
package app.db2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import app.bar.Bar;
import app.bar.BaseBar;
import app.db.SqlHelper;
import app.db.TransactionManager;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.jupiter.api.Test;

class BarSyncTaskTest {

  /** Edit bar at 15 minutes (stored as 5-minute rows) for an instrument no service serves. */
  @Test
  void aBarEditedAtASizeWithoutItsOwnTableIsTakenWithNoServiceConnection() throws SQLException {
    // A separate database from the second test's, so the row each one seeds is the only one it
    // sees.
    EmbeddedDataSource ds = new EmbeddedDataSource();
    ds.setDatabaseName("memory:barsynctasktest");
    ds.setCreateDatabase("create");
    TransactionManager.registerDataSource("barsynctasktest", ds);
    try (Connection c = ds.getConnection()) {
      // OPEN and CLOSE are SQL keywords, so they are written as quoted identifiers; ID is filled
      // by the database, and the ask and bid columns are left null by the insert below.
      SqlHelper.update(c, "CREATE TABLE INTRADAY_DATA5 (ID INT GENERATED ALWAYS AS IDENTITY, \"OPEN\" REAL, HIGH REAL, LOW REAL,"
          + " \"CLOSE\" REAL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL,"
          + " BID_CLOSE REAL, VOLUME BIGINT, TRADES INT, WEIGHTED_AVERAGE_PRICE REAL, INSTRUMENT_ID INT, START_MILLIS BIGINT)");
      // The seeded row is open 100, high 101, low 99, close 100 with volume 10, for instrument 1
      // at start time 0, the same instrument and start as the bar below.
      SqlHelper.update(c, "INSERT INTO INTRADAY_DATA5 (\"OPEN\", HIGH, LOW, \"CLOSE\", VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE,"
          + " INSTRUMENT_ID, START_MILLIS) VALUES (100, 101, 99, 100, 10, 0, 0, 1, 0)");
    }
    // Exchange and currency are null; only the symbol, type and the id set next are given.
    MWInstrument inst = new MWInstrument("SYNC", InstrumentType.STOCK, null, null);
    inst.setId(1);
    // A 15-minute linear bar at time 0, built through Bar.create for the instrument.
    Bar bar = Bar.create(inst, BarSize.getBarSize(BarSizeType.LINEAR, 15), 0);
    BarSyncTask cmd = new BarSyncTask();
    cmd.setDescription("barsynctasktest");
    cmd.setParameter(ParamKeys.BAR, bar);
    cmd.setParameter(ParamKeys.RTH, false);
    cmd.setParameter(ParamKeys.INSTRUMENT, inst);
    // Passed as a method reference, so assertDoesNotThrow itself runs the command.
    assertDoesNotThrow(cmd::execute2);
  }

  /** A 5-minute bar (high 105, low 95, open 100, close 102) replaces its stored row column for column. */
  @Test
  void aBarAtASizeWithItsOwnTableIsStoredWithEachPriceInItsOwnColumn() throws Exception {
    EmbeddedDataSource ds = new EmbeddedDataSource();
    ds.setDatabaseName("memory:barsynctasktest2");
    ds.setCreateDatabase("create");
    TransactionManager.registerDataSource("barsynctasktest2", ds);
    try (Connection c = ds.getConnection()) {
      SqlHelper.update(c, "CREATE TABLE INTRADAY_DATA5 (ID INT GENERATED ALWAYS AS IDENTITY, \"OPEN\" REAL, HIGH REAL, LOW REAL,"
          + " \"CLOSE\" REAL, ASK_OPEN REAL, ASK_HIGH REAL, ASK_LOW REAL, ASK_CLOSE REAL, BID_OPEN REAL, BID_HIGH REAL, BID_LOW REAL,"
          + " BID_CLOSE REAL, VOLUME BIGINT, TRADES INT, WEIGHTED_AVERAGE_PRICE REAL, INSTRUMENT_ID INT, START_MILLIS BIGINT)");
      // Every price of the seeded row is 1, so each value read back can only have come from the
      // bar.
      SqlHelper.update(c, "INSERT INTO INTRADAY_DATA5 (\"OPEN\", HIGH, LOW, \"CLOSE\", VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE,"
          + " INSTRUMENT_ID, START_MILLIS) VALUES (1, 1, 1, 1, 10, 0, 0, 1, 0)");
    }
    MWInstrument inst = new MWInstrument("SYNC", InstrumentType.STOCK, null, null);
    inst.setId(1);
    // BaseBar takes high, low, open and close in that order: 105, 95, 100 and 102, with volume 10.
    Bar bar = new BaseBar(BarSize.getBarSize(BarSizeType.LINEAR, 5), 0, 105f, 95f, 100f, 102f, 10);
    BarSyncTask cmd = new BarSyncTask();
    cmd.setDescription("barsynctasktest2");
    cmd.setParameter(ParamKeys.BAR, bar);
    cmd.setParameter(ParamKeys.RTH, false);
    cmd.setParameter(ParamKeys.INSTRUMENT, inst);
    cmd.execute2();
    try (Connection c = ds.getConnection();
         ResultSet rs = c.createStatement().executeQuery("SELECT \"OPEN\", HIGH, LOW, \"CLOSE\" FROM INTRADAY_DATA5")) {
      rs.next();
      // The query lists OPEN, HIGH, LOW and CLOSE, so the bar's open 100, high 105, low 95 and
      // close 102 give the order 100, 105, 95, 102.
      assertArrayEquals(new float[] {100f, 105f, 95f, 102f},
          new float[] {rs.getFloat(1), rs.getFloat(2), rs.getFloat(3), rs.getFloat(4)});
    }
  }
}
