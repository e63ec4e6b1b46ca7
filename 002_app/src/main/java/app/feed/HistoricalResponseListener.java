package app.feed;

import com.esignal.jstandard.beans.history.HistoricalBar;
import com.esignal.jstandard.beans.tick.HistoricalTickRecord;
import com.esignal.jstandard.beans.tick.HistoricalTickRecordCID;
import com.esignal.jstandard.beans.tick.QuoteTickRecord;
import com.esignal.jstandard.beans.tick.TradeTickRecord;
import com.esignal.jstandard.event.HistoricalTickEvent;
import com.esignal.jstandard.event.HistoricalTickListener;
import com.esignal.jstandard.event.StatusEvent;
import com.esignal.jstandard.event.SymbolEvent;
import com.esignal.jstandard.managers.dbc.DbcCodes;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.util.Iterator;
import java.util.SortedSet;

import app.bar.BaseBar;
import app.bar.Tick;

/**
 * Collects a historical response into the caller's sorted sets for bars and ticks, and wakes every
 * thread waiting on the caller's lock when the request completes or fails.
 */
public final class HistoricalResponseListener implements HistoricalTickListener {
	@Override
	public final void onError(SymbolEvent
			symbolevent) {
		this.errorMessage = symbolevent.getStatusString();
		this.hasError = true;
		// No-data statuses set noData instead of logging a warning, but hasError is still set, so
		// callers must check noData to tell an empty result from a failure.
		if (CommonUtils.isOneOf(symbolevent.getStatus(), new Object[] { DbcCodes.HIST_RESPONSE_ERROR.NO_DATA,
				DbcCodes.TICSRV_RESPONSE_ERROR.NO_DATA, DbcCodes.eSTATUS_NO_DATA.NODATA }))
			this.noData = true;
		else
			CommonUtils.AppLogger.warning((new StringBuilder()).append("HTListener::onError() symbol: ")
					.append(this.symbol).append(" code: ").append(symbolevent.getStatusCode()).append(" type: ")
					.append(symbolevent.getStatusType()).append(" msg : ").append(symbolevent.getStatusString())
					.append(" enum: ").append(symbolevent.getStatus()).toString());
		// The flags are written before the lock is taken, so a thread woken here sees them once it
		// holds the lock.
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}// end onError(com.esignal.jstandard.event.SymbolEvent)

