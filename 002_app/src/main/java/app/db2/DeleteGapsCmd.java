/*
 * Deletes the stored bars and gap records of one instrument for an inclusive time range, for one
 * bar-size table family and either the regular-trading-hours or the full-session tables. The bar
 * size picks the tables, both deletes run in one transaction, and the instrument's cached state
 * and both gap caches are cleared before commit. Callers must supply the five parameters named by
 * getParameterNames.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.GapCache;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;

import java.sql.Connection;
import java.sql.SQLException;

public class DeleteGapsCmd extends DbCommand implements ParamKeys {
  /**
   * The five keys this command reads, returned to callers through getParameterNames.
   */
  private static String[] requiredKeys = toNames(INSTRUMENT, START_DATE, END_DATE, BAR_SIZE, RTH);

  @Override
  public final String[] getParameterNames() { return requiredKeys; }

  private Void deleteGaps(Connection con) throws SQLException {
    long startDate = getLongParameter(START_DATE);
    long endDate = getLongParameter(END_DATE);
    int barSize = getIntParameter(BAR_SIZE);
    boolean rth = getBooleanParameter(RTH);
    MWInstrument ins = (MWInstrument) getParameter(INSTRUMENT);
    // The connection's auto-commit setting is saved here and restored only after the commit at the
    // end.
    boolean ac = con.getAutoCommit();
    // With auto-commit off, the gap delete and the data delete commit together.
    con.setAutoCommit(false);
    // Bar sizes fall into the first band they reach: 1440 and up use the daily tables, 120 to 1439
    // the 120 tables, 30 to 119 the 30 tables, 5 to 29 the 5 tables, and 1 to 4 the 1 tables. For
    // example, barSize 60 clears INTRADAY_DATA30 and the gap rows with BAR_SIZE 30. Zero or
    // negative deletes nothing, but the caches are still cleared.
    if (barSize >= 1440) {
      String gapTable = "DAILY_GAP"+(rth ? "_RTH" : "");
      // Both bounds are inclusive. Daily gap rows carry no BAR_SIZE column, so every daily gap of
      // the instrument in range is removed.
      String sql = "DELETE FROM "+gapTable+" WHERE INSTRUMENT_ID = ? AND DAY_MILLIS >= ? AND DAY_MILLIS <= ?";
      SqlHelper.update(con, sql, ins.getId(), startDate, endDate);
      String dailyTable = "DAILY_DATA"+(rth ? "_RTH" : "");
      // Access to each data table is serialized through a lock keyed by the table name.
      synchronized(ComponentFactory.getTableLock(dailyTable)) {
        sql = "DELETE FROM "+dailyTable+" WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ?";
        SqlHelper.update(con, sql, ins.getId(), startDate, endDate);
      }
    }
    else if (barSize >= 120) {
      String gapTable = "INTRADAY_GAP"+(rth ? "_RTH" : "");
      // Gap rows are matched on DAY_MILLIS, and bars below on START_MILLIS, with the same start
      // and end values.
      String sql = "DELETE FROM "+gapTable+" WHERE INSTRUMENT_ID = ? AND DAY_MILLIS >= ? AND DAY_MILLIS <= ? AND BAR_SIZE = ?";
      SqlHelper.update(con, sql, ins.getId(), startDate, endDate, 120);
      String intradayTable = "INTRADAY_DATA120"+(rth ? "_RTH" : "");
      synchronized(ComponentFactory.getTableLock(intradayTable)) {
        sql = "DELETE FROM "+intradayTable+" WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ?";
        SqlHelper.update(con, sql, ins.getId(), startDate, endDate);
      }
    }
    else if (barSize >= 30) {
      String gapTable = "INTRADAY_GAP"+(rth ? "_RTH" : "");
      String sql = "DELETE FROM "+gapTable+" WHERE INSTRUMENT_ID = ? AND DAY_MILLIS >= ? AND DAY_MILLIS <= ? AND BAR_SIZE = ?";
      SqlHelper.update(con, sql, ins.getId(), startDate, endDate, 30);
      String intradayTable = "INTRADAY_DATA30"+(rth ? "_RTH" : "");
      synchronized(ComponentFactory.getTableLock(intradayTable)) {
        sql = "DELETE FROM "+intradayTable+" WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ?";
        SqlHelper.update(con, sql, ins.getId(), startDate, endDate);
      }
    }
    else if (barSize >= 5) {
      String gapTable = "INTRADAY_GAP"+(rth ? "_RTH" : "");
      String sql = "DELETE FROM "+gapTable+" WHERE INSTRUMENT_ID = ? AND DAY_MILLIS >= ? AND DAY_MILLIS <= ? AND BAR_SIZE = ?";
      SqlHelper.update(con, sql, ins.getId(), startDate, endDate, 5);
      String intradayTable = "INTRADAY_DATA5"+(rth ? "_RTH" : "");
      synchronized(ComponentFactory.getTableLock(intradayTable)) {
        sql = "DELETE FROM "+intradayTable+" WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ?";
        SqlHelper.update(con, sql, ins.getId(), startDate, endDate);
      }
    }
    else if (barSize > 0) {
      String gapTable = "INTRADAY_GAP"+(rth ? "_RTH" : "");
      String sql = "DELETE FROM "+gapTable+" WHERE INSTRUMENT_ID = ? AND DAY_MILLIS >= ? AND DAY_MILLIS <= ? AND BAR_SIZE = ?";
      SqlHelper.update(con, sql, ins.getId(), startDate, endDate, 1);
      String intradayTable = "INTRADAY_DATA1"+(rth ? "_RTH" : "");
      synchronized(ComponentFactory.getTableLock(intradayTable)) {
        sql = "DELETE FROM "+intradayTable+" WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ?";
        SqlHelper.update(con, sql, ins.getId(), startDate, endDate);
      }
    }
    // Runs after the deletes and before the commit, so cached instrument data and gaps are
    // reloaded from the tables.
    ComponentFactory.invalidateInstrument(ins);
    GapCache.GAPS.clear();
    GapCache.LOADED_GAPS.clear();
    con.commit();
    con.setAutoCommit(ac);
    return null;
  }

  @Override
  protected final Object execute(Connection con) throws SQLException {
    return deleteGaps(con);
  }
}
