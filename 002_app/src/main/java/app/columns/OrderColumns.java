/*
 * Defines the order-table columns as shared ColumnConfig constants and groups them into
 * per-connection column lists. Each constant is built once and referenced from many arrays, so
 * editing one constant changes every list that holds it. Most lists share one base sequence
 * running from account, ticket and symbol through prices and fills to status and group color. They
 * differ only by adding an exchange, trade-route, date or commission column, or by moving the fill
 * price.
 */
package app.columns;

import app.ui.OrderColumnRenderer;
import app.ui.OrderStatusRenderer;

import app.ui.OrderRowRenderer;

import app.format.OrderCellFactory;

import java.util.Date;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing and every constant is reachable from any caller.
 */
public interface OrderColumns
{
	/**
	 * Each constant gets its own OrderCellFactory instance. The ColumnConfig overloads take the
	 * boolean, renderer, factory and value class in different positions, so compare arguments by
	 * type, not by place: ACCOUNT_NAME passes the flag last, ACTION passes it fourth.
	 */
	static final ColumnConfig ACCOUNT_NAME = new ColumnConfig("accountName", 60, 2, new OrderCellFactory(), true);
	static final ColumnConfig TICKET = new ColumnConfig("ticket", 90, 2, new OrderCellFactory());
	static final ColumnConfig SYMBOL = new ColumnConfig("symbolDisplay", 70, 2, new OrderCellFactory());
	static final ColumnConfig EXCHANGE = new ColumnConfig("exchange", 75, 2, new OrderCellFactory());
	static final ColumnConfig TRADE_ROUTE = new ColumnConfig("tradeRoute", 90, 2, new OrderCellFactory());
	static final ColumnConfig ORDER_DATE = new ColumnConfig("orderDate", 80, 4, new OrderCellFactory(), Date.class);
	static final ColumnConfig EXPIRES = new ColumnConfig("adjustedExpires", 75, 0, new OrderCellFactory(), true);
	/**
	 * ACTION, STOP_PL and LIMIT_PL are the only columns carrying an OrderColumnRenderer; STATUS
	 * and GROUP_COLOR use their own renderers and the rest pass none.
	 */
	static final ColumnConfig ACTION = new ColumnConfig("action", 60, 0, true, new OrderColumnRenderer(), new OrderCellFactory());
	/**
	 * The string need not match the constant name: QUANTITY binds "adjustedQuantity" and EXPIRES
	 * binds "adjustedExpires", so searching by constant name will not find the field string.
	 */
	static final ColumnConfig QUANTITY = new ColumnConfig("adjustedQuantity", 60, 4, new OrderCellFactory(), true, Integer.class);
	static final ColumnConfig TYPE = new ColumnConfig("type", 60, 0, new OrderCellFactory(), true);
	static final ColumnConfig ORDER_PRICE = new ColumnConfig("orderPrice", 70, 4, new OrderCellFactory(), true, Double.class);
	static final ColumnConfig STOP_TRAIL_PRICE = new ColumnConfig("stopTrailOrderPrice", 70, 4, new OrderCellFactory(), true, Double.class);
	static final ColumnConfig STOP_PL = new ColumnConfig("stopOrderPL", 60, 4, true, new OrderColumnRenderer(), new OrderCellFactory(), Double.class);
	static final ColumnConfig LIMIT_PRICE = new ColumnConfig("limitOrderPrice", 70, 4, new OrderCellFactory(), true, Double.class);
	static final ColumnConfig LIMIT_PL = new ColumnConfig("limitOrderPL", 60, 4, true, new OrderColumnRenderer(), new OrderCellFactory(), Double.class);

	/**
	 * COMMISSION appears only in the TS, QT and DW lists.
	 */
	static final ColumnConfig COMMISSION = new ColumnConfig("commission", 60, 4, true, new OrderCellFactory(), Double.class);
	
