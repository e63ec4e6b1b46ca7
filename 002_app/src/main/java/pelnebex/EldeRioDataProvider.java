/*
 * Connects the platform to a helper process through an EldeRioProcess, sending quoted text
 * commands and receiving replies as token lists. onData turns L1, L2 and S lines straight into
 * quotes, and passes every other list to postCmd; consumeCommand then handles those lists, filling
 * the shared synchronized maps and waking waiting callers. The blocking request methods send a
 * command and then wait, with a timeout, on an interned key string while holding its monitor. The
 * consumer stores its results under the same key and calls notifyAll on the same interned string,
 * so the key text must match exactly on both sides. An asynchronous connect clears the cached
 * results, turns quotes on, queues a SessionTask and starts the consumers, and disconnect undoes
 * this.
 */
package pelnebex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickData;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.console.Console;
import lombok.SneakyThrows;
import app.bar.BaseBar;
import app.bar.Tick;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Bridges a EldeRio helper process to the platform. Requests go out as quoted text commands
 * through the socket; replies come back as token lists through onData. Request and reply are
 * paired by a key string that is interned, so the caller and the consumer thread wait and notify
 * on the same object.
 */
public class EldeRioDataProvider extends AbstractService implements DataListener {
  /**
   * Null until an asynchronous connect, and set back to null by disconnect. Several methods return
   * early or stop sending when it is null.
   */
  EldeRioProcess socket;
  /**
   * Read and incremented only inside the synchronized nextRequestId, so every BARS, TICKS and
   * OPTIONS key built in this provider carries a different number.
   */
  private int requestCounter = 1;
  /**
   * Built with new String, so this lock is its own object rather than the interned literal.
   * disconnect waits on it, and consumeCommand notifies it when CONNECT CLOSED arrives during a
   * disconnect.
   */
  private String disconnectLock = new String("DISCONNECT_SYNC");
  /**
   * Maps a request key to an end time. getTickData and getHistoricalData return null for a request
   * whose end is at or before the stored time.
   */
  private Map historyLimits = Collections.synchronizedMap(new HashMap());
  /**
   * Holds the BARS command text together with readable start and end times, used only to log an
   * ERR_NORESOURCES error against the request that caused it.
   */
  private Map historyRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Maps a BARS key to the caller's TreeSet. The consumer adds bars only while the entry exists,
   * and the caller removes the entry after its wait, so bars that arrive later are dropped.
   */
  private Map barResults = Collections.synchronizedMap(new HashMap());
  /**
   * Maps a TICKS key to the caller's TreeSet, with the same lifetime rule as barResults.
   */
  private Map tickResults = Collections.synchronizedMap(new HashMap());
  /**
   * Keyed by the bare symbol, not by a request key, and holds the raw INSTR token list that
   * buildInstrument reads.
   */
  private Map instrumentResults = Collections.synchronizedMap(new HashMap());
  /**
   * Maps an OPTIONS key to the instruments gathered from OPTION lines, which are collected until
   * OPTIONS_END wakes the caller.
   */
  private Map optionResults = Collections.synchronizedMap(new HashMap());
  /**
   * Maps an upper-cased root to its expiry times. This acts as a cache that is kept between calls
   * and cleared only by connect.
   */
  private Map optionDates = Collections.synchronizedMap(new HashMap());
  /**
   * Maps a request or lookup key to the error text from a NOT_FOUND reply or a D ERROR reply.
   */
  private Map errorMessages = Collections.synchronizedMap(new HashMap());

  public EldeRioDataProvider() {
    super(new ProviderSettings());

    // Every 1800000 ms (30 minutes), starting 30 minutes after construction, asks again for a
    // SNAPSHOT of every level 1 ticker. It does nothing while disconnected.
    Context.scheduleRepeatingTask(() -> {
      if (!isConnected()) {
        return;
      }

      List<Ticker> tickers = getLevel1Tickers();
      for (Ticker ticker : tickers) {
        // Checked on every pass because disconnect can clear the socket while the loop runs. The
        // first failed check ends the loop for this run.
        if  (socket != null && isConnected()) {
          socket.send("SNAPSHOT \"" + ticker.getRealTimeSymbol() + "\"");
        } else {
          break;
        }
      }
    }, System.currentTimeMillis() + 1800000L, 1800000L);
  }

  /**
   * Searches the local symbol database first. With no matches, a non-blank root gets a single live
   * lookup. With fewer than 5 matches, each match gets a full FIND round trip through
   * getInstrument, which can wait up to 10 s each. Otherwise the list is cut to 50 and lightweight
   * instruments are built without contacting the process. For example, 120 matches give the first
   * 50, each either an existing instrument or a new one holding only symbol, type, currency,
   * source and description.
   */
  @Override
  protected List doFindInstruments(String root, String description, Enums.InstrumentType type, Currency currency, Exchange exchange, boolean includeExpired) {
    List<SymbolInfo2> results = EldeRioSymbolDB.getInstance().findSymbols(root, description, type);
    List instruments = new ArrayList();
    if (CommonUtils.isEmpty(results)) {
      if (!CommonUtils.isBlank(root)) {
        MWInstrument inst = getInstrument(root, type, currency, exchange);
        if (inst != null) instruments.add(inst);
      }
      return instruments;
    }
    if (results.size() < 5) {
      for (SymbolInfo2 match : results) {
        // getInstrument never reads its currency or exchange arguments; both come from the INSTR
        // reply, so passing null loses nothing.
        MWInstrument inst = getInstrument(match.symbol, match.instrumentType, null, null);
        if (inst != null) instruments.add(inst);
      }
      return instruments;
    }
    // For big lists only a simple instrument object is created.

    if (results.size() > 50) results = CommonUtils.subList(results, 0, 50);

    for (SymbolInfo2 match : results) {
      MWInstrument inst = MWInstrument.getStrict(match.symbol, getType());
      if (inst == null) {
        inst = new MWInstrument(match.symbol, match.instrumentType, null, currency);
        inst.setSource(getConnectionID());
        inst.setDescription(match.description);
      }
      instruments.add(inst);
    }
    return instruments;
  }

