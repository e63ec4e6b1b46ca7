/*
 * Describes one data service profile: which instrument types and features it reports as supported,
 * and the fixed reference data it supplies. Three list-returning overrides build fresh lists on
 * every call: exchange code and name pairs, a symbol catalogue of forex pairs, indices, ETFs,
 * builder-supplied listings and futures, and ready-made watchlists whose symbols point back into
 * that catalogue. Column overrides choose which instrument, quote and order fields appear in the
 * option chain and position grids. Option call and put columns come from shared OptionColumns
 * arrays.
 */
package app.evveren;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Instrument2;
import com.melsanex.platform.service.Watchlist;

import app.columns.ColumnConfig;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method is final and the class declares no fields, so each override answers from constants
 * or freshly built collections and nothing carries over between calls.
 */
public final class EvveRenService extends BrokerServiceProfile {

    /**
     * Passes the service type twice, once directly and once inside a ConnectionInfo with blank
     * strings, port 0 and a null last argument; the address EvveRenConnection dials comes from its
     * own HOST and PORT settings. Help text is looked up through Messages by key at construction.
     */
    public EvveRenService() {
        super(ServiceType.EVVEREN, new ConnectionInfo(ServiceType.EVVEREN, "", "", 0, null), "Money.Net", "MNE", Messages.getString("HELP_MONEY_NET"), null, 
        		"http://www.money.net/melsanex", false);
    }
	
	/**
	 * Builds a new array on each call, so a caller that edits it does not change what later calls
	 * return.
	 */
	@Override public final InstrumentType[] getSupportedInstrumentTypes() {
		return new InstrumentType[] {InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.OPTION, InstrumentType.FUTURE};
	}

	@Override public final boolean supportsMultipleAccounts() {
		return true;
	}

	/**
	 * Returns exchange entries, each NameValue pairing an exchange code with its display text;
	 * only the first pair's text differs from its code, and then only in letter case. The
	 * signature uses a raw List, so callers must cast elements to NameValue themselves.
	 */
	@Override public final List getOpenOrders() {
		ArrayList<NameValue> rv = new ArrayList<NameValue>();
		rv.add(new NameValue("NASDAQ", "Nasdaq"));
		rv.add(new NameValue("NYSE", "NYSE"));
		rv.add(new NameValue("AMEX", "AMEX"));
		rv.add(new NameValue("CBOT", "CBOT"));
		rv.add(new NameValue("CME", "CME"));
		rv.add(new NameValue("ICEUS", "ICEUS"));
		rv.add(new NameValue("NYMEX", "NYMEX"));
		rv.add(new NameValue("COMEX", "COMEX"));
		rv.add(new NameValue("LME", "LME"));
		rv.add(new NameValue("WCE", "WCE"));
		rv.add(new NameValue("CFE", "CFE"));
		rv.add(new NameValue("NLIF", "NLIF"));
		rv.add(new NameValue("LIFFE", "LIFFE"));
		rv.add(new NameValue("MGEX", "MGEX"));
		return rv;
	}

