/*
 * Builds one price bar from a stream of ticks. The constructor seeds open, high, low and close
 * from the first tick's price for the chosen BarData. update then folds each later tick into the
 * close, the high/low range, volume, tick count and end time. Every accepted tick is also added to
 * a VolumeProfile, from which getProfile lazily builds a ValueAreaCalculator, caches it and
 * refreshes it on a timer. setLocked throws that cache away.
 */
package app.bar;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.OfaSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.List;

public final class Bar2 extends BarFactory {
  private float open;
  private float high;
  private float low;
  private float close;
  private int tickCount=0;
  private long endTime;
  /**
   * Read by isDirty2 and written by setDirty; nothing else in this class changes it.
   */
  private boolean dirty3 = false;
  private boolean visible=true;

  /**
   * Fed with every accepted tick, from the constructor and from update; getLevels and getProfile
   * read it.
   */
  private VolumeProfile profile = new VolumeProfile();
  /**
   * Lazy cache built by getProfile; null means the next call must create it, which setLocked
   * forces.
   */
  private ValueAreaCalculator valueArea;
  /**
   * Wall-clock milliseconds of the last calculate; 0 when no value area is cached.
   */
  private long lastValueAreaTime=0;

  public Bar2(Tick input,BarSize size,BarData data) {
    this.time=input.getTime();
    this.volume=input.getVolume();
    // The end time starts 10 after the first tick's time; update only moves it forward, and
    // setEndTime can set it to any value not before the start.
    this.endTime=input.getTime()+10;
    this.barSize=size;
    high=low=open=close = input.getPrice(data);
    tickCount=1;
    profile.addTick(input, data, getBarSize().isIntervalPoints());
  }

  public final boolean update(Tick tick,BarData data) {
    // A tick earlier than the adjusted time is rejected and changes nothing; a later one moves the
    // adjusted time up to its own time through adjustTime.
    if(tick.getTime()<getAdjustedTime())
      return false;
    // High and low follow only the closes here: open 10, then ticks at 12 and 9, give high 12, low
    // 9 and close 9.
    close=tick.getPrice(data);
    if(close>high) high=close;
    if(close<low) low=close;
    volume+=(float)tick.getVolume();
    tickCount++;
    if(tick.getTime()>endTime) 
      endTime=tick.getTime();
    if(tick.getTime()>getAdjustedTime())
      adjustTime(tick.getTime());
    profile.addTick(tick, data, getBarSize().isIntervalPoints());
    return true;
  }

  private final Bar2 cloneBar() {
    try {
      // Any exception from the inherited copy makes both copy and clone return null.
      Bar2 clone = (Bar2)super.copy();
      return clone;
    }
    catch(Exception e) { ; }
    return null;
  }

  public final List getLevels() {
    return profile.getLevels();
  }

  @Override
  public final float getHigh(){return high;}

  @Override
  public final float getLow(){return low;}

  @Override
  public final float getOpen(){return open;}

  @Override
  public final void setOpen(float value) {
    open=value;
    // Widening the range keeps low ≤ open ≤ high after the open is overridden.
    if(open < low) low=open;
    if(open > high) high=open;
  }

  @Override
  public final float getClose(){return close;}

  @Override
  public final void setClose(float value) {
    close=value;
    if (close < low) low = close;
    if(close > high) high=close;
  }

  @Override
  public final int getSize(){return tickCount;}

  @Override
  public final void setEndTime(long endTime)
  {
    // End times before the start are ignored, so getSizeMillis stays non-negative.
    if(endTime<time) return;
    this.endTime=endTime;
  }

  @Override
  public final float getHighPrice(BarData data,BarType type){return high;}
  @Override
  public final float getLowPrice(BarData data,BarType type){return low;}
  @Override
  public final float getOpenPrice(BarData data,BarType type){return open;}
  @Override
  public final float getClosePrice(BarData data,BarType type){return close;}

  @Override
  public final synchronized boolean updateFromTick(Tick tick,MWInstrument instrument)
  {
    com.melsanex.common.CommonUtils.checkState();
    return true;
  }

  @Override
  public final long getEndTime()
  {
    // A non-positive end time falls back to the start time.
    if(this.endTime>0) return this.endTime;
    return time;
  }

  @Override
  public final long getSizeMillis()
  {
    if(this.endTime<=0) return 0;
    // For example, a start of 1000 and an end of 1010 give 10.
    return this.endTime-time;
  }

  @Override
  public final void setLow2(float _low) {
  }

  @Override
  public final void setHigh2(float _high) {
  }
  
  public final boolean isDirty2()
  {
    return dirty3;
  }
  
  // Sets the dirty state to the argument
  public final void setDirty(boolean dirty) {
    dirty3 = dirty;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public final long applyTime(Tick tick, BarData data, long time, MWInstrument instrument)
  {
    return 0;
  }

  @Override
  public final boolean applyPrice(Tick tick, BarData data, float price, MWInstrument instrument) {
    return false;
  }

  @Override
  public final String toString()
  {
    return "start: "+com.melsanex.common.CommonUtils.formatDateTime(time)+" end: "+com.melsanex.common.CommonUtils.formatDateTime(getEndTime())+" open: "+open+" high: "+high+" low: "+low+" close: "+close+" volume: "+volume+" size: "+barSize.getIntervalMinutes()+" hist_limit: "+histLimit;
  }

  @Override
  public final boolean equals(Object o)
  {
    if(o==null) return false;
    if(o==this) return true;
    try{
    // A non-Bar2 argument throws ClassCastException here, which is caught below so the method
    // returns false; volume and tick count are not compared.
    Bar2 other=(Bar2)o;
    if(time!=other.time) return false;
    if(!barSize.equals(other.barSize)) return false;
    if(open!=other.open) return false;
    if(close!=other.close) return false;
    if(high!=other.high) return false;
    if(low!=other.low) return false;
    return true;
    }
    catch(Exception e) { ; }
    return false;
  }

  @Override
  public final void setLocked(boolean locked) { // drops the cached value area
    super.setLocked(locked);
    // Clearing the cache makes the next getProfile build and calculate a fresh
    // ValueAreaCalculator.
    valueArea=null;
    lastValueAreaTime=0;
  }

  // Value area is recalculated at most once a second unless the bar is adjustable
  public final ValueAreaCalculator getProfile(MWInstrument instrument)
  { 
    // Adjustable bars keep the cached result unchanged until setLocked clears it. Other bars
    // recalculate the same object in place once more than 1000 ms have passed: after a run at
    // 5000, a call at 5800 reuses the result and a call at 6001 recalculates.
    if(valueArea!=null) {
      if(isAdjustable()) return valueArea;
      if(System.currentTimeMillis()-lastValueAreaTime>1000) {
        
        valueArea.calculate(instrument, profile,OfaSettings.getValueAreaPercent(),OfaSettings.getClusterAreaPercent());
        lastValueAreaTime=System.currentTimeMillis();
      }
      return valueArea;
    }
    valueArea=new ValueAreaCalculator();
    valueArea.calculate(instrument, profile,OfaSettings.getValueAreaPercent(),OfaSettings.getClusterAreaPercent());
    lastValueAreaTime=System.currentTimeMillis();
    return valueArea;
  }

  @Override
  public final Bar copy() { return cloneBar(); }
  @Override
  public final Object clone() { return cloneBar(); }
}
