/*
 * Holds one ColumnConfig constant per market-data field and three preset arrays that reuse some of
 * those constants. The constructor calls differ in what they pass. Most fields pass only a key,
 * two numbers and a value class. Size and timestamp fields also pass a ColumnCellFactory2. Price,
 * change and PnL fields pass both a renderer and a ColumnCellFactory2. Every string literal
 * carries an Eclipse NON-NLS marker, so the keys are marked as not to be externalized for
 * translation. Nothing here is computed per call: callers read the constants and arrays directly.
 */
package app.columns;

import app.format.ColumnCellFactory2;
import app.ui.InstrumentCellRenderer;
import app.ui.TickerCellRenderer;

import java.util.Date;

/**
 * Every interface field is implicitly public, static and final, so each constant is built once,
 * when QuoteColumns is first initialized, with initializers running top to bottom. Java rejects a
 * simple-name forward reference in a field initializer, so the arrays at the end must stay below
 * the constants they list.
 */
public interface QuoteColumns {
	/**
	 * ASK_PRICE, BID_PRICE and LAST_PRICE pair an InstrumentCellRenderer with a
	 * ColumnCellFactory2. Because each line calls new, every column gets its own renderer and
	 * factory instances, and no two columns share them.
	 */
	ColumnConfig ASK_PRICE = new ColumnConfig("askPrice", 70, 4, new InstrumentCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	/**
	 * The size columns and LAST_TIMESTAMP use the overload that takes a cell factory but no
	 * renderer, with the value class still passed last.
	 */
	ColumnConfig ASK_SIZE = new ColumnConfig("askSize", 60, 4, new ColumnCellFactory2(), Integer.class); //$NON-NLS-1$
	ColumnConfig BID_PRICE = new ColumnConfig("bidPrice", 70, 4, new InstrumentCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig BID_SIZE = new ColumnConfig("bidSize", 60, 4, new ColumnCellFactory2(), Integer.class); //$NON-NLS-1$
	ColumnConfig BID_ASK_SIZE = new ColumnConfig("bidAskSize", 60, 4, new ColumnCellFactory2(), Integer.class); //$NON-NLS-1$
	/**
	 * SPREAD passes no renderer or factory. Of the three preset sets, it appears only in
	 * QUOTE_BA_ONLY and QUOTE_BA_LAST, not in QUOTE_ALL.
	 */
	ColumnConfig SPREAD = new ColumnConfig("spread", 60, 4, Double.class); //$NON-NLS-1$
	/**
	 * The key differs from the constant name here (dayVolume for VOLUME), as it also does for
	 * ROLLS, ROLLB, IMPLIED_VOL and DIVIDEND_EX_DATE. Any lookup by key must use the string as
	 * written, not the field name.
	 */
	ColumnConfig VOLUME = new ColumnConfig("dayVolume", 70, 4, Long.class); //$NON-NLS-1$
	ColumnConfig YESTERDAY_VOLUME = new ColumnConfig("yesterdayVolume", 70, 4, Long.class); //$NON-NLS-1$
	ColumnConfig LAST_PRICE = new ColumnConfig("lastPrice", 70, 4, new InstrumentCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig LAST_SIZE = new ColumnConfig("lastSize", 60, 4, new ColumnCellFactory2(), Integer.class); //$NON-NLS-1$
	ColumnConfig LAST_TIMESTAMP = new ColumnConfig("lastTimestamp", 100, 4, new ColumnCellFactory2(), Long.class); //$NON-NLS-1$
	ColumnConfig HIGH = new ColumnConfig("high", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW = new ColumnConfig("low", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig CLOSE = new ColumnConfig("close", 60, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig OPEN = new ColumnConfig("open", 60, 4, Double.class);  //$NON-NLS-1$
	/**
	 * CHANGE, CHANGE_PER, INV_CHANGE, INV_CHANGE_PER, the three PERCENT_OFF columns and the two
	 * PnL columns are the only ones given a TickerCellRenderer. HIGH, LOW, CLOSE and OPEN just
	 * above use the plain Double overload.
	 */
	ColumnConfig CHANGE = new ColumnConfig("change", 70, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig CHANGE_PER = new ColumnConfig("changePer", 80, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig INV_CHANGE = new ColumnConfig("invChange", 80, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig INV_CHANGE_PER = new ColumnConfig("invChangePer", 85, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig PERCENT_OFF_HIGH = new ColumnConfig("percentOffHigh", 70, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig PERCENT_OFF_LOW = new ColumnConfig("percentOffLow", 70, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig PERCENT_OFF_OPEN = new ColumnConfig("percentOffOpen", 70, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig DAY_RANGE = new ColumnConfig("dayRange", 80, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig DAY_RANGE_PERCENT = new ColumnConfig("dayRangePercent", 80, 4, Double.class);  //$NON-NLS-1$
	/**
	 * This POSITION is a separate object from TradeColumns.POSITION. Both use the key position,
	 * but this one passes 70 where that one passes 80.
	 */
	ColumnConfig POSITION = new ColumnConfig("position", 70, 4, Integer.class);  //$NON-NLS-1$
	ColumnConfig PIPS = new ColumnConfig("pips", 55, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ROLLS = new ColumnConfig("rollSell", 55, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ROLLB = new ColumnConfig("rollBuy", 55, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig MMR = new ColumnConfig("mmr", 55, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig PIP_COST = new ColumnConfig("pipCost", 55, 4, Double.class);  //$NON-NLS-1$
	/**
	 * ExecutionColumns.AVG_PRICE uses the same avgPrice key and Double class but passes 100
	 * instead of 65. The two are distinct objects, so editing one leaves the other unchanged.
	 */
	ColumnConfig AVG_PRICE = new ColumnConfig("avgPrice", 65, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig UNREALIZED_PNL = new ColumnConfig("unrealizedPnL", 80, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig REALIZED_PNL = new ColumnConfig("realizedPnL", 80, 4, new TickerCellRenderer(), new ColumnCellFactory2(), Double.class);  //$NON-NLS-1$
	ColumnConfig MARKET_VALUE = new ColumnConfig("marketValue", 90, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig SHORTABLE = new ColumnConfig("shortable", 70, 0, Boolean.class);  //$NON-NLS-1$
	ColumnConfig AVG_VOLUME = new ColumnConfig("avgVolume", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW_13_WEEK = new ColumnConfig("low13Week", 85, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HIGH_13_WEEK = new ColumnConfig("high13Week", 85, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW_26_WEEK = new ColumnConfig("low26Week", 85, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HIGH_26_WEEK = new ColumnConfig("high26Week", 85, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW_52_WEEK = new ColumnConfig("low52Week", 85, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HIGH_52_WEEK = new ColumnConfig("high52Week", 85, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW_CALENDAR_YEAR = new ColumnConfig("lowCalendarYear", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HIGH_CALENDAR_YEAR = new ColumnConfig("highCalendarYear", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW_LIFE = new ColumnConfig("lowLife", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HIGH_LIFE = new ColumnConfig("highLife", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW_52_WEEK_DATE = new ColumnConfig("low52WeekDate", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HIGH_52_WEEK_DATE = new ColumnConfig("high52WeekDate", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LOW_YEAR_DATE = new ColumnConfig("lowYearDate", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HIGH_YEAR_DATE = new ColumnConfig("highYearDate", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig PE = new ColumnConfig("PE", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig PRICE_TO_BOOK_RATIO = new ColumnConfig("priceToBookRatio", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig DIVIDEND_AMOUNT = new ColumnConfig("dividendAmount", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig DIVIDEND_RATE = new ColumnConfig("dividendRate", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig DIVIDEND_YIELD = new ColumnConfig("dividendYield", 70, 4, Double.class);  //$NON-NLS-1$
	/**
	 * DIVIDEND_PAY_DATE, DIVIDEND_EX_DATE, BALANCE_SHEET_DATE and SETTLEMENT_DATE are the only
	 * columns here that declare java.util.Date, which is what the Date import serves.
	 */
	ColumnConfig DIVIDEND_PAY_DATE = new ColumnConfig("dividendPayDate", 70, 4, Date.class);  //$NON-NLS-1$
	ColumnConfig DIVIDEND_EX_DATE = new ColumnConfig("exDividendDate", 70, 4, Date.class);  //$NON-NLS-1$
	ColumnConfig BID_EXCHANGE = new ColumnConfig("bidExchange", 70, 2, String.class);  //$NON-NLS-1$
	ColumnConfig ASK_EXCHANGE = new ColumnConfig("askExchange", 70, 2, String.class);  //$NON-NLS-1$
	ColumnConfig OPEN_INTEREST = new ColumnConfig("openInterest", 80, 4, Integer.class);  //$NON-NLS-1$
	ColumnConfig IMPLIED_VOL = new ColumnConfig("impliedVolatility", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig HISTORICAL_VOL = new ColumnConfig("historicalVolatility", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig IN_THE_MONEY = new ColumnConfig("inTheMoney", 80, 4, Boolean.class);  //$NON-NLS-1$
	ColumnConfig THEORETICAL_VALUE = new ColumnConfig("theoreticalValue", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig THEORETICAL_PRICE = new ColumnConfig("theoreticalPrice", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig INTRINSIC_VALUE = new ColumnConfig("intrinsicValue", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BETA = new ColumnConfig("beta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig DELTA = new ColumnConfig("delta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig GAMMA = new ColumnConfig("gamma", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig THETA = new ColumnConfig("theta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig VEGA = new ColumnConfig("vega", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig RHO = new ColumnConfig("rho", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BID_TIME_VALUE = new ColumnConfig("bidTimeValue", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BID_IMPLIED_VOL = new ColumnConfig("bidImpliedVolatility", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BID_BETA = new ColumnConfig("bidBeta", 70, 4, Double.class);  //$NON-NLS-1$
	/**
	 * The bid-prefixed and ask-prefixed runs mirror each other one for one, each listing time
	 * value, implied volatility, beta, delta, gamma, theta, vega and rho in that order. Apart from
	 * the key, the arguments are identical across both runs.
	 */
	ColumnConfig BID_DELTA = new ColumnConfig("bidDelta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BID_GAMMA = new ColumnConfig("bidGamma", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BID_THETA = new ColumnConfig("bidTheta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BID_VEGA = new ColumnConfig("bidVega", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BID_RHO = new ColumnConfig("bidRho", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_TIME_VALUE = new ColumnConfig("askTimeValue", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_IMPLIED_VOL = new ColumnConfig("askImpliedVolatility", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_BETA = new ColumnConfig("askBeta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_DELTA = new ColumnConfig("askDelta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_GAMMA = new ColumnConfig("askGamma", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_THETA = new ColumnConfig("askTheta", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_VEGA = new ColumnConfig("askVega", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig ASK_RHO = new ColumnConfig("askRho", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig DAYS_TO_EXPIRE = new ColumnConfig("daysToExpire", 70, 4, Integer.class);  //$NON-NLS-1$
	ColumnConfig TIME_VALUE = new ColumnConfig("timeValue", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig SHORT_INTEREST = new ColumnConfig("shortInterest", 70, 4, Integer.class);  //$NON-NLS-1$
	ColumnConfig EPS = new ColumnConfig("EPS", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig EPS_DATE = new ColumnConfig("EPSDate", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig EPS_DILUTED = new ColumnConfig("EPSDiluted", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig EPS_DILUTED_DATE = new ColumnConfig("EPSDilutedDate", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig NEXT_YEAR_EPS = new ColumnConfig("nextYearEPS", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig EPS_GROWTH_5_YEAR = new ColumnConfig("EPSGrowth5Year", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig PERCENT_HELD = new ColumnConfig("percentHeld", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LEAPS = new ColumnConfig("leaps", 70, 4, String.class);  //$NON-NLS-1$
	ColumnConfig CURRENT_ASSETS = new ColumnConfig("currentAssets", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig CURRENT_LIABILITIES = new ColumnConfig("currentLiabilities", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig BALANCE_SHEET_DATE = new ColumnConfig("balanceSheetDate", 70, 4, Date.class);  //$NON-NLS-1$
	ColumnConfig LONG_TERM_DEBT = new ColumnConfig("longTermDebt", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig COMMON_SHARES_OUTSTANDING = new ColumnConfig("commonSharesOutstanding", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig YEAR_END_CLOSE = new ColumnConfig("yearEndClose", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig MARKET_CAP = new ColumnConfig("marketCap", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig YIELD_7_DAY = new ColumnConfig("yield7Day", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig AVG_MATURITY_DAYS = new ColumnConfig("avgMaturityDays", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig NET_ASSET_VALUE = new ColumnConfig("netAssetValue", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig NET_ASSET_VALUE2 = new ColumnConfig("netAssetValue2", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig PERCENT_OFF_AVG_VOLUME = new ColumnConfig("percentOffAvgVolume", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig SETTLE = new ColumnConfig("settle", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig SETTLEMENT_DATE = new ColumnConfig("settlementDate", 70, 4, Date.class);  //$NON-NLS-1$
	ColumnConfig DOMAIN = new ColumnConfig("domain", 70, 4, String.class);  //$NON-NLS-1$
	ColumnConfig DEALABLE = new ColumnConfig("dealable", 70, 4, String.class);  //$NON-NLS-1$
	/**
	 * SERVICE_NAME and CONNECTION_NAME repeat the exact arguments of the same-named constants in
	 * ExecutionColumns, but each interface builds its own objects. A reference comparison between
	 * the two therefore yields false.
	 */
	ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, 2);  //$NON-NLS-1$
	ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, 2);  //$NON-NLS-1$
	ColumnConfig LIMIT_UP_PRICE = new ColumnConfig("limitUpPrice", 70, 4, Double.class);  //$NON-NLS-1$
	ColumnConfig LIMIT_DOWN_PRICE = new ColumnConfig("limitDownPrice", 70, 4, Double.class);  //$NON-NLS-1$

	/**
	 * The first entry of each quote set is read from InstrumentColumns, so building these arrays also
	 * initializes InstrumentColumns. All three sets start with that symbol column and POSITION, and put
	 * bid before ask. The arrays are mutable and share the constants above, so editing an element
	 * affects every holder of that array.
	 */
	ColumnConfig[] QUOTE_ALL = new ColumnConfig[] {
			InstrumentColumns.ORDER_TICKET_SYMBOL,
			POSITION,
			BID_SIZE,
			BID_PRICE,
			ASK_PRICE,
			ASK_SIZE,
			LAST_PRICE };

	/**
	 * QUOTE_BA_ONLY's five entries are the first five of QUOTE_BA_LAST. Bid and ask sizes appear
	 * only in QUOTE_ALL.
	 */
	ColumnConfig[] QUOTE_BA_ONLY = new ColumnConfig[] {
			InstrumentColumns.ORDER_TICKET_SYMBOL,
			POSITION,
			BID_PRICE,
			ASK_PRICE,
			SPREAD };

	/**
	 * QUOTE_BA_LAST adds LAST_PRICE at the end, the same final position LAST_PRICE holds in
	 * QUOTE_ALL.
	 */
	ColumnConfig[] QUOTE_BA_LAST = new ColumnConfig[] {
			InstrumentColumns.ORDER_TICKET_SYMBOL,
			POSITION,
			BID_PRICE,
			ASK_PRICE,
			SPREAD,
			LAST_PRICE };
}
