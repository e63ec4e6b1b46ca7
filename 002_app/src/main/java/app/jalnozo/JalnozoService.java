/*
 * Wraps a web service that answers HTTP form posts with XML, turning its replies into platform
 * instruments, news items and price bars. The service must first log in through connect, which
 * stores the auth token that every later request sends and that isConnected tests. Each reply is
 * checked for a non-zero ErrorCode under ClientResult before any data is read. Live ticks and
 * instrument watches are handed to a JalnozoListener created in the constructor. The date formats
 * use New York time, so all request dates and parsed timestamps are New York calendar days.
 */
package app.jalnozo;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsSource;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import app.bar.WapBar;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JalnozoService extends AbstractService {

  private static String baseUrl = "https://www.jalnozo.com/webservice/userservices.asmx/";

  private static String appName = "your-application-id";

  private static int timeoutMillis = 60000;

  /**
   * Receives the tick and watch requests from subscribe, and the token and host list from connect.
   */
  private JalnozoListener tickerHandler;

  /**
   * Set only by a successful connect and cleared by disconnect; a null or empty value means not
   * connected.
   */
  private String authToken;


  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Parses news timestamps such as 2020-03-02T14:05:00; daily request dates use dateFormat
   * instead.
   */
  private SimpleDateFormat dateTimeFormat;

  public JalnozoService() {
    super(new JalnoZoService());
    // Both formats are pinned to New York, so a date such as 2020-03-02 becomes midnight New York
    // time rather than the host's local midnight.
    dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    dateTimeFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    tickerHandler = new JalnozoListener(this);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected List doFindInstruments(String symbol, String exchange, InstrumentType type,
      Currency currency, Exchange tmexchange, boolean continuous) {
    // Returns null rather than an empty list when no token is held, so callers can tell "not
    // connected" from "no matches".
    if(!isConnected()) return null;
    // Merges the US region lookup with the Canadian one, in that order; a region that fails or
    // returns nothing adds no results.
    List iList = new ArrayList();
    List cList;
    String region = "U";
    if((cList = searchInstruments(region, symbol, exchange, type))!=null) iList.addAll(cList);
    region = "C";
    if((cList = searchInstruments(region, symbol, exchange, type))!=null) iList.addAll(cList);
    return iList;
  }

  private List searchInstruments(String region, String symbol, String exchange, InstrumentType type) {
    // The region decides the currency of every result: "C" gives CAD, anything else USD, unless
    // the cash rule below overrides it.
    Currency currency = Currency.get("USD");
    if(region.equals("C")) {
      currency = Currency.get("CAD");
    }

    String url = baseUrl+"SymbolLookup";
    Map params = new HashMap();
    symbol = CommonUtils.emptyIfNull(symbol).toUpperCase();
    // Adds the service's own prefixes when they are missing: CASH "EUR/USD" is sent as
    // "FX$EUR/USD" and INDEX "SPX" as "$SPX". An empty symbol is sent unchanged.
    if(type == InstrumentType.CASH && !CommonUtils.isEmpty(symbol) && !symbol.startsWith("FX$")) {
      symbol = "FX$"+symbol;
    } else if(type == InstrumentType.INDEX && !CommonUtils.isEmpty(symbol) && !symbol.startsWith("$")) {
      symbol = "$"+symbol;
    }
    params.put("Auth", authToken);
    params.put("NumResults", "100");
    params.put("Region", region);
    String sectype = null;
    // type must not be null, because a switch on a null enum throws NullPointerException. Types
    // not listed leave sectype null.
    switch(type) {
      case STOCK: sectype = "1"; break;
      case INDEX: sectype = "10"; break;
      case OPTION: sectype = "2"; break;
      case FUTURE: sectype = "3"; break;
      case CASH: sectype = "5"; break;
      case MUTUAL_FUND: sectype = "8"; break;
    }
    params.put("Sectype", sectype);
    params.put("SymbolStartsWith", CommonUtils.emptyIfNull(symbol));
    params.put("Contains", CommonUtils.emptyIfNull(exchange));
    params.put("StartsWith", "");
    String response = HttpUtil.postParams(url, params, timeoutMillis, false);
    // An empty reply is treated like a failed region and yields null.
    if(CommonUtils.isEmpty(response)) return null;

    Document doc = HttpUtil.parseXmlString(response);

    Element dnode = doc.getDocumentElement();
    Element client = HttpUtil.findChildElement("ClientResult", dnode);
    int errorCode = HttpUtil.getIntValue("ErrorCode", client);
    // A service error is only logged here and reported as null, so one failing region does not
    // stop doFindInstruments from returning the other region's matches.
    if(errorCode != 0) {
      CommonUtils.AppLogger.warning("findByRegion error: rc: "+errorCode+" message: "+
          HttpUtil.getNodeValueByName("ErrorMessage", client));
      return null;
    }

    List<MWInstrument> iList = new ArrayList<MWInstrument>();
    Element instnode = HttpUtil.findChildElement("Issues", dnode);
    List<Element> results;
    results = HttpUtil.findChildElements("Issue", instnode);
    for(Element result : results) {
      String rsymbol = HttpUtil.getNodeValueByName("Symbol", result);
      String typestr = HttpUtil.getNodeValueByName("SecurityType", result);
      InstrumentType itype;
      // An Issue with no SecurityType gets a null instrument type. Other values are compared in
      // lower case, so "Equity" and "EQUITY" both map to STOCK.
      if(CommonUtils.isEmpty(typestr)) {
        itype = null;
      } else {
        typestr = typestr.toLowerCase();
        if(typestr.equals("equity")) itype = InstrumentType.STOCK;
        else if(typestr.equals("index")) itype = InstrumentType.INDEX;
        else if(typestr.equals("futures")) itype = InstrumentType.FUTURE;
        else if(typestr.equals("equityoption")) itype = InstrumentType.OPTION;
        else if(typestr.equals("futuresoption")) itype = InstrumentType.FUTURE_OPTION;
        else if(typestr.equals("mutualfund")) itype = InstrumentType.MUTUAL_FUND;
        else if(typestr.equals("indexoption")) itype = InstrumentType.INDEX_OPTION;
        else if(typestr.equals("corporatebond")) itype = InstrumentType.CORP_BOND;
        else if(typestr.equals("governmentbond")) itype = InstrumentType.GOV_BOND;
        else if(typestr.equals("strategy")) itype = InstrumentType.STRATEGY;
        else if(typestr.equals("na")) itype = InstrumentType.CASH;
        else {
          // Unrecognised types are still returned, marked UNKNOWN, and not dropped.
          CommonUtils.AppLogger.warning("JalnozoService::readInstrumentType() !!!!Unknown type: "+typestr);
          itype = InstrumentType.UNKNOWN;
        }
      }

      MWInstrument inst = new MWInstrument(rsymbol, itype, Exchange.get(HttpUtil.getNodeValueByName("Market", result)), currency);
      inst.setSource(getConnectionID());
      String underlying = HttpUtil.getNodeValueByName("UnderlyingSymobl", result);
      String title = HttpUtil.getNodeValueByName("Name", result);
      // The underlying is trimmed so that a blank value counts as empty in the check below.
      if(underlying != null) underlying = underlying.trim();
      // cash symbols without an underlying take the currency after the last '/'
      if(CommonUtils.isEmpty(underlying) && inst.getType() == InstrumentType.CASH && rsymbol.indexOf('/') >= 0) {
        String cur = rsymbol.substring(rsymbol.lastIndexOf('/')+1);
        underlying = cur;
        inst.setCurrency(Currency.get(cur));
      }
      if(!CommonUtils.isEmpty(underlying)) inst.setUnderlying(underlying);
      if(!CommonUtils.isEmpty(title)) {
        inst.setTitle(title); inst.setDescription(title);
      }
      // The requested type, not the parsed one, picks the tick: 0.0001 for cash searches and 0.01
      // for all others.
      if(type == InstrumentType.CASH) {
        inst.setMinTick(0.0001);
      } else {
        inst.setMinTick(0.01);
      }
      iList.add(inst);
    }
    return iList;
  }

  @Override
  public String getNewsStory(String story, String station) throws MWException {
    String url = baseUrl+"GetNewsItem";
    Map map = new HashMap();
    map.put("Auth", authToken);
    map.put("Bid", story);
    String response = HttpUtil.postParams(url, map, timeoutMillis, false);

    Document doc = HttpUtil.parseXmlString(response);
    Element dnode = doc.getDocumentElement();
    Element client = HttpUtil.findChildElement("ClientResult", dnode);
    int errorCode = HttpUtil.getIntValue("ErrorCode", client);
    if(errorCode != 0) {
      throw new MWException(ErrorCodes.E_GET_NEWS_STORY, HttpUtil.getNodeValueByName("ErrorMessage", client));
    }

    Element newsItem = HttpUtil.findChildElement("NewsItem", dnode);
    String html = HttpUtil.getNodeValueByName("TextHtml", newsItem);
    // TextHtml arrives URL-encoded, so it is decoded before being returned as HTML.
    html = HttpUtil.urlDecode(html);
    return html;
  }

  /**
   * A USD instrument or any CASH instrument queries region "U". Every other one, including an
   * instrument with no currency, queries "C", so a CAD stock gives "C".
   */
  private static String getCurrencyRegion(MWInstrument inst) {
    if(inst.getCurrency() != null && inst.getCurrency().getSymbol().equals("USD")) return "U";
    if(inst.getType() == InstrumentType.CASH) return "U";
    return "C";
  }

  @SneakyThrows
  @Override
  public SortedSet getHistoricalData(MWInstrument instrument, int size, long from, long to, boolean regularOnly) {
    Map map = new HashMap();
    map.put("Auth", authToken);
    map.put("Symbol", instrument.getHistoricalSymbol(getType()));
    map.put("Region", getCurrencyRegion(instrument));

    // Both ends are widened to whole days, because the service takes dates without times.
    to = CommonUtils.endOfDay(to);  from = CommonUtils.startOfDay(from);
    String url;
    // Sizes under 1440 request one-minute trades and aggregate them. Larger sizes fall through to
    // the daily close-price request below.
    if(size < 1440) {
      url = baseUrl+"GetTrades";
      map.put("date1", dateFormat.format(new Date(from)));
      map.put("date2", dateFormat.format(new Date(to)));
      if(regularOnly == false) {
        // A blank Options value limits the trades to regular hours.
        map.put("Options", "E"); // include extended hours
      } else {
        map.put("Options", "");
      }
      String response = HttpUtil.postParams(url, map, timeoutMillis);

      Document doc = HttpUtil.parseXmlString(response);

      Element dnode = doc.getDocumentElement();
      Element client = HttpUtil.findChildElement("ClientResult", dnode);
      int errorCode = HttpUtil.getIntValue("ErrorCode", client);
      if(errorCode != 0) {
        throw new MWException(ErrorCodes.E_GET_MARKET_DATA, HttpUtil.getNodeValueByName("ErrorMessage", client));
      }

      Element dataElem = HttpUtil.findChildElement("Dates", dnode);
      List<Element> dates = HttpUtil.findChildElements("TradeDate", dataElem);
      // Returns null, not an empty set, when the reply holds no trade dates.
      if(CommonUtils.isEmpty(dates)) return null;  // no data for the range

      SortedSet dal = new TreeSet();
      try {
        for(Element e : dates) {
          String tstamp = HttpUtil.getNodeValueByName("Date", e);
          // Only the first ten characters, yyyy-MM-dd, are used, giving midnight New York time for
          // that trading day, to which each line's time is added.
          long stamp = dateFormat.parse(tstamp.substring(0, 10)).getTime();

          String priceData = HttpUtil.getNodeValueByName("TradeData", e);
          if(!CommonUtils.isEmpty(priceData)) {
            LineNumberReader lr = new LineNumberReader(new StringReader(priceData));
            String line = lr.readLine();
            // Lines are read until the first one that CommonUtils.isEmpty rejects, such as a blank
            // line. The next line is fetched before the current one is parsed, so the loop test
            // always checks the following line.
            while(!CommonUtils.isEmpty(line)) {
              List<String> tokens = CommonUtils.split(line, ',');
              line = lr.readLine();

              // first token is the time of day as HH:mm
              String timeStr = tokens.get(0);
              // For "09:35" the bar time is stamp + 9*3600000 + 35*60000 = stamp + 34,500,000 ms.
              // Characters 0-1 hold the hour and 3-4 the minute.
              long time = stamp + (CommonUtils.parseInt(timeStr.substring( 0,  2))*3600000L) +
                                  (CommonUtils.parseInt(timeStr.substring( 3,  5))*CommonUtils.MILLIS_PER_MINUTE);

              // Uses the same token positions as the daily rows below: high, low, open and close
              // from tokens 2, 3, 1 and 4, then volume from token 6 and trades from token 5.
              WapBar bar = new WapBar(BarSize.getBarSize(BarSizeType.LINEAR, 1), time,
                  instrument.round(CommonUtils.parseFloat(tokens.get(2))),
                  instrument.round(CommonUtils.parseFloat(tokens.get(3))),
                  instrument.round(CommonUtils.parseFloat(tokens.get(1))),
                  instrument.round(CommonUtils.parseFloat(tokens.get(4))),
                  CommonUtils.parseLong(tokens.get(6)), 0, CommonUtils.parseInt(tokens.get(5)), Float.NaN);
              // Bars that acceptInstrument rejects are skipped. The TreeSet keeps the rest sorted
              // and removes duplicates by its ordering.
              if(bar.acceptInstrument(instrument))
                dal.add(bar);
            }
          }
        }
      } catch(Exception ex) {
        ex.printStackTrace();
        throw new MWException(ErrorCodes.E_GET_MARKET_DATA, ex.getMessage());
      }
      // One-minute bars go back as read. Other sizes are built from them, so size 5 merges each
      // five one-minute bars into one five-minute bar.
      if(size == 1) return dal;
      return ComponentFactory.aggregateBars(dal, 1, size, CommonUtils.defaultTimeZone, regularOnly, instrument);
    } else {
      url = baseUrl+"GetClosePricesSymbolFormat";
    }

    // get daily data
    if(regularOnly == false) {
      // "RE" adds extended hours to the regular-session "R" option, matching the intraday "E"
      // choice.
      map.put("Options", "RE");
    } else {
      map.put("Options", "R");
    }
    map.put("StartDate", dateFormat.format(new Date(from)));
    map.put("EndDate", dateFormat.format(new Date(to)));
    // The Format string tells the service the column order, date, open, high, low, price, trades,
    // volume, that the parser below relies on. The doubled backslashes send a literal \r\n, since
    // Java turns "\\r" into backslash and r.
    map.put("Format", "{date:yyyy-MM-dd},{open},{high},{low},{price},{trades},{volume}\\r\\n");

    String response = HttpUtil.postParams(url, map, timeoutMillis);

    Document doc = HttpUtil.parseXmlString(response);

    Element dnode = doc.getDocumentElement();
    Element client = HttpUtil.findChildElement("ClientResult", dnode);
    int errorCode = HttpUtil.getIntValue("ErrorCode", client);
    if(errorCode != 0) {
      throw new MWException(ErrorCodes.E_GET_MARKET_DATA, HttpUtil.getNodeValueByName("ErrorMessage", client));
    }

    String priceData = HttpUtil.getNodeValueByName("PriceData", dnode);
    // As with intraday data, an empty PriceData returns null rather than an empty set.
    if(CommonUtils.isEmpty(priceData)) return null; // no data for the range
    LineNumberReader lr = new LineNumberReader(new StringReader(priceData));
    SortedSet dal = new TreeSet();
    try {
      String line = lr.readLine();
      while(!CommonUtils.isEmpty(line)) {
        List<String> tokens = CommonUtils.split(line, ',');
        line = lr.readLine();

        // Each row gives one 1440-size bar, timed at the parsed date's New York midnight. Token 2
        // (high), 3 (low), 1 (open) and 4 (price) are passed in that order, then volume (token 6)
        // and trades (token 5).
        WapBar bar = new WapBar(BarSize.getBarSize(BarSizeType.LINEAR, 1440), dateFormat.parse(tokens.get(0)).getTime(),
            instrument.round(CommonUtils.parseFloat(tokens.get(2))),
            instrument.round(CommonUtils.parseFloat(tokens.get(3))),
            instrument.round(CommonUtils.parseFloat(tokens.get(1))),
            instrument.round(CommonUtils.parseFloat(tokens.get(4))),
            CommonUtils.parseLong(tokens.get(6)), 0, CommonUtils.parseInt(tokens.get(5)), Float.NaN);
        if(bar.acceptInstrument(instrument))
          dal.add(bar);
      }
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_GET_MARKET_DATA, ex.getMessage());
    }
    return dal;
  }

  @Override
  public void requestHistoricalNews(MWInstrument instrument, long from) throws MWException {
    String url = baseUrl+"NewsBySymbol";
    Map map = new HashMap();
    map.put("Auth", authToken);
    map.put("Symbol", instrument.getNewsSymbol());
    map.put("Region", getCurrencyRegion(instrument));
    // Asks for items from the start date to the end of the current day, so the range always
    // reaches today.
    map.put("Start", dateFormat.format(new Date(from)));
    long cDate = System.currentTimeMillis();
    cDate = CommonUtils.endOfDay(cDate);
    map.put("End", dateFormat.format(new Date(cDate)));
    String response = HttpUtil.postParams(url, map, timeoutMillis);

    Document doc = HttpUtil.parseXmlString(response);
    Element dnode = doc.getDocumentElement();
    Element client = HttpUtil.findChildElement("ClientResult", dnode);
    int errorCode = HttpUtil.getIntValue("ErrorCode", client);
    if(errorCode != 0) {
      // Errors carry the news symbol, so a failure can be traced to its instrument.
      throw new MWException(ErrorCodes.E_GET_HISTORICAL_NEWS, instrument.getNewsSymbol(), HttpUtil.getNodeValueByName("ErrorMessage", client));
    }

    Element dataElem = HttpUtil.findChildElement("NewsItems", dnode);
    List<Element> newsItems = HttpUtil.findChildElements("NewsItem", dataElem);
    try {
      // Nothing is returned: each item is registered in NewsDirectory under the instrument's news
      // symbol, and getNewsStory fetches its text later by the Bid id.
      for(Element e : newsItems) {
        String id = HttpUtil.getNodeValueByName("Bid", e);
        String title = HttpUtil.getNodeValueByName("Title", e);
        String tstamp = HttpUtil.getNodeValueByName("Date", e);
        // Item dates carry a time of day, so they are parsed with dateTimeFormat in New York time.
        long stamp = dateTimeFormat.parse(tstamp).getTime();
        String source = HttpUtil.getNodeValueByName("Source", e);
        NewsDirectory.register(instrument.getNewsSymbol(), id, title, stamp, NewsSource.get(source),
            null, "", getType());
      }
    } catch(Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_GET_HISTORICAL_NEWS, instrument.getNewsSymbol(), ex.getMessage());
    }
  }

  @Override
  protected void subscribe(List addTick, List removeTick, List addInstruments, List removeInstruments, List qADD, List qREM) {
    for(Ticker t : (List<Ticker>) addTick) {
      tickerHandler.subscribe(t);
    }

    for(Ticker t : (List<Ticker>) removeTick) {
      tickerHandler.unsubscribe(t);
    }

    for(Ticker t : (List<Ticker>) addInstruments) {
      tickerHandler.watchInstrument(t.getInstrument());
    }

    for(Ticker t : (List<Ticker>) removeInstruments) {
      tickerHandler.unwatchInstrument(t.getInstrument());
    }
  }

  @Override
  public boolean isConnected() {
    // Connection state rests only on holding a token, not on the ticker link.
    if(CommonUtils.isEmpty(authToken)) return false;
    return true;
  }

  @Override
  public boolean connect(String username, String password, String server, Object hook, boolean onlyCheckCredentials) throws MWException {
    String url = baseUrl+"UserLoginApplication";
    Map map = new HashMap();
    map.put("Id", username);
    map.put("Pw", password);
    map.put("Application", appName);
    String response = HttpUtil.postParams(url, map, timeoutMillis, false);
    CommonUtils.AppLogger.info("UserLoginApplication response received");
    Document doc = HttpUtil.parseXmlString(response);

    Element dnode = doc.getDocumentElement();
    int errorCode = HttpUtil.getIntValue("ErrorCode", dnode);
    String errMsg = HttpUtil.getNodeValueByName("ErrorMessage", dnode);
    // Success needs both a zero ErrorCode and an empty ErrorMessage, so a message with code 0
    // still counts as failure.
    boolean ok = (errorCode == 0 && CommonUtils.isEmpty(errMsg));
    // A credential check returns or throws before the token is touched, leaving any current
    // session as it was.
    if(onlyCheckCredentials) {
      if(!ok) throw new MWException(ErrorCodes.E_SW_CONNECT_FAILED, errMsg);
      return true;
    }

    // The old token is cleared first, so a failed login leaves the service disconnected rather
    // than on a stale session.
    authToken = null;
    if(ok) {
      authToken = HttpUtil.getNodeValueByName("Auth", dnode);
      String tickServers = HttpUtil.getNodeValueByName("TickerServerHosts", dnode);
      // The ticker hosts are set before the listener connects, and the listener connects with the
      // new token before the consumers start.
      tickerHandler.setHosts(CommonUtils.split(tickServers, ','));
      tickerHandler.connect(authToken);
      startConsumers();
      return true;
    } else {
      throw new MWException(ErrorCodes.E_SW_CONNECT_FAILED, errMsg);
    }
  }

  @Override
  public void disconnect() {
    // The ticker link is closed before the token is cleared, and clearing the token makes
    // isConnected return false. iConnected is the inherited flag, reset as well before the
    // consumers stop.
    tickerHandler.disconnect();
    authToken = null;
    iConnected = false;
    stopConsumers();
  }

  @Override
  protected boolean supportsQuoteConsumer() {
    return false;
  }

  // region code from the exchange symbol: "C" for the listed Canadian exchanges, else "U"
  public final String getExchangeRegion(MWInstrument instrument) {
    String exchangeSymbol = instrument.getExchangeSymbol(getType());
    if(CommonUtils.isEmpty(exchangeSymbol)) return "U";
    String exch = exchangeSymbol.toUpperCase();
    // The symbol is upper-cased first, so "tsx" matches through the "TS" prefix, while "ME" and
    // "CNQ" must match exactly.
    if(exch.startsWith("TS")) return "C";
    if(exch.equals("ME")) return "C";
    if(exch.equals("CNQ")) return "C";
    return "U";
  }

}