  /**
   * Returns an instrument already known for this source. Otherwise it sends FIND and waits up to
   * 10 s on the interned "symbol:LOOKUP" key, which consumeCommand notifies on INSTR or
   * INSTR_NOT_FOUND. The answer is read from instrumentResults by symbol, so a timeout or a
   * not-found reply gives null unless an earlier INSTR for that symbol is still stored. Exceptions
   * thrown while waiting are swallowed.
   */
  @Override
  public MWInstrument getInstrument(String symbol, Enums.InstrumentType type, Currency currency, Exchange exchange) {
    MWInstrument inst = MWInstrument.getStrict(symbol, getType());
    if (inst != null) return inst;

    if (socket == null) return null;

    symbol = symbol.intern();
    String id = symbol;

    try {
      // Interning gives this thread and the consumer one shared object to synchronize on. wait
      // releases the monitor, which lets the consumer enter its block and notify.
      id = (id + ":LOOKUP").intern();
      synchronized (id) {
        socket.send("FIND \"" + symbol + "\"");
        id.wait(10000L);
      }
    }
    catch (Exception e) {
    }

    List instrument = (List)instrumentResults.get(symbol);
    if (CommonUtils.isEmpty(instrument)) return null;

    return buildInstrument(instrument, type);
  }

  /**
   * Derives a root by length alone. Blank text or text of up to 2 characters is returned as it is,
   * and 3 characters keep only the first. If character code 99 appears after position 0,
   * everything before it is kept. Otherwise text longer than 4 loses its last two characters, and
   * exactly 4 keeps the first two. For example, "ESZ24" gives "ESZ", "ABCD" gives "AB" and "XYZ"
   * gives "X".
   */
  private static String getRootSymbol(String symbol) {
    if (CommonUtils.isBlank(symbol))
      return symbol;

    if (symbol.length() <= 2) {
      return symbol;
    }

    if (symbol.length() == 3)
    {
      return symbol.substring(0, 1);
    }

    if (symbol.indexOf(99) > 0)
    {
      return symbol.substring(0, symbol.indexOf(99));
    }
    if (symbol.length() > 4) {
      return symbol.substring(0, symbol.length() - 2);
    }

    return symbol.substring(0, 2);
  }

  /**
   * Reads the token list of an INSTR reply by position: 1 symbol, 2 exchange, 3 currency, 4
   * instrument type, 5 decimals, 6 data type label, 8 expiry, and 11 description when the list has
   * more than 11 entries. An explicit type wins over the reply's type. Exchanges NYQ and NSQ
   * always force STOCK.
   */
  private MWInstrument buildInstrument(List instrument, Enums.InstrumentType type)
  {
    if (CommonUtils.isEmpty(instrument)) return null;
    String symbol = (String)instrument.get(1);
    Exchange exchange = Exchange.get((String)instrument.get(2));
    String ctname = (String)instrument.get(3);
    // The code USC is mapped to USD before the currency lookup.
    if (CommonUtils.matches(ctname, "USC")) ctname = "USD";
    Currency currency = Currency.get(ctname);

    // The reply's type label is used only when the caller passes no type. Any label not listed
    // below becomes STOCK.
    if (type == null) {
      String instType = (String)instrument.get(4);
      if (CommonUtils.matches(instType, "CASH"))
        type = Enums.InstrumentType.CASH;
      else if (CommonUtils.matches(instType, "CASH_OPTION"))
        type = Enums.InstrumentType.CURRENCY_OPTION;
      else if (CommonUtils.matches(instType, "MARKET_INDEX"))
        type = Enums.InstrumentType.INDEX;
      else if (CommonUtils.matches(instType, "MARKET_STATISTICS"))
        type = Enums.InstrumentType.MKTSTATS;
      else if (CommonUtils.matches(instType, "FUTURES"))
        type = Enums.InstrumentType.FUTURE;
      else if (CommonUtils.matches(instType, "FUTURES_OPTION"))
        type = Enums.InstrumentType.FUTURE_OPTION;
      else if (CommonUtils.matches(instType, "SPREAD_DATA"))
        type = Enums.InstrumentType.SPREAD;
      else {
        type = Enums.InstrumentType.STOCK;
      }
    }

    if (CommonUtils.isOneOf((String)instrument.get(2), new String[] { "NYQ", "NSQ" }))
    {
      type = Enums.InstrumentType.STOCK;
    }

    double decimals = CommonUtils.parseDouble((String)instrument.get(5));
    String dataTypeLabel = (String)instrument.get(6);

    long expiry = CommonUtils.parseLong(instrument.get(8));
    String full = "";
    if (instrument.size() > 11) full = (String)instrument.get(11);

    // Starts from a default tick size: 0.01 for stocks, the root's table value for futures, the
    // forex table value for cash, and 0.1 for all other types. A data type label of F or D then
    // replaces it.
    double minTick = type == Enums.InstrumentType.STOCK ? 0.01D :
      type == Enums.InstrumentType.FUTURE ? SymbolUtil.getMinTick(getRootSymbol(symbol)) : type == Enums.InstrumentType.CASH ? SymbolUtil.getForexMinTick(symbol) : 0.1D;
    // No known tick size for the future's root
    if (type == Enums.InstrumentType.FUTURE && minTick == 0.0D) minTick = 0.01D;

    // An F label gives 1/decimals rounded to 8 places. For example, decimals 32 gives 0.03125.
    if (CommonUtils.isEqual(dataTypeLabel, "F")) {
      minTick = CommonUtils.round(1.0D / decimals, 8);
    }
    else if (CommonUtils.isEqual(dataTypeLabel, "D")) {
      // A D label gives 10 to the power of minus decimals for whole counts from 0 to 10; for
      // example, 4 gives 0.0001. Any other count keeps the default set above.
      if (decimals == 0.0D) minTick = 1.0D;
      else if (decimals == 1.0D) minTick = 0.1D;
      else if (decimals == 2.0D) minTick = 0.01D;
      else if (decimals == 3.0D) minTick = 0.001D;
      else if (decimals == 4.0D) minTick = 0.0001D;
      else if (decimals == 5.0D) minTick = 0.00001D;
      else if (decimals == 6.0D) minTick = 0.000001D;
      else if (decimals == 7.0D) minTick = 0.0000001D;
      else if (decimals == 8.0D) minTick = 1.0E-08D;
      else if (decimals == 9.0D) minTick = 1.0E-09D;
      else if (decimals == 10.0D) minTick = 1.0E-10D;
    }

    String rootSymbol = getRootSymbol(symbol);
    // An existing instrument from this source is refreshed only in its currency, its expiry (when
    // positive) and its exchange. Tick size, type and description stay as they were.
    // MWInstrument.update runs only if something changed, and its failures are ignored.
    MWInstrument inst = MWInstrument.get(symbol, getType());
    if ((inst != null) && (inst.getSourceType() == getType())) {
      boolean updated = false;
      if (currency != inst.getCurrency()) {
        inst.setCurrency(currency);
        updated = true;
      }
      if ((expiry > 0L) && (inst.getExpiryTime() != expiry)) {
        inst.setExpiryDate(new Date(expiry));
        updated = true;
      }
      if (exchange != inst.getExchange()) {
        inst.setExchange(exchange);
        updated = true;
      }
      if (updated) {
        try {
          MWInstrument.update(inst);
        }
        catch (Exception e) {
        }
      }
      return inst;
    }

    // The derived root serves as both the underlying and the product code of the new instrument.
    inst = new MWInstrument(symbol, type, exchange, currency);
    inst.setSource(getConnectionID());
    inst.setUnderlying(rootSymbol);
    inst.setProductCode(rootSymbol);
    inst.setDescription(full);
    if (expiry > 0L) {
      inst.setExpiryDate(new Date(expiry));
    }
    inst.setMinTick(minTick);
    // A tick below 1 sets the point size: cash gets ten ticks (for example, a 0.0001 tick gives
    // 0.001) and everything else gets 1.0. A tick of 1 or more leaves the point size unset here.
    if (minTick < 1.0D) {
      if (inst.isCash())
        inst.setPointSize(minTick * 10.0D);
      else
        inst.setPointSize(1.0D);
    }
    return inst;
  }

