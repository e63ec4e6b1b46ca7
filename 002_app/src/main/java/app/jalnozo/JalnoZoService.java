/*
 * Describes a demo-only broker profile by overriding the base profile's capability queries with
 * fixed answers and by building static catalogs anew on each call. The three list methods return
 * an exchange list, an instrument catalog and a set of watchlists, each as a new ArrayList. The
 * hand-written watchlists use the same symbol strings as the catalog, and each of those symbols
 * appears there, so renaming a symbol means editing both places. No state is kept between calls
 * and no call order is required.
 */
package app.jalnozo;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Watchlist;

import app.columns.ColumnConfig;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Service profile for JalnoZo. It declares which features, order types and instrument types are
 * offered, and supplies the fixed exchange, instrument and watchlist catalogs.
 */
public final class JalnoZoService extends BrokerServiceProfile
{
  public JalnoZoService()
  {
    // The service type is passed both directly and inside the ConnectionInfo. The help text is
    // looked up by the key HELP_JALNOZO during construction, so that message must be resolvable at
    // that point.
    super(Enums.ServiceType.JALNOZO, new ConnectionInfo(Enums.ServiceType.JALNOZO, "", "", 0, null), "JalnoZo", "JalnoZo", Messages.getString("HELP_JALNOZO"), null, null, false);
  }

  /**
   * Each capability method returns a constant, so every instance reports the same features
   * whatever its account or connection state.
   */
  @Override
  public final boolean supportsMultipleAccounts()
  {
    return true;
  }

  @Override
  public final boolean isDemoOnly()
  {
    return true;
  }

  @Override
  public final boolean supportsStopOrders()
  {
    return true;
  }

  @Override
  public final boolean supportsLimitOrders()
  {
    return true;
  }

  @Override
  public final boolean supportsMarketOrders()
  {
    // Market orders are reported as unavailable, while stop, limit and bracket orders are reported
    // as available.
    return false;
  }

  /**
   * A fresh array of six types is built on each call, so a caller that reorders or overwrites it
   * cannot change what later callers receive.
   */
  @Override
  public final InstrumentType[] getSupportedInstrumentTypes()
  {
    return new InstrumentType[] { InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.OPTION, InstrumentType.FUTURE, InstrumentType.MUTUAL_FUND };
  }

  @Override
  public final boolean supportsAccountInfo()
  {
    return false;
  }

  /**
   * Builds sixteen NameValue pairs, each pairing an exchange code with its display name, in a
   * fixed order that the caller receives unchanged.
   */
  @Override
  public final List getOpenOrders() {
    List exchanges;
    (exchanges = new ArrayList()).add(new NameValue("AMEX", "American Stock Exchange"));
    exchanges.add(new NameValue("Nasdaq", "NASDAQ Stock Exchange"));
    exchanges.add(new NameValue("NYSE", "NYSE Stock Exchange"));
    exchanges.add(new NameValue("Pinksheets", "OTC PinkSheets"));
    exchanges.add(new NameValue("OTCBB", "OTC BB"));
    exchanges.add(new NameValue("OtherOTC", "Other OTC"));
    exchanges.add(new NameValue("TSX", "Toronto Stock Exchange"));
    exchanges.add(new NameValue("TSXV", "TSX Venture Exchange"));
    exchanges.add(new NameValue("ME", "Montreal Exchange"));
    exchanges.add(new NameValue("CNQ", "CNQ"));
    exchanges.add(new NameValue("Candeal", "Candeal"));
    exchanges.add(new NameValue("CanadianFund", "CanadianFund"));
    exchanges.add(new NameValue("SP", "S&P Indices"));
    exchanges.add(new NameValue("IND", "Index"));
    exchanges.add(new NameValue("NA", "NA"));
    // NONE is the exchange code passed for every forex entry in getClosedOrders.
    exchanges.add(new NameValue("NONE", "No Exchange"));

    return exchanges;
  }

