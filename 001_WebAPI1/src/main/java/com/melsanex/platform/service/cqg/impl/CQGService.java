/*
 * Connects the platform to a trading server over a TLS WebSocket and turns the server's replies
 * into instruments, quotes, bars, ticks, orders, trades, positions and account data. Inbound
 * frames go through postMsg into a bounded queue. One message thread parses each frame, handles
 * logon, logoff and real-time market data itself, and passes the message on with postCmd, after
 * which consumeCommand routes its other parts to the on* handlers. Blocking calls such as logon,
 * symbol lookup, history, accounts and orders send a message while holding an interned String
 * monitor and wait on it; the handler that files the reply into a shared map notifies that same
 * monitor. Server times are offsets from baseTime, which the logon result sets, and the contract
 * caches are cleared on every full connect and disconnect.
 */
package com.melsanex.platform.service.cqg.impl;

import WebAPI_1.CQGWebAPI$Account;
import WebAPI_1.CQGWebAPI$AccountsReport;
import WebAPI_1.CQGWebAPI$AccountsRequest;
import WebAPI_1.CQGWebAPI$Balance;
import WebAPI_1.CQGWebAPI$Brokerage;
import WebAPI_1.CQGWebAPI$CancelOrder;
import WebAPI_1.CQGWebAPI$ClientMsg;
import WebAPI_1.CQGWebAPI$CollateralStatus;
import WebAPI_1.CQGWebAPI$ContractMetadata;
import WebAPI_1.CQGWebAPI$InformationReport;
import WebAPI_1.CQGWebAPI$InformationRequest;
import WebAPI_1.CQGWebAPI$LastStatementBalancesReport;
import WebAPI_1.CQGWebAPI$LastStatementBalancesRequest;
import WebAPI_1.CQGWebAPI$LoggedOff;
import WebAPI_1.CQGWebAPI$Logoff;
import WebAPI_1.CQGWebAPI$LogonResult;
import WebAPI_1.CQGWebAPI$MarketDataSubscription;
import WebAPI_1.CQGWebAPI$MarketDataSubscriptionStatus;
import WebAPI_1.CQGWebAPI$MarketSnapshotValues;
import WebAPI_1.CQGWebAPI$MatchedTrade;
import WebAPI_1.CQGWebAPI$ModifyOrder;
import WebAPI_1.CQGWebAPI$ModifyOrder$Builder;
import WebAPI_1.CQGWebAPI$NewOrder;
import WebAPI_1.CQGWebAPI$OpenPosition;
import WebAPI_1.CQGWebAPI$Order;
import WebAPI_1.CQGWebAPI$Order$Builder;
import WebAPI_1.CQGWebAPI$OrderRequest;
import WebAPI_1.CQGWebAPI$OrderRequestReject;
import WebAPI_1.CQGWebAPI$OrderStatus;
import WebAPI_1.CQGWebAPI$PositionStatus;
import WebAPI_1.CQGWebAPI$PurchaseAndSalesGroup;
import WebAPI_1.CQGWebAPI$Quote;
import WebAPI_1.CQGWebAPI$RealTimeMarketData;
import WebAPI_1.CQGWebAPI$SalesSeries;
import WebAPI_1.CQGWebAPI$ServerMsg;
import WebAPI_1.CQGWebAPI$SymbolResolutionRequest;
import WebAPI_1.CQGWebAPI$TimeAndSalesParameters;
import WebAPI_1.CQGWebAPI$TimeAndSalesReport;
import WebAPI_1.CQGWebAPI$TimeAndSalesRequest;
import WebAPI_1.CQGWebAPI$TimeBar;
import WebAPI_1.CQGWebAPI$TimeBarParameters;
import WebAPI_1.CQGWebAPI$TimeBarReport;
import WebAPI_1.CQGWebAPI$TimeBarRequest;
import WebAPI_1.CQGWebAPI$Trade;
import WebAPI_1.CQGWebAPI$TradeSnapshotCompletion;
import WebAPI_1.CQGWebAPI$TradeSubscription;
import WebAPI_1.CQGWebAPI$TradeSubscriptionStatus;
import WebAPI_1.TransactionStatus;
import WebAPI_1.CQGWebAPI$UserMessage;

import broker.services.CqgServiceBase;

import com.melsanex.common.MWException;
import com.melsanex.common.Context;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.TickData;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.MarketDepth2;

import org.java_websocket.client.WebSocketClient;

import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.Tick;

/**
 * Each instance owns one connection, one message thread and its own caches. Most maps are guarded
 * by synchronizing on the map itself, and replies are matched to their waiters through interned
 * key strings.
 */
public class CQGService extends AbstractService {

  /** The servers' addresses: the settings cqg.demo and cqg.live (system properties), else CQG's own. */
  static final String DEMO_HOST_URI = System.getProperty("cqg.demo", "wss://demoapi.cqg.com:443");
  static final String LIVE_HOST_URI = System.getProperty("cqg.live", "wss://api.cqg.com:443");
  static final int DOM_MAX_LEVEL = 50;
  static final int THREADS = 5;
  static final String CLIENT_ID = "MelsaNexWAPI";
  static final String AMP_CLIENT_ID = "AMPMelsaNexWAPI";
  static final String AMP_PRIVATE_LABEL = "AMPMW";
  /**
   * Logon, order and account waits last up to 60 s. Connect also uses this value, in milliseconds,
   * as the socket read timeout.
   */
  private static final long TIMEOUT = 60000;
  /**
   * How long getContract waits for a symbol resolution reply.
   */
  private static final long LOOKUP_TIMEOUT = 20000;
  /**
   * How long a time-bar or time-and-sales request waits for its reply.
   */
  private static final long HIST_TIMEOUT = 20000;

  /**
   * Source of request ids. Only nextRequestId changes it, under requestLock, so concurrent callers
   * never get the same id from one instance.
   */
  int requestCounter = 0;
  private final Object requestLock = new Object();
  /**
   * Millisecond epoch time parsed from the logon result. Times in server messages are offsets
   * added to it, and outgoing times are sent with it subtracted. It stays 0 until a logon result
   * with a parsable base time arrives.
   */
  long baseTime = 0;
  /**
   * Set when a trade subscription is sent and cleared by onTradeSnapshotCompletion.
   * isRequestTradesInProgress ignores it once lastTradesRequest is 30 s old, so a lost completion
   * blocks reloads for at most that long.
   */
  boolean requestTradesInProgress = false;
  long lastTradesRequest = 0;
  /**
   * The connection monitor of this instance; new String keeps it apart from the interned literal,
   * so another instance's logon or close cannot wake this instance's wait.
   */
  String CONN_SYNC = new String("CQG_CONN_SYNC");
  String logonFailedMsg;
  /**
   * -1 means no logon result yet. onLogon stores the server's result code, and connect treats only
   * 0 as success.
   */
  int logonStatus = -1;

  /**
   * Contract metadata keyed by full symbol, by the part after the last dot, and by REQUEST:n keys
   * for symbol lookups.
   */
  Map<String, CQGWebAPI$ContractMetadata> symbol2Data = new HashMap<>();
  /**
   * Symbols whose lookup ended with a server error status.
   */
  List<String> badSymbols = new ArrayList<>();
  /**
   * Newest quote time per symbol, read and written under the lastPriceMap lock.
   */
  Map<String, Long> tsMap = new HashMap<>();

  /**
   * Contract metadata and platform instrument by server contract id; real-time data and trades are
   * resolved through these two maps.
   */
  Map<Integer, CQGWebAPI$ContractMetadata> id2Data = new HashMap<>();
  Map<Integer, MWInstrument> id2Instrument = new HashMap<>();
  /**
   * Error status per request key, written by the report handlers and read by the request that
   * waits on that key.
   */
  Map<String, CQGService$ErrorMsg> errorMap = new HashMap<>();
  Map<String, CQGWebAPI$InformationReport> reportMap = new HashMap<>();
  /**
   * Order request rejects, filed under the order's tag and also under its chain id; the waiting
   * order call removes its entry.
   */
  Map<String, CQGWebAPI$OrderRequestReject> orderRejectMap = new HashMap<>();
  Map<String, CQGWebAPI$OrderStatus> orderStatusMap = new HashMap<>();
  Map<Integer, MWOrder> request2OrderMap = new HashMap<>();
  Map<String, CQGWebAPI$AccountsReport> acctReportMap = new HashMap<>();
  Map<String, CQGWebAPI$LastStatementBalancesReport> balancesReportMap = new HashMap<>();
  /**
   * Bars and quotes gathered per request key across partial reports until a report is complete or
   * fails.
   */
  Map<String, List<CQGWebAPI$TimeBar>> timeBarMap = new HashMap<>();
  Map<String, List<CQGWebAPI$Quote>> tickDataMap = new HashMap<>();
  /**
   * Maps a request id to its order, so onOrderRequestReject can find the order a reject belongs
   * to.
   */
  Map<Integer, MWOrder> id2OrderMap = new HashMap<>();


  WebSocketClient connection;
  String sessionToken;
  /**
   * Handle of the repeating heartbeat task, kept so it can be cancelled on reconnect and on
   * disconnect.
   */
  Object heartBeatID;
  /**
   * The single consumer of msgQueue; null when stopped.
   */
  Thread msgThread;
  /**
   * Raw frames waiting for the message thread, capped at 5000.
   */
  BlockingQueue<ByteBuffer> msgQueue = new LinkedBlockingQueue<>(5000);
  /**
   * Time of the last full-queue warning, used by postMsg to throttle that warning.
   */
  long lastMsgThreadDump = 0;


  public CQGService() {
    this(new CqgServiceBase());
  }

  protected CQGService(BrokerServiceProfile ctx) {
    super(ctx);
    // Registers CONN_SYNC through addSync, as the request methods do with their per-request keys.
    addSync(CONN_SYNC);
  }

  /** Declared here so that CQGService$CQGWebSocket, in this package, may call it. */
  @Override
  protected void notifySyncs() {
    super.notifySyncs();
  }

