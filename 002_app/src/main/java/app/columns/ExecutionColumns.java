/*
 * Builds one ColumnConfig per execution field and fourteen named preset arrays, each picking and
 * ordering a subset of those fields. Each constant is created once, when the interface is first
 * initialized, and the arrays hold references to it, so every set that lists a column shares that
 * one config object. All fourteen sets begin with ACCOUNT and contain SYMBOL, EXEC_TIME, ACTION,
 * QUANTITY and AVG_PRICE in that relative order.
 */
package app.columns;

import app.format.PnlCellFactory;
import app.ui.TradeHistoryRenderer;

/**
 * Interface fields initialize top to bottom, and Java rejects a simple-name forward reference in a
 * field initializer, so the preset arrays must stay below every constant they list.
 */
public interface ExecutionColumns {
	ColumnConfig ACCOUNT = new ColumnConfig("accountName", 100, 2, String.class); //$NON-NLS-1$
	ColumnConfig TICKET = new ColumnConfig("ticket", 100, 2, String.class); //$NON-NLS-1$
	ColumnConfig ORDER_ID = new ColumnConfig("orderId", 100, 2, String.class); //$NON-NLS-1$
	/**
	 * Columns with no class argument, such as UNDERLYING, SYMBOL, EXCHANGE, ACTION, ENTRY and
	 * CONFIRM_NUMBER, go through the three-argument constructor, whereas ACCOUNT, TICKET and
	 * ORDER_ID above name String.class explicitly.
	 */
	ColumnConfig UNDERLYING = new ColumnConfig("underlying", 100, 2);  //$NON-NLS-1$
	ColumnConfig SYMBOL = new ColumnConfig("symbolDisplay", 160, 2);  //$NON-NLS-1$
	ColumnConfig EXCHANGE = new ColumnConfig("exchange", 90, 2);   //$NON-NLS-1$
	ColumnConfig PRIMARY_EXCHANGE = new ColumnConfig("primaryExchange", 100, 2);   //$NON-NLS-1$
	ColumnConfig EXEC_TIME = new ColumnConfig("execTime", 160, 4, Long.class); //$NON-NLS-1$
	ColumnConfig ACTION = new ColumnConfig("action", 80, 2); //$NON-NLS-1$
	ColumnConfig QUANTITY = new ColumnConfig("quantity", 70, 4, Integer.class); //$NON-NLS-1$
	ColumnConfig ENTRY = new ColumnConfig("entry", 100, 0); //$NON-NLS-1$
	ColumnConfig AVG_PRICE = new ColumnConfig("avgPrice", 100, 4, Double.class); //$NON-NLS-1$
	/**
	 * PNL is the only column here with its own renderer and cell factory. It appears only in MB,
	 * SOLNOFEN, SIM and FXCM.
	 */
	ColumnConfig PNL = new ColumnConfig("pnl", 100, 4, new TradeHistoryRenderer(), new PnlCellFactory(), Double.class); //$NON-NLS-1$
	ColumnConfig COMMISSION = new ColumnConfig("commission", 100, 4, Double.class); //$NON-NLS-1$
	ColumnConfig BALANCE = new ColumnConfig("balance", 100, 4, Double.class); //$NON-NLS-1$
	ColumnConfig CONFIRM_NUMBER = new ColumnConfig("confirmNumber", 80, 4); //$NON-NLS-1$
	ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, 2);  //$NON-NLS-1$
	ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, 2);  //$NON-NLS-1$

	ColumnConfig[] FOREX = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			SYMBOL,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE,
			CONFIRM_NUMBER};

	/**
	 * RITHMIC is IB without TICKET. CQG is RITHMIC without EXCHANGE, OEC appends COMMISSION to
	 * RITHMIC, and MB appends PNL and then COMMISSION.
	 */
	ColumnConfig[] RITHMIC = new ColumnConfig[] {
			ACCOUNT,
			UNDERLYING,
			SYMBOL,
			EXCHANGE,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE };

	ColumnConfig[] MB = new ColumnConfig[] {
			ACCOUNT,
			UNDERLYING,
			SYMBOL,
			EXCHANGE,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE,
			PNL,
			COMMISSION };

	ColumnConfig[] OEC = new ColumnConfig[] {
			ACCOUNT,
			UNDERLYING,
			SYMBOL,
			EXCHANGE,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE,
			COMMISSION };

	/**
	 * SOLNOFEN is the only set that includes BALANCE.
	 */
	ColumnConfig[] SOLNOFEN = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			SYMBOL,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE,
			PNL,
			BALANCE };

	ColumnConfig[] CQG = new ColumnConfig[] {
			ACCOUNT,
			UNDERLYING,
			SYMBOL,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE };

	/**
	 * IB, TS, QT and DW hold the same nine columns in the same order but are four separate arrays,
	 * so an element changed in one does not appear in the others.
	 */
	ColumnConfig[] IB = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			UNDERLYING,
			SYMBOL,
			EXCHANGE,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE };

	/**
	 * SIM ends with COMMISSION and then PNL, the reverse of the order MB uses.
	 */
	ColumnConfig[] SIM = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			SYMBOL,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE,
			COMMISSION,
			PNL };

	ColumnConfig[] TDA = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			UNDERLYING,
			SYMBOL,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE,
			COMMISSION };

	ColumnConfig[] DITTO_TRADE = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			UNDERLYING,
			SYMBOL,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE };

	/**
	 * FXCM is the only set with ORDER_ID and ENTRY, and it places ENTRY between QUANTITY and
	 * AVG_PRICE.
	 */
	ColumnConfig[] FXCM = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			ORDER_ID,
			SYMBOL,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			ENTRY,
			AVG_PRICE,
			PNL };

	ColumnConfig[] TS = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			UNDERLYING,
			SYMBOL,
			EXCHANGE,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE };

	ColumnConfig[] QT = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			UNDERLYING,
			SYMBOL,
			EXCHANGE,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE };

	ColumnConfig[] DW = new ColumnConfig[] {
			ACCOUNT,
			TICKET,
			UNDERLYING,
			SYMBOL,
			EXCHANGE,
			EXEC_TIME,
			ACTION,
			QUANTITY,
			AVG_PRICE };
}
