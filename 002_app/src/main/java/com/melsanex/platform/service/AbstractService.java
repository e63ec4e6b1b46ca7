/*
 * Base class for one broker or market-data connection. It connects with stored credentials or a
 * login dialog, reconnects with growing back-off, and loads accounts, orders, positions and trade
 * history once connected. Level 1, level 2 and news requests are kept in lists; beginUpdate and
 * endUpdate snapshot and diff those lists and pass the changes to subclass subscribe hooks on a
 * task thread. Incoming quotes, depth updates and server commands go through bounded queues that
 * worker threads started by startConsumers drain. Instrument, option, order and historical-data
 * hooks mostly return empty or null results here, so a subclass overrides only what its service
 * supports.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionExpire;
import com.melsanex.platform.common.Enums.OptionRange;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import app.bar.Bar;
import app.bar.Tick;
import app.google.service.GoogleUtil;
import app.layout.UiUtil;
import crypto.LruCache;
import crypto.ObjectHolder;
import task.TaskGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds all per-connection state. Subclasses override the protected hooks, such as the
 * five-argument connect, doFindInstruments, subscribeLevel1, placeOrder and consumeCommand, while
 * the final methods keep the bookkeeping consistent.
 */
public abstract class AbstractService {
  /**
   * Number of quote queues built in the constructor and of quote consumer threads started by
   * startConsumers; postQuote's round-robin index wraps at this count.
   */
  static final int THREADS = 5;

  /**
   * Objects other threads wait on; notifySyncs wakes all of them at the start of every connect or
   * reconnect.
   */
  private List activeSyncs = new ArrayList();

  /** subclasses can implement and just call this method */
  public String getName() { return getServiceInstance().getServiceInfo().getName(); }

  /**
   * The profile's connection info is taken through clone(); when the profile has none, iInfo stays
   * null until setInfo is called.
   */
  protected AbstractService(BrokerServiceProfile descriptor) {
    this.descriptor = descriptor;
    if (descriptor.getConnectionInfo() != null) {
      iInfo = descriptor.getConnectionInfo().clone();
    }
    level1List = new ArrayList();
    newsRequests = new ArrayList();

    // setup consumer queues
    quoteQueues = new ArrayList();
    // Each of the THREADS queues holds up to 5000 ticks and is drained by its own consumer.
    // postQuote pins an instrument to one queue, so ticks for that instrument are consumed in
    // arrival order.
    for (int i = 0; i < THREADS; i++) {
      quoteQueues.add(new LinkedBlockingQueue(5000));
    }
  }

  // CONNECTION MANAGEMENT //

  public final boolean connectToService() {
    // Wakes any thread blocked on a registered sync object before the connection state changes.
    notifySyncs();
    CommonUtils.AppLogger.info("Connecting to: " + getDescriptor().getServiceType());
    // The no-argument connect may show a login dialog; false covers a failed login and a user
    // choosing to work offline.
    if (!connect()) { CommonUtils.AppLogger.warning("unable to connect!"); return false; }
    // Stamped with getCurrentTime, so any clock offset from an earlier sync applies.
    setLastConnectTime();
    connected();
    // Accounts, orders, positions and trade history are loaded only for profiles that support
    // market orders. When the profile supports modify, the loads run later, at the current time
    // plus getMaxQuoteRequests milliseconds.
    if (getDescriptor().supportsMarketOrders()) {
	    loadAccounts();
	    BrokerServiceProfile serviceProfile = getDescriptor();
	    if (!serviceProfile.supportsModify()) {
		    loadOrders();
		    loadPositions();
		    getServiceInstance().reloadTradeHistory();
	    }
	    else {
	      // load orders and positions after a delay
	      Context.scheduleTask(() -> {
		      loadOrders();
		      loadPositions();
		      getServiceInstance().reloadTradeHistory();
		    }, System.currentTimeMillis()+serviceProfile.getMaxQuoteRequests());
	    }
    }
    // Listeners are told of the connection only after the loads have run or been scheduled.
    ServiceHome.fireConnected(this);
    CommonUtils.AppLogger.info("connected to " +getDescriptor().getServiceType());
    return true;
  }

  /**
   * Works like connectToService but first disconnects a live session. It then logs in again with
   * the stored username, server and password, and never shows a dialog.
   */
  public final boolean reconnectToService() throws MWException {
    notifySyncs();
    CommonUtils.AppLogger.info("reconnecting to: " + getDescriptor().getServiceType());
    if (isConnected()) {
      CommonUtils.AppLogger.info("Disconnecting from: " + getDescriptor().getServiceType());
      // The flag stays set while disconnect runs so the reconnect loop, endUpdate and the command
      // consumer can see a deliberate disconnect. The finally clears it even if disconnect throws.
      setDisconnectInProgress(true);
      try { disconnect(); } finally { setDisconnectInProgress(false); }
    }
    // only reconnect with existing password and info
    ConnectionInfo info = getInfo();
    // Calls the five-argument connect directly with pretend=false, so iPasswordVerified and
    // iUserId are left untouched.
    if (!connect(info.getUsername(), iPassword, info.getServer(), info.getConnectionType(), false)) {
      CommonUtils.AppLogger.warning("unable to connect!"); return false;
    }
    setLastConnectTime();
    connected();
    if (getDescriptor().supportsMarketOrders()) {
	    loadAccounts();
	    BrokerServiceProfile serviceProfile = getDescriptor();
	    if (!serviceProfile.supportsModify()) {
		    loadOrders();
		    loadPositions();
		    getServiceInstance().reloadTradeHistory();
	    }
	    else {
	      // load orders and positions after a delay
	      Context.scheduleTask(() -> {
		      loadOrders();
		      loadPositions();
		      getServiceInstance().reloadTradeHistory();
		    }, System.currentTimeMillis()+serviceProfile.getMaxQuoteRequests());
	    }
    }
    ServiceHome.fireConnected(this);
    CommonUtils.AppLogger.info("reconnected to " +getDescriptor().getServiceType());
    return true;
  }

  /**
   * Starts at most one background reconnect loop, guarded by reconnectInProgress. The first
   * attempt runs 2 seconds later, with up to 8 attempts. The wait after attempt i is min(3*i, 10)
   * seconds: 3, 6, 9, then 10 four times, and none after the last. A full failure therefore waits
   * 58 seconds between attempts after the initial 2.
   */
  public void reconnect() {
    if (reconnectInProgress) return;
    reconnectInProgress = true;
    CommonUtils.AppLogger.warning("Service::reconnect() scheduling reconnect in 2 seconds (" + getType() + ")");
    Context.scheduleTask(() -> {
        try {
      final int MAX_RETRIES = 8;
      for (int i = 1; i <= MAX_RETRIES; i++) {
        try {
          CommonUtils.AppLogger.warning("Service::reconnect() attempting reconnect #" + i + " (" + getType() + ")");
          // Exceptions from an attempt are swallowed; success is judged only by isConnected
          // afterwards.
          reconnectToService();
          if (isConnected()) {
            CommonUtils.AppLogger.warning("Service::reconnect() reconnected! (" + getType() + ")");
            return;
          }
        } catch (Exception ex) {
        }
        if (i < MAX_RETRIES) {
          // Example: after attempt 3 the wait is 9 seconds, and after attempt 4 it would be 12, so
          // it is capped at 10.
          int secToWaitInt = (i * 3);
          if (secToWaitInt > 10) secToWaitInt = 10;
          CommonUtils.AppLogger.warning("attempting to reconnect in " + secToWaitInt + " seconds (" + getType() + ")");
          try {
            Thread.sleep(secToWaitInt * 1000);
          } catch (Exception ex) {
          }
          // Ends the loop quietly when another path has connected or a deliberate disconnect is
          // under way during the sleep.
          if (isConnected() || isDisconnectInProgress()) return;
        }
      }
      CommonUtils.AppLogger.warning("Service::reconnect() unable to re-establish connection (" + getType() + ")");
      // Only reached after all 8 attempts fail; the disconnected hook and event fire once here.
      notifyDisconnected();
	    } finally { reconnectInProgress = false; }
    }, System.currentTimeMillis() + 2000);
  }
  /**
   * Cleared in the scheduled task's finally block, so a new reconnect can be requested after the
   * loop ends by any path.
   */
  public boolean reconnectInProgress = false;

  /**
   * Releases listener lists, update snapshots, accounts and caches. Each account's destroy runs
   * before the account list is cleared. It does not disconnect the session or stop consumer
   * threads.
   */
  public void destroy() {
    removeAllListeners();
    if (tickersBeforeSuspend != null) tickersBeforeSuspend.clear();
    if (depthBeforeSuspend != null) depthBeforeSuspend.clear();
    if (newsBeforeSuspend != null) newsBeforeSuspend.clear();
    if (accounts != null) {
      for (Iterator it = accounts.iterator(); it.hasNext();) {
        ((Account)it.next()).destroy();
      }
      accounts.clear();
    }
    if (accountMap != null) accountMap.clear();
    if (bookMap != null) bookMap.clear();
    if (expDateMap != null) expDateMap.clear();
    if (strikePriceMap != null) strikePriceMap.clear();
    if (iTempUnavailMap != null) iTempUnavailMap.clear();
    if (iLatestUnavailMap != null) iLatestUnavailMap.clear();
  }

  public BrokerServiceProfile getDescriptor() { return descriptor; }
  public void setServiceInstance(ServiceInstance serviceInstance) { this.serviceInstance = serviceInstance; }
  public ServiceInstance getServiceInstance() { return serviceInstance; }
  /**
   * Returns null until a service instance with service info has been attached through
   * setServiceInstance.
   */
  public ConnectionID getConnectionID() {
    if (serviceInstance == null || serviceInstance.getServiceInfo() == null) return null;
    return serviceInstance.getServiceInfo().getConnectionID();
  }
  /**
   * Default of no trade routes or underlyings; services that have them override these.
   */
  public List getTradeRoutes(Exchange exchange) { return new ArrayList(); }
  public List getUnderlyingSymbols(Exchange exchange) { return new ArrayList(); }
  public List getExchanges() { return Exchange.getAll(); }

  public void setInfo(ConnectionInfo info) { iInfo = info; }
  public ConnectionInfo getInfo() { return iInfo; }

