/*
 * Links the platform's broker service to a remote trading server through a poller stream and an
 * endpoint session, and serves tick and bar history, live quote subscriptions, orders and
 * positions over them. connect builds the poller and logs in. Only a non-test connection stores
 * the session, submits the poller to the task queue, starts consumers and schedules a position
 * refresh; disconnect undoes these steps and clears the unavailability maps. Both history methods
 * page backwards from the end time, sending each request under the result object's lock and then
 * waiting with a timeout. Order methods clamp limit and stop prices, send through FxcmUtil and
 * reset the positions timestamp, so the next loadPositions call isn't throttled.
 */
package app.pridaria;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Instrument2;

import app.pridaria.protocol.FxcmPoller;
import app.pridaria.protocol.FxcmUtil;
import app.pridaria.protocol.ServiceEndpoints;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import app.bar.Bar;
import app.bar.Tick;

public class FxcmDataService extends AbstractService {
	/**
	 * Merged into getAvailableInstruments; the contains check keeps each instrument in the list at
	 * most once.
	 */
	private List<Instrument2> extraInstruments = new ArrayList<Instrument2>();

	/**
	 * Time of the last positions request in milliseconds; zero makes the two-second throttle in
	 * loadPositions always pass.
	 */
	private long lastPositionsTime = 0;

	static {
		// Listen to PositionDirectory position closed events so we can automatically
		//  cancel the unused child orders in the OrderDirectory
		PositionDirectory.addListener(new PositionClosedListener());
	}

	public final void addExtraInstrument(Instrument2 inst) {
		if (!extraInstruments.contains(inst))
			extraInstruments.add(inst);
	}

	@Override
	protected List getAvailableInstruments() {
		// Builds a new list from the descriptor's collection, so appending extras leaves that
		// collection as it was.
		List availDescs = new ArrayList(getDescriptor().getClosedOrders());
		// Add any extra instruments to the list of available instruments
		for (Instrument2 inst : extraInstruments) {
			if (!availDescs.contains(inst))
				availDescs.add(inst);
		}
		return availDescs;
	}

	@Override
	public SortedSet getTickData(MWInstrument inst, long startTime,
			long endTime, boolean isReplay) throws MWException {
		// Returns null rather than an empty set when there is no session, so callers must handle
		// both results.
		if (!isConnected()) return null;

		// Requests shorter than a day that start and end on weekday 7 get no data
		if ((endTime - startTime) < CommonUtils.MILLIS_PER_DAY) {
			int startDay = CommonUtils.getDayOfWeek(startTime, CommonUtils.TIME_ZONE);
			int endDay = CommonUtils.getDayOfWeek(endTime, CommonUtils.TIME_ZONE);
			if (startDay == 7 && endDay == 7)
				return null;
		}

		String key = unavailKey(inst, -1, isReplay);
		// Tick requests use bar size -1 in the key. A key stamped 300000 ms (five minutes) ago or
		// less short-circuits to an empty set; an older key is dropped and the request goes ahead.
		Long last = (Long) iTempUnavailMap.get(key);

		if (last != null) {
			long diff = System.currentTimeMillis() - last;
			if (diff <= 300000L) {
				CommonUtils.AppLogger.info(key + " is temporarily unavailable");
				return new TreeSet();
			} else
				iTempUnavailMap.remove(key);
		}

		// Ticks collect in subs.pendingSymbols, a sorted set whose first element is taken as the
		// oldest tick.
		SymbolSubscriptions subs = new SymbolSubscriptions();
		try {
			long newEnd = endTime;
			int requests = 0;
			int attempts = 0;
			String symbol = inst.getHistoricalSymbol(getType());
			// Pages backwards: each pass asks for data up to newEnd, then moves newEnd earlier,
			// stopping at startTime or after 500 requests.
			while (newEnd > startTime && requests < 500) {
				int ticks = subs.pendingSymbols.size();
				subs.dirty = true;
				// wait needs the monitor of subs, so the request is sent and the wait entered
				// inside this block; it returns after 30 seconds if nothing notifies.
				synchronized (subs) {
					CommonUtils.AppLogger.info("getTickData() symbol: " + symbol + " end: " + CommonUtils.formatTime(newEnd));
					FxcmUtil.requestBarsUntil(stream, subs, inst, newEnd);
					subs.wait(30000);
					subs.dirty = false;
				}

				// Number of ticks this request added; zero means the server sent nothing new.
				ticks = subs.pendingSymbols.size() - ticks;
				if (ticks == 0 && subs.dirty && attempts < 3) {
					CommonUtils.AppLogger.info("FXCMService::getTickData() Symbol: " + symbol + " timeout! attempt: " + attempts);
					attempts++;
					continue;
				}
				// Out of retries: marks the instrument temporarily unavailable and returns
				// whatever was collected, possibly an empty set.
				if (ticks == 0) {
					CommonUtils.AppLogger.warning("Symbol: " + symbol + " no response from server! ");
					setTempUnavailable(inst, 0, isReplay);
					return subs.pendingSymbols;
				}
				CommonUtils.AppLogger.info("ticks: " + ticks);

				Tick oldest = (Tick) subs.pendingSymbols.first();
				long time = oldest.getTime();
				// Example: if newEnd is 10:00 and the oldest tick is 09:55, newEnd becomes 09:55.
				// If the oldest tick is 09:59, within two minutes, newEnd steps to 09:58 instead,
				// so each pass moves back at least two minutes.
				if (time < newEnd - 120000L)
					newEnd = time;
				else
					newEnd -= 120000L;

				requests++;
				if (requests >= 500) {
					CommonUtils.AppLogger.warning("FXCMService::getTickData() request limit exceeded(" + requests + ")! " + "symbol: " + symbol + " ticks: " + subs.pendingSymbols.size());
				}
			}
		} catch (Exception exc) {
			// Any failure, including an interrupted wait, surfaces as an MWException with
			// E_GET_TICK_DATA and the original message.
			throw new MWException(ErrorCodes.E_GET_TICK_DATA, exc.getMessage());
		}
		return subs.pendingSymbols;
	}

