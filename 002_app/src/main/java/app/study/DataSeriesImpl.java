/*
 * Serves a price-bar series for one main instrument, plus optional bar lists for other
 * instruments, as per-index bar fields, derived bar measures, moving averages, extremes,
 * oscillators and swing points. Beside the bars it keeps a per-index store of doubles, objects,
 * colors and flags, mapped through keyIndexes to slot numbers inside one DataBuffers entry per
 * bar. The recursive averages store every intermediate result there and read the prior index back,
 * so calling them bar by bar in rising order reuses work. Writes to the latest bar, or to any bar
 * while recording, queue change records that flushChanges hands to the attached StudyWrapper.
 */
package app.study;

import app.bar.Bar;
import app.chart.Graph;
import app.chart2.TimeAxis;
import app.data.InputValue;
import crypto.RunningStats;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.SwingPoint;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Indexes run from 0 for the oldest bar to size()-1 for the latest. Most readers answer 0, null or
 * false for an index outside that range instead of throwing. The time getters and several averages
 * accept indexes past the last bar on purpose.
 */
public final class DataSeriesImpl implements DataSeries 
{
	/**
	 * The fields are assigned before setData runs, so setData sees the same list and bar size it
	 * is given. Its bar-size and first-start-time checks then match, and the fresh store is left
	 * as it is.
	 */
	public DataSeriesImpl(List bars, BarSize barSize, BarData barData, BarType barType, TickerInstrument instrument)
	{
		this.bars = bars;
		this.barData = barData;
		this.barType = barType;
		this.barSize = barSize;
		this.instrument = instrument;
		setData(bars, barSize);
	}
	
	/**
	 * Drops the bars and every store so the series can be let go. Afterwards size() is 0 and the
	 * guarded getters return 0, null or false. The instrument, the visible index range and the
	 * slot counters are kept.
	 */
	public final void clear()
	{	
		this.bars = null;
		this.pathColors = null;
		this.barSize = null;
		this.barData = null;
		this.barType = null;
		this.dataProvider = null;
		this.instrumentBars = null;
		this.entries = null;
		this.keyIndexes = null;
	}
	
	/**
	 * The wrapper supplies the graph used for the time axis and for InputValue lookups, and it
	 * receives flushed change records. While none is set, setDouble and setValue queue nothing.
	 */
	final void setDataProvider(StudyWrapper wrapper)
	{
		this.dataProvider = wrapper;
	}
		
	@Override
	public final int size()
	{
		if(bars == null)
			return 0;
		return bars.size();
	}
	
	@Override
	public final BarSize getBarSize()
	{
		return barSize;
	}
	
	/**
	 * A null instrument, or one equal to the main one, checks the main bar list. Any other
	 * instrument is looked up in the map filled by setInstrumentBars and counts as having data
	 * only when its list is non-empty.
	 */
	public final boolean hasData(Instrument instrument)
	{
		if(instrument==null || (this.instrument != null && this.instrument.equals(instrument)))
			return hasData();
		if(instrumentBars == null)
			return false;
		List list = (List)instrumentBars.get(instrument);
		if(CommonUtils.isEmpty(list))
			return false;
		return true;
	}
			
	@Override
	public final boolean hasData()
	{
		if(CommonUtils.isEmpty(bars))
			return false;
		return true;
	}

	public final BarData getBarData()
	{
		// Only ASK, BID and MIDPOINT are reported as themselves; every other stored bar-data value
		// is reported as PRICE.
		switch(barData)
		{
		case ASK:
			return BarData.ASK;
		case BID:
			return BarData.BID;
		case MIDPOINT:
			return BarData.MIDPOINT;
		default:
			return BarData.PRICE;
		}
	}
	
	public final void setBarData(BarData barData)
	{
		this.barData = barData;
	}
	
	@Override
	public final Instrument getInstrument()
	{
		return instrument;
	}
	
	public final void setInstrument(TickerInstrument instrument)
	{
		this.instrument = instrument;
	}

	/**
	 * Compares by symbol alone, so two instrument objects with the same symbol match; false when
	 * either side is null.
	 */
	public final boolean matchesSymbol(MWInstrument instrument)
	{
		if(instrument == null) return false;
		if(this.instrument == null) return false;
		return this.instrument.getSymbol().equals(instrument.getSymbol());
	}
	
