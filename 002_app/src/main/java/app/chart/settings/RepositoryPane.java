/*
 * A modal dialog that chooses where charts keep their analyses and settings, either the database
 * or a repository folder, which groups of settings travel with that folder, and an ordered list of
 * extra analysis sources. Every control starts from the values stored in AnalysisSources, and
 * updateOkState compares the controls against those values to enable OK. On OK the handler may
 * first move data on a background task behind a ProgressPane. It exports current settings into a
 * folder that has no analysis subfolder, or, after confirmation, imports settings from a folder
 * whose config subfolder holds files. It then writes every choice back to AnalysisSources, clears
 * the analysis cache and reloads analyses before closing.
 */
package app.chart.settings;

import com.melsanex.common.Context;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.FrameType;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisSource;
import com.melsanex.platform.databean.ChartTemplate;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.component.ProgressPane;
import com.melsanex.platform.ui.console.Console2;

import app.drawing2.AnalysisRegistry;
import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.ui.ChartWindow2;
import app.ui.ValidatedDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no stored state beyond its controls; the AnalysisSources setters are called only from the
 * OK handler, so Cancel or an early return leaves the stored repository choice untouched.
 */
public final class RepositoryPane extends ValidatedDialog {
   private TextField directoryField;
   private CheckBox useDatabaseBox;
   private CheckBox preferencesBox;
   private CheckBox windowsBox;
   private CheckBox watchListsBox;
   private CheckBox scansBox;
   private CheckBox overrideBox;
   private CheckBox templatesBox;
   private CheckBox alertsBox;
   /**
    * Holds AnalysisSource items; on OK its live item list is handed to AnalysisSources.setSources
    * as the new source order.
    */
   private ListView sourcesList;
   private Button browseButton;
   private Button addButton;
   private Button removeButton;
   private Button editButton;
   private Button upButton;
   private Button downButton;

