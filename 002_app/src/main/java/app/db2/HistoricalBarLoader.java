/*
 * Loads closing-price bars for one instrument as a sorted set of PricePoint objects read from the
 * INTRADAY_DATA and DAILY_DATA tables. execute picks a strategy from which of START_DATE,
 * END_DATE, MAX_BARS and MIN_BARS are set. The forward, backward and minimum-count strategies
 * build on loadBarsBetween in batches. loadBarsBetween leads to synchronizeAndLoadBars, which
 * fills gaps in the store through fillGaps2 before it queries. Local-only instruments walking back
 * read through queryStoredBars instead. All methods share state through the command's parameters,
 * and loadMinimumBars rewrites them before it calls loadBarsBeforeEnd.
 */
package app.db2;

import app.bar.Bar;
import app.chart.BarDataManager;
import app.command.CommandRegistry;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Command whose result is a SortedSet of PricePoint bars. Every load reads INSTRUMENT and
 * BAR_SIZE, and the boolean from advanceCallCount selects the _RTH table variants.
 */
public class HistoricalBarLoader extends BaseMarketDataCmd implements ParamKeys {

  @Override
  protected final boolean runWithConnection() {
    return true;
  }

  /**
   * Extends an already loaded set backwards to MIN_START_TIME. The set comes back unchanged when
   * CommonUtils.isEmpty reports it empty, when isConditionMet(MIN_START_TIME) is true, or when the
   * parameter is null or zero.
   */
  private SortedSet prependEarlierBars(Connection con, SortedSet bars) {
    if (CommonUtils.isEmpty(bars) || isConditionMet(MIN_START_TIME))
      return bars;

    Long minStart = getLongParameter(MIN_START_TIME);
    if (minStart == null || minStart == 0)
      return bars;

    // Example: with MIN_START_TIME at 09:00 and the first bar at 10:00, loadBarsBetween(09:00,
    // 10:00) is merged in. If the first bar is at or before 09:00, nothing is loaded.
    PricePoint first = (PricePoint) bars.first();
    if (first.getTime() > minStart) {
      getParameter(INSTRUMENT);
      SortedSet earlier = loadBarsBetween(con, minStart.longValue(), first.getTime());
      if (!CommonUtils.isEmpty(earlier)) {
        bars.addAll(earlier);
      }
    }
    return bars;
  }

  /**
   * Walks backwards until MAX_BARS bars are collected, asking each batch only for the shortfall.
   * The walk stops when the count is reached, when the next end falls before the historical limit,
   * or after maxLoops batches (5, or 8 for local-only instruments). The result can therefore hold
   * fewer than MAX_BARS bars.
   */
  private SortedSet loadBarsBeforeEnd(Connection con) throws SQLException {
    // The default end is one minute past the current time. END_DATE replaces it only when
    // isConditionMet(END_DATE) is false.
    long endTime = ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE;
    if (!isConditionMet(END_DATE))
      endTime = getLongParameter(END_DATE);
    int maxBars = getIntParameter(MAX_BARS);
    MWInstrument mwi = (MWInstrument) getParameter(INSTRUMENT);
    int barSize = getIntParameter(BAR_SIZE);

    SortedSet bars;

    bars = loadBarsEndingAt(con, endTime, maxBars);
    if (bars == null)
      bars = new TreeSet();

    int maxLoops = 5;
    if (mwi.isLocalDataOnly())
      maxLoops = 8;
    int loops = 0;
    long start = endTime;
    SortedSet rv = bars;

    while (bars.size() < maxBars) {
      // rv holds only the latest batch. An empty batch moves the cursor back by offsetTimeBack for
      // the remaining count, while a non-empty one ends the next batch at its earliest bar.
      if (CommonUtils.isEmpty(rv)) {
        start = offsetTimeBack(start, maxBars - bars.size());
      } else
        start = ((PricePoint) rv.first()).getTime();

      Date limit = mwi.getHistoricalLimit(barSize);
      if (limit != null && start < limit.getTime())
        break;

      // Example: MAX_BARS 100 and a first batch of 70 leaves 30, so 30 bars are asked for ending
      // at the earliest bar held. The TreeSet ignores any element that compares equal to one
      // already present.
      rv = loadBarsEndingAt(con, start, maxBars - bars.size());
      bars.addAll(rv);
      if (++loops >= maxLoops)
        break;
    }

    return bars;
  }

