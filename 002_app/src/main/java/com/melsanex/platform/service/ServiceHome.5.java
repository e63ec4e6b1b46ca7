package com.melsanex.platform.service;

import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.CandleBar;
import app.bar.Tick;
import app.chart.BarDataManager;
import app.google.service.GoogleUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import lombok.SneakyThrows;

public class ServiceHome {

    private static Boolean cachedFlag = null;
    private static AbstractService activeConnection;
    private static boolean attachWarningActive = false;
    private static List accounts = new ArrayList();
    private static List pendingOrders = new ArrayList();
    private static Map syncCache = Collections.synchronizedMap(new HashMap());
    private static boolean dbLoaded = false;
    private static Map brokerCache = new HashMap();
    private static Map instrumentCache = new HashMap();
    /**
     * Maps "id:barSize:feedTicks" to the time the last latest-bar request finished. It is locked
     * on itself wherever it is used here.
     */
    private static Map instrumentCache2 = new HashMap();

    private static boolean loadBarTicks(Bar bar, MWInstrument instrument, boolean feedTicks) {
        // Returns false without touching the bar for null input or an adjustable bar.
        if (bar == null || instrument == null || bar.isAdjustable()) return false;
        Ticker ticker = Ticker.getTicker(instrument);
        // Daily bars are filled from ticks across the whole trading day rather than the bar's own
        // span.
        if (bar.getBarSize().getIntervalMinutes() == 1440)
          return bar.updateFromTickerRange(ticker, instrument.getStartOfDay(bar.getTime(), feedTicks), instrument.getEndOfDay(bar.getTime(), feedTicks));
        return bar.updateFromTicker(ticker);
    }

    private static SortedSet getTickData(MWInstrument instrument, long startTime, long endTime, boolean useBroker) throws MWException {
        if (instrument == null || instrument.isCustom()) return null;
        AbstractService service = getConnectionFor(instrument);
        // No connected service gives an empty set. Null is returned only for null or custom
        // instruments.
        if (service == null || !service.isConnected()) return new TreeSet();
        return service.getTickData(instrument, startTime, endTime, useBroker);
    }

    public static void clearCache(MWInstrument instrument) {
        File dataDir = getTickDataDir(instrument);
        CommonUtils.deleteFile(dataDir);
        // A null instrument deletes the whole tick_data directory and notifies every provider's
        // historical connection. A given instrument clears only its own symbol directory.
        if (instrument == null) {
            List providers = getProviders();
            for (int i = 0; i < providers.size(); i++) {
                ServiceInstance instance = (ServiceInstance)providers.get(i);
                AbstractService service1 = instance.getHistoricalConnection();
                if (service1 != null)
                    service1.localDataCleared(null);
            }
        }
        else {
            instrument.clearLimits();
            // A failed update is ignored, so the service is still told the local data was cleared.
            try {
                MWInstrument.update(instrument);
            } catch (Exception e) { }
            AbstractService service = getProviderFor(instrument).getHistoricalConnection();
            if (service != null)
                service.localDataCleared(instrument);
        }
        // All three caches are cleared in both cases.
        synchronized (brokerCache) {
            brokerCache.clear();
        }
        synchronized (instrumentCache) {
            instrumentCache.clear();
        }
        synchronized (instrumentCache2) {
            instrumentCache2.clear();
        }
    }

    /**
     * Create a TickData file for each hour of the day starting with the first. If the first tick is
     * more than 5 minutes past the hour, that hour is skipped.
     */
    private static void writeHourlyTicks(MWInstrument instrument, List ticks) {
        if (CommonUtils.isEmpty((Collection) ticks)) return;

        File dataDir = getTickDataDir(instrument);
        long hour = CommonUtils.getStartOfHour(((Tick)ticks.get(0)).getTime());
        // A first tick at 10:07 is more than 5 minutes in, so writing starts with the 11:00 hour
        // and earlier ticks are dropped. A first tick at 10:04 starts at 10:00.
        if (((Tick)ticks.get(0)).getTime() - hour > 5*60000) // 5 minutes past the hour
          hour += 3600000; // start 1 hour later
        long nextHour = hour + 3600000;

        List hourTicks = new ArrayList();
        for (int i = 0; i < ticks.size(); i++) {
          Tick tick = (Tick)ticks.get(i);
          if (tick.getTime() < hour) continue;
          // A tick exactly on nextHour stays with the current hour, since only a later tick closes
          // it.
          if (tick.getTime() > nextHour) {
              writeTickFile(instrument, hourTicks, dataDir, hour);
              hour += 3600000;
              nextHour = hour + 3600000;
              hourTicks.clear();
          }
          hourTicks.add(tick);
        }
        // The last hour is written only once its end has passed, so the hour in progress is never
        // saved as complete.
        if (nextHour <= getCurrentTime())
          writeTickFile(instrument, hourTicks, dataDir, hour);
    }

