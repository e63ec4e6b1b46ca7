/*
 * Static hub for a trading workspace's service connections. It keeps a registry from service type
 * to profile and implementation class, and holds the current workspace's ServiceInstance list in
 * pendingOrders. Orders, modifications, cancels and position closes are either handled locally
 * through OrderDirectory (simulated, replay and client-side orders) or sent to the primary
 * connection of the account's service. Historical bars and ticks come through the instrument's
 * historical connection; concurrent requests are de-duplicated through activeRequests and
 * pendingKeys, and results are kept briefly in brokerCache, instrumentCache and instrumentCache2
 * and in hourly tick files on disk. initServices must run before lookups; with no providers most
 * of them return null or false.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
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
import com.melsanex.platform.ui.component.MessagePane;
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
import task.TaskGroup;
import app.ui.Refreshable2;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.ui.component.MessagePane;
import app.ui.ChartWindow;
import app.ui.ClientOcoWarning;
import app.bar.Bar;
import app.chart.BarDataManager;
import app.google.service.GoogleUtil;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.Enums.BarData;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import app.bar.BaseBar;
import app.bar.CandleBar;
import app.bar.Tick;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Collection;
import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.OrderColumns2;
import app.columns.TradeFields;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns;
import app.columns.PositionColumns;
import app.columns.QuoteColumns;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.News;
import app.pridaria.FxcmDataService;
import app.pridaria.FxcmService;
import app.norranor.InteractiveBrokersService;
import app.norranor.InteractiveBrokersService2;
import app.norranor.MeinTradeBroker;
import app.norranor.MeinTradeServiceDescriptor;
import app.fenlabex.FenlaBexService;
import app.fenlabex.FenlaBexService2;
import app.license.CurrentLicense;
import app.license.SettingsManager;
import app.evveren.EvveRenService;
import app.evveren.EvveRenService2;
import app.feed.ESignalServiceSettings;
import app.feed.ESignalService;
import app.barchart.BarChartService;
import app.barchart.BarChartService2;
import app.google.service.GoogleService;
import app.google.service.GoogleYahooService;
import app.telmerio.TelmerioService;
import app.telmerio.TelmerioService2;
import app.socket.BrokerConnection;
import app.socket.TradeKingService;
import app.jalnozo.JalnoZoService;
import app.jalnozo.JalnozoService;
import app.orders2.TdaService;
import app.orders2.TdaService2;
import broker.services.AmpCqgService;
import broker.services.CqgServiceBase;
import broker.services.DawService;
import broker.services.DirectFxService;
import broker.services.DormanService;
import broker.services.OptimusService;
import com.melsanex.platform.common.PluginClassLoader;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.rithmic.AmpAdapter;
import com.melsanex.platform.service.rithmic.AmpService;
import com.melsanex.platform.service.rithmic.DeepDiscountAdapter;
import com.melsanex.platform.service.rithmic.DeepDiscountService;
import com.melsanex.platform.service.rithmic.EminiFuturesAdapter;
import com.melsanex.platform.service.rithmic.EminiFuturesService;
import com.melsanex.platform.service.rithmic.OptimusAdapter;
import com.melsanex.platform.service.rithmic.RithmicService;
import com.melsanex.platform.service.rithmic.RithmicService2;
import com.melsanex.platform.service.rithmic.StageFiveProvider;
import com.melsanex.platform.service.rithmic.StageFiveService;
import com.melsanex.platform.service.rithmic.TradeFutures4LessProvider;
import com.melsanex.platform.service.rithmic.TradeFutures4LessService;
import com.melsanex.platform.service.rithmic.TradeProFuturesAdapter;
import com.melsanex.platform.service.rithmic.TradeProFuturesService;
import tordaria.TordaRiaService;
import tordaria.TordaRiaService2;
import forex.ForexComService;
import forex.ForexService;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import pelnebex.EldeRioDataProvider;
import pelnebex.ProviderSettings;
import solnofen.SolnofenService;
import solnofen.SolnofenService2;
import oec.OecService;
import oec.OecService2;
import oec.Stage5OecProvider;
import oec.Stage5OecServiceType;
import selvevia.QMService;
import selvevia.SelveViaService;
import ralnobex.RalnoBexService;
import ralnobex.RalnoBexService2;
import evvetia.EvvetiaService;
import evvetia.EvvetiaService2;

public class ServiceHome {
	/**
	 * Memoized answer of hasCashInstrument. Null means not yet computed; initServices and reset
	 * set it back to null so a new provider list is scanned again.
	 */
	private static Boolean cashInstrumentCache = null;
	/**
	 * Connection whose clock getCurrentTime reads. It is picked on first use and cleared by
	 * initServices and reset.
	 */
	private static AbstractService activeConnection;
	/**
	 * Set while a client-attach or client-OCO warning is queued or showing, so a second warning
	 * does not open over the first.
	 */
	private static boolean attachWarningActive = false;
	/**
	 * Extra accounts registered through addAccount. Each change builds and swaps in a new list
	 * rather than editing in place, so loops over the previous list are not disturbed.
	 */
	private static List accounts = new ArrayList();
	/**
	 * Holds the workspace's ServiceInstance objects in workspace order. Index 0 is the first
	 * provider that many lookups fall back to, and initServices and reset replace the whole list.
	 */
	private static List pendingOrders = new ArrayList();
	/**
	 * Maps each ServiceType to its BrokerServiceProfile. registerService fills it and
	 * getServiceInstance reads it.
	 */
	private static Map latestBarCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Maps each ServiceType to the class that newServiceInstance2 instantiates. The value
	 * AbstractService.class marks a type whose class is loaded from external jars.
	 */
	private static Map requestMap = Collections.synchronizedMap(new HashMap());
	/**
	 * Workspace last passed to initServices; reset leaves it in place and only checks that it is
	 * set.
	 */
	private static Workspace workspace;
	/**
	 * Set by setPaused. While it is true, shouldAutoConnect and isAnyProviderConnected return
	 * false and startServices does nothing.
	 */
	private static boolean dbLoaded = false;
	/**
	 * Set by setServiceEnabled; when false, isAnyProviderConnected returns false.
	 */
	private static boolean enabled = true;
	/**
	 * Backing flag for setTestMode and isTestMode; nothing else here reads it.
	 */
	private static boolean busy = false;
	/**
	 * Receives connect and disconnect events from fireConnected and fireDisconnected. Status
	 * listeners and service listeners are both added to this one list.
	 */
	private static ListSupport accountListeners = new ListSupport();
	/**
	 * TradingListener instances notified by notifyUpdatesStarted and notifyUpdatesStopped.
	 */
	private static ListSupport orderListeners = new ListSupport();
	/**
	 * TimeRange requests currently loading in loadHistoricalData3. Access is guarded by
	 * synchronizing on the list itself.
	 */
	private static List activeRequests = new ArrayList();
	/**
	 * Interned keys of getLatestBar2 requests in flight. A second caller with the same key waits
	 * on the key's monitor instead of sending its own request.
	 */
	private static List pendingKeys = new ArrayList();
	/**
	 * Historical results by TimeRange, each wrapped in a TimedSortedSet holding its load time.
	 * getCachedSet ages entries out and clearCache empties the map.
	 */
	private static Map brokerCache = new HashMap();
	/**
	 * Latest bar per "instrumentId:barSize:flag" key, wrapped in a TimedListener.
	 * getCachedInstrumentData evicts entries as they expire.
	 */
	private static Map instrumentCache = new HashMap();
	/**
	 * Time of the last getLatestBar2 request per "instrumentId:barSize:flag" key. It is used to
	 * drop repeat requests that arrive inside a short window.
	 */
	private static Map instrumentCache2 = new HashMap();

	static {
		// Runs at class load so both registry maps are filled before any lookup.
		// getServiceInstance and newServiceInstance2 also refill them if they find them empty.
		registerServices();
	}

	/**
	 * Seeds database defaultDBName with the exchanges, instruments, order presets and watchlists
	 * that each listed service's profile offers. Collection runs over all services first, so a
	 * name offered twice is created once, from the first service listed. Progress goes to callback
	 * when it is not null. Any failing command other than a preset write propagates as
	 * MWException.
	 */
	public static void createDefaults2(String defaultDBName, List serviceList, TradingListener callback) throws MWException {
		// True when the workspace already uses this database. Instruments it already knows are
		// then skipped, and the directories are reloaded at the end.
		boolean isDBLoaded = false;
		if (workspace != null && CommonUtils.equal(defaultDBName, workspace.getDBName()))
			isDBLoaded = true;

		if (callback != null) callback.priceChangedFor(Messages.getString("MSG_LOADING_INSTRUMENTS"), 10.0);
		List exchanges = new ArrayList();
		List exchangeNames = new ArrayList();
		List instruments = new ArrayList();
		List instrumentNames = new ArrayList();
		List watchlists = new ArrayList();
		List watchlistNames = new ArrayList();
		// Names are compared in upper case. So "cme" from one service and "CME" from another count
		// as the same exchange, and only the first is kept.
		for (Iterator i = serviceList.iterator(); i.hasNext();) {
			ServiceInfo info = (ServiceInfo) i.next();
			BrokerServiceProfile bsp = getServiceInstance(info.getType());
			// Items from getOpenOrders are cast to NameValue and used as exchange name/code pairs.
			// An exchange that Exchange already knows is not created again.
			for (Iterator ii = bsp.getOpenOrders().iterator(); ii.hasNext();) {
				NameValue nv = (NameValue) ii.next();
				String name = nv.getName().toUpperCase();
				if (!exchangeNames.contains(name) && !Exchange.exists(name)) {
					exchanges.add(nv);
					exchangeNames.add(name);
				}
			}
			for (Iterator ii = bsp.getClosedOrders().iterator(); ii.hasNext();) {
				Instrument2 inst = (Instrument2) ii.next();
				String symbol = inst.getSymbol().toUpperCase();
				// An instrument is skipped when another service already supplied the symbol, or
				// when this database is loaded and MWInstrument already has it. A kept instrument
				// is tagged with its service's connection id.
				if (!instrumentNames.contains(symbol) && (!isDBLoaded || MWInstrument.get(symbol) == null)) {
					inst.setConnection(info.getConnectionID());
					instruments.add(inst);
					instrumentNames.add(symbol);
				}
			}
			for (Iterator ii = bsp.getPendingOrders().iterator(); ii.hasNext();) {
				Watchlist wl = (Watchlist) ii.next();
				String name = wl.getName().toUpperCase();
				// A watchlist already in WatchListDirectory or already collected is skipped. A
				// kept one is tagged with the service type that offered it.
				if (WatchListDirectory.get(name) == null && !watchlistNames.contains(name)) {
					wl.setServiceType(info.getType());
					watchlists.add(wl);
					watchlistNames.add(name);
				}
			}
		}

		// One command object is reused, with its exchange parameter replaced before each execute.
		// Every new exchange is passed the id -1.
		Command cmd = CommandRegistry.create("CREATE_EXCHANGE");
		for (Iterator i = exchanges.iterator(); i.hasNext();) {
			NameValue nv = (NameValue) i.next();
			cmd.setParam(ParamKeys.EXCHANGE, new Exchange(-1, nv.getName(), CommonUtils.parseExchangeCode(nv.getValue())));
			cmd.setDatabase(defaultDBName);
			cmd.execute();
		}

		// All collected instruments are written in a single command. This happens before presets
		// because presets look up instrument ids in the database.
		cmd = CommandRegistry.create("CREATE_INSTRUMENTS");
		cmd.setParam(ParamKeys.INSTRUMENTS, instruments);
		cmd.setDatabase(defaultDBName);
		cmd.execute();

		// Presets are built per service in a second pass, from the OrderSpec items returned by
		// getCancelledOrders.
		cmd = CommandRegistry.create("WRITE_ORDER_PRESET");
		cmd.setDatabase(defaultDBName);
		for (Iterator i = serviceList.iterator(); i.hasNext();) {
			ServiceInfo info = (ServiceInfo) i.next();
			BrokerServiceProfile bsp = getServiceInstance(info.getType());
			for (Iterator ii = bsp.getCancelledOrders().iterator(); ii.hasNext();) {
				OrderSpec os = (OrderSpec) ii.next();
				OrderPreset p = new OrderPreset(null, os.getInstrumentType());
				// A preset with a symbol needs that instrument's database id. A spec without a
				// symbol is written with no instrument id.
				if (!CommonUtils.isEmpty(os.getSymbol())) {
					Integer id = getInstrumentId2(defaultDBName, os.getSymbol());
					if (id == null) {
						// A symbol the database does not know skips only this preset, after a
						// warning.
						CommonUtils.AppLogger.warning("ServiceHome::createDefaults() instrument id not found for: " + os.getSymbol());
						continue;
					}
					p.setInstrumentId(id);
				}
				p.setServiceType(bsp.getServiceType());
				p.setTif(os.getTimeInForce());
				// The quantity increment comes from the spec's stop offset. The offset, limit,
				// stop and trail offsets all come from its limit offset.
				p.setQuantity(os.getQuantity());
				p.setQuantityInc(os.getStopOffset());
				p.setOffset(os.getLimitOffset());
				p.setLimitOffset(os.getLimitOffset());
				p.setStopOffset(os.getLimitOffset());
				p.setTrailOffset(os.getLimitOffset());
				// A failing preset write is logged, and the loop moves on to the next spec.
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
		// Each watchlist is stored under its name as XML, through the one reused command.
		for (Iterator i = watchlists.iterator(); i.hasNext();) {
			Watchlist wl = (Watchlist) i.next();
			cmd.setParam(ParamKeys.NAME, wl.getName());
			cmd.setParam(ParamKeys.XML, wl.toXml());
			cmd.execute();
		}

		// Only when this database is already open: constants, instruments, watchlists and presets
		// are reloaded so the rows just written become visible.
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
	 * Looks up the database id for a symbol. Any failure is logged and returns null, so the caller
	 * can skip that preset.
	 */
	private static Integer getInstrumentId2(String dbName, String symbol) {
		try {
			Command cmd = CommandRegistry.create("GET_INSTRUMENT_ID");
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
	 * Calls beginUpdate on the real-time connection of each provider that has one; pair it with
	 * endUpdates. An empty provider list does nothing.
	 */
	public static void beginUpdates() {
		List svc = pendingOrders;
		if (CommonUtils.isEmpty(svc)) return;
		for (Iterator i = svc.iterator(); i.hasNext();) {
			ServiceInstance si = (ServiceInstance) i.next();
			if (si.getRealTimeConnection() != null) si.getRealTimeConnection().beginUpdate();
		}
	}

	/**
	 * Returns true at the first provider whose real-time connection reports a pending update.
	 * Providers without a real-time connection are skipped.
	 */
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

	/**
	 * Counterpart of beginUpdates: calls endUpdate on the same connections.
	 */
	public static void endUpdates() {
		List svc = pendingOrders;
		if (CommonUtils.isEmpty(svc)) return;
		for (Iterator i = svc.iterator(); i.hasNext();) {
			ServiceInstance si = (ServiceInstance) i.next();
			if (si.getRealTimeConnection() != null) si.getRealTimeConnection().endUpdate();
		}
	}

	/**
	 * Adds an account to the extra list unless an equal one is already there, then notifies update
	 * listeners. The list is copied, changed and swapped, so code iterating the old list keeps a
	 * stable view. Null is ignored.
	 */
	public static void addAccount(Account acct) {
		if (acct == null) return;
		List accts = new ArrayList(accounts);
		if (accts.contains(acct)) return;
		accts.add(acct);
		accounts = accts;
		notifyUpdatesStarted();
	}

	/**
	 * Removes an account from the extra list. Null or absent accounts do nothing and send no
	 * notification.
	 */
	public static void removeAccount(Account acct) {
		if (acct == null) return;
		List accts = new ArrayList(accounts);
		if (!accts.contains(acct)) return;
		accts.remove(acct);
		accounts = accts;
		notifyUpdatesStarted();
	}

	/**
	 * Builds a market buy for inst and places it in the background. A null instrument or zero
	 * quantity does nothing. With an account, the instrument is first swapped for its variant for
	 * that account's service type, and that variant's default time in force is used.
	 */
	public static void placeBuyOrder(MWInstrument inst, Account acct, int quantity, Instrument i, Node n) {
		if (inst == null || quantity == 0) return;
		if (acct != null) inst = inst.getInstrument(acct.getServiceType());
		MWOrder o = OrderDirectory.createMarketOrder(acct, inst, OrderAction.BUY, inst.getDefaultTIF(), quantity, i);
		placeOrderWithDialog(o, n);
	}

	/**
	 * Sell counterpart of placeBuyOrder, with the same checks and the same instrument swap.
	 */
	public static void placeSellOrder(MWInstrument inst, Account acct, int quantity, Instrument i, Node n) {
		if (inst == null || quantity == 0) return;
		if (acct != null) inst = inst.getInstrument(acct.getServiceType());
		MWOrder o = OrderDirectory.createMarketOrder(acct, inst, OrderAction.SELL, inst.getDefaultTIF(), quantity, i);
		placeOrderWithDialog(o, n);
	}

	/**
	 * Places o on a task thread and reports problems on the OverlayStage that holds node n. A
	 * reject code on the order is shown whether placeOrder returned or threw; any other exception
	 * is shown with its message.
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
		// The connection check runs before the id check. findAccount returns null for an unknown
		// id, and isAccountConnected(null) then asks whether the first provider is fully
		// connected.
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
		// The order and both children are flagged as updating for the whole call. The finally
		// block clears the flags even when an exception leaves the method.
		o.setUpdateInProgress(true);
		if (stopTrail != null) stopTrail.setUpdateInProgress(true);
		if (limit != null) limit.setUpdateInProgress(true);
		try {
			// The order is registered first and its previous rejection cleared, so any reject code
			// seen after this call belongs to this attempt.
			OrderDirectory.register(o);
			o.setRejectCode(null);
			o.setRejectReason(null);
			o.setRejected(false);
			// Simulated order
			if (o.isSimulatedOrder()) {
				// A simulated order gets a locally generated id, since no broker assigns one.
				OrderDirectory.assignNewOrderId(o, Account.genUniqueID());
				MWOrder stopTrailChild = o.getStopTrailOrder();
				MWOrder limitChild = o.getLimitOrder();
				List children = new ArrayList();
				if (stopTrailChild != null) children.add(stopTrailChild);
				if (limitChild != null) children.add(limitChild);
				Ticker ticker = o.getTicker();
				MWOrder parent = o.getParentOrder();
				// A simulated child whose parent is still active is attached to it client-side
				// instead of being submitted.
				boolean attach = parent != null && parent.isActive();
				// A market order fills at once only when the simulator is set to fill markets
				// immediately and the order is not attached. Buys fill at the ask and sells at the
				// bid: buying 3 with bid 100.25 and ask 100.50 fills 3 at 100.50, with commission
				// from calcCommission(3).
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
					if (attach) {
						OrderDirectory.attachClientOrder(parent, o);
						o.setStatus(OrderStatus.PRE_SUBMITTED);
					}
					else o.setStatus(OrderStatus.SUBMITTED);
					o.commitChanges();
					OrderDirectory.orderModified(o.getOrderId());
					// Simulated orders that did not fill are watched by a SimulatedOrderHandler on
					// the instrument's ticker.
					ticker.addTickListener(new SimulatedOrderHandler(o, ticker));
				}
				// Children are placed only after the parent's status has been committed, so their
				// own check that the parent is active sees its new state. A stop and a target
				// cancel each other.
				if (children.size() > 1) OrderDirectory.createClientOCO(children);
				// Children go back through placeOrders. A child whose parent is now active is then
				// attached client-side by the check above.
				if (!CommonUtils.isEmpty(children)) placeOrders(children, caller);
			}
			// Replay order
			else if (o.isReplay()) {
				// Replay orders get no id or tick handler here. They are only marked submitted or
				// pre-submitted, and their children are placed the same way as simulated children.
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
				if (children.size() > 1) OrderDirectory.createClientOCO(children);
				if (!CommonUtils.isEmpty(children)) placeOrders(children, caller);
			}
			// Normal real-time order
			else {
				// For a real account, the service is found by which provider's primary connection
				// lists the account.
				ServiceInstance si = getServiceForAccount(acct);
				if (si == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, o.getAccountID());
				AbstractService service = si.getBrokerService();
				if (service == null) throw new MWException(ErrorCodes.E_PLACE_ORDER_NO_BROKER, o.getAccountID());
				if (!service.isConnected()) throw new MWException(ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
				MWOrder parent = o.getParentOrder();
				// A parent counts only while it can still execute: not cancelled, not filled and
				// not rejected.
				boolean hasParent = parent != null && !parent.isCancelled() && !parent.isFilled() && !parent.isRejected();
				ServiceType type = service.getType();
				// The broker does not support attached orders, so the order is held on the client side
				if (hasParent && !service.getDescriptor().supportsBracketOrders()) {
					OrderDirectory.attachClientOrder(parent, o);
					o.setStatus(OrderStatus.PRE_SUBMITTED);
					o.commitChanges();
					OrderDirectory.orderModified(o.getOrderId());
					// The warning appears only when it is enabled and no other warning is showing;
					// see showClientAttachWarning.
					showClientAttachWarning(caller);
				}
				else {
					try {
						// If the user cancels the margin-impact dialog, the order is discarded and
						// nothing is sent, with no exception.
						if (confirmOrderImpact(service, o, caller)) {
							CommonUtils.AppLogger.info("ServiceHome::placeOrder() placing order: " + o);
							service.placeOrder(o);
						}
					}
					catch (MWException e) {
						// A broker failure is logged with the service-specific symbol and
						// exchange, then rethrown unchanged.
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
	 * Asks the user to confirm an order's margin impact and returns false when the order was
	 * discarded. Services whose descriptor lacks supportsOrderReplace, and orders with no impact
	 * data, pass straight through. The dialog runs on the UI thread while the caller blocks in
	 * runAndWait, and an ObjectHolder carries the dialog back out of the lambda.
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
				// Choosing to hide the warning turns trade lines off through ChartDefaults.
				if (dialog.isHideWarningSelected()) ChartDefaults.setTradeLines(false);
			});
			OrderConfirmationDialog2 dialog = (OrderConfirmationDialog2) h.value;
			// A cancelled dialog discards the order from OrderDirectory, so the caller must not
			// send it.
			if (dialog.isCancelled()) {
				OrderDirectory.discardOrder(o);
				return false;
			}
			return true;
		}
		try {
			// Swing path: the dialog's isMovable2 answer is read as the cancel choice.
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
			if (dialog.isMovable2()) {
				OrderDirectory.discardOrder(o);
				return false;
			}
		}
		catch (Exception e) {
			// If the dialog could not be built, h.value stays null and the resulting exception
			// lands here, so the order goes ahead as confirmed.
			return true;
		}
		return true;
	}

	/**
	 * Tells the user that attached orders are held on the client. Nothing happens when
	 * ChartDefaults.isShowImpliedVol() is off or a warning is already active. On JavaFX the flag
	 * is set before the task is posted, so later calls return early until the dialog closes, and
	 * the hide choice is stored with setDialogResizable. On Swing the flag is checked and set
	 * inside the event-thread task.
	 */
	public static void showClientAttachWarning(Object caller) throws MWException {
		if (!ChartDefaults.isShowImpliedVol()) return;
		if (attachWarningActive) return;
		if (UiUtil.isJavaFx()) {
			attachWarningActive = true;
			UiUtil.runOnUiThread((Runnable) () -> {
				try {
					OverlayStage ov = ComponentFactory.getOverlayStage(caller);
					// A closed or missing overlay shows nothing, but the finally block still
					// clears the flag.
					if (ov != null && !ov.isClosed()) {
						WarningMessagePane dlg = new WarningMessagePane(MessagePane.Type.WARNING, "TITLE_CLIENT_ATTACH_WARNING", "MSG_CLIENT_ATTACH_WARNING");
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
					// If the caller sits in a dialog that has an owner, the owner gets the
					// warning. An iconified ChartWindow is restored and brought to the front so
					// the warning is seen.
					Window owner = ComponentFactory.getWindow(caller);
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


    /**
     * Places a new order or modifies an existing one. Any rejection or error is shown on component
     * instead of thrown. The component is marked busy meanwhile: Refreshable2 through setUpdating
     * on the UI thread, anything else by capturing its state and restoring it in finally.
     */
    public static void submitOrder(MWOrder order, Object component){
      if(order==null) return;
      Object state=null;
      // Orders are submitted from task threads; the component's busy state is set on the UI thread.
      if(component instanceof Refreshable2)
        UiUtil.runOnUiThread(() -> ((Refreshable2)component).setUpdating(true));
      else{
        // The captured state is handed back to restoreState in finally, so beginUpdate is undone
        // even when placement fails.
        state=ComponentFactory.captureState(component);
        ComponentFactory.beginUpdate(component);
      }
      try{
        // isNew chooses between placing and modifying. A modify with no adjusted changes returns
        // quietly inside modifyOrder3.
        if(order.isNew()){
           placeOrder2(order, component);
        }else{
           modifyOrder3(order);
        }
        // Show a message if the order was rejected
        if(component!=null && !CommonUtils.isBlank(order.getRejectCode())){
           ComponentFactory.showMessage(component, Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
        }
      }catch(Exception e){
         // Any exception, not only MWException, is reported here. With a null component it is
         // dropped without a message.
         if(component!=null)
            ComponentFactory.showError(component, "TITLE_ERROR_SUBMIT_ORDER", Messages.getString("MSG_ERROR_SUBMIT_ORDER", e.getMessage()));
      }finally{
        if(component instanceof Refreshable2) UiUtil.runOnUiThread(() -> ((Refreshable2)component).setUpdating(false));
        else ComponentFactory.restoreState(component, state);
      }
    }

   /**
    * Shows the rejection on component and returns true when the order carries a reject code. Null
    * orders and orders without a code return false. Callers use the result to stop after the first
    * rejection.
    */
   private static boolean showOrderRejected(MWOrder order, Object component){
       if(order==null) return false;
       if(!CommonUtils.isBlank(order.getRejectCode())){
           ComponentFactory.showMessage(component, Messages.getString("TITLE_ORDER_REJECTED", order.getRejectCode()), Messages.getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
           return true;
       }
       return false;
   }

  /**
   * Sends changes to an existing order. Nothing happens unless the order or one of its children
   * reports isAdjusted; then the account must be set and resolvable. Replay and simulated orders
   * are updated locally and their children re-attached client-side. An adjusted client order is
   * committed locally, and everything else goes to the primary connection of the account's
   * service. All three orders are flagged as updating until finally.
   */
  public static void modifyOrder3(MWOrder order) throws MWException{
    if(order==null) return;

    boolean adjustChecker=order.isAdjusted();
    MWOrder stopTrailOrder=order.getStopTrailOrder();
    MWOrder limitOrder=order.getLimitOrder();
    List<MWOrder> others = new ArrayList<MWOrder>();
    if(stopTrailOrder!=null){
      others.add(stopTrailOrder);
    }
    if(limitOrder!=null){
      others.add(limitOrder);
    }
    for(MWOrder other:others){
      if(other.isAdjusted()){
        adjustChecker = true;
      }
    }
    // An unchanged order with unchanged children only logs a warning; no exception is thrown.
    if(!adjustChecker){
      CommonUtils.log.warning("ServiceHome::modifyOrder() order does not have any changes! \n"+order);
      return;
    }


    if(CommonUtils.isNullOrEmpty(order.getAccountID())){
      CommonUtils.log.warning("ServiceHome::modifyOrder() account id not set for order!");
      CommonUtils.logStackTrace();
      throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    Account acct=order.getAccount();
    if(acct==null){
      throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    order.setUpdateInProgress(true);
    if(stopTrailOrder!=null){
      stopTrailOrder.setUpdateInProgress(true);
    }
    if (limitOrder!=null) {
      limitOrder.setUpdateInProgress(true);
    }
    try{
      if(order.isReplay()){
        MWOrder parent=order.getParentOrder();
        if(parent !=null && parent.isActive()){
          order.setStatus(OrderStatus.PRE_SUBMITTED);
        }else{
          order.setStatus(OrderStatus.SUBMITTED);
        }
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
        if (others.size()>1){
          OrderDirectory.createClientOCO(others);
        }
        // Each child is attached client-side to the order and marked pre-submitted, so it waits
        // for the parent. With two children, they are first joined into a client OCO pair.
        for(MWOrder other:others){
          OrderDirectory.attachClientOrder(order, other);
          other.setStatus(OrderStatus.PRE_SUBMITTED);
          other.commitChanges();
          OrderDirectory.orderModified(other.getOrderId());
        }
      }else if(order.isSimulatedOrder()){
        // simulated orders are filled or updated locally
        Ticker ticker = Ticker.getTicker(order.getInstrument());
        // A modified simulated market order fills at once, buys at the ask and sells at the bid,
        // as in placeOrder.
        if(order.isMarket()){
          order.commitChanges();
          order.setFilled(Math.abs(order.getQuantity()));
          order.setStatus(OrderStatus.FILLED);
          order.setLastFillPrice(order.isBuy()? ticker.getAskPrice() : ticker.getBidPrice());
          order.setAvgFillPrice(order.isBuy()? ticker.getAskPrice() : ticker.getBidPrice());
          OrderDirectory.orderFilled(order.getOrderId());
        }else{
          MWOrder parent=order.getParentOrder();
          if(parent !=null && parent.isActive()){
            order.setStatus(OrderStatus.PRE_SUBMITTED);
          }else{
            order.setStatus(OrderStatus.SUBMITTED);
          }
          order.commitChanges();
          OrderDirectory.orderModified(order.getOrderId());
        }
        if (others.size()>1){
          OrderDirectory.createClientOCO(others);
        }
        for(MWOrder other:others){
          OrderDirectory.attachClientOrder(order, other);
          other.setStatus(OrderStatus.PRE_SUBMITTED);
          other.commitChanges();
          OrderDirectory.orderModified(other.getOrderId());
        }
      }else if(order.isClientOrder() && order.isAdjusted()){
        order.commitChanges();
        OrderDirectory.orderModified(order.getOrderId());
      }else{
        ServiceInstance service=ServiceHome.getServiceForAccount(acct);
        if(service==null){
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountID());
        }
        AbstractService connection=service.getPrimaryConnection();
        if(connection==null){
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NO_BROKER, order.getAccountID());
        }

        if(!connection.isConnected()){
          throw new MWException(ErrorCodes.E_MODIFY_ORDER_NOT_CONNECTED);
        }

        try{
          // When the parent is unchanged and the broker cannot modify a parent together with its
          // children, each adjusted child is handled alone. Client children are committed locally
          // and broker children sent one by one. Example: a working limit whose stop was moved
          // sends only the stop.
          if(!order.isAdjusted() && !allowsAccountAh(order.getAccount())){
            for(MWOrder other:others){
              if(other.isAdjusted()){

                if(other.isClientOrder()){
                  other.commitChanges();
                  OrderDirectory.orderModified(other.getOrderId());
                }else{
                  connection.modifyOrder(other);
                }
              }
            }
          }else{
            // Otherwise the parent itself is sent, and the broker carries its children with it.
            CommonUtils.log.info("ServiceHome::modifyOrder() modifying order: "+order);
            connection.modifyOrder(order);
          }
        } catch(MWException e){
          CommonUtils.log.warning("ServiceHome::modifyOrder() error modifying order: "+order.getOrderId()+" symbol: "+order.getSymbol()+" exchange: "+order.getExchangeSymbol()+" error: "+e.getMessage());
          throw e;
        }
      }
    }finally{
      order.setUpdateInProgress(false);
      if(stopTrailOrder!=null){
        stopTrailOrder.setUpdateInProgress(false);
      }
      if (limitOrder!=null) {
        limitOrder.setUpdateInProgress(false);
      }
    }
  }



  /**
   * Cancels one order. A new, never-submitted order is only discarded. Otherwise the account id
   * must be set, and the account must resolve unless the id matches "REPLAY". Already-cancelled
   * orders return quietly, client orders are cancelled locally, and broker orders go through the
   * account service's primary connection, which must be connected.
   */
  public static void cancelOrder2(MWOrder order) throws MWException{
    if(order==null) return;
    if(order.isNew()){
      OrderDirectory.discardOrder(order);
      return;
    }

    if(CommonUtils.isNullOrEmpty(order.getAccountID())){
      CommonUtils.log.warning("ServiceHome::cancelOrder() account id not set for order!");
      CommonUtils.logStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    Account acct=order.getAccount();
    if(acct==null && !CommonUtils.matches(order.getAccountID(), "REPLAY")){
      throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_ACCOUNT, order.getAccountID());
    }
    if(order.isCancelled()) return; // already cancelled
    // A client-side order never reached a broker, so marking it cancelled in OrderDirectory is
    // enough.
    if(order.isClientOrder()){
      order.setStatus(OrderStatus.CANCELED);
      OrderDirectory.cancelOrder(order.getOrderId());
    }else{
      ServiceInstance service=ServiceHome.getServiceForAccount(acct);
      if(service==null){
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountID());
      }

      AbstractService connection=service.getPrimaryConnection();
      if(connection==null){
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NO_BROKER, order.getAccountID());
      }

      if(!connection.isConnected()){
        throw new MWException(ErrorCodes.E_CANCEL_ORDER_NOT_CONNECTED);
      }

      try{
        // The cancel-in-progress flag is raised only for the broker call and cleared in finally,
        // whether the call succeeds or throws.
        order.setCancelInProgress(true);

        CommonUtils.log.info("ServiceHome::cancelOrder() cancelling order: "+order);
        connection.cancelOrder(order);
      } catch(MWException e){
        CommonUtils.log.warning("ServiceHome::cancelOrder() error cancelling order: "+order.getOrderId()+" symbol: "+order.getSymbol()+" exchange: "+order.getExchangeSymbol()+" error: "+e.getMessage());
        throw e;
      } finally{
        order.setCancelInProgress(false);
      }
    }
  }

   /**
    * Cancels one order and shows any MWException on tf when tf is not null. Other exceptions are
    * not caught here.
    */
   public static void cancelOrderSafely(MWOrder order, Object tf){
      try{
         cancelOrder2(order);
      }catch(MWException e){
         if(tf!=null){
            ComponentFactory.showError(tf, "TITLE_E_CANCEL_ORDER", e.getMessage());
         }
      }
   }

    /**
     * List form of cancelOrderSafely; a null or empty list does nothing.
     */
    public static void cancelOrdersSafely(List orders, Object tf){
      if(CommonUtils.isEmpty(orders)) return;
      try{
         cancelOrders2(orders);
      }catch(MWException e){
         if(tf!=null){
            ComponentFactory.showError(tf, "TITLE_E_CANCEL_ORDER", e.getMessage());
         }
      }

    }

    /**
     * Cancels many orders. New orders are discarded and client orders cancelled one by one. A
     * single remaining order is cancelled synchronously; two or more go to a TaskGroup as parallel
     * CancelOrderTask jobs on each order's primary service. Example: with a new A, a client B and
     * broker orders C and D, A is discarded, B cancelled locally, and C and D cancelled in
     * parallel.
     */
    public static void cancelOrders2(List orders) throws MWException{
    if(CommonUtils.isEmpty(orders)) return;

    // remaining shrinks as orders are handled. Whatever is left at the end could not be routed to
    // a service.
    List remaining=new ArrayList(orders);

    // handle all new or client based orders directly, just add others to the list of orders to process
    List tmp=new ArrayList(remaining);

    List clientOrders=new ArrayList();
    Iterator iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      // Null entries are skipped here, and so they never reach the later steps.
      if(order==null) continue;

      if(order.isNew()){
        OrderDirectory.discardOrder(order);
        remaining.remove(order);
        continue;
      } else {
        if(order.isClientOrder()){
          clientOrders.add(order);
          remaining.remove(order);
          continue;
        }
      }
    }

    if(!CommonUtils.isEmpty(clientOrders)){
      iter=clientOrders.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        cancelOrder2(order);
      }
    }
    if(CommonUtils.isEmpty(remaining)) return;

    // A single remaining order uses cancelOrder2 and its account-based service lookup rather than
    // getPrimaryService.
    if(remaining.size()==1){ // just cancel that one order
      MWOrder order=(MWOrder)remaining.get(0);
      cancelOrder2(order);
      return;
    }

    TaskGroup group=new TaskGroup(Context.getTaskQueue(), "Cancel Orders");

    tmp=new ArrayList(remaining);
    iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      // Orders whose getPrimaryService is null stay in remaining and are reported at the end.
      AbstractService connection=order.getPrimaryService();
      if(connection!=null){
        remaining.remove(order);
        group.addTask(new CancelOrderTask(order, connection));
      }
    }
    
    // Waits up to 60000 ms for the group. The first failure is rethrown, wrapped in an MWException
    // when it is of another type.
    group.join2(60000L);

    if(group.hasFailed()){
      Exception e=group.getFirstException();
      if(e instanceof MWException){
        throw (MWException)e;
      }
      throw new MWException(ErrorCodes.E_CANCEL_ORDERS, e.getMessage());
    }

    // Reached only when the group succeeded. The unroutable orders are logged and named in the
    // exception.
    if(!CommonUtils.isEmpty(remaining)){
      CommonUtils.log.warning("ServiceHome::cancelOrders() unable to cancel the following orders: ");
      for(Object order : remaining){
        CommonUtils.log.warning(order.toString());
      }
      throw new MWException(ErrorCodes.E_CANCEL_ORDERS_NO_BROKER, CommonUtils.join(remaining, " : "));
    }
  }

  /**
   * Modifies a number of orders. Client orders are modified directly, the others
   * are modified through their broker connections as a group of tasks.
   * @param orders
   */
  public static void modifyOrders2(List orders) throws MWException{
    // Client orders are modified first, synchronously, through modifyOrder3. A single remaining
    // order is modified the same way; two or more are modified in parallel through ModifyOrderTask
    // jobs on each order's primary service. Empty input does nothing.
    if(CommonUtils.isEmpty(orders)) return;

    List remaining=new ArrayList(orders);

    // handle client based orders directly, just add others to the list of orders to process
    List tmp=new ArrayList(remaining);

    List clientOrders=new ArrayList();
    Iterator iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      if(order==null) continue;

      if(order.isClientOrder()){
        clientOrders.add(order);
        remaining.remove(order);
      }
    }

    if(!CommonUtils.isEmpty(clientOrders)){
      iter=clientOrders.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        modifyOrder3(order);
      }
    }


    if(CommonUtils.isEmpty(remaining)) return;

    // If there is just one order left then modify it using the synchronous method
    if(remaining.size()==1){
      modifyOrder3((MWOrder)remaining.get(0));
      return;
    }

    TaskGroup group=new TaskGroup(Context.getTaskQueue(), "Modify Orders");

    tmp=new ArrayList(remaining);
    iter=tmp.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      AbstractService connection=order.getPrimaryService();
      if(connection!=null){
        remaining.remove(order);
        // Each order is flagged as updating before its task is queued.
        order.setUpdateInProgress(true);
        group.addTask(new ModifyOrderTask(connection, order));
      }
    }
    
    // Same 60000 ms wait and error handling as cancelOrders2. Orders with no primary service are
    // reported afterwards.
    group.join2(60000L);

    if(group.hasFailed()){
      Exception e=group.getFirstException();
      if(e instanceof MWException){
        throw (MWException)e;
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS, e.getMessage());
    }

    if(!CommonUtils.isEmpty(remaining)){
      CommonUtils.log.warning("ServiceHome::modifyOrders() unable to modify the following orders: ");
      for(Object order : remaining){
        CommonUtils.log.warning(order.toString());
      }
      throw new MWException(ErrorCodes.E_MODIFY_ORDERS_NO_BROKER, CommonUtils.join(remaining, " : "));
    }
  }


  /**
   * Places many orders at once. Client orders go one by one through placeOrder2. The rest are
   * grouped by the provider, in provider-list order, whose primary connection is each order's
   * primary service; disconnected providers are passed over. Within one provider, orders without
   * an unfilled parent are sent first, then attached orders, either to the broker as brackets or
   * held client-side. Every non-null order is flagged as updating until finally.
   */
  public static void placeOrders2(List orders, Object component) throws MWException{
    if(CommonUtils.isEmpty(orders)) return;

    List remaining=new ArrayList(orders);
    List updateList=new ArrayList(orders);
    // Nulls are removed from the flagging list, so the finally block can clear every entry.
    updateList.removeAll(Collections.singleton(null));
    Iterator iter=updateList.iterator();
    while(iter.hasNext()){
      MWOrder order=(MWOrder)iter.next();
      order.setUpdateInProgress(true);
    }
    try{
      // handle client based orders directly, just add others to the list of orders to process
      List tmp=new ArrayList(remaining);

      List clientOrders=new ArrayList();
      iter=tmp.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        if(order==null) continue;

        if(order.isClientOrder()){
          clientOrders.add(order);
          remaining.remove(order);
        }
      }

      if(!CommonUtils.isEmpty(clientOrders)){
        iter=clientOrders.iterator();
        while(iter.hasNext()){
          MWOrder order=(MWOrder)iter.next();
          placeOrder2(order, component);
        }
      }

      if(CommonUtils.isEmpty(remaining)) return;

      iter=ServiceHome.getProviders().iterator( );
      while(iter.hasNext()){
        ServiceInstance service = (ServiceInstance)iter.next();

        AbstractService connection=service.getPrimaryConnection();
        if(connection==null) continue;  // not a brokerage
        // A disconnected connection takes no orders, so they stay in remaining and are listed in
        // the unplaced-orders error.
        if(!connection.isConnected()) continue;
        List singlePlaceOrders=new ArrayList();
        Iterator orderIter=new ArrayList(remaining).iterator();
        while(orderIter.hasNext()){
          MWOrder order=(MWOrder)orderIter.next();
          // An order matches a provider when its primary service is the same object as the
          // provider's primary connection.
          if(order.getPrimaryService()==connection){
            singlePlaceOrders.add(order);
            remaining.remove(order);
          }
        }
        if(CommonUtils.isEmpty(singlePlaceOrders)) continue;

        // if only 1 order then it can be placed synchronously
        if(singlePlaceOrders.size()==1){
          MWOrder order=(MWOrder)singlePlaceOrders.get(0);
          // A declined margin-impact dialog returns from the whole method at once. Later
          // providers' orders are then not sent, and remaining is not checked.
          if(!confirmOrderImpact(connection, order, component)) return;
          connection.placeOrder(order);

          continue;
        }

        List immedateOrders=new ArrayList();
        List attachedOrders=new ArrayList();
        Iterator orderIter2=singlePlaceOrders.iterator();
        while(orderIter2.hasNext()){
          MWOrder order=(MWOrder)orderIter2.next();
          MWOrder parent=order.getParentOrder();
          // An order counts as attached when its parent exists and has not filled. A child of a
          // filled parent goes out with the immediate orders.
          if(parent!=null && !parent.isFilled()){
            attachedOrders.add(order);
          }else{
            immedateOrders.add(order);
          }
        }
        if(immedateOrders.size()==1){
          MWOrder order=(MWOrder)immedateOrders.get(0);
          if(!confirmOrderImpact(connection, order, component)) return;
          connection.placeOrder(order);
        }else{
          // Every immediate order is confirmed before any is sent, so declining one sends none of
          // this provider's batch.
          Iterator orderIter3=immedateOrders.iterator();
          while(orderIter3.hasNext()){
            MWOrder order=(MWOrder)orderIter3.next();
            if(!confirmOrderImpact(connection, order, component)) return;
          }
          connection.placeOrders(immedateOrders);
        }

        if(!CommonUtils.isEmpty(attachedOrders)){
          // Without broker brackets, each attached order is held client-side as pre-submitted
          // under its parent, unless the parent was rejected. One warning covers the whole batch.
          if(!connection.getDescriptor().supportsBracketOrders()){
            boolean isAttached=false;
            Iterator attachIter=attachedOrders.iterator();
            while(attachIter.hasNext()){
              MWOrder order=(MWOrder)attachIter.next();
              if(order.getParentOrder()!=null && !order.getParentOrder().isRejected()){
                OrderDirectory.attachClientOrder(order.getParentOrder(), order);
                order.setStatus(OrderStatus.PRE_SUBMITTED);
                order.commitChanges();
                OrderDirectory.orderModified(order.getOrderId());
                isAttached=true;
              }
            }
            if(isAttached){
              ServiceHome.showClientAttachWarning(component);
            }
          }else{
            // With broker brackets, the same rejected-parent filter applies, and the rest go out
            // as one order or one batch.
            List filteredAttached=new ArrayList();
            Iterator attachIter=attachedOrders.iterator();
            while(attachIter.hasNext()){
              MWOrder order=(MWOrder)attachIter.next();
              if(order.getParentOrder()!=null && !order.getParentOrder().isRejected()){
                filteredAttached.add(order);
              }
            }
            if(!CommonUtils.isEmpty(filteredAttached)) {
              if(filteredAttached.size()==1){
                MWOrder order=(MWOrder)filteredAttached.get(0);
                connection.placeOrder(order);
              }else{
                connection.placeOrders(filteredAttached);
              }
            }
          }
        }
        
      }

      // Orders still left found no connected provider, and the exception names them.
      if(!CommonUtils.isEmpty(remaining)){
        CommonUtils.log.warning("ServiceHome::placeOrders() unable to place the following orders: ");
        Iterator remainingIter=remaining.iterator();
        while(remainingIter.hasNext()){
          MWOrder order=(MWOrder)remainingIter.next();
          CommonUtils.log.warning(order.toString());
        }

        throw new MWException(ErrorCodes.E_PLACE_ORDERS_NO_BROKER, CommonUtils.join(remaining, " : "));
      }
    } finally {
      iter=updateList.iterator();
      while(iter.hasNext()){
        MWOrder order=(MWOrder)iter.next();
        order.setUpdateInProgress(false);
      }
    }
  }

  /**
   * Replaces the stop/trail and limit brackets of order, from oldStop/oldLimit to
   * newStop/newLimit, then submits it. Returns false after showing the first rejection. If the
   * broker cannot modify a working order's brackets and they changed, the order is cancelled and
   * re-created as a new copy. Old brackets that no longer match are cancelled, new ones created
   * and linked. A market parent's brackets go out standalone; otherwise live brackets are modified
   * and new ones placed as an OCO group.
   */
  public static boolean modifyOrder2(MWOrder order, MWOrder oldStop, MWOrder oldLimit, MWOrder newStop, MWOrder newLimit, Object owner) throws MWException
  {
    Account account = order.getAccount();
    // modified and createNew record whether the parent is being changed or created. Both flip when
    // the parent is replaced by a copy below.
    boolean modified = !order.isNew();
    boolean createNew = order.isNew();

    String accountId = account.getAccountID();
    order.setUpdateInProgress(true);
    if (newStop != null) newStop.setUpdateInProgress(true);
    if (newLimit != null) newLimit.setUpdateInProgress(true);
    try
    {
      if (!order.isNew())
      {
        boolean canModify = false;
        // Simulated and replay accounts, and accounts whose service cannot be found, count as able
        // to modify brackets in place.
        if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
          canModify = true;
        else
        {
          ServiceInstance service = getServiceForAccount(account);
          if (service != null)
          {
            canModify = service.getPrimaryDescriptor().supportsBracketModify();
          }
          else canModify = true;
        }

        // Brackets that cannot be modified in place: cancel the order and recreate it with its brackets
        if (!canModify && (!com.melsanex.common.CommonUtils.isEqual(oldStop, newStop) || !com.melsanex.common.CommonUtils.isEqual(oldLimit, newLimit) ))
        {
          List removeOrder = new ArrayList();
          // The copy takes all of the original's fields plus NEW status. The original goes into
          // removeOrder and is cancelled after the bracket copies exist.
          MWOrder copy = new MWOrder(accountId, order.getInstrument(), order.getAction(), order.getType());
          copy.copyFrom(order);
          copy.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
          OrderDirectory.createOrder(copy);
          removeOrder.add(order);
          // The finally block clears only the order the variable holds at the end. The original is
          // therefore cleared here, before the variable moves to the copy.
          order.setUpdateInProgress(false);
          order = copy;
          modified = false;
          createNew = true;

          // A bracket that is already live is copied too and pointed at the copy's id. A bracket
          // that is still new is reused as it is.
          if (newStop != null && !newStop.isNew())
          {
            copy = new MWOrder(accountId, newStop.getInstrument(), newStop.getAction(), newStop.getType());
            copy.copyFrom(newStop);
            copy.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
            copy.setParentId(order.getOrderId());
            OrderDirectory.createOrder(copy);
            newStop = copy;
          }
          if (newLimit != null && !newLimit.isNew())
          {
            copy = new MWOrder(accountId, newLimit.getInstrument(), newLimit.getAction(), newLimit.getType());
            copy.copyFrom(newLimit);
            copy.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
            copy.setParentId(order.getOrderId());
            OrderDirectory.createOrder(copy);
            newLimit = copy;
          }
          cancelOrders2(removeOrder);
        }
      }
      if (modified)
      {
        // isEqual decides whether a bracket was kept. A replaced bracket leaves its client OCO
        // group and is cancelled, and a rejection of that cancel stops the method.
        if (oldStop != null && !com.melsanex.common.CommonUtils.isEqual(oldStop, newStop))
        {
          OrderDirectory.removeClientOCO(oldStop.getOCAId());
          cancelOrder2(oldStop);
          if (showOrderRejected(oldStop, owner)) return false;
        }
        if (oldLimit != null && !com.melsanex.common.CommonUtils.isEqual(oldLimit, newLimit))
        {
          OrderDirectory.removeClientOCO(oldLimit.getOCAId());
          cancelOrder2(oldLimit);
          if (showOrderRejected(oldLimit, owner)) return false;
        }
      }
      // New brackets are created in OrderDirectory and linked as children before the parent is
      // submitted, so the parent goes out carrying them.
      if (newStop != null)
      {
        OrderDirectory.createOrder(newStop);
        OrderHelper.linkChildOrder(order, newStop);
      }
      if (newLimit != null)
      {
        OrderDirectory.createOrder(newLimit);
        OrderHelper.linkChildOrder(order, newLimit);
      }

      order.setStopTrailOrder(newStop);
      order.setLimitOrder(newLimit);
      submitOrder(order, owner);
      // submitOrder shows errors instead of throwing, so the reject code is checked here. A parent
      // being created is set back to NEW so it can be sent again; an existing parent recomputes
      // its adjusted state.
      if (!com.melsanex.common.CommonUtils.isNullOrEmpty(order.getRejectCode()))
      {
        if (createNew)
        {
          order.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
          return false;
        }
        order.updateAdjustedState();
        return false;
      }
      // When the broker modifies parent and children together, submitting the parent already
      // handled the brackets. Only their rejections are checked here.
      if (allowsAccountAh(account))
      {
        if (showOrderRejected(newStop, owner)) return false;
        if (showOrderRejected(newLimit, owner)) return false;
        return true;
      }
      // A market parent fills at once, so its brackets lose their parent id and are placed as
      // independent orders. Both together go out as an OCO pair through placeOrders3; a single one
      // goes out alone.
      if (order.isMarket())
      {
        if (newStop != null) newStop.setParentId(null);
        if (newLimit != null) newLimit.setParentId(null);
        if (newStop != null && newLimit != null)
        {
          placeOrders3(owner, newStop, newLimit);
          if (showOrderRejected(newStop, owner)) return false;
          if (showOrderRejected(newLimit, owner)) return false;
          return true;
        }
        if (newLimit != null)
        {
          placeOrder2(newLimit, owner);
          if (showOrderRejected(newLimit, owner)) return false;
          return true;
        }
        if (newStop != null)
        {
          placeOrder2(newStop, owner);
          if (showOrderRejected(newStop, owner)) return false;
          return true;
        }
      }
      // Each bracket goes to createList when it is new, and to updateList when it is already live.
      List createList = new ArrayList();
      List updateList = new ArrayList();
      if (newStop != null)
      {
        if (newStop.isNew()) createList.add(newStop);
      }
      if (newLimit != null)
      {
        if (newLimit.isNew()) createList.add(newLimit);
      }
      if (newStop != null)
      {
        if (!newStop.isNew()) updateList.add(newStop);
      }
      if (newLimit != null)
      {
        if (!newLimit.isNew()) updateList.add(newLimit);
      }

      // Mixed new and existing brackets: replace the existing ones with new copies
      if (!com.melsanex.common.CommonUtils.isEmpty(updateList) && !com.melsanex.common.CommonUtils.isEmpty(createList))
      {
        // Example: keeping a live stop S1 and adding a new target T gives updateList [S1] and
        // createList [T]. S1 is copied to S1', S1' is linked to the parent, S1 is cancelled, and T
        // and S1' are placed together as one OCO group.
        MWOrder c;
        for (MWOrder o : (List<MWOrder>) updateList)
        {
          c = new MWOrder(accountId, o.getInstrument(), o.getAction(), o.getType());
          c.copyFrom(o);
          c.setStatus(com.melsanex.platform.common.Enums.OrderStatus.NEW);
          order.setChildOrder(c);
          OrderDirectory.createOrder(c);
          OrderHelper.linkChildOrder(order, c);
          cancelOrder2(o);
          createList.add(c);
        }
        updateList.clear();
      }
      if (!com.melsanex.common.CommonUtils.isEmpty(updateList))
      {
        // Only live brackets are left here, so they are modified as a group.
        modifyOrders2(updateList);
        for (MWOrder o : (List<MWOrder>) updateList)
        {
          if (showOrderRejected(o, owner)) return false;
        }
      }
      if (!com.melsanex.common.CommonUtils.isEmpty(createList))
      {
        // New brackets go out as one OCO group through placeOCOOrders2.
        placeOCOOrders2(createList, owner);
        for (MWOrder o : (List<MWOrder>) createList)
        {
          if (showOrderRejected(o, owner)) return false;
        }
      }
      return true;
    }
    finally
    {
      order.setUpdateInProgress(false);
      if (newStop != null) newStop.setUpdateInProgress(false);
      if (newLimit != null) newLimit.setUpdateInProgress(false);
    }
  }

  /**
   * Calls modifyOrder2 with the order's current stop/trail and limit children as the old brackets.
   */
  public static boolean updateOrderBrackets(MWOrder order, MWOrder stop, MWOrder limit, Object owner) throws MWException
  {
    MWOrder oldStop = order.getStopTrailOrder();
    MWOrder oldLimit = order.getLimitOrder();
    return modifyOrder2(order, oldStop, oldLimit, stop, limit, owner);
  }

  // Places the first two of the given orders as an OCO group
  private static void placeOrders3(Object owner, MWOrder... orders)
  {
    // Only the first two arguments are read; the one caller here passes newStop and newLimit.
    List c = new ArrayList();
    for (int i = 0; i < 2; i++)
    {
      c.add(orders[i]);
    }
    placeOCOOrders2(c, owner);
  }

  @SneakyThrows
  public static void placeOCOOrders2(List orders, Object owner)
  {
    String ocaId;
    if (com.melsanex.common.CommonUtils.isEmpty(orders)) return;
    MWOrder order = (MWOrder) orders.get(0);
    Account account = order.getAccount();
    if (!isAccountConnected(account)) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDER_NOT_CONNECTED);
    if (account == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NO_ACCOUNT, order.getAccountID());
    // l is a snapshot, so the finally block clears exactly the orders flagged here.
    List l = new ArrayList(orders);
    for (MWOrder o : (List<MWOrder>) l)
    {
      o.setUpdateInProgress(true);
    }
    try
    {
      if (orders.size() == 1)
      {
        placeOrder2((MWOrder) orders.get(0), owner);
        return;
      }
      boolean isClientOCO = true;
      for (MWOrder o : (List<MWOrder>) orders)
      {
        if (!o.isClientOrder()) isClientOCO = false;
      }
      if (isClientOCO)
      {
        OrderDirectory.createClientOCO(orders);
        placeOrders2(orders, owner);
        return;
      }
      ServiceInstance service = getServiceForAccount(account);
      if (service == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NO_BROKER, order.getAccountID());
      AbstractService broker = service.getPrimaryConnection();
      if (broker == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NO_BROKER, order.getAccountID());
      if (!broker.isConnected()) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS_NOT_CONNECTED);
      MWInstrument instrument = ((MWOrder) orders.get(0)).getInstrument();

      // hasAttachedOrder is set by any order whose parent exists and has not filled. hasOCA is set
      // by any order that already carries an OCA id.
      boolean hasAttachedOrder = false;
      boolean hasOCA = false;
      for (MWOrder o : (List<MWOrder>) orders)
      {
        if (o.hasParent())
        {
          MWOrder parent = o.getParentOrder();
          if (parent != null && !parent.isFilled()) hasAttachedOrder = true;
        }
        String oca = o.getOCAId();
        if (!com.melsanex.common.CommonUtils.isBlank(oca)) hasOCA = true;
      }

      if (hasAttachedOrder && !allowsAccountFlagY(account))
      {
        com.melsanex.common.CommonUtils.AppLogger.info("ServiceHome::placeOCOOrders() placing client side attached orders:\n" + com.melsanex.common.CommonUtils.join(orders, "\n"));
        // Example: a stop and a target on a working entry, at a broker without supportsOco, both
        // get this new OCA id, are attached to the entry and marked pre-submitted. If either
        // already had an OCA id, the ids are left as they are.
        ocaId = OrderDirectory.genOCOID();
        for (MWOrder o : (List<MWOrder>) orders)
        {
          if (hasOCA == false)
            o.setOCAId(ocaId);
          OrderDirectory.attachClientOrder(o.getParentOrder(), o);
          o.setStatus(com.melsanex.platform.common.Enums.OrderStatus.PRE_SUBMITTED);
          o.commitChanges();
          OrderDirectory.orderModified(o.getOrderId());
        }
        showClientAttachWarning(owner);
        return;
      }

      // The service is looked up again here; it is the same one found above.
      if (getServiceForAccount(account).getPrimaryDescriptor().supportsOco())
      {
        com.melsanex.common.CommonUtils.AppLogger.info("ServiceHome::placeOCOOrders() placing OCO orders:\n" + com.melsanex.common.CommonUtils.join(orders, "\n"));
        broker.placeOCOOrders(orders);
      }
      else
      {
        // The client OCO group is registered before the orders are sent to the broker.
        OrderDirectory.createClientOCO(orders);
        com.melsanex.common.CommonUtils.AppLogger.info("ServiceHome::placeOCOOrders() placing client side OCO orders:\n" + com.melsanex.common.CommonUtils.join(orders, "\n"));
        broker.placeOrders(orders);

        // The OCO warning follows the pattern of showClientAttachWarning. It is gated by
        // isShowOcoWarning, shares the attachWarningActive flag, and stores the hide choice with
        // setShowOcoWarning.
        if (com.melsanex.platform.common.ChartDefaults.isShowOcoWarning() && !attachWarningActive)
        {
          if (UiUtil.isJavaFx())
          {
            attachWarningActive = true;
            UiUtil.runOnUiThread(() ->
                                             {
                                               try
                                               {
                                                 OverlayStage stage = ComponentFactory.getStage(owner);
                                                 if (stage != null && !stage.isClosed())
                                                 {
                                                   WarningMessagePane pane = new WarningMessagePane(MessagePane.Type.WARNING, "TITLE_CLIENT_OCO_WARNING", "MSG_CLIENT_OCO_WARNING");
                                                   pane.showModal(stage);
                                                   ChartDefaults.setShowOcoWarning(!pane.isHideWarningSelected());
                                                 }
                                               }
                                               finally
                                               {
                                                 attachWarningActive = false;
                                               }
                                             });
          }
          else
          {
            SwingUtilities.invokeLater(() ->
                                       {
                                         if (attachWarningActive) return;
                                         try
                                         {
                                           attachWarningActive = true;
                                           Window parent = ComponentFactory.getWindow(owner);
                                           // A dialog is swapped for its owner, and an iconified
                                           // ChartWindow is restored and brought to the front so the
                                           // warning is seen.
                                           if (parent instanceof javax.swing.JDialog)
                                           {
                                             javax.swing.JDialog d = (javax.swing.JDialog) parent;
                                             if (d.getOwner() != null) parent = d.getOwner();
                                           }
                                           if (parent instanceof ChartWindow)
                                           {
                                             if (((ChartWindow) parent).getState() == Frame.ICONIFIED) ((ChartWindow) parent).setState(Frame.NORMAL);
                                           }
                                           parent.toFront();
                                           ClientOcoWarning warning = new ClientOcoWarning(parent);
                                           warning.setVisible(true);
                                         }
                                         catch (Exception e)
                                         {
                                           e.printStackTrace();
                                         }
                                         finally
                                         {
                                           attachWarningActive = false;
                                         }
                                       });
          }
        }

      }
    }
    finally
    {
      for (MWOrder o : (List<MWOrder>) l)
      {
        o.setUpdateInProgress(false);
      }
    }
  }

  /**
   * Closes one position, asking first while ChartDefaults.isShowGrid() is on. Ticking hide-warning
   * turns that setting off. Errors are shown on owner instead of thrown.
   */
  public static void closePositionWithConfirm(Position pos, Node owner)
  {
    if (pos == null) return;
    if (ChartDefaults.isShowGrid())
    {
      WarningMessagePane pane = ComponentFactory.showConfirm(owner, "TITLE_CONFIRM_CLOSE_POSITION", Messages.getString("MSG_CONFIRM_CLOSE_POSITION", pos.getTicket(), pos.getInstrument().getSymbol()));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    try
    {
      closePosition2(pos);
    }
    catch (MWException e)
    {
      if (owner != null) ComponentFactory.showError(owner, "TITLE_E_CLOSE_POSITION", e.getMessage());
    }
  }

  /**
   * Closes each position in turn after one combined confirmation. The message lists "quantity @
   * symbol" entries joined with <br/>. A failure shows an error and the loop continues with the
   * next position.
   */
  public static void closePositionsSafely(List positions, Node owner)
  {
    if (com.melsanex.common.CommonUtils.isEmpty(positions)) return;
    if (ChartDefaults.isShowGrid())
    {
      String instList = "";
      for (Position pos : (List<Position>) positions)
      {
        if (!com.melsanex.common.CommonUtils.isBlank(instList)) instList += "<br/>";
        instList += ComponentFactory.formatQuantity(pos.getQuantity()) + " @ " + pos.getInstrument().getSymbol();
      }

      WarningMessagePane pane = ComponentFactory.showConfirm(owner, "TITLE_CONFIRM_CLOSE_POSITIONS",
          Messages.getString("MSG_CONFIRM_CLOSE_POSITIONS", instList));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    for (Object posObj : positions)
    {
      Position pos = (Position) posObj;
      try
      {
        closePosition2(pos);
      }
      catch (MWException e)
      {
        if (owner != null) ComponentFactory.showError(owner, "TITLE_E_CLOSE_POSITION", e.getMessage());
      }
    }
  }


  /**
   * Closes one position. Simulated and replay accounts get an opposite market order, good till
   * cancelled, for the absolute size: a long of 5 gives SELL 5 and a short of -3 gives BUY 3.
   * Other accounts call closePosition on the primary connection of the account's service, which
   * must exist and be connected.
   */
  public static void closePosition2(Position position) throws MWException
  {
    if (position == null) return;

    Account account = position.getAccount();
    if (account == null)
    {
      com.melsanex.common.CommonUtils.AppLogger.warning("ServiceHome::closePosition() account id not set for position!");
      com.melsanex.common.CommonUtils.dumpStack();
      throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_ACCOUNT, position.getAccountId());
    }

    if (account.isSimulatedAccount() || account.isReplayAccount())
    {
      Enums.OrderAction action = position.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      int qty = -position.getQuantity();
      MWOrder order = OrderDirectory.createMarketOrder(position.getAccountId(), position.getInstrument(),
          action, com.melsanex.platform.common.Enums.TIF.GTC, Math.abs(qty), position.getReplayInstrument());
      // An MWException that comes with a reject code is swallowed here and raised below as
      // E_ORDER_REJECTED with that code and reason. Without a code, the exception is rethrown.
      try
      {
        placeOrder2(order, null);
      }
      catch (MWException e)
      {
        // See if it was a rejection.  If so, proceed.  Otherwise, pass it on
        if (com.melsanex.common.CommonUtils.isNullOrEmpty(order.getRejectCode()))
          throw e;
      }

      // See if the reject code was set
      if (!com.melsanex.common.CommonUtils.isNullOrEmpty(order.getRejectCode()))
        throw new MWException(com.melsanex.platform.common.ErrorCodes.E_ORDER_REJECTED.format(order.getRejectCode(), order.getRejectReason()));
      return;
    }
    ServiceInstance service = getServiceForAccount(account);
    if (service == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_BROKER, position.getAccountId());
    AbstractService broker = service.getPrimaryConnection();
    if (broker == null) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NO_BROKER, position.getAccountId());
    if (!broker.isConnected()) throw new MWException(com.melsanex.platform.common.ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
    try
    {
      broker.closePosition(position);
    }
    catch (MWException e)
    {
      com.melsanex.common.CommonUtils.AppLogger.warning("ServiceAdapter::closePosition() error closing position: " + position.toString() + " error: " + e.getMessage());
      throw e;
    }
  }

  /**
   * Reverses acct's net position in instrument with a market order twice the net size, the other
   * way. For a group account, open positions of every non-simulated, non-replay account on the
   * same connection name are summed; otherwise only acct's own. Example: net +3 gives count -6, a
   * SELL for 6 that leaves -3. A zero net or a declined confirmation does nothing.
   */
  public static void reversePosition(Account acct, MWInstrument instrument, Node owner)
  {
    if (instrument == null || acct == null) return;
    MWInstrument inst = instrument.getInstrument(acct.getServiceType());
    if (ChartDefaults.isShowGrid())
    {
      WarningMessagePane pane = ComponentFactory.showConfirm(owner, Messages.getString("TITLE_REVERSE_POSITION", inst.getSymbolDisplay()),
          Messages.getString("MSG_REVERSE_POSITION", inst.getSymbolDisplay()));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    boolean isGroup = acct.isGroupAccount();
    List positions = PositionDirectory.getByInstrument(inst);
    int count = 0;
    Instrument replay = null;
    for (Object posObj : positions)
    {
      Position pos = (Position) posObj;
      if (pos == null || !pos.isOpen()) continue;
      Account posAccount = pos.getAccount();
      if (posAccount == null) continue;
      if (isGroup && (posAccount.isReplayAccount() || posAccount.isSimulatedAccount() || !com.melsanex.common.CommonUtils.isEqual((Object) posAccount.getConnectionName(), (Object) acct.getConnectionName()))) continue;
      if (!isGroup && !com.melsanex.common.CommonUtils.isEqual((Object) pos.getAccountId(), (Object) acct.getAccountID())) continue;
      count += pos.getQuantity();
      // The replay instrument is taken from the last matching position.
      replay = pos.getReplayInstrument();
    }
    if (count == 0) return;

    count *= -2;

    // The signed count is passed as the quantity, and the action is chosen from its sign.
    MWOrder order = OrderDirectory.createMarketOrder(acct.getAccountID(), inst, count < 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY, Enums.TIF.GTC, count, replay);
    submitOrder(order, owner);
  }

  /**
   * Closes all of account's positions in the instrument through closePositions, after an optional
   * confirmation through rp. Errors are shown through rp's notifier.
   */
  public static void closeInstrumentPositions(Account account, MWInstrument instrument, Refreshable2 rp)
  {
    if (instrument == null || account == null) return;
    MWInstrument inst = instrument.getInstrument(account.getServiceType());
    if (ChartDefaults.isShowGrid())
    {
      WarningMessagePane pane = rp.showConfirm(Messages.getString("TITLE_CLOSE_INSTRUMENT", inst.getSymbolDisplay()),
          Messages.getString("MSG_CLOSE_INSTRUMENT", inst.getSymbolDisplay()));
      if (!pane.isYesPressed()) return;
      ChartDefaults.setShowGrid(!pane.isHideWarningSelected());
    }
    try
    {
      closePositions(account, inst);
    }
    catch (MWException e)
    {
      if (rp != null)
      {
        rp.getNotifier().showError("TITLE_E_CLOSE_POSITION", e.getMessage());
      }
    }
  }

  /**
   * Places resting orders that close at the average entry price. A hedging account gets one order
   * per open position, linked to that position's ticket. Otherwise positions are netted into one
   * order at the quantity-weighted average, with group rules as in reversePosition and a blank
   * account id matching every account. Example: +2 at 100 and +1 at 103 give count 3, totalPrice
   * 303, price 101 and size -3.
   */
  public static void netClosePosition(Account account, MWInstrument instrument, Refreshable2 rp)
  {
    if (instrument == null || account == null) return;
    MWInstrument inst = instrument.getInstrument(account.getServiceType());
    Ticker ticker = Ticker.getTicker(inst);
    String accountId = account.getAccountID();
    if (account.isHedging())
    {
      List positions = PositionDirectory.getByInstrument(inst, accountId);
      for (Object posObj : positions)
      {
        Position pos = (Position) posObj;
        if (pos == null || !pos.isOpen()) continue;
        Enums.OrderAction action = pos.getQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        placeStopOrLimitOrder(account, ticker, pos.getReplayInstrument(), action, -pos.getQuantity(), pos.getAvgPrice(), pos.getTicket(), rp);
      }
    }
    else
    {
      int count = 0;
      float totalPrice = 0;
      boolean isGroup = account.isGroupAccount();
      List positions = PositionDirectory.getByInstrument(inst);
      Instrument replay = null;
      for (Object posObj : positions)
      {
        Position pos = (Position) posObj;
        if (pos == null || !pos.isOpen()) continue;
        Account posAccount = pos.getAccount();
        if (posAccount == null) continue;
        if (isGroup && (posAccount.isReplayAccount() || posAccount.isSimulatedAccount() || !com.melsanex.common.CommonUtils.isEqual((Object) posAccount.getConnectionName(), (Object) account.getConnectionName()))) continue;
        if (!isGroup && !com.melsanex.common.CommonUtils.isEqual((Object) pos.getAccountId(), (Object) accountId) && !com.melsanex.common.CommonUtils.isBlank(accountId)) continue;
        count += pos.getQuantity();
        totalPrice += pos.getAvgPrice() * pos.getQuantity();
        replay = pos.getReplayInstrument();
      }
      Enums.OrderAction action = count > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
      // With a net of zero, 0/0 in float gives NaN rather than an exception. placeStopOrLimitOrder
      // then returns on size 0 before using the price.
      placeStopOrLimitOrder(account, ticker, replay, action, -count, (totalPrice / count), "", rp);
    }
  }

  /**
   * Builds market orders that close every open position of every account, and places them in one
   * placeOrders2 call. Per instrument, sizes are summed by closing action, longs into SELL and
   * shorts into BUY: a hedging account holding +2 and -1 gets SELL 2 and BUY 1. Orders of
   * net-orders accounts are typed CLOSE_SYMBOL.
   */
  public static void closeAllPositions() throws MWException {
    List allOrders = new ArrayList();
    for (Account account : (List<Account>) ServiceHome.getAllAccounts()) {
      if (account == null)
        continue;
      String accountId = account.getAccountID();
      Set<MWInstrument> instruments = new HashSet<MWInstrument>();
      Instrument replayInstrument = null;
      boolean netOrders = isNetOrdersAccount(account);
      for (Position pos : (List<Position>) PositionDirectory.getByAccount(accountId)) {
        if (pos.isClosed())
          continue;
        instruments.add(pos.getInstrument());
        // The replay instrument is taken from the last open position seen for the account, across
        // all of its instruments.
        replayInstrument = pos.getReplayInstrument();
      }
      for (MWInstrument instrument : instruments) {
        Map<OrderAction, Integer> actionSizeMap = new HashMap<OrderAction, Integer>();
        for (Position pos : (List<Position>) PositionDirectory.getByInstrument(instrument, accountId)) {
          if (pos.isClosed())
            continue;
          OrderAction action = pos.getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
          actionSizeMap.put(action, CommonUtils.orZero(actionSizeMap.get(action)) + Math.abs(pos.getQuantity()));
        }
        for (OrderAction action : actionSizeMap.keySet()) {
          MWOrder order = OrderDirectory.createMarketOrder(accountId, instrument, action, TIF.GTC, actionSizeMap.get(action), replayInstrument);
          if (netOrders)
            order.setType(OrderType.CLOSE_SYMBOL);
          allOrders.add(order);
        }
      }
    }
    placeOrders2(allOrders, null);
  }

  /**
   * Closes account's positions in instr. A non-hedging account with more than one open position
   * gets one net market order, sent straight to its primary connection; otherwise each open
   * position is closed on its own with closePosition2. Example: +2, +3 and -1 net to 4, giving a
   * SELL with quantity 4.
   */
  public static void closePositions(Account account, MWInstrument instr) throws MWException {
    if (instr == null)
      return;
    if (account == null)
      return;
    instr = instr.getInstrument(account.getServiceType());
    List<Position> allPositions = (List<Position>) PositionDirectory.getByInstrument(instr);
    if (CommonUtils.isEmpty(allPositions))
      return;
    List<Position> posList = new ArrayList<Position>();
    for (Position pos : allPositions) {
      // Positions are matched to the account by object identity.
      if (pos.isOpen() && (pos.getAccount() == account || account == null))
        posList.add(pos);
    }
    if (account == null) {
      for (Position pos : posList)
        closePosition2(pos);
      return;
    }
    if (account != null && !account.isHedging() && posList.size() > 1) {
      int netPos = 0;
      Instrument replayInstrument = null;
      for (Position pos : posList) {
        netPos += pos.getQuantity();
        replayInstrument = pos.getReplayInstrument();
      }
      // A net of zero needs no order.
      if (netPos == 0)
        return;

      MWOrder order = OrderDirectory.createMarketOrder(account.getAccountID(), instr, netPos > 0 ? OrderAction.SELL : OrderAction.BUY,
          TIF.GTC, netPos, replayInstrument);
      if (account.isNetOrders())
        order.setType(OrderType.CLOSE_SYMBOL);
      ServiceInstance service = getServiceForAccount(account);
      if (service == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, account.getAccountID());
      AbstractService con = service.getPrimaryConnection();
      if (con == null)
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NO_BROKER, account.getAccountID());
      if (con.isConnected()) {
        con.placeOrder(order);
      } else {
        throw new MWException(ErrorCodes.E_CLOSE_POSITION_NOT_CONNECTED);
      }
    } else {
      for (Position pos : posList) {
        if(pos.isClosed())
          continue;
        closePosition2(pos);
      }
    }
  }

  /**
   * Chooses a stop or a limit order at price for a closing order, then submits it. The market side
   * is the ask for buys and the bid for sells, read from the replay instrument on replay accounts.
   * A buy above market or a sell below market becomes a stop: selling at 101 with the bid at 102
   * gives a stop, and with the bid at 100 a limit. Zero size does nothing.
   */
  private static void placeStopOrLimitOrder(Account account, Ticker ticker, Instrument replayInstrument, OrderAction action,
      int size, float price, String parentId, Refreshable2 callback) {
    if (size == 0)
      return;
    float marketPrice;
    if (account.isReplayAccount())
      marketPrice = action.isBuy() ? replayInstrument.getAskPrice() : replayInstrument.getBidPrice();
    else
      marketPrice = action.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice();
    boolean isStop;
    if (action.isBuy())
      isStop = marketPrice < price;
    else
      isStop = marketPrice > price;

    // The price is rounded to the ticker's tick size before the order is built.
    price = ticker.round(price);
    MWOrder mwOrder;
    if (isStop) {
      mwOrder = OrderDirectory.createStopOrder(account.getAccountID(), ticker.getInstrument(), action, TIF.GTC, size, price,
          replayInstrument);
    } else {
      mwOrder = OrderDirectory.createLimitOrder(account.getAccountID(), ticker.getInstrument(), action, TIF.GTC, size, price,
          replayInstrument);
    }
    // A non-blank parentId links the order to that position ticket as both its parent id and its
    // trade id.
    if (!CommonUtils.isBlank(parentId)) {
      mwOrder.setParentId(parentId);
      mwOrder.setTradeId(parentId);
    }
    submitOrder(mwOrder, callback);
  }

  /**
   * Loads bars of barSize minutes for [start, end] after aligning the range. Daily and larger
   * sizes use whole days in the instrument's time zone. Intraday sizes align start to a bar; end
   * is moved to now plus 5 minutes when it is within 5 minutes of now, and to end plus one hour
   * otherwise. Bars are then filtered by trading hours, and a last bar still forming is unlocked,
   * refreshed and cached as the latest bar.
   */
  public static SortedSet getHistoricalData3(BarDataManager bdm, MWInstrument instrument, int barSize, long start, long end, boolean rth) throws MWException {
    AbstractService con = getConnectionFor(instrument);
    String symbol = instrument.getHistoricalSymbol(con.getType());
    TimeZone timeZone = instrument.resolveTimeZone();
    SortedSet set;

    long now = getCurrentTime();
    long startTime, endTime;
    if (barSize >= 1440) {
      endTime = CommonUtils.endOfDay(end, timeZone);
      startTime = CommonUtils.startOfDay(start, timeZone);
    } else {
      startTime = CommonUtils.alignToBar(start);
      if (end > now - 300000L)
        endTime = CommonUtils.alignToBar(now + 300000L);
      else
        endTime = CommonUtils.alignToBar(end + 3600000L);
    }

    // An empty range after alignment is widened by one day.
    if (startTime == endTime) {
      CommonUtils.AppLogger.info("ServiceHome::getHistoricalData() " + con.getType() + " symbol: " + symbol
          + " Start and end are the same! Moving end ahead 1 day. start: " + CommonUtils.formatTime(startTime) + " end: "
          + CommonUtils.formatTime(endTime));
      endTime += CommonUtils.MILLIS_PER_DAY;
    }

    // Intraday loads for instruments with trading hours ignore rth at the source, because
    // filterByTradingHours applies rth itself.
    set = loadHistoricalData3(bdm, instrument, barSize, startTime, endTime, instrument.getTradingHours() != null && barSize < 1440 ? false : rth);
    if (CommonUtils.isEmpty(set))
      return set;

    set = filterByTradingHours(instrument, set, barSize, rth);
    if (CommonUtils.isEmpty(set))
      return set;

    Bar last = (Bar) set.last();
    // A bar that ends in the future is still forming, so it is unlocked for updates.
    if (last.getEndTime() > now)
      last.setLocked(false);

    long dataStart = 0, dataEnd = 0;
    if (set.first() != null) {
      dataStart = ((Bar) set.first()).getTime();
      dataEnd = ((Bar) set.last()).getTime();
    }

    CommonUtils.AppLogger.info("ServiceHome::getHistoricalData() " + con.getType() + " symbol: " + symbol + " data start: " + CommonUtils.formatTime(dataStart) + " end: " + CommonUtils.formatTime(dataEnd));

    // An intraday bar still forming is updated from the ticker and cached for getLatestBar2.
    if (barSize < 1440) {
      if (last.getEndTime() > now) {
        last.updateFromTicker(Ticker.getTicker(instrument));
        putCachedInstrumentData(last, instrument, barSize, rth);
      }
      return set;
    }

    // For daily sizes, a last bar starting within 15 hours of its session start is refreshed from
    // ticks only when the session plus barSize minutes lies in the future. Otherwise it is
    // refreshed only when the bar itself ends in the future.
    long todayDate = CommonUtils.sessionStart(last.getTime());
    if (last.getTime() - todayDate <= 54000000L) {
      if (todayDate + barSize * CommonUtils.MILLIS_PER_MINUTE > now) {
        loadBarTicks(last, instrument, rth);
        putCachedInstrumentData(last, instrument, barSize, rth);
      }
    } else if (last.getEndTime() > now) {
      loadBarTicks(last, instrument, rth);
      putCachedInstrumentData(last, instrument, barSize, rth);
    }
    return set;
  }

  /**
   * Fetches bars for one exact range. It returns an empty set when there is no connection, the
   * connection is down, or it marks this request temporarily unavailable. A request covered by one
   * already running waits up to 5 minutes for it, then reads the shared cache. Cache hits come
   * back as copies; otherwise data comes from GoogleUtil or the connection, is cached even when
   * empty, and may update the instrument's historical limits.
   */
  private static SortedSet loadHistoricalData3(BarDataManager bdm, MWInstrument instrument, int barSize, long start, long end, boolean rth) throws MWException {
    TreeSet set = new TreeSet();
    AbstractService con = getConnectionFor(instrument);
    if (con == null || !con.isConnected())
      return set;
    String symbol = instrument.getHistoricalSymbol(con.getType());
    if (con.isTempUnavailable(instrument, barSize, rth)) {
      CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() " + con.getType() + " " + symbol + ":" + barSize
          + " is temporarily unavailable");
      return set;
    }
    // A reversed range is repaired. start becomes the start of the day one day before end, or one
    // day before now when end lies in the future.
    if (start > end) {
      CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() start > end" + con.getType() + " symbol: " + symbol
          + " barSize: " + barSize + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end)
          + " rth: " + rth);
      CommonUtils.dumpStack();
      long day = end - CommonUtils.MILLIS_PER_DAY;
      if (day > getCurrentTime())
        day = getCurrentTime() - CommonUtils.MILLIS_PER_DAY;
      start = instrument.getStartOfDay(day, rth);
    }
    CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() " + con.getType() + " symbol: " + symbol + " barSize: " + barSize
        + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end) + " rth: " + rth);

    TimeRange request = new TimeRange(instrument.getId(), barSize, start, end, rth);
    TimeRange activeRequest = findOrAddRequest(request);
    boolean duplicate = false;
    // findOrAddRequest returned another running request that covers this range. This caller waits
    // on that request's monitor until removeRequest notifies it.
    if (activeRequest != request) {
      // The same request is already running: wait for it and use its cached result
      duplicate = true;
      CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() " + con.getType()
          + " duplicate active request, waiting for original request to finish: " + activeRequest.toString());
      try {
        if (bdm != null)
          bdm.startLoading();
        synchronized (activeRequest) {
          activeRequest.wait(300000L);
        }
      } catch (Exception e) {}
    }
    try {
      // getCachedSet also serves repeats that never waited, as long as the entry is still fresh.
      SortedSet cached = getCachedSet(request);
      if (cached != null) {
        long dataStart = 0, dataEnd = 0;
        if (!cached.isEmpty()) {
          dataStart = ((Bar) cached.first()).getTime();
          dataEnd = ((Bar) cached.last()).getTime();
        }
        CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() returning cached data: " + con.getType() + " symbol: " + symbol
            + " barSize: " + barSize + " start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end)
            + " rth: " + rth + " data start: " + CommonUtils.formatTime(dataStart) + " data end: " + CommonUtils.formatTime(dataEnd));
        return cached;
      }
      if (duplicate) {
        CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() " + con.getType() + " checking cache, no data available: "
            + activeRequest.toString());
      }
      if (bdm != null)
        bdm.startLoading();
      long loadStart = System.currentTimeMillis();
      SortedSet data;
      // The connection is used unless the instrument is a stock, index or cash, its historical
      // provider reports isGoogleStocks, and GoogleUtil returns data. GoogleUtil is called, and
      // assigns data, only when the first two conditions hold.
      if (!instrument.isStock() && !instrument.isIndex() && !instrument.isCash()
          || !getHistoricalProvider(instrument).getServiceType().isGoogleStocks()
          || CommonUtils.isEmpty(data = GoogleUtil.getHistoricalData2(instrument, barSize, start, end, rth, false))) {
        data = con.getHistoricalData(instrument, barSize, start, end, rth);
      }
      if (data == null)
        data = new TreeSet();
      long dataStart = 0, dataEnd = 0;
      if (!data.isEmpty()) {
        dataStart = ((Bar) data.first()).getTime();
        dataEnd = ((Bar) data.last()).getTime();
      }
      CommonUtils.AppLogger.info("ServiceHome::loadHistoricalData() elapsed: " + (System.currentTimeMillis() - loadStart) + "ms "
          + con.getType() + " symbol: " + symbol + " barSize: " + barSize + " start: " + CommonUtils.formatTime(start)
          + " end: " + CommonUtils.formatTime(end) + " bars: " + data.size() + " data start: " + CommonUtils.formatTime(dataStart)
          + " data end: " + CommonUtils.formatTime(dataEnd));
      // Storing even an empty result lets repeats within 30 seconds return at once.
      synchronized (brokerCache) {
        brokerCache.put(request, new TimedSortedSet(data));
      }
      if (CommonUtils.isEmpty(data)) {
        CommonUtils.AppLogger.warning("ServiceHome::loadHistoricalData() " + con.getType() + " no data!: " + symbol);
        // A long range more than a year ago returned nothing: remember this as a temporary limit
        if (barSize >= 1440 && end <= getCurrentTime() - 31557600000L && end - start > 31557600000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 120 && end <= getCurrentTime() - 31557600000L && end - start > 1209600000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 30 && end <= getCurrentTime() - 31557600000L && end - start > 1209600000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 5 && end <= getCurrentTime() - 31557600000L && end - start > 604800000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
          return data;
        }
        if (barSize == 1 && end <= getCurrentTime() - 31557600000L && end - start > 604800000L) {
          instrument.setTmpHistoricalLimit(barSize, new Date(end));
        }
        return data;
      }
      // Data earlier than a stored limit shows the limit no longer holds, so it is cleared and the
      // instrument saved.
      if (instrument.getHistoricalLimit(barSize) != null
          && ((Bar) data.first()).getTime() < instrument.getHistoricalLimit(barSize).getTime()) {
        instrument.setHistoricalLimit(barSize, null);
        MWInstrument.update(instrument);
      }
      return data;
    } finally {
      // Runs on every exit, including cached returns, so the request never stays registered and
      // waiters are woken.
      removeRequest(request);
    }
  }

  /**
   * Drops intraday bars outside the instrument's trading hours. Without trading hours, with daily
   * or larger sizes, or with filtering disabled, the input set is returned unchanged; otherwise a
   * new set is built. Hours are looked up per session day, and a bar is kept when its start, or
   * the point one second before its end, falls in valid time.
   */
  static SortedSet filterByTradingHours(MWInstrument instrument, SortedSet set, int barSize, boolean rth) {
    TradingHours info = instrument.getTradingHours();
    if (info == null || barSize >= 1440 || !info.isFilterEnabled())
      return set;
    AbstractService con = getConnectionFor(instrument);
    instrument.getHistoricalSymbol(con.getType());
    BarData type = BarData.PRICE;
    if (con.getDescriptor().getServiceType().isFXCM())
      type = BarData.MIDPOINT;
    SortedSet dataSet = new TreeSet();

    long currentDay = 0, currentEnd = 0;
    currentDay = CommonUtils.dayStart(info.getCalendar(), ((Bar) set.first()).getTime());
    // If the first bar falls on a weekend day without hours, move to the nearest trading day
    DayOfWeek currentDayOfWeek = CommonUtils.dayOfWeek(info.getCalendar(), currentDay + 3600000L);
    if (currentDayOfWeek == DayOfWeek.SAT && !info.hasHours(DayOfWeek.SAT, rth)) {
      currentDayOfWeek = DayOfWeek.FRI;
      currentDay -= CommonUtils.MILLIS_PER_DAY;
    } else if (currentDayOfWeek == DayOfWeek.SUN && !info.hasHours(DayOfWeek.SUN, rth)) {
      currentDayOfWeek = DayOfWeek.MON;
      currentDay = CommonUtils.endOfDay(currentDay, info.getTimeZone());
    }
    // currentEnd marks where the next session starts. The loop looks hours up again only when a
    // bar reaches that point.
    currentEnd = CommonUtils.sessionEnd(info.getCalendar(), currentDay);
    DailyHours hours = info.getHours(rth, currentDayOfWeek, currentDay);
    for (Bar bar : (SortedSet<Bar>) set) {
      if (bar.getTime() >= currentEnd) {
        currentDay = CommonUtils.dayStart(info.getCalendar(), bar.getTime());
        currentEnd = CommonUtils.sessionEnd(info.getCalendar(), bar.getTime());
        DayOfWeek dayOfWeek = CommonUtils.dayOfWeek(info.getCalendar(), currentDay);
        hours = info.getHours(rth, dayOfWeek, currentDay);
        // A day without hours borrows the next day's hours only when that day's first start is
        // negative, meaning a session that opens before midnight. Otherwise the day's bars are
        // dropped.
        if (hours == null) {
          hours = info.getHours(rth, dayOfWeek.nextDay(), currentDay);
          if (hours != null && hours.getStartTime1() >= 0) {
            hours = null;
          }
        }
      }
      if (hours == null)
        continue;
      // Offsets are milliseconds from the day start. Example: a 5-minute bar from 9:28, with the
      // session opening at 9:30, has an invalid start, but 9:32:59 is valid, so the bar is kept.
      int startOffset = (int) (bar.getTime() - currentDay);
      int endOffset2 = (int) (bar.getEndTime() - currentDay) - 1000;
      if (hours.isValidTime(startOffset) || hours.isValidTime(endOffset2))
        dataSet.add(bar);
    }

    return dataSet;
  }


    /**
     * Refreshes bar from the instrument's ticker, skipping null input and adjustable bars. Daily
     * bars take every tick between the instrument's start and end of day, with feedTicks passed as
     * the hours flag; other sizes use updateFromTicker. Returns whatever the bar's update reports.
     */
    private static boolean loadBarTicks(Bar bar, MWInstrument instrument, boolean feedTicks) {
        if (bar == null || instrument == null || bar.isAdjustable()) return false;
        Ticker ticker = Ticker.getTicker(instrument);
        if (bar.getBarSize().getIntervalMinutes() == 1440)
          return bar.updateFromTickerRange(ticker, instrument.getStartOfDay(bar.getTime(), feedTicks), instrument.getEndOfDay(bar.getTime(), feedTicks));
        return bar.updateFromTicker(ticker);
    }

    /**
     * Asks the historical connection for ticks in [startTime, endTime]. Null and custom
     * instruments give null; a missing or disconnected connection gives an empty set.
     */
    private static SortedSet getTickData(MWInstrument instrument, long startTime, long endTime, boolean useBroker) throws MWException {
        if (instrument == null || instrument.isCustom()) return null;
        AbstractService service = getConnectionFor(instrument);
        if (service == null || !service.isConnected()) return new TreeSet();
        return service.getTickData(instrument, startTime, endTime, useBroker);
    }

    /**
     * Deletes cached tick files and resets the in-memory caches. A null instrument deletes the
     * whole tick_data tree and tells every provider's historical connection. Otherwise only that
     * instrument's folder is deleted, its limits are cleared and saved, and its own provider is
     * told. All three bar caches are emptied in both cases.
     */
    public static void clearCache(MWInstrument instrument) {
        File dataDir = getTickDataDir(instrument);
        CommonUtils.deleteFile(dataDir);
        if (instrument == null) {
            List providers = getProviders();
            for (int i = 0; i < providers.size(); i++) {
                ServiceInstance instance = (ServiceInstance)providers.get(i);
                AbstractService service = instance.getHistoricalConnection();
                if (service != null)
                    service.localDataCleared(null);
            }
        }
        else {
            instrument.clearLimits();
            // A failed save is ignored, so the caches are still cleared.
            try {
                MWInstrument.update(instrument);
            } catch (Exception e) { }
            // A workspace without a data service has no provider to tell.
            ServiceInstance provider = getProviderFor(instrument);
            AbstractService service = provider == null ? null : provider.getHistoricalConnection();
            if (service != null)
                service.localDataCleared(instrument);
        }
        synchronized (brokerCache) {
            brokerCache.clear();
        }
        synchronized (instrumentCache) {
            instrumentCache.clear();
        }
        synchronized (instrumentCache2) {
            instrumentCache2.clear();
        }
    }

    /**
     * Create a TickData file for each hour of the day starting with the first. If the first tick is
     * more than 5 minutes past the hour, that hour is skipped.
     */
    private static void writeHourlyTicks(MWInstrument instrument, List ticks) {
        // Example: a first tick at 10:07 is more than 5 minutes past 10:00, so files start at
        // 11:00 and earlier ticks are skipped. A tick beyond nextHour writes the current hour and
        // advances, giving empty files for hours without ticks; a tick exactly on nextHour stays
        // in the current hour. The last hour is written only once it has ended.
        if (CommonUtils.isEmpty((Collection) ticks)) return;

        File dataDir = getTickDataDir(instrument);
        long hour = CommonUtils.getStartOfHour(((Tick)ticks.get(0)).getTime());
        if (((Tick)ticks.get(0)).getTime() - hour > 5*CommonUtils.MILLIS_PER_MINUTE) // 5 minutes past the hour
          hour += 3600000; // start 1 hour later
        long nextHour = hour + 3600000;

        List hourTicks = new ArrayList();
        for (int i = 0; i < ticks.size(); i++) {
          Tick tick = (Tick)ticks.get(i);
          if (tick.getTime() < hour) continue;
          while (tick.getTime() > nextHour) {
              // writeTickFile never overwrites, so an hour already on disk keeps its first
              // content.
              writeTickFile(instrument, hourTicks, dataDir, hour);
              hour += 3600000;
              nextHour = hour + 3600000;
              hourTicks.clear();
          }
          hourTicks.add(tick);
        }
        if (nextHour <= getCurrentTime())
          writeTickFile(instrument, hourTicks, dataDir, hour);
    }

    /*
     *  All of the tickdata files get stored in this directory.  There is a subdirectory for each
     *  historical service and, below it, for each symbol.  The files are named based on the
     *  starting time of the hour they contain tick data for. Ex: 1399593600000.dat
     */
    private static File getTickDataDir(MWInstrument instrument) {
        // Example: symbol "EUR/USD" becomes folder "EURUSD" and "ES:CME" becomes "ES-CME". Without
        // a historical connection, the symbol folder sits directly under tick_data. Each level is
        // created when missing.
        File dataDir = new File(ChartDefaults.getConfigDir(), "tick_data");
        if (!dataDir.exists()) dataDir.mkdir();
        if (instrument == null) return dataDir;

        AbstractService service = getConnectionFor(instrument);
        String serviceName;
        if (service != null) dataDir = new File(dataDir, service.getDescriptor().getServiceType().name());
        if (!dataDir.exists()) dataDir.mkdir();

        serviceName = instrument.getSymbol();
        serviceName = CommonUtils.replace(serviceName, "/", "");
        serviceName = CommonUtils.replace(serviceName, "\\", "");
        serviceName = CommonUtils.replace(serviceName, "*", "");
        serviceName = CommonUtils.replace(serviceName, "@", "");
        serviceName = CommonUtils.replace(serviceName, "#", "");
        serviceName = CommonUtils.replace(serviceName, ":", "-");
        dataDir = new File(dataDir, serviceName);
        if (!dataDir.exists()) dataDir.mkdir();
        return dataDir;
    }

    /**
     * Writes one hour of ticks as CSV lines of time, volume, price, ask, askSize, bid and bidSize,
     * with prices rounded by the instrument. An existing file is left alone. An empty hour gets a
     * single blank line, so the file exists and later reads report no ticks for it.
     */
    private static void writeTickFile(MWInstrument instrument, List ticks, File dataDir, long time) {
        File file = new File(dataDir, time +".dat");
        if (file.exists()) return;
        try {
            PrintWriter out = new PrintWriter(file);
            if (CommonUtils.isEmpty((Collection) ticks)) {
                CommonUtils.log.warning("ServiceHome::writeTicks() "+instrument.getSymbol()+" no data available for: "+CommonUtils.formatHour(time));
                out.println();
            }
            else {
                CommonUtils.log.info("ServiceHome::writeTicks() "+instrument.getSymbol()+" time: "+CommonUtils.formatHour(time));
                for (int i = 0; i < ticks.size(); i++) {
                    Tick tick = (Tick)ticks.get(i);
                    out.println(
                            tick.getTime() +","+ tick.getVolume() +","+ instrument.round(tick.getPrice()) +","+
                            instrument.round(tick.getAsk()) +","+ tick.getAskSize() +","+ instrument.round(tick.getBid()) +","+ tick.getBidSize());
                }
            }
            out.flush();
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read the ticks stored in the given file (typically 1 logical hour) and add them to the list.
     * Ticks without a price change keep the direction of the previous tick.
     */
    private static boolean readTickFile(MWInstrument instrument, List ticks, File file) {
        // Parsing stops at the first blank line. The first tick inherits the direction of the
        // first tick already in the list; after that an uptick is a buy, a downtick a sell, and an
        // unchanged price keeps the last direction. Example: 10, 10.5, 10.5, 10.25 from a buy
        // start give buy, buy, buy, sell. Bad lines are logged and skipped; the result is true
        // only if at least one tick was read.
        if (!file.exists()) return false;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine();
            Ticker ticker = Ticker.getTicker(instrument);
            int count = 0;
            boolean lastTickB = true;
            if (!CommonUtils.isEmpty((Collection) ticks)) lastTickB = ((Tick)ticks.get(0)).isBuy();
            float lastPrice = 0;
            while (!CommonUtils.isBlank(line)) {
                try {
                    List fields = CommonUtils.split(line, ',');
                    long time = CommonUtils.toLong(fields.get(0));
                    int volume = CommonUtils.toInt((String)fields.get(1));
                    float price = instrument.round(CommonUtils.toFloat(fields.get(2)));
                    float ask = instrument.round(CommonUtils.toFloat(fields.get(3)));
                    int askSize = CommonUtils.toInt((String)fields.get(4));
                    float bid = instrument.round(CommonUtils.toFloat(fields.get(5)));
                    int bidSize = CommonUtils.toInt((String)fields.get(6));
                    Tick tick = new Tick(price, volume, ask, askSize, bid, bidSize, time);
                    tick.setTicker(ticker);
                    if (lastPrice > 0 && lastPrice < price) lastTickB = true;
                    else if (lastPrice > price) lastTickB = false;
                    tick.setBuy(lastTickB);
                    ticks.add(tick);
                    lastPrice = price;
                    count++;
                }
                catch (Exception e) {
                    CommonUtils.log.warning("ServiceHome::readTicks() bad line: "+line);
                    CommonUtils.logStackTrace();
                }
                line = in.readLine();
            }
            in.close();
            if (count == 0) CommonUtils.log.warning("ServiceHome::readTicks() "+instrument.getSymbol()+" no tick data for: "+file.getName());
            if (count > 0) return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like readTickFile but stops at the first tick later than endTime.
     */
    private static boolean readTickFileUntil(MWInstrument instrument, List ticks, File file, long endTime) {
        if (!file.exists()) return false;
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine();
            Ticker ticker = Ticker.getTicker(instrument);
            int count = 0;
            boolean lastTickB = true;
            if (!CommonUtils.isEmpty((Collection) ticks)) lastTickB = ((Tick)ticks.get(0)).isBuy();
            float lastPrice = 0;
            while (!CommonUtils.isBlank(line)) {
                try {
                    List fields = CommonUtils.split(line, ',');
                    long time = CommonUtils.toLong(fields.get(0));
                    if (time > endTime) break;
                    int volume = CommonUtils.toInt((String)fields.get(1));
                    float price = instrument.round(CommonUtils.toFloat(fields.get(2)));
                    float ask = instrument.round(CommonUtils.toFloat(fields.get(3)));
                    int askSize = CommonUtils.toInt((String)fields.get(4));
                    float bid = instrument.round(CommonUtils.toFloat(fields.get(5)));
                    int bidSize = CommonUtils.toInt((String)fields.get(6));
                    Tick tick = new Tick(price, volume, ask, askSize, bid, bidSize, time);
                    tick.setTicker(ticker);
                    if (lastPrice > 0 && lastPrice < price) lastTickB = true;
                    else if (lastPrice > price) lastTickB = false;
                    tick.setBuy(lastTickB);
                    ticks.add(tick);
                    lastPrice = price;
                    count++;
                }
                catch (Exception e) {
                    CommonUtils.log.warning("ServiceHome::readTicks2() bad line: "+line);
                    CommonUtils.logStackTrace();
                }
                line = in.readLine();
            }
            in.close();
            if (count == 0) CommonUtils.log.warning("ServiceHome::readTicks2() "+instrument.getSymbol()+" no data for: "+file.getName()+ " stopTime: "+CommonUtils.formatTime(endTime));
            if (count > 0) return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a list of Ticks between the specified start and end times.
     */
    @SneakyThrows
    public static List getTicksByTimePeriod2(BarDataManager mgr, MWInstrument instrument, boolean useBroker, long startTime, long endTime) {
        // Example: start 09:20 and end 11:10 scan the hours 09:00, 10:00 and 11:00. An hour is
        // skipped when 45 minutes past it lies outside trading hours. A missing or empty file
        // opens a gap at that hour; at the next existing file, with the connection up, the gap is
        // fetched from the server before the file is read. A gap still open at the end is fetched
        // hour by hour. New server data is written back, and ticks outside [startTime, endTime]
        // are dropped.
        if (!supportsQuotes(instrument)) return new ArrayList();
        CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() "+instrument.getSymbol()+" start: "+CommonUtils.formatTime(startTime)+" end: "+CommonUtils.formatTime(endTime));

        // An empty or reversed range returns an empty list.
        if (startTime >= endTime) return new ArrayList();
        long startHour = CommonUtils.getStartOfHour(startTime);
        long endHour = CommonUtils.getStartOfHour(endTime);
        endHour += 3600000;
        MWException ex = null;
        long gapStart = 0;
        boolean connected = false;
        AbstractService service = getConnectionFor(instrument);
        if (service != null && service.isConnected())
          connected = true;
        List ticks = new ArrayList();
        boolean updated = false;
        File dataDir = getTickDataDir(instrument);
        for (long hour = startHour; hour < endHour; hour += 3600000) {
          if (!instrument.isInsideTradingHours(hour+2700000, useBroker)) {
              CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() "+instrument.getSymbol()+" outside of trading hours: "+CommonUtils.formatHour(hour));
              continue;
          }
          File file = new File(dataDir, hour +".dat");
          if (file.exists()) {
              if (gapStart > 0 && connected) { // load the missing data
                  CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() Loading Gap: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(gapStart)+" hour: "+CommonUtils.formatTime(hour)+" endTime: "+CommonUtils.formatTime(hour));
                  if (mgr != null) mgr.stop();
                  SortedSet ticks2 = getTickData(instrument, gapStart, hour, useBroker);
                  if (!CommonUtils.isEmpty(ticks2)) {
                      if (!CommonUtils.isEmpty((Collection) ticks))
                        propagateTickFlags((Tick)ticks.get(ticks.size()-1), ticks2);
                      Iterator iter = ticks2.iterator();
                      while (iter.hasNext()) {
                          Tick tick = (Tick)iter.next();
                          // When the gap starts after the first hour, earlier ticks are already in
                          // the list from files, so they are skipped.
                          if (gapStart> startHour && tick.getTime() < gapStart) continue;
                          if (tick.getTime() > hour) break;
                          ticks.add(tick);
                      }
                      updated = true;
                  }
              }
              boolean read = readTickFile(instrument, ticks, file);
              if (read) gapStart = 0;
              else {
                  gapStart = hour;
                  CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() Setting Gap: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(gapStart));
              }
          }
          else if (gapStart == 0) {
              gapStart = hour;
              CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() Setting Gap: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(gapStart));
          }
        }
        // try to load the last gap
        if (gapStart > 0 && connected) {
            if (mgr != null) mgr.stop();
            updated = true;
            SortedSet ticks2 = new TreeSet();
            try {
                for (long hour = gapStart; hour < endHour; hour += 3600000) {
                    CommonUtils.log.info("ServiceHome::getTicksByTimePeriod() loading gap2: "+instrument.getSymbol()+" gap: "+CommonUtils.formatTime(hour));
                    SortedSet tickSet = getTickData(instrument, hour, hour+3600000, useBroker);
                    if (tickSet != null) {
                        if (ticks2.size() > 0)
                          propagateTickFlags((Tick)ticks2.last(), tickSet);
                        ticks2.addAll(tickSet);
                    }
                }
            }
            catch (MWException e) { ex = e; }
            Iterator iter = ticks2.iterator();
            while (iter.hasNext()) {
                Tick tick = (Tick)iter.next();
                if ((gapStart > startHour && tick.getTime() < gapStart) || (tick.getTime() > endHour)) continue;
                ticks.add(tick);
            }
        }
        if (updated)  writeHourlyTicks(instrument, ticks);

        // A failure while fetching the trailing gap is held until the hourly files are written,
        // and is thrown then.
        if (ex != null) throw ex;
        List returnList = new ArrayList();
        Ticker ticker = Ticker.getTicker(instrument);
        for (int i = 0; i < ticks.size(); i++) {
          Tick tick = (Tick)ticks.get(i);
          if (tick.getTime() < startTime) continue;
          if (tick.getTime() > endTime) break;
          tick.setTicker(ticker);
          returnList.add(tick);
        }
        return returnList;
    }

    /**
     * Returns the bar of barSizeMin minutes that contains now. Intraday requests before the day's
     * start, or after its end when trading hours are known, return null. Sources are tried in
     * order: the latest-bar cache, a wait on an identical request in flight, GoogleUtil or the
     * connection, and a bar built from the ticker's tick history. Repeats inside a short window
     * are dropped, and a missing bar marks the instrument unavailable on the connection.
     */
    public static Bar getLatestBar2(BarDataManager mgr, MWInstrument instrument, int barSizeMin, boolean feedTicks) throws MWException {
        AbstractService service = getConnectionFor(instrument);
        if (service == null || !service.isConnected()) return null;
        String symbol = instrument.getHistoricalSymbol(service.getType());

        if (service.isLatestUnavailable(instrument, barSizeMin, feedTicks)) {
          CommonUtils.log.info("ServiceHome::getLatestBar() "+service.getType()+" "+symbol+":"+barSizeMin+" latest is temporarily unavailable");
          return null;
        }

        long time = getCurrentTime();
        long currentTime = CommonUtils.getStartOfMinute(time);
        long startTime = instrument.getStartOfDay(time, feedTicks);

        long endTime = instrument.getEndOfDay(time, feedTicks);
        if (barSizeMin < 1440 && time < startTime) return null;
        if (instrument.getTradingHours() != null && time > endTime && barSizeMin < 1440) return null;

        long timePeriod = barSizeMin*CommonUtils.MILLIS_PER_MINUTE;
        long tempEndTime = time;
        // For sizes above one minute, the bar start is found by stepping from the start of day in
        // bar lengths until the end reaches now. Example: 15-minute bars at 10:07 give tempEndTime
        // 10:15 and currentTime 10:00.
        if (barSizeMin > 1) {
            tempEndTime = CommonUtils.getStartOfDay(time, instrument.resolveTimeZone());
            tempEndTime += timePeriod;
            while (tempEndTime < time)
              tempEndTime += timePeriod;
            currentTime = tempEndTime - timePeriod;
        }

        Bar latest = getCachedInstrumentData(instrument, barSizeMin, feedTicks);
        if (latest != null) {
          CommonUtils.log.warning("ServiceHome::getLatestBar() returning cached bar: "+instrument.getSymbol()+" start: "+CommonUtils.formatDateTime(currentTime));
          loadBarTicks(latest, instrument, feedTicks);
          // A cached bar at or after the end of the current trading day is not returned.
          if (latest.getTime() < instrument.getEndOfDay(startTime, feedTicks))
            return latest;
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is outside trading hours: "+latest);
          return null;
        }
        Long lastRequest;
        synchronized (instrumentCache2) {
          lastRequest = (Long)instrumentCache2.get(instrument.getId()+":"+barSizeMin+":"+feedTicks);
        }
        // Repeats are dropped only while the current bar has not ended; daily bars expire at the
        // end of the day.
        long expiration = currentTime+barSizeMin*CommonUtils.MILLIS_PER_MINUTE;
        if (barSizeMin == 1440) expiration = endTime;
        long window = 30000; // prevent duplicate requests within a short window that grows with the bar size
        if (barSizeMin >= 1440) window = 10 * 60000;
        else if (barSizeMin >= 30) window = 5 * 60000;
        else if (barSizeMin >= 5) window = 2 * 60000;
        // Example: a 5-minute request 90 seconds after the last one for the same key falls inside
        // the 2-minute window and returns null.
        if (lastRequest != null && lastRequest > (time-window) && time < expiration) {
            CommonUtils.log.warning("ServiceHome::getLatestBar() ignoring duplicate request within 30 seconds: "+instrument.getSymbol()+" start: "+CommonUtils.formatDateTime(currentTime));
            return null;
        }
        String key = instrument.getId()+":"+barSizeMin+":"+((barSizeMin >= 1440) ? startTime : currentTime)+":"+feedTicks;
        // Interning gives every caller with the same key one shared String object. Duplicate
        // callers wait on its monitor, and releaseKey notifies it.
        key = key.intern();
        boolean duplicateRequest = acquireKey(key);
        // wait for original request to finish
        if (duplicateRequest) {
          if (mgr != null) mgr.stop();
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" duplicate active request, waiting for original request to finish: "+key);
          try { synchronized (key) { key.wait(60000); } } catch (Exception e) { } // wait up to 1 minute
          latest = getCachedInstrumentData(instrument, barSizeMin, feedTicks);
          // loadBarTicks returns at once for a null bar, so it can run before the null check.
          loadBarTicks(latest, instrument, feedTicks);
          if (latest == null) return null;
          if (latest.getTime() < instrument.getEndOfDay(startTime, feedTicks))
            return latest;
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is outside trading hours: "+latest);
          return null;
        }
        Bar bar = null;
        try {
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+instrument.getSymbol()+" barSize: "+barSizeMin+" start: "+CommonUtils.formatDateTime(currentTime));
          if (mgr != null) mgr.stop();
          // Stocks and indexes whose historical provider reports isGoogleStocks try GoogleUtil
          // first, then fall back to the connection.
          if ((instrument.isStock() || instrument.isIndex()) && getHistoricalProvider(instrument).getServiceType().isGoogleStocks()) {
              bar = GoogleUtil.fetchBar(instrument, barSizeMin);
              if (bar == null) bar = service.getLatestBar(instrument, currentTime, barSizeMin, feedTicks);
          }
          else
            bar = service.getLatestBar(instrument, currentTime, barSizeMin, feedTicks);
          if (bar == null) {
              Ticker ticker = Ticker.getTicker(instrument);
              List ticks = ticker.getTickHistory();
              // A bar is built from the ticker only when its newest tick is later than the bar
              // start. A CandleBar is used when historical bid/ask is supported, otherwise a
              // BaseBar.
              if (!CommonUtils.isEmpty((Collection) ticks) && ((Tick)ticks.get(ticks.size()-1)).getTime() > currentTime) {
                  Bar nextBar;
                  if (hasHistoricalBidAsk(instrument))
                      nextBar = new CandleBar(BarSize.getBarSize(BarSizeType.LINEAR, barSizeMin), currentTime);
                  else
                      nextBar = new BaseBar(BarSize.getBarSize(BarSizeType.LINEAR, barSizeMin), currentTime);
                  nextBar.setLocked(false);
                  long startTime2 = nextBar.getTime();
                  long endTime2 = nextBar.getEndTime();
                  if (barSizeMin == 1440) {  // daily bars span the whole trading day
                      startTime2 = instrument.getStartOfDay(nextBar.getTime(), feedTicks);
                      endTime2 = instrument.getEndOfDay(nextBar.getTime(), feedTicks);
                  }

                  Iterator iter = ticks.iterator();
                  while(iter.hasNext()) {
                    Tick tick = (Tick)iter.next();
                    if (tick.getTime() < startTime2 || tick.getTime() > endTime2) continue;
                    nextBar.updateFromTick(tick, instrument);
                    bar = nextBar;
                  }
              }
              if (bar == null) {
                  CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is null: "+symbol+" barSize: "+barSizeMin);
                  // Marks this combination unavailable, so isLatestUnavailable answers true on
                  // later calls.
                  service.setLatestUnavailable(instrument, barSizeMin, feedTicks);
                  return null;
              }
          }
          // A bar ending more than a minute after now is still forming and stays unlocked.
          if (bar.getEndTime() > (getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE))
            bar.setLocked(false);
          loadBarTicks(bar, instrument, feedTicks);
          putCachedInstrumentData(bar, instrument, barSizeMin, feedTicks);
          if (bar.getTime() < instrument.getEndOfDay(startTime, feedTicks))
            return bar;
          CommonUtils.log.warning("ServiceHome::getLatestBar() "+service.getType()+" latest is outside trading hours: "+bar);
          return null;
        }
        finally {
            // The request time is recorded and the key released on every exit, which wakes waiting
            // duplicates.
            synchronized (instrumentCache2) {
              instrumentCache2.put(instrument.getId()+":"+barSizeMin+":"+feedTicks, getCurrentTime());
            }
            releaseKey(key);
        }
    }

  /**
   * Carries previousTick's buy/sell direction into ticks: an unchanged price keeps the direction,
   * an uptick sets buy and a downtick sell. Example: a previous tick at 10 flagged buy, then ticks
   * 10 and 9.5 flagged buy, become buy and sell. The walk stops at the first tick already flagged
   * as not buy, leaving it and all later ticks as they are.
   */
  private static void propagateTickFlags(Tick previousTick, SortedSet ticks)
  {
    if (previousTick == null)
      return;

    boolean buy = previousTick.isBuy();
    float lastPrice = previousTick.getPrice();
    for (Iterator it = ticks.iterator(); it.hasNext();)
    {
      Tick tick = (Tick)it.next();
      // Stop at the first tick that is not flagged as a buy
      if (!tick.isBuy())
        break;
      float thisPrice = tick.getPrice();

      if (lastPrice < thisPrice)
        buy = true;
      else if (lastPrice > thisPrice)
        buy = false;
      tick.setBuy(buy);
      lastPrice = thisPrice;
    }
  }

  /**
   * Collects at least numBars ticks up to endTime, walking back one hour at a time. Each hour
   * comes from its file, or from the server when the file is missing or is an empty file older
   * than 24 hours; a younger empty file counts as checked. The walk stops after more than 20 empty
   * server answers (80 without trading hours) or 500 counted iterations; file reads are not
   * counted. Fetched data is written back to hourly files.
   */
  public static List getTicksByCount2(BarDataManager appManager, MWInstrument instrument, boolean extHours, long endTime, int numBars)
  {
    if (!supportsQuotes(instrument))
      return new ArrayList();

    TradingHours th = instrument.getTradingHours();
    // Example: endTime 10:30 starts at the 10:00 file. endTime exactly 11:00 also starts at 10:00,
    // because one second is subtracted first.
    long barStartTime = CommonUtils.truncateToHour(endTime-1000);
    List ticks = new ArrayList();

    File tickDataDir = getTickDataDir(instrument);
    boolean fileWritten = false;
    int count = 0;

    if (th != null)
    {
      // endTime is capped at the end of the trading day, so no later hours are requested.
      long endOfDay = th.getEndOfDay(endTime, extHours);
      if (endTime > endOfDay)
        endTime = endOfDay;
    }

    if (appManager != null)
      appManager.stop();

    // add ticks until data filled
    int maxZero = 20;
    int emptyCount = 0;
    boolean tradingHoursAvailable = (instrument.getTradingHours() != null);
    if (!tradingHoursAvailable)
      maxZero = 80;

    while (ticks.size() < numBars && count < 500)
    {
      // No need to hit the server is we don't have any data.
      if (!instrument.isInsideTradingHours(barStartTime + (45*60*1000), extHours))
      {
        barStartTime -= (60 * 60 * 1000);
        count++;
        continue;
      }

      File tickFile = new File(tickDataDir, barStartTime + ".dat");
      if (tickFile.exists())
      {
        List hourTicks = new ArrayList();

        // Check for data prior to the first tick in the list
        boolean readData;
        // Later hours are already in the list, so a file is read only up to the first tick already
        // held.
        if (!CommonUtils.isEmpty(ticks))
          readData = readTickFileUntil(instrument, hourTicks, tickFile, ((Tick)ticks.get(0)).getTime());
        else
          readData = readTickFileUntil(instrument, hourTicks, tickFile, endTime);

        if (readData)
        {
          ticks.addAll(0, hourTicks);
          barStartTime -= (60 * 60 * 1000);
          continue;
        }
        else if (System.currentTimeMillis() - tickFile.lastModified() < 24 * 60 * 60 * 1000L)
        {
          barStartTime -= (60 * 60 * 1000);
          continue;
        }
        else // Old data file
        {
          CommonUtils.logger.warning("ServiceHome::getTicksByCount() " + instrument.getSymbol() + " empty data file for : " + CommonUtils.formatTime(barStartTime) + " loading again from the server");
        }
      }

      // The server request ends at the earliest tick already held, so no tick is fetched twice.
      long requestEnd = barStartTime + (60 * 60 * 1000);
      if (!CommonUtils.isEmpty(ticks))
        if ((((Tick)ticks.get(0)).getTime()) < requestEnd)
          requestEnd = ((Tick)ticks.get(0)).getTime();

      // Load the ticks for the hour
      SortedSet hourTicks = getTickData(instrument, barStartTime, requestEnd, extHours);
      if (CommonUtils.isEmpty(hourTicks))
      {
        emptyCount++;
        if (emptyCount > maxZero)
          break;
        barStartTime -= (60 * 60 * 1000);
      }
      else
      {
        fileWritten = true;
        // Propagate tick flags if required
        if (!CommonUtils.isEmpty(ticks))
        {
          Tick lastTick = (Tick) ticks.get(ticks.size()-1);
          propagateTickFlags(lastTick, hourTicks);
        }

        ticks.addAll(0, hourTicks);
        // If the server returned data from before the hour, the walk jumps to the hour of the
        // earliest tick.
        if (((Tick)ticks.get(0)).getTime() < barStartTime)
        {
          barStartTime = CommonUtils.truncateToHour(((Tick)ticks.get(0)).getTime());
        }
        else
          barStartTime -= (60 * 60 * 1000);
      }

      // If we have a trading hours param then check if it has changed and skip ahead to the new hours
      if (th != null)
      {
        // If the end of day for the new hour lies before it, the walk has left a session and jumps
        // to that end's hour. It goes one more hour back when that end falls exactly on the hour.
        long newStart = th.getEndOfDay(barStartTime, extHours);
        if (newStart < barStartTime)
        {
          barStartTime = CommonUtils.truncateToHour(newStart);
          if (barStartTime == newStart)
            barStartTime -= (60 * 60 * 1000);
        }
      }
      count++;
    } // while (ticks.size() < numBars)

    if (fileWritten)
      writeHourlyTicks(instrument, ticks);

    // Set the ticker on each tick and remove ticks past the end time
    List filteredTicks = new ArrayList();
    Ticker ticker = Ticker.getTicker(instrument);
    for (int i = 0; i < ticks.size(); i++)
    {
      Tick tick = (Tick)ticks.get(i);
      if (tick.getTime() > endTime)
        break;
      tick.setTicker(ticker);
      filteredTicks.add(tick);
    }
    return filteredTicks;
  }


  /**
   * Forwards a historical news request to the instrument's news connection. A null instrument, or
   * no news connection, does nothing.
   */
  public static void requestHistoricalNews(MWInstrument instrument, long endTime) throws MWException
  {
    if (instrument == null)
      return;

    AbstractService ms = getNewsConnectionFor(instrument);
    if (ms == null)
      return;

    ms.requestHistoricalNews(instrument, endTime);
  }


  /**
   * Same routing as requestHistoricalNews, for starting a live news subscription.
   */
  public static void requestLiveNews(MWInstrument instrument)
  {
    if (instrument == null)
      return;

    AbstractService ms = getNewsConnectionFor(instrument);
    if (ms == null)
      return;

    ms.requestLiveNews(instrument);
  }


  /**
   * Same routing as requestHistoricalNews, for cancelling a live news subscription.
   */
  public static void cancelLiveNews(MWInstrument instrument)
  {
    if (instrument == null)
      return;

    AbstractService ms = getNewsConnectionFor(instrument);
    if (ms == null)
      return;

    ms.cancelLiveNews(instrument);
  }


  /**
   * Returns true when any provider reports supportsTrailing(); null entries are skipped. The isAny
   * checks below follow this pattern, each with the capability named in its loop.
   */
  public static boolean isAnyLoggedIn()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsTrailing()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsCommissions().
   */
  public static boolean isAnyStreaming()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsCommissions()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsHistory().
   */
  public static boolean isAnyPaperTrading()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsHistory()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsNews().
   */
  public static boolean isAnyConnecting()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsNews()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsAccounts().
   */
  public static boolean isAnyAuthenticated()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsAccounts()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsExchangeInfo().
   */
  public static boolean isAnyRealtime()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsExchangeInfo()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsTrading().
   */
  public static boolean isAnyActive()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsTrading()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsQuotes().
   */
  public static boolean isAnyReady()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsQuotes()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsDepth().
   */
  public static boolean isAnyConfigured()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsDepth()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsContracts().
   */
  public static boolean isAnyQuoting()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsContracts()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsReplay().
   */
  public static boolean isAnyHistoryAvailable()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsReplay()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsMarketData().
   */
  public static boolean isAnyFunded()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsMarketData()) return true;
    return false;
  }


  /**
   * Returns true when any provider reports supportsSymbolSearch().
   */
  public static boolean isAnyPositionOpen()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
      if (br != null && br.supportsSymbolSearch()) return true;
    return false;
  }


  /**
   * Answers with the supportsHistory() of the instrument's provider; false when there is no
   * provider.
   */
  public static boolean hasInstrumentCapability(MWInstrument instrument)
  {
    ServiceInstance br = getProviderFor(instrument);
    if (br == null)
      return false;

    return br.supportsHistory();
  }


  /**
   * For a broker account, answers with its service's supportsHistory(). Null, simulated, replay
   * and unmatched accounts give false. The four account checks below follow the same pattern with
   * other capabilities.
   */
  public static boolean isNetOrdersAccount(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;
    return br.supportsHistory();
  }


  /**
   * Answers with the account's service supportsTrading().
   */
  public static boolean isAccountActive(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsTrading();
  }


  /**
   * Answers with the account's service supportsNews().
   */
  public static boolean isAccountPaperTrading(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsNews();
  }


  /**
   * Answers with the account's service supportsAccounts().
   */
  public static boolean isAccountReady(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsAccounts();
  }


  /**
   * Answers with the account's service supportsCommissions().
   */
  public static boolean isAccountStreaming(Account acct)
  {
    if (acct == null || acct.isSimulatedAccount() || acct.isReplayAccount()) return false;
    ServiceInstance br = getServiceForAccount(acct);
    if (br == null) return false;

    return br.supportsCommissions();
  }


  /**
   * Primary descriptor of the first provider, or null when there are no providers.
   * getServiceInstance(null) also returns this.
   */
  public static BrokerServiceProfile getPrimaryDescriptor()
  {
    ServiceInstance ms = getFirstProvider();
    if (ms == null)
      return null;
    return ms.getPrimaryDescriptor();
  }


  /**
   * Descriptor of the instrument's real-time connection, or null when there is none.
   */
  public static BrokerServiceProfile getInstrumentDescriptor(MWInstrument instrument)
  {
    AbstractService ms = getRealTimeConnectionFor(instrument);
    if (ms == null)
      return null;
    return ms.getDescriptor();
  }


  /**
   * Union of all providers' index symbols, in order of first appearance. A provider whose primary
   * descriptor has none falls back to its historical connection's descriptor.
   */
  public static List<String> getAllNames()
  {
    List names = new ArrayList();
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      String[] indexSymbols = br.getPrimaryDescriptor().getIndexSymbols();
      if (indexSymbols == null && br.getHistoricalConnection() != null)
        indexSymbols = br.getHistoricalConnection().getDescriptor().getIndexSymbols();

      if (!CommonUtils.isEmptyArray(indexSymbols))
        for(String symbol : indexSymbols)
          if (!names.contains(symbol))
            names.add(symbol);
    }
    return names;
  }


  /**
   * Same union as getAllNames, for stock symbols.
   */
  public static List getAllValues()
  {
    List vals = new ArrayList();
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      String[] stockSymbols = br.getPrimaryDescriptor().getStockSymbols();
      if (stockSymbols == null && br.getHistoricalConnection() != null)
        stockSymbols = br.getHistoricalConnection().getDescriptor().getStockSymbols();

      if (!CommonUtils.isEmptyArray(stockSymbols))
        for(String symbol : stockSymbols)
          if (!vals.contains(symbol))
            vals.add(symbol);
    }
    return vals;
  }


  /**
   * Trading needs the trade entitlement. After that, the simulator or any provider whose primary
   * descriptor supports market orders makes it available.
   */
  public static boolean isTradingAvailable()
  {
    if (!Entitlements.hasTrade())
      return false;

    if (Account.isSimulatedEnabled())
      return true;

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsMarketOrders())
        return true;
    }
    return false;
  }

  /**
   * Index instruments are never tradable, even with the simulator, because that check comes first.
   * Otherwise the simulator enables trading, a null instrument does not, and a provider must
   * support both the instrument's type and market orders.
   */
  public static boolean isTradingAvailableFor(MWInstrument inst)
  {
    if (!Entitlements.hasTrade())
      return false;

    if (inst != null && inst.getType() == Enums.InstrumentType.INDEX)
      return false;

    if (Account.isSimulatedEnabled())
      return true;

    if (inst == null)
      return false;

    for(ServiceInstance br : getProviders())
    {
      if (br == null) continue;
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (!bkrProfile.supportsInstrumentType(inst.getType()))
        continue;
      if (bkrProfile.supportsMarketOrders())
        return true;
    }
    return false;
  }


  /**
   * Simulated and replay accounts are available. Broker accounts need a service whose primary
   * descriptor reports supportsOrderHistory().
   */
  public static boolean isAccountAvailable(Account acct)
  {
    if (acct == null)
      return false;

    if (acct.isSimulatedAccount() || acct.isReplayAccount())
      return true;

    ServiceInstance br = getServiceForAccount(acct);
    if (br == null)
      return false;

    BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
    if (bkrProfile == null)
      return false;

    if (!bkrProfile.supportsOrderHistory())
      return false;

    return true;
  }


  /**
   * Needs the news entitlement, then any provider whose descriptor reports isDemoOnly().
   */
  public static boolean isAnyManual()
  {
    if (!Entitlements.hasNews())
      return false;
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.isDemoOnly())
        return true;
    }
    return false;
  }


  /**
   * Returns true when any provider's descriptor reports requiresLogin().
   */
  public static boolean isAnyVisible()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.requiresLogin())
        return true;
    }
    return false;
  }


  /**
   * Returns true when any provider's descriptor reports supportsPositions().
   */
  public static boolean isAnyZoned()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsPositions())
        return true;
    }
    return false;
  }


  /**
   * Returns true when any provider's descriptor reports supportsAccountInfo().
   */
  public static boolean isAnyHedged()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsAccountInfo())
        return true;
    }
    return false;
  }


  /**
   * Returns true when any provider's descriptor reports supportsOptionGreeks().
   */
  public static boolean isAnyAdjustable()
  {
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      if (bkrProfile.supportsOptionGreeks())
        return true;
    }
    return false;
  }


  /**
   * Builds the account table columns. The simulator set comes first when enabled, then each
   * provider's order columns, all as copies and deduplicated by equals. Defaults that no provider
   * lists are added as hidden copies. Known fields then move to the front in a fixed order, and
   * the rest keep their collected order.
   */
  public static List getAccountFields()
  {
    List accountFields = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      for(ColumnConfig f : AccountFields.SIM)
        accountFields.add(f.copy());
    }

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getOrderColumns())
        if (!accountFields.contains(cc))
          accountFields.add(cc.copy());
    }

    // Default fields that aren't subscribed to by any service
    List okFields = new ArrayList(accountFields);
    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getDefaultOrderColumns())
      {
        if (!accountFields.contains(cc))
        {
          cc = cc.copy();
          cc.visible = false; // Don't show fields here unless they are enabled in some service
          okFields.add(cc);
        }
      }
    }

    List ordFields = new ArrayList();
    transferColumn(AccountFields.DEFAULT    , okFields, ordFields);
    transferColumn(AccountFields.BROKER     , okFields, ordFields);
    transferColumn(AccountFields.ACCOUNT    , okFields, ordFields);
    transferColumn(AccountFields.BASE_CURRENCY, okFields, ordFields);
    transferColumn(AccountFields.TYPE       , okFields, ordFields);
    transferColumn(AccountFields.TYPE_DESC  , okFields, ordFields);
    transferColumn(AccountFields.BALANCE    , okFields, ordFields);
    transferColumn(AccountFields.CASH_BALANCE, okFields, ordFields);
    transferColumn(AccountFields.NET_ASSET_VALUE, okFields, ordFields);
    transferColumn(AccountFields.POSITION_VALUE, okFields, ordFields);
    transferColumn(AccountFields.EQUITY     , okFields, ordFields);

    transferColumn(AccountFields.REALIZED_PL, okFields, ordFields);
    transferColumn(AccountFields.UNREALIZED_PL, okFields, ordFields);
    transferColumn(AccountFields.SESSION_PL , okFields, ordFields);
    transferColumn(AccountFields.TOTAL_PL   , okFields, ordFields);

    // Add remaining fields
    ordFields.addAll(okFields);
    return ordFields;
  }


  /**
   * Builds position table columns from the simulator set and each provider's account columns.
   * Unlike getAccountFields it uses the shared instances rather than copies. CLOSE is last among
   * the known fields, and unknown columns follow it.
   */
  public static List getPositionFields()
  {
    List positionFields = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      for(ColumnConfig f : OrderColumns2.SIM)
        positionFields.add(f);
    }

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getAccountColumns())
        if (!positionFields.contains(cc))
          positionFields.add(cc);
    }

    List okFields = new ArrayList();
    transferColumn(OrderColumns2.ACCOUNT       , positionFields, okFields);
    transferColumn(OrderColumns2.TICKET        , positionFields, okFields);
    transferColumn(OrderColumns2.SYMBOL        , positionFields, okFields);
    transferColumn(OrderColumns2.EXCHANGE      , positionFields, okFields);
    transferColumn(OrderColumns2.PRIMARY_EXCHANGE, positionFields, okFields);
    transferColumn(OrderColumns2.CURRENCY      , positionFields, okFields);
    transferColumn(OrderColumns2.QUANTITY      , positionFields, okFields);
    transferColumn(OrderColumns2.ENTRY_PRICE   , positionFields, okFields);
    transferColumn(OrderColumns2.STOP_TRAIL_PRICE , positionFields, okFields);
    transferColumn(OrderColumns2.STOP_PL       , positionFields, okFields);
    transferColumn(OrderColumns2.LIMIT_PRICE   , positionFields, okFields);
    transferColumn(OrderColumns2.LIMIT_PL      , positionFields, okFields);
    transferColumn(OrderColumns2.UNREALIZED_PNL, positionFields, okFields);
    transferColumn(OrderColumns2.REALIZED_PNL  , positionFields, okFields);
    transferColumn(OrderColumns2.NET_PNL       , positionFields, okFields);
    transferColumn(OrderColumns2.MARKET_VALUE  , positionFields, okFields);
    transferColumn(OrderColumns2.PIPS          , positionFields, okFields);
    transferColumn(OrderColumns2.ROLL          , positionFields, okFields);
    transferColumn(OrderColumns2.BID_PRICE     , positionFields, okFields);
    transferColumn(OrderColumns2.ASK_PRICE     , positionFields, okFields);
    transferColumn(OrderColumns2.SPREAD        , positionFields, okFields);
    transferColumn(OrderColumns2.LAST_PRICE    , positionFields, okFields);
    transferColumn(OrderColumns2.LAST_TIMESTAMP, positionFields, okFields);
    transferColumn(OrderColumns2.OPEN_TIME     , positionFields, okFields);
    transferColumn(OrderColumns2.CHANGE        , positionFields, okFields);
    transferColumn(OrderColumns2.HIGH          , positionFields, okFields);
    transferColumn(OrderColumns2.LOW           , positionFields, okFields);
    transferColumn(OrderColumns2.COMMISSION    , positionFields, okFields);
    transferColumn(OrderColumns2.INITIAL_MARGIN    , positionFields, okFields);
    transferColumn(OrderColumns2.MAINTENANCE_MARGIN    , positionFields, okFields);
    transferColumn(OrderColumns2.CLOSE         , positionFields, okFields);  // Close is last
    okFields.addAll(positionFields);
    return okFields;
  }


  /**
   * Builds trade history columns from the simulator set and each provider's position columns, with
   * known fields first.
   */
  public static List getOrderFields()
  {
    List orderFields = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      for(ColumnConfig f : TradeFields.SIM)
        orderFields.add(f);
    }

    for(ServiceInstance br : (List<ServiceInstance>)pendingOrders)
    {
      BrokerServiceProfile bkrProfile = br.getPrimaryDescriptor();
      // Skip duplicate fields
      for(ColumnConfig cc : bkrProfile.getPositionColumns())
        if (!orderFields.contains(cc))
          orderFields.add(cc);
    }

    List okFields = new ArrayList();
    transferColumn(TradeFields.ACCOUNT   , orderFields, okFields);
    transferColumn(TradeFields.TICKET    , orderFields, okFields);
    transferColumn(TradeFields.SYMBOL    , orderFields, okFields);
    transferColumn(TradeFields.CURRENCY  , orderFields, okFields);
    transferColumn(TradeFields.QUANTITY  , orderFields, okFields);
    transferColumn(TradeFields.OPEN_PRICE, orderFields, okFields);
    transferColumn(TradeFields.CLOSE_PRICE, orderFields, okFields);
    transferColumn(TradeFields.PNL        , orderFields, okFields);
    transferColumn(TradeFields.PIPS        , orderFields, okFields);
    transferColumn(TradeFields.NET_PNL    , orderFields, okFields);
    transferColumn(TradeFields.OPEN_TIME , orderFields, okFields);
    transferColumn(TradeFields.CLOSE_TIME, orderFields, okFields);
    transferColumn(TradeFields.ROLL, orderFields, okFields);
    transferColumn(TradeFields.COMMISSION, orderFields, okFields);
    okFields.addAll(orderFields);
    return okFields;
  }
  
  /**
   * Collects depth columns only from providers whose primary connection holds at least one
   * net-orders account, then puts the known net-position columns first.
   */
  public static List getNetOrderColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      boolean hasFlaggedAccount = false;
      for (Account a : (List<Account>)provider.getPrimaryConnection().getAccounts()) {
        if (a.isNetOrders()) hasFlaggedAccount = true;
      }
      if (!hasFlaggedAccount) continue;
      arr = provider.getPrimaryDescriptor().getDepthColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) {
          columns.add(c);
        }
      }
    }
    List newColumns = new ArrayList();
    transferColumn(PositionColumns.ACCOUNT, columns, newColumns);
    transferColumn(PositionColumns.SYMBOL, columns, newColumns);
    transferColumn(PositionColumns.SELL_PNL, columns, newColumns);
    transferColumn(PositionColumns.SELL_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.AVG_SELL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_BUY, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_SELL, columns, newColumns);
    transferColumn(PositionColumns.AVG_BUY, columns, newColumns);
    transferColumn(PositionColumns.BUY_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.BUY_PNL, columns, newColumns);
    transferColumn(PositionColumns.PNL, columns, newColumns);
    transferColumn(PositionColumns.PIPS, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_TRAIL_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_PL, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * Collects fill columns from providers reporting hasRealtimeBars(), then puts the known position
   * columns first in a fixed order.
   */
  public static List getOrderColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      if (provider.getPrimaryDescriptor().hasRealtimeBars()) {
        arr = provider.getPrimaryDescriptor().getFillColumns();
        for (int j = 0, jsz = arr.length; j < jsz; j++) {
          ColumnConfig c = arr[j];
          if (!columns.contains(c)) {
            columns.add(c);
          }
        }
      }
    }
    List newColumns = new ArrayList();
    transferColumn(PositionColumns.ACCOUNT, columns, newColumns);
    transferColumn(PositionColumns.SYMBOL, columns, newColumns);
    transferColumn(PositionColumns.QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.AVG_PRICE, columns, newColumns);
    transferColumn(PositionColumns.SELL_PNL, columns, newColumns);
    transferColumn(PositionColumns.SELL_PIPS, columns, newColumns);
    transferColumn(PositionColumns.SELL_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.AVG_SELL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_BUY, columns, newColumns);
    transferColumn(PositionColumns.CLOSE_SELL, columns, newColumns);
    transferColumn(PositionColumns.AVG_BUY, columns, newColumns);
    transferColumn(PositionColumns.BUY_QUANTITY, columns, newColumns);
    transferColumn(PositionColumns.BUY_PNL, columns, newColumns);
    transferColumn(PositionColumns.BUY_PIPS, columns, newColumns);
    transferColumn(PositionColumns.PNL, columns, newColumns);
    transferColumn(PositionColumns.PIPS, columns, newColumns);
    transferColumn(PositionColumns.ROLL, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_TRAIL_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_STOP_PL, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PRICE, columns, newColumns);
    transferColumn(PositionColumns.NET_LIMIT_PL, columns, newColumns);
    transferColumn(PositionColumns.CLOSE, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * Order table columns: the simulator set first when enabled, then each provider's market-data
   * columns, with known ones in a fixed order.
   */
  public static List getOrderTableColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      arr = OrderColumns.SIM;
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        columns.add(c);
      }
    }
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      arr = provider.getPrimaryDescriptor().getMarketDataColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) {
          columns.add(c);
        }
      }
    }
    List newColumns = new ArrayList();

    transferColumn(OrderColumns.ACCOUNT_NAME, columns, newColumns);
    
    transferColumn(OrderColumns.TICKET, columns, newColumns);
    transferColumn(OrderColumns.SYMBOL, columns, newColumns);
    transferColumn(OrderColumns.EXCHANGE, columns, newColumns);
    transferColumn(OrderColumns.TRADE_ROUTE, columns, newColumns);
    transferColumn(OrderColumns.ORDER_DATE, columns, newColumns);
    transferColumn(OrderColumns.EXPIRES, columns, newColumns);
    transferColumn(OrderColumns.ACTION, columns, newColumns);
    transferColumn(OrderColumns.QUANTITY, columns, newColumns);
    transferColumn(OrderColumns.TYPE, columns, newColumns);
    transferColumn(OrderColumns.ORDER_PRICE, columns, newColumns);
    transferColumn(OrderColumns.STOP_TRAIL_PRICE, columns, newColumns);
    transferColumn(OrderColumns.STOP_PL, columns, newColumns);
    transferColumn(OrderColumns.LIMIT_PRICE, columns, newColumns);
    transferColumn(OrderColumns.LIMIT_PL, columns, newColumns);
    transferColumn(OrderColumns.FILL_PRICE, columns, newColumns);
    transferColumn(OrderColumns.FILL_QTY, columns, newColumns);
    transferColumn(OrderColumns.STATUS, columns, newColumns);
    transferColumn(OrderColumns.GROUP_COLOR, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * Execution table columns, built like getOrderTableColumns from the simulator set and each
   * provider's trade columns.
   */
  public static List getExecutionColumns() {
    ColumnConfig[] arr;
    List columns = new ArrayList();
    if (Account.isSimulatedEnabled())
    {
      arr = ExecutionColumns.SIM;
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        columns.add(c);
      }
    }
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      
      arr = provider.getPrimaryDescriptor().getTradeColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) {
          columns.add(c);
        }
      }
    }
    List newColumns = new ArrayList();
    
    transferColumn(ExecutionColumns.ACCOUNT, columns, newColumns);

    transferColumn(ExecutionColumns.TICKET, columns, newColumns);
    transferColumn(ExecutionColumns.ORDER_ID, columns, newColumns);
    transferColumn(ExecutionColumns.UNDERLYING, columns, newColumns);
    transferColumn(ExecutionColumns.SYMBOL, columns, newColumns);
    transferColumn(ExecutionColumns.EXCHANGE, columns, newColumns);
    transferColumn(ExecutionColumns.PRIMARY_EXCHANGE, columns, newColumns);
    transferColumn(ExecutionColumns.EXEC_TIME, columns, newColumns);
    transferColumn(ExecutionColumns.ACTION, columns, newColumns);
    transferColumn(ExecutionColumns.QUANTITY, columns, newColumns);

    transferColumn(ExecutionColumns.ENTRY, columns, newColumns);
    transferColumn(ExecutionColumns.AVG_PRICE, columns, newColumns);
    transferColumn(ExecutionColumns.PNL, columns, newColumns);
    transferColumn(ExecutionColumns.COMMISSION, columns, newColumns);
    transferColumn(ExecutionColumns.BALANCE, columns, newColumns);
    transferColumn(ExecutionColumns.CONFIRM_NUMBER, columns, newColumns);
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * Summary columns from each provider's position-display columns, ordered by appendQuoteColumns.
   */
  public static List getSummaryColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getPositionDisplayColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  /**
   * Detail columns from each provider's option-chain columns, ordered by appendQuoteColumns.
   */
  public static List<ColumnConfig> getDetailColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getOptionChainColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }

  // Known instrument and quote columns come first in a fixed order, the rest follow as collected.
  private static List appendQuoteColumns(List columns) {
    List newColumns = new ArrayList();
    transferColumn(InstrumentColumns.UNDERLYING, columns, newColumns);
    transferColumn(InstrumentColumns.SYMBOL, columns, newColumns);
    transferColumn(InstrumentColumns.EXCHANGE, columns, newColumns);
    transferColumn(InstrumentColumns.TITLE, columns, newColumns);
    transferColumn(InstrumentColumns.TYPE, columns, newColumns);
    transferColumn(InstrumentColumns.EXPIRY_DATE, columns, newColumns);
    transferColumn(QuoteColumns.ASK_PRICE, columns, newColumns);
    transferColumn(QuoteColumns.ASK_SIZE, columns, newColumns);
    transferColumn(QuoteColumns.BID_PRICE, columns, newColumns);
    transferColumn(QuoteColumns.BID_SIZE, columns, newColumns);
    transferColumn(QuoteColumns.SPREAD, columns, newColumns);
    transferColumn(QuoteColumns.VOLUME, columns, newColumns);
    
    transferColumn(QuoteColumns.LAST_PRICE, columns, newColumns);
    transferColumn(QuoteColumns.LAST_SIZE, columns, newColumns);
    transferColumn(QuoteColumns.LAST_TIMESTAMP, columns, newColumns);
    transferColumn(QuoteColumns.HIGH, columns, newColumns);
    transferColumn(QuoteColumns.LOW, columns, newColumns);
    transferColumn(QuoteColumns.OPEN, columns, newColumns);
    transferColumn(QuoteColumns.CLOSE, columns, newColumns);
    transferColumn(QuoteColumns.CHANGE, columns, newColumns);
    transferColumn(QuoteColumns.CHANGE_PER, columns, newColumns);
    transferColumn(QuoteColumns.INV_CHANGE, columns, newColumns);
    transferColumn(QuoteColumns.INV_CHANGE_PER, columns, newColumns);
    
    newColumns.addAll(columns);
    return newColumns;
  }
  
  /**
   * Quote columns from each provider's quote columns, ordered by appendQuoteColumns.
   */
  public static List getQuoteColumns()
  {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getQuoteColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  /**
   * Market columns from each provider's detail columns, ordered by appendQuoteColumns.
   */
  public static List getMarketColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getDetailColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  /**
   * Chart columns from each provider's full quote column list, ordered by appendQuoteColumns.
   */
  public static List getChartColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getAllQuoteColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  /**
   * History columns from each provider's price columns, ordered by appendQuoteColumns.
   */
  public static List getHistoryColumns() {
    List columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      ColumnConfig[] arr = provider.getPrimaryDescriptor().getPriceColumns();
      for (int j = 0, jsz = arr.length; j < jsz; j++) {
        ColumnConfig c = arr[j];
        if (!columns.contains(c)) columns.add(c);
      }
    }
    return appendQuoteColumns(columns);
  }
  
  /**
   * Moves column from columns to newColumns when it is present. A missing column is skipped, so
   * the fixed order lists may name columns that no provider offers.
   */
  private static void transferColumn(ColumnConfig column, List columns, List newColumns) {
    if (columns.remove(column)) newColumns.add(column);
  }
  

  /**
   * Distinct option instrument types across all providers; null entries are skipped.
   */
  public static List getOptionInstrumentTypes() {
    List<InstrumentType> columns = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      InstrumentType[] arr = provider.getPrimaryDescriptor().getSupportedInstrumentTypes();
      for (InstrumentType c : arr) {
        if (c == null) continue;
        if (!columns.contains(c) && c.isOption()) columns.add(c);
      }
    }
    return columns;
  }
  
  /**
   * Returns true when a provider's primary or real-time connection reports supportsFills(). A null
   * entry ends the scan with false.
   */
  public static boolean hasFlaggedSource() {
    ServiceInstance provider;
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      provider = (ServiceInstance)pendingOrders.get(i);
      if (provider == null) return false;
      if ((provider.getPrimaryConnection() != null) && (provider.getPrimaryConnection().getDescriptor().supportsFills())) return true;
      if ((provider.getRealTimeConnection() != null) && (provider.getRealTimeConnection().getDescriptor().supportsFills())) return true;
    }
    return false;
  }
  

  /**
   * Returns whether type is among getInstrumentTypes(); false when that array is null.
   */
  public static boolean supportsInstrumentType(InstrumentType type) {
    InstrumentType[] types = getInstrumentTypes();
    if (types == null) return false;
    return CommonUtils.contains(type, (Object[])types);
  }
  

  /**
   * Returns true when the real-time descriptor has an option-chain column matching columnName.
   */
  public static boolean hasNamedColumn(MWInstrument instrument, String columnName) {
    AbstractService source = getRealTimeConnectionFor(instrument);
    if (source == null) return false;
    source.getDescriptor().getOptionChainColumns();
    ColumnConfig[] arr = source.getDescriptor().getOptionChainColumns();
    for (int i = 0, isz = arr.length; i < isz; i++) {
      ColumnConfig c = arr[i];
      if (c.matchesName(columnName)) return true;
    }
    return false;
  }
  
  /**
   * Distinct instrument types across all providers, with CUSTOM removed.
   */
  public static InstrumentType[] getInstrumentTypes() {
    List<InstrumentType> list = new ArrayList();
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      InstrumentType[] arr = provider.getPrimaryDescriptor().getSupportedInstrumentTypes();
      for (InstrumentType it : arr) {
        if (!list.contains(it)) list.add(it);
      }
    }
    list.remove(InstrumentType.CUSTOM);
    return list.toArray(new InstrumentType[0]);
  }
  
  /**
   * The simulator counts as an active source; otherwise any provider reporting
   * supportsCommissions() does.
   */
  public static boolean hasActiveSource() {
    if (Account.isSimulatedEnabled()) return true;
    ServiceInstance provider;
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      provider = (ServiceInstance)pendingOrders.get(i);
      if (provider.getPrimaryDescriptor().supportsCommissions()) return true;
    }
    return false;
  }
  
  /**
   * Computed once and memoized until initServices or reset. True when any provider supports the
   * CASH type.
   */
  public static boolean hasCashInstrument() {
    if (cashInstrumentCache != null) return cashInstrumentCache;
    boolean hasCash = false;
    loop: for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provinfo = (ServiceInstance)pendingOrders.get(i);
      InstrumentType[] arr = provinfo.getPrimaryDescriptor().getSupportedInstrumentTypes();
      for (InstrumentType it : arr) {
        if (it == InstrumentType.CASH) {
          hasCash = true;
          break loop;
        }
      }
    }
    cashInstrumentCache = hasCash;
    return hasCash;
  }
  
  /**
   * Returns true when there is at least one provider. It calls supportsTickSize() on the first
   * provider and ignores the answer.
   */
  public static boolean activateFirstSource() {
    for (Iterator it = pendingOrders.iterator(); it.hasNext();) {
      ServiceInstance provider = (ServiceInstance)it.next();
      provider.getPrimaryDescriptor().supportsTickSize();
      return true;
    }
    return false;
  }

  /**
   * Asks, in order, the real-time connection, then the historical connection, then the provider's
   * primary descriptor, and uses the first one that exists.
   */
  public static boolean supportsBarInput(MWInstrument instrument, BarInput input) {
    AbstractService source = getRealTimeConnectionFor(instrument);
    if (source != null) return source.getDescriptor().supportsBarInput(input);
    source = getConnectionFor(instrument);
    if (source != null) return source.getDescriptor().supportsBarInput(input);

    ServiceInstance provider = getProviderFor(instrument);
    if (provider == null) return false;
    

    return provider.getPrimaryDescriptor().supportsBarInput(input);
  }

  /**
   * Needs the multi-service entitlement and a news connection for the instrument.
   */
  public static boolean hasBrokerInstrument(MWInstrument instrument) {
    if (Entitlements.hasMultiService() == false) return false;
    AbstractService source = getNewsConnectionFor(instrument);
    if (source != null) return true;
    return false;
  }
  

  /**
   * Asks the account's service profile; false without a service. isAdvancedOrderEnabled below
   * works the same way.
   */
  public static boolean supportsAdvancedOrders(Account account) {
    ServiceInstance provider = getServiceForAccount(account);
    if (provider != null) {
      return provider.getPrimaryDescriptor().supportsAdvancedOrders();
    }
    return false;
  }
  
  public static boolean isAdvancedOrderEnabled(Account account) {
    ServiceInstance provider = getServiceForAccount(account);
    if (provider != null) {
      return provider.getPrimaryDescriptor().isAdvancedOrderEnabled();
    }
    return false;
  }
  
  /**
   * Simulated and replay accounts support margin. Broker accounts ask their profile, and a null
   * account gives false.
   */
  public static boolean supportsMargin(Account account) {
    if (account == null) return false;
    if ((account.isSimulatedAccount()) || (account.isReplayAccount())) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    return provider.getPrimaryDescriptor().supportsMargin();
  }
  
  /**
   * Same rule as supportsMargin, for order status events.
   */
  public static boolean supportsOrderStatusEvents(Account account) {
    if (account == null) return false;
    if ((account.isSimulatedAccount()) || (account.isReplayAccount())) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    return provider.getPrimaryDescriptor().supportsOrderStatusEvents();
  }
  
  /**
   * Simulated and replay accounts never short-sell here. Other accounts ask their profile, false
   * without a service.
   */
  public static boolean supportsShortSelling(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsShortSelling();
  }
  
  /**
   * Trading hours apply to simulated and replay accounts and to accounts without a service.
   */
  public static boolean supportsTradingHours(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    
    return provider.getPrimaryDescriptor().supportsTradingHours();
  }
  
  /**
   * Asks the account's profile for GTD support; false without a service.
   */
  public static boolean supportsGtdOrders(Account account) {
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsGtdOrders();
  }
  
  /**
   * True only when both supportsWatchlistSync and supportsAlerts are false for the account.
   */
  public static boolean isNeitherSimulatedNorLive(Account account) {
    return (!supportsWatchlistSync(account)) && (!supportsAlerts(account));
  }
  
  /**
   * Simulated and replay accounts sync watchlists. Others ask their profile, false without a
   * service.
   */
  public static boolean supportsWatchlistSync(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsWatchlistSync();
  }
  
  /**
   * Simulated and replay accounts have no alerts. Others ask their profile, false without a
   * service.
   */
  public static boolean supportsAlerts(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    
    return provider.getPrimaryDescriptor().supportsAlerts();
  }
  
  /**
   * Null, simulated, replay and unmatched accounts are assumed to have stop orders. Others need
   * STP in their profile's order types.
   */
  public static boolean hasStopOrderType(Account account) {
    if ((account == null) || (account.isSimulatedAccount()) || (account.isReplayAccount())) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    OrderType[] arr = provider.getPrimaryDescriptor().getSupportedOrderTypes();
    for (OrderType type : arr) {
      if (type == OrderType.STP) return true;
    }
    return false;
  }
  
  /**
   * With no account, true when any provider lists STPLMT. Simulated and replay accounts give
   * false, and an unmatched account gives true.
   */
  public static boolean hasStopLimitOrderType(Account account) {
    OrderType[] arr;
    if (account == null) {
      for (ServiceInstance provider : getProviders()) {
        BrokerServiceProfile d;
        if ((provider != null) && ((d = provider.getPrimaryDescriptor()) != null)) {
          arr = d.getSupportedOrderTypes();
          for (OrderType type : arr) {
            if (type == OrderType.STPLMT) return true;
          }
        }
      }
      return false;
    }
    if ((account.isSimulatedAccount()) || (account.isReplayAccount())) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    arr = provider.getPrimaryDescriptor().getSupportedOrderTypes();
    for (OrderType type : arr) {
      if (type == OrderType.STPLMT) return true;
    }
    return false;
  }

  /**
   * Broker accounts are tradable when their profile reports supportsPartialFills(). Null,
   * simulated, replay and unmatched accounts give false.
   */
  public static boolean isTradable(Account account) {
    if ((account == null) || (account.isSimulatedAccount()) || (account.isReplayAccount())) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return false;
    return provider.getPrimaryDescriptor().supportsPartialFills();
  }
  
  /**
   * Margin requirement from the account's profile. Zero for null, simulated, replay and unmatched
   * accounts.
   */
  public static float getInstrumentMargin(Account account, MWInstrument instrument) {
    if ((account == null) || (account.isSimulatedAccount()) || (account.isReplayAccount())) return 0.0F;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return 0.0F;
    return provider.getPrimaryDescriptor().getMarginRequirement(instrument);
  }
  
  /**
   * Simulated, replay and unmatched accounts count as ready; others follow supportsMarketData().
   */
  public static boolean isConnectionReady(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    return provider.getPrimaryDescriptor().supportsMarketData();
  }
  
  /**
   * Simulated, replay and unmatched accounts get account updates; others ask their profile.
   */
  public static boolean supportsAccountUpdates(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return true;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider == null) return true;
    return provider.getPrimaryDescriptor().supportsAccountUpdates();
  }
  
  /**
   * True without a provider. Otherwise it asks supportsOrderTypeFor with the instrument's type and
   * a null second argument.
   */
  public static boolean supportsOrderType(MWInstrument instrument, OrderType type) {
    ServiceInstance provider = getProviderFor(instrument);
    if (provider == null) return true;
    return provider.getPrimaryDescriptor().supportsOrderTypeFor(instrument == null ? null : instrument.getInstrumentType(), null);
  }
  
  /**
   * Broker accounts follow their profile's hasRealtimeBars(). Simulated, replay and unmatched
   * accounts give false.
   */
  public static boolean isNetOrdersEnabled(Account account) {
    if ((account != null) && ((account.isSimulatedAccount()) || (account.isReplayAccount()))) return false;
    ServiceInstance provider = getServiceForAccount(account);
    if (provider != null) return provider.getPrimaryDescriptor().hasRealtimeBars();
    return false;
  }
  
  /**
   * True when any provider's descriptor reports hasRealtimeBars().
   */
  public static boolean hasNetOrdersSource() {
    for (int i = 0, isz = pendingOrders.size(); i < isz; i++) {
      ServiceInstance provider = (ServiceInstance)pendingOrders.get(i);
      if (provider.getPrimaryDescriptor().hasRealtimeBars()) return true;
    }
    return false;
  }

  public static boolean isTradingAllowed(Account account) {
    // Special case. Simulator and replay are always allowed
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return true;

    // Broker accounts follow supportsPositionSizing(). Accounts without a service are allowed.
    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().supportsPositionSizing();

    return true;
  }

  /**
   * Simulated and replay accounts give false. Broker accounts follow supportsMultiContract(), and
   * unmatched accounts give false.
   */
  public static boolean canCancelOrders(Account account) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return false;

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().supportsMultiContract();

    return false;
  }

  /**
   * Simulated and replay accounts give false. Broker accounts follow requiresSecondFactor(), and
   * unmatched accounts give false.
   */
  public static boolean canModifyOrders(Account account) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return false;

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().requiresSecondFactor();

    return false;
  }

  /**
   * Simulated, replay and unmatched accounts get market, limit, stop and trail. Broker accounts
   * get their profile's list.
   */
  public static OrderType[] getSupportedOrderTypes(Account account) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.TRAIL};

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().getSupportedOrderTypes();

    return new OrderType[] {OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.TRAIL};
  }

  /**
   * Simulated, replay and unmatched accounts get DAY and GTC. Broker accounts ask their profile,
   * which may depend on the instrument and order type.
   */
  public static TIF[] getSupportedTimesInForce(Account account, MWInstrument instrument, OrderType orderType) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return new TIF[] {TIF.DAY, TIF.GTC};

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null)
      return instance.getPrimaryDescriptor().getSupportedTifs(instrument, orderType);

    return new TIF[] {TIF.DAY, TIF.GTC};
  }

  /**
   * With a service, the static BrokerServiceProfile.getOrderExpiries() list is returned; otherwise
   * only ONE_DAY.
   */
  public static OrderExpiry[] getSupportedExpiries(Account account, MWInstrument instrument) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount()))
      return new OrderExpiry[] {OrderExpiry.ONE_DAY};

    ServiceInstance instance = getServiceForAccount(account);
    if (instance != null) {
      instance.getPrimaryDescriptor();
      return BrokerServiceProfile.getOrderExpiries();
    }

    return new OrderExpiry[] {OrderExpiry.ONE_DAY};
  }

  /**
   * The instrument checks from here share one pattern. A null instrument asks whether any
   * provider's profile allows the feature. A local-data-only instrument gets a fixed or data-based
   * answer. Any other instrument asks the descriptor of its historical or real-time connection.
   * This one uses isQuotable on the historical connection.
   */
  public static boolean isDataAvailable(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.isQuotable(null))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isQuotable(instrument);
  }

  /**
   * Same pattern as isDataAvailable, using isHistoricalAvailable on the historical connection;
   * local-only data counts as supported.
   */
  public static boolean isLevel1PriceSupported(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.isHistoricalAvailable(null))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isHistoricalAvailable(instrument);
  }
  
  /**
   * Same pattern as isDataAvailable, using supportsWeeklyBars on the historical connection.
   */
  public static boolean isDepthAvailable(MWInstrument instrument) throws MWException {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsWeeklyBars())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsWeeklyBars();
  }

  /**
   * Same pattern as isDataAvailable, using isEligibleForOrders on the real-time connection.
   * Local-only instruments answer from their own price data.
   */
  public static boolean hasHistoricalPrices(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.isEligibleForOrders(null))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return instrument.hasHistoricalPriceData();

    AbstractService con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isEligibleForOrders(instrument);
  }

  /**
   * Same pattern as isDataAvailable, using isCashInstrument on the real-time connection;
   * local-only instruments give false.
   */
  public static boolean supportsHistoricalSubscription(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.isCashInstrument(instrument))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return false;

    AbstractService con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isCashInstrument(instrument);
  }

  /**
   * Same pattern as isDataAvailable, using supportsRealtimeBars on the real-time connection;
   * local-only instruments give false.
   */
  public static boolean supportsFundamentals(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsRealtimeBars())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return false;

    AbstractService con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsRealtimeBars();
  }

  /**
   * Same pattern as isDataAvailable, using supportsDailyBars on the historical connection;
   * local-only instruments give true.
   */
  public static boolean canTradeInstrument(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsDailyBars())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsDailyBars();
  }

  /**
   * Same pattern as isDataAvailable, using supportsCustomFeeds. Local-only instruments answer from
   * their own bid/ask data.
   */
  public static boolean hasHistoricalBidAsk(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsCustomFeeds())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return instrument.hasHistoricalBidAskData();

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsCustomFeeds();
  }

  /**
   * Same pattern as isDataAvailable, using isSupportedInstrument on the historical connection.
   */
  public static boolean supportsMarketDepth(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.isSupportedInstrument(null))
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return true;

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isSupportedInstrument(instrument);
  }

  /**
   * Same pattern as isDataAvailable, using supportsQuoteSnapshot. Local-only instruments answer
   * from their own price data.
   */
  public static boolean supportsBarData(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsQuoteSnapshot())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return instrument.hasHistoricalPriceData();

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsQuoteSnapshot();
  }

  /**
   * Same pattern as isDataAvailable, using supportsTimeAndSales on the real-time connection;
   * local-only instruments give false.
   */
  public static boolean supportsTickData(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsTimeAndSales())
          return true;
      }
      return false;
    }

    if (instrument.isLocalDataOnly())
      return false;

    AbstractService con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsTimeAndSales();
  }

  /**
   * Uses isRestricted on the historical connection. There is no local-data shortcut, and
   * getTicksByTimePeriod2 and getTicksByCount2 return nothing when this is false.
   */
  public static boolean supportsQuotes(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.isRestricted(null))
          return true;
      }
      return false;
    }

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().isRestricted(instrument);
  }

  /**
   * Uses supportsVolumeProfile on the real-time connection, with no local-data shortcut.
   */
  public static boolean supportsAlerts(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsVolumeProfile())
          return true;
      }
      return false;
    }

    AbstractService con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsVolumeProfile();
  }

  /**
   * Uses supportsIntradayBars on the historical connection, with no local-data shortcut.
   */
  public static boolean supportsOptions(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsIntradayBars())
          return true;
      }
      return false;
    }

    AbstractService con = getConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsIntradayBars();
  }

  /**
   * Uses supportsLevel2 on the real-time connection, with no local-data shortcut.
   */
  public static boolean supportsTrades(MWInstrument instrument) {
    if (instrument == null) {
      List<ServiceInstance> instances = getProviders();
      for (ServiceInstance instance : instances) {
        BrokerServiceProfile info = instance.getPrimaryDescriptor();
        if (info.supportsLevel2())
          return true;
      }
      return false;
    }

    AbstractService con = getRealTimeConnectionFor(instrument);
    if (con == null)
      return false;

    return con.getDescriptor().supportsLevel2();
  }


  /**
   * Current time from the chosen clock connection, or from the system clock when there is none.
   * The connection is chosen once and remembered: the first connection of any provider whose
   * descriptor reports supportsMultipleAccounts, otherwise the first provider's primary
   * connection. The fast path reads the field without locking; the choice is made under the class
   * lock.
   */
  public static long getCurrentTime() {
    if (activeConnection != null)
      return activeConnection.getCurrentTime();

    synchronized (ServiceHome.class) {
      for (Iterator iter = pendingOrders.iterator(); iter.hasNext();) {
        ServiceInstance instance = (ServiceInstance)iter.next();
        List<AbstractService> con = (List<AbstractService>)instance.getConnectionsCopy();
        for (AbstractService element : con) {
          if (element.getDescriptor().supportsMultipleAccounts()) {
            activeConnection = element;
            break;
          }
        }
        if (activeConnection != null)
            break;
      }

      if (activeConnection == null) {
        ServiceInstance service = getFirstProvider();
        if (service != null)
          activeConnection = service.getPrimaryConnection();
      }

      if (activeConnection != null)
        return activeConnection.getCurrentTime();
    }

    return System.currentTimeMillis();
  }

  /**
   * The simulated account first when enabled, then each provider's primary-connection accounts,
   * deduplicated. Accounts added through addAccount are not included.
   */
  public static List getAllAccounts() {
    List list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      Account account = Account.getSimulatedAccount();
      if (account != null)
          list.add(account);
    }

    List instances = getProviders();
    for (Iterator instanceIt = instances.iterator(); instanceIt.hasNext();) {
      ServiceInstance instance = (ServiceInstance)instanceIt.next();
      List accounts = instance.getPrimaryConnection().getAccounts();
      for (Iterator iter = accounts.iterator(); iter.hasNext();) {
        Account account = (Account)iter.next();
        if (account != null && !list.contains(account))
          list.add(account);
      }
    }
    return list;
  }

  /**
   * Returns true when any account from getAllAccounts keeps net orders.
   */
  public static boolean hasNetOrders() {
    List list = getAllAccounts();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isNetOrders())
        return true;
    }
    return false;
  }

  /** Whether this account keeps net orders. */
  public static boolean hasNetOrders(Account account) { return account != null && account.isNetOrders(); }

  /**
   * Returns true when any account from getAllAccounts is hedging.
   */
  public static boolean hasHedgingAccount() {
    List list = getAllAccounts();
    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isHedging())
        return true;
    }
    return false;
  }

  /**
   * Appends the addAccount extras to getAllAccounts without removing duplicates.
   */
  public static List getAccountsWithManual() {
    List list = getAllAccounts();
    list.addAll(accounts);
    return list;
  }

  /**
   * Accounts able to trade instrument: the simulated account first when enabled, then accounts of
   * providers whose profile supports the instrument's type and which support the instrument
   * themselves. A null instrument gives all accounts.
   */
  public static List getAccountsForInstrument(MWInstrument instrument) {
    if (instrument == null)
      return getAllAccounts();
    
    List list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      Account account = Account.getSimulatedAccount();
      if (account != null)
          list.add(account);
    }

    List instances = getProviders();
    for (Iterator instanceIt = instances.iterator(); instanceIt.hasNext();) {
      ServiceInstance instance = (ServiceInstance)instanceIt.next();
      
      BrokerServiceProfile info = instance.getPrimaryDescriptor();
      if (info.supportsInstrumentType(instrument.getInstrumentType())) {
        List accounts = instance.getPrimaryConnection().getAccounts();
        for (Iterator iter = accounts.iterator(); iter.hasNext();) {
          Account account = (Account)iter.next();
          if (account != null && account.supportsInstrument(instrument) && !list.contains(account))
            list.add(account);
        }
      }
    }
    return list;
  }
  
  /**
   * Same selection as getAccountsForInstrument, by instrument type alone.
   */
  public static List getAccountsForType(InstrumentType instrumentType) {
    if (instrumentType == null)
      return getAllAccounts();

    List list = new ArrayList();
    if (Account.isSimulatedEnabled()) {
      Account account = Account.getSimulatedAccount();
      if (account != null)
          list.add(account);
    }

    List instances = getProviders();
    for (Iterator instanceIt = instances.iterator(); instanceIt.hasNext();) {
      ServiceInstance instance = (ServiceInstance)instanceIt.next();

      BrokerServiceProfile info = instance.getPrimaryDescriptor();
      if (info.supportsInstrumentType(instrumentType)) {
        List accounts = instance.getPrimaryConnection().getAccounts();
        for (Iterator iter = accounts.iterator(); iter.hasNext();) {
          Account account = (Account)iter.next();
          if (account != null && account.supportsInstrument(instrumentType) && !list.contains(account))
            list.add(account);
        }
      }
    }
    return list;
  }

  public static Account getDefaultAccountFor(MWInstrument instrument) {
    InstrumentType instrumentType = (instrument == null) ? null : instrument.getInstrumentType();
    return getDefaultAccountForType(instrumentType);
  }

  /**
   * The first account marked isDefault, else the first in the list; with the simulator enabled,
   * that fallback is the simulated account. Null when there are none.
   */
  public static Account getDefaultAccountForType(InstrumentType instrumentType) {
    List list = getAccountsForType(instrumentType);

    if (CommonUtils.isEmpty(list))
      return null;

    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isDefault())
        return account;
    }
    return (Account)list.get(0);
  }
  
  /**
   * Same choice as getDefaultAccountForType but by instrument, returning the id.
   */
  public static String getDefaultAccountIdFor(MWInstrument instrument) {
    List list = getAccountsForInstrument(instrument);

    if (CommonUtils.isEmpty(list))
      return null;

    for (Iterator iter = list.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isDefault())
        return account.getAccountID();
    }
    return ((Account)list.get(0)).getAccountID();
  }

  /** The id of the account orders for this instrument go to by default. */
  public static String getDefaultAccount(MWInstrument instrument) { return getDefaultAccountIdFor(instrument); }

  public static Account getDefaultAccount() {
    return ServiceHome.getDefaultAccountForType(null);
  }

  public static String getDefaultAccountId() {
    return ServiceHome.getDefaultAccountIdFor(null);
  }

  /**
   * Simulated ids resolve first, then provider accounts, then the extras, each matched by
   * isAccount. Null when nothing matches.
   */
  public static Account findAccount(String accountId) {

    if (Account.isSimulatedAccount(accountId)) {
      return Account.getSimulatedAccount();
    }

    for (Iterator iter = getAllAccounts().iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isAccount(accountId))
        return account;
    }

    for (Iterator iter = accounts.iterator(); iter.hasNext();) {
      Account account = (Account)iter.next();
      if (account.isAccount(accountId))
        return account;
    }

    return null;
  }

  /**
   * The default account's base currency, else the configured one.
   */
  public static String getBaseCurrency() {
    Account account = getDefaultAccountForType(null);
    if (account != null)
      return account.getBaseCurrency();

    return ChartDefaults.getBaseCurrency();
  }

  /**
   * Needs the multi-service entitlement and more than one provider whose profile supports market
   * orders.
   */
  public static boolean hasMultipleConnections() {
    if (!Entitlements.hasMultiService())
      return false;

    int count = 0;
    for (Iterator iter = pendingOrders.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      BrokerServiceProfile info = service.getPrimaryDescriptor();
      if (info.supportsMarketOrders())
        count++;
    }
    if (count > 1)
      return true;

    return false;
  }

  /**
   * Checks only the first provider: true when it has connections and every one of them is
   * connected.
   */
  public static boolean isAllConnected() {
    ServiceInstance service = getFirstProvider();
    if (service == null)
      return false;

    if (CommonUtils.isEmpty(service.getConnectionsCopy()))
      return false;

    boolean allConnected = true;
    List<AbstractService> cons = (List<AbstractService>)service.getConnectionsCopy();
    for (AbstractService con : cons) {
      if (!con.isConnected())
        allConnected = false;
    }
    return allConnected;
  }

  /**
   * A null account falls back to isAllConnected. Simulated and replay accounts are always
   * connected. Broker accounts need their service fully connected.
   */
  public static boolean isAccountConnected(Account account) {
    if (account == null)
      return isAllConnected();

    if (account.isSimulatedAccount() || account.isReplayAccount())
      return true;

    ServiceInstance service = getServiceForAccount(account);
    if (service == null)
      return false;

    return service.isAllConnected();
  }

  /**
   * False while disabled or paused. Otherwise true when any provider with connections has its
   * primary connection connected.
   */
  public static boolean isAnyProviderConnected() {
    if (!enabled || dbLoaded)
      return false;

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service != null && !CommonUtils.isEmpty(service.getConnectionsCopy()) && service.getPrimaryConnection().isConnected())
        return true;
    }
    return false;
  }

  /**
   * Returns a copy, so callers can iterate while initServices or reset replaces the field.
   */
  public static List<ServiceInstance> getProviders() {
    return new ArrayList(pendingOrders);
  }

  /**
   * Resolution order: the instrument's source connection, then the first provider whose primary
   * descriptor supports the instrument's type, then the first provider. Null only when there are
   * no providers.
   */
  public static ServiceInstance getProviderFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null)
      return (ServiceInstance)pendingOrders.get(0);

    ConnectionID id = instrument.getSource();

    ServiceInstance mc;
    if (id != null && (mc = id.getConnection()) != null)
       return mc;

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getPrimaryConnection() != null) {
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service;
      }
    }
    return (ServiceInstance)pendingOrders.get(0);
  }

  /**
   * The instrument's historical source when it is set, even if its connection is null; otherwise
   * getProviderFor.
   */
  private static ServiceInstance getHistoricalProvider(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    ConnectionID id = instrument.getHistoricalSource();
    if (id != null)
       return id.getConnection();

    return getProviderFor(instrument);
  }

  /**
   * Historical connection: the instrument's historical source, or else its general source, when
   * that provider has a historical connection. Then the first provider with a historical
   * connection whose primary descriptor supports the type. Then the first provider's historical
   * connection, which may be null.
   */
  public static AbstractService getConnectionFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null) {
      ServiceInstance service = getFirstProvider();
      return service.getHistoricalConnection();
    }

    ConnectionID id = instrument.getHistoricalSource();
    if (id == null)
      id = instrument.getSource();

    ServiceInstance mc;
    if (id != null && (mc = id.getConnection()) != null && mc.getHistoricalConnection() != null)
      return mc.getHistoricalConnection();

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getHistoricalConnection() != null) {
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service.getHistoricalConnection();
      }
    }
    return ((ServiceInstance)pendingOrders.get(0)).getHistoricalConnection();
  }
  
  /**
   * The first news connection whose type matches the item's service. Any news connection matches
   * when the item names none.
   */
  public static AbstractService getNewsConnection(News news) {
    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getNewsConnection() != null) {
        if (news.getService() == null || service.getNewsConnection().getType() == news.getService())
          return service.getNewsConnection();
      }
    }
    return null;
  }

  /**
   * Same resolution as getConnectionFor for news connections. The type scan only considers news
   * connections that report supportsDividendAdjust().
   */
  public static AbstractService getNewsConnectionFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null) {
      ServiceInstance service = getFirstProvider();
      return service.getNewsConnection();
    }

    ConnectionID id = instrument.getNewsSource();
    if (id == null)
      id = instrument.getSource();

    ServiceInstance mc;
    if (id != null && (mc = id.getConnection()) != null && mc.getNewsConnection() != null)
      return mc.getNewsConnection();

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getNewsConnection() != null && service.getNewsConnection().getDescriptor().supportsDividendAdjust()){
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service.getNewsConnection();
      }
    }
    return ((ServiceInstance)pendingOrders.get(0)).getNewsConnection();
  }
  
  /**
   * Same resolution as getConnectionFor for real-time connections.
   */
  public static AbstractService getRealTimeConnectionFor(MWInstrument instrument) {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    if (instrument == null) {
      ServiceInstance service = getFirstProvider();
      return service.getRealTimeConnection();
    }

    ConnectionID id = instrument.getRealTimeSource();
    if (id == null)
      id = instrument.getSource();

    ServiceInstance mc;
    if (id != null && (mc = id.getConnection()) != null && mc.getRealTimeConnection() != null)
      return mc.getRealTimeConnection();

    List services = getProviders();
    for (Iterator iter = services.iterator(); iter.hasNext();) {
      ServiceInstance service = (ServiceInstance)iter.next();
      if (service.getRealTimeConnection() != null) {
        InstrumentType supported[] = service.getPrimaryConnection().getDescriptor().getSupportedInstrumentTypes();
        for (InstrumentType element : supported)
          if (element == instrument.getInstrumentType())
            return service.getRealTimeConnection();
      }
    }
    return ((ServiceInstance)pendingOrders.get(0)).getRealTimeConnection();
  }

  public static ServiceInstance getFirstProvider() {
    if (CommonUtils.isEmpty(pendingOrders))
      return null;

    return (ServiceInstance)pendingOrders.get(0);
  }
  
  /**
   * Finds the provider whose primary connection lists acct. Simulated and replay accounts have
   * none, so null is returned for them.
   */
  public static ServiceInstance getServiceForAccount(Account acct) {
    if (acct != null && (acct.isReplayAccount() || acct.isSimulatedAccount())) return null;
    List list = getProviders();
    for(Iterator it=list.iterator(); it.hasNext(); ) {
      ServiceInstance si = (ServiceInstance)it.next();
      if (si != null && si.getPrimaryConnection() != null) {
        List accounts = si.getPrimaryConnection().getAccounts();
        if (accounts.contains(acct)) return si;
      }
    }
    return null;
  }

  
  /**
   * Returns true when any provider has a news connection.
   */
  public static boolean hasAnyTradeHistory() {
    List list = getProviders();
    for(Iterator it=list.iterator(); it.hasNext();) {
      ServiceInstance si = (ServiceInstance)it.next();
      if (si.getNewsConnection() != null) return true;
    }
    return false;
  }
  
  /**
   * Disconnects and destroys every connection, empties the provider list and clears the cash and
   * clock memos. It is skipped when no workspace was ever set. The workspace reference and the
   * data caches are kept.
   */
  public static void reset() {
    if (workspace == null) return;
    List list = getProviders();
    for(Iterator it=list.iterator(); it.hasNext();) {
      ServiceInstance si = (ServiceInstance)it.next();
      si.disconnectAll();
      si.destroyConnections();
    }
    cashInstrumentCache = null;
    activeConnection = null;
    pendingOrders = new ArrayList();
  }
  
  /**
   * Builds one ServiceInstance per ServiceInfo of the workspace, or only the first without the
   * multi-service entitlement, and swaps in the new list. A null definition leaves an empty list.
   * Nothing is connected here.
   */
  public static void initServices(Workspace definition) {
    List infos;
    List services = new ArrayList();
    if (definition != null) {
      infos = new ArrayList(definition.getInstances());
      if (Entitlements.hasMultiService()) {
        Iterator it = infos.iterator();
        while (it.hasNext()) {
          services.add(new ServiceInstance((ServiceInfo)it.next()));
        }
      } else if (!CommonUtils.isEmpty((Collection)infos)) services.add(new ServiceInstance((ServiceInfo)infos.get(0)));
    }
    pendingOrders = services;
    workspace = definition;
    cashInstrumentCache = null;
    activeConnection = null;
  }
  
  public static Workspace getWorkspace() {
    return workspace;
  }
  
  /**
   * Providers whose isFeedAvailable() is true.
   */
  public static List getActiveServices() {
    List services = new ArrayList<Object>();
    Iterator<ServiceInstance> it = pendingOrders.iterator();
    while (it.hasNext()) {
      ServiceInstance service = it.next();
      if (service.isFeedAvailable()) services.add(service);
    }
    return services;
  }
  
  /**
   * Auto-connect is refused while paused, with an error code above zero, with an expired trial,
   * without an edition, or without a valid license.
   */
  public static boolean shouldAutoConnect() {
    if (dbLoaded) return false;
    if (SettingsManager.getEcCode() > 0) return false;
    if (SettingsManager.isTrial() && SettingsManager.isTrialExpired()) return false;
    if (SettingsManager.getEdition() == Enums.Edition.NONE) return false;
    if (!CurrentLicense.isValid()) return false;
    return true;
  }
  
  /**
   * The workspace-quit MWException reaches the caller.
   */
  public static void connectAll(TradingListener listener) throws MWException {
    // Connects each provider not yet fully connected, reporting progress to listener. A login
    // failure is shown and the loop goes on; E_WORKSPACE_QUIT is rethrown and stops it.
    if (!shouldAutoConnect()) return;
    List<ServiceInstance> list = getProviders();
    for(Iterator<ServiceInstance> it = list.iterator(); it.hasNext(); ) {
      ServiceInstance si = it.next();
      if (si.isAllConnected()) continue;
      listener.priceChanged(5d);
      listener.priceChangedFor(Messages.getString("MSG_CONNECT_TO_SERVICE", si.getServiceInfo().getName()), 5d);
      try {
        si.connectAll();
      } catch (MWException ee) {
        if (ee.isError(ErrorCodes.E_WORKSPACE_QUIT)) throw ee;
        ComponentFactory.showError(ee.getMessage(), "TITLE_LOGIN_ERROR");
      }
    }
  }

  /**
   * Reloads trade history: the simulated account's from local storage, then that of every fully
   * connected provider. A failing provider is printed and skipped.
   */
  public static void loadSimulatedHistory() {
    if (Account.isSimulatedEnabled()) {
      TradeHistoryDirectory.clearByAccount(Account.getSimulatedAccount());
      TradeHistoryDirectory.register(TradeHistoryDirectory.loadByAccount(Account.getSimulatedAccount()));
    }
    
    List<ServiceInstance> list = getProviders();
    for(Iterator<ServiceInstance> it = list.iterator(); it.hasNext(); ) {
      ServiceInstance si = it.next();
      if (!si.isAllConnected()) continue;
      try {
        si.reloadTradeHistory();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Disconnects every fully connected provider, unless paused.
   */
  public static void startServices() {
    if (dbLoaded) return;
    List<ServiceInstance> list = getProviders();
    for(Iterator<ServiceInstance> it = list.iterator(); it.hasNext(); ) {
      ServiceInstance si = it.next();
      if (!si.isAllConnected()) continue;
      si.disconnectAll();
    }
  }
  
  /**
   * For CQG types that are not built in (registered as AbstractService), the class comes from the jars in the lib dir
   * instead of requestMap. Any exception is printed and results in null.
   */
  public static AbstractService newServiceInstance2(Enums.ServiceType type) {
    // Refills the registry if it is empty. A type flagged isCQG that is registered with the
    // placeholder AbstractService.class is loaded from two jar files in the lib dir. Every class
    // of the first jar is loaded; then each AbstractService subclass of the second is instantiated
    // until one reports this type. Other types instantiate their registered class. Missing jars or
    // any exception give null.
    if (CommonUtils.isEmpty(requestMap)) registerServices();
    try {
      // CQG services are loaded from external jars when they are not bundled
      if (type.isCQG() && requestMap.get(type) == AbstractService.class) {
        File protobufFile = new File(ChartDefaults.getLibDir(), "protobuf-java-2.6.1.jar");
        File cqgFile = new File(ChartDefaults.getLibDir(), "cqg.jar");
        if (protobufFile.exists() && cqgFile.exists()) {
          JarFile jf = new JarFile(protobufFile);
          PluginClassLoader cl = new PluginClassLoader(new URL[] { protobufFile.toURI().toURL(), cqgFile.toURI().toURL() });
          
          Enumeration enu = jf.entries();
          while (enu.hasMoreElements()) {
            JarEntry je = (JarEntry)enu.nextElement();
            if (je.isDirectory()) continue;
            String name = je.getName();
            if (name.toUpperCase().endsWith(".CLASS")) loadClass(name, cl);
          }
          jf.close();
          
          jf = new JarFile(cqgFile);
          List classList = new ArrayList();
          enu = jf.entries();
          while(enu.hasMoreElements()) {
            JarEntry je = (JarEntry)enu.nextElement();
            if (je.isDirectory()) continue;
            String name = je.getName();
            if (name.toUpperCase().endsWith(".CLASS")) {
              Class cls = loadClass(name, cl);
              if (cls != null && AbstractService.class.isAssignableFrom(cls)) classList.add(cls);
            }
          }
          jf.close();
          AbstractService service = null;
          for(Iterator it = classList.iterator(); it.hasNext(); ) {
            Class cls = (Class)it.next();
            service = (AbstractService)cls.newInstance();
            // If no class matches the type, the last instance created is returned.
            if (service.getType() == type) break;
          }
          if (service == null) CommonUtils.AppLogger.warning("ServiceHome::newServiceInstance() unable to find CQGService class!");
          return service;
        } else CommonUtils.AppLogger.warning("ServiceHome::newServiceInstance() unable to find jar files to load CQG Service");
        return null;
      } else {
        Class cls = (Class)requestMap.get(type);
        if (cls == null) return null;
        return (AbstractService)cls.newInstance();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  
  /**
   * Turns a jar entry path into a dotted name and loads it with cl. Class entries try
   * findClassByName, then Class.forName; a failure is logged and gives null. Properties entries
   * are loaded as a resource bundle and return null either way.
   */
  private static Class loadClass(String name, PluginClassLoader cl) {
    String ext = name.substring(name.lastIndexOf('.')).toUpperCase();
    name = name.substring(0, name.lastIndexOf('.'));
    name = CommonUtils.replaceAll(name, "/", ".");
    name = CommonUtils.replaceAll(name, "\\", ".");
    
    if (ext.equals(".PROPERTIES")) {
      try {
        ResourceBundle bundle = ResourceBundle.getBundle(name, Context.getLocale(), cl);
        if (bundle == null) return null;
      } catch (Throwable e) {
        CommonUtils.AppLogger.severe("unable to load: " + name + " error: " + e.getMessage());
      }
    } else if (ext.equals(".CLASS")) {
      Class cls = null;
      try {
        cls = cl.findClassByName(name);
      } catch (Throwable e) {
        try {
          cls = Class.forName(name, true, cl);
        } catch (Throwable e1) {
          CommonUtils.AppLogger.severe("unable to load: " + name + " error: " + e.getMessage());
        }
      }
      return cls;
    }
    return null;
  }
  
  /**
   * Single-service editions get their one type. Otherwise every registered type is listed, minus
   * demo-mode types in release builds and the TRANSACT and STAGE5 types.
   */
  public static List getAvailableServiceTypes() {
    List list = new ArrayList();
    if (SettingsManager.getEdition() == Enums.Edition.DITTO_TRADE) list.add(Enums.ServiceType.DITTO_TRADE);
    else if (SettingsManager.getEdition() == Enums.Edition.AMP) list.add(Enums.ServiceType.AMP_CQG);
    else if (SettingsManager.getEdition() == Enums.Edition.SOLNOFEN) list.add(Enums.ServiceType.SOLNOFEN);
    else {
      Enums.ServiceType tp[] = Enums.ServiceType.values();
      for(int i=0, len = tp.length; i< len; i++) {
        BrokerServiceProfile inst = getServiceInstance(tp[i]);
        if (inst != null) {
          if (CommonUtils.isRelease() && inst.isDemoMode()) continue;
          if ((tp[i] == Enums.ServiceType.TRANSACT) || (tp[i] == Enums.ServiceType.STAGE5)) continue;
          list.add(tp[i]);
        }
      }
    }
    return list;
  }
  
  /**
   * Registered types whose profile does not support market orders, minus demo-mode ones in release
   * builds.
   */
  public static List getSupportedServiceTypes() {
    List list = new ArrayList();
    Enums.ServiceType tp[] = Enums.ServiceType.values();
    for(int i=0, len = tp.length; i< len; i++) {
      BrokerServiceProfile inst = getServiceInstance(tp[i]);
      if (inst != null && !inst.supportsMarketOrders()) {
        if (CommonUtils.isRelease() && inst.isDemoMode()) continue;
        list.add(tp[i]);
      }
    }
    return list;
  }
  
  /**
   * Refills the registry if it is empty. A null type gives the first provider's primary
   * descriptor.
   */
  public static BrokerServiceProfile getServiceInstance(Enums.ServiceType type) {
    if (CommonUtils.isEmpty(latestBarCache)) registerServices();
    if (type == null) return getPrimaryDescriptor();
    return (BrokerServiceProfile)latestBarCache.get(type);
  }
  
  public static void addStatusListener(ConnectionListener2 listener) {
    accountListeners.add(listener);
  }
  
  public static void removeStatusListener(ConnectionListener2 listener) {
    accountListeners.remove(listener);
  }
  
  public static void addUpdateListener(TradingListener listener) {
    orderListeners.add(listener);
  }
  
  public static void removeUpdateListener(TradingListener listener) {
    orderListeners.remove(listener);
  }
  
  public static void setPaused(boolean flag) {
    dbLoaded = flag;
  }
  
  public static boolean isServiceEnabled() {
    return enabled;
  }
  
  public static void setServiceEnabled(boolean serviceEnabled) {
    enabled = serviceEnabled;
  }
  
  /**
   * Tells each listener in accountListeners that service connected.
   */
  static void fireConnected(AbstractService service) {
    List listeners = accountListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ConnectionListener2 listener = (ConnectionListener2)it.next();
      listener.connected(service);
    }
  }
  
  /**
   * Tells each listener in accountListeners that service disconnected, passing reason.
   */
  static void fireDisconnected(AbstractService service, String reason) {
    List listeners = accountListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      ConnectionListener2 listener = (ConnectionListener2)it.next();
      listener.disconnected(service, reason);
    }
  }
  
  /**
   * Calls watchListsCleared on each update listener. addAccount and removeAccount call this after
   * changing the extra accounts.
   */
  public static void notifyUpdatesStarted() {
    List listeners = orderListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      TradingListener listener = (TradingListener)it.next();
      listener.watchListsCleared();
    }
  }
  
  /**
   * Calls layoutChanged on each update listener.
   */
  public static void notifyUpdatesStopped() {
    List listeners = orderListeners.getItems();
    Iterator it = listeners.iterator();
    while (it.hasNext()) {
      TradingListener listener = (TradingListener)it.next();
      listener.layoutChanged();
    }
  }
  
  /**
   * Returns the first running request whose range covers range, or registers range and returns it.
   * The caller compares identity to learn which happened.
   */
  private static TimeRange findOrAddRequest(TimeRange range) {
    synchronized (activeRequests) {
      for(Iterator it=activeRequests.iterator(); it.hasNext();) {
        TimeRange r = (TimeRange)it.next();
        if (r.covers(range)) return r;
      }
      activeRequests.add(range);
      return range;
    }
  }
  
  /**
   * Unregisters range, then wakes any thread waiting on it in loadHistoricalData3.
   */
  private static void removeRequest(TimeRange range) {
    synchronized (activeRequests) {
      activeRequests.remove(range);
    }
    synchronized (range) {
      range.notifyAll();
    }
  }

  /**
   * Returns true when key is already in flight; otherwise claims it and returns false.
   */
  private static boolean acquireKey(String key) {
    synchronized (pendingKeys) {
      if (pendingKeys.contains(key)) return true;
      pendingKeys.add(key);
      return false;
    }
  }

  /**
   * Frees key and wakes the threads waiting on its interned monitor.
   */
  private static void releaseKey(String key) {
    synchronized (pendingKeys) {
      pendingKeys.remove(key);      
    }
    synchronized(key) {
      key.notifyAll();
    }
  }
  
  // Empty entries expire after 30 seconds, all entries after 15 minutes; entries whose
  // last bar is complete expire sooner depending on the bar interval.
  private static SortedSet getCachedSet(TimeRange range) {
    // Example: a non-empty entry with r.symbolId of 5 has a maxAge of 60 seconds. It survives only
    // while its last bar is adjustable, or ends in the future and is within maxAge. For a request
    // ending within the last minute it is served only while younger than maxAge or while its
    // adjustable bar's extended end is ahead; older ranges are served whenever covered. A
    // non-empty hit is returned as a copy.
    synchronized (brokerCache) {
      SortedSet cachedSet = null;
      List keys = new ArrayList(brokerCache.keySet());
      for(Iterator it=keys.iterator(); it.hasNext();) {
        TimeRange r = (TimeRange)it.next();
        TimedSortedSet ts = (TimedSortedSet)brokerCache.get(r);
        if (CommonUtils.isEmpty(ts.set)) {
          if (ts.timestamp < System.currentTimeMillis()-30000) brokerCache.remove(r);
          else if (r.covers(range)) cachedSet = ts.set;
        } else {
          long age = System.currentTimeMillis()-ts.timestamp;
          if (age >= 900000) {
            brokerCache.remove(r);
            continue;
          }
          long maxAge = 30000;
          if (r.symbolId >= 30) maxAge = 300000;
          else if (r.symbolId >= 5) maxAge = 60000;
          Bar bar = (Bar)ts.set.last();
          if (bar.isAdjustable() || bar.getEndTime() >= getCurrentTime() && age <= maxAge) {
            if (r.covers(range)) {
              if (range.endTime >= getCurrentTime() - CommonUtils.MILLIS_PER_MINUTE) {
                if (age < maxAge || (bar.isAdjustable() && bar.getEndTime()+(r.symbolId*CommonUtils.MILLIS_PER_MINUTE) > getCurrentTime())) cachedSet = ts.set;
              } else cachedSet = ts.set;
            }
          } else brokerCache.remove(r);
        }
      }
      if (!CommonUtils.isEmpty(cachedSet)) return new TreeSet(cachedSet);
      return cachedSet;
    }
  }
  
  /**
   * Returns the cached latest bar for the key and evicts expired entries during the scan. An entry
   * lives as long as its bar has time left, capped at 10 minutes for daily and 5 for sizes of 30
   * minutes and up. Example: a 60-minute bar ending in 40 minutes, stored 6 minutes ago, is
   * evicted because 6 exceeds the 5-minute cap.
   */
  private static Bar getCachedInstrumentData(MWInstrument inst, int daysBack, boolean regularHoursOnly) {
    synchronized (instrumentCache) {
      Bar result = null;    
      long curTime = getCurrentTime();
      String key = inst.getId()+":"+daysBack+":"+regularHoursOnly;
      List keys = new ArrayList(instrumentCache.keySet());
      for(Iterator it=keys.iterator(); it.hasNext();) {
        String k = (String)it.next();
        TimedListener tl = (TimedListener)instrumentCache.get(k);
        long maxAge = tl.listener.getEndTime()-curTime;
        int barSize = tl.listener.getBarSize().getIntervalMinutes();
        if (barSize >= 1440 && maxAge > 600000) maxAge = 600000;
        else if (barSize >= 30 && maxAge > 300000) maxAge = 300000;
        if (tl.timestamp >= System.currentTimeMillis()-maxAge && curTime < tl.listener.getEndTime()) {
          if (CommonUtils.isEqual(key, k)) {
            result = tl.listener;
          }
        } else instrumentCache.remove(k);
      }
      return result;
    }
  }
  
  /**
   * Stores value under the instrument, bar size and flag key; null input is ignored.
   */
  private static void putCachedInstrumentData(Bar value, MWInstrument inst, int daysBack, boolean regularHoursOnly) {
    if (value == null || inst == null) return;
    synchronized (instrumentCache) {
      String key = inst.getId()+":"+daysBack+":"+regularHoursOnly;
      key = key.intern();
      instrumentCache.put(key, new TimedListener(value));
    }
  }

  public static void setTestMode(boolean _busy) {
    busy = _busy;
  }
  
  public static boolean isTestMode() {
    return busy;
  }
  
  /**
   * Fills both registry maps. A later call for the same service type replaces the earlier entries.
   */
  private static void registerServices() {
    registerService(new InteractiveBrokersService(), InteractiveBrokersService2.class);
    registerService(new MeinTradeServiceDescriptor(), MeinTradeBroker.class);
    registerService(new TdaService(), TdaService2.class);
    registerService(new FenlaBexService(), FenlaBexService2.class);
    registerService(new ESignalServiceSettings(), ESignalService.class);
    registerService(new pelnebex.ProviderSettings(), EldeRioDataProvider.class);
    registerService(new BarChartService(), BarChartService2.class);
    registerService(new GoogleService(), GoogleYahooService.class);
    registerService(new JalnoZoService(), JalnozoService.class);
    registerService(new AmpService(), AmpAdapter.class);
    registerService(new RalnoBexService(), RalnoBexService2.class);
    registerService(new EvvetiaService2(), EvvetiaService.class);
    registerService(new TelmerioService(), TelmerioService2.class);
    registerService(new SolnofenService(), SolnofenService2.class);
    registerService(new ForexComService(), ForexService.class);
    registerService(new TradeKingService(), BrokerConnection.class);
    // When settings are initialized, or the CQG implementations are built in, they are resolved by
    // name. A ClassNotFoundException skips the remaining CQG registrations in the try block, but
    // TordaRia and SelveVia are still registered.
    if (SettingsManager.isInitialized() || ServiceHome.class.getResource("/com/melsanex/platform/service/cqg/impl/CQGService.class") != null) {
      try {
        registerService(new AmpCqgService(), Class.forName("com.melsanex.platform.service.cqg.impl.AMPService"));
        registerService(new DirectFxService(), Class.forName("com.melsanex.platform.service.cqg.impl.DirectFXService"));
        registerService(new DormanService(), Class.forName("com.melsanex.platform.service.cqg.impl.DormanService"));
        registerService(new OptimusService(), Class.forName("com.melsanex.platform.service.cqg.impl.OptimusService"));
        registerService(new CqgServiceBase(), Class.forName("com.melsanex.platform.service.cqg.impl.CQGService"));
        registerService(new DawService(), Class.forName("com.melsanex.platform.service.cqg.impl.DAWService"));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      registerService(new TordaRiaService(), TordaRiaService2.class);
      registerService(new SelveViaService(), QMService.class);      
    } else {
      // the actual CQG classes are resolved later from the external jars
      registerService(new CqgServiceBase(), AbstractService.class);
      registerService(new AmpCqgService(), AbstractService.class);
      registerService(new DirectFxService(), AbstractService.class);
      registerService(new DormanService(), AbstractService.class);
      registerService(new DawService(), AbstractService.class);
    }
    registerService(new DeepDiscountService(), DeepDiscountAdapter.class);
    registerService(new StageFiveService(), StageFiveProvider.class);
    registerService(new EminiFuturesService(), EminiFuturesAdapter.class);
    registerService(new TradeFutures4LessService(), TradeFutures4LessProvider.class);
    registerService(new TradeProFuturesService(), TradeProFuturesAdapter.class);
    registerService(new com.melsanex.platform.service.rithmic.OptimusService(), OptimusAdapter.class);
    registerService(new RithmicService(), RithmicService2.class);
    registerService(new OecService(), OecService2.class);
    registerService(new Stage5OecServiceType(), Stage5OecProvider.class);
    registerService(new EvveRenService(), EvveRenService2.class);
    registerService(new TordaRiaService(), TordaRiaService2.class);
    registerService(new FxcmService(), FxcmDataService.class);
  }
  
  /**
   * Keys both maps by the profile's service type.
   */
  private static void registerService(BrokerServiceProfile inst, Class serviceClass) {
    latestBarCache.put(inst.getServiceType(), inst);
    requestMap.put(inst.getServiceType(), serviceClass);
  }

  // Names the callers use for the order, lookup and update methods above.
  public static void placeOrder2(MWOrder order, Object caller) throws MWException { placeOrder(order, caller); }

  /**
   * Delegates to placeOrders2.
   */
  public static void placeOrders(List orders, Object caller) throws MWException { placeOrders2(orders, caller); }

  public static void placeOCOOrders(List orders, Object owner) { placeOCOOrders2(orders, owner); }

  /** Two orders that go out together are placed as one OCO group. */
  public static void submitOrderGroup(List orders, Object owner) { placeOCOOrders2(orders, owner); }

  /**
   * Delegates to modifyOrder2 with the same old and new brackets.
   */
  public static boolean submitOrders(MWOrder order, MWOrder oldStop, MWOrder oldLimit, MWOrder newStop, MWOrder newLimit, Object owner) throws MWException {
    return modifyOrder2(order, oldStop, oldLimit, newStop, newLimit, owner);
  }

  public static void modifyOrder(MWOrder order) throws MWException { modifyOrder3(order); }

  public static void cancelOrders(List orders) throws MWException { cancelOrders2(orders); }

  public static void beginUpdate() { beginUpdates(); }

  public static void endUpdate() { endUpdates(); }

  public static void beginBatch() { beginUpdates(); }

  public static void endBatch() { endUpdates(); }

  /**
   * Disconnects every provider without destroying its connections, unlike reset.
   */
  public static void disconnectAll() {
    for (ServiceInstance si : getProviders()) si.disconnectAll();
  }

  /**
   * Delegates to isAnyProviderConnected, so it also reports false while disabled or paused.
   */
  public static boolean isConnected() { return isAnyProviderConnected(); }

  public static void addConnectionListener(ConnectionListener2 listener) { addStatusListener(listener); }

  /**
   * Service listeners share the status listener list notified by fireConnected and
   * fireDisconnected.
   */
  public static void addServiceListener(ServiceListener listener) { accountListeners.add(listener); }

  public static void addListener(ServiceListener listener) { accountListeners.add(listener); }

  public static Workspace getWorkspaceService() { return workspace; }

  public static String getCurrency() { return getBaseCurrency(); }

  public static List getInstances() { return getProviders(); }

  public static ServiceInstance getDefaultInstance() { return getFirstProvider(); }

  public static BrokerServiceProfile getDefaultProfile() { return getPrimaryDescriptor(); }

  public static ServiceInstance getInstance(MWInstrument instrument) { return getProviderFor(instrument); }

  public static AbstractService getService(MWInstrument instrument) { return getConnectionFor(instrument); }

  public static AbstractService getRealTimeService(MWInstrument instrument) { return getRealTimeConnectionFor(instrument); }

  public static AbstractService getNewsService(MWInstrument instrument) { return getNewsConnectionFor(instrument); }

  public static Account getAccountFor(MWInstrument instrument) { return getDefaultAccountFor(instrument); }

  public static List getAccounts(MWInstrument instrument) { return getAccountsForInstrument(instrument); }

  public static OrderType[] getOrderTypes(Account account) { return getSupportedOrderTypes(account); }

  public static TIF[] getTifs(Account account, MWInstrument instrument, OrderType type) {
    return getSupportedTimesInForce(account, instrument, type);
  }

  public static boolean isSupported(InstrumentType type) { return supportsInstrumentType(type); }

  public static boolean isSupported(MWInstrument instrument, OrderType type) { return supportsOrderType(instrument, type); }

  public static boolean supportsInput(MWInstrument instrument, BarInput input) { return supportsBarInput(instrument, input); }

  public static boolean isAvailable(MWInstrument instrument) { return isDataAvailable(instrument); }

  public static boolean canTrade(MWInstrument instrument) { return canTradeInstrument(instrument); }

  public static boolean isHistoricalPriceSupported(MWInstrument instrument) { return hasHistoricalPrices(instrument); }

  public static boolean isHistoricalBidAskSupported(MWInstrument instrument) { return hasHistoricalBidAsk(instrument); }

  public static boolean supportsBidAskHistory(MWInstrument instrument) { return hasHistoricalBidAsk(instrument); }

  public static boolean isAnyFlagged() { return hasFlaggedSource(); }

  /** Hedging accounts hold separate open trades rather than one net position. */
  public static boolean usesTrades() { return hasHedgingAccount(); }

  /** Cash (spot forex) instruments carry no traded volume. */
  public static boolean supportsVolume(MWInstrument instrument) { return instrument == null || !instrument.isCash(); }

  /**
   * Extended-hours support depends on the descriptor of the historical connection.
   */
  public static boolean isExtendedDataSupported(MWInstrument instrument) {
    AbstractService con = getConnectionFor(instrument);
    return con != null && con.getDescriptor().supportsExtendedHours();
  }

  /**
   * Quote sizes depend on the descriptor of the real-time connection.
   */
  public static boolean hasQuoteSizes(MWInstrument instrument) {
    AbstractService con = getRealTimeConnectionFor(instrument);
    return con != null && con.getDescriptor().supportsRealtimeQuotes();
  }

  /*
   * Order ticket options by account. Simulated and replay accounts have no service profile; they
   * get the local defaults. Otherwise the account's service profile decides: pips and trail
   * offsets on forex services, entry orders, market range and fixed trailing on FXCM.
   */
  public static boolean supportsPips(Account account) {
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount())) return true;
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().isForex();
  }

  /**
   * Unlike supportsPips, simulated and replay accounts get no shortcut; they have no service, so
   * the answer is false.
   */
  public static boolean usesPips(Account account) {
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().isForex();
  }

  public static boolean usesPipsByDefault(Account account) { return usesPips(account); }

  public static boolean defaultsToTrailPips(Account account) { return usesPips(account); }

  public static boolean usesTrailOffset(Account account) { return usesPips(account); }

  public static boolean usesAbsoluteTrailOffset(Account account) { return usesPips(account); }

  /**
   * True when the account's service profile reports isFxcm(); false without a service.
   */
  public static boolean usesEntryOrders(Account account) {
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().isFxcm();
  }

  public static boolean isEntryOrderAccount(Account account) { return usesEntryOrders(account); }

  /** Only entry orders take attached stops and limits on these accounts. */
  public static boolean allowsAccountAg(Account account) { return usesEntryOrders(account); }

  public static boolean supportsMarketRange(Account account) { return usesEntryOrders(account); }

  public static boolean supportsTrailFixed(Account account) { return usesEntryOrders(account); }

  public static boolean supportsTrailPoints(Account account) { return usesEntryOrders(account); }

  public static boolean allowsAccountAi(Account account) { return usesEntryOrders(account); }

  /**
   * True when the account's service profile reports isIb(); false without a service.
   */
  public static boolean usesTrailPrice(Account account) {
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().isIb();
  }

  public static boolean usesAbsoluteTrailPrice(Account account) { return usesTrailPrice(account); }

  /**
   * True when the account's service profile reports isCqg() or isRithmic().
   */
  public static boolean usesProductCode(Account account) {
    ServiceInstance si = getServiceForAccount(account);
    return si != null && (si.getPrimaryDescriptor().isCqg() || si.getPrimaryDescriptor().isRithmic());
  }

  public static boolean supportsTradeRoutes(Account account) { return usesTrailPrice(account); }

  public static boolean supportsTrailOrders(Account account) {
    // Simulated and replay accounts take trailing orders; broker accounts follow
    // supportsTrailingStops().
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount())) return true;
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().supportsTrailingStops();
  }

  public static boolean isAccountAvailable2(Account account) { return supportsTrailOrders(account); }

  public static boolean supportsAttachedOrders(Account account) {
    // Simulated and replay accounts take attached orders; broker accounts follow
    // supportsBracketOrders().
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount())) return true;
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().supportsBracketOrders();
  }

  public static boolean supportsOptionAttachedOrders(Account account) {
    ServiceInstance si = getServiceForAccount(account);
    // Needs attached-order support and, for a broker account, option trading support. An account
    // without a service passes the second check.
    return supportsAttachedOrders(account) && (si == null || si.getPrimaryDescriptor().supportsOptionTrading());
  }

  public static boolean supportsTrailBrackets(Account account) { return supportsTrailOrders(account) && supportsAttachedOrders(account); }

  /** The broker modifies a parent together with its attached children. */
  public static boolean allowsAccountAh(Account account) {
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().supportsBracketOrders();
  }

  /** The broker holds attached OCO children itself instead of the client. */
  public static boolean allowsAccountFlagY(Account account) {
    // A null account asks the first provider.
    ServiceInstance si = account == null ? getFirstProvider() : getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().supportsOco();
  }

  public static boolean canModifyTif(Account account) {
    // True when the account's service profile reports supportsModify(); false without a service.
    ServiceInstance si = getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().supportsModify();
  }

  public static boolean allowsAccountAp(Account account) { return canModifyTif(account); }

  /**
   * More than one time in force means the user has a choice. Simulated and replay accounts get DAY
   * and GTC, so they give true.
   */
  public static boolean supportsTif(Account account) { return getSupportedTimesInForce(account, null, null).length > 1; }

  public static boolean supportsTIF(Account account) { return supportsTif(account); }

  public static boolean supportsExpiry(Account account) {
    // Simulated and replay accounts have no expiry. A null account asks the first provider, and
    // broker accounts follow supportsGtdOrders().
    if (account != null && (account.isSimulatedAccount() || account.isReplayAccount())) return false;
    ServiceInstance si = account == null ? getFirstProvider() : getServiceForAccount(account);
    return si != null && si.getPrimaryDescriptor().supportsGtdOrders();
  }

  public static boolean supportsOrderExpiry(Account account) { return supportsExpiry(account); }

  /** VWMA weights by volume. */
  public static boolean isVwmaSupported(MWInstrument instrument) { return supportsVolume(instrument); }
}
