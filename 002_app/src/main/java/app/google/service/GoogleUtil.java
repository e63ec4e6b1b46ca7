/*
 * Fetches market data over HTTP from Google Finance endpoints (option chains, getprices bar rows,
 * CSV history) and Yahoo Finance (quote CSV, daily history CSV), and turns the responses into
 * OptionInfo lists, BaseBar objects and Ticker updates. Static maps filled at class load translate
 * platform symbols into Google query symbols, index aliases and exchange codes; resolveSymbol,
 * exchangeFor and yahooSymbol read them while URLs are built. getHistoricalData2 is the entry
 * point for history: it either loads Yahoo daily CSV through loadDailyHistory, or calls
 * loadHistoricalData2, which can fall back to Google CSV history and merge Yahoo rows, and it can
 * roll 30-minute bars up to daily ones. A shared rateLimited flag, set by handleRateLimit and
 * cleared by resetRateLimit, makes fetchBar and loadHistoricalData2 return early without touching
 * the network. The two shared SimpleDateFormat fields are only used inside synchronized blocks on
 * themselves.
 */
package app.google.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.CaptchaDialog;
import json.JsonArray;
import json.JsonObject;
import lombok.SneakyThrows;
import app.bar.Bar;
import app.bar.BaseBar;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;

/**
 * Utility methods for data from the Google Finance service.
 */
public final class GoogleUtil
{
  /**
   * Base for every Google request here; methods append an endpoint name (option_chain, getprices,
   * historical) and then query parameters.
   */
  private static String baseUrl = "https://www.google.com/finance/"; 
  /**
   * Passed to every HttpUtil.getText call in this class as the timeout in milliseconds, so each
   * request may wait up to 60 seconds.
   */
  private static int timeoutMillis = 60000;
  /**
   * Parses day-month-year dates such as 01-Feb-08 in the Google CSV history; every use locks the
   * instance and sets the instrument's time zone inside the lock, because the zone is mutable
   * shared state.
   */
  private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd-MMM-yy");
  /**
   * Parses yyyy-MM-dd dates in the Yahoo daily CSV; locked and re-zoned on each use for the same
   * reason as shortDateFormat.
   */
  private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Platform symbol to Google query symbol: index names, dotted currency pairs and share classes
   * written with a space; read through googleSymbolFor.
   */
  private static Map googleSymbolMap = new HashMap();
  /**
   * Index symbols with a leading dollar sign, as used by DITTO_TRADE instruments, mapped to Google
   * index symbols; read only in resolveSymbol.
   */
  private static Map indexAliases = new HashMap();
  /**
   * Fixed ticker-to-exchange codes used by exchangeFor and resolveExchange when a symbol is not
   * Canadian-dollar priced.
   */
  private static Map exchangeBySymbol = new HashMap();
  /**
   * Filled only through registerSymbol together with nameByTicker, so each of the two maps is the
   * inverse of the other.
   */
  private static Map tickerByName = new HashMap();
  private static Map nameByTicker = new HashMap();
  

  /**
   * Runs once at class load; after this block the maps are only read, never written.
   */
  static
  {
    // Several values here (NI225, UKX, OSPTX) are also first arguments to registerSymbol below, so
    // toYahooSymbol("UKX") yields ".FTSE" while toGoogleSymbol leaves "UKX" unchanged.
    googleSymbolMap.put("SPX", ".INX");
    googleSymbolMap.put("COMP", ".IXIC");
    googleSymbolMap.put("NDS", ".NDX");
    googleSymbolMap.put("NDX", ".NDX");
    googleSymbolMap.put("INDU", ".DJI");
    googleSymbolMap.put("DJT", "DMT.X");
    googleSymbolMap.put("N225EU", "NI225");
    googleSymbolMap.put("TSX", "OSPTX"); 
    googleSymbolMap.put("FSX", "UKX");  
    
    googleSymbolMap.put("USD.AUD", "USDAUD");
    googleSymbolMap.put("USD.CAD", "USDCAD");
    googleSymbolMap.put("USD.EUR", "USDEUR");
    googleSymbolMap.put("USD.JPY", "USDJPY");
    googleSymbolMap.put("USD.CHF", "USDCHF");
    googleSymbolMap.put("USD.GBP", "USDGBP");
    googleSymbolMap.put("USD.NOK", "USDNOK");
    googleSymbolMap.put("USD.DKK", "USDDKK");
    googleSymbolMap.put("USD.MXN", "USDMXN");
    googleSymbolMap.put("GBP.USD", "GBPUSD");
    googleSymbolMap.put("GBP.JPY", "GBPJPY");
    googleSymbolMap.put("GBP.CAD", "GBPCAD");
    googleSymbolMap.put("GBP.NZD", "GBPNZD");
    googleSymbolMap.put("GBP.AUD", "GBPAUD");
    googleSymbolMap.put("GBP.CHF", "GBPCHF");
    googleSymbolMap.put("EUR.AUD", "EURAUD");
    googleSymbolMap.put("EUR.USD", "EURUSD");
    googleSymbolMap.put("EUR.JPY", "EURJPY");
    googleSymbolMap.put("EUR.GBP", "EURGBP");
    googleSymbolMap.put("EUR.CHF", "EURCHF");
    googleSymbolMap.put("EUR.NZD", "EURNZD");
    googleSymbolMap.put("EUR.NOK", "EURNOK");
    googleSymbolMap.put("EUR.DKK", "EURDKK");
    googleSymbolMap.put("EUR.CAD", "EURCAD");
    googleSymbolMap.put("USD.INR", "USDINR");
    googleSymbolMap.put("EUR.INR", "EURINR");
    googleSymbolMap.put("GBP.INR", "GBPINR");
    googleSymbolMap.put("JPY.INR", "JPYINR");
    // Space-separated share classes become dotted ones, matching the BRK.A and BRK.B keys in
    // exchangeBySymbol.
    googleSymbolMap.put("BRK A", "BRK.A");
    googleSymbolMap.put("BRK B", "BRK.B");
    // Each pair registers both directions: toGoogleSymbol(".N225") gives "NI225" and
    // toYahooSymbol("NI225") gives ".N225".
    registerSymbol("NI225", ".N225");
    registerSymbol("UKX", ".FTSE");
    registerSymbol("TAIEX", ".TWII");
    registerSymbol("NIFTY", ".NSEI");
    registerSymbol("OSPTX", ".GSPTSE");
    
    
    // Keys keep the leading dollar sign exactly as the instrument symbol carries it.
    indexAliases.put("$SPX", ".INX");
    indexAliases.put("$COMPQ", ".IXIC");
    indexAliases.put("$INDU", ".DJI");
    
    
    // Only these listed tickers resolve to an exchange through the map; any other symbol yields
    // null from exchangeFor unless its currency is CAD.
    exchangeBySymbol.put("AXP", "NYSE");
    exchangeBySymbol.put("BAC", "NYSE");
    exchangeBySymbol.put("USB", "NYSE");
    exchangeBySymbol.put("BRK.A", "NYSE");
    exchangeBySymbol.put("BRK.B", "NYSE");
    exchangeBySymbol.put("IBM", "NYSE");
    exchangeBySymbol.put("HPQ", "NYSE");
    exchangeBySymbol.put("WMT", "NYSE");
    exchangeBySymbol.put("JCP", "NYSE");
    exchangeBySymbol.put("DIS", "NYSE");
    exchangeBySymbol.put("GE", "NYSE");
    exchangeBySymbol.put("MCD", "NYSE");
    exchangeBySymbol.put("GS", "NYSE");
    exchangeBySymbol.put("C", "NYSE");
    exchangeBySymbol.put("F", "NYSE");
    exchangeBySymbol.put("TM", "NYSE");
    exchangeBySymbol.put("HMC", "NYSE");
    exchangeBySymbol.put("MAN", "NYSE");
    exchangeBySymbol.put("PVG", "NYSE");
    exchangeBySymbol.put("AAPL", "NASDAQ");
    exchangeBySymbol.put("MSFT", "NASDAQ");
    exchangeBySymbol.put("ORCL", "NASDAQ");
    exchangeBySymbol.put("EBAY", "NASDAQ");
    exchangeBySymbol.put("GOOG", "NASDAQ");
    exchangeBySymbol.put("CSCO", "NASDAQ");
    exchangeBySymbol.put("INTC", "NASDAQ");
    exchangeBySymbol.put("DELL", "NASDAQ");
    exchangeBySymbol.put("YHOO", "NASDAQ");
    exchangeBySymbol.put("AMZN", "NASDAQ");
    exchangeBySymbol.put("QQQ", "NASDAQ");
  }
  