    /*
     *  All of the tickdata files get stored in this directory.  There is a subdirectory for each
     *  historical service and, below it, for each symbol.  The files are named based on the
     *  starting time of the hour they contain tick data for. Ex: 1399593600000.dat
     */
    private static File getTickDataDir(MWInstrument instrument) {
        File dataDir = new File(ChartDefaults.getConfigDir(), "tick_data");
        if (!dataDir.exists()) dataDir.mkdir();
        if (instrument == null) return dataDir;

        AbstractService service = getConnectionFor(instrument);
        String serviceName;
        // Without a service, the symbol directory sits directly under tick_data.
        if (service != null) dataDir = new File(dataDir, service.getDescriptor().getServiceType().name());
        if (!dataDir.exists()) dataDir.mkdir();

        // The characters / \ * @ # are removed and ":" becomes "-", so "EUR/USD" maps to the
        // directory EURUSD.
        serviceName = instrument.getSymbol();
        serviceName = CommonUtils.replace(serviceName, "/", "");
        serviceName = CommonUtils.replace(serviceName, "\\", "");
        serviceName = CommonUtils.replace(serviceName, "*", "");
        serviceName = CommonUtils.replace(serviceName, "@", "");
        serviceName = CommonUtils.replace(serviceName, "#", "");
        serviceName = CommonUtils.replace(serviceName, ":", "-");
        dataDir = new File(dataDir, serviceName);
        if (!dataDir.exists()) dataDir.mkdir();
        return dataDir;
    }