   public RepositoryPane() {
      super(UiUtil.getFocusedStage());
      this.setTitle(this.getString("TITLE_REPOSITORY"));
      this.setIcon(Icon.DATABASE);
      this.setTopLabel("MSG_REPOSITORY", 650);
      // The OK handler is built before the controls exist; it works because the lambda reads the
      // fields only when clicked, after the constructor has assigned them all.
      this.addButtons(new Button[]{this.createButton(actionEvent -> {
         // The stored repository, used only to tell whether the chosen folder differs from it.
         File file = AnalysisSources.getDirectory();
         String text = CommonUtils.trimText(this.directoryField.getText());
         // A blank or no longer existing path resolves to null, the same rule updateOkState uses,
         // so both agree on what "no folder" means.
         File repositoryFolder = CommonUtils.isBlank(text) ? null : new File(text);
         if (repositoryFolder != null && !repositoryFolder.exists()) {
            repositoryFolder = null;
         }

         boolean importSettings = false;
         // Data is moved only when leaving database mode for an existing folder that differs from
         // the stored one; picking the same folder again or ticking the database box skips both
         // export and import.
         if (!this.useDatabaseBox.isSelected() && repositoryFolder != null && !CommonUtils.equalsSafe(repositoryFolder, file)) {
            File analysisFolder = new File(repositoryFolder, "analysis");
            if (!analysisFolder.exists()) {
               // the chosen folder holds no repository yet, so the current settings are exported into it
               ProgressPane progressPane = new ProgressPane(10);
               progressPane.setMessage(this.getString("TITLE_EXPORTING_SETTINGS"));
               // A one-element array because the task lambda may only capture effectively final
               // locals; the task sets the flag and the handler reads it after the wait.
               boolean[] exportFailed = new boolean[]{false};
               Context.submitTask(() -> {
                  try {
                     // The total is 5 setup units, 10 per ticked group and one per analysis.
                     // Example: preferences, scans and alerts ticked with 4 analyses gives 5 + 30
                     // = 35, and priceChanged receives 39.
                     int totalSteps = 5;
                     if (this.preferencesBox.isSelected()) {
                        totalSteps += 10;
                     }

                     if (this.scansBox.isSelected()) {
                        totalSteps += 10;
                     }

                     if (this.watchListsBox.isSelected()) {
                        totalSteps += 10;
                     }

                     if (this.windowsBox.isSelected()) {
                        totalSteps += 10;
                     }

                     if (this.alertsBox.isSelected()) {
                        totalSteps += 10;
                     }

                     if (this.templatesBox.isSelected()) {
                        totalSteps += 10;
                     }

                     List all = AnalysisDirectory.getAll();
                     progressPane.priceChanged((double)(totalSteps + all.size()));
                     // The 5 setup units are reported before the folders are made, matching the 5
                     // counted above.
                     progressPane.balanceChanged(5.0D);
                     // The target is rebuilt from the raw field text; mkdirs creates any missing
                     // parent folders as well.
                     File targetFolder = new File(this.directoryField.getText());
                     if (!targetFolder.exists()) {
                        targetFolder.mkdirs();
                     }

                     File targetConfig = new File(targetFolder, "config");
                     targetConfig.mkdirs();
                     File targetAnalysis = new File(targetFolder, "analysis");
                     targetAnalysis.mkdirs();
                     // Each ticked group writes into the config folder and then reports its 10
                     // units. Only a failure while writing config.xml is caught here. Any other
                     // exception in these steps jumps to the outer catch, skipping all later steps
                     // and marking the export as failed.
                     if (this.preferencesBox.isSelected()) {
                        progressPane.setMessage(this.getString("MSG_EXPORTING_PREFERENCES"));
                        OrderPresetManager.savePresets(targetConfig);
                        Commission.saveAll(targetConfig);
                        ComponentFactory.savePreferences(targetConfig);

                        try {
                           CommonUtils.writeFile(new File(targetConfig, "config.xml"), ChartDefaults.getConfigText());
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }

                        progressPane.balanceChanged(10.0D);
                     }

                     if (this.scansBox.isSelected()) {
                        progressPane.setMessage(this.getString("MSG_EXPORTING_SCANS"));
                        ComponentFactory.saveScans(targetConfig);
                        progressPane.balanceChanged(10.0D);
                     }

                     if (this.watchListsBox.isSelected()) {
                        progressPane.setMessage(this.getString("MSG_EXPORTING_WATCHLISTS"));
                        ComponentFactory.saveWatchLists(targetConfig);
                        progressPane.balanceChanged(10.0D);
                     }

                     if (this.windowsBox.isSelected()) {
                        progressPane.priceChangedFor(this.getString("MSG_EXPORTING_WINDOWS"), 0.0D);
                        ComponentFactory.saveWindows(targetConfig);
                        progressPane.balanceChanged(10.0D);
                     }

                     if (this.alertsBox.isSelected()) {
                        progressPane.setMessage(this.getString("MSG_EXPORTING_ALERTS"));
                        AlertDirectory.saveAll(targetConfig);
                        progressPane.balanceChanged(10.0D);
                     }

                     if (this.templatesBox.isSelected()) {
                        progressPane.setMessage(this.getString("MSG_EXPORTING_TEMPLATES"));
                        ChartTemplate.saveAll(targetConfig);
                        progressPane.balanceChanged(10.0D);
                     }

                     progressPane.setMessage(this.getString("MSG_EXPORTING_ANALYSES"));
                     // Each analysis with data is written to analysis/<instrument type>/<symbol
                     // dir>/<name>.mwml, and a blank symbol dir falls back to getSymbolDirName.
                     // Plain mkdir suffices because targetAnalysis was created above. A failure is
                     // printed and the loop moves on, still reporting its unit. Null analyses and
                     // those without data are skipped without reporting one.
                     for (Analysis analysis : (List<Analysis>) all) {
                        if (analysis != null && analysis.getData() != null) {
                           try {
                              MWInstrument instrument = analysis.getInstrument();
                              File typeFolder = new File(targetAnalysis, instrument.getInstrumentType().name());
                              typeFolder.mkdir();
                              String symbolDir = instrument.getSymbolDir();
                              if (CommonUtils.isBlank(symbolDir)) {
                                 symbolDir = ComponentFactory.getSymbolDirName(instrument);
                              }

                              File symbolFolder = new File(typeFolder, symbolDir);
                              symbolFolder.mkdir();
                              CommonUtils.writeFile(new File(symbolFolder, analysis.getName() + ".mwml"), analysis.getData());
                           } catch (Exception ex) {
                              ex.printStackTrace();
                           }

                           progressPane.balanceChanged(1.0D);
                        }
                     }

                     // Reached only when no step threw past its own catch.
                     progressPane.tradingStarted();
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     exportFailed[0] = true;
                  }

                  // Runs after success and after the outer catch alike, so the progress pane is
                  // hidden whether or not the export aborted.
                  super.hidePane();
               });
               this.showPaneAndWait(progressPane);
               // An export that aborted keeps the dialog open and leaves the stored settings as
               // they are. Failures inside single steps are only printed.
               if (exportFailed[0]) {
                  return;
               }

               // After an export importSettings stays false, so the code below only stores the
               // choices and reloads.
               this.showMessage("TITLE_EXPORT_COMPLETE", "MSG_EXPORT_COMPLETE");
            } else {
               // Import is pointless if no group is ticked, since every restore step below is
               // gated by its box.
               boolean anySelected = this.preferencesBox.isSelected() || this.windowsBox.isSelected() || this.watchListsBox.isSelected() || this.scansBox.isSelected() || this.templatesBox.isSelected() || this.alertsBox.isSelected();
               File configFolder = new File(repositoryFolder, "config");
               // Import is offered only when config is a directory holding at least one file and a
               // group is ticked; otherwise the folder is adopted without loading anything from
               // it.
               if (configFolder.exists() && anySelected && configFolder.isDirectory() && !CommonUtils.isEmptyArray(configFolder.listFiles())) {
                  // Declining returns before any setter runs, so nothing is stored and the dialog
                  // stays open.
                  if (!this.confirm("TITLE_IMPORT_REPOSITORY_SETTINGS", this.getString("MSG_IMPORT_REPOSITORY_SETTINGS", this.directoryField.getText()))) {
                     return;
                  }

                  importSettings = true;
               }
            }
         }

         // Captured before setSources so the sources can be compared afterwards to decide whether
         // analyses need reloading.
         List oldSources = AnalysisSources.getSources();
         // Example: database box clear but the chosen folder was deleted, so repositoryFolder is
         // null; database mode is then stored as on, together with a null directory.
         AnalysisSources.setUseDatabase(this.useDatabaseBox.isSelected() || repositoryFolder == null);
         AnalysisSources.setDirectory(repositoryFolder);
         AnalysisSources.setIncludePreferences(this.preferencesBox.isSelected());
         AnalysisSources.setIncludeWindows(this.windowsBox.isSelected());
         AnalysisSources.setIncludeWatchLists(this.watchListsBox.isSelected());
         AnalysisSources.setIncludeScans(this.scansBox.isSelected());
         AnalysisSources.setIncludeTemplates(this.templatesBox.isSelected());
         AnalysisSources.setIncludeAlerts(this.alertsBox.isSelected());
         AnalysisSources.setOverrideRepository(this.overrideBox.isSelected());
         AnalysisSources.setSources(this.sourcesList.getItems());
         // The names cached for each instrument are those of the storage left behind.
         AnalysisDirectory.clear();
         // The import runs only after the new choices are stored, so the loaders below already see
         // the new repository settings.
         if (importSettings) {
            ProgressPane progressPane = new ProgressPane(10);
            progressPane.setMessage(this.getString("TITLE_IMPORTING_SETTINGS"));
            Context.submitTask(() -> {
               try {
                  // Re-resolved from the field; if the folder or its config subfolder has
                  // vanished, nothing is restored and the pane is simply hidden.
                  File repositoryFolder1 = new File(this.directoryField.getText());
                  File configFolder;
                  if (repositoryFolder1.exists() && (configFolder = new File(repositoryFolder1, "config")).exists()) {
                     // Windows count 3 units and every other group 1. Example: templates and
                     // windows ticked gives 4.
                     int settingsSteps = 0;
                     if (this.preferencesBox.isSelected()) {
                        settingsSteps++;
                     }

                     if (this.scansBox.isSelected()) {
                        settingsSteps++;
                     }

                     if (this.watchListsBox.isSelected()) {
                        settingsSteps++;
                     }

                     if (this.windowsBox.isSelected()) {
                        settingsSteps += 3;
                     }

                     if (this.alertsBox.isSelected()) {
                        settingsSteps++;
                     }

                     if (this.templatesBox.isSelected()) {
                        settingsSteps++;
                     }

                     progressPane.priceChanged((double)settingsSteps);
                     // Groups are restored in a fixed order: templates, preferences, watch lists,
                     // scans, alerts, then the analysis reload, then windows. Each runs only if
                     // its box is ticked and its file exists.
                     File elm = new File(configFolder, "templates.xml");
                     if (this.templatesBox.isSelected() && elm.exists()) {
                        progressPane.priceChangedFor(this.getString("MSG_RESTORING_TEMPLATES"), 0.0D);
                        // Not wrapped in its own try, so an exception here reaches the outer catch
                        // and skips every later group.
                        ChartTemplate.load(elm);
                        progressPane.balanceChanged(1.0D);
                     }

                     elm = new File(configFolder, "config.xml");
                     if (this.preferencesBox.isSelected() && elm.exists()) {
                        progressPane.priceChangedFor(this.getString("MSG_RESTORING_CFG"), 0.0D);
                        // These three files are loaded whenever config.xml exists; their own
                        // existence is not checked here.
                        OrderPresetManager.loadPresets(new File(configFolder, "order_presets.xml"));
                        Commission.load(new File(configFolder, "commissions.xml"));
                        TradingHours.load(new File(configFolder, "trading_hours.xml"));

                        try {
                           Document doc = HttpUtil.parseXmlFile(elm);
                           Element root = doc.getDocumentElement();
                           // The stored settings are reset and re-defaulted before the file's
                           // values are read, and refreshSettings runs after the file has been
                           // applied.
                           ChartDefaults.resetSettings();
                           ChartDefaults.applyDefaults();
                           ChartDefaults.initDefaults();
                           ChartDefaults.readConfig2(root, false);
                           ComponentFactory.refreshSettings();
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }

                        progressPane.balanceChanged(1.0D);
                     }

                     elm = new File(configFolder, "watchlists.xml");
                     if (this.watchListsBox.isSelected() && elm.exists()) {
                        progressPane.priceChangedFor(this.getString("MSG_RESTORING_WATCHLISTS"), 0.0D);

                        try {
                           Document doc = HttpUtil.parseXmlFile(elm);
                           // Clearing comes after a successful parse, so a watchlists.xml that
                           // cannot be parsed leaves the current lists in place.
                           WatchListDirectory.clear();
                           ComponentFactory.loadWatchLists(doc.getDocumentElement());
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }

                        progressPane.balanceChanged(1.0D);
                     }

                     elm = new File(configFolder, "scans.xml");
                     if (this.scansBox.isSelected() && elm.exists()) {
                        progressPane.priceChangedFor(this.getString("MSG_RESTORING_SCANS"), 0.0D);

                        try {
                           Document doc = HttpUtil.parseXmlFile(elm);
                           ComponentFactory.loadScans(doc.getDocumentElement());
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }

                        progressPane.balanceChanged(1.0D);
                     }

                     elm = new File(configFolder, "alerts.xml");
                     if (this.alertsBox.isSelected() && elm.exists()) {
                        progressPane.priceChangedFor(this.getString("MSG_RESTORING_ALERTS"), 0.0D);
                        // Like the templates step, this has no own try, so an exception ends the
                        // whole import at the outer catch.
                        AlertDirectory.loadAlerts(elm);
                        progressPane.balanceChanged(1.0D);
                     }

                     // Runs on every import regardless of the boxes, after the cache was cleared
                     // and before frames are rebuilt.
                     AnalysisRegistry.reloadAll(AnalysisDirectory.getAll());
                     elm = new File(configFolder, "windows.xml");
                     if (this.windowsBox.isSelected() && elm.exists()) {
                        progressPane.priceChangedFor(this.getString("MSG_RESTORING_FRAMES"), 0.0D);

                        try {
                           // Both console files only affect the progress message, which changes
                           // when both hold text.
                           String consoleConfig = CommonUtils.readFileText(new File(configFolder, "console_settings.xml"));
                           String consoleLayout = CommonUtils.readFileText(new File(configFolder, "console_layout.xml"));
                           if (!CommonUtils.isBlank(consoleConfig) && !CommonUtils.isBlank(consoleLayout)) {
                              progressPane.priceChangedFor(this.getString("MSG_RESTORING_CONSOLE"), 1.0D);
                           }

                           Document doc = HttpUtil.parseXmlFile(elm);
                           Element root = doc.getDocumentElement();
                           progressPane.priceChangedFor(this.getString("MSG_RESTORING_FRAMES"), 1.0D);
                           for (Stage s : UiUtil.getStages()) {
                              if (s instanceof ChartWindow2) {
                                 ChartWindow2 window = (ChartWindow2)s;
                                 if (!window.isClosed() && !(window instanceof Console2)) {
                                    // open windows are left as they are
                                 }
                              }
                           }

                           // Stored frame entries are removed first and then rebuilt from the
                           // frame elements of windows.xml.
                           MFrameInfo.removeAll();
                           List<Element> el = HttpUtil.findChildElements("frame", root);
                           Iterator frameIterator = el.iterator();

                           while(frameIterator.hasNext()) {
                              Element e = (Element)frameIterator.next();

                              try {
                                 FrameType ft = null;

                                 // A frame whose type attribute names no FrameType constant is
                                 // printed and skipped, and the remaining frames still load.
                                 try {
                                    ft = FrameType.valueOf(e.getAttribute("type"));
                                 } catch (Exception ex) {
                                    ex.printStackTrace();
                                    continue;
                                 }

                                 // The config, layout and instrument children are each optional;
                                 // an absent one is simply not set. Any exception while reading
                                 // this frame skips just this frame.
                                 MFrameInfo fi = new MFrameInfo(ft);
                                 Element el2 = HttpUtil.findChildElement("config", e);
                                 if (el2 != null) {
                                    fi.setConfig(HttpUtil.getTextValue(el2));
                                 }

                                 el2 = HttpUtil.findChildElement("layout", e);
                                 if (el2 != null) {
                                    fi.setLayout(HttpUtil.getTextValue(el2));
                                 }

                                 el2 = HttpUtil.findChildElement("instrument", e);
                                 if (el2 != null) {
                                    MWInstrument instrument = MWInstrument.read(el2);
                                    fi.setInstrument(instrument);
                                 }

                                 fi.setName(e.getAttribute("name"));
                                 fi.setOpen(CommonUtils.parseBoolean(e.getAttribute("open")));
                                 fi.update();
                              } catch (Exception ex) {
                                 ex.printStackTrace();
                              }
                           }

                           ComponentFactory.refreshFrames();
                           // runLater puts the bring-to-front call on the JavaFX application
                           // thread, whichever thread this task runs on.
                           Platform.runLater(() -> Console2.getInstance().toFront());
                           progressPane.balanceChanged(1.0D);
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }

                        progressPane.tradingStarted();
                     }
                  }
               } catch (Exception ex) {
                  ex.printStackTrace();
               }

               super.hidePane();
            });
            this.showPaneAndWait(progressPane);
            // Shown after every import, because failures inside the import are only printed.
            this.showMessage("TITLE_IMPORT_COMPLETE", "MSG_IMPORT_COMPLETE");
         } else if (!CommonUtils.listsEqual(oldSources, AnalysisSources.getSources())) {
            AnalysisRegistry.reloadAll(AnalysisDirectory.getAll());
         }

         this.closeDialog(false);
      }), this.createCancelButton()});
      // Every control is seeded from the stored AnalysisSources values, so an unchanged dialog
      // compares equal in updateOkState and OK stays disabled.
      this.useDatabaseBox = this.createCheckBox("LBL_REPOSITORY_USE_DATABASE", AnalysisSources.isUseDatabase());
      this.directoryField = this.createTextField("", 450, false);
      // The path cannot be typed; it changes only through the chooser, opened by Browse or by
      // clicking the field outside database mode.
      this.directoryField.setEditable(false);
      if (AnalysisSources.getDirectory() != null) {
         this.directoryField.setText(AnalysisSources.getDirectory().getAbsolutePath());
      }

      this.directoryField.setOnMouseReleased(actionEvent -> {
         if (!this.useDatabaseBox.isSelected()) {
            this.chooseDirectory();
         }
      });
      this.browseButton = this.createActionButton("BTN_BROWSE", actionEvent -> this.chooseDirectory());
      this.preferencesBox = this.createCheckBox("LBL_REPOSITORY_INCLUDE_PREFERENCES", AnalysisSources.isIncludePreferences());
      this.watchListsBox = this.createCheckBox("LBL_REPOSITORY_INCLUDE_WATCH_LISTS", AnalysisSources.isIncludeWatchLists());
      this.templatesBox = this.createCheckBox("LBL_REPOSITORY_INCLUDE_TEMPLATES", AnalysisSources.isIncludeTemplates());
      this.windowsBox = this.createCheckBox("LBL_REPOSITORY_INCLUDE_WINDOWS", AnalysisSources.isIncludeWindows());
      this.scansBox = this.createCheckBox("LBL_REPOSITORY_INCLUDE_SCANS", AnalysisSources.isIncludeScans());
      this.alertsBox = this.createCheckBox("LBL_REPOSITORY_INCLUDE_ALERTS", AnalysisSources.isIncludeAlerts());
      this.overrideBox = this.createCheckBox("LBL_OVERRIDE_REPOSITORY", AnalysisSources.isOverrideRepository());
      // The list is filled with clone() results of the stored sources rather than the stored
      // objects themselves.
      List list = new ArrayList();
      Iterator sourceIterator = AnalysisSources.getSources().iterator();

      while(sourceIterator.hasNext()) {
         AnalysisSource s = (AnalysisSource)sourceIterator.next();
         list.add(s.clone());
      }

      this.sourcesList = this.createListView(500, 200, true);
      this.sourcesList.getItems().setAll(list);
      // A primary click on an empty list opens the add dialog. A double click opens the editor
      // only while Edit is enabled, which updateOkState allows for exactly one selected item.
      this.sourcesList.setOnMouseReleased(mouseEvent -> {
         if (mouseEvent.getButton() == MouseButton.PRIMARY) {
            if (CommonUtils.isEmpty(this.sourcesList.getItems())) {
               this.addButton.fire();
            } else if (mouseEvent.getClickCount() == 2 && !this.editButton.isDisable()) {
               this.editButton.fire();
            }

         }
      });
      this.addButton = this.createActionButton("BTN_ADD", actionEvent -> {
         AnalysisSourceDialog2 dialog = new AnalysisSourceDialog2((AnalysisSource)null);
         dialog.showAndWait();
         if (!dialog.isCancelled()) {
            AnalysisSource source = dialog.getAnalysisSource();
            // A null result or a source already in the list (by equals) is not added, so
            // duplicates never enter.
            if (source != null && !this.sourcesList.getItems().contains(source)) {
               this.sourcesList.getItems().add(source);
            }

            this.updateOkState();
         }
      });
      this.editButton = this.createActionButton("BTN_EDIT", actionEvent -> {
         AnalysisSource source = (AnalysisSource)this.sourcesList.getSelectionModel().getSelectedItem();
         if (source != null) {
            AnalysisSourceDialog2 dialog = new AnalysisSourceDialog2(source);
            dialog.showAndWait();
            // The edit dialog changes the selected source in place; resetting the items from a
            // copy makes the ListView redraw it.
            List nlist = new ArrayList(this.sourcesList.getItems());
            this.sourcesList.getItems().setAll(nlist);
            this.updateOkState();
         }
      });
      this.removeButton = this.createActionButton("BTN_REMOVE", actionEvent -> {
         // Removing from a copy keeps the selected-items list unchanged while it is being
         // iterated.
         List nlist = new ArrayList(this.sourcesList.getItems());
         Iterator selectedIterator = this.sourcesList.getSelectionModel().getSelectedItems().iterator();

         while(selectedIterator.hasNext()) {
            AnalysisSource s = (AnalysisSource)selectedIterator.next();
            nlist.remove(s);
         }

         this.sourcesList.getItems().setAll(nlist);
         this.updateOkState();
      });
      this.upButton = this.createActionButton("BTN_UP", actionEvent -> {
         // After reordering, the OK state is rechecked because the list may now differ from the
         // stored one.
         UiUtil.moveSelectedUp(this.sourcesList);
         this.updateOkState();
      });
      this.downButton = this.createActionButton("BTN_DOWN", actionEvent -> {
         UiUtil.moveSelectedDown(this.sourcesList);
         this.updateOkState();
      });
      GridPane optionsContent = this.createGridPane();
      optionsContent.addRow(0, this.preferencesBox, this.watchListsBox, this.templatesBox);
      optionsContent.addRow(1, this.windowsBox, this.scansBox, this.alertsBox);
      optionsContent.setPadding(UiUtil.uniformInsets(10));
      // Layout from top to bottom: the repository title, the database box, the folder row, the
      // option grid, then the sources title, the override box and the list with its buttons.
      Node content = this.createBox(new Node[]{this.createTitleLabel("LBL_REPOSITORY"), this.useDatabaseBox, this.createRow(this.createLabel("LBL_DIRECTORY"), this.directoryField, this.browseButton), optionsContent, this.createTitleLabel("LBL_ANALYSIS_SOURCES"), this.overrideBox, this.createRow(new Node[]{this.sourcesList, this.createBox(this.addButton, this.editButton, this.removeButton, this.upButton, this.downButton)})});
      this.setContent(content);
   }