  /**
   * Loads at least MIN_BARS bars up to END_DATE, or up to one minute past now when END_DATE is
   * absent. If the first load yields too few bars, the shortfall is fetched by walking back with
   * loadBarsBeforeEnd.
   */
  private SortedSet loadMinimumBars(Connection con) throws SQLException {
    int minBars = getIntParameter(MIN_BARS);
    getParameter(INSTRUMENT);

    long endTime = ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE;
    Object endDate = getParameter(END_DATE);
    if (endDate != null)
      endTime = getLongParameter(END_DATE);
    // A Long.MIN_VALUE start puts synchronizeAndLoadBars into extended mode, which reads every
    // stored row before its end. For daily data that end is first moved on by nextDay, so rows
    // after endTime can come back.
    SortedSet bars = synchronizeAndLoadBars(con, Long.MIN_VALUE, endTime);
    // drop anything past the requested end
    if (!CommonUtils.isEmpty(bars) && ((PricePoint) bars.last()).getTime() > endTime)
      while (((PricePoint) bars.last()).getTime() > endTime)
        bars.remove(bars.last());

    if (CommonUtils.isEmpty(bars) || bars.size() < minBars) {
      if (bars != null && bars.size() > 0) {
        // Example: MIN_BARS 100 with 60 bars found sets END_DATE to the earliest bar's time and
        // MAX_BARS to 40, so only the older 40 are fetched. These parameters stay changed on the
        // command. With no bars at all, only MAX_BARS is set, to the full 100.
        setParameter(END_DATE, Long.valueOf(((PricePoint) bars.first()).getTime()));
        setParameter(MAX_BARS, Integer.valueOf(minBars - bars.size()));
      } else
        setParameter(MAX_BARS, Integer.valueOf(minBars));

      bars.addAll(loadBarsBeforeEnd(con));
    }
    return bars;
  }

  /**
   * Walks forward from START_DATE until MAX_BARS bars are collected. Each batch covers
   * offsetTime(start, count) from its start. The walk ends when the count is reached, when the
   * next start is at or after the connection's current time, or after maxLoops batches (5, or 8
   * for local-only instruments).
   */
  private SortedSet loadBarsFromStart(Connection con) {
    long start = getLongParameter(START_DATE);
    int maxBars = getIntParameter(MAX_BARS);
    int barSize = getIntParameter(BAR_SIZE);

    MWInstrument mwi = (MWInstrument) getParameter(INSTRUMENT);
    AbstractService service = ServiceHome.getConnectionFor(mwi);
    SortedSet bars = loadBarsByCount(con, start, maxBars);
    if (bars == null)
      bars = new TreeSet();

    int maxLoops = 5;
    if (mwi.isLocalDataOnly())
      maxLoops = 8;
    int loops = 0;
    SortedSet rv = bars;

    while (bars.size() < maxBars) {
      // Example: with BAR_SIZE 5 and a last batch ending with a bar at 10:00, the next start is
      // 10:00 plus 5 × MILLIS_PER_MINUTE, which is 10:05. An empty or single-bar batch instead
      // advances by offsetTime for the remaining count.
      if (CommonUtils.isEmpty(rv) || rv.size() == 1) {
        start = offsetTime(start, maxBars - bars.size());
      } else
        start = ((PricePoint) rv.last()).getTime() + (barSize * CommonUtils.MILLIS_PER_MINUTE);
      // Requires ServiceHome.getConnectionFor to return a service for the instrument, since its
      // current time bounds the walk.
      if (start >= service.getCurrentTime()) {
        break;
      } else {
        rv = loadBarsByCount(con, start, maxBars - bars.size());
        bars.addAll(rv);
        if (++loops >= maxLoops)
          break;
      }
    }

    return bars;
  }

  /**
   * Turns a bar count into a window that ends at offsetTime(startTime, barCount).
   */
  private SortedSet loadBarsByCount(Connection con, long startTime, int barCount) {
    long endTime = offsetTime(startTime, barCount);
    return loadBarsBetween(con, startTime, endTime);
  }

