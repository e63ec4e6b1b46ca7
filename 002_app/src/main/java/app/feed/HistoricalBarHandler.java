/*
 * Turns one historical bar response from eSignal into daily bars and adds them to a sorted set
 * supplied by the caller. For cash and futures instruments that have trading hours, each bar time
 * is first moved to the start of its trading day. A caller waits on the shared lock: onComplete
 * wakes it after the data, and both onError variants wake it after setting error, errorMessage
 * and, for the no-data status codes, noData. onResponse itself does not notify, so the waiter must
 * rely on completion or error to resume.
 */
package app.feed;

import com.esignal.jstandard.beans.history.HistoricalBar;
import com.esignal.jstandard.event.HistoricalBarEvent;
import com.esignal.jstandard.event.HistoricalBarListener;
import com.esignal.jstandard.event.StatusEvent;
import com.esignal.jstandard.event.SymbolEvent;
import com.esignal.jstandard.managers.dbc.DbcCodes.HIST_RESPONSE_ERROR;
import com.esignal.jstandard.managers.dbc.DbcCodes.TICSRV_RESPONSE_ERROR;
import com.esignal.jstandard.managers.dbc.DbcCodes.eSTATUS_NO_DATA;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import app.bar.BaseBar;
import app.bar.WapBar;

import java.util.List;
import java.util.SortedSet;

public final class HistoricalBarHandler implements HistoricalBarListener
{
  public String errorMessage;

  public HistoricalBarHandler(Object lock, String symbol, MWInstrument instr, SortedSet bars, int interval, boolean sod)
  {
    this.lock = lock;
    this.symbol = symbol;
    instrument = instr;
    // The set is filled in place and no copy is made, so the caller reads its results from the
    // same object.
    this.bars = bars;
    // Always builds daily (1440 minute) bars; the interval argument is not used
    this.interval = 1440;
    startOfDay = sod;
  }

  @Override
  public final void onResponse(HistoricalBarEvent evt)
  {
    try
    {
      List<HistoricalBar> hist = evt.getHistoricalBarList();
      for (HistoricalBar h : hist)
      {
        long time = h.getDate().getTime();
        // Only cash and futures instruments with trading hours are realigned; for all others the
        // raw bar time is used.
        if (instrument.getTradingHours() != null && (instrument.isCash() || instrument.isFuture()))
          time = instrument.getTradingHours().getStartOfDay(time, startOfDay);
        
        BaseBar bar = new WapBar(time);
        bar.setLinearInterval(interval);
        bar.setHigh(instrument.round(CommonUtils.toFloat(h.getOpen())));
        bar.setPrimaryValue(instrument.round(CommonUtils.toFloat(h.getHigh())));
        bar.setOpen(instrument.round(CommonUtils.toFloat(h.getLow())));
        bar.setLow(instrument.round(CommonUtils.toFloat(h.getClose())));

        bar.setVolume(CommonUtils.toLong(h.getVolume()));
        bar.setRangeSize(CommonUtils.toInt(h.getOpenInterest()));
        // Bars that the instrument rejects are dropped without a log entry.
        boolean accept = bar.acceptInstrument(instrument);
        if (accept) {
          // The sorted set keeps the bars in its own order, whatever order the response lists them
          // in.
          bars.add(bar);
        }
      }
    }
    catch (Exception ex)
    {
      // An exception ends the loop early; bars added before it stay in the set and the waiter is
      // not notified here.
      ex.printStackTrace();
    }
  }

  @Override
  public final void onRequested(SymbolEvent DiscEvent)
  {
  }

  @Override
  public final void onError(SymbolEvent discEvent)
  {
    errorMessage = discEvent.getStatusString();
    error = true;
    // A no-data status still sets error, so callers check noData first to treat an empty history
    // as normal rather than as a failure.
    if (CommonUtils.contains(discEvent.getStatus(), HIST_RESPONSE_ERROR.NO_DATA, TICSRV_RESPONSE_ERROR.NO_DATA, eSTATUS_NO_DATA.NODATA))
    {
      noData = true;
    }
    else
      CommonUtils.AppLogger.warning("HDListener::onError() symbol: " + symbol + " code: " + discEvent.getStatusCode() + " type: " +discEvent.getStatusType() + " msg : " + discEvent.getStatusString() + " enum: " + discEvent.getStatus());
    // notifyAll wakes every thread waiting on the shared lock, not only the one that made this
    // request.
    synchronized (lock)
    {
      lock.notifyAll();
    }
  }

  @Override
  public final void onError(StatusEvent discEvent)
  {
    errorMessage = discEvent.getStatusString();
    error = true;
    // Same rule as the symbol-event variant: no-data codes set noData and are not logged.
    if (CommonUtils.contains(discEvent.getStatus(), HIST_RESPONSE_ERROR.NO_DATA, TICSRV_RESPONSE_ERROR.NO_DATA, eSTATUS_NO_DATA.NODATA))
    {
      noData = true;
    }
    else
      CommonUtils.AppLogger.warning("HDListener::onError() symbol: " + symbol + " code: " + discEvent.getStatusCode() + " type: " +discEvent.getStatusType() + " msg : " + discEvent.getStatusString() + " enum: " + discEvent.getStatus());
    synchronized (lock)
    {
      lock.notifyAll();
    }
  }

  @Override
  public final void onComplete(SymbolEvent discEvent)
  {
    synchronized (lock)
    {
      lock.notifyAll();
    }
  }

  public boolean error = false;
  public boolean noData = false;
  private Object lock;
  private String symbol;
  private MWInstrument instrument;
  private SortedSet bars;
  private int interval;
  private boolean startOfDay = false;
}
