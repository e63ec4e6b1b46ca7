/*
 * Empties the ALERT_HISTORY table with one unconditional DELETE; it reads no parameter and returns
 * null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class AlertHistoryDeleter extends DbCommand implements ParamKeys {
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    Statement stmt = conn.createStatement();
    stmt.executeUpdate("DELETE FROM ALERT_HISTORY");
    stmt.close();
    return null;
  }
}