	@Override
	public SortedSet getHistoricalData(MWInstrument inst, int barSize,
			long startTime, long endTime, boolean isReplay) throws MWException {
		SymbolSubscriptions subs = new SymbolSubscriptions();
		try {
			String symbol = inst.getHistoricalSymbol(getType());
			// For this symbol, startTime is raised to a fixed cut-off. The instrument's daily,
			// five-minute and thirty-minute limits are set to it once, while no daily limit is
			// stored. A range ending before the cut-off returns null.
			if (CommonUtils.isEqual(symbol, "USDOLLAR")) {
				Date yourDate = CommonUtils.createDate(3, 0, 2011);
				long limit = yourDate.getTime();
				if (startTime < limit) startTime = limit;

				if (inst.getDailyLimit() == null) {
					CommonUtils.AppLogger.info("FXCMService::doGetHistoricalData() Updating historical limit: " + symbol);
					inst.setDailyLimit(yourDate);
					inst.setFiveMinLimit(yourDate);
					inst.setThirtyMinLimit(yourDate);
					MWInstrument.update(inst);
				}

				if (endTime < limit) return null;
			}

			// Request cap by bar size: 500 for 1-minute bars, 300 for 5-minute bars, 100 for every
			// other size.
			int maxRequests = 100;
			if (barSize == 1)
				maxRequests = 500;
			else if (barSize == 5)
				maxRequests = 300;

			long newEnd = endTime;
			int requests = 0;
			int attempts = 0;
			while (newEnd > startTime && requests < maxRequests) {

				requests++;
				int bars = subs.symbols.size();
				subs.dirty = true;
				synchronized (subs) {
					//get requested hist bars
					long numBars = (newEnd - startTime) / (barSize * CommonUtils.MILLIS_PER_MINUTE);
					CommonUtils.AppLogger.info("FXCMService::doGetHistoricalData() requesting data symbol: " + symbol + " barSize: " + barSize + " end: " + CommonUtils.formatDateTime(newEnd) + " bars: " + numBars);

					FxcmUtil.requestBars(stream, subs, inst, barSize, newEnd, (int) numBars);
					subs.wait(20000);
					subs.dirty = false;
				}

				// If the symbols haven't changed, handle retry attempt or exit
				bars = subs.symbols.size() - bars;
				// No new bars: the dirty flag and the attempt count decide between another try,
				// counted toward maxRequests, and giving up.
				if (bars == 0 && subs.dirty && attempts < 3) {

					CommonUtils.AppLogger.info("FXCMService::doGetHistoricalData() Symbol: " + symbol + " timeout! attempt: " + attempts);
					attempts++;
					continue;
				}
				// Gives up: marks this bar size temporarily unavailable and returns the bars
				// collected so far.
				if (bars == 0) {
					CommonUtils.AppLogger.warning("FXCMService::doGetHistoricalData() Symbol: " + symbol + " timeout (historical limit?) ");
					setTempUnavailable(inst, barSize, isReplay);


					//exit
					if (!CommonUtils.isEmpty(subs.symbols)) {
						Bar bar = (Bar) subs.symbols.first();
						// Flag the oldest bar when it lies before the cut-off date for its bar size
						if (barSize >= 1440 && bar.getTime() < CommonUtils.createDate(1, 1, 2000).getTime())
							bar.setUpdating(true);
						else if (barSize >= 30 && bar.getTime() < CommonUtils.createDate(1, 1, 2007).getTime())
							bar.setUpdating(true);
					}

					return subs.symbols;
				}
				CommonUtils.AppLogger.info("FXCMService::doGetHistoricalData() received bars symbol: " + symbol + " barSize: " + barSize + " bars: " + bars);
				Bar oldest = (Bar) subs.symbols.first();
				// The next page ends at the oldest bar received so far.
				newEnd = oldest.getTime();
				if (requests >= maxRequests) {
					CommonUtils.AppLogger.warning("FXCMService::doGetHistoricalData() request limit exceeded(" + requests + ")! " + "symbol: " + symbol + " barSize: " + barSize + " bars: " + subs.symbols.size());
				}
			}
		} catch (Exception exc) {
			// Failures are wrapped as E_GET_MARKET_DATA with the original message.
			throw new MWException(ErrorCodes.E_GET_MARKET_DATA, exc.getMessage());
		}
		return subs.symbols;
	}

