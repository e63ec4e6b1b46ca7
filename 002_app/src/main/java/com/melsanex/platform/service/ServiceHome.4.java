package com.melsanex.platform.service;

import app.bar.Bar;
import app.chart.BarDataManager;
import app.google.service.GoogleUtil;
import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Instrument;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public class ServiceHome {

  private static List pendingOrders = new ArrayList();
  private static boolean enabled = true;
  private static ListSupport accountListeners = new ListSupport();
  /**
   * Maps TimeRange requests to CachedBarSet results. All access in this file synchronizes on the
   * map itself.
   */
  private static Map brokerCache = new HashMap();

  public static void closeAllPositions() throws MWException {
    List allOrders = new ArrayList();
    for (Account account : (List<Account>) ServiceHome.getAllAccounts()) {
      if (account == null)
        continue;
      String accountId = account.getAccountID();
      Set<MWInstrument> instruments = new HashSet<MWInstrument>();
      Instrument replayInstrument = null;
      boolean netOrders = isNetOrdersAccount(account);
      for (Position pos : (List<Position>) PositionDirectory.getByAccount(accountId)) {
        if (pos.isClosed())
          continue;
        instruments.add(pos.getInstrument());
        // The replay instrument kept is that of the last open position seen in the account.
        replayInstrument = pos.getReplayInstrument();
      }
      for (MWInstrument instrument : instruments) {
        // Open quantities are summed per closing action. Long 3 and long 2 give SELL 5; in a
        // hedging account, long 3 and short 2 give SELL 3 and BUY 2.
        Map<OrderAction, Integer> actionSizeMap = new HashMap<OrderAction, Integer>();
        for (Position pos : (List<Position>) PositionDirectory.getByInstrument(instrument, accountId)) {
          if (pos.isClosed())
            continue;
          OrderAction action = pos.getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
          actionSizeMap.put(action, CommonUtils.orZero(actionSizeMap.get(action)) + Math.abs(pos.getQuantity()));
        }
        for (OrderAction action : actionSizeMap.keySet()) {
          MWOrder order = OrderDirectory.createMarketOrder(accountId, instrument, action, TIF.GTC, actionSizeMap.get(action), replayInstrument);
          if (netOrders)
            order.setType(OrderType.CLOSE_SYMBOL);
          allOrders.add(order);
        }
      }
    }
    // Orders for every account are collected first and submitted together in one call.
    placeOrders2(allOrders, null);
  }

  public static void closePositions(Account account, MWInstrument instr) throws MWException {
    // Returns without action when the instrument or account is null.
    if (instr == null)
      return;
    if (account == null)
      return;
    // The instrument is mapped to the account's service type before positions are looked up.
    instr = instr.getInstrument(account.getServiceType());
    List<Position> allPositions = (List<Position>) PositionDirectory.getByInstrument(instr);
    if (CommonUtils.isEmpty(allPositions))
      return;
    List<Position> posList = new ArrayList<Position>();
    for (Position pos : allPositions) {
      if (pos.isOpen() && (pos.getAccount() == account || account == null))
        posList.add(pos);
    }
    if (account == null) {
      for (Position pos : posList)
        closePosition2(pos);
      return;
    }
    // A non-hedging account with several open positions is closed by one market order for the net
    // quantity. For example, +5 and -2 give a SELL of 3, and a net of 0 places nothing.
    if (account != null && !account.isHedging() && posList.size() > 1) {
      int netPos = 0;
      Instrument replayInstrument = null;
      for (Position pos : posList) {
        netPos += pos.getQuantity();
        replayInstrument = pos.getReplayInstrument();
      }
      if (netPos == 0)
        return;

      MWOrder order = OrderDirectory.createMarketOrder(account.getAccountID(), instr, netPos > 0 ? OrderAction.SELL : OrderAction.BUY,
          TIF.GTC, netPos, replayInstrument);
      if (account.isNetOrders())
        order.setType(OrderType.CLOSE_SYMBOL);
      // Throws E_CLOSE_POSITION_NO_BROKER when there is no service or primary connection, and
      // E_CLOSE_POSITION_NOT_CONNECTED when the connection is down.
      ServiceInstance service = getServiceForAccount(account);
      if (service == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, account.getAccountID());
      BrokerConnection con = service.getPrimaryConnection();
      if (con == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, account.getAccountID());
      if (con.isConnected()) {
        con.placeOrder(order);
      } else {
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
      }
    } else {
      for (Position pos : posList) {
        if(pos.isClosed())
          continue;
        closePosition2(pos);
      }
    }
  }

  private static void placeStopOrLimitOrder(Account account, Ticker ticker, Instrument replayInstrument, OrderAction action,
      int size, float price, String parentId, Refreshable2 callback) {
    if (size == 0)
      return;
    float marketPrice;
    // Replay accounts price against the replay instrument's bid or ask instead of the live ticker.
    if (account.isReplayAccount())
      marketPrice = action.isBuy() ? replayInstrument.getAskPrice() : replayInstrument.getBidPrice();
    else
      marketPrice = action.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice();
    // A price on the unfavourable side of the market becomes a stop, otherwise a limit. With ask
    // 100, a buy at 101 is a stop and a buy at 99 is a limit.
    boolean isStop;
    if (action.isBuy())
      isStop = marketPrice < price;
    else
      isStop = marketPrice > price;

    // Rounding happens after the stop/limit choice, so the comparison uses the unrounded price.
    price = ticker.round(price);
    MWOrder mwOrder;
    if (isStop) {
      mwOrder = OrderDirectory.createStopOrder(account.getAccountID(), ticker.getInstrument(), action, TIF.GTC, size, price,
          replayInstrument);
    } else {
      mwOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker.getInstrument(), action, TIF.GTC, size, price,
          replayInstrument);
    }
    if (!CommonUtils.isBlank(parentId)) {
      mwOrder.setParentId(parentId);
      mwOrder.setTradeId(parentId);
    }
    submitOrder(mwOrder, callback);
  }

  public static SortedSet getHistoricalData3(BarDataManager bdm, MWInstrument instrument, int barSize, long start, long end, boolean rth) {
    BrokerConnection con = getConnectionFor(instrument);
    String symbol = instrument.getHistoricalSymbol(con.getType());
    TimeZone timeZone = instrument.resolveTimeZone();
    SortedSet set;

    long now = getCurrentTime();
    long startTime, endTime;
    // Bar sizes of 1440 and above are treated as daily or longer and aligned to whole days in the
    // instrument's time zone.
    if (barSize >= 1440) {
      endTime = CommonUtils.endOfDay(end, timeZone);
      startTime = CommonUtils.startOfDay(start, timeZone);
    } else {
      startTime = CommonUtils.alignToBar(start);
      // If the end is within 5 minutes of now, the request runs to 5 minutes past now. Otherwise
      // it is padded by one hour.
      if (end > now - 300000L)
        endTime = CommonUtils.alignToBar(now + 300000L);
      else
        endTime = CommonUtils.alignToBar(end + 3600000L);
    }

    // A zero-length range is widened by one day (86400000 ms) so the provider gets a non-empty
    // request.
    if (startTime == endTime) {
      CommonUtils.AppLogger.info("ServiceHome::getHistoricalData() " + con.getType() + " symbol: " + symbol
          + " Start and end are the same! Moving end ahead 1 day. start: " + CommonUtils.formatTime(startTime) + " end: "
          + CommonUtils.formatTime(endTime));
      endTime += 86400000L;
    }

    // Intraday bars for an instrument with trading hours are loaded with rth false.
    // filterByTradingHours then applies the session instead.
    set = loadHistoricalData3(bdm, instrument, barSize, startTime, endTime, instrument.getTradingHours() != null && barSize < 1440 ? false : rth);
    if (CommonUtils.isEmpty(set))
      return set;

    set = filterByTradingHours(instrument, set, barSize, rth);
    if (CommonUtils.isEmpty(set))
      return set;

    Bar last = (Bar) set.last();
    // A bar whose end lies in the future is still forming, so it is unlocked for updates.
    if (last.getEndTime() > now)
      last.setLocked(false);

    long dataStart = 0, dataEnd = 0;
    if (set.first() != null) {
      dataStart = ((Bar) set.first()).getTime();
      dataEnd = ((Bar) set.last()).getTime();
    }

    CommonUtils.AppLogger.info("ServiceHome::getHistoricalData() " + con.getType() + " symbol: " + symbol + " data start: " + CommonUtils.formatTime(dataStart) + " end: " + CommonUtils.formatTime(dataEnd));

    if (barSize < 1440) {
      if (last.getEndTime() > now) {
        last.updateFromTicker(Ticker.getTicker(instrument));
        putCachedInstrumentData(last, instrument, barSize, rth);
      }
      return set;
    }

    long todayDate = CommonUtils.sessionStart(last.getTime());
    // 54000000 ms is 15 hours after session start. For a daily bar (1440), todayDate + 1440 *
    // 60000 is one day later. Ticks are reloaded only while that session end is still ahead of
    // now.
    if (last.getTime() - todayDate <= 54000000L) {
      if (todayDate + barSize * 60000L > now) {
        loadBarTicks(last, instrument, rth);
        putCachedInstrumentData(last, instrument, barSize, rth);
      }
    } else if (last.getEndTime() > now) {
      loadBarTicks(last, instrument, rth);
      putCachedInstrumentData(last, instrument, barSize, rth);
    }
    return set;
  }

  private static SortedSet loadHistoricalData3(BarDataManager bdm, MWInstrument instrument, int barSize, long start, long end, boolean rth) {
    TreeSet set = new TreeSet();
    BrokerConnection con = getConnectionFor(instrument);
    if (con == null || !con.isConnected())
      return set;
    String symbol = instrument.getHistoricalSymbol(con.getType());
    if (con.isTempUnavailable(instrument, barSize, rth)) {
      CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() " + con.getType() + " " + symbol + ":" + barSize
          + " is temporarily unavailable");
      return set;
    }
    if (start > end) {
      CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() start > end" + con.getType() + " symbol: " + symbol
          + " barSize: " + barSize + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end)
          + " rth: " + rth);
      CommonUtils.dumpStack();
      long day = end - 86400000L;
      if (day > getCurrentTime())
        day = getCurrentTime() - 86400000L;
      start = instrument.getStartOfDay(day, rth);
    }
    CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() " + con.getType() + " symbol: " + symbol + " barSize: " + barSize
        + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end) + " rth: " + rth);

    TimeRange request = new TimeRange(instrument.getId(), barSize, start, end, rth);
    TimeRange activeRequest = registerRequest(request);
    boolean duplicate = false;
    if (activeRequest != request) {
      // The same request is already running: wait for it and use its cached result
      duplicate = true;
      CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() " + con.getType()
          + " duplicate active request, waiting for original request to finish: " + activeRequest.toString());
      try {
        if (bdm != null)
          bdm.startLoading();
        synchronized (activeRequest) {
          // The waiter blocks on the running request's monitor for at most 300000 ms (5 minutes),
          // then falls through to the cache check below whether or not it was woken.
          activeRequest.wait(300000L);
        }
      } catch (Exception e) {}
    }
    try {
      SortedSet cached = getCachedSet(request);
      if (cached != null) {
        long dataStart = 0, dataEnd = 0;
        if (!cached.isEmpty()) {
          dataStart = ((Bar) cached.first()).getTime();
          dataEnd = ((Bar) cached.last()).getTime();
        }
        CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() returning cached data: " + con.getType() + " symbol: " + symbol
            + " barSize: " + barSize + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end)
            + " rth: " + rth + " data start: " + CommonUtils.formatTime(dataStart) + " data end: " + CommonUtils.formatTime(dataEnd));
        return cached;
      }
      if (duplicate) {
        CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() " + con.getType() + " checking cache, no data available: "
            + activeRequest.toString());
      }
      if (bdm != null)
        bdm.startLoading();
      long loadStart = System.currentTimeMillis();
      SortedSet data;
      // The Google loader is tried only for stocks, indices and cash whose historical provider is
      // Google stocks. An empty Google result falls back to the broker connection, so data is
      // always assigned before use.
      if (!instrument.isStock() && !instrument.isIndex() && !instrument.isCash()
          || !getHistoricalProvider(instrument).getServiceType().isGoogleStocks()
          || CommonUtils.isEmpty(data = GoogleUtil.loadHistoricalData(instrument, barSize, start, end, rth, false))) {
        data = con.getHistoricalData(instrument, barSize, start, end, rth);
      }
      if (data == null)
        data = new TreeSet();
      long dataStart = 0, dataEnd = 0;
      if (!data.isEmpty()) {
        dataStart = ((Bar) data.first()).getTime();
        dataEnd = ((Bar) data.last()).getTime();
      }
      CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() elapsed: " + (System.currentTimeMillis() - loadStart) + "ms "
          + con.getType() + " symbol: " + symbol + " barSize: " + barSize + " start: " + CommonUtils.formatTime(start)
          + " end: " + CommonUtils.formatTime(end) + " bars: " + data.size() + " data start: " + CommonUtils.formatTime(dataStart)
          + " data end: " + CommonUtils.formatTime(dataEnd));
      // The result is cached before the empty checks, even when empty, so a duplicate request
      // waiting above finds an entry instead of loading again.
      synchronized (brokerCache) {
        brokerCache.put(request, new CachedBarSet(data));
      }
      if (CommonUtils.isEmpty(data)) {
        CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() " + con.getType() + " no data!: " + symbol);
        // A long range more than a year ago returned nothing: remember this as a temporary limit
        if (barSize >= 1440 && end <= getCurrentTime() - 31557600000L && end - start > 31557600000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 120 && end <= getCurrentTime() - 31557600000L && end - start > 1209600000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 30 && end <= getCurrentTime() - 31557600000L && end - start > 1209600000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 5 && end <= getCurrentTime() - 31557600000L && end - start > 604800000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 1 && end <= getCurrentTime() - 31557600000L && end - start > 604800000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
        }
        return data;
      }
      // Data reaching earlier than the stored limit shows the limit is stale, so it is cleared and
      // the instrument saved.
      if (instrument.getHistoricalLimit(barSize) != null
          && ((Bar) data.first()).getTime() < instrument.getHistoricalLimit(barSize).getTime()) {
        instrument.setHistoricalLimit(barSize, null);
        MWInstrument.update(instrument);
      }
      return data;
    } finally {
      removeRequest(request);
    }
  }

  static SortedSet filterByTradingHours(MWInstrument instrument, SortedSet set, int barSize, boolean rth) {
    TradingHours info = instrument.getTradingHours();
    // Daily bars, instruments without trading hours and disabled filters return the set unchanged.
    if (info == null || barSize >= 1440 || !info.isFilterEnabled())
      return set;
    BrokerConnection con = getConnectionFor(instrument);
    instrument.getHistoricalSymbol(con.getType());
    BarData type = BarData.PRICE;
    if (con.getDescriptor().getServiceType().isFXCM())
      type = BarData.MIDPOINT;
    SortedSet dataSet = new TreeSet();

    long currentDay = 0, currentEnd = 0;
    currentDay = CommonUtils.dayStart(info.getCalendar(), ((Bar) set.first()).getTime());
    // If the first bar falls on a weekend day without hours, move to the nearest trading day
    DayOfWeek currentDayOfWeek = CommonUtils.dayOfWeek(info.getCalendar(), currentDay + 3600000L);
    if (currentDayOfWeek == DayOfWeek.SAT && !info.hasHours(DayOfWeek.SAT, rth)) {
      currentDayOfWeek = DayOfWeek.FRI;
      currentDay -= 86400000L;
    } else if (currentDayOfWeek == DayOfWeek.SUN && !info.hasHours(DayOfWeek.SUN, rth)) {
      currentDayOfWeek = DayOfWeek.MON;
      currentDay = CommonUtils.endOfDay(currentDay, info.getTimeZone());
    }
    currentEnd = CommonUtils.sessionEnd(info.getCalendar(), currentDay);
    DailyHours hours = info.getHours(rth, currentDayOfWeek, currentDay);
    for (Bar bar : (SortedSet<Bar>) set) {
      // Session, day and hours are recomputed only when a bar reaches the current session end, so
      // bars must arrive in time order.
      if (bar.getTime() >= currentEnd) {
        currentDay = CommonUtils.dayStart(info.getCalendar(), bar.getTime());
        currentEnd = CommonUtils.sessionEnd(info.getCalendar(), bar.getTime());
        DayOfWeek dayOfWeek = CommonUtils.dayOfWeek(info.getCalendar(), currentDay);
        hours = info.getHours(rth, dayOfWeek, currentDay);
        // A day with no hours of its own uses the next day's hours only when they start at a
        // negative offset, meaning the session opens before midnight. Otherwise the day's bars are
        // dropped.
        if (hours == null) {
          hours = info.getHours(rth, dayOfWeek.nextDay(), currentDay);
          if (hours != null && hours.getStartTime1() >= 0) {
            hours = null;
          }
        }
      }
      if (hours == null)
        continue;
      // The offsets are milliseconds from the day start. The end is taken 1000 ms early so a bar
      // ending exactly at the close counts as inside. A bar is kept if either end falls within the
      // hours.
      int startOffset = (int) (bar.getTime() - currentDay);
      int endOffset2 = (int) (bar.getEndTime() - currentDay) - 1000;
      if (hours.isValidTime(startOffset) || hours.isValidTime(endOffset2))
        dataSet.add(bar);
    }

    return dataSet;
  }

}
