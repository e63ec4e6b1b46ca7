/*
 * Runs the loading sequence behind the splash in three stages. Stage one opens the Derby database
 * and rebuilds indexes when due. Stage two loads studies, commands and settings, validates the
 * license and loads market and account data. Stage three registers order listeners and loads
 * workspace content, then queues ReloadStartupTask. ConnectTask runs on the event thread between
 * stages two and three, and the sequence waits for it to finish. A failure in any stage shows an
 * error dialog, then calls marketClosed and refreshContent on the splash and stops. After loading,
 * execute checks for updates outside development mode.
 */
package app.ui;

import app.license2.ExtendedServerResponse;
import app.license2.LicenseCache;
import app.license2.SettingsStore;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.StencilRegistry;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ElementDefault;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.startup.SplashFrame;

import app.command.CommandRegistry;
import app.db.TransactionManager;
import app.study.StudyFactory;
import ixlanor.IxlaNor;
import task.AbstractTask;

import java.lang.reflect.InvocationTargetException;

import javax.sql.DataSource;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static com.melsanex.common.CommonUtils.formatDate;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isDevelopment;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.parseBoolean;
import static com.melsanex.common.CommonUtils.parseLong;
import static com.melsanex.platform.common.ComponentFactory.getValue;
import static com.melsanex.platform.common.Messages.getString;
import static com.melsanex.platform.common.Messages.getStringUS;

final class LicenseExecuteTask extends AbstractTask
{
   /**
    * This is the same splash passed to every stage, used for progress updates and as the owner of
    * error dialogs.
    */
   private SplashFrame window;


   LicenseExecuteTask(SplashFrame window)
   {
      this.window = window;
   }


