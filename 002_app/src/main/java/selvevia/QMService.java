/*
 * Connects the platform to a remote quote service: it logs in twice over HTTP, opens a WebSocket
 * stream for live quotes and depth, and fetches daily and intraday bars over HTTP. connect runs
 * the first login, opens the stream and blocks on syncLock until a status arrives. It then runs a
 * second login, keeps that session id for history requests, subscribes the level-1 tickers and
 * starts the consumers. subscribe and subscribeAll build JSON SUBSCRIBE or UNSUBSCRIBE commands,
 * and wrapRequest frames each one before it is sent on the stream. getHistoricalData picks daily
 * or intraday endpoints by bar size and turns their JSON into bars through the shared date
 * formats.
 */
package selvevia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.common.MWException;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import app.bar.BaseBar;
import app.bar.WapBar;

import org.java_websocket.client.WebSocketClient;

public class QMService extends AbstractService
{
  /**
   * Stream connection; null before connect and after either teardown, which is what disconnect and
   * disconnected test to return early.
   */
  WebSocketClient streamClient;

  public QMService()
  {
    super(new SelveViaService());
    barCache = new HashMap();
    depthCache = new HashMap();
    // SimpleDateFormat is not thread-safe, so formatDate, parseDate3 and parseDateTime lock on
    // these instances; both use CommonUtils.timeZone, so dates carry no offset of their own.
    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    dateFormat.setTimeZone(CommonUtils.timeZone);
    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    dateTimeFormat.setTimeZone(CommonUtils.timeZone);
  }

  @Override
  public boolean connect(String user, String password, String server, Object settings, boolean testOnly)
    throws MWException
  {
    // First login: its sid only authorizes the stream, through the X-Stream-Sid header below.
    String urlPrefix = "https://quotes.selvevia.com/user/g/authenticate/v0/" + webmasterId + "/";
    // urlEncode writes a space as "+", which in a path segment would be read literally, so it is
    // rewritten: "jo doe" becomes "jo+doe" and then "jo%20doe".
    String url = urlPrefix + HttpUtil.urlEncode(user).replace("+", "%20") + "/" + HttpUtil.urlEncode(password).replace("+", "%20");
    String response = HttpUtil.getText(url, null, null, -1);
    String sessionId = null;
    try
    {
      JsonObject json = new JsonObject(response);
      JsonObject code = json.getObject("code");
      int codeValue = code.getInt("value");
      String codeName = code.getString("name");
      // A non-zero code.value is a refused login; its code.name becomes the error text, while
      // unparsable JSON fails with the parser's message instead.
      if (codeValue != 0)
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, codeName);
      sessionId = json.getString("sid");
    }
    catch (JsonException e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }

    // A test connection stops after the credentials are accepted, without opening the stream.
    if (testOnly) return true;
    try
    {
      Map headers = new LinkedHashMap();
      headers.put("X-Atmosphere-Framework", "2.2.4");
      headers.put("X-Atmosphere-Transport", "websocket");
      headers.put("X-atmo-protocl", "true");
      headers.put("X-Atmosphere-tracking-id", "0");
      headers.put("X-Stream-Version", "1.0.2");
      headers.put("X-SMessage-Type", "1");
      headers.put("X-Stream-Sid", sessionId);

      streamClient = new QuoteFeedClient(this, new URI("wss://quotes.selvevia.com/cache/stream/v1"), headers);

      // The socket is created unconnected and handed to the client; the HTTPS endpoint
      // identification makes the TLS handshake check the server host name.
      SSLSocket sslSocket = (SSLSocket)SSLSocketFactory.getDefault().createSocket();
      SSLParameters sslParams = sslSocket.getSSLParameters();
      sslParams.setEndpointIdentificationAlgorithm("HTTPS");
      sslSocket.setSSLParameters(sslParams);
      streamClient.setSocket(sslSocket);
      // Reset before connecting so a stale "200" from an earlier attempt cannot pass the check
      // below.
      statusCode = "";
      statusReason = "";
      synchronized (syncLock)
      {
        streamClient.connect();
        // Waits up to 30 seconds for another thread to set statusCode and notify syncLock; setup
        // exceptions are only printed, so a failure or timeout leaves "" and fails the check
        // below.
        syncLock.wait(30000L);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    if (!CommonUtils.isEqual(statusCode, "200")) {
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "code: " + statusCode + " reason: " + statusReason);
    }

    // Second login against the application host; this sid, not the stream one, is stored and sent
    // as SID by getHistoricalData.
    urlPrefix = "https://app.selvevia.com/user/g/authenticate/v0/" + webmasterId + "/";
    url = urlPrefix + HttpUtil.urlEncode(user).replace("+", "%20") + "/" + HttpUtil.urlEncode(password).replace("+", "%20");
    response = HttpUtil.getText(url, null, null, -1);
    sessionId = null;
    try {
      JsonObject json = new JsonObject(response);
      JsonObject code = json.getObject("code");
      int codeValue = code.getInt("value");
      String codeName = code.getString("name");
      if (codeValue != 0)
        throw new MWException(ErrorCodes.E_CONNECTION_FAILED, codeName);
      sessionId = json.getString("sid");
    }
    catch (JsonException e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }

    if (testOnly) return true;
    this.sessionId = sessionId;
    iConnected = true;
    // Runs only after streamClient is set and the status is 200, because subscribeAll sends on the
    // stream.
    subscribeAll(getLevel1Tickers());
    startConsumers();

    return true;
  }

