/*
 * Loads price bars for one instrument from local database tables, first asking the instrument's
 * data service to fill gaps, and returns them as a sorted set. execute reads the command
 * parameters and picks one strategy: a count forward from a start date, a count back from an end
 * date, a minimum count, or a fixed date range; nearly every result then passes through
 * fillEarlierBars. The strategies all reach loadLocalBars or loadBarsBetween. These query an
 * INTRADAY_DATA or DAILY_DATA table chosen by the normalized bar size and session suffix, build
 * bars from the rows and, when the stored size is finer than the one asked for, merge them through
 * combineBars. The methods share state only through the command parameters, and execute and
 * loadMinBars rewrite some of them before the next step reads them.
 */
package app.db2;

import app.bar.AbstractBar;
import app.bar.Bar;
import app.bar.BaseBar;
import app.bar.CandleBar;
import app.bar.WapBar;
import app.chart.BarDataManager;
import app.command.CommandRegistry;
import app.db.SqlHelper;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import lombok.SneakyThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

@SuppressWarnings({"unchecked", "rawtypes", "unused"})
public class MarketDataLoader extends BaseMarketDataCmd implements ParamKeys {

    // Branch order decides which parameters count. START_DATE together with MAX_BARS wins over
    // END_DATE, and MAX_BARS wins over MIN_BARS. Only when neither count is given are START_DATE
    // and END_DATE read as a plain range, and then both must be set, since their values are
    // unboxed.
    @Override
    protected final Object execute(Connection connection) {
        final MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
        final int barSizeMins = getIntParameter(BAR_SIZE);
        SortedSet bars = null;
        if (getParameter(START_DATE) != null && getParameter(MAX_BARS) != null) {
            // load from start date load count
            return fillEarlierBars(connection, loadBarsFromStart(connection));
        } else if (getParameter(MAX_BARS) != null) {
            if (getParameter(END_DATE) != null) {
                final long endDate = getLongParameter(END_DATE);
                // The expiry cap is written back into END_DATE so loadBarsBeforeEnd reads it,
                // while the local endDate keeps the requested value for the historical-limit test
                // that follows. Example: a request ending a week after expiry becomes expiry plus
                // one day.
                if (inst.getExpiryDate() != null && endDate > (inst.getExpiryDate().getTime() + CommonUtils.MILLIS_PER_DAY)) {
                    setParameter(END_DATE, inst.getExpiryDate().getTime() + CommonUtils.MILLIS_PER_DAY); // end one day after the expiry date
                }
                Date hlimit = inst.getHistoricalLimit(barSizeMins);
                // An end at or before the oldest date the instrument allows for this bar size
                // cannot hold any bars, so an empty set is returned without reading the database
                // or calling fillEarlierBars.
                if (hlimit != null && endDate <= hlimit.getTime()) return new TreeSet();
                bars = loadBarsBeforeEnd(connection);
                // fill back to the minimum start time, if one is given
                return fillEarlierBars(connection, bars);
            } else {
                // load from start date load count
                bars = loadBarsFromStart(connection);
                return fillEarlierBars(connection, bars);
            }
        } else if (getParameter(MIN_BARS) != null) {
            bars = loadMinBars(connection);
            return fillEarlierBars(connection, bars);
        } else {
            // load from the specified dates
            bars = loadBarsInRange(connection, getLongParameter(START_DATE).longValue(), getLongParameter(END_DATE).longValue());
            // ALL_AVAILABLE_DATA widens the range backwards. Everything stored before the first
            // loaded bar is added, or everything up to one minute past now when the range itself
            // was empty.
            if (getBooleanParameter(ALL_AVAILABLE_DATA)) {
                // add any data before the first loaded bar
                long endt = ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE;
                if (!CommonUtils.isEmpty(bars)) endt = ((Bar) bars.first()).getTime();
                // A start of Long.MIN_VALUE puts loadBarsBetween into its historical mode, which
                // has no lower bound and is limited only by the candle cap.
                SortedSet tmp = loadBarsBetween(connection, Long.MIN_VALUE, endt);
                if (!CommonUtils.isEmpty(tmp)) bars.addAll(tmp);
            }
            return fillEarlierBars(connection, bars);
        }
    }

    // loads the bars between MIN_START_TIME and the first bar of the set
    private SortedSet fillEarlierBars(Connection conn, SortedSet set) {
        // There is nothing to extend in an empty set, and a met MIN_START_TIME condition also
        // leaves the set as it is; a null or zero minimum turns the fill off.
        if (CommonUtils.isEmpty(set) || isConditionMet(MIN_START_TIME)) return set;
        Long minFillTime;
        if ((minFillTime = getLongParameter(MIN_START_TIME)) == null || minFillTime == 0L) return set;
        Bar firstBar = (Bar) set.first();
        // Only a first bar later than the minimum triggers a load, of the range from the minimum
        // up to that bar's time. The older bars merge into the same set, whose first() is read as
        // its earliest bar throughout.
        if (firstBar.getTime() > minFillTime) {
            getParameter(INSTRUMENT);
            SortedSet tmp = loadBarsInRange(conn, minFillTime.longValue(), firstBar.getTime());
            if (!CommonUtils.isEmpty(tmp)) {
                set.addAll(tmp);
            }
        }
        return set;
    }

