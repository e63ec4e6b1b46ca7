/*
 * Inserts one `MWInstrument`, taken from the INSTRUMENT parameter, into the INSTRUMENT table
 * unless a matching row already exists, and returns the row ID in either case. `saveInstrument`
 * prepares the 62-column INSERT first, then takes the "$SYNC_INSTRUMENT$" lock shared with
 * `CreateInstrumentsCmd` and looks for an existing row. On a match it stores that ID in the bean
 * and returns without inserting. On no match it binds every column, executes the insert, reads the
 * generated identity, stores it in the bean and adds the bean to
 * `LoadInstrumentsCmd.instrumentCache`. Nothing here commits.
 */
package app.db2;

import app.db.DbCommand;
import app.db.SqlHelper;
import base.DataField;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SaveInstrumentCmd extends DbCommand implements ParamKeys 
{
  private static String[] dependencies = toNames(INSTRUMENT);
  
  public SaveInstrumentCmd()
  {
  }
  
  private Integer saveInstrument(Connection conn) throws SQLException
  {
    MWInstrument stock = (MWInstrument)getParameter(INSTRUMENT);
    PreparedStatement ps = null;
    // The INSERT is prepared before the lookup, so it is created even when a match makes it
    // unnecessary; the finally block closes it on every path.
    synchronized(conn) {
      ps = conn.prepareStatement("INSERT INTO INSTRUMENT (UNDERLYING, SYMBOL, BASE_SYMBOL, OPTION_BASE_SYMBOL, SYMBOL_DISPLAY, " + 
          "SYMBOL_DATA, PRODUCT_CODE, SERVICE_ID, SYMBOL_DIR, EXPIRY_DATE, DAILY_LIMIT, TWO_HOUR_LIMIT, THIRTY_MIN_LIMIT, FIVE_MIN_LIMIT, ONE_MIN_LIMIT, " + 
          "CUSTOM_DESCRIPTION, DESCRIPTION, CUSTOM_DEFINITION, CURRENCY_ID, EXCHANGE_ID, INSTRUMENT_TYPE," +
          "PRIMARY_EXCHANGE_ID, MARKET_NAME, TRADING_HOURS_ID, MARKET_DEPTH, TRADING_CLASS, PRICE_MAGNIFIER, PL_DIVISOR, CONTRACT_SIZE, " +
          "CONTRACT_VALUE, POINT_VALUE, DISPLAY_MULTIPLIER, DISPLAY_MASK, MIN_TICK, TICK_OVERRIDE, POINT_SIZE, STRIKE_PRICE, OPTION_TYPE, FISCAL_END, " +
          "MATURITY_DATE, INTEREST_RATE, SIC, NAICS, EXTENDED_DATA, HISTORICAL_SYMBOL, HISTORICAL_EXCHANGE, " +
          "LOCAL_DATA, INTRADAY_DATA, TIMEZONE, USE_DEFAULT_COMMISSION, BASE_COST, UNIT_COST, " +
          "UNIT_SIZE, SRC_FILE_DAILY, SRC_FILE_DAILY_TS, SRC_FILE_INTRADAY, SRC_FILE_INTRADAY_TS, SOURCE, RT_SRC, HIST_SRC, NEWS_SRC, SERVICE_MAP) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }
    try {
      // Holding the lock across both the lookup and the insert keeps two saves of the same symbol
      // from each finding no row and both inserting.
      synchronized("$SYNC_INSTRUMENT$") {
        Integer id = null;
        try {
          // The lookup key depends on the exchange symbol. For example, symbol "ABC" with a type
          // and an empty exchange symbol matches on SYMBOL and INSTRUMENT_TYPE. With an exchange
          // symbol present, the match is on SYMBOL and EXCHANGE_ID instead. The test looks at the
          // exchange symbol, but the query compares the exchange ID.
          if(CommonUtils.isEmpty(stock.getExchangeSymbol()) == true) {
            if(stock.getType() != null) // only check using type, if provided
              id = SqlHelper.queryInteger(conn, "SELECT ID FROM INSTRUMENT WHERE SYMBOL = ? AND INSTRUMENT_TYPE = ? ", stock.getSymbol(), stock.getType().name());
            else
              id = SqlHelper.queryInteger(conn, "SELECT ID FROM INSTRUMENT WHERE SYMBOL = ? ", stock.getSymbol());
          } else {
            if(stock.getType() != null) // only check using type, if provided
              id = SqlHelper.queryInteger(conn, "SELECT ID FROM INSTRUMENT WHERE SYMBOL = ? AND EXCHANGE_ID = ? AND " + 
                  "INSTRUMENT_TYPE = ? ", stock.getSymbol(), stock.getExchangeID(), stock.getType().name());
            else
              id = SqlHelper.queryInteger(conn, "SELECT ID FROM INSTRUMENT WHERE SYMBOL = ? AND EXCHANGE_ID = ? ", stock.getSymbol(), stock.getExchangeID());
          }
        } catch(Exception e) {
          // A failed lookup aborts the save, so no new row is inserted.
          e.printStackTrace();
          throw e;
        }
        // A non-null result means a matching row exists. Its ID is returned as is, and no stored
        // column is changed.
        if(id != null) {
          stock.setId(id);
          return id;
        }
        
        // For optional text columns, `CommonUtils.isEmpty` maps both null and empty strings to SQL
        // NULL, so "" is never stored for them.
        ps.setString(1, stock.getUnderlying());
        ps.setString(2, stock.getSymbol());
        if(CommonUtils.isEmpty(stock.getBaseSymbol()) == true)
          ps.setNull(3, Types.VARCHAR);
        else
          ps.setString(3, stock.getBaseSymbol());
        if(CommonUtils.isEmpty(stock.getOptionBaseSymbol()) == true)
          ps.setNull(4, Types.VARCHAR);
        else
          ps.setString(4, stock.getOptionBaseSymbol());
        // SYMBOL_DISPLAY decides emptiness through the bean's own check rather than
        // `CommonUtils.isEmpty`.
        if(stock.isSymbolDisplayEmpty() == true)
          ps.setNull(5, Types.VARCHAR);
        else
          ps.setString(5, stock.getSymbolDisplay());
        if(CommonUtils.isEmpty(stock.getSymbolData()) == true)
          ps.setNull(6, Types.VARCHAR);
        else
          ps.setString(6, stock.getSymbolData());
        if(CommonUtils.isEmpty(stock.getProductCode()) == true)
          ps.setNull(7, Types.VARCHAR);
        else
          ps.setString(7, stock.getProductCode());
        if(CommonUtils.isEmpty(stock.getServiceId()) == true)
          ps.setNull(8, Types.VARCHAR);
        else
          ps.setString(8, stock.getServiceId());
        if(CommonUtils.isEmpty(stock.getSymbolDir()) == true)
          ps.setNull(9, Types.VARCHAR);
        else
          ps.setString(9, stock.getSymbolDir());
        // Date columns 10 to 15 bind NULL for a missing date and otherwise a `java.sql.Date` built
        // from the date's milliseconds.
        if(stock.getExpiryDate() == null)
          ps.setNull(10, Types.DATE);
        else
          ps.setDate(10, new java.sql.Date(stock.getExpiryDate().getTime()));
        if(stock.getDailyLimit() == null)
          ps.setNull(11, Types.DATE);
        else
          ps.setDate(11, new java.sql.Date(stock.getDailyLimit().getTime()));
        if(stock.getTwoHourLimit() == null)
          ps.setNull(12, Types.DATE);
        else
          ps.setDate(12, new java.sql.Date(stock.getTwoHourLimit().getTime()));
        if(stock.getThirtyMinLimit() == null)
          ps.setNull(13, Types.DATE);
        else
          ps.setDate(13, new java.sql.Date(stock.getThirtyMinLimit().getTime()));
        if(stock.getFiveMinLimit() == null)
          ps.setNull(14, Types.DATE);
        else
          ps.setDate(14, new java.sql.Date(stock.getFiveMinLimit().getTime()));
        if(stock.getOneMinLimit() == null)
          ps.setNull(15, Types.DATE);
        else
          ps.setDate(15, new java.sql.Date(stock.getOneMinLimit().getTime()));
        
        // CUSTOM_DESCRIPTION takes the description and DESCRIPTION takes the source description.
        // Both are written as they are, so null becomes NULL.
        ps.setString(16, stock.getDescription());
        ps.setString(17, stock.getSourceDescription());
        if(CommonUtils.isEmpty(stock.getCustomDefinition()) == true)
          ps.setNull(18, Types.VARCHAR);
        else
          ps.setString(18, stock.getCustomDefinition());
        // The ID columns use `setObject` with `Types.INTEGER`, so a null ID becomes SQL NULL
        // instead of failing.
        ps.setObject(19, stock.getCurrencyID(), Types.INTEGER);
        ps.setObject(20, stock.getExchangeID(), Types.INTEGER);
        // A missing type is stored as UNKNOWN, even though the lookup above did not filter by type
        // in that case.
        Enums.InstrumentType type = Enums.InstrumentType.UNKNOWN;
        if(stock.getType() != null)
          type = stock.getType();
        ps.setString(21, type.name());
        ps.setObject(22, stock.getPrimaryExchangeID(), Types.INTEGER);
        ps.setString(23, stock.getMarketName());
        if(CommonUtils.isEmpty(stock.getTradingHoursID()) == true)
          ps.setNull(24, Types.VARCHAR);
        else
          ps.setString(24, stock.getTradingHoursID());
        if(stock.getMarketDepth() == null)
          ps.setNull(25, Types.VARCHAR);
        else
          ps.setString(25, stock.getMarketDepth().name());
        ps.setString(26, stock.getTradingClass());
        ps.setDouble(27, stock.getPriceMagnifier());
        ps.setDouble(28, stock.getPLDivisor());
        // A contract size of zero or below is stored as NULL.
        if(stock.getContractSize() <= 0)
          ps.setNull(29, Types.INTEGER);
        else
          ps.setInt(29, stock.getContractSize());
        ps.setDouble(30, stock.getContractValue());
        ps.setDouble(31, stock.getRawPointValue());
        ps.setDouble(32, stock.getDisplayMultiplier());
        
        if(CommonUtils.isEmpty(stock.getDisplayMask()) == true)
          ps.setNull(33, Types.VARCHAR);
        else
          ps.setString(33, stock.getDisplayMask());
        ps.setDouble(34, stock.getMinTick());
        ps.setString(35, stock.isTickOverride() ? "Y" : "N");
        // POINT_SIZE falls back to the min tick when the point size is not positive. For example,
        // a point size of 0 with a min tick of 0.25 stores 0.25.
        if(stock.getPointSize() > 0)
          ps.setDouble(36, stock.getPointSize());
        else
          ps.setDouble(36, stock.getMinTick());
        
        // The boxed optional numbers (strike, interest rate, SIC, NAICS) write NULL when absent.
        // The enum columns store the constant's name or NULL.
        if(stock.getStrikePrice() != null)
          ps.setDouble(37, stock.getStrikePrice());
        else
          ps.setNull(37, Types.DOUBLE);
        if(stock.getOptionType() != null)
          ps.setString(38, stock.getOptionType().name());
        else
          ps.setNull(38, Types.VARCHAR);
        if(stock.getFiscalEnd() != null)
          ps.setString(39, stock.getFiscalEnd().name());
        else
          ps.setNull(39, Types.VARCHAR);
        if(stock.getMaturityDate() == null)
          ps.setNull(40, Types.DATE);
        else
          ps.setDate(40, new java.sql.Date(stock.getMaturityDate().getTime()));
        if(stock.getInterestRate() != null)
          ps.setDouble(41, stock.getInterestRate());
        else
          ps.setNull(41, Types.DOUBLE);
        if(stock.getSIC() != null)
          ps.setInt(42, stock.getSIC());
        else 
          ps.setNull(42, Types.INTEGER);
        if(stock.getNAICS() != null)
          ps.setInt(43, stock.getNAICS());
        else 
          ps.setNull(43, Types.INTEGER);
        // EXTENDED_DATA has three states: "Y", "N", or NULL when the bean reports no value.
        if(stock.supportsExtendedData() != null)
          ps.setString(44, stock.supportsExtendedData() ? "Y" : "N");
        else
          ps.setNull(44, Types.CHAR);
        // The historical symbol and exchange are written only when a historical instrument is set.
        // Without one, both columns are NULL even if the strings hold values.
        if(stock.getHistoricalInstrument() == null) {
          ps.setNull(45, Types.VARCHAR);
          ps.setNull(46, Types.VARCHAR);
        } else {
          if(CommonUtils.isEmpty(stock.getHistoricalSymbol()) == true) 
            ps.setNull(45, Types.VARCHAR);
          else
            ps.setString(45, stock.getHistoricalSymbol());
          if(CommonUtils.isEmpty(stock.getHistoricalExchange()) == true) 
            ps.setNull(46, Types.VARCHAR);
          else
            ps.setString(46, stock.getHistoricalExchange());
        }
        // Boolean flags are stored as "Y"/"N" and are never NULL.
        ps.setString(47, stock.isLocalDataOnly() ? "Y" : "N");
        ps.setString(48, stock.hasIntradayData() ? "Y" : "N");
        if(stock.getTimeZone() != null)
          ps.setString(49, stock.getTimeZone().getID());
        else
          ps.setNull(49, Types.VARCHAR);
        ps.setString(50, stock.isUseDefaultCommission() ? "Y" : "N");
        ps.setDouble(51, stock.getBaseCost());
        ps.setDouble(52, stock.getUnitCost());
        ps.setInt(53, stock.getUnitSize());
        if(!CommonUtils.isEmpty(stock.getSrcFileDaily()))
          ps.setString(54, stock.getSrcFileDaily());
        else
          ps.setNull(54, Types.VARCHAR);
        // The source-file timestamps are always written as longs, even when the matching file name
        // was stored as NULL.
        ps.setLong(55, stock.getSrcFileDailyTS());
        if(!CommonUtils.isEmpty(stock.getSrcFileIntraday()))
          ps.setString(56, stock.getSrcFileIntraday());
        else
          ps.setNull(56, Types.VARCHAR);
        ps.setLong(57, stock.getSrcFileIntradayTS());
        // Each source column stores its source's persist string, or NULL when `CommonUtils.isNull`
        // reports the source absent.
        if(!CommonUtils.isNull(stock.getSource()))
          ps.setString(58, stock.getSource().getPersistString());
        else
          ps.setNull(58, Types.VARCHAR);
        if(!CommonUtils.isNull(stock.getRealTimeSource()))
          ps.setString(59, stock.getRealTimeSource().getPersistString());
        else
          ps.setNull(59, Types.VARCHAR);
        if(!CommonUtils.isNull(stock.getHistoricalSource()))
          ps.setString(60, stock.getHistoricalSource().getPersistString());
        else
          ps.setNull(60, Types.VARCHAR);
        if(!CommonUtils.isNull(stock.getNewsSource()))
          ps.setString(61, stock.getNewsSource().getPersistString());
        else
          ps.setNull(61, Types.VARCHAR);
        // The service map is serialized as XML only when non-empty; otherwise the CLOB column is
        // NULL.
        if(!CommonUtils.isEmptyMap(stock.getServiceMap()))
          ps.setString(62, stock.getServiceMapXML());
        else
          ps.setNull(62, Types.CLOB);
        
        ps.executeUpdate();
        // The identity is read on the same connection right after the insert, and the bean is then
        // given that key.
        Integer key = SqlHelper.queryInt(conn, "values IDENTITY_VAL_LOCAL()");
        stock.setId(key);
        // Only newly inserted instruments are added to the cache; the early return for an existing
        // row does not touch it.
        LoadInstrumentsCmd.instrumentCache.put(key, stock);
        return key;
      }
    } finally {
      // Runs on both return paths and when an exception propagates, so the prepared statement is
      // released in every case.
      if(ps != null)
        ps.close();
    }
  }

  @Override
  public final String[] getParameterNames() { return dependencies; }

  @Override
  protected final Object execute(Connection connection) throws SQLException 
  {
    // Returns the Integer row ID, whether it came from an existing row or a new insert.
    return saveInstrument(connection); 
  }
}
