/*
 * Imports bar data into local market data from plain text or CSV files and from zip archives or
 * directories read by EldeRioReader. The dialog collects FileSelection entries, and the Import
 * button runs a background task over them in list order. Bars from plain files are buffered per
 * instrument and bar size in dataByKey, and commitData3 writes them only after every file has been
 * read. Archive and directory symbols are instead written one at a time by importInstrumentData2
 * as they load. Both write paths delete the existing range for known instruments, insert the bars,
 * build coarser bar sizes from them and reload open charts.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.ProgressPane;

import app.io.TradingListener;
import app.bar.Bar;
import app.bar.CandleBar;
import app.chart.CompositeGraphView;
import app.chart.DataLoadListener;
import app.chart.ui.ChartWindow;
import app.command.CommandRegistry;
import app.layout.UiUtil;
import app.ui.TimeZonePicker;
import app.ui.ValidatedDialog;
import crypto.ObjectHolder;
import elderio.EldeRioReader;
import elderio.SymbolInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

/**
 * This dialog imports bar data from CSV or text files and EldeRio databases into local market
 * data. It can create instruments and record source files for monitoring.
 */
public final class BulkImportDialog extends ValidatedDialog
{
  /**
   * Holds FileSelection items in the order they were added. Duplicates are kept out by the
   * contains check in addFiles, so FileSelection equality decides what counts as the same entry.
   */
  private ListView fileList;
  /**
   * adjustSplitsBox gates importInstrumentData, replaceExistingBox is passed as REPLACE_EXISTING
   * on every insert, autoCreateBox seeds the create-all flag, monitorFileBox controls the
   * source-file records, and rthBox is the RTH fallback when no per-instrument value is known.
   */
  private CheckBox adjustSplitsBox, replaceExistingBox, autoCreateBox, monitorFileBox, rthBox;
  private TimeZonePicker timeZonePicker;
  private TradingHoursPicker tradingHoursPicker;
  private FxExchangeSelector exchangePicker;
  private MenuButton addMenu;
  private Button removeButton;
  /**
   * Maps the string form of an instrument plus its bar size to one InstrumentKey, so rows for the
   * same instrument and bar size from several files land in the same set in dataByKey. The isNew
   * flag of the first key made for a string is kept for later lookups.
   */
  private Map keyCache = new HashMap();
  /**
   * Buffered bars per InstrumentKey, filled while files are read and drained by commitData3. A
   * LinkedHashMap keeps insertion order, so instruments are committed in the order they were first
   * met.
   */
  private Map dataByKey = new LinkedHashMap();
  /**
   * RTH flag reported by the CSV importer for each instrument. A later file for the same
   * instrument overwrites the earlier value, and instruments with no entry fall back to rthBox.
   */
  private Map rthByInstrument = new HashMap();
  /**
   * Chart the dialog was opened from. It may be null, and it is only used to decide whether to
   * reload after a single-file import.
   */
  private ChartWindow chartPanel;

