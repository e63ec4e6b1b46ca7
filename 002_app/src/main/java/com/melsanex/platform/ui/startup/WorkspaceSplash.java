/*
 * Shows an undecorated, transparent startup window where the user picks a workspace and then
 * watches it load. The Continue handler runs a single background task through several stages in
 * order: database setup and a periodic index rebuild, configuration and stored license state,
 * license validation, service connection, and data loading. It then opens Console2 and closes the
 * splash. Progress is kept as an absolute amount over progressTotal, and the bar stores only the
 * fraction; the listener callbacks that the task and its helpers call post every change to the FX
 * thread. A failed stage calls marketClosed, which resets the bar and shows the controls again so
 * the user can retry or exit.
 */
package com.melsanex.platform.ui.startup;

import app.instrument.UpdateLicenseFxDialog;

import app.io.TradingListener;

import app.api.ImageCache;

import app.layout.UiUtil;

import app.ui.AboutDialog2;
import app.ui.AdvancedOptionsDialog2;
import app.ui.Refreshable2;
import app.ui.UpdateManager;

import app.license.CurrentLicense;
import app.license.ExtendedServerResponse;
import app.license.ServerResponse;
import app.license.SessionManager;
import app.license.SettingsManager;
import app.license.UpdateChecker;

import app.command.CommandRegistry;

import app.db.TransactionManager;

import app.study.StudyFactory;

import app.orders.OrderPresetManager;

import app.drawing2.AnalysisRegistry;

import ixlanor.IxlaNor;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.InterestRates;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.StencilRegistry;
import com.melsanex.platform.common.Version;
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
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.databean.ofa.AlgoStore;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console2;

import crypto.ObjectHolder;

import workspace.ManageWorkspacesDialog2;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.sql.DataSource;

public final class WorkspaceSplash extends Stage implements Refreshable2, TradingListener {
   /**
    * These values are held scrambled and decoded once at class load by
    * ComponentFactory.unscramble; they are read only in validateLicense's failure branch, where
    * resolved server addresses are compared against them.
    */
   private static String primaryHost = ComponentFactory.unscramble("vyx,qqtfugx_zg.`no");
   private static String secondaryHost = ComponentFactory.unscramble("lqugzgw^ug/_trsmnv/aso");
   private static String unavailableAddress = ComponentFactory.unscramble("048,400+0");
   private ProgressBar progressBar;
   private Label messageLabel;
   private ComboBox workspaceCombo;
   private Button continueButton;
   private Button exitButton;
   private MenuButton optionsButton;
   /**
    * Denominator of the progress bar. The bar holds a fraction, so each callback multiplies it
    * back by this total to recover the absolute amount done. Continue resets it to the same
    * starting value before each load.
    */
   private double progressTotal = 140.0D;
   /**
    * Kept in a field so close() can remove this exact instance from the shared workspace list;
    * otherwise the list would keep calling reloadWorkspaces on a closed stage.
    */
   private ListChangeListener workspaceListener;