	// Public Methods

	public boolean isConnected() {
		// Depends only on the session field, which connect sets after a successful non-test login
		// and disconnect clears.
		return session == null ? false : true;
	}

	protected void subscribe(List order, List update, List cancel, List history, List history2, List fills) {
		// Reads the field once, so both loops use the same poller even if the field is replaced
		// meanwhile.
		FxcmPoller stream = this.stream;
		if (stream == null) return;

		// Make live data requests
		Ticker tick = null;
		// Tickers in the first list are subscribed to live data; those in the second list are
		// unsubscribed.
		for (Iterator itr = order.iterator(); itr.hasNext();) {
			tick = (Ticker) itr.next();
			stream.subscribeLiveData(tick);
		}
		for (Iterator itr = update.iterator(); itr.hasNext();) {
			tick = (Ticker) itr.next();
			stream.unsubscribeLiveData(tick);
		}
	}

	public final void refreshConnection2() throws MWException {
		if (!isConnected()) return;

		ServiceEndpoints session = this.session;
		if (session == null) return;

		CommonUtils.AppLogger.info("FXCMService::refreshConnection() refreshing server connection");
		// Logs in again on the current session with the account's username and the stored
		// password.
		FxcmUtil.login(this, session, getInfo().getUsername(), iPassword);
	}

