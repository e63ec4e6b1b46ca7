package com.melsanex.platform.service;

import com.melsanex.platform.common.ChartDefaults;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TickColumns;
import app.columns.TradeFields;
import ui2.FieldValidator;
import ui2.UsernameValidator;
import ui2.ValidatorPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

/**
 * Abstraction that binds a concrete service implementation to its connection metadata,
 * symbol universes, watchlists and capability flags.
 */
public abstract class BrokerServiceProfile {
  /**
   * Shared list of 38 stock symbols handed out by getStockSymbols; the array reference itself is
   * returned, so a caller writing into it changes what every profile returns from then on.
   */
  private static String[] stockSymbols = {"AAPL", "AEO", "AMZN", "AXP", "BAC",
      "BTU", "C", "CAT", "CSX", "DE",
      "DIS", "EBAY", "F", "FCX", "FDX",
      "GE", "GOOG", "GS", "HAL", "HD",
      "HMC", "HPQ", "IBM", "INTC", "JCP",
      "KO", "LOW", "MAN", "MCD", "MSFT",
      "ORCL", "POT", "TM", "UA", "USB",
      "VLO", "WMT", "XOM"};

  /**
   * Public static array of 19 currency pairs, each written as a three-letter code, a slash and a
   * three-letter code; every profile and every caller sees the same array.
   */
  public static String[] forexPairs = { "AUD/CAD", "AUD/NZD", "AUD/JPY", "AUD/USD", "EUR/AUD",
      "EUR/CHF", "EUR/GBP", "EUR/JPY", "EUR/NOK", "EUR/USD",
      "GBP/AUD", "GBP/CAD", "GBP/CHF", "GBP/JPY", "GBP/USD",
      "USD/CAD", "USD/CHF", "USD/JPY", "USD/NOK" };

  /**
   * Picks the broker adapter this profile describes, and every is-method below reads it. If it is
   * null, the methods that call into it (isIb, isFxcm, isOec, isRithmic, isCqg and so
   * supportsTradeRoutes) throw NullPointerException, while the plain == checks just return false.
   */
  private final ServiceType serviceType;
  /**
   * Kept only so getConnectionInfo can return it; nothing in this class reads it.
   */
  private final ConnectionInfo connectionInfo;
  /**
   * The login values are stored exactly as passed, with no null or format check, and the final
   * getters return the same references unchanged.
   */
  private final String username;
  private final String password;
  private final String server;
  /**
   * Kept as text rather than a number, so nothing here checks that it is numeric or in the valid
   * port range.
   */
  private final String port;
  private final String clientId;
  /**
   * Set once from the constructor and reported by isDemoMode; it is separate from isDemoOnly,
   * which is a capability default that never reads this field.
   */
  private final boolean demoMode;

  /**
   * @param serviceType
   *          identifier for the broker adapter
   * @param connectionInfo
   *          connection settings of the service
   * @param username
   *          login supplied by the user
   * @param password
   *          password supplied by the user
   * @param server
   *          hostname or address of the broker gateway
   * @param port
   *          port number exposed by the broker gateway
   * @param clientId
   *          client identifier for API connections
   * @param demoMode
   *          demo mode flag
   */
  protected BrokerServiceProfile(ServiceType serviceType, ConnectionInfo connectionInfo, String username, String password, String server, String port, String clientId,
      boolean demoMode) {
    // Assigns all eight fields with no checks; since they are final this is the only place they
    // are set, so a subclass has to supply every value through super.
    this.serviceType = serviceType;
    this.connectionInfo = connectionInfo;
    this.username = username;
    this.password = password;
    this.server = server;
    this.port = port;
    this.clientId = clientId;
    this.demoMode = demoMode;
  }

  public final ServiceType getServiceType() {
    // Final, so a subclass cannot report a type other than the one it was built with; the list
    // builders read the type through this method before mapping symbols.
    return serviceType;
  }

  public final boolean isIb() {
    // Delegates to ServiceType.isIB instead of comparing with ==, so which enum constants count is
    // decided by the enum; isFxcm, isOec, isRithmic and isCqg work the same way.
    return serviceType.isIB();
  }

  public final boolean isFxcm() {
    return serviceType.isFXCM();
  }

  public final boolean isDittoTrade() {
    // Exact identity test against a single constant; with a null serviceType it returns false
    // rather than throwing.
    return serviceType == ServiceType.DITTO_TRADE;
  }

  public final boolean isForex() {
    // Decided by CommonUtils.isIn with ServiceType.FOREX as the second argument, not by ==, so the
    // rule for a match lives in that helper.
    return CommonUtils.isIn(serviceType, ServiceType.FOREX);
  }

  public final boolean isTda() {
    return serviceType == ServiceType.TDA;
  }

  public final boolean isRalnoBex() {
    // True only for ServiceType.TRADE_STATION; the method name and the constant differ, so a
    // search for either one should look for both.
    return serviceType == ServiceType.TRADE_STATION;
  }

  public final boolean isEvvetia() {
    return serviceType == ServiceType.EVVETIA;
  }

  public final boolean isTelmerio() {
    return serviceType == ServiceType.TELMERIO;
  }

  public final boolean isSolnofen() {
    return serviceType == ServiceType.SOLNOFEN;
  }

  public final boolean isBarchart() {
    // appendExchangeSuffix compares against the same constant itself instead of calling this
    // method, so overriding it does not change that suffix.
    return serviceType == ServiceType.BARCHART;
  }

  public final boolean isElderio() {
    return serviceType == ServiceType.ELDERIO;
  }

  public final boolean isGoogle() {
    // buildExchangeLists and buildNyseInstruments read this to treat one NYSE symbol differently.
    return serviceType == ServiceType.GOOGLE;
  }

  public final boolean isEvveren() {
    return serviceType == ServiceType.EVVEREN;
  }

  public final boolean isFenlabex() {
    return serviceType == ServiceType.FENLABEX;
  }

  public final boolean isJalnozo() {
    return serviceType == ServiceType.JALNOZO;
  }

  public final boolean isEsignal() {
    // usesSymbolSuffix returns this value directly; appendExchangeSuffix tests the same constant
    // on its own.
    return serviceType == ServiceType.ESIGNAL;
  }

  public final boolean isMbTrading() {
    return serviceType == ServiceType.MB_TRADING;
  }

  public final boolean isOec() {
    return serviceType.isOEC();
  }

  public final boolean isRithmic() {
    // supportsTradeRoutes returns this value, so both follow ServiceType.isRithmic.
    return serviceType.isRithmic();
  }

  public final boolean isCqg() {
    return serviceType.isCQG();
  }

  public boolean supportsMultipleAccounts() {
    // Like the other plain capability getters, this returns a constant default and reads no field,
    // so only a subclass override changes the answer.
    return false;
  }

  public int getMaxHistoryBars() {
    // The default history cap of 10000 bars is ten times the 1000-bar per-request cap from
    // getMaxRequestBars.
    return 10000;
  }

  public int getMaxRequestBars() {
    return 1000;
  }

  public final ConnectionInfo getConnectionInfo() {
    // Final and returns the stored reference, not a copy, so anything changed through the returned
    // object is seen by every holder of this profile.
    return connectionInfo;
  }

  public boolean requiresLogin() {
    // Defaults to needing credentials; createLoginComponent supplies the validator for the
    // username field shown in that case.
    return true;
  }

  public boolean supportsHistoricalData() {
    // isHistoricalNewsDisabled returns the negation of this, so an override returning false turns
    // that method to true.
    return true;
  }

  public boolean supportsRealtimeQuotes() {
    // hasDataFeed returns this value unchanged, so the two move together unless hasDataFeed is
    // overridden as well.
    return true;
  }

  public boolean supportsOrders() {
    return true;
  }

  public boolean supportsPositions() {
    return true;
  }

  public boolean isDemoOnly() {
    // A fixed capability answer, unrelated to the demoMode flag given to the constructor;
    // isDemoMode reports that flag.
    return false;
  }

  public boolean supportsStopOrders() {
    return true;
  }

  public boolean supportsLimitOrders() {
    return true;
  }

  public boolean supportsMarketOrders() {
    return true;
  }

  public boolean supportsCancel() {
    return true;
  }

  public boolean supportsModify() {
    // Because this defaults to false, supportsBracketModify stays false even when a subclass turns
    // on bracket orders, unless the subclass overrides this too.
    return false;
  }

  public int getMaxQuoteRequests() {
    // Default cap of 2000 quote requests; it reads no state, so every profile that does not
    // override it reports the same number.
    return 2000;
  }

  public boolean supportsVeltaLia() {
    return true;
  }

