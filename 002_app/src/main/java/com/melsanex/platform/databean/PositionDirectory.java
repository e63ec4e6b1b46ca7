/*
 * Keeps a process-wide, static registry of trading positions keyed by id. It also keeps an index
 * of positions per instrument id and a map of PositionSummary objects keyed
 * "accountId:instrumentId". updatePositions diffs an incoming list against the registry and routes
 * each entry to created, updated or remove, which keep the maps, the ticker's net position and the
 * summaries in step before notifying the registered TradingListeners. Query methods copy map
 * contents under that map's lock and filter the copy, so callers never iterate the shared maps.
 * Listener callbacks run outside the map locks, and each listener's exception is caught and
 * printed so the remaining listeners still run.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.service.ServiceHome;
import app.io.TradingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PositionDirectory {
    /**
     * Removes each of the account's positions through remove, which also updates their summaries,
     * then sweeps summaryDirectory for any summary still tagged with the account id and announces
     * and destroys those too.
     */
    public static void removeByAccount(final String accountId) {
        List<Position> availablePositions = getByAccount(accountId);
        for (Position position : availablePositions) {
            remove(position);
        }
        // remove summaries as well
        List<PositionSummary> removedSummaries = new ArrayList<PositionSummary>();
        synchronized (summaryDirectory) {
            // Iterates a copy of the key set because entries are removed inside the loop; removing
            // through the live key set while iterating it would throw
            // ConcurrentModificationException.
            for (String key : new ArrayList<String>(summaryDirectory.keySet())) {
                PositionSummary summary = (PositionSummary) summaryDirectory.get(key);
                if (summary != null && CommonUtils.isEqual(summary.getAccountId(), accountId)) {
                    removedSummaries.add(summary);
                    summaryDirectory.remove(key);
                }
            }
        }

        // Notification and destroy run after the lock is released, so listener code runs without
        // summaryDirectory held; each listener sees positionSummaryRemoved before the summary is
        // destroyed.
        for (PositionSummary summary : removedSummaries) {
            List<TradingListener> temp = listeners.getItems();
            for (int i = 0, size = temp.size(); i < size; i++) {
                try {
                    temp.get(i).positionSummaryRemoved(summary);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            summary.destroy();
        }

    }

    /**
     * Clears all three maps and sends connectionReset, then re-registers the positions that must
     * survive a reset through created, which rebuilds their index entries and summaries.
     */
    public static void removeAll() {
        synchronized (summaryDirectory) {
            summaryDirectory.clear();
        }
        synchronized (instrument2Position) {
            instrument2Position.clear();
        }
        List<Position> readd = new ArrayList<Position>();
        Account simAcct = Account.getSimulatedAccount();
        // The kept positions are collected before directory is cleared. Since && binds tighter
        // than ||, a replay position is always kept, and a non-replay one only when simulation is
        // enabled and it belongs to the simulated account.
        for (Position position : (List<Position>) getAll())
            if (position.isReplay() || Account.isSimulatedEnabled() && CommonUtils.isEqual(position.getAccountId(), simAcct.getAccountID()))
                readd.add(position);
        synchronized (directory) {
            directory.clear();
        }

        List<TradingListener> temp = listeners.getItems();
        for (int i = 0, size = temp.size(); i < size; i++) {
            try {
                temp.get(i).connectionReset();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        // Re-adding after connectionReset means listeners receive the kept positions as fresh
        // positionAdded events that follow the reset.
        for (Position position : readd)
            created(position);
    }

    /**
     * Sums open, non-replay positions of the ticker's instrument across all accounts into a net
     * quantity and a quantity-weighted price. Example: +100 at 10.0 and -40 at 12.0 give pos 60
     * and posPrice 1000 - 480 = 520, so the average is 520 / 60 ≈ 8.67.
     */
    private static void updateTickerPosition(Ticker ticker) {
        // calculate the net position across all accounts
        List<Position> positions = getByInstrument(ticker.getInstrument());
        if (CommonUtils.isEmpty(positions)) {
            ticker.setPosition(0);
            ticker.setAvgPrice(0);
        } else {
            float posPrice = 0;
            int pos = 0;
            for (Position position : positions) {
                if (!position.isReplay() && position.isOpen()) {
                    pos += position.getQuantity();
                    posPrice += position.getQuantity() * position.getAvgPrice();
                }
            }
            // A flat net quantity such as +50 and -50 gives pos 0, so both values are set to zero
            // instead of dividing by zero.
            if (posPrice == 0 || pos == 0) {
                ticker.setPosition(0);
                ticker.setAvgPrice(0);
            } else {
                ticker.setPosition(pos);
                ticker.setAvgPrice(posPrice / pos);
            }
        }
        // Unrealized PnL is refreshed on every path, including the empty and flat cases.
        ticker.updateUnrealizedPnL();
    }

    /**
     * Returns null for a null instrument; an unseen instrument id gets an empty list stored in the
     * index as a side effect of the lookup.
     */
    public static List getByInstrument(MWInstrument instrument) {
        if (instrument == null) return null;
        synchronized (instrument2Position) {
            List positions = (List) instrument2Position.get(instrument.getId());
            if (positions == null) {
                positions = new ArrayList();
                instrument2Position.put(instrument.getId(), positions);
            }
            // Returns a copy so callers can iterate while created, remove and map2Instrument
            // change the stored list under the lock.
            return new ArrayList(positions);
        }
    }

    public static List getByInstrument(MWInstrument instrument, String accountId) {
        List positions = getByInstrument(instrument);
        // A null or empty list from the instrument lookup is returned as is; otherwise only
        // positions whose account id equals accountId are kept.
        if (CommonUtils.isEmpty(positions)) return positions;
        List list = new ArrayList();
        for (Iterator it = positions.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            if (CommonUtils.isEqual(position.getAccountId(), accountId)) list.add(position);
        }
        return list;
    }

    /**
     * Filters a copy of the full registry by exact account id; no group-account rule applies here.
     */
    public static List getByAccount(String accountId) {
        List list = new ArrayList();
        List positions = getAll();
        for (Iterator it = positions.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            if (CommonUtils.isEqual(position.getAccountId(), accountId)) list.add(position);
        }
        return list;
    }

    public static int getPosition(MWInstrument instrument, Account account) {
        // A null account falls back to the instrument's default account; when there is none
        // either, the position is reported as 0.
        if (account == null) account = ServiceHome.getDefaultAccountFor(instrument);
        if (account == null) return 0;
        return getPosition(instrument, account.getAccountID());
    }

    /**
     * Sums the signed quantity of open positions. Replay positions count only for exactly their
     * own account id. Otherwise a group account counts every account's positions, and a blank id
     * counts all of them. Example: A +100 and B -30 give 70 for a group account, 100 for A and 70
     * for a blank id.
     */
    public static int getPosition(MWInstrument instrument, String accountId) {
        if (instrument == null) return 0;
        int pos = 0;
        Account acct = ServiceHome.findAccount(accountId);
        boolean groupAccount = acct != null && acct.isGroupAccount();

        for (Object element : getByInstrument(instrument)) {
            Position position = (Position) element;
            if (position != null && position.isOpen()) {
	            if(position.isReplay() && !CommonUtils.isEqual(position.getAccountId(), accountId))
	                continue;
                // group accounts count every position, other accounts only their own unless no account is given
                if (groupAccount || CommonUtils.isEqual(position.getAccountId(), accountId) || CommonUtils.isBlank(accountId))
                    pos += position.getQuantity();
            }
        }
        return pos;
    }

    /**
     * Uses the same account and replay filter as getPosition, summing unrealized PnL instead of
     * quantity.
     */
    public static float getPnL(MWInstrument instrument, String accountId) {
        if (instrument == null) return 0;
        float pnl = 0;
        Account acct = ServiceHome.findAccount(accountId);
        boolean groupAccount = acct != null && acct.isGroupAccount();
        for (Object element : getByInstrument(instrument)) {
            Position position = (Position) element;
            if (position != null && position.isOpen()) {
	            if(position.isReplay() && !CommonUtils.isEqual(position.getAccountId(), accountId))
	                continue;
                // group accounts count every position, other accounts only their own unless no account is given
                if (groupAccount || CommonUtils.isEqual(position.getAccountId(), accountId) || CommonUtils.isBlank(accountId))
                    pnl += position.getUnrealizedPnL();
            }
        }
        return pnl;
    }

    /**
     * Averages longs and shorts separately and then combines them by absolute quantity, so
     * opposite sides do not cancel as they do in updateTickerPosition. Example: +100 at 10 and -50
     * at 12 give long_pos 1000 and short_pos -600, so the result is (1000 + 600) / (100 + 50) ≈
     * 10.67.
     */
    public static float getAvgPrice(MWInstrument instrument, String accountId) {
        if (instrument == null) return 0;
        float long_pos = 0;
        float short_pos = 0;
        int long_qty = 0;
        int short_qty = 0;
        Account acct = ServiceHome.findAccount(accountId);
        boolean groupAccount = acct != null && acct.isGroupAccount();
        for (Object element : getByInstrument(instrument)) {
            Position position = (Position) element;
            if (position == null || !position.isOpen()) continue;
	        if(position.isReplay() && !CommonUtils.isEqual(position.getAccountId(), accountId))
	            continue;
            // group accounts count every position, other accounts only their own unless no account is given
            if (!groupAccount && !CommonUtils.isEqual(position.getAccountId(), accountId) && !CommonUtils.isBlank(accountId))
                continue;
            // A zero-quantity position falls into the short branch but adds nothing to either sum.
            if (position.getQuantity() > 0) {
                long_pos += position.getQuantity() * position.getAvgPrice();
                long_qty += position.getQuantity();
            } else {
                short_pos += position.getQuantity() * position.getAvgPrice();
                short_qty += position.getQuantity();
            }
        }
        if (long_qty == 0 && short_qty == 0) return 0.0f;
        // With only shorts, short_pos and short_qty are both negative, so -600 / -50 gives 12;
        // Math.abs keeps the result positive.
        if (long_qty == 0) return Math.abs(short_pos / short_qty);
        if (short_qty == 0) return Math.abs(long_pos / long_qty);
        return (long_pos + Math.abs(short_pos)) / (long_qty + Math.abs(short_qty));
    }

    /**
     * Returns the first open position for the instrument and account. The instrument is compared
     * by reference, so it must be the same MWInstrument object the position holds. A group account
     * matches any account, but unlike getPosition a blank account id matches nothing. Which match
     * is first follows the registry's HashMap order, which is unspecified.
     */
    public static Position findByInstrument(MWInstrument instrument, String accountId) {
        List list = new ArrayList();

        Account acct = ServiceHome.findAccount(accountId);
        boolean isGroupAccount = acct != null && acct.isGroupAccount();

        List buf = getAll();
        for (Iterator it = buf.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            if (!position.isOpen()) continue;
            if (position.getInstrument() != instrument) continue;
            if (position.isReplay() && !CommonUtils.isEqual(position.getAccountId(), accountId))
                continue;
            if (CommonUtils.isEqual(position.getAccountId(), accountId) || isGroupAccount) {
                list.add(position);
            }
        }
        if (CommonUtils.isEmpty(list)) return null;
        // warn if more than one position matches
        if (list.size() > 1) CommonUtils.AppLogger.warning("PositionDirectory::findByInstrument() multiple positions found for: " + instrument.getSymbol() + " acct: " + accountId);
        return (Position) list.get(0);
    }

    /**
     * A null instrument means all open positions from the registry; otherwise only the open
     * positions in that instrument's index list are returned.
     */
    public static List getOpen(MWInstrument instrument) {
        List open = new ArrayList();
        if (instrument == null) {
            List temp = getAll();
            for (Iterator it = temp.iterator(); it.hasNext();) {
                Position position = (Position) it.next();
                if (position.isOpen()) open.add(position);
            }
            return open;
        }
        List positions = getByInstrument(instrument);
        for (int i = 0, size = positions.size(); i < size; i++) {
            Position position = (Position) positions.get(i);
            // The contains check keeps each entry once, at a cost quadratic in the list length.
            if (!open.contains(position)) {
                if (position.isOpen()) {
                    open.add(position);
                }
            }
        }
        return open;
    }

    /**
     * Same as getOpen(instrument) but also requires an exact account-id match; group accounts and
     * blank ids get no special treatment.
     */
    public static List getOpen(MWInstrument instrument, String accountId) {
        List open = new ArrayList();
        if (instrument == null) {
            List temp = getAll();
            for (Iterator it = temp.iterator(); it.hasNext();) {
                Position position = (Position) it.next();
                if (position.isOpen() && CommonUtils.isEqual(accountId, position.getAccountId())) open.add(position);
            }
            return open;
        }
        List positions = getByInstrument(instrument);
        for (int i = 0, size = positions.size(); i < size; i++) {
            Position position = (Position) positions.get(i);
            if (open.contains(position)) continue;
            if (position.isOpen() && CommonUtils.isEqual(accountId, position.getAccountId())) open.add(position);
        }
        return open;
    }

    /**
     * Returns a new list copied from the registry under its lock, so the caller may change or
     * iterate it freely; the order is unspecified.
     */
    public static List getAll() {
        List all = null;
        if (directory == null) {
            return new ArrayList();
        } else {
            synchronized (directory) {
                all = new ArrayList(directory.values());
                return all;
            }
        }
    }

    /**
     * Same copy-under-lock snapshot as getAll, taken from the summary map.
     */
    public static List getAllSummaries() {
        List all = null;
        if (summaryDirectory == null) {
            return new ArrayList();
        } else {
            synchronized (summaryDirectory) {
                all = new ArrayList(summaryDirectory.values());
                return all;
            }
        }
    }

    public static List getOpen() {
        List open = new ArrayList();
        List temp = getAll();
        for (Iterator it = temp.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            if (position.isOpen()) open.add(position);
        }
        return open;
    }

    /**
     * Selects positions by isClosed, a separate check from the isOpen used by getOpen.
     */
    public static List getClosed() {
        List closed = new ArrayList();
        List temp = getAll();
        for (Iterator it = temp.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            if (position.isClosed()) closed.add(position);
        }
        return closed;
    }

    /**
     * Looks up by id under the registry lock; returns null for an unknown id.
     */
    public static Position find(String id) {
        synchronized (directory) {
            return (Position) directory.get(id);
        }
    }

    /**
     * Treats positionList as the complete current set. Unknown ids are added, known ids with
     * differing fields are changed, and registered ids missing from the list are removed. Example:
     * registry {1, 2} and incoming {2', 3} create 3, update 2' if a compared field differs, and
     * remove 1. An empty list therefore removes every position.
     */
    public static void updatePositions(List positionList) {
        // find changes
        List added = new ArrayList();
        List changed = new ArrayList();
        List removed = new ArrayList();

        // search for added and changed items
        for (Iterator it = positionList.iterator(); it.hasNext();) {
            Position tmpPos = (Position) it.next();
            Position orig = find(tmpPos.getId());
            if (orig == null) {
                added.add(tmpPos);
            } else {
                // The price fields are floats compared with !=, so any difference at all counts as
                // a change. An incoming object with no differences is dropped, and the registry
                // keeps its existing instance.
                if (orig.isOpen() != tmpPos.isOpen() || orig.getQuantity() != tmpPos.getQuantity() || orig.getAvgPrice() != tmpPos.getAvgPrice() || orig.getClosedQuantity() != tmpPos.getClosedQuantity()  || orig.getEntryPrice() != tmpPos.getEntryPrice()) {
                    changed.add(tmpPos);
                }
            }
        }

        // search for removed items
        List positions = getAll();
        // Nested scan, so the cost grows with registry size times incoming size.
        for (Iterator it = positions.iterator(); it.hasNext();) {
            Position tmpPos = (Position) it.next();
            boolean found = false;
            for (Iterator it2 = positionList.iterator(); it2.hasNext();) {
                Position temp = (Position) it2.next();
                if (CommonUtils.isEqual(temp.getId(), tmpPos.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) removed.add(tmpPos); // found a removed position
        }

        // process positions
        for (Iterator it = added.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            created(position);
        }
        for (Iterator it = changed.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            updated(position);
        }
        for (Iterator it = removed.iterator(); it.hasNext();) {
            Position position = (Position) it.next();
            remove(position);
        }
    }

    /**
     * Registers a position only if its id is new. A duplicate id is handed to updated with the
     * already registered instance, not the incoming one, and no positionAdded is sent.
     */
    public static void created(Position position) {
        if (position == null || directory == null) return;
        Position original = null;

        // add the position
        synchronized (directory) {
            // The lookup and put share one lock, so two threads creating the same id register only
            // one instance.
            original = (Position) directory.get(position.getId());
            if (original == null) directory.put(position.getId(), position);
        }

        if (original != null) {
            updated(original);
            return;
        }

        map2Instrument(position);
        updateTickerPosition(position.getTicker());
        position.resolveOrders();

        // add to or create summary
        PositionSummary ps = getSummary(position);
        boolean created = false;
        // A position that is not open is registered and announced but never joins a summary.
        if (position.isOpen()) {
            if (ps == null) {
                created = true;
                // create a new summary, initialize with the first position then add to global directory
                ps = new PositionSummary(position.getTicker(), position.getAccountId());
                ps.setReplay(position.isReplay());
                ps.setReplayInstrument(position.getReplayInstrument());
                ps.addOrUpdate(position);
                ps.update();
                // check for net orders
                ps.setNetLimitOrder(OrderDirectory.findNetLimitOrder(ps.getInstrument(), position.getAccountId()));
                ps.setNetStopTrailOrder(OrderDirectory.findNetStopOrder(ps.getInstrument(), position.getAccountId()));
                PositionSummary existing;
                // A second lookup under the lock catches a summary published by another thread
                // since getSummary. In that case the new one is destroyed, the position joins the
                // existing one, and created turns false so positionSummaryAdded is sent only once.
                synchronized (summaryDirectory) {
                    existing = (PositionSummary) summaryDirectory.get(psKey(ps));
                    if (existing == null) summaryDirectory.put(psKey(ps), ps);
                }
                if (existing != null) {
                    // a summary was registered meanwhile, so the position joins that one
                    created = false;
                    ps.destroy();
                    ps = existing;
                    ps.addOrUpdate(position);
                    ps.update();
                }
            } else {
                ps.addOrUpdate(position);
                ps.update();
            }
        }

        // tell listeners about position added
        OrderDirectory.addListener(position);
        List lns = listeners.getItems();
        for (int i = 0, size = lns.size(); i < size; i++) {
            try {
                TradingListener nln = (TradingListener) lns.get(i);
                nln.positionAdded(position);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        // positionSummaryAdded always follows positionAdded, and only the call that published the
        // new summary sends it.
        if (created) {
            OrderDirectory.addListener(ps);
            lns = listeners.getItems();
            for (int i = 0, size = lns.size(); i < size; i++) {
                try {
                    TradingListener nln = (TradingListener) lns.get(i);
                    nln.positionSummaryAdded(ps);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes by id. The instrument index and summary are changed only when the id was registered,
     * and then the position is destroyed after listeners hear of it.
     */
    public static void remove(Position position) {
        if (position == null) return;
        Position pos = null;
        synchronized (directory) {
            pos = (Position) directory.remove(position.getId());
        }

        // The index list is found through the argument's instrument; positions without an
        // instrument were never indexed by map2Instrument.
        if (pos != null && position.getInstrument() != null) {
            synchronized (instrument2Position) {
                List positions = (List) instrument2Position.get(position.getInstrument().getId());
                if (!CommonUtils.isEmpty(positions)) {
                    List tmplst = new ArrayList(positions);
                    for (Iterator it = tmplst.iterator(); it.hasNext();) {
                        Position tmpPos = (Position) it.next();
                        if (tmpPos == position || CommonUtils.isEqual(tmpPos.getId(), position.getId())) {
                            positions.remove(position);
                        }
                    }
                }
            }
        }

        // update the summary
        if (pos == null) {
            // For an id not in the registry only the ticker totals are refreshed; no listener is
            // told and nothing is destroyed.
            updateTickerPosition(position.getTicker());
            return;
        }
        // The summary is looked up from the argument's instrument and account; once its last
        // position leaves, the summary is taken out of the map.
        PositionSummary ps = getSummary(position);
        boolean summaryRemoved = false;
        if (ps != null) {
            ps.remove(position);
            ps.update();
            if (!ps.hasPositions()) {
                summaryRemoved = true;
                synchronized (summaryDirectory) {
                    summaryDirectory.remove(psKey(ps));
                }
            }
        }

        // The ticker is recomputed after the index change, so the removed position no longer
        // counts toward the net.
        updateTickerPosition(position.getTicker());
        // tell the listeners
        List temp = listeners.getItems();
        for (int i = 0, size = temp.size(); i < size; i++) {
            try {
                TradingListener nln = (TradingListener) temp.get(i);
                nln.positionRemoved(position);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        // Destroyed only after every positionRemoved callback has run, so listeners can still read
        // it; the summary likewise is destroyed after positionSummaryRemoved.
        position.destroy();
        if (summaryRemoved) {
            List lns = listeners.getItems();
            for (int i = 0, size = lns.size(); i < size; i++) {
                try {
                    TradingListener nln = (TradingListener) lns.get(i);
                    nln.positionSummaryRemoved(ps);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            ps.destroy();
        }
    }

    /**
     * Re-puts the position under its id and takes it out of its summary, but leaves the instrument
     * index unchanged. Whether it still counts in the ticker totals therefore depends on its
     * isOpen flag.
     */
    public static void closed(Position position) {
        if (position == null) return;
        synchronized (directory) {
            directory.put(position.getId(), position);
        }

        // update the summary
        PositionSummary ps = getSummary(position);
        boolean summaryRemoved = false;
        if (ps != null) {
            ps.remove(position);
            ps.update();
            if (!ps.hasPositions()) {
                summaryRemoved = true;
                synchronized (summaryDirectory) {
                    summaryDirectory.remove(psKey(ps));
                }
            }
        }

        // Steps run in this order: summary change, order-listener registration, ticker refresh,
        // positionClosed, then positionSummaryRemoved and destroy when the summary emptied.
        OrderDirectory.addListener(position);
        updateTickerPosition(position.getTicker());
        // tell the listeners
        List temp = listeners.getItems();
        for (int i = 0, size = temp.size(); i < size; i++) {
            try {
                TradingListener nln = (TradingListener) temp.get(i);
                nln.positionClosed(position);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        if (summaryRemoved) {
            List lns = listeners.getItems();
            for (int i = 0, size = lns.size(); i < size; i++) {
                try {
                    TradingListener nln = (TradingListener) lns.get(i);
                    nln.positionSummaryRemoved(ps);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            ps.destroy();
        }
    }

    /**
     * Makes the instrument's index list hold exactly this instance for its id. Example: [old #7,
     * #9] with a new #7 becomes [#9, new #7]. Positions without an instrument are not indexed.
     */
    private static void map2Instrument(Position position) {
        if (position != null && position.getInstrument() != null) {
            synchronized (instrument2Position) {
                List positions = (List) instrument2Position.get(position.getInstrument().getId());
                if (positions == null) {
                    positions = new ArrayList();
                    instrument2Position.put(position.getInstrument().getId(), positions);
                }
                // replace any other instance with the same id by this position
                List tmplst = new ArrayList(positions);
                for (Iterator it = tmplst.iterator(); it.hasNext();) {
                    Position tmpPos = (Position) it.next();
                    if (CommonUtils.isEqual(tmpPos.getId(), position.getId()) && tmpPos != position) {
                        positions.remove(tmpPos);
                    }
                }
                if (!positions.contains(position)) {
                    positions.add(position);
                }
            }
        }
    }

    /**
     * Puts the position under its id, replacing any earlier instance, then re-indexes so the index
     * holds the same object. Unlike created, it never makes a summary, so an open position with no
     * summary stays without one.
     */
    public static void updated(Position position) {
        if (position == null) return;
        synchronized (directory) {
            directory.put(position.getId(), position);
        }
        map2Instrument(position);
        updateTickerPosition(position.getTicker());
        position.resolveOrders();

        // update the summary
        PositionSummary ps = getSummary(position);
        if (ps != null) {
            ps.addOrUpdate(position);
            ps.update();
        }
        // OrderDirectory registration happens on every update, as it does in created and closed.
        OrderDirectory.addListener(position);
        // tell the listeners
        List temp = listeners.getItems();
        for (int i = 0, size = temp.size(); i < size; i++) {
            try {
                TradingListener nln = (TradingListener) temp.get(i);
                nln.positionUpdated(position);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * All four aliases feed the one listener list, so position and trading listeners receive every
     * callback alike.
     */
    public static void addPositionListener(TradingListener l) { addListener(l); }
    public static void removePositionListener(TradingListener l) { removeListener(l); }
    public static void addTradingListener(TradingListener l) { addListener(l); }
    public static void removeTradingListener(TradingListener l) { removeListener(l); }

    public static void addListener(TradingListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(TradingListener listener) {
        listeners.remove(listener);
    }
    
    public static PositionSummary getSummary(Position pos) {
        if (pos == null) return null;
        return getSummary(pos.getInstrument(), pos.getAccountId());
    }
    
    /**
     * The key has the same "accountId:instrumentId" form as psKey; a null account id becomes the
     * text "null" through string concatenation.
     */
    public static PositionSummary getSummary(MWInstrument instr, String acctId) {
        synchronized (summaryDirectory) {
            return (PositionSummary) summaryDirectory.get(acctId + ":" + instr.getId());
        }
    }      

    /**
     * Built from the summary's own account and instrument, so it matches the getSummary key for
     * the positions that share that pair.
     */
    private static String psKey(PositionSummary ps) {
        if (ps == null) return null;
        return ps.getAccountId() + ":" + ps.getInstrument().getId();
    }
    
    // ********************************************************
    // member data
    // ********************************************************
    private static Map directory = new HashMap();
    /**
     * Maps "accountId:instrumentId" to the PositionSummary of that pair's open positions; guarded
     * by synchronizing on the map.
     */
    private static Map summaryDirectory = new HashMap();
    /**
     * Maps instrument id to a list of Position instances. Lists are created on lookup and can stay
     * as empty lists after their last position is removed.
     */
    private static Map instrument2Position = new HashMap();
    /**
     * Single listener list for both position and summary events, read through getItems before each
     * notification loop.
     */
    private static ListSupport listeners = new ListSupport();
}