	public boolean connect(final String username, final String password, String server, Object ssl, boolean test) throws MWException {
		// Registers this instance in FxcmUtil's static pollerSource before any server call is
		// made.
		FxcmUtil.pollerSource = this;

		try {
			ServiceEndpoints session = new ServiceEndpoints();

			// A previous poller is terminated before a new one replaces it.
			if (stream != null)
				stream.terminate();
			stream = new FxcmPoller(this);
			FxcmUtil.connectToServer(this, session, "http://www.fxcorporate.com", server, username.trim(), password);
			FxcmUtil.reconnect(session, "http://www.fxcorporate.com");

			// A test connection stops here
			if (test) {
				// Logout errors are ignored; the poller is discarded and the session is never
				// stored, so a test leaves isConnected unchanged.
				try {
					FxcmUtil.sendLogout(stream, session);
				} catch (Exception exc) {
				}
				stream.terminate();
				stream = null;
				return true;
			}

			// Stored only after login and reconnect both succeeded, which is what makes
			// isConnected true.
			this.session = session;
			FxcmUtil.sendPing(stream);

			Context.getTaskQueue().submit(stream);
		} catch (MWException exc) {
			// For an MWException, a test connection leaves the fields alone, a real one is torn
			// down, and the same exception is rethrown.
			exc.printStackTrace();
			if (!test) {
				if (stream != null) stream.terminate();
				this.session = null;
				stream = null;
			}
			CommonUtils.AppLogger.warning(exc.getMessage());
			throw exc;
		} catch (Exception exc) {
			// Any other exception tears down regardless of test and is rethrown as
			// E_FXCM_CONNECT_ERROR.
			exc.printStackTrace();
			if (stream != null) stream.terminate();
			this.session = null;
			stream = null;
			exc.printStackTrace();
			CommonUtils.AppLogger.warning("FXCMService::connect() " + exc.getMessage());
			throw new MWException(ErrorCodes.E_FXCM_CONNECT_ERROR, exc.getMessage());
		}

		startConsumers();

		// This task loads positions again every 5 seconds for 5 minutes
		//  until the stream reports that positions have been loaded
		long expiry = System.currentTimeMillis() + 300000L;
		PositionRefreshTask task = new PositionRefreshTask(this, expiry);
		// The first run is 5000 ms from now; the expiry is 300000 ms after the connection.
		Context.getLogWriter().schedule(task, System.currentTimeMillis() + 5000);

		return true;
	}

	public void disconnect() {
		// Logout is sent while the poller still exists; its errors are ignored so teardown always
		// completes.
		if (stream != null) {
			try {
				FxcmUtil.sendLogout(stream);
			} catch (Exception exc) {
			}
		}
		stopConsumers();
		session = null;
		if (stream != null)
			stream.terminate();
		stream = null;
		// With both maps cleared, a later connection retries history that was marked unavailable.
		if (iTempUnavailMap != null)
			iTempUnavailMap.clear();
		if (iLatestUnavailMap != null)
			iLatestUnavailMap.clear();
		iConnected = false;
	}

	public final void disconnectAndNotify() {
		disconnect();
		notifyDisconnected();
	}

	public void placeOCOOrders(List orders) {
		FxcmUtil.sendOrders(stream, orders);
	}

	private void adjustOrderPrices(MWOrder order) {
		if (order == null) return;
		if (!order.isLimit() && !order.isStop()) return;
		if (order.isAdjustedUsePips()) return;

		// Child orders whose parent has not filled keep their prices unchanged.
		if (order.getParentOrder() != null && !order.getParentOrder().isFilled())
			return;

		Ticker tick = order.getTicker();
		// Each bound lies marginOffset plus one tick beyond the current bid or ask.
		float marginOffset = getDescriptor().getMarginRequirement(order.getInstrument());
		float minOffsetSell = (float) (order.getBidPrice() + marginOffset + tick.getTickSize());
		float maxOffsetBuy = (float) (order.getAskPrice() - marginOffset - tick.getTickSize());
		float maxOffsetStopBuy = (float) (order.getAskPrice() + marginOffset + tick.getTickSize());
		float minOffsetStopSell = (float) (order.getBidPrice() - marginOffset - tick.getTickSize());

		// Example: ask 1.2000, offset 0.0003, tick 0.0001 gives a buy limit cap of 1.1996, so a
		// buy limit at 1.1998 is lowered to 1.1996.
		if (order.isLimit() && order.isBuy() && order.getAdjustedLimitPrice() >= maxOffsetBuy)
			order.setAdjustedLimitPrice(maxOffsetBuy);
		else if (order.isLimit() && order.isSell() && order.getAdjustedLimitPrice() <= minOffsetSell)
			order.setAdjustedLimitPrice(minOffsetSell);
		else if (order.isStop() && order.isBuy() && order.getAdjustedAuxPrice() <= maxOffsetStopBuy)
			order.setAdjustedAuxPrice(maxOffsetStopBuy);
		if (order.isStop() && order.isSell() && order.getAdjustedAuxPrice() >= minOffsetStopSell)
			order.setAdjustedAuxPrice(minOffsetStopSell);
	}

