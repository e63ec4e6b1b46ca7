/*
 * Turns historical-data responses for one symbol into BaseBar and Tick objects, adding them to
 * sorted sets the constructor's caller supplies, and wakes threads waiting on a shared lock once
 * the request ends. Intraday bar responses fill the bar set, while the two tick-record responses
 * build quote and trade ticks for the tick set. onComplete and both onError overloads call
 * notifyAll on the lock. The error handlers first set errorMessage, hasError and, for no-data
 * statuses, noData.
 */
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

public final class HistoricalResponseListener implements HistoricalTickListener {
	@Override
	public final void onError(SymbolEvent
			e) {
		// These fields are written before the lock's monitor is taken, so a thread that wakes and
		// reacquires the same monitor sees them.
		this.errorMessage = e.getStatusString();
		this.hasError = true;
		// Any of the three no-data codes only sets noData, with no log entry. Every other status
		// is logged as a warning.
		if (CommonUtils.isOneOf(e.getStatus(), DbcCodes.HIST_RESPONSE_ERROR.NO_DATA,
				DbcCodes.TICSRV_RESPONSE_ERROR.NO_DATA, DbcCodes.eSTATUS_NO_DATA.NODATA))
			this.noData = true;
		else
			CommonUtils.AppLogger.warning((new StringBuilder()).append("HTListener::onError() symbol: ")
					.append(this.symbol).append(" code: ").append(e.getStatusCode()).append(" type: ")
					.append(e.getStatusType()).append(" msg : ").append(e.getStatusString())
					.append(" enum: ").append(e.getStatus()).toString());
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}// end onError(com.esignal.jstandard.event.SymbolEvent)

