/*
 * Builds a JavaFX dialog that lets the user pick a backup file and restore a workspace from it.
 * The dialog offers six option checkboxes, and each one writes its new state straight to
 * ChartDefaults. The Restore handler parses the file as XML and checks that the root tag is
 * "backup". It then asks for confirmation and submits one background task, which restores the
 * parts in a fixed order: trading hours and instruments, templates, preferences, watchlists,
 * scans, analyses, console and frames. Meanwhile a progress pane is shown, and the dialog closes
 * once the call that shows the pane returns.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.ProgressPane;
import com.melsanex.platform.ui.console.Console2;

import app.command.CommandRegistry;
import app.drawing2.AnalysisRegistry;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Dialog for restoring workspace configuration data (analyses, console layout, preferences,
 * watchlists, scans) from a backup file. The user selects a backup file via a text field with a
 * Browse button, then chooses which data types to restore via checkboxes: - Console layout - Frame
 * layout - Preferences - Watchlists - Scans - Delete all analyses before restoring
 *
 * <p>
 * On restore, reads custom trading hours, instruments, templates and analyses, and optionally
 * preferences, watchlists, scans, console configurations and frame configurations from the backup
 * file.
 */
public final class RestoreWorkspaceDialog2 extends ValidatedDialog {

  public RestoreWorkspaceDialog2() {
    // The false argument goes to the ValidatedDialog constructor.
    super(false);

    setTitle(localize("TITLE_RESTORE_WORKSPACE"));
    setIcon(Enums.Icon.RESTORE_BACKUP);
    setTopLabel("MSG_RESTORE_WORKSPACE", 500);

    // The field is read-only, so a path can only come from the Browse chooser. An empty field
    // makes the Restore handler try to parse a File built from "".
    final TextField backupField;
    (backupField = createTextField("", 400, true)).setEditable(false);

    // The chooser opens in the cache directory, or in the user's home directory when none is
    // stored. It shows only files ending in .mwb or .MWB.
    final Button browseButton = createActionButton("BTN_BROWSE", event -> {
      File initialDir;
      if ((initialDir = ChartDefaults.getCacheDirectory()) == null) {
        initialDir = FileSystemView.getFileSystemView().getHomeDirectory();
      }

      FileChooser fileChooser;
      (fileChooser = new FileChooser()).setInitialDirectory(initialDir);
      fileChooser.setTitle(localize("TITLE_CHOOSE_BACKUP_FILE"));
      fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(localize("MSG_BACKUP_FILES"), "*.mwb", "*.MWB"));
      File selectedFile;
      // A null result means the chooser was dismissed, and the field keeps its previous path.
      if ((selectedFile = fileChooser.showOpenDialog(UiUtil.getFocusedStage())) == null) {
        return;
      }

      // The parent folder is stored as both the cache directory and the last backup directory, so
      // the next Browse opens where this file was found.
      ChartDefaults.setCacheDirectory(selectedFile.getParentFile());
      ChartDefaults.setLastBackupDirectory(selectedFile.getParentFile());
      backupField.setText(selectedFile.getAbsolutePath());
    });
    // Releasing the mouse on the read-only field fires Browse, so clicking the path also opens the
    // chooser.
    backupField.setOnMouseReleased(event -> {
      browseButton.fire();
    });

    // Each checkbox action writes its new state to ChartDefaults as soon as it changes, so the
    // choices outlive this dialog whether or not a restore is run.
    final CheckBox consoleBox;
    (consoleBox = createCheckBox("LBL_RESTORE_CONSOLE", ChartDefaults.isCheckForUpdates())).setOnAction(event -> {
      ChartDefaults.setRestoreConsole(consoleBox.isSelected());
    });

    final CheckBox framesBox;
    (framesBox = createCheckBox("LBL_RESTORE_FRAMES", ChartDefaults.isRestoreFrames())).setOnAction(event -> {
      ChartDefaults.setRestoreFrames(framesBox.isSelected());
    });

    final CheckBox prefsBox;
    (prefsBox = createCheckBox("LBL_RESTORE_PREFERENCES", ChartDefaults.isLogTrades())).setOnAction(event -> {
      ChartDefaults.setRestorePrefs(prefsBox.isSelected());
    });

