package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.ui.component.MessagePane$Type;
import com.melsanex.platform.ui.component.WarningMessagePane;

import app.command.CommandRegistry;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.ui.ChartWindow;
import app.ui.ClientAttachWarning;
import app.ui.OverlayStage;

import crypto.ObjectHolder;

import lombok.SneakyThrows;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ServiceHome {
	private static Boolean cashInstrumentCache = null;
	private static AbstractService activeConnection;
	private static boolean attachWarningActive = false;
	private static List accounts = new ArrayList();
	private static List pendingOrders = new ArrayList();
	private static Map latestBarCache = Collections.synchronizedMap(new HashMap());
	private static Map requestMap = Collections.synchronizedMap(new HashMap());
	private static Workspace workspace;
	private static boolean dbLoaded = false;
	private static boolean enabled = true;
	private static boolean busy = false;
	private static ListSupport accountListeners = new ListSupport();
	private static ListSupport orderListeners = new ListSupport();
	private static List activeRequests = new ArrayList();
	private static List pendingKeys = new ArrayList();
	private static Map brokerCache = new HashMap();
	private static Map instrumentCache = new HashMap();
	private static Map instrumentCache2 = new HashMap();

	static {
		registerServices();
	}

	public static void createDefaults2(String defaultDBName, List serviceList, TradingListener callback) {
		boolean isDBLoaded = false;
		// This is true only when the open workspace uses this database. Only then are symbols
		// already in the MWInstrument cache skipped, and only then are the in-memory caches
		// reloaded at the end.
		if (workspace != null && CommonUtils.equal(defaultDBName, workspace.getDBName()))
			isDBLoaded = true;

		if (callback != null) callback.priceChangedFor(Messages.getString("MSG_LOADING_INSTRUMENTS"), 10.0);
		List exchanges = new ArrayList();
		List exchangeNames = new ArrayList();
		List instruments = new ArrayList();
		List instrumentNames = new ArrayList();
		List watchlists = new ArrayList();
		List watchlistNames = new ArrayList();
		for (Iterator i = serviceList.iterator(); i.hasNext();) {
			ServiceInfo info = (ServiceInfo) i.next();
			BrokerServiceProfile bsp = getServiceInstance(info.getType());
			for (Iterator ii = bsp.getOpenOrders().iterator(); ii.hasNext();) {
				NameValue nv = (NameValue) ii.next();
				String name = nv.getName().toUpperCase();
				// Names are compared upper-cased, so the same exchange offered by two services is
				// created once. The first service in the list wins.
				if (!exchangeNames.contains(name) && !Exchange.exists(name)) {
					exchanges.add(nv);
					exchangeNames.add(name);
				}
			}
			for (Iterator ii = bsp.getClosedOrders().iterator(); ii.hasNext();) {
				InstrumentInfo inst = (InstrumentInfo) ii.next();
				String symbol = inst.getSymbol().toUpperCase();
				if (!instrumentNames.contains(symbol) && (!isDBLoaded || MWInstrument.get(symbol) == null)) {
					// The instrument keeps the connection of the first service that offers the
					// symbol.
					inst.setConnection(info.getConnectionID());
					instruments.add(inst);
					instrumentNames.add(symbol);
				}
			}
			for (Iterator ii = bsp.getPendingOrders().iterator(); ii.hasNext();) {
				Watchlist wl = (Watchlist) ii.next();
				String name = wl.getName().toUpperCase();
				if (WatchListDirectory.get(name) == null && !watchlistNames.contains(name)) {
					wl.setServiceType(info.getType());
					watchlists.add(wl);
					watchlistNames.add(name);
				}
			}
		}

		// One command object is reused. Each iteration overwrites the parameter, so every execute
		// sees only the current exchange.
		Text cmd = CommandRegistry.create("CREATE_EXCHANGE");
		for (Iterator i = exchanges.iterator(); i.hasNext();) {
			NameValue nv = (NameValue) i.next();
			cmd.setParam(ParamKeys.EXCHANGE, new Exchange(-1, nv.getName(), CommonUtils.parseExchangeCode(nv.getValue())));
			cmd.setDatabase(defaultDBName);
			cmd.execute();
		}

		cmd = CommandRegistry.create("CREATE_INSTRUMENTS");
		cmd.setParam(ParamKeys.INSTRUMENTS, instruments);
		cmd.setDatabase(defaultDBName);
		cmd.execute();

		// Unlike the exchange and watch list writes, a failure on one preset is logged and the
		// remaining presets are still written.
		cmd = CommandRegistry.create("WRITE_ORDER_PRESET");
		cmd.setDatabase(defaultDBName);
		for (Iterator i = serviceList.iterator(); i.hasNext();) {
			ServiceInfo info = (ServiceInfo) i.next();
			BrokerServiceProfile bsp = getServiceInstance(info.getType());
			for (Iterator ii = bsp.getCancelledOrders().iterator(); ii.hasNext();) {
				OrderSpec os = (OrderSpec) ii.next();
				OrderPreset p = new OrderPreset(null, os.getInstrumentType());
				// A spec with an empty symbol gets no instrument id and is still written. A spec
				// whose symbol has no id is skipped.
				if (!CommonUtils.isEmpty(os.getSymbol())) {
					// The id is looked up through a database command rather than the MWInstrument
					// cache. Instruments written just above are therefore found even when this
					// database is not the one loaded.
					Integer id = getInstrumentId2(defaultDBName, os.getSymbol());
					if (id == null) {
						CommonUtils.AppLogger.warning("ServiceHome::createDefaults() instrument id not found for: " + os.getSymbol());
						continue;
					}
					p.setInstrumentId(id);
				}
				p.setServiceType(bsp.getServiceType());
				p.setTif(os.getTimeInForce());
				p.setQuantity(os.getQuantity());
				p.setQuantityInc(os.getStopOffset());
				p.setOffset(os.getLimitOffset());
				p.setLimitOffset(os.getLimitOffset());
				p.setStopOffset(os.getLimitOffset());
				p.setTrailOffset(os.getLimitOffset());
				try {
					cmd.setParam(ParamKeys.ORDER_PRESET, p);
					cmd.execute();
				}
				catch (Exception e) {
					CommonUtils.AppLogger.warning("ServiceHome::createDefaults() error creating order preset: " + defaultDBName + ", " + os.getSymbol() + " " + e.getMessage());
				}
			}
		}

		if (callback != null) callback.priceChangedFor(Messages.getString("MSG_LOADING_WATCHLISTS"), 10.0);
		cmd = CommandRegistry.create("WRITE_WATCH_LIST");
		cmd.setDatabase(defaultDBName);
		for (Iterator i = watchlists.iterator(); i.hasNext();) {
			Watchlist wl = (Watchlist) i.next();
			cmd.setParam(ParamKeys.NAME, wl.getName());
			cmd.setParam(ParamKeys.XML, wl.toXml());
			cmd.execute();
		}

		// Reloading makes the newly written rows visible without reopening the workspace.
		if (isDBLoaded) {
			cmd = CommandRegistry.create("LOAD_DB_CONSTANTS");
			cmd.setDatabase(defaultDBName);
			cmd.execute();
			MWInstrument.loadAll();
			WatchListDirectory.load();
			OrderPresetManager.loadPresets();
		}
		if (callback != null) callback.priceChangedFor(Messages.getString("MSG_LOADING_WATCHLISTS"), 5.0);
	}

	/**
	 * Returns null both when the command fails, which is logged, and when it finds nothing.
	 * Callers treat either case as not found.
	 */
	private static Integer getInstrumentId2(String dbName, String symbol) {
		try {
			Text cmd = CommandRegistry.create("GET_INSTRUMENT_ID");
			cmd.setDatabase(dbName);
			cmd.setParam(ParamKeys.SYMBOL, symbol);
			return (Integer) cmd.execute();
		}
		catch (Exception e) {
			CommonUtils.AppLogger.warning("ServiceHome::getInstrumentId() " + dbName + ", " + symbol + " " + e.getMessage());
			return null;
		}
	}

	/**
	 * Entries in pendingOrders without a real-time connection are skipped. endUpdates is the
	 * matching call.
	 */
	public static void beginUpdates() {
		List svc = pendingOrders;
		if (CommonUtils.isEmpty(svc)) return;
		for (Iterator i = svc.iterator(); i.hasNext();) {
			ServiceInstance si = (ServiceInstance) i.next();
			if (si.getRealTimeConnection() != null) si.getRealTimeConnection().beginUpdate();
		}
	}

	public static boolean hasPendingUpdates() {
		List svc = pendingOrders;
		if (CommonUtils.isEmpty(svc)) return false;
		for (Iterator i = svc.iterator(); i.hasNext();) {
			ServiceInstance si = (ServiceInstance) i.next();
			if (si.getRealTimeConnection() != null) {
				if (si.getRealTimeConnection().isPendingUpdate()) return true;
			}
		}
		return false;
	}

	public static void endUpdates() {
		List svc = pendingOrders;
		if (CommonUtils.isEmpty(svc)) return;
		for (Iterator i = svc.iterator(); i.hasNext();) {
			ServiceInstance si = (ServiceInstance) i.next();
			if (si.getRealTimeConnection() != null) si.getRealTimeConnection().endUpdate();
		}
	}

	public static void addAccount(Account acct) {
		if (acct == null) return;
		// Copy-on-write: a new list is swapped in, so code iterating the old list never sees it
		// change. Null or duplicate accounts are ignored and trigger no notification.
		List accts = new ArrayList(accounts);
		if (accts.contains(acct)) return;
		accts.add(acct);
		accounts = accts;
		notifyUpdatesStarted();
	}

	public static void removeAccount(Account acct) {
		if (acct == null) return;
		List accts = new ArrayList(accounts);
		if (!accts.contains(acct)) return;
		accts.remove(acct);
		accounts = accts;
		notifyUpdatesStarted();
	}

	public static void placeBuyOrder(MWInstrument inst, Account acct, int quantity, Instrument i, Node n) {
		// A null instrument or zero quantity does nothing. With an account, the instrument is
		// resolved for that account's service type.
		if (inst == null || quantity == 0) return;
		if (acct != null) inst = inst.getInstrument(acct.getServiceType());
		MWOrder o = OrderDirectory.createMarketOrder(acct, inst, OrderAction.BUY, inst.getDefaultTIF(), quantity, i);
		placeOrderWithDialog(o, n);
	}

	public static void placeSellOrder(MWInstrument inst, Account acct, int quantity, Instrument i, Node n) {
		if (inst == null || quantity == 0) return;
		if (acct != null) inst = inst.getInstrument(acct.getServiceType());
		MWOrder o = OrderDirectory.createMarketOrder(acct, inst, OrderAction.SELL, inst.getDefaultTIF(), quantity, i);
		placeOrderWithDialog(o, n);
	}

	/**
	 * Runs on a background task. The node must belong to a scene whose window is an OverlayStage.
	 * A reject code is reported even when placement returns normally.
	 */
	private static void placeOrderWithDialog(MWOrder o, Node n) {
		Context.submitTask(() -> {
			OverlayStage ov = (OverlayStage) n.getScene().getWindow();
			try {
				placeOrder(o, n);
				if (!CommonUtils.isBlank(o.getRejectCode())) ov.showWarning(Messages.getString("TITLE_ORDER_REJECTED", o.getRejectCode()), Messages.getString("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
			}
			catch (Exception e) {
				if (!CommonUtils.isBlank(o.getRejectCode())) ov.showWarning(Messages.getString("TITLE_ORDER_REJECTED", o.getRejectCode()), Messages.getString("MSG_ORDER_REJECTED", o.getRejectCode(), o.getRejectReason()));
				else ov.showWarning("TITLE_ERROR_PLACING_ORDERS", e.getMessage());
			}
		});
	}

	@SneakyThrows
	public static void placeOrder(MWOrder o, Object caller) {
		if (o == null) return;
		if (!isAccountConnected(findAccount(o.getAccountID()))) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
		if (CommonUtils.isEmpty(o.getAccountID())) {
			CommonUtils.AppLogger.warning("ServiceHome::placeOrder() account id not set for order!");
			CommonUtils.dumpStack();
			throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, o.getAccountID());
		}
		Account acct = o.getAccount();
		if (acct == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_ACCOUNT, o.getAccountID());

		MWOrder stopTrail = o.getStopTrailOrder();
		MWOrder limit = o.getLimitOrder();
		// The order and both child orders are flagged as updating before any work starts. The
		// finally block clears the flags even when placement throws, and it clears the same
		// objects captured here.
		o.setUpdateInProgress(true);
		if (stopTrail != null) stopTrail.setUpdateInProgress(true);
		if (limit != null) limit.setUpdateInProgress(true);
		try {
			OrderDirectory.register(o);
			o.setRejectCode(null);
			o.setRejectReason(null);
			o.setRejected(false);
			// Simulated order
			if (o.isSimulatedOrder()) {
				// Simulated orders get a locally generated id and never reach a broker.
				OrderDirectory.assignNewOrderId(o, Account.genUniqueID());
				MWOrder stopTrailChild = o.getStopTrailOrder();
				MWOrder limitChild = o.getLimitOrder();
				List children = new ArrayList();
				if (stopTrailChild != null) children.add(stopTrailChild);
				if (limitChild != null) children.add(limitChild);
				Ticker ticker = o.getTicker();
				MWOrder parent = o.getParentOrder();
				boolean attach = parent != null && parent.isActive();
				// A market order fills at once only when immediate fill is enabled and the order
				// is not attached to an active parent. Buys fill at the ask and sells at the bid,
				// and the filled amount is the absolute quantity.
				if (o.isMarket() && Account.isFillMarketImmediate() && !attach) {
					o.commitChanges();
					o.setFilled(Math.abs(o.getQuantity()));
					o.setStatus(OrderStatus.FILLED);
					float price = o.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice();
					o.setLastFillPrice(price);
					o.setAvgFillPrice(price);
					o.setLastFillTime(getCurrentTime());
					o.setCommission(o.getInstrument().calcCommission(o.getQuantity()));
					OrderDirectory.orderFilled(o.getOrderId());
				}
				else {
					// An order attached to an active parent is held on the client as
					// PRE_SUBMITTED. Otherwise it is SUBMITTED and watched by a tick listener.
					if (attach) {
						OrderDirectory.attachClientOrder(parent, o);
						o.setStatus(OrderStatus.PRE_SUBMITTED);
					}
					else o.setStatus(OrderStatus.SUBMITTED);
					o.commitChanges();
					OrderDirectory.orderModified(o.getOrderId());
					ticker.addTickListener(new SimulatedOrderMonitor(o, ticker));
				}
				// Children are placed only after the parent's status has been committed, so their
				// own check that the parent is active sees its new state.
				if (!CommonUtils.isEmpty(children)) placeOrders(children, caller);
			}
			// Replay order
			else if (o.isReplay()) {
				MWOrder stopTrailChild = o.getStopTrailOrder();
				MWOrder limitChild = o.getLimitOrder();
				List children = new ArrayList();
				if (stopTrailChild != null) children.add(stopTrailChild);
				if (limitChild != null) children.add(limitChild);
				MWOrder parent = o.getParentOrder();
				if (parent != null && parent.isActive()) {
					OrderDirectory.attachClientOrder(parent, o);
					o.setStatus(OrderStatus.PRE_SUBMITTED);
				}
				else o.setStatus(OrderStatus.SUBMITTED);
				o.commitChanges();
				OrderDirectory.orderModified(o.getOrderId());
				if (!CommonUtils.isEmpty(children)) placeOrders(children, caller);
			}
			// Normal real-time order
			else {
				ServiceInstance si = getServiceForAccount(acct);
				if (si == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, o.getAccountID());
				AbstractService service = si.getBrokerService();
				if (service == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, o.getAccountID());
				if (!service.isConnected()) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
				MWOrder parent = o.getParentOrder();
				// A parent counts unless it is cancelled, filled or rejected. This is a different
				// test from the isActive check used for simulated and replay orders.
				boolean hasParent = parent != null && !parent.isCancelled() && !parent.isFilled() && !parent.isRejected();
				ServiceType type = service.getType();
				// The broker does not support attached orders, so the order is held on the client side
				if (hasParent && !service.getDescriptor().supportsAttachedOrders()) {
					OrderDirectory.attachClientOrder(parent, o);
					o.setStatus(OrderStatus.PRE_SUBMITTED);
					o.commitChanges();
					OrderDirectory.orderModified(o.getOrderId());
					showClientAttachWarning(caller);
				}
				else {
					try {
						// A false result means the user cancelled and the order was already
						// discarded, so nothing goes to the broker.
						if (confirmOrderImpact(service, o, caller)) {
							CommonUtils.AppLogger.info("ServiceHome::placeOrder() placing order: " + o);
							service.placeOrder(o);
						}
					}
					catch (MWException e) {
						CommonUtils.AppLogger.warning("ServiceHome::placeOrder() error placing order: " + o.getOrderId() + " symbol: " + o.getInstrument().getSymbol(type) + " exchange: " + o.getInstrument().getExchangeSymbol(type) + " error: " + e.getMessage());
						throw e;
					}
				}
			}
		}
		finally {
			o.setUpdateInProgress(false);
			if (stopTrail != null) stopTrail.setUpdateInProgress(false);
			if (limit != null) limit.setUpdateInProgress(false);
		}
	}

	/**
	 * Returns true when the order should be sent. Services without order-replace support, or with
	 * no margin impact for the order, skip the dialog. A cancelled dialog discards the order and
	 * returns false. The calling thread blocks in runAndWait until the dialog closes.
	 */
	private static boolean confirmOrderImpact(AbstractService realTimeService, MWOrder o, Object caller) throws MWException {
		if (!realTimeService.getDescriptor().supportsOrderReplace()) return true;
		MarginImpact marginImpact = realTimeService.getOrderImpact(o);
		if (marginImpact == null) return true;

		if (UiUtil.isJavaFx()) {
			ObjectHolder h = new ObjectHolder();
			UiUtil.runAndWait((Runnable) () -> {
				OrderConfirmationDialog2 dialog = new OrderConfirmationDialog2(ComponentFactory.getOverlayStage(caller), o, marginImpact);
				h.value = dialog;
				dialog.showAndWait();
				if (dialog.isHideWarningSelected()) ChartDefaults.setTradeLines(false);
			});
			OrderConfirmationDialog2 dialog = (OrderConfirmationDialog2) h.value;
			if (dialog.isCancelled()) {
				OrderDirectory.discardOrder(o);
				return false;
			}
			return true;
		}
		try {
			ObjectHolder h = new ObjectHolder();
			UiUtil.runAndWait((Runnable) () -> {
				try {
					OrderConfirmationDialog dialog = new OrderConfirmationDialog(ComponentFactory.getWindow(caller), o, marginImpact);
					h.value = dialog;
					dialog.setVisible(true);
					if (dialog.isWarningHidden()) ChartDefaults.setTradeLines(false);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			});
			OrderConfirmationDialog dialog = (OrderConfirmationDialog) h.value;
			if (dialog.isCancelled()) {
				OrderDirectory.discardOrder(o);
				return false;
			}
		}
		catch (Exception e) {
			return true;
		}
		return true;
	}

	private static void showClientAttachWarning(Object caller) {
		if (!ChartDefaults.isShowImpliedVol()) return;
		if (attachWarningActive) return;
		if (UiUtil.isJavaFx()) {
			// The JavaFX path sets the flag on the calling thread before posting, so a second call
			// that arrives before the UI thread runs is dropped. The Swing path checks and sets
			// the flag on the event thread instead. Either way the flag is cleared in finally, so
			// at most one warning is open at a time.
			attachWarningActive = true;
			UiUtil.runOnUiThread((Runnable) () -> {
				try {
					OverlayStage ov = ComponentFactory.getOverlayStage(caller);
					if (ov != null && !ov.isClosed()) {
						WarningMessagePane dlg = new WarningMessagePane(MessagePane$Type.WARNING, "TITLE_CLIENT_ATTACH_WARNING", "MSG_CLIENT_ATTACH_WARNING");
						dlg.showModal(ov);
						ChartDefaults.setDialogResizable(!dlg.isHideWarningSelected());
					}
				}
				finally {
					attachWarningActive = false;
				}
			});
		}
		else {
			SwingUtilities.invokeLater(() -> {
				if (attachWarningActive) return;
				try {
					attachWarningActive = true;
					Window owner = ComponentFactory.getWindow(caller);
					// A dialog owner is replaced by its own owner. A minimized chart window is
					// restored before the warning is brought to front.
					if (owner instanceof JDialog) {
						JDialog d = (JDialog) owner;
						if (d.getOwner() != null) owner = d.getOwner();
					}
					if (owner instanceof ChartWindow) {
						ChartWindow cw = (ChartWindow) owner;
						if (cw.getState() == Frame.ICONIFIED) cw.setState(Frame.NORMAL);
					}
					owner.toFront();
					ClientAttachWarning dlg = new ClientAttachWarning(owner);
					dlg.setVisible(true);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally {
					attachWarningActive = false;
				}
			});
		}
	}

}
