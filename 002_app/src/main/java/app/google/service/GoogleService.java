/*
 * Defines a demo-only market-data profile of the GOOGLE service type as fixed data for the
 * platform. The constructor gives the base class a connection with no host details, along with
 * localized help and disclaimer text. Three list methods return static catalogs: exchange code and
 * name pairs, a default instrument set (currency pairs, indices, ETFs, then whatever the NYSE,
 * NASDAQ and ASX builders add), and watchlists. The other methods return constant flags and column
 * sets, except isQuotable and isHistoricalAvailable, which look at the instrument passed in. No
 * fields are kept, and each list method starts a new list on every call.
 */
package app.google.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Watchlist;

import app.columns.ColumnConfig;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TickColumns;

import java.util.ArrayList;
import java.util.List;

public final class GoogleService extends BrokerServiceProfile {

  public GoogleService() {
    // The connection info carries no host data: two empty strings, port 0 and null, while the two
    // labels passed differ ("Google/Yahoo" and "Google") and the final false goes through
    // unchanged.
    super(Enums.ServiceType.GOOGLE, new ConnectionInfo(Enums.ServiceType.GOOGLE, "", "", 0, null),
        "Google/Yahoo", "Google", Messages.getString("HELP_GOOGLE_YAHOO"), Messages.getString("DISCLAIMER_GOOGLE"), null, false);
  }

  /**
   * Only these three types are declared supported, and isQuotable below rules out INDEX and CASH,
   * so STOCK is the only supported type that can be quoted.
   */
  public Enums.InstrumentType[] getSupportedInstrumentTypes() {
    return new Enums.InstrumentType[] { Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX, Enums.InstrumentType.CASH };
  }

