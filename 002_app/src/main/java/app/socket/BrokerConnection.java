/*
 * Connects the application to a broker through three channels and turns their traffic into
 * platform objects. An HTTP form login to a data server yields a quote server, a history server
 * and an expiring session token. A LoginConnection to that quote server carries quote and
 * symbol-lookup messages, which reach handleQuoteMessage. A TradeSession carries order and account
 * messages as maps of numeric tags, which reach handleMessage. Order calls send a map and then
 * wait on an interned tag string until handleExecReport or a reject handler wakes them; any reject
 * text is passed back through rejectMessages. connect must succeed before quotes, orders or
 * history are used, because these paths use the two sessions and the token.
 */
package app.socket;

import app.google.service.GoogleUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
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
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.Instrument2;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickData;
import app.bar.BaseBar;
import app.bar.Tick;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * Broker service built on AbstractService; the base class supplies account, ticker, depth-book and
 * directory plumbing, and this class maps it onto the broker's wire fields.
 */
public class BrokerConnection extends AbstractService
{
  /**
   * Source of request ids for account (tag 10056) and order-status (tag 584) requests;
   * post-incremented, so the first request carries 1.
   */
  private int requestCounter = 1;
  /**
   * Assigned only at the end of a live connect, so a non-null value means both logins succeeded;
   * disconnect keys off it.
   */
  private TradeSession tradeSession;
  /**
   * Quote channel to quoteServer; subscriptions and symbol lookups are sent through it.
   */
  private LoginConnection quoteSession;
  /**
   * Filled by loginDataServer; histServer is the base of every history URL, and sessionToken is
   * sent with each history request.
   */
  private String quoteServer, histServer, sessionToken;
  /**
   * Token expiry in epoch milliseconds; 0 forces the next loginDataServer call to log in again.
   */
  private long sessionExpiry;
  /**
   * Time of the last account refresh batch, used by shouldRefresh to throttle requests to one per
   * second.
   */
  private long lastAccountRefresh = 0;
  /**
   * Orders already resubmitted once after a "not in acceptable state" reject; being in the list
   * stops a second resubmission.
   */
  private List retryOrders = new ArrayList();
  /**
   * Account id to group id, taken from tag 217 of account messages and read when a group status
   * message arrives.
   */
  private Map accountGroupIds = new HashMap();
  /**
   * Group id to group type, read by getGroupType under this map's own monitor.
   */
  private Map groupTypes = new HashMap();
  /**
   * Hands symbol-lookup replies from the quote thread to the thread blocked in getInstrument;
   * keyed by symbol.
   */
  private Map pendingLookups = new HashMap();
  /**
   * Reject text keyed by client tag or original order id; the waiting place, cancel or modify call
   * removes its entry and throws if the text is non-empty.
   */
  private Map rejectMessages = new HashMap();
  /**
   * Batched execution reports keyed by tag 10017; a LinkedHashMap keeps first-arrival order, and a
   * later report for the same key replaces the value without moving it.
   */
  private Map pendingOrderMessages = new LinkedHashMap();
  /**
   * Nesting depth of BEGIN/END order-status batches; while above zero, execution reports are
   * queued instead of applied.
   */
  private int batchDepth = 0;

  /**
   * SimpleDateFormat is not thread-safe, so every use below locks the instance; parseTime2 also
   * uses dateFormat under the dateTimeFormat lock.
   */
  private SimpleDateFormat dateTimeFormat, dateFormat;
  private SimpleDateFormat quoteTimeFormat;

  public BrokerConnection()
  {
    super(new TradeKingService());
    new HashMap();


    // All three formats parse and print in CommonUtils.TZ_EST, so history request times, token
    // expiry and quote times share one zone.
    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    dateTimeFormat.setTimeZone(CommonUtils.TZ_EST);
    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    dateFormat.setTimeZone(CommonUtils.TZ_EST);
    // Matches the quote date field and the quote time field once they are joined with a space.
    quoteTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    quoteTimeFormat.setTimeZone(CommonUtils.TZ_EST);
  }

  @Override
  public boolean connect(String username, String password, String token, Object arg, boolean demo) throws MWException
  {
    // Any earlier session is torn down first, so a reconnect never leaves two trade sessions
    // running.
    disconnect();
    TradeSession tradeSession = new TradeSession(this, username, password);
    tradeSession.start();
    // Cleared so loginDataServer really logs in instead of returning early on a cached token.
    sessionExpiry = 0;

    // Demo mode keeps only the data-server login, for history; the trade session is stopped and
    // released, no quote session is opened, and iConnected stays unchanged.
    if (demo)
    {
      tradeSession.stop();
      tradeSession.release();
      loginDataServer(username, password);
      return true;
    }

    try
    {
      // Must run before the quote session is built, because it fills quoteServer; on failure the
      // started trade session is stopped and released before rethrowing.
      loginDataServer(username, password);
    }
    catch (MWException e)
    {
      tradeSession.stop();
      tradeSession.release();
      throw e;
    }
    quoteSession = new LoginConnection(this, username, password, quoteServer);
    try
    {
      // A failure here also stops and releases the trade session, so the caller gets the original
      // MWException with no trade session left running.
      quoteSession.connect2();
    }
    catch (MWException e)
    {
      tradeSession.stop();
      tradeSession.release();
      throw e;
    }
    // The field is published and iConnected set only after both logins succeed; resubscribeLevel1
    // then needs quoteSession to be set, so it comes last.
    quoteSession.finishLogin();
    tradeSession.activate();
    this.tradeSession = tradeSession;
    iConnected = true;
    startConsumers();
    resubscribeLevel1();
    return true;
  }

  @Override
  protected String getOptionSymbol(OptionInfo oi)
  {
    // Builds "+", the upper-cased underlying, "-", the expiry as yyMMdd in EST, "P" or "C", then
    // the strike with two decimals; a strike of 7.5 prints as "7.50", and 0.5 as ".50" because
    // "#.00" has no forced leading digit.
    if (oi == null) return null;
    DecimalFormat df = new DecimalFormat("#.00");
    return new StringBuilder().append("+").append(oi.underlying.toUpperCase()).
        append("-").append(CommonUtils.formatDate(oi.expires, "yyMMdd", CommonUtils.TZ_EST)).
        append(oi.putCall == Enums.OptionType.PUT ? "P" : "C").append(df.format(oi.strikePrice)).toString();
  }

  private void ensureSession() throws MWException
  {
    // Does nothing while disconnecting or before a connection; otherwise loginDataServer re-logs
    // in only when the token is close to expiry.
    if (isDisconnectInProgress() || !isConnected()) return;
    loginDataServer(getUserId(), getPassword());
  }

  private void loginDataServer(String username, String password) throws MWException
  {
    // A string literal is interned, so this lock is shared by every instance and serialises all
    // data-server logins in the JVM.
    synchronized("CONNECT_MBT_DATA_SERVER")
    {
      // Reuses the token while more than 60000 ms remain: with expiry at now+90 s it returns at
      // once, and at now+30 s it logs in again.
      if (sessionExpiry > getCurrentTime() + 60000) return;
      // Cleared before the request so that a failed login leaves empty servers and a zero expiry,
      // which forces a retry on the next call.
      sessionExpiry = 0;
      quoteServer = "";
      histServer = "";
      String url = "https://www.mbtrading.com/secure/getquoteserverxml.aspx";
      Map params = new HashMap();
      params.put("username", username);
      params.put("password", password);
      String response;
      try
      {
        response = HttpUtil.postForm(url, null, (HashMap) params, -1);
      }
      catch (Exception e)
      {
        throw new MWException(ErrorCodes.E_CONNECT_DATA_SERVER, e.getMessage());
      }
      // An error element with a non-empty message attribute becomes an MWException carrying that
      // text; a reply with no logins element is logged in full and reported as an invalid
      // response.
      Element root = HttpUtil.parseXmlString(response).getDocumentElement();
      Element el = HttpUtil.findChildElement("error", root);
      String msg;
      if (el != null && !CommonUtils.isEmpty((msg = el.getAttribute("message"))))
      {
        throw new MWException(ErrorCodes.E_CONNECT_DATA_SERVER, msg);
      }
      el = HttpUtil.findChildElement("logins", root);
      if (el == null)
      {
        CommonUtils.AppLogger.warning("connectData() bad response: " + response);
        throw new MWException(ErrorCodes.E_CONNECT_DATA_SERVER, "Invalid Server Response");
      }

      quoteServer = el.getAttribute("quote_Server");
      histServer = el.getAttribute("hist_server");
      if (!CommonUtils.startsWith(histServer, "http://"))
        histServer = "http://" + histServer;
      sessionToken = el.getAttribute("SessionToken");
      String expire = el.getAttribute("SessionTokenExpire");
      // The expiry uses a 'T' between date and time; swapping it for a space fits the "yyyy-MM-dd
      // HH:mm:ss" pattern, and an unparsable value gives 0, which forces a new login on next use.
      expire = CommonUtils.replaceText(expire, "T", " ");
      sessionExpiry = parseTime2(expire);
    }
  }

  private String formatTime(long time)
  {
    synchronized (dateTimeFormat)
    {
      return dateTimeFormat.format(new Date(time));
    }
  }

  private long parseTime2(String time)
  {
    synchronized (dateTimeFormat)
    {
      try
      {
        // Length picks the pattern: "yyyy-MM-dd" is 10 characters and uses dateFormat, while a
        // 19-character date-time uses dateTimeFormat; a null argument also ends in the catch.
        if (time.length() < 12)
          return dateFormat.parse(time).getTime();
        return dateTimeFormat.parse(time).getTime();
      }
      catch (Exception e)
      {
        CommonUtils.AppLogger.warning("MBAllOSService::parseTime() invalid time: " + time);
      }
      // 0 is the failure value; bar and tick parsing skip rows whose time comes back as 0.
      return 0;
    }
  }

  private long parseQuoteTime2(String time)
  {
    synchronized (quoteTimeFormat)
    {
      try
      {
        return quoteTimeFormat.parse(time).getTime();
      }
      catch (Exception e)
      {
        CommonUtils.AppLogger.warning("MBAllOSService::parseQuoteTime() invalid time: " + time);
      }
      // Returns 0 on a bad or missing value; handleQuoteMessage only calls this when both parts
      // are present.
      return 0;
    }
  }