  public boolean isCashInstrument(MWInstrument instr) {
    // A null instrument is answered false before it is touched, so callers may pass null without a
    // NullPointerException.
    if (instr == null) return false;
    // Otherwise the instrument's own isCash flag decides; the profile adds no rule based on its
    // service type.
    return instr.isCash();
  }

  public boolean supportsAccountInfo() {
    return true;
  }

  public boolean supportsFills() {
    return true;
  }

  /** Business (non-index) symbols the service lists; null when it lists none. */
  public String[] getBusinessSymbols() {
    // Callers must check for null before iterating; unlike getIndexSymbols, the base class gives
    // no fallback array here.
    return null;
  }

  public boolean supportsSpreadOrders() {
    return false;
  }

  public boolean supportsTradingModes() {
    return false;
  }

  /** The time zone the service's times are shown in: the chart's. */
  public java.util.TimeZone getTimeZone() {
    // Asked of ChartDefaults on every call and not cached in the profile.
    return ChartDefaults.getTimeZone();
  }

  public String[] getIndexSymbols() {
    // Builds a new 13-element array on each call, so a caller may change its copy freely, unlike
    // the shared array behind getStockSymbols.
    return new String[] {"AAPL", "MSFT", "IBM", "AXP", "F", "GE", "HPQ", "GOOGL", "ORCL", "INTC", "AMZN", "EBAY", "C"};
  }

  public boolean supportsBarInput(BarInput input) {
    // Only WAP and OPEN_INTEREST are refused; every other BarInput, and null as well, fails both
    // == tests and gets true.
    if (input == BarInput.WAP) return false;
    if (input == BarInput.OPEN_INTEREST) return false;
    return true;
  }

  public Enums.InstrumentType[] getSupportedInstrumentTypes() {
    // The default covers STOCK and INDEX only, so hasForex, which asks for CASH, is false, while
    // buildExchangeLists, which asks for STOCK, builds its lists; a new array is made on each
    // call.
    return new Enums.InstrumentType[] {Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX};
  }

  public final boolean supportsInstrumentType(Enums.InstrumentType type) {
    // Linear scan with == over the array from the overridable getSupportedInstrumentTypes, so an
    // override changes the answer. Example: CASH against the default {STOCK, INDEX} compares twice
    // and returns false; a null type matches only if the array holds null.
    for (Enums.InstrumentType it : getSupportedInstrumentTypes()) {
      if (it == type) return true;
    }
    return false;
  }

  public boolean supportsTickData() {
    return true;
  }

  public boolean supportsBracketOrders() {
    // Together with supportsModify this decides supportsBracketModify; both default to false.
    return false;
  }

  public boolean supportsOco() {
    return false;
  }

  public boolean supportsTrailingStops() {
    return false;
  }

  public boolean supportsFutures() {
    return false;
  }

  public boolean supportsForexTrading() {
    return false;
  }

  public boolean supportsOptionTrading() {
    return false;
  }

  public boolean supportsCurrencyConversion() {
    return false;
  }

  public boolean supportsFractionalShares() {
    return false;
  }

  public boolean supportsAutoTrade() {
    return false;
  }

  public boolean supportsDepthOfMarket() {
    return true;
  }

  public boolean supportsStreaming() {
    return false;
  }

  public List getAlertTypes() {
    // Returns null rather than an empty list, and the raw List type leaves the element type to
    // overrides, so callers must both null-check and cast.
    return null;
  }

  public FieldValidator createLoginComponent(ValidatorPane pane, JTextField field) {
    // Builds a new UsernameValidator bound to the given pane and field on every call and keeps no
    // reference to it; a subclass overrides this to validate the login field some other way.
    return new UsernameValidator(pane, field);
  }

  public String getDefaultAccount() {
    return null;
  }

  public int getDefaultPrecision() {
    return 0;
  }

  public static String getUsernameLabel() {
    // Static, so a subclass can hide it but not override it; each call looks up the LBL_USERNAME
    // message again.
    return Messages.getString("LBL_USERNAME");
  }

  public static String getPasswordLabel() {
    // Same static lookup pattern as getUsernameLabel, keyed by LBL_PASSWORD; the label methods
    // below follow it with their own keys.
    return Messages.getString("LBL_PASSWORD");
  }

  public static String getServerLabel() {
    return Messages.getString("LBL_SERVER");
  }

  public static String getPortLabel() {
    return Messages.getString("LBL_PORT");
  }

  public static String getClientIdLabel() {
    return Messages.getString("LBL_CLIENT_ID");
  }

  public static String getConnectionLabel() {
    // Static lookup of LBL_CONNECTION, done afresh on each call, like the other label methods.
    return Messages.getString("LBL_CONNECTION");
  }

  public static String getConnectionHelp() {
    return Messages.getString("LBL_CONNECTION");
  }

  public List getSymbolGroups() {
    // hasServerList negates CommonUtils.isEmpty of this result, so overriding this to return a
    // non-empty list is how a profile turns that flag on.
    return null;
  }

  public List getNewsFeeds() {
    // Null default; callers must check before use.
    return null;
  }

  public float getMarginRequirement(MWInstrument instr) {
    // Ignores the instrument, null included, and reports 0 for every one.
    return 0;
  }

  public boolean supportsShortSelling() {
    return false;
  }

  public ColumnConfig[] getMarketDataColumns() {
    // Returns the static OrderColumns.SIM array itself; like the other column getters that read a
    // field, it hands back a shared reference rather than a per-profile copy.
    return OrderColumns.SIM;
  }

  public ColumnConfig[] getAccountColumns() {
    // Shared static OrderColumns2.SIM array.
    return OrderColumns2.SIM;
  }

  public boolean supportsSymbolLookup() {
    return false;
  }

  public ColumnConfig[] getOrderColumns() {
    // getDefaultOrderColumns forwards to this, so overriding this method alone also changes the
    // default order columns.
    return AccountFields.SIM;
  }

  public ColumnConfig[] getDefaultOrderColumns() {
    // Goes through dynamic dispatch, so a subclass override of getOrderColumns is what this
    // returns unless this method is overridden too.
    return getOrderColumns();
  }

  public ColumnConfig[] getTradeColumns() {
    return ExecutionColumns.SIM;
  }

  public ColumnConfig[] getPositionColumns() {
    return TradeFields.SIM;
  }

  public ColumnConfig[] getFillColumns() {
    // Null means no column set is offered; callers must check before using it, and the same holds
    // for getDepthColumns.
    return null;
  }

  public ColumnConfig[] getDepthColumns() {
    return null;
  }

  public Enums.OrderType[] getSupportedOrderTypes() {
    // New five-element array on each call holding MKT, LMT, STP, STPLMT and TRAIL in that order.
    return new Enums.OrderType[] {Enums.OrderType.MKT, Enums.OrderType.LMT, Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.TRAIL};
  }

  public Enums.TIF[] getSupportedTifs(MWInstrument instr, Enums.OrderType type) {
    // Both arguments are ignored, so every instrument and order type, null included, gets a new
    // array of DAY and GTC in that order.
    return new Enums.TIF[] {Enums.TIF.DAY, Enums.TIF.GTC };
  }

  public boolean supportsOrderReplace() {
    return false;
  }

  public boolean supportsAdvancedOrders() {
    // isAdvancedOrderEnabled returns this through dispatch, so an override here moves both.
    return true;
  }

  public boolean isAdvancedOrderEnabled() {
    // Mirrors supportsAdvancedOrders; a subclass can override this on its own to switch the
    // feature off while still reporting support.
    return supportsAdvancedOrders();
  }

  public boolean supportsExtendedHours() {
    // supportsTriggerOTH reads this, so with the default true every STOCK order type qualifies for
    // triggering outside regular hours.
    return true;
  }

  public boolean supportsMarketData() {
    return true;
  }

  public boolean supportsAccountUpdates() {
    return true;
  }

  public boolean isTradable(MWInstrument instr) {
    // True for any instrument, null included; the profile applies no per-instrument rule by
    // default.
    return true;
  }

  public boolean hasRealtimeBars() {
    // Separate from supportsRealtimeBars further down; neither calls the other, so each must be
    // overridden on its own.
    return false;
  }

  public boolean supportsOrderHistory() {
    return false;
  }

  public boolean supportsCommissions() {
    return false;
  }

  public boolean supportsMargin() {
    return false;
  }

  public boolean supportsOrderStatusEvents() {
    return false;
  }

  public boolean supportsGtdOrders() {
    return false;
  }

  public boolean supportsWatchlistSync() {
    return false;
  }

  public boolean supportsAlerts() {
    return false;
  }

