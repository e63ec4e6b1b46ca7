/*
 * Receives Interactive Brokers API callbacks and turns them into platform objects: contract
 * details, historical bars, ticks, market depth, orders and executions, accounts and portfolio
 * positions. Request threads wait on IBContract objects, on MWOrder objects and on the
 * openOrdersSync, timeSync and tradeHistorySync monitors. The callbacks fill the IBContract
 * collections and then notify these monitors, and errors are parked in pendingErrors for the
 * takeError family to collect. Open orders that arrive while pendingOrders is non-null are
 * buffered and registered together in openOrderEnd. Callbacks whose instrument is not loaded yet
 * go to the task queue as task objects, and once close() sets closed most callbacks return at
 * their first line.
 */
package app.norranor;

import app.bar.Bar;
import app.bar.WapBar;

import com.ib.client.CommissionReport;
import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.EWrapper;
import com.ib.client.Execution;
import com.ib.client.Order;
import com.ib.client.OrderState;
import com.ib.client.UnderComp;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.IBAccountType;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.w3c.dom.Element;

public final class TwsListener implements EWrapper
{
  /**
   * Fixed negative keys in pendingErrors for errors tied to no single request: -1 holds
   * connection-wide errors, read by takeGeneralError and used as the fallback in takeError; -2
   * holds the latest order error, read by takeOrderError and peekOrderError.
   */
  private static int generalRequestId = -1;
  private static int orderRequestId = -2;

  /**
   * While non-null, createOrUpdateOrder appends orders here instead of registering them, and
   * orderStatus searches it for orders not yet in OrderDirectory; openOrderEnd drains the list and
   * sets it back to null.
   */
  List pendingOrders = null;
  /**
   * Built with new String so each monitor is a distinct object and not the shared interned
   * literal; waiters block on these and the matching callbacks or wakeWaiters call notifyAll on
   * them.
   */
  public String openOrdersSync = new String("IB_OPEN_ORDERS_SYNC");
  private String tradeHistorySync = new String("IB_TRADE_HISTORY_SYNC");
  private String timeSync = new String("TIME_SYNC");
  
  // Order status keys with the time they were received, used to ignore duplicates
  private Map recentOrderStatus = Collections.synchronizedMap(new HashMap());
  
  /**
   * Integer keys are request ids, order ids, or one of the two sentinel ids above; values are
   * MWException. A later error for the same key replaces the earlier one.
   */
  private Map pendingErrors = new HashMap();
  /**
   * Order ids that got a rejection code in error(); openOrder drops later "Inactive" reports for
   * these ids so a rejected order is not recreated.
   */
  private List rejectedOrderIds = new ArrayList();
  private List pendingRequests = new ArrayList();
  /**
   * Maps the integer tick type from the tick callbacks to the platform TickType; handleTick logs
   * and drops any id missing from this map.
   */
  private static Map tickTypes = new HashMap();
  /**
   * Set by updateServerTime from service.getCurrentTime() on most callbacks, so it tells when the
   * connection last delivered anything.
   */
  private long lastServerTime = 0;
  
  InteractiveBrokersService2 service;
  
  /**
   * dateTimeFormat keeps the system default time zone and a double space between date and time.
   * tradingDayFormat has its time zone switched per instrument in historicalData.
   */
  private DateFormat dateTimeFormat, tradingDayFormat, dayFormat;
  private boolean closed = false;
  
  /**
   * Shared across instances and set to UTC. Every parse is done inside
   * synchronized(expiryDateFormat) because SimpleDateFormat holds mutable parse state.
   */
  private static SimpleDateFormat expiryDateFormat;
  
  /**
   * Time in ms of the last "max tickers" dialog, used to show it at most once per 15 s.
   */
  private long lastMaxTickersWarning = 0;
  
  static
  {
    expiryDateFormat = new SimpleDateFormat("yyyyMMdd");
    expiryDateFormat.setTimeZone(CommonUtils.utcTimeZone);
    
    // IB tick type ids mapped to platform tick types
    tickTypes.put(1, TickType.BID_PRICE);
    tickTypes.put(0, TickType.BID_SIZE);
    tickTypes.put(2, TickType.ASK_PRICE);
    tickTypes.put(3, TickType.ASK_SIZE);
    tickTypes.put(4, TickType.LAST_PRICE);
    tickTypes.put(5, TickType.LAST_SIZE);
    tickTypes.put(45, TickType.LAST_TIMESTAMP);
    tickTypes.put(8, TickType.VOLUME);
    tickTypes.put(21, TickType.AVG_VOLUME);
    tickTypes.put(7, TickType.LOW);
    tickTypes.put(6, TickType.HIGH);
    tickTypes.put(9, TickType.CLOSE);
    tickTypes.put(14, TickType.OPEN);
    tickTypes.put(46, TickType.SHORTABLE);
    tickTypes.put(16, TickType.HIGH_13_WEEK);
    tickTypes.put(15, TickType.LOW_13_WEEK);
    tickTypes.put(18, TickType.HIGH_26_WEEK);
    tickTypes.put(17, TickType.LOW_26_WEEK);
    tickTypes.put(20, TickType.HIGH_52_WEEK);
    tickTypes.put(19, TickType.LOW_52_WEEK);
    tickTypes.put(49, TickType.HALTED);
    tickTypes.put(32, TickType.BID_EXCHANGE);
    tickTypes.put(33, TickType.ASK_EXCHANGE);
    tickTypes.put(22, TickType.OPEN_INTEREST);
    tickTypes.put(27, TickType.CALL_OPEN_INTEREST);
    tickTypes.put(28, TickType.PUT_OPEN_INTEREST);
    tickTypes.put(29, TickType.CALL_VOLUME);
    tickTypes.put(30, TickType.PUT_VOLUME);
    tickTypes.put(23, TickType.HISTORICAL_VOLATILITY);
    tickTypes.put(24, TickType.IMPLIED_VOLATILITY);
  }
  
  /**
   * The service supplies the connection id, accounts, time offset, depth books and the ordersById
   * map that the callbacks read and update.
   */
  public TwsListener(InteractiveBrokersService2 service)
  {
    dateTimeFormat = new SimpleDateFormat("yyyyMMdd  HH:mm:ss");
    tradingDayFormat = new SimpleDateFormat("yyyyMMdd");
    dayFormat = new SimpleDateFormat("yyyyMMdd");
    dayFormat.setTimeZone(CommonUtils.exchangeTimeZone);
    this.service = service;
  }
  
  /**
   * Like several callbacks below, this only refreshes lastServerTime; the data it carries is not
   * used.
   */
  public final void deltaNeutralValidation(int requestId, UnderComp underComp)
  {
    if (closed) return;
    updateServerTime();
  }

  public final void tickSnapshotEnd(int tickerId)
  {
    if (closed) return;
    updateServerTime();
  }

  public final void bondContractDetails(int reqId, ContractDetails details)
  {
    if (closed) return;
    updateServerTime();
  }
  
  /**
   * Takes one of three paths depending on flags of the IBContract found by reqId. If resolved, it
   * collects expiry dates. Else, if active, it collects strike prices. Otherwise it builds an
   * MWInstrument and appends it to history. The waiter reads the results after contractDetailsEnd
   * wakes it.
   */
  public final void contractDetails(int reqId, ContractDetails details)
  {
    if (closed) return;
    updateServerTime();
    Contract con = details.m_summary;
    
    IBContract ibContract = IBContract.findById(reqId);
    Date expiry = null;
    // The expiry is parsed before the IBContract check. A bad expiry string only logs a warning
    // and leaves expiry null.
    if (!CommonUtils.isEmpty(con.m_expiry))
    {
      try 
      { 
        synchronized(expiryDateFormat)
        {
          expiry = expiryDateFormat.parse(con.m_expiry);
        }
      }
      catch(Exception exc)
      {
        CommonUtils.log.warning("TWSServiceListener::contractDetails() error parse expiry date: " + con.m_expiry + " " + exc.getMessage());
      }
    }
    if (ibContract == null) return;
    
    // Collect the expiry dates
    if (ibContract.resolved)
    {
      // Expiries are kept as epoch ms in pendingRequests. The contains check stops duplicates when
      // several contracts share one expiry.
      if (expiry != null && !ibContract.pendingRequests.contains(expiry.getTime()))
          ibContract.pendingRequests.add(expiry.getTime());
      return;
    }
    
    // Collect the strike prices
    if (ibContract.active)
    {
      // A strike of 0 is skipped. Repeated strikes are added once.
      if (con.m_strike != 0)
      {
        if (!ibContract.listeners.contains(con.m_strike))
          ibContract.listeners.add(con.m_strike);
      }
      return;
    }

    // Build the instrument from the contract details
    MWInstrument instr = new MWInstrument(con.m_localSymbol, InteractiveBrokersService2.parseInstrumentType(con.m_secType), 
        Exchange.get(resolveExchange(con)), Currency.get(con.m_currency));
    instr.setSource(service.getConnectionID());
    instr.setSourceDescription(details.m_longName);
    instr.setPrimaryExchange(Exchange.get(con.m_primaryExch));
    instr.setExpiryDate(expiry);
    instr.setUnderlying(con.m_symbol);
    instr.setMarketName(details.m_marketName);
    instr.setTradingClass(details.m_tradingClass);
    instr.setMinTick(details.m_minTick);
    // For futures the multiplier becomes the point value, and a multiplier that parses to 0 leaves
    // the default. For other types it becomes the PL divisor.
    if (instr.isFuture())
    {
      double pt = CommonUtils.parseDouble(con.m_multiplier);
      if (pt != 0) instr.setPointValue(pt);
      instr.setPointSize(1.0);
    }
    else instr.setPLDivisor(CommonUtils.parseDouble(con.m_multiplier));
    instr.setPriceMagnifier(details.m_priceMagnifier);
    
    // P/PUT and C/CALL set the option type, and any other right leaves it unset.
    if (CommonUtils.isOneOf(con.m_right, "P", "PUT")) instr.setOptionType(OptionType.PUT);
    if (CommonUtils.isOneOf(con.m_right, "C", "CALL")) instr.setOptionType(OptionType.CALL);
    if (con.m_strike != 0) instr.setStrikePrice(con.m_strike);
    
    ibContract.history.add(instr);
  }