  @Override
  public boolean connect(String userName, String password, String mode, Object datafeedAcct, boolean testConnection) throws MWException {
    // Any mode other than DEMO, with case ignored, picks the live host.
    boolean demo = CommonUtils.equalsIgnoreCase((Object) mode, (Object) "DEMO");
    // A test connection leaves the contract caches of a running session untouched.
    if (!testConnection) {
      synchronized (symbol2Data) {
        symbol2Data.clear();
      }
      synchronized (id2Data) {
        id2Data.clear();
      }
      synchronized (id2Instrument) {
        id2Instrument.clear();
      }
    }

    // A test made beside a live connection keeps that connection and its message thread.
    boolean keepLive = testConnection && connection != null;
    WebSocketClient conn;
    try {
      // Reset before the new socket is made, so a result from an earlier attempt cannot be taken
      // for this logon.
      logonStatus = -1;
      conn = new CQGService$CQGWebSocket(this, new URI(demo ? DEMO_HOST_URI : LIVE_HOST_URI), userName, password);
      // A test made beside a live session leaves connection pointing at the live socket and uses
      // conn only locally.
      if (!keepLive) connection = conn;
      SSLContext sc = null;
      try {
        // Passing nulls to init uses the platform's default key managers, trust managers and
        // random source. If this block fails, sc stays null, getSocketFactory throws, and the
        // outer catch reports E_CONNECTION_FAILED.
        sc = SSLContext.getInstance("TLS");
        sc.init(null, null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      SSLSocketFactory factory = sc.getSocketFactory();
      Socket socket = factory.createSocket();
      socket.setSoTimeout((int)TIMEOUT);
      conn.setSocket(socket);
      conn.connect();
    } catch (Exception e) {
      // Every setup failure, including a malformed URI, becomes E_CONNECTION_FAILED carrying the
      // exception's message.
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }

    // The thread must be running before the logon reply can be parsed. startMsgThread does nothing
    // when a thread already exists, which keeps the live thread during a test.
    startMsgThread();

    // Wait for logon status
    long logonStartTime = System.currentTimeMillis();
    try {
      synchronized (CONN_SYNC) {
        // onLogon notifies this monitor from the message thread. A result that arrives before the
        // wait starts is not lost, because logonStatus is checked afterwards; in that case the
        // call just sits out the full 60 s.
        CONN_SYNC.wait(TIMEOUT);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // -1 means no reply and gives a timeout. A non-zero code with an empty message after more than
    // 19 s also counts as a timeout. Any other non-zero code throws E_CONNECTION_FAILED with the
    // server's text, for example a refusal with a message that arrives after 3 s.
    if (logonStatus != 0) {
      conn.close();
      if (!keepLive) stopMsgThread();
      // No response at all
      if (logonStatus == -1) {
        throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
      }

      // If there is no error message and the wait took a long time, we probably timed out
      if (CommonUtils.isEmpty(logonFailedMsg) && (System.currentTimeMillis() - logonStartTime) > 19000)
        throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);

      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, logonFailedMsg);
    }

    // A test only proves the logon; its socket is closed at once.
    if (testConnection) {
      conn.close();
      if (!keepLive) stopMsgThread();
      return true;
    }

    // Consumers start only after a successful full logon.
    startConsumers();
    iLastConnectTime = getCurrentTime();
    iConnected = true;

    // Resends market data subscriptions for the existing tickers, because the contract caches were
    // cleared above.
    subscribeTickers();

    if (heartBeatID != null) Context.getLogWriter().cancel(heartBeatID);
    // The first beat comes 10 s from now and then every 10 s. Any earlier task is cancelled first,
    // so reconnects do not stack heartbeats.
    heartBeatID = Context.getLogWriter().scheduleRepeatingAt(new CQGService$HeartBeatTask(this), System.currentTimeMillis() + 10000, 10000);

    return true;
  }

  @Override
  public void disconnect() {
    // Without a socket there is nothing to do, so a second call returns at once.
    if (connection == null) return;
    // While this is set, onLoggedOff only notifies CONN_SYNC instead of reporting an unexpected
    // disconnect, and onRealTimeMarketData drops incoming data.
    iDisconnectInProgress = true;
    try {
      if (heartBeatID != null) Context.getLogWriter().cancel(heartBeatID);
      heartBeatID = null;

      try {
        synchronized (CONN_SYNC) {
          // Sends a logoff and waits at most 1 s for onLoggedOff to answer. Send failures are
          // ignored so that the close below still runs.
          CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().setLogoff(CQGWebAPI$Logoff.newBuilder().build()).build();
          connection.send(msg.toByteArray());
          CONN_SYNC.wait(1000);
        }
      } catch (Exception e) {}
      connection.close();
    } finally {
      // Runs even if closing throws, so the caches, the consumers and the message thread always
      // end with the session.
      synchronized (symbol2Data) {
        symbol2Data.clear();
      }
      synchronized (id2Data) {
        id2Data.clear();
      }
      synchronized (id2Instrument) {
        id2Instrument.clear();
      }
      connection = null;
      iConnected = false;

      stopConsumers();
      // stopMsgThread also empties msgQueue, which drops frames that have not been parsed yet.
      stopMsgThread();
      iDisconnectInProgress = false;
    }
  }

  @Override
  protected void disconnected() {
    if (connection == null) return;
    iDisconnectInProgress = true;
    try {
      if (heartBeatID != null) Context.getLogWriter().cancel(heartBeatID);
      heartBeatID = null;

      if (connection != null) {
        connection.close();
      }
    } finally {
      synchronized (symbol2Data) {
        symbol2Data.clear();
      }
      synchronized (id2Data) {
        id2Data.clear();
      }
      synchronized (id2Instrument) {
        id2Instrument.clear();
      }
      connection = null;
      iConnected = false;

      stopConsumers();
      stopMsgThread();
      iDisconnectInProgress = false;
    }
  }

  @Override
  protected List doFindInstruments(String symbol, String keyword, InstrumentType type, Currency currency, Exchange exchange, boolean fullList) {
    List results = new ArrayList();
    // A null symbol becomes empty, and an empty symbol lets every instrument pass the symbol test
    // below.
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();
    for (MWInstrument instr : MWInstrument.getAll()) {
      if (instr.getSourceType() != getType()) continue;
      try {
        if ((CommonUtils.isEmpty(symbol) || instr.getSymbol(getType()).startsWith(symbol)) &&
            (exchange == null || CommonUtils.isEqual(exchange, instr.getExchange())) &&
            (type == null || type == instr.getType()) &&
            (CommonUtils.isEmpty(keyword) || CommonUtils.containsIgnoreCase(instr.getTitle(), keyword) || CommonUtils.containsIgnoreCase(instr.getDescription(), keyword))) {
          results.add(instr);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Can send a symbol resolution request and block for up to 20 s when the symbol is not cached.
    MWInstrument instr = getInstrument(symbol, type, currency, exchange);
    if (instr != null && !results.contains(instr)) {
      results.add(instr);
    }

    return results;
  }

  /**
   * Returns the stored instrument for the symbol when one exists; otherwise it resolves the
   * contract and builds one. The method is synchronized on the service, so concurrent callers
   * resolve one at a time. Returns null when the server has no contract or the contract has no
   * symbol.
   */
  public synchronized MWInstrument getInstrument(String origSymbol, InstrumentType type, Currency currency, Exchange exchange) {
    MWInstrument instrument = MWInstrument.get(origSymbol, getType());
    if (instrument != null) return instrument;

    CQGWebAPI$ContractMetadata contract = getContract(origSymbol);
    if (contract == null || CommonUtils.isEmpty(contract.getContractSymbol())) return null;

    return createInstrumentFromContract(contract);
  }

  /**
   * Builds and stores a platform instrument from contract metadata, or returns the existing
   * instrument for the short symbol.
   */
  private MWInstrument createInstrumentFromContract(CQGWebAPI$ContractMetadata contract) {
    if (contract == null) return null;
    String symbol = contract.getContractSymbol();
    String baseName = contract.getInstrumentGroupName();
    // Keeps the text after the last dot, so A.B.XYZ becomes XYZ. A name without a dot is kept
    // whole, because lastIndexOf returns -1 and the substring starts at 0.
    symbol = symbol.substring(symbol.lastIndexOf('.') + 1);
    baseName = baseName.substring(baseName.lastIndexOf('.') + 1);

    String desc = contract.getDescription();
    MWInstrument instrument = MWInstrument.get(symbol, getType());
    if (instrument != null) return instrument;

    // The type comes from the prefix of the full contract symbol, and the four prefixes cannot
    // overlap. Any other prefix stays FUTURE.
    InstrumentType type = InstrumentType.FUTURE;
    if (contract.getContractSymbol().startsWith("S.")) {
      type = InstrumentType.STOCK;
    }
    if (contract.getContractSymbol().startsWith("X.")) {
      type = InstrumentType.CASH;
    }
    if (contract.getContractSymbol().startsWith("C.") || contract.getContractSymbol().startsWith("P.")) {
      type = InstrumentType.FUTURE_OPTION;
    }
    instrument = new MWInstrument(symbol, type, Exchange.get("NONE"), Currency.get(contract.getCurrency()));
    instrument.setUnderlying(baseName);
    instrument.setDescription(contract.getDescription());
    instrument.setMinTick(contract.getTickSize());

    if (type == InstrumentType.CASH) {
      // Cash instruments use ten ticks per point. Tick size 0.0001 and tick value 1 give point
      // size 0.001 and point value 10.
      instrument.setPointSize(contract.getTickSize() * 10);
      if (contract.getTickSize() > 0) {
        instrument.setPointValue(contract.getTickValue() * 10);
      }
    } else if (type == InstrumentType.FUTURE) {
      instrument.setPointSize(1);
      instrument.setExpiryDate(new Date(baseTime + contract.getLastTradingDate()));
      if (contract.getTickSize() > 0) {
        // Point value is the value of one price unit: tick value 12.5 over tick size 0.25 gives
        // 50. A zero tick size leaves the point value unset and skips the division.
        instrument.setPointValue(CommonUtils.round(contract.getTickValue() / contract.getTickSize(), 4));
      }
    } else if (type == InstrumentType.FUTURE_OPTION) {
      instrument.setPointSize(1);
      instrument.setOptionType(contract.getContractSymbol().startsWith("C.") ? OptionType.CALL : OptionType.PUT);
      instrument.setExpiryDate(new Date(baseTime + contract.getLastTradingDate()));
      if (contract.getTickSize() > 0) {
        instrument.setPointValue(CommonUtils.round(contract.getTickValue() / contract.getTickSize(), 4));
      }

      // The strike is read from the description: the text after the last " at ", trimmed, must be
      // an integer. A description ending in " at 4500" passes 4500 through convertPrice like a
      // quote price.
      if (desc.lastIndexOf(" at ") > 0) {
        String token = desc.substring(desc.lastIndexOf(" at ") + 4);
        token = CommonUtils.trim(token);
        if (CommonUtils.isInteger(token)) {
          float strikePrice = convertPrice(CommonUtils.parseInt(token), contract, instrument);
          instrument.setStrikePrice(new Double(strikePrice));
        }
      }
    }
    // Tags the instrument with this connection before storing it. A failed create is printed, and
    // the unsaved instrument is still returned.
    instrument.setSource(getConnectionID());
    try {
      MWInstrument.create(instrument);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return instrument;
  }

  @Override
  protected void subscribe(List bars, List l1, List l2, List removed, List l3, List news) {
    // Creates the books for level 2 tickers before the bar and level 1 subscriptions go out.
    for (Iterator<Ticker> iter = l2.iterator(); iter.hasNext();) {
      Ticker t = iter.next();
      MWInstrument instrument = t.getInstrument();

      if (getDepthBook(instrument) == null) {
        MarketDepth2 book = new MarketDepth2(instrument);
        putDepthBook(instrument, book);
      }
    }

    for (Iterator<Ticker> iter = bars.iterator(); iter.hasNext();) {
      Ticker t = iter.next();

      updateSubscription(t);
    }

    for (Iterator<Ticker> iter = l1.iterator(); iter.hasNext();) {
      Ticker t = iter.next();

      updateSubscription(t);
    }

    for (Iterator<Ticker> iter = l2.iterator(); iter.hasNext();) {
      Ticker t = iter.next();
      MWInstrument instrument = t.getInstrument();

      if (getDepthBook(instrument) == null) {
        MarketDepth2 book = new MarketDepth2(instrument);
        putDepthBook(instrument, book);
      }
      updateSubscription(t);
    }

    for (Iterator<Ticker> iter = removed.iterator(); iter.hasNext();) {
      Ticker t = iter.next();
      // The subscription is resent at whatever level getSubscriptionLevel reports now, and then
      // the depth book is dropped.
      updateSubscription(t);
      removeDepthBook(t.getInstrument());
    }
  }

  @Override
  public SortedSet getHistoricalData(MWInstrument instrument, int type, long startSecs, long endSecs, boolean rth) throws MWException {
    String symbol = instrument.getHistoricalSymbol(getType()).toUpperCase();

    CQGWebAPI$ContractMetadata contract = getContract(symbol);
    if (contract == null) {
      CommonUtils.AppLogger.warning("CQGWebService::getHistoricalData() contract data not found for symbol: " + symbol);
      return null;
    }

    // 6 = 1 day
    // 8 = 1 min
    int barUnit;
    // Sizes of 1440 minutes or more use daily bars, and all others ask for minute bars. For type
    // 5, minute bars are fetched and later aggregated into 5-minute bars.
    if (type >= 1440) {
      barUnit = 6;
    } else {
      barUnit = 8;
    }

    int requestId = nextRequestId();
    // The from and to times are sent as offsets from baseTime.
    CQGWebAPI$TimeBarParameters params = CQGWebAPI$TimeBarParameters.newBuilder().setContractId(contract.getContractId())
        .setFromUtcTime(startSecs-baseTime).setToUtcTime(endSecs-baseTime).setBarUnit(barUnit).build();

    CQGWebAPI$TimeBarRequest request = CQGWebAPI$TimeBarRequest.newBuilder().setRequestId(requestId).setTimeBarParameters(params)
        .setRequestType(1).build();

    // The interned key is the same object that onTimeBarReport builds from the report's request
    // id, so its notifyAll wakes this wait. Holding the monitor while sending means the reply
    // cannot be notified until wait releases it.
    String sync = getSync(requestId);
    try {
      addSync(sync);
      synchronized (sync) {
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addTimeBarRequest(request).build();
        connection.send(msg.toByteArray());
        sync.wait(HIST_TIMEOUT);
      }
    } catch (Exception e) {
      // A failed send or an interrupted wait returns null; the finally block still removes the
      // key.
      return null;
    } finally {
      removeSync(sync);
    }

    // A disconnect during the wait throws rather than returning partial data.
    if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);

    List<CQGWebAPI$TimeBar> bars = getBars(sync);
    CQGService$ErrorMsg err = getError(sync);
    // Errors other than 105 throw only when no bars arrived. When some bars did arrive, the error
    // is logged and the bars are returned.
    if (err != null && err.errorId != 105) {
      CommonUtils.AppLogger.warning("CQGWebService::getHistoricalData() error: " + err.errorMsg + " id: " + err.errorId);
      if (CommonUtils.isEmpty(bars)) {
        throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, symbol, type, err.errorMsg + " (" + err.errorId + ")");
      }
    }

    // With no bars and error 105, the end time is recorded as the instrument's temporary limit for
    // this bar type.
    if (CommonUtils.isEmpty(bars)) {
      if (err != null && err.errorId == 105) {
        instrument.setTmpHistoricalLimit(type, new Date(endSecs));
      }
      return null;
    }

    SortedSet results = new TreeSet();
    BarSize barSize = (type >= 1440) ? BarSize.getBarSize(BarSizeType.LINEAR, 1440) : BarSize.getBarSize(BarSizeType.LINEAR, 1);
    // The list can still grow from late reports, so it is read under its own lock.
    synchronized(bars) {
      for (Iterator<CQGWebAPI$TimeBar> iter = bars.iterator(); iter.hasNext();) {
        CQGWebAPI$TimeBar data = iter.next();
        BaseBar bar = new BaseBar(barSize, baseTime + data.getBarUtcTime());
        // BaseBar's setters fill its open, high, low and close fields in this order (as
        // HistoricalBarHandler does); the last one widens the range around the close.
        bar.setHigh(convertPrice(data.getOpenPrice(), contract, instrument));
        bar.setPrimaryValue(convertPrice(data.getHighPrice(), contract, instrument));
        bar.setOpen(convertPrice(data.getLowPrice(), contract, instrument));
        bar.setLow(convertPrice(data.getClosePrice(), contract, instrument));
        bar.setVolume(data.getVolume());
        bar.setRangeSize(data.getOpenInterest());
        // Bars that the instrument does not accept are dropped.
        if (bar.acceptInstrument(instrument)) {
          results.add(bar);
        }
      }
    }

    // Daily and 1-minute results are returned as fetched. Other sizes below a day are built from
    // the 1-minute bars, using the instrument's time zone and the rth flag.
    if (type < 1440 && type != 1) {
      // Aggregate the data from 1 minute to the desired bar size
      results = ComponentFactory.aggregateBars(results, 1, type, instrument.resolveTimeZone(), rth, instrument);
    }

    // With error 105 and some bars, the limit is the time of the first bar in the sorted set.
    if (err != null && err.errorId == 105) {
      instrument.setTmpHistoricalLimit(type, new Date(((Bar)results.first()).getTime()));
    }
    return results;
  }

  @Override
  public SortedSet getTickData(MWInstrument instrument, long startSecs, long endSecs, boolean rth) throws MWException {
    String symbol = instrument.getHistoricalSymbol(getType()).toUpperCase();

    CQGWebAPI$ContractMetadata contract = getContract(symbol);
    if (contract == null) {
      CommonUtils.AppLogger.warning("CQGWebService::getTickData() contract data not found for symbol: " + symbol);
      return null;
    }

    int requestId = nextRequestId();
    CQGWebAPI$TimeAndSalesParameters params = CQGWebAPI$TimeAndSalesParameters.newBuilder().setContractId(contract.getContractId())
        .setFromUtcTime(startSecs-baseTime).setToUtcTime(endSecs-baseTime).setLevel(1).build();

    CQGWebAPI$TimeAndSalesRequest request = CQGWebAPI$TimeAndSalesRequest.newBuilder().setRequestId(requestId).setTimeAndSalesParameters(params)
        .setRequestType(1).build();

    // Uses the same interned key pairing as getHistoricalData, here with onTimeAndSalesReport.
    String sync = getSync(requestId);
    try {
      addSync(sync);
      synchronized (sync) {
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addTimeAndSalesRequest(request).build();
        connection.send(msg.toByteArray());
        sync.wait(HIST_TIMEOUT);
      }
    } catch (Exception e) {
      return null;
    } finally {
      removeSync(sync);
    }

    if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);

    List<CQGWebAPI$Quote> ticks = getTicks(sync);
    CQGService$ErrorMsg err = getError(sync);
    // Errors other than 105 throw only when no quotes came back; code 105 is neither logged nor
    // thrown.
    if (err != null && err.errorId != 105) {
      CommonUtils.AppLogger.warning("CQGWebService::getTickData() error: " + err.errorMsg + " id: " + err.errorId);
      if (CommonUtils.isEmpty(ticks)) {
        throw new MWException(ErrorCodes.E_GET_TICK_DATA, symbol, err.errorMsg);
      }
    }

    if (CommonUtils.isEmpty(ticks)) return null;

    SortedSet results = new TreeSet();
    synchronized(ticks) {
      // Copies the list under its lock, so quotes appended by a late report do not disturb the
      // loop.
      ticks = new ArrayList<>(ticks);
    }
    float lastPrice = 0f;
    // Ticks are marked by direction: an uptick is an ask, a downtick a bid, and an unchanged price
    // keeps the previous mark. Because lastPrice starts at 0, the first valid trade counts as an
    // ask. Prices 10.00, 10.25, 10.25, 10.00 give ask, ask, ask, bid.
    boolean isAsk = true;
    for (CQGWebAPI$Quote quote : ticks) {
      if (quote == null) continue;
      // Only quotes of type 0 become ticks; all other types are skipped.
      switch (quote.getType()) {
        case 0: {
          if (quote.getQuoteUtcTime() == 0) continue;
          float price = convertPrice(quote.getPrice(), contract, instrument);
          int size = (int) quote.getVolume();
          long time = baseTime + quote.getQuoteUtcTime();

          // Quotes with an invalid price or a non-positive size are skipped without updating
          // lastPrice.
          if (!instrument.isValueValid(price) || size <= 0) continue;

          if (size > 0) {
            if (lastPrice < price) {
              isAsk = true;
            } else if (lastPrice > price) {
              isAsk = false;
            }
            results.add(new Tick(price, size, time, isAsk));
          }
          lastPrice = price;
          break;
        }
      }
    }
    return results;
  }

  @Override
  public void placeOrder(MWOrder order) throws MWException {
    MWInstrument instrument = order.getInstrument();

    String symbol = instrument.getSymbol(getType());
    CQGWebAPI$ContractMetadata contract = getContract(symbol);
    if (contract == null) {
      throw new MWException(ErrorCodes.E_PLACE_ORDER_SYMBOL_NOT_FOUND, symbol);
    }

    String acctID = order.getAccountID();
    int accountId = CommonUtils.parseInt(acctID);
    int orderType = 0;

    // Maps the order type to a code. TRAIL is sent as a stop (3) with the trail exec instruction
    // added below; a type not listed leaves 0.
    switch (order.getType()) {
      case MKT:
        orderType = 1;
        break;
      case LMT:
        orderType = 2;
        break;
      case STP:
        orderType = 3;
        break;
      case STPLMT:
        orderType = 4;
        break;
      case TRAIL:
        orderType = 3;
        break;
    }

    // Maps the TIF to a duration code; a TIF not listed leaves 0.
    int tif = 0;
    switch (order.getAdjustedTif()) {
      case DAY: tif = 1; break;
      case GTC: tif = 2; break;
      case GTD: tif = 3; break;
      case FAK: tif = 5; break;
      case FOK: tif = 6; break;
      case ATO: tif = 7; break;
      case ATC: tif = 8; break;
    }

    int side = 1;
    if (order.isSell()) {
      side = 2;
    }

    // The tag is interned so that notifyOrder, which interns the tag of the order it finds, locks
    // and notifies the same object this method waits on.
    String orderTag = genOrderTag(order).intern();
    order.setTag(orderTag);

    CQGWebAPI$Order$Builder orderBuilder = CQGWebAPI$Order.newBuilder();
    orderBuilder.setContractId(contract.getContractId()).setAccountId(accountId).setClOrderId(orderTag)
        .setIsManual(true).setWhenUtcTime(getCurrentTime() - baseTime)
        .setOrderType(orderType).setDuration(tif);
    // The quantity is sent as a magnitude, and the side carries the direction.
    orderBuilder.setSide(side).setQty(Math.abs(order.getAdjustedQuantity()));

    switch (order.getType()) {
      case LMT: {
        int limitPrice = convertToPrice(order.getAdjustedLimitPrice(), contract);
        orderBuilder.setLimitPrice(limitPrice);
        break;
      }
      case STP: {
        int stopPrice = convertToPrice(order.getAdjustedAuxPrice(), contract);
        orderBuilder.setStopPrice(stopPrice);
        break;
      }
      case STPLMT: {
        int limitPrice = convertToPrice(order.getAdjustedLimitPrice(), contract);
        orderBuilder.setLimitPrice(limitPrice);
        int stopPrice = convertToPrice(order.getAdjustedAuxPrice(), contract);
        orderBuilder.setStopPrice(stopPrice);
        break;
      }
      // The trail offset is the distance from the current quote to the stop. A buy with ask 100.00
      // and stop 100.50 gives 0.50, which a price scale of 0.25 turns into 2. Sells measure from
      // the bid down to the stop.
      case TRAIL: {
        int stopPrice = convertToPrice(order.getAdjustedAuxPrice(), contract);
        orderBuilder.setStopPrice(stopPrice);
        orderBuilder.addExecInstruction(4); // TRAIL
        Ticker t = Ticker.getTicker(order.getInstrument());
        float auxPrice = order.getAdjustedAuxPrice();
        float offset = 0;
        if (order.isBuy()) {
          offset = instrument.round(auxPrice - t.getAskPrice());
          orderBuilder.setTrailingPeg(2);
        } else {
          offset = instrument.round(t.getBidPrice() - auxPrice);
          orderBuilder.setTrailingPeg(1);
        }
        orderBuilder.setTrailOffset(convertToPrice(offset, contract));

        break;
      }
    }

    if (order.getAdjustedTif() == TIF.GTD && order.getAdjustedGTD() != null) {
      // The GTD date is sent as an offset from baseTime.
      orderBuilder.setGoodThruDate(order.getAdjustedGTD().getTime() - baseTime);
    }
    int requestId = nextRequestId();
    CQGWebAPI$OrderRequest req = CQGWebAPI$OrderRequest.newBuilder().setRequestId(requestId).setNewOrder(CQGWebAPI$NewOrder.newBuilder().setOrder(orderBuilder.build()).build()).build();
    // Stored before sending, so a reject that arrives at once can already find the order.
    synchronized (id2OrderMap) {
      id2OrderMap.put(requestId, order);
    }
    addSync(orderTag);
    try {
      synchronized (orderTag) {
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addOrderRequest(req).build();
        connection.send(msg.toByteArray());
        try {
          // onOrderStatus does not notify for pending states, so this wait ends on a settled
          // status, a reject or the timeout.
          orderTag.wait(TIMEOUT);
        } catch (Exception e) {
        }
      }
    } finally {
      removeSync(orderTag);
    }

    if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);

    // onOrderRequestReject filed any reject under this tag. Removing it here keeps the entry from
    // lingering.
    CQGWebAPI$OrderRequestReject reject = null;
    synchronized (orderRejectMap) {
      reject = orderRejectMap.remove(orderTag);
    }
    if (reject != null) {
      throw new MWException(ErrorCodes.E_PLACE_ORDER, reject.getTextMessage());
    }
    order.commitChanges();
  }

  @Override
  public void cancelOrder(MWOrder order) throws MWException {
    int requestId = nextRequestId();
    // notifyOrder notifies the interned order id, which ends this wait.
    String sync = order.getOrderId().intern();

    CQGWebAPI$OrderRequest req = CQGWebAPI$OrderRequest.newBuilder().setRequestId(requestId)
        .setCancelOrder(CQGWebAPI$CancelOrder.newBuilder()
            .setAccountId(CommonUtils.parseInt(order.getAccountID())).setOrderId(order.getOrderId()).setOrigClOrderId(order.getTag())
            .setClOrderId(genOrderTag(order))
            .setWhenUtcTime(getCurrentTime()-baseTime)
            .build()).build();
    synchronized (id2OrderMap) {
      id2OrderMap.put(requestId, order);
    }
    addSync(sync);
    try {
      synchronized (sync) {
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addOrderRequest(req).build();
        connection.send(msg.toByteArray());
        try {
          sync.wait(TIMEOUT);
        } catch (Exception e) {
        }
      }
    } finally {
      removeSync(sync);
    }

    if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);

    CQGWebAPI$OrderRequestReject reject = null;
    synchronized (orderRejectMap) {
      // The reject is filed under the order's current tag, which is the original id named in this
      // request.
      reject = orderRejectMap.remove(order.getTag());
    }
    if (reject != null) {
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, reject.getTextMessage());
    }
  }

