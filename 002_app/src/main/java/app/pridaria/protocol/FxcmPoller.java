/*
 * Keeps a polling session with a remote trading server over HTTP and turns its XML replies into
 * the platform's accounts, orders, positions, instruments, quotes, history bars and ticks. execute
 * runs until the task is terminated. Each cycle it refreshes the session every two hours and sends
 * the poll request. It hands the reply to processResponse2 and schedules helper tasks on a shared
 * static queue. Each request this class builds fills tokens in a static XML template, then
 * encrypts and Base64-encodes it and sends it as a header through sendHttpRequest, which also sets
 * the error count and back-off that execute checks. processResponse2 dispatches each message by
 * its type attribute and subtype to parsers that split semicolon-separated rows by fixed column
 * positions. Offer ids and symbols are held in two synchronized maps, seeded in the constructor
 * and extended from server data.
 */
package app.pridaria.protocol;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.Instrument2;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickData;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.SymbolUtil;

import app.pridaria.FxcmAccount;
import app.pridaria.FxcmDataService;
import app.pridaria.SymbolSubscriptions;
import task.AbstractTask;
import task.TaskQueue;

import app.bar.CandleBar;
import com.melsanex.platform.sdk.common.BarSize;
import app.bar.Tick;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * Runs as an AbstractTask whose execute loop watches the inherited iTerminated flag; one instance
 * serves one FxcmDataService connection and shares the static pollQueue with every other instance.
 */
public final class FxcmPoller extends AbstractTask 
{
  /**
   * Request id to SymbolSubscriptions for pending history requests, filled by putHistoryContext
   * and removed by processHistoricalData2 when a U55 message with that subtype arrives; while it
   * is non-empty, execute schedules a PollTask every cycle.
   */
  private Map historyContexts = Collections.synchronizedMap(new HashMap());
  /**
   * Request id to SymbolSubscriptions for pending tick requests, filled by putTickContext and
   * removed by processTickData2; like historyContexts, a non-empty map keeps PollTask scheduled.
   */
  private Map tickContexts = Collections.synchronizedMap(new HashMap());
  /**
   * Keyed by offer id, not by symbol: processInstrumentData2 stores a DiscountQuote per offer id,
   * and its bid and ask values are added to every history bar, tick and live quote for that offer
   * before rounding.
   */
  private Map offsetsBySymbol = Collections.synchronizedMap(new HashMap());
  private FxcmDataService connection;
  /**
   * Parses 17-character month-day-year-hour-minute-second-millisecond tick times in UTC;
   * parseTickTime locks on it because a SimpleDateFormat instance must not be used by two threads
   * at once.
   */
  private SimpleDateFormat millisFormat;
  /**
   * Parses 14-character timestamps in order, position and account rows; parseTime locks on it for
   * the same thread-safety reason as millisFormat.
   */
  private SimpleDateFormat secondsFormat;
  /**
   * First format tried for the server time carried in each reply message; timeFormat is the
   * fallback when the milliseconds part is missing.
   */
  private SimpleDateFormat tickTimeFormat;
  private SimpleDateFormat timeFormat;
  /**
   * Time of the last account info request and pip-cost refresh; execute repeats both once more
   * than 60,000 ms have passed.
   */
  private long lastRefreshTime;
  /**
   * Package-private so helper tasks in this package can read or change it; execute schedules a
   * NewsTimestampTask at most once per 2,000 ms based on it.
   */
  long lastLiveRequest;
  /**
   * Consecutive failed HTTP requests; more than 30 makes execute disconnect and stop. recordError
   * and resetErrors are synchronized because requests run on the poll thread and on queue threads.
   */
  private int errorCount;
  /**
   * Wall-clock time before which execute skips all work; zero means no back-off is active.
   */
  private long nextRetryTime;
  /**
   * Back-off length in ms, starting at 1000 and doubled by recordError on every tenth error.
   */
  private long retryDelay;
  /**
   * Time of the last successful session refresh, or construction time; execute refreshes after two
   * hours, and the session-expired handling in processResponse2 compares against it.
   */
  private long lastSessionTime;
  /**
   * Starts false and is only ever set to true, by processAccountSettings2; it then stays true for
   * this poller and is applied to every non-hedging account.
   */
  private boolean netOrders;
  /**
   * Set once open or closed position data has been parsed; callers poll it through
   * hasPositionsLoaded.
   */
  private boolean positionsLoaded;
  /**
   * Orders sent but not yet confirmed, keyed by the request id used to send them; processOrders2,
   * processOrderUpdate and U52 error handling match server rows to them by that id, and a
   * non-empty map keeps PollTask scheduled.
   */
  public Map pendingOrders;
  /**
   * Accounts keyed by the account key from column 7 of account rows, which is also the key in
   * column 9 of live ACCT lines, not by the account id in column 0.
   */
  public Map accountsById;
  /**
   * Stays "USD" until a BASE_CRNCY value arrives in instrument headers or account settings; it
   * also decides the net-order rule in processAccountSettings2.
   */
  private String baseCurrency;
  /**
   * Offer id to upper-case symbol; registerSymbol always writes this map and offerIdBySymbol
   * together.
   */
  private Map symbolByOfferId;
  public Map offerIdBySymbol;
  /**
   * Last cumulative volume seen per offer id, so live OFFER lines can report only the volume added
   * since the previous quote.
   */
  private Map volumesByOfferId;
  /**
   * Offer ids with an active live subscription; subscribe and unsubscribe check it so neither
   * request is sent twice for the same offer.
   */
  private Set subscribedOffers;
  /**
   * Static, so all pollers share one queue; the static initializer starts it on its own thread
   * when the class loads.
   */
  private static TaskQueue pollQueue;
  /**
   * Request templates built once in the static initializer; tokens such as $SESSION_ID$ and
   * $REQUEST_ID$ are replaced per request before encryption.
   */
  private static String statusRequestXml;
  private static String pollRequestXml;
  private static String tradeRequestXml;
  private static String subscribeRequestXml;
  private static String unsubscribeRequestXml;

  /**
   * Initializes the back-off state and formatters, seeds the offer id table and adjusts scaling
   * for a few instruments of this connection's service type.
   */
  public FxcmPoller(FxcmDataService connection)
  {
    this.lastRefreshTime = 0L;

    this.lastLiveRequest = 0L;

    this.errorCount = 0;

    this.nextRetryTime = 0L;

    // The first back-off step is 1000 ms; recordError doubles it from here.
    this.retryDelay = 1000L;

    this.netOrders = false;

    this.positionsLoaded = false;

    this.pendingOrders = new HashMap();

    this.accountsById = new HashMap();

    this.baseCurrency = "USD";

    this.volumesByOfferId = Collections.synchronizedMap(new HashMap());
    this.subscribedOffers = Collections.synchronizedSet(new HashSet());

    this.connection = connection;
    // Counting the session from construction means the first forced refresh in execute comes two
    // hours after the poller is created.
    this.lastSessionTime = System.currentTimeMillis();

    this.symbolByOfferId = Collections.synchronizedMap(new HashMap());
    this.offerIdBySymbol = Collections.synchronizedMap(new HashMap());

    // Every formatter uses UTC so parsed server times do not shift with the local time zone.
    this.millisFormat = new SimpleDateFormat("MMddyyyyHHmmssSSS");
    this.millisFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    this.secondsFormat = new SimpleDateFormat("MMddyyyyHHmmss");
    this.secondsFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    this.tickTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
    this.tickTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    this.timeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
    this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    // Fixed table of offer ids to symbols used until the server sends its own; registerSymbol
    // calls from instrument headers, instrument rows and INSTRMT lines can add ids or point an
    // existing symbol at a new id later.
    registerSymbol("1", "EUR/USD");
    registerSymbol("2", "USD/JPY");
    registerSymbol("3", "GBP/USD");
    registerSymbol("4", "USD/CHF");
    registerSymbol("5", "EUR/CHF");
    registerSymbol("6", "AUD/USD");
    registerSymbol("7", "USD/CAD");
    registerSymbol("8", "NZD/USD");
    registerSymbol("9", "EUR/GBP");
    registerSymbol("10", "EUR/JPY");
    registerSymbol("11", "GBP/JPY");
    registerSymbol("12", "CHF/JPY");
    registerSymbol("13", "GBP/CHF");
    registerSymbol("14", "EUR/AUD");
    registerSymbol("15", "EUR/CAD");
    registerSymbol("16", "AUD/CAD");
    registerSymbol("17", "AUD/JPY");
    registerSymbol("18", "CAD/JPY");
    registerSymbol("19", "NZD/JPY");
    registerSymbol("20", "GBP/CAD");
    registerSymbol("21", "GBP/NZD");
    registerSymbol("22", "GBP/AUD");
    registerSymbol("28", "AUD/NZD");
    registerSymbol("30", "USD/SEK");
    registerSymbol("31", "USD/DKK");
    registerSymbol("32", "EUR/SEK");
    registerSymbol("36", "EUR/NOK");
    registerSymbol("37", "USD/NOK");
    registerSymbol("38", "USD/MXN");
    registerSymbol("39", "AUD/CHF");
    registerSymbol("40", "EUR/NZD");
    registerSymbol("43", "EUR/PLN");
    registerSymbol("44", "USD/PLN");
    registerSymbol("45", "EUR/CZK");
    registerSymbol("46", "USD/CZK");
    registerSymbol("47", "USD/ZAR");
    registerSymbol("48", "USD/SGD");
    registerSymbol("50", "USD/HKD");
    registerSymbol("51", "EUR/DKK");
    registerSymbol("58", "GBP/DKK");
    registerSymbol("59", "GBP/NOK");
    registerSymbol("60", "GBP/SEK");
    registerSymbol("61", "GBP/MXN");
    registerSymbol("62", "GBP/SGD");
    registerSymbol("63", "GBP/HKD");
    registerSymbol("64", "GBP/ZAR");
    registerSymbol("65", "DKK/JPY");
    registerSymbol("66", "NOK/JPY");
    registerSymbol("67", "SEK/JPY");
    registerSymbol("68", "MXN/JPY");
    registerSymbol("69", "SGD/JPY");
    registerSymbol("70", "HKD/JPY");
    registerSymbol("71", "ZAR/JPY");
    registerSymbol("72", "EUR/MXN");
    registerSymbol("73", "EUR/SGD");
    registerSymbol("74", "EUR/HKD");
    registerSymbol("75", "EUR/ZAR");
    registerSymbol("76", "AUD/DKK");
    registerSymbol("77", "AUD/NOK");
    registerSymbol("78", "AUD/SEK");
    registerSymbol("79", "AUD/MXN");
    registerSymbol("80", "AUD/SGD");
    registerSymbol("81", "AUD/HKD");
    registerSymbol("82", "AUD/ZAR");
    registerSymbol("83", "USD/TRY");
    registerSymbol("87", "EUR/TRY");
    registerSymbol("89", "NZD/CHF");
    registerSymbol("90", "CAD/CHF");
    registerSymbol("91", "NZD/CAD");
    registerSymbol("93", "CHF/SEK");
    registerSymbol("95", "USD/RUB");
    registerSymbol("94", "CHF/NOK");
    registerSymbol("96", "EUR/HUF");
    registerSymbol("97", "USD/HUF");
    registerSymbol("98", "TRY/JPY");
    registerSymbol("101", "HKD/CAD");
    registerSymbol("102", "NZD/HKD");

    registerSymbol("1001", "AUS200");
    registerSymbol("1002", "ESP35");
    registerSymbol("1003", "FRA40");
    registerSymbol("1004", "GER30");
    registerSymbol("1005", "HKG33");
    registerSymbol("1007", "JPN225");
    registerSymbol("1006", "ITA40");
    registerSymbol("1008", "NAS100");
    registerSymbol("1009", "NED25");
    registerSymbol("1010", "SPX500");
    registerSymbol("1012", "UK100");
    registerSymbol("1011", "SUI30");
    registerSymbol("1013", "US30");
    registerSymbol("1014", "SWE30");
    registerSymbol("1023", "FRA40F");
    registerSymbol("1024", "GER30F");

    registerSymbol("1030", "SPX500F");

    registerSymbol("1032", "UK100F");
    registerSymbol("1058", "USDOLLAR");

    registerSymbol("2001", "USOil");
    registerSymbol("2002", "UKOil");

    registerSymbol("3001", "Bund");
    registerSymbol("3002", "JPNBond");
    registerSymbol("3003", "UKBond");
    registerSymbol("3004", "5USNote");
    registerSymbol("3005", "10USNote");
    registerSymbol("3006", "TBond");

    registerSymbol("4001", "XAU/USD");
    registerSymbol("4002", "XAG/USD");
    registerSymbol("4003", "XPD/USD");
    registerSymbol("4004", "XPT/USD");

    // Each adjustment applies only if the instrument exists and its source type is this
    // connection's type, so instruments owned by another service are left alone.
    Enums.ServiceType serviceType = this.connection.getType();
    MWInstrument gold;
    if (((gold = MWInstrument.get("XAU/USD", serviceType)) != null) && (gold.getSourceType() == serviceType))
    {
      gold.setPriceMagnifier(1.0D);
      gold.setPLDivisor(1.0D);
    }
    MWInstrument nikkei;
    if (((nikkei = MWInstrument.get("JPN225", serviceType)) != null) && (nikkei.getSourceType() == serviceType))
    {
      nikkei.setPriceMagnifier(1.0D);
      nikkei.setPLDivisor(1.0D);
    }
    MWInstrument spx;
    if (((spx = MWInstrument.get("SPX500", serviceType)) != null) && (spx.getSourceType() == serviceType))
    {
      spx.setPriceMagnifier(1.0D);
      spx.setPLDivisor(1.0D);
    }
    MWInstrument usDollar;
    if (((usDollar = MWInstrument.get("USDollar", serviceType)) != null) && (usDollar.getSourceType() == serviceType))
    {
      usDollar.setPLDivisor(1.0D);
      usDollar.setPriceMagnifier(1.0D);
    }
    MWInstrument usOil;
    if (((usOil = MWInstrument.get("USOil", serviceType)) != null) && (usOil.getSourceType() == serviceType))
    {
      // A PL divisor of 0.1 feeds updatePipCosts: for a ticker reporting this divisor, a
      // conversion rate of 1.0 becomes a pip cost of 1.0 / 0.1 = 10.0.
      usOil.setPLDivisor(0.1D);
      usOil.setPriceMagnifier(1.0D);
    }
  }

