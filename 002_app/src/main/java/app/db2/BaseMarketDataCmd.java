/*
 * Shared base for database-backed market data commands: it reads the INSTRUMENT, BAR_SIZE and RTH
 * parameters and derives table names, time offsets and bar counts from them. The central routine
 * fillGaps2 narrows a requested time range against bars already stored in the INTRADAY_DATA or
 * DAILY_DATA tables. It then fetches the remaining bars from local files through loadLocalData22
 * or from the instrument's data service, and passes them to an INSERT_MARKET_DATA command.
 * advanceCallCount supplies the regular-trading-hours choice behind every table name and offset,
 * and runWithConnection lets subclasses withhold the data manager from the service calls.
 */
package app.db2;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import app.bar.Bar;
import app.chart.BarDataManager;
import app.command.CommandRegistry;
import app.db.DbCommand;
import app.db.SqlHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Base class for market data commands. */
abstract public class BaseMarketDataCmd extends DbCommand implements ParamKeys {

  /** Steps day by day from date until numdays tradeable days are passed (at most 2001 steps). */
  static protected long addTradingDays(MWInstrument instr, long date, int numdays, boolean rth) {
    long curr = date;
    TimeZone tz = TimeZone.getDefault();

    if (instr != null)
      tz = instr.resolveTimeZone();

    // Each pass steps one day in the instrument's time zone and counts only days that
    // isTradeableDay accepts for the rth flag. A numdays of zero or less returns date unchanged.
    // After 2001 steps the day reached is returned even if numdays tradeable days were not found.
    for (int i = 0; i <= 2000; i++) {
      if (numdays <= 0)
        return curr;
      curr = CommonUtils.stepDay(curr, tz);
      if (instr.isTradeableDay(curr, tz, rth))
        numdays--;
    }

    return curr;
  }

  /** True if the user wants us to load all available data. */
  protected final boolean hasAllAvailableData() {
    Boolean flag = getBooleanParameter(ALL_AVAILABLE_DATA);
    // A null parameter counts as false, so only an explicit true enables loading all available
    // data.
    if (flag != null && flag)
      return true;

    return false;
  }

  private MWInstrument getInstrument() {
    return (MWInstrument)getParameter(INSTRUMENT);
  }

  /** Returns the number of bars we should fetch */
  protected final int getRequestedBarCount() {
    int barsize = getIntParameter(BAR_SIZE);
    int bsm = ComponentFactory.normalizeBarSize(barsize, getInstrument());
    // The product is computed as a long so it cannot overflow int before the division by the
    // normalized size. For example, if getMaxCandles() returned 1000 and both the bar size and its
    // normalized size were 5, the result would be 1000.
    return (int)(((long)ChartDefaults.getMaxCandles() * barsize) / bsm);
  }

  /** Offsets the time by n, using the instrument and bar size. */
  protected final long offsetTime(long time, int n) {
    int barSize = getIntParameter(BAR_SIZE);
    boolean rth = advanceCallCount();
    // The final argument is the negation of advanceCallCount(), so it is true whenever RTH was not
    // requested or the instrument lacks extended data.
    return ComponentFactory.offsetForward(getInstrument(), time, n, barSize, !rth);
  }

  /** Counterpart of offsetTime, using the instrument and bar size. */
  protected final long offsetTimeBack(long time, int n) {
    int barSize = getIntParameter(BAR_SIZE);
    // Uses the same flag rule as offsetTime, but calls offsetBack instead of offsetForward.
    return ComponentFactory.offsetBack(((MWInstrument)getParameter(INSTRUMENT)), time, n, barSize, !advanceCallCount());
  }

