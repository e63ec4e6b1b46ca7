/*
 * Wraps a live Ticker as an instrument whose quote values switch to replayed data while a
 * BarDataManager replay runs. Most quote getters first check for a running replay: the manager's
 * own ticker reads the current tick or the manager's session stats, and other tickers ask the
 * manager by instrument. Otherwise the live ticker answers, with 0 when there is none. The manager
 * pushes ticks through initReplay and replayTick, which store the tick and fire property changes.
 * Live changes arriving through propertyChange are passed on only while no replay runs. The ticker
 * may start null and is taken lazily from the manager by getTicker.
 */
package app.study;

import app.chart.BarDataManager;
import app.chart.ReplayListener;

import base.ObservableBean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.GenericInstrument;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Enums.Service;
import com.melsanex.platform.service.ServiceHome;

import app.bar.Tick;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.TimeZone;

public final class TickerInstrument extends ObservableBean implements ReplayListener, GenericInstrument, PropertyChangeListener {
	@Override
	public final int getId() { return getInstrument().getId(); }
	/**
	 * Unregisters from the manager so it stops delivering ticks, then drops both references;
	 * afterwards getInstrument returns null, so getId and the formatting paths that dereference it
	 * must not be called.
	 */
	@Override
	public final void destroy() { this.ticker = null; if(replayManager!=null) replayManager.removeReplayer(this); replayManager = null;}
	public final BarDataManager getReplayManager() { return replayManager; }
	
	/**
	 * Maps the property names used in change events to their getters, so values read here follow
	 * the same replay or live switch; unknown names go to the superclass, and symbolDisplay is an
	 * empty string without a ticker.
	 */
	@Override
	public final Object getProperty(String id) {
		switch(id) {
			case "lastPrice": return getLastPrice();
			case "bidPrice": return getBidPrice();
			case "askPrice": return getAskPrice();
			case "midpoint": return getMidpoint();
			case "lastSize": return getLastSize();
			case "bidSize": return getBidSize();
			case "askSize": return getAskSize();
			case "spread": return getSpread();
			case "lastTimestamp": return getLastTimestamp();
			case "high": return getHigh();
			case "low": return getLow();
			case "open": return getOpen();
			case "previousClose": return getPreviousClose();
			case "change": return getChange();
			case "symbolDisplay": return getTicker() == null ? "" : getTicker().getSymbolDisplay();
			default:
				return super.getProperty(id);
		}
	}
	
	/**
	 * Reads the value through getProperty and shows null as an empty string; the price ids rely on
	 * getInstrument() being non-null and on the getters returning boxed floats.
	 */
	@Override
	public final String format(String id) {
		var value = getProperty(id);
		if(value == null) return "";
		switch(id) {
			case "lastPrice":
			case "bidPrice":
			case "askPrice":
			case "midpoint":
			case "change":
			case "high":
			case "low":
			case "open":
			case "previousClose":
				return getInstrument().formatValue((float)value);
			case "bidSize":
			case "askSize":
			case "lastSize":
				int vol = (int)value;
				// Sizes below 10000 get digit grouping, e.g. 2500 shows as 2,500 in an English
				// locale; 10000 and above go through abbreviate.
				return vol < 10000 ? sizeFormat.format(vol) : ComponentFactory.abbreviate(vol);
			case "spread": 
				var spread = (float)value;
				// A spread of exactly zero displays as an empty string rather than a number.
				return spread == 0 ? "" : CommonUtils.formatNumber(spread, 1);
			// A zero timestamp shows blank; otherwise it is formatted in the JVM default time
			// zone, not the one from getTimeZone.
			case "lastTimestamp": return getLastTimestamp() == 0 ? "" : ComponentFactory.formatTimestamp(getLastTimestamp(), TimeZone.getDefault());
			default:
				// Other numeric properties show blank when the instrument reports them invalid;
				// non-numbers are turned to text by CommonUtils.
				if(value instanceof Number) {
					var dvalue = ((Number)value).floatValue();
					if(!getInstrument().isValueValid(dvalue)) return "";
					return getInstrument().formatValue(dvalue);
				}
				return CommonUtils.toText(value);
		}
	}
	
	@Override
	public final Service getBroker() {
		// Looks up the provider registered for this instrument and returns the service of its
		// primary descriptor, or null when no provider exists.
		var provider = ServiceHome.getProviderFor(getInstrument());
		if(provider == null) return null;
		return provider.getPrimaryDescriptor().getServiceType().getService();
	}
	
	/**
	 * Uses the same lookup as getBroker and so returns the same service.
	 */
	public final Service getDataSource() {
		var provider = ServiceHome.getProviderFor(getInstrument());
		if(provider == null) return null;
		return provider.getPrimaryDescriptor().getServiceType().getService();
	}
	
