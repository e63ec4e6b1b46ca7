/*
 * Brings the trading client from process launch to a visible main window. start logs the runtime
 * environment, installs a keyboard event queue and the look-and-feel, and configures HTTP and
 * proxy settings before reading workspaces. It then either hands off to the JavaFX application or,
 * on the Swing event thread, shows a welcome dialog when no license is stored and runs a
 * StartupTask inside a splash frame. initialize works in a fixed order: open the Derby database,
 * load configuration and services, validate the license through validateLicense, run a LoginTask,
 * load directories and stencils, then build the Console on the event thread. Each of its three
 * guarded stages, and a failed validation, calls the listener's marketClosed before returning.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.InterestRates;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.SoundManager;
import com.melsanex.platform.common.StencilRegistry;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ConnectionListener2;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.MelsaNexApp;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.SplashFrame;
import com.melsanex.platform.ui.startup.WelcomeFrame;

import app.command.CommandRegistry;
import ixlanor.IxlaNor;
import app.db.TransactionManager;
import app.drawing2.AnalysisRegistry;
import app.instrument.UpdateLicenseDialog;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.CurrentLicense;
import app.license.ExtendedServerResponse;
import app.license.ServerResponse;
import app.license.SessionManager;
import app.license.SettingsManager;
import app.license.UpdateChecker;
import app.orders.OrderPresetManager;
import app.study.StudyFactory;

import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.sql.DataSource;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Static-only holder; the three host fields below are read only by the offline check in
 * validateLicense.
 */
public final class Launcher2 {

    /**
     * Resolved only when server validation throws; its address, and that of the next host, are
     * compared against unavailableHostAddress and a "192" prefix.
     */
    private static String primaryHost = ComponentFactory.decode("vyx,qqtfugx_zg.`no");
    private static String secondaryHost = ComponentFactory.decode("lqugzgw^ug/_trsmnv/aso");
    /**
     * If either host resolves to this address, validateLicense counts another failed contact and
     * refuses startup at once.
     */
    private static String unavailableHostAddress = ComponentFactory.decode("048,400+0");