  /**
   * Returns a non-empty cached list straight away. Otherwise it stores an empty placeholder, sends
   * OPTION_DATES and waits up to 20 s on "ROOT:OPTION_DATES". The consumer appends into the list
   * it finds in the map, so the reply must echo the upper-cased root for the dates to land in this
   * list. The list is sorted ascending and may still be empty when returned.
   */
  @Override
  protected List doFindOptionExpireDates(String symbol, Enums.InstrumentType type, Exchange exchange) {
    if (!isConnected()) return null;
    if (CommonUtils.isBlank(symbol)) return null;
    String root = symbol.toUpperCase();
    List expiries = (List)optionDates.get(root);
    if (!CommonUtils.isEmpty(expiries)) return expiries;
    // Without this placeholder, the list read back after the wait would be one the consumer
    // created itself; with it, the placeholder and the reply's list are the same object.
    optionDates.put(root, new ArrayList());
    String msg = "OPTION_DATES \"" + root + "\"";
    CommonUtils.AppLogger.info(msg);
    try
    {
      String key = (root + ":OPTION_DATES").intern();
      synchronized (key) {
        socket.send(msg);
        key.wait(20000L);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    expiries = (List)optionDates.get(root);
    if (!CommonUtils.isEmpty(expiries)) Collections.sort(expiries);
    return expiries;
  }

  /**
   * Collects the distinct strike prices from requestOptions, keeping only those whose expiry
   * matches exactly when an expiry is given, and returns them sorted ascending.
   */
  @Override
  protected List doFindOptionStrikePrices(String symbol, Enums.InstrumentType type, Exchange exchange, Long expiry) {
    if (!isConnected()) return null;
    List prices = new ArrayList();
    if (CommonUtils.isBlank(symbol)) return prices;

    List instruments = requestOptions(symbol.toUpperCase(), expiry);
    if (CommonUtils.isEmpty(instruments)) return prices;

    // The loop runs over a copy, so OPTION lines that the consumer thread appends after a timeout
    // cannot disturb it.
    for (MWInstrument inst : new ArrayList<MWInstrument>(instruments))
    {
      if ((expiry != null) && (inst.getExpiryTime() != expiry.longValue())) {
        continue;
      }
      double strike = inst.getStrikePrice();
      // contains compares boxed doubles with equals, so only strikes with exactly the same value
      // count as duplicates.
      if (!prices.contains(strike)) {
        prices.add(strike);
      }
    }
    Collections.sort(prices);
    return prices;
  }

  /**
   * Filters the requestOptions result. Strike is compared after rounding both values to the
   * instrument's tick, and option type and exact expiry must match. A null filter accepts
   * everything.
   */
  @Override
  protected List doFindOptions(String baseSymbol, Enums.InstrumentType type, Exchange exchange, Enums.OptionType optionType, Long expiryDate, Double strike, boolean includeExpired)
  {
    if (!isConnected()) return null;
    List options = new ArrayList();
    if (CommonUtils.isBlank(baseSymbol)) return options;

    List instruments = requestOptions(baseSymbol.toUpperCase(), expiryDate);
    if (CommonUtils.isEmpty(instruments)) return options;

    for (MWInstrument inst : new ArrayList<MWInstrument>(instruments))
    {
      if (((strike != null) && (inst.round(strike.doubleValue()) != inst.round(inst.getStrikePrice().doubleValue())))
        || ((optionType != null) && (inst.getOptionType() != optionType))
        || ((expiryDate != null) && (inst.getExpiryTime() != expiryDate.longValue())))
      {
        continue;
      }

      options.add(inst);
    }
    return options;
  }

  /**
   * Without an expiry the window runs from now to 31557600000 ms (365.25 days) ahead; with one, it
   * is the expiry plus or minus 172800000 ms (2 days). The unique "OPTIONS:ROOT:n" key travels in
   * the command, so the OPTION, OPTIONS_END and OPTION_NOT_FOUND replies come back under it. The
   * method waits up to 30 s. SneakyThrows lets the MWException through without declaring it, and
   * the returned list can be partial after a timeout.
   */
  @SneakyThrows
  private List requestOptions(String baseSymbol, Long expiry)
  {
    if (socket == null) return null;
    if (CommonUtils.isBlank(baseSymbol)) return null;
    String root = baseSymbol.toUpperCase();
    long start = getCurrentTime();
    long end = getCurrentTime() + 31557600000L;
    if (expiry != null)
    {
      start = expiry.longValue() - 172800000L;
      end = expiry.longValue() + 172800000L;
    }
    String key = "OPTIONS:" + root + ":" + nextRequestId();
    key = key.intern();
    optionResults.put(key, new ArrayList());
    String msg = "OPTIONS \"" + key + "\" \"" + root + "\" " + start + " " + end;
    CommonUtils.AppLogger.info(msg);
    try {
      synchronized (key) {
        socket.send(msg);
        key.wait(30000L);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    String error = (String)errorMessages.get(key);
    if (!CommonUtils.isBlank(error))
      throw new MWException(ErrorCodes.E_FIND_OPTIONS, root, error);
    return (List)optionResults.get(key);
  }

  private synchronized int nextRequestId() {
    return this.requestCounter++;
  }

  /**
   * The field is read once, so every send in this call goes to the same process even if disconnect
   * clears the field meanwhile.
   */
  @Override
  protected void subscribe(List quotes, List noquotes, List depths, List nodepths, List segs, List noexecs)
  {
    EldeRioProcess sock = socket;
    if (sock == null) return;

    Iterator it = quotes.iterator();
    while (it.hasNext())
    {
      Ticker ticker = (Ticker)it.next();
      // Each new quote subscription first asks for a snapshot, then for the stream.
      sock.send("SNAPSHOT \"" + ticker.getRealTimeSymbol() + "\"");
      sock.send("SUB \"" + ticker.getRealTimeSymbol() + "\"");
    }

    it = noquotes.iterator();
    while (it.hasNext())
    {
      Ticker ticker = (Ticker)it.next();
      sock.send("UNSUB \"" + ticker.getRealTimeSymbol() + "\"");
    }

    it = depths.iterator();
    while (it.hasNext())
    {
      Ticker ticker = (Ticker)it.next();
      MWInstrument inst = ticker.getInstrument();
      // A depth book must exist before SUBL2 is sent, because onData drops L2 lines for
      // instruments without one.
      MarketDepth2 book = getDepthBook(inst);
      if (book == null) {
        book = new MarketDepth2(inst);
        putDepthBook(inst, book);
      }
      sock.send("SUBL2 \"" + inst.getRealTimeSymbol() + "\"");
    }

    it = nodepths.iterator();
    while (it.hasNext())
    {
      Ticker ticker = (Ticker)it.next();
      MWInstrument inst = ticker.getInstrument();
      // The book is removed before UNSUBL2, so L2 lines still in flight for this instrument are
      // dropped.
      removeDepthBook(inst);
      sock.send("UNSUBL2 \"" + inst.getRealTimeSymbol() + "\"");
    }
  }

  @Override
  public boolean connect(String user, String pwd, String url, Object handler, boolean sync)
    throws MWException
  {
    // With sync set, this is only a connection test. A temporary process is started, connected and
    // stopped without touching the provider's state; on failure it is stopped and the error is
    // rethrown.
    if (sync)
    {
      EldeRioProcess sock = new EldeRioProcess(this);
      sock.start3();
      try {
        sock.connect();
      }
      catch (MWException mwe)
      {
        sock.stop();
        throw mwe;
      }
      sock.stop();
    }
    else
    {
      // The existing process is reused if there is one.
      if (socket == null) {
        socket = new EldeRioProcess(this);
        socket.start3();
      }
      socket.connect();

      // Reached only when socket.connect returned without throwing. The cleared caches keep an
      // earlier session's instruments, option lists and limits from being served again.
      this.lastPriceMap.clear();
      this.historyLimits.clear();
      this.barResults.clear();
      this.tickResults.clear();
      this.instrumentResults.clear();
      this.optionDates.clear();
      this.optionResults.clear();

      this.iConnected = true;

      socket.send("QUOTES ON");
      socket.send("EXCHANGES");
      socket.send("TIME");

      Context.getTaskQueue().submitTask(new SessionTask(this));

      startConsumers();
    }
    return true;
  }

  /**
   * Clears the connected flag first, which stops the repeating snapshot task and makes the option
   * lookups return null. While a disconnect is in progress, it waits up to 5 s for consumeCommand
   * to signal that the process reported CONNECT CLOSED. Any exception is printed, and the
   * consumers are stopped in every case.
   */
  @Override
  public void disconnect()
  {
    try {
      this.iConnected = false;
      if (socket != null) {
        socket.send("DISCONNECT");
        if (isDisconnectInProgress()) {
          synchronized (disconnectLock) {
            disconnectLock.wait(5000L);
          }
        }
        socket.stop();
      }
      socket = null; } catch (Exception e) {
      e.printStackTrace();
    }
    stopConsumers();
  }

  @Override
  protected void disconnected() {
    super.disconnected();
    stopConsumers();
  }

  /**
   * Cash instruments get an empty set with no request. An end in the future is clamped to one
   * minute after the start of today, and a start after the end becomes one hour before the end.
   * For example, with now at 15:30 and end at 17:00 today, end becomes 00:01 today, and a start of
   * 14:00 then becomes 23:01 yesterday. The method returns null after recording a limit when
   * nothing arrives.
   */
  @Override
  @SneakyThrows
  public SortedSet getTickData(MWInstrument inst, long start, long end, boolean codesOnly)
  {
    TreeSet result = new TreeSet();
    if (inst.isCash()) return result;

    long now = getCurrentTime();
    if (end > now)
    {
      end = CommonUtils.startOfDay(now) + CommonUtils.MILLIS_PER_MINUTE;
    }
    if (start > end) start = end - 3600000L;

    String symbol = inst.getHistoricalSymbol(getType());

    String key = "TICKS:" + symbol + ":" + nextRequestId();
    key = key.intern();

    Long tmpLimit = (Long)this.historyLimits.get(key);
    if ((tmpLimit != null) && (end <= tmpLimit.longValue())) {
      CommonUtils.AppLogger.warning("MSService::getTickData() history limit reached " + symbol + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end) + " limit: " + CommonUtils.formatTime(tmpLimit.longValue()));

      return null;
    }
    this.errorMessages.remove(key);
    // The TreeSet is registered before sending, so D TICK lines that arrive before wait begins
    // still find it.
    this.tickResults.put(key, result);
    try {
      synchronized (key) {
        this.socket.send("TICKS \"" + key + "\" \"" + symbol + "\" " + start + " " + end);

        // A timed-out wait returns normally, so whatever ticks arrived so far are used.
        key.wait(20000L);
      }
    }
    catch (Exception e) {
      // Only an exception, such as an interrupt or a send failure, becomes E_MS_DATA_TIMEOUT.
      throw new MWException(ErrorCodes.E_MS_DATA_TIMEOUT);
    }
    // Unregistering before the result is read makes the consumer drop tick lines that arrive late.
    this.tickResults.remove(key);

    String error = (String)this.errorMessages.remove(key);
    if (!CommonUtils.isBlank(error)) {
      throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, symbol, "Tick", error);
    }
    if (CommonUtils.isEmpty(result))
    {
      CommonUtils.AppLogger.warning("MSService::getTickData() marking temp history limit " + symbol + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end));

      this.historyLimits.put(key, Long.valueOf(end));
      return null;
    }
    return result;
  }

  /**
   * An end in the future is clamped to the start of today, and a start at or after the end becomes
   * 300000 ms (5 minutes) before the end. The request is sent, and the method waits up to 20 s for
   * END or ERROR. Error text becomes an MWException, and bars are returned when any arrived.
   */
  @Override
  @SneakyThrows
  public SortedSet getHistoricalData(MWInstrument inst, int size, long start, long end, boolean codesOnly)
  {
    TreeSet result = new TreeSet();

    long now = getCurrentTime();
    if (end > now)
    {
      end = CommonUtils.startOfDay(now);
    }
    if (start >= end) start = end - 300000L;

    String symbol = inst.getHistoricalSymbol(getType());

    String key = "BARS:" + symbol + ":" + nextRequestId();
    key = key.intern();

    Long tmpLimit = (Long)this.historyLimits.get(key);
    if ((tmpLimit != null) && (end <= tmpLimit.longValue())) {
      CommonUtils.AppLogger.warning("MSService::getHistoricalData() history limit reached " + symbol + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end) + " limit: " + CommonUtils.formatTime(tmpLimit.longValue()));

      return null;
    }
    this.errorMessages.remove(key);
    this.barResults.put(key, result);
    String msg = "BARS \"" + key + "\" \"" + symbol + "\" " + size + " " + start + " " + end;
    this.historyRequests.put(key, msg + " (start: " + CommonUtils.formatDateTime(start) + " end: " + CommonUtils.formatDateTime(end) + ")");
    try {
      synchronized (key) {
        this.socket.send(msg);

        key.wait(20000L);
      }
    }
    catch (Exception e) {
      throw new MWException(ErrorCodes.E_MS_DATA_TIMEOUT);
    }
    this.barResults.remove(key);

    String error = (String)this.errorMessages.remove(key);
    if (!CommonUtils.isBlank(error)) {
      throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, symbol, Integer.valueOf(size), error);
    }
    // 1814400000 ms is 21 days. An empty result for a request starting earlier than that records a
    // limit capped at 21 days ago, both in historyLimits and on the instrument, and returns null.
    // For example, a request from 30 to 10 days ago that returns nothing records a limit at 21
    // days ago.
    long limit = getCurrentTime() - 1814400000L;
    // An empty result whose start lies within the last 21 days falls through and returns the empty
    // set, not null.
    if (CommonUtils.isEmpty(result)) if (start < limit)
      {
        CommonUtils.AppLogger.warning("MSService::getHistoricalData() marking temp history limit " + symbol + " bar size: " + size + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end));

