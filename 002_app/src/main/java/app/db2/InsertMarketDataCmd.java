/*
 * Stores a sorted set of bars for one instrument, then rewrites the gap markers for each bar step
 * from the data start up to an end time. execute enters through insertWithLock, which runs
 * insertMarketData under one static monitor, so only one insert runs at a time. Command parameters
 * pick the target tables, the time window and whether a failed insert falls back to an update. The
 * bar phase runs under the data table's lock, may lower the instrument's earliest-date limits and
 * saves the instrument afterwards. The gap phase then runs under the gap table's lock on the same
 * connection, reusing the stmt and updStmt variables after the first pair is closed.
 */
package app.db2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.GapCache;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.SortedSet;

import app.bar.Bar;
import app.db.DbCommand;
import app.db.SqlHelper;
import org.apache.derby.shared.common.error.DerbySQLIntegrityConstraintViolationException;

/**
 * Writes a sorted set of bars into the table for their bar size, then records a per-step gap type
 * in the gap table and in GapCache.GAPS. Each of the two phases commits in its finally block, so
 * rows written before an exception stay committed.
 */
public class InsertMarketDataCmd extends DbCommand implements ParamKeys {

  /**
   * Only these three keys are reported as required; BAR_SIZE, DATA_START, DATA_END, PRIOR_START,
   * END, REPLACE_EXISTING, DATA_IMPORT and NEW_INSTRUMENT are read only when present.
   */
  private static String[] requiredKeys = toNames(DATA, INSTRUMENT, RTH);

  /**
   * A distinct String object built at class load, so no other code can hold this monitor by using
   * an equal literal; it is static, so it serializes inserts across all command instances.
   */
  private static String insertLock = new String("INSERT_SYNC:" + System.currentTimeMillis());

  /**
   * Lock order is insertLock first, then the data table lock, then, after that is released, the
   * gap table lock.
   */
  private Void insertWithLock(Connection con) throws SQLException {
    synchronized(insertLock) {
      return insertMarketData(con);
    }
  }

