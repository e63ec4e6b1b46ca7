/*
 * Holds one price bar that keeps four parallel open/high/low/close sets: a primary set from the
 * tick price for the chosen BarData, an ask set, a bid set and a midpoint set, where each midpoint
 * is the instrument-rounded mean of ask and bid. Constructors seed every set from one value, a
 * tick, or an open/close pair, and the chaining constructor joins the new bar to the previous
 * bar's closes. Ticks are folded in through updateFromTick for time bars, applyTime for
 * volume-capped bars or applyPrice for range-style bars; each moves the closes and widens highs
 * and lows. getHighPrice and its siblings pick which set to report.
 */
package app.bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

/**
 * AskBidBar is a bar that tracks the ask, bid and midpoint prices
 * as well as the primary open, high, low and close.
 */

public final class AskBidBar extends BarFactory {

    /**
     * Primary set; every set starts with all four values equal, and only the high and low spread
     * apart as ticks arrive.
     */
    private float high, low, open, close;
    /**
     * Written directly by setLow2 and setHigh2, and pushed outward by setHigh and setLow on renko
     * and hybrid renko sizes.
     */
    private float renkoHigh, renkoLow;
    private float askHigh, askLow, askOpen, askClose;
    private float midHigh, midLow, midOpen, midClose;
    private float bidHigh, bidLow, bidOpen, bidClose;
    /**
     * Ticks counted by updateFromTick, applyTime and each applyPrice call that stays in range;
     * getSize reports it.
     */
    private int updateCount=0;
    /**
     * Time of the last applied tick; zero means none yet, so getEndTime falls back to the start
     * time and getSizeMillis gives 0.
     */
    private long lastTime=0;

    /**
     * Seeds all four sets with v; volume is not assigned here, unlike the other value constructor.
     */
    public AskBidBar(BarSize barSize, long time, float v) {
        this.barSize = barSize;
        this.time = time;
        this.close = v;
        this.open = v;
        this.low = v;
        this.high = v;
        this.askClose = v;
        this.askOpen = v;
        this.askLow = v;
        this.askHigh = v;
        this.bidClose = v;
        this.bidOpen = v;
        this.bidLow = v;
        this.bidHigh = v;
        this.midClose = v;
        this.midOpen = v;
        this.midLow = v;
        this.midHigh = v;
    }

    /**
     * Opens a bar at the tick's time with zero volume: the primary set takes the price for
     * barData, the ask and bid sets take the raw quotes.
     */
    public AskBidBar(MWInstrument instrument, Tick tick, BarSize barSize, BarData barData) {
    	this.time = tick.getTime();
        this.volume = 0;
        this.barSize = barSize;
        float p = tick.getPrice(barData);
        open=p; 
        high=p; 
        low=p; 
        close=p;
        p = tick.getAsk();
        askOpen=p; 
        askHigh=p; 
        askLow=p; 
        askClose=p; 
        p = tick.getBid();
        bidOpen=p; 
        bidHigh=p; 
        bidLow=p; 
        bidClose=p;
        // Midpoint is the mean of ask and bid, rounded by the instrument; ask 10.50 and bid 10.40
        // give 10.45 before rounding.
        p = instrument.round((tick.getAsk()+tick.getBid())/2);
        midOpen=p; 
        midHigh=p; 
        midLow=p; 
        midClose=p;
    }
    
