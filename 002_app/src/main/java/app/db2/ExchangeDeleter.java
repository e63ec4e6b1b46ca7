/*
 * Deletes the EXCHANGE row for the Exchange bean under EXCHANGE, matching on its symbol, and
 * returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Exchange;

import java.sql.Connection;
import java.sql.SQLException;

public class ExchangeDeleter extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(EXCHANGE);

  @Override
  public final String[] getParameterNames() { return NAMES; }

  @Override
  protected final Object execute(Connection conn) throws SQLException {
    Exchange exch = (Exchange)getParameter(EXCHANGE);
    // The symbol is passed through CommonUtils.toSqlValue before binding, so the match is made on
    // that converted value rather than on the raw symbol.
    SqlHelper.update(conn, "DELETE FROM EXCHANGE WHERE SYMBOL = ?", CommonUtils.toSqlValue(exch.getSymbol()));
    return null;
  }

}
