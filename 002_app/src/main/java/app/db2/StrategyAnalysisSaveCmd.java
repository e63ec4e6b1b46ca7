/*
 * Saves a strategy analysis to STRATEGY_ANALYSIS, updating by id or inserting a new row. An
 * analysis with id -1 first adopts the id of a stored row with the same name. Re-saving an unsaved
 * analysis under an existing name therefore overwrites that row instead of adding a duplicate.
 * Inserts write the generated identity back to the bean; both paths stamp MODIFIED with the
 * database's current timestamp, and execute returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.StrategyAnalysis;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StrategyAnalysisSaveCmd extends DbCommand implements ParamKeys {

  final private static String[] dependencies = toNames( //
      STRATEGY_ANALYSIS //
      );

  @SuppressWarnings({ "resource" })
  private Void saveAnalysis(Connection connection) throws SQLException {
    StrategyAnalysis analysisInfo = (StrategyAnalysis)getParameter(STRATEGY_ANALYSIS);
    // Null names become the empty string for both the lookup and the stored NAME, so the two
    // always agree.
    String name = CommonUtils.nullToEmpty(analysisInfo.getName());
    if (analysisInfo.getId() == -1) {
      Integer i = SqlHelper.queryInteger(connection, "SELECT ID FROM STRATEGY_ANALYSIS WHERE NAME = ?", name);
      if (i != null) {
        analysisInfo.setId(i);
      }
    }
    if (analysisInfo.getId() == -1) {
      PreparedStatement ps;
      // Only statement preparation is synchronized on the shared connection. Parameters are bound
      // and executed outside the lock.
      synchronized (connection) {
        ps = connection.prepareStatement("INSERT INTO STRATEGY_ANALYSIS (NAME, CONFIG, MODIFIED) VALUES (?, ?, CURRENT TIMESTAMP)");
      }
      ps.setString(1, name);
      ps.setString(2, analysisInfo.getConfig());
      ps.executeUpdate();
      ps.close();

      // Must follow the insert on the same connection so that IDENTITY_VAL_LOCAL returns this
      // row's key.
      Integer id = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");
      analysisInfo.setId(id);
    } else {
      PreparedStatement ps;
      synchronized (connection) {
        ps = connection.prepareStatement("UPDATE STRATEGY_ANALYSIS SET NAME = ?, CONFIG = ?, MODIFIED = CURRENT TIMESTAMP WHERE ID = ?");
      }
      ps.setString(1, name);
      ps.setString(2, analysisInfo.getConfig());
      // The id is the WHERE key, and NAME is rewritten too, so renaming an analysis with a known
      // id goes through this path.
      ps.setInt(3, analysisInfo.getId());
      ps.executeUpdate();
      ps.close();
    }
    return null;
  }

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    return saveAnalysis(connection);
  }

}
