/*
 * Runs the application's startup sequence. launch logs runtime details, pushes a
 * KeyboardEventQueue, sets the look and feel and network defaults, then queues StartupRunner on
 * the event thread, which calls runStartup. runStartup shows the welcome wizard when the config
 * directory has no license file, then opens a SplashFrame whose content is a LicenseExecuteTask;
 * that task calls validateLicense partway through its loading. validateLicense keeps its results
 * in SettingsStore and on the current License, so a later run without a server answer can fall
 * back on the stored edition, modules and namespaces. showConsole builds the main console and ends
 * by disposing the splash.
 */
package app.ui;

import app.layout.UiUtil;
import app.instrument.UpdateLicenseDialog;
import app.license2.License;
import app.license2.ServerResponse;
import app.license2.SessionManager;
import app.license2.SettingsStore;
import app.ui2.WizardModel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.common.Enums.MessageType;
import com.melsanex.platform.common.Enums.Module;
import com.melsanex.platform.common.Enums.ResponseCode;
import com.melsanex.platform.common.SoundManager;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.StudyNamespace;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.startup.SplashFrame;
import com.melsanex.platform.ui.startup.WelcomeFrame;

import java.awt.Toolkit;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.TimeZone;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static com.melsanex.common.CommonUtils.containsAny;
import static com.melsanex.common.CommonUtils.formatDateTime;
import static com.melsanex.common.CommonUtils.formatValue;
import static com.melsanex.common.CommonUtils.getBuild;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.joinArguments;
import static com.melsanex.platform.common.Messages.getString;
import static com.melsanex.platform.common.Messages.getStringUS;

public final class AppLauncher
{
   /**
    * All three values are decoded by ComponentFactory.decode when the class loads. PRIMARY and
    * SECONDARY are only used as host names for InetAddress.getByName in validateLicense's fallback
    * path, and FAIL_ADDRESS is only compared against the addresses they resolve to.
    */
   private static String PRIMARY = ComponentFactory.decode("vyx,qqtfugx_zg.`no"), SECONDARY = ComponentFactory.decode("lqugzgw^ug/_trsmnv/aso"), FAIL_ADDRESS = ComponentFactory.decode("048,400+0");


   /**
    * Must run before any window exists: the event queue and look and feel set here apply to every
    * frame opened later, and the actual startup is deferred to the event thread.
    */
   public static void launch()
   {
      // Make sure to log some system debugging information
      var inputArguments = ManagementFactory.getRuntimeMXBean().getInputArguments();
      // Lists the JVM input arguments, not the program arguments, so the log shows the options the
      // VM was started with.
      String args = joinArguments(inputArguments);
      CommonUtils.logger.info(getStringUS("LOG_VM_ARGS", args));
      File dir = new File(".");
      CommonUtils.logger.info(getStringUS("LOG_STARTUP_DIR", dir.getAbsolutePath()));
      TimeZone tz = TimeZone.getDefault();
      // TimeZone.getDefault does not return null in practice, but the guard logs an empty zone ID
      // rather than throwing.
      CommonUtils.logger.info(getStringUS("LOG_SYSTEM_TIME", formatDateTime(System.currentTimeMillis()) + " (" + (tz == null ? "" : tz.getID()) + ")"));
      CommonUtils.logger.info(getStringUS("LOG_OS_NAME", System.getProperty("os.name")));
      // System.getProperty returns null when the VM does not define this property, so the logged
      // value can be null.
      CommonUtils.logger.info(getStringUS("LOG_MODE", System.getProperty("sun.arch.data.model")));
      CommonUtils.logger.info(getStringUS("LOG_VERSION", Version.getVersion(), getBuild()));

      // Push our own event queue
      Toolkit.getDefaultToolkit().getSystemEventQueue().push(new KeyboardEventQueue());

      WindowTheme.configLAF();

      // Catches Throwable so a failure in HTTP, proxy or workspace setup is only printed; the
      // startup runner is still queued below.
      try
      {
         HttpUtil.registerRequestCommands();
         HttpUtil.registerFieldLabels();
         SettingsStore.installNetworkDefaults();
         CommonUtils.logger.info(getStringUS("LOG_PROXY_ENABLED", SettingsStore.getProxySettings().isEnabled()));
         // The proxy URL, port, login and auth flag are logged only when the proxy is enabled.
         if (SettingsStore.getProxySettings().isEnabled())
         {
            CommonUtils.logger.info(getStringUS("LOG_PROXY_URL", SettingsStore.getProxySettings().getUrl()));
            CommonUtils.logger.info(getStringUS("LOG_PROXY_PORT", SettingsStore.getProxySettings().getPort()));
            CommonUtils.logger.info(getStringUS("LOG_PROXY_LOGIN", SettingsStore.getProxySettings().getLogin()));
            CommonUtils.logger.info(getStringUS("LOG_PROXY_AUTH", SettingsStore.getProxySettings().isAuthEnabled()));
         }
         ChartDefaults.readWorkspaces2();
      }
      catch (Throwable e)
      {
         e.printStackTrace();
      }
      // Run the startup as a separate event
      SwingUtilities.invokeLater(new StartupRunner());
   }


