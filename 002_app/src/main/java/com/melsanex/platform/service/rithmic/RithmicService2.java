/*
 * Connects the platform's AbstractService to a native trading engine (REngine) and serves
 * instrument lookup, option chains, market data subscriptions, historical bar replay, order entry
 * and the engine's callbacks. Synchronous requests share one pattern: a monitor object is stored
 * in a map under a request key, the engine call is made while holding that monitor, and the caller
 * waits with a timeout until the matching callback stores its result and calls notifyAll. Market
 * data callbacks become RQuote objects in a bounded queue; consumeQuotes takes them and applyQuote
 * updates tickers and depth books under each ticker's lock. Order, fill, position and account
 * callbacks update the order, position and account directories, often through tasks submitted to
 * the context task queue. connect must run first, since it creates the engine and clears the
 * static request maps.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TradeRoute;
import task.AbstractTask;
import com.melsanex.platform.service.rithmic.RQuote.Type;
import com.melsanex.platform.service.rithmic.api.AdmCallbacks;
import com.melsanex.platform.service.rithmic.api.RAccount;
import com.melsanex.platform.service.rithmic.api.RAlertInfo;
import com.melsanex.platform.service.rithmic.api.RCallbacks;
import com.melsanex.platform.service.rithmic.api.REngine;
import com.melsanex.platform.service.rithmic.api.RLimitOrderBook;
import com.melsanex.platform.service.rithmic.api.RLineInfo;
import com.melsanex.platform.service.rithmic.api.ROrderBustReport;
import com.melsanex.platform.service.rithmic.api.ROrderCancelReport;
import com.melsanex.platform.service.rithmic.api.ROrderFailureReport;
import com.melsanex.platform.service.rithmic.api.ROrderFillReport;
import com.melsanex.platform.service.rithmic.api.ROrderModifyReport;
import com.melsanex.platform.service.rithmic.api.ROrderNotCancelledReport;
import com.melsanex.platform.service.rithmic.api.ROrderNotModifiedReport;
import com.melsanex.platform.service.rithmic.api.ROrderRejectReport;
import com.melsanex.platform.service.rithmic.api.ROrderReport;
import com.melsanex.platform.service.rithmic.api.ROrderStatusReport;
import com.melsanex.platform.service.rithmic.api.ROrderTradeCorrectReport;
import com.melsanex.platform.service.rithmic.api.ROrderTriggerReport;
import com.melsanex.platform.service.rithmic.api.RPnlInfo;
import com.melsanex.platform.service.rithmic.api.RPriceIncr;
import com.melsanex.platform.service.rithmic.api.RProductRmsInfo;
import com.melsanex.platform.service.rithmic.api.RRefData;
import com.melsanex.platform.service.rithmic.api.RSettlementPrice;
import com.melsanex.platform.service.rithmic.api.RSodReport;
import com.melsanex.platform.service.rithmic.api.RStrategyLeg;
import com.melsanex.platform.service.rithmic.api.RTradeRoute;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.Tick;

/**
 * Implements both callback interfaces, so connect passes this instance twice to createInstance and
 * every engine callback lands in the methods below.
 */
public class RithmicService2 extends AbstractService implements AdmCallbacks, RCallbacks {
  private REngine engine;

  /**
   * Keys are "tickerSymbol:quoteType" and "tickerSymbol:quoteSymbol"; each value is the last
   * millisecond time at which a quote of that key was allowed through the 300 ms throttle in
   * applyQuote.
   */
  private Map recentQuoteTimes = Collections.synchronizedMap(new HashMap());
  /**
   * Keyed like the second throttle key in applyQuote; each value is the last time rebuildBook was
   * requested for that key, which limits rebuilds to one every 10 seconds.
   */
  private Map recentBookTimes = Collections.synchronizedMap(new HashMap());
  /**
   * Time of the last queue overflow that cleared the queue; postQuote5 allows one clear and one
   * warning per two minutes.
   */
  private long lastQueueDropTime = 0;
  /**
   * Bounded to 5000 quotes; postQuote5 drops quotes rather than block when it is full.
   */
  private BlockingQueue quoteQueue = new LinkedBlockingQueue(5000);
  /**
   * Read only through the synchronized nextRequestId, so every request key built from it is
   * distinct even for the same symbol.
   */
  private long requestCounter = 0;

  /**
   * Monitor that connect waits on and onAlert notifies. Being a string literal it is interned, so
   * every instance of this class shares the same monitor.
   */
  private String connectionSyncKey = "RITHMIC_CONN_SYNC";
  /**
   * Three-state login result: null while no login alert has arrived, true or false once onAlert
   * records success or failure.
   */
  private Boolean loggedIn = null;
  /**
   * Failure text from onAlert in the form "message: codeStr", passed on in the connection-failed
   * exception.
   */
  private String connectionError = "";

  /**
   * Appended to each tag by genOrderTag; it only grows for the life of the instance.
   */
  private int orderCounter = 0;
  /**
   * Null until onExchangeList runs; getExchanges then falls back to every known exchange and
   * getInstrument to a fixed list.
   */
  private String[] exchangeNames = null;

  /**
   * Replaced as a whole by onTradeRouteList; loops over it lock on the list itself because the
   * synchronized wrapper does not lock iteration.
   */
  private List tradeRoutes = Collections.synchronizedList(new ArrayList());

  /**
   * Maps the first params entry of an option-list response to the names that came back as
   * strikePriceCodes; getUnderlyingSymbols reads it by exchange symbol.
   */
  private Map underlyingSymbols = Collections.synchronizedMap(new HashMap());
  /**
   * Request key to monitor for bar replays; onTimeBarReplay looks up the monitor here to wake the
   * waiting caller.
   */
  private static Map dataSyncs = Collections.synchronizedMap(new HashMap());
  /**
   * Request key to the sorted set that onTimeBar adds bars into while a replay is in flight.
   */
  private static Map replayBarSets = Collections.synchronizedMap(new HashMap());
  /**
   * Request key to the instrument whose price magnifier and rounding onTimeBar applies to replayed
   * bars.
   */
  private static Map replayInstruments = Collections.synchronizedMap(new HashMap());
  /**
   * Set to true by onTimeBarReplay when it reports type 7; getHistoricalData removes and reads it
   * after each wait.
   */
  private static Map replayComplete = Collections.synchronizedMap(new HashMap());

  /**
   * Instrument id to real-time symbol; onQuote uses it to turn the engine's numeric symbol id back
   * into a symbol, matching the mapSymbol call in subscribeInstrument.
   */
  private static Map realTimeSymbols = Collections.synchronizedMap(new HashMap());
  /**
   * Exchange id to exchange symbol, filled beside mapExchange so onQuote can translate numeric
   * exchange ids.
   */
  private static Map exchangeSymbols = Collections.synchronizedMap(new HashMap());

  /**
   * Request key to monitor. Reference-data lookups use the bare symbol as key, so a second lookup
   * of the same symbol waits on the first one's monitor; option requests use a unique generated
   * key.
   */
  private static Map pendingRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Results of option requests stored by handleOptionResponse; each requester removes its own
   * entry after waking.
   */
  private static Map requestResults = Collections.synchronizedMap(new HashMap());

  /**
   * Negative cache: symbols that an exchange-qualified lookup could not resolve are answered with
   * null at once until the next connect clears the set.
   */
  private static Set unknownSymbols = Collections.synchronizedSet(new HashSet());

  /**
   * SimpleDateFormat is not thread-safe, so every use of these two shared formatters locks on the
   * formatter.
   */
  private static SimpleDateFormat monthFormat;
  private static SimpleDateFormat dateFormat;

  static {
    // Both formatters work in UTC, so "yyyyMM" and "yyyyMMdd" strings map to midnight UTC of the
    // first day or of that day.
    monthFormat = new SimpleDateFormat("yyyyMM");
    monthFormat.setTimeZone(CommonUtils.utc);
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(CommonUtils.utc);
  }

  /**
   * Uses a new RithmicService as the broker profile.
   */
  public RithmicService2() {
    this(new RithmicService());
  }

  protected RithmicService2(BrokerServiceProfile profile) {
    super(profile);
    // Starts six threads named "Quote consumer: 1" to "Quote consumer: 6", each running a
    // ServiceStartTask for this service.
    for (int i = 1; i <= 6; i++) {
      Thread t = new Thread(new ServiceStartTask(this));
      t.setName("Quote consumer: " + i);
      t.start();
    }
    // Registers the login monitor through addSync before any connect can wait on it.
    addSync(connectionSyncKey);
  }

  @Override
  public List getTradeRoutes(Exchange exchange) {
    // Always returns a new list, so callers never hold the shared route list; a null exchange
    // returns every route.
    List res = new ArrayList();
    if (tradeRoutes == null) {
      return res;
    }
    if (exchange == null) {
      res.addAll(tradeRoutes);
    } else {
      synchronized (tradeRoutes) {
        for (TradeRoute tr : (List<TradeRoute>) tradeRoutes) {
          // Routes are matched to the exchange by symbol, ignoring case.
          if (CommonUtils.equalsIgnoreCase(exchange.getSymbol(), tr.getExchange())) {
            res.add(tr);
          }
        }
      }
    }
    return res;
  }

  @Override
  public List getUnderlyingSymbols(Exchange exchange) {
    // Returns a copy so callers can iterate without holding the synchronized list; an unknown or
    // null exchange gives an empty list.
    if (exchange == null) return new ArrayList();
    List l = (List) underlyingSymbols.get(exchange.getSymbol());
    if (l == null) return new ArrayList();
    return new ArrayList(l);
  }

  @Override
  public List getExchanges() {
    List res = new ArrayList();
    // Before onExchangeList has run, every exchange the platform knows is offered.
    if (exchangeNames == null) {
      return Exchange.getAll();
    }
    for (String name : exchangeNames) {
      res.add(Exchange.get(name));
    }
    return res;
  }