  /**
   * Returns up to barCount bars ending at endTime. Local-only instruments first store any local
   * data, from the time findLastStartMillis gives up to endTime, through the INSERT_MARKET_DATA
   * command. Other instruments load the window from offsetTimeBack(endTime, barCount) to endTime
   * through loadBarsBetween.
   */
  private SortedSet loadBarsEndingAt(Connection con, long endTime, int barCount) throws SQLException {
    MWInstrument mwi = (MWInstrument) getParameter(INSTRUMENT);
    int barSize = getIntParameter(BAR_SIZE);

    if (mwi.isLocalDataOnly()) {
      if (mwi.isLocalDataAvailable(barSize)) {
        Long firstLocal = findLastStartMillis(con);

        if (firstLocal != null) {
          SortedSet rv = loadLocalData22(mwi, barSize, firstLocal.longValue(), endTime);
          if (!CommonUtils.isEmpty(rv)) {
            // Runs only when loadLocalData22 returned bars. Its RTH flag comes from a fresh
            // advanceCallCount call.
            Command cmd = CommandRegistry.create("INSERT_MARKET_DATA");
            cmd.setParameter(INSTRUMENT, mwi);
            cmd.setParameter(DATA, rv);
            cmd.setParameter(DATA_START, firstLocal);
            cmd.setParameter(DATA_END, Long.valueOf(endTime));
            cmd.setParameter(END, Long.valueOf(endTime));
            cmd.setParameter(PRIOR_START, firstLocal);
            cmd.setParameter(RTH, Boolean.valueOf(advanceCallCount()));
            cmd.setParameter(BAR_SIZE, Integer.valueOf(barSize));
            cmd.execute();
          }
        }
      }

      // Local-only instruments are read by queryStoredBars whether or not the insert above ran.
      return queryStoredBars(con, endTime, barCount);
    }

    long time = offsetTimeBack(endTime, barCount);
    SortedSet rv = loadBarsBetween(con, time, endTime);

    return rv;
  }

  /**
   * Loads bars between two times after aligning the window to bar boundaries. For stocks whose
   * trading hours do not allow weekend trading, the start moves forward by nextTradingDay while it
   * lands on a non-trading day, for at most 21 steps. The result is a new TreeSet on every path.
   */
  private SortedSet loadBarsBetween(Connection con, long startTime, long endTime) {
    MWInstrument mwi = (MWInstrument) getParameter(INSTRUMENT);
    int barSize = getIntParameter(BAR_SIZE);
    boolean rth = advanceCallCount();
    if (mwi.getType() == InstrumentType.STOCK) {
      TradingHours th = mwi.getTradingHours();
      boolean allowWeekend = false;
      if (th != null)
        allowWeekend = th.isTradeOnWeekend(rth);
      // skip forward past non-trading days
      for (int i = 0; i <= 20 && (!allowWeekend) && ComponentFactory.isNonTradingDay(startTime); i++)
        startTime = CommonUtils.nextTradingDay(startTime);
    }

    long floorStart = CommonUtils.floorToBar(startTime);
    long ceilEnd = CommonUtils.ceilToBar(endTime);
    // These are tested as multiples, and the month test comes first. A BAR_SIZE of 86400 therefore
    // floors to the month, and 20160 floors to the week.
    if (barSize % 43200 == 0)
      floorStart = CommonUtils.floorToMonth(floorStart);
    else if (barSize % 10080 == 0)
      floorStart = CommonUtils.floorToWeek(floorStart);

    // This compares the shifted startTime, not floorStart. Skipping non-trading days can push the
    // start past the end, and then an empty set is returned without a query.
    if (startTime > endTime)
      return new TreeSet();

    SortedSet bars = new TreeSet();
    SortedSet rows = synchronizeAndLoadBars(con, floorStart, ceilEnd);
    if (rows != null)
      bars.addAll(rows);
    return bars;
  }

