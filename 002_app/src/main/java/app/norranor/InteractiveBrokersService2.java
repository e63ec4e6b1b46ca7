/*
 * Bridges the platform's broker-service interface to the com.ib.client socket API, turning its
 * callback-driven replies into blocking calls. Most requests follow one pattern: take an id from
 * takeRequestId, register an IBContract holder (or use the MWOrder itself), addSync it, send the
 * socket call while holding the holder's monitor, wait with a timeout, read what the holder
 * collected, and removeSync in a finally block. openConnection replaces the socket and its
 * TwsListener together, and ensureSocket reconnects lazily before use. Instance maps track live
 * subscriptions and in-flight orders, and static converters map platform enums to and from the
 * API's string codes.
 */
package app.norranor;

import app.bar.Bar;
import app.google.service.GoogleUtil;
import crypto.LruCache;

import com.ib.client.Contract;
import com.ib.client.EClientSocket;
import com.ib.client.ExecutionFilter;
import com.ib.client.Order;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.ServiceHome;

import lombok.SneakyThrows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds one socket connection per instance. Most calls reach it through ensureSocket, which is
 * synchronized on the instance. The subscription maps, the request-id counter and the date formats
 * each use their own lock.
 */
public class InteractiveBrokersService2 extends AbstractService {

  private static long timeoutBackoffMillis = 120000L;
  /**
   * Upper bound in milliseconds (45 seconds) on each contract-details wait. When it elapses, the
   * lookup methods return whatever the holder has collected so far, which may be nothing.
   */
  private static long contractWaitMillis = 45000L;
  /**
   * Orders sent and not yet answered, keyed by order id string; cancelOrder keys by the IB order
   * id instead. After each 30-second wait, an entry still present is reported as
   * W_IB_ORDER_NO_RESPONSE, so removal of the entry is what marks a reply.
   */
  Map<String, MWOrder> ordersById = new HashMap<String, MWOrder>();
  /**
   * Wall-clock time of the last failed connect, or 0. openConnection declines to try again until
   * about 10 seconds have passed, then resets it to 0.
   */
  private long lastConnectFailure = 0;
  /**
   * Set only when an interrupted historical wait finds the server time more than 10 seconds past
   * the request start. Starting at 0 lets the first requests through.
   */
  private long lastTimeout = 0;
  /**
   * Minute precision with seconds fixed to 00. formatEndDate gives it a calendar in the exchange
   * time zone on each call and locks on it, because SimpleDateFormat keeps mutable state.
   */
  private SimpleDateFormat endDateFormat;
  /**
   * Second precision, used for execution filters in loadExecutions, with the same per-call
   * calendar and lock as endDateFormat.
   */
  private SimpleDateFormat execTimeFormat;
  /**
   * One counter supplies ids for contract lookups, quotes, depth, historical data and executions.
   * It starts from a random value in the range given to CommonUtils.randomInt, and only
   * takeRequestId changes it.
   */
  private int nextRequestId = CommonUtils.randomInt(1, 100000);
  private final Object requestIdLock = new Object();
  /**
   * Null whenever no connection is held; isConnected requires it to be both non-null and
   * connected.
   */
  private EClientSocket socket = null;
  /**
   * Callback listener for the current socket, replaced by each openConnection. It stores the
   * pending errors that connect, getHistoricalData and the order methods take from it.
   */
  private TwsListener ibWrapper;
  /**
   * Maps instrument id to request id for level-1 subscriptions and is only touched under its own
   * lock. An entry blocks a second request for the same instrument and supplies the id for
   * cancelMktData.
   */
  private Map marketDataRequests = new HashMap();
  /**
   * Maps instrument id to request id for depth subscriptions, used the same way for
   * cancelMktDepth. Both maps are emptied on connect and disconnect, so a new session starts with
   * no recorded subscriptions.
   */
  private Map depthRequests = new HashMap();
  /**
   * Holds two kinds of entries for getHistoricalData. One is a composite request key with a
   * 15-second lifetime that blocks identical repeats; the other is a per-instrument request count.
   */
  private LruCache requestThrottle = new LruCache();
  /**
   * Static and shared by every instance and thread, so both users format inside synchronized
   * blocks on it.
   */
  private static SimpleDateFormat expiryDateFormat;

  static {
    // Formats in UTC, so an expiry timestamp gives the same yyyyMMdd string whatever the JVM's
    // default zone is.
    expiryDateFormat = new SimpleDateFormat("yyyyMMdd");
    expiryDateFormat.setTimeZone(CommonUtils.utcTimeZone);
  }


  //*********************************************************************************************
  //  Initialization
  //*********************************************************************************************
  public InteractiveBrokersService2() {
    // Builds the service with a new InteractiveBrokersService as its BrokerServiceProfile.
    this(new InteractiveBrokersService());
  }


