/*
 * Provides market data by searching instruments, validating them, fetching historical bars and
 * pulling company news over HTTP, while live quotes and news polling run in two background
 * pollers. connect sends one probe request and starts both pollers only if it succeeds; disconnect
 * terminates them. subscribe passes quote and news add/remove lists to the pollers, then has the
 * quote poller rebuild its URLs. Instrument search combines Google match results with Yahoo
 * autocomplete results kept only when they are stock entries on exchange "MEX". News requests are
 * throttled per instrument through a map of last request times and skipped while GoogleUtil
 * reports rate limiting.
 */
package app.google.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsSource;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import json.JsonArray;
import json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class GoogleYahooService extends AbstractService
{
  /**
   * Prefix for both the instrument match request and the company news request.
   */
  private static String baseUrl = "http://www.google.com/finance/";
  /**
   * Timeout for the search and news requests; the connect probe passes -1 instead.
   */
  private static int timeoutMillis = 60000;

  private YahooGooglePoller quoteUpdater;
  private NewsPoller newsUpdater;

  public GoogleYahooService()
  {
    super(new GoogleService());
    quoteUpdater = new YahooGooglePoller();
    newsUpdater = new NewsPoller(this);
  }

  @Override
  public boolean isInstrumentValid(MWInstrument instr)
  {
    // The search is run for this instrument's symbol and exchange with futures excluded. The
    // instrument is valid only if a result has the same symbol and the same exchange symbol; an
    // empty or null result list gives false.
    List list = findInstruments(instr.getSymbol(getType()), null, null, null, instr.getExchange(), true);
    if (CommonUtils.isEmpty(list)) return false;
    for(Iterator iter = list.iterator(); iter.hasNext();)
    {
      MWInstrument instr2 = (MWInstrument)iter.next();
      if (CommonUtils.equalsValue(instr.getSymbol(getType()), instr2.getSymbol(getType())))
      {
        if (CommonUtils.equalsValue(instr.getExchangeSymbol(getType()), instr2.getExchangeSymbol(getType())))
          return true;
      }
    }
    return false;
  }

  @Override
  public boolean connect()
  {
    // When services are disabled, the service reports itself disconnected without sending any
    // request.
    if (!ServiceHome.isServiceEnabled())
    {
      iConnected = false;
      notifyDisconnected();
      return false;
    }

    try
    {
      Map data = null;
      Map headers = null;
      // The response is ignored; only a thrown exception marks the connection as failed.
      String url = "http://finance.google.com/finance/info?client=ig&q=MSFT";
      HttpUtil.getText(url, headers, data, -1);
    }catch(Exception e)
    {
      iConnected = false;
      notifyDisconnected();
      return false;
    }
    // The pollers are started only after the probe succeeds.
    Context.submitTask(quoteUpdater);
    Context.submitTask(newsUpdater);
    iConnected = true;
    return true;
  }

  @Override
  public void disconnect()
  {
    quoteUpdater.terminate();
    newsUpdater.terminate();
    iConnected = false;
  }

  @Override
  protected List doFindInstruments(String symbol, String description, InstrumentType instrumentType, Currency currency, Exchange exchange, boolean excludeFutures)
  {
    // The search text is the symbol, or the description if the symbol is blank, or both joined by
    // a space: "MSFT" and "Microsoft" give "MSFT Microsoft".
    String searchText = symbol;
    if (CommonUtils.isBlank(symbol))
      searchText = description;
    else if (!CommonUtils.isBlank(description)) searchText += " " + description;

    List list = new ArrayList();
    String request = baseUrl + "match?matchtype=matchall&q=" + HttpUtil.urlEncode(searchText);
    // This request is outside the try, so an exception thrown here leaves the method before Yahoo
    // is queried.
    String ret = HttpUtil.getText(request, null, null, timeoutMillis);
    ret = unescapeHtml(ret);

    try
    {
      JsonObject jobj = new JsonObject(ret);
      JsonArray results = jobj.getArray("matches");
      if (results != null && results.size() > 0)
      {
        for(int i = 0; i < results.size(); i++)
        {
          JsonObject result = results.get(i);
          String sym = result.getString("t");
          String name = result.getString("n");
          String exch = result.getString("e");
          if (!CommonUtils.isBlank(sym))
          {
            InstrumentType type = InstrumentType.STOCK;
            // A leading "." in the symbol or an exchange beginning with "INDEX" marks an index;
            // anything else is a stock.
            if (sym.startsWith(".") || exch.startsWith("INDEX")) type = InstrumentType.INDEX;
            // Currency is set to USD whatever the exchange.
            MWInstrument instr = new MWInstrument(sym, type, Exchange.get(exch), Currency.get("USD"));
            instr.setSource(getConnectionID());
            instr.setMinTick(0.01);
            instr.setDescription(name);
            // Intraday data is switched off when GoogleUtil says Google should not be the source
            // for this instrument.
            if (!GoogleUtil.useGoogleSource(instr))
              instr.setIntradayData(false);
            list.add(instr);
          }
        }
      }
    }catch(Exception e)
    {
      // A parse failure is only logged, so matches added before it stay in the list and the Yahoo
      // lookup still runs.
      e.printStackTrace();
      CommonUtils.logger.warning("GoogleYahooService::findInstrument() " + ret);
    }

    {
      // searchText is reused here to hold the full Yahoo URL.
      searchText = "https://s.yimg.com/aq/autoc?query=" + HttpUtil.urlEncode(searchText) + "&callback=YAHOO.util.UHScriptNodeDataSource.callbacks";
      try
      {
        ret = HttpUtil.getText(searchText, null, null, timeoutMillis);
        ret = unescapeHtml(ret);
        // strip the callback wrapper around the JSON response
        int idx = ret.indexOf('(');
        // The response is wrapped in a callback call, so "cb({...})" becomes "{...}" once the text
        // up to "(" and the trailing ")" are removed.
        if (idx > 0)
        {
          ret = ret.substring(idx+1);
          ret = CommonUtils.stripTrailing(ret, ')');
        }
        JsonObject jobj = new JsonObject(ret);
        JsonObject resultSet = jobj.getObject("ResultSet");
        JsonArray results = resultSet.getArray("Result");
        for(int i = 0; i < results.size(); i++)
        {
          JsonObject res = results.get(i);
          String sym = res.getString("symbol");
          String name = res.getString("name");
          String exch = res.getString("exch");
          // Only results of type "S" (any case) on exchange "MEX" are added. Unlike the Google
          // results, these get no source set.
          if (CommonUtils.equalsIgnoreCase(res.getString("type"), "S"))
          {
            if (CommonUtils.inArray(exch, new String[]{"MEX"}))
            {
              MWInstrument instr = new MWInstrument(sym, InstrumentType.STOCK, Exchange.get(exch), Currency.get("USD"));
              instr.setMinTick(0.01);
              instr.setDescription(name);
              if (!GoogleUtil.useGoogleSource(instr))
                instr.setIntradayData(false);
              list.add(instr);
            }
          }

        }
      }catch(Exception e)
      {
        // Any failure, including a missing ResultSet, is only logged, and the list gathered so far
        // is still returned.
        CommonUtils.logger.warning("GoogleYahooService::findInstrument() (Yahoo) " + ret);
      }
    }
    return list;
  }

  @Override
  public SortedSet getHistoricalData(MWInstrument instr, int period, long start, long end, boolean extended)
  {
    boolean intradayAllowed = true;
    // IB instruments are limited to non-intraday history.
    if (instr.isIB()) intradayAllowed = false;
    return GoogleUtil.getHistoricalData2(instr, period, start, end, extended, intradayAllowed);
  }

  @Override
  protected void subscribe(List quoteAdds, List quoteRemovals, List time, List timeAndSales, List news, List newsRemovals)
  {
    // Additions and removals reach the pollers before refreshQuoteUrls, so the rebuilt URLs
    // reflect the new subscription set.
    quoteUpdater.subscribe(quoteAdds);
    quoteUpdater.unsubscribe(quoteRemovals);
    newsUpdater.addInstruments(news);
    newsUpdater.removeInstruments(newsRemovals);
    quoteUpdater.refreshQuoteUrls();
  }

  @Override
  public void requestHistoricalNews(long startTime){}

  @Override
  public void requestHistoricalNews(MWInstrument instr, long time)
  {
    // Requests are made only for connected, non-local stocks whose exchange is not OTC, and only
    // while no rate limit is active.
    if (instr == null) return;
    if (GoogleUtil.isRateLimited()) return;
    if (instr.isLocalDataOnly() || !isConnected()) return;

    if (!instr.isStock()) return;
    String instrEx = instr.getExchangeSymbol(getType());
    if (CommonUtils.equalsValue(instrEx, "OTC")) return;

    // requests for the same instrument are limited to one every 5 minutes
    Long lastRequest = (Long)newsRequestTimes.get(instr);
    // With the last request at time T, a call at T+4 minutes returns here and one at T+6 minutes
    // goes ahead.
    if (lastRequest != null && lastRequest > getCurrentTime()-(5*60*1000)) return;

    String base = baseUrl + "company_news?q=";

    String sym = instr.getNewsSymbol();

    if (instr.isIB())
    {
      // For IB instruments the Google symbol is used when one exists for the symbol and currency.
      String googleSym = GoogleUtil.googleSymbolFor(sym, instr.getCurrencySymbol());
      if (!CommonUtils.isBlank(googleSym))
        sym = googleSym;
    }

    // A blank symbol is only logged; the request still goes ahead.
    if (CommonUtils.isBlank(sym))
      CommonUtils.logger.warning("GoogleYahooService::requestHistoricalNews() no symbol for: " + instr);

    // SMART is not a real listing, so an exchange is looked up from the symbol and currency.
    if (CommonUtils.equalsValue(instrEx, "SMART"))
      instrEx = GoogleUtil.exchangeFor(sym, instr.getCurrencySymbol());

    // "MSFT" with exchange "NASDAQ" becomes "MSFT:NASDAQ".
    if (!CommonUtils.isBlank(instrEx))
      sym += ":" + instrEx;

    String url = base + HttpUtil.urlEncode(sym) + "&output=json";

    String data = null;

    try
    {
      // The rate limit is checked again just before the request is sent.
      if (GoogleUtil.isRateLimited()) return;
      data = HttpUtil.getText(url, null, null, timeoutMillis);
    }
    catch (MWException me)
    {
      // Both failure paths return before the request time is stored, so the next call may retry at
      // once.
      if (GoogleUtil.handleRateLimit(me))
        return;
      CommonUtils.logger.warning("GoogleYahooService::requestHistoricalNews() unable to load news for: " + instr);
      return;
    }

    try
    {
      data = unescapeHtml(data);
      JsonObject jobj = new JsonObject(data);
      if (jobj.has("clusters"))
      {
        JsonArray clusters = jobj.getArray("clusters");
        for(int i = 0; i < clusters.size(); i++)
        {
          JsonObject cluster = clusters.get(i);
          // Clusters with "nrel" are skipped. Only the first article of each cluster is
          // registered, and "tt" is in seconds, so it is multiplied by 1000. The article's time
          // overrides the cluster's, and the current time is used if neither has one.
          if (cluster.has("nrel")) continue;
          String id = cluster.getString("id");
          long modTime = getCurrentTime();
          if (cluster.has("tt"))
            modTime = cluster.getLong("tt") * 1000;

          JsonArray articles = cluster.getArray("a");
          if (articles == null || articles.size() == 0) continue;

          JsonObject article = articles.get(0);
          String text = article.getString("t");
          String textUrl = article.getString("u");
          String source = article.getString("s");

          if (article.has("tt"))
            modTime = article.getLong("tt") * 1000;

          text = unescapeHtml(text);

          // News is registered under the instrument's news symbol, not the Google-translated
          // symbol used in the URL.
          NewsDirectory.register(instr.getNewsSymbol(), id, text, modTime, NewsSource.get(source),
                      textUrl, "", getType());

        }
      }
    }catch(Exception e)
    {
      CommonUtils.logger.warning("GoogleYahooService::requestHistoricalNews() symbol: " + instr.getNewsSymbol() + " message: " + e.getMessage());
    }

    // The time is stored even when parsing failed, so the five-minute throttle applies in that
    // case too.
    newsRequestTimes.put(instr, getCurrentTime());
  }

  /**
   * Replacements run in order, so earlier ones feed later ones: "&amp;#39;" becomes "&#39;" here
   * and then "'" at the last step.
   */
  static String unescapeHtml(String html)
  {
    html = CommonUtils.replace(html, "&amp;", "&");
    html = CommonUtils.replace(html, "\\x23", "#");
    html = CommonUtils.replace(html, "\\x26", "&");
    html = CommonUtils.replace(html, "\\x36", "6");
    html = CommonUtils.replace(html, "\\x39", "9");
    html = CommonUtils.replace(html, "\\x25", "%");
    html = CommonUtils.replace(html, "\\x27", "'");
    html = CommonUtils.replace(html, "\\x26#39", "'");
    // Any "\x" or "\X" left after the specific codes loses its backslash.
    html = CommonUtils.replace(html, "\\x", "x");
    html = CommonUtils.replace(html, "\\X", "X");
    html = CommonUtils.replace(html, "&#39;", "'");
    return html;
  }

  /**
   * Maps each instrument to the time in milliseconds of its last completed news request. It is
   * read and written only by requestHistoricalNews, and entries are never removed.
   */
  private Map newsRequestTimes = new HashMap();
}
