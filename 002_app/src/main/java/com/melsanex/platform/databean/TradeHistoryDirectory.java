/*
 * Keeps a process-wide, in-memory index of trade history records and saves new ones through
 * registry commands. The register overloads either take a record or build one from order fields.
 * They return an already indexed record for the same key, and while DerbyDatabase reports first
 * access they return the record without saving or indexing it. Otherwise they run
 * CREATE_TRADE_HISTORY, then index the record and notify listeners through registerNoCreate. Three
 * static collections (a sorted set of all records, an id map and a position-id map of lists) are
 * shared state, and most access to them holds the allHistory lock. Bulk register(List) indexes
 * without saving, refreshes the records and sends one batch event; the clear and delete methods
 * drop records from all three collections and tell listeners.
 */
package com.melsanex.platform.databean;

import app.command.CommandRegistry;
import app.io.TradingListener;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.isNullOrEmpty;

public class TradeHistoryDirectory {
	/**
	 * Maps a position id to its records in registration order; the first element is the one each
	 * later trade of that position links to.
	 */
	private static Map positionID2History = new HashMap();
	/**
	 * Ordered by TradeHistory's own ordering; also the lock object guarding all three collections.
	 */
	private static SortedSet allHistory = new TreeSet();
	/**
	 * Maps record id to record, used for duplicate checks and for find and exists.
	 */
	private static Map id2History = new HashMap();
	/**
	 * Listeners receive tradeAdded, tradesAdded and account-level change events.
	 */
	private static ListSupport listeners = new ListSupport();

	/** registers trade history and writes to the database */
	public static TradeHistory register(TradeHistory tradeHistory) {
		TradeHistory th;
		// Returning the indexed instance keeps one object per id, so callers share the same
		// record.
		if ((th = (TradeHistory) id2History.get(tradeHistory.getId())) != null) return th; // don't want duplicates
		// During first database access the record is neither saved, indexed nor announced to
		// listeners.
		if (DerbyDatabase.isFirstAccess()) return tradeHistory;
		try {
			Command command = CommandRegistry.create("CREATE_TRADE_HISTORY");
			command.setParam(ParamKeys.TRADE_HISTORY, tradeHistory);
			command.execute();
		}
		catch (MWException ex) {
			// A failed insert is only printed; the record is still indexed and broadcast below, so
			// memory can hold records the database lacks.
			ex.printStackTrace();
		}
		registerNoCreate(tradeHistory);
		return tradeHistory;
	}

	/** register trade history and write to the database */
	public static TradeHistory register(String accountID, String userId, String parentOrderId, String positionId, MWInstrument instrument, String orderId, String orderRef, String name, long time,
			Exchange exchange, OrderAction action, int qty, int filledQty, float fillPrice, float avgFillPrice, double commission, boolean replay, double realizedPnL, ServiceType serviceType) {
		// Delegates with a null transaction id and a zero balance.
		return register(accountID, userId, parentOrderId, positionId, instrument, orderId, orderRef, name, null, time, exchange, action, qty, filledQty, fillPrice, avgFillPrice, commission, replay,
				realizedPnL, 0, serviceType);
	}

	/** register trade history and write to the database */
	public static TradeHistory register(String accountID, String userId, String parentOrderId, String positionId, MWInstrument instrument, String orderId, String orderRef, String name, String transactionId,
			long time, Exchange exchange, OrderAction action, int qty, int filledQty, float fillPrice, float avgFillPrice, double commission, boolean replay, double realizedPnL, double balance,
			ServiceType serviceType) {
		TradeHistory th;
		if ((th = (TradeHistory) id2History.get(accountID)) != null) return th; // don't want duplicates
		// Without an instrument no record is built, and callers get null.
		if (instrument == null) {
			CommonUtils.log.severe("TradeHistoryDirectory::register() instrument is null! orderId: " + orderId);
			return null;
		}
		TradeHistory history = new TradeHistory(accountID, userId, parentOrderId, positionId, instrument, orderId, orderRef, name, time, exchange, action, qty, filledQty, fillPrice, avgFillPrice, replay,
				realizedPnL);
		history.setCommission(commission);
		history.setTransId(transactionId);
		history.setBalance(balance);
		history.setServiceType(serviceType);
		if (DerbyDatabase.isFirstAccess()) return history;
		try {
			Command command = CommandRegistry.create("CREATE_TRADE_HISTORY");
			command.setParam(ParamKeys.TRADE_HISTORY, history);
			command.execute();
		}
		catch (MWException ex) {
			ex.printStackTrace();
		}
		registerNoCreate(history);
		return history;
	}