  /**
   * Writes both maps in one call so the two lookups stay inverse; registering the same name or
   * symbol twice overwrites the earlier entry in that map.
   */
  private static void registerSymbol(String name, String symbol){tickerByName.put(name, symbol);nameByTicker.put(symbol, name);}
  
  /**
   * Picks the symbol sent to Google in a fixed order: IB instruments through googleSymbolFor,
   * DITTO_TRADE indexes through indexAliases, and otherwise the instrument's GOOGLE symbol. Every
   * result then goes through toGoogleSymbol, which swaps it only when it was registered as the
   * second argument of registerSymbol. Example: IB "SPX" maps to ".INX", which is not registered,
   * so ".INX" is returned.
   */
  private static String resolveSymbol(MWInstrument ti)
  {  
    // if google symbol exists we do not need to translate ib if ib has exchange and currency
    if (ti.isIB())
    {
      String sym = googleSymbolFor(ti.getSymbol(), ti.getCurrencySymbol());
      if (!CommonUtils.isBlank(sym))
        return toGoogleSymbol(sym);
    }
    // Reached when the instrument is not IB or the IB lookup came back blank.
    if (ti.getSourceType() == ServiceType.DITTO_TRADE && ti.isIndex()) 
    {
      String sym = (String)indexAliases.get(ti.getSymbol());
      if (!CommonUtils.isBlank(sym)) 
        return toGoogleSymbol(sym);
    }
    // Fallback for every other instrument and for alias lookups that found nothing.
    return toGoogleSymbol(ti.getSymbol(ServiceType.GOOGLE));
  }
 
  /**
   * Lombok's SneakyThrows lets checked exceptions from the HTTP fetch leave without a throws
   * clause; only failures inside the try are wrapped as E_FIND_EXP_DATES.
   */
  @SneakyThrows
  public static List fetchExpirations(String symbol)
  {
    String url = baseUrl + "option_chain?q=" + HttpUtil.urlEncode(symbol);
    url += "&output=json";
    String jsonStr = HttpUtil.getText(url, null, null, timeoutMillis);
    List ret = new ArrayList();
    try
    {
      JsonObject json = new JsonObject(jsonStr);
      // A response without an expirations entry gives an empty list rather than an error.
      if (json.isNull("expirations")) return ret;
      JsonArray arr = json.getArray("expirations");
      for(int i = 0; i < arr.length(); i++)
      {
        JsonObject o = arr.getObject(i);
        int y = o.getInt("y");
        // The JSON month is 1-based and is passed to toTime with 1 subtracted, the inverse of the
        // m + 1 written into URLs by fetchStrikes and fetchOptions; for example m = 3 becomes 2.
        int m = o.getInt("m") - 1;
        int d = o.getInt("d");
        // Each expiration is pinned to noon in the default time zone, and only times still in the
        // future are kept, so an expiration dated today is returned only before noon.
        long dt = CommonUtils.toTime(d, m, y, 12, 0, 0, CommonUtils.DEFAULT_TIME_ZONE);
        if (dt > System.currentTimeMillis())
          ret.add(dt);
      }
      return ret;
    }
    catch(Exception e)
    {
      throw new MWException(ErrorCodes.E_FIND_EXP_DATES, symbol, e.getMessage());
    }
  }
  
  /**
   * Collects the distinct positive strikes of one expiry, or of the chain the service returns by
   * default when expDate is null.
   */
  @SneakyThrows
  public static List fetchStrikes(String symbol, Long expDate)
  {
    String url = baseUrl + "option_chain?q=" + HttpUtil.urlEncode(symbol);
    
    // The expiry timestamp is split into year, zero-based month and day; the month goes out as m +
    // 1 to match the 1-based months in responses.
    if (expDate != null)
    {
      Date dt = new Date(expDate);
      int y =  CommonUtils.getYear(expDate);
      int m = CommonUtils.getMonth(dt);
      int d = CommonUtils.getDay(dt);
      url += "&expy=" + y;
      url += "&expm=" + (m + 1);
      url += "&expd=" + d;
    }
    url += "&output=json";
    String jsonStr = HttpUtil.getText(url, null, null, timeoutMillis);
    List ret = new ArrayList();
    try
    {
      JsonObject json = new JsonObject(jsonStr);
      // Puts are scanned before calls, so the list keeps strikes in order of first appearance
      // across both arrays.
      JsonArray arr = json.getArray("puts");
      double strike;
      for(int i = 0; i < arr.length(); i++)
      {
        JsonObject o = arr.getObject(i);
        // Rounded to 4 decimals before the duplicate check so the same strike from puts and calls
        // compares equal; non-positive values are dropped, and contains is a linear scan of the
        // list.
        strike = CommonUtils.round(CommonUtils.toDouble(o.getString("strike")), 4);
        if (strike > 0 && !ret.contains(strike))
        ret.add(strike);
      }
      arr = json.getArray("calls");
      for(int i = 0; i < arr.length(); i++)
      {
        JsonObject o = arr.getObject(i);
        strike = CommonUtils.round(CommonUtils.toDouble(o.getString("strike")), 4);
        if (strike > 0 && !ret.contains(strike))
        ret.add(strike);
      }
      return ret;
    }
    catch(Exception e)
    {
      throw new MWException(ErrorCodes.E_FIND_STRIKE_PRICES, symbol, e.getMessage());
    }
  }

