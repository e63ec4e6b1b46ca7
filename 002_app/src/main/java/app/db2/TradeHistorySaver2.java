/*
 * Inserts one trade record into TRADE_HISTORY. It skips the record if it has no instrument, is a
 * replay, or a row with the same id already exists. The existence check and the insert run under
 * one lock on an interned string literal, so two saves of the same record cannot both pass the
 * check.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.TradeHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class TradeHistorySaver2 extends DbCommand implements ParamKeys {
  private static String NAMES[] = toNames(TRADE_HISTORY);

  private Void saveTradeHistory(Connection conn) throws SQLException {
    TradeHistory th = (TradeHistory)getParameter(TRADE_HISTORY);
    // Replayed trades and trades with no instrument are skipped silently; the instrument check
    // also guards getInstrument().getId() further down.
    if (th.getInstrument()==null || th.isReplay()) return null;
    synchronized ("$SYNC_TRADE_HISTORY$") {
      int cnt = SqlHelper.queryInt(conn, "SELECT COUNT(*) FROM TRADE_HISTORY WHERE ID = ?", th.getId());
      // A duplicate id returns without writing, so saving the same trade again has no effect.
      if (cnt>0) return null;

      PreparedStatement stmt;
      // Only the statement preparation holds the connection lock; binding the values and executing
      // happen after the lock is released.
      synchronized (conn) {
        stmt = conn.prepareStatement("INSERT INTO TRADE_HISTORY (ID, USER_ID, ACCOUNT_ID, POSITION_ID, INSTRUMENT_ID, ORDER_ID, PERM_ID, CLIENT_ID, "+
            "TRANS_ID, EXEC_TIME, EXCHANGE_ID, ACTION, QUANTITY, SHARES, PRICE, AVG_PRICE, ENTRY, PNL, COMMISSION, BALANCE, SERVICE_TYPE) "+
            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      }
      stmt.setString(1, th.getId());
      if (th.getUserId()==null) stmt.setNull(2, Types.VARCHAR);
      else stmt.setString(2, th.getUserId());
      if (th.getAccountId()==null) stmt.setNull(3, Types.VARCHAR);
      else stmt.setString(3, th.getAccountId());
      if (th.getPositionId()==null) stmt.setNull(4, Types.VARCHAR);
      else stmt.setString(4, th.getPositionId());
      stmt.setInt(5, th.getInstrument().getId());
      stmt.setString(6, th.getOrderId());
      // Permanent and client ids are stored as strings; for example, 42 is stored as "42".
      stmt.setString(7, ""+th.getPermanentId());
      stmt.setString(8, ""+th.getClientId());
      if (th.getTransId()==null) stmt.setNull(9, Types.VARCHAR);
      else stmt.setString(9, th.getTransId());
      stmt.setTimestamp(10, new Timestamp(th.getExecTime()));
      if (th.getExchange()!=null) stmt.setInt(11, th.getExchange().getID());
      else stmt.setNull(11, Types.INTEGER);
      // Direction is stored as a single letter, B for a buy and S otherwise; the entry flag
      // likewise becomes Y or N.
      stmt.setString(12, th.isBuy() ? "B" : "S");
      stmt.setInt(13, th.getQuantity());
      stmt.setInt(14, th.getShares());
      stmt.setDouble(15, th.getPrice());
      stmt.setDouble(16, th.getAvgPrice());
      if (th.isEntry()) stmt.setString(17, "Y");
      else stmt.setString(17, "N");
      stmt.setDouble(18, th.getPnl());
      stmt.setDouble(19, th.getCommission());
      stmt.setDouble(20, th.getBalance());
      if (th.getServiceType()==null) stmt.setNull(21, Types.VARCHAR);
      else stmt.setString(21, th.getServiceType().name());

      stmt.executeUpdate();
      stmt.close();
    }
    return null;
  }

  @Override
  public final String[] getParameterNames() { return NAMES; }
       
  @Override
  protected final Object execute(Connection conn) throws SQLException { return saveTradeHistory(conn); }

}
