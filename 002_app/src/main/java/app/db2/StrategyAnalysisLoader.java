/*
 * Reads all STRATEGY_ANALYSIS rows into StrategyAnalysis objects with no per-row error handling,
 * so one failing row stops the load.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Returns a list of the saved strategy analyses, each with its id, name
 * and modification time.
 */
public class StrategyAnalysisLoader extends DbCommand implements ParamKeys
{
  public StrategyAnalysisLoader() { }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      // Only the id, name and timestamp columns are selected, so no analysis content is loaded
      // here. With no ORDER BY, rows come back in whatever order the database returns.
      stmt = conn.prepareStatement("SELECT ID, NAME, MODIFIED FROM STRATEGY_ANALYSIS");
    }
    ResultSet rs = stmt.executeQuery();
    List<StrategyAnalysis> list = new ArrayList<StrategyAnalysis>();
    while (rs.next()) {
      // MODIFIED is converted to epoch milliseconds. A NULL there throws NullPointerException,
      // which is not caught.
      StrategyAnalysis sa = new StrategyAnalysis(rs.getInt("ID"), rs.getString("NAME"), rs.getTimestamp("MODIFIED").getTime());
      list.add(sa);
    }

    rs.close();
    stmt.close();
    return list;
  }
}
