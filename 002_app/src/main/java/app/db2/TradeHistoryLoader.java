/*
 * Loads up to 10000 TRADE_HISTORY rows, newest execution first, as TradeHistory objects. The
 * ACCOUNT_ID and USERID command parameters can filter the rows. execute delegates to
 * loadTradeHistory, which builds the SQL text and the bind order from the same two emptiness
 * checks, all under a lock on an interned string literal.
 */
package app.db2;

import app.db.DbCommand;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradeHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TradeHistoryLoader  extends DbCommand implements ParamKeys
{
  public TradeHistoryLoader() {}
  
  @Override
  protected final Object execute(Connection conn) throws SQLException {
    return loadTradeHistory(conn);
  }
  
  private List loadTradeHistory(Connection conn) throws SQLException {
    List list = new ArrayList();
    synchronized("$SYNC_TRADE_HISTORY$") {
      final String userId = getStringParameter(USERID);
      final String accountId = getStringParameter(ACCOUNT_ID);
      String q = "SELECT ID, USER_ID, ACCOUNT_ID, POSITION_ID, INSTRUMENT_ID, ORDER_ID, PERM_ID, CLIENT_ID, TRANS_ID, EXEC_TIME, EXCHANGE_ID, ACTION, QUANTITY, SHARES, PRICE, AVG_PRICE, ENTRY, PNL, COMMISSION, BALANCE, SERVICE_TYPE FROM TRADE_HISTORY";
      // The WHERE clause is added only when at least one filter is present. With both filters the
      // text becomes "WHERE ACCOUNT_ID = ? AND USER_ID = ?".
      if (!CommonUtils.isEmpty(userId) || !CommonUtils.isEmpty(accountId)) {
        q += " WHERE ";
        if (!CommonUtils.isEmpty(accountId)) q += "ACCOUNT_ID = ?";
        if (!CommonUtils.isEmpty(userId)) {
          if (!CommonUtils.isEmpty(accountId)) q += " AND";
          q += " USER_ID = ?";
        }
      }
      q += " ORDER BY EXEC_TIME DESC";
      PreparedStatement stmt = conn.prepareStatement(q);

      // Parameters are bound in the order their placeholders were appended, account first and then
      // user. p ends at 1, 2 or 3 depending on how many filters applied.
      int p = 1;
      if (!CommonUtils.isEmpty(accountId)) stmt.setString(p++, accountId);
      if (!CommonUtils.isEmpty(userId)) stmt.setString(p++, userId);
      stmt.setMaxRows(10000);
      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        try {
          MWInstrument inst = MWInstrument.get(rs.getInt("INSTRUMENT_ID"));
          // A row whose instrument cannot be resolved is logged and skipped rather than built
          // without one.
          if (inst == null) {
            CommonUtils.log.severe("LoadTradeHistoryCmd() instrument not found! skipping...");
            continue;
          }
          Exchange exchange = null;
          int exchangeId = rs.getInt("EXCHANGE_ID");
          if (!rs.wasNull())
            exchange = Exchange.get(exchangeId);
          long tt = rs.getTimestamp("EXEC_TIME").getTime();
          String action = rs.getString("ACTION");
          // Only the value "B" maps to BUY, and any other action value is treated as SELL.
          OrderAction a = CommonUtils.isEqual(action, "B") ? OrderAction.BUY : OrderAction.SELL;
          TradeHistory th = new TradeHistory(rs.getString("ID"), rs.getString("USER_ID"), rs.getString("ACCOUNT_ID"), rs.getString("POSITION_ID"), inst,
              rs.getString("ORDER_ID"), rs.getString("PERM_ID"), rs.getString("CLIENT_ID"), tt, exchange, a, rs.getInt("QUANTITY"),
              rs.getInt("SHARES"), rs.getFloat("PRICE"), rs.getFloat("AVG_PRICE"), CommonUtils.toBoolean(rs.getString("ENTRY")), rs.getFloat("PNL"));
          // getDouble already returns 0 for NULL, so the wasNull branches make the zero default
          // explicit for commission and balance.
          double d = rs.getDouble("COMMISSION");
          if (rs.wasNull()) th.setCommission(0.0);
          else th.setCommission(d);
          d = rs.getDouble("BALANCE");
          if (rs.wasNull()) th.setBalance(0.0);
          else th.setBalance(d);
          String s = rs.getString("TRANS_ID");
          if (!CommonUtils.isEmpty(s)) th.setTransId(s);
          s = rs.getString("SERVICE_TYPE");
          if (!CommonUtils.isEmpty(s)) {
            // SERVICE_TYPE is parsed with ServiceType.read rather than valueOf.
            th.setServiceType(ServiceType.read(s));
          }
          list.add(th);
        } catch (Exception e) { e.printStackTrace(); }
      }
      rs.close();
      stmt.close();
    }
    return list;
  }
}
