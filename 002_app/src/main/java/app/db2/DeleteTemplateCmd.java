/*
 * Deletes every CHART_TEMPLATE row whose NAME equals the given template's name, and returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ChartTemplate;

import java.sql.Connection;
import java.sql.SQLException;

public class DeleteTemplateCmd extends DbCommand implements ParamKeys {
  private static String[] requiredKeys = toNames(TEMPLATE);

  @Override
  public final String[] getParameterNames() { return requiredKeys; }

  @Override
  protected final Object execute(Connection con) throws SQLException {
    ChartTemplate template = (ChartTemplate) getParameter(TEMPLATE);
    // A null template is treated as nothing to delete, and the database is not touched.
    if (template == null) return null;
    // Matching is by name, not by id, so every row sharing that name is removed.
    SqlHelper.update(con, "DELETE FROM CHART_TEMPLATE WHERE NAME = ? ", template.getName());
    return null;
  }
}
