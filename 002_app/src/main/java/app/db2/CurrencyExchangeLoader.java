/*
 * Rebuilds three static registries from their tables in turn: Currency, then Exchange, then
 * NewsSource. Each uses SqlHelper.query, and rows are registered in ascending DISPLAY_ORDER.
 * execute returns null.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.NewsSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CurrencyExchangeLoader extends DbCommand implements ParamKeys
{
  public CurrencyExchangeLoader() { }
  
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    ResultSet rs = SqlHelper.query(conn, "SELECT ID, SYMBOL, DISPLAY, DESCRIPTION FROM CURRENCY ORDER BY DISPLAY_ORDER ASC");
    // Each registry is cleared only after its query has returned. If the query throws, the
    // previous entries stay in place.
    Currency.clear();
    while (rs.next()) {
      Currency c = new Currency(rs.getInt("ID"), rs.getString("SYMBOL"), rs.getString("DISPLAY"), rs.getString("DESCRIPTION"));
      Currency.register(c);
    }
    rs.close();

    rs = SqlHelper.query(conn, "SELECT ID, SYMBOL, DISPLAY, DESCRIPTION FROM EXCHANGE ORDER BY DISPLAY_ORDER ASC");
    Exchange.clear();
    while (rs.next()) {
      // The Exchange constructor takes no display value, so the selected DISPLAY column is not
      // read for exchanges.
      Exchange e = new Exchange(rs.getInt("ID"), rs.getString("SYMBOL"), rs.getString("DESCRIPTION"));
      Exchange.register(e);
    }
    rs.close();

    rs = SqlHelper.query(conn, "SELECT ID, SYMBOL, DISPLAY, DESCRIPTION FROM NEWS_SOURCE ORDER BY DISPLAY_ORDER ASC");
    NewsSource.clear();
    while (rs.next()) {
      NewsSource s = new NewsSource(rs.getInt("ID"), rs.getString("SYMBOL"), rs.getString("DISPLAY"), rs.getString("DESCRIPTION"));
      NewsSource.register(s);
    }
    rs.close();

    return null;
  }
  
}