  public final void contractDetailsEnd(int reqId)
  {
    // Wakes a single waiter on the IBContract, and only while subscribed is set. Unlike
    // releaseRequest, it does not clear subscribed.
    if (closed) return;
    updateServerTime();

    IBContract ibContract = IBContract.findById(reqId);
    if (ibContract == null || !ibContract.subscribed) return;
    synchronized(ibContract)
    {
      ibContract.notify();
    }
  }
  
  public final void currentTime(long time)
  {
    if (closed) return;
    updateServerTime();
    // The server sends seconds, so they are scaled to ms before the local clock is subtracted.
    // Example: server 100 s and local 99500 ms give an offset of +500 ms. notifyAll then wakes
    // every thread waiting on timeSync.
    service.setTimeOffset(time*1000L - System.currentTimeMillis());
    synchronized(timeSync)
    {
      timeSync.notifyAll();
    }
  }

  // Exchange of the contract, else its primary exchange (not for stocks and CFDs), else SMART
  private static String resolveExchange(Contract con)
  {
    // Example: FUT with empty exchange and primaryExch "X" gives "X". STK or CFD with empty
    // exchange ignores the primary exchange and gives "SMART".
    String exchange = con.m_exchange;
    if (CommonUtils.isEmpty(exchange) && !CommonUtils.equalsNullSafe(con.m_secType, "STK")
        && !CommonUtils.equalsNullSafe(con.m_secType, "CFD"))
      exchange = con.m_primaryExch;
    if (CommonUtils.isEmpty(exchange)) exchange = "SMART";
    return exchange;
  }

  /**
   * Registers one execution as TradeHistory. It skips execIds already in the directory, defers
   * when the instrument is unknown, and wakes threads waiting on the matching order.
   */
  public final void execDetails(int reqId, Contract con, Execution exec)
  {
    if (closed) return;
    updateServerTime();

    CommonUtils.log.info("TWSServiceListener::execDetails() reqId: " + reqId + " orderId: " +  
        exec.m_orderId + " symbol: " + con.m_localSymbol + " exchange: " + con.m_exchange + 
        " pexchange: " + con.m_primaryExch + " type: " +
        con.m_secType + " avgPrice: " + exec.m_avgPrice + " price: " + exec.m_price + " side: " + 
        exec.m_side + " qty: " + exec.m_cumQty + " shares: " + exec.m_shares + " time: " + exec.m_time);
    
    TradeHistory h = TradeHistoryDirectory.find(exec.m_execId);
    if (h != null)
    {
      CommonUtils.log.info("TWSServiceListener::execDetails() trade history already registered: " + exec.m_execId + " orderId: " +  
                          exec.m_orderId);
      return;
    }
    
    long time = parseTimestamp(exec.m_time);
    // Any side other than "SLD" is treated as BUY.
    OrderAction action = exec.m_side.equals("SLD") ? OrderAction.SELL : OrderAction.BUY;
    
    // For stocks and CFDs without a primary exchange, move the exchange into the primary exchange
    if (CommonUtils.isOneOf(con.m_secType, "STK", "CFD") && CommonUtils.isEmpty(con.m_primaryExch))
    {
      // Example: STK with exchange "X" and no primary exchange becomes primary "X" and exchange
      // null. Lookup then tries (symbol, "SMART") through resolveExchange and falls back to
      // (symbol, "X").
      con.m_primaryExch = con.m_exchange;
      con.m_exchange = null;
    }
    
    MWInstrument instr = MWInstrument.get(con.m_localSymbol, resolveExchange(con));
    if (instr == null && !CommonUtils.isEmpty(con.m_primaryExch))
      instr = MWInstrument.get(con.m_localSymbol, con.m_primaryExch);
    
    if (instr == null) // Instrument hasn't been loaded yet. Queue for async
    {
      Context.getTaskQueue().submitTask(new ExecDetailsTask(this, con, exec, time, action));
      return;
    }

    // With no account on the execution, the default account for the instrument is used. If that is
    // empty as well, the trade is still registered and a warning is logged.
    String acct = exec.m_acctNumber;
    if (CommonUtils.isEmpty(acct))
      acct = ServiceHome.getDefaultAccountIdFor(instr);
    if (CommonUtils.isEmpty(acct))
      CommonUtils.log.warning("TWSListener::execDetails() Account Id is empty (2)!!!!");
    
    // exec.m_shares is passed for two quantity arguments. Prices are narrowed to float.
    TradeHistoryDirectory.register(exec.m_execId, null, acct, null, instr, exec.m_orderId+"", 
         exec.m_permId+"", exec.m_clientId+"", time, instr.getExchange(), action, exec.m_shares, exec.m_shares, 
         (float)exec.m_price, (float)exec.m_avgPrice, 0, true, 0, service.getType());
    
    // The ids are compared as strings. releaseOrderById removes the order from ordersById and
    // notifies its waiters.
    MWOrder order = OrderDirectory.findOrder(exec.m_orderId+"");
    if (order != null)
    {
      CommonUtils.log.info("TWSServiceListener::execDetails() notifying order: " + exec.m_orderId);
      releaseOrderById(exec.m_orderId);
    }
  }
  
  public final void execDetailsEnd(int reqId)
  {
    if (closed) return;
    updateServerTime();

    // Ends an executions request. With no IBContract for reqId, releaseRequest treats the id as an
    // order id.
    releaseRequest(reqId);
  }

  /**
   * A purely numeric string is taken as epoch seconds, so "12" gives 12000 ms. Other text is
   * parsed with dateTimeFormat. Any failure prints the stack trace and returns 0.
   */
  private long parseTimestamp(String s)
  {
    try
    {
      if (CommonUtils.isNumeric(s))
      {
        long time = CommonUtils.parseLong(s)*1000L;
        return time;
      }
      else return dateTimeFormat.parse(s).getTime();
    }
    catch(Exception exc) { exc.printStackTrace(); }
    return 0;
  }
  
