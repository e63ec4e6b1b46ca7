/*
 * Drives application startup from JVM launch to the visible console. initialize logs environment
 * details, installs the event queue and the look and feel, and configures the proxy. It then
 * queues StartupTask3 on the Swing thread, and that task calls launch. launch shows the welcome
 * dialog when no license file exists and opens the splash window with a WorkspaceLoadTask, which
 * calls loadWorkspace. That method builds the database, loads configuration, runs validateLicense,
 * logs in through LoginTask2 and queues InitTask, reporting progress through the shared
 * SplashFrame at each stage.
 */
package app.ui;

import app.command.CommandRegistry;
import app.db.TransactionManager;
import app.instrument.UpdateLicenseDialog;
import app.launch.LaunchConfig;
import app.license.ExtendedServerResponse;
import app.license.SettingsManager;
import app.license.UpdateChecker;
import app.study.StudyFactory;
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
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.SoundManager;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.StencilRegistry;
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
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.Launcher;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.SplashFrame;
import com.melsanex.platform.ui.startup.WelcomeFrame;

import app.license3.License;
import app.license3.ServiceManager;
import license.LicenseSettings;
import app.license3.ServerResponse;

import java.awt.Toolkit;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.TimeZone;

import javax.sql.DataSource;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class Startup
{
  /**
   * Two host names and an address are read through ComponentFactory.lookupValue when the class
   * loads. validateLicense's offline fallback resolves both hosts and compares the results with
   * the third value.
   */
  private static String primaryServerHost = com.melsanex.platform.common.ComponentFactory.lookupValue("vyx,qqtfugx_zg.`no");
  private static String secondaryServerHost = com.melsanex.platform.common.ComponentFactory.lookupValue("lqugzgw^ug/_trsmnv/aso");
  private static String blockedAddress = com.melsanex.platform.common.ComponentFactory.lookupValue("048,400+0");

  public static void initialize()
  {
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_VM_ARGS", CommonUtils.formatList(ManagementFactory.getRuntimeMXBean().getInputArguments())));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_STARTUP_DIR", new File(".").getAbsolutePath()));
    TimeZone tz = TimeZone.getDefault();
    // A null default time zone logs empty parentheses after the timestamp.
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_SYSTEM_TIME", CommonUtils.formatTimestamp(System.currentTimeMillis()) + " (" + (tz == null ? "" : tz.getID()) + ")"));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_OS_NAME", System.getProperty("os.name")));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_MODE", System.getProperty("sun.arch.data.model")));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_VERSION", com.melsanex.platform.common.Version.getVersion(), CommonUtils.getBuildInfo()));

    // Install the custom event queue
    Toolkit.getDefaultToolkit().getSystemEventQueue().push(new KeyboardEventQueue());

    // Configure the look and feel
    WindowTheme.configLAF();

    // Failures here are only printed, including Errors because Throwable is caught, so startup
    // still goes on to the splash stage.
    try
    {
      HttpUtil.registerRequestCommands();
      HttpUtil.registerFieldLabels();
      SettingsManager.configureProxy();
      CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_ENABLED", SettingsManager.getProxySettings().isEnabled()));
      // Proxy URL, port, login and auth flag are logged only when the proxy is enabled.
      if (SettingsManager.getProxySettings().isEnabled()) {
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_URL", SettingsManager.getProxySettings().getUrl()));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_PORT", SettingsManager.getProxySettings().getPort()));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_LOGIN", SettingsManager.getProxySettings().getLogin()));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_AUTH", SettingsManager.getProxySettings().isAuthEnabled()));
      }

      // Workspace reading sits in the same try block, so an earlier proxy or HTTP setup failure
      // skips it.
      ChartDefaults.readWorkspaces2();
    }
    catch(Throwable t) {
      t.printStackTrace();
    }

    // launch runs later on the Swing event thread, after initialize has returned.
    SwingUtilities.invokeLater(new StartupTask3());
  }

  /** Returns true if the license is valid */
  static boolean validateLicense(SplashFrame startupWindow)
  {
    // Any failure of the launcher configuration here is ignored; launch has already called it
    // once, outside any try block.
    try { Launcher.launchDvConfig((LaunchConfig)null); } catch(Exception e) {}
    startupWindow.priceChangedFor(Messages.getString("MSG_VALIDATE_LICENSE"), 0);
    License lic = License.load();
    // With no license on disk the user must supply one. If the dialog is not cancelled, the method
    // calls itself to reload and recheck, so it repeats until a license passes or the user
    // cancels. An exception from the dialog is printed, and execution falls through to the server
    // check.
    if (lic == null) { // No license found
      MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_INVALID_LICENSE"), Messages.getString("TITLE_INVALID_LICENSE"), JOptionPane.ERROR_MESSAGE);
      try {
        UpdateLicenseDialog uld = new UpdateLicenseDialog(startupWindow);
        uld.setVisible(true);
        uld.toFront();
        if (uld.isCancelled()) return false;
        return validateLicense(startupWindow);
      } catch(Exception ex) { ex.printStackTrace(); }
    }
    try
    {
      // Server checks run in a fixed order: signature, license or profile rejection, trial expiry,
      // version, local lease expiry, the optional server message, the success flag and the
      // edition. The first check that fails shows its dialog and returns false.
      ServerResponse response = ServiceManager.fetchResponse(lic);
      if (!response.validSignature) {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_BAD_SERVER_SIGNATURE"), Messages.getString("TITLE_BAD_SERVER_SIGNATURE"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // An invalid license or profile reopens the license dialog and retries recursively, as in
      // the missing-license case.
      if (CommonUtils.arrayContains(response.responseCode, new Object[] {Enums.ResponseCode.INVALID_LICENSE, Enums.ResponseCode.INVALID_PROFILE})) {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_INVALID_LICENSE"), Messages.getString("TITLE_INVALID_LICENSE"), JOptionPane.ERROR_MESSAGE);
        UpdateLicenseDialog uld = new UpdateLicenseDialog(startupWindow);
        uld.toFront();
        uld.setVisible(true);
        if (uld.isCancelled()) return false;
        return validateLicense(startupWindow);
      }
      else if (CommonUtils.arrayContains(response.responseCode, new Object[] {Enums.ResponseCode.TRAIL_EXPIRED}))
      {
        // The expired-trial flag is persisted so that the offline fallback below also refuses this
        // trial on later starts.
        LicenseSettings.setTrialExpired(true);
        LicenseSettings.writeSettings();
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_TRIAL_PERIOD_OVER"), Messages.getString("TITLE_TRIAL_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      else if (CommonUtils.arrayContains(response.responseCode, new Object[] {Enums.ResponseCode.INVALID_VERSION}))
      {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_UNAUTHORIZED_VERSION", CommonUtils.formatVersion(SettingsManager.getSupportExpires())), Messages.getString("TITLE_UNAUTHORIZED_VERSION"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // Lease expiry is checked against local settings. A positive expiry time in the past fails;
      // zero or a negative value skips the check.
      if (CommonUtils.equalsSafe(LicenseSettings.getLicenseType(), "LEASE") && LicenseSettings.getLeaseExpires() > 0 && LicenseSettings.getLeaseExpires() < System.currentTimeMillis())
      {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_LEASE_PERIOD_OVER"), Messages.getString("TITLE_LEASE_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      // A server message is shown but does not end validation by itself. Modal messages use
      // HtmlInfoDialog; others use an option pane whose icon follows the message type and defaults
      // to information.
      if (response.serverMessage != null)
      {
        int messageType = JOptionPane.INFORMATION_MESSAGE;
        if (response.serverMessage.type == Enums.MessageType.WARNING)
          messageType = JOptionPane.WARNING_MESSAGE;
        else if (response.serverMessage.type == Enums.MessageType.ERROR)
          messageType = JOptionPane.ERROR_MESSAGE;
        if (response.serverMessage.modal) {
          HtmlInfoDialog dialog = new HtmlInfoDialog(startupWindow, response.serverMessage.title, response.serverMessage.message);
          dialog.setVisible(true);
        }
        else {
          MOptionPane.showMessageDialog(startupWindow, response.serverMessage.message, response.serverMessage.title, messageType);
        }
      }
      // success is checked after the server message, so a failing response can still show its
      // message first.
      if (!response.success) {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_UNABLE_TO_VALIDATE_LICENSE"), Messages.getString("TITLE_UNABLE_TO_VALIDATE_LICENSE"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // A missing edition fails with the fixed code INVALID_EDITION and the current version in the
      // message.
      if (response.edition == null) {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_INVALID_SERVER_RESPONSE", "INVALID_EDITION", Version.getVersion()), Messages.getString("TITLE_INVALID_SERVER_RESPONSE"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // Server modules and namespaces replace the license's own only when non-empty. An empty list
      // leaves the loaded license unchanged, although the settings below still store the server
      // values.
      if (!CommonUtils.isEmpty(response.items)) {
        lic.getModules().clear();
        for(Enums.Module module : response.items)
          lic.addModule(module);
      }
      if (!CommonUtils.isEmpty(response.notes)) {
        lic.getNamespaces().clear();
        for(StudyNamespace namespace : response.notes)
          lic.addNamespace(namespace);
      }

      // A successful online check resets the offline counter to 0 and caches edition, modules and
      // namespaces for the offline fallback.
      LicenseSettings.setEntryCount(0);
      LicenseSettings.setEdition(response.edition);
      LicenseSettings.setModules(response.items);
      LicenseSettings.setNamespaces(response.notes);
      LicenseSettings.writeSettings();

      startupWindow.balanceChanged(10);
    }
    catch(Exception e)
    {
      // Offline fallback, used when the server exchange throws: the cached edition and the count
      // of consecutive offline starts decide whether the stored license may still be used.
      int attempts = LicenseSettings.getEntryCount();
      Enums.Edition edition = LicenseSettings.getEdition();
      try {
        // If either license host resolves to the configured address, or to one starting with 192,
        // the start is refused and a separate counter is raised through setEcCode. Resolution
        // errors are ignored and fall through to the normal fallback.
        InetAddress addr1 = InetAddress.getByName(primaryServerHost);
        String saddr1 = addr1 == null ? "" : addr1.getHostAddress();
        InetAddress addr2 = InetAddress.getByName(secondaryServerHost);
        String saddr2 = addr2 == null ? "" : addr2.getHostAddress();
        if (CommonUtils.equalsSafe(saddr1, blockedAddress) || saddr1.startsWith("192") ||
            CommonUtils.equalsSafe(saddr2, blockedAddress) || saddr2.startsWith("192")) {
          SettingsManager.setEcCode(++attempts);
          SettingsManager.write();
          MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_SERVER_UNAVAILABLE"), Messages.getString("TITLE_SERVER_UNAVAILABLE"), JOptionPane.ERROR_MESSAGE);
          return false;
        }
      } catch(Exception ex) {}

      // Consecutive offline starts are limited to 7, or to 3 for a trial. For a trial, after an
      // online success the count is 0; offline starts store 1, 2, 3 and 4, and the fifth sees 4 >
      // 3 and fails. A missing cached edition fails at once.
      int maxAttempts = 7;
      if (CommonUtils.equalsSafe(LicenseSettings.getLicenseType(), "TRIAL"))
        maxAttempts = 3;

      if (edition == null || attempts > maxAttempts) {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_SERVER_UNAVAILABLE"), Messages.getString("TITLE_SERVER_UNAVAILABLE"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // A trial stops when it is flagged expired or when a positive expiry time has passed; the
      // flag is then persisted.
      if (CommonUtils.equalsSafe(LicenseSettings.getLicenseType(), "TRIAL"))
      {
        if ((LicenseSettings.isTrialExpired() || (LicenseSettings.getTrialExpires() > 0 && System.currentTimeMillis() > LicenseSettings.getTrialExpires()))) {
          LicenseSettings.setTrialExpired(true);
          LicenseSettings.writeSettings();
          MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_TRIAL_PERIOD_OVER"), Messages.getString("TITLE_TRIAL_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
          return false;
        }
      }
      else if (CommonUtils.equalsSafe(SettingsManager.getLicenseType(), "LEASE") && LicenseSettings.getLeaseExpires() > 0 && SettingsManager.getLeaseExpires() < System.currentTimeMillis())
      {
        MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_LEASE_PERIOD_OVER"), Messages.getString("TITLE_LEASE_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      // A negative stored count is clamped to 0 before this start is counted.
      if (attempts < 0) attempts = 0;
      attempts++;

      // The license's modules and namespaces are rebuilt from the values cached by the last
      // successful online check, or left empty when none are cached.
      lic.getModules().clear();
      if (!CommonUtils.isEmpty(LicenseSettings.getModules()))
        for(Enums.Module module : LicenseSettings.getModules())
          lic.addModule(module);

      lic.getNamespaces().clear();
      if (!CommonUtils.isEmpty(LicenseSettings.getNamespaces()))
        for(StudyNamespace namespace : LicenseSettings.getNamespaces())
          lic.addNamespace(namespace);

      // The incremented count is saved so the next offline start sees it.
      LicenseSettings.setEntryCount(attempts);

      LicenseSettings.writeSettings();
    }
    // Reached after an online success or an accepted offline start.
    return true;
  }

  static void launch()
  {
    // A missing license file in the configuration directory means the welcome dialog is shown; any
    // result other than 0 exits the application.
    File licenseFile = new File(ChartDefaults.getConfigDir(), "mwave_license.txt");
    if (!licenseFile.exists()) {
      WelcomeFrame wf = new WelcomeFrame();
      int result = wf.showDialog();
      if (result != 0)
        System.exit(0);
    }

    // Unlike in validateLicense, failures here are not caught; StartupTask3 prints them and exits.
    Launcher.launchDvConfig((LaunchConfig)null);

    // Launch the splash screen
    SplashFrame startupWindow = new SplashFrame();
    startupWindow.validate();
    startupWindow.setVisible(true);
    // The splash runs a WorkspaceLoadTask; if the splash reports itself unfinished once setContent
    // returns, the application exits.
    startupWindow.setContent(new WorkspaceLoadTask(startupWindow));
    if (!startupWindow.isFinished())
      System.exit(0);
  }

  static void loadWorkspace(SplashFrame startupWindow) throws InterruptedException, InvocationTargetException
  {
    // Runs three stages, each in its own try block: database; configuration and license; workspace
    // objects. A failure prints the trace, shows that stage's error, calls marketClosed and
    // refreshContent on the splash, and returns without running the later stages.
    Workspace workspace = ServiceHome.getWorkspace();

    // Create the database
    try
    {
      CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LOAD_WORKSPACE", workspace.getDBName(), workspace.getService()));
      startupWindow.priceChangedFor(Messages.getString("MSG_INIT_DB"), 0);
      DerbyDatabase.createDatabase(startupWindow, workspace);
      DataSource ds = DerbyDatabase.getDataSource(workspace.getDBName());
      // The data source is registered as the default with TransactionManager before any of the
      // loaders below run.
      TransactionManager.registerDefaultDataSource(ds);
      long nextUpdIndices = CommonUtils.parseLong(ComponentFactory.getValue("updateIndices"));
      // Indexes are rebuilt once the stored next-update time has passed; a stored value of 0
      // always triggers a rebuild. The next time is set 10 * 24 * 3600 * 1000 = 864,000,000 ms
      // ahead, and the long literal keeps the product in long arithmetic.
      if (nextUpdIndices < System.currentTimeMillis()) {
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_UPDATING_INDEXES"));
        long startTime = System.currentTimeMillis();
        DerbyDatabase.createIndexes(ds, startupWindow);
        nextUpdIndices = System.currentTimeMillis() + 10 * 24 * 3600 * 1000L; // in 10 days
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_UPDATING_INDICES_NEXT_UPD", (System.currentTimeMillis() - startTime), CommonUtils.formatDate(nextUpdIndices)));
        ComponentFactory.saveValue("updateIndices", "" + nextUpdIndices);
      }
      else {
        startupWindow.balanceChanged(50);
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_NEXT_INDEX_UPDATE", CommonUtils.formatDate(nextUpdIndices)));
      }
    }
    catch(Exception e) {
      e.printStackTrace();
      MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_ERROR_INIT_DB"), Messages.getString("TITLE_ERROR_INIT_DB"), JOptionPane.ERROR_MESSAGE);
      startupWindow.marketClosed();
      startupWindow.refreshContent();
      return;
    }

    startupWindow.priceChangedFor(Messages.getString("MSG_LOAD_CFG"), 0);
    startupWindow.balanceChanged(5);

    try
    {
      StudyFactory.loadStudyDirectories(false);
      // The three registry commands run synchronously on this thread, in this order, after the
      // study directories are loaded.
      app.command.Command task = CommandRegistry.create("LOAD_DB_CONSTANTS");
      task.run();

      task = CommandRegistry.create("LOAD_ORDER_PRESETS");
      task.run();

      task = CommandRegistry.create("LOAD_COMMISSIONS");
      task.run();

      // Restore persisted trial/lease state and reconcile the stored machine id
      String actMid = SettingsManager.getMachineId();
      String reqMid = ComponentFactory.getValue("mid");
      if (SettingsManager.getTrialExpires() == 0) {
        String trialExpires = ComponentFactory.getValue("trialExpires");
        if (!CommonUtils.isBlank(trialExpires))
          SettingsManager.setTrialExpires(CommonUtils.parseLong(trialExpires));
        String trialExpired = ComponentFactory.getValue("trialExpired");
        if (!CommonUtils.isBlank(trialExpired))
          SettingsManager.setTrialExpired(CommonUtils.parseBoolean(trialExpired));
      }
      if (SettingsManager.getLeaseExpires() == 0) {
        String leaseExpires = ComponentFactory.getValue("leaseExpires");
        if (!CommonUtils.isBlank(leaseExpires))
          SettingsManager.setLeaseExpires(CommonUtils.parseLong(leaseExpires));
      }
      // The id stored under mid is written from SettingsManager only when blank. Afterwards, a
      // stored id that differs overrides the SettingsManager value.
      if (CommonUtils.isBlank(reqMid)) {
        ComponentFactory.saveValue("mid", actMid);
      }
      else if (!CommonUtils.equalsSafe(reqMid, actMid)) {
        SettingsManager.setMachineId(reqMid);
      }
      workspace.load();
      // The workspace is loaded and its services started before the license check runs.
      ServiceHome.initServices(workspace);

      // A rejected license closes the splash through the same path as a load error.
      if (!validateLicense(startupWindow)) {
        startupWindow.marketClosed();
        startupWindow.refreshContent();
        return;
      }
      // This update dialog appears only in dev mode, and only when the checker returns a response
      // with offline set.
      if (CommonUtils.isDevMode()) {
        ExtendedServerResponse esr = UpdateChecker.checkForUpdate();
        if (esr != null && esr.offline) {
          UpdateAvailableDialog uad = new UpdateAvailableDialog(startupWindow);
          uad.setVisible(true);
        }
      }
      // Trial and lease values are written back after validation, so the restore step above can
      // find them on the next start.
      ComponentFactory.saveValue("trialExpires", "" + SettingsManager.getTrialExpires());
      ComponentFactory.saveValue("trialExpired", "" + SettingsManager.isTrialExpired());
      ComponentFactory.saveValue("leaseExpires", "" + SettingsManager.getLeaseExpires());

      TradingHours.loadTradingHours();
      MWInstrument.loadAll();
      AnalysisSources.load();
      ChartDefaults.initFontPadding();
      startupWindow.balanceChanged(10);

      ChartDefaults.loadConfig();
      OrderDirectory.readSettings();
      // A failure to read the simulated account is printed and does not stop startup.
      try {
        Account.read(ComponentFactory.getValue("simulated_account"));
      } catch(Exception e) { e.printStackTrace(); }
      startupWindow.balanceChanged(15);

      // DatabaseInitTask is scheduled on the log writer with a delay of 2000 rather than run here.
      Context.getLogWriter().schedule(new DatabaseInitTask(), 2000);

      task = CommandRegistry.create("LOAD_NEWS_HISTORY");
      task.run();
    }
    catch(Exception e) {
      e.printStackTrace();
      MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_ERROR_LOAD_CFG"), Messages.getString("TITLE_ERROR_LOAD_CFG"), JOptionPane.ERROR_MESSAGE);
      startupWindow.marketClosed();
      startupWindow.refreshContent();
      return;
    }

    // invokeAndWait blocks until LoginTask2 has run on the Swing thread. loadWorkspace must
    // therefore not run on that thread itself, because Swing throws an Error when invokeAndWait is
    // called from it.
    SwingUtilities.invokeAndWait(new LoginTask2(startupWindow));
    try
    {
      startupWindow.priceChangedFor(Messages.getString("MSG_LOADING_WORKSPACE"), 5);
      // Position and fill listeners are registered with OrderDirectory here; startConsole later
      // adds SoundManager as a further listener.
      OrderDirectory.addListener(new PositionTracker());
      OrderDirectory.addListener(new OrderFilledListener3());
      if (ServiceHome.hasAnyTradeHistory())
        Context.getTaskQueue().submit(new NewsHistoryTask2());
      startupWindow.balanceChanged(5);

      StencilRegistry.registerComponents();
      startupWindow.balanceChanged(5);

      StencilRegistry.initStencils();
      startupWindow.balanceChanged(5);

      WatchListDirectory.load();
      // Chart groups and the AUTO_TRAIL loader run only when the entitlements allow them.
      if (Entitlements.hasChartGroups())
        MFrameInfo.load();
      if (Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL))
        IxlaNor.loadAll();
      ElementDefault.load();
      startupWindow.balanceChanged(10);
      startupWindow.priceChangedFor(Messages.getString("MSG_START_CONSOLE"), 0);
      startupWindow.balanceChanged(5);
      // Console construction is queued on the Swing thread rather than run here.
      SwingUtilities.invokeLater(new InitTask(startupWindow));
    }
    catch(Exception e) {
      e.printStackTrace();
      MOptionPane.showMessageDialog(startupWindow, Messages.getString("MSG_ERROR_LOAD_CONSOLE"), Messages.getString("TITLE_ERROR_LOAD_CONSOLE"), JOptionPane.ERROR_MESSAGE);
      startupWindow.marketClosed();
      startupWindow.refreshContent();
      return;
    }
  }

  static void startConsole(SplashFrame startupWindow)
  {
    // Ready stays false while the console is built; it is set true and fireReady is called only
    // after completeStartup.
    ComponentFactory.setReady(false);
    Console console = new Console(startupWindow);
    console.initDockables();
    startupWindow.balanceChanged(5);
    if (ServiceHome.hasAnyTradeHistory())
      Context.getTaskQueue().submit(new TickerCleanupTask());
    // The single SoundManager instance receives both connection events and order events.
    ServiceHome.addConnectionListener((ConnectionListener2)SoundManager.getInstance());
    OrderDirectory.addListener(SoundManager.getInstance());
    // Scheduled on the log writer with a delay of 900000.
    Context.getLogWriter().schedule(new ConsoleScheduledTask(), 900000L);
    startupWindow.balanceChanged(5);
    console.validate();
    console.setVisible(true);
    // keepFrameVisible is called both before and after the state change and toFront, so the frame
    // is checked again once its bounds may have changed.
    UiUtil.keepFrameVisible(console);
    // Extended state 6 is Frame.MAXIMIZED_BOTH, applied when the console reports itself maximized.
    if (console.isMaximized())
      console.setExtendedState(6); // maximized both ways
    console.toFront();
    UiUtil.keepFrameVisible(console);
    startupWindow.balanceChanged(5);
    ComponentFactory.completeStartup();
    startupWindow.balanceChanged(10);
    ComponentFactory.setReady(true);
    ComponentFactory.fireReady();
    // A failure to load scans is printed and does not keep the splash open.
    try {
      ScanInfo.load();
    } catch(Exception e) { e.printStackTrace(); }
    // The splash is hidden and disposed only after the console is shown and startup is complete.
    startupWindow.setVisible(false);
    startupWindow.dispose();
  }
}
