/*
 * Describes the broker service profile the platform consults for this connection: fixed capability
 * flags, the column sets for account, market data, order, trade and option views, and the
 * instrument, order type and time-in-force choices on offer. Most answers are constants; only
 * isQuotable, isEligibleForOrders and supportsOrderTypeFor look at their arguments. Three list
 * builders supply static reference data: code and description pairs for exchanges, a catalogue of
 * predefined currency pairs, indices and stocks, and watchlists made of helper-built top and
 * exchange lists plus fixed Indices and Forex lists.
 */
package app.norranor;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarInput;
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

public class InteractiveBrokersService extends BrokerServiceProfile {

  /**
   * Uses the fixed IB service type and names, with help text looked up by the "HELP_IB" message
   * key.
   */
  public InteractiveBrokersService() {
    this(Enums.ServiceType.IB, "Interactive Brokers", "IB", Messages.getString("HELP_IB"));
  }
  
  /**
   * Subclasses can reuse this profile under another service type, name and help file. The default
   * connection info is built for that same service type, so the connection settings follow
   * whatever type the subclass passes, with host "localhost" and 7496.
   */
  protected InteractiveBrokersService(ServiceType serviceType, String name, String shortName, String helpFile) {
    super(serviceType, new ConnectionInfo(serviceType, "", "localhost", 7496, 0, null), name, shortName, helpFile, null, null, false);
  }
  
  @Override
  public final boolean supportsWatchlistSync()
  {
    return true;
  }

  @Override
  public final boolean supportsAdvancedOrders() {
    return true;
  }

  @Override
  public final boolean supportsAutoTrade() {
    return true;
  }

  @Override
  public final boolean supportsCancel() {
    return false;
  }

  @Override
  public final boolean supportsCustomFeeds() {
    return false;
  }

  @Override
  public final boolean supportsExtendedHours() {
    return false;
  }

  @Override
  public final boolean supportsFutures() {
    return true;
  }
    
  @Override
  public final boolean supportsMultipleAccounts() {
    return true;
  }
  
  @Override
  public final boolean supportsOco() {
    return true;
  }

  @Override
  public final boolean supportsHistoricalData() {
    return false;
  }
  
  @Override
  public final boolean supportsTrailingStops() {
    return true;
  }

  /**
   * The input is ignored, so every bar input is accepted.
   */
  @Override
  public final boolean supportsBarInput(BarInput input) {
    return true;
  }

  @Override
  public final ColumnConfig[] getAccountColumns() {
    return OrderColumns2.IB;
  }
  
  @Override
  public final ColumnConfig[] getMarketDataColumns() {
    return OrderColumns.IB;
  }
  
  @Override
  public final ColumnConfig[] getOrderColumns() {
    return AccountFields.IB;
  }
  
  /**
   * Returns the shared static array itself, not a copy, so a caller that edits it changes it for
   * every later caller.
   */
  @Override
  public final ColumnConfig[] getTradeColumns() {
    return ExecutionColumns.IB;
  }

  @Override
  public final boolean isSupportedInstrument(MWInstrument instr) {
    // Ignores the instrument, so null or any type is accepted; the narrower checks are in
    // isQuotable and isEligibleForOrders.
    return true;
  }
  
  @Override
  public final boolean isTradable(MWInstrument instr) {
    return true;
  }

  @Override
  public final boolean isQuotable(MWInstrument instr) {
    // A null instrument returns true before isCash is reached, which also keeps the next line from
    // dereferencing null.
    if (instr == null) return true;
    // Only cash instruments are excluded from quotes; every other type, including commodities, is
    // quotable.
    if (instr.isCash()) return false;
    return true;
  }
  
  @Override
  public final boolean isEligibleForOrders(MWInstrument instr)
  {
    // As in isQuotable, null returns true before getType is called.
    if (instr == null) return true;
    // CASH and COMMODITY appear in getSupportedInstrumentTypes yet are refused here, so they can
    // be listed but not ordered; for example a FUTURE passes, while a CASH pair returns false.
    if ((instr.getType() == InstrumentType.CASH) || (instr.getType() == InstrumentType.COMMODITY)) return false;
    return true;
  }

  @Override
  public final boolean supportsMarketData() {
    return true;
  }
  
  @Override
  public final InstrumentType[] getSupportedInstrumentTypes() {
    // A new array is built on each call, so a caller may change it without affecting later calls.
    return new InstrumentType[] {

        InstrumentType.STOCK, InstrumentType.FUTURE, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.OPTION,
        InstrumentType.CFD, InstrumentType.WARRANT, InstrumentType.COMMODITY, InstrumentType.FUTURE_OPTION };
  }

