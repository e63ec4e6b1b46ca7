/*
 * Builds the list of MWInstrument beans from the rows of the INSTRUMENT table. loadInstruments
 * runs one query under a lock on an interned string literal and maps each row column by column
 * onto a new instrument. It substitutes defaults for SQL NULLs or blank text and skips custom
 * instruments the current entitlements do not allow. Once the result set is closed and the lock
 * released, loadDefinition is called on each collected instrument, and the list is returned.
 */
package app.db2;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.QueryCommand;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;

import app.db.DbCommand;
import app.db.SqlHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class InstrumentLoader extends DbCommand implements QueryCommand {
  @Override
  protected final Object execute(Connection con) throws SQLException {
    return loadInstruments(con);
  }
  
  private static List loadInstruments(Connection con) throws SQLException {
    MWInstrument inst;
    List instList = new ArrayList();
    int i;
    // String literals are interned, so every block in the JVM synchronized on this same literal
    // shares one lock and instrument loads run one at a time.
    synchronized("$SYNC_INSTRUMENT$") {
      ResultSet rs = SqlHelper.query(con, "SELECT ID, UNDERLYING, SYMBOL, BASE_SYMBOL, OPTION_BASE_SYMBOL, "+
          "SYMBOL_DISPLAY, SYMBOL_DATA, PRODUCT_CODE, SYMBOL_DIR, "+
          "SERVICE_ID,  EXCHANGE_ID, PRIMARY_EXCHANGE_ID, EXPIRY_DATE, TRADING_HOURS_ID,  "+
          "DAILY_LIMIT, THIRTY_MIN_LIMIT, FIVE_MIN_LIMIT, ONE_MIN_LIMIT, "+
          "CURRENCY_ID, INSTRUMENT_TYPE, "+
          "CUSTOM_TITLE, CUSTOM_DESCRIPTION, DESCRIPTION, CUSTOM_DEFINITION, "+
          "MARKET_NAME, MARKET_DEPTH, TRADING_CLASS, MIN_TICK,  "+
          "TICK_OVERRIDE, POINT_SIZE, PRICE_MAGNIFIER, PL_DIVISOR, CONTRACT_SIZE, CONTRACT_VALUE, POINT_VALUE, "+
          "DISPLAY_MULTIPLIER, DISPLAY_MASK,  "+
          "STRIKE_PRICE, OPTION_TYPE, FISCAL_END, MATURITY_DATE, INTEREST_RATE, "+
          "SIC, NAICS, EXTENDED_DATA,  HISTORICAL_SYMBOL, "+
          "HISTORICAL_EXCHANGE,  LOCAL_DATA, INTRADAY_DATA, "+
          "TIMEZONE, USE_DEFAULT_COMMISSION, BASE_COST, UNIT_COST, UNIT_SIZE,  "+
          "SRC_FILE_DAILY, SRC_FILE_DAILY_TS, SRC_FILE_INTRADAY, SRC_FILE_INTRADAY_TS, "+
          "SOURCE, RT_SRC, HIST_SRC, NEWS_SRC, SERVICE_MAP FROM INSTRUMENT");
      while (rs.next()) {
        i = rs.getInt("ID");
        int currencyId = rs.getInt("CURRENCY_ID");
        // getInt returns 0 for SQL NULL; wasNull, checked right after reading the column, tells a
        // missing exchange apart so exch stays null instead of becoming Exchange.get(0).
        int exchId = rs.getInt("EXCHANGE_ID");
        Exchange exch = null;
        if (!rs.wasNull())
          exch = Exchange.get(exchId);
        // Read before the instrument is built so a row can be dropped with continue: without the
        // custom-instrument entitlement, any row with a non-empty CUSTOM_DEFINITION never reaches
        // the list.
        String customDefinition = rs.getString("CUSTOM_DEFINITION");
        // ignore custom instruments we aren't entitled to
        if (!com.melsanex.platform.common.Entitlements.hasCustomInstrument() && !com.melsanex.common.CommonUtils.isEmpty(customDefinition)) 
          continue;
        
        String instType = rs.getString("INSTRUMENT_TYPE");
        // Enum valueOf throws IllegalArgumentException when INSTRUMENT_TYPE is not an exact
        // constant name, and that exception ends the whole load.
        inst = new MWInstrument(rs.getString("SYMBOL"), Enums.InstrumentType.valueOf(instType), exch, Currency.get(currencyId));
        inst.setId(i);
        inst.setServiceId(rs.getString("SERVICE_ID"));
        inst.setBaseSymbol(rs.getString("BASE_SYMBOL"));
        inst.setOptionBaseSymbol(rs.getString("OPTION_BASE_SYMBOL"));
        inst.setSymbolDisplay(rs.getString("SYMBOL_DISPLAY"));
        inst.setSymbolData(rs.getString("SYMBOL_DATA"));
        inst.setProductCode(rs.getString("PRODUCT_CODE"));
        inst.setSymbolDir(rs.getString("SYMBOL_DIR"));
        inst.setExpiryDate(rs.getDate("EXPIRY_DATE"));
        inst.setDailyLimit(rs.getDate("DAILY_LIMIT"));
        inst.setThirtyMinLimit(rs.getDate("THIRTY_MIN_LIMIT"));
        inst.setFiveMinLimit(rs.getDate("FIVE_MIN_LIMIT"));
        inst.setOneMinLimit(rs.getDate("ONE_MIN_LIMIT"));

        
        // As with EXCHANGE_ID, a NULL primary exchange leaves setPrimaryExchange uncalled.
        int exchange = rs.getInt("PRIMARY_EXCHANGE_ID");
        if (!rs.wasNull())
          inst.setPrimaryExchange(Exchange.get(exchange));
        inst.setSourceDescription(rs.getString("DESCRIPTION"));
        inst.setTitle(rs.getString("CUSTOM_TITLE"));
        inst.setDescription(rs.getString("CUSTOM_DESCRIPTION"));
        inst.setCustomDefinition(customDefinition);
        
        String s;
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("UNDERLYING")))
          inst.setUnderlying(s);
        inst.setMarketName(rs.getString("MARKET_NAME"));
        inst.setTradingHoursID(rs.getString("TRADING_HOURS_ID"));
        // MARKET_DEPTH text must be an exact Enums.MarketDepth constant name; blank text sets null
        // explicitly.
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("MARKET_DEPTH")))
          inst.setMarketDepth(Enums.MarketDepth.valueOf(s));
        else
          inst.setMarketDepth(null); // null is ok
        inst.setTradingClass(rs.getString("TRADING_CLASS"));
        inst.setMinTick(rs.getDouble("MIN_TICK"));
        // A TICK_OVERRIDE equal to Y by CommonUtils.isEqual turns the override on; every other
        // outcome sets false.
        if (com.melsanex.common.CommonUtils.isEqual(rs.getString("TICK_OVERRIDE"), "Y"))
          inst.setTickOverride(true);
        else
          inst.setTickOverride(false);
        
        // A NULL POINT_SIZE is stored as -1.0, so it stays distinct from a real 0.0, which
        // getDouble would otherwise return.
        double doub = rs.getDouble("POINT_SIZE");
        if (!rs.wasNull())
          inst.setPointSize(doub);
        else
          inst.setPointSize(-1.0);
        // Nullable numbers are read first, then overwritten with null when wasNull reports SQL
        // NULL, so STRIKE_PRICE, INTEREST_RATE, SIC and NAICS end up null instead of 0.
        inst.setStrikePrice(rs.getDouble("STRIKE_PRICE"));
        if (rs.wasNull())
          inst.setStrikePrice(null); // null is ok
        // OPTION_TYPE and FISCAL_END text goes through CommonUtils.toEnumName before the valueOf
        // lookup; blank text leaves the field unset.
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("OPTION_TYPE")))
          inst.setOptionType(Enums.OptionType.valueOf(com.melsanex.common.CommonUtils.toEnumName(s)));
        
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("FISCAL_END")))
          inst.setFiscalEnd(com.melsanex.common.Enums.Month.valueOf(com.melsanex.common.CommonUtils.toEnumName(s)));
        
        inst.setMaturityDate(rs.getDate("MATURITY_DATE"));
        
        inst.setInterestRate(rs.getDouble("INTEREST_RATE"));
        if (rs.wasNull())
          inst.setInterestRate(null); // null is ok
        
        inst.setSIC(rs.getInt("SIC"));
        if (rs.wasNull())
          inst.setSIC(null); // null is ok
      
        inst.setNAICS(rs.getInt("NAICS"));
        if (rs.wasNull())
          inst.setNAICS(null); // null is ok
        
        // PL_DIVISOR, PRICE_MAGNIFIER and DISPLAY_MULTIPLIER become 1.0 when NULL instead of the
        // 0.0 that getDouble returns.
        inst.setPLDivisor(rs.getDouble("PL_DIVISOR"));
        if (rs.wasNull())
          inst.setPLDivisor(1.0);
        
        inst.setPriceMagnifier(rs.getDouble("PRICE_MAGNIFIER"));
        if (rs.wasNull())
          inst.setPriceMagnifier(1.0);
        
        inst.setDisplayMultiplier(rs.getDouble("DISPLAY_MULTIPLIER"));
        if (rs.wasNull())
          inst.setDisplayMultiplier(1.0);
        
        inst.setContractSize(rs.getInt("CONTRACT_SIZE"));
        if (rs.wasNull())
          inst.setContractSize(0);
        
        // CONTRACT_VALUE, POINT_VALUE, BASE_COST and UNIT_COST have no NULL check, so a NULL
        // column is stored as 0.0.
        inst.setContractValue(rs.getDouble("CONTRACT_VALUE"));
        inst.setPointValue(rs.getDouble("POINT_VALUE"));
        
        inst.setDisplayMask(rs.getString("DISPLAY_MASK"));
        
        // Boolean flags are stored as text; EXTENDED_DATA, LOCAL_DATA and INTRADAY_DATA change the
        // instrument only when non-empty, and otherwise their setters are not called.
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("EXTENDED_DATA"))) {
          inst.setSupportsExtendedData(com.melsanex.common.CommonUtils.toBoolean(s));
        }
        
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("HISTORICAL_SYMBOL")))
          inst.setHistoricalSymbol(s);
        
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("HISTORICAL_EXCHANGE")))
          inst.setHistoricalExchange(s);
        
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("LOCAL_DATA"))) 
          inst.setLocalDataOnly(com.melsanex.common.CommonUtils.toBoolean(s));
        
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("INTRADAY_DATA"))) 
          inst.setIntradayData(com.melsanex.common.CommonUtils.toBoolean(s));

        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown TIMEZONE
        // value yields GMT rather than an error.
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("TIMEZONE"))) 
          inst.setTimeZone(TimeZone.getTimeZone(s));

        if (com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("USE_DEFAULT_COMMISSION"))) 
          inst.setUseDefaultCommission(true); // if blank, default to true
        else
          inst.setUseDefaultCommission(com.melsanex.common.CommonUtils.toBoolean(s));

        inst.setBaseCost(rs.getDouble("BASE_COST"));

        inst.setUnitCost(rs.getDouble("UNIT_COST"));

        // UNIT_SIZE becomes 1 when NULL, while a stored 0 is kept as 0.
        inst.setUnitSize(rs.getInt("UNIT_SIZE"));
        if (rs.wasNull())
          inst.setUnitSize(1);
        
        inst.setSrcFileDaily(rs.getString("SRC_FILE_DAILY"));
        inst.setSrcFileDailyTS(rs.getLong("SRC_FILE_DAILY_TS"));
        inst.setSrcFileIntraday(rs.getString("SRC_FILE_INTRADAY"));
        inst.setSrcFileIntradayTS(rs.getLong("SRC_FILE_INTRADAY_TS"));
        
        // Each non-empty source column is parsed into its own ConnectionID; an empty column leaves
        // that source unset.
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("SOURCE")))
          inst.setSource(new ConnectionID(s)); 
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("RT_SRC")))
          inst.setRealTimeSource(new ConnectionID(s)); 
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("HIST_SRC")))
          inst.setHistoricalSource(new ConnectionID(s)); 
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("NEWS_SRC")))
          inst.setNewsSource(new ConnectionID(s)); 
        if (!com.melsanex.common.CommonUtils.isEmpty(s = rs.getString("SERVICE_MAP")))
          inst.setServiceMapFromXML(s);
        
        instList.add(inst);
      }
      rs.close();
    }
    // Definitions load only after the lock is released and the result set closed, in the order the
    // rows were read; an exception here propagates and no list is returned.
    for(MWInstrument instrument: (List<MWInstrument>)instList)
      instrument.loadDefinition();
    return instList;
  }
}