  @Override
  protected List doFindInstruments(String symbol, String title, Enums.InstrumentType type, Currency currency, Exchange exchange, boolean includeDisabled) {
    // A null symbol becomes empty, which matches every instrument of this service; matching is a
    // prefix test on the upper-cased symbol.
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();
    List res = new ArrayList();
    for (MWInstrument ins : MWInstrument.getAll()) {
      if (ins.getSourceType() != getType()) continue;
      try {
        // An instrument is skipped if any given filter fails: symbol prefix, equal exchange, same
        // type, or title found in neither title nor description (both case-insensitive). Currency
        // is not a filter here.
        if ((!CommonUtils.isEmpty(symbol) && !ins.getSymbol(getType()).startsWith(symbol)) || (exchange != null && !CommonUtils.equal(exchange, ins.getExchange())) || (type != null && type != ins.getType()) || (!CommonUtils.isEmpty(title) && !CommonUtils.containsIgnoreCase(ins.getTitle(), title) && !CommonUtils.containsIgnoreCase(ins.getDescription(), title))) continue;
        res.add(ins);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // The exact symbol is also resolved through getInstrument, which may send a reference-data
    // request and wait, and it is appended only if the filters did not already include it.
    MWInstrument ins = getInstrument(symbol, type, currency, exchange);
    if (ins != null && !res.contains(ins)) res.add(ins);
    return res;
  }

  @Override
  public MWInstrument getInstrument(String symbol, Enums.InstrumentType type, Currency currency, Exchange exchange) {
    // Cache hit on the symbol for this service type returns without any engine request.
    MWInstrument ins = MWInstrument.getStrict(symbol, getType());
    if (ins != null) return ins;

    // Symbols already known to be unresolvable are not requested again before the next connect.
    if (unknownSymbols.contains(symbol)) return null;

    // With no exchange given, a candidate prefix is cut from the symbol. A length of 4 or 8
    // overrides the space rule: a 4-character symbol uses its first 2 characters, an 8-character
    // one its first 4. For "XY 123" (length 6) the prefix is "XY". The prefix is then passed
    // through SymbolUtil.getContractName before Exchange.get.
    if (exchange == null) {
      String e = "";
      if (symbol.indexOf(' ') > 0) {
        e = symbol.substring(0, symbol.indexOf(' '));
      }
      if (symbol.length() == 4) {
        e = symbol.substring(0, 2);
      } else if (symbol.length() == 8) {
        e = symbol.substring(0, 4);
      }
      if (!CommonUtils.isEmpty(e)) {
        e = SymbolUtil.getContractName(e);
        if (!CommonUtils.isEmpty(e)) {
          exchange = Exchange.get(e);
        }
      }
    }

    if (exchange != null) {
      // If a lookup for this symbol is already pending, this caller waits on that same monitor for
      // up to 10 seconds instead of sending a second request.
      Object sync = pendingRequests.get(symbol);
      try {
        if (sync != null) {
          addSync(sync);
          synchronized (sync) {
            sync.wait(10000);
          }
        } else {
          // new String makes a distinct monitor object for each lookup; onRefData removes it from
          // pendingRequests by symbol and notifies it.
          sync = new String("LOOKUP_SYNC: " + symbol + ": " + System.currentTimeMillis());
          pendingRequests.put(symbol, sync);
          addSync(sync);
          // The request is sent while holding the monitor, so onRefData's synchronized notifyAll
          // cannot run until wait has released it, and the wake-up cannot be lost.
          synchronized (sync) {
            engine.getRefData(exchange.getSymbol(), symbol);
            sync.wait(10000);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      removeSync(sync);
      // The cache is read again whether the wait ended by notification, by timeout or by an
      // exception.
      ins = MWInstrument.getStrict(symbol, getType());
      if (ins != null) {
        // A resolved symbol also triggers a tick-size request, which onPriceIncrUpdate applies; an
        // unresolved one is added to the negative cache.
        engine.getPriceIncrInfo(exchange.getSymbol(), symbol);
      } else {
        unknownSymbols.add(symbol);
      }
      return ins;
    } else {
      // Without an exchange list there is nowhere to ask, so null is returned. An empty list falls
      // back to six fixed exchange names.
      if (exchangeNames == null) return null;
      String[] names = exchangeNames;
      if (names == null || names.length == 0) {
        names = new String[]{"NYMEX", "CBOT", "COMEX", "CME", "NYBOT", "EUREX"};
      }
      if (names.length > 0) {
        // Only the first exchange name is queried, with a 5-second wait, and a miss here is not
        // added to unknownSymbols.
        String e = names[0];
        Object sync = new String("LOOKUP_SYNC: " + symbol + ": " + System.currentTimeMillis());
        try {
          pendingRequests.put(symbol, sync);
          addSync(sync);
          synchronized (sync) {
            engine.getRefData(e, symbol);
            sync.wait(5000);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        removeSync(sync);
        ins = MWInstrument.getStrict(symbol, getType());
        if (ins != null) {
          engine.getPriceIncrInfo(e, symbol);
        }
        return ins;
      } else {
        unknownSymbols.add(symbol);
        return null;
      }
    }
  }

  @Override
  protected List doFindOptionExpireDates(String symbol, Enums.InstrumentType type, Exchange exchange) {
    List res = new ArrayList();
    if (CommonUtils.isEmpty(symbol)) return null;
    symbol = symbol.toUpperCase();

    // A fresh formatter per call needs no lock. It parses yyyyMM names in UTC.
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMM");
    fmt.setTimeZone(CommonUtils.utc);

    // With no exchange given, every listed exchange is asked in turn, each with its own 30-second
    // wait, so N exchanges can take up to 30·N seconds.
    List exchanges = new ArrayList();
    if (exchange == null) {
      for (String e : exchangeNames) exchanges.add(e);
    } else {
      exchanges.add(exchange.getSymbol());
    }
    for (String e : (List<String>) exchanges) {
      // The key is both the pendingRequests entry, its own monitor and the request id handed to
      // the engine; handleOptionResponse finds it by equality and notifies the same object.
      String key = symbol + "." + CommonUtils.exchangeKey(e) + ":" + nextRequestId();
      pendingRequests.put(key, key);
      try {
        addSync(key);
        synchronized (key) {
          // Future options are listed with getOptionList, every other type with
          // getInstrumentByUnderlying; the expiry filter is null so all months come back.
          if (type == Enums.InstrumentType.FUTURE_OPTION) {
            engine.getOptionList(e, symbol, null, key);
          } else {
            engine.getInstrumentByUnderlying(symbol, e, null, key);
          }
          key.wait(30000);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      removeSync(key);
      // Removing the result both reads it and frees the map entry; a timeout leaves ao null and
      // the exchange adds nothing.
      ServiceOptions ao = (ServiceOptions) requestResults.remove(key);
      if (ao != null) {
        // Each name is parsed as yyyyMM in UTC, giving the epoch milliseconds of midnight on the
        // first day of that month; names that do not parse are logged and skipped. Dates are not
        // deduplicated across exchanges.
        for (String name : ao.names) {
          try {
            res.add(Long.valueOf(fmt.parse(name).getTime()));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      }
    }
    Collections.sort(res);
    return res;
  }

  @Override
  protected List doFindOptionStrikePrices(String symbol, Enums.InstrumentType type, Exchange exchange, Long expiry) {
    List list = new ArrayList();

    symbol = symbol.toUpperCase();

    List exchanges = new ArrayList();
    if (exchange == null) {
      for (String e : exchangeNames) exchanges.add(e);
    } else {
      exchanges.add(exchange.getSymbol());
    }

    // The expiry is reduced to its yyyyMM month in UTC and sent as a filter; a null expiry sends
    // no filter.
    String expiryStr = null;
    if (expiry != null) {
      synchronized (monthFormat) {
        expiryStr = monthFormat.format(new Date(expiry));
      }
    }
    List matches = new ArrayList();
    for (String e : (List<String>) exchanges) {
      String key = symbol + "." + CommonUtils.exchangeKey(e) + ":" + nextRequestId();
      pendingRequests.put(key, key);
      try {
        addSync(key);
        synchronized (key) {
          if (type == Enums.InstrumentType.FUTURE_OPTION) {
            engine.getOptionList(e, symbol, expiryStr, key);
          } else {
            engine.getInstrumentByUnderlying(symbol, e, expiryStr, key);
          }
          key.wait(30000);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      removeSync(key);
      ServiceOptions ao = (ServiceOptions) requestResults.remove(key);
      // The first exchange that returns any instruments ends the search; later exchanges are not
      // asked.
      if (ao != null && !CommonUtils.isEmpty(ao.entries)) {
        matches.addAll(ao.entries);
        break;
      }
    }

    for (MWInstrument ins : (List<MWInstrument>) matches) {
      // Duplicates are removed by boxed equality on strike price, then the strikes are sorted
      // ascending.
      if (!list.contains(ins.getStrikePrice())) list.add(ins.getStrikePrice());
    }
    Collections.sort(list);
    return list;
  }

  @Override
  protected List doFindOptions(String symbol, Enums.InstrumentType type, Exchange exchange, Enums.OptionType optType, Long expiry, Double strike, boolean findAll) {
    // Returns null when disconnected but an empty list for an empty symbol, so callers must handle
    // both.
    if (!isConnected()) {
      return null;
    }
    List res = new ArrayList();
    if (CommonUtils.isEmpty(symbol)) return res;
    symbol = symbol.toUpperCase();
    List list = new ArrayList();
    List exchanges = new ArrayList();
    if (exchange == null) {
      // Requests follow the same key, wait and first-hit rule as doFindOptionStrikePrices.
      for (String e : exchangeNames) exchanges.add(e);
    } else {
      exchanges.add(exchange.getSymbol());
    }
    String expiryStr = null;
    if (expiry != null) {
      synchronized (monthFormat) {
        expiryStr = monthFormat.format(new Date(expiry));
      }
    }
    for (String e : (List<String>) exchanges) {
      String key = symbol + "." + CommonUtils.exchangeKey(e) + ":" + nextRequestId();
      pendingRequests.put(key, key);
      try {
        addSync(key);
        synchronized (key) {
          if (type == Enums.InstrumentType.FUTURE_OPTION) {
            engine.getOptionList(e, symbol, expiryStr, key);
          } else {
            engine.getInstrumentByUnderlying(symbol, e, expiryStr, key);
          }
          key.wait(30000);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      removeSync(key);
      ServiceOptions ao = (ServiceOptions) requestResults.remove(key);
      if (ao != null && !CommonUtils.isEmpty(ao.entries)) {
        list.addAll(ao.entries);
        break;
      }
    }
    for (MWInstrument ins : (List<MWInstrument>) list) {
      // Both strikes are rounded to the instrument's tick before comparison, so a requested
      // 101.0000001 still matches a listed 101.
      if (strike != null && ins.round(strike) != ins.round(ins.getStrikePrice())) continue;
      if (optType != null && ins.getOptionType() != optType) continue;
      res.add(ins);
    }
    return res;
  }

  @Override
  protected void subscribe(List level1, List close1, List level2, List close2, List timeAndSales, List close3) {
    // level1Ins gathers instruments from level1 and level2 to subscribe; level2Ins gathers
    // instruments from close1 and close2 to tear down. Each list is deduplicated by contains.
    List level1Ins = new ArrayList();
    List level2Ins = new ArrayList();
    for (Ticker ticker : (List<Ticker>) level1) {
      level1Ins.add(ticker.getInstrument());
    }
    for (Ticker ticker : (List<Ticker>) close1) {
      level2Ins.add(ticker.getInstrument());
    }
    for (Ticker ticker : (List<Ticker>) level2) {
      MWInstrument ins = ticker.getInstrument();
      if (!level1Ins.contains(ins)) level1Ins.add(ins);
    }
    for (Ticker ticker : (List<Ticker>) close2) {
      MWInstrument ins = ticker.getInstrument();
      if (!level2Ins.contains(ins)) level2Ins.add(ins);
    }
    // Subscriptions run before teardowns.
    for (MWInstrument ins : (List<MWInstrument>) level1Ins) {
      subscribeInstrument(ins);
    }
    for (MWInstrument ins : (List<MWInstrument>) level2Ins) {
      if (engine == null || ins == null) continue;
      if (!isInstrumentValid2(ins)) continue;
      String realTimeSymbol = ins.getRealTimeSymbol();
      String exchangeSymbol = ins.getExchangeSymbol(getType());
      try {
        // The depth book is removed and the symbol unsubscribed; if the ticker still counts as
        // level 1 it is subscribed again without depth.
        removeDepthBook(ins);
        engine.unsubscribe(exchangeSymbol, realTimeSymbol);
        if (isLevel1(Ticker.getTicker(ins))) {
          engine.subscribe(exchangeSymbol, realTimeSymbol, false);
        }
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("RithmicService::removeTicker() unable to unsubscribe from symbol: " + realTimeSymbol);
      }
    }
  }

  /**
   * Skips a null engine or instrument and any instrument that isInstrumentValid2 rejects, which
   * may block for reference data.
   */
  private void subscribeInstrument(MWInstrument ins) {
    if (engine == null || ins == null) return;
    if (!isInstrumentValid2(ins)) return;
    String realTimeSymbol = ins.getRealTimeSymbol();
    String exchangeSymbol = ins.getExchangeSymbol(getType());
    boolean l2 = isLevel2(Ticker.getTicker(ins));
    // The id mappings are recorded before subscribing so that onQuote can translate the numeric
    // ids in the first quotes that arrive.
    realTimeSymbols.put(ins.getId(), realTimeSymbol);
    engine.mapSymbol(realTimeSymbol, ins.getId());
    if (ins.getExchange() != null) {
      exchangeSymbols.put(ins.getExchange().getID(), exchangeSymbol);
      engine.mapExchange(exchangeSymbol, ins.getExchange().getID());
    }
    // A depth book must exist before book data arrives, because applyQuote drops book snapshots
    // for instruments without one.
    if (l2) {
      MarketDepth2 book = getDepthBook(ins);
      if (book == null) {
        book = new MarketDepth2(ins);
        putDepthBook(ins, book);
      }
    }
    try {
      // Level-2 subscriptions also call rebuildBook right away; failures are logged and the
      // instrument stays unsubscribed.
      engine.subscribe(exchangeSymbol, realTimeSymbol, l2);
      if (l2) {
        engine.rebuildBook(exchangeSymbol, realTimeSymbol);
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("RithmicService::requestLiveData() unable to subscribe to symbol: " + realTimeSymbol);
    }
  }

  public boolean connect(String username, String password, String type, Object param, boolean authOnly) throws MWException {
    try {
      // Any earlier engine is destroyed first so only one native instance is live per service.
      if (engine != null) {
        try {
          engine.destroy();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      CommonUtils.AppLogger.info("Connecting to server: " + type + " username: " + username + " test: " + authOnly);
      try {
        engine = new REngine();
      } catch (UnsatisfiedLinkError e) {
        e.printStackTrace();
        throw new MWException(ErrorCodes.E_LOAD_LIBRARY_VS8);
      } catch (Throwable e) {
        e.printStackTrace();
      }
      // The engine's log goes to an "output" folder under the config directory, and a leftover
      // rithmic.txt.000 from an earlier run is deleted first.
      File dir = new File(ChartDefaults.getConfigDir(), "output");
      if (!dir.exists()) dir.mkdir();
      File file = new File(dir, "rithmic.txt.000");
      if (file.exists()) file.delete();

      // Unknown type strings fall back to SIMULATED, the same as "SIM".
      int sysType = REngine.SIMULATED;
      if (CommonUtils.equal(type, "SIM")) sysType = REngine.SIMULATED;
      else if (CommonUtils.equal(type, "SIM_AGG")) sysType = REngine.SIMULATED_AGG;
      else if (CommonUtils.equal(type, "PAPER_TRADING")) sysType = REngine.PAPER_TRADING;
      else if (CommonUtils.equal(type, "ZEN_FIRE_AGG")) sysType = REngine.ZEN_FIRE_AGG;
      else if (CommonUtils.equal(type, "ZEN_FIRE_NON_AGG")) sysType = REngine.ZEN_FIRE_NON_AGG;
      else if (CommonUtils.equal(type, "RITHMIC01_AGG")) sysType = REngine.RITHMIC01_AGG;
      else if (CommonUtils.equal(type, "RITHMIC01_NON_AGG")) sysType = REngine.RITHMIC01_NON_AGG;
      engine.createInstance(sysType, ChartDefaults.getInstallDir().getAbsolutePath(), dir.getAbsolutePath() + "/rithmic.txt", username, "ExampleApp", "4.2.27", this, this, false);
      // loggedIn is reset before login so the checks below see only the alert for this attempt.
      loggedIn = null;
      connectionError = "";
      try {
        engine.login(sysType, username, password);
      } catch (MWException e) {
        e.printStackTrace();
        throw e;
      }
      try {
        // Waits only if no alert has come yet, up to 60 seconds; any failure while waiting is
        // reported as a connection timeout too.
        if (loggedIn == null) {
          synchronized (connectionSyncKey) {
            connectionSyncKey.wait(60000);
          }
        }
        if (loggedIn == null) {
          throw new MWException(ErrorCodes.E_RITHMIC_CONNECTION_TIMEOUT);
        }
      } catch (Exception e) {
        throw new MWException(ErrorCodes.E_RITHMIC_CONNECTION_TIMEOUT);
      }
      // For an auth-only check or a failed login, the engine is torn down at once; iConnected is
      // cleared only when a real connection was attempted, and a failure throws
      // E_RITHMIC_CONNECTION_FAILED with the alert text.
      if (authOnly || !loggedIn) {
        engine.logout();
        engine.destroy();
        engine = null;
        if (!authOnly) iConnected = false;
        if (!loggedIn) {
          throw new MWException(ErrorCodes.E_RITHMIC_CONNECTION_FAILED, connectionError);
        }
        return loggedIn;
      }
      // Static request state from any earlier session is dropped so stale monitors and results
      // cannot match new keys.
      dataSyncs.clear();
      replayComplete.clear();
      quoteQueue.clear();
      replayBarSets.clear();
      replayInstruments.clear();
      pendingRequests.clear();
      requestResults.clear();
      unknownSymbols.clear();
      iPassword = password;
      // Accounts, exchanges and trade routes are requested without waiting; they arrive later
      // through onAccountList, onExchangeList and onTradeRouteList.
      engine.getAccounts();
      iLastConnectTime = getCurrentTime();
      engine.listExchanges();
      engine.listTradeRoutes();
      // Level-1 tickers are subscribed again on the new engine before the service is marked
      // connected.
      resubscribeLevel1();
      startConsumers();
      iConnected = true;
      return true;
    } catch (Throwable e) {
      throw e;
    }
  }

  public void disconnect() {
    try {
      // Each level-1 ticker is unsubscribed before logout; any exception stops this teardown, but
      // stopConsumers still runs.
      List tickers = getLevel1Tickers();
      for (Ticker ticker : (List<Ticker>) tickers) {
        engine.unsubscribe(ticker.getInstrument().getExchangeSymbol(getType()), ticker.getRealTimeSymbol());
      }
      engine.logout();
      engine.destroy();
      iConnected = false;
      engine = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
    stopConsumers();
  }

  protected boolean supportsQuoteConsumer() {
    return false;
  }

  /**
   * Called when the client needs historical bars for an instrument.
   *
   * @param instrument         instrument used to create and process the bars
   * @param periodicity        periodicity of the bars to build
   * @param startTime          start date/time of the historical data (epoch time)
   * @param endTime            end date/time of the historical data (epoch time)
   * @param includeIncompleteBar if true, then create an incomplete bar for the current bar period
   */
  @Override
  public SortedSet getHistoricalData(final MWInstrument instrument, final int periodicity, long startTime, long endTime, boolean includeIncompleteBar) {
    try {
      SortedSet res = new TreeSet();
      if (!isInstrumentValid2(instrument)) return res;
      final String symbol;
      // When the drag tool is on and the future's underlying is one of the listed products, the
      // underlying instrument is looked up. Its symbol is used for history only if its description
      // contains "historicalSymbol.exchangeSymbol"; otherwise the contract's own historical symbol
      // is used.
      if (instrument.isFuture() && ChartDefaults.isDragToolEnabled() && CommonUtils.inArray(instrument.getUnderlying(), new String[]{"ES", "6J", "NG", "NQ", "EMD", "NKD", "6A", "6C", "6B", "6E", "6M", "6N", "6S", "GE"})) {
        MWInstrument underlyingIns = this.findInstrument(instrument.getUnderlying(), instrument.getExchangeSymbol(getType()));
        if (underlyingIns != null) {
          String tmp1 = instrument.getHistoricalSymbol(this.getType()) + "." + instrument.getExchangeSymbol(getType());
          if (!CommonUtils.isEmpty(underlyingIns.getDescription()) && underlyingIns.getDescription().indexOf(tmp1) >= 0) {
            symbol = instrument.getUnderlying();
          } else {
            symbol = instrument.getHistoricalSymbol(this.getType());
          }
        } else {
          symbol = instrument.getHistoricalSymbol(this.getType());
        }
      } else {
        symbol = instrument.getHistoricalSymbol(getType());
      }
      String exchangeSymbol = instrument.getExchangeSymbol();

      // The request id keeps concurrent replays of the same symbol apart; the same key indexes
      // dataSyncs, replayBarSets and replayInstruments.
      String key = symbol + "." + exchangeSymbol + ":" + nextRequestId();
      final String sync = key.intern();
      long currentTime = this.getCurrentTime();
      // An end time in the future is cut to the current minute plus five minutes.
      if (endTime > currentTime) {
        endTime = CommonUtils.floorToMinute(currentTime) + (5 * 60 * 1000L);
      }
      long fetchTime = endTime;
      int iter = 0;
      // Data is fetched backwards in windows of at most 7 days (604800 seconds), for at most 100
      // rounds. For a 30-day range the first window covers the last 7 days, the next ends at the
      // earliest bar received so far, and so on.
      while (fetchTime > startTime && iter < 100) {
        iter++;
        // The three maps are filled before replayTimeBars so onTimeBar can find the set and
        // instrument for the first bar.
        this.dataSyncs.put(sync, sync);
        this.replayBarSets.put(sync, res);
        this.replayInstruments.put(sync, instrument);
        int start = (int) (startTime / 1000);
        int end = (int) (fetchTime / 1000);
        if (end - start > 60 * 60 * 24 * 7) start = end - 60 * 60 * 24 * 7;
        int initialSize = res.size();
        try {
          this.addSync(sync);
          synchronized (sync) {
            engine.replayTimeBars(exchangeSymbol, symbol, start, end, sync);
            // A timeout returns normally with whatever bars arrived; only an exception becomes
            // E_RITHMIC_DATA_TIMEOUT.
            sync.wait(60000);
          }
        } catch (Exception e) {
          throw new MWException(ErrorCodes.E_RITHMIC_DATA_TIMEOUT);
        }
        // The request entries are removed after each window so late callbacks for this key find
        // nothing and are logged.
        this.removeSync(sync);
        this.replayInstruments.remove(sync);
        this.dataSyncs.remove(sync);
        this.replayBarSets.remove(sync);
        Boolean complete = (Boolean) this.replayComplete.remove(sync);
        if (complete != null && complete) {
          if (!CommonUtils.isEmpty(res)) {
            // older than one year (365.25 days)
            if (((Bar) res.first()).getTime() < getCurrentTime() - 31557600000L) {
              ((Bar) res.first()).setUpdating(true);
            }
          }
        }
        // A window that adds no new bar ends the loop, which also stops a repeated request for the
        // same earliest bar.
        if (res.size() == initialSize) {
          break;
        }
        // If the first window brings nothing, null is returned rather than an empty set.
        if (CommonUtils.isEmpty(res)) {
          return null;
        }
        // The next window ends at the earliest bar time received so far.
        fetchTime = ((Bar) res.first()).getTime();
      }
      if (CommonUtils.isEmpty(res)) return null;
      TradingHours hours = instrument.getTradingHours();
      TimeZone tz = CommonUtils.utc;
      if (hours != null) {
        tz = hours.getTimeZone();
      }
      // Bars are aggregated from base interval 1 to the requested periodicity in the trading-hours
      // time zone, or UTC if there are none.
      return ComponentFactory.aggregateBars(res, 1, periodicity, tz, includeIncompleteBar, instrument);
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Makes one replay from startTime to five minutes past now, aggregates it, and returns only the
   * last bar, and only if it accepts the instrument.
   */
  public Bar getLatestBar(MWInstrument instrument, long startTime, int periodicity, boolean includeIncompleteBar) throws MWException {
    try {
      TreeSet res = new TreeSet();
      if (!isInstrumentValid2(instrument)) return null;
      String symbol = instrument.getHistoricalSymbol(getType());
      String exchangeSymbol = instrument.getExchangeSymbol(getType());

      String key = symbol + "." + exchangeSymbol + ":" + nextRequestId();
      String sync = key;
      this.dataSyncs.put(sync, sync);
      this.replayBarSets.put(sync, res);
      // A leftover completion flag for this key is cleared; this method never reads the flag.
      this.replayComplete.remove(sync);
      this.replayInstruments.put(sync, instrument);

      int start = (int) (startTime / 1000);
      int end = (int) ((getCurrentTime() + (5 * 60 * 1000L)) / 1000);
      try {
        this.addSync(sync);
        synchronized (sync) {
          engine.replayTimeBars(exchangeSymbol, symbol, start, end, sync);
          sync.wait(60000);
        }
      } catch (Exception e) {
        throw new MWException(ErrorCodes.E_RITHMIC_DATA_TIMEOUT);
      }
      this.removeSync(sync);
      this.replayInstruments.remove(sync);
      this.dataSyncs.remove(sync);
      this.replayBarSets.remove(sync);
      if (CommonUtils.isEmpty(res)) return null;
      TradingHours hours = instrument.getTradingHours();
      TimeZone tz = CommonUtils.utc;
      if (hours != null) {
        tz = hours.getTimeZone();
      }
      SortedSet bars = ComponentFactory.aggregateBars(res, 1, periodicity, tz, includeIncompleteBar, instrument);
      if (CommonUtils.isEmpty(bars)) return null;
      BaseBar bar = (BaseBar) bars.last();
      if (bar != null && bar.acceptInstrument(instrument)) {
        return bar;
      }
      return null;
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Blocks the caller for up to 30 seconds while holding the order's monitor.
   */
  public void placeOrder(MWOrder order) {
    MWInstrument instrument = order.getInstrument();
    String exchangeSymbol = instrument.getExchangeSymbol(getType());
    String symbol = instrument.getSymbol(getType());

    try {
      this.addSync(order);
      synchronized (order) {
        // A new tag is set before sending, so reports that arrive before an order number is known
        // can still be matched through findOrderByNumAndTag.
        order.setTag(genOrderTag(order));
        order.setWaiting(true);
        order.setFailedMsg(null);
        int size = Math.abs(order.getAdjustedQuantity());
        // Prices are rounded to the tick and then divided by the price magnifier, and rounded to 8
        // decimals, because the platform shows them magnified. With magnifier 100, a limit of
        // 1234.5 is sent as 12.345.
        double lmtPrice = instrument.round((double) order.getAdjustedLimitPrice());
        double auxPrice = instrument.round((double) order.getAdjustedAuxPrice());
        if (instrument.getPriceMagnifier() != 0 && instrument.getPriceMagnifier() != 1) {
          lmtPrice /= instrument.getPriceMagnifier();
          lmtPrice = CommonUtils.roundTo(lmtPrice, 8);
          auxPrice /= instrument.getPriceMagnifier();
          auxPrice = CommonUtils.roundTo(auxPrice, 8);
        }
        // Route choice: the order's own route; otherwise the instrument preset's route, if it
        // names a known route for the exchange or if no routes are known; otherwise the first
        // route for the exchange, with a warning.
        String route = "";
        if (order.getTradeRoute() != null) {
          route = order.getTradeRoute().getTradeRoute();
        } else {
          List tradeRoutes = getTradeRoutes(order.getExchange());
          OrderPreset preset = order.getInstrument().getOrderPreset();
          if (preset != null && !CommonUtils.isEmpty(preset.getTradeRoute())) {
            if (!CommonUtils.isEmpty(tradeRoutes)) {
              for (TradeRoute r : (List<TradeRoute>) tradeRoutes) {
                if (CommonUtils.equal(r.getName(), preset.getTradeRoute())) {
                  route = preset.getTradeRoute();
                }
              }
            } else {
              route = preset.getTradeRoute();
            }
          }
          if (!CommonUtils.isEmpty(tradeRoutes) && CommonUtils.isEmpty(route)) {
            route = ((TradeRoute) tradeRoutes.get(0)).getTradeRoute();
            CommonUtils.AppLogger.warning("RithmicService::doPlaceOrder() trade route not specified, using default: " + route);
          }
        }
        // An order with no route is still sent; only a warning is logged.
        if (CommonUtils.isEmpty(route)) {
          CommonUtils.AppLogger.warning("RithmicService::doPlaceOrder() trade route not specified! " + order);
        }
        switch (order.getType()) {
          // Market and stop orders are forced to DAY before the TIF is converted.
          case MKT:
            order.setAdjustedTif(Enums.TIF.DAY);
            this.engine.marketOrder(order.getAccountID(), route, exchangeSymbol, symbol, convertOrderAction3(order.getAction()), size, convertTif(order.getAdjustedTif()), order.getTag());
            break;
          case STP:
            order.setAdjustedTif(Enums.TIF.DAY);
            this.engine.stopOrder(order.getAccountID(), route, exchangeSymbol, symbol, convertOrderAction3(order.getAction()), auxPrice, size, convertTif(order.getAdjustedTif()), order.getTag());
            break;
          case LMT:
            this.engine.limitOrder(order.getAccountID(), route, exchangeSymbol, symbol, convertOrderAction3(order.getAction()), lmtPrice, size, convertTif(order.getAdjustedTif()), order.getTag());
            break;
          case STPLMT:
            this.engine.stopLimitOrder(order.getAccountID(), route, exchangeSymbol, symbol, convertOrderAction3(order.getAction()), lmtPrice, auxPrice, size, convertTif(order.getAdjustedTif()), order.getTag());
            break;
        }
        // The engine call runs while holding the order monitor, so a notifyAll on the order issued
        // during the call waits until this wait releases it.
        order.wait(30000);
      }
      // Once the wait ends for any reason, the order is checked and its pending edits are
      // committed.
      this.checkOrder(order);
      order.commitChanges();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    } finally {
      // The waiting flag and sync registration are cleared even when the wait is interrupted.
      order.setWaiting(false);
      this.removeSync(order);
    }
  }

  //******************** Broker Service Implementation ********************

  public void cancelOrder(MWOrder order) {
    // Orders never sent (isNew) have no engine order number, so nothing is cancelled.
    if (order == null || order.isNew()) return;
    try {
      this.addSync(order);
      order.setWaiting(true);
      order.setFailedMsg(null);
      synchronized (order) {
        // The string order id is parsed back to the engine's integer order number.
        this.engine.cancelOrder(order.getAccountID(), CommonUtils.parseOrderNum(order.getOrderId()));
        order.wait(30000);
      }
      this.checkOrder(order);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    } finally {
      order.setWaiting(false);
      this.removeSync(order);
    }
  }

  public void modifyOrder(MWOrder order) {
    MWInstrument instrument = order.getInstrument();
    String exchangeSymbol = instrument.getExchangeSymbol(getType());
    String symbol = instrument.getSymbol(getType());
    int orderNumber = CommonUtils.parseOrderNum(order.getOrderId());

    try {
      order.setWaiting(true);
      order.setFailedMsg(null);
      int size = Math.abs(order.getAdjustedQuantity());
      // Prices are divided by the magnifier like in placeOrder, but not rounded to the tick or to
      // 8 decimals.
      double lmtPrice = order.getAdjustedLimitPrice();
      double auxPrice = order.getAdjustedAuxPrice();
      if (instrument.getPriceMagnifier() != 0 && instrument.getPriceMagnifier() != 1) {
        lmtPrice /= instrument.getPriceMagnifier();
        auxPrice /= instrument.getPriceMagnifier();
      }
      this.addSync(order);
      synchronized (order) {
      // Market orders send no modification request; the method still waits on the order before
      // checking it.
      switch (order.getType()) {
        case MKT:
          break;
        case STP:
          this.engine.modifyStopOrder(order.getAccountID(), exchangeSymbol, symbol, orderNumber, auxPrice, size);
          break;
        case LMT:
          this.engine.modifyLimitOrder(order.getAccountID(), exchangeSymbol, symbol, orderNumber, lmtPrice, size);
          break;
        case STPLMT:
          this.engine.modifyStopLimitOrder(order.getAccountID(), exchangeSymbol, symbol, orderNumber, lmtPrice, auxPrice, size);
          break;
      }
        order.wait(30000);
      }
      this.checkOrder(order);
      order.commitChanges();
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    } finally {
      order.setWaiting(false);
      this.removeSync(order);
    }
  }

  public void loadOrders() {
    if (!isConnected()) return;

    try {
      // The directory is emptied before replaying, and each account's open orders come back
      // through onOpenOrderReplay.
      OrderDirectory.clearOrders(this);
      for (Account account : (List<Account>) this.getAccounts()) {
        this.engine.replayOpenOrders(account.getAccountID());
      }
    } catch (MWException e) {
    }
  }

  public void loadAccounts() {
    if (!isConnected()) {
      return;
    }
    // Accounts are cleared first; onAccountList adds them back when the engine replies.
    this.clearAccounts();
    this.engine.getAccounts();
  }

  public void loadTradeHistory() {
    // Executions are replayed from the latest recorded execution time, or from epoch zero when no
    // history exists.
    TradeHistory th = TradeHistoryDirectory.getLatest();
    if (th != null) {
      this.requestExecutions(th.getExecTime());
    } else {
      this.requestExecutions(0);
    }
  }

  /**
   * Times are converted to whole seconds for the engine; replies arrive through onExecutionReplay
   * for each account.
   */
  private void requestExecutions(long time) {
    int start = (int) (time / 1000);
    int end = (int) (getCurrentTime() / 1000);
    try {
      for (Account account : (List<Account>) getAccounts()) {
        this.engine.replayExecutions(account.getAccountID(), start, end);
      }
    } catch (MWException e) {
    }
  }

  public void loadPositions() {
    if (engine == null) return;
    // Positions are cleared first; onPnlReplay rebuilds them from the per-account replies.
    this.clearPositions();
    try {
      for (Account account : (List<Account>) getAccounts()) {
        this.engine.replayPnl(account.getAccountID());
      }
    } catch (MWException e) {
    }
  }

  private static String convertOrderAction3(Enums.OrderAction action) {
    Enums.OrderAction a = action;
    // BUY, SELL and SHORT map to "B", "S" and "SS"; any other action is logged and null is sent.
    switch (a) {
      case BUY:
        return "B";

      case SELL:
        return "S";

      case SHORT:
        return "SS";
    }
    CommonUtils.AppLogger.severe("RUtil::convertOrderAction() invalid action: " + a);
    return null;
  }

  /**
   * IOC is sent as "IOC" and FOC as "FOK". Any other TIF is sent as DAY, and an invalid duration is
   * also logged.
   */
  private static String convertTif(Enums.TIF tif) {
    Enums.TIF t = tif;
    // DAY and GTC are sent under their own names.
    switch (t) {
      case DAY:
        return "DAY";
      case GTC:
        return "GTC";
      case IOC:
        return "IOC";
      case FOC:
        return "FOK";
    }
    if (!CommonUtils.isValidDuration(t)) {
      CommonUtils.AppLogger.severe("RUtil::convertTIF() invalid duration: " + t);
    }
    return "DAY";
  }

  /**
   * Endless loop that takes quotes from quoteQueue, blocking while it is empty. An error on one
   * quote is logged and the loop goes on; only an error outside the inner try ends it.
   */
  final void consumeQuotes() {
    RQuote quote = null;
    try {
      while (true) {
        try {
          quote = (RQuote) quoteQueue.take();
          if (quote == null) continue;
          // A quote is dropped with a warning when no ticker matches its exchange and symbol.
          Ticker ticker = Ticker.findTicker(quote.exchange, quote.symbol);
          if (ticker == null) {
            CommonUtils.AppLogger.warning("RithmicService::consumeQuote() ticker not found: " + quote.exchange);
            continue;
          }
          // Locking the ticker keeps quotes for one instrument from being applied at the same time
          // by different threads.
          synchronized (ticker) {
            applyQuote(quote, ticker);
          }
        } catch (Throwable e) {
          CommonUtils.AppLogger.warning("RithmicService::consumeQuote() Error consuming quote! ");
          e.printStackTrace();
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      CommonUtils.AppLogger.warning("RithmicService::consumeQuote() exiting thread");
    }
  }

  private void applyQuote(RQuote quote, Ticker ticker) {
    try {
      MarketDepth2 book = null;
      boolean applyMag = false;
      // Incoming prices are in engine units. With a magnifier above 1 they are multiplied and
      // rounded, so a price of 0.9875 with magnifier 100 becomes 98.75; otherwise they are only
      // rounded to the tick.
      if (ticker.getPriceMagnifier() > 1) {
        applyMag = true;
        quote.price = (float) ticker.round(quote.price * ticker.getPriceMagnifier());
      } else {
        quote.price = ticker.round(quote.price);
      }
      // A book snapshot replaces the whole depth book: both sides are cleared and every level
      // applied again. Index 0 on each side supplies the best price and size pushed to the ticker,
      // and zero values are not pushed.
      if (quote.orderBook != null) {
        book = getDepthBook(ticker.getInstrument());
        // Without a depth book the snapshot is dropped, which is why subscribeInstrument creates
        // the book before subscribing.
        if (book == null) {
          CommonUtils.AppLogger.warning("RithmicService::consumeQuote() book not found: " + ticker.getRealTimeSymbol());
          return;
        }
        book.clearAsks();
        book.clearBids();
        int bestAskSize = 0;
        float bestAsk = 0;
        if (quote.orderBook.askPrices != null) {
          for (int i = 0; i < quote.orderBook.askPrices.length; i++) {
            float price = (float) quote.orderBook.askPrices[i];
            if (applyMag) {
              price = (float) ticker.round(price * ticker.getPriceMagnifier());
            }
            if (i == 0) {
              bestAskSize = quote.orderBook.askSizes[i];
              bestAsk = price;
            }
            DepthRow update = new DepthRow(price, quote.orderBook.askSizes[i], true);
            book.applyUpdate(update);
          }
          if (bestAskSize != 0) ticker.update(TickType.ASK_SIZE, Integer.valueOf(bestAskSize));
          if (bestAsk != 0) ticker.update(TickType.ASK_PRICE, Float.valueOf(bestAsk));
        }
        int bestBidSize = 0;
        float bestBid = 0;
        if (quote.orderBook.bidPrices != null) {
          for (int i = 0; i < quote.orderBook.bidPrices.length; i++) {
            float price = (float) quote.orderBook.bidPrices[i];
            if (applyMag) {
              price = (float) ticker.round(price * ticker.getPriceMagnifier());
            }
            if (i == 0) {
              bestBidSize = quote.orderBook.bidSizes[i];
              bestBid = price;
            }

            DepthRow update = new DepthRow(price, quote.orderBook.bidSizes[i], false);
            book.applyUpdate(update);
          }
          if (bestBidSize != 0) ticker.update(TickType.BID_SIZE, Integer.valueOf(bestBidSize));
          if (bestBid != 0) ticker.update(TickType.BID_PRICE, Float.valueOf(bestBid));
        }
        postBookUpdate(ticker.getInstrument());
      } else {
        // Two throttles of 300 ms each: postAsk uses a key per quote type, postBid a key per quote
        // symbol. With BEST_ASK quotes at 0, 100 and 400 ms, postAsk is true at 0 and 400 and
        // false at 100.
        String key = ticker.getSymbol() + ":" + quote.type;
        String key2 = ticker.getSymbol() + ":" + quote.symbol;
        boolean postAsk = false;
        boolean postBid = false;
        Long lastQuote = (Long) recentQuoteTimes.get(key);
        if (lastQuote == null || System.currentTimeMillis() - lastQuote > 300) {
          postAsk = true;
          recentQuoteTimes.put(key, System.currentTimeMillis());
        }
        lastQuote = (Long) recentQuoteTimes.get(key2);
        if (lastQuote == null || System.currentTimeMillis() - lastQuote > 300) {
          postBid = true;
          recentQuoteTimes.put(key2, System.currentTimeMillis());
        }
        // A quote stamped later than the local clock sets the service time offset to the
        // difference.
        if (quote.timestamp > System.currentTimeMillis()) {
          setTimeOffset(quote.timestamp - System.currentTimeMillis());
        }

        switch (quote.type) {
          case BEST_ASK:
            book = getDepthBook(ticker.getInstrument());
            float oldAsk = ticker.getAskPrice();
            // A throttled quote is skipped entirely unless the instrument has a depth book.
            if (!postAsk && book == null) {
              break;
            }
            if (quote.size != 0) ticker.update(TickType.ASK_SIZE, Integer.valueOf(quote.size));
            if (quote.price != 0) ticker.update(TickType.ASK_PRICE, Float.valueOf(quote.price));
            float bid = ticker.getBidPrice();
            // If the new ask is at or below the bid, a synthetic best bid one tick under the ask
            // is queued; it is divided back by the magnifier because applyQuote will multiply it
            // again. With tick 0.25, ask 100.00 and bid 100.25, the synthetic bid is 99.75.
            if (quote.price != 0 && quote.price <= bid) {
              bid = (float) ticker.round(quote.price - ticker.getInstrument().getMinTick());
              RQuote dbidQuote = new RQuote(Type.BEST_BID, quote.symbol, quote.exchange, applyMag ? (float) (bid / ticker.getPriceMagnifier()) : bid, ticker.getBidSize(), this.getCurrentTime());
              postQuote5(dbidQuote);
            }
            if (book != null) {
              // A zero size is written to the book as 1 so the best level is not read as an empty
              // level.
              int t_size = quote.size;
              if (t_size == 0) {
                t_size = 1;
              }
              book.applyUpdate(new DepthRow(quote.price, t_size, true));
              // The book update is posted when the symbol throttle allows it or the ask actually
              // moved.
              if (postBid || (oldAsk != quote.price)) {
                postBookUpdate(ticker.getInstrument());
              }
            }
            break;
          case BEST_BID:
            book = getDepthBook(ticker.getInstrument());
            float oldBid = ticker.getBidPrice();
            if (!postAsk && book == null) {
              break;
            }
            if (quote.size != 0) ticker.update(TickType.BID_SIZE, Integer.valueOf(quote.size));
            if (quote.price != 0) ticker.update(TickType.BID_PRICE, Float.valueOf(quote.price));
            float ask = ticker.getAskPrice();
            // Mirror of the ask case: a bid at or above a non-zero ask queues a synthetic best ask
            // one tick above the bid, and the book is refreshed from that computed ask.
            if (ask != 0 && quote.price >= ask) {
              ask = (float) ticker.round(quote.price + ticker.getInstrument().getMinTick());
              RQuote dbidQuote = new RQuote(Type.BEST_ASK, quote.symbol, quote.exchange, applyMag ? (float) (ask / ticker.getPriceMagnifier()) : ask, ticker.getAskSize(), this.getCurrentTime());
              postQuote5(dbidQuote);
            }
            if (book != null) {
              int t_size = quote.size;
              if (t_size == 0) {
                t_size = 1;
              }
              book.applyUpdate(new DepthRow(quote.price, t_size, false));
              book.refreshFromTicker(ask, ticker.getBidPrice());
              if (postBid || (oldBid != quote.price)) {
                postBookUpdate(ticker.getInstrument());
              }
            }
            break;
          case LOW:
            // Open, high, low and close are pushed only when non-zero and different from the
            // ticker's current value.
            if (quote.price != 0 && quote.price != ticker.getLow()) {
              ticker.update(TickType.LOW, Float.valueOf(quote.price));
            }
            break;
          case HIGH:
            if (quote.price != 0 && quote.price != ticker.getHigh()) {
              ticker.update(TickType.HIGH, Float.valueOf(quote.price));
            }
            break;
          case CLOSE:
            if (quote.price != 0 && quote.price != ticker.getClose()) {
              ticker.update(TickType.CLOSE, Float.valueOf(quote.price));
            }
            break;
          case OPEN:
            if (quote.price != 0 && quote.price != ticker.getOpen()) {
              ticker.update(TickType.OPEN, Float.valueOf(quote.price));
            }
            break;
          case OPEN_INTEREST:
            if (quote.size != 0 && quote.size != ticker.getOpenInterest()) {
              ticker.update(TickType.OPEN_INTEREST, Integer.valueOf(quote.size));
            }
            break;
          case VOLUME:
            // Volume arrives in the code field, which onQuote fills from the event size.
            if (quote.code != 0 && quote.code != ticker.getDayVolume()) {
              ticker.update(TickType.VOLUME, Integer.valueOf(quote.code));
            }
            break;
          case TRADE:
            if (quote.size != 0 && quote.size != ticker.getLastSize()) {
              ticker.update(TickType.LAST_SIZE, Integer.valueOf(quote.size));
            }
            if (quote.price != 0 && quote.price != ticker.getLastPrice()) {
              ticker.update(TickType.LAST_PRICE, Float.valueOf(quote.price));
            }
            // The trade timestamp is always updated, and the tick records the quote's price and
            // size together with the current top of book.
            ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(quote.timestamp));
            ticker.recordTick(new Tick(quote.price, quote.size, ticker.getAskPrice(), ticker.getAskSize(), ticker.getBidPrice(), ticker.getBidSize(), quote.timestamp));
            break;
          case BID:
            // Depth levels with a zero price, or with quantity 2 or 3, are not applied.
            if (quote.price != 0 && quote.quantity != 2 && quote.quantity != 3) {
              book = getDepthBook(ticker.getInstrument());
              if (book != null) {
                book.applyUpdate(new DepthRow(quote.price, quote.size, false));
                book.refreshFromTicker(ticker.getAskPrice(), ticker.getBidPrice());
                // Under the symbol throttle the book update is posted and the ticker bid is raised
                // only if this level is higher than it.
                if (postBid) {
                  postBookUpdate(ticker.getInstrument());
                  if (quote.price > ticker.getBidPrice()) {
                    ticker.update(TickType.BID_PRICE, Float.valueOf(quote.price));
                  }
                }
              }
            }
            break;
          case ASK:
            if (quote.price != 0 && quote.quantity != 2 && quote.quantity != 3) {
              book = getDepthBook(ticker.getInstrument());
              if (book != null) {
                book.applyUpdate(new DepthRow(quote.price, quote.size, true));
                book.refreshFromTicker(ticker.getAskPrice(), ticker.getBidPrice());
                if (postBid) {
                  postBookUpdate(ticker.getInstrument());
                  if (quote.price < ticker.getAskPrice()) {
                    ticker.update(TickType.ASK_PRICE, Float.valueOf(quote.price));
                  }
                }
              }
            }
            break;
        }
        // When a book was touched, rebuildBook is requested at most once every 10 seconds for each
        // throttle key.
        if (book != null) {
          Long dlastCal = (Long) recentBookTimes.get(key2);
          long time = System.currentTimeMillis();
          if (dlastCal == null || time - dlastCal > (10000)) {
            recentBookTimes.put(key2, time);
            engine.rebuildBook(quote.symbol, quote.exchange);
          }
        }
      }
    } catch (Throwable e) {
      CommonUtils.AppLogger.warning("RithmicService::doConsumeQuote() Error consuming quote! ");
      e.printStackTrace();
    }
  }

  /**
   * Matches a report to an order by engine order number first and by tag second, so orders still
   * waiting on their first acknowledgment are found by the tag from genOrderTag.
   */
  MWOrder findOrderForReport(ROrderReport rp) {
    return findOrderByNumAndTag(rp.orderNum, rp.tag);
  }

  private static MWOrder findOrderByNumAndTag(int orderNum, String tag) {
    MWOrder order = OrderDirectory.findOrder(String.valueOf(orderNum));
    if (order != null) return order;
    order = OrderDirectory.findByTag(tag);
    return order;
  }

  void createTradeHistory2(ROrderFillReport rp) {
    // The id is "symbol:exchange:execTimeMillis" and also serves as order and execution id, so two
    // fills of one symbol in the same microsecond-derived millisecond share an id.
    long execTime = RQuote.toTimestamp(rp.seconds, rp.usecs);
    String rid = rp.symbol + ":" + rp.exchange + ":" + execTime;
    // findInstrument may send a reference-data request and wait up to 10 seconds; fills whose
    // instrument cannot be resolved are skipped.
    MWInstrument instrument = this.findInstrument(rp.symbol, rp.exchange);
    if (instrument == null) {
      CommonUtils.AppLogger.warning("RithmicService::createTradeHistory() instrument not found: " + rp.symbol + "." + rp.exchange);
      return;
    }
    String actid = "";
    // Fills are booked to the first listed account, or an empty id when none are loaded.
    List accounts = this.getAccounts();
    if (!CommonUtils.isEmpty(accounts)) {
      actid = ((Account) accounts.get(0)).getAccountID();
    }

    TradeHistoryDirectory.register(rid, this.getInfo().getUsername(), actid, "", MWInstrument.get(rp.symbol, rp.exchange),
            rid, rid, "", execTime, Exchange.get(rp.exchange), RQuote.toOrderAction(rp.buySellType), rp.fillSize, rp.fillSize,
            (float) rp.fillPrice, (float) rp.fillPrice, 0.0, true, 0.0, this.getType());
  }

  @Override
  public void onAccountList(RAccount[] list) {
    // An empty list is ignored so existing accounts are not wiped by an empty reply.
    if (CommonUtils.isEmpty(list)) return;
    // Positions are loaded only when this is the first account list since the accounts were last
    // empty.
    boolean loadPositions = CommonUtils.isEmpty(this.getAccounts());
    this.clearAccounts();
    List acts = new ArrayList();
    for (RAccount rAct : list) {
      acts.add(rAct.id);
      Account account = new Account(rAct.id);
      account.setDefault(false);
      account.setFcmId(rAct.fcmId);
      // Cash on hand is used as both cash balance and balance; the base currency is always USD.
      account.setCashBalance(rAct.cashOnHand);
      account.setBalance(rAct.cashOnHand);
      account.setBaseCurrency("USD");
      account.setMinimumBalance(rAct.minAccountBalance);
      account.setMinimumMarginBalance(rAct.minMarginBalance);
      account.setLossLimit(rAct.lossLimit);
      account.setBuyLimit(rAct.buyLimit);
      account.setSellLimit(rAct.sellLimit);
      account.setStatus(rAct.status);
      this.addAccount(account);
      try {
        // Each account is subscribed for live updates; a failure for one account is logged and the
        // rest are still processed.
        this.engine.subscribeAccount(rAct.id);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    this.notifyAccountsLoaded();
    if (loadPositions) this.loadPositionsLater();
  }

  public void onExchangeList(String[] exchanges) {
    // Stored even when null, which resets getExchanges and getInstrument to their no-list
    // fallbacks.
    this.exchangeNames = exchanges;
    if (exchanges == null) return;
    for (String name : exchanges) {
      try {
        // For each exchange an option list with no symbol is requested; these keys have no waiter,
        // and replies that carry only strikePriceCodes fill underlyingSymbols.
        String key = name + ":" + nextRequestId();
        pendingRequests.put(key, key);
        engine.getOptionList(name, null, null, key);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void onMarketMode(String symbol, int state, int flags, int timestamp, String status, String reason) {
  }

  public void onPasswordChange(int status, String msg) {
  }

  public void onPnlReplay(RPnlInfo[] pnls) {
    // Replays and live updates go through the same updatePosition2 path.
    for (RPnlInfo pnl : pnls) {
      this.updatePosition2(pnl);
    }
  }

  public void onPnlUpdate(RPnlInfo pnlInfo) {
    this.updatePosition2(pnlInfo);
  }

  /**
   * Resolves by symbol with the exchange name through getInstrument, so it may block on a
   * reference-data request.
   */
  MWInstrument findInstrument(String symbol, String exchange) {
    try {
      return getInstrument(symbol, null, null, Exchange.get(exchange));
    } catch (MWException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  private void updatePosition2(RPnlInfo pnl) {
    try {
      // A report with no symbol is an account-level update; each field is applied only when its
      // use flag is non-zero.
      if (CommonUtils.isEmpty(pnl.symbol)) {
        Account account = this.getAccount(pnl.accountId);
        if (account == null) {
          CommonUtils.AppLogger.warning("RithmicService::updatePosition() Account: " + pnl.accountId + " not found!");
          return;
        }
        if (pnl.useAccountBalance != 0) account.setBalance(pnl.accountBalance);
        if (pnl.useClosedPnl != 0) account.setClosed(pnl.closedPnl);
        if (pnl.useOpenPnl != 0) account.setOpen(pnl.openPnl);
        return;
      }
      // If the instrument is not cached yet, the work moves to an UpdatePositionTask on the task
      // queue.
      MWInstrument ins = MWInstrument.get(pnl.symbol, pnl.exchange);
      if (ins == null) {
        Context.getTaskQueue().submit(new UpdatePositionTask(this, pnl));
      } else {
        this.updatePositionForInstrument(pnl, ins);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void updatePositionForInstrument(RPnlInfo pnl, MWInstrument ins) {
    // A flagged zero position closes any open position stored under "symbol:exchange" through a
    // ClosePositionTask, and records closed P&L when non-zero.
    if (pnl.usePosition != 0 && pnl.position == 0) {
      String key = pnl.symbol + ":" + pnl.exchange;
      Position position = PositionDirectory.find(key);
      if (position != null) {
        Context.getTaskQueue().submit(new ClosePositionTask(this, position));
      }
      if (pnl.closedPnl != 0) updateClosedPosition(pnl, ins);
    } else {
      // Closed P&L, when flagged and non-zero, is kept in a separate position record with key
      // suffix ":C".
      if (pnl.useClosedPnl != 0 && pnl.closedPnl != 0) {
        updateClosedPosition(pnl, ins);
      }
      if (pnl.usePosition != 0 && pnl.position != 0) {
        if (ins == null) return;
        try {
          String key = pnl.symbol + ":" + pnl.exchange;
          Position pos = PositionDirectory.find(key);
          boolean isNew = pos == null;

          Ticker ticker = Ticker.getTicker(ins);
          if (ticker == null) {
            CommonUtils.AppLogger.info("RithmicService::updatePosition() ticker not found! " + pnl.symbol + ":" + pnl.exchange);
            return;
          }

          if (pnl.usePosition != 0 && pnl.position == 0) {
            CommonUtils.AppLogger.info("RithmicService::updatePosition() ignoring empty position " + pnl.symbol + ":" + pnl.exchange);
            return;
          }

          // If we have an empty price for a non-empty position then estimate a price
          // based on the bid or ask and the open pnl amount
          float avgPrice = ticker.round((float) pnl.avgOpenFillPrice);
          // When a flagged average price is zero, it is estimated from a market price and the open
          // P&L. A long uses the bid, a short the ask, then last, then the other side. Example:
          // long 2, bid 100, open P&L 50, point value 50, point size 1, no divisor: 50/2/50·1 =
          // 0.5, so the average is 99.5.
          if (avgPrice == 0 && pnl.useAvgOpenFillPrice != 0) {
            CommonUtils.AppLogger.info("RithmicService::updatePosition() avgOpenFillPrice is 0! " + pnl.symbol + ":" + pnl.exchange);

            float price;
            if (pnl.position > 0) {
              price = ticker.getBidPrice();
            } else {
              price = ticker.getAskPrice();
            }
            if (price == 0) {
              price = ticker.getLastPrice();
            }
            if (price == 0) {
              if (pnl.position > 0) {
                price = ticker.getAskPrice();
              } else {
                price = ticker.getBidPrice();
              }
            }

            double pl = pnl.openPnl;
            if (ticker.getPLDivisor() > 0) {
              pl /= ticker.getPLDivisor();
            }
            if (ticker.getPointValue() > 0 && ticker.getPointSize() > 0) {
              avgPrice = price - (float) (pl / pnl.position / ticker.getPointValue() * ticker.getPointSize());
            } else {
              avgPrice = price - (float) (pl / pnl.position);
            }
          }
          // A positive P&L divisor also scales the average price down before it is stored.
          if (ticker.getPLDivisor() > 0 && avgPrice != 0) {
            avgPrice = ticker.round(avgPrice / (float) ticker.getPLDivisor());
          }
          if (pos == null) {
            // A new position is created as open (last argument true) under the "symbol:exchange"
            // key.
            pos = new Position(key, pnl.accountId, "", ticker, true);
          }
          boolean posChanged = false;
          avgPrice = ticker.round(avgPrice);
          // Each field changes only when its use flag is set and the value differs; any change
          // marks the position for an update notification.
          if (pnl.useAvgOpenFillPrice != 0 && avgPrice != pos.getAvgPrice()) {
            posChanged = true;
            pos.setAvgPrice(avgPrice);
          }
          if (pnl.usePosition != 0 && pos.getQuantity() != pnl.position) {
            posChanged = true;
            pos.setQuantity((int) pnl.position);
          }
          if (pnl.useMarginBalance != 0 && pnl.marginBalance != pos.getMaintenanceMargin()) {
            posChanged = true;
            pos.setMaintenanceMargin(pnl.marginBalance);
          }
          // Unrealized P&L and market value are recomputed on every report, even when no field
          // changed.
          pos.updateUnrealizedPnL();
          pos.updateMarketValue();
          // New positions are announced as created, changed ones as updated, and unchanged ones
          // not at all.
          if (isNew) {
            PositionDirectory.created(pos);
          } else if (posChanged) {
            PositionDirectory.updated(pos);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  private static void updateClosedPosition(RPnlInfo pnl, MWInstrument ins) {
    if (ins == null) return;
    try {
      // Closed results live under "symbol:exchange:C", apart from the open position record, and
      // are created with the open flag false.
      String key = pnl.symbol + ":" + pnl.exchange + ":C";
      Position pos = PositionDirectory.find(key);
      boolean isNew = pos == null;

      Ticker ticker = Ticker.getTicker(ins);
      if (ticker == null) {
        CommonUtils.AppLogger.info("RithmicService::updatePosition() ticker not found! " + pnl.symbol + ":" + pnl.exchange);
        return;
      }
      float avgPrice = ticker.round((float) pnl.avgOpenFillPrice);
      if (ticker.getPLDivisor() > 0 && avgPrice != 0) {
        avgPrice = ticker.round(avgPrice / (float) ticker.getPLDivisor());
      }
      if (pos == null) {
        pos = new Position(key, pnl.accountId, "", ticker, false);
      }
      boolean posChanged = false;
      if (pnl.useAvgOpenFillPrice != 0 && avgPrice != pos.getAvgPrice()) {
        posChanged = true;
        pos.setAvgPrice(avgPrice);
      }
      // Position size is copied to both quantity and closed quantity.
      if (pnl.usePosition != 0 && pnl.position != pos.getQuantity()) {
        posChanged = true;
        pos.setQuantity((int) pnl.position);
        pos.setClosedQuantity((int) pnl.position);
      }
      // Margin is updated whenever flagged but does not count as a change by itself.
      if (pnl.useMarginBalance != 0) {
        pos.setMaintenanceMargin(pnl.marginBalance);
      }
      if (pnl.useClosedPnl != 0 && pos.getPnl() != pnl.closedPnl) {
        posChanged = true;
        pos.setPnl(pnl.closedPnl);
      }
      if (isNew) {
        PositionDirectory.created(pos);
      } else if (posChanged) {
        PositionDirectory.updated(pos);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void onPriceIncrUpdate(RPriceIncr[] incrList) {
    if (incrList == null) return;

    for (RPriceIncr ei : incrList) {
      MWInstrument ins = MWInstrument.get(ei.symbol, ei.exchange);
      if (ins == null) continue;
      // Only positive increments that differ from the current tick are applied and persisted;
      // update failures are logged.
      if (ei.priceIncr > 0 && ins.getMinTick() != ei.priceIncr) {
        ins.setMinTick(ei.priceIncr);
        try {
          MWInstrument.update(ins);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  public void onProductRmsList(RProductRmsInfo[] jsrpcProductRmsInfoList) {
    if (jsrpcProductRmsInfoList == null) return;
  }

  /**
   * Matches case-insensitively; "EQUITY" maps to STOCK, and "EQUITY OPTION" and "STOCK OPTION" map
   * to OPTION. Unknown non-empty types are logged, and any unknown or empty type becomes FUTURE.
   */
  private static Enums.InstrumentType convertInstrumentType(String instrumentType) {
    if (CommonUtils.equalsIgnoreCase(instrumentType, "FUTURE")) return Enums.InstrumentType.FUTURE;
    if (CommonUtils.equalsIgnoreCase(instrumentType, "STOCK")) return Enums.InstrumentType.STOCK;
    if (CommonUtils.equalsIgnoreCase(instrumentType, "EQUITY")) return Enums.InstrumentType.STOCK;
    if (CommonUtils.equalsIgnoreCase(instrumentType, "OPTION")) return Enums.InstrumentType.OPTION;
    if (CommonUtils.equalsIgnoreCase(instrumentType, "EQUITY OPTION")) return Enums.InstrumentType.OPTION;
    if (CommonUtils.equalsIgnoreCase(instrumentType, "STOCK OPTION")) return Enums.InstrumentType.OPTION;
    if (CommonUtils.equalsIgnoreCase(instrumentType, "FUTUREOPTION")) return Enums.InstrumentType.FUTURE_OPTION;
    if (CommonUtils.equalsIgnoreCase(instrumentType, "FUTURE OPTION")) return Enums.InstrumentType.FUTURE_OPTION;
    if (!CommonUtils.isEmpty(instrumentType)) {
      CommonUtils.AppLogger.severe("RUtil::convertInstrumentType() invalid instrument type: " + instrumentType);
    }
    return Enums.InstrumentType.FUTURE;
  }

  /**
   * Reuses the cached instrument and changes it in place; only unknown symbols with a type create
   * a new one, tagged with this connection as source.
   */
  private MWInstrument toInstrument2(RRefData ins) {
    if (ins == null) return null;
    MWInstrument instrument = MWInstrument.get(ins.symbol, ins.exchange);
    if (instrument == null) {
      if (CommonUtils.isEmpty(ins.instrumentType)) {
        CommonUtils.AppLogger.severe("RithmicService::toInstrument() instrument type is null! " + ins.symbol + "." + ins.exchange);
        return null;
      }
      instrument = new MWInstrument(ins.symbol, convertInstrumentType(ins.instrumentType), Exchange.get(ins.exchange), Currency.get(ins.currency));
      instrument.setSource(this.getConnectionID());
    }
    // Data with no point value, type or currency marks the instrument invalid. A new instrument
    // always has a type here, so this only applies to cached ones.
    if (ins.singlePointValue == 0 && CommonUtils.isEmpty(ins.instrumentType) && CommonUtils.isEmpty(ins.currency)) {
      instrument.setValid(false);
      return instrument;
    }
    if (!CommonUtils.isEmpty(ins.underlying)) instrument.setUnderlying(ins.underlying);
    if (!CommonUtils.isEmpty(ins.productCode)) instrument.setProductCode(ins.productCode);
    // For futures the product code overrides the underlying set just before it.
    if (instrument.isFuture() && !CommonUtils.isEmpty(ins.productCode)) instrument.setUnderlying(ins.productCode);
    // The tick comes from the product code; future options on ES use 0.01, and a zero result
    // leaves the current tick.
    double tick = SymbolUtil.getMinTick(ins.productCode);
    if (instrument.getInstrumentType() == Enums.InstrumentType.FUTURE_OPTION && CommonUtils.equal(ins.productCode, "ES")) {
      tick = 0.01;
    }
    if (tick != 0) {
      instrument.setMinTick(tick);
    }
    // A point value means P&L is computed from it directly: point size becomes 1 and the P&L
    // divisor 0.
    if (ins.singlePointValue != 0) {
      instrument.setPointValue(ins.singlePointValue);
      instrument.setPointSize(1);
      instrument.setPLDivisor(0);
    }
    if (ins.strikePrice != 0) {
      float magnifier = 1;
      if (instrument.getPriceMagnifier() > 1) {
        magnifier = (float) instrument.getPriceMagnifier();
      }
      // The strike is multiplied by the magnifier like quote prices, then rounded to the tick.
      instrument.setStrikePrice(instrument.round(ins.strikePrice * magnifier));
    }
    if (!CommonUtils.isEmpty(ins.expiration)) {
      try {
        Date expDate = null;
        synchronized (dateFormat) {
          // Expirations are parsed as yyyyMMdd in UTC under the shared formatter's lock; a bad
          // date is logged and the old expiry kept.
          expDate = dateFormat.parse(ins.expiration);
        }
        if (expDate != null) {
          instrument.setExpiryDate(expDate);
        }
      } catch (Exception ex) {
        CommonUtils.AppLogger.severe("RithmicService::onRefData() invalid expiration date: " + ins.expiration);
      }
    }
    if (!CommonUtils.isEmpty(ins.description)) {
      instrument.setDescription(ins.description);
    }
    if (!CommonUtils.isEmpty(ins.putCallIndicator)) {
      // "PUT" in any case sets PUT; any other non-empty value sets CALL.
      if (CommonUtils.equalsIgnoreCase(ins.putCallIndicator, "PUT")) {
        instrument.setOptionType(Enums.OptionType.PUT);
      } else {
        instrument.setOptionType(Enums.OptionType.CALL);
      }
    }
    instrument.setValid(true);
    return instrument;
  }

  @Override
  public void onInstrumentByUnderlying(String key, RRefData[] instruments, String[] params, String[] expirations, String[] strikePriceCodes) {
    handleOptionResponse(key, instruments, params, expirations, strikePriceCodes);
  }

  @Override
  public void onOptionList(String key, RRefData[] instruments, String[] params, String[] expirations, String[] strikePriceCodes) {
    handleOptionResponse(key, instruments, params, expirations, strikePriceCodes);
  }

  /**
   * Shared handler for both option callbacks; replies whose key is no longer pending are logged
   * and dropped.
   */
  private void handleOptionResponse(String key, RRefData[] list, String[] params, String[] names, String[] strikePriceCodes) {
    Object sync = pendingRequests.remove(key);
    if (sync == null) {
      CommonUtils.AppLogger.warning("doOnOptions() sync not found for request: " + key);
      return;
    }
    // A reply with no instruments, no names, exactly one param and some strikePriceCodes is a list
    // of symbol names; they are merged into underlyingSymbols under params[0] without duplicates,
    // and no waiter is woken.
    if (list.length == 0 && names.length == 0 && params.length == 1 && strikePriceCodes.length > 0) {
      List l = (List) underlyingSymbols.get(params[0]);
      if (l == null) {
        l = Collections.synchronizedList(new ArrayList());
        underlyingSymbols.put(params[0], l);
      }
      for (String name : strikePriceCodes) {
        if (!l.contains(name)) l.add(name);
      }
      return;
    }
    ServiceOptions ao = new ServiceOptions();
    ao.names = names;
    // Every instrument in the reply goes through toInstrument2, so option data also updates cached
    // instruments.
    for (RRefData option : list) {
      if (option == null) continue;
      MWInstrument instrument = toInstrument2(option);
      ao.entries.add(instrument);
    }
    // The result is stored before notifyAll so the waiting requester finds it as soon as it wakes.
    requestResults.put(key, ao);
    synchronized (sync) {
      sync.notifyAll();
    }
  }

  public void onRefData(RRefData ins) {
    if (ins == null) return;
    MWInstrument instrument = toInstrument2(ins);
    // The lookup monitor is found by bare symbol, matching the key getInstrument uses.
    Object sync = pendingRequests.remove(ins.symbol);
    if (instrument == null) {
      CommonUtils.AppLogger.severe("RithmicService::onRefData() invalid instrument: " + ins.symbol + "." + ins.exchange);
      // Even an unusable reply wakes the waiter so it stops waiting early; getInstrument then
      // finds no instrument and records the miss.
      if (sync != null) {
        synchronized (sync) {
          sync.notifyAll();
        }
      }
      return;
    }
    // A negative id means the instrument is not stored yet, so it is created; otherwise it is
    // updated.
    boolean isNew = instrument.getId() < 0;
    try {
      if (isNew) {
        MWInstrument.create(instrument);
      } else {
        MWInstrument.update(instrument);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Existing instruments are notified on their own monitor, which isInstrumentValid2 waits on.
    if (!isNew) {
      synchronized (instrument) {
        instrument.notifyAll();
      }
    }
    if (sync != null) {
      synchronized (sync) {
        sync.notifyAll();
      }
    }
  }

  public void onSodUpdate(RSodReport sodInfo) {
  }

  public void onStrategy(RStrategyLeg[] jsrpcStrategyLegList) {
  }

  public void onExecutionReplay(final ROrderFillReport[] executions) {
    // Trade records are made in a submitted task, because each may block on an instrument lookup.
    Context.submitTask(new AbstractTask() {
      public void execute() {
        for (ROrderFillReport rp : executions) {
          createTradeHistory2(rp);
        }
      }
    });
  }

  public void onBustReport(ROrderBustReport report) {
    MWOrder order;
    try {
      order = findOrderForReport(report);
      if (order == null) {
        CommonUtils.AppLogger.severe("RithmicService::onBustReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
        return;
      }
      // If the report carries a different order number than stored, the directory entry is moved
      // to the new id before updating.
      if (!CommonUtils.equal(String.valueOf(report.orderNum), order.getOrderId())) {
        OrderDirectory.assignNewOrderId(order, String.valueOf(report.orderNum));
      }
      order.setStatus(Enums.OrderStatus.BUSTED);
      if (!CommonUtils.isEmpty(report.text)) {
        order.setRejectCode("BUSTED");
        order.setRejectReason(report.text);
      }
      // Pending local edits are discarded so the busted state reflects the engine's report.
      order.discardChanges();
      OrderDirectory.orderRejected(order.getOrderId());
      notifyOrderChanged(order);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void onCancelReport(ROrderCancelReport report) {
    MWOrder order;
    try {
      order = findOrderForReport(report);
      if (order == null) {
        CommonUtils.AppLogger.severe("RithmicService::onCancelReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
        return;
      }
      OrderDirectory.cancelOrder(order.getOrderId());
      notifyOrderChanged(order);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void onFailureReport(ROrderFailureReport report) {
    MWOrder order;
    try {
      order = findOrderForReport(report);
      if (order == null) {
        CommonUtils.AppLogger.severe("RithmicService::onFailureReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
        return;
      }
      order.setFailedMsg(report.text);
      notifyOrderChanged(order);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFillReport(ROrderFillReport report) {
    // Fill handling runs later in an OrderFillTask.
    Context.getTaskQueue().submit(new OrderFillTask(this, report));
  }

  @Override
  public void onModifyReport(ROrderModifyReport report) {
    MWOrder order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onModifyReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
    boolean changed = false;
    order.setStatus(Enums.OrderStatus.SUBMITTED);
    // Quantity and prices change only when the report gives a non-zero value different from the
    // order's; the TIF is always taken from the report.
    if (report.newSize != 0 && report.newSize != order.getQuantity()) {
      order.setQuantity(report.newSize);
      changed = true;
    }
    order.setTif(RQuote.toTif(report.orderDuration));
    // LMT uses priceToFill, STP and MIT use triggerPrice, and LIT and STPLMT use both.
    switch (order.getType()) {
      case LMT:
        if (report.priceToFill != 0 && report.priceToFill != order.getLimitPrice()) {
          order.setLimitPrice((float) report.priceToFill);
          changed = true;
        }
        break;
      case STP:
      case MIT:
        if (report.triggerPrice != 0 && report.triggerPrice != order.getAuxPrice()) {
          order.setAuxPrice((float) report.triggerPrice);
          changed = true;
        }
        break;
      case LIT:
      case STPLMT:
        if (report.priceToFill != 0 && report.priceToFill != order.getLimitPrice()) {
          order.setLimitPrice((float) report.priceToFill);
          changed = true;
        }
        if (report.triggerPrice != 0 && report.triggerPrice != order.getAuxPrice()) {
          order.setAuxPrice((float) report.triggerPrice);
          changed = true;
        }
        break;
    }
    order.discardChanges();
    // The directory is told of a modification only when a quantity or price changed; listeners are
    // notified in every case.
    if (changed) OrderDirectory.orderModified(order.getOrderId());
    notifyOrderChanged(order);
  }

  @Override
  public void onNotModifiedReport(ROrderNotModifiedReport report) {
    MWOrder order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onNotModifiedReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
    if (!CommonUtils.equal(String.valueOf(report.orderNum), order.getOrderId())) {
      OrderDirectory.assignNewOrderId(order, String.valueOf(report.orderNum));
    }
    order.setFailedMsg(report.text);
    notifyOrderChanged(order);
  }

  @Override
  public void onOrderNotCancelled(ROrderNotCancelledReport report) {
    MWOrder order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onOrderNotCancelled() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
    order.setFailedMsg(report.text);
    notifyOrderChanged(order);
  }

  @Override
  public void onOtherReport(ROrderReport report) {
    // Nothing beyond the lookup is done; an unknown order is logged.
    MWOrder order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onOtherReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
  }

  @Override
  public void onRejectReport(ROrderRejectReport report) {
    MWOrder order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onRejectReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
    if (!CommonUtils.equal(String.valueOf(report.orderNum), order.getOrderId())) {
      OrderDirectory.assignNewOrderId(order, String.valueOf(report.orderNum));
    }
    // The rejected flag is set in every case; code and reason only when the report has text.
    order.setRejected(true);
    if (!CommonUtils.isEmpty(report.text)) {
      order.setRejectCode("REJECTED");
      order.setRejectReason(report.text);
    }
    OrderDirectory.orderRejected(order.getOrderId());
    notifyOrderChanged(order);
  }

  @Override
  public void onStatusReport(ROrderStatusReport report) {
    MWOrder order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onStatusReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
    if (!CommonUtils.equal(String.valueOf(report.orderNum), order.getOrderId())) {
      OrderDirectory.assignNewOrderId(order, String.valueOf(report.orderNum));
    }
    // Unlike onModifyReport, quantity and prices are overwritten even when the report holds zero,
    // and the order is always marked modified.
    order.setStatus(Enums.OrderStatus.SUBMITTED);
    order.setQuantity(report.confirmedSize);
    order.setTif(RQuote.toTif(report.orderDuration));
    switch (order.getType()) {
      case LMT:
        order.setLimitPrice((float) report.priceToFill);
        break;
      case STP:
      case MIT:
        order.setAuxPrice((float) report.triggerPrice);
        break;
      case LIT:
      case STPLMT:
        order.setLimitPrice((float) report.priceToFill);
        order.setAuxPrice((float) report.triggerPrice);
        break;
    }
    order.discardChanges();
    OrderDirectory.orderModified(order.getOrderId());
    notifyOrderChanged(order);
  }

  @Override
  public void onTriggerPulledReport(ROrderReport report) {
    MWOrder order;
    order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onTriggerPulledReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
    order.setStatus(Enums.OrderStatus.TRIGGERED);
    // Fill figures are copied only when an average fill price is given; no unfilled quantity left
    // marks the order filled, otherwise modified.
    if (report.avgFillPrice > 0) {
      order.setAvgFillPrice((float) report.avgFillPrice);
      order.setFilled(report.totalFilled);
      order.setRemaining(report.totalUnfilled);

      if (report.totalUnfilled <= 0) {
        OrderDirectory.orderFilled(order.getOrderId());
      } else {
        OrderDirectory.orderModified(order.getOrderId());
      }
    } else {
      OrderDirectory.orderModified(order.getOrderId());
    }
    notifyOrderChanged(order);
  }

  @Override
  public void onTradeCorrectReport(ROrderTradeCorrectReport report) {
    MWOrder order;
    order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onTradeCorrectReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
  }

  @Override
  public void onTriggerReport(ROrderTriggerReport report) {
    MWOrder order;
    order = findOrderForReport(report);
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onTriggerReport() order not found: " + report.orderNum + " symbol: " + report.symbol);
      return;
    }
    // Same handling as onTriggerPulledReport but with status PARTIALLY_FILLED.
    order.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
    if (report.avgFillPrice > 0) {
      order.setAvgFillPrice((float) report.avgFillPrice);
      order.setFilled(report.totalFilled);
      order.setRemaining(report.totalUnfilled);

      if (report.totalUnfilled <= 0) {
        OrderDirectory.orderFilled(order.getOrderId());
      } else {
        OrderDirectory.orderModified(order.getOrderId());
      }
    } else {
      OrderDirectory.orderModified(order.getOrderId());
    }
    notifyOrderChanged(order);
  }

  @Override
  public void onLineUpdate(RLineInfo lineInfo) {
  }

  @Override
  public void onOrderReplay(RLineInfo[] orders) {
    // Replayed order lines are handled later by an ApplyLinesTask.
    Context.getTaskQueue().submit(new ApplyLinesTask(this, orders));
  }

  /**
   * Creates or updates a directory order from an engine order line, matched by number then tag.
   */
  protected final void createOrUpdateOrder2(RLineInfo order) {
    MWOrder mwOrder = findOrderByNumAndTag(order.orderNum, order.tag);
    boolean isNew = mwOrder == null;
    boolean changed = false;
    boolean rejected = CommonUtils.equalsIgnoreCase(order.status, "R");
    Enums.OrderStatus status = RQuote.toOrderStatus(order.status);
    // Completed orders the directory does not already hold are not created, and filled orders are
    // never changed.
    if (mwOrder == null && status == Enums.OrderStatus.COMPLETE) {
      return;
    }
    if (mwOrder != null && mwOrder.isFilled()) {
      return;
    }
    TradeRoute route = null;
    String tr = order.tradeRoute;
    String ex = order.exchange;
    // The route must match both route name and exchange (ignoring case); if none matches, a
    // warning is logged and the order's route becomes null.
    synchronized (tradeRoutes) {
      for (TradeRoute t : (List<TradeRoute>) tradeRoutes) {
        if (CommonUtils.equal(tr, t.getTradeRoute()) && CommonUtils.equalsIgnoreCase(ex, t.getExchange())) {
          route = t;
          break;
        }
      }
    }
    if (route == null) {
      CommonUtils.AppLogger.warning("RithmicService::createOrUpdateOrder() trade route not found: " + order.tradeRoute + " " + order.exchange);
    }
    try {
      if (isNew) {
        // New orders need the instrument, which may block on a reference-data lookup; without it
        // the line is dropped.
        MWInstrument instrument = this.findInstrument(order.symbol, order.exchange);
        if (instrument == null) {
          CommonUtils.AppLogger.warning("RithmicService::createOrUpdateOrder() symbol not found: " + order.symbol + " " + order.exchange);
          return;
        }
        String actId = order.accountId;
        // An empty account id falls back to the first loaded account.
        if (CommonUtils.isEmpty(actId) && !CommonUtils.isEmpty(this.getAccounts())) {
          actId = ((Account) this.getAccounts().get(0)).getAccountID();
        }

        mwOrder = new MWOrder(actId, String.valueOf(order.orderNum), instrument, RQuote.toOrderAction(order.buySellType), RQuote.toOrderType(order.orderType));
      }
      if (!CommonUtils.equal(mwOrder.getOrderId(), String.valueOf(order.orderNum))) {
        OrderDirectory.assignNewOrderId(mwOrder, String.valueOf(order.orderNum));
      }

      // Apply the changes...
      try {
        long orderDate = RQuote.toTimestamp(order.seconds, order.usecs);
        mwOrder.setTradeRoute(route);
        if (!CommonUtils.isEmpty(order.orderDuration)) {
          mwOrder.setTif(RQuote.toTif(order.orderDuration));
        }
        if (order.quantityToFill != 0) {
          mwOrder.setQuantity(order.quantityToFill);
        }
        // A missing status means SUBMITTED; status "R", in any case, also sets the rejected flag.
        if (!CommonUtils.isEmpty(order.status)) {
          mwOrder.setStatus(RQuote.toOrderStatus(order.status));
        } else {
          mwOrder.setStatus(Enums.OrderStatus.SUBMITTED);
        }
        mwOrder.setRejected(rejected);
        if (orderDate != 0) {
          mwOrder.setOrderDate(new Date(orderDate));
        }
        // Price rules follow onModifyReport: only non-zero, different prices are applied and count
        // as a change.
        switch (mwOrder.getType()) {
          case LMT:
            if (order.priceToFill != 0 && order.priceToFill != mwOrder.getLimitPrice()) {
              mwOrder.setLimitPrice((float) order.priceToFill);
              changed = true;
            }
            break;
          case STP:
          case MIT:
            if (order.triggerPrice != 0 && order.triggerPrice != mwOrder.getAuxPrice()) {
              mwOrder.setAuxPrice((float) order.triggerPrice);
              changed = true;
            }
            break;
          case LIT:
          case STPLMT:
            if (order.priceToFill != 0 && order.priceToFill != mwOrder.getLimitPrice()) {
              mwOrder.setLimitPrice((float) order.priceToFill);
              changed = true;
            }
            if (order.triggerPrice != 0 && order.triggerPrice != mwOrder.getAuxPrice()) {
              mwOrder.setAuxPrice((float) order.triggerPrice);
              changed = true;
            }
            break;
        }
        if (order.orderNum != 0) mwOrder.setOrderId(String.valueOf(order.orderNum));
        // The average fill price also becomes the last fill price.
        if (order.avgFillPrice > 0 && order.avgFillPrice != mwOrder.getAvgFillPrice()) {
          mwOrder.setAvgFillPrice((float) order.avgFillPrice);
          mwOrder.setLastFillPrice((float) order.avgFillPrice);
          changed = true;
        }
        if (order.filled > 0 && order.filled != mwOrder.getFilled()) {
          mwOrder.setFilled(order.filled);
          // On a fill change, remaining is set to quantityToFill from the line.
          mwOrder.setRemaining(order.quantityToFill);
          changed = true;
        }
        // New orders are added to the directory; existing ones are reported only when prices or
        // fills changed, so status or TIF changes alone are not announced here.
        if (isNew) {
          OrderDirectory.createOrder(mwOrder);
        } else if (changed) {
          mwOrder.discardChanges();
          OrderDirectory.orderModified(mwOrder.getOrderId());
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } catch (Throwable e) {
      throw e;
    }
  }

  @Override
  public void onOpenOrderReplay(RLineInfo[] orders) {
    // Open-order lines from loadOrders are handled later by an UpdateLinesTask.
    Context.getTaskQueue().submit(new UpdateLinesTask(this, orders));
  }

  public void onSettlementPrice(RSettlementPrice sp) {
  }

  //********************* Native Callbacks *********************

  @Override
  public void onLimitOrderBook(RLimitOrderBook book) {
    try {
      // The whole book is passed by reference in a BOOK quote; applyQuote rebuilds the depth book
      // from it.
      RQuote quote = new RQuote(Type.BOOK);
      quote.exchange = book.exchange;
      quote.symbol = book.symbol;
      quote.timestamp = RQuote.toTimestamp(book.seconds, book.usecs);
      quote.orderBook = book;
      postQuote5(quote);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onQuote(int eventType, int sessionId, int depthLevel, int symbolId, int exchangeId, double price, int size, int count, int seconds, int usecs) {
    // Numeric ids are turned back into names through the maps filled by subscribeInstrument;
    // unknown ids are logged but the quote is still queued.
    String symbol = (String) realTimeSymbols.get(symbolId);
    String exchange = (String) exchangeSymbols.get(exchangeId);
    if (symbol == null || exchange == null) {
      CommonUtils.AppLogger.warning("RithmicService::onQuote() Unknown symbol: " + symbolId);
    }
    // event type codes as delivered by the native engine
    switch (eventType) {
      // Codes map to quote types: 0 BID, 1 BEST_BID, 2 ASK, 3 BEST_ASK, 4 and 14 OPEN, 5 HIGH, 6
      // LOW, 7 and 13 CLOSE, 8 END_QUOTE, 9 VOLUME, 11 and 12 TRADE, 15 OPEN_INTEREST; any other
      // code is ignored.
      case 0:
        postQuote5(new RQuote(Type.BID, exchange, symbol, (float) price, size, count, depthLevel, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 1:
        postQuote5(new RQuote(Type.BEST_BID, exchange, symbol, (float) price, size, count, depthLevel, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 2:
        postQuote5(new RQuote(Type.ASK, exchange, symbol, (float) price, size, count, depthLevel, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 3:
        postQuote5(new RQuote(Type.BEST_ASK, exchange, symbol, (float) price, size, count, depthLevel, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 4:
        postQuote5(new RQuote(Type.OPEN, exchange, symbol, (float) price, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 5:
        postQuote5(new RQuote(Type.HIGH, exchange, symbol, (float) price, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 6:
        postQuote5(new RQuote(Type.LOW, exchange, symbol, (float) price, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 7:
        postQuote5(new RQuote(Type.CLOSE, exchange, symbol, (float) price, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 8:
        postQuote5(new RQuote(Type.END_QUOTE, exchange, symbol, depthLevel, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 9: {
        RQuote dquote = new RQuote(Type.VOLUME, exchange, symbol, 0, RQuote.toTimestamp(seconds, usecs));
        // Volume is carried in the code field, which applyQuote reads for VOLUME quotes.
        dquote.code = size;
        postQuote5(dquote);
        break;
      }
      case 11:
      case 12:
        postQuote5(new RQuote(Type.TRADE, exchange, symbol, (float) price, size, 0, 0, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 13:
        postQuote5(new RQuote(Type.CLOSE, exchange, symbol, (float) price, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 14:
        postQuote5(new RQuote(Type.OPEN, exchange, symbol, (float) price, RQuote.toTimestamp(seconds, usecs)));
        break;
      case 15: {
        RQuote dquote = new RQuote(Type.OPEN_INTEREST, exchange, symbol, 0, RQuote.toTimestamp(seconds, usecs));
        // Open interest is carried in the size field.
        dquote.size = size;
        postQuote5(dquote);
        break;
      }
    }
  }

  @Override
  public void onTimeBar(String requestId, int time, int type, double open, double high, double low, double close, int volume) {
    // Bars for a request that is unknown or already finished are logged and dropped.
    SortedSet res = (SortedSet) this.replayBarSets.get(requestId);
    if (res == null) {
      CommonUtils.AppLogger.severe("RithmicService::onTimeReplay() data set not found: " + requestId);
      return;
    }
    MWInstrument instrument = (MWInstrument) this.replayInstruments.get(requestId);
    if (instrument == null) {
      CommonUtils.AppLogger.severe("RithmicService::onTimeReplay() instrument not found: " + requestId);
      return;
    }
    // Engine time is in seconds and bar time in milliseconds; the interval is type/60, so a type
    // of 60 gives an interval of 1.
    long t = (long) time * 1000;
    float magnifier = 1;
    if (instrument.getPriceMagnifier() > 1) {
      magnifier = (float) instrument.getPriceMagnifier();
    }
    BaseBar bar = new BaseBar(t);
    bar.setLinearInterval(type / 60);
    // Prices are multiplied by the magnifier like live quotes and rounded to the tick.
    bar.setHigh(instrument.round((float) high * magnifier));
    bar.setPrimaryValue(instrument.round((float) close * magnifier));
    bar.setOpen(instrument.round((float) open * magnifier));
    bar.setLow(instrument.round((float) low * magnifier));
    bar.setVolume((long) volume);
    // Bars the instrument does not accept are left out of the result.
    if (bar.acceptInstrument(instrument)) {
      res.add(bar);
    }
  }

  @Override
  public void onTimeBarReplay(String requestId, int type, int time, int size) {
    Object sync = this.dataSyncs.get(requestId);
    if (sync == null) {
      CommonUtils.AppLogger.severe("RithmicService::onTimeBarReplay() sync object not found: " + requestId);
      return;
    }
    // Only a type of 7 marks the replay complete, but every notification wakes the waiter, which
    // ends that window's wait.
    if (type == 7) {
      this.replayComplete.put(requestId, true);
    }
    synchronized (sync) {
      sync.notifyAll();
    }
  }

  @Override
  public void onAlert(RAlertInfo info) {
    CommonUtils.AppLogger.info("RithmicService::onAlert() " + info);
    // Alert type 4 on connection 1 or 2 records a successful login and type 5 a failed one, each
    // waking connect; type 7 disconnects the service and notifies listeners.
    switch (info.type) {
      case 4:
        if (info.connectionId == 2 || info.connectionId == 1) {
          loggedIn = true;
          connectionError = "";
          synchronized (connectionSyncKey) {
            connectionSyncKey.notifyAll();
          }
        }
        break;
      case 5:
        if (info.connectionId == 2 || info.connectionId == 1) {
          loggedIn = false;
          connectionError = info.message + ": " + info.codeStr;
          synchronized (connectionSyncKey) {
            connectionSyncKey.notifyAll();
          }
        }
        break;
      case 7:
        disconnect();
        notifyDisconnected();
        break;
    }
  }

  @Override
  public void onTradeRouteList(RTradeRoute[] tradeRoutes2) {
    // The list is rebuilt from scratch on each reply.
    tradeRoutes.clear();
    Set subs = new HashSet();
    for (RTradeRoute tr : tradeRoutes2) {
      tradeRoutes.add(new TradeRoute(tr.tradeRoute, tr.exchange, tr.fcmId, tr.ibId, tr.type, tr.status));
      // Each distinct fcmId:ibId pair is subscribed once. Three routes where two share a pair give
      // two subscriptions.
      String key = tr.fcmId + ":" + tr.ibId;
      if (!subs.contains(key)) {
        try {
          engine.subscribeTradeRoute(tr.fcmId, tr.ibId);
        } catch (Exception e) {
          e.printStackTrace();
        }
        subs.add(key);
      }
    }
  }

  @Override
  public void onBinaryContractList(String args, RRefData[] list) {
  }

  @Override
  public void onTradeRoute(RTradeRoute tr) {
    boolean set = false;
    synchronized (tradeRoutes) {
      for (TradeRoute iter : (List<TradeRoute>) tradeRoutes) {
        // The status is set on every route matching all four fields; no match only logs a warning.
        if (CommonUtils.equal(iter.getTradeRoute(), tr.tradeRoute) && CommonUtils.equal(iter.getExchange(), tr.exchange) &&
                CommonUtils.equal(iter.getFcmId(), tr.fcmId) && CommonUtils.equal(iter.getIbId(), tr.ibId)) {
          iter.setStatus(tr.status);
          set = true;
        }
      }
    }
    if (!set) {
      CommonUtils.AppLogger.warning("RithmicService::onTradeRoute() route not found: " + tr);
    }
  }

  private void postQuote5(RQuote quote) {
    try {
      // When the queue is full the quote is dropped. At most once every two minutes a full queue
      // is also logged, recoverQueue is called, and the whole queue is cleared, losing all queued
      // quotes.
      if (quoteQueue.remainingCapacity() > 0) {
        quoteQueue.add(quote);
      } else {
        if (System.currentTimeMillis() - lastQueueDropTime > (2 * 60 * 1000)) {
          CommonUtils.AppLogger.warning("RithmicService::postQuote() unable to post quote! queue size: " + quoteQueue.size() + " remaining: " + quoteQueue.remainingCapacity());
          try {
            CommonUtils.recoverQueue();
          } catch (Exception e) {
          }
          lastQueueDropTime = System.currentTimeMillis();
          quoteQueue.clear();
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private boolean isInstrumentValid2(MWInstrument instrument) {
    // isValid is three-state. Null on a connected service triggers reference-data and tick-size
    // requests and a wait of up to 30 seconds on the instrument, which onRefData notifies for
    // stored instruments.
    if (instrument.isValid() == null && isConnected()) {
      try {
        addSync(instrument);
        synchronized (instrument) {
          engine.getRefData(instrument.getExchangeSymbol(getType()), instrument.getSymbol(getType()));
          engine.getPriceIncrInfo(instrument.getExchangeSymbol(getType()), instrument.getSymbol(getType()));
          instrument.wait(30000);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      removeSync(instrument);
    }
    // An instrument still unresolved after the wait counts as invalid.
    if (instrument.isValid() == null) return false;
    return instrument.isValid();
  }

  private void resubscribeLevel1() {
    // Nothing is resubscribed while an update is pending.
    if (isPendingUpdate()) return;
    List tickers = getLevel1Tickers();
    for (Ticker ticker : (List<Ticker>) tickers) {
      this.subscribeInstrument(ticker.getInstrument());
    }
  }

  /**
   * Synchronized so concurrent callers never get the same id; the counter starts at zero for each
   * instance.
   */
  private synchronized Long nextRequestId() {
    return requestCounter++;
  }

  void notifyOrderChanged(MWOrder order) {
    if (order == null) return;
    // Order change handling is deferred to an OrderWaitTask on the task queue.
    Context.getTaskQueue().submit(new OrderWaitTask(this, order));
  }

  @Override
  protected synchronized String genOrderTag(MWOrder order) {
    MWInstrument ins = order.getInstrument();
    StringBuilder sb = new StringBuilder();
    sb.append("MW-");
    sb.append(ins.getSymbol(getType()));
    sb.append(".");
    sb.append(ins.getExchangeSymbol(getType()));
    sb.append("-");
    sb.append(System.currentTimeMillis());
    sb.append("-");
    sb.append(orderCounter++);
    return sb.toString();
  }
}
