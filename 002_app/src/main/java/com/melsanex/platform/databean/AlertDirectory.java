/*
 * A process-wide registry of alerts and their trigger history, held in static lists and shared
 * with TradingListeners. Every change to a list copies it under the class lock and then swaps the
 * reference, so readers iterate a fixed snapshot. After each change, matching store commands
 * persist global, non-replay alerts and non-replay history. Listeners are then notified on a
 * background task through Context.submitTask. load fills both lists at startup, either from
 * alerts.xml when file storage is used and the file exists, or from the LOAD_ALERTS and
 * LOAD_ALERT_HISTORY commands.
 */
package com.melsanex.platform.databean;

import app.io.TradingListener;
import app.chart.Graph;
import app.command.CommandRegistry;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ParamKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class AlertDirectory {
	/**
	 * Newest entries come first, because activated inserts at index 0.
	 */
	private static List history = new ArrayList();
	private static List allAlerts = new ArrayList();
	private static ListSupport listeners = new ListSupport();

	/** Register a new Alert. */
	public static void register(final Alert alert) {
		if (alert == null) return;
		synchronized (AlertDirectory.class) {
			// Registering an alert already in the list does nothing: no write and no notification.
			if (allAlerts.contains(alert)) return;
			List alerts = new ArrayList(allAlerts);
			alerts.add(alert);
			allAlerts = alerts;
		}
		// The write happens outside the lock. writeAlert itself skips alerts that are not global
		// or are replay alerts.
		writeAlert(alert);
		// Notify all of the listeners.
		Context.submitTask(() -> {
			// Each listener is called in its own try block, so an exception from one is printed
			// and the rest are still notified.
			for (TradingListener listener : (List<TradingListener>)listeners.getItems()) {
				try {
					listener.alertAdded(alert);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Update the persisted Alert */
	public static void update(final Alert alert) {
		if (alert == null) return;
		synchronized (AlertDirectory.class) {
			// An alert that is not in the list yet is added here, but listeners receive
			// alertChanged, not alertAdded.
			if (!allAlerts.contains(alert)) {
				List alerts = new ArrayList(allAlerts);
				alerts.add(alert);
				allAlerts = alerts;
			}
		}
		writeAlert(alert);
		// Notify all of the listeners.
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>)listeners.getItems()) {
				try {
					listener.alertChanged(alert);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Save all Alerts */
	public static void saveAll() {
		List alerts = allAlerts;
		// Every alert goes through WRITE_ALERT. With file storage, the whole set is also written
		// to alerts.xml.
		for (Iterator<Alert> iter = alerts.iterator(); iter.hasNext();) {
			Alert alert = iter.next();
			writeAlert(alert);
		}
		if (AnalysisSources.isFileStorage()) AlertDirectory.saveAll(AnalysisSources.getDirectory());
	}

	public static void saveAll(File dir) {
		List alerts = allAlerts;
		String xml = "<alerts>";
		for (Iterator<Alert> iter = alerts.iterator(); iter.hasNext();) {
			Alert alert = iter.next();
			// The same filter as writeAlert: only global, non-replay alerts reach the file.
			if (!alert.isGlobal() || alert.isReplay()) continue;
			xml += alert.toXML();
		}
		xml += "</alerts>";
		// The file is rewritten in full each time. An empty set still writes an empty alerts
		// element.
		CommonUtils.writeFile(new File(dir, "alerts.xml"), xml);
	}

	/** Remove an Alert */
	public static void remove(final Alert alert) {
		if (alert == null) return;
		synchronized (AlertDirectory.class) {
			List alerts = allAlerts;
			if (!alerts.contains(alert)) return;
			alerts = new ArrayList(alerts);
			alerts.remove(alert);
			allAlerts = alerts;
		}
		// The alert is removed from the list before it is deleted from the store, so concurrent
		// readers stop seeing it first.
		deleteAlert(alert);
		// Notify all of the listeners.
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>)listeners.getItems()) {
				try {
					listener.alertRemoved(alert);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// destroy runs after every listener has had alertRemoved, inside the same task, so
			// listeners still see a live alert.
			alert.destroy();
		});
	}

	/** Record that an Alert was activated */
	public static void activated(final Alert alert, String text) {
		// Copies the alert's last trigger state at the moment of the call, so later triggers do
		// not change this entry.
		final AlertHistory hist = new AlertHistory(alert.getInstrument(), alert.isGlobal(), alert.isReplay(), alert.getInput(), alert.getName(), alert.getBarSize(),
				alert.isSignal(), alert.getSignalName(), alert.getFormattedLastTriggeredValue(), alert.getLastTriggeredValue(), alert.getLastActivated(),
				alert.getLastLocation(), text, alert.getGraph());
		synchronized (AlertDirectory.class) {
			List results = new ArrayList(history);
			results.add(0, hist);
			history = results;
		}
		writeHistory(hist);
		// Notify all of the listeners.
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>)listeners.getItems()) {
				try {
					listener.alertHistoryAdded(hist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void loadAlerts(File f) {
		// A missing file leaves the current list as it is. On a parse error, allAlerts is left as
		// it was, because it is assigned only after every element is read.
		if (!f.exists()) return;
		try {
			Element root = HttpUtil.parseXmlFile(f).getDocumentElement();
			List alerts = new ArrayList();
			for (Iterator<Element> iter = HttpUtil.findChildElements("alert", root).iterator(); iter.hasNext();) {
				Element elem = iter.next();
				alerts.add(new Alert(true, elem));
			}
			allAlerts = alerts;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Load all alerts */
	public static void load() {
		try {
			if (AnalysisSources.isFileStorage()) {
				File f = new File(AnalysisSources.getDirectory(), "alerts.xml");
				if (f.exists()) {
					// The pass below parses the file again and replaces what loadAlerts set with
					// only the alerts that have not expired.
					loadAlerts(f);
					Element root = HttpUtil.parseXmlFile(f).getDocumentElement();
					List alerts = new ArrayList();
					for (Iterator<Element> iter = HttpUtil.findChildElements("alert", root).iterator(); iter.hasNext();) {
						Element elem = iter.next();
						Alert alert = new Alert(true, elem);
						if (!alert.isExpired()) alerts.add(alert);
					}
					allAlerts = alerts;
				}
				else {
					// Without alerts.xml, file storage falls back to the same LOAD_ALERTS command
					// used when file storage is off.
					Command cmd = CommandRegistry.create("LOAD_ALERTS");
					@SuppressWarnings("unchecked") List<Alert> alerts = (List<Alert>)cmd.execute();
					allAlerts = new ArrayList(alerts);
				}
			}
			else {
				Command cmd = CommandRegistry.create("LOAD_ALERTS");
				@SuppressWarnings("unchecked") List<Alert> alerts = (List<Alert>)cmd.execute();
				allAlerts = new ArrayList(alerts);
			}
		} catch (MWException e) {
			e.printStackTrace();
		}
		try {
			// History is cleaned up before it is loaded. Each step has its own try block, so a
			// failure is printed and the later steps still run.
			Command cmd = CommandRegistry.create("CLEANUP_ALERT_HISTORY");
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Command cmd = CommandRegistry.create("LOAD_ALERT_HISTORY");
			@SuppressWarnings("unchecked") List<AlertHistory> alerts = (List<AlertHistory>)cmd.execute();
			AlertDirectory.history = new ArrayList(alerts);
		} catch (MWException e) {
			e.printStackTrace();
		}
	}

	/** Get alerts with the specified Instrument. */
	public static List getByInstrument(MWInstrument instr) {
		List ret = new ArrayList();
		List values = allAlerts;
		for (Iterator<Alert> iter = values.iterator(); iter.hasNext();) {
			Alert ord = iter.next();
			// Matches by reference, so only the exact same MWInstrument object counts.
			if (ord.getInstrument() == instr) ret.add(ord);
		}
		return ret;
	}

	/** Get all the history */
	public static List getHistory() {
		// Returns a copy, so callers can change it without affecting the registry.
		return new ArrayList(history);
	}

	/** Get Alert History */
	public static List getHistory(MWInstrument instr) {
		List ret = new ArrayList();
		// Iterates the list the reference points to now; later changes replace the list rather
		// than change it.
		for (Iterator<AlertHistory> iter = history.iterator(); iter.hasNext();) {
			AlertHistory act = iter.next();
			if (act.getInstrument() == instr) ret.add(act);
		}
		return ret;
	}

	/** Clear all History */
	public static void clearHistory() {
		try {
			Command cmd = CommandRegistry.create("DELETE_ALL_ALERT_HISTORY");
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The in-memory history is cleared even if the delete command failed.
		history = new ArrayList();
		// Notify all of the listeners.
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>)listeners.getItems()) {
				try {
					// A whole-data reload event is sent instead of one removal per entry.
					listener.dataReloaded();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Clear all replay History for the specified Graph */
	public static void clearReplayHistory(final Graph graph) {
		synchronized (AlertDirectory.class) {
			List hist = new ArrayList(history);
			// Iterates a copy so that removing from hist does not break the iterator. Only replay
			// entries tied to this exact Graph object are removed. The store is not touched, since
			// writeHistory never persists replay entries.
			for (Iterator<AlertHistory> iter = new ArrayList<>(hist).iterator(); iter.hasNext();) {
				AlertHistory act = iter.next();
				if (act.isReplay() && act.getGraph() == graph) hist.remove(act);
			}
			history = hist;
		}
		// Notify all of the listeners.
		Context.submitTask(() -> {
			for (TradingListener listener : (List<TradingListener>)listeners.getItems()) {
				try {
					listener.dataReloaded();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void addListener(TradingListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(TradingListener listener) {
		listeners.remove(listener);
	}

	/** Return all alerts */
	public static List getAll() {
		return new ArrayList(allAlerts);
	}

	/** Write the specified Alert to the data store if it is global and not a Replay alert */
	private static void writeAlert(Alert a) {
		// Exceptions from the command are printed, not thrown, so callers always go on to notify
		// listeners.
		if (!a.isGlobal() || a.isReplay()) return;
		try {
			Command cmd = CommandRegistry.create("WRITE_ALERT");
			cmd.setParam(ParamKeys.ALERT, a);
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Write the specified AlertHistory to the data store if it is not a Replay alert */
	private static void writeHistory(AlertHistory history) {
		// Unlike alerts, history is persisted whether or not the alert is global; only replay
		// entries are skipped.
		if (history.isReplay()) return;
		try {
			Command cmd = CommandRegistry.create("WRITE_ALERT_HISTORY");
			cmd.setParam(ParamKeys.ALERT_HISTORY, history);
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Delete the specified Alert from the data store if it is global and not a Replay alert */
	private static void deleteAlert(Alert a) {
		if (!a.isGlobal() || a.isReplay()) return;
		try {
			Command cmd = CommandRegistry.create("DELETE_ALERT");
			cmd.setParam(ParamKeys.ALERT, a);
			cmd.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
