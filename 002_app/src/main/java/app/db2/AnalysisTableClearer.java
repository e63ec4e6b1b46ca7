/*
 * Clears every row from the ANALYSIS table in a single DELETE with no WHERE clause; it reads no
 * parameter and returns null.
 */
package app.db2;

import app.db.DbCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class AnalysisTableClearer extends DbCommand {
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    Statement stmt = conn.createStatement();
    stmt.execute("DELETE FROM ANALYSIS");
    stmt.close();
    return null;
  }
}
