/*
 * Rate-event callback bound to one ticker's real-time symbol. It turns each incoming tick into
 * ticker updates: rounded bid, ask and mean prices, a timestamp, a recorded Tick, and a new high
 * or low when the mean breaks them.
 */
package solnofen;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickType;
import com.solnofen.fxtrade.api.FXEventInfo;
import com.solnofen.fxtrade.api.FXEventManager;
import com.solnofen.fxtrade.api.FXRateEvent;
import com.solnofen.fxtrade.api.FXRateEventInfo;
import com.solnofen.fxtrade.api.FXTick;

import app.bar.Tick;

public final class TickRateHandler extends FXRateEvent
{
  private Ticker ticker;
  
  TickRateHandler(Ticker t) {
    super(t.getRealTimeSymbol());
    this.ticker = t;
  }
  
  public final void handle(FXEventInfo in, FXEventManager mgr)
  {
    FXTick tick = ((FXRateEventInfo)in).getTick();
    MWInstrument instr = this.ticker.getInstrument();
    float bid = this.ticker.round((float)tick.getBid());
    float ask = this.ticker.round((float)tick.getAsk());
    // The tick's mean price is used as the last price.
    float last = this.ticker.round((float)tick.getMean());
    int volume = (int)tick.getMaxUnits();
    // Scaled by 1000, for example 60 becomes 60,000, to give the millisecond value stored in the
    // ticker and Tick.
    long timestamp = tick.getTimestamp() * 1000L;
    // If any of the three prices is invalid for the instrument, the whole tick is dropped and
    // nothing is updated.
    if ((instr.isValueValid(bid)) && (instr.isValueValid(ask)) && 
      (instr.isValueValid(last))) {
      this.ticker.update(TickType.BID_PRICE, Float.valueOf(bid));
      this.ticker.update(TickType.ASK_PRICE, Float.valueOf(ask));
      this.ticker.update(TickType.LAST_PRICE, Float.valueOf(last));
      this.ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(timestamp));
      // Ask and bid sizes are recorded as 0; volume is the tick's maximum units cast to int.
      Tick t = new Tick(last, volume, ask, 0, bid, 0, timestamp);
      this.ticker.recordTick(t);
      // High and low are compared after the tick is recorded, and only the last price can extend
      // them.
      if (last > this.ticker.getHigh()) this.ticker.update(TickType.HIGH, Float.valueOf(last));
      if (last < this.ticker.getLow()) this.ticker.update(TickType.LOW, Float.valueOf(last));
    }
  }
}
