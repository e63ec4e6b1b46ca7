/*
 * Returns a list of TradingHours, one per TRADING_HOURS row whose CONFIG text is accepted by
 * TradingHours.read. A row that fails to build or parse is logged with its name and config and
 * then skipped.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.TradingHours;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TradingHoursLoader extends DbCommand implements ParamKeys
{
  public TradingHoursLoader() { }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("SELECT ID, NAME, CONFIG FROM TRADING_HOURS");
    }
    ResultSet rs = stmt.executeQuery();
    List<TradingHours> list = new ArrayList<TradingHours>();
    while (rs.next()) {
      // The columns are read before the try so the catch can still report the name and config of a
      // row that failed.
      int id = rs.getInt("ID");
      String name = rs.getString("NAME");
      String config = rs.getString("CONFIG");
      try {
        TradingHours h = new TradingHours();
        h.setID(id);
        h.setName(name);
        // read parses the CONFIG text. A null or malformed config that makes it throw sends the
        // row to the catch below.
        h.read(config);
        list.add(h);
      }
      catch (Exception e) {
        CommonUtils.log.severe("LoadTradingHoursCmd::error reading: "+name+" config: "+config);
      }
    }
    rs.close();
    stmt.close();
    return list;
  }
  
}