	/**
	 * Builds the full symbol catalogue anew on each call, in a fixed order: forex pairs, indices,
	 * ETFs, the two builder-supplied listings, then futures. Identifiers carry a prefix by kind,
	 * X: for forex, I: for indices and F: for futures, while ETFs keep a plain ticker.
	 * getPendingOrders refers to these identifiers by string, so renaming one here needs the same
	 * change there.
	 */
	@Override public final List getClosedOrders() {
		List<Instrument2> symbols = new ArrayList<Instrument2>();
		// Pairs against the US dollar get a single-currency title, e.g. X:EURUSD is titled with
		// the euro alone, while crosses such as X:EURCAD spell out both currencies.
		symbols.add(createPricedStock("X:EURUSD", "European Euro", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:EURCAD", "European Euro/Canadian Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:EURGBP", "European Euro/British Pound", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:EURAUD", "European Euro/Australian Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:EURNZD", "European Euro/New Zealand Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:EURCHF", "European Euro/Swiss Franc", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:EURNOK", "European Euro/Norwegian Krone", "NONE", 0.00001, 0.0001));
		// Every pair ending in JPY goes through createScaledStock with 0.001 and 0.01, each a
		// hundred times the 0.00001 and 0.0001 used for the other pairs, plus an extra 100.0
		// argument; a new yen cross added with createPricedStock would break that pattern.
		symbols.add(createScaledStock("X:EURJPY", "European Euro/Japanese Yen", "NONE", 0.001, 0.01, 100.0));
		symbols.add(createPricedStock("X:AUDUSD", "Australian Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:GBPUSD", "British Pound", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:GBPCAD", "British Pound/Canadian Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:GBPNZD", "British Pound/New Zealand Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:GBPAUD", "British Pound/Australian Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:GBPCHF", "British Pound/Swiss Franc", "NONE", 0.00001, 0.0001));
		symbols.add(createScaledStock("X:GBPJPY", "British Pound/Japanese Yen", "NONE", 0.001, 0.01, 100.0));
		symbols.add(createPricedStock("X:USDCAD", "Canadian Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:USDCHF", "Swiss Franc", "NONE", 0.00001, 0.0001));
		symbols.add(createScaledStock("X:USDJPY", "Japanese Yen", "NONE", 0.001, 0.01, 100.0));
		symbols.add(createPricedStock("X:USDNOK", "Norwegian Krone", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:AUDNZD", "Australian Dollar/New Zealand Dollar", "NONE", 0.00001, 0.0001));  
		symbols.add(createPricedStock("X:AUDCAD", "Australian Dollar/Canadian Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createPricedStock("X:AUDCHF", "Australian Dollar/Swiss Franc", "NONE", 0.00001, 0.0001));
		symbols.add(createScaledStock("X:AUDJPY", "Australian Dollar/Japanese Yen", "NONE", 0.001, 0.01, 100.0));  
		symbols.add(createPricedStock("X:NZDUSD", "New Zealand Dollar", "NONE", 0.00001, 0.0001));
		symbols.add(createIndex("I:DJI", "Dow Jones Industrial Average", "USD", "NONE"));
		symbols.add(createIndex("I:DJT", "Dow Jones Transport Average", "USD", "NONE"));
		symbols.add(createIndex("I:DJU", "Dow Jones Utilities Average", "USD", "NONE"));
		symbols.add(createIndex("I:SPX", "S&P 500 Index", "USD", "NONE"));  
		symbols.add(createIndex("I:OEX", "S&P 100 Index", "USD", "NONE"));
		symbols.add(createIndex("I:COMP", "NASDAQ Composite Index", "USD", "NONE"));  
		symbols.add(createIndex("I:NDX", "NASDAQ 100 Index", "USD", "NONE"));
		symbols.add(createIndex("I:NYE", "NYSE Composite Index", "USD", "NONE"));
		symbols.add(createIndex("I:RUT", "Russell 2000 Index", "USD", "NONE"));
		symbols.add(createIndex("I:RUI", "Russell 1000 Index", "USD", "NONE"));
		symbols.add(createIndex("I:SOX", "Philadelphia Semiconductor Index", "USD", "NONE")); 
		symbols.add(createIndex("I:VIX", "Volatility Index", "USD", "NONE"));
		symbols.add(createIndex("I:TICK", "NYSE TICK Index", "USD", "NONE"));
		symbols.add(createIndex("I:TRIN", "NYSE ARMS Index", "USD", "NONE"));
		symbols.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
		symbols.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
		symbols.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
		symbols.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
		symbols.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
		symbols.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE")); 
		
		// Appended between the ETFs and the futures, so the catalogue's size and the positions of
		// the futures depend on what these two builders return.
		symbols.addAll(buildNyseInstruments());
		symbols.addAll(buildNasdaqInstruments());	

		
		// Each future passes its bare root code first and the same code with an F: prefix second,
		// and gives the same value for both numeric arguments; for ES both are 0.25.
		symbols.add(createInstrument("ES", "F:ES", "E-Mini S&P 500", "USD", "CME", InstrumentType.FUTURE, 0.25, 0.25));
	    symbols.add(createInstrument("YM", "F:YM", "Mini Dow Jones Indus", "USD", "CBOT", InstrumentType.FUTURE, 1.0, 1.0));
        symbols.add(createInstrument("NQ", "F:NQ", "E-Mini NASDAQ 100", "USD", "CME", InstrumentType.FUTURE, 0.25, 0.25));
        symbols.add(createInstrument("NG", "F:NG", "Natural Gas Futures", "USD", "NYMEX", InstrumentType.FUTURE, 0.001, 0.001));
        symbols.add(createInstrument("CL", "F:CL", "Light Crude Oil", "USD", "NYMEX", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("QM", "F:QM", "Light Crude Oil E-MINY", "USD", "NYMEX", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("QG", "F:QG", "Natural Gas E-MINY", "USD", "NYMEX", InstrumentType.FUTURE, 0.001, 0.001));
        symbols.add(createInstrument("QU", "F:QU", "E-Mini Gasoline", "USD", "NYMEX", InstrumentType.FUTURE, 0.001, 0.001));
        symbols.add(createInstrument("HO", "F:HO", "Heating Oil", "USD", "NYMEX", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("ZQ", "F:ZQ", "Fed Funds 30 Day", "USD", "CBOT", InstrumentType.FUTURE, 0.001, 0.001));
        // The treasury entries use binary fractions that a double holds exactly: 0.0078125 is
        // 1/128 for ZT and ZF, 0.015625 is 1/64 for ZN and 0.03125 is 1/32 for ZB.
        symbols.add(createInstrument("ZT", "F:ZT", "Treasury Note 2 Yr", "USD", "CBOT", InstrumentType.FUTURE, 0.0078125, 0.0078125));
        symbols.add(createInstrument("ZF", "F:ZF", "Treasury Note 5 Yr", "USD", "CBOT", InstrumentType.FUTURE, 0.0078125, 0.0078125));
        symbols.add(createInstrument("ZN", "F:ZN", "Treasury Note 10 Yr", "USD", "CBOT", InstrumentType.FUTURE, 0.015625, 0.015625));
        symbols.add(createInstrument("ZB", "F:ZB", "US Treasury Bond", "USD", "CBOT", InstrumentType.FUTURE, 0.03125, 0.03125));
        symbols.add(createInstrument("ZI", "F:ZI", "Silver Futures ECBT", "USD", "CBOT", InstrumentType.FUTURE, 0.001, 0.001));     
        // The entries from YC through ZS use 0.125, an eighth, except ZR, which uses 0.5.
        symbols.add(createInstrument("YC", "F:YC", "Mini Corn", "USD", "CBOT", InstrumentType.FUTURE, 0.125, 0.125));
        symbols.add(createInstrument("ZC", "F:ZC", "Corn", "USD", "CBOT", InstrumentType.FUTURE, 0.125, 0.125));
        symbols.add(createInstrument("ZW", "F:ZW", "Wheat Futures ECBT", "USD", "CBOT", InstrumentType.FUTURE, 0.125, 0.125));
        symbols.add(createInstrument("YW", "F:YW", "Wheat Mini Futures", "USD", "CBOT", InstrumentType.FUTURE, 0.125, 0.125));
        symbols.add(createInstrument("ZO", "F:ZO", "Oat Futures ECBT", "USD", "CBOT", InstrumentType.FUTURE, 0.125, 0.125));
        symbols.add(createInstrument("ZR", "F:ZR", "Rough Rice", "USD", "CBOT", InstrumentType.FUTURE, 0.5, 0.5));
        symbols.add(createInstrument("ZS", "F:ZS", "Soybean Futures ECBT", "USD", "CBOT", InstrumentType.FUTURE, 0.125, 0.125));
        symbols.add(createInstrument("YK", "F:YK", "Soybean Mini Futures CBTE", "USD", "CBOT", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("BO", "F:BO", "Soybean Oil Futures", "USD", "CBOT", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("ZL", "F:ZL", "Soybean Oil Futures - ECBT", "USD", "CBOT", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("SM", "F:SM", "Soybean Meal Futures", "USD", "CBOT", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("CT", "F:CT", "Cottom#2 Futures", "USD", "ICE", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("FC", "F:FC", "Feeder Cattle", "USD", "CME", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("GF", "F:GF", "Feeder Cattle - Globex", "USD", "CMG", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("LC", "F:LC", "Live Cattle Futures", "USD", "CME", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("LH", "F:LH", "Lean Hogs Futures", "USD", "CME", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("PB", "F:PB", "Frozen Pork Bellies Futures", "USD", "CME", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("HE", "F:HE", "Lean Hogs Futures - Globex", "USD", "CMG", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("KC", "F:KC", "Coffee Futures", "USD", "ICE", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("SB", "F:SB", "Sugar#11 Futures", "USD", "ICE", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("LB", "F:LB", "Lumber Futures", "USD", "CME", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("HG", "F:HG", "Copper Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("PA", "F:PA", "Palladium Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("PL", "F:PL", "Platinum Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1, 0.1));
        symbols.add(createInstrument("GC", "F:GC", "Gold Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1, 0.1));  
        symbols.add(createInstrument("YG", "F:YG", "Gold Mini Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.1, 0.1)); 
        symbols.add(createInstrument("SI", "F:SI", "Silver Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.001, 0.001)); 
        symbols.add(createInstrument("GE", "F:GE", "Eurodollar Index", "USD", "COMEX", InstrumentType.FUTURE, 0.005, 0.005));
        symbols.add(createInstrument("DX", "F:DX", "US Dollar Index", "USD", "COMEX", InstrumentType.FUTURE, 0.01, 0.01));
        symbols.add(createInstrument("YI", "F:YI", "Silver Mini Futures", "USD", "COMEX", InstrumentType.FUTURE, 0.001, 0.001));

		return symbols;
	}

	/**
	 * Returns watchlists: the builder-supplied top and exchange lists first, then three fixed
	 * ones. Each fixed list is built from a name followed by symbol strings, so adding a symbol
	 * means adding one more argument.
	 */
	@Override public final List getPendingOrders() {
		List<Watchlist> rv = new ArrayList<Watchlist>();
		rv.addAll(buildTopLists());
		rv.addAll(buildExchangeLists());

		// Every identifier in these three lists is one built in getClosedOrders; the Indices list
		// leaves out I:OEX, I:NDX and I:RUI, and the Forex list holds six pairs that each include
		// USD and no crosses.
		rv.add(new Watchlist("Indices", "I:DJI","I:DJT","I:DJU","I:SPX","I:COMP","I:NYE","I:RUT","I:SOX","I:VIX","I:TICK","I:TRIN"));
		rv.add(new Watchlist("Forex", "X:USDCAD","X:EURUSD","X:AUDUSD","X:USDCHF","X:GBPUSD","X:USDJPY"));
		rv.add(new Watchlist("Futures", "F:ES", "F:YM", "F:NQ", "F:CL", "F:ZN", "F:ZB", "F:SI", "F:GC", "F:NG", "F:HG", "F:CT", "F:ZS", "F:FC", "F:ZW", "F:ZC", "F:PL"));
		return rv;
	}

	/**
	 * Market orders and account info are reported unsupported while bracket, forex and option
	 * trading are reported supported; these are constants, so callers get the same answer whether
	 * or not a connection is open.
	 */
	@Override public final boolean supportsMarketOrders() {
		return false;
	}

	@Override public final boolean supportsAccountInfo() {
		return false;
	}

	@Override public final boolean supportsBracketOrders() {
		return true;
	}
	
	@Override public final boolean supportsForexTrading() {
		return true;
	}

	@Override public final boolean supportsOptionTrading() {
		return true;
	}

	/**
	 * Builds a fresh array on each call from three column families: instrument descriptors first,
	 * then quote fields, with the order fields ticket, quantity, unrealized P&L and account last.
	 * QuoteColumns.UNREALIZED_PNL and OrderColumns2.UNREALIZED_PNL are separate constants, and
	 * both are listed.
	 */
	@Override public final ColumnConfig[] getOptionChainColumns() {
	    return new ColumnConfig[] {
	            InstrumentColumns.UNDERLYING,
	            InstrumentColumns.SYMBOL,
	            InstrumentColumns.TITLE,
	            InstrumentColumns.TYPE,
	            InstrumentColumns.EXCHANGE,
	            InstrumentColumns.DESCRIPTION,
	            InstrumentColumns.OPTION_TYPE,
	            InstrumentColumns.STRIKE_PRICE,
	            InstrumentColumns.EXPIRY_DATE,
	            InstrumentColumns.FISCAL_END,
	            QuoteColumns.ASK_PRICE,
	            QuoteColumns.ASK_SIZE,
	            QuoteColumns.BID_PRICE,
	            QuoteColumns.BID_SIZE,
	            QuoteColumns.BID_ASK_SIZE,
	            QuoteColumns.VOLUME,
	            QuoteColumns.LAST_PRICE,
	            QuoteColumns.LAST_SIZE,
	            QuoteColumns.LAST_TIMESTAMP,
	            QuoteColumns.HIGH,
	            QuoteColumns.LOW,
	            QuoteColumns.OPEN,
	            QuoteColumns.CLOSE,
	            QuoteColumns.CHANGE,
	            QuoteColumns.CHANGE_PER,
	            QuoteColumns.INV_CHANGE,
	            QuoteColumns.INV_CHANGE_PER,
	            QuoteColumns.PERCENT_OFF_HIGH,
	            QuoteColumns.PERCENT_OFF_LOW,
	            QuoteColumns.PERCENT_OFF_OPEN,
	            QuoteColumns.DAY_RANGE,
	            QuoteColumns.DAY_RANGE_PERCENT,
	            QuoteColumns.AVG_VOLUME,
	            QuoteColumns.PE,
	            QuoteColumns.PRICE_TO_BOOK_RATIO,
	            QuoteColumns.LOW_52_WEEK,
	            QuoteColumns.HIGH_52_WEEK,
	            QuoteColumns.LOW_52_WEEK_DATE,
	            QuoteColumns.HIGH_52_WEEK_DATE,
	            QuoteColumns.DIVIDEND_AMOUNT,
	            QuoteColumns.OPEN_INTEREST,
	            QuoteColumns.BETA,
	            QuoteColumns.EPS,
	            QuoteColumns.EPS_DATE,
	            QuoteColumns.EPS_DILUTED,
	            QuoteColumns.EPS_DILUTED_DATE,
	            QuoteColumns.LIMIT_UP_PRICE,
	            QuoteColumns.LIMIT_DOWN_PRICE,
	            QuoteColumns.POSITION,
	            QuoteColumns.UNREALIZED_PNL,
	            QuoteColumns.PIPS,
	            QuoteColumns.AVG_PRICE,
	            OrderColumns2.TICKET,
	            OrderColumns2.QUANTITY,
	            OrderColumns2.UNREALIZED_PNL,
	            OrderColumns2.ACCOUNT
	    };
	}

	/**
	 * A shorter grid: symbol and exchange first, then the book laid out as bid size, bid, ask, ask
	 * size so the two sizes sit on the outside, then last trade, change, range, volume and 52-week
	 * extremes.
	 */
	@Override public final ColumnConfig[] getPositionDisplayColumns() {
		return new ColumnConfig[] {
				InstrumentColumns.SYMBOL,
				InstrumentColumns.EXCHANGE,
				QuoteColumns.BID_SIZE,
				QuoteColumns.BID_PRICE,
				QuoteColumns.ASK_PRICE,
				QuoteColumns.ASK_SIZE,
				QuoteColumns.LAST_PRICE,
				QuoteColumns.LAST_SIZE,
				QuoteColumns.CHANGE,
				QuoteColumns.CHANGE_PER,
				QuoteColumns.HIGH,
				QuoteColumns.LOW,
				QuoteColumns.VOLUME,
				QuoteColumns.HIGH_52_WEEK,
				QuoteColumns.LOW_52_WEEK
		};
	}

	@Override public final boolean supportsIntradayBars() {
		return true;
	}
	
	/**
	 * Returns true for every instrument, null included, without reading the argument.
	 */
	@Override public final boolean isRestricted(MWInstrument instrument) {
		return true;

	}
	
	/**
	 * Null counts as quotable; otherwise only INDEX and CASH are refused, so a STOCK, OPTION or
	 * FUTURE instrument gets true and an INDEX gets false, as does any type not named here.
	 */
	@Override public final boolean isQuotable(MWInstrument instrument) {
		if (null == instrument) {//safety check
			return true;
		}
		if (CommonUtils.isOneOf(instrument.getType(),InstrumentType.INDEX, InstrumentType.CASH)) {
			return false;
		}
		return true;
	}

	@Override public final boolean supportsDailyBars() {
		return true;
	}
	
	@Override public final boolean supportsOptionGreeks() {
		return true;
	}

	@Override public final boolean supportsPaperTrading() {
		return false;
	} 
	
	/**
	 * These four getters hand back the OptionColumns arrays themselves rather than copies, unlike
	 * getOptionChainColumns, so a caller that writes into one changes it for every later caller.
	 */
	@Override public final ColumnConfig[] getAllCallColumns() {
		return OptionColumns.EVVETIA_CALL_COLS;
	}

	@Override public final ColumnConfig[] getAllPutColumns() {
		return OptionColumns.EVVETIA_PUT_COLS;
	}

	@Override public final ColumnConfig[] getCallColumns() {
		return OptionColumns.EVVETIA_DEFAULT_CALL_COLS;
	}

	@Override public final ColumnConfig[] getPutColumns() {
		return OptionColumns.EVVETIA_DEFAULT_PUT_COLS;
	}
   
	/**
	 * Reported as demo-only while supportsPaperTrading returns false; both are fixed answers.
	 */
	@Override public final boolean isDemoOnly() {
		return true;
	}

	/**
	 * Split and dividend adjustment are both reported supported, alongside the intraday and daily
	 * bar flags above.
	 */
	@Override public final boolean supportsSplitAdjust() {
		return true;
	}

	@Override public final boolean supportsDividendAdjust() {
		return true;
	}
	
}