  /**
   * Returns exchange codes paired with display names rather than orders; CURRENCY, AMEX and
   * NYSEARCA also appear as exchange arguments in getClosedOrders, while the indices there use
   * NONE, which this list does not include.
   */
  public List getOpenOrders() {
    List<NameValue> l = new ArrayList<NameValue>();
    l.add(new NameValue("NYSE", "New York Stock Exchange"));
    l.add(new NameValue("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
    l.add(new NameValue("NYSEARCA", "New York Stock Exchange - ARCA"));
    l.add(new NameValue("AMEX", "American Stock Exchange"));
    l.add(new NameValue("CURRENCY", "Currencies"));
    l.add(new NameValue("CBOT", "Chicago Board of Trade"));
    l.add(new NameValue("CBOE", "Chicago Board of Options Exchange"));
    l.add(new NameValue("OPRA", "Options Price Reporting Authority"));
    l.add(new NameValue("ASX", "Australian Securities Exchange"));
    l.add(new NameValue("TSX", "Toronto Stock Exchange"));
    return l;
  }

  /**
   * Builds the default instrument catalog in a fixed order: currency pairs, one AMEX stock,
   * indices, NYSEARCA ETFs, then the results of the three exchange builders appended in turn; the
   * list is raw-typed, so it holds whatever each factory returns.
   */
  public List getClosedOrders() {
    List l = new ArrayList();
    // Non-yen currency pairs pass the same two small increments, 0.00001 and 0.0001, straight to
    // createPricedStock.
    l.add(createPricedStock("USDCAD", "US Dollar/CDN Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDEUR", "US Dollar/European Euro", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDAUD", "US Dollar/Australian Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDGBP", "US Dollar/British Pound", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDCHF", "US Dollar/Swiss Franc", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDDKK", "US Dollar/Denmark Kroner", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDNOK", "US Dollar/Norwegian Krone", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDMXN", "US Dollar/Mexican Peso", "CURRENCY", 0.00001, 0.0001));
    // Yen-quoted pairs go through createScaledStock instead, with increments 100 times larger
    // (0.001 and 0.01) and an extra factor of 100.0.
    l.add(createScaledStock("USDJPY", "US Dollar/Japanese Yen", "CURRENCY", 0.001, 0.01, 100.0));
    l.add(createPricedStock("GBPUSD", "British Pound/US Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createScaledStock("GBPJPY", "British Pound/Japanese Yen", "CURRENCY", 0.001, 0.01, 100.0));
    l.add(createPricedStock("GBPCAD", "British Pound/CDN Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("GBPNZD", "British Pound/NZD Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("GBPCHF", "British Pound/Swiss Franc", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("GBPAUD", "British Pound/Aussie Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURUSD", "European Euro/US Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURCHF", "European Euro/Swiss Franc", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURAUD", "European Euro/Australian Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURGBP", "European Euro/British Pound", "CURRENCY", 0.00001, 0.0001));
    l.add(createScaledStock("EURJPY", "European Euro/Japanese Yen", "CURRENCY", 0.001, 0.01, 100.0));
    l.add(createPricedStock("EURCAD", "European Euro/CDN Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURNZD", "European Euro/NZD Dollar", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURNOK", "European Euro/Norwegian Krone", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURDKK", "European Euro/Denmark Kroner", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("USDINR", "US Dollar/Indian Rupee", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("EURINR", "European Euro/Indian Rupee", "CURRENCY", 0.00001, 0.0001));
    l.add(createPricedStock("GBPINR", "British Pound/Indian Rupee", "CURRENCY", 0.00001, 0.0001));
    // JPYINR is scaled by 100.0 like the yen-quoted pairs but keeps the small 0.00001 and 0.0001
    // increments of the non-yen pairs.
    l.add(createScaledStock("JPYINR", "Japanese Yen/Indian Rupee", "CURRENCY", 0.00001, 0.0001, 100.0));
    l.add(createStock("APP", "American Apparel Inc", "USD", "AMEX"));
    // All indices get currency USD and exchange NONE.
    l.add(createIndex("OSPTX", "S&P/TSX Composite Index", "USD", "NONE"));
    l.add(createIndex(".N225", "NIKKEI 225", "USD", "NONE"));
    l.add(createIndex(".TWII", "TSEC Weighted Index", "USD", "NONE"));
    l.add(createIndex(".HSI", "HANG SENG Index", "USD", "NONE"));
    l.add(createIndex(".FTSE", "FTSE 100", "USD", "NONE"));
    l.add(createIndex(".IXIC", "NASDAQ Composite Index", "USD", "NONE"));
    l.add(createIndex(".NDX", "NASDAQ 100 Index", "USD", "NONE"));
    l.add(createIndex(".INX", "S&P 500 Index", "USD", "NONE"));
    l.add(createIndex(".DJT", "Dow Jones Transportation Index", "USD", "NONE"));
    l.add(createIndex(".DJI", "Dow Jones Industrial Average", "USD", "NONE"));
    l.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSEARCA"));
    l.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSEARCA"));
    l.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSEARCA"));
    l.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSEARCA"));
    l.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSEARCA"));
    l.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSEARCA"));
    l.addAll(buildNyseInstruments());

    l.addAll(buildNasdaqInstruments());
    l.addAll(buildAsxInstruments());
    return l;
  }

  /**
   * Assembles the watchlists: generated top lists and per-exchange lists first, then a fixed
   * Indices list holding the same ten symbols created with createIndex in getClosedOrders, then
   * the ASX list last.
   */
  public List getPendingOrders() {
    List<Watchlist> l = new ArrayList<Watchlist>();
    l.addAll(buildTopLists());
    l.addAll(buildExchangeLists());
    l.add(new Watchlist("Indices", ".DJI", ".DJT", ".IXIC", ".NDX", ".INX", "OSPTX", ".N225", ".TWII", ".HSI", ".FTSE"));
    l.add(buildAsxWatchlist());
    return l;
  }
  
  /**
   * Constant capability flags: demo-only, with no market orders, account info, tick data, depth of
   * market, volume profile or level 2, while tick size, daily bars and split and dividend
   * adjustment are reported as supported.
   */
  public boolean isDemoOnly() { return true; }
  public boolean supportsMarketOrders() { return false; }
  public boolean supportsAccountInfo() { return false; }
  public boolean supportsTickData() { return false; }
  public boolean supportsDepthOfMarket() { return false; }
  public ColumnConfig[] getAllQuoteColumns() { return TickColumns.PRICE_COLS; }
  public ColumnConfig[] getPriceColumns() { return TickColumns.GOOGLE_COLS; }
  public boolean supportsTickSize() { return true; }
  public boolean supportsVolumeProfile() { return false; }
  public boolean supportsLevel2() { return false; }
  /**
   * A new array is built on every call, so a caller that changes it does not affect later calls.
   */
  public ColumnConfig[] getOptionChainColumns() {
    return new ColumnConfig[] {InstrumentColumns.SYMBOL, InstrumentColumns.TITLE, InstrumentColumns.TYPE, InstrumentColumns.EXCHANGE, InstrumentColumns.DESCRIPTION, InstrumentColumns.EXPIRY_DATE,
        QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.VOLUME, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER,
        QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.OPEN,
        QuoteColumns.CLOSE, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK,
        QuoteColumns.EPS, QuoteColumns.DIVIDEND_AMOUNT, QuoteColumns.PE, QuoteColumns.DIVIDEND_YIELD, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.PIPS,
        QuoteColumns.AVG_PRICE, OrderColumns2.TICKET, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, OrderColumns2.ACCOUNT };
  }
  public ColumnConfig[] getPositionDisplayColumns() {
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.OPEN,
        QuoteColumns.CLOSE, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.EPS, QuoteColumns.PE, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK };
  }
  public boolean isRestricted(MWInstrument instr) { return false; }
  public boolean supportsDailyBars() { return true; }
  /**
   * A null instrument counts as quotable; otherwise any instrument whose type is INDEX or CASH is
   * not.
   */
  public boolean isQuotable(MWInstrument instr) {
    if(instr == null) return true;
    return !CommonUtils.contains(instr.getType(), Enums.InstrumentType.INDEX, Enums.InstrumentType.CASH);
  }
  /**
   * Null is also treated as available, and only cash instruments are refused, so indices, which
   * isQuotable rejects, can still have history requested.
   */
  public boolean isHistoricalAvailable(MWInstrument instr) {
    if(instr == null) return true;
    return !instr.isCash();
  }
  
  public boolean supportsSplitAdjust() { return true; }
  public boolean supportsDividendAdjust() { return true; }
}