    // Collects up to count bars ending at END_DATE, or one minute past now when the END_DATE
    // condition is met. It fetches backwards window by window until enough bars arrive, the
    // historical limit is crossed or the pass budget runs out, so it can return fewer bars than
    // asked.
    private SortedSet loadBarsBeforeEnd(Connection conn) {
        long endDate = ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE; // one minute past the current time
        if (!isConditionMet(END_DATE)) endDate = getLongParameter(END_DATE);
        int count = getIntParameter(MAX_BARS);
        // The requested count is capped by getRequestedBarCount(); for example, MAX_BARS 5000
        // against a cap of 2000 asks for 2000.
        int maxBars = getRequestedBarCount();
        if (count > maxBars) count = maxBars;
        MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
        final int barSizeMins = getIntParameter(BAR_SIZE);

        SortedSet set;
        // A null first window is treated as an empty set so the loop below can add to it.
        SortedSet tmp = loadBarsEndingAt(conn, endDate, count);
        set = tmp != null ? tmp : new TreeSet();

        // Each later pass asks only for the bars still missing. Local-only instruments get eight
        // passes and others five, so a sparse history cannot keep the loop fetching without end.
        int maxFetches = inst.isLocalDataOnly() ? 8 : 5; // max times we will fetch to find the total bars requested
        int fetches = 0;
        // now load more if not enough
        long startTime = endDate;
        SortedSet lastSet = set;
        while (set.size() < count) {
            // After an empty pass there is no bar to anchor on, so the window end moves back from
            // the previous one by the missing count of bar periods. Otherwise the next window ends
            // at the earliest bar just fetched.
            if (CommonUtils.isEmpty(lastSet)) {
                startTime = offsetTimeBack(startTime, count - set.size());
            } else {
                Bar b = (Bar) lastSet.first();
                startTime = b.getTime();
            }

            // exit loop if startTime is < the historical limit
            Date hlimit = inst.getHistoricalLimit(barSizeMins);
            // Once the next window would end before the historical limit, no older data can exist,
            // so the loop stops with what it has.
            if (hlimit != null && startTime < hlimit.getTime()) {
                break;
            }

            lastSet = loadBarsEndingAt(conn, startTime, count - set.size());
            set.addAll(lastSet);
            if (++fetches >= maxFetches) break;
        }
        return set;
    }

    // Loads every stored bar up to END_DATE, or one minute past now. When fewer than MIN_BARS come
    // back, it asks loadBarsBeforeEnd for the rest by rewriting END_DATE and MAX_BARS, and those
    // rewritten parameters stay set on the command afterwards.
    private SortedSet loadMinBars(Connection conn) {
        int count = getIntParameter(MIN_BARS);
        getParameter(INSTRUMENT);
        long endDate = ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE; // one minute past the current time
        if (getParameter(END_DATE) != null) endDate = getLongParameter(END_DATE);
        // The historical read can still return bars past endDate: the appended live bar, or daily
        // bars up to the next day start, because daily ranges are stretched. The tail trim below
        // removes them.
        SortedSet tmp = loadBarsBetween(conn, Long.MIN_VALUE, endDate); // do not load bars newer than the specified time
        // if set is not empty but last bar is greater than the desired end date we must remove bars past this date
        if (!CommonUtils.isEmpty(tmp) && ((Bar) tmp.last()).getTime() > endDate) {
            // The set is ordered by time, so each removal from the end exposes the next latest
            // bar.
            while (((Bar) tmp.last()).getTime() > endDate) {
                tmp.remove(tmp.last());
            }
        }
        SortedSet set = tmp;
        // Example: MIN_BARS 500 with 320 local bars sets END_DATE to the earliest bar's time and
        // MAX_BARS to 180, so only older bars are fetched. With no local bars, all 500 are
        // requested back from whatever end the command already holds.
        if (CommonUtils.isEmpty(set) || set.size() < count) {
            if (set != null && set.size() > 0) {
                // adjust time and ask again
                Bar b = (Bar) set.first();
                setParameter(END_DATE, b.getTime());
                setParameter(MAX_BARS, count - set.size());
            } else {
                setParameter(MAX_BARS, count);
            }
            set.addAll(loadBarsBeforeEnd(conn));
        }
        return set;
    }

    // Collects up to count bars from START_DATE forward. It stops when enough bars arrive, when
    // the next window would start at or after the current time, or when the pass budget of eight
    // for local-only instruments and five for others runs out.
    private SortedSet loadBarsFromStart(Connection conn) {
        long startDate = getLongParameter(START_DATE);
        int count = getIntParameter(MAX_BARS);
        int maxBars = getRequestedBarCount();
        if (count > maxBars) count = maxBars;
        final int barSizeMins = getIntParameter(BAR_SIZE);
        MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
        // The instrument's service clock, when getConnectionFor returns a service, decides when
        // the forward walk has reached the present; otherwise ServiceHome's time is used.
        AbstractService service = ServiceHome.getConnectionFor(inst);

        SortedSet set;
        SortedSet tmp = loadBarsForCount(conn, startDate, count);
        set = tmp != null ? tmp : new TreeSet();

        int maxFetches = inst.isLocalDataOnly() ? 8 : 5; // max times we will fetch to find the total bars requested
        int fetches = 0;
        // now load more if not enough
        SortedSet lastSet = set;
        long endTime = startDate;
        while (set.size() < count) {
            // A pass with at least two bars lets the next window begin one bar period after its
            // last bar; for example, a last bar at 10:00 with 5-minute bars starts the next window
            // at 10:05. An empty or single-bar pass instead pushes the window forward by the
            // missing count of periods from the previous start.
            if (!CommonUtils.isEmpty(lastSet) &&
                    lastSet.size() != 1) {
                Bar b = (Bar) lastSet.last();
                endTime = b.getTime() + barSizeMins * CommonUtils.MILLIS_PER_MINUTE;
            } else {
                endTime = offsetTime(endTime, count - set.size());
            }
            if (endTime >= (service != null ? service.getCurrentTime() : ServiceHome.getCurrentTime())) break;
            lastSet = loadBarsForCount(conn, endTime, count - set.size());
            set.addAll(lastSet);
            if (++fetches >= maxFetches) break;
        }
        return set;
    }

    // The window runs from time forward by count bar periods as measured by offsetTime; how many
    // bars it yields depends on what is stored and fetched.
    private SortedSet loadBarsForCount(Connection conn, long time, int count) {
        return loadBarsInRange(conn, time, offsetTime(time, count));
    }