  /**
   * Delegates to the connection; the request methods here also test isSessionReady and null before
   * using the session's name, hosts or URLs.
   */
  public final ServiceEndpoints getSession()
  {
    return this.connection.getSession();
  }

  /**
   * Upper-cases the symbol so lookups by ticker symbol are case-insensitive; registering a symbol
   * under a new id replaces its offerIdBySymbol entry but leaves the old id's entry in
   * symbolByOfferId.
   */
  private void registerSymbol(String offerId, String symbol)
  {
    String upperSymbol = symbol.toUpperCase();
    this.symbolByOfferId.put(offerId, upperSymbol);
    this.offerIdBySymbol.put(upperSymbol, offerId);
  }

  /**
   * Returns the first FxcmAccount in the connection's account list, or null when none of the
   * accounts is of that class.
   */
  public final FxcmAccount findAccount() {
    for (Account account : (List<Account>)this.connection.getAccounts()) {
      if ((account instanceof FxcmAccount)) {
        return (FxcmAccount)account;
      }
    }
    return null;
  }

  /**
   * Must be called before the matching reply is processed; otherwise the subtype is not found in
   * historyContexts and processResponse2 only logs it as unhandled.
   */
  public final void putHistoryContext(String requestId, SymbolSubscriptions context) {
    this.historyContexts.put(requestId, context);
  }

  /**
   * Same contract as putHistoryContext, for tick requests answered through processTickData2.
   */
  public final void putTickContext(String requestId, SymbolSubscriptions context) {
    this.tickContexts.put(requestId, context);
  }

