package com.melsanex.platform.service;

import app.bar.Bar;
import app.pridaria.FxcmDataService;
import app.pridaria.FxcmService;
import app.norranor.InteractiveBrokersService;
import app.norranor.InteractiveBrokersService2;
import app.norranor.MeinTradeBroker;
import app.norranor.MeinTradeServiceDescriptor;
import app.io.TradingListener;
import app.fenlabex.FenlaBexService;
import app.fenlabex.FenlaBexService2;
import app.license.CurrentLicense;
import app.license.SettingsManager;
import app.evveren.EvveRenService;
import app.evveren.EvveRenService2;
import feed.ESignalAdapter;
import app.feed.ESignalService;
import app.barchart.BarChartService;
import app.barchart.BarChartService2;
import app.google.service.GoogleService;
import app.google.service.GoogleYahooService;
import app.telmerio.TelmerioService;
import app.telmerio.TelmerioService2;
import socket.BrokerConnection;
import app.socket.TradeKingService;
import app.jalnozo.JalnoZoService;
import jalnozo.JalnoZoService2;
import app.orders2.TdaService;
import app.orders2.TdaService2;
import broker.services.AmpCqgService;
import broker.services.CqgServiceBase;
import broker.services.DawService;
import broker.services.DirectFxService;
import broker.services.DormanService;
import broker.OptimusService;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCode;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PluginClassLoader;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.rithmic.AmpAdapter;
import com.melsanex.platform.service.rithmic.AmpService;
import com.melsanex.platform.service.rithmic.DeepDiscountAdapter;
import com.melsanex.platform.service.rithmic.DeepDiscountService;
import com.melsanex.platform.service.rithmic.EminiFuturesAdapter;
import com.melsanex.platform.service.rithmic.EminiFuturesService;
import com.melsanex.platform.service.rithmic.OptimusAdapter;
import com.melsanex.platform.service.rithmic.RithmicService;
import com.melsanex.platform.service.rithmic.RithmicService2;
import com.melsanex.platform.service.rithmic.StageFiveProvider;
import com.melsanex.platform.service.rithmic.StageFiveService;
import com.melsanex.platform.service.rithmic.TradeFutures4LessProvider;
import com.melsanex.platform.service.rithmic.TradeFutures4LessService;
import com.melsanex.platform.service.rithmic.TradeProFuturesAdapter;
import com.melsanex.platform.service.rithmic.TradeProFuturesService;
import tordaria.TordaRiaService;
import tordaria.TordaRiaService2;
import forex.ForexComService;
import forex.ForexService;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import lombok.SneakyThrows;
import pelnebex.EldeRioDataProvider;
import pelnebex.ProviderSettings;
import solnofen.SolnofenService;
import solnofen.SolnofenService2;
import oec.OecService;
import oec.OecService2;
import oec.Stage5OecProvider;
import oec.Stage5OecServiceType;
import selvevia.QMService;
import selvevia.SelveViaService;
import ralnobex.RalnoBexService;
import ralnobex.RalnoBexService2;
import evvetia.EvvetiaService;
import evvetia.EvvetiaService2;

public class ServiceHome {
  /**
   * Set to null by reset and initServices so it is rebuilt against the current workspace.
   */
  private static Boolean cashInstrumentCache = null;
  /**
   * Holds the ServiceInstance list built by initServices; getProviders-based loops and
   * getActiveServices work from the services of the current workspace.
   */
  private static List pendingOrders = new ArrayList();
  /**
   * Maps each ServiceType to its registered BrokerServiceProfile; filled lazily by
   * registerServices on first lookup.
   */
  private static Map latestBarCache = Collections.synchronizedMap(new HashMap());
  /**
   * Maps each ServiceType to the class instantiated by newServiceInstance; filled together with
   * latestBarCache.
   */
  private static Map requestMap = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;
  private static boolean dbLoaded = false;
  private static boolean enabled = true;
  private static boolean busy = false;
  private static ListSupport accountListeners = new ListSupport();
  private static ListSupport orderListeners = new ListSupport();

  private static List activeRequests = new ArrayList();
  private static List pendingKeys = new ArrayList();
  
  private static Map brokerCache = new HashMap();
  
  private static Map instrumentCache = new HashMap();
  private static Map instrumentCache2 = new HashMap();
  