  private Void insertMarketData(Connection con) throws SQLException {
    MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
    SortedSet<Bar> data;
    // An empty or missing set returns at once, before any table is touched.
    if (CommonUtils.isEmptySet(data = (SortedSet<Bar>) getParameter(DATA))) return null; // nothing to do
    boolean rth = getBooleanParameter(RTH);
    // NEW_INSTRUMENT is optional; a missing value counts as false, and true skips the MIN and MAX
    // lookups on the existing table.
    boolean newInstrument = getBooleanParameter(NEW_INSTRUMENT) == null ? false : getBooleanParameter(NEW_INSTRUMENT);
    // Instruments without extended-hours data always write to the non-RTH tables, whatever RTH
    // says.
    if (!inst.isExtendedDataSupported()) {
      rth = false;
    }
    // The bar size defaults to the first bar's interval; when isConditionMet(BAR_SIZE) is false,
    // the BAR_SIZE parameter overrides it.
    int size = data.first().getIntervalMinutes();
    if (!isConditionMet(BAR_SIZE)) size = getIntParameter(BAR_SIZE);
    // Determine if we should update or just insert new events.
    boolean replaceExisting = false;
    boolean dataImport = false;
    if (!isConditionMet(REPLACE_EXISTING)) replaceExisting = getBooleanParameter(REPLACE_EXISTING);
    if (!isConditionMet(DATA_IMPORT)) dataImport = getBooleanParameter(DATA_IMPORT);
    // A normalized size of zero or less becomes 1. Example: size 5 with rth gives
    // INTRADAY_DATA5_RTH and INTRADAY_GAP_RTH, while 1440 gives DAILY_DATA and DAILY_GAP.
    int barSize = ComponentFactory.normalizeBarSize(size, inst);
    if (barSize <= 0) barSize = 1;
    String suffix = "";
    if (rth) suffix = "_RTH";
    String table = "INTRADAY_DATA" + barSize + suffix;
    String gapTable = "INTRADAY_GAP" + suffix;
    if (barSize == 24 * 60) { // daily
      table = "DAILY_DATA" + suffix;
      gapTable = "DAILY_GAP" + suffix;
    }
    CommonUtils.logger.warning("InsertMarketDataCmd::doExecute() " + inst.getSymbol() + " " + table + " barSize: " + barSize + " data start: " + CommonUtils.formatTime(data.first().getTime()) + " data end: " + CommonUtils.formatTime(data.last().getTime()));
    // origStart and origEnd default to the widest range, so without DATA_START or DATA_END every
    // bar counts as inside the requested range in the duplicate check below.
    long origStart = Long.MIN_VALUE, dataStart = data.first().getTime();
    if (!isConditionMet(DATA_START)) {
      origStart = getLongParameter(DATA_START);
      if (origStart < dataStart) {
        int num = data.size();
        long diff = dataStart - origStart;
        // the earlier start is only taken for fewer than 5000 records and a total diff < 4 days
        if (num < 5000 && diff < 1000 * 60 * 60 * 24 * 4) {
          CommonUtils.logger.warning("InsertMarketDataCmd::doExecute() " + inst.getSymbol() + " " + table + " barSize: " + barSize + " UPDATING DATA START ds: " + CommonUtils.formatTime(dataStart) + " origStart: " + CommonUtils.formatTime(origStart) + " records: " + num);
          dataStart = origStart;
        }
      }
    }
    // dataEnd starts at the last bar's end time and is only moved later, never earlier; bars must
    // start before it to be stored.
    long origEnd = Long.MAX_VALUE, dataEnd = data.last().getEndTime();
    if (!isConditionMet(DATA_END)) {
      origEnd = getLongParameter(DATA_END);
      if (origEnd > dataEnd) {
        dataEnd = origEnd;
      }
    }
    long priorStart = Long.MIN_VALUE;
    if (!isConditionMet(PRIOR_START)) {
      priorStart = getLongParameter(PRIOR_START);
    } else {
      Long tmp;
      // Without PRIOR_START, the newest START_MILLIS already stored for the instrument becomes the
      // lower bound, so outside an import only bars newer than the stored data are inserted.
      if (!newInstrument && (tmp = SqlHelper.queryLong(con, "SELECT MAX(START_MILLIS) FROM " + table + " WHERE INSTRUMENT_ID = ?", inst.getId())) != null) {
        priorStart = tmp;
      }
    }
    // The gap loop walks from the data start up to this time, which defaults to the service clock.
    long end = ServiceHome.getCurrentTime();
    if (!isConditionMet(END)) {
      end = getLongParameter(END);
    }
    if (CommonUtils.isEmptySet(data)) return null; // nothing to do
    PreparedStatement stmt = null;
    PreparedStatement updStmt = null;
    int count = 0;
    ComponentFactory.prepareTable(con, inst, barSize, rth);
    boolean saveInst = false;
    synchronized (ComponentFactory.getTableLock(table)) {
      long ts = System.currentTimeMillis();
      ComponentFactory.ensureTable(inst, table);
      String sql;
      // A 2-hour table never gets START_TIME, so every later parameter index shifts by one between
      // the two layouts.
      if (DerbyDatabase.hasStartTimeColumn() && barSize != 120) { // START_TIME is not used for 2hr bars
        sql = "INSERT INTO " + table + " (ID, INSTRUMENT_ID, START_TIME, START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST) VALUES (DEFAULT, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      } else {
        sql = "INSERT INTO " + table + " (ID, INSTRUMENT_ID, START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST) VALUES (DEFAULT, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      }
      stmt = con.prepareStatement(sql);
      String updSql;
      if (DerbyDatabase.hasStartTimeColumn() && barSize != 120) {
        updSql = "UPDATE " + table + " SET \"OPEN\"=?, HIGH=?, LOW=?, \"CLOSE\"=?, ASK_OPEN=?, ASK_CLOSE=?, ASK_HIGH=?, ASK_LOW=?, BID_OPEN=?, BID_CLOSE=?, BID_HIGH=?, BID_LOW=?, VOLUME=?, TRADES=?, WEIGHTED_AVERAGE_PRICE=?,OPEN_INTEREST=?, START_MILLIS=? WHERE INSTRUMENT_ID = ? AND START_TIME = ?";
      } else {
        updSql = "UPDATE " + table + " SET \"OPEN\"=?, HIGH=?, LOW=?, \"CLOSE\"=?, ASK_OPEN=?, ASK_CLOSE=?, ASK_HIGH=?, ASK_LOW=?, BID_OPEN=?, BID_CLOSE=?, BID_HIGH=?, BID_LOW=?, VOLUME=?, TRADES=?, WEIGHTED_AVERAGE_PRICE=?,OPEN_INTEREST=? WHERE INSTRUMENT_ID = ? AND START_MILLIS = ?";
      }
      updStmt = con.prepareStatement(updSql);
      Bar bar;
      // Keeps track of the lowest stored date per bar size on the instrument.
      if ((bar = data.first()).isHistorical()) {
        long first = bar.getTime();
        Long tmp;
        if (!newInstrument && (tmp = SqlHelper.queryLong(con, "SELECT MIN(START_MILLIS) FROM " + table + " WHERE INSTRUMENT_ID = ?", inst.getId())) != null && tmp < first) {
          first = tmp;
        }
        Date limit = new Date(first);
        if (bar.getIntervalMinutes() == 1 && (inst.getOneMinLimit() == null || inst.getOneMinLimit().getTime() > first)) {
          inst.setOneMinLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 5 && (inst.getFiveMinLimit() == null || inst.getFiveMinLimit().getTime() > first)) {
          inst.setFiveMinLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 30 && (inst.getThirtyMinLimit() == null || inst.getThirtyMinLimit().getTime() > first)) {
          inst.setThirtyMinLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 120 && (inst.getTwoHourLimit() == null || inst.getTwoHourLimit().getTime() > first)) {
          inst.setTwoHourLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 24 * 60 && (inst.getDailyLimit() == null || inst.getDailyLimit().getTime() > first)) {
          inst.setDailyLimit(limit);
          saveInst = true;
        }
      } else if (dataImport) {
        long first = bar.getTime();
        Long tmp;
        if (!newInstrument && (tmp = SqlHelper.queryLong(con, "SELECT MIN(START_MILLIS) FROM " + table + " WHERE INSTRUMENT_ID = ?", inst.getId())) != null && tmp < first) {
          first = tmp;
        }
        Date limit = new Date(first);
        if (bar.getIntervalMinutes() == 1 && inst.getOneMinLimit() != null && inst.getOneMinLimit().getTime() > first) {
          inst.setOneMinLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 5 && inst.getFiveMinLimit() != null && inst.getFiveMinLimit().getTime() > first) {
          inst.setFiveMinLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 30 && inst.getThirtyMinLimit() != null && inst.getThirtyMinLimit().getTime() > first) {
          inst.setThirtyMinLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 120 && inst.getTwoHourLimit() != null && inst.getTwoHourLimit().getTime() > first) {
          inst.setTwoHourLimit(limit);
          saveInst = true;
        } else if (bar.getIntervalMinutes() == 24 * 60 && inst.getDailyLimit() != null && inst.getDailyLimit().getTime() > first) {
          inst.setDailyLimit(limit);
          saveInst = true;
        }
      }
      // Each counter logs its first four failures in detail, a fifth time with a summary line, and
      // nothing after that.
      int dupCount = 0, errCount = 0;
      try {
        con.setAutoCommit(false);
        for (Bar b : data) {
          bar = b;
          // Only adjustable bars are stored: all of them on import, otherwise those between priorStart and dataEnd.
          if (bar.isAdjustable() && (dataImport || (bar.getTime() > priorStart && bar.getTime() < dataEnd))) {
            int index = 0;
            // Placeholders are filled in order by pre-incrementing index from 1; the order must
            // match the column list chosen above.
            stmt.setInt(++index, inst.getId());
            if (DerbyDatabase.hasStartTimeColumn() && barSize != 120) {
              stmt.setTimestamp(++index, new Timestamp(bar.getTime()));
            }
            stmt.setLong(++index, bar.getTime());
            stmt.setDouble(++index, bar.getHigh());
            stmt.setDouble(++index, bar.getBaseValue());
            stmt.setDouble(++index, bar.getOpen());
            stmt.setDouble(++index, bar.getLow());
            // Zero is stored as SQL NULL of type REAL for these optional price fields.
            if (bar.getMidpoint() != 0) {
              stmt.setDouble(++index, bar.getMidpoint());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            if (bar.getTypical() != 0) {
              stmt.setDouble(++index, bar.getTypical());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            if (bar.getClose() != 0) {
              stmt.setDouble(++index, bar.getClose());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            if (bar.getWap() != 0) {
              stmt.setDouble(++index, bar.getWap());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            if (bar.getHighBid() != 0) {
              stmt.setDouble(++index, bar.getHighBid());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            if (bar.getLowBid() != 0) {
              stmt.setDouble(++index, bar.getLowBid());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            if (bar.getWeighted() != 0) {
              stmt.setDouble(++index, bar.getWeighted());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            if (bar.getOffsetValue() != 0) {
              stmt.setDouble(++index, bar.getOffsetValue());
            } else {
              stmt.setNull(++index, Types.REAL);
            }
            stmt.setLong(++index, bar.getVolume());
            stmt.setInt(++index, bar.getSequence());
            // A NaN pending value is written as -1.
            if (Double.isNaN(bar.getPendingValue())) {
              stmt.setDouble(++index, -1);
            } else {
              stmt.setDouble(++index, bar.getPendingValue());
            }
            stmt.setLong(++index, bar.getRangeSize());
            // Any SQLException from the insert, not only a key clash, leads to the update or the
            // duplicate log.
            try {
              stmt.executeUpdate();
            } catch (SQLException e) {

              if (replaceExisting) {
                try {
                  // The update binds the same 16 values, then START_MILLIS when START_TIME exists,
                  // then the key: instrument id plus START_TIME as a timestamp, or START_MILLIS.
                  index = 0;
                  updStmt.setDouble(++index, bar.getHigh());
                  updStmt.setDouble(++index, bar.getBaseValue());
                  updStmt.setDouble(++index, bar.getOpen());
                  updStmt.setDouble(++index, bar.getLow());
                  if (bar.getMidpoint() != 0) {
                    updStmt.setDouble(++index, bar.getMidpoint());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  if (bar.getTypical() != 0) {
                    updStmt.setDouble(++index, bar.getTypical());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  if (bar.getClose() != 0) {
                    updStmt.setDouble(++index, bar.getClose());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  if (bar.getWap() != 0) {
                    updStmt.setDouble(++index, bar.getWap());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  if (bar.getHighBid() != 0) {
                    updStmt.setDouble(++index, bar.getHighBid());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  if (bar.getLowBid() != 0) {
                    updStmt.setDouble(++index, bar.getLowBid());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  if (bar.getWeighted() != 0) {
                    updStmt.setDouble(++index, bar.getWeighted());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  if (bar.getOffsetValue() != 0) {
                    updStmt.setDouble(++index, bar.getOffsetValue());
                  } else {
                    updStmt.setNull(++index, Types.REAL);
                  }
                  updStmt.setLong(++index, bar.getVolume());
                  updStmt.setInt(++index, bar.getSequence());
                  if (Double.isNaN(bar.getPendingValue())) {
                    updStmt.setDouble(++index, -1);
                  } else {
                    updStmt.setDouble(++index, bar.getPendingValue());
                  }
                  updStmt.setLong(++index, bar.getRangeSize());
                  if (DerbyDatabase.hasStartTimeColumn() && barSize != 120) {
                    updStmt.setLong(++index, bar.getTime());
                  }
                  updStmt.setInt(++index, inst.getId());
                  if (DerbyDatabase.hasStartTimeColumn() && barSize != 120) {
                    updStmt.setTimestamp(++index, new Timestamp(bar.getTime()));
                  } else {
                    updStmt.setLong(++index, bar.getTime());
                  }
                  updStmt.executeUpdate();
                } catch (SQLException se) {
                  if (++errCount < 5) {
                    CommonUtils.logger.warning("!!!!!Error inserting/updating: " + table + " " + inst.getSymbol() + " count: " + count + " bar: " + CommonUtils.formatBarTime(bar.getTime()));
                  } else if (errCount < 6) {
                    CommonUtils.logger.warning("!!!!!Error inserting/updating: " + table + " " + inst.getSymbol() + " count: " + count + " extra entries ignored");
                  }
                }
              } else if (!dataImport && bar.getTime() >= origStart && bar.getTime() <= origEnd) {
                if (++dupCount < 5) {
                  if (!(e instanceof DerbySQLIntegrityConstraintViolationException)) {
                    CommonUtils.logger.warning(e.getMessage());
                  }
                  CommonUtils.logger.warning("InsertMarketData() !!!!!Error inserting/updating (duplicate entry): " + table + " " + inst.getSymbol() + " count: " + count + " bar: " + CommonUtils.formatBarTime(bar.getTime()) + " start: " + CommonUtils.formatTime(origStart) + " end: " + CommonUtils.formatTime(origEnd));
                } else if (dupCount < 6) {
                  CommonUtils.logger.warning("InsertMarketData() !!!!!Error inserting/updating (duplicate entry): " + table + " " + inst.getSymbol() + " count: " + count + " extra entries ignored");
                }
              }
            }
            // count includes bars whose insert or update failed, so it counts attempts, not stored
            // rows.
            count++;
          }
        }
      } finally {
        // Commit runs even when an exception leaves the loop, and autocommit is restored before
        // the statements are closed.
        con.commit();
        con.setAutoCommit(true);
        if (stmt != null) stmt.close();
        if (updStmt != null) updStmt.close();
      }
      ts = System.currentTimeMillis() - ts;
      CommonUtils.logger.warning("InsertMarketData: " + table + " " + inst.getSymbol() + " rows: " + data.size() + " size: " + barSize + " elapsed: " + ts + " ms");
    }
    // The instrument is saved only after the data table lock is released, and only if a limit
    // changed.
    if (saveInst) {
      MWInstrument.update(inst);
    }
    long tmp;
    if (count != 0 && (tmp = data.first().getTime()) < dataStart && tmp > priorStart) {
      CommonUtils.logger.warning("InsertMarketDataCmd::doExecute() UPDATING DATA START (more data loaded) ds: " + CommonUtils.formatTime(dataStart) + " tmp: " + CommonUtils.formatTime(tmp));
      dataStart = tmp;
    }
    // update gaps
    long today = CommonUtils.getTodayStart();
    // Daily gaps are keyed by day, so today is aligned to the day as well.
    if (barSize >= 24 * 60) { // daily
      today = CommonUtils.alignToDay(today);
    }
    // A non-trading current day makes today's intraday gaps null; for daily bars this is switched
    // off below.
    boolean skipToday = ComponentFactory.isNonTradingDay(ServiceHome.getCurrentTime());
    long start = CommonUtils.roundToBar(dataStart);
    // min is the stored earliest limit for this bar size; with no limit it stays Long.MIN_VALUE,
    // so the "N" case for dataStart <= min can't match.
    long min = Long.MIN_VALUE;
    if (barSize >= 24 * 60) { // daily
      start = CommonUtils.alignToDay(start);
      skipToday = false;
      if (inst.getDailyLimit() != null) {
        min = inst.getDailyLimit().getTime();
      }
    } else if (inst.getHistoricalLimit(barSize) != null) {
      min = inst.getHistoricalLimit(barSize).getTime();
    }
    synchronized (ComponentFactory.getTableLock(gapTable)) {
      long ts = System.currentTimeMillis();
      if (DerbyDatabase.hasDayColumn()) {
        stmt = con.prepareStatement("INSERT INTO " + gapTable + " (INSTRUMENT_ID, BAR_SIZE, \"DAY\", DAY_MILLIS, TYPE) VALUES (?, ?, ?, ?, ?)");
      } else {
        stmt = con.prepareStatement("INSERT INTO " + gapTable + " (INSTRUMENT_ID, BAR_SIZE, \"DAY_MILLIS\", TYPE) VALUES (?, ?, ?, ?)");
      }
      updStmt = con.prepareStatement("UPDATE " + gapTable + " SET TYPE = ? WHERE INSTRUMENT_ID = ? AND BAR_SIZE = ? AND DAY_MILLIS = ?");
      try {
        con.setAutoCommit(false);
        // Daily steps advance by nextBar and then nextDay; intraday steps by nextBar alone.
        while (start < end) {
          String cached = GapCache.GAPS.get(ComponentFactory.gapKey(inst, start, barSize, rth));
          // days before today already marked "N" are left as they are
          if (CommonUtils.equalValues(cached, "N") && start < today) {
            start = CommonUtils.nextBar(start);
            if (barSize >= 24 * 60) { // daily
              start = CommonUtils.nextDay(start);
            }
            continue;
          }
          // Default "N" covers past steps from dataStart on. Past steps before dataStart become
          // "N" when dataStart is at or before the limit, "S" when the cache holds neither "E" nor
          // "N", and otherwise stay "N".
          String type = "N";
          if (start >= today && skipToday) {
            // non-trading day
            type = null;
          } else if (start >= today) {
            type = "E";
          } else if (start < dataStart) {
            if (dataStart <= min) type = "N";
            else if (!CommonUtils.isOneOf(cached, new String[]{"E", "N"})) {
              type = "S";
            }
          }
          if (start >= today && CommonUtils.equalValues(type, "N")) {
            CommonUtils.logger.warning("InsertMarketData::doExecute() gap type for today is none! ");
            type = null;
          }
          // The cache gets the new type, even null, before the table write, so the cache is
          // updated even when both the insert and the update fail.
          GapCache.GAPS.put(ComponentFactory.gapKey(inst, start, barSize, rth), type);
          if (!CommonUtils.isGapSkipped(type)) {
            stmt.setInt(1, inst.getId());
            stmt.setInt(2, barSize);
            // index marks where TYPE goes: 5 when the DAY column exists, otherwise 4.
            int index = 4;
            if (DerbyDatabase.hasDayColumn()) {
              stmt.setDate(3, new Date(start));
              stmt.setLong(4, start);
              index = 5;
            } else {
              stmt.setLong(3, start);
            }
            stmt.setString(index, type);
            try {
              boolean debug = Context.debug;
              stmt.executeUpdate();
            } catch (Exception ex) {
              try {
                boolean debug = Context.debug;
                updStmt.setString(1, type);
                updStmt.setInt(2, inst.getId());
                updStmt.setInt(3, barSize);
                updStmt.setLong(4, start);
                updStmt.execute();
              } catch (Exception exc) {
                exc.printStackTrace();
              }
            }
          }
          start = CommonUtils.nextBar(start);
          if (barSize >= 24 * 60) { // daily
            start = CommonUtils.nextDay(start);
          }
        }
      } finally {
        // As in the bar phase, gap rows written before an exception are committed.
        con.commit();
        con.setAutoCommit(true);
        if (stmt != null) stmt.close();
        if (updStmt != null) updStmt.close();
      }
      ts = System.currentTimeMillis() - ts;
      // The gap phase is only logged when it takes longer than 2000 ms.
      if (ts > 2000) {
        CommonUtils.logger.warning("InsertMarketData: " + gapTable + " " + inst.getSymbol() + " rows: " + data.size() + " size: " + barSize + " elapsed: " + ts + " ms");
      }
    }
    return null;
  }

  /**
   * Returns the shared static array itself, not a copy.
   */
  @Override
  public final String[] getParameterNames() {
    return requiredKeys;
  }

  /**
   * Entry point from DbCommand; always returns null after both phases.
   */
  @Override
  protected final Object execute(Connection connection) throws SQLException {
    return insertWithLock(connection);
  }
}