  @Override
  public final boolean supportsOrderTypeFor(InstrumentType type, OrderType ordType) {
    // The order type is ignored and only the instrument type decides: STOCK or FUTURE with any
    // order type returns true, while OPTION with LMT, or any type other than those two, returns
    // false.
    if (type == InstrumentType.STOCK) return true;
    if (type == InstrumentType.FUTURE) return true;
    return false;
  }

  @Override
  public final Enums.OrderType[] getSupportedOrderTypes() {
    // Entries come back in literal order; the trailing comma adds no element, so twelve order
    // types are returned.
    return new Enums.OrderType[] {
    OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT,
    OrderType.TRAIL, OrderType.TRAILLMT, OrderType.TRAILLIT, OrderType.TRAILMIT,
    OrderType.MIT, OrderType.LIT, OrderType.MOC, OrderType.LOC,
    };
  }

  @Override
  public final Enums.TIF[] getSupportedTifs(MWInstrument instrument, Enums.OrderType type) {
    // Both arguments are ignored, so the same five time-in-force values are offered for every
    // instrument and order type.
    return new TIF[] { TIF.DAY, TIF.GTC, TIF.GTD, TIF.IOC, TIF.OPG};
  }

  @Override
  public final boolean supportsMarketOrders() {
    return true;
  }

  @Override
  public final boolean supportsModify() {
    return true;
  }
  
  @Override
  public final boolean supportsOptionGreeks(){
    return true;
  }

  @Override
  public final ColumnConfig[] getOptionChainColumns(){
    // A fresh array on each call, grouped as instrument descriptors, then quote and price
    // statistics, then position and profit columns, then volatility and the greeks for the quote,
    // bid and ask sides.
    return new ColumnConfig[] { 
        InstrumentColumns.UNDERLYING, InstrumentColumns.SYMBOL, InstrumentColumns.TITLE, InstrumentColumns.TYPE, InstrumentColumns.EXPIRY_DATE,
        InstrumentColumns.STRIKE_PRICE, InstrumentColumns.OPTION_TYPE, InstrumentColumns.PL_DIVISOR, InstrumentColumns.PRICE_MAGNIFIER, 
        InstrumentColumns.CURRENCY, InstrumentColumns.EXCHANGE, InstrumentColumns.PRIMARY_EXCHANGE, InstrumentColumns.DESCRIPTION, 
        QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE, 
        QuoteColumns.BID_ASK_SIZE, QuoteColumns.VOLUME, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.HIGH, QuoteColumns.LOW, 
        QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.SPREAD, QuoteColumns.PE, QuoteColumns.DIVIDEND_AMOUNT, 
        QuoteColumns.DIVIDEND_YIELD, QuoteColumns.EPS, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, 
        QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN,
        QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.POSITION, QuoteColumns.AVG_PRICE, QuoteColumns.UNREALIZED_PNL,
        QuoteColumns.REALIZED_PNL, QuoteColumns.MARKET_VALUE, QuoteColumns.AVG_VOLUME, QuoteColumns.BID_EXCHANGE, QuoteColumns.ASK_EXCHANGE, 
        QuoteColumns.LOW_13_WEEK, QuoteColumns.HIGH_13_WEEK, QuoteColumns.LOW_26_WEEK, QuoteColumns.HIGH_26_WEEK, QuoteColumns.LOW_52_WEEK, 
        QuoteColumns.HIGH_52_WEEK, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, OrderColumns2.REALIZED_PNL,
        QuoteColumns.OPEN_INTEREST, QuoteColumns.HISTORICAL_VOL, QuoteColumns.IMPLIED_VOL, QuoteColumns.DELTA, QuoteColumns.GAMMA,
        QuoteColumns.THETA, QuoteColumns.VEGA, QuoteColumns.BID_IMPLIED_VOL, QuoteColumns.BID_DELTA, QuoteColumns.BID_GAMMA,
        QuoteColumns.BID_THETA, QuoteColumns.BID_VEGA, QuoteColumns.ASK_IMPLIED_VOL, QuoteColumns.ASK_DELTA, QuoteColumns.ASK_GAMMA,
        QuoteColumns.ASK_THETA, QuoteColumns.ASK_VEGA
        };
  }
  
  @Override
  public final ColumnConfig[] getAllCallColumns(){
    // The call and put getters hand out shared static arrays from OptionColumns: the IB_*_COLS
    // sets for all columns and the IB_DEFAULT_* sets for the defaults.
    return OptionColumns.IB_CALL_COLS;
  }

  @Override
  public final ColumnConfig[] getAllPutColumns(){
    return OptionColumns.IB_PUT_COLS;
  }
  
  @Override
  public final ColumnConfig[] getCallColumns(){
    return OptionColumns.IB_DEFAULT_CALL_COLS;
  }
  
  @Override
  public final ColumnConfig[] getPutColumns(){
    return OptionColumns.IB_DEFAULT_PUT_COLS;
  }
  