  /**
   * Reads up to barCount stored bars ending no later than latestAllowed, without fetching new
   * data. The primary table matches the current session type, and the other session's table is
   * tried only when the primary yields nothing. When the normalized period differs from BAR_SIZE,
   * the rows are merged by combineBars.
   */
  private SortedSet queryStoredBars(Connection con, long latestAllowed, int barCount) throws SQLException {
    MWInstrument mwi = (MWInstrument) getParameter(INSTRUMENT);
    int storedBarSize = getIntParameter(BAR_SIZE);
    boolean rth = advanceCallCount();

    // An RTH request swaps the suffixes, so the _RTH table is primary and the plain table is the
    // fallback.
    String rthSuffix = "";
    String nonRthSuffix = "_RTH";
    if (rth) {
      rthSuffix = "_RTH";
      nonRthSuffix = "";
    }
    // A normalized period of zero or below is treated as one-minute data. Period 1440 uses
    // DAILY_DATA, and any other period uses INTRADAY_DATA followed by the period, for example
    // INTRADAY_DATA5_RTH.
    int period = ComponentFactory.normalizeBarSize(storedBarSize, mwi);
    if (period <= 0)
      period = 1;

    String primaryTable = new StringBuilder().append("INTRADAY_DATA").append(period).append(rthSuffix).toString();
    String secondaryTable = new StringBuilder().append("INTRADAY_DATA").append(period).append(nonRthSuffix).toString();
    if (period == 1440) {
      primaryTable = new StringBuilder().append("DAILY_DATA").append(rthSuffix).toString();
      secondaryTable = new StringBuilder().append("DAILY_DATA").append(nonRthSuffix).toString();
    }

    Date limit = mwi.getHistoricalLimit(period);
    if (limit != null && limit.getTime() >= latestAllowed)
      return new TreeSet();
    SortedSet bars = new TreeSet();

    // START_TIME is selected only when the column exists and the period is not 120. Rows whose
    // START_MILLIS is 0 then take their time from that column.
    String selectStartClause = DerbyDatabase.hasStartTimeColumn()
        && period != 120 ? "START_TIME, " : "";

    // latestAllowed is lowered to the value findStartMillis reports for the table. The window is
    // then anchored at the stored data rather than at the requested end when the table stops
    // earlier.
    Long lastDs = ComponentFactory.findStartMillis(con, mwi, primaryTable);
    if (lastDs != null) {
      if (lastDs.longValue() < latestAllowed)
        latestAllowed = lastDs.longValue();
      long firstSafe = offsetTimeBack(latestAllowed, barCount);
      synchronized (ComponentFactory.getTableLock(primaryTable)) {
        String sql;
        if (!mwi.hasHistoricalBidAskData()) {
          sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, \"CLOSE\" FROM ").append(primaryTable).append(" ").toString();
        } else if (!mwi.hasHistoricalPriceData()) {
          sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, ASK_CLOSE, BID_CLOSE FROM ").append(primaryTable).append(" ").toString();
        } else {
          sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, \"CLOSE\", ASK_CLOSE, BID_CLOSE FROM ").append(primaryTable).append(" ").toString();
        }
        sql = new StringBuilder().append(sql).append("WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? ").append("ORDER BY START_MILLIS DESC").toString();
        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setInt(1, mwi.getId());
        stmt.setLong(2, firstSafe);
        stmt.setLong(3, latestAllowed);
        ResultSet rset = stmt.executeQuery();
        int count = 0;
        // Descending order together with the count check keeps the newest barCount rows of the
        // window.
        while (rset.next()) {
          long ts = rset.getLong("START_MILLIS");
          if (ts == 0L && DerbyDatabase.hasStartTimeColumn()
              && period != 120) {
            ts = rset.getTimestamp("START_TIME").getTime();
          }
          PricePoint pp;
          if (!mwi.hasHistoricalBidAskData()) {
            pp = new PricePoint(ts, rset.getFloat("CLOSE"));
          } else if (!mwi.hasHistoricalPriceData()) {
            // Bid/ask-only instruments get the mid price: bid 1.10 and ask 1.20 give 1.15, which
            // the instrument then rounds. Instruments with both kinds of data use this mid only
            // when CLOSE fails isValueValid.
            pp = new PricePoint(ts, mwi.round((rset.getFloat("BID_CLOSE") + rset.getFloat("ASK_CLOSE")) / 2.0F));
          } else {
            float close = rset.getFloat("CLOSE");
            if (!mwi.isValueValid(close)) {
              close = mwi.round((rset.getFloat("BID_CLOSE") + rset.getFloat("ASK_CLOSE")) / 2.0F);
            }
            pp = new PricePoint(ts, close);
          }
          bars.add(pp);
          count++;
          if (count >= barCount)
            break;
        }
        rset.close();
        stmt.close();
      }
    }

    // nothing found: fall back to the table of the other session type
    if (CommonUtils.isEmpty(bars)) {
      // The fallback lowers latestAllowed only when the secondary table's value is earlier. It
      // then replaces bars with a new set, so an empty fallback result is returned as is.
      lastDs = ComponentFactory.findStartMillis(con, mwi, secondaryTable);
      if (lastDs != null && lastDs.longValue() < latestAllowed)
        latestAllowed = lastDs.longValue();
      long startDate = offsetTimeBack(latestAllowed, barCount);
      synchronized (ComponentFactory.getTableLock(secondaryTable)) {
        String sql;
        if (!mwi.hasHistoricalBidAskData()) {
          sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, \"CLOSE\" FROM ").append(secondaryTable).append(" ").toString();
        } else if (!mwi.hasHistoricalPriceData()) {
          sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, ASK_CLOSE, BID_CLOSE FROM ").append(secondaryTable).append(" ").toString();
        } else {
          sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, \"CLOSE\", ASK_CLOSE, BID_CLOSE FROM ").append(secondaryTable).append(" ").toString();
        }
        sql = new StringBuilder().append(sql).append("WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? ").append("ORDER BY START_MILLIS DESC").toString();
        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setInt(1, mwi.getId());
        stmt.setLong(2, startDate);
        stmt.setLong(3, latestAllowed);
        bars = new TreeSet();
        ResultSet rset = stmt.executeQuery();
        int count = 0;
        while (rset.next()) {
          long ts = rset.getLong("START_MILLIS");
          if (ts == 0L && DerbyDatabase.hasStartTimeColumn()
              && period != 120) {
            ts = rset.getTimestamp("START_TIME").getTime();
          }
          PricePoint pp;
          if (!mwi.hasHistoricalBidAskData()) {
            pp = new PricePoint(ts, rset.getFloat("CLOSE"));
          } else if (!mwi.hasHistoricalPriceData()) {
            pp = new PricePoint(ts, mwi.round((rset.getFloat("BID_CLOSE") + rset.getFloat("ASK_CLOSE")) / 2.0F));
          } else {
            float close = rset.getFloat("CLOSE");
            if (!mwi.isValueValid(close)) {
              close = mwi.round((rset.getFloat("BID_CLOSE") + rset.getFloat("ASK_CLOSE")) / 2.0F);
            }
            pp = new PricePoint(ts, close);
          }
          bars.add(pp);
          count++;
          if (count >= barCount)
            break;
        }
        rset.close();
        stmt.close();
      }
      if (CommonUtils.isEmpty(bars)) {
        return bars;
      }

    }

    if (mwi.getHistoricalLimit(period) != null) {
      PricePoint pp = (PricePoint) bars.first();
      long limitMillis = CommonUtils.historicalLimitMillis(mwi.getHistoricalLimit(period));
      long t = CommonUtils.floorToBar(pp.getTime());
      if (t <= limitMillis) {
        pp.setHistoricalLimit(true);
      }
    }

    // Stored bars are returned as-is when they already have the requested size. Otherwise they are
    // combined in the sessions of the base instrument.
    if (storedBarSize == period) {
      return bars;
    }

    MWInstrument base = (MWInstrument) getParameter(BASE_INSTRUMENT);
    if (base == null)
      base = mwi;
    SortedSet rv = MarketDataLoader.combineBars(bars, period, storedBarSize, rth, base);
    return rv;
  }

  @SneakyThrows
  private SortedSet synchronizeAndLoadBars(Connection con, long startTime, long endTime) {
    MWInstrument mwi = (MWInstrument) getParameter(INSTRUMENT);
    int barSize = getIntParameter(BAR_SIZE);
    boolean rth = advanceCallCount();
    boolean useExtendedTime = false;
    // In extended mode the query ignores the start and reads every row before endTime, newest
    // first. The gap walk also starts from stored data rather than from startTime.
    if (startTime == Long.MIN_VALUE || hasAllAvailableData()) {
      useExtendedTime = true;
    }
    long currentTime = ServiceHome.getCurrentTime();

    String rthSuffix = "";
    if (rth)
      rthSuffix = "_RTH";
    int period = ComponentFactory.normalizeBarSize(barSize, mwi);
    if (period <= 0) {
      period = 1;
    }
    String table = new StringBuilder().append("INTRADAY_DATA").append(period).append(rthSuffix).toString();
    // The query's upper bound is exclusive (START_MILLIS < ?). Moving endTime on by nextDay keeps
    // a daily bar that starts on the end day inside that bound.
    if (period == 1440) {
      table = new StringBuilder().append("DAILY_DATA").append(rthSuffix).toString();
      if (!useExtendedTime)
        startTime = CommonUtils.floorToDay(startTime);
      endTime = CommonUtils.nextDay(endTime);
    }

    // Without a limit, historicalLimit stays Long.MIN_VALUE, so every time passes the validData
    // test below.
    Date limit = mwi.getHistoricalLimit(period);
    long historicalLimit = Long.MIN_VALUE;
    if (limit != null) {
      historicalLimit = limit.getTime();
      if (limit.getTime() >= endTime)
        return new TreeSet();
      if (limit.getTime() > startTime)
        startTime = limit.getTime();
    }

    ComponentFactory.prepareData(con, mwi, period, rth);
    AbstractService service = ServiceHome.getConnectionFor(mwi);
    boolean connected = (service != null) && (service.isConnected());

    // saved holds a tolerated data-source error. It is thrown only if the query finds no bars, and
    // while it is set the live-bar update is skipped.
    MWException saved = null;
    boolean dataChanged = false;
    if ((!mwi.isLocalDataOnly())
        && ((connected) || (mwi.isLocalDataAvailable(period)))) {
      try {
        long dataStart = Long.MIN_VALUE;
        String lastFlag = null;
        long time = startTime;
        // The walk starts at the newest stored START_MILLIS. With no stored rows it starts a fixed
        // span before endTime. That span is two trading days for 1- and 5-minute periods and five
        // for 30-minute. Other intraday periods use 2419200000 ms (28 days), and daily and longer
        // use 604800000 ms (7 days).
        if (useExtendedTime) {
          Long lastDate = SqlHelper.queryLong(con,
              new StringBuilder().append("SELECT MAX(START_MILLIS) FROM ").append(table).append(" ")
                  .append("WHERE INSTRUMENT_ID = ?").toString(),
              mwi.getId());

          if (lastDate != null) {
            time = CommonUtils.toLong(lastDate);
          } else {
            switch (period) {
              case 1:
              case 5:
                time = addTradingDays(mwi, endTime, 2, rth);
                break;
              case 30:
                time = addTradingDays(mwi, endTime, 5, rth);
                break;
              default:
                if (period < 1440)
                  time = endTime - 2419200000L;
                else {
                  time = endTime - 604800000L;
                }
            }
          }
        }

        if (period >= 1440)
          time = CommonUtils.floorToDay(time);

        // walk the range and fill the gaps the data flags report
        long previousChecked = Long.MIN_VALUE;
        // dataStart marks the first bar of an open run and lastFlag holds the previous valid bar's
        // flag. A null, E or S flag opens a run. An N or E flag, or a previous S, closes it with
        // fillGaps2 from dataStart. Example: flags null, null, N at 10:00, 10:05, 10:10 open a run
        // at 10:00 and fill 10:00 to 10:10. For E, the fill reaches the next bar, or
        // floorToDay(time + 31557600000) for daily data.
        while ((time < endTime) && (time < currentTime)) {
          String flag = ComponentFactory.getDataFlag(mwi, time, period, rth);
          // Bars before the limit are skipped and leave dataStart and lastFlag untouched. The bar
          // exactly at the limit, day-floored for daily periods, counts as valid when it has no
          // flag.
          boolean validData = historicalLimit <= time;
          if (historicalLimit > Long.MIN_VALUE) {
            if ((period >= 1440)
                && (CommonUtils.floorToDay(historicalLimit) == time)) {
              if (flag == null)
                validData = true;
            } else if ((CommonUtils.toLong(historicalLimit) == time)
                && (flag == null)) {
              validData = true;
            }
          }

          if (validData) {
            if ((dataStart > Long.MIN_VALUE)
                && ((CommonUtils.matchesAny(flag, new String[] {
                "N", "E" })) || (CommonUtils.matchesAny(lastFlag, new String[] {
                "S" })))) {
              long fillTime = time;
              if (CommonUtils.isEqual(flag, "E"))
                if (period >= 1440)
                  fillTime = CommonUtils.floorToDay(time
                      + 31557600000L);
                else
                  fillTime = CommonUtils.nextBar(time);
              fillGaps2(con, mwi, period, dataStart, fillTime);
              previousChecked = dataStart;
              dataStart = Long.MIN_VALUE;
              dataChanged = true;
            } else if ((dataStart == Long.MIN_VALUE)
                && (CommonUtils.matchesAny(flag, new String[] { null,
                "E", "S" }))) {
              dataStart = time;
            }
            lastFlag = flag;
          }
          if (period < 1440)
            time = CommonUtils.nextBar(time);
          else
            time = CommonUtils.nextDay(time);
        }
        // A run still open at the end of the walk is raised to the historical limit and filled to
        // endTime. It is skipped when it starts where the last filled run started.
        if (dataStart > Long.MIN_VALUE) {
          boolean validData = historicalLimit <= dataStart;
          if (historicalLimit > Long.MIN_VALUE) {
            if ((period >= 1440)
                && (CommonUtils.floorToDay(historicalLimit) == dataStart))
              validData = true;
          }
          if (validData) {
            if (dataStart < historicalLimit)
              dataStart = historicalLimit;
            if (dataStart != previousChecked) {
              fillGaps2(con, mwi, period, dataStart, endTime);
              dataChanged = true;
            }
          }
        }
      } catch (MWException pe) {
        // E_IB_INVALID_INSTRUMENT is swallowed without being saved. E_FXCM_NO_HISTORICAL_DATA and
        // E_GET_MARKET_DATA are kept in saved. Every other MWException is rethrown.
        if (!pe.isError(ErrorCodes.E_IB_INVALID_INSTRUMENT)) {
          if (!pe.isError(ErrorCodes.E_FXCM_NO_HISTORICAL_DATA)
              && !pe.isError(ErrorCodes.E_GET_MARKET_DATA)) {
            throw pe;
          }
          saved = pe;
        }
      } finally {
        // Runs whether filling succeeded or threw. It resets DATA_MANAGER only after at least one
        // fillGaps2 call has returned.
        BarDataManager bm = (BarDataManager) getParameter(DATA_MANAGER);
        if ((bm != null) && (dataChanged))
          bm.reset2();
      }
    }
    SortedSet bars = new TreeSet();
    synchronized (ComponentFactory.getTableLock(table)) {
      String selectStartClause = DerbyDatabase.hasStartTimeColumn()
          && period != 120 ? "START_TIME, " : "";

      String sql;
      if (!mwi.hasHistoricalBidAskData()) {
        sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, \"CLOSE\" FROM ").append(table).append(" ").toString();
      } else if (!mwi.hasHistoricalPriceData()) {
        sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, ASK_CLOSE, BID_CLOSE FROM ").append(table).append(" ").toString();
      } else {
        sql = new StringBuilder().append("SELECT ").append(selectStartClause).append("START_MILLIS, \"CLOSE\", ASK_CLOSE, BID_CLOSE FROM ").append(table).append(" ").toString();
      }
      PreparedStatement stmt;
      // Extended mode reads descending with no lower bound, so the row cap below keeps the newest
      // rows. The ranged query reads ascending from startTime.
      if (useExtendedTime) {
        stmt = con.prepareStatement(
            new StringBuilder().append(sql).append("WHERE INSTRUMENT_ID = ? AND START_MILLIS < ? ")
                .append("ORDER BY START_MILLIS DESC").toString());
        stmt.setInt(1, mwi.getId());
        stmt.setLong(2, endTime);
      } else {
        stmt = con.prepareStatement(
            new StringBuilder().append(sql).append("WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS < ? ")
                .append("ORDER BY START_MILLIS ASC").toString());
        stmt.setInt(1, mwi.getId());
        stmt.setLong(2, startTime);
        stmt.setLong(3, endTime);
      }
      ResultSet rset = stmt.executeQuery();
      // The cap is getMaxCandles times the stored periods per requested bar, using integer
      // division: BAR_SIZE 15 over period 5 allows three rows per candle. Reaching the cap logs a
      // warning and stops reading.
      int maxRows = ChartDefaults.getMaxCandles() * (barSize / period);
      while (rset.next()) {
        long ts = rset.getLong("START_MILLIS");
        if (ts == 0L && DerbyDatabase.hasStartTimeColumn()
            && period != 120) {
          ts = rset.getTimestamp("START_TIME").getTime();
        }
        // A row whose time is still 0 after the START_TIME fallback is logged and skipped, unless
        // startTime is 0 or less.
        if ((ts != 0L) || (startTime <= 0L)) {
          PricePoint pp;
          if (!mwi.hasHistoricalBidAskData()) {
            pp = new PricePoint(ts, rset.getFloat("CLOSE"));
          } else if (!mwi.hasHistoricalPriceData()) {
            pp = new PricePoint(ts, mwi.round((rset.getFloat("BID_CLOSE") + rset.getFloat("ASK_CLOSE")) / 2.0F));
          } else {
            float close = rset.getFloat("CLOSE");
            if (!mwi.isValueValid(close)) {
              close = mwi.round((rset.getFloat("BID_CLOSE") + rset.getFloat("ASK_CLOSE")) / 2.0F);
            }
            pp = new PricePoint(ts, close);
          }
          bars.add(pp);
          if (bars.size() >= maxRows) {
            CommonUtils.AppLogger.warning(new StringBuilder().append("GetClosingPricesCmd::loadData() ").append(mwi.getSymbol()).append(" barSize: ").append(barSize).append(" maxBars reached! ").append(maxRows).toString());
            break;
          }
        } else {
          CommonUtils.AppLogger.severe("PricePoint::loadData() time is 0!");
        }
      }

      rset.close();
      stmt.close();
    }
    // The latest bar is touched only when the range reaches the current time, the service is
    // connected, nothing was saved and the instrument is not local-only. A bar whose end time lies
    // in the future gets the ticker's valid ask, bid and last prices.
    long currentMillis = ServiceHome.getCurrentTime();
    if ((currentMillis <= endTime) && (connected) && (saved == null)
        && (!mwi.isLocalDataOnly())) {
      // bring the still open bar up to date with the current quote
      try {
        Bar priceBar = ServiceHome.getLatestBar2(null, mwi, period, rth);
        if (priceBar != null) {
          long transactionTime = priceBar.getEndTime();

          if (transactionTime > ServiceHome.getCurrentTime()) {
            Ticker ticker = Ticker.getTicker(mwi);
            if (ticker != null) {
              if (mwi.isValueValid(ticker.getAskPrice()))
                priceBar.setTypical(ticker.getAskPrice());
              if (mwi.isValueValid(ticker.getBidPrice()))
                priceBar.setLowBid(ticker.getBidPrice());
              if (mwi.isValueValid(ticker.getLastPrice())) {
                priceBar.setLow(ticker.getLastPrice());
              }
              priceBar.onInstrumentChanged(mwi);
            }
          }
        }
      } catch (MWException pe) {
        if (!pe.isError(ErrorCodes.E_IB_INVALID_INSTRUMENT)) {
          throw pe;
        }
      }
    }
    // An empty result throws the saved error if there is one, so a tolerated failure surfaces only
    // when it left nothing to return.
    if (bars.isEmpty()) {
      if (saved == null) {
        return bars;
      }
      throw saved;
    }

    if (mwi.getHistoricalLimit(period) != null) {
      PricePoint pp = (PricePoint) bars.first();
      long limitMillis = CommonUtils.historicalLimitMillis(mwi.getHistoricalLimit(period));
      long t = CommonUtils.floorToBar(pp.getTime());
      if (t <= limitMillis) {
        pp.setHistoricalLimit(true);
      }
    }

    // Bars already at the requested size return here, so con.commit below is reached only on the
    // combined path.
    if (barSize == period) {
      return bars;
    }
    MWInstrument base = (MWInstrument) getParameter(BASE_INSTRUMENT);
    if (base == null)
      base = mwi;
    SortedSet rv = MarketDataLoader.combineBars(bars, period, barSize, rth, base);
    if (mwi.getHistoricalLimit(period) != null && !CommonUtils.isEmpty(rv)) {
      PricePoint pp = (PricePoint) rv.first();
      long limitMillis = CommonUtils.historicalLimitMillis(mwi.getHistoricalLimit(period));
      long t = CommonUtils.floorToBar(pp.getTime());
      if (t <= limitMillis)
        pp.setHistoricalLimit(true);
    }
    con.commit();
    return rv;
  }

  /**
   * Chooses the strategy from the parameters present, in this order. START_DATE with MAX_BARS
   * walks forward, and MAX_BARS with END_DATE walks back. MAX_BARS alone also goes to
   * loadBarsFromStart, MIN_BARS tops up to a minimum, and otherwise START_DATE and END_DATE give a
   * plain range. Every branch ends in prependEarlierBars, except the empty set returned for an end
   * at or before the limit.
   */
  @Override
  protected final Object execute(Connection con) throws SQLException {
    MWInstrument mwi = (MWInstrument) getParameter(INSTRUMENT);
    int barSize = getIntParameter(BAR_SIZE);

    if ((getParameter(START_DATE) != null) && (getParameter(MAX_BARS) != null)) {
      SortedSet rc = loadBarsFromStart(con);
      return prependEarlierBars(con, rc);
    }
    SortedSet rc;
    if (getParameter(MAX_BARS) != null) {
      if (getParameter(END_DATE) != null) {
        long endDateTime = getLongParameter(END_DATE);

        // END_DATE is clamped to one day past expiry. endDateTime keeps the requested value, and
        // the limit check below uses that value.
        if (mwi.getExpiryDate() != null) {
          long expiry = mwi.getExpiryDate().getTime() + CommonUtils.MILLIS_PER_DAY;
          if (endDateTime > expiry) {
            setParameter(END_DATE, Long.valueOf(expiry));
          }
        }
        Date limit = mwi.getHistoricalLimit(barSize);
        if ((limit != null) && (endDateTime <= limit.getTime())) {
          return new TreeSet();
        }
        rc = loadBarsBeforeEnd(con);
        return prependEarlierBars(con, rc);
      }
      rc = loadBarsFromStart(con);
    }
    else if (getParameter(MIN_BARS) != null) {
      rc = loadMinimumBars(con);
    } else {
      // Both START_DATE and END_DATE must be set here, since their values are unboxed directly.
      rc = loadBarsBetween(con, getLongParameter(START_DATE).longValue(), getLongParameter(END_DATE).longValue());

      // With hasAllAvailableData, an extended-mode load adds every stored bar before the earliest
      // loaded bar. If the range was empty, it adds every bar before one minute past now.
      if (hasAllAvailableData()) {
        long end = ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE;
        if (!CommonUtils.isEmpty(rc))
          end = ((PricePoint) rc.first()).getTime();
        SortedSet rc2 = synchronizeAndLoadBars(con, Long.MIN_VALUE, end);
        if (!CommonUtils.isEmpty(rc2))
          rc.addAll(rc2);
      }
      return prependEarlierBars(con, rc);
    }

    return prependEarlierBars(con, rc);
  }
}
