package app.db2;

import app.db.DbCommand;
import base.DataField;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.TradeHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Rewrites every column of an existing TRADE_HISTORY row, found by its string ID. Replayed trades
 * are skipped.
 */
public class TradeHistorySaver extends DbCommand implements ParamKeys {
	private static String[] tableNames=DbCommand.toNames(TRADE_HISTORY);
	
	@Override public final String[] getParameterNames() {
		return tableNames;
	}

	@Override protected final Object execute(Connection con) throws SQLException {
		return persist(con);
	}
	
	private Void persist(Connection con) throws SQLException {
		TradeHistory th = (TradeHistory)getParameter(TRADE_HISTORY);
		
		// Trades from replay are never written, so replaying leaves the recorded history
		// unchanged.
		if (th.isReplay()) return null;

		PreparedStatement stmt;
		synchronized(con) {
			stmt = con.prepareStatement(
					"UPDATE TRADE_HISTORY SET USER_ID = ?, ACCOUNT_ID = ?, POSITION_ID = ?, INSTRUMENT_ID = ?, " +
					"ORDER_ID = ?, PERM_ID = ?, CLIENT_ID = ?, TRANS_ID = ?, EXEC_TIME = ?, EXCHANGE_ID = ?, " +
					"ACTION = ?, QUANTITY = ?, SHARES = ?, PRICE = ?, AVG_PRICE = ?, ENTRY = ?, PNL = ?, " +
					"BALANCE = ?, SERVICE_TYPE = ? WHERE ID = ?");
		}

		// Locks an interned literal, which serializes binding and execution with every other block
		// that locks the same string.
		synchronized("$SYNC_TRADE_HISTORY$") {
			if (th.getUserId() == null) stmt.setNull(1, Types.VARCHAR);
			else stmt.setString(1, th.getUserId());
			
			if (th.getAccountId() == null) stmt.setNull(2, Types.VARCHAR);
			else stmt.setString(2, th.getAccountId());
			
			if (th.getPositionId() == null) stmt.setNull(3, Types.VARCHAR);
			else stmt.setString(3, th.getPositionId());
			
			stmt.setInt(4, th.getInstrument().getId());
			stmt.setString(5, th.getOrderId());
			// Concatenating with "" stores these IDs as text.
			stmt.setString(6, th.getPermanentId()+"");
			stmt.setString(7, th.getClientId()+"");
			
			if (th.getTransId() == null) stmt.setNull(8, Types.VARCHAR);
			else stmt.setString(8, th.getTransId());

			// The execution time is epoch milliseconds.
			stmt.setTimestamp(9, new Timestamp(th.getExecTime()));
			
			if (th.getExchange() != null) stmt.setInt(10, th.getExchange().getID());
			else stmt.setNull(10, Types.INTEGER);
			
			// Any action other than SELL, including null, is recorded as "B".
			String act = "B";
			if (th.getAction() == Enums.OrderAction.SELL) act = "S";
			stmt.setString(11, act);
			stmt.setInt(12, th.getQuantity());
			stmt.setInt(13, th.getShares());
			stmt.setDouble(14, th.getPrice());
			stmt.setDouble(15, th.getAvgPrice());
			if (th.isEntry()) stmt.setString(16, "Y");
			else stmt.setString(16, "N");
			stmt.setDouble(17, th.getPnl());

			stmt.setDouble(18, th.getBalance());
			
			if (th.getServiceType() == null) stmt.setNull(19, Types.VARCHAR);
			else stmt.setString(19, th.getServiceType().name());
			
			stmt.setString(20, th.getId());
			
			stmt.executeUpdate();
			stmt.close();
		}
		return null;
	}
}