  @Override
  public void disconnect()
  {
    TradeSession curSession = tradeSession;
    // Only a trade session reference marks an open connection; without one only a leftover quote
    // session is closed. State flags are reset in finally even if stopping a session throws.
    if (curSession == null)
    {
      if (quoteSession != null)
      {
        quoteSession.close();
        quoteSession.release();
        quoteSession = null;
      }
      return;
    }
    // Marks teardown first so ensureSession will not start a data-server login mid-teardown; the
    // token is wiped so no later history call reuses it.
    iDisconnectInProgress = true;
    sessionExpiry = 0;
    sessionToken = "";
    try
    {
      curSession.stop();
      curSession.release();
      tradeSession = null;
      if (quoteSession != null)
      {
        quoteSession.close();
        quoteSession.release();
        quoteSession = null;
      }
    }
    finally
    {
      // Runs even if stopping a session throws, so the service always ends up marked disconnected
      // with its consumers stopped.
      iConnected = false;
      stopConsumers();
      iDisconnectInProgress = false;
    }
  }

  @Override
  protected void disconnected()
  {
    // Nothing to do unless a live trade session exists.
    if (tradeSession == null)
      return;

    // Unlike disconnect, this path stops the trade session without releasing it and leaves the
    // quote session as it is; the finally block still clears the field and stops consumers.
    iDisconnectInProgress = true;
    try
    {
      if (tradeSession != null)
        tradeSession.stop();
    }
    finally
    {
      tradeSession = null;
      iConnected = false;
      stopConsumers();
      iDisconnectInProgress = false;
    }
  }

  @Override
  protected List doFindInstruments(String symbol, String searchText, Enums.InstrumentType type, Currency currency,
                                   Exchange xchg, boolean usePath)
  {
    // A null symbol is treated as empty, which matches every cached instrument on the symbol test.
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();
    List matches = new ArrayList();

    // Scans the local instrument cache; only instruments of this source type are considered.
    for (MWInstrument inst : MWInstrument.getAll())
    {
      if (inst.getSourceType() != getType()) continue;
      try
      {
        // Symbol match is a case-insensitive prefix, so "ms" matches "MSFT"; exchange and type
        // filters apply only when given, and search text may appear in the title or the
        // description.
        if ((!CommonUtils.isEmpty(symbol)) && (!inst.getSymbol(getType()).toUpperCase().startsWith(symbol))) continue;
        if ((xchg != null) && (!CommonUtils.equal(xchg, inst.getExchange()))) continue;
        if ((type != null) && (type != inst.getType())) continue;
        if (CommonUtils.isEmpty(searchText) ||
            CommonUtils.containsIgnoreCase(inst.getTitle(), searchText) ||
            CommonUtils.containsIgnoreCase(inst.getDescription(), searchText))
        {
          matches.add(inst);
        }
      } catch (Exception ex)
      {
        // An exception from one instrument is printed and that instrument is skipped; the scan
        // goes on.
        ex.printStackTrace();
      }
    }
    // Adds the exact-symbol instrument, which may need a server lookup blocking up to 5 s, unless
    // the scan already found it.
    MWInstrument mwi = getInstrument(symbol, type, currency, xchg);
    if ((mwi != null) && (!matches.contains(mwi))) matches.add(mwi);
    return matches;
  }

  //Hits the server and creates the instruments

  @Override
  public MWInstrument getInstrument(String symbol, Enums.InstrumentType type, Currency currency, Exchange xchg)
  {
    // A cached instrument of this source type returns at once; otherwise the symbol is resolved
    // and a new instrument is created and stored.
    MWInstrument mwi = MWInstrument.getStrict(symbol, getType());
    if (mwi != null && mwi.getSourceType() == getType()) return mwi;
    String osym = symbol.toUpperCase();
    String ltrSym = null, desc = null;
    String currSym = null, bCode = null;
    boolean found = false;
    // Symbols with a '/' after the first character are first matched against the descriptor's
    // closed-orders list, which avoids a server lookup when a match is found there.
    if (osym.indexOf('/') > 0)
    {
      for (Iterator it = getDescriptor().getClosedOrders().iterator(); it.hasNext(); ) {
        Instrument2 it2 = (Instrument2)it.next();
        if (CommonUtils.equal(it2.getSymbol(), osym))
        {
          ltrSym = it2.getSymbol();
          desc = it2.getExchange();
          bCode = it2.getTradingClass();
          currSym = it2.getCurrency();
          found = true;
          break;
        }
      }

    }

    if (!found)
    {
      // The interned name gives the same lock object that handleQuoteMessage builds for the reply;
      // sending while holding it means the reply cannot notify before this thread starts waiting.
      String lockId = (osym + ":MBTLOOKUP").intern();
      synchronized (lockId)
      {
        quoteSession.send("H|1003=" + osym);
        try
        {
          // Waits at most 5000 ms; a timeout or interrupt just falls through to the pendingLookups
          // check.
          lockId.wait(5000);
        }
        catch (Exception ex)
        {
        }
      }
      Message m;
      synchronized (pendingLookups)
      {
        m = (Message) pendingLookups.remove(osym);
      }
      // No reply within the wait means the symbol is unknown here and null is returned.
      if (m == null) return null;
      // Reply fields used: 1003 symbol, 2021 description, 2022 exchange (normalised), 2026
      // currency.
      ltrSym = m.get("1003");
      desc = m.get("2021");
      bCode = CommonUtils.normalizeExchange(m.get("2022"));
      currSym = m.get("2026");
    }

    String underlying = ltrSym;
    // The "CMEm" exchange code is folded into "CME" so the CME tests below match it.
    if (CommonUtils.equal(bCode, "CMEm")) bCode = "CME";
    // An OTC reply whose description just repeats the symbol is treated as no instrument.
    if ((CommonUtils.equal(ltrSym, desc)) && (CommonUtils.equal(bCode, "OTC")))
    {
      return null;
    }
    // First match wins: a server symbol starting with "/" is a future; a requested symbol starting
    // with "+" or "-" is an option; "$" is an index; exchange "FX" or a "ABC/DEF" form (slash at
    // index 3, length above 4) is cash; any other CME exchange is a future; all else is stock.
    Enums.InstrumentType instrType = null;
    if (ltrSym.startsWith("/")) instrType = Enums.InstrumentType.FUTURE;
    else if (osym.startsWith("+")) instrType = Enums.InstrumentType.OPTION;
    else if (osym.startsWith("-")) instrType = Enums.InstrumentType.OPTION;
    else if (ltrSym.startsWith("$")) instrType = Enums.InstrumentType.INDEX;
    else if (CommonUtils.equal(bCode, "FX")) instrType = Enums.InstrumentType.CASH;
    else if ((ltrSym.indexOf('/') == 3) && (ltrSym.length() > 4)) instrType = Enums.InstrumentType.CASH;
    else if (CommonUtils.startsWith(bCode, "CME")) instrType = Enums.InstrumentType.FUTURE;
    else instrType = Enums.InstrumentType.STOCK;

    // Defaults of 0.01 for tick and point size stay in place for stocks, options and indexes.
    double pointVal = 0.01D;
    double minTick = 0.01D;
    Date expiry = null;
    if (instrType == Enums.InstrumentType.FUTURE)
    {
      // The future root is taken after slashes are removed: a 4-character code "ABCD" gives "AB",
      // and a 5-character "ABCDE" gives "ABC"; min tick and expiry then come from SymbolUtil for
      // that root.
      String sym = CommonUtils.removeChar(osym, '/');
      if (sym.length() > 4) underlying = sym.substring(0, 3);
      else underlying = sym.substring(0, 2);
      minTick = SymbolUtil.getMinTick(underlying);
      pointVal = 1.0D;
      expiry = SymbolUtil.getContractExpiry(underlying, CommonUtils.removeChar(osym, '/'));
    }
    else if (instrType == Enums.InstrumentType.CASH)
    {
      // The normalised forex symbol is split after three characters: the first three become the
      // underlying and the rest the quote currency, which overrides the lookup's currency.
      String sym = SymbolUtil.normalizeForexSymbol(osym);
      underlying = sym.substring(0, 3);
      currSym = sym.substring(3);
      minTick = SymbolUtil.getForexMinTick(sym);
      pointVal = SymbolUtil.getForexTickValue(sym);
    }

    mwi = new MWInstrument(ltrSym, instrType, Exchange.get(bCode), Currency.get(currSym));
    mwi.setUnderlying(underlying);
    mwi.setDescription(desc);
    mwi.setTitle(desc);
    mwi.setMinTick(minTick);
    mwi.setPointSize(pointVal);
    mwi.setExpiryDate(expiry);
    mwi.setSource(getConnectionID());
    try
    {
      // A failure to store is printed, but the built instrument is still returned to the caller.
      MWInstrument.create(mwi);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return mwi;
  }

  private boolean shouldRefresh()
  {
    // True once more than 1000 ms have passed; a call 400 ms after the last refresh returns false.
    if (System.currentTimeMillis() - lastAccountRefresh > 1000L) return true;
    return false;
  }

  private void requestAccounts()
  {
    // Rechecked under the lock, because load methods test shouldRefresh without it; two threads
    // that both pass that test send only one batch of requests.
    synchronized (this)
    {
      if (!shouldRefresh()) return;
      lastAccountRefresh = System.currentTimeMillis();

      for (Account account : (List<Account>) getAccounts())
      {
        requestAccountInfo(account);
      }
    }
  }

  private void requestAccountInfo(Account a)
  {
    // Account-info request of message type "t"; the answer comes back as type "t" or "T" and is
    // applied in handleMessage.
    Map params = new LinkedHashMap();
    params.put("35", "t");
    params.put("1", a.getAccountID());
    params.put("17", "1");
    params.put("10023", "Y");
    params.put("10056", "" + requestCounter++);
    tradeSession.sendMessage(params);
  }

  //Data Listeners

  @Override
  protected void subscribe(List level1Added, List level1Removed, List depthAdded, List depthRemoved, List instAdded, List instRemoved)
  {
    // Gathers every ticker touched by the six lists once, in list order. subscribeTicker always
    // re-sends the base request and subscribes again only if the ticker is still level-1, so added
    // and removed tickers can share one path.
    List tickers = new ArrayList();
    tickers.addAll(level1Added);
    tickers.addAll(level1Removed);

    for (Iterator it = depthAdded.iterator(); it.hasNext(); )
    {
      Ticker ticker = (Ticker)it.next();

      MWInstrument inst = ticker.getInstrument();
      if (!tickers.contains(ticker)) tickers.add(ticker);
      // The depth book exists before the subscription goes out, so the first type-2 update finds a
      // book; updates for instruments without one are dropped.
      if (getDepthBook(inst) == null)
        putDepthBook(inst, new MarketDepth2(inst));
    }
    for (Iterator it = depthRemoved.iterator(); it.hasNext(); )
    {
      Ticker ticker = (Ticker)it.next();
      MWInstrument inst = ticker.getInstrument();

      if (!tickers.contains(ticker)) tickers.add(ticker);
      // After removal, later type-2 messages for this instrument find no book and are ignored.
      removeDepthBook(inst);
    }
    for (Iterator it = instAdded.iterator(); it.hasNext(); )
    {
      MWInstrument inst = (MWInstrument)it.next();
      Ticker ticker = Ticker.getTicker(inst);
      if (!tickers.contains(ticker)) tickers.add(ticker);
    }

    for (Iterator it = instRemoved.iterator(); it.hasNext(); )
    {
      MWInstrument inst = (MWInstrument)it.next();
      Ticker ticker = Ticker.getTicker(inst);
      if (!tickers.contains(ticker)) tickers.add(ticker);
    }

    for (Iterator it = tickers.iterator(); it.hasNext(); )
    {
      Ticker ticker = (Ticker)it.next();
      subscribeTicker(ticker);
    }
    try
    {
      // Newly added level-1 tickers are also handed to a separate polling helper; its failures are
      // printed and do not undo the subscriptions.
      GoogleUtil.pollYahooQuotes(level1Added);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  //Historical Data

  @Override
  public SortedSet getHistoricalData(MWInstrument instr, int periodicity, long fromTime, long toTime, boolean exclOutsideRTH)
  {
    // Builds a CSV bar request on the history server: periodicities under 1440 minutes use the
    // minute endpoint with Period in seconds (5 becomes 300), longer ones use the daily endpoint.
    // Checked errors pass out through sneakyThrow.
    try
    {
      // Refreshes the token first, because it is embedded in the URL below.
      ensureSession();
      String text;
      String symbol = instr.getHistoricalSymbol(getType());
      String url = histServer;
      if (periodicity < 1440)
        url = url + "/GetMinBars.ashx?";
      else url = url + "/GetDayBars.ashx?";
      url = url + "Symbol=" + HttpUtil.urlEncode(symbol);
      url = url + "&SessionToken=" + HttpUtil.urlEncode(sessionToken);
      url = url + "&ResponseType=CSV";
      url = url + "&StartTime=" + HttpUtil.urlEncode(formatTime(fromTime));
      url = url + "&EndTime=" + HttpUtil.urlEncode(formatTime(toTime));
      if (periodicity < 1440)
        url = url + "&Period=" + periodicity * 60;
      // Extended-session bars are asked for only when bars outside regular hours are not to be
      // excluded.
      if (!exclOutsideRTH) url = url + "&ExtSession=1";
      try
      {
        text = HttpUtil.getText(url, (Map) null, (Map) null, -1);
      }
      catch (Exception e)
      {
        throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, new Object[]{symbol, Integer.valueOf(periodicity), e.getMessage()});
      }
      // One leading character is dropped when CommonUtils.isPrefixChar rejects it, so the first
      // line starts cleanly for the "Error=" test.
      char prefix = text.charAt(0);
      if (!CommonUtils.isPrefixChar(prefix)) text = text.substring(1);
      BufferedReader reader = new BufferedReader(new StringReader(text));
      SortedSet bars = new TreeSet();
      String line;
      try
      {
        line = reader.readLine();
        // A first-line "Error=" gets exactly one retry of the same URL; a second error throws with
        // the text after '=', so "Error=Bad symbol" reports "Bad symbol".
        if (line.startsWith("Error="))
        {
          CommonUtils.AppLogger.warning("MBService::getHistoricalData() " + symbol + " " + periodicity + " error: " + line + " trying again...");
          try
          {
            text = HttpUtil.getText(url, (Map) null, (Map) null, -1);
          }
          catch (Exception e)
          {
            throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, new Object[]{symbol, Integer.valueOf(periodicity), e.getMessage()});
          }
          reader = new BufferedReader(new StringReader(text));
          line = reader.readLine();
          if (line.startsWith("Error="))
          {
            CommonUtils.AppLogger.warning("MBService::getHistoricalData() " + symbol + " " + periodicity + " error: " + line);
            throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, new Object[]{symbol, Integer.valueOf(periodicity), line.substring(line.indexOf('=') + 1)});
          }
        }

        // Every bar gets a linear bar size equal to the requested periodicity.
        BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, periodicity);
        while (line != null)
        {
          try
          {
            // The finally below reads the next line, so these continue statements still move
            // forward instead of looping on one line.
            if ((line.startsWith("ServerID")) || (line.startsWith("Count")) || (line.startsWith("Date")))
            {
              continue;
            }
            // Column order is time, high, close (primary value), open, low, volume; rows with
            // fewer than six columns are logged and rows with an unparsable time are skipped
            // quietly.
            List parts = CommonUtils.splitCsv(line, ',');
            if (parts.size() < 6)
            {
              CommonUtils.AppLogger.warning("MBAllOSService::getHistoricalData() invalid bar: " + line);
              continue;
            }
            long time = parseTime2((String)parts.get(0));
            if (time == 0)
            {
              continue;
            }
            BaseBar bar = new BaseBar(bs, time);
            bar.setHigh(instr.round(CommonUtils.toFloat(parts.get(1))));
            bar.setPrimaryValue(instr.round(CommonUtils.toFloat(parts.get(2))));
            bar.setOpen(instr.round(CommonUtils.toFloat(parts.get(3))));
            bar.setLow(instr.round(CommonUtils.toFloat(parts.get(4))));
            bar.setVolume(CommonUtils.toLong(parts.get(5)));
            // TreeSet orders bars by their natural ordering and keeps only one of any bars that
            // compare equal.
            if (bar.acceptInstrument(instr)) bars.add(bar);
          }
          finally
          {
            line = reader.readLine();
          }
        }
      }
      catch (MWException mwe)
      {
        throw mwe;
      }
      catch (Exception e)
      {
        throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, new Object[]{symbol, Integer.valueOf(periodicity), e.getMessage()});
      }
      return bars;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  //Tick data