  @Override
  public void disconnect()
  {
    if (streamClient == null) {
      return;
    }
    iDisconnectInProgress = true;
    try {
      // The wait gives up after one second even with no notify; exceptions, including
      // interruption, are ignored so close still runs.
      responseHolder = null;
      try {
        synchronized (syncLock) {
          syncLock.wait(1000L);
        }
      }
      catch (Exception e)
      {
      }
      streamClient.close();
    } finally {
      // Each cache is cleared under its own monitor; the finally block resets state even if close
      // throws.
      synchronized (quoteCache) {
        quoteCache.clear();
      }
      synchronized (barCache) {
        barCache.clear();
      }
      synchronized (depthCache) {
        depthCache.clear();
      }
      streamClient = null;
      iConnected = false;
      stopConsumers();
      iDisconnectInProgress = false;
    }
  }

  @Override
  protected void disconnected()
  {
    // Same teardown as disconnect but without the one-second wait before closing.
    if (streamClient == null) {
      return;
    }
    iDisconnectInProgress = true;
    try {
      responseHolder = null;
      if (streamClient != null)
        streamClient.close();
    }
    finally
    {
      synchronized (quoteCache) {
        quoteCache.clear();
      }
      synchronized (barCache) {
        barCache.clear();
      }
      synchronized (depthCache) {
        depthCache.clear();
      }
      streamClient = null;
      iConnected = false;
      stopConsumers();
      iDisconnectInProgress = false;
    }
  }

  @Override
  protected List doFindInstruments(String symbol, String description, Enums.InstrumentType type, Currency ccy, Exchange exchange, boolean forEdit)
  {
    List list = new ArrayList();
    // A null symbol becomes empty, which disables the symbol filter; the search is a
    // case-insensitive prefix match, so "ms" becomes "MS" and matches "MSFT".
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();
    List instruments = MWInstrument.getAll();

    for (MWInstrument instrument : (List<MWInstrument>)instruments) {
      if (instrument.getSourceType() != getType())
        continue;
      try {
        // Each null or empty criterion is skipped; the description may match either the title or
        // the description, ignoring case.
        if (((!CommonUtils.isEmpty(symbol)) && (!instrument.getSymbol(getType()).startsWith(symbol))) || ((exchange != null) && (!CommonUtils.isEqual(exchange, instrument.getExchange()))) || ((type != null) && (type != instrument.getType())) || ((!CommonUtils.isEmpty(description)) && (!CommonUtils.containsIgnoreCase(instrument.getTitle(), description)) && (!CommonUtils.containsIgnoreCase(instrument.getDescription(), description)))) {
          continue;
        }
        list.add(instrument);
      }
      catch (Exception ex) {
        // An instrument that throws while being checked is left out and the scan goes on.
        ex.printStackTrace();
      }
    }
    // An exact lookup is appended when the prefix scan did not already return it.
    MWInstrument mwi = getInstrument(symbol, type, ccy, exchange);
    if ((mwi != null) && (!list.contains(mwi)))
      list.add(mwi);
    return list;
  }

