package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.Workspace;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServiceHome {

  /**
   * Lazily set by getCurrentTime and never cleared in this class, so later provider changes do not
   * move the clock source.
   */
  private static BrokerConnection activeConnection;
  /**
   * Manually added accounts. They are not part of getAllAccounts; they only appear through
   * getAccountsWithManual and as the last stage of findAccount.
   */
  private static List accounts = new ArrayList();
  /**
   * Holds ServiceInstance providers, not orders. Index 0 is the first provider and the final
   * fallback for every connection lookup, so list order decides which provider serves instruments
   * that nothing else claims.
   */
  private static List pendingOrders = new ArrayList();
  private static Map latestBarCache = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;
  private static boolean dbLoaded = false;
  private static boolean enabled = true;
  private static boolean busy = false;
  private static Map instrumentCache2 = new HashMap();

  /**
   * Simulated and replay accounts always pass. For others the answer is the provider's
   * supportsPositionSizing; an account with no provider is allowed.
   */
  public static boolean isTradingAllowed(Account account) {
    // Special case. Simulator and replay are always allowed
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return true;

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().supportsPositionSizing();

    return true;
  }

  /**
   * Simulated and replay accounts, and accounts with no provider, return false; otherwise the
   * provider's supportsMultiContract decides.
   */
  public static boolean canCancelOrders(Account account) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return false;

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().supportsMultiContract();

    return false;
  }

  /**
   * Simulated and replay accounts, and accounts with no provider, return false; otherwise the
   * provider's requiresSecondFactor decides.
   */
  public static boolean canModifyOrders(Account account) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return false;

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().requiresSecondFactor();

    return false;
  }

  public static OrderType[] getSupportedOrderTypes(Account account) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.TRAIL};

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().getSupportedOrderTypes();

    return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.TRAIL};
  }

  public static TIF[] getSupportedTimesInForce(Account account, MWInstrument instrument, OrderType orderType) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return new TIF[] {TIF.DAY, TIF.GTC};

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().getSupportedTifs(instrument, orderType);

    return new TIF[] {TIF.DAY, TIF.GTC};
  }

  public static OrderExpiry[] getSupportedExpiries(Account account, MWInstrument instrument) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return new OrderExpiry[] {OrderExpiry.ONE_DAY};

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null) {
      // The descriptor is fetched but the expiries come from the static list, the same for every
      // provider.
      instance.getPrimaryDescriptor();
      return ServiceDescriptor.getOrderExpiries();
    }

    return new OrderExpiry[] {OrderExpiry.ONE_DAY};
  }

  /**
   * With no instrument, true if any provider's descriptor answers yes for null. Local-only
   * instruments always count as available; otherwise the answer comes from the connection chosen
   * by getConnectionFor, and false when there is none.
   */
  public static boolean isDataAvailable(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.isQuotable(null))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isQuotable(instrument);
  }

  public static boolean isRealTimeAvailable(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.isHistoricalAvailable(null))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isHistoricalAvailable(instrument);
  }
  
  public static boolean isDepthAvailable(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsWeeklyBars())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsWeeklyBars();
  }

  public static boolean hasHistoricalPrices(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.isEligibleForOrders(null))
          return true;
      }
      return false;
    }

    // Local-only instruments report only the data they hold themselves.
    if (instrument.isLocalDataOnly())
      return instrument.hasHistoricalPriceData();

    // Uses the real-time connection, unlike isDataAvailable, which uses the historical one.
    BrokerConnection con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isEligibleForOrders(instrument);
  }

  public static boolean supportsHistoricalSubscription(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.isCashInstrument(instrument))
          return true;
      }
      return false;
    }

    // Local-only instruments never qualify.
    if (instrument.isLocalDataOnly())
      return false;

    BrokerConnection con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isCashInstrument(instrument);
  }

  public static boolean supportsFundamentals(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsRealtimeBars())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return false;

    BrokerConnection con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsRealtimeBars();
  }

  public static boolean canTradeInstrument(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsDailyBars())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsDailyBars();
  }

  public static boolean hasHistoricalBidAsk(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsCustomFeeds())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return instrument.hasHistoricalBidAskData();

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsCustomFeeds();
  }

  public static boolean supportsMarketDepth(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.isSupportedInstrument(null))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isSupportedInstrument(instrument);
  }

  public static boolean supportsQuoteSnapshotBars(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsQuoteSnapshot())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return instrument.hasHistoricalPriceData();

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsQuoteSnapshot();
  }

  public static boolean supportsTickData(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsTimeAndSales())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return false;

    BrokerConnection con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsTimeAndSales();
  }

  public static boolean supportsQuotes(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.isRestricted(null))
          return true;
      }
      return false;
    }

    // No local-only shortcut here, so local-only instruments also depend on a connection being
    // found.
    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isRestricted(instrument);
  }

  public static boolean supportsAlerts(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsVolumeProfile())
          return true;
      }
      return false;
    }

    BrokerConnection con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsVolumeProfile();
  }

  public static boolean supportsOptions(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsIntradayBars())
          return true;
      }
      return false;
    }

    BrokerConnection con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsIntradayBars();
  }

  public static boolean supportsTrades(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        ServiceDescriptor info = instance.getPrimaryDescriptor();
        if (info.supportsLevel2())
          return true;
      }
      return false;
    }

    BrokerConnection con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsLevel2();
  }


  public static long getCurrentTime() {
    if (activeConnection != null)
      return activeConnection.getCurrentTime();

    // The clock connection is picked once and cached in activeConnection; the unlocked check above
    // skips the lock after that. Preference order: the first connection, across providers in list
    // order, whose descriptor supports multiple accounts; then the first provider's primary
    // connection; then the local system clock, which is used only while no provider exists.
    synchronized (ServiceHome.class) {
      for (Iterator iter = pendingOrders.iterator(); iter.hasNext();) {
        ServiceInstance instance = (ServiceInstance)iter.next();
        List<BrokerConnection> con = (List<BrokerConnection>)instance.getConnectionsCopy();
        for (BrokerConnection element : con) {
          if (element.getDescriptor().supportsMultipleAccounts()) {
            activeConnection = element;
            break;
          }
        }
        // The inner break only leaves the connection loop; this check stops the provider loop once
        // a connection was chosen.
        if (activeConnection != null)
            break;
      }

      if (activeConnection == null) {
        ServiceInstance service = getFirstProvider();
        if (service != null)
          activeConnection = service.getPrimaryConnection();
      }

      if (activeConnection != null)
        return activeConnection.getCurrentTime();
    }

    return System.currentTimeMillis();
  }

  public static List getAllAccounts() {
    // The simulated account, when enabled, goes first, so it becomes the fallback default when no
    // account is flagged as default. Every provider must have a primary connection here.
    List list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      Account account = Account.getSimulatedAccount();
      if (account != null)
          list.add(account);
    }

    List instances = getProviders();
    for (Iterator iter1 = instances.iterator(); iter1.hasNext();) {
      ServiceInstance instance = (ServiceInstance)iter1.next();
      List accounts = (List)instance.getPrimaryConnection().getAccounts();
      for (Iterator iter = accounts.iterator(); iter.hasNext();) {
        Account account = (Account)iter.next();
        // List.contains compares with equals, so an account reported by two providers is kept
        // once, in first-seen order.
        if (account != null && !list.contains(account))
          list.add(account);
      }
    }
    return list;
  }

  public static boolean hasNetOrders() {
    List list = getAllAccounts();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isNetOrders())
        return true;
    }
    return false;
  }

  public static boolean hasHedgingAccount() {
    List list = getAllAccounts();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isHedging())
        return true;
    }
    return false;
  }

  public static List getAccountsWithManual() {
    List list = getAllAccounts();
    // Manual accounts are appended without a duplicate check, so an account present both ways
    // appears twice.
    list.addAll(accounts);
    return list;
  }

  public static List getAccountsForInstrument(MWInstrument instrument) {
    if (instrument == null)
      return getAllAccounts();
    
    List list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      Account account = Account.getSimulatedAccount();
      if (account != null)
          list.add(account);
    }

    List instances = getProviders();
    for (Iterator iter1 = instances.iterator(); iter1.hasNext();) {
      ServiceInstance instance = (ServiceInstance)iter1.next();
      
      ServiceDescriptor info = instance.getPrimaryDescriptor();
      // A provider is skipped as a whole when its descriptor lacks the instrument type; surviving
      // accounts are then filtered one by one.
      if (info.supportsInstrumentType(instrument.getInstrumentType())) {
        List accounts = (List)instance.getPrimaryConnection().getAccounts();
        for (Iterator iter = accounts.iterator(); iter.hasNext();) {
          Account account = (Account)iter.next();
          if (account != null && account.supportsInstrument(instrument) && !list.contains(account))
            list.add(account);
        }
      }
    }
    return list;
  }
  
  public static List getAccountsForType(InstrumentType instrumentType) {
    if (instrumentType == null)
      return getAllAccounts();

    List list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      Account account = Account.getSimulatedAccount();
      if (account != null)
          list.add(account);
    }

    List instances = getProviders();
    for (Iterator iter1 = instances.iterator(); iter1.hasNext();) {
      ServiceInstance instance = (ServiceInstance)iter1.next();

      ServiceDescriptor info = instance.getPrimaryDescriptor();
      if (info.supportsInstrumentType(instrumentType)) {
        List accounts = (List)instance.getPrimaryConnection().getAccounts();
        for (Iterator iter = accounts.iterator(); iter.hasNext();) {
          Account account = (Account)iter.next();
          if (account != null && account.supportsInstrument(instrumentType) && !list.contains(account))
            list.add(account);
        }
      }
    }
    return list;
  }

  public static Account getDefaultAccountFor(MWInstrument instrument) {
    InstrumentType instrumentType = (instrument == null) ? null : instrument.getInstrumentType();
    return getDefaultAccountForType(instrumentType);
  }

  /**
   * Returns the first account flagged as default, else the first in the list, else null when there
   * are none.
   */
  public static Account getDefaultAccountForType(InstrumentType instrumentType) {
    List list = getAccountsForType(instrumentType);

    if (CommonUtils.isEmpty(list))
      return null;

    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isDefault())
        return account;
    }
    return (Account)list.get(0);
  }
  
  /**
   * Picks from the per-instrument account list, whereas getDefaultAccountFor filters by type only,
   * so the two can name different accounts for the same instrument.
   */
  public static String getDefaultAccountIdFor(MWInstrument instrument) {
    List list = getAccountsForInstrument(instrument);

    if (CommonUtils.isEmpty(list))
      return null;

    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isDefault())
        return account.getAccountID();
    }
    return ((Account)list.get(0)).getAccountID();
  }

  public static Account getDefaultAccount() {
    return ServiceHome.getDefaultAccountForType(null);
  }

  public static String getDefaultAccountId() {
    return ServiceHome.getDefaultAccountIdFor(null);
  }

  public static Account findAccount(String accountId) {

    // The simulated id is resolved before any search. Manual accounts are searched last, so a
    // provider account with the same id takes precedence.
    if (Account.isSimulatedAccount(accountId)) {
      return Account.getSimulatedAccount();
    }

    for (Iterator iter = getAllAccounts().iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isAccount(accountId))
        return account;
    }

    for (Iterator iter = accounts.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isAccount(accountId))
        return account;
    }

    return null;
  }

  public static String getBaseCurrency() {
    // Falls back to the chart default currency only when there is no account at all.
    Account account = getDefaultAccountForType(null);
    if (account != null)
      return account.getBaseCurrency();

    return ChartDefaults.getBaseCurrency();
  }

  public static boolean hasMultipleConnections() {
    if (!Entitlements.hasMultiService())
      return false;

    // Counts providers whose descriptor supports market orders; true only with the multi-service
    // entitlement and more than one such provider.
    int count = 0;
    for (Iterator iter = pendingOrders.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      ServiceDescriptor info = service.getPrimaryDescriptor();
      if (info.supportsMarketOrders())
        count++;
    }
    if (count > 1)
      return true;

    return false;
  }

  public static boolean isAllConnected() {
    ServiceInstance service = getFirstProvider();
    if (service == null)
      return false;

    if (CommonUtils.isEmpty(service.getConnectionsCopy()))
      return false;

    // Only the first provider is checked. The connection list is copied twice, so the emptiness
    // check and the loop may see different snapshots.
    boolean allConnected = true;
    List<BrokerConnection> cons = (List<BrokerConnection>)service.getConnectionsCopy();
    for (BrokerConnection con : cons) {
      if (!con.isConnected())
        allConnected = false;
    }
    return allConnected;
  }

  public static boolean isAccountConnected(Account account) {
    if (account == null)
      return isAllConnected();

    if (account.isSimulatedAccount() || account.isReplayAccount())
      return true;

    ServiceInstance service = getServiceForAccount(account);
    if (service == null)
      return false;

    return service.isAllConnected();
  }

  public static boolean isAnyProviderConnected() {
    // Reports no connection while disabled or once dbLoaded is true.
    if (!enabled || dbLoaded)
      return false;

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service != null && !CommonUtils.isEmpty(service.getConnectionsCopy()) && service.getPrimaryConnection().isConnected())
        return true;
    }
    return false;
  }

  public static List getProviders() {
    // Returns a new list, so callers may iterate or modify it without touching pendingOrders.
    return new ArrayList(pendingOrders);
  }

  public static ServiceInstance getProviderFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null)
      return (ServiceInstance)pendingOrders.get(0);

    ConnectionID id = instrument.getSource();

    ServiceInstance mc;
    // An instrument's own source is used only if it resolves to a service; otherwise the first
    // provider whose primary connection supports the instrument type wins, then index 0.
    if (id != null && (mc = id.getConnection()) != null)
       return mc;

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getPrimaryConnection() != null) {
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service;
      }
    }
    return (ServiceInstance)pendingOrders.get(0);
  }

  /**
   * When a historical source is set, its connection is returned as is, even if null; only a
   * missing source falls back to getProviderFor. The instrument must not be null.
   */
  private static ServiceInstance getHistoricalProvider(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    ConnectionID id = instrument.getHistoricalSource();
    if (id != null)
       return id.getConnection();

    return getProviderFor(instrument);
  }

  public static BrokerConnection getConnectionFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null) {
      // With no instrument the first provider is used; the list is known non-empty here, so it is
      // never null.
      ServiceInstance service = getFirstProvider();
      return service.getHistoricalConnection();
    }

    ConnectionID id = instrument.getHistoricalSource();
    if (id == null)
      id = instrument.getSource();

    ServiceInstance mc;
    // An explicit source wins only if its service has a historical connection; otherwise the
    // search falls through to matching by instrument type.
    if (id != null && (mc = id.getConnection()) != null && mc.getHistoricalConnection() != null)
      return mc.getHistoricalConnection();

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getHistoricalConnection() != null) {
        // Supported types come from the primary connection's descriptor even though the historical
        // connection is returned, so a service must have a primary connection to be matched here.
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service.getHistoricalConnection();
      }
    }
    // May return null if the first provider has no historical connection.
    return ((ServiceInstance)pendingOrders.get(0)).getHistoricalConnection();
  }
  
  public static BrokerConnection getNewsConnection(News news) {
    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getNewsConnection() != null) {
        // A news item with no service matches the first provider that has any news connection.
        if (news.getService() == null || service.getNewsConnection().getType() == news.getService())
          return service.getNewsConnection();
      }
    }
    return null;
  }

  public static BrokerConnection getNewsConnectionFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null) {
      ServiceInstance service = getFirstProvider();
      return service.getNewsConnection();
    }

    ConnectionID id = instrument.getNewsSource();
    if (id == null)
      id = instrument.getSource();

    ServiceInstance mc;
    if (id != null && (mc = id.getConnection()) != null && mc.getNewsConnection() != null)
      return mc.getNewsConnection();

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      // Unlike the historical and real-time lookups, the type search here also requires the news
      // connection's descriptor to report supportsDividendAdjust.
      if (service.getNewsConnection() != null && service.getNewsConnection().getDescriptor().supportsDividendAdjust()){
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service.getNewsConnection();
      }
    }
    return ((ServiceInstance)pendingOrders.get(0)).getNewsConnection();
  }
  
  public static BrokerConnection getRealTimeConnectionFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null) {
      ServiceInstance service = getFirstProvider();
      return service.getRealTimeConnection();
    }

    // The real-time source takes precedence over the general source; lookup then follows the same
    // order as getConnectionFor.
    ConnectionID id = instrument.getRealTimeSource();
    if (id == null)
      id = instrument.getSource();

    ServiceInstance mc;
    if (id != null && (mc = id.getConnection()) != null && mc.getRealTimeConnection() != null)
      return mc.getRealTimeConnection();

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getRealTimeConnection() != null) {
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service.getRealTimeConnection();
      }
    }
    return ((ServiceInstance)pendingOrders.get(0)).getRealTimeConnection();
  }

  public static ServiceInstance getFirstProvider() {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    return (ServiceInstance)pendingOrders.get(0);
  }
  
}