  @Override
  public SortedSet getTickData(MWInstrument instr, long fromTime, long toTime, boolean exclOutsideRTH)
  {
    // Same request and parsing pattern as the bar history, against the tick endpoint, but an error
    // line fails at once with no retry.
    try
    {
      ensureSession();
      String text;
      String symbol = instr.getHistoricalSymbol(getType());
      String url = histServer;
      url = url + "/GetTickBars.ashx?";
      url = url + "Symbol=" + HttpUtil.urlEncode(symbol);
      url = url + "&SessionToken=" + HttpUtil.urlEncode(sessionToken);
      url = url + "&ResponseType=CSV";
      url = url + "&StartTime=" + HttpUtil.urlEncode(formatTime(fromTime));
      url = url + "&EndTime=" + HttpUtil.urlEncode(formatTime(toTime));
      if (!exclOutsideRTH) url = url + "&ExtSession=1";
      try
      {
        text = HttpUtil.getText(url, (Map) null, (Map) null, -1);
      }
      catch (Exception e)
      {
        throw new MWException(ErrorCodes.E_GET_TICK_DATA, new Object[]{e.getMessage()});
      }
      char prefix = text.charAt(0);
      if (!CommonUtils.isPrefixChar(prefix)) text = text.substring(1);
      BufferedReader reader = new BufferedReader(new StringReader(text));
      SortedSet ticks = new TreeSet();
      String line;
      try
      {
        line = reader.readLine();
        if (line.startsWith("Error="))
        {
          throw new MWException(ErrorCodes.E_GET_TICK_DATA, new Object[]{line.substring(line.indexOf('=') + 1)});
        }
        // Direction starts as up and changes only on a strict price move: 10.00, 10.05, 10.05,
        // 10.02 gives up, up, up, down.
        boolean upTick = true;
        float prevPrice = 0.0F;
        while (line != null)
        {
          try
          {
            if ((line.startsWith("ServerID")) || (line.startsWith("Count")) || (line.startsWith("Date")))
            {
              continue;
            }
            List parts = CommonUtils.splitCsv(line, ',');
            // Columns are time, price, size, flag; rows with a non-zero flag or an invalid price
            // are dropped and do not update prevPrice.
            if (parts.size() < 4)
            {
              CommonUtils.AppLogger.warning("MBAllOSService::getTickData() invalid tick: " + line);
              continue;
            }
            long time = parseTime2((String)parts.get(0));
            if (time == 0)
            {
              continue;
            }
            float price = instr.round(CommonUtils.toFloat(parts.get(1)));
            if (!instr.isValueValid(price))
            {
              continue;
            }
            int size = CommonUtils.toInt((String)parts.get(2));
            int flag = CommonUtils.toInt((String)parts.get(3));
            if (flag != 0)
            {
              continue;
            }
            if (prevPrice != 0.0F)
            {
              if (prevPrice < price) upTick = true;
              else if (prevPrice > price) upTick = false;
            }
            Tick tick = new Tick(price, size, time, upTick);
            ticks.add(tick);
            prevPrice = price;
          }
          finally
          {
            line = reader.readLine();
          }
        }
      }
      catch (MWException mwe)
      {
        throw mwe;
      }
      catch (Exception e)
      {
        throw new MWException(ErrorCodes.E_GET_TICK_DATA, new Object[]{e.getMessage()});
      }
      return ticks;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  //Trade Orders

  @Override
  public void placeOCOOrders(List orders)
  {
    // Every order is stamped with the shared OCA id before any is sent, so none goes out without
    // its group; each placeOrder can block up to 30 s.
    String ocaID = genOCAID();
    for (Iterator it = orders.iterator(); it.hasNext(); )
    {
      MWOrder order = (MWOrder)it.next();
      order.setOCAId(ocaID);
    }
    for (Iterator it = orders.iterator(); it.hasNext(); )
    {
      MWOrder order = (MWOrder)it.next();
      placeOrder(order);
    }
  }

  @Override
  public void placeOrder(MWOrder order)
  {
    try
    {
      MWInstrument instr = order.getInstrument();
      String symbol = instr.getSymbol(getType()).toUpperCase();
      String tag = order.getTag();
      // The tag is generated if missing and interned, so notifyOrderWaiters, which interns the
      // same text from the order, locks and wakes this very object.
      if (CommonUtils.isEmpty(tag)) tag = genOrderTag(order);
      tag = tag.intern();
      order.setTag(tag);
      Map params = new LinkedHashMap();
      params.put("35", "D");
      params.put("1", order.getAccountID());
      params.put("55", symbol);
      params.put("11", tag);
      // Tag 18 is set to "4" only for orders allowed outside regular hours.
      if (order.isOutsideRTH()) params.put("18", "4");
      params.put("10906", "4566");
      params.put("38", "" + order.getAdjustedQuantity());
      params.put("54", getSideCode(order));
      // A child order carries its parent's original id in tag 10073; if the parent's status code
      // is "A", which handleExecReport maps to PENDING_NEW, it waits 1.5 s before sending.
      MWOrder parentOrder = order.getParentOrder();
      if (parentOrder != null)
      {
        params.put("10073", parentOrder.getOrigOrderId());
        if (CommonUtils.equal(parentOrder.getStatusCode(), "A"))
        {
          try
          {
            Thread.sleep(1500L);
          }
          catch (Exception e)
          {
          }
        }
        System.err.println("placing order, parent id: " + parentOrder.getOrigOrderId() + " " + parentOrder.getStatusCode());
      }
      Ticker ticker;
      // Type codes here match the reverse mapping in handleExecReport: 1 MKT, 2 LMT, 3 STP, 4
      // STPLMT, z LIT, P TRAIL; order types not listed send no tag 40.
      switch (order.getType())
      {
        case STP:
          params.put("40", "3");
          params.put("99", "" + order.getAdjustedAuxPrice());
          break;
        case LIT:
          params.put("40", "z");
          params.put("44", "" + order.getAdjustedLimitPrice());
          params.put("99", "" + order.getAdjustedLimitPrice());
          break;
        case STPLMT:
          params.put("40", "4");
          params.put("44", "" + order.getAdjustedLimitPrice());
          params.put("99", "" + order.getAdjustedAuxPrice());
          break;
        case LMT:
          params.put("40", "2");
          params.put("44", "" + order.getAdjustedLimitPrice());
          break;
        case MKT:
          params.put("40", "1");
          break;
        // A trailing order sends the trail amount in 211 and a starting stop in 839: the current
        // ask for buys or bid for sells, or the parent's limit or stop price when the parent is a
        // limit or stop order.
        case TRAIL:
          params.put("40", "P");
          params.put("211", "" + order.getAdjustedAuxPrice());
          ticker = Ticker.getTicker(instr);
          float stopPx = order.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice();
          if (parentOrder != null)
          {
            if (parentOrder.isLimit())
              stopPx = parentOrder.getLimitPrice();
            else if (parentOrder.isStop())
              stopPx = parentOrder.getAuxPrice();
          }
          params.put("839", "" + stopPx);
      }


      // A missing TIF defaults to GTC; a market order is forced to DAY unless it is DAY, ATC or
      // ATO, so MKT with GTC or IOC goes out as DAY.
      Enums.TIF tif = order.getAdjustedTif();
      if (tif == null) tif = Enums.TIF.GTC;
      if ((order.getType() == Enums.OrderType.MKT) && (!CommonUtils.inArray(tif, new Object[]{Enums.TIF.DAY, Enums.TIF.ATC, Enums.TIF.ATO})))
        tif = Enums.TIF.DAY;
      // Codes mirror handleExecReport's TIF mapping; GTD also sends its expiry in tag 126,
      // formatted by the trade session.
      switch (tif)
      {
        case DAY:
          params.put("59", "0");
          break;
        case ATO:
          params.put("59", "2");
          break;
        case GTC:
          params.put("59", "G");
          break;
        case GTD:
          params.put("59", "6");
          params.put("126", tradeSession.formatTime(order.getAdjustedGTD().getTime()));
          break;
        case IOC:
          params.put("59", "3");
          break;
        case DAY_PLUS:
          params.put("59", "1");
          break;
        case ATC:
          params.put("59", "7");
          break;
        case FOK:
          params.put("59", "4");
      }

      params.put("60", tradeSession.formatTime(getCurrentTime()));
      params.put("76", "MBTX");
      // Option orders add the expiry month as yyyyMM, "0" for puts and "1" for calls, and the
      // strike.
      if (instr.isOption())
      {
        params.put("200", CommonUtils.formatDate(instr.getExpiryTime(), "yyyyMM", CommonUtils.TZ_EST));
        params.put("201", instr.getOptionType() == Enums.OptionType.PUT ? "0" : "1");
        params.put("202", "" + instr.getStrikePrice());
      }
      // Sending inside the tag's monitor means a reply handled on another thread cannot call
      // notifyAll before this wait starts; the wait ends on notify or after 30 s, and a timeout is
      // not an error.
      synchronized (tag)
      {
        tradeSession.sendMessage(params);
        try
        {
          tag.wait(30000L);
        }
        catch (Exception ex)
        {
        }
      }
      // handleMessage stores reject text under this tag; removing it means each reject is reported
      // once, and no entry means the order is taken as accepted.
      synchronized (rejectMessages)
      {
        String text = (String) rejectMessages.remove(tag);
        if (!CommonUtils.isEmpty(text)) throw new MWException(ErrorCodes.E_PLACE_ORDER, new Object[]{text});
      }
    }
    catch (Throwable t)
    {
      // Rethrows the original exception, including a checked MWException, through a signature that
      // declares none.
      throw sneakyThrow(t);
    }
  }

  @Override
  public void cancelOrder(MWOrder order)
  {
    try
    {
      MWInstrument instr = order.getInstrument();
      String symbol = instr.getSymbol(getType()).toUpperCase();
      Map params = new LinkedHashMap();
      // Cancel request: tag 11 carries the client tag or else the order id, 37 the order id and
      // 10017 the original id.
      params.put("35", "F");
      params.put("1", order.getAccountID());
      if (!CommonUtils.isEmpty(order.getTag())) params.put("11", order.getTag());
      else params.put("11", order.getOrderId());
      params.put("37", order.getOrderId());
      params.put("38", "" + order.getQuantity());
      params.put("54", getSideCode(order));
      params.put("55", symbol);
      params.put("60", tradeSession.formatTime(getCurrentTime()));
      params.put("76", "MBTX");
      params.put("10017", order.getOrigOrderId());
      String tag = order.getTag();
      // The wait key falls back to the original id; cancel rejects are stored under tag 11 and
      // 10017, so one of them matches this key.
      if (CommonUtils.isEmpty(tag)) tag = order.getOrigOrderId();
      tag = tag.intern();
      synchronized (tag)
      {
        tradeSession.sendMessage(params);
        try
        {
          tag.wait(30000L);
        }
        catch (Exception ex)
        {
        }
      }
      synchronized (rejectMessages)
      {
        String text = (String) rejectMessages.remove(tag);
        if (!CommonUtils.isEmpty(text)) throw new MWException(ErrorCodes.E_CANCEL_ORDER, new Object[]{text});
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void modifyOrder(MWOrder order)
  {
    try
    {
      MWInstrument instr = order.getInstrument();
      String symbol = instr.getSymbol(getType()).toUpperCase();
      Map params = new LinkedHashMap();
      // Replace request; unlike placeOrder, market orders keep their TIF, DAY_PLUS sends no TIF
      // field, and a trailing order sends no starting stop.
      params.put("35", "G");
      params.put("1", order.getAccountID());

      params.put("11", order.getTag());
      params.put("10017", order.getOrigOrderId());
      params.put("37", order.getOrderId());
      params.put("38", "" + order.getAdjustedQuantity());
      Ticker ticker = Ticker.getTicker(instr);
      switch (order.getType())
      {
        case LMT:
          params.put("40", "2");
          params.put("44", "" + order.getAdjustedLimitPrice());
          break;
        case MKT:
          params.put("40", "1");
          break;
        case LIT:
          params.put("40", "z");
          params.put("44", "" + order.getAdjustedLimitPrice());
          params.put("99", "" + order.getAdjustedLimitPrice());
          break;
        case STP:
          params.put("40", "3");
          params.put("99", "" + order.getAdjustedAuxPrice());
          // A stop on a stock also sends tag 44, set to the current ask for buys or bid for sells.
          if (instr.isStock())
            params.put("44", "" + (order.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice()));
          break;
        case STPLMT:
          params.put("40", "4");
          params.put("44", "" + order.getAdjustedLimitPrice());
          params.put("99", "" + order.getAdjustedAuxPrice());
          break;
        case TRAIL:
          params.put("40", "P");
          params.put("211", "" + order.getAdjustedAuxPrice());
      }


      Enums.TIF tif = order.getAdjustedTif();
      if (tif == null) tif = Enums.TIF.GTC;
      switch (tif)
      {
        case DAY:
          params.put("59", "0");
          break;
        case ATO:
          params.put("59", "2");
          break;
        case GTC:
          params.put("59", "G");
          break;
        case GTD:
          params.put("59", "6");
          params.put("126", tradeSession.formatTime(order.getAdjustedGTD().getTime()));
          break;
        case IOC:
          params.put("59", "3");
          break;
        case ATC:
          params.put("59", "7");
          break;
        case FOK:
          params.put("59", "4");
      }

      params.put("54", getSideCode(order));
      params.put("55", symbol);
      params.put("60", tradeSession.formatTime(getCurrentTime()));
      params.put("76", "MBTX");
      String tag = order.getTag();
      if (CommonUtils.isEmpty(tag)) tag = order.getOrigOrderId();
      tag = tag.intern();
      synchronized (tag)
      {
        tradeSession.sendMessage(params);
        try
        {
          tag.wait(30000L);
        }
        catch (Exception ex)
        {
        }
      }
      synchronized (rejectMessages)
      {
        String text = (String) rejectMessages.remove(tag);
        if (!CommonUtils.isEmpty(text)) throw new MWException(ErrorCodes.E_MODIFY_ORDER, new Object[]{text});
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void loadOrders()
  {
    // Holds the service lock while rejects and queued reports are cleared and one status request
    // (type "AF", 585=7) goes to each account; replies arrive as reports inside a BEGIN/END batch.
    synchronized (this)
    {
      synchronized (rejectMessages) { rejectMessages.clear(); }
      pendingOrderMessages.clear();
      for (Iterator it = getAccounts().iterator(); it.hasNext(); )
      {
        Account acct = (Account)it.next();
        Map params = new LinkedHashMap();
        params.put("35", "AF");
        params.put("1", acct.getAccountID());
        params.put("17", "1");
        params.put("584", "" + requestCounter++);
        params.put("585", "7");
        tradeSession.sendMessage(params);
      }
    }
  }

  @Override
  public void loadAccounts()
  {
    // Account and trade-history loads both only trigger the throttled account refresh.
    if (shouldRefresh()) requestAccounts();
  }

  @Override
  public void loadTradeHistory()
  {
    if (shouldRefresh()) requestAccounts();
  }

  @Override
  public void loadPositions()
  {
    // Positions are cleared only when a refresh is due, so that reports from the new batch rebuild
    // them.
    if (shouldRefresh())
    {
      clearPositions();
      requestAccounts();
    }
  }

  private String getGroupType(String groupId)
  {
    // Both lookups lock the map they read and return null for an unknown key.
    synchronized (groupTypes)
    {
      return (String) groupTypes.get(groupId);
    }
  }

  private String getAccountGroup(String accountId)
  {
    synchronized (accountGroupIds)
    {
      return (String) accountGroupIds.get(accountId);
    }
  }

  final void handleQuoteMessage(Message message)
  {
    // Dispatch by message type: "1" and "4" carry level-1 quotes parsed the same way, "2" carries
    // depth rows, "3" is dropped, and "N" carries symbol information.
    if (message == null) return;
    if (CommonUtils.equal(message.type, "1"))
    {


      // Fields: 2002 bid, 2003 ask, 2004 last, 2005 ask size, 2006 last size, 2007 bid size, 2008
      // close, 2009 low, 2010 open, 2011 high, 2012 last time, 2037 event time, 2046/2047 bid/ask
      // value, 2014 time, 2015 date; other keys are ignored and absent fields keep TickData's
      // defaults.
      String sym = message.get("1003");
      MWInstrument instr = MWInstrument.get(sym, getType());
      if (instr == null) return;
      Ticker ticker = Ticker.getTicker(instr);

      if (ticker == null) return;
      TickData quote = new TickData(instr);
      String timeStr = "", dateStr = "";
      for (Iterator it = message.fields.keySet().iterator(); it.hasNext(); )
      {
        String key = (String)it.next();
        String value = message.get(key);
        switch (key)
        {
          case "2004":
            quote.lastPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2006":
            quote.lastSize = CommonUtils.toInt(value);
            break;
          case "2012":
            quote.lastTime = CommonUtils.toLong(value);
            break;
          case "2002":
            quote.bidPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2003":
            quote.askPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2037":
            quote.eventTime = CommonUtils.toLong(value);
            break;
          case "2007":
            quote.bidSize = CommonUtils.toInt(value);
            break;
          case "2005":
            quote.askSize = CommonUtils.toInt(value);
            break;
          case "2046":
            quote.bidValue = instr.round(CommonUtils.toFloat(value));
            break;
          case "2047":
            quote.askValue = instr.round(CommonUtils.toFloat(value));
            break;
          case "2010":
            quote.openPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2011":
            quote.high = instr.round(CommonUtils.toFloat(value));
            break;
          case "2009":
            quote.low = instr.round(CommonUtils.toFloat(value));
            break;
          case "2008":
            quote.closePrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2015":
            dateStr = value;
            break;
          case "2014":
            timeStr = value;
            break;
        }

      }

      // Date and time are joined with a space to fit "MM/dd/yyyy HH:mm:ss" in EST; if either part
      // is missing, quote.time is left unchanged.
      if ((!CommonUtils.isEmpty(dateStr)) && (!CommonUtils.isEmpty(timeStr)))
      {
        quote.time = parseQuoteTime2(dateStr + " " + timeStr);
      }
      // Bid fixes and flags are applied before the quote is posted.
      updateQuoteFlags(instr, quote);
      postQuote(quote);
    }
    else if (CommonUtils.equal(message.type, "2"))
    {

      String sym = message.get("1003");
      MWInstrument instr = MWInstrument.get(sym, getType());
      MarketDepth2 book = getDepthBook(instr);
      if ((instr == null) || (book == null)) return;

      // Tag 2017 equal to "20011" marks an ask row and anything else a bid; 2018 is the price and
      // 2019 the size.
      boolean ask = CommonUtils.equal(message.get("2017"), "20011");
      float price = instr.round(CommonUtils.toFloat(message.get("2018")));
      int size = CommonUtils.toInt(message.get("2019"));
      String exch = message.get("2016");
      if ((!CommonUtils.isEmpty(exch)) && (exch.indexOf(':') > 0))
      {
        exch = exch.substring(0, exch.indexOf(':'));
      }
      // Each row is applied to the book and a book update is posted per message.
      book.applyUpdate(new DepthRow(price, size, ask));
      postBookUpdate(instr);
    }
    else if (CommonUtils.equal(message.type, "3"))
    {
      // type 3 messages are ignored
    }
    else if (CommonUtils.equal(message.type, "4"))
    {


      String sym = message.get("1003");
      MWInstrument instr = MWInstrument.get(sym, getType());
      if (instr == null) return;
      Ticker ticker = Ticker.getTicker(instr);


      if (ticker == null) return;
      // Same field mapping as type "1"; the two branches must be kept in step.
      TickData quote = new TickData(instr);
      String timeStr = "", dateStr = "";
      for (Iterator it = message.fields.keySet().iterator(); it.hasNext(); )
      {
        String key = (String)it.next();
        String value = message.get(key);
        switch (key)
        {
          case "2004":
            quote.lastPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2006":
            quote.lastSize = CommonUtils.toInt(value);
            break;
          case "2012":
            quote.lastTime = CommonUtils.toLong(value);
            break;
          case "2002":
            quote.bidPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2003":
            quote.askPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2037":
            quote.eventTime = CommonUtils.toLong(value);
            break;
          case "2007":
            quote.bidSize = CommonUtils.toInt(value);
            break;
          case "2005":
            quote.askSize = CommonUtils.toInt(value);
            break;
          case "2046":
            quote.bidValue = instr.round(CommonUtils.toFloat(value));
            break;
          case "2047":
            quote.askValue = instr.round(CommonUtils.toFloat(value));
            break;
          case "2010":
            quote.openPrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2011":
            quote.high = instr.round(CommonUtils.toFloat(value));
            break;
          case "2009":
            quote.low = instr.round(CommonUtils.toFloat(value));
            break;
          case "2008":
            quote.closePrice = instr.round(CommonUtils.toFloat(value));
            break;
          case "2015":
            dateStr = value;
            break;
          case "2014":
            timeStr = value;
            break;
        }

      }

      if ((!CommonUtils.isEmpty(dateStr)) && (!CommonUtils.isEmpty(timeStr)))
      {
        quote.time = parseQuoteTime2(dateStr + " " + timeStr);
      }
      updateQuoteFlags(instr, quote);
      postQuote(quote);
    }

    // A separate if rather than else-if; message types are exclusive, so no message is handled
    // twice.
    if (CommonUtils.equal(message.type, "N"))
    {
      String sym = message.get("1003");
      MWInstrument instr = MWInstrument.get(sym, getType());
      // An unknown symbol means this is the reply to a getInstrument lookup: it is parked and the
      // waiter woken through the same upper-cased, suffixed, interned lock name.
      if (instr == null)
      {
        // save symbol lookup result
        synchronized (pendingLookups)
        {
          pendingLookups.put(sym, message);
          String lockId = (sym.toUpperCase() + ":MBTLOOKUP").intern();
          synchronized (lockId)
          {
            lockId.notifyAll();
          }
        }
      }
      else
      {
        // For a known instrument of this source, description, exchange and currency are updated
        // only when non-empty and changed; one store call saves them, and its failures are
        // ignored.
        if (instr.getSourceType() != getType()) return;
        String desc = message.get("2021");
        String exch = message.get("2022");
        String curr = message.get("2026");
        if (CommonUtils.equal(exch, "CMEm")) exch = "CME";
        boolean update = false;
        if ((!CommonUtils.isEmpty(desc)) &&
            (!CommonUtils.equal(desc, instr.getDescription())))
        {
          instr.setDescription(desc);
          update = true;
        }
        if ((!CommonUtils.isEmpty(exch)) &&
            (!CommonUtils.equal(exch, instr.getExchangeSymbol())))
        {
          instr.setExchange(Exchange.get(exch));
          update = true;
        }
        if ((!CommonUtils.isEmpty(curr)) &&
            (!CommonUtils.equal(curr, instr.getCurrencySymbol())))
        {
          instr.setCurrency(Currency.get(curr));
          update = true;
        }
        if (update) try
        {
          MWInstrument.update(instr);
        }
        catch (Exception ex)
        {
        }
      }
    }
  }

  private void updateQuoteFlags(MWInstrument instr, TickData quote)
  {
    // An invalid bid is replaced by the value getPrevPrice returns; if that is still invalid, the
    // quote gets no bid/ask flag.
    float previousBid = getPrevPrice(instr, quote.bidPrice);
    if (!instr.isValueValid(quote.bidPrice))
    {
      quote.bidPrice = previousBid;
    }

    if (!instr.isValueValid(quote.bidPrice)) return;
    if (quote.bidSize < 0) quote.bidSize = 0;
    // Flagged when there is size or the bid moved from a valid earlier value: previous 10.00 and
    // new 10.01 with size 0 is flagged with sizeFlag 0, while an unchanged bid with size 0 is not.
    if ((quote.bidSize > 0) || ((instr.isValueValid(previousBid)) && (previousBid != quote.bidPrice)))
    {
      quote.hasBidAsk = true;
      quote.sizeFlag = quote.bidSize;
    }
  }

  final void handleMessage(Map fields)
  {
    // Tag 35 selects the handler; messages without it are logged and dropped, and several known
    // types need no handling.
    String msgType = (String)fields.get("35");
    if (CommonUtils.isEmpty(msgType))
    {
      CommonUtils.AppLogger.warning("MBAllOSService::onMsg() missing message type 35: " + TradeSession.describe(fields));
      return;
    }
    String msg;
    switch (msgType)
    {
      case "t":
      case "T":

        String accountID = (String)fields.get("1");
        // The "CLIENTLOADED" pseudo account is skipped; otherwise the account is found or created
        // and only non-empty fields are applied before addAccount.
        if (CommonUtils.equalIgnoreCase(accountID, "CLIENTLOADED")) return;
        Account account = getAccount(accountID);
        if (account == null) account = new Account(accountID);
        if (!CommonUtils.isEmpty((String) fields.get("15")))
          account.setBaseCurrency((String) fields.get("15"));
        if (!CommonUtils.isEmpty((String) fields.get("10002")))
          account.setBuyingPower(CommonUtils.toDouble((String) fields.get("10002")));
        if (!CommonUtils.isEmpty((String) fields.get("10005")))
        {
          String atype = (String) fields.get("10005");
          account.setType(atype);

          // Type code 1 is Cash, 2 is US Margin (stock, option and future allowed), 6 is DVP and
          // 20 is Forex (cash allowed); other codes keep the raw type with no description.
          if (CommonUtils.equal(atype, "1")) account.setTypeDesc("Cash");
          if (CommonUtils.equal(atype, "2"))
          {
            account.setTypeDesc("US Margin");
            account.addSupportedType(Enums.InstrumentType.STOCK);
            account.addSupportedType(Enums.InstrumentType.OPTION);
            account.addSupportedType(Enums.InstrumentType.FUTURE);
          }
          if (CommonUtils.equal(atype, "6")) account.setTypeDesc("DVP");
          if (CommonUtils.equal(atype, "20"))
          {
            account.setTypeDesc("Forex");
            account.addSupportedType(Enums.InstrumentType.CASH);
          }
        }


        if (!CommonUtils.isEmpty((String) fields.get("10006")))
        {
          account.setOvernightBuyingPower(CommonUtils.toDouble((String) fields.get("10006")));
        }


        if (!CommonUtils.isEmpty((String) fields.get("10009")))
        {
          account.setAccountValue(CommonUtils.toDouble((String) fields.get("10009")));
        }


        if (!CommonUtils.isEmpty((String) fields.get("10018")))
        {
          account.setAccountCredit(CommonUtils.toDouble((String) fields.get("10018")));
        }


        if (!CommonUtils.isEmpty((String) fields.get("10031")))
        {
          account.setMarginRate(CommonUtils.toDouble((String) fields.get("10031")));
        }


        if (!CommonUtils.isEmpty((String) fields.get("10032")))
        {
          account.setExcessEquity(CommonUtils.toDouble((String) fields.get("10032")));
        }


        if (!CommonUtils.isEmpty((String)fields.get("10040")))
        {
          account.setMorningExcessEquity(CommonUtils.toDouble((String) fields.get("10040")));
        }


        if (!CommonUtils.isEmpty((String)fields.get("10048")))
        {
          account.setOvernightExcessEquity(CommonUtils.toDouble((String) fields.get("10048")));
        }

        // The account's group id is recorded so a later group status message can refresh it.
        if (!CommonUtils.isEmpty((String) fields.get("217")))
        {
          String key = account.getAccountID();
          String value = (String) fields.get("217");
          synchronized (accountGroupIds)
          {
            accountGroupIds.put(key, value);
          }
        }
        addAccount(account);
        break;
      case "B":
      {
        // Only status "1" on a group whose type is "9" triggers fresh account-info requests for
        // every member account.
        String groupId = (String) fields.get("217");
        String groupType = getGroupType(groupId);
        String groupStatus = (String) fields.get("216");
        if (CommonUtils.equal(groupStatus, "1") && CommonUtils.equal(groupType, "9"))
        {
          for (Account acct : (List<Account>) getAccounts())
          {
            if (CommonUtils.equal(getAccountGroup(acct.getAccountID()), groupId)) requestAccountInfo(acct);
          }
        }
        break;
      }
      case "8":

        // While a status batch is open, only exec types 1, 2 and F are queued by tag 10017 (a
        // later one replaces an earlier one) and all others are dropped; outside a batch, reports
        // apply at once.
        if (batchDepth > 0)
        {
          String tag2 = (String) fields.get("10017");
          String ordStatus = (String) fields.get("150");
          if (CommonUtils.inArray(ordStatus, new String[] {"1", "2", "F"}))
          {
            pendingOrderMessages.put(tag2, fields);
          }
        }
        else
        {
          handleExecReport(fields);
        }
        break;

      case "j":

      {
        String msgType2 = (String) fields.get("372");
        String refCode = (String) fields.get("380");
        String reason = (String) fields.get("58");
        // Business rejects are handled only when they refer to a cancel (F), new order (D) or
        // replace (G); the order is found by order id, original id or tag from tag 379.
        if (CommonUtils.inArray(msgType2, new String[]{"F", "D", "G"}))
        {
          String tag3 = (String) fields.get("379");
          if (CommonUtils.isEmpty(tag3)) return;

          MWOrder order = OrderDirectory.findOrder(tag3);
          if (order == null) order = OrderDirectory.findByOrigId(tag3);
          if (order == null) order = OrderDirectory.findByTag(tag3);
          if (order == null) return;
          // Empty reasons get a default text for cancels and new orders, such as "Cancel Rejected:
          // " plus the tag 380 code; replace rejects keep the empty reason.
          if (CommonUtils.isEmpty(reason))
          {
            if (CommonUtils.equal(msgType2, "F"))
            {
              reason = "Cancel Rejected: " + refCode;
            }
            else if (CommonUtils.equal(msgType2, "D"))
            {
              reason = "Submit Rejected: " + refCode;
            }
          }
          synchronized (rejectMessages)
          {
            // Stored under the tag 379 id; the waiting call sees it only if that id is the same as
            // its own wait key.
            rejectMessages.put(tag3, reason);
          }
          notifyOrderWaiters(order);
        }
        else
        {
          CommonUtils.AppLogger.warning("MBService::onBusinessReject() unhandled message: " + TradeSession.describe(fields));
        }
        break;
      }
      case "9":

        // Cancel rejects are applied only outside batches and stored under both tag 11 and tag
        // 10017, the two keys cancelOrder and modifyOrder may wait on.
        if (batchDepth == 0)
        {
          String tag2 = (String) fields.get("37");
          String text = (String) fields.get("11");

          String text2 = (String) fields.get("10017");
          String text3 = (String) fields.get("58");
          MWOrder order = OrderDirectory.findOrder(tag2);
          if ((order == null) && (!CommonUtils.isEmpty(text))) order = OrderDirectory.findByTag(text);
          if ((order == null) && (!CommonUtils.isEmpty(text2))) order = OrderDirectory.findByOrigId(text2);
          if (order == null) return;

          synchronized (rejectMessages)
          {
            rejectMessages.put(text, text3);
            if (!CommonUtils.isEmpty(text2)) rejectMessages.put(text2, text3);
          }
          notifyOrderWaiters(order);
        }
        break;
      case "p":

      {

        // A position report's instrument may need a blocking lookup; if it is still unknown, the
        // report is logged and dropped.
        accountID = (String) fields.get("1");
        String symbol = (String) fields.get("55");
        int qty = CommonUtils.toInt((String) fields.get("53"));
        MWInstrument instr = MWInstrument.get(symbol, getType());
        try
        {
          if (instr == null) instr = getInstrument(symbol, null, null, null);
          if (instr == null)
          {
            CommonUtils.AppLogger.warning("MBAllOSService::onPositionReport() instrument not found for POSITION: " + symbol);
            return;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return;
        }

        Position position = PositionDirectory.findByInstrument(instr, accountID);
        // A zero-quantity report for a position not held is ignored; otherwise a new position is
        // created, an existing one falling to zero is removed, and any other is updated.
        if ((position != null) || (qty != 0))
        {
          boolean isNew = position == null;
          if (position == null) position = new Position(symbol, accountID, "", Ticker.getTicker(instr), true);
          position.setAvgPrice(CommonUtils.toFloat(fields.get("6")));
          position.setQuantity(qty);
          position.setCommission(CommonUtils.toDouble((String) fields.get("12")));
          position.updateUnrealizedPnL();
          position.updateMarketValue();
          position.setPnl(CommonUtils.toDouble((String) fields.get("10008")));
          String tdate = (String) fields.get("75");
          if (!CommonUtils.isEmpty(tdate))
          {
            try
            {
              // Tag 75 is read as yyyyMMdd; a bad value is logged and the open time is left as it
              // was.
              position.setOpenTime(CommonUtils.parseDate(tdate, "yyyyMMdd").getTime());
            }
            catch (Exception ex)
            {
              CommonUtils.AppLogger.warning("MBAllOSService::onPositionReport() bad trade date: " + tdate);
            }
          }
          if (isNew) PositionDirectory.created(position);
          else if (position.getQuantity() == 0) PositionDirectory.remove(position);
          else PositionDirectory.updated(position);
        }
        break;
      }
      case "x":
        msg = (String)fields.get("58");

        // BEGIN opens a batch, wiping this service's orders and queued reports; nested BEGINs only
        // raise the depth.
        if (CommonUtils.equal(msg, "BEGIN"))
        {
          batchDepth += 1;
          OrderDirectory.clearOrders(this);
          pendingOrderMessages.clear();
        }
        else if (CommonUtils.equal(msg, "END") && (batchDepth > 0))
        {
          batchDepth -= 1;

          if (batchDepth == 0)
          {
            // Queued reports are applied in first-arrival order, then an order reload is scheduled
            // 500 ms later.
            for (String curTag : (Set<String>) pendingOrderMessages.keySet())
            {
              handleExecReport((Map)pendingOrderMessages.get(curTag));
            }
            pendingOrderMessages.clear();
            Context.getLogWriter().scheduleTask(new LoadOrdersTask(this), System.currentTimeMillis() + 500L);
          }
        }
        // Every batch marker wipes stored reject texts, whatever else it does.
        synchronized (rejectMessages) { rejectMessages.clear(); }
        break;
      case "G":
        break;
      case "F":
        break;
      case "5":
        break;
      case "0":
        // The server clock offset is server time minus local time: a server 1000 ms ahead gives
        // +1000; a time that does not parse leaves the offset alone.
        long serverTime = tradeSession.parseTime((String)fields.get("52"));
        if (serverTime > 0L)
          setTimeOffset(serverTime - System.currentTimeMillis());
        break;
      case "2":
        break;
      case "3":
        break;
      case "D":
        break;
      case "AF":
        break;
      case "AB":
        break;
    }
  }

  private void handleExecReport(Map fields)
  {
    String accountID = (String)fields.get("1");
    String symbol = (String)fields.get("55");
    String execType = (String)fields.get("150");
    String rootAccounts = (String)fields.get("10017");
    System.err.println("ExecReport: " + symbol + " " + rootAccounts + " 150=" + execType + " 39=" + (String) fields.get("39") + " 44=" + (String) fields.get("44") + " 99=" + (String) fields.get("99") + " 839=" + (String) fields.get("839") + " 211=" + (String) fields.get("211") + " 640=" + (String) fields.get("640") + " 10004=" + (String) fields.get("10004") + " 77=" + (String) fields.get("77") + " 10073=" + (String) fields.get("10073") + " 583=" + (String) fields.get("583") + " 6=" + (String) fields.get("6"));

    // Exec types E, 6 and A return before any lookup, so they change nothing.
    if (CommonUtils.inArray(execType, new String[]{"E", "6", "A"})) return;
    MWInstrument instr = MWInstrument.get(symbol, getType());
    try
    {
      if (instr == null)
      {


        // Reports for unseen symbols may block up to 5 s while getInstrument asks the server.
        instr = getInstrument(symbol, null, null, null);
      }
      if (instr == null)
      {
        CommonUtils.AppLogger.warning("MBAllOSService::onExecReport() instrument not found for trade: " + symbol);
        return;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    String orderId = (String)fields.get("37");
    String tag = (String)fields.get("11");
    long execTime = tradeSession.parseTime((String)fields.get("60"));
    float avgPrice = CommonUtils.toFloat(fields.get("6"));
    int qty = CommonUtils.toInt((String)fields.get("32"));
    int filled = CommonUtils.toInt((String)fields.get("14"));
    int remaining = CommonUtils.toInt((String)fields.get("151"));
    int orderQty = CommonUtils.toInt((String)fields.get("38"));
    // Order quantity falls back to the remaining quantity in 151, and average price to the last
    // fill price, when the primary field is zero or missing.
    if (orderQty == 0) orderQty = CommonUtils.toInt((String)fields.get("151"));
    float lastPrice = CommonUtils.toFloat(fields.get("31"));
    if ((avgPrice == 0) && (lastPrice != 0)) avgPrice = lastPrice;
    double commission = CommonUtils.toDouble((String)fields.get("12"));
    final Enums.OrderAction action;

    String side = (String)fields.get("54");
    // Side codes 1 and 3 are BUY, 2 and 4 SELL, 5 and 6 SHORT; an unknown code is logged and
    // treated as BUY.
    switch (side)
    {
      case "1":
        action = Enums.OrderAction.BUY;
        break;
      case "3":
        action = Enums.OrderAction.BUY;
        break;
      case "2":
        action = Enums.OrderAction.SELL;
        break;
      case "4":
        action = Enums.OrderAction.SELL;
        break;
      case "5":
        action = Enums.OrderAction.SHORT;
        break;
      case "6":
        action = Enums.OrderAction.SHORT;
        break;
      default:
        CommonUtils.AppLogger.warning("MBService::convertSide() unmapped side: " + side);
        action = Enums.OrderAction.BUY;
    }


    final Enums.OrderType type;
    String typeCode = (String)fields.get("40");
    // A missing type means MKT; J maps to MIT, which placeOrder never sends.
    if (CommonUtils.isEmpty(typeCode))
    {
      type = Enums.OrderType.MKT;
    }
    else switch (typeCode)
    {
      case "1":
        type = Enums.OrderType.MKT;
        break;
      case "2":
        type = Enums.OrderType.LMT;
        break;
      case "3":
        type = Enums.OrderType.STP;
        break;
      case "J":
        type = Enums.OrderType.MIT;
        break;
      case "P":
        type = Enums.OrderType.TRAIL;
        break;
      case "4":
        type = Enums.OrderType.STPLMT;
        break;
      case "z":
        type = Enums.OrderType.LIT;
        break;
      default:
        CommonUtils.AppLogger.warning("MBService::convertOrderType() unmapped type: " + typeCode);
        type = Enums.OrderType.MKT;
      }

    final Enums.OrderStatus status;
    String statusCode = (String)fields.get("39");
    switch (statusCode)
    {
      case "0":
        status = Enums.OrderStatus.SUBMITTED;
        break;
      case "5":
        status = Enums.OrderStatus.SUBMITTED;
        break;
      case "R":
        status = Enums.OrderStatus.SUBMITTED;
        break;
      case "D":
        status = Enums.OrderStatus.SUBMITTED;
        break;
      case "1":
        status = Enums.OrderStatus.PARTIALLY_FILLED;
        break;
      case "2":
        status = Enums.OrderStatus.FILLED;
        break;
      case "3":
        status = Enums.OrderStatus.CANCELED;
        break;
      case "4":
        status = Enums.OrderStatus.CANCELED;
        break;
      case "8":
        status = Enums.OrderStatus.BUSTED;
        break;
      case "H":
        status = Enums.OrderStatus.BUSTED;
        break;
      case "C":
        status = Enums.OrderStatus.EXPIRED;
        break;
      case "E":
        status = Enums.OrderStatus.PENDING_REPLACE;
        break;
      case "B":
        status = Enums.OrderStatus.CALCULATED;
        break;
      case "6":
        status = Enums.OrderStatus.PENDING_CANCEL;
        break;
      case "A":
        status = Enums.OrderStatus.PENDING_NEW;
        break;
      case "7":
        status = Enums.OrderStatus.STOPPED;
        break;
      case "9":
        status = Enums.OrderStatus.SUSPENDED;
        break;
      case "I":
        status = Enums.OrderStatus.UNKNOWN;
        break;
      default:
        CommonUtils.AppLogger.warning("MBService::convertOrderStatus() unmapped status: " + statusCode);
        status = Enums.OrderStatus.UNKNOWN;
    }

    double dayPnl = CommonUtils.toDouble((String)fields.get("10004"));
    String openClose = (String)fields.get("77");
    String parentId = (String)fields.get("10073");
    String ocaId = (String)fields.get("583");

    // The order is found by order id, then by client tag, then by tag 10017 as an order id or as
    // an original id.
    MWOrder order = OrderDirectory.findOrder(orderId);
    if ((order == null) && (!CommonUtils.isEmpty(tag))) order = OrderDirectory.findByTag(tag);
    if ((order == null) && (!CommonUtils.isEmpty(rootAccounts)))
    {
      if ((order = OrderDirectory.findOrder(rootAccounts)) == null) order = OrderDirectory.findByOrigId(rootAccounts);
    }

    // Fill id is account:symbol:orderId:execTime, so a report replayed after a batch registers the
    // same fill only once, even if no matching order exists.
    String tradeId = accountID + ":" + symbol + ":" + orderId + ":" + execTime;
    if ((CommonUtils.inArray(status, new Object[]{Enums.OrderStatus.FILLED, Enums.OrderStatus.PARTIALLY_FILLED})) &&
        (!TradeHistoryDirectory.exists(tradeId)))
      TradeHistoryDirectory.register(tradeId, getUserId(), accountID, tradeId, instr, orderId, orderId, "",
          execTime, instr.getExchange(), action, qty, qty, lastPrice, avgPrice, commission,
          CommonUtils.equal(openClose, "O"), dayPnl, getType());
    // Reports for unknown orders go on only when they could create an order (SUBMITTED or
    // SUSPENDED).
    if ((order == null) && (!CommonUtils.inArray(status, new Object[]{Enums.OrderStatus.SUBMITTED, Enums.OrderStatus.SUSPENDED})))
    {
      return;
    }
    // Once an order is filled, further fill reports are ignored.
    if ((order != null) && (order.isFilled()) && (CommonUtils.inArray(status, new Object[]{Enums.OrderStatus.FILLED, Enums.OrderStatus.PARTIALLY_FILLED})))
    {
      return;
    }
    // Cancels, expiries and busts other than status "8" just cancel the order once; the order is
    // non-null here because reports with these statuses and no order returned above.
    if ((CommonUtils.inArray(status, new Object[]{Enums.OrderStatus.CANCELED, Enums.OrderStatus.EXPIRED, Enums.OrderStatus.BUSTED})) &&
        (!CommonUtils.equal(statusCode, "8")))
    {
      if (order.isCancelled())
      {
        CommonUtils.AppLogger.warning("onExecReport() ignoring duplicate canceled status: " + status);
        return;
      }
      OrderDirectory.cancelOrder(order.getOrderId());
      notifyOrderWaiters(order);
      return;
    }

    String rejectCode;
    // A reject saying the order is "not in acceptable state" resubmits it once on the task queue;
    // a second such reject for the same order is handled as a normal reject.
    if ((CommonUtils.equal(execType, "8")) &&
        (!CommonUtils.isEmpty(rejectCode = (String) fields.get("58"))) &&
        (CommonUtils.indexOfText(rejectCode, "not in acceptable state") >= 0))
    {
      if (!retryOrders.contains(order))
      {
        CommonUtils.AppLogger.warning("ExecReport: retrying order: " + rejectCode + " order: " + order);
        retryOrders.add(order);
        Context.getTaskQueue().submitTask(new PlaceOrderTask(this, order));
        return;
      }

    }

    // Clears the retry mark once a report for the order is handled normally.
    retryOrders.remove(order);

    boolean isNew = order == null;
    if (order == null) order = new MWOrder(accountID, orderId, instr, action, type);
    if (CommonUtils.isEmpty(order.getTag())) order.setTag(tag);
    if ((!CommonUtils.isEmpty(rootAccounts)) && (CommonUtils.isEmpty(order.getOrigOrderId())))
      order.setOrigOrderId(rootAccounts);
    // The ticket always follows the latest tag 10017, while the original id is set only the first
    // time.
    order.setTicket(rootAccounts);
    if (!CommonUtils.isEmpty(parentId)) order.setEntryOrder(false);
    order.setStatusCode((String)fields.get("39"));
    boolean changed = false;
    if (order.isNew()) changed = true;
    if (!CommonUtils.isEmpty(parentId))
    {
      changed |= !CommonUtils.equal(order.getParentId(), parentId);
      order.setParentId(parentId);
    }
    if (!CommonUtils.isEmpty(ocaId))
    {
      changed |= !CommonUtils.equal(order.getOCAId(), ocaId);
      order.setOCAId(ocaId);
    }
    // Changes to filled, remaining or average price stamp the last fill time; a remaining-only
    // change does so only if something has filled.
    if (filled != order.getFilled())
    {
      order.setFilled(filled);
      changed = true;
      order.setLastFillTime(execTime);
    }

    if (remaining != order.getRemaining())
    {
      order.setRemaining(remaining);
      changed = true;
      if (order.getFilled() > 0) order.setLastFillTime(execTime);
    }
    if (avgPrice != order.getAvgFillPrice())
    {
      order.setAvgFillPrice(avgPrice);
      changed = true;
      order.setLastFillTime(execTime);
    }

    Enums.TIF tif = null;
    String tstr = (String)fields.get("59");
    // TIF codes match placeOrder, with 5 also read as GTD; when neither report nor order has a
    // TIF, cash defaults to GTC and the rest to DAY.
    if (CommonUtils.isEmpty(tstr)) tif = null;
    else switch (tstr)
      {
      case "0":
        tif = Enums.TIF.DAY;
        break;
      case "1":
        tif = Enums.TIF.DAY_PLUS;
        break;
      case "4":
        tif = Enums.TIF.FOK;
        break;
      case "2":
        tif = Enums.TIF.ATO;
        break;
      case "G":
        tif = Enums.TIF.GTC;
        break;
      case "6":
        tif = Enums.TIF.GTD;
        break;
      case "3":
        tif = Enums.TIF.IOC;
        break;
      case "7":
        tif = Enums.TIF.ATC;
        break;
      case "5":
        tif = Enums.TIF.GTD;
        break;
      default:
        CommonUtils.AppLogger.warning("MBService::convertTIF() unmapped tif: " + tstr);
        tif = Enums.TIF.GTC;
      }
    if ((order.getTif() == null) && (tif == null))
    {
      if (instr.isCash()) tif = Enums.TIF.GTC;
      else tif = Enums.TIF.DAY;
    }
    if ((tif != null) && (tif != order.getTif()))
    {
      order.setTif(tif);
      changed = true;
    }

    long gtd;
    // The GTD expiry updates only when tag 126 parses to a non-zero time that differs from the
    // stored one.
    if ((tif == Enums.TIF.GTD) &&
        ((gtd = tradeSession.parseTime((String)fields.get("126"))) != 0) &&
        ((order.getGTD() == null) || (gtd != order.getGTD().getTime())))
    {
      order.setGTD(new Date(gtd));
      changed = true;
    }

    if (orderQty != order.getQuantity())
    {
      order.setQuantity(orderQty);
      changed = true;
    }
    // Rejects start with a generic code, use tag 103 for a numeric code and reason, and then let
    // any text in tag 58 replace the reason.
    if (CommonUtils.equal(execType, "8"))
    {
      order.setRejected(true);
      order.setRejectCode("REJECTED");

      if (!CommonUtils.isEmpty((String) fields.get("103")))
      {
        int code = CommonUtils.toInt((String) fields.get("103"));
        order.setRejectCode(code);
        switch (code)
        {
          case 0:
            order.setRejectReason("Broker Option");
            break;
          case 2:
            order.setRejectReason("Exchange closed");
            break;
          case 5:
            order.setRejectReason("Unknown Order");
            break;
          case 4:
            order.setRejectReason("Too late to enter");
            break;
          case 6:
            order.setRejectReason("Duplicate Order");
            break;
          case 1:
            order.setRejectReason("Unknown symbol");
            break;
          case 3:
            order.setRejectReason("Order exceeds limit");
        }

      }
      if (!CommonUtils.isEmpty(rejectCode = (String) fields.get("58")))
      {
        order.setRejectReason(rejectCode);
      }
      CommonUtils.AppLogger.warning("onExecReport() order rejected: " + order.getRejectCode() + " reason: " + order.getRejectReason());
    }


    if (status == Enums.OrderStatus.SUBMITTED)
    {
      order.setOrderDate(new Date(execTime));
    }

    // Prices are rounded to the tick and compared with the stored values by order type, and each
    // difference marks the order changed.
    float stopPrice = instr.round(CommonUtils.toFloat(fields.get("99")));
    float limitPrice = instr.round(CommonUtils.toFloat(fields.get("44")));
    switch (type)
    {
      case LMT:
        if (limitPrice != order.getLimitPrice())
        {
          order.setLimitPrice(limitPrice);
          changed = true;
        }
        break;
      case STPLMT:
        if (stopPrice != order.getAuxPrice())
        {
          order.setAuxPrice(stopPrice);
          changed = true;
        }
        if (limitPrice != order.getLimitPrice())
        {
          order.setLimitPrice(limitPrice);
          changed = true;
        }
        break;
      case STP:
        if (stopPrice != order.getAuxPrice())
        {
          order.setAuxPrice(stopPrice);
          changed = true;
        }
        break;
      case LIT:
        if (limitPrice != order.getLimitPrice())
        {
          order.setLimitPrice(limitPrice);
          changed = true;
        }
        if (stopPrice != order.getStopPrice())
        {
          order.setStopPrice(limitPrice);
          changed = true;
        }
        break;
      case TRAIL:
        float x = CommonUtils.toFloat(fields.get("211"));
        // For trailing orders, tag 640 stands in when 99 is absent; zero values never overwrite
        // the stored trail stop or trail amount.
        if (stopPrice == 0.0F) stopPrice = instr.round(CommonUtils.toFloat(fields.get("640")));
        if ((stopPrice != 0.0F) && (stopPrice != order.getTrailStopPrice()))
        {
          order.setTrailStopPrice(stopPrice);
          changed = true;
        }
        if ((x != 0.0F) && (x != order.getAuxPrice()))
        {
          order.setAuxPrice(x);
          changed = true;
        }
        break;
      case MIT:
        if ((limitPrice != 0.0F) && (limitPrice != order.getLimitPrice()))
        {
          order.setLimitPrice(limitPrice);
          changed = true;
        }
        if ((limitPrice != 0.0F) && (stopPrice != order.getStopPrice()))
        {
          order.setStopPrice(limitPrice);
          changed = true;
        }
        break;
    }

    // A known order whose id differs from tag 37 is re-keyed in the directory so later lookups by
    // the new id succeed.
    if ((!isNew) && (!CommonUtils.isEmpty(order.getOrderId())) && (!CommonUtils.equal(order.getOrderId(), orderId)))
    {
      OrderDirectory.assignNewOrderId(order, orderId);
    }
    if ((status != null) && (status != order.getStatus()))
    {
      order.setStatus(status);
      changed = true;
    }

    // Links children in both directions: orders naming this order's original id as parent become
    // its children, and this order is added to its parent, so arrival order does not matter.
    for (Iterator it = OrderDirectory.getAllOrders().iterator(); it.hasNext(); )
    {
      MWOrder other = (MWOrder)it.next();
      if (other.isParentEmpty()) continue;
      if (CommonUtils.equal(other.getParentId(), order.getOrigOrderId()))
      {
        order.addChild(other.getOrigOrderId());
      }
    }

    if (!order.isParentEmpty())
    {
      MWOrder parent = OrderDirectory.findByOrigId(order.getParentId());
      if (parent != null)
      {
        parent.addChild(order.getOrigOrderId());
      }
    }
    // One directory event per report, in priority: filled, then created (unless cancelled or
    // rejected), then rejected, then modified when something changed and no cancel-replace is in
    // progress.
    if (order.isFilled()) OrderDirectory.orderFilled(order.getOrderId());
    else if (isNew) {
      if ((!order.isCancelled()) && (!order.isRejected())) OrderDirectory.createOrder(order);
    }
    else if (order.isRejected()) OrderDirectory.orderRejected(order.getOrderId());
    else if ((changed) && (!order.isCancelReplaceInProgress()))
    {
      order.commitChanges();
      OrderDirectory.orderModified(order.getOrderId());
    }
    // Waiters are always woken, even if nothing changed, so a blocked place, cancel or modify can
    // return.
    notifyOrderWaiters(order);
  }

  private static void notifyOrderWaiters(MWOrder order)
  {
    // Every identifier the order carries (tag, order id, original id, chain id) is interned and
    // notified, because different callers wait on different ones.
    if (order == null) return;
    if (!CommonUtils.isEmpty(order.getTag()))
    {
      String tag = order.getTag().intern();
      synchronized (tag)
      {
        tag.notifyAll();
      }
    }
    String tag = order.getOrderId().intern();
    synchronized (tag)
    {
      tag.notifyAll();
    }
    if (!CommonUtils.isEmpty(order.getOrigOrderId()))
    {
      tag = order.getOrigOrderId().intern();
      synchronized (tag)
      {
        tag.notifyAll();
      }
    }
    if (!CommonUtils.isEmpty(order.getChainId()))
    {
      tag = order.getChainId().intern();
      synchronized (tag)
      {
        tag.notifyAll();
      }
    }
  }

  final void resubscribeLevel1()
  {
    // Skipped while the base class reports a pending subscription update; otherwise every level-1
    // ticker is requested again.
    if (isPendingUpdate()) return;
    for (Ticker ticker : (List<Ticker>) getLevel1Tickers())
    {
      subscribeTicker(ticker);
    }
    try
    {
      GoogleUtil.pollYahooQuotes(getLevel1Tickers());
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void subscribeTicker(Ticker t)
  {
    // The base request always goes out; a level-1 ticker then gets the same request getInstrument
    // uses for lookups, whose "N" reply refreshes instrument details, and a snapshot request with
    // 20002 for depth or 20000 otherwise.
    String sym = t.getInstrument().getSymbol(getType()).toUpperCase();
    quoteSession.send("U|1003=" + sym);

    if (isLevel1(t))
    {
      String snapshot = "20000";
      if (isLevel2(t)) snapshot = "20002";
      quoteSession.send("H|1003=" + sym);
      quoteSession.send("S|1003=" + sym + ";2000=" + snapshot);
    }
  }

  private static String getSideCode(MWOrder order)
  {
    // Buys send "1"; non-stock sells send "2"; a stock sell with an unfilled parent sends "2";
    // otherwise a position of 100 gives "2", and 0 or less gives "5", which handleExecReport reads
    // as SHORT.
    if (order.isBuy()) return "1";
    MWInstrument instr = order.getInstrument();
    if (!instr.isStock()) return "2";
    MWOrder parent = order.getParentOrder();
    if ((parent != null) && (!parent.isFilled())) return "2";
    int pos = PositionDirectory.getPosition(instr, order.getAccountID());
    if (pos <= 0) return "5";
    return "2";
  }

  // lets overridden methods pass on checked exceptions that they do not declare
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is erased at run time, so the caught object propagates unchanged; callers write
    // throw sneakyThrow(t) and no value is ever returned.
    throw (T) thrown;
  }

}