	public final String getUnderlying() { return getTicker() == null ? "" : getTicker().getUnderlying(); }
	@Override
	public final String getSymbol() { return getTicker() == null ? "" : getTicker().getSymbol(); }
	@Override
	public final String getExchangeSymbol() { return getTicker() == null ? "" : getTicker().getExchangeSymbol(); }
	@Override
	public final InstrumentType getType() { return getTicker() == null ? null : getTicker().getType(); }
	/**
	 * Without a ticker, rounding keeps 6 decimal places and format prints that rounded number by
	 * string concatenation.
	 */
	@Override
	public final float round(float value) { return getTicker() == null ? CommonUtils.roundValue(value, 6) : getTicker().round(value); }
	@Override
	public final double round(double value) { return getTicker() == null ? CommonUtils.roundValue(value, 6) : getTicker().round(value); }
	@Override
	public final String format(float value) { return getTicker() == null ? round(value) + "" : getTicker().format(value); }
	@Override
	public final String format(double value) { return getTicker() == null ? round(value) + "" : getTicker().format(value); }
	@Override
	public final int getDefaultQuantity() { return getTicker() == null ? 1 : getTicker().getDefaultQuantity(); }
	/**
	 * Without a ticker, point and tick size default to 0.01 and the default quantity is 1.
	 */
	@Override
	public final double getPointSize() { return getTicker() == null ? 0.01 : getTicker().getPointSize(); }
	@Override
	public final double getTickSize() { return getTicker() == null ? 0.01 : getTicker().getTickSize(); }
	@Override
	public final double calcPnL(double price, int quantity) {
		// No ticker means no contract details to price with, so the failure is logged and a PnL of
		// 0 is returned.
		if(getTicker() == null) {
			CommonUtils.logger.severe("InstrumentImpl::ticker is null!");
			return 0;
		}
		return getTicker().calcPnL(price, quantity);
	}
	public TickerInstrument(BarDataManager replayManager, Ticker ticker) {
		// Registration happens before the fields are set, so if addReplayer calls initReplay at
		// once, the tick is stored but no events fire, because replayManager is still null.
		if(replayManager != null) replayManager.addReplayer(this);
		this.ticker = ticker;
		this.replayManager = replayManager;
	}
	
	@Override
	public final float getLastPrice() {
		var ticker = getTicker();
		// While a replay runs, values come from the current replay tick or from the replay manager
		if(replayManager != null && replayManager.isReplayRunning() && tick != null) {
			// The current tick is used only when this wraps the manager's own ticker or none; any
			// other ticker's price is asked from the manager by instrument.
			if(ticker == null || ticker == replayManager.getTicker())
				return tick.getPrice(replayManager.getBarData());
			else
				return replayManager.getLastPrice(ticker.getInstrument());
		}
		// When attached to a manager but not replaying, the manager's bar data choice picks the
		// live quote. For MIDPOINT, bid 1.10 and ask 1.12 give round(2.22) / 2 = 1.11. Other
		// choices fall through to the ticker's last price.
		if(replayManager != null && ticker != null) {
			switch(replayManager.getBarData()) {
				case ASK: return ticker.getAskPrice();
				case BID: return ticker.getBidPrice();
				case MIDPOINT: return ticker.round(ticker.getBidPrice() + ticker.getAskPrice()) / 2f;
			}
		}
		if(ticker == null) return 0;
		return ticker.getLastPrice();
	}
	
