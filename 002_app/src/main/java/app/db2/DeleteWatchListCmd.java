/*
 * Deletes the WATCH_LIST row whose ID equals the id of the WatchList passed under the WATCHLIST
 * key, and returns null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.WatchList;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DeleteWatchListCmd extends DbCommand implements ParamKeys {
  private static String[] requiredKeys = toNames(WATCHLIST);

  @Override
  public final String[] getParameterNames() { return requiredKeys; }
  
  @Override
  protected final Object execute(Connection con) throws SQLException {
    WatchList wl = (WatchList) getParameter(WATCHLIST);
    Statement stmt = con.createStatement();
    // The id is appended to the SQL text, and the Statement is closed after the single update.
    stmt.executeUpdate("DELETE FROM WATCH_LIST WHERE ID = "+wl.getId());
    stmt.close();
    return null;
  }
}