    /**
     * Chains the bar onto prevBar so the series has no gap: each set's open becomes the previous
     * close and its high and low widen to include it. With a previous close of 100 and a tick at
     * 102 the bar opens at 100 with low 100, high 102, close 102. prevBar must be an AskBidBar or
     * the cast throws ClassCastException; null leaves the plain tick bar.
     */
    public AskBidBar(MWInstrument instrument, Tick tick, BarFactory prevBar, BarSize barSize, BarData barData) {
    	this(instrument, tick, barSize, barData);
        if (prevBar == null) return;
        AskBidBar b = (AskBidBar)prevBar;
        high = CommonUtils.max(high, b.close); 
        low = CommonUtils.min(low, b.close); 
        open = b.close;
        askHigh = CommonUtils.max(askHigh, b.askClose); 
        askLow = CommonUtils.min(askLow, b.askClose); 
        askOpen = b.askClose;
        bidHigh = CommonUtils.max(bidHigh, b.bidClose); 
        bidLow = CommonUtils.min(bidLow, b.bidClose); 
        bidOpen = b.bidClose;
        midHigh = CommonUtils.max(midHigh, b.midClose); 
        midLow = CommonUtils.min(midLow, b.midClose);
        midOpen = b.midClose;
        // The previous bar's size replaces the barSize argument.
        this.barSize = b.barSize;
    }

    /**
     * Same seeding as the first constructor, but volume is set to zero.
     */
    public AskBidBar(long time, BarSize barSize, float v) {
        this.close = v;
        this.open = v;
        this.low = v;
        this.high = v;
        this.askClose = v;
        this.askOpen = v;
        this.askLow = v;
        this.askHigh = v;
        this.bidClose = v;
        this.bidOpen = v;
        this.bidLow = v;
        this.bidHigh = v;
        this.midClose = v;
        this.midOpen = v;
        this.midLow = v;
        this.midHigh = v;
        this.volume = 0;
        this.time = time;
        this.barSize = barSize;
    }

    /**
     * Copies open and close into every set; low and high are the smaller and larger of the two, so
     * open 5 and close 3 give low 3 and high 5. Equal values take the else branch, which yields
     * the same result.
     */
    public AskBidBar(long time, BarSize barSize, float open, float close, long volume) {
        this.open = open;
        this.close = close;
        this.askOpen = this.bidOpen = this.midOpen = open;
        this.askClose = this.bidClose = this.midClose = close;
        if (this.open < this.close) {
            this.low = this.open;
            this.midLow = this.open;
            this.bidLow = this.open;
            this.askLow = this.open;
            this.high = this.close;
            this.midHigh = this.close;
            this.bidHigh = this.close;
            this.askHigh = this.close;
        } else {
            this.low = this.close;
            this.midLow = this.close;
            this.bidLow = this.close;
            this.askLow = this.close;
            this.high = this.open;
            this.midHigh = this.open;
            this.bidHigh = this.open;
            this.askHigh = this.open;
        }
        this.volume = volume;
        this.time = time;
        this.barSize = barSize;
    }

    /**
     * Returns null when the base copy throws, so copy and clone can hand back null.
     */
    private AskBidBar cloneBar() {
        try { return (AskBidBar)super.copy(); }
        catch (Exception exc) { return null; }
    }
    /**
     * The overrides down to setLowBid map the base methods onto fields by position rather than by
     * name: getOpen reads low, getHigh reads open, getLow reads close, and getClose through
     * getLowBid read the ask and bid fields; callers must follow this mapping.
     */
    @Override
    public final float getBaseValue() { return high; }
    @Override
    public final void setPrimaryValue(float v) { high=v; }
    @Override
    public final float getOpen() { return low; }
    @Override
    public final void setOpen(float v) { low=v; }
    @Override
    public final float getPrimaryValue() { return renkoHigh; }
    @Override
    public final void setLow2(float v) { renkoHigh = v; }
    @Override
    public final float getSecondaryValue() { return renkoLow; }
    @Override
    public final void setHigh2(float v) { renkoLow = v; }
    @Override
    public final float getHigh() { return open; }
    /**
     * Writes open; on renko and hybrid renko sizes it also recomputes high and low as the larger
     * and smaller of open and close and stretches renkoHigh or renkoLow to take in v. Other sizes
     * change only open.
     */
    @Override
    public final void setHigh(float v) {
        open = v;
        if (barSize.isRenko() || barSize.isHybridRenko()) {
        	high = Math.max(close, open); low = Math.min(close, open);
            if (v > renkoHigh) renkoHigh = v;
            if (v < renkoLow) renkoLow = v;
        }
    }
    @Override
    public final float getLow() { return close; }
    /**
     * Writes close and applies the same renko step, then for every size widens low and high to
     * include the new close; high 10 and low 8 with close set to 11 give high 11.
     */
    @Override
    public final void setLow(float v) {
        close = v;
        if (barSize.isRenko() || barSize.isHybridRenko()) {
        	high = Math.max(close, open); low = Math.min(close, open);
            if (v > renkoHigh) renkoHigh = v;
            if (v < renkoLow) renkoLow = v;
        }
        
        if (low>close) low=close;
        if (high<close) high=close;
    }
    