	@Override
	public final void onComplete(SymbolEvent
			s) {
		// Completion leaves hasError and noData unchanged, so they stay false unless an error
		// arrived first.
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	/**
	 * Expected bar length. Zero or less means each bar takes whatever length the feed reports.
	 */
	private int barLength;
	private String symbol;
	/**
	 * Owned by the constructor's caller and only added to here. A SortedSet's add drops an element
	 * its ordering treats as equal to one already present.
	 */
	private SortedSet bars;
	/**
	 * Monitor notified on completion or error.
	 */
	private Object lock;
	private SortedSet ticks;
	public boolean hasError = false;
	public String errorMessage;
	private MWInstrument instrument;
	/**
	 * True when the request failed only because there was nothing to return, as opposed to a
	 * logged error.
	 */
	public boolean noData = false;

	/**
	 * Same handling as the SymbolEvent overload, for the StatusEvent form of an error.
	 */
	public final void onError(StatusEvent e) {
		this.errorMessage = e.getStatusString();
		this.hasError = true;
		if (CommonUtils.isOneOf(e.getStatus(), DbcCodes.HIST_RESPONSE_ERROR.NO_DATA,
				DbcCodes.TICSRV_RESPONSE_ERROR.NO_DATA, DbcCodes.eSTATUS_NO_DATA.NODATA))
			this.noData = true;
		else
			CommonUtils.AppLogger.warning((new StringBuilder()).append("HTListener::onError() symbol: ")
					.append(this.symbol).append(" code: ").append(e.getStatusCode()).append(" type: ")
					.append(e.getStatusType()).append(" msg : ").append(e.getStatusString())
					.append(" enum: ").append(e.getStatus()).toString());
		synchronized (this.lock) {
			this.lock.notifyAll();
		}
	}

	public final void onRequested(SymbolEvent
			s) {
		// Needs no action. Only completion and errors wake waiters.
		return;
	}

	public final void onIntradayResponse(HistoricalTickEvent
			e) {
		Iterator iterator = e.getHistoricalTickList().iterator();
		while (iterator.hasNext()) {
			HistoricalBar historicalBar = (HistoricalBar) iterator.next();
			BaseBar baseBar = new BaseBar(historicalBar.getDate().getTime());
			// Example: with barLength 60 and a bar reporting 300, the interval stays 60 and a
			// severe line is logged, but the bar is still added if the instrument accepts it.
			if (barLength > 0) {
				baseBar.setLinearInterval(barLength);
				if (barLength != historicalBar.getBarLength()) {
					CommonUtils.AppLogger.severe((new StringBuilder())
							.append("HTListener::onIntradayResponse() symbol: ").append(symbol)
							.append(" bar sizes do not match (expected: ").append(barLength).append(" received: ")
							.append(historicalBar.getBarLength()).append(" start: ")
							.append(CommonUtils.formatTime(baseBar.getTime())).toString());
				}
			} else {
				baseBar.setLinearInterval(historicalBar.getBarLength());
			}
			// BaseBar's setters fill its open, high, low and close fields in this order.
			baseBar.setHigh(instrument.round(CommonUtils.toFloat(historicalBar.getOpen())));
			baseBar.setPrimaryValue(instrument.round(CommonUtils.toFloat(historicalBar.getHigh())));
			baseBar.setOpen(instrument.round(CommonUtils.toFloat(historicalBar.getLow())));
			baseBar.setLow(instrument.round(CommonUtils.toFloat(historicalBar.getClose())));
			baseBar.setVolume(CommonUtils.convertVolume(historicalBar.getVolume()));
			// Bars failing acceptInstrument are skipped silently.
			if (baseBar.acceptInstrument(instrument))
				bars.add(baseBar);
		}
	}

	public final void onTickRecordResponse(HistoricalTickEvent
			e) {
		Ticker ticker = Ticker.getTicker(instrument);
		// A lastPrice of 0 means no valid trade has been seen yet. The first trade therefore keeps
		// rising at true. Example: trades 1.10, 1.10, 1.09 give true, true, false.
		double lastPrice = 0.0D;
		// trade direction: true when the price rose, kept when unchanged
		boolean rising = true;
		Iterator iterator = e.getHistoricalTickList().iterator();
		do {
			if (!iterator.hasNext())
				break;
			HistoricalTickRecord tickRecord = (HistoricalTickRecord) iterator.next();
			long l = tickRecord.getTime().getTime();
			if (tickRecord.getType().equals(HistoricalTickRecord.TYPE.QUOTE)) {
				QuoteTickRecord quote = (QuoteTickRecord) tickRecord.getValue();
				// Both sides are rounded to the instrument's precision before validation. The mid
				// price is rounded again, so ask 1.2002 and bid 1.2000 give 1.2001, with trade
				// volume 0.
				float ask = instrument.round(CommonUtils.toFloat(quote.getAskPrice()));
				float bid = instrument.round(CommonUtils.toFloat(quote.getBidPrice()));
				if (instrument.isValueValid(bid) && instrument.isValueValid(ask)) {
					Tick tick = new Tick(instrument.round((ask + bid) / 2.0F), 0, ask, quote.getAskSize(), bid,
							quote.getBidSize(), l);
					tick.setTicker(ticker);
					ticks.add(tick);
				}
			} else if (tickRecord.getType().equals(HistoricalTickRecord.TYPE.TRADE)) {
				TradeTickRecord trade = (TradeTickRecord) tickRecord.getValue();
				if (instrument.isValueValid(trade.getPrice().doubleValue())) {
					if (lastPrice != 0.0D) {
						if (lastPrice < trade.getPrice())
							rising = true;
						else if (lastPrice > trade.getPrice())
							rising = false;
					}
					Tick tick = new Tick(instrument.round(CommonUtils.toFloat(trade.getPrice())),
							(int) trade.getVolume(), l, rising);
					tick.setTicker(ticker);
					ticks.add(tick);
					// Keeps the unrounded feed price, so direction compares raw prices, not
					// rounded ones.
					lastPrice = trade.getPrice();
				}
			}
		} while (true);
	}

	/**
	 * Mirrors onTickRecordResponse for records with the CID type. Their type is still compared
	 * against HistoricalTickRecord.TYPE constants.
	 */
	public final void onTickRecordCIDResponse(HistoricalTickEvent
			e) {
		Ticker ticker = Ticker.getTicker(instrument);
		double lastPrice = 0.0D;
		// trade direction: true when the price rose, kept when unchanged
		boolean rising = true;
		Iterator iterator = e.getHistoricalTickList().iterator();
		do {
			if (!iterator.hasNext())
				break;
			HistoricalTickRecordCID tickRecord = (HistoricalTickRecordCID) iterator.next();
			long l = tickRecord.getTime().getTime();
			if (tickRecord.getType().equals(HistoricalTickRecord.TYPE.QUOTE)) {
				QuoteTickRecord quote = (QuoteTickRecord) tickRecord.getValue();
				float ask = instrument.round(CommonUtils.toFloat(quote.getAskPrice()));
				float bid = instrument.round(CommonUtils.toFloat(quote.getBidPrice()));
				if (instrument.isValueValid(bid) && instrument.isValueValid(ask)) {
					Tick tick = new Tick(instrument.round((ask + bid) / 2.0F), 0, ask, quote.getAskSize(), bid,
							quote.getBidSize(), l);
					tick.setTicker(ticker);
					ticks.add(tick);
				}
			} else if (tickRecord.getType().equals(HistoricalTickRecord.TYPE.TRADE)) {
				TradeTickRecord trade = (TradeTickRecord) tickRecord.getValue();
				if (instrument.isValueValid(trade.getPrice().doubleValue())) {
					if (lastPrice != 0.0D) {
						if (lastPrice < trade.getPrice())
							rising = true;
						else if (lastPrice > trade.getPrice())
							rising = false;
					}
					Tick tick = new Tick(instrument.round(CommonUtils.toFloat(trade.getPrice())),
							(int) trade.getVolume(), l, rising);
					tick.setTicker(ticker);
					ticks.add(tick);
					lastPrice = trade.getPrice();
				}
			}
		} while (true);
	}

	/**
	 * Keeps references to the caller's lock and sets rather than copies, which is how results and
	 * wakeups reach the caller.
	 */
	public HistoricalResponseListener(Object lock, String symbol, MWInstrument instrument, SortedSet bars,
			SortedSet ticks, int barLength) {
		this.lock = lock;
		this.symbol = symbol;
		this.instrument = instrument;
		this.bars = bars;
		this.ticks = ticks;
		this.barLength = barLength;
	}
}