  /**
   * Replay and simulated accounts never belong to a broker service, so they return null before any
   * provider is checked. Otherwise the first provider whose primary connection lists the account
   * wins.
   */
  public static ServiceInstance getServiceForAccount(Account acct) {
    if (acct != null && (acct.isReplayAccount() || acct.isSimulatedAccount())) return null;
    List list = getProviders();
    for(Iterator it=list.iterator(); it.hasNext(); ) {
      ServiceInstance si = (ServiceInstance)it.next();
      if (si != null && si.getPrimaryConnection() != null) {
        List accounts = si.getPrimaryConnection().getAccounts();
        if (accounts.contains(acct)) return si;
      }
    }
    return null;
  }

  
  public static boolean hasAnyTradeHistory() {
    List list = getProviders();
    for(Iterator it=list.iterator(); it.hasNext();) {
      ServiceInstance si = (ServiceInstance)it.next();
      if (si.getNewsConnection() != null) return true;
    }
    return false;
  }
  
  /**
   * No-op until a workspace has been set. Each service is disconnected before its connections are
   * destroyed; the workspace itself is kept.
   */
  public static void reset() {
    if (workspace == null) return;
    List list = getProviders();
    for(Iterator it=list.iterator(); it.hasNext();) {
      ServiceInstance si = (ServiceInstance)it.next();
      si.disconnectAll();
      si.destroyConnections();
    }
    cashInstrumentCache = null;
    pendingOrders = new ArrayList();
  }
  
  /**
   * Without the multi-service entitlement only the first ServiceInfo becomes an instance, and any
   * others are ignored. A null definition leaves an empty service list and a null workspace. The
   * instances are copied, so later changes to the definition's list are not picked up here.
   */
  public static void initServices(Workspace definition) {
    List infos;
    List services = new ArrayList();
    if (definition != null) {
      infos = new ArrayList(definition.getInstances());
      if (Entitlements.hasMultiService()) {
        Iterator it = infos.iterator();
        while (it.hasNext()) {
          services.add(new ServiceInstance((ServiceInfo)it.next()));
        }
      } else if (!CommonUtils.isEmpty((Collection)infos)) services.add(new ServiceInstance((ServiceInfo)infos.get(0)));
    }
    pendingOrders = services;
    workspace = definition;
    cashInstrumentCache = null;
  }
  
  public static Workspace getWorkspace() {
    return workspace;
  }
  
  public static List getActiveServices() {
    List services = new ArrayList<Object>();
    Iterator<ServiceInstance> it = pendingOrders.iterator();
    while (it.hasNext()) {
      ServiceInstance serviceinstance = it.next();
      if (serviceinstance.isFeedAvailable()) services.add(serviceinstance);
    }
    return services;
  }
  
  /**
   * Checks run cheapest first; any failing license or edition condition blocks auto-connect, as
   * does setPaused(true).
   */
  public static boolean shouldAutoConnect() {
    if (dbLoaded) return false;
    if (SettingsManager.getEcCode() > 0) return false;
    if (SettingsManager.isTrial() && SettingsManager.isTrialExpired()) return false;
    if (SettingsManager.getEdition() == Enums.Edition.NONE) return false;
    if (!CurrentLicense.isValid()) return false;
    return true;
  }
  
  /**
   * SneakyThrows lets the workspace-quit MWException escape without a throws clause.
   */
  @SneakyThrows
  public static void connectAll(TradingListener listener) {
    if (!shouldAutoConnect()) return;
    List<ServiceInstance> list = getProviders();
    for(Iterator<ServiceInstance> it = list.iterator(); it.hasNext(); ) {
      ServiceInstance si = it.next();
      // Services that are already fully connected get no progress update and no reconnect attempt.
      if (si.isAllConnected()) continue;
      listener.priceChanged(5d);
      listener.priceChangedFor(Messages.getString("MSG_CONNECT_TO_SERVICE", si.getServiceInfo().getName()), 5d);
      try {
        si.connectAll();
      } catch (MWException ee) {
        // A workspace-quit error stops the whole loop and reaches the caller; any other login
        // error is shown and the next service is still tried.
        if (ee.isError(ErrorCode.E_WORKSPACE_QUIT)) throw ee;
        ComponentFactory.showError(ee.getMessage(), "TITLE_LOGIN_ERROR");
      }
    }
  }