  @Override
  public final List getClosedOrders()
  {
    // Assembles the instrument catalog in four groups, in this order: twelve forex pairs, thirteen
    // TSX stocks in CAD, eleven USD indices, then whatever the NYSE and Nasdaq builders return.
    List orders;
    (orders = new ArrayList()).add(createPricedStock("FX$CAD/USD", "CDN Dollar/US Dollar", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$USD/CAD", "US Dollar/CDN Dollar", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$CHF/CAD", "Swiss Franc/Canadian Dollarr", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$AUD/CAD", "Australian Dollar/Canadian Dollar", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$EUR/CAD", "European Euro/Canadian Dollar", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$GBP/CAD", "British Pound/Canadian Dollar", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$EUR/USD", "European Euro", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$AUD/USD", "Australian Dollar", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$GBP/USD", "British Pound", "NONE", 0.00001, 0.0001));
    orders.add(createPricedStock("FX$CHF/USD", "Swiss Franc", "NONE", 0.00001, 0.0001));
    // The yen pair is the only forex entry built with createScaledStock, which takes the extra
    // argument 100.0 and different trailing values from the other pairs.
    orders.add(createScaledStock("FX$JPY/USD", "Japanese Yen", "NONE", 0.01, 0.01, 100.0));
    // Unlike the other createPricedStock pairs, the yuan passes the same value for both trailing
    // arguments.
    orders.add(createPricedStock("FX$CNY/USD", "Chinese Yuan", "NONE", 0.00001, 0.00001));
    orders.add(createStock("BCE", "BCE Inc", "CAD", "TSX"));
    orders.add(createStock("STN", "Stantec", "CAD", "TSX"));
    orders.add(createStock("BNS", "Bank of Nova Scotia", "CAD", "TSX"));
    orders.add(createStock("CM", "CIBC", "CAD", "TSX"));
    orders.add(createStock("BMO", "Bank Of Montreal", "CAD", "TSX"));
    orders.add(createStock("RY", "Royal Bank", "CAD", "TSX"));
    orders.add(createStock("ENB", "Enbridge Inc", "CAD", "TSX"));
    orders.add(createStock("T", "Telus", "CAD", "TSX"));
    orders.add(createStock("TD", "Toronto Dominion Bank", "CAD", "TSX"));
    orders.add(createStock("RET", "Reitmans Canada", "CAD", "TSX"));
    orders.add(createStock("CTC.A", "Canadian Tire CL A", "CAD", "TSX"));
    orders.add(createStock("TRP", "Transcanada", "CAD", "TSX"));
    orders.add(createStock("BBD.A", "Bombardier CL A", "CAD", "TSX"));
    orders.add(createIndex("$@CCO", "NASDAQ Composite", "USD", "NASDAQ"));
    orders.add(createIndex("$NDX", "NASDAQ 100", "USD", "NASDAQ"));
    orders.add(createIndex("$CND", "NASDAQ CANADA INDEX", "USD", "NASDAQ"));
    orders.add(createIndex("$SPX", "S&P 500", "USD", "SP"));
    orders.add(createIndex("$RUT", "Russell 2000", "USD", "NYSE"));
    orders.add(createIndex("$RUJ", "Russell 2000 Value", "USD", "NYSE"));
    orders.add(createIndex("$RUO", "Russell 2000 Growth", "USD", "NYSE"));
    orders.add(createIndex("$DTX", "Dow Jones Transports", "USD", "NYSE"));
    orders.add(createIndex("$DUX", "Dow Jones Utilities", "USD", "NYSE"));
    orders.add(createIndex("$COMP", "DJ COMPOSITE AVG IN", "USD", "IND"));
    orders.add(createIndex("$INDU", "Dow Jones Industrial", "USD", "IND"));
    // addAll keeps the order of the helper lists and any duplicates, and nothing here removes
    // symbols that are already in the list.
    orders.addAll(buildNyseInstruments());
    orders.addAll(buildNasdaqInstruments());

    return orders;
  }

  @Override
  public final List getPendingOrders()
  {
    // The generated top and exchange watchlists come first, followed by three fixed lists built
    // from symbol strings.
    List watchlists;
    (watchlists = new ArrayList()).addAll(buildTopLists());
    watchlists.addAll(buildExchangeLists());
    // RET is in the catalog but not in this list, which holds the other twelve TSX symbols.
    watchlists.add(new Watchlist("CDN Stocks", "BCE", "STN", "BNS", "CM", "BMO", "RY", "T", "TD", "ENB", "CTC.A", "TRP", "BBD.A"));
    watchlists.add(new Watchlist("Indices", "$INDU", "$DTX", "$COMP", "$DUX", "$@CCO", "$NDX", "$CND", "$SPX", "$RUT", "$RUJ", "$RUO"));
    watchlists.add(new Watchlist("Forex", "FX$CAD/USD", "FX$EUR/USD", "FX$USD/CAD", "FX$CHF/CAD", "FX$EUR/CAD", "FX$AUD/CAD", "FX$GBP/CAD", "FX$AUD/USD", "FX$CHF/USD", "FX$GBP/USD", "FX$JPY/USD", "FX$CNY/USD"));

    return watchlists;
  }

  @Override
  public final boolean supportsBracketOrders()
  {
    return true;
  }

  @Override
  public final boolean supportsForexTrading()
  {
    return true;
  }

  @Override
  public final boolean supportsOptionTrading()
  {
    return true;
  }

  @Override
  public final boolean isQuotable(MWInstrument instrument)
  {
    // A null instrument is treated as quotable rather than rejected, so callers get true without a
    // type check.
    if (instrument == null) {
      return true;
    }
    // indices and cash instruments are excluded
    if (!CommonUtils.isOneOf(instrument.getType(), InstrumentType.INDEX, InstrumentType.CASH)) {
      return true;
    }
    return false;
  }

  @Override
  public final boolean supportsDailyBars()
  {
    return true;
  }

  @Override
  public final boolean supportsVolumeProfile()
  {
    return false;
  }

  @Override
  public final ColumnConfig[] getOptionChainColumns()
  {
    // The option chain columns begin with instrument identity fields, followed by the option type,
    // strike and expiry. Quote fields follow, ending with open interest, and the array order is
    // the order returned to the caller.
    return new ColumnConfig[] { InstrumentColumns.UNDERLYING, InstrumentColumns.SYMBOL, InstrumentColumns.TITLE, InstrumentColumns.TYPE, InstrumentColumns.EXCHANGE, InstrumentColumns.DESCRIPTION, InstrumentColumns.OPTION_TYPE, InstrumentColumns.STRIKE_PRICE, InstrumentColumns.EXPIRY_DATE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE,
      QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE, QuoteColumns.BID_ASK_SIZE, QuoteColumns.VOLUME, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER,
      QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.AVG_VOLUME, QuoteColumns.OPEN_INTEREST };
  }

  @Override
  public final ColumnConfig[] getPositionDisplayColumns()
  {
    // The position columns place bid size before bid price and ask price before ask size, so the
    // sizes sit outside the two prices.
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.CHANGE, QuoteColumns.HIGH, QuoteColumns.LOW };
  }

  /**
   * Split and dividend adjustment are answered by separate constants: splits report no support
   * while dividends report support.
   */
  @Override
  public final boolean supportsSplitAdjust()
  {
    return false;
  }

  @Override
  public final boolean isSplitAdjustEnabled()
  {
    return true;
  }

  @Override
  public final boolean supportsDividendAdjust()
  {
    return true;
  }
}