  public InteractiveBrokersService2(BrokerServiceProfile profile) {
    super(profile);
    // Keep-alive task scheduled with 5000 ms and 5 minutes. It sends reqCurrentTime only while the
    // socket is connected, and it catches every exception so none escapes the task.
    Context.scheduleRepeatingTask(() -> {
      try {
        if ((socket != null) && (socket.isConnected())) {
          socket.reqCurrentTime();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }, 5000, (5 * 60 * 1000));
    // Neither format gets a zone here; formatEndDate and formatExecTime install a calendar in the
    // exchange time zone before each use.
    endDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:00 z");
    execTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss z");
  }

  //*********************************************************************************************
  @Override
  public boolean isInstrumentValid(MWInstrument instrument) { // AbstractService
    // Looks the instrument up by this service's symbol, type, currency and exchange. It returns
    // false if nothing comes back or the match belongs to another source type. On success the
    // caller's instrument is changed in place with the match's exchange, currency, tick, P/L
    // divisor, description, expiry, magnifier, title, underlying, strike and trading class.
    MWInstrument ibInstrument = this.getInstrument(instrument.getSymbol(getType()),
        instrument.getType(), instrument.getCurrency(), instrument.getExchange());
    if (ibInstrument == null || ibInstrument.getSourceType() != getType()) return false;
    instrument.setExchange(ibInstrument.getExchange());
    instrument.setCurrency(ibInstrument.getCurrency());
    // A user-set tick override keeps its own minimum tick.
    if (!instrument.isTickOverride()) instrument.setMinTick(ibInstrument.getMinTick());
    instrument.setPLDivisor(ibInstrument.getPLDivisor());
    instrument.setDescription(ibInstrument.getDescription());
    instrument.setExpiryDate(ibInstrument.getExpiryDate());
    instrument.setPriceMagnifier(ibInstrument.getPriceMagnifier());
    instrument.setTitle(ibInstrument.getTitle());
    instrument.setUnderlying(ibInstrument.getUnderlying());
    instrument.setStrikePrice(ibInstrument.getStrikePrice());
    instrument.setTradingClass(ibInstrument.getTradingClass());
    return true;
  }


  //b Public Instruments Methods
  //*********************************************************************************************
  //  Find a list of instruments
  @Override
  protected List doFindInstruments(String symbol, String realTimeSymbol, Enums.InstrumentType type,
                                   Currency currency, Exchange exchange, boolean includeExpired) {
    // Searches by plain symbol (m_symbol), passes includeExpired through, and returns every match
    // collected within contractWaitMillis. The holder's history list is returned as is, so a
    // timed-out lookup can give a partial list.
    List history = null;
    EClientSocket socket = this.ensureSocket();
    int requestId = this.takeRequestId();
    IBContract request = new IBContract();
    request.socket = socket;
    IBContract.register(requestId, request);
    Contract contract = new Contract();
    contract.m_symbol = symbol;
    contract.m_secType = toIbSecType(type);
    contract.m_includeExpired = includeExpired;
    if (currency != null) contract.m_currency = currency.getSymbol();
    if (exchange != null) contract.m_exchange = exchange.getSymbol();
    try {
      // Unlike the other lookups, addSync runs here before the monitor is taken. Either order
      // registers the holder before the request goes out.
      this.addSync(request);
      // The monitor is held while sending, so a reply handler that notifies under this monitor
      // cannot do so until wait has released it. An early reply therefore still wakes the waiting
      // thread.
      synchronized (request) {
        request.subscribed = true;
        socket.reqContractDetails(requestId, contract);
        // Returns on notify or after contractWaitMillis. An interrupt is swallowed below and the
        // method carries on with what was collected.
        request.wait(contractWaitMillis);
        request.subscribed = false;
      }
    } catch (InterruptedException e) {
      //do nothing
    } finally {
      // Runs on every path, including the interrupted one, so removeSync always pairs with the
      // earlier addSync.
      this.removeSync(request);
    }
    history = request.history;
    return history;
  }


  //*********************************************************************************************
  @Override
  public MWInstrument getInstrument(String realTimeSymbol, Enums.InstrumentType type, Currency currency, Exchange exchange) { // AbstractService
    // Searches by local symbol (m_localSymbol) rather than m_symbol, always including expired
    // contracts. It returns the first match, or null when none arrived in time.
    EClientSocket socket = this.ensureSocket();
    int requestId = this.takeRequestId();
    IBContract request = new IBContract();
    request.socket = socket;
    IBContract.register(requestId, request);
    Contract contract = new Contract();
    contract.m_localSymbol = realTimeSymbol;
    contract.m_secType = toIbSecType(type);
    if (exchange != null) contract.m_exchange = exchange.getSymbol();
    if (currency != null) contract.m_currency = currency.getSymbol();
    contract.m_includeExpired = true;
    try {
      synchronized (request) {
        this.addSync(request);
        request.subscribed = true;
        socket.reqContractDetails(requestId, contract);
        request.wait(contractWaitMillis);
        request.subscribed = false;
      }
    } catch (InterruptedException e) {
      //do nothing
    } finally {
      this.removeSync(request);
    }
    if (CommonUtils.isEmpty(request.history)) return null;
    else
      return (MWInstrument) request.history.get(0);
  }


  /**
   * Uses the same local-symbol lookup as getInstrument, then chooses among several matches by
   * primary exchange. For example, with matches whose primary exchanges are A and B and
   * primaryExchangeId "B", the second match is returned. A blank id, or no match on it, gives the
   * first entry; an empty result gives null.
   */
  public final MWInstrument findInstrumentByExchange(String symbol, Enums.InstrumentType type,
                                                     Currency currency, Exchange smartExchange, String primaryExchangeId, boolean includeExpired) {
    //b Create IBRequest and socket
    EClientSocket socket = this.ensureSocket();
    int requestId = this.takeRequestId();
    IBContract request = new IBContract();
    request.socket = socket;
    IBContract.register(requestId, request);

    //b create ibContract and requestContractDetails
    Contract contract = new Contract();
    contract.m_localSymbol = symbol;
    contract.m_secType = toIbSecType(type);
    if (smartExchange != null) contract.m_exchange = smartExchange.getSymbol();
    if (currency != null) contract.m_currency = currency.getSymbol();
    contract.m_includeExpired = true;
    try {
      synchronized (request) {
        this.addSync(request);
        request.subscribed = true;
        socket.reqContractDetails(requestId, contract);
        request.wait(contractWaitMillis);
        request.subscribed = false;
      }
    } catch (InterruptedException e) {
      //do nothing
    } finally {
      this.removeSync(request);
    }

    List history = request.history;
    if (CommonUtils.isEmpty(history)) return null;
    if (!CommonUtils.isBlank(primaryExchangeId)) {
      for (Iterator it = history.iterator(); it.hasNext(); ) {
        MWInstrument inst = (MWInstrument) it.next();
        if (inst.getPrimaryExchange() != null && CommonUtils.equal(inst.getPrimaryExchange(), primaryExchangeId))
          return inst;
      }
    }
    return (MWInstrument) history.get(0);
  }


  //b Public Options
  //*********************************************************************************************
  @Override
  protected List doFindOptionExpireDates(String symbol, Enums.InstrumentType type, Exchange exchange) { // AbstractService
    // Runs a contract-details search with expired contracts excluded and returns the holder's
    // pendingRequests list, sorted in place. resolved and subscribed are set before the monitor is
    // taken, so both are already true when the request goes out.
    EClientSocket socket = this.ensureSocket();
    int requestId = this.takeRequestId();
    IBContract request = new IBContract();
    request.socket = socket;
    IBContract.register(requestId, request);
    Contract contract = new Contract();
    contract.m_symbol = symbol;
    contract.m_secType = toIbSecType(type);
    contract.m_includeExpired = false;
    if (exchange != null) contract.m_exchange = exchange.getSymbol();

    try {
      request.resolved = true;
      request.subscribed = true;
      synchronized (request) {
        this.addSync(request);
        socket.reqContractDetails(requestId, contract);
        request.wait(contractWaitMillis);
        request.subscribed = false;
      }
    } catch (InterruptedException e) {
    } finally {
      this.removeSync(request);
    }

    // Collections.sort uses natural ordering, so the collected elements must be mutually
    // Comparable.
    Collections.sort(request.pendingRequests);
    return request.pendingRequests;
  }


  //*********************************************************************************************
  @Override
  protected List doFindOptionStrikePrices(String symbol, Enums.InstrumentType type, Exchange exchange, Long optionExpiryDate) { // AbstractService
    // A missing expiry returns null instead of an empty list, so callers must handle null.
    if (optionExpiryDate == null) return null;

    String expiryString = null;
    // The static format is shared across threads, so formatting happens under its lock. The result
    // is an eight-digit yyyyMMdd string in UTC.
    synchronized (expiryDateFormat) {
      expiryString = expiryDateFormat.format(new Date(optionExpiryDate.longValue()));
    }
    EClientSocket socket = this.ensureSocket();
    int requestId = this.takeRequestId();
    IBContract request = new IBContract();
    request.socket = socket;
    IBContract.register(requestId, request);
    Contract contract = new Contract();
    contract.m_symbol = symbol;
    contract.m_secType = toIbSecType(type);
    contract.m_expiry = expiryString;
    contract.m_includeExpired = false;
    if (exchange != null) contract.m_exchange = exchange.getSymbol();
    try {
      // For this query active is set rather than resolved. The results are read from the holder's
      // listeners list and sorted in natural order.
      request.active = true;
      request.subscribed = true;
      synchronized (request) {
        this.addSync(request);
        socket.reqContractDetails(requestId, contract);
        request.wait(contractWaitMillis);
        request.subscribed = false;
      }
    } catch (InterruptedException e) { //do nothing
    } finally {
      this.removeSync(request);
    }
    Collections.sort(request.listeners);
    return request.listeners;
  }


  //*********************************************************************************************
  @Override
  protected List doFindOptions(String symbol, Enums.InstrumentType type, Exchange exchange, Enums.OptionType optionType,
                               Long optionExpiryDate, Double strikePrice, boolean showExpired) {  // AbstractService
    // Expiry and strike narrow the query only when they are given, and showExpired controls
    // whether expired contracts come back. The option type is applied afterwards on this side.
    EClientSocket socket = this.ensureSocket();
    int requestId = this.takeRequestId();
    IBContract request = new IBContract();
    request.socket = socket;
    IBContract.register(requestId, request);
    Contract contract = new Contract();
    contract.m_symbol = symbol;
    contract.m_secType = toIbSecType(type);
    if (optionExpiryDate != null) {
      synchronized (expiryDateFormat) {
        contract.m_expiry = expiryDateFormat.format(new Date(optionExpiryDate.longValue()));
      }
    }
    if (strikePrice != null) contract.m_strike = strikePrice;
    contract.m_includeExpired = showExpired;
    if (exchange != null) contract.m_exchange = exchange.getSymbol();
    try {
      request.subscribed = true;
      synchronized (request) {
        this.addSync(request);
        socket.reqContractDetails(requestId, contract);
        request.wait(contractWaitMillis);
        request.subscribed = false;
      }
    } catch (InterruptedException e) {
      //do nothing
    } finally {
      this.removeSync(request);
    }
    List results = request.history;
    // With no option type, the holder's history list itself is returned. Otherwise a new list
    // holds only the matching instruments, and the holder's list is left unchanged.
    if (optionType != null) {
      results = new ArrayList();
      for (Iterator it = request.history.iterator(); it.hasNext(); ) {
        MWInstrument instrument = (MWInstrument) it.next();
        if (instrument.getOptionType() == optionType) results.add(instrument);
      }
    }
    return results;
  }


  //b Marketdata Methods Methods
  //*********************************************************************************************
  @Override
  protected void subscribe(List addLevel1, List removeLevel1, List addLevel2, List removeLevel2, List ru1, List ru2) { //AbstractService
    // Applies changes in a fixed order: new level-1 subscriptions, level-1 cancellations, new
    // depth subscriptions, then depth cancellations. Finally the list of new level-1 tickers is
    // queued as a ListTask.
    for (Iterator it = addLevel1.iterator(); it.hasNext(); ) {
      Ticker ticker = (Ticker) it.next();
      requestTickData2(ticker);
    }
    for (Iterator it = removeLevel1.iterator(); it.hasNext(); ) {
      Ticker ticker = (Ticker) it.next();
      if (ticker == null) continue;
      // While disconnected nothing is cancelled; connected() and disconnected() empty the map
      // anyway.
      if (!isConnected()) continue;
      synchronized (marketDataRequests) {
        MWInstrument instrument = ticker.getInstrument();
        // Only subscriptions this service created are cancelled; a ticker never requested here is
        // skipped.
        if (!marketDataRequests.containsKey(instrument.getId())) continue;
        Integer requestId = (Integer) marketDataRequests.get(instrument.getId());
        if (requestId != null && this.socket != null) this.socket.cancelMktData(requestId.intValue());
        marketDataRequests.remove(Integer.valueOf(instrument.getId()));
      }
    }
    for (Iterator it = addLevel2.iterator(); it.hasNext(); ) {
      Ticker ticker = (Ticker) it.next();
      requestMarketDepth2(ticker);
    }

    for (Iterator it = removeLevel2.iterator(); it.hasNext(); ) {
      Ticker ticker = (Ticker) it.next();
      if (ticker == null) continue;
      MWInstrument instrument = ticker.getInstrument();
      EClientSocket socket = null;
      try {
        // ensureSocket may open a new connection. If that fails, the exception is dropped and the
        // ticker is skipped, which leaves its map entry in place.
        socket = ensureSocket();
      } catch (Exception e) {
      }
      if (socket == null) continue;
      synchronized (depthRequests) {
        if (!depthRequests.containsKey(instrument.getId())) continue;
        Integer requestId = (Integer) depthRequests.get(instrument.getId());
        depthRequests.remove(Integer.valueOf(instrument.getId()));
        // The depth book is removed together with the subscription.
        socket.cancelMktDepth(requestId.intValue());
        removeDepthBook(instrument);

      }
    }
    Context.getTaskQueue().enqueue(new ListTask(this, addLevel1));
  }


  //*********************************************************************************************
  private void requestTickData2(Ticker ticker) {
    // Unlike requestMarketDepth2, returns at once when disconnected instead of letting
    // ensureSocket reconnect.
    if (!isConnected()) return;
    EClientSocket socket = null;
    try {
      socket = this.ensureSocket();
    } catch (Exception e) {
    }
    if (socket == null) return;

    // The check and the put happen under one lock, so two threads cannot both subscribe the same
    // instrument. A repeat request only logs a warning.
    synchronized (this.marketDataRequests) {
      MWInstrument instrument = ticker.getInstrument();
      if (this.marketDataRequests.containsKey(instrument.getId())) {
        CommonUtils.AppLogger.warning("requestTickData() data already requested for: " + ticker.getRealTimeSymbol());
        return;
      }
      int requestId = this.takeRequestId();
      IBContract request = new IBContract();
      // The holder keeps both the ticker and the instrument under the new id, so later handling of
      // that id can reach them.
      request.instrument = ticker.getInstrument();
      request.ticker = ticker;
      IBContract.register(requestId, request);
      // request the listed generic tick types along with the quote
      socket.reqMktData(requestId, toContract(ticker.getInstrument()), "100,101,104,106,165,236", false);
      // The stored id is what subscribe later passes to cancelMktData.
      this.marketDataRequests.put(instrument.getId(), requestId);
    }
    return;
  }


  //*********************************************************************************************
  private void requestMarketDepth2(Ticker ticker) {
    // Calls ensureSocket even when disconnected, so a depth request can open a connection. A
    // failed connect just returns.
    EClientSocket socket = null;
    try {
      socket = ensureSocket();
    } catch (Exception e) {
    }
    if (socket == null) return;
    MWInstrument instrument = ticker.getInstrument();
    synchronized (depthRequests) {
      if (depthRequests.containsKey(instrument.getId())) {
        CommonUtils.AppLogger.warning("requestMarketDepth() depth already requested for: " + instrument);
        return;
      }
      int requestId = this.takeRequestId();
      IBContract request = new IBContract();
      request.instrument = instrument;
      IBContract.register(requestId, request);
      // An existing book for the instrument is reused. A new MarketDepth2 is stored only when none
      // exists, and this happens before the request is sent.
      MarketDepth2 book = getDepthBook(instrument);
      if (book == null) {
        putDepthBook(instrument, new MarketDepth2(instrument));
      }
      // request 10 rows of depth
      socket.reqMktDepth(requestId, toContract(instrument), 10);
      depthRequests.put(instrument.getId(), requestId);
    }
  }


  //b Historical Data Methods
  //*********************************************************************************************
  @Override
  @SneakyThrows
  public SortedSet getHistoricalData(MWInstrument instrument, int minutesPerBar, long startTime, long endTime, boolean realTimeOnly) {
    // Returns a set of Bar objects covering startTime to endTime. It returns null when the request
    // is skipped: a start after the current day's start, the timeout back-off, an end before the
    // start, a zero-length span, or an identical request within 15 seconds. Long intraday ranges
    // are split into chunks by recursive calls; otherwise one reqHistoricalData is sent. Gaps are
    // filled by further recursion or from GoogleUtil. Waits are bounded, so fewer bars than asked
    // for can come back.
    SortedSet data = null;
    MWInstrument historicalInstrument = instrument;
    long tmpStart = startTime;
    String symbol = instrument.getHistoricalSymbol(this.getType());
    boolean adjustedStart = false;
    boolean debug = Context.debug;
    // Start of the current day by the service clock; the one-year limits below are measured from
    // it.
    long today = CommonUtils.startOfDay(this.getCurrentTime());
    // A start later than today's start returns null, while a start exactly at today's start
    // passes.
    if (tmpStart > today) {
      return null;
    }
    // After a timeout has been recorded, historical requests return null while the current time is
    // within timeoutBackoffMillis (2 minutes) of lastTimeout.
    if ((this.getCurrentTime() - this.lastTimeout) < timeoutBackoffMillis) {
      return null;
    }
    long minStart;
    // 31557600000 ms is 365.25 days. A start earlier than that is moved up to it and adjustedStart
    // is set, which later triggers the GoogleUtil fill and the marking of the earliest bar.
    if ((tmpStart <= (today - 31557600000L))) {
      minStart = (today - 31557600000L);
      tmpStart = minStart;
      adjustedStart = true;
      if (tmpStart >= endTime) return null;
    }
    // Key built from instrument id, clamped start, end and bar minutes, for example
    // "42:1000:5000:5". It is stored with a 15-second lifetime right after the check.
    String requestKey = instrument.getId() + ":" + tmpStart + ":" + endTime + ":" + minutesPerBar;
    if (requestThrottle.containsValid(requestKey)) {
      CommonUtils.AppLogger.warning("InteractiveBrokersService::getHistoricalData() " +
          "identical request withing 15 seconds ignoring...");
      return null;
    }
    requestThrottle.putWithTtl(requestKey, requestKey, 15000L);
    // Per-instrument counter, counted while its entry stays valid. The first request stores 1 and
    // the next five raise it to 6. The seventh finds 6 > 5 and sleeps 10 seconds before going on;
    // it is not rejected, and the count is not raised further.
    if (requestThrottle.containsValid(Integer.valueOf(instrument.getId()))) {
      int count = CommonUtils.asCount(requestThrottle.get(instrument.getId()));
      if (count > 5) {
        CommonUtils.AppLogger.info("InteractiveBrokersService::getHistoricalData() Too many requests, sleeping " + symbol);
        try {
          Thread.sleep(10000);
        } catch (InterruptedException e) {
        }
      } else {
        count++;
        requestThrottle.update(instrument.getId(), count);
      }
    } else {
      requestThrottle.putWithTtl(instrument.getId(), 1, 15000L);
    }
    // Checked after clamping, so an end before the moved start returns null. A span under one
    // second also returns null, because deltaSeconds truncates to 0.
    if (endTime < tmpStart) return null;
    long deltaMillis = endTime - tmpStart;
    long deltaSeconds = deltaMillis / 1000L;
    if (deltaSeconds == 0) return null;
    String duration = null;
    boolean intra = true;
    if (minutesPerBar >= 1440) {
      // For example, a span of exactly 10 days gives ceil(10.0) + 1 = 11 and "11 D". A 90-day span
      // gives 91 days, which is over 60, so ceil(91 / 30.0) = 4 and "4 M" is sent.
      int days = (int) Math.ceil(deltaSeconds / 86400.0D) + 1;
      if (days <= 60) duration = days + " D";
      else {
        // Months are rounded up, so 75 days gives 3 M. Anything above 12 months is sent as
        // 12 M.
        int months = (int) Math.ceil(days / 30.0D);
        if (months > 12) months = 12;
        duration = months + " M";
      }
    } else if (deltaSeconds >= 86400) {
      // Intraday bars spanning at least a day use round, not ceil: 1.4 days gives 1 + 1 = 2 and
      // 1.6 days gives 3. Each request is capped at six days, or 30 for 30-minute bars. intra is
      // cleared so the gap fill further down can run.
      int days = (int) Math.round(deltaSeconds / 86400.0D) + 1;
      int maxDays = 6;
      intra = false;
      if (minutesPerBar == 30) maxDays = 30;
      data = new TreeSet();
      // Spans longer than maxDays are fetched backward from endTime in chunks of maxDays - 1 days
      // through recursive calls. For example, 5-minute bars over 14 days give days = 15, so three
      // 5-day chunks are fetched while days falls 15, 10, 5, 0. The loop also stops on an empty
      // chunk, or once the earliest bar reaches the original start.
      if (days > maxDays) {

        debug = Context.debug;
        long origEnd = endTime;
        long origStart = tmpStart;

        while (days > 0) {
          int chunk = days;
          if (days > maxDays) chunk = maxDays - 1;
          days -= maxDays - 1;
          // do the fetch
          tmpStart = endTime - chunk * CommonUtils.MILLIS_PER_DAY;
          // A chunk covering exactly the original range would repeat this call's own arguments, so
          // its start is moved to the midpoint.
          if (tmpStart == origStart && endTime == origEnd) {
            CommonUtils.AppLogger.warning("InteractiveBrokersService::getHistoricalData() adjusting tmpStart");
            tmpStart = origStart + (origEnd - origStart) / 2L;
          }
          debug = Context.debug;
          SortedSet chunkData = this.getHistoricalData(instrument, minutesPerBar, tmpStart, endTime, realTimeOnly);
          if (CommonUtils.isEmpty(chunkData)) break;
          // Older bars come back in chunkData, so the earlier pieces are added into it and it
          // becomes the running set. The set's own ordering keeps the bars sorted.
          chunkData.addAll(data);
          data = chunkData;
          //Drop to the next
          endTime = ((Bar) chunkData.first()).getTime();
          debug = Context.debug;
          if (endTime <= origStart) break;
        }
        return data;
      } else duration = days + " D";
    } else duration = "2 D";

    EClientSocket socket = this.ensureSocket();
    if (socket == null) throw new MWException(ErrorCodes.E_IB_NOT_CONNECTED);
    int requestId = this.takeRequestId();
    IBContract request = new IBContract();
    // The holder carries the request parameters: conId holds the bar minutes, multiplier the
    // regular-hours flag (1 when realTimeOnly), currency the duration, localSymbol the bar size
    // and name the end date. Bar sizes come out as "1 min", "5 mins" or "30 mins", and as "1 day"
    // for 1440 or more.
    request.conId = minutesPerBar;
    request.instrument = historicalInstrument;
    request.multiplier = realTimeOnly ? 1 : 0;
    request.currency = duration;
    request.localSymbol = minutesPerBar + " min";
    if (minutesPerBar > 1) request.localSymbol += "s";
    if (minutesPerBar >= 1440) request.localSymbol = "1 day";
    // minStart is reused here to hold CommonUtils.maxEndTime(), and endTime is clamped to it.
    minStart = CommonUtils.maxEndTime();
    if (endTime > minStart) endTime = minStart;
    // The end string is formatEndDate of the clamped end plus 7200000 ms (two hours), with seconds
    // zeroed.
    request.name = this.formatEndDate(endTime + 7200000L);
    request.socket = socket;
    MWInstrument dataInstrument = instrument;
    // When a separate historical instrument is set, it is the one requested and the one used for
    // the GoogleUtil fill. Limit dates below are still recorded on the original instrument.
    if (instrument.getHistoricalInstrument() != null) dataInstrument = instrument.getHistoricalInstrument();
    request.underlying = dataInstrument;
    IBContract.register(requestId, request);
    Contract contract = this.toContract(dataInstrument);
    String dataType = "TRADES";

    long now = this.getCurrentTime();


    try {
      request.subscribed = true;
      dataType = "TRADES";
      // Cash and commodity instruments ask for MIDPOINT data; every other type asks for TRADES.
      if (dataInstrument.getType() == Enums.InstrumentType.CASH) dataType = "MIDPOINT";
      if (dataInstrument.getType() == Enums.InstrumentType.COMMODITY) dataType = "MIDPOINT";
      String symbolStr = symbol;
      if (instrument.getHistoricalInstrument() != null) symbolStr = symbol + "(" + instrument.getHistoricalSymbol(this.getType())
          + ":" + instrument.getHistoricalExchange() + ")";
      CommonUtils.AppLogger.info("InteractiveBrokersService::getHistoricalData() " + symbolStr + " reqId: " + requestId
          + " endDate: " + request.name + " duration: " + request.currency + " barSize: " + request.localSymbol
          + " data: " + dataType + " rth: " + request.multiplier);
      synchronized (request) {
        this.addSync(request);
        // In the library call, multiplier goes in as useRTH and the holder's precision as the
        // formatDate argument.
        socket.reqHistoricalData(requestId, contract, request.name, request.currency, request.localSymbol, dataType, request.multiplier, request.precision);
        // Historical waits use a fixed 20 seconds rather than contractWaitMillis.
        request.wait(20000L);
        request.subscribed = false;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
      // On interrupt, the back-off starts only if the listener's last server time is more than 10
      // seconds after the request was prepared. Otherwise nothing is recorded.
      if ((this.ibWrapper.getLastServerTime() - now) > 10000) {
        CommonUtils.AppLogger.info("Timeout!!! no response from the server in 10 seconds");
        this.lastTimeout = this.getCurrentTime();
      }
    } finally {
      this.removeSync(request);
    }
    // Bars are read from the holder's orderIds set. After a timeout this holds whatever arrived,
    // possibly nothing.
    data = request.orderIds;

    try {
      MWException requestError;
      // takeError fetches the error stored for this request id. It is thrown here and caught just
      // below, so a historical-limit error is handled and any other error is rethrown.
      if (this.ibWrapper != null && (requestError = this.ibWrapper.takeError(requestId)) != null) {
        CommonUtils.AppLogger.warning("checkError() reqId: " + requestId + " code: " + requestError.getCode()
            + " message: " + requestError.getMessage());
        throw new MWException(requestError);
      }
    } catch (MWException e) {
      CommonUtils.AppLogger.warning("InteractiveBrokersService::getHistoricalData() error: " + e.getMessage());
      // On a historical-limit error, oldest is the earliest bar, or endTime if there are none. For
      // stocks, indices and cash, every GoogleUtil bar at or before oldest is added, and oldest
      // then moves to the new earliest bar.
      if (e.isError(ErrorCodes.E_IB_HISTORICAL_LIMIT)) {

        long oldest = endTime;
        if (!CommonUtils.isEmpty(data)) oldest = ((Bar) data.first()).getTime();
        // fill in older bars from Google
        if (dataInstrument.isStock() || dataInstrument.isIndex() || dataInstrument.isCash()) {
          CommonUtils.AppLogger.warning("InteractiveBrokersService::getHistoricalData() loading remaining data from Google() " + dataInstrument.getSymbol());
          // GoogleUtil is asked for everything from 0 to now; the loop keeps only the older part.
          SortedSet moreData = GoogleUtil.getHistoricalData2(dataInstrument, minutesPerBar, 0, System.currentTimeMillis(), realTimeOnly, false);
          if (!CommonUtils.isEmpty(moreData)) {
            for (Iterator it = moreData.iterator(); it.hasNext(); ) {
              Bar bar = (Bar) it.next();
              //Only include older data
              if (bar.getTime() <= oldest) data.add(bar);
            }
            if (!CommonUtils.isEmpty(data)) oldest = ((Bar) data.first()).getTime();
          }
        }

        // 604800000 ms is seven days, so a limit is recorded only when the data reaches back to
        // within a week of the one-year floor or earlier. Each bar-size limit only moves earlier:
        // a stored date after oldest is replaced, and an earlier one is kept. Other bar sizes set
        // nothing, but MWInstrument.update still runs.
        if (oldest < (today - 31557600000L + 604800000L)) {
          CommonUtils.AppLogger.info("InteractiveBrokersService::getHistoricalData() Marking historical limit: " + CommonUtils.formatTime(oldest) + " symbol: " + symbol + " barSize: " + minutesPerBar);
          Date date = new Date(oldest);
          if (minutesPerBar == 1440) {
            if (instrument.getDailyLimit() == null || instrument.getDailyLimit().after(date))
              instrument.setDailyLimit(date);
          } else if (minutesPerBar == 30) {
            if (instrument.getThirtyMinLimit() == null || instrument.getThirtyMinLimit().after(date))
              instrument.setThirtyMinLimit(date);
          } else if (minutesPerBar == 5) {
            if (instrument.getFiveMinLimit() == null || instrument.getFiveMinLimit().after(date))
              instrument.setFiveMinLimit(date);
          } else if (minutesPerBar == 1) {
            if (instrument.getOneMinLimit() == null || instrument.getOneMinLimit().after(date))
              instrument.setOneMinLimit(date);
          }
          MWInstrument.update(instrument);
        }
      } else {
        throw e;
      }
    }

    // Empty or missing data is returned as it is, skipping the gap fill.
    if (CommonUtils.isEmpty(data)) return data;
    long oldest = ((Bar) data.first()).getTime();
    // Only the unchunked multi-day intraday path leaves intra false. On that path, if the earliest
    // bar is later than the requested start, the missing part is fetched by recursion and merged
    // in. A null reply just logs.
    if (oldest > tmpStart && !intra) {
      SortedSet moreData = getHistoricalData(instrument, minutesPerBar, tmpStart, oldest, realTimeOnly);
      if (moreData == null) {
        CommonUtils.AppLogger.severe("InteractiveBrokersService::doGetHistoricalData() data is null!");
      } else {
        moreData.addAll(data);
        data = moreData;
      }
    }
    // When the start was clamped to one year back, older bars are added from GoogleUtil for
    // stocks, indices and cash. The earliest bar is then flagged with setUpdating(true).
    if (adjustedStart) {
      oldest = endTime;
      if (!CommonUtils.isEmpty(data)) oldest = ((Bar) data.first()).getTime();
      // fill in older bars from Google
      if (dataInstrument.isStock() || dataInstrument.isIndex() || dataInstrument.isCash()) {
        CommonUtils.AppLogger.warning("InteractiveBrokersService::getHistoricalData() loading extra data from Google() " + dataInstrument.getSymbol());
        SortedSet moreData = GoogleUtil.getHistoricalData2(dataInstrument, minutesPerBar, 0, System.currentTimeMillis(), realTimeOnly, false);
        if (!CommonUtils.isEmpty(moreData)) {
          for (Iterator it = moreData.iterator(); it.hasNext(); ) {
            Bar bar = (Bar) it.next();
            //Only include older data
            if (bar.getTime() <= oldest) data.add(bar);
          }
          if (!CommonUtils.isEmpty(data)) oldest = ((Bar) data.first()).getTime();
        }
      }
      Bar bar = (Bar) data.first();
      CommonUtils.AppLogger.info("Marking historical limit: " + bar);
      bar.setUpdating(true);
    }
    return data;
  }


  //b Brokerage Functions
  //*********************************************************************************************
  @Override
  protected boolean supportsQuoteConsumer() {
    return false;
  }


  //*********************************************************************************************
  //  Called by AbstractService to notify implementation that the service is now connected
  @Override
  public void connected() {
    // The socket is read before the connection check. The request maps are emptied because their
    // ids came from the previous session.
    EClientSocket socket = this.socket;
    if (!this.isConnected()) return;
    synchronized (marketDataRequests) {
      marketDataRequests.clear();
    }
    synchronized (depthRequests) {
      depthRequests.clear();
    }

    if (this.isConnected()) {
      // Resubscription of every level-1 and level-2 ticker runs as a submitted task. The whole
      // task is skipped when isPendingUpdate() is true at the moment it runs.
      Context.submitTask(() -> {
        if (isPendingUpdate()) return;
        for (Ticker ticker : (List<Ticker>) getLevel1Tickers())
          requestTickData2(ticker);
        for (Ticker ticker : (List<Ticker>) getLevel2Tickers())
          requestMarketDepth2(ticker);
      });
    }
    // Sent right after the task is submitted, without waiting for resubscription to finish.
    socket.reqCurrentTime();
  }


  //*********************************************************************************************
  //  Called by AbstractService to notify implementation that the service is now disconnected
  @Override
  public void disconnected() {
    // Empties both subscription maps first. It closes the listener and disconnects only if the
    // socket is still connected, calling eDisconnect a second time if the socket still reports
    // connected. Consumers are stopped, and the socket and iConnected are reset in every case.
    synchronized (marketDataRequests) {
      marketDataRequests.clear();
    }
    synchronized (depthRequests) {
      depthRequests.clear();
    }
    EClientSocket socket = this.socket;
    if (socket != null && socket.isConnected()) {
      this.ibWrapper.close(false);
      socket.eDisconnect();
      if (socket.isConnected()) socket.eDisconnect();
    }
    super.stopConsumers();
    this.socket = null;
    this.iConnected = false;
  }


  //*********************************************************************************************
  //  Called when a disconnect is requested
  @Override
  public void disconnect() {
    // Unlike disconnected(), leaves the subscription maps alone and disconnects any non-null
    // socket whether or not it reports connected. With no socket, only the consumers are stopped
    // and iConnected cleared.
    EClientSocket socket = this.socket;
    if (socket != null) {
      this.ibWrapper.close(false);
      socket.eDisconnect();
      if (socket.isConnected()) socket.eDisconnect();
      this.socket = null;
    }
    super.stopConsumers();
    this.iConnected = false;
  }


  //*********************************************************************************************
  //  Called by AbstractService.isConnection() to determine if the implementation is connected
  @Override
  public boolean isConnected() {
    if (this.socket != null && this.socket.isConnected()) return true;
    return false;
  }


  //*********************************************************************************************
  //Connect to the service
  @Override
  @SneakyThrows
  public boolean testConnection() {
    // Opens a throwaway socket with its own listener and the fixed client id 12345, so the
    // configured client id is not used. close(true) is called on the listener before connecting.
    TwsListener listener = new TwsListener(this);
    listener.close(true);
    EClientSocket socket = new EClientSocket(listener);
    socket.eConnect(getInfo().getServer(), getInfo().getPort(), 12345);
    // Connection errors are only noticed if the listener records them within this 500 ms pause.
    try {
      Thread.sleep(500);
    } catch (Exception e) {
      e.printStackTrace();
    }
    MWException error = listener.takeGeneralError();
    // A connect error sets lastConnectFailure, so an openConnection within about 10 seconds
    // returns false. The error is rethrown through SneakyThrows. A plain failure to connect
    // returns false without setting it.
    if (error != null) {
      this.lastConnectFailure = System.currentTimeMillis();
      socket.eDisconnect();
      throw error;
    }
    if (!socket.isConnected()) {
      return false;
    }
    socket.eDisconnect();
    return true;
  }


  //*********************************************************************************************
  //Load the accounts from this brokerage service and subscribe for account updates
  @Override
  public void loadAccounts() {
    // Uses the socket field directly, relying on the isConnected guard. It subscribes to account
    // updates for each IBAccount of type ACCOUNT and skips every other account. It then sends
    // reqManagedAccts and requestFA 1, 2 and 3 before notifyAccountsLoaded.
    if (!isConnected()) return;
    List accounts = this.getAccounts();
    for (Iterator it = accounts.iterator(); it.hasNext(); ) {
      Account obj = (Account) it.next();
      if (obj instanceof IBAccount) {
        IBAccount ibAccount = (IBAccount) obj;
        if (ibAccount.getIBAccountType() != Enums.IBAccountType.ACCOUNT) continue;
        CommonUtils.AppLogger.info("InteractiveBrokersService::loadAccountInfo() requesting account updates: " + obj);
        socket.reqAccountUpdates(true, obj.getAccountID());

      }
    }
    socket.reqManagedAccts();
    socket.requestFA(1);
    socket.requestFA(2);
    socket.requestFA(3);
    notifyAccountsLoaded();
  }


  //*********************************************************************************************
  //Connect to the this brokerage service implementation
  @Override
  @SneakyThrows
  public boolean connect() {

    // A disabled service reports itself disconnected and returns false without touching the
    // socket.
    if (!ServiceHome.isServiceEnabled()) {
      iConnected = false;
      notifyDisconnected();
      return false;
    }
    if (isConnected()) {
      // An existing connection is trusted only if the listener holds no pending general error.
      // Otherwise the socket is dropped and the error thrown.
      MWException error = ibWrapper.takeGeneralError();
      if (error != null) {
        this.socket.eDisconnect();
        this.socket = null;
        throw error;
      } else {
        return true;
      }
    }
    // With no connection, openConnection applies the 10-second back-off and may return false.
    return openConnection();
  }


  //*********************************************************************************************
  //b Order Methods
  //*********************************************************************************************
  @Override
  public void placeOCOOrders(List orders) {
    // Every order in the list gets the same OCA id. The first non-blank id found is reused;
    // otherwise "MWOCO_" plus epoch seconds is used, e.g. 1700000000123 ms gives
    // "MWOCO_1700000000". New orders are placed and the rest modified, one at a time in list
    // order.
    String ocaId = null;
    for (Iterator it = orders.iterator(); it.hasNext(); ) {
      MWOrder order = (MWOrder) it.next();
      if (!CommonUtils.isBlank(order.getOCAId())) {
        ocaId = order.getOCAId();
        break;
      }
    }
    if (CommonUtils.isBlank(ocaId)) ocaId = "MWOCO_" + (System.currentTimeMillis() / 1000);
    for (Iterator it = orders.iterator(); it.hasNext(); ) {
      MWOrder order = (MWOrder) it.next();
      order.setOCAId(ocaId);
    }
    for (Iterator it = orders.iterator(); it.hasNext(); ) {
      MWOrder order = (MWOrder) it.next();
      if (order.isNew()) placeOrder(order);
      else
        modifyOrder(order);
    }
  }


  //*********************************************************************************************
  @Override
  @SneakyThrows
  public void placeOrder(MWOrder order) {
    // Blocks while the order is submitted, with the order itself as the wait object. The order is
    // registered in ordersById and sent with its order id as the request id. Up to two
    // resubmissions follow if a duplicate id is reported, and then pending order errors are
    // checked. An order still new at the end is sent once more under a fresh id before
    // E_IB_ORDER_NOT_ACCEPTED is thrown.
    EClientSocket socket = ensureSocket();
    // The configured client id is stamped on the order before conversion, so toIbOrder copies it
    // into m_clientId.
    order.setClientId(Integer.toString(getInfo().getClientId()));
    Contract contract = toContract(order.getInstrument());
    Order ibOrder = toIbOrder(order);
    try {
      addSync(order);
      synchronized (order) {
        // The order is registered under the monitor before sending; an entry left in the map after
        // the wait is what signals no response later.
        ordersById.put(order.getOrderId(), order);
        CommonUtils.AppLogger.info("InteractiveBrokersService::placeOrder(): "
            + contract.m_symbol + "  " + contract.m_exchange + " pExchange: " + contract.m_primaryExch
            + " outsideRTH: " + ibOrder.m_outsideRth + " exchange: " + contract.m_exchange
            + " primary exchange: " + contract.m_primaryExch);
        socket.placeOrder(CommonUtils.toInt(order.getOrderId()), contract, ibOrder);
        order.wait(30000);
      }
      // hasDuplicateOrderId consumes only error 103. Each retry assigns a new id through
      // OrderDirectory, reuses the same Order object with its id updated, and waits another 30
      // seconds.
      if (hasDuplicateOrderId()) {
        String initId = order.getOrderId();
        OrderDirectory.assignNewOrderId(order);
        CommonUtils.AppLogger.warning("!!!Duplicate order ID: "
            + initId + " resubmitting with new ID: " + order.getOrderId());
        synchronized (order) {
          ordersById.put(order.getOrderId(), order);
          ibOrder.m_orderId = order.getIBOrderId();
          socket.placeOrder(CommonUtils.toInt(order.getOrderId()), contract, ibOrder);
          order.wait(30000);
        }
      }
      if (hasDuplicateOrderId()) {
        String initId = order.getOrderId();
        OrderDirectory.assignNewOrderId(order);
        CommonUtils.AppLogger.warning("!!!Duplicate order ID2: "
            + initId + " resubmitting with new ID: " + order.getOrderId());
        synchronized (order) {
          ordersById.put(order.getOrderId(), order);
          ibOrder.m_orderId = CommonUtils.toInt(order.getOrderId());
          socket.placeOrder(CommonUtils.toInt(order.getOrderId()), contract, ibOrder);
          order.wait(30000);
        }
      }
      // The extra 500 ms gives late errors time to be stored before they are taken.
      Thread.sleep(500);
      if (this.ibWrapper != null) {
        MWException orderError = this.ibWrapper.takeOrderError();
        // An error whose message ends with "No such order" is ignored here.
        if (orderError != null && !orderError.getMessage().endsWith("No such order")) {
          CommonUtils.AppLogger.warning("checkOrderError()  code: " + orderError.getCode()
              + " message: " + orderError.getMessage());
          // Errors arriving after the order is filled are only logged. A rejection is recorded on
          // the order and in OrderDirectory, and the method returns normally; any other error is
          // thrown.
          if (!order.isFilled()) {
            if (orderError.isError(ErrorCodes.E_IB_ORDER_REJECTED)) {
              order.setRejected(true);
              order.setRejectReason(orderError.getMessage());
              OrderDirectory.orderRejected(order.getOrderId());
              return;
            } else {
              throw new MWException(orderError);
            }
          }
        }
        // An order still mapped after the waits means no reply removed it, so
        // W_IB_ORDER_NO_RESPONSE is thrown.
        if (this.ordersById.containsKey(order.getOrderId())) {
          throw new MWException(ErrorCodes.W_IB_ORDER_NO_RESPONSE);
        }
      }
      // Reached only when no error was thrown above. After a one-second pause the order is sent
      // once more under a new id. If it is still new after that wait and the error check,
      // E_IB_ORDER_NOT_ACCEPTED is thrown.
      if (order.isNew()) {
        CommonUtils.AppLogger.warning("InteractiveBrokersService::placeOrder() "
            + "!!!!order is still new! ID: " + order.getOrderId());
        OrderDirectory.assignNewOrderId(order);
        Thread.sleep(1000);
        synchronized (order) {
          ordersById.put(order.getOrderId(), order);
          CommonUtils.AppLogger.info("InteractiveBrokersService::placeOrder() placing order again: " + order);
          socket.placeOrder(CommonUtils.toInt(order.getOrderId()), contract, ibOrder);
          order.wait(30000);
        }
        Thread.sleep(500);
        this.checkOrderError2(order.getOrderId());
        if (order.isNew()) {
          throw new MWException(ErrorCodes.E_IB_ORDER_NOT_ACCEPTED);
        }
      }
    } catch (InterruptedException e) {
      // An interrupt ends the call quietly, with the order in whatever state it had reached.
      e.printStackTrace();
    } finally {
      this.removeSync(order);
    }
    return;
  }


  //*********************************************************************************************
  @Override
  @SneakyThrows
  public void cancelOrder(MWOrder order) {
    // Needs a non-zero IB order id. Unlike placeOrder, it keys ordersById by that id's string, and
    // checkOrderError2 uses the same key, so an entry still present after the 30-second wait is
    // reported as no response.
    EClientSocket socket = ensureSocket();
    int ibOrderId = order.getIBOrderId();
    if (ibOrderId == 0) throw new MWException(ErrorCodes.E_IB_CANCEL_ORDER_INVALID_ORDER_ID);
    try {
      addSync(order);
      synchronized (order) {
        CommonUtils.AppLogger.info("InteractiveBrokersService::cancelOrder() cancelling order: " + order);
        ordersById.put(Integer.toString(order.getIBOrderId()), order);
        socket.cancelOrder(ibOrderId);
        order.wait(30000);
      }
      this.checkOrderError2(Integer.toString(order.getIBOrderId()));
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      this.removeSync(order);
    }
    return;
  }


  //*********************************************************************************************
  // Modify order request
  @Override
  @SneakyThrows
  public void modifyOrder(MWOrder order) {
    // Sends placeOrder again under the existing order id. The zero-id check comes after toIbOrder
    // has run. Only one duplicate-id retry is made, and there is no pause before the error check.
    EClientSocket socket = ensureSocket();
    Contract contract = toContract(order.getInstrument());
    Order ibOrder = toIbOrder(order);
    if (order.getIBOrderId() == 0) throw new MWException(ErrorCodes.E_IB_MODIFY_ORDER_INVALID_ORDER_ID);
    try {
      addSync(order);
      synchronized (order) {
        ordersById.put(order.getOrderId(), order);
        socket.placeOrder(CommonUtils.toInt(order.getOrderId()), contract, ibOrder);
        order.wait(30000);
      }
      if (this.hasDuplicateOrderId()) {
        CommonUtils.AppLogger.warning("!!!Duplicate order ID resubmitting...");
        OrderDirectory.assignNewOrderId(order);
        ibOrder.m_orderId = order.getIBOrderId();
        synchronized (order) {
          ordersById.put(order.getOrderId(), order);
          socket.placeOrder(CommonUtils.toInt(order.getOrderId()), contract, ibOrder);
          order.wait(30000);
        }
      }
      if (this.ibWrapper != null) {
        MWException orderError = this.ibWrapper.takeOrderError();
        // Uses the same "No such order" rule as placeOrder, but here every other error is thrown,
        // with no allowance for filled orders. A rejection first notifies OrderDirectory.
        if (orderError != null && !orderError.getMessage().endsWith("No such order")) {
          CommonUtils.AppLogger.warning("checkOrderError()  code: " + orderError.getCode()
              + " message: " + orderError.getMessage());
          if (orderError.isError(ErrorCodes.E_IB_ORDER_REJECTED)) {
            OrderDirectory.orderRejected(order.getOrderId());
          }
          throw new MWException(orderError);
        }
        if (this.ordersById.containsKey(order.getOrderId()))
          throw new MWException(ErrorCodes.W_IB_ORDER_NO_RESPONSE);
      }
      // A second error check with the same id; it finds something only if an error arrived after
      // the check above.
      this.checkOrderError2(order.getOrderId());
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      this.removeSync(order);
    }
  }


  //*********************************************************************************************
  @Override
  @SneakyThrows
  public void loadOrders() {
    // Rebuilds the open-order list. This service's orders are cleared from OrderDirectory, the
    // listener's pendingOrders list is replaced, and reqAllOpenOrders is sent while holding
    // openOrdersSync, waiting up to 30 seconds.
    EClientSocket socket = this.ensureSocket();
    try {
      OrderDirectory.clearOrders(this);
      this.ibWrapper.pendingOrders = new ArrayList();
      addSync(this.ibWrapper.openOrdersSync);
      synchronized (this.ibWrapper.openOrdersSync) {
        socket.reqAllOpenOrders();
        this.ibWrapper.openOrdersSync.wait(30000L);
      }
      try {
        // "-10000000" is only the key looked up in ordersById. A pending error is thrown when the
        // client id is 0 and ignored for any other client id.
        this.checkOrderError2("-10000000");
      } catch (MWException e) {

        if (this.getInfo().getClientId() != 0) {
          return;
        }
        throw e;
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
      return;
    } finally {
      removeSync(this.ibWrapper.openOrdersSync);
    }
  }


  //*********************************************************************************************
  //  Private methods
  //*********************************************************************************************
  private boolean openConnection() throws MWException {
    // Back-off after a failure at time t: a call at t + 5000 returns false without trying, while a
    // call after t + 9999 clears the mark and connects.
    if (lastConnectFailure > 0) {
      if (System.currentTimeMillis() - lastConnectFailure > 9999L) {
        lastConnectFailure = 0;
      } else {
        return false;
      }
    }
    if (this.socket != null) {
      // Any previous socket is disconnected and replaced. A new listener is created and the quote
      // consumers are started before connecting.
      this.socket.eDisconnect();
    }
    this.socket = null;
    this.ibWrapper = new TwsListener(this);
    TwsQuoteConsumer.startConsumers2(this);
    EClientSocket socket = new EClientSocket(this.ibWrapper);
    CommonUtils.AppLogger.info("InteractiveBrokersService::_connect()"
        + this.getInfo().getServer() + ":" + this.getInfo().getPort()
        + " client: " + this.getInfo().getClientId());
    // The field is set before eConnect and cleared again on either failure path.
    this.socket = socket;
    socket.eConnect(getInfo().getServer(), getInfo().getPort(), this.getInfo().getClientId());
    try {
      // A connect error is only seen if the listener records it within this 500 ms pause.
      Thread.sleep(500);
    } catch (Exception e) {
      e.printStackTrace();
    }
    MWException error = ibWrapper.takeGeneralError();
    // An error is thrown after disconnecting, and a silent failure returns false. Both set
    // lastConnectFailure and start the back-off.
    if (error != null) {
      this.lastConnectFailure = System.currentTimeMillis();
      socket.eDisconnect();
      this.socket = null;
      throw error;
    } else {
      if (!socket.isConnected()) {
        this.lastConnectFailure = System.currentTimeMillis();
        this.socket = null;
        return false;
      }
    }
    // Once connected, the session is primed with reqAutoOpenOrders(true), managed accounts,
    // requestFA 1, 2 and 3 and a time request, and then the consumers are started.
    socket.reqAutoOpenOrders(true);
    socket.reqManagedAccts();
    socket.requestFA(1);
    socket.requestFA(2);
    socket.requestFA(3);
    socket.reqCurrentTime();
    super.startConsumers();
    return true;
  }


  /**
   * Synchronized on the service, so concurrent callers cannot open two connections at once. It
   * returns the live socket or reconnects, and throws E_IB_CONNECT_FAILED when openConnection
   * returns false, including during the 10-second back-off. Errors thrown by openConnection pass
   * through unchanged.
   */
  @SneakyThrows
  final synchronized EClientSocket ensureSocket() {
    if (this.isConnected()) return socket;
    boolean connected = this.openConnection();
    if (connected) return this.socket;
    else
      throw new MWException(ErrorCodes.E_IB_CONNECT_FAILED);
  }


  /**
   * Takes any pending order error, consuming it. A rejection is first reported to OrderDirectory
   * under the given id, and every error is rethrown wrapped, with no "No such order" exception.
   * With no error, an id still in ordersById throws W_IB_ORDER_NO_RESPONSE. Without a listener
   * nothing is checked.
   */
  private void checkOrderError2(String orderId) throws MWException {
    if (this.ibWrapper == null) return;
    MWException orderError = this.ibWrapper.takeOrderError();
    if (orderError != null) {
      CommonUtils.AppLogger.warning("checkOrderError()  code: " + orderError.getCode() + " message: "
          + orderError.getMessage());
      if (orderError.isError(ErrorCodes.E_IB_ORDER_REJECTED))
        OrderDirectory.orderRejected(orderId);
      throw new MWException(orderError);
    }
    if (this.ordersById.containsKey(orderId)) throw new MWException(ErrorCodes.W_IB_ORDER_NO_RESPONSE);
  }


  /**
   * Post-increments under requestIdLock, so each caller gets a distinct id even across threads.
   */
  private int takeRequestId() {
    synchronized (requestIdLock) {
      return nextRequestId++;
    }
  }


  /**
   * Only peeks first, so an error with another code stays queued for the order methods' error
   * checks. Code 103 alone is consumed and reported as a duplicate.
   */
  private boolean hasDuplicateOrderId() {
    if (this.ibWrapper == null) return false;
    MWException duplicateError = this.ibWrapper.peekOrderError();
    if (duplicateError == null) return false;
    if (duplicateError.getCode() == 103) {
      this.ibWrapper.takeOrderError();
      return true;
    }
    return false;
  }


  /**
   * Builds the API contract from this service's symbol, exchange and primary exchange for the
   * instrument. Options are identified only by local symbol, OPT, exchange and currency. Every
   * other type is described field by field below.
   */
  private Contract toContract(MWInstrument instrument) {
    Contract contract;
    Enums.ServiceType sourceType = getType();
    String symbol = instrument.getSymbol(sourceType);
    String exchange = instrument.getExchangeSymbol(sourceType);
    String primaryExchange = instrument.getPrimaryExchangeSymbol(sourceType);
    contract = new Contract();

    if (instrument.getInstrumentType() == Enums.InstrumentType.OPTION) {

      contract.m_localSymbol = symbol;
      contract.m_secType = "OPT";
      if (!CommonUtils.isBlank(exchange)) {
        contract.m_exchange = exchange;
      }
      if (instrument.getCurrency(sourceType) != null) {
        contract.m_currency = instrument.getCurrency(sourceType).getSymbol();
      }
      return contract;
    }
    contract.m_symbol = instrument.getUnderlying(sourceType);
    // Futures never get m_expiry here, even when they have an expiry date.
    if (!instrument.isFuture() && instrument.getExpiryDate() != null) {
      contract.m_expiry = CommonUtils.formatDate(instrument.getExpiryDate(), "yyyyMMdd");
    }
    contract.m_secType = toIbSecType(instrument.getType());
    // A blank exchange falls back to the primary exchange.
    if (CommonUtils.isBlank(exchange)) {
      exchange = primaryExchange;
    }
    if (!CommonUtils.isBlank(exchange)) {
      contract.m_exchange = exchange;
    }
    String pEx = primaryExchange;
    // m_primaryExch is set only when routing is SMART (matched by sameValue) and a different,
    // non-blank primary exchange exists.
    if (CommonUtils.sameValue(exchange, "SMART") && !CommonUtils.equal(pEx, exchange)) {
      if (!CommonUtils.isBlank(pEx)) {
        contract.m_primaryExch = pEx;
      }
    }
    // Cash symbols with a dot after the first character take their currency from the text after
    // that dot: "EUR.USD" gives "USD" through currencyFromSymbol. If that comes back blank, the
    // instrument's currency is used.
    if (instrument.isCash() && symbol.indexOf('.') > 0) {
      String curr = symbol.substring(symbol.indexOf('.') + 1);
      curr = CommonUtils.currencyFromSymbol(curr);
      if (CommonUtils.isBlank(curr) && instrument.getCurrency(sourceType) != null) {
        curr = instrument.getCurrency(sourceType).getSymbol();
      }
      contract.m_currency = curr;
    } else {
      if (instrument.getCurrency(sourceType) != null) contract.m_currency = instrument.getCurrency(sourceType).getSymbol();
    }
    // A local symbol is added only when the service symbol differs from the underlying set as
    // m_symbol.
    if (!CommonUtils.isBlank(symbol) && !symbol.equals(contract.m_symbol)) {
      contract.m_localSymbol = symbol;
    }
    if (instrument.getStrikePrice() != null) {
      contract.m_strike = instrument.getStrikePrice().doubleValue();
    }
    // Any option type other than CALL is sent as "P".
    if (instrument.getOptionType() != null) {
      if (instrument.getOptionType() == Enums.OptionType.CALL) {
        contract.m_right = "C";

      } else {
        contract.m_right = "P";
      }
    }
    return contract;
  }


  //*********************************************************************************************
  //  Converters
  public static Enums.OrderStatus parseOrderStatus(String status) {
    // Matches status text case-sensitively, and status must not be null. Unknown text is logged
    // and mapped to SUBMITTED.
    if (status.equals("Submitted"))
      return Enums.OrderStatus.SUBMITTED;
    else if (status.equals("Inactive"))
      return Enums.OrderStatus.INACTIVE;
    else if (status.equals("Cancelled"))
      return Enums.OrderStatus.CANCELED;
    else if (status.equals("Filled"))
      return Enums.OrderStatus.FILLED;
    else if (status.equals("PreSubmitted"))
      return Enums.OrderStatus.PRE_SUBMITTED;
    else if (status.equals("PendingCancel"))
      return Enums.OrderStatus.PENDING_CANCEL;
    else if (status.equals("PendingSubmit"))
      return Enums.OrderStatus.PENDING_SUBMIT;
    else {
      CommonUtils.AppLogger.warning("!!!!!!Unknown order status: " + status);
      return Enums.OrderStatus.SUBMITTED;
    }
  }


  //*********************************************************************************************
  public static Enums.InstrumentType parseInstrumentType(String type) {
    // Inverse of toIbSecType for the same nine codes, matched case-sensitively. Unknown codes are
    // logged and give null, and null input throws.
    if (type.equals("STK"))
      return Enums.InstrumentType.STOCK;
    else if (type.equals("FUT"))
      return Enums.InstrumentType.FUTURE;
    else if (type.equals("OPT"))
      return Enums.InstrumentType.OPTION;
    else if (type.equals("IND"))
      return Enums.InstrumentType.INDEX;
    else if (type.equals("FOP"))
      return Enums.InstrumentType.FUTURE_OPTION;
    else if (type.equals("CASH"))
      return Enums.InstrumentType.CASH;
    else if (type.equals("CFD"))
      return Enums.InstrumentType.CFD;
    else if (type.equals("WAR"))
      return Enums.InstrumentType.WARRANT;
    else if (type.equals("CMDTY"))
      return Enums.InstrumentType.COMMODITY;
    else {
      CommonUtils.AppLogger.warning("!!!!! Unknown Instrument Type: " + type);
      return null;
    }
  }


  //*********************************************************************************************
  private static String toIbSecType(Enums.InstrumentType type) {
    // Null maps to null without a warning. Any type outside the nine listed is logged and also
    // gives null, which leaves m_secType null on the contract.
    if (type == null) return null;
    if (type == Enums.InstrumentType.STOCK) return "STK";
    else if (type == Enums.InstrumentType.FUTURE) return "FUT";
    else if (type == Enums.InstrumentType.OPTION) return "OPT";
    else if (type == Enums.InstrumentType.INDEX) return "IND";
    else if (type == Enums.InstrumentType.FUTURE_OPTION) return "FOP";
    else if (type == Enums.InstrumentType.CASH) return "CASH";
    else if (type == Enums.InstrumentType.CFD) return "CFD";
    else if (type == Enums.InstrumentType.WARRANT) return "WAR";
    else if (type == Enums.InstrumentType.COMMODITY) return "CMDTY";
    else {
      CommonUtils.AppLogger.warning("!!!!! Unknown Instrument Type: " + type);
      return null;
    }
  }


  //*********************************************************************************************
  public static Enums.OrderType parseOrderType(String type) {
    // Both "STP LMT" and "STPLMT" give STPLMT, while toIbOrder always sends the form without a
    // space. Unknown codes return null without logging.
    if (type.equals("MKT"))  // Market
      return Enums.OrderType.MKT;
    else if (type.equals("MTL"))
      return Enums.OrderType.MTL;
    else if (type.equals("MKTCLS"))
      return Enums.OrderType.MKTCLS;
    else if (type.equals("LMT"))  // Limit
      return Enums.OrderType.LMT;
    else if (type.equals("LMTCLS"))
      return Enums.OrderType.LMTCLS;
    else if (type.equals("PEGMKT"))
      return Enums.OrderType.PEGMKT;
    else if (type.equals("SCALE"))
      return Enums.OrderType.SCALE;
    else if (type.equals("STP"))  // Stop
      return Enums.OrderType.STP;
    else if (type.equals("STP LMT")) // Stop Limit
      return Enums.OrderType.STPLMT;
    else if (type.equals("STPLMT")) // Stop Limit
      return Enums.OrderType.STPLMT;
    else if (type.equals("TRAIL"))
      return Enums.OrderType.TRAIL;
    else if (type.equals("TRAILLMT"))
      return Enums.OrderType.TRAILLMT;
    else if (type.equals("TRAILLIT"))
      return Enums.OrderType.TRAILLIT;
    else if (type.equals("TRAILMIT"))
      return Enums.OrderType.TRAILMIT;
    else if (type.equals("BASKET"))
      return Enums.OrderType.BASKET;
    else if (type.equals("COND"))
      return Enums.OrderType.COND;
    else if (type.equals("CONDORDER"))
      return Enums.OrderType.CONDORDER;
    else if (type.equals("REL"))
      return Enums.OrderType.REL;
    else if (type.equals("VWAP")) // Vwap
      return Enums.OrderType.VWAP;
    else if (type.equals("MIT"))
      return Enums.OrderType.MIT;
    else if (type.equals("LIT"))
      return Enums.OrderType.LIT;
    else if (type.equals("MOC"))
      return Enums.OrderType.MOC;
    else if (type.equals("LOC"))
      return Enums.OrderType.LOC;
    return null;
  }


  //*********************************************************************************************
  public static Enums.TIF parseTif(String tif) {
    // Recognises six codes, matched exactly; anything else gives null.
    if (tif.equals("DAY"))
      return Enums.TIF.DAY;
    if (tif.equals("GTC"))
      return Enums.TIF.GTC;
    if (tif.equals("GTD"))
      return Enums.TIF.GTD;
    if (tif.equals("OPG"))
      return Enums.TIF.OPG;
    if (tif.equals("DTC"))
      return Enums.TIF.DTC;
    if (tif.equals("IOC"))
      return Enums.TIF.IOC;
    return null;

  }


  //*********************************************************************************************
  @Override
  public void loadPositions() {
    // Clears the known positions, then turns the default subscription ("" account) and each
    // ACCOUNT-type subscription off and on again. The call only sends these requests and does not
    // wait for replies.
    this.clearPositions();
    EClientSocket socket = this.ensureSocket();
    socket.reqAccountUpdates(false, "");
    socket.reqAccountUpdates(true, "");
    List accounts = this.getAccounts();
    for (Iterator it = accounts.iterator(); it.hasNext(); ) {
      Object obj = it.next();
      if (obj instanceof IBAccount) {
        IBAccount ibAccount = (IBAccount) obj;
        if (ibAccount.getIBAccountType() != Enums.IBAccountType.ACCOUNT) continue;
        CommonUtils.AppLogger.info("InteractiveBrokersService::loadPositions() requesting account updates: "
            + ((Account) obj).getAccountID());
        socket.reqAccountUpdates(false, ((Account) obj).getAccountID());
        socket.reqAccountUpdates(true, ((Account) obj).getAccountID());
      }
    }
    return;
  }


  //*********************************************************************************************
  @Override
  public void loadTradeHistory() {
    // Resumes from the newest stored execution time. With no stored history it passes 0, and then
    // no time filter is sent.
    TradeHistory latest = TradeHistoryDirectory.getLatest();
    if (latest != null) {
      long time = latest.getExecTime();
      this.loadExecutions(time);
      return;
    }
    this.loadExecutions(0);
  }


  //*********************************************************************************************
  private void loadExecutions(long fromTime) {
    // One holder serves every request here: each request gets its own id registered to that
    // holder, and the thread waits up to 30 seconds per request. Every account that is not an
    // ACCOUNT-type IBAccount is dropped first.
    EClientSocket socket = this.ensureSocket();
    IBContract request = new IBContract();
    try {
      this.addSync(request);
      List accounts = new ArrayList(this.getAccounts());
      // Iterates over a second copy, so removing from accounts does not disturb the iterator.
      for (Iterator it = new ArrayList(accounts).iterator(); it.hasNext(); ) {
        Object obj = it.next();
        if (!(obj instanceof IBAccount)) {
          accounts.remove(obj);
          continue;
        }
        IBAccount ibAccount = (IBAccount) obj;
        if (ibAccount.getIBAccountType() != Enums.IBAccountType.ACCOUNT)
          accounts.remove(obj);
      }
      // With more than one account, one request per account is sent, filtered by account code.
      // With one account or none, a single request goes out without an account filter. Every
      // filter is limited to this service's client id.
      if (accounts.size() > 1) {
        for (Iterator it = accounts.iterator(); it.hasNext(); ) {
          Account account = (Account) it.next();
          ExecutionFilter filter = new ExecutionFilter();
          if (fromTime > 0) filter.m_time = this.formatExecTime(fromTime);
          int requestId = this.takeRequestId();
          IBContract.register(requestId, request);
          filter.m_clientId = this.getInfo().getClientId();
          CommonUtils.AppLogger.info("InteractiveBrokersService::loadTradeHistory() requesting executions: "
              + account.getAccountID());
          filter.m_acctCode = account.getAccountID();
          synchronized (request) {
            request.subscribed = true;
            socket.reqExecutions(requestId, filter);
            request.wait(30000L);
          }
        }
      } else {
        ExecutionFilter filter = new ExecutionFilter();
        if (fromTime > 0) filter.m_time = this.formatExecTime(fromTime);
        int requestId = this.takeRequestId();
        IBContract.register(requestId, request);
        filter.m_clientId = this.getInfo().getClientId();
        synchronized (request) {
          request.subscribed = true;
          socket.reqExecutions(requestId, filter);
          request.wait(30000L);
        }
      }
    } catch (
        InterruptedException e) {
      e.printStackTrace();
      return;
    } finally

    {
      this.removeSync(request);
    }
  }


  //*********************************************************************************************
  private String formatEndDate(long endTime) {
    // Formats endTime in the exchange time zone. The calendar is installed and used under the
    // format's lock, so concurrent callers cannot swap zones mid-format. Seconds always print as
    // 00.
    String date = null;
    Calendar cal = CommonUtils.newCalendar(CommonUtils.exchangeTimeZone);
    synchronized (endDateFormat) {
      cal.setTimeInMillis(endTime);
      endDateFormat.setCalendar(cal);
      date = endDateFormat.format(new Date(endTime));
    }
    return date;
  }


  //*********************************************************************************************
  private String formatExecTime(long startTime) {
    // Works like formatEndDate but keeps seconds, for execution-filter times.
    String date = null;
    Calendar cal = CommonUtils.newCalendar(CommonUtils.exchangeTimeZone);
    synchronized (execTimeFormat) {
      cal.setTimeInMillis(startTime);
      execTimeFormat.setCalendar(cal);
      date = execTimeFormat.format(new Date(startTime));
    }
    return date;
  }


  //*********************************************************************************************
  private Order toIbOrder(MWOrder order) {
    // Converts an order to the API form, and order.getAccount() must be an IBAccount. GROUP
    // accounts route by group with the account's allocation method, ALLOCATION accounts by
    // profile, and any other type by plain account id.
    Order ibOrder = new Order();
    String accountID = order.getAccountID();
    IBAccount ibAccount = (IBAccount) order.getAccount();
    switch ((ibAccount.getIBAccountType())) {
      case GROUP:
        ibOrder.m_faGroup = accountID;
        ibOrder.m_faMethod = ibAccount.getAllocationMethod();
        break;
      case ALLOCATION:
        ibOrder.m_faProfile = accountID;
        break;
      default:
        ibOrder.m_account = accountID;
    }
    ibOrder.m_orderId = order.getIBOrderId();
    ibOrder.m_clientId = CommonUtils.toInt(order.getClientId());
    ibOrder.m_permId = CommonUtils.toInt(order.getPermanentId());
    ibOrder.m_parentId = CommonUtils.toInt(order.getParentId());
    if (!CommonUtils.isBlank(order.getOCAId())) {
      ibOrder.m_ocaGroup = order.getOCAId();
      // A non-blank OCA id is sent as the OCA group with type 3.
      ibOrder.m_ocaType = 3;
    }
    switch ((order.getAction())) {
      case BUY:
        ibOrder.m_action = "BUY";
        break;
      case SELL:
        ibOrder.m_action = "SELL";
        break;
      case SHORT:
        ibOrder.m_action = "SHORT";
        break;
    }
    // The quantity is sent unsigned, so -100 becomes 100; direction comes from the action alone.
    ibOrder.m_totalQuantity = Math.abs(order.getAdjustedQuantity());
    switch (order.getType()) {
      case MKT:
        ibOrder.m_orderType = "MKT";
        break;
      case MTL:
        ibOrder.m_orderType = "MTL";
        break;
      case MIT:
        ibOrder.m_orderType = "MIT";
        break;
      case LIT:
        ibOrder.m_orderType = "LIT";
        break;
      case MOC:
        ibOrder.m_orderType = "MOC";
        break;
      case LOC:
        ibOrder.m_orderType = "LOC";
        break;
      case MKTCLS:
        ibOrder.m_orderType = "MKTCLS";
        break;
      case LMT:
        ibOrder.m_orderType = "LMT";
        break;
      case LMTCLS:
        ibOrder.m_orderType = "LMTCLS";
        break;
      case PEGMKT:
        ibOrder.m_orderType = "PEGMKT";
        break;
      case SCALE:
        ibOrder.m_orderType = "SCALE";
        break;
      case STP:
        ibOrder.m_orderType = "STP";
        break;
      case STPLMT:
        ibOrder.m_orderType = "STPLMT";
        break;
      case TRAIL:
        ibOrder.m_orderType = "TRAIL";
        break;
      case TRAILLMT:
        ibOrder.m_orderType = "TRAILLMT";
        break;
      case TRAILLIT:
        ibOrder.m_orderType = "TRAILLIT";
        break;
      case TRAILMIT:
        ibOrder.m_orderType = "TRAILMIT";
        break;
      case BASKET:
        ibOrder.m_orderType = "BASKET";
        break;
      case COND:
        ibOrder.m_orderType = "COND";
        break;
      case CONDORDER:
        ibOrder.m_orderType = "CONDORDER";
        break;
      case REL:
        ibOrder.m_orderType = "REL";
        break;
      case VWAP:
        ibOrder.m_orderType = "VWAP";
        break;
    }
    MWInstrument inst = order.getInstrument();
    boolean redoRounding = false;
    Enums.ServiceType sourceType = inst.getSourceType();
    // When the order's instrument comes from another source, a same-type instrument found under
    // this service's symbol and exchange is used for tick rounding. The order's own adjusted
    // prices are then rounded to that instrument as well.
    if (sourceType != null && sourceType.isIB() == false) {
      MWInstrument ibInst = MWInstrument.get(inst.getSymbol(this.getType()), inst.getExchangeSymbol(this.getType()));
      if (ibInst != null && ibInst.getInstrumentType() == inst.getInstrumentType()) {
        inst = ibInst;
        redoRounding = true;
      }
    }
    ibOrder.m_lmtPrice = inst.round((double) order.getAdjustedLimitPrice());
    ibOrder.m_auxPrice = inst.round((double) order.getAdjustedAuxPrice());
    if (redoRounding) {
      order.setAdjustedLimitPrice(inst.round(order.getAdjustedLimitPrice()));
      order.setAdjustedAuxPrice(inst.round(order.getAdjustedAuxPrice()));
    }
    // A missing time in force is sent as GTC.
    if (order.getAdjustedTif() == null) ibOrder.m_tif = "GTC";
    else {
      switch (order.getAdjustedTif()) {
        case DAY:
          ibOrder.m_tif = "DAY";
          break;
        case GTC:
          ibOrder.m_tif = "GTC";
          break;
        case GTD:
          ibOrder.m_tif = "GTD";
          break;
        case OPG:
          ibOrder.m_tif = "OPG";
          break;
        // OPG, DTC and IOC are each sent under their own code.
        case DTC:
          ibOrder.m_tif = "DTC";
          break;
        case IOC:
          ibOrder.m_tif = "IOC";
          break;
      }
    }
    // outsideRth is set only when the descriptor supports this order type for the instrument type;
    // otherwise the Order default stays.
    if (this.getDescriptor().supportsOrderTypeFor(inst.getInstrumentType(), order.getType())) {
      ibOrder.m_outsideRth = order.isAdjustedOutsideRTH();
    }
    // A GTD date goes through formatEndDate, so it is sent in the exchange time zone with seconds
    // zeroed.
    if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null) {
      ibOrder.m_goodTillDate = this.formatEndDate(order.getAdjustedGTD().getTime());
    }
    return ibOrder;
  }

}