    @Override
    public final float getClose() { return askHigh; }
    @Override
    public final void setClose(float v) { askHigh = v; }
    @Override
    public final float getWap() { return askLow; }
    @Override
    public final void setWap(float v) { askLow = v; }
    @Override
    public final float getMidpoint() { return askOpen; }
    @Override
    public final void setMidpoint(float v) { askOpen = v; }
    @Override
    public final float getTypical() { return askClose; }
    @Override
    public final void setTypical(float v) { askClose = v; }
    @Override
    public final float getWeighted() { return bidHigh; }
    @Override
    public final void setWeighted(float v) { bidHigh = v; }
    @Override
    public final float getOffsetValue() { return bidLow; }
    @Override
    public final void setOffsetValue(float v) { bidLow = v; }
    @Override
    public final float getHighBid() { return bidOpen; }
    @Override
    public final void setHighBid(float v) { bidOpen = v; }
    @Override
    public final float getLowBid() { return bidClose; }
    @Override
    public final void setLowBid(float v) { bidClose = v; }
    /**
     * Recomputes each midpoint from the matching ask and bid field with the new instrument's
     * rounding, so midHigh becomes the mean of askHigh and bidHigh, not the highest mid seen.
     */
    @Override
    public final void onInstrumentChanged(MWInstrument instr) {
        midHigh = instr.round((askHigh + bidHigh)/2); 
        midLow = instr.round((askLow + bidLow)/2);
        midOpen = instr.round((askOpen + bidOpen)/2);
        midClose = instr.round((askClose + bidClose)/2);
    }
    @Override
    public final int getSize() { return updateCount; }
    /**
     * An end time before the bar's start is ignored, so this setter cannot make getSizeMillis
     * negative.
     */
    @Override
    public final void setEndTime(long time) {
    	if (time < this.time) return;
    	this.lastTime=time; 
    }
    @Override
    public final boolean isDirty() { return true; }

    /**
     * Folds a tick into a time bar; a tick older than the adjusted time returns false and changes
     * nothing. The price is rounded only when instr is non-null, ask and bid are stored as given,
     * and the mid is rebuilt from the new closes. Only one call runs at a time on a given bar.
     */
    @Override
    public final synchronized boolean updateFromTick(Tick tick, MWInstrument instr) {
    	if (tick.getTime() < getAdjustedTime()) return false;
        updateCount++;
        volume += tick.getVolume(); 
        float p;
        p = tick.getPrice(); 
        if (instr != null) p = instr.round(p);
        close = p; 
        if (close > high) high = close; 
        if (close < low) low = close;
        p = tick.getAsk(); 
        askClose = p; 
        if (askClose > askHigh) askHigh = askClose; 
        if (askClose < askLow) askLow = askClose;
        p = tick.getBid(); 
        bidClose = p; 
        if (bidClose > bidHigh) bidHigh = bidClose; 
        if (bidClose < bidLow) bidLow = bidClose;
        p = (askClose+bidClose)/2; 
        if (instr != null) p = instr.round(p);
        midClose = p;
        if (midClose > midHigh) midHigh = midClose; 
        if (midClose < midLow) midLow = midClose;

        // After reset, the adjusted time advances to a newer tick's time, so a later tick stamped
        // earlier than this one is then refused.
        lastTime = tick.getTime();
        reset();
        if (tick.getTime() > getAdjustedTime()) adjustTime(tick.getTime());
        return true;
    }
    