  @Override
  public void modifyOrder(MWOrder order) throws MWException {
    MWInstrument instrument = order.getInstrument();

    String symbol = instrument.getSymbol(getType());
    CQGWebAPI$ContractMetadata contract = getContract(symbol);
    if (contract == null) {
      throw new MWException(ErrorCodes.E_MODIFY_ORDER_SYMBOL_NOT_FOUND, symbol);
    }

    String acctID = order.getAccountID();
    int accountId = CommonUtils.parseInt(acctID);

    int duration = 0;
    switch (order.getAdjustedTif()) {
      case DAY: duration = 1; break;
      case GTC: duration = 2; break;
      case GTD: duration = 3; break;
      case FAK: duration = 5; break;
      case FOK: duration = 6; break;
      case ATO: duration = 7; break;
      case ATC: duration = 8; break;
    }

    // A new client id for this request; the order's own tag is sent as the original id.
    String orderTag = genOrderTag(order).intern();
    CQGWebAPI$ModifyOrder$Builder modifyBuilder = CQGWebAPI$ModifyOrder.newBuilder();

    modifyBuilder.setAccountId(accountId);
    modifyBuilder.setOrigClOrderId(order.getTag());
    modifyBuilder.setOrderId(order.getOrderId());
    modifyBuilder.setClOrderId(orderTag);
    modifyBuilder.setWhenUtcTime(getCurrentTime() - baseTime);
    modifyBuilder.setQty(order.getAdjustedQuantity());
    modifyBuilder.setDuration(duration);
    if (order.getAdjustedTif() == TIF.GTD && order.getAdjustedGTD() != null) {
      modifyBuilder.setGoodThruDate(order.getAdjustedGTD().getTime() - baseTime);
    }

    switch (order.getType()) {
      case LMT: {
        int limitPrice = convertToPrice(order.getAdjustedLimitPrice(), contract);
        modifyBuilder.setLimitPrice(limitPrice);
        break;
      }
      case STP: {
        int stopPrice = convertToPrice(order.getAdjustedAuxPrice(), contract);
        modifyBuilder.setStopPrice(stopPrice);
        break;
      }
      case STPLMT: {
        int limitPrice = convertToPrice(order.getAdjustedLimitPrice(), contract);
        modifyBuilder.setLimitPrice(limitPrice);
        int stopPrice = convertToPrice(order.getAdjustedAuxPrice(), contract);
        modifyBuilder.setStopPrice(stopPrice);
        break;
      }
      case TRAIL: {
        // A trailing stop's price is sent only when the adjusted value differs from the current
        // one.
        if (order.getAdjustedAuxPrice() != order.getAuxPrice()) {
          int stopPrice = convertToPrice(order.getAdjustedAuxPrice(), contract);
          modifyBuilder.setStopPrice(stopPrice);
        }
        break;
      }
    }

    if (order.getAdjustedTif() == TIF.GTD && order.getAdjustedGTD() != null) {
      modifyBuilder.setGoodThruUtcTime(order.getAdjustedGTD().getTime() - baseTime);
    }

    int requestId = nextRequestId();
    CQGWebAPI$OrderRequest req = CQGWebAPI$OrderRequest.newBuilder().setRequestId(requestId).setModifyOrder(modifyBuilder.build()).build();
    synchronized (id2OrderMap) {
      id2OrderMap.put(requestId, order);
    }

    // Waits on the chain id, which notifyOrder also notifies when the order has one.
    String sync = order.getChainId().intern();
    addSync(sync);
    try {
      synchronized (sync) {
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addOrderRequest(req).build();
        connection.send(msg.toByteArray());
        try {
          sync.wait(TIMEOUT);
        } catch (Exception e) {
        }
      }
    } finally {
      removeSync(sync);
    }

    if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);