  public final void fundamentalData(int reqId, String data)
  {
    if (closed) return;
    updateServerTime();
  }

  
  /**
   * Each row becomes a WapBar added to ibContract.orderIds. A time string starting with "finished"
   * marks the end and wakes one waiter on the IBContract.
   */
  public final void historicalData(int reqId, String time, double open, double high, double low, double close,
      int volume, int count, double wap, boolean hasGaps)
  {
    if (closed) return;
    updateServerTime();

    IBContract ibContract = IBContract.findById(reqId);
    if (ibContract == null) return;
    if (time.startsWith("finished"))
    {
      synchronized(ibContract)
      {
        ibContract.notify();
      }
      return;
    }
    
    MWInstrument instr = ibContract.instrument;
    MWInstrument uInstr = ibContract.underlying;
    // Volume is multiplied by 100 when the IBContract's underlying is a USD stock.
    if (uInstr != null && uInstr.isStock() && CommonUtils.isEqual(uInstr.getCurrencySymbol(), "USD"))
      volume *= 100;

    long t = 0;
    try
    {
      // A conId of 1440 or more takes the date-only path. The day is read in the trading-hours
      // time zone and moved to the first regular session start. Without trading hours it is read
      // in tradingDayFormat's current zone.
      if (ibContract.conId >= 1440)
      {
        // With trading hours, the day is parsed in their time zone
        TradingHours tradingHours = ibContract.instrument.getTradingHours();
        if (tradingHours != null)
        {
          synchronized(tradingDayFormat)
          {
            tradingDayFormat.setTimeZone(tradingHours.getTimeZone());
            t = tradingDayFormat.parse(time).getTime();
            // Move to the start of the regular session
            DailyHours dh = tradingHours.getRegularHours(t);
            if (dh != null) t += dh.getStartTime1();
          }
        }
        else t = tradingDayFormat.parse(time).getTime();
      }
      else t = parseTimestamp(time);
    }
    catch(ParseException exc)
    {
      exc.printStackTrace();
    }
    
    // Verify that for intraday bar sizes, we always start on the right epoch.
    if (ibContract.conId < 1440)
    {
      // Converts the bar start, shifted by the instrument time zone's offset, to whole minutes.
      // Example: conId 5 and minutes 62 give 62 % 5 = 2, so the bar is dropped. For conId 30 the
      // test uses 15 instead, so minutes 45 passes.
      int minutes = (int)((t-CommonUtils.getTimeZoneOffset(t, instr.resolveTimeZone()))/(1000*60));
      if (ibContract.conId == 30)
      {
        if (minutes % 15 != 0)
        {
          CommonUtils.log.warning("TWSListener::historicalData() Invalid bar start time: " + CommonUtils.formatTime(t) + " timeStr: " + time + " minutes: " + minutes + " barSize: " + ibContract.conId);
          return;
        }
      }
      else if (minutes % ibContract.conId != 0)
      {
        CommonUtils.log.warning("TWSListener::historicalData() Invalid bar start time: " + CommonUtils.formatTime(t) + " timeStr: " + time + " minutes: " + minutes + " barSize: " + ibContract.conId);
        return;
      }
    }
    
    // High, low, open, close and WAP are narrowed to float and rounded by the instrument. conId is
    // used as the linear bar size.
    Bar bar = new WapBar(BarSize.getBarSize(BarSizeType.LINEAR, ibContract.conId), t, instr.round((float)high), instr.round((float)low), 
                            instr.round((float)open), instr.round((float)close), volume, 0, count, instr.round((float)wap));
    bar.setLinearInterval(ibContract.conId);
    // Bars the instrument does not accept are dropped.
    if (bar.acceptInstrument(instr))
      ibContract.orderIds.add(bar);
  }
  
  public final void nextValidId(int orderId)
  {
    if (closed) return;
    updateServerTime();
    // The directory's last order id only ever moves up here. A lower id from the server leaves it
    // unchanged.
    if (orderId > OrderDirectory.getLastOrderId())
      OrderDirectory.setLastOrderId(orderId);
  }

  
  public final void openOrder(int reqId, Contract con, Order ibOrder, OrderState orderState)
  {
    if (closed) return;
    updateServerTime();
    // An order id of 0 falls back to the permanent id. orderStatus applies the same rule, so both
    // callbacks key the order the same way.
    int orderId = ibOrder.m_orderId == 0 ? ibOrder.m_permId : ibOrder.m_orderId;

    // Drops the "Inactive" echo of an order already rejected in error(), so it is not re-created
    // as an open order.
    if (rejectedOrderIds.contains(orderId) && CommonUtils.equalsNullSafe(orderState.m_status, "Inactive"))
    {
      CommonUtils.log.warning("openOrder() orderId: " +  orderId + 
          " symbol: " + con.m_localSymbol + " exchange: " + con.m_exchange + 
          " type: " + ibOrder.m_orderType + " state: " + orderState.m_status + 
          " warning: " + orderState.m_warningText + " price: " + ibOrder.m_lmtPrice +
          " m_orderId: " + ibOrder.m_orderId + " clientId: " + ibOrder.m_clientId + 
          " order ref: " + ibOrder.m_orderRef + " perm id: " + ibOrder.m_permId +
          " " + ibOrder.m_basisPoints + ":" + ibOrder.m_nbboPriceCap +
          ":" + ibOrder.m_delta + ":" + ibOrder.m_deltaNeutralAuxPrice);
      CommonUtils.log.warning("openOrder() ignoring previously rejected order: " + orderId);
      return;
    }
    
    MWInstrument instr = MWInstrument.get(con.m_localSymbol, resolveExchange(con));
    if (instr == null && !CommonUtils.isEmpty(con.m_primaryExch))
      instr = MWInstrument.get(con.m_localSymbol, con.m_primaryExch);
    
    OrderStatus orderStatus = InteractiveBrokersService2.parseOrderStatus(orderState.m_status);
    // Filled orders are dropped here. Their fill is recorded by orderStatus and execDetails.
    if (orderStatus == OrderStatus.FILLED)
    {
      CommonUtils.log.warning("openOrder() " + orderId + " status is filled!");
      return;
    }
    
    if (instr == null) // Instrument hasn't been loaded yet. Queue for async
    {
      CommonUtils.log.warning("Instrument not found: (openOrder) " + con.m_localSymbol + " " + con.m_exchange);
      Context.getTaskQueue().submitTask(new OpenOrderTask(this, con, orderId, ibOrder, orderState));
      return;
    }
    
    // The id is passed as a string, the form OrderDirectory uses throughout.
    createOrUpdateOrder(orderId+"", instr, ibOrder, orderState);
  }
  
  /**
   * Finds or creates the MWOrder for id and copies the IB fields onto it, setting changed whenever
   * a field differs. It then buffers the order, or links parent and child ids, and creates it in
   * the directory or notifies a modification. Returns the order in every path.
   */
  public final MWOrder createOrUpdateOrder(String id, MWInstrument instr, Order ibOrder, OrderState orderState)
  {
    boolean insert = false;
    // The account comes from the account field, then the FA group, then the FA profile.
    String accountId = !CommonUtils.isEmpty(ibOrder.m_account) ? ibOrder.m_account : ibOrder.m_faGroup;
    if (CommonUtils.isEmpty(accountId))
      accountId = ibOrder.m_faProfile;
    
    OrderStatus orderStatus = InteractiveBrokersService2.parseOrderStatus(orderState.m_status);
    OrderType orderType = InteractiveBrokersService2.parseOrderType(ibOrder.m_orderType);

    MWOrder order = OrderDirectory.findOrder(id);
    if (order == null)
    {
      OrderAction orderAction = null;
      
      // Actions other than BUY, SELL and SSHORT leave the action null.
      if (ibOrder.m_action.equals("BUY")) orderAction = OrderAction.BUY;
      else if (ibOrder.m_action.equals("SELL")) orderAction = OrderAction.SELL;
      else if (ibOrder.m_action.equals("SSHORT")) orderAction = OrderAction.SHORT;
      order = new MWOrder(accountId, id, instr, orderAction, orderType, orderStatus);
      order.setIBOrderId(ibOrder.m_orderId);
      insert = true;
    }
    
    CommonUtils.log.info("TWSServiceListener::createIBOrder() id: " + id + " type: " + ibOrder.m_orderType + " status: " + orderState.m_status + 
                        " action: " + order.getAction() + " limit: " + ibOrder.m_lmtPrice +
                        " auxPrice: " + ibOrder.m_auxPrice +
                        " trailStop: " + ibOrder.m_trailStopPrice +
                        " parentId: " + ibOrder.m_parentId);

    boolean changed = false;
    changed |= (order.getStatus() != orderStatus);
    order.setStatus(orderStatus);
    changed |= (order.getType() != orderType);
    order.setType(orderType);
    // Zero, negative or out-of-range prices are not copied, so the order keeps its previous limit,
    // aux or trail-stop price.
    if (isValidPrice(ibOrder.m_lmtPrice))
    {
      changed |= (order.getLimitPrice() != (float)ibOrder.m_lmtPrice);
      order.setLimitPrice((float)ibOrder.m_lmtPrice);
    }
    if (isValidPrice(ibOrder.m_auxPrice))
    {
      changed |= (order.getAuxPrice() != (float)ibOrder.m_auxPrice);
      order.setAuxPrice((float)ibOrder.m_auxPrice);
    }
    if (isValidPrice(ibOrder.m_trailStopPrice))
    {
      changed |= (order.getTrailStopPrice() != (float)ibOrder.m_trailStopPrice);
      order.setTrailStopPrice((float)ibOrder.m_trailStopPrice);
    }
    changed |= !CommonUtils.isEqual(order.getClientId(), ibOrder.m_clientId+"");
    order.setClientId(ibOrder.m_clientId+"");
    changed |= !CommonUtils.isEqual(order.getPermanentId(), ibOrder.m_permId+"");
    order.setPermanentId(ibOrder.m_permId+"");
    changed |= !CommonUtils.isEqual(order.getIBOrderId(), ibOrder.m_orderId);
    order.setIBOrderId(ibOrder.m_orderId);
    changed |= !CommonUtils.isEqual(order.getParentId(), ibOrder.m_parentId+"");
    order.setParentId(ibOrder.m_parentId+"");
    changed |= (order.isOutsideRTH() != ibOrder.m_outsideRth);
    order.setOutsideRTH(ibOrder.m_outsideRth);
    
    changed |= !CommonUtils.isEqual(order.getOCAId(), ibOrder.m_ocaGroup);
    order.setOCAId(ibOrder.m_ocaGroup);
    changed |= (order.getQuantity() != ibOrder.m_totalQuantity);
    order.setQuantity(ibOrder.m_totalQuantity);
    changed |= !CommonUtils.isEqual(order.getAccountID(), accountId);
    order.setAccountID(accountId);
    
    // A goodTillDate that fails to parse only logs a warning and leaves the existing GTD.
    if (!CommonUtils.isEmpty(ibOrder.m_goodTillDate))
    {
      try
      {
        Date exp = CommonUtils.parseDate(ibOrder.m_goodTillDate, "yyyyMMdd");
        changed |= !CommonUtils.isEqual(order.getGTD(), exp);
        order.setGTD(exp);
      }
      catch(ParseException exc)
      {
        CommonUtils.log.warning("createIBOrder() Unable to parse GTD: " + ibOrder.m_goodTillDate);
      }
    }
    TIF tif = InteractiveBrokersService2.parseTif(ibOrder.m_tif);
    changed |= order.getTif() != tif;
    order.setTif(tif);
    
    order.discardChanges();
    
    // While pendingOrders is set, orders are collected until openOrderEnd()
    if (pendingOrders != null)
    {
      // Buffered orders skip parent linking and registration here, and openOrderEnd does both
      // later.
      pendingOrders.add(order);
      return order; 
    }
    
    // Register the ids of all child orders, then register with the parent order
    List toRegister = OrderDirectory.getAllOrders();
    // Scans every directory order whose parent id equals this order's id and records it as a
    // child. A child that arrives before its parent is linked this way.
    for(Iterator iter=toRegister.iterator();iter.hasNext();)
    {
      MWOrder ao = (MWOrder)iter.next();
      if (ao.isParentEmpty()) continue;
      if (CommonUtils.isEqual(ao.getParentId(), order.getOrderId()))
        order.addChild(ao.getOrderId());
    }
    
    if (!order.isParentEmpty())
    {
      MWOrder parent = OrderDirectory.findOrder(order.getParentId());
      if (parent != null)
        parent.addChild(order.getOrderId());
    }
    
    // New orders are created. Existing orders are notified only when changed, so a repeat report
    // with identical fields fires no event.
    if (insert)
      OrderDirectory.createOrder(order);
    else if (changed) 
      OrderDirectory.notifyModified(order);
    
    return order;
  }
  
