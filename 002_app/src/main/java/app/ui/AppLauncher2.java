/*
 * Drives application startup from environment logging to the main console. initialize logs JVM, OS
 * and version details, installs a keyboard event queue and the look-and-feel, loads HTTP, proxy
 * and workspace defaults, then queues LicenseCheckTask on the Swing event thread. runStartup shows
 * a welcome wizard when no license file exists, then a splash frame whose StartupTask2 content
 * calls loadWorkspace. loadWorkspace opens the Derby database, loads configuration, calls
 * validateLicense, connects to the service and loads workspace data before handing off to
 * StartupRunnable; startConsole builds the console and disposes the splash. License state is
 * shared through LicenseSettings, which validateLicense refreshes from the server or, when the
 * server fails, reuses from saved values under a retry counter.
 */
package app.ui;

import app.command.CommandRegistry;
import app.db.TransactionManager;
import app.instrument.UpdateLicenseDialog;
import app.license3.License;
import app.license3.LicenseSettings;
import app.license3.LicenseState;
import app.license3.ServerResponse;
import app.license3.ServerResponseDetails;
import app.license3.ServiceManager;
import app.study.StudyFactory;
import app.ui2.WizardModel;
import app.license3.LicenseKeys;
import app.layout.UiUtil;
import ixlanor.IxlaNor;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.MessageType;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.ResponseCode;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.StencilRegistry;
import com.melsanex.platform.common.SoundManager;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.SplashFrame;
import com.melsanex.platform.ui.startup.WelcomeFrame;

import java.awt.Toolkit;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import javax.sql.DataSource;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Class responsible for launching the application. The app launcher checks to see if a license file exists and shows
 * the welcome screen if it does not. Then it brings up a splash screen and continues loading the application.
 */
public final class AppLauncher2 {
  /**
   * Host names and an address decoded once at class load; when the license server call fails,
   * validateLicense resolves the two hosts and compares their addresses against the third.
   */
  private static String primaryHost = ComponentFactory.decode("vyx,qqtfugx_zg.`no");
  private static String secondaryHost = ComponentFactory.decode("lqugzgw^ug/_trsmnv/aso");
  private static String unavailableAddress = ComponentFactory.decode("048,400+0");