    // Caps the volume at maxVolume and returns the part that did not fit.
    @Override
    public final long applyTime(Tick tick, BarData barData, long maxVolume, MWInstrument instr) {
    	// Unlike updateFromTick, no tick time is checked and instr must be non-null. With volume
    	// 90, tick volume 20 and maxVolume 100, volume ends at 100 and 10 is returned.
    	updateCount++; 
    	float p;
    	long leftovers = 0;
        volume += tick.getVolume();
        if (volume > maxVolume) {
        	leftovers = getVolume() - maxVolume;
        	this.volume = maxVolume;
        }
        p = instr.round(tick.getPrice(barData)); 
        close = p; 
        if (close > high) high = close; 
        if (close < low) low = close; 
        p = tick.getAsk(); 
        askClose = p; 
        if (askClose > askHigh) askHigh = askClose; 
        if (askClose < askLow) askLow = askClose;
        p = tick.getBid(); 
        bidClose = p; 
        if (bidClose > bidHigh) bidHigh = bidClose; 
        if (bidClose < bidLow) bidLow = bidClose; 
        midClose = instr.round((askClose+bidClose)/2); 
        if (midClose > midHigh) midHigh = midClose; 
        if (midClose < midLow) midLow = midClose;
        reset(); 
        lastTime=tick.getTime(); 
        return leftovers;
    }

    // Returns false and marks the bar complete once the price range would exceed the interval.
    @Override
    public final boolean applyPrice(Tick tick, BarData data, float interval, MWInstrument instr) {
        // Fields below one minimum tick count as unset and take the current price, so the first
        // tick seeds the bar; open is seeded only when the price itself exceeds the tick size.
        double tickSize = instr.getMinTick();
        float price=instr.round(tick.getPrice(data));
        this.reset();
        if (low<tickSize) low=price; 
        if (high<tickSize) high=price;
        if (open<tickSize && price>tickSize) open=price;
        // With interval 2, low 100 and price 102.5, the range 2.5 is too wide: high and close are
        // pinned at 102, and the tick adds no count or volume.
        if (instr.round(price-low)>interval) { 
        	high=low+interval; close=high; 
        	complete=true; return false;
        }
        // Same cut in the falling direction: low and close are pinned one interval below the high.
        if (instr.round(high-price)>interval){ 
        	low=high-interval; close=low; 
        	complete=true; return false;
        }
        // In range: count the tick, add its volume and move the close; lastTime moves only for
        // ticks after the start time.
        updateCount++; volume+=tick.getVolume(); close=price; 
        if (tick.getTime() > time) lastTime = tick.getTime();
        if (price>high) high=price; 
        else if (price<low) low=price;
        complete=false; return true;
    }
    
    /**
     * Renko, range, hybrid renko and OFA sizes always report the primary high; otherwise ASK, BID
     * and MIDPOINT choose their set, and null or any other value gives the primary one.
     */
    @Override
    public final float getHighPrice(BarData data, BarType barType) {
    	float v=high;
    	if (barSize.isRenko() || barSize.isRange() || barSize.isHybridRenko() || barSize.isOFA()) return v;
        if (data != null)
            switch(data) {
                case ASK: v=askHigh; break;
                case BID: v=bidHigh; break;
                case MIDPOINT: v=midHigh; break;
                default: break; 
            }
        return v;
    }

    /**
     * Same selection as getHighPrice, applied to the lows.
     */
    @Override
    public final float getLowPrice(BarData data, BarType barType) {
    	float v=low;
    	if (barSize.isRange() || barSize.isRenko() || barSize.isHybridRenko() || barSize.isOFA()) return v;
        if (data != null)
            switch(data) {
                case ASK: v=askLow; break;
                case BID: v=bidLow; break;
                case MIDPOINT: v=midLow; break;
                default: break;
            }
        return v;
    }