  /** True when the broker keeps price alerts on its server. */
  public boolean supportsPriceAlerts() {
    return false;
  }

  public boolean supportsPartialFills() {
    return false;
  }

  public boolean supportsOrderTypeFor(Enums.InstrumentType type, Enums.OrderType orderType) {
    // False for every pair of instrument type and order type, nulls included; it consults neither
    // getSupportedOrderTypes nor supportsInstrumentType.
    return false;
  }

  /** A server list exists when getSymbolGroups offers at least one server. */
  public boolean hasServerList() {
    return !CommonUtils.isEmpty(getSymbolGroups());
  }

  /** Only Rithmic connections report trade routes (see AbstractService.getTradeRoutes). */
  public boolean supportsTradeRoutes() {
    // Reaches serviceType.isRithmic through isRithmic, so a null serviceType makes this throw.
    return isRithmic();
  }

  /** eSignal symbols carry their source as a suffix, such as "@FXCM". */
  public boolean usesSymbolSuffix() {
    // Overriding this does not change the suffix that appendExchangeSuffix adds, since that helper
    // tests ServiceType.ESIGNAL directly.
    return isEsignal();
  }

  public boolean hasForex() {
    // True only when the overridable getSupportedInstrumentTypes lists CASH; with the default
    // STOCK and INDEX array it is false.
    return supportsInstrumentType(Enums.InstrumentType.CASH);
  }

  /** A profile with real-time quotes feeds market data. */
  public boolean hasDataFeed() {
    return supportsRealtimeQuotes();
  }

  /** Whether stored trade bars are corrected against this source's bars (BarSyncTask). */
  public boolean correctsTradeBars() {
    return false;
  }

  /** Whether stored bid/ask bars are corrected against this source's bars (BarSyncTask). */
  public boolean correctsQuoteBars() {
    return false;
  }

  public boolean isHistoricalNewsDisabled() {
    // Plain negation, so with supportsHistoricalData at its default true this is false.
    return !supportsHistoricalData();
  }

  /** Future option chains take their underlying from the first option found. */
  public boolean usesFirstOptionUnderlying() {
    return false;
  }

  /** Called before the connection settings are shown; nothing to ready by default. */
  public void prepare() {
  }

  /** News stories open in a web browser view. */
  public boolean supportsBrowser() {
    return false;
  }

  /** News stories are shown as HTML. */
  public boolean supportsHtml() {
    return false;
  }

  /** Default quantity of the cash (forex) order preset: one standard lot. */
  public int getCashQuantity() {
    return 100000;
  }

  public int getCashQuantityIncrement() {
    // The 10000 increment is one tenth of the 100000 from getCashQuantity, so ten steps span one
    // default quantity.
    return 10000;
  }

  /** Stock orders may trigger outside regular trading hours where extended hours are supported. */
  public boolean supportsTriggerOTH(Enums.InstrumentType type, Enums.OrderType orderType) {
    // The order type is ignored; the result needs a STOCK type and extended-hours support.
    // Example: STOCK with the default supportsExtendedHours gives true, FUTURE gives false
    // whatever that flag says, and null gives false.
    return type == Enums.InstrumentType.STOCK && supportsExtendedHours();
  }

  /** Charts of this source can be replayed. */
  public boolean supportsReplay() {
    return false;
  }

  /** Change is measured from the session open instead of the previous close. */
  public boolean isOpenBased() {
    return false;
  }

  /** Brackets attached to an order can be modified together with it. */
  public boolean supportsBracketModify() {
    // With both defaults false this is false; a subclass has to turn on both supportsBracketOrders
    // and supportsModify, or override this method, for it to become true.
    return supportsBracketOrders() && supportsModify();
  }

  public ColumnConfig[] getQuoteColumns() {
    // Dispatches to getPriceColumns, so by default it is TickColumns.PRICE_COLS and follows any
    // override of getPriceColumns.
    return getPriceColumns();
  }

  public ColumnConfig[] getDetailColumns() {
    // Dispatches to getAllQuoteColumns, TickColumns.ALL by default.
    return getAllQuoteColumns();
  }

  public boolean supportsPositionSizing() {
    return true;
  }

  public boolean requiresSecondFactor() {
    // Fixed default; a broker that wants a second login factor overrides this, and
    // requiresSessionToken below works the same way.
    return false;
  }

  public boolean supportsMultiContract() {
    return false;
  }

  public static OrderExpiry[] getOrderExpiries() {
    // Static, and Enum.values() builds a new array on each call, so callers get their own copy of
    // every OrderExpiry constant.
    return OrderExpiry.values();
  }

  public final OrderExpiry getOrderExpiry(MWInstrument instr) {
    // values() is asked only to see whether the enum has constants; if it had none, ONE_DAY would
    // be returned at once.
    OrderExpiry[] values = OrderExpiry.values();
    if (CommonUtils.isEmpty(values)) return OrderExpiry.ONE_DAY;
    // preset is assigned inside the condition so each test runs only after the one before it found
    // a non-null value: a null instrument, a null preset or a null expiry on the preset all fall
    // back to ONE_DAY.
    OrderPreset preset;
    if (instr == null || (preset = instr.getOrderPreset()) == null || preset.getOrderExpiry() == null)
      return OrderExpiry.ONE_DAY;

    // Otherwise the instrument's own preset expiry is returned; the service type plays no part,
    // and being final this fallback cannot be changed by a subclass.
    return preset.getOrderExpiry();
  }

  public boolean supportsTradingHours() {
    return true;
  }

  public boolean requiresSessionToken() {
    return false;
  }

  public boolean supportsTickSize() {
    return true;
  }

  public boolean isEligibleForOrders(MWInstrument instr) {
    // True for every instrument, null included, unless a subclass overrides it.
    return true;
  }

  public boolean supportsRealtimeBars() {
    // Unlinked to hasRealtimeBars above; the two flags answer separately.
    return false;
  }

  public boolean supportsTimeAndSales() {
    return true;
  }

  public boolean supportsLevel2() {
    return true;
  }

  public boolean supportsVolumeProfile() {
    return true;
  }

  public boolean supportsOptionGreeks() {
    return false;
  }

  public boolean supportsPaperTrading() {
    return false;
  }

  public boolean supportsBracketStops() {
    return true;
  }

  public ColumnConfig[] getAllCallColumns() {
    // Returns the static OptionColumns array itself; getCallColumns, getAllPutColumns and
    // getPutColumns each hand back their own shared field the same way.
    return OptionColumns.ALL_CALL_COLS;
  }

  public ColumnConfig[] getCallColumns() {
    return OptionColumns.CALL_COLS;
  }

  public ColumnConfig[] getAllPutColumns() {
    return OptionColumns.ALL_PUT_COLS;
  }

  public ColumnConfig[] getPutColumns() {
    return OptionColumns.PUT_COLS;
  }

  public ColumnConfig[] getOptionChainColumns() {
    // Builds a new 49-element array on each call: 13 instrument descriptor columns, then 36 quote
    // columns covering prices and sizes, session range and change, position and P&L, and
    // 13/26/52-week highs and lows, in that display order.
    return new ColumnConfig[] { 
        InstrumentColumns.UNDERLYING, InstrumentColumns.SYMBOL, InstrumentColumns.TITLE, InstrumentColumns.TYPE, InstrumentColumns.EXPIRY_DATE, InstrumentColumns.STRIKE_PRICE,
        InstrumentColumns.OPTION_TYPE, InstrumentColumns.PL_DIVISOR, InstrumentColumns.PRICE_MAGNIFIER, InstrumentColumns.CURRENCY, InstrumentColumns.EXCHANGE, InstrumentColumns.PRIMARY_EXCHANGE, InstrumentColumns.DESCRIPTION,
        QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE, QuoteColumns.SPREAD, QuoteColumns.VOLUME, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE,
        QuoteColumns.LAST_TIMESTAMP, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH,
        QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT,
        QuoteColumns.POSITION, QuoteColumns.AVG_PRICE, QuoteColumns.UNREALIZED_PNL, QuoteColumns.REALIZED_PNL,QuoteColumns.MARKET_VALUE,
        QuoteColumns.AVG_VOLUME, QuoteColumns.BID_EXCHANGE, QuoteColumns.ASK_EXCHANGE, QuoteColumns.LOW_13_WEEK, QuoteColumns.HIGH_13_WEEK, QuoteColumns.LOW_26_WEEK, QuoteColumns.HIGH_26_WEEK, QuoteColumns.LOW_52_WEEK, QuoteColumns.HIGH_52_WEEK};
  }

  public ColumnConfig[] getAllQuoteColumns() {
    // getDetailColumns returns this through dispatch, so an override here changes both.
    return TickColumns.ALL;
  }

