/*
 * Deletes trade history rows, either for one account or, when no account id is given, the whole
 * table. It returns null.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ParamKeys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DeleteTradeHistoryCmd extends DbCommand implements ParamKeys {

  @Override
  protected final Object execute(Connection con) throws SQLException {
    String accountId = getStringParameter(ACCOUNT_ID);
    String sql = "DELETE FROM TRADE_HISTORY";
    // If CommonUtils.isEmpty reports the id as empty, no WHERE clause is added and every
    // TRADE_HISTORY row is deleted.
    boolean byAccount = !CommonUtils.isEmpty(accountId);
    if (byAccount)
      sql += " WHERE ACCOUNT_ID = ?";
    PreparedStatement stmt = con.prepareStatement(sql);
    // The account id is bound to the single placeholder only when the WHERE clause was added.
    if (byAccount) stmt.setString(1, accountId);
    stmt.executeUpdate();
    stmt.close();
    return null;
  }
}
