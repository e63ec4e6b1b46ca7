/*
 * Removes old rows from ALERT_HISTORY when run as a DbCommand. execute delegates to a private
 * static helper that works out a cutoff time, runs one parameterized DELETE and returns null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AlertHistoryPurger extends DbCommand implements ParamKeys
{
  public AlertHistoryPurger() { }
  
  // Deletes alert history entries created more than getMaxRecent() days ago
  private static Void purgeAlertHistory(Connection conn) throws SQLException {
    PreparedStatement stmt;
    synchronized (conn) {
      stmt = conn.prepareStatement("DELETE FROM ALERT_HISTORY WHERE CREATED <= ?");
    }
    // With getMaxRecent() = 30 the cutoff is now minus 2,592,000,000 ms. It is bound as a long,
    // and rows whose CREATED equals the cutoff are also deleted because of <=.
    long cutoff = System.currentTimeMillis() - (1000L * 60 * 60 * 24 * ChartDefaults.getMaxRecent());
    stmt.setLong(1, cutoff);
    stmt.executeUpdate();
    return null;
  }
  
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    return purgeAlertHistory(conn);
  }
  
}
