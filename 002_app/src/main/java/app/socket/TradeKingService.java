/*
 * Describes one broker service profile to the platform through fixed answers: capability flags,
 * instrument, order and TIF choices, column layouts, and reference data. Most overrides return
 * constants, and getSupportedTifs and isQuotable choose their result from the instrument passed
 * in. getOpenOrders, getClosedOrders and getPendingOrders build new lists on each call, holding
 * exchange code and name pairs, instruments and watchlists, partly from superclass builders and
 * SymbolUtil. The class holds no fields of its own, so its methods can be called in any order.
 */
package app.socket;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TickColumns;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.FuturesContract;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.Watchlist;

import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

public final class TradeKingService extends BrokerServiceProfile
{
  /**
   * The same ServiceType goes to the profile and to its ConnectionInfo, together with a display
   * name, a short code and help text looked up in Messages by key. BrokerServiceProfile decides
   * how the trailing null and false arguments are used.
   */
  public TradeKingService()
  {
    super(ServiceType.MB_TRADING, new ConnectionInfo(ServiceType.MB_TRADING, "", "", 0, null), "TradeKing", "TK", Messages.getString("HELP_TRADEKING"), null, null, false);
  }

  /**
   * Historical data and realtime quotes are reported as unsupported, while intraday and daily bars
   * below are reported as supported. Each flag is a constant answered on its own.
   */
  @Override
  public final boolean supportsHistoricalData()
  {
    return false;
  }

  @Override
  public final boolean supportsRealtimeQuotes() {
    return false;
  }

  @Override
  public final boolean supportsMultipleAccounts() {
    return true;
  }

  /**
   * A new array on each call, holding five instrument types in the order callers receive them.
   */
  @Override
  public final InstrumentType[] getSupportedInstrumentTypes() {
    return new InstrumentType[] { InstrumentType.FUTURE, InstrumentType.CASH, InstrumentType.STOCK, InstrumentType.OPTION, InstrumentType.INDEX };
  }

  @Override
  public final boolean supportsAccountInfo() {
    return false;
  }

  @Override
  public final boolean supportsFills() {
    return true;
  }