    private static void writeTickFile(MWInstrument instrument, List ticks, File dataDir, long time) {
        File file = new File(dataDir, time +".dat");
        // Existing hour files are never overwritten.
        if (file.exists()) return;
        try {
            PrintWriter out = new PrintWriter(file);
            if (CommonUtils.isEmpty((Collection) ticks)) {
                CommonUtils.log.warning("ServiceHome::writeTicks() "+instrument.getSymbol()+" no data available for: "+CommonUtils.formatHour(time));
                // An hour with no ticks is saved as one blank line so the file exists. Reading
                // stops at the first blank line, so such a file yields no ticks.
                out.println();
            }
            else {
                CommonUtils.log.info("ServiceHome::writeTicks() "+instrument.getSymbol()+" time: "+CommonUtils.formatHour(time));
                for (int i = 0; i < ticks.size(); i++) {
                    Tick tick = (Tick)ticks.get(i);
                    // Line format is time,volume,price,ask,askSize,bid,bidSize, with prices
                    // rounded by the instrument. readTickFile parses the same order.
                    out.println(
                            tick.getTime() +","+ tick.getVolume() +","+ instrument.round(tick.getPrice()) +","+
                            instrument.round(tick.getAsk()) +","+ tick.getAskSize() +","+ instrument.round(tick.getBid()) +","+ tick.getBidSize());
                }
            }
            out.flush();
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read the ticks stored in the given file (typically 1 logical hour) and add them to the list.
     * Ticks without a price change keep the direction of the previous tick.
     */
    private static boolean readTickFile(MWInstrument instrument, List ticks, File file) {
        if (!file.exists()) return false;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine();
            Ticker ticker = Ticker.getTicker(instrument);
            int count = 0;
            boolean lastTickB = true;
            // Direction is seeded from the first tick already in the list, or buy when the list is
            // empty.
            if (!CommonUtils.isEmpty((Collection) ticks)) lastTickB = ((Tick)ticks.get(0)).isBuy();
            float lastPrice = 0;
            while (!CommonUtils.isBlank(line)) {
                try {
                    List fields = CommonUtils.split(line, ',');
                    long time = CommonUtils.toLong(fields.get(0));
                    int volume = CommonUtils.toInt((String)fields.get(1));
                    float price = instrument.round(CommonUtils.toFloat(fields.get(2)));
                    float ask = instrument.round(CommonUtils.toFloat(fields.get(3)));
                    int askSize = CommonUtils.toInt((String)fields.get(4));
                    float bid = instrument.round(CommonUtils.toFloat(fields.get(5)));
                    int bidSize = CommonUtils.toInt((String)fields.get(6));
                    Tick tick = new Tick(price, volume, ask, askSize, bid, bidSize, time);
                    tick.setTicker(ticker);
                    // lastPrice starts at 0, so the file's first tick keeps the seeded direction.
                    // After that an uptick marks buy, a downtick marks sell, and an unchanged
                    // price keeps the previous direction.
                    if (lastPrice > 0 && lastPrice < price) lastTickB = true;
                    else if (lastPrice > price) lastTickB = false;
                    tick.setBuy(lastTickB);
                    ticks.add(tick);
                    lastPrice = price;
                    count++;
                }
                catch (Exception e) {
                    // A malformed line is logged and skipped, and reading goes on. Reading stops
                    // at end of file or at the first blank line.
                    CommonUtils.log.warning("ServiceHome::readTicks() bad line: "+line);
                    CommonUtils.logStackTrace();
                }
                line = in.readLine();
            }
            in.close();
            if (count == 0) CommonUtils.log.warning("ServiceHome::readTicks() "+instrument.getSymbol()+" no tick data for: "+file.getName());
            // Returns true only when at least one tick was parsed.
            if (count > 0) return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like readTickFile but stops at the first tick later than endTime, which assumes the
     * file is in ascending time order.
     */
    private static boolean readTickFileUntil(MWInstrument instrument, List ticks, File file, long endTime) {
        if (!file.exists()) return false;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine();
            Ticker ticker = Ticker.getTicker(instrument);
            int count = 0;
            boolean lastTickB = true;
            if (!CommonUtils.isEmpty((Collection) ticks)) lastTickB = ((Tick)ticks.get(0)).isBuy();
            float lastPrice = 0;
            while (!CommonUtils.isBlank(line)) {
                try {
                    List fields = CommonUtils.split(line, ',');
                    long time = CommonUtils.toLong(fields.get(0));
                    if (time > endTime) break;
                    int volume = CommonUtils.toInt((String)fields.get(1));
                    float price = instrument.round(CommonUtils.toFloat(fields.get(2)));
                    float ask = instrument.round(CommonUtils.toFloat(fields.get(3)));
                    int askSize = CommonUtils.toInt((String)fields.get(4));
                    float bid = instrument.round(CommonUtils.toFloat(fields.get(5)));
                    int bidSize = CommonUtils.toInt((String)fields.get(6));
                    Tick tick = new Tick(price, volume, ask, askSize, bid, bidSize, time);
                    tick.setTicker(ticker);
                    if (lastPrice > 0 && lastPrice < price) lastTickB = true;
                    else if (lastPrice > price) lastTickB = false;
                    tick.setBuy(lastTickB);
                    ticks.add(tick);
                    lastPrice = price;
                    count++;
                }
                catch (Exception e) {
                    CommonUtils.log.warning("ServiceHome::readTicks2() bad line: "+line);
                    CommonUtils.logStackTrace();
                }
                line = in.readLine();
            }
            in.close();
            if (count == 0) CommonUtils.log.warning("ServiceHome::readTicks2() "+instrument.getSymbol()+" no data for: "+file.getName()+ " stopTime: "+CommonUtils.formatTime(endTime));
            if (count > 0) return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a list of Ticks between the specified start and end times.
     */
    @SneakyThrows
    public static List getTicksByTimePeriod(BarDataManager mgr, MWInstrument instrument, boolean useBroker, long startTime, long endTime) {
        if (!supportsQuotes(instrument)) return new ArrayList();
        CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() "+instrument.getSymbol()+" start: "+CommonUtils.formatTime(startTime)+" end: "+CommonUtils.formatTime(endTime));

        if (startTime >= endTime) return new ArrayList();
        long startHour = CommonUtils.getStartOfHour(startTime);
        long endHour = CommonUtils.getStartOfHour(endTime);
        // endHour is the start of the hour after endTime. An endTime of 10:20 covers the 10:00
        // hour, and the loop stops at 11:00.
        endHour += 3600000;
        MWException ex = null;
        long gapStart = 0;
        boolean connected = false;
        AbstractService service = getConnectionFor(instrument);
        if (service != null && service.isConnected())
          connected = true;
        List ticks = new ArrayList();
        boolean updated = false;
        File dataDir = getTickDataDir(instrument);
        for (long hour = startHour; hour < endHour; hour += 3600000) {
          // An hour is kept when the moment 45 minutes into it (2,700,000 ms) lies inside trading
          // hours, so the 09:00 hour is judged by 09:45. Hours that fail this neither read a file
          // nor open or close a gap.
          if (!instrument.isInsideTradingHours(hour+2700000, useBroker)) {
              CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() "+instrument.getSymbol()+" outside of trading hours: "+CommonUtils.formatHour(hour));
              continue;
          }
          File file = new File(dataDir, hour +".dat");
          if (file.exists()) {
              // gapStart is the first hour without a readable file since the last successful read,
              // and zero means no open gap. When a file appears after a gap, the gap is fetched
              // before the file is read, so ticks stay in time order.
              if (gapStart > 0 && connected) { // load the missing data
                  long endTime2 = hour;
                  CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() Loading Gap: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(gapStart)+" hour: "+CommonUtils.formatTime(hour)+" endTime: "+CommonUtils.formatTime(endTime2));
                  if (mgr != null) mgr.stop();
                  SortedSet ticks2 = getTickData(instrument, gapStart, endTime2, useBroker);
                  if (!CommonUtils.isEmpty(ticks2)) {
                      if (!CommonUtils.isEmpty((Collection) ticks))
                        propagateTickFlags((Tick)ticks.get(ticks.size()-1), ticks2);
                      Iterator iter = ticks2.iterator();
                      while (iter.hasNext()) {
                          Tick tick = (Tick)iter.next();
                          // Ticks before gapStart are dropped only when the gap began after the
                          // first hour. A gap at the first hour keeps earlier ticks, and the final
                          // filter trims them to startTime.
                          if (gapStart> startHour && tick.getTime() < gapStart) continue;
                          if (tick.getTime() > endTime2) break;
                          ticks.add(tick);
                      }
                      updated = true;
                  }
              }
              boolean read = readTickFile(instrument, ticks, file);
              // A file that yields no ticks, such as an empty hour saved as a blank line, opens a
              // gap at this hour.
              if (read) gapStart = 0;
              else {
                  gapStart = hour;
                  CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() Setting Gap: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(gapStart));
              }
          }
          else if (gapStart == 0) {
              gapStart = hour;
              CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() Setting Gap: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(gapStart));
          }
        }
        // try to load the last gap
        if (gapStart > 0 && connected) {
            if (mgr != null) mgr.stop();
            updated = true;
            SortedSet ticks2 = new TreeSet();
            try {
                // The trailing gap is fetched one hour at a time. An MWException stops the loop,
                // but ticks fetched before it are still merged and written to hour files before it
                // is rethrown.
                for (long hour = gapStart; hour < endHour; hour += 3600000) {
                    CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() loading gap2: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(hour));
                    SortedSet tickSet = getTickData(instrument, hour, hour+3600000, useBroker);
                    if (tickSet != null) {
                        if (ticks2.size() > 0)
                          propagateTickFlags((Tick)ticks2.last(), tickSet);
                        ticks2.addAll(tickSet);
                    }
                }
            }
            catch (MWException e) { ex = e; }
            Iterator iter = ticks2.iterator();
            while (iter.hasNext()) {
                Tick tick = (Tick)iter.next();
                if ((gapStart > startHour && tick.getTime() < gapStart) || (tick.getTime() > endHour)) continue;
                ticks.add(tick);
            }
        }
        // Hour files are written only when ticks came from the service.
        if (updated)  writeHourlyTicks(instrument, ticks);

        if (ex != null) throw ex;
        List returnList = new ArrayList();
        Ticker ticker = Ticker.getTicker(instrument);
        // The result is clipped to startTime..endTime inclusive. The break relies on ticks being
        // in ascending time order.
        for (int i = 0; i < ticks.size(); i++) {
          Tick tick = (Tick)ticks.get(i);
          if (tick.getTime() < startTime) continue;
          if (tick.getTime() > endTime) break;
          tick.setTicker(ticker);
          returnList.add(tick);
        }
        return returnList;
    }

