/*
 * Deletes one row from ALERT, chosen by the id of the Alert bean passed under ALERT, with the id
 * concatenated into a plain statement; the bean itself is left unchanged and null is returned.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Alert;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class AlertDeleter extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(ALERT);

  @Override
  public final String[] getParameterNames() { return NAMES; }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    Alert alert = (Alert)getParameter(ALERT);
    Statement stmt = conn.createStatement();
    stmt.execute("DELETE FROM ALERT WHERE ID = "+alert.getId());
    stmt.close();
    return null;
  }
}