    final CheckBox watchlistsBox;
    (watchlistsBox = createCheckBox("LBL_RESTORE_WATCHLISTS", ChartDefaults.isOpenLastWorkspace())).setOnAction(event -> {
      ChartDefaults.setRestoreWL(watchlistsBox.isSelected());
    });

    final CheckBox scansBox;
    (scansBox = createCheckBox("LBL_RESTORE_SCANS", ChartDefaults.isEnableLogging())).setOnAction(event -> {
      ChartDefaults.setRestoreScans(scansBox.isSelected());
    });

    final CheckBox deleteAnalysesBox;
    (deleteAnalysesBox = createCheckBox("LBL_DELETE_EXISTING_ANALYSES", ChartDefaults.isDeleteExisting())).setOnAction(event -> {
      ChartDefaults.setDeleteExisting(deleteAnalysesBox.isSelected());
    });

    // The six checkboxes sit in a grid of three rows and two columns, placed below the file row.
    GridPane gridPane;
    (gridPane = createGridPane()).addRow(0, consoleBox, framesBox);
    gridPane.addRow(1, prefsBox, watchlistsBox);
    gridPane.addRow(2, scansBox, deleteAnalysesBox);

    VBox topBox;
    (topBox = new VBox(spacing(), createHBox(createLabel("LBL_BACKUP_FILE"), backupField, browseButton), gridPane)).setAlignment(Pos.TOP_LEFT);
    setContent(topBox);

