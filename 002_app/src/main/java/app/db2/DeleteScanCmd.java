/*
 * Deletes the SCAN row whose ID is the id of the ScanInfo passed under the SCAN key, and returns
 * null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ScanInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DeleteScanCmd extends DbCommand implements ParamKeys {
  private static String[] requiredKeys = toNames(SCAN);

  @Override
  public final String[] getParameterNames() { return requiredKeys; }

  @Override
  protected final Object execute(Connection con) throws SQLException {
    ScanInfo scan = (ScanInfo) getParameter(SCAN);
    Statement stmt = con.createStatement();
    // The id is concatenated into the SQL, so the statement is not prepared.
    stmt.executeUpdate("DELETE FROM SCAN WHERE ID = "+scan.getId());
    stmt.close();
    return null;
  }
}