  public static void loadSimulatedHistory() {
    // The simulated account history is cleared before it is reloaded, so repeated calls do not
    // register the same entries twice.
    if (Account.isSimulatedEnabled()) {
      TradeHistoryDirectory.clearByAccount(Account.getSimulatedAccount());
      TradeHistoryDirectory.register(TradeHistoryDirectory.loadByAccount(Account.getSimulatedAccount()));
    }
    
    List<ServiceInstance> list = getProviders();
    for(Iterator<ServiceInstance> it = list.iterator(); it.hasNext(); ) {
      ServiceInstance si = it.next();
      if (!si.isAllConnected()) continue;
      try {
        si.reloadTradeHistory();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  public static void startServices() {
    if (dbLoaded) return;
    List<ServiceInstance> list = getProviders();
    for(Iterator<ServiceInstance> it = list.iterator(); it.hasNext(); ) {
      ServiceInstance si = it.next();
      if (!si.isAllConnected()) continue;
      si.disconnectAll();
    }
  }
  
  /**
   * For CQG types, when settings are not initialized, the class comes from the jars in the lib dir
   * instead of requestMap. Any exception is printed and results in null.
   */
  public static AbstractService newServiceInstance(Enums.ServiceType type) {
    if (CommonUtils.isEmpty(requestMap)) registerServices();
    try {
      // CQG services are loaded from external jars when they are not bundled
      if (type.isCQG() && !SettingsManager.isInitialized()) {
        File protobufFile = new File(ChartDefaults.getLibDir(), "protobuf-java-2.6.1.jar");
        File cqgFile = new File(ChartDefaults.getLibDir(), "cqg.jar");
        // Both jars must be present; if either is missing nothing is loaded and null is returned.
        if (protobufFile.exists() && cqgFile.exists()) {
          JarFile jf = new JarFile(protobufFile);
          PluginClassLoader cl = new PluginClassLoader(new URL[] { protobufFile.toURI().toURL(), cqgFile.toURI().toURL() });
          
          // Every class in the protobuf jar is loaded first, so that classes in the CQG jar that
          // depend on it can resolve through the same loader.
          Enumeration enu = jf.entries();
          while (enu.hasMoreElements()) {
            JarEntry je = (JarEntry)enu.nextElement();
            if (je.isDirectory()) continue;
            String name = je.getName();
            if (name.toUpperCase().endsWith(".CLASS")) loadClass(name, cl);
          }
          jf.close();
          
          jf = new JarFile(cqgFile);
          List classList = new ArrayList();
          enu = jf.entries();
          while(enu.hasMoreElements()) {
            JarEntry je = (JarEntry)enu.nextElement();
            if (je.isDirectory()) continue;
            String name = je.getName();
            if (name.toUpperCase().endsWith(".CLASS")) {
              Class cls = loadClass(name, cl);
              if (cls != null && AbstractService.class.isAssignableFrom(cls)) classList.add(cls);
            }
          }
          jf.close();
          AbstractService service = null;
          // Each AbstractService subclass found in the CQG jar is instantiated in turn, and the
          // loop stops at the first one reporting the requested type.
          for(Iterator it = classList.iterator(); it.hasNext(); ) {
            Class cls = (Class)it.next();
            service = (AbstractService)cls.newInstance();
            if (service.getType() == type) break;
          }
          if (service == null) CommonUtils.AppLogger.warning("ServiceHome::newServiceInstance() unable to find CQGService class!");
          return service;
        } else CommonUtils.AppLogger.warning("ServiceHome::newServiceInstance() unable to find jar files to load CQG Service");
        return null;
      } else {
        Class cls = (Class)requestMap.get(type);
        if (cls == null) return null;
        return (AbstractService)cls.newInstance();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  
  /**
   * Turns a jar entry path into a binary name, e.g. "com/x/Foo.class" becomes "com.x.Foo". The
   * name must contain a '.', because lastIndexOf returning -1 would make substring throw.
   */
  private static Class loadClass(String name, PluginClassLoader cl) {
    String ext = name.substring(name.lastIndexOf('.')).toUpperCase();
    name = name.substring(0, name.lastIndexOf('.'));
    name = CommonUtils.replaceAll(name, "/", ".");
    name = CommonUtils.replaceAll(name, "\\", ".");
    
    // Properties entries are only loaded into the bundle cache for the plugin loader; this branch
    // always returns null.
    if (ext.equals(".PROPERTIES")) {
      try {
        ResourceBundle bundle = ResourceBundle.getBundle(name, Context.getLocale(), cl);
        if (bundle == null) return null;
      } catch (Throwable e) {
        CommonUtils.AppLogger.severe("unable to load: " + name + " error: " + e.getMessage());
      }
    } else if (ext.equals(".CLASS")) {
      Class cls = null;
      try {
        cls = cl.findClassByName(name);
      } catch (Throwable e) {
        // If the plugin loader's own lookup fails, Class.forName is tried through the same loader
        // with static initialisation. A second failure is logged and null is returned.
        try {
          cls = Class.forName(name, true, cl);
        } catch (Throwable e1) {
          CommonUtils.AppLogger.severe("unable to load: " + name + " error: " + e.getMessage());
        }
      }
      return cls;
    }
    return null;
  }
  
  public static List getAvailableServiceTypes() {
    List list = new ArrayList();
    // Dedicated editions offer exactly one service type; every other edition lists all registered
    // types.
    if (SettingsManager.getEdition() == Enums.Edition.DITTO_TRADE) list.add(Enums.ServiceType.DITTO_TRADE);
    else if (SettingsManager.getEdition() == Enums.Edition.AMP) list.add(Enums.ServiceType.AMP_CQG);
    else if (SettingsManager.getEdition() == Enums.Edition.SOLNOFEN) list.add(Enums.ServiceType.SOLNOFEN);
    else {
      Enums.ServiceType tp[] = Enums.ServiceType.values();
      for(int i=0, len = tp.length; i< len; i++) {
        BrokerServiceProfile inst = getServiceInstance(tp[i]);
        if (inst != null) {
          // In release builds, demo-mode services are hidden. TRANSACT and STAGE5 are always
          // excluded from this list.
          if (CommonUtils.isRelease() && inst.isDemoMode()) continue;
          if ((tp[i] == Enums.ServiceType.TRANSACT) || (tp[i] == Enums.ServiceType.STAGE5)) continue;
          list.add(tp[i]);
        }
      }
    }
    return list;
  }
  
  public static List getSupportedServiceTypes() {
    List list = new ArrayList();
    Enums.ServiceType tp[] = Enums.ServiceType.values();
    for(int i=0, len = tp.length; i< len; i++) {
      BrokerServiceProfile inst = getServiceInstance(tp[i]);
      if (inst != null && !inst.supportsMarketOrders()) {
        if (CommonUtils.isRelease() && inst.isDemoMode()) continue;
        list.add(tp[i]);
      }
    }
    return list;
  }
  
  public static BrokerServiceProfile getServiceInstance(Enums.ServiceType type) {
    if (CommonUtils.isEmpty(latestBarCache)) registerServices();
    // A null type delegates to getPrimaryDescriptor rather than looking up the map.
    if (type == null) return getPrimaryDescriptor();
    return (BrokerServiceProfile)latestBarCache.get(type);
  }
  
  public static void addStatusListener(ConnectionListener2 listener) {
    accountListeners.add(listener);
  }
  
  public static void removeStatusListener(ConnectionListener2 listener) {
    accountListeners.remove(listener);
  }
  
  public static void addUpdateListener(TradingListener listener) {
    orderListeners.add(listener);
  }
  
  public static void removeUpdateListener(TradingListener listener) {
    orderListeners.remove(listener);
  }
  
  public static void setPaused(boolean flag) {
    dbLoaded = flag;
  }
  
  public static boolean isServiceEnabled() {
    return enabled;
  }
  
  public static void setServiceEnabled(boolean flag) {
    enabled = flag;
  }
  
  static void fireConnected(AbstractService serviceinst) {
    List listeners = accountListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ConnectionListener2 listener = (ConnectionListener2)it.next();
      listener.connected(serviceinst);
    }
  }
  
  static void fireDisconnected(AbstractService serviceinst, String reason) {
    List listeners = accountListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ConnectionListener2 listener = (ConnectionListener2)it.next();
      listener.disconnected(serviceinst, reason);
    }
  }
  
  public static void notifyUpdatesStarted() {
    List listeners = orderListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      TradingListener listener = (TradingListener)it.next();
      listener.watchListsCleared();
    }
  }
  
  public static void notifyUpdatesStopped() {
    List listeners = orderListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      TradingListener listener = (TradingListener)it.next();
      listener.layoutChanged();
    }
  }
  
  /**
   * Returns an already active range that covers the request, so callers can share it and wait on
   * it instead of issuing a duplicate request. Otherwise the new range is registered and returned.
   */
  private static TimeRange findOrAddRequest(TimeRange range) {
    synchronized (activeRequests) {
      for(Iterator it=activeRequests.iterator(); it.hasNext();) {
        TimeRange r = (TimeRange)it.next();
        if (r.covers(range)) return r;
      }
      activeRequests.add(range);
      return range;
    }
  }
  
  /**
   * Waiters are woken on the range's own monitor, so they must synchronize on the exact object
   * findOrAddRequest returned.
   */
  private static void removeRequest(TimeRange range) {
    synchronized (activeRequests) {
      activeRequests.remove(range);
    }
    synchronized (range) {
      range.notifyAll();
    }
  }

  /**
   * Returns true when another caller already holds the key, and false when this caller has just
   * taken it and must later call releaseKey.
   */
  private static boolean acquireKey(String key) {
    synchronized (pendingKeys) {
      if (pendingKeys.contains(key)) return true;
      pendingKeys.add(key);
      return false;
    }
  }

  private static void releaseKey(String key) {
    synchronized (pendingKeys) {
      pendingKeys.remove(key);      
    }
    // notifyAll uses this String instance's monitor, so only waiters on the identical object are
    // woken, not waiters on an equal but distinct string.
    synchronized(key) {
      key.notifyAll();
    }
  }
  
  // Empty entries expire after 30 seconds, all entries after 15 minutes; entries whose
  // last bar is complete expire sooner depending on the bar interval.
  private static SortedSet getCachedSet(TimeRange range) {
    // The key set is copied so that expired entries can be removed while scanning. Expired entries
    // are purged even when they do not match the request.
    synchronized (brokerCache) {
      SortedSet cachedSet = null;
      List keys = new ArrayList(brokerCache.keySet());
      for(Iterator it=keys.iterator(); it.hasNext();) {
        TimeRange r = (TimeRange)it.next();
        TimedSortedSet ts = (TimedSortedSet)brokerCache.get(r);
        if (CommonUtils.isEmpty(ts.set)) {
          if (ts.timestamp < System.currentTimeMillis()-30000) brokerCache.remove(r);
          else if (r.covers(range)) cachedSet = ts.set;
        } else {
          long age = System.currentTimeMillis()-ts.timestamp;
          if (age >= 900000) {
            brokerCache.remove(r);
            continue;
          }
          // r.symbolId selects the freshness window: 30 s by default, 60 s from 5, 300 s from 30.
          // It is also used as minutes below, e.g. 15 gives a 60 s window and a 900000 ms grace
          // after the bar's end.
          long maxAge = 30000;
          if (r.symbolId >= 30) maxAge = 300000;
          else if (r.symbolId >= 5) maxAge = 60000;
          Bar bar = (Bar)ts.set.last();
          if (bar.isAdjustable() || bar.getEndTime() >= getCurrentTime() && age <= maxAge) {
            if (r.covers(range)) {
              // Ranges ending within the last minute need a fresh entry; older ranges accept any
              // surviving covering entry.
              if (range.endTime >= getCurrentTime() - 60000) {
                if (age < maxAge || (bar.isAdjustable() && bar.getEndTime()+(r.symbolId*60000L) > getCurrentTime())) cachedSet = ts.set;
              } else cachedSet = ts.set;
            }
          } else brokerCache.remove(r);
        }
      }
      // A copy is returned so callers cannot modify the cached set. A null or empty result is
      // returned as is.
      if (!CommonUtils.isEmpty(cachedSet)) return new TreeSet(cachedSet);
      return cachedSet;
    }
  }
  
  /**
   * The allowed age is the time left until the cached bar's end time, capped at 10 minutes for
   * daily or longer bars and 5 minutes for 30 minute or longer bars. Example: a 60 minute bar
   * ending in 20 minutes gets 1200000 ms, capped to 300000. Shorter bars are not capped.
   */
  private static Bar getCachedInstrumentData(MWInstrument inst, int daysBack, boolean regularHoursOnly) {
    synchronized (instrumentCache) {
      Bar result = null;    
      long curTime = getCurrentTime();
      String key = inst.getId()+":"+daysBack+":"+regularHoursOnly;
      List keys = new ArrayList(instrumentCache.keySet());
      for(Iterator it=keys.iterator(); it.hasNext();) {
        String k = (String)it.next();
        TimedListener tl = (TimedListener)instrumentCache.get(k);
        long maxAge = tl.listener.getEndTime()-curTime;
        int barSize = tl.listener.getBarSize().getIntervalMinutes();
        if (barSize >= 1440 && maxAge > 600000) maxAge = 600000;
        else if (barSize >= 30 && maxAge > 300000) maxAge = 300000;
        // Entries whose end time has passed, or that are older than the allowed age, are removed
        // during the same scan.
        if (tl.timestamp >= System.currentTimeMillis()-maxAge && curTime < tl.listener.getEndTime()) {
          if (CommonUtils.isEqual(key, k)) {
            result = tl.listener;
          }
        } else instrumentCache.remove(k);
      }
      return result;
    }
  }
  
  private static void putCachedInstrumentData(Bar value, MWInstrument inst, int daysBack, boolean regularHoursOnly) {
    // Null values or instruments are ignored, so a null result from the cache always means a miss.
    if (value == null || inst == null) return;
    synchronized (instrumentCache) {
      String key = inst.getId()+":"+daysBack+":"+regularHoursOnly;
      // Interning makes every equal key the same String object.
      key = key.intern();
      instrumentCache.put(key, new TimedListener(value));
    }
  }

  public static void setTestMode(boolean _busy) {
    busy = _busy;
  }
  
  public static boolean isTestMode() {
    return busy;
  }
  
  /**
   * Both maps are keyed by getServiceType, so a later registration of the same type replaces an
   * earlier one.
   */
  private static void registerServices() {
    registerService(new InteractiveBrokersService(), InteractiveBrokersService2.class);
    registerService(new MeinTradeServiceDescriptor(), MeinTradeBroker.class);
    registerService(new TdaService(), TdaService2.class);
    registerService(new FenlaBexService(), FenlaBexService2.class);
    registerService(new ESignalAdapter(), ESignalService.class);
    registerService(new pelnebex.ProviderSettings(), EldeRioDataProvider.class);
    registerService(new BarChartService(), BarChartService2.class);
    registerService(new GoogleService(), GoogleYahooService.class);
    registerService(new JalnoZoService(), JalnoZoService2.class);
    registerService(new AmpService(), AmpAdapter.class);
    registerService(new RalnoBexService(), RalnoBexService2.class);
    registerService(new EvvetiaService2(), EvvetiaService.class);
    registerService(new TelmerioService(), TelmerioService2.class);
    registerService(new SolnofenService(), SolnofenService2.class);
    registerService(new ForexComService(), ForexService.class);
    registerService(new TradeKingService(), BrokerConnection.class);
    // When settings are initialized, the CQG implementations are resolved by name. A
    // ClassNotFoundException skips the remaining CQG registrations in the try block, but
    // TordaRia and SelveVia are still registered.
    if (SettingsManager.isInitialized()) {
      try {
        registerService(new AmpCqgService(), Class.forName("com.melsanex.platform.service.cqg.impl.AMPService"));
        registerService(new DirectFxService(), Class.forName("com.melsanex.platform.service.cqg.impl.DirectFXService"));
        registerService(new DormanService(), Class.forName("com.melsanex.platform.service.cqg.impl.DormanService"));
        registerService(new OptimusService(), Class.forName("com.melsanex.platform.service.cqg.impl.OptimusService"));
        registerService(new CqgServiceBase(), Class.forName("com.melsanex.platform.service.cqg.impl.CQGService"));
        registerService(new DawService(), Class.forName("com.melsanex.platform.service.cqg.impl.DAWService"));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      registerService(new TordaRiaService(), TordaRiaService2.class);
      registerService(new SelveViaService(), QMService.class);      
    } else {
      // the actual CQG classes are resolved later from the external jars
      registerService(new CqgServiceBase(), AbstractService.class);
      registerService(new AmpCqgService(), AbstractService.class);
      registerService(new DirectFxService(), AbstractService.class);
      registerService(new DormanService(), AbstractService.class);
      registerService(new DawService(), AbstractService.class);
    }
    registerService(new DeepDiscountService(), DeepDiscountAdapter.class);
    registerService(new StageFiveService(), StageFiveProvider.class);
    registerService(new EminiFuturesService(), EminiFuturesAdapter.class);
    registerService(new TradeFutures4LessService(), TradeFutures4LessProvider.class);
    registerService(new TradeProFuturesService(), TradeProFuturesAdapter.class);
    registerService(new com.melsanex.platform.service.rithmic.OptimusService(), OptimusAdapter.class);
    registerService(new RithmicService(), RithmicService2.class);
    registerService(new OecService(), OecService2.class);
    registerService(new Stage5OecServiceType(), Stage5OecProvider.class);
    registerService(new EvveRenService(), EvveRenService2.class);
    registerService(new TordaRiaService(), TordaRiaService2.class);
    registerService(new FxcmService(), FxcmDataService.class);
  }
  
  private static void registerService(BrokerServiceProfile inst, Class class1) {
    latestBarCache.put(inst.getServiceType(), inst);
    requestMap.put(inst.getServiceType(), class1);
  }
}
