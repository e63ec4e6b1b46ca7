/*
 * Keeps the process-wide list of watch lists in memory and writes each change to storage through
 * registry commands. The list is copy-on-write: mutators take the class lock, copy into a new
 * ArrayList and swap the static reference, so readers that read the reference once can iterate
 * without locking. The listener list is handled the same way. Mutators change memory, then save or
 * delete, and outside test mode notify listeners on a task submitted through Context; updateInline
 * notifies on the caller's thread. load fills the list from the database or, with file storage,
 * from a watchlists.xml file.
 */
package com.melsanex.platform.databean;

import app.command.CommandRegistry;
import app.io.TradingListener;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.Watchlist;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import static com.melsanex.common.CommonUtils.isEqual;

public class WatchListDirectory {
	/**
	 * Writers replace this reference instead of mutating the list; readers take no lock.
	 */
	private static List cAllWatchLists = new ArrayList();
	/**
	 * Package-visible; swapped copy-on-write like the watch list list.
	 */
	static List cListeners = new ArrayList();

	public static void register(WatchList wl) {
		if (wl == null) return;
		synchronized (WatchListDirectory.class) {
			// contains relies on WatchList.equals to spot duplicates.
			if (cAllWatchLists.contains(wl)) return; // duplicates not allowed
			List watchLists = new ArrayList(cAllWatchLists);
			watchLists.add(wl);
			cAllWatchLists = watchLists;
		}
		write(wl);
		if (ServiceHome.isTestMode()) return;
		// Listeners run on a background task, so the caller does not wait on them.
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>) cListeners) {
				try {
					listener.watchListsReloaded();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a WatchList from a service Watchlist, storing its XML as the config.
	 */
	public static void create(Watchlist wl) {
		if (wl == null) return;
		// Names must be unique: an existing list with the same name leaves everything unchanged.
		if (get(wl.getName()) != null) return;
		synchronized (WatchListDirectory.class) {
			for (WatchList watchList : (List<WatchList>) cAllWatchLists) {
				if (isEqual(watchList.getName(), wl.getName())) return;
			}
		}
		WatchList watchList = new WatchList();
		watchList.setName(wl.getName());
		try {
			watchList.setConfig(wl.toXml());
			Command command = CommandRegistry.create("WRITE_WATCH_LIST");
			command.setParam(ParamKeys.WATCHLIST, watchList);
			command.execute();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		synchronized (WatchListDirectory.class) {
			if (cAllWatchLists.contains(watchList)) return; // duplicates not allowed
			List watchLists = new ArrayList(cAllWatchLists);
			watchLists.add(watchList);
			cAllWatchLists = watchLists;
		}
		if (ServiceHome.isTestMode()) return;
		// Announced through a WatchListUpdateTask on the task queue, not the listener loop.
		Context.getTaskQueue().submitTask(new WatchListUpdateTask(watchList));
	}

	public static void update(WatchList wl) {
		if (wl == null) return;
		// Unknown lists are added, so update also registers new ones.
		synchronized (WatchListDirectory.class) {
			if (!cAllWatchLists.contains(wl)) {
				List watchLists = new ArrayList(cAllWatchLists);
				watchLists.add(wl);
				cAllWatchLists = watchLists;
			}
		}
		write(wl);
		if (ServiceHome.isTestMode()) return;
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>) cListeners) {
				try {
					listener.watchListRemoved(wl);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/** like update, but notifies the listeners on the calling thread */
	public static void updateInline(WatchList wl) {
		if (wl == null) return;
		synchronized (WatchListDirectory.class) {
			if (!cAllWatchLists.contains(wl)) {
				List watchLists = new ArrayList(cAllWatchLists);
				watchLists.add(wl);
				cAllWatchLists = watchLists;
			}
		}
		write(wl);
		if (ServiceHome.isTestMode()) return;
		// Iterates the reference read at loop start, so a listener added meanwhile is not called.
		for (TradingListener listener : (List<TradingListener>) cListeners) {
			try {
				listener.watchListRemoved(wl);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void saveAll() {
		// Reads the reference once; copy-on-write makes iterating it without the lock fine.
		List list = cAllWatchLists;
		for (Object obj : list) {
			WatchList wl = (WatchList) obj;
			write(wl);
		}
		// With file storage and no pending changes, the analysis directory is also synced.
		if (!AnalysisSources.isDirty() && AnalysisSources.isFileStorage()) {
			ComponentFactory.sync(AnalysisSources.getDirectory());
		}
	}

	public static void remove(WatchList wl) {
		if (wl == null) return;
		synchronized (WatchListDirectory.class) {
			if (!cAllWatchLists.contains(wl)) return;
			List watchLists = new ArrayList(cAllWatchLists);
			watchLists.remove(wl);
			cAllWatchLists = watchLists;
		}
		// Storage is deleted only after the list is gone from memory.
		delete(wl);
		if (ServiceHome.isTestMode()) return;
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>) cListeners) {
				try {
					listener.watchListAdded(wl);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// destroy runs after the listeners on the same task, so they still get a live list.
			wl.destroy();
		});
	}

	public static void load() {
		try {
			if (AnalysisSources.isFileStorage()) {
				File f = new File(AnalysisSources.getDirectory(), "watchlists.xml");
				if (!f.exists()) {
					Command command = CommandRegistry.create("LOAD_WATCH_LISTS");
					cAllWatchLists = new ArrayList((Collection) command.execute());
				}
				else {
					// When watchlists.xml exists its root goes to ComponentFactory.sync, and
					// cAllWatchLists is not reassigned in this branch.
					Element root = HttpUtil.parseXmlFile(f).getDocumentElement();
					ComponentFactory.sync(root);
				}
			}
			else {
				Command command = CommandRegistry.create("LOAD_WATCH_LISTS");
				cAllWatchLists = new ArrayList((Collection) command.execute());
			}
			// With this entitlement the lists named Indices, TSU Top 10 and TSU Top 50 move to the
			// front when present, then the rest keep their order; the contains check stops them
			// appearing twice.
			if (Entitlements.isTsuCharts()) {
				List<WatchList> arrayList = Collections.synchronizedList(new ArrayList<WatchList>());
				WatchList wl = get("Indices");
				if (wl != null) arrayList.add(wl);
				wl = get("TSU Top 10");
				if (wl != null) arrayList.add(wl);
				wl = get("TSU Top 50");
				if (wl != null) arrayList.add(wl);
				List<WatchList> watchLists = (List<WatchList>) cAllWatchLists;
				for (WatchList w : watchLists) {
					if (!arrayList.contains(w)) {
						arrayList.add(w);
					}
				}
				cAllWatchLists = arrayList;
			}
		}
		catch (MWException ex) {
			// A load failure is printed, and the list keeps whatever it held.
			ex.printStackTrace();
		}
	}

	public static void addListener(TradingListener listener) {
		// A null or already present listener is ignored.
		if (listener == null || cListeners.contains(listener)) return;
		synchronized (WatchListDirectory.class) {
			List listeners = new ArrayList(cListeners);
			listeners.add(listener);
			cListeners = listeners;
		}
	}

	public static void removeListener(TradingListener listener) {
		if (listener == null || !cListeners.contains(listener)) return;
		synchronized (WatchListDirectory.class) {
			List listeners = new ArrayList(cListeners);
			listeners.remove(listener);
			cListeners = listeners;
		}
	}

	public static WatchList get(String name) {
		List wl = cAllWatchLists;
		if (wl == null) return null;
		List<WatchList> watchLists = wl;
		for (WatchList w : watchLists) {
			// Exact, case-sensitive name match; the first list found wins.
			if (w.getName() != null && w.getName().equals(name)) return w;
		}
		return null;
	}

	public static WatchList get(int id) {
		List wl = cAllWatchLists;
		if (wl == null) return null;
		List<WatchList> watchLists = wl;
		for (WatchList w : watchLists) {
			if (w.getId() == id) return w;
		}
		return null;
	}

	public static List getAll() {
		return new ArrayList(cAllWatchLists);
	}

	public static List getNames() {
		List names = new ArrayList();
		List<WatchList> watchLists = (List<WatchList>) cAllWatchLists;
		for (WatchList w : watchLists) {
			// Null entries are skipped.
			if (w != null) names.add(w.getName());
		}
		return names;
	}

	public static void clear() {
		// Swaps in an empty list instead of emptying the current one in place.
		synchronized (WatchListDirectory.class) {
			// Readers holding the old reference keep iterating it unchanged.
			cAllWatchLists = new ArrayList();
		}
	}

	public static List getQuoteSheets() {
		List sheets = new ArrayList();
		List<WatchList> watchLists = (List<WatchList>) cAllWatchLists;
		for (WatchList w : watchLists) {
			if (w.isQuoteSheet()) sheets.add(w);
		}
		return sheets;
	}

	public static List getWatchLists() {
		List sheets = new ArrayList();
		List<WatchList> watchLists = (List<WatchList>) cAllWatchLists;
		for (WatchList w : watchLists) {
			if (w.isWatchList()) sheets.add(w);
		}
		return sheets;
	}

	private static void write(WatchList wl) {
		try {
			// The config is refreshed before the list goes to the write command; failures are
			// printed, not rethrown.
			wl.updateCfg();
			Command command = CommandRegistry.create("WRITE_WATCH_LIST");
			command.setParam(ParamKeys.WATCHLIST, wl);
			command.execute();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void delete(WatchList wl) {
		try {
			Command command = CommandRegistry.create("DELETE_WATCH_LIST");
			command.setParam(ParamKeys.WATCHLIST, wl);
			command.execute();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
