/*
 * Connects to eSignal's Java data managers and serves instrument search, historical ticks and
 * bars, the latest bar, live quotes and market depth through the AbstractService methods.
 * connect() opens up to four managers: history is required, while tick history, quote and depth
 * are optional. Each historical request blocks on its own String monitor for at most 60 seconds
 * while a listener fills a sorted set. Quote and depth subscriptions are kept in maps keyed by
 * upper-cased real-time symbol, so connected() can replay them after a reconnect. Quote events
 * pass through a bounded queue from postQuote2 to consumeQuotes, which turns them into Ticker
 * updates.
 */
package app.feed;

import com.esignal.jstandard.beans.ConnectionSettings;
import com.esignal.jstandard.beans.history.DefaultHistoricalBarRequest;
import com.esignal.jstandard.beans.history.HistoricalBarRequest;
import com.esignal.jstandard.beans.marketdepth.DefaultMarketDepthRequest;
import com.esignal.jstandard.beans.marketdepth.MarketDepthRequest;
import com.esignal.jstandard.beans.quote.QUOTEFIELDS;
import com.esignal.jstandard.beans.quote.Quote;
import com.esignal.jstandard.beans.requestoption.DbcFormtRequestOption;
import com.esignal.jstandard.beans.requestoption.DbcForwardRequestOption;
import com.esignal.jstandard.beans.requestoption.DbcOutSessionRequestOption;
import com.esignal.jstandard.beans.tick.DefaultHistoricalTickRequest;
import com.esignal.jstandard.beans.tick.HistoricalTickRequest;
import com.esignal.jstandard.beans.tick.IntradayHistoricalTickRequest;
import com.esignal.jstandard.event.QuoteEvent;
import com.esignal.jstandard.exception.ResourceManagerException;
import com.esignal.jstandard.managers.HistoryManager;
import com.esignal.jstandard.managers.MarketDepthManager;
import com.esignal.jstandard.managers.QuoteManager;
import com.esignal.jstandard.managers.ResourceManager;
import com.esignal.jstandard.managers.ResourceManagerFactory;
import com.esignal.jstandard.managers.TickHistoryManager;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import app.bar.Bar;
import app.bar.Tick;
import app.license.SettingsManager;
import base.ProxyInfo;
import json.JsonArray;
import json.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ESignalService extends AbstractService {
	// Source of ids for historical requests, validity checks and new depth subscriptions;
	// nextRequestId hands out 0, 1, 2 and so on.
	private long requestSequence = 0; 
	private HistoryManager historyManager;
	private TickHistoryManager tickHistoryManager;
	private QuoteManager quoteManager;
	private MarketDepthManager marketDepthManager;
	// Upper bound in milliseconds (60 s) for every wait on a request monitor; after it the caller
	// goes on with whatever has been collected.
	private static int syncTimeout = 60*1000;
	// Milliseconds (45 s) that connectManager waits for each manager to report its connection
	// state.
	private static int connectTimeout = 45 * 1000;
	// Upper-cased real-time symbol to its QuoteHandler; entries are kept even while no quote
	// manager exists, so connected() can resubscribe them later.
	private Map quoteSubscribers = new HashMap();
	@SuppressWarnings("rawtypes")
	private Map depthSubscribers = new HashMap();
	// Holds at most 10000 pending quote/ticker pairs between postQuote2 and consumeQuotes.
	private BlockingQueue quoteQueue = new LinkedBlockingQueue(10000);
	// Time of the last full-queue warning, which limits postQuote2 to one warning and queue flush
	// every 120 s.
	private long lastQueueWarningTime = 0;
	// Sequence counter used only when connected() re-subscribes depth, separate from
	// requestSequence.
	private long depthRequestId = 0;

	// Rethrows any Throwable, checked ones such as MWException included, without wrapping it or
	// declaring it, because T is inferred as RuntimeException at the call sites. Callers write
	// "throw sneakyThrow(t)" so the compiler sees the method end, even though the return is never
	// reached.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
	
	@Override
	protected boolean supportsQuoteConsumer() {
		return false;
	}

	public ESignalService() {
		super(new ESignalServiceSettings());
		// Starts eight named threads at construction time, before any connection exists, each
		// running a SessionTask bound to this service.
		for (int i = 1; i <= 8; i++) {
			Thread t;
			(t = new Thread(new SessionTask(this))).setName("Quote consumer " + i);
			t.start();
		}		
	}

	@Override
	public boolean isInstrumentValid(MWInstrument instrument) {
		// Without a connection or a quote manager no check is possible, so the instrument counts
		// as invalid.
		if (!isConnected() || this.quoteManager == null) return false;
		Long reqId = nextRequestId();
		// Concatenating with a runtime value yields a new String object, so each call waits on its
		// own monitor; the same object is handed to the handler.
		String syncObject = "SYNC:" + reqId;
		QuoteHandler handler = new QuoteHandler(syncObject, null, this);
		this.quoteManager.subscribe(instrument.getRealTimeSymbol(), handler);
		try {
			synchronized (syncObject) {
				// The wait ends after at most 60 s. A timeout is not an error here, so the result
				// then depends only on whether the handler recorded an error.
				syncObject.wait(syncTimeout);
			}
			// The temporary subscription is removed in every non-exceptional path before the
			// result is read.
			this.quoteManager.unsubscribe(instrument.getRealTimeSymbol(), handler);
		} catch (Exception e) {
			return false;
		}
		if(!handler.isErrored())
		return true;
		else
		return false;
	}

	@Override
	protected List<MWInstrument> doFindInstruments(String query, String market, Enums.InstrumentType type, Currency currency, Exchange exchange, boolean interactive) {
		// The search text is URL-encoded before being added to the lookup query.
		String URLquery = "http://lookup.esignal.com/search?" + "s=" + HttpUtil.urlEncode(query);
		
		// Caps the lookup at 500 rows; the filters below narrow it further.
		String URLSubquery = URLquery + "&rows=500";
		if (type != null) {
			// Maps the requested type to the lookup's type filter. MUTUAL_FUND and MM_FUND both
			// become Fund, CASH becomes Forex, and any other type adds no filter.
			switch (type) {
			case STOCK:
				URLSubquery = URLSubquery + "&filter.type=Stock";
				break;
			case FUTURE:
				URLSubquery = URLSubquery + "&filter.type=Future";
				break;
			case INDEX:
				URLSubquery = URLSubquery + "&filter.type=Index";
				break;
			case MUTUAL_FUND:
			case MM_FUND:
				URLSubquery = URLSubquery + "&filter.type=Fund";
				break;
			case CASH:
				URLSubquery = URLSubquery + "&filter.type=Forex";
				break;
			default:
				break;
			}
		}
		if (exchange != null) {
			URLSubquery = URLSubquery + "&filter.exchange=" + HttpUtil.urlEncode(exchange.getSymbol());
		}
		URLSubquery = URLSubquery + "&apikey=YOUR_API_KEY"; //Add API KEY

		String finalURL = URLSubquery;
		String resp = HttpUtil.getText(finalURL, null, null, -1);
		List instruments = new ArrayList();
		// An empty or missing response gives an empty list rather than null.
		if (CommonUtils.isEmpty(resp)) {
			return instruments;
		}
		
		try {
			JsonObject mainObj = new JsonObject(resp);
			JsonArray arr;
			// A missing or empty "results" array also ends the search with an empty list.
			if (((arr = mainObj.getArray("results")) == null) || (arr.length() == 0)) return instruments;
			for (int i = 0; i < arr.length(); i++) {
				JsonObject obj;
				// Results without a "t" symbol field are skipped.
				if (!(obj = arr.getObject(i)).isNull("t")) {
					String symbol = obj.getString("t");
					// The type reported in the result overrides the requested one. Unrecognised
					// types keep the requested type, and a null requested type falls back to
					// STOCK.
					Enums.InstrumentType instrType = type;
					String t = obj.isNull("type") ? "" : obj.getString("type");
					if (CommonUtils.equals(t, "Future")) {
						instrType = Enums.InstrumentType.FUTURE;
					} else if (CommonUtils.equals(t, "Forex")) {
						instrType = Enums.InstrumentType.CASH;
					} else if (CommonUtils.equals(t, "Bond")) {
						instrType = Enums.InstrumentType.BOND;
					} else if (CommonUtils.equals(t, "Index")) {
						instrType = Enums.InstrumentType.INDEX;
					} else if (CommonUtils.equals(t, "Fund")) {
						instrType = Enums.InstrumentType.MUTUAL_FUND;
					}
					if (instrType == null) instrType = Enums.InstrumentType.STOCK;
					
					String descr = obj.isNull("d") ? "" : obj.getString("d");
					String exch = obj.isNull("e") ? "" : obj.getString("e");
					// A missing or empty currency field both default to USD.
					String cur = obj.isNull("cur") ? "USD" : obj.getString("cur");
					if (CommonUtils.isEmpty(cur)) cur = "USD";
					String underlying = CommonUtils.trim(symbol);
					// The underlying is the symbol cut at its first space and then at its first
					// '@', each only when that character is not the first one; for example "AB CD"
					// gives "AB".
					if (underlying.indexOf(' ') > 0) {
						underlying = CommonUtils.trim(underlying.substring(0, underlying.indexOf(' ')));
					}
					if (underlying.indexOf('@') > 0) {
						underlying = CommonUtils.trim(underlying.substring(0, underlying.indexOf('@')));
					}
					// Six-character forex symbols keep only the first three characters as the
					// underlying, so "EURUSD" gives "EUR".
					if ((instrType == Enums.InstrumentType.CASH) && (underlying.length() == 6)) {
						underlying = underlying.substring(0, 3);
					}
					// Defaults for stocks and other types: min tick and point size both 0.01.
					// Forex takes both from SymbolUtil, and futures take the min tick from the
					// underlying with a point size of 1.
					double minTick = 0.01D;
					double pointSize = 0.01D;
					if (instrType == Enums.InstrumentType.CASH) {
						minTick = SymbolUtil.getForexMinTick(symbol);
						pointSize = SymbolUtil.getForexTickValue(symbol);
					} else if (instrType == Enums.InstrumentType.FUTURE) {
						minTick = SymbolUtil.getMinTick(underlying);
						pointSize = 1.0D;
					}
					MWInstrument instrument;
					// An instrument already registered under this symbol and exchange is reused as
					// is; only its description may be refreshed below, so its type, ticks and
					// source keep their earlier values.
					if ((instrument = MWInstrument.get(symbol, exch)) == null) {
						instrument = new MWInstrument(symbol, instrType, Exchange.get(exch), Currency.get(cur));
						instrument.setSource(getConnectionID());
						instrument.setUnderlying(underlying);
						instrument.setMinTick(minTick);
						instrument.setPointSize(pointSize);
					}
					if (!CommonUtils.isEmpty(descr)) {
						instrument.setDescription(descr);
					}
					instruments.add(instrument);
				}
			}
		} catch (Exception e) {
			CommonUtils.AppLogger.warning("ESignalService::findInstruments() bad result: " + resp);
			e.printStackTrace();
		}

		return instruments;
	}
	
		@Override
		public MWInstrument getInstrument(String symbol, Enums.InstrumentType type, Currency currency, Exchange exchange) {
		MWInstrument instr;
		// A strict cache hit for this service type skips the network lookup entirely.
		if ((instr = MWInstrument.getStrict(symbol, getType())) != null) {
			return instr;
		}
		List instruments;
		// Falls back to an interactive search, passing the symbol as the query.
		if (CommonUtils.isEmpty(instruments = findInstruments(symbol, null, type, currency, exchange, true))) {
			return null;
		}
		for (Iterator it = instruments.iterator(); it.hasNext();) {
			
			MWInstrument i = (MWInstrument)it.next();
			// Only an exact match of the service-specific symbol is accepted; the first match is
			// registered through MWInstrument.create and returned, and partial matches yield null.
			if (i != null && (CommonUtils.equals(symbol, i.getSymbol(getType())))) {
				MWInstrument.create(i);
				return i;
			}
		}
		return null;
	}
	
	@Override
	public SortedSet getTickData(MWInstrument instrument, long start, long end, boolean extraData) {
		try {
		SortedSet bars;
		// Unlike a missing symbol, which returns an empty set, a missing connection returns null.
		if (!isConnected())
		return null;
		Long reqId = nextRequestId();
		String syncObject = new String("SYNC: " + reqId);
		bars = new TreeSet();
		String symbol0;
		if (CommonUtils.isEmpty(symbol0 = instrument.getHistoricalSymbol(getType()))) {
			return bars;
		}

		// The historical symbol is upper-cased before it is sent and before it is given to the
		// listener.
		String symbol = symbol0.toUpperCase();

		HistoricalTickRequest request = new DefaultHistoricalTickRequest(reqId);
		request.setPeriod(HistoricalTickRequest.PERIOD.TICK);
		request.setBeginDate(new Date(start));
		request.setEndDate(new Date(end));
		
		// The same two DBC options are also set on intraday bar requests below.
		request.addOption(new DbcFormtRequestOption(false));
		request.addOption(new DbcForwardRequestOption(true));
		
		// The set goes in as the tick collection, with no bar set and interval 0, so the listener
		// fills ticks rather than bars.
		HistoricalResponseListener listener = new HistoricalResponseListener(syncObject, symbol, instrument, null, bars, 0);
		
		// Without a tick history manager, for example after it failed to connect, the empty set is
		// returned.
		if (tickHistoryManager == null) return bars;
		tickHistoryManager.request(symbol, listener, request);
		try {
			synchronized (syncObject) {
				syncObject.wait(syncTimeout);
			}
		} catch (Exception e) {
			throw new MWException(ErrorCodes.E_ESIGNAL_DATA_TIMEOUT);
		}
		// Any listener error raises an exception, even when the listener reports no data; the bar
		// methods below ignore errors when there is no data.
		if (listener.hasError) {
			throw new MWException(ErrorCodes.E_ESIGNAL_LOAD_DATA, new Object[] { symbol, listener.errorMessage });
		}

		return bars;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public SortedSet getHistoricalData(MWInstrument instrument, int interval, long start, long end, boolean extraData) {
		try {
		SortedSet bars;
		Long reqId = nextRequestId();
		String syncObject = new String("SYNC: " + reqId);
		bars = new TreeSet();
		String symbol0;
		if (CommonUtils.isEmpty(symbol0 = instrument.getHistoricalSymbol(getType()))) {
			return bars;
		}
        
		String symbol = symbol0.toUpperCase();

		// Negative starts are clamped to the epoch, and an empty or inverted range returns an
		// empty set without any request.
		if (start < 0) start = 0;
		if (start >= end) {
			return bars;
		}
		// Intervals are in minutes. Anything below 1440 goes to the tick history manager as
		// intraday bars, including out-of-session data; 1440 and above are requested as daily
		// bars.
		if (interval < 1440) {
			HistoricalTickRequest request = new IntradayHistoricalTickRequest(reqId, interval);
			request.setPeriod(HistoricalTickRequest.PERIOD.INTRADAY);
			request.setBeginDate(new Date(start));
			request.setEndDate(new Date(end));
			request.addOption(new DbcFormtRequestOption(false));
			request.addOption(new DbcForwardRequestOption(true));
			request.addOption(new DbcOutSessionRequestOption(true));

			HistoricalResponseListener listener = new HistoricalResponseListener(syncObject, symbol, instrument, bars, null, interval);

			if (tickHistoryManager == null) return bars;
			tickHistoryManager.request(symbol, listener, request);
			try
			{
				synchronized (syncObject) {
					syncObject.wait(syncTimeout);
				}
			} catch (Exception e) {
				throw new MWException(ErrorCodes.E_ESIGNAL_DATA_TIMEOUT);
			}
			// An error together with a no-data flag yields an empty set instead of an exception.
			if ((!listener.noData) && (listener.hasError)) {
				throw new MWException(ErrorCodes.E_ESIGNAL_LOAD_DATA, new Object[] { symbol, listener.errorMessage });
			}
		} else {
			// Every interval of 1440 or more is requested as DAILY with listener interval 1440, so
			// multi-day intervals come back as daily bars.
			HistoricalBarRequest request = new DefaultHistoricalBarRequest(reqId);
			request.setEndDate(new Date(end));
			request.setBeginDate(new Date(start));
			request.setPeriod(HistoricalBarRequest.PERIOD.DAILY);

			HistoricalBarHandler listener = new HistoricalBarHandler(syncObject, symbol, instrument, bars, 1440, extraData);
			// historyManager is used without a null check, so this branch relies on connect()
			// having set it.
			historyManager.request(symbol, listener, request);
			try {
				synchronized (syncObject) {
					syncObject.wait(syncTimeout);
				}
			} catch (Exception e) {
				throw new MWException(ErrorCodes.E_ESIGNAL_DATA_TIMEOUT);
			}
			if ((!listener.noData) && (listener.error)) {
				throw new MWException(ErrorCodes.E_ESIGNAL_LOAD_DATA, new Object[] { symbol, listener.errorMessage });
			}
		}
		return bars;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	
	@Override
	public Bar getLatestBar(MWInstrument instrument, long currentTime, int interval, boolean extraData) {
		try {
		Long reqId = nextRequestId();
		String syncObject = new String("SYNC: " + reqId);
		SortedSet bars = new TreeSet();

		String symbol0 = instrument.getHistoricalSymbol(getType());
		
		// The end of the request is pushed one interval past currentTime; for example interval 5
		// adds 5 * 60000 = 300000 ms.
		long requestTime = currentTime + interval * CommonUtils.MILLIS_PER_MINUTE;
		if (CommonUtils.isEmpty(symbol0)) return null;
		String symbol = symbol0.toUpperCase();
		
		if (interval < 1440) {
			HistoricalTickRequest request = new IntradayHistoricalTickRequest(reqId, interval);
			request.setPeriod(HistoricalTickRequest.PERIOD.INTRADAY); 
				    // Asks for a single bar ending at requestTime, counting back from the epoch,
				    // so the newest bar is what returns.
				    request.setBarCount(1);
				    request.setEndDate(new Date(requestTime));
				    request.setBeginDate(new Date(0));
				    request.addOption(new DbcFormtRequestOption(false));
				    request.addOption(new DbcForwardRequestOption(true));
				    // Unlike getHistoricalData, out-of-session data is excluded when fetching the
				    // latest intraday bar.
				    request.addOption(new DbcOutSessionRequestOption(false));
				    HistoricalResponseListener listener = new HistoricalResponseListener(syncObject, symbol, instrument, bars, null, interval);
			if (tickHistoryManager == null) return null;
			tickHistoryManager.request(symbol, listener, request);
			try {
				synchronized (syncObject) {
					syncObject.wait(syncTimeout);
				}
			} catch (Exception e) {
				throw new MWException(ErrorCodes.E_ESIGNAL_DATA_TIMEOUT);
			}
			if ((!listener.noData) && (listener.hasError))
				throw new MWException(ErrorCodes.E_ESIGNAL_LOAD_DATA, new Object[] { symbol, listener.errorMessage });
			if (CommonUtils.isEmpty(bars)) return null;
			// The set is sorted, so last() is the newest bar.
			return (Bar) bars.last();
		}
		
		HistoricalBarRequest request = new DefaultHistoricalBarRequest(reqId);
		request.setBarCount(1);
		request.setPeriod(HistoricalBarRequest.PERIOD.DAILY);
	    request.setEndDate(new Date(requestTime));
	    request.setBeginDate(new Date(0));
		HistoricalBarHandler listener = new HistoricalBarHandler(syncObject, symbol, instrument, bars, 1440, extraData);
		historyManager.request(symbol, listener, request);

		try {
			synchronized (syncObject) {
			syncObject.wait(syncTimeout);
			}
		}
		catch (Exception e) {
			throw new MWException(ErrorCodes.E_ESIGNAL_DATA_TIMEOUT);
		}
		
		if ((!listener.noData) && (listener.error)) {
			throw new MWException(ErrorCodes.E_ESIGNAL_LOAD_DATA, new Object[] { symbol, listener.errorMessage });
		}
	    
		// Only an interval of exactly 1440 checks whether the daily feed already holds today's
		// bar; larger intervals return the newest daily bar as is.
		if (interval == 1440)
		 {
			Bar lastBar = null;
			 if(!CommonUtils.isEmpty(bars)) {
				 	lastBar = (Bar) bars.last();
				}
		    TimeZone tz = TimeZone.getDefault();
		    // By default today's bar counts as present only if it ends after 06:00 local time.
		    // Cash and futures with trading hours instead use the trading-day start, in the
		    // trading-hours time zone when one is set.
		    long endTime = CommonUtils.toStartOfDay(getCurrentTime(), tz) + 6 * 60 * 60 * 1000;
		    TradingHours th = instrument.getTradingHours();
		    if ((th != null) && (((instrument.isCash()) || (instrument.isFuture())))) {
		    	if (th.getTimeZone() != null) tz = th.getTimeZone();
		      	endTime = th.getStartOfDay(getCurrentTime(), true);
		    }
		    // When no daily bar exists or it ends at or before that cutoff, today's bar is built
		    // by loading 5-minute bars and aggregating them to 1440 minutes.
		    if ((lastBar == null) || (lastBar.getEndTime() <= endTime)) {
		      CommonUtils.AppLogger.info("ESignalService::doGetLatestBar() " + symbol + " loading daily bar from 5 minute data");
		      // Non-cash instruments start the 5-minute load at UTC midnight; cash starts at the
		      // trading-day start computed above.
		      long startTime = !instrument.isCash() ? CommonUtils.toStartOfDayUtc(getCurrentTime()) : endTime;
		      SortedSet dailyBars = ComponentFactory.aggregateBars(getHistoricalData(instrument, 5, startTime, requestTime, extraData), 5, 1440, tz, extraData, instrument);
		      // Only the newest aggregated bar is added to the set. It replaces an equal entry or
		      // is sorted in, and it becomes the result when it sorts last.
		      if (!CommonUtils.isEmpty(dailyBars)) bars.add(dailyBars.last());
		    }
		    if (!CommonUtils.isEmpty(bars)) lastBar = (Bar) bars.last();
		}
		if (CommonUtils.isEmpty(bars)) return null;
		return (Bar) bars.last();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void connected() {
		// While an update is pending, nothing is resubscribed.
		if (isPendingUpdate()) {
			return;
		}
		if (this.quoteManager != null) {
			for (Iterator it = this.quoteSubscribers.keySet().iterator(); it.hasNext();) {
				String symbol = (String)it.next();
				QuoteHandler handler = (QuoteHandler)this.quoteSubscribers.get(symbol);
				// Each quote subscription is dropped and made again with the same handler, so the
				// refreshed manager holds every symbol exactly once.
				this.quoteManager.unsubscribe(symbol, handler);
				this.quoteManager.subscribe(symbol, handler);
			}
		}

		if (this.marketDepthManager != null) {
			for (Iterator it = this.depthSubscribers.keySet().iterator(); it.hasNext();) {
				String symbol = (String)it.next();
				MarketDepthHandler handler = (MarketDepthHandler)this.depthSubscribers.get(symbol);
				MWInstrument instrument;
				// Depth entries whose handler is null or whose symbol no longer resolves to an
				// instrument of this type are skipped.
				if ((handler == null) || ((instrument = MWInstrument.get(symbol, getType())) == null)) {
					continue;
				}
				// The old sequence must be passed to unsubscribe, which is why the handler's
				// sequence is replaced only afterwards.
				this.marketDepthManager.unsubscribe(symbol, handler, handler.getSequence());
				int eDepthType = MarketDepthRequest.eDEPTH_TYPE.DEFAULT.getCode();
				int eDepthSource = depthSourceFor(instrument).getCode();
				int eDepthFilter = MarketDepthRequest.eDEPTH_FILTER.DEFAULT.getCode();

				// The new id is stored on the handler before subscribing, so a later unsubscribe
				// in subscribe() can pass the matching sequence.
				handler.setSequence(this.depthRequestId += 1L);
				MarketDepthRequest request = new DefaultMarketDepthRequest(symbol, this.depthRequestId, eDepthSource, eDepthType, eDepthFilter, true);
				this.marketDepthManager.subscribe(symbol, handler, request);
			}
		}
	}

	@Override
	protected void subscribe(List quoteSubs, List quoteUnsubs, List depthSubs, List depthUnsubs, List greeksSubs, List greeksUnsubs) {
		QuoteHandler handler;
		for (Iterator it = quoteSubs.iterator(); it.hasNext();) {
			Ticker ticker = (Ticker)it.next();
			String realSymbol;
			// Tickers whose instrument has no real-time symbol are ignored in all four loops.
			if (CommonUtils.isEmpty(realSymbol = ticker.getInstrument().getRealTimeSymbol())) {
				continue;
			}
			realSymbol = realSymbol.toUpperCase();
			// The handler is recorded before the manager check, so a subscription made while
			// disconnected is replayed by connected().
			this.quoteSubscribers.put(realSymbol, handler = new QuoteHandler(realSymbol, ticker, this));
			if (this.quoteManager != null) {
				this.quoteManager.subscribe(realSymbol, handler);
			}
		}
		for (Iterator it = quoteUnsubs.iterator(); it.hasNext();) {
			Ticker ticker = (Ticker)it.next();
			String realSymbol;
			if (CommonUtils.isEmpty(realSymbol = ticker.getInstrument().getRealTimeSymbol())) {
				continue;
			}
			realSymbol = realSymbol.toUpperCase();
			// Unsubscribes reach the manager only for symbols that were recorded, and the entry is
			// removed even when no quote manager exists.
			if ((handler = (QuoteHandler)this.quoteSubscribers.remove(realSymbol)) != null) {
				if (this.quoteManager != null) {
					this.quoteManager.unsubscribe(realSymbol, handler);
				}
			}
		}
		
		for (Iterator it = depthSubs.iterator(); it.hasNext();) {
			Ticker ticker = (Ticker)it.next();
			MWInstrument instrument;
			String realSymbol;
			if (CommonUtils.isEmpty(realSymbol = (instrument = ticker.getInstrument()).getRealTimeSymbol())) {
				continue;
			}
			realSymbol = realSymbol.toUpperCase();
			MarketDepthHandler depthHandler = new MarketDepthHandler(realSymbol, ticker, this);
			this.depthSubscribers.put(realSymbol, depthHandler);
			if (this.marketDepthManager != null) {
				int eDepthType = MarketDepthRequest.eDEPTH_TYPE.DEFAULT.getCode();
				// The depth source depends on the instrument's exchange, mapped by depthSourceFor.
				int eDepthSource = depthSourceFor(instrument).getCode();
				int eDepthFilter = MarketDepthRequest.eDEPTH_FILTER.DEFAULT.getCode();

				// New depth subscriptions draw their ids from requestSequence, while
				// resubscriptions in connected() use depthRequestId.
				Long id = nextRequestId();
				depthHandler.setSequence(id.longValue());
				MarketDepthRequest request = new DefaultMarketDepthRequest(realSymbol, id, eDepthSource, eDepthType, eDepthFilter, true);
				this.marketDepthManager.subscribe(realSymbol, depthHandler, request);
			}
		}
		for (Iterator it = depthUnsubs.iterator(); it.hasNext();) {
			Ticker ticker = (Ticker)it.next();
			MWInstrument instrument;
			String realSymbol;
			if (CommonUtils.isEmpty(realSymbol = (instrument = ticker.getInstrument()).getRealTimeSymbol())) {
				continue;
			}
			realSymbol = realSymbol.toUpperCase();
			MarketDepthHandler depthHandler;
			if ((depthHandler = (MarketDepthHandler)this.depthSubscribers.remove(realSymbol)) != null) {
				if (this.marketDepthManager != null) {
					// The handler's stored sequence identifies which depth request to cancel.
					this.marketDepthManager.unsubscribe(realSymbol, depthHandler, depthHandler.getSequence());
				}
			}
		}
	}

	private boolean connectManager(ResourceManager manager, ConnectionSettings settings) throws MWException {
		try {
			// A new state listener per attempt, so flags from an earlier manager cannot affect
			// this result.
			ConnectionStateListener listener = new ConnectionStateListener(this);
			try {
				manager.connect(settings, listener);
				synchronized (this) {
					// Waits on the service object itself for up to 45 s; afterwards the listener's
					// recorded state decides the outcome.
					wait(connectTimeout);
				}
			} catch (ResourceManagerException e) {
				// Library errors become CONNECT_FAILED with their message, and any other
				// exception, such as an interrupt, becomes CONNECT_TIMEOUT.
				throw new MWException(ErrorCodes.E_ESIGNAL_CONNECT_FAILED, new Object[] { e.getMessage() });
			} catch (Exception e) {
				e.printStackTrace();
				throw new MWException(ErrorCodes.E_ESIGNAL_CONNECT_TIMEOUT);
			}
			// The order of checks decides the result: a confirmed connection returns true, then a
			// rejected login, then a reported exception. With none of these, for example after a
			// silent timeout, the result is false.
			if ((listener.getConnected() != null) && (listener.getConnected().booleanValue())) {
				return true;
			}
			if (listener.wrongLogin) {
				throw new MWException(ErrorCodes.E_ESIGNAL_INVALID_USERNAME_PASSWORD);
			}
			if (listener.getConnectionException() != null) {
				throw new MWException(ErrorCodes.E_ESIGNAL_CONNECT_FAILED, new Object[] { listener.getConnectionException().getMessage() });
			}
			return false;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public boolean connect(String user, String password, String sessionID, Object connectionObj, boolean validateOnly) {
		try {
		try {
			ResourceManagerFactory factory = ResourceManagerFactory.getFactory();
			// The host comes from the system property esignal.host, with a built-in default
			// pattern.
			ConnectionSettings settings = new ConnectionSettings(System.getProperty("esignal.host", "cm*.esignal.com"), user, password);
			ProxyInfo pi = SettingsManager.getProxySettings();
			// Proxy settings are applied only when configured and enabled.
			if ((pi != null) && (pi.isEnabled())) settings.setProxyInfo(pi.getUrl(), pi.getPort(), pi.getLogin(), pi.getPassword());
			
			// Validation connects only the history manager and disconnects it right away on
			// success; the historyManager field keeps the created manager either way.
			if (validateOnly) {
				this.historyManager = factory.createHistoryManager();
				boolean valid;
				if (valid = connectManager(this.historyManager, settings)) this.historyManager.disconnect();
				return valid;
			}
			// The connected flag stays false for the whole attempt and is set true only after
			// consumers start.
			this.iConnected = false;
			try {
				this.historyManager = factory.createHistoryManager();
				// The history manager is required: an exception from it reaches the outer catch,
				// which tears everything down. A false return without an exception does not stop
				// the sequence.
				connectManager(this.historyManager, settings);
				try {
					// Tick history, quote and depth managers are optional. A failure only logs a
					// warning and nulls that field, and the methods using each manager check it
					// for null.
					this.tickHistoryManager = factory.createTickHistoryManager();
					connectManager(this.tickHistoryManager, settings);
				} catch (MWException e) {
					CommonUtils.AppLogger.warning("ESignalService::connect() unable to connect to Tick History Manager: " + e.getMessage());
					this.tickHistoryManager = null;
				}
				try {
					this.quoteManager = factory.createQuoteManager();
					connectManager(this.quoteManager, settings);
				} catch (MWException e) {
					CommonUtils.AppLogger.warning("ESignalService::connect() unable to connect to Quote Manager: " + e.getMessage());
					this.quoteManager = null;
				}
				try {
					this.marketDepthManager = factory.createMarketDepthManager();
					connectManager(this.marketDepthManager, settings);
				} catch (MWException e) {
					CommonUtils.AppLogger.warning("ESignalService::connect() unable to connect to Depth Manager: " + e.getMessage());
					this.marketDepthManager = null;
				}
			} catch (MWException e) {
				// On failure every manager created so far is disconnected, all four fields are
				// cleared, and the original exception is rethrown.
				try {
					if (this.historyManager != null) this.historyManager.disconnect();
					if (this.tickHistoryManager != null) this.tickHistoryManager.disconnect();
					if (this.quoteManager != null) this.quoteManager.disconnect();
					if (this.marketDepthManager != null) this.marketDepthManager.disconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				this.historyManager = null;
				this.tickHistoryManager = null;
				this.quoteManager = null;
				this.marketDepthManager = null;
				throw e;
			}
			// startConsumers runs only after all managers have been attempted and before the
			// service is marked connected.
			startConsumers();
			this.iConnected = true;
			return true;
		} catch (ResourceManagerException e) {
			throw new MWException(ErrorCodes.E_ESIGNAL_CONNECT_FAILED, new Object[] { e.getMessage() });
		}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public void disconnect() {
		// An exception from one manager skips the disconnect calls after it, but consumers are
		// still stopped and every field is still cleared.
		try {
			if (this.historyManager != null) this.historyManager.disconnect();
			if (this.tickHistoryManager != null) this.tickHistoryManager.disconnect();
			if (this.quoteManager != null) this.quoteManager.disconnect();
			if (this.marketDepthManager != null) this.marketDepthManager.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopConsumers();
		this.historyManager = null;
		this.tickHistoryManager = null;
		this.quoteManager = null;
		this.marketDepthManager = null;
		this.iConnected = false;
	}

	final void postQuote2(QuoteEvent quote, Ticker ticker) {
		try {
			// Quotes are queued only while capacity remains, so the caller does not wait on a full
			// queue in the usual case.
			if (this.quoteQueue.remainingCapacity() > 0) {
				this.quoteQueue.put(new QuoteTickerPair(quote, ticker));
			} else if (System.currentTimeMillis() - this.lastQueueWarningTime > 120000L) {
				CommonUtils.AppLogger.warning("ESignalService::postQuote() unable to post quote!");
				CommonUtils.reportState();
				this.lastQueueWarningTime = System.currentTimeMillis();
				this.quoteQueue.clear();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	final void consumeQuotes() {
		try {
			// The outer loop restarts the inner one after any Throwable, so a bad quote costs only
			// that quote and the thread keeps consuming.
			while (true) {
				try {
					QuoteTickerPair pair;
					while (true) {
						if ((pair = (QuoteTickerPair)this.quoteQueue.take()) == null) {
							continue;
						}
						Quote quote = pair.event.getQuote();
						Ticker ticker = pair.ticker;
						String symbol;
						// Quotes whose symbol does not match the ticker's real-time symbol (with
						// the third argument 3 passed to symbolsMatch) are logged as severe and
						// not applied.
						if (!CommonUtils.symbolsMatch((symbol = ticker.getInstrument().getRealTimeSymbol()), quote.getSymbol(), 3)) {
							CommonUtils.AppLogger.severe("ESignalService::consumeQuote() symbol: " + quote.getSymbol() + " ticker: " + symbol);
						} else {
							MWInstrument inst = ticker.getInstrument();
		
							// Prices are rounded by the instrument; missing sizes and counts
							// default to 0.
							float ask = inst.round(CommonUtils.toFloat(quote.getField(QUOTEFIELDS.ASK_QUOTE_FIELD)));
							int askSize = CommonUtils.toInt(quote.getField(QUOTEFIELDS.ASKSIZE_QUOTE_FIELD), 0);
							float bid = inst.round(CommonUtils.toFloat(quote.getField(QUOTEFIELDS.BID_QUOTE_FIELD)));
							int bidSize = CommonUtils.toInt(quote.getField(QUOTEFIELDS.BIDSIZE_QUOTE_FIELD), 0);
							float last = inst.round(CommonUtils.toFloat(quote.getField(QUOTEFIELDS.LAST_QUOTE_FIELD)));
							int lastSize = CommonUtils.toInt(quote.getField(QUOTEFIELDS.LASTSIZE_QUOTE_FIELD), 0);
							float high = inst.round(CommonUtils.toFloat(quote.getField(QUOTEFIELDS.HIGH_QUOTE_FIELD)));
							float low = inst.round(CommonUtils.toFloat(quote.getField(QUOTEFIELDS.LOW_QUOTE_FIELD)));
							float open = inst.round(CommonUtils.toFloat(quote.getField(QUOTEFIELDS.OPEN_QUOTE_FIELD)));
							float close = inst.round(CommonUtils.toFloat(quote.getField(QUOTEFIELDS.PREV_QUOTE_FIELD)));
							int volume = CommonUtils.toInt(quote.getField(QUOTEFIELDS.TOTALVOL_QUOTE_FIELD), 0);
							int openInterest = CommonUtils.toInt(quote.getField(QUOTEFIELDS.OPENINTEREST_QUOTE_FIELD), 0);
							double PE = CommonUtils.toDouble(quote.getField(QUOTEFIELDS.PERATIO_QUOTE_FIELD), 0.0D);
							double EPS = CommonUtils.toDouble(quote.getField(QUOTEFIELDS.EPS_QUOTE_FIELD), 0.0D);
							
							// timestamps older than 62 days are treated as stale
							long maxDate = System.currentTimeMillis() - 5356800000L;
							long lastTime;
							if ((lastTime = CommonUtils.toLong(quote.getField(QUOTEFIELDS.DATETIMELAST_QUOTE_FIELD))) <= maxDate) {
								lastTime = CommonUtils.toLong(quote.getField(QUOTEFIELDS.DATETIMETRADE_QUOTE_FIELD));
							}
							if (lastTime <= maxDate) {
								lastTime = CommonUtils.toLong(quote.getField(QUOTEFIELDS.DATETIMESETTLEMENT_QUOTE_FIELD));
							}
							if (lastTime <= maxDate) {
								lastTime = CommonUtils.toLong(quote.getField(QUOTEFIELDS.DATETIMEASK_QUOTE_FIELD));
							}
							if (lastTime <= maxDate) {
								lastTime = CommonUtils.toLong(quote.getField(QUOTEFIELDS.DATETIMEBID_QUOTE_FIELD));
							}
							
							long exDividendDate = CommonUtils.toLong(quote.getField(QUOTEFIELDS.XDIVDATE_QUOTE_FIELD));
							double dividendAmt = CommonUtils.toDouble(quote.getField(QUOTEFIELDS.DIVANN_QUOTE_FIELD), 0.0D);
							int commonSharesOutstanding = CommonUtils.toInt(quote.getField(QUOTEFIELDS.SHARES_QUOTE_FIELD), 0);
							double optionStrikePrice = CommonUtils.toDouble(quote.getField(QUOTEFIELDS.STRIKE_QUOTE_FIELD), 0.0D);
							long seq = CommonUtils.toLong(quote.getField(QUOTEFIELDS.LASTSEQNUM_QUOTE_FIELD));
							
							// The previous price is read before the ticker gets the new last
							// price, so the change test below compares against the old value.
							float prevLastPrice = getPrevPrice(inst, last);
							if (inst.isValueValid(last)) {
								ticker.update(TickType.LAST_PRICE, Float.valueOf(last));
								// A sync from the quote time happens only when both old and new
								// prices are valid and differ.
								if ((inst.isValueValid(prevLastPrice)) && (last != prevLastPrice)) syncFromQuote(lastTime);
							}
							// Every field below is pushed only when it is nonzero and differs from
							// the ticker's current value, so zeros from sparse quotes never
							// overwrite data. The timestamp is the exception: any nonzero time is
							// pushed.
							if ((bidSize != 0) && (bidSize != ticker.getBidSize())) {
								ticker.update(TickType.BID_SIZE, Integer.valueOf(bidSize));
							}
							if ((askSize != 0) && (askSize != ticker.getAskSize())) {
								ticker.update(TickType.ASK_SIZE, Integer.valueOf(askSize));
							}
							if ((bid != 0.0F) && (bid != ticker.getBidPrice())) {
								ticker.update(TickType.BID_PRICE, Float.valueOf(bid));
							}
							if ((ask != 0.0F) && (ask != ticker.getAskPrice())) {
								ticker.update(TickType.ASK_PRICE, Float.valueOf(ask));
							}
							if ((lastSize != 0) && (lastSize != ticker.getLastSize())) {
								ticker.update(TickType.LAST_SIZE, Integer.valueOf(lastSize));
							}
							if ((volume != 0) && (volume != ticker.getDayVolume())) {
								ticker.update(TickType.VOLUME, Integer.valueOf(volume));
							}
							if ((openInterest != 0) && (openInterest != ticker.getOpenInterest())) {
								ticker.update(TickType.OPEN_INTEREST, Integer.valueOf(openInterest));
							}
							if ((high != 0.0F) && (high != ticker.getHigh())) {
								ticker.update(TickType.HIGH, Float.valueOf(high));
							}
							if ((low != 0.0F) && (low != ticker.getLow())) {
								ticker.update(TickType.LOW, Float.valueOf(low));
							}
							if (lastTime != 0L) {
								ticker.update(TickType.LAST_TIMESTAMP, Long.valueOf(lastTime));
							}
							if ((open != 0.0F) && (open != ticker.getOpen())) {
								ticker.update(TickType.OPEN, Float.valueOf(open));
							}
							if ((close != 0.0F) && (close != ticker.getClose())) {
								ticker.update(TickType.CLOSE, Float.valueOf(close));
							}
							if ((PE != 0.0D) && (PE != ticker.getPE())) {
								ticker.update(TickType.PE, Double.valueOf(PE));
							}
							if ((EPS != 0.0D) && (EPS != ticker.getEPS())) {
								ticker.update(TickType.EPS, Double.valueOf(EPS));
							}
							if ((exDividendDate != 0L) && (exDividendDate != ticker.getExDividendDateAsLong())) {
								ticker.update(TickType.DIVIDEND_EX_DATE, new Date(exDividendDate));
							}
							if ((dividendAmt != 0.0D) && (dividendAmt != ticker.getDividendAmount())) {
								ticker.update(TickType.DIVIDEND_AMT, Double.valueOf(dividendAmt));
							}
							if ((commonSharesOutstanding != 0) && (commonSharesOutstanding != ticker.getCommonSharesOutstanding())) {
								ticker.update(TickType.COMMON_SHARES_OUTSTANDING, Integer.valueOf(commonSharesOutstanding));
							}
							if ((optionStrikePrice != 0.0D) && (optionStrikePrice != inst.getStrikePrice().doubleValue())) {
								inst.setStrikePrice(optionStrikePrice);
							}
							// A tick is recorded when the feed's sequence number moves or the
							// price changed. A missing or non-positive time becomes the current
							// time, and the tick is recorded only for a valid last price.
							if ((seq != ticker.getLastPriceSequence()) || (last != prevLastPrice)) {
								ticker.setLastPriceSequence(seq);
								if (lastTime <= 0L) {
									lastTime = getCurrentTime();
								}
								if (inst.isValueValid(last)) {
									ticker.recordTick(new Tick(last, lastSize, ask, askSize, bid, bidSize, lastTime));
								}
							}
						}
					}
				} catch (Throwable e) {
					CommonUtils.AppLogger.warning("ESignalService::consumeQuote() Error consuming quote! ");
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			CommonUtils.AppLogger.warning("ESignalService::consumeQuote() thread exiting...");
		}
	}

	private Long nextRequestId() {
		// Post-increment: the first id is 0, boxed to Long for the request constructors.
		return requestSequence++;
	}

private static MarketDepthRequest.eDEPTH_SOURCE depthSourceFor(MWInstrument instrument) {
	// With no instrument the default depth source is used, but an instrument without an exchange
	// symbol returns null.
	if (instrument == null) return MarketDepthRequest.eDEPTH_SOURCE.DEFAULT;
	
	String exch;
	if (CommonUtils.isEmpty(exch = instrument.getExchangeSymbol())) return null;
	
	// The comparison uses the upper-cased exchange symbol, so "cbot" and "ECBOT" both map to CBOT,
	// "BATS" maps to BT and "LSE" maps to LSIN; any unlisted exchange gets DEFAULT.
	if (CommonUtils.areEqual(exch = exch.toUpperCase(), "NASDAQ")) {
		return MarketDepthRequest.eDEPTH_SOURCE.NASDAQ;
	}
	if (CommonUtils.areEqual(exch, "NYSE")) return MarketDepthRequest.eDEPTH_SOURCE.NYSE;
	if (CommonUtils.areEqual(exch, "BATS")) return MarketDepthRequest.eDEPTH_SOURCE.BT;
	if (CommonUtils.isOneOf(exch, new String[] { "ARCA" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.ARCA;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "TSE" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.TSE;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "TSX" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.TSX;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "LSE" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.LSIN;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "CBT", "CBOT", "ECBOT" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.CBOT;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "CME" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.CME;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "COMEX" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.COMEX;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "NYMEX" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.NYMEX;
	}
	if (CommonUtils.isOneOf(exch, new String[] { "EURONEXT" })) {
		return MarketDepthRequest.eDEPTH_SOURCE.EURONEXT_EQUITY;
	}
	return MarketDepthRequest.eDEPTH_SOURCE.DEFAULT;
}

	static {
		Enums.InstrumentType[] types = { Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX,
				Enums.InstrumentType.GLOBAL_INDEX, Enums.InstrumentType.CASH, Enums.InstrumentType.OPTION,
				Enums.InstrumentType.BOND, Enums.InstrumentType.FUTURE, Enums.InstrumentType.FUTURE_OPTION,
				Enums.InstrumentType.MUTUAL_FUND, Enums.InstrumentType.TREASURIES };
	}
}