    /**
     * Same selection as getHighPrice, applied to the opens.
     */
    @Override
    public final float getOpenPrice(BarData data, BarType barType) {
    	float v=open;
    	if (barSize.isRange() || barSize.isRenko() || barSize.isHybridRenko() || barSize.isOFA()) return v;
        if (data != null)
            switch(data) {
                case ASK: v=askOpen; break;
                case BID: v=bidOpen; break;
                case MIDPOINT: v=midOpen; break;
                default: break;
            }
        return v;
    }
    
    /**
     * Same selection as getHighPrice, applied to the closes.
     */
    @Override
    public final float getClosePrice(BarData data, BarType barType) {
    	float v=close;
    	if (barSize.isRange() || barSize.isRenko() || barSize.isHybridRenko() || barSize.isOFA()) return v;
        if (data != null)
            switch(data) {
                case ASK: v=askClose; break;
                case BID: v=bidClose; break;
                case MIDPOINT: v=midClose; break;
                default: break;
            }
        return v;
    }
    
    @Override
    public final long getEndTime() { return (lastTime > 0) ? lastTime : time; }
    /**
     * Start 1000 and lastTime 61000 give 60000.
     */
    @Override
    public final long getSizeMillis() { return (lastTime <=0 ) ? 0 : lastTime-time; }

    @Override
    public final String toString() {
        String sTime = CommonUtils.formatTime(time);
        String eTime = CommonUtils.formatTime(getEndTime());
        return "start: " + sTime + " end: " + eTime + " open: " + open + " high: " + high +" low: " + low +" close: " + close +" volume: " + volume+" size: "+barSize.getIntervalMinutes()+" hist_limit: "+histLimit;
    }
    
    /**
     * Compares start time, size, the primary, renko, ask and bid fields; midpoints, volume and
     * updateCount are not compared. An argument of another type makes the cast throw, which
     * returns false.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        try {
            AskBidBar b = (AskBidBar)o;
            if (time != b.time) return false;
            if (!barSize.equals(b.barSize)) return false;
            if (open != b.open) return false;
            if (close != b.close) return false;
            if (this.high != b.high) return false;
            if (this.low != b.low) return false;
            if (this.renkoHigh != b.renkoHigh) return false;
            if (this.renkoLow != b.renkoLow) return false;
            if (this.askOpen != b.askOpen) return false;
            if (this.askClose != b.askClose) return false;
            if (this.askHigh != b.askHigh) return false;
            if (this.askLow != b.askLow) return false;
            if (this.bidOpen != b.bidOpen) return false;
            if (this.bidClose != b.bidClose) return false;
            if (this.bidHigh != b.bidHigh) return false;
            if (this.bidLow != b.bidLow) return false;
            return true;
        }
        catch (Exception exc) { return false; }
    }

    /**
     * May return null if copying fails.
     */
    @Override
    public final Bar copy() {return cloneBar(); }
    @Override
    public final Object clone() {return cloneBar(); }

    // ---- ask and bid prices
    @Override public final float getAskOpen() { return askOpen; }
    /**
     * These read and write the ask and bid fields by name, the same fields getClose through
     * getLowBid reach by position.
     */
    @Override public final void setAskOpen(float v) { askOpen = v; }
    @Override public final float getAskHigh() { return askHigh; }
    @Override public final void setAskHigh(float v) { askHigh = v; }
    @Override public final float getAskLow() { return askLow; }
    @Override public final void setAskLow(float v) { askLow = v; }
    @Override public final float getAskClose() { return askClose; }
    @Override public final void setAskClose(float v) { askClose = v; }
    @Override public final float getBidOpen() { return bidOpen; }
    @Override public final void setBidOpen(float v) { bidOpen = v; }
    @Override public final float getBidHigh() { return bidHigh; }
    @Override public final void setBidHigh(float v) { bidHigh = v; }
    @Override public final float getBidLow() { return bidLow; }
    @Override public final void setBidLow(float v) { bidLow = v; }
    @Override public final float getBidClose() { return bidClose; }
    @Override public final void setBidClose(float v) { bidClose = v; }
}