  // Rejects zero, negative, unset and out of range prices
  private static boolean isValidPrice(double price)
  {
    if (price == 0 || price < 0) return false;
    if (Double.isNaN(price) || 
        price == Double.NEGATIVE_INFINITY || 
        price == Double.POSITIVE_INFINITY ||
        price == Double.MAX_VALUE ||
        price == Double.MIN_NORMAL ||
        price == Double.MIN_VALUE) return false;
    // Example: 1000000 passes and 1000000.5 is rejected.
    if (price > 1000000) return false;
    return true;
  }
   
  
  /**
   * Applies a status update to the order found by id in OrderDirectory or in the pendingOrders
   * buffer. It fixes the status, copies fill figures, and then updates the directory and wakes
   * waiters, unless the order is still buffered.
   */
  public final void orderStatus(int orderId, String status, int filled, int remaining, 
      double avgFillPrice, int permId, int parentId, double lastFillPrice, int clientId, String whyHeld)
  {
    // Ignore an identical order status received within one second
    String key = orderId+":"+status+":"+filled+":"+remaining+":"+avgFillPrice+":"+
      permId+":"+parentId+":"+lastFillPrice+":"+clientId+":"+whyHeld;
    Long lastStatus = (Long)recentOrderStatus.get(key);
    long now = System.currentTimeMillis();
    // Example: the same key seen again after 999 ms is dropped, and after 1000 ms it is processed.
    // Only exact repeats of every field match.
    if (lastStatus != null && (now - lastStatus) < 1000)
    {
      CommonUtils.log.warning("Ignoring duplicate order status: "+key);
      return;
    }
    // The key is stored before the closed check, so entries keep being added after close.
    recentOrderStatus.put(key, now);
    if (closed) return;
    if (orderId == 0) orderId = permId;
    String orderIdString = orderId+"";
    updateServerTime();
    
    MWOrder order = OrderDirectory.findOrder(orderIdString);
    boolean unknownOrder = false;
    // unknownOrder marks an order found only in the buffer. Its fields are updated, but no
    // directory event is fired.
    if (order == null)
    {
      if (pendingOrders != null)
      {
        for(Iterator iter=pendingOrders.iterator();iter.hasNext();)
        {
          MWOrder o = (MWOrder)iter.next();
          if (orderId == o.getIBOrderId())
          {
            order = o;
            unknownOrder = true;
            break;
          }
        }
      }
  
      if (order == null)
      {
        // An unknown id is also removed from service.ordersById.
        CommonUtils.log.warning("Unknown order: " + orderIdString);
        service.ordersById.remove(orderIdString);
        return;
      }
    }
    
    MWInstrument instr = order.getInstrument();
    
    // A filled status with remaining quantity is a partial fill
    OrderStatus orderStatus = InteractiveBrokersService2.parseOrderStatus(status);
    // Example: status Filled with filled 40 and remaining 60 becomes PARTIALLY_FILLED.
    if (orderStatus == OrderStatus.FILLED &&
        remaining > 0) orderStatus = OrderStatus.PARTIALLY_FILLED;
    
    // A repeated Filled report only refreshes the last fill price, so fill counts and events are
    // not applied twice.
    if (orderStatus == OrderStatus.FILLED &&
        order.getStatus() == OrderStatus.FILLED) 
    {
      // Prices at or below the instrument's min tick are treated as absent. With a min tick of
      // 0.01, a lastFillPrice of 0 falls back to avgFillPrice.
      if (lastFillPrice > instr.getMinTick()) order.setLastFillPrice((float)lastFillPrice);
      else if (avgFillPrice > instr.getMinTick()) order.setLastFillPrice((float)avgFillPrice); // use whatever is not null
      CommonUtils.log.warning("TWSServiceListener::orderStatus() order: " + orderIdString + " is already filled! filled: " + filled + " remaining: " + remaining);
      return;
    }
    
    // Events stay disabled while several fields change, and the finally block turns them back on
    // even if a setter throws.
    order.disableEvents();
    try
    {
      // Working states (submitted, pre-submitted, partially filled) commit the order's pending
      // changes before the new values are set.
      if (CommonUtils.isOneOf(orderStatus, OrderStatus.SUBMITTED, OrderStatus.PRE_SUBMITTED, OrderStatus.PARTIALLY_FILLED))
        order.commitChanges();
      order.setFilled(filled);
      order.setRemaining(remaining);
      // The average fill price prefers avgFillPrice and the last fill price prefers lastFillPrice.
      // Each falls back to the other when its own value is not above min tick.
      if (avgFillPrice > instr.getMinTick()) order.setAvgFillPrice((float)avgFillPrice); // use whatever is not null
      else if (lastFillPrice > instr.getMinTick()) order.setAvgFillPrice((float)lastFillPrice);
      if (lastFillPrice > instr.getMinTick()) order.setLastFillPrice((float)lastFillPrice);
      else if (avgFillPrice > instr.getMinTick()) order.setLastFillPrice((float)avgFillPrice); // use whatever is not null
      order.setWhyHeld(whyHeld);
      order.setStatus(orderStatus);
      order.discardChanges();
    }
    finally
    {
      order.enableEvents();
    }
    
    // Orders still pending are registered in openOrderEnd()
    if (unknownOrder) 
      return;
    
    service.ordersById.remove(orderIdString);

    // Every branch releases the order's waiters. Only the directory call differs: cancel, fill, or
    // modify.
    switch(order.getStatus())
    {
      case CANCELED:
        OrderDirectory.cancelOrder(orderIdString);
        releaseOrder(order);
        break;
      case FILLED:
        OrderDirectory.orderFilled(orderIdString);
        releaseOrder(order);
        break;
      default:
        OrderDirectory.orderModified(orderIdString);
        releaseOrder(order);
    }
  }
  