  /**
   * Each cycle runs the labelled poll block, then sleeps for the chart poll interval even after an
   * error, so a failing server is never contacted in a tight loop.
   */
  @Override
  public final void execute()
  {
    while (!this.iTerminated)
    {
      poll: {
        try {
          // During back-off set by recordError the whole block is skipped; the loop still sleeps
          // and retries the check next cycle.
          if (System.currentTimeMillis() >= this.nextRetryTime)
          {
            // With recordError doubling the delay every tenth error, errors 1 to 9 wait 1000 ms,
            // the 10th raises the wait to 2000 ms, the 20th to 4000 ms, the 30th to 8000 ms; the
            // 31st consecutive error ends the task here on the next eligible cycle.
            if (this.errorCount > 30) {
              CommonUtils.AppLogger.severe("FXCMPoller::doExecute() Max Error Count exceeded!");
              if (this.connection.isConnected()) this.connection.disconnectAndNotify();
              this.iTerminated = true;
            }
            else {
              // After 7,200,000 ms (two hours) the session is refreshed first; if the refresh
              // throws, the connection is dropped, the task is marked terminated and break poll
              // jumps to the sleep, after which the loop ends.
              if (System.currentTimeMillis() - this.lastSessionTime > 7200000L)
              {
                try {
                  this.connection.refreshConnection2();
                  this.lastSessionTime = System.currentTimeMillis();
                } catch (MWException e) {
                  CommonUtils.AppLogger.warning("FXCMPoller::doExecute() " + e.getMessage());
                  if (this.connection.isConnected()) this.connection.disconnectAndNotify();
                  this.iTerminated = true;
                  break poll;
                }
              }
              // The poll request is sent only while the session is ready; the scheduling steps
              // below still run when it is not.
              ServiceEndpoints session = this.connection.getSession();
              if ((isSessionReady()) && (session != null))
              {
                String requestId = FxcmUtil.nextSessionId(session.getName());
                // Fills session name, a fresh request id and the primary host into the poll
                // template, encrypts the bytes and Base64-encodes them; sendHttpRequest sends the
                // result as a header value.
                byte[] encoded = Base64Encoder.encode(CommonUtils.encrypt(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(pollRequestXml, "$SESSION_ID$", session.getName()), "$REQUEST_ID$", requestId), "$SERVER$", session.getPrimaryHost()).getBytes()));

                // The poll goes to the secondary URL, while status and trade requests use the
                // primary URL; a null reply from a failed request is ignored by processResponse2.
                processResponse2(sendHttpRequest(session.getSecondaryUrl(), new String(encoded)));

                resetErrors();
              }

              // Throttles NewsTimestampTask to one every 2,000 ms regardless of the poll interval.
              if (System.currentTimeMillis() - this.lastLiveRequest > 2000L) {
                this.lastLiveRequest = System.currentTimeMillis();
                pollQueue.schedule2(new NewsTimestampTask(this));
              }

              // PollTask is queued only while history, tick or order replies are still awaited, so
              // an idle poller schedules nothing extra.
              if ((!this.historyContexts.isEmpty()) || (!this.tickContexts.isEmpty()) || (!this.pendingOrders.isEmpty())) {
                pollQueue.schedule2(new PollTask(this));
              }

              // Once more than 60,000 ms have passed, account info is requested and pip costs are
              // recomputed from current tickers.
              if (System.currentTimeMillis() - this.lastRefreshTime > 60000L)
              {
                FxcmUtil.requestAccountInfo(this);
                updatePipCosts();
                this.lastRefreshTime = System.currentTimeMillis();
              }
            }
          }
        } catch (MWException e) {
          CommonUtils.AppLogger.warning("FXCMPoller::execute() " + e.getMessage());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      try
      {
        // An interrupt during the sleep is swallowed; the loop then re-checks iTerminated.
        Thread.sleep(ChartDefaults.getPollInterval());
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * False while there is no connection or session, the connection is down, or a disconnect is
   * under way; every request method returns early on false.
   */
  private boolean isSessionReady()
  {
    if ((this.connection == null) || (this.connection.getSession() == null) || (!this.connection.isConnected()) || (this.connection.isDisconnectInProgress())) return false;
    return true;
  }

  /**
   * Returns the reply body, or null when the session is not ready, the URL is blank or the literal
   * text "null", or the request throws; a success clears back-off and a failure records an error.
   */
  private String sendHttpRequest(String url, String header)
  {
    ServiceEndpoints session = this.connection.getSession();

    if (!isSessionReady()) return null;
    if (session == null) return null;
    if ((CommonUtils.isBlank(url)) || (CommonUtils.isEqual(url, "null"))) {
      CommonUtils.warnEmptyUrl();
      return null;
    }

    String response = null;
    try {
      // The Host header is the text after the last '/' of the URL, so a URL whose last segment is
      // h1 sends Host h1.
      String host = url.substring(url.lastIndexOf('/') + 1);
      Map headers;
      (headers = new LinkedHashMap()).put("Accept", "*/*");
      headers.put("PDAS_HEADER_DEFLATE", header);
      headers.put("sdas_response-format", "1");
      headers.put("sdas_serialization", "x");
      headers.put("PDAS_SID", "0");
      headers.put("User-Agent", "PDas");
      headers.put("Host", host);
      headers.put("Cache-Control", "no-cache");
      headers.put("Pragma", "no-cache");
      // The random token gives each request a distinct URL; the no-cache headers above apply the
      // same rule to the request itself.
      String requestUrl = url + "/pdas/servlet?rnd=" + CommonUtils.randomToken();
      response = HttpUtil.postForm(requestUrl, headers, (Map)null, 20000);
      resetErrors();
    }
    catch (Exception e)
    {
      CommonUtils.AppLogger.warning("FXCMPoller::requestHttp() " + e.getMessage());
      recordError();
    }
    return response;
  }

  /**
   * Same flow as the poll in execute, but with the status template, a request id from
   * nextRequestId and the primary URL.
   */
  public final void requestAccountStatus()
  {
    ServiceEndpoints session = this.connection.getSession();
    if (!isSessionReady()) return;
    if (session == null) return;
    String requestId = FxcmUtil.nextRequestId(session.getName());
    byte[] encoded = Base64Encoder.encode(CommonUtils.encrypt(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(statusRequestXml, "$SESSION_ID$", session.getName()), "$REQUEST_ID$", requestId), "$SERVER$", session.getPrimaryHost()).getBytes()));

    processResponse2(sendHttpRequest(session.getPrimaryUrl(), new String(encoded)));
  }

  /**
   * Skips USD/GBP, symbols with no offer id and offers already subscribed; the offer is marked
   * subscribed only when a non-null reply came back, so a failed request can be retried later.
   */
  public final void subscribeLiveData(Ticker ticker)
  {
    ServiceEndpoints session = this.connection.getSession();
    if (!isSessionReady()) return;
    if (session == null) return;
    if (ticker.getRealTimeSymbol().equals("USD/GBP")) return;
    String requestId = FxcmUtil.nextSessionId(session.getName());
    String requestId2 = FxcmUtil.nextSessionId(session.getName());
    String template = subscribeRequestXml;
    String offerId;
    // The lookup upper-cases the ticker symbol to match the keys written by registerSymbol.
    if (CommonUtils.isBlank(offerId = (String)this.offerIdBySymbol.get(ticker.getRealTimeSymbol().toUpperCase()))) {
      CommonUtils.AppLogger.warning("FXCMPoller::requestLiveData() unmapped ticker: " + ticker.getRealTimeSymbol());
      return;
    }

    if (this.subscribedOffers.contains(offerId)) return;

    // The template uses two request ids: $REQUEST_ID$ for the outer batch message and
    // $REQUEST_ID2$ for the inner group; the secondary host fills $PRICE_SERVER$.
    byte[] encoded = Base64Encoder.encode(CommonUtils.encrypt(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(template, "$SESSION_ID$", session.getName()), "$REQUEST_ID$", requestId), "$REQUEST_ID2$", requestId2), "$OFFER_ID$", offerId), "$PRICE_SERVER$", session.getSecondaryHost()).getBytes()));

    String response = sendHttpRequest(session.getSecondaryUrl(), new String(encoded));
    processResponse2(response);
    if (response != null) this.subscribedOffers.add(offerId);
  }

  /**
   * Mirror of subscribeLiveData using the unsubscribe template; it returns early for offers not in
   * subscribedOffers.
   */
  public final void unsubscribeLiveData(Ticker ticker)
  {
    ServiceEndpoints session = this.connection.getSession();
    if (!isSessionReady()) return;
    if (session == null) return;
    if (ticker.getRealTimeSymbol().equals("USD/GBP")) return;
    String requestId = FxcmUtil.nextSessionId(session.getName());
    String requestId2 = FxcmUtil.nextSessionId(session.getName());
    String template = unsubscribeRequestXml;
    String offerId;
    if (CommonUtils.isBlank(offerId = (String)this.offerIdBySymbol.get(ticker.getRealTimeSymbol().toUpperCase()))) {
      CommonUtils.AppLogger.warning("FXCMPoller::cancelLiveData() unmapped ticker: " + ticker.getRealTimeSymbol());
      return;
    }

    if (!this.subscribedOffers.contains(offerId)) return;

    byte[] encoded = Base64Encoder.encode(CommonUtils.encrypt(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(template, "$SESSION_ID$", session.getName()), "$REQUEST_ID$", requestId), "$REQUEST_ID2$", requestId2), "$OFFER_ID$", offerId), "$PRICE_SERVER$", session.getSecondaryHost()).getBytes()));

    processResponse2(sendHttpRequest(session.getSecondaryUrl(), new String(encoded)));
    // The offer is removed whether or not the request succeeded, so a later subscribeLiveData will
    // send a new subscription.
    this.subscribedOffers.remove(offerId);
  }

  /**
   * Called after every successful request; a single success after many failures restores the 1000
   * ms delay and lets execute run on its next cycle.
   */
  private synchronized void resetErrors()
  {
    this.errorCount = 0;
    this.retryDelay = 1000L;
    this.nextRetryTime = 0L;
  }

  // Backs off the retry delay, doubling it every tenth consecutive error.
  private synchronized void recordError()
  {
    // For example, nine errors keep the delay at 1000 ms; the tenth makes 10 % 10 == 0, doubling
    // it to 2000 ms, and the next retry is now + 2000 ms.
    this.errorCount += 1;
    if (this.errorCount % 10 == 0) this.retryDelay <<= 1;
    this.nextRetryTime = (System.currentTimeMillis() + this.retryDelay);
  }

  /**
   * Same flow as requestAccountStatus, using the trade template; rows in the reply reach the U55
   * handlers through processResponse2.
   */
  public final void requestTradeData()
  {
    ServiceEndpoints session = this.connection.getSession();
    if (!isSessionReady()) return;
    if (session == null) return;
    String requestId = FxcmUtil.nextRequestId(session.getName());
    String template = tradeRequestXml;
    byte[] encoded = Base64Encoder.encode(CommonUtils.encrypt(CommonUtils.replaceToken(CommonUtils.replaceToken(CommonUtils.replaceToken(template, "$SESSION_ID$", session.getName()), "$REQUEST_ID$", requestId), "$SERVER$", session.getPrimaryHost()).getBytes()));

    processResponse2(sendHttpRequest(session.getPrimaryUrl(), new String(encoded)));
  }

  /**
   * Parses the reply as XML and handles each "m" element by its t attribute; null or blank replies
   * do nothing, and each message may also update the connection's clock offset.
   */
  public final void processResponse2(String response)
  {
    if (CommonUtils.isBlank(response)) { return;
    }
    Element root = null;
    try {
      // An MWException from parsing is only logged; any other exception is printed and ends
      // processing of this reply.
      root = HttpUtil.parseXmlString(response).getDocumentElement();
    } catch (MWException e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processResponse() " + e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    List messages;
    if (CommonUtils.isEmpty(messages = HttpUtil.findChildElements("m", root))) return;
    for (Element message : (List<Element>)messages) {
      String type = message.getAttribute("t");
      // Field 112 holds the message's request id; U55 handling compares the subtype against it to
      // spot replies to requests no one registered.
      String requestId = HttpUtil.getElementText("n", "112", message);
      String timestamp;

      // Field 60 holds the server time; the millisecond format is tried first, then the
      // seconds-only format, and a value neither accepts is logged and ignored.
      if (!CommonUtils.isBlank(timestamp = HttpUtil.getElementText("n", "60", message))) {
        Date serverTime = null;
        try { serverTime = this.tickTimeFormat.parse(timestamp);
        } catch (Throwable e) {
          try { serverTime = this.timeFormat.parse(timestamp);
          } catch (Throwable e2) {
            CommonUtils.AppLogger.severe("FXCMPoller::processResponse() invalid ts: " + timestamp);
          }
        }
        if (serverTime != null) {
          // Fold a difference of about one hour back before taking it as the clock offset
          long offset;
          if ((offset = serverTime.getTime() - System.currentTimeMillis()) > 1800000L) offset -= 3600000L;
          else if (offset < -1800000L) offset += 3600000L;
          // For example, an offset of +3,600,500 ms folds to +500 ms and is stored; +6,000,000 ms
          // folds to +2,400,000 ms, which is outside ±1,800,000 ms, so the previous offset is
          // kept.
          if ((offset < 1800000L) && (offset > -1800000L)) this.connection.setTimeOffset(offset);
        }
      }
      // U60 messages carry live data lines (offers, orders, accounts, instruments); h messages
      // carry instrument headers and base-currency settings.
      if (CommonUtils.isEqual(type, "U60")) {
        processAccountInfoMsg(message);
        continue;
      }
      if (CommonUtils.isEqual(type, "h")) {
        processInstrumentHeaders(message);
        continue;
      }
      // U52 reports a failed order request: the pending order is found by request id, given the
      // server's error text as reject reason, and its waiting sender is woken through
      // notifyOrderSync.
      if (CommonUtils.isEqual(type, "U52"))
      {
        String orderRequestId = HttpUtil.getElementText("n", "112", message);
        MWOrder order;
        if ((order = (MWOrder)this.pendingOrders.get(orderRequestId)) == null) {
          CommonUtils.AppLogger.warning("FXCMPoller::processOrderError() order not found! reqId: " + orderRequestId);
          continue;
        }
        String errorText;
        if (CommonUtils.isBlank(errorText = HttpUtil.getElementText("n", "9029", message))) {
          CommonUtils.AppLogger.warning("FXCMPoller::processOrderError() error message not found!");
          continue;
        }
        String rejectCode = "";
        String rejectReason = errorText;
        // For error text "xyz ORA-20001: bad price" the code becomes "ORA-20001" and the reason
        // "bad price"; text without "ORA-" or ':' is used whole as the reason with an empty code.
        if ((errorText.indexOf("ORA-") >= 0) && (errorText.indexOf(':') > 0)) {
          String oraText = errorText.substring(errorText.indexOf("ORA-"));
          rejectReason = CommonUtils.trimValue(oraText.substring(oraText.indexOf(':') + 1));
          rejectCode = oraText.substring(0, oraText.indexOf(':'));
        }

        CommonUtils.AppLogger.warning("FXCMPoller::processOrderError() notifying order error: " + order);

        order.setRejectReason(rejectReason);
        order.setRejectCode(rejectCode);
        notifyOrderSync(order, orderRequestId);
        continue;
      }
      // U55 carries row data in its DAS group; field 9028 names what kind of data it is, or the
      // request id of a registered history or tick request.
      if (CommonUtils.isEqual(type, "U55")) {
        String subtype = HttpUtil.getElementText("n", "9028", message);
        String data;
        if (CommonUtils.isBlank(data = extractDasData(message))) {
          if (CommonUtils.isEqual(subtype, "34")) {
            CommonUtils.isBlank(HttpUtil.getElementText("n", "112", message));
            continue;
          }
          // Empty data for subtypes 24, 10 and 67 is expected and not logged; other subtypes warn.
          if (!CommonUtils.isOneOf(subtype, new String[] { "24", "10", "67" })) {
            CommonUtils.AppLogger.warning("FXCMPoller::execute() data is empty for U55 type: " + subtype);
          }
          continue;
        }
        // The fixed subtype numbers are tested before historyContexts and tickContexts, so a
        // registered request id equal to one of them would be handled as that data kind instead.
        if (CommonUtils.isEqual(subtype, "3")) {
          processAccountSettings2(data);
        } else if (CommonUtils.isEqual(subtype, "5")) {
          processAccountInfo2(data);
        } else if (CommonUtils.isEqual(subtype, "10")) {
          processPositions2(data);
        } else if (CommonUtils.isEqual(subtype, "67")) {
          processClosedPositions2(data);
        } else if (CommonUtils.isEqual(subtype, "25")) {
          processInstrumentData2(data);
        } else if (CommonUtils.isEqual(subtype, "23")) {
          processInstrumentData2(data);
        } else if (CommonUtils.isEqual(subtype, "8")) {
          processOrders2(data);
        } else if (CommonUtils.isEqual(subtype, "9")) {
          initTickerData2(data);
        } else if (this.historyContexts.containsKey(subtype)) {
          processHistoricalData2(message, data, subtype);
        } else if (this.tickContexts.containsKey(subtype)) {
          processTickData2(message, data, subtype);
        } else if (CommonUtils.isEqual(subtype, requestId)) {
          CommonUtils.AppLogger.warning("FXCMPoller::execute() unhandled data request: " + subtype);
        } else if (!CommonUtils.isOneOf(subtype, new String[] { "12", "34" }))
        {
          CommonUtils.AppLogger.warning("FXCMPoller::execute() message type U55 unhandled subtype: " + subtype);
          CommonUtils.AppLogger.warning(response);
        } else {
          CommonUtils.AppLogger.warning("FXCMPoller::execute() message type U55 unhandled subtype: " + subtype);
        }
        continue;
      }
      if (CommonUtils.isEqual(type, "Y")) {
        continue;
      }
      // BF messages carry either a server error in field 927 or extra data groups; error code
      // ORA-20103 is treated as an expired session.
      if (CommonUtils.isEqual(type, "BF")) {
        String errorText = HttpUtil.getElementText("n", "927", message);
        String errorCode = "";
        if ((errorText.indexOf("ORA-") >= 0) && (errorText.indexOf(':') > 0)) {
          String oraText = errorText.substring(errorText.indexOf("ORA-"));
          CommonUtils.trimValue(oraText.substring(oraText.indexOf(':') + 1));
          errorCode = oraText.substring(0, oraText.indexOf(':'));
        }

        if (CommonUtils.isEqual(errorCode, "ORA-20103")) {
          CommonUtils.AppLogger.warning("FXCMPoller::processResponse() session expired! " + errorText);
          // Refreshes only when the last refresh was more than 120,000 ms ago; a failed refresh
          // disconnects and abandons the rest of this reply.
          if (System.currentTimeMillis() - this.lastSessionTime > 120000L) {
            try {
              this.connection.refreshConnection2();
              this.lastSessionTime = System.currentTimeMillis();
              continue;
            } catch (MWException e) {
              CommonUtils.AppLogger.warning("FXCMPoller::processResponse() " + e.getMessage());
              if (this.connection.isConnected()) this.connection.disconnectAndNotify();
              return;
            }
          }
          // Reached only within two minutes of a refresh: between one and two minutes the
          // connection is dropped, under one minute the message is ignored.
          if (System.currentTimeMillis() - this.lastSessionTime > 60000L) {
            CommonUtils.AppLogger.warning("FXCMPoller::processResponse() disconnecting.  last server refresh: " + CommonUtils.formatTime(this.lastSessionTime));
            this.connection.disconnectAndNotify();
          }
          continue;
        }
        // Each group pairs a key (9017) with a value (9018); EXTRA.5, .9, .3 and .139 carry the
        // same row formats as U55 subtypes 5, 9, 3 and 25, and EXTRA.138 is ignored.
        for (Element group : HttpUtil.findChildElements("g", HttpUtil.findElementByAttribute("n", "9016", message))) {
          Element valueElement = HttpUtil.findElementByAttribute("n", "9018", group);
          Element keyElement = HttpUtil.findElementByAttribute("n", "9017", group);
          if ((valueElement != null) && (keyElement != null)) {
            String key = CommonUtils.trimValue(HttpUtil.getTextValue(keyElement)).toUpperCase();
            String value = HttpUtil.getTextValue(valueElement);
            // One leading '0' is stripped before trimming, as extractDasData does for U55 data.
            if (value.startsWith("0")) value = value.substring(1);
            String extraData = CommonUtils.trimValue(value);

            if (CommonUtils.isEqual(key, "EXTRA.5")) {
              processAccountInfo2(extraData);
            }
            else if (CommonUtils.isEqual(key, "EXTRA.9")) {
              initTickerData2(extraData);
            }
            else if (CommonUtils.isEqual(key, "EXTRA.3")) {
              processAccountSettings2(extraData);
            }
            else if (CommonUtils.isEqual(key, "EXTRA.139")) {
              processInstrumentData2(extraData);
            }
            else if (CommonUtils.isEqual(key, "EXTRA.138")) {
            }
          }
        }
        continue;
      }
      // Batch type 46 carries order rows, either in a single DAS group or split over the groups of
      // list 9036.
      if (CommonUtils.isEqual(type, "U54.Batch")) {
        String batchType = HttpUtil.getElementText("n", "9028", message);
        if (CommonUtils.isEqual(batchType, "46")) {
          Element batch;
          if ((batch = HttpUtil.findElementByAttribute("n", "9036", message)) == null)
          {
            String data;
            if (CommonUtils.isBlank(data = extractDasData(message))) { CommonUtils.AppLogger.warning("FXCMPoller::processResponse()  no order data!");
              // These returns end processing of the whole reply, so messages after this batch are
              // not handled.
              return;
            }
            processOrders2(data);
            return;
          }

          // Group payloads are joined with newlines so processOrders2 reads one row per group.
          StringBuilder batchData = new StringBuilder();
          for (Iterator groups = HttpUtil.findChildElements("g", batch).iterator(); groups.hasNext(); ) {
            String groupData = extractDasData((Element)groups.next());
            if (!CommonUtils.isBlank(groupData)) batchData.append(groupData).append('\n');
          }
          processOrders2(batchData.toString());
        }
        continue;
      }
      // Unknown types are logged with the whole reply; the loop continues with the next message.
      CommonUtils.AppLogger.warning("unhandled message type: " + type);
      CommonUtils.AppLogger.warning(response);
    }
  }

  /**
   * Rebuilds the account set from semicolon rows: both account lists are cleared first, so a
   * failing row leaves only the accounts parsed before it and notifyAccountsLoaded is not called.
   */
  private void processAccountInfo2(String data)  {
    try {
      BufferedReader reader = new BufferedReader(new StringReader(data));

      String line = reader.readLine();
      this.connection.clearAccounts();
      this.accountsById.clear();
      while (line != null) {
        List fields;
        // Column 7 is the key used by accountsById and live ACCT lines; column 0 is the account id
        // shown on the account.
        String accountKey = (String)(fields = CommonUtils.split(line, ';')).get(7);
        String accountId = (String)fields.get(0);

        FxcmAccount account = (FxcmAccount)this.accountsById.get(accountKey);
        // Because accountsById was just cleared, known is true only when the same key appears
        // twice in this data, which avoids adding that account to the connection twice.
        boolean known = account != null;

        if (account == null) {
          account = new FxcmAccount(accountKey);
          account.setAccountId(accountId);
        }
        // Column 4 sets cash balance, balance and equity alike; column 16 is the previous balance
        // and column 5 the used margin.
        account.setCashBalance(CommonUtils.parseDouble((String)fields.get(4)));
        account.setBalance(CommonUtils.parseDouble((String)fields.get(4)));
        account.setEquity(CommonUtils.parseDouble((String)fields.get(4)));
        account.setPrevBalance(CommonUtils.parseDouble((String)fields.get(16)));
        account.setUsedMargin(CommonUtils.parseDouble((String)fields.get(5)));

        account.setBaseCurrency(this.baseCurrency);

        account.setUnrealizedPL(0.0D);
        // Column 34 equal to "Y" marks a hedging account, which never uses net orders even when
        // netOrders is true.
        String hedging = (String)fields.get(34);
        account.setHedging(CommonUtils.isEqualTo(hedging, "Y"));
        account.setNetOrders((!CommonUtils.isEqualTo(hedging, "Y")) && (this.netOrders));

        this.accountsById.put(accountKey, account);

        if (!known) this.connection.addAccount(account);
        line = reader.readLine();
      }
      this.connection.notifyAccountsLoaded();
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processAccountInfo() " + data);
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds orders from semicolon rows after clearing the connection's orders in OrderDirectory;
   * rows without a parent id are handled first and rows with one are kept for a second pass.
   */
  private void processOrders2(String data)
  {
    if (CommonUtils.isBlank(data)) { return;
    }
    try {
      OrderDirectory.clearOrders(this.connection);
      BufferedReader reader = new BufferedReader(new StringReader(data));

      String line = reader.readLine();

      List childRows = new ArrayList();
      while (line != null) {
        List fields;
        // Column 12 is the offer id, 0 the order id, 2 the request id, 13 the side, 45 the parent
        // id, 10 the account id and 32 the order type.
        Ticker ticker = findTickerByOfferId((String)(fields = CommonUtils.split(line, ';')).get(12));
        String orderId = (String)fields.get(0);
        String requestId = (String)fields.get(2);
        String side = (String)fields.get(13);
        String parentId = (String)fields.get(45);
        String accountId = (String)fields.get(10);
        String orderType = (String)fields.get(32);
        // Child rows wait for the second pass so their parent orders are created before the
        // children look them up.
        if (!CommonUtils.isBlank(parentId)) {
          childRows.add(fields);
        } else if (ticker == null) {
          CommonUtils.AppLogger.warning("FXCMPoller::processOrders() id not mapped: " + (String)fields.get(12));
        } else {
          // An order already known by id is updated; otherwise a pending order sent with this
          // row's request id takes the server's order id; otherwise a new order is created.
          MWOrder order = OrderDirectory.findOrder(orderId);
          boolean fromPending = false;
          if (order == null) {
            order = (MWOrder)this.pendingOrders.get(requestId);
            if (order != null) {
              fromPending = true;
              OrderDirectory.assignNewOrderId(order, orderId);
            }
          }

          try
          {
            if (order == null) {
              MWInstrument instrument = ticker.getInstrument();
              order = new MWOrder(accountId, orderId, instrument, CommonUtils.isEqual(side, "B") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, convertOrderType2(orderType), null);

              fillOrderDetails2(order, fields);
              OrderDirectory.createOrder(order);
            } else {
              fillOrderDetails2(order, fields);
              if (fromPending) {
                OrderDirectory.assignNewOrderId(order, orderId);
              }
            }
            resolveOrderPosition(order);
          } catch (Exception e) {
            CommonUtils.AppLogger.warning("FXCMPoller::processOrders() " + line);
            e.printStackTrace();
          }

          // Removed even if building the order failed, so a bad row cannot keep PollTask scheduled
          // forever.
          this.pendingOrders.remove(requestId);
        }

        line = CommonUtils.trimValue(reader.readLine());
      }

      for (List fields : (List<List>)childRows) {
        Ticker ticker = findTickerByOfferId((String)fields.get(12));
        String orderId = (String)fields.get(0);
        String requestId = (String)fields.get(2);
        String side = (String)fields.get(13);
        String parentId = (String)fields.get(45);
        String orderType = (String)fields.get(32);
        String accountId = (String)fields.get(10);
        MWOrder order = OrderDirectory.findOrder(orderId);
        boolean fromPending = false;
        if (order == null) {
          order = (MWOrder)this.pendingOrders.get(requestId);
          if (order != null) {
            fromPending = true;
            OrderDirectory.assignNewOrderId(order, orderId);
          }
        }

        try
        {
          if (order == null) {
            // A child order's instrument comes from its parent order, else from a position with
            // the parent id, else from the row's own offer ticker, which may be null.
            MWOrder parentOrder = OrderDirectory.findOrder(parentId);
            MWInstrument instrument = ticker != null ? ticker.getInstrument() : null;

            if (parentOrder != null) {
              instrument = parentOrder.getInstrument();
            } else {
              Position parentPosition;
              if ((parentPosition = PositionDirectory.find(parentId)) != null)
                instrument = parentPosition.getInstrument();
              else {
                CommonUtils.AppLogger.severe("FXCMPoller::processOrders() parent id: " + parentId + " not found using instrument: " + instrument);
              }
            }

            order = new MWOrder(accountId, orderId, instrument, CommonUtils.isEqual(side, "B") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, convertOrderType2(orderType), null);

            fillOrderDetails2(order, fields);
            OrderDirectory.createOrder(order);
          } else {
            fillOrderDetails2(order, fields);
            if (fromPending) {
              OrderDirectory.assignNewOrderId(order, orderId);
            }
          }
          resolveOrderPosition(order);
        } catch (Exception e) {
          CommonUtils.AppLogger.warning("FXCMPoller::processOrders() " + line);
          e.printStackTrace();
        }

        this.pendingOrders.remove(requestId);
        line = CommonUtils.trimValue(reader.readLine());
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processOrders2() " + data);
      e.printStackTrace();
    }
  }

  /**
   * Copies one order row onto an order, links it to its parent or closing orders and to a net
   * position, then wakes any thread waiting on the request.
   */
  private void fillOrderDetails2(MWOrder order, List fields)
  {
    String accountId = (String)fields.get(11);
    String tradeId = (String)fields.get(9);
    String entryFlag = (String)fields.get(43);
    String netCloseFlag = (String)fields.get(52);
    String parentId = (String)fields.get(45);
    String pips = (String)fields.get(46);
    boolean entry = CommonUtils.isEqual(entryFlag, "Y");
    String requestId = (String)fields.get(2);
    order.setNetClose(CommonUtils.isEqual(netCloseFlag, "Y"));

    // A blank parent id falls back to the trade id in column 9, so non-entry orders with a trade
    // id get it as parent id below.
    if (CommonUtils.isBlank(parentId)) {
      CommonUtils.AppLogger.info("fillOrderDetails() parent Id is empty, checking alternate: " + (String)fields.get(9));
      parentId = (String)fields.get(9);
    }

    int quantity = CommonUtils.parseInt((String)fields.get(14));
    String entryType = (String)fields.get(15);
    float price = CommonUtils.parseFloat(fields.get(7));
    String tif = (String)fields.get(29);
    String orderType = (String)fields.get(32);
    int trailPoints = CommonUtils.parseInt((String)fields.get(27));
    String status = (String)fields.get(33);
    Date orderDate = parseTime((String)fields.get(4));

    order.setAccountID(accountId);
    order.setTradeId(tradeId);
    order.setQuantity(quantity);
    order.setEntryOrder((CommonUtils.isEqual(entryType, "O")) && (entry));

    if (CommonUtils.isEqual(tif, "IOC")) {
      order.setTif(Enums.TIF.IOC);
    } else if (CommonUtils.isEqual(tif, "FOC")) {
      order.setTif(Enums.TIF.FOC);
    } else if (CommonUtils.isEqual(tif, "DAY")) {
      order.setTif(Enums.TIF.DAY);
    } else if (CommonUtils.isEqual(tif, "GTC")) {
      order.setTif(Enums.TIF.GTC);
    } else {
      CommonUtils.AppLogger.warning("Unknown order tif: " + tif);
      order.setTif(Enums.TIF.GTC);
    }

    // When pips are given for a non-entry order the price is a pip distance: limits keep it
    // positive and stops or trails make it negative, so "-15" on a limit becomes 15 and "20" on a
    // stop becomes -20.
    if ((CommonUtils.isEqual(orderType, "L")) || (CommonUtils.isEqual(orderType, "LE"))) {
      order.setType(Enums.OrderType.LMT);
      if ((CommonUtils.isBlank(pips)) || (entry)) {
        order.setUsePips(false);
        order.setLimitPrice(price);
      } else {
        order.setUsePips(true);
        float f = CommonUtils.parseFloat(pips);
        if (f < 0.0F) f = -f;
        order.setLimitPrice(f);
      }
    } else if ((CommonUtils.isEqual(orderType, "S")) || (CommonUtils.isEqual(orderType, "SE"))) {
      order.setType(Enums.OrderType.STP);
      if ((CommonUtils.isBlank(pips)) || (entry)) {
        order.setUsePips(false);
        order.setAuxPrice(price);
      } else {
        order.setUsePips(true);
        float f = CommonUtils.parseFloat(pips);
        if (f > 0.0F) f = -f;
        order.setAuxPrice(f);
      }
    } else if (CommonUtils.isEqual(orderType, "OM")) {
      order.setType(Enums.OrderType.MKT);
      order.setAuxPrice(price);
    } else if ((CommonUtils.isEqual(orderType, "ST")) || (CommonUtils.isEqual(orderType, "STE"))) {
      order.setType(Enums.OrderType.TRAIL);
      if ((CommonUtils.isBlank(pips)) || (entry)) {
        order.setUsePips(false);
        order.setAuxPrice(price);
      } else {
        order.setUsePips(true);
        float f = CommonUtils.parseFloat(pips);
        if (f > 0.0F) f = -f;
        order.setAuxPrice(f);
      }
      // Trail points above 1 mark a fixed trail; 0 or 1 leave it dynamic.
      order.setTrailFixed(trailPoints > 1);
      order.setTrailPoints(trailPoints);
    } else {
      CommonUtils.AppLogger.warning("Unknown order type: " + orderType);
      order.setLimitPrice(price);
    }

    // W and P mean submitted, C and R cancelled, F filled; any other code is treated as submitted
    // and logged.
    if (CommonUtils.isOneOf(status, new String[] { "W", "P" })) {
      order.setStatus(Enums.OrderStatus.SUBMITTED);
    } else if ((CommonUtils.isEqual(status, "C")) || (CommonUtils.isEqual(status, "R"))) {
      order.setStatus(Enums.OrderStatus.CANCELED);
    } else if (CommonUtils.isOneOf(status, new String[] { "F" })) {
      order.setStatus(Enums.OrderStatus.FILLED);
    } else {
      order.setStatus(Enums.OrderStatus.SUBMITTED);
      CommonUtils.AppLogger.warning("Unknown order status1: " + status);
    }

    order.setOrderDate(orderDate);
    // Non-entry orders share an OCA group named by their trade id; entry orders with a parent id
    // use that parent id as their OCA group instead.
    if (!order.isEntryOrder()) order.setOCAId(tradeId);
    if (!CommonUtils.isBlank(parentId)) {
      if (order.isEntryOrder()) order.setOCAId(parentId); else {
        order.setParentId(parentId);
      }
    }

    if (order.hasParent()) {
      MWOrder parentOrder;
      if ((parentOrder = order.getParentOrder()) != null) parentOrder.setChildOrder(order);
    }
    else {
      order.resolveClosingOrders();
    }
    Position position;
    // A net-close order for an instrument and account with a position becomes that position's stop
    // or trail order, or its limit order when it is a limit.
    if ((order.isNetClose()) && (
      (position = PositionDirectory.findByInstrument(order.getInstrument(), order.getAccountID())) != null)) {
      if ((!order.isStop()) && (!order.isTrail())) {
        if (order.isLimit()) position.setLimitOrder(order); 
      }
      else {
        position.setStopTrailOrder(order);
      }
    }

    notifyOrderSync(order, requestId);
  }

  /**
   * Maps row order types to platform types; unknown codes such as "CM" are logged and treated as
   * LMT.
   */
  private static Enums.OrderType convertOrderType2(String type)
  {
    if ((type.equals("L")) || (type.equals("LE"))) return Enums.OrderType.LMT;
    if ((type.equals("S")) || (type.equals("SE"))) return Enums.OrderType.STP;
    if (type.equals("OM")) return Enums.OrderType.MKT;
    if ((type.equals("ST")) || (type.equals("STE"))) return Enums.OrderType.TRAIL;
    CommonUtils.AppLogger.warning("convertOrderType() unhandled type: " + type);
    return Enums.OrderType.LMT;
  }

  /**
   * Parses closed-position rows into positions marked closed and records open and close history
   * entries; rows whose offer id has no ticker are skipped.
   */
  private void processClosedPositions2(String data)
  {
    if (CommonUtils.isBlank(data)) { return;
    }
    this.positionsLoaded = true;
    try {
      BufferedReader reader = new BufferedReader(new StringReader(data));

      String line = reader.readLine();
      while (line != null) {
        List fields;
        String positionId = (String)(fields = CommonUtils.split(line, ';')).get(0);
        String openOrderId = (String)fields.get(25);
        String closeOrderId = (String)fields.get(28);
        String accountId = (String)fields.get(5);
        Ticker ticker;
        if ((ticker = findTickerByOfferId((String)fields.get(6))) == null) {
          CommonUtils.AppLogger.warning("FXCMPoller::processClosedPositions() id not mapped: " + (String)fields.get(6));
          line = CommonUtils.trimValue(reader.readLine());
          continue;
        }
        float openPrice = CommonUtils.parseFloat(fields.get(12));
        float closePrice = CommonUtils.parseFloat(fields.get(14));
        float roll = CommonUtils.parseFloat(fields.get(7));
        String side = (String)fields.get(16);
        Date openDate = parseTime((String)fields.get(10));
        Date closeDate = parseTime((String)fields.get(11));
        // Open and close times later than the connection's current time are clamped to it, so
        // clock skew never puts a trade in the future.
        if ((openDate != null) && (openDate.getTime() > this.connection.getCurrentTime())) 
          openDate = new Date(this.connection.getCurrentTime());
        if ((closeDate != null) && (closeDate.getTime() > this.connection.getCurrentTime()))
          closeDate = new Date(this.connection.getCurrentTime());
        int quantity = CommonUtils.parseInt((String)fields.get(17));
        float pnl = CommonUtils.parseFloat(fields.get(9));
        Position position;
        boolean created = (position = PositionDirectory.find(positionId)) == null;

        if (position == null) position = new Position(positionId, accountId, openOrderId, ticker, false); else {
          position.setOpen(false);
        }

        position.setAvgPrice(openPrice);
        position.setAvgClosePrice(closePrice);
        position.setPnl(pnl);
        // Side "B" keeps the quantity positive and any other side negates it, for both quantity
        // and closed quantity.
        if (CommonUtils.isEqual(side, "B")) {
          position.setQuantity(quantity);
          position.setClosedQuantity(quantity);
        } else {
          position.setQuantity(-quantity);
          position.setClosedQuantity(-quantity);
        }
        position.setMarketValue(position.getQuantity());
        if (openDate != null) position.setOpenTime(openDate.getTime());
        if (closeDate != null) position.setCloseTime(closeDate.getTime());
        position.setCloseOrderId(closeOrderId);
        position.setRoll(roll);
        // New positions are announced as created and known ones as updated, so listeners see each
        // position created once.
        if (created) PositionDirectory.created(position); else
          PositionDirectory.updated(position);
        updatePositionHistory(position);
        line = CommonUtils.trimValue(reader.readLine());
      }
    } catch (Exception e) { CommonUtils.AppLogger.warning("FXCMPoller::processClosedPositions() " + data);
      e.printStackTrace();
    }
  }

  /**
   * Parses open-position rows, announces each position, records its open history entry and
   * attaches its active stop or trail and limit orders.
   */
  private void processPositions2(String data)
  {
    CommonUtils.AppLogger.info("FXCMPoller::processPositions()");
    this.positionsLoaded = true;
    try {
      BufferedReader reader = new BufferedReader(new StringReader(data));

      String line = reader.readLine();
      while (line != null) {
        List fields;
        String positionId = (String)(fields = CommonUtils.split(line, ';')).get(0);
        // The column layout differs from closed-position rows: open order id is column 22, price
        // 10, side 12, open time 9 and quantity 13.
        String openOrderId = (String)fields.get(22);
        String accountId = (String)fields.get(5);
        Ticker ticker;
        if ((ticker = findTickerByOfferId((String)fields.get(6))) == null) {
          CommonUtils.AppLogger.warning("FXCMPoller::processPositions() id not mapped: " + (String)fields.get(6));
          line = CommonUtils.trimValue(reader.readLine());
          continue;
        }
        float openPrice = CommonUtils.parseFloat(fields.get(10));
        float roll = CommonUtils.parseFloat(fields.get(7));
        String side = (String)fields.get(12);
        Date openDate = parseTime((String)fields.get(9));
        int quantity = CommonUtils.parseInt((String)fields.get(13));
        if ((openDate != null) && (openDate.getTime() > this.connection.getCurrentTime()))
        {
          openDate = new Date(this.connection.getCurrentTime());
        }
        Position position;
        boolean created = (position = PositionDirectory.find(positionId)) == null;

        if (position == null) position = new Position(positionId, accountId, openOrderId, ticker, true); else {
          position.setOpen(true);
        }
        position.setAvgPrice(openPrice);
        if (CommonUtils.isEqual(side, "B")) position.setQuantity(quantity); else
          position.setQuantity(-quantity);
        position.setMarketValue(position.getQuantity());
        if (openDate != null) position.setOpenTime(openDate.getTime());
        position.setRoll(roll);
        position.updateUnrealizedPnL();
        position.updateMarketValue();
        if (created) PositionDirectory.created(position); else
          PositionDirectory.updated(position);
        updatePositionHistory(position);

        position.setStopTrailOrder(OrderDirectory.findActiveStopTrailOrder(positionId));
        position.setLimitOrder(OrderDirectory.findActiveLimitOrder(positionId));
        // With net orders the net limit and stop orders for the instrument and account replace the
        // per-position ones found just above.
        if (this.netOrders) {
          position.setLimitOrder(OrderDirectory.findNetLimitOrder(position.getInstrument(), position.getAccountId()));
          position.setStopTrailOrder(OrderDirectory.findNetStopOrder(position.getInstrument(), position.getAccountId()));
        }

        line = CommonUtils.trimValue(reader.readLine());
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processPositions() " + data);
      e.printStackTrace();
    }
  }

  /**
   * Keeps one open and one close TradeHistory entry per position under keys such as "P1|A1|open"
   * for position P1 in account A1; entries are registered once and later only their quantity is
   * synced.
   */
  private void updatePositionHistory(Position position)
  {
    String openKey = position.getId() + "|" + position.getAccountId() + "|open";
    if (!TradeHistoryDirectory.exists(openKey)) {
      MWOrder openingOrder;
      // On first registration the opening order, if known, gets the position's average price as
      // its fill price and its open or close time as its fill time.
      if ((openingOrder = OrderDirectory.findOrder(position.getOpeningOrderId())) != null) {
        openingOrder.setAvgFillPrice(position.getAvgPrice());
        openingOrder.setLastFillPrice(position.getAvgPrice());
        openingOrder.setLastFillTime(position.isOpen() ? position.getOpenTime() : position.getCloseTime());
      }
      this.connection.getSession();
      TradeHistoryDirectory.register(openKey, null, position.getAccountId(), position.getId(), position.getInstrument(), position.getOpeningOrderId(), null, null, position.getOpenTime(), null, position.getQuantity() > 0 ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, position.getQuantity(), position.getQuantity(), position.getAvgPrice(), position.getAvgPrice(), 0.0D, true, 0.0D, this.connection.getType());
    }
    else
    {
      TradeHistory history;
      if ((history = TradeHistoryDirectory.find(openKey)).getQuantity() != position.getQuantity()) {
        history.setQuantity(position.getQuantity());
        TradeHistoryDirectory.update(history);
      }
    }
    if (position.isOpen()) { return;
    }
    String closeKey = position.getId() + "|" + position.getAccountId() + "|close";
    if (!TradeHistoryDirectory.exists(closeKey)) {
      // The close entry takes the opposite sign of the position, so a long position of 1000
      // records a SELL of -1000.
      int closeQuantity = -1 * position.getQuantity();
      this.connection.getSession();
      TradeHistoryDirectory.register(closeKey, null, position.getAccountId(), position.getId(), position.getInstrument(), position.getCloseOrderId(), null, null, position.getCloseTime(), null, closeQuantity > 0 ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, closeQuantity, closeQuantity, position.getAvgClosePrice(), position.getAvgClosePrice(), 0.0D, false, position.getPnl(), this.connection.getType());
    }
    else
    {
      TradeHistory history;
      if ((history = TradeHistoryDirectory.find(closeKey)).getQuantity() != -1 * position.getQuantity()) {
        history.setQuantity(-1 * position.getQuantity());
        TradeHistoryDirectory.update(history);
      }
    }
  }

  /**
   * Parses history rows for a registered request into candle bars added to its context, then wakes
   * the thread waiting on that context; a reply without a symbol returns before the context is
   * removed or woken.
   */
  private void processHistoricalData2(Element message, String data, String requestId)
  {
    List groups = HttpUtil.findChildElements("g", HttpUtil.findElementByAttribute("n", "9016", message));

    String symbol = "";
    String period = "";
    for (Element group : (List<Element>)groups) {
      String key;
      if (CommonUtils.isEqual(key = HttpUtil.getElementText("n", "9017", group), "55")) {
        symbol = HttpUtil.getElementText("n", "9018", group);
      }
      if (CommonUtils.isEqual(key, "9011"))
        period = HttpUtil.getElementText("n", "9018", group);
    }
    if (CommonUtils.isBlank(symbol)) {
      CommonUtils.AppLogger.warning("processHistoricalData() symbol not found!");
      return;
    }

    SymbolSubscriptions context;
    if ((context = (SymbolSubscriptions)this.historyContexts.remove(requestId)) == null) {
      CommonUtils.AppLogger.warning("processHistoricalData() ctx not found! " + requestId);
      return;
    }

    MWInstrument instrument = MWInstrument.get(symbol, this.connection.getType());

    // Maps the period code to minutes: "1" to 1, "2" to 5, "3" to 15, "4" to 30, "5" to 60, "6" to
    // 1440, "7" to 10080; any other code gives 0.
    int barMinutes = CommonUtils.isEqual(period, "1") ? 1 : CommonUtils.isEqual(period, "2") ? 5 : CommonUtils.isEqual(period, "3") ? 15 : CommonUtils.isEqual(period, "4") ? 30 : CommonUtils.isEqual(period, "5") ? 60 : CommonUtils.isEqual(period, "6") ? 1440 : CommonUtils.isEqual(period, "7") ? 10080 : 0;

    String offerId = (String)this.offerIdBySymbol.get(symbol.toUpperCase());

    TimeZone utc = TimeZone.getTimeZone("UTC");
    // A new formatter per call means this parser shares no SimpleDateFormat with other threads.
    SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance();
    dateFormat.applyPattern("yyyyMMdd-HH:mm:ss");
    dateFormat.setTimeZone(utc);
    try
    {
      BufferedReader reader = new BufferedReader(new StringReader(data));
      String line = reader.readLine();
      while (line != null) {
        List fields = CommonUtils.split(line, ';');
        Date date;
        try {
          date = dateFormat.parse((String)fields.get(0));
        } catch (Exception e) {
          e.printStackTrace();
          line = reader.readLine();
          continue;
        }
        long time = date.getTime();
        int dayOfWeek;
        // For daily or longer bars the time is shifted forward 36,000,000 ms (10 hours) before
        // taking the UTC day, so a bar stamped 22:00 is judged by the day starting two hours
        // later; days numbered 7 and 1 are dropped.
        if ((barMinutes >= 1440) && (((dayOfWeek = CommonUtils.dayOfWeek(time + 36000000L, utc)) == 7) || (dayOfWeek == 1))) {
          CommonUtils.AppLogger.warning("FXCMPoller::processHistoricalData() daily bar is on weekend! " + CommonUtils.formatDateTime(time));
          line = reader.readLine();
          continue;
        }
        CandleBar bar;
        (bar = new CandleBar(time)).setBarSize(BarSize.getBarSize(barMinutes));

        // Columns 1 to 4 are bid open, close, high and low, columns 5 to 8 the same for ask, each
        // rounded to the instrument's tick.
        bar.setBidOpen(instrument.round(CommonUtils.parseFloat(fields.get(1))));
        bar.setBidClose(instrument.round(CommonUtils.parseFloat(fields.get(2))));
        bar.setBidHigh(instrument.round(CommonUtils.parseFloat(fields.get(3))));
        bar.setBidLow(instrument.round(CommonUtils.parseFloat(fields.get(4))));
        bar.setAskOpen(instrument.round(CommonUtils.parseFloat(fields.get(5))));
        bar.setAskClose(instrument.round(CommonUtils.parseFloat(fields.get(6))));
        bar.setAskHigh(instrument.round(CommonUtils.parseFloat(fields.get(7))));
        bar.setAskLow(instrument.round(CommonUtils.parseFloat(fields.get(8))));
        DiscountQuote offset;
        // The offer's bid and ask offsets are added to every price and each sum is rounded again.
        if ((offset = (DiscountQuote)this.offsetsBySymbol.get(offerId)) != null) {
          bar.setBidOpen(instrument.round(bar.getBidOpen() + offset.getBid()));
          bar.setBidClose(instrument.round(bar.getBidClose() + offset.getBid()));
          bar.setBidHigh(instrument.round(bar.getBidHigh() + offset.getBid()));
          bar.setBidLow(instrument.round(bar.getBidLow() + offset.getBid()));
          bar.setAskOpen(instrument.round(bar.getAskOpen() + offset.getAsk()));
          bar.setAskClose(instrument.round(bar.getAskClose() + offset.getAsk()));
          bar.setAskHigh(instrument.round(bar.getAskHigh() + offset.getAsk()));
          bar.setAskLow(instrument.round(bar.getAskLow() + offset.getAsk()));
        }

        bar.setInstrument(instrument);

        // Volume is optional and read only when the row has at least 10 columns.
        if (fields.size() >= 10) {
          bar.setVolume((long)CommonUtils.parseInt((String)fields.get(9)));
        }
        if (bar.acceptInstrument(instrument)) context.symbols.add(bar);
        line = reader.readLine();
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processHistoricalData() " + data);
      e.printStackTrace();
    }
    // notify runs even after a parse error, so the waiter receives whatever bars were added before
    // it.
    synchronized (context) {
      context.notify();
    }
  }

  /**
   * Parses tick rows for a registered request into Tick objects added to the context's pending
   * list, then wakes the waiting thread; the symbol and context rules match
   * processHistoricalData2.
   */
  private void processTickData2(Element message, String data, String requestId) {
    List groups = HttpUtil.findChildElements("g", HttpUtil.findElementByAttribute("n", "9016", message));
    String symbol = "";
    for (Element group : (List<Element>)groups)
    {
      if (CommonUtils.isEqual(HttpUtil.getElementText("n", "9017", group), "55"))
        symbol = HttpUtil.getElementText("n", "9018", group);
    }
    if (CommonUtils.isBlank(symbol)) {
      CommonUtils.AppLogger.warning("processTickData() symbol not found!");
      return;
    }

    SymbolSubscriptions context;
    if ((context = (SymbolSubscriptions)this.tickContexts.remove(requestId)) == null) {
      CommonUtils.AppLogger.warning("processTickData() ctx not found! " + requestId);
      return;
    }

    String offerId = (String)this.offerIdBySymbol.get(symbol.toUpperCase());

    MWInstrument instrument;
    Ticker ticker = Ticker.getTicker(instrument = MWInstrument.get(symbol, this.connection.getType()));

    SimpleDateFormat dateFormat = (SimpleDateFormat)DateFormat.getDateInstance();
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    dateFormat.applyPattern("yyyyMMdd-HH:mm:ss");
    try
    {
      BufferedReader reader = new BufferedReader(new StringReader(data));
      String line = reader.readLine();
      while (line != null) {
        List fields = CommonUtils.split(line, ';');
        Date date;
        try
        {
          date = dateFormat.parse((String)fields.get(0));
        } catch (Exception e) {
          e.printStackTrace();
          line = reader.readLine();
          continue;
        }
        long time = date.getTime();
        // Column 2 is the bid and column 6 the ask; volume in column 9 is read only when the row
        // has more than 9 columns.
        float bid = CommonUtils.parseFloat(fields.get(2));
        float ask = CommonUtils.parseFloat(fields.get(6));
        int volume = 0;
        if (fields.size() > 9) volume = CommonUtils.parseInt((String)fields.get(9));
        DiscountQuote offset;
        if ((offset = (DiscountQuote)this.offsetsBySymbol.get(offerId)) != null) {
          bid += offset.getBid();
          ask += offset.getAsk();
        }
        float roundedBid = instrument.round(bid);
        float roundedAsk = instrument.round(ask);
        if ((instrument.isValueValid(roundedBid)) && (instrument.isValueValid(roundedAsk))) {
          Tick tick;
          (tick = new Tick(instrument.round((roundedBid + roundedAsk) / 2.0F), volume, roundedBid, 0, roundedAsk, 1, time)).setTicker(ticker);
          context.pendingSymbols.add(tick);
        }
        line = reader.readLine();
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processTickData() " + data);
      e.printStackTrace();
    }
    synchronized (context) {
      context.notify();
    }
  }

  /**
   * Returns null and logs a warning when the text does not match the 14-character UTC pattern;
   * callers treat null as no time.
   */
  private Date parseTime(String text)
  {
    synchronized (this.secondsFormat) {
      try {
        return this.secondsFormat.parse(text);
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("FXCMPoller:readTime() invalid time format: " + text);
      }return null;
    }
  }

  private Date parseTickTime(String text) {
    // Text of 14 characters gets "000" appended as milliseconds; anything other than 17 characters
    // afterwards returns null without parsing.
    if (text.length() == 14) text = text + "000";
    if (text.length() != 17) return null;
    synchronized (this.millisFormat) {
      try {
        return this.millisFormat.parse(text);
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("FXCMPoller:readTickTime() invalid time format: " + text);
      }return null;
    }
  }

  /**
   * Applies snapshot rows to tickers, then recomputes pip costs from the new prices; lines that
   * are only ";" and offer ids with no symbol are skipped.
   */
  private void initTickerData2(String data)
  {
    try
    {
      List tickers = new ArrayList();
      BufferedReader reader = new BufferedReader(new StringReader(data));

      String nextLine = reader.readLine();
      while (nextLine != null) {
        String line = nextLine;
        // The next line is read before this one is handled, so the continue below still advances
        // the reader.
        nextLine = CommonUtils.trimValue(reader.readLine());
        if (!CommonUtils.trimValue(line).equals(";")) {
          List fields;
          String offerId = (String)(fields = CommonUtils.split(line, ';')).get(0);
          String symbol;
          if (CommonUtils.isBlank(symbol = (String)this.symbolByOfferId.get(offerId))) {
            CommonUtils.AppLogger.warning("FXCMPoller:initTickData() symbol not found: " + offerId + " " + line);
            continue;
          }
          MWInstrument instrument;
          if ((instrument = MWInstrument.get(symbol, this.connection.getType())) != null)
          {
            Ticker ticker = Ticker.getTicker(instrument);
            // Column 4 is the quote time, 5 bid, 6 ask, 15 high and 16 low; a missing time leaves
            // the ticker's last timestamp unchanged.
            Date date = parseTime((String)fields.get(4));
            float bid = CommonUtils.parseFloat(fields.get(5));
            float ask = CommonUtils.parseFloat(fields.get(6));
            float high = CommonUtils.parseFloat(fields.get(15));
            float low = CommonUtils.parseFloat(fields.get(16));

            if (date != null) ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(date.getTime()));
            ticker.update(TickType.BID_PRICE, Float.valueOf(bid));
            ticker.update(TickType.ASK_PRICE, Float.valueOf(ask));
            ticker.update(TickType.HIGH, Float.valueOf(high));
            ticker.update(TickType.LOW, Float.valueOf(low));

            tickers.add(ticker);
          }
        }
      }
      updatePipCosts(); return;
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::initTickerData() " + data);
      e.printStackTrace(); }
  }

  /**
   * Sets each loaded ticker's pip cost to the rate converting its quote currency into the base
   * currency, divided by its PL divisor when that is positive; XAU/USD, XAG/USD and JPN225 are
   * left untouched.
   */
  private static void updatePipCosts() throws MWException
  {
    try {
      for (Ticker ticker : (List<Ticker>)Ticker.getAllLoadedTickers())
      {
        if (!CommonUtils.isOneOf(ticker.getRealTimeSymbol(), new String[] { "XAU/USD", "XAG/USD", "JPN225" }))
        {
          String baseCurrency = ServiceHome.getBaseCurrency();
          String quoteCurrency = "";
          String symbol = ticker.getSymbol();
          // CFDs take the quote currency from their currency; other symbols longer than 5
          // characters take the text from index 4, so "EUR/JPY" gives "JPY".
          if (ticker.getInstrumentType() == Enums.InstrumentType.CFD) {
            if (ticker.getCurrency() != null)
            {
              quoteCurrency = ticker.getCurrency().getSymbol();
            }
          }
          else if (symbol.length() > 5) { quoteCurrency = symbol.substring(4); }

          float rate = 1.0F;
          // A symbol ending in the base currency uses rate 1; otherwise the quote/base mid is
          // used, else the inverse of the base/quote mid, e.g. base USD and USD/JPY mid 150 give
          // 1/150 ≈ 0.00667; without either ticker the rate stays 1.
          if (symbol.endsWith(baseCurrency)) {
            rate = 1.0F;
          }
          else
          {
            Ticker conversion;
            if ((conversion = Ticker.findTicker(quoteCurrency + "/" + baseCurrency)) != null) {
              rate = (conversion.getBidPrice() + conversion.getAskPrice()) / 2.0F;
            }
            else if ((conversion = Ticker.findTicker(baseCurrency + "/" + quoteCurrency)) != null)
            {
              rate = 1.0F / ((conversion.getBidPrice() + conversion.getAskPrice()) / 2.0F);
            }
          }

          // Rates above 100,000, such as the infinity from inverting a zero mid, give pip cost 0.
          ticker.setPipCost(rate > 100000.0F ? 0.0F : ticker.getPLDivisor() > 0.0D ? rate / (float)ticker.getPLDivisor() : rate);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Registers offer ids and updates instruments from header group 146, then applies base-currency
   * settings from list 9016; a missing header group skips both.
   */
  private void processInstrumentHeaders(Element message)
  {
    Element headers;
    if ((headers = HttpUtil.findElementByAttribute("n", "146", message)) == null) {
      CommonUtils.AppLogger.warning("Instrument headers not found(2)!!!");
      return;
    }

    for (Element header : HttpUtil.findChildElements("g", headers)) {
      String symbol = CommonUtils.trimValue(HttpUtil.getElementText("n", "55", header));
      String offerId;
      // The offer id comes from field 9000 and falls back to field 9005; the id is registered only
      // when both id and symbol are non-blank.
      if (CommonUtils.isBlank(offerId = CommonUtils.trimValue(HttpUtil.getElementText("n", "9000", header)))) offerId = CommonUtils.trimValue(HttpUtil.getElementText("n", "9005", header));

      if ((!CommonUtils.isBlank(offerId)) && (!CommonUtils.isBlank(symbol)))
        registerSymbol(offerId, symbol);
      updateInstrument(symbol, offerId, CommonUtils.trimValue(HttpUtil.getElementText("n", "15", header)),
          CommonUtils.parseInt(HttpUtil.getElementText("n", "9001", header)),
          CommonUtils.parseDouble(HttpUtil.getElementText("n", "9002", header)));
    }

    for (Element group : HttpUtil.findChildElements("g", HttpUtil.findElementByAttribute("n", "9016", message))) {
      String key = CommonUtils.trimValue(HttpUtil.getElementText("n", "9017", group));
      // A BASE_CRNCY value replaces the base currency on the poller, every connection account and
      // the chart defaults.
      if (CommonUtils.isEqual(key, "BASE_CRNCY")) {
        this.baseCurrency = CommonUtils.trimValue(HttpUtil.getElementText("n", "9018", group));
        for (Account account : (List<Account>)this.connection.getAccounts()) {
          account.setBaseCurrency(this.baseCurrency);
        }
        ChartDefaults.setBaseCurrency(this.baseCurrency);
      } else if (CommonUtils.isEqual(key, "BASE_UNIT_SIZE")) {
        CommonUtils.parseInt(HttpUtil.getElementText("n", "9018", group));
      } else if (CommonUtils.isEqual(key, "TRAILING_STOP_MIN"))
      {
        CommonUtils.parseInt(HttpUtil.getElementText("n", "9018", group));
      }
    }
  }

  /**
   * Returns null when the offer id has no symbol or the symbol has no instrument for this service
   * type; otherwise returns whatever Ticker.findTicker gives for the instrument id.
   */
  private Ticker findTickerByOfferId(String offerId) {
    String symbol;
    if (CommonUtils.isBlank(symbol = (String)this.symbolByOfferId.get(offerId))) return null;
    MWInstrument instrument;
    if ((instrument = MWInstrument.get(CommonUtils.trimValue(symbol), this.connection.getType())) == null) return null;
    return Ticker.findTicker(instrument.getId());
  }

  /**
   * Derives tick size, point size, point value and type from the symbol and precision, then
   * creates the instrument or fills in a CFD whose point value is still 0; other existing
   * instruments are left as they are.
   */
  private void updateInstrument(String symbol, String offerId, String currencyCode, int precision, double pointSize)
  {
    MWInstrument instrument = MWInstrument.get(symbol, this.connection.getType());
    double minTick;
    // Precision p from 0 to 10 gives a min tick of 10^-p, e.g. 5 gives 0.00001; any other value
    // falls back to 0.01.
    switch (precision) {
    case 0:
      minTick = 1.0D;
      break;
    case 1:
      minTick = 0.1D;
      break;
    case 2:
      minTick = 0.01D;
      break;
    case 3:
      minTick = 0.001D;
      break;
    case 4:
      minTick = 0.0001D;
      break;
    case 5:
      minTick = 0.00001D;
      break;
    case 6:
      minTick = 0.000001D;
      break;
    case 7:
      minTick = 1.0E-007D;
      break;
    case 8:
      minTick = 1.0E-008D;
      break;
    case 9:
      minTick = 1.0E-009D;
      break;
    case 10:
      minTick = 1.0E-010D;
      break;
    default:
      minTick = 0.01D;
    }

    double pointValue = 0.1D;
    Currency currency;
    if ((currency = Currency.get(currencyCode)) == null) currency = Currency.get("USD");
    Enums.InstrumentType instrumentType = Enums.InstrumentType.CFD;
    // A symbol containing '/' after its first character is CASH and gets point size minTick * 10
    // rounded to 8 places, e.g. precision 5 gives 0.0001; every other symbol is CFD with point
    // size 1.0.
    if (symbol.indexOf('/') > 0) instrumentType = Enums.InstrumentType.CASH;
    if (instrumentType == Enums.InstrumentType.CFD) pointSize = 1.0D; else {
      if (instrumentType == Enums.InstrumentType.CASH) pointSize = CommonUtils.round(minTick * 10.0D, 8);
    }
    // CFD point value is 10 for USOIL and UKOIL, 0.01 for JPN225, 1 for SPX500 and USDOLLAR, and
    // 0.1 for the rest.
    if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[] { "USOIL", "UKOIL" })) pointValue = 10.0D; else
      if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[] { "JPN225" })) pointValue = 0.01D; else
        if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[] { "SPX500", "USDOLLAR" })) pointValue = 1.0D;

    // New instruments are built as Instrument2 with the currency's symbol, falling back to USD for
    // unknown codes; CASH instruments get multiplier and point value 1.
    if (instrument == null) {
      Instrument2 newInstrument;
      (newInstrument = new Instrument2(instrumentType, symbol, null, currency.getSymbol(), "FXCM", minTick, pointSize)).setConnection(this.connection.getConnectionID());

      if (!CommonUtils.isBlank(currencyCode)) newInstrument.setCurrencyCode(currencyCode);
      if (instrumentType == Enums.InstrumentType.CFD) newInstrument.setPointValue(pointValue); else {
        newInstrument.setMultiplier(1.0D); newInstrument.setPointValue(1.0D);
      }
      this.connection.addExtraInstrument(newInstrument);
      return;
    }
    if ((instrumentType == Enums.InstrumentType.CFD) && (instrument.getPointValue() == 0.0D)) {
      instrument.setPointSize(pointSize);

      instrument.setMinTick(minTick);
      instrument.setPointValue(pointValue);
      try {
        CommonUtils.AppLogger.info("Updating Instrument: " + symbol + " point size:" + pointSize + " min tick: " + minTick + " plDivisor: 1.0" + " currency: " + currency + " ID: " + offerId);

        MWInstrument.update(instrument);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Parses instrument rows: registers each offer id, stores its bid and ask offsets, updates or
   * creates its instrument, and sets margin and roll ticks on its ticker.
   */
  private void processInstrumentData2(String data)
  {
    try {
      BufferedReader reader = new BufferedReader(new StringReader(data));

      String line = reader.readLine();
      while (line != null) {
        List fields = CommonUtils.split(line, ';');

        String current = line;
        // The next line is read before the row is checked, so skipping an invalid row with
        // continue still advances.
        line = CommonUtils.trimValue(reader.readLine());
        String symbol = (String)fields.get(9);
        String currencyCode = (String)fields.get(10);
        // For forex symbols the currency is taken from the normalized symbol after its first three
        // characters instead of column 10.
        if (symbol.indexOf('/') > 0) {
          currencyCode = SymbolUtil.normalizeForexSymbol(symbol).substring(3);
        }
        String offerId;
        if ((CommonUtils.isBlank(offerId = (String)fields.get(0))) || (CommonUtils.isBlank(symbol))) {
          CommonUtils.AppLogger.warning("processInstrumentData() invalid instrument: " + current);
          continue;
        }
        registerSymbol(offerId, symbol);

        // Columns 15 and 16 are the bid and ask offsets added to later quotes for this offer.
        DiscountQuote offset = new DiscountQuote(offerId, symbol, CommonUtils.parseFloat(fields.get(15)), CommonUtils.parseFloat(fields.get(16)));

        this.offsetsBySymbol.put(offerId, offset);
        MWInstrument.get(symbol, this.connection.getType());
        updateInstrument(symbol, offerId, currencyCode, CommonUtils.parseInt((String)fields.get(12)), CommonUtils.parseDouble((String)fields.get(13)));

        MWInstrument instrument;
        Ticker ticker;
        if (((instrument = MWInstrument.get(symbol, this.connection.getType())) == null) || 
          ((ticker = Ticker.getTicker(instrument)) == null)) continue;
        // Column 4 is the buy roll and 5 the sell roll; column 17 margin is scaled by 10,000 into
        // MMR for non-CFD tickers other than gold and silver.
        float rollS = CommonUtils.parseFloat(fields.get(5));
        float rollB = CommonUtils.parseFloat(fields.get(4));
        float margin = CommonUtils.parseFloat(fields.get(17));
        if ((ticker.getInstrumentType() != Enums.InstrumentType.CFD) && (!CommonUtils.isOneOf(symbol, new String[] { "XAU/USD", "XAG/USD" })))
        {
          ticker.update(TickType.MMR, Float.valueOf(margin * 10000.0F));
        }
        ticker.update(TickType.ROLL_S, Float.valueOf(rollS));
        ticker.update(TickType.ROLL_B, Float.valueOf(rollB));
      }
    }
    catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processInstrumentData() " + data);
      e.printStackTrace();
    }
  }

  /**
   * Reads account settings lines, updates the base currency and decides whether non-hedging
   * accounts use net orders.
   */
  private void processAccountSettings2(String data) {
    try {
      BufferedReader reader = new BufferedReader(new StringReader(data));

      boolean tp172 = false;
      boolean tp94 = false;

      String line = reader.readLine();
      while (line != null) {
        if (line.startsWith("CONNECTION_NAME")) CommonUtils.AppLogger.info(line); else
          if (line.startsWith("TP_172")) CommonUtils.AppLogger.info(line); else
            if (line.startsWith("TP_94")) CommonUtils.AppLogger.info(line);
        try {
          if (line.startsWith("TP_172;N;")) {
            tp172 = true;
          } else if (line.startsWith("TP_94;N;")) {
            tp94 = true;
          } else if (line.startsWith("BASE_CRNCY;")) {
            List fields;
            if ((fields = CommonUtils.split(line, ';')).size() >= 2) {
              this.baseCurrency = ((String)fields.get(1));
              for (Account account : (List<Account>)this.connection.getAccounts()) {
                account.setBaseCurrency(this.baseCurrency);
              }
              ChartDefaults.setBaseCurrency(this.baseCurrency);
            }
          } else if (line.startsWith("BASE_UNIT_SIZE;")) {
            List fields;
            if ((fields = CommonUtils.split(line, ';')).size() >= 2) {
              CommonUtils.parseInt((String)fields.get(1));
            }
          }
        }
        finally
        {
          line = CommonUtils.trimValue(reader.readLine());
        }
      }

      // Net orders are enabled when both TP_172 and TP_94 are "N", or when the base currency is
      // USD and either is "N"; since the decision comes after the loop, a BASE_CRNCY line anywhere
      // in the data counts.
      if (tp172 && tp94) {
        CommonUtils.AppLogger.info("FXCMPoller::processAccountSettings() setNetOrders() true");
        this.netOrders = true;
      }
      else if ((CommonUtils.isEqual(this.baseCurrency, "USD")) && (tp172 || tp94)) {
        CommonUtils.AppLogger.info("FXCMPoller::processAccountSettings() setNetOrders() true");
        this.netOrders = true;
      } else {
        CommonUtils.AppLogger.info("FXCMPoller::processAccountSettings() setNetOrders() false");
      }
      for (Account account : (List<Account>)this.connection.getAccounts()) {
        account.setNetOrders((!account.isHedging()) && (this.netOrders));
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("FXCMPoller::processAccountSettings() " + data);
      e.printStackTrace();
    }
  }

  /**
   * Returns the value of the first 9016 group whose key is "DAS", with one leading '0' stripped
   * and trimmed, so "0abc" gives "abc" and "00x" gives "0x"; returns "" when no group matches.
   */
  private static String extractDasData(Element message) { for (Element group : 
           HttpUtil.findChildElements("g", HttpUtil.findElementByAttribute("n", "9016", message))) {
      if (CommonUtils.isEqual(HttpUtil.getElementText("n", "9017", group), "DAS")) {
        String value = HttpUtil.getElementText("n", "9018", group);
        if (value.startsWith("0")) value = value.substring(1);
        value = CommonUtils.trimValue(value);
        return value;
      }
    }
    CommonUtils.AppLogger.warning("FXCMPoller::extractData() data not found!");
    return "";
  }

  /**
   * Handles the live data text in field 58 line by line, choosing the handler by the line's
   * prefix; an exception stops the remaining lines of this message.
   */
  private void processAccountInfoMsg(Element message)
  {
    if (message == null) return;
    String data = HttpUtil.getElementText("n", "58", message);
    try {
      BufferedReader reader = new BufferedReader(new StringReader(data));

      for (String line = CommonUtils.trimValue(reader.readLine()); line != null; line = CommonUtils.trimValue(reader.readLine())) {
        if (line.startsWith("OFFER")) {
          List fields;
          // OFFER columns: 2 offer id, 6 time, 7 bid, 8 ask, 17 high, 18 low, 19 cumulative
          // volume.
          String offerId = (String)(fields = CommonUtils.split(line, ';')).get(2);
          Ticker ticker;
          if ((ticker = findTickerByOfferId(offerId)) != null) {
            float bid = CommonUtils.parseFloat(fields.get(7));
            float ask = CommonUtils.parseFloat(fields.get(8));
            float high = CommonUtils.parseFloat(fields.get(17));
            float low = CommonUtils.parseFloat(fields.get(18));
            int volume = 0;

            // Column 19 is a running total; report only the increase since the last quote
            if (fields.size() >= 20) {
              int totalVolume = CommonUtils.parseInt((String)fields.get(19));
              Integer previousVolume = (Integer)this.volumesByOfferId.get(offerId);
              this.volumesByOfferId.put(offerId, Integer.valueOf(totalVolume));
              // With a previous total of 5000 and a new total of 5200 the quote reports 200; a
              // first quote, or a total that fell below the previous one, reports the new total
              // whole.
              if ((previousVolume != null) && (totalVolume >= previousVolume.intValue())) totalVolume -= previousVolume.intValue();
              volume = totalVolume;
            }

            DiscountQuote offset;
            if ((offset = (DiscountQuote)this.offsetsBySymbol.get(offerId)) != null) {
              bid += offset.getBid();
              ask += offset.getAsk();
            }

            MWInstrument instrument = ticker.getInstrument();
            Date date;
            // An unparseable time falls back to the connection's current time, so every posted
            // quote has a timestamp.
            if ((date = parseTickTime((String)fields.get(6))) == null) {
              date = new Date(this.connection.getCurrentTime());
            }
            float roundedBid = instrument.round(bid);
            float roundedAsk = instrument.round(ask);
            if ((instrument.isValueValid(roundedBid)) && (instrument.isValueValid(roundedAsk))) {
              TickData quote;
              (quote = new TickData(instrument)).bidPrice = roundedBid;
              quote.askPrice = roundedAsk;
              quote.high = instrument.round(high);
              quote.low = instrument.round(low);
              quote.sizeFlag = volume;
              quote.bidValue = volume;
              quote.time = date.getTime();
              quote.hasBidAsk = true;

              // Quotes more than 3,600,000 ms from the connection's time are still posted, but
              // flagged as having no bid and ask.
              long drift = date.getTime() - this.connection.getCurrentTime();
              if (drift < 0L) drift = -drift;
              if (drift > 3600000L) {
                quote.hasBidAsk = false;
              }
              this.connection.postQuote(quote);
            }
          }
        }
        else if (!line.startsWith("TPOFFER")) {
          if (line.startsWith("ORDER")) processOrderUpdate(line); else
            if (line.startsWith("TRADE")) CommonUtils.AppLogger.warning(line); else
              if (line.startsWith("CLSDTRADE")) CommonUtils.AppLogger.warning(line); else
                if (line.startsWith("ACCT")) {
                  List fields;
                  // ACCT columns: 9 account key, 6 balance and cash balance, 18 previous balance,
                  // 7 used margin; equity is not touched here.
                  String accountKey = (String)(fields = CommonUtils.split(line, ';')).get(9);
                  FxcmAccount account;
                  if ((account = (FxcmAccount)this.accountsById.get(accountKey)) == null) {
                    CommonUtils.AppLogger.severe("Account not found!!! " + accountKey);
                  }
                  else {
                    account.setBalance(CommonUtils.parseDouble((String)fields.get(6)));
                    account.setCashBalance(CommonUtils.parseDouble((String)fields.get(6)));

                    account.setPrevBalance(CommonUtils.parseDouble((String)fields.get(18)));

                    account.setUsedMargin(CommonUtils.parseDouble((String)fields.get(7)));
                  }
                }
                else
                {
                  if (line.startsWith("INSTRMT")) {
                    List fields;
                    // INSTRMT columns: 11 symbol, 2 offer id, 6 buy roll, 7 sell roll and an
                    // optional margin in column 19; the offer id is registered only when the
                    // instrument exists.
                    String symbol = CommonUtils.trimValue((String)(fields = CommonUtils.split(line, ';')).get(11));

                    String offerId = CommonUtils.trimValue((String)fields.get(2));
                    MWInstrument instrument;
                    if ((instrument = MWInstrument.get(symbol, this.connection.getType())) != null)
                    {
                      Ticker ticker = Ticker.getTicker(instrument);
                      float rollS = CommonUtils.parseFloat(fields.get(7));
                      float rollB = CommonUtils.parseFloat(fields.get(6));
                      if ((ticker.getInstrumentType() != Enums.InstrumentType.CFD) && (!CommonUtils.isOneOf(symbol, new String[] { "XAU/USD", "XAG/USD" })) && (fields.size() > 19) && (CommonUtils.isNotEmpty(fields.get(19))))
                      {
                        float margin = CommonUtils.parseFloat(fields.get(19));
                        ticker.update(TickType.MMR, Float.valueOf(margin * 10000.0F));
                      }

                      ticker.update(TickType.ROLL_S, Float.valueOf(rollS));
                      ticker.update(TickType.ROLL_B, Float.valueOf(rollB));
                      registerSymbol(offerId, symbol);
                    }
                  } else if ((!line.startsWith("0;")) && 
                    (!line.startsWith("ALPOFFER")) && 
                    (!CommonUtils.isBlank(line)))
                  {
                    CommonUtils.AppLogger.warning("Unhandled live data: <" + line + ">");
                  }
                }
        }
      }
    }
    catch (Exception e)
    {
      CommonUtils.AppLogger.warning("FXCMPoller::processLiveData() " + data);
      e.printStackTrace();
    }
  }

  /**
   * Applies one live ORDER line: finds or creates the order, copies its fields, fires the matching
   * OrderDirectory event and wakes any waiting sender; the column layout differs from
   * processOrders2 rows.
   */
  private void processOrderUpdate(String line)
  {
    List fields = CommonUtils.split(line, ';');
    CommonUtils.AppLogger.info(line);
    String status = (String)fields.get(35);
    // Status codes outside this list are logged and the line is dropped.
    if (!CommonUtils.isOneOf(status, new String[] { "W", "C", "F", "R", "S", "P", "E", "T", "U", "Y", "-" })) {
      CommonUtils.AppLogger.warning("Unhandled Order Status: " + status);
      return;
    }

    String orderId = (String)fields.get(2);
    Ticker ticker = findTickerByOfferId((String)fields.get(14));
    String requestId = (String)fields.get(4);
    String side = (String)fields.get(15);
    String parentId = (String)fields.get(47);
    if (ticker == null) { CommonUtils.AppLogger.warning("FXCMPoller::order() id not mapped: " + (String)fields.get(8));
      return; }
    String accountId = (String)fields.get(13);
    String orderType = (String)fields.get(34);
    MWOrder order = OrderDirectory.findOrder(orderId);
    boolean assignId = false;
    boolean create = false;
    // Matching order: known order id, then a pending order with this request id, then a child of a
    // known parent with the same type; otherwise a new order is built.
    if (order == null) {
      order = (MWOrder)this.pendingOrders.get(requestId);
      if (order != null) {
        assignId = true;
      } else {
        Enums.OrderAction action = CommonUtils.isEqual(side, "B") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;

        Enums.OrderType type = convertOrderType2(orderType);

        if (OrderDirectory.findOrder(parentId) != null)
          for (Iterator children = OrderDirectory.findChildOrders(parentId).iterator(); children.hasNext(); ) { MWOrder child = (MWOrder)children.next();
            if (child.getType() == type) {
              order = child;
              assignId = true;
              break;
            }
          }
        if (order == null) {
          MWInstrument instrument = ticker.getInstrument();

          order = new MWOrder(accountId, orderId, instrument, action, convertOrderType2(orderType), null);

          // New orders arriving already cancelled, rejected or in T or S state are not added to
          // OrderDirectory.
          if (!CommonUtils.isOneOf(status, new String[] { "C", "R", "T", "S" })) {
            create = true;
          }
        }
      }
    }
    // A repeated C for an order already cancelled, or an S during or after a cancel, is dropped so
    // it cannot reopen the order.
    if ((CommonUtils.isEqual(status, "C")) && (order.isCancelled())) {
      CommonUtils.AppLogger.warning("FXCMPoller::order() order already cancelled, ignore C state");
      return;
    }
    if ((CommonUtils.isEqual(status, "S")) && ((order.isCancelInProgress()) || (order.isCancelled())))
    {
      CommonUtils.AppLogger.warning("FXCMPoller::order() order cancel is in progress (or cancelled), ignore S state");
      return;
    }

    String entryFlag = (String)fields.get(45);
    String netCloseFlag = (String)fields.get(54);
    String pips = (String)fields.get(48);
    boolean entry = CommonUtils.isEqual(entryFlag, "Y");
    boolean netClose = CommonUtils.isEqual(netCloseFlag, "Y");
    int quantity = CommonUtils.parseInt((String)fields.get(16));
    String tradeId = (String)fields.get(11);
    Date orderDate = parseTime((String)fields.get(6));
    float price = CommonUtils.parseFloat(fields.get(9));
    String entryType = (String)fields.get(17);
    String tif = (String)fields.get(31);
    int trailPoints = CommonUtils.parseInt((String)fields.get(29));
    float fillPrice = CommonUtils.parseFloat(fields.get(43));
    int filled = CommonUtils.parseInt((String)fields.get(40));

    order.setEntryOrder((CommonUtils.isEqual(entryType, "O")) && (entry));
    order.setNetClose(netClose);
    order.setAccountID(accountId);
    order.setTradeId(tradeId);
    order.setQuantity(quantity);

    if (CommonUtils.isEqual(tif, "IOC")) {
      order.setTif(Enums.TIF.IOC);
    } else if (CommonUtils.isEqual(tif, "FOC")) {
      order.setTif(Enums.TIF.FOC);
    } else if (CommonUtils.isEqual(tif, "DAY")) {
      order.setTif(Enums.TIF.DAY);
    } else if (CommonUtils.isEqual(tif, "GTC")) {
      order.setTif(Enums.TIF.GTC);
    } else {
      CommonUtils.AppLogger.warning("Unknown order tif: " + tif);
      order.setTif(Enums.TIF.GTC);
    }

    if ((CommonUtils.isEqual(orderType, "L")) || (CommonUtils.isEqual(orderType, "LE"))) {
      order.setType(Enums.OrderType.LMT);
      if ((CommonUtils.isBlank(pips)) || (entry)) {
        order.setUsePips(false);
        order.setLimitPrice(price);
      } else {
        order.setUsePips(true);
        float f = CommonUtils.parseFloat(pips);
        if (f < 0.0F) f = -f;
        order.setLimitPrice(f);
      }
    } else if ((CommonUtils.isEqual(orderType, "S")) || (CommonUtils.isEqual(orderType, "SE"))) {
      order.setType(Enums.OrderType.STP);
      if ((CommonUtils.isBlank(pips)) || (entry)) {
        order.setUsePips(false);
        order.setAuxPrice(price);
      } else {
        order.setUsePips(true);
        float f = CommonUtils.parseFloat(pips);
        if (f > 0.0F) f = -f;
        order.setAuxPrice(f);
      }
    } else if (CommonUtils.isEqual(orderType, "CM")) {
      order.setType(Enums.OrderType.MKT);

    } else if (CommonUtils.isEqual(orderType, "OM")) {
      order.setType(Enums.OrderType.MKT);
    } else if ((CommonUtils.isEqual(orderType, "ST")) || (CommonUtils.isEqual(orderType, "STE"))) {
      order.setType(Enums.OrderType.TRAIL);
      if ((CommonUtils.isBlank(pips)) || (entry)) {
        order.setUsePips(false);
        order.setAuxPrice(price);
      } else {
        order.setUsePips(true);
        float f = CommonUtils.parseFloat(pips);
        if (f > 0.0F) f = -f;
        order.setAuxPrice(f);
      }
      order.setTrailFixed(trailPoints > 1);
      order.setTrailPoints(trailPoints);
    } else {
      CommonUtils.AppLogger.warning("Unknown order type: " + orderType);
    }
    // Fill quantity, price and time are copied only for F; S and the listed waiting codes count as
    // submitted.
    if (CommonUtils.isOneOf(status, new String[] { "W", "P", "E", "U", "Y", "-" })) {
      order.setStatus(Enums.OrderStatus.SUBMITTED);
    } else if (CommonUtils.isOneOf(status, new String[] { "C", "R", "T" })) {
      order.setStatus(Enums.OrderStatus.CANCELED);
    } else if (CommonUtils.isOneOf(status, new String[] { "F" })) {
      order.setStatus(Enums.OrderStatus.FILLED);
      order.setFilled(filled);
      order.setLastFillPrice(fillPrice);
      order.setAvgFillPrice(fillPrice);
      if (orderDate != null) order.setLastFillTime(orderDate.getTime());
    } else if (CommonUtils.isOneOf(status, new String[] { "S" })) {
      order.setStatus(Enums.OrderStatus.SUBMITTED);
    } else {
      order.setStatus(Enums.OrderStatus.SUBMITTED);
      CommonUtils.AppLogger.warning("Unknown order status: " + status);
    }

    order.setOrderDate(orderDate);
    if (!order.isEntryOrder()) order.setOCAId(tradeId);
    if (!CommonUtils.isBlank(parentId)) {
      if (order.isEntryOrder()) order.setOCAId(parentId); else {
        order.setParentId(parentId);
      }
    }
    // A matched pending or child order takes the server's order id; only orders flagged create
    // above are added as new.
    if (assignId) OrderDirectory.assignNewOrderId(order, orderId);
    else
      if (create) {
        OrderDirectory.createOrder(order);
      }
    this.pendingOrders.remove(requestId);
    MWOrder parentOrder;
    if (order.hasParent()) {
      if ((parentOrder = order.getParentOrder()) != null) parentOrder.setChildOrder(order);
    } else {
      order.resolveClosingOrders();
    }
    // The directory event follows the final status: cancelled, filled, or modified for anything
    // else.
    switch (order.getStatus()) {
    case CANCELED:
      OrderDirectory.cancelOrder(orderId);
      break;
    case FILLED:
      order.setFilled(filled);
      OrderDirectory.orderFilled(orderId);
      break;
    default:
      OrderDirectory.orderModified(orderId);
      break;
    }

    resolveOrderPosition(order);
    // S updates do not wake the sender, so a thread waiting on the request keeps waiting for a
    // later state.
    if (!CommonUtils.isEqual(status, "S")) notifyOrderSync(order, requestId);
  }

  /**
   * Links an order to the position whose id equals its trade id, and for net-close orders to the
   * instrument and account summary; a missing summary is logged and the link skipped.
   */
  private void resolveOrderPosition(MWOrder order) {
    if (order == null) { return;
    }
    Position position;
    if ((position = PositionDirectory.find(order.getTradeId())) != null) {
      if (order.isLimit()) position.setLimitOrder(order); else {
        position.setStopTrailOrder(order);
      }
    }
    PositionSummary summary;
    if (order.isNetClose()) {
      if ((summary = PositionDirectory.getSummary(order.getInstrument(), order.getAccountID())) == null) {
        CommonUtils.AppLogger.severe("FXCMPoller::resolvePosition summary not found for instrument: " + order.getInstrument().getSymbol(this.connection.getType()));
        return;
      }

      if (order.isLimit()) summary.setNetLimitOrder(order); else
        summary.setNetStopTrailOrder(order);
    }
  }

  /**
   * Looks up the waiter's lock by request id, then by the order object, then by order id, and
   * wakes every thread waiting on it; with no lock found it only logs.
   */
  private static void notifyOrderSync(MWOrder order, String requestId)
  {
    Object lock = null;

    if (!CommonUtils.isBlank(requestId)) lock = FxcmUtil.syncObjects.get(requestId);

    if ((lock == null) && (order != null) && (lock = FxcmUtil.syncObjects.get(order)) == null) {
      lock = FxcmUtil.syncObjects.get(order.getOrderId());
    }
    if (lock == null) {
      CommonUtils.AppLogger.warning("FXCMPoller::notifyOrder sync not found: " + requestId + " order: " + order);
      return;
    }

    synchronized (lock) {
      lock.notifyAll();
    }
  }

  /**
   * Becomes true after the first open or closed positions data is parsed and stays true.
   */
  public final boolean hasPositionsLoaded()
  {
    return this.positionsLoaded;
  }

  /**
   * Runs once when the class loads: starts the shared queue thread and builds the request
   * templates.
   */
  static
  {
    pollQueue = new TaskQueue(10);
    pollQueue.setThreadNamePrefix("FXCMPollQueue - ");
    new Thread(pollQueue).start();

    // The status, poll and trade templates differ only in the MessageFlags value: 0 here, 1022 for
    // the poll and 1 for trade requests.
    statusRequestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
      "<fxmsg v=\"pdas\">" + 
      "<m t=\"U54\" q=\"0\">" + 
      "<f n=\"112\">$REQUEST_ID$</f>" + 
      "<f n=\"336\">FXCM</f>" + 
      "<f n=\"35\">U54</f>" + 
      "<f n=\"625\">$SERVER$</f>" + 
      "<l n=\"9016\">" + 
      "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>" + 
      "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">0</f></g>" + 
      "</l>" + 
      "<f n=\"9028\">0</f>" + 
      "<f n=\"SID\">$SESSION_ID$</f>" + 
      "<f n=\"WaitTime\" t=\"i\">3000</f>" + 
      "</m>" + "</fxmsg>";

    pollRequestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
      "<fxmsg v=\"pdas\">" + 
      "<m t=\"U54\" q=\"0\">" + 
      "<f n=\"112\">$REQUEST_ID$</f>" + 
      "<f n=\"336\">FXCM</f>" + 
      "<f n=\"35\">U54</f>" + 
      "<f n=\"625\">$SERVER$</f>" + 
      "<l n=\"9016\">" + 
      "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>" + 
      "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1022</f></g>" + 
      "</l>" + 
      "<f n=\"9028\">0</f>" + 
      "<f n=\"SID\">$SESSION_ID$</f>" + 
      "<f n=\"WaitTime\" t=\"i\">3000</f>" + 
      "</m>" + "</fxmsg>";

    tradeRequestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
      "<fxmsg v=\"pdas\">" + 
      "<m t=\"U54\" q=\"0\">" + 
      "<f n=\"112\">$REQUEST_ID$</f>" + 
      "<f n=\"336\">FXCM</f>" + 
      "<f n=\"35\">U54</f>" + 
      "<f n=\"625\">$SERVER$</f>" + 
      "<l n=\"9016\">" + 
      "<g><f n=\"9017\">BrcastID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">MsgID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">MailID</f><f n=\"9018\">0</f></g>" + 
      "<g><f n=\"9017\">TimeOut</f><f n=\"9018\" t=\"i\">3000</f></g>" + 
      "<g><f n=\"9017\">MessageFlags</f><f n=\"9018\" t=\"l\">1</f></g>" + 
      "</l>" + 
      "<f n=\"9028\">0</f>" + 
      "<f n=\"SID\">$SESSION_ID$</f>" + 
      "<f n=\"WaitTime\" t=\"i\">3000</f>" + 
      "</m>" + "</fxmsg>";

    // Subscribe request for one offer: the outer message carries $REQUEST_ID$, the inner group
    // $REQUEST_ID2$ and the offer id, with Status T and field 9020 set to 1.
    subscribeRequestXml = "<fxmsg v=\"pdas\">" + 
      "<m t=\"U54.Batch.Req\" q=\"0\">" + 
      "<f n=\"112\">$REQUEST_ID$</f>" + 
      "<f n=\"262\">$REQUEST_ID$</f>" + 
      "<f n=\"336\">FXCM</f>" + 
      "<f n=\"35\">U54.Batch.Req</f>" + 
      "<f n=\"372\">U54</f>" + 
      "<f n=\"625\">$PRICE_SERVER$</f>" + 
      "<f n=\"9028\">24</f>" + 
      "<l n=\"9036\">" + 
      "<g>" + 
      "<f n=\"112\">$REQUEST_ID2$</f>" + 
      "<f n=\"336\">FXCM</f>" + 
      "<f n=\"35\">U54</f>" + 
      "<f n=\"625\">$PRICE_SERVER$</f>" + 
      "<l n=\"9016\">" + 
      "<g><f n=\"9017\">Status</f><f n=\"9018\">T</f></g>" + 
      "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g>" + 
      "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>" + 
      "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" + 
      "</l>" + 
      "<f n=\"9020\" t=\"i\">1</f>" + 
      "<f n=\"9028\">24</f>" + 
      "<f n=\"SID\">$SESSION_ID$</f>" + 
      "</g>" + 
      "</l>" + 
      "<f n=\"9073\" t=\"i\">0</f>" + 
      "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";

    // Same layout as the subscribe template but with Status V and field 9020 set to 2, and it
    // starts with an XML declaration.
    unsubscribeRequestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
      "<fxmsg v=\"pdas\">" + 
      "<m t=\"U54.Batch.Req\" q=\"0\">" + 
      "<f n=\"112\">$REQUEST_ID$</f>" + 
      "<f n=\"262\">$REQUEST_ID$</f>" + 
      "<f n=\"336\">FXCM</f>" + 
      "<f n=\"35\">U54.Batch.Req</f>" + 
      "<f n=\"372\">U54</f>" + 
      "<f n=\"625\">$PRICE_SERVER$</f>" + 
      "<f n=\"9028\">24</f>" + 
      "<l n=\"9036\">" + 
      "<g>" + 
      "<f n=\"112\">$REQUEST_ID2$</f>" + 
      "<f n=\"336\">FXCM</f>" + 
      "<f n=\"35\">U54</f>" + 
      "<f n=\"625\">$PRICE_SERVER$</f>" + 
      "<l n=\"9016\">" + 
      "<g><f n=\"9017\">Status</f><f n=\"9018\">V</f></g>" + 
      "<g><f n=\"9017\">OfferID</f><f n=\"9018\">$OFFER_ID$</f></g>" + 
      "<g><f n=\"9017\">QID</f><f n=\"9018\">$REQUEST_ID2$</f></g>" + 
      "<g><f n=\"9017\">QTXT</f><f n=\"9018\">FXTC</f></g>" + 
      "</l>" + 
      "<f n=\"9020\" t=\"i\">2</f>" + 
      "<f n=\"9028\">24</f>" + 
      "<f n=\"SID\">$SESSION_ID$</f>" + 
      "</g>" + 
      "</l>" + 
      "<f n=\"9073\" t=\"i\">0</f>" + 
      "<f n=\"SID\">$SESSION_ID$</f></m></fxmsg>";
  }
}