    // For local-only instruments the local table is first brought up to date. Bars from the last
    // stored start to endTime come from loadLocalData22 and are written through an
    // INSERT_MARKET_DATA command; then loadLocalBars reads the newest count bars at or before
    // endTime. Other instruments go through loadBarsInRange over a window reaching count periods
    // back, where gap filling happens.
    private SortedSet loadBarsEndingAt(Connection conn, long endTime, int count) {
        MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
        final int barSizeMins = getIntParameter(BAR_SIZE);

        if (inst.isLocalDataOnly()) {
            if (inst.isLocalDataAvailable(barSizeMins)) {
                // let's first make sure we have the last data available for use.
                Long datendate = findLastStartMillis(conn);
                if (datendate != null) {
                    // fetch the latest data and update
                    SortedSet tmp = loadLocalData22(inst, barSizeMins, datendate.longValue(), endTime);
                    if (!CommonUtils.isEmpty(tmp)) {
                        // The insert covers datendate to endTime, passes the boolean from
                        // advanceCallCount() as RTH, and is issued before loadLocalBars reads the
                        // table.
                        Command cmd;
                        (cmd = CommandRegistry.create("INSERT_MARKET_DATA")).setParameter(INSTRUMENT, inst);
                        cmd.setParameter(DATA, tmp);
                        cmd.setParameter(DATA_START, datendate);
                        cmd.setParameter(DATA_END, endTime);
                        cmd.setParameter(END, endTime);
                        cmd.setParameter(PRIOR_START, datendate);
                        cmd.setParameter(RTH, advanceCallCount());
                        cmd.setParameter(BAR_SIZE, barSizeMins);
                        cmd.execute2();
                    }
                }
            }
            return loadLocalBars(conn, endTime, count);
        } else {
            // The window start is count bar periods before endTime, as measured by offsetTimeBack.
            long startDate = offsetTimeBack(endTime, count);
            return loadBarsInRange(conn, startDate, endTime);
        }
    }

    // Returns bars whose start lies in [start, end). A range ending within a minute of now instead
    // keeps every bar loadBarsBetween returns from the aligned start on, including the live one.
    private SortedSet loadBarsInRange(Connection conn, long start, final long end) {
        MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
        final int barSizeMins = getIntParameter(BAR_SIZE);
        // Here the session flag from advanceCallCount() only decides whether the trading hours
        // count weekends as trading days.
        boolean rth = advanceCallCount();
        // For stocks without weekend trading, the start moves forward past at most 21 non-trading
        // days, with cnt running from 0 to 20.
        if (inst.getType() == InstrumentType.STOCK) {
            // skip non trading days unless the market trades on weekends
            int cnt = 0;
            TradingHours th = inst.getTradingHours();
            boolean trdwe = false;
            if (th != null) trdwe = th.isTradeOnWeekend(rth);
            while (cnt <= 20 && !trdwe && ComponentFactory.isNonTradingDay(start)) {
                start = CommonUtils.nextDay(start);
                cnt++;
            }
        }

        // The query runs from the aligned start to the aligned end. The trim below keeps bars from
        // the aligned start on but cuts at the unaligned end.
        long startTime = CommonUtils.alignDown(start);
        long endTime = CommonUtils.alignUp(end);
        boolean atLast = end >= ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_MINUTE;
        // align monthly and weekly bars to the start of their period
        if (barSizeMins % 43200 == 0) {
            // Sizes that are whole multiples of 43200 minutes (30 days) start at a month, and
            // other multiples of 10080 minutes (7 days) at a week. For example, 10080 fails the
            // first test and passes the second.
            startTime = CommonUtils.alignMonth(startTime);
        } else if (barSizeMins % 10080 == 0) {
            startTime = CommonUtils.alignWeek(startTime);
        }

        // This test uses the raw start after the weekend skip, not the aligned startTime, so a
        // start pushed beyond end returns an empty set.
        if (start > end)
            return new TreeSet();

        SortedSet set = new TreeSet();
        SortedSet tmp = loadBarsBetween(conn, startTime, endTime);
        if (tmp != null) set.addAll(tmp);
        SortedSet trimmed = new TreeSet();
        for (Iterator it = set.iterator(); it.hasNext(); ) {
            Bar b = (Bar) it.next();
            if (b.getTime() < startTime)
                continue;
            if (atLast || b.getTime() < end)
                trimmed.add(b);
        }
        return trimmed;
    }

    // Reads the newest stored bars at or before endTime straight from the local table for the
    // session flag, without asking the service for missing data. When the first table yields
    // nothing, it falls back to the table of the other session. At most rows stored bars are read,
    // so about count bars of the requested size remain after combining.
    @SneakyThrows
    private SortedSet loadLocalBars(Connection conn, long endTime, int count) {
        MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
        final int barSizeMins = getIntParameter(BAR_SIZE);
        boolean rth = advanceCallCount();

        // table holds the suffix of the session in use and altTable the other one, so the fallback
        // switches between the _RTH table and the unsuffixed one.
        String table = "";
        String altTable = "_RTH";
        if (rth) {
            table = "_RTH";
            altTable = "";
        }

        // normalizeBarSize maps the requested size to a stored size. BarSize is built from that
        // value before a non-positive result is raised to 1, and the table names use the raised
        // value. For example, 5 gives INTRADAY_DATA5 plus the suffix, and 1440 gives DAILY_DATA
        // plus the suffix.
        int adjusted = ComponentFactory.normalizeBarSize(barSizeMins, inst);
        BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, adjusted);
        if (adjusted <= 0) adjusted = 1;
        String sql = "INTRADAY_DATA" + adjusted + table;
        String altSql = "INTRADAY_DATA" + adjusted + altTable;
        if (adjusted == 1440) {
            sql = "DAILY_DATA" + table;
            altSql = "DAILY_DATA" + altTable;
        }

        Date hlimit = inst.getHistoricalLimit(adjusted);
        if (hlimit != null && hlimit.getTime() >= endTime) return new TreeSet();

        // maxBars is the chart's candle limit counted in stored rows. With 15-minute bars stored
        // at 5 minutes the ratio is 3, so a limit of, say, 2000 candles allows 6000 rows. A stored
        // size larger than the requested one divides to 0, hence the floor of 1.
        final int maxBars = (ChartDefaults.getMaxCandles() * Math.max(1, barSizeMins / adjusted));
        // count bars of the requested size take this many rows of the stored size
        final int rows = count * Math.max(1, barSizeMins / adjusted);

        PreparedStatement cstmt = null;
        SortedSet data = new TreeSet();
        String instTypeCols = "";
        // START_TIME is selected only when the table has that column and the stored size is not
        // 120, and is read only when START_MILLIS is 0.
        if (DerbyDatabase.hasStartTimeColumn() && adjusted != 120) {
            instTypeCols = "START_TIME, ";
        }