  @Override
  protected void subscribe(List addQuotes, List removeQuotes, List addDepth, List removeDepth, List addOptionVolumes, List removeOptionVolumes)
  {
    List symbols;
    // The four lists are handled independently; each non-empty list sends one framed command, and
    // a send failure is printed without retry.
    if (!CommonUtils.isEmpty(addQuotes)) {
      symbols = new ArrayList();
      for (Iterator iter = addQuotes.iterator(); iter.hasNext(); ) {
        Ticker ticker = (Ticker)iter.next();
        symbols.add(ticker.getInstrument().getRealTimeSymbol());
      }

      List types = new ArrayList();
      types.add("QUOTE");
      types.add("PRICEDATA");
      try {
        JsonObject root = new JsonObject();
        root.put("@T", "C2");
        root.put("action", "SUBSCRIBE");
        root.put("symbols", symbols);
        root.put("types", types);
        root.put("mimetype", "application/json");
        String data = wrapRequest(root.toString());
        streamClient.send(data);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (!CommonUtils.isEmpty(removeQuotes)) {
      symbols = new ArrayList();
      for (Iterator iter = removeQuotes.iterator(); iter.hasNext(); ) {
        Ticker ticker = (Ticker)iter.next();
        symbols.add(ticker.getInstrument().getRealTimeSymbol());
      }

      List types = new ArrayList();
      types.add("QUOTE");
      types.add("PRICEDATA");
      try {
        JsonObject root = new JsonObject();
        root.put("@T", "C2");
        root.put("action", "UNSUBSCRIBE");
        root.put("symbols", symbols);
        root.put("types", types);
        root.put("mimetype", "application/json");
        String data = wrapRequest(root.toString());
        System.out.println(data);
        streamClient.send(data);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (!CommonUtils.isEmpty(addDepth)) {
      symbols = new ArrayList();
      for (Iterator iter = addDepth.iterator(); iter.hasNext(); ) {
        Ticker ticker = (Ticker)iter.next();
        MWInstrument instrument = ticker.getInstrument();
        // An existing book is kept, so re-adding depth for a ticker does not reset it.
        if (getDepthBook(instrument) == null) {
          putDepthBook(instrument, new MarketDepth2(instrument));
        }
        symbols.add(instrument.getRealTimeSymbol());
      }
      ArrayList types = new ArrayList();
      types.add("MMQUOTE");
      try {
        JsonObject root = new JsonObject();
        root.put("@T", "C2");
        root.put("action", "SUBSCRIBE");
        root.put("symbols", symbols);
        root.put("types", types);
        root.put("mimetype", "application/json");
        String data = wrapRequest(root.toString());
        streamClient.send(data);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    if (!CommonUtils.isEmpty(removeDepth)) {
      symbols = new ArrayList();
      for (Iterator iter = removeDepth.iterator(); iter.hasNext(); ) {
        Ticker ticker = (Ticker)iter.next();
        MWInstrument instrument = ticker.getInstrument();
        // The local book is dropped before the unsubscribe is sent, even if the send then fails.
        removeDepthBook(instrument);
        symbols.add(instrument.getRealTimeSymbol());
      }
      ArrayList types = new ArrayList();
      types.add("MMQUOTE");
      try {
        JsonObject root = new JsonObject();
        root.put("@T", "C2");
        root.put("action", "UNSUBSCRIBE");
        root.put("symbols", symbols);
        root.put("types", types);
        root.put("mimetype", "application/json");
        String data = wrapRequest(root.toString());
        streamClient.send(data);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public SortedSet getHistoricalData(MWInstrument instrument, int barSize, long startDate, long endDate, boolean rthOnly) throws MWException
  {
    // Symbols are sent in upper case.
    String symbol = instrument.getHistoricalSymbol(getType()).toUpperCase();
    SortedSet set = new TreeSet();
    BarSize bs = BarSize.getBarSize(barSize);
    Map params = new LinkedHashMap();
    params.put("webmasterId", webmasterId);
    params.put("symbol", symbol);
    params.put("SID", sessionId);
    params.put("timezone", "true");
    // Pre-market and after-hours sessions are requested only when regular-hours-only data is not
    // asked for.
    if (!rthOnly) {
      params.put("premarket", "true");
      params.put("afterhours", "true");
    }
    // Bar sizes of 1440 and up read daily data with its VWAP; smaller sizes read size-1 bars and
    // aggregate them at the end.
    if (barSize >= 1440) {
      String url = "https://app.selvevia.com/data/getFullHistory.json";
      params.put("start", formatDate(startDate));
      params.put("end", formatDate(endDate));
      String s = HttpUtil.getText(url, null, params, -1);
      try {
        JsonObject resp = new JsonObject(s);
        JsonArray arr = resp.getObject("results").getArray("history");
        // Only the first history entry is read; a parse error ends the loop but keeps the bars
        // already added.
        JsonObject o = arr.get(0);
        JsonArray eoddata = o.getArray("eoddata");
        for (int i = 0; i < eoddata.size(); i++) {
          JsonObject bar = eoddata.get(i);

          WapBar b = new WapBar(bs, parseDate3(bar.getString("date")), instrument.round((float)bar.getDouble("high")), instrument.round((float)bar.getDouble("low")), instrument.round((float)bar.getDouble("open")), instrument.round((float)bar.getDouble("close")), bar.getLong("sharevolume"), 0, 0, instrument.round((float)bar.getDouble("vwap")));

          if (b.acceptInstrument(instrument))
            set.add(b);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else {
      // The range is split at today's start: a range from yesterday morning to now triggers both
      // requests below, and both fill the same set.
      long nowDayStart = CommonUtils.getDayStart(getCurrentTime());
      try {
        if (endDate > nowDayStart) {
          // This request goes out before start and end are put into params, so it asks for today's
          // bars without a range.
          String url = "https://app.selvevia.com/data/getIntraday.json";
          String s = HttpUtil.getText(url, null, params, -1);
          JsonObject resp = new JsonObject(s);
          JsonArray arr = resp.getObject("results").getArray("intraday");
          JsonObject o = arr.get(0);
          if (o.has("interval")) addIntradayBars(instrument, bs, set, o.getArray("interval"));
        }
        if (startDate < nowDayStart) {
          String url = "https://app.selvevia.com/data/getIntradayHistory.json";
          params.put("start", formatDate(startDate));
          // The end is widened to the end of its day, so the whole final day of the history is
          // covered.
          params.put("end", formatDate(CommonUtils.getDayEnd(endDate, CommonUtils.timeZone)));
          String s = HttpUtil.getText(url, null, params, -1);
          JsonObject resp = new JsonObject(s);
          JsonArray arr = resp.getObject("results").getArray("intraday");
          JsonObject o = arr.get(0);
          if (o.has("interval")) addIntradayBars(instrument, bs, set, o.getArray("interval"));
        }
      }
      catch (Exception ex)
      {
        // One try wraps both requests, so a failure in today's request also skips the history
        // request.
        ex.printStackTrace();
      }
      if (barSize != 1) {
        set = ComponentFactory.aggregateBars(set, 1, barSize, CommonUtils.timeZone, rthOnly, instrument);
      }
    }
    return set;
  }

  private void addIntradayBars(MWInstrument instrument, BarSize bs, SortedSet set, JsonArray arr)
  {
    try {
      for (int i = 0; i < arr.size(); i++) {
        JsonObject o = arr.get(i);
        float high = instrument.round((float)o.getDouble("high"));
        float low = instrument.round((float)o.getDouble("low"));
        float open = instrument.round((float)o.getDouble("open"));
        // Close falls back to last and then to open: an entry with open 10.5 and neither field
        // gets close 10.5.
        float close = open;
        if (o.has("close")) close = instrument.round((float)o.getDouble("close"));
        else if (o.has("last")) close = instrument.round((float)o.getDouble("last"));

        BaseBar bar = new BaseBar(bs, parseDateTime(o.getString("startdatetime")), high, low, open, close, o.getLong("sharevolume"));

        if (bar.acceptInstrument(instrument))
          set.add(bar);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private String formatDate(long date) {
    synchronized (dateFormat) { String str = dateFormat.format(new Date(date)); return str; }
  }

  private long parseDate3(String date) {
    synchronized (dateFormat) {
      try {
        return dateFormat.parse(date).getTime();
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("QMService::parseDate() bad date: " + date);
      }
    }
    return getCurrentTime();
  }

  /**
   * Parses "yyyy-MM-dd'T'HH:mm:ss" text with no offset, read in CommonUtils.timeZone.
   */
  private long parseDateTime(String datetime) {
    synchronized (dateTimeFormat) {
      try {
        return dateTimeFormat.parse(datetime).getTime();
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("QMService::parseDate() bad date: " + datetime);
      }
    }
    return getCurrentTime();
  }

  private void subscribeAll(List tickers)
  {
    // Sends one quote subscription for all tickers, then a depth subscription only for the level-2
    // subset, skipped when that subset is empty.
    if (CommonUtils.isEmpty(tickers)) return;

    List symbols = new ArrayList();
    List level2symbols = new ArrayList();
    for (Iterator iter = tickers.iterator(); iter.hasNext(); ) {
      Ticker ticker = (Ticker)iter.next();
      String symbol = ticker.getInstrument().getRealTimeSymbol();
      symbols.add(symbol);
      if (isLevel2(ticker)) {
        level2symbols.add(symbol);
      }

    }

    List types = new ArrayList();
    types.add("QUOTE");
    types.add("PRICEDATA");
    try {
      JsonObject root = new JsonObject();
      root.put("@T", "C2");
      root.put("action", "SUBSCRIBE");
      root.put("symbols", symbols);
      root.put("types", types);
      root.put("mimetype", "application/json");
      String data = wrapRequest(root.toString());
      System.out.println(data);
      streamClient.send(data);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (CommonUtils.isEmpty(level2symbols)) return;
    List types2 = new ArrayList();
    types2.add("MMQUOTE");
    try {
      JsonObject root = new JsonObject();
      root.put("@T", "C2");
      root.put("action", "SUBSCRIBE");
      root.put("symbols", level2symbols);
      root.put("types", types2);
      root.put("mimetype", "application/json");
      String data = wrapRequest(root.toString());
      System.out.println(data);
      streamClient.send(data);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  // Prefixes the payload with the stream frame header: sequence number, timestamp, short id and payload length.
  final String wrapRequest(String data) {
    // For id 1 and a 42-character payload the header is "100063", 19 zeros and "1", the current
    // time padded to 20 digits, "00001", "NJ" and "0000000042".
    int id = requestCounter++;
    // The short cast makes the 5-digit field wrap: id 32768 is written from -32768.
    String prefix = "100063" + CommonUtils.padLeft(String.valueOf(id), 20, "0") + CommonUtils.padLeft(String.valueOf(getCurrentTime()), 20, "0") + CommonUtils.padLeft(String.valueOf((short)id), 5, "0") + "NJ" + CommonUtils.padLeft(String.valueOf(data.length()), 10, "0");

    return prefix + data;
  }

  /**
   * Used by none of the methods shown.
   */
  int pollInterval = 2000;
  String statusReason;
  /**
   * Compared with "200" after the 30-second wait in connect; statusReason only feeds the error
   * text.
   */
  String statusCode;
  private static String webmasterId = "YOUR_WEBMASTER_ID";
  /**
   * Starts at 1 and rises with every framed request, stream subscriptions included.
   */
  private int requestCounter = 1;
  /**
   * A new String, not a literal, so this monitor is a distinct object shared by no other code; the
   * time and random suffix keep its text distinct as well.
   */
  String syncLock = new String("QM_CONN_SYNC" + System.currentTimeMillis() + ":" + CommonUtils.randomInt(0, 10000));
  /**
   * Cleared under its own monitor by both teardown methods, like barCache and depthCache.
   */
  private Map quoteCache = new HashMap();
  private Map barCache;
  private Map depthCache;
  /**
   * Session id from the second login in connect; getHistoricalData sends it as SID.
   */
  private String sessionId;
  /**
   * Set to null at teardown and not read by any method shown.
   */
  private Object responseHolder;
  private DateFormat dateFormat;
  private DateFormat dateTimeFormat;
}