    CQGWebAPI$OrderRequestReject reject = null;
    // The reject is looked up under the new tag and, failing that, under the chain id, which
    // onOrderRequestReject also uses as a key.
    synchronized (orderRejectMap) {
      reject = orderRejectMap.remove(orderTag);
      if (reject == null) {
        reject = orderRejectMap.remove(sync);
      }
    }
    if (reject != null) {
      throw new MWException(ErrorCodes.E_MODIFY_ORDER, reject.getTextMessage());
    }
    order.commitChanges();
    OrderDirectory.orderModified(order.getOrderId());
  }

  @Override
  public void loadOrders() {
    if (!isConnected()) return;

    if (isRequestTradesInProgress()) return;

    OrderDirectory.clearOrders(this);
    requestOrdersTradesAndPositions();
  }

  @Override
  public void loadAccounts() {
    int requestId = nextRequestId();
    CommonUtils.AppLogger.info("CQGWebService::loadAccounts() loading accounts");
    CQGWebAPI$InformationRequest request = CQGWebAPI$InformationRequest.newBuilder().setId(requestId)
        .setAccountsRequest(CQGWebAPI$AccountsRequest.newBuilder().build()).build();

    String sync = getSync(requestId);
    try {
      addSync(sync);
      synchronized (sync) {
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addInformationRequest(request).build();
        connection.send(msg.toByteArray());
        sync.wait(TIMEOUT);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      removeSync(sync);
    }

    if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);

    CQGWebAPI$AccountsReport report = null;
    synchronized (acctReportMap) {
      report = acctReportMap.remove(sync);
    }
    // Accounts are cleared even when the report is missing, so a failed load leaves no accounts.
    clearAccounts();

    if (report == null || CommonUtils.isEmpty(report.getBrokerageList())) {
      CommonUtils.AppLogger.warning("CQGWebService::loadAccounts() accounts report not found!");
      return;
    }
    // Every account under every brokerage and sales series is added, keyed by its numeric id as
    // text.
    for (CQGWebAPI$Brokerage brokerage : report.getBrokerageList()) {
      for (CQGWebAPI$SalesSeries ss : brokerage.getSalesSeriesList()) {
        for (CQGWebAPI$Account account : ss.getAccountList()) {
          CQGAccount acct = new CQGAccount(account.getAccountId() + "");
          acct.setAccountName(account.getName());
          acct.setBroker(brokerage.getName());
          addAccount(acct);
        }
      }
    }

    requestId = nextRequestId();
    request = CQGWebAPI$InformationRequest.newBuilder().setId(requestId)
        .setLastStatementBalancesRequest(CQGWebAPI$LastStatementBalancesRequest.newBuilder().build()).build();

    sync = getSync(requestId);
    try {
      addSync(sync);
      synchronized (sync) {
        CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addInformationRequest(request).build();
        connection.send(msg.toByteArray());
        sync.wait(TIMEOUT);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      removeSync(sync);
    }

    if (!isConnected()) throw new MWException(ErrorCodes.E_CONNECTION_LOST);

    CQGWebAPI$LastStatementBalancesReport balances = null;
    synchronized (balancesReportMap) {
      balances = balancesReportMap.remove(sync);
    }

    if (balances == null || CommonUtils.isEmpty(balances.getBalanceList())) {
      CommonUtils.AppLogger.warning("CQGWebService::loadAccounts() balances report not found!");
      return;
    }

    // Each balance updates the account with the same id.
    for (CQGWebAPI$Balance balance : balances.getBalanceList()) {
      CQGAccount acct = (CQGAccount) getAccount(balance.getAccountId() + "");
      acct.setBaseCurrency(balance.getCurrency());
      acct.setBalance(balance.getBalance());
      acct.setAccountValue(balance.getTotalValue());
      acct.setOpenTradeEquity(balance.getOte());
      acct.setUnrealizedPL(balance.getUpl());
      acct.setMarketValueOption(balance.getMvo());
      acct.setCollaterals(balance.getCollateral());
      acct.setCashExcess(balance.getCashExcess());
      acct.setInitialMarginBalance(balance.getInitialMargin());
    }
    CommonUtils.AppLogger.info("CQGWebService::loadAccounts() load accounts complete: " + getAccounts().size());
  }

  @Override
  public void loadTradeHistory() {
    if (isRequestTradesInProgress()) return;

    requestOrdersTradesAndPositions();
  }

  @Override
  public void loadPositions() {
    if (isRequestTradesInProgress()) return;

    clearPositions();
    requestOrdersTradesAndPositions();
  }

  private int nextRequestId() {
    synchronized (requestLock) {
      return ++requestCounter;
    }
  }

  /**
   * Builds the interned key REQUEST:n. Interning lets the sender and the reply handler, which
   * build the string separately, share one monitor: both get the same REQUEST:7 instance for
   * request 7.
   */
  private String getSync(int requestId) {
    return ("REQUEST:" + requestId).intern();
  }

  private boolean isRequestTradesInProgress() {
    // True only while the flag is set and less than 30 s have passed. A request sent at time t
    // blocks later calls until its completion arrives or until t plus 30 s.
    if (requestTradesInProgress && System.currentTimeMillis() - lastTradesRequest < 30000) return true;
    return false;
  }

  /**
   * Sends one trade subscription covering the three listed scopes and returns without waiting. The
   * server's snapshot flows through consumeCommand, and onTradeSnapshotCompletion clears the flag.
   */
  private void requestOrdersTradesAndPositions() {
    if (isRequestTradesInProgress()) return;

    requestTradesInProgress = true;
    lastTradesRequest = System.currentTimeMillis();

    int requestId = nextRequestId();
    CQGWebAPI$TradeSubscription req = CQGWebAPI$TradeSubscription.newBuilder().setId(requestId).setPublicationType(4)
        .addSubscriptionScope(1)
        .addSubscriptionScope(2)
        .addSubscriptionScope(3)
        .setSubscribe(true).build();
    CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addTradeSubscription(req).build();
    connection.send(msg.toByteArray());
  }

  private void subscribeTickers() {
    // Skipped while a subscription update is pending.
    if (isPendingUpdate()) return;

    // Only the level 1 ticker list is walked here; updateSubscription computes each ticker's own
    // level.
    for (Ticker ticker : (List<Ticker>) getLevel1Tickers()) {
      updateSubscription(ticker);
    }
  }

  /**
   * Level 2 wins over level 1, and a ticker in neither gets 0.
   */
  private int getSubscriptionLevel(Ticker t) {
    if (isLevel2(t)) return 4;
    else if (isLevel1(t)) return 3;
    else return 0;
  }

  /**
   * Refreshes the instrument from the contract's description, currency, point value, tick size and
   * expiry, and stores it if anything changed. It then sends a market data subscription at the
   * ticker's level. Without a connection or a resolvable contract, nothing is sent.
   */
  private void updateSubscription(Ticker ticker) {
    if (connection == null) return;

    int level = getSubscriptionLevel(ticker);
    String symbol = ticker.getSymbol(getType()).toUpperCase();

    CQGWebAPI$ContractMetadata contract = getContract(symbol);
    if (contract == null) {
      CommonUtils.AppLogger.warning("CQGWebService::updateSubscription() contract not found: " + symbol);
      return;
    }

    boolean updateInstr = false;
    // A contract with a zero tick size skips the refresh entirely but is still subscribed.
    if (contract.getTickSize() > 0) {
      double pointValue = CommonUtils.round(contract.getTickValue() / contract.getTickSize(), 4);
      MWInstrument instrument = ticker.getInstrument();

      if (!CommonUtils.isEmpty(contract.getDescription()) && !CommonUtils.isEqual(contract.getDescription(), instrument.getDescription())) {
        instrument.setDescription(contract.getDescription());
        updateInstr = true;
      }
      if (!CommonUtils.isEmpty(contract.getCurrency()) && !CommonUtils.isEqual(contract.getCurrency(), instrument.getCurrencySymbol())) {
        instrument.setCurrency(Currency.get(contract.getCurrency()));
        updateInstr = true;
      }

      // Cash instruments keep their point value; only other types take tick value over tick size.
      if (pointValue != instrument.getPointValue() && !instrument.isCash()) {
        CommonUtils.AppLogger.warning("CQGWebService::updateSubscription() " + ticker.getSymbol() + " updating point value: " + instrument.getPointValue() + " to: " + pointValue);
        instrument.setPointValue(pointValue);
        updateInstr = true;
      }
      if (contract.getTickSize() != instrument.getMinTick()) {
        CommonUtils.AppLogger.warning("CQGWebService::updateSubscription() " + ticker.getSymbol() + " updating tick size: " + instrument.getMinTick() +
            " to: " + contract.getTickSize());
        instrument.setMinTick(contract.getTickSize());
        updateInstr = true;
      }
      long expiryTime = baseTime + contract.getLastTradingDate();
      // A zero trading date never changes the expiry. Otherwise only a change in the formatted date of
      // the two times updates it.
      if (instrument.getExpiryTime() != expiryTime && contract.getLastTradingDate() != 0) {
        String t1 = CommonUtils.formatDate(instrument.getExpiryTime());
        String t2 = CommonUtils.formatDate(expiryTime);
        if (!CommonUtils.isEqual(t1, t2)) {
          CommonUtils.AppLogger.warning("CQGWebService::updateSubscription() " + ticker.getSymbol() + " expiry date: " + t1 + " to: " + t2);
          instrument.setExpiryDate(new Date(expiryTime));
          updateInstr = true;
        }
      }

      if (updateInstr) {
        try {
          MWInstrument.update(instrument);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    CQGWebAPI$MarketDataSubscription req = CQGWebAPI$MarketDataSubscription.newBuilder().setContractId(contract.getContractId())
        .setLevel(level).build();

    CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addMarketDataSubscription(req).build();
    connection.send(msg.toByteArray());
  }

  /**
   * Runs on the message thread. Records the result code and message, sets baseTime from the
   * server's base time, and wakes connect. A base time that fails to parse keeps the previous
   * baseTime and is only logged.
   */
  void onLogon(CQGWebAPI$LogonResult result) {
    logonStatus = result.getResultCode();
    logonFailedMsg = "";
    if (result.getResultCode() != 0) {
      logonFailedMsg = result.getTextMessage();
    }
    // The base time is parsed as yyyy-MM-dd'T'HH:mm:ss in UTC, which gives milliseconds since the
    // epoch.
    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      baseTime = fmt.parse(result.getBaseTime()).getTime();
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("CQGWebService::onLogon() bad base time <" + result.getBaseTime() + ">");
    }

    sessionToken = result.getSessionToken();

    CommonUtils.AppLogger.warning("CQGWebService::onLogon() session token received");
    synchronized (CONN_SYNC) {
      CONN_SYNC.notifyAll();
    }
  }

  /**
   * During this service's own disconnect, the logoff only wakes the 1 s wait. Otherwise the base
   * class is told that the session was dropped, with the server's text.
   */
  void onLoggedOff(CQGWebAPI$LoggedOff msg) {
    if (iDisconnectInProgress) {
      synchronized (CONN_SYNC) {
        CONN_SYNC.notifyAll();
      }
    } else {
      notifyDisconnected(msg.getTextMessage());
    }
  }

  /**
   * Files each part of an information report under the request key built from its id. It then
   * wakes the waiter for that key even when nothing was filed, so a failed lookup returns at once
   * instead of timing out.
   */
  void onInfoReport(CQGWebAPI$InformationReport report) {
    String sync = getSync(report.getId());
    // Empty account and balance reports are not stored, so the caller finds null and logs the
    // report as missing.
    if (report.getAccountsReport() != null && report.getAccountsReport().getBrokerageCount() > 0) {
      synchronized (acctReportMap) {
        acctReportMap.put(sync, report.getAccountsReport());
      }
    }

    if (report.getLastStatementBalancesReport() != null && report.getLastStatementBalancesReport().getBalanceCount() > 0) {
      synchronized (balancesReportMap) {
        balancesReportMap.put(sync, report.getLastStatementBalancesReport());
      }
    }

    if (report.getSymbolResolutionReport() != null) {
      CQGWebAPI$ContractMetadata metadata = report.getSymbolResolutionReport().getContractMetadata();
      // Map the metadata to the request key so the waiting lookup can find it
      synchronized (symbol2Data) {
        symbol2Data.put(sync, metadata);
      }
      register(metadata);
    }

    // Any non-zero status becomes an error entry, which getContract uses to mark the symbol bad.
    if (report.getStatusCode() != 0) {
      synchronized (errorMap) {
        errorMap.put(sync, new CQGService$ErrorMsg(report.getStatusCode(), report.getTextMessage()));
      }
    }
    synchronized (sync) {
      sync.notifyAll();
    }
  }

  /**
   * Caches contract metadata under its uppercased full and short symbols and under its id. It also
   * links the id to an already stored instrument with the short symbol. For A.B.XYZ the keys are
   * A.B.XYZ and XYZ. Metadata without a symbol is ignored.
   */
  void register(CQGWebAPI$ContractMetadata metadata) {
    if (metadata == null) return;
    String symbol = metadata.getContractSymbol().toUpperCase().intern();
    if (CommonUtils.isEmpty(symbol)) {
      return;
    }
    String shortSymbol = symbol;
    // With indexOf > 0, a symbol with no dot, or only a leading dot, stays whole.
    if (symbol.indexOf('.') > 0) {
      shortSymbol = symbol.substring(symbol.lastIndexOf('.') + 1).intern();
    }
    synchronized (symbol2Data) {
      symbol2Data.put(symbol, metadata);
      symbol2Data.put(shortSymbol, metadata);
    }
    synchronized (id2Data) {
      id2Data.put(metadata.getContractId(), metadata);
    }
    synchronized (id2Instrument) {
      MWInstrument instr = MWInstrument.get(shortSymbol, getType());
      // The id is linked only if an instrument exists; getInstrument(contract) creates and links
      // one later when needed.
      if (instr != null) {
        id2Instrument.put(metadata.getContractId(), instr);
      }
    }
  }

  /**
   * A zero code is silent. Other codes are logged with the contract symbol when the contract is
   * known.
   */
  void onMarketDataSubscriptionStatus(CQGWebAPI$MarketDataSubscriptionStatus status) {
    if (status.getStatusCode() == 0) return;

    CQGWebAPI$ContractMetadata contract = getContract(status.getContractId());
    if (contract == null) return;

    CommonUtils.AppLogger.warning("CQGWebService::onMarketDataSubscriptionStatus() " + contract.getContractSymbol()
      + " code: " + status.getStatusCode() + " message: " + status.getTextMessage());
  }

  /**
   * Turns one market data message into one or more TickData updates and posts them in order. Each
   * type 0 quote after the first starts a new TickData, and quotes of types 1 to 4 fill whichever
   * TickData is current. For quotes 0, 1, 0, the ask lands in the first update and the second
   * trade gets a fresh one.
   */
  void onRealTimeMarketData(CQGWebAPI$RealTimeMarketData data) {
    if (isDisconnectInProgress() || !isConnected()) return;

    CQGWebAPI$ContractMetadata contract = getContract(data.getContractId());
    MWInstrument instrument = getInstrument(data.getContractId());
    // Data for a contract that is not yet linked to an instrument is dropped. The link comes from
    // register or getInstrument(contract).
    if (contract == null || instrument == null) return;

    Ticker ticker = Ticker.getTicker(instrument);
    if (ticker == null) return;
    boolean firstEntry = true;

    List<TickData> updates = new ArrayList<>();
    TickData snapshot = new TickData(instrument);
    updates.add(snapshot);

    long lastTime = 0;
    final String symbol = instrument.getSymbol(getType());
    for (CQGWebAPI$Quote quote : data.getQuoteList()) {
      switch (quote.getType()) {
        case 0: {
          if (!firstEntry) {
            snapshot = new TickData(instrument);
            updates.add(snapshot);
          }
          firstEntry = false;
          snapshot.bidPrice = convertPrice(quote.getPrice(), contract, instrument);
          float prevPrice = getPrevPrice(instrument, snapshot.bidPrice);

          // The volume is added to the snapshot's size, not assigned.
          snapshot.bidSize += (int) quote.getVolume();

          // A quote with its own time sets lastTime, and live updates also call syncFromQuote with
          // that time. A quote without a time reuses the last time seen in this message.
          if (quote.getQuoteUtcTime() > 0) {
            snapshot.time = baseTime + quote.getQuoteUtcTime();

            if (!data.getIsSnapshot()) {
              syncFromQuote(snapshot.time);
            }
            lastTime = snapshot.time;
          } else {
            snapshot.time = lastTime;
          }
          // Indicators 2, 3 and 1 set low, openPrice, high to the trade price; these are the fields
          // the snapshot values below fill from high, low and open.
          if (quote.getSessionOhlcIndicatorCount() > 0) {
            for (Integer type : quote.getSessionOhlcIndicatorList()) {
              if (type == null) continue;
              if (type == 2) snapshot.low = snapshot.bidPrice;
              else if (type == 3) snapshot.openPrice = snapshot.bidPrice;
              else if (type == 1) snapshot.high = snapshot.bidPrice;
            }
          }
          if (snapshot.time == 0) {
            // No quote time available, so reconstruct it from the last known timestamp
            long time = getLastTS(symbol);
            // A stored time older than 1 s is replaced by the current time, so with the last trade
            // 5 s ago the update is stamped with now.
            if ((getCurrentTime() - time) > 1000) {
              time = getCurrentTime();
            }
            snapshot.time = time;
          }
          if (snapshot.bidSize < 0) {
            snapshot.bidSize = 0;
          }
          // Only live updates with volume, or with a valid previous price that differs from this
          // one, are flagged as bid/ask updates and advance the symbol's last time. Snapshot data
          // never is.
          if (!data.getIsSnapshot() && (snapshot.bidSize > 0 || (instrument.isValueValid(prevPrice) && prevPrice != snapshot.bidPrice))) {
            snapshot.hasBidAsk = true;
            snapshot.sizeFlag = snapshot.bidSize;
            // Remember the quote time of the last trade for this symbol
            setLastTS(symbol, snapshot.time);
          }
          break;
        }
        // Types 1 and 2 overwrite price and size on the current TickData.
        case 1: {
          snapshot.askPrice = convertPrice(quote.getPrice(), contract, instrument);
          snapshot.askSize = (int) quote.getVolume();
          break;
        }
        case 2: {
          snapshot.lastPrice = convertPrice(quote.getPrice(), contract, instrument);
          snapshot.lastSize = (int) quote.getVolume();
          break;
        }
        case 3: {
          if (snapshot.extraPrices == null) {
            snapshot.extraPrices = new float[DOM_MAX_LEVEL];
            snapshot.extraSizes = new int[DOM_MAX_LEVEL];
          }
          // Depth is capped at DOM_MAX_LEVEL (50) distinct prices, and further new prices are
          // dropped. A repeated price overwrites the size of its existing level, so flags counts
          // distinct prices.
          if (snapshot.flags < DOM_MAX_LEVEL) {
            float p = convertPrice(quote.getPrice(), contract, instrument);
            boolean found = false;
            for (int i = 0; i < snapshot.flags; i++) {
              if (snapshot.extraPrices[i] == p) {
                snapshot.extraSizes[i] = (int) quote.getVolume();
                found = true;
                break;
              }
            }
            if (!found) {
              // No level at this price yet, add a new one
              snapshot.extraPrices[snapshot.flags] = p;
              snapshot.extraSizes[snapshot.flags] = (int) quote.getVolume();
              snapshot.flags++;
            }
          }
          break;
        }
        case 4: {
          if (snapshot.priceArray == null) {
            snapshot.priceArray = new float[DOM_MAX_LEVEL];
            snapshot.sizeArray = new int[DOM_MAX_LEVEL];
          }

          // The same capped, de-duplicated fill as type 3, with status counting the levels in
          // priceArray and sizeArray.
          if (snapshot.status < DOM_MAX_LEVEL) {
            float p = convertPrice(quote.getPrice(), contract, instrument);
            boolean found = false;
            for (int i = 0; i < snapshot.status; i++) {
              if (snapshot.priceArray[i] == p) {
                snapshot.sizeArray[i] = (int) quote.getVolume();
                found = true;
                break;
              }
            }
            if (!found) {
              snapshot.priceArray[snapshot.status] = p;
              snapshot.sizeArray[snapshot.status] = (int) quote.getVolume();
              snapshot.status++;
            }
          }
          break;
        }
      }
    }

    CQGWebAPI$MarketSnapshotValues snapVals = data.getSnapshotValues();
    // These values go only to the last TickData built above.
    if (data.getIsSnapshot() && snapVals != null) {
      snapshot.low = convertPrice(snapVals.getHighPrice(), contract, instrument);
      snapshot.openPrice = convertPrice(snapVals.getLowPrice(), contract, instrument);
      snapshot.high = convertPrice(snapVals.getOpenPrice(), contract, instrument);
      snapshot.closePrice = convertPrice(snapVals.getYesterdayClose(), contract, instrument);
      snapshot.lastTime = snapVals.getTotalVolume();
    }
    // Updates are posted in message order.
    for (TickData m : updates) {
      postQuote(m);
    }
  }

  /**
   * Turns a server integer price into a float: the value times the contract's price scale, times
   * the instrument's price magnifier when it is positive, then rounded by the instrument. Value
   * 12345 with scale 0.25 and no magnifier gives 3086.25.
   */
  private float convertPrice(int value, CQGWebAPI$ContractMetadata contract, MWInstrument instrument) {
    float price = (float) (value * contract.getCorrectPriceScale());
    if (instrument.getPriceMagnifier() > 0) {
      price *= instrument.getPriceMagnifier();
    }
    price = instrument.round(price);
    return price;
  }

  private int convertToPrice(float orderPrice, CQGWebAPI$ContractMetadata contract) {
    // The quotient is rounded to the nearest tick. For example, 3086.3 / 0.25 = 12345.2
    // becomes 12345.
    int price = (int) Math.round(orderPrice / contract.getCorrectPriceScale());
    return price;
  }

  /**
   * Cache lookup only; returns null when the id is not linked.
   */
  private MWInstrument getInstrument(int contractId) {
    synchronized (id2Instrument) {
      return id2Instrument.get(contractId);
    }
  }

  /**
   * Resolves an instrument for a contract by trying the cached link, then the stored instrument
   * with the short symbol, then a newly created one. The result is cached by contract id. Errors
   * are printed and leave null.
   */
  private MWInstrument getInstrument(CQGWebAPI$ContractMetadata contract) {
    if (contract == null) return null;
    MWInstrument instr = getInstrument(contract.getContractId());
    if (instr != null) return instr;
    try {
      String symbol = contract.getContractSymbol();
      symbol = symbol.substring(symbol.lastIndexOf('.') + 1);
      instr = MWInstrument.get(symbol, getType());
      if (instr == null) {
        instr = createInstrumentFromContract(contract);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (instr != null) {
      synchronized (id2Instrument) {
        id2Instrument.put(contract.getContractId(), instr);
      }
    }
    return instr;
  }

  private CQGWebAPI$ContractMetadata getContract(int contractId) {
    synchronized (id2Data) {
      return id2Data.get(contractId);
    }
  }

  /**
   * Returns cached metadata for the symbol, or resolves it with a blocking server request of up to
   * 20 s. Symbols marked bad return null at once. A timeout without an error does not mark the
   * symbol, so the next call tries again.
   */
  private CQGWebAPI$ContractMetadata getContract(String symbol) {
    CQGWebAPI$ContractMetadata contract = null;
    synchronized (symbol2Data) {
      contract = symbol2Data.get(symbol);
    }
    if (contract == null) {
      synchronized (badSymbols) {
        // A symbol the server failed to resolve stays in badSymbols. Later lookups return null
        // with no new request.
        if (badSymbols.contains(symbol)) return null;
      }
      int requestId = nextRequestId();
      CQGWebAPI$InformationRequest request = CQGWebAPI$InformationRequest.newBuilder().setSymbolResolutionRequest(CQGWebAPI$SymbolResolutionRequest.newBuilder()
          .setSymbol(symbol).build()).setId(requestId).build();

      String sync = getSync(requestId);
      try {
        addSync(sync);
        // The monitor is held across send and wait, so onInfoReport cannot notify before the wait
        // begins.
        synchronized (sync) {
          CQGWebAPI$ClientMsg msg = CQGWebAPI$ClientMsg.newBuilder().addInformationRequest(request).build();
          connection.send(msg.toByteArray());
          sync.wait(LOOKUP_TIMEOUT);
        }
      } catch (Exception e) {
      } finally {
        removeSync(sync);
      }

      // register stores the reply under the server's own symbol, which may differ from the
      // requested one. The request key entry written by onInfoReport is the fallback.
      synchronized (symbol2Data) {
        contract = symbol2Data.get(symbol);
      }
      if (contract == null) {
        synchronized (symbol2Data) {
          contract = symbol2Data.get(sync);
        }
      }

      if (contract == null && getError(sync) != null) {
        synchronized (badSymbols) {
          badSymbols.add(symbol);
        }
      }
    }
    return contract;
  }

  void onTradeSubscriptionStatus(CQGWebAPI$TradeSubscriptionStatus status) {
  }

  /**
   * Ends the trade snapshot, which lets the next reload request go out at once.
   */
  void onTradeSnapshotCompletion(CQGWebAPI$TradeSnapshotCompletion status) {
    requestTradesInProgress = false;
  }

  /**
   * Matches a server order status to a platform order, creating one for an unknown order in a few
   * states. It then updates fills, prices, TIF, quantity and status, records trades, tells
   * OrderDirectory what changed and wakes callers waiting on the order.
   */
  void onOrderStatus(CQGWebAPI$OrderStatus status) {
    String orderId = status.getOrderId();
    String chainId = status.getChainOrderId();

    // Lookup order: order id, then original id, then chain id, then the client order id from the
    // embedded order.
    MWOrder order = OrderDirectory.findOrder(orderId);
    if (order == null) {
      order = OrderDirectory.findByOrigId(orderId);
    }

    if (order == null) {
      order = OrderDirectory.findByChainId(chainId);
    }
    CQGWebAPI$Order orderMsg = status.getOrder();

    if (order == null) {
      if (orderMsg == null) {
        CommonUtils.AppLogger.warning("CQGWebService::onOrderStatus() status does not have order object! " + status);
        return;
      }
      String tag = orderMsg.getClOrderId();
      order = OrderDirectory.findByTag(tag);
    }

    CQGWebAPI$ContractMetadata contract = null;
    // Every listed metadata entry up to the matching one is registered; entries after the match
    // are not.
    if (orderMsg != null && !CommonUtils.isEmpty(status.getContractMetadataList())) {
      for (CQGWebAPI$ContractMetadata m : status.getContractMetadataList()) {
        register(m);
        if (orderMsg.getContractId() == m.getContractId()) {
          contract = m;
          break;
        }
      }
    }

    // Without an embedded order, the contract comes from the known order's symbol; otherwise it is
    // found by contract id in the cache.
    if (contract == null && orderMsg == null && order != null) {
      contract = getContract(order.getInstrument().getSymbol(getType()));
    }
    if (contract == null && orderMsg != null) {
      contract = getContract(orderMsg.getContractId());
    }
    if (contract == null) {
      CommonUtils.AppLogger.warning("CQGWebService::onOrderStatus() unable to resolve contract! " + status);
      return;
    }

    MWInstrument instrument = getInstrument(contract);
    if (instrument == null) {
      CommonUtils.AppLogger.warning("CQGWebService::onOrderStatus() unable to resolve instrument! " + contract);
      return;
    }

    // Trades are recorded before the early returns below, so fills reach the trade history even
    // for orders that are already filled or are not adopted.
    extractTradeHistory(status);

    if (order != null && order.isFilled()) return;

    // An unknown order is adopted only in states 3, 9 and 11, which map below to SUBMITTED,
    // SUSPENDED and PRE_SUBMITTED; other states are dropped.
    if (order == null && !CommonUtils.isOneOf(Integer.valueOf(status.getStatus()), new Object[] {3, 9, 11})) {
      return;
    }
    OrderStatus oStatus = null;

    switch (status.getStatus()) {
      case 1: oStatus = OrderStatus.PENDING_NEW;
        break;
      case 2: oStatus = OrderStatus.UNKNOWN;
        break;
      case 3: oStatus = OrderStatus.SUBMITTED;
        break;
      case 4: oStatus = OrderStatus.EXPIRED;
        break;
      case 5: oStatus = OrderStatus.PENDING_CANCEL;
        break;
      case 6: oStatus = OrderStatus.PENDING_REPLACE;
        break;
      case 7: oStatus = OrderStatus.CANCELED;
        break;
      case 8: oStatus = OrderStatus.FILLED;
        break;
      case 9: oStatus = OrderStatus.SUSPENDED;
        break;
      case 10: oStatus = OrderStatus.UNKNOWN;
        break;
      case 11: oStatus = OrderStatus.PRE_SUBMITTED;
        break;
      default:
        CommonUtils.AppLogger.warning("CQGWebService::onOrderStatus() unmapped order status: " + status.getStatus());
        oStatus = OrderStatus.UNKNOWN;
    }
    // A cancel for an unknown order, or for one already cancelled, is ignored. Otherwise the
    // directory cancels the order and its waiters are woken.
    if (oStatus == OrderStatus.CANCELED) {
      if (order == null) return;
      else if (order.isCancelled()) {
        CommonUtils.AppLogger.warning("onOrderStatus() ignoring duplicate canceled status: " + status);
        return;
      }
      OrderDirectory.cancelOrder(order.getOrderId());
      notifyOrder(order);
      return;
    }

    boolean newOrder = order == null;
    if (order == null) {
      OrderType type = null;
      // Order type 3 becomes TRAIL when exec instruction 4 is present, and STP otherwise.
      switch (orderMsg.getOrderType()) {
        case 1:
          type = OrderType.MKT;
          break;
        case 2:
          type = OrderType.LMT;
          break;
        case 3:
          for (Integer exec : orderMsg.getExecInstructionList()) {
            if (exec == null) continue;
            if (exec == 4) {
              type = OrderType.TRAIL;
              break;
            }
          }
          if (type == null) {
            type = OrderType.STP;
          }
          break;
        case 4:
          type = OrderType.STPLMT;
          break;
      }
      order = new MWOrder(status.getAccountId() + "", orderId, instrument,
          orderMsg.getSide() == 1 ? OrderAction.BUY : OrderAction.SELL, type);
    }
    if (!CommonUtils.isEmpty(chainId)) {
      order.setChainId(chainId);
    }


    boolean change = false;
    // The fill time is the server offset plus baseTime, set when either the filled or the
    // remaining quantity changes.
    if (status.getFillQty() != order.getFilled()) {
      order.setFilled(status.getFillQty());
      change = true;
      order.setLastFillTime(baseTime + status.getStatusUtcTime());
    }
    if (status.getRemainingQty() != order.getRemaining()) {
      order.setRemaining(status.getRemainingQty());
      order.setLastFillTime(baseTime + status.getStatusUtcTime());
      change = true;
    }
    // A zero average price leaves the stored one in place. The average is multiplied by the price
    // scale only.
    if (status.getAvgFillPrice() != 0) {
      float avgPx = (float) (status.getAvgFillPrice() * contract.getCorrectPriceScale());
      order.setAvgFillPrice(avgPx);
    }

    if (orderMsg != null) {
      TIF tif = null;
      // Durations 3 and 4 both map to GTD. A duration not listed gives a null TIF, which is stored
      // when the order's TIF differs.
      switch (orderMsg.getDuration()) {
        case 1: tif = TIF.DAY; break;
        case 2: tif = TIF.GTC; break;
        case 3: tif = TIF.GTD; break;
        case 4: tif = TIF.GTD; break;
        case 5: tif = TIF.FAK; break;
        case 6: tif = TIF.FOK; break;
        case 7: tif = TIF.ATO; break;
        case 8: tif = TIF.ATC; break;
      }
      order.setOrderDate(new Date(orderMsg.getWhenUtcTime() + baseTime));
      if (!CommonUtils.isEmpty(orderMsg.getClOrderId())) {
        order.setTag(orderMsg.getClOrderId());
      }

      if (tif != order.getTif()) {
        order.setTif(tif);
        change = true;
      }
      // GTD prefers the UTC time and falls back to the date field; with neither, the old GTD
      // stays.
      if (tif == TIF.GTD) {
        if (orderMsg.getGoodThruUtcTime() != 0) {
          order.setGTD(new Date(baseTime + orderMsg.getGoodThruUtcTime()));
        } else if (orderMsg.getGoodThruDate() != 0) {
          order.setGTD(new Date(baseTime + orderMsg.getGoodThruDate()));
        }
      }

      if (orderMsg.getQty() != order.getQuantity()) {
        order.setQuantity(orderMsg.getQty());
        change = true;
      }

      // Status 2 marks the order rejected. The reason and code come from transactions with status
      // 2, and the last one wins; without such a transaction the code stays REJECTED.
      order.setRejected(status.getStatus() == 2);
      if (order.isRejected()) {
        order.setRejectCode("REJECTED");
        for (TransactionStatus ts : status.getTransactionStatusList()) {
          if (ts.getStatus() == 2) {
            order.setRejectReason(ts.getTextMessage());
            order.setRejectCode(ts.getRejectCode());
          }
        }
      }

      // Both prices are converted for every type, but only the ones the order type uses are
      // compared and stored.
      float limitPrice = convertPrice(orderMsg.getLimitPrice(), contract, instrument);
      float stopPrice = convertPrice(orderMsg.getStopPrice(), contract, instrument);
      switch (order.getType()) {
        case LMT:
          if (limitPrice != order.getLimitPrice()) {
            order.setLimitPrice(limitPrice);
            change = true;
          }
          break;
        case STP:
          if (stopPrice != order.getAuxPrice()) {
            order.setAuxPrice(stopPrice);
            change = true;
          }
          break;
        case STPLMT:
          if (stopPrice != order.getAuxPrice()) {
            order.setAuxPrice(stopPrice);
            change = true;
          }
          if (limitPrice != order.getLimitPrice()) {
            order.setLimitPrice(limitPrice);
            change = true;
          }
          break;
        case TRAIL: {
          if (stopPrice != order.getAuxPrice()) {
            order.setAuxPrice(stopPrice);
            change = true;
          }
          break;
        }
      }
    }

    // An existing order whose id changed on the server is re-keyed in the directory.
    if (!newOrder && !CommonUtils.isEmpty(order.getOrderId()) && !CommonUtils.isEqual(order.getOrderId(), orderId)) {
      OrderDirectory.assignNewOrderId(order, orderId);
    }

    // Some fill with quantity still remaining overrides the mapped status with PARTIALLY_FILLED.
    if ((order.getRemaining() > 0 && order.getFilled() > 0)) {
      oStatus = OrderStatus.PARTIALLY_FILLED;
    }

    if (oStatus != null && oStatus != order.getStatus()) {
      order.setStatus(oStatus);
      change = true;
    }

    // Exactly one directory event is sent, by priority: filled; new, unless cancelled or rejected;
    // rejected; then modified, when a field changed and no cancel-replace is running.
    if (order.isFilled()) {
      OrderDirectory.orderFilled(order.getOrderId());
    } else if (newOrder) {
      if (!order.isCancelled() && !order.isRejected()) {
        OrderDirectory.createOrder(order);
      }
    } else if (order.isRejected()) {
      OrderDirectory.orderRejected(order.getOrderId());
    } else if (change && !order.isCancelReplaceInProgress()) {
      OrderDirectory.orderModified(order.getOrderId());
    }
    // Pending states do not wake waiters, so placeOrder and the other calls wait for a settled
    // state, a reject or their timeout.
    if (!CommonUtils.isOneOf(order.getStatus(), OrderStatus.PENDING_CANCEL, OrderStatus.PENDING_NEW, OrderStatus.PENDING_REPLACE)) {
      notifyOrder(order);
    }
  }

  /**
   * Records every trade from every transaction of the status.
   */
  void extractTradeHistory(CQGWebAPI$OrderStatus status) {
    if (CommonUtils.isEmpty(status.getTransactionStatusList())) return;
    String accountID = status.getAccountId() + "";
    String orderID = status.getOrderId();

    for (TransactionStatus tStatus : status.getTransactionStatusList()) {
      if (CommonUtils.isEmpty(tStatus.getTradeList())) continue;
      for (CQGWebAPI$Trade tr : tStatus.getTradeList()) {
        createTradeHistory(tr, accountID, orderID);
      }
    }
  }

  /**
   * Registers a trade once, keyed by account, symbol, exchange symbol, source type and trade id,
   * so a repeated status for the same trade adds nothing. Price and time use the same conversions
   * as quotes.
   */
  void createTradeHistory(CQGWebAPI$Trade tr, String accountID, String orderID) {
    CQGWebAPI$ContractMetadata contract = getContract(tr.getContractId());
    MWInstrument instrument = getInstrument(tr.getContractId());

    String tradeExecID = tr.getTradeId();
    float exePrice = convertPrice(tr.getPrice(), contract, instrument);
    long exeTime = baseTime + tr.getTradeUtcTime();
    OrderAction action = tr.getSide() == 1 ? OrderAction.BUY : OrderAction.SELL;
    String key = accountID + ":" + instrument.getSymbol(getType()) + ":" + instrument.getExchangeSymbol()
        + ":" + getType() + ":" + tradeExecID;
    if (!TradeHistoryDirectory.exists(key)) {
      TradeHistoryDirectory.register(key, getUserId(), accountID, tradeExecID, instrument, orderID, orderID,
          "", exeTime, instrument.getExchange(), action, tr.getQty(), tr.getQty(), exePrice, exePrice, 0.0, true, 0.0, getType());
    }
  }

  /**
   * Wakes every waiter on this order by notifying the interned tag (placeOrder), order id
   * (cancelOrder), original id, and chain id (modifyOrder). Interning makes these the same objects
   * the waiters locked.
   */
  private void notifyOrder(MWOrder order) {
    if (order == null) return;

    if (!CommonUtils.isEmpty(order.getTag())) {
      String tag = order.getTag().intern();
      synchronized (tag) {
        tag.notifyAll();
      }
    }

    String oid = order.getOrderId().intern();
    synchronized (oid) {
      oid.notifyAll();
    }

    if (!CommonUtils.isEmpty(order.getOrigOrderId())) {
      String orig = order.getOrigOrderId().intern();
      synchronized (orig) {
        orig.notifyAll();
      }
    }
    if (!CommonUtils.isEmpty(order.getChainId())) {
      String chain = order.getChainId().intern();
      synchronized (chain) {
        chain.notifyAll();
      }
    }
  }

  /**
   * Finds the order by the rejected request id, files the reject under the order's tag and chain
   * id for the waiting call to remove, and wakes that call. A reject for an unknown request, or
   * for an order without a tag, is only logged.
   */
  void onOrderRequestReject(CQGWebAPI$OrderRequestReject reject) {
    MWOrder order = null;
    synchronized (id2OrderMap) {
      order = id2OrderMap.get(reject.getRequestId());
    }
    if (order == null || CommonUtils.isEmpty(order.getTag())) {
      CommonUtils.AppLogger.warning("CQGWebService::onOrderRequestReject() order not found for request: " + reject.getRequestId());
      return;
    }

    String tag = order.getTag().intern();
    synchronized (orderRejectMap) {
      orderRejectMap.put(tag, reject);
      if (!CommonUtils.isEmpty(order.getChainId())) {
        orderRejectMap.put(order.getChainId(), reject);
      }
    }
    notifyOrder(order);
  }

  /**
   * Builds or updates open positions from the status's open positions, and closed positions from
   * its purchase and sales groups, reporting each one to PositionDirectory.
   */
  void onPositionStatus(CQGWebAPI$PositionStatus status) {
    CQGWebAPI$ContractMetadata contract = status.getContractMetadata();
    register(contract);
    if (contract == null || CommonUtils.isEmpty(contract.getContractSymbol())) {
      contract = getContract(status.getContractId());
    }

    if (contract == null) {
      CommonUtils.AppLogger.warning("onPositionStatus() contract not found for contract id: " + status);
      return;
    }

    MWInstrument instrument = getInstrument(contract);
    String accountID = status.getAccountId() + "";
    if (instrument == null) {
      CommonUtils.AppLogger.warning("onPositionStatus() instrument not found for contract: " + status);
      return;
    }

    if (!CommonUtils.isEmpty(status.getOpenPositionList())) {
      for (CQGWebAPI$OpenPosition op : status.getOpenPositionList()) {
        // Each open position is keyed as account:contract symbol:position id.
        String posId = accountID + ":" + contract.getContractSymbol() + ":" + op.getId();
        Position position = PositionDirectory.find(posId);
        boolean newPos = position == null;
        if (position == null) {
          position = new Position(posId, accountID, posId, Ticker.getTicker(instrument), true);
        }
        int qty = op.getQty();
        // Short positions are stored with a negative quantity, so 3 short becomes -3.
        if (status.getIsShortOpenPosition()) {
          qty = -qty;
        }
        position.setQuantity(qty);
        position.setAvgPrice((float)op.getPrice());
        // The open time uses the UTC trade time when present, and the trade date otherwise.
        long openTime = baseTime + op.getTradeDate();
        if (op.getTradeUtcTime() > 0) {
          openTime = baseTime + op.getTradeUtcTime();
        }
        position.setOpenTime(openTime);

        position.updateUnrealizedPnL();
        position.updateMarketValue();
        if (newPos) {
          PositionDirectory.created(position);
        } else {
          // An existing position that drops to zero is removed; a new one is created even with
          // zero quantity.
          if (position.getQuantity() == 0) {
            PositionDirectory.remove(position);
          } else {
            PositionDirectory.updated(position);
          }
        }
      }
    }

    if (CommonUtils.isEmpty(status.getPurchaseAndSalesGroupList())) return;

    // Closed positions: the matched trades are split into the entry and exit side by their isShort flag
    // and aggregated by quantity and price
    for (CQGWebAPI$PurchaseAndSalesGroup sp : status.getPurchaseAndSalesGroupList()) {
      String posId = accountID + ":" + contract.getContractSymbol() + ":" + sp.getId() + ":closed";
      List<CQGWebAPI$MatchedTrade> trades = new ArrayList<>(sp.getMatchedTradeList());
      if (CommonUtils.isEmpty(trades)) continue;
      Position position = PositionDirectory.find(posId);
      boolean newPos = position == null;
      if (position == null) {
        position = new Position(posId, accountID, posId, Ticker.getTicker(instrument), false);
      }
      position.setPnl(sp.getRealizedProfitLoss());
      position.setOpen(false);
      // Oldest trade first; trades without a UTC time sort after all timed ones.
      Collections.sort(trades, new Comparator<CQGWebAPI$MatchedTrade>() {
        @Override
        public int compare(CQGWebAPI$MatchedTrade o1, CQGWebAPI$MatchedTrade o2) {
          if (o1.getTradeUtcTime() == o2.getTradeUtcTime()) return 0;
          if (o1.getTradeUtcTime() == 0) return 1;
          else if (o2.getTradeUtcTime() == 0) return -1;
          if (o1.getTradeUtcTime() > o2.getTradeUtcTime()) return 1;
          else return -1;
        }
      });
      // The first trade's side defines the entry side. Buying 2 at 100 and then selling 2 at 105
      // gives entryQty 2, entryCost 200, exitQty 2 and entryValue 210, so the average price is
      // 100, the average close 105 and the quantity 2. The same trades starting with a short sale
      // give quantity -2.
      int entryQty = 0;
      int exitQty = 0;
      boolean firstTrade = true;
      boolean isShort = false;
      double entryCost = 0;
      double entryValue = 0;
      for (CQGWebAPI$MatchedTrade t : trades) {
        if (firstTrade) {
          firstTrade = false;
          isShort = t.getIsShort();
        }
        if (t.getIsShort() == isShort) {
          entryQty += t.getQty();
          entryCost = entryCost + (t.getPrice() * t.getQty());
        } else {
          exitQty += t.getQty();
          entryValue += (t.getPrice() * t.getQty());
        }
        // The close time ends up as that of the last trade in sorted order.
        if (t.getTradeUtcTime() != 0) {
          position.setCloseTime(t.getTradeUtcTime() + baseTime);
        } else {
          position.setCloseTime(t.getTradeDate() + baseTime);
        }
      }

      if (entryQty != exitQty) {
        CommonUtils.AppLogger.warning("CQGWebService::onPositionStatus() entry and exit qty do not match! entryQty: " + entryQty + " exitQty: " + exitQty + " " + sp);
        continue;
      }
      // Entry and exit sizes are equal here, so exitQty serves as the shared quantity for both
      // averages.
      position.setAvgClosePrice((float) (entryValue / exitQty));
      position.setAvgPrice((float)(entryCost / exitQty));
      if (isShort) {
        entryQty = -entryQty;
      }
      position.setQuantity(entryQty);
      position.setClosedQuantity(entryQty);

      if (newPos) {
        PositionDirectory.created(position);
      } else {
        PositionDirectory.updated(position);
      }
    }
  }

  /**
   * Copies purchasing power and total margin to the account with the same id.
   */
  void onCollateralStatus(CQGWebAPI$CollateralStatus status) {
    CQGAccount acct = (CQGAccount) getAccount(status.getAccountId() + "");
    acct.setPurchasingPower(status.getPurchasingPower());
    acct.setTotalMargin(status.getTotalMargin());
  }

  /**
   * Appends the report's bars to the list for its request key. It wakes the waiter when the report
   * is complete or carries one of the listed status codes; otherwise the report only adds bars.
   */
  void onTimeBarReport(CQGWebAPI$TimeBarReport report) {
    String sync = getSync(report.getRequestId());

    boolean isError = false;
    // The listed codes are recorded as errors and end the wait early, even on an incomplete
    // report.
    if (CommonUtils.isOneOf(Integer.valueOf(report.getStatusCode()), new Object[] {4, 101, 104, 103, 105})) {
      error(sync, report.getStatusCode(), report.getTextMessage());
      isError = true;
    }

    List<CQGWebAPI$TimeBar> bars = null;
    synchronized (timeBarMap) {
      bars = timeBarMap.get(sync);
      if (bars == null) {
        bars = new ArrayList<>();
      }
      // The list is created on first use, so getBars finds a list even for a report that carried
      // no bars.
      timeBarMap.put(sync, bars);
    }

    if (report.getTimeBarList() != null) {
      synchronized (bars) {
        bars.addAll(report.getTimeBarList());
      }
    }

    if (!report.getIsReportComplete() && !isError) return;

    synchronized (sync) {
      sync.notifyAll();
    }

  }

  void onUserMessage(CQGWebAPI$UserMessage report) {
    CommonUtils.AppLogger.info("onUserMessage() " + report);
  }

  /**
   * Same flow as onTimeBarReport, for time and sales quotes.
   */
  void onTimeAndSalesReport(CQGWebAPI$TimeAndSalesReport report) {
    String sync = getSync(report.getRequestId());

    boolean isError = false;
    if (CommonUtils.isOneOf(Integer.valueOf(report.getResultCode()), new Object[] {4, 101, 104, 103, 105})) {
      error(sync, report.getResultCode(), report.getTextMessage());
      isError = true;
    }

    List<CQGWebAPI$Quote> ticks = null;
    synchronized (tickDataMap) {
      ticks = tickDataMap.get(sync);
      if (ticks == null) {
        ticks = new ArrayList<>();
        tickDataMap.put(sync, ticks);
      }
    }

    if (report.getQuoteList() != null) {
      synchronized (ticks) {
        ticks.addAll(report.getQuoteList());
      }
    }

    if (!report.getIsReportComplete() && !isError) return;
    synchronized (sync) {
      sync.notifyAll();
    }
  }

  /**
   * A later error for the same key replaces the earlier one.
   */
  void error(String sync, int errorID, String msg) {
    synchronized (errorMap) {
      errorMap.put(sync, new CQGService$ErrorMsg(errorID, msg));
    }
  }

  CQGService$ErrorMsg getError(String sync) {
    synchronized (errorMap) {
      return errorMap.get(sync);
    }
  }

  /**
   * Returns the live list, which callers lock while reading.
   */
  List getBars(String sync) {
    synchronized (timeBarMap) {
      return timeBarMap.get(sync);
    }
  }

  List getTicks(String sync) {
    synchronized (tickDataMap) {
      return tickDataMap.get(sync);
    }
  }

  @Override
  protected boolean supportsCommandQueue() {
    return true;
  }

  @Override
  protected void consumeCommand(Object command) {
    CQGWebAPI$ServerMsg msg = (CQGWebAPI$ServerMsg) command;
    if (msg.getMarketDataSubscriptionStatusCount() > 0) {
      for (CQGWebAPI$MarketDataSubscriptionStatus status : msg.getMarketDataSubscriptionStatusList()) {
        onMarketDataSubscriptionStatus(status);
      }
    }

    if (msg.getTimeBarReportCount() > 0) {
      for (CQGWebAPI$TimeBarReport report : msg.getTimeBarReportList()) {
        onTimeBarReport(report);
      }
    }

    if (msg.getTimeAndSalesReportCount() > 0) {
      for (CQGWebAPI$TimeAndSalesReport report : msg.getTimeAndSalesReportList()) {
        onTimeAndSalesReport(report);
      }
    }

    if (msg.getCollateralStatusCount() > 0) {
      for (CQGWebAPI$CollateralStatus status : msg.getCollateralStatusList()) {
        onCollateralStatus(status);
      }
    }

    if (msg.getTradeSubscriptionStatusCount() > 0) {
      for (CQGWebAPI$TradeSubscriptionStatus status : msg.getTradeSubscriptionStatusList()) {
        onTradeSubscriptionStatus(status);
      }
    }

    if (msg.getTradeSnapshotCompletionCount() > 0) {
      for (CQGWebAPI$TradeSnapshotCompletion status : msg.getTradeSnapshotCompletionList()) {
        onTradeSnapshotCompletion(status);
      }
    }

    if (msg.getInformationReportCount() > 0) {
      for (CQGWebAPI$InformationReport report : msg.getInformationReportList()) {
        onInfoReport(report);
      }
    }

    // Order statuses in a message are handled before that message's rejects.
    if (msg.getOrderStatusCount() > 0) {
      for (CQGWebAPI$OrderStatus status : msg.getOrderStatusList()) {
        onOrderStatus(status);
      }
    }

    if (msg.getOrderRequestRejectCount() > 0) {
      for (CQGWebAPI$OrderRequestReject status : msg.getOrderRequestRejectList()) {
        onOrderRequestReject(status);
      }
    }

    if (msg.getPositionStatusCount() > 0) {
      for (CQGWebAPI$PositionStatus status : msg.getPositionStatusList()) {
        onPositionStatus(status);
      }
    }
    if (msg.getUserMessageCount() > 0) {
      for (CQGWebAPI$UserMessage status : msg.getUserMessageList()) {
        onUserMessage(status);
      }
    }
  }

  /**
   * Reads under the lastPriceMap lock, the same lock setLastTS takes.
   */
  protected long getLastTS(String symbol) {
    synchronized (lastPriceMap) {
      long time = CommonUtils.toLong(tsMap.get(symbol));
      return time;
    }
  }

  /**
   * The time only moves forward: after 1000, a time of 900 is ignored.
   */
  protected void setLastTS(String symbol, long ts) {
    synchronized (lastPriceMap) {
      if (ts > CommonUtils.toLong(tsMap.get(symbol))) {
        tsMap.put(symbol, ts);
      }
    }
  }

  /**
   * Called with each raw frame and never blocks the caller.
   */
  protected void postMsg(ByteBuffer msg) {
    try {
      // When the queue is full the message is dropped. The warning and the thread dump happen at
      // most once per 120 s.
      if (msgQueue.remainingCapacity() > 0) {
        msgQueue.add(msg);
      } else {
        if (System.currentTimeMillis() - lastMsgThreadDump > 120000) {
          CommonUtils.AppLogger.warning("CQGService::postMsg() unable to post command! queue size: " + msgQueue.size() + " remaining: " + msgQueue.remainingCapacity());
          try {
            CommonUtils.dumpThreads();
          } catch (Exception e) {}
          lastMsgThreadDump = System.currentTimeMillis();
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  /**
   * At most one thread runs; a second call while one is running does nothing.
   */
  void startMsgThread() {
    if (msgThread != null) return;
    Thread t = new Thread(() -> consumeMsg());
    t.setName("CQG Server Msg consumer");
    t.start();
    msgThread = t;
  }

  /**
   * Interrupts the thread, which ends its blocking take, and discards the queued frames.
   */
  void stopMsgThread() {
    if (msgThread != null) {
      msgThread.interrupt();
      msgThread = null;
    }
    msgQueue.clear();
  }

  /**
   * Loop of the message thread: take a frame, parse it, handle logon, logoff and real-time data
   * here, then pass the message to postCmd. A frame that fails to parse or to be handled is
   * printed and skipped.
   */
  void consumeMsg() {
    try {
      while (true) {
        ByteBuffer queuedMsg = null;
        try {
          queuedMsg = msgQueue.take();
          if (queuedMsg == null) continue;

          try {
            CQGWebAPI$ServerMsg msg = CQGWebAPI$ServerMsg.parseFrom(queuedMsg.array());
            if (msg.hasLogonResult()) {
              onLogon(msg.getLogonResult());
            }
            if (msg.hasLoggedOff()) {
              onLoggedOff(msg.getLoggedOff());
            }

            // Real time market data is handled directly on this thread
            if (msg.getRealTimeMarketDataCount() > 0) {
              for (CQGWebAPI$RealTimeMarketData status : msg.getRealTimeMarketDataList()) {
                onRealTimeMarketData(status);
              }
            }
            // Every parsed message is passed on, so consumeCommand sees its remaining parts.
            postCmd(msg);
          } catch (Exception e) {
           e.printStackTrace();
          }
        } catch (InterruptedException e) {
          // An interrupt from stopMsgThread ends the loop.
          break;
        } catch (Throwable t) {
          // Other errors are printed while connected; during or after a disconnect they end the
          // thread.
          if (!isDisconnectInProgress() && isConnected()) {
            t.printStackTrace();
          } else break;
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
    } finally {
      CommonUtils.AppLogger.warning("CQGService::consumeMsg() exiting thread");
    }
  }

}