  public ColumnConfig[] getPriceColumns() {
    // getQuoteColumns returns this through dispatch, so an override here changes both.
    return TickColumns.PRICE_COLS;
  }
  
  public String[] getStockSymbols() {
   // Returns the shared static array, not a copy; writing into it changes every profile's result.
   return stockSymbols;
  }
  
  public ColumnConfig[] getPositionDisplayColumns() {
    // New 13-element array on each call: symbol and exchange, then position, average price and
    // unrealized P&L, then bid size and price, ask price and size, last price, change, high and
    // low.
    return new ColumnConfig[] {
      InstrumentColumns.SYMBOL, 
      InstrumentColumns.EXCHANGE,
      QuoteColumns.POSITION, 
      QuoteColumns.AVG_PRICE,
      QuoteColumns.UNREALIZED_PNL,
      QuoteColumns.BID_SIZE, 
      QuoteColumns.BID_PRICE,
      QuoteColumns.ASK_PRICE, 
      QuoteColumns.ASK_SIZE, 
      QuoteColumns.LAST_PRICE, 
      QuoteColumns.CHANGE, 
      QuoteColumns.HIGH, 
      QuoteColumns.LOW};
  }

  public boolean supportsQuoteSnapshot() {
    // Fixed default like the capability getters; a subclass that cannot take a one-off quote
    // snapshot overrides it.
    return true;
  }

  public boolean supportsCustomFeeds() {
    return false;
  }

  public boolean isSupportedInstrument(MWInstrument instr) {
    // This and the next three instrument checks ignore their argument, null included, and return a
    // constant until a subclass overrides them.
    return true;
  }

  public boolean isRestricted(MWInstrument instr) {
    return false;
  }

  public boolean isQuotable(MWInstrument instr) {
    return true;
  }

  public boolean isHistoricalAvailable(MWInstrument instr) {
    return true;
  }

  public boolean supportsIntradayBars() {
    // Intraday bars default to false while daily and weekly default to true, so a base profile
    // offers only end-of-day style bar data.
    return false;
  }

  public boolean supportsDailyBars() {
    return true;
  }

  public boolean supportsWeeklyBars() {
    return true;
  }

  public boolean supportsSplitAdjust() {
    return false;
  }

  public boolean isSplitAdjustEnabled() {
    // Mirrors supportsSplitAdjust through dispatch, so overriding that also changes this.
    return supportsSplitAdjust();
  }

  public boolean supportsDividendAdjust() {
    return false;
  }

  public final String getUsername() {
    // Final getter returning the String stored by the constructor, null if null was passed; the
    // other login getters below behave the same.
    return username;
  }

  public final String getPassword() {
    // Returns the password exactly as passed to the constructor.
    return password;
  }

  public final String getServer() {
    return server;
  }

  public final String getPort() {
    return port;
  }

  public final String getClientId() {
    return clientId;
  }

  public final boolean isDemoMode() {
    // Reports the constructor's flag, independent of the isDemoOnly capability.
    return demoMode;
  }

  public static boolean isLegacyMode() {
    // Static, so it cannot be overridden per profile; it always reports false.
    return false;
  }

  public List getOpenOrders() {
    // A new empty ArrayList on each call, so a caller may add to it without touching the profile
    // or other callers; the three order getters below do the same.
    return new ArrayList();
  }

  public List getClosedOrders() {
    return new ArrayList();
  }

  public List getPendingOrders() {
    return new ArrayList();
  }

  public List getCancelledOrders() {
    return new ArrayList();
  }

  protected final Instrument2 createStock(String symbol, String name, String currency, String exchange) {
    // The symbol is used as both alias and instrument symbol, with minTick and lastPrice both
    // 0.01; since they are equal the swap in createInstrumentFull does not happen, and the
    // multiplier and point value reach it as 0, so neither setter runs.
    return createInstrumentWithDefaults(symbol, symbol, name, currency, exchange, Enums.InstrumentType.STOCK, 0.01, 0.01, 0);
  }

  protected static Instrument2 createFuture(FuturesContract contract) {
    // Builds the instrument directly, without createInstrumentFull, so no minTick/lastPrice swap
    // happens; the contract values fill the constructor by position: description, trading class,
    // currency, exchange, min tick and lot size.
    Instrument2 ins = new Instrument2(Enums.InstrumentType.FUTURE, contract.getDescription(), contract.getTradingClass(), contract.getCurrency(), contract.getExchange(),
        contract.getMinTick(), contract.getLotSize());
    // The contract's own symbol becomes the alias while its description takes the symbol slot;
    // buildFuturesList adds the same description to its watchlist, so both refer to the contract
    // by that text.
    ins.setAlias(contract.getSymbol());
    // Point value, expiration and tick value are stored through setMarginRate, setStartDate and
    // setCommission in that order, so code reading a future's instrument finds them under those
    // properties.
    ins.setMarginRate(contract.getPointValue());
    ins.setStartDate(contract.getExpiration());
    ins.setCommission(contract.getTickValue());
    return ins;
  }

  protected final Instrument2 createPricedStock(String symbol, String desc, String exchange, double minTick, double lastPrice) {
    // Goes through createCashPair, so the result has type CASH and its alias and currency come
    // from splitting the normalized symbol; multiplier and point value are both 1.0 and, being
    // non-zero, are set.
    return createCashPair(symbol, desc, exchange, minTick, lastPrice, 1.0, 1.0);
  }

  protected final Instrument2 createScaledStock(String symbol, String desc, String exchange, double minTick, double lastPrice, double quantityMultiplier) {
    // Passes 100.0 as both multiplier and point value to createCashPair, so the instrument is a
    // CASH type with those two values set.
    return createCashPair(symbol, desc, exchange, minTick, lastPrice, 100.0, 100.0);
  }

  private Instrument2 createCashPair(String symbol, String desc, String exchange, double minTick, double lastPrice, double multiplier, double pointValue) {
    // The split below needs a normalized form starting with a three-letter code: for a normalized
    // "EURUSD" the alias is "EUR" and the currency "USD". A normalized result shorter than three
    // characters makes substring throw StringIndexOutOfBoundsException.
    final String realSymbol = SymbolUtil.normalizeForexSymbol(symbol);
    final String currency = realSymbol.substring(3);
    final String alias = realSymbol.substring(0, 3);
    // The symbol as passed in, not the normalized one, stays the instrument symbol; only alias and
    // currency come from the normalized form.
    return createInstrumentFull(alias, symbol, desc, currency, exchange, Enums.InstrumentType.CASH, minTick, lastPrice, multiplier, pointValue);
  }

  protected final Instrument2 createPreciousMetal(String symbol, String desc, String exchange, double minTick, double lastPrice) {
    // Same three-letter split as createCashPair: a normalized "XAUUSD" gives alias "XAU" and
    // currency "USD", and a result shorter than three characters makes substring throw.
    final String realSymbol = SymbolUtil.normalizeForexSymbol(symbol);
    final String currency = realSymbol.substring(3);
    final String alias = realSymbol.substring(0, 3);
    // Typed PRECMTL with multiplier and point value 1.0, both non-zero, so both setters run.
    return createInstrumentFull(alias, symbol, desc, currency, exchange, Enums.InstrumentType.PRECMTL, minTick, lastPrice, 1.0, 1.0);
  }

  /**
   * The given last price is handed to createInstrument, so the swap in createInstrumentFull
   * compares minTick with it; a minTick above it trades places with it. minQuantity is recorded
   * through setCommission.
   */
  protected final Instrument2 createCfd(String symbol, String desc, String currency, String exchange, double minTick, double lastPrice, double minQuantity) {
    // createInstrument passes multiplier and point value as 0, so neither is set on a CFD.
    Instrument2 ins = createInstrument(symbol, symbol, desc, currency, exchange, Enums.InstrumentType.CFD, minTick, lastPrice);
    ins.setCommission(minQuantity);
    return ins;
  }

  protected final Instrument2 createStockWithSector(String ticker, String name, String currency, String exchange, String sector) {
    // Same defaults as createStock: ticker as alias and symbol, ticks of 0.01, no multiplier or
    // point value.
    Instrument2 ins = createInstrumentWithDefaults(ticker, ticker, name, currency, exchange, Enums.InstrumentType.STOCK, 0.01, 0.01, 0d);
    // The name was already given to the constructor as the description; this call then hands the
    // sector to setDescription.
    ins.setDescription(sector);
    return ins;
  }

