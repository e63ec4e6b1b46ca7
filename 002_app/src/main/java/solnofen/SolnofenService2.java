/*
 * Connects the platform's service layer to an FX trading API client: it logs in, loads instruments
 * and accounts, streams level 1 quotes through per-symbol handlers, builds history bars, and
 * places, modifies and cancels orders with attached take-profit, stop-loss and trailing-stop legs.
 * API state is mirrored into OrderDirectory, PositionDirectory and TradeHistoryDirectory, where
 * each platform order id is an API transaction number followed by :ENTRY, :PROFIT, :STOP or
 * :TRAIL. connect has to succeed first, because most methods return early or fail while client is
 * null. onTransaction2 handles account transactions, update handles client events and drives
 * reconnect3, and connect schedules three one-shot background tasks.
 */
package solnofen;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.Instrument2;
import com.melsanex.platform.service.TickType;
import com.solnofen.fxtrade.api.API;
import com.solnofen.fxtrade.api.Account;
import com.solnofen.fxtrade.api.CacheMode;
import com.solnofen.fxtrade.api.CandlePoint;
import com.solnofen.fxtrade.api.Configuration;
import com.solnofen.fxtrade.api.FXClient;
import com.solnofen.fxtrade.api.FXEventManager;
import com.solnofen.fxtrade.api.FXHistoryPoint;
import com.solnofen.fxtrade.api.FXPair;
import com.solnofen.fxtrade.api.FXTick;
import com.solnofen.fxtrade.api.Instrument;
import com.solnofen.fxtrade.api.LimitOrder;
import com.solnofen.fxtrade.api.MarketOrder;
import com.solnofen.fxtrade.api.Order;
import com.solnofen.fxtrade.api.RateTable;
import com.solnofen.fxtrade.api.SessionDisconnectedException;
import com.solnofen.fxtrade.api.StopLossOrder;
import com.solnofen.fxtrade.api.TakeProfitOrder;
import com.solnofen.fxtrade.api.TrailingStop;
import com.solnofen.fxtrade.api.Transaction;
import app.bar.Bar;
import app.bar.BaseBar;
import task.AbstractTask;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registers itself as an observer on the client, so connection and update events from the API
 * arrive in update; the shared state below is read and written by the connect, reconnect and order
 * paths alike.
 */
public class SolnofenService2 extends AbstractService implements Observer {
	/**
	 * The logged-in API client; null before connect, after disconnect and briefly inside
	 * reconnect3, which is why nearly every method tests it before use.
	 */
	FXClient client;
	/**
	 * Real-time symbol to its TickRateHandler, one handler per symbol; keeping them here lets
	 * reattachTickers register every subscription again on a new client after a reconnect.
	 */
	private Map tickers = Collections.synchronizedMap(new HashMap());
	/**
	 * Account id, as a decimal string, to the AccountEventListener registered on that account,
	 * kept so loadAccounts can remove the old listener before it adds a new one.
	 */
	private Map accountListeners = Collections.synchronizedMap(new HashMap());
	/**
	 * Counts reconnect3 calls since the last connected event; update stops reconnecting and
	 * reports a disconnect once this exceeds 5.
	 */
	private int loginAttempts = 0;
	/**
	 * Consecutive loadAccounts runs that hit a field error; retries stop after 5, and a clean load
	 * resets it to 0.
	 */
	private int accountLoadRetries = 0;

	/**
	 * Instruments the rate table lists but that have no MWInstrument yet; loadInstruments fills it
	 * and getAvailableInstruments appends it to the descriptor's list.
	 */
	private List extraInstruments = new ArrayList();
	
	/**
	 * True while reconnect3 runs; update ignores disconnect events during that time, including the
	 * one raised by reconnect3's own logout.
	 */
	private boolean reconnecting = false;
	/**
	 * Handles returned by scheduleOnce, kept so connect can cancel a pending run before it
	 * schedules a new one.
	 */
	Object refreshHandle, ratesHandle, reloadHandle;
	/**
	 * The three task objects are created once and reused for every schedule; connect runs the
	 * refresh task after 2 hours, the OHLC task after 15 minutes and the poll task after 3
	 * seconds.
	 */
	private AbstractTask refreshTask = new RefreshTask(this);
	private AbstractTask reloadTask = new PollTask(this);
	private AbstractTask ratesTask = new OhlcTask(this);

	public SolnofenService2() {
		super(new SolnofenService());
	}

	/**
	 * Starts from the descriptor's list and appends each extra instrument that contains() does not
	 * find, so an instrument that is both known and extra appears only once.
	 */
	@Override
	protected List getAvailableInstruments() {
		List list = new ArrayList(getDescriptor().getClosedOrders());
		for (Iterator it = extraInstruments.iterator(); it.hasNext();) {
			Instrument2 inst = (Instrument2) it.next();
			if (!list.contains(inst))
				list.add(inst);
		}
		return list;
	}

	/**
	 * Caps level 1 subscriptions for this service at 50 tickers.
	 */
	@Override
	protected int getLevel1Limit() {
		return 50;
	}

	/**
	 * Only the add and remove lists are used. Each removal runs in its own try, so one failure
	 * does not stop the rest, and the handler leaves the tickers map before the rate table is
	 * checked, so it is dropped even when it cannot be unregistered.
	 */
	@Override
	protected void subscribe(List add, List remove, List iAdded2, List iRemoved2, List replace, List replaceWith) {
		for (Iterator iter = add.iterator(); iter.hasNext();) {
			Ticker ticker = (Ticker) iter.next();
			subscribeLevel1(ticker);
		}
		for (Iterator iter = remove.iterator(); iter.hasNext();) {
			Ticker ticker = (Ticker) iter.next();
			try {
				if (client == null) continue;
				TickRateHandler handler = (TickRateHandler) tickers.remove(ticker.getInstrument().getRealTimeSymbol());
				if (handler == null) continue;

				RateTable rateTable = client.getRateTable();
				if (rateTable == null) continue;
				FXEventManager mgr = rateTable.getEventManager();
				if (mgr == null) continue;
				mgr.remove(handler);
			} catch (Exception exc) {
			}
		}

	}

