/*
 * Writes a corrected price bar back to the stored bar tables, either updating the bar's own row
 * directly or walking the smaller stored bars that make it up. processBars picks the path from the
 * bar's interval and calls loadBar and saveBar for each stored row it walks. Both helpers build
 * the table name from the interval and the RTH parameter, so a load and the later save of the same
 * bar always hit the same table. Which corrections run depends on what the instrument's service
 * descriptor says it corrects: trade bars, quote bars or both.
 */
package app.db2;

import app.bar.Bar;
import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class BarSyncTask extends DbCommand implements ParamKeys
{
  /**
   * Parameter names this command reads: the bar to write, the RTH flag that selects the _RTH table
   * variant, and the instrument whose id keys every row.
   */
  private static String[] dataKeys = toNames(BAR, RTH, INSTRUMENT);

  @Override
  public final String[] getParameterNames()
  {
    return dataKeys;
  }

  @Override
  protected final Object execute(Connection conn) throws SQLException
  {
    return processBars(conn);
  }

  /**
   * Returns null after all writes are done. Each stored row is loaded, adjusted in memory and
   * saved only if a checked field changed.
   */
  private Void processBars(Connection conn) throws SQLException
  {
    Bar bar = (Bar)getParameter(BAR);
    MWInstrument instrument = (MWInstrument)getParameter(INSTRUMENT);
    if(CommonUtils.isOneOf(Integer.valueOf(bar.getIntervalMinutes()), 1, 5, 30, 1440))
    {
      // Interval has its own table: update the stored bar directly
      saveBar(conn, bar, instrument);
    }
    else
    {
      // Correct the stored bars that make up this bar
      Bar dbbar;
      // barInterval is the size of the stored rows that are walked. The loop visits one row per
      // barInterval step from the bar's start up to its end time.
      int barInterval = ComponentFactory.normalizeBarSize(bar.getIntervalMinutes(), instrument);
      AbstractService conn2 = ServiceHome.getConnectionFor(instrument);
      long time = bar.getTime();
      boolean save;
      int i = 0;
      // Example: barInterval 30 and a bar spanning 60 minutes from t. The first pass loads t and
      // moves time to t+30min. The second loads t+30min and moves time to t+60min, which is not
      // below the end, so the loop stops.
      while(time < bar.getEndTime())
      {
        dbbar = loadBar(conn, time, barInterval, instrument);
        save = false;
        // time is advanced before the checks below. So time >= bar.getEndTime() is true exactly on
        // the last row of the span, and those checks use it to find that row.
        if(barInterval == 1440)
          time = CommonUtils.nextDay(time);
        else
          time = time + barInterval * CommonUtils.MILLIS_PER_MINUTE;

        // A missing row is skipped before i++. i therefore counts only rows found, and when the
        // first row is absent, the first row that exists takes the opening values.
        if(dbbar == null) continue;

        // With no service connection for the instrument, neither correction block runs and save
        // stays false, so nothing in the span is written.
        if(conn2 != null && conn2.getDescriptor().correctsTradeBars())
        {
          // Accessor-to-column mapping as loadBar fills it: getHigh holds OPEN, getBaseValue holds
          // HIGH, getOpen holds LOW, getLow holds CLOSE. Only the first row takes the bar's OPEN
          // value.
          if(i == 0 && dbbar.getHigh() != bar.getHigh())
          {
            dbbar.setHigh(bar.getHigh());
            save = true;
          }

          // A row's HIGH above the bar's HIGH, or below the bar's LOW, is reset to the bar's HIGH.
          if(dbbar.getBaseValue() > bar.getBaseValue() || dbbar.getBaseValue() < bar.getOpen())
          {
            dbbar.setPrimaryValue(bar.getBaseValue());
            save = true;
          }
          if(dbbar.getOpen() < bar.getOpen() || dbbar.getOpen() > bar.getBaseValue())
          {
            dbbar.setOpen(bar.getOpen());
            save = true;
          }
          // Only the last row of the span takes the bar's CLOSE value.
          if(time >= bar.getEndTime() && dbbar.getLow() != bar.getLow())
          {
            dbbar.setLow(bar.getLow());
            save = true;
          }
          // Clamps OPEN and CLOSE into the row's LOW..HIGH range. Clamping does not set save, so
          // these values are written only when an earlier check in this pass set it.
          if(dbbar.getHigh() > dbbar.getBaseValue()) dbbar.setHigh(dbbar.getBaseValue());
          if(dbbar.getHigh() < dbbar.getOpen()) dbbar.setHigh(dbbar.getOpen());

          if(dbbar.getLow() > dbbar.getBaseValue()) dbbar.setLow(dbbar.getBaseValue());
          if(dbbar.getLow() < dbbar.getOpen()) dbbar.setLow(dbbar.getOpen());
        }
        if(conn2 != null && conn2.getDescriptor().correctsQuoteBars())
        {
          // Quote rows follow the trade pattern on each side: open on the first row, high/low
          // pulled back into the bar's range, close on the last row.
          if(i == 0 && dbbar.getAskOpen() != bar.getAskOpen())
          {
            dbbar.setAskOpen(bar.getAskOpen());
            save = true;
          }
          if(dbbar.getAskHigh() > bar.getAskHigh() || dbbar.getAskHigh() < bar.getAskLow())
          {
            dbbar.setAskHigh(bar.getAskHigh());
            save = true;
          }
          if(dbbar.getAskLow() < bar.getAskLow() || dbbar.getAskLow() > bar.getAskHigh())
          {
            dbbar.setAskLow(bar.getAskLow());
            save = true;
          }
          if(time >= bar.getEndTime() && dbbar.getAskClose() != bar.getAskClose())
          {
            dbbar.setAskClose(bar.getAskClose());
            save = true;
          }
          // Keeps ask open and close inside the row's ask low..high, again without setting save.
          if(dbbar.getAskOpen() > dbbar.getAskHigh()) dbbar.setAskOpen(dbbar.getAskHigh());
          if(dbbar.getAskOpen() < dbbar.getAskLow()) dbbar.setAskOpen(dbbar.getAskLow());
          if(dbbar.getAskClose() > dbbar.getAskHigh()) dbbar.setAskClose(dbbar.getAskHigh());
          if(dbbar.getAskClose() < dbbar.getAskLow()) dbbar.setAskClose(dbbar.getAskLow());

          if(i == 0 && dbbar.getBidOpen() != bar.getBidOpen())
          {
            dbbar.setBidOpen(bar.getBidOpen());
            save = true;
          }
          if(dbbar.getBidHigh() > bar.getBidHigh() || dbbar.getBidHigh() < bar.getBidLow())
          {
            dbbar.setBidHigh(bar.getBidHigh());
            save = true;
          }
          if(dbbar.getBidLow() < bar.getBidLow() || dbbar.getBidLow() > bar.getBidHigh())
          {
            dbbar.setBidLow(bar.getBidLow());
            save = true;
          }
          if(time >= bar.getEndTime() && dbbar.getBidClose() != bar.getBidClose())
          {
            dbbar.setBidClose(bar.getBidClose());
            save = true;
          }
          // Same clamp for the bid side.
          if(dbbar.getBidOpen() > dbbar.getBidHigh()) dbbar.setBidOpen(dbbar.getBidHigh());
          if(dbbar.getBidOpen() < dbbar.getBidLow()) dbbar.setBidOpen(dbbar.getBidLow());
          if(dbbar.getBidClose() > dbbar.getBidHigh()) dbbar.setBidClose(dbbar.getBidHigh());
          if(dbbar.getBidClose() < dbbar.getBidLow()) dbbar.setBidClose(dbbar.getBidLow());
          dbbar.setInstrument(instrument);
        }
        // A row is written back only when at least one checked field differed from the corrected
        // bar.
        if(save) saveBar(conn, dbbar, instrument);
        i++;
      }
    }

    return null;
  }

  /**
   * Table is INTRADAY_DATA plus the interval, or DAILY_DATA for 1440, with _RTH appended when RTH
   * is true. Example: interval 5 with RTH gives INTRADAY_DATA5_RTH. A null RTH counts as false.
   */
  private void saveBar(Connection conn, Bar bar, MWInstrument instrument) throws SQLException
  {
    String tableName = "INTRADAY_DATA" + bar.getIntervalMinutes();
    if(bar.getIntervalMinutes() == 1440)
      tableName = "DAILY_DATA";
    Boolean rth = getBooleanParameter(RTH);
    if(rth != null && rth)
    {
      tableName += "_RTH";
    }
    // The lock object is fetched per table name, so concurrent writers to the same table are
    // serialized here. Each update is committed before the lock is released.
    synchronized(ComponentFactory.getTableLock(tableName))
    {
      PreparedStatement st = conn.prepareStatement("UPDATE " + tableName + " SET \"OPEN\"=?, HIGH=?, LOW=?, \"CLOSE\"=?, ASK_OPEN=?, ASK_HIGH=?, ASK_LOW=?, ASK_CLOSE=?, " +
          "BID_OPEN=?, BID_HIGH=?, BID_LOW=?, BID_CLOSE=? WHERE START_MILLIS = ? AND INSTRUMENT_ID = ?");
      // Binds values in the same accessor-to-column order loadBar reads them, so a loaded bar
      // saved unchanged writes back the same values.
      st.setDouble(1, bar.getHigh());
      st.setDouble(2, bar.getBaseValue());
      st.setDouble(3, bar.getOpen());
      st.setDouble(4, bar.getLow());
      // A zero ask or bid value is written as SQL NULL rather than 0.
      if(bar.getAskOpen() != 0)
        st.setDouble(5, bar.getAskOpen());
      else
        st.setNull(5, Types.REAL);
      if(bar.getAskHigh() != 0)
        st.setDouble(6, bar.getAskHigh());
      else
        st.setNull(6, Types.REAL);
      if(bar.getAskLow() != 0)
        st.setDouble(7, bar.getAskLow());
      else
        st.setNull(7, Types.REAL);
      if(bar.getAskClose() != 0)
        st.setDouble(8, bar.getAskClose());
      else
        st.setNull(8, Types.REAL);
      if(bar.getBidOpen() != 0)
        st.setDouble(9, bar.getBidOpen());
      else
        st.setNull(9, Types.REAL);
      if(bar.getBidHigh() != 0)
        st.setDouble(10, bar.getBidHigh());
      else
        st.setNull(10, Types.REAL);
      if(bar.getBidLow() != 0)
        st.setDouble(11, bar.getBidLow());
      else
        st.setNull(11, Types.REAL);
      if(bar.getBidClose() != 0)
        st.setDouble(12, bar.getBidClose());
      else
        st.setNull(12, Types.REAL);
      st.setLong(13, bar.getTime());
      st.setInt(14, instrument.getId());
      st.executeUpdate();
      st.close();
      conn.commit();
    }
  }

  /**
   * Returns null when no row exists at that start time for the instrument. Price columns are read
   * as floats and rounded by the instrument. Any failure, checked or not, is rethrown unchanged.
   */
  private Bar loadBar(Connection conn, long time, int interval, MWInstrument instrument)
  {
    try
    {
      Boolean rth = getBooleanParameter(RTH);
      String tSuffix = "";
      if(rth)
      {
        tSuffix = "_RTH";
      }
      String tableName = "INTRADAY_DATA" + interval + tSuffix;
      if(interval == 1440)
      {
        tableName = "DAILY_DATA" + tSuffix;
      }
      PreparedStatement st;
      // Statement preparation is serialized on the connection object itself.
      synchronized(conn)
      {
        st = conn.prepareStatement("SELECT ID, \"OPEN\", HIGH, LOW, \"CLOSE\", ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE FROM " + tableName + " WHERE START_MILLIS = ? AND INSTRUMENT_ID = ?");
      }
      st.setLong(1, time);
      st.setInt(2, instrument.getId());
      ResultSet rs = st.executeQuery();
      try
      {
        // Results are only read inside the try, so the statement and result set are closed whether
        // a row is found, missing or fails to read.
        if(!rs.next()) return null;
        Bar bar = Bar.create(instrument, BarSize.getBarSize(Enums.BarSizeType.LINEAR, interval), time);
        // The OPEN, HIGH, LOW and CLOSE columns go into setHigh, setPrimaryValue, setOpen and
        // setLow respectively. saveBar reverses this mapping.
        bar.setHigh(instrument.round(rs.getFloat("OPEN")));
        bar.setPrimaryValue(instrument.round(rs.getFloat("HIGH")));
        bar.setOpen(instrument.round(rs.getFloat("LOW")));
        bar.setLow(instrument.round(rs.getFloat("CLOSE")));
        bar.setAskOpen(instrument.round(rs.getFloat("ASK_OPEN")));
        bar.setAskHigh(instrument.round(rs.getFloat("ASK_HIGH")));
        bar.setAskLow(instrument.round(rs.getFloat("ASK_LOW")));
        bar.setAskClose(instrument.round(rs.getFloat("ASK_CLOSE")));
        bar.setBidOpen(instrument.round(rs.getFloat("BID_OPEN")));
        bar.setBidHigh(instrument.round(rs.getFloat("BID_HIGH")));
        bar.setBidLow(instrument.round(rs.getFloat("BID_LOW")));
        bar.setBidClose(instrument.round(rs.getFloat("BID_CLOSE")));
        bar.setInstrument(instrument);
        bar.setVolume(rs.getLong("VOLUME"));
        bar.setTrades(rs.getInt("TRADES"));
        bar.setIntervalMinutes(interval);
        // The weighted average price is stored as read, without the instrument rounding applied to
        // the prices above.
        bar.setWeightedAveragePrice(rs.getFloat("WEIGHTED_AVERAGE_PRICE"));
        return bar;
      }
      finally
      {
        st.close();
        rs.close();
      }
    }
    catch(Throwable thrown)
    {
      // rethrow lets a checked SQLException escape this method even though it declares none.
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast to the type parameter is erased and so never fails. The original Throwable
    // propagates as is, and the RuntimeException return type lets callers write throw
    // rethrow(...).
    throw (T)thrown;
  }
}
