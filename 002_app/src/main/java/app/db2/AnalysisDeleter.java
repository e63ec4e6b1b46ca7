/*
 * Removes the ANALYSIS row whose ID matches the Analysis bean under ANALYSIS, then clears the
 * bean's id so it no longer points at that row.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Analysis;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class AnalysisDeleter extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(ANALYSIS);

  @Override
  public final String[] getParameterNames() { return NAMES; }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    Analysis a = (Analysis)getParameter(ANALYSIS);
    Statement stmt = conn.createStatement();
    stmt.execute("DELETE FROM ANALYSIS WHERE ID = "+a.getId());
    stmt.close();
    // After the row is gone the id is reset to -1, so the object no longer carries the id of a
    // deleted record.
    a.setId(-1);
    return null;
  }
}
