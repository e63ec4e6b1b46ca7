/*
 * Connects the application to a remote trading web API that answers in XML, or in a binary layout
 * for price history, and translates between it and the platform's instruments, orders, positions,
 * accounts and trade history. connect logs in and stores the session id that later requests carry
 * through buildUrl and the session cookie; ensureConnected guards most calls and logs in again
 * once the session ages, and disconnect logs out and clears the id. Symbol and option-chain
 * lookups, balance and position loads, order placement, change and cancel, and trade-history loads
 * each send GET requests, parse the reply and push results into the platform directories. Quote
 * and news streaming go through quoteStreamer, which relies on the streamer details fetched during
 * login.
 */
package app.orders2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ErrorKeys;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.LocalizedMessage;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionExpire;
import com.melsanex.platform.common.Enums.OptionRange;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Messages;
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
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import app.bar.BaseBar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extends AbstractService and uses its iPassword, iPasswordVerified and iConnected fields
 * directly, along with helpers such as getAccounts, clearAccounts, startConsumers and
 * getCurrentTime.
 */
public class TdaService2 extends AbstractService {
  /**
   * Sent as the source query parameter on each address built by buildUrl and keepAliveUrl; connect
   * sends the same literal as a header.
   */
  static String appSource = "SBSI";
  /**
   * Prefix of every buildUrl address; connect posts to this same prefix with /LogIn written out in
   * full.
   */
  private static String baseUrl = "https://apis.tdameritrade.com/apps/100";
  /**
   * Base request timeout in milliseconds. Lookups, position, order-status and history loads pass
   * twice this value; order placement, changes, cancels, logout and the message-key request pass
   * it unchanged.
   */
  static int timeoutMillis = 60000;

  /**
   * Orders whose change request is in flight, keyed by order id. modifyOrder adds an entry before
   * sending, and when the reply carries no order element it treats an entry still present after
   * its wait as a timeout.
   */
  Map pendingOrders;
  /**
   * Errors for in-flight order changes, keyed by order id with MWException values. modifyOrder
   * removes its own entry after waiting and throws it, so each entry is consumed at most once.
   */
  Map orderErrors;
  /**
   * Maps each converted, upper-cased symbol produced by toTdaSymbol back to the symbol it was
   * given, so fromTdaSymbol can reverse the conversion. It is static because both of those methods
   * are static, so all instances share it.
   */
  private static Map symbolAliases = new HashMap();

  /**
   * Set while loadPositions runs, so an overlapping or nested call returns at once; the finally
   * block in loadPositions clears it even when an exception escapes.
   */
  private boolean loadingPositions;
  /**
   * Session id from the last successful login. A non-blank value is what isConnected reports as
   * connected, and buildUrl, getSessionCookie, applySessionCookie and maskSession all read it.
   */
  String sessionId;
  /**
   * Local clock time of the last successful login, which ensureConnected compares with now.
   * connect sets it to -1 before it checks the login result.
   */
  private long lastLoginTime;
  /**
   * Streaming connection details. retrieveStreamerInfo creates the object and retrieveMessageKey
   * completes it; requestHistoricalNews returns early while it is null.
   */
  private SessionInfo streamerInfo;

  /**
   * Handles quote, depth and news subscriptions. It is started at the end of a successful connect
   * and stopped by disconnect.
   */
  TdaListener quoteStreamer;

  /**
   * Holds the single keep-alive task for the current session; connect cancels the previous task
   * before it creates a replacement.
   */
  private SessionKeepAliveTask keepAliveTask;
  /**
   * Read from the login reply and used as the streamer user id and as an account argument for each
   * trade that loadTransactions registers.
   */
  private String associatedAccountId;
  /**
   * Shared yyyyMMdd formatter for option expiry dates in exchange time. SimpleDateFormat keeps
   * mutable state, so each use in this class is wrapped in synchronized (expireDateFormat).
   */
  private static SimpleDateFormat expireDateFormat;

  static {
    // Configured once in the static block: the compact yyyyMMdd pattern with the exchange time
    // zone, so parsed and formatted expiry days are exchange days and not local ones.
    expireDateFormat = new SimpleDateFormat("yyyyMMdd");
    expireDateFormat.setTimeZone(CommonUtils.exchangeTimeZone);
  }

  /**
   * Passes a new TdaService to the superclass, then starts with empty order maps, no session, a
   * login time of 0 and a streamer bound to this instance.
   */
  public TdaService2() {
     super(new TdaService());

    new ArrayList();
    new ArrayList();
     pendingOrders = new HashMap();
     orderErrors = new HashMap();
     loadingPositions = false;
     sessionId = null;
     lastLoginTime = 0;
     quoteStreamer = new TdaListener(this);
  }

  /**
   * Always false: this service does not offer the quote consumer that AbstractService asks about
   * here.
   */
  protected boolean supportsQuoteConsumer() {
    return false;
  }

  public String getPassword() {
    return iPassword;
  }
  /**
   * Setting a null password also clears iPasswordVerified; a non-null password leaves that flag
   * unchanged.
   */
  public void setPassword(String password) {
    iPassword = password;
    if (iPassword == null)
      iPasswordVerified = false;
  }