  /**
   * Builds the Import and Cancel buttons, the file list with its Add menu and Remove button, the
   * time zone, exchange and trading hours pickers, the option checkboxes, and the two-grid layout.
   */
  public BulkImportDialog(ChartWindow cp)
  {
    super(null, false);
    setTitle(localize("TITLE_IMPORT_DATA"));
    setTopLabel("MSG_BULK_IMPORT_DATA", 500);
    setIcon(Icon.IMPORT_DATA);
    this.chartPanel = cp;

    // Runs on the FX thread. Files that no longer exist are logged and dropped before the task
    // starts, so the progress total counts only files that can be opened.
    addButtons(new Button[]{createButton2("BTN_IMPORT", (event) -> {
      List list = new ArrayList();
      for (Iterator it = this.fileList.getItems().iterator(); it.hasNext();) {
        FileSelection selection = (FileSelection) it.next();
        if (!selection.file.exists()) {
          CommonUtils.AppLogger.warning("BulkImportDataDialog::doImport() file does not exist: " + selection);
          continue;
        }
        list.add(selection);
      }

      ProgressPane progress = new ProgressPane(list.size(), true);
      progress.setMessage("TITLE_IMPORTING_DATA");
      // Background task. Every dialog it needs is opened through UiUtil.runAndWait, so the task
      // blocks until the user answers, and the shared maps are only touched from this thread
      // during an import.
      Context.submitTask(() -> {
        ImportedInstrument lastSpec = null;
        // Both buffers are cleared first so bars or RTH flags left from an earlier run cannot be
        // committed with this one.
        this.dataByKey.clear();
        this.rthByInstrument.clear();
        Iterator files = list.iterator();

        // One pass per file. A continue moves to the next file; falling through to the break after
        // the try ends the whole import without calling commitData3, so buffered bars from earlier
        // files are not written in that case.
        while (true) {
          if (!files.hasNext()) {
            // Reached only when every file has been processed, so commitData3 never runs after a
            // cancel or a null spec.
            this.commitData3(progress);
            this.dataByKey.clear();
            this.rthByInstrument.clear();
            // lastSpec belongs to the last file processed. An empty ImportedInstrument from a
            // skipped file has no instrument, and then no chart reload happens.
            if (lastSpec != null && lastSpec.getInstrument() != null) {
              MWInstrument instr = lastSpec.getInstrument();
              // reload the chart the dialog was opened from when it shows the imported data
              if (list.size() == 1 && this.chartPanel != null) {
                // The bar size and RTH value are rebuilt here by the same rule commitData3 uses:
                // an explicit override, otherwise rthBox, forced false when the instrument does
                // not support extended data.
                BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, lastSpec.getSequence());
                boolean rth = lastSpec.getOverwrite() == null ? this.rthBox.isSelected() : lastSpec.getOverwrite().booleanValue();
                if (!instr.isExtendedDataSupported()) {
                  rth = false;
                }

                // The instrument is compared by identity, and the selected graph must match both
                // bar size and RTH. Other graphs of the chart are not reloaded here, though
                // commitData3 reloads all open charts of each instrument.
                if (this.chartPanel.getInstrument() == instr
                    && CommonUtils.isEqual(this.chartPanel.getSelectedGraph().getBarSize(), barSize)
                    && this.chartPanel.getSelectedGraph().isRth() == rth) {
                  this.chartPanel.getSelectedGraph().reloadAll((DataLoadListener) null);
                }
              }
            }
            break;
          }

          // The reader is declared outside the try so the catch block can close it when parsing
          // fails part way through a file.
          FileSelection fs = (FileSelection) files.next();
          BufferedReader br = null;

          try {
            ImportedInstrument spec;
            // Inside this block, a null spec means stop the whole import. An empty ImportedInstrument
            // means this file produced nothing, so the import moves on to the next file.
            importFile: {
              // addFiles sets plainFile only for selections that are neither zip archives nor
              // directories. Those two kinds go to importElderioFile instead.
              if (fs.plainFile) {
                File file = fs.file;
                // The importer parses timestamps in the zone chosen in the picker. detectFormat2
                // runs before anything else, and the symbol, multi-symbol flag, instrument and bar
                // size tested below are read back from it.
                CsvImporter fi = new CsvImporter(this.timeZonePicker.getZone());
                fi.detectFormat2(file);
                progress.priceChangedFor(this.localize("MSG_READING_FILE", file.getName()), 0.0D);
                // A file whose symbol cannot be found is logged and reported as an empty result,
                // so the loop goes on to the next file instead of stopping the import.
                if (CommonUtils.isBlank(fi.getSymbol())) {
                  CommonUtils.AppLogger.warning("BulkImportDataDialog::importFile() " + file.getPath() + " symbol not found");
                  progress.balanceChanged(8.0D);
                  spec = new ImportedInstrument();
                } else if (fi.isMultiSymbol()) {
                  spec = this.importTextFile(file, fi, progress);
                } else {
                  MWInstrument instr = fi.getInstrument();
                  ImportedInstrument fileSpec = new ImportedInstrument(fi);
                  fileSpec.setExchange(this.exchangePicker.getExchange());
                  fileSpec.setLabel(this.getTradingHoursId());
                  // Whether the instrument is new is taken before the confirm dialog can supply
                  // one. The flag ends up in the InstrumentKey and decides whether existing data
                  // is deleted before insert.
                  boolean newInstrument = instr == null;
                  if (instr == null || !fi.isParsed()) {
                    // The dialog must be built and shown on the FX thread while this task waits,
                    // and ObjectHolder carries the dialog out of the lambda so its answer can be
                    // read afterwards.
                    ObjectHolder holder = new ObjectHolder();
                    UiUtil.runAndWait(() -> {
                      ImportConfirmDialog2 dialog = new ImportConfirmDialog2(this, false, fileSpec);
                      holder.value = dialog;
                      dialog.showAndWait();
                    });
                    if (((ImportConfirmDialog2) holder.value).isCancelled()) {
                      progress.setCancelled(true);
                      spec = null;
                      break importFile;
                    }

                    if (((ImportConfirmDialog2) holder.value).isSkipped()) {
                      spec = new ImportedInstrument();
                      break importFile;
                    }

                    // The instrument comes from fileSpec as the dialog left it and is pushed back
                    // into the importer so later reads use it.
                    instr = fileSpec.getInstrument();
                    fi.setInstrument(instr);
                    // the bar size the user confirmed replaces the detected one
                    if (fileSpec.getSequence() > 0) fi.setBarSize(fileSpec.getSequence());
                  }

                  // Cancel may have been pressed on the progress pane while the dialog was open.
                  // Checking here avoids opening the file at all.
                  if (progress.isCancelled()) {
                    spec = null;
                    break importFile;
                  }

                  // An empty file makes readLine return null, so toUpperCase throws and the catch
                  // below reports the file. Header detection is a substring test, so a first line
                  // such as Date,Open,High,Low,Close counts as a header.
                  br = new BufferedReader(new FileReader(file));
                  // a header line is skipped, otherwise the first line is parsed upper-cased
                  String line = br.readLine().toUpperCase();
                  if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0) {
                    line = br.readLine();
                  }

                  fi.splitLine(line);
                  CommonUtils.AppLogger.info("BulkImportDataDialogFX::importTextOrCSV() " + instr.getSymbol() + " bs: " + fi.getBarSize() + " File: " + file.getName());
                  // Bar sizes below 1440 mark the instrument as having intraday data, and the
                  // change is saved at once, before any bars are read.
                  if (fi.getBarSize() < 1440 && !instr.hasIntradayData()) {
                    instr.setIntradayData(true);
                    MWInstrument.update(instr);
                  }

                  // Several files for the same instrument and bar size share one key and therefore
                  // one buffered set.
                  InstrumentKey key = this.findOrCreateKey(instr, fi.getBarSize(), newInstrument);
                  // The bid and ask offset is half the tick scale, at least one, times the minimum
                  // tick. Example: a tick scale of 4 and a minimum tick of 0.01 give prec 2 and an
                  // offset of 0.02; a tick scale of 1 gives 0, raised to 1, so the offset equals
                  // the minimum tick.
                  int prec = ComponentFactory.getTickScale(instr) / 2;
                  if (prec == 0) {
                    ++prec;
                  }

                  float bidAskOffset = CommonUtils.toFloat(prec * instr.getMinTick());
                  SortedSet data;
                  // The TreeSet orders bars as Bar compares them. A bar that compares equal to one
                  // already in the set is not added, so the first file read wins for a duplicate
                  // bar.
                  if ((data = (SortedSet) this.dataByKey.get(key)) == null) {
                    data = new TreeSet();
                    this.dataByKey.put(key, data);
                  }

                  // The bar size is read after any override from the confirm dialog, so every bar
                  // of this file uses the confirmed size.
                  BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, fi.getBarSize());
                  // prevClose holds the close of the last accepted bar and fills in missing opens.
                  // It stays 0 until the first valid bar.
                  float prevClose = 0.0F;
                  while (line != null) {
                    // Cancel during reading closes the file and returns a null spec, which ends
                    // the whole import without committing anything buffered.
                    if (progress.isCancelled()) {
                      br.close();
                      spec = null;
                      break importFile;
                    }

                    List tokens = fi.splitLine(line);
                    long timestamp;
                    // parseTimestamp returns -1 for rows it cannot read. Such rows and rows with
                    // no tokens are skipped without touching prevClose.
                    if ((timestamp = fi.parseTimestamp(tokens)) == -1L || CommonUtils.isEmpty(tokens)) {
                      line = br.readLine();
                      continue;
                    }

                    float open = fi.readOpen(tokens);
                    float high = fi.readHigh(tokens);
                    float low = fi.readLow(tokens);
                    float close = fi.readClose(tokens);
                    // A zero open is filled from the previous close, or from this row's close on
                    // the first bar. Example: previous close 101.5, open 0, close 102 gives open
                    // 101.5; on the first row, open 0 and close 50 give open 50.
                    if (open == 0.0F) {
                      open = prevClose != 0.0F ? prevClose : close;
                    }

                    // A row whose high, low and close are all zero is logged and dropped, and it
                    // does not replace prevClose.
                    if (high == 0.0F && low == 0.0F && close == 0.0F) {
                      CommonUtils.AppLogger.warning("BulkImportDataDialog::importFile() invalid bar!");
                    } else {
                      Bar bar = Bar.create(instr, bs, timestamp);
                      bar.setLinearInterval(fi.getBarSize());
                      // The bars name their fields apart from the setters: setPrimaryValue writes
                      // the high, setOpen the low, setHigh the open and setLow the close.
                      bar.setPrimaryValue(high);
                      bar.setOpen(low);
                      bar.setHigh(open);
                      bar.setLow(close);
                      bar.setVolume(fi.readVolume(tokens));
                      bar.setOpenInterest((int) fi.readOpenInterest(tokens));
                      // Bid and ask are spread evenly around each price and rounded to the
                      // instrument. Example: close 10.00 with an offset of 0.02 gives ask 10.02
                      // and bid 9.98.
                      if (instr.hasHistoricalBidAskData()) {
                        bar.setAskOpen(instr.round(open + bidAskOffset));
                        bar.setAskHigh(instr.round(high + bidAskOffset));
                        bar.setAskLow(instr.round(low + bidAskOffset));
                        bar.setAskClose(instr.round(close + bidAskOffset));
                        bar.setBidOpen(instr.round(open - bidAskOffset));
                        bar.setBidHigh(instr.round(high - bidAskOffset));
                        bar.setBidLow(instr.round(low - bidAskOffset));
                        bar.setBidClose(instr.round(close - bidAskOffset));
                      }

                      // Only bars that acceptInstrument approves are stored, but prevClose
                      // advances for every non-zero row either way.
                      if (bar.acceptInstrument(instr)) {
                        data.add(bar);
                      }

                      prevClose = close;
                    }

                    line = br.readLine();
                  }

                  br.close();
                  // The set was already added to dataByKey before reading, so an empty set stays
                  // there; commitData3 skips empty sets.
                  if (CommonUtils.isEmpty(data)) {
                    progress.priceChangedFor(this.localize("MSG_READING_FILE", file.getName()), 10.0D);
                    spec = new ImportedInstrument();
                  } else {
                    // Split adjustment changes the bars in place inside the shared set. That set
                    // also holds bars from any earlier file with the same key.
                    this.importInstrumentData(instr, data);
                    this.rthByInstrument.put(instr, fi.getRth());
                    // Only bar sizes up to 1440 are recorded. Sizes below 1440 go to the intraday
                    // source fields and exactly 1440 to the daily ones. An example record is <df
                    // type="CSV" rth="true" tz="America/New_York" file="/data/abc.csv"/>, with the
                    // path XML-escaped and the file's modification time stored beside it.
                    if (this.monitorFileBox.isSelected() && fi.getBarSize() <= 1440) {
                      String s = "<df type=\"CSV\" rth=\"" + fi.getRth() + "\"";
                      if (fi.getTimeZone() != null) {
                        s = s + " tz=\"" + fi.getTimeZone().getID() + "\"";
                      }

                      s = s + " file=\"" + HttpUtil.escapeXml(fi.getFile().getCanonicalPath()) + "\"" + "/>";
                      if (fi.getBarSize() < 1440) {
                        instr.setSrcFileIntraday(s);
                        instr.setSrcFileIntradayTS(fi.getFile().lastModified());
                      } else {
                        instr.setSrcFileDaily(s);
                        instr.setSrcFileDailyTS(fi.getFile().lastModified());
                      }

                      MWInstrument.update(instr);
                    }

                    // The same progress message is sent for an empty file and for a file with
                    // bars, so each plain file advances progress by 10.
                    progress.priceChangedFor(this.localize("MSG_READING_FILE", file.getName()), 10.0D);
                    ImportedInstrument resultSpec = new ImportedInstrument(fi);
                    resultSpec.setExchange(this.exchangePicker.getExchange());
                    resultSpec.setLabel(this.getTradingHoursId());
                    spec = resultSpec;
                  }
                }
              } else {
                // Zip archives and directories return null for an invalid database, for a cancel,
                // or when no selected symbol produced data. Any of these ends the import.
                spec = this.importElderioFile(progress, fs);
              }
            }

            // Every result is kept, including empty ones, so the chart reload after the loop
            // depends only on the last file.
            lastSpec = spec;
            // Only a non-null spec with no cancel pending moves to the next file. Anything else
            // reaches the break below and ends the loop.
            if (spec != null && !progress.isCancelled()) {
              continue;
            }
          } catch (Exception ex) {
            // A failure in one file closes its reader quietly, shows the error modally on the FX
            // thread and continues with the next file. MWException messages are shown without a
            // stack trace.
            if (br != null) {
              try {
                br.close();
              } catch (Exception closeEx) {
              }
            }
            this.showAndWait(MessagePane.Type.ERROR, "TITLE_E_IMPORT_DATA", this.localize("E_IMPORT_FILE", fs.file.getName(), ex.getMessage()));
            if (!(ex instanceof MWException)) {
              ex.printStackTrace();
            }
            continue;
          }
          break;
        }

        // The pane is hidden on the FX thread once the loop ends by any route, which lets the
        // handler waiting in showPaneAndWait go on.
        Platform.runLater(this::hidePane);
      });
      this.showPaneAndWait(progress);
      // After a cancel the dialog stays open with its file list, so the import can be started
      // again.
      if (!progress.isCancelled()) {
        this.forceClose(false);
      }
    }), this.createCancelButton()});
    this.fileList = this.createListView(600, 200, true);
    // Clicking the empty list opens the file chooser directly; once files are listed, clicks only
    // select.
    this.fileList.setOnMouseClicked((me)->{
      if (CommonUtils.isEmpty(this.fileList.getItems())) {
        this.chooseFiles();
      }

    });
    this.addMenu = new MenuButton(this.localize("BTN_ADD"));
    this.addMenu.getItems().add(this.createMenuItem("BTN_ADD_DATA_FILES", (e)->{
      this.chooseFiles();
    }));
    this.addMenu.getItems().add(this.createMenuItem("BTN_ADD_MS_FILES", (e)->{
      FileChooser fc = new FileChooser();
      fc.setInitialDirectory(ChartDefaults.getWorkingDirectoryOrDefault());
      fc.setTitle(this.localize("TITLE_CHOOSE_MS_FILES"));
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(this.localize("MSG_ELDERIO_ZIP"), "*.zip", "*.ZIP"));
      // showOpenMultipleDialog returns null when the chooser is closed without a choice; addFiles
      // only goes on for a non-empty list.
      List files = fc.showOpenMultipleDialog(this);
      this.addFiles(files);
    }));
    this.addMenu.getItems().add(this.createMenuItem("BTN_ADD_MS_DIRECTORY", (e)->{
      DirectoryChooser dc = new DirectoryChooser();
      dc.setInitialDirectory(ChartDefaults.getWorkingDirectoryOrDefault());
      dc.setTitle(this.localize("TITLE_CHOOSE_MS_DIRECTORY"));
      // showDialog returns null on cancel, and addFiles skips null entries in the list it is
      // given.
      File file = dc.showDialog(this);
      this.addFiles(CommonUtils.asList(file));
    }));
    // Removes every selected entry at once.
    this.removeButton = this.createActionButton("BTN_REMOVE", (e)->{
      this.fileList.getItems().removeAll(this.fileList.getSelectionModel().getSelectedItems());
    });

    // The zone starts at the default zone of the JVM. It is used for CSV timestamps, auto-created
    // instruments and the time grouping of aggregated bars.
    this.timeZonePicker = new TimeZonePicker(TimeZone.getDefault());
    this.exchangePicker = new FxExchangeSelector();
    this.tradingHoursPicker = new TradingHoursPicker();
    // Defaults: split adjustment, file monitoring and RTH start checked; replacing existing data
    // and auto-creating instruments start unchecked.
    this.adjustSplitsBox = this.createCheckBox("LBL_ADJUST_SPLITS", true);
    this.replaceExistingBox = this.createCheckBox("LBL_REPLACE_EXISTING", false);
    this.autoCreateBox = this.createCheckBox("LBL_AUTO_CREATE_INSTR", false);
    this.monitorFileBox = this.createCheckBox("LBL_IMPORT_MONITOR_FILE", true);
    this.rthBox = this.createCheckBox("LBL_RTH_DATA_INI", true);

    GridPane grid = this.createGridPane();
    // row counts the grid rows used so far. Starting at 0, it reaches 3 after the label, list and
    // time zone rows, and 4 when the exchange row is shown. Trading hours therefore go to row 3 or
    // 4.
    int row = 0;
    Label dfLabel = this.createLabel(this.localize("LBL_DATA_FILES") + ":");
    ++row;
    grid.add(dfLabel, 0, 0);
    grid.add(this.fileList, 0, 1, 2, 1);
    VBox box = new VBox(this.mediumGap(), this.addMenu, this.removeButton);
    box.setAlignment(Pos.TOP_LEFT);
    ++row;
    grid.add(box, 2, 1);
    ++row;
    grid.addRow(2, this.createLabel("LBL_TIME_ZONE"), this.timeZonePicker);
    // When the exchange row is hidden, the picker still exists, and whatever it returns is still
    // copied into specs and new instruments.
    if (ServiceHome.hasFlaggedSource()) {
      ++row;
      grid.addRow(3, this.createLabel("LBL_EXCHANGE"), this.exchangePicker);
    }

    grid.addRow(row, this.createLabel("LBL_TRADING_HOURS"), this.tradingHoursPicker);
    GridPane grid2 = this.createGridPane();
    grid2.addRow(0, this.adjustSplitsBox, this.replaceExistingBox);
    grid2.addRow(1, this.autoCreateBox, this.monitorFileBox);
    grid2.addRow(2, this.rthBox);
    grid2.setPadding(this.insets(10, 10, 5, 10));
    this.setContent(new VBox(this.scale(5), grid, grid2));
  }
  
  /**
   * Gives callers outside the dialog the current RTH checkbox state.
   */
  public final boolean isRthSelected()
  {
    return this.rthBox.isSelected();
  }

  /**
   * The filter lists txt, csv and prn names in both upper and lower case. The chosen files go
   * through addFiles like any other source.
   */
  private void chooseFiles()
  {
    FileChooser fc = new FileChooser();
    fc.setInitialDirectory(ChartDefaults.getWorkingDirectoryOrDefault());
    fc.setTitle(this.localize("TITLE_CHOOSE_CSV_FILES"));
    fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(this.localize("MSG_DATA_FILES"), "*.txt", "*.TXT", "*.csv", "*.CSV", "*.prn", "*.PRN"));
    List files = fc.showOpenMultipleDialog(this);
    this.addFiles(files);
  }

  /**
   * Each non-null file moves the working and import directories to its parent, so the last file in
   * the list decides them. A name ending in .zip in any case is an archive even if it is a
   * directory; other directories become database directories and everything else a plain file.
   */
  private void addFiles(List files)
  {
    if (!CommonUtils.isEmpty(files)) {
      Iterator iterator = files.iterator();

      while(iterator.hasNext()) {
        File f = (File)iterator.next();
        if (f != null) {
          ChartDefaults.setWorkingDirectory(f.getParentFile());
          ChartDefaults.setImportDirectory(f.getParentFile());
          FileSelection fs = new FileSelection(f);
          if (f.getName().toUpperCase().endsWith(".ZIP")) {
            fs.archive = true;
          } else if (f.isDirectory()) {
            fs.eldeRioDir = true;
          } else {
            fs.plainFile = true;
          }

          if (!this.fileList.getItems().contains(fs)) {
            this.fileList.getItems().add(fs);
          }
        }
      }

      // Runs only when files were given, so choosing nothing leaves the buttons as they were.
      this.updateOkState();
    }

  }

  /** Shows a message over the progress pane from the import's thread and waits until it is closed. */
  private void showAndWait(MessagePane.Type type, String title, String message)
  {
    UiUtil.runAndWait(() -> new MessagePane(type, title, message, 450).showModal(this));
  }

  /**
   * Remove is enabled only while something is selected, and OK only while the list has at least
   * one entry.
   */
  @Override
  public final void updateOkState()
  {
    this.removeButton.setDisable(CommonUtils.isEmpty(this.fileList.getSelectionModel().getSelectedItems()));
    this.okButton.setDisable(CommonUtils.isZero(this.fileList.getItems().size()));
  }

  /**
   * This reads a EldeRio archive or directory and lets the user choose symbols. It returns null
   * on an invalid database or on cancel.
   */
  private ImportedInstrument importElderioFile(TradingListener tl, FileSelection fs)
  {
    // A null return here ends the whole import loop, so an invalid database stops the files after
    // it as well as this one.
    tl.priceChangedFor(this.localize("MSG_ELDERIO_DB", fs.file.getName()), 0.0D);
    final List mdbs = EldeRioReader.read2(fs.file);
    if (CommonUtils.isEmpty(mdbs)) {
      this.showAndWait(MessagePane.Type.WARNING, "TITLE_NOT_VALID_ELDERIO_DB", this.localize("MSG_NOT_VALID_ELDERIO_DB", fs.file.getName()));
      return null;
    } else {
      // Symbols are sorted by their natural order before the choose dialog, so the dialog and the
      // load both see them in that order.
      Collections.sort(mdbs);
      final ObjectHolder holder = new ObjectHolder();
      UiUtil.runAndWait(()->{
        ChooseSymbolsDialogFx dialog;
        holder.value = (dialog = new ChooseSymbolsDialogFx(mdbs));
        dialog.showAndWait();
      });
      if (((ChooseSymbolsDialogFx)holder.value).isCancelled()) {
        tl.setCancelled(true);
        return null;
      } else {
        if (((ChooseSymbolsDialogFx)holder.value).isImportAll()) {
          // every symbol read from the database stays in the list
        } else {
          // The same list object is emptied and refilled with the chosen symbols, so loadData
          // receives only those.
          mdbs.clear();
          Iterator iterator = ((ChooseSymbolsDialogFx)holder.value).getSelectedSymbols().iterator();

          while(iterator.hasNext()) {
            SymbolInfo si = (SymbolInfo)iterator.next();
            mdbs.add(si);
          }
        }

        CommonUtils.AppLogger.info("BulkImportDataDialog::importElderio() file: " + fs.file.getName());
        // spec stays null when no symbol produced data, for example when every symbol was skipped,
        // and then the caller ends the import. Otherwise it holds the last symbol written.
        final ObjectHolder spec = new ObjectHolder();
        // Kept in a holder so the loadData callback can switch it on when the user picks Create
        // All. It then applies to the remaining symbols of this source.
        final ObjectHolder createAll = new ObjectHolder(this.autoCreateBox.isSelected());
        // Each EldeRio symbol is split-adjusted and then written straight away through
        // importInstrumentData2, not buffered in dataByKey. A later cancel therefore does not undo
        // symbols already written.
        EldeRioReader.loadData(tl, mdbs, fs.file, (si, data, listener)->{
          if (!CommonUtils.isEmpty(data)) {
            MWInstrument instr = MWInstrument.get(si.getSymbol());
            // Each symbol gets its own spec with a default tick of 0.01. The confirm dialog edits
            // this spec, and its instrument is read back after the dialog closes.
            ImportedInstrument spec3 = new ImportedInstrument(instr, si.getSymbol(), null, si.getDescription(), si.getTimeframe(), null, si.getFile(), 0.01D);
            spec3.setExchange(this.exchangePicker.getExchange());
            spec3.setLabel(this.getTradingHoursId());
            boolean newInstrument = instr == null;
            if (instr == null) {
              MWInstrument mwi;
              // When create-all is already on, no dialog is shown and the instrument is made
              // directly below.
              if (!(Boolean)createAll.value) {
                ObjectHolder dlgr = new ObjectHolder();
                UiUtil.runAndWait(()->{
                  ImportConfirmDialog2 dialog;
                  dlgr.value = (dialog = new ImportConfirmDialog2(this, true, spec3));
                  dialog.showAndWait();
                });
                if (((ImportConfirmDialog2)dlgr.value).isCancelled()) {
                  listener.setCancelled(true);
                  return;
                }

                if (((ImportConfirmDialog2)dlgr.value).isCreateAll()) {
                  createAll.value = true;
                }

                if (((ImportConfirmDialog2)dlgr.value).isSkipped()) {
                  return;
                }

                instr = spec3.getInstrument();
              }
              // Create All chosen in the confirm dialog creates this symbol too.
              if ((Boolean)createAll.value && instr == null) {
                // Auto-created instruments are USD stocks with a 0.01 tick and point size 1,
                // marked local-only without extended data. They take the zone, exchange and
                // trading hours from the pickers even when those are null.
                mwi = new MWInstrument(si.getSymbol(), InstrumentType.STOCK, null, Currency.get("USD"));
                mwi.setDescription(si.getDescription());
                mwi.setTitle(si.getDescription());
                mwi.setMinTick(0.01D);
                mwi.setPointSize(1.0D);
                mwi.setLocalDataOnly(true);
                mwi.setSupportsExtendedData(false);
                mwi.setTimeZone(this.timeZonePicker.getZone());
                mwi.setExchange(this.exchangePicker.getExchange());
                mwi.setTradingHoursID(this.getTradingHoursId());
                instr = MWInstrument.create(mwi);
                spec3.setInstrument(instr);
              }
            }

            // A skipped symbol has already returned, so reaching here without an instrument means
            // none was found and none was created.
            if (!listener.isCancelled() && instr != null) {
              try {
                // The record stores bar size, field count and record length so the source can be
                // read again later. It is written only when the file's modification time differs
                // from the stored one, which avoids an update per load.
                if (this.monitorFileBox.isSelected() && si.getTimeframe() <= 1440) {
                  File file = si.getFile();
                  long modified = file.lastModified();
                  String s = "<df type=\"MS\" rth=\"" + this.rthBox.isSelected() + "\"";
                  s = s + " bs=\"" + si.getTimeframe() + "\" fc=\"" + si.getFieldCount() + "\" rl=\"" + si.getRecordLength() + "\"";
                  s = s + " file=\"" + HttpUtil.escapeXml(file.getCanonicalPath()) + "\"" + "/>";
                  if (si.getTimeframe() < 1440 && modified != instr.getSrcFileIntradayTS()) {
                    instr.setSrcFileIntraday(s);
                    instr.setSrcFileIntradayTS(modified);
                    MWInstrument.update(instr);
                  } else if (si.getTimeframe() == 1440 && modified != instr.getSrcFileDailyTS()) {
                    instr.setSrcFileDaily(s);
                    instr.setSrcFileDailyTS(modified);
                    MWInstrument.update(instr);
                  }
                }

                if (si.getTimeframe() < 1440 && !instr.hasIntradayData()) {
                  instr.setIntradayData(true);
                  MWInstrument.update(instr);
                }
              } catch (Exception ex) {
                ex.printStackTrace();
              }

              // With historical bid and ask data, every bar is copied into a CandleBar with the
              // same time, prices, volume, open interest, sequence and pending value, plus bid and
              // ask spread by the offset. The copies replace the loaded set.
              if (instr.hasHistoricalBidAskData()) {
                int prec = ComponentFactory.getTickScale(instr) / 2;
                if (prec == 0) {
                  ++prec;
                }

                float bidAskOffset = CommonUtils.toFloat(prec * instr.getMinTick());
                SortedSet newData = new TreeSet();
                Iterator iterator = data.iterator();

                while(iterator.hasNext()) {
                  Bar b = (Bar)iterator.next();
                  CandleBar cb = new CandleBar(b.getBarSize(), b.getTime());
                  cb.setAskOpen(instr.round(b.getOpen() + bidAskOffset));
                  cb.setAskHigh(instr.round(b.getHigh() + bidAskOffset));
                  cb.setAskLow(instr.round(b.getLow() + bidAskOffset));
                  cb.setAskClose(instr.round(b.getClose() + bidAskOffset));
                  cb.setBidOpen(instr.round(b.getOpen() - bidAskOffset));
                  cb.setBidHigh(instr.round(b.getHigh() - bidAskOffset));
                  cb.setBidLow(instr.round(b.getLow() - bidAskOffset));
                  cb.setBidClose(instr.round(b.getClose() - bidAskOffset));
                  cb.setOpen(b.getOpen());
                  cb.setHigh(b.getHigh());
                  cb.setLow(b.getLow());
                  cb.setClose(b.getClose());
                  cb.setVolume(b.getVolume());
                  cb.setOpenInterest(b.getOpenInterest());
                  cb.setSequence(b.getSequence());
                  cb.setPendingValue(b.getPendingValue());
                  newData.add(cb);
                }

                data = newData;
              }

              // Split adjustment runs first, so the bars written and aggregated below carry the
              // adjusted prices.
              this.importInstrumentData(instr, data);
              this.importInstrumentData2(listener, instr, data, newInstrument);
              spec.value = spec3;
            }
          }
        });
        return (ImportedInstrument)spec.value;
      }
    }
  }
  
  /**
   * Does nothing unless split adjustment is checked and the instrument is a stock. The bars are
   * changed in place, so the set passed in holds the adjusted prices afterwards.
   */
  private void importInstrumentData(MWInstrument instr, SortedSet data)
  {
    if (this.adjustSplitsBox.isSelected()) {
      if (instr.isStock()) {
        Bar[] barArray = (Bar[])data.toArray(new Bar[0]);
        Bar lastBar = null;
        int prec = ComponentFactory.getTickScale(instr) / 2;
        if (prec == 0) {
          ++prec;
        }

        float bidAskOffset = CommonUtils.toFloat(prec * instr.getMinTick());
        // walking back in time, a jump between consecutive bars is taken as a split
        // and the earlier bars are scaled by the detected factor
        float factor = 1.0F;

        // Bars are scanned from the newest back to the oldest, and each bar is compared with the
        // bar after it. The factor found at a jump applies to every older bar, and each later jump
        // multiplies it by the newly found factor. Example: if a bar
        // opens at 50 and the bar before it closed at 100, the change is 0.5 and the factor
        // becomes 0.5, so the older bar and every bar before it are halved, and 100 becomes 50.
        for(int i = barArray.length - 1; i >= 0; --i) {
          // The first pass sees the newest bar and only records it, so the newest bar is never
          // rescaled.
          if (lastBar != null) {
            Bar bar = barArray[i];
            // Before any jump test, this bar is scaled by the factor gathered from newer jumps,
            // and its bid and ask are rebuilt from the scaled prices.
            if (factor != 1.0D) {
              bar.setHigh(instr.round(bar.getHigh() * factor));
              bar.setLow(instr.round(bar.getLow() * factor));
              bar.setOpen(instr.round(bar.getOpen() * factor));
              bar.setClose(instr.round(bar.getClose() * factor));
              if (instr.hasHistoricalBidAskData()) {
                bar.setAskOpen(instr.round(bar.getOpen() + bidAskOffset));
                bar.setAskHigh(instr.round(bar.getHigh() + bidAskOffset));
                bar.setAskLow(instr.round(bar.getLow() + bidAskOffset));
                bar.setAskClose(instr.round(bar.getClose() + bidAskOffset));
                bar.setBidOpen(instr.round(bar.getOpen() - bidAskOffset));
                bar.setBidHigh(instr.round(bar.getHigh() - bidAskOffset));
                bar.setBidLow(instr.round(bar.getLow() - bidAskOffset));
                bar.setBidClose(instr.round(bar.getClose() - bidAskOffset));
              }

              bar.acceptInstrument(instr);
            }

            // The ratio compares the newer bar's open with this bar's close after that scaling.
            // Example: a newer open of 50 against a close of 100 gives 0.5; a newer open of 200
            // against a close of 100 gives 2.0, a factor of 2 and doubled older prices.
            double change = lastBar.getOpen() / bar.getClose();
            lastBar = bar;
            // Ratios strictly between 0.68 and 1.5 are treated as ordinary moves. Ratios above
            // 10.3 or at or below 0.09 match no entry in the table, so the factor stays as it was.
            // The rescale below then leaves the bar as it is.
            if (!(change < 1.5D) || !(change > 0.68D)) {
              // prior keeps the factor from newer jumps, and the new factor is picked on its own.
              // Boundaries: exactly 1.5 picks 1.5, exactly 0.6 picks 0.5, and exactly 0.68 matches
              // no branch, so the factor stays 1.
              float prior = factor;
              factor = 1.0F;
              if (change >= 1.5D) {
                if (change < 1.8D) {
                  factor = 1.5F;
                } else if (change < 2.4D) {
                  factor = 2.0F;
                } else if (change < 3.3D) {
                  factor = 3.0F;
                } else if (change < 4.3D) {
                  factor = 4.0F;
                } else if (change < 5.3D) {
                  factor = 5.0F;
                } else if (change < 6.3D) {
                  factor = 6.0F;
                } else if (change < 7.3D) {
                  factor = 7.0F;
                } else if (change < 8.3D) {
                  factor = 8.0F;
                } else if (change < 9.3D) {
                  factor = 9.0F;
                } else if (change < 10.3D) {
                  factor = 10.0F;
                }
              } else if (change < 0.68D) {
                if (change > 0.6D) {
                  factor = 0.6666667F;
                } else if (change > 0.4D) {
                  factor = 0.5F;
                } else if (change > 0.3D) {
                  factor = 0.33333334F;
                } else if (change > 0.235D) {
                  factor = 0.25F;
                } else if (change > 0.18D) {
                  factor = 0.2F;
                } else if (change > 0.155D) {
                  factor = 0.16666667F;
                } else if (change > 0.135D) {
                  factor = 0.14285715F;
                } else if (change > 0.115D) {
                  factor = 0.125F;
                } else if (change > 0.09D) {
                  factor = 0.1F;
                }
              }

              // This rescales the bar where the jump was found, using the newly picked factor.
              // This bar was already scaled above when the old factor was not 1. Bid and ask
              // prices are rebuilt from the rescaled prices.
              bar.setHigh(instr.round(bar.getHigh() * factor));
              bar.setLow(instr.round(bar.getLow() * factor));
              bar.setOpen(instr.round(bar.getOpen() * factor));
              bar.setClose(instr.round(bar.getClose() * factor));
              if (instr.hasHistoricalBidAskData()) {
                bar.setAskOpen(instr.round(bar.getOpen() + bidAskOffset));
                bar.setAskHigh(instr.round(bar.getHigh() + bidAskOffset));
                bar.setAskLow(instr.round(bar.getLow() + bidAskOffset));
                bar.setAskClose(instr.round(bar.getClose() + bidAskOffset));
                bar.setBidOpen(instr.round(bar.getOpen() - bidAskOffset));
                bar.setBidHigh(instr.round(bar.getHigh() - bidAskOffset));
                bar.setBidLow(instr.round(bar.getLow() - bidAskOffset));
                bar.setBidClose(instr.round(bar.getClose() - bidAskOffset));
              }

              bar.acceptInstrument(instr);
              // The new factor is combined with the earlier one for older bars. Example: prior 0.5
              // and a new factor of 1/3 leave about 0.1667 for every bar before this one.
              factor *= prior;
            }
          } else {
            lastBar = barArray[i];
          }
        }

      }
    }
  }
  
  /**
   * Writes every buffered set after all files are read. Each key counts as two progress units,
   * reported as 0 at its start and 2 at its end. A cancel stops before the next key, and keys not
   * yet reached are not written.
   */
  private void commitData3(TradingListener tl)
  {
    tl.setTotal(this.dataByKey.size() << 1);
    TimeZone tz = this.timeZonePicker.getZone();
    Iterator keys = this.dataByKey.keySet().iterator();

    while(keys.hasNext()) {
      InstrumentKey key = (InstrumentKey)keys.next();
      if (tl.isCancelled()) {
        return;
      }

      SortedSet data = (SortedSet)this.dataByKey.get(key);
      MWInstrument instr = key.instrument;
      // Sets from files that produced no bars are still in the map and are passed over here.
      if (CommonUtils.isEmpty(data)) {
        continue;
      }

      Boolean rth;
      // The RTH value comes from the CSV importer if one was recorded, otherwise from rthBox, and
      // it is forced false when the instrument does not support extended data.
      if ((rth = (Boolean)this.rthByInstrument.get(key.instrument)) == null) {
        rth = this.rthBox.isSelected();
      }

      if (!instr.isExtendedDataSupported()) {
        rth = false;
      }

      // The first and last bars of the sorted set give the time range, and the first bar's minutes
      // give the bar size used for the delete, the insert and the historical limit.
      Bar s = (Bar)data.first();
      int barMinutes = s.getBarMinutes();
      tl.priceChangedFor(this.localize("MSG_IMPORTING_DATA", key.instrument.getSymbol()), 0.0D);
      CommonUtils.AppLogger.info("BulkDataImportDialog::commitData() " + instr.getSymbol() + "." + instr.getExchangeSymbol() + " start: " + CommonUtils.formatTime(s.getTime()) + " end: " + CommonUtils.formatTime(((Bar)data.last()).getTime()));

      try {
        Command df;
        // Known instruments have the exact range at this bar size and RTH deleted before insert.
        // New instruments skip the delete.
        if (!key.isNew) {
          df = CommandRegistry.create("DELETE_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, key.instrument);
          df.set(ParamKeys.START_DATE, s.getTime());
          df.set(ParamKeys.END_DATE, ((Bar)data.last()).getTime());
          df.set(ParamKeys.BAR_SIZE, barMinutes);
          df.set(ParamKeys.RTH, rth);
          df.execute();
        }

        df = CommandRegistry.create("INSERT_MARKET_DATA");
        df.set(ParamKeys.INSTRUMENT, instr);
        df.set(ParamKeys.NEW_INSTRUMENT, key.isNew);
        df.set(ParamKeys.DATA_IMPORT, true);
        df.set(ParamKeys.DATA, data);
        df.set(ParamKeys.END, ((Bar)data.last()).getTime());
        df.set(ParamKeys.RTH, rth);
        df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
        df.execute();
        // The historical limit moves back when the import starts before it. When no limit is set,
        // one is set only if the first bar is older than 157788000000 ms before now.
        Date lastLoad = instr.getHistoricalLimit(barMinutes);
        if (instr.getHistoricalLimit(barMinutes) != null) {
          if (lastLoad.getTime() > s.getTime()) {
            instr.setHistoricalLimit(barMinutes, new Date(s.getTime()));
            MWInstrument.update(instr);
          }
        } else if (s.getTime() < System.currentTimeMillis() - 157788000000L) {
          instr.setHistoricalLimit(barMinutes, new Date(s.getTime()));
          MWInstrument.update(instr);
        }
      } catch (MWException e) {
        e.printStackTrace();
      }

      // Each coarser size is built from the original bars, not from the previous aggregate, and is
      // written with the same delete, insert and limit steps. Example: 1-minute bars give 5, 30,
      // 120 when options are supported, and 1440; 15-minute bars give 30, 120 and 1440; 1440 gives
      // none.
      SortedSet newData;
      if (barMinutes < 5) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 5, tz, rth, instr);
        s = (Bar)newData.first();

        try {
          Command df;
          if (!key.isNew) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, s.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 5);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, key.isNew);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(5);
          if (instr.getHistoricalLimit(5) != null) {
            if (lastLoad.getTime() > s.getTime()) {
              instr.setHistoricalLimit(5, new Date(s.getTime()));
              MWInstrument.update(instr);
            }
          } else if (s.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(5, new Date(s.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      // Bar sizes from 5 up to 29 start the chain here, and 30-minute data skips straight to the
      // 120 and 1440 steps.
      if (barMinutes < 30) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 30, tz, rth, instr);
        s = (Bar)newData.first();

        try {
          Command df;
          if (!key.isNew) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, s.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 30);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, key.isNew);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(30);
          if (instr.getHistoricalLimit(30) != null) {
            if (lastLoad.getTime() > s.getTime()) {
              instr.setHistoricalLimit(30, new Date(s.getTime()));
              MWInstrument.update(instr);
            }
          } else if (s.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(30, new Date(s.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      // The 120 step runs only for instruments that ServiceHome says support options.
      if (barMinutes < 120 && ServiceHome.supportsOptions(instr)) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 120, tz, rth, instr);
        s = (Bar)newData.first();

        try {
          Command df;
          if (!key.isNew) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, s.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 120);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, key.isNew);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(120);
          if (instr.getHistoricalLimit(120) != null) {
            if (lastLoad.getTime() > s.getTime()) {
              instr.setHistoricalLimit(120, new Date(s.getTime()));
              MWInstrument.update(instr);
            }
          } else if (s.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(120, new Date(s.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      // Every intraday size ends with a 1440 set built in the picker's zone with the chosen RTH
      // value.
      if (barMinutes < 1440) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 1440, tz, rth, instr);
        s = (Bar)newData.first();

        try {
          Command df;
          if (!key.isNew) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, s.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 1440);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, key.isNew);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(1440);
          if (instr.getHistoricalLimit(1440) != null) {
            if (lastLoad.getTime() > s.getTime()) {
              instr.setHistoricalLimit(1440, new Date(s.getTime()));
              MWInstrument.update(instr);
            }
          } else if (s.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(1440, new Date(s.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      // All graphs of every open chart for the instrument reload after all of its sizes are
      // written, so they pick up the new bars.
      Iterator charts = ComponentFactory.getOpenCharts(instr).iterator();

      while(charts.hasNext()) {
        ChartWindow cp = (ChartWindow)charts.next();
        Iterator graphs = cp.getGraphs().iterator();

        while(graphs.hasNext()) {
          CompositeGraphView cgv = (CompositeGraphView)graphs.next();
          cgv.reloadAll((DataLoadListener)null);
        }
      }

      tl.priceChangedFor(this.localize("MSG_IMPORTING_DATA", instr.getSymbol()), 2.0D);
    }
  }
  
  /**
   * Reads a file where each row names its own symbol. Instruments are resolved once per symbol and
   * kept in a local map, and bars are buffered in dataByKey for commitData3. Split adjustment is
   * not applied on this path. Cancel returns null; any exception returns an empty spec, so the
   * import moves on and rows already buffered are still committed.
   */
  private ImportedInstrument importTextFile(File file, CsvImporter fi, TradingListener tl)
  {
    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(file));
      // a header line is skipped, otherwise the first line is parsed upper-cased
      String line = br.readLine().toUpperCase();
      if (line.indexOf("DATE") >= 0 || line.indexOf("OPEN") >= 0) {
        line = br.readLine();
      }

      fi.splitLine(line);
      // A local copy, so Create All chosen in a dialog holds for the rest of this file only.
      boolean createAll = this.autoCreateBox.isSelected();
      Map imported = new HashMap();
      // Taken once per file. Instruments whose stored timestamp already equals it skip the
      // source-record update on later rows.
      long modified = file.lastModified();
      BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, fi.getBarSize());
      CommonUtils.AppLogger.info("BulkImportDataDialog::importMultiSymbol() bs: " + fi.getBarSize() + " File: " + file.getName());
      float prevClose = 0.0F;

      while(line != null) {
        if (tl.isCancelled()) {
          br.close();
          return null;
        }

        List tokens = fi.splitLine(line);
        long timestamp;
        if ((timestamp = fi.parseTimestamp(tokens)) == -1L || CommonUtils.isEmpty(tokens)) {
          line = br.readLine();
          continue;
        }

        String sym = fi.readSymbol(tokens);
        String desc = fi.readName(tokens);
        float open = fi.readOpen(tokens);
        float high = fi.readHigh(tokens);
        float low = fi.readLow(tokens);
        float close = fi.readClose(tokens);
        if (open == 0.0F) {
          open = prevClose != 0.0F ? prevClose : close;
        }

        // The local map is checked first. A symbol stored with no instrument was skipped by the
        // user, and its rows are dropped without another lookup or dialog.
        MWInstrument instr = (MWInstrument)imported.get(sym);
        if (instr == null && imported.containsKey(sym)) {
          line = br.readLine();
          continue;
        }
        if (instr == null) {
          instr = MWInstrument.get(sym, fi.getFileSymbol());
        }

        // The importer's symbol is set for every row, so the spec built for the dialog and the
        // spec returned at the end reflect the current row.
        fi.setSymbol(instr == null ? sym : instr.getSymbol());
        boolean newInstrument = instr == null;
        if (instr == null) {
          ImportedInstrument spec = new ImportedInstrument(fi);
          spec.setDescription(desc);
          spec.setExchange(this.exchangePicker.getExchange());
          spec.setLabel(this.getTradingHoursId());
          // Without create-all, each unknown symbol asks the user once. Cancel ends the whole
          // import, Create All turns on auto-creation for later symbols, and Skip records the
          // symbol as skipped.
          if (!createAll) {
            ObjectHolder dlgr = new ObjectHolder();
            UiUtil.runAndWait(()->{
              ImportConfirmDialog2 dialog = new ImportConfirmDialog2(this, true, spec);
              dlgr.value = dialog;
              dialog.showAndWait();
            });
            if (((ImportConfirmDialog2)dlgr.value).isCancelled()) {
              tl.setCancelled(true);
              br.close();
              return null;
            }

            if (((ImportConfirmDialog2)dlgr.value).isCreateAll()) {
              createAll = true;
            }

            // A skipped symbol is put into the imported map with no instrument, so later rows for
            // the same symbol are passed over without asking again.
            if (((ImportConfirmDialog2)dlgr.value).isSkipped()) {
              imported.put(sym, null);
              line = br.readLine();
              continue;
            }

            instr = spec.getInstrument();
          }
          // Create All chosen in the confirm dialog creates this symbol too.
          if (createAll && instr == null) {
            // Unlike the other sources, the exchange comes from the file symbol and the tick size
            // from the file. Picker exchange and trading hours are applied only when they are set.
            MWInstrument mwi = new MWInstrument(sym, InstrumentType.STOCK, Exchange.get(fi.getFileSymbol()), Currency.get("USD"));
            mwi.setMinTick(fi.getTickSize());
            mwi.setPointSize(fi.getTickSize());
            mwi.setLocalDataOnly(true);
            mwi.setSupportsExtendedData(false);
            mwi.setTimeZone(this.timeZonePicker.getZone());
            Exchange ex;
            if ((ex = this.exchangePicker.getExchange()) != null) {
              mwi.setExchange(ex);
            }

            String th;
            if (!CommonUtils.isBlank(th = this.getTradingHoursId())) {
              mwi.setTradingHoursID(th);
            }

            instr = MWInstrument.create(mwi);
            fi.setInstrument(instr);
          }
        }

        // If the dialog returned no instrument and create-all is off, the row is dropped without
        // marking the symbol, so the next row for the same symbol asks again.
        if (instr == null) {
          line = br.readLine();
          continue;
        }

        imported.put(sym, instr);
        fi.setInstrument(instr);
        // newInstrument is true only on the row where the instrument was first resolved. Because
        // keys are cached, the key keeps the flag from the first row.
        InstrumentKey key = this.findOrCreateKey(instr, fi.getBarSize(), newInstrument);
        SortedSet data = (SortedSet)this.dataByKey.get(key);
        if (data == null) {
          data = new TreeSet();
          this.dataByKey.put(key, data);
        }

        this.rthByInstrument.put(instr, fi.getRth());
        if (high == 0.0F && low == 0.0F && close == 0.0F) {
          CommonUtils.AppLogger.warning("BulkImportDataDialog::importFile() invalid bar!");
        } else {
          Bar bar = Bar.create(instr, bs, timestamp);
          bar.setPrimaryValue(high);
          bar.setOpen(low);
          bar.setHigh(open);
          bar.setLow(close);
          bar.setVolume(fi.readVolume(tokens));
          bar.setOpenInterest((int)fi.readOpenInterest(tokens));
          // The offset is recomputed on every row here, using the same half-tick-scale rule as the
          // single-symbol path.
          if (instr.hasHistoricalBidAskData()) {
            int prec = ComponentFactory.getTickScale(instr) / 2;
            if (prec == 0) {
              ++prec;
            }

            float bidAskOffset = CommonUtils.toFloat(prec * instr.getMinTick());
            bar.setAskOpen(instr.round(open + bidAskOffset));
            bar.setAskHigh(instr.round(high + bidAskOffset));
            bar.setAskLow(instr.round(low + bidAskOffset));
            bar.setAskClose(instr.round(close + bidAskOffset));
            bar.setBidOpen(instr.round(open - bidAskOffset));
            bar.setBidHigh(instr.round(high - bidAskOffset));
            bar.setBidLow(instr.round(low - bidAskOffset));
            bar.setBidClose(instr.round(close - bidAskOffset));
          }

          if (bar.acceptInstrument(instr)) {
            data.add(bar);
          }

          prevClose = close;
        }

        line = br.readLine();
        // The source record is checked on every accepted row, but the timestamp comparison writes
        // it at most once per instrument for this file.
        if (this.monitorFileBox.isSelected() && fi.getBarSize() <= 1440) {
          if (fi.getBarSize() < 1440 && modified != instr.getSrcFileIntradayTS()) {
            String s = "<df type=\"CSV\" rth=\"" + fi.getRth() + "\"";
            if (fi.getTimeZone() != null) {
              s = s + " tz=\"" + fi.getTimeZone().getID() + "\"";
            }

            instr.setSrcFileIntraday(s + " file=\"" + HttpUtil.escapeXml(fi.getFile().getCanonicalPath()) + "\"/>");
            instr.setSrcFileIntradayTS(fi.getFile().lastModified());
            MWInstrument.update(instr);
          } else if (fi.getBarSize() == 1440 && modified != instr.getSrcFileDailyTS()) {
            String s = "<df type=\"CSV\" rth=\"" + fi.getRth() + "\"";
            if (fi.getTimeZone() != null) {
              s = s + " tz=\"" + fi.getTimeZone().getID() + "\"";
            }

            instr.setSrcFileDaily(s + " file=\"" + HttpUtil.escapeXml(fi.getFile().getCanonicalPath()) + "\"/>");
            instr.setSrcFileDailyTS(fi.getFile().lastModified());
            MWInstrument.update(instr);
          }
        }
      }

      br.close();
      tl.priceChangedFor(this.localize("MSG_READING_FILE", file.getName()), 10.0D);
    } catch (Exception e) {
      e.printStackTrace();
      if (br != null) {
        try {
          br.close();
        } catch (Exception closeEx) {
        }
      }
      return new ImportedInstrument();
    }

    // Built from the importer after the last row, so it names the last symbol and instrument the
    // importer held.
    ImportedInstrument spec = new ImportedInstrument(fi);
    spec.setExchange(this.exchangePicker.getExchange());
    spec.setLabel(this.getTradingHoursId());
    return spec;
  }
  
  /**
   * The cache key is the instrument's string form followed by " barSize: " and the size. A key
   * made earlier keeps its isNew flag, even if a later call passes a different one.
   */
  private InstrumentKey findOrCreateKey(MWInstrument instr, int barSize, boolean isNew)
  {
    String s = instr + " barSize: " + barSize;
    InstrumentKey key;
    if ((key = (InstrumentKey)this.keyCache.get(s)) != null) {
      return key;
    } else {
      key = new InstrumentKey(instr, barSize, isNew);
      this.keyCache.put(s, key);
      return key;
    }
  }
  
  /**
   * Writes one symbol's bars at once, with the same delete, insert, historical limit and
   * aggregation steps as commitData3. New and existing instruments are told apart by the flag
   * passed in. It does nothing after a cancel or for an empty set.
   */
  private void importInstrumentData2(TradingListener tl, MWInstrument instr, SortedSet data, boolean newInstrument)
  {
    if (!tl.isCancelled()) {
      if (CommonUtils.isEmpty(data)) {
        return;
      }
      
      Bar bar;
      int barMinutes;
      Boolean rth;
      // rthByInstrument is refilled on each run only by plain files, so a symbol from an archive
      // or directory uses rthBox unless a plain file in the same run had that instrument.
      if ((rth = (Boolean)this.rthByInstrument.get(instr)) == null) {
        rth = this.rthBox.isSelected();
      }

      if (!instr.isExtendedDataSupported()) {
        rth = false;
      }

      bar = (Bar)data.first();
      barMinutes = bar.getBarMinutes();
      tl.priceChangedFor(this.localize("MSG_IMPORTING_DATA", instr.getSymbol()), 0.0D);

      try {
        Command df;
        if (!newInstrument) {
          df = CommandRegistry.create("DELETE_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.START_DATE, bar.getTime());
          df.set(ParamKeys.END_DATE, ((Bar)data.last()).getTime());
          df.set(ParamKeys.BAR_SIZE, barMinutes);
          df.set(ParamKeys.RTH, rth);
          df.execute();
        }

        df = CommandRegistry.create("INSERT_MARKET_DATA");
        df.set(ParamKeys.INSTRUMENT, instr);
        df.set(ParamKeys.NEW_INSTRUMENT, newInstrument);
        df.set(ParamKeys.DATA_IMPORT, true);
        df.set(ParamKeys.DATA, data);
        df.set(ParamKeys.END, ((Bar)data.last()).getTime());
        df.set(ParamKeys.RTH, rth);
        df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
        df.execute();
        Date lastLoad = instr.getHistoricalLimit(barMinutes);
        if (instr.getHistoricalLimit(barMinutes) != null) {
          if (lastLoad.getTime() > bar.getTime()) {
            instr.setHistoricalLimit(barMinutes, new Date(bar.getTime()));
            MWInstrument.update(instr);
          }
        } else if (bar.getTime() < System.currentTimeMillis() - 157788000000L) {
          instr.setHistoricalLimit(barMinutes, new Date(bar.getTime()));
          MWInstrument.update(instr);
        }
      } catch (MWException e) {
        e.printStackTrace();
      }

      // The zone is read from the picker for each symbol, so every aggregate of one load groups
      // bars by the same zone.
      TimeZone tz = this.timeZonePicker.getZone();
      SortedSet newData;
      if (barMinutes < 5) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 5, tz, rth, instr);
        bar = (Bar)newData.first();

        try {
          Command df;
          if (!newInstrument) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, bar.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 5);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, newInstrument);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(5);
          if (instr.getHistoricalLimit(5) != null) {
            if (lastLoad.getTime() > bar.getTime()) {
              instr.setHistoricalLimit(5, new Date(bar.getTime()));
              MWInstrument.update(instr);
            }
          } else if (bar.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(5, new Date(bar.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      if (barMinutes < 30) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 30, tz, rth, instr);
        bar = (Bar)newData.first();

        try {
          Command df;
          if (!newInstrument) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, bar.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 30);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, newInstrument);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(30);
          if (instr.getHistoricalLimit(30) != null) {
            if (lastLoad.getTime() > bar.getTime()) {
              instr.setHistoricalLimit(30, new Date(bar.getTime()));
              MWInstrument.update(instr);
            }
          } else if (bar.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(30, new Date(bar.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      if (barMinutes < 120 && ServiceHome.supportsOptions(instr)) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 120, tz, rth, instr);
        bar = (Bar)newData.first();

        try {
          Command df;
          if (!newInstrument) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, bar.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 120);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, newInstrument);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(120);
          if (instr.getHistoricalLimit(120) != null) {
            if (lastLoad.getTime() > bar.getTime()) {
              instr.setHistoricalLimit(120, new Date(bar.getTime()));
              MWInstrument.update(instr);
            }
          } else if (bar.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(120, new Date(bar.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      if (barMinutes < 1440) {
        newData = ComponentFactory.aggregateBars(data, barMinutes, 1440, tz, rth, instr);
        bar = (Bar)newData.first();

        try {
          Command df;
          if (!newInstrument) {
            df = CommandRegistry.create("DELETE_MARKET_DATA");
            df.set(ParamKeys.INSTRUMENT, instr);
            df.set(ParamKeys.START_DATE, bar.getTime());
            df.set(ParamKeys.END_DATE, ((Bar)newData.last()).getTime());
            df.set(ParamKeys.BAR_SIZE, 1440);
            df.set(ParamKeys.RTH, rth);
            df.execute();
          }

          df = CommandRegistry.create("INSERT_MARKET_DATA");
          df.set(ParamKeys.INSTRUMENT, instr);
          df.set(ParamKeys.NEW_INSTRUMENT, newInstrument);
          df.set(ParamKeys.DATA_IMPORT, true);
          df.set(ParamKeys.DATA, newData);
          df.set(ParamKeys.END, ((Bar)newData.last()).getTime());
          df.set(ParamKeys.RTH, rth);
          df.set(ParamKeys.REPLACE_EXISTING, this.replaceExistingBox.isSelected());
          df.execute();
          Date lastLoad = instr.getHistoricalLimit(1440);
          if (instr.getHistoricalLimit(1440) != null) {
            if (lastLoad.getTime() > bar.getTime()) {
              instr.setHistoricalLimit(1440, new Date(bar.getTime()));
              MWInstrument.update(instr);
            }
          } else if (bar.getTime() < System.currentTimeMillis() - 157788000000L) {
            instr.setHistoricalLimit(1440, new Date(bar.getTime()));
            MWInstrument.update(instr);
          }
        } catch (MWException e) {
          e.printStackTrace();
        }
      }

      Iterator charts = ComponentFactory.getOpenCharts(instr).iterator();

      while(charts.hasNext()) {
        ChartWindow cp = (ChartWindow)charts.next();
        Iterator graphs = cp.getGraphs().iterator();

        while(graphs.hasNext()) {
          CompositeGraphView cgv = (CompositeGraphView)graphs.next();
          cgv.reloadAll((DataLoadListener)null);
        }
      }
    }
  }
  
  /**
   * Returns null when no trading hours are selected; callers that test with isBlank then leave the
   * instrument's trading hours unset.
   */
  private String getTradingHoursId()
  {
    return this.tradingHoursPicker.getHours() == null ? null : this.tradingHoursPicker.getHours().getName();
  }
}