	/**
	 * The main list serves a null instrument, one equal to the main instrument, or the very object
	 * returned by the main instrument's getTicker(). Other instruments read their own list from
	 * instrumentBars. A negative or too-large index and a missing list all give null, which the
	 * field getters below turn into 0.
	 */
	private Bar getBar(int index, Instrument instrument)
	{
		if(index < 0) return null;
		if(instrument==null || instrument.equals(this.instrument) || instrument==this.instrument.getTicker())
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index >= bars.size()) return null;
			return (Bar)bars.get(index);
		}
		else
		{
			if(instrumentBars == null) return null;
			List bars = (List)instrumentBars.get(instrument);
			if(bars == null) return null;
			if(index >= bars.size()) return null;
			return (Bar)bars.get(index);
		}	
	}
	
	/**
	 * Each one-argument getter in this group forwards with the main instrument. The two-argument
	 * form reads the raw bar field and returns 0 when getBar finds no bar, so a 0 cannot be told
	 * apart from a missing bar.
	 */
	@Override
	public final float getAskHigh(int index)
	{
		return getAskHigh(index, instrument);
	}
	public final float getAskHigh(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getAskHigh();
	}
	
	@Override
	public final float getBidHigh(int index)
	{
		return getBidHigh(index, instrument);
	}
	public final float getBidHigh(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getBidHigh();
	}
	
	@Override
	public final float getAskLow(int index)
	{
		return getAskLow(index, instrument);
	}
	public final float getAskLow(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getAskLow();
	}
	
	@Override
	public final float getBidLow(int index)
	{
		return getBidLow(index, instrument);
	}
	public final float getBidLow(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getBidLow();		
	}
	
	@Override
	public final float getAskOpen(int index)
	{
		return getAskOpen(index, instrument);
	}
	public final float getAskOpen(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getAskOpen();
	}
	
	@Override
	public final float getBidOpen(int index)
	{
		return getBidOpen(index, instrument);
	}
	public final float getBidOpen(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getBidOpen();
	}
	
	@Override
	public final float getAskClose(int index)
	{
		return getAskClose(index, instrument);
	}
	public final float getAskClose(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getAskClose();
	}
	
	@Override
	public final float getBidClose(int index)
	{
		return getBidClose(index, instrument);
	}
	public final float getBidClose(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getBidClose();
	}
	
	@Override
	public final float getHigh(int index)
	{
		return getHigh(index, instrument);
	}
	/**
	 * Unlike the ask and bid getters, high, low, open and close pass the series' bar data and bar
	 * type to the bar, and the bar picks which figure to report.
	 */
	@Override
	public final float getHigh(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getHigh(barData, barType);	
	}
	
	@Override
	public final float getLow(int index)
	{
		return getLow(index, instrument);
	}
	@Override
	public final float getLow(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getLow(barData, barType);
	}
	
	/**
	 * Reads only the main bar list, whatever instrument the series was asked about elsewhere.
	 */
	@Override
	public final float getRealHigh(int index)
	{	
		List bars = this.bars;
		if(bars == null) return 0;
		if(index < 0 || index >= bars.size())
			return 0;
		float tradeHigh = ((Bar)bars.get(index)).getTradeHigh();
		float quoteHigh = ((Bar)bars.get(index)).getQuoteHigh();
		// The larger of the trade high and the quote high wins: trade 10.5 and quote 10.6 give
		// 10.6.
		if(tradeHigh < quoteHigh) return quoteHigh;
		return tradeHigh;
	}
	
	@Override
	public final float getRealLow(int index)
	{
		List bars = this.bars;
		if(bars == null) return 0;
		if(index < 0 || index >= bars.size())
			return 0;
		float tradeLow = ((Bar)bars.get(index)).getTradeLow();
		float quoteLow = ((Bar)bars.get(index)).getQuoteLow();
		// A trade low of 0 counts as absent and the quote low is used. Otherwise the smaller one
		// wins, so trade 9.8 and quote 9.9 give 9.8.
		if(tradeLow == 0 || tradeLow > quoteLow) return quoteLow;
		return tradeLow;				
	}
	
	@Override
	public final float getOpen(int index)
	{
		return getOpen(index, instrument);
	}
	@Override
	public final float getOpen(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getOpen(barData, barType);
	}

	@Override
	public final float getClose(int index)
	{
		return getClose(index, instrument);
	}
	@Override
	public final float getClose(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getClose(barData, barType);
	}
	
	@Override
	public final long getVolume(int index)
	{
		return getVolume(index, instrument);
	}
	public final long getVolume(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getVolume();
	}

	@Override
	public final long getOpenInterest(int index)
	{
		return getOpenInterest(index, instrument);
	}
	public final long getOpenInterest(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		return bar.getOpenInterest();
	}

	/**
	 * Start time of the latest bar, 0 when there are no bars.
	 */
	public final long getStartTime()
	{
		return getStartTime(size() - 1);
	}
	
	@Override
	public final long getStartTime(int index)
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars)) return 0;
		
		// Before the first bar the time is stepped backward by whole intervals. With 5-minute
		// bars, index -2 gives the first start minus 2*5*60*1000 = 600000 ms.
		if(index < 0)
			return ((Bar)bars.get(0)).getStartTime() - (long)(0-index)*barSize.getIntervalMinutes()*60L*1000L;
		if(index >= bars.size())
		{			
			// n counts bars past the last one, so index size() gives n = 1. The graph's time axis
			// answers first when a data provider with a graph is attached. Otherwise the last
			// start is stepped forward: 100 bars of 5 minutes and index 101 give n = 2 and last
			// start plus 600000 ms.
			int n = (index - bars.size() + 1);
			TimeAxis timeIndex = getTimeIndex();
			if(timeIndex != null)
				return timeIndex.getBarStartTime(n);
			return ((Bar)bars.get(bars.size() - 1)).getStartTime() + (long)n*barSize.getIntervalMinutes()*60L*1000L;//approximate
		}
		
		return ((Bar)bars.get(index)).getStartTime();
	}
	
	/**
	 * Null unless a data provider is attached and it has a graph.
	 */
	private TimeAxis getTimeIndex()
	{
		if(dataProvider == null) return null;
		Graph graph = dataProvider.getGraph();
		if(graph == null) return null;
		return graph.getTimeAxis();
	}
	
	public final long getEndTime()
	{
		return getEndTime(size() - 1);
	}
	
	@Override
	public final long getEndTime(int index)
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars)) return 0;
		// Bar -1 ends where bar 0 starts, so the offset is one interval less than in getStartTime:
		// index -3 gives the first start minus two intervals.
		if(index < 0)
			return ((Bar)bars.get(0)).getStartTime() - (long)(0-index-1)*barSize.getIntervalMinutes()*60L*1000L;
		if(index >= bars.size())
		{
			// Same n and time-axis order as getStartTime, but the fallback steps from the last
			// bar's end time.
			int n = (index - bars.size() + 1);
			TimeAxis timeIndex = getTimeIndex();
			if(timeIndex != null)
				return timeIndex.getBarEndTime(n);
			return ((Bar)bars.get(bars.size() - 1)).getEndTime() + (long)n*barSize.getIntervalMinutes()*60L*1000L;//approximate
		}			
		return ((Bar)bars.get(index)).getEndTime();
	}
	
	@Override
	public final Float getTrueRange(int index)
	{
		return getTrueRange(index, instrument);
	}
	public final Float getTrueRange(int index, Instrument instrument)
	{
		List bars = this.bars;
		if(bars == null) return null;
		// A null instrument falls back to the main one, which the round calls below need.
		if(instrument == null) instrument = this.instrument;
		Bar bar = getBar(index, instrument);
		if(bar == null)
			return null;
		float current;
		// The high-low range, rounded by the instrument, is the whole answer when no prior bar is
		// used; index 0 has none.
		current = instrument.round(bar.getHigh(barData, barType) - bar.getLow(barData, barType));
		//without a prior bar just use the current range
		if(index == 0 || index > bars.size()) return current;
		// The prior bar comes from the main bar list. The result is the largest of the range,
		// prior close minus low, and high minus prior close: high 12, low 10 and prior close 13
		// give max(2, 3, -1) = 3.
		Bar priorBar = (Bar)bars.get(index - 1);		
		float hl = instrument.round(priorBar.getClose(barData, barType) - bar.getLow(barData, barType));
		if(hl > current) current = hl;
		float ph = instrument.round(bar.getHigh(barData, barType) - priorBar.getClose(barData, barType));
		if(ph > current) current = ph;
		return current;
	}

	@Override
	public final Float getTypicalPrice(int index)
	{
		return getTypicalPrice(index, instrument);
	}
	public final Float getTypicalPrice(int index, Instrument instrument)
	{
		Bar bar = getBar(index, instrument);
		if(bar == null) return null;
		// Mean of high, low and close: 12, 10 and 11 give 11.
		return (bar.getHigh(barData, barType) + bar.getLow(barData, barType) + bar.getClose(barData, barType))/3f;
	}
	
	public final Float getRange()
	{
		return getRange(instrument);
	}
	public final Float getRange(Instrument instrument)
	{
		List bars = this.bars;
		// Range of the latest bar, null when there are no bars.
		if(CommonUtils.isEmpty(bars)) return null;
		return getRange(bars.size() - 1, instrument);
	}
	
	@Override
	public final Float getRange(int index)
	{
		return getRange(index, instrument);
	}
	public final Float getRange(int index, Instrument instrument)
	{
		if(instrument == null) instrument = this.instrument;
		Bar bar = getBar(index, instrument);
		if(bar == null) return null;
		return instrument.round(bar.getHigh(barData, barType) - bar.getLow(barData, barType));
	}
	
	@Override
	public final float mfm(int index)
	{
		return mfm(index, instrument);
	}
	public final float mfm(int index, Instrument instrument)
	{
		if(instrument == null) instrument = this.instrument;
		Bar bar = getBar(index, instrument);
		if(bar == null) return 0;
		float close = bar.getClose(barData, barType);
		float low = bar.getLow(barData, barType);
		float high = bar.getHigh(barData, barType);
		float hl = high-low;
		// A flat bar returns 0 so the division below never uses a zero range.
		if(hl == 0) return 0;
		// Places the close inside the range on a -1 to 1 scale: high 12, low 10 and close 11.5
		// give (1.5 - 0.5)/2 = 0.5. A close at the high gives 1, at the low -1.
		return ((close - low) - (high - close))/hl;
	}

	@Override
	public final Double roc(int index, int period, Object input)
	{
		// Fractional change over period bars: 110 now and 100 period bars back give 0.1. Either
		// value missing gives null.
		Double c = getDouble(index, input);
		Double prior = getDouble(index - period, input);
		if(c == null || prior == null) return null;
		return (c - prior)/prior;
	}
	
	/** calculate rate of change */
	@Override
	public final Double roc(int index, int period, BarInput input, Instrument instrument)
	{
		// Same ratio, reading the bar input of the given instrument.
		if(instrument == null)
			instrument = this.instrument;
		Double c = getDouble(index, input, instrument);
		Double prior = getDouble(index - period, input, instrument);
		if(c == null || prior == null) return null;
		return (c - prior)/prior;
	}
	
	/** calculate the standard deviation */
	public final Double std(int index, int period, BarInput input, Instrument instrument)
	{
		// Needs at least period bars before index. The loop walks back from index over period
		// bars, skipping null and NaN, and RunningStats gives the deviation of what is left; null
		// when nothing was usable.
		if(instrument == null) instrument = this.instrument;
		if(index < period) return null;
		RunningStats stats = new RunningStats();
		int cnt = 0;
		for(int x = 0; x < period; x++, index--)
		{
			Double val = getDouble(index, input, instrument);
			if(val == null || Double.isNaN(val)) continue;
			stats.add(val);
			cnt++;
		}
		if(cnt == 0) return null;
		return stats.stdDev();
	}
	
	/** calculate Average True Range */
	@Override
	public final Double atr(int period)
	{
		// The window ends at size()-2, the bar before the latest.
		return atr(size()-2, period, instrument);
	}
	
	/** calculate Average True Range */
	public final Double atr(int index, Instrument instrument)
	{
		// The argument named index is passed on as the period, and the window again ends at
		// size()-2.
		return atr(size()-2, index, instrument);
	}
	
	@Override
	public final Double atr(int index, int period)
	{
		return atr(index, period, instrument);
	}
	public final Double atr(int index, int period, Instrument instrument)
	{
		if(instrument == null) instrument = this.instrument;
		// Mean of the true ranges of the period bars ending at index, null and NaN ranges left
		// out: ranges 2, 3 and 4 for period 3 give 3. Needs index >= period.
		if(index < period) return null;

		double sum = 0;
		int cnt = 0;
		for(int i = 0; i < period; i++)
		{		
			Float val = getTrueRange(index, instrument);
			if(val != null && !Float.isNaN(val))
			{
				sum += val;
				cnt++;
			}
			index--;
		}
		if(cnt == 0) return null;
		return sum/cnt;
	}
	
	@Override
	public final Float getPositiveDM(int index)
	{
		return getPositiveDM(index, instrument);
	}
	public final Float getPositiveDM(int index, Instrument instrument)
	{
		if(instrument == null) instrument = this.instrument;
		Bar cur = getBar(index, instrument);
		Bar prior = getBar(index - 1, instrument);
		if(cur == null || prior == null) return null;
		// upMove is the rise of the high and downMove the fall of the low against the prior bar.
		float upMove = cur.getHigh(barData, barType) - prior.getHigh(barData, barType);
		float downMove = prior.getLow(barData, barType) - cur.getLow(barData, barType);
		// +DM keeps upMove only when it is positive and larger than downMove. High 12 after 11 and
		// low 9.5 after 10 give up 1 and down 0.5, so +DM is 1 and -DM is 0.
		if(upMove > downMove && upMove > 0) return upMove;
		return 0f;
	}
	
	@Override
	public final Float getNegativeDM(int index)
	{
		return getNegativeDM(index, instrument);
	}
	public final Float getNegativeDM(int index, Instrument instrument)
	{
		if(instrument == null) instrument = this.instrument;
		Bar cur = getBar(index, instrument);
		Bar prior = getBar(index - 1, instrument);
		if(cur == null || prior == null) return null;
		float upMove = cur.getHigh(barData, barType) - prior.getHigh(barData, barType);
		float downMove = prior.getLow(barData, barType) - cur.getLow(barData, barType);
		// Mirror of +DM: downMove counts only when positive and larger than upMove. Equal moves
		// give 0 for both DMs.
		if(downMove > upMove && downMove > 0) return downMove;
		return 0f;
	}
	
	/** calculate the standard deviation */
	@Override
	public final Double std(int index, int period, Object input)
	{
		// Same as the BarInput form, but the input is any key getDouble can resolve, stored series
		// included.
		if(index < period) return null;
		RunningStats stats = new RunningStats();
		int cnt = 0;
		for(int x = 0; x < period; x++, index--)
		{
			Double val = getDouble(index, input);
			if(val == null || Double.isNaN(val)) continue;
			stats.add(val);
			cnt++;
		}
		if(cnt == 0) return null;
		return stats.stdDev();
	}
	
	@Override
	public final Double ma(MAMethod method, int index, int period, Object input)
	{
		// A null method falls back to SMA; an enum value without a case logs a warning and yields
		// null.
		if(method == null) return sma(index, period, input);
		switch(method)
		{
		case SMA:
			return sma(index, period, input);
		case EMA:
			return ema(index, period, input);
		case DEMA:
			return dema(index, period, input);
		case MEMA:
			return mema(index, period, input);
		case SMMA:
			return smma(index, period, input);
		case WMA:
			return wma(index, period, input);
		case TMA:
			return tma(index, period, input);
		case TEMA:
			return tema(index, period, input);
		case KAMA:
			return kama(index, period, input);
		case VWMA:
			return vwma(index, period, input);
		default:
			CommonUtils.logger.warning("DataSeriesImpl::ma() unknown method: " + method);
		}
		return null;
	}
	
	@Override
	public final Double sma(int index, int period, Object input)
	{
		// Needs index >= period, so the first SMA is at index period, not period-1.
		if(index < period) return null;
		if(period == 1) return getDouble(index, input);
		Integer cnt = null;
		double sum = 0;
		for(int i = 0; i < period; i++, index--)
		{
			Double val = getDouble(index, input);
			// Nulls are skipped and the sum is divided by the count found: inputs 4, null and 8
			// for period 3 give 6. cnt stays null when nothing was found, which gives null.
			if(val == null) continue;
			if(cnt == null) cnt = 0;
			sum += val;
			cnt++;
		}
		if(cnt != null && cnt != 0)
			return sum/cnt;
		return null;
	}
	
	/** calculate a SMA for the input */
	public final Double sma(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null) instrument = this.instrument;
		if(index < period) return null;
		if(period == 1) return getDouble(index, input, instrument);
		Integer cnt = null;
		double sum = 0;
		for(int i = 0; i < period; i++, index--)
		{
			Double val = getDouble(index, input, instrument);
			// Unlike the Object form, NaN inputs are skipped here too.
			if(val == null || Double.isNaN(val)) continue;
			if(cnt == null) cnt = 0;
			sum += val;
			cnt++;
		}
		if(cnt == null)
			return null;
		return sum/cnt;
	}
	
	/** calculate a WMA for the input */
	public final Double wma(int index, int period, Object input)
	{
		if(index < period) return null;
		// An index past the last bar shrinks the window by the overshoot and starts at the last
		// bar. With 50 bars, index 52 and period 10 become period 7 at index 49. An overshoot of
		// period or more gives null.
		if(index >= size())
		{
			period -= (index - (size()-1));
			if(period <= 0) return null;
			index = size()-1;
		}
		if(period == 1) return getDouble(index, input);
		
		double sum = 0;
		int cnt = 0;
		int weight = period;
		for(int i = 0; i < period; i++, index--)
		{
			Double val = getDouble(index, input);
			if(val != null && !Double.isNaN(val))
			{
				// Weights start at period for the newest used value and drop by one only when a
				// value is used, so a missing bar uses up no weight. Period 3 over 30, 20 and 10,
				// newest first, gives (90 + 40 + 10)/6 = 23.33.
				sum += val*weight;
				cnt += weight--;
			}
		}
		if(cnt > 0) return sum/cnt;
		return null;
	}
	
	/** calculate a WMA for the input */
	public final Double wma(int index, int period, BarInput input, Instrument instrument)
	{
		// Same clamping and weighting as the Object form, reading the bar input of the given
		// instrument.
		if(instrument == null) instrument = this.instrument;
		if(index < period) return null;
		if(index >= size())
		{
			period -= (index - (size()-1));
			if(period <= 0) return null;
			index = size()-1;
		}
		if(period == 1) return getDouble(index, input, instrument);
		
		double sum = 0;
		int cnt = 0;
		int weight = period;
		for(int i = 0; i < period; i++, index--)
		{
			Double val = getDouble(index, input, instrument);
			if(val != null && !Double.isNaN(val))
			{
				sum += val*weight;
				cnt += weight--;
			}
		}
		if(cnt > 0) return sum/cnt;
		return null;
	}
	
	@Override
	public final Double ema(int index, int period, Object input)
	{
		// The loop clamps an index past the last bar to the last bar and shortens the period by
		// the overshoot, as in wma. It also rejects an index below period and a series whose bars
		// were cleared.
		while(true)
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index < period) return null;
			if(index < bars.size()) break;
			//past the last bar: shorten the period by the missing bars
			int last = bars.size() - 1;
			int diff = index - last;
			if(diff >= period) return null;
			period -= diff;
			index = last;
		}
		if(period == 1) return getDouble(index, input);
		// Results are stored per index under this key, which holds input and period, so each
		// combination is its own series in the store.
		String key = "EMA:" + input + ":" + period;
		Double val = getDouble(index, key);
		// A stored value is reused only once the bar is marked complete. An open bar is recomputed
		// from the prior stored value on every call.
		if(val != null && isComplete(index))
			return val;
		
		// Smoothing factor 2/(period+1): period 9 gives 0.2.
		double mult = 2/(double)(period+1);
		//get the prior value
		Double prevMA = getDouble(index-1, key);
		//if it's not null then we have a fully calculated result
		if(prevMA == null)
		{
			//need to get to a complete and set of input values and calculate the first value
			int size = size();
			int j;
			// j lands on the first index whose input is not null. If fewer than period bars lie
			// from there up to index, the average is not available yet.
			for(j = 0; getDouble(j, input) == null && j < size; j++);
			if(j + period - 1 > index) return null;
			//the first value is an SMA of the first period values, stored at the last of them
			prevMA = seed(j, period, input);
			// The seed is stored at j+period-1 and each later bar up to index-1 is filled in from
			// it, so the next call finds its prior value and skips this rebuild. Period 3 over 1,
			// 2, 3 and 4 from index 0 seeds 2 at index 2, and index 3 gives 2 + (4 - 2)*0.5 = 3.
			setDouble(j+period-1, key, prevMA);
			if(index == j+period-1) return prevMA;
			for(int x = j+period; x < index; x++)
			{
				val = getDouble(x, input);
				// A null input inside the history stores nothing at that index; the running
				// average carries across the gap.
				if(val == null) continue;
				if(prevMA == null) prevMA = val;
				prevMA = prevMA + (val - prevMA) * mult;
				setDouble(x, key, prevMA);
			}
		}
		val = getDouble(index, input);
		if(val == null) return null;
		// A NaN input repeats the prior average. A null input ends the call with null and stores
		// nothing at index.
		if(Double.isNaN(val))
			val = prevMA;
		else
		{
			prevMA = prevMA + (val - prevMA) * mult;
			val = prevMA;
		}
		setDouble(index, key, val);
		return val;
	}
	
	public final Double ema(int index, int period, BarInput input, Instrument instrument)
	{
		// Null or the main instrument object itself (compared by identity) reads the input
		// directly. Any other instrument is wrapped with the input in a BarRequest, which
		// getDouble resolves against that instrument's bars.
		if(instrument == null || instrument == this.instrument)
			return ema(index, period, input);
		else
			return ema(index, period, new BarRequest(input, instrument));
	}

	public final Double dema(int index, int period, BarInput input, Instrument instrument)
	{
		// The wrappers from here through kama all use this same routing between the plain input
		// and a BarRequest.
		if(instrument == null || instrument == this.instrument)
			return dema(index, period, input);
		else
			return dema(index, period, new BarRequest(input, instrument));
	}
	
	public final Double ma(MAMethod method, int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return ma(method, index, period, input);
		else
			return ma(method, index, period, new BarRequest(input, instrument));
	}
	
	public final Double tema(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return tema(index, period, input);
		else
			return tema(index, period, new BarRequest(input, instrument));
	}
	
	public final Double tma(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return tma(index, period, input);
		else
			return tma(index, period, new BarRequest(input, instrument));
	}
	
	public final Double mema(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return mema(index, period, input);
		else
			return mema(index, period, new BarRequest(input, instrument));
	}
	
	public final Double smma(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return smma(index, period, input);
		else
			return smma(index, period, new BarRequest(input, instrument));
	}
	
	public final Double vwma(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return vwma(index, period, input);
		else
			return vwma(index, period, new BarRequest(input, instrument));
	}	
	
	public final Double kama(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return kama(index, period, input);
		else
			return kama(index, period, new BarRequest(input, instrument));
	}
	
	public final Double kama(int index, int period, double fastEma, BarInput input, Instrument instrument)
	{
		if(instrument == null || instrument == this.instrument)
			return kama(index, period, fastEma, input);
		else
			return kama(index, period, fastEma, new BarRequest(input, instrument));
	}
	
	public final Double dema(int index, int period, Object input)
	{
		while(true)
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index < period) return null;
			if(index < bars.size()) break;
			int last = bars.size() - 1;
			int diff = index - last;
			if(diff >= period) return null;
			period -= diff;
			index = last;
		}
		if(period == 1) return getDouble(index, input);
		// The first EMA is written under this interned key at index, so the second EMA can read it
		// as an input series.
		String key = (input + "$EMA:" + period).intern();
		Double ema = ema(index, period, input);
		setDouble(index, key, ema);
		// The second EMA reads only first-level values stored by earlier calls. It becomes
		// available once dema has run on at least period indexes from the first stored one, and
		// never before index 2*period. The output is 2*ema - ema2: 10 and 9 give 11.
		if(index >= 2*period && ema != null)
		{
			Double ema2 = ema(index, period, key);
			if(ema2 == null) return null;
			return 2*ema - ema2;
		}
		return null;
	}
	
	public final Double tema(int index, int period, Object input)
	{
		while(true)
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index < period) return null;
			if(index < bars.size()) break;
			int last = bars.size() - 1;
			int diff = index - last;
			if(diff >= period) return null;
			period -= diff;
			index = last;
		}
		if(period == 1) return getDouble(index, input);

		String key = (input + "$EMA:" + period).intern();
		Double ema = ema(index, period, input);
		setDouble(index, key, ema);
		if(index >= 2*period && ema != null)
		{
			// A second stored level feeds a third EMA. The result 3*ema - 3*ema2 + ema3 needs
			// index >= 3*period and enough earlier calls at each level: 10, 9 and 8.5 give 30 - 27
			// + 8.5 = 11.5.
			String ek2 = (input + "$$EMA:" + period).intern();
			Double ema2 = ema(index, period, key);
			setDouble(index, ek2, ema2);
			if(index >= 3*period && ema2 != null)
			{
				Double ema3 = ema(index, period, ek2);
				if(ema3 == null) return null;
				return 3*ema - 3*ema2 + ema3;
			}
		}
		return null;
	}
	
	public final Double tma(int index, int period, Object input)
	{
		while(true)
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index < period) return null;
			if(index < bars.size()) break;
			int last = bars.size() - 1;
			int diff = index - last;
			if(diff >= period) return null;
			period -= diff;
			index = last;
		}
		if(period == 1) return getDouble(index, input);
		// The first SMA is stored under its own key and then averaged again over period bars. The
		// inner sma skips indexes with nothing stored, so early on it averages fewer values. Null
		// before index 2*period.
		String key = (input + "$SMA:" + period).intern();
		Double sma = sma(index, period, input);
		setDouble(index, key, sma);
		if(index >= 2*period && sma != null)
			return sma(index, period, key);
		return null;
	}
	
	/** The mean of the `period` inputs from j, nulls and NaNs left out: the seed of ema and mema. */
	private Double seed(int j, int period, Object input)
	{
		int cnt = 0;
		double sum = 0;
		for(int i = j; i < j + period; i++)
		{
			Double v = getDouble(i, input);
			if(v == null || Double.isNaN(v)) continue;
			sum += v;
			cnt++;
		}
		return sum / cnt;
	}

	public final Double mema(int index, int period, Object input)
	{
		while(true)
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index < period) return null;
			if(index < bars.size()) break;
			int last = bars.size() - 1;
			int diff = index - last;
			if(diff >= period) return null;
			period -= diff;
			index = last;
		}
		String key = "MEMA:" + input + ":" + period;
		Double val = getDouble(index, key);
		if(val != null && isComplete(index))
			return val;
		
		// Same stored recursion as ema but with factor 1/period. With period 4 each step moves a
		// quarter of the way to the input, so 10 followed by input 14 gives 11.
		double mult = 1/(double)period;
		//get the prior value
		Double prevMA = getDouble(index-1, key);
		//if it's not null then we have a fully calculated result
		if(prevMA == null)
		{
			//need to get to a complete and set of input values and calculate the first value
			int size = size();
			int j;
			for(j = 0; getDouble(j, input) == null && j < size; j++);
			if(j + period - 1 > index) return null;
			//the first value is an SMA of the first period values, stored at the last of them
			prevMA = seed(j, period, input);
			setDouble(j+period-1, key, prevMA);
			if(index == j+period-1) return prevMA;
			for(int x = j+period; x < index; x++)
			{
				val = getDouble(x, input);
				// Unlike ema, the catch-up loop also skips NaN inputs.
				if(val == null || Double.isNaN(val)) continue;
				prevMA = prevMA + (val - prevMA) * mult;
				setDouble(x, key, prevMA);
			}
		}
		val = getDouble(index, input);
		if(val == null) return null;
		if(Double.isNaN(val))
			val = prevMA;
		else
		{
			prevMA = prevMA + (val - prevMA) * mult;
			val = prevMA;
		}
		setDouble(index, key, val);
		return val;
	}
	
	@Override
	public final Double smma(int index, int period, Object input)
	{
		while(true)
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index < period) return null;
			if(index < bars.size()) break;
			int last = bars.size() - 1;
			int diff = index - last;
			if(diff >= period) return null;
			period -= diff;
			index = last;
		}
		if(period == 1) return getDouble(index, input);
		String key = "SMMA:" + input + ":" + period;
		// A running sum is stored beside the average under a second key, so each step updates
		// without rescanning the window.
		String skey = "SMMA:" + input + ":" + period + ":SUM";
		Double val = getDouble(index, key);
		if(val != null && isComplete(index))
			return val;
		
		//get the prior value
		Double prevMA = getDouble(index-1, key);
		Double prevSum = getDouble(index-1, skey);
		//if it's not null then we have a fully calculated result
		if(prevMA == null || prevSum == null)
		{
			//need to get to a complete and set of input values and calculate the first value
			int size = size();
			int j;
			for(j = 0; getDouble(j, input) == null && j < size; j++);			
			if(j + period - 1 > index) return null;
			//the first value is an SMA of the first period values
			int cnt = 0;
			// The seed sums the `period` inputs ending at j+period-1 and skips null and NaN. If all
			// are skipped, cnt is 0 and the seed becomes NaN.
			prevSum = 0.0;
			for(int i = j + period - 1, x = 0; x < period; x++, i--)
			{
				Double v = getDouble(i, input);
				if(v == null || Double.isNaN(v)) continue;
				prevSum += v;
				cnt++;
			}
			// The seed divides by the count of usable inputs, while later steps divide by period.
			prevMA = prevSum/cnt;
			setDouble(j+period-1, key, prevMA);
			setDouble(j+period-1, skey, prevSum);
			if(index == j+period-1) return prevMA;
			for(int x = j+period; x < index; x++)
			{
				//only update when appropriate
				val = getDouble(x, input);
				if(val == null || Double.isNaN(val)) continue;
				// Each step takes out one average's worth and adds the new input: for period 3,
				// sum 30 with average 10 and input 16 give sum 36 and average 12.
				prevSum = prevSum - prevMA + val;
				prevMA = prevSum/period;
				setDouble(x, key, prevMA);
				setDouble(x, skey, prevSum);
			}
		}
		
		val = getDouble(index, input);
		if(val == null) return null;
		// A NaN input repeats the prior average and stores the unchanged sum.
		if(Double.isNaN(val))
			val = prevMA;
		else
		{
			prevSum = prevSum - prevMA + val;
			val = prevSum/period;
		}
		setDouble(index, key, val);
		setDouble(index, skey, prevSum);
		return val;
	}
	
	@Override
	public final Double vwma(int index, int period, Object input)
	{
		List bars = this.bars;
		if(bars == null) return null;			
		// There is no clamping here: an index past the last bar gives null.
		if(index < period || index >= bars.size()) return null;
		if(index < 0) return null;
		if(period == 1) return getDouble(index, input);

		double sum = 0;
		double vol = 0;
		for(int x = 0; x < period; x++)
		{
			if(index < 0) return null;
			Double val = getDouble(index, input);
			// A missing input still uses up one of the period slots.
			if(val == null || Double.isNaN(val))
			{
				index--;
				continue;
			}
			// Volume comes from the main bar list even when the input names another instrument.
			// Value 10 with volume 100 and value 20 with volume 300 give (1000 + 6000)/400 = 17.5.
			// A total volume of 0 gives null.
			Bar bar = (Bar)bars.get(index);
			sum += val * bar.getVolume();
			vol += bar.getVolume();
			index--;
		}
		if(vol == 0) return null;
		return sum/vol;
	}
	
	public final Double stochasticK(int index, int period, Object input)
	{
		// The window includes index, so index period-1 is the first usable one.
		if(index + 1 < period) return null;
		Double high = highest(index, period, input);
		Double low = lowest(index, period, input);
		if(high == null || low == null || high.doubleValue() == low.doubleValue()) return null;
		Double c = getDouble(index, input);
		if(c == null) return null;
		// Places the input in the window's range on a 0 to 100 scale: high 20, low 10 and input 15
		// give 50. A flat range gives null before any division.
		return 100*((c - low)/(high-low));
	}
	
	/** calculate raw stochastic K 
	 * */
	@Override
	public final Double stochasticK(int index, int period)
	{
		// Uses the highest high and the lowest low of the window, with the main instrument's close
		// as the position.
		if(index + 1 < period) return null;
		Double high = highest(index, period, BarInput.HIGH);
		Double low = lowest(index, period, BarInput.LOW);
		if(high == null || low == null || high.doubleValue() == low.doubleValue()) return null;
		return 100*((getClose(index) - low)/(high-low));
	}
	
	/** calculate raw stochastic K 
	 * */
	public final Double stochasticK(int index, int period, BarInput input, Instrument instrument)
	{
		// Same as the Object form, reading extremes and the current value from the given
		// instrument's bar input.
		if(instrument == null)
			instrument = this.instrument;
		if(index + 1 < period) return null;
		Double high = highest(index, period, input, instrument);
		Double low = lowest(index, period, input, instrument);
		if(high == null || low == null || high.doubleValue() == low.doubleValue()) return null;
		Double c = getDouble(index, input, instrument);
		if(c == null) return null;
		return 100*((c - low)/(high-low));
	}
	
	public final Double stochasticK(int index, int period, Instrument instrument)
	{
		// Highest high, lowest low and close, all read for the given instrument.
		if(instrument == null)
			instrument = this.instrument;
		if(index + 1 < period) return null;
		Double high = highest(index, period, BarInput.HIGH, instrument);
		Double low = lowest(index, period, BarInput.LOW, instrument);
		if(high == null || low == null || high.doubleValue() == low.doubleValue()) return null;
		return 100*((getClose(index, instrument) - low)/(high-low));
	}
	
	@Override
	public final Double highest(int index, int period, Object input)
	{
		// The window of period bars ending at index is cut off at 0, so an early index uses fewer
		// bars.
		int firstBar = index - period + 1;
		if(firstBar < 0) firstBar = 0;
		double max = Double.NEGATIVE_INFINITY;
		int cnt = 0;
		for(int i = firstBar; i <= index; i++)
		{
			Double val = getDouble(i, input);
			if(val == null) continue;
			if(val > max) max = val;
			cnt++;
		}
		// Nulls are skipped; the result is null only when no value was found.
		if(cnt == 0) return null;
		return max;
	}
	
	@Override
	public final Double lowest(int index, int period, Object input)
	{
		int firstBar = index - period + 1;
		if(firstBar < 0) firstBar = 0;
		double min = Double.POSITIVE_INFINITY;
		int cnt = 0;
		for(int i = firstBar; i <= index; i++)
		{
			Double val = getDouble(i, input);
			if(val == null) continue;
			if(val < min) min = val;
			cnt++;
		}
		if(cnt == 0) return null;
		return min;
	}
	
	@Override
	public final Double sum(int index, int period, Object input)
	{		
		// Missing values add nothing, and an all-missing window sums to 0 rather than null.
		int firstBar = index - period + 1;
		if(firstBar < 0) firstBar = 0;
		double sum = 0;
		for(int i = firstBar; i <= index; i++)
		{
			Double val = getDouble(i, input);
			if(val == null) continue;
			sum += val;
		}
		return sum;
	}
	
	/** get the highest input in the range  */ 
	public final Double highest(int index, int period, BarInput input, Instrument instrument)
	{
		// Same window as the Object form, also skipping NaN values.
		if(instrument == null)
			instrument = this.instrument;
		int firstBar = index - period + 1;
		if(firstBar < 0) firstBar = 0;
		double max = Double.NEGATIVE_INFINITY;
		int cnt = 0;
		for(int i = firstBar; i <= index; i++)
		{
			Double val = getDouble(i, input, instrument);
			if(val == null || Double.isNaN(val)) continue;
			if(val > max) max = val;
			cnt++;
		}
		if(cnt == 0) return null;
		return max;
	}
	/** get the lowest input in the range  */ 
	public final Double lowest(int index, int period, BarInput input, Instrument instrument)
	{
		if(instrument == null)
			instrument = this.instrument;
		int firstBar = index - period + 1;
		if(firstBar < 0) firstBar = 0;
		double min = Double.POSITIVE_INFINITY;
		int cnt = 0;
		for(int i = firstBar; i <= index; i++)
		{
			Double val = getDouble(i, input, instrument);
			if(val == null || Double.isNaN(val)) continue;
			if(val < min) min = val;
			cnt++;
		}
		if(cnt == 0) return null;
		return min;
	}
		
	@Override
	public final Double highestVisible(Object input)
	{
		// Scans the visible range set by setStartIndex and setEndIndex, both ends inclusive; null
		// when nothing in it resolves.
		int s = getStartIndex();
		Double max = null;
		for(int i = s; i <= getEndIndex(); i++)
		{
			Double o = getDouble(i, input);
			if(o == null) continue;
			if(max == null) max = o;
			else if(o > max) max = o;
		}
		return max;		
	}
	
	@Override
	public final Double lowestVisible(Object input)
	{
		int s = getStartIndex();
		Double min = null;
		for(int i = s; i <= getEndIndex(); i++)
		{
			Double o = getDouble(i, input);
			if(o == null) continue;
			if(min == null) min = o;
			else if(o < min) min = o;
		}
		return min;		
	}
	
	public final Double highestVisible(BarInput input, Instrument instrument)
	{
		// The instrument forms of the visible scans also skip NaN values.
		if(instrument == null)
			instrument = this.instrument;
		Double max = null;
		for(int i = getStartIndex(); i <= getEndIndex(); i++)
		{
			Double o = getDouble(i, input, instrument);
			if(o == null || Double.isNaN(o)) continue;
			if(max == null) max = o;
			else if(o > max) max = o;
		}
		return max;
	}
	
	public final Double lowestVisible(BarInput input, Instrument instrument)
	{
		if(instrument == null)
			instrument = this.instrument;
		Double min = null;
		for(int i = getStartIndex(); i <= getEndIndex(); i++)
		{
			Double o = getDouble(i, input, instrument);
			if(o == null || Double.isNaN(o)) continue;
			if(min == null) min = o;
			else if(o < min) min = o;
		}
		return min;
	}
	
	public final Double sum(int index, int period, BarInput input, Instrument instrument)
	{
		// Null and NaN values add nothing; an empty window gives 0.
		if(instrument == null)
			instrument = this.instrument;
		int firstBar = index - period + 1;
		if(firstBar < 0) firstBar = 0;
		double sum = 0;
		for(int i = firstBar; i <= index; i++)
		{
			Double val = getDouble(i, input, instrument);
			if(val == null || Double.isNaN(val)) continue;
			sum += val;
		}
		return sum;
	}	
	
	@Override
	public final List calcSwingPoints(boolean high, int width)
	{
		List bars = this.bars;
		if(bars == null) return null;
		List<SwingPoint> swings = new ArrayList();
		// Candidates start at width-1 and stop width bars before the end, leaving room for width
		// bars on the right. After a hit x moves ahead, so the next candidate is width bars later.
		for(int x = width-1; x < (bars.size()-width); x++)
		{
			SwingPoint sp = findSwingPoint(x, high, width);
			if(sp != null)
			{
				swings.add(sp);
				x += width - 1;
			}
		}
		return swings;
	}
	
	@Override
	public final List calcSwingPoints(int width)
	{
		List bars = this.bars;
		if(bars == null) return null;
		List<SwingPoint> swings = new ArrayList();
		for(int x = width-1; x < (bars.size()-width); x++)
		{
			SwingPoint sp = findSwingPoint(x, true, width);
			if(sp != null)
			{
				swings.add(sp);
				x += width - 1;
			}
		}
		for(int x = width-1; x < (bars.size()-width); x++)
		{
			SwingPoint sp = findSwingPoint(x, false, width);
			if(sp != null)
			{
				swings.add(sp);
				x += width - 1;
			}
		}
		// Highs and lows come from two separate passes and are then put in SwingPoint's own
		// ordering.
		Collections.sort(swings);
		return swings;
	}
		
	private SwingPoint findSwingPoint(int index, boolean high, int width)
	{
		List bars = this.bars;
		if(bars == null) return null;
		int l = 0, r = 0;
		if(high)
		{
			float h = getHigh(index);
			// l counts consecutive earlier bars whose high does not exceed h, up to the first
			// higher one or the start of the series, so it is not capped at width; equal highs
			// extend the run. Width 2 and highs 13, 14, 15, 14, 12 with the candidate at 15 give l
			// = 2 and r = 2, a swing high.
			for(int i = index-1; i >= 0; i--)
			{
				if(getHigh(i) > h) break;
				else l++;				
			}
			if(l < width)  return null;
			for(int i = index+1; i < bars.size(); i++)
			{
				if(getHigh(i) > h) break;
				else r++;				
			}
			if(r < width) return null;
			return new SwingPoint(high, index, getStartTime(index), h, l, r);
		}
		else
		{
			// The low side mirrors this, with the first strictly lower low ending each run. The
			// point is built with high false.
			float h = getLow(index);
			for(int i = index-1; i >= 0; i--)
			{
				if(getLow(i) < h) break;
				else l++;				
			}
			if(l < width)  return null;
			for(int i = index+1; i < bars.size(); i++)
			{
				if(getLow(i) < h) break;
				else r++;				
			}
			if(r < width) return null;
			return new SwingPoint(high, index, getStartTime(index), h, l, r);			
		}		
	}
	
	public final Double kama(int index, int period, Object input)
	{
		Double val = getDouble(index, input);
		Double prevVal = getDouble(index - period, input);
		if(val == null || prevVal == null) return null;
		if(period == 1) return getDouble(index, input);
		// The efficiency ratio er is the net change over period bars divided by the sum of the
		// bar-to-bar moves. A straight climb gives 1; back-and-forth moves bring it toward 0.
		double change = Math.abs(val - prevVal);
		double vol = 0;
		for(int x = index-period; x < index; x++)
		{
			Double v1 = getDouble(x, input);
			Double v2 = getDouble(x+1, input);
			if(v1 == null || v2 == null) continue;
			vol += Math.abs(v1 - v2);
		}
		double er = change / vol;
		double fastEma = 2/(double)(2+1);
		double slowEma = 2/(double)(30+1);
		// The factor slides from the slow constant 2/31 at er 0 to the fast 2/3 at er 1 and is
		// then squared: er 1 gives about 0.444 and er 0 about 0.0042. It is worked out once from
		// the window ending at index and passed on as the smoothing factor.
		double alpha = er * (fastEma - slowEma) + slowEma;
		fastEma = alpha * alpha;
		return kama(index, period, fastEma, input);
	}
	
	public final Double kama(int index, int period, double fastEma, Object input)
	{
		while(true)
		{
			List bars = this.bars;
			if(bars == null) return null;
			if(index < period) return null;
			if(index < bars.size()) break;
			int last = bars.size() - 1;
			int diff = index - last;
			if(diff >= period) return null;
			period -= diff;
			index = last;
		}
		// The key holds input and period but not the factor. Any stored value is returned without
		// the completeness check that ema uses.
		String key = "KAMA:" + input + ":" + period;
		Double val = getDouble(index, key);		
		if(val != null) return val;
		Double prevMA = getDouble(index-1, key);
		if(prevMA == null)
		{
			// With no prior stored value, the seed is the SMA of the window ending at index. It is
			// written at index period and smoothed forward with the given factor through index-1.
			prevMA = sma(index, period, input);
			if(prevMA == null)
			{
				CommonUtils.logger.warning("DataSeriesImpl::kama() KAMA prevMA is null! index: " + index + " period: " + period + " input: " + input);
				return null;
			}
			setDouble(period, key, prevMA);
			for(int x = period+1; x < index; x++)
			{
				val = getDouble(x, input);
				if(val == null || Double.isNaN(val)) continue;
				prevMA = prevMA + fastEma * (val - prevMA);
				setDouble(x, key, prevMA);
			}
		}
		val = getDouble(index, input);
		if(val == null) return null;
		if(Double.isNaN(val))
			val = prevMA;
		else
		{
			// Each step moves the average by the factor times the gap: 100 with input 110 and
			// factor 0.444 gives 104.44.
			prevMA = prevMA + fastEma * (val - prevMA);
			val = prevMA;
		}
		setDouble(index, key, val);
		return val;
	}
	
	@Override
	public final int getStartIndex()
	{
		return startIndex;
	}
	@Override
	public final int getEndIndex()
	{
		return endIndex;
	}
	
	/**
	 * The visible range feeds highestVisible, lowestVisible and the visible time getters. Nothing
	 * here checks it against size().
	 */
	public final void setStartIndex(int index)
	{ 
		this.startIndex = index;
	}
	
	public final void setEndIndex(int index)
	{
		this.endIndex = index;
	}
	
	@Override
	public final long getVisibleStartTime()
	{
		return getStartTime(startIndex);
	}
	
	@Override
	public final long getVisibleEndTime()
	{
		return getEndTime(endIndex);
	}
	
	@Override
	public final boolean isLatestData()
	{
		// True when the visible end reaches the last bar.
		if(endIndex >= bars.size() - 1) return true;
		return false;
	}
	
	protected final BarType getBarType()
	{
		return barType;
	}
	
	@Override
	public final void setComplete(int index)
	{
		setComplete(index, true);
	}
	
	@Override
	public final void setComplete(int index, boolean complete)
	{
		// The last bar cannot be marked while it is still open, so the EMA-style caches keep
		// recomputing it.
		if(index == size() - 1 && !isLastBarComplete()) return;
		ArrayList entries = this.entries;
		if(entries == null) return;
		synchronized(entries)
		{
			DataBuffers buff = getOrCreateEntry(index);
			if(buff == null) return;
			// Completeness is kept in the entry's dirty field, which isComplete(int) reads back.
			buff.dirty = complete;
		}
	}
		
	@Override
	public final boolean isComplete(int index)
	{
		ArrayList entries = this.entries;
		if(entries == null) return false;
		synchronized(entries)
		{
			DataBuffers buff = getEntry(index);
			if(buff == null) return false;
			return buff.dirty;
		}
	}

	public final void setComplete(int index, Object key)
	{
		setComplete(index, key, true);
	}
	
	@Override
	public final boolean isComplete(int index, Object key)
	{
		// Per-key completeness flags live under key plus ":C" in the flag array. An unknown key,
		// or an entry whose flag array is shorter than the key's slot, reads as false.
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return false;
		synchronized(entries)
		{
			DataBuffers entry = getEntry(index);
			if(entry == null || entry.flags == null) return false;
			Integer intX = (Integer)keyIndexes.get(key + ":C");
			if(intX == null || intX >= entry.flags.length) return false;
			return entry.flags[intX];
		}
	}
	
	@Override
	public final void setComplete(int index, Object key, boolean complete)
	{
		if(index < 0) return;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return;
		synchronized(entries)
		{
			// A key seen for the first time takes the next flag slot. flagKeyCount is shared with
			// setFlag's ":S" keys, so both kinds live in one array.
			Integer idx = (Integer)keyIndexes.get(key + ":C");
			if(idx == null)
			{
				idx = flagKeyCount;
				keyIndexes.put(key + ":C", idx);
				flagKeyCount++;
			}
			DataBuffers e = getOrCreateEntry(index);
			// The entry's flag array grows to the current slot count, copying old flags and
			// leaving new ones false. Other entries keep shorter arrays until written, which is
			// why the readers bound-check the slot.
			if(e.flags == null || e.flags.length < flagKeyCount)
			{
				boolean[] newList = new boolean[flagKeyCount];
				for(int i = 0; i < flagKeyCount; i++)
				{
					if(e.flags == null || i >= e.flags.length) newList[i] = false;
					else newList[i] = e.flags[i];
				}
				e.flags = newList;
			}
			e.flags[idx] = complete;
		}
	}
	
	public final boolean isFlagSet(int index, Object key)
	{
		// Reads the ":S" flag written by setFlag; false for an unknown key or a short array.
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return false;
		synchronized(entries)
		{
			DataBuffers entry = getEntry(index);
			if(entry == null || entry.flags == null) return false;
			Integer intX = (Integer)keyIndexes.get(key + ":S");
			if(intX == null || intX >= entry.flags.length) return false;
			return entry.flags[intX];
		}
	}
	
	public final void setFlag(int index, Object key, boolean flag)
	{
		// Same slot allocation and array growth as setComplete with a key, under the ":S" suffix.
		if(index < 0) return;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return;
		synchronized(entries)
		{
			Integer idx = (Integer)keyIndexes.get(key + ":S");
			if(idx == null)
			{
				idx = flagKeyCount;
				keyIndexes.put(key + ":S", idx);
				flagKeyCount++;
			}
			DataBuffers e = getOrCreateEntry(index);
			if(e.flags == null || e.flags.length < flagKeyCount)
			{
				boolean[] newList = new boolean[flagKeyCount];
				for(int i = 0; i < flagKeyCount; i++)
				{
					if(e.flags == null || i >= e.flags.length) newList[i] = false;
					else newList[i] = e.flags[i];
				}
				e.flags = newList;
			}
			e.flags[idx] = flag;
		}		
	}
	
	@Override
	public final boolean isLastBarComplete()
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars)) return false;
		return ((Bar)bars.get(bars.size() - 1)).isComplete();
	}
	
	@Override
	public final boolean isBarComplete(int index)
	{
		// Every bar before the last counts as complete; only the last bar asks the bar itself.
		if(index < size() - 1) return true;
		return isLastBarComplete();
	}
	
	@Override
	public final void setDouble(Object key, Double value)
	{
		// The key-only setters in this group write at the latest bar, bars.size()-1.
		setDouble(bars.size() - 1, key, value);
	}
	
	public final void setInt(Object key, int value)
	{
		setInt(bars.size() - 1, key, value);
	}
	
	@Override
	public final void setBoolean(Object key, Boolean value)
	{
		setBoolean(bars.size() - 1, key, value);
	}

	public final void setValue(Object key, Object value)
	{
		setValue(bars.size() - 1, key, value);
	}
		
	@Override
	public final void setPriceBarColor(Color color)
	{
		setPriceBarColor(bars.size() - 1, color);
	}
	
	public final void setBarColor(Object key, Color color)
	{
		setBarColor(bars.size() - 1, key, color);
	}
	
	@Override
	public final void setDouble(int index, Object key, Double value)
	{
		if(index < 0) return;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		List bars = this.bars;
		if(entries == null || keyIndexes == null || bars== null) return;
		Double lastValue;
		synchronized(entries)
		{
			// Each distinct key gets the next double slot on first write, and that slot number
			// holds for every bar entry.
			Integer idx = (Integer)keyIndexes.get(key);
			if(idx == null)
			{
				idx = doubleKeyCount;
				keyIndexes.put(key, idx);
				doubleKeyCount++;
			}
			DataBuffers e = getOrCreateEntry(index);
			// The entry's array grows to the slot count, padding new slots with NaN, which readers
			// report as null.
			if(e.values == null || e.values.length < doubleKeyCount)
			{
				double[] newList = new double[doubleKeyCount];
				for(int i = 0; i < doubleKeyCount; i++)
				{
					if(e.values == null || i >= e.values.length) newList[i] = Double.NaN;
					else newList[i] = e.values[i];
				}
				e.values = newList;
			}
			lastValue = e.values[idx];
			if(Double.isNaN(lastValue)) lastValue = null;
			// Null is stored as NaN, so a stored NaN and a stored null read back the same.
			e.values[idx] = value == null ? Double.NaN : value;
		}
		// Only writes to the last bar, or to any bar while recording is on, are queued. They also
		// need an attached data provider and a value that differs from the old one; flushChanges
		// delivers them.
		if(recordingChanges || index == (bars.size() - 1))
		{
			if(dataProvider != null && !CommonUtils.isEqual(value, lastValue))
			{
				synchronized(pendingChanges)
				{
					pendingChanges.add(new ChangeRecord(key, value, lastValue));
				}
			}
		}
		// maxFutureIndex keeps the furthest write past the last bar: with 100 bars a write at
		// index 102 sets it to 2. The latest-value getDouble(Object) and getFloat(Object) start
		// from there.
		int diff = index - (bars.size() - 1);
		if(diff > 0 && diff > maxFutureIndex) maxFutureIndex = diff;
	}
	
	/** get the double value */
	@Override
	public final double getDouble(int index, Object key, double def)
	{
		// Returns def whenever the lookup below resolves to null.
		Double e = getDouble(index, key);
		if(e == null) return def;
		return e.doubleValue();
	}
	
	/** get the double value */
	@Override
	public final Double getDouble(int index, Object key)
	{
		if(index < 0) return null;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return null;
		synchronized(entries)
		{
			// A key registered as a stored double is answered from the store alone. A missing
			// entry or NaN gives null without trying the other lookups.
			Integer idx = (Integer)keyIndexes.get(key);
			if(idx != null)
			{
				DataBuffers e = getEntry(index);
				if(e == null || e.values == null || idx >= e.values.length) return null;
				if(Double.isNaN(e.values[idx])) return null;
				return e.values[idx];
			}
		}
		//not a stored double: resolve the key by its type
		if(key instanceof BarRequest)
		{
			// A BarRequest reads its bar input from its own instrument; a bare BarInput reads the
			// main instrument.
			BarRequest req = (BarRequest)key;
			return getDouble(index, req.getBarInput(), req.getInstrument());
		}
		else if(key instanceof BarInput)
		{
			return getDouble(index, (BarInput)key, instrument);
		}
		else if(key instanceof InputValue)
		{
			if(dataProvider == null) return null;
			// An InputValue is fetched by name from the graph's input values at this index.
			Object val = dataProvider.getGraph().getInputValue(((InputValue)key).getName(), index);
			if(val == null) return null;
			return CommonUtils.toDouble(val);
		}
		// Anything else falls back to getValue, which covers objects stored by setValue and
		// setBoolean, and converts the result to a double.
		Object val = getValue(index, key);
		if(val == null) return null;
		return CommonUtils.toDouble(val);
	}
	
	/** get a bar based input value */
	@Override
	public final Double getDouble(int index, BarInput input, Instrument instrument)
	{
		if(instrument == null) instrument = this.instrument;
		// True range is computed here rather than read from the bar.
		if(input == BarInput.TR)
			return CommonUtils.toDouble(getTrueRange(index, instrument));
		Bar bar = getBar(index, instrument);
		if(bar == null)
			return null;
		// A bar field of 0 comes back as 0.0. getFloat with a BarInput turns 0 into null instead.
		return CommonUtils.toDouble(bar.getValue(input, barData, barType));
	}
	
	@Override
	public final Double getDouble(long time, Object input)
	{
		// The time is mapped to a bar index by findIndex; a negative index gives null.
		int index = findIndex(time);
		if(index < 0) return null;
		return getDouble(index, input); 
	}
	
	public final Double getDouble(long time, BarInput input, Instrument instrument)
	{
		int index = findIndex(time);
		if(index < 0) return null;
		return getDouble(index, input, instrument); 
	}

	@Override
	public final Double getDouble(Object input)
	{
		// Starts at the last bar plus maxFutureIndex and steps back until a value appears. It
		// reads at most 100 indexes and stops before index 0: with 100 bars and maxFutureIndex 2
		// it starts at 101.
		int index = bars.size() + maxFutureIndex - 1;
		Double val = null;
		int cnt = 0;
		while(index > 0 && (val=getDouble(index, input))==null && ++cnt < 100) index--;
		return val;
	}
	
	public final Double getDouble(BarInput input, Instrument instrument)
	{
		if(CommonUtils.isEmpty(bars))
			return null;
		return getDouble(bars.size() - 1, input, instrument); 
	}
	
	@Override
	public final void setFloat(int index, Object key, Float value)
	{
		// Floats go through setDouble, so they share the double store and change recording.
		if(value == null) 
		{
			setDouble(index, key, null);
			return;
		}
		setDouble(index, key, Double.valueOf(CommonUtils.toDouble(value)));
	}
	
	public final void setFloat(Object key, Float value)
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars)) return;
		if(value == null) 
		{
			setDouble(bars.size() - 1, key, null);
			return;			
		}
		setDouble(bars.size() - 1, key, Double.valueOf(CommonUtils.toDouble(value)));
	}
	
	public final Float getFloat(int index, Object key)
	{
		// Mirrors getDouble(index, key), cast to float, with the same order of lookups.
		if(index < 0) return null;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return null;
		synchronized(entries)
		{
			Integer idx = (Integer)keyIndexes.get(key);
			if(idx != null)
			{
				DataBuffers e = getEntry(index);
				if(e == null || e.values == null || idx >= e.values.length) return null;
				if(Double.isNaN(e.values[idx])) return null;
				return (float)e.values[idx];
			}
		}
		//not a stored double: resolve the key by its type
		if(key instanceof BarRequest)
		{
			BarRequest req = (BarRequest)key;
			return getFloat(index, req.getBarInput(), req.getInstrument());
		}
		else if(key instanceof BarInput)
		{
			return getFloat(index, (BarInput)key, instrument);
		}
		else if(key instanceof InputValue)
		{
			if(dataProvider == null) return null;
			Object val = dataProvider.getGraph().getInputValue(((InputValue)key).getName(), index);
			return CommonUtils.toFloat(val);
		}
		Object val = getValue(index, key);
		if(val == null) return null;
		return CommonUtils.toFloat(val);
	}
	
	@Override
	public final float getFloat(int index, Object key, float def)
	{
		Float e = getFloat(index, key);
		if(e == null) return def;
		return e.floatValue();
	}
	
	public final Float getFloat(long time, Object input)
	{
		int index = findIndex(time);
		if(index < 0) return null;
		return getFloat(index, input); 
	}
	
	public final Float getFloat(Object input)
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars)) return null;
		// Same backward search as getDouble(Object), capped at 100 reads, but it returns null at
		// once when there are no bars.
		int index = bars.size() + maxFutureIndex - 1;
		Float val = null;
		int cnt = 0;
		while(index > 0 && (val=getFloat(index, input))==null && ++cnt < 100) index--;
		return val;
	}
	
	/** get a bar based input value */
	@Override
	public final Float getFloat(int index, BarInput input, Instrument instrument)
	{
		if(input == BarInput.TR)
			return getTrueRange(index, instrument);
		Bar bar = getBar(index, instrument);
		if(bar == null)
			return null;
		float val = bar.getValue(input, barData, barType);
		// A 0 field is reported as null here.
		if(val == 0) return null;
		return val;
	}
	
	public final Float getFloat(long time, BarInput input, Instrument instrument)
	{
		int index = findIndex(time);
		if(index < 0) return null;
		return getFloat(index, input, instrument); 
	}
	
	public final Float getFloat(BarInput input, Instrument instrument)
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars))
			return null;
		return getFloat(bars.size() - 1, input, instrument); 
	}
	
	/** the index of the bar with the matching time */
	@Override
	public final int findIndex(long time)
	{
		// Locks on the series itself, not the entry list, to guard the time-to-index cache.
		synchronized(this)
		{
			Map timeIndexCache = this.timeIndexCache;
			Integer val;
			if(timeIndexCache != null)
			{
				val = (Integer)timeIndexCache.get(time);
				if(val != null) return val;
			}
			int index;
			// Times after the last bar's end are matched against the projected start times of up
			// to 1000 future bars. The answer is the last bar starting at or before time, which is
			// size()-1 when time falls before the next projected start. If no projected start
			// exceeds time, index stays size().
			if(time > getEndTime())
			{
				index = size();
				for(int i = size(); i < size() + 1000; i++)
				{
					if(getStartTime(i) > time)
					{
						index = i - 1;
						break;
					}
				}				
			}
			else
			{
				// Times up to the last bar's end use a binary search over the bar list.
				index = ComponentFactory.binarySearch(bars, time);
			}
			// A negative result is returned without caching, so it is searched again next time.
			if(index < 0)
				return index;
			if(timeIndexCache == null)
				timeIndexCache = new HashMap();
			// Successful lookups are cached per time; setData clears this cache when the bars
			// change.
			timeIndexCache.put(time, index);
			this.timeIndexCache = timeIndexCache;
			return index;
		}
	}	
	
	@Override
	public final int getInt(int index, Object key)
	{
		if(index < 0) return 0;
		// Ints are read back through getDouble, matching setInt's double storage.
		return CommonUtils.toInt(getDouble(index, key));
	}
	
	@Override
	public final void setInt(int index, Object key, int value)
	{
		if(index < 0) return;
		// Stored as a double, so getDouble and the averages can read it as well.
		setDouble(index, key, Double.valueOf(value));
	}
	
	@Override
	public final void setBoolean(int index, Object key, Boolean value)
	{
		if(index < 0) return;
		// Booleans go to the object store, not the double store.
		setValue(index, key, value);
	}
	
	@Override
	public final boolean getBoolean(int index, Object key, boolean def)
	{
		Boolean e = getBoolean(index, key);
		if(e == null) return def;
		return e.booleanValue();
	}
	
	@Override
	public final Boolean getBoolean(int index, Object key)
	{
		if(index < 0) return null;
		Object val = getValue(index, key);
		if(val == null) return null;
		// A stored object of another type gives null, not an exception.
		if(!(val instanceof Boolean))
		{
			return null;
		}
		return (Boolean)val;
	}
	
	@Override
	public final void setValue(int index, Object key, Object value)
	{
		if(index < 0) return;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		List bars = this.bars;
		if(entries == null || keyIndexes == null || bars == null) return;
		Object lastValue;
		synchronized(entries)
		{
			// Object slots live under key plus ":V" and are numbered from valueKeyCount.
			// setCachedValue's colors draw from the same counter, so all objects of an entry share
			// one array.
			Integer idx = (Integer)keyIndexes.get(key + ":V");
			if(idx == null)
			{
				idx = valueKeyCount;
				keyIndexes.put(key + ":V", idx);
				valueKeyCount++;
			}
			DataBuffers e = getOrCreateEntry(index);
			// The array grows like in setDouble, but new slots start as null.
			if(e.objects == null || e.objects.length < valueKeyCount)
			{
				Object[] newList = new Object[valueKeyCount];
				for(int i = 0; i < valueKeyCount; i++)
				{
					if(e.objects == null || i >= e.objects.length) continue;
					newList[i] = e.objects[i];
				}
				e.objects = newList;
			}
			lastValue = e.objects[idx];
			e.objects[idx] = value;
		}
		// Same change queueing and maxFutureIndex tracking as setDouble.
		if(recordingChanges || index == (bars.size() - 1))
		{
			if(dataProvider != null && !CommonUtils.isEqual(value, lastValue))
			{
				synchronized(pendingChanges)
				{
					pendingChanges.add(new ChangeRecord(key, value, lastValue));
				}
			}
		}
		int diff = index - (bars.size() - 1);
		if(diff > 0 && diff > maxFutureIndex) maxFutureIndex = diff;
	}
	
	@Override
	public final Object getValue(int index, Object key)
	{
		if(index < 0) return null;
		if(key == null) return null;
		// Bar inputs are resolved before the store is consulted, so a BarInput key always reads
		// the bar.
		if(key instanceof BarRequest)
		{
			BarRequest req = (BarRequest)key;
			return getValue(index, req.getBarInput(), req.getInstrument());
		}
		else if(key instanceof BarInput)
		{
			return getValue(index, (BarInput)key, instrument);
		}
		
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return null;
		synchronized(entries)
		{
			// Objects stored by setValue come first, then an InputValue from the graph, and last a
			// stored double under the raw key, with NaN reported as null.
			Integer idx = (Integer)keyIndexes.get(key + ":V");
			if(idx != null)
			{
				DataBuffers e = getEntry(index);
				if(e == null || e.objects == null || e.objects.length <= idx) return null;
				return e.objects[idx];
			}
		}
		if(key instanceof InputValue)
		{
			if(dataProvider == null) return null;
			Object val = dataProvider.getGraph().getInputValue(((InputValue)key).getName(), index);
			return val;
		}
		synchronized(entries)
		{
			Integer idx = (Integer)keyIndexes.get(key);
			if(idx != null)
			{
				DataBuffers e = getEntry(index);
				if(e == null || e.values == null || e.values.length <= idx) return null;
				if(Double.isNaN(e.values[idx])) return null;
				return e.values[idx];
			}
			return null;
		}
	}
	
	public final Object getValue(Object key)
	{
		return getValue(size()-1, key);
	}
	
	public final Object getValue(BarInput input, Instrument instrument)
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars))
			return null;
		return getValue(bars.size() - 1, input, instrument); 
	}

	public final Object getValue(int index, BarInput input, Instrument instrument)
	{
		// Returns the raw float field boxed, 0 included; true range is computed.
		if(input == BarInput.TR)
			return getTrueRange(index, instrument);
		Bar bar = getBar(index, instrument);
		if(bar == null)
			return null;
		return bar.getValue(input, barData, barType);
	}
	
	private void setCachedValue(int index, Object key, Object value)
	{
		// Stores an object under the raw key without change queueing or maxFutureIndex tracking;
		// the color setters use it.
		if(index < 0) return;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return;
		synchronized(entries)
		{
			Integer idx = (Integer)keyIndexes.get(key);
			if(idx == null)
			{
				idx = valueKeyCount;
				keyIndexes.put(key, idx);
				valueKeyCount++;
			}
			DataBuffers e = getOrCreateEntry(index);
			if(e.objects == null || e.objects.length < valueKeyCount)
			{
				Object[] newList = new Object[valueKeyCount];
				if(e.objects != null)
				{
					for(int i = 0; i < valueKeyCount; i++)
					{
						if(i >= e.objects.length) continue;
						newList[i] = e.objects[i];
					}
				}
				e.objects = newList;
			}
			e.objects[idx] = value;
		}
	}
	
	private Object getCachedValue(int index, Object key)
	{
		// Null for a negative index, an unknown key, a missing entry or a short array.
		if(index < 0) return null;
		ArrayList entries = this.entries;
		Map keyIndexes = this.keyIndexes;
		if(entries == null || keyIndexes == null) return null;
		synchronized(entries)
		{
			DataBuffers e = getEntry(index);
			if(e == null || e.objects == null) return null;
			Integer idx = (Integer)keyIndexes.get(key);
			if(idx == null || idx >= e.objects.length) return null;
			return e.objects[idx];
		}
	}
	
	@Override
	public final void setPriceBarColor(int index, Color color)
	{
		List bars = this.bars;
		if(bars == null) return;
		// Only existing bars can take a price-bar color.
		if(index < 0 || index >= bars.size())
			return;
		Bar bar = (Bar)bars.get(index);
		if(bar == null) return;
		setCachedValue(index, "PRICE_BAR_COLOR", color);
		// Any non-null color sets priceBarColorSet; later null colors leave it set.
		if(color != null)
			priceBarColorSet = true;
	}
	
	@Override
	public final Color getPriceBarColor(int index)
	{
		return (Color)getCachedValue(index, "PRICE_BAR_COLOR");
	}
	
	public final boolean hasPriceBarColor()
	{
		return priceBarColorSet;
	}
	
	@Override
	public final void setBarColor(int index, Object key, Color color)
	{
		if(index < 0) return;
		setCachedValue(index, key + ":BC", color);
	}
	
	public final Color getBarColor(int index, Object key)
	{
		return (Color)getCachedValue(index, key + ":BC");
	}
	
	/** set the color at the data point for the given key */
	@Override
	public final void setPathColor(int index, Object key, Color color)
	{
		if(index < 0) return;
		setCachedValue(index, key + ":PC", color);
		// A key is added to pathColors the first time it gets a non-null color, so hasPathColor
		// can answer without scanning entries.
		if(color != null)
		{
			synchronized(getPathColorList())
			{
				if(!getPathColorList().contains(key))
				{
					getPathColorList().add(key);
				}
			}
		}
	}
	
	public final void setPathColor(Object key, Color value)
	{
		setPathColor(bars.size() - 1, key, value);
	}
	
	public final Color getPathColor(int index, Object key)
	{
		return (Color)getCachedValue(index, key + ":PC");
	}
	
	/** get the color for the key at the latest index */
	public final Color getPathColor(Object key)
	{
		List bars = this.bars;
		if(CommonUtils.isEmpty(bars)) return null;
		return getPathColor(bars.size() - 1, key);
	}
	
	public final boolean hasPathColor(Object key)
	{
		// False until some non-null path color has been set.
		if(pathColors == null) return false;
		synchronized(getPathColorList())
		{
			return getPathColorList().contains(key);
		}
	}
	
	/**
	 * Latest-bar shortcuts: each returns 0, or null for object results, when there are no bars,
	 * and otherwise reads index size()-1.
	 */
	public final float getHigh() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getHigh(bars.size() - 1, instrument);}
	public final float getHigh(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getHigh(bars.size() - 1, instrument);}
	public final float getAskHigh() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskHigh(bars.size() - 1, instrument);}
	public final float getAskHigh(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskHigh(bars.size() - 1, instrument);}
	public final float getBidHigh() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidHigh(bars.size() - 1, instrument);}
	public final float getBidHigh(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidHigh(bars.size() - 1, instrument);}
	/**
	 * Like getRealHigh(int), this reads the main bar list only.
	 */
	public final float getRealHigh() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getRealHigh(bars.size() - 1);}

	public final float getLow() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getLow(bars.size() - 1, instrument); }
	public final float getLow(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getLow(bars.size() - 1, instrument); }
	public final float getAskLow() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskLow(bars.size() - 1, instrument); }
	public final float getAskLow(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskLow(bars.size() - 1, instrument); }
	public final float getBidLow() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidLow(bars.size() - 1, instrument); }
	public final float getBidLow(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidLow(bars.size() - 1, instrument); }
	public final float getRealLow() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getRealLow(bars.size() - 1);}

	@Override
	public final float getOpen() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getOpen(bars.size() - 1, instrument); }
	public final float getOpen(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getOpen(bars.size() - 1, instrument); }
	public final float getAskOpen() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskOpen(bars.size() - 1, instrument); }
	public final float getAskOpen(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskOpen(bars.size() - 1, instrument); }
	public final float getBidOpen() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidOpen(bars.size() - 1, instrument); }
	public final float getBidOpen(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidOpen(bars.size() - 1, instrument); }

	@Override
	public final float getClose() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getClose(bars.size() - 1, instrument); }
	public final float getClose(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getClose(bars.size() - 1, instrument); }
	public final float getAskClose() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskClose(bars.size() - 1, instrument); }
	public final float getAskClose(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getAskClose(bars.size() - 1, instrument); }
	public final float getBidClose() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidClose(bars.size() - 1, instrument); }
	public final float getBidClose(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getBidClose(bars.size() - 1, instrument); }

	public final long getVolume() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getVolume(bars.size() - 1, instrument); }
	public final long getVolume(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getVolume(bars.size() - 1, instrument); }
	public final long getOpenInterest() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getOpenInterest(bars.size() - 1, instrument); }
	public final long getOpenInterest(Instrument instrument) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getOpenInterest(bars.size() - 1, instrument); }

	public final int getInt(Object key) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return 0; return getInt(bars.size() - 1, key); }
	public final Boolean getBoolean(Object key) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return null; return getBoolean(bars.size() - 1, key); }
	@Override
	public final boolean getBoolean(Object key, boolean def) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return def; return getBoolean(bars.size() - 1, key, def); }
	public final Color getPriceBarColor() {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return null; return getPriceBarColor(bars.size() - 1);}
	public final Color getBarColor(Object key) {List bars = this.bars; if(CommonUtils.isEmpty(bars)) return null; return getBarColor(bars.size() - 1, key); }

	/** return the TR of the latest bar for the current instrument */
	public final Float getTrueRange() { return getTrueRange(instrument);	}
	/** return the TR of the latest bar for the given instrument */
	public final Float getTrueRange(Instrument instrument){List bars = this.bars; if(CommonUtils.isEmpty(bars)) return null; return getTrueRange(bars.size()-1, instrument);}
	public final Float getTypicalPrice() {return getTypicalPrice(instrument);	}
	public final Float getTypicalPrice(Instrument instrument){List bars = this.bars; if(CommonUtils.isEmpty(bars)) return null; return getTypicalPrice(bars.size()-1, instrument);}
	public final Float getPositiveDM() { return getPositiveDM(instrument);	}
	public final Float getPositiveDM(Instrument instrument){List bars = this.bars; if(CommonUtils.isEmpty(bars)) return null; return getPositiveDM(bars.size()-1, instrument);}
	public final Float getNegativeDM() { return getNegativeDM(instrument);	}
	public final Float getNegativeDM(Instrument instrument){List bars = this.bars; if(CommonUtils.isEmpty(bars)) return null; return getNegativeDM(bars.size()-1, instrument);}
	
	/** set the bars for another instrument */
	public final void setInstrumentBars(List bars, Instrument instrument)
	{
		// A missing or empty map is replaced by a new synchronized map before the list goes in.
		// Lists are keyed by instrument, the way getBar and hasData look them up.
		Map instrumentBars = this.instrumentBars;
		if(CommonUtils.isEmpty(instrumentBars))
			instrumentBars = Collections.synchronizedMap(new HashMap());
		instrumentBars.put(instrument, bars);
		this.instrumentBars = instrumentBars;
	}
	
	/** get the instrument bars */
	public final List getInstrumentBars(Instrument instrument)
	{
		// Null when no other instrument's bars have been set.
		Map instrumentBars = this.instrumentBars;
		if(CommonUtils.isEmpty(instrumentBars))
			return null;
		return (List)instrumentBars.get(instrument);
	}
	
	public final void setData(List bars, BarSize barSize)
	{
		final List oldBars = this.bars;
		this.bars = bars;
		// Cached time lookups point into the old list and are dropped at once.
		if(timeIndexCache != null) timeIndexCache.clear();
		// An empty list returns here, before barSize is updated.
		if(CommonUtils.isEmpty(bars)) return;

		long oldTime = CommonUtils.isEmpty(oldBars) ? 0 : ((Bar)oldBars.get(0)).getStartTime();
		long startTime = ((Bar)bars.get(0)).getStartTime();
		
		// Stored values are indexed by bar position. A new bar size, or a first bar earlier than
		// the old first bar, shifts those positions, so the whole store is wiped. An old first bar
		// at 10:00 and a new one at 09:00 trigger a reset, while bars appended at the end keep the
		// store.
		if(!CommonUtils.isEqual(barSize, this.barSize) || (oldTime != 0 && startTime < oldTime))
		{
			resetCache();
			maxFutureIndex = 0;
		}
		this.barSize = barSize;
	}
	
	/** returns the bars that the series is based on */
	public final List getBars()
	{
		return bars;
	}
	
	final protected void resetCache()
	{
		// Clears the entries, the path color keys, the time cache and the key-to-slot map. The
		// slot counters are kept, so keys registered afterwards take higher slot numbers.
		List entries = this.entries;
		if(entries != null)
		{
			synchronized(entries)
			{
				entries.clear();
			}
		}
		List pathColors = this.pathColors;
		if(pathColors != null)
		{
			synchronized(pathColors)
			{
				pathColors.clear();
			}
		}		
		timeIndexCache = null;
		Map keyIndexes = this.keyIndexes;
		if(keyIndexes != null)
			keyIndexes.clear();		
	}
	
	public final void setRecordingChanges(boolean recording)
	{
		// While this is on, writes at any index are queued, not just those to the latest bar.
		this.recordingChanges = recording;
	}
	
	public final void flushChanges()
	{
		// Delivers and clears the queued records under the queue's own lock. Without a data
		// provider the records are dropped.
		synchronized(pendingChanges)
		{
			if(dataProvider != null)
			{
				for(ChangeRecord cr : (List<ChangeRecord>)pendingChanges)
					dataProvider.fireExportedValue(cr.key, cr.oldValue, cr.newValue);
			}
			pendingChanges.clear();
		}		
	}
	
	protected final int getMaxFutureIndex()
	{
		return maxFutureIndex;
	}
	
	private List getPathColorList()
	{
		// Creates the list on first use; hasPathColor checks the field itself first, so it never
		// creates it.
		if(pathColors == null)
			pathColors = new ArrayList();
		return pathColors;
	}
	
	private DataBuffers getOrCreateEntry(int index)
	{
		if(index < 0) return null;
		final ArrayList entries = this.entries;
		if(entries == null) return null;		
		DataBuffers e = null;
		// an index beyond the list grows it with empty slots up to the index
		boolean def = (index < entries.size());
		if(def)
			e = (DataBuffers)entries.get(index);
		// A slot inside the list that still holds null also gets a fresh entry.
		if(e == null)
		{
			e = new DataBuffers();
			if(!def)
			{
				entries.ensureCapacity(index+1);
				while(index >= entries.size())
					entries.add(null);
			}
			entries.set(index, e);
		}
		return e;
	}
	
	private DataBuffers getEntry(int index)
	{
		// Never creates an entry, so reads never grow the list.
		if(index < 0) return null;
		final List entries = this.entries;
		if(entries != null && index < entries.size())
			return (DataBuffers)entries.get(index);
		return null;
	}	
	
	/**
	 * Furthest offset past the last bar written by setDouble or setValue; 0 when none.
	 */
	private int maxFutureIndex = 0;
	private List bars;
	/**
	 * Time-to-index results of findIndex; null until first use and after resetCache.
	 */
	private Map timeIndexCache;
	/**
	 * Keys that have had a non-null path color.
	 */
	private List pathColors;
	private BarSize barSize;
	protected BarData barData;
	private BarType barType;
	private TickerInstrument instrument;
	private StudyWrapper dataProvider;	
	/**
	 * Bar lists of other instruments, keyed by instrument.
	 */
	private Map instrumentBars;	
	/**
	 * Slot counters for the double, object and flag arrays. A key's slot stays fixed for as long
	 * as keyIndexes holds it.
	 */
	private int doubleKeyCount = 0;
	private int valueKeyCount = 0;
	private int flagKeyCount = 0;
	/**
	 * One map from key to slot for every kind. The suffixes ":V", ":C", ":S", ":BC" and ":PC" keep
	 * one caller key apart across the kinds.
	 */
	private Map keyIndexes = new HashMap();
	private boolean priceBarColorSet = false;
	/**
	 * Visible range set by the caller and read by the visible scans and time getters.
	 */
	private int startIndex;
	private int endIndex;
	/**
	 * One DataBuffers per bar index, created on first write. The list also serves as the lock for
	 * all store access.
	 */
	private ArrayList entries = new ArrayList();
	private boolean recordingChanges = false;
	/**
	 * ChangeRecords waiting for flushChanges, guarded by the list's own lock.
	 */
	private List pendingChanges = new ArrayList();
	
}
