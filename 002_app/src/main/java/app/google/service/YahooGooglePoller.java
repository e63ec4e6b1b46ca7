/*
 * Polls Yahoo CSV and Google JSON quote feeds in a loop and writes the parsed prices, statistics
 * and timestamps into subscribed Ticker objects. subscribe and unsubscribe only change the ticker
 * set, so refreshQuoteUrls must run after them to rebuild the batched Yahoo urls, the single cash
 * url and the Google urls. The same rebuild fills tickersByKey, which the pollers use to route
 * each returned row back to its ticker. execute runs until iTerminated is true and changes its
 * sleep for errors, rate limits and after-hours. The two date formats are shared, so every use is
 * inside a synchronized block.
 */
package app.google.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TickType;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;
import app.bar.Tick;
import task.AbstractTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class YahooGooglePoller extends AbstractTask
{
  public YahooGooglePoller() {
    // cacheDateFormat gets no zone here because pollGoogle2 sets it per quote; googleDateFormat
    // reads the Yahoo date and time columns in the exchange zone.
    cacheDateFormat = new SimpleDateFormat("yyyy MMM dd, hh:mma");
    googleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mma");
    googleDateFormat.setTimeZone(CommonUtils.exchangeTimeZone);
  }

  @Override
  public final void execute()
  {
    iTerminated = false;

    errorCount = 0;
    boolean isFirstDelay = true;
    pollCount = 0;

    while (!iTerminated)
    {
      long delay;
      // The spacing setting is in seconds and has a floor of 2000 ms: a spacing of 1 gives 1000,
      // which is raised to 2000, while a spacing of 5 gives 5000.
      if ((delay = ChartDefaults.getMinSpacing2() * 1000) < 2000L) delay = 2000L;
      // With no subscriptions nothing is fetched and pollCount stays put, but the loop still
      // sleeps for delay.
      if (!CommonUtils.isEmpty(subscribedTickers)) {
        try {
          // the batched Yahoo urls are only refreshed every 30th poll
          if (pollCount % 30 == 0)
          {
            // Iterating a copy keeps a concurrent refreshQuoteUrls, which clears yahooUrls, from
            // breaking this loop; because refresh resets pollCount to 0, new batches are fetched
            // on the very next cycle.
            for (Iterator iter = new ArrayList(yahooUrls).iterator(); iter.hasNext(); ) {
              String url = (String)iter.next();
              pollYahoo2(url, false);
            }
          }

          // The cash url is fetched every cycle; pollYahoo2 returns at once while it is still
          // empty.
          pollYahoo2(yahooUrl, false);

          if (!GoogleUtil.isRateLimited()) pollGoogle2();
        }
        catch (MWException mwe)
        {
          // Backoff by failure kind: a rate limit waits 30 s, codes other than 500 and 503 wait 5
          // s and are not counted, and 500 or 503 raise errorCount. Counts 1 to 4 wait 10 s, 5 and
          // 10 wait 30 s, and 15 waits 5 min and restarts the count at 0. errorCount is not reset
          // by a successful poll.
          boolean rateLimit = GoogleUtil.handleRateLimit(mwe);
          if (rateLimit)
            delay = 30000L;
          else if ((mwe.getCode() != 500) && (mwe.getCode() != 503)) {
            delay = 5000L;
          }
          else {
            errorCount++;
            if (errorCount >= 15) {
              CommonUtils.AppLogger.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 5 min " + mwe.getMessage());
              delay = 300000L;
              errorCount = 0;
            } else if (errorCount % 5 == 0) {
              delay = 30000L;
              CommonUtils.AppLogger.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 30 sec " + mwe.getMessage());
            } else {
              delay = 10000L;
              CommonUtils.AppLogger.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 30 sec " + mwe.getMessage());
            }
          }
        }
        catch (Exception ex) {
          // Any other failure is swallowed with the default delay; only read timeouts are logged,
          // and never in test mode.
          if ((!ServiceHome.isTestMode()) && (CommonUtils.indexOf(ex.getMessage(), "Read timed out") >= 0)) CommonUtils.AppLogger.warning("GoogleYahooPoller::execute() read timed out");
        }

        // The first cycle skips this check, so a start after hours still gets one normal-paced
        // poll before the 10 minute sleeps begin.
        if ((!isFirstDelay) && (ComponentFactory.isAfterHours(System.currentTimeMillis())))
        {
          CommonUtils.AppLogger.info("GoogleYahooQuotePoller::execute() after hours sleeping 10 min");
          delay = 600000L;
        }
        isFirstDelay = false;
        pollCount++;
      }
      try
      {
        // An interrupt only ends this sleep early; the loop then re-checks iTerminated.
        Thread.sleep(delay);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Fetches one CSV body with a 5 s timeout and applies each row to the ticker registered under
   * its symbol. By the updates below, columns 1 to 7 are last, open, close, high, low, bid and
   * ask, 8 and 9 the date and time, and 10 to 16 volume, 52 week low and high, EPS, dividend, PE
   * and yield. Reading stops at the first empty line or at the end of the text. Fetch failures
   * propagate to the handlers in execute.
   */
  private void pollYahoo2(String url, boolean underlyingQuotes)
    throws IOException, MWException
  {
    if ((CommonUtils.isEmptyString(url)) || (ServiceHome.isTestMode())) {
      return;
    }
    String txt = HttpUtil.getText(url, null, null, 5000);

    BufferedReader in = new BufferedReader(new StringReader(txt));
    String line = in.readLine();

    String todayDate = CommonUtils.formatDate(System.currentTimeMillis(), "MM/dd/yyyy", CommonUtils.exchangeTimeZone);
    while (!CommonUtils.isEmptyString(line))
    {
      List tokens = CommonUtils.split(line, ',');
      if (!CommonUtils.isEmpty(tokens))
      {
        // The symbol column arrives quoted; the quotes are stripped so it matches the key stored
        // by registerTicker.
        String sym = CommonUtils.stripChars((String)tokens.get(0), "\"");

        Ticker ticker = (Ticker)tickersByKey.get(sym);
        if (ticker == null) {
          CommonUtils.AppLogger.warning("GoogleYahooQuotePoller::pollYahoo() ticker not found:  " + (String)tokens.get(0));
          line = in.readLine();
        }
        else
        {
          // instruments served by Google only take the static fields from Yahoo
          boolean useExchTime = !ticker.getInstrument().isCash() && GoogleUtil.useGoogleSource(ticker.getInstrument()) ? false : true;

          // live is false only for non-cash instruments that Google serves; for those, last, bid,
          // ask and timestamp are left to pollGoogle2.
          boolean live = useExchTime;

          if ((isValueAvailable((String)tokens.get(1))) && (live))
            ticker.update(TickType.LAST_PRICE, Float.valueOf(ticker.round(CommonUtils.parseFloat(tokens.get(1)))));
          if (isValueAvailable((String)tokens.get(2)))
          {
            float open;
            // Open, close, high and low change only by at least one tick size. With tick 0.01, a
            // current open of 10.00 and a feed value of 10.004, rounding gives 10.00, the
            // difference is 0 and no update is sent.
            if (Math.abs((open = ticker.round(CommonUtils.parseFloat(tokens.get(2)))) - ticker.getOpen()) >= ticker.getTickSize())
              ticker.update(TickType.OPEN, Float.valueOf(open));
          }
          if (isValueAvailable((String)tokens.get(3)))
          {
            float low;
            if (Math.abs((low = ticker.round(CommonUtils.parseFloat(tokens.get(3)))) - ticker.getClose()) >= ticker.getTickSize())
              ticker.update(TickType.CLOSE, Float.valueOf(low));
          }
          if (isValueAvailable((String)tokens.get(4)))
          {
            float high;
            if (Math.abs((high = ticker.round(CommonUtils.parseFloat(tokens.get(4)))) - ticker.getHigh()) >= ticker.getTickSize())
              ticker.update(TickType.HIGH, Float.valueOf(high));
          }
          if (isValueAvailable((String)tokens.get(5)))
          {
            float low;
            if (Math.abs((low = ticker.round(CommonUtils.parseFloat(tokens.get(5)))) - ticker.getLow()) >= ticker.getTickSize())
              ticker.update(TickType.LOW, Float.valueOf(low));
          }
          if ((isValueAvailable((String)tokens.get(6))) && (live))
            ticker.update(TickType.BID_PRICE, Float.valueOf(ticker.round(CommonUtils.parseFloat(tokens.get(6)))));
          if ((isValueAvailable((String)tokens.get(7))) && (live))
            ticker.update(TickType.ASK_PRICE, Float.valueOf(ticker.round(CommonUtils.parseFloat(tokens.get(7)))));
          if (isValueAvailable((String)tokens.get(10)))
            ticker.update(TickType.VOLUME, Long.valueOf(CommonUtils.parseLong(tokens.get(10))));
          if (isValueAvailable((String)tokens.get(11)))
            ticker.update(TickType.LOW_52_WEEK, Float.valueOf(ticker.round(CommonUtils.parseFloat(tokens.get(11)))));
          if (isValueAvailable((String)tokens.get(12)))
            ticker.update(TickType.HIGH_52_WEEK, Float.valueOf(ticker.round(CommonUtils.parseFloat(tokens.get(12)))));
          if (isValueAvailable((String)tokens.get(13)))
            ticker.update(TickType.EPS, Double.valueOf(CommonUtils.parseDouble((String)tokens.get(13))));
          if (isValueAvailable((String)tokens.get(14)))
            ticker.update(TickType.DIVIDEND_AMT, Double.valueOf(CommonUtils.parseDouble((String)tokens.get(14))));
          if (isValueAvailable((String)tokens.get(15)))
            ticker.update(TickType.PE, Double.valueOf(CommonUtils.parseDouble((String)tokens.get(15))));
          if (isValueAvailable((String)tokens.get(16))) {
            // The feed gives yield in percent, so 2.5 is stored as 0.025.
            ticker.update(TickType.DIVIDEND_YIELD, Double.valueOf(CommonUtils.parseDouble((String)tokens.get(16)) / 100.0D)); }
          // For cash the bid and ask set above are replaced by a spread of two ticks either side
          // of last: last 1.2500 with tick 0.0001 gives bid 1.2498 and ask 1.2502.
          if ((ticker.getInstrument().isCash()) && (live))
          {
            float mid = CommonUtils.parseFloat(tokens.get(1));
            ticker.update(TickType.BID_PRICE, Float.valueOf((float)ticker.round(mid - 2.0D * ticker.getTickSize())));
            ticker.update(TickType.ASK_PRICE, Float.valueOf((float)ticker.round(mid + 2.0D * ticker.getTickSize())));
          }
          if (live) {
            // A missing date falls back to today in the exchange zone, in the same MM/dd/yyyy form
            // that googleDateFormat expects. A parse failure is only logged; the other fields are
            // already applied.
            String theDate = isValueAvailable((String)tokens.get(8)) ? CommonUtils.stripChars((String)tokens.get(8), "\"") + " " : todayDate + " ";

            // The time column is appended after the space, so the text has the MM/dd/yyyy date
            // followed by a time such as 4:00pm.
            if (isValueAvailable((String)tokens.get(9))) theDate = theDate + CommonUtils.stripChars((String)tokens.get(9), "\"");
            if (!CommonUtils.isEmptyString(theDate)) {
              try {
                // SimpleDateFormat keeps internal state while parsing, so the shared instance is
                // locked for the parse.
                synchronized (googleDateFormat) {
                  Date date;
                  if ((date = googleDateFormat.parse(theDate)) != null)
                    ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(date.getTime()));
                }
              } catch (Exception e) {
                CommonUtils.AppLogger.warning("GoogleYahooQuotePoller::pollYahoo() " + line);
                CommonUtils.AppLogger.warning("GoogleYahooQuotePoller::pollYahoo() Invalid last time: " + theDate);
              }
            }
          }
          // The next row is read only after this one is applied; the unknown-symbol branch reads
          // its own next row.
          line = in.readLine();
        }
      }
    }
    in.close();
  }

  /**
   * Yahoo marks missing values as N/A, bare or in quotes; both forms count as absent.
   */
  private static boolean isValueAvailable(String token) {
    return (!CommonUtils.isEqual(token, "N/A")) && (!CommonUtils.isEqual(token, "\"N/A\""));
  }

  /**
   * Fetches each Google url with a 5 s timeout, cuts the body at the "//" marker, unescapes HTML
   * and parses a JSON array whose objects carry t (symbol), e (exchange), l (last) and lt (time
   * text). Malformed JSON for one url is logged and the next url is tried, while fetch errors
   * propagate to execute.
   */
  private void pollGoogle2() throws MWException
  {
    if (GoogleUtil.isRateLimited()) {
      return;
    }
    for (Iterator iter = new ArrayList(googleUrls).iterator(); iter.hasNext(); ) {
      String url = (String)iter.next();
      // An empty url or test mode ends the whole poll, not just this url.
      if ((CommonUtils.isEmptyString(url)) || (ServiceHome.isTestMode()))
        return;
      String txt = CommonUtils.substringAfter(CommonUtils.nonNull(HttpUtil.getText(url, null, null, 5000)), "//");
      try
      {
        txt = GoogleYahooService.unescapeHtml(txt);
        JsonArray a = new JsonArray(txt);

        for (int i = 0; i < a.length(); i++) {
          JsonObject child = a.getObject(i);
          String sym = child.getString("t");
          String exch = child.getString("e");
          Ticker ticker = null;
          // Lookup order: symbol:exchange and the bare symbol as stored by buildGoogleUrl, then a
          // dot-prefixed symbol, then the Yahoo form stored by registerTicker.
          ticker = (Ticker)tickersByKey.get(sym + ":" + exch);
          if (ticker == null) ticker = (Ticker)tickersByKey.get(sym);
          if (ticker == null)
            ticker = (Ticker)tickersByKey.get("." + sym);
          if (ticker == null) ticker = (Ticker)tickersByKey.get(GoogleUtil.toYahooSymbol(sym));
          if (ticker == null)
          {
            // retry with symbol and exchange swapped
            ticker = (Ticker)tickersByKey.get(exch + ":" + sym);
            if (ticker == null) ticker = (Ticker)tickersByKey.get(exch);
            if (ticker == null) ticker = (Ticker)tickersByKey.get(GoogleUtil.toYahooSymbol(exch));

            if (ticker == null)
            {
              // No warning is logged for the exchanges listed here.
              if (!CommonUtils.contains(exch, new String[] { "OTCMKTS", "CVE", "OTC", "ASX", "GLD", "TWM", "NYSE" }))
              {
                CommonUtils.AppLogger.warning("GoogleYahooQuotePoller::readQuote() Unmapped ticker symbol: " + exch + " exchange: " + sym);
              }
            }
          }
          if (ticker != null)
          {
            String last;
            // The last price may contain thousands separators, so "1,234.50" becomes 1234.50
            // before the instrument rounds it.
            float ltf = ticker.getInstrument().round(CommonUtils.parseFloat(CommonUtils.replace(CommonUtils.trimmed(last = child.getString("l")), ",", "")));
            // A last at or below one tick size is not stored, but bid and ask below are still
            // built from it.
            if (ltf > ticker.getTickSize())
              ticker.update(TickType.LAST_PRICE, Float.valueOf(ltf));
            // Bid and ask are two minimum ticks either side of last, as with cash rows in
            // pollYahoo2.
            float bid = ticker.getInstrument().round(ltf - 2.0F * (float)ticker.getInstrument().getMinTick());
            float ask = ticker.getInstrument().round(ltf + 2.0F * (float)ticker.getInstrument().getMinTick());
            ticker.update(TickType.BID_PRICE, Float.valueOf(bid));
            ticker.update(TickType.ASK_PRICE, Float.valueOf(ask));

            String tzdate = CommonUtils.trimmed(child.optString("lt"));
            String sdate = null;
            String timeZone = null;
            // When lt is missing or cannot be parsed, the tick and its duplicate check use the
            // current time.
            long time = System.currentTimeMillis();
            if (!CommonUtils.isEmptyString(tzdate)) {
              try {
                // lt carries no year, so the current short date is put in front before parsing
                // with cacheDateFormat.
                tzdate = CommonUtils.formatDateShort(System.currentTimeMillis()) + " " + tzdate;
                // These replacements turn zone names into IDs that TimeZone.getTimeZone
                // recognises; an unknown ID makes it return GMT.
                tzdate = CommonUtils.replace(tzdate, "Taipei", "CTT");
                tzdate = CommonUtils.replace(tzdate, "AEST", "AET");
                tzdate = CommonUtils.replace(tzdate, "AEDT", "AET");
                tzdate = CommonUtils.replace(tzdate, "ACST", "ACT");
                tzdate = CommonUtils.replace(tzdate, "ACDT", "ACT");
                // EDT is parsed as EST, which puts the time one hour late, so every EDT quote is
                // moved back one hour after parsing.
                boolean isDst = tzdate.endsWith("EDT");
                tzdate = CommonUtils.replace(tzdate, "EDT", "EST");
                // The zone is assumed to be the last three characters plus the space before them:
                // "4:00PM EST" splits into "4:00PM" and "EST".
                sdate = tzdate.substring(0, tzdate.length() - 4).trim();
                timeZone = tzdate.substring(tzdate.length() - 4).trim();
                TimeZone tz = TimeZone.getTimeZone(timeZone);
                Date parsedDate;
                // Setting the zone and parsing share one lock, because another quote may reset the
                // shared format's zone between the two calls.
                synchronized (cacheDateFormat) {
                  cacheDateFormat.setTimeZone(tz);
                  parsedDate = cacheDateFormat.parse(sdate);
                }
                if (parsedDate != null)
                {
                  // EDT was parsed as EST, so the time is moved back an hour
                  if (isDst)
                  {
                    // Example: 4:00PM EDT is 20:00 UTC, but parsing as EST gives 21:00 UTC;
                    // subtracting 3600000 ms gives 20:00 UTC again.
                    time = parsedDate.getTime() - 3600000L;
                  }
                  else time = parsedDate.getTime();
                  ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(time));
                } } catch (Exception e) {
                CommonUtils.AppLogger.warning("GoogleYahooQuotePoller::readQuote() unable to parse date: " + tzdate + " time: " + sdate + " tz: " + timeZone + " error: " + e.getMessage());
              }
            }
            Tick t = ticker.getLastTick();
            // A tick is recorded only when its time or price differs from the last one, so
            // repeated identical polls add nothing.
            if ((t == null) || (t.getTime() != time) || (t.getPrice() != ltf))
            {
              ticker.recordTick(new Tick(ltf, 0, ask, 0, bid, 0, time));
            }
          }
        }
      }
      catch (JsonException ex)
      {
        // A malformed body drops the whole batch for this url; the raw text is logged.
        CommonUtils.AppLogger.severe("GoogleYahooQuotePoller::pollGoogle() invalid quote: " + txt);
      }
    }
  }

  /**
   * Only stock and index tickers are accepted and duplicates are skipped; refreshQuoteUrls must
   * follow for the change to be polled.
   */
  public final void subscribe(List pTickers)
  {
    for (Iterator tickers = pTickers.iterator(); tickers.hasNext(); ) {
      Ticker ticker = (Ticker)tickers.next();
      MWInstrument inst; if (((inst = ticker.getInstrument()).isStock()) || (inst.isIndex()))
        if (!subscribedTickers.contains(ticker))
          subscribedTickers.add(ticker);
    }
  }

  /**
   * A null or empty list is ignored; the tickersByKey entries of removed tickers stay in place.
   */
  public final void unsubscribe(List pTickers) {
    if (CommonUtils.isEmpty(pTickers)) return;
    for (Iterator tickers = pTickers.iterator(); tickers.hasNext(); ) {
      Ticker ticker = (Ticker)tickers.next();
      subscribedTickers.remove(ticker);
    }
  }

  /**
   * Non-cash, non-option tickers are split into Yahoo urls of 50 symbols each: 120 tickers flush
   * when count reaches 50 and 100, giving batches of 50, 50 and 20. Cash tickers share the single
   * yahooUrl. pollCount is reset so execute fetches the new batches on its next cycle.
   */
  public final void refreshQuoteUrls() {
    yahooUrls.clear();
    int count = 0;
    List tickersForUrl = new ArrayList();
    for (Iterator iter = new ArrayList(subscribedTickers).iterator(); iter.hasNext(); ) {
      Ticker ticker = (Ticker)iter.next();
      if (!ticker.getInstrument().isCash())
      {
        if (!ticker.getInstrument().isOption())
        {
          if ((count % 50 == 0) && (!CommonUtils.isEmpty(tickersForUrl))) {
            buildYahooUrl(tickersForUrl);
            tickersForUrl.clear();
          }
          tickersForUrl.add(ticker);
          count++;
        }
      }
    }
    buildYahooUrl(tickersForUrl);
    String symbols = "";
    for (Iterator iter = new ArrayList(subscribedTickers).iterator(); iter.hasNext(); ) {
      Ticker ticker = (Ticker)iter.next();
      if (ticker.getInstrument().isCash())
      {
        if (!CommonUtils.isEmptyString(symbols)) symbols = symbols + "+";
        String symbol = registerTicker(ticker);
        tickersByKey.put(symbol, ticker);
        symbols = symbols + HttpUtil.urlEncode(symbol);
      }
    }
    if (!CommonUtils.isEmptyString(symbols)) {
      yahooUrl = "http://finance.yahoo.com/d/quotes.csv?s=" + symbols + "&f=sl1ophgb3b2d1t1vjkedry";
    }
    pollCount = 0;
    buildGoogleUrls();
  }

  /**
   * Only index, stock and cash tickers are added; each is registered under its Yahoo symbol,
   * url-encoded and joined with "+".
   */
  private void buildYahooUrl(List pTickers)
  {
    if (CommonUtils.isEmpty(pTickers)) return;
    String symbols = "";
    for (Iterator iter = pTickers.iterator(); iter.hasNext(); ) {
      Ticker ticker = (Ticker)iter.next();
      MWInstrument inst; if (((inst = ticker.getInstrument()).isIndex()) || (inst.isStock()) || (inst.isCash()))
      {
        if (!CommonUtils.isEmptyString(symbols)) symbols = symbols + "+";
        String symbol = registerTicker(ticker);
        symbols = symbols + HttpUtil.urlEncode(symbol);
      }
    }
    if (!CommonUtils.isEmptyString(symbols))
    {
      String s = "http://finance.yahoo.com/d/quotes.csv?s=" + symbols + "&f=sl1ophgb3b2d1t1vjkedry";

      yahooUrls.add(s);
    }
  }

  /**
   * Google batches hold up to 100 eligible tickers, split the same way as the Yahoo batches of 50.
   */
  private void buildGoogleUrls() {
    googleUrls.clear();
    int count = 0;
    List tickersForUrl = new ArrayList();
    for (Iterator iter = new ArrayList(subscribedTickers).iterator(); iter.hasNext(); ) {
      Ticker ticker = (Ticker)iter.next();
      if ((!ticker.getInstrument().isOption()) && ((ticker.getInstrument().isIndex()) || (ticker.getInstrument().isStock())))
      {
        if ((count % 100 == 0) && (!CommonUtils.isEmpty(tickersForUrl))) {
          buildGoogleUrl(tickersForUrl);
          tickersForUrl.clear();
        }
        tickersForUrl.add(ticker);
        count++;
      }
    }
    buildGoogleUrl(tickersForUrl);
  }

  /**
   * Only instruments that Google serves are included. Each is sent as the mapped Google symbol, or
   * the raw symbol, with spaces turned into dots and the exchange appended; SMART is first
   * resolved from symbol and currency. With no mapping, "BRK B" on NYSE becomes "BRK.B:NYSE", and
   * both that key and the raw symbol are registered.
   */
  private void buildGoogleUrl(List pTickers) {
    if (CommonUtils.isEmpty(pTickers)) return;
    String symbols = "";
    for (Iterator iter = pTickers.iterator(); iter.hasNext(); ) {
      Ticker ticker = (Ticker)iter.next();
      if ((!ticker.getInstrument().isOption()) && ((ticker.getInstrument().isIndex()) || (ticker.getInstrument().isStock())))
        if (GoogleUtil.useGoogleSource(ticker.getInstrument())) {
          if (!CommonUtils.isEmptyString(symbols)) symbols = symbols + ",";
          String symbol = ticker.getSymbol();
          String googleSymbol = GoogleUtil.toGoogleSymbol(symbol);
          if (!CommonUtils.isEmptyString(googleSymbol)) symbol = googleSymbol;
          symbol = CommonUtils.replace(symbol, " ", ".");
          if (ticker.getInstrument().isCash()) symbol = CommonUtils.replace(symbol, ".", "");
          String exch = ticker.getExchangeSymbol();
          if (CommonUtils.isEqual(exch, "SMART"))
            exch = GoogleUtil.exchangeFor(symbol, ticker.getInstrument().getCurrencySymbol());
          if (!CommonUtils.isEmptyString(exch)) symbol = symbol + ":" + exch;
          tickersByKey.put(symbol, ticker);
          tickersByKey.put(ticker.getSymbol(), ticker);
          symbols = symbols + HttpUtil.urlEncode(symbol);
        }
    }
    if (!CommonUtils.isEmptyString(symbols))
      googleUrls.add("http://finance.google.com/finance/info?client=ig&q=" + symbols);
  }

  /**
   * Stores the ticker under its Yahoo symbol, the key that pollYahoo2 and the fallback lookup in
   * pollGoogle2 use to find it again.
   */
  private String registerTicker(Ticker ticker)
  {
    String symbol = GoogleUtil.yahooSymbol(ticker.getInstrument());
    tickersByKey.put(symbol, ticker);
    return symbol;
  }

  private boolean active = false;
  /**
   * Cycles since the last refresh; the Yahoo batches are fetched when it is a multiple of 30.
   */
  private int pollCount = 0;
  /**
   * Counts 500 and 503 failures for the backoff in execute; it returns to 0 only at 15 or at the
   * start of execute.
   */
  private int errorCount = 0;
  private SimpleDateFormat cacheDateFormat;
  private SimpleDateFormat googleDateFormat;
  private List googleUrls = new ArrayList();
  private List yahooUrls = new ArrayList();
  private String yahooUrl = "";
  /**
   * Synchronized because subscribe and unsubscribe may run on other threads while the poll loop
   * reads copies of this set.
   */
  private Set subscribedTickers = Collections.synchronizedSet(new HashSet());
  /**
   * One ticker can sit under several keys (Yahoo symbol, Google symbol with exchange, raw symbol),
   * and every form is looked up when quotes return.
   */
  private Map tickersByKey = Collections.synchronizedMap(new HashMap());
}
