package com.melsanex.platform.service;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import app.chart.BarDataManager;
import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.OrderColumns2;
import app.columns.TradeFields;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.Workspace;
import app.bar.Tick;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class ServiceHome
{
  private static List accounts = new ArrayList();
  private static List pendingOrders = new ArrayList();
  private static Map latestBarCache = Collections.synchronizedMap(new HashMap());

  private static Map requestMap = Collections.synchronizedMap(new HashMap());
  private static Workspace workspace;

  private static boolean dbLoaded = false;
  private static boolean enabled = true;
  private static boolean busy = false;

  private static ListSupport accountListeners = new ListSupport();
  private static ListSupport orderListeners = new ListSupport();

  private static List activeRequests = new ArrayList();
  private static List pendingKeys = new ArrayList();
  private static Map brokerCache = new HashMap();
  private static Map instrumentCache2 = new HashMap();

  /**
   * Re-derives the buy flag of the leading ticks in ticks from price movement, starting from
   * previousTick's flag and price. A rise sets buy, a fall clears it, and an unchanged price keeps
   * the flag carried so far. For example, with a previous tick that is a buy at 10.0 and three
   * ticks all flagged buy at 10.5, 10.5 and 10.25, the results are true, true and false. A null
   * previousTick leaves ticks untouched.
   */
  private static void propagateTickFlags(Tick previousTick, SortedSet ticks)
  {
    if (previousTick == null)
      return;

    boolean buy = previousTick.isBuy();
    float lastPrice = previousTick.getPrice();
    for (Iterator it = ticks.iterator(); it.hasNext();)
    {
      Tick tick = (Tick)it.next();
      // Stop at the first tick that is not flagged as a buy
      if (!tick.isBuy())
        break;
      float thisPrice = tick.getPrice();

      // Equal prices fall through both tests, so the flag carried from the earlier tick is kept.
      if (lastPrice < thisPrice)
        buy = true;
      else if (lastPrice > thisPrice)
        buy = false;
      tick.setBuy(buy);
      lastPrice = thisPrice;
    }
  }

  /**
   * Walks backward one hour at a time from endTime, taking ticks from hourly files or the server,
   * until at least numBars ticks are held, the step limit is hit, or too many server hours come
   * back empty. Whole hours are added, so more than numBars ticks can be returned. The result is
   * in time order, holds nothing later than endTime, and has the ticker set on every tick. An
   * instrument without quote support gives an empty list.
   */
  public static List getTicksByCount2(BarDataManager appManager, MWInstrument instrument, boolean extHours, long endTime, int numBars)
  {
    if (!supportsQuotes(instrument))
      return new ArrayList();

    TradingHours th = instrument.getTradingHours();
    // This starts from the hour holding one second before endTime. An endTime of exactly 10:00:00
    // starts at the 09:00 hour, while 10:00:05 starts at the 10:00 hour.
    long barStartTime = CommonUtils.truncateToHour(endTime-1000);
    List ticks = new ArrayList();

    File tickDataDir = getTickDataDir(instrument);
    boolean fileWritten = false;
    int count = 0;

    if (th != null)
    {
      // Clamping endTime to the session end also makes the final filter drop ticks after the
      // session.
      long endOfDay = th.getEndOfDay(endTime, extHours);
      if (endTime > endOfDay)
        endTime = endOfDay;
    }

    if (appManager != null)
      appManager.stop();

    // add ticks until data filled
    int maxZero = 20;
    int emptyCount = 0;
    boolean tradingHoursAvailable = (instrument.getTradingHours() != null);
    if (!tradingHoursAvailable)
      maxZero = 80;

    // count goes up on skipped closed hours and on server loads, but not on hours served from a
    // tick file, which return early via continue.
    while (ticks.size() < numBars && count < 500)
    {
      // No need to hit the server is we don't have any data.
      if (!instrument.isInsideTradingHours(barStartTime + (45*60*1000), extHours))
      {
        barStartTime -= (60 * 60 * 1000);
        count++;
        continue;
      }

      // Hourly tick files are named by the hour's start time in milliseconds.
      File tickFile = new File(tickDataDir, barStartTime + ".dat");
      if (tickFile.exists())
      {
        List hourTicks = new ArrayList();

        // Check for data prior to the first tick in the list
        boolean readData;
        // The read limit is the earliest tick already held, or endTime for the first hour read, so
        // file ticks don't overlap the ones collected.
        if (!CommonUtils.isEmpty(ticks))
          readData = readTickFileUntil(instrument, hourTicks, tickFile, ((Tick)ticks.get(0)).getTime());
        else
          readData = readTickFileUntil(instrument, hourTicks, tickFile, endTime);

        if (readData)
        {
          ticks.addAll(0, hourTicks);
          barStartTime -= (60 * 60 * 1000);
          continue;
        }
        else if (System.currentTimeMillis() - tickFile.lastModified() < 24 * 60 * 60 * 1000L)
        {
          barStartTime -= (60 * 60 * 1000);
          continue;
        }
        else // Old data file
        {
          CommonUtils.logger.warning("ServiceHome::getTicksByCount() " + instrument.getSymbol() + " empty data file for : " + CommonUtils.formatTime(barStartTime) + " loading again from the server");
        }
      }

      // The server request ends at the hour's end, or at the earliest held tick if that is
      // earlier, so collected ticks aren't fetched again.
      long t1 = barStartTime + (60 * 60 * 1000);
      if (!CommonUtils.isEmpty(ticks))
        if ((((Tick)ticks.get(0)).getTime()) < t1)
          t1 = ((Tick)ticks.get(0)).getTime();

      // Load the ticks for the hour
      SortedSet hourTicks = getTickData(instrument, barStartTime, t1, extHours);
      if (CommonUtils.isEmpty(hourTicks))
      {
        // Only empty server responses count toward maxZero. Passing it stops the walk and keeps
        // what was gathered.
        emptyCount++;
        if (emptyCount > maxZero)
          break;
        barStartTime -= (60 * 60 * 1000);
      }
      else
      {
        // This marks that server data was added, so the hourly files are rewritten after the loop.
        // A run served only from files writes nothing.
        fileWritten = true;
        // Propagate tick flags if required
        if (!CommonUtils.isEmpty(ticks))
        {
          // The seed is the last element of ticks, which is the newest tick held.
          Tick lastTick = (Tick) ticks.get(ticks.size()-1);
          propagateTickFlags(lastTick, hourTicks);
        }

        ticks.addAll(0, hourTicks);
        // If the returned ticks reach back before barStartTime, the walk resumes from the hour
        // holding the earliest tick instead of the previous hour.
        if (((Tick)ticks.get(0)).getTime() < barStartTime)
        {
          barStartTime = CommonUtils.truncateToHour(((Tick)ticks.get(0)).getTime());
        }
        else
          barStartTime -= (60 * 60 * 1000);
      }

      // If we have a trading hours param then check if it has changed and skip ahead to the new hours
      if (th != null)
      {
        // An end of day earlier than barStartTime means the step landed past the session close, so
        // the walk jumps back to the close. A close of exactly 16:00 truncates to itself and steps
        // back to 15:00, while 16:15 goes to 16:00.
        long newStart = th.getEndOfDay(barStartTime, extHours);
        if (newStart < barStartTime)
        {
          barStartTime = CommonUtils.truncateToHour(newStart);
          if (barStartTime == newStart)
            barStartTime -= (60 * 60 * 1000);
        }
      }
      count++;
    } // while (ticks.size() < numBars)

    if (fileWritten)
      writeHourlyTicks(instrument, ticks);

    // Set the ticker on each tick and remove ticks past the end time
    List filteredTicks = new ArrayList();
    Ticker ticker = Ticker.getTicker(instrument);
    for (int i = 0; i < ticks.size(); i++)
    {
      // The ticks are in time order, so the first one after endTime ends the scan.
      Tick tick = (Tick)ticks.get(i);
      if (tick.getTime() > endTime)
        break;
      tick.setTicker(ticker);
      filteredTicks.add(tick);
    }
    return filteredTicks;
  }


  /**
   * A null instrument or an instrument with no news connection is ignored without error. The same
   * holds for the two live news methods below.
   */
  public static void requestHistoricalNews(MWInstrument instrument, long endTime) throws MWException
  {
    if (instrument == null)
      return;

    AbstractService ms = getNewsConnectionFor(instrument);
    if (ms == null)
      return;

    ms.requestHistoricalNews(instrument, endTime);
  }


  public static void requestLiveNews(MWInstrument instrument)
  {
    if (instrument == null)
      return;

    AbstractService ms = getNewsConnectionFor(instrument);
    if (ms == null)
      return;

    ms.requestLiveNews(instrument);
  }


  public static void cancelLiveNews(MWInstrument instrument)
  {
    if (instrument == null)
      return;

    AbstractService ms = getNewsConnectionFor(instrument);
    if (ms == null)
      return;

    ms.cancelLiveNews(instrument);
  }


  /**
   * This and each isAny method below scan pendingOrders and return true at the first non-null
   * entry whose check passes. An empty list gives false.
   */
  public static boolean isAnyLoggedIn()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsTrailing()) return true;
    return false;
  }


  public static boolean isAnyStreaming()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsCommissions()) return true;
    return false;
  }


  public static boolean isAnyPaperTrading()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsHistory()) return true;
    return false;
  }


  public static boolean isAnyConnecting()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsNews()) return true;
    return false;
  }


  public static boolean isAnyAuthenticated()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsAccounts()) return true;
    return false;
  }


  public static boolean isAnyRealtime()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsExchangeInfo()) return true;
    return false;
  }


  public static boolean isAnyActive()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsTrading()) return true;
    return false;
  }


  public static boolean isAnyReady()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsQuotes()) return true;
    return false;
  }


  public static boolean isAnyConfigured()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsDepth()) return true;
    return false;
  }


  public static boolean isAnyQuoting()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsContracts()) return true;
    return false;
  }


  public static boolean isAnyHistoryAvailable()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsReplay()) return true;
    return false;
  }


  public static boolean isAnyFunded()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsMarketData()) return true;
    return false;
  }


  public static boolean isAnyPositionOpen()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsSymbolSearch()) return true;
    return false;
  }


  /**
   * An instrument with no provider gives false.
   */
  public static boolean hasInstrumentCapability(MWInstrument instrument)
  {
    ServiceInstance br = getProviderFor(instrument);
    if (br == null)
      return false;

    return br.supportsHistory();
  }


  /**
   * This and the isAccount methods below return false for a null, simulated or replay account, and
   * for an account with no service.
   */
  public static boolean isNetOrdersAccount(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;
    return br.supportsHistory();
  }


  public static boolean isAccountActive(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsTrading();
  }


  public static boolean isAccountPaperTrading(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsNews();
  }


  public static boolean isAccountReady(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsAccounts();
  }


  public static boolean isAccountStreaming(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsCommissions();
  }


  public static BrokerServiceProfile getPrimaryDescriptor()
  {
    ServiceInstance ms = getFirstProvider();
    if (ms == null)
      return null;
    return ms.getPrimaryDescriptor();
  }


  public static BrokerServiceProfile getInstrumentDescriptor(MWInstrument instrument)
  {
    AbstractService ms = getRealTimeConnectionFor(instrument);
    if (ms == null)
      return null;
    return ms.getDescriptor();
  }


  /**
   * Builds a union of index symbols in first-seen order. Only a null array from the primary
   * descriptor falls back to the historical connection; an empty array does not.
   */
  public static List getAllNames()
  {
    List names = new ArrayList();
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      String[] indexSymbols = br.getPrimaryDescriptor().getIndexSymbols();
      if (indexSymbols == null && br.getHistoricalConnection() != null)
        indexSymbols = br.getHistoricalConnection().getDescriptor().getIndexSymbols();

      if (!CommonUtils.isEmptyArray(indexSymbols))
        for(String symbol : indexSymbols)
          if (!names.contains(symbol))
            names.add(symbol);
    }
    return names;
  }


  public static List getAllValues()
  {
    List vals = new ArrayList();
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      String[] stockSymbols = br.getPrimaryDescriptor().getStockSymbols();
      if (stockSymbols == null && br.getRealTimeConnection() != null)
        stockSymbols = br.getHistoricalConnection().getDescriptor().getStockSymbols();

      if (!CommonUtils.isEmptyArray(stockSymbols))
        for(String symbol : stockSymbols)
          if (!vals.contains(symbol))
            vals.add(symbol);
    }
    return vals;
  }


  /**
   * The trade entitlement is checked first. After that, simulated accounts make trading available
   * whatever services are present.
   */
  public static boolean isTradingAvailable()
  {
    if (!Entitlements.hasTrade())
      return false;

    if (Account.isSimulatedEnabled())
      return true;

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsMarketOrders())
        return true;
    }
    return false;
  }

  public static boolean isTradingAvailableFor(MWInstrument inst)
  {
    if (!Entitlements.hasTrade())
      return false;

    // Index instruments are never tradable, even with simulated accounts on. A null instrument is
    // tradable only when simulated accounts are enabled.
    if (inst != null && inst.getType() == Enums.InstrumentType.INDEX)
      return false;

    if (Account.isSimulatedEnabled())
      return true;

    if (inst == null)
      return false;

    for(ServiceInstance br : (List<ServiceInstance>)getProviders())
    {
      if (br == null) continue;
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (!bkrProfile.supportsInstrumentType(inst.getType()))
        continue;
      if (bkrProfile.supportsMarketOrders())
        return true;
    }
    return false;
  }


  /**
   * Simulated and replay accounts are always available. Any other account needs a service whose
   * profile supports order history.
   */
  public static boolean isAccountAvailable(Account acct)
  {
    if (acct == null)
      return false;

    if (acct.isSimulatedAccount() || acct.isReplayAccount())
      return true;

    ServiceInstance br = getServiceForAccount(acct);
    if (br == null)
      return false;

    BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
    if (bkrProfile == null)
      return false;

    if (!bkrProfile.supportsOrderHistory())
      return false;

    return true;
  }


  public static boolean isAnyManual()
  {
    // Without the news entitlement this is false whatever the services report.
    if (!Entitlements.hasNews())
      return false;
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.isDemoOnly())
        return true;
    }
    return false;
  }


  public static boolean isAnyVisible()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.requiresLogin())
        return true;
    }
    return false;
  }


  public static boolean isAnyZoned()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsPositions())
        return true;
    }
    return false;
  }


  public static boolean isAnyHedged()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsAccountInfo())
        return true;
    }
    return false;
  }


  public static boolean isAnyAdjustable()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsOptionGreeks())
        return true;
    }
    return false;
  }


  /**
   * Builds the account column list: the simulated columns when enabled, then every service's
   * columns with duplicates skipped. Default columns that no service provides are added hidden.
   */
  public static List getAccountFields()
  {
    List accountFields = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      for(ColumnConfig f : AccountFields.SIM)
        accountFields.add(f.copy());
    }

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getOrderColumns())
        if (!accountFields.contains(cc))
          accountFields.add(cc.copy());
    }

    // Default fields that aren't subscribed to by any service
    List okFields = new ArrayList(accountFields);
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getDefaultOrderColumns())
      {
        if (!accountFields.contains(cc))
        {
          cc = cc.copy();
          cc.visible = false; // Don't show fields here unless they are enabled in some service
          okFields.add(cc);
        }
      }
    }

    // The columns named here lead the result in this order, and whatever is left in okFields
    // follows.
    List ordFields = new ArrayList();
    transferColumn(AccountFields.DEFAULT    , okFields, ordFields);
    transferColumn(AccountFields.BROKER     , okFields, ordFields);
    transferColumn(AccountFields.ACCOUNT    , okFields, ordFields);
    transferColumn(AccountFields.BASE_CURRENCY, okFields, ordFields);
    transferColumn(AccountFields.TYPE       , okFields, ordFields);
    transferColumn(AccountFields.TYPE_DESC  , okFields, ordFields);
    transferColumn(AccountFields.BALANCE    , okFields, ordFields);
    transferColumn(AccountFields.CASH_BALANCE, okFields, ordFields);
    transferColumn(AccountFields.NET_ASSET_VALUE, okFields, ordFields);
    transferColumn(AccountFields.POSITION_VALUE, okFields, ordFields);
    transferColumn(AccountFields.EQUITY     , okFields, ordFields);

    transferColumn(AccountFields.REALIZED_PL, okFields, ordFields);
    transferColumn(AccountFields.UNREALIZED_PL, okFields, ordFields);
    transferColumn(AccountFields.SESSION_PL , okFields, ordFields);
    transferColumn(AccountFields.TOTAL_PL   , okFields, ordFields);

    // Add remaining fields
    ordFields.addAll(okFields);
    return ordFields;
  }


  /**
   * Builds the position column list from the simulated columns when enabled, then each service's
   * account columns with duplicates skipped. The listed columns lead in a fixed order.
   */
  public static List getPositionFields()
  {
    List positionFields = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      for(ColumnConfig f : OrderColumns2.SIM)
        positionFields.add(f);
    }

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getAccountColumns())
        if (!positionFields.contains(cc))
          positionFields.add(cc);
    }

    List okFields = new ArrayList();
    transferColumn(OrderColumns2.ACCOUNT       , positionFields, okFields);
    transferColumn(OrderColumns2.TICKET        , positionFields, okFields);
    transferColumn(OrderColumns2.SYMBOL        , positionFields, okFields);
    transferColumn(OrderColumns2.EXCHANGE      , positionFields, okFields);
    transferColumn(OrderColumns2.PRIMARY_EXCHANGE, positionFields, okFields);
    transferColumn(OrderColumns2.CURRENCY      , positionFields, okFields);
    transferColumn(OrderColumns2.QUANTITY      , positionFields, okFields);
    transferColumn(OrderColumns2.ENTRY_PRICE   , positionFields, okFields);
    transferColumn(OrderColumns2.STOP_TRAIL_PRICE , positionFields, okFields);
    transferColumn(OrderColumns2.STOP_PL       , positionFields, okFields);
    transferColumn(OrderColumns2.LIMIT_PRICE   , positionFields, okFields);
    transferColumn(OrderColumns2.LIMIT_PL      , positionFields, okFields);
    transferColumn(OrderColumns2.UNREALIZED_PNL, positionFields, okFields);
    transferColumn(OrderColumns2.REALIZED_PNL  , positionFields, okFields);
    transferColumn(OrderColumns2.NET_PNL       , positionFields, okFields);
    transferColumn(OrderColumns2.MARKET_VALUE  , positionFields, okFields);
    transferColumn(OrderColumns2.PIPS          , positionFields, okFields);
    transferColumn(OrderColumns2.ROLL          , positionFields, okFields);
    transferColumn(OrderColumns2.BID_PRICE     , positionFields, okFields);
    transferColumn(OrderColumns2.ASK_PRICE     , positionFields, okFields);
    transferColumn(OrderColumns2.SPREAD        , positionFields, okFields);
    transferColumn(OrderColumns2.LAST_PRICE    , positionFields, okFields);
    transferColumn(OrderColumns2.LAST_TIMESTAMP, positionFields, okFields);
    transferColumn(OrderColumns2.OPEN_TIME     , positionFields, okFields);
    transferColumn(OrderColumns2.CHANGE        , positionFields, okFields);
    transferColumn(OrderColumns2.HIGH          , positionFields, okFields);
    transferColumn(OrderColumns2.LOW           , positionFields, okFields);
    transferColumn(OrderColumns2.COMMISSION    , positionFields, okFields);
    transferColumn(OrderColumns2.INITIAL_MARGIN    , positionFields, okFields);
    transferColumn(OrderColumns2.MAINTENANCE_MARGIN    , positionFields, okFields);
    transferColumn(OrderColumns2.CLOSE         , positionFields, okFields);  // Close is last
    okFields.addAll(positionFields);
    return okFields;
  }


  /**
   * Builds the order column list from the simulated columns when enabled, then each service's
   * position columns with duplicates skipped. The listed columns lead in a fixed order.
   */
  public static List getOrderFields()
  {
    List orderFields = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      for(ColumnConfig f : TradeFields.SIM)
        orderFields.add(f);
    }

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getPositionColumns())
        if (!orderFields.contains(cc))
          orderFields.add(cc);
    }

    List okFields = new ArrayList();
    transferColumn(TradeFields.ACCOUNT   , orderFields, okFields);
    transferColumn(TradeFields.TICKET    , orderFields, okFields);
    transferColumn(TradeFields.SYMBOL    , orderFields, okFields);
    transferColumn(TradeFields.CURRENCY  , orderFields, okFields);
    transferColumn(TradeFields.QUANTITY  , orderFields, okFields);
    transferColumn(TradeFields.OPEN_PRICE, orderFields, okFields);
    transferColumn(TradeFields.CLOSE_PRICE, orderFields, okFields);
    transferColumn(TradeFields.PNL        , orderFields, okFields);
    transferColumn(TradeFields.PIPS        , orderFields, okFields);
    transferColumn(TradeFields.NET_PNL    , orderFields, okFields);
    transferColumn(TradeFields.OPEN_TIME , orderFields, okFields);
    transferColumn(TradeFields.CLOSE_TIME, orderFields, okFields);
    transferColumn(TradeFields.ROLL, orderFields, okFields);
    transferColumn(TradeFields.COMMISSION, orderFields, okFields);
    okFields.addAll(orderFields);
    return okFields;
  }

}