  /**
   * Registers all buffered orders first so parent lookups can find one another. A second pass then
   * links children, marks orders with a parent as non-entry orders, and creates each in the
   * directory. Waiters on openOrdersSync are woken even when nothing was buffered.
   */
  public final void openOrderEnd()
  {
    if (closed) return;
    // The buffer is detached before draining, so createOrUpdateOrder calls that arrive meanwhile
    // go straight to the directory.
    List ref = pendingOrders;
    pendingOrders = null;
    
    if (ref != null)
    {
      List toRegister = ref;
      
      for(Iterator iter=toRegister.iterator();iter.hasNext();)
        OrderDirectory.register((MWOrder)iter.next());
      
      for(Iterator iter=toRegister.iterator();iter.hasNext();)
      {
        MWOrder order = (MWOrder)iter.next();
        
        List mine = OrderDirectory.getAllOrders();
        // Register the ids of all child orders, then register with the parent order
        for(Iterator iter2=mine.iterator();iter2.hasNext();)
        {
          MWOrder ao = (MWOrder)iter2.next();
          if (ao.isParentEmpty()) continue;
          if (CommonUtils.isEqual(ao.getParentId(), order.getOrderId()))
            order.addChild(ao.getOrderId());
        }
        
        if (!order.isParentEmpty())
        {
          order.setEntryOrder(false);
          
          MWOrder parent = OrderDirectory.findOrder(order.getParentId());
          if (parent != null)
          {
            parent.addChild(order.getOrderId());
          }
        }
        OrderDirectory.createOrder(order);
      }
    }
    
    updateServerTime();
    synchronized(openOrdersSync)
    {
      openOrdersSync.notifyAll();
    }
  }
  
  public final void realtimeBar(int reqId, long time, double open, double high, 
      double low, double close, long volume, double wap, int count)
  {
    if (closed) return;
    updateServerTime();
  }
  
  /**
   * Handles two XML roots. Allocation profiles become ALLOCATION accounts. Groups become GROUP
   * accounts and have their default allocation method set, including groups that already exist.
   * Entries without a name are skipped, other roots are ignored, and any parse failure is logged
   * with the raw XML.
   */
  public final void receiveFA(int faDataType, String xml)
  {
    if (closed) return;
    updateServerTime();
    
    try
    {
      Element root = HttpUtil.parseXmlString(xml).getDocumentElement();
      if (root == null) return;
      
      if (CommonUtils.isEqual(root.getTagName(), "ListOfAllocationProfiles"))
      {
        List children = HttpUtil.findChildElements("AllocationProfile", root);
        for(int i=0;i<children.size();i++)
        {
          Element e = (Element)children.get(i);
          String name = HttpUtil.getNodeValueOrAttribute("name", e);
          if (CommonUtils.isEmpty(name)) continue;
          IBAccount account = (IBAccount)service.getAccount(name);
          if (account == null)
          {
            account = new IBAccount(name);
            account.setIBAccountType(IBAccountType.ALLOCATION);
            service.addAccount(account);
          }
        }
      }
      else if (CommonUtils.isEqual(root.getTagName(), "ListOfGroups"))
      {
        List children = HttpUtil.findChildElements("Group", root);
        for(int i=0;i<children.size();i++)
        {
          Element e = (Element)children.get(i);
          String name = HttpUtil.getNodeValueOrAttribute("name", e);
          String method = HttpUtil.getNodeValueOrAttribute("defaultMethod", e);
          if (CommonUtils.isEmpty(name)) continue;
          IBAccount account = (IBAccount)service.getAccount(name);
          if (account == null)
          {
            account = new IBAccount(name);
            account.setIBAccountType(IBAccountType.GROUP);
            service.addAccount(account);
          }
          account.setAllocationMethod(method);
        }
      }
    }
    catch(Exception exc)
    {
      CommonUtils.log.warning("TWSServiceListener::receiveFA() type: " + faDataType + " xml: " + xml + " error: " + exc.getMessage());
    }
    
  }

  public final void scannerData(int reqId, int rank, ContractDetails con,
      String distance, String benchmark, String projection, String legsStr)
  {
    if (closed) return;
    updateServerTime();
  }
  
  public final void scannerDataEnd(int reqId)
  {
    if (closed) return;
    updateServerTime();
  }
  
  public final void scannerParameters(String xml)
  {
    if (closed) return;
    updateServerTime();
  }
  
  public final void tickEFP(int tickerId, int tickType, double basisPoints, String formattedBasisPoints,
      double impliedFuture, int holdDays, String futureExpiry, double dividendImpact, double dividendsToExpiry)
  {
    if (closed) return;
    updateServerTime();
  }
  
  public final void tickGeneric(int tickerId, int tickType, double value)
  {
    if (closed) return;
    // The value is boxed so handleTick can treat price, size, generic and string ticks the same
    // way.
    handleTick(tickerId, tickType, new Double(value));
  }
  
  /**
   * Field 12 is sent as the plain greek tick types, 10 as the BID_ types and 11 as the ASK_ types.
   * Any other field is dropped, and optPrice, pvDividend and undPrice are not forwarded.
   */
  public final void tickOptionComputation(int tickerId, int field, double impliedVol, 
      double delta, double optPrice, double pvDividend, double gamma, double vega, double theta, double undPrice)
  {
    if (closed) return;
    
    if (field == 12)
    {
      fireTick(tickerId, TickType.IMPLIED_VOLATILITY, impliedVol);
      fireTick(tickerId, TickType.DELTA, delta);
      fireTick(tickerId, TickType.GAMMA, gamma);
      fireTick(tickerId, TickType.VEGA, vega);
      fireTick(tickerId, TickType.THETA, theta);
      return;
    }
    
    if (field == 10)
    {
      fireTick(tickerId, TickType.BID_IMPLIED_VOLATILITY, impliedVol);
      fireTick(tickerId, TickType.BID_DELTA, delta);
      fireTick(tickerId, TickType.BID_GAMMA, gamma);
      fireTick(tickerId, TickType.BID_VEGA, vega);
      fireTick(tickerId, TickType.BID_THETA, theta);
      return;
    }
    
    if (field == 11)
    {
      fireTick(tickerId, TickType.ASK_IMPLIED_VOLATILITY, impliedVol);
      fireTick(tickerId, TickType.ASK_DELTA, delta);
      fireTick(tickerId, TickType.ASK_GAMMA, gamma);
      fireTick(tickerId, TickType.ASK_VEGA, vega);
      fireTick(tickerId, TickType.ASK_THETA, theta);
      return;
    }
    
  }

  public final void tickPrice(int reqId, int tickType, double price, int canAutoExecute)
  {
    if (closed) return;
    handleTick(reqId, tickType, new Double(price));
  }
  
  public final void tickSize(int reqId, int field, int value)
  {
    if (closed) return;
    handleTick(reqId, field, new Integer(value));
  }
  
  public final void tickString(int reqId, int tickType, String value)
  {
    if (closed) return;
    
    handleTick(reqId, tickType, value);
  }
  
  /**
   * Drops ticks whose reqId has no IBContract or whose IBContract has no ticker. Example: type 4
   * is sent as LAST_PRICE, while a type missing from tickTypes is logged and dropped.
   */
  private void handleTick(int reqId, int tickType, Object value)
  {
    if (closed) return;
    IBContract ibContract = IBContract.findById(reqId);
    if (ibContract == null || ibContract.ticker == null) return;
    
    TickType platformTickType = (TickType)tickTypes.get(tickType);
    if (platformTickType == null)
    {
      CommonUtils.log.warning("TWSServiceListener::tick() Unhandled tick type: " + tickType + " value: " + value + " ticker: " + ibContract.ticker);
      return;
    }
    
    fireTick(reqId, platformTickType, value);
  }
  
  /**
   * The request id is passed on as the symbol key to TwsQuoteConsumer.postQuote3, so quotes are
   * keyed by request, not by instrument.
   */
  private void fireTick(int symbol, TickType tickType, Object value)
  {
    if (closed) return;
    updateServerTime();
    TwsQuoteConsumer.postQuote3(symbol, tickType, value);
  }

  /**
   * position is not passed on. Rows go to the book by price and side.
   */
  public final void updateMktDepth(int tickerId, int position, int operation, int side, double price, int size)
  {
    if (closed) return;
    updateDepth(tickerId, operation, side, price, size);
  }
  