        Long maxt = null;
        // The window ends at the last stored start when that is earlier than endTime, so a request
        // past the stored data still reaches the newest rows. startTime is then count periods back
        // from that end.
        if ((maxt = ComponentFactory.findLastStart(conn, inst, sql)) != null) {
            if (maxt < endTime) endTime = maxt;

            long startTime = offsetTimeBack(endTime, count);
            // The read holds ComponentFactory's lock for this table name, the same lock
            // loadBarsBetween takes when it reads that table.
            synchronized (ComponentFactory.getTableLock(sql)) {
                // The column list follows the history the instrument carries: price only, bid/ask
                // only, or both. With both, only the price columns feed the bars built below.
                if (!inst.hasHistoricalBidAskData()) {
                    cstmt = conn.prepareStatement("SELECT " + instTypeCols + "START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", VOLUME, TRADES, " +
                            "WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST " +
                            "FROM " + sql + " " + "WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? " +
                            "ORDER BY START_MILLIS DESC");
                } else if (!inst.hasHistoricalPriceData()) {
                    cstmt = conn.prepareStatement("SELECT " + instTypeCols + "START_MILLIS, ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, " +
                            "BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, " +
                            "VOLUME " +
                            "FROM " + sql + " " + "WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? " +
                            "ORDER BY START_MILLIS DESC");
                } else {
                    cstmt = conn.prepareStatement("SELECT " + instTypeCols + "START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", " +
                            "ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, " +
                            "BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST " +
                            "FROM " + sql + " " + "WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? " +
                            "ORDER BY START_MILLIS DESC");
                }
                cstmt.setInt(1, inst.getId());
                cstmt.setLong(2, startTime);
                cstmt.setLong(3, endTime);
                ResultSet rset = cstmt.executeQuery();
                while (rset.next()) {
                    long startt = rset.getLong("START_MILLIS");
                    // A zero START_MILLIS falls back to the START_TIME timestamp, only when that
                    // column was selected.
                    if (startt == 0 && DerbyDatabase.hasStartTimeColumn() && adjusted != 120) {
                        Timestamp tst = rset.getTimestamp("START_TIME");
                        startt = (tst.getTime());
                    }
                    AbstractBar bar;
                    if (inst.hasHistoricalPriceData() || !inst.hasHistoricalBidAskData()) { // the price columns, as the select reads them
                        int oi = (int) rset.getLong("OPEN_INTEREST");
                        int trades = rset.getInt("TRADES");
                        float wap = inst.round(rset.getFloat("WEIGHTED_AVERAGE_PRICE"));
                        // Any open interest, trade count or average price above zero gives a
                        // WapBar that keeps those values; otherwise a plain BaseBar is built.
                        // Bid/ask-only instruments get a CandleBar with both sides.
                        if (oi > 0 || trades > 0 || wap > 0f) {
                            bar = new WapBar(bs, startt, inst.round(rset.getFloat("HIGH")), inst.round(rset.getFloat("LOW")), inst.round(rset.getFloat("OPEN")),
                            inst.round(rset.getFloat("CLOSE")),
                            rset.getLong("VOLUME"), oi, trades, wap);
                        } else {
                            bar = new BaseBar(bs, startt,
                                    inst.round(rset.getFloat("HIGH")),
                                    inst.round(rset.getFloat("LOW")),
                                    inst.round(rset.getFloat("OPEN")),
                                    inst.round(rset.getFloat("CLOSE")),
                                    rset.getLong("VOLUME"));
                        }
                    } else {
                        bar = new CandleBar(bs, startt,
                                inst.round(rset.getFloat("BID_HIGH")),
                                inst.round(rset.getFloat("BID_LOW")),
                                inst.round(rset.getFloat("BID_OPEN")),
                                inst.round(rset.getFloat("BID_CLOSE")),
                                inst.round(rset.getFloat("ASK_HIGH")),
                                inst.round(rset.getFloat("ASK_LOW")),
                                inst.round(rset.getFloat("ASK_OPEN")),
                                inst.round(rset.getFloat("ASK_CLOSE")),
                                rset.getLong("VOLUME"),
                                inst);
                    }
                    // Rows arrive newest first, so the bars kept when the loop stops early are the
                    // latest ones.
                    data.add(bar);
                    // Rows come newest first, so the loop stops at rows or maxBars keeping the
                    // most recent bars.
                    if (data.size() >= rows || data.size() >= maxBars) {
                        if (data.size() >= maxBars) {
                            CommonUtils.logger.warning("GetMarketDataCmd::loadLocalData1() " + inst.getSymbol() + " barSize: " + barSizeMins + " maxBars reached! " + maxBars);
                        }
                        break;
                    }
                }
                rset.close();
                cstmt.close();
            }
        }