  /**
   * Must run before any window is shown, because it installs the event queue and look-and-feel
   * that every later frame uses.
   */
  public static void initialize() {
    var rmxBean = ManagementFactory.getRuntimeMXBean();
    String args = CommonUtils.joinInputArguments(rmxBean.getInputArguments());
    CommonUtils.log.info(Messages.getStringUS("LOG_VM_ARGS", args));
    CommonUtils.log.info(Messages.getStringUS("LOG_STARTUP_DIR", new File(".").getAbsolutePath()));

    TimeZone tz = TimeZone.getDefault();
    CommonUtils.log.info(Messages.getStringUS("LOG_SYSTEM_TIME", CommonUtils.formatTime(System.currentTimeMillis()) + " (" +  (tz == null ? "" : tz.getID()) + ")"));
    CommonUtils.log.info(Messages.getStringUS("LOG_OS_NAME", System.getProperty("os.name")));
    CommonUtils.log.info(Messages.getStringUS("LOG_MODE", System.getProperty("sun.arch.data.model")));
    CommonUtils.log.info(Messages.getStringUS("LOG_VERSION", Version.getVersion(), CommonUtils.getBuildRevision()));

    // Pushing the queue routes every later AWT event through KeyboardEventQueue.
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(new KeyboardEventQueue());
    WindowTheme.configLAF();

    // Failures in HTTP registration, proxy setup or workspace reading are only printed, so startup
    // still reaches the license check.
    try {
      HttpUtil.registerRequestCommands();
      HttpUtil.registerFieldLabels();
      LicenseSettings.installProxyDefaults();
      CommonUtils.log.info(Messages.getStringUS("LOG_PROXY_ENABLED", LicenseSettings.getProxySettings().isEnabled()));
      if (LicenseSettings.getProxySettings().isEnabled()) {
        CommonUtils.log.info(Messages.getStringUS("LOG_PROXY_URL", LicenseSettings.getProxySettings().getUrl()));
        CommonUtils.log.info(Messages.getStringUS("LOG_PROXY_PORT", LicenseSettings.getProxySettings().getPort()));
        CommonUtils.log.info(Messages.getStringUS("LOG_PROXY_LOGIN", LicenseSettings.getProxySettings().getLogin()));
        CommonUtils.log.info(Messages.getStringUS("LOG_PROXY_AUTH", LicenseSettings.getProxySettings().isAuthEnabled()));
      }
      ChartDefaults.readWorkspaces2();

    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Deferred to the event thread so runStartup begins only after initialize has returned.
    SwingUtilities.invokeLater(new LicenseCheckTask());
  }

  /**
   * Returns true only when the application may continue. A missing or rejected license opens
   * UpdateLicenseDialog and re-enters this method, so the user can retry until a key passes or the
   * dialog is cancelled. Any exception while fetching or processing the server response falls
   * through to an offline path that reuses the last saved edition, modules and namespaces.
   */
  static boolean validateLicense(SplashFrame display) {
    display.priceChangedFor(Messages.getString("MSG_VALIDATE_LICENSE"), 0);
    License license = License.load();
    if (license == null) {
      MOptionPane.showMessageDialog(display, Messages.getString("MSG_INVALID_LICENSE"), Messages.getString("TITLE_INVALID_LICENSE"), JOptionPane.ERROR_MESSAGE);
      try {
        UpdateLicenseDialog licdlg = new UpdateLicenseDialog(display);
        licdlg.setVisible(true);
        licdlg.toFront();
        if (licdlg.isCancelled()) return false;
        return AppLauncher2.validateLicense(display);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    License.setCurrent(license);
    try {
      ServerResponse resp = ServiceManager.fetchResponse(license);
      // A response with a bad signature is refused before any of its codes or data are read.
      if (!resp.validSignature) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_BAD_SERVER_SIGNATURE"), Messages.getString("TITLE_BAD_SERVER_SIGNATURE"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // The response codes are checked in order; only invalid license or profile offers another
      // key, the others end startup.
      if (CommonUtils.containsAny(resp.responseCode, ResponseCode.INVALID_LICENSE, ResponseCode.INVALID_PROFILE)) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_INVALID_LICENSE"), Messages.getString("TITLE_INVALID_LICENSE"), JOptionPane.ERROR_MESSAGE);
        UpdateLicenseDialog licdlg = new UpdateLicenseDialog(display);
        licdlg.toFront();
        licdlg.setVisible(true);
        if (licdlg.isCancelled()) return false;
        return AppLauncher2.validateLicense(display);
      } else if (CommonUtils.containsAny(resp.responseCode, ResponseCode.TRAIL_EXPIRED)) {
        // The expired flag is saved so the offline path below refuses this trial even when the
        // server can't be reached later.
        LicenseSettings.setTrialExpired(true);
        LicenseSettings.saveSettings();
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_TRIAL_PERIOD_OVER"), Messages.getString("TITLE_TRIAL_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      } else if (CommonUtils.containsAny(resp.responseCode, ResponseCode.INVALID_VERSION)) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_UNAUTHORIZED_VERSION", CommonUtils.formatSupportDate(LicenseSettings.getSupportExpires())), Messages.getString("TITLE_UNAUTHORIZED_VERSION"), JOptionPane.ERROR_MESSAGE);
        return false;
      } else if (CommonUtils.safeEquals(LicenseSettings.getLicenseType(), "LEASE") && LicenseSettings.getLeaseExpires() > 0 && LicenseSettings.getLeaseExpires() < System.currentTimeMillis()) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_LEASE_PERIOD_OVER"), Messages.getString("TITLE_LEASE_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      // A server message is shown even when the response later turns out unsuccessful; mtype is
      // only used for the non-modal dialog.
      if (resp.serverMessage != null) {
        int mtype = JOptionPane.INFORMATION_MESSAGE;
        if (resp.serverMessage.type == MessageType.WARNING) mtype = JOptionPane.WARNING_MESSAGE;
        else if (resp.serverMessage.type == MessageType.ERROR) mtype = JOptionPane.ERROR_MESSAGE;
        if (resp.serverMessage.modal) {
          HtmlInfoDialog d = new HtmlInfoDialog(display, resp.serverMessage.title, resp.serverMessage.message);
          d.setVisible(true);
        } else {
          MOptionPane.showMessageDialog(display, resp.serverMessage.message, resp.serverMessage.title, mtype);
        }
      }
      if (!resp.success) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_UNABLE_TO_VALIDATE_LICENSE"), Messages.getString("TITLE_UNABLE_TO_VALIDATE_LICENSE"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (resp.edition == null) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_INVALID_SERVER_RESPONSE", "INVALID_EDITION", Version.getVersion()), Messages.getString("TITLE_INVALID_SERVER_RESPONSE"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // Modules and namespaces are replaced only when the response carries a non-empty list,
      // otherwise the loaded license keeps its own.
      if (!CommonUtils.isEmpty((Collection) resp.items)) {
        license.getModules().clear();
        for (Module module : (List<Module>) resp.items) license.addModule(module);
      }
      if (!CommonUtils.isEmpty((Collection) resp.notes)) {
        license.getNamespaces().clear();
        for (StudyNamespace nspace : (List<StudyNamespace>) resp.notes) license.addNamespace(nspace);
      }

      // A successful check resets the offline error count and saves edition, modules and
      // namespaces for the offline fallback.
      LicenseSettings.setErrorCount(0);
      LicenseSettings.setEdition(resp.edition);
      LicenseSettings.setModules(resp.items);
      LicenseSettings.setNamespaces(resp.notes);
      LicenseSettings.saveSettings();

      display.setProgress(10);
    } catch (Exception e) {
      // Both values are read before any change, so edn tells whether an edition was ever saved by
      // a successful check.
      int errCount = LicenseSettings.getErrorCount();
      Edition edn = LicenseSettings.getEdition();
      try {
        // License hosts resolving to the blocked address or a local network are treated as unavailable
        InetAddress addr = InetAddress.getByName(primaryHost);
        String ip1 = addr == null ? "" : addr.getHostAddress();
        InetAddress addr2 = InetAddress.getByName(secondaryHost);
        String ip2 = addr2 == null ? "" : addr2.getHostAddress();
        // If either host resolves to the listed address or to an address starting with "192", the
        // failure is counted and startup is refused at once, without the retry allowance below.
        if (CommonUtils.safeEquals(ip1, unavailableAddress) || ip1.startsWith("192") || CommonUtils.safeEquals(ip2, unavailableAddress) || ip2.startsWith("192")) {
          errCount++;
          LicenseSettings.setErrorCount(errCount);
          LicenseSettings.saveSettings();
          MOptionPane.showMessageDialog(display, Messages.getString("MSG_SERVER_UNAVAILABLE"), Messages.getString("TITLE_SERVER_UNAVAILABLE"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } catch (Exception ur) {}
      // Offline starts allowed after the last success: errCount 0 through maxRetries pass. For a
      // TRIAL, counts 0, 1, 2 and 3 pass and the count is saved as 4, so the fifth failing start
      // is refused; other types get eight offline starts.
      int maxRetries = 7;
      if (CommonUtils.safeEquals(LicenseSettings.getLicenseType(), "TRIAL")) {
        maxRetries = 3;
      }
      if (edn == null || errCount > maxRetries) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_SERVER_UNAVAILABLE"), Messages.getString("TITLE_SERVER_UNAVAILABLE"), JOptionPane.ERROR_MESSAGE);
        return false;
      } else if (CommonUtils.safeEquals(LicenseSettings.getLicenseType(), "TRIAL")) {
        // Trial expiry is decided locally: either the saved flag, or a positive expiry time that
        // is already past.
        if (LicenseSettings.isTrialExpired() || (LicenseSettings.getTrialExpires() > 0 && System.currentTimeMillis() > LicenseSettings.getTrialExpires())) {
          LicenseSettings.setTrialExpired(true);
          LicenseSettings.saveSettings();
          MOptionPane.showMessageDialog(display, Messages.getString("MSG_TRIAL_PERIOD_OVER"), Messages.getString("TITLE_TRIAL_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
          return false;
        }
      } else if (CommonUtils.safeEquals(LicenseSettings.getLicenseType(), "LEASE") && LicenseSettings.getLeaseExpires() > 0 && LicenseSettings.getLeaseExpires() < System.currentTimeMillis()) {
        MOptionPane.showMessageDialog(display, Messages.getString("MSG_LEASE_PERIOD_OVER"), Messages.getString("TITLE_LEASE_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      // A negative stored count is clamped to 0 before the increment, so the next start sees at
      // least 1.
      if (errCount < 0) errCount = 0;
      errCount++;
      // Unlike the online path, modules and namespaces are cleared unconditionally and rebuilt
      // only from saved settings.
      license.getModules().clear();
      if (!CommonUtils.isEmpty((Collection) LicenseSettings.getModules())) {
        for (Module module : (List<Module>) LicenseSettings.getModules()) license.addModule(module);
      }
      license.getNamespaces().clear();
      if (!CommonUtils.isEmpty((Collection) LicenseSettings.getNamespaces())) {
        for (StudyNamespace nspace : (List<StudyNamespace>) LicenseSettings.getNamespaces()) license.addNamespace(nspace);
      }
      LicenseSettings.setErrorCount(errCount);
      LicenseSettings.saveSettings();
    }
    return true;
  }

  /**
   * A missing license file in the config directory means first run; any wizard result other than
   * OK exits the process.
   */
  static void runStartup() {
    File lic = new File(ChartDefaults.getConfigDir(), "mwave_license.txt");
    if (!lic.exists()) {
      WizardModel welcome = new WelcomeFrame();
      ServiceManager.register(welcome.display());
      int result = welcome.getResult();
      if (result != JOptionPane.OK_OPTION) {
        System.exit(0);
      }
    }
    SplashFrame display = null;

    // Proceed with login
    display = new SplashFrame();
    ServiceManager.register(display);
    display.validate();
    display.setVisible(true);
    display.setContent(new StartupTask2(display));
    // isFinished is read as soon as setContent returns; a splash not finished at that point exits
    // with status 0.
    if (!display.isFinished()) {
      System.exit(0);
    }
  }

  static boolean checkLicenseToken(License token) {
    License current = null;
    if (current == null) {
      return false;
    }
    return LicenseKeys.verify(Console.getActiveChartDock(), current);
  }

  /**
   * Runs in three phases: database, configuration with license validation, and workspace data. A
   * failing phase prints the error, shows a message, calls marketClosed and refreshContent on the
   * splash and returns without the later phases.
   */
  static void loadWorkspace(SplashFrame display) throws InterruptedException, InvocationTargetException {
    Workspace ws = ServiceHome.getWorkspace();
    try {
      CommonUtils.log.info(Messages.getStringUS("LOG_LOAD_WORKSPACE", ws.getDBName(), ws.getService()));

      // Initialize the database
      display.priceChangedFor(Messages.getString("MSG_INIT_DB"), 0);
      DerbyDatabase.createDatabase(display, ws);
      DataSource ds = DerbyDatabase.getDataSource(ws.getDBName());
      TransactionManager.registerDefaultDataSource(ds);

      // The stored value is the time of the next index rebuild; once it has passed, indexes are
      // rebuilt and the next run is set ten days ahead.
      long time = CommonUtils.parseLongValue(ComponentFactory.getValue("updateIndices"));
      if (time < System.currentTimeMillis()) {
        CommonUtils.log.info(Messages.getStringUS("LOG_UPDATING_INDEXES"));
        long start = System.currentTimeMillis();
        DerbyDatabase.createIndexes(ds, display);
        long next = System.currentTimeMillis() + 864000000L; // 10 days
        CommonUtils.log.info(Messages.getStringUS("LOG_UPDATING_INDICES_NEXT_UPD", System.currentTimeMillis() - start, CommonUtils.formatDate(next)));
        ComponentFactory.saveValue("updateIndices", next + "");
      } else {
        display.setProgress(50);
        CommonUtils.log.info(Messages.getStringUS("LOG_NEXT_INDEX_UPDATE", CommonUtils.formatDate(time)));
      }
    } catch (Exception e) {
      e.printStackTrace();
      MOptionPane.showMessageDialog(display, Messages.getString("MSG_ERROR_INIT_DB"), Messages.getString("TITLE_ERROR_INIT_DB"), JOptionPane.ERROR_MESSAGE);
      display.marketClosed();
      display.refreshContent();
      return;
    }


    // Load database constants
    display.priceChangedFor(Messages.getString("MSG_LOAD_CFG"), 0);
    display.setProgress(5);
    try {
      StudyFactory.loadStudyDirectories(false);
      CommandRegistry.create("LOAD_DB_CONSTANTS").run();
      CommandRegistry.create("LOAD_ORDER_PRESETS").run();
      CommandRegistry.create("LOAD_COMMISSIONS").run();
      // The database machine ID wins: on first run the settings ID is stored, and afterwards a
      // differing stored ID replaces the one in settings.
      String mid = LicenseSettings.getMachineId();
      String dbmid = ComponentFactory.getValue("mid");
      // Trial and lease expiry are restored from the database only when settings hold 0; the
      // values are written back after validation, so both stores agree.
      if (LicenseSettings.getTrialExpires() == 0) {
        String trExp = ComponentFactory.getValue("trialExpires");
        if (!CommonUtils.isBlank(trExp)) LicenseSettings.setTrialExpires(CommonUtils.parseLongValue(trExp));
        String trExd = ComponentFactory.getValue("trialExpired");
        if (!CommonUtils.isBlank(trExd)) LicenseSettings.setTrialExpired(CommonUtils.parseBooleanValue(trExd));
      }
      if (LicenseSettings.getLeaseExpires() == 0) {
        String leExp = ComponentFactory.getValue("leaseExpires");
        if (!CommonUtils.isBlank(leExp)) LicenseSettings.setLeaseExpires(CommonUtils.parseLongValue(leExp));
      }
      if (CommonUtils.isBlank(dbmid)) { // No machine ID stored yet
        ComponentFactory.saveValue("mid", mid);
      } else if (!CommonUtils.safeEquals(dbmid, mid)) {
        LicenseSettings.setMachineId(dbmid);
      }
      ws.load();

      // Services are initialized before validateLicense, which fetches the server response.
      ServiceHome.initServices(ws);
      boolean valid = AppLauncher2.validateLicense(display);
      if (!valid) {
        display.marketClosed();
        display.refreshContent();
        return;
      }
      // The update dialog is only offered in offline mode, and only when the current license state
      // sets its flag.
      if (CommonUtils.isOfflineMode()) {
        ServerResponseDetails details = LicenseState.current();
        if (details != null && details.flag) {
          UpdateAvailableDialog uav = new UpdateAvailableDialog(display);
          uav.setVisible(true);
        }
      }
      ComponentFactory.saveValue("trialExpires", LicenseSettings.getTrialExpires() + "");
      ComponentFactory.saveValue("trialExpired", LicenseSettings.isTrialExpired() + "");
      ComponentFactory.saveValue("leaseExpires", LicenseSettings.getLeaseExpires() + "");

      TradingHours.loadTradingHours();
      MWInstrument.loadAll();
      AnalysisSources.load();
      ChartDefaults.initFontPadding();
      display.setProgress(10);
      ChartDefaults.loadConfig();
      OrderDirectory.readSettings();
      // A failure reading the simulated account is printed and does not abort configuration
      // loading.
      try { Account.read(ComponentFactory.getValue("simulated_account")); } catch (Exception ex) { ex.printStackTrace(); }
      display.setProgress(15);

      // ShutdownTask2 runs once, 2000 ms from now, on the log writer's scheduler.
      Context.getLogWriter().scheduleOnce(new ShutdownTask2(), 2000);
      CommandRegistry.create("LOAD_NEWS_HISTORY").run();
    } catch (Exception e) {
      e.printStackTrace();
      MOptionPane.showMessageDialog(display, Messages.getString("MSG_ERROR_LOAD_CFG"), Messages.getString("TITLE_ERROR_LOAD_CFG"), JOptionPane.ERROR_MESSAGE);
      display.marketClosed();
      display.refreshContent();
      return;
    }

    // Connect to the service
    SwingUtilities.invokeAndWait(new ServiceConnectRunnable(display));

    // Load the workspace
    try {
      display.priceChangedFor(Messages.getString("MSG_LOADING_WORKSPACE"), 5);

      // Load position and trade history
      OrderDirectory.addOrderListener(new PositionTracker());
      OrderDirectory.addOrderListener(new OrderFilledListener2());
      if (ServiceHome.hasAnyTradeHistory()) {
        Context.getTaskQueue().submitTask(new NewsHistoryRequestTask());
      }

      display.setProgress(5);
      StencilRegistry.registerComponents();
      display.setProgress(5);
      StencilRegistry.initStencils();
      display.setProgress(5);

      WatchListDirectory.load();
      // Chart groups and auto-trail data are loaded only when the entitlements include them.
      if (Entitlements.hasChartGroups()) MFrameInfo.load();
      if (Entitlements.hasFeature(Feature.AUTO_TRAIL)) IxlaNor.loadAll();

      // Load default element prefs
      ElementDefault.load();
      display.setProgress(10);

      display.priceChangedFor(Messages.getString("MSG_START_CONSOLE"), 0);
      display.setProgress(5);
      // Console creation is queued on the event thread; this method returns before it runs.
      SwingUtilities.invokeLater(new StartupRunnable(display));
    } catch (Exception e) {
      e.printStackTrace();
      MOptionPane.showMessageDialog(display, Messages.getString("MSG_ERROR_LOAD_CONSOLE"), Messages.getString("TITLE_ERROR_LOAD_CONSOLE"), JOptionPane.ERROR_MESSAGE);
      display.marketClosed();
      display.refreshContent();
      return;
    }
  }

  /**
   * Builds and shows the main console, then loads components. Readiness is cleared first and set
   * again only after ComponentFactory.load, just before start, so components see the factory as
   * not ready during console setup.
   */
  static void startConsole(SplashFrame display) {
    ComponentFactory.setReady(false);
    Console console = new Console(display);
    ServiceManager.register(console);
    console.initDockables();
    display.setProgress(5);
    if (ServiceHome.hasAnyTradeHistory()) {
      Context.getTaskQueue().submitTask(new TickerCleanupTask());
    }
    ServiceHome.addServiceListener((ServiceListener) SoundManager.getInstance());
    OrderDirectory.addOrderListener(SoundManager.getInstance());
    Context.getLogWriter().scheduleOnce(new ConsoleScheduledTask(), 900000L); // 15 minutes
    display.setProgress(5);
    console.validate();
    console.setVisible(true);
    UiUtil.keepFrameVisible(console);
    if (console.isMaximized()) {
      // 6 is Frame.MAXIMIZED_BOTH, the horizontal and vertical maximized bits combined.
      console.setExtendedState(6);
    }
    console.toFront();
    // keepFrameVisible runs again after toFront, since the frame may have moved or resized in
    // between.
    UiUtil.keepFrameVisible(console);
    display.setProgress(5);
    ComponentFactory.load();
    display.setProgress(10);
    ComponentFactory.setReady(true);
    ComponentFactory.start();
    try { ScanInfo.load(); } catch (Exception ex) { ex.printStackTrace(); }
    // The splash stays up until component loading and scan info are done, then is hidden and
    // released.
    display.setVisible(false);
    display.dispose();
  }
}