	public static TradeHistory register(String id, String positionId, MWOrder order, boolean isLive, double grossPnL) {
		TradeHistory th;
		if ((th = (TradeHistory) id2History.get(id)) != null) return th; // don't want duplicates
		if (order.getInstrument() == null) {
			CommonUtils.log.severe("TradeHistory::register() order instrument is null! " + order);
			return null;
		}
		long time = order.getLastFillTime();
		// An order with no fill time (zero) is stamped with the service clock's current time.
		if (time == 0) time = ServiceHome.getCurrentTime();
		// The account id fills both the account and user slots, and the order id both the order id
		// and order ref slots; the name is empty, and both quantity slots take the order's filled
		// count.
		TradeHistory history = new TradeHistory(id, order.getAccountID(), order.getAccountID(), positionId, order.getInstrument(), order.getOrderId(), order.getOrderId(), "", time,
				order.getInstrument().getExchange(), order.getAction(), order.getFilled(), order.getFilled(), order.getLastFillPrice(), order.getAvgFillPrice(), isLive, grossPnL);
		history.setCommission(order.getCommission());
		if (DerbyDatabase.isFirstAccess()) return history;
		try {
			Command command = CommandRegistry.create("CREATE_TRADE_HISTORY");
			command.setParam(ParamKeys.TRADE_HISTORY, history);
			command.execute();
		}
		catch (MWException ex) {
			ex.printStackTrace();
		}
		registerNoCreate(history);
		return history;
	}

	public static TradeHistory register(String id, String positionId, MWOrder order, boolean isLive, int filled, float fillPrice, double grossPnL) {
		TradeHistory th;
		if ((th = (TradeHistory) id2History.get(id)) != null) return th; // don't want duplicates
		if (order.getInstrument() == null) {
			CommonUtils.log.severe("TradeHistory::register() order instrument is null! " + order);
			return null;
		}
		long time = order.getLastFillTime();
		if (time == 0) time = ServiceHome.getCurrentTime();
		// Records one fill: the given filled count and fill price stand in for the order's totals
		// and average.
		TradeHistory history = new TradeHistory(id, order.getAccountID(), order.getAccountID(), positionId, order.getInstrument(), order.getOrderId(), order.getOrderId(), "", time,
				order.getInstrument().getExchange(), order.getAction(), filled, filled, fillPrice, fillPrice, isLive, grossPnL);
		history.setReplay(order.isReplay());
		history.setReplayInstrument(order.getReplayInstrument());
		// Commission is prorated by this fill's share of the order, e.g. commission 10.0, order
		// filled 200, this fill 50 gives 10.0 * 50 / 200 = 2.5; abs keeps short quantities from
		// flipping the sign.
		history.setCommission(order.getCommission() * Math.abs(filled) / Math.abs(order.getFilled()));
		// updateInfo runs before the insert, so whatever it computes is stored with the row.
		history.updateInfo();
		if (DerbyDatabase.isFirstAccess()) return history;
		try {
			Command command = CommandRegistry.create("CREATE_TRADE_HISTORY");
			command.setParam(ParamKeys.TRADE_HISTORY, history);
			command.execute();
		}
		catch (MWException ex) {
			ex.printStackTrace();
		}
		registerNoCreate(history);
		return history;
	}