        // nothing found, try the other session table
        if (CommonUtils.isEmpty(data)) {
            // The fallback reuses endTime as the first table may already have clamped it, and
            // clamps again only if the other table ends earlier.
            if ((maxt = ComponentFactory.findLastStart(conn, inst, altSql)) != null && maxt < endTime)
                endTime = maxt;

            long startTime = offsetTimeBack(endTime, count);
            synchronized (ComponentFactory.getTableLock(altSql)) {
                if (!inst.hasHistoricalBidAskData()) {
                    cstmt = conn.prepareStatement("SELECT " + instTypeCols + "START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", VOLUME, TRADES, " +
                            "WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST " +
                            "FROM " + altSql + " " + "WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? " +
                            "ORDER BY START_MILLIS DESC");
                } else if (!inst.hasHistoricalPriceData()) {
                    cstmt = conn.prepareStatement("SELECT " + instTypeCols + "START_MILLIS, ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, " +
                            "BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, " +
                            "VOLUME " +
                            "FROM " + altSql + " " + "WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? " +
                            "ORDER BY START_MILLIS DESC");
                } else {
                    cstmt = conn.prepareStatement("SELECT " + instTypeCols + "START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", " +
                            "ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, " +
                            "BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST " +
                            "FROM " + altSql + " " + "WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS <= ? " +
                            "ORDER BY START_MILLIS DESC");
                }
                cstmt.setInt(1, inst.getId());
                cstmt.setLong(2, startTime);
                cstmt.setLong(3, endTime);
                data = new TreeSet();
                ResultSet rset = cstmt.executeQuery();
                while (rset.next()) {
                    long startt = rset.getLong("START_MILLIS");
                    if (startt == 0 && DerbyDatabase.hasStartTimeColumn() && adjusted != 120) {
                        Timestamp tst = rset.getTimestamp("START_TIME");
                        startt = (tst.getTime());
                    }
                    AbstractBar bar;
                    if (inst.hasHistoricalPriceData() || !inst.hasHistoricalBidAskData()) { // the price columns, as the select reads them
                        int oi = (int) rset.getLong("OPEN_INTEREST");
                        int trades = rset.getInt("TRADES");
                        float wap = inst.round(rset.getFloat("WEIGHTED_AVERAGE_PRICE"));
                        if (oi > 0 || trades > 0 || wap > 0f) {
                            bar = new WapBar(bs, startt, inst.round(rset.getFloat("HIGH")), inst.round(rset.getFloat("LOW")), inst.round(rset.getFloat("OPEN")),
                                    inst.round(rset.getFloat("CLOSE")),
                                    rset.getLong("VOLUME"), oi, trades, wap);
                        } else {
                            bar = new BaseBar(bs, startt,
                                    inst.round(rset.getFloat("HIGH")),
                                    inst.round(rset.getFloat("LOW")),
                                    inst.round(rset.getFloat("OPEN")),
                                    inst.round(rset.getFloat("CLOSE")),
                                    rset.getLong("VOLUME"));
                        }
                    } else {
                        bar = new CandleBar(bs, startt,
                                inst.round(rset.getFloat("BID_HIGH")),
                                inst.round(rset.getFloat("BID_LOW")),
                                inst.round(rset.getFloat("BID_OPEN")),
                                inst.round(rset.getFloat("BID_CLOSE")),
                                inst.round(rset.getFloat("ASK_HIGH")),
                                inst.round(rset.getFloat("ASK_LOW")),
                                inst.round(rset.getFloat("ASK_OPEN")),
                                inst.round(rset.getFloat("ASK_CLOSE")),
                                rset.getLong("VOLUME"),
                                inst);
                    }
                    data.add(bar);
                    if (data.size() >= rows || data.size() >= maxBars) {
                        if (data.size() >= maxBars) {
                            CommonUtils.logger.warning("GetMarketDataCmd::loadLocalData2() " + inst.getSymbol() + " barSize: " + barSizeMins + " maxBars reached! " + maxBars);
                        }
                        break;
                    }
                }
                rset.close();
                cstmt.close();
            }

            // When neither table has rows, the empty set returns here, before data.first() below,
            // which needs at least one bar.
            if (CommonUtils.isEmpty(data)) return data;
        }

        // A first bar whose aligned start is at or before the historical limit gets
        // setUpdating(true).
        if (inst.getHistoricalLimit(adjusted) != null) {
            Bar b = (Bar) data.first();
            long lhlim = CommonUtils.dateToMillis(inst.getHistoricalLimit(adjusted));
            long startt = CommonUtils.alignDown(b.getTime());
            if (startt <= lhlim) {
                b.setUpdating(true);
            }
        }

        // Bars stored at the requested size are returned as read.
        if (barSizeMins == adjusted) {
            return data;
        }