    addButtons(createButton2("BTN_RESTORE", event -> {
      File backupFile = new File(backupField.getText());

      // Any parse failure, such as a missing file or malformed XML, gives the same message as a
      // wrong root tag. The dialog stays open.
      Document document;
      try {
        document = HttpUtil.parseXmlFile(backupFile);
      } catch (Exception e) {
        e.printStackTrace();
        showError("TITLE_INVALID_BACKUP_FILE", "MSG_INVALID_BACKUP_FILE");
        return;
      }

      Element root;
      if (!CommonUtils.isEqual((root = document.getDocumentElement()).getTagName(), "backup")) {
        showError("TITLE_INVALID_BACKUP_FILE", "MSG_INVALID_BACKUP_FILE");
        return;
      }

      // The backup's "created" attribute is parsed as a long and shown formatted in the overwrite
      // question. Declining returns and leaves the dialog open.
      long created = CommonUtils.parseLong(root.getAttribute("created"));
      if (!confirm("TITLE_OVERWRITE_EXISTING_ANALYSES",
          localize("MSG_OVERWRITE_EXISTING_ANALYSES", CommonUtils.formatDateTime(created)))) {
        return;
      }

      // The base of 20 grows by 10 for console and by 10 for frames. With both boxes checked, the
      // maximum is 40.
      int progressMax = 20;
      if (consoleBox.isSelected()) {
        progressMax += 10;
      }

      if (framesBox.isSelected()) {
        progressMax += 10;
      }

      ProgressPane progressPane = new ProgressPane(progressMax);
      final Document doc = document;
      progressPane.setMessage("TITLE_RESTORING_WORKSPACE");
      CommonUtils.AppLogger.info("Restoring from backup: " + backupFile.getPath());

      // Everything below runs on a background task. Errors are reported from inside the task, so
      // none reach the Restore handler.
      Context.submitTask(() -> {
        try {
          // Each checkbox is read once when the task starts, so later toggles do not affect this
          // run.
          final boolean shouldRestoreConsole = consoleBox.isSelected();
          final boolean shouldRestoreFrames = framesBox.isSelected();
          final boolean shouldRestorePrefs = prefsBox.isSelected();
          final boolean shouldRestoreWatchlists = watchlistsBox.isSelected();
          final boolean shouldRestoreScans = scansBox.isSelected();
          final boolean shouldDeleteAllAnalyses = deleteAnalysesBox.isSelected();
          boolean restoreScans = shouldRestoreScans;
          boolean restoreWatchlists = shouldRestoreWatchlists;
          final boolean restorePrefs = shouldRestorePrefs;
          boolean restoreFrames = shouldRestoreFrames;
          boolean console = shouldRestoreConsole;
          Document backup = doc;
          TradingListener progress = progressPane;
          // This is paired with endUpdates in the finally block below, so it is closed even when
          // the restore fails part way.
          ServiceHome.beginUpdates();

          try {
            Element backupRoot = backup.getDocumentElement();
            Element instruments;
            // Custom trading hours are read and registered only when an "instruments" element
            // exists, and before any instrument is created.
            if ((instruments = HttpUtil.findChildElement("instruments", backupRoot)) != null) {
              Element customHours;
              if ((customHours = HttpUtil.findChildElement("custom_trading_hours", backupRoot)) != null) {
                Iterator hoursIterator = HttpUtil.findChildElements("trading_hours", customHours).iterator();

                while (hoursIterator.hasNext()) {
                  Element hoursElement = (Element) hoursIterator.next();
                  TradingHours hours;
                  (hours = new TradingHours()).read(hoursElement);
                  TradingHours.register(hours);
                }
              }

              progress.priceChangedFor(Messages.getString("MSG_RESTORING_INSTR"), 0.0);
              Iterator instrumentIterator = HttpUtil.findChildElements("instrument", instruments).iterator();

              while (instrumentIterator.hasNext()) {
                // A failure on one instrument is printed, and the loop goes on with the next one.
                try {
                  Element instrumentElement;
                  String symbol;
                  // A symbol with leading or trailing spaces, such as "ABC ", differs from its
                  // trimmed form. That instrument is logged and skipped.
                  if (!CommonUtils.isEqual((Object) (symbol = (instrumentElement = (Element) instrumentIterator.next()).getAttribute("symbol")),
                      (Object) symbol.trim())) {
                    CommonUtils.AppLogger
                        .warning("RestoreWorkspace() skipping bad instrument <" + symbol + ">");
                  } else {
                    MWInstrument instrument = MWInstrument.read(instrumentElement);
                    MWInstrument.create(instrument);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }

            Element templates;
            if ((templates = HttpUtil.findChildElement("chart_templates", backupRoot)) != null) {
              Iterator templateIterator = HttpUtil.findChildElements("template_wrapper", templates).iterator();

              while (templateIterator.hasNext()) {
                try {
                  Element templateWrapper = (Element) templateIterator.next();
                  String templateName;
                  String templateData;
                  // A wrapper is skipped when its name or its text is blank. Otherwise an existing
                  // template with that name is reused, or a new one is made.
                  if (!CommonUtils.isBlank((templateName = templateWrapper.getAttribute("name")))
                      && !CommonUtils.isBlank((templateData = HttpUtil.getTextValue(templateWrapper)))) {
                    ChartTemplate template;
                    if ((template = ChartTemplate.find(templateName)) == null) {
                      template = new ChartTemplate(templateName);
                    }

                    String templateId;
                    // A non-blank "id" attribute is parsed as an int and kept as the template's
                    // original id. The text is trimmed before it is written.
                    if (!CommonUtils.isBlank(templateId = templateWrapper.getAttribute("id"))) {
                      template.setOrigId(CommonUtils.parseInt(templateId));
                    }

                    template.setData(templateData.trim());
                    template.write();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }

            // The analysis wrappers are collected here, before any restore step, and their count
            // is passed to the progress listener. Each wrapper later adds 1.0 in the analysis
            // loop.
            List analysisWrappers = HttpUtil.findChildElements("analysis_wrapper", backupRoot);
            progress.priceChanged(analysisWrappers.size());
            if (restorePrefs) {
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_CFG"), 0.0);
              Element configElement;
              if ((configElement = HttpUtil.findChildElement("config", backupRoot)) != null) {
                try {
                  // After the config is read, the refresh runs on the Swing event thread through
                  // invokeAndWait, so the task waits for it. A failure in either step is printed
                  // and the restore goes on.
                  ChartDefaults.readConfig2(configElement, true);
                  SwingUtilities.invokeAndWait(() -> {
                    ComponentFactory.refreshAll();
                  });
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }

            Element watchlists;
            // Watchlists are restored only when the element exists and holds at least one
            // "wl_wrapper" child. The same rule with "scan_wrapper" guards scans.
            if (restoreWatchlists && (watchlists = HttpUtil.findChildElement("watchlists", backupRoot)) != null
                && !CommonUtils.isEmpty(HttpUtil.findChildElements("wl_wrapper", watchlists))) {
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_WATCHLISTS"), 10.0);
              ComponentFactory.restoreWatchlists(watchlists);
            }

            Element scans;
            if (restoreScans && (scans = HttpUtil.findChildElement("scans", backupRoot)) != null
                && !CommonUtils.isEmpty(HttpUtil.findChildElements("scan_wrapper", scans))) {
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_SCANS"), 10.0);
              // The whole backup root is passed here, not the "scans" element found above.
              ComponentFactory.restoreScans(backupRoot);
            }

            // The flag is cleared in the finally block below, so it is reset even if deleting or
            // restoring analyses throws.
            AnalysisDirectory.setIgnoreEvents(true);

            try {
              File analysisDir;
              if (shouldDeleteAllAnalyses) {
                // With database storage the delete is a registered command. Otherwise the
                // "analysis" folder under the sources directory is removed when it exists.
                if (AnalysisSources.isUseDatabase()) {
                  app.command.Command deleteCommand;
                  (deleteCommand = CommandRegistry.create("DELETE_ALL_ANALYSES")).execute();
                } else if ((analysisDir = new File(AnalysisSources.getDirectory(), "analysis")).exists()) {
                  CommonUtils.deleteDirectory(analysisDir);
                }
              }

              progress.priceChangedFor(Messages.getString("MSG_RESTORING_ANALYSES"), 10.0);
              // Keys of analyses already open are collected before the restore. Each restored
              // analysis removes its own key, built as symbol.exchange:name, for example
              // "ABC.X:Trend".
              List keys = AnalysisRegistry.getKeys();
              Iterator wrapperIterator = analysisWrappers.iterator();

              while (wrapperIterator.hasNext()) {
                Element analysisWrapper = (Element) wrapperIterator.next();

                try {
                  progress.priceChangedFor(Messages.getString("MSG_RESTORING_ANALYSES"), 1.0);
                  Analysis analysis;
                  // A null result from restoreAnalysis skips the wrapper without writing or
                  // opening anything. Any Throwable for one wrapper is printed and the loop
                  // continues.
                  if ((analysis = ComponentFactory.restoreAnalysis(
                      HttpUtil.findChildElement("analysis", analysisWrapper), analysisWrapper.getAttribute("name"),
                      CommonUtils.parseLong(analysisWrapper.getAttribute("updated")))) == null) {
                    continue;
                  }

                  AnalysisDirectory.write(analysis, false);
                  AnalysisRegistry.open(analysis);
                  keys.remove(analysis.getInstrument().getSymbol() + "."
                      + analysis.getInstrument().getExchangeSymbol() + ":" + analysis.getName());
                } catch (Throwable t) {
                  t.printStackTrace();
                }
              }

              // Keys that remain name open analyses that the backup did not restore. They are
              // closed only when existing analyses were deleted. Each close failure is printed on
              // its own.
              if (shouldDeleteAllAnalyses) {
                Iterator keyIterator = keys.iterator();

                while (keyIterator.hasNext()) {
                  String key = (String) keyIterator.next();

                  try {
                    AnalysisRegistry.closeAnalysis(key);
                  } catch (Throwable t) {
                    t.printStackTrace();
                  }
                }
              }

              // This runs once after the loop, while events are still ignored.
              AnalysisDirectory.notifyInvalidated();
            } finally {
              AnalysisDirectory.setIgnoreEvents(false);
            }

            Element consoleElement;
            // The console is restored only when "console_settings" exists. "console_layout" is
            // optional and defaults to an empty string.
            if (console
                && (consoleElement = HttpUtil.findChildElement("console_settings", backupRoot)) != null) {
              String consoleSettings = HttpUtil.getTextValue(consoleElement);
              String consoleLayout = "";
              if ((consoleElement = HttpUtil.findChildElement("console_layout", backupRoot)) != null) {
                consoleLayout = HttpUtil.getTextValue(consoleElement);
              }
              final String layout = consoleLayout;

              // The two console steps add 1.0 and 9.0, which is 10 in all, the same amount the
              // console box adds to the progress maximum.
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_CONSOLE"), 1.0);
              // Loading runs on the UI thread and the task waits for it. A load failure is printed
              // and does not stop the restore.
              UiUtil.runAndWait((Runnable) () -> {
                try {
                  Console2.loadFromBackup3(consoleSettings, layout);
                } catch (Exception e) {
                  e.printStackTrace();
                }

              });
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_CONSOLE"), 9.0);
            }

            Element frames;
            if (restoreFrames && (frames = HttpUtil.findChildElement("frames", backupRoot)) != null) {
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_FRAMES"), 1.0);
              UiUtil.runAndWait((Runnable) () -> {
                Iterator stageIterator = UiUtil.getStages().iterator();

                while (stageIterator.hasNext()) {
                  Stage stage;
                  if (!((stage = (Stage) stageIterator.next()) instanceof Console2)) {
                    // stages other than the console are left untouched
                  }
                }

              });
              // All stored frame records are removed before the backup's frames are read, so
              // afterwards only frames from the file remain.
              MFrameInfo.removeAll();
              Iterator frameIterator = HttpUtil.findChildElements("frame", frames).iterator();

              while (frameIterator.hasNext()) {
                try {
                  Element frameElement;
                  Enums.FrameType frameType;
                  MFrameInfo frameInfo;
                  try {
                    // The "type" attribute must match a FrameType constant name exactly. An
                    // unknown or empty type throws, and that frame is skipped.
                    frameType = Enums.FrameType.valueOf((frameElement = (Element) frameIterator.next())
                        .getAttribute("type"));
                    frameInfo = new MFrameInfo(frameType);
                  } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                  }

                  Element child;
                  if ((child = HttpUtil.findChildElement("config", frameElement)) != null) {
                    // The config, layout and instrument children are each optional. When one is
                    // missing, that setter is not called.
                    frameInfo.setConfig(HttpUtil.getTextValue(child));
                  }

                  if ((child = HttpUtil.findChildElement("layout", frameElement)) != null) {
                    frameInfo.setLayout(HttpUtil.getTextValue(child));
                  }

                  if ((child = HttpUtil.findChildElement("instrument", frameElement)) != null) {
                    frameInfo.setInstrument(MWInstrument.read(child));
                  }

                  frameInfo.setName(frameElement.getAttribute("name"));
                  // The "open" attribute is parsed as a boolean, and update() stores the finished
                  // record.
                  frameInfo.setOpen(CommonUtils.parseBoolean(frameElement.getAttribute("open")));
                  frameInfo.update();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              // The frame steps add 1.0, 1.0 and 8.0, which is 10, matching the 10 the frames box
              // adds to the progress maximum.
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_FRAMES"), 1.0);
              UiUtil.runAndWait((Runnable) () -> {
                ComponentFactory.layoutFrames();
              });
              progress.priceChangedFor(Messages.getString("MSG_RESTORING_FRAMES"), 8.0);
            }

            try {
              // All analyses in the directory are reloaded, whatever options were chosen. A
              // failure is printed and does not count as a restore error.
              AnalysisRegistry.reloadAll(AnalysisDirectory.getAll());
            } catch (Exception e) {
              e.printStackTrace();
            }

            Platform.runLater(() -> {
              Console2.getInstance().toFront();
            });
          } catch (Exception e) {
            e.printStackTrace();
            throw e;
          } finally {
            ServiceHome.endUpdates();
          }
        } catch (Exception e) {
          // The error text includes the exception message. The progress pane is still hidden
          // afterwards, because hidePane runs after both success and failure.
          showError("TITLE_RESTORE_ERROR", localize("MSG_RESTORE_ERROR", e.getMessage()));
          e.printStackTrace();
        }
        hidePane();
      });

      // The log line and the close run once showPaneAndWait returns. Task errors are handled
      // inside the task, so the dialog closes after a failed restore as well.
      showPaneAndWait(progressPane);
      CommonUtils.AppLogger.info("Backup restored: " + backupFile.getPath());
      forceClose(false);

    }), createCancelButton());
    setCloseAction(() -> {
      // The OK button is disabled while the backup field is blank.
      okButton.setDisable(CommonUtils.isBlank(backupField.getText()));
    });
  }

}