	/** update trade history and write to the database */
	public static void update(TradeHistory tradeHistory) {
		// Only the database row changes here; the in-memory collections and listeners are left
		// alone.
		try {
			Command command = CommandRegistry.create("UPDATE_TRADE_HISTORY");
			command.setParam(ParamKeys.TRADE_HISTORY, tradeHistory);
			command.execute();
		}
		catch (MWException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * register trades without writing them to the database; once all are linked by position, the
	 * entries and then the exits take their P&L from their position's trades, as before they were
	 * stored
	 */
	public static void register(List<TradeHistory> trades) {
		// Every trade is indexed first, so position lists and links are complete before any
		// updateInfo runs.
		for (TradeHistory trade : trades) {
			_register(trade);
		}
		for (TradeHistory trade : trades) if (trade.isEntry()) trade.updateInfo();
		for (TradeHistory trade : trades) if (!trade.isEntry()) trade.updateInfo();
		// One batched tradesAdded replaces per-trade tradeAdded; a failing listener is printed and
		// the rest still run.
		for (TradingListener listener : (List<TradingListener>) listeners.getItems()) {
			try {
				listener.tradesAdded(trades);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/** register trade history, but don't write to the database */
	public static void registerNoCreate(TradeHistory tradeHistory) {
		// Indexing comes before the event, so listeners can already look the record up by id or
		// position.
		_register(tradeHistory);
		notifyCreated(tradeHistory);
	}

	private static void _register(TradeHistory tradeHistory) {
		try {
			synchronized (allHistory) {
				// TreeSet compares with the record's ordering, so a record equal to one already
				// present is not added, while id2History below is still overwritten.
				allHistory.add(tradeHistory);
				id2History.put(tradeHistory.getId(), tradeHistory);
				// Records without a position id are indexed by id only and get no link.
				if (isNullOrEmpty(tradeHistory.getPositionId())) return;
				List<TradeHistory> th;
				if ((th = (List<TradeHistory>) positionID2History.get(tradeHistory.getPositionId())) == null) {
					positionID2History.put(tradeHistory.getPositionId(), (th = new ArrayList<TradeHistory>()));
				}
				else if (!isEmpty(th)) { // drop earlier entries with the same id, then link to the first trade of the position
					// Iterating a copy lets the loop remove from th during the scan.
					for (TradeHistory th2 : new ArrayList<TradeHistory>(th)) {
						if (th2.getId().equals(tradeHistory.getId())) th.remove(th2);
					}
					if (th.size() > 0) {
						// Links both ways with the position's first trade, so that first trade
						// ends up linked to the latest arrival: for A, B, C in one position, B and
						// then C link to A, and A's link ends on C.
						TradeHistory th2 = th.get(0);
						if (th2 != tradeHistory) {
							th2.setLinkedTrade(tradeHistory);
							tradeHistory.setLinkedTrade(th2);
						}
					}
				}
				// Added after the same-id removal, so a re-registered id moves to the end.
				th.add(tradeHistory);
			}
		}
		catch (Exception ex) {
			// Failures are printed and swallowed, so a record may be left only partly indexed.
			ex.printStackTrace();
		}
	}

	public static List<TradeHistory> getByPosition(String positionId) {
		synchronized (allHistory) {
			List<TradeHistory> th;
			// Unknown positions give an empty list, never null; the copy lets callers iterate
			// without the lock.
			if ((th = (List<TradeHistory>) positionID2History.get(positionId)) == null) return new ArrayList<TradeHistory>();
			return new ArrayList<TradeHistory>(th);
		}
	}

	public static TradeHistory findByOrderId(String id) {
		synchronized (allHistory) {
			// Linear scan in set order; the first match wins when several fills share one order
			// id.
			for (TradeHistory th : new ArrayList<TradeHistory>(allHistory)) {
				if (isEqual(th.getOrderId(), id)) return th;
			}
			return null;
		}
	}

	/**
	 * Reads from the database only and adds nothing to the in-memory collections; on failure an
	 * empty list is returned.
	 */
	public static List<TradeHistory> loadByUserId(String userId) {
		try {
			Command command = CommandRegistry.create("LOAD_TRADE_HISTORY");
			command.setParam(ParamKeys.USERID, userId);
			List<TradeHistory> list = (List<TradeHistory>) command.execute();
			return list;
		}
		catch (MWException ex) {
			ex.printStackTrace();
		}
		return new ArrayList<TradeHistory>();
	}

	public static List<TradeHistory> loadByAccount(Account account) {
		try {
			Command command = CommandRegistry.create("LOAD_TRADE_HISTORY");
			command.setParam(ParamKeys.ACCOUNT_ID, account.getAccountID());
			List<TradeHistory> list = (List<TradeHistory>) command.execute();
			return list;
		}
		catch (MWException ex) {
			ex.printStackTrace();
		}
		return new ArrayList<TradeHistory>();
	}

	/**
	 * Matches records through Account.isAccount on each record's account id.
	 */
	public static void clearByAccount(Account account) {
		synchronized (allHistory) {
			for (TradeHistory tradeHistory : new ArrayList<TradeHistory>(allHistory)) {
				if (account.isAccount(tradeHistory.getAccountId())) {
					allHistory.remove(tradeHistory);
					id2History.remove(tradeHistory.getId());
					// Drops the whole position list, including any records of other accounts in
					// that position.
					positionID2History.remove(tradeHistory.getPositionId());
				}
			}
		}
		// Listeners are notified after the lock is released.
		notifyCleared(account);
	}

	public static void clearByUserId(String userId) {
		// A null or empty user id clears nothing and sends no event.
		if (isNullOrEmpty(userId)) return;
		synchronized (allHistory) {
			for (TradeHistory tradeHistory : new ArrayList<TradeHistory>(allHistory)) {
				if (isEqual(tradeHistory.getUserId(), userId)) {
					allHistory.remove(tradeHistory);
					id2History.remove(tradeHistory.getId());
					positionID2History.remove(tradeHistory.getPositionId());
				}
			}
		}
		notifyCleared(userId);
	}

	public static void deleteAll() throws MWException {
		// The database delete runs first; if it throws, memory and listeners are left unchanged.
		Command command = CommandRegistry.create("DELETE_TRADE_HISTORY");
		command.execute();
		synchronized (allHistory) {
			allHistory.clear();
			id2History.clear();
			positionID2History.clear();
		}
		notifyCleared();
	}

	public static void delete(Account act) throws MWException {
		// As with deleteAll, a failed database delete leaves the in-memory records in place.
		Command command = CommandRegistry.create("DELETE_TRADE_HISTORY");
		command.setParam(ParamKeys.ACCOUNT_ID, act.getAccountID());
		command.execute();
		clearByAccount(act);
	}

	public static void addListener(TradingListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(TradingListener listener) {
		listeners.remove(listener);
	}

	public static SortedSet getAll() {
		synchronized (allHistory) {
			// A copy, so callers can iterate without holding the lock.
			return new TreeSet(allHistory);
		}
	}

	public static TradeHistory getLatest() {
		synchronized (allHistory) {
			// Null when empty, otherwise the first record in the set's ordering.
			if (isEmpty(allHistory)) return null;
			return (TradeHistory) allHistory.first();
		}
	}

	public static SortedSet getByInstrument(MWInstrument instrument) {
		SortedSet<TradeHistory> set;
		synchronized (allHistory) {
			// Builds a new set of the records whose instrument id matches.
			set = new TreeSet<TradeHistory>();
			for (TradeHistory th : (SortedSet<TradeHistory>) allHistory) {
				if (th.getInstrument().getId() == instrument.getId()) set.add(th);
			}
		}
		return set;
	}

	public static boolean exists(String tradeId) {
		synchronized (allHistory) {
			return id2History.containsKey(tradeId);
		}
	}

	public static TradeHistory find(String id) {
		synchronized (allHistory) {
			return (TradeHistory) id2History.get(id);
		}
	}

	private static void notifyCreated(TradeHistory tradeHistory) {
		// A null record sends no event.
		if (tradeHistory == null) return;
		for (TradingListener listener : (List<TradingListener>) listeners.getItems()) {
			try {
				listener.tradeAdded(tradeHistory);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Clearing one account is reported as accountChanged.
	 */
	private static void notifyCleared(Account account) {
		for (TradingListener listener : (List<TradingListener>) listeners.getItems()) {
			try {
				listener.accountChanged(account);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Clearing one user is reported as accountSelected.
	 */
	private static void notifyCleared(String userId) {
		for (TradingListener listener : (List<TradingListener>) listeners.getItems()) {
			try {
				listener.accountSelected(userId);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Clearing everything is reported as accountsReloaded.
	 */
	private static void notifyCleared() {
		for (TradingListener listener : (List<TradingListener>) listeners.getItems()) {
			try {
				listener.accountsReloaded();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
