/*
 * Makes sure an exchange exists in EXCHANGE, keyed by symbol, and returns its id. If the symbol is
 * already stored, its id is set on the bean and returned without changing the row. Otherwise a new
 * row is inserted, and its generated id is set and returned.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Exchange;

import java.sql.Connection;
import java.sql.SQLException;

public class ExchangeSaveCmd extends DbCommand implements ParamKeys {

  final private static String[] dependencies = toNames( //
      EXCHANGE       //
      );

  @Override
  public final String[] getParameterNames() {
    return dependencies;
  }

  @Override
  protected final Object execute(Connection connection) throws SQLException {
    Exchange exchange = (Exchange)getParameter(EXCHANGE);

    // A null symbol is looked up as the empty string, matching what the insert below stores.
    Integer id = SqlHelper.queryInteger(connection, "SELECT ID FROM EXCHANGE WHERE SYMBOL = ?", CommonUtils.nullToEmpty(exchange.getSymbol()));
    if (id != null) {
      exchange.setID(id);
      return id;
    }
    // New exchanges sort after all existing ones. For example, with a current maximum of 3000 the
    // new DISPLAY_ORDER is 4000.
    int i = SqlHelper.queryInt(connection, "SELECT MAX(DISPLAY_ORDER) FROM EXCHANGE");

    SqlHelper.update(connection, "INSERT INTO EXCHANGE (SYMBOL, DESCRIPTION, DISPLAY_ORDER, DISPLAY) VALUES (?, ?, ?, ?)",
        CommonUtils.nullToEmpty(exchange.getSymbol()),
        CommonUtils.nullToEmpty(exchange.getDescription()),
        i + 1000,
        CommonUtils.nullToEmpty(exchange.getDisplay()));

    id = SqlHelper.queryInt(connection, "values IDENTITY_VAL_LOCAL()");

    exchange.setID(id);
    return id;
  }
}
