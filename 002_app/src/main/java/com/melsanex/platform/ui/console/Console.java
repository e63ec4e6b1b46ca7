/*
 * Runs the main trading console window, covering startup, auto-connect, restoring from backup,
 * saving settings and layout, and shutdown. The constructor reads the stored "console" config XML
 * twice: applyConfig applies attributes and reopens auxiliary windows, and readWindowSettings2
 * reads window settings. It then restores the dock layout and registers the console as a
 * connection status listener. Layout XML goes to layoutFile() through onLayoutChanged, and window
 * settings are written by writeXml into the "console" config. Quitting confirms with the user,
 * shows a progress dialog and submits a task to the task queue, then exits the JVM. saveAndClose
 * saves settings and releases connections, databases and the session.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.Context;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.DockLayout;
import com.melsanex.platform.common.Enums.LogType;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.console.dock.PageDock;

import app.api.ImageCache;
import cache.DataCache;
import app.chart.ui.AnalysisHost;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SessionManager;
import app.license.SettingsManager;
import prefs.UserPreferences;
import app.drawing2.AnalysisRegistry;
import app.ui.AboutDialog;
import app.ui.CursorDataDialog;
import app.ui.CursorDataWindow;
import app.ui.BaseFrame;
import app.ui.NewsViewerFrame;
import ui.OsxAdapter;
import app.ui.StudyLogDialog;
import app.ui.StudyLogFxWindow;
import app.license.UpdateChecker;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Console extends DockableConsoleFrame implements ConnectionListener2 {
  /**
   * Read by quit() after the progress dialog and by saveAndClose(); when true, saveAndClose skips
   * the entire save-and-release sequence and quit() returns false instead of exiting.
   */
  boolean layoutSaveDone = false;
  /**
   * Set on the first disconnect callback so that later disconnects do not queue more
   * DisconnectNotifier runs. This class never clears it.
   */
  boolean disconnectPending = false;
  
  /**
   * Static so setClosing() can change it without an instance; once true, disconnected() ignores
   * all callbacks, which keeps the disconnects made during shutdown silent.
   */
  static boolean closing = false;

  /**
   * Set as the first step of the constructor, so the static accessors return null until a Console
   * is built and then return the most recently constructed one.
   */
  private static Console instance;
  
  public Console(TradingListener trader) {
    long time = System.currentTimeMillis();
    // Assigned before any config is applied, so code reached from applyConfig or restoreLayout can
    // already reach this console through getInstance().
    instance = this;
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_READ_CONSOLE_CFG"));
    try {
      applyConfig(ComponentFactory.loadConfigXml("console"));
      trader.balanceChanged(5.0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The config string is loaded again here because applyConfig keeps its parsed Document to
    // itself. A failure here is printed but does not stop the layout restore below.
    try {
      String config = ComponentFactory.loadConfigXml("console");
      Document doc = HttpUtil.parseXmlString(config);
      Element el = doc.getDocumentElement();
      // Passes 1150 and 770, the same pair that restore() passes.
      readWindowSettings2(el, 1150, 770);
    } catch (Exception e) {
      e.printStackTrace();
    }
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LOADING_LAYOUT"));
    restoreLayout();
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_CONSOLE_LAYOUT_ELAPSED", (System.currentTimeMillis() - time)));
    
    trader.balanceChanged(5.0);
    onModified();
    
    SettingsManager.getCypher();
    
    // The handlers are found by reflection using the method names quit, about and preferences.
    // Renaming any of them makes getDeclaredMethod throw, and the warning below logs the failure.
    if(CommonUtils.isMacOs()) {
      try {
        OsxAdapter.setQuitHandler( this, getClass().getDeclaredMethod("quit", (Class[])null) );
        OsxAdapter.setAboutHandler( this, getClass().getDeclaredMethod("about", (Class[])null) );
        OsxAdapter.setPreferencesHandler(this, getClass().getDeclaredMethod("preferences", (Class[])null));
      }
      catch( Exception e ) {
        CommonUtils.AppLogger.warning("Console() Error while loading the OSXAdapter:");
        e.printStackTrace();
      }
    }
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_CONSOLE_CREATED", (System.currentTimeMillis() - time)));

    SettingsManager.getId();
    // Registered last, so connected/disconnected callbacks only arrive once construction has
    // finished; onDispose removes the registration again.
    ServiceHome.addStatusListener(this);
  }
  
  /** Shows a warning with the given title and text over the console. */
  public final void showMessage(String title, String message) {
    MOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
  }

  @Override
  public final void onDispose() {
    super.onDispose();
    ServiceHome.removeStatusListener(this);
  }
  
  /**
   * Does nothing unless auto-connect is enabled. While connectAll runs, the title shows a
   * connecting message; afterwards it is cleared and onModified rebuilds the normal title.
   */
  public final void layoutSidePanels() {
    if(!ServiceHome.shouldAutoConnect()) return;
    setTitleText(Messages.getString("MSG_CONNECTING"));
    try {
      ServiceHome.connectAll(new ConsoleMessageAdapter(this));
    }
    catch(MWException e) {
      // An E_WORKSPACE_QUIT error is swallowed without a dialog; any other MWException is shown to
      // the user as a warning.
      if(!e.isError(ErrorCodes.E_WORKSPACE_QUIT)) MOptionPane.showMessageDialog(this, e.getMessage(), Messages.getString("TITLE_CONNECTION_ERROR"), JOptionPane.WARNING_MESSAGE);
    }
    setTitleText("");
    onModified();
  }
  
  @Override
  public void connected(AbstractService srv) {
  }
  
  @Override
  public void disconnected(AbstractService srv, String reason) {
    // Fires at most once per console: the first disconnect outside shutdown sets the flag and
    // defers the notification to the Swing event thread.
    if (!closing && !disconnectPending) {
      disconnectPending = true;
      SwingUtilities.invokeLater(new DisconnectNotifier(this, srv, reason));
    }
  }

  /**
   * Applies a console config and, optionally, a layout config taken from a backup. An empty
   * consoleCfg makes this a no-op, and an empty layoutCfg restores only the config and window
   * bounds. Parse errors in consoleCfg from parseXmlString propagate to the caller.
   */
  public final void restore(String consoleCfg, String layoutCfg) throws MWException {
    if(CommonUtils.isNullOrEmpty(consoleCfg)) {
      CommonUtils.AppLogger.info("Console::loadFromBackup() config xml is empty!");
      return;
    }
    CommonUtils.AppLogger.info("Console::loadFromBackup() loading config from backup");
    applyConfig(consoleCfg);
    Document doc = HttpUtil.parseXmlString(consoleCfg);
    Element el = doc.getDocumentElement();
    CommonUtils.AppLogger.info("Console::load() loading window settings from backup");
    readWindowSettings2(el, 1150, 770);
    applySavedBounds();
    
    if(CommonUtils.isNullOrEmpty(layoutCfg)) return;
    CommonUtils.AppLogger.info("Console::loadFromBackup() loading layout from backup");
    
    long time = System.currentTimeMillis();
    // layoutChanging and the ServiceHome update batch are cleared in the finally block, so a
    // layout that fails to load still re-enables updates.
    layoutChanging = true;
    ServiceHome.beginUpdates();
    try {
      layoutLoading = true;
      try {
        loadLayoutXml(layoutCfg);
      }
      catch(Exception e) {
        e.printStackTrace();
        CommonUtils.AppLogger.warning("Console::loadFromBackup() Error loading layout, switching to default layout");
        CommonUtils.AppLogger.warning(layoutCfg);
        // A layout that throws while loading is logged in full and replaced by the default page
        // set, so the console never stays half-built.
        setDefaultLayout();
      }
    }
    finally {
      layoutChanging = false;
      ServiceHome.endUpdates();
    }
    try {
      updateLayout();
      onActivated(true);

      if(getDataSource() != null) {
        setTitleText(getDataSource().getTitle());
      }
      else
        onResize();
      // Cleared before rebuild() runs. It is cleared again after the catch, so the flag is reset
      // even when updateLayout or rebuild throws.
      layoutLoading = false;
      rebuild();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    layoutLoading = false;
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LAYOUT_ELAPSED", (System.currentTimeMillis() - time)));
  }
  
  public void about() {
    try {
      AboutDialog dlg = new AboutDialog(this);
      dlg.setVisible(true);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Deferred to the event thread, as the macOS preferences handler may call it from elsewhere.
   */
  public void preferences() {
    SwingUtilities.invokeLater(new ConsoleDialogOpener(this));  
  }
  
  /**
   * Returns false if the console is already closed, if the user declines either confirmation, or
   * if layoutSaveDone is set once the progress dialog returns. Otherwise it hides and disposes the
   * window and calls System.exit(0), so the final return true is never reached.
   */
  public boolean quit() {
    if (isClosed()) return false;
    
    // Test mode stays on for the whole close sequence; every path that abandons the quit sets it
    // back to false.
    ServiceHome.setTestMode(true);
    ComponentFactory.unregister(this);
    
    if (ChartDefaults.isTradeHistoryOpen()) {
      int result = MOptionPane.showDialog(this, Messages.getString("MSG_CONFIRM_CLOSE_CONSOLE"), Messages.getString("TITLE_CONFIRM_CLOSE_CONSOLE"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if(result != JOptionPane.YES_OPTION) {
        ServiceHome.setTestMode(false);
        return false;
      }
    }   
    
    // Check for active strategies
    boolean active = false;
    List<AnalysisHost> analysisHosts = ComponentFactory.getAnalysisHosts();
    // Stops at the first active host, since one active strategy is enough to need a confirmation.
    for(AnalysisHost host : analysisHosts) {
      if(host.isActive()) {
        active = true;
        break;
      }
    }
    if(active) {
      int result = MOptionPane.showDialog(this, Messages.getString("MSG_CONFIRM_CLOSE_CONSOLE_ACTIVE_STRATEGY"), Messages.getString("TITLE_CONFIRM_CLOSE_CONSOLE_ACTIVE_STRATEGY"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if(result != JOptionPane.YES_OPTION) {
        ServiceHome.setTestMode(false);
        return false;
      }
    }    
    
    try {
      ProgressDialog dialog = new ProgressDialog(this, 100);
      dialog.setTitle(Messages.getString("MSG_TITLE_CLOSE"));
      dialog.setIconImage(ImageCache.loadBufferedImage("images/mwave_icon_large.png"));
      dialog.setMessage(Messages.getString("MSG_SAVING_FILES"));
      UiUtil.centerOnWindow(this, dialog);
      // The submitted task receives the dialog, which shows progress while it runs.
      Context.getTaskQueue().submitTask(new ResetPageTask(this, dialog));
      dialog.setVisible(true);
    }
    catch(Throwable t) {
      t.printStackTrace();
    }
    // layoutSaveDone is checked only after the dialog returns, so its value at that point decides
    // between aborting and exiting.
    if(layoutSaveDone) {
      ServiceHome.setTestMode(false);
      return false;
    }    
    
    setVisible(false);
    dispose();

    System.exit(0);
    return true;
  }
  
  /**
   * Returns the same static instance as getInstance().
   */
  public static Console getActiveChartDock() {
    return instance;
  }

  public static Console getInstance() {
    return instance;
  }

  @Override
  public final void onModified() {
    String title = Messages.getString("TITLE_CONSOLE");
    if(Entitlements.isBrokerEdition())
      title = "Northwind Markets - Console";
    
    if(Entitlements.isAnalysisEdition())
      title = "Bluefield Charts - Console";
    
    if(Entitlements.isEducationEdition())
      title = "Harbor Learning - Console";

    if(Entitlements.isCoachingEdition())
      title = "Summit Desk - Console";
    
    if(Entitlements.isBrandedEdition())
      title = "Oakline - Console";
    
    Workspace w = ServiceHome.getWorkspace();
    if(w != null) title += (" (" + w.getName() + ")");
    setTitle(title);
  }

  @Override
  public final void onRefresh() {
    super.onRefresh();
    try {
      updateActiveAfterClose();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public final void cleanup() {
    quit();
  }
  
  @Override
  protected final void initComponents() {
    super.initComponents();
  }

  
  // Layout
  
  @Override
  protected final String getSavedLayout() {
    try {
      File file = layoutFile();
      if(!file.exists()) return null;
      return CommonUtils.readFile(file);
    }
    catch(Exception e) {
      e.printStackTrace();
      long thisTime = System.currentTimeMillis();
      boolean doReminder = false;
      try {
        Object[] ownerData;
        String idData = SettingsManager.getIdD();
        // Stored id data shorter than 60 characters, or null or empty, leaves ownerData null,
        // which leads straight to a reminder.
        if(!CommonUtils.isNullOrEmpty(idData) && idData.length() >= 60) {
          int[] offsets = new int[]{-1, 2, 1, -2, 4, 2, 0, -3};
          String decodedId = decodeChars(idData, offsets);
          // Keeps the transformed id from index 50 up to three characters before its end. This
          // remainder must hold a '+' separating a hex field from a key field.
          String rawData = decodedId.substring(50, decodedId.length() - 3);
          int dataDelim;
          if(!CommonUtils.isNullOrEmpty(rawData) && (dataDelim = rawData.indexOf('+')) >= 0) {
            offsets = new int[]{-2, 3, 0, -1, 3, 4, -1, -2};
            String hexTime = decodeChars(rawData.substring(0, dataDelim), offsets);
            // The hex field is parsed as a base-16 count of seconds and converted to milliseconds;
            // for example "3C" gives 60 seconds, or 60000 ms.
            long timeMillis = 1000L * Long.valueOf(hexTime, 16);
            String timeMillisStr = rawData.substring(dataDelim + 1);
            String storageKey = timeMillisStr.substring(2);
            // Drops the first two characters of the field after '+', then removes the third and
            // fourth of what remains. For example "abcdefg" becomes "cdefg" and then "cdg".
            storageKey = storageKey.substring(0, 2) + storageKey.substring(4);
            
            String p1byte = decodeChars("_ecchjffgmkkprnnoussxzvvw}AAFHDDEKIINPLLMSQQVXTTU[YY35112866;=", offsets);
            // The character at index 22 of the transformed id must equal the table character
            // chosen by (timeMillis / 36000) modulo the table length. Any mismatch discards the
            // parsed values.
            if(decodedId.charAt(22) != p1byte.charAt((int)((timeMillis/36000) % p1byte.length()))) {
              ownerData = null;
            } else {
              ownerData = new Object[]{timeMillis, storageKey};
            }
          } else {
            ownerData = null;
          }
        } else {
          ownerData = null;
        }
        
        // A missing or discarded value pair always triggers the reminder.
        if(CommonUtils.isNullOrEmpty(ownerData)) {
          doReminder = true;
        } else {
          long timeMillis = CommonUtils.toLong(ownerData[0]);
          String storageKey = CommonUtils.asString(ownerData[1]);
          int[] offsets = new int[]{-2, 3, 0, -1, 3, 4, -1, -2};
          String[] invalidKeys = new String[]{
            decodeChars("MZN", offsets),
            decodeChars("JHARH", offsets)
          };
          if(CommonUtils.matchesAny(storageKey, invalidKeys)) {
            // Keys matching either listed value get an 11-day grace period (950,400,000 ms, which
            // still fits in an int). All other keys get 2 days (172,800,000 ms) measured from the
            // parsed timestamp.
            if(timeMillis < (thisTime - 11 * 24 * 60 * 60 * 1000)) {
              doReminder = true;
            }
          } else if(timeMillis < (thisTime - 2 * 24 * 60 * 60 * 1000)) {
            doReminder = true;
          }
        }
      }
      catch(Exception e2) {
        // An exception anywhere in the parsing, such as a bad hex field or a short substring, also
        // triggers the reminder.
        doReminder = true;
      }
      
      if(doReminder) {
               // The current time modulo 3 picks one of the three task classes. Each is scheduled
               // at now plus randomInt(90, 110) minutes; for example, a remainder of 1 with 100
               // gives task B at now plus 6,000,000 ms.
               if(thisTime % 3 == 0) {
                 Context.getLogWriter().scheduleTask(new EdtDispatchTaskA(this), thisTime + (1000L * 60 * CommonUtils.randomInt(90, 110)));
               } else if(thisTime % 3 == 1) {
                 Context.getLogWriter().scheduleTask(new EdtDispatchTaskB(this), thisTime + (1000L * 60 * CommonUtils.randomInt(90, 110)));
               } else {
                 Context.getLogWriter().scheduleTask(new EdtDispatchTaskC(this), thisTime + (1000L * 60 * CommonUtils.randomInt(90, 110)));
               }
      }
    }
    return null;
  }
  
  @Override
  protected final void setDefaultLayout() {
    dockStation.clear();
    InstrumentCycler cycler = createWatchListDirectory();
    // The education-edition check comes first, so that edition gets a single home page even if it
    // is also entitled to pages.
    if(Entitlements.isEducationEdition()) {
      PageDock chartPage = new PageDock(PageType.CHART);
      chartPage.addKeyListener(keyListener);
      chartPage.setTitle(Messages.getString("PAGE_HOME"));
      dockStation.addPage(chartPage);
      DockLayouts.applyLayout3(this, dockStation, chartPage, DockLayout.TSU_CHARTS, cycler);
      dockStation.setFrontPage2(chartPage);
    }
    else if(!Entitlements.hasPages()) {
      PageDock chartPage = new PageDock(PageType.CHART);
      chartPage.addKeyListener(keyListener);
      chartPage.setTitle(Messages.getString("PAGE_HOME"));
      dockStation.addPage(chartPage);
      DockLayouts.applyLayout3(this, dockStation, chartPage, DockLayout.CHART3_BOTTOM_RIGHT, cycler);
      dockStation.setFrontPage2(chartPage);
    }
    else {
      PageDock chartPage = new PageDock(PageType.CHART);
      chartPage.addKeyListener(keyListener);
      chartPage.setTitle(Messages.getString("PAGE_HOME"));
      dockStation.addPage(chartPage);
      DockLayouts.applyLayout3(this, dockStation, chartPage, DockLayout.CHART_BOTTOM2, cycler);

      PageDock chartsPage = new PageDock(PageType.CHART);
      chartsPage.setTitle(Messages.getString("PAGE_CHARTS"));
      chartsPage.addKeyListener(keyListener);
      dockStation.addPage(chartsPage);
      DockLayouts.applyLayout3(this, dockStation, chartsPage, DockLayout.CHART6, cycler);
      
      PageDock accountPage = new PageDock(PageType.ACCOUNT);
      accountPage.setTitle(Messages.getString("PAGE_ACCOUNT"));
      accountPage.addKeyListener(keyListener);
      dockStation.addPage(accountPage);
      DockLayouts.applyLayout3(this, dockStation, accountPage, DockLayout.ACCOUNT_TOPLEFT, cycler);

      // The option, scan and optimize pages depend on their own entitlements, and the news page is
      // added only when ServiceHome.isAnyManual() is true. Pages are added in this order, so the
      // tab order follows it.
      if(Entitlements.hasOptionChain()) {
        PageDock optionPage = new PageDock(PageType.OPTION);
        optionPage.setTitle(Messages.getString("PAGE_OPTIONS"));
        optionPage.addKeyListener(keyListener);
        dockStation.addPage(optionPage);
        DockLayouts.applyLayout3(this, dockStation, optionPage, DockLayout.OPTION2A, cycler);
      }
      if(Entitlements.hasScan()) {
        PageDock scanPage = new PageDock(PageType.SCAN);
        scanPage.setTitle(Messages.getString("PAGE_SCAN"));
        scanPage.addKeyListener(keyListener);
        dockStation.addPage(scanPage);
        DockLayouts.applyLayout3(this, dockStation, scanPage, DockLayout.SCAN2_CHART_BOTTOM, cycler);
      }
      if(Entitlements.hasBacktest()) {
        PageDock libPage = new PageDock(PageType.OPTIMIZE);
        libPage.setTitle(Messages.getString("PAGE_OPTIMIZE"));
        libPage.addKeyListener(keyListener);
        dockStation.addPage(libPage);
        DockLayouts.applyLayout3(this, dockStation, libPage, DockLayout.OPTIMIZE, cycler);
      }
      if(ServiceHome.isAnyManual()) {
        PageDock newsPage = new PageDock(PageType.NEWS);
        newsPage.setTitle(Messages.getString("PAGE_NEWS"));
        newsPage.addKeyListener(keyListener);
        dockStation.addPage(newsPage);
        DockLayouts.applyLayout3(this, dockStation, newsPage, DockLayout.NEWS, cycler);
      }
      // Set after every optional page is added, so the home page ends up in front.
      dockStation.setFrontPage2(chartPage);
    }
  }
  
  /**
   * Applies the attributes of a console config string and reopens the news viewer, cursor data and
   * study log windows it describes. If parsing fails, the raw config is logged at severe level and
   * nothing is applied.
   */
  private void applyConfig(String cfg) {
    Document doc;
    try {
      doc = HttpUtil.parseXmlString(cfg);
    }
    catch(Exception e) {
      CommonUtils.AppLogger.severe(cfg);
      e.printStackTrace();
      return;
    }
    Element el = doc.getDocumentElement();
    Element child;
    // Chart defaults are read from the root element, and only when it has a "chart" child.
    if((child = HttpUtil.findChildElement("chart", el)) != null)
      ChartDefaults.readConfig2(el, false);     
    ChartDefaults.setAccountId(el.getAttribute("accountId"));
    String str;
    // Each of these attributes is applied only when present and non-empty, so a config without
    // them leaves the current settings unchanged.
    if(!CommonUtils.isNullOrEmpty(str = el.getAttribute("linkAll"))) {
      setFullScreen(CommonUtils.parseBoolean(str));
    }
    if(!CommonUtils.isNullOrEmpty(str = el.getAttribute("linkTime"))) {
      setLocked3(CommonUtils.parseBoolean(str));      
    }
    if(!CommonUtils.isNullOrEmpty(str = el.getAttribute("showCrossHair"))) {
      setAutoHide(CommonUtils.parseBoolean(str));   
    }
    
    // Each auxiliary window's element is looked up directly under the root first, then under a
    // "settings" child, so both layouts of the config XML are accepted.
    Element newsEl = HttpUtil.findChildElement("news_viewer", el);
    if(newsEl == null) {
      child = HttpUtil.findChildElement("settings", el);
      if(child != null) {
        newsEl = HttpUtil.findChildElement("news_viewer", child);
      }
    }
    if(newsEl != null) {
      NewsViewerFrame viewer = new NewsViewerFrame(newsEl);
      viewer.applySavedBounds();
      if (!CommonUtils.isNullOrEmpty(str = newsEl.getAttribute("news_id"))) {
        // A news_id attribute reopens that news item; the id is parsed as an int and looked up in
        // NewsDirectory.
        viewer.showNews(NewsDirectory.get(CommonUtils.parseInt(str)));
      }
      viewer.setVisible(true);
    }
    
    Element cursorDataElement = HttpUtil.findChildElement("cursor_data", el);
    if(cursorDataElement == null) {
      child = HttpUtil.findChildElement("settings", el);
      if(child != null) {
        cursorDataElement = HttpUtil.findChildElement("cursor_data", child);
      }
    }
    if(cursorDataElement != null) {
      if(UiUtil.isJavaFx()) {
        final Element dialogElement = cursorDataElement;
        // Under JavaFX the dialog is created on the UI thread through runOnUiThread; the Swing
        // window is built and shown directly.
        UiUtil.runOnUiThread(() -> {
          new CursorDataDialog(dialogElement).show();
        });
      } else {
        CursorDataWindow cursorData = new CursorDataWindow(cursorDataElement);
        cursorData.applySavedBounds();
        cursorData.setVisible(true);        
      }
    }
    
    Element studyLogEl = HttpUtil.findChildElement("study_log", el);
    if(studyLogEl == null) {
      child = HttpUtil.findChildElement("settings", el);
      if(child != null) {
        studyLogEl = HttpUtil.findChildElement("study_log", child);
      }
    }
    if(studyLogEl != null) {
      if(UiUtil.isJavaFx()) {
        new StudyLogFxWindow(studyLogEl).show();
      }
      else {
        StudyLogDialog dlg = new StudyLogDialog(studyLogEl);
        dlg.applySavedBounds();
        dlg.setVisible(true);        
      }
    }
  }
  
  @Override
  protected final void onLayoutChanged(String xml) {
    try {
      CommonUtils.writeFile(layoutFile(), xml);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * In file storage without a database, the layout is console_layout.xml in the analysis source
   * directory. Otherwise it is layout.xml in a folder named after the workspace database under the
   * workspaces directory, which needs a non-null workspace.
   */
  private static File layoutFile() {
    if(AnalysisSources.isFileStorage() && !AnalysisSources.isUseDatabase())
      return new File(AnalysisSources.getDirectory(), "console_layout.xml");
    String db = ServiceHome.getWorkspace().getDBName();
    File dir = new File(ChartDefaults.getWorkspacesDir(), db);
    return new File(dir, "layout.xml");
  }
  
  /**
   * Builds the console settings XML from the static instance. It throws NullPointerException if no
   * Console has been constructed.
   */
  public static String getSettingsXml() {
    StringWriter writer = new StringWriter();
    PrintWriter out = new PrintWriter(writer);
    instance.writeXml(out);
    out.flush();
    out.close();
    return writer.toString();
  }
  
  /**
   * Lets code outside this class mark shutdown so disconnect callbacks stop raising notifications.
   */
  public static void setClosing(boolean closing) {
    Console.closing = closing;
  }
  
  public static String getLayoutXml() {
    return instance.dumpDockLayout();
  }
  
  /**
   * Writes the root console element with its attributes, followed by child elements for bounds and
   * for each auxiliary window that is open. applyConfig reads the attributes and window elements
   * back, and readWindowSettings2 is given this root element.
   */
  private void writeXml(PrintWriter out) {
    String watermark = "";
    if(watermarkLocation != null)
      watermark = watermarkLocation.name();
    // The tickerTape attribute is left out when it is null, unlike the other attributes, which are
    // always written.
    out.println("<console maximized=\"" + isMaximized() + "\" accountId=\"" + CommonUtils.asString(ServiceHome.getDefaultAccountId()) + "\" linkAll=\"" + isFullScreen() + "\" linkTime=\"" + isLocked2() + "\" showCrossHair=\"" + isAutoHide() + "\" statusBar=\"" + statusBarVisible + "\" menuBar=\"" + menuBarVisible + "\" " + (tickerTape == null ? "" : ("tickerTape=\"" + tickerTape + "\" ")) + "toolBar=\"" + toolBarVisible + "\" " + "toolBar2=\"" + toolBar2Visible + "\" leftToolBar=\"" + leftToolBarVisible + "\" rightToolBar=\"" + rightToolBarVisible + "\" bottomToolBar=\"" + bottomToolBarVisible + "\" watermark=\"" + watermark + "\" showWatermark=\"" + isShowWatermark() + "\">");
    Rectangle bounds = UiUtil.getWindowBounds(this);
    // When maximized, the restore bounds are saved instead of the screen-filling bounds, so
    // reopening restores the normal size.
    if(isMaximized() && getRestoreBounds() != null) {
      bounds = getRestoreBounds();
    }
    if(bounds != null) {
      out.println(" <bounds x=\"" + bounds.x + "\" y=\"" + bounds.y + "\" width=\"" + bounds.width + "\" height=\"" + bounds.height + "\"/>");
    }
    if(previousBounds != null) {
      out.println(" <prev_bounds x=\"" + previousBounds.x + "\" y=\"" + previousBounds.y + "\" width=\"" + previousBounds.width + "\" height=\"" + previousBounds.height + "\"/>");
    }
    // Watermark insets are written only when they differ from the ChartDefaults insets.
    if(watermarkInsets != null && !watermarkInsets.equals(ChartDefaults.getWatermarkInsets())) {
      out.println(" <watermark_insets top=\"" + watermarkInsets.top + "\" left=\"" + watermarkInsets.left + "\" bottom=\"" + watermarkInsets.bottom + "\" right=\"" + watermarkInsets.right + "\"/>");
    }
    NewsViewerFrame viewer = ComponentFactory.getNewsViewer();
    if(viewer != null) {
      out.print(" <news_viewer maximized=\"" + viewer.isMaximized() + "\"");
      News selectedNews = NewsViewerFrame.getCurrentNews();
      if(selectedNews != null) {
        out.print(" news_id=\"" + selectedNews.getId() + "\"");
      }
      out.println(">");
      if((bounds = viewer.getBounds()) != null) {
        out.println("  <bounds x=\"" + bounds.x + "\" y=\"" + bounds.y + "\" width=\"" + bounds.width + "\" height=\"" + bounds.height + "\"/>");
      }
      out.println(" </news_viewer>");
    }
    if(UiUtil.isJavaFx()) {
      StudyLogFxWindow window = StudyLogFxWindow.getInstance();
      if(window != null)
        out.println(window.toXml());
    }
    else {
      StudyLogDialog dlg = StudyLogDialog.getInstance();
      if(dlg != null) {
        LogType type = dlg.getSelectedLogType();
        StudyInfo study = dlg.getSelectedStudy();
        // The filter text is XML-escaped, since it is user input placed inside an attribute value;
        // a null log type or study is written as an empty attribute.
        out.print(" <study_log maximized=\"" + dlg.isMaximized() + "\" logType=\"" + (type == null ? "" : type.name()) + "\" study=\"" + (study == null ? "" : study.getUniqueID()) + "\" filter=\"" + HttpUtil.escapeXml(dlg.getFilterText()) + "\">");
        if((bounds = dlg.getBounds()) != null) {
          out.println("  <bounds x=\"" + bounds.x + "\" y=\"" + bounds.y + "\" width=\"" + bounds.width + "\" height=\"" + bounds.height + "\"/>");
        }
        out.println(" </study_log>");
      }      
    }
    
    if(UiUtil.isJavaFx()) {
      if(CursorDataDialog.getInstance() != null) {
        out.println(CursorDataDialog.getInstance().toXml());
      }
    }
    else {
      // The Swing cursor data element is written only while the window is open.
      if(CursorDataWindow.isOpen()) {
        CursorDataWindow window = CursorDataWindow.getInstance();
        out.print(" <cursor_data>");
        if((bounds = window.getBounds()) != null) {
          out.println("  <bounds x=\"" + bounds.x + "\" y=\"" + bounds.y + "\" width=\"" + bounds.width + "\" height=\"" + bounds.height + "\"/>");
        }
        out.println(" </cursor_data>");      
      }
    }
    
    out.println("</console>");
  }

  /**
   * Serializes the current settings with writeXml and stores them as the "console" config; the
   * constructor and applyConfig read this config back on the next start.
   */
  final void updateActiveAfterClose() {
    StringWriter writer = new StringWriter();
    PrintWriter out = new PrintWriter(writer);
    writeXml(out);
    out.flush();
    out.close();
    
    ComponentFactory.saveConfigXml("console", writer.toString());
  }
  
  // Saves all settings, closes the open windows and connections and releases the license before exit
  void saveAndClose(ProgressDialog dialog) {
    dialog.setStatus(Messages.getString("MSG_SAVING_FILES"), 0.0);
    // Both confirmations run on the event thread through invokeAndWait, which blocks this thread
    // until they finish. SwingUtilities.invokeAndWait throws an Error if called on the event
    // thread, so this method must run elsewhere.
    if(AnalysisRegistry.anyRunning()) {
      try {
        SwingUtilities.invokeAndWait(new ConfirmSessionCloseTask(this, dialog));
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    if(StrategyAnalysis.hasUnsavedAnalyses()) {
      try {
        SwingUtilities.invokeAndWait(new ConfirmSessionCloseAltTask(this, dialog));
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    // All saving and releasing sits in one try block. An exception in any step skips every later
    // step, including disconnects and database shutdown, but the dialog is still hidden and
    // disposed below.
    if(!layoutSaveDone) {
      dialog.setStatus(Messages.getString("MSG_SAVING_CONFIG"), 30.0);
      try {
        updateDockState();
        dialog.setStatus(Messages.getString("MSG_SAVING_CONFIG"), 10.0);
        SettingsManager.write();
        OrderDirectory.writeSettings();
        TradingHours.saveAll();
        AlertDirectory.saveAll();
        UserPreferences.save();
        Commission.saveAll();
        ChartTemplate.saveAll();
        if(ServiceHome.getWorkspace() != null) {
          ComponentFactory.saveConfigXml("connection", ServiceHome.getWorkspace().getXML());
        }
        ComponentFactory.saveConfigXml("simulated_account", Account.toXML());
        AnalysisSources.save();
        ChartDefaults.saveConfig();
        WatchListDirectory.saveAll();
        ScanInfo.saveAll();
        updateActiveAfterClose();
        DataCache.save();
        SettingsManager.setShutdown(true);
        // Set before disconnectAll so the resulting disconnected callbacks do not show
        // notifications.
        closing = true;
        dialog.setStatus(Messages.getString("MSG_DISCONNECTING"), 5.0);
        ServiceHome.disconnectAll();
        dialog.setStatus(Messages.getString("MSG_CLOSING_CHARTS"), 5.0);
        MFrameInfo.saveAll();
        // The update batch is started before the windows close; this method never ends it, because
        // the process is about to exit.
        ServiceHome.beginUpdates();
        Window[] windows = getWindows();
        for(int i = 0; i < windows.length; i++) {
          Window window = windows[i];
          // Only displayable, open BaseFrame windows other than this console are closed. Each
          // close has its own try, so one failing window does not stop the rest.
          if(window.isDisplayable() && window instanceof BaseFrame && window != this && !((BaseFrame)window).isClosed()) {
            try {
              ((BaseFrame)window).close();
            }
            catch(Exception e) {
              e.printStackTrace();
            }
          }
        }
        dockStation.clear();
        repaint();
        if(ComponentFactory.hasLicense()) {
          try {
            dialog.setStatus(Messages.getString("MSG_RELEASING_LICENSE"), 40.0);
            CommonUtils.AppLogger.info(Messages.getStringUS("LOG_RELEASING_LICENSE"));
            SessionManager.endSession();
            CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LICENSE_RELEASED"));
          }
          catch(Exception e) {
            // A failure to end the session is logged at info level and shutdown continues.
            CommonUtils.AppLogger.info(Messages.getStringUS("LOG_ERROR_RELEASE_LICENSE", e.getMessage()));
          }
        }
        HttpUtil.shutdown();
        dialog.setStatus(Messages.getString("MSG_CLOSING_DB"), 5.0);
        // Runs after HttpUtil shuts down and after the license release, and only when none of the
        // earlier steps threw.
        DerbyDatabase.shutdown();
        dialog.addProgress(40.0);
        Thread.sleep(200L);
        dialog.setStatus(Messages.getString("MSG_CHECK_UPDATES"), 5.0);
        app.ui.UpdateManager.checkForUpdates();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      dialog.setVisible(false);
      dialog.dispose();
    }
  }
}