	/**
	 * Reuses or creates the symbol's handler and stores it before touching the rate table, so the
	 * handler is kept for reattachTickers even when the table or instrument is missing. It then
	 * aligns the instrument's point size and min tick with the API, seeds the ticker with the
	 * current quote, registers the handler and queues a daily OHLC fetch.
	 */
	private void subscribeLevel1(Ticker ticker) {
		if (client == null) return;
		try {
			String symbol = ticker.getInstrument().getRealTimeSymbol();
			TickRateHandler handler = (TickRateHandler) tickers.get(symbol);
			if (handler == null) {
				handler = new TickRateHandler(ticker);
				tickers.put(symbol, handler);
			}

			RateTable rateTable = client.getRateTable();
			if (rateTable == null) return;

			Instrument rate = rateTable.getInstrument(symbol);
			if (rate == null) {
				CommonUtils.AppLogger.warning("SolnofenService::addTicker() instrument not found for symbol: " + symbol);
				return;
			}

			MWInstrument instrument = ticker.getInstrument();
			// The instrument is saved only when the API's pip size or derived min tick differs
			// from what it holds, so repeated subscriptions do not rewrite an unchanged
			// instrument.
			double tick = CommonUtils.toMinTick(rate.getPrecision());
			if (rate.getPIP() != instrument.getPointSize() 
			|| tick != instrument.getMinTick()) {
				instrument.setPointSize(rate.getPIP());
				instrument.setMinTick(tick);
				MWInstrument.update(instrument);
			}

			// Seeds bid, ask, mean as the last price and max units as the last size; the timestamp
			// is API seconds turned into milliseconds, so 60 becomes 60000.
			FXTick tick2 = rate.getCurrentTick();
			if (tick2 != null) {
				ticker.update(TickType.BID_PRICE, ticker.round((float) tick2.getBid()));
				ticker.update(TickType.ASK_PRICE, ticker.round((float) tick2.getAsk()));
				ticker.update(TickType.LAST_PRICE, ticker.round((float) tick2.getMean()));
				ticker.update(TickType.LAST_SIZE, (int) tick2.getMaxUnits());
				ticker.update(TickType.LAST_TIMESTAMP, tick2.getTimestamp() * 1000L);
			}
		
			FXEventManager mgr = rateTable.getEventManager();
			if (mgr == null) return;
			mgr.add(handler);

			// The daily OHLC lookup runs as a submitted task, so subscribing does not wait on
			// history requests.
			Context.submitTask(() -> updateOhlc(ticker));
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Fills the ticker's daily fields from getLast2DailyBars, which stores a candle's close in the
	 * bar's low field, its open in the high field and its minimum in the open field; the reads
	 * below follow that layout.
	 */
	private void updateOhlc(Ticker ticker) {
		if (!isConnected()) return;

		MWInstrument instrument = ticker.getInstrument();
		try {
			SortedSet set = getLast2DailyBars(instrument);
			if (CommonUtils.isEmpty(set)) return;
			// With two bars, the earlier bar's close becomes the previous CLOSE before the current
			// bar is applied.
			if (set.size() > 1) {
				Bar bar = (Bar) set.first();
				ticker.update(TickType.CLOSE, bar.getLow());
			}

			Bar bar = (Bar) set.last();
			float lastPrice = ticker.getLastPrice();
			// HIGH is taken from the bar only when that value is at least the last price, or when
			// the last price is not valid yet, so a higher live price already shown is not
			// lowered.
			if (bar.getBaseValue() >= lastPrice || !instrument.isValueValid(lastPrice)) {
				ticker.update(TickType.HIGH, bar.getBaseValue());
			}

			// LOW follows the same rule from the other side: it is taken only when the bar's value
			// is at or below the last price, or the last price is invalid.
			if (bar.getOpen() <= lastPrice || !instrument.isValueValid(lastPrice)) {
				ticker.update(TickType.LOW, bar.getOpen());
			}

			ticker.update(TickType.OPEN, bar.getHigh());
			// With only one bar, or at a session boundary, the current bar's close also becomes
			// CLOSE and LAST_PRICE.
			if (set.size() == 1 || ComponentFactory.isSessionBoundary(this.getCurrentTime())) {
				ticker.update(TickType.CLOSE, bar.getLow());
				ticker.update(TickType.LAST_PRICE, bar.getLow());
			}
		} catch (Exception exc) {
			CommonUtils.AppLogger.warning("SolnofenService::updateOHLC() error getting history for: " + instrument.getRealTimeSymbol() + " " + exc.getMessage());
			exc.printStackTrace();
		}
	}

	/**
	 * Enables the account over HTTP, then logs in a new demo or live client. Only when
	 * validateOnly is false does it replace client, store the credentials, load instruments,
	 * reattach handlers and schedule the background tasks; a validate-only call logs out again and
	 * leaves any running session untouched.
	 */
	@Override
	@SneakyThrows
	public boolean connect(String id, String pass, String server, Object serverInfo, boolean validateOnly) {
		// need to enable the account first
		String urlStr;
		// The server value DEMO selects the demo enabler and game client; any other value, null
		// included, goes live. Each enabler base host can be overridden by a system property.
		if (CommonUtils.equalsSafe(server, "DEMO"))
			urlStr = System.getProperty("solnofen.enabler.demo", "https://fx2.solnofen.com") + "/mod_perl/apienabler/apienabler.pl?user=ExampleTrader&key=YOUR_API_KEY" + "&client=" + HttpUtil.urlEncode(id) + "&enable=1";
		else
			urlStr = System.getProperty("solnofen.enabler.live", "https://fx1.solnofen.com") + "/mod_perl/apienabler/apienabler.pl?user=ExampleTrader&key=YOUR_API_KEY" + "&clientTrade=" + HttpUtil.urlEncode(id);

		// Enabling is best effort: an error or a timeout after 5000 ms is only logged, and login
		// is still attempted.
		try {
			CommonUtils.AppLogger.info("SolnofenService::connect() attempting to enable account: " + id + " server: " + server);
			String resp = HttpUtil.getText(urlStr, null, null, 5000);
			CommonUtils.AppLogger.info("SolnofenService::connect() enable account response: " + resp);
		} catch (Exception exc) {
			CommonUtils.AppLogger.warning("SolnofenService::connect() error enabling account for: " + id + " error: " + exc.getMessage());
		}

		Configuration.setVersion("2.7.0.1");
		FXClient tmpClient;
		if (CommonUtils.equalsSafe(server, "DEMO"))
			tmpClient = API.createFXGame();
		else
			tmpClient = API.createFXTrade();

		// The API's history and order-manager loggers are turned down to WARNING before the client
		// starts its threads.
		historyLogger.setLevel(Level.WARNING);
		omLogger.setLevel(Level.WARNING);

		try {
			tmpClient.setWithKeepAliveThread(true);
			tmpClient.setWithRateThread(true);
			tmpClient.setWithTrailingStopMonitor(true);
			tmpClient.login(id, pass, null, "", "ExampleTrader");
		}
		catch (Exception err) {
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			throw new MWException(ErrorCodes.E_CONNECTION_FAILED, message);
		}
		// Validation never assigns client or adds the observer, so it cannot disturb a session
		// that is already connected.
		if (validateOnly) {
			tmpClient.logout();
			return true;
		} else {
			client = tmpClient;
			client.addObserver(this);
		}

		// The offset is server milliseconds minus local milliseconds, so a server 2 s ahead gives
		// +2000; if reading server time fails, the previous offset stays.
		try {
			setTimeOffset((client.getServerTime() * 1000L) - System.currentTimeMillis());
		} catch (Exception exc) {
		}

		iConnected = true;
		this.iPassword = pass;
		this.iUserId = id;

		// loadInstruments also refreshes extraInstruments, which getAvailableInstruments reads;
		// reattachTickers then moves the stored handlers onto the new client.
		loadInstruments();
		reattachTickers();

		// Each task runs once. Any pending run from an earlier connect is cancelled first, so
		// connecting again does not stack runs. 1000*60*120 ms is 2 hours, 1000*60*15 ms is 15
		// minutes and 1000*3 ms is 3 seconds.
		if (refreshHandle!=null) Context.getLogWriter().cancelTask(refreshHandle);
		refreshHandle = Context.getLogWriter().scheduleOnce(refreshTask, System.currentTimeMillis()+1000*60*120);
		
		if (ratesHandle !=null) Context.getLogWriter().cancelTask(ratesHandle);
		ratesHandle = Context.getLogWriter().scheduleOnce(ratesTask, System.currentTimeMillis()+1000*60*15);

		if (reloadHandle !=null) Context.getLogWriter().cancelTask(reloadHandle);
		reloadHandle = Context.getLogWriter().scheduleOnce(reloadTask, System.currentTimeMillis()+1000*3);

		return true;
	}

	/**
	 * Moves every stored handler onto the current client's event manager; removing before adding
	 * keeps a handler from being registered twice. The try wraps the whole loop, so one failure,
	 * such as a missing rate table, skips every remaining handler.
	 */
	void reattachTickers() {
		try {
			for (Iterator iter = tickers.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				TickRateHandler handler = (TickRateHandler) tickers.get(key);
				if (handler != null) {
					client.getRateTable().getEventManager().remove(handler);
					client.getRateTable().getEventManager().add(handler);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Static references keep the two loggers, and the levels connect sets on them, from being
	 * garbage collected, because java.util.logging holds loggers only weakly.
	 */
	private static final Logger historyLogger = Logger.getLogger("com.solnofen.fxtrade.api.history");
	private static final Logger omLogger = Logger.getLogger("com.solnofen.omp");

	/**
	 * For each distinct home currency across the user's accounts, walks every symbol the rate
	 * table lists for it and skips instruments with a nonzero status. Known instruments of this
	 * source type are updated and saved; unknown ones are only collected as Instrument2 entries in
	 * extraInstruments.
	 */
	private void loadInstruments() {
		if (client == null) return;
		try {
			List currencies = new ArrayList();
			Vector v = client.getUser().getAccounts();
			for (Iterator iter = v.iterator(); iter.hasNext(); ) {
				Account account = (Account) iter.next();
				// Currencies are de-duplicated, so two accounts with the same home currency do not
				// list the same symbols twice.
				if (!currencies.contains(account.getHomeCurrency())) {
					currencies.add(account.getHomeCurrency());
				}
			}

			for (Iterator ci = currencies.iterator(); ci.hasNext(); ) {
				String currency = (String) ci.next();

				Collection list = client.getRateTable().getAllSymbols(currency);
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					FXPair p = (FXPair) iter.next();
					String symbol = p.getPair();
					MWInstrument ins = MWInstrument.get(symbol, getType());
					Instrument instrument = client.getRateTable().getInstrument(symbol);
					if (instrument.getStatus() != 0) {
						continue;
					}

					// The type comes from category bits tested in order: bit 1 gives BOND, then
					// bit 8 or exactly 128 gives CFD, then bit 4 gives INDEX, else CASH. Category
					// 12 has bits 8 and 4 set and becomes CFD; category 5 has bit 1 and becomes
					// BOND.
					InstrumentType type = InstrumentType.CASH;
					if ((instrument.getCategory() & 1) > 0) type = InstrumentType.BOND;
					else if ((instrument.getCategory() & 8) > 0 || instrument.getCategory() == 128) type = InstrumentType.CFD;
					else if ((instrument.getCategory() & 4) > 0) type = InstrumentType.INDEX;
					// The P/L currency defaults to USD. For a non-cash symbol with a slash, a
					// three-letter part after the slash replaces it, so ABC/DEF gives DEF, while a
					// cash pair or ABC/DEFG keeps USD.
					Currency pl = Currency.get("USD");
					if (type != InstrumentType.CASH && symbol.indexOf('/') > 0) {
						String str = symbol.substring(symbol.indexOf('/')+1);
						if (str.length()==3) pl = Currency.get(str);
					}
						
					// New instruments get this service's connection id and the API base as alias,
					// but they are not saved here.
					if (ins == null) {
						Instrument2 newInstrument = new Instrument2(type, instrument.getSymbol(), "", pl.getSymbol(), "NONE", CommonUtils.toMinTick(instrument.getPrecision()), instrument.getPIP());
						newInstrument.setConnection(getConnectionID());
						newInstrument.setAlias(instrument.getBase());

						if (!extraInstruments.contains(newInstrument)) extraInstruments.add(newInstrument);
					} else if (ins.getSourceType() == getType()) {
						ins.setType(type);
						ins.setCurrency(pl);
						ins.setUnderlying(instrument.getBase());
						ins.setPointSize(instrument.getPIP());
						ins.setMinTick(CommonUtils.toMinTick(instrument.getPrecision()));

						// CFDs get a zero P/L divisor and price magnifier, the seven listed
						// JPY-quoted pairs get a magnifier of 1.0, and every other symbol keeps
						// its stored values.
						if (type == InstrumentType.CFD) {
							ins.setPLDivisor(0.0);
							ins.setPriceMagnifier(0.0);
						}
						else if (CommonUtils.objectsEqual(symbol, "USD/JPY")) {
							ins.setPriceMagnifier(1.0);
						} else if (CommonUtils.objectsEqual(symbol, "NZD/JPY")) {
							ins.setPriceMagnifier(1.0);
						} else if (CommonUtils.objectsEqual(symbol, "EUR/JPY")) {
							ins.setPriceMagnifier(1.0);
						} else if (CommonUtils.objectsEqual(symbol, "CHF/JPY")) {
							ins.setPriceMagnifier(1.0);
						} else if (CommonUtils.objectsEqual(symbol, "AUD/JPY")) {
							ins.setPriceMagnifier(1.0);
						} else if (CommonUtils.objectsEqual(symbol, "CAD/JPY")) {
							ins.setPriceMagnifier(1.0);
						} else if (CommonUtils.objectsEqual(symbol, "GBP/JPY")) {
							ins.setPriceMagnifier(1.0);
						}
						
						MWInstrument.update(ins);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The observer is removed before the client is logged out, so a disconnect event from logout
	 * does not reach update.
	 */
	@Override
	public void disconnect() {
		try {
			if (client != null) {
				client.deleteObserver(this);
				client.logout();
				client = null;
			}
			// Only the refresh task is cancelled here; clearing the handle keeps a later connect
			// from cancelling a handle that has already been cancelled.
			Context.getLogWriter().cancelTask(refreshHandle);
			refreshHandle = null;
		}
		catch (Exception err) {
			err.printStackTrace();
		}
		// iConnected is cleared even when logout throws.
		iConnected = false;
	}
	
	/**
	 * An end time later than now is clamped with clampEndTime(now) before fetching; the cache flag
	 * is not used.
	 */
	@Override
	public SortedSet getHistoricalData(MWInstrument instr, int linearInterval, long start, long end, boolean cache) {
		final long now = getCurrentTime();
		if (end > now) end = CommonUtils.clampEndTime(now);
		return fetchHistoricalBars(instr, linearInterval, start, end);
	}
	
	/**
	 * Pages backwards from endTime in requests of at most 5000 bars until endTime reaches
	 * startTime, then drops any bar after the requested end. Flat bars, whose max equals their
	 * min, are skipped. Any failure becomes E_GET_HISTORICAL_DATA, and a NullPointerException is
	 * reported as an invalid symbol.
	 */
	@SneakyThrows
	private SortedSet fetchHistoricalBars(MWInstrument instrument, int linearInterval, long startTime, long endTime) {

		String sym = instrument.getHistoricalSymbol(getType());
		sym = CommonUtils.normalizeSymbol(sym);

		SortedSet result = new TreeSet();

		// linearInterval is in minutes: 120, 30, 5 and 1 map to their period in milliseconds, and
		// any other value uses one day, 86,400,000 ms.
		long periodInMs = 1000 * 60 * 60 * 24;
		if (linearInterval == 120) periodInMs = 1000 * 60 * 60 * 2;
		else if (linearInterval == 30) periodInMs = 1000 * 60 * 30;
		else if (linearInterval == 5) {
			periodInMs = 1000 * 60 * 5;
		}
		else if (linearInterval == 1) {
			periodInMs = 1000 * 60;
		}
		


		try {
			RateTable tbl = client.getRateTable();
			FXPair pair = API.createFXPair(sym);
			long _startTime = startTime;
			long _endTime = endTime;

			// fetch backwards in chunks of at most 5000 bars
			long limit = endTime - (5000l * linearInterval * 60 * 1000);
			if (limit < _startTime) limit = _startTime;

			while (endTime > _startTime) {
				// The bar count is (endTime − limit) / period, capped at 5000; a count of zero,
				// meaning the window is shorter than one period, ends the loop.
				int count = (int) ((endTime - limit) / periodInMs);
				if (count>5000) count = 5000;
				if (count <= 0) break;
				Vector history = tbl.getHistory(pair, periodInMs, count, 0l, endTime / 1000l, CacheMode.ALWAYS_FETCH);
				// An empty reply for a window that lies at least 5000 periods in the past is
				// treated as the start of available data: that limit is recorded on the instrument
				// for this interval and paging stops.
				if (CommonUtils.isEmpty(history) && limit <= getCurrentTime()-periodInMs*5000) {
					instrument.setTmpHistoricalLimit(linearInterval, new Date(limit));
					break;
				}

				for (Iterator iter = history.iterator(); iter.hasNext();) {
					FXHistoryPoint p = (FXHistoryPoint) iter.next();
					// API timestamps are in seconds and bar times are in milliseconds.
					long time = p.getTimestamp() * 1000L;
					if (p.getTimestamp() > endTime) continue;
					if (p.getMax() == p.getMin()) continue;	// skip bars without any range

					// The candle's open goes into the bar's high field, its max into the primary
					// value, its min into the open field and its close into the low field;
					// getLatestBar and getLast2DailyBars build bars with the same layout.
					CandlePoint pt = p.getCandlePoint();
					BaseBar bar = new BaseBar(time);
					bar.setLinearInterval(linearInterval);
					bar.setHigh(instrument.round((float) pt.getOpen()));
					bar.setPrimaryValue(instrument.round((float) pt.getMax()));
					bar.setOpen(instrument.round((float) pt.getMin()));
					bar.setLow(instrument.round((float) pt.getClose()));
					bar.setVolume(pt.getVolume());
					result.add(bar);
				}

				// If the result is empty or its first bar is not before endTime, the next page
				// ends at the old limit; otherwise it ends at the result's first bar. Either way
				// the new limit is 5000 periods earlier, clamped to startTime.
				if (CommonUtils.isEmpty(result) || endTime <= ((Bar) result.first()).getTime()) {
					endTime = limit;
					limit = limit - (5000l * periodInMs);
					if (limit < _startTime) limit = _startTime;
				} else {
					endTime = ((Bar) result.first()).getTime();
					limit = endTime - (5000l * periodInMs);
					if (limit < _startTime) limit = _startTime;
				}
			}

			// remove all the bars after the requested end time
			for (Iterator iter = (new ArrayList(result)).iterator(); iter.hasNext();) {
				Bar b = (Bar) iter.next();
				if (b.getTime()>_endTime) result.remove(b);
			}
		} catch (Exception err) {
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			if (err instanceof NullPointerException)
				message = " Invalid Symbol: " + sym;
			throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, sym, linearInterval, message);
		}

		return result;
	}

	/**
	 * Requests one history point for the interval's period and turns it into a bar with the same
	 * field layout as fetchHistoricalBars, taking its time from the candle point. An empty reply
	 * or any failure returns null; the time and cache arguments are not used.
	 */
	@Override
	public Bar getLatestBar(MWInstrument instrument, long time, int linearInterval, boolean cache) {
		String sym = instrument.getHistoricalSymbol(getType());
		sym = CommonUtils.normalizeSymbol(sym);
		
		try {
			RateTable tbl = client.getRateTable();
			FXPair pair = API.createFXPair(sym);

			long periodInMs = 1000 * 60 * 60 * 24;
			if (linearInterval == 120) periodInMs = 1000 * 60 * 60 * 2;
			else if (linearInterval == 30) periodInMs = 1000 * 60 * 30;
			else if (linearInterval == 5) {
				periodInMs = 1000 * 60 * 5;
			}
			else if (linearInterval == 1) {
				periodInMs = 1000 * 60;
			}

			Vector history = tbl.getHistory(pair, periodInMs, 1);

			if (CommonUtils.isEmpty(history)) return null;
			FXHistoryPoint p = (FXHistoryPoint) history.get(0);

			CandlePoint pt = p.getCandlePoint();
			long time2 = pt.getTimestamp() * 1000L;
			BaseBar bar = new BaseBar(time2);
			bar.setLinearInterval(linearInterval);
			bar.setHigh(instrument.round((float) pt.getOpen()));
			bar.setPrimaryValue(instrument.round((float) pt.getMax()));
			bar.setOpen(instrument.round((float) pt.getMin()));
			bar.setLow(instrument.round((float) pt.getClose()));
			bar.acceptInstrument(instrument);
			return bar;
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches up to two daily candles, as 1440-minute bars, for a tradeable symbol. A missing
	 * client, table or symbol, or a nonzero status, yields an empty set; an empty candle reply
	 * returns null; a SessionDisconnectedException is swallowed without logging and returns
	 * whatever was collected.
	 */
	private SortedSet getLast2DailyBars(MWInstrument instrument) {
		String sym = instrument.getHistoricalSymbol(getType());
		sym = CommonUtils.normalizeSymbol(sym);
		
		SortedSet set = new TreeSet();

		if (client == null) return set;

		try {
			RateTable tbl = client.getRateTable();
			if (tbl == null) return set;

			FXPair pair = API.createFXPair(sym);
			Instrument rate = client.getRateTable().getInstrument(sym);
			if (rate == null) {
				CommonUtils.AppLogger.warning("SolnofenService::getLast2DailyBars() symbol not found: " + sym);
				return set;
			}

			if (rate.getStatus() != 0) {
				CommonUtils.AppLogger.warning("SolnofenService::getLast2DailyBars() symbol not tradeable: " + sym + " status: " + rate.getStatus());
				return set;
			}
			Vector candles = tbl.getCandles(pair, CommonUtils.MILLIS_PER_DAY, 2);
			if (CommonUtils.isEmpty(candles)) return null;

			for (Iterator iter = candles.iterator(); iter.hasNext();) {
				CandlePoint pt = (CandlePoint) iter.next();
				long time = pt.getTimestamp() * 1000L;
				if (pt.getMax() == pt.getMin()) continue;
				BaseBar bar = new BaseBar(time);
				bar.setLinearInterval(1440);
				bar.setHigh(instrument.round((float) pt.getOpen()));
				bar.setPrimaryValue(instrument.round((float) pt.getMax()));
				bar.setOpen(instrument.round((float) pt.getMin()));
				bar.setLow(instrument.round((float) pt.getClose()));
				set.add(bar);
			}
		}
		catch (SessionDisconnectedException ce) {
		} catch (Exception ex) {
			CommonUtils.AppLogger.warning("SolnofenService::getLast2DailyBars() " + instrument.getHistoricalSymbol(getType()) + " error: " + ex.getMessage());
			ex.printStackTrace();
		}

		return set;
	}

	/**
	 * Returns the account whose numeric id matches accountId, or else the first account. An empty
	 * account list throws inside the try and yields null, as a missing client does.
	 */
	private Account findAccount(String accountId) {
		if (client == null) return null;
		try {
			List list = client.getUser().getAccounts();
			Account foundAccount = (Account) list.get(0);

			// fall back to the first account if no id matches
			int id = CommonUtils.parseAccountId(accountId);
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				Account acc = (Account) iter.next();
				if (acc.getAccountId() == id) {
					foundAccount = acc;
					break;
				}
			}
			return foundAccount;
		} catch (Exception err) {
			err.printStackTrace();
			return null;
		}
	}

	/**
	 * Resolves a platform id of the form <transaction>:<LEG> to an API object: the pending order
	 * or open trade itself for ENTRY and TRAIL, or its stop-loss or take-profit leg for STOP and
	 * PROFIT. Pending orders are searched before trades, and an id with none of the four suffixes
	 * gives null.
	 */
	private Order findOrderById(String accountId, String orderId) {
		// Strip off any unique id (':')
		try {
			Account account = findAccount(accountId);
			if (account == null) return null;

			Vector orders = account.getOrders();

			long id;
			// For 123:STOP, 123 is parsed and stop is set, so the matching order's getStopLoss()
			// is returned. A suffix counts only after at least one character, because each test
			// requires indexOf(...) > 0.
			if (orderId.indexOf(":") >= 0) id = CommonUtils.parseTransactionId(orderId.substring(0, orderId.indexOf(":")));
			else id = CommonUtils.parseTransactionId(orderId);
			boolean entry = orderId.indexOf(":ENTRY") > 0;
			boolean stop = orderId.indexOf(":STOP") > 0;
			boolean profit = orderId.indexOf(":PROFIT") > 0;
			boolean trail = orderId.indexOf(":TRAIL") > 0;

			if (!CommonUtils.isEmpty(orders)) {
				for (Iterator iter = orders.iterator(); iter.hasNext();) {
					LimitOrder o = (LimitOrder) iter.next();
					if (o.getTransactionNumber() == id) {
						if (entry || trail) return o;
						else if (stop) return o.getStopLoss();
						else if (profit) return o.getTakeProfit();
					}
				}
			}

			orders = account.getTrades();
			if (!CommonUtils.isEmpty(orders)) {
				for (Iterator iter = orders.iterator(); iter.hasNext();) {
					MarketOrder o = (MarketOrder) iter.next();
					if (o.getTransactionNumber() == id) {
						if (entry || trail) return o;
						else if (stop) return o.getStopLoss();
						else if (profit) return o.getTakeProfit();
					}
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}

		return null;
	}

	/**
	 * Looks for a pending order with the id first, then an open trade; on error it prints the
	 * trace and returns null.
	 */
	private static Order findOrderOrTrade(Account account, long id) {
		try {
			LimitOrder o = account.getOrderWithId(id);
			if (o != null) return o;
			return account.getTradeWithId(id);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A non-market child order with a parent only attaches a leg to the parent's API order or
	 * trade. Otherwise builds a market, limit or stop entry, attaches take-profit and stop or
	 * trailing legs, executes it, then renames the platform orders after the API transaction
	 * number with :ENTRY, :PROFIT and :STOP or :TRAIL and marks them SUBMITTED.
	 */
	@Override
	@SneakyThrows
	public void placeOrder(MWOrder o) {
		if (client == null) return;
		if (o == null) return;

		// Parent order specified so we must attach to the parent's trade.
		if (!CommonUtils.isBlank(o.getParentId()) && !o.isMarket()) {
			if (o.isStop()) placeStopLoss(o);
			else if (o.isTrail()) placeTrailingStop(o);
			else if (o.isLimit()) placeTakeProfit(o);
			return;
		}

		try {
			Ticker t = o.getTicker();
			MWInstrument instr = o.getInstrument();
			String symbol = instr.getSymbol(getType());
			Account account = findAccount(o.getAccountID());
			if (o.getExpiryDate() == null) o.setExpiryDate(getDescriptor().getOrderExpiry(instr).toLong());

			// get a positive qty
			int qty = Math.abs(o.getAdjustedQuantity());
			Order solnofenOrder = null;

			if (o.isSell()) qty = -qty;
			Instrument rate = client.getRateTable().get(symbol);
			if (rate == null) throw new MWException(ErrorCodes.E_SYMBOL_NOT_FOUND, symbol);

			// A stop entry is sent as an API limit order at the aux price; syncOrder later shows
			// it as STP when that price lies beyond the market.
			switch (o.getType()) {
				case MKT:
					MarketOrder marketOrder = API.createMarketOrder();
					solnofenOrder = marketOrder;
					marketOrder.setUnits(qty);
					break;
				case LMT:
					LimitOrder limitOrder = API.createLimitOrder();
					solnofenOrder = limitOrder;
					limitOrder.setPrice(instr.round((double) o.getAdjustedLimitPrice()));
					limitOrder.setUnits(qty);
					limitOrder.setExpiry(o.getExpiryDate() / 1000);
					break;
				case STP:
					LimitOrder stopOrder = API.createLimitOrder();
					solnofenOrder = stopOrder;
					stopOrder.setPrice(instr.round((double) o.getAdjustedAuxPrice()));
					stopOrder.setUnits(qty);
					stopOrder.setExpiry(o.getExpiryDate() / 1000);
					break;
				default:
					break;
			}
			solnofenOrder.setPair(rate);

			double value = 0;

			double profit = 0;
			MWOrder profitOrder = o.getLimitOrder();
			if (profitOrder != null) {
				profit = profitOrder.getAdjustedLimitPrice();
				// A pip distance becomes a price from the entry price, or from the ticker's buy or
				// sell price when the order has no price yet. A buy at 1.2000 with 20 pips and
				// point size 0.0001 targets 1.2020, and a sell targets 1.1980.
				if (profitOrder.isAdjustedUsePips()) {
					double base = solnofenOrder.getPrice();
					if (base == 0) base = o.isBuy() ? t.getBuyPrice() : t.getSellPrice();
					value = profit * instr.getPointSize();
					profit = o.isBuy() ? base + value : base - value;
				}

				TakeProfitOrder op = API.createTakeProfitOrder(instr.round(profit));
				op.setUnits(-qty);
				op.setPair(solnofenOrder.getPair());
				solnofenOrder.setTakeProfit(op);
			}

			// stop order
			double stop = 0;
			MWOrder stopOrder = o.getStopTrailOrder();
			if (stopOrder != null) {
				// The API takes a trailing distance in pips, so a price is converted from its
				// distance to the entry price: entry 1.2050, stop 1.2000 and point size 0.0001
				// give 50.0 pips.
				if (stopOrder.isTrail()) {
					// convert a price offset to pips
					value = Math.abs(stopOrder.getAdjustedAuxPrice());
					if (!stopOrder.isAdjustedUsePips()) value = CommonUtils.roundTo(Math.abs(solnofenOrder.getPrice() - value) / instr.getPointSize(), 1);
					stop = value;
					solnofenOrder.setTrailingStopLoss(instr.round(stop));
				} else {
					stop = Math.abs(stopOrder.getAdjustedAuxPrice());
					// A pip stop lies on the losing side: a buy at 1.2000 with 30 pips puts the
					// stop at 1.1970, and a sell puts it at 1.2030.
					if (stopOrder.isAdjustedUsePips()) {
						double base = solnofenOrder.getPrice();
						if (base == 0) base = o.isBuy() ? t.getBuyPrice() : t.getSellPrice();
						value = stop * instr.getPointSize();
						stop = o.isBuy() ? base - value : base + value;
					}

					StopLossOrder so = API.createStopLossOrder(instr.round(stop));
					so.setUnits(-qty);
					so.setPair(solnofenOrder.getPair());
					solnofenOrder.setStopLoss(so);
				}
			}

			// Executing assigns the transaction number that every id set below is built from.
			if (solnofenOrder instanceof LimitOrder) account.execute((LimitOrder) solnofenOrder);
			else if (solnofenOrder instanceof MarketOrder) account.execute((MarketOrder) solnofenOrder);

			// Update UI with assigned order Ids
			OrderDirectory.assignNewOrderId(o, solnofenOrder.getTransactionNumber() + ":ENTRY");
			o.setTradeId("" + solnofenOrder.getTransactionNumber());

			o.commitChanges();

			o.setStatus(OrderStatus.SUBMITTED);

			OrderDirectory.orderModified(o.getOrderId());

			// Mark profit order as submitted (commitChanges takes care of it)
			if (o.getLimitOrder() != null) {
				MWOrder o1 = o.getLimitOrder();
				OrderDirectory.assignNewOrderId(o1, solnofenOrder.getTransactionNumber() + ":PROFIT");
				o1.commitChanges();
				o1.setTradeId(solnofenOrder.getTransactionNumber() + "");
				o1.setTicket(solnofenOrder.getTransactionNumber() + "");

				TakeProfitOrder tpo = solnofenOrder.getTakeProfit();
				if (tpo != null) {
					o1.setUsePips(false);
					o1.setLimitPrice(instr.round((float) tpo.getPrice()));
				} else if (o1.isUsePips()) {
					o1.setUsePips(false);
					o1.setLimitPrice(instr.round((float) profit));
				}

				o1.setStatus(OrderStatus.SUBMITTED);
				OrderDirectory.orderModified(o1.getOrderId());
			}

			if (o.getStopTrailOrder() != null) {
				MWOrder o2 = o.getStopTrailOrder();
				if (o2.isTrail()) OrderDirectory.assignNewOrderId(o2, solnofenOrder.getTransactionNumber() + ":TRAIL");
				else OrderDirectory.assignNewOrderId(o2, solnofenOrder.getTransactionNumber() + ":STOP");
				o2.commitChanges();
				o2.setTradeId(solnofenOrder.getTransactionNumber() + "");
				o2.setTicket(solnofenOrder.getTransactionNumber() + "");

				if (!o2.isTrail()) {
					StopLossOrder slo = solnofenOrder.getStopLoss();
					if (slo != null) {
						o2.setUsePips(false);
						o2.setAuxPrice(instr.round((float) slo.getPrice()));
					} else if (o2.isUsePips()) {
						o2.setUsePips(false);
						o2.setAuxPrice(instr.round((float) stop));
					}
				}

				o2.setStatus(OrderStatus.SUBMITTED);
				OrderDirectory.orderModified(o2.getOrderId());
			}
		}
		catch (Exception err) {
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			
			// print the stack trace when there is no usable message
			if (message==null || CommonUtils.objectsEqual(message.trim(), "null")) err.printStackTrace();
			
			message = CommonUtils.sanitizeMessage(message);
			throw new MWException(ErrorCodes.E_PLACE_ORDER, message);
		}
	}
	
	/**
	 * Applies the platform order's quantity, price and expiry to the existing API order or trade
	 * found by its trade id, rebuilds the take-profit and stop or trailing legs, and sends a
	 * modify. A leg the platform order no longer has is replaced by a zero-priced leg, and a
	 * missing stop also sets a zero trailing distance.
	 */
	@SneakyThrows
	private void applyOrderChanges(MWOrder o) {
		try {
			Ticker t = o.getTicker();
			MWInstrument instr = o.getInstrument();
			Account account = findAccount(o.getAccountID());
			if (o.getExpiryDate() == null) o.setExpiryDate(getDescriptor().getOrderExpiry(instr).toLong());
			
			int qty = Math.abs(o.getAdjustedQuantity());
			if (o.isSell()) qty = -qty;
			long id = CommonUtils.parseTransactionId(o.getTradeId());
			Order apiOrder = findOrderOrTrade(account, id);

			// The cast follows the platform type: a market type expects an open trade here, while
			// limit and stop types expect a pending order.
			switch (o.getType()) {
				case LMT:
					LimitOrder limitOrder = (LimitOrder) apiOrder;
					limitOrder.setPrice(instr.round((double) o.getAdjustedLimitPrice()));
					limitOrder.setUnits(qty);
					limitOrder.setExpiry(o.getAdjustedExpiryDate() / 1000);
					break;
				case STP:
					LimitOrder stopOrder = (LimitOrder) apiOrder;
					stopOrder.setPrice(instr.round((double) o.getAdjustedAuxPrice()));
					stopOrder.setUnits(qty);
					stopOrder.setExpiry(o.getAdjustedExpiryDate() / 1000);
					break;
				case MKT:
					MarketOrder marketOrder = (MarketOrder) apiOrder;
					marketOrder.setUnits(qty);
					break;
				default:
					break;
			}

			double value = 0;
			// profit order
			double profit = 0;
			if (o.getLimitOrder() != null) {
				MWOrder o1 = o.getLimitOrder();
				profit = o1.getAdjustedLimitPrice();
				if (o1.isAdjustedUsePips()) {
					double base = apiOrder.getPrice();
					if (base == 0) base = o.isBuy() ? t.getBuyPrice() : t.getSellPrice();
					value = profit * instr.getPointSize();
					profit = o.isBuy() ? base + value : base - value;
				}

				TakeProfitOrder op = API.createTakeProfitOrder(instr.round(profit));
				op.setUnits(-qty);
				op.setPair(apiOrder.getPair());
				apiOrder.setTakeProfit(op);

				// A child is renamed to <transaction>:PROFIT only when its id does not already
				// carry that suffix; the stop and trail legs below follow the same rule.
				if (!o1.getOrderId().endsWith(":PROFIT")) OrderDirectory.assignNewOrderId(o1, apiOrder.getTransactionNumber() + ":PROFIT");
			} else {
				TakeProfitOrder op = API.createTakeProfitOrder(0.0);
				apiOrder.setTakeProfit(op);
			}

			// stop order
			double stop = 0;
			if (o.getStopTrailOrder() != null) {
				MWOrder o2 = o.getStopTrailOrder();
				if (o2.isTrail()) {
					// convert a price offset to pips
					value = Math.abs(o2.getAdjustedAuxPrice());
					if (!o2.isAdjustedUsePips()) value = CommonUtils.roundTo(Math.abs(apiOrder.getPrice() - value) / instr.getPointSize(), 1);
					stop = value;
					apiOrder.setTrailingStopLoss(instr.round(stop));

					if (!o2.getOrderId().endsWith(":TRAIL")) OrderDirectory.assignNewOrderId(o2, apiOrder.getTransactionNumber() + ":TRAIL");
				}
				else {
					stop = Math.abs(o2.getAdjustedAuxPrice());
					if (o2.isAdjustedUsePips()) {
						double base = apiOrder.getPrice();
						if (base == 0) base = o.isBuy() ? t.getBuyPrice() : t.getSellPrice();
						value = stop * instr.getPointSize();
						stop = o.isBuy() ? base - value : base + value;
					}

					StopLossOrder so = API.createStopLossOrder(instr.round(stop));
					so.setUnits(-qty);
					so.setPair(apiOrder.getPair());
					apiOrder.setStopLoss(so);
					
					if (!o2.getOrderId().endsWith(":STOP")) OrderDirectory.assignNewOrderId(o2, apiOrder.getTransactionNumber() + ":STOP");
				}
			} else {
				StopLossOrder so = API.createStopLossOrder(0.0);
				apiOrder.setStopLoss(so);
				apiOrder.setTrailingStopLoss(0.0);
			}

			if (apiOrder instanceof LimitOrder) account.modify((LimitOrder) apiOrder);
			else if (apiOrder instanceof MarketOrder) account.modify((MarketOrder) apiOrder);

			o.commitChanges();
			o.setStatus(OrderStatus.SUBMITTED);
			OrderDirectory.orderModified(o.getOrderId());


			if (o.getLimitOrder() != null) {
				MWOrder o1 = o.getLimitOrder();
				OrderDirectory.assignNewOrderId(o1, apiOrder.getTransactionNumber() + ":PROFIT");
				o1.commitChanges();
				o1.setStatus(OrderStatus.SUBMITTED);
				o1.setTradeId(apiOrder.getTransactionNumber() + "");
				OrderDirectory.orderModified(o1.getOrderId());
			}

			if (o.getStopTrailOrder() != null) {
				MWOrder o2 = o.getStopTrailOrder();
				if (o2.isTrail()) OrderDirectory.assignNewOrderId(o2, apiOrder.getTransactionNumber() + ":TRAIL");
				else OrderDirectory.assignNewOrderId(o2, apiOrder.getTransactionNumber() + ":STOP");
				o2.commitChanges();
				o2.setStatus(OrderStatus.SUBMITTED);
				o2.setTradeId(apiOrder.getTransactionNumber() + "");
				OrderDirectory.orderModified(o2.getOrderId());
			}
		}
		catch (Exception err) {
			err.printStackTrace();
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			throw new MWException(ErrorCodes.E_MODIFY_ORDER, message);
		}
	}

	/**
	 * Attaches or replaces the take-profit leg on the API order or trade found through the
	 * parent's trade id when there is a parent. Here o is the closing leg itself, so its own
	 * signed quantity is used as units and the pip distance is measured for its own side: a buy
	 * leg closing a short at 1.2000 with 20 pips targets 1.1980.
	 */
	@SneakyThrows
	private void placeTakeProfit(MWOrder o) {
		try {
			Ticker t = o.getTicker();
			MWInstrument instr = o.getInstrument();
			Account account = findAccount(o.getAccountID());
			if (o.getExpiryDate() == null) o.setExpiryDate(getDescriptor().getOrderExpiry(instr).toLong());

			// Get a positive qty
			int qty = Math.abs(o.getAdjustedQuantity());
			if (o.isSell()) qty = -qty;

			long id = CommonUtils.parseTransactionId(o.getTradeId());
			if (o.getParentOrder() != null) {
				id = CommonUtils.parseTransactionId(o.getParentOrder().getTradeId());
			}
			Order solnofenOrder = findOrderOrTrade(account, id);
			if (solnofenOrder == null) throw new MWException(ErrorCodes.E_SOLNOFEN_ENTRY_ORDER_NOT_FOUND);

			// profit order
			double value = 0;
			double profit = Math.abs(o.getAdjustedLimitPrice());
			if (o.isAdjustedUsePips()) {
				double base = solnofenOrder.getPrice();
				if (base == 0) base = o.isBuy() ? t.getBuyPrice() : t.getSellPrice();
				value = profit * instr.getPointSize();
				profit = o.isBuy() ? base - value : base + value;
			}

			// Place a take profit order for the entry order
			TakeProfitOrder op = API.createTakeProfitOrder(instr.round(profit));
			op.setUnits(qty);
			op.setPair(solnofenOrder.getPair());
			solnofenOrder.setTakeProfit(op);

			if (solnofenOrder instanceof LimitOrder) account.modify((LimitOrder) solnofenOrder);
			else if (solnofenOrder instanceof MarketOrder) account.modify((MarketOrder) solnofenOrder);

			// Update UI with assigned order Ids
			OrderDirectory.assignNewOrderId(o, solnofenOrder.getTransactionNumber() + ":PROFIT");
			o.commitChanges();
			o.setStatus(OrderStatus.SUBMITTED);
			o.setTradeId(solnofenOrder.getTransactionNumber() + "");
			OrderDirectory.orderModified(o.getOrderId());
		} catch (Exception err) {
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			throw new MWException(ErrorCodes.E_PLACE_ORDER, message);
		}
	}

	/**
	 * Does for the stop leg what placeTakeProfit does for the profit leg; for a buy leg closing a
	 * short at 1.2000, 30 pips puts the stop at 1.2030.
	 */
	@SneakyThrows
	private void placeStopLoss(MWOrder o) {
		try {
			Ticker t = o.getTicker();
			MWInstrument instr = o.getInstrument();
			Account account = findAccount(o.getAccountID());
			if (o.getExpiryDate() == null) o.setExpiryDate(getDescriptor().getOrderExpiry(instr).toLong());

			// Get a positive qty
			int qty = Math.abs(o.getAdjustedQuantity());
			if (o.isSell()) qty = -qty;

			long id = CommonUtils.parseTransactionId(o.getTradeId());
			if (o.getParentOrder() != null)
				id = CommonUtils.parseTransactionId(o.getParentOrder().getTradeId());
			Order solnofenOrder = findOrderOrTrade(account, id);

			// stop order
			double value = 0;
			double stop = Math.abs(o.getAdjustedAuxPrice());
			if (o.isAdjustedUsePips()) {
				double base = solnofenOrder.getPrice();
				if (base == 0) base = o.isBuy() ? t.getBuyPrice() : t.getSellPrice();
				value = stop * instr.getPointSize();
				stop = o.isBuy() ? base + value : base - value;
			}

			StopLossOrder so = API.createStopLossOrder(instr.round(stop));
			so.setUnits(qty);
			so.setPair(solnofenOrder.getPair());
			solnofenOrder.setStopLoss(so);

			if (solnofenOrder instanceof LimitOrder) account.modify((LimitOrder) solnofenOrder);
			else if (solnofenOrder instanceof MarketOrder) account.modify((MarketOrder) solnofenOrder);

			// Update UI with assigned order Ids
			OrderDirectory.assignNewOrderId(o, solnofenOrder.getTransactionNumber() + ":STOP");
			o.commitChanges();
			o.setStatus(OrderStatus.SUBMITTED);
			o.setTradeId(solnofenOrder.getTransactionNumber() + "");
			OrderDirectory.orderModified(o.getOrderId());
		} catch (Exception err) {
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			throw new MWException(ErrorCodes.E_PLACE_ORDER, message);
		}
	}

	/**
	 * Sets the trailing distance on the parent's API order or trade, converting a price to pips
	 * when needed. It then stores the distance back on o as a negative pip aux price, so 15.3
	 * becomes −15.3, records the current trailing price for open trades, and ties o to the
	 * parent's ENTRY id and OCA group.
	 */
	@SneakyThrows
	private void placeTrailingStop(MWOrder o) {
		try {
			MWInstrument instr = o.getInstrument();
			Account account = findAccount(o.getAccountID());
			if (o.getExpiryDate() == null) o.setExpiryDate(getDescriptor().getOrderExpiry(instr).toLong());

			long id = CommonUtils.parseTransactionId(o.getTradeId());
			if (o.getParentOrder() != null)
				id = CommonUtils.parseTransactionId(o.getParentOrder().getTradeId());
			Order solnofenOrder = findOrderOrTrade(account, id);

			// trail stop order
			double value = 0;

			value = Math.abs(o.getAdjustedAuxPrice());
			if (!o.isAdjustedUsePips()) value = CommonUtils.roundTo(Math.abs(solnofenOrder.getPrice() - value) / instr.getPointSize(), 1);
			double stop = value;

			solnofenOrder.setTrailingStopLoss(instr.round(stop));

			if (solnofenOrder instanceof LimitOrder) account.modify((LimitOrder) solnofenOrder);
			else if (solnofenOrder instanceof MarketOrder) account.modify((MarketOrder) solnofenOrder);

			// Update UI with assigned order Ids
			OrderDirectory.assignNewOrderId(o, solnofenOrder.getTransactionNumber() + ":TRAIL");
			o.commitChanges();
			o.setUsePips(true);
			o.setAuxPrice(-CommonUtils.roundTo((float) solnofenOrder.getTrailingStopLoss(), 1));
			if (solnofenOrder instanceof MarketOrder && account !=null) {
				TrailingStop ts = account.getTrailingStop(((MarketOrder)solnofenOrder));
				if (ts !=null) o.setTrailStopPrice(instr.round((float)ts.getCurrentValue()));
			}
			o.setStatus(OrderStatus.SUBMITTED);
			o.setTradeId(solnofenOrder.getTransactionNumber() + "");
			o.setTicket(solnofenOrder.getTransactionNumber() + "");
			o.setParentId(solnofenOrder.getTransactionNumber() + ":ENTRY");
			o.setOCAId(solnofenOrder.getTransactionNumber() + "");
			
			OrderDirectory.orderModified(o.getOrderId());
		} catch (Exception err) {
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			throw new MWException(ErrorCodes.E_PLACE_ORDER, message);
		}
	}

	/**
	 * A trailing stop is cancelled by zeroing its distance, pending orders and trades are closed,
	 * and take-profit or stop legs are removed by putting a zero-priced leg on the parent. The
	 * platform order is cancelled in OrderDirectory only after the API call succeeds.
	 */
	@Override
	@SneakyThrows
	public void cancelOrder(MWOrder o) {
		Account account = findAccount(o.getAccountID());
		Order solnofenOrder = findOrderById(o.getAccountID(), o.getOrderId());
		long parentId = CommonUtils.parseTransactionId(o.getTradeId());
		int colon;
		// If the whole trade id parses to 0 and has a colon after its first character, the part
		// before the colon is parsed instead, so 456:ENTRY gives 456.
		if (parentId == 0 && !CommonUtils.isBlank(o.getTradeId()) && (colon = o.getTradeId().indexOf(':')) > 0) parentId = CommonUtils.parseTransactionId(o.getTradeId().substring(0, colon));
		try {
			if (o.isTrail()) {
				// a trailing stop is removed by clearing its distance
				solnofenOrder.setTrailingStopLoss(0);
				if (solnofenOrder instanceof LimitOrder) account.modify((LimitOrder) solnofenOrder);
				else account.modify((MarketOrder) solnofenOrder);
			} else if (solnofenOrder instanceof LimitOrder) account.close((LimitOrder) solnofenOrder);
			else if (solnofenOrder instanceof MarketOrder) account.close((MarketOrder) solnofenOrder);
			else if (solnofenOrder instanceof TakeProfitOrder) {
				Order parentOrder = findOrderOrTrade(account, parentId);
				if (parentOrder == null) throw new MWException(ErrorCodes.E_CANCEL_PARENT_NOT_FOUND);
				solnofenOrder = parentOrder;
				solnofenOrder.setTakeProfit(API.createTakeProfitOrder(0.0));
				if (solnofenOrder instanceof LimitOrder) account.modify((LimitOrder) solnofenOrder);
				else account.modify((MarketOrder) solnofenOrder);
			} else if (solnofenOrder instanceof StopLossOrder) {
				Order parentOrder = findOrderOrTrade(account, parentId);
				if (parentOrder == null) throw new MWException(ErrorCodes.E_CANCEL_PARENT_NOT_FOUND);
				solnofenOrder = parentOrder;
				solnofenOrder.setStopLoss(API.createStopLossOrder(0.0));
				if (solnofenOrder instanceof LimitOrder) account.modify((LimitOrder) solnofenOrder);
				else account.modify((MarketOrder) solnofenOrder);
			}
		} catch (Exception err) {
			// An MWException, such as a missing parent, is rethrown unchanged so its error code is
			// kept.
			if (err instanceof MWException) throw (MWException) err;
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			throw new MWException(ErrorCodes.E_CANCEL_ORDER, message);
		}

		OrderDirectory.cancelOrder(o.getOrderId());
	}

	/**
	 * Orders with a parent id are treated as child legs and placed again by type: limit as a take
	 * profit, trail as a trailing stop, anything else as a stop loss. Orders without a parent id
	 * go through applyOrderChanges.
	 */
	@Override
	public void modifyOrder(MWOrder order) {
		if (client == null) return;
		if (order.isEntryOrder() && !CommonUtils.isBlank(order.getParentId())) applyOrderChanges(order);

		// we assume here that we are making changes to a PROFIT or STOP order
		if (!CommonUtils.isBlank(order.getParentId())) {
			if (order.isLimit()) placeTakeProfit(order);
			else if (order.isTrail()) placeTrailingStop(order);
			else placeStopLoss(order);
		} else {
			applyOrderChanges(order);
		}
	}

	/**
	 * Searches the pending orders of every account by transaction number; returns null when none
	 * match or on error.
	 */
	private LimitOrder findLimitOrder(long id) {
		try {
			Vector accounts = client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				Account account = (Account) iter.next();
				Vector orders = account.getOrders();
				if (CommonUtils.isEmpty(orders)) continue;
				for (Iterator it = orders.iterator(); it.hasNext();) {
					LimitOrder order = (LimitOrder) it.next();
					if (order.getTransactionNumber() == id) return order;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Searches the open trades of every account by transaction number; returns null when none
	 * match or on error.
	 */
	private MarketOrder findMarketOrder(long id) {
		try {
			Vector accounts = client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				Account account = (Account) iter.next();
				Vector trades = account.getTrades();
				if (CommonUtils.isEmpty(trades)) continue;
				for (Iterator it = trades.iterator(); it.hasNext();) {
					MarketOrder order = (MarketOrder) it.next();
					if (order.getTransactionNumber() == id) return order;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Matches by object identity (==), so the order has to be one of the objects the client's
	 * account lists return, not an equal copy.
	 */
	private String findAccountIdForOrder(Order order) {
		try {
			Vector accounts = client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				Account account = (Account) iter.next();
				Vector orders = account.getOrders();
				if (!CommonUtils.isEmpty(orders)) {
					for (Iterator it = orders.iterator(); it.hasNext();) {
						LimitOrder o = (LimitOrder) it.next();
						if (o == order) return "" + account.getAccountId();
					}
				}
				Vector trades = account.getTrades();
				if (!CommonUtils.isEmpty(trades)) {
					for (Iterator it = trades.iterator(); it.hasNext();) {
						MarketOrder o = (MarketOrder) it.next();
						if (o == order) return "" + account.getAccountId();
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/**
	 * Clears this service's orders from OrderDirectory, then rebuilds them through syncOrder from
	 * every account's pending orders and open trades, passing the account id as a decimal string.
	 */
	@Override
	public void loadOrders() {
		if (!isConnected()) return;
		try {
			OrderDirectory.clearOrders(this);

			Vector accounts = client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				Account account = (Account) iter.next();
				Vector orders = account.getOrders();
				if (!CommonUtils.isEmpty(orders)) {
					for (Iterator it = orders.iterator(); it.hasNext();) {
						LimitOrder order = (LimitOrder) it.next();
						syncOrder("" + account.getAccountId(), order);
					}
				}

				Vector trades = account.getTrades();
				if (!CommonUtils.isEmpty(trades)) {
					for (Iterator it = trades.iterator(); it.hasNext();) {
						MarketOrder o = (MarketOrder) it.next();
						syncOrder("" + account.getAccountId(), o);
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Routes one account transaction by type and completion code, and the first branch that
	 * matches wins. Close events cancel the :STOP, :TRAIL, :PROFIT or :ENTRY orders of the linked
	 * transaction, fills record trades and refresh positions, change events reconcile the API
	 * order and sync it, and the listed codes of any type reload accounts. It shares this object's
	 * lock with recordTrade2 and syncOrder.
	 */
	final synchronized void onTransaction2(Account account, Transaction t) {
		if (t == null) return;
		MWInstrument instr = null;
		// A transaction whose pair has no platform instrument is dropped; a transaction with no
		// pair goes on with instr left null.
		if (t.getPair() != null) {				
			String sym = t.getPair().getPair();
			instr = MWInstrument.get(sym, getType());
			if (instr == null) {
				CommonUtils.AppLogger.warning("SolnofenService::onTransaction() symbol not found: " + sym);
				return;
			}
		}
		CommonUtils.AppLogger.info("onTransaction() " + t);

		if (CommonUtils.inList(t.getType(), "CloseOrder") && CommonUtils.inList(t.getCompletionCode(), 100, 101, 108, 118, 714, 715)) {
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":STOP");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":TRAIL");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":PROFIT");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":ENTRY");
		} else if (CommonUtils.inList(t.getType(), "ClosePositionB", "ClosePositionS") && CommonUtils.inList(t.getCompletionCode(), -100)) {
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":STOP");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":TRAIL");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":PROFIT");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":ENTRY");
		} else if (CommonUtils.inList(t.getType(), "CloseTradeB", "CloseTradeS") && CommonUtils.inList(t.getCompletionCode(), -102)) {
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":STOP");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":TRAIL");
		} else if (CommonUtils.inList(t.getType(), "CloseTradeB", "CloseTradeS") && CommonUtils.inList(t.getCompletionCode(), -103)) {
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":PROFIT");
		} else if (CommonUtils.inList(t.getType(), "BuyMarket", "SellMarket") && CommonUtils.inList(t.getCompletionCode(), 100, 105)) {
			recordTrade2(account, t, ":ENTRY");
			Context.getLogWriter().scheduleOnce(new OrdersPositionsTask(this), System.currentTimeMillis()+500L);
		} else if (CommonUtils.inList(t.getType(), "CloseOrder") && CommonUtils.inList(t.getCompletionCode(), 105)) {
			// ignored
		} 
		else if (CommonUtils.inList(t.getType(), "CloseTradeB", "CloseTradeS") && CommonUtils.inList(t.getCompletionCode(), 103)) {
			recordTrade2(account, t, ":PROFIT");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":STOP");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":TRAIL");
			loadPositions();
		} else if (CommonUtils.inList(t.getType(), "CloseTradeB", "CloseTradeS") && CommonUtils.inList(t.getCompletionCode(), 102, 126)) {
			// A stop-side close is recorded under :TRAIL when a trailing order exists for the
			// transaction, and under :STOP otherwise.
			if (findOrderForTransaction(t, ":TRAIL") !=null) recordTrade2(account, t, ":TRAIL");
			else recordTrade2(account, t, ":STOP");
			OrderDirectory.cancelOrder(t.getTransactionLink() + ":PROFIT");
			loadPositions();
		} else if (CommonUtils.inList(t.getType(), "ChangeOrder") && CommonUtils.inList(t.getCompletionCode(), 100)) {
			LimitOrder order;
			// The changed order is looked up by the linked transaction first, then by the
			// transaction's own number; if the order or its :ENTRY platform order is missing, all
			// orders are reloaded instead.
			if ((order = findLimitOrder(t.getTransactionLink())) == null) order = findLimitOrder(t.getTransactionNumber());
			if (order == null) {
				CommonUtils.AppLogger.warning("onTransaction() ChangeOrder order not found! " + t);
				loadOrders();
				return;
			}

			MWOrder mwo = OrderDirectory.findOrder(order.getTransactionNumber() + ":ENTRY");
			if (mwo == null) {
				CommonUtils.AppLogger.warning("onTransaction() MWOrder not found, refreshing orders " + t);
				loadOrders();
				return;
			}

			// do some additional checks
			if (t.getTrailingStopLoss() != order.getTrailingStopLoss()) {
				CommonUtils.AppLogger.warning("updateFromTransaction() updating inconsistent trailing stop loss\n" + t + "\n" + order);
				order.setTrailingStopLoss(t.getTrailingStopLoss());
			}

			if (t.getTakeProfit() != (order == null ? 0 : order.getTakeProfit() == null ? 0 : order.getTakeProfit().getPrice())) {
				CommonUtils.AppLogger.warning("updateFromTransaction() updating inconsistent take profit\n" + t + "\n" + order);
				// A zero take profit in the transaction clears the existing leg by zeroing its
				// price and price limits.
				if (t.getTakeProfit() == 0) {
					if (order.getTakeProfit() != null) {
						order.getTakeProfit().setPrice(0.0);
						order.getTakeProfit().setHighPriceLimit(0.0);
						order.getTakeProfit().setLowPriceLimit(0.0);
					}
				} else {
					TakeProfitOrder op = com.solnofen.fxtrade.api.API.createTakeProfitOrder(t.getTakeProfit());
					op.setUnits(-order.getUnits());
					op.setPair(order.getPair());
					order.setTakeProfit(op);
				}
			}

			if (t.getStopLoss() != (order == null ? 0 : order.getStopLoss() == null ? 0 : order.getStopLoss().getPrice())) {
				CommonUtils.AppLogger.warning("updateFromTransaction() updating inconsistent stop loss\n" + t + "\n" + order);
				// A zero stop loss only clears the leg's price, and syncOrder then treats the
				// priceless leg as no stop and cancels the platform :STOP order.
				if (t.getStopLoss() == 0) {
					if (order.getStopLoss() != null) order.getStopLoss().setPrice(0.0);
				} else {
					StopLossOrder so = API.createStopLossOrder(t.getStopLoss());
					so.setUnits(-order.getUnits());
					so.setPair(order.getPair());
					order.setStopLoss(so);
				}
			}

			syncOrder(mwo.getAccountID(), order);
		} 
		else if (CommonUtils.inList(t.getType(), "ChangeTrade") && CommonUtils.inList(t.getCompletionCode(), 100)) {
			MarketOrder order;
			if ((order = findMarketOrder(t.getTransactionLink())) == null) {
				CommonUtils.AppLogger.warning("onTransaction() ChangeTrade order not found! " + t);
				loadOrders();
				return;
			}

			syncOrder(findAccountIdForOrder(order), order);
		} 
		else if (CommonUtils.inList(t.getType(), "SellEntry", "BuyEntry") && CommonUtils.inList(t.getCompletionCode(), 100)) {
			LimitOrder order = null;
			if ((order = findLimitOrder(t.getTransactionNumber())) == null) {
				if (t.getTransactionLink()!=0) order = findLimitOrder(t.getTransactionLink());
				if (order==null) {
					CommonUtils.AppLogger.warning("onTransaction() Buy/SellEntry order not found! " + t);
					loadOrders();
					return;
				}
			}

			MWOrder mwo = OrderDirectory.findOrder(order.getTransactionNumber() + ":ENTRY");
			if (mwo == null) {
				syncOrder(findAccountIdForOrder(order), order);
			}
		} 
		else if (CommonUtils.inList(t.getCompletionCode(), 109, 107, -110, -111, -113)) {
			loadAccounts();
		} else {
			CommonUtils.AppLogger.warning("SolnofenService::onTransaction() unhandled trans: " + t);
		}
	}
	
	/**
	 * Looks up <transaction number><suffix> first, then the same suffix on the linked transaction
	 * when the link is nonzero.
	 */
	private static MWOrder findOrderForTransaction(Transaction t, String suffix) {
		MWOrder o = null;
		if ((o = OrderDirectory.findOrder(t.getTransactionNumber() + suffix)) == null && t.getTransactionLink() != 0) 
			o = OrderDirectory.findOrder(t.getTransactionLink() + suffix);
		return o;
	}

	/**
	 * Updates the fill of the matching platform order and adds one trade history record per
	 * transaction. The order is found by the order link, or by the transaction number when the
	 * link is 0, then by the transaction link. An existing tradeId skips the record, which keeps
	 * replayTransactions from adding duplicates.
	 */
	private synchronized void recordTrade2(Account account, Transaction t, String suffix) {
		String sym = t.getPair().getPair();
		MWInstrument instr = MWInstrument.get(sym, getType());
		if (instr==null) {
			CommonUtils.AppLogger.warning("SolnofenService::recordTrade() symbol not found: " + sym);
			return;		
		}

		MWOrder order;
		long orderNumber = t.getOrderLink();
		if (orderNumber == 0) orderNumber = t.getTransactionNumber();
		if ((order = OrderDirectory.findOrder(orderNumber + suffix)) == null && t.getTransactionLink() != 0) {
			orderNumber = t.getTransactionLink();
			order = OrderDirectory.findOrder(orderNumber + suffix);
		}

		if (order != null && !order.isFilled()) {
			int qty = Math.abs(t.getUnits());
			// A fill smaller than the order is partial: an order of 10000 filled by 4000 gets
			// filled 4000, remaining 6000 and PARTIALLY_FILLED. Market orders, and fills at least
			// as large as the order, are marked fully filled.
			if (qty < Math.abs(order.getQuantity()) && !order.isMarket()) {
				order.setAvgFillPrice(instr.round((float) t.getPrice()));
				order.setFilled(qty);
				order.setRemaining(Math.abs(order.getQuantity()) - qty);
				order.setStatus(OrderStatus.PARTIALLY_FILLED);
				OrderDirectory.orderModified(orderNumber + suffix);
			} else {
				order.setAvgFillPrice(instr.round((float) t.getPrice()));
				order.setFilled(Math.abs(order.getQuantity()));
				order.setRemaining(0);
				order.setStatus(OrderStatus.FILLED);
				OrderDirectory.orderFilled(orderNumber + suffix);

				// detach the child orders
				order.setLimitOrder(null);
				order.setStopTrailOrder(null);
			}
		}

		// record trade in trade history
		String acc = "" + account.getAccountId();
		// The id combines account, pair, transaction timestamp and order id, for example
		// 7:ABC/DEF:100:123:ENTRY, so each fill of an order gets its own record.
		String tradeId = acc + ":" + t.getPair().getPair() + ":" + t.getTimestamp() + ":" + orderNumber + suffix;

		long execTime = t.getTimestamp() * 1000L;
		int qty = t.getUnits();
		float price = instr.round((float) t.getPrice());

		boolean exists = TradeHistoryDirectory.exists(tradeId);
		// The sign of the units gives the side: positive is a buy and negative a sell.
		OrderAction action = qty > 0 ? OrderAction.BUY : OrderAction.SELL;
		if (!exists) {
			long tranId = t.getTransactionNumber();
			// The record is grouped under the linked transaction when there is one; the boolean
			// passed before the P/L is true only for an :ENTRY fill whose position already exists
			// under that id.
			if (t.getTransactionLink() != 0) tranId = t.getTransactionLink();
			Position position = PositionDirectory.find("" + tranId);

			TradeHistoryDirectory.register(tradeId, 
										   getUserId(), 
										   acc, 
										   "" + tranId,
										   instr, 
										   orderNumber + suffix, 
										   orderNumber + suffix, 
										   "", 
										   t.getTransactionNumber()+"", 
										   execTime,
										   instr.getExchange(), 
										   action,
										   qty, 
										   qty, 
										   price, 
										   price,
										   0.0,
										   suffix.endsWith(":ENTRY") && position != null,
										   t.getPL(),
										   t.getBalance(),
										   getType());
		}
	}
	
	/**
	 * Creates or updates platform orders that mirror one API order or trade: an :ENTRY order for
	 * pending orders only, then :TRAIL, :STOP and :PROFIT legs, each created when missing,
	 * notified when changed and cancelled when the API has no such leg. Legs take the side
	 * opposite the entry and are linked to the entry, to its position and to an OCA id equal to
	 * the transaction number. Returns the entry order, or null for trades and unknown symbols.
	 */
	private synchronized MWOrder syncOrder(String acc, Order apiOrder) {
		String sym = apiOrder.getPair().getPair();
		MWInstrument instr = MWInstrument.get(sym, getType());
		if (instr==null) {
			CommonUtils.AppLogger.warning("SolnofenService::createOrder() instrument not found for ORDER: " + sym);
			return null;		
		}

		long orderId = apiOrder.getTransactionNumber();

		OrderAction action = apiOrder.getUnits() < 0 ? OrderAction.SELL : OrderAction.BUY;
		OrderAction oPos = action==OrderAction.SELL ? OrderAction.BUY : OrderAction.SELL;
		int size = Math.abs(apiOrder.getUnits());
		
		MWOrder entryOrder = null;
		
		Account account = findAccount(acc);
		Ticker ticker = Ticker.getTicker(instr);

		if (apiOrder instanceof LimitOrder) {
			LimitOrder limit = (LimitOrder) apiOrder;

			float limitPrice = instr.round((float) limit.getPrice());

			// we are building a LIMIT order which may get turned into a STOP order if the limit price has crossed the market
			long expDate = limit.getExpiry() * 1000L;

			// crossed BID or ASK???
			boolean stop = false;
			// A limit price beyond the market is shown as a stop: with a bid of 1.2000, a sell at
			// 1.1950 becomes STP. A zero bid or ask turns the check off.
			if (action == OrderAction.SELL && limitPrice < ticker.getBidPrice() && ticker.getBidPrice() > 0) stop = true;
			else if (action == OrderAction.BUY && limitPrice > ticker.getAskPrice() && ticker.getAskPrice() > 0) stop = true;

			boolean isNew = false;
			entryOrder = OrderDirectory.findOrder(orderId + ":ENTRY");
			if (entryOrder == null) {
				entryOrder = new MWOrder(acc, apiOrder.getTransactionNumber() + ":ENTRY", instr, action, stop ? OrderType.STP : OrderType.LMT, OrderStatus.SUBMITTED);
				isNew = true;
			}

			boolean modified = false;
			entryOrder.setEntryOrder(true);
			entryOrder.setTradeId(limit.getTransactionNumber() + "");
			entryOrder.setTicket(limit.getTransactionNumber() + "");
			entryOrder.setOrderDate(new Date(limit.getTimestamp() * 1000L));

			// modified decides whether an existing order is notified; a new order is always
			// created and then notified.
			if (!CommonUtils.objectsEqual(Long.valueOf(expDate), entryOrder.getExpiryDate())) {
				entryOrder.setExpiryDate(expDate);
				modified = true;
			}

			if (size != entryOrder.getQuantity()) {
				entryOrder.setQuantity(size);
				modified = true;
			}

			if (stop) {
				entryOrder.setType(OrderType.STP);
				if (limitPrice != entryOrder.getStopPrice()) {
					entryOrder.setStopPrice(limitPrice);
					modified = true;
				}
			} else {
				entryOrder.setType(OrderType.LMT);
				if (limitPrice != entryOrder.getLimitPrice()) {
					entryOrder.setLimitPrice(limitPrice);
					modified = true;
				}
			}

			entryOrder.commitChanges();
			entryOrder.setStatus(OrderStatus.SUBMITTED);
			if (isNew) {
				OrderDirectory.createOrder(entryOrder);
				OrderDirectory.orderModified(entryOrder.getOrderId()); // Update the UI
			} else if (modified) {
				OrderDirectory.orderModified(entryOrder.getOrderId()); // Update the UI
			}
		}

		MWOrder oo = null;
		// A positive trailing distance means a trailing stop is active; its aux price is the
		// distance as negative pips, so 15.3 becomes −15.3.
		if (apiOrder.getTrailingStopLoss() > 0) {
			String id = apiOrder.getTransactionNumber() + ":TRAIL";
			boolean isNew = false;
			oo = OrderDirectory.findOrder(id);
			if (oo == null) {
				oo = new MWOrder(acc, apiOrder.getTransactionNumber() + ":TRAIL", instr, oPos, OrderType.TRAIL, OrderStatus.SUBMITTED);
				isNew = true;
			}

			boolean modified = oo.isNew();
			oo.setUsePips(true);
			oo.setOrderDate(new Date(apiOrder.getTimestamp() * 1000L));
			oo.setEntryOrder(false);
			oo.setParentId(apiOrder.getTransactionNumber() + ":ENTRY");
			oo.setTradeId(apiOrder.getTransactionNumber() + "");
			oo.setTicket(apiOrder.getTransactionNumber() + "");

			float value = -CommonUtils.roundTo((float) apiOrder.getTrailingStopLoss(), 1);

			int qty = apiOrder.getUnits();
			qty = Math.abs(qty);
			if (apiOrder instanceof MarketOrder && account !=null) {
				TrailingStop ts = account.getTrailingStop(((MarketOrder)apiOrder));
				if (ts !=null) oo.setTrailStopPrice(instr.round((float)ts.getCurrentValue()));
			}
			if (qty != oo.getQuantity()) {
				oo.setQuantity(qty);
				modified = true;
			}

			if (value != oo.getAuxPrice()) {
				oo.setAuxPrice(value);
				modified = true;
			}

			oo.discardChanges();
			oo.setStatus(OrderStatus.SUBMITTED);

			if (isNew) OrderDirectory.createOrder(oo);
			else if (modified) OrderDirectory.orderModified(oo.getOrderId());
			
			if (entryOrder !=null) entryOrder.setChildOrder(oo);
			attachToPosition(oo);
			oo.setOCAId(apiOrder.getTransactionNumber() + "");
		}
		else {
			oo = OrderDirectory.findOrder(apiOrder.getTransactionNumber() + ":TRAIL");
			if (oo !=null) OrderDirectory.cancelOrder(oo.getOrderId());
		}

		StopLossOrder slo = apiOrder.getStopLoss();
		// A stop leg with a zero price counts as no stop, the same as the zero-priced legs that
		// applyOrderChanges and cancelOrder send.
		if (slo != null && slo.getPrice() != 0.0) {
			String id = slo.getTransactionNumber() + ":STOP";
			boolean isNew = false;
			oo = OrderDirectory.findOrder(id);
			if (oo == null) {
				oo = new MWOrder(acc, id, instr, oPos, OrderType.STP, OrderStatus.SUBMITTED);
				isNew = true;
			}

			boolean modified = oo.isNew();
			oo.setUsePips(false);
			oo.setOrderDate(new Date(slo.getTimestamp() * 1000L));
			oo.setEntryOrder(false);
			oo.setParentId(apiOrder.getTransactionNumber() + ":ENTRY");
			oo.setTradeId(apiOrder.getTransactionNumber() + "");
			oo.setTicket(apiOrder.getTransactionNumber() + "");
			
			float value = instr.round((float) slo.getPrice());

			int qty = slo.getUnits();
			qty = Math.abs(qty);
			if (qty != oo.getQuantity()) {
				oo.setQuantity(qty);
				modified = true;
			}

			if (value != oo.getAuxPrice()) {
				oo.setAuxPrice(value);
				modified = true;
			}

			oo.discardChanges();
			oo.setStatus(OrderStatus.SUBMITTED);

			if (isNew) OrderDirectory.createOrder(oo);
			else if (modified) OrderDirectory.orderModified(oo.getOrderId());
			
			if (entryOrder !=null) entryOrder.setChildOrder(oo);
			attachToPosition(oo);
			oo.setOCAId(apiOrder.getTransactionNumber() + "");
		}
		else {
			oo = OrderDirectory.findOrder(apiOrder.getTransactionNumber() + ":STOP");
			if (oo !=null) OrderDirectory.cancelOrder(oo.getOrderId());
		}

		TakeProfitOrder tp = apiOrder.getTakeProfit();
		// A take profit with a zero price counts as none; in that case the entry's linked profit
		// order is cancelled.
		if (tp != null && tp.getPrice() != 0) {
			String profitId = tp.getTransactionNumber() + ":PROFIT";
			boolean isNew = false;
			
			oo = OrderDirectory.findOrder(profitId);
			if (oo == null) {
				oo = new MWOrder(acc, tp.getTransactionNumber() + ":PROFIT", instr, oPos, OrderType.LMT, OrderStatus.SUBMITTED);
				isNew = true;
			}

			boolean modified = false;

			oo.setOrderDate(new Date(tp.getTimestamp() * 1000L));
			oo.setUsePips(false);
			oo.setEntryOrder(false);
			oo.setParentId(apiOrder.getTransactionNumber() + ":ENTRY");
			oo.setTradeId(apiOrder.getTransactionNumber() + "");
			oo.setTicket(apiOrder.getTransactionNumber() + "");

			float value = instr.round((float) tp.getPrice());

			int qty = tp.getUnits();
			qty = Math.abs(qty);
			if (qty != oo.getQuantity()) {
				oo.setQuantity(qty);
				modified = true;
			}

			if (value != oo.getLimitPrice()) {
				oo.setLimitPrice(value);
				modified = true;
			}

			oo.discardChanges();

			if (isNew) OrderDirectory.createOrder(oo);
			else if (modified) OrderDirectory.orderModified(oo.getOrderId());
			attachToPosition(oo);
			
			if (entryOrder !=null) entryOrder.setChildOrder(oo);
			oo.setOCAId(apiOrder.getTransactionNumber() + "");
		} else if (entryOrder !=null && entryOrder.getLimitOrder() != null) {
			OrderDirectory.cancelOrder(entryOrder.getLimitOrder().getOrderId());
		}

		// The entry's child links are cleared to match the API: without a take profit the limit
		// child goes, and without a trailing distance or a priced stop the stop/trail child goes.
		if (entryOrder !=null) {
			if (apiOrder.getTakeProfit() == null || apiOrder.getTakeProfit().getPrice() == 0) entryOrder.setLimitOrder(null);
			if (apiOrder.getTrailingStopLoss() == 0 
			&& (apiOrder.getStopLoss() == null || apiOrder.getStopLoss().getPrice() == 0)) entryOrder.setStopTrailOrder(null);
		}
		
		return entryOrder;
	}

	/**
	 * Links a leg to the position keyed by its trade id: limit legs become the position's limit
	 * order, and all others its stop/trail order.
	 */
	private static void attachToPosition(MWOrder oo) {
		if (oo == null) return;
		
		Position pos = PositionDirectory.find(oo.getTradeId());
		if (pos!=null) {
			if (oo.isLimit()) pos.setLimitOrder(oo);
			else pos.setStopTrailOrder(oo);
		}
	}

	/**
	 * Rebuilds the platform accounts from the client's accounts, replaces each account's event
	 * listener, and notifies once all are added. A field error schedules another load instead of
	 * failing; only an error reaching the outer try throws E_LOAD_ACCOUNTS.
	 */
	@Override
	@SneakyThrows
	public void loadAccounts() {
		if (!isConnected()) return;
		clearAccounts();
		boolean error = false;
		
		Account account = null;
		try {
			Vector accounts = client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				account = (Account) iter.next();
				// Each field is set in its own try, so a failing getter leaves only that field
				// unset while the account is still added and a retry is flagged.
				try {
					com.melsanex.platform.databean.Account acc = new com.melsanex.platform.databean.Account("" + account.getAccountId());
					acc.setUseAccountName(true);
					try {
						acc.setAccountName(account.getAccountName());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting account name: " + ex.getMessage());
					}
					
					try {
						acc.setBaseCurrency(account.getHomeCurrency());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting currency: " + ex.getMessage());
					}
					try {
						acc.setBalance(account.getBalance());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting balance: " + ex.getMessage());
					}
					try {
						acc.setCashBalance(account.getBalance());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting cash balance: " + ex.getMessage());
					}

					try {
						acc.setRealizedPL(account.getRealizedPL());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting realized PL: " + ex.getMessage());
					}
					
					try {
						acc.setMarginAvailable(account.getMarginAvailable());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting margin available: " + ex.getMessage());
					}

					try {
						acc.setMarginUsed(account.getMarginUsed());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting margin used: " + ex.getMessage());
					}

					try {
						acc.setMarginRate(account.getMarginRate());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting margin rate: " + ex.getMessage());
					}

					try {
						acc.setPositionValue(account.getPositionValue());
					}
					catch (Exception ex) {
						error = true;
						CommonUtils.AppLogger.warning("SOLNOFENService::updateAccount() error setting position value: " + ex.getMessage());
					}

					addAccount(acc);

					// The previous listener for the same account id is removed before the new one
					// is added, so a reload does not deliver each event twice.
					AccountEventListener listener = (AccountEventListener) accountListeners.get("" + account.getAccountId());
					if (listener != null) account.getEventManager().remove(listener);

					listener = new AccountEventListener(account, this);
					accountListeners.put("" + account.getAccountId(), listener);
					account.getEventManager().add(listener);
				}
				catch (Exception exc) {
					exc.printStackTrace();
				}
			}
		}
		catch (Exception ex) {
			String message = ex.getMessage();
			if (ex.getCause() != null) message = ex.getCause().getMessage();

			ex.printStackTrace();
			throw new MWException(ErrorCodes.E_LOAD_ACCOUNTS, message);
		}
		
		notifyAccountsLoaded();
		
		// Up to 5 retries run 5 seconds apart through AccountsTask; a clean load resets the
		// counter, so the limit counts consecutive failed loads.
		if (error && accountLoadRetries < 5) {
			accountLoadRetries++;
			CommonUtils.AppLogger.warning("SOLNOFENService::loadAccounts() error detected loading accounts, try again a little later...");
			Context.getLogWriter().scheduleOnce(new AccountsTask(this), System.currentTimeMillis()+1000L*5);
		}
		else accountLoadRetries = 0;
	}

	/**
	 * Rebuilds trade history by replaying every account transaction through replayTransactions.
	 */
	@Override
	public void loadTradeHistory() {
		TradeHistory latest = TradeHistoryDirectory.getLatest();
		if (latest != null) latest.getExecTime();
		replayTransactions();
	}
	
	/**
	 * Feeds each account's transactions through recordTrade2 with the same type, code and suffix
	 * rules as the fill branches of onTransaction2; trade history ids keep repeated runs from
	 * adding duplicates. It works from a local copy of client, so the reference stays fixed for
	 * the whole walk.
	 */
	@SneakyThrows
	private void replayTransactions() {
		if (client == null || !iConnected) return;
		try {
			FXClient l_client = client;
			Vector accounts = l_client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				Account account = (Account) iter.next();
				Vector transactions = account.getTransactions();
				
				if (CommonUtils.isEmpty(transactions)) continue;
				for (Iterator it = transactions.iterator(); it.hasNext();) {
					Transaction o = (Transaction) it.next();
					if (CommonUtils.inList(o.getType(), "BuyMarket", "SellMarket") && CommonUtils.inList(o.getCompletionCode(), 100, 105)) {
						recordTrade2(account, o, ":ENTRY");
					} 
					else if (CommonUtils.inList(o.getType(), "CloseTradeB", "CloseTradeS") && CommonUtils.inList(o.getCompletionCode(), 103)) {
						recordTrade2(account, o, ":PROFIT");
					} 
					else if (CommonUtils.inList(o.getType(), "CloseTradeB", "CloseTradeS") && CommonUtils.inList(o.getCompletionCode(), 102, 126)) {
						MWOrder order = findOrderForTransaction(o,":TRAIL");
						if (order != null) recordTrade2(account, o, ":TRAIL");
						else recordTrade2(account, o, ":STOP");
					}
				}
			}
		}
		catch (Exception ex) {
			String message = ex.getMessage();
			if (ex.getCause() != null) message = ex.getCause().getMessage();
			throw new MWException(ErrorCodes.E_LOAD_TRADES, message);
		}
	}

	/**
	 * Clears positions and builds one per open trade, keyed by the trade's transaction number,
	 * with its entry id taken from the transaction link or, when that is 0, from the trade's own
	 * number. Active stop/trail and limit orders for that id are attached before the position is
	 * published.
	 */
	@Override
	public void loadPositions() {
		if (!isConnected()) return;
		clearPositions();
		try {
			Vector accounts = client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				Account account = (Account) iter.next();
				Vector trades = account.getTrades();
				if (CommonUtils.isEmpty(trades)) continue;
				for (Iterator it = trades.iterator(); it.hasNext();) {
					MarketOrder o = (MarketOrder) it.next();

					FXPair fxpair = o.getPair();
					String symbol = CommonUtils.normalizeSymbol(fxpair.getPair());

					MWInstrument inst = MWInstrument.get(symbol, getType());
					if (inst == null) {
						CommonUtils.AppLogger.warning("SolnofenService::loadPositions() symbol not found: "+ symbol);
						continue;
					}

					Ticker ticker = Ticker.getTicker(inst);
					String pid = "" + o.getTransactionNumber();
					long entryId = o.getTransactionLink();
					if (entryId == 0) entryId = o.getTransactionNumber();
					Position pos = new Position(pid, "" + account.getAccountId(), entryId + ":ENTRY", ticker, true);
					pos.setAvgPrice(inst.round((float) o.getPrice()));
					pos.setQuantity(o.getUnits());
					pos.setOpenTime(o.getTimestamp() * 1000L);
					pos.updateUnrealizedPnL();
					pos.updateMarketValue();
					pos.setTransactionId(o.getTransactionNumber()+"");
					
					pos.getStopTrailOrder();
					pos.setStopTrailOrder(OrderDirectory.findActiveStopTrailOrder(pid));
					pos.setLimitOrder(OrderDirectory.findActiveLimitOrder(pid));
					PositionDirectory.created(pos);
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Client observer callback. Connect events reset loginAttempts; a disconnect event reconnects
	 * unless a reconnect is already running or more than 5 attempts have been made since the last
	 * connect, in which case the disconnect is reported. After six reconnect3 calls with no
	 * connected event, the seventh disconnect notifies.
	 */
	@Override
	public void update(Observable o, Object event) {
		if (CommonUtils.inList(event, "connected", "streamconnect")) {
			loginAttempts = 0;
		} else if (CommonUtils.inList(event, "disconnected", "streamdisconnect")) {
			if (reconnecting) {
				CommonUtils.AppLogger.warning("SolnofenService::update() refresh in progress!");
				return;
			}
			if (loginAttempts > 5) {
				CommonUtils.AppLogger.warning("SolnofenService::update() login attempts exceeded");
				notifyDisconnected();
				return;
			}

			CommonUtils.AppLogger.warning("SolnofenService::update() Disconnected event received!");
			if (iConnected) reconnect3();
		} else if (event.equals("update orders") || event.equals("update transactions")) {
			// ignored
		} else if (event.equals("update trades")) {
			loadPositions();
		} else {
			CommonUtils.AppLogger.warning("SolnofenService::update() " + event);
		}
	}

	/**
	 * Replaces the client with a fresh login using the stored credentials, registers the ticker
	 * handlers again and reloads accounts; unlike connect it makes no enabler call, reloads no
	 * instruments and schedules no tasks. reconnecting is set before logout, so the disconnect
	 * event logout raises while the observer is still attached is ignored by update, and finally
	 * clears the flag. Any failure marks the service disconnected and notifies.
	 */
	final void reconnect3() {
		if (client == null || !iConnected || reconnecting) {
			CommonUtils.AppLogger.warning("SOLNOFENService::reconnectClient() ignoring reconnect: " + client + " " + iConnected + " " + reconnecting);
			return;
		}
		
		reconnecting = true;
		loginAttempts++;
		try {
			if (client != null) {
				client.logout();
				client.deleteObserver(this);
				client = null;
			}
			if (CommonUtils.equalsSafe(getInfo().getServer(), "DEMO")) client = API.createFXGame();
			else client = API.createFXTrade();

			try {
				client.setWithKeepAliveThread(true);
				client.setWithRateThread(true);
				client.setWithTrailingStopMonitor(true);			
				
				client.login(getUserId(), iPassword);
				client.addObserver(this);
			}
			catch (Exception err) {
				String message = err.getMessage();
				err.printStackTrace();
				if (err.getCause() != null) message = err.getCause().getMessage();
				throw new MWException(ErrorCodes.E_CONNECTION_FAILED, message);
			}
			try {
				setTimeOffset((client.getServerTime() * 1000L) - System.currentTimeMillis());
			} catch (Exception exc) {
			}

			// recreate subscriptions
			reattachTickers();
			loadAccounts();
		} catch (Exception err) {
			String message = err.getMessage();
			if (err.getCause() != null) message = err.getCause().getMessage();
			err.printStackTrace();
			CommonUtils.AppLogger.warning(message);
			iConnected = false;
			notifyDisconnected();
		} finally {
			reconnecting = false;
		}
	}

	// refreshes the current trailing stop prices while there are open trailing stop orders
	void updateTrailStopPrices() {
		// Returns early unless some open order of this service type is a trail, so accounts are
		// not scanned when there is nothing to update.
		if (!isConnected()) return;
		boolean hasTrail = false;
		for (Iterator iter = OrderDirectory.getOpenOrders().iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder) iter.next();
			if (order.getServiceType() == getType() && order.isTrail()) {
				hasTrail = true;
				break;
			}
		}
		if (!hasTrail) return;
		try {
			Vector accounts = client.getUser().getAccounts();
			for (Iterator iter = accounts.iterator(); iter.hasNext();) {
				Account account = (Account) iter.next();
				Vector trades = account.getTrades();
				if (CommonUtils.isEmpty(trades)) continue;
				for (Iterator it = trades.iterator(); it.hasNext();) {
					MarketOrder trade = (MarketOrder) it.next();
					if (trade.getTrailingStopLoss() == 0.0) continue;
					MWOrder order = OrderDirectory.findOrder(trade.getTransactionNumber() + ":TRAIL");
					if (order == null) continue;
					TrailingStop ts = account.getTrailingStop(trade);
					if (ts == null) continue;
					float price = order.getInstrument().round((float) ts.getCurrentValue());
					// Only a changed trailing price is written and sent to the UI.
					if (price != order.getTrailStopPrice()) {
						order.setTrailStopPrice(price);
						OrderDirectory.orderModified(order.getOrderId());
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// refreshes the daily OHLC values of all level 1 tickers
	void updateAllOhlc() {
		if (!isConnected()) return;
		for (Iterator iter = getLevel1Tickers().iterator(); iter.hasNext();) {
			Ticker ticker = (Ticker) iter.next();
			// Each ticker gets its own try, so one failing ticker does not stop the others.
			try {
				updateOhlc(ticker);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