   /** Loads the application, validates the license and then checks for updates. */
   @Override
   public final void execute()
   {
      // InterruptedException or InvocationTargetException from waiting on ConnectTask ends up
      // here. When that happens, the update check is skipped.
      try
      {
         loadApplication(window);
         // If we are NOT in development mode then check to see if a new version is available.
         if (!isDevelopment()) UpdateManager.checkForUpdates();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }


   /** Initializes the database, loads the configuration, validates the license and loads the workspace. */
   private static void loadApplication(SplashFrame splash) throws InterruptedException, InvocationTargetException
   {
      // The workspace supplies both the database name and the service passed to
      // ServiceHome.initServices in stage two.
      Workspace workspace = ServiceHome.getWorkspace();
      try
      {
         CommonUtils.logger.info(getStringUS("LOG_LOAD_WORKSPACE", workspace.getDBName(), workspace.getService()));
         splash.priceChangedFor(getString("MSG_INIT_DB"), 0);
         DerbyDatabase.createDatabase(splash, workspace);
         DataSource ds = DerbyDatabase.getDataSource(workspace.getDBName());
         // The data source is registered before any command runs, since the commands in stage two
         // load data from the database.
         TransactionManager.registerDefaultDataSource(ds);

         // Update the database indexes every 10 days
         long updateIndices = parseLong(ComponentFactory.getValue("updateIndices"));
         // updateIndices holds a time in epoch milliseconds. Indexes are rebuilt whenever that
         // time is not in the future.
         if (updateIndices < System.currentTimeMillis())
         {
            CommonUtils.logger.info(getStringUS("LOG_UPDATING_INDEXES"));
            long s = System.currentTimeMillis();
            DerbyDatabase.createIndexes(ds, splash);
            // 86400000L milliseconds is one day, so the next update is 864,000,000 ms later. The L
            // suffix keeps the multiplication in long arithmetic.
            long nextUpdate = System.currentTimeMillis() + 86400000L * 10; // 10 days
            CommonUtils.logger.info(getStringUS("LOG_UPDATING_INDICES_NEXT_UPD", (System.currentTimeMillis() - s), formatDate(nextUpdate)));
            ComponentFactory.saveValue("updateIndices", nextUpdate + "");
         }
         else
         {
            splash.balanceChanged(50);
            CommonUtils.logger.info(getStringUS("LOG_NEXT_INDEX_UPDATE", formatDate(updateIndices)));
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         MOptionPane.showMessageDialog(splash, getString("MSG_ERROR_INIT_DB"), getString("TITLE_ERROR_INIT_DB"), JOptionPane.ERROR_MESSAGE);
         splash.marketClosed();
         splash.refreshContent();
         return;
      }

      splash.priceChangedFor(getString("MSG_LOAD_CFG"), 0.0);
      splash.balanceChanged(5);
      try
      {
         // Studies are loaded before the database constants, order presets and commissions, and
         // all four load before license validation.
         StudyFactory.loadStudyDirectories(false); // load the studies from disk
         Command cmd = CommandRegistry.create("LOAD_DB_CONSTANTS");
         cmd.run(); // load db persisted constants
         cmd = CommandRegistry.create("LOAD_ORDER_PRESETS");
         cmd.run(); // load the order presets
         cmd = CommandRegistry.create("LOAD_COMMISSIONS");
         cmd.run(); // load the commissions

         // The machine ID is kept in two stores. If the ComponentFactory copy is blank, it is
         // filled from SettingsStore; if the copies differ, the ComponentFactory value overwrites
         // SettingsStore.
         String machineId = SettingsStore.getMid();
         String machineId2 = getValue("mid");
         // Stored trial values are copied back only while SettingsStore holds 0, which means no
         // trial end is known yet.
         if (SettingsStore.getTrialExpires() == 0)
         {
            String expiresS = getValue("trialExpires");
            if (!isBlank(expiresS)) SettingsStore.setTrialExpires(parseLong(expiresS));
            expiresS = getValue("trialExpired");
            if (!isBlank(expiresS)) SettingsStore.setTrialExpired(parseBoolean(expiresS));
         }
         if (SettingsStore.getLeaseExpires() == 0)
         {
            String expiresS = getValue("leaseExpires");
            if (!isBlank(expiresS)) SettingsStore.setLeaseExpires(parseLong(expiresS));
         }
         if (isBlank(machineId2)) ComponentFactory.saveValue("mid", machineId);
         else if (!isEqual(machineId2, machineId)) SettingsStore.setMid(machineId2);

         // Validate the license with the server
         workspace.load();
         // Services are started from the loaded workspace before the license is checked.
         ServiceHome.initServices(workspace);
         // When validateLicense returns false, it has already shown its reason, so this path only
         // closes the splash.
         if (!AppLauncher.validateLicense(splash))
         {
            splash.marketClosed();
            splash.refreshContent();
            return;
         }
         ExtendedServerResponse resp;
         // The update dialog is shown only in development mode, and only when a cached response
         // exists and is marked authorized.
         if (isDevelopment() && (resp = LicenseCache.getCached()) != null && resp.authorized)
         {
            UpdateAvailableDialog updateDlg = new UpdateAvailableDialog(splash);
            updateDlg.setVisible(true);
         }

         // Values that validation may have changed are written back to ComponentFactory, so the
         // restore steps above can find them on the next run.
         ComponentFactory.saveValue("trialExpires", SettingsStore.getTrialExpires() + "");
         ComponentFactory.saveValue("trialExpired", SettingsStore.isTrialExpired() + "");
         ComponentFactory.saveValue("leaseExpires", SettingsStore.getLeaseExpires() + "");
         TradingHours.loadTradingHours();
         MWInstrument.loadAll();
         AnalysisSources.load();
         ChartDefaults.initFontPadding();
         splash.balanceChanged(10);
         ChartDefaults.loadConfig();
         OrderDirectory.readSettings();
         try
         {
            // A failure to read the simulated account is printed and does not stop loading.
            Account.read(ComponentFactory.getValue("simulated_account"));
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
         splash.balanceChanged(15);
         // Run the delayed task 2 seconds from now
         Context.getLogWriter().schedule(new DbDisableTask(), 2000L);
         // The news history load is the last step of stage two; if it throws, stage two fails and
         // loading stops.
         cmd = CommandRegistry.create("LOAD_NEWS_HISTORY");
         cmd.run();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         MOptionPane.showMessageDialog(splash, getString("MSG_ERROR_LOAD_CFG"), getString("TITLE_ERROR_LOAD_CFG"), JOptionPane.ERROR_MESSAGE);
         splash.marketClosed();
         splash.refreshContent();
         return;
      }

      // Continue on the event thread and wait for it
      SwingUtilities.invokeAndWait(new ConnectTask(splash));

      // Stage three starts only after ConnectTask has finished, because invokeAndWait blocks until
      // then.
      try
      {
         splash.priceChangedFor(getString("MSG_LOADING_WORKSPACE"), 5);

         // Set up order listeners
         OrderDirectory.addListener(new PositionTracker());
         // Both listeners are added before any workspace content is loaded.
         OrderDirectory.addListener(new OrderFilledListener());

         // Load the trade history in the background if there is any
         if (ServiceHome.hasAnyTradeHistory())
         {
            // The history task is submitted to the task queue only when trade history exists, so
            // it loads in the background.
            Context.getTaskQueue().submit(new NewsHistoryTask());
         }
         splash.balanceChanged(5);
         StencilRegistry.registerComponents();
         splash.balanceChanged(5);
         StencilRegistry.initStencils();
         splash.balanceChanged(5);
         WatchListDirectory.load();
         // Chart groups are loaded only with the chart-groups entitlement, and IxlaNor only with
         // the AUTO_TRAIL feature.
         if (Entitlements.hasChartGroups()) MFrameInfo.load();
         if (Entitlements.hasFeature(Feature.AUTO_TRAIL)) IxlaNor.loadAll();
         ElementDefault.load();
         splash.balanceChanged(10);
         splash.priceChangedFor(getString("MSG_START_CONSOLE"), 0);
         splash.balanceChanged(5);
         // Console startup is queued on the event thread, and loadApplication returns without
         // waiting for it.
         SwingUtilities.invokeLater(new ReloadStartupTask(splash));
      }
      catch (Exception e)
      {
         e.printStackTrace();
         MOptionPane.showMessageDialog(splash, getString("MSG_ERROR_LOAD_CONSOLE"), getString("TITLE_ERROR_LOAD_CONSOLE"), JOptionPane.ERROR_MESSAGE);
         splash.marketClosed();
         splash.refreshContent();
         return;
      }
   }
}
