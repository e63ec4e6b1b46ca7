/*
 * Describes one broker service to the platform entirely through overrides that return fixed
 * values. The constructor passes the service type, a connection info built from literal defaults,
 * display names and a localized help string to BrokerServiceProfile, then fills two lists that two
 * getters later hand back as-is. Three list getters rebuild their contents on every call: exchange
 * code/description pairs, instrument definitions made by factory helpers, and watchlists whose
 * symbols match those definitions. The remaining overrides return boolean flags, enum arrays and
 * column layouts, and only getSymbolGroups and getAlertTypes read instance fields.
 */
package ralnobex;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Watchlist;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed profile for the RalnoBex broker service. It holds capability flags, column layouts and
 * built-in reference data. Every answer is a constant or is built from constants, and none depends
 * on a live connection.
 */
public final class RalnoBexService extends BrokerServiceProfile {
	/**
	 * Holds two name/value pairs, Live and Demo, each using the same string as name and value.
	 * getSymbolGroups returns this list object itself, so anything a caller adds or removes
	 * changes what every later caller sees.
	 */
	private List accountTypes = new ArrayList();
	/**
	 * Holds four ServiceType values, assigned in the constructor rather than at declaration.
	 * getAlertTypes returns this same object, not a copy.
	 */
	private List compatibleServices;

	/**
	 * Calls the base constructor, then fills both lists. The order of the adds below is the order
	 * in which callers receive the entries.
	 */
	public RalnoBexService() {
		// Java runs field initializers and the adds that follow only after this super call
		// returns. Both list fields are therefore still null while the base constructor runs, and
		// any overridden getter it reaches returns null. The help text is looked up through
		// Messages once, at construction.
		super(ServiceType.TRADE_STATION, new ConnectionInfo(ServiceType.TRADE_STATION, "", "", 0, null), "RalnoBex", "TS", Messages.getString("HELP_TRADE_STATION"), null, null, false);
		this.accountTypes.add(new NameValue("Live", "Live"));
		this.accountTypes.add(new NameValue("Demo", "Demo"));
		this.compatibleServices = new ArrayList();
		this.compatibleServices.add(ServiceType.BARCHART);
		this.compatibleServices.add(ServiceType.FENLABEX);
		this.compatibleServices.add(ServiceType.ESIGNAL);
		this.compatibleServices.add(ServiceType.ELDERIO);
	}

	@Override
	public final boolean supportsAccountInfo() {
		return true;
	}

	@Override
	public final boolean supportsFills() {
		return true;
	}

	@Override
	public final boolean requiresLogin() {
		return true;
	}

	/**
	 * Builds a new five-element array on each call, so a caller can overwrite or reorder it
	 * without affecting later calls.
	 */
	@Override
	public final InstrumentType[] getSupportedInstrumentTypes() {
		return new InstrumentType[] { InstrumentType.STOCK, InstrumentType.FUTURE, InstrumentType.CASH, InstrumentType.INDEX, InstrumentType.OPTION };
	}