	public void closePosition(Position pos) throws MWException {
		MWOrder order = null;
		// A long position is sold at the bid and a short one bought at the ask; for example,
		// quantity -3 gives BUY 3 at the ask price.
		OrderAction action = pos.getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
		int size = Math.abs(pos.getQuantity());

		Ticker tick = pos.getTicker();
		float price = pos.getQuantity() > 0 ? tick.getBidPrice() : tick.getAskPrice();

		// Net-orders accounts close with a CLOSE_SYMBOL market order on the instrument. Other
		// accounts close the position's ticket at the current rate id and price, with market range
		// off.
		if (pos.getAccount().isNetOrders()) {
			order = OrderDirectory.createMarketOrder(
					pos.getAccountId(),
					tick.getInstrument(),
					action,
					TIF.GTC,
					size,
					pos.getReplayInstrument());

			order.setType(OrderType.CLOSE_SYMBOL);
		} else {
			order = OrderDirectory.createCloseMarket(
					pos.getAccountId(),
					pos.getInstrument(),
					pos.getTicket(),
					action,
					TIF.GTC,
					size);

			order.setEntryOrder(false);
			order.setRateId(tick.getRateId());
			order.setRate(price);
			order.setUseMarketRange(false);
		}

		try {
			placeOrder(order);
		} catch (MWException exc) {
			// A reject code on the order replaces the thrown exception with E_ORDER_REJECTED
			// carrying the code and reason. A reject after a normal return throws the same way.
			if (!CommonUtils.isBlank(order.getRejectCode()))
				throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
			throw exc;
		}
		if (!CommonUtils.isBlank(order.getRejectCode()))
			throw new MWException(ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
	}

	public void placeOrder(MWOrder order) throws MWException {
		if (order == null) return;
		lastPositionsTime = 0; // force positions loading on next cycle
		adjustOrderPrices(order);
		FxcmUtil.sendOrder(stream, order);
		// Changes are committed after the send returns.
		order.commitChanges();
	}

	public void placeOrders(final List list) {
		lastPositionsTime = 0; // force positions loading on next cycle
		FxcmUtil.sendOrderGroup(stream, list);

		// Every order in the group is committed after the group is sent.
		for (final Iterator iter = list.iterator(); iter.hasNext();) {
			MWOrder order = (MWOrder) iter.next();
			order.commitChanges();
		}
	}

	public void cancelOrder(MWOrder order) {
		// Uses the waiting variant, unlike cancelOrderAsync.
		FxcmUtil.cancelOrderAndWait(stream, order);
	}

	public void cancelOrderAsync(MWOrder order) {
		FxcmUtil.cancelOrder(stream, order);
	}

	public void modifyOrder(MWOrder order) {
		lastPositionsTime = 0; // force positions loading on next cycle
		adjustOrderPrices(order);
		FxcmUtil.updateOrder(stream, order);
	}

	public void loadOrders() {
		for (Iterator itr = getAccounts().iterator(); itr.hasNext();) {
			Account account = (Account) itr.next();
			// Accounts without net orders drop orders not tied to a position before the batch
			// request goes out.
			if (!account.isNetOrders())
				OrderDirectory.removeNonPositionOrders(account);
		}

		FxcmUtil.sendBatchCancel(stream);
	}

	public void loadAccounts() {
		FxcmUtil.requestTradingStatus(stream);
	}

	public void loadTradeHistory() {
		loadPositions();
	}

	public void loadPositions() {
		if (CommonUtils.isEmpty((Collection) getAccounts())) return;

		//don't load positions too often, max rate of every two seconds
		if (System.currentTimeMillis() - lastPositionsTime < 2000L) return;
		lastPositionsTime = System.currentTimeMillis();
		// Existing positions are cleared before the request, so the response rebuilds them.
		clearPositions();

		FxcmUtil.requestOrdersAndPositions(stream);
	}

	// Internal methods

	public final ServiceEndpoints getSession() {
		return session;
	}

	public final FxcmPoller getStream() {
		return stream;
	}

	// Private data
	private ServiceEndpoints session;

	/**
	 * Package-private, so classes in this package can read it directly as well as through
	 * getStream.
	 */
	FxcmPoller stream;

	public FxcmDataService() {
		// The public constructor always uses a new FxcmService profile.
		super(new FxcmService());
	}

	private FxcmDataService(BrokerServiceProfile profile) {
		super(profile);
	}

}