  public final void updateMktDepthL2(int tickerId, int position, String marketMaker, int operation, int side, double price, int size)
  {
    if (closed) return;
    // The market maker is not passed on, so level 2 updates are handled exactly like level 1 ones.
    updateDepth(tickerId, operation, side, price, size);
  }
  
  private void updateDepth(int reqId, int operation, int side, double price, int size)
  {
    if (closed) return;
    // Only operations 0 and 1 reach the book. Higher values return before the server time is
    // updated.
    if (operation > 1) return; // Deletes are ignored
    updateServerTime();
    IBContract ibContract = IBContract.findById(reqId);
    MWInstrument instr = ibContract == null ? null : ibContract.instrument;
    if (instr == null) return;
    com.melsanex.platform.service.MarketDepth2 book = service.getDepthBook(instr);
    if (book == null) return;
    
    Ticker ticker = Ticker.getTicker(instr);
    float p = ticker.round((float)price);
    // Side 1 is the bid and any other value is the ask. The price is rounded to the ticker's tick
    // before its bid or ask check, and rows failing that check never reach the book.
    boolean ask = (side == 1) ? false : true;
    
    if (ask && !ticker.isValidAsk(p)) return;
    else if (!ask && !ticker.isValidBid(p)) return;
    
    book.applyUpdate(new DepthRow(p, size, ask));
    service.postBookUpdate(instr);
  }
  
  public final void updateAccountTime(String timeStamp)
  {
    if (closed) return;
    updateServerTime();
  }