   /**
    * Returns true when startup may continue and false when it must stop; every false path first
    * shows its reason in a dialog owned by the splash. After the user enters a new license, the
    * method calls itself again, so each retry reloads the license and repeats the whole check.
    */
   static boolean validateLicense(SplashFrame splash)
   {
      ServerResponse resp = null;

      // Validate try to validate the license with the server responder.  If we have connection trouble
      // then we try to revert to a cached license.
      splash.priceChangedFor(getString("MSG_VALIDATE_LICENSE"), 0);
      // A null result means no license could be loaded, so the user is asked for one before any
      // server request.
      License license = License.loadLicense();
      if (license == null)
      {
         // no license found so show licence dialog
         MOptionPane.showMessageDialog(splash, getString("MSG_INVALID_LICENSE"), getString("TITLE_INVALID_LICENSE"), JOptionPane.ERROR_MESSAGE);
         try
         {
            UpdateLicenseDialog updateLicenseDialog = new UpdateLicenseDialog(splash);
            updateLicenseDialog.setVisible(true);
            updateLicenseDialog.toFront();
            // Cancelling the dialog ends validation; otherwise the recursive call starts over with
            // the newly entered license.
            if (updateLicenseDialog.isCancelled()) return false;
            return validateLicense(splash);
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }
      // Set the license that will be used for the request.
      License.setCurrent(license);
      try
      {
         // Any exception thrown here or by the checks below is handled by the catch block, which
         // treats it as the server being unreachable.
         resp = SessionManager.requestValidation(license);
         // Reject responses without a valid server signature
         if (!resp.validSignature)
         {
            // The signature is checked first, so no response code or payload from an unsigned
            // response is acted on.
            MOptionPane.showMessageDialog(splash, getString("MSG_BAD_SERVER_SIGNATURE"), getString("TITLE_BAD_SERVER_SIGNATURE"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // If the license is invalid then ask for a new one.
         else if (containsAny(resp.responseCode, ResponseCode.INVALID_LICENSE, ResponseCode.INVALID_PROFILE))
         {
            // Both an invalid license and an invalid profile lead to the same re-entry dialog and
            // recursive retry.
            MOptionPane.showMessageDialog(splash, getString("MSG_INVALID_LICENSE"), getString("TITLE_INVALID_LICENSE"), JOptionPane.ERROR_MESSAGE);
            UpdateLicenseDialog updateLicenseDialog = new UpdateLicenseDialog(splash);
            updateLicenseDialog.toFront();
            updateLicenseDialog.setVisible(true);
            if (updateLicenseDialog.isCancelled()) return false;
            return validateLicense(splash);
         }
         else if (containsAny(resp.responseCode, ResponseCode.TRAIL_EXPIRED))
         {
            // The expired flag is saved, so the offline fallback in the catch block also refuses
            // this trial on later runs.
            SettingsStore.setTrialExpired(true);
            SettingsStore.save();
            MOptionPane.showMessageDialog(splash, getString("MSG_TRIAL_PERIOD_OVER"), getString("TITLE_TRIAL_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
            return false;
         }
         // If the version of the running application has expired then stop application.
         else if (containsAny(resp.responseCode, ResponseCode.INVALID_VERSION))
         {
            // The message includes the locally stored support expiry date, formatted by
            // formatValue.
            MOptionPane.showMessageDialog(splash, getString("MSG_UNAUTHORIZED_VERSION", formatValue(SettingsStore.getSupportExpires())), getString("TITLE_UNAUTHORIZED_VERSION"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // Stop if the lease has expired
         else if (isEqual(SettingsStore.getLicenseType(), "LEASE") && SettingsStore.getLeaseExpires() > 0 && SettingsStore.getLeaseExpires() < System.currentTimeMillis())
         {
            MOptionPane.showMessageDialog(splash, getString("MSG_LEASE_PERIOD_OVER"), getString("TITLE_LEASE_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
            return false;
         }
         // A server message is shown even when the response reports failure, before the success
         // check below.
         if (resp.serverMessage != null)
         {
            int messageType = JOptionPane.INFORMATION_MESSAGE;
            if (resp.serverMessage.type == MessageType.WARNING) messageType = JOptionPane.WARNING_MESSAGE;
            else if (resp.serverMessage.type == MessageType.ERROR) messageType = JOptionPane.ERROR_MESSAGE;
            if (resp.serverMessage.asDialog)
            {
               HtmlInfoDialog dlg = new HtmlInfoDialog(splash, resp.serverMessage.title, resp.serverMessage.message);
               dlg.setVisible(true);
            }
            else MOptionPane.showMessageDialog(splash, resp.serverMessage.message, resp.serverMessage.title, messageType);
         }
         // Reached only when no response code above matched. A response that is not successful
         // stops startup after any server message has been shown.
         if (!resp.success)
         {
            MOptionPane.showMessageDialog(splash, getString("MSG_UNABLE_TO_VALIDATE_LICENSE"), getString("TITLE_UNABLE_TO_VALIDATE_LICENSE"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // If the edition is invalid then indicate error.
         if (resp.edition == null)
         {
            MOptionPane.showMessageDialog(splash, getString("MSG_INVALID_SERVER_RESPONSE", "INVALID_EDITION", Version.getVersion()), getString("TITLE_INVALID_SERVER_RESPONSE"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // The license's module list is replaced only when the server sends a non-empty list; an
         // empty list leaves the loaded modules unchanged.
         if (!isEmpty(resp.values))
         {
            license.getModules().clear();
            for (Module m : resp.values)
               license.addModule(m);
         }
         if (!isEmpty(resp.messages))
         {
            license.getNamespaces().clear();
            for (StudyNamespace ns : resp.messages)
               license.addNamespace(ns);
         }
         // Resetting the error count means the offline allowance in the catch block starts again
         // from zero after each successful validation.
         SettingsStore.setErrorCode(0);
         SettingsStore.setEdition(resp.edition);
         // Unlike the License update above, the stored lists are overwritten even when they are
         // empty.
         SettingsStore.setModules(resp.values);
         SettingsStore.setNamespaces(resp.messages);
         SettingsStore.save();
         splash.balanceChanged(10);
      }
      catch (Exception e)
      {
         // Both values come from the last successful validation. A null edition means no server
         // validation has ever been stored.
         int errorCode = SettingsStore.getErrorCode();
         Edition edition = SettingsStore.getEdition();

         // First see if any of the addresses of our responder are private in which case it will fail anyway.
         boolean failNow = false;
         try
         {
            InetAddress addr = InetAddress.getByName(PRIMARY);
            String primary = addr == null ? "" : addr.getHostAddress();
            addr = InetAddress.getByName(SECONDARY);
            String secondary = addr == null ? "" : addr.getHostAddress();

            if (isEqual(primary, FAIL_ADDRESS) || primary.startsWith("192") || isEqual(secondary, FAIL_ADDRESS) || secondary.startsWith("192"))
               failNow = true;
            if (failNow)
            {
               errorCode++;
               SettingsStore.setErrorCode(errorCode);
               SettingsStore.save();
               MOptionPane.showMessageDialog(splash, getString("MSG_SERVER_UNAVAILABLE"), getString("TITLE_SERVER_UNAVAILABLE"), JOptionPane.ERROR_MESSAGE);
               return false;
            }
         }
         catch (Exception e2)
         {
            // If either host cannot be resolved, the exception is dropped and the error-count
            // rules below decide.
            ;// ignored
         }

         // Fallback validation is refused once the stored count is above the limit. For a trial
         // (limit 3), stored counts 0 to 3 still pass and 4 fails. Other license types allow up to
         // 7.
         int maxErrorCodes = 7;
         if (isEqual(SettingsStore.getLicenseType(), "TRIAL")) maxErrorCodes = 3;
         // Fail after too many validation errors in a row.  The count is reset
         // with each successful validation
         if (edition == null || errorCode > maxErrorCodes)
         {
            MOptionPane.showMessageDialog(splash, getString("MSG_SERVER_UNAVAILABLE"), getString("TITLE_SERVER_UNAVAILABLE"), JOptionPane.ERROR_MESSAGE);
            return false;
         }
         else if (isEqual(SettingsStore.getLicenseType(), "TRIAL"))
         {
            // An offline trial stops if it was already flagged expired or if its stored end time
            // has passed. A stored end time of 0 is treated as unknown.
            if (SettingsStore.isTrialExpired() || (SettingsStore.getTrialExpires() > 0 && System.currentTimeMillis() > SettingsStore.getTrialExpires()))
            {
               SettingsStore.setTrialExpired(true);
               SettingsStore.save();
               MOptionPane.showMessageDialog(splash, getString("MSG_TRIAL_PERIOD_OVER"), getString("TITLE_TRIAL_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
               return false;
            }
         }
         else if (isEqual(SettingsStore.getLicenseType(), "LEASE") && SettingsStore.getLeaseExpires() > 0 && SettingsStore.getLeaseExpires() < System.currentTimeMillis())
         {
            MOptionPane.showMessageDialog(splash, getString("MSG_LEASE_PERIOD_OVER"), getString("TITLE_LEASE_PERIOD_OVER"), JOptionPane.INFORMATION_MESSAGE);
            return false;
         }
         // A negative stored count is clamped to 0 before incrementing. For example, a stored 2
         // passes the trial check and is saved as 3. The next failure saves 4, and the failure
         // after that is refused because 4 > 3.
         if (errorCode < 0) errorCode = 0;
         errorCode++;
         // Modules and namespaces are rebuilt from the lists saved by the last successful
         // validation, so an offline run keeps what the server last granted.
         license.getModules().clear();
         if (!isEmpty(SettingsStore.getModules()))
         {
            for (Module m : SettingsStore.getModules())
               license.addModule(m);
         }
         license.getNamespaces().clear();
         if (!isEmpty(SettingsStore.getNamespaces()))
         {
            for (StudyNamespace ns : SettingsStore.getNamespaces())
               license.addNamespace(ns);
         }
         resp = null;
         SettingsStore.setErrorCode(errorCode);
         SettingsStore.save();
      }
      // Both a server-validated run and an accepted offline fallback reach this line.
      return true;
   }


   /**
    * Runs on the event thread. A missing license file in the config directory is taken as a first
    * run, so the welcome wizard is shown before the splash.
    */
   static void runStartup()
   {
      // Show our welcome/setup wizard if there is no license
      var licenseFile = new File(ChartDefaults.getConfigDir(), "mwave_license.txt");
      if (!licenseFile.exists())
      {
         WizardModel frame = new WelcomeFrame();
         SessionManager.setPages(frame.display());
         int ret = frame.getResult();
         // Any nonzero wizard result ends the process with status 0 before any license check.
         if (ret != 0) System.exit(0);
      }

      ServerResponse resp = null;
      SplashFrame splash = null;

      // Make sure a valid license exists.
      SessionManager.setSplash(splash = new SplashFrame());
      // Setting the LicenseExecuteTask as the splash content leads to the loading sequence and the
      // call to validateLicense.
      splash.validate();
      splash.setVisible(true);
      splash.setContent(new LicenseExecuteTask(splash));
      // If the splash is not finished when setContent returns, the application exits with status
      // 0.
      if (!splash.isFinished()) System.exit(0);
   }


   /** Creates and shows the console, then closes the splash window. */
   static void showConsole(SplashFrame splash)
   {
      // The component factory stays marked not ready while the console is built and initialized,
      // and is marked ready only just before start.
      ComponentFactory.setReady(false);
      Console console = new Console(splash);
      SessionManager.setConsole(console);
      console.initDockables();
      splash.balanceChanged(5);
      // The cleanup task is submitted to the task queue only when the services report trade
      // history, so it runs in the background.
      if (ServiceHome.hasAnyTradeHistory())
      {
         Context.getTaskQueue().submit(new TickerCleanupTask());
      }
      // The same SoundManager instance listens to both service events and order events.
      ServiceHome.addListener((ServiceListener) SoundManager.getInstance());
      OrderDirectory.addListener(SoundManager.getInstance());
      // Run this task after 15 minutes
      Context.getLogWriter().schedule(new ConsoleScheduledTask(), 900000L);
      splash.balanceChanged(5);
      console.validate();
      console.setVisible(true);
      // keepFrameVisible runs before and after maximizing, because the state change can move the
      // frame.
      UiUtil.keepFrameVisible(console);
      // 6 is MAXIMIZED_HORIZ (2) plus MAXIMIZED_VERT (4) in java.awt.Frame.
      if (console.isMaximized()) console.setExtendedState(6); // maximized in both directions
      console.toFront();
      UiUtil.keepFrameVisible(console);
      splash.balanceChanged(5);
      ComponentFactory.initialize();
      splash.balanceChanged(10);
      ComponentFactory.setReady(true);
      ComponentFactory.start();
      try
      {
         // A failure to load scan info is only printed; the console stays open.
         ScanInfo.load();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      // The splash is hidden and disposed only after every step above has run.
      splash.setVisible(false);
      splash.dispose();
   }
}
