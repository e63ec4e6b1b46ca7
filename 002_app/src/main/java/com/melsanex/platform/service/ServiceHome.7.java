package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.service.TableColumns.ColumnConfig;
import com.melsanex.platform.service.TableColumns.ExecutionColumns;
import com.melsanex.platform.service.TableColumns.InstrumentColumns;
import com.melsanex.platform.service.TableColumns.OrderColumns;
import com.melsanex.platform.service.TableColumns.PositionColumns;
import com.melsanex.platform.service.TableColumns.QuoteColumns;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceHome {
  
  /**
   * Null means not computed yet. It is set by hasCashInstrument.
   */
  private static Boolean cashInstrumentCache = null;
  /**
   * Every column and capability query in this class scans these providers in list order. That
   * order decides the order of columns that have no fixed slot.
   */
  private static List<ServiceInstance> pendingOrders = new ArrayList<>();
  
  /**
   * Only providers whose primary connection has at least one account flagged for net orders
   * contribute their depth columns. An empty provider list gives an empty result.
   */
  public static List getNetOrderColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      boolean hasFlaggedAccount = false;
      for (Account a : (List<Account>)provider.getPrimaryConnection().getAccounts()) {
        if (a.isNetOrders()) hasFlaggedAccount = true;
      }
      if (!hasFlaggedAccount) continue;
      arr = provider.getPrimaryDescriptor().getDepthColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) {
          columns.add(c);
        }
      }
    }
    // Known position columns are placed first in this fixed order. Anything else follows in the
    // order it was collected.
    List newColumns = new ArrayList();
    transferColumn(PositionColumns.ACCOUNT, columns, newColumns);
    transferColumn(PositionColumns.SYMBOL, columns, newColumns);
    transferColumn(PositionColumns.SELL_PNL, columns, newColumns);
    transferColumn(PositionColumns.SELL_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.AVG_SELL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_BUY, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_SELL, columns, newColumns);
    transferColumn(PositionColumns.AVG_BUY, columns, newColumns);
    transferColumn(PositionColumns.BUY_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.BUY_PNL, columns, newColumns);
    transferColumn(PositionColumns.PNL, columns, newColumns);
    transferColumn(PositionColumns.PIPS, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_TRAIL_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_PL, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * Only providers with real-time bars contribute their fill columns. hasNetOrdersSource uses the
   * same test.
   */
  public static List getOrderColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      if (provider.getPrimaryDescriptor().hasRealtimeBars()) {
        arr = provider.getPrimaryDescriptor().getFillColumns();
        for (int j = 0, jsz = arr.length; j < jsz; j++) {
          ColumnConfig c = arr[j];
          if (!columns.contains(c)) {
            columns.add(c);
          }
        }
      }
    }
    List newColumns = new ArrayList();
    transferColumn(PositionColumns.ACCOUNT, columns, newColumns);
    transferColumn(PositionColumns.SYMBOL, columns, newColumns);
    transferColumn(PositionColumns.QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.AVG_PRICE, columns, newColumns);
    transferColumn(PositionColumns.SELL_PNL, columns, newColumns);
    transferColumn(PositionColumns.SELL_PIPS, columns, newColumns);
    transferColumn(PositionColumns.SELL_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.AVG_SELL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_BUY, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_SELL, columns, newColumns);
    transferColumn(PositionColumns.AVG_BUY, columns, newColumns);
    transferColumn(PositionColumns.BUY_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.BUY_PNL, columns, newColumns);
    transferColumn(PositionColumns.BUY_PIPS, columns, newColumns);
    transferColumn(PositionColumns.PNL, columns, newColumns);
    transferColumn(PositionColumns.PIPS, columns, newColumns);
    transferColumn(PositionColumns.ROLL, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_TRAIL_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_PL, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * When simulated trading is enabled, the SIM columns go in first without the duplicate check, so
   * they lead any provider columns that have no fixed slot. Provider columns already present are
   * skipped.
   */
  public static List getOrderTableColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      arr = OrderColumns.SIM;
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        columns.add(c);
      }
    }
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      arr = provider.getPrimaryDescriptor().getMarketDataColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) {
          columns.add(c);
        }
      }
    }
    List newColumns = new ArrayList();

    transferColumn(OrderColumns.ACCOUNT_NAME, columns, newColumns);
    
    transferColumn(OrderColumns.TICKET, columns, newColumns);
    transferColumn(OrderColumns.SYMBOL, columns, newColumns);
    transferColumn(OrderColumns.EXCHANGE, columns, newColumns);
    transferColumn(OrderColumns.TRADE_ROUTE, columns, newColumns);
    transferColumn(OrderColumns.ORDER_DATE, columns, newColumns);
    transferColumn(OrderColumns.EXPIRES, columns, newColumns);
    transferColumn(OrderColumns.ACTION, columns, newColumns);
    transferColumn(OrderColumns.QUANTITY, columns, newColumns);
    transferColumn(OrderColumns.TYPE, columns, newColumns);
    transferColumn(OrderColumns.ORDER_PRICE, columns, newColumns);
    transferColumn(OrderColumns.STOP_TRAIL_PRICE, columns, newColumns);
    transferColumn(OrderColumns.STOP_PL, columns, newColumns);
    transferColumn(OrderColumns.LIMIT_PRICE, columns, newColumns);
    transferColumn(OrderColumns.LIMIT_PL, columns, newColumns);
    transferColumn(OrderColumns.FILL_PRICE, columns, newColumns);
    transferColumn(OrderColumns.FILL_QTY, columns, newColumns);
    transferColumn(OrderColumns.STATUS, columns, newColumns);
    transferColumn(OrderColumns.GROUP_COLOR, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * Same layout as getOrderTableColumns, with execution columns. SIM columns come first when
   * simulated trading is enabled, then provider trade columns, then the fixed order below.
   */
  public static List getExecutionColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      arr = ExecutionColumns.SIM;
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        columns.add(c);
      }
    }
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      
      arr = provider.getPrimaryDescriptor().getTradeColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) {
          columns.add(c);
        }
      }
    }
    List newColumns = new ArrayList();
    
    transferColumn(ExecutionColumns.ACCOUNT, columns, newColumns);

    transferColumn(ExecutionColumns.TICKET, columns, newColumns);
    transferColumn(ExecutionColumns.ORDER_ID, columns, newColumns);
    transferColumn(ExecutionColumns.UNDERLYING, columns, newColumns);
    transferColumn(ExecutionColumns.SYMBOL, columns, newColumns);
    transferColumn(ExecutionColumns.EXCHANGE, columns, newColumns);
    transferColumn(ExecutionColumns.PRIMARY_EXCHANGE, columns, newColumns);
    transferColumn(ExecutionColumns.EXEC_TIME, columns, newColumns);
    transferColumn(ExecutionColumns.ACTION, columns, newColumns);
    transferColumn(ExecutionColumns.QUANTITY, columns, newColumns);

    transferColumn(ExecutionColumns.ENTRY, columns, newColumns);
    transferColumn(ExecutionColumns.AVG_PRICE, columns, newColumns);
    transferColumn(ExecutionColumns.PNL, columns, newColumns);
    transferColumn(ExecutionColumns.COMMISSION, columns, newColumns);
    transferColumn(ExecutionColumns.BALANCE, columns, newColumns);
    transferColumn(ExecutionColumns.CONFIRM_NUMBER, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  public static List getSummaryColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getPositionDisplayColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  public static List getDetailColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getOptionChainColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }

  // Known instrument and quote columns come first in a fixed order, the rest follow as collected.
  private static List appendQuoteColumns(List columns) {
    List newColumns = new ArrayList();
    transferColumn(InstrumentColumns.UNDERLYING, columns, newColumns);
    transferColumn(InstrumentColumns.SYMBOL, columns, newColumns);
    transferColumn(InstrumentColumns.EXCHANGE, columns, newColumns);
    transferColumn(InstrumentColumns.TITLE, columns, newColumns);
    transferColumn(InstrumentColumns.TYPE, columns, newColumns);
    transferColumn(InstrumentColumns.EXPIRY_DATE, columns, newColumns);
    transferColumn(QuoteColumns.ASK_PRICE, columns, newColumns);
    transferColumn(QuoteColumns.ASK_SIZE, columns, newColumns);
    transferColumn(QuoteColumns.BID_PRICE, columns, newColumns);
    transferColumn(QuoteColumns.BID_SIZE, columns, newColumns);
    transferColumn(QuoteColumns.SPREAD, columns, newColumns);
    transferColumn(QuoteColumns.VOLUME, columns, newColumns);
    
    transferColumn(QuoteColumns.LAST_PRICE, columns, newColumns);
    transferColumn(QuoteColumns.LAST_SIZE, columns, newColumns);
    transferColumn(QuoteColumns.LAST_TIMESTAMP, columns, newColumns);
    transferColumn(QuoteColumns.HIGH, columns, newColumns);
    transferColumn(QuoteColumns.LOW, columns, newColumns);
    transferColumn(QuoteColumns.OPEN, columns, newColumns);
    transferColumn(QuoteColumns.CLOSE, columns, newColumns);
    transferColumn(QuoteColumns.CHANGE, columns, newColumns);
    transferColumn(QuoteColumns.CHANGE_PER, columns, newColumns);
    transferColumn(QuoteColumns.INV_CHANGE, columns, newColumns);
    transferColumn(QuoteColumns.INV_CHANGE_PER, columns, newColumns);
    
    newColumns.addAll(columns);
    return newColumns;
  }
  
  public static List getQuoteColumns()
  {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getQuoteColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  public static List getMarketColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getDetailColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  public static List getChartColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getAllQuoteColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  public static List getHistoryColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getPriceColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  /**
   * Moves a column only if the collected list holds it, so a fixed-order entry that no provider
   * offered is left out rather than added. Removing it also keeps it from showing up again when
   * the leftovers are appended. Example: collected [PNL, X, SYMBOL], with SYMBOL then PNL
   * transferred, gives [SYMBOL, PNL], and the final addAll makes it [SYMBOL, PNL, X].
   */
  private static void transferColumn(ColumnConfig column, List columns, List newColumns) {
    if (columns.remove(column)) newColumns.add(column);
  }
  

  /**
   * Gives the union of option instrument types over all providers, in first-seen order. Null
   * entries are skipped and each type appears once.
   */
  public static List getOptionInstrumentTypes() {
    List<InstrumentType> columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      InstrumentType[] arr = provider.getPrimaryDescriptor().getSupportedInstrumentTypes();
      for (InstrumentType c : arr) {
        if (c == null) continue;
        if (!columns.contains(c) && c.isOption()) columns.add(c);
      }
    }
    return columns;
  }
  
  public static boolean hasFlaggedSource() {
    ServiceInstance provider;
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      provider = (ServiceInstance)pendingOrders.get(i);
      // A null entry ends the scan with false, even if a later provider would support fills.
      if (provider == null) return false;
      // The primary connection is checked before the real-time one, and either one supporting
      // fills is enough.
      if ((provider.getPrimaryConnection() != null) && (provider.getPrimaryConnection().getDescriptor().supportsFills())) return true;
      if ((provider.getRealTimeConnection() != null) && (provider.getRealTimeConnection().getDescriptor().supportsFills())) return true;
    }
    return false;
  }
  

  public static boolean supportsInstrumentType(InstrumentType type) {
    InstrumentType[] types = getInstrumentTypes();
    if (types == null) return false;
    return CommonUtils.contains(type, (Object[])types);
  }
  

  public static boolean hasNamedColumn(MWInstrument instrument, String columnName) {
    AbstractService source = getRealTimeConnectionFor(instrument);
    if (source == null) return false;
    source.getDescriptor().getOptionChainColumns();
    ColumnConfig[] arr = source.getDescriptor().getOptionChainColumns();
    for (int i = 0, isz = arr.length; i < isz; i++) {
      ColumnConfig c = arr[i];
      if (c.matchesName(columnName)) return true;
    }
    return false;
  }
  
  /**
   * Gives the union of supported types in first-seen order. CUSTOM is removed after collection,
   * and since each type is added once, one remove drops it entirely. With no providers the result
   * is an empty array, not null.
   */
  public static InstrumentType[] getInstrumentTypes() {
    List<InstrumentType> list = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      InstrumentType[] arr = provider.getPrimaryDescriptor().getSupportedInstrumentTypes();
      for (InstrumentType it : arr) {
        if (!list.contains(it)) list.add(it);
      }
    }
    list.remove(InstrumentType.CUSTOM);
    return (InstrumentType[])list.toArray(new InstrumentType[0]);
  }
  
  /**
   * With simulated trading enabled this is true whatever the providers offer.
   */
  public static boolean hasActiveSource() {
    if (Account.isSimulatedEnabled()) return true;
    ServiceInstance provider;
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      provider = (ServiceInstance)pendingOrders.get(i);
      if (provider.getPrimaryDescriptor().supportsCommissions()) return true;
    }
    return false;
  }
  
  public static boolean hasCashInstrument() {
    // Both a true and a false result are cached on the first call. Later calls return it without
    // looking at pendingOrders again, so providers added afterwards do not change the answer here.
    if (cashInstrumentCache != null) return cashInstrumentCache;
    boolean hasCash = false;
    loop: for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provinfo = (ServiceInstance)pendingOrders.get(i);
      InstrumentType[] arr = provinfo.getPrimaryDescriptor().getSupportedInstrumentTypes();
      for (InstrumentType it : arr) {
        if (it == InstrumentType.CASH) {
          hasCash = true;
          // The labeled break leaves both loops at the first CASH type found, and the remaining
          // providers are not scanned.
          break loop;
        }
      }
    }
    cashInstrumentCache = hasCash;
    return hasCash;
  }
  
  /**
   * True exactly when there is at least one provider. Only the first one is touched before
   * returning.
   */
  public static boolean activateFirstSource() {
    for (Iterator localIterator = pendingOrders.iterator(); localIterator.hasNext();) {
      ServiceInstance provider = (ServiceInstance)localIterator.next();
      provider.getPrimaryDescriptor().supportsTickSize();
      return true;
    }
    return false;
  }

  /**
   * Lookups fall back in this order: real-time connection, then general connection, then the
   * provider's primary descriptor. The first one found decides, even when its answer is false.
   */
  public static boolean supportsBarInput(MWInstrument instrument, BarInput input) {
    AbstractService source = getRealTimeConnectionFor(instrument);
    if (source != null) return source.getDescriptor().supportsBarInput(input);
    source = getConnectionFor(instrument);
    if (source != null) return source.getDescriptor().supportsBarInput(input);

    ServiceInstance provider = getProviderFor(instrument);
    if (provider == null) return false;
    

    return provider.getPrimaryDescriptor().supportsBarInput(input);
  }

  public static boolean hasBrokerInstrument(MWInstrument instrument) {
    // Without the multi-service entitlement this is false before any connection lookup.
    if (Entitlements.hasMultiService() == false) return false;
    AbstractService source = getNewsConnectionFor(instrument);
    if (source != null) return true;
    return false;
  }
  

  public static boolean supportsAdvancedOrders(Account account) {
    ServiceInstance provider = getServiceForAccount(account);
    if (provider != null) {
      return provider.getPrimaryDescriptor().supportsAdvancedOrders();
    }
    return false;
  }
  
  public static boolean isAdvancedOrderEnabled(Account account) {
    ServiceInstance provider = getServiceForAccount(account);
    if (provider != null) {
      return provider.getPrimaryDescriptor().isAdvancedOrderEnabled();
    }
    return false;
  }
  
  /**
   * A null account is not supported, and simulated and replay accounts always are.
   */
  public static boolean supportsMargin(Account account) {
    if (account == null) return false;
    if ((account.isSimulatedAccount()) || (account.isReplayAccount())) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    return provider.getPrimaryDescriptor().supportsMargin();
  }
  
  /**
   * Same rules as supportsMargin: null is false, simulated and replay are true.
   */
  public static boolean supportsOrderStatusEvents(Account account) {
    if (account == null) return false;
    if ((account.isSimulatedAccount()) || (account.isReplayAccount())) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    return provider.getPrimaryDescriptor().supportsOrderStatusEvents();
  }
  
  /**
   * Simulated and replay accounts get false here. A null account still goes through the provider
   * lookup.
   */
  public static boolean supportsShortSelling(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsShortSelling();
  }
  
  /**
   * Defaults to true for simulated and replay accounts and when no provider is found.
   */
  public static boolean supportsTradingHours(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    
    return provider.getPrimaryDescriptor().supportsTradingHours();
  }
  
  public static boolean supportsGtdOrders(Account account) {
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsGtdOrders();
  }
  
  /**
   * True only when the account supports neither watchlist sync nor alerts. A non-null simulated or
   * replay account supports watchlist sync, so it always gets false.
   */
  public static boolean isNeitherSimulatedNorLive(Account account) {
    return (!supportsWatchlistSync(account)) && (!supportsAlerts(account));
  }
  
  public static boolean supportsWatchlistSync(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsWatchlistSync();
  }
  
  public static boolean supportsAlerts(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsAlerts();
  }
  
  /**
   * Null, simulated and replay accounts, and accounts with no provider, all count as having stop
   * orders. Otherwise STP must be in the provider's supported order types.
   */
  public static boolean hasStopOrderType(Account account) {
    if ((account == null) || (account.isSimulatedAccount()) || (account.isReplayAccount())) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    OrderType[] arr = provider.getPrimaryDescriptor().getSupportedOrderTypes();
    for (OrderType type : arr) {
      if (type == OrderType.STP) return true;
    }
    return false;
  }
  
  public static boolean hasStopLimitOrderType(Account account) {
    OrderType[] arr;
    // With no account, any provider that lists STPLMT is enough. Null providers and null
    // descriptors are skipped.
    if (account == null) {
      for (ServiceInstance provider : (List<ServiceInstance>)getProviders()) {
        BrokerServiceProfile d;
        if ((provider != null) && ((d = provider.getPrimaryDescriptor()) != null)) {
          arr = d.getSupportedOrderTypes();
          for (OrderType type : arr) {
            if (type == OrderType.STPLMT) return true;
          }
        }
      }
      return false;
    }
    // Simulated and replay accounts get false here, while an account with no provider gets true.
    if ((account.isSimulatedAccount()) || (account.isReplayAccount())) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    arr = provider.getPrimaryDescriptor().getSupportedOrderTypes();
    for (OrderType type : arr) {
      if (type == OrderType.STPLMT) return true;
    }
    return false;
  }

  /**
   * Requires a non-null account that is neither simulated nor replay and has a provider. The
   * answer then comes from partial-fill support.
   */
  public static boolean isTradable(Account account) {
    if ((account == null) || (account.isSimulatedAccount()) || (account.isReplayAccount())) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    return provider.getPrimaryDescriptor().supportsPartialFills();
  }
  
  /**
   * Returns 0 for null, simulated or replay accounts and when no provider is found, so a zero
   * cannot be told apart from a missing provider.
   */
  public static float getInstrumentMargin(Account account, MWInstrument instrument) {
    if ((account == null) || (account.isSimulatedAccount()) || (account.isReplayAccount())) return 0.0F;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return 0.0F;
    return provider.getPrimaryDescriptor().getMarginRequirement(instrument);
  }
  
  /**
   * Simulated and replay accounts, and accounts with no provider, count as ready.
   */
  public static boolean isConnectionReady(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    return provider.getPrimaryDescriptor().supportsMarketData();
  }
  
  /**
   * Same defaults as isConnectionReady.
   */
  public static boolean supportsAccountUpdates(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    return provider.getPrimaryDescriptor().supportsAccountUpdates();
  }
  
  /**
   * With no provider the order type is allowed. A null instrument passes a null instrument type to
   * the descriptor.
   */
  public static boolean supportsOrderType(MWInstrument instrument, OrderType type) {
    ServiceInstance provider = getProviderFor(instrument);
    if (provider == null) return true;
    return provider.getPrimaryDescriptor().supportsOrderTypeFor(instrument == null ? null : instrument.getInstrumentType(), null);
  }
  
  /**
   * Simulated and replay accounts get false. Otherwise the real-time bar support of the account's
   * provider decides.
   */
  public static boolean isNetOrdersEnabled(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider != null) return provider.getPrimaryDescriptor().hasRealtimeBars();
    return false;
  }
  
  public static boolean hasNetOrdersSource() {
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      if (provider.getPrimaryDescriptor().hasRealtimeBars()) return true;
    }
    return false;
  }

}
