/*
 * Loads instrument definitions from INSTRUMENT into MWInstrument objects and keeps one shared
 * instance per ID in a static cache. An ID parameter whose instrument is already cached is
 * answered from the cache as a one-element list. Otherwise one of three queries runs, and each row
 * is mapped onto a new instrument with defaults for null columns. Any cached instance for the same
 * ID then replaces the new one, new ones are cached, and loadDefinition runs on each instrument
 * returned.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Month;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.MarketDepth;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class LoadInstrumentsCmd extends DbCommand implements ParamKeys
{
	/**
	 * Static, so all command instances share it. Single get and put calls are synchronized by the
	 * wrapper, and the check-then-put further down also locks the map itself.
	 */
	static Map instrumentCache = Collections.synchronizedMap(new HashMap());
	
	@Override
	protected final Object execute(Connection con) throws SQLException 
	{
		// A cache hit returns at once, even if SYMBOL or EXCHANGE were also given, and skips
		// loadDefinition. A miss falls through to the queries.
		if(hasParameter(ID)) 
		{
			MWInstrument i = (MWInstrument)instrumentCache.get(getIntParameter(ID));
			if(i != null) 
			{
				List l = new ArrayList();
				l.add(i);
				return l;
			}
		}
		
		String symbol = getStringParameter(SYMBOL);
		Exchange ex = null;
		String exchange = getStringParameter(EXCHANGE);
		// An empty or absent EXCHANGE leaves ex null, which selects the symbol-only query.
		if(!CommonUtils.isEmpty(exchange)) ex = Exchange.get(exchange);
		
		List l = new ArrayList();
		// String literals are interned, so every thread in the JVM that reaches this block locks
		// the same object, and instrument queries run one at a time.
		synchronized("$SYNC_INSTRUMENT$")
		{
			ResultSet rs;
			// Example: SYMBOL set with EXCHANGE set runs the first query, SYMBOL set with EXCHANGE
			// empty runs the second and may match rows on several exchanges, and an empty SYMBOL
			// runs the third by the ID parameter.
			if(!CommonUtils.isEmpty(symbol) && ex != null) 
				rs = SqlHelper.query(con, 
					"SELECT ID, UNDERLYING, SYMBOL, BASE_SYMBOL, OPTION_BASE_SYMBOL, SYMBOL_DISPLAY, SYMBOL_DATA, PRODUCT_CODE, SYMBOL_DIR, SERVICE_ID, EXCHANGE_ID, PRIMARY_EXCHANGE_ID, EXPIRY_DATE, DAILY_LIMIT, THIRTY_MIN_LIMIT, FIVE_MIN_LIMIT, ONE_MIN_LIMIT, CURRENCY_ID, INSTRUMENT_TYPE, CUSTOM_TITLE, CUSTOM_DESCRIPTION, DESCRIPTION, CUSTOM_DEFINITION, MARKET_NAME, MARKET_DEPTH, TRADING_HOURS_ID, " +
					" TRADING_CLASS, MIN_TICK, CONTRACT_SIZE, CONTRACT_VALUE, POINT_VALUE, " +
					" TICK_OVERRIDE, POINT_SIZE, PRICE_MAGNIFIER, PL_DIVISOR, DISPLAY_MULTIPLIER, DISPLAY_MASK, " +
					" STRIKE_PRICE, OPTION_TYPE, FISCAL_END, MATURITY_DATE, INTEREST_RATE, SIC, NAICS, EXTENDED_DATA, LOCAL_DATA, " +
					" HISTORICAL_SYMBOL, HISTORICAL_EXCHANGE, " +
					" INTRADAY_DATA, TIMEZONE, USE_DEFAULT_COMMISSION, BASE_COST, UNIT_COST, UNIT_SIZE, " + 
					" SRC_FILE_DAILY, SRC_FILE_DAILY_TS, SRC_FILE_INTRADAY, SRC_FILE_INTRADAY_TS, " +
					"SOURCE, RT_SRC, HIST_SRC, NEWS_SRC, SERVICE_MAP" +
					" FROM \"INSTRUMENT\" WHERE SYMBOL = ? AND EXCHANGE_ID = ?", symbol, ex.getID()
				);
			else if(!CommonUtils.isEmpty(symbol))
				rs = SqlHelper.query(con, 
					"SELECT ID, UNDERLYING, SYMBOL, BASE_SYMBOL, OPTION_BASE_SYMBOL, SYMBOL_DISPLAY, SYMBOL_DATA, PRODUCT_CODE, SYMBOL_DIR, SERVICE_ID, EXCHANGE_ID, PRIMARY_EXCHANGE_ID, EXPIRY_DATE, DAILY_LIMIT, THIRTY_MIN_LIMIT, FIVE_MIN_LIMIT, ONE_MIN_LIMIT, CURRENCY_ID, INSTRUMENT_TYPE, CUSTOM_TITLE, CUSTOM_DESCRIPTION, DESCRIPTION, CUSTOM_DEFINITION, MARKET_NAME, MARKET_DEPTH, TRADING_HOURS_ID, " +
					" TRADING_CLASS, MIN_TICK, CONTRACT_SIZE, CONTRACT_VALUE, POINT_VALUE, " +
					" TICK_OVERRIDE, POINT_SIZE, PRICE_MAGNIFIER, PL_DIVISOR, DISPLAY_MULTIPLIER, DISPLAY_MASK, " +
					" STRIKE_PRICE, OPTION_TYPE, FISCAL_END, MATURITY_DATE, INTEREST_RATE, SIC, NAICS, EXTENDED_DATA, " +
					" HISTORICAL_SYMBOL, HISTORICAL_EXCHANGE, LOCAL_DATA, " +
					" INTRADAY_DATA, TIMEZONE, USE_DEFAULT_COMMISSION, BASE_COST, UNIT_COST, UNIT_SIZE, " + 
					" SRC_FILE_DAILY, SRC_FILE_DAILY_TS, SRC_FILE_INTRADAY, SRC_FILE_INTRADAY_TS, " +
					"SOURCE, RT_SRC, HIST_SRC, NEWS_SRC, SERVICE_MAP" +
					" FROM \"INSTRUMENT\" WHERE SYMBOL = ?", symbol
				);
			else
				rs = SqlHelper.query(con, 
					"SELECT ID, UNDERLYING, SYMBOL, BASE_SYMBOL, OPTION_BASE_SYMBOL, SYMBOL_DISPLAY, SYMBOL_DATA, PRODUCT_CODE, SYMBOL_DIR, SERVICE_ID, EXCHANGE_ID, PRIMARY_EXCHANGE_ID, EXPIRY_DATE, " +
					" DAILY_LIMIT, THIRTY_MIN_LIMIT, FIVE_MIN_LIMIT, ONE_MIN_LIMIT, CURRENCY_ID, INSTRUMENT_TYPE, CUSTOM_TITLE, CUSTOM_DESCRIPTION, DESCRIPTION, CUSTOM_DEFINITION, MARKET_NAME, MARKET_DEPTH, TRADING_HOURS_ID, " +
					" TRADING_CLASS, MIN_TICK, TICK_OVERRIDE, POINT_SIZE, PRICE_MAGNIFIER, CONTRACT_SIZE, CONTRACT_VALUE, POINT_VALUE, " +
					" PL_DIVISOR, DISPLAY_MULTIPLIER, DISPLAY_MASK, STRIKE_PRICE, OPTION_TYPE, FISCAL_END, MATURITY_DATE, INTEREST_RATE, SIC, NAICS, EXTENDED_DATA, " +
					"HISTORICAL_SYMBOL, HISTORICAL_EXCHANGE, LOCAL_DATA, " +
					" INTRADAY_DATA, TIMEZONE, USE_DEFAULT_COMMISSION, BASE_COST, UNIT_COST, UNIT_SIZE, " + 
					" SRC_FILE_DAILY, SRC_FILE_DAILY_TS, SRC_FILE_INTRADAY, SRC_FILE_INTRADAY_TS, " +
					"SOURCE, RT_SRC, HIST_SRC, NEWS_SRC, SERVICE_MAP" +
					" FROM \"INSTRUMENT\" WHERE ID = ?", getIntParameter(ID)
				);
			
			while(rs.next())
			{
				int id = rs.getInt("ID");
				int currencyId = rs.getInt("CURRENCY_ID");
				int exchangeId = rs.getInt("EXCHANGE_ID");
				Exchange exchange2 = null;
				// wasNull refers to EXCHANGE_ID, the column just read. Because getInt returns 0
				// for NULL, this check is what keeps a NULL exchange as null instead of looking up
				// ID 0.
				if(!rs.wasNull()) exchange2 = Exchange.get(exchangeId);
				String bsData = rs.getString("CUSTOM_DEFINITION");
				// When Entitlements.hasCustomInstrument() is false, rows with a non-empty
				// CUSTOM_DEFINITION are skipped completely, so they are neither returned nor
				// cached.
				if(!Entitlements.hasCustomInstrument() && !CommonUtils.isEmpty(bsData)) continue;  // skip this record
				// valueOf throws on text that names no InstrumentType constant. Nothing in this
				// loop catches it, so the whole call fails rather than skipping the row.
				InstrumentType t = InstrumentType.valueOf(rs.getString("INSTRUMENT_TYPE"));
				MWInstrument i = new MWInstrument(rs.getString("SYMBOL"), t, exchange2, Currency.get(currencyId));
				i.setId(id);
				i.setServiceId(rs.getString("SERVICE_ID"));
				i.setBaseSymbol(rs.getString("BASE_SYMBOL"));
				i.setOptionBaseSymbol(rs.getString("OPTION_BASE_SYMBOL"));
				i.setSymbolDisplay(rs.getString("SYMBOL_DISPLAY"));
				i.setSymbolData(rs.getString("SYMBOL_DATA"));
				i.setProductCode(rs.getString("PRODUCT_CODE"));
				i.setSymbolDir(rs.getString("SYMBOL_DIR"));
				i.setExpiryDate(rs.getDate("EXPIRY_DATE"));
				i.setDailyLimit(rs.getDate("DAILY_LIMIT"));
				i.setThirtyMinLimit(rs.getDate("THIRTY_MIN_LIMIT"));
				i.setFiveMinLimit(rs.getDate("FIVE_MIN_LIMIT"));
				i.setOneMinLimit(rs.getDate("ONE_MIN_LIMIT"));
				// This column has no wasNull check, so a NULL value reaches Exchange.get as 0.
				i.setPrimaryExchange(Exchange.get(rs.getInt("PRIMARY_EXCHANGE_ID")));
				i.setSourceDescription(rs.getString("DESCRIPTION"));
				
				i.setCustomDefinition(rs.getString("CUSTOM_DEFINITION"));
				i.setTitle(rs.getString("CUSTOM_TITLE"));
				i.setDescription(rs.getString("CUSTOM_DESCRIPTION"));
				String sv;
				if(!CommonUtils.isEmpty(sv = rs.getString("UNDERLYING"))) i.setUnderlying(sv);
				i.setMarketName(rs.getString("MARKET_NAME"));
				i.setTradingHoursID(rs.getString("TRADING_HOURS_ID"));
				// The text must exactly name a MarketDepth constant, and an empty or null value
				// explicitly sets the depth to null.
				if(!CommonUtils.isEmpty(sv = rs.getString("MARKET_DEPTH")))
					i.setMarketDepth(MarketDepth.valueOf(sv));
				else i.setMarketDepth(null);
				i.setTradingClass(rs.getString("TRADING_CLASS"));
				i.setMinTick(rs.getDouble("MIN_TICK"));
				// Only the exact text "Y" turns the override on, and anything else, including
				// null, turns it off.
				if(CommonUtils.equals(rs.getString("TICK_OVERRIDE"), "Y")) i.setTickOverride(true);
				else i.setTickOverride(false);
				// Each wasNull must directly follow the read it tests, so keep these pairs
				// together. For NULL columns: POINT_SIZE becomes -1.0; STRIKE_PRICE,
				// INTEREST_RATE, SIC and NAICS become null; PL_DIVISOR, PRICE_MAGNIFIER and
				// DISPLAY_MULTIPLIER become 1.0; UNIT_SIZE becomes 1.
				i.setPointSize(rs.getDouble("POINT_SIZE"));
				if(rs.wasNull()) i.setPointSize(-1.0);
				i.setStrikePrice(rs.getDouble("STRIKE_PRICE"));
				if(rs.wasNull()) i.setStrikePrice(null);
				// The text goes through CommonUtils.normalizeName before valueOf, and a result
				// that names no constant throws out of the loop.
				if(!CommonUtils.isEmpty(sv = rs.getString("OPTION_TYPE")))
					i.setOptionType(OptionType.valueOf(CommonUtils.normalizeName(sv)));
				if(!CommonUtils.isEmpty(sv = rs.getString("FISCAL_END")))
					i.setFiscalEnd(Month.valueOf(CommonUtils.normalizeName(sv)));
				i.setMaturityDate(rs.getDate("MATURITY_DATE"));
				i.setInterestRate(rs.getDouble("INTEREST_RATE"));
				if(rs.wasNull()) i.setInterestRate(null);
				i.setSIC(rs.getInt("SIC"));
				if(rs.wasNull()) i.setSIC(null);
				i.setNAICS(rs.getInt("NAICS"));
				if(rs.wasNull()) i.setNAICS(null);
				i.setPLDivisor(rs.getDouble("PL_DIVISOR"));
				if(rs.wasNull()) i.setPLDivisor(1.0);
				i.setPriceMagnifier(rs.getDouble("PRICE_MAGNIFIER"));
				if(rs.wasNull()) i.setPriceMagnifier(1.0);
				i.setDisplayMultiplier(rs.getDouble("DISPLAY_MULTIPLIER"));
				if(rs.wasNull()) i.setDisplayMultiplier(1.0);
				i.setContractSize(rs.getInt("CONTRACT_SIZE"));
				if(rs.wasNull()) i.setContractSize(0);
				// These numeric columns, together with BASE_COST, UNIT_COST and the two
				// source-file timestamps, have no wasNull check, so by JDBC rules a NULL arrives
				// as 0.
				i.setContractValue(rs.getDouble("CONTRACT_VALUE"));
				i.setPointValue(rs.getDouble("POINT_VALUE"));
				i.setDisplayMask(rs.getString("DISPLAY_MASK"));
				String s;
				// These text flags are applied only when non-empty; otherwise the instrument keeps
				// whatever value it already had.
				if(!CommonUtils.isEmpty(s = rs.getString("EXTENDED_DATA")))
					i.setSupportsExtendedData(CommonUtils.parseBoolean(s));
				if(!CommonUtils.isEmpty(s = rs.getString("HISTORICAL_SYMBOL")))
					i.setHistoricalSymbol(s);
				if(!CommonUtils.isEmpty(s = rs.getString("HISTORICAL_EXCHANGE")))
					i.setHistoricalExchange(s);
				if(!CommonUtils.isEmpty(s = rs.getString("LOCAL_DATA")))
					i.setLocalDataOnly(CommonUtils.parseBoolean(s));
				if(!CommonUtils.isEmpty(s = rs.getString("INTRADAY_DATA")))
					i.setIntradayData(CommonUtils.parseBoolean(s));
				// TimeZone.getTimeZone returns GMT for an ID it does not recognise instead of
				// failing.
				if(!CommonUtils.isEmpty(s = rs.getString("TIMEZONE")))
					i.setTimeZone(TimeZone.getTimeZone(s));
				// An empty or null value means true here, unlike the other flags, which are simply
				// left unset.
				if(CommonUtils.isEmpty(s = rs.getString("USE_DEFAULT_COMMISSION")))
					i.setUseDefaultCommission(true);
				else 
					i.setUseDefaultCommission(CommonUtils.parseBoolean(s));
				i.setBaseCost(rs.getDouble("BASE_COST"));
				i.setUnitCost(rs.getDouble("UNIT_COST"));
				i.setUnitSize(rs.getInt("UNIT_SIZE"));
				if(rs.wasNull()) i.setUnitSize(1);
				i.setSrcFileDaily(rs.getString("SRC_FILE_DAILY"));
				i.setSrcFileDailyTS(rs.getLong("SRC_FILE_DAILY_TS"));
				i.setSrcFileIntraday(rs.getString("SRC_FILE_INTRADAY"));
				i.setSrcFileIntradayTS(rs.getLong("SRC_FILE_INTRADAY_TS"));
				// Each non-empty source column is wrapped in its own ConnectionID, and an empty
				// column leaves that source unset.
				if(!CommonUtils.isEmpty(s = rs.getString("SOURCE")))
					i.setSource(new ConnectionID(s));
				if(!CommonUtils.isEmpty(s = rs.getString("RT_SRC")))
					i.setRealTimeSource(new ConnectionID(s));
				if(!CommonUtils.isEmpty(s = rs.getString("HIST_SRC")))
					i.setHistoricalSource(new ConnectionID(s));
				if(!CommonUtils.isEmpty(s = rs.getString("NEWS_SRC")))
					i.setNewsSource(new ConnectionID(s));
				if(!CommonUtils.isEmpty(s = rs.getString("SERVICE_MAP")))
					i.setServiceMapFromXML(s);
					
				l.add(i);
			}
			rs.close();
		}
		
		// Both no matching rows and every row skipped give null rather than an empty list.
		if(CommonUtils.isEmpty(l)) return null;
		
		// Replace freshly loaded instruments with already cached instances
		synchronized(instrumentCache) {
			for(MWInstrument inst : new ArrayList<MWInstrument>(l)) {
				MWInstrument cached = (MWInstrument)instrumentCache.get(inst.getId());
				if(cached != null) {
					// The cached instance is appended at the end. Example: if rows A(id 1) and
					// B(id 2) load and id 1 is already cached, the list becomes B, then cached A.
					l.remove(inst);
					l.add(cached);
				}
				else instrumentCache.put(inst.getId(), inst);
			}
		}
		
		// This runs outside both locks and also on instances taken from the cache, so a cached
		// instrument reaches loadDefinition again each time this path returns it.
		for(MWInstrument inst : (List<MWInstrument>)l)
			inst.loadDefinition();
		
		return l;
	}
}
