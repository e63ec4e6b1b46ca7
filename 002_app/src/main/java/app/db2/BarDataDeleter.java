/*
 * Deletes stored price bars of one instrument, as described by the Bar under BAR. A 1, 5, 30 or
 * 1440-minute bar is removed by its start time alone. Any other size is first normalized, and then
 * each bar of that size from the start up to the end time is deleted in turn. The RTH flag selects
 * the _RTH variant of each table.
 */
package app.db2;

import app.bar.Bar;
import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BarDataDeleter extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(BAR, RTH, INSTRUMENT);

  private Void deleteBars(Connection conn) throws SQLException {
    Bar startBar = (Bar)getParameter(BAR);
    MWInstrument instr = (MWInstrument)getParameter(INSTRUMENT);
    if (CommonUtils.inArray(Integer.valueOf(startBar.getIntervalMinutes()), 1, 5, 30, 1440)) {
      deleteBar(conn, startBar.getTime(), startBar.getIntervalMinutes(), instr);
    } else {
      int period = ComponentFactory.normalizeBarSize(startBar.getIntervalMinutes(), instr);
      long time = startBar.getTime();
      // The loop stops before the end time, so a bar starting exactly at getEndTime is kept.
      while (time<startBar.getEndTime()) {
        deleteBar(conn, time, period, instr);
        // 1440 minutes: step by calendar day
        if (period==1440) time = CommonUtils.nextDay(time);
        else time += period*CommonUtils.MILLIS_PER_MINUTE;
      }
    }
    return null;
  }

  private void deleteBar(Connection conn, long time, int inMinutes, MWInstrument instr) throws SQLException {
    boolean rth = getBooleanParameter(RTH);
    // The table name comes from the bar size: 30 gives INTRADAY_DATA30 and 1440 gives DAILY_DATA,
    // which becomes DAILY_DATA_RTH when RTH is true.
    String tableName = "INTRADAY_DATA"+inMinutes;
    if (inMinutes==1440) tableName = "DAILY_DATA";
    if (rth) tableName += "_RTH";
    synchronized (conn) {
      PreparedStatement stmt = conn.prepareStatement("DELETE FROM "+tableName+" WHERE INSTRUMENT_ID = ? AND START_MILLIS = ?");
      stmt.setInt(1, instr.getId());
      stmt.setLong(2, time);
      stmt.executeUpdate();
      stmt.close();
    }
  }

  @Override
  public final String[] getParameterNames() { return NAMES; }
       
  @Override
  protected final Object execute(Connection conn) throws SQLException { return deleteBars(conn); }

}
