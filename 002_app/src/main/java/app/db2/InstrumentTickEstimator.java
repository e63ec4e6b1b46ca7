/*
 * Estimates an instrument's bid-ask spread in ticks. execute scans the ten price tables from daily
 * down to one-minute data and stops at the first one holding at least 100 rows for the instrument.
 * It then averages ASK_OPEN minus BID_OPEN over up to 100 of that table's rows, divides by the
 * instrument's min tick and truncates to an int.
 */
package app.db2;

import com.melsanex.platform.common.QueryCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;

import app.db.DbCommand;
import app.db.SqlHelper;
import base.DataField;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InstrumentTickEstimator extends DbCommand implements QueryCommand, ParamKeys {
  private static String[] requiredFields = DbCommand.toNames(INSTRUMENT);

  @Override
  public final String[] getParameterNames() { return requiredFields; }
  
  @Override
  protected final Object execute(Connection con) throws SQLException {
    MWInstrument inst = (MWInstrument)getParameter(INSTRUMENT);
    String[] tables = { "DAILY_DATA", "DAILY_DATA_RTH", 
        "INTRADAY_DATA120",  "INTRADAY_DATA120_RTH", 
        "INTRADAY_DATA30",  "INTRADAY_DATA30_RTH", 
        "INTRADAY_DATA5",  "INTRADAY_DATA5_RTH", 
        "INTRADAY_DATA1",  "INTRADAY_DATA1_RTH" };
    String table = null;
    Integer count = null;
    // If no table reaches 100 rows, the loop ends on INTRADAY_DATA1_RTH, the last table tried, and
    // that table is used.
    for(int i = 0; i < 10; i++) {
      table = tables[i];
      count = SqlHelper.queryInteger(con, "SELECT COUNT(*) FROM "+table+" WHERE INSTRUMENT_ID = ?", inst.getId());
      if (count == null || count < 100) 
        continue;
      else
        break; // All done
    }
    
    // count is null here only when the count query on the last table tried returned null.
    if (count == null)
      return 0;
    
    PreparedStatement ps = con.prepareStatement("SELECT ASK_OPEN, BID_OPEN FROM "+table+" WHERE INSTRUMENT_ID = ?");
    ps.setInt(1, inst.getId());
    ResultSet rs = ps.executeQuery();
    float sum = 0f;
    int cnt = 0;
    while (rs.next()) {
      sum += (rs.getFloat("ASK_OPEN")-rs.getFloat("BID_OPEN"));
      cnt++;
      if (cnt >= 100)
        break;
    }
    rs.close();
    ps.close();
    // Example: spreads summing 50 over 100 rows average 0.5, and with a min tick of 0.25 the
    // result is 2.
    return (int)(sum / (float)cnt / inst.getMinTick());
  }
}