    public static Bar getLatestBar2(BarDataManager mgr, MWInstrument instrument, int barSizeMin, boolean feedTicks) {
        AbstractService service = getConnectionFor(instrument);
        if (service == null || !service.isConnected()) return null;
        String symbol = instrument.getHistoricalSymbol(service.getType());

        if (service.isLatestUnavailable(instrument, barSizeMin, feedTicks)) {
          CommonUtils.log.info("ServiceHome::getLatestBar() "+service.getType()+" "+symbol+":"+barSizeMin+" latest is temporarily unavailable");
          return null;
        }

        long time = getCurrentTime();
        long currentTime = CommonUtils.getStartOfMinute(time);
        long startTime = instrument.getStartOfDay(time, feedTicks);

        long endTime = instrument.getEndOfDay(time, feedTicks);
        // Intraday requests before the trading day starts return null. Requests after the end of
        // day return null only when trading hours are defined, and daily requests skip both
        // checks.
        if (barSizeMin < 1440 && time < startTime) return null;
        if (instrument.getTradingHours() != null && time > endTime && barSizeMin < 1440) return null;

        long timePeriod = barSizeMin*60000L;
        long tempEndTime = time;
        if (barSizeMin > 1) {
            tempEndTime = CommonUtils.getStartOfDay(time, instrument.resolveTimeZone());
            tempEndTime += timePeriod;
            // For bars longer than a minute, bar ends step from midnight in the instrument's time
            // zone. With 15-minute bars at 10:07, tempEndTime stops at 10:15 and currentTime
            // becomes 10:00, the start of the bar in progress.
            while (tempEndTime < time)
              tempEndTime += timePeriod;
            currentTime = tempEndTime - timePeriod;
        }

        Bar latest = getCachedInstrumentData(instrument, barSizeMin, feedTicks);
        if (latest != null) {
          CommonUtils.log.warning("ServiceHome::getLatestBar() returning cached bar: "+instrument.getSymbol()+" start: "+CommonUtils.formatDateTime(currentTime));
          loadBarTicks(latest, instrument, feedTicks);
          // The cached bar is returned only when it starts before the end of the trading day
          // containing startTime.
          if (latest.getTime() < instrument.getEndOfDay(startTime, feedTicks))
            return latest;
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is outside trading hours: "+latest);
          return null;
        }
        Long lastRequest;
        synchronized (instrumentCache2) {
          lastRequest = (Long)instrumentCache2.get(instrument.getId()+":"+barSizeMin+":"+feedTicks);
        }
        long expiration = currentTime+barSizeMin*60000L;
        if (barSizeMin == 1440) expiration = endTime;
        // Under 5-minute bars this is 30 seconds. It becomes 2 minutes from 5, 5 minutes from 30
        // and 10 minutes from 1440.
        long window = 30000; // prevent duplicate requests within a short window that grows with the bar size
        if (barSizeMin >= 1440) window = 10 * 60000;
        else if (barSizeMin >= 30) window = 5 * 60000;
        else if (barSizeMin >= 5) window = 2 * 60000;
        // A repeat request for the same instrument, size and feed mode is dropped while the last
        // one finished inside the window and the current bar has not expired. Daily bars expire at
        // the end of the trading day, others one bar length after their start.
        if (lastRequest != null && lastRequest > (time-window) && time < expiration) {
            CommonUtils.log.warning("ServiceHome::getLatestBar() ignoring duplicate request within 30 seconds: "+instrument.getSymbol()+" start: "+CommonUtils.formatDateTime(currentTime));
            return null;
        }
        String key = instrument.getId()+":"+barSizeMin+":"+((barSizeMin >= 1440) ? startTime : currentTime)+":"+feedTicks;
        // Interning gives every caller with the same key the same String object, which is the
        // monitor waited on below. Daily keys use the start of the trading day, so all daily
        // requests in one day share a key.
        key = key.intern();
        boolean duplicateRequest = isDuplicateRequest(key);
        // wait for original request to finish
        if (duplicateRequest) {
          if (mgr != null) mgr.stop();
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" duplicate active request, waiting for original request to finish: "+key);
          // The wait ends when notified on the key or after one minute. Whatever is cached then is
          // used, and null is returned if nothing is.
          try { synchronized (key) { key.wait(60000); } } catch (Exception e) { } // wait up to 1 minute
          latest = getCachedInstrumentData(instrument, barSizeMin, feedTicks);
          // loadBarTicks returns at once on null, so calling it before the null check has no
          // effect.
          loadBarTicks(latest, instrument, feedTicks);
          if (latest == null) return null;
          if (latest.getTime() < instrument.getEndOfDay(startTime, feedTicks))
            return latest;
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is outside trading hours: "+latest);
          return null;
        }
        Bar bar = null;
        try {
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+instrument.getSymbol()+" barSize: "+barSizeMin+" start: "+CommonUtils.formatDateTime(currentTime));
          if (mgr != null) mgr.stop();
          // For stocks and indices whose historical provider is Google stocks, Google is tried
          // first and the service is the fallback.
          if ((instrument.isStock() || instrument.isIndex()) && getHistoricalProvider(instrument).getServiceType().isGoogleStocks()) {
              bar = GoogleUtil.fetchBar(instrument, barSizeMin);
              if (bar == null) bar = service.getLatestBar(instrument, currentTime, barSizeMin, feedTicks);
          }
          else
            bar = service.getLatestBar(instrument, currentTime, barSizeMin, feedTicks);
          if (bar == null) {
              Ticker ticker = Ticker.getTicker(instrument);
              List ticks = ticker.getTickHistory();
              // When the service gives no bar, one is built from the ticker's tick history, but
              // only if its newest tick is later than the bar start.
              if (!CommonUtils.isEmpty((Collection) ticks) && ((Tick)ticks.get(ticks.size()-1)).getTime() > currentTime) {
                  Bar nextBar;
                  // A CandleBar is used when the instrument has historical bid/ask, otherwise a
                  // BaseBar.
                  if (hasHistoricalBidAsk(instrument))
                      nextBar = new CandleBar(BarSize.getBarSize(BarSizeType.LINEAR, barSizeMin), currentTime);
                  else
                      nextBar = new BaseBar(BarSize.getBarSize(BarSizeType.LINEAR, barSizeMin), currentTime);
                  nextBar.setLocked(false);
                  long startTime2 = nextBar.getTime();
                  long endTime2 = nextBar.getEndTime();
                  if (barSizeMin == 1440) {  // daily bars span the whole trading day
                      startTime2 = instrument.getStartOfDay(nextBar.getTime(), feedTicks);
                      endTime2 = instrument.getEndOfDay(nextBar.getTime(), feedTicks);
                  }

                  Iterator iter = ticks.iterator();
                  while(iter.hasNext()) {
                    Tick tick = (Tick)iter.next();
                    // The bar stays null if no tick falls inside the range.
                    if (tick.getTime() < startTime2 || tick.getTime() > endTime2) continue;
                    nextBar.updateFromTick(tick, instrument);
                    bar = nextBar;
                  }
              }
              if (bar == null) {
                  CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is null: "+symbol+" barSize: "+barSizeMin);
                  // Later calls return early at the isLatestUnavailable check.
                  service.setLatestUnavailable(instrument, barSizeMin, feedTicks);
                  return null;
              }
          }
          // A bar ending more than a minute after now is still in progress and is left unlocked.
          if (bar.getEndTime() > (getCurrentTime() + 60000))
            bar.setLocked(false);
          loadBarTicks(bar, instrument, feedTicks);
          putCachedInstrumentData(bar, instrument, barSizeMin, feedTicks);
          if (bar.getTime() < instrument.getEndOfDay(startTime, feedTicks))
            return bar;
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is outside trading hours: "+bar);
          return null;
        }
        finally {
            // This runs on every exit, including early returns and exceptions. The throttle time
            // is recorded even when no bar was found, and the key is always released.
            synchronized (instrumentCache2) {
              instrumentCache2.put(instrument.getId()+":"+barSizeMin+":"+feedTicks, getCurrentTime());
            }
            releaseKey(key);
        }
    }

}