	@Override
	public final void onComplete(SymbolEvent
			s) {
		// Completion only wakes waiters and leaves hasError and noData unchanged.
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	private int barLength;
	private String symbol;
	private SortedSet bars;
	private Object lock;
	private SortedSet ticks;
	public boolean hasError = false;
	public String errorMessage;
	private MWInstrument instrument;
	public boolean noData = false;

	public final void onError(StatusEvent statusevent) {
		this.errorMessage = statusevent.getStatusString();
		this.hasError = true;
		if (CommonUtils.isOneOf(statusevent.getStatus(), new Object[] { DbcCodes.HIST_RESPONSE_ERROR.NO_DATA,
				DbcCodes.TICSRV_RESPONSE_ERROR.NO_DATA, DbcCodes.eSTATUS_NO_DATA.NODATA }))
			this.noData = true;
		else
			CommonUtils.AppLogger.warning((new StringBuilder()).append("HTListener::onError() symbol: ")
					.append(this.symbol).append(" code: ").append(statusevent.getStatusCode()).append(" type: ")
					.append(statusevent.getStatusType()).append(" msg : ").append(statusevent.getStatusString())
					.append(" enum: ").append(statusevent.getStatus()).toString());
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/**
	 * Request acknowledgements need no action.
	 */
	public final void onRequested(SymbolEvent
			s) {
		return;
	}

	public final void onIntradayResponse(HistoricalTickEvent
			historicaltickevent) {
		Iterator iterator = historicaltickevent.getHistoricalTickList().iterator();
		while (iterator.hasNext()) {
			HistoricalBar historicalbar = (HistoricalBar) iterator.next();
			BaseBar baseBar = new BaseBar(historicalbar.getDate().getTime());
			// A positive requested length wins, and a bar of a different size is logged but still
			// stored with the requested interval. Zero or less takes each bar's own length.
			if (barLength > 0) {
				baseBar.setLinearInterval(barLength);
				if (barLength != historicalbar.getBarLength()) {
					CommonUtils.AppLogger.severe((new StringBuilder())
							.append("HTListener::onIntradayResponse() symbol: ").append(symbol)
							.append(" bar sizes do not match (expected: ").append(barLength).append(" received: ")
							.append(historicalbar.getBarLength()).append(" start: ")
							.append(CommonUtils.formatTime(baseBar.getTime())).toString());
				}
			} else {
				baseBar.setLinearInterval(historicalbar.getBarLength());
			}
			baseBar.setOpen(instrument.round(CommonUtils.toFloat(historicalbar.getOpen())));
			baseBar.setHigh(instrument.round(CommonUtils.toFloat(historicalbar.getHigh())));
			baseBar.setLow(instrument.round(CommonUtils.toFloat(historicalbar.getLow())));
			baseBar.setClose(instrument.round(CommonUtils.toFloat(historicalbar.getClose())));
			baseBar.setVolume(CommonUtils.convertVolume(historicalbar.getVolume()));
			// Bars the instrument rejects are dropped without logging.
			if (baseBar.acceptInstrument(instrument))
				bars.add(baseBar);
		}
	}

	public final void onTickRecordResponse(HistoricalTickEvent
			historicaltickevent) {
		Ticker ticker = Ticker.getTicker(instrument);
		// Zero means no valid trade seen yet in this event, so the first trade is marked as a
		// rise. Direction state restarts with every event.
		double lastPrice = 0.0D;
		// trade direction: true when the price rose, kept when unchanged
		boolean flag = true;
		Iterator iterator = historicaltickevent.getHistoricalTickList().iterator();
		do {
			if (!iterator.hasNext())
				break;
			HistoricalTickRecord historicaltickrecord = (HistoricalTickRecord) iterator.next();
			long l = historicaltickrecord.getTime().getTime();
			if (historicaltickrecord.getType().equals(HistoricalTickRecord.TYPE.QUOTE)) {
				QuoteTickRecord quotetickrecord = (QuoteTickRecord) historicaltickrecord.getValue();
				float f = instrument.round(CommonUtils.toFloat(quotetickrecord.getAskPrice()));
				float f1 = instrument.round(CommonUtils.toFloat(quotetickrecord.getBidPrice()));
				// A quote needs a valid bid and ask. The tick price is the rounded midpoint with
				// zero volume. For example, ask 1.2502 and bid 1.2500 give 1.2501.
				if (instrument.isValueValid(f1) && instrument.isValueValid(f)) {
					Tick tick = new Tick(instrument.round((f + f1) / 2.0F), 0, f, quotetickrecord.getAskSize(), f1,
							quotetickrecord.getBidSize(), l);
					tick.setTicker(ticker);
					ticks.add(tick);
				}
			} else if (historicaltickrecord.getType().equals(HistoricalTickRecord.TYPE.TRADE)) {
				TradeTickRecord tradetickrecord = (TradeTickRecord) historicaltickrecord.getValue();
				if (instrument.isValueValid(tradetickrecord.getPrice().doubleValue())) {
					// An unchanged price keeps the previous direction.
					if (lastPrice != 0.0D) {
						if (lastPrice < tradetickrecord.getPrice())
							flag = true;
						else if (lastPrice > tradetickrecord.getPrice())
							flag = false;
					}
					Tick tick = new Tick(instrument.round(CommonUtils.toFloat(tradetickrecord.getPrice())),
							(int) tradetickrecord.getVolume(), l, flag);
					tick.setTicker(ticker);
					ticks.add(tick);
					// Only valid trades update the reference price, so a skipped record does not
					// affect the next direction.
					lastPrice = tradetickrecord.getPrice();
				}
			}
		} while (true);
	}

	/**
	 * Same handling as onTickRecordResponse, for records that carry a CID.
	 */
	public final void onTickRecordCIDResponse(HistoricalTickEvent
			historicaltickevent) {
		Ticker ticker = Ticker.getTicker(instrument);
		double lastPrice = 0.0D;
		// trade direction: true when the price rose, kept when unchanged
		boolean flag = true;
		Iterator iterator = historicaltickevent.getHistoricalTickList().iterator();
		do {
			if (!iterator.hasNext())
				break;
			HistoricalTickRecordCID historicaltickrecordcid = (HistoricalTickRecordCID) iterator.next();
			long l = historicaltickrecordcid.getTime().getTime();
			if (historicaltickrecordcid.getType().equals(HistoricalTickRecord.TYPE.QUOTE)) {
				QuoteTickRecord quotetickrecord = (QuoteTickRecord) historicaltickrecordcid.getValue();
				float f = instrument.round(CommonUtils.toFloat(quotetickrecord.getAskPrice()));
				float f1 = instrument.round(CommonUtils.toFloat(quotetickrecord.getBidPrice()));
				if (instrument.isValueValid(f1) && instrument.isValueValid(f)) {
					Tick tick = new Tick(instrument.round((f + f1) / 2.0F), 0, f, quotetickrecord.getAskSize(), f1,
							quotetickrecord.getBidSize(), l);
					tick.setTicker(ticker);
					ticks.add(tick);
				}
			} else if (historicaltickrecordcid.getType().equals(HistoricalTickRecord.TYPE.TRADE)) {
				TradeTickRecord tradetickrecord = (TradeTickRecord) historicaltickrecordcid.getValue();
				if (instrument.isValueValid(tradetickrecord.getPrice().doubleValue())) {
					if (lastPrice != 0.0D) {
						if (lastPrice < tradetickrecord.getPrice())
							flag = true;
						else if (lastPrice > tradetickrecord.getPrice())
							flag = false;
					}
					Tick tick = new Tick(instrument.round(CommonUtils.toFloat(tradetickrecord.getPrice())),
							(int) tradetickrecord.getVolume(), l, flag);
					tick.setTicker(ticker);
					ticks.add(tick);
					lastPrice = tradetickrecord.getPrice();
				}
			}
		} while (true);
	}

	/**
	 * The lock, both sets and the instrument come from the caller and are not copied. A length of
	 * zero or less means each bar's own length is used.
	 */
	public HistoricalResponseListener(Object obj, String s, MWInstrument mwinstrument, SortedSet sortedset,
			SortedSet sortedset1, int i) {
		lock = obj;
		symbol = s;
		instrument = mwinstrument;
		bars = sortedset;
		ticks = sortedset1;
		barLength = i;
	}
}
