/*
 * Deletes the TRADING_HOURS rows whose NAME equals the name of the TradingHours passed under the
 * TRADING_HOURS key.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.TradingHours;

import java.sql.Connection;
import java.sql.SQLException;

public class DeleteTradingHoursCmd extends DbCommand implements ParamKeys {
  private static String[] requiredKeys = toNames(TRADING_HOURS);

  @Override
  public final String[] getParameterNames() { return requiredKeys; }

  @Override
  protected final Object execute(Connection con) throws SQLException {
    TradingHours th = (TradingHours) getParameter(TRADING_HOURS);
    // The name is the key, so every row with that name goes.
    SqlHelper.update(con, "DELETE FROM TRADING_HOURS WHERE NAME = ?", th.getName());
    return null;
  }
}