        // aggregate
        MWInstrument base = (MWInstrument) getParameter(BASE_INSTRUMENT);
        // Combining uses the sessions of BASE_INSTRUMENT when one is given, so day, week and month
        // boundaries follow that instrument's hours.
        if (base == null) base = inst;
        data = combineBars(data, adjusted, barSizeMins, rth, base);
        return data;
    }

    // Returns stored bars starting in [start, end) for the instrument and session flag, after
    // asking the service to fill gaps in the local table over that span. A start of
    // Long.MIN_VALUE, or hasAllAvailableData(), selects historical mode: the read has no lower
    // bound and gap checking starts at the last stored bar. When the range reaches the present,
    // the service's latest bar is appended, and bars stored at a finer size are combined up to
    // barSizeMins.
    @SneakyThrows
    private SortedSet loadBarsBetween(Connection conn, long start, long end) {
        MWInstrument inst = (MWInstrument) getParameter(INSTRUMENT);
        final int barSizeMins = getIntParameter(BAR_SIZE);
        boolean rth = advanceCallCount();
        boolean historical = (start == Long.MIN_VALUE || hasAllAvailableData());
        long currentTime = ServiceHome.getCurrentTime();

        String table = "";
        if (rth) table = "_RTH";

        int adjusted = ComponentFactory.normalizeBarSize(barSizeMins, inst);
        BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, adjusted);
        if (adjusted <= 0) adjusted = 1;
        String sql = "INTRADAY_DATA" + adjusted + table;
        // Daily tables snap the start to its day outside historical mode. The end always moves to
        // the next day start, so the exclusive upper bound still includes the bar of the end's own
        // day.
        if (adjusted == 1440) {
            sql = "DAILY_DATA" + table;
            if (!historical) {
                // align the start to the day
                start = CommonUtils.alignToDay(start);
            }
            end = CommonUtils.nextDayStart(end); // daily ranges end at the next day start
        }

        // check if it is beyond the historical limit
        Date hlimit = inst.getHistoricalLimit(adjusted);
        // hlmt keeps the limit for the gap walk, or Long.MIN_VALUE when there is none. A limit at
        // or after end leaves nothing to read, and a limit inside the range raises start to it.
        long hlmt = Long.MIN_VALUE;
        if (hlimit != null) {
            hlmt = hlimit.getTime();
            if (hlimit.getTime() >= end)
                return new TreeSet();
            if (hlimit.getTime() > start)
                start = hlimit.getTime();
        }

        ComponentFactory.ensureDataCached(conn, inst, adjusted, rth);

        // check whether the service is connected
        AbstractService service = ServiceHome.getConnectionFor(inst);
        boolean connected = (service != null && service.isConnected());

        // fill any gaps in the local data from the service
        MWException exception = null;
        // Gap filling runs only for instruments that are not local-only, and only when the service
        // is connected or local data exists for the stored size; its errors are sorted in the
        // catch below.
        if (!inst.isLocalDataOnly() && (connected || inst.isLocalDataAvailable(adjusted))) {
            try {
                long pbstart = Long.MIN_VALUE;
                String pnbar = null;
                long qstart = start;
                // In historical mode the walk starts at the newest stored bar, so only later data
                // is checked. With an empty table the look-back depends on the stored size: two
                // trading days for 1 and 5 minutes, five trading days for 30 minutes, 28 days for
                // other intraday sizes, and 7 days for daily or larger.
                if (historical) {
                    Long lastStart = SqlHelper.queryLong(conn, "SELECT MAX(START_MILLIS) FROM " + sql + " WHERE INSTRUMENT_ID = ?", inst.getId());
                    if (lastStart != null) {
                        qstart = CommonUtils.alignToBar(lastStart);
                    } else if (adjusted != 1 && adjusted != 5) {
                        if (adjusted == 30) {
                            qstart = offsetTradingDaysBack(inst, end, 5, rth);
                        } else if (adjusted < 1440) {
                            qstart = end - 2419200000L; // 28 days
                        } else {
                            qstart = end - 604800000L; // 7 days
                        }
                    } else {
                        qstart = offsetTradingDaysBack(inst, end, 2, rth);
                    }
                }
                if (adjusted >= 1440) {
                    qstart = CommonUtils.alignToDay(qstart);
                }
                long lastFilled = Long.MIN_VALUE;
                long today = CommonUtils.todayStart();
                // The walk steps through bar starts from qstart up to the earlier of end and now,
                // one intraday step or one day at a time, and reads each step's gap type. A gap
                // opens at a step typed null, E or S. It is filled up to the current step when a
                // later step is typed N or E, or when the previous counted step was S. For
                // example, a single S step opens a gap that the next counted step closes at its
                // own start.
                for (long x = qstart; x < end && x < currentTime; ) {
                    String bar = ComponentFactory.getGapType(inst, x, adjusted, rth);
                    // Today's start typed N is treated as untyped, so today opens a gap instead of
                    // closing one.
                    if (x == today && CommonUtils.equalValues(bar, "N")) {
                        CommonUtils.logger.warning("GetMarketDataCmd::loadData() gap type for today is N!");
                        bar = null;
                    }
                    // Steps before the historical limit are skipped, except the step at the
                    // aligned limit itself when it has no gap type. pnbar only changes on counted
                    // steps.
                    boolean docommit = hlmt <= x;
                    if (hlmt > Long.MIN_VALUE) {
                        if (adjusted >= 1440 && CommonUtils.alignToDay(hlmt) == x) {
                            if (bar == null) docommit = true;
                        } else if (CommonUtils.alignToBar(hlmt) == x) {
                            if (bar == null) docommit = true;
                        }
                    }
                    // here we will fetch any missing data
                    if (docommit) {
                        if (pbstart > Long.MIN_VALUE && (CommonUtils.matchesAny(bar, new String[]{"N", "E"}) ||
                                CommonUtils.matchesAny(pnbar, new String[]{"S"}))) {
                            // we have a gap that must be filled
                            long lend = x;
                            // An E step stretches the fill: one year ahead, aligned to a day, for
                            // daily sizes, or to the next intraday start otherwise.
                            if (CommonUtils.equalValues(bar, "E")) {
                                if (adjusted >= 1440) {
                                    lend = CommonUtils.alignToDay(x + 31557600000L); // one year ahead
                                } else {
                                    lend = CommonUtils.nextIntradayStart(x);
                                }
                            }

                            // build a request to get data
                            fillGaps2(conn, inst, adjusted, pbstart, lend);
                            // lastFilled records where the last fill began, so the trailing fill
                            // after the loop is not requested again from that same start.
                            lastFilled = pbstart;
                            pbstart = Long.MIN_VALUE;
                        } else if (pbstart == Long.MIN_VALUE) {
                            if (CommonUtils.matchesAny(bar, new String[]{null, "E", "S"})) {
                                // found the start of a gap, save it
                                pbstart = x;
                            }
                        }
                        pnbar = bar;
                    }
                    if (adjusted < 1440) {
                        x = CommonUtils.nextIntradayStart(x);
                    } else {
                        x = CommonUtils.nextDayStart(x);
                    }
                }
                // A gap still open after the walk is filled up to end, unless it starts before the
                // limit. For daily sizes, a gap starting on the limit's day is filled from the
                // limit itself.
                if (pbstart > Long.MIN_VALUE && pbstart < ServiceHome.getCurrentTime()) {
                    boolean docommit = true;
                    if (hlmt > Long.MIN_VALUE && pbstart < hlmt) {
                        docommit = false;
                    }
                    if (hlmt > Long.MIN_VALUE && adjusted >= 1440 && CommonUtils.alignToDay(hlmt) == pbstart) {
                        docommit = true;
                    }

                    // fill the open gap up to the end of the range
                    if (docommit) {
                        if (pbstart < hlmt) {
                            pbstart = hlmt;
                        }
                        if (pbstart != lastFilled) fillGaps2(conn, inst, adjusted, pbstart, end);
                    }
                }
            } catch (MWException e) {
                // The invalid-instrument code is dropped. The no-historical-data and market-data
                // codes are kept in exception so that stored bars can still be returned. Any other
                // MWException propagates.
                if (!e.isError(ErrorCodes.E_IB_INVALID_INSTRUMENT)) {
                    if (!e.isError(ErrorCodes.E_FXCM_NO_HISTORICAL_DATA) &&
                            !e.isError(ErrorCodes.E_GET_MARKET_DATA)) {
                        throw e;
                    }
                    exception = e;
                }
            }
        }

        SortedSet set = new TreeSet();

        // read the bars from the table
        synchronized (ComponentFactory.getTableLock(sql)) {
            PreparedStatement cstmt = null;
            String instTypeCols = "";

            if (DerbyDatabase.hasStartTimeColumn() && adjusted != 120) {
                instTypeCols = "START_TIME, ";
            }

            String select;
            if (!inst.hasHistoricalBidAskData()) {
                select = "SELECT " + instTypeCols + "START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", VOLUME, TRADES, " +
                        "WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST " +
                        "FROM " + sql + " ";
            } else if (!inst.hasHistoricalPriceData()) {
                // bid/ask data only
                select = "SELECT " + instTypeCols + "START_MILLIS, ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, " +
                        "BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, " +
                        "VOLUME " +
                        "FROM " + sql + " ";
            } else {
                select = "SELECT " + instTypeCols + "START_MILLIS, \"OPEN\", HIGH, LOW, \"CLOSE\", " +
                        "ASK_OPEN, ASK_CLOSE, ASK_HIGH, ASK_LOW, " +
                        "BID_OPEN, BID_CLOSE, BID_HIGH, BID_LOW, VOLUME, TRADES, WEIGHTED_AVERAGE_PRICE, OPEN_INTEREST " +
                        "FROM " + sql + " ";
            }

            // Historical mode reads every row before end, and otherwise [start, end), newest first
            // in both cases. The descending order together with the maxBars break keeps the most
            // recent bars when the cap is hit.
            if (historical) {
                cstmt = conn.prepareStatement(select + "WHERE INSTRUMENT_ID = ? AND START_MILLIS < ? " +
                        "ORDER BY START_MILLIS DESC");
                cstmt.setInt(1, inst.getId());
                cstmt.setLong(2, end);
            } else {
                cstmt = conn.prepareStatement(select + "WHERE INSTRUMENT_ID = ? AND START_MILLIS >= ? AND START_MILLIS < ? " +
                        "ORDER BY START_MILLIS DESC");
                cstmt.setInt(1, inst.getId());
                cstmt.setLong(2, start);
                cstmt.setLong(3, end);
            }
            ResultSet rset = cstmt.executeQuery();

            final int maxBars = (ChartDefaults.getMaxCandles() * Math.max(1, barSizeMins / adjusted));

            while (rset.next()) {
                long startt = rset.getLong("START_MILLIS");
                if (startt == 0 && DerbyDatabase.hasStartTimeColumn() && adjusted != 120) {
                    // fall back to the START_TIME column
                    Timestamp tst = rset.getTimestamp("START_TIME");
                    startt = (tst.getTime());
                }

                // A time still zero after the START_TIME fallback drops the row only when start is
                // positive; with a historical or non-positive start such rows are kept.
                if (startt == 0 && start > 0) {
                    CommonUtils.logger.severe("GetMarketDataCmd::loadData() time is 0!");
                    continue;
                }

                AbstractBar bar;
                if (inst.hasHistoricalPriceData() || !inst.hasHistoricalBidAskData()) { // the price columns, as the select reads them
                    int oi = (int) rset.getLong("OPEN_INTEREST");
                    int trades = rset.getInt("TRADES");
                    float wap = inst.round(rset.getFloat("WEIGHTED_AVERAGE_PRICE"));
                    if (oi > 0 || trades > 0 || wap > 0f) {
                        bar = new WapBar(bs, startt, inst.round(rset.getFloat("HIGH")), inst.round(rset.getFloat("LOW")), inst.round(rset.getFloat("OPEN")), inst.round(rset.getFloat("CLOSE")),
                                rset.getLong("VOLUME"), oi, trades, wap);
                    } else {
                        bar = new BaseBar(bs, startt,
                                inst.round(rset.getFloat("HIGH")),
                                inst.round(rset.getFloat("LOW")),
                                inst.round(rset.getFloat("OPEN")),
                                inst.round(rset.getFloat("CLOSE")),
                                rset.getLong("VOLUME"));
                    }
                } else {
                    bar = new CandleBar(bs, startt,
                            inst.round(rset.getFloat("BID_HIGH")),
                            inst.round(rset.getFloat("BID_LOW")),
                            inst.round(rset.getFloat("BID_OPEN")),
                            inst.round(rset.getFloat("BID_CLOSE")),
                            inst.round(rset.getFloat("ASK_HIGH")),
                            inst.round(rset.getFloat("ASK_LOW")),
                            inst.round(rset.getFloat("ASK_OPEN")),
                            inst.round(rset.getFloat("ASK_CLOSE")),
                            rset.getLong("VOLUME"),
                            inst);
                }
                set.add(bar);
                if (set.size() >= maxBars) {
                    CommonUtils.logger.warning("GetMarketDataCmd::loadData() " + inst.getSymbol() + " barSize: " + barSizeMins + " maxBars reached! " + maxBars);
                    break;
                }
            }

            rset.close();
            cstmt.close();
        }

        // pastEnd is true when the range reaches now. Only then, with a connected service, no kept
        // error and an instrument that is not local-only, is the service's latest bar fetched.
        boolean pastEnd = ServiceHome.getCurrentTime() <= end;
        if (pastEnd && connected && exception == null && !inst.isLocalDataOnly()) {
            Bar latest = null;
            // get the latest
            try {
                // Unless runWithConnection() is true, the BarDataManager from DATA_MANAGER is
                // passed to getLatestBar2; a null latest bar leaves the set unchanged.
                if ((latest = ServiceHome.getLatestBar2(runWithConnection() ? null : (BarDataManager) getParameter(DATA_MANAGER), inst, adjusted, rth)) != null) {
                    // A latest bar whose end is still in the future is adjusted from the
                    // instrument's current Ticker. Only prices that pass isValueValid are applied,
                    // and onInstrumentChanged follows.
                    if (latest.getEndTime() > ServiceHome.getCurrentTime()) {

                        // update the still forming bar from the latest tick
                        Ticker t = Ticker.getTicker(inst);
                        if (t != null) {
                            if (inst.isValueValid(t.getAskPrice())) latest.setTypical(t.getAskPrice());
                            if (inst.isValueValid(t.getBidPrice())) latest.setLowBid(t.getBidPrice());
                            if (inst.isValueValid(t.getLastPrice())) latest.setLow(t.getLastPrice());
                            latest.onInstrumentChanged(inst);
                        }
                    }
                }
            } catch (MWException e) {
                // ignore invalid instrument errors
                if (!e.isError(ErrorCodes.E_IB_INVALID_INSTRUMENT)) throw e;
            }
            // append the latest bar from the service
            if (!CommonUtils.isEmpty(set)) {
                Bar last = (Bar) set.last();
                if (latest != null && last != null) {
                    // The latest bar is appended only to a non-empty set, and only when it begins
                    // at or after the last stored bar's end. One starting inside the last bar is
                    // logged and dropped; one at or before the last bar's start is dropped without
                    // a log.
                    if (latest.getTime() >= last.getEndTime()) {
                        set.add(latest);
                    } else if (latest.getTime() > last.getTime()) {
                        CommonUtils.logger.warning("GetMarketDataCmd::loadData() latest bar overlaps last bar: latest: " + latest + " last: " + last);
                    }
                }
            }
        }
        // An empty result rethrows the kept service error so the caller sees why no bars came
        // back; when bars are present, the error is not reported.
        if (set.isEmpty()) {
            if (exception != null) throw exception;
            return set;
        }

        if (inst.getHistoricalLimit(adjusted) != null) {
            Bar b = (Bar) set.first();
            long lhlim = CommonUtils.dateToMillis(inst.getHistoricalLimit(adjusted));
            long startt = CommonUtils.alignDown(b.getTime());
            if (startt <= lhlim) {
                b.setUpdating(true);
            }
        }

        // Bars read at the requested size are returned as is. Otherwise the stored size is
        // combined up in the sessions of the base instrument, or of the
        // instrument itself when no base is set.
        if (barSizeMins == adjusted) {
            return set;
        }

        // aggregate
        MWInstrument base = (MWInstrument) getParameter(BASE_INSTRUMENT);
        if (base == null) base = inst;
        set = combineBars(set, adjusted, barSizeMins, rth, base);

        // The flag is checked again after combining because combineBars builds new bars in place
        // of the stored ones that carried it.
        if (inst.getHistoricalLimit(adjusted) != null) {
            if (!CommonUtils.isEmpty(set)) {
                Bar b = (Bar) set.first();
                long lhlim = CommonUtils.dateToMillis(inst.getHistoricalLimit(adjusted));
                long startt = CommonUtils.alignDown(b.getTime());
                if (startt <= lhlim) {
                    b.setUpdating(true);
                }
            }
        }
        conn.commit();
        return set;
    }

    /**
     * Combines bars read at the stored size into bars of toMinutes in the sessions of base: minutes
     * within the day, or runs of days, weeks or months, each dated at the start of its first period.
     * A bar takes the open of its first bar, the highest high, the lowest low, the close of its last
     * bar and the summed volume; closing prices (PricePoint) take the last close.
     */
    public static SortedSet combineBars(SortedSet bars, int fromMinutes, int toMinutes, boolean rth, MWInstrument base) {
        // bars stored larger than asked (daily-only instruments at an intraday size) stay as they are
        if (toMinutes <= fromMinutes) return bars;
        BarSize size = BarSize.getBarSize(BarSizeType.LINEAR, toMinutes);
        // unit is the calendar period the target size is a multiple of: 43200 for months, 10080
        // for weeks, 1440 for days, and 0 for sizes within a day. For example, 4320 is a multiple
        // of neither 43200 nor 10080 but is one of 1440, so it groups three days.
        int unit = toMinutes % 43200 == 0 ? 43200 : toMinutes % 10080 == 0 ? 10080 : toMinutes % 1440 == 0 ? 1440 : 0;
        SortedSet result = new TreeSet();
        java.util.List group = new java.util.ArrayList();
        // key is the period start of the current element, start is the time the pending combined
        // bar will carry, and periods counts the distinct keys seen.
        long start = 0, key = Long.MIN_VALUE;
        int periods = 0;
        for (Object o : bars) {
            long t = o instanceof PricePoint ? ((PricePoint) o).getTime() : ((Bar) o).getTime();
            // Each element is keyed by the start of its month, week or day in base's sessions; the
            // grouping relies on iterating oldest first.
            long k = unit == 43200 ? base.getStartOfMonth(t, rth) : unit == 10080 ? base.getStartOfWeek(t, rth) : base.getStartOfDay(t, rth);
            // Intraday sizes then step from the day start in whole multiples of the size. Example:
            // with a 09:30 day start and 15-minute bars, a bar at 09:47 is 17 minutes in, floorDiv
            // gives 1, and the key is 09:45.
            if (unit == 0) k += Math.floorDiv(t - k, toMinutes * CommonUtils.MILLIS_PER_MINUTE) * (toMinutes * CommonUtils.MILLIS_PER_MINUTE);
            if (k != key) {
                key = k;
                // a new bar at the first period and after every toMinutes / unit periods
                if (unit == 0 || periods++ % (toMinutes / unit) == 0) {
                    // Only keys that occur count as periods, so a day with no bars does not shift
                    // the grouping. For 2880 minutes the ratio is 2, so periods 0, 2 and 4 start
                    // new bars while 1 and 3 join the previous one. The first flush meets an empty
                    // group and adds nothing.
                    addCombined(result, group, size, start);
                    start = k;
                }
            }
            group.add(o);
        }
        // Flushes the group still open after the last element.
        addCombined(result, group, size, start);
        return result;
    }

    // Turns one group into a single entry dated start, then empties the group for reuse; an empty
    // group adds nothing. The first element's type decides the kind: PricePoints keep only the
    // last price, and anything else becomes a BaseBar, so WapBar and CandleBar extras are not
    // carried over.
    private static void addCombined(SortedSet result, java.util.List group, BarSize size, long start) {
        if (group.isEmpty()) return;
        if (group.get(0) instanceof PricePoint) {
            result.add(new PricePoint(start, ((PricePoint) group.get(group.size() - 1)).getPrice()));
            group.clear();
            return;
        }
        // The extreme float values make the first bar set both high and low.
        float high = -Float.MAX_VALUE, low = Float.MAX_VALUE;
        long volume = 0;
        for (Bar b : (java.util.List<Bar>) group) {
            high = Math.max(high, b.getHighPrice(null, null));
            low = Math.min(low, b.getLowPrice(null, null));
            volume += b.getVolume();
        }
        result.add(new BaseBar(size, start, high, low, ((Bar) group.get(0)).getOpenPrice(null, null), ((Bar) group.get(group.size() - 1)).getClosePrice(null, null), volume));
        group.clear();
    }

    /**
     * Start of the trading day that lies the given number of tradeable days before the day
     * holding end (weekends and holidays are skipped as the instrument's hours say).
     */
    private static long offsetTradingDaysBack(MWInstrument inst, long end, int days, boolean rth) {
        // The walk runs in the instrument's time zone and never counts the day holding end itself.
        // Example: an end on a Monday with days 2, where weekends are not tradeable, steps past
        // Sunday and Saturday, counts Friday and then Thursday, and returns Thursday's session
        // start.
        TimeZone tz = inst.resolveTimeZone();
        long day = CommonUtils.startOfDay(end, tz);
        // at most a year back, so hours with no tradeable day cannot loop forever
        for (int n = 0, i = 0; n < days && i < 366; i++) {
            day = CommonUtils.getPreviousDayStart(day, tz);
            if (inst.isTradeableDay(day, tz, rth)) n++;
        }
        return inst.getStartOfDay(day, rth);
    }
}