  protected final Long findLastStartMillis(Connection conn) {
    MWInstrument instr = getInstrument();
    int barSize = getIntParameter(BAR_SIZE);
    boolean rth = advanceCallCount();
    String table1Nag = "";
    String table2Nag = "_RTH";

    // The table for the requested session is tried first and the other session's table second. For
    // example, bar size 5 with rth true gives INTRADAY_DATA5_RTH and then INTRADAY_DATA5.
    if (rth) {
      table1Nag = "_RTH";
      table2Nag = "";
    }

    int barSizeMin = ComponentFactory.normalizeBarSize(barSize, instr);
    // A normalized size of zero or less falls back to the 1-minute tables.
    if (barSizeMin <= 0)
      barSizeMin = 1;

    String table1 = "INTRADAY_DATA" + barSizeMin + table1Nag;
    String table2 = "INTRADAY_DATA" + barSizeMin + table2Nag;
    // A size of 1440 minutes selects the daily tables instead, e.g. DAILY_DATA_RTH and then
    // DAILY_DATA.
    if (barSizeMin == 1440) {
      table1 = "DAILY_DATA" + table1Nag;
      table2 = "DAILY_DATA" + table2Nag;
    }

    try {
      // First check preferred table
      Long val = ComponentFactory.findLastStartMillis(conn, instr, table1);
      if (val != null)
        return val;
      else {
        // Preferred table has no value - query the other table
        return ComponentFactory.findLastStartMillis(conn, instr, table2);
      }
    } catch (Exception e) {
      // Any failure is printed and returned as null, the same result as both tables having no
      // value.
      e.printStackTrace();
    }
    return null;
  }

  /** True if only regular trading hours data is requested and the instrument supports extended data. */
  protected final boolean advanceCallCount() {
    MWInstrument instr = (MWInstrument)getParameter(INSTRUMENT);
    // Without extended-data support the RTH parameter is ignored and false is returned.
    if (!instr.isExtendedDataSupported())
      return false;
    
    // Look at the caller passed RTH parameter
    return getBooleanParameter(RTH);
  }

  /** Loads local file data for the instrument if its source file has changed. */
  protected final SortedSet loadLocalData22(MWInstrument instr, int barSize, long start, long end) {
    // Instruments without local data for this bar size get an empty set. Otherwise null is
    // returned when no branch below applies, when the source file is missing, or when it has not
    // changed since the stored timestamp.
    if (!instr.isLocalDataAvailable(barSize))
      return new TreeSet();

    SortedSet retVal = null;

    boolean rth = advanceCallCount();

    // Import new daily data only if necessary
    if (barSize == 1440 && !CommonUtils.isEmpty(instr.getSrcFileDaily())) {
      // The source setting is an XML string. Its root element's attributes give the file path and
      // type, plus bs, rl and fc for the "MS" type or tz for the others.
      Document doc = HttpUtil.parseXmlString(instr.getSrcFileDaily());
      Element elem = doc.getDocumentElement();
      File file = new File(elem.getAttribute("file"));
      // Comparing lastModified with the stored timestamp means each file version is imported once.
      // Storing the new timestamp and updating the instrument afterwards makes later calls skip
      // the same file.
      if (file.exists() && file.lastModified() > instr.getSrcFileDailyTS()) {
        if (CommonUtils.isEqual(elem.getAttribute("type"), "MS")) {
          CommonUtils.AppLogger.info("BaseMarketDataCmd::loadLocalData() reading new daily EldeRio data for: " + instr.getSymbol() + " file: " + file.getName());
          retVal = ComponentFactory.loadEldeRioData(file, BarSize.getBarSize(BarSizeType.LINEAR, CommonUtils.parseInt(elem.getAttribute("bs"))), start, end, CommonUtils.parseInt(elem.getAttribute("rl")), CommonUtils.parseInt(elem.getAttribute("fc")));
        } else {
          CommonUtils.AppLogger.info("BaseMarketDataCmd::loadLocalData() reading new daily CSV data for: " + instr.getSymbol() + " file: " + file.getName());
          TimeZone tz = TimeZone.getDefault();
          // Without a tz attribute, CSV times are read in the JVM default time zone.
          if (!CommonUtils.isEmpty(elem.getAttribute("tz")))
            tz = TimeZone.getTimeZone(elem.getAttribute("tz"));
          retVal = ComponentFactory.loadCsvData(file, instr, start, end, tz);
        }
        instr.setSrcFileDailyTS(file.lastModified());
        MWInstrument.update(instr);
      }
    } else if (barSize < 1440 && !CommonUtils.isEmpty(instr.getSrcFileIntraday())) {
      // Import new intraday data only if necessary
      Document doc = HttpUtil.parseXmlString(instr.getSrcFileIntraday());
      Element elem = doc.getDocumentElement();
      File file = new File(elem.getAttribute("file"));
      if (file.exists() && file.lastModified() > instr.getSrcFileIntradayTS()) {
        if (CommonUtils.isEqual(elem.getAttribute("type"), "MS")) {
          CommonUtils.AppLogger.info("BaseMarketDataCmd::loadLocalData() reading new intraday Elderio data for: " + instr.getSymbol() + " file: " + file.getName());
          retVal = ComponentFactory.loadEldeRioData(file, BarSize.getBarSize(BarSizeType.LINEAR, CommonUtils.parseInt(elem.getAttribute("bs"))), start, end, CommonUtils.parseInt(elem.getAttribute("rl")), CommonUtils.parseInt(elem.getAttribute("fc")));
        } else {
          CommonUtils.AppLogger.info("BaseMarketDataCmd::loadLocalData() reading new intraday CSV data for: " + instr.getSymbol() + " file: " + file.getName());
          TimeZone tz = TimeZone.getDefault();
          if (!CommonUtils.isEmpty(elem.getAttribute("tz")))
            tz = TimeZone.getTimeZone(elem.getAttribute("tz"));
          retVal = ComponentFactory.loadCsvData(file, instr, start, end, tz);
        }

        instr.setSrcFileIntradayTS(file.lastModified());
        MWInstrument.update(instr);
      }
      // Local intraday bars are reconciled to the requested size using the first bar's interval.
      // For example, 5-minute data for a 15-minute request is aggregated. For a 7-minute request
      // (not evenly divisible), or when the data is 30-minute, the result is dropped and null is
      // returned.
      if (!CommonUtils.isNullOrEmpty(retVal)) {
        // Make sure data is the barsize requested. If not then adjust it.
        int existingBarSize = ((Bar)retVal.first()).getIntervalMinutes();
        if (existingBarSize > barSize) {
          // Data is coarser than the barsize
          retVal = null;
        } else if (existingBarSize < barSize) {
          if (!CommonUtils.isDivisible(barSize, existingBarSize)) {
            // Barsize isn't exactly divisible so we would get bad data, don't return anything
            retVal = null;
          } else {
            retVal = ComponentFactory.aggregateBars(retVal, existingBarSize, barSize, instr.resolveTimeZone(), rth, instr);
          }
        }
      }
    }
    return retVal;
  }

