/*
 * Inserts every instrument in the command's INSTRUMENTS parameter into the INSTRUMENT table.
 * `execute` hands off to `createInstruments`, which first reads the CURRENCY and EXCHANGE tables
 * into maps from upper-cased symbol to ID. It then resolves each instrument's currency and
 * exchanges through those maps and runs one prepared INSERT per instrument. All of this runs while
 * holding the lock on the interned literal "$SYNC_INSTRUMENT$", the same object
 * `SaveInstrumentCmd` locks, so the two never interleave. A row that fails is logged and skipped
 * while the rest continue, and nothing here commits.
 */
package app.db2;

import app.db.DbCommand;
import base.DataField;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.service.Instrument2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateInstrumentsCmd extends DbCommand implements ParamKeys
{
  /**
   * Parameter names this command declares, handed out unchanged by `getParameterNames`.
   */
  private static String[] dependencies = toNames(INSTRUMENTS);
  
  public CreateInstrumentsCmd()
  {
    super();
  }
  
  private Void createInstruments(Connection conn) throws SQLException
  {
    // String literals are interned, so every class locking this same literal shares one monitor
    // for the whole JVM.
    synchronized("$SYNC_INSTRUMENT$") {
      @SuppressWarnings("unchecked")
      List<Instrument2> instruments = (List<Instrument2>)getParameter(INSTRUMENTS);
      // Keys are upper-cased symbols, and a NULL symbol becomes the key "". If two rows share a
      // symbol, the later row read overwrites the earlier one.
      Map<String, Integer> currencyMap = new HashMap<String, Integer>();
      Map<String, Integer> exchangeMap = new HashMap<String, Integer>();
      
      PreparedStatement ps = conn.prepareStatement("SELECT ID, SYMBOL FROM CURRENCY");
      ResultSet rs = ps.executeQuery();
      while(rs.next())
        currencyMap.put(CommonUtils.nullToEmpty(rs.getString("SYMBOL")).toUpperCase(), rs.getInt("ID"));
      rs.close();
      ps.close();
  
      ps = conn.prepareStatement("SELECT ID, SYMBOL FROM EXCHANGE");
      rs = ps.executeQuery();
      while(rs.next())
        exchangeMap.put(CommonUtils.nullToEmpty(rs.getString("SYMBOL")).toUpperCase(), rs.getInt("ID"));
      rs.close();
      ps.close();
  
      ps = conn.prepareStatement("INSERT INTO INSTRUMENT (INSTRUMENT_TYPE, UNDERLYING, SYMBOL, CUSTOM_TITLE, " + 
                                  "DESCRIPTION, CURRENCY_ID, EXCHANGE_ID, PRIMARY_EXCHANGE_ID, MIN_TICK, " +
                                  "POINT_SIZE, PRICE_MAGNIFIER, PL_DIVISOR, DISPLAY_MULTIPLIER, POINT_VALUE, " +
                                  "SOURCE, EXPIRY_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
      for(Instrument2 stock : instruments) {
        try {
          // Currency resolution falls back in two steps. For example, "eur" is looked up as "EUR";
          // if that is missing, the ID stored under "USD" is used; if that is also missing, 0 is
          // written.
          Integer currency = currencyMap.get(CommonUtils.nullToEmpty(stock.getCurrency()).toUpperCase());
          if(currency == null)
            currency = currencyMap.get("USD");
          if(currency == null)  // still no currency? then we default to 0
            currency = 0;
          
          // EXCHANGE_ID is matched from the trading class and PRIMARY_EXCHANGE_ID from the
          // description. A symbol with no match yields null, which `setObject` with
          // `Types.INTEGER` writes as SQL NULL.
          Integer exchange = exchangeMap.get(CommonUtils.nullToEmpty(stock.getTradingClass()).toUpperCase());
          Integer primaryExchange = exchangeMap.get(CommonUtils.nullToEmpty(stock.getDescription()).toUpperCase());
          Enums.InstrumentType type = Enums.InstrumentType.UNKNOWN;
          if(stock.getType() != null)
            type = stock.getType();
          ps.setString(1, type.name());
          ps.setString(2, stock.getAlias());    // underlying
          ps.setString(3, stock.getSymbol());
          // The same exchange string fills both CUSTOM_TITLE and DESCRIPTION.
          ps.setString(4, stock.getExchange());
          ps.setString(5, stock.getExchange());
          ps.setInt(6, currency);
          ps.setObject(7, exchange, Types.INTEGER);
          ps.setObject(8, primaryExchange, Types.INTEGER);
          // Parameters 9 to 14 take min tick, tick value, multiplier, point value, margin rate and
          // commission, in that order, following the column list of the INSERT.
          ps.setDouble(9, stock.getMinTick());
          ps.setDouble(10, stock.getTickValue());
          ps.setDouble(11, stock.getMultiplier());
          ps.setDouble(12, stock.getPointValue());
          ps.setDouble(13, stock.getMarginRate());
          ps.setDouble(14, stock.getCommission());
          // SOURCE stores the connection's persist string, or NULL when `CommonUtils.isNull`
          // reports the connection absent.
          if(CommonUtils.isNull(stock.getConnection()) == false)
            ps.setString(15, stock.getConnection().getPersistString());
          else
            ps.setNull(15, Types.VARCHAR);

          // EXPIRY_DATE comes from the start date, converted through its millisecond value.
          if(stock.getStartDate() == null)
            ps.setNull(16, Types.DATE);
          else
            ps.setDate(16, new java.sql.Date(stock.getStartDate().getTime()));
          
          ps.executeUpdate();
        } catch(Exception e) {
          CommonUtils.AppLogger.warning("CreateInstrumentsCmd::error creating instrument: " + stock.getSymbol() + " error: " + e.getMessage());
        }
      }
      ps.close();
    }

    return null;
  }

  @Override
  public final String[] getParameterNames() { return dependencies; }

  @Override
  protected final Object execute(Connection connection) throws SQLException 
  {
    // `createInstruments` always returns null, so callers get no result value.
    return createInstruments(connection); 
  }
}