    public static void start() throws Exception {

        // Environment lines are logged before any setup step, so they reach the log even when a
        // later step throws.
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_VM_ARGS", CommonUtils.listToString(ManagementFactory.getRuntimeMXBean().getInputArguments())));

        final File f = new File(".");
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_STARTUP_DIR", f.getAbsolutePath()));
        final TimeZone tz = TimeZone.getDefault();
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_SYSTEM_TIME", CommonUtils.formatTime(System.currentTimeMillis()) + " (" + (tz == null ? "" : tz.getID()) + ")"));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_OS_NAME", System.getProperty("os.name")));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_MODE", System.getProperty("sun.arch.data.model")));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_VERSION", Version.getVersion(), CommonUtils.getBuildInfo()));
        // maxMemory is in bytes; dividing by 1024*1024 logs megabytes, e.g. 2147483648 becomes
        // 2048.
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_MAX_MEMORY", Runtime.getRuntime().maxMemory() / (1024 * 1024)));

        // Pushing KeyboardEventQueue onto the system queue routes later AWT events through it;
        // doing it before any window exists means the first frames already use it.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new KeyboardEventQueue());

        // Configure the look-and-feel defaults
        WindowTheme.configLAF();

        // Network and workspace setup failures are only printed, so startup continues with
        // whatever proxy and workspace state was reached before the throw.
        try {
            HttpUtil.registerRequestCommands();
            HttpUtil.registerFieldLabels();
            // Proxy setup happens before any HTTP use in this class, including the rate download
            // and license validation later on.
            SettingsManager.configureProxy();
            CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_ENABLED", SettingsManager.getProxySettings().isEnabled()));
            // Type, URL, port, login and the auth flag are logged only when the proxy is enabled.
            if (SettingsManager.getProxySettings().isEnabled()) {
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_TYPE", SettingsManager.getProxySettings().getType()));
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_URL", SettingsManager.getProxySettings().getUrl()));
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_PORT", SettingsManager.getProxySettings().getPort()));
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_LOGIN", SettingsManager.getProxySettings().getLogin()));
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_AUTH", SettingsManager.getProxySettings().isAuthEnabled()));
            }

            ChartDefaults.readWorkspaces2();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        // In JavaFX mode the JavaFX application takes over, and the Swing welcome and splash path
        // below is skipped entirely.
        if (UiUtil.isJavaFx()) {
            MelsaNexApp.main(new String[] {});
            return;
        }

        // Display the splash
        SwingUtilities.invokeLater(() -> {
            // This block runs on the event dispatch thread; any exception in it is printed and
            // ends the process with status 0.
            try {
                // Show the welcome dialog
                if (!CurrentLicense.exists()) {
                    // Shown only when no license is stored; any return value other than 0 from
                    // showDialog exits before the splash appears.
                    WelcomeFrame wf = new WelcomeFrame();
                    if (wf.showDialog() != 0) System.exit(0);
                }

                SplashFrame sf = new SplashFrame();
                sf.validate();
                sf.setVisible(true);
                UiUtil.centerOnScreen((Window) sf);
                // isSuccess is checked right after runTask, so an unsuccessful startup exits with
                // status 0.
                sf.runTask(new StartupTask(sf));
                if (!sf.isSuccess()) System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(0);
            }
        });
    }

    /**
     * Validate the license for the current user
     * @param listener TradingListener
     * @return boolean
     */
    private static boolean validateLicense(TradingListener listener) {

        // The status text is posted with a zero amount; progress only advances, by 10, on the
        // successful server path.
        listener.priceChangedFor(Messages.getString("MSG_VALIDATE_LICENSE"), 0);

        // A null result means no readable license; after the user enters one the method calls
        // itself, so each new entry is re-read and re-validated until it passes or the dialog is
        // cancelled.
        final CurrentLicense license = CurrentLicense.read();
        if (license == null) {
            // No valid license, prompt the user to update the license
            ComponentFactory.showError(Messages.getString("MSG_INVALID_LICENSE"), Messages.getString("TITLE_INVALID_LICENSE"));
            try {
                UpdateLicenseDialog uld = new UpdateLicenseDialog(UiUtil.getFocusedWindow());
                uld.setVisible(true);
                uld.toFront();
                if (uld.isCancelled()) return false;
                else return validateLicense(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The license is made current before contacting the server, so the offline fallback in the
        // catch block works on this same object.
        CurrentLicense.setCurrent(license);
        try {
            // Response checks run in a fixed order and the first match wins: unauthorized version,
            // bad signature, invalid license or profile, expired trial, invalid version, expired
            // lease. An unauthorized version is therefore reported even when the signature is also
            // bad.
            final ServerResponse response = SessionManager.validate(license);
            if (CommonUtils.isOneOf(response.responseCode, Enums.ResponseCode.UNAUTHORIZED_VERSION)) {
                ComponentFactory.showError(Messages.getString("MSG_UNAUTHORIZED_VERSION", CommonUtils.formatDate(SettingsManager.getSupportExpires())), Messages.getString("TITLE_UNAUTHORIZED_VERSION"));
                return false;
            } else if (!response.validSignature) {
                ComponentFactory.showError(Messages.getString("MSG_BAD_SERVER_SIGNATURE"), Messages.getString("TITLE_BAD_SERVER_SIGNATURE"));
                return false;
            } else if (CommonUtils.isOneOf(response.responseCode, Enums.ResponseCode.INVALID_LICENSE, Enums.ResponseCode.INVALID_PROFILE)) {
                ComponentFactory.showError(Messages.getString("MSG_INVALID_LICENSE"), Messages.getString("TITLE_INVALID_LICENSE"));
                UpdateLicenseDialog uld = new UpdateLicenseDialog(UiUtil.getFocusedWindow());
                uld.toFront();
                uld.setVisible(true);
                if (uld.isCancelled()) return false;
                else return validateLicense(listener);
            } else if (CommonUtils.isOneOf(response.responseCode, Enums.ResponseCode.TRAIL_EXPIRED)) {
                // Persisting the expired flag means the offline fallback also rejects this trial
                // on later starts without reaching the server.
                SettingsManager.setTrialExpired(true);
                SettingsManager.write();
                ComponentFactory.showWarning(Messages.getString("MSG_TRIAL_PERIOD_OVER"), Messages.getString("TITLE_TRIAL_PERIOD_OVER"));
                return false;
            } else if (CommonUtils.isOneOf(response.responseCode, Enums.ResponseCode.INVALID_VERSION)) {
                // Trial users get the invalid-version message; others get the unauthorized-version
                // message with their support expiry date.
                if (SettingsManager.isTrial()) {
                    ComponentFactory.showError(Messages.getString("MSG_INVALID_VERSION"), Messages.getString("TITLE_INVALID_VERSION"));
                } else {
                    ComponentFactory.showError(Messages.getString("MSG_UNAUTHORIZED_VERSION", CommonUtils.formatDate(SettingsManager.getSupportExpires())), Messages.getString("TITLE_UNAUTHORIZED_VERSION"));
                }
                return false;
            } else if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "LEASE") && SettingsManager.getLeaseExpires() > 0 && SettingsManager.getLeaseExpires() < System.currentTimeMillis()) {
                // A lease is refused only when its expiry is set (above 0) and already past; an
                // expiry of 0 applies no lease limit here.
                ComponentFactory.showWarning(Messages.getString("MSG_LEASE_PERIOD_OVER"), Messages.getString("TITLE_LEASE_PERIOD_OVER"));
                return false;
            }
            // A server message is shown before the success check, so it appears even when the
            // response then fails.
            if (response.serverMessage != null) {
                // Modal messages render as HTML in their own dialog; otherwise ERROR shows an
                // error box and every other type a warning.
                if (response.serverMessage.modal) {
                    HtmlInfoDialog iDialog = new HtmlInfoDialog(UiUtil.getFocusedWindow(), response.serverMessage.title, response.serverMessage.message);
                    iDialog.setVisible(true);
                } else {
                    switch (response.serverMessage.type) {
                        case WARNING -> ComponentFactory.showWarning(response.serverMessage.message, response.serverMessage.title);
                        case ERROR -> ComponentFactory.showError(response.serverMessage.message, response.serverMessage.title);
                        default -> ComponentFactory.showWarning(response.serverMessage.message, response.serverMessage.title);
                    }
                }
            }
            // success is tested only after the specific codes above, so a failed response with
            // none of them ends here with the generic message.
            if (!response.success) {
                ComponentFactory.showError(Messages.getString("MSG_UNABLE_TO_VALIDATE_LICENSE"), Messages.getString("TITLE_UNABLE_TO_VALIDATE_LICENSE"));
                return false;
            }
            if (response.edition == null) {
                ComponentFactory.showError(Messages.getString("MSG_INVALID_SERVER_RESPONSE", "INVALID_EDITION", Version.getVersion()), Messages.getString("TITLE_INVALID_SERVER_RESPONSE"));
                return false;
            }

            // Retrieved edition from server, update the current support
            license.setEdition(response.edition);

            // Modules and namespaces on the license are replaced only when the response list is
            // non-empty; an empty list keeps the license's existing ones, while the settings below
            // store the response lists as given.
            if (!CommonUtils.isEmpty(response.responseValues)) {
                license.getModules().clear();
                for (Enums.Module module : response.responseValues) {
                    license.addModule(module);
                }
            }

            if (!CommonUtils.isEmpty(response.responseWarnings)) {
                license.getNamespaces().clear();
                for (StudyNamespace nsi : response.responseWarnings) license.addNamespace(nsi);
            }
            // Resetting the failure counter to 0 on each successful validation restarts the
            // offline allowance counted in the catch block.
            SettingsManager.setEcCode(0);
            SettingsManager.setEdition(response.edition);
            SettingsManager.setModules(response.responseValues);
            SettingsManager.setNamespaces(response.responseWarnings);
            SettingsManager.write();
            ServiceHome.setServiceEnabled(true);
            listener.balanceChanged(10.0d);
        } catch (Exception e) {
            // Any exception from validation, network failures included, lands here; the user can
            // still be admitted from cached settings for a limited run of consecutive failures.
            int cd = SettingsManager.getEcCode();
            Enums.Edition cachedEdition = SettingsManager.getEdition();
            // A host lookup failure, thrown directly or as the cause of an MWException, disables
            // the service; other exceptions leave its state unchanged.
            if (e instanceof UnknownHostException) ServiceHome.setServiceEnabled(false);
            else if (e instanceof MWException) {
                if (((MWException)e).getCause() instanceof UnknownHostException) ServiceHome.setServiceEnabled(false);
            }
            // check for local host
            try {
                // If either host resolves to unavailableHostAddress or to an address starting with
                // "192", the counter is bumped and startup refused whatever the cached edition;
                // lookup errors here are ignored and fall through to the normal allowance.
                String ip1, ip2;
                InetAddress ia1 = InetAddress.getByName(primaryHost);
                ip1 = ia1 == null ? "" : ia1.getHostAddress();
                InetAddress ia2 = InetAddress.getByName(secondaryHost);
                ip2 = ia2 == null ? "" : ia2.getHostAddress();
                if (CommonUtils.isEqual(ip1, unavailableHostAddress) || ip1.startsWith("192")
                        || CommonUtils.isEqual(ip2, unavailableHostAddress) || ip2.startsWith("192")) {
                    SettingsManager.setEcCode(++cd);
                    SettingsManager.write();
                    ComponentFactory.showError(Messages.getString("MSG_SERVER_UNAVAILABLE"), Messages.getString("TITLE_SERVER_UNAVAILABLE"));
                    return false;
                }
            } catch (Exception ie) {
                // ignore
            }
            // A negative stored counter is clamped to 0 before incrementing, so the first failure
            // after clamping records 1.
            if (cd < 0) cd = 0;
            SettingsManager.setEcCode(++cd);
            SettingsManager.write();

            // Worked count: after a success the counter is 0, and consecutive failures record 1,
            // 2, 3 and so on; a non-trial license passes while the count is at most 5, so the
            // sixth failure is refused, and a trial refuses the third.
            int allowed = 5;

            if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "TRIAL")) {
                allowed = 2;
            }
            // A missing or NONE cached edition refuses at once, since there is nothing to fall
            // back on.
            if (cachedEdition == null || cachedEdition == Enums.Edition.NONE || cd > allowed) {
                ComponentFactory.showError(Messages.getString("MSG_SERVER_UNAVAILABLE"), Messages.getString("TITLE_SERVER_UNAVAILABLE"));
                return false;
            } else {

                // Make sure it isn't expired
                if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "TRIAL")) {
                    // Because && binds tighter than ||, the persisted flag alone expires the
                    // trial, as does a set expiry time earlier than now; the flag is then
                    // persisted.
                    if (SettingsManager.isTrialExpired() || SettingsManager.getTrialExpires() > 0 && System.currentTimeMillis() > SettingsManager.getTrialExpires()) {
                        SettingsManager.setTrialExpired(true);
                        SettingsManager.write();
                        ComponentFactory.showWarning(Messages.getString("MSG_TRIAL_PERIOD_OVER"), Messages.getString("TITLE_TRIAL_PERIOD_OVER"));
                        return false;
                    }
                } else if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "LEASE") && SettingsManager.getLeaseExpires() > 0 && SettingsManager.getLeaseExpires() < System.currentTimeMillis()) {
                    ComponentFactory.showWarning(Messages.getString("MSG_LEASE_PERIOD_OVER"), Messages.getString("TITLE_LEASE_PERIOD_OVER"));
                    return false;
                }

                // Use the previous settings
                license.setEdition(cachedEdition);

                license.getModules().clear();
                if (!CommonUtils.isEmpty(SettingsManager.getModules())) {
                    for (Enums.Module module : SettingsManager.getModules()) {
                        license.addModule(module);
                    }
                }
                license.getNamespaces().clear();
                if (!CommonUtils.isEmpty(SettingsManager.getNamespaces())) {
                    for (StudyNamespace nsi : SettingsManager.getNamespaces()) license.addNamespace(nsi);
                }
                SettingsManager.setEcCode(cd);
                SettingsManager.write();
            }
        }
        // True after either a successful server check or an admitted offline fallback.
        return true;
    }

    /**
     * Startup the application
     * @param listener TradingListener
     * @throws InterruptedException
     * @throws InvocationTargetException
     */
    public static void initialize(final TradingListener listener) throws InterruptedException, InvocationTargetException {
        // The workspace is fetched once; its database name selects the Derby data source and it is
        // loaded later before services start.
        final Workspace ws = ServiceHome.getWorkspace();
        try {
            try {
                // Rates are fetched from a fixed address; an exception or a blank reply is
                // ignored, so startup continues without them.
                final String url = ComponentFactory.decode("gvun>1/tvy/ksvisdybti0cll1jlxgrbrv`pevep-juk");
                String rates = HttpUtil.getText(url, null, null, -1);
                if (!CommonUtils.isBlank(rates)) InterestRates.readRates(rates);
            } catch (Exception e) {
                // eat it
            }

            CommonUtils.AppLogger.info(Messages.getStringUS("LOG_LOAD_WORKSPACE", ws.getDBName(), ws.getService()));
            listener.priceChangedFor(Messages.getString("MSG_INIT_DB"), 0);
            // The database is created or opened before any loader in this method runs, and its
            // data source is registered as TransactionManager's default.
            DerbyDatabase.createDatabase(listener, ws);
            DataSource ds = DerbyDatabase.getDataSource(ws.getDBName());
            TransactionManager.registerDefaultDataSource(ds);
            // Indexes are rebuilt when the stored next-update time is before now; a rebuild at
            // time T stores T + 864,000,000 ms, ten days later, and until then starts skip it and
            // advance progress by 50.
            long nextUpdate = CommonUtils.parseLong(ComponentFactory.getValue("updateIndices"));
            if (nextUpdate < System.currentTimeMillis()) {
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_UPDATING_INDEXES"));
                final long startTime = System.currentTimeMillis();
                DerbyDatabase.createIndexes(ds, listener);
                nextUpdate = System.currentTimeMillis() + (1000L * 60L * 60L * 24L * 10L);
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_UPDATING_INDICES_NEXT_UPD", System.currentTimeMillis() - startTime, CommonUtils.formatDateTime(nextUpdate)));
                ComponentFactory.saveValue("updateIndices", nextUpdate+"");
            } else {
                listener.balanceChanged(50);
                CommonUtils.AppLogger.info(Messages.getStringUS("LOG_NEXT_INDEX_UPDATE", CommonUtils.formatDateTime(nextUpdate)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ComponentFactory.showError(Messages.getString("MSG_ERROR_INIT_DB"), Messages.getString("TITLE_ERROR_INIT_DB"));
            listener.marketClosed();
            return;
        }

        // Initialize the services, and application components
        listener.priceChangedFor(Messages.getString("MSG_LOAD_CFG"), 0);
        listener.balanceChanged(5d);
        try {
            // Study directories load now and are loaded again about two seconds later in the
            // background below.
            StudyFactory.loadStudyDirectories(false);

            Command command = CommandRegistry.create("LOAD_DB_CONSTANTS");
            command.execute();

            // Store the machine id in a preference
            final String mid = SettingsManager.getMachineId();
            // The machine id stored in preferences is compared with the one from settings below.
            final String tmid = ComponentFactory.getValue("mid");
            // Restore the stored trial expiration when none is set
            if (SettingsManager.getTrialExpires() == 0) {
                final String v = ComponentFactory.getValue("trialExpires");
                if (!CommonUtils.isBlank(v)) SettingsManager.setTrialExpires(CommonUtils.parseLong(v));
                final String x = ComponentFactory.getValue("trialExpired");
                if (!CommonUtils.isBlank(x)) SettingsManager.setTrialExpired(CommonUtils.parseBoolean(x));
            }
            if (SettingsManager.getLeaseExpires() == 0) {
                final String v = ComponentFactory.getValue("leaseExpires");
                if (!CommonUtils.isBlank(v)) SettingsManager.setLeaseExpires(CommonUtils.parseLong(v));
            }

            // A blank stored id stores the current one. When the stored id differs, a trial keeps
            // the stored id in settings, while other licenses overwrite the stored value with the
            // current id.
            if (CommonUtils.isBlank(tmid)) ComponentFactory.saveValue("mid", mid);
            else if (!CommonUtils.isEqual(tmid, mid)) {
                if (SettingsManager.isTrial()) {
                    SettingsManager.setMachineId(tmid); // Use the old one
                    SettingsManager.write();
                } else {
                    ComponentFactory.saveValue("mid", mid);
                }
            }

            // Workspace load and service initialization come before validateLicense, which then
            // enables or disables the service.
            ws.load();
            ServiceHome.initServices(ws);

            // Validate the support
            if (!validateLicense(listener)) {
                listener.marketClosed();
                return;
            }

            // Elapsed days are whole days, rounded down: a last check 3.5 days ago gives 3, so an
            // interval of 7 skips it, and an interval of 0 or less checks every start. The
            // last-update date is reset only when the reply's offline flag is set and the dialog
            // shown.
            if (CommonUtils.isUpdateCheckEnabled()) {
                Date lu = SettingsManager.getLastUpdate();
                if (lu == null) {
                    SettingsManager.setLastUpdate(new Date());
                    SettingsManager.write();
                    lu = SettingsManager.getLastUpdate();
                    // Falls back to now if the date still reads back as null after writing.
                    if (lu == null) lu = new Date();
                }

                final int ui = SettingsManager.getUpdateInterval();
                CommonUtils.AppLogger.info(Messages.getString("MSG_CHECK_UPDATES_AVAILABLE", ui, CommonUtils.formatTime(lu.getTime())));

                final long days = (System.currentTimeMillis() - lu.getTime()) / (1000L * 60L * 60L * 24L);
                if (days >= ui || ui <= 0) {
                    // Let's check for a new update
                    final ExtendedServerResponse ur = UpdateChecker.checkForUpdate();
                    if (ur != null && ur.offline) {
                        final UpdateAvailableDialog dialog = new UpdateAvailableDialog(UiUtil.getFocusedWindow());
                        dialog.setVisible(true);
                        SettingsManager.setLastUpdate(new Date());
                        SettingsManager.write();
                    }
                }
            }
            // Saved after validation, so the restore step above sees the expiries settled by this
            // run on the next start.
            ComponentFactory.saveValue("trialExpires", SettingsManager.getTrialExpires()+"");
            ComponentFactory.saveValue("trialExpired", SettingsManager.isTrialExpired()+"");
            ComponentFactory.saveValue("leaseExpires", SettingsManager.getLeaseExpires()+"");

            // Each loader from here on runs in order, and any exception jumps to the handler
            // below, ending startup.
            AnalysisSources.load();
            TradingHours.loadTradingHours();
            MWInstrument.loadAll();
            OrderPresetManager.loadPresets();
            Commission.load();
            if (Entitlements.hasTemplates()) {
                ChartTemplate.load();
            }
            ChartDefaults.initDefaults();
            listener.balanceChanged(10.0d);
            Account.init();
            ChartDefaults.loadConfig();
            OrderDirectory.readSettings();
            listener.balanceChanged(15d);

            // Both reloads are scheduled 2000 ms out on the log writer's scheduler rather than run
            // here; their failures are only printed.
            Context.getLogWriter().schedule(() -> {
                try {
                    StudyFactory.loadStudyDirectories(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }, 2000L);

            Context.getLogWriter().schedule(() -> {
                try {
                    AnalysisRegistry.refreshFromSource();
                } catch (Exception e12) {
                    e12.printStackTrace();
                }
            }, 2000L);

            // LOAD_NEWS_HISTORY runs synchronously, before the login step.
            Command command2 = CommandRegistry.create("LOAD_NEWS_HISTORY");
            command2.execute();

        } catch (Exception e) {
            e.printStackTrace();
            ComponentFactory.showError(Messages.getString("MSG_ERROR_LOAD_CFG"), Messages.getString("TITLE_ERROR_LOAD_CFG"));
            listener.marketClosed();
            return;
        }

        // invokeAndWait blocks until LoginTask finishes on the event thread; a null workspace
        // afterwards ends startup quietly, without calling marketClosed.
        SwingUtilities.invokeAndWait(new LoginTask(listener));
        if (ServiceHome.getWorkspace() == null) return;

        // Create the main trading application
        try {
            listener.priceChangedFor(Messages.getString("MSG_LOADING_WORKSPACE"), 5);
            try {
                // Try to read the default simulated account option
                Account.read(ComponentFactory.getValue("simulated_account"));
                if (Account.isSimulatedEnabled()) {
                    // beginUpdates and endUpdates bracket the trade history registration in
                    // try/finally, so endUpdates runs even if loading throws.
                    ServiceHome.beginUpdates();
                    try {
                        // Load entry/exit fills
                        List infos = TradeHistoryDirectory.loadByAccount(Account.getSimulatedAccount());
                        TradeHistoryDirectory.register(infos);
                    } finally {
                        ServiceHome.endUpdates();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both order listeners are attached before the news request and before the console is
            // built.
            OrderDirectory.addListener(new PositionTracker());
            OrderDirectory.addListener(new OrderFillListener());
            if (ServiceHome.hasAnyTradeHistory()) {
                // REQUEST_NEWS_HISTORY runs on the task queue, and only when some trade history
                // exists.
                Context.getTaskQueue().submit(()-> {
                    // Request to load any news entries in the background
                    Command command3 = CommandRegistry.create("REQUEST_NEWS_HISTORY");
                    command3.execute();
                });
            }
            listener.balanceChanged(5.0d);
            StencilRegistry.registerComponents();
            listener.balanceChanged(5.0d);
            StencilRegistry.initStencils();
            listener.balanceChanged(5.0d);

            // These loaders are each wrapped separately so one failure does not stop the others;
            // AlertDirectory.load is not wrapped, so its exception aborts console startup.
            try{ WatchListDirectory.load(); } catch(Exception e) { e.printStackTrace(); }
            if (Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL)) {
                try { IxlaNor.loadAll(); } catch (Exception e) { e.printStackTrace(); }
            }
            try { ElementDefault.load(); } catch (Exception e) { e.printStackTrace(); }
            listener.balanceChanged(10.0d);
            try { ScanInfo.load(); } catch (Exception e) { e.printStackTrace(); }
            try { StrategyAnalysis.load(); } catch (Exception e) { e.printStackTrace(); }
            if (Entitlements.hasAlerts()) {
                AlertDirectory.load();
            }
            listener.priceChangedFor(Messages.getString("MSG_START_CONSOLE"), 0);
            listener.balanceChanged(5d);

            // In JavaFX mode no Console is built here.
            if (!UiUtil.isJavaFx()) {

                SwingUtilities.invokeLater(() -> {
                    try {
                        // Kept uninitialized while the console is built and its layout restored,
                        // and set back to true just before onStartupComplete.
                        ComponentFactory.setInitialized(false);
                        final Console con = new Console(listener);
                        con.initDockables();
                        listener.balanceChanged(5d);
                        final TradingListener _listener = listener;
                        // Instruments for all loaded tickers load in the background; a failure for
                        // one ticker is ignored and the loop moves on.
                        if (ServiceHome.hasAnyTradeHistory()) {
                            Context.getTaskQueue().submit(() -> {
                                List<Ticker> tickers = Ticker.getAllLoadedTickers();
                                for (final Ticker ticker : tickers) {
                                    try {
                                        ComponentFactory.loadInstrument(ticker.getInstrument());
                                    }
                                    catch (Exception ignored) {}
                                }
                            });
                        }
                        ServiceHome.addStatusListener((ConnectionListener2)SoundManager.getInstance());
                        OrderDirectory.addListener(SoundManager.getInstance());
                        // The session refresh is scheduled 1000*60*15 = 900,000 ms (15 minutes)
                        // out, and any Throwable it raises is ignored.
                        Context.getLogWriter().schedule(() -> {
                            try {
                                SessionManager.refresh();
                            }
                            catch (Throwable t) {
                                // ignore
                            }
                        }, 1000L * 60L * 15L);// 15 minutes
                        _listener.balanceChanged(5.0d);
                        con.validate();
                        con.setVisible(true);
                        UiUtil.keepFrameVisible(con);

                        // The maximized state is applied only after the console is first made
                        // visible.
                        if(con.isMaximized()) con.setExtendedState(JFrame.MAXIMIZED_BOTH);
                        UiUtil.keepFrameVisible(con);

                        listener.balanceChanged(5.0d);
                        // The saved layout is restored once the console is visible, before the
                        // initialized flag goes back to true.
                        ComponentFactory.restoreLayout();
                        listener.balanceChanged(10.0d);
                        ComponentFactory.setInitialized(true);
                        ComponentFactory.onStartupComplete();
                        // Reached only when nothing above throws; otherwise the exception is
                        // printed and tradingStarted is not called.
                        listener.tradingStarted();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        // endUpdates runs in finally, whether the console was built or not.
                        ServiceHome.endUpdates();
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions thrown inside the event-thread block above do not reach this handler,
            // since that block runs later on another thread.
            e.printStackTrace();
            ComponentFactory.showError(Messages.getString("MSG_ERROR_LOAD_CONSOLE"), Messages.getString("TITLE_ERROR_LOAD_CONSOLE"));
            listener.marketClosed();
            return;
        }
    }

}
