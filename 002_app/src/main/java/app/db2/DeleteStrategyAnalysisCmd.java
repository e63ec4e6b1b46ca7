/*
 * Deletes the STRATEGY_ANALYSIS row whose ID matches the StrategyAnalysis passed under the
 * STRATEGY_ANALYSIS key, and returns null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DeleteStrategyAnalysisCmd extends DbCommand implements ParamKeys {
  private static String[] requiredKeys = toNames(STRATEGY_ANALYSIS);

  @Override
  public final String[] getParameterNames() { return requiredKeys; }

  @Override
  protected final Object execute(Connection con) throws SQLException  {
    StrategyAnalysis sa = (StrategyAnalysis) getParameter(STRATEGY_ANALYSIS);
    Statement stmt = con.createStatement();
    // A plain Statement is used, with the id appended as text. It is closed right after the
    // update.
    stmt.executeUpdate("DELETE FROM STRATEGY_ANALYSIS WHERE ID = "+sa.getId());
    stmt.close();
    return null;
  }
}