        if (end > limit) end = limit;
        this.historyLimits.put(key, Long.valueOf(end));
        inst.setTmpHistoricalLimit(size, new Date(end));

        return null;
      }
    return result;
  }

  /**
   * Builds quotes from L1, L2 and S lines for known tickers as soon as they arrive, ignoring lines
   * for unknown symbols. Every other list goes to postCmd for consumeCommand.
   */
  @Override
  public final void onData(List list)
  {
    String cmd = (String)list.get(0);
    if (CommonUtils.isOneOf(cmd, new String[] { "L1", "L2", "S" }))
    {
      String symbol = (String)list.get(1);
      Ticker ticker = Ticker.findTicker(symbol);
      if (ticker == null) return;

      MWInstrument inst = ticker.getInstrument();
      if (CommonUtils.isEqual(cmd, "L1"))
      {
        // L1 needs 14 tokens: the command, the symbol, the time and 11 quote fields.
        if (list.size() < 14) {
          CommonUtils.AppLogger.severe("Invalid L1: " + CommonUtils.join(list, ","));

          return;
        }

        TickData data = new TickData(inst);
        int col = 2;
        data.time = CommonUtils.parseLong(list.get(col++));
        if (data.time <= 0L) data.time = getCurrentTime();
        // The 1000 ms is added after a missing time has been replaced with the current time.
        data.time += 1000L;
        data.bidPrice = parsePrice((String)list.get(col++), ticker);
        data.askPrice = parsePrice((String)list.get(col++), ticker);
        data.lastPrice = parsePrice((String)list.get(col++), ticker);
        data.bidSize = CommonUtils.parseInt((String)list.get(col++));
        data.askSize = CommonUtils.parseInt((String)list.get(col++));
        data.lastSize = CommonUtils.parseInt((String)list.get(col++));
        data.lastTime = CommonUtils.parseInt((String)list.get(col++));
        data.high = parsePrice((String)list.get(col++), ticker);
        data.low = parsePrice((String)list.get(col++), ticker);
        data.openPrice = parsePrice((String)list.get(col++), ticker);
        data.closePrice = parsePrice((String)list.get(col++), ticker);
        if ((data.bidPrice == 0.0F) && (inst.isCash())) {
          data.bidPrice = data.askPrice;
        }

        float pbid = getPrevPrice(inst, data.bidPrice);
        long pvol = getPrevVolume(inst, data.lastTime);

        // The lastTime token is compared with getPrevVolume, and its increase becomes the trade
        // size. For example, a previous 1500 and a new 1620 give 120, and a decrease gives 0. Cash
        // always gets 0.
        int vol = (int)(data.lastTime - pvol);
        if (vol < 0) vol = 0;
        if (ticker.getInstrument().isCash()) vol = 0;

        // A first quote, where pvol is 0, is not flagged by this branch.
        if ((data.lastTime > pvol) && (pvol != 0L)) {
          data.hasBidAsk = true;
          data.sizeFlag = vol;
        }
        else if ((data.lastTime == 0L) && (inst.isValueValid(data.bidPrice)) && (inst.isValueValid(pbid)) && (pbid != data.bidPrice)) {
          data.hasBidAsk = true;
          data.sizeFlag = vol;
        }

        postQuote(data);
      }
      else if (CommonUtils.isEqual(cmd, "L2"))
      {
        MarketDepth2 book = getDepthBook(inst);
        // Depth lines count only for instruments given a book by subscribe.
        if (book == null) return;

        int bidsize = 0;
        int asksize = 0;

        // Tokens from index 3 onward are price and size pairs for the ask side, up to a lone "B",
        // followed by bid pairs. A first pass counts the pairs to size the arrays, and a second
        // pass fills them. For example, [L2, SYM, x, 10.5, 100, 10.6, 200, B, 10.4, 300] gives 2
        // asks and 1 bid. status holds the bid count and flags holds the ask count.
        int idx = 3;
        while ((idx < list.size()) && 
          (!CommonUtils.isEqual(list.get(idx), "B"))) {
          idx += 2;
          asksize++;
        }
        idx++;

        while (idx < list.size()) {
          bidsize++;
          idx += 2;
        }
        TickData data = new TickData(inst);
        data.priceArray = new float[asksize];
        data.sizeArray = new int[asksize];
        data.extraPrices = new float[bidsize];
        data.extraSizes = new int[bidsize];
        data.status = bidsize;
        data.flags = asksize;

        idx = 3;
        int aidx = 0;
        int bidx = 0;
        while (idx < list.size()) {
          String val = (String)list.get(idx);
          if (CommonUtils.isEqual(val, "B")) break;
          data.priceArray[aidx] = parsePrice((String)list.get(idx), ticker);
          data.sizeArray[aidx] = CommonUtils.parseInt((String)list.get(idx + 1));
          idx += 2;
          aidx++;
        }
        idx++;
        while (idx < list.size()) {
          data.extraPrices[bidx] = parsePrice((String)list.get(idx), ticker);
          data.extraSizes[bidx] = CommonUtils.parseInt((String)list.get(idx + 1));
          idx += 2;
          bidx++;
        }
        data.halted = true;

        postQuote(data);
      }
      else if (CommonUtils.isEqual(cmd, "S"))
      {
        // S needs 39 tokens: the command, the symbol, the underlying at 2, the point value at 3,
        // the quote fields at 4 to 15 and 23 statistics at 16 to 38.
        if (list.size() < 39) {
          CommonUtils.AppLogger.severe("Invalid S: " + CommonUtils.join(list, ","));

          return;
        }

        TickData data = new TickData(inst);
        int col = 4;
        data.time = CommonUtils.parseLong(list.get(col++));
        if (data.time <= 0L) data.time = getCurrentTime();
        data.time += 1000L;
        data.bidPrice = parsePrice((String)list.get(col++), ticker);
        data.askPrice = parsePrice((String)list.get(col++), ticker);
        data.lastPrice = parsePrice((String)list.get(col++), ticker);
        data.bidSize = CommonUtils.parseInt((String)list.get(col++));
        data.askSize = CommonUtils.parseInt((String)list.get(col++));
        data.lastSize = CommonUtils.parseInt((String)list.get(col++));
        data.lastTime = CommonUtils.parseInt((String)list.get(col++));
        data.high = parsePrice((String)list.get(col++), ticker);
        data.low = parsePrice((String)list.get(col++), ticker);
        data.openPrice = parsePrice((String)list.get(col++), ticker);
        data.closePrice = parsePrice((String)list.get(col++), ticker);

        // The quote is posted before the underlying or point value is updated.
        postQuote(data);

        String ul = (String)list.get(2);
        double pv = CommonUtils.parseDouble((String)list.get(3));

        boolean updated = false;

        // Only a non-blank underlying or a non-zero point value that differs from the current one
        // is applied. Both changes are saved in one update, and its failures are ignored.
        if ((!CommonUtils.isBlank(ul)) && (!CommonUtils.isEqual(ul, ticker.getUnderlying())))
        {
          ticker.getInstrument().setUnderlying(ul);
          updated = true;
        }
        if ((pv != 0.0D) && (pv != ticker.getPointValue()))
        {
          ticker.getInstrument().setPointValue(pv);
          updated = true;
        }

        if (updated) {
          try {
            MWInstrument.update(ticker.getInstrument());
          }
          catch (Exception e) {
          }
        }
        // col continues at 16, right after the quote fields.
        double hca = CommonUtils.parseDouble((String)list.get(col++));
        double lca = CommonUtils.parseDouble((String)list.get(col++));
        double h5 = CommonUtils.parseDouble((String)list.get(col++));
        double l5 = CommonUtils.parseDouble((String)list.get(col++));
        double hlife = CommonUtils.parseDouble((String)list.get(col++));
        double llife = CommonUtils.parseDouble((String)list.get(col++));
        double avol = CommonUtils.parseDouble((String)list.get(col++));
        double eps = CommonUtils.parseDouble((String)list.get(col++));
        double div = CommonUtils.parseDouble((String)list.get(col++));
        double pe = CommonUtils.parseDouble((String)list.get(col++));
        double last_dividend_amt = CommonUtils.parseDouble((String)list.get(col++));
        long div_paydate = CommonUtils.parseLong(list.get(col++));
        long div_exdate = CommonUtils.parseLong(list.get(col++));
        double delta = CommonUtils.parseDouble((String)list.get(col++));
        double gamma = CommonUtils.parseDouble((String)list.get(col++));
        double theta = CommonUtils.parseDouble((String)list.get(col++));
        double vega = CommonUtils.parseDouble((String)list.get(col++));
        double rho = CommonUtils.parseDouble((String)list.get(col++));
        double theo = CommonUtils.parseDouble((String)list.get(col++));
        double iv = CommonUtils.parseDouble((String)list.get(col++));
        double volat = CommonUtils.parseDouble((String)list.get(col++));
        double intrinsic = CommonUtils.parseDouble((String)list.get(col++));
        double timev = CommonUtils.parseDouble((String)list.get(col++));

        // A zero value is treated as absent, so a statistic that is truly zero is never published.
        if (hca != 0.0D) ticker.update(TickType.HIGH_CAL_YEAR, Double.valueOf(hca));
        if (lca != 0.0D) ticker.update(TickType.LOW_CAL_YEAR, Double.valueOf(lca));
        if (h5 != 0.0D) ticker.update(TickType.HIGH_52_WEEK, Double.valueOf(h5));
        if (l5 != 0.0D) ticker.update(TickType.LOW_52_WEEK, Double.valueOf(l5));
        if (hlife != 0.0D) ticker.update(TickType.HIGH_LIFE, Double.valueOf(hlife));
        if (llife != 0.0D) ticker.update(TickType.LOW_LIFE, Double.valueOf(llife));
        if (avol != 0.0D) ticker.update(TickType.AVG_VOLUME, Double.valueOf(avol));
        if (eps != 0.0D) ticker.update(TickType.EPS, Double.valueOf(eps));
        if (div != 0.0D) ticker.update(TickType.DIVIDEND_YIELD, Double.valueOf(div));
        if (last_dividend_amt != 0.0D) ticker.update(TickType.DIVIDEND_AMT, Double.valueOf(last_dividend_amt));
        if (pe != 0.0D) ticker.update(TickType.PE, Double.valueOf(pe));
        if (div_paydate != 0L) ticker.update(TickType.DIVIDEND_PAY_DATE, Long.valueOf(div_paydate));
        if (div_exdate != 0L) ticker.update(TickType.DIVIDEND_EX_DATE, Long.valueOf(div_exdate));
        if (delta != 0.0D) ticker.update(TickType.DELTA, Double.valueOf(delta));
        if (gamma != 0.0D) ticker.update(TickType.GAMMA, Double.valueOf(gamma));
        if (theta != 0.0D) ticker.update(TickType.THETA, Double.valueOf(theta));
        if (vega != 0.0D) ticker.update(TickType.VEGA, Double.valueOf(vega));
        if (rho != 0.0D) ticker.update(TickType.RHO, Double.valueOf(rho));
        if (theo != 0.0D) ticker.update(TickType.THEORETICAL_VALUE, Double.valueOf(theo));
        if (iv != 0.0D) ticker.update(TickType.IMPLIED_VOLATILITY, Double.valueOf(iv));
        if (volat != 0.0D) ticker.update(TickType.HISTORICAL_VOLATILITY, Double.valueOf(volat));
        if (intrinsic != 0.0D) ticker.update(TickType.INTRINSIC_VALUE, Double.valueOf(intrinsic));
        if (timev != 0.0D) ticker.update(TickType.TIME_VALUE, Double.valueOf(timev));
      }
    }
    else
    {
      postCmd(list);
    }
  }

  /**
   * For a magnifier above 1, the price is scaled first and then rounded by the ticker. For
   * example, magnifier 100 turns "1.2345" into 123.45 before rounding.
   */
  private static float parsePrice(String str, Ticker ticker) {
    if (ticker.getPriceMagnifier() > 1.0D)
    {
      return ticker.round(CommonUtils.parseFloat(str) * (float)ticker.getPriceMagnifier());
    }
    return ticker.round(CommonUtils.parseFloat(str));
  }

  @Override
  protected boolean supportsCommandQueue()
  {
    return true;
  }

  /**
   * Dispatches on the first token. Each reply type wakes or feeds the request method that built
   * the matching key.
   */
  @Override
  protected void consumeCommand(Object cmdObj) {
    List list = (List)cmdObj;
    if (CommonUtils.isEmpty(list)) return;

    String cmd = (String)list.get(0);
    if (CommonUtils.isEqual(cmd, "ERROR")) {
      // A EldeRio ERROR is shown to the user. It is not tied to any request key.
      ComponentFactory.showError((Component)Console.getActiveChartDock(), (String)list.get(1), "EldeRio Error Occurred");
    }
    else if ((CommonUtils.isEqual(cmd, "CONNECT")) && (CommonUtils.isEqual(list.get(1), "CLOSED"))) {
      // If a disconnect is under way, it is woken; otherwise the process closed the connection
      // itself and disconnect runs here. notifyDisconnected follows in both cases.
      if (isDisconnectInProgress()) {
        synchronized (this.disconnectLock) {
          this.disconnectLock.notifyAll();
        }
      } else {
        disconnect();
      }
      notifyDisconnected();
    } else if (CommonUtils.isEqual(cmd, "INSTR")) {
      // The list is stored under the symbol before notifying, so getInstrument finds it as soon as
      // it wakes.
      String symbol = ((String)list.get(1)).intern();
      String id = (symbol + ":LOOKUP").intern();
      this.instrumentResults.put(symbol, list);
      synchronized (id) {
        id.notifyAll();
      }
    } else if (CommonUtils.isEqual(cmd, "INSTR_NOT_FOUND")) {
      String symbol = ((String)list.get(1)).intern();
      String id = (symbol + ":LOOKUP").intern();
      this.errorMessages.put(id, list.get(2));
      synchronized (id) {
        id.notifyAll();
      }
    } else if (CommonUtils.isEqual(cmd, "OPTION_DATES")) {
      // The dates are appended to the placeholder list stored by doFindOptionExpireDates if it
      // exists, or to a new list otherwise. The root text must match the upper-cased root that was
      // requested.
      String root = ((String)list.get(1)).intern();
      List dates = (List)this.optionDates.get(root);
      if (dates == null) {
        dates = new ArrayList();
        this.optionDates.put(root, dates);
      }

      int idx = 2;
      while (idx < list.size()) {
        dates.add(Long.valueOf(CommonUtils.parseLong(list.get(idx))));
        idx++;
      }
      root = (root + ":OPTION_DATES").intern();
      synchronized (root) {
        root.notifyAll();
      }
    } else if (CommonUtils.isEqual(cmd, "OPTION_DATES_NOT_FOUND")) {
      String root = (String)list.get(1);
      String key = (root + ":OPTION_DATES").intern();
      this.errorMessages.put(key, list.get(2));
      synchronized (key) {
        key.notifyAll();
      }
    } else if (CommonUtils.isEqual(cmd, "OPTION")) {
      // Token 1 is the requestOptions key. Tokens 3 to 6 are the symbol, the option type ("P"
      // means put, anything else call), the strike and the expiry. An existing instrument is
      // reused as it is. A new one takes its type from the root (cash gives a currency option,
      // future gives a future option, otherwise an option) and its currency from the root, or USD
      // when the root is unknown. The caller is not woken until OPTIONS_END.
      String id = ((String)list.get(1)).intern();
      String rootSymbol = ((String)list.get(2)).intern();

      List instruments = (List)this.optionResults.get(id);
      if (instruments == null) {
        instruments = new ArrayList();
        this.optionResults.put(id, instruments);
      }
      String symbol = (String)list.get(3);
      String otype = (String)list.get(4);
      double strike = CommonUtils.parseDouble((String)list.get(5));
      long expiry = CommonUtils.parseLong(list.get(6));

      MWInstrument inst = MWInstrument.get(symbol, getType());
      if (inst == null) {
        Enums.InstrumentType type = Enums.InstrumentType.OPTION;
        MWInstrument root = MWInstrument.get(rootSymbol, getType());
        Currency currency = Currency.get("USD");
        if (root != null) {
          if (root.isCash()) type = Enums.InstrumentType.CURRENCY_OPTION;
          else if (root.isFuture()) type = Enums.InstrumentType.FUTURE_OPTION; 
          currency = root.getCurrency();
        }
        inst = new MWInstrument(symbol, type, null, currency);
        inst.setSource(getConnectionID());
        inst.setUnderlying(rootSymbol);
        inst.setBaseSymbol(rootSymbol);
        inst.setStrikePrice(strike);
        inst.setOptionType(CommonUtils.isEqual(otype, "P") ? Enums.OptionType.PUT : Enums.OptionType.CALL);
        inst.setExpiryDate(new Date(expiry));
        inst.setMinTick(0.01D);
      }
      instruments.add(inst);
    } else if (CommonUtils.isEqual(cmd, "OPTIONS_END")) {
      String id = ((String)list.get(1)).intern();
      synchronized (id) {
        id.notifyAll();
      }
    }
    else if (CommonUtils.isEqual(cmd, "OPTION_NOT_FOUND")) {
      String id = ((String)list.get(1)).intern();
      // The error text of OPTION_NOT_FOUND is at index 3, not 2.
      this.errorMessages.put(id, list.get(3));
      synchronized (id) {
        id.notifyAll();
      }
    } else if (CommonUtils.isEqual(cmd, "CURRENT_TIME"))
    {
      long serverTime = CommonUtils.parseLong(list.get(1));
      long difference = serverTime - System.currentTimeMillis();
      // An offset is applied only when server time differs by more than 500 ms and less than
      // 3600000 ms (one hour). For example, 2000 ms ahead sets an offset of 2000, while two hours
      // leaves it unchanged.
      if (Math.abs(difference) < 3600000L) {
        if (Math.abs(difference) > 500L)
          setTimeOffset(difference);
      }
    } else if (CommonUtils.isEqual(cmd, "D")) {
      // D lines carry the subtype at 1, the request key at 2 and the symbol at 3. START lines are
      // ignored.
      String type = (String)list.get(1);
      if (CommonUtils.isEqual(type, "START")) {
        return;
      }
      String key = (String)list.get(2);
      key = key.intern();

      String symbol = (String)list.get(3);
      MWInstrument inst = MWInstrument.get(symbol, getType());
      Ticker ticker = Ticker.getTicker(inst);
      if (CommonUtils.isEqual(type, "BAR")) {
        SortedSet bars = (SortedSet)this.barResults.get(key);
        if (bars == null) return;
        if (ticker == null) return;

        // The price tokens come in the order high, close, open, low. Bars are dropped when the
        // request is no longer registered or the ticker is unknown, and kept only if
        // acceptInstrument allows them.
        int size = CommonUtils.parseInt((String)list.get(4));
        long date = CommonUtils.parseLong(list.get(5));

        float high = parsePrice((String)list.get(6), ticker);
        float close = parsePrice((String)list.get(7), ticker);
        float open = parsePrice((String)list.get(8), ticker);
        float low = parsePrice((String)list.get(9), ticker);
        long volume = CommonUtils.parseLong(list.get(10));

        BaseBar bar = new BaseBar(date);
        bar.setLinearInterval(size);
        bar.setHigh(high);
        bar.setPrimaryValue(close);
        bar.setOpen(open);
        bar.setLow(low);
        bar.setVolume(volume);
        if (bar.acceptInstrument(ticker.getInstrument()))
          bars.add(bar);
      } else if (CommonUtils.isEqual(type, "TICK")) {
        SortedSet ticks = (SortedSet)this.tickResults.get(key);
        if (ticks == null) return;
        if (ticker == null) return;

        long date = CommonUtils.parseLong(list.get(5));
        float price = parsePrice((String)list.get(6), ticker);
        int side = CommonUtils.parseInt((String)list.get(7));

        // Invalid prices are dropped. The side is set by comparison with the set's last element: a
        // higher price means buy, a lower one sell, and an equal one keeps the previous side. The
        // first tick counts as buy. For example, after 10.00, a price of 10.01 is a buy and 9.99 a
        // sell.
        if (!ticker.isValueValid(price)) return;
        boolean buy = true;
        if (ticks.size() > 0) {
          Tick last = (Tick)ticks.last();
          buy = last.isBuy();
          if (last.getPrice() < price) buy = true; else if (last.getPrice() > price) {
            buy = false;
          }
        }

        Tick tick = new Tick(price, side, date, buy);
        tick.setTicker(ticker);
        ticks.add(tick);
      } else if (CommonUtils.isEqual(type, "END")) {
        synchronized (key) {
          key.notifyAll();
        }
      } else if (CommonUtils.isEqual(type, "ERROR")) {
        // An ERR_NORESOURCES code is only logged with its request text, so the caller gets no
        // exception and goes on to the empty-result handling. Any other code is stored and raised
        // by the waiting caller.
        String errorCode = (String)list.get(5);
        if (errorCode.indexOf("ERR_NORESOURCES") < 0) this.errorMessages.put(key, list.get(5)); else
        {
          CommonUtils.AppLogger.warning(key + ": " + (String)this.historyRequests.get(key) + " error: " + errorCode);
        }
        synchronized (key) {
          key.notifyAll();
        }
      }
    }
  }

  // Re-sends the level 1 and level 2 subscriptions unless an update is pending
  static void resubscribe(EldeRioDataProvider provider) {
    if (!provider.isPendingUpdate()) {
      // Level 1 resends only SUB, without the SNAPSHOT that subscribe sends, and skips null
      // entries.
      List<Ticker> level1 = provider.getLevel1Tickers();
      for (Ticker ticker : level1) {
        if (ticker != null) {
          provider.socket.send("SUB \"" + ticker.getRealTimeSymbol() + "\"");
        }
      }
      // SUBL2 is sent without creating depth books, so L2 lines are used only for tickers whose
      // book subscribe already made.
      List<Ticker> level2 = provider.getLevel2Tickers();
      for (Ticker ticker : level2) {
        provider.socket.send("SUBL2 \"" + ticker.getRealTimeSymbol() + "\"");
      }
    }
  }
}