  /** When true, no data manager is passed to the data service. */
  protected boolean runWithConnection() {
    // Subclasses return true to pass null instead of the DATA_MANAGER parameter to the data
    // service calls in fillGaps2, which also suppresses its no-data warning.
    return false;
  }

  protected final void fillGaps2(Connection conn, MWInstrument instr, int barSize, long start, long end) throws SQLException, MWException {
    boolean ml = Context.debug;
    boolean rth = advanceCallCount();
    String nag = "";
    if (rth)
      nag = "_RTH";

    // Bar sizes of zero or less are treated as 1 minute, and sizes of 1440 or more use the daily
    // table.
    if (barSize <= 0)
      barSize = 1;

    String table = "INTRADAY_DATA" + barSize + nag;
    if (barSize >= 1440)
      table = "DAILY_DATA" + nag;

    long now = ServiceHome.getCurrentTime();
    boolean endAdjusted = false;
    // An end beyond now is pulled back to a bar boundary. For 1-minute bars, now 10:07:30 gives
    // 10:08. For 15-minute bars, 607 minutes into the day leaves remainder 7, so end becomes
    // 10:00. Daily bars end on the day after now. endAdjusted later disables trimming of bars past
    // goodEnd.
    if (end > now) {
      endAdjusted = true;
      if (barSize == 1)
        end = CommonUtils.truncateToMinute(now) + CommonUtils.MILLIS_PER_MINUTE;
      else if (barSize < 1440) {
        // Align end to the last bar boundary before now
        long sd = CommonUtils.startOfDay(now);
        int minutes = (int)((now - sd) / (60*1000));
        int rem = minutes % barSize;
        end = sd + (minutes - rem) * CommonUtils.MILLIS_PER_MINUTE;
      } else
        end = CommonUtils.dayAfter(now);
    }

    long start1 = CommonUtils.dayOf(start);
    long end1 = CommonUtils.dayOf(end);
    // Daily and longer sizes look up their flags per period rather than per day.
    if (barSize >= 1440) {
      start1 = CommonUtils.periodOf(start);
      end1 = CommonUtils.periodOf(end1);
    }

    String startFlag = ComponentFactory.getDataFlag(instr, start1, barSize, rth);
    String endFlag = ComponentFactory.getDataFlag(instr, end1, barSize, rth);
    long goodStart = start;
    long goodEnd = end;
    long retStart = Long.MIN_VALUE;

    // When the start period's flag is "E", or start falls on the current day, the latest stored
    // bar after start in that period moves goodStart one bar past it. For example, a stored 09:45
    // bar with 15-minute bars gives goodStart 10:00 and retStart 09:45.
    if (CommonUtils.isEqual(startFlag, "E") || start1 == CommonUtils.dayOf(ServiceHome.getCurrentTime())) {
      // Adjust start to the latest existing bar within the start period
      long sd = CommonUtils.dayAfter(start1);
      if (barSize >= 1440)
        sd = CommonUtils.periodAfter(start1);
      // Each query holds the per-table lock object from ComponentFactory, so it is serialized with
      // other code synchronizing on the same lock.
      synchronized (ComponentFactory.getTableLock(table)) {
        Long retVal = SqlHelper.queryLong(conn, "SELECT MAX(START_MILLIS) FROM " + table + " WHERE START_MILLIS >= ? AND START_MILLIS < ? AND INSTRUMENT_ID = ?", start, sd, instr.getId());
        if (retVal != null && retVal > start) {
          retStart = retVal;
          goodStart = retStart + (barSize * CommonUtils.MILLIS_PER_MINUTE);
        }
      }
    }

    // When the end period's flag is "S", goodEnd becomes the earliest stored bar from the period
    // before end1 up to end1, provided that bar lies after start.
    if (CommonUtils.isEqual(endFlag, "S")) {
      // Adjust end to the earliest existing bar within the end period
      long ed = CommonUtils.dayBefore(end1);
      if (barSize >= 1440)
        ed = CommonUtils.periodBefore(end1);

      synchronized (ComponentFactory.getTableLock(table)) {
        Long retVal = SqlHelper.queryLong(conn, "SELECT MIN(START_MILLIS) FROM " + table + " WHERE START_MILLIS >= ? AND START_MILLIS < ? AND INSTRUMENT_ID = ?", ed, end1, instr.getId());
        if (retVal != null && retVal > start)
          goodEnd = retVal;
      }
    }

    // Otherwise use the latest existing bar at or before start
    if (retStart == Long.MIN_VALUE) {
      // If no bar after start was found, retStart becomes the latest stored bar at or before start
      // and is passed on as PRIOR_START. It stays Long.MIN_VALUE when no such bar exists.
      synchronized (ComponentFactory.getTableLock(table)) {
        Long retVal = SqlHelper.queryLong(conn, "SELECT MAX(START_MILLIS) FROM " + table + " WHERE START_MILLIS <= ? AND INSTRUMENT_ID = ?", start, instr.getId());
        if (retVal != null && retVal <=  start)
          retStart = retVal;
      }
    }

    // goodEnd never exceeds the possibly clamped end, and daily fetches begin at the start of
    // goodStart's day.
    if (goodEnd > end)
      goodEnd = end;
    if (barSize >= 1440)
      goodStart = CommonUtils.startOfDay(goodStart);

    SortedSet bars = null;
    BarDataManager bdm = (BarDataManager)getParameter(DATA_MANAGER);
    boolean tempUnavailable = false;

    // If start plus one bar is past the current time, only fetch the latest bar
    if (goodStart + barSize * CommonUtils.MILLIS_PER_MINUTE > ServiceHome.getCurrentTime() && !(barSize >= 1440 && rth)) {
      // This branch is taken when goodStart plus one bar lies beyond now, except for daily RTH
      // requests, and it asks only for the latest bar. Local-only instruments get no bars here and
      // return early below.
      if (!instr.isLocalDataOnly()) {
        bars = new TreeSet();

        // Ask db or provider for the latest bar to see if we're missing something
        Bar bmb = ServiceHome.getLatestBar2(runWithConnection() ? null : bdm, instr, barSize, rth);

        if (bmb != null)
          bars.add(bmb);
      }
    } else {
      // Load any local data bars first
      bars = loadLocalData22(instr, barSize, goodStart, goodEnd);

      // Local file bars take precedence, and the data service is asked only when there are none. A
      // missing or temporarily unavailable service is logged and recorded, so the later no-data
      // warning is not repeated.
      if (CommonUtils.isNullOrEmpty(bars)) {
        // Ask market data service
        if (!instr.isLocalDataOnly()) {
          AbstractService mds = ServiceHome.getConnectionFor(instr);
          if (mds == null || mds.isTempUnavailable(instr, barSize, rth)) {
            CommonUtils.AppLogger.warning("BaseMarketDataCmd::fillGaps() " + instr.getSymbol() + " barsize: " + barSize + " temp unavailable!");
            tempUnavailable = true;
          } else
            bars = ServiceHome.getHistoricalData3(runWithConnection() ? null : bdm, instr, barSize, goodStart, goodEnd, rth);
        }
      }
      
      // Bars after goodEnd are trimmed only when end was not pulled back to now. Bars before
      // goodStart are only logged and are kept.
      if (!CommonUtils.isNullOrEmpty(bars)) {
        // Make sure we didnt get too many bars.. remove excess bars at the end
        if (((Bar)bars.last()).getTime() > goodEnd && !endAdjusted) {
          CommonUtils.AppLogger.warning("BaseMarketDataCmd::fillGaps() " + instr.getSymbol() + " barsize: " + barSize + " extra data returned, trimming " + CommonUtils.formatTime(goodEnd));
          SortedSet newbars = new TreeSet();
          for (Iterator iter = bars.iterator(); iter.hasNext();) {
            Bar bmb = (Bar)iter.next();
            if (bmb.getTime() <= goodEnd)
              newbars.add(bmb);
          }
          bars = newbars;
        }
        if (!bars.isEmpty() && ((Bar)bars.first()).getTime() < goodStart) {
          CommonUtils.AppLogger.warning("BaseMarketDataCmd::fillGaps() " + instr.getSymbol() + " barsize: " + barSize + " extra data returned before start date: " + CommonUtils.formatTime(goodStart));
        }
      }
    }

    if (CommonUtils.isNullOrEmpty(bars)) {
      // An empty result ends the call without inserting anything. The warning is skipped when
      // unavailability was already logged, for local-only instruments, and when runWithConnection
      // is true.
      if (!tempUnavailable && !instr.isLocalDataOnly() && !runWithConnection())
        CommonUtils.AppLogger.warning("BaseMarketDataCmd::fillGaps() " + instr.getSymbol() + " barSize: " + barSize + " no data returned from data service!");
      return;
    }

    // If the last bar ends in the future, update it from the latest quote values
    Bar bmb = (Bar)bars.last();
    // A last bar whose end time is still in the future is refreshed from the instrument's current
    // ticker, copying only the prices that isValueValid accepts. onInstrumentChanged is then
    // called on that bar.
    Ticker quote = Ticker.getTicker(instr);
    if (quote != null && bmb.getEndTime() > ServiceHome.getCurrentTime()) {
      if (instr.isValueValid(quote.getAskPrice()))
        bmb.setTypical(quote.getAskPrice());
      if (instr.isValueValid(quote.getBidPrice()))
        bmb.setLowBid(quote.getBidPrice());
      if (instr.isValueValid(quote.getLastPrice()))
        bmb.setLow(quote.getLastPrice());
      
      bmb.onInstrumentChanged(instr);
    }

    // The bars, the narrowed range, the clamped end, retStart and the session flag are all handed
    // to the INSERT_MARKET_DATA command.
    Command cmd = CommandRegistry.create("INSERT_MARKET_DATA");
    cmd.setParameter(INSTRUMENT, instr);
    cmd.setParameter(DATA, bars);
    cmd.setParameter(DATA_START, goodStart);
    cmd.setParameter(DATA_END, goodEnd);
    cmd.setParameter(END, end);
    cmd.setParameter(PRIOR_START, retStart);
    cmd.setParameter(RTH, rth);
    cmd.setParameter(BAR_SIZE, barSize);
    cmd.execute();
  }

  /** Returns parameter names. */
  @Override
  public final String[] getParameterNames() {
    return parameterNames;
  }

  /**
   * Built once from INSTRUMENT, BAR_SIZE and RTH, and returned by getParameterNames for every
   * instance.
   */
  private static String[] parameterNames = toNames(INSTRUMENT, BAR_SIZE, RTH);

}