  public ServiceType getType() { return getDescriptor().getServiceType(); }
  /**
   * Returns a copy, so callers can iterate or change it without touching the account list.
   */
  public List getAccounts() { return new ArrayList(accounts); }
  public Account getAccount(String accountID) { return (Account)accountMap.get(accountID); }
  /**
   * Accounts are unique by ID; a second account with an ID already in accountMap is ignored, which
   * keeps the list and the map in step.
   */
  public void addAccount(Account acct) {
    if (accountMap.containsKey(acct.getAccountID())) return;
    accounts.add(acct);
    accountMap.put(acct.getAccountID(), acct);
  }
  public void clearAccounts() { accounts.clear(); accountMap.clear(); }
  /**
   * Removes directory positions for each account of this service, then clears the positions Ticker
   * holds.
   */
  public void clearPositions() {
    for (Iterator it = getAccounts().iterator(); it.hasNext();) {
      PositionDirectory.removeByAccount(((Account)it.next()).getAccountID());
    }
    Ticker.clearPositions();
  }

  public String getPassword() { return iPassword; }
  public void setPassword(String password) { iPassword = password; }
  public String getUserId() { return iUserId; }

  /** Tries to connect, shows password dialog if needed. Returns true if connection was made */
  public boolean testConnection() throws MWException {
    // When there is no descriptor, or the profile supports bracket orders, this opens the login
    // dialog in test mode. The JavaFX dialog is used when the UI runs on JavaFX, the Swing one
    // otherwise. For other profiles it calls the five-argument connect with pretend=true and
    // all-null details.
    BrokerServiceProfile descriptor = getDescriptor();
    if (descriptor == null || descriptor.supportsBracketOrders()) {
      if (UiUtil.isJavaFx()) {
        // The holder carries the dialog out of the runAndWait lambda, which cannot assign a local
        // variable.
        ObjectHolder holder = new ObjectHolder();
        UiUtil.runAndWait(() -> {
            LoginDialog dlg = new LoginDialog(UiUtil.getFocusedStage(), AbstractService.this, true);
            holder.value = dlg;
            dlg.showAndWait();
          });
        return ((LoginDialog)holder.value).connected;
      }
      LoginDialog2 dlg = new LoginDialog2(UiUtil.getFocusedWindow(), AbstractService.this, true);
      dlg.setVisible(true);
      return dlg.isConnected();
    }

    // MWException passes through as is; any other Throwable is printed and wrapped as
    // E_CONNECTION_FAILED with its message.
    try { return connect(null, null, null, null, true); }
    catch (Throwable t) {
      if (t instanceof MWException) throw (MWException)t;
      t.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, t.getMessage());
    }
  }

  /** Connects to the service, prompting for login information first when a password still has to be entered. */
  public boolean connect() {
    // The body is wrapped so checked exceptions, such as the E_WORKSPACE_QUIT MWException, escape
    // through sneakyThrow although the signature declares none.
    try {
    BrokerServiceProfile descriptor = getDescriptor();

    // Cleared before the five-argument connect is called. The base five-argument connect calls
    // back into this method only while the flag is true, so the two methods cannot recurse into
    // each other.
    connectOverride = false;
    // Silent path. It runs once a password has been verified, or when the profile does not support
    // bracket orders. Accounts are cleared first so the later loadAccounts fills them afresh.
    if (iPasswordVerified || !descriptor.supportsBracketOrders()) {
      clearAccounts();
      ConnectionInfo info = getInfo();
      // Resetting synced lets syncFromQuote compute a new clock offset from the first quotes of
      // this session.
      synced = false; // reset on each new connect so the clock gets synced each time
      // The result is stored, so a failed silent login sends the next connect back to the dialog
      // for profiles that support bracket orders.
      iPasswordVerified = connect(info.getUsername(), iPassword, info.getServer(), info.getConnectionType(), false);
      // The user ID is kept only when the stored username is non-empty, so an empty one never
      // erases an earlier ID.
      if (!CommonUtils.isNullOrEmpty(info.getUsername())) iUserId = info.getUsername();
      return iPasswordVerified;
    }

    // Dialog outcomes are checked in order. Offline returns false, closing throws
    // E_WORKSPACE_QUIT, isMovable2 returns false, and otherwise the typed password and the
    // dialog's connected state are kept.
    if (UiUtil.isJavaFx()) {
	    ObjectHolder holder = new ObjectHolder();
	    UiUtil.runAndWait(() -> {
		    LoginDialog dlg = new LoginDialog(UiUtil.getFocusedStage(), AbstractService.this, false);
		    dlg.showAndWait();
		    holder.value = dlg;
		    });
	    if (((LoginDialog)holder.value).offlineRequested) return false;
	    if (((LoginDialog)holder.value).closed2) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
	    if (((LoginDialog)holder.value).isMovable2()) return false;
	    iPassword = ((LoginDialog)holder.value).getPassword();
	    iPasswordVerified = ((LoginDialog)holder.value).connected;
	    return iPasswordVerified;
    }
    // Swing version of the same dialog flow, with the same order of outcome checks.
    LoginDialog2 dlg = new LoginDialog2(UiUtil.getFocusedWindow(), this, false);
    dlg.setVisible(true);
    if (dlg.isWorkOffline()) return false;
    if (dlg.isCancelled()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
    if (dlg.isMovable2()) return false;
    iPassword = dlg.getPassword2();
    iPasswordVerified = dlg.isConnected();
    return iPasswordVerified;
    }
    catch (Throwable t) { throw sneakyThrow(t); }
  }

  /** connection details used by this service wrapper are passed here to make the connection. Throws expection if unable to connect */
  public boolean connect(String userId,String password,String url, Object connectionType, boolean pretend) throws MWException {
    // Base version that never connects: it returns false, or first runs the no-argument connect
    // when called directly while connectOverride is still true. Subclasses override it with the
    // real login.
    return connectOverride ? connect() : false;  }
  /**
   * Starts true and is set false by the no-argument connect.
   */
  boolean connectOverride = true;

  public boolean isDisconnectInProgress() { return iDisconnectInProgress; }
  void setDisconnectInProgress(boolean disconnectInProgress) { iDisconnectInProgress = disconnectInProgress; }
  public boolean isConnected() { return iConnected; }

  /** The call needs to compensate for any clock offset */
  public long getCurrentTime() { return iTimeOffset != -1 ? System.currentTimeMillis() + iTimeOffset : System.currentTimeMillis(); }
  /**
   * An offset of -1 is read by getCurrentTime as "no offset", so an actual skew of exactly -1 ms
   * is treated as unset.
   */
  public void setTimeOffset(long offset) { iTimeOffset = offset; }
  /**
   * Uses the first positive quote time of a session to set the clock offset. A quote ahead of the
   * local clock always sets a positive offset. A quote behind it sets a negative offset only when
   * less than 2 minutes behind; an older quote is ignored and a later quote may still sync.
   * Example: local time 10:00:00.000 and quote 10:00:03.000 give +3000; a quote at 09:59:59.000
   * gives -1000.
   */
  protected void syncFromQuote(long time) {
    if (time <= 0 || synced) return;
    long now = System.currentTimeMillis();
    if (time > now) {
      setTimeOffset(time - now);
      CommonUtils.AppLogger.info("Service::syncFromQuote() synchronizing clock from quote time: " + CommonUtils.formatDateTime(time));
      synced = true;
    }
    else if (now - time < 1000*60*2) {
      // the minor skew is only corrected once
      CommonUtils.AppLogger.info("Service::syncFromQuote() synchronizing clock from quote time2: " + CommonUtils.formatDateTime(time));
      setTimeOffset(time - now);
      synced = true;
    }
  }
  /**
   * Uses the offset-corrected clock, not raw system time.
   */
  public void setLastConnectTime() { iLastConnectTime = getCurrentTime(); }

  // DATA LISTENER MANAGEMENT //

  void removeAllListeners() {
    // Empties the subscription lists and the symbol-to-ticker map without telling the subclass, so
    // nothing is unsubscribed at the service.
    level1List.clear();
    level2List.clear();
    newsRequests.clear();
    synchronized(tickerMap) { tickerMap.clear(); }
  }

  /**
   * An instrument is valid when getInstrument can resolve its symbol for this service type.
   */
  public boolean isInstrumentValid(MWInstrument instr) throws MWException {
    return getInstrument(instr.getSymbol(getType()), instr.getType(), instr.getCurrency(), instr.getExchange()) != null;
  }

  /**
   * Checks the instrument registry first and accepts a hit only if it is sourced from this service
   * type. Otherwise it runs a strict search and returns the first result whose symbol for this
   * type equals the given symbol exactly; a prefix match alone is not enough.
   */
  public MWInstrument getInstrument(String symbol, InstrumentType type, Currency currency, Exchange exchange) {
    MWInstrument instr = MWInstrument.get(symbol, getType());
    if (instr != null && instr.getSourceType() == getType()) return instr;
    List list = findInstruments(symbol, null, type, currency, exchange, true);
    if (CommonUtils.isEmpty(list)) return null;
    for (Iterator it = list.iterator(); it.hasNext();) {
      instr = (MWInstrument)it.next();
      if (CommonUtils.equal(instr.getSymbol(getType()), symbol)) return instr;
    }
    return null;
  }

  /**
   * Returns an empty list while disconnected. Each result of this service type that has no source
   * yet is stamped with this connection's ID; instruments that already carry a source keep it.
   */
  public final List findInstruments(String symbol, String desc, InstrumentType type, Currency currency, Exchange exchange, boolean strict) {
    if (!isConnected()) {
      return new ArrayList();
    }
    List list = doFindInstruments(symbol, desc, type, currency, exchange, strict);
    if (CommonUtils.isEmpty(list)) return list;
    for (Iterator it = list.iterator(); it.hasNext();) {
      MWInstrument instr = (MWInstrument)it.next();
      // Null entries and instruments from other service types are left untouched.
      if (instr == null || instr.getSourceType() != getType() || instr.getSource() != null) continue;
      instr.setSource(serviceInstance.getServiceInfo().getConnectionID());
    }
    return list;
  }
  
  /** List contains InstrumentDef objects for this class */
  protected List getAvailableInstruments() {
    return getDescriptor().getClosedOrders();
  }

  /** Called by findInstruments */
  protected List doFindInstruments(String symbol, String desc, InstrumentType type, Currency currency, Exchange exchange, boolean strict) {
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();

    List instList = new ArrayList();
    List allInstruments = MWInstrument.getAll();
    for (Iterator it = allInstruments.iterator(); it.hasNext();) {
      MWInstrument inst = (MWInstrument)it.next();
      if (inst.getSourceType() != getType()) continue;
      // Each registry instrument is tested inside its own try, so one bad record is printed and
      // skipped instead of ending the search.
      try {
        if (!CommonUtils.isNullOrEmpty(symbol) && !inst.getSymbol(getType()).startsWith(symbol)) continue;
        if (exchange != null && !CommonUtils.equal(exchange, inst.getExchange())) continue;
        if (type != null && type != inst.getType()) continue;
        if (!CommonUtils.isNullOrEmpty(desc) && !(CommonUtils.containsText(inst.getTitle(),desc) || CommonUtils.containsText(inst.getDescription(),desc))) continue;
        instList.add(inst);
      } catch (Exception ex) { ex.printStackTrace(); }
    }
    List instruments = getAvailableInstruments();
    for (Iterator it = instruments.iterator(); it.hasNext(); ) {
      Instrument2 ins = (Instrument2)it.next();
      if (!CommonUtils.isNullOrEmpty(symbol) && !ins.getSymbol().startsWith(symbol)) continue;
      // In this pass the exchange filter compares the exchange symbol with the definition's
      // trading class.
      if (exchange != null && !CommonUtils.equal(exchange.getSymbol(), ins.getTradingClass())) continue;
      if (type != null && type != ins.getType()) continue;
      if (!CommonUtils.isNullOrEmpty(desc) && !CommonUtils.containsText(ins.getExchange(),desc)) continue;
      // Symbols already registered for this type are skipped; the first pass has already handled
      // them.
      MWInstrument mwInst = MWInstrument.getStrict(ins.getSymbol(), getType());
      if (mwInst != null) continue;
      mwInst = new MWInstrument(ins.getSymbol(), ins.getType(), Exchange.get(ins.getTradingClass()), Currency.get(ins.getCurrency()));
      mwInst.setUnderlying(ins.getAlias());
      mwInst.setDescription(ins.getExchange());
      mwInst.setTitle(ins.getExchange());
      mwInst.setMinTick(ins.getMinTick());
      mwInst.setPointSize(ins.getTickValue());
      mwInst.setExpiryDate(ins.getStartDate());
      mwInst.setDisplayMultiplier(ins.getMarginRate());
      mwInst.setPLDivisor(ins.getPointValue());
      mwInst.setPriceMagnifier(ins.getMultiplier());
      // A primary exchange is set only when the definition's description is non-empty.
      if (!CommonUtils.isNullOrEmpty(ins.getDescription())) {
        mwInst.setPrimaryExchange(Exchange.get(ins.getDescription()));
      }
      // New instruments are stamped with this connection's ID, which is null when no service
      // instance is attached.
      mwInst.setSource(getConnectionID());
      instList.add(mwInst);
    }
    return instList;
  }

  /**
   * Returns an empty list while disconnected; otherwise looks up dates by the instrument's symbol
   * for this service and the option type of its instrument type.
   */
  public List findOptionExpireDates(MWInstrument instrument) {
    if (!isConnected()) {
      return new ArrayList();
    }
    return findOptionExpireDates(instrument.getSymbol(getType()), instrument.getInstrumentType().getOptionType(), instrument.getExchange());
  }

  /**
   * Expiry dates are cached per symbol, in ascending order. Only non-empty results are cached, so
   * an empty lookup is retried on the next call. Callers always get a fresh copy, and a null from
   * the subclass becomes an empty list.
   */
  public List<Long> findOptionExpireDates(String symbol, InstrumentType instrType, Exchange exchange) {
    if (!isConnected() || CommonUtils.isNullOrEmpty(symbol)) {
      return new ArrayList();
    }

    List dates = (List)expDateMap.get(symbol);
    if (!CommonUtils.isEmpty(dates)) {
      Collections.sort(dates);
	    return new ArrayList(dates);
    }

    dates = doFindOptionExpireDates(symbol, instrType, exchange);
    if (!CommonUtils.isEmpty(dates)) {
      Collections.sort(dates);
      expDateMap.put(symbol, dates);
    }
    if (dates == null) dates = new ArrayList();
    return new ArrayList(dates);
  }

  /** Called by findOptionExpireDates. Can return a null or empty list */
  protected List doFindOptionExpireDates(String symbol, InstrumentType instrType, Exchange exchange) {
    // The base lookup serves only OPTION types, through GoogleUtil; for any other type it returns
    // null.
    if (instrType != InstrumentType.OPTION) return null;
    List dates = GoogleUtil.fetchExpirations(symbol);
    return dates;
  }

  public List findOptionStrikePrices(MWInstrument instrument, Long expire) {
    return findOptionStrikePrices(instrument.getSymbol(getType()), instrument.getInstrumentType().getOptionType(),
                                  instrument.getExchange(), expire);
  }

  /**
   * Shared formatter for strike cache keys. SimpleDateFormat is not thread-safe, so genStrikeKey
   * formats inside a synchronized block.
   */
  private static SimpleDateFormat EXPIRE_FMT = new SimpleDateFormat("yyyyMMdd");
  static {
	  EXPIRE_FMT.setTimeZone(CommonUtils.existingNames);
  }
  /**
   * Strike prices are cached under the symbol and expiry day, and only when an expiry is given; a
   * null expiry always goes to doFindOptionStrikePrices. A null result from the subclass is
   * returned as null. Cached and fresh lists are sorted ascending and copied before being
   * returned.
   */
  public List<Double> findOptionStrikePrices(String underlyingSymbol, InstrumentType instrType, Exchange exchange, Long expire) {
    if (!isConnected() || CommonUtils.isNullOrEmpty(underlyingSymbol)) {
      return new ArrayList();
    }
    String key = null;
    if (expire != null) {
      key = genStrikeKey(underlyingSymbol, expire);
      // check the cache
      List prices = (List)strikePriceMap.get(key);
      if (!CommonUtils.isEmpty(prices)) {
	      Collections.sort(prices);
	      return new ArrayList(prices);
      }
    }
    List prices = doFindOptionStrikePrices(underlyingSymbol, instrType, exchange, expire);
    if (prices == null) return null;
    if (!CommonUtils.isNullOrEmpty(key) && !CommonUtils.isEmpty(prices)) {
      Collections.sort(prices);
      strikePriceMap.put(key, prices);
    }
    return new ArrayList(prices);
  }

  /**
   * The key is the symbol, a space and the yyyyMMdd day of the expiry in the formatter's zone, so
   * two expiry times on the same day share one cache entry.
   */
  protected static String genStrikeKey(String underlyingSymbol, long expireTime) {
    String date = null;
    synchronized(EXPIRE_FMT) { date = EXPIRE_FMT.format(new Date(expireTime)); }
    return underlyingSymbol + " " + date;
  }

  /**
   * For OPTION types, asks GoogleUtil for the strikes of the given expiry; any other type yields
   * null.
   */
  protected List doFindOptionStrikePrices(String symbol, InstrumentType instrType, Exchange exchange, Long expire) {
    if (instrType != InstrumentType.OPTION) return null;
    return GoogleUtil.fetchStrikes(symbol, expire);
  }

  // option info key to Instrument
  private LruCache optionCache = new LruCache(100, 1000*60*120);
  /**
   * Results are cached for each full combination of arguments in an LRU of 100 entries that lasts
   * 120 minutes. A hit returns a copy. When the direct lookup finds nothing, an underlying symbol
   * is given and no expiry is set, each known expiry date is queried in turn and the lists are
   * merged without duplicates. Found options get this connection as their source and are
   * registered with MWInstrument.create.
   */
  public final List findOptions(String symbol, InstrumentType instrType, Exchange exchange, OptionType optionType, Long expire, Double strikePrice, boolean includeExpired) throws MWException {
    if (!isConnected()) {
      return new ArrayList();
    }
    List instruments;
    String key = "OPTIONS:"+symbol+":"+instrType+":"+exchange+":"+optionType+":"+expire+":"+strikePrice+":"+includeExpired;
    instruments = (List)optionCache.get(key);
    if (!CommonUtils.isEmpty(instruments)) return new ArrayList(instruments);
    try {
      instruments = doFindOptions(symbol, instrType, exchange, optionType, expire, strikePrice, includeExpired);
      if (CommonUtils.isEmpty(instruments) && expire == null && !CommonUtils.isNullOrEmpty(symbol)) {
	      instruments = new ArrayList();
	      List dates = findOptionExpireDates(symbol, instrType, exchange);
	      // With no expiry dates known, the empty list is returned; the finally block does not
	      // cache it.
	      if (CommonUtils.isEmpty(dates)) return instruments;
	      for (Iterator it = dates.iterator(); it.hasNext();) {
	        Long dateVal = (Long)it.next();
	        if (dateVal == null) continue;
	        List list = doFindOptions(symbol, instrType, exchange, optionType, dateVal, strikePrice, includeExpired);
	        for (Iterator optionIt = list.iterator(); optionIt.hasNext();) {
	          MWInstrument inst = (MWInstrument)optionIt.next();
	          // Duplicates are judged by the instrument's equals, so an option returned for more
	          // than one date is kept once.
	          if (!instruments.contains(inst)) instruments.add(inst);
	        }
	      }
      }

      if (!CommonUtils.isEmpty(instruments)) {
        for (Iterator it = instruments.iterator(); it.hasNext();) {
          MWInstrument inst = (MWInstrument)it.next();
          if (inst == null) continue;
          inst.setSource(serviceInstance.getServiceInfo().getConnectionID());
          // A failure to register one instrument is printed, not thrown, so the rest of the list
          // is still returned.
          try { MWInstrument.create(inst); } catch (Exception ex) { ex.printStackTrace(); }
	      }
      }
      return instruments;
    } finally {
      // Runs on every exit, including an exception after instruments were found, so any non-empty
      // list gathered by then is cached as a copy.
      if (!CommonUtils.isEmpty(instruments)) {
        optionCache.put(key, new ArrayList(instruments));
      }
    }
  }

  /** Called by findOptions. Can return a null or empty list */
  protected List doFindOptions(String symbol, InstrumentType instrType, Exchange exchange,
                               OptionType optionType, Long expire, Double strikePrice, boolean includeExpired) throws MWException {
    // Fetches option data for the symbol and expiry, and filters it by put/call type, strike price
    // and expiry against the local system clock. An option already registered under the same
    // symbol is reused; otherwise a new USD instrument is built with a 0.01 minimum tick.
    if (instrType != InstrumentType.OPTION) return null;
    List options = new ArrayList();
    List infos = GoogleUtil.fetchOptions(symbol, expire);
    for (Iterator it = infos.iterator(); it.hasNext(); ) {
      OptionInfo info = (OptionInfo)it.next();
      if (optionType != null && info.putCall != optionType) continue;
      if (strikePrice != null && info.strikePrice != strikePrice) continue;
      if (!includeExpired && info.expires < System.currentTimeMillis()) continue;
      String optionSymbol = getOptionSymbol(info);
      MWInstrument instrument = MWInstrument.get(optionSymbol, getType());
      if (instrument == null) {
        instrument = new MWInstrument(optionSymbol, instrType, info.exchange, Currency.get("USD"));
        instrument.setOptionType(info.putCall);
        instrument.setStrikePrice(info.strikePrice);
        instrument.setExpiryDate(new Date(info.expires));
        instrument.setSource(getConnectionID());
        instrument.setMinTick(.01);
        instrument.setUnderlying(info.underlying);
      }
      options.add(instrument);
    }
    return options;
  }

  /** Can be overridden */
  protected String getOptionSymbol(OptionInfo info) {
    // A null info yields a null symbol; subclasses can override to build a symbol in their own
    // format.
    if (info == null) return null;
    return info.symbol;
  }

  /** Finds options by type, range and expiry and registers them with this connection */
  public final List findOptions(String symbol, InstrumentType instrType, OptionType optionType, OptionRange range,
			  OptionExpire expire, Double strikePrice) throws MWException {
    // Range-based lookup with no cache; results are stamped with this connection and registered
    // the same way as in the expiry-based search.
    if (!isConnected()) {
      return new ArrayList();
    }

    List instruments = doFindOptions(symbol, instrType, optionType, range, expire, strikePrice);
    if (CommonUtils.isEmpty(instruments)) return instruments;
    for (Iterator it = instruments.iterator(); it.hasNext();) {
      MWInstrument inst = (MWInstrument)it.next();
      if (inst == null) continue;
      inst.setSource(serviceInstance.getServiceInfo().getConnectionID());
      try { MWInstrument.create(inst); } catch (Exception ex) { ex.printStackTrace(); }
    }
    return instruments;
  }

  /** Called by findOptions. Can return a null or empty list */
  protected List doFindOptions(String symbol, InstrumentType instrType, OptionType optionType, OptionRange range,
			    OptionExpire expire, Double strikePrice) {
    // With this default the range-based findOptions returns null while connected.
    return null;
  }

    /**
     * Only a positive value limits level 1 subscriptions; -1 or 0 means no limit.
     */
    protected int getLevel1Limit() { return -1; } // max or -1

  /**
   * Adds the ticker to the level 1 list and indexes it by symbol. Expired instruments are ignored
   * and a ticker already in the list is a no-op. The service itself hears of the change only
   * through the diff in endUpdate, so callers wrap requests in beginUpdate and endUpdate.
   */
  public final void requestLevel1(Ticker ticker) throws MWException {
    if (ticker.getInstrument().isExpired()) {
      CommonUtils.AppLogger.warning("Service::requestLevel1() instrument is expired, ignoring: " + ticker.getInstrument());
      return;
    }

    synchronized(level1List) {
      if (level1List.contains(ticker)) return;

      int limit = getLevel1Limit();
      // Example: with a limit of 100 and 100 tickers already subscribed, the next new ticker
      // throws E_MAXIMUM_TICKERS_REACHED with the limit as argument.
      if (limit > 0 && level1List.size() >= limit) {
        throw new MWException(ErrorCodes.E_MAXIMUM_TICKERS_REACHED, Integer.valueOf(limit));
      }
      level1List.add(ticker);
    }
    synchronized(tickerMap) {
      String symbol = ticker.getSymbol(getType());
      List list = (List)tickerMap.get(symbol);
      if (list == null) {
        list = new ArrayList();
        tickerMap.put(symbol, list);
      }
      if (list.contains(ticker)) return;
      // Tickers whose instrument is sourced from this service go first so getTicker finds them
      // before tickers from other connections.
      if (ticker.getInstrument().getSourceType() == getType()) list.add(0,ticker); // add at top if this is the preferred source
      else list.add(ticker);
    }
  }

  /**
   * Removes the ticker from the list and from the symbol index, and drops the symbol's entry when
   * no ticker is left for it.
   */
  public final void removeLevel1(Ticker ticker) {
    synchronized(level1List) {
      if (!level1List.contains(ticker)) return;
      level1List.remove(ticker);
    }
    synchronized(tickerMap) {
      String symbol = ticker.getSymbol(getType());
      List list = (List)tickerMap.get(symbol);
      if (list == null) return;
      list.remove(ticker);
      if (CommonUtils.isEmpty(list)) tickerMap.remove(symbol);
    }
  }

  public final List getLevel1Tickers() {
    synchronized(level1List) { return new ArrayList(level1List); }
  }

  /**
   * True when another connection's ticker exists for the instrument's symbol with a different
   * instrument object.
   */
  protected boolean hasExtraTickers(MWInstrument instr) {
    List tickers = getExtraTickers(instr.getSymbol(getType()));
    if (CommonUtils.isEmpty(tickers)) return false;
    for (Iterator it = tickers.iterator(); it.hasNext();) {
      Ticker ticker = (Ticker)it.next();
      if (ticker.getInstrument() != instr) return true;
    }
    return false;
  }

  public final boolean isLevel1(Ticker ticker) { synchronized(level1List) { return level1List.contains(ticker); } }

  /**
   * Unlike level 1, level 2 has no limit and does not touch the symbol index; a null ticker or
   * expired instrument is ignored.
   */
  public final void requestLevel2(Ticker ticker) {
    if (ticker == null) return;
    if (ticker.getInstrument().isExpired()) {
      CommonUtils.AppLogger.warning("Service::requestLevel2() instrument is expired, ignoring: " + ticker);
      return;
    }
    synchronized(level2List) {
      if (level2List.contains(ticker)) return;
      level2List.add(ticker);
    }
  }

  public final boolean isLevel2(Ticker ticker) {
    synchronized(level2List) { return level2List.contains(ticker); }
  }

  public final void removeLevel2(Ticker ticker) {
    if (ticker == null) return;
    synchronized(level2List) { level2List.remove(ticker); }
  }

  public final List getLevel2Tickers() { synchronized(level2List) { return new ArrayList(level2List); }}

  /** If no book available, returns null */
  public final MarketDepth2 getDepthBook(MWInstrument instrument) {
    if (instrument == null) return null;
    return (MarketDepth2)bookMap.get(getUniqueKey(instrument));
  }

  public final void putDepthBook(MWInstrument instrument, MarketDepth2 book) {
    if (instrument == null || book == null) return;
    bookMap.put(getUniqueKey(instrument), book);
  }

  /**
   * Books are keyed by the symbol alone when the profile supports cancel, and by symbol plus
   * exchange symbol joined by ':' otherwise. Putting, getting and removing all use this key, so
   * the three stay consistent.
   */
  protected final String getUniqueKey(MWInstrument instrument) {
    BrokerServiceProfile serviceProfile = getDescriptor();
    if (serviceProfile.supportsCancel()) return instrument.getSymbol(getType());
    return instrument.getSymbol(getType()) + ":" + instrument.getExchangeSymbol(getType());
  }

  public final void removeDepthBook(MWInstrument instrument) {
    if (instrument == null) return;
    bookMap.remove(getUniqueKey(instrument));
  }

  /**
   * With one ticker for the symbol, that ticker is returned. With several, the first whose
   * instrument is sourced from this service is returned, else the first in the list. Null when the
   * symbol has none.
   */
  public final Ticker getTicker(String symbol) {
    synchronized(tickerMap) {
      List list = (List)tickerMap.get(symbol);
      if (list == null || list.size() == 0) return null;
      if (list.size() == 1) return (Ticker)list.get(0);
      for (Iterator it = list.iterator(); it.hasNext();) {
        Ticker ticker = (Ticker)it.next();
        if (ticker.getInstrument().getSourceType() == getType()) return ticker;
      }
      return (Ticker)list.get(0); // just return the first one
    }
  }

  public PendingOrderWatcher createOrderHandler(MWOrder order) { return new PendingOrderWatcher(order, this); }

  /** The time between polls. */
  public long getOrderPollInterval() { return 15000; }

  /** Register the order handler with the ticker so price changes can also trigger events      */
  protected void registerHandler(MWOrder order) {
    // Only active orders are watched, and only when no watcher exists yet, so a ticker never gets
    // two handlers for the same order.
    if (order == null) return;
    if (order.isActive()) {
      if (!PendingOrderWatcher.isOrderWatched(order)) {
	      order.getTicker().addPropertyChangeListener(createOrderHandler(order));
      }
    }
  }

  /** Create a trade history for the filled order, unless it already exists */
  public void createTradeHistory(MWOrder order, int lastShares) {
    MWInstrument instr = order.getInstrument();
    // The key joins account, symbol, exchange symbol and last fill time, so a fill already
    // registered under the same key is not recorded again.
    String key = order.getAccountID() + ":" + instr.getSymbol() + ":" + instr.getExchangeSymbol() + ":" + order.getLastFillTime();
    if (!TradeHistoryDirectory.exists(key)) {
      // The ticket is used as the order ID when present, otherwise the order's own ID.
      String orderID = CommonUtils.isNullOrEmpty(order.getTicket()) ? order.getOrderId() : order.getTicket();
      TradeHistoryDirectory.register(key, getUserId(), order.getAccountID(), "", instr, orderID, orderID, "",
				     order.getLastFillTime(), instr.getExchange(), order.getAction(),
				     lastShares, lastShares, order.getLastFillPrice(), order.getAvgFillPrice(), order.getCommission(),
				     true, 0, getType());
    }

  }

  /**
   * Guards pollOrders against running doPollOrders twice at once.
   */
  private boolean loadOrdersInProgress = false;
  protected long maxOrderPollInterval = 1500;
  protected long lastOrderPoll = 0;
  /**
   * Polls at most once per maxOrderPollInterval; with 1500 ms, a call 1000 ms after the last poll
   * returns true without polling. It also returns true while disconnected or while a poll is
   * running. It returns false in test mode, or when doPollOrders throws.
   */
  public boolean pollOrders() {
    if (isConnected() && !loadOrdersInProgress) {
      long diff = System.currentTimeMillis() - lastOrderPoll;
	    if (diff < maxOrderPollInterval) return true;
      if (ServiceHome.isTestMode()) return false;
      // The timestamp is set before polling, so a failing poll still holds off the next one for
      // the full interval.
      lastOrderPoll = System.currentTimeMillis();
      try {
        loadOrdersInProgress = true;
        return doPollOrders();
      }
      catch (Exception ex) { ex.printStackTrace();return false; }
      finally { loadOrdersInProgress = false; }
    }
    return true;
  }

  /** Called by pollOrders */
  protected boolean doPollOrders() throws MWException {
    return true;
  }

  /**
   * Nesting depth of beginUpdate calls; only the outermost pair takes a snapshot and computes
   * changes.
   */
  private int pendingUpdates = 0;
  /**
   * On the outermost call, takes copies of the level 1, level 2 and news lists as they are now;
   * endUpdate compares against these.
   */
  public final void beginUpdate() {
    synchronized(this) {
      pendingUpdates++;
      if (pendingUpdates == 1) { // the first update is all we care about, ignore the rest until we finish
	      tickersBeforeSuspend = getLevel1Tickers();
	      depthBeforeSuspend = getLevel2Tickers();
	      synchronized(newsRequests) { newsBeforeSuspend = new ArrayList(newsRequests); }
      }
    }
  }

  /**
   * Must be paired with a prior beginUpdate, which takes the snapshots it reads. Inner calls only
   * decrement the count. The outermost call diffs the current lists against the snapshots and
   * sends the changes to subscribe on a background task.
   */
  public final void endUpdate() {
	  synchronized(this) {
	    pendingUpdates--;
	    if (pendingUpdates > 0) return;
	    // Holds the count at zero if endUpdate is called more often than beginUpdate.
	    pendingUpdates = 0;

	    // While disconnected, disconnecting or in test mode, no subscribe call is made for this
	    // batch.
	    if (!isConnected() || isDisconnectInProgress() || ServiceHome.isTestMode()) return;

    // figure out changes
    List tickersNow = getLevel1Tickers();
    // Sorting only orders the resulting subscribe lists; it needs Ticker and MWInstrument to be
    // comparable.
    Collections.sort(tickersNow);
    List tickersBefore = new ArrayList(tickersBeforeSuspend);
    Collections.sort(tickersBefore);

    List level2TickersNow = getLevel2Tickers();
    Collections.sort(level2TickersNow);
    List l2Tickers = new ArrayList(depthBeforeSuspend);
    Collections.sort(l2Tickers);

    List newsNow;
    synchronized(newsRequests) { newsNow = new ArrayList(newsRequests); }
    Collections.sort(newsNow);
    List newsBefore = new ArrayList(newsBeforeSuspend);
    Collections.sort(newsBefore);

    // Differences are computed both ways. For example, before {A,B} and now {B,C} give l1sub={C} to
    // subscribe and l1unsub={A} to unsubscribe. Level 2 and news follow the same pattern.
    List l1sub = new ArrayList();
    for (Iterator it = tickersNow.iterator(); it.hasNext();) {
      Ticker t = (Ticker)it.next();
      if (tickersBefore.contains(t)) continue;
      l1sub.add(t);
    }
    List l1unsub = new ArrayList();
    for (Iterator it = tickersBefore.iterator(); it.hasNext();) {
      Ticker t = (Ticker)it.next();
      if (tickersNow.contains(t)) continue;
      l1unsub.add(t);
    }

    List l2sub = new ArrayList();
    for (Iterator it = level2TickersNow.iterator(); it.hasNext();) {
      Ticker t = (Ticker)it.next();
      if (l2Tickers.contains(t)) continue;
      l2sub.add(t);
    }
    List l2unsub = new ArrayList();
    for (Iterator it = l2Tickers.iterator(); it.hasNext();) {
      Ticker t = (Ticker)it.next();
      if (level2TickersNow.contains(t)) continue;
      l2unsub.add(t);
    }

    List newsSub = new ArrayList();
    for (Iterator it = newsNow.iterator(); it.hasNext();) {
      MWInstrument inst = (MWInstrument)it.next();
      if (newsBefore.contains(inst)) continue;
      newsSub.add(inst);
    }

    List newsUnsub = new ArrayList();
    for (Iterator it = newsBefore.iterator(); it.hasNext();) {
      MWInstrument inst = (MWInstrument)it.next();
      if (newsNow.contains(inst)) continue;
      newsUnsub.add(inst);
    }
    // When nothing changed, no task is submitted.
    if (CommonUtils.isEmpty(l1sub) && CommonUtils.isEmpty(l1unsub) &&
	      CommonUtils.isEmpty(l2sub) && CommonUtils.isEmpty(l2unsub) &&
	      CommonUtils.isEmpty(newsSub) && CommonUtils.isEmpty(newsUnsub)) return;
	      
    // Runs on the task queue under this instance's subscribe lock, so batches reach the subclass
    // one at a time. Connection state is checked again because it can change before the task runs.
    Context.submitTask(() -> {
        synchronized(SUBSCRIBE_SYNC) {
          if (!isConnected() || isDisconnectInProgress() || ServiceHome.isTestMode()) return;
          subscribe(l1sub, l1unsub, l2sub, l2unsub, newsSub, newsUnsub);
        }
      });
    }
  }

  public final boolean isPendingUpdate() { synchronized(this) { return pendingUpdates > 0; }}

  /** Notify the service that changes have been made to the subscription list. */
  protected void subscribe(List level1Sub, List level1Unsub, List level2Sub, List level2Unsub, List newsSub, List newsUnsub) {
    // Each hook is called only when its subscribe or unsubscribe list is non-empty.
    if (!CommonUtils.isEmpty(level1Sub) || !CommonUtils.isEmpty(level1Unsub)) subscribeLevel1(level1Sub, level1Unsub);
    if (!CommonUtils.isEmpty(level2Sub) || !CommonUtils.isEmpty(level2Unsub)) subscribeLevel2(level2Sub, level2Unsub);
    if (!CommonUtils.isEmpty(newsSub) || !CommonUtils.isEmpty(newsUnsub)) subscribeNews(newsSub, newsUnsub);
  }

  /** Notify the service subclass that Level1 quote changes need to be made */
  protected void subscribeLevel1(List sub, List unsub) {}
  /** Notify the service subclass that Level2 quote changes need to be made */
  protected void subscribeLevel2(List sub, List unsub) {}
  /** Notify the service subclass that News changes need to be made */
  protected void subscribeNews(List sub, List unsub) {}

  /** Notify the service subclass that cached data has been removed for the specified instrument */
  public void localDataCleared(MWInstrument instr) {
    // A null instrument clears every unavailable marker. Otherwise only the markers for time
    // frames 0, 1, 5, 30, 120 and 1440 are removed, for both adjusted and unadjusted data; 0
    // covers the tick key. Markers for other time frame values stay.
    if (instr == null) {
      if (iTempUnavailMap != null) iTempUnavailMap.clear();
      if (iLatestUnavailMap != null) iLatestUnavailMap.clear();
      return;
    }
    for (int t : new int[] {0, 1, 5, 30, 120, 1440}) {
      if (iTempUnavailMap != null) {
        iTempUnavailMap.remove(unavailKey(instr, t, false));
        iTempUnavailMap.remove(unavailKey(instr, t, true));
      }
      if (iLatestUnavailMap != null) {
        iLatestUnavailMap.remove(unavailKey(instr, t, false));
        iLatestUnavailMap.remove(unavailKey(instr, t, true));
      }
    }
  }

  /** Returns true if the request was too recent */
  public boolean isTempUnavailable(MWInstrument instr, int type, boolean splits) {
    // An entry counts as unavailable for 15 seconds after setTempUnavailable. Example: marked at
    // t=0, a check at t=10000 returns true; a check at t=16000 returns false and removes the
    // entry.
    String key = unavailKey(instr, type, splits);
    Long time = (Long)iTempUnavailMap.get(key);
    if (time != null) {
      // marked unavailable for 15 seconds
      if (time >= System.currentTimeMillis() - 15000) return true;
      iTempUnavailMap.remove(key);
    }
    return false;
  }

  public void setTempUnavailable(MWInstrument instr, int type, boolean splits) {
    String key = unavailKey(instr, type, splits);
    iTempUnavailMap.put(key, System.currentTimeMillis());
  }

  /**
   * Example key "ABC:5:true". Any type of 0 or below maps to "ABC:tick" whatever the adjusted flag
   * is.
   */
  protected String unavailKey(MWInstrument key, int type, boolean adjusted) {
    String symbol = key.getSymbol(getType());
    String unavailKey = symbol + ":" + type + ":" + adjusted;
    if (type <= 0) unavailKey = symbol + ":tick";
    return unavailKey;
  }

  /** Returns true if the request was made too recently. */
  public boolean isLatestUnavailable(MWInstrument instr, int type, boolean splits) {
    // Uses its own map with the same 15-second window and the same cleanup on read as the
    // temporary marker.
    String key = unavailKey(instr, type, splits);
    Long time = (Long)iLatestUnavailMap.get(key);
    if (time != null) {
      // marked unavailable for 15 seconds
      if (time >= System.currentTimeMillis() - 15000) return true;
      iLatestUnavailMap.remove(key);
    }
    return false;
  }

  public void setLatestUnavailable(MWInstrument key, int type, boolean splits) {
    String unavailKey = unavailKey(key, type, splits);
    iLatestUnavailMap.put(unavailKey, System.currentTimeMillis());
  }

  /**
   * Default of no history; getLatestBar returns null until a subclass supplies bars.
   */
  public SortedSet getHistoricalData(MWInstrument instr, int type, long startTime, long endTime, boolean adjusted) throws MWException { return null; }

  /** Get the latest bar for the time frame, aggregated from one minute bars */
  public Bar getLatestBar(MWInstrument instr, long time, int timeFrame, boolean adjusted) throws MWException {
    // Falls back to New York time for stocks and indexes and to the JVM default zone for others
    // when the instrument has no zone.
    TimeZone tz = instr.resolveTimeZone();
    if (tz == null) {
      if (instr.isStock() || instr.isIndex()) tz = TimeZone.getTimeZone("America/New_York");
      else tz = TimeZone.getDefault();
    }
    // For daily or longer frames the request starts at the session start when that is earlier than
    // the given time.
    if (timeFrame >= 1440) {
      // if daily then use last session start
      long st = instr.getStartOfDay(time, adjusted);
      if (st < time) time = st;
    }
    SortedSet data = new TreeSet();
    // One-minute bars are requested up to 5 minutes past the offset-corrected current time.
    SortedSet bars = getHistoricalData(instr, 1, time, getCurrentTime() + 1000*60*5, adjusted);
    if (CommonUtils.isEmpty(bars)) return null;
    bars = ServiceHome.filterByTradingHours(instr, bars, 1, adjusted);
    if (CommonUtils.isEmpty(bars)) return null;
    // The end time of the last one-minute bar is kept and passed to adjustTime on the aggregated
    // bar that is returned.
    long actualTime = ((Bar)bars.last()).getEndTime();
    // Only the last aggregated bar is returned; null is returned whenever a stage leaves no bars.
    bars = ComponentFactory.aggregateBars(bars, 1, timeFrame, tz, adjusted, instr);
    if (CommonUtils.isEmpty(bars)) return null;
    data.add(bars.last());
    if (CommonUtils.isEmpty(data)) return null;
    Bar bar = (Bar)data.last();
    bar.adjustTime(actualTime);
    return bar;
  }

  /** Get ticks for the specified time frame. Must be implemented by service subclass */
  public SortedSet getTickData(MWInstrument instr, long startTime, long endTime, boolean adjusted) throws MWException { return null; }


  //// TRADING ////

  public void closePosition(Position pos) throws MWException {
    // Builds a GTC market order opposite to the position: a long position is sold and a short one
    // bought, for the absolute quantity. Example: a quantity of -200 becomes BUY 200.
    OrderAction action =
      pos.getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
    int qty = -pos.getQuantity();
    MWOrder order = OrderDirectory.createMarketOrder(pos.getAccountId(), pos.getInstrument(), action, TIF.GTC, Math.abs(qty), pos.getReplayInstrument());
    try {
      // placeOrder may throw MWException without declaring it
      if (false) throw (MWException)null;
      placeOrder(order);
    }
    catch (MWException e) {
      // A reject code on the order takes priority over the original exception, giving an
      // E_ORDER_REJECTED with the code and reason.
      if (!CommonUtils.isSuccessCode(order.getRejectCode())) {
	      throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
      }
      throw e;
    }
    // Also checked after a normal return, since placeOrder can record a rejection on the order
    // without throwing.
    if (!CommonUtils.isSuccessCode(order.getRejectCode())) {
      throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
    }
  }

  // ORDERS //

  /** Places a group of one-cancels-other orders. */
  public void placeOCOOrders(List orders) throws MWException { }
  /**
   * Default does nothing; trading services override it.
   */
  public void placeOrder(MWOrder order) throws MWException { }
  
  public MarginImpact getOrderImpact(MWOrder order) throws MWException {
    return null;
  }

  /**
   * Each non-null order becomes a PlaceOrderTask in one task group, and the call waits up to 45000
   * ms for the group. The group's first exception is rethrown, an MWException as is and others
   * wrapped as E_PLACE_ORDERS. An empty list places nothing.
   */
  public void placeOrders(List orders) throws MWException {
    TaskGroup tasks = new TaskGroup(Context.getTaskQueue(), "Place Orders");
    for (Iterator it = orders.iterator(); it.hasNext();) {
      MWOrder order = (MWOrder)it.next();
      if (order == null) continue;
      tasks.addTask(new PlaceOrderTask(this, order));
    }
    tasks.join2(45000L);
    if (tasks.hasFailed()) {
      Exception ex =  tasks.getFirstException();
      if (ex instanceof MWException) throw (MWException)ex;
      throw new MWException(ErrorCodes.E_PLACE_ORDERS, ex.getMessage());
    }
  }

  public void modifyOrder(MWOrder order) throws MWException { }

  public void cancelOrder(MWOrder order) throws MWException { }
  /**
   * By default the cancel runs synchronously through cancelOrder.
   */
  public void cancelOrderAsync(MWOrder order) throws MWException { cancelOrder(order); }

  /** Throws if the order timed out or failed, then resets its transient state */
  protected void checkOrder(MWOrder order) {
    // A timeout is checked before a failure message, so a waiting order throws E_ORDER_TIMEOUT
    // even if a failure message is set. A new order with a failure message is marked rejected in
    // the directory before E_ORDER_FAILED is thrown. The finally resets the cancel, waiting and
    // failure state whether or not anything is thrown.
    try {
    try {
      if (order.isWaiting()) {
	      throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(),
			        order.getSymbol() + "." + order.getExchangeSymbol(), order.getLabel());
      }
      if (!CommonUtils.isNullOrEmpty(order.getFailedMsg())) {
	      if (order.isNew()) OrderDirectory.orderRejected(order.getOrderId());
	      throw new MWException(ErrorCodes.E_ORDER_FAILED, order.getOrderId(), order.getFailedMsg());
      }
    }
    finally { order.setCancelInProgress(false); order.setWaiting(false); order.setFailedMsg(null); }
    }
    catch (Throwable t) { throw sneakyThrow(t); }
  }

  public void loadOrders() {}
  public void loadTradeHistory() throws MWException { }
  public void loadPositions() {}
  public void loadPositionsLater() { Context.scheduleTask(() -> loadPositions(), 500); }
  public void loadAccounts() { }

  //// NEWS ////

  public String getNewsStory(String id, String source) throws MWException { return null; }
  public void requestHistoricalNews(MWInstrument instr, long datetime) throws MWException {}
  public void requestHistoricalNews(long datetime) throws MWException {}
  /**
   * Adds the instrument to the news list unless it is already there; the subclass is told only
   * through the diff in endUpdate.
   */
  public final void requestLiveNews(MWInstrument instr) {
    synchronized(newsRequests) {
      if (newsRequests.contains(instr)) return;
      newsRequests.add(instr);
    }
  }
  public final void cancelLiveNews(MWInstrument instr) {
    synchronized(newsRequests) {
      if (!newsRequests.contains(instr)) return;
      newsRequests.remove(instr);
    }
  }
  /**
   * Returns the live list itself; code that iterates it should hold the list's lock as the other
   * news methods do.
   */
  public List getLiveNewsRequests() { return newsRequests; }

  //// msg handling ////

  protected void connected() {
    // Returns in both cases; subclasses override this to act after a connection is made.
    if (!getDescriptor().supportsMarketOrders()) return;
  }

  protected void disconnected() {}

  public void disconnect() { }

  public void notifyDisconnected() { notifyDisconnected(""); } // disconnect without a message
  /**
   * The subclass hook runs before listeners get the disconnected event.
   */
  public void notifyDisconnected(String message) { disconnected(); ServiceHome.fireDisconnected(this, message); }
  /**
   * Tells ServiceHome that updates have started once accounts are loaded.
   */
  public void notifyAccountsLoaded() { ServiceHome.notifyUpdatesStarted(); }

  //// QUOTE CONSUMER ////

  List consumers;

  List quoteQueues = new ArrayList();
  /**
   * Maps an instrument ID to the index of the quote queue assigned to it.
   */
  Map tickerQueueMap = new HashMap();
  int nextQueue = 0;
  long lastThreadDump = 0;
  /**
   * The first tick of each instrument assigns it the next queue in round-robin order; with 5
   * queues, the first five instruments get 0 to 4 and the sixth gets 0. When the queue is full,
   * the tick is dropped. At most once every 2 minutes this also logs a warning, dumps threads and
   * empties that queue.
   */
  public void postQuote(TickData tick) {
    try {
      BlockingQueue quoteQueue = null;
      synchronized(tickerQueueMap) {
        Integer qnum = (Integer)tickerQueueMap.get(tick.instrument.getId());
        if (qnum == null) {
          qnum = nextQueue;
          nextQueue++;
          if (nextQueue >= quoteQueues.size()) nextQueue = 0;
          tickerQueueMap.put(tick.instrument.getId(), qnum);
        }
        quoteQueue = (BlockingQueue)quoteQueues.get(qnum);
      }
      if (quoteQueue.remainingCapacity() > 0) quoteQueue.add(tick);
      else {
	      long now = System.currentTimeMillis();
	      if (now - lastThreadDump > 1000*60*2) {
	        CommonUtils.AppLogger.warning("Service::postQuote() unable to post quote! queue size: " + quoteQueue.size() + " remaining: " + quoteQueue.remainingCapacity());
	        try { CommonUtils.dumpThreads(); } catch (Exception ex) {}
	        lastThreadDump = System.currentTimeMillis();
          quoteQueue.clear();
	      }
      }
    }
    catch (Throwable t) { t.printStackTrace(); }
  }

  Thread bookUpdateThread;
  // instead of updating a chart for every book update, only do it once per instrument
  BlockingQueue bookUpdateQueue = new LinkedBlockingQueue(5000);
  /**
   * Coalesces depth updates: an instrument already waiting in the queue is not added again, so
   * listeners are told once for several book changes. When the queue is full, it is emptied if the
   * shared dump time is more than 2 minutes old.
   */
  public void postBookUpdate(MWInstrument i) {
    try {
      if (bookUpdateQueue.contains(i)) return;
      if (bookUpdateQueue.remainingCapacity() > 0) bookUpdateQueue.add(i);
      else {
        long now = System.currentTimeMillis();
        if (now - lastThreadDump > 1000*60*2) {
          bookUpdateQueue.clear();
        }
      }
    }
    catch (Throwable t) { t.printStackTrace(); }
  }

  /**
   * Runs on the book update thread. It blocks for the next instrument and notifies that
   * instrument's ticker with its stored book, then the tickers from other connections on the same
   * symbol. An interrupt from stopConsumers ends the loop.
   */
  private void notifyBookUpdate() {
    while (true) {
      try {
        MWInstrument inst = null;
        synchronized(bookUpdateQueue) { inst = (MWInstrument)bookUpdateQueue.take(); }
        if (inst == null) continue;
        MarketDepth2 book = getDepthBook(inst);
        if (book == null) break;
        Ticker ticker = Ticker.getTicker(inst);
        ticker.notifyBookUpdate(book);
        // Now update extra tickers on the same symbol from other connection
        List<Ticker> tickerList = getExtraTickers(inst.getSymbol(getType()));
	      if (tickerList != null) {
          for (Ticker oth : tickerList) {
            if (oth.getInstrument() == inst) continue;
            oth.notifyBookUpdate(book);
          }
	      }
      }
      catch (InterruptedException ex) {
	      break;
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

    /**
     * Set by syncFromQuote once a clock offset is taken, and reset by each connect().
     */
    boolean synced = false; // only need to get this one time
  /**
   * Depth data is applied first. A halted quote stops there; attribute data updates the histogram,
   * and a complete message stops after that. Each remaining numeric field is applied only when
   * non-zero and different from the ticker's current value, so a true value of zero is never sent
   * this way. Non-null date fields are always applied, and the timestamp only moves forward.
   */
  protected void doConsumeQuote(TickData td, Ticker ticker) {
    try {
      if (td.priceArray != null || td.extraPrices != null) updateBook(td, ticker);
      if (td.halted) return;
      if (td.attributes != null) ticker.updateHistogram(td.attributes);
      if (td.complete) return;
      if (td.bidPrice != 0 && td.bidPrice != ticker.getLastPrice()) ticker.update(TickType.LAST_PRICE,td.bidPrice);
      if (td.bidSize != 0 && td.bidSize != ticker.getLastSize()) ticker.update(TickType.LAST_SIZE,td.bidSize);
      if(td.lastPrice != 0 && td.lastPrice != ticker.getAskPrice()) ticker.update(TickType.ASK_PRICE,td.lastPrice);
      if(td.lastSize != 0 && td.lastSize != ticker.getAskSize()) ticker.update(TickType.ASK_SIZE,td.lastSize);
      if(td.askPrice != 0 && td.askPrice != ticker.getBidPrice()) ticker.update(TickType.BID_PRICE,td.askPrice);
      if(td.askSize != 0 && td.askSize != ticker.getBidSize()) ticker.update(TickType.BID_SIZE,td.askSize);
      if(td.high != 0 && td.high != ticker.getOpen()) ticker.update(TickType.OPEN,td.high);
      if (td.closePrice != 0 && td.closePrice != ticker.getClose()) ticker.update(TickType.CLOSE,td.closePrice);
      if (td.volume != 0 && td.volume != ticker.getSettle()) ticker.update(TickType.SETTLE,td.volume);
      if (td.low != 0 && td.low != ticker.getHigh()) ticker.update(TickType.HIGH,td.low);
      if (td.openPrice != 0 && td.openPrice != ticker.getLow()) ticker.update(TickType.LOW,td.openPrice);
      if(td.lastTime != 0 && td.lastTime != ticker.getDayVolume()) ticker.update(TickType.VOLUME,td.lastTime);
      if(td.sequence != 0 && td.sequence != ticker.getYesterdayVolume()) ticker.update(TickType.YESTERDAY_VOLUME,td.sequence);
      if(td.eventTime != 0 && td.eventTime != ticker.getOpenInterest()) ticker.update(TickType.OPEN_INTEREST,td.eventTime);
      if (td.bidValue != 0 && td.bidValue != ticker.getHigh52Week()) ticker.update(TickType.HIGH_52_WEEK,td.bidValue);
      if (td.askValue != 0 && td.askValue != ticker.getLow52Week()) ticker.update(TickType.LOW_52_WEEK,td.askValue);
      if (td.extrinsicValue != 0 && td.extrinsicValue != ticker.getImpliedVolatility()) ticker.update(TickType.IMPLIED_VOLATILITY,td.extrinsicValue);
      if (td.changeValue != 0 && td.changeValue != ticker.getBeta()) ticker.update(TickType.BETA,td.changeValue);
      if (td.impliedVolatility != 0 && td.impliedVolatility != ticker.getPE()) ticker.update(TickType.PE,td.impliedVolatility);
      if (td.historicalVolatility != 0 && td.historicalVolatility != ticker.getEPS()) ticker.update(TickType.EPS,td.historicalVolatility) ;
      if (td.optionDelta != 0 && td.optionDelta != ticker.getNetAssetValue()) ticker.update(TickType.NET_ASSET_VALUE,td.optionDelta) ;
      if (td.optionGamma != 0 && td.optionGamma != ticker.getNetAssetValue2()) ticker.update(TickType.NET_ASSET_VALUE2,td.optionGamma) ;
      if (td.optionTheta != 0 && td.optionTheta != ticker.getAvgMaturityDays()) ticker.update(TickType.AVG_MATURITY_DAYS,td.optionTheta) ;
      if (td.optionVega != 0 && td.optionVega != ticker.getDividendYield()) ticker.update(TickType.DIVIDEND_YIELD,td.optionVega) ;
      if (td.optionRho != 0 && td.optionRho != ticker.getYield7Day()) ticker.update(TickType.YIELD_7_DAY,td.optionRho) ;
      if (td.intrinsicValue != 0 && td.intrinsicValue != ticker.getPercentOffAvgVolume()) ticker.update(TickType.PERCENT_OFF_AVG_VOLUME,td.intrinsicValue) ;
      if (td.openInterest != 0 && td.openInterest != ticker.getMarketCap()) ticker.update(TickType.MARKET_CAP,td.openInterest) ;
      if (td.daysToExpire != 0 && td.daysToExpire != ticker.getCommonSharesOutstanding()) ticker.update(TickType.COMMON_SHARES_OUTSTANDING,td.daysToExpire) ;
      if (td.tradeCount != 0 && td.tradeCount != ticker.getAvgVolume()) ticker.update(TickType.AVG_VOLUME,td.tradeCount);
      if (td.theoreticalValue != 0 && td.theoreticalValue != ticker.getDividendAmount()) ticker.update(TickType.DIVIDEND_AMT,td.theoreticalValue);
      if (td.expiryDate != null) ticker.update(TickType.SETTLEMENT_DATE,td.expiryDate);
      if (td.payDate != null) ticker.update(TickType.DIVIDEND_EX_DATE,td.payDate);
      if (td.exDividendDate != null) ticker.update(TickType.DIVIDEND_PAY_DATE,td.exDividendDate);
      // Only a timestamp later than the ticker's current one is applied, so out-of-order quotes
      // cannot move it back.
      if (td.time > 0 && td.time > ticker.getLastTimestamp()) ticker.update(TickType.LAST_TIMESTAMP,td.time);
      if (td.lastDate != null) ticker.update(TickType.HIGH_52_WEEK_DATE,td.lastDate);
      if (td.openDate != null) ticker.update(TickType.LOW_52_WEEK_DATE,td.openDate);
      if (td.hasBidAsk) {
	      // The recorded tick's time falls back from the quote time to the ticker's last
	      // timestamp, then to the offset-corrected current time.
	      long time = td.time > 0 ? td.time : ticker.getLastTimestamp();
	      if (time <= 0) time = getCurrentTime();
	      ticker.recordTick(new Tick(td.bidPrice, td.sizeFlag, ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), time));
      }
    }
    catch (Throwable t) {
        // Any error is logged and printed so one bad quote does not stop the consumer thread.
        CommonUtils.AppLogger.warning("Service::doConsumeQuote() Error consuming quote! ");
        t.printStackTrace();
    }
  }

  /**
   * When no book exists yet, an empty one is stored and this message's depth rows are not applied.
   */
  protected void updateBook(TickData td, Ticker ticker) {
    MWInstrument inst = ticker.getInstrument();
    MarketDepth2 book = getDepthBook(ticker.getInstrument());
    if (book == null) {
      CommonUtils.AppLogger.warning("Service::updateBook() book not found: " + ticker.getSymbol(getType()));
      putDepthBook(inst, new MarketDepth2(inst));
      return;
    }
    float askPrice = inst.isValueValid(td.askPrice) ? td.askPrice : ticker.getBidPrice();
    float bidPrice = inst.isValueValid(td.lastPrice) ? td.lastPrice : ticker.getAskPrice();

    // Rows are applied under the book's own lock, so readers holding that lock never see half an
    // update.
    synchronized(book) {
      if (td.priceArray != null) {
        // Only the first status entries are read. A zero price ends the scan, and prices under the
        // threshold are skipped.
        for (int i = 0;i < td.status; i++) {
          float price = td.priceArray[i];
          if (price == 0) break;
          if (price < bidPrice) continue;
          book.applyUpdate(new DepthRow(price, td.sizeArray[i], true));
        }
      }
      if (td.extraPrices != null) {
        // The second side reads flags entries. It skips prices above its threshold and ends at a
        // zero price.
        for (int i = 0; i < td.flags; i++) {
          float price = td.extraPrices[i];
          if (price > askPrice) continue;
          if (price == 0) break;
          book.applyUpdate(new DepthRow(price, td.extraSizes[i], false));
        }
      }
    }
    // Queued once per instrument; the book thread then notifies listeners.
    postBookUpdate(inst); // notify listeners to this book
  }

  /** Returns the previously recorded price and stores the new one if it is valid */
  public float getPrevPrice(MWInstrument inst, float prevPrice) {
    // Returns the value stored by the last call and stores the new price only when the instrument
    // accepts it as valid. Example: with 10.5 stored, a call with 11 returns 10.5 and stores 11; a
    // later call with an invalid price returns 11 and keeps it.
    String symb = inst.getSymbol(getType());
    float iPrevPrice;
    synchronized(lastPriceMap) {
      iPrevPrice = CommonUtils.toFloat(lastPriceMap.get(symb));
      if (inst.isValueValid(prevPrice)) {
        lastPriceMap.put(symb, prevPrice);
      }
    }
    return iPrevPrice;
  }
  protected Map lastPriceMap = new HashMap();

  /**
   * Same pattern as getPrevPrice, but only a positive volume replaces the stored one.
   */
  public long getPrevVolume(MWInstrument inst, long prevVol) {
    String symb = inst.getSymbol(getType());
    long iPrevVol;
    synchronized(lastVolMap) {
      iPrevVol = CommonUtils.toLong(lastVolMap.get(symb));
      if (prevVol > 0) lastVolMap.put(symb, prevVol);
    }
    return iPrevVol;
  }
  protected Map lastVolMap = new HashMap();

  /**
   * Returns null when the symbol has at most one ticker. Otherwise it returns the tickers whose
   * instrument comes from another service type, which may be an empty list.
   */
  protected List getExtraTickers(String symbol) {
    synchronized(tickerMap) {
      List list = (List)tickerMap.get(symbol);
      if (list == null || list.size() <= 1) return null;
      List extras = new ArrayList();
      for (Iterator it = list.iterator(); it.hasNext();) {
        Ticker oth = (Ticker)it.next();
        if (oth.getInstrument().getSourceType() == getType()) continue;
        extras.add(oth);
      }
      return extras;
    }
  }

  //// COMMAND THREAD ////

  protected void postCmd(Object obj) {
    // Commands beyond the 50000 capacity are dropped. At most once every 2 minutes this logs a
    // warning and dumps threads; unlike the quote queue, this queue is not emptied.
    try {
      if (cmdQueue.remainingCapacity() > 0) cmdQueue.add(obj);
      else {
	      long now = System.currentTimeMillis();
	      if (now - lastCmdThreadDump > 1000*60*2) {
	        CommonUtils.AppLogger.warning("Service::postCmd() unable to post command! queue size: " + cmdQueue.size() + " remaining: " + cmdQueue.remainingCapacity());
	        try { CommonUtils.dumpThreads(); } catch (Exception ex) {}
	        lastCmdThreadDump = System.currentTimeMillis();
	      }
      }
    }
    catch (Throwable t) { t.printStackTrace(); }
  }

    private OrderPollTask iOrderActivity;

    /**
     * Cancels any existing poll task before creating a new one, so this service references only
     * one at a time.
     */
    protected void pollOrderActivity() {
        if (iOrderActivity != null) iOrderActivity.cancelPoll();
        iOrderActivity = new OrderPollTask(this);
    }

    /**
     * Cancels the current poll task and forgets it; calling it with none running does nothing.
     */
    protected void cancelOrderActivity() {
        if (iOrderActivity != null) iOrderActivity.cancelPoll();
        iOrderActivity = null;
    }

  Thread cmdThread;
  BlockingQueue cmdQueue = new LinkedBlockingQueue(50000);
  long lastCmdThreadDump = 0;

  /** Consumes queued commands until interrupted. Errors are only reported while connected */
  void consumeCommand() {
    // Loops until interrupted, passing each command to the subclass hook. While connected, errors
    // are logged and the loop goes on. During or after a disconnect, any error ends the thread.
    Object obj = null;
    try {
      try {
        obj = null;
        while (true) {
          try {
            obj = cmdQueue.take();
            if (obj == null) continue;
            consumeCommand(obj);
          }
          catch (InterruptedException x) {
            break;
          }
          catch (Throwable t) {
            if (!isDisconnectInProgress() && isConnected()) {
              CommonUtils.AppLogger.warning("Service::consumeCommand() Error consuming command! " + CommonUtils.describe(obj));
              t.printStackTrace();
            }
            else break;
          }
        }
      }
      catch (Throwable t) { t.printStackTrace(); }
    } finally {
      CommonUtils.AppLogger.warning("Service::consumeCommand() exiting thread");
    }
  }
  
  /**
   * Default ignores commands; services that enable the command queue override it.
   */
  protected void consumeCommand(Object msg) {}
  protected boolean supportsCommandQueue() { return false; }
  protected boolean supportsQuoteConsumer() { return true; }

  /**
   * Stops any running consumers first so a restart never leaves duplicate threads. It starts one
   * quote consumer per queue when supported, always starts the book update thread, and starts the
   * command thread only when supportsCommandQueue is true.
   */
  protected void startConsumers() {
    stopConsumers();
    consumers = new ArrayList();
    if (supportsQuoteConsumer()) {
      for (int i = 0; i < THREADS; i++) {
        QuoteConsumer qc = new QuoteConsumer(this, (BlockingQueue)quoteQueues.get(i));
        qc.setName("Quote consumer " + (i+1));
        qc.start();
        consumers.add(qc);
      }
    }
    Thread t = new Thread(() -> notifyBookUpdate());
    t.setName("Book Update consumer");
    t.start();
    bookUpdateThread = t;
    if (supportsCommandQueue()) {
      Thread cmd = new Thread(new ConsumeCommandTask(this));
      cmd.setName("Server Msg consumer");
      cmd.start();
      cmdThread = cmd;
    }
  }

  /**
   * Interrupts every consumer thread and empties all queues, so ticks, book updates and commands
   * still waiting are discarded.
   */
  protected void stopConsumers() {
    if (!CommonUtils.isEmpty(consumers)) {
      synchronized(consumers) {
        for (Iterator it = consumers.iterator(); it.hasNext();) {
          Thread t = (Thread)it.next();
          t.interrupt();
        }
        consumers.clear();
      }
    }
    if (bookUpdateThread != null) {
      bookUpdateThread.interrupt();
      bookUpdateThread = null;
    }
    for (Iterator it = quoteQueues.iterator(); it.hasNext();) {
      BlockingQueue queue = (BlockingQueue)it.next();
      queue.clear();
    }
    bookUpdateQueue.clear();
    if (cmdThread != null) { cmdThread.interrupt(); cmdThread = null; }
    cmdQueue.clear();
  }

  /** Generate a unique order tag */
  private int orderTag = 0;
  /**
   * Builds "MW-" plus the symbol without punctuation, the last 7 characters of the time tag and a
   * counter, plus "-" and the order ID for new orders. Example: symbol "A.B" gives
   * "MW-AB-<time>-3". Synchronized, so the counter never repeats within one instance.
   */
  protected synchronized String genOrderTag(MWOrder order) {
    MWInstrument instrument = order.getInstrument();
    String time = CommonUtils.formatTimeTag(System.currentTimeMillis());
    if (time.length() > 7) time = time.substring(time.length()-7);
    String symbol = instrument.getSymbol(getType());
    symbol = CommonUtils.stripChars(symbol, "!@#$%^&*()-_+=/?.><,\"';:|}{[]~`");
    String id = "MW-" + symbol + "-" + time + "-" + (orderTag++);
    if (order.isNew()) id += "-" + order.getOrderId();
    return id;
  }

  /** Generate a unique OCA ID for this service */
  protected synchronized String genOCAID() {
    long now = System.currentTimeMillis();
    // Minutes since the epoch; for example 120000 ms gives 2. The counter is shared with
    // genOrderTag.
    now /= 1000*60; // minutes
    return "MWOCA-" + now + "-" + (orderTag++);
  }

  protected boolean iPasswordVerified = false;
  protected boolean iConnected = false;
  protected boolean iDisconnectInProgress = false;
  protected long iLastConnectTime = 0;
  protected String iPassword;
  protected String iUserId;
  /**
   * -1 marks "no offset"; getCurrentTime adds any other value to system time.
   */
  private long iTimeOffset = -1;   // number of milliseconds to add to the current time

  private List level1List;
  /**
   * Symbol to the list of tickers on that symbol, with this service's own first; every access
   * holds this map's lock.
   */
  private Map tickerMap = new HashMap();
  private List level2List = new ArrayList();
  /**
   * Depth books keyed by getUniqueKey.
   */
  private Map bookMap = Collections.synchronizedMap(new HashMap());
  private List newsRequests;
  /**
   * Expiry-date and strike-price caches; they live until destroy clears them.
   */
  private Map expDateMap = Collections.synchronizedMap(new HashMap());
  private Map strikePriceMap = Collections.synchronizedMap(new HashMap());
  private List accounts = new ArrayList();
  private Map accountMap = new HashMap();

  /**
   * Key from unavailKey to the system time when the data was marked unavailable.
   */
  protected Map iTempUnavailMap = new HashMap();
  protected Map iLatestUnavailMap = new HashMap();

  private BrokerServiceProfile descriptor;
  private ConnectionInfo iInfo;

  /**
   * Snapshots taken by the outermost beginUpdate and compared in endUpdate.
   */
  private List tickersBeforeSuspend;
  private List depthBeforeSuspend;
  private List newsBeforeSuspend;

  /**
   * A new String gives each instance its own lock object instead of a shared interned literal; it
   * keeps subscribe batches of this service in order.
   */
  private String SUBSCRIBE_SYNC = new String("SUBSCRIBE_SYNC: " + System.currentTimeMillis());

  private ServiceInstance serviceInstance; // how the broker is viewed by other objects

  /**
   * Copies the list under its lock, then wakes each object under its own lock, so no thread holds
   * both locks at once.
   */
  protected void notifySyncs() {
    List<Object> list = null;
    synchronized(activeSyncs) { list = new ArrayList<Object>(activeSyncs); }
    if (CommonUtils.isEmpty(list)) return;
    for (Object sync : list) {
      synchronized(sync) { sync.notifyAll(); }
    }
  }

  protected void addSync(Object sync) {
    synchronized(activeSyncs) { activeSyncs.add(sync); }
  }

  protected void removeSync(Object sync) {
    synchronized(activeSyncs) { activeSyncs.remove(sync); }
  }

  /** Rethrows a checked exception without declaring it */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The unchecked cast to T is erased at run time, so the original Throwable is thrown
    // unchanged. Callers write "throw sneakyThrow(t)" so the compiler sees every path end in a
    // throw.
    throw (T)t;
  }

}
