/*
 * Connects the platform to a brokerage REST API over HTTPS using the OAuth 2.0 authorization-code
 * and refresh-token grants, then searches instruments and option chains, downloads historical
 * bars, requests quote snapshots, and places, modifies, cancels and polls orders, balances and
 * positions. Every request is built from baseUrlFor(environment) and buildAuthHeaders(), so
 * connect(login, password, ssl, info, prompt) must run first: it stores the environment, fills
 * authToken, creates the accounts and schedules the token refresh. JSON replies become
 * MWInstrument, MWOrder, Account, Position and bar objects, and reply times go through
 * parseTimeStamp.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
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
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;

import app.google.service.GoogleUtil;
import app.layout.UiUtil;
import crypto.ObjectHolder;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;
import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.WapBar;
import task.AbstractTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Service adapter whose abstract base drives the calls below; this class turns them into HTTP
 * requests and parses the replies. Methods that talk to the API rely on environment and authToken
 * set by connect, and those that check isConnected() return null or nothing before that.
 */
public class RalnoBexService2 extends AbstractService {

  /**
   * Authorization code and redirect URI stored by setAuthorization. connect exchanges the code for
   * tokens and sends redirectUri again in that exchange, because OAuth 2.0 requires it to match
   * the URI used when the code was issued.
   */
  private String authCode = null;
  private String redirectUri = null;
  /**
   * Environment name chosen at connect. "DEMO" selects the simulation host in baseUrlFor and
   * buildAuthHeaders; any other value, null included, selects the live host.
   */
  private String environment;
  /**
   * Built with new String so it is a distinct object rather than the interned literal, which keeps
   * its monitor private to this service. connect waits on it while the browser sign-in runs, and
   * it is passed to the login dialogs and to LoginHttpListener.
   */
  private String loginLock = new String("LOGIN_SYNC");
  /**
   * Re-entry guards: loadAccounts returns at once while accountsLoading is set, and loadPositions
   * clears positionsLoading when it ends.
   */
  private boolean positionsLoading, accountsLoading;
  /**
   * ordersPolling and lastOrderPoll throttle refreshOrders; lastStatusLog limits how often
   * processOrders prints the raw order reply.
   */
  private boolean ordersPolling;
  private long lastOrderPoll, lastStatusLog;
  /**
   * Dispatcher for streamed level 1 quotes. Tickers are added to and removed from it, not-entitled
   * tickers are marked tracked in it, and its batches are reposted after subscription changes and
   * token refresh and cleared on disconnect.
   */
  private QuoteDispatcher subscriptions;
  /**
   * Handle of the token refresh scheduled by connect, kept so a later connect or disconnect can
   * cancel it.
   */
  Object historicalHandle;
  /**
   * Keep-alive task created by connect; each connect replaces it and disconnect cancels it.
   */
  private SessionKeepAliveTask pollTask;
  /**
   * Task scheduled to run one minute before the access token expires. It is created once, so every
   * connect reschedules the same instance.
   */
  private AbstractTask connectionListener = new RefreshTask(this);
  /**
   * Maps a historical symbol to the end time of a request that returned no data; later requests
   * ending at or before that time return null without calling the API.
   */
  private Map historyLimits;
  /**
   * Shared formatters set up in the static block. SimpleDateFormat is not thread-safe, so each use
   * synchronizes on the formatter it uses.
   */
  private static SimpleDateFormat gtdDateFormat, timeStampFormat, expirationFormat, expirationParamFormat;
  /**
   * Token state stored in QuoteSettings fields: code holds the access token, level the lifetime in
   * seconds, label the refresh token and note the user id. It stays null until connect succeeds,
   * and while it is null no bearer header is sent.
   */
  QuoteSettings authToken;

  public RalnoBexService2() {
    super(new RalnoBexService());
    new HashMap();
    new ArrayList();
    // Wrapped with Collections.synchronizedMap so concurrent history requests can read and record
    // limits without corrupting the map.
    historyLimits = Collections.synchronizedMap(new HashMap());
    subscriptions = new QuoteDispatcher(this);
  }

  /**
   * Resolves a symbol in three steps: the platform's instrument cache, then, for options, an
   * instrument built from the parsed option symbol with OPRA, USD and a 0.01 tick, and last a live
   * search. A single search hit is taken as is. With several hits only the one whose symbol equals
   * the request is used, so many near matches without an exact one yield null. Each instrument
   * returned from the search is registered through MWInstrument.create.
   */
  @Override
  public MWInstrument getInstrument(String symbol, Enums.InstrumentType type, Currency currency, Exchange exchange) {
    MWInstrument ins = MWInstrument.getStrict(symbol, getType());
    if (ins != null) return ins;

    // When the option symbol cannot be parsed, the method logs it and falls through to the
    // ordinary search with the same type.
    if (type == Enums.InstrumentType.OPTION) {
      OptionInfo oi = ComponentFactory.parseOptionSymbol(symbol, getType());
      if (oi != null) {
        CommonUtils.AppLogger.warning("RalnoBexService::getInstrument() creating option from symbol: " + symbol);
        ins = new MWInstrument(symbol, type, Exchange.get("OPRA"), Currency.get("USD"));
        ins.setSource(getConnectionID());
        ins.setUnderlying(oi.underlying);
        ins.setMinTick(0.01);
        ins.setOptionType(oi.putCall);
        ins.setExpiryDate(new Date(oi.expires));
        ins.setStrikePrice(oi.strikePrice);
        MWInstrument.create(ins);
        return ins;
      } else {
        CommonUtils.AppLogger.warning("RalnoBexService::getInstrument() unable to read option symbol: " + symbol);
      }
    }
    List sr = findInstruments(symbol, null, type, currency, exchange, true);
    if (CommonUtils.isEmpty(sr)) {
      return null;
    } else if (sr.size() == 1) {
      ins = (MWInstrument) sr.get(0);
      MWInstrument.create(ins);
      return ins;
    } else {
      for (Iterator it = sr.iterator(); it.hasNext(); ) {
        MWInstrument ti = (MWInstrument) it.next();
        if (CommonUtils.isSame(ti.getSymbol(getType()), symbol)) {
          ins = ti;
          break;
        }
      }
    }

    if (ins != null) {
      MWInstrument.create(ins);
    }
    return ins;
  }

  /**
   * A given type runs one search. Without a type, four searches run in sequence (futures, cash,
   * stocks, then indices) and their hits are concatenated in that order. Searches that return null
   * because the service is not connected, or that return nothing, add nothing.
   */
  @Override
  protected List doFindInstruments(String name, String description, InstrumentType type, Currency currency, Exchange exchange,
      boolean includeExpired) {
    if (type != null) {
      return searchInstruments(name, description, type, currency, includeExpired);

    } else {
      List ins = new ArrayList();
      List tmp;

      tmp = searchInstruments(name, description, InstrumentType.FUTURE, currency, includeExpired);
      if (!CommonUtils.isEmpty(tmp)) ins.addAll(tmp);
      tmp = searchInstruments(name, description, InstrumentType.CASH, currency, includeExpired);
      if (!CommonUtils.isEmpty(tmp)) ins.addAll(tmp);
      tmp = searchInstruments(name, description, InstrumentType.STOCK, currency, includeExpired);
      if (!CommonUtils.isEmpty(tmp)) ins.addAll(tmp);
      tmp = searchInstruments(name, description, InstrumentType.INDEX, currency, includeExpired);
      if (!CommonUtils.isEmpty(tmp)) ins.addAll(tmp);
      return ins;
    }
  }

  /**
   * URL-encodes a path or query value, then replaces each '+' in the encoded text with %20, so a
   * space encoded as '+' reaches the server as %20 in path segments as well as in query strings.
   */
  static String encode(String in) {
    return CommonUtils.replaceString(HttpUtil.urlEncode(in), "+", "%20");
  }

