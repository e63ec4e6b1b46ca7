/*
 * Holds one bar's bid, ask and midpoint open, high, low and close, plus its volume, and derives
 * raw, Heikin-Ashi or percent-change prices from them on demand. Ticks enter through applyTick,
 * which moves the bid and ask closes, sets the midpoint close, and passes the bar to
 * acceptInstrument to repair the candles. The price getters first choose a side with BarData and
 * then apply the BarType. Heikin-Ashi results are cached per bar in a HaValues object that every
 * price mutator clears, and an open is filled by walking back along previousBar links. Percent
 * change compares against nextBar.
 */
package app.bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar that stores the bid, ask and midpoint candles together with the volume for a period.
 */
public final class CandleBar extends AbstractBar
{
    /**
     * Bid-side candle, set from the constructors, from tick bid prices in applyTick, or from the
     * setters.
     */
    private float bidHigh;
    private float bidLow;
    private float bidOpen;
    private float bidClose;

    /**
     * Ask-side candle, kept in step with the bid candle in the same way.
     */
    private float askHigh;
    private float askLow;
    private float askOpen;
    private float askClose;

    /**
     * Midpoint candle: the average of the bid and ask values, rounded by the instrument when one
     * is supplied.
     */
    private float high;
    private float low;
    private float open;
    private float close;

    /**
     * A value of 0 means the end time is not yet computed; getEndTime fills it lazily, and
     * setLinearInterval and setEndTime reset it.
     */
    private long cachedEndTime = 0;
    /**
     * A null value means no Heikin-Ashi values are cached. Fields still at -99999f inside the
     * object are also treated as not computed.
     */
    private HaValues haCache;

    protected CandleBar()
    {
        super();
    }

    public CandleBar(long time)
    {
        this.time = time;
    }

    /**
     * Creates an empty candle bar of the specified size.
     *
     * @param bs the bar size
     * @param time the time of the bar start
     */
    public CandleBar(BarSize bs, long time)
    {
        // Passes a zero bid and ask, so all twelve prices start at 0.
        this(bs, time, 0f, 0f);
    }

    /**
     * Creates a candle bar of the specified size with all values set from the bid and ask.
     *
     * @param bs the bar size
     * @param time the time of the bar start
     * @param bid the bid
     * @param ask the ask
     */
    public CandleBar(BarSize bs, long time, float bid, float ask)
    {
        barSize = bs;
        this.time = time;
        bidClose = bidOpen = bidLow = bidHigh = bid;
        askClose = askOpen = askLow = askHigh = ask;
        // The midpoint is not rounded here because no instrument is given; for example, a bid of
        // 1.10 and an ask of 1.20 give 1.15 for the open, high, low and close.
        float mid = (bid + ask) / 2f;
        close = open = low = high = mid;
    }

    /**
     * instr is dereferenced to round the four midpoint values, so it must not be null.
     */
    public CandleBar(BarSize barSize, long time, float bHigh, float bLow, float bOpen, float bClose, float aHigh,
            float aLow, float aOpen, float aClose, long volume, MWInstrument instr)
    {
        this.barSize = barSize;
        this.time = time;
        bidHigh = bHigh;
        bidLow = bLow;
        bidOpen = bOpen;
        bidClose = bClose;
        askHigh = aHigh;
        askLow = aLow;
        askOpen = aOpen;
        askClose = aClose;

        // Each midpoint value is the rounded average of the matching bid and ask values; for
        // example, a bid high of 10.0 and an ask high of 10.2 give 10.1 before rounding.
        high = instr.round(((bidHigh + askHigh) / 2));
        low = instr.round(((bidLow + askLow) / 2));
        open = instr.round(((bidOpen + askOpen) / 2));
        close = instr.round(((bidClose + askClose) / 2));

        this.volume = volume;
    }