  /**
   * Checks a symbol by asking for one year of daily bars. A 400 reply means the symbol is invalid,
   * and any other reply that yields content means it is valid. A null instrument gives false
   * without a request, and failures inside the request become MWException with E_HTTP_GET.
   */
  public boolean isInstrumentValid(MWInstrument instrument) throws MWException {
    if (instrument == null)
      return false;

    // Called before the try block, so a missing session surfaces as E_TDA_NOT_CONNECTED and is not
    // wrapped as an HTTP error.
    ensureConnected();

    String url = buildUrl("/PriceHistory");
    url += "&requestidentifiertype=SYMBOL";
    url += "&requestvalue=" + HttpUtil.urlEncode(toTdaSymbol(instrument.getSymbol(getType())));
    url += "&intervaltype=DAILY";
    url += "&intervalduration=" + 1;
    long end = CommonUtils.roundToDay(getCurrentTime());
    // The start is 365 days before the start of today: 365 × 86,400,000 = 31,536,000,000 ms.
    long start = end - 31536000000L;
    // A local formatter instead of the shared expireDateFormat, so this path needs no lock.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(CommonUtils.exchangeTimeZone);
    url += "&startdate=" + dateFormat.format(new Date(start));
    url += "&enddate=" + dateFormat.format(new Date(end));
    HttpURLConnection http = null; InputStream in = null;
    try {
      http = (HttpURLConnection)(new URL(url)).openConnection();
      // The session id travels both in the URL path that buildUrl makes and as a Cookie header.
      applySessionCookie(http);
      http.setRequestMethod("GET");

      // getResponseCode sends the request. Only 400 counts as an unknown symbol; other error codes
      // go on to getContent, which can throw and is then reported as an MWException.
      int responseCode = http.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
        return false;
      }

      in = (InputStream)http.getContent();
      return true;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorKeys.E_HTTP_GET, ex.getMessage());
    }
    finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (Exception ignored) {}
      if (http != null) {
        http.disconnect();
      }
    }
  }

  /**
   * Searches for symbols that match matchTerm and turns each symbol-result into a USD stock
   * instrument with a 0.01 tick, registered through create. It returns null when the reply reports
   * "Symbol not found" and throws E_TDA_SEARCH_SYMBOL for any other non-OK result. Other failures,
   * checked or not, pass unchanged through rethrow.
   */
  protected List doFindInstruments(String context, String matchTerm, Enums.InstrumentType iType, Currency curr, Exchange exchange, boolean searchNow) {
    try {
      ensureConnected();

      Map requestProperties = new HashMap();
      requestProperties.put("Content-Type", "application/x-www-form-urlencoded");

      String url = buildUrl("/SymbolLookup");
      url += "&matchstring=" + HttpUtil.urlEncode(matchTerm);
      String xmlString = HttpUtil.getWithCookie(url, requestProperties, getSessionCookie(), 2*timeoutMillis);
      Document doc = HttpUtil.parseXmlString(xmlString);
      Element root = doc.getDocumentElement();

      String result = HttpUtil.getNodeValueByName("result", root);
      // The result text is trimmed and compared without regard to case, so " ok " also counts as
      // success.
      if (!result.trim().equalsIgnoreCase("OK")) {
        String error = HttpUtil.getNodeValueByName("error", root);
        if (CommonUtils.indexOf(error, "Symbol not found") >= 0)
          return null;
        throw new MWException(ErrorCodes.E_TDA_SEARCH_SYMBOL, matchTerm, error);
      }

      List accountList = new ArrayList();
      List resultNodes = HttpUtil.selectElements("//symbol-result", root);
      for (Iterator it = resultNodes.iterator(); it.hasNext(); ) {
        Element itemNode = (Element) it.next();
        String symbol = HttpUtil.getNodeValueByName("symbol", itemNode);
        String description = HttpUtil.getNodeValueByName("description", itemNode);

        // Every match is typed STOCK in USD with no exchange. The list, despite its name
        // accountList, collects instruments.
        MWInstrument inst = new MWInstrument(symbol, Enums.InstrumentType.STOCK, null, Currency.get("USD"));
        inst.setSource(getConnectionID());
        inst.setMinTick(0.01);
        inst.setDescription(description);
        // The list keeps the instance that create returns, not the local one built above.
        accountList.add(inst.create(inst));
      }
      return accountList;
    }
    catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * Lists the expiry dates for baseTicker as epoch-millisecond Longs, without duplicates and in
   * reply order, by requesting the full chain (expire=AL) and reading each option-date. Blank
   * dates are skipped; dates that fail to parse are skipped with a warning. It returns null for
   * "Symbol not found" and throws E_TDA_SEARCH_OPTION for other errors.
   */
  protected List doFindOptionExpireDates(String baseTicker, InstrumentType iType, Exchange options) {
    try {
      List accountList = new ArrayList();
      ensureConnected();
      String url = buildUrl("/OptionChain");
      url += "&symbol="+HttpUtil.urlEncode(baseTicker);
      url += "&expire=AL";
      String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), 2*timeoutMillis);
      Document doc = HttpUtil.parseXmlString(xmlString);
      Element root = doc.getDocumentElement();

      // Unlike the symbol search, this endpoint is judged by a non-blank error element and not by
      // a result value.
      String error = HttpUtil.getNodeValueByName("error", root);
      if (!CommonUtils.isBlank(error)) {
        if (CommonUtils.indexOf(error, "Symbol not found") >= 0)
          return null;
        throw new MWException(ErrorCodes.E_TDA_SEARCH_OPTION, baseTicker, error);
      }
      Element parent = HttpUtil.findChildElement("option-chain-results", root);
      List dates = HttpUtil.findChildElements("option-date", parent);
      for (Iterator it = dates.iterator(); it.hasNext(); ) {
        Element node = (Element) it.next();
        String expireDate = HttpUtil.getNodeValueByName("date", node);
        if (CommonUtils.isBlank(expireDate))
          continue;
        Date date = null;
        try {
          synchronized (expireDateFormat) {
            // toCompactDate normalises the text before the yyyyMMdd parse in exchange time; a
            // ParseException leaves date null, and the entry is then skipped.
            date = expireDateFormat.parse(CommonUtils.toCompactDate(expireDate));
          }
        } catch (ParseException e) {
          CommonUtils.AppLogger.warning("TDAService::doFindOptionExpireDates() invalid expire date: " + expireDate);
        }
        if (date == null)
          continue;
        long tm = date.getTime();
        // tm is boxed to a Long for contains, so two option-date entries for the same day add only
        // one value.
        if (!accountList.contains(tm))
          accountList.add(tm);
      }
      return accountList;
    }
    catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * Returns the distinct strikes, as Doubles in reply order, of ticker's options that expire on
   * expireDate. The request asks only for the expiry month (yyyyMM); the exact day is then matched
   * by comparing each reply date as text with expireDate formatted as yyyyMMdd. A null expireDate
   * returns null before any request is sent.
   */
  protected List doFindOptionStrikePrices(String ticker, InstrumentType iType, Exchange options, Long expireDate) {
    try {
      if (expireDate == null)
        return null;
      List accountList = new ArrayList();
      ensureConnected();
      String url = buildUrl("/OptionChain");
      url += "&symbol="+HttpUtil.urlEncode(ticker);
      // Example: an expireDate in March of year Y sends expire=Y03, so the reply can hold several
      // expiry days in that month, and the loop below keeps only the requested one.
      url += "&expire=" + CommonUtils.formatDate(expireDate, "yyyyMM");
      String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), 2*timeoutMillis);
      Document doc = HttpUtil.parseXmlString(xmlString);
      Element root = doc.getDocumentElement();
      String error = HttpUtil.getNodeValueByName("error", root);
      if (!CommonUtils.isBlank(error)) {
        if (CommonUtils.indexOf(error, "Symbol not found") >= 0)
          return null;
        throw new MWException(ErrorCodes.E_TDA_SEARCH_OPTION, ticker, error);
      }

      String wantExpire;
      synchronized (expireDateFormat) {
        wantExpire = expireDateFormat.format(new Date(expireDate));
      }

      Element parent = HttpUtil.findChildElement("option-chain-results", root);
      List dates = HttpUtil.findChildElements("option-date", parent);
      for (Iterator it = dates.iterator(); it.hasNext(); ) {
        Element node = (Element) it.next();
        String expire = HttpUtil.getNodeValueByName("date", node);
        // A plain text comparison with no toCompactDate step, so only reply dates already written
        // as yyyyMMdd can match.
        if (CommonUtils.isBlank(expire) || !CommonUtils.equalObjects(wantExpire, expire))
          continue;

        List strikes = HttpUtil.findChildElements("option-strike", node);
        for (Iterator itr = strikes.iterator(); itr.hasNext(); ) {
          Element optionParent = (Element) itr.next();
          // Strikes whose option symbol belongs to another underlying are skipped;
          // isOptionOfUnderlying makes that decision.
          if (!isOptionOfUnderlying(ticker, optionParent))
            continue;
          double strikePrice = HttpUtil.getDoubleValue("strike-price", optionParent);
          // Strikes are boxed Doubles, so contains drops a strike that already appeared earlier in
          // the reply.
          if (!accountList.contains(strikePrice))
            accountList.add(strikePrice);
        }
      }

      return accountList;
    }
    catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * Builds option instruments from a chain request, narrowed by the optional put/call,
   * expiry-month and strike filters and asking for quotes. It returns null when disconnected or
   * when the symbol is not found, an empty list for a blank ticker, and otherwise one instrument
   * for each put or call node that passes the underlying check. When expireDate is given, only the
   * reply date equal to it in yyyyMMdd form is used.
   */
  protected List doFindOptions(String ticker, InstrumentType iType, Exchange options, OptionType putCall, Long expireDate, Double strikePrice, boolean includeGreeks) {
    try {
      // Returns null instead of throwing when there is no session, unlike the other lookups, which
      // throw through ensureConnected.
      if (!isConnected())
        return null;

      List accountList = new ArrayList();
      if (CommonUtils.isBlank(ticker))
        return accountList;

      ensureConnected();
      String url = buildUrl("/OptionChain");
      url += "&symbol=" + HttpUtil.urlEncode(ticker);
      if (putCall != null) {
        url += "&type=" + encodeOptionType(putCall);
      }

      if (expireDate != null) {
        url += "&expire=" + CommonUtils.formatDate(expireDate, "yyyyMM");
      }

      // The boxed strike is unboxed for the comparison, so 0.0 counts as zero and no strike filter
      // is sent.
      if (strikePrice != null && strikePrice != 0) {
        url += "&strike=" + strikePrice;
      }
      url += "&quotes=true";

      String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), 2*timeoutMillis);
      Document doc = HttpUtil.parseXmlString(xmlString);
      Element root = doc.getDocumentElement();

      String error = HttpUtil.getNodeValueByName("error", root);
      if (!CommonUtils.isBlank(error)) {
        if (CommonUtils.indexOf(error, "Symbol not found") >= 0)
          return null;
        throw new MWException(ErrorCodes.E_TDA_SEARCH_OPTION, ticker, error);
      }

      // An empty wantDate means no date filter: the isBlank test below then accepts every reply
      // date.
      String wantDate = "";
      if (expireDate != null) {
        synchronized (expireDateFormat) {
          wantDate = expireDateFormat.format(new Date(expireDate));
        }
      }

      Element parent = HttpUtil.findChildElement("option-chain-results", root);
      List dates = HttpUtil.findChildElements("option-date", parent);
      for (Iterator it = dates.iterator(); it.hasNext(); ) {
        Element node = (Element) it.next();
        String expire = HttpUtil.getNodeValueByName("date", node);
        Date date = null;
        try {
          synchronized (expireDateFormat) {
            date = expireDateFormat.parse(CommonUtils.toCompactDate(expire));
          }
        } catch (ParseException e) {
          CommonUtils.AppLogger.warning("TDAService::doFindOptionExpireDates() invalid expire date: " + expire);
        }
        // Dates that fail to parse are skipped here before any instrument is built, so no
        // instrument gets a null expiry on this path.
        if (date == null)
          continue;

        if (CommonUtils.isBlank(wantDate) || CommonUtils.equalObjects(wantDate, expire)) {
          List strikes = HttpUtil.findChildElements("option-strike", node);
          for (Iterator itr = strikes.iterator(); itr.hasNext(); ) {
            Element optionParent = (Element) itr.next();

            double tmpStrikePrice = HttpUtil.getDoubleValue("strike-price", optionParent);
            Element putNode = HttpUtil.findChildElement("put", optionParent);
            Element callNode = HttpUtil.findChildElement("call", optionParent);

            if (!CommonUtils.isEmptyElement(putNode)) {
              // A put that fails the underlying check ends this strike's iteration, so the call at
              // the same strike is not examined either.
              if (!isOptionOfUnderlying(ticker, putNode))
                continue;
              MWInstrument inst = createOptionInstrument(OptionType.PUT, date, tmpStrikePrice, putNode);
              accountList.add(inst);
            }
            // The call is added only when its own node passes the underlying check.
            if (!CommonUtils.isEmptyElement(callNode) && isOptionOfUnderlying(ticker, callNode)) {
              MWInstrument inst = createOptionInstrument(OptionType.CALL, date, tmpStrikePrice, callNode);
              accountList.add(inst);
            }
          }
        }
      }
      return accountList;
    }
    catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * Variant that filters by moneyness range and an expiry code instead of a date. It maps the
   * enums to the request's short codes, then builds instruments the same way as the date-based
   * lookup. Errors are handled as there: null for "Symbol not found", E_TDA_SEARCH_OPTION for
   * other errors.
   */
  protected List doFindOptions(String ticker, InstrumentType iType, OptionType putCall,
      OptionRange range, OptionExpire expire, Double strikePrice) {
    try {
      ensureConnected();
      String url = buildUrl("/OptionChain");
      url += "&symbol=" + HttpUtil.urlEncode(ticker);
      if (putCall != null) {
        url += "&type=" + encodeOptionType(putCall);
      }

      if (range != null) {
        // Range codes: IN_THE_MONEY gives I, NEAR_THE_MONEY gives N and OUT_OF_THE_MONEY gives O;
        // the parameter is added only when a range is passed.
        url += "&range=" + (range == null ? "ALL" :
          range == OptionRange.IN_THE_MONEY ? "I" :
          range == OptionRange.NEAR_THE_MONEY ? "N" :
          range == OptionRange.OUT_OF_THE_MONEY ? "O" : null);
      }

      if (expire != null) {
        url += "&expire=";
        // ALL, ALL_STANDARD, WEEKLY and LEAP become al, a, w and l. Each month constant, like any
        // value not listed, falls to the default branch, which sends a yyyyMM value for that
        // month.
        switch (expire) {
          case ALL:
            url += "al";
            break;
          case ALL_STANDARD:
            url += "a";
            break;
          case WEEKLY:
            url += "w";
            break;
          case LEAP:
            url += "l";
            break;
          case JANUARY:
          case FEBRUARY:
          case MARCH:
          case APRIL:
          case MAY:
          case JUNE:
          case JULY:
          case AUGUST:
          case SEPTEMBER:
          case OCTOBER:
          case NOVEMBER:
          case DECEMBER:
          default:
            int month = 0;
            switch (expire) {
              case JANUARY:
                month = 1;
                break;
              case FEBRUARY:
                month = 2;
                break;
              case MARCH:
                month = 3;
                break;
              case APRIL:
                month = 4;
                break;
              case MAY:
                month = 5;
                break;
              case JUNE:
                month = 6;
                break;
              case JULY:
                month = 7;
                break;
              case AUGUST:
                month = 8;
                break;
              case SEPTEMBER:
                month = 9;
                break;
              case OCTOBER:
                month = 10;
                break;
              case NOVEMBER:
                month = 11;
                break;
              case DECEMBER:
                month = 12;
                break;
            }
            Date now = new Date(getCurrentTime());
            int year = CommonUtils.getYear(now);
            // A month earlier than the current one (getMonth + 1) moves to next year. Example: in
            // July, MARCH gives month 3, which is less than 7, so the year goes up by one; JULY
            // itself stays in the current year.
            if (month < CommonUtils.getMonth(now)+1)
              year++;
            // One-digit months are padded, so month 3 in year Y appends Y followed by 03.
            url += year + (month < 10 ? "0" : "") + month;
            break;
        }
      }

      if (strikePrice != null && strikePrice != 0) {
        url += "&strike=" + strikePrice;
      }
      url += "&quotes=true";

      String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), 2*timeoutMillis);
      Document doc = HttpUtil.parseXmlString(xmlString);
      Element root = doc.getDocumentElement();

      String error = HttpUtil.getNodeValueByName("error", root);
      if (!CommonUtils.isBlank(error)) {
        if (CommonUtils.indexOf(error, "Symbol not found") >= 0)
          return null;
        throw new MWException(ErrorCodes.E_TDA_SEARCH_OPTION, ticker, error);
      }

      List accountList = new ArrayList();
      Element parent = HttpUtil.findChildElement("option-chain-results", root);
      List dates = HttpUtil.findChildElements("option-date", parent);
      for (Iterator it = dates.iterator(); it.hasNext(); ) {
        Element node = (Element) it.next();
        Date expireDate = null;
        String dateStr = HttpUtil.getNodeValueByName("date", node);
        try {
          // A parse failure prints the stack trace and leaves expireDate null. Unlike the
          // date-based lookup, the date is not skipped, so its instruments are built with a null
          // expiry.
          expireDate = CommonUtils.parseDate(dateStr, "yyyyMMdd");
        } catch (ParseException e) {
          e.printStackTrace();
        }

        List strikes = HttpUtil.findChildElements("option-strike", node);
        for (Iterator itr = strikes.iterator(); itr.hasNext(); ) {
          Element optionParent = (Element) itr.next();

          double strike = HttpUtil.getDoubleValue("strike-price", optionParent);
          Element putNode = HttpUtil.findChildElement("put", optionParent);
          Element callNode = HttpUtil.findChildElement("call", optionParent);

          if (!CommonUtils.isEmptyElement(putNode)) {
            if (!isOptionOfUnderlying(ticker, putNode))
              continue;
            MWInstrument inst = createOptionInstrument(OptionType.PUT, expireDate, strike, putNode);
            accountList.add(inst);
          }
          if (!CommonUtils.isEmptyElement(callNode) && isOptionOfUnderlying(ticker, callNode)) {
            MWInstrument inst = createOptionInstrument(OptionType.CALL, expireDate, strike, callNode);
            accountList.add(inst);
          }
        }
      }
      return accountList;
    }
    catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * Returns the instrument registered under the node's option-symbol, or builds a new USD option
   * instrument when none exists. It then writes the given side, expiry and strike, the node's
   * underlying, a 0.01 tick, the options exchange, and the display name as title, symbol display
   * and description. An existing instrument is pushed through update; a new one is returned
   * without create.
   */
  private MWInstrument createOptionInstrument(OptionType putCall, Date expireDate2, double strike2, Element optionNode) {
    String fullSymbol = HttpUtil.getNodeValueByName("option-symbol", optionNode);
    String baseSymbol = HttpUtil.getNodeValueByName("underlying-symbol", optionNode);
    MWInstrument inst = null;
    boolean isNew = false;

    inst = MWInstrument.get(fullSymbol, getType());
    if (inst == null) {
      isNew = true;
      inst = new MWInstrument(fullSymbol, Enums.InstrumentType.OPTION, Exchange.get("OPRA"), Currency.get("USD"));
    }

    inst.setSource(getConnectionID());
    inst.setUnderlying(baseSymbol);
    inst.setExpiryDate(expireDate2);
    inst.setStrikePrice(strike2);
    inst.setOptionType(putCall);
    inst.setMinTick(0.01);
    inst.setExchange(Exchange.get("OPRA"));
    // The multiplier is optional. When present it is parsed into the P/L divisor; otherwise the
    // instrument keeps its current divisor.
    String multiplier = HttpUtil.getNodeValueByName("multiplier", optionNode);
    if (!CommonUtils.isBlank(multiplier))
      inst.setPLDivisor(CommonUtils.parseMultiplier(multiplier));
    // The display name is computed after every option field has been written, and the same value
    // is reused for all three labels.
    inst.setTitle(ComponentFactory.getDisplayName(inst));
    inst.setSymbolDisplay(ComponentFactory.getDisplayName(inst));
    inst.setDescription(ComponentFactory.getDisplayName(inst));
    if (!isNew)
      inst.update(inst);
    return inst;
  }

  /**
   * Decides whether an option node belongs to baseSymbol by taking the text before the first
   * underscore of its symbol. The symbol comes from option-symbol, falling back to the node's put
   * value and then its call value. A missing symbol, or one without an underscore, gives false
   * with a warning. Example: ABC_123 yields ABC, which matches baseSymbol ABC through
   * CommonUtils.sameValue.
   */
  private static boolean isOptionOfUnderlying(String baseSymbol, Element optionNode) {
    String fullSymbol = HttpUtil.getNodeValueByName("option-symbol", optionNode);

    if (CommonUtils.isBlank(fullSymbol)) {
      fullSymbol = HttpUtil.getNodeValueByName("put", optionNode);
      if (CommonUtils.isBlank(fullSymbol)) {
        fullSymbol = HttpUtil.getNodeValueByName("call", optionNode);
      }
      if (CommonUtils.isBlank(fullSymbol)) {
        CommonUtils.AppLogger.warning("missing symbol! ");
        return false;
      }
    }
    if (fullSymbol.indexOf('_') < 0) {
      CommonUtils.AppLogger.warning("bad symbol! " + fullSymbol);
      return false;
    }
    String symBase = fullSymbol.substring(0, fullSymbol.indexOf('_'));
    return CommonUtils.sameValue(symBase, baseSymbol);
  }

  /**
   * Ends the session. It builds the logout address and cookie, clears sessionId so isConnected
   * turns false at once, stops the streamer, sends the logout, and then stops consumers and clears
   * iConnected.
   */
  public void disconnect() {
    String url = buildUrl("/LogOut");
    // The address and cookie are built while sessionId is still set; once it is cleared, buildUrl
    // and getSessionCookie would no longer carry the session.
    String cookie = getSessionCookie();
     sessionId = null;
     quoteStreamer.stop();

    try {
      HttpUtil.getWithCookie(url, null, cookie, timeoutMillis);
    }
    catch (Exception e) {
      // only service errors are logged here, anything else goes on to the caller
      if (!(e instanceof MWException))
        throw rethrow(e);
      CommonUtils.AppLogger.warning("disconnect() error: " + e.getMessage());
      e.printStackTrace();
    }
    // Consumers are stopped and iConnected cleared only when no non-service exception escaped from
    // the logout call above.
    stopConsumers();
    iConnected = false;
  }



  /**
   * Forwards subscription changes to quoteStreamer. The quote and depth lists hold Ticker objects
   * (depth passes their instrument), while the news lists hold MWInstrument objects. News changes
   * are applied only while ChartDefaults.isShowTickerNames is on, and are dropped otherwise.
   * Finally a SearchResultsTask for the added tickers is queued on the shared task queue. None of
   * the lists may be null.
   */
  protected void subscribe(List addTickers, List removeTickers, List addDepthTickers, List removeDepthTickers,
      List addNewsTickers, List removeNewsTickers) {
    Iterator iter = addTickers.iterator();
    while (iter.hasNext()) {
      Ticker cTicker = (Ticker)iter.next();
      quoteStreamer.addTicker(cTicker);
    }

    iter = removeTickers.iterator();
    while (iter.hasNext()) {
      Ticker cTicker = (Ticker)iter.next();
      quoteStreamer.removeTicker(cTicker);
    }

    iter = addDepthTickers.iterator();
    while (iter.hasNext()) {
      Ticker cTicker = (Ticker)iter.next();
      quoteStreamer.addDepthInstrument(cTicker.getInstrument());
    }

    iter = removeDepthTickers.iterator();
    while (iter.hasNext()) {
      Ticker cTicker = (Ticker)iter.next();
      quoteStreamer.removeDepthInstrument(cTicker.getInstrument());
    }

    if (ChartDefaults.isShowTickerNames()) {
      iter = addNewsTickers.iterator();
      while (iter.hasNext()) {
        MWInstrument instrument = (MWInstrument)iter.next();
        quoteStreamer.addNewsInstrument(instrument);
      }
      iter = removeNewsTickers.iterator();
      while (iter.hasNext()) {
        MWInstrument instrument = (MWInstrument)iter.next();
        quoteStreamer.removeNewsInstrument(instrument);
      }
    }

     Context.getTaskQueue().submitTask(new SearchResultsTask(this, addTickers));

  }


  // ********** BALANCE AND POSITIONS *****************/

  public void loadPositions() {
    // Refreshes balances and positions for every account. It returns at once when disconnected or
    // already loading; otherwise it clears positions, then for each account requests
    // /BalancesAndPositions without quotes, copies the balance fields onto the TdaAccount, and
    // loads the stock, option, bond and fund position groups. An account whose result is not OK is
    // logged and skipped; other failures propagate after the loading flag is cleared.
    if (!isConnected())
      return;

    if (loadingPositions)
      return;
    loadingPositions = true;
    try {
      // Positions are cleared once before the loop, so accounts whose reply fails end this load
      // with no positions loaded for them.
      clearPositions();
      
      // Each account is cast to TdaAccount, which relies on connect adding only TdaAccount
      // objects.
      for (Account a : (List<Account>) getAccounts()) {
        TdaAccount account = (TdaAccount) a;
        String url = buildUrl("/BalancesAndPositions");
        url += "&accountid=" + account.getAccountID();
        url += "&suppressquotes=true";
        String responseBody = HttpUtil.getWithCookie(url, null, getSessionCookie(), 2*timeoutMillis);
        CommonUtils.AppLogger.info("BalancesAndPositions: " + responseBody);
        Document doc = HttpUtil.parseXmlString(responseBody);

        Element root = doc.getDocumentElement();
        String result = HttpUtil.getNodeValueByName("result", root);
        if (!CommonUtils.equalObjects(result, "OK")) {
          CommonUtils.AppLogger.warning("TDAService::loadPositions() error: " + HttpUtil.getNodeValueByName("error", root));
          continue;
        }

        Element balNode = HttpUtil.findChildElement("balance", root);
        // Each field is parsed from the text of its element under balance. The cash, margin,
        // equity and account-value groups below each carry an initial and a current figure.
        account.setDayTrading(CommonUtils.parseBoolean(HttpUtil.getNodeValueByName("day-trader", balNode)));
        account.setRoundTrips(CommonUtils.parseCount(HttpUtil.getNodeValueByName("round-trips", balNode)));
        account.setOptionBuyingPower(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("option-buying-power", balNode)));
        account.setStockBuyingPower(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("stock-buying-power", balNode)));
        account.setDayTradingBuyingPower(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("day-trading-buying-power", balNode)));
        account.setAvailableFunds(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("available-funds-for-trading", balNode)));

        Element parentNode = HttpUtil.findChildElement("cash-balance", balNode);
        account.setInitialCashBalance(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("initial", parentNode)));
        account.setCashBalance(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("current", parentNode)));

        parentNode = HttpUtil.findChildElement("margin-balance", balNode);
        account.setInitialMarginBalance(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("initial", parentNode)));
        account.setMarginBalance(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("current", parentNode)));

        parentNode = HttpUtil.findChildElement("margin-equity", balNode);
        account.setInitialMarginEquity(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("initial", parentNode)));
        account.setMarginEquity(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("current", parentNode)));

        parentNode = HttpUtil.findChildElement("account-value", balNode);
        account.setInitialAccountValue(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("initial", parentNode)));
        account.setAccountValue(CommonUtils.parseAmount(HttpUtil.getNodeValueByName("current", parentNode)));

        Element posParent = HttpUtil.findChildElement("positions", root);
        Element parent = HttpUtil.findChildElement("stocks", posParent);
        List positionList = HttpUtil.findChildElements("position", parent);
        InstrumentType filterType = Enums.InstrumentType.STOCK;
        // loadPositionList returns at once on a null list, so a missing group adds nothing.
        loadPositionList(positionList, account.getAccountID());

        parent = HttpUtil.findChildElement("options", posParent);
        positionList = HttpUtil.findChildElements("position", parent);
        filterType = Enums.InstrumentType.OPTION;
        loadPositionList(positionList, account.getAccountID());

        parent = HttpUtil.findChildElement("bonds", posParent);
        positionList = HttpUtil.findChildElements("position", parent);
        filterType = Enums.InstrumentType.BOND;
        loadPositionList(positionList, account.getAccountID());

        parent = HttpUtil.findChildElement("funds", posParent);
        positionList = HttpUtil.findChildElements("position", parent);
        filterType = Enums.InstrumentType.MUTUAL_FUND;
        loadPositionList(positionList, account.getAccountID());
      }
    }
    finally {
      loadingPositions = false;
    }
  }


  /**
   * Resolves the instrument for a position's security element. An instrument already registered
   * under symbol, or symbol-with-type-prefix, is returned as is. Otherwise one is built from
   * asset-type, with options resolved through the option chain when their symbol can be parsed,
   * and then registered with create. It returns null only when neither symbol field is present.
   */
  private MWInstrument findOrCreateInstrument2(Element parent) {
    String ticker = HttpUtil.getNodeValueByName("symbol", parent);
    String desc = null;

    if (CommonUtils.isBlank(ticker)) {
      ticker = HttpUtil.getNodeValueByName("symbol-with-type-prefix", parent);
    }

    if (CommonUtils.isBlank(ticker)) {
      CommonUtils.AppLogger.warning("TDAService::findOrCreateInstrument() symbol not defined!");
      return null;
    }

    MWInstrument result = MWInstrument.get(ticker, getType());
    if (result != null) {
      return result;
    }

    String assetType = HttpUtil.getNodeValueByName("asset-type", parent);
    InstrumentType instType = Enums.InstrumentType.STOCK;
    // Codes E, F, O and B map to stock, mutual fund, option and bond; anything else stays STOCK
    // and logs a warning. asset-type must be present for these equals calls.
    if (assetType.equals("E")) {
      instType = Enums.InstrumentType.STOCK;
    }
    else if (assetType.equals("F")) {
      instType = Enums.InstrumentType.MUTUAL_FUND;
    }
    else if (assetType.equals("O")) {
      instType = Enums.InstrumentType.OPTION;
    }
    else if (assetType.equals("B")) {
      instType = Enums.InstrumentType.BOND;
    }
    else {
      CommonUtils.AppLogger.warning("TDAService::findOrCreateInstrument() Unknown Instrument Type: " + assetType);
    }

    if (instType == Enums.InstrumentType.OPTION) {
      Exchange exchange = Exchange.get("OPRA");

      // Symbol is option symbol
      // determine option properties
      OptionInfo info = ComponentFactory.parseOptionSymbol(ticker, getType());
      // If the symbol cannot be parsed, a bare option is built only from the node's description
      // and underlying-symbol fields.
      if (info == null) {
        CommonUtils.AppLogger.warning("TDAService::findOrCreateInstrument() unable to read option symbol <" + ticker + ">");
        result = new MWInstrument(ticker, instType, exchange, Currency.get("USD"));
        result.setSource(getConnectionID());
        desc = HttpUtil.getNodeValueByName("description", parent);
        result.setDescription(desc);
        result.setMinTick(0.01);

        String underlying = HttpUtil.getNodeValueByName("underlying-symbol", parent);
        if (!CommonUtils.isBlank(underlying))
          result.setUnderlying(underlying);
      }
      else {
        // Look up the Option in the contract details
        try {
          // Looks the contract up in the chain for the parsed underlying, side and expiry, and
          // keeps the entry whose symbol equals the position's symbol. Failures are logged and
          // fall through to the fallback below.
          List opts = findOptions(info.underlying, Enums.InstrumentType.OPTION, exchange, info.putCall, info.expires, null, true);
          for (Iterator it = opts.iterator(); it.hasNext(); ) {
            MWInstrument option = (MWInstrument) it.next();
            if (CommonUtils.equalObjects(option.getSymbol(getType()), ticker)) {
              result = option;
              break;
            }
          }
        }
        catch (Exception e) {
          CommonUtils.AppLogger.warning("TDAService::findOrCreateInstrument() " + e.getMessage());
        }
        // Fallback for when no chain entry matched: the option is built from the fields parsed out
        // of its symbol.
        if (result == null) {
          CommonUtils.AppLogger.warning("TDAService::findOrCreateInstrument() option not found: " + ticker);
          result = new MWInstrument(ticker, instType, exchange, Currency.get("USD"));
          result.setUnderlying(info.underlying);
          desc = HttpUtil.getNodeValueByName("description", parent);
          result.setDescription(desc);
          result.setMinTick(0.01);
          result.setOptionType(info.putCall);
          result.setExpiryDate(new Date(info.expires));
          result.setStrikePrice(info.strikePrice);
         }
      }
    }
    else {
      result = new MWInstrument(ticker, instType, null, Currency.get("USD"));
      desc = HttpUtil.getNodeValueByName("description", parent);
      result.setDescription(desc);
      result.setMinTick(0.01);

      String underlying = HttpUtil.getNodeValueByName("underlying-symbol", parent);
      if (!CommonUtils.isBlank(underlying))
        result.setUnderlying(underlying);
    }
    try {
      // If create fails, the trace is printed and the unregistered instance is returned, so the
      // position can still be loaded.
      result = result.create(result);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Turns each position element into ticker and position updates for accountID. Rows whose
   * instrument or ticker cannot be found are logged and skipped. The rest set the ticker's
   * position and average price, and create or update the Position stored under the instrument id
   * followed by accountID.
   */
  private void loadPositionList(List positionList, String accountID) {
    if (positionList == null) return;

    Iterator it = positionList.iterator();
    while (it.hasNext()) {
      Element node = (Element) it.next();
      Element parent = HttpUtil.findChildElement("security", node);
      MWInstrument instrument = null;
      try {
        instrument = findOrCreateInstrument2(parent);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      if (instrument == null) {
        CommonUtils.AppLogger.warning("TDAService::_loadPositions() unable to load instrument: " + HttpUtil.getNodeValueByName("symbol", parent));
        continue;
      }

      // Get Ticker
      Ticker ticker = Ticker.getTicker(instrument);
      if (ticker == null) {
        CommonUtils.AppLogger.warning("TDAService::_loadPositions() could not find ticker: " + instrument);
        continue;
      }
      String posType = HttpUtil.getNodeValueByName("position-type", node);
      double posQty = HttpUtil.getDoubleValue("quantity", node);
      if (posType.equals("SHORT") && posQty > 0) // short positions are stored as negative quantities
        posQty = -posQty;
      // The cast truncates toward zero: 150.7 becomes 150 and -150.7 becomes -150.
      ticker.setPosition((int) posQty);
      float avgCost = HttpUtil.getFloatValue("average-price", node);
      ticker.setAvgPrice(avgCost);

      boolean newPosition = false;
      // The key is plain string concatenation; for example, instrument id 42 with account A1 gives
      // 42A1.
      String positionId = ticker.getInstrument().getId() + accountID;
      Position pos = PositionDirectory.find(positionId);
      if (pos == null) {
        newPosition = true;
        pos = new Position(positionId, accountID, null, ticker, true);
      }
      pos.setAvgPrice(avgCost);
      pos.setQuantity((int) posQty);
      pos.updateMarketValue();

      // The directory is told created or updated depending on whether an entry already existed
      // under that key.
      if (newPosition) {
        PositionDirectory.created(pos);
      }
      else {
        PositionDirectory.updated(pos);
      }
    }
  }


  // ***********  HISTORICAL DATA   *************/

  public SortedSet getHistoricalData(MWInstrument instrument, int interval, long fromDate, long toDate, boolean regularHours) {
    // Fetches bars for instrument from fromDate to toDate at interval minutes and returns them as
    // a TreeSet of BaseBar. The range is normalised first: future ends are pulled back to today's
    // start, empty or non-trading starts move forward (null once they pass toDate), and starts
    // before the instrument's known history limits are raised to those limits, which marks the
    // first bar as updating. The binary reply is decoded into bars and same-day gaps are filled.
    // Some 400 and 500 replies record limits or return null.
    try {
      String symbol = instrument.getHistoricalSymbol(getType());
      // A symbol consisting of a single quote character returns null with no request.
      if (CommonUtils.equalObjects(symbol, "'"))
        return null;

      // interval is in minutes, since it is multiplied by MILLIS_PER_MINUTE below; 0 or a negative
      // value is treated as 1.
      if (interval <= 0)
        interval = 1;

      TimeZone tz = CommonUtils.exchangeTimeZone;

      long now = getCurrentTime();
      long todayStart = CommonUtils.startOfDay(now);
      // An end later than now is pulled back to today's start, which also allows the one-minute
      // trailing-bar step below to apply.
      if (toDate > now)
        toDate = todayStart;
      if (fromDate > toDate)
        fromDate = toDate;

      // Options are rejected after the dates are clamped but before any request is made.
      if (instrument.getType() == Enums.InstrumentType.OPTION)
        throw new MWException(ErrorCodes.E_PRICE_HISTORY_NOT_SUPPORTED, Messages.getString("LBL_OPTIONS"));

      // A zero-length range moves the start to the start of the next day. The loop then skips
      // non-trading days by isNonTradingDay and returns null once the start passes toDate.
      if (fromDate == toDate)
        fromDate = CommonUtils.nextDayStart(fromDate, tz);
      while (ComponentFactory.isNonTradingDay(fromDate, tz)) {
        fromDate = CommonUtils.nextDayStart(fromDate, tz);
        if (fromDate > toDate)
          return null;
      }

      long firstDay;
      // Default earliest intraday date; a recorded limit for this interval replaces it below.
      long firstMin = CommonUtils.toMillis(CommonUtils.createDate(1,Calendar.JANUARY,2010), tz);

      // A recorded daily limit wins. Otherwise fixed start dates apply, and a few index symbols
      // get their own.
      if (instrument.getDailyLimit() != null)
        firstDay = instrument.getDailyLimit().getTime();
      else {
        firstDay = CommonUtils.toMillis(CommonUtils.createDate(1,Calendar.JANUARY,1993), tz);
        if (symbol.equals("$DJI") || symbol.equals("$RUT.X") || symbol.equals("$NDX.X") || symbol.equals("$VIX.X"))
          firstDay = CommonUtils.toMillis(CommonUtils.createDate(22,Calendar.AUGUST,2007), tz);
        else if (symbol.equals("$SPX.X"))
          firstDay = CommonUtils.toMillis(CommonUtils.createDate(1,Calendar.JANUARY,1993), tz);
        else if (symbol.equals("$COMPX"))
          firstDay = CommonUtils.toMillis(CommonUtils.createDate(2,Calendar.JANUARY,1987), tz);
      }

      if (instrument.getHistoricalLimit(interval) != null)
        firstMin = instrument.getHistoricalLimit(interval).getTime();

      boolean updating = false;
      // Intervals of 1440 minutes (one day) or more use the daily limit, shorter ones the intraday
      // limit. When the start is raised to a limit, updating is set; if the limit also lies after
      // the end, the end becomes the end of that first day, so a one-day request is still made.
      if (interval >= 1440 && fromDate < firstDay) {
        fromDate = firstDay;
        updating = true;
        if (firstDay > toDate)
          toDate = CommonUtils.dayEnd(fromDate, tz);
      }
      if (interval < 1440 && fromDate < firstMin) {
        fromDate = firstMin;
        updating = true;
        if (firstMin > toDate)
          toDate = CommonUtils.dayEnd(fromDate, tz);
      }

      ensureConnected();

      String url = buildUrl("/PriceHistory");
      url += "&requestidentifiertype=SYMBOL";
      url += "&requestvalue=" + HttpUtil.urlEncode(toTdaSymbol(symbol));

      // Interval buckets: under 1440 gives MINUTE with the given duration; 43200 (30 × 1440) and
      // above gives MONTHLY; 10080 (7 × 1440) and above gives WEEKLY; anything else gives DAILY.
      // Only minute requests keep a custom duration, so 2880 asks for plain daily bars.
      if (interval < 1440) {
        url += "&intervaltype=MINUTE";
        url += "&intervalduration=" + interval;
      }
      else if (interval >= 43200) {
        url += "&intervaltype=MONTHLY";
        url += "&intervalduration=" + 1;
      }
      else if (interval >= 10080) {
        url += "&intervaltype=WEEKLY";
        url += "&intervalduration=" + 1;
      }
      else if (interval >= 1440) {
        url += "&intervaltype=DAILY";
        url += "&intervalduration=" + 1;
      }

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
      dateFormat.setTimeZone(tz);

      // a start date on a weekend is moved back to the preceding Friday
      if (CommonUtils.dayOfWeek(fromDate, tz) == Calendar.SATURDAY)
        fromDate -= CommonUtils.MILLIS_PER_DAY;
      else if (CommonUtils.dayOfWeek(fromDate, tz) == Calendar.SUNDAY)
        fromDate -= 172800000L;
      url += "&startdate=" + dateFormat.format(new Date(fromDate));
      url += "&enddate=" + dateFormat.format(new Date(toDate));
      // Extended-hours data is requested only for intraday intervals, and only when regularHours
      // is false.
      if (interval < 1440 && !regularHours)
        url += "&extended=true";

      // The TreeSet keeps bars in BaseBar's natural order, so gap bars inserted while reading land
      // in place, and first() and last() give the time bounds.
      SortedSet volatileBars = new TreeSet();
      HttpURLConnection http = null; DataInputStream in = null;
      try {
        http = (HttpURLConnection)(new URL(url)).openConnection();
        applySessionCookie(http);
        http.setRequestMethod("GET");

        int responseCode = http.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
          // A 400 for a range ending more than 63,115,200,000 ms ago (730.5 × 86,400,000) records
          // toDate as the limit for 1440, 30, 5 or 1 minute intervals and saves it with update. A
          // newer 400 is only logged, with the session masked. Both cases return null.
          if (toDate < getCurrentTime() - 63115200000L) {
            // Set limit
            Date limit = new Date(toDate);
            if (interval == 1440)
              instrument.setDailyLimit(limit);
            else if (interval == 30)
              instrument.setThirtyMinLimit(limit);
            else if (interval == 5)
              instrument.setFiveMinLimit(limit);
            else if (interval == 1)
              instrument.setOneMinLimit(limit);
            instrument.update(instrument);
          }
          else
            CommonUtils.AppLogger.warning("TDAService() 400 code returned for historical data request: " + maskSession(url));
          http.disconnect();
          return null;
        }
        in = new DataInputStream((InputStream)http.getContent());

        // Reply header: a 4-byte int, then a 2-byte length followed by that many bytes, which are
        // skipped, then one type byte, where 1 means an error text follows.
        int magic = in.readInt();
        int extra = in.readUnsignedShort();
        in.skipBytes(extra);

        int type = in.readByte();
        if (type == 1) {
          // The error text is a 2-byte length followed by the bytes, decoded with the platform
          // charset and thrown as E_TDA_PRICE_HISTORY.
          int errorBytes = in.readUnsignedShort();
          byte[] errorBuf = new byte[errorBytes];
          in.read(errorBuf);
          CommonUtils.AppLogger.warning("TDAService::getHistoricalData() error: " + new String(errorBuf));
          throw new MWException(ErrorCodes.E_TDA_PRICE_HISTORY, new String(errorBuf));
        }

        // Bar count. Each bar is five 4-byte floats and an 8-byte time, 28 bytes in all, read in
        // the order below.
        int data_len = in.readInt();

        BaseBar lastBar = null;
        long intrvl = interval * CommonUtils.MILLIS_PER_MINUTE;
        for (int i = 0; i < data_len; i++) {

          float low = instrument.round(in.readFloat());
          float high = instrument.round(in.readFloat());
          float lastPrice = instrument.round(in.readFloat());
          float openPrice = instrument.round(in.readFloat());
          // Volume is multiplied by 100 and rounded, so 12.34 becomes 1234.
          int tradeV0 = Math.round(in.readFloat() * 100);
          long barDate = CommonUtils.normalizeTime(in.readLong());

          // Bars with any price the instrument rejects are dropped without touching lastBar, so
          // the gap check compares against the last kept bar.
          if (!instrument.isValueValid(low) || !instrument.isValueValid(high) || !instrument.isValueValid(lastPrice) || !instrument.isValueValid(openPrice))
            continue;

          BaseBar bar = new BaseBar(barDate);
          bar.setLinearInterval(interval);
          bar.setLow(low);
          bar.setHigh(high);
          bar.setPrimaryValue(lastPrice);
          bar.setOpen(openPrice);
          bar.setVolume(tradeV0);
          // Only bars accepted for the instrument are stored and become lastBar for gap detection.
          if (bar.acceptInstrument(instrument)) {
            // Gaps are filled only within one calendar day. Example: with interval 5, lastBar at
            // 10:00 and bar at 10:20, it adds 10:05, 10:10 and 10:15, each flat at the previous
            // bar's low. Overnight gaps are left alone.
            if (lastBar != null && lastBar.getTime()+intrvl < bar.getTime() && CommonUtils.startOfDay(lastBar.getTime()) == CommonUtils.startOfDay(bar.getTime())) {
              // Fill in any data gaps
              while (lastBar.getTime()+intrvl < bar.getTime()) {
                // gap bar with every price set to the value of the previous bar
                float prevVal = lastBar.getLow();
                if (!instrument.isValueValid(prevVal))
                  break;
                lastBar = new BaseBar(lastBar.getTime()+intrvl);
                lastBar.setOpen(prevVal);
                lastBar.setHigh(prevVal);
                lastBar.setPrimaryValue(prevVal);
                lastBar.setLow(prevVal);
                lastBar.setLinearInterval(interval);
                volatileBars.add(lastBar);
              }
            }
            volatileBars.add(bar);
            lastBar = bar;
          }
        }

        // An empty set is returned as is, before the first() and last() calls below, which would
        // throw on an empty TreeSet.
        if (CommonUtils.isEmptyCollection(volatileBars))
          return volatileBars;

        // For one-minute data up to today while the market is open, one flat bar is appended after
        // the last bar if that bar ends before now. A last low of 0 suppresses it, and only one
        // bar is added, not one per missing minute.
        if (interval == 1 && toDate == todayStart && !ComponentFactory.isMarketClosed(todayStart)) {
          // See if we need to add a '0' bar to get data up to the current time....
          BaseBar last = (BaseBar) volatileBars.last();
          if (last.getEndTime() < now) {
            float prevVal = last.getLow();
            if (prevVal != 0) {
              // gap bar with every price set to the value of the last bar
              lastBar = new BaseBar(last.getTime()+intrvl);
              lastBar.setOpen(prevVal);
              lastBar.setHigh(prevVal);
              lastBar.setPrimaryValue(prevVal);
              lastBar.setLow(prevVal);
              lastBar.setLinearInterval(interval);
              volatileBars.add(lastBar);
            }
          }
        }

        // Flags the first bar when the start was raised to a history limit, meaning the data
        // begins later than requested.
        if (updating) {
          BaseBar fb = (BaseBar)volatileBars.first();
          fb.setUpdating(true);
        }
        return volatileBars;
      }
      catch (MWException e) {
        CommonUtils.AppLogger.warning("TDAService::getHistoricalData() error: " + e.getMessage());
        throw e;
      }
      catch (Exception ex) {
        try {
          // A 400 seen here stores toDate as the daily limit for intervals of a day or more and as
          // the thirty-minute limit otherwise, then returns null.
          if (http != null && http.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            Date limit = new Date(toDate);
            CommonUtils.AppLogger.info("TDAService::getHistoricalData() Setting historical limit: " + limit);
            if (interval >= 1440)
              instrument.setDailyLimit(limit);
            else
              instrument.setThirtyMinLimit(limit);
            instrument.update(instrument);
            http.disconnect();
            return null;
          }
          // A 500 for a range ending more than 8,035,200,000 ms ago (93 × 86,400,000) is logged
          // with the session masked and answered with null.
          if (http != null && http.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR &&
              toDate < ServiceHome.getCurrentTime() - 8035200000L) {
            CommonUtils.AppLogger.warning("TDAService::getHistoricalData() 500 error returned for url: " + maskSession(url));
            http.disconnect();
            return null;
          }
        }
        catch (IOException ioe) {
          ioe.printStackTrace();
        }
        ex.printStackTrace();

        // checkHttpResponse throws a status-specific MWException for 400 and above; for other
        // statuses control reaches the generic E_HTTP_GET error below.
        checkHttpResponse(http, ErrorCodes.E_TDA_PRICE_HISTORY);
        CommonUtils.AppLogger.warning("TDAService::getHistoricalData() error: " + ex.getMessage());
        throw new MWException(ErrorKeys.E_HTTP_GET, ex.getMessage());
      }
      finally {
        try {
          if (in != null)
            in.close();
        } catch (Exception ignored) {}
        if (http != null)
          http.disconnect();
      }
    }
    catch (Throwable t) { throw rethrow(t); }
  }


  /**
   * Does nothing; only the per-instrument overload below sends a request.
   */
  public void requestHistoricalNews(long fromDate) {
  }


  /**
   * Asks the streaming server for news on one instrument since fromDate and feeds the reply to
   * quoteStreamer.readStream on the calling thread. Nothing is sent when disconnected, when ticker
   * names are hidden, for indices and options, or before streamer details exist. Failures are
   * logged and rethrown as E_TDA_GET_HISTORICAL_NEWS.
   */
  public void requestHistoricalNews(MWInstrument instrument, long fromDate) throws MWException {
    if (!isConnected() || !ChartDefaults.isShowTickerNames())
      return;

    // news is not requested for indices and options
    if (instrument.isIndex() || instrument.isOption())
      return;


    if (streamerInfo == null)
      return;

    // The query starts from the streamer login parameters, and further commands are appended with
    // | separators.
    String query = streamerInfo.toQueryString();

    // need to monopolize market data stream
    if (streamerInfo.enabled) {
      streamerInfo.enabled = false;
      query += "|S=QUOTE&C=MONOPOLIZE";
    }

    query += "|S=NEWS&C=GET&P=";
    query += toTdaSymbol(instrument.getNewsSymbol());
    // fromDate is appended as raw epoch milliseconds after a semicolon.
    String cmd = query + ";" + fromDate;

    HttpURLConnection http = null;
    InputStream in = null;
    try {
      URL url = new URL("https://" + streamerInfo.url);
      http = (HttpURLConnection)url.openConnection();
      // set timeout for reading InputStream
      http.setReadTimeout(30 * 1000); // 30 seconds
      http.setRequestMethod("POST");
      http.setDoInput(true);
      http.setDoOutput(true);

      // send the POST content
      OutputStream out = http.getOutputStream();
      // The whole command is URL-encoded, turned into bytes with the platform charset, and ended
      // by two newlines.
      byte[] bytes = HttpUtil.urlEncode(cmd).getBytes();
      out.write(bytes);
      out.write('\n');
      out.write('\n');
      out.flush();
      out.close();

      in = (InputStream)http.getContent();
      quoteStreamer.readStream(in);
    }
    catch (Exception e) {
      CommonUtils.AppLogger.warning("TDAService::requestHistoricalNews() error: " + e.getMessage());
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_TDA_GET_HISTORICAL_NEWS.formatMessage(e.getMessage()));
    }
    finally {
      try {
        if (in != null)
          in.close();
      } catch (Exception ignored) {}
      if (http != null)
        http.disconnect();
    }
  }   // requestHistoricalNews


  /**
   * Connected means a non-blank sessionId. disconnect clears it first, and connect clears it
   * before it reads the login result.
   */
  public boolean isConnected() {
    if (!CommonUtils.isBlank(sessionId))
      return true;
    return false;
  }


  /**
   * Sends a new order as a ~-separated key=value string, URL-encoded into the orderstring
   * parameter of /OptionTrade or /EquityTrade. The current position in the order's account decides
   * between opening and closing actions. On success the returned order id is assigned, the order
   * is marked SUBMITTED, its changes are committed and the directory is notified. A FAIL result,
   * or an error inside order-wrapper, discards the order's changes and throws E_TDA_PLACE_ORDER.
   */
  public void placeOrder(MWOrder order) {
    try {
      MWInstrument instrument = order.getInstrument();
      boolean isBuy = order.isBuy();
      // Market orders are forced to DAY before any field is encoded.
      if (order.isMarket())
        order.setTif(Enums.TIF.DAY);

      int currentPos = 0;
      currentPos = PositionDirectory.getPosition(instrument, order.getAccountID());

      if (instrument.isOption()) {
        String url = buildUrl("/OptionTrade");
        String orderString = "accountid=" + order.getAccountID();

        orderString += "~action=";
        // Options: buying against a short position closes it, otherwise it opens; selling against
        // a long position closes it, otherwise it opens. Example: position -3 with a buy gives
        // buytoclose; position 0 with a sell gives selltoopen.
        if (isBuy) {
          if (currentPos < 0)
            orderString += "buytoclose";
          else
            orderString += "buytoopen";
        }
        else {
          if (currentPos > 0)
            orderString += "selltoclose";
          else
            orderString += "selltoopen";
        }


        // Quantity is sent unsigned; the direction is carried only by the action field.
        orderString += "~quantity=" + Math.abs(order.getAdjustedQuantity());
        // Option symbols are upper-cased here; the equity path below sends the symbol as stored.
        orderString += "~symbol=" + order.getInstrument().getSymbol(getType()).toUpperCase();
        orderString += "~ordtype=" + encodeOrderType2(order.getType());
        // Empty fields are still sent: price carries a value only for LMT and STPLMT, and actprice
        // only for STP and STPLMT.
        orderString += "~price=";
        if (order.getType() == Enums.OrderType.LMT || order.getType() == Enums.OrderType.STPLMT)
          orderString += instrument.formatValue(order.getAdjustedLimitPrice());
        orderString += "~actprice=";
        if (order.getType() == Enums.OrderType.STP || order.getType() == Enums.OrderType.STPLMT)
          orderString += instrument.formatValue(order.getAdjustedAuxPrice());

        orderString += "~expire=" + encodeTif(order);
        orderString += "~spinstructions=none";
        orderString += "~routing=auto";

        // Only GTD fills exmonth, exday and exyear. encodeTif sends GTD as gtc or gtc_ext, so the
        // date appears only in these fields; exmonth adds 1 to getMonth.
        if (order.getAdjustedTif() == Enums.TIF.GTD) {
          Date gtd = order.getAdjustedGTD();
          orderString += "~exmonth=" + (CommonUtils.getMonth(gtd)+1);
          orderString += "~exday=" + CommonUtils.getDayOfMonth(gtd);
          orderString += "~exyear=" + CommonUtils.getYear(gtd);
        }
        else {
          orderString += "~exmonth=";
          orderString += "~exday=";
          orderString += "~exyear=";
        }

        url = url + "&orderstring=" + HttpUtil.urlEncode(orderString);
        CommonUtils.AppLogger.info("TDAService::placeOrder() (option) " + maskSession(url));

        String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), timeoutMillis);
        CommonUtils.AppLogger.info("TDAService::placeOrder() (option) response: " + xmlString);

        Document doc = HttpUtil.parseXmlString(xmlString);
        Element root = doc.getDocumentElement();
        String result = HttpUtil.getNodeValueByName("result", root);
        if (CommonUtils.equalObjects(result, "FAIL")) {
          order.discardChanges();
          CommonUtils.AppLogger.warning("TDAService::placeOrder() error: " + HttpUtil.getNodeValueByName("error", root));
          throw new MWException(ErrorCodes.E_TDA_PLACE_ORDER, HttpUtil.getNodeValueByName("error", root));
        }

        String errMsg;
        Element parent = HttpUtil.findChildElement("order-wrapper", root);
        if (!CommonUtils.isBlank(errMsg = HttpUtil.getNodeValueByName("error", parent))) {
          order.discardChanges();
          CommonUtils.AppLogger.warning("TDAService::placeOrder() error: " + errMsg);
          throw new MWException(ErrorCodes.E_TDA_PLACE_ORDER, errMsg);
        }

        parent = HttpUtil.findChildElement("order", parent);
        String orderId = HttpUtil.getNodeValueByName("order-id", parent);
        OrderDirectory.assignNewOrderId(order, orderId);

        order.setStatus(Enums.OrderStatus.SUBMITTED);
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        return;
      }

      String url = buildUrl("/EquityTrade");

      // Equities: a buy against a short position is buytocover, otherwise buy; a sell against a
      // long position is sell, and with a flat or short position it is sellshort. Example:
      // position 0 with a sell gives sellshort.
      String orderString = "action=";
      if (isBuy) {
        if (currentPos < 0) {
          orderString += "buytocover";
        }
        else {
          orderString += "buy";
        }
      }
      else {
        if (currentPos <= 0) {
          orderString += "sellshort";
        }
        else {
          orderString += "sell";
        }
      }


      orderString += "~quantity=" + Math.abs(order.getAdjustedQuantity());
      orderString += "~symbol=" + order.getInstrument().getSymbol(getType());
      orderString += "~ordtype=" + encodeOrderType2(order.getType());
      orderString += "~price=";
      if (order.getType() == Enums.OrderType.LMT || order.getType() == Enums.OrderType.STPLMT)
        orderString += instrument.formatValue(order.getAdjustedLimitPrice());
      orderString += "~actprice=";
      if (order.getType() == Enums.OrderType.STP || order.getType() == Enums.OrderType.STPLMT)
        orderString += instrument.formatValue(order.getAdjustedAuxPrice());
      // tsparam carries the aux price only for trailing orders, which encodeOrderType2 sends as
      // tstopdollar.
      orderString += "~tsparam=";
      if (order.getType() == Enums.OrderType.TRAIL)
        orderString += instrument.formatValue(order.getAdjustedAuxPrice());

      orderString += "~expire=" + encodeTif(order);
      orderString += "~spinstructions=none";
      orderString += "~routing=auto";
      orderString += "~displaysize=";

      if (order.getAdjustedTif() == Enums.TIF.GTD) {
        Date gtd = order.getAdjustedGTD();
        orderString += "~exmonth=" + (CommonUtils.getMonth(gtd)+1);
        orderString += "~exday=" + CommonUtils.getDayOfMonth(gtd);
        orderString += "~exyear=" + CommonUtils.getYear(gtd);
      }
      else {
        orderString += "~exmonth=";
        orderString += "~exday=";
        orderString += "~exyear=";
      }
      // accountid goes last in the equity string, while the option string starts with it.
      orderString += "~accountid=" + order.getAccountID();

      url = url + "&orderstring=" + HttpUtil.urlEncode(orderString);
      CommonUtils.AppLogger.info("TDAService::placeOrder() (equity) " + maskSession(url));

      String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), timeoutMillis);
      CommonUtils.AppLogger.info("TDAService::placeOrder() (equity) response: " + xmlString);

      Document doc = HttpUtil.parseXmlString(xmlString);
      Element root = doc.getDocumentElement();
      String result = HttpUtil.getNodeValueByName("result", root);
      if (CommonUtils.equalObjects(result, "FAIL")) {
        order.discardChanges();
        CommonUtils.AppLogger.warning("TDAService::placeOrder() error: " + HttpUtil.getNodeValueByName("error", root));
        throw new MWException(ErrorCodes.E_TDA_PLACE_ORDER, HttpUtil.getNodeValueByName("error", root));
      }

      String errMsg;
      Element parent = HttpUtil.findChildElement("order-wrapper", root);
      if (!CommonUtils.isBlank(errMsg = HttpUtil.getNodeValueByName("error", parent))) {
        order.discardChanges();
        CommonUtils.AppLogger.warning("TDAService::placeOrder() error: " + errMsg);
        throw new MWException(ErrorCodes.E_TDA_PLACE_ORDER, errMsg);
      }

      parent = HttpUtil.findChildElement("order", parent);
      String orderId = HttpUtil.getNodeValueByName("order-id", parent);
      OrderDirectory.assignNewOrderId(order, orderId);

      order.setStatus(Enums.OrderStatus.SUBMITTED);
      order.commitChanges();
      OrderDirectory.orderModified(order.getOrderId());
    }
    catch (Throwable t) { throw rethrow(t); }
  }


  /**
   * Requests cancellation of the order in its account. When the top-level result is not FAIL and
   * the order element carries no error, it removes the order through OrderDirectory.cancelOrder.
   * Failures throw E_TDA_CANCEL_ORDER and, unlike placeOrder, leave the order's local changes in
   * place.
   */
  public void cancelOrder(MWOrder order) {
    try {
      String url = buildUrl("/OrderCancel");
      url += "&accountid=" + order.getAccountID();
      url += "&orderid=" + order.getOrderId();

      CommonUtils.AppLogger.info("TDAService::cancelOrder() " + maskSession(url));

      String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), timeoutMillis);
      CommonUtils.AppLogger.info("TDAService::cancelOrder() response: " + xmlString);

      Document doc = HttpUtil.parseXmlString(xmlString);
      Element root = doc.getDocumentElement();
      String result = HttpUtil.getNodeValueByName("result", root);
      if (CommonUtils.equalObjects(result, "FAIL")) {
        CommonUtils.AppLogger.warning("TDAService::cancelOrder() " + order.getOrderId() + " error: " + HttpUtil.getNodeValueByName("error", root));
        throw new MWException(ErrorCodes.E_TDA_CANCEL_ORDER, HttpUtil.getNodeValueByName("error", root));
      }

      String errMsg;
      Element parent = HttpUtil.findChildElement("order", root);
      if (!CommonUtils.isBlank(errMsg = HttpUtil.getNodeValueByName("error", parent))) {
        CommonUtils.AppLogger.warning("TDAService::cancelOrder() " + order.getOrderId() + " error: " + errMsg);
        throw new MWException(ErrorCodes.E_TDA_CANCEL_ORDER, errMsg);
      }

      OrderDirectory.cancelOrder(order.getOrderId());
    }
    catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * Sends a replacement under the existing order id, with the same field rules as placeOrder, then
   * reconciles the order with the server. If the reply contains the order, its id, quantity, type,
   * time in force and prices are copied back; otherwise the thread waits up to 30 seconds on the
   * order for another thread to report. Success ends with status SUBMITTED and a directory
   * notification; FAIL or order-wrapper errors discard changes and throw E_TDA_MODIFY_ORDER.
   */
  public void modifyOrder(MWOrder order) {
    try {
      MWInstrument instrument = order.getInstrument();

      String url = buildUrl("/EditOrder");

      // Unlike placeOrder, no action or symbol is sent; the order is named only by orderid and
      // accountid.
      String orderString = "orderid=" + order.getOrderId();

      orderString += "~quantity=" + Math.abs(order.getAdjustedQuantity());
      orderString += "~ordtype=" + encodeOrderType2(order.getType());
      orderString += "~price=";
      if (order.getType() == Enums.OrderType.LMT || order.getType() == Enums.OrderType.STPLMT)
        orderString += instrument.formatValue(order.getAdjustedLimitPrice());

      orderString += "~actprice=";
      if (order.getType() == Enums.OrderType.STP || order.getType() == Enums.OrderType.STPLMT)
        orderString += instrument.formatValue(order.getAdjustedAuxPrice());

      orderString += "~tsparam=";
      if (order.getType() == Enums.OrderType.TRAIL)
        orderString += instrument.formatValue(order.getAdjustedAuxPrice());

      orderString += "~expire=" + encodeTif(order);
      if (order.getAdjustedTif() == Enums.TIF.GTD) {
        Date gtd = order.getAdjustedGTD();
        orderString += "~exmonth=" + (CommonUtils.getMonth(gtd)+1);
        orderString += "~exday=" + CommonUtils.getDayOfMonth(gtd);
        orderString += "~exyear=" + CommonUtils.getYear(gtd);
      }
      else {
        orderString += "~exmonth=";
        orderString += "~exday=";
        orderString += "~exyear=";
      }
      orderString += "~accountid=" + order.getAccountID();

      url = url + "&orderstring=" + HttpUtil.urlEncode(orderString);
      // Registered before the request is sent; the timeout check below tests whether this entry is
      // still present after the wait.
      pendingOrders.put(order.getOrderId(), order);

      CommonUtils.AppLogger.info("TDAService::modifyOrder() " + maskSession(url));

      String responseBody = HttpUtil.getWithCookie(url, null, getSessionCookie(), timeoutMillis);
      CommonUtils.AppLogger.info("TDAService::modifyOrder() response: " + responseBody);

      Document doc = HttpUtil.parseXmlString(responseBody);
      Element root = doc.getDocumentElement();
      String result = HttpUtil.getNodeValueByName("result", root);
      if (CommonUtils.equalObjects(result, "FAIL")) {
        order.discardChanges();
        CommonUtils.AppLogger.warning("TDAService::modifyOrder() " + order.getOrderId() + " error: " + HttpUtil.getNodeValueByName("error", root));
        throw new MWException(ErrorCodes.E_TDA_MODIFY_ORDER, HttpUtil.getNodeValueByName("error", root));
      }

      String errMsg;
      Element parent = HttpUtil.findChildElement("order-wrapper", root);
      if (!CommonUtils.isBlank(errMsg = HttpUtil.getNodeValueByName("error", parent))) {
        order.discardChanges();
        CommonUtils.AppLogger.warning("TDAService::modifyOrder() " + order.getOrderId() + " error: " + HttpUtil.getNodeValueByName("error", root));
        throw new MWException(ErrorCodes.E_TDA_MODIFY_ORDER, errMsg);
      }

      // the response may already hold the modified order
      parent = HttpUtil.findChildElement("order", parent);
      if (parent != null) {
        Element orderNode = parent;
        MWOrder orderCopy = order;

        String orderId = HttpUtil.getNodeValueByName("order-id", orderNode);
        // A reply id that differs from the local one is reassigned in OrderDirectory.
        if (!CommonUtils.equalObjects(orderId, orderCopy.getOrderId())) {
          CommonUtils.AppLogger.info("assigning new order id: " + orderId);
          OrderDirectory.assignNewOrderId(orderCopy, orderId);
        }

        orderCopy.setQuantity(HttpUtil.getIntValue("quantity", orderNode));

        String orderTypeStr = "1";
        orderTypeStr = HttpUtil.getNodeValueByName("order-type", orderNode);
        // Same type codes as parseOrder, except E, which only parseOrder handles.
        if (orderTypeStr.equals("M")) {
          orderCopy.setType(Enums.OrderType.MKT);
        }
        else if (orderTypeStr.equals("L")) {
          orderCopy.setType(Enums.OrderType.LMT);
        }
        else if (orderTypeStr.equals("S")) {
          orderCopy.setType(Enums.OrderType.STP);
        }
        else if (orderTypeStr.equals("X")) {
          orderCopy.setType(Enums.OrderType.STPLMT);
        }
        else if (orderTypeStr.equals("T")) {
          orderCopy.setType(Enums.OrderType.TRAIL);
        }
        else if (orderTypeStr.equals("D")) {
          orderCopy.setType(Enums.OrderType.DEBIT);
        }
        else if (orderTypeStr.equals("C")) {
          orderCopy.setType(Enums.OrderType.CREDIT);
        }
        else if (orderTypeStr.equals("EX")) {
          orderCopy.setType(Enums.OrderType.EXERCISE_OPTION);
        }
        else {
          CommonUtils.AppLogger.warning("readOrder() Unknown Order Type: " + orderTypeStr);
        }

        Element timeInForceNode = HttpUtil.findChildElement("time-in-force", orderNode);
        String tifCode = HttpUtil.getNodeValueByName("session", timeInForceNode);
        String gtdDateStr = HttpUtil.getNodeValueByName("expiration", timeInForceNode);
        if (!CommonUtils.isBlank(gtdDateStr)) {
          try {
            orderCopy.setGTD(CommonUtils.parseDate(gtdDateStr, "yyyy-MM-dd"));
          }
          catch (Exception ex) {
            CommonUtils.AppLogger.warning("readOrder() Invalid Date Format: " + gtdDateStr);
          }
        }

        orderCopy.setOutsideRTH(false);
        if (tifCode.equals("D")) {
          orderCopy.setTif(Enums.TIF.DAY);
        }
        else if (tifCode.equals("G")) {
          orderCopy.setTif(Enums.TIF.GTC);
        }
        else if (tifCode.equals("GTD")) {
          orderCopy.setTif(Enums.TIF.GTD);
        }
        else if (tifCode.equals("DX")) {
          orderCopy.setTif(Enums.TIF.DAY);
          orderCopy.setOutsideRTH(true);
        }
        else if (tifCode.equals("GX")) {
          orderCopy.setTif(Enums.TIF.GTC);
          orderCopy.setOutsideRTH(true);
        }
        else if (tifCode.equals("XAM")) {
          orderCopy.setTif(Enums.TIF.XAM);
        }
        else if (tifCode.equals("XPM")) {
          orderCopy.setTif(Enums.TIF.XPM);
        }
        else if (tifCode.equals("MOC")) {
          orderCopy.setTif(Enums.TIF.MOC);
        }
        else {
          CommonUtils.AppLogger.warning("readOrder() Unknown Order TIF: " + tifCode);
        }

        float lmtPrice = HttpUtil.getFloatValue("limit-price", orderNode);
        float stpPrice = HttpUtil.getFloatValue("stop-price", orderNode);
        float trailPrice = HttpUtil.getFloatValue("trailing-activation-price", parent);
        // Prices are applied by type. For TRAIL, a missing activation price is derived from the
        // stop and the last price: stop 48.50 with last 50.00 gives 1.50, which is stored as the
        // aux price. A zero result leaves the aux price unchanged.
        switch (orderCopy.getType()) {
          case MKT:
            break;
          case LMT:
            orderCopy.setLimitPrice(lmtPrice);
            break;
          case STP:
            orderCopy.setAuxPrice(stpPrice);
            break;
          case STPLMT:
            orderCopy.setAuxPrice(stpPrice);
            orderCopy.setLimitPrice(lmtPrice);
            break;
          case TRAIL:
            if (trailPrice == 0) {
              float last = orderCopy.getTicker().getLastPrice();
              // calc it
              if (last != 0)
                trailPrice = Math.abs(stpPrice - last);
            }
            if (trailPrice != 0)
              orderCopy.setAuxPrice(trailPrice);
            break;
          default:
            break;
        }
        // discardChanges is called after the server values have been written, just as parseOrder
        // does.
        order.discardChanges();
      }
      else {
        // the response is not in this thread.  Wait for callback
        try {
          String key = order.getOrderId();
          // wait needs the order's monitor. It returns on notify or after 30,000 ms, and the
          // checks below decide which of the two happened.
          synchronized (order) {
            order.wait(30000); // wait for 30 seconds
          }
          // An error reported for this order id is removed and thrown first. Otherwise a
          // pendingOrders entry that is still present means no reply arrived, and
          // E_TDA_MODIFY_TIMEOUT is thrown.
          MWException ex = (MWException) orderErrors.remove(order.getOrderId());
          if (ex != null)
            throw ex;
          if (pendingOrders.containsKey(key)) { // no response from server
            CommonUtils.AppLogger.warning("TDAService::modifyOrder() " + order.getOrderId() + " TIMEOUT");
            throw new MWException(ErrorCodes.E_TDA_MODIFY_TIMEOUT, order.getOrderId());
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
          // Restores the interrupt flag before the interruption is reported as a timeout error.
          Thread.currentThread().interrupt();
          throw new MWException(ErrorCodes.E_TDA_MODIFY_TIMEOUT, order.getOrderId());
        }
      }

      order.setStatus(Enums.OrderStatus.SUBMITTED);

      OrderDirectory.orderModified(order.getOrderId());
    }
    catch (Throwable t) { throw rethrow(t); }
  }


  /**
   * Rebuilds this service's orders. It clears them from OrderDirectory, then for each account
   * parses every orderstatus element of the open list and then of the pending list. A FAIL result
   * throws E_TDA_GET_OPEN_ORDERS and stops the remaining accounts, while a single order that fails
   * to parse is printed and skipped.
   */
  public void loadOrders() {
    try {
      if (!isConnected())
        return;
      OrderDirectory.clearOrders(this);

      Iterator it = getAccounts().iterator();
      while (it.hasNext()) {
        Account account = (Account) it.next();

        String url = buildUrl("/OrderStatus");
        url += "&type=open";
        url += "&accountid=" + account.getAccountID();

        String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), timeoutMillis * 2);
        CommonUtils.AppLogger.info("getOpenOrders() response: " + xmlString);

        Document doc = HttpUtil.parseXmlString(xmlString);
        Element root = doc.getDocumentElement();
        String result;
        if (CommonUtils.equalObjects(result = HttpUtil.getNodeValueByName("result", root), "FAIL")) {
          CommonUtils.AppLogger.warning("getOpenOrders() FAIL: " + HttpUtil.getNodeValueByName("error", root));
          throw new MWException(ErrorCodes.E_TDA_GET_OPEN_ORDERS, HttpUtil.getNodeValueByName("error", root));
        }

        Element parent = root;
        // //orderstatus matches elements at any depth in the reply document.
        List orders = HttpUtil.selectElements("//orderstatus", parent);
        for (Iterator it2 = orders.iterator(); it2.hasNext(); ) {
            Element node = (Element) it2.next();
          try {
            parseOrder(node, account);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }

        url = buildUrl("/OrderStatus");
        url += "&type=pending";
        url += "&accountid=" + account.getAccountID();

        xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), timeoutMillis * 2);
        CommonUtils.AppLogger.info("TDAService::loadOrders() response: " + xmlString);

        doc = HttpUtil.parseXmlString(xmlString);
        root = doc.getDocumentElement();
        if (CommonUtils.equalObjects(result = HttpUtil.getNodeValueByName("result", root), "FAIL")) {
          CommonUtils.AppLogger.warning("getOpenOrders() FAIL: " + HttpUtil.getNodeValueByName("error", root));
          throw new MWException(ErrorCodes.E_TDA_GET_OPEN_ORDERS, HttpUtil.getNodeValueByName("error", root));
        }

        parent = root;
        orders = HttpUtil.selectElements("//orderstatus", parent);
        for (Iterator it2 = orders.iterator(); it2.hasNext(); ) {
            Element node = (Element) it2.next();
          try {
            parseOrder(node, account);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    catch (Throwable t) { throw rethrow(t); }
  }


  /**
   * Maps one orderstatus element onto an MWOrder. The instrument is found by symbol or created
   * from asset type, and the type, status, action and time-in-force codes are translated. An
   * existing order keeps its action and type and receives only status, time in force, prices and
   * quantity. A new order is added to OrderDirectory after its fields are set.
   */
  private MWOrder parseOrder(Element orderStatusNode, Account account) {
    Element parent = HttpUtil.findChildElement("order", orderStatusNode);

    String orderId = HttpUtil.getNodeValueByName("order-id", parent);

    Element securityNode = HttpUtil.findChildElement("security", parent);

    // The type-prefixed symbol is preferred, with the plain symbol as fallback.
    String symbol = HttpUtil.getNodeValueByName("symbol-with-type-prefix", securityNode);
    if (CommonUtils.isBlank(symbol))
      symbol = HttpUtil.getNodeValueByName("symbol", securityNode);

    // The lookup here uses the one-argument MWInstrument.get, unlike the typed lookups elsewhere
    // in this class.
    MWInstrument tdaContract = MWInstrument.get(symbol);
    if (tdaContract == null) {
      String assetType = HttpUtil.getNodeValueByName("asset-type", securityNode);
      InstrumentType instType = Enums.InstrumentType.STOCK;
      if (assetType.equals("E")) {
        instType = Enums.InstrumentType.STOCK;
      }
      else if (assetType.equals("F")) {
        instType = Enums.InstrumentType.MUTUAL_FUND;
      }
      else if (assetType.equals("O")) {
        instType = Enums.InstrumentType.OPTION;
      }
      else if (assetType.equals("B")) {
        instType = Enums.InstrumentType.BOND;
      }
      else {
        CommonUtils.AppLogger.warning("createTDAOrder() Unknown Instrument Type: " + assetType);
      }

      // create a new instrument
      tdaContract = new MWInstrument(symbol, instType, null, Currency.get("USD"));
      tdaContract.setSource(getConnectionID());
      tdaContract.setMinTick(.01);
      if (instType == Enums.InstrumentType.OPTION) {
        String putCall = HttpUtil.getNodeValueByName("put-call", parent);
        if (CommonUtils.isBlank(putCall))
          putCall = HttpUtil.getNodeValueByName("put-call-indicator", parent);
        // Any put-call value other than P, including a missing one, makes the option a call.
        if (CommonUtils.equalObjects(putCall,"P")) {
          tdaContract.setOptionType(Enums.OptionType.PUT);
        }
        else {
          tdaContract.setOptionType(Enums.OptionType.CALL);
        }
        tdaContract.setExchange(Exchange.get("OPRA"));
      }
      tdaContract = MWInstrument.create(tdaContract);
    }

    OrderType orderType = Enums.OrderType.LMT;
    String orderTypeStr = "0";
    orderTypeStr = HttpUtil.getNodeValueByName("order-type", parent);
    if (orderTypeStr.equals("M")) {
      orderType = Enums.OrderType.MKT;
    }
    else if (orderTypeStr.equals("L")) {
      orderType = Enums.OrderType.LMT;
    }
    else if (orderTypeStr.equals("S")) {
      orderType = Enums.OrderType.STP;
    }
    else if (orderTypeStr.equals("X")) {
      orderType = Enums.OrderType.STPLMT;
    }
    else if (orderTypeStr.equals("T")) {
      orderType = Enums.OrderType.TRAIL;
    }
    else if (orderTypeStr.equals("D")) {
      orderType = Enums.OrderType.DEBIT;
    }
    else if (orderTypeStr.equals("C")) {
      orderType = Enums.OrderType.CREDIT;
    }
    else if (orderTypeStr.equals("EX")) {
      orderType = Enums.OrderType.EXERCISE_OPTION;
    }
    else if (orderTypeStr.equals("E")) {
      orderType = Enums.OrderType.EXERCISED;
    }
    else {
      CommonUtils.AppLogger.warning("OrderDirectory::createTDAOrder() Unknown Order Type: " + orderTypeStr);
    }

    // Status starts as CANCELED, but an unknown display status ends as SUBMITTED with a warning.
    // Pending Replace maps to PENDING_SUBMIT; Pending and Review/Release both map to
    // PENDING_REVIEW.
    OrderStatus orderState = Enums.OrderStatus.CANCELED;
    orderState = Enums.OrderStatus.CANCELED;
    String status = HttpUtil.getNodeValueByName("display-status", orderStatusNode);
    if (status.equals("Open")) {
      orderState = Enums.OrderStatus.SUBMITTED;
    }
    else if (status.equals("Received")) {
      orderState = Enums.OrderStatus.SUBMITTED;
    }
    else if (status.equals("Replaced")) {
      orderState = Enums.OrderStatus.SUBMITTED;
    }
    else if (status.equals("Expired")) {
      orderState = Enums.OrderStatus.EXPIRED;
    }
    else if (status.equals("Canceled")) {
      orderState = Enums.OrderStatus.CANCELED;
    }
    else if (status.equals("Filled")) {
      orderState = Enums.OrderStatus.FILLED;
    }
    else if (status.equals("Pending Cancel")) {
      orderState = Enums.OrderStatus.PENDING_CANCEL;
    }
    else if (status.equals("Pending Replace")) {
      orderState = Enums.OrderStatus.PENDING_SUBMIT;
    }
    else if (status.equals("Pending")) {
      orderState = Enums.OrderStatus.PENDING_REVIEW;
    }
    else if (status.equals("Review/Release")) {
      orderState = Enums.OrderStatus.PENDING_REVIEW;
    }
    else {
      CommonUtils.AppLogger.warning("convertOrderStatus() Unknown order status: " + status);
      orderState = Enums.OrderStatus.SUBMITTED;
    }
    final OrderStatus newMwOrderStatus = orderState;

    // The account falls back to the service's first account, and then to an empty id.
    String accountId = "";
    if (account != null)
      accountId = account.getAccountID();
    else if (!CommonUtils.isEmptyCollection(getAccounts()))
      accountId = ((Account) getAccounts().get(0)).getAccountID();

    boolean isNew = false;
    MWOrder order = OrderDirectory.findOrder(orderId);
    if (order == null) {
      isNew = true;
      Enums.OrderAction action = Enums.OrderAction.BUY;
      String actionStr = "1";
      actionStr = HttpUtil.getNodeValueByName("action", parent);
      if (actionStr.equals("B")) {
        action = Enums.OrderAction.BUY;
      }
      else if (actionStr.equals("S")) {
        action = Enums.OrderAction.SELL;
      }
      else if (actionStr.equals("SS")) {
        action = Enums.OrderAction.SHORT;
      }
      else if (actionStr.equals("BC")) {
        action = Enums.OrderAction.BUY_TO_COVER;
      }
      else if (actionStr.equals("E")) {
        action = Enums.OrderAction.EXCHANGE;
      }
      else if (actionStr.equals("EX")) {
        action = Enums.OrderAction.EXERCISE_OPTION;
      }
      else {
        CommonUtils.AppLogger.warning("OrderDirectory::createTDAOrder() Unknown Order Action: " + actionStr);
      }

      order = new MWOrder(accountId, orderId, tdaContract, action, orderType, orderState);
    }
    order.setStatus(newMwOrderStatus);

    // Time-in-force codes: D and DX give DAY, G and GX give GTC, and the X forms also set
    // outside-RTH; GTD, XAM, XPM and MOC map directly. An expiration date, if present, is parsed
    // as yyyy-MM-dd into the GTD date.
    Element timeInForceNode = HttpUtil.findChildElement("time-in-force", parent);
    String tifCode = HttpUtil.getNodeValueByName("session", timeInForceNode);
    String gtdDateStr = HttpUtil.getNodeValueByName("expiration", timeInForceNode);
    if (!CommonUtils.isBlank(gtdDateStr)) {
      try {
        order.setGTD(CommonUtils.parseDate(gtdDateStr, "yyyy-MM-dd"));
      }
      catch (Exception ex) {
        CommonUtils.AppLogger.warning("TDAService::createOrder() Invalid Date Format: " + gtdDateStr);
      }
    }

    order.setOutsideRTH(false);
    if (tifCode.equals("D")) {
      order.setTif(Enums.TIF.DAY);
    }
    else if (tifCode.equals("G")) {
      order.setTif(Enums.TIF.GTC);
    }
    else if (tifCode.equals("GTD")) {
      order.setTif(Enums.TIF.GTD);
    }
    else if (tifCode.equals("DX")) {
      order.setTif(Enums.TIF.DAY);
      order.setOutsideRTH(true);
    }
    else if (tifCode.equals("GX")) {
      order.setTif(Enums.TIF.GTC);
      order.setOutsideRTH(true);
    }
    else if (tifCode.equals("XAM")) {
      order.setTif(Enums.TIF.XAM);
    }
    else if (tifCode.equals("XPM")) {
      order.setTif(Enums.TIF.XPM);
    }
    else if (tifCode.equals("MOC")) {
      order.setTif(Enums.TIF.MOC);
    }
    else {
      CommonUtils.AppLogger.warning("OrderDirectory::createTDAOrder() Unknown Order TIF: " + tifCode);
    }

    float lmtPrice = HttpUtil.getFloatValue("limit-price", parent);
    float stpPrice = HttpUtil.getFloatValue("stop-price", parent);
    float trailPrice = HttpUtil.getFloatValue("trailing-activation-price", orderStatusNode);
    switch (order.getType()) {
      case MKT:
        break;
      case LMT:
        order.setLimitPrice(lmtPrice);
        break;
      case STP:
        order.setAuxPrice(stpPrice);
        break;
      case STPLMT:
        order.setAuxPrice(stpPrice);
        order.setLimitPrice(lmtPrice);
        break;
      // The stop goes to the aux price and the activation amount to the trail stop price. The
      // amount is derived as |stop − last| when it is absent, which differs from modifyOrder,
      // where the amount becomes the aux price.
      case TRAIL:
        if (trailPrice == 0) {
          float last = order.getTicker().getLastPrice();
          // calc it
          if (last != 0)
            trailPrice = Math.abs(stpPrice - last);
        }
        order.setAuxPrice(stpPrice);
        order.setTrailStopPrice(trailPrice);
        break;
      default:
        break;
    }
    order.setQuantity(HttpUtil.getIntValue("quantity", parent));
    // discardChanges follows the server values, and only a new order is then handed to
    // createOrder.
    order.discardChanges();

    if (isNew)
      OrderDirectory.createOrder(order);

    return order;
  }


  /**
   * Logs in with a POST that carries the user id and password as headers, then reads the XML
   * reply. With test set, a successful login returns true without keeping the session. Otherwise
   * it stores the session id, the server-to-local clock offset and the login time, rebuilds the
   * account list, fetches streamer details and the message key, replaces the keep-alive task, and
   * starts consumers and the streamer. A non-OK result throws E_TDA_CONNECT_FAILED with the
   * reply's error text.
   */
  public boolean connect(String user, String pass, String firm, Object settings, boolean test) throws MWException {
    Map requestProperties = new HashMap();
    requestProperties.put("Content-Type", "application/x-www-form-urlencoded");

    Map headers = new HashMap();
    headers.put("source", "SBSI");
    headers.put("version", "1.0");
    headers.put("userid", user);
    headers.put("password", pass);

    String responseBody = HttpUtil.postWithOptions("https://apis.tdameritrade.com/apps/100/LogIn",requestProperties, headers, null, timeoutMillis,  false);

    Document doc = HttpUtil.parseXmlString(responseBody);
    Element root = doc.getDocumentElement();
    String result = HttpUtil.getNodeValueByName("result", root);
    CommonUtils.AppLogger.info("TDAService::connect() response: " + result);
    // The old session is dropped before the result is checked, so a failed or test login leaves
    // the service disconnected.
    lastLoginTime = -1;
    this.sessionId = null;

    if (result.equals("OK") && test)
      return true;

    if (result.equals("OK")) {
      Element parent = HttpUtil.findChildElement("xml-log-in", root);
      sessionId = HttpUtil.getNodeValueByName("session-id", parent);
      HttpUtil.getIntegerValue("timeout", parent).intValue();
      String loginTime = HttpUtil.getNodeValueByName("login-time", parent);
      try {
        long tm = CommonUtils.parseDate(loginTime, "yyyy-MM-dd HH:mm:ss z").getTime();
        // Offset = server login time minus local time; a parse failure leaves the previous offset
        // in place.
        setTimeOffset(tm - System.currentTimeMillis());
      }
      catch (ParseException e) {
        e.printStackTrace();
      }
      // Local time, not server time, is what ensureConnected measures the session age from.
      lastLoginTime = System.currentTimeMillis();
      associatedAccountId = HttpUtil.getNodeValueByName("associated-account-id", parent);

      clearAccounts();
      Element accountsNode = HttpUtil.findChildElement("accounts", parent);
      Iterator it = HttpUtil.findChildElements("account", accountsNode).iterator();
      while (it.hasNext()) {
        Element accountNode = (Element) it.next();
        TdaAccount curAccount = new TdaAccount(HttpUtil.getNodeValueByName("account-id", accountNode));
        curAccount.setAccountName(HttpUtil.getNodeValueByName("display-name", accountNode));
        curAccount.setCdi(HttpUtil.getNodeValueByName("cdi", accountNode));
        curAccount.setCompany(HttpUtil.getNodeValueByName("company", accountNode));
        curAccount.setSegment(HttpUtil.getNodeValueByName("segment", accountNode));
        curAccount.setAssociatedAccount(CommonUtils.parseBoolean(HttpUtil.getNodeValueByName("associated-account", accountNode)));
        // The associated account becomes the default account; retrieveStreamerInfo then relies on
        // findDefaultAccount finding it.
        if (curAccount.isAssociatedAccount())
          curAccount.setDefault(true);
        addAccount(curAccount);
      }

      // Order matters: retrieveMessageKey writes into the streamerInfo object created by this
      // call.
      retrieveStreamerInfo();

      // get message key...
      retrieveMessageKey();

      // Cancelling the old task first keeps a single keep-alive task per service across
      // reconnects.
      if (keepAliveTask != null) {
        keepAliveTask.cancel();
      }
      keepAliveTask = new SessionKeepAliveTask(this);

      startConsumers();
      quoteStreamer.start();
      return true;
    }
    // //error is searched for anywhere in the reply to get the failure text.
    String error = HttpUtil.selectString("//error", root);
    CommonUtils.AppLogger.warning("TDAService::connect() error " + error);
    throw new MWException(ErrorCodes.E_TDA_CONNECT_FAILED, user, error);
  }

  /**
   * Returns the first account flagged as associated, or null when there is none.
   */
  private TdaAccount findDefaultAccount() {
    for (Account a : (List<Account>) getAccounts()) {
      TdaAccount account = (TdaAccount) a;
      if (account.isAssociatedAccount())
        return account;
    }
    return null;
  }


  /**
   * Fetches the streaming server's address, token and access fields into a new SessionInfo, then
   * adds the associated account id and the default account's company and segment. A FAIL reply
   * logs the masked address and throws E_TDA_GET_STREAMER, using error-msg as the text, or error
   * when error-msg is blank.
   */
  private void retrieveStreamerInfo() throws MWException {
    String url = buildUrl("/StreamerInfo");
    String responseBody = HttpUtil.getWithCookie(url, null, getSessionCookie(), 60000);

    Document doc = HttpUtil.parseXmlString(responseBody);

    Element root = doc.getDocumentElement();
    String result = HttpUtil.getNodeValueByName("result", root);
    CommonUtils.AppLogger.info("retrieveStreamerInfo() " + result);
    if (CommonUtils.equalObjects(result, "FAIL")) {
      CommonUtils.AppLogger.info(maskSession(url));
      String error = HttpUtil.selectString("//error-msg", root);
      if (CommonUtils.isBlank(error))
        error = HttpUtil.selectString("//error", root);
      if (CommonUtils.isBlank(error))
        CommonUtils.AppLogger.info(responseBody);

      throw new MWException(ErrorCodes.E_TDA_GET_STREAMER, error);
    }

    streamerInfo = new SessionInfo();
    Element parent = HttpUtil.findChildElement("streamer-info", root);
    streamerInfo.url = HttpUtil.getNodeValueByName("streamer-url", parent);
    streamerInfo.token = HttpUtil.getNodeValueByName("token", parent);
    streamerInfo.timestamp = HttpUtil.getNodeValueByName("timestamp", parent);
    streamerInfo.cdDomainId = HttpUtil.getNodeValueByName("cd-domain-id", parent);
    streamerInfo.userGroup = HttpUtil.getNodeValueByName("usergroup", parent);
    streamerInfo.accessLevel = HttpUtil.getNodeValueByName("access-level", parent);
    streamerInfo.acl = HttpUtil.getNodeValueByName("acl", parent);
    streamerInfo.appId = HttpUtil.getNodeValueByName("app-id", parent);
    streamerInfo.authorized = HttpUtil.getNodeValueByName("authorized", parent);
    streamerInfo.error = HttpUtil.getNodeValueByName("error", parent);
    streamerInfo.errorMsg = HttpUtil.getNodeValueByName("error-msg", parent);
    streamerInfo.userId = associatedAccountId;
    TdaAccount account = findDefaultAccount();
    streamerInfo.company = account.getCompany();
    streamerInfo.segment = account.getSegment();
  }


  /**
   * Reads the message-key token into streamerInfo.status, so it must run after
   * retrieveStreamerInfo. A FAIL reply throws E_TDA_GET_MESSAGE_KEY.
   */
  private void retrieveMessageKey() throws MWException {
    String url = buildUrl("/MessageKey");
    String responseBody = HttpUtil.getWithCookie(url, null, getSessionCookie(), timeoutMillis);

    Document doc = HttpUtil.parseXmlString(responseBody);

    Element root = doc.getDocumentElement();
    String result = HttpUtil.getNodeValueByName("result", root);
    if (CommonUtils.equalObjects(result, "FAIL")) {
      String error = HttpUtil.selectString("//error-msg", root);
      throw new MWException(ErrorCodes.E_TDA_GET_MESSAGE_KEY, error);
    }

    Element parent = HttpUtil.findChildElement("message-key", root);
    this.streamerInfo.status = HttpUtil.getNodeValueByName("token", parent);
  }


  /**
   * Loads executions incrementally from the execution time of the newest registered trade, or from
   * the default window when no trade is known yet.
   */
  public void loadTradeHistory() throws MWException {
    if (!isConnected())
      return;

    TradeHistory lastTrade = TradeHistoryDirectory.getLatest();
    if (lastTrade != null) {
      loadTransactions(lastTrade.getExecTime());
    }
    else {
      loadTransactions(0);
    }
  }


  /**
   * Requests history of type 1 from transFromDate and registers each trade row with
   * TradeHistoryDirectory. Only rows of type TR with asset type S or O are kept. Missing
   * instruments are created as stocks or options, with option fields taken from the parsed symbol
   * first and then from the row. A FAIL result throws E_TDA_GET_BP.
   */
  private void loadTransactions(long transFromDate) throws MWException {
    String url = buildUrl("/History");
    url += "&type=" + "1";
    if (transFromDate == 0) {
      // 0 means no earlier trade: the start goes back 31,557,600,000 ms, which is 365.25 ×
      // 86,400,000.
      transFromDate = getCurrentTime() - 31557600000L;
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(CommonUtils.exchangeTimeZone);
    // Only the day is sent, in exchange time, so the request covers the whole start day.
    String sFrom = dateFormat.format(new Date(transFromDate));

    url += "&startdate=" + sFrom;

    String xmlString = HttpUtil.getWithCookie(url, null, getSessionCookie(), 2*timeoutMillis);
    Document doc = HttpUtil.parseXmlString(xmlString);
    Element root = doc.getDocumentElement();

    String result = HttpUtil.getNodeValueByName("result", root);
    if (CommonUtils.equalObjects(result, "FAIL"))
      throw new MWException(ErrorCodes.E_TDA_GET_BP, HttpUtil.getNodeValueByName("error", root));

    Element parent = HttpUtil.findChildElement("history", root);
    List transList = HttpUtil.findChildElements("transaction-list", parent);
    String actKey = HttpUtil.getNodeValueByName("account-id", parent);
    for (Iterator it = transList.iterator(); it.hasNext(); ) {
      Element node = (Element) it.next();
      String type = HttpUtil.getNodeValueByName("type", node);
      if (!CommonUtils.equalObjects(type, "TR"))
        continue;
      String assetType = HttpUtil.getNodeValueByName("assetType", node);
      if (!CommonUtils.inArray(assetType, new String[] {"S", "O"}))
        continue;

      String oid = HttpUtil.getNodeValueByName("orderNumber", node);
      String exid = HttpUtil.getNodeValueByName("transactionId", node);

      double qty = HttpUtil.getDoubleValue("quantity", node);
      Enums.OrderAction action = Enums.OrderAction.BUY;
      String actionStr = HttpUtil.getNodeValueByName("buySellCode", node);
      // Only S makes a sell; every other value of buySellCode is treated as a buy.
      if (actionStr.equals("S"))
        action = Enums.OrderAction.SELL;

      String dateStr = HttpUtil.getNodeValueByName("executedDate", node);
      if (CommonUtils.isBlank(dateStr))
        dateStr = HttpUtil.getNodeValueByName("orderDateTime", node);
      // Falls back to the local clock when the date is missing or cannot be parsed.
      long dt = System.currentTimeMillis();
      try {
        Date d = CommonUtils.parseDate(dateStr, "yyyy-MM-dd HH:mm:ss z");
        if (d != null)
          dt = d.getTime();
        else {
          CommonUtils.AppLogger.severe("TDAService::loadTradeHistory() Bad Date String: <" + dateStr + ">");
        }
      }
      catch (ParseException e) {
        e.printStackTrace();
      }
      double comm = HttpUtil.getDoubleValue("commission", node);
      double price = HttpUtil.getDoubleValue("price", node);

      String symbol = HttpUtil.getNodeValueByName("symbol", node);
      MWInstrument instrument = MWInstrument.get(symbol, getType());
      if (instrument == null) {
        InstrumentType instType = Enums.InstrumentType.STOCK;
        if (assetType.equals("O")) {
          instType = Enums.InstrumentType.OPTION;
        }
        instrument = new MWInstrument(symbol, instType, null, Currency.get("USD"));
        instrument.setSource(getConnectionID());
        instrument.setMinTick(.01);
        if (instType == Enums.InstrumentType.OPTION) {
          instrument.setExchange(Exchange.get("OPRA"));
          OptionInfo info = ComponentFactory.parseOptionSymbol(symbol, getType());
          if (info != null) {
            instrument.setUnderlying(info.underlying);
            instrument.setExpiryDate(new Date(info.expires));
            instrument.setOptionType(info.putCall);
          }
          if (instrument.getOptionType() == null) {
            String optionType = HttpUtil.getNodeValueByName("optionType", node);
            if (CommonUtils.equalObjects(optionType,"P"))
              instrument.setOptionType(Enums.OptionType.PUT);
            else
              instrument.setOptionType(Enums.OptionType.CALL);
          }
          if (instrument.getExpiryDate() == null) {
            String expiryStr = HttpUtil.getNodeValueByName("OptionExpireDate", node);
            if (!CommonUtils.isBlank(expiryStr)) {
              try {
                instrument.setExpiryDate(CommonUtils.parseDate(expiryStr, "yyyy-MM-dd hh:mm:ss z"));
              }
              catch (ParseException e) {
                e.printStackTrace();
              }
            }
          }
          instrument.setStrikePrice(HttpUtil.getDoubleValue("optionStrike", node));

          String desc = HttpUtil.getNodeValueOrAttribute("symbolDescription", node);
          if (!CommonUtils.isBlank(desc))
            instrument.setTitle(desc);
          else
            instrument.setTitle(ComponentFactory.getDisplayName(instrument));
        }
        instrument = MWInstrument.create(instrument);
      }

      // A blank or 0 transaction id is replaced by the order number, so every registered trade
      // still has an id.
      if (CommonUtils.isBlank(exid) || CommonUtils.equalObjects(exid, "0"))
        exid = oid;
      // Quantity is truncated to int and passed for both quantity arguments, and the price is
      // passed twice as a float.
      TradeHistoryDirectory.register(exid, associatedAccountId, actKey, null, instrument, oid, "", "", dt, instrument.getExchange(), action, (int)qty, (int)qty, (float)price, (float)price, comm, true, 0, getType());
    }
  }


  /**
   * Throws E_TDA_NOT_CONNECTED when there is no session, and logs in again with the stored user
   * name and password once the login is older than 82,800,000 ms. A failed re-login throws from
   * connect and leaves the service disconnected.
   */
  private void ensureConnected() throws MWException {
    if (CommonUtils.isBlank(sessionId))
      throw new MWException(ErrorCodes.E_TDA_NOT_CONNECTED);

    // reconnect once the login is 23 hours old
    long now = System.currentTimeMillis();
    if (now - lastLoginTime > 82800000L) {
      CommonUtils.AppLogger.info("checkConnection() reconnecting...");
      connect(getInfo().getUsername(), iPassword, "", null, false);
    }
  }


  /**
   * Maps the order's adjusted time in force to request codes. Market orders always use day, or
   * day_ext outside regular hours. DAY, GTC and GTD give day, gtc and gtc, each with _ext added
   * outside regular hours, and XAM and XPM give am and pm. Other values, such as MOC, log a
   * warning and return null.
   */
  private static String encodeTif(MWOrder order) {
    if (order.isMarket()) {
      if (order.isAdjustedOutsideRTH())
        return "day_ext";
      return "day";
    }

    switch (order.getAdjustedTif()) {
      case DAY:
        if (order.isAdjustedOutsideRTH())
          return "day_ext";   // DAY + OUTSIDE RTH
        return "day";
      case GTC:
        if (order.isAdjustedOutsideRTH())
          return "gtc_ext";   // GTC + OUTSIDE RTH
        return "gtc";   // GTC
      case GTD:
        if (order.isAdjustedOutsideRTH())
          return "gtc_ext";   // GTC + OUTSIDE RTH
        return "gtc";   // GTC
      case XAM:
        return "am";
      case XPM:
        return "pm";
      default:
        CommonUtils.AppLogger.warning("encodeOrderTif() Unsupported TIF: " + order.getTif());
        return null;
    }    
  }

  /**
   * Supports MKT, LMT, STP, STPLMT and TRAIL; any other type logs a warning and returns null.
   */
  private static String encodeOrderType2(OrderType oType) {
    switch (oType) {
      case MKT:
        return "market";
      case LMT:
        return "limit";
      case STP:
        return "stop_market";
      case STPLMT:
        return "stop_limit";
      case TRAIL:
        return "tstopdollar";
      default:
        CommonUtils.AppLogger.warning("encodeOrderType() unsupported Order Type: " + oType);
        return null;
    }
  }

  /**
   * Returns C or P, and null for other values. A null putCall would make the switch throw, so
   * callers check putCall before calling.
   */
  private static String encodeOptionType(OptionType putCall) {
    switch (putCall) {
      case CALL:
        return "C";
      case PUT:
        return "P";
      default:
        return null;
    }
  }

  /**
   * Returns quietly for a null connection, for status 200 and for other statuses below 400, the
   * latter after logging the code. For 400 and above it reads the body and throws errorKey with
   * the status code. An exception raised while reading is wrapped as errorKey with its message, so
   * either way the method ends with an MWException.
   */
  private static void checkHttpResponse(HttpURLConnection http, LocalizedMessage errorKey) throws MWException {
    if (http == null)
      return;
    try {
      if (http.getResponseCode() == 200)
        return;
      CommonUtils.AppLogger.warning("HTTP Response Code: " + http.getResponseCode());
      if (http.getResponseCode() < 400)
        return;
      PushbackInputStream in = new PushbackInputStream((InputStream)http.getContent());
      StringBuffer sb = new StringBuffer();
      int c;
      while ((c = in.read()) != -1) {
        sb.append((char)c);
      }

      http.disconnect();
      throw new MWException(errorKey, Integer.valueOf(http.getResponseCode()));
    } catch (MWException e) {
      throw e;
    } catch (Exception e) {
      throw new MWException(errorKey, e.getMessage());
    }
  }

  /**
   * Joins the base address, the path, ;jsessionid= with the current session id, and ?source= with
   * appSource. Example: suffix /History with session abc gives the base address followed by
   * /History;jsessionid=abc?source=SBSI, so callers add further parameters with &.
   */
  private String buildUrl(final String suffix) {
    return baseUrl + suffix + ";jsessionid=" + sessionId + "?source=" + appSource;
  }

  // hides the session id in text that goes to the log
  private String maskSession(String text) {
    // Returns text unchanged when there is no session to hide; otherwise every occurrence of the
    // id becomes ***.
    if (text == null || CommonUtils.isBlank(sessionId))
      return text;
    return text.replace(sessionId, "***");
  }

  /**
   * Cookie value jsessionid=<id>, or an empty string when there is no session.
   */
  final String getSessionCookie() {
    if (CommonUtils.isBlank(sessionId))
      return "";
    else
      return "jsessionid="+sessionId;
  }

  /**
   * Adds the Cookie header only when a session exists.
   */
  private void applySessionCookie(HttpURLConnection http) {
    if (CommonUtils.isBlank(sessionId))
      return;
    http.setRequestProperty("Cookie", getSessionCookie());
  }

  public final SessionInfo getStreamerInfo() {
    return streamerInfo;
  }

  /**
   * Converts a platform symbol to the remote format, upper-cases it and records the pair in
   * symbolAliases. Symbols starting with $ are only upper-cased. Otherwise a leading + marks
   * preferred stock, whose last two characters become a suffix after a dot (+XYZPA gives XYZ.PA);
   * a trailing ^ becomes r (ABC^ gives ABCR after upper-casing); and other symbols have . turned
   * into / and - into p (XY.B gives XY/B, ABC-A gives ABCPA).
   */
  public static String toTdaSymbol(String symbol) {
    String origSymbol = symbol;

    if (!symbol.startsWith("$")) {
      // convert the symbol to the TDA format
      if (symbol.startsWith("+")) {
        // preferred stock
        symbol = CommonUtils.removeAll(symbol, "+");
        // Needs at least two characters left after the + signs are removed, or substring throws.
        String sfx = symbol.substring(symbol.length() - 2);
        String base = symbol.substring(0, symbol.length() - 2);
        symbol = base + "." + sfx;
      }
      // warrants: ABCD+ becomes ABCD/WS
      else if (symbol.endsWith("+")) {
        symbol = CommonUtils.removeTrailingChar(symbol, '+');
        symbol += "/WS";
      }
      // warrants: ABCD+A becomes ABCD/WS/A
      else if (symbol.endsWith("+A")) {
        // The + branch is tested first, so a trailing +A reaches this branch only for symbols
        // without a leading +; the last two characters are replaced by /WS/A.
        symbol = symbol.substring(0, symbol.length()-2);
        symbol += "/WS/A";
      }
      else if (symbol.endsWith("^")) { // rights
        symbol = CommonUtils.removeTrailingChar(symbol, '^');
        symbol += "r";
      }
      else {
        symbol = CommonUtils.replaceAll(symbol, ".", "/");
        symbol = CommonUtils.replaceAll(symbol, "-", "p");
      }
    }

    symbol = symbol.toUpperCase();
    // A later conversion with the same result overwrites the earlier entry, so fromTdaSymbol
    // returns the most recent original.
    symbolAliases.put(symbol, origSymbol);
    return symbol;
  }

  /**
   * Returns the original form of a converted symbol, looked up upper-cased, or the argument itself
   * when it is not known.
   */
  public static String fromTdaSymbol(String forSymbol) {
    String alias = (String) symbolAliases.get(forSymbol.toUpperCase());
    if (alias != null)
      return alias;
    return forSymbol;
  }

  // URL of the keep-alive request for the current session
  static String keepAliveUrl(TdaService2 service) {
    // Same jsessionid and source layout as buildUrl, but on a path outside baseUrl.
    return "https://apis.tdameritrade.com/apps/KeepAlive;jsessionid=" + service.sessionId + "?source=" + appSource;
  }

  /**
   * Throws t unchanged, checked or not: the unchecked cast to T lets checked exceptions pass
   * without being declared. The RuntimeException return type lets callers write throw rethrow(t),
   * so the compiler sees that the branch ends.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }


}
