/*
 * Represents one trade or quote update: last price, volume, best bid and ask with their sizes, and
 * a time. It also carries a buy flag, which the full constructor sets by comparing the price with
 * the bid/ask midpoint. Aggressor side, the price for a given BarData and the display strings are
 * all derived from these fields. A static counter gives each tick a creation sequence number, and
 * compareTo uses it to order ticks that share a time. The four SimpleDateFormat instances are
 * static and shared, so formatTime locks each one and resyncs its time zone before use.
 */
package app.bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;
import base.BasePropertyBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Tick extends BasePropertyBean implements Comparable {
  private float price;
  private int volume;
  private float bid;
  private int bidSize;
  private float ask;
  private int askSize;
  private long time;
  private String exchange;
  private Ticker ticker;
  private boolean buy=true;
  /** What produced the tick, e.g. the replay settings of the replay it belongs to; null for live ticks. */
  private Object source;
  /**
   * Taken from the static counter at construction, so ticks are numbered in creation order
   * starting at 0.
   */
  private long sequence=sequenceCounter++;
  private static long sequenceCounter=0;
  private static SimpleDateFormat fullTimeFormat=new SimpleDateFormat("MMM-dd HH:mm:ss");
  private static SimpleDateFormat fullTimeFormat12=new SimpleDateFormat("MMM-dd hh:mm:ss a");
  private static SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm:ss");
  private static SimpleDateFormat timeFormat12=new SimpleDateFormat("hh:mm:ss a");

  public Tick(float price, int volume, float ask,int askSize, float bid,int bidSize, long time) {
    this.price=price;
    this.volume=volume;
    this.time=time;
    this.ask=ask;
    this.askSize=askSize;
    this.bid=bid;
    this.bidSize=bidSize;
    // buy stays true unless the bid is set and the price is below the midpoint. With ask 10.5 and
    // bid 10.0 the mid is 10.25, so a trade at 10.25 is a buy and one at 10.0 is a sell.
    if(ask!=0&&price>=midPrice())
    {
      buy=true;
    }
    else if(bid!=0&&price<midPrice())
    {
      buy=false;
    }
  }

  public Tick(float price,int volume,long time,boolean buy)
  {
    // Bid and ask of zero make both constructor tests fail, so the side comes only from the buy
    // argument.
    this(price,volume,0,0,0,0,time);
    this.buy=buy;
  }

  @Override
  public final Object getProperty(String id)
  {
    // Ids are compared by reference (==), so only string instances identical to these literals
    // match; any other id falls through to the superclass.
    if(id=="price")
      return price;
    else if(id=="volume")
      return volume;
    else if(id=="askPrice")
      return ask;
    else if(id=="bidPrice")
      return bid;
    else if(id=="askSize")
      return askSize;
    else if(id=="bidSize")
      return bidSize;
    else if(id=="exchange")
      return exchange;
    return super.getProperty(id);
  }

  @Override
  public final String format(String id)
  {
    switch(id)
    {
    case "time":
      // Ticks after the day start show the time only
      if(time>CommonUtils.getStartOfDay())
        return formatTime(ChartDefaults.isLeftAligned()?timeFormat:timeFormat12,time);
      else
        return formatTime(ChartDefaults.isLeftAligned()?fullTimeFormat:fullTimeFormat12,time);
    case "price":
      // Without a ticker, prices use generic formatting instead of the ticker's own format.
      if(ticker == null)
        return CommonUtils.formatPrice(price);
      return ticker.format(price);
    case "askPrice":
      if(ticker == null)
        return CommonUtils.formatPrice(ask);
      return ticker.format(ask);
    case "bidPrice":
      if(ticker == null)
        return CommonUtils.formatPrice(bid);
      return ticker.format(bid);
    case "volume":
      return ComponentFactory.formatQuantity(volume);
    case "askSize":
      return ComponentFactory.formatQuantity(askSize);
    case "bidSize":
      return ComponentFactory.formatQuantity(bidSize);
    default: 
      return getString(id);
    }
  }

  public final float getPrice() { return price; }

  public final float getPrice(BarData data)
  {
    switch(data)
    {
    case PRICE: return price;
    case ASK: return ask;
    case BID: return bid;
    // Any other BarData uses the last price, or the bid/ask midpoint when no trade price is set
    // (price 0).
    default: return (price!=0)?price:midPrice();
    }
  }

  public final int getVolume() { return volume; }
  public final void setVolume(int volume) { this.volume=volume; }

  public final float getLastPrice() { return price; }
  public final float getAskPrice() { return ask; }
  public final float getBidPrice() { return bid; }
  public final float getAsk() { return ask; }
  public final int getAskSize() { return askSize; }
  public final float getBid() { return bid; }
  public final int getBidSize() { return bidSize; }

  /**
   * With one side at zero, the result is half of the other side.
   */
  private final float midPrice() { return (ask+bid)/2.0F; }

  public final long getTime() { return time; }

  public final void setTime(long time) { this.time=time; }

  public final void setExchange(String exchange) { this.exchange=exchange; }

  public final Object getSource() { return source; }

  public final void setSource(Object source) { this.source=source; }

  // Sell aggressor: traded below the mid price, or flagged as a sell when the side is unclear
  public final boolean isSellAggressor() {
    if(!hasBidAndAsk() || price == 0)
      return !buy;
    float mid=midPrice();
    // A price exactly at the midpoint also defers to the buy flag.
    if(mid == price) {
      if(!buy){
        return true;
      }else {
        return false;
      }
    }
    if(price<mid)
      return true;
    return false;
  }

  /**
   * Mirrors isSellAggressor: above the midpoint counts as a buy and below does not. Missing
   * quotes, a zero price or a price exactly at the midpoint defer to the buy flag, so for ordinary
   * prices exactly one of the two methods returns true.
   */
  public final boolean isBuyAggressor() {
    if(!hasBidAndAsk() || price == 0)
      return buy;
    float mid=midPrice();
    if(mid == price) {
      return buy;
    }
    if(price>mid)
      return true;
    return false;
  }
  
  public final boolean isBuy()
  {
    return buy;
  }

  public final void setBuy(boolean buy)
  {
    this.buy=buy;
  }

  public final  Ticker getTicker()
  {
    return ticker;
  }

  public final void setTicker(Ticker ticker) { this.ticker=ticker; }

  public final  boolean hasBidAndAsk()
  {
    if(ask!=0&&bid!=0) return  true;
    return  false;
  }

  public final long getSequence() { return sequence; }

  @Override
  public final boolean equals(Object o) {
    // Equal only to itself, so two ticks with identical fields still count as distinct.
    if (o == null)
      return false;
    if (o == this)
      return true;
    return false;
  }

  @Override
  public final  String toString()
  {
    return "Tick: "+com.melsanex.common.CommonUtils.formatTimestamp(time)+" price: "+price+" ask: "+ask+" bid: "+bid+" vol: "+volume+" seq: "+sequence;
  }

  private static  String formatTime(SimpleDateFormat fmt,long time)
  {
    synchronized(fmt)
    {
      // The zone check compares references, so the zone is reset whenever ChartDefaults returns a
      // different instance.
      if(fmt.getTimeZone()!=ChartDefaults.getTimeZone()) fmt.setTimeZone(ChartDefaults.getTimeZone());
      return fmt.format(new Date(time));
    }
  }

  @Override
  public final  int compareTo(Object o)
  {
    // Orders by time, then creation sequence, then the remaining fields; since each tick gets its
    // own sequence, the later fields matter only when sequences coincide. A null argument sorts
    // before this tick.
    Tick tick=(Tick)o;
    if(tick==null) return 1;
    if(equals(tick)) return 0;
    if(time<tick.time) return -1;
    if(time>tick.time) return 1;
    if(sequence<tick.sequence) return -1;
    if(sequence>tick.sequence) return 1;
    if(price<tick.price) return -1;
    if(price>tick.price) return 1;
    if(volume<tick.volume) return -1;
    if(volume>tick.volume) return 1;
    if(ask<tick.ask) return -1;
    if(ask>tick.ask) return 1;
    if(askSize<tick.askSize) return -1;
    if(askSize>tick.askSize) return 1;
    if(bid<tick.bid) return -1;
    if(bid>tick.bid) return 1;
    if(bidSize<tick.bidSize) return -1;
    if(bidSize>tick.bidSize) return 1;
    return 1;
  }
}