  protected final Instrument2 createIndex(String ticker, String name, String currency, String exchange) {
    // Same path and 0.01 tick values as createStock, but typed INDEX; no exchange suffix or alias
    // mapping is applied here.
    return createInstrumentWithDefaults(ticker, ticker, name, currency, exchange, Enums.InstrumentType.INDEX, 0.01, 0.01, 0);
  }

  protected final Instrument2 createInstrument(String mwAlias, String symbol, String desc, String currency, String exchange, Enums.InstrumentType type, double minTick, double lastPrice) {
    // Protected entry point for a subclass that needs an arbitrary instrument type; multiplier and
    // point value reach createInstrumentFull as 0.
    return createInstrumentWithDefaults(mwAlias, symbol, desc, currency, exchange, type, minTick, lastPrice, 0);
  }

  private Instrument2 createInstrumentWithDefaults(String mwAlias, String symbol, String desc, String currency, String exchange, Enums.InstrumentType type, double minTick, double lastPrice,
      double pointValue) {
    // Always calls createInstrumentFull with 0 for multiplier and point value, so this path never
    // sets either value on the instrument.
    return createInstrumentFull(mwAlias, symbol, desc, currency, exchange, type, minTick, lastPrice, 0, 0);
  }

  protected static Instrument2 createInstrumentFull(String mwAlias, String symbol, String desc, String currency, String exchange, Enums.InstrumentType type, double minTick, double lastPrice,
      double multiplier, double pointValue) {
    // keep the smaller of the two values as minTick
    if (lastPrice < minTick) {
      // Example: minTick 0.05 and lastPrice 0.01 swap to minTick 0.01 and lastPrice 0.05; equal
      // values, or lastPrice above minTick, are left as given.
      double temp = lastPrice;
      lastPrice = minTick;
      minTick = temp;
    }
    // After the swap minTick <= lastPrice holds for all non-NaN inputs; a NaN fails the < test and
    // is passed through unswapped.
    Instrument2 ins = new Instrument2(type, symbol, desc, currency, exchange, minTick, lastPrice);
    ins.setAlias(mwAlias);
    // Zero means "not given": only a non-zero multiplier or point value reaches its setter, so a
    // zero cannot be stored through this method.
    if( multiplier != 0 ) ins.setMultiplier(multiplier);
    if( pointValue != 0 ) ins.setPointValue(pointValue);
    return ins;
  }

  protected final List buildTopLists() {
    // A fresh list every call; when Entitlements.isTsuCharts() is false it is returned empty, so
    // callers always get a non-null, modifiable list.
    List lists = new ArrayList();
    if (!Entitlements.isTsuCharts()) return lists;
    // Read once and passed to every SymbolUtil call, so each entry is in this service's own symbol
    // form.
    ServiceType serviceType = getServiceType();
    // First watchlist: three index symbols from getIndexSymbol, then 49 stock and fund aliases
    // through mapStockAlias, 52 entries in the written order.
    lists.add(new Watchlist("TSU Top 50", SymbolUtil.getIndexSymbol(Enums.Symbol.DJIA, serviceType), SymbolUtil.getIndexSymbol(Enums.Symbol.SP500,
        serviceType), SymbolUtil.getIndexSymbol(Enums.Symbol.NASDAQ_COMP, serviceType), SymbolUtil.mapStockAlias("AAPL", serviceType), SymbolUtil.mapStockAlias("AMZN",
        serviceType), SymbolUtil.mapStockAlias("AEO", serviceType), SymbolUtil.mapStockAlias("AXP", serviceType), SymbolUtil.mapStockAlias("BIDU", serviceType),
        SymbolUtil.mapStockAlias("BTU", serviceType), SymbolUtil.mapStockAlias("CAT", serviceType), SymbolUtil.mapStockAlias("COST", serviceType), SymbolUtil
            .mapStockAlias("CSX", serviceType), SymbolUtil.mapStockAlias("DE", serviceType), SymbolUtil.mapStockAlias("DECK", serviceType), SymbolUtil.mapStockAlias("DIS",
            serviceType), SymbolUtil.mapStockAlias("EBAY", serviceType), SymbolUtil.mapStockAlias("F", serviceType), SymbolUtil.mapStockAlias("FAS", serviceType),
        SymbolUtil.mapStockAlias("FCX", serviceType), SymbolUtil.mapStockAlias("FDX", serviceType), SymbolUtil.mapStockAlias("FSLR", serviceType), SymbolUtil.mapStockAlias(
            "GOOGL", serviceType), SymbolUtil.mapStockAlias("GS", serviceType), SymbolUtil.mapStockAlias("HAL", serviceType), SymbolUtil.mapStockAlias("HD", serviceType),
        SymbolUtil.mapStockAlias("HES", serviceType), SymbolUtil.mapStockAlias("IBM", serviceType), SymbolUtil.mapStockAlias("JCP", serviceType), SymbolUtil.mapStockAlias(
            "KO", serviceType), SymbolUtil.mapStockAlias("LOW", serviceType), SymbolUtil.mapStockAlias("LULU", serviceType), SymbolUtil.mapStockAlias("MCD", serviceType),
        SymbolUtil.mapStockAlias("NFLX", serviceType), SymbolUtil.mapStockAlias("PBR", serviceType), SymbolUtil.mapStockAlias("POT", serviceType), SymbolUtil.mapStockAlias(
            "QCOM", serviceType), SymbolUtil.mapStockAlias("RIG", serviceType), SymbolUtil.mapStockAlias("SBUX", serviceType), SymbolUtil.mapStockAlias("SHLD", serviceType),
        SymbolUtil.mapStockAlias("SNDK", serviceType), SymbolUtil.mapStockAlias("TXN", serviceType), SymbolUtil.mapStockAlias("UA", serviceType), SymbolUtil.mapStockAlias("VLO",
            serviceType), SymbolUtil.mapStockAlias("WMT", serviceType), SymbolUtil.mapStockAlias("WYNN", serviceType), SymbolUtil.mapStockAlias("XOM", serviceType),
        SymbolUtil.mapStockAlias("DIA", serviceType), SymbolUtil.mapStockAlias("GLD", serviceType), SymbolUtil.mapStockAlias("QQQ", serviceType), SymbolUtil.mapStockAlias("SLV",
            serviceType), SymbolUtil.mapStockAlias("SPY", serviceType), SymbolUtil.mapStockAlias("XLE", serviceType)));
    // Second watchlist: the same three index symbols followed by 10 mapped aliases, 13 entries in
    // all.
    lists.add(new Watchlist("TSU Top 10", SymbolUtil.getIndexSymbol(Enums.Symbol.DJIA, serviceType), SymbolUtil.getIndexSymbol(Enums.Symbol.SP500, serviceType),
        SymbolUtil.getIndexSymbol(Enums.Symbol.NASDAQ_COMP, serviceType), SymbolUtil.mapStockAlias("AAPL", serviceType), SymbolUtil.mapStockAlias("AMZN", serviceType),
        SymbolUtil.mapStockAlias("AXP", serviceType), SymbolUtil.mapStockAlias("CAT", serviceType), SymbolUtil.mapStockAlias("GOOGL", serviceType), SymbolUtil.mapStockAlias(
            "HD", serviceType), SymbolUtil.mapStockAlias("NFLX", serviceType), SymbolUtil.mapStockAlias("SBUX", serviceType), SymbolUtil.mapStockAlias("XOM", serviceType),
        SymbolUtil.mapStockAlias("FAS", serviceType)));
    // The larger list is added first and the smaller second, so callers see them in that order.
    return lists;
  }