   private void chooseDirectory() {
      // Starts at the default directory unless the field holds an existing folder, in which case
      // the chooser opens at its parent. Example: a field holding an existing /data/repo opens the
      // chooser at /data.
      File directory = ChartDefaults.getDefaultDirectory();
      File od;
      if (!CommonUtils.isBlank(this.directoryField.getText()) && (od = new File(this.directoryField.getText())).exists() && od.isDirectory()) {
         directory = od.getParentFile();
      }

      DirectoryChooser chooser = new DirectoryChooser();
      chooser.setTitle(this.getString("TITLE_CHOOSE_REPOSITORY_DIRECTORY"));
      // A start folder that no longer exists is not passed on, and the chooser keeps its own
      // default.
      if (directory != null && directory.exists()) {
         chooser.setInitialDirectory(directory);
      }

      File file = chooser.showDialog(this);
      // A cancelled chooser returns null and leaves the field unchanged.
      if (file != null && file.exists() && file.isDirectory()) {
         this.directoryField.setText(file.getAbsolutePath());
         // The parent of the chosen folder is remembered as the last directory, not the folder
         // itself.
         ChartDefaults.setLastDirectory(file.getParentFile());
         this.updateOkState();
      }
   }

   @Override
   public final void updateOkState() {
      // Database mode disables the folder path and the group boxes, while the override box and the
      // source list stay usable in both modes.
      boolean useDb = this.useDatabaseBox.isSelected();
      this.directoryField.setDisable(useDb);
      this.browseButton.setDisable(useDb);
      this.preferencesBox.setDisable(useDb);
      this.watchListsBox.setDisable(useDb);
      this.windowsBox.setDisable(useDb);
      this.scansBox.setDisable(useDb);
      this.alertsBox.setDisable(useDb);
      this.templatesBox.setDisable(useDb);
      this.overrideBox.setDisable(false);
      this.addButton.setDisable(false);
      List selected = this.sourcesList.getSelectionModel().getSelectedItems();
      boolean noSelection = CommonUtils.isEmpty(selected);
      this.removeButton.setDisable(noSelection);
      this.upButton.setDisable(noSelection);
      this.downButton.setDisable(noSelection);
      // Remove and the move buttons work on any selection, but Edit needs exactly one item, since
      // the edit dialog takes a single source.
      this.editButton.setDisable(noSelection || selected.size() > 1);
      String text = CommonUtils.trimText(this.directoryField.getText());
      // Resolved exactly as in the OK handler, so a path that no longer exists compares as null
      // against the stored directory.
      File newDirectory = CommonUtils.isBlank(text) ? null : new File(text);
      if (newDirectory != null && !newDirectory.exists()) {
         newDirectory = null;
      }

      // Any difference from the stored values counts, including a changed source list.
      boolean dataModified = this.useDatabaseBox.isSelected() != AnalysisSources.isUseDatabase() || !CommonUtils.equalsSafe(newDirectory, AnalysisSources.getDirectory()) || this.preferencesBox.isSelected() != AnalysisSources.isIncludePreferences() || this.windowsBox.isSelected() != AnalysisSources.isIncludeWindows() || this.watchListsBox.isSelected() != AnalysisSources.isIncludeWatchLists() || this.templatesBox.isSelected() != AnalysisSources.isIncludeTemplates() || this.alertsBox.isSelected() != AnalysisSources.isIncludeAlerts() || this.overrideBox.isSelected() != AnalysisSources.isOverrideRepository() || this.scansBox.isSelected() != AnalysisSources.isIncludeScans() || !CommonUtils.listsEqual(this.sourcesList.getItems(), AnalysisSources.getSources());
      // OK stays disabled when nothing changed, or in folder mode with a blank path. Example:
      // clearing the database box with an empty field keeps OK off until a folder is chosen.
      if (!dataModified) {
         this.okButton.setDisable(true);
      } else if (!this.useDatabaseBox.isSelected() && CommonUtils.isBlank(this.directoryField.getText())) {
         this.okButton.setDisable(true);
      } else {
         this.okButton.setDisable(false);
      }

   }
}