   public WorkspaceSplash() {
      UiUtil.lightTheme = true;
      this.initStyle(StageStyle.UNDECORATED);
      this.initStyle(StageStyle.TRANSPARENT);
      this.getIcons().removeAll(new Image[0]);
      this.getIcons().add(ImageCache.loadFxImage("images/mwave_icon_large.png"));
      // Width and height go through scale here and again in the centring code at the end of the
      // constructor, so both must use the same 650 and 435 values.
      this.setWidth((double)this.scale(650));
      this.setHeight((double)this.scale(435));
      this.setTitle("MelsaNex");
      this.progressBar = new ProgressBar(0.0D);
      this.workspaceCombo = this.createComboBox(ChartDefaults.getSupportedWorkspaces2(), this.localize("LBL_SELECT_WORKSPACE"));
      this.workspaceCombo.setStyle("-fx-font-weight: bold;");
      // updateEnabledState keeps this button disabled while the prompt string row is selected, so
      // the cast below only ever receives a Workspace.
      this.continueButton = this.createButton("BTN_CONTINUE", Enums.Icon.ARROW_RIGHT.withColor(Color.rgb(0, 150, 201)), (EventHandler)(event) -> {
         Workspace ws = (Workspace)this.workspaceCombo.getValue();
         // A workspace already in use is refused with an alert only; the controls stay visible and
         // no loading state changes.
         if (ComponentFactory.isWorkspaceInUse(ws.getDBName())) {
            Alert alert = new Alert(Alert.AlertType.INFORMATION);
            alert.setTitle(this.localize("TITLE_WORKSPACE_IN_USE"));
            alert.setHeaderText(this.localize("TITLE_WORKSPACE_IN_USE"));
            alert.setContentText(this.localize("MSG_WORKSPACE_OPEN_IN_USE", ws.getName()));
            alert.showAndWait();
         } else {
            // Hiding the controls stops a second load or an exit from starting mid-load;
            // marketClosed shows them again on failure.
            this.setControlsVisible(false);
            this.progressTotal = 140.0D;
            // The whole load runs off the FX thread. UI changes go through the listener callbacks,
            // which use Platform.runLater, or through UiUtil.runAndWait for dialogs that must
            // finish before loading continues.
            Context.submitTask(() -> {
               try {
                  // Any exception or blank reply here is swallowed, so loading goes on without
                  // updated rates.
                  String url = ComponentFactory.unscramble("gvun>1/tvy/ksvisdybti0cll1jlxgrbrv`pevep-juk");
                  String responseText;
                  if (!CommonUtils.isBlank(responseText = HttpUtil.getText(url, (Map)null, (Map)null, -1))) {
                     InterestRates.readRates(responseText);
                  }
               } catch (Exception ignored) {
               }

               CommonUtils.logger.info(Messages.getStringUS("LOG_LOAD_WORKSPACE", ws.getDBName(), ws.getService()));
               // A value of 0 only replaces the message; the bar does not move.
               this.priceChangedFor(this.localize("MSG_INIT_DB"), (double)0.0F);

               // Each failing stage calls marketClosed and then breaks out of this block, which
               // skips the remaining stages. The offline check after the block still runs on every
               // path.
               load: {
                  try {
                     DerbyDatabase.createDatabase(this, ws);
                     DataSource db = DerbyDatabase.getDataSource(ws.getDBName());
                     TransactionManager.registerDefaultDataSource(db);
                     // The stored value is an epoch time in millis. Once it has passed, indexes
                     // are rebuilt and the next rebuild is scheduled. Otherwise the bar is
                     // advanced by 50 directly, because createIndexes, which receives this stage,
                     // is skipped.
                     long updateIndices = CommonUtils.parseLong(ComponentFactory.getValue("updateIndices"));
                     if (updateIndices < System.currentTimeMillis()) {
                        CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATING_INDEXES"));
                        long ts = System.currentTimeMillis();
                        DerbyDatabase.createIndexes(db, this);
                        // Example: a rebuild that finishes at time T schedules the next one for T
                        // + 864000000 ms, which is ten days later.
                        updateIndices = System.currentTimeMillis() + 864000000L;
                        CommonUtils.logger.info(Messages.getStringUS("LOG_UPDATING_INDICES_NEXT_UPD", System.currentTimeMillis() - ts, CommonUtils.formatDateTime(updateIndices)));
                        ComponentFactory.saveValue("updateIndices", String.valueOf(updateIndices));
                     } else {
                        this.balanceChanged((double)50.0F);
                        CommonUtils.logger.info(Messages.getStringUS("LOG_NEXT_INDEX_UPDATE", CommonUtils.formatDateTime(updateIndices)));
                     }
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     ComponentFactory.showError(this, "TITLE_ERROR_INIT_DB", "MSG_ERROR_INIT_DB");
                     this.marketClosed();
                     break load;
                  }

                  this.priceChangedFor(this.localize("MSG_LOAD_CFG"), (double)0.0F);
                  this.balanceChanged((double)5.0F);

                  try {
                     // The command, the settings reads and the machine id handling below all need
                     // the data source registered above.
                     StudyFactory.loadStudyDirectories(false);
                     Command cmd = CommandRegistry.create("LOAD_DB_CONSTANTS");
                     cmd.execute();
                     // uid comes from SettingsManager and mid from the workspace store. A blank
                     // stored id is filled with uid. On a mismatch, a trial adopts the stored id
                     // and writes settings, while any other license overwrites the stored id with
                     // uid.
                     String uid = SettingsManager.getMachineId();
                     String mid = ComponentFactory.getValue("mid");
                     // Trial and lease values are restored from the workspace store only when
                     // SettingsManager holds 0 for them, so a nonzero value already in settings
                     // wins. After validation they are saved back to the store.
                     if (SettingsManager.getTrialExpires() == 0L) {
                        String trialExpires;
                        trialExpires = ComponentFactory.getValue("trialExpires");
                        if (!CommonUtils.isBlank(trialExpires)) {
                           SettingsManager.setTrialExpires(CommonUtils.parseLong(trialExpires));
                        }
                        String trialExpired;
                        trialExpired = ComponentFactory.getValue("trialExpired");
                        if (!CommonUtils.isBlank(trialExpired)) {
                           SettingsManager.setTrialExpired(CommonUtils.parseBoolean(trialExpired));
                        }
                     }
                     String leaseExpires;
                     if (SettingsManager.getLeaseExpires() == 0L) {
                        leaseExpires = ComponentFactory.getValue("leaseExpires");
                        if (!CommonUtils.isBlank(leaseExpires)) {
                           SettingsManager.setLeaseExpires(CommonUtils.parseLong(leaseExpires));
                        }
                     }

                     if (!CommonUtils.isBlank(mid)) {
                        if (!CommonUtils.isEqual(mid, uid)) {
                           if (SettingsManager.isTrial()) {
                              SettingsManager.setMachineId(mid);
                              SettingsManager.write();
                           } else {
                              ComponentFactory.saveValue("mid", uid);
                           }
                        }
                     } else {
                        ComponentFactory.saveValue("mid", uid);
                     }

                     // The workspace and its services are set up before validateLicense, which
                     // switches service use on or off through ServiceHome.setServiceEnabled.
                     ws.load();
                     ServiceHome.initServices(ws);
                     if (!this.validateLicense()) {
                        this.marketClosed();
                        break load;
                     }

                     if (CommonUtils.isOnline()) {
                        Date lastUpdate = SettingsManager.getLastUpdate();
                        // A missing last-update date is initialised to now and written. The date
                        // is read back, and a fresh Date is used if it is still null, so the day
                        // arithmetic below never sees null.
                        if (lastUpdate == null) {
                           SettingsManager.setLastUpdate(new Date());
                           SettingsManager.write();
                           lastUpdate = SettingsManager.getLastUpdate();
                           if (lastUpdate == null) {
                              lastUpdate = new Date();
                           }
                        }

                        int updInterval = SettingsManager.getUpdateInterval();
                        CommonUtils.logger.info(this.localize("MSG_CHECK_UPDATES_AVAILABLE", updInterval, CommonUtils.formatTime(lastUpdate.getTime())));
                        // Integer division drops partial days. Example: updInterval 7 and a last
                        // update 8.5 days ago give 8, which is at least 7, so a check runs. An
                        // interval of 0 or less checks on every start.
                        long elapsedDays = (System.currentTimeMillis() - lastUpdate.getTime()) / CommonUtils.MILLIS_PER_DAY;
                        if (elapsedDays >= (long)updInterval || updInterval <= 0) {
                           ExtendedServerResponse esr = UpdateChecker.checkForUpdate();
                           // Only an offline response opens the advanced options dialog; the task
                           // waits for it to close and then records now as the last update time.
                           if (esr != null && esr.offline) {
                              UiUtil.runAndWait(() -> {
                                 AdvancedOptionsDialog2 dialog = new AdvancedOptionsDialog2(this);
                                 dialog.showAndWait();
                              });
                              SettingsManager.setLastUpdate(new Date());
                              SettingsManager.write();
                           }
                        }
                     }

                     // Writes the values that validation may have changed back to the workspace
                     // store, so the restore step above can recover them on the next start.
                     ComponentFactory.saveValue("trialExpires", String.valueOf(SettingsManager.getTrialExpires()));
                     ComponentFactory.saveValue("trialExpired", String.valueOf(SettingsManager.isTrialExpired()));
                     ComponentFactory.saveValue("leaseExpires", String.valueOf(SettingsManager.getLeaseExpires()));
                     AnalysisSources.load();
                     TradingHours.loadTradingHours();
                     MWInstrument.loadAll();
                     OrderPresetManager.loadPresets();
                     Commission.load();
                     // Templates and the algo store are loaded only when the entitlements checked
                     // here allow them; the other loads run unconditionally in this fixed order.
                     if (Entitlements.hasTemplates()) {
                        ChartTemplate.load();
                     }

                     ChartDefaults.refreshDefaults();
                     this.balanceChanged((double)10.0F);
                     Account.init();
                     ChartDefaults.loadConfig();
                     OrderDirectory.readSettings();
                     if (Entitlements.hasOfa()) {
                        AlgoStore.load();
                     }

                     this.balanceChanged((double)15.0F);
                     // Both reloads are scheduled 2000 ms out on the log writer's scheduler, so
                     // they run later while this task continues.
                     Context.getLogWriter().schedule(() -> {
                        StudyFactory.loadStudyDirectories(false);
                     }, 2000L);
                     Context.getLogWriter().schedule(() -> {
                        AnalysisRegistry.refreshFromSource();
                     }, 2000L);
                     cmd = CommandRegistry.create("LOAD_NEWS_HISTORY");
                     cmd.execute();
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     ComponentFactory.showError(this, "TITLE_ERROR_LOAD_CFG", "MSG_ERROR_LOAD_CFG");
                     this.marketClosed();
                     break load;
                  }

                  // Paired with endUpdates in the finally clause below, so every exit from the
                  // following try, including a break out of the load block, ends the update.
                  ServiceHome.beginUpdates();

                  try {
                     try {
                        this.priceChangedFor(this.localize("MSG_CONNECT_TO_SERVICE"), (double)5.0F);
                        // On a login MWException the services are reset with a null workspace. The
                        // quit error code then starts services best-effort, resets the splash,
                        // ends the session and aborts. Any other login error only shows its
                        // message, and loading continues.
                        ServiceHome.connectAll(this);
                     } catch (MWException loginError) {
                        ServiceHome.initServices((Workspace)null);
                        if (loginError.isError(ErrorCodes.E_WORKSPACE_QUIT)) {
                           try {
                              ServiceHome.startServices();
                           } catch (Exception ignored) {
                           }

                           this.marketClosed();

                           try {
                              SessionManager.endSession();
                           } catch (Exception ignored) {
                           }

                           break load;
                        }

                        ComponentFactory.showError(this, "TITLE_LOGIN_ERROR", loginError.getMessage());
                     }

                     this.priceChangedFor(Messages.getString("MSG_LOADING_WORKSPACE"), (double)5.0F);

                     try {
                        // A failure reading the simulated account is only printed. Trade history
                        // is loaded and registered only when simulated trading is enabled.
                        Account.read(ComponentFactory.loadConfigXml("simulated_account"));
                        if (Account.isSimulatedEnabled()) {
                           List hist = TradeHistoryDirectory.loadByAccount(Account.getSimulatedAccount());
                           TradeHistoryDirectory.register(hist);
                        }
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }

                     // Both order listeners are attached before the data loads below;
                     // OrderFilledHandler is given this stage.
                     OrderDirectory.addListener(new PositionTracker());
                     OrderDirectory.addListener(new OrderFilledHandler(this));
                     if (ServiceHome.hasAnyTradeHistory()) {
                        // News history is requested on a separate task, so the splash does not
                        // wait for it.
                        Context.submitTask(() -> {
                           Command tcmd = CommandRegistry.create("REQUEST_NEWS_HISTORY");
                           tcmd.execute();
                        });
                     }

                     // On the path that skips the index rebuild, this file's own increments add 50
                     // plus 80, which is 130 of the starting 140. That count excludes amounts
                     // reported by helpers that receive this stage.
                     this.balanceChanged((double)5.0F);
                     StencilRegistry.registerComponents();
                     this.balanceChanged((double)5.0F);
                     StencilRegistry.initStencils();
                     this.balanceChanged((double)5.0F);

                     try {
                        // Each of these loads is caught on its own, so one failing store is
                        // printed and the rest still load before the console opens.
                        WatchListDirectory.load();
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }

                     if (Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL)) {
                        try {
                           IxlaNor.loadAll();
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }
                     }

                     try {
                        ElementDefault.load();
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }

                     this.balanceChanged((double)10.0F);

                     try {
                        ScanInfo.load();
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }

                     try {
                        StrategyAnalysis.load();
                     } catch (Exception ex) {
                        ex.printStackTrace();
                     }

                     if (Entitlements.hasAlerts()) {
                        // Unlike the loads around it, this one is not wrapped, so a failure here
                        // reaches the outer catch and aborts the console start.
                        AlertDirectory.load();
                     }

                     this.priceChangedFor(this.localize("MSG_START_CONSOLE"), (double)0.0F);
                     this.balanceChanged((double)5.0F);
                     // runAndWait blocks the task until the console is shown and the splash
                     // closed; only then does the finally clause end updates.
                     UiUtil.runAndWait(() -> {
                        Console2 console = new Console2(this);
                        console.show();
                        this.close();
                     });
                  } catch (Exception ex) {
                     ServiceHome.initServices((Workspace)null);
                     ex.printStackTrace();
                     ComponentFactory.showError(this, "TITLE_ERROR_LOAD_CONSOLE", "MSG_ERROR_LOAD_CONSOLE");
                     this.marketClosed();
                  } finally {
                     ServiceHome.endUpdates();
                  }
               }

               // This runs after a successful start and after every aborted stage alike.
               if (!CommonUtils.isOnline()) {
                  UpdateManager.handleOffline();
               }
            });
         }
      });
      this.exitButton = this.createButton("BTN_EXIT", Enums.Icon.CANCEL_CIRCLE.withColors(Color.rgb(200, 0, 0), Color.WHITE), (EventHandler)(event) -> {
         // Ending the session and shutting down the database each log a failure and carry on. Exit
         // always follows, on the FX thread.
         this.getScene().setCursor(Cursor.WAIT);
         Context.submitTask(() -> {
            try {
               SessionManager.endSession();
            } catch (Exception ex) {
               CommonUtils.logger.warning(ex.getMessage());
            }

            try {
               DerbyDatabase.shutdown();
            } catch (Exception ex) {
               CommonUtils.logger.warning(ex.getMessage());
            }

            Platform.runLater(() -> {
               this.close();
               System.exit(0);
            });
         });
      });
      this.optionsButton = new MenuButton(this.localize("BTN_OPTIONS"), Enums.Icon.GEARS.get());
      this.optionsButton.setStyle("-fx-font-weight: bold;");
      // After the modal dialog closes, the combo is reloaded only when this stage's owner is a
      // splash; the listener attached at the end of the constructor also reloads on any change to
      // the shared list.
      this.addMenuItem(this.optionsButton.getItems(), "BTN_WORKSPACES", (EventHandler)(event) -> {
         (new ManageWorkspacesDialog2()).showAndWait();
         if (this.getOwner() instanceof WorkspaceSplash) {
            WorkspaceSplash ws = (WorkspaceSplash)this.getOwner();
            ws.reloadWorkspaces();
         }

      });
      this.addMenuItem(this.optionsButton.getItems(), "BTN_LICENSE", (EventHandler)(event) -> (new UpdateLicenseFxDialog()).show());
      this.addMenuItem(this.optionsButton.getItems(), "BTN_AUTO_UPDATE", (EventHandler)(event) -> (new AboutDialog2(this)).show());
      // Opens the output folder under the configuration directory.
      this.addMenuItem(this.optionsButton.getItems(), "BTN_LOG_FILES", (EventHandler)(event) -> CommonUtils.openFolder(new File(ChartDefaults.getConfigDir(), "output")));
      HBox buttonsBox = new HBox(this.defaultSpacing(), this.exitButton, this.optionsButton);
      buttonsBox.setAlignment(Pos.CENTER_RIGHT);
      VBox vbox = new VBox(this.defaultSpacing(), this.workspaceCombo, this.continueButton, buttonsBox);
      vbox.setAlignment(Pos.CENTER_RIGHT);
      this.messageLabel = this.createTitleLabel("MSG_CHOOSING_WORKSPACE");
      this.messageLabel.getStyleClass().add("splash-message");
      this.messageLabel.setAlignment(Pos.BOTTOM_LEFT);
      Label copyrightLabel = this.createTitleLabel("LBL_COPYRIGHT");
      copyrightLabel.getStyleClass().add("splash-copyright");
      copyrightLabel.setAlignment(Pos.BOTTOM_LEFT);
      Label javaVerLabel = this.createTitleLabel(this.localize("LBL_JAVA") + ": " + CommonUtils.getJavaVersion());
      javaVerLabel.getStyleClass().add("splash-info");
      javaVerLabel.setAlignment(Pos.BOTTOM_RIGHT);
      Label versionLabel = this.createTitleLabel(this.localize("LBL_VERSION") + ": " + Version.getVersion());
      versionLabel.getStyleClass().add("splash-info");
      versionLabel.setAlignment(Pos.BOTTOM_RIGHT);
      Region statusSpacer = new Region();
      HBox.setHgrow(statusSpacer, Priority.ALWAYS);
      HBox statusHbox = new HBox(this.messageLabel, statusSpacer, javaVerLabel);
      Region infoSpacer = new Region();
      HBox.setHgrow(infoSpacer, Priority.ALWAYS);
      HBox infoHbox = new HBox(copyrightLabel, infoSpacer, versionLabel);
      // The fill regions above and below the control column centre it vertically. The status row,
      // the info row and the full-width progress bar sit at the bottom.
      VBox rootPane = new VBox(UiUtil.createFillRegion(), vbox, UiUtil.createFillRegion(), statusHbox, infoHbox, this.progressBar);
      VBox.setMargin(vbox, insets(50, 15, 0, 0));
      VBox.setMargin(statusHbox, insets(0, 5, 3, 5));
      VBox.setMargin(infoHbox, insets(0, 5, 3, 5));
      this.progressBar.prefWidthProperty().bind(rootPane.widthProperty());
      // The canvas sits behind the controls, and its height is bound to the stack height minus the
      // same 10 px given as its bottom margin.
      Canvas canvas = new LogoSplashCanvas(this);
      StackPane root = new StackPane(canvas, rootPane);
      StackPane.setMargin(canvas, insets(0, 0, 10, 0));
      canvas.widthProperty().bind(root.widthProperty());
      canvas.heightProperty().bind(root.heightProperty().subtract(10));
      rootPane.setBackground(null);
      root.setBackground(null);
      Scene scene = new Scene(root);
      // The transparent fill, TRANSPARENT stage style and null backgrounds leave only what the
      // canvas and controls draw visible.
      scene.setFill(Color.TRANSPARENT);
      UiUtil.warmUp();
      this.setScene(scene);
      Rectangle2D bounds = Screen.getPrimary().getBounds();
      // Centres the window on the primary screen. Example: a screen 1920 wide at x 0 with
      // scale(650) equal to 650 gives 960 - 325 = 635. The halving is integer division of the
      // scaled size.
      this.setX(bounds.getMinX() + bounds.getWidth() / 2.0D - (double)(this.scale(650) / 2));
      this.setY(bounds.getMinY() + bounds.getHeight() / 2.0D - (double)(this.scale(435) / 2));
      // The combo is filled and the button state set before the listener is attached, so later
      // list changes refill it the same way.
      this.reloadWorkspaces();
      this.workspaceListener = (c) -> this.reloadWorkspaces();
      ChartDefaults.getWorkspaces().addListener(this.workspaceListener);
   }

   /**
    * Removes the listener before closing. This also runs when the console takes over and when
    * tradingStarted is called.
    */
   @Override
   public final void close() {
      ChartDefaults.getWorkspaces().removeListener(this.workspaceListener);
      super.close();
   }

   @Override
   public final void updateEnabledState() {
      this.continueButton.setDisable(!(this.workspaceCombo.getValue() instanceof Workspace));
   }

   /**
    * Rebuilds the item list with the prompt first and reselects it, so any earlier choice is
    * dropped after each reload.
    */
   private void reloadWorkspaces() {
      List rows = new ArrayList();
      rows.add(this.localize("LBL_SELECT_WORKSPACE"));
      rows.addAll(ChartDefaults.getSupportedWorkspaces2());
      this.workspaceCombo.getItems().setAll(rows);
      this.workspaceCombo.getSelectionModel().select(0);
      this.updateEnabledState();
   }

   private void setControlsVisible(boolean b) {
      this.continueButton.setVisible(b);
      this.optionsButton.setVisible(b);
      this.exitButton.setVisible(b);
      this.workspaceCombo.setVisible(b);
   }

   /**
    * Grows the total by tickValue while keeping the amount done, so the bar moves back. Example:
    * 0.25 of 140 is 35 done; adding 20 gives 35/160, about 0.219.
    */
   @Override
   public final void priceChanged(double tickValue) {
      Platform.runLater(() -> {
         double current = this.progressBar.getProgress() * this.progressTotal;
         this.progressTotal += tickValue;
         this.progressBar.setProgress(current / this.progressTotal);
      });
   }

   @Override
   public final void priceChangedFor(String message, double value) {
      Platform.runLater(() -> {
         this.messageLabel.setText(message);
         double current = this.progressBar.getProgress() * this.progressTotal;
         this.progressBar.setProgress((current + value) / this.progressTotal);
      });
   }

   @Override
   public final void balanceChanged(double value) {
      Platform.runLater(() -> {
         double current = this.progressBar.getProgress() * this.progressTotal;
         this.progressBar.setProgress((current + value) / this.progressTotal);
      });
   }

   @Override
   public final void marketClosed() {
      Platform.runLater(() -> {
         this.messageLabel.setText(this.localize("MSG_CHOOSING_WORKSPACE"));
         this.progressBar.setProgress((double)0.0F);
         this.setControlsVisible(true);
      });
   }

   @Override
   public final double getTickValue() {
      return this.progressTotal - this.progressBar.getProgress() * this.progressTotal;
   }

   @Override
   public final void tradingStarted() {
      this.close();
   }

   /**
    * Shows the error and the license dialog on the FX thread and blocks until the dialog closes.
    * The holder carries the dialog out of the lambda, and the result is true unless the user
    * cancelled.
    */
   private boolean promptLicenseActivation() {
      ObjectHolder dialogHolder = new ObjectHolder();
      UiUtil.runAndWait(() -> {
         ComponentFactory.showError(this, "TITLE_INVALID_LICENSE", "MSG_INVALID_LICENSE");
         UpdateLicenseFxDialog dlg = new UpdateLicenseFxDialog();
         dialogHolder.value = dlg;
         dlg.showAndWait();
      });
      return !((UpdateLicenseFxDialog)dialogHolder.value).wasCancelled();
   }

   /**
    * Loops until a current license exists or the user cancels activation, installs it, and
    * validates it with the server. Response checks return false in a fixed order of precedence.
    * Any exception instead falls back to the edition stored in settings, within a failure count
    * kept in settings. The return value decides whether the Continue task goes on.
    */
   private boolean validateLicense() {
      CurrentLicense license;
      while(true) {
         this.priceChangedFor(this.localize("MSG_VALIDATE_LICENSE", new Object[0]), (double)0.0F);
         license = CurrentLicense.current();
         if (license != null) {
            break;
         }

         if (!this.promptLicenseActivation()) {
            return false;
         }
      }

      CurrentLicense.install(license);

      try {
         ServerResponse response = SessionManager.validate(license);
         // Unauthorized version is checked before the signature, so that message wins even when
         // the signature is also invalid.
         if (CommonUtils.inArray(response.responseCode, new Object[]{Enums.ResponseCode.UNAUTHORIZED_VERSION})) {
            ComponentFactory.showError(this, "TITLE_UNAUTHORIZED_VERSION", this.localize("MSG_UNAUTHORIZED_VERSION", CommonUtils.formatDate(SettingsManager.getSupportExpires())));
            return false;
         }

         if (!response.validSignature) {
            ComponentFactory.showError(this, "TITLE_BAD_SERVER_SIGNATURE", "MSG_BAD_SERVER_SIGNATURE");
            return false;
         }

         // After a new license is entered, validation restarts from the top through recursion; a
         // cancel at any depth returns false.
         if (CommonUtils.inArray(response.responseCode, new Object[]{Enums.ResponseCode.INVALID_LICENSE, Enums.ResponseCode.INVALID_PROFILE})) {
            if (!this.promptLicenseActivation()) {
               return false;
            }

            return this.validateLicense();
         }

         if (CommonUtils.inArray(response.responseCode, new Object[]{Enums.ResponseCode.TRAIL_EXPIRED})) {
            SettingsManager.setTrialExpired(true);
            SettingsManager.write();
            ComponentFactory.showWarning(this, "TITLE_TRIAL_PERIOD_OVER", "MSG_TRIAL_PERIOD_OVER");
            return false;
         }

         if (CommonUtils.inArray(response.responseCode, new Object[]{Enums.ResponseCode.INVALID_VERSION})) {
            if (SettingsManager.isTrial()) {
               ComponentFactory.showError(this, "TITLE_INVALID_VERSION", "MSG_INVALID_VERSION");
            } else {
               ComponentFactory.showError(this, "TITLE_UNAUTHORIZED_VERSION", this.localize("MSG_UNAUTHORIZED_VERSION", CommonUtils.formatDate(SettingsManager.getSupportExpires())));
            }

            return false;
         }

         // A lease counts as over only for the LEASE type with a nonzero expiry that has already
         // passed.
         if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "LEASE") && SettingsManager.getLeaseExpires() > 0L && SettingsManager.getLeaseExpires() < System.currentTimeMillis()) {
            ComponentFactory.showWarning(this, "TITLE_LEASE_PERIOD_OVER", "MSG_LEASE_PERIOD_OVER");
            return false;
         }

         // The server message is shown before the success check, so it appears even when
         // validation then fails.
         if (response.serverMessage != null) {
            if (response.serverMessage.modal) {
               UiUtil.runAndWait(() -> (new AboutDialog2(this, response.serverMessage.title, response.serverMessage.message)).showAndWait());
            } else {
               switch(response.serverMessage.type) {
               case WARNING:
                  ComponentFactory.showWarning(this, response.serverMessage.title, response.serverMessage.message);
                  break;
               case ERROR:
                  ComponentFactory.showError(this, response.serverMessage.title, response.serverMessage.message);
                  break;
               default:
                  ComponentFactory.showWarning(this, response.serverMessage.title, response.serverMessage.message);
               }
            }
         }

         if (!response.success) {
            ComponentFactory.showError(this, "TITLE_UNABLE_TO_VALIDATE_LICENSE", "MSG_UNABLE_TO_VALIDATE_LICENSE");
            return false;
         }

         // Reaching this point needs a valid signature, an accepted response code and success; a
         // missing edition is still refused.
         if (response.edition == null) {
            ComponentFactory.showError(this, "TITLE_INVALID_SERVER_RESPONSE", this.localize("INVALID_EDITION", Version.getVersion()));
            return false;
         }

         license.setEdition(response.edition);
         // Modules and namespaces on the license are replaced only when the response lists some,
         // so empty lists keep the existing ones. Namespaces are read from responseWarnings.
         if (!CommonUtils.isEmptyCollection(response.responseValues)) {
            license.getModules().clear();
            Iterator moduleIter = response.responseValues.iterator();

            while(moduleIter.hasNext()) {
               Enums.Module m = (Enums.Module)moduleIter.next();
               license.addModule(m);
            }
         }

         if (!CommonUtils.isEmptyCollection(response.responseWarnings)) {
            license.getNamespaces().clear();
            Iterator namespaceIter = response.responseWarnings.iterator();

            while(namespaceIter.hasNext()) {
               StudyNamespace k = (StudyNamespace)namespaceIter.next();
               license.addNamespace(k);
            }
         }

         // A successful validation resets the failure counter to 0 and persists the server's
         // edition, modules and namespaces for later offline fallback.
         SettingsManager.setEcCode(0);
         SettingsManager.setEdition(response.edition);
         SettingsManager.setModules(response.responseValues);
         SettingsManager.setNamespaces(response.responseWarnings);
         SettingsManager.write();
         ServiceHome.setServiceEnabled(true);
         this.balanceChanged((double)10.0F);
      } catch (Exception ex) {
         // The edition and counter are captured before anything here changes settings. An unknown
         // host, direct or as the cause of an MWException, turns service use off.
         boolean isFailure = false;
         int ecCode = SettingsManager.getEcCode();
         Enums.Edition prevEdition = SettingsManager.getEdition();
         if (ex instanceof UnknownHostException) {
            ServiceHome.setServiceEnabled(false);
         } else if (ex instanceof MWException && ((MWException)ex).getCause() instanceof UnknownHostException) {
            ServiceHome.setServiceEnabled(false);
         }

         // A server host resolving to the unavailable address or a 192.* address fails at once
         try {
            // A null address becomes an empty string, which matches neither check. Any exception
            // from these lookups leaves isFailure false, so the fallback below is still tried.
            InetAddress primaryAdd = InetAddress.getByName(primaryHost);
            String primaryAddress = primaryAdd == null ? "" : primaryAdd.getHostAddress();
            InetAddress secAdd = InetAddress.getByName(secondaryHost);
            String secondaryAddress = secAdd == null ? "" : secAdd.getHostAddress();
            if (!CommonUtils.isEqual(primaryAddress, unavailableAddress) && !primaryAddress.startsWith("192") && !CommonUtils.isEqual(secondaryAddress, unavailableAddress) && !secondaryAddress.startsWith("192")) {
               isFailure = false;
            } else {
               isFailure = true;
            }
         } catch (Exception ignored) {
            isFailure = false;
         }

         // This case refuses at once, but the counter is still incremented and written.
         if (isFailure) {
            ++ecCode;
            SettingsManager.setEcCode(ecCode);
            SettingsManager.write();
            ComponentFactory.showError(this, "TITLE_SERVER_UNAVAILABLE", "MSG_SERVER_UNAVAILABLE");
            return false;
         }

         // A negative stored count is raised to 0 before incrementing, so the first failure always
         // records 1.
         if (ecCode < 0) {
            ecCode = 0;
         }

         ++ecCode;
         SettingsManager.setEcCode(ecCode);
         SettingsManager.write();
         // Only a limited number of failed validations (fewer for trials) may fall back to the stored edition
         int minFailureCount = 5;
         if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "TRIAL")) {
            minFailureCount = 2;
         }

         // Example: a non-trial with a stored edition and a counter of 0 allows failures 1 to 5,
         // and the sixth (6 > 5) is refused. A trial allows 1 and 2. Without a stored edition, the
         // first failure is refused.
         if (prevEdition == null || prevEdition == Enums.Edition.NONE || ecCode > minFailureCount) {
            ComponentFactory.showError(this, "TITLE_SERVER_UNAVAILABLE", "MSG_SERVER_UNAVAILABLE");
            return false;
         }

         // With no server answer, trial and lease expiry are judged from the values held in
         // SettingsManager.
         if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "TRIAL")) {
            if (SettingsManager.isTrialExpired() || SettingsManager.getTrialExpires() > 0L && System.currentTimeMillis() > SettingsManager.getTrialExpires()) {
               SettingsManager.setTrialExpired(true);
               SettingsManager.write();
               ComponentFactory.showWarning(this, "TITLE_TRIAL_PERIOD_OVER", "MSG_TRIAL_PERIOD_OVER");
               return false;
            }
         } else if (CommonUtils.isEqual(SettingsManager.getLicenseType(), "LEASE") && SettingsManager.getLeaseExpires() > 0L && SettingsManager.getLeaseExpires() < System.currentTimeMillis()) {
            ComponentFactory.showWarning(this, "TITLE_LEASE_PERIOD_OVER", "MSG_LEASE_PERIOD_OVER");
            return false;
         }

         // The license is set to the stored edition, and its modules and namespaces are cleared
         // first, so only the stored ones remain.
         license.setEdition(prevEdition);
         license.getModules().clear();
         if (!CommonUtils.isEmptyCollection(SettingsManager.getModules())) {
            Iterator moduleIter = SettingsManager.getModules().iterator();

            while(moduleIter.hasNext()) {
               Enums.Module m = (Enums.Module)moduleIter.next();
               license.addModule(m);
            }
         }

         license.getNamespaces().clear();
         if (!CommonUtils.isEmptyCollection(SettingsManager.getNamespaces())) {
            Iterator namespaceIter = SettingsManager.getNamespaces().iterator();

            while(namespaceIter.hasNext()) {
               StudyNamespace k = (StudyNamespace)namespaceIter.next();
               license.addNamespace(k);
            }
         }

         SettingsManager.setEcCode(ecCode);
         SettingsManager.write();
      }

      // Reached after a successful server validation or an accepted offline fallback.
      return true;
   }
}