    /**
     * Shared by copy and clone. It returns null if super.copy throws, so callers of either method
     * can receive null.
     */
    private CandleBar copyBar()
    {
        try
        {
            CandleBar cb = (CandleBar)super.copy();
            // The copy starts with no cached Heikin-Ashi values and rebuilds them from its own
            // prices and links on first read.
            cb.haCache = null;
            return cb;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public final void setLinearInterval(int interval)
    {
        super.setLinearInterval(interval);
        // The end time is derived from the bar size, so clearing it makes the next getEndTime
        // recompute it with the new interval.
        cachedEndTime = 0;
    }

    @Override
    public final synchronized boolean applyTick(Tick tick, MWInstrument instr, boolean ignoreTime)
    {
        // Verify that the tick occurred during this bar's time
        if (tick == null)
            return false;
        // Unless ignoreTime is set, a tick is rejected when it falls after the end time, before
        // the start, or before the adjusted time. For example, with time 1000 and a size of 60000
        // ms the end time is 61000, so a tick at 61001 returns false.
        if (!ignoreTime && (tick.getTime() > getEndTime() || tick.getTime() < getTime() || tick.getTime() < getAdjustedTime()))
            return false;

        boolean dirty = false;
        // A tick counts as a change when it has volume or when its bid or ask differs from the
        // stored close. A repeated quote with no volume is still applied but returns false.
        if (tick.getVolume() > 0 || tick.getBid() != bidClose || tick.getAsk() != askClose)
            dirty = true;
        bidClose = tick.getBid();
        askClose = tick.getAsk();
        float mid = (tick.getBid() + tick.getAsk()) / 2f;
        if (instr != null)
            mid = instr.round(mid);
        // Only the closes are written here. The acceptInstrument call that follows stretches each
        // high and low to cover the new close; for example, an ask high of 1.20 and a new ask of
        // 1.22 raise the ask high to 1.22.
        close = mid;
        // ensure price values conform
        acceptInstrument(instr);

        // The cache is cleared after every accepted tick, because the stored prices or the volume
        // may have changed.
        haCache = null;
        // Volume builds up over all accepted ticks in the bar.
        volume += tick.getVolume();

        // advance the adjusted time to the latest tick
        if (tick.getTime() > getAdjustedTime())
            adjustTime(tick.getTime());

        return dirty;
    }

    /**
     * Repairs the ask candle, then the bid candle, then the midpoint candle. For each candle it
     * picks the first valid value among close, open, high and low, writes that value into any
     * invalid member, and then raises the high to at least the open and close and lowers the low
     * to at most them. It returns false as soon as a candle has no valid value, leaving the
     * candles after it unrepaired.
     */
    @Override
    public final boolean acceptInstrument(MWInstrument instr)
    {
        // Enforce the rules of a candlebar
        // First ask candle
        float close = askClose;
        // This is a fallback chain: if the close is invalid it tries the open, then the high, then
        // the low.
        if (!isValidValue(instr, close))
            close = askOpen;
        if (!isValidValue(instr, close))
            close = askHigh;
        if (!isValidValue(instr, close))
            close = askLow;
        if (!isValidValue(instr, close))
            return false; // Not ready, there are no valid values
        // Invalid members take the fallback value. For example, an invalid askOpen with askClose
        // 1.2 becomes 1.2.
        if (!isValidValue(instr, askClose))
            askClose = close;
        if (!isValidValue(instr, askOpen))
            askOpen = close;
        if (!isValidValue(instr, askHigh))
            askHigh = close;
        if (!isValidValue(instr, askLow))
            askLow = close;
        // Keeps askHigh at or above both the open and the close, and askLow at or below both.
        if (askHigh < askOpen)
            askHigh = askOpen;
        if (askHigh < askClose)
            askHigh = askClose;
        if (askLow > askOpen)
            askLow = askOpen;
        if (askLow > askClose)
            askLow = askClose;

        // Next enforce bid candle
        close = bidClose;
        // The bid candle goes through the same fallback chain as the ask candle.
        if (!isValidValue(instr, close))
            close = bidOpen;
        if (!isValidValue(instr, close))
            close = bidHigh;
        if (!isValidValue(instr, close))
            close = bidLow;
        if (!isValidValue(instr, close))
            return false; // Not ready, there are no valid values
        if (!isValidValue(instr, bidClose))
            bidClose = close;
        if (!isValidValue(instr, bidOpen))
            bidOpen = close;
        if (!isValidValue(instr, bidHigh))
            bidHigh = close;
        if (!isValidValue(instr, bidLow))
            bidLow = close;
        if (bidHigh < bidOpen)
            bidHigh = bidOpen;
        if (bidHigh < bidClose)
            bidHigh = bidClose;
        if (bidLow > bidOpen)
            bidLow = bidOpen;
        if (bidLow > bidClose)
            bidLow = bidClose;

        // Last, enforce midpoint candle
        close = this.close;
        // The local variable close hides the field here, so the field is written as this.close,
        // while open, high and low refer to the fields directly.
        if (!isValidValue(instr, close))
            close = open;
        if (!isValidValue(instr, close))
            close = high;
        if (!isValidValue(instr, close))
            close = low;
        if (!isValidValue(instr, close))
            return false; // Not ready, there are no valid values
        if (!isValidValue(instr, this.close))
            this.close = close;
        if (!isValidValue(instr, open))
            open = close;
        if (!isValidValue(instr, high))
            high = close;
        if (!isValidValue(instr, low))
            low = close;
        // After filling, the midpoint high and low are stretched to cover the open and close, as
        // for the other two candles.
        if (high < open)
            high = open;
        if (high < this.close)
            high = this.close;
        if (low > open)
            low = open;
        if (low > this.close)
            low = this.close;

        return true;
    }

    @Override
    public final float getClose()
    {
        return askHigh;
    }

    /**
     * Like the other setters in this class, this clears haCache because the cached Heikin-Ashi
     * values are derived from the stored prices.
     */
    @Override
    public final void setClose(float close)
    {
        askHigh = close;
        haCache = null;
    }

    @Override
    public final void setWap(float wap)
    {
        askLow = wap;
        haCache = null;
    }

    @Override
    public final float getWap()
    {
        return askLow;
    }

    @Override
    public final void setMidpoint(float mid)
    {
        askOpen = mid;
        haCache = null;
    }

    @Override
    public final float getMidpoint()
    {
        return askOpen;
    }

    @Override
    public final void setTypical(float typical)
    {
        askClose = typical;
        haCache = null;
    }

    @Override
    public final float getTypical()
    {
        return askClose;
    }

    @Override
    public final void setWeighted(float weighted)
    {
        bidHigh = weighted;
        haCache = null;
    }

    @Override
    public final float getWeighted()
    {
        return bidHigh;
    }

    @Override
    public final void setOffsetValue(float offset)
    {
        bidLow = offset;
        haCache = null;
    }

    @Override
    public final float getOffsetValue()
    {
        return bidLow;
    }

    @Override
    public final void setHighBid(float highBid)
    {
        bidOpen = highBid;
        haCache = null;
    }

    @Override
    public final float getHighBid()
    {
        return bidOpen;
    }

    @Override
    public final void setLowBid(float lowBid)
    {
        bidClose = lowBid;
        haCache = null;
    }

    @Override
    public final float getLowBid()
    {
        return bidClose;
    }

    @Override
    public final float getAskPrice()
    {
        return close;
    }

    @Override
    public final void setPrimaryValue(float value)
    {
        high = value;
        haCache = null;
    }

    @Override
    public final float getOpen()
    {
        return low;
    }

    @Override
    public final void setOpen(float open)
    {
        low = open;
        haCache = null;
    }

    @Override
    public final float getBaseValue()
    {
        return high;
    }

    @Override
    public final void setHigh(float high)
    {
        open = high;
        haCache = null;
    }

    @Override
    public final float getHigh()
    {
        return open;
    }

    @Override
    public final void setLow(float low)
    {
        close = low;
        haCache = null;
    }

    @Override
    public final float getLow()
    {
        return close;
    }

    @Override
    public final void onInstrumentChanged(MWInstrument newInstr)
    {
        // Rebuilds all four midpoint values from the bid and ask values using the new instrument's
        // rounding; newInstr must not be null.
        high = newInstr.round(((askHigh + bidHigh) / 2));
        low = newInstr.round(((askLow + bidLow) / 2));
        open = newInstr.round(((askOpen + bidOpen) / 2));
        close = newInstr.round(((askClose + bidClose) / 2));
    }

    @Override
    public final boolean isDirty()
    {
        // Returns true whatever applyTick last reported.
        return true;
    }

    @Override
    protected final void reset()
    {
        // Clears only the Heikin-Ashi cache; the prices and the volume are left as they are.
        haCache = null;
    }

    // Inherit docs ////////////////////////////////////////
    @Override
    public final float getHighPrice(BarData bd, BarType bt)
    {
        // A null or unmatched BarData leaves the midpoint high selected; a null BarType returns
        // that raw value.
        float result = high;
        if (bd != null)
        {
            switch (bd)
            {
                case ASK:
                    result = askHigh;
                    break;
                case BID:
                    result = bidHigh;
                    break;
                case MIDPOINT:
                    result = high;
                    break;
                default:
                    break;
            }
        }
        if (bt == null)
            return result;
        switch (bt)
        {
            case HA_CANDLE:
            case HA_HOLLOW:
            case HA_TREND:
            case HA_OHLC:
                // With no side given, the Heikin-Ashi high is computed without caching. The open
                // and close lookups treat the side as the midpoint.
                if (bd == null)
                    return CommonUtils.max(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                HaValues haValues = haCache;
                switch (bd)
                {
                    case ASK:
                        // The existing cache object is reused, so values already cached for other
                        // sides and fields are kept. The Heikin-Ashi high is the largest of the
                        // raw high, the Heikin-Ashi open and the Heikin-Ashi close; for example,
                        // 10, 10.4 and 9.8 give 10.4.
                        if (haValues == null || haValues.askHigh == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            haValues.askHigh = CommonUtils.max(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                            haCache = haValues;
                        }
                        return haValues.askHigh;

                    case BID:
                        if (haValues == null || haValues.bidHigh == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            haValues.bidHigh = CommonUtils.max(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                            haCache = haValues;
                        }
                        return haValues.bidHigh;

                    case MIDPOINT:
                        if (haValues == null || haValues.midpointHigh == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            haValues.midpointHigh = CommonUtils.max(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                            haCache = haValues;
                        }
                        return haValues.midpointHigh;

                    default:
                        break;
                }
                return CommonUtils.max(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));

            case PERCENT_CHANGE:
                if (nextBar == null || nextBar == this)
                    return 0f;
                // Ratio of this bar's raw high to nextBar's raw high, minus 1; for example, 10.5
                // against 10 gives 0.05. It returns 0 when nextBar is missing or points back to
                // this bar.
                return getHighPrice(bd, null) / nextBar.getHighPrice(bd, null) - 1f;
            default:
                return result;
        }
    }

    @Override
    public final float getLowPrice(BarData bd, BarType bt)
    {
        // Mirrors getHighPrice but uses the low values and takes the minimum.
        float result = low;
        if (bd != null)
        {
            switch (bd)
            {
                case ASK:
                    result = askLow;
                    break;
                case BID:
                    result = bidLow;
                    break;
                case MIDPOINT:
                    result = low;
                    break;
                default:
                    break;
            }
        }
        if (bt == null)
            return result;
        switch (bt)
        {
            case HA_CANDLE:
            case HA_HOLLOW:
            case HA_TREND:
            case HA_OHLC:
                if (bd == null)
                    return CommonUtils.min(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                HaValues haValues = haCache;
                switch (bd)
                {
                    case ASK:
                        if (haValues == null || haValues.askLow == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            // The Heikin-Ashi low is the smallest of the raw low, the Heikin-Ashi
                            // open and the Heikin-Ashi close; for example, 9, 9.3 and 9.6 give 9.
                            haValues.askLow = CommonUtils.min(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                            haCache = haValues;
                        }
                        return haValues.askLow;

                    case BID:
                        if (haValues == null || haValues.bidLow == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            haValues.bidLow = CommonUtils.min(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                            haCache = haValues;
                        }
                        return haValues.bidLow;

                    case MIDPOINT:
                        if (haValues == null || haValues.midpointLow == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            haValues.midpointLow = CommonUtils.min(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));
                            haCache = haValues;
                        }
                        return haValues.midpointLow;

                    default:
                        break;
                }
                return CommonUtils.min(result, getOpenPrice(bd, bt), getClosePrice(bd, bt));

            case PERCENT_CHANGE:
                if (nextBar == null || nextBar == this)
                    return 0f;
                return getLowPrice(bd, null) / nextBar.getLowPrice(bd, null) - 1f;
            default:
                return result;
        }
    }

    @Override
    public final float getOpenPrice(BarData bd, BarType bt)
    {
        float result = open;
        if (bd != null)
        {
            switch (bd)
            {
                case ASK:
                    result = askOpen;
                    break;
                case BID:
                    result = bidOpen;
                    break;
                case MIDPOINT:
                    result = open;
                    break;
                default:
                    break;
            }
        }
        // With no bar type, or no previous bar to average from for a non percent-change type, the
        // raw open of the chosen side is returned.
        if (bt == null || (previousBar == null && bt != BarType.PERCENT_CHANGE))
            return result;

        // A missing side defaults to the midpoint for the Heikin-Ashi and percent-change paths.
        // Percent change gets here even without a previous bar.
        if (bd == null)
            bd = BarData.MIDPOINT;
        switch (bt)
        {
            case HA_CANDLE:
            case HA_HOLLOW:
            case HA_TREND:
            case HA_OHLC:
                // Returns straight away when this bar already holds the cached open for the chosen
                // side.
                HaValues haValues = haCache;
                switch (bd)
                {
                    case ASK:
                        if (haValues != null && haValues.askOpen != -99999f)
                            return haValues.askOpen;
                        break;

                    case BID:
                        if (haValues != null && haValues.bidOpen != -99999f)
                            return haValues.bidOpen;
                        break;

                    case MIDPOINT:
                        if (haValues != null && haValues.midpointOpen != -99999f)
                            return haValues.midpointOpen;
                        break;

                    default:
                        break;
                }

                // We need to calculate the haValues for all previous results
                List<CandleBar> list = new ArrayList<>();
                // The list is built oldest first. The loop walks back through previousBar until it
                // reaches a bar that already has this side's open cached, or the chain ends,
                // inserting each bar at the front. The loop below then fills the opens from oldest
                // to newest, so each bar reads its predecessor's cached open instead of walking
                // the whole chain again.
                list.add(this);
                // Every bar on the previousBar chain must be a CandleBar; any other type makes
                // these casts throw ClassCastException.
                CandleBar previous = (CandleBar)previousBar;
                while (previous != null)
                {
                    boolean hasOpen = false;
                    switch (bd)
                    {
                        case ASK:
                            hasOpen = previous.haCache != null && previous.haCache.askOpen != -99999f;
                            break;
                        case BID:
                            hasOpen = previous.haCache != null && previous.haCache.bidOpen != -99999f;
                            break;
                        case MIDPOINT:
                            hasOpen = previous.haCache != null && previous.haCache.midpointOpen != -99999f;
                            break;
                        default:
                            break;
                    }
                    if (hasOpen)
                        break;
                    list.add(0, previous);
                    previous = (CandleBar)previous.previousBar;
                }
                for (CandleBar r : list)
                {
                    switch (bd)
                    {
                        case ASK:
                            if (r.haCache == null)
                                r.haCache = new HaValues();
                            // The Heikin-Ashi open is the average of the previous bar's
                            // Heikin-Ashi open and close; a bar with no predecessor uses its own
                            // raw open. For example, with bars A, B and C, A takes its raw open, B
                            // takes (A open + A close) / 2, and C is computed from B the same way.
                            r.haCache.askOpen = (r.previousBar == null) ? r.getOpenPrice(bd, null)
                                    : (r.previousBar.getOpenPrice(bd, bt) + r.previousBar.getClosePrice(bd, bt)) / 2f;
                            break;
                        case BID:
                            if (r.haCache == null)
                                r.haCache = new HaValues();
                            r.haCache.bidOpen = (r.previousBar == null) ? r.getOpenPrice(bd, null)
                                    : (r.previousBar.getOpenPrice(bd, bt) + r.previousBar.getClosePrice(bd, bt)) / 2f;
                            break;
                        case MIDPOINT:
                            if (r.haCache == null)
                                r.haCache = new HaValues();
                            r.haCache.midpointOpen = (r.previousBar == null) ? r.getOpenPrice(bd, null)
                                    : (r.previousBar.getOpenPrice(bd, bt) + r.previousBar.getClosePrice(bd, bt)) / 2f;
                            break;
                        default:
                            break;
                    }
                }
                // Returns the value this bar just cached; the raw open is used only when no cache
                // object exists.
                switch (bd)
                {
                    case ASK:
                        if (haCache == null)
                            return askOpen;
                        return haCache.askOpen;
                    case BID:
                        if (haCache == null)
                            return bidOpen;
                        return haCache.bidOpen;
                    case MIDPOINT:
                        if (haCache == null)
                            return open;
                        return haCache.midpointOpen;
                    default:
                        return result;
                }

            case PERCENT_CHANGE:
                if (nextBar == null || nextBar == this)
                    return 0f;
                // Ratio of the raw opens of this bar and nextBar, minus 1, or 0 when there is no
                // separate next bar.
                return getOpenPrice(bd, null) / nextBar.getOpenPrice(bd, null) - 1f;
            default:
                return result;
        }
    }

    /**
     * Range, renko, hybrid renko and OFA bars always return the midpoint close.
     */
    @Override
    public final float getClosePrice(BarData bd, BarType bt)
    {
        float result = close;

        if (barSize.isRange() || barSize.isRenko() || barSize.isHybridRenko() || barSize.isOFA())
            return result;

        if (bd != null)
        {
            switch (bd)
            {
                case ASK:
                    result = askClose;
                    break;
                case BID:
                    result = bidClose;
                    break;
                case MIDPOINT:
                    result = close;
                    break;
                default:
                    break;
            }
        }

        if (bt == null)
            return result;

        // When no side was given, result already holds the midpoint close, and the cache lookup
        // below uses the midpoint slots.
        if (bd == null)
            bd = BarData.MIDPOINT;
        switch (bt)
        {
            case HA_CANDLE:
            case HA_HOLLOW:
            case HA_TREND:
            case HA_OHLC:
                HaValues haValues = this.haCache;
                switch (bd)
                {
                    case ASK:
                        if (haValues == null || haValues.askClose == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            // The Heikin-Ashi close is the average of the raw open, high, low and
                            // close for the side; for example, (10 + 11 + 9 + 10.4) / 4 = 10.1.
                            haValues.askClose = (getOpenPrice(bd, null) + getHighPrice(bd, null) + getLowPrice(bd, null) + result) / 4f;
                            haCache = haValues;
                        }
                        return haValues.askClose;

                    case BID:
                        if (haValues == null || haValues.bidClose == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            haValues.bidClose = (getOpenPrice(bd, null) + getHighPrice(bd, null) + getLowPrice(bd, null) + result) / 4f;
                            haCache = haValues;
                        }
                        return haValues.bidClose;

                    case MIDPOINT:
                        if (haValues == null || haValues.midpointClose == -99999f)
                        {
                            if (haValues == null)
                                haValues = new HaValues();
                            haValues.midpointClose = (getOpenPrice(bd, null) + getHighPrice(bd, null) + getLowPrice(bd, null) + result) / 4f;
                            haCache = haValues;
                        }
                        return haValues.midpointClose;

                    default:
                        break;
                }

                return result;

            case PERCENT_CHANGE:
                // Ratio to nextBar's raw close, minus 1. A null nextBar calls
                // CommonUtils.handleMissingBar before returning 0, while a self-link returns 0
                // without that call.
                if (nextBar != null && nextBar != this)
                    return result / nextBar.getClosePrice(bd, null) - 1f;
                else if (nextBar == null)
                    CommonUtils.handleMissingBar();
                return 0f;
            default:
                return result;
        }
    }

    @Override
    public final long getEndTime()
    {
        // Because 0 marks "not computed", an end time that works out to exactly 0 is recomputed on
        // every call.
        if (cachedEndTime != 0)
            return cachedEndTime;
        // For example, a time of 1000 with a getSizeMillis of 60000 caches an end time of 61000.
        cachedEndTime = time + getSizeMillis();
        return cachedEndTime;
    }

    @Override
    public final void setEndTime(long endTime)
    {
        // An end time before the start is not stored; clearing the cache makes the next getEndTime
        // fall back to time plus the bar size.
        if (endTime >= time)
            cachedEndTime = endTime;
        else
            cachedEndTime = 0;
    }

    @Override
    public final String toString()
    {

        String start = CommonUtils.formatTime(time);
        // Bars of 1440 minutes or more print dates instead of times for their start and end.
        if (barSize.getIntervalMinutes() >= 1440)
            start = CommonUtils.formatDate(time);
        String endTime = CommonUtils.formatTime(getEndTime());
        if (barSize.getIntervalMinutes() >= 1440)
            endTime = CommonUtils.formatDate(getEndTime());
        // Second-based sizes print the interval with an "S" suffix; all other sizes print their
        // length in minutes.
        String size = (barSize.getIntervalType() == IntervalType.SECOND) ? (barSize.getInterval() + "S")
                : (barSize.getIntervalMinutes() + "");

        // Prints the midpoint candle only, and shows the inherited dirty field under the label
        // hist_limit.
        return "start: " + start + " end: " + endTime + " open: " + open + " high: " + high + " low: " + low + " close: "
                + close + " volume: " + volume + " size: " + size + " hist_limit: " + dirty;
    }

    @Override
    public final boolean equals(Object bar)
    {
        if (bar == null)
            return false;
        if (bar == this)
            return true;
        try
        {
            CandleBar b = (CandleBar)bar;
            // Compares the time, barSize by reference, and the eight bid and ask prices; the
            // midpoint values and the volume are not compared. An argument that is not a CandleBar
            // throws ClassCastException, which the catch turns into false.
            if (time == b.time && barSize == b.barSize && askOpen == b.askOpen && askClose == b.askClose && askHigh == b.askHigh
                    && askLow == b.askLow && bidOpen == b.bidOpen && bidClose == b.bidClose && bidHigh == b.bidHigh
                    && bidLow == b.bidLow)
            {
                return true;
            }
            return false;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    // Clone ///////////////////////////////
    @Override
    public final Bar copy()
    {
        // Delegates to copyBar, so it returns null if super.copy fails.
        return copyBar();
    }

    @Override
    public final Object clone()
    {
        return copyBar();
    }

    // ---- ask and bid prices
    @Override public final float getAskOpen() { return askOpen; }
    /**
     * Each bid and ask setter also clears haCache, so the next Heikin-Ashi read recomputes from
     * the new price.
     */
    @Override public final void setAskOpen(float v) { askOpen = v; haCache = null; }
    @Override public final float getAskHigh() { return askHigh; }
    @Override public final void setAskHigh(float v) { askHigh = v; haCache = null; }
    @Override public final float getAskLow() { return askLow; }
    @Override public final void setAskLow(float v) { askLow = v; haCache = null; }
    @Override public final float getAskClose() { return askClose; }
    @Override public final void setAskClose(float v) { askClose = v; haCache = null; }
    @Override public final float getBidOpen() { return bidOpen; }
    @Override public final void setBidOpen(float v) { bidOpen = v; haCache = null; }
    @Override public final float getBidHigh() { return bidHigh; }
    @Override public final void setBidHigh(float v) { bidHigh = v; haCache = null; }
    @Override public final float getBidLow() { return bidLow; }
    @Override public final void setBidLow(float v) { bidLow = v; haCache = null; }
    @Override public final float getBidClose() { return bidClose; }
    @Override public final void setBidClose(float v) { bidClose = v; haCache = null; }
}
