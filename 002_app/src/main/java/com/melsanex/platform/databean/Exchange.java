/*
 * Keeps a process-wide registry of exchanges, indexed by id, by symbol and as an ordered list, all
 * guarded by the Exchange class lock. Looking up an unknown symbol creates an exchange with id -1,
 * runs the CREATE_EXCHANGE command on it, registers it and notifies the invalidation listeners.
 * remove drops it from the indexes, runs DELETE_EXCHANGE and notifies too. Listeners receive a
 * null observable, so they learn only that the set changed.
 */
package com.melsanex.platform.databean;

import app.command.CommandRegistry;

import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.ParamKeys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;

/**
 * Holds information about exchanges; the value is created the first time it is referenced if it
 * doesn't already exist
 */
public class Exchange extends InfoBase {

    public Exchange(int id, String symbol) {
        // The symbol is passed for all three text arguments of InfoBase.
        super(id, symbol, symbol, symbol);
    }

    public Exchange(int id, String name, String description) {
        super(id, name, name, description);
    }

    /**
     * Registering a second exchange with an existing id or symbol replaces the map entries but
     * appends another element to allExchanges, so the list then holds both.
     */
    public static void register(Exchange exchange) {
        synchronized (Exchange.class) {
            idMap.put(exchange.getID(), exchange);
            symbolMap.put(exchange.getSymbol(), exchange);
            allExchanges.add(exchange);
        }
    }

    public static void clear() {
        synchronized (Exchange.class) {
            idMap.clear();
            symbolMap.clear();
            allExchanges.clear();
        }
    }

    /**
     * Plain lookup: unlike get(String) it never creates, and returns null for an unknown id.
     */
    public static Exchange get(int id) {
        synchronized (Exchange.class) {
            return (Exchange) idMap.get(id);
        }
    }

    public static boolean exists(String name) {
        synchronized (Exchange.class) {
            Exchange list = (Exchange) symbolMap.get(name);
            return list != null;
        }
    }

    public static Exchange get(String name) {
        if (CommonUtils.isNullOrEmpty(name)) return null;
        Exchange exch = null;
        synchronized (Exchange.class) {
            exch = (Exchange) symbolMap.get(name);
            // Creation runs under the lock. If any step throws, the new exchange may be left
            // unregistered and unannounced, but it is still returned.
            if (exch == null) {
                try {
                    exch = new Exchange(-1, name, "");
                    Command cmd = CommandRegistry.create("CREATE_EXCHANGE");
                    cmd.put(ParamKeys.EXCHANGE, exch);
                    cmd.execute();
                    // register reads getID() only after the command has run, so idMap is keyed by
                    // whatever id the exchange holds at that point.
                    register(exch);
                    notifyUpdated();
                } catch (Exception ignore) {}
            }
        }
        return exch;
    }

    /**
     * Same create-on-miss path as get(String), but the description is kept on a new exchange, and
     * a failure prints the trace and returns null. An existing exchange is returned with its
     * description unchanged.
     */
    public static Exchange get(String name, String desc) {
        if (CommonUtils.isNullOrEmpty(name)) return null;
        Exchange list = null;
        synchronized (Exchange.class) {
            list = (Exchange) symbolMap.get(name);
            if (list == null) {
                try {
                    list = new Exchange(-1, name, desc);
                    Command cmd = CommandRegistry.create("CREATE_EXCHANGE");
                    cmd.put(ParamKeys.EXCHANGE, list);
                    cmd.execute();
                    register(list);
                    notifyUpdated();
                } catch (Exception e) {
                    e.printStackTrace();
                    list = null;
                }
            }
        }
        return list;
    }

    /**
     * Returns a copy, so callers can iterate or change it without holding the lock.
     */
    public static List getAll() {
        synchronized (Exchange.class) {
            return new ArrayList<Exchange>(allExchanges);
        }
    }

    /**
     * Symbols come out in registration order, since register appends to allExchanges.
     */
    public static List listByName() {
        List<String> val = new ArrayList<String>();
        synchronized (Exchange.class) {
            for (Exchange el : (List<Exchange>) allExchanges)
                val.add(el.getSymbol());
        }
        return val;
    }

    public static void remove(Exchange list) {
        synchronized (Exchange.class) {
            allExchanges.remove(list);
            symbolMap.remove(list.getSymbol());
            idMap.remove(list.getID());
        }
        // The delete command runs outside the lock, after the indexes have changed, so a failing
        // command still leaves the exchange removed locally. Listeners are notified either way.
        try {
            Command cmd = CommandRegistry.create("DELETE_EXCHANGE");
            cmd.put(ParamKeys.EXCHANGE, list);
            cmd.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyUpdated();
    }

    public static void addListener(InvalidationListener list) {
        listeners.add(list);
    }

    public static void removeListener(InvalidationListener list) {
        listeners.remove(list);
    }

    private static void notifyUpdated() {
        for (InvalidationListener list : (List<InvalidationListener>) listeners.getItems())
            list.invalidated(null);
    }

    /**
     * idMap, symbolMap and allExchanges must change together under the Exchange class lock;
     * listeners is not guarded by that lock.
     */
    private static Map idMap = new HashMap();
    private static Map symbolMap = new HashMap();
    private static List allExchanges = new ArrayList();
    private static ListSupport listeners = new ListSupport();
}