  /**
   * Returns exchange code and description pairs, not orders, built new on each call in this fixed
   * order. The code NA, which has an empty description, is the exchange code every index in
   * getClosedOrders is created with.
   */
  @Override
  public final List getOpenOrders() {
    List l = new ArrayList();
    l.add(new NameValue("AMEM", "AMEX Emerging Market"));
    l.add(new NameValue("AMEX", "American Stock Exchange"));
    l.add(new NameValue("ARCX", "Archipelago Exchange"));
    l.add(new NameValue("BATS", "BATS Trading"));
    l.add(new NameValue("BOSX", "Boston Stock Exchange"));
    l.add(new NameValue("CBOE", "Chicago Board Options Exchange"));
    l.add(new NameValue("CBOT", "Chicago Board of Trade"));
    l.add(new NameValue("CME", "Chicago Merchantile Exchange"));
    l.add(new NameValue("COMEX", "Commodity Exchange"));
    l.add(new NameValue("EUREX", "EUREX (Derivatives Exchange)"));
    l.add(new NameValue("FOREX", "Foreign Currency Exchange"));
    l.add(new NameValue("FSE", "Frankfurt Stock Exchange"));
    l.add(new NameValue("HAMSE", "Hamburg Stock Exchange"));
    l.add(new NameValue("HSE", "Helsinki Stock Exchange"));
    l.add(new NameValue("ISE", "International Securities Exchange"));
    l.add(new NameValue("ICE", "InterContinental Exchange"));
    l.add(new NameValue("ICEUS", "InterContinental Exchange US"));
    l.add(new NameValue("NA", ""));
    l.add(new NameValue("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
    l.add(new NameValue("NASD", "National Association of Securities Dealers"));
    l.add(new NameValue("NASDQ", "NASDAQ Global Market"));
    l.add(new NameValue("NASDS", "NASDAQ Capital Market"));
    l.add(new NameValue("NASGS", "NASDAQ Global Select Market"));
    l.add(new NameValue("NYBOT", "New York Board of Trade"));
    l.add(new NameValue("NYMEX", "New York Merchantile Exchange"));
    l.add(new NameValue("NYSE", "New York Stock Exchange"));
    l.add(new NameValue("NYSEL", "NYSEL"));
    l.add(new NameValue("ONCH", "One Chicago"));
    l.add(new NameValue("OPRA", "Option Price Reporting Authority"));
    l.add(new NameValue("OTC", "Over The Counter"));
    l.add(new NameValue("OTCBB", "Over The Counter BB"));
    l.add(new NameValue("PACX", "Pacific Stock Exchange"));
    l.add(new NameValue("PBT", "Philadelphia Board of Trade"));
    l.add(new NameValue("PHLX", "Philadelphia Stock Exchange"));
    l.add(new NameValue("TSE", "Toronto Stock Exchange"));
    l.add(new NameValue("XETRA", "Xetra Stock Exchange"));
    return l;
  }

  /**
   * Twenty symbols that mix stock tickers with currency pairs, written in the same slash form as
   * the pairs built in getClosedOrders.
   */
  @Override
  public final String[] getIndexSymbols() {
    return new String[] { "AAPL", "EUR/USD", "AXP", "EUR/GBP", "GE", "USD/JPY", "HPQ", "USD/CAD", 
      "GOOGL", "EUR/CHF", "ORCL", "AUD/USD", "USD/CHF", "INTC", "GBP/USD", "AMZN", "AUD/CAD", 
      "EBAY", "GBP/CAD", "C" };
  }

  /**
   * Builds the instrument catalogue new on each call, in this order: 23 currency pairs, 37
   * indices, six funds, one future per slash contract, and then the NYSE and NASDAQ lists. Entries
   * are only appended, so duplicates between these sources are not removed here.
   */
  @Override
  public final List getClosedOrders() {
    List l = new ArrayList();
    // The seven pairs quoted in JPY go through createScaledStock with 0.001, 0.01 and an extra
    // 100.0. The other sixteen use createPricedStock with 0.00001 and 0.0001. For example, USD/CAD
    // takes the second form and USD/JPY the first.
    l.add(createPricedStock("USD/CAD", "US Dollar/CDN Dollar", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("USD/CHF", "US Dollar/Swiss Franc", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("USD/DKK", "US Dollar/Denmark Kroner", "FX", 0.00001D, 0.0001D));
    l.add(createScaledStock("USD/JPY", "US Dollar/Japanese Yen", "FX", 0.001D, 0.01D, 100.0D));
    l.add(createPricedStock("USD/MXN", "US Dollar/Mexican Peso", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("USD/NOK", "US Dollar/Norwegian Krone", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("USD/SEK", "US Dollar/Swedish Kronor", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("GBP/CHF", "British Pound/Swiss Franc", "FX", 0.00001D, 0.0001D));
    l.add(createScaledStock("GBP/JPY", "British Pound/Japanese Yen", "FX", 0.001D, 0.01D, 100.0D));
    l.add(createPricedStock("GBP/USD", "British Pound/US Dollar", "FX", 0.00001D, 0.0001D));
    l.add(createScaledStock("NZD/JPY", "New Zealand $/Japanese Yen", "FX", 0.001D, 0.01D, 100.0D));
    l.add(createPricedStock("NZD/USD", "New Zealand $/US Dollar", "FX", 0.00001D, 0.0001D));
    l.add(createScaledStock("AUD/JPY", "Aust Dollar/Japanese Yen", "FX", 0.001D, 0.01D, 100.0D));
    l.add(createPricedStock("AUD/USD", "Aust Dollar/US Dollar", "FX", 0.00001D, 0.0001D));
    l.add(createScaledStock("CAD/JPY", "CDN Dollar/Japanese Yen", "FX", 0.001D, 0.01D, 100.0D));
    l.add(createScaledStock("CHF/JPY", "Swiss Franc/Japanese Yen", "FX", 0.001D, 0.01D, 100.0D));
    l.add(createPricedStock("EUR/AUD", "Euro/Australian Dollar", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("EUR/CAD", "Euro/CDN Dollar", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("EUR/CHF", "Euro/Swiss Franc", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("EUR/GBP", "Euro/British Pound", "FX", 0.00001D, 0.0001D));
    l.add(createScaledStock("EUR/JPY", "Euro/Japanese Yen", "FX", 0.001D, 0.01D, 100.0D));
    l.add(createPricedStock("EUR/SEK", "Euro/Swedish Kronor", "FX", 0.00001D, 0.0001D));
    l.add(createPricedStock("EUR/USD", "Euro/US Dollar", "FX", 0.00001D, 0.0001D));

    // Every index is created with currency USD and exchange code NA. By their descriptions, the
    // blocks hold 20 general indices, then ten NASDAQ and seven NYSE market statistics.
    l.add(createIndex("$TYX", "30 Year T-Bond Interest Rates", "USD", "NA"));
    l.add(createIndex("$DOT", "TheStreet.Com Internet Sector", "USD", "NA"));
    l.add(createIndex("$DJI", "Dow Jones Industrial Average", "USD", "NA"));
    l.add(createIndex("$TRAN", "Dow Jones Transportation Index", "USD", "NA"));
    l.add(createIndex("$GHA", "Goldman/Sachs Hardware", "USD", "NA"));
    l.add(createIndex("$GSO", "Goldman/Sachs Software", "USD", "NA"));
    l.add(createIndex("$XAU", "Gold/Silver", "USD", "NA"));
    l.add(createIndex("$NDX", "NASDAQ 150", "USD", "NA"));
    l.add(createIndex("$COMPQ", "NASDAQ Composite", "USD", "NA"));
    l.add(createIndex("$EPREM", "Premium of S&P 500 mini futures on $SPX", "USD", "NA"));
    l.add(createIndex("$RUI", "Russell 1500", "USD", "NA"));
    l.add(createIndex("$RUT", "Russell 2000", "USD", "NA"));
    l.add(createIndex("$RUA", "Russell 3000", "USD", "NA"));
    l.add(createIndex("$XBD", "Security Broker Dealer Index", "USD", "NA"));
    l.add(createIndex("$SOX", "Semiconductor Sector", "USD", "NA"));
    l.add(createIndex("$OEX", "S&P 150 (CBOE)", "USD", "NA"));
    l.add(createIndex("$SPX", "S&P 500 (CBOE)", "USD", "NA"));
    l.add(createIndex("$PREM", "S&P 500 Futures Minus Cash Spread", "USD", "NA"));
    l.add(createIndex("$TICKI", "Dow Jones Industrial Tick", "USD", "NA"));
    l.add(createIndex("$VIX", "Market Volatility (CBOE-no options)", "USD", "NA"));

    l.add(createIndex("$ADVQ", "NASDAQ Advancing Issues", "USD", "NA"));
    l.add(createIndex("$ADDQ", "NASDAQ $ADVQ minus $DECLQ", "USD", "NA"));
    l.add(createIndex("$TICKQ", "NASDAQ Cumulative Tick", "USD", "NA"));
    l.add(createIndex("$DECLQ", "NASDAQ Declining Issues", "USD", "NA"));
    l.add(createIndex("$DVOLQ", "NASDAQ Down Volume", "USD", "NA"));
    l.add(createIndex("$TVOLQ", "NASDAQ Total Volume", "USD", "NA"));
    l.add(createIndex("$TRINQ", "NASDAQ TRIN", "USD", "NA"));
    l.add(createIndex("$UCHGQ", "NASDAQ Unchanged Issues", "USD", "NA"));
    l.add(createIndex("$XVOLQ", "NASDAQ Unchanged Volume", "USD", "NA"));
    l.add(createIndex("$UVOLQ", "NASDAQ Up Volume", "USD", "NA"));

    l.add(createIndex("$ISSU", "NYSE Advance/Decline/Unchanged", "USD", "NA"));
    l.add(createIndex("$ADD", "NYSE $ADV minus $DECL", "USD", "NA"));
    l.add(createIndex("$DVOL", "NYSE Down Volume", "USD", "NA"));
    l.add(createIndex("$TVOL", "NYSE Total Volume", "USD", "NA"));
    l.add(createIndex("$UCHG", "NYSE Unchanged Issues", "USD", "NA"));
    l.add(createIndex("$XVOL", "NYSE Unchanged Volume", "USD", "NA"));
    l.add(createIndex("$UVOL", "NYSE Up Volume", "USD", "NA"));

    // Six exchange-traded funds, all with currency USD on exchange code NYSE.
    l.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
    l.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
    l.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
    l.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
    l.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
    l.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));

    // The iterator is raw, so each element is cast; an element that is not a FuturesContract would
    // throw ClassCastException here. Futures are appended in the order getSlashContracts yields
    // them.
    for (Iterator it = SymbolUtil.getSlashContracts().iterator(); it.hasNext();) {
      FuturesContract c = (FuturesContract) it.next();
      l.add(createFuture(c));
    }

    // These superclass-built lists come last, after all the hand-built entries above.
    l.addAll(buildNyseInstruments());
    l.addAll(buildNasdaqInstruments());

    return l;
  }

  /**
   * Builds the watchlists new on each call: the generated top lists and exchange lists first, then
   * two fixed lists. All 16 Forex symbols are among the pairs built in getClosedOrders, but
   * symbols are passed as plain strings and are not checked against that catalogue here.
   */
  @Override
  public final List getPendingOrders() {
    List l = new ArrayList();
    l.addAll(buildTopLists());
    l.addAll(buildExchangeLists());
    l.add(new Watchlist("Indices", "$DJI", "$COMPQ", "$SPX", "$TRAN", "$RUT", "$TICK", "$TRIN", "$ADV", "$DECL", "$XAU"));
    l.add(new Watchlist("Forex", "EUR/USD", "EUR/JPY", "EUR/GBP", "EUR/CHF", "EUR/AUD", "EUR/CAD", "USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "GBP/USD", "GBP/CHF", "GBP/JPY", "AUD/USD", "AUD/JPY", "CAD/JPY"));
    return l;
  }

  @Override
  public final boolean supportsBracketOrders() {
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

  /**
   * Checks only that the login text field is not empty and reports through the given pane. This
   * does not depend on requiresLogin, which answers false.
   */
  @Override
  public final FieldValidator createLoginComponent(ValidatorPane pane, JTextField uf)
  {
    return new NotEmptyValidator(pane, uf);
  }

  /**
   * Seven order types in a new array. The list is the same for every instrument, since no
   * instrument is passed in.
   */
  @Override
  public final OrderType[] getSupportedOrderTypes()
  {
    return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT, OrderType.TRAIL, OrderType.MIT, OrderType.LIT };
  }

  /**
   * The market data, account and order column getters return the MB sets from OrderColumns,
   * OrderColumns2 and AccountFields respectively.
   */
  @Override
  public final ColumnConfig[] getMarketDataColumns()
  {
    return OrderColumns.MB;
  }

  @Override
  public final ColumnConfig[] getAccountColumns()
  {
    return OrderColumns2.MB;
  }

  @Override
  public final boolean supportsAdvancedOrders()
  {
    return true;
  }

  /**
   * isTradable, isEligibleForOrders and isRestricted all ignore their argument and answer false,
   * true and true for any instrument, null included.
   */
  @Override
  public final boolean isTradable(MWInstrument instr)
  {
    return false;
  }

  @Override
  public final boolean supportsVeltaLia()
  {
    return false;
  }

  @Override
  public final boolean supportsOrderHistory()
  {
    return true;
  }

  @Override
  public final ColumnConfig[] getOrderColumns()
  {
    return AccountFields.MB_ALL_OS;
  }

  @Override
  public final ColumnConfig[] getDefaultOrderColumns()
  {
    return AccountFields.MB_ALL_OS_ALL;
  }

  /**
   * A cash instrument gets only GTC whatever the order type; a null instrument skips that check.
   * Otherwise a market order gets DAY, ATO and ATC, and any other type gets six TIFs. For example,
   * a stock LMT order passes both checks and receives GTC, DAY, DAY_PLUS, IOC, ATO and ATC, while
   * a cash MKT order returns at the first check with GTC alone.
   */
  @Override
  public final TIF[] getSupportedTifs(MWInstrument instr, OrderType type)
  {
    if (instr != null) if (instr.isCash())
        return new TIF[] { TIF.GTC };
    if (type == OrderType.MKT)
      return new TIF[] { TIF.DAY, TIF.ATO, TIF.ATC };

    return new TIF[] { TIF.GTC, TIF.DAY, TIF.DAY_PLUS, TIF.IOC, TIF.ATO, TIF.ATC };
  }

  @Override
  public final boolean supportsPositions()
  {
    return true;
  }

  @Override
  public final ColumnConfig[] getTradeColumns() {
    return ExecutionColumns.MB;
  }

  @Override
  public final boolean supportsTradingHours()
  {
    return false;
  }

  @Override
  public final boolean supportsIntradayBars()
  {
    return true;
  }

  @Override
  public final boolean supportsWatchlistSync()
  {
    return true;
  }

  @Override
  public final boolean supportsOptionGreeks()
  {
    return true;
  }

  @Override
  public final boolean supportsPaperTrading()
  {
    return false;
  }

  /**
   * The option grid getters pair up: the all-column getters return the full MB call and put sets,
   * and the plain getters return the MB_DEFAULT sets.
   */
  @Override
  public final ColumnConfig[] getAllCallColumns()
  {
    return OptionColumns.MB_CALL_COLS;
  }

  @Override
  public final ColumnConfig[] getAllPutColumns()
  {
    return OptionColumns.MB_PUT_COLS;
  }

  @Override
  public final ColumnConfig[] getCallColumns()
  {
    return OptionColumns.MB_DEFAULT_CALL_COLS;
  }

  @Override
  public final ColumnConfig[] getPutColumns()
  {
    return OptionColumns.MB_DEFAULT_PUT_COLS;
  }

  /**
   * Quote columns come from two sets: the full MB tick set here and the shared PRICE_COLS set for
   * prices.
   */
  @Override
  public final ColumnConfig[] getAllQuoteColumns()
  {
    return TickColumns.MB_ALL;
  }

  @Override
  public final ColumnConfig[] getPriceColumns()
  {
    return TickColumns.PRICE_COLS;
  }

  @Override
  public final boolean supportsTickSize()
  {
    return true;
  }

  @Override
  public final boolean isEligibleForOrders(MWInstrument instr)
  {
    return true;
  }

  @Override
  public final boolean supportsVolumeProfile()
  {
    return true;
  }

  /**
   * Login is reported as not required, and the validator from createLoginComponent is built
   * regardless of this flag.
   */
  @Override
  public final boolean requiresLogin() {
    return false;
  }

  /**
   * A new array on each call, so a caller can reorder or change it without affecting later calls.
   * It mixes instrument, quote and order columns, and UNREALIZED_PNL appears twice, taken from
   * QuoteColumns and from OrderColumns2.
   */
  @Override
  public final ColumnConfig[] getOptionChainColumns() {
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, InstrumentColumns.CURRENCY, InstrumentColumns.TYPE, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.ASK_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.BID_SIZE, QuoteColumns.BID_ASK_SIZE, QuoteColumns.SPREAD, QuoteColumns.LAST_TIMESTAMP, InstrumentColumns.EXPIRY_DATE, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.VOLUME, QuoteColumns.OPEN_INTEREST, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PE, QuoteColumns.DIVIDEND_AMOUNT, QuoteColumns.DIVIDEND_YIELD, QuoteColumns.EPS, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.PIPS, QuoteColumns.AVG_PRICE, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, OrderColumns2.ACCOUNT };
  }

  /**
   * Fifteen columns in a new array: the symbol, then price, change, bid and ask, timestamp, expiry
   * and session values.
   */
  @Override
  public final ColumnConfig[] getPositionDisplayColumns()
  {
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, QuoteColumns.LAST_PRICE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_TIMESTAMP, InstrumentColumns.EXPIRY_DATE, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.LOW, QuoteColumns.HIGH, QuoteColumns.VOLUME };
  }

  @Override
  public final boolean isRestricted(MWInstrument instr)
  {
    return true;
  }

  @Override
  public final boolean isQuotable(MWInstrument instr)
  {
    // A null instrument is treated as quotable. Otherwise the answer is the negation of
    // CommonUtils.contains on the instrument's type and INDEX.
    if (instr == null) return true;
    // indices are excluded
    return !CommonUtils.contains(instr.getType(), InstrumentType.INDEX);
  }

  /**
   * Like every flag here, this is a fixed answer that does not depend on connection state or on
   * the arguments of other calls.
   */
  @Override
  public final boolean supportsDailyBars()
  {
    return true;
  }
}
