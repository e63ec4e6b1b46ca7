/*
 * Main console window: it builds itself from the stored console XML and the workspace layout, and
 * runs the shutdown sequence that saves everything and ends the process. The constructor sets the
 * static instance, which getInstance, getConfigXml, getConfig and loadFromBackup3 all read. A
 * window close request, close and shutdown all take one path. shutdown asks about unsaved work,
 * runs saveAll as a background task behind a progress pane, then closes the window, shuts down the
 * database and calls System.exit. saveAll writes the workspace layout.xml that getDefaultLayout
 * reads back, and loadDefaultLayout builds a page set chosen by edition and entitlements.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.databean.ofa.AlgoStore;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ProgressPane;
import com.melsanex.platform.ui.console.dock.FxPage;

import app.drawing2.AnalysisRegistry;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SessionManager;
import app.license.SettingsManager;
import app.ui.AboutDialog2;
import app.ui.CursorDataDialog;
import ui.OsxAdapter;
import app.ui.StudyLogFxWindow;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Console2 extends ConsoleFrame {
	
	private boolean loaded = false;
	private boolean closing = false;
	
	private static Console2 instance;
	
	@SuppressWarnings("deprecation")
	public Console2(TradingListener msgLog) {
		
		final long millis = System.currentTimeMillis();
		ChartDefaults.ensureLoaded();
		// Set near the start of construction, so the static accessors see this console from then
		// on.
		instance = this;
		CommonUtils.logger.info(Messages.getStringUS("LOG_READ_CONSOLE_CFG"));
		try {
			msgLog.balanceChanged(5);
		}
		catch (Exception exc) { exc.printStackTrace(); }
		try {
			// Before the first close there is no console.xml: the console then opens with no stored bounds.
			String consoleXml = ComponentFactory.loadConfigXml("console");
			if (consoleXml == null) consoleXml = "<console/>";
			try {
				// Stored bounds give the position and a size of at least 200 in each direction;
				// for example, a stored width of 150 becomes 200. Without a bounds element the
				// window is 1150 by 770 and centred on the screen.
				int width = 1150, height = 770;
				Document doc = HttpUtil.parseXmlString(consoleXml);
				Element config = doc.getDocumentElement();
				Element bounds = HttpUtil.findChildElement("bounds", config);
				if (bounds != null) {
					this.setX(CommonUtils.parseInt(bounds.getAttribute("x")));
					this.setY(CommonUtils.parseInt(bounds.getAttribute("y")));
					width = CommonUtils.parseInt(bounds.getAttribute("width"));
					height = CommonUtils.parseInt(bounds.getAttribute("height"));
					if (width < 200) width = 200;
					if (height < 200) height = 200;
					this.setSize(width, height);
					this.setWidth(width);
					this.setHeight(height);
				}
				else {
					this.setSize(1150, 770);
					centerOnScreen();
				}
				// Each flag is parsed with its own fallback, either false or a ChartDefaults
				// value, passed as the second argument.
				this.setMaximized(CommonUtils.parseBooleanOr(config.getAttribute("maximized"), false));
				this.setStatusBarShown(CommonUtils.parseBooleanOr(config.getAttribute("statusBar"), ChartDefaults.isShowPositionLines()));
				this.setMenuBarShown(CommonUtils.parseBooleanOr(config.getAttribute("menuBar"), ChartDefaults.isShowOrderMarkers()));
				this.setToolBarShown(CommonUtils.parseBooleanOr(config.getAttribute("toolBar"), ChartDefaults.isShowBidAsk()));
				this.setToolBar2Shown(CommonUtils.parseBooleanOr(config.getAttribute("toolBar2"), false));
				this.setLeftToolBarShown(CommonUtils.parseBooleanOr(config.getAttribute("leftToolBar"), false));
				this.setRightToolBarShown(CommonUtils.parseBooleanOr(config.getAttribute("rightToolBar"), false));
				this.setBottomToolBarShown(CommonUtils.parseBooleanOr(config.getAttribute("bottomToolBar"), false));
				this.setTickerTapeShown(CommonUtils.parseBooleanOr(config.getAttribute("tickerTape"), ChartDefaults.isShowTickerChanges()));
				refresh();
			}
			catch (Exception exc) { exc.printStackTrace(); }
		}
		catch (Exception exc) { exc.printStackTrace(); }
		
		CommonUtils.logger.info(Messages.getStringUS("LOG_LOADING_LAYOUT"));
		// The first timing log covers loading the config and the layout; the second one, further
		// down, also includes the title update and the Mac handler setup.
		loadLayout3();
                
		final long millis2 = System.currentTimeMillis() - millis;
		CommonUtils.logger.info(Messages.getStringUS("LOG_CONSOLE_LAYOUT_ELAPSED", millis2));
		
		msgLog.balanceChanged(5.0);
		this.onUpdate();
		
		//register methods for mac os events
		if (CommonUtils.isMacOs()) {
			try {
				// The handlers are looked up by name through reflection. If a lookup or
				// registration fails, only a warning and a stack trace are logged, and
				// construction continues.
				OsxAdapter.setQuitHandler(this, this.getClass().getDeclaredMethod("quit", (Class[])null));
				OsxAdapter.setAboutHandler(this, this.getClass().getDeclaredMethod("about", (Class[])null));
				OsxAdapter.setPreferencesHandler(this, this.getClass().getDeclaredMethod("preferences", (Class[])null));
			}
			catch (Exception e) {
				CommonUtils.logger.warning("Console() Error while loading the OSXAdapter:");
				e.printStackTrace();
			}
		}
		final long millis3 = System.currentTimeMillis() - millis;
		CommonUtils.logger.info(Messages.getStringUS("LOG_CONSOLE_CREATED", millis3));
		
		// A window close request is routed into shutdown. When shutdown returns false, the event
		// is consumed and the window stays open; while a shutdown is already running, the request
		// is passed through untouched.
		this.setOnCloseRequest(event -> {
			if (closing) return;
			if (!shutdown()) event.consume();
		});

	}

	public static void showWelcome() {
		UiUtil.runOnUiThread(() -> {
			new AboutDialog2().show();
		});
	}

	public final boolean shutdown() {
		// Returns false at once if the window is closed or a shutdown is already running. closing
		// is reset in the finally block, so a cancelled shutdown can be started again.
		if (this.isClosed()) return false;
		if (this.closing) return false;
		this.closing = true;
		try {
			// Test mode stays on for the whole shutdown and is switched off again on each path
			// that returns false.
			ServiceHome.setTestMode(true);
			if (this.isIconified()) this.setIconified(false);
			if (ChartDefaults.isTradeHistoryOpen()) {
				if (!confirm("TITLE_CONFIRM_CLOSE_CONSOLE", "MSG_CONFIRM_CLOSE_CONSOLE")) {
					ServiceHome.setTestMode(false);
					return false;
				}
			}

			ProgressPane progress = new ProgressPane(100);
			progress.setHeading("MSG_TITLE_CLOSE");
			progress.setMessage("MSG_SAVING_FILES");

			// Saving runs as a background task, with progress shown at 0 and then 30. Unsaved
			// analyses and strategy analyses are asked about first; Cancel in either dialog saves
			// nothing and keeps the console open.
			AtomicBoolean cancelled = new AtomicBoolean();
			// Runs off the UI thread. Each dialog is shown through a blocking hand-off to its own
			// UI thread, so the task waits for the answer before going on. The cancel path and
			// saveAll both end by hiding the progress pane on the UI thread.
			Context.submitTask(() -> {
				progress.priceChangedFor("MSG_SAVING_FILES", 0.0);
				if (AnalysisRegistry.anyRunning()) {
					UiUtil.runAndWait(() -> {
						UnsavedChangesFxDialog dlg = new UnsavedChangesFxDialog();
						dlg.showAndWait();
						cancelled.set(dlg.isCancelled());
					});
				}

				if (!cancelled.get() && StrategyAnalysis.hasUnsavedAnalyses()) {
					// A Swing dialog: shown and answered on the Swing event thread.
					try {
						SwingUtilities.invokeAndWait(() -> {
							UnsavedStrategiesDialog dlg = new UnsavedStrategiesDialog(null);
							// No Swing window owns it, so it is centred on the screen.
							dlg.setLocationRelativeTo(null);
							dlg.setVisible(true);
							cancelled.set(dlg.isConfirmed());
							dlg.dispose();
						});
					}
					catch (Exception exc) { exc.printStackTrace(); }
				}

				if (cancelled.get()) {
					UiUtil.runOnUiThread(this::hidePane);
					return;
				}
				progress.priceChangedFor(Messages.getString("MSG_SAVING_CONFIG"), 30);
				if (Entitlements.hasOfa()) AlgoStore.save();
				saveAll();
			});
			// The cancelled flag is read after the pane is done. An exception inside saveAll is
			// only printed and leaves the flag false, so the close still goes ahead.
			showPaneAndWait(progress);
			if (cancelled.get()) {
				ServiceHome.setTestMode(false);
				return false;
			}
			// The window is closed on the UI thread, and that call is waited for before the
			// database is shut down and the process exits.
			UiUtil.runAndWait(() -> {
				super.forceClose(false);
			});
			DerbyDatabase.shutdown();
			System.exit(0);
		}
		finally {
			closing = false;
		}
		return true;
	}

	@Override
	public final void close() {
		shutdown();
	}

	@Override
	public final void onUpdate() {
		// The edition checks run in order, so when several match, the last one sets the title. The
		// workspace name, when there is one, is appended in parentheses.
		String title = getMessage("TITLE_CONSOLE");
		if (Entitlements.isCedarEdition()) title = "Cedar Markets - Console";
		if (Entitlements.isChartInsightEdition()) title = "Chart Insight - Console";
		if (Entitlements.isSkillsAcademyEdition()) title = "Market Skills Academy - Console";
		if (Entitlements.isTacticalEdition()) title = "Tactical Intraday - Console";
		if (Entitlements.isQx5Edition()) title = "QX5 - Console";
		Workspace ws = ServiceHome.getWorkspace();
		if (ws != null) title += " (" + ws.getName() + ")";
		this.setTitle(title);
	}

	@Override
	protected final String getDefaultLayout() {
		// Reads layout.xml from the current workspace's folder, the same file saveAll writes. A
		// missing file or a read error gives an empty string.
		File dir = new File(ChartDefaults.getWorkspacesDir(), ServiceHome.getWorkspace().getDBName());
		File file = new File(dir, "layout.xml");
		if (!file.exists()) return "";
		try {
			return CommonUtils.readFileToString(file);
		}
		catch (Exception exc) { exc.printStackTrace(); return ""; }
	}

	@Override
	protected final void loadDefaultLayout() {
		
		// Existing pages are removed, and one watch-list panel is shared by all the new pages. The
		// edition check runs before the pages entitlement, so that edition always gets its single
		// page.
		dockPane.clearPages();
		final InstrumentCycler watchListPanel = createWatchLists();
		
		if (Entitlements.isSkillsAcademyEdition()) {
			FxPage chartPage = createPage(PageType.CHART, DockLayout.TSU_CHARTS, "PAGE_HOME", watchListPanel);
			dockPane.addPage(chartPage);
			dockPane.setActivePage(dockPane.getPages().get(0));
			return;
		}
		
		if (!Entitlements.hasPages()) {
			FxPage chartPage = createPage(PageType.CHART, DockLayout.CHART3_BOTTOM_RIGHT, "PAGE_HOME", watchListPanel);
			dockPane.addPage(chartPage);
			dockPane.setActivePage(dockPane.getPages().get(0));
			return;
		}

		// Three pages are always built. The options, scan, optimize and news pages are added only
		// when their entitlement or service is present, so there are three to seven pages; they
		// are added together and the first becomes active.
		List<DockPage> pages = new ArrayList<>();
		// Page 1
		FxPage chartPage = createPage(PageType.CHART, DockLayout.CHART_BOTTOM2, "PAGE_HOME", watchListPanel);
		pages.add(chartPage);
		
		// Page 2
		chartPage = createPage(PageType.CHART, DockLayout.CHART6, "PAGE_CHARTS", watchListPanel);
		pages.add(chartPage);
		
		// Page 3
		FxPage stationPage = createPage(PageType.ACCOUNT, DockLayout.ACCOUNT_TOPLEFT, "PAGE_ACCOUNT", watchListPanel);
		pages.add(stationPage);
		
		// Page 4
		if (Entitlements.hasOptionChain()) {
			stationPage = createPage(PageType.OPTION, DockLayout.OPTION2A, "PAGE_OPTIONS", watchListPanel);
			pages.add(stationPage);
		}

		// Page 5
		if (Entitlements.hasScan()) {
			stationPage = createPage(PageType.SCAN, DockLayout.SCAN2_CHART_BOTTOM, "PAGE_SCAN", watchListPanel);
			pages.add(stationPage);
		}
		
		// Page 6
		if (Entitlements.hasBacktest()) {
			stationPage = createPage(PageType.OPTIMIZE, DockLayout.OPTIMIZE, "PAGE_OPTIMIZE", watchListPanel);
			pages.add(stationPage);
		}
		
		// Page 7
		if (ServiceHome.isAnyManual()) {
			stationPage = createPage(PageType.NEWS, DockLayout.NEWS, "PAGE_NEWS", watchListPanel);
			pages.add(stationPage);
		}
		
		dockPane.addPages(pages);
		dockPane.setActivePage(pages.get(0));
		
	}

	/**
	 * Creates a titled page of the given type and applies the named layout to it, using the shared
	 * watch-list panel.
	 */
	private FxPage createPage(PageType type, DockLayout layout, String title, InstrumentCycler watchList) {
		FxPage page = new FxPage(type, title);
		DockLayoutsFX.applyLayout2(this, page, layout, watchList);
		return page;
	}
	
	/**
	 * Saves the console config and layout and the platform's settings, then closes the connections
	 * and releases the licence. Runs off the UI thread; the progress pane that shutdown shows is
	 * taken down at the end, whatever happened.
	 */
	private void saveAll() {
		// All the steps share one try block, so a failure skips every step after it. The console
		// config and the layout are written before the services are disconnected and the session
		// is ended.
		try {
			ComponentFactory.saveConfigXml("console", getConfigXml());
			Workspace ws = ServiceHome.getWorkspace();
			if (ws != null) {
				File dir = new File(ChartDefaults.getWorkspacesDir(), ws.getDBName());
				// Creates the workspace folder when it is missing, so the first save of a new
				// workspace can write its layout.
				dir.mkdirs();
				CommonUtils.writeFile(new File(dir, "layout.xml"), getConfig());
				ComponentFactory.saveConfigXml("connection", ws.getXML());
			}
			SettingsManager.write();
			OrderDirectory.writeSettings();
			TradingHours.saveAll();
			AlertDirectory.saveAll();
			Commission.saveAll();
			ChartTemplate.saveAll();
			ComponentFactory.saveConfigXml("simulated_account", Account.toXML());
			AnalysisSources.save();
			ChartDefaults.saveConfig();
			WatchListDirectory.saveAll();
			ScanInfo.saveAll();
			SettingsManager.setShutdown(true);
			ServiceHome.disconnectAll();
			if (ComponentFactory.hasLicense()) SessionManager.endSession();
			HttpUtil.shutdown();
		}
		catch (Exception exc) { exc.printStackTrace(); }
		finally {
			UiUtil.runOnUiThread(this::hidePane);
		}
	}

	public static Console2 getInstance() {
		return instance;
	}
	
	/**
	 * Depends on the static instance having been set. linkAll and linkTime are always written as
	 * false, a null default account id becomes an empty value, and the study log and cursor data
	 * windows add their own XML only when they exist.
	 */
	public static String getConfigXml() {
		StringWriter swr = new StringWriter();
		PrintWriter out = new PrintWriter(swr);
		Console2 frame = Console2.getInstance();
		out.println("<console maximized=\"" + frame.isMaximized() + "\" accountId=\"" + CommonUtils.nullToEmpty(ServiceHome.getDefaultAccountId()) + "\" linkAll=\"" + false + "\" linkTime=\"" + false + "\" >");
		final StudyLogFxWindow studyLogDialog = StudyLogFxWindow.getInstance();
		if (studyLogDialog != null) out.println(studyLogDialog.toXml());
		if (CursorDataDialog.getInstance() != null) out.println(CursorDataDialog.getInstance().toXml());
		out.println("</console>");
		out.flush();
		out.close();
		return swr.toString();
	}
	
	public static String getConfig() {
		// Returns the current dock layout of the single console; this is the text that saveAll
		// stores as layout.xml.
		return instance.getLayoutAsString();
	}
	
	/** Applies a backed-up console config and, when there is one, its layout in place of the pages shown. */
	public static void loadFromBackup3(String consoleXml, String layoutXml) {
		// A blank console config changes nothing. The maximized state is applied even when the
		// layout is blank. The layout is parsed before the pages are cleared, so malformed layout
		// XML throws, is printed, and leaves the current pages in place.
		if (CommonUtils.isBlank(consoleXml)) {
			CommonUtils.logger.info("Console::loadFromBackup() config xml is empty!");
			return;
		}
		try {
			Element config = HttpUtil.parseXmlString(consoleXml).getDocumentElement();
			instance.setMaximized(CommonUtils.parseBooleanOr(config.getAttribute("maximized"), false));
			if (CommonUtils.isBlank(layoutXml)) return;
			Element layout = HttpUtil.parseXmlString(layoutXml).getDocumentElement();
			instance.dockPane.clearPages();
			instance.dockPane.readXML(layout, false);
		}
		catch (Exception exc) { exc.printStackTrace(); }
	}

}