  /**
   * Builds one OptionInfo per put and per call entry; all share the expiry time read from the
   * response's expiry object, not the expDate argument.
   */
  @SneakyThrows
  public static List fetchOptions(String symbol, Long expDate)
  {
    String url = baseUrl + "option_chain?q=" + HttpUtil.urlEncode(symbol);
    
    if (expDate != null)
    {
      Date dt = new Date(expDate);
      int y =  CommonUtils.getYear(expDate);
      int m = CommonUtils.getMonth(dt);
      int d = CommonUtils.getDay(dt);
      url += "&expy=" + y;
      url += "&expm=" + (m + 1);
      url += "&expd=" + d;
    }
    url += "&output=json";
    String jsonStr = HttpUtil.getText(url, null, null, timeoutMillis);
    List ret = new ArrayList();
    try
    {
      JsonObject json = new JsonObject(jsonStr);
      JsonObject expObj = json.getObject("expiry");
      int ty = expObj.getInt("y");
      int tm = expObj.getInt("m") - 1;
      int td = expObj.getInt("d");
      // Pinned to noon in the default time zone, the same convention fetchExpirations uses, so
      // times from the two methods match.
      long tdt = CommonUtils.toTime(td, tm, ty, 12, 0, 0, CommonUtils.DEFAULT_TIME_ZONE);

      
      double strike;
      JsonObject o = null;
      JsonArray arr = json.getArray("puts");
      OptionInfo o1 = null;
      // A missing puts or calls array is skipped, so a chain with only one side still yields
      // options.
      if (arr != null)
      {
        for(int i = 0; i < arr.length(); i++)
        {
          o = arr.getObject(i);
          strike = CommonUtils.round(CommonUtils.toDouble(o.getString("strike")), 4);
          // The entry's s value is passed as the option's second constructor argument; the
          // exchange is set only when the e field is non-blank and otherwise stays as the
          // constructor left it.
          o1 = new OptionInfo(symbol, o.getString("s"), tdt, strike, OptionType.PUT);
          if (!CommonUtils.isBlank(o.getString("e")))
            o1.exchange = Exchange.get(o.getString("e"));
          ret.add(o1);
        }
      }
      arr = json.getArray("calls");
      if (arr != null)
      {
        for(int i = 0; i < arr.length(); i++)
        {
          o = arr.getObject(i);
          strike = CommonUtils.round(CommonUtils.toDouble(o.getString("strike")), 4);
          o1 = new OptionInfo(symbol, o.getString("s"), tdt, strike, OptionType.CALL);
          if (!CommonUtils.isBlank(o.getString("e")))
            o1.exchange = Exchange.get(o.getString("e"));
          ret.add(o1);
        }
      }
      
      return ret;
    }
    catch(Exception e)
    {
      // The stack trace is printed before the error is wrapped as E_FIND_OPTIONS with the symbol
      // and message.
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_FIND_OPTIONS, symbol, e.getMessage());
    }
  }
  
  /**
   * Fetches the current bar. For bar size 1440 it requests 30-minute rows (i=1800) for one day and
   * folds them all into one bar starting at today's midnight in the instrument's zone; for other
   * sizes it requests rows of barSize minutes and keeps only the last row. It returns null while
   * rate limited, on a rate-limit error, or when no usable daily data came back.
   */
  public static Bar fetchBar(MWInstrument ti, int barSize)
  {    
    BaseBar ib = null;
    // The symbol is resolved before the rate-limit check, so symbol translation runs even when no
    // request follows.
    String symbol = resolveSymbol(ti);
    if (rateLimited) return null;
    ServiceType sourceType = ti.getSourceType();
    try
    {
      if (barSize == 1440) // daily is special
      {
        String query = baseUrl + "getprices?q=" + HttpUtil.urlEncode(symbol);
        // The exchange parameter is added only for instruments whose source is GOOGLE and that
        // have an exchange.
        if (ti.hasExchange() && sourceType == ServiceType.GOOGLE)
          query += "&x=" + HttpUtil.urlEncode(ti.getExchangeSymbol());
        query += "&i=1800";
        // The ts parameter carries the current time, so every request URL differs from the
        // previous one.
        query += "&p=1d&f=d,c,v,o,h,l&df=cpct&auto=1&ts=" + System.currentTimeMillis(); 
        String text = HttpUtil.getText(query, null, null, timeoutMillis);
        BufferedReader br = new BufferedReader(new StringReader(text));
        // Lines before the one starting with DATA= are header lines; the read after the loop gives
        // the first data row.
        String line = br.readLine();
        // skip headers
        while(!CommonUtils.isBlank(line) && !line.startsWith("DATA="))
          line = br.readLine();
  
        // The daily bar starts at midnight today in the instrument's zone; an absolute row
        // timestamp earlier than that means the rows belong to an earlier session, and the bar is
        // dropped to null.
        ib = new BaseBar(CommonUtils.getStartOfDay(System.currentTimeMillis(), ti.resolveTimeZone()));
        ib.setBarSize(BarSize.getBarSize(barSize));
        line = br.readLine();
        while(!CommonUtils.isBlank(line))
        {
          if (line.startsWith("TIMEZONE")) // skip this format clutter
          {
            line = br.readLine();
            continue;
          }
          //a1327312200,58.22,58.22,58.22,58.22,4393
          List tokens = CommonUtils.split(line, ',');
          String str = (String)tokens.get(0);
          long time = 0;
          if (str.startsWith("a"))
          {
            str = str.substring(1);
            time = CommonUtils.toLong(str) * 1000;
            if (time < ib.getTime()) 
            {
              ib = null;
              break;
            }
          }
          // Columns are read by position: 1 close, 2 high, 3 low, 4 open, 5 volume, each price
          // rounded by the instrument.
          float value = ti.round(CommonUtils.toFloat(tokens.get(2)));
          
          if (value > ib.getHigh())
            ib.setHigh(value);
          
          value = ti.round(CommonUtils.toFloat(tokens.get(3)));
          // Low starts at 0, so the first row always sets it; later rows lower it only when
          // smaller.
          if (value < ib.getLow() || ib.getLow() == 0)
            ib.setLow(value);
          // Open comes from the first row only, volume is summed over all rows, and close is
          // overwritten on each row, so the last row's close wins; rows closing at 10 then 11 give
          // close 11.
          if (ib.getOpen() == 0)
            ib.setOpen(ti.round(CommonUtils.toFloat(tokens.get(4))));
          if (tokens.size() > 5)
            ib.setVolume(ib.getVolume() + CommonUtils.toLong(tokens.get(5)));
          ib.setClose(ti.round(CommonUtils.toFloat(tokens.get(1))));
          ib.validate(ti);
          line = br.readLine();
        }
        // A high still at 0 means no row set it, so nothing usable was parsed and null is
        // returned.
        if (ib != null && ib.getHigh() == 0)
          ib = null;
      }
      else 
      {    
        // Bar minutes to seconds for the interval parameter, e.g. 5 becomes 300.
        int barSecs = barSize * 60;
        String query = baseUrl + "getprices?q=" + HttpUtil.urlEncode(symbol);
  
        if (ti.hasExchange() && sourceType == ServiceType.GOOGLE)
          query += "&x=" + HttpUtil.urlEncode(ti.getExchangeSymbol(ServiceType.GOOGLE));
        query += "&i=" + barSecs;
        query += "&p=1d&f=d,c,v,o,h,l&df=cpct&auto=1&ts=" + System.currentTimeMillis();
        String text = HttpUtil.getText(query, null, null, timeoutMillis);

        BufferedReader br = new BufferedReader(new StringReader(text));
        String line = br.readLine();
        // skip headers
        while(!CommonUtils.isBlank(line) && !line.startsWith("DATA="))
          line = br.readLine();
        
        line = br.readLine();
  
        long start = 0;
        long vol = 0;
        int idx = 0;
        while(!CommonUtils.isBlank(line))
        {
          if (line.startsWith("TIMEZONE")) // skip this format clutter
          {
            line = br.readLine();
            continue;
          }
          //a1327312200,58.22,58.22,58.22,58.22,4393
          List tokens = CommonUtils.split(line, ',');
          String str = (String)tokens.get(0);
          long time = 0;
          if (str.startsWith("a")) // absolute time, later rows are offsets from it
          {
            str = str.substring(1);
            time = CommonUtils.toLong(str) * 1000;
            start = time;
          }
          else
          {
            idx = CommonUtils.toInt(str);
            // Offset rows count intervals from the last absolute row, with row 1 at start itself:
            // with barSecs 300, row 3 lands at start + 600,000 ms.
            time = start + ((idx - 1) * barSecs * 1000);
          }
          vol = 0;
          if (tokens.size() > 5)
            vol = CommonUtils.toLong(tokens.get(5));
          // Each row replaces ib, so after the loop only the last row's bar is returned.
          ib = new BaseBar(BarSize.getBarSize(BarSizeType.LINEAR, barSize), 
              time, 
              ti.round(CommonUtils.toFloat(tokens.get(2))),  // high
              ti.round(CommonUtils.toFloat(tokens.get(3))), // low
              ti.round(CommonUtils.toFloat(tokens.get(4))), // open
              ti.round(CommonUtils.toFloat(tokens.get(1))), // close              
              vol);       
          line = br.readLine();
        }
      }
    }     
    catch(MWException e)
    {
      // A rate-limit error returns null; any other MWException falls through and returns whatever
      // bar was built before the failure.
      if (handleRateLimit(e)) return null;
    }
    catch(Exception e)
    {
      // Non-MW failures are printed and also return the bar as built so far, possibly null.
      e.printStackTrace();
    }
    return ib;
  }

  /**
   * Entry point for historical bars. Instruments rejected by useGoogleSource load Yahoo daily
   * history; others load from Google, and an empty daily result whose end lies within the last 30
   * days is rebuilt from 30-minute bars.
   */
  public static SortedSet getHistoricalData2(MWInstrument ti, int barSize, long start, long end, boolean extHours, boolean skipFirst)
  {  
    if (ti.isIB())
      skipFirst = false;
    // The Yahoo path ignores start, end and extHours and returns the whole daily history it can
    // parse.
    if (!useGoogleSource(ti)) // these are loaded from yahoo instead
      return loadDailyHistory(ti, barSize);

    SortedSet bars = loadHistoricalData2(ti, barSize, start, end, extHours);
    // A non-empty Google result is returned unchanged, without the intraday roll-up.
    if (!CommonUtils.isEmpty(bars)) return bars;
    // if this is a daily chart and we had no data try to load intra-day data and roll up to daily bars
    if (barSize != 1440)  // not a daily chart
      return bars;
    else if (end < System.currentTimeMillis() - 2592000000L) // end is not near current date
      return bars;
    else // get intraday bars and roll them up to daily
    {
      // 2,592,000,000 ms is 30 days; only daily requests ending within that window reach this
      // roll-up from 30-minute bars.
      SortedSet in = loadHistoricalData2(ti, 30, start, end, extHours);
      if (CommonUtils.isEmpty(in)) return in;
      bars = ComponentFactory.aggregateBars(in, 30, 1440, ti.resolveTimeZone(), extHours, ti);
      // A null from aggregateBars is passed on as null, unlike the empty sets returned above.
      if (bars == null) return null;
      // align each bar to the start of its day
      // make sure time (may need to adjust for daylight savings) 
      TimeZone tz = ti.resolveTimeZone();
      // Snaps each rolled-up bar to a day start: a bar more than 12 hours (43,200,000 ms) after
      // its local midnight moves to the next midnight, so 16:00 maps to the following day and
      // 09:30 to the same day.
      for(Bar b : (SortedSet<Bar>)bars)
      {
        long t = b.getTime();
        long ot = CommonUtils.getStartOfDay(t, tz);
        if (t - ot  > 43200000L)
          ot += CommonUtils.MILLIS_PER_DAY;
        b.setTime(ot);
      }
      return bars;
    }
  }
  
  /**
   * False when the Google exchange symbol is MCE or the symbol ends in .MX in any case; those
   * instruments are loaded from Yahoo instead.
   */
  public static boolean useGoogleSource(MWInstrument ti)
  {
    return CommonUtils.isEqual(ti.getExchangeSymbol(ServiceType.GOOGLE), "MCE") || ti.getSymbol().toUpperCase().endsWith(".MX") ? false : true;
  }
   
  /**
   * Sends stock tickers to the Yahoo quote CSV in batches of at most 50 symbols and updates
   * 52-week low and high, EPS, dividend amount, P/E and dividend yield; non-stock tickers are
   * skipped, and nothing is fetched for an empty list or in test mode.
   */
  public static void pollYahooQuotes(List tickers) throws IOException, MWException
  {
    if (CommonUtils.isEmpty((Collection)tickers) || ServiceHome.isTestMode()) return;
    List urls = new ArrayList();
    String symbols = "";
    String url = null;
    int max = 50;
    int cnt = 0;
    MWInstrument ti;
    Map map = new HashMap();
    for(Ticker ticker : (List<Ticker>)tickers)
    {
      ti = ticker.getInstrument();
      if (ti.isStock())
      {
        // The current batch is flushed before the 51st, 101st and later symbols are added, so 120
        // stocks give batches of 50, 50 and 20.
        if (cnt > 0 && (cnt % max == 0))
        {
          urls.add("http://finance.yahoo.com/d/quotes.csv?s=" + symbols + "&f=sl1ophgb3b2d1t1vjkedry");
          symbols = "";
        }
        String sym = yahooSymbol(ticker.getInstrument());
        // Keyed by the Yahoo symbol so a response row, whose first column is that symbol in
        // quotes, finds its ticker; two tickers with the same Yahoo symbol leave only the later
        // one in the map.
        map.put(sym, ticker);
        if (!CommonUtils.isBlank(symbols)) symbols += "+";
        symbols += HttpUtil.urlEncode(sym);
        cnt++;
      }
    }
    // Flushes the last partial batch, which the loop itself never adds.
    if (!CommonUtils.isBlank(symbols))
      urls.add("http://finance.yahoo.com/d/quotes.csv?s=" + symbols + "&f=sl1ophgb3b2d1t1vjkedry");

    for(String u : (List<String>)urls)
    {
      url = u;
      String data = HttpUtil.getText(url, null, null, timeoutMillis);
      BufferedReader br = new BufferedReader(new StringReader(data));

      String line = br.readLine();
      while(!CommonUtils.isBlank(line))
      {
        List tokens = CommonUtils.split(line, ',');
        if (!CommonUtils.isEmpty((Collection)tokens))
        {
          // Quotes are stripped from the first column before lookup; a row for an unknown symbol
          // is logged and skipped.
          Ticker ticker = (Ticker)map.get(CommonUtils.strip((String)tokens.get(0), "\""));
          if (ticker == null)
          {
            CommonUtils.AppLogger.warning("GoogleUtil::pollYahoo() ticker not found:  " + (String)tokens.get(0));
            line = br.readLine();
            continue;
          }
          // Fields 11 to 16 are read by position and N/A values are skipped; the yield is divided
          // by 100, so 2.5 becomes 0.025.
          if (isValidQuoteValue((String)tokens.get(11))) ticker.update(TickType.LOW_52_WEEK, ticker.round(CommonUtils.toFloat(tokens.get(11))));
          if (isValidQuoteValue((String)tokens.get(12))) ticker.update(TickType.HIGH_52_WEEK, ticker.round(CommonUtils.toFloat(tokens.get(12))));
          if (isValidQuoteValue((String)tokens.get(13))) ticker.update(TickType.EPS, CommonUtils.toDouble((String)tokens.get(13)));
          if (isValidQuoteValue((String)tokens.get(14))) ticker.update(TickType.DIVIDEND_AMT, CommonUtils.toDouble((String)tokens.get(14)));
          if (isValidQuoteValue((String)tokens.get(15))) ticker.update(TickType.PE, CommonUtils.toDouble((String)tokens.get(15)));
          if (isValidQuoteValue((String)tokens.get(16))) ticker.update(TickType.DIVIDEND_YIELD, CommonUtils.toDouble((String)tokens.get(16))/100);
          line = br.readLine();
        }
      }
      br.close();
    }    
  }
  
  /**
   * Any value other than N/A, bare or in double quotes, counts as valid, including an empty
   * string.
   */
  private static boolean isValidQuoteValue(String val)
  {
    return CommonUtils.isEqual(val, "N/A") || CommonUtils.isEqual(val, "\"N/A\"") ? false : true;
  }
  
  /**
   * Builds a getprices query whose period depends on the requested span, parses rows into
   * validated bars, and for daily requests near the present can fall back to Google CSV history
   * and merge in Yahoo daily rows. An empty set comes back while rate limited. The first bar's
   * first flag is set from whether the long period was requested.
   */
  private static SortedSet loadHistoricalData2(MWInstrument ti, int barSize, long start, long end, boolean extHours)
  {
    SortedSet drb = new TreeSet();
    if (rateLimited) return drb;
       
    // Default periods: 5Y for intraday sizes, 60Y for daily.
    String period = "5Y";
    if (barSize == 1440) period = "60Y";
    
    // estimate amount of data needed
    int max = (int)((end - start) / (barSize * CommonUtils.MILLIS_PER_MINUTE));
    // Stays true only when the long default period was requested; it later tells whether the first
    // bar is marked as the start of history.
    boolean fullHistory = true;
    if (max < 100)
    {
      fullHistory = false;
      switch(barSize)
      {
        case 30:
          period = "14d";
          break;
        case 1440:
          period = "100d";
          break;
        default:
          period = "2d";
          break;
      }
    }
    
    String symbol = resolveSymbol(ti);
    int barSecs = barSize * 60;
    String query = baseUrl + "getprices?q=" + HttpUtil.urlEncode(symbol);
    // The two conditions are opposite, so exactly one rule applies: with extHours the instrument's
    // own Google exchange is sent, without it the exchange comes from exchangeFor, or CURRENCY for
    // cash instruments.
    if (extHours && ti.hasExchange())
      query += "&x=" + HttpUtil.urlEncode(ti.getExchangeSymbol(ServiceType.GOOGLE));
    if (!extHours)
    {
      String x = exchangeFor(symbol, ti.getCurrencySymbol());
      if (ti.isCash()) x = "CURRENCY";
      if (!CommonUtils.isBlank(x))
        query += "&x=" + HttpUtil.urlEncode(x);
    }
    query += "&i=" + barSecs;
    query += "&p=" + period + "&f=d,c,v,o,h,l&df=cpct&auto=1&ts=" + System.currentTimeMillis();
    
    try
    {
      if (rateLimited) return drb;
  
      BufferedReader br = null;
      try
      {
        String text = HttpUtil.getText(query, null, null, timeoutMillis);
        br = new BufferedReader(new StringReader(text));
        String line = br.readLine();
        // Empty response text turns into a blank line, so the header loop ends at once.
        if (line == null) line = "";
        // skip headers and get timezone offset
        int timezoneOffset = 0;
        while(!CommonUtils.isBlank(line) && !line.startsWith("DATA="))
        {
          if (line.startsWith("TIMEZONE") && line.indexOf('=') > 0)
            timezoneOffset = CommonUtils.toInt(line.substring(line.indexOf('=') + 1));
          line = br.readLine();
        }
        boolean daily = barSize == 1440;

        line = br.readLine();

        int idx = 0;
        long start2 = 0; // start of 1 according to goog
        while(!CommonUtils.isBlank(line))
        {
          if (line.startsWith("TIMEZONE") && line.indexOf('=') > 0)
          {
            timezoneOffset = CommonUtils.toInt(line.substring(line.indexOf('=') + 1));
            line = br.readLine();
            continue;
          }
          //a1327312200,58.22,58.22,58.22,58.22,4393
          List tokens = CommonUtils.split(line, ',');
          String str = (String)tokens.get(0);
          long time2 = 0;
          if (str.startsWith("a")) // absolute time, later rows are offsets from it
          {
            str = str.substring(1);
            time2 = CommonUtils.toLong(str) * 1000;
            if (daily)
              time2 = CommonUtils.truncateToDay(time2) - timezoneOffset * CommonUtils.MILLIS_PER_MINUTE;
            start2 = time2;
          }
          else
          {
            idx = CommonUtils.toInt(str);
            // Intraday rows count from row 1 at start2, while daily rows replace that with idx
            // whole days from start2, so daily row 2 lands at start2 + 2 days.
            time2 = start2 + ((idx - 1) * barSecs * 1000);
            if (daily)
              time2 = start2 + (idx * CommonUtils.MILLIS_PER_DAY);
          }
          float close = ti.round(CommonUtils.toFloat(tokens.get(1)));
          // ignore bars close to zero
          if (close < ti.getMinTick())
          {
            CommonUtils.AppLogger.warning("GoogleUtil::getHistoricalData() invalid close time");
            CommonUtils.AppLogger.warning(line);
            line = br.readLine();
            continue;
          }
          BaseBar bar = new BaseBar(time2);
          bar.setBarSize(BarSize.getBarSize(barSize));

          float high = ti.round(CommonUtils.toFloat(tokens.get(2)));
          // Repairs bad values: a high or open below the minimum tick becomes the close, and a low
          // at or below it becomes the already repaired open; high 0 with close 10 gives high 10.
          if (high < ti.getMinTick()) // check for bad google data
            high = close;
          bar.setHigh(high);
          float open = ti.round(CommonUtils.toFloat(tokens.get(4)));          
          if (open < ti.getMinTick())
            open = close;

          float low = ti.round(CommonUtils.toFloat(tokens.get(3)));
          if (low <= ti.getMinTick())
            low = open;
          
          bar.setLow(low);
          bar.setClose(close);
          bar.setOpen(open);
          
          if (tokens.size() > 5)
            bar.setVolume(CommonUtils.toLong(tokens.get(5)));
          // Only bars that pass validate are kept; drb is a TreeSet, so bars come out in Bar's
          // natural order.
          if (bar.validate(ti))
          drb.add(bar);
          line = br.readLine();
        }
      }
      catch(MWException e)
      {
        // Errors are logged and parsing stops, but the method goes on to the fallbacks with
        // whatever bars were collected.
        CommonUtils.AppLogger.warning("GoogleUtil::loadHistoricalData() 1 " + e.getMessage());
      }
      catch(Exception e)
      {
        CommonUtils.reportError();
      }
      finally
      {
        IOUtils.closeQuietly(br); 
      }
      
      // fall back to the csv history for daily bars
      if (CommonUtils.isEmpty(drb) && barSize == 1440 && end > CommonUtils.currentTime() - 432000000L)
      {
        // Google CSV history is tried only when nothing was parsed, the size is daily and end lies
        // within the last 5 days (432,000,000 ms); here the exchange is appended to the symbol
        // after a colon instead of an x parameter.
        String query2 = baseUrl + "historical?q=" + HttpUtil.urlEncode(symbol);
        if (extHours && ti.hasExchange())
          query2 += ":" + HttpUtil.urlEncode(ti.getExchangeSymbol(ServiceType.GOOGLE));
        if (!extHours)
        {
          String x = exchangeFor(symbol, ti.getCurrencySymbol());
          if (ti.isCash()) x = "CURRENCY";
          if (!CommonUtils.isBlank(x))
            query2 += ":" + HttpUtil.urlEncode(x);
        }
        query2 += "&output=csv&startdate=Jan+1%2C+1970";
    
        try
        {
          String text = HttpUtil.getText(query2, null, null, timeoutMillis);
          br = new BufferedReader(new StringReader(text));
          
          // The first line is the column header.
          br.readLine(); // skip header
          String line = br.readLine();
          
          while(!CommonUtils.isBlank(line))
          {  
            //Date,Open,High,Low,Close,Volume
            //01-Feb-08,38.39,39.26,38.37,39.09,31161900                
            List tokens = CommonUtils.split(line, ',');
            long time;
            try
            {
              // Locking the shared formatter keeps another thread from changing its time zone
              // between setTimeZone and parse.
              synchronized(shortDateFormat)
              {
                shortDateFormat.setTimeZone(ti.resolveTimeZone());              
                time = shortDateFormat.parse((String)tokens.get(0)).getTime();
              }
            }
            catch(Exception e)
            {
              CommonUtils.AppLogger.warning("GoogleUtil::loadHistoricalData2() unparseable date: "
                  + (String)tokens.get(0));
              line = br.readLine();
              continue;
            }
            
            float open = ti.round(CommonUtils.toFloat(tokens.get(1)));
            float high = ti.round(CommonUtils.toFloat(tokens.get(2)));
            float low = ti.round(CommonUtils.toFloat(tokens.get(3)));
            float close = ti.round(CommonUtils.toFloat(tokens.get(4)));
            long vol = 0;
            if (tokens.size() >= 6)
              vol = CommonUtils.toLong(tokens.get(5));
            BaseBar bar = new BaseBar(time);
            bar.setBarSize(BarSize.getBarSize(1440));
            bar.setOpen(open);
            bar.setHigh(high);
            bar.setLow(low);
            bar.setClose(close);
            bar.setVolume(vol);
            bar.validate(ti);
            
            drb.add(bar);       
            line = br.readLine();
          }
        }
        catch(MWException e)
        {
          CommonUtils.AppLogger.warning("GoogleUtil::loadHistoricalData() 2 " + e.getMessage());
        }
        catch(Exception e)
        {
          CommonUtils.reportError();
        }
          finally
        {
          IOUtils.closeQuietly(br);
        }
      }
      
      // merge in daily history from yahoo when only a few recent bars were found
      if (barSize == 1440 && end > CommonUtils.currentTime() - 432000000L && drb.size() < 30 &&
          !CommonUtils.isOneOf(symbol, new String[]{".DJI", "VIX", ".INX"}) && !ti.isIndex())
      {
        // Yahoo daily history is merged when the size is daily, end is within the last 5 days,
        // fewer than 30 bars are held, and the instrument is neither an index nor one of the three
        // listed symbols. The query runs from 1970 up to the current year. This block has no catch
        // of its own, so its errors reach the outer handlers.
        int now = CommonUtils.getYear(System.currentTimeMillis());
        String query2 = "http://ichart.finance.yahoo.com/table.csv?s=" + HttpUtil.urlEncode(yahooSymbol(ti)) +
            "&a=00&b=1&c=1970&d=11&e=30&f=" + now + "&g=d&ignore=.csv";
    
        String text = HttpUtil.getText(query2, null, null, timeoutMillis);
        br = new BufferedReader(new StringReader(text));
        
        String line = br.readLine();
        SortedSet drb2 = new TreeSet();
        while(!CommonUtils.isBlank(line))
        {   
          // Any line starting with Date is treated as a header and skipped, wherever it appears.
          if (line.startsWith("Date"))
          {
            line = br.readLine();
            continue;
          }
          //Date,Open,High,Low,Close,Volume
          //01-Feb-08,38.39,39.26,38.37,39.09,31161900               
          List tokens = CommonUtils.split(line, ',');
          long time;
          try
          {
            synchronized(isoDateFormat)
            {
              isoDateFormat.setTimeZone(ti.resolveTimeZone());   
              time = isoDateFormat.parse((String)tokens.get(0)).getTime();
            }          
          }
          catch(Exception e)
          {
            CommonUtils.AppLogger.warning("GoogleUtil::loadHistoricalData3() unparseable date: "
                + (String)tokens.get(0));
            line = br.readLine();
            continue;
          }
          
          float open = ti.round(CommonUtils.toFloat(tokens.get(1)));
          float high = ti.round(CommonUtils.toFloat(tokens.get(2)));
          float low = ti.round(CommonUtils.toFloat(tokens.get(3)));
          float close = ti.round(CommonUtils.toFloat(tokens.get(4)));
          long vol = 0;
          if (tokens.size() >= 6)
            vol = CommonUtils.toLong(tokens.get(5));
          BaseBar bar = new BaseBar(time);
          bar.setBarSize(BarSize.getBarSize(1440));
          bar.setOpen(open);
          bar.setHigh(high);
          bar.setLow(low);
          bar.setClose(close);
          bar.setVolume(vol);
          bar.validate(ti);
          drb2.add(bar);       
          line = br.readLine();
        }
        br.close(); 
        if (!CommonUtils.isEmpty(drb2))
        {
          // merge in yahoo data if we are missing bars
          for(Bar b : (SortedSet<Bar>)drb2)
          {
            // A Yahoo bar is added only when drb holds no bar equal to it, so bars already present
            // from Google are kept over Yahoo ones.
            if (!drb.contains(b))
              drb.add(b);
          }
        }
      }
    }
    catch(MWException e)
    {
      // On a rate-limit error the bars gathered so far are returned without setting the first
      // flag; other errors fall through to the final steps.
      if (handleRateLimit(e)) return drb;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    if (CommonUtils.isEmpty(drb)) return drb;
    // The first bar is flagged only when the instrument has no historical limit for this size; the
    // flag is true only when the long default period was requested.
    if (ti.getHistoricalLimit(barSize) == null)
      ((Bar)drb.first()).setFirst(fullHistory);
    return drb;
  }

  /**
   * Loads the full Yahoo daily history; sizes below 1440 return an empty set. Rows are parsed into
   * drb2 and copied into drb only after the whole file is read, so any failure during fetch or
   * parse returns an empty set.
   */
  private static SortedSet loadDailyHistory(MWInstrument ti, int barSize)
  {
    SortedSet drb = new TreeSet();
    if (barSize < 1440) return drb;
    
    try
    {
      int now = CommonUtils.getYear(System.currentTimeMillis());
      String query2 = "http://ichart.finance.yahoo.com/table.csv?s=" + yahooSymbol(ti) +
          "&a=00&b=1&c=1970&d=11&e=30&f=" + now + "&g=d&ignore=.csv";
  
      String text = HttpUtil.getText(query2, null, null, timeoutMillis);
      BufferedReader br = new BufferedReader(new StringReader(text));

      String line = br.readLine();
      SortedSet drb2 = new TreeSet();
      while(!CommonUtils.isBlank(line))
      {   
        if (line.startsWith("Date"))
        {
          line = br.readLine();
          continue;
        }
        //Date,Open,High,Low,Close,Volume
        //01-Feb-08,38.39,39.26,38.37,39.09,31161900               
        List tokens = CommonUtils.split(line, ',');
        long time;
        try
        {
          synchronized(isoDateFormat)
          {
            isoDateFormat.setTimeZone(ti.resolveTimeZone());   
            time = isoDateFormat.parse((String)tokens.get(0)).getTime();
          }          
        }
        catch(Exception e)
        {
          CommonUtils.AppLogger.warning("GoogleUtil::loadHistoricalData() unparseable date: "
              + (String)tokens.get(0));
          line = br.readLine();
          continue;
        }
        
        float open = ti.round(CommonUtils.toFloat(tokens.get(1)));
        float high = ti.round(CommonUtils.toFloat(tokens.get(2)));
        float low = ti.round(CommonUtils.toFloat(tokens.get(3)));
        float close = ti.round(CommonUtils.toFloat(tokens.get(4)));
        long vol = 0;
        if (tokens.size() >= 6)
          vol = CommonUtils.toLong(tokens.get(5));
        BaseBar bar = new BaseBar(time);
        bar.setBarSize(BarSize.getBarSize(1440));
        bar.setOpen(open);
        bar.setHigh(high);
        bar.setLow(low);
        bar.setClose(close);
        bar.setVolume(vol);
        // Rows whose bar fails validate are dropped.
        if (bar.validate(ti))
        drb2.add(bar);       
        line = br.readLine();
      }
      if (!CommonUtils.isEmpty(drb2))
      {
        // merge in yahoo data if we are missing bars
        for(Bar b : (SortedSet<Bar>)drb2)
        {
          if (!drb.contains(b))
            drb.add(b);
        }
      }
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return drb;
  }
  
  /**
   * ROG priced in CAD keeps its own symbol; otherwise the map decides, and an unknown symbol
   * yields null.
   */
  public static String googleSymbolFor(String p1, String curr)
  {
    if (CommonUtils.isEqual(p1, "ROG") && CommonUtils.isEqual(curr, "CAD")) return "ROG";
    return (String)googleSymbolMap.get(p1);
  }
  
  /**
   * Every CAD-priced symbol maps to TSE except ROG, which maps to VTX; other currencies use the
   * map and give null for unknown symbols.
   */
  public static String exchangeFor(String p1, String curr)
  {
    if (CommonUtils.isEqual(curr, "CAD")) // all TSE except few
    {
      if (CommonUtils.isEqual(p1, "ROG")) return "VTX";
      return "TSE";
    }
    return (String)exchangeBySymbol.get(p1);
  }
  
  /**
   * Reverse lookup over registered pairs, e.g. ".FTSE" gives "UKX"; any unregistered symbol comes
   * back unchanged.
   */
  public static String toGoogleSymbol(String symbol)
  {
    String ret = (String)nameByTicker.get(symbol);
    return !CommonUtils.isBlank(ret) ? ret : symbol;
  }
  
  /**
   * Forward lookup over registered pairs, e.g. "NIFTY" gives ".NSEI"; any unregistered symbol
   * comes back unchanged.
   */
  public static String toYahooSymbol(String symbol)
  {
    String ret = (String)tickerByName.get(symbol);
    return !CommonUtils.isBlank(ret) ? ret : symbol;
  }
  
  /**
   * Builds a Yahoo ticker. Cash symbols lose their dots and get =X, so EUR.USD becomes EURUSD=X; a
   * fixed list of names is replaced outright; a leading dot turns into a caret, so .DJI becomes
   * ^DJI. Other symbols swap dots for dashes and get a suffix from the exchange, so RY on TSE
   * becomes RY.TO. Spaces become dots at the end, so "BRK B" gives BRK.B. A symbol ending in .MX
   * is returned as it is.
   */
  public static String yahooSymbol(MWInstrument ti)
  {
    String ret = ti.getSymbol();
    if (ti.isCash())
      ret = CommonUtils.replace(ret, ".", "");
    if (CommonUtils.isEqual(ret, ".INX")) ret = "^GSPC";
    else if (ret.toUpperCase().endsWith(".MX")) return ret; // already yahoo ticker
    else if (CommonUtils.isEqual(ret, "TSX")) ret = "OSPTX.TO";
    else if (CommonUtils.isEqual(ret, "HSI")) ret = "^HSI";
    else if (CommonUtils.isEqual(ret, "OSPTX")) ret = "OSPTX.TO";
    else if (CommonUtils.isEqual(ret, "$INDU")) ret = "INDU";
    else if (CommonUtils.isEqual(ret, "$SPX")) ret = "^GSPC";    
    else if (CommonUtils.isEqual(ret, "$COMPQ")) ret = "^NDX";
    else if (CommonUtils.isEqual(ret, "NIFTY")) ret = "^NSEI";
    else if (CommonUtils.isEqual(ret, "TATAMOTORS")) ret = "TATAMOTOR.NS";
    else if (CommonUtils.isEqual(ret, "HINDUNILVR")) ret = "HINDUNILVR-EQ.NS";
    else if (CommonUtils.isEqual(ret, "BANKNIFTY")) ret = "^NSEBANK";    
    else
    {
      if (ti.isCash()) ret += "=X";
      else if (ret.startsWith("."))
        ret = "^" + ret.substring(1);
      else
      {
        ret = CommonUtils.replace(ret, ".", "-");
        // Indexes get no exchange suffix; the checks are separate ifs, but one exchange symbol can
        // equal only one code, so at most one suffix is added, and VTX and SWF both give .VX.
        if (!ti.isIndex())
        {
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "TSE"))
            ret += ".TO";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "NSE"))
            ret += ".NS";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "ASX"))
            ret += ".AX";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "VTX"))
            ret += ".VX";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "SWF"))
            ret += ".VX";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "MCE"))
            ret += ".MC";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "LON"))
            ret += ".L";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "FRA"))
            ret += ".F";     
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "PINK"))
            ret += ".PK";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "SGX"))
            ret += ".SI";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "ETR"))
            ret += ".DE";
          if (CommonUtils.equalsIgnoreCase(ti.getExchangeSymbol(), "HKG"))
            ret += ".HK";
        }
      }
    }
    // Runs after the dot-to-dash swap, so a dot produced here is never turned into a dash.
    ret = CommonUtils.replace(ret, " ", ".");
    return ret;
  }
  
  /**
   * Shared by every caller in the process; only handleRateLimit sets it and only resetRateLimit
   * clears it.
   */
  private static boolean rateLimited = false;
  
  public static boolean isRateLimited()
  {
    return rateLimited;
  }
  
  /**
   * Returns true for an error with code 503 whose message contains the service's block-page
   * address after its first character. The first such error sets the flag, brings the console
   * forward if minimized and opens the captcha dialog; later ones just return true while the flag
   * stays set. A failure while opening the dialog is printed and the flag remains set.
   */
  public static boolean handleRateLimit(MWException e)
  {
    String msg = e.getMessage();
    if ( e.getCode() == 503 && msg.indexOf("http://www.google.com/sorry/") > 0)
    {
      // show captcha dialog here
      if (!rateLimited)
      {
        rateLimited = true;
        try
        {
          Console f = Console.getInstance();
          if (f.isMinimized())
          {
            f.setState(Frame.NORMAL);
            f.toFront();
          }
          CaptchaDialog captcha = new CaptchaDialog(f);
          captcha.setVisible(true);
        }
        catch(Exception e1)
        {
          e1.printStackTrace();
        }
      }
      return true;
    }
    return false;
  }
  
  public static void resetRateLimit()
  {
    rateLimited = false;
  }
  
  /**
   * Chooses the exchange code for an instrument: null gives an empty string, DITTO_TRADE on AMEX
   * gives NYSEMKT, IB instruments priced in CAD give TSE apart from three listed symbols, and
   * other IB instruments use the map or the primary exchange when routed SMART. Listed NYSE funds
   * give NYSEARCA, and anything else gives the instrument's own exchange symbol.
   */
  public static String resolveExchange(MWInstrument mw)
  {
    if (mw == null) return "";
    if (mw.getSourceType() == ServiceType.DITTO_TRADE && 
        CommonUtils.isEqual(mw.getExchangeSymbol(), "AMEX"))
      return "NYSEMKT";
    String symbol = mw.getSymbol();
    if (mw.isIB())
    {
      if (CommonUtils.isEqual(mw.getCurrencySymbol(), "CAD")) // all TSE, minus a few
      {
        if (CommonUtils.isEqual(mw.getSymbol(), "ROG")) return "VTX";
        if (CommonUtils.isEqual(mw.getSymbol(), "GMA")) return "CVE";
        if (CommonUtils.isEqual(mw.getSymbol(), "SSP")) return "CVE";
        // BRT OTL BMG are tse
        return "TSE";
      }
      else // try our map
      {
        String exchSymbol = (String)exchangeBySymbol.get(symbol);
        if (!CommonUtils.isBlank(exchSymbol)) return exchSymbol;
        // use primary if exch is smart
        if (CommonUtils.isEqual(mw.getExchangeSymbol(), "SMART") &&
            !CommonUtils.isBlank(mw.getPrimaryExchangeSymbol()))
          return mw.getPrimaryExchangeSymbol();
      }
    }
    // nyse arca fix
    if (CommonUtils.equalsIgnoreCase(mw.getExchangeSymbol(), "NYSE"))
    {
      // The check uses the translated Google symbol rather than the raw one, upper-cased before
      // comparison with the fund list.
      String sym = resolveSymbol(mw);
      if (!CommonUtils.isBlank(sym))
      {
        sym = sym.toUpperCase();
        if (CommonUtils.isOneOf(sym, new String[]{"SPY", "FAS", "DIA", "GLD", "SLV", "XLE"}))
          return "NYSEARCA";
      }
    }
    return mw.getExchangeSymbol();
  }
}