  /**
   * Builds one symbol-search query for a single instrument type and turns each JSON hit into an
   * MWInstrument, reusing one already known to the platform. Returns null when not connected, an
   * empty list when the HTTP call fails, and otherwise the hits that pass the filters below. A
   * parse error midway is logged, and the instruments read before it are returned.
   */
  private List searchInstruments(String name, String description, InstrumentType type, Currency currency, boolean includeExpired) {
    List instruments = new ArrayList();

    if (!isConnected()) return null;
    String url = baseUrlFor(environment) + "data/symbols/search/";

    // The category code C selects the instrument class on the server; types without a case of
    // their own fall back to the stock code S.
    url += "C=";
    switch (type) {
      case STOCK:
        url += "S";
        break;
      case FUTURE:
        url += "FU";
        break;
      case FUTURE_OPTION:
        url += "FO";
        break;
      case OPTION:
        url += "SO";
        break;
      case INDEX:
        url += "IDX";
        break;
      case CURRENCY_OPTION:
        url += "CO";
        break;
      case MUTUAL_FUND:
        url += "MF";
        break;
      case MM_FUND:
        url += "MMF";
        break;
      case INDEX_OPTION:
        url += "IO";
        break;
      case BOND:
        url += "B";
        break;
      case CASH:
        url += "FX";
        break;
      default:
        url += "S";
    }
    // Each class sends its own filters: stocks send N, Desc and Flg; futures send the root R,
    // Desc, Cur and Exp; all other types send only N and Desc.
    if (CommonUtils.isOneOf(type, Enums.InstrumentType.STOCK)) {
      if (!CommonUtils.isNullOrEmpty(name)) url += "&N=" + encode(name);
      if (!CommonUtils.isNullOrEmpty(description)) url += "&Desc=" + encode(description);
      url += "&Flg=" + includeExpired;
    } else if (CommonUtils.isOneOf(type, Enums.InstrumentType.FUTURE)) {
      String outname = name;
      // The root is the part of the name before '@'; for "AB@C" it is "AB".
      String root = CommonUtils.beforeString(name, "@");
      if (!CommonUtils.isNullOrEmpty(name)) url += "&R=" + encode(root);
      if (!CommonUtils.isNullOrEmpty(description)) url += "&Desc=" + encode(description);
      if (currency != null) url += "&Cur=" + currency.getSymbol();
      url += "&Exp=" + includeExpired;
    } else if (CommonUtils.isOneOf(type, Enums.InstrumentType.CASH)) {
      if (!CommonUtils.isNullOrEmpty(name)) url += "&N=" + encode(name);
      if (!CommonUtils.isNullOrEmpty(description)) url += "&Desc=" + encode(description);
    } else {
      if (!CommonUtils.isNullOrEmpty(name)) url += "&N=" + encode(name);
      if (!CommonUtils.isNullOrEmpty(description)) url += "&Desc=" + encode(description);
    }
    // A non-success status is logged with the URL and gives an empty list rather than null.
    HttpUtil response = HttpUtil.getWithParams(url, buildAuthHeaders(), null, 120000);

    if (!response.isSuccessful()) {
      CommonUtils.AppLogger.warning("RalnoBexService::doSearch() status code: " + response.getStatusCode2() + " url: " + url);
      return instruments;
    }

    try {
      JsonArray jsonArray = new JsonArray(response.getBody());
      for (int i = 0; i < jsonArray.size(); i++) {
        if (jsonArray.isNull(i)) {
          continue;
        }
        JsonObject json = jsonArray.get(i);
        String symbol = CommonUtils.safeString(json.getString("Name"));
        if (CommonUtils.isNullOrEmpty(symbol)) continue;

        // The category goes through toInstrumentType, which returns STOCK for unknown codes, so a
        // hit with an unknown category is checked as a stock.
        Enums.InstrumentType iType = toInstrumentType(CommonUtils.safeString(json.getString("Category")));
        // futures must start with the searched root
        if (iType == Enums.InstrumentType.FUTURE && name != null && !CommonUtils.beforeChar(symbol, '@').startsWith(name)) {
          continue;
        }
        // short stock names must match exactly
        if (iType == Enums.InstrumentType.STOCK && !CommonUtils.isNullOrEmpty(name) && name.length() <= 2 && !CommonUtils.sameText(symbol, name)) {
          // For a search of "AB", a hit named "ABC" is dropped here while "AB" itself stays; for
          // searches of three or more characters this filter keeps every hit.
          continue;
        }
        // A missing Description or Exchange becomes an empty string, and a missing Currency leaves
        // USD in place.
        String desc = json.isNull("Description") ? "" : json.getString("Description");
        String exchangeName = json.isNull("Exchange") ? "" : CommonUtils.safeString(json.getString("Exchange"));
        Currency curr = Currency.get("USD");
        String under = CommonUtils.safeString(json.getString("Root"));
        if (!json.isNull("Currency")) curr = Currency.get(CommonUtils.safeString(json.getString("Currency")));
        // expiryDate stays 0 when ExpirationDate is empty. A non-empty value that fails to parse
        // becomes the current time through parseTimeStamp.
        long expiryDate = 0;
        String sExpire = json.getString("ExpirationDate");
        if (!CommonUtils.isNullOrEmpty(sExpire)) {
          expiryDate = parseTimeStamp(sExpire);
        }

        // filter expired instruments
        if (!includeExpired && iType == InstrumentType.FUTURE && !symbol.startsWith("@") && expiryDate < getCurrentTime()) continue;

        // Tick size rule: cash always gets 0.01. Otherwise MinMove is used, except that 0, 1 and
        // any futures search take the root's known tick from SymbolUtil, with 0.01 when that is 0
        // as well. A MinMove above 1 is divided by the smallest power of ten at or above it, so 25
        // becomes 0.25, 5 becomes 0.5, and values above 1000000 stay unchanged. The test uses the
        // searched type, not the hit's category.
        double minTick = 0.01d;
        if (type == Enums.InstrumentType.CASH) {
          minTick = 0.01d;
        } else {
          minTick = json.getDouble("MinMove");
          if (minTick == 0 || minTick == 1 || type == Enums.InstrumentType.FUTURE) {
            // fall back to the known tick size of the root
            minTick = SymbolUtil.getMinTick(under);
            if (minTick == 0) {
              if (type == Enums.InstrumentType.FUTURE) CommonUtils.AppLogger.warning("RalnoBexService::findInstruments() MinMove undefined for symbol: " + symbol + " underlying: " + under);
              // last ditch, use default
              minTick = 0.01d;
            }
          } else if (minTick >= 1) {
            // MinMove is given in whole units, scale it down
            if (minTick <= 10) minTick /= 10;
            else if (minTick <= 100) minTick /= 100;
            else if (minTick <= 1000) minTick /= 1000;
            else if (minTick <= 10000) minTick /= 10000;
            else if (minTick <= 100000) minTick /= 100000;
            else if (minTick <= 1000000) minTick /= 1000000;
          }
        }

        // An instrument already known to the platform keeps its own settings. Only new ones get
        // the tick, description and root computed here, and new futures get point size 1.
        MWInstrument instrument = MWInstrument.getStrict(symbol, getType());
        if (instrument == null) {
          instrument = new MWInstrument(symbol, iType, Exchange.get(exchangeName), curr);
          instrument.setSource(getConnectionID());
          instrument.setMinTick(minTick);
          if (instrument.isFuture()) instrument.setPointSize(1.0);
          instrument.setDescription(desc);
          instrument.setUnderlying(under);
        }
        // load expiry and point value for futures
        if (type == Enums.InstrumentType.FUTURE) {
          instrument.setPointValue(json.getDouble("PointValue"));
          instrument.setPointSize(1.0);
          if (expiryDate > 0) {
            instrument.setExpiryDate(new Date(expiryDate));
          }
        }

        instruments.add(instrument);
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("RalnoBexService::findInstruments() " + e.getMessage());
    }
    return instruments;
  }

  /**
   * Lists distinct option expiry times for an underlying, in epoch milliseconds and in ascending
   * order. The option class code follows the type, with stock options as the default. A failed
   * HTTP call gives an empty list, and a parse error is printed and keeps what was read before it.
   */
  @Override
  protected List doFindOptionExpireDates(String symbol, InstrumentType type, Exchange exchange) {
    List ds = new ArrayList();
    String url = baseUrlFor(environment) + "data/symbols/search/";
    String otype = "SO";
    if (type == Enums.InstrumentType.FUTURE_OPTION) otype = "FO";
    else if (type == Enums.InstrumentType.CURRENCY_OPTION) otype = "CO";
    else if (type == Enums.InstrumentType.INDEX_OPTION) otype = "IO";
    url += "C=" + otype + "&R=" + encode(symbol);
    url += "&Stk=1&Exd=100&ST=Both";

    HttpUtil response = HttpUtil.getWithParams(url, buildAuthHeaders(), null, 120000);
    if (!response.isSuccessful()) {
      CommonUtils.AppLogger.warning("RalnoBexService::findOptionExpireDates() status code: " + response.getStatusCode2() + " url: " + url);
      return ds;
    }

    try {
      JsonArray aos = new JsonArray(response.getBody());
      for (int i = 0, len = aos.size(); i < len; i++) {
        if (aos.isNull(i)) continue;
        JsonObject oj = aos.get(i);
        String oSymbol = CommonUtils.safeString(oj.getString("Name"));
        String oUnderlying = CommonUtils.safeString(oj.getString("Root"));
        if (CommonUtils.isNullOrEmpty(oSymbol) || CommonUtils.isNullOrEmpty(oUnderlying)) continue;
        long expires = 0;
        String sExpire = oj.getString("ExpirationDate");
        if (!CommonUtils.isNullOrEmpty(sExpire)) expires = parseTimeStamp(sExpire);

        // ds holds boxed Long values, so contains compares by value, and an expiry shared by many
        // strikes is added only once. Hits with no date (0) or with an expiry at or before now are
        // skipped.
        if (expires > 0 && expires > getCurrentTime() && !ds.contains(expires)) ds.add(expires);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    Collections.sort(ds);
    return ds;
  }

  /**
   * Lists distinct strike prices, ascending, for options on an underlying. With an expiration, the
   * query window runs from that time to one day later (Edl and Edh, formatted MM-dd-yyyy in UTC);
   * without one it sends Exd=1. Zero or missing strikes are logged and skipped, as are options
   * with no expiry or one already past. A strike carried by both a call and a put appears once.
   */
  @Override
  protected List doFindOptionStrikePrices(String symbol, InstrumentType type, Exchange exchange, Long expiration) {
    List ds = new ArrayList();

    String url = baseUrlFor(environment) + "data/symbols/search/";
    String otype = "SO";
    if (type == Enums.InstrumentType.FUTURE_OPTION) otype = "FO";
    else if (type == Enums.InstrumentType.CURRENCY_OPTION) otype = "CO";
    else if (type == Enums.InstrumentType.INDEX_OPTION) otype = "IO";

    url += "C=" + otype + "&R=" + encode(symbol);
    url += "&Stk=200";
    if (expiration != null) {
      synchronized (expirationParamFormat) {
        url += "&Edl=" + expirationParamFormat.format(new Date(expiration));
        url += "&Edh=" + expirationParamFormat.format(new Date(expiration + CommonUtils.MILLIS_PER_DAY));
      }
    } else {
      url += "&Exd=1";
    }

    HttpUtil response = HttpUtil.getWithParams(url, buildAuthHeaders(), null, 120000);
    if (!response.isSuccessful()) {
      CommonUtils.AppLogger.warning("RalnoBexService::findOptionStrikePrices() status code: " + response.getStatusCode2() + " url: " + url);
      return ds;
    }

    try {
      JsonArray aos = new JsonArray(response.getBody());
      for (int i = 0, len = aos.size(); i < len; i++) {
        if (aos.isNull(i)) continue;
        JsonObject ao = aos.get(i);
        String oSymbol = CommonUtils.safeString(ao.getString("Name"));
        String oUnderlying = CommonUtils.safeString(ao.getString("Root"));
        if (CommonUtils.isNullOrEmpty(oSymbol)) continue;
        double val = ao.isNull("StrikePrice") ? 0 : ao.getDouble("StrikePrice");
        if (val == 0) {
          CommonUtils.AppLogger.warning("RalnoBexService::findOptionStrikePrices() Strike price is 0! " + oUnderlying + " " + oSymbol);
          continue;
        }
        long expires = 0;
        if (!CommonUtils.isNullOrEmpty(ao.getString("ExpirationDate"))) expires = parseTimeStamp(ao.getString("ExpirationDate"));
        if (expires > 0 && expires > getCurrentTime() && !ds.contains(val)) ds.add(val);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    Collections.sort(ds);
    return ds;
  }

  /**
   * Searches an option chain and returns one instrument per listed option. The query filters on an
   * expiry window of one day from expires (otherwise Exd=5), on a single strike when strikeLo is
   * given (Spl and Sph both set to it, otherwise Stk=100), and on call, put or both. Returns null
   * when not connected, and an empty list for a blank symbol or a failed call. Hits whose category
   * is not an option class are skipped. Unless includeExpired is set, hits expiring at or before
   * now are also skipped.
   */
  @Override
  protected List doFindOptions(String symbol, InstrumentType type, Exchange exchange, Enums.OptionType optionType, Long expires, Double strikeLo, boolean includeExpired) throws MWException {
    if (!isConnected()) return null;
    List list = new ArrayList();
    if (CommonUtils.isNullOrEmpty(symbol))
      return list;

    String url = baseUrlFor(environment) + "data/symbols/search/";
    String otype = "SO";
    if (type == Enums.InstrumentType.FUTURE_OPTION) otype = "FO";
    else if (type == Enums.InstrumentType.CURRENCY_OPTION) otype = "CO";
    else if (type == Enums.InstrumentType.INDEX_OPTION) otype = "IO";

    url += "C=" + otype + "&R=" + encode(symbol);
    if (expires != null) {
      synchronized (expirationParamFormat) {
        url += "&Edl=" + expirationParamFormat.format(new Date(expires));
        url += "&Edh=" + expirationParamFormat.format(new Date(expires + CommonUtils.MILLIS_PER_DAY));
      }
    } else {
      url += "&Exd=5";
    }
    if (strikeLo != null) {
      url += "&Spl=" + strikeLo + "&Sph=" + strikeLo;
    } else {
      url += "&Stk=100";
    }
    if (optionType != null) {
      if (optionType == Enums.OptionType.CALL) {
        url += "&OT=Call";
      } else {
        url += "&OT=Put";
      }
    } else {
      url += "&OT=Both";
    }

    HttpUtil response = HttpUtil.getWithParams(url, buildAuthHeaders(), null, 120000);
    if (!response.isSuccessful()) {
      CommonUtils.AppLogger.warning("RalnoBexService::findOptions() status code: " + response.getStatusCode2() + " url: " + url);
      return list;
    }

    try {
      JsonArray aos = new JsonArray(response.getBody());
      for (int i = 0, len = aos.size(); i < len; i++) {
        if (aos.isNull(i))
          continue;
        JsonObject jo = aos.get(i);
        String oSymbol = CommonUtils.safeString(jo.getString("Name"));
        String oUnderlying = CommonUtils.safeString(jo.getString("Root"));
        if (CommonUtils.isNullOrEmpty(oSymbol))
          continue;

        Enums.InstrumentType instrumentType = toInstrumentType(CommonUtils.safeString(jo.getString("Category")));
        if (!CommonUtils.isOneOf(instrumentType, InstrumentType.OPTION, InstrumentType.CURRENCY_OPTION, InstrumentType.FUTURE_OPTION, InstrumentType.INDEX_OPTION)) {
          CommonUtils.AppLogger.warning("RalnoBexService::findOptions() invalid category: " + jo.getString("Category"));
          continue;
        }
        String oDesc = jo.isNull("Description") ? "" : jo.getString("Description");
        String oExchange = jo.isNull("Exchange") ? "" : CommonUtils.safeString(jo.getString("Exchange"));
        Currency curr = Currency.get("USD");
        if (!jo.isNull("Currency"))
          curr = Currency.get(CommonUtils.safeString(jo.getString("Currency")));

        long oExpire = 0;
        if (!CommonUtils.isNullOrEmpty(jo.getString("ExpirationDate")))
          oExpire = parseTimeStamp(jo.getString("ExpirationDate"));
        if (!includeExpired && oExpire != 0 && oExpire <= getCurrentTime()) continue;

        // Known options are reused, but the reply overwrites their tick, expiry, point value,
        // option type and strike every time, so an existing instrument takes the server's latest
        // values.
        MWInstrument opt = MWInstrument.getStrict(oSymbol, getType());
        if (opt == null) {
          opt = new MWInstrument(oSymbol, instrumentType, Exchange.get(oExchange), curr);
          opt.setSource(getConnectionID());
          opt.setMinTick(0.01);
          opt.setDescription(oDesc);
          opt.setUnderlying(oUnderlying);
        }

        // Same scaling as in searchInstruments, except that negative values also fall back here:
        // 0, negatives and 1 use SymbolUtil's tick for the root, or 0.01 if that is unknown. For
        // example, 250 becomes 0.25.
        double minTick = jo.getDouble("MinMove");
        if (minTick <= 0 || minTick == 1) {
          minTick = SymbolUtil.getMinTick(oUnderlying);
          if (minTick == 0) minTick = 0.01;
        } else if (minTick >= 1) {
          // MinMove is given in whole units, scale it down
          if (minTick <= 10) minTick /= 10;
          else if (minTick <= 100) minTick /= 100;
          else if (minTick <= 1000) minTick /= 1000;
          else if (minTick <= 10000) minTick /= 10000;
          else if (minTick <= 100000) minTick /= 100000;
          else if (minTick <= 1000000) minTick /= 1000000;
        }

        opt.setMinTick(minTick);
        // An option without ExpirationDate gets expiry 0, which is the epoch.
        opt.setExpiryDate(new Date(oExpire));
        if (!jo.isNull("PointValue"))
          opt.setPointValue(jo.getDouble("PointValue"));
        // Any OptionType value that does not match "PUT" is taken as a call.
        if (!jo.isNull("OptionType")) {
          if (CommonUtils.isSame(jo.getString("OptionType"), "PUT")) opt.setOptionType(Enums.OptionType.PUT);
          else opt.setOptionType(Enums.OptionType.CALL);
        }
        opt.setStrikePrice(jo.getDouble("StrikePrice"));
        list.add(opt);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Logs each response header as name=value at info level, and does nothing when the response or
   * its header array is missing. In this class it is called only when a history request returns an
   * error reply.
   */
  private static void logResponseHeaders(HttpUtil hu) {
    if (hu == null || hu.getResponse() == null || hu.getResponse().getAllHeaders() == null) {
      return;
    }
    for (Header h : hu.getResponse().getAllHeaders()) {
      CommonUtils.AppLogger.info(h.getName() + "=" + h.getValue());
    }
  }

  @Override
  @SneakyThrows
  public SortedSet getHistoricalData(MWInstrument ins, int bsize, long start, long end, boolean cont) {
    if (end < getCurrentTime() - 3155760000000L) return null;
    if (bsize < 1440 && end <= getCurrentTime() - 63115200000L) return null; // no minute bars older than two years
    String symbol = ins.getHistoricalSymbol(getType());
    // today holds the current wall-clock time rounded to the minute, not the start of the day;
    // both uses below compare against that moment.
    long today = CommonUtils.roundToMinute(System.currentTimeMillis());

    // only today's bars requested, fetch them by count
    if (start >= today && bsize < 1440 && !ComponentFactory.isHoliday(start)) {
      int mins = (int) ((getCurrentTime() - today) / CommonUtils.MILLIS_PER_MINUTE);
      int cnt = mins / bsize;
      if (cnt <= 0) cnt = 10;
      return getBarsByCount2(ins, bsize, cnt, 3);
    }

    // a minute-bar range reaching back past two years keeps its end, but its start moves up to
    // the two-year limit.
    if (bsize < 1440 && start < getCurrentTime() - 63115200000L) {
      start = getCurrentTime() - 63115200000L;
    }

    // A stored limit blocks any range ending at or before it, so after a symbol returns no data up
    // to some end time, earlier ranges are not requested again while this service object lives.
    Long earliest = (Long) historyLimits.get(symbol);
    if (earliest != null && end <= earliest) {
      CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() history limit reached " + symbol + " start: " + CommonUtils.formatTime(start) +
          " end: " + CommonUtils.formatTime(end) + " limit: " + CommonUtils.formatTime(earliest));
      return null;
    }

    // Every size of 1440 or more asks for 1 Daily bar, so bsize 1440 and 10080 build the same
    // request.
    String url = baseUrlFor(environment) + "stream/barchart/";

    url += encode(symbol) + "/";
    if (bsize >= 1440) url += "1/Daily/";
    else url += bsize + "/Minute/";

    // todaysBars is decided before end is clamped to now, so an end in the future still counts as
    // reaching today.
    boolean todaysBars = end >= CommonUtils.todayStart();
    if (end > getCurrentTime()) end = getCurrentTime();
    // last day of the requested range, today's bars are fetched by count afterwards
    long lastDay = end;
    // When the range reaches today, the range request stops a day earlier. If that day is a
    // Saturday it moves back to Friday; if it is a Sunday it moves back to Friday for stocks only,
    // and other instruments keep the Sunday. The formatting runs inside the lock because
    // expirationFormat is shared.
    synchronized (expirationFormat) {
      if (todaysBars) {
        lastDay = end - CommonUtils.MILLIS_PER_DAY;
        if (CommonUtils.dayOfWeek(lastDay) == Calendar.SATURDAY) lastDay -= CommonUtils.MILLIS_PER_DAY;
        else if (CommonUtils.dayOfWeek(lastDay) == Calendar.SUNDAY && ins.isStock()) lastDay -= 2 * CommonUtils.MILLIS_PER_DAY;
      }
      // If the range spans at most about one day, start is reset to two days before lastDay and
      // stepped back over any day isHoliday reports. Example: with end on Wednesday afternoon and
      // start on Wednesday morning, lastDay is Tuesday afternoon and start becomes Sunday
      // afternoon. The next check widens a range by one more day when start and lastDay still fall
      // on the same UTC date.
      if (start >= lastDay - CommonUtils.MILLIS_PER_DAY || CommonUtils.isEqual(expirationFormat.format(start), expirationFormat.format(lastDay))) {
        start = lastDay - CommonUtils.MILLIS_PER_DAY;
        start -= CommonUtils.MILLIS_PER_DAY;
        while (ComponentFactory.isHoliday(start)) start -= CommonUtils.MILLIS_PER_DAY;
      }
      if (CommonUtils.isEqual(expirationFormat.format(start), expirationFormat.format(lastDay))) start -= CommonUtils.MILLIS_PER_DAY;
      url += expirationFormat.format(start) + "/" + expirationFormat.format(lastDay);
    }

    SortedSet bars = new TreeSet();
    String content = "";
    // Up to three attempts are made. An exception or an empty body triggers a retry. An empty body
    // on the third attempt returns the still-empty set, and for ranges ending more than 5356800000
    // ms (62 days) ago it also records end as a temporary history limit.
    for (int i = 1; i <= 3; i++) {
      HttpUtil response;
      try {
        CommonUtils.AppLogger.info(url);
        response = HttpUtil.getWithParams(url, buildAuthHeaders(), null, 30000);
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() " + symbol + " bar size: " + bsize + " error: " + e.getMessage());
        if (i < 3) {
          CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() exception, trying again(" + i + "): " + url);
          continue;
        } else {
          throw new MWException(ErrorCodes.E_GET_MARKET_DATA, e.getMessage());
        }
      }
      content = response.getBody();

      if (CommonUtils.isNullOrEmpty(content)) {
        if (i < 3) {
          CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() empty content trying again(" + i + "): " + url);
          continue;
        }
        if (end < getCurrentTime() - 5356800000L) {
          CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() marking temp history limit " + symbol + " start: " + CommonUtils.formatTime(start) +
              " end: " + CommonUtils.formatTime(end));
          historyLimits.put(symbol, end);
          ins.setTmpHistoricalLimit(bsize, new Date(end));
        }
        return bars;

      } else if (content.startsWith("ERROR")) {
        // keep the bars that follow an error prefix
        if (content.indexOf("{\"Close\":") > 0) {
          content = content.substring(content.indexOf("{\"Close\":"));
          break;
        }
        CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() url: " + url);
        logResponseHeaders(response);
        // Only the first 500 characters of the error reply are logged.
        if (content.length() > 500) content = content.substring(0, 500);
        CommonUtils.AppLogger.warning(content);
        if (i < 3) {
          CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() error trying again(" + i + "): " + url);
          continue;
        }
        // The error reply is parsed only after the third attempt. The error text is everything
        // after the first '-'. Text starting with NO DATA records the limit and returns null; any
        // other text becomes an MWException with the symbol and bar size.
        String err = CommonUtils.safeString(content.substring(content.indexOf('-') + 1));
        // no data: remember the limit and return nothing
        if (err.toUpperCase().startsWith("NO DATA")) {
          CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() url: " + url + " NO DATA");
          CommonUtils.AppLogger.warning("RalnoBexService::doGetHistoricalData() marking temp history limit " + symbol + " start: " + CommonUtils.formatTime(start) +
              " end: " + CommonUtils.formatTime(end));
          historyLimits.put(symbol, end);
          ins.setTmpHistoricalLimit(bsize, new Date(end));
          return null;
        }
        throw new MWException(ErrorCodes.E_TS_GET_HISTORICAL_DATA, symbol, bsize, err);
      }
      break; // done
    }

    // Range bars and count bars go into one TreeSet, so they are ordered together, and two bars
    // that compare as equal are kept once.
    List l = parseBars(ins, symbol, bsize, content);
    if (!CommonUtils.isEmpty(l)) bars.addAll(l);
    // recent bars (last day and a half) are fetched by count
    long fresh = today - CommonUtils.MILLIS_PER_DAY - 43200000L;
    // fresh is now minus 36 hours, one day plus 43200000 ms. If end is after it, the bars since
    // fresh are fetched by count: for bsize 5 that is 2160 minutes / 5 = 432 bars, and for daily
    // bars 2160 / 1440 = 1.
    if (end > fresh) {
      int mins = (int) ((getCurrentTime() - fresh) / CommonUtils.MILLIS_PER_MINUTE);
      int cnt = mins / bsize;
      if (cnt > 0) {
        SortedSet recent = getBarsByCount2(ins, bsize, cnt, 3);
        if (!CommonUtils.isEmpty(recent)) bars.addAll(recent);
      }
    }
    return bars;
  }

  /**
   * Fetches the latest cnt bars by reading a streamed reply line by line with HttpURLConnection,
   * with 30 s to connect and 3 s per read, then parses the lines with parseBars. Returns null when
   * not connected, on a non-200 status (without retrying), when every attempt comes back empty, or
   * on a NO DATA error. Other error replies throw MWException after the last attempt.
   */
  @SneakyThrows
  private SortedSet getBarsByCount2(MWInstrument ins, int bsize, int cnt, int retry) {
    if (!isConnected()) return null;
    String symbol = ins.getHistoricalSymbol(getType());

    String url = baseUrlFor(environment) + "stream/barchart/" + encode(symbol) + "/";
    if (bsize >= 1440) url += "1/Daily/";
    else url += bsize + "/Minute/";
    url += cnt;

    CommonUtils.AppLogger.info(url);

    SortedSet bars = new TreeSet();
    String content = "";
    for (int i = 1; i <= retry; i++) {
      int statusCode = 200;
      HttpURLConnection connection = null;
      BufferedReader br = null;
      try {
        URL uo = new URL(url);
        connection = (HttpURLConnection) uo.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(3000);
        connection.setRequestMethod("GET");
        Map<String, String> headers = buildAuthHeaders();
        for (String key : headers.keySet()) {
          connection.setRequestProperty(key, headers.get(key));
        }
        statusCode = connection.getResponseCode();
        if (statusCode != 200) {
          CommonUtils.AppLogger.warning("RalnoBexService::getBarsByCount() response code: " + statusCode + " url: " + url);
          return null;
        }
        InputStream is = (InputStream) connection.getContent();

        // process each line as its own json object
        br = new BufferedReader(new InputStreamReader(is));

        // Reading stops at an ERROR line, which is kept; at a time stamp equal to the previous one
        // or later than now, which is dropped; or once cnt lines are stored, in which case the
        // next line is still appended. With cnt 2, the content therefore holds three lines when
        // the stream has that many.
        String line = br.readLine();
        long lastTime = 0l;
        int len = 0;
        long now = getCurrentTime();
        while (line != null) {
          if (line.startsWith("ERROR")) {
            content += line + "\r\n";
            break;
          }
          JsonObject jo = new JsonObject(line);

          // stop at a repeated or future time stamp
          long time = parseTimeStamp(jo.getString("TimeStamp"));
          if (time == lastTime || time > now) break;
          if (len >= cnt) {
            content += line + "\r\n";
            break;
          }
          content += line + "\r\n";
          len++;
          lastTime = time;
          line = br.readLine();
        }
        IOUtils.closeQuietly(br);
        connection.disconnect();
      } catch (Exception e) {
        CommonUtils.AppLogger.warning("RalnoBexService::getBarsByCount() " + symbol + " bar size: " + bsize + " error: " + e.getMessage());
      } finally {
        // The finally block repeats the cleanup so that an exception while reading still closes
        // the reader and disconnects.
        IOUtils.closeQuietly(br);
        if (connection != null) connection.disconnect();
      }

      // retry is the number of attempts, and both callers pass 3. An attempt that read nothing is
      // retried until the last one, which returns null.
      if (CommonUtils.isNullOrEmpty(content)) {
        if (i < retry) {
          CommonUtils.AppLogger.warning("RalnoBexService::getBarsByCount() no response, trying again(" + i + ") " + url);
          continue;
        } else {
          return null;
        }

      } else if (content.startsWith("ERROR")) {
        // keep the bars that follow an error prefix
        if (content.indexOf("{\"Close\":") > 0) {
          content = content.substring(content.indexOf("{\"Close\":"));
          break;
        }
        if (i < retry) {
          CommonUtils.AppLogger.warning("RalnoBexService::getBarsByCount() trying again(" + i + "): " + url);
          continue;
        }
        CommonUtils.AppLogger.warning("RalnoBexService::getBarsByCount() url: " + url);
        if (content.length() > 500) content = content.substring(0, 500);
        CommonUtils.AppLogger.warning(content);
        String err = CommonUtils.safeString(content.substring(content.indexOf('-') + 1));
        if (err.toUpperCase().startsWith("NO DATA")) {
          CommonUtils.AppLogger.warning("RalnoBexService::getBarsByCount() url: " + url + " NO DATA");
          return null;
        }
        throw new MWException(ErrorCodes.E_TS_GET_HISTORICAL_DATA, symbol, bsize, err);
      }
      break; // done
    }
    ((TreeSet) bars).addAll(parseBars(ins, symbol, bsize, content));
    return bars;
  }

  /**
   * Parses one JSON bar per line until the text ends or a line reads END. Each reply time stamp is
   * taken as the bar's end, so the bar length is subtracted before the time is aligned. Bars with
   * open interest become WapBar and the others BaseBar; bars the instrument rejects, or whose low
   * is 0, are dropped. Any failure prints the first 500 characters and throws MWException, so one
   * bad line fails the whole batch.
   */
  @SneakyThrows
  private List parseBars(MWInstrument ins, String symbol, int bsize, String content) {
    List ibars = new ArrayList();

    try {
      LineNumberReader reader = new LineNumberReader(new StringReader(content));
      String line = reader.readLine();

      BarSize size = BarSize.getBarSize(BarSizeType.LINEAR, bsize);
      long barSize = bsize * CommonUtils.MILLIS_PER_MINUTE;
      long time;
      while (line != null && !CommonUtils.isEqual(line, "END")) {
        JsonObject jo = new JsonObject(line);

        Bar bar = null;

        // Prices are read as doubles, narrowed to float and rounded to the instrument's tick.
        float open = ins.round((float) jo.getDouble("Open"));
        float high = ins.round((float) jo.getDouble("High"));
        float low = ins.round((float) jo.getDouble("Low"));
        float close = ins.round((float) jo.getDouble("Close"));

        time = parseTimeStamp(jo.getString("TimeStamp"));
        long volume = jo.getLong("TotalVolume");
        int oi = jo.getInt("OpenInterest");

        time -= barSize;
        // align bar to start of minute, allowing 30 secs skew
        time = CommonUtils.floorToBar(time + 30000);
        if (bsize > 1) time = CommonUtils.nextBarStart(time + CommonUtils.MILLIS_PER_MINUTE);

        if (oi > 0)
          bar = new WapBar(size, time, high, low, open, close, volume, oi, 0, 0f);
        else bar = new BaseBar(size, time, high, low, open, close, volume);

        // drop bars not accepted by the instrument or without a low
        BaseBar accepted = !bar.acceptInstrument(ins) ? null : bar.getLow() == 0 ? null : (BaseBar) bar;
        if (accepted != null) ibars.add(accepted);

        line = reader.readLine();
      }
      reader.close();
    } catch (Exception e) {
      if (content.length() > 500) content = content.substring(0, 500);
      System.out.println(content);
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_TS_GET_HISTORICAL_DATA, symbol, bsize, e.getMessage());
    }
    return ibars;
  }

  /**
   * Updates the quote subscription. Removed tickers leave the dispatcher first, so removedTickers
   * must not be null, and then new tickers join. For new tickers a background task requests a
   * one-time quote snapshot, and a scheduled task reposts the dispatcher batches five seconds
   * later. An empty tickers list returns right after the removals, which skips the snapshot, the
   * repost and the extra poll.
   */
  @Override
  protected void subscribeLevel1(List tickers, List removedTickers) {
    for (Iterator it = removedTickers.iterator(); it.hasNext();) {
      Ticker ticker = (Ticker) it.next();
      subscriptions.removeTicker(ticker);
    }

    if (CommonUtils.isEmpty(tickers)) {
      return;
    }
    for (Iterator it = tickers.iterator(); it.hasNext();) {
      Ticker ticker = (Ticker) it.next();
      subscriptions.addTicker(ticker);
    }

    if (!CommonUtils.isEmpty(tickers)) {
      // request a quote snapshot for the new tickers
      Context.submitTask(() -> {
        // One request covers all new tickers, their real-time symbols encoded and joined by
        // commas, for example Data/Quote/AB,CD.
        String url = baseUrlFor(environment) + "Data/Quote/";
        Map headers = buildAuthHeaders();

        boolean first = true;
        for (Iterator it = tickers.iterator(); it.hasNext(); ) {
          Ticker ticker = (Ticker) it.next();
          if (first) first = false;
          else url += ",";
          url += encode(ticker.getInstrument().getRealTimeSymbol());
        }

        try {
          HttpUtil response = HttpUtil.getWithParams(url, headers, null, 20000);
          if (response.isSuccessful()) {
            JsonArray jo = new JsonArray(response.getBody());

            for (int j = 0; j < jo.size(); j++) {
              JsonObject jon = jo.get(j);
              try {
                // Reply rows are matched to tickers by Symbol, falling back to SymbolRoot when
                // Symbol is missing or unknown. Rows that match neither are logged and skipped.
                String tickerId = null;
                if (!jon.isNull("Symbol")) tickerId = jon.getString("Symbol");
                else if (!jon.isNull("SymbolRoot")) tickerId = jon.getString("SymbolRoot");

                Ticker ticker = Ticker.findTicker(tickerId);
                if (ticker == null) {
                  if (!jon.isNull("SymbolRoot")) {
                    tickerId = jon.getString("SymbolRoot");
                    ticker = Ticker.findTicker(tickerId);
                  }
                  if (ticker == null) {
                    CommonUtils.AppLogger.warning("RalnoBexService::processSnapshot() ticker not found: " + tickerId);
                    continue;
                  }
                }

                // A row with an Error field carries no prices. A NOT ENTITLED error marks the
                // ticker as tracked in the dispatcher, which keeps it out of the untracked lists
                // gathered below.
                if (!jon.isNull("Error")) {
                  String err = jon.getString("Error");
                  if (err.indexOf("NOT ENTITLED") >= 0) {
                    CommonUtils.AppLogger.warning("RalnoBexService::processSnapshot() NOT ENTITLED to symbol: " + tickerId);
                    subscriptions.trackTicker(ticker);
                  } else {
                    CommonUtils.AppLogger.warning("RalnoBexService::processSnapshot() error on symbol: " + tickerId + " error: " + err);
                  }
                  continue;
                }

                // For instruments other than futures, the DisplayType code selects a tick size
                // from the fixed table below, and unknown codes keep the current tick. A changed
                // tick is saved with MWInstrument.update, and a failure of that update is ignored.
                if (!jon.isNull("DisplayType")) {
                  MWInstrument ins = ticker.getInstrument();
                  double minMove = ins.getMinTick();
                  int displayType = jon.getInt("DisplayType");
                  if (ins.getInstrumentType() != Enums.InstrumentType.FUTURE) {
                    // display type to tick size
                    switch (displayType) {
                      case 1: minMove = 1d; break;
                      case 2: minMove = 0.1d; break;
                      case 3: minMove = 0.01d; break;
                      case 4: minMove = 0.001d; break;
                      case 5: minMove = 0.0001d; break;
                      case 6: minMove = 0.00001d; break;
                      case 8: minMove = 0.5d; break;
                      case 9: minMove = 0.25d; break;
                      case 10: minMove = 0.125d; break;
                      case 11: minMove = 0.0625d; break;
                      case 12: minMove = 0.03125d; break;
                      case 13: minMove = 0.015625d; break;
                      case 14: minMove = 0.0078125d; break;
                      case 15: minMove = 0.00390625d; break;
                      case 16: minMove = 0.025d; break;
                      case 17: minMove = 0.015625d; break;
                      case 18: minMove = 0.0078125d; break;
                      case 19: minMove = 0.00390625d; break;
                      case 20: minMove = 0.003125d; break;
                      case 21: minMove = 0.0078125d; break;
                      case 22: minMove = 0.0015625d; break;
                      case 23: minMove = 0.000001d; break;
                      default:
                    }

                    if (minMove != 0 && minMove != ins.getMinTick()) {
                      ins.setMinTick(minMove);
                      try { MWInstrument.update(ins); } catch (MWException e) {}
                    }
                  }
                }

                // Each field present updates the ticker. Prices are rounded to the ticker's tick
                // first, while sizes and volumes are passed as read. Close and PreviousClose both
                // feed the CLOSE tick, and PreviousClose is applied second.
                if (!jon.isNull("Last")) {
                  float price = (float) jon.getDouble("Last");
                  price = ticker.round(price);
                  ticker.update(TickType.LAST_PRICE, price);
                }

                if (!jon.isNull("Ask")) {
                  float price = (float) jon.getDouble("Ask");
                  price = ticker.round(price);
                  ticker.update(TickType.ASK_PRICE, price);
                }
                if (!jon.isNull("AskSize")) {
                  int size = jon.getInt("AskSize");
                  ticker.update(TickType.ASK_SIZE, size);
                }

                if (!jon.isNull("Bid")) {
                  float price = (float) jon.getDouble("Bid");
                  price = ticker.round(price);
                  ticker.update(TickType.BID_PRICE, price);
                }
                if (!jon.isNull("BidSize")) {
                  int size = jon.getInt("BidSize");
                  ticker.update(TickType.BID_SIZE, size);
                }

                if (!jon.isNull("Open")) {
                  float price = (float) jon.getDouble("Open");
                  price = ticker.round(price);
                  ticker.update(TickType.OPEN, price);
                }
                if (!jon.isNull("High")) {
                  float price = (float) jon.getDouble("High");
                  price = ticker.round(price);
                  ticker.update(TickType.HIGH, price);
                }
                if (!jon.isNull("Low")) {
                  float price = (float) jon.getDouble("Low");
                  price = ticker.round(price);
                  ticker.update(TickType.LOW, price);
                }
                if (!jon.isNull("Close")) {
                  float price = (float) jon.getDouble("Close");
                  price = ticker.round(price);
                  ticker.update(TickType.CLOSE, price);
                }
                if (!jon.isNull("PreviousClose")) {
                  float price = (float) jon.getDouble("PreviousClose");
                  price = ticker.round(price);
                  ticker.update(TickType.CLOSE, price);
                }

                if (!jon.isNull("High52Week")) {
                  float price = (float) jon.getDouble("High52Week");
                  price = ticker.round(price);
                  ticker.update(TickType.HIGH_52_WEEK, price);
                }
                if (!jon.isNull("Low52Week")) {
                  float price = (float) jon.getDouble("Low52Week");
                  price = ticker.round(price);
                  ticker.update(TickType.LOW_52_WEEK, price);
                }

                if (!jon.isNull("Volume")) {
                  long volume = jon.getLong("Volume");
                  ticker.update(TickType.VOLUME, volume);
                }
                if (!jon.isNull("PreviousVolume")) {
                  long volume = jon.getLong("PreviousVolume");
                  ticker.update(TickType.YESTERDAY_VOLUME, volume);
                }
              } catch (Exception e) {
                // An error in one row is logged, and the remaining rows are still processed.
                CommonUtils.AppLogger.warning("RalnoBexService::processSnapshot() error: " + e.getMessage());
              }
            }

          } else {
            CommonUtils.AppLogger.warning("RalnoBexService::requestSnapshot() response code: " + response.getStatusCode2() + " url: " + url);
            return;
          }
        } catch (Exception e) {
          CommonUtils.AppLogger.warning("RalnoBexService::requestSnapshot() url: " + url + " error: " + e.getMessage());
        }
      });
    }

    // untracked stocks in batches of 20
    List<Ticker> stocks = new ArrayList<>();
    // Tickers not yet tracked are split into stocks and options and cut into groups of 20 and 10.
    // With 45 stocks, tot is ceil(45/20) = 3, and the groups hold 20, 20 and 5.
    for (Ticker ticker : (List<Ticker>) getLevel1Tickers()) {
      if (subscriptions.isTracked(ticker)) continue;
      if (!ticker.getInstrumentType().isOption()) stocks.add(ticker);
    }
    if (!CommonUtils.isEmpty(stocks)) {
      int tot = (int) Math.ceil(((double) stocks.size()) / 20);
      for (int t = 0; t < tot; t++) {
        final List flist = new ArrayList();
        for (int i = t * 20, size = (t + 1) * 20; i < size; i++) {
          if (i >= stocks.size()) break;
          flist.add(stocks.get(i));
        }
      }
    }

    // untracked options in batches of 10
    List<Ticker> options = new ArrayList<>();
    // This loop iterates over a copy of the level 1 list, so changes made to that list elsewhere
    // during the loop do not affect this pass.
    for (Ticker ticker : new ArrayList<Ticker>(getLevel1Tickers())) {
      if (subscriptions.isTracked(ticker)) continue;
      if (ticker.getInstrumentType().isOption()) options.add(ticker);
    }
    if (!CommonUtils.isEmpty(options)) {
      int tot = (int) Math.ceil(((double) options.size()) / 10);
      for (int t = 0; t < tot; t++) {
        final List flist = new ArrayList();
        for (int i = t * 10, size = (t + 1) * 10; i < size; i++) {
          if (i >= options.size()) break;
          flist.add(options.get(i));
        }
      }
    }

    // repost the quote batches in 5 seconds
    Context.scheduleTask(() -> {
      subscriptions.repostBatches();
    }, System.currentTimeMillis() + 5000);

    // A further quote poll runs for the new tickers; any failure is printed and ignored.
    try {
      GoogleUtil.pollYahooQuotes(tickers);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the login dialog to test the connection.
   *
   * @return true if a connection could be established, false otherwise.
   */
  @Override
  public boolean testConnection() {
    // On JavaFX the dialog must be built and shown on the FX thread, so runAndWait runs it there
    // and ObjectHolder carries the closed dialog back to this thread. The Swing branch reads the
    // dialog's state after setVisible returns.
    if (UiUtil.isJavaFx()) {
      ObjectHolder holder = new ObjectHolder();
      UiUtil.runAndWait(() -> {
        LoginFxDialog dlg = new LoginFxDialog(UiUtil.getFocusedStage(), this, loginLock, true);
        dlg.showAndWait();
        holder.value = dlg;
      });
      return ((LoginFxDialog) holder.value).isConnected();
    } else {
      LoginDialog2 dlg = new LoginDialog2(UiUtil.getFocusedWindow(), this, loginLock, true);
      dlg.setVisible(true);
      return dlg.isConnected();
    }
  }

  /**
   * Shows the login dialog and connects.
   *
   * @return true if the connection is successful and false otherwise.
   */
  @Override
  @SneakyThrows
  public boolean connect() {
    // The FX path returns false when the dialog ended offline or cancelable, throws
    // E_WORKSPACE_QUIT when it ended with quit, and otherwise returns whether it connected. The
    // Swing path returns false when offline, throws on cancel, and otherwise returns true.
    if (UiUtil.isJavaFx()) {
      ObjectHolder holder = new ObjectHolder();
      UiUtil.runAndWait(() -> {
        LoginFxDialog dlg = new LoginFxDialog(UiUtil.getFocusedStage(), this, loginLock, false);
        dlg.showAndWait();
        holder.value = dlg;
      });
      if (((LoginFxDialog) holder.value).isOffline()) return false;
      if (((LoginFxDialog) holder.value).isQuit()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
      if (((LoginFxDialog) holder.value).isCancelable()) return false;
      return ((LoginFxDialog) holder.value).isConnected();
    } else {
      LoginDialog2 dlg = new LoginDialog2(UiUtil.getFocusedWindow(), this, loginLock, false);
      dlg.setVisible(true);
      if (dlg.isOffline()) return false;
      if (dlg.isCancelled()) throw new MWException(ErrorCodes.E_WORKSPACE_QUIT);
      return true;
    }
  }

  /**
   * Obtains the access token for the authorization code, loads the accounts and
   * schedules the token refresh. With prompt set only the authorization code is obtained.
   */
  @Override
  @SneakyThrows
  public boolean connect(String login, String password, String ssl, Object info, boolean prompt) throws MWException {
    // Without a stored authorization code this returns false, unless
    // ChartDefaults.isResizeHandles() is set, in which case the code is obtained through the
    // browser sign-in below.
    if (CommonUtils.isNullOrEmpty(authCode) && !ChartDefaults.isResizeHandles()) return false;
    String authCode = this.authCode;
    String authBase = baseUrlFor(ssl);
    // Browser flow: a local HTTP listener becomes the redirect URI on the port it reports, the
    // authorize page opens in the browser, and this thread waits on loginLock until it is
    // notified. The listener is then stopped and its session code is used. A missing code returns
    // false.
    if (ChartDefaults.isResizeHandles()) {
      // start local http listener for auth callback
      LoginHttpListener authListener = null;
      try {
        authListener = new LoginHttpListener(loginLock);
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
      new Thread(authListener).start();
      redirectUri = "http://localhost:" + authListener.getLocalPort() + "/";
      String authUrl = authBase + "authorize?client_id=" + encode("YOUR_CLIENT_ID") + "&response_type=code&redirect_uri=" + encode(redirectUri);
      UiUtil.openLink(authUrl);
      try {
        synchronized (loginLock) {
          loginLock.wait();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      authListener.stop();
      authCode = authListener.getSessionCode();
      if (CommonUtils.isNullOrEmpty(authCode)) return false;
    }

    // With prompt set, the method ends here after obtaining the code; no token is requested and
    // environment is left unchanged.
    if (prompt)
      return true;

    // environment must be set before buildAuthHeaders is called below, because it chooses the Host
    // header; authBase was already taken from ssl.
    environment = ssl;
    String url = authBase + "security/authorize";
    HttpClient client = HttpUtil.getHttpClient();
    HttpPost post = new HttpPost(url);
    String content = "";

    // These are the form fields of the authorization-code grant. A non-200 reply becomes an
    // MWException carrying the reply body, and an I/O failure becomes E_TS_GET_AUTH_TOKEN_EXC.
    List<BasicNameValuePair> postParams = new java.util.ArrayList<>(1);
    postParams.add(new BasicNameValuePair("grant_type", "authorization_code"));
    postParams.add(new BasicNameValuePair("code", authCode));
    postParams.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
    postParams.add(new BasicNameValuePair("redirect_uri", redirectUri));
    postParams.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
    try {
      post.setEntity(new UrlEncodedFormEntity(postParams));
      HttpResponse response = client.execute(post);

      BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
      String line = null;
      while ((line = rd.readLine()) != null) {
        content += line;
      }

      int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode != 200) {
        throw new MWException(ErrorCodes.E_TS_GET_AUTH_TOKEN, statusCode, content);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_TS_GET_AUTH_TOKEN_EXC, e.getMessage());
    }
    // A fresh QuoteSettings replaces any previous token. token_type is read but not stored, and a
    // JsonException while reading becomes an MWException.
    authToken = new QuoteSettings();
    try {
      JsonObject jo = new JsonObject(content);
      authToken.setCode(jo.getString("access_token"));
      authToken.setLevel(jo.getInt("expires_in"));
      authToken.setLabel(jo.getString("refresh_token"));
      jo.getString("token_type");
      authToken.setNote(jo.getString("userid"));
    } catch (JsonException e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_TS_GET_AUTH_TOKEN_EXC, e.getMessage());
    }
    // Expiry is in wall-clock milliseconds. With expires_in 1200 it is now plus 1,200,000 ms, and
    // the refresh below is scheduled 60 s earlier, 1140 s from now.
    long expires_at = System.currentTimeMillis() + (authToken.getLevel() * 1000);

    // iUserId and iConnected are inherited fields, set here from the token reply.
    iUserId = authToken.getNote();

    // create accounts from the user's accounts endpoint
    url = authBase + "users/" + encode(authToken.getNote()) + "/accounts";
    // Each entry of the user's accounts list is added with its name shown. Type X supports cash, F
    // supports futures and future options, M supports stocks and options, and any other type gets
    // no extra supported types here.
    content = HttpUtil.getText(url, buildAuthHeaders(), null, 120000);
    try {
      JsonArray aos = new JsonArray(content);
      for (int i = 0, len = aos.size(); i < len; i++) {
        if (aos.isNull(i)) continue;
        JsonObject jo = aos.get(i);
        Account acct = new Account(jo.getString("Key"));
        acct.setUseAccountName(true);
        acct.setAccountName(jo.getString("Name"));
        acct.setType(jo.getString("Type"));
        acct.setTypeDesc(jo.getString("TypeDescription"));
        if (CommonUtils.isEqual(acct.getType(), "X")) acct.addSupportedType(Enums.InstrumentType.CASH);
        else if (CommonUtils.isEqual(acct.getType(), "F"))
        {acct.addSupportedType(Enums.InstrumentType.FUTURE); acct.addSupportedType(Enums.InstrumentType.FUTURE_OPTION);}
        else if (CommonUtils.isEqual(acct.getType(), "M"))
        {acct.addSupportedType(Enums.InstrumentType.STOCK); acct.addSupportedType(Enums.InstrumentType.OPTION);}
        addAccount(acct);
      }
    } catch (JsonException e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_TS_LOAD_ACCOUNTS, authToken.getNote(), e.getMessage());
    }

    iConnected = true;
    // Any earlier refresh is cancelled before a new one is scheduled, and the keep-alive task is
    // replaced, so repeated connects leave one of each.
    if (historicalHandle != null) Context.getLogWriter().cancel(historicalHandle);
    // refresh the token one minute before it expires
    historicalHandle = Context.getLogWriter().scheduleTask(connectionListener, (expires_at - 60000L));
    if (pollTask != null) pollTask.cancelSchedule();
    pollTask = new SessionKeepAliveTask(this);

    return true;
  }

  @SneakyThrows
  protected final void refreshAuthToken() {
    String environment = this.environment;
    String url = baseUrlFor(environment) + "security/authorize";
    HttpClient client = HttpUtil.getHttpClient();
    HttpPost post = new HttpPost(url);
    String content = "";

    List<BasicNameValuePair> postParams = new java.util.ArrayList<>(1);
    postParams.add(new BasicNameValuePair("grant_type", "refresh_token"));
    postParams.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
    postParams.add(new BasicNameValuePair("redirect_uri", "http://app.example"));
    postParams.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
    postParams.add(new BasicNameValuePair("refresh_token", authToken.getLabel()));
    try {
      post.setEntity(new UrlEncodedFormEntity(postParams));
      HttpResponse response = client.execute(post);

      BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
      String line = null;
      while ((line = rd.readLine()) != null) {
        content += line;
      }

      int statusCode = response.getStatusLine().getStatusCode();
      if (statusCode != 200) {
        throw new MWException(ErrorCodes.E_TS_GET_AUTH_TOKEN, statusCode, content);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_TS_GET_AUTH_TOKEN_EXC, e.getMessage());
    }
    try {
      JsonObject jo = new JsonObject(content);
      authToken.setCode(jo.getString("access_token"));
      authToken.setLevel(jo.getInt("expires_in"));
      if (!jo.isNull("refresh_token")) authToken.setLabel(jo.getString("refresh_token"));
      if (!jo.isNull("token_type")) jo.getString("token_type");
      if (!jo.isNull("userid")) authToken.setNote(jo.getString("userid"));
    } catch (JsonException e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_TS_GET_AUTH_TOKEN_EXC, e.getMessage());
    }

    subscriptions.repostBatches();
  }

  /**
   * Refreshes each account's balance, cash, equity, buying power, status and base currency from
   * its balances endpoint, reading only the first element of each reply. A failure on one account
   * is logged or printed and the loop moves on to the next. accountsLoading makes a call that
   * starts while another is running return at once, and the finally block clears it.
   */
  @Override
  public void loadAccounts() {
    if (accountsLoading) return;

    try {
      accountsLoading = true;

      Map headers = buildAuthHeaders();
      List accounts = this.getAccounts();
      for (Iterator it = accounts.iterator(); it.hasNext();) {
        Account acct = (Account) it.next();
        String url = baseUrlFor(environment) + "accounts/" + acct.getAccountID() + "/balances";
        HttpUtil response = HttpUtil.getWithParams(url, headers, null, 30000);
        if (!response.isSuccessful()) {
          CommonUtils.AppLogger.warning("RalnoBexService::loadAccounts() error loading account: " + acct.getAccountID() + " error code: " + response.getStatusCode2());
          CommonUtils.AppLogger.warning(response.getBody());
          continue;
        }
        try {
          JsonArray jo = new JsonArray(response.getBody());
          if (jo.size() == 0) continue;
          JsonObject jon = jo.get(0);
          acct.setBalance(jon.getDouble("RealTimeAccountBalance"));
          acct.setCashBalance(jon.getDouble("BODNetCash"));
          acct.setEquity(jon.getDouble("RealTimeEquity"));
          acct.setBuyingPower(jon.getDouble("RealTimeBuyingPower"));
          acct.setStatus(jon.getString("Status"));
          acct.setStatusDesc(jon.getString("StatusDescription"));
          if (!jon.isNull("Currency")) acct.setBaseCurrency(jon.getString("Currency"));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("RalnoBexService::loadAccounts() error loading account balances: " + e.getMessage());
    } finally {
      accountsLoading = false;
    }
  }

  protected final String getBaseUrl() {
    return baseUrlFor(environment);
  }

  /**
   * Each endpoint in this class is this base plus a relative path, so switching environments only
   * requires the environment name.
   */
  private static String baseUrlFor(String environment) {
    return CommonUtils.isSame(environment, "DEMO") ? "https://sim.api.ralnobex.com/v2/" : "https://api.ralnobex.com/v2/";
  }

  /**
   * This method is called to completely disconnect from the service.
   */
  @Override
  public void disconnect() {
    // Cancels the token refresh and the keep-alive task, clears the quote batches, and marks the
    // service disconnected. An exception in any step is printed, and the later steps are skipped.
    try {
      Context.getLogWriter().cancel(historicalHandle);
      historicalHandle = null;
      if (pollTask != null) pollTask.cancelSchedule();
      pollTask = null;
      subscriptions.clearBatches();
      iConnected = false;
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds the JSON body of a new order: account, asset class code, symbol, quantity, duration
   * (with GTDDate in MM/dd/yyyy Eastern time when the TIF needs a date), route and trade action.
   * The side comes from isBuy() and is refined for stocks (cover, short) and options (open and
   * close pairs); other classes send plain buy or sell. Any exception is printed, and the body
   * built so far is returned.
   */
  private JsonObject buildOrderRequest(MWOrder order) {
    MWInstrument ins = order.getInstrument();
    JsonObject oo = new JsonObject();

    try {
      oo.put("AccountKey", order.getAccountID());
      String assetType = "EQ";
      switch (order.getInstrument().getInstrumentType()) {
        case STOCK: assetType = "EQ"; break;
        case FUTURE: assetType = "FU"; break;
        case FUTURE_OPTION: assetType = "FO"; break;
        case OPTION: assetType = "OP"; break;
        case CURRENCY_OPTION: assetType = "CO"; break;
        case MUTUAL_FUND: assetType = "MF"; break;
        case MM_FUND: assetType = "MMF"; break;
        case INDEX_OPTION: assetType = "IO"; break;
        case BOND: assetType = "B"; break;
        case CASH: assetType = "FX"; break;
        default: assetType = "EQ";
      }

      oo.put("AssetType", assetType);
      oo.put("Symbol", ins.getSymbol(getType()));
      // The quantity is sent as an unsigned string, and the side is carried by TradeAction alone;
      // an adjusted quantity of -100 is sent as "100".
      oo.put("Quantity", "" + Math.abs(order.getAdjustedQuantity()));
      // The price switch below overwrites this OrderType, and it sets the final value for every
      // order type.
      oo.put("OrderType", orderTypeToString(order.getType()));
      oo.put("Duration", tifToString(order.getAdjustedTif()));
      if (order.getAdjustedTif().requiresDate()) {
        synchronized (gtdDateFormat) {
          oo.put("GTDDate", gtdDateFormat.format(order.getAdjustedGTD()));
        }
      }

      oo.put("Route", "Intelligent");

      String tr = order.isBuy() ? "buy" : "sell";
      if (order.getInstrument().getInstrumentType() == Enums.InstrumentType.STOCK) {
        if (order.getAction() == Enums.OrderAction.BUY_TO_COVER) tr = "buytocover";
        if (order.getAction() == Enums.OrderAction.SHORT) tr = "sellshort";
      } else if (order.getInstrument().getInstrumentType() == Enums.InstrumentType.OPTION) {
        if (order.getAction() == Enums.OrderAction.BUY) tr = "buytoopen";
        else if (order.getAction() == Enums.OrderAction.SELL) tr = "selltoclose";
        else if (order.getAction() == Enums.OrderAction.BUY_TO_COVER) tr = "buytoclose";
        else if (order.getAction() == Enums.OrderAction.SHORT) tr = "selltoopen";
      }
      oo.put("TradeAction", tr);

      // Prices are rounded to the instrument's tick and sent as strings. Trailing orders go out as
      // stop or stop-limit orders with the trail distance in AdvancedOptions, and a plain TRAIL
      // sends its stop price as an unrounded number.
      switch (order.getType()) {
        case LMT:
          oo.put("LimitPrice", "" + ins.round((double) order.getAdjustedLimitPrice()));
          oo.put("OrderType", "Limit");
          break;
        case STP:
          oo.put("StopPrice", "" + ins.round((double) order.getAdjustedAuxPrice()));
          oo.put("OrderType", "StopMarket");
          break;
        case STPLMT:
          oo.put("LimitPrice", "" + ins.round((double) order.getAdjustedLimitPrice()));
          oo.put("StopPrice", "" + ins.round((double) order.getAdjustedAuxPrice()));
          oo.put("OrderType", "StopLimit");
          break;
        case TRAIL:
          oo.put("StopPrice", order.getAdjustedAuxPrice());
          oo.put("OrderType", "StopMarket");
          break;
        case TRAILLMT:
          oo.put("LimitPrice", "" + ins.round((double) order.getAdjustedLimitPrice()));
          oo.put("StopPrice", "" + ins.round((double) order.getAdjustedAuxPrice()));
          oo.put("OrderType", "StopLimit");
          break;
        default:
          oo.put("OrderType", "Market");
          break;
      }
      if (order.getType() == Enums.OrderType.TRAIL || order.getType() == Enums.OrderType.TRAILLMT) {
        // trailing orders are sent with a trailing stop advanced option
        JsonObject jo = new JsonObject();
        JsonObject trailObj = new JsonObject();
        trailObj.put("ByPoints", true);
        trailObj.put("Value", "" + order.getAdjustedTrailPoints());
        jo.put("TrailingStop", trailObj);
        oo.put("AdvancedOptions", jo);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return oo;
  }


  /**
   * Sends the orders as one OCO group and maps the reply array back onto them by position. All
   * orders in the group get the same OCA id, the current time in milliseconds as text. Processing
   * stops at the first reply entry whose status is not OK and throws with its message, while
   * earlier orders have already been committed and submitted. For two orders where the second is
   * rejected, the first keeps its new id and SUBMITTED status and the call still throws. An empty
   * reply or a non-success status also throws.
   */
  @Override
  public void placeOCOOrders(List orders) throws MWException {
    try {
      JsonObject body = new JsonObject();
      body.put("Type", "OCO");
      List objects = new ArrayList();
      for (Iterator it = orders.iterator(); it.hasNext();) {
        MWOrder order = (MWOrder) it.next();
        objects.add(buildOrderRequest(order));
      }

      body.put("Orders", objects);

      String url = baseUrlFor(environment) + "orders/groups";
      Map headers = buildAuthHeaders();
      // buildAuthHeaders returns a new map on each call, so these extra headers apply only to this
      // request.
      headers.put("Accept", "application/json");
      headers.put("Content-Type", "application/json");
      headers.put("Expect", "100-continue");
      headers.put("Connection", "Keep-Alive");

      HttpUtil response = HttpUtil.postTextResponse(url, headers, body.toString(), "application/json", 120000);
      JsonArray jo = new JsonArray(response.getBody());
      if (jo.size() == 0) throw new MWException(ErrorCodes.E_TS_ORDER_BAD_RESPONSE, response);
      JsonObject jon = jo.get(0);
      String msg = jon.isNull("Message") ? "" : jon.getString("Message");
      if (!response.isSuccessful()) throw new MWException(ErrorCodes.E_PLACE_ORDER, msg);
      boolean success = true;
      String ocaId = System.currentTimeMillis() + "";
      for (int i = 0, len = jo.size(); i < len; i++) {
        jon = jo.get(i);
        if (i >= orders.size()) {
          CommonUtils.AppLogger.warning("RalnoBexService::placeOCOOrder() objects returned greater than number of orders: " + jo.size() + " orders: " + orders.size());
          break;
        }
        MWOrder order = (MWOrder) orders.get(i);
        msg = jon.isNull("Message") ? "" : jon.getString("Message");
        String status = jon.isNull("OrderStatus") ? "" : jon.getString("OrderStatus");
        if (!CommonUtils.isSame(status, "OK")) {
          success = false;
          break;
        }
        order.commitChanges();
        OrderDirectory.assignNewOrderId(order, jon.getString("OrderID"));
        order.setStatus(Enums.OrderStatus.SUBMITTED);
        order.setOCAId(ocaId);
        OrderDirectory.orderModified(order.getOrderId());
      }
      if (!success) throw new MWException(ErrorCodes.E_PLACE_ORDER, msg);

    } catch (JsonException jf) {
      throw new MWException(ErrorCodes.E_PLACE_ORDER, jf.getMessage());
    }
  }

  /**
   * This method is called to place an order.
   *
   * @param order The order to be placed.
   */
  @Override
  @SneakyThrows
  public void placeOrder(MWOrder order) {
    // The reply may be a single object or an array. For an array only the first element is used,
    // and extra elements are logged. Success needs both a success status and OrderStatus OK;
    // otherwise an MWException with the server message is thrown. On success the server id
    // replaces the local one, and an active order gets a PendingOrderWatcher on its ticker unless
    // one is already watching it.
    try {
      String url = baseUrlFor(environment) + "orders";
      Map headers = buildAuthHeaders();
      headers.put("Accept", "application/json");
      headers.put("Content-Type", "application/json");
      headers.put("Expect", "100-continue");
      headers.put("Connection", "Keep-Alive");

      HttpUtil response = HttpUtil.postTextResponse(url, headers, buildOrderRequest(order).toString(), "application/json", 120000);
      String content = CommonUtils.safeString(response.getBody());
      JsonObject jo;
      // the response is either an array of order objects or a single object
      if (content.startsWith("[")) {
        JsonArray jo2 = new JsonArray(content);
        if (jo2.size() == 0) throw new MWException(ErrorCodes.E_TS_ORDER_BAD_RESPONSE, response);
        if (jo2.size() > 1)
          CommonUtils.AppLogger.warning("RalnoBexService::doPlaceOrder() multiple order objects returned: " + response);
        jo = jo2.get(0);
      } else {
        jo = new JsonObject(content);
      }
      String msg = jo.isNull("Message") ? "" : jo.getString("Message");
      String status = jo.isNull("OrderStatus") ? "" : jo.getString("OrderStatus");
      if (!response.isSuccessful() || !CommonUtils.isSame(status, "OK")) {
        throw new MWException(ErrorCodes.E_PLACE_ORDER, msg);
      }

      order.commitChanges();
      OrderDirectory.assignNewOrderId(order, jo.getString("OrderID"));
      order.setStatus(Enums.OrderStatus.SUBMITTED);
      OrderDirectory.orderModified(order.getOrderId());
      if (order.isActive() && !PendingOrderWatcher.isWatching(order))
        order.getTicker().addPropertyChangeListener(new PendingOrderWatcher(order, this));
    } catch (JsonException jf) {
      throw new MWException(ErrorCodes.E_PLACE_ORDER, jf.getMessage());
    }

  }

  /**
   * Sends the order's current fields with PUT to orders/<id> as a replacement. Unlike a new order,
   * the body carries OrderID but no AssetType, Route or TradeAction. Success requires a success
   * status and OrderStatus OK. If the server returns a different OrderID, the order is re-keyed to
   * it before orderModified is raised.
   */
  @Override
  @SneakyThrows
  public void modifyOrder(MWOrder order) {
    try {
      MWInstrument ins = order.getInstrument();
      JsonObject oo = new JsonObject();
      oo.put("OrderID", order.getOrderId());
      oo.put("Symbol", ins.getSymbol(getType()));
      oo.put("AccountKey", order.getAccountID());
      oo.put("Quantity", "" + Math.abs(order.getAdjustedQuantity()));
      oo.put("OrderType", orderTypeToString(order.getType()));
      oo.put("Duration", tifToString(order.getAdjustedTif()));
      if (order.getAdjustedTif().requiresDate()) {
        synchronized (gtdDateFormat) {
          oo.put("GTDDate", gtdDateFormat.format(order.getAdjustedGTD()));
        }
      }

      switch (order.getType()) {
        case LMT:
          oo.put("LimitPrice", "" + ins.round((double) order.getAdjustedLimitPrice()));
          oo.put("OrderType", "Limit");
          break;
        case STP:
          oo.put("StopPrice", "" + ins.round((double) order.getAdjustedAuxPrice()));
          oo.put("OrderType", "StopMarket");
          break;
        case STPLMT:
          oo.put("LimitPrice", "" + ins.round((double) order.getAdjustedLimitPrice()));
          oo.put("StopPrice", "" + ins.round((double) order.getAdjustedAuxPrice()));
          oo.put("OrderType", "StopLimit");
          break;
        case TRAIL:
          oo.put("StopPrice", order.getAdjustedAuxPrice() + "");
          oo.put("OrderType", "StopMarket");
          break;
        case TRAILLMT:
          oo.put("LimitPrice", "" + ins.round((double) order.getAdjustedLimitPrice()));
          oo.put("StopPrice", "" + ins.round((double) order.getAdjustedAuxPrice()));
          oo.put("OrderType", "StopLimit");
          break;
        default:
          oo.put("OrderType", "Market");
          break;
      }

      if (order.getType() == Enums.OrderType.TRAIL || order.getType() == Enums.OrderType.TRAILLMT) {
        JsonObject jo = new JsonObject();
        JsonObject trailObj = new JsonObject();
        trailObj.put("ByPoints", true);
        trailObj.put("Value", order.getAdjustedTrailPoints());
        jo.put("TrailingStop", trailObj);
        oo.put("AdvancedOptions", jo);
      }

      String payload = oo.toString();
      String url = baseUrlFor(environment) + "orders/" + order.getOrderId();
      Map headers = buildAuthHeaders();
      headers.put("Accept", "application/json");
      headers.put("Content-Type", "application/json");
      headers.put("Expect", "100-continue");
      headers.put("Connection", "Keep-Alive");

      HttpUtil response = HttpUtil.putText(url, headers, payload, "application/json", 120000);
      JsonObject jo = new JsonObject(response.getBody());
      String msg = jo.isNull("Message") ? "" : jo.getString("Message");
      String status = jo.isNull("OrderStatus") ? "" : jo.getString("OrderStatus");
      if (!response.isSuccessful() || !CommonUtils.isSame(status, "OK")) {
        throw new MWException(ErrorCodes.E_MODIFY_ORDER, msg);
      }

      order.commitChanges();
      String oid = jo.getString("OrderID");
      if (!CommonUtils.isEqual(order.getOrderId(), oid)) OrderDirectory.assignNewOrderId(order, oid);
      OrderDirectory.orderModified(order.getOrderId());
    } catch (JsonException tse) {
      throw new MWException(ErrorCodes.E_MODIFY_ORDER, tse.getMessage());
    }
  }

  /**
   * Deletes the order on the server. The local directory cancels it only after a success status
   * with OrderStatus OK, under the OrderID from the reply, and re-keys the order first when that
   * id differs.
   */
  @Override
  @SneakyThrows
  public void cancelOrder(MWOrder order) {
    String url = baseUrlFor(environment) + "orders/" + order.getOrderId();
    try {
      HttpUtil response = HttpUtil.deleteWithParams(url, buildAuthHeaders(), null, 120000);
      JsonObject jo = new JsonObject(response.getBody());
      String msg = jo.isNull("Message") ? "" : jo.getString("Message");
      String status = jo.isNull("OrderStatus") ? "" : jo.getString("OrderStatus");
      if (!response.isSuccessful() || !CommonUtils.isSame(status, "OK")) {
        throw new MWException(ErrorCodes.E_CANCEL_ORDER, msg);
      }

      String oid = jo.getString("OrderID");
      if (!CommonUtils.isEqual(order.getOrderId(), oid)) OrderDirectory.assignNewOrderId(order, oid);
      OrderDirectory.cancelOrder(oid);
    } catch (JsonException tse) {
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, tse.getMessage());
    }
  }

  @Override
  public void loadOrders() {
    refreshOrders(true);
  }

  /**
   * Returns true without polling when not connected, when a poll is already running, or within 1.5
   * s of the previous poll, and passes force on to processOrders. The poll time is stored before
   * the request, so a failed poll still holds off the next one. An exception returns false, and
   * ordersPolling is always cleared in finally.
   */
  final boolean refreshOrders(boolean force) {
    if (!isConnected() || ordersPolling) return true;
    long now = System.currentTimeMillis();
    long elapsed = now - lastOrderPoll;
    if (elapsed < 1500) { // at most one poll every 1.5 seconds
      return true;
    }
    lastOrderPoll = System.currentTimeMillis();
    try {
      ordersPolling = true;
      return processOrders(force);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      ordersPolling = false;
    }
  }

  /**
   * Fetches the orders of all accounts in one request and reconciles them with the OrderDirectory.
   * For each reply row it resolves the instrument, derives type, prices, TIF, quantity and status,
   * and then creates a new order, updates a changed one, or skips the row. Fills create trade
   * history entries and, after the loop, one deferred position reload. Returns false only on a
   * failed HTTP status; a JSON error is printed and the method still returns true.
   */
  private boolean processOrders(boolean force) throws MWException {
    Map headers = buildAuthHeaders();
    String suid = "";

    // Account ids are joined with commas into one path segment, so accounts A1 and A2 give
    // accounts/A1,A2/orders.
    List accounts = this.getAccounts();
    for (Iterator it = accounts.iterator(); it.hasNext();) {
      Account acct = (Account) it.next();
      if (!CommonUtils.isNullOrEmpty(suid)) suid += ",";
      suid += acct.getAccountID();
    }
    String url = baseUrlFor(environment) + "accounts/" + suid + "/orders";
    HttpUtil response = HttpUtil.getWithParams(url, headers, null, 120000);

    if (!response.isSuccessful()) {
      CommonUtils.AppLogger.warning("RalnoBexService::pollOrders() bad response code: " + response.getStatusCode2() + " url: " + url);
      CommonUtils.AppLogger.warning(response.getBody());
      return false;
    }

    // print the raw response at most every 15 minutes
    if (System.currentTimeMillis() - lastStatusLog > 900000L) {
      lastStatusLog = System.currentTimeMillis();
      System.out.println(response.getBody());
    }

    // With force, this service's orders are cleared from the directory first, so every order in
    // the reply is handled as new and created again.
    if (force) OrderDirectory.clearOrders(this);
    boolean positions = false;
    try {
      JsonArray jo = new JsonArray(response.getBody());

      for (int i = 0, len = jo.size(); i < len; i++) {
        JsonObject jon = jo.get(i);
        String sym = jon.getString("Symbol");

        Enums.InstrumentType type = jon.isNull("AssetType") ? null : toInstrumentType(jon.getString("AssetType"));
        JsonArray legs = jon.isNull("Legs") ? null : jon.getArray("Legs");
        MWInstrument ins = MWInstrument.get(sym, getType());
        // An unknown option symbol is built from its first leg's root, expiry (parsed with
        // timeStampFormat), put/call flag and strike, and then registered. If any of these is
        // missing or parsing fails, the generic lookup below is tried.
        if (ins == null && type == Enums.InstrumentType.OPTION && legs != null && legs.size() > 0) {
          // build the option from its first leg
          try {
            JsonObject leg = legs.get(0);
            String underlying = leg.getString("BaseSymbol");
            Date expire;
            synchronized (timeStampFormat) {
              expire = timeStampFormat.parse(leg.getString("ExpireDate"));
            }
            String putOrCall = leg.getString("PutOrCall");
            double strikePrice = leg.isNull("StrikePrice") ? 0 : leg.getDouble("StrikePrice");
            if (!CommonUtils.isNullOrEmpty(underlying) && expire != null && !CommonUtils.isNullOrEmpty(putOrCall) && strikePrice > 0) {
              ins = new MWInstrument(sym, type, Exchange.get("OPRA"), Currency.get("USD"));
              ins.setSource(getConnectionID());
              ins.setUnderlying(underlying);
              ins.setMinTick(0.01);
              ins.setOptionType(CommonUtils.isEqual(putOrCall, "P") ? Enums.OptionType.PUT : Enums.OptionType.CALL);
              ins.setExpiryDate(expire);
              ins.setStrikePrice(strikePrice);
              MWInstrument.create(ins);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        if (ins == null) ins = getInstrument(sym, type, null, null);
        if (ins == null) {
          CommonUtils.AppLogger.warning("RalnoBexService::loadOrders() symbol not found: " + sym);
          continue;
        }
        String id = jon.getInt("OrderID") + "";
        String sActionCode = jon.getString("Type");
        // order type and prices come from the first leg when present
        float limit = 0, stop = 0;
        Enums.OrderType otype = null;
        if (legs != null && legs.size() > 0) {
          JsonObject leg = legs.get(0);
          if (!leg.isNull("OrderType")) otype = convertOrderType(leg.getString("OrderType"));
          if (!leg.isNull("LimitPrice")) limit = ins.round(CommonUtils.toFloat(leg.getDouble("LimitPrice")));
          if (!leg.isNull("StopPrice")) stop = ins.round(CommonUtils.toFloat(leg.getDouble("StopPrice")));
        } else {
          limit = jon.isNull("LimitPriceText") ? 0 : ins.round(CommonUtils.toFloat(jon.getString("LimitPriceText")));
          stop = jon.isNull("StopPriceText") ? 0 : ins.round(CommonUtils.toFloat(jon.getString("StopPriceText")));
        }

        // When no leg supplies a known type (convertOrderType returns null for unknown names), the
        // prices decide: both prices give STPLMT, only a limit gives LMT, only a stop gives STP,
        // and neither gives MKT.
        if (otype == null) {
          if (stop != 0 && limit != 0) otype = Enums.OrderType.STPLMT;
          else if (limit != 0) otype = Enums.OrderType.LMT;
          else if (stop != 0) otype = Enums.OrderType.STP;
          else otype = Enums.OrderType.MKT;
        }
        // AdvancedOptions is parsed as key/value pairs separated by ';'. A positive TRL value is
        // the trail in points, and it turns STP into TRAIL and STPLMT into TRAILLMT.
        String adv = jon.isNull("AdvancedOptions") ? "" : jon.getString("AdvancedOptions");
        int tp = 0;
        Map options;
        String sts;
        if (!CommonUtils.isNullOrEmpty(adv) && !CommonUtils.isNullOrEmpty(sts = (String) (options = CommonUtils.parseKeyValues(adv, ';')).get("TRL"))) tp = CommonUtils.parseInt(sts);
        if (tp > 0) {
          if (otype == Enums.OrderType.STP) otype = Enums.OrderType.TRAIL;
          else if (otype == Enums.OrderType.STPLMT) otype = Enums.OrderType.TRAILLMT;
        }

        // Duration codes map back to TIF values in the same way tifToString maps them out; an
        // empty, DAY or unrecognized code leaves DAY.
        Enums.TIF tif = Enums.TIF.DAY;
        String sDuration;
        if (!CommonUtils.isNullOrEmpty(sDuration = jon.getString("Duration")) && !CommonUtils.sameText(sDuration, "DAY")) {
          if (CommonUtils.sameText(sDuration, "DYP")) tif = Enums.TIF.DAY_PLUS;
          else if (CommonUtils.sameText(sDuration, "GTC")) tif = Enums.TIF.GTC;
          else if (CommonUtils.sameText(sDuration, "GCP")) tif = Enums.TIF.GTC_PLUS;
          else if (CommonUtils.sameText(sDuration, "GTD")) tif = Enums.TIF.GTD;
          else if (CommonUtils.sameText(sDuration, "IOC")) tif = Enums.TIF.IOC;
          else if (CommonUtils.sameText(sDuration, "FOK")) tif = Enums.TIF.FOK;
          else if (CommonUtils.sameText(sDuration, "OPG")) tif = Enums.TIF.OPG;
          else if (CommonUtils.sameText(sDuration, "CLO")) tif = Enums.TIF.CLO;
          else if (CommonUtils.sameText(sDuration, "1")) tif = Enums.TIF.MIN1;
          else if (CommonUtils.sameText(sDuration, "3")) tif = Enums.TIF.MIN3;
          else if (CommonUtils.sameText(sDuration, "5")) tif = Enums.TIF.MIN5;
        }
        int qty = jon.getInt("Quantity");

        String sStatus;
        // rej is set for REJ, TSC, EXP and LAT. In the status chain below, TSC is matched as
        // CANCELED before the final test, so REJ, EXP and LAT end up as BUSTED, and any code not
        // listed is logged and becomes UNKNOWN.
        boolean rej = CommonUtils.isSame(sStatus = jon.getString("Status"), "REJ") ||
            CommonUtils.isSame(sStatus, "TSC") ||
            CommonUtils.isSame(sStatus, "EXP") ||
            CommonUtils.isSame(sStatus, "LAT");

        Enums.OrderStatus status;

        if (CommonUtils.isSame(sStatus = jon.getString("Status"), "ACK")) status = Enums.OrderStatus.RECEIVED;
        else if (CommonUtils.isSame(sStatus, "OPN")) status = Enums.OrderStatus.SUBMITTED;
        else if (CommonUtils.isSame(sStatus, "DON")) status = Enums.OrderStatus.PENDING_SUBMIT;
        else if (CommonUtils.isSame(sStatus, "FLL")) status = Enums.OrderStatus.FILLED;
        else if (CommonUtils.isSame(sStatus, "FLP")) status = Enums.OrderStatus.FILLED;
        else if (CommonUtils.isSame(sStatus, "FPR")) status = Enums.OrderStatus.PARTIALLY_FILLED;
        else if (CommonUtils.isSame(sStatus, "UCN")) status = Enums.OrderStatus.PENDING_CANCEL;
        else if (CommonUtils.isSame(sStatus, "OUT")) status = Enums.OrderStatus.CANCELED;
        else if (CommonUtils.isSame(sStatus, "TSC")) status = Enums.OrderStatus.CANCELED;
        else if (CommonUtils.isSame(sStatus, "CAN")) status = Enums.OrderStatus.CANCELED;
        else if (CommonUtils.isSame(sStatus, "BRO")) status = Enums.OrderStatus.BUSTED;
        else if (sStatus != null && CommonUtils.isOneOf(sStatus = sStatus.toUpperCase(), "REJ", "TSC", "EXP", "LAT")) status = Enums.OrderStatus.BUSTED;
        else {
          CommonUtils.AppLogger.warning("RalnoBexService::convertOrderStatus() unknown status: " + sStatus);
          status = Enums.OrderStatus.UNKNOWN;
        }

        float filled = jon.isNull("FilledPriceText") ? 0 : ins.round(CommonUtils.toFloat(jon.getString("FilledPriceText")));
        int remain = jon.isNull("QuantityLeft") ? 0 : jon.getInt("QuantityLeft");
        int fqty = jon.isNull("ExecuteQuantity") ? 0 : jon.getInt("ExecuteQuantity");
        long ftime = jon.isNull("FilledCanceled") ? 0 : parseTimeStamp(jon.getString("FilledCanceled"));
        String oca = jon.isNull("GroupName") ? null : jon.getString("GroupName");
        MWOrder order = OrderDirectory.findOrder(id);
        // completed orders are not updated again
        if (order != null && (order.isFilled() || order.isCancelled() || order.isRejected())) {
          continue;
        }
        // A new order counts as modified. For a known order the rejection flag is checked first.
        // After that, a change in TIF, quantity, status, limit or stop price, or in trail points
        // for trailing types, marks it modified. For filled or partly filled orders, a change in
        // fill price, remaining quantity, filled quantity or fill time does as well.
        boolean modified = order == null;
        boolean created = false;
        if (order != null) {
          if (rej) {
            order.setRejected(true);
            order.setRejectCode("REJECTED");
            OrderDirectory.orderRejected(order.getOrderId());
            continue;
          }
          modified = tif != order.getTif() || qty != order.getQuantity() ||
              status != order.getStatus() ||
              limit != order.getLimitPrice() ||
              stop != order.getStopPrice();
          if (otype.isTrail() && tp != order.getTrailPoints())
            modified = true;
          if (!modified && (status == Enums.OrderStatus.FILLED || status == Enums.OrderStatus.PARTIALLY_FILLED))
            modified = filled != order.getAvgFillPrice() ||
                remain != order.getRemaining() ||
                fqty != order.getFilled() ||
                ftime != order.getLastFillTime();
        } else {
          // skip orders that are already closed
          if (status == Enums.OrderStatus.FILLED && TradeHistoryDirectory.findByOrderId(id) != null
              || CommonUtils.isOneOf(status, Enums.OrderStatus.CANCELED) || rej) continue;
          // The reply's AccountID is matched against account names and mapped to the account id;
          // see accountIdForName.
          String accountID = accountIdForName(jon.getString("AccountID"));
          Enums.OrderAction action = convertOrderAction(sActionCode);
          order = new MWOrder(accountID, id, ins, action, otype, status);
          created = true;
        }
        // Every active order, new or known, gets a PendingOrderWatcher on its ticker, and
        // isWatching keeps repeated polls from adding more than one.
        if (order.isActive() && !PendingOrderWatcher.isWatching(order))
          order.getTicker().addPropertyChangeListener(new PendingOrderWatcher(order, this));

        // The changes are written to the order, and the directory is then told it was rejected,
        // cancelled, filled, partly filled or modified. A FILLED order, even a new one, only
        // receives orderFilled. A new order in any other non-rejected state is created in the
        // directory.
        if (created || modified) {
          order.setTif(tif);
          order.setOrderDate(new Date(parseTimeStamp(jon.getString("TimeStamp"))));
          order.setQuantity(qty);
          order.setStatus(status);
          order.setRejected(rej);
          order.setCommission(jon.getDouble("CommissionFee"));
          if (!CommonUtils.isNullOrEmpty(oca)) order.setOCAId(oca);
          switch (order.getType()) {
            case LMT: order.setLimitPrice(limit); break;
            case STP: order.setAuxPrice(stop); break;
            case STPLMT: order.setLimitPrice(limit); order.setAuxPrice(stop); break;
            case TRAIL: order.setAuxPrice(stop); order.setTrailPoints(tp); break;
            case TRAILLMT: order.setLimitPrice(limit); order.setAuxPrice(stop); order.setTrailPoints(tp); break;
            default:
          }
          if (order.isRejected()) {
            order.discardChanges();
            order.setRejectCode("REJECTED");
            order.setRejected(true);
            OrderDirectory.orderRejected(order.getOrderId());
          } else {
            switch (order.getStatus()) {
              case PARTIALLY_FILLED:
                order.setLastFillPrice(filled);
                order.setAvgFillPrice(filled);
                order.setRemaining(remain);
                order.setFilled(fqty);
                order.setLastFillTime(ftime);
                order.discardChanges();
                if (created) OrderDirectory.createOrder(order);
                else OrderDirectory.orderModified(order.getOrderId());
                // Trade history is created with the total filled quantity, for partial and
                // complete fills alike.
                createTradeHistory(order, order.getFilled());
                positions = true;
                break;
              case CANCELED:
                order.discardChanges();
                OrderDirectory.cancelOrder(order.getOrderId());
                break;
              case FILLED:
                order.setLastFillPrice(filled);
                order.setAvgFillPrice(filled);
                order.setRemaining(0);
                order.setFilled(fqty);
                order.setLastFillTime(ftime);
                order.discardChanges();
                OrderDirectory.orderFilled(order.getOrderId());
                createTradeHistory(order, order.getFilled());
                positions = true;
                break;
              default:
                if (created) OrderDirectory.createOrder(order);
                else OrderDirectory.orderModified(order.getOrderId());
            }
          }
        }
      }
      // Positions reload once after the loop, however many fills were seen.
      if (positions) loadPositionsLater();
    } catch (JsonException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Maps the order type names used in replies. Unknown names are logged and return null, and
   * processOrders then infers the type from the prices.
   */
  private static Enums.OrderType convertOrderType(String type) {
    if (CommonUtils.isSame(type, "Limit")) return Enums.OrderType.LMT;
    if (CommonUtils.isSame(type, "Market")) return Enums.OrderType.MKT;
    if (CommonUtils.isSame(type, "StopLimit")) return Enums.OrderType.STPLMT;
    if (CommonUtils.isSame(type, "StopMarket")) return Enums.OrderType.STP;
    CommonUtils.AppLogger.warning("RalnoBexService::convertOrderType() unknown type: " + type);
    return null;
  }

  /**
   * Unknown actions are logged and default to BUY.
   */
  private static Enums.OrderAction convertOrderAction(String action) {
    if (CommonUtils.isSame(action, "BUY")) return Enums.OrderAction.BUY;
    if (CommonUtils.isSame(action, "BUY TO OPEN")) return Enums.OrderAction.BUY;
    if (CommonUtils.isSame(action, "SELL")) return Enums.OrderAction.SELL;
    if (CommonUtils.isSame(action, "SELL TO CLOSE")) return Enums.OrderAction.SELL;
    if (CommonUtils.isSame(action, "BUY TO CLOSE")) return Enums.OrderAction.BUY_TO_COVER;
    if (CommonUtils.isSame(action, "SELL TO OPEN")) return Enums.OrderAction.SHORT;
    CommonUtils.AppLogger.warning("RalnoBexService::convertOrderAction() unknown type: " + action);
    return Enums.OrderAction.BUY;
  }

  /**
   * Returns the id of the account whose name equals accountName, or accountName itself when none
   * matches, so a reply that already holds an id passes through unchanged.
   */
  private String accountIdForName(String accountName) {
    List accounts = this.getAccounts();
    for (Iterator it = accounts.iterator(); it.hasNext();) {
      Account acct = (Account) it.next();
      if (CommonUtils.isEqual(accountName, acct.getAccountName())) return acct.getAccountID();
    }
    return accountName;
  }

  @Override
  public void loadTradeHistory() {
  }

  /**
   * Reloads the positions of all accounts and replaces the current ones.
   */
  @Override
  public void loadPositions() {
    // Positions of all accounts are collected first and only then swapped in. clearPositions runs
    // after every account has been read, so a failure before that point leaves the current
    // positions untouched and destroys the newly built ones. A JSON error for one account is
    // printed and skips only that account's rows.
    if (!isConnected()) return;
    List positions = new ArrayList();
    boolean loaded = false;
    try {
      Map headers = buildAuthHeaders();
      for (Iterator it = getAccounts().iterator(); it.hasNext();) {
        Account acct = (Account) it.next();
        String url = baseUrlFor(environment) + "accounts/" + acct.getAccountID() + "/positions";
        String content = HttpUtil.getText(url, headers, null, 30000);
        try {
          JsonArray jo = new JsonArray(content);

          for (int i = 0, len = jo.size(); i < len; i++) {
            JsonObject jon = jo.get(i);

            String ticker = jon.getString("Symbol");
            MWInstrument ins = getInstrument(ticker, null, null, null);
            if (ins == null) {
              CommonUtils.AppLogger.warning("RalnoBexService::loadPositions() symbol not found: " + ticker);
              continue;
            }

            Ticker tk = Ticker.getTicker(ins);
            long ptime = parseTimeStamp(jon.getString("TimeStamp"));
            int quantity = jon.getInt("Quantity");
            String position = jon.getString("LongShort");
            // Quantity is signed by LongShort: LONG stays positive and any other value is made
            // negative, so 100 with SHORT becomes -100.
            if (!CommonUtils.isSame(position, "LONG")) quantity = -Math.abs(quantity);
            else quantity = Math.abs(quantity);

            Position position2 = new Position(jon.getString("Key"), acct.getAccountID(), "", Ticker.getTicker(ins), true);

            position2.setAvgPrice((float) jon.getDouble("AveragePrice"));
            position2.setOpenTime(ptime);
            position2.setQuantity(quantity);

            float ask = jon.isNull("AskPrice") ? 0 : ins.round((float) jon.getDouble("AskPrice"));
            float bid = jon.isNull("BidPrice") ? 0 : ins.round((float) jon.getDouble("BidPrice"));
            // When both quotes are present, the ticker receives them plus a last price at their
            // midpoint, rounded to the tick; bid 10.00 and ask 10.02 give 10.01. The P&L and
            // market value computed next use these prices.
            if (ask > 0 && bid > 0) {
              tk.update(TickType.ASK_PRICE, ask);
              tk.update(TickType.BID_PRICE, bid);
              tk.update(TickType.LAST_PRICE, ins.round((bid + ask) / 2));
            }
            position2.updateUnrealizedPnL();
            position2.updateMarketValue();

            positions.add(position2);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      loaded = true;

      clearPositions();
      for (Iterator it = positions.iterator(); it.hasNext();) {
        Position pos = (Position) it.next();
        PositionDirectory.created(pos);
      }

    } catch (Exception e) {
      CommonUtils.AppLogger.warning("RalnoBexService::loadPosition() error loading positions: " + e.getMessage());
      if (!loaded) {
        for (Iterator it = positions.iterator(); it.hasNext();) {
          Position pos = (Position) it.next();
          pos.destroy();
        }
      }
    } finally {
      positionsLoading = false;
    }
  }

  /**
   * Returns a new header map on each call, in insertion order: Authorization with the bearer
   * access token once authToken exists, a Host header matching the environment, and Accept JSON.
   * Callers may add entries, since the map is not shared.
   */
  protected final Map buildAuthHeaders() {
    String environment = this.environment;
    Map headers = new LinkedHashMap();

    if (authToken != null)
      headers.put("Authorization", "Bearer " + authToken.getCode());
    if (CommonUtils.isSame(environment, "DEMO")) headers.put("Host", "sim.api.ralnobex.com");
    else headers.put("Host", "api.ralnobex.com");
    headers.put("Accept", "application/json");
    return headers;
  }

  /**
   * Used only for the initial OrderType field, which the request builders overwrite. TRAILLMT and
   * any type without a case give "market".
   */
  private static String orderTypeToString(Enums.OrderType type) {
    switch (type) {
      case LMT: return "limit";
      case STP: return "stopmarket";
      case STPLMT: return "stoplimit";
      case TRAIL: return "stopmarket";
      case MKT: default: return "market";
    }
  }

  /**
   * Accepts both short codes such as EQ and FU and long names such as StockOption or
   * MoneyMarketFund. Null or unknown values are logged and treated as STOCK.
   */
  private static Enums.InstrumentType toInstrumentType(String type) {
    if (CommonUtils.isSame(type, "EQ")) return Enums.InstrumentType.STOCK;
    if (CommonUtils.isSame(type, "EQUITY")) return Enums.InstrumentType.STOCK;
    if (CommonUtils.isSame(type, "OP")) return Enums.InstrumentType.OPTION;
    if (CommonUtils.isSame(type, "OPTION")) return Enums.InstrumentType.OPTION;
    if (CommonUtils.isSame(type, "FU")) return Enums.InstrumentType.FUTURE;
    if (CommonUtils.isSame(type, "FUTURE")) return Enums.InstrumentType.FUTURE;
    if (CommonUtils.isSame(type, "FX")) return Enums.InstrumentType.CASH;
    if (CommonUtils.isSame(type, "IDX")) return Enums.InstrumentType.INDEX;
    if (CommonUtils.isSame(type, "B")) return Enums.InstrumentType.BOND;
    if (CommonUtils.isSame(type, "MF")) return Enums.InstrumentType.MUTUAL_FUND;
    if (CommonUtils.isSame(type, "MMF")) return Enums.InstrumentType.MM_FUND;

    if (CommonUtils.isSame(type, "Stock")) return Enums.InstrumentType.STOCK;
    if (CommonUtils.isSame(type, "StockOption")) return Enums.InstrumentType.OPTION;
    if (CommonUtils.isSame(type, "Forex")) return Enums.InstrumentType.CASH;
    if (CommonUtils.isSame(type, "Future")) return Enums.InstrumentType.FUTURE;
    if (CommonUtils.isSame(type, "FutureOption")) return Enums.InstrumentType.FUTURE_OPTION;
    if (CommonUtils.isSame(type, "Index")) return Enums.InstrumentType.INDEX;
    if (CommonUtils.isSame(type, "IndexOption")) return Enums.InstrumentType.INDEX_OPTION;
    if (CommonUtils.isSame(type, "CurrencyOption")) return Enums.InstrumentType.CURRENCY_OPTION;
    if (CommonUtils.isSame(type, "MutualFund")) return Enums.InstrumentType.MUTUAL_FUND;
    if (CommonUtils.isSame(type, "MoneyMarketFund")) return Enums.InstrumentType.MM_FUND;

    if (CommonUtils.isSame(type, "Bond")) return Enums.InstrumentType.BOND;

    CommonUtils.AppLogger.warning("RalnoBexService::convertInstrumentType() unknown type: " + type);
    return Enums.InstrumentType.STOCK;
  }

  /**
   * Produces duration codes for order requests, the reverse of the parsing in processOrders;
   * values without a case give DAY.
   */
  private static String tifToString(com.melsanex.platform.common.Enums.TIF tif) {
    switch (tif) {
      case DAY: return "DAY";
      case DAY_PLUS: return "DYP";
      case GTC: return "GTC";
      case GTC_PLUS: return "GCP";
      case GTD: return "GTD";
      case GTD_PLUS: return "GDP";
      case IOC: return "IOC";
      case FOK: return "FOK";
      case OPG: return "OPG";
      case CLO: return "CLO";
      case MIN1: return "1";
      case MIN3: return "3";
      case MIN5: return "5";
      default: return "DAY";
    }
  }

  /**
   * Converts a reply time to epoch milliseconds. Text without '(' is parsed as M/d/yyyy h:m:s a in
   * Eastern time. Text with '(' is cut between it and the following ')' and passed to
   * CommonUtils.parseJsonDate, so "x(123)y" passes "123". Null, empty or unparsable text returns
   * the current time, which callers treat as a real time, so an unparsable expiry looks like now.
   */
  private long parseTimeStamp(String ts) {
    if (CommonUtils.isNullOrEmpty(ts)) return getCurrentTime();
    int idx = ts.indexOf('(');
    if (idx < 0) {
      try {
        synchronized (timeStampFormat) {
          Date d = timeStampFormat.parse(ts);
          if (d != null) return d.getTime();
        }
      } catch (ParseException e) {
        CommonUtils.AppLogger.warning("RalnoBexService::readOrderTime() invalid time: " + ts);
      }
      return getCurrentTime();
    } else {
      // json date of the form (millis)
      int idx2 = ts.indexOf(')');
      ts = ts.substring(idx + 1, idx2);
      return CommonUtils.parseJsonDate(ts);
    }
  }

  /**
   * Stores the code and redirect URI for the next connect. When connect runs the browser flow, it
   * replaces redirectUri and uses the listener's code instead of the stored one.
   */
  public final void setAuthorization(String code, String uri) {
    this.authCode = code;
    this.redirectUri = uri;
  }

  static {
    // gtdDateFormat and timeStampFormat use Eastern time and the two expiration formats use UTC;
    // the M-d-yyyy format also splits history ranges into calendar days in getHistoricalData.
    gtdDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    gtdDateFormat.setTimeZone(CommonUtils.easternTimeZone);
    timeStampFormat = new SimpleDateFormat("M/d/yyyy h:m:s a");
    timeStampFormat.setTimeZone(CommonUtils.easternTimeZone);
    expirationFormat = new SimpleDateFormat("M-d-yyyy");
    expirationFormat.setTimeZone(CommonUtils.utcTimeZone);
    expirationParamFormat = new SimpleDateFormat("MM-dd-yyyy");
    expirationParamFormat.setTimeZone(CommonUtils.utcTimeZone);
  }

}