	/**
	 * Returns a new list of exchange code/description pairs on each call, built from literals
	 * only. Every exchange code passed by the literal entries in getClosedOrders, including FOREX,
	 * appears here as a name.
	 */
	@Override
	public final List getOpenOrders() {
		List list;
		(list = new ArrayList<>()).add(new NameValue("AMEM", "AMEX Emerging Market"));
		list.add(new NameValue("AMEX", "American Stock Exchange"));
		list.add(new NameValue("ARCX", "Archipelago Exchange"));
		list.add(new NameValue("BATS", "BATS Trading"));
		list.add(new NameValue("BOSX", "Boston Stock Exchange"));
		list.add(new NameValue("CBOE", "Chicago Board Options Exchange"));
		list.add(new NameValue("CBOT", "Chicago Board of Trade"));
		list.add(new NameValue("CME", "Chicago Merchantile Exchange"));
		list.add(new NameValue("COMEX", "Commodity Exchange"));
		list.add(new NameValue("EUREX", "EUREX (Derivatives Exchange)"));
		list.add(new NameValue("FOREX", "Foreign Currency Exchange"));
		list.add(new NameValue("FSE", "Frankfurt Stock Exchange"));
		list.add(new NameValue("HAMSE", "Hamburg Stock Exchange"));
		list.add(new NameValue("HSE", "Helsinki Stock Exchange"));
		list.add(new NameValue("ISE", "International Securities Exchange"));
		list.add(new NameValue("ICE", "InterContinental Exchange"));
		list.add(new NameValue("ICEUS", "InterContinental Exchange US"));
		// The description here is the empty string. Four index entries in getClosedOrders pass NA
		// as their exchange code, so removing this entry would leave those entries using a code
		// that no longer appears in this list.
		list.add(new NameValue("NA", ""));
		list.add(new NameValue("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
		list.add(new NameValue("NASD", "National Association of Securities Dealers"));
		list.add(new NameValue("NASDQ", "NASDAQ Global Market"));
		list.add(new NameValue("NASDS", "NASDAQ Capital Market"));
		list.add(new NameValue("NASGS", "NASDAQ Global Select Market"));
		list.add(new NameValue("NYBOT", "New York Board of Trade"));
		list.add(new NameValue("NYMEX", "New York Merchantile Exchange"));
		list.add(new NameValue("NYSE", "New York Stock Exchange"));
		list.add(new NameValue("NYSEL", "NYSEL"));
		list.add(new NameValue("ONCH", "One Chicago"));
		list.add(new NameValue("OPRA", "Option Price Reporting Authority"));
		list.add(new NameValue("OTC", "Over The Counter"));
		list.add(new NameValue("OTCBB", "Over The Counter BB"));
		list.add(new NameValue("PACX", "Pacific Stock Exchange"));
		list.add(new NameValue("PBT", "Philadelphia Board of Trade"));
		list.add(new NameValue("PHLX", "Philadelphia Stock Exchange"));
		list.add(new NameValue("TSE", "Toronto Stock Exchange"));
		list.add(new NameValue("XETRA", "Xetra Stock Exchange"));
		return list;
	}

	/**
	 * Builds a new list of instrument definitions on each call, in this order: currency pairs,
	 * indices, futures, six funds, and then the two helper-built groups. The watchlists in
	 * getPendingOrders and most entries of getIndexSymbols name symbols defined here, so renaming
	 * a symbol here means updating those methods too.
	 */
	@Override
	public final List getClosedOrders() {
		List list;
		(list = new ArrayList<>()).add(this.createPricedStock("AUDCAD", "Aust Dollar/CDN Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("AUDCHF", "Aust Dollar/Swiss Franc", "FOREX", 1.0E-5D, 1.0E-4D));
		// Each of the eight pairs whose symbol ends in JPY goes through createScaledStock instead.
		// These pass 0.001 and 0.01 in place of 1.0E-5 and 1.0E-4, plus a fifth argument of 100.0.
		// A new pair of that kind must use this helper to match its peers.
		list.add(this.createScaledStock("AUDJPY", "Aust Dollar/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createPricedStock("AUDNZD", "Aust Dollar/New Zealand $", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("AUDUSD", "Aust Dollar/US Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("CADCHF", "CDN Dollar/Swiss Franc", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createScaledStock("CADJPY", "CDN Dollar/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createScaledStock("CHFJPY", "Swiss Franc/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createPricedStock("EURAUD", "Euro/Aust Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURCAD", "Euro/CDN Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURCHF", "Euro/Swiss Franc", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURDKK", "Euro/Denmark Kroner", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURGBP", "Euro/British Pound", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createScaledStock("EURJPY", "Euro/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createPricedStock("EURNOK", "Euro/Norwegian Krone", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURNZD", "Euro/New Zealand $", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURPLN", "Euro/Polish Zloty", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURSEK", "Euro/Swedish Kronor", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("EURUSD", "Euro/US Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("GBPAUD", "British Pound/Aust Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("GBPCAD", "British Pound/CDN Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createScaledStock("GBPJPY", "British Pound/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createPricedStock("GBPNZD", "British Pound/New Zealand $", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("GBPUSD", "British Pound/US Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("NZDCAD", "New Zealand $/CDN Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("NZDCHF", "New Zealand $/Swiss Franc", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createScaledStock("NZDJPY", "New Zealand $/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createPricedStock("NZDUSD", "New Zealand $/US Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createScaledStock("SGDJPY", "Singapore Dollar/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createPricedStock("USDCAD", "US Dollar/CDN Dollar", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("USDCHF", "US Dollar/Swiss Franc", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("USDDKK", "US Dollar/Denmark Kroner", "FOREX", 1.0E-5D, 1.0E-4D));
		// This pair and USDSGD pass values ten times smaller than the other priced pairs: 1.0E-6
		// and 1.0E-5 instead of 1.0E-5 and 1.0E-4.
		list.add(this.createPricedStock("USDHKD", "US Dollar/Hong Kong Dollar", "FOREX", 1.0E-6D, 1.0E-5D));
		list.add(this.createScaledStock("USDJPY", "US Dollar/Japanese Yen", "FOREX", 0.001D, 0.01D, 100.0D));
		list.add(this.createPricedStock("USDMXN", "US Dollar/Mexican Peso", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("USDNOK", "US Dollar/Norwegian Krone", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("USDSEK", "US Dollar/Swedish Kronor", "FOREX", 1.0E-5D, 1.0E-4D));
		list.add(this.createPricedStock("USDSGD", "US Dollar/Singapore Dollar", "FOREX", 1.0E-6D, 1.0E-5D));
		// Every createIndex call passes a symbol starting with $, a description, USD, and one of
		// the exchange codes from getOpenOrders. The Indices watchlist in getPendingOrders refers
		// to twelve of these symbols.
		list.add(this.createIndex("$ADVA", "AMEX Advancing Issues", "USD", "AMEX"));
		list.add(this.createIndex("$DECLA", "AMEX Declining Issues", "USD", "AMEX"));
		list.add(this.createIndex("$UNCHA", "AMEX Unchanged Issues", "USD", "AMEX"));
		list.add(this.createIndex("$TIKI", "DJIA Tick Index", "USD", "NA"));
		list.add(this.createIndex("$INDU", "Dow Jones Industrial Average", "USD", "NA"));
		list.add(this.createIndex("$TRAN", "Dow Jones Transportation Index", "USD", "NA"));
		list.add(this.createIndex("$UTIL", "Dow Jones Utilities Index", "USD", "NA"));
		list.add(this.createIndex("$RUT", "Russell 2000 Index", "USD", "NASDAQ"));
		list.add(this.createIndex("$VIX.X", "CBOE Volatility Index", "USD", "NASDAQ"));
		list.add(this.createIndex("$ADVQ", "NASDAQ Advancing Issues", "USD", "NASDAQ"));
		list.add(this.createIndex("$COMPX", "NASDAQ Composite Index", "USD", "NASDAQ"));
		list.add(this.createIndex("$TIKQ", "NASDAQ Cumulative Tick", "USD", "NASDAQ"));
		list.add(this.createIndex("$DECLQ", "NASDAQ Declining Issues", "USD", "NASDAQ"));
		list.add(this.createIndex("$UNCHQ", "NASDAQ Unchanged Issues", "USD", "NASDAQ"));
		list.add(this.createIndex("$ADV", "NYSE Advancing Issues", "USD", "NYSE"));
		list.add(this.createIndex("$DECL", "NYSE Declining Issues", "USD", "NYSE"));
		list.add(this.createIndex("$TICK", "NYSE Tick", "USD", "NYSE"));
		list.add(this.createIndex("$TRIN", "NYSE Traders (Arms)", "USD", "NYSE"));
		list.add(this.createIndex("$UNCH", "NYSE Unchanged Issues", "USD", "NYSE"));
		list.add(this.createIndex("$NYA.X", "NYSE Composite Index", "USD", "ARCX"));
		list.add(this.createIndex("$XAX", "NYSE MKT Composite Index", "USD", "ARCX"));
		list.add(this.createIndex("$OEX", "S&P 100 Index", "USD", "CME"));
		list.add(this.createIndex("$INX", "S&P 500 Index", "USD", "CME"));
		list.add(this.createIndex("$TVOLA", "Volume All AMEX Issues", "USD", "AMEX"));
		list.add(this.createIndex("$TVOLQ", "Volume All NASDAQ Issues", "USD", "NASDAQ"));
		list.add(this.createIndex("$TVOL", "Volume All NYSE Issues", "USD", "NYSE"));
		list.add(this.createIndex("$UVOLA", "Volume AMEX Advancing Issues", "USD", "AMEX"));
		list.add(this.createIndex("$DVOLA", "Volume AMEX Declining Issues", "USD", "AMEX"));
		list.add(this.createIndex("$UVOLQ", "Volume NASDAQ Advancing Issues", "USD", "NASDAQ"));
		list.add(this.createIndex("$DVOLQ", "Volume NASDAQ Declining Issues", "USD", "NASDAQ"));
		list.add(this.createIndex("$UVOL", "Volume NYSE Advancing Issues", "USD", "NYSE"));
		list.add(this.createIndex("$DVOL", "Volume NYSE Declining Issues", "USD", "NYSE"));
		// Futures pass a root code, then the same code prefixed with @, then description,
		// currency, exchange code, the FUTURE type and two numbers. In every entry those two
		// numbers are equal, for example 0.25 and 0.25 here. The Futures watchlist refers to these
		// contracts by the @-prefixed form, not by the root code.
		list.add(this.createInstrument("ES", "@ES", "E-Mini S&P 500", "USD", "CME", InstrumentType.FUTURE, 0.25D, 0.25D));
		list.add(this.createInstrument("YM", "@YM", "Mini Dow Jones Indus", "USD", "CBOT", InstrumentType.FUTURE, 1.0D, 1.0D));
		list.add(this.createInstrument("NQ", "@NQ", "E-Mini NASDAQ 100", "USD", "CME", InstrumentType.FUTURE, 0.25D, 0.25D));
		list.add(this.createInstrument("NG", "@NG", "Natural Gas Futures", "USD", "NYMEX", InstrumentType.FUTURE, 0.001D, 0.001D));
		list.add(this.createInstrument("CL", "@CL", "Light Crude Oil", "USD", "NYMEX", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("QM", "@QM", "Light Crude Oil E-MINY", "USD", "NYMEX", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("QU", "@QU", "E-Mini Gasoline", "USD", "NYMEX", InstrumentType.FUTURE, 0.001D, 0.001D));
		list.add(this.createInstrument("HO", "@HO", "Heating Oil", "USD", "NYMEX", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("ZI", "@ZI", "Silver Futures ECBT", "USD", "CBOT", InstrumentType.FUTURE, 0.001D, 0.001D));
		list.add(this.createInstrument("CT", "@CT", "Cottom#2 Futures", "USD", "ICEUS", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("FC", "@FC", "Feeder Cattle", "USD", "CME", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("LC", "@LC", "Live Cattle Futures", "USD", "CME", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("LH", "@LH", "Lean Hogs Futures", "USD", "CME", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("PB", "@PB", "Frozen Pork Bellies Futures", "USD", "CME", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("KC", "@KC", "Coffee Futures", "USD", "ICEUS", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("SB", "@SB", "Sugar#11 Futures", "USD", "ICEUS", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("HG", "@HG", "Copper Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("PL", "@PL", "Platinum Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1D, 0.1D));
		list.add(this.createInstrument("GC", "@GC", "Gold Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1D, 0.1D));
		list.add(this.createInstrument("YG", "@YG", "Gold Mini Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1D, 0.1D));
		list.add(this.createInstrument("SI", "@SI", "Silver Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.001D, 0.001D));
		list.add(this.createInstrument("DX", "@DX", "US Dollar Index", "USD", "ICEUS", InstrumentType.FUTURE, 0.01D, 0.01D));
		list.add(this.createInstrument("YI", "@YI", "Silver Mini Futures", "USD", "NYSEL", InstrumentType.FUTURE, 0.01D, 0.01D));
		// All six createStock calls pass the same currency and exchange code, and none of them
		// passes numeric arguments.
		list.add(this.createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
		list.add(this.createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
		list.add(this.createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
		list.add(this.createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
		list.add(this.createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
		list.add(this.createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));
		// The two helper results are appended after all literal entries, NYSE group first. An
		// empty result adds nothing, and a null result would make ArrayList.addAll throw
		// NullPointerException.
		list.addAll(buildNyseInstruments());
		list.addAll(buildNasdaqInstruments());
		return list;
	}

	/**
	 * Returns a new list on each call. Helper-built top lists and exchange lists come first,
	 * followed by three fixed watchlists in the order Indices, Forex, Futures. Every symbol in the
	 * three fixed lists matches an entry built in getClosedOrders.
	 */
	@Override
	public final List getPendingOrders() {
		List list;
		(list = new ArrayList<>()).addAll(buildTopLists());
		list.addAll(buildExchangeLists());
		// All twelve symbols here are $-prefixed index symbols created by createIndex above.
		list.add(new Watchlist("Indices", "$INDU", "$COMPX", "$INX", "$TRAN", "$UTIL", "$RUT", "$VIX.X", "$NYA.X", "$TICK", "$TRIN", "$ADV", "$DECL"));
		// All twenty symbols are currency pairs from getClosedOrders. The list names the pairs
		// individually, so a pair added there does not appear here unless it is added here as
		// well.
		list.add(new Watchlist("Forex", "EURUSD", "EURJPY", "EURGBP", "EURNOK", "EURCHF", "EURAUD", "EURCAD", "USDCAD", "USDJPY", "USDCHF", "USDNOK", "GBPUSD", "GBPCAD", "GBPAUD", "GBPJPY", "AUDUSD", "AUDJPY", "AUDNZD", "CADCHF", "CADJPY"));
		// Futures appear under their @-prefixed symbols, the second argument of each
		// createInstrument call above.
		list.add(new Watchlist("Futures", "@ES", "@YM", "@NQ", "@DX", "@CL", "@NG", "@QM", "@GC", "@SI", "@HG", "@CT", "@KC"));
		return list;
	}

	@Override
	public final boolean supportsBracketOrders() {
		return true;
	}

	@Override
	public final boolean supportsForexTrading() {
		return false;
	}

	@Override
	public final boolean supportsOptionTrading() {
		return false;
	}

	@Override
	public final boolean supportsCancel() {
		return true;
	}

	/**
	 * Returns the Live/Demo list that the constructor filled, as a live reference rather than a
	 * copy.
	 */
	@Override
	public final List getSymbolGroups() {
		return this.accountTypes;
	}

	@Override
	public final boolean supportsStreaming() {
		return true;
	}

	/**
	 * Returns the four-element ServiceType list from the constructor, as a live reference rather
	 * than a copy.
	 */
	@Override
	public final List getAlertTypes() {
		return this.compatibleServices;
	}

	@Override
	public final boolean supportsAdvancedOrders() {
		return false;
	}

	@Override
	public final OrderType[] getSupportedOrderTypes() {
		// Builds a new four-element array on each call.
		return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT };
	}

	@Override
	public final boolean supportsMarketData() {
		return false;
	}

	@Override
	public final boolean supportsAccountUpdates() {
		return false;
	}

	/**
	 * Returns the static TS array from OrderColumns directly. A caller that writes into it changes
	 * the layout for every later caller.
	 */
	@Override
	public final ColumnConfig[] getMarketDataColumns() {
		return OrderColumns.TS;
	}

	/**
	 * Returns the static TS array from OrderColumns2 directly, under the same sharing rule as
	 * above.
	 */
	@Override
	public final ColumnConfig[] getAccountColumns() {
		return OrderColumns2.TS;
	}

	/**
	 * Ignores its argument, so a null instrument also yields true.
	 */
	@Override
	public final boolean isTradable(MWInstrument instrument) {
		return true;
	}

	@Override
	public final ColumnConfig[] getOrderColumns() {
		// Returns the static TS array from AccountFields, shared in the same way as the other
		// column getters.
		return AccountFields.TS;
	}

	/**
	 * Ignores both the instrument and the order type, and the same holds when either is null.
	 * Every call returns a new array of the same thirteen values.
	 */
	@Override
	public final TIF[] getSupportedTifs(MWInstrument instrument, OrderType type) {
		return new TIF[] { TIF.DAY, TIF.DAY_PLUS, TIF.GTC, TIF.GTC_PLUS, TIF.GTD, TIF.GTD_PLUS, TIF.IOC, TIF.FOK, TIF.OPG, TIF.CLO, TIF.MIN1, TIF.MIN3, TIF.MIN5 };
	}

	@Override
	public final boolean supportsPositions() {
		return false;
	}

	@Override
	public final ColumnConfig[] getTradeColumns() {
		// Returns the static TS array from ExecutionColumns directly, without copying it.
		return ExecutionColumns.TS;
	}

	@Override
	public final boolean supportsIntradayBars() {
		return true;
	}

	@Override
	public final boolean supportsQuoteSnapshot() {
		return true;
	}

	@Override
	public final boolean supportsCustomFeeds() {
		return false;
	}

	@Override
	public final boolean supportsDailyBars() {
		return true;
	}

	/**
	 * A null instrument counts as quotable. Otherwise cash and index instruments are excluded, so
	 * a stock gives true while a cash or index instrument gives false.
	 */
	@Override
	public final boolean isQuotable(MWInstrument instrument) {
		// This branch keeps the isCash and isIndex calls below from running on null.
		if (instrument == null) {
			return true;
		} else {
			// Both checks must fail for a true result. For example, an index instrument makes
			// isIndex true, and the negation then returns false.
			return !instrument.isCash() && !instrument.isIndex();
		}
	}

	/**
	 * Builds a new twelve-element array on each call. Ten entries are currency pairs that also
	 * appear in getClosedOrders.
	 */
	@Override
	public final String[] getIndexSymbols() {
		return new String[] { "AAPL", "GOOG", "EURUSD", "EURGBP", "USDJPY", "USDCAD", "USDNOK", "AUDUSD", "USDCHF", "GBPUSD", "AUDCAD", "GBPCAD" };
	}

	@Override
	public final boolean isRestricted(MWInstrument instrument) {
		// Ignores its argument, so every instrument, null included, is reported as unrestricted.
		return false;
	}

	@Override
	public final boolean supportsOptionGreeks() {
		return true;
	}

	@Override
	public final boolean supportsPaperTrading() {
		return false;
	}

	/**
	 * The two getAll column methods return the full call and put arrays from OptionColumns. The
	 * two getters below return the separate TS_DEFAULT arrays. Each of these is a shared static
	 * reference, not a copy.
	 */
	@Override
	public final ColumnConfig[] getAllCallColumns() {
		return OptionColumns.TS_CALL_COLS;
	}

	@Override
	public final ColumnConfig[] getAllPutColumns() {
		return OptionColumns.TS_PUT_COLS;
	}

	/**
	 * Returns the default call subset, a different array from the one returned by
	 * getAllCallColumns.
	 */
	@Override
	public final ColumnConfig[] getCallColumns() {
		return OptionColumns.TS_DEFAULT_CALL_COLS;
	}

	@Override
	public final ColumnConfig[] getPutColumns() {
		return OptionColumns.TS_DEFAULT_PUT_COLS;
	}

	@Override
	public final boolean isEligibleForOrders(MWInstrument instrument) {
		// Ignores its argument, so every instrument, null included, passes.
		return true;
	}

	@Override
	public final boolean supportsVolumeProfile() {
		return false;
	}

	/**
	 * Builds a new thirty-seven-element array on each call, taking columns from InstrumentColumns,
	 * QuoteColumns and OrderColumns2. It includes both QuoteColumns.UNREALIZED_PNL and
	 * OrderColumns2.UNREALIZED_PNL, which are separate constants. It does not include
	 * QuoteColumns.LAST_PRICE.
	 */
	@Override
	public final ColumnConfig[] getOptionChainColumns() {
		return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, InstrumentColumns.TITLE, InstrumentColumns.DESCRIPTION, InstrumentColumns.TYPE, QuoteColumns.ASK_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.BID_SIZE, QuoteColumns.SPREAD, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.VOLUME, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.PE, QuoteColumns.DIVIDEND_AMOUNT, QuoteColumns.DIVIDEND_YIELD, QuoteColumns.EPS, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.AVG_PRICE, OrderColumns2.TICKET, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT };
	}

	/**
	 * Builds a new seventeen-element array on each call. Symbol comes first, then position,
	 * average price and unrealized PnL, then LAST_PRICE and the quote fields.
	 */
	@Override
	public final ColumnConfig[] getPositionDisplayColumns() {
		return new ColumnConfig[] { InstrumentColumns.SYMBOL, QuoteColumns.POSITION, QuoteColumns.AVG_PRICE, QuoteColumns.UNREALIZED_PNL, QuoteColumns.LAST_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.LOW, QuoteColumns.HIGH, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER };
	}
}
