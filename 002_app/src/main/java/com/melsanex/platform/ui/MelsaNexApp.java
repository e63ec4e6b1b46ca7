/*
 * Starts the desktop application: main prepares process-wide state before JavaFX runs, and the
 * JavaFX lifecycle then calls init and start. main records the system locale and then forces US,
 * sends stdout and stderr to a timestamped file unless ./dev.txt exists, reads settings, and
 * installs a one-line console log format. It then logs VM, OS, version and proxy details and loads
 * workspaces before calling launch. start adds a Mac application menu and keeps JavaFX alive when
 * no window is open. It runs the startup wizard when the license is not activated or no workspace
 * is supported, then shows the workspace splash.
 */
package com.melsanex.platform.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.ui.console.Console2;
import com.melsanex.platform.ui.startup.StartupWizardFX;
import com.melsanex.platform.ui.startup.WorkspaceSplash;

import app.ui.Refreshable2;

import app.license.CurrentLicense;
import app.license.SettingsManager;

import app.layout.UiUtil;

import app.api.ImageCache;

import app.ui2.WizardDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.stage.Screen;
import javafx.stage.Stage;

public final class MelsaNexApp extends Application implements Refreshable2 {

  public static void main(String[] args) throws Exception {
    // The system locale is handed to SettingsManager before the JVM default is replaced by US, so
    // the user's original locale is still available to it.
    SettingsManager.setSystemLocale(Locale.getDefault());
    Locale.setDefault(Locale.US);
    System.setProperty("JAVAFX", "true");

    // Configure the output to a file.
    if (!new File("./dev.txt").exists()) {
      // Reached when ./dev.txt is absent from the working directory: stdout and stderr both go to
      // a new file in the chart output directory, named from the month, day and time of start.
      // When the file exists, output stays on the console and settings are marked initialized
      // instead.
      final SimpleDateFormat format = (SimpleDateFormat)DateFormat.getDateInstance();
      format.applyPattern("MMM-dd HHmmss");
      final File outLogFile = new File(ChartDefaults.getOutputDir(), "output (" + format.format(System.currentTimeMillis()) + ").txt");
      FileOutputStream stream = new FileOutputStream(outLogFile);
      // Autoflush is on, so each println reaches the file at once instead of waiting for a buffer
      // to fill.
      PrintStream outStream = new PrintStream(stream, true);
      System.setOut(outStream);
      System.setErr(outStream);
    }
    else {
      SettingsManager.setInitialized(true);
    }

    System.setProperty("java.net.preferIPv4Stack", "true");
    System.setProperty("derby.database.forceDatabaseLock", "false");

    SettingsManager.read();
    if (CommonUtils.isMac()) {
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("com.apple.macos.smallTabs", "true");
      System.setProperty("com.apple.mrj.application.live-resize", "true");
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", "MelsaNex");
      try {
        Class appClass = Class.forName("com.apple.eawt.Application");
        Object app = CommonUtils.invokeStatic(appClass, "getApplication");
        CommonUtils.setField(app, "dockIconImage", ImageCache.loadBufferedImage("images/mwave_icon_very_large.png"));
      }
      catch (final Throwable e) { e.printStackTrace(); }

    }

    // Existing root handlers are removed so records are not printed twice. A ConsoleHandler writes
    // to System.err as it stands when the handler is created, so building it after the redirect
    // above sends log output into the same file.
    Logger globalLogger = Logger.getLogger("");
    Handler loggerHandlers[] = globalLogger.getHandlers();
    for(Handler l : loggerHandlers) globalLogger.removeHandler(l);
    ConsoleHandler handler = new ConsoleHandler();
    handler.setFormatter(new LogFormatter());
    Logger.getLogger("").addHandler(handler);

    System.setProperty("java.net.useSystemProxies", "true");

    // Output various VM info
    RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
    List<String> args2 = bean.getInputArguments();
    String vmArgs = CommonUtils.toJoinedString(args2);
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_VM_ARGS", vmArgs));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_STARTUP_DIR", new File(".").getAbsolutePath()));
    TimeZone tz = TimeZone.getDefault();
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_SYSTEM_TIME", CommonUtils.formatDateTime(System.currentTimeMillis()) +
        " (" + (tz == null ? "" : tz.getID()) + ")"));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_OS_NAME", System.getProperty("os.name")));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_MODE", System.getProperty("sun.arch.data.model")));
    CommonUtils.AppLogger.info(Messages.getStringUS("LOG_VERSION", Version.getVersion(), CommonUtils.getBuildId()));
    // A failure in HTTP registration, proxy setup or workspace loading is printed, and startup
    // still goes on to launch.
    try {
      HttpUtil.registerRequestCommands();
      HttpUtil.registerFieldLabels();
      SettingsManager.configureProxy();
      CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_ENABLED", SettingsManager.getProxySettings().isEnabled()));
      if (SettingsManager.getProxySettings().isEnabled()) {
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_TYPE", SettingsManager.getProxySettings().getType()));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_URL", SettingsManager.getProxySettings().getUrl()));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_PORT", SettingsManager.getProxySettings().getPort()));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_LOGIN", SettingsManager.getProxySettings().getLogin()));
        CommonUtils.AppLogger.info(Messages.getStringUS("LOG_PROXY_AUTH", SettingsManager.getProxySettings().isAuthEnabled()));
      }
      ChartDefaults.readWorkspaces2();
    }
    catch(Throwable e) { e.printStackTrace(); }

    // launch returns only when the JavaFX application exits; it calls init, then start on the FX
    // application thread.
    launch(args);
  }

  @Override
  public void init() {
    // The stylesheet is set before start creates any window, so the wizard, the splash and later
    // stages all pick it up.
    Application.setUserAgentStylesheet(MelsaNexApp.class.getResource("/styles/black_mamba.css").toExternalForm());
    Screen.getPrimary().getDpi();
  }

  @Override
  public void start(Stage primaryStage) {
    if (CommonUtils.isMac()) {
      final String appName = "MelsaNex";
      final Menu appleMenu = new Menu(appName);
      // About and Preferences both open the welcome view, but only once a console instance exists;
      // before that they do nothing.
      addMenuItem(appleMenu, getMessage("MENU_ABOUT", appName), (EventHandler<ActionEvent>)event -> {
        if (Console2.getInstance() != null)
          Console2.showWelcome();
      });
      addSeparator(appleMenu);
      addMenuItem(appleMenu, "MENU_PREFERENCES", (EventHandler<ActionEvent>)event -> {
        if (Console2.getInstance() != null)
          Console2.showWelcome();
      });
      addSeparator(appleMenu);
      addMenuItem(appleMenu, getMessage("MENU_HIDE", appName), (EventHandler<ActionEvent>)event -> {
      });
      addMenuItem(appleMenu, "MENU_HIDE_OTHERS", (EventHandler<ActionEvent>)event -> {
      });
      addMenuItem(appleMenu, "MENU_SHOW_ALL", (EventHandler<ActionEvent>)event -> {
      });
      // Quit goes through the console's shutdown when a console exists; otherwise it exits JavaFX
      // directly.
      addMenuItem(appleMenu, "MENU_QUIT", (EventHandler<ActionEvent>)event -> {
        if (Console2.getInstance() != null)
          Console2.getInstance().shutdown();
        else
          Platform.exit();
      });
      UiUtil.installSystemMenu(appleMenu);
    }

    // With implicit exit off, closing the wizard before the splash appears does not end JavaFX.
    // From here the process ends only through an explicit exit or shutdown.
    Platform.setImplicitExit(false);

    // The wizard blocks until it is closed, and cancelling it ends the process with status 0
    // before any splash is shown.
    if (!CurrentLicense.isActivated() || CommonUtils.isEmpty(ChartDefaults.getSupportedWorkspaces2())) {
      WizardDialog d = new StartupWizardFX();
      d.showAndWait();
      if (d.isCancelled())
        System.exit(0);
    }

    WorkspaceSplash splash = new WorkspaceSplash();
    splash.show();
  }

}