  protected List buildExchangeLists() {
    List lists = new ArrayList();
    // Gated on STOCK through the overridable getSupportedInstrumentTypes; the default array
    // contains STOCK, so a base profile gets both lists, and a profile without stocks gets an
    // empty, modifiable list.
    if (!supportsInstrumentType(InstrumentType.STOCK)) return lists;
    ServiceType serviceType = getServiceType();
    // NYSE watchlist of 36 slots; when isGoogle() is true one slot holds an empty string instead
    // of a mapped alias, so the slot count stays the same for every service.
    lists.add(new Watchlist("NYSE", SymbolUtil.mapStockAlias("AEO", serviceType), SymbolUtil.mapStockAlias("AXP", serviceType), SymbolUtil.mapStockAlias("BTU", serviceType),
        SymbolUtil.mapStockAlias("CSX", serviceType), SymbolUtil.mapStockAlias("DE", serviceType), SymbolUtil.mapStockAlias("FCX", serviceType),
        SymbolUtil.mapStockAlias("FDX", serviceType), SymbolUtil.mapStockAlias("GS", serviceType), SymbolUtil.mapStockAlias("HAL", serviceType), SymbolUtil.mapStockAlias("HD",
            serviceType), SymbolUtil.mapStockAlias("HES", serviceType), SymbolUtil.mapStockAlias("KO", serviceType), SymbolUtil.mapStockAlias("LOW", serviceType),
        SymbolUtil.mapStockAlias("PBR", serviceType), SymbolUtil.mapStockAlias("PHM", serviceType), SymbolUtil.mapStockAlias("POT", serviceType), SymbolUtil.mapStockAlias("RIG",
            serviceType), SymbolUtil.mapStockAlias("UA", serviceType), SymbolUtil.mapStockAlias("XOM", serviceType),
        SymbolUtil.mapStockAlias("BAC", serviceType), SymbolUtil.mapStockAlias("CAT", serviceType), SymbolUtil.mapStockAlias("USB", serviceType), SymbolUtil.mapStockAlias(
            "BRK.A", serviceType), (isGoogle() ? "" : SymbolUtil.mapStockAlias("BRK.B", serviceType)), SymbolUtil.mapStockAlias("IBM", serviceType), SymbolUtil.mapStockAlias(
            "HPQ", serviceType), SymbolUtil.mapStockAlias("WMT", serviceType), SymbolUtil.mapStockAlias("JCP", serviceType), SymbolUtil.mapStockAlias("DIS", serviceType),
        SymbolUtil.mapStockAlias("GE", serviceType), SymbolUtil.mapStockAlias("MCD", serviceType), SymbolUtil.mapStockAlias("MAN", serviceType), SymbolUtil.mapStockAlias("C",
            serviceType), SymbolUtil.mapStockAlias("F", serviceType), SymbolUtil.mapStockAlias("TM", serviceType), SymbolUtil.mapStockAlias("HMC", serviceType)));
    // NASDAQ watchlist of 21 mapped aliases; buildNasdaqInstruments lists the same 21 symbols in
    // the same order, but neither reads the other, so a change to one must be copied to the other.
    lists.add(new Watchlist("NASDAQ", SymbolUtil.mapStockAlias("BIDU", serviceType), SymbolUtil.mapStockAlias("COST", serviceType), SymbolUtil.mapStockAlias("DECK",
        serviceType), SymbolUtil.mapStockAlias("FSLR", serviceType), SymbolUtil.mapStockAlias("LULU", serviceType), SymbolUtil.mapStockAlias("NFLX", serviceType),
        SymbolUtil.mapStockAlias("QCOM", serviceType), SymbolUtil.mapStockAlias("SBUX", serviceType), SymbolUtil.mapStockAlias("SHLD", serviceType), SymbolUtil.mapStockAlias(
            "SNDK", serviceType), SymbolUtil.mapStockAlias("TXN", serviceType), SymbolUtil.mapStockAlias("WYNN", serviceType), SymbolUtil.mapStockAlias("QQQ", serviceType),
        SymbolUtil.mapStockAlias("AAPL", serviceType), SymbolUtil.mapStockAlias("MSFT", serviceType), SymbolUtil.mapStockAlias("EBAY", serviceType),
        SymbolUtil.mapStockAlias("GOOGL", serviceType), SymbolUtil.mapStockAlias("CSCO", serviceType), SymbolUtil.mapStockAlias("INTC", serviceType),
        SymbolUtil.mapStockAlias("YHOO", serviceType), SymbolUtil.mapStockAlias("AMZN", serviceType)));
    // Returns NYSE first, then NASDAQ.
    return lists;
  }

  protected final Watchlist buildAsxWatchlist() {
    // Unlike buildExchangeLists this is not gated by supportsInstrumentType, and unlike
    // buildAsxInstruments it maps its 22 codes through SymbolUtil.mapStockAlias rather than
    // appendExchangeSuffix.
    ServiceType serviceType = getServiceType();
    return new Watchlist("ASX", SymbolUtil.mapStockAlias("AGK", serviceType), SymbolUtil.mapStockAlias("AIO", serviceType), SymbolUtil.mapStockAlias("AMC", serviceType), SymbolUtil
        .mapStockAlias("AMP", serviceType), SymbolUtil.mapStockAlias("BHP", serviceType), SymbolUtil.mapStockAlias("BXB", serviceType),
        SymbolUtil.mapStockAlias("CCL", serviceType), SymbolUtil.mapStockAlias("CPU", serviceType), SymbolUtil.mapStockAlias("FGL", serviceType), SymbolUtil.mapStockAlias(
            "GPT", serviceType), SymbolUtil.mapStockAlias("IAG", serviceType), SymbolUtil.mapStockAlias("LEI", serviceType), SymbolUtil.mapStockAlias("LLC", serviceType),
        SymbolUtil.mapStockAlias("MAP", serviceType), SymbolUtil.mapStockAlias("NCM", serviceType), SymbolUtil.mapStockAlias("NWS", serviceType), SymbolUtil.mapStockAlias("OSH",
            serviceType), SymbolUtil.mapStockAlias("QAN", serviceType), SymbolUtil.mapStockAlias("RIO", serviceType), SymbolUtil.mapStockAlias("STO", serviceType),
        SymbolUtil.mapStockAlias("SUN", serviceType), SymbolUtil.mapStockAlias("WOW", serviceType));
  }

  protected static Watchlist buildFuturesList(String name, java.util.List contracts, Enums.FuturesCategory cat) {
    // Created with only its name; entries are added one by one in the loop below.
    Watchlist watchlist = new Watchlist(name);
    java.util.List symbols = new ArrayList();
    // contracts is a raw List, so every element must be a FuturesContract or the cast throws
    // ClassCastException; a null list throws NullPointerException at size().
    for (int i = 0, size = contracts.size(); i < size; i++) {
      FuturesContract contract = (FuturesContract)contracts.get(i);
      // Skips contracts of another category and any whose symbol is already recorded, so the first
      // contract seen for each symbol wins. Example: with S1/cat, S1/cat, S2/other and cat
      // requested, only the first S1 contract's description is added.
      if (contract.getCategory() != cat || symbols.contains(contract.getSymbol())) continue;
      // The description goes into the watchlist while the symbol is recorded for the duplicate
      // check; contains scans the list linearly, so the work grows with the square of the contract
      // count.
      watchlist.addSymbols(contract.getDescription());
      symbols.add(contract.getSymbol());
    }
    return watchlist;
  }

  private static String appendExchangeSuffix(String symbol, ServiceType type) {
    // Example: "XYZ" becomes "XYZ.AX" for BARCHART and "XYZ-ASX" for ESIGNAL; any other service
    // gets the code back unchanged.
    if (type == ServiceType.BARCHART) symbol += ".AX";
    else if (type == ServiceType.ESIGNAL) symbol += "-ASX";
    return symbol;
  }