  /**
   * Splits the comma-separated list. For each new id it creates an ACCOUNT and requests account
   * updates, with the lookup and add done under the service lock that updateAccountValue and
   * accountDownloadEnd also use. notifyAccountsLoaded runs even if no account was new, but an
   * empty list returns before it.
   */
  public final void managedAccounts(String accountsList)
  {
    if (closed) return;
    updateServerTime();
    
    CommonUtils.log.info("TWSServiceListener::managedAccounts() " + accountsList);
    if (CommonUtils.isEmpty(accountsList)) return;
    List accounts = CommonUtils.split(accountsList, ',');
    for(Iterator iter=accounts.iterator();iter.hasNext();)
    {
      String id = (String)iter.next();
      if (CommonUtils.isEmpty(id)) continue;
      synchronized(service)
      {
        IBAccount account = (IBAccount)service.getAccount(id);
        if (account == null)
        {
          account = new IBAccount(id);
          account.setIBAccountType(IBAccountType.ACCOUNT);
          service.addAccount(account);
          try
          {
            // A failed subscription is printed and the account is kept.
            service.ensureSocket().reqAccountUpdates(true, id);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    service.notifyAccountsLoaded();
  }

  public final void updateAccountValue(String key, String value, String currency, String accountName)
  {
    if (closed) return;
    updateServerTime();

    // An update for an account that does not exist yet creates it and subscribes, the same as
    // managedAccounts.
    IBAccount account = null;
    synchronized(service)
    {
      account = (IBAccount)service.getAccount(accountName);
      if (account == null)
      {
        account = new IBAccount(accountName);
        account.setIBAccountType(IBAccountType.ACCOUNT);
        service.addAccount(account);
        try
        {
          service.ensureSocket().reqAccountUpdates(true, accountName);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    
    // Only these eight keys are stored, and any other key is ignored. Each stored key also
    // overwrites the base currency with the row's currency. TotalCashValue sets both the cash
    // balance and the balance.
    if (key.equals("NetLiquidation"))
    {
      account.setNetLiquidationValue(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    else if (key.equals("EquityWithLoanValue"))
    {
      account.setEquityWithLoanValue(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    else if (key.equals("TotalCashValue"))
    {
      account.setCashBalance(CommonUtils.parseDouble(value));
      account.setBalance(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    else if (key.equals("InitMarginReq"))
    {
      account.setInitialMarginBalance(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    else if (key.equals("MaintMarginReq"))
    {
      account.setMaintenanceMargin(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    else if (key.equals("BuyingPower"))
    {
      account.setBuyingPower(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    else if (key.equals("AvailableFunds"))
    {
      account.setAvailableFunds(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    else if (key.equals("ExcessLiquidity"))
    {
      account.setExcessLiquidity(CommonUtils.parseDouble(value));
      account.setBaseCurrency(currency);
    }
    
  }

  public final void accountDownloadEnd(String accountName)
  {
    // Ensures an account named in the end-of-download message exists and is subscribed.
    if (closed) return;
    synchronized(service)
    {
      IBAccount account = (IBAccount)service.getAccount(accountName);
      if (account == null)
      {
        account = new IBAccount(accountName);
        account.setIBAccountType(IBAccountType.ACCOUNT);
        service.addAccount(account);
        try
        {
          service.ensureSocket().reqAccountUpdates(true, accountName);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    updateServerTime();
  }
  
  public final void updateNewsBulletin(int msgId, int msgType, 
    String message, String origExchange)
  {
    if (closed) return;
    updateServerTime();
  }
  
  public final void updatePortfolio(Contract con, int position, double marketPrice, double marketValue, 
      double averageCost, double unrealizedPnl, double realizedPnl, String accountName)
  {
    if (closed) return;
    updateServerTime();
    CommonUtils.log.info("updatePortfolio() symbol: " + con.m_symbol + " local symbol: " + con.m_localSymbol + 
        " exchange: " + con.m_exchange + " pexchange: " + con.m_primaryExch + " type: " +
        con.m_secType + " position: " + position + " price: " + marketPrice + " value: " + marketValue + 
        " avgCost: " + averageCost + " upnl: " + unrealizedPnl +
        " pnl: " + realizedPnl + " acct: " + accountName);
    
    // Looks the instrument up under the resolved exchange, then under the primary exchange. If
    // both miss, the row is queued as an UpdatePortfolioTask.
    MWInstrument instr = MWInstrument.get(con.m_localSymbol, resolveExchange(con));
    if (instr == null && !CommonUtils.isEmpty(con.m_primaryExch))
      instr = MWInstrument.get(con.m_localSymbol, con.m_primaryExch);

    if (instr == null)
    {
      CommonUtils.log.warning("updatePortfolio() Instrument not found: "+con.m_localSymbol+" exchange: "+
          con.m_exchange+" primaryExchange: "+con.m_primaryExch);
      Context.getTaskQueue().submitTask(new UpdatePortfolioTask(this,
                                                                con,
                                                                position,
                                                                marketPrice,
                                                                marketValue,
                                                                averageCost,
                                                                unrealizedPnl,
                                                                realizedPnl,
                                                                accountName));
      return;
    }
    applyPortfolio(instr, position, marketPrice, marketValue, 
        averageCost, unrealizedPnl, realizedPnl, accountName);
  }
  
  
  /**
   * Returns an existing instrument from findInstrumentByExchange when one matches. Otherwise it
   * builds one from the contract with defaults: currency USD, a min tick by type, and multiplier
   * and expiry fields. Both paths go through MWInstrument.create. Any exception prints and returns
   * null.
   */
  final MWInstrument createInstrument(Contract con)
  {
    try
    {
      String localSymbol = con.m_localSymbol;
      // An empty local symbol falls back to the symbol.
      if (CommonUtils.isEmpty(localSymbol))
        localSymbol = con.m_symbol;
      InstrumentType instrType = InteractiveBrokersService2.parseInstrumentType(con.m_secType);
      Exchange exch = Exchange.get(resolveExchange(con));
      Currency curr = Currency.get(con.m_currency);
      
      // Attempt finding the instrument using the local symbol
      MWInstrument instr = service.findInstrumentByExchange(localSymbol, instrType, curr, exch, con.m_primaryExch, true);
      if (instr != null) return MWInstrument.create(instr);
      CommonUtils.log.warning("resolveInstrument() unable to resolve instrument: "+con.m_localSymbol+" exchange: "+
          con.m_exchange+" primaryExchange: "+con.m_primaryExch+" creating from contract");

      //get the default currency for this, if we have none from IB
      if (curr == null) curr = Currency.get("USD");
      instr = new MWInstrument(localSymbol, instrType, exch, curr);
      instr.setSource(service.getConnectionID());
      
      if (!CommonUtils.isEmpty(con.m_symbol) && !CommonUtils.isEmpty(con.m_localSymbol))
        instr.setUnderlying(con.m_symbol);
      if (con.m_strike != 0.0)
        instr.setStrikePrice(con.m_strike);
      double minTick = 0.01;    // sensible default
      // Default min ticks are 0.01, CASH 0.00005 and CFD 0.001.
      if (instrType == InstrumentType.CASH) minTick = 0.00005;
      if (instrType == InstrumentType.CFD) minTick = 0.001;
      instr.setMinTick(minTick);
      double pl = CommonUtils.parseDouble(con.m_multiplier);
      if (instr.isFuture()) 
      {
        instr.setPointSize(1.0);
        if (pl != 0) instr.setPointValue(pl);
      }
      else
      {
        // For non-futures a non-empty multiplier sets both the PL divisor and the price magnifier.
        // An empty multiplier leaves both unset.
        if (!CommonUtils.isEmpty(con.m_multiplier))
        {
          instr.setPLDivisor(pl);
          instr.setPriceMagnifier(pl);
        }
      }
      if (!CommonUtils.isEmpty(con.m_expiry))
      {
        synchronized(expiryDateFormat)
        {
          // An unparseable expiry is ignored and leaves no expiry date.
          try { instr.setExpiryDate(expiryDateFormat.parse(con.m_expiry)); }
          catch(Exception exc) {}
        }
      }
      
      instr = MWInstrument.create(instr);

      return instr;
    }
    catch(Exception exc) { exc.printStackTrace(); return null; }
  }
  
  /**
   * Copies the portfolio row to the instrument's ticker and to the Position keyed by instrument id
   * plus account. The Position is then reported to PositionDirectory as created or updated.
   */
  final void applyPortfolio(MWInstrument instr, int position, double marketPrice, double marketValue, 
    double averageCost, double unrealizedPnl, double realizedPnl, String account)
  {
    if (closed) return;
    Ticker ticker = Ticker.getTicker(instr);
    if (instr == null || ticker == null) 
    {
      CommonUtils.log.warning("TWSServiceListener::_updatePortfolio() instrument is null!");
      return;
    }
    
    // averageCost is divided by the point value for instruments other than stocks
    if (ticker.getPointValue() > 0 && !instr.isStock()) averageCost /= ticker.getPointValue();
    // Example: averageCost 5000 with point value 50 gives 100. A future with no point value uses
    // marketPrice instead.
    if (instr.isFuture() && ticker.getPointValue() <= 0) averageCost = marketPrice;
    ticker.setAvgPrice((float)averageCost);
    ticker.setPosition(position);
    
    if (ticker.getMarketValue() == 0) // keep an existing market value
      ticker.setMarketValue(marketValue);
    if (ticker.getUnrealizedPnL() == 0)   // keep an existing unrealized pnl
      ticker.setUnrealizedPnL(unrealizedPnl);
    ticker.setRealizedPnL(realizedPnl);
    // The key is the instrument id with the account appended, so each account holds its own
    // position per instrument.
    Position p = PositionDirectory.find(ticker.getInstrument().getId()+account);
    // Flat positions are removed and created again
    if (p != null && p.getQuantity() == 0) 
    {
      PositionDirectory.remove(p);
      p = null;
    }
    boolean isNew = p == null;
    
    if (p == null)
      p = new Position(ticker.getInstrument().getId()+account, account, null, ticker, true);
    p.setQuantity(position);
    p.setAvgPrice((float)averageCost);
    // A non-zero market value or unrealized PnL already on the position is kept. The raw setters
    // always receive the server's values.
    if (p.getMarketValue() == 0)
      p.setMarketValue(marketValue);
    p.setRawMarketValue(marketValue);
    if (p.getUnrealizedPnL() == 0)
      p.setUnrealizedPnL(unrealizedPnl);
    p.setRawUnrealizedPnL(unrealizedPnl);
    p.setPnl(realizedPnl);

    // A position removed above for being flat counts as new, so it is reported as created again.
    if (isNew) PositionDirectory.created(p);
    else PositionDirectory.updated(p);
  }
  
  public final void commissionReport(CommissionReport report)
  {
  }
  
  public final void marketDataType(int reqId, int marketDataType)
  {
  }
  
  public final void error(Exception e)
  {
    updateServerTime();
    e.printStackTrace();
  }
  
  /**
   * Wakes all request waiters whether or not a disconnect was asked for. During a requested
   * disconnect the service is told the connection is down; otherwise it reconnects.
   */
  public final void connectionClosed()
  {
    if (closed) return;
    CommonUtils.log.warning("TWSServiceListener::connectionClosed()");
    updateServerTime();
    
    if (!service.isDisconnectInProgress())
    {
      releaseAllRequests();
      service.reconnect();
    }
    else
    {
      releaseAllRequests();
      service.notifyDisconnected();
    }
  }

  /**
   * Maps an error code and message to an MWException in pendingErrors and wakes the matching
   * waiter. Order-related codes store under orderRequestId and release the order whose id is
   * reqId. Branches that do not return fall through to releaseRequest(reqId) at the end, as do
   * unmatched codes.
   */
  public final void error(int reqId, int errorCode, String errorStr)
  {
    updateServerTime();
    CommonUtils.log.warning("error() reqId: " + reqId + " code: " + errorCode + " msg: " + errorStr);
    // Looked up before the code checks, so code 200 can name the instrument in its error.
    IBContract ibContract = IBContract.findById(reqId);
    
    if (!CommonUtils.isEmpty(errorStr))
    {
      // FA-related messages are matched case-insensitively and dropped without releasing anything.
      String msg = errorStr.toUpperCase();
      if (msg.indexOf("FA DATA OPERATIONS IGNORED") >= 0)
        return;
      if (msg.indexOf("ONLY FA OR STL CUSTOMERS") >= 0)
        return;
    }
    
    if (errorCode == 2107)
    {
      // Nothing to do but release the request
    }
    else if (errorCode == 2106)
    {
      // Release the pending requests
      ListIterator iter = pendingRequests.listIterator();
      while(iter.hasNext())
      {
        IBContract req = (IBContract)iter.next();
        if (req.subscribed)
          req.notify();
        iter.remove();
      }
    }
    else if (errorCode == 321 && CommonUtils.indexOf(errorStr, "Historical data queries on this contract") >= 0)
    {
      // Historical data limit
      pendingErrors.put(reqId, new MWException(errorCode, ErrorCodes.E_IB_HISTORICAL_LIMIT, errorStr));
      releaseRequest(reqId);
    }
    else if (errorCode == 321 && CommonUtils.indexOf(errorStr, "Error validating request:-'gc'") >= 0)
    {
      CommonUtils.log.warning("TWSServiceListener::error() unhandled error: code: " + errorCode + " msg: " + errorStr);
      releaseRequest(reqId);
    }
    else if (errorCode == 321 && CommonUtils.indexOf(errorStr, "Error validating request:-'zb'") >= 0)
    {
      CommonUtils.log.warning("TWSServiceListener::error() unhandled error: code: " + errorCode + " msg: " + errorStr);
      releaseRequest(reqId);
    }
    else if (errorCode == 321 && CommonUtils.indexOf(errorStr, "Error validating request:-'yc'") >= 0)
    {
      CommonUtils.log.warning("TWSServiceListener::error() unhandled error: code: " + errorCode + " msg: " + errorStr);
      releaseRequest(reqId);
    }
    else if (errorCode == 321 && CommonUtils.indexOf(errorStr, "Error validating request:-'vd'") >= 0)
    {
      CommonUtils.log.warning("TWSServiceListener::error() error: code: " + errorCode + " msg: " + errorStr);
      releaseRequest(reqId);
    }
    else if (errorCode == 326)
    {
      // The error goes under the general key, so takeError for any id returns it until
      // takeGeneralError removes it. The request is then released at the end.
      pendingErrors.put(generalRequestId, new MWException(errorCode, ErrorCodes.E_IB_CONNECTION_IN_USE, errorStr));
    }
    else if (errorCode == 200)
    {
      // An invalid exchange is an order error that releases the order and returns. Any other 200
      // message is an instrument error under reqId that falls through to releaseRequest.
      if (CommonUtils.containsText(errorStr, "Invalid destination exchange specified"))
      {
        String exchSymbol = "";
        if (ibContract != null && ibContract.instrument != null)
          exchSymbol = ibContract.instrument.getExchangeSymbol(service.getType());
        pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_ORDER_INVALID_EXCHANGE, exchSymbol, errorStr));
        releaseOrderById(reqId);
        return;
      }
      else
      {
        String symbol = "";
        if (ibContract != null && ibContract.instrument != null)
          symbol = ibContract.instrument.getSymbol(service.getType());
        pendingErrors.put(reqId, new MWException(errorCode, ErrorCodes.E_IB_INVALID_INSTRUMENT, symbol, errorStr));
      }
    }
    else if (errorCode == 354)
    {
      pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_ORDER_REJECTED, errorStr));
      releaseOrderById(reqId);
      return;
    }
    else if (errorCode == 451)
    {
      pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_ORDER_REJECTED, errorStr));
      releaseOrderById(reqId);
      return;
    }
    else if (errorCode == 165) // HMDS
    {
      // Code 165 never releases a request. A failed HMDS connection is stored as a general error,
      // the success message is ignored, and any other message is stored under reqId.
      if (CommonUtils.containsText(errorStr, "HMDS connection attempt failed"))
        pendingErrors.put(generalRequestId, new MWException(ErrorCodes.E_IB_CONNECT, errorStr));
      else 
      {
        if (!CommonUtils.containsText(errorStr, "HMDS server connection was successful"))
        {
          pendingErrors.put(reqId, new MWException(errorCode, ErrorCodes.E_IB_BAD_REQUEST, errorStr));
        }
      }
      return;
    }
    else if (errorCode == 162) // Historical data
    {
      // Every 162 message falls through to releaseRequest. "No data" stores nothing, so the waiter
      // wakes without an error.
      if (CommonUtils.containsText(errorStr, "pacing violation"))
        pendingErrors.put(reqId, new MWException(errorCode, ErrorCodes.E_IB_PACING_VIOLATION, errorStr));
      else if (CommonUtils.containsText(errorStr, "No market data permissions"))
        pendingErrors.put(reqId, new MWException(errorCode, ErrorCodes.E_IB_NO_MARKET_DATA_PERMISSION, errorStr));
      else if (CommonUtils.containsText(errorStr, "HMDS query returned no data"))
      {
        // No data: no error is recorded
      }
      else
        pendingErrors.put(reqId, new MWException(errorCode, ErrorCodes.E_IB_HISTORICAL_LIMIT, errorStr));
    }
    else if (errorCode == 502 || errorCode == 1100)
    {
      // Stored as a general error, and every subscribed request is woken.
      pendingErrors.put(generalRequestId, new MWException(ErrorCodes.E_IB_CONNECT, errorStr));
      releaseAllRequests();
      return;
    }
    // order cancelled
    else if (errorCode == 135 || errorCode == 161)
    {
      // can't find order
      if (errorCode == 135 && errorStr.toUpperCase().startsWith("CAN'T FIND ORDER"))
        pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_CANCEL_ORDER, errorStr));

      releaseOrderById(reqId);
      return;
    }
    else if (errorCode == 383) // constraint for size of order
    {
      pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_ORDER_SIZE_CONSTRAINTS, errorStr));
      releaseOrderById(reqId);
      return;
    }
    else if (errorCode == 329 || errorCode == 328 || errorCode == 462 || errorCode == 2109)
    {
      // Messages about outside regular trading hours are ignored
      if (errorStr != null && errorStr.toUpperCase().indexOf("OUTSIDE REGULAR TRADING") < 0)
      {
        pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_MODIFY_ORDER, errorStr));
        releaseOrderById(reqId);
      }
      return;
    }
    else if (errorCode == 463)
    {
      pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_INVALID_PRICE, errorStr));
      releaseOrderById(reqId);
      return;
    }
    else if (errorCode == 399)
    {
      releaseOrderById(reqId);
      return;
    }
    else if (CommonUtils.isOneOf(errorCode, 201, 387, 110, 321))
    {
      CommonUtils.log.warning("error() order rejected reqId: " + reqId + " code: " + errorCode + " msg: " + errorStr);
      pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_ORDER_REJECTED, errorStr));
      // The id is remembered so openOrder ignores its later "Inactive" report.
      if (!rejectedOrderIds.contains(reqId))
        rejectedOrderIds.add(reqId);
      
      String id = reqId+"";
      // The directory order is marked rejected only when its id is absent from service.ordersById.
      if (!service.ordersById.containsKey(id))
      {
        MWOrder order = OrderDirectory.findOrder(id);
        if (order != null)
        {
          order.setRejectReason(errorStr);
          OrderDirectory.orderRejected(id);
        }
      }
      releaseOrderById(reqId);
      return;
    }
    else if (errorCode == 103)
    {
      // duplicate order id
      pendingErrors.put(orderRequestId, new MWException(errorCode, ErrorCodes.E_IB_DUPLICATE_ORDER_ID, errorStr));
      releaseOrderById(reqId);
      return;
    }
    else if (errorCode == 202)
    {
      MWOrder o = OrderDirectory.findOrder(reqId+"");
      
      CommonUtils.log.info("TWSServiceListener::error() Order Cancelled (expected error message) " + o);
      
      releaseOrderById(reqId);

      // If the directory does not yet show the order as cancelled, a CancelOrderTask is queued.
      if (o != null && !o.isCancelled())
        Context.getTaskQueue().submitTask(new CancelOrderTask(this, o));
      return;
    }
    // Warn at most once every 15 seconds
    else if (errorCode == 101 && CommonUtils.containsText(errorStr, "Max number of tickers has been reached"))
    {
      // Example: a second message 10000 ms after the first shows no dialog, while one after 16000
      // ms shows it again.
      if ((System.currentTimeMillis()-lastMaxTickersWarning) > 15000)
      {
        lastMaxTickersWarning = System.currentTimeMillis();
        ComponentFactory.showMessage(Console.getActiveChartDock(), 
            Messages.getString("MSG_IB_MAX_TICKERS_REACHED"), Messages.getString("TITLE_IB_MAX_TICKERS_REACHED"));
      }
      return;
    }
    else
    {
      releaseRequest(reqId);
      return;
    }
    releaseRequest(reqId);
  }
  
  /**
   * Returns false when no order has this id.
   */
  boolean releaseOrderById(int id)
  {
    MWOrder order = OrderDirectory.findOrder(id+"");
    return releaseOrder(order);
  }
  
  /**
   * Removes the order from ordersById and wakes every thread waiting on it. Returns true when an
   * order was given, false for null.
   */
  private boolean releaseOrder(MWOrder order)
  {
    if (order != null)
    {
      service.ordersById.remove(order.getOrderId());
      synchronized(order)
      {
        order.notifyAll();
      }
      return true;
    }
    return false;
  }
  
  public final void error(String string)
  {
    updateServerTime();
    CommonUtils.log.warning("error() " + string);
  }
  
  /**
   * An id with no IBContract is treated as an order id, except the general sentinel. A subscribed
   * IBContract gets one notify and then has subscribed cleared, so a second release does nothing.
   */
  private void releaseRequest(int id)
  {
    IBContract ibContract = IBContract.findById(id);
    if (ibContract == null)  // no request with this id, release the order with this id instead
    {
      if (id != generalRequestId)
        releaseOrderById(id);
      return;
    }
    
    if (!ibContract.subscribed) return;
    
    synchronized(ibContract)
    {
      ibContract.notify();
      ibContract.subscribed = false;
    }
  }

  /**
   * Clears subscribed on every subscribed IBContract, so later releases of these requests do
   * nothing.
   */
  private static void releaseAllRequests()
  {
    for(Iterator iter=IBContract.getAll().iterator();iter.hasNext();)
    {
      IBContract ibc = (IBContract)iter.next();
      if (!ibc.subscribed) continue;
      synchronized(ibc)
      {
        ibc.notifyAll(); // notify all since there may be multiple waiters
        ibc.subscribed = false;
      }
    }
  }

  /**
   * Wakes every kind of waiter this listener serves: requests, open orders, time and trade
   * history.
   */
  public final void wakeWaiters()
  {
    releaseAllRequests();
    synchronized(openOrdersSync)
    {
      openOrdersSync.notifyAll();
    }
    synchronized(timeSync)
    {
      timeSync.notifyAll();
    }
    synchronized(tradeHistorySync)
    {
      tradeHistorySync.notifyAll();
    }
  }
  
  public final long getLastServerTime()
  {
    return lastServerTime;
  }
  
  /**
   * Removes and returns the error for id. If there is none, it returns the general error without
   * removing it, so several callers can see the same connection error.
   */
  public final MWException takeError(int id)
  {
    MWException r = (MWException)pendingErrors.remove(new Integer(id));
    if (r != null) return r;
    r = (MWException)pendingErrors.get(generalRequestId);
    return r;
  }
  
  public final MWException takeGeneralError()
  {
    return (MWException)pendingErrors.remove(new Integer(generalRequestId));
  }
  
  public final MWException takeOrderError()
  {
    return (MWException)pendingErrors.remove(new Integer(orderRequestId));
  }

  public final MWException peekOrderError()
  {
    return (MWException)pendingErrors.get(new Integer(orderRequestId));
  }
  
  private void updateServerTime()
  {
    // Every callback that calls this overwrites the timestamp, so it always holds the time of the
    // latest call.
    lastServerTime = service.getCurrentTime();
  }
  
  public final void close(boolean force)
  {
    // From here on most callbacks return at once. The error callbacks still run, and orderStatus
    // still records its duplicate key first.
    closed = true;
  }
}