	/**
	 * FILL_PRICE is in every list except OCO and GAIN_OCO, but TS and OEC place it right after
	 * ORDER_PRICE instead of near the end.
	 */
	static final ColumnConfig FILL_PRICE = new ColumnConfig("avgFillPrice", 60, 4, true, new OrderCellFactory(), Double.class);
	static final ColumnConfig FILL_QTY = new ColumnConfig("filled", 60, 4, true, new OrderCellFactory(), Integer.class);
	
	/**
	 * STATUS then GROUP_COLOR close every list except OCO and GAIN_OCO.
	 */
	static final ColumnConfig STATUS = new ColumnConfig("status", 60, 4, new OrderStatusRenderer(), new OrderCellFactory());
	static final ColumnConfig GROUP_COLOR = new ColumnConfig("groupColor", 60, 4, new OrderRowRenderer(), new OrderCellFactory());
	
	static final ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, 2, new OrderCellFactory());
	static final ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, 2, new OrderCellFactory());
	/**
	 * SYMBOL2 is used only by OCO and GAIN_OCO, which lead with it in place of SYMBOL.
	 */
	static final ColumnConfig SYMBOL2 = new ColumnConfig("symbolDisplay2", 70, 2, new OrderCellFactory());

	/**
	 * FXCM, FOREX, MB, CQG, SIM and EVVETIA hold the same seventeen columns in the same order, but
	 * each is a separate array, so editing one leaves the others unchanged.
	 */
	static final ColumnConfig[] FXCM = new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL,ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	/**
	 * SOLNOFEN is the base sequence with neither ORDER_DATE nor EXCHANGE, giving sixteen columns.
	 */
	static final ColumnConfig[] SOLNOFEN= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	static final ColumnConfig[] FOREX = new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL,ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	/**
	 * TDA, IB and DITTO put EXCHANGE where the base sequence has ORDER_DATE and are otherwise
	 * identical to each other.
	 */
	static final ColumnConfig[] TDA = new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	static final ColumnConfig[] IB= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	/**
	 * RITHMIC is the only list with TRADE_ROUTE, placed between SYMBOL and ORDER_DATE, for
	 * eighteen columns.
	 */
	static final ColumnConfig[] RITHMIC = new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, TRADE_ROUTE, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};

	static final ColumnConfig[] MB = new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	static final ColumnConfig[] CQG= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};

	static final ColumnConfig[] DITTO= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	
	/**
	 * TS combines EXCHANGE with COMMISSION and moves FILL_PRICE forward, so COMMISSION sits just
	 * before FILL_QTY.
	 */
	static final ColumnConfig[] TS = new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, EXCHANGE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, FILL_PRICE, STOP_TRAIL_PRICE, 
		STOP_PL, LIMIT_PRICE, LIMIT_PL, COMMISSION, FILL_QTY, STATUS, GROUP_COLOR
	};

	static final ColumnConfig[] SIM= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL,ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	static final ColumnConfig[] OEC= new ColumnConfig[]	
			{
				ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE,FILL_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_QTY, STATUS, GROUP_COLOR
			};
	
	static final ColumnConfig[] EVVETIA= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL,ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	/**
	 * QT and DW are identical: the base sequence with COMMISSION inserted between LIMIT_PL and
	 * FILL_PRICE.
	 */
	static final ColumnConfig[] QT= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, COMMISSION, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	static final ColumnConfig[] DW= new ColumnConfig[]	
	{
		ACCOUNT_NAME, TICKET, SYMBOL, ORDER_DATE, EXPIRES, ACTION, QUANTITY, TYPE, ORDER_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, COMMISSION, FILL_PRICE, FILL_QTY, STATUS, GROUP_COLOR
	};
	
	/**
	 * OCO holds six columns; GAIN_OCO below is the same list without EXPIRES.
	 */
	static final ColumnConfig[] OCO= new ColumnConfig[]	
	{
		SYMBOL2, ACTION, EXPIRES, QUANTITY, TYPE, ORDER_PRICE
	};
	static final ColumnConfig[] GAIN_OCO= new ColumnConfig[]	
	{
		SYMBOL2, ACTION, QUANTITY, TYPE, ORDER_PRICE
	};
}