	@Override
	public final float getBidPrice() {
		var ticker = getTicker();
		// A tick without separate bid and ask serves its single price as the bid; getAskPrice does
		// the same for the ask.
		if(replayManager != null && replayManager.isReplayRunning() && tick != null) {
			if(ticker == null || ticker == replayManager.getTicker())
				return tick.hasBidAndAsk() ? tick.getBid() : tick.getPrice();
			else
				return replayManager.getBidPrice(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getBidPrice();
	}
	
	@Override
	public final float getAskPrice() {
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning() && tick != null) {
			if(ticker == null || ticker == replayManager.getTicker())
				return tick.hasBidAndAsk() ? tick.getAsk() : tick.getPrice();
			else
				return replayManager.getAskPrice(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getAskPrice();
	}
	
	@Override
	public final float getChange() {
		// Change is measured against the previous close, or against the open when the close is 0
		// or the primary provider is open-based. For example, last 105 and close 100 give 5, while
		// last 105 and open 102 with an open-based provider give 3. A reference that is still 0
		// yields 0.
		float close = getPreviousClose();
		if(close == 0) close = getOpen();
		else {
			var provider = ServiceHome.getProviderFor(getInstrument());
			if(provider != null && provider.getPrimaryDescriptor().isOpenBased()) close = getOpen();
		}
		if(close != 0) return round(getLastPrice() - close);
		return 0;
	}
	@Override
	public final int getLastSize() {
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning() && tick != null) {
			if(ticker == null || ticker == replayManager.getTicker())
				return tick.getVolume();
			else
				return (int)replayManager.getLastSize(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getLastSize();
	}
	@Override
	public final int getAskSize() {
		var ticker = getTicker();
		// Without separate bid and ask data, the tick's volume stands in for the ask size; for
		// other tickers the manager's last size is returned, truncated to int.
		if(replayManager != null && replayManager.isReplayRunning() && tick != null) {
			if(ticker == null || ticker == replayManager.getTicker())
				return tick.hasBidAndAsk() ? tick.getAskSize() : tick.getVolume();
			else
				return (int)replayManager.getLastSize(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getAskSize();
	}
	@Override
	public final int getBidSize() {
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning() && tick != null) {
			if(ticker == null || ticker == replayManager.getTicker())
				return tick.hasBidAndAsk() ? tick.getBidSize() : tick.getVolume();
			else
				return (int)replayManager.getLastSize(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getBidSize();
	}
	@Override
	public final float getSpread() { return (getAskPrice() - getBidPrice()) / (float)getPointSize(); }
	@Override
	public final float getHigh() {
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning()) {
			if(ticker == null || ticker == replayManager.getTicker())
				return replayManager.getHighPrice();
			else
				return replayManager.getHigh(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getHigh();
	}
	@Override
	public final float getLow() {
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning()) {
			if(ticker == null || ticker == replayManager.getTicker())
				return replayManager.getLowPrice();
			else
				return replayManager.getLow(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getLow();
	}
	@Override
	public final float getOpen() {
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning()) {
			if(ticker == null || ticker == replayManager.getTicker())
				return replayManager.getOpenPrice();
			else
				return replayManager.getOpen(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getOpen();
	}
	@Override
	public final float getPreviousClose() {
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning()) {
			if(ticker == null || ticker == replayManager.getTicker())
				return replayManager.getPrevClose();
			else
				return replayManager.getPrevClose(ticker.getInstrument());
		}
		if(ticker == null) return 0;
		return ticker.getClose();
	}
	@Override
	public final long getLastTimestamp() { 
		var ticker = getTicker();
		if(replayManager != null && replayManager.isReplayRunning() && tick != null) {
			if(ticker == null || ticker == replayManager.getTicker())
				return tick.getTime();
			else
				return replayManager.getLastTime(ticker.getInstrument());
		}
		// Without a ticker, the last timestamp is the service's current time instead of 0.
		if(ticker == null) return ServiceHome.getCurrentTime();
		return ticker.getLastTimestamp();
	}
	@Override
	public final float getMidpoint() { return round((getBidPrice() + getAskPrice()) / 2f); }
	@Override
	public final float getBuyPrice() { return round(getAskPrice()); }
	@Override
	public final float getSellPrice() { return round(getBidPrice()); }

	@Override
	public final void replayTick(Tick tick) {
		var old = this.tick;
		// The tick is stored before firing, so listeners that read getters during the events
		// already see the new values.
		this.tick = tick;
		if(replayManager != null && replayManager.isReplayRunning())
			fireReplayChanges(old, tick);
	}
	
	@Override
	public final void initReplay(Tick tick) { 
		this.tick = tick; 
		if(replayManager != null && replayManager.isReplayRunning())
			fireReplayChanges(null, tick);
	}
	
	@Override
	public final void setReplayManager(BarDataManager manager) { }
	
	/**
	 * Builds events from raw tick fields and the manager's session stats rather than through the
	 * getters. Both callers check that replayManager is set, which this method needs. High, low,
	 * open and previous close always use 0 as the old value because no earlier stat is kept.
	 */
	private void fireReplayChanges(Tick old, Tick newTick) {
		if(old == null) {
			firePropertyChange("lastPrice", 0f, newTick.getPrice());
			firePropertyChange("lastSize", 0, newTick.getVolume());
			firePropertyChange("askPrice", 0f, newTick.getAsk());
			firePropertyChange("askSize", 0, newTick.getAskSize());
			firePropertyChange("bidPrice", 0f, newTick.getBid());
			firePropertyChange("bidSize", 0, newTick.getBidSize());
			firePropertyChange("midpoint", 0f, round((newTick.getAsk() + newTick.getBid()) / 2f));
			firePropertyChange("spread", 0f, (newTick.getAsk() - newTick.getBid()));
			firePropertyChange("high", 0f, replayManager.getHighPrice());
			firePropertyChange("low", 0f, replayManager.getLowPrice());
			firePropertyChange("open", 0f, replayManager.getOpenPrice());
			firePropertyChange("previousClose", 0f, replayManager.getPrevClose());
			firePropertyChange("lastTimestamp", 0L, newTick.getTime());
		}
		else {
			firePropertyChange("lastPrice", old.getPrice(), newTick.getPrice());
			firePropertyChange("lastSize", old.getVolume(), newTick.getVolume());
			firePropertyChange("askPrice", old.getAsk(), newTick.getAsk());
			firePropertyChange("askSize", old.getAskSize(), newTick.getAskSize());
			firePropertyChange("bidPrice", old.getBid(), newTick.getBid());
			firePropertyChange("bidSize", old.getBidSize(), newTick.getBidSize());
			firePropertyChange("midpoint", round((old.getAsk() + old.getBid()) / 2f), round((newTick.getAsk() + newTick.getBid()) / 2f));
			firePropertyChange("spread", (old.getAsk() - old.getBid()), (newTick.getAsk() - newTick.getBid()));
			firePropertyChange("lastTimestamp", old.getTime(), newTick.getTime());
			firePropertyChange("high", 0f, replayManager.getHighPrice());
			firePropertyChange("low", 0f, replayManager.getLowPrice());
			firePropertyChange("open", 0f, replayManager.getOpenPrice());
			firePropertyChange("previousClose", 0f, replayManager.getPrevClose());
		}
	}
	
	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		if(!hasListeners()) return;
		if(replayManager != null && replayManager.isReplayRunning()) return;
		if(!CommonUtils.contains(e.getPropertyName(), "lastPrice", "lastSize", "askPrice", "askSize", "bidPrice", "bidSize", "midpoint", "buyPrice", "sellPrice", "change", "spread", "high", "low", "open", "close", "previousClose", "lastTimestamp"))
			return;
		firePropertyChange(new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(), e.getNewValue()));
	}
	// Falls back to the replay manager's ticker and caches it
	public final Ticker getTicker() {
		if(ticker != null) return ticker;
		// A null from the manager is not cached, so the lookup repeats on the next call; once a
		// ticker is cached, later changes to the manager's ticker are not seen.
		if(replayManager == null) return null;
		ticker = replayManager.getTicker();
		return ticker;
	}
	@Override
	public final long getStartOfDay(long time, boolean naturalDay) { return getTicker() == null ? 0 : getTicker().getStartOfDay(time, naturalDay); }
	@Override
	public final long getEndOfDay(long time, boolean naturalDay) { return getTicker() == null ? 0 : getTicker().getEndOfDay(time, naturalDay); }
	@Override
	public final long getStartOfWeek(long time, boolean naturalDay) { return getTicker() == null ? 0 : getTicker().getStartOfWeek(time, naturalDay); }
	@Override
	public final long getEndOfWeek(long time, boolean naturalDay) { return getTicker() == null ? 0 : getTicker().getEndOfWeek(time, naturalDay); }
	@Override
	public final long getStartOfMonth(long time, boolean naturalDay) { return getTicker() == null ? 0 : getTicker().getStartOfMonth(time, naturalDay); }
	@Override
	public final long getEndOfMonth(long time, boolean naturalDay) { return getTicker() == null ? 0 : getTicker().getEndOfMonth(time, naturalDay); }
	@Override
	public final TimeZone getTimeZone() { return getTicker() == null ? TimeZone.getDefault() : getTicker().getTimeZone(); }
	public final double calcCommission(int qty) { return getTicker() == null ? 0 : getTicker().calcCommission(qty); }
	@Override
	public final boolean equals(Object obj) {
		if(obj == this) return true;
		if(obj == ticker) return true;
		if(obj == null) return false;
		if(obj instanceof TickerInstrument) {
			var ti = (TickerInstrument)obj;
			return CommonUtils.areEqual(getTicker(), ti.ticker);
		}
		else if(obj instanceof MWInstrument) {
			var i = (MWInstrument)obj;
			return getTicker() != null && CommonUtils.areEqual(getTicker().getInstrument(), i);
		}
		else if(obj instanceof Ticker) {
			var ti = (Ticker)obj;
			return CommonUtils.areEqual(getTicker(), ti);
		}
		return false;
	}
	@Override
	public final MWInstrument getInstrument() {
		if(ticker != null) return ticker.getInstrument();
		if(replayManager != null) return replayManager.getInstrument();
		return null;
	}
	
	/**
	 * Live ticker; null until passed in or pulled from the manager by getTicker, and cleared by
	 * destroy.
	 */
	private Ticker ticker;
	private BarDataManager replayManager;
	/**
	 * Latest replayed tick, read by the quote getters only while a replay runs.
	 */
	private Tick tick;
	/**
	 * One grouping format shared by all instances, used for sizes under 10000.
	 */
	private static DecimalFormat sizeFormat = new DecimalFormat("###,###,###,###");
}