  @Override
  public final int getDefaultPrecision()
  {
    return 7496;
  }
  @Override
  public final String getDefaultAccount()
  {
    return "localhost";
  }
  
  @Override
  public final List getOpenOrders()
  {
    // A new list is built on each call, holding NameValue pairs of exchange code and full name.
    // The sixteen entries keep insertion order: five stock exchanges, then five futures exchanges,
    // then the remaining six codes.
    List list = new ArrayList();
    list.add(new NameValue("NYSE", "New York Stock Exchange"));
    list.add(new NameValue("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
    list.add(new NameValue("AMEX", "American Stock Exchange"));
    list.add(new NameValue("CHX", "Chicago Stock Exchange"));
    list.add(new NameValue("TSE", "Toronto Stock Exchange"));
    
    list.add(new NameValue("CME", "Chicago Merchantile Exchange"));
    list.add(new NameValue("GLOBEX", "Global Exchange"));
    list.add(new NameValue("NYMEX", "New York Merchantile Exchange"));
    list.add(new NameValue("CBOT", "Chicago Board of Trade"));
    list.add(new NameValue("ECBOT", "Chicago Board of Trade - Electronic"));
    
    list.add(new NameValue("IDEAL", "IB IDEAL Cash Exchange"));
    list.add(new NameValue("IDEALPRO", "IB IDEALPRO Cash Exchange"));
    list.add(new NameValue("SMART", "IB SMART Exchange"));
    list.add(new NameValue("ATD", "Automated Trade Desk"));
    list.add(new NameValue("CBOE", "Chicago Board Options Exchange"));
    list.add(new NameValue("ASX", "Australian Securities Exchange"));
    return list;
  }

  @Override
  public final List getClosedOrders()
  {
    // Builds a fresh list of predefined instruments in order: currency pairs on "IDEALPRO", then
    // indices, then stocks routed through "SMART" with no listing exchange, then "SMART" stocks
    // that also carry a listing exchange.
    List list = new ArrayList();

    // Pairs not ending in .JPY use createPricedStock with 0.00005 and 0.0001. The four .JPY pairs
    // use createScaledStock with values 100 times larger, 0.005 and 0.01, plus a trailing 100.0.
    list.add(createPricedStock("CAD.CHF", "CDN Dollar/Swiss Franc", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createScaledStock("CAD.JPY", "CDN Dollar/Japanese Yen", "IDEALPRO", 0.005D, 0.01D, 100.0D));
    list.add(createPricedStock("EUR.USD", "European Euro/US Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createScaledStock("EUR.JPY", "European Euro/Japanese Yen", "IDEALPRO", 0.005D, 0.01D, 100.0D));
    list.add(createPricedStock("EUR.GBP", "European Euro/British Pound", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("EUR.CHF", "European Euro/Swiss Franc", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("EUR.AUD", "European Euro/Australian Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("EUR.CAD", "European Euro/CDN Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("AUD.USD", "Australian Dollar/US Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createScaledStock("AUD.JPY", "Australian Dollar/Japanese Yen", "IDEALPRO", 0.005D, 0.01D, 100.0D));
    list.add(createPricedStock("GBP.USD", "British Pound/US Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("GBP.CHF", "British Pound/Swiss Franc", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("GBP.CAD", "British Pound/CDN Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("GBP.AUD", "British Pound/Australian Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createScaledStock("USD.JPY", "US Dollar/Japanese Yen", "IDEALPRO", 0.005D, 0.01D, 100.0D));
    list.add(createPricedStock("USD.CAD", "US Dollar/CDN Dollar", "IDEALPRO", 0.00005D, 0.0001D));
    list.add(createPricedStock("USD.CHF", "US Dollar/Swiss Franc", "IDEALPRO", 0.00005D, 0.0001D));

    // Each index passes the same string as its first two arguments, then description, currency,
    // exchange, the INDEX type and two 0.01 values.
    list.add(createInstrument("DTX", "DTX", "Dow Jones Transportation Index 1/10", "USD", "CBOE", Enums.InstrumentType.INDEX, 0.01D, 0.01D));
    list.add(createInstrument("DJX", "DJX", "Dow Jones Transportation Index 1/100", "USD", "CBOE", Enums.InstrumentType.INDEX, 0.01D, 0.01D));
    list.add(createInstrument("INDU", "INDU", "Dow Jones Industrial Average", "USD", "NYSE", Enums.InstrumentType.INDEX, 0.01D, 0.01D));

    list.add(createInstrument("SPX", "SPX", "S&P 500 Index", "USD", "CBOE", Enums.InstrumentType.INDEX, 0.01D, 0.01D));
    list.add(createInstrument("NDX", "NDX", "NASDAQ 100 Stock Index", "USD", "NASDAQ", Enums.InstrumentType.INDEX, 0.01D, 0.01D));
    list.add(createInstrument("COMP", "COMP", "NASDAQ Composite Index", "USD", "NASDAQ", Enums.InstrumentType.INDEX, 0.01D, 0.01D));

    // These six entries use createStock, which takes no listing exchange, unlike the
    // createStockWithSector entries that follow.
    list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "SMART"));
    list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "SMART"));
    list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "SMART"));
    list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "SMART"));
    list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "SMART"));
    list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "SMART"));

    list.add(createStockWithSector("AEO", "American Eagle Outfitters", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("BTU", "Peabody Energy", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("CSX", "CSX Corporation", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("DE", "Deere Co.", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("FCX", "Freeport-McMoRan Copper & Gold Inc.", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("FDX", "Fed Ex", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("GS", "Goldman Sachs", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("HAL", "Halliburton", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("HD", "Home Depot", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("HES", "Hess Corporation", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("KO", "Coca-Cola, Co.", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("LOW", "Lowes Companies", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("PBR", "Petro Brasileiro Petrobas", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("PHM", "Pulte Group", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("POT", "Potash Saskatchewan", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("RIG", "Transocean", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("UA", "Under Armor, Inc.", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("VLO", "Valero Energy Corp.", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("XOM", "Exxon Mobile", "USD", "SMART", "NYSE"));

    list.add(createStockWithSector("AXP", "American Express", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("BAC", "Bank Of America Corp", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("CAT", "Caterpillar Inc", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("USB", "US Bancorp", "USD", "SMART", "NYSE"));

    // These two symbols contain a space between ticker and class letter and are passed unchanged.
    list.add(createStockWithSector("BRK A", "Berkshire Hathaway", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("BRK B", "Berkshire Hathaway - B Shares", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("IBM", "International Business Machines", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("HPQ", "Hewlett-Packard Co", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("WMT", "Walmart", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("JCP", "JC Penny Company Inc", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("DIS", "Walt Disney Company", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("GE", "General Electric", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("MCD", "McDonalds Corporation", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("MAN", "Manpower Inc", "USD", "SMART", "NYSE"));

    list.add(createStockWithSector("C", "Citigroup Inc", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("F", "Ford Motor Company", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("TM", "Toyota Motor Corporation", "USD", "SMART", "NYSE"));
    list.add(createStockWithSector("HMC", "Honda Motor Co Ltd", "USD", "SMART", "NYSE"));

    // From here to the end of the list the last argument switches from "NYSE" to "NASDAQ".
    list.add(createStockWithSector("BIDU", "Baidu Inc.", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("COST", "Costco", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("DECK", "Deckers Outdoors", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("FSLR", "First Solar", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("LULU", "Lululemon Athletica Inc.", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("NFLX", "Netflix, Inc.", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("QCOM", "Qualcomm, Inc.", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("SBUX", "Starbucks Corporation", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("SHLD", "Sears Holdings Corp.", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("SNDK", "SanDisk", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("TXN", "Texas Instruments", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("WYNN", "Wynn Resorts, Limited", "USD", "SMART", "NASDAQ"));

    list.add(createStockWithSector("QQQ", "PowerShares QQQ Trust", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("AAPL", "Apple Inc", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("MSFT", "Microsoft Corporation", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("EBAY", "eBay Inc", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("GOOGL", "Google Inc", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("CSCO", "Cisco Systems Inc", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("INTC", "Intel Corporation", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("YHOO", "Yahoo! Inc", "USD", "SMART", "NASDAQ"));
    list.add(createStockWithSector("AMZN", "Amazon.com Inc", "USD", "SMART", "NASDAQ"));
    return list;
  }
  
  @Override
  public final List getPendingOrders()
  {
    // Builds a fresh list in a fixed order: the top lists first, then the exchange lists, then the
    // Indices and Forex watchlists, so anything that walks the list in order reaches the fixed
    // lists last.
    List list = new ArrayList();
    List tops = buildTopLists();

    list.addAll(tops);
    list.addAll(buildExchangeLists());
    // These are the six index symbols created in getClosedOrders.
    list.add(new Watchlist("Indices", "SPX", "COMP", "INDU", "NDX", "DTX", "DJX"));
    // Symbols are the same dotted strings used for the currency pairs in getClosedOrders.
    list.add(new Watchlist("Forex", "EUR.USD", "EUR.JPY", "EUR.GBP", "EUR.CHF", "EUR.AUD", "EUR.CAD", "USD.CAD", "USD.JPY", "USD.CHF", "GBP.USD", "GBP.CHF", "GBP.CAD", "AUD.USD", "AUD.JPY", "CAD.CHF", "CAD.JPY"));
    return list;
  }
}