  protected final List buildAsxInstruments() {
    // Read once so every entry gets the same suffix from appendExchangeSuffix.
    ServiceType serviceType = getServiceType();
    List instruments = new ArrayList();
    // Each of the 295 entries is an AUD stock on ASX built by createStock, so the suffixed code
    // becomes both alias and symbol with 0.01 ticks; unlike buildExchangeLists, nothing here
    // checks supportsInstrumentType.
    instruments.add(createStock(appendExchangeSuffix("AAC", serviceType), "Australian Agricultural Company Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AAD", serviceType), "Ardent Leisure Group Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AAX", serviceType), "Ausenco Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ABC", serviceType), "Adelaide Brighton Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ABP", serviceType), "Abacus Property Grp. Units/Ord Stapled", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ABY", serviceType), "Aditya Birla Minerals Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ACR", serviceType), "Acrux Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ADU", serviceType), "Adamus Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AGK", serviceType), "Agl Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AGO", serviceType), "Atlas Iron Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AIO", serviceType), "Asciano Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AIX", serviceType), "Australian Infrastr. Units/Ordinary", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AJA", serviceType), "Astro Jap Prop Group Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ALD", serviceType), "Allied Gold Mining PLC", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ALK", serviceType), "Alkane Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ALL", serviceType), "Aristocrat Leisure Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ALS", serviceType), "Alesco Corporation Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ALZ", serviceType), "Australand Property Stapled Security", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AMC", serviceType), "Amcor Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AMP", serviceType), "AMP Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AMX", serviceType), "Ampella Mining Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ANG", serviceType), "Austin Engineering Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ANN", serviceType), "Ansell Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ANZ", serviceType), "ANZ Banking Grp Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("APA", serviceType), "APA Group Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("APN", serviceType), "PN News & Media Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("APZ", serviceType), "Aspen Group Ord/Units Stapled", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AQA", serviceType), "Aquila Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AQG", serviceType), "Alacer Gold Corp.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AQP", serviceType), "Aquarius Platinum Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ARP", serviceType), "Arb Corporation Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ARU", serviceType), "Arafura Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ASB", serviceType), "Austal Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ASL", serviceType), "Ausdrill Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ASX", serviceType), "ASX Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AUN", serviceType), "Austar United Communications Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AUT", serviceType), "Aurora Oil & Gas Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AWC", serviceType), "Alumina Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AWE", serviceType), "AWE Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("AZT", serviceType), "Aston Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BBG", serviceType), "Billabong International Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BDR", serviceType), "Beadell Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BEN", serviceType), "Bendigo And Adelaide Bank Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BHP", serviceType), "BHP Billiton Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BKN", serviceType), "Bradken Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BLD", serviceType), "Boral Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BLY", serviceType), "Boart Longyear Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BND", serviceType), "Bandanna Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BOQ", serviceType), "Bank Of Queensland Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BOW", serviceType), "BOW Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BPT", serviceType), "Beach Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BRM", serviceType), "Brockman Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BSL", serviceType), "Bluescope Steel Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BTA", serviceType), "Biota Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BWP", serviceType), "BWP Trust Ordinary Units", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("BXB", serviceType), "Brambles Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CAB", serviceType), "Cabcharge Australia Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CAH", serviceType), "Catalpa Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CBA", serviceType), "Commonwealth Bank Of Australia.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CCL", serviceType), "Coca-Cola Amatil Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CCP", serviceType), "Credit Corp Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CCV", serviceType), "Cash Converters International", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CDI", serviceType), "Challenger Div.Pro. Stapled Units", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CDU", serviceType), "Cudeco Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CER", serviceType), "Centro Retail Group Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CFE", serviceType), "Cape Lambert Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CFU", serviceType), "Ceramic Fuel Cells Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CFX", serviceType), "CFS Retail Property Units", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CGF", serviceType), "Challenger Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CHC", serviceType), "Charter Hall Group Stapled Us Prohibit.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CIF", serviceType), "Challenger Infrast. Stapled Units", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CLO", serviceType), "Clough Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CNX", serviceType), "Carbon Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("COH", serviceType), "Cochlear Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("COK", serviceType), "Cockatoo Coal Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CPA", serviceType), "Commonwealth Prop Ordinary Units", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CPB", serviceType), "Campbell Brothers Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CPL", serviceType), "Coalspur Mines Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CPU", serviceType), "Computershare Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CQO", serviceType), "Charter Hall Office Unit", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CQR", serviceType), "Charter Hall Retail Units", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CRZ", serviceType), "Carsales.Com Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CSL", serviceType), "CSL Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CSR", serviceType), "CSR Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CSV", serviceType), "CSG Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CTX", serviceType), "Caltex Australia Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CVN", serviceType), "Carnarvon Petroleum Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("CWN", serviceType), "Crown Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DCG", serviceType), "Decmil Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DJS", serviceType), "David Jones Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DLX", serviceType), "Duluxgroup Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DML", serviceType), "Discovery Metals Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DOW", serviceType), "Downer Edi Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DTE", serviceType), "Dart Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DUE", serviceType), "Duet Group Stapled Us Prohibit.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("DXS", serviceType), "Dexus Property Group Stapled Units", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("EAU", serviceType), "Eldorado Gold Corporation", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("EGP", serviceType), "Echo Entertainment Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("EHL", serviceType), "Emeco Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ELD", serviceType), "Elders Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ELM", serviceType), "Elemental Minerals Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ENV", serviceType), "Envestra Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ERA", serviceType), "Energy Resources Of Australia Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ESG", serviceType), "Eastern Star Gas Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("EWC", serviceType), "Energy World Corporation Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("EXT", serviceType), "Extract Resources Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FBU", serviceType), "Fletcher Building Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FGE", serviceType), "Forge Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FGL", serviceType), "Fosters Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FKP", serviceType), "FKP Property Group Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FLT", serviceType), "Flight Centre Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FMG", serviceType), "Fortescue Metals Group Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FML", serviceType), "Focus Minerals Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FMS", serviceType), "Flinders Mines Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FWD", serviceType), "Fleetwood Corporation Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FXJ", serviceType), "Fairfax Media Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("FXL", serviceType), "Flexigroup Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GBG", serviceType), "Gindalbie Metals Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GCL", serviceType), "Gloucester Coal Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GFF", serviceType), "Goodman Fielder Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GGG", serviceType), "Greenland Minerals And Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GMG", serviceType), "Goodman Group Stapled Us Prohibit.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GNC", serviceType), "Graincorp Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GNS", serviceType), "Gunns Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GPT", serviceType), "GPT Group Stapled Sec.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GRR", serviceType), "Grange Resources Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GRY", serviceType), "Gryphon Minerals Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GUD", serviceType), "G.U.D. Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GWA", serviceType), "GWA Group Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("GXY", serviceType), "Galaxy Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HDF", serviceType), "Hastings Diversified Stapled Security", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HGG", serviceType), "Henderson Group PLC.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HIG", serviceType), "Highlands Pacific Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HIL", serviceType), "Hills Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HST", serviceType), "Hastie Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HUN", serviceType), "Hunnu Coal Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HVN", serviceType), "Harvey Norman Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("HZN", serviceType), "Horizon Oil Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IAG", serviceType), "Insurance Australia Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IAU", serviceType), "Intrepid Mines Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IDL", serviceType), "Industrea Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IFL", serviceType), "Ioof Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IFN", serviceType), "Infigen Energy Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IGO", serviceType), "Independence Group NL", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IGR", serviceType), "Integra Mining Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IIN", serviceType), "Iinet Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ILU", serviceType), "Iluka Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IMD", serviceType), "Imdex Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IMF", serviceType), "IMF (Australia) Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IOF", serviceType), "Investa Office Fund Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IPL", serviceType), "Incitec Pivot Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IRE", serviceType), "Iress Market Technology Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IRN", serviceType), "Indophil Resources NL", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IVA", serviceType), "Ivanhoe Australia Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("IVC", serviceType), "Invocare Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("JBH", serviceType), "JB Hi-Fi Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("JHX", serviceType), "James Hardie Industries Se", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("KAR", serviceType), "Karoon Gas Australia Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("KCN", serviceType), "Kingsgate Consolidated Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("KMD", serviceType), "Kathmandu Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("KRM", serviceType), "Kingsrose Mining Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("KZL", serviceType), "Kagara Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("LEI", serviceType), "Leighton Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("LLC", serviceType), "Lend Lease Group Unit/Ord Stapled", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("LNC", serviceType), "Linc Energy Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("LYC", serviceType), "Lynas Corporation Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MAH", serviceType), "Macmahon Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MAP", serviceType), "MAP Group Stapled Us Prohibit.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MBN", serviceType), "Mirabela Nickel Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MCC", serviceType), "Macarthur Coal Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MCE", serviceType), "Matrix Composites & Engineering Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MCR", serviceType), "Mincor Resources NL", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MDL", serviceType), "Mineral Depos Ds Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MGR", serviceType), "Mirvac Group Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MGX", serviceType), "Mount Gibson Iron Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MIN", serviceType), "Mineral Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MML", serviceType), "Medusa Mining Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MMS", serviceType), "Mcmillan Shakespeare Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MMX", serviceType), "Murchison Metals Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MNC", serviceType), "Metminco Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MND", serviceType), "Monadelphous Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MPO", serviceType), "Molopo Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MQA", serviceType), "Macquarie Atlas Roads Group", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MQG", serviceType), "Macquarie Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MRM", serviceType), "Mermaid Marine Australia Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MSB", serviceType), "Mesoblast Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MTS", serviceType), "Metcash Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MTU", serviceType), "M2 Telecommunications Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("MYR", serviceType), "Myer Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NAB", serviceType), "National Australia Bank Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NCM", serviceType), "Newcrest Mining Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NFE", serviceType), "Northern Iron Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NUF", serviceType), "Nufarm Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NVT", serviceType), "Navitas Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NWH", serviceType), "NRW Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NWS", serviceType), "News Corporation", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("NXS", serviceType), "Nexus Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("OGC", serviceType), "Oceanagold Corporation", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("OKN", serviceType), "Oakton Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("OMH", serviceType), "Om Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ORG", serviceType), "Origin Energy Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ORI", serviceType), "Orica Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("OSH", serviceType), "Oil Search Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("OST", serviceType), "Onesteel Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("OZL", serviceType), "Oz Minerals Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PAN", serviceType), "Panoramic Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PBG", serviceType), "Pacific Brands Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PDN", serviceType), "Paladin Energy Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PLA", serviceType), "Platinum Australia Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PMV", serviceType), "Premier Investments Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PNA", serviceType), "Panaust Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PPT", serviceType), "Perpetual Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PRG", serviceType), "Programmed Maintenance Services Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PRR", serviceType), "Prima Biomed Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PRU", serviceType), "Perseus Mining Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PRY", serviceType), "Primary Health Care Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PTM", serviceType), "Platinum Asset Management Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("PXS", serviceType), "Pharmaxis Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("QAN", serviceType), "Qantas Airways Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("QBE", serviceType), "QBE Insurance Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("QRN", serviceType), "QR National Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("QUB", serviceType), "Qube Logistics Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("REA", serviceType), "REA Group Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("RHC", serviceType), "Ramsay Health Care Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("RIO", serviceType), "RIO Tinto Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("RMD", serviceType), "Resmed Inc", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("RMS", serviceType), "Ramelius Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("ROC", serviceType), "ROC Oil Company Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("RRL", serviceType), "Regis Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("RSG", serviceType), "Resolute Mining Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("RXM", serviceType), "Rex Minerals Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SAI", serviceType), "SAI Global Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SAR", serviceType), "Saracen Mineral Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SBM", serviceType), "ST Barbara Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SDL", serviceType), "Sundance Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SDM", serviceType), "Sedgman Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SEK", serviceType), "Seek Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SFR", serviceType), "Sandfire Resources NL", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SGM", serviceType), "Sims Metal Management Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SGN", serviceType), "STW Communications Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SGP", serviceType), "Stockland Units/Ord Stapled", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SGT", serviceType), "Singapore Telecommunications Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SHL", serviceType), "Sonic Healthcare Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SIP", serviceType), "Sigma Pharmaceuticals Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SKE", serviceType), "Skilled Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SKI", serviceType), "Spark Infrastructure Stapled Note & Unit", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SLR", serviceType), "Silver Lake Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SLX", serviceType), "Silex Systems Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SMX", serviceType), "SMS Management & Technology Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SPL", serviceType), "Starpharma Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SPN", serviceType), "SP Ausnet Stapled Securities", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SPT", serviceType), "Spotless Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SRQ", serviceType), "Straits Resources Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SSN", serviceType), "Samson Oil & Gas Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("STB", serviceType), "South Boulder Mines Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("STO", serviceType), "Santos Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SUL", serviceType), "Super Retail Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SUN", serviceType), "Suncorp Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SVW", serviceType), "Seven Group Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SWM", serviceType), "Seven West Media Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("SXL", serviceType), "Southern Cross Media Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TAH", serviceType), "Tabcorp Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TAP", serviceType), "TAP Oil Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TCL", serviceType), "Transurban Group Triple Stapled Sec.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TEL", serviceType), "Telecom Corporation", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TEN", serviceType), "TEN Network Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TGA", serviceType), "Thorn Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TGR", serviceType), "Tassal Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TGS", serviceType), "Tiger Resources Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TGZ", serviceType), "Teranga Gold Corporation", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TLS", serviceType), "Telstra Corporation Limited.", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TOL", serviceType), "Toll Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TOX", serviceType), "TOX Free Solutions Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TPI", serviceType), "Transpacific Industries Group Ltd", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TPM", serviceType), "TPG Telecom Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TRS", serviceType), "The Reject Shop Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TRY", serviceType), "Troy Resources NL", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TSE", serviceType), "Transfield Services Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TTS", serviceType), "Tatts Group Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("TWE", serviceType), "Treasury Wine Estates Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("UGL", serviceType), "UGL Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("UNS", serviceType), "Unilife Corporation", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("VBA", serviceType), "Virgin Blue Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WBC", serviceType), "Westpac Banking Corporation", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WDC", serviceType), "Westfield Group Ord/Unit Stapled Sec", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WEC", serviceType), "White Energy Company Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WES", serviceType), "Wesfarmers Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WHC", serviceType), "Whitehaven Coal Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WOR", serviceType), "Worleyparsons Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WOW", serviceType), "Woolworths Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WPL", serviceType), "Woodside Petroleum Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WRT", serviceType), "Westfield Retail TST Unit Stapled", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WSA", serviceType), "Western Areas NL", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WTF", serviceType), "Wotif.Com Holdings Limited", "AUD", "ASX"));
    instruments.add(createStock(appendExchangeSuffix("WTP", serviceType), "Watpac Limited", "AUD", "ASX"));
    // Returned in the written order, with one instrument per line above.
    return instruments;
  }

  protected final List buildNyseInstruments() {
    // Read once and passed to every mapStockAlias call below.
    ServiceType serviceType = getServiceType();
    List instruments = new ArrayList();
    // USD stocks on NYSE, each through mapStockAlias and createStock; this list is written
    // separately from the NYSE watchlist in buildExchangeLists and holds some symbols that list
    // does not, so neither follows changes to the other.
    instruments.add(createStock(SymbolUtil.mapStockAlias("AEO", serviceType), "American Eagle Outfitters", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("BTU", serviceType), "Peabody Energy", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("CSX", serviceType), "CSX Corporation", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("DE", serviceType), "Deere Co.", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("FCX", serviceType), "Freeport-McMoRan Copper & Gold Inc.", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("FDX", serviceType), "Fed Ex", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("GS", serviceType), "Goldman Sachs", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("HAL", serviceType), "Halliburton", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("HD", serviceType), "Home Depot", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("HES", serviceType), "Hess Corporation", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("KO", serviceType), "Coca-Cola, Co.", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("LOW", serviceType), "Lowes Companies", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("PBR", serviceType), "Petro Brasileiro Petrobas", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("PHM", serviceType), "Pulte Group", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("POT", serviceType), "Potash Saskatchewan", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("RIG", serviceType), "Transocean", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("UA", serviceType), "Under Armor, Inc.", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("VLO", serviceType), "Valero Energy Corp.", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("XOM", serviceType), "Exxon Mobile", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("AXP", serviceType), "American Express", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("BAC", serviceType), "Bank Of America Corp", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("CAT", serviceType), "Caterpillar Inc", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("USB", serviceType), "US Bancorp", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("BRK.A", serviceType), "Berkshire Hathaway", "USD", "NYSE"));
    // When isGoogle() is true this entry is left out completely, whereas buildExchangeLists keeps
    // an empty-string slot in the matching position.
    if (!isGoogle()) instruments.add(createStock(SymbolUtil.mapStockAlias("BRK.B", serviceType), "Berkshire Hathaway", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("IBM", serviceType), "International Business Machines", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("HPQ", serviceType), "Hewlett-Packard Co", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("WMT", serviceType), "Walmart", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("JCP", serviceType), "JC Penny Company Inc", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("DIS", serviceType), "Walt Disney Company", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("GE", serviceType), "General Electric", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("MCD", serviceType), "McDonalds Corporation", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("MAN", serviceType), "Manpower Inc", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("C", serviceType), "Citigroup Inc", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("F", serviceType), "Ford Motor Company", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("TM", serviceType), "Toyota Motor Corporation", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("ORCL", serviceType), "Oracle Corporation", "USD", "NYSE"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("HMC", serviceType), "Honda Motor Co Ltd", "USD", "NYSE"));
    // Last entry; the list keeps this written order for callers.
    instruments.add(createStock(SymbolUtil.mapStockAlias("T", serviceType), "AT&T", "USD", "NYSE"));
    return instruments;
  }

  protected final List buildNasdaqInstruments() {
    // Read once and passed to every mapStockAlias call below.
    ServiceType serviceType = getServiceType();
    List instruments = new ArrayList();
    // 21 USD stocks and one fund on NASDAQ through createStock, in the same order as the NASDAQ
    // watchlist in buildExchangeLists.
    instruments.add(createStock(SymbolUtil.mapStockAlias("BIDU", serviceType), "Baidu Inc.", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("COST", serviceType), "Costco", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("DECK", serviceType), "Deckers Outdoors", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("FSLR", serviceType), "First Solar", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("LULU", serviceType), "Lululemon Athletica Inc.", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("NFLX", serviceType), "Netflix, Inc.", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("QCOM", serviceType), "Qualcomm, Inc.", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("SBUX", serviceType), "Starbucks Corporation", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("SHLD", serviceType), "Sears Holdings Corp.", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("SNDK", serviceType), "SanDisk", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("TXN", serviceType), "Texas Instruments", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("WYNN", serviceType), "Wynn Resorts, Limited", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("QQQ", serviceType), "PowerShares QQQ Trust", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("AAPL", serviceType), "Apple Inc", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("MSFT", serviceType), "Microsoft Corporation", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("EBAY", serviceType), "eBay Inc", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("GOOGL", serviceType), "Google Inc", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("CSCO", serviceType), "Cisco Systems Inc", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("INTC", serviceType), "Intel Corporation", "USD", "NASDAQ"));
    instruments.add(createStock(SymbolUtil.mapStockAlias("YHOO", serviceType), "Yahoo! Inc", "USD", "NASDAQ"));
    // Last of the 21 entries; the list is returned in the written order.
    instruments.add(createStock(SymbolUtil.mapStockAlias("AMZN", serviceType), "Amazon.com Inc", "USD", "NASDAQ"));
    return instruments;
  }
}
