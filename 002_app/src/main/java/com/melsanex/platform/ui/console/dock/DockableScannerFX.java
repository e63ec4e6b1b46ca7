/*
 * A dockable panel that lets the user pick a saved scan from a combo box, runs it over a list of
 * instruments and bar sizes on a background task, and lists the matches in a table. Selecting a
 * row opens that match's analysis in the active chart or a new one. The start button drives a
 * state machine held in scanState. The FX thread moves it to IN_PROGRESS or PAUSE_IN_PROGRESS, and
 * runScan on the task thread moves it to PAUSED or COMPLETE; a listener mirrors each change into
 * the button text, toolbar and enabled controls. Each instrument and bar size goes through one of
 * three scan paths, chosen by the scan type, which load bars, search for a match and add a scored
 * ScanResult. Progress, status text and result rows are posted to the FX thread, and
 * lastInstrument lets a paused scan resume with the next instrument.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ElliottWaveScanPattern;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.TalnetiaScanPattern;
import com.melsanex.platform.common.Enums.Graph;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.PatternScore;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.ScanResult;
import com.melsanex.platform.databean.StudyCondition;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.scanner.ScanSettingsDialog;
import com.melsanex.platform.ui.scanner.ScanManagerPane;
import com.melsanex.platform.ui.scanner.ScannerWizardFX;

import app.analysis.scoring.DataContext2;
import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.ChartSettings;
import app.chart.ui.ChartWindow;
import app.columns.ScanColumns;
import app.columns.TableConfig;
import app.drawing2.AnalysisDocument;
import app.drawing2.AnalysisRegistry;
import app.drawing2.TalnetiaComponent;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.elliott2.WaveFinder;
import app.elliott2.WavePattern;
import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternRecognizer;
import app.layout.UiUtil;
import app.study.ChartDataContext;
import app.study.DataSeriesImpl;
import com.melsanex.platform.sdk.common.DataSeries;
import app.study.StudyFactory;
import app.study.TickerInstrument;
import app.ui.StudyEntry;
import app.wave.WaveUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/**
 * Dockable scanner: runs the selected scan and shows the results in a table.
 * Selecting a result shows its analysis in a chart.
 * The start button is also used for pausing and continuing a scan in progress.
 */
public final class DockableScannerFX extends ConsoleDockable {
    /**
     * Shared by the FX thread and the scan task. Its listener pushes every change onto the UI
     * thread, so the task may set it directly.
     */
    private ObjectProperty<DockableScannerFX$ScanState> scanState = new SimpleObjectProperty<DockableScannerFX$ScanState>(DockableScannerFX$ScanState.NOT_STARTED);
    /**
     * The last instrument whose bar sizes were all attempted. runScan resumes after it, and null
     * means the next run starts at the first instrument.
     */
    private MWInstrument lastInstrument;
    /**
     * The scan being run. The combo listener only replaces it in NOT_STARTED or COMPLETE, so a
     * running or paused task keeps reading the same scan.
     */
    private ScanInfo scanInfo;
    /**
     * The row last sent to a chart, kept so that re-selecting the same row does not open it again.
     */
    private ScanResult selectedResult;
    private BooleanProperty editEnabled = new SimpleBooleanProperty(false);
    /**
     * Starts true, so by default a selected result reuses the active chart instead of opening a
     * new one.
     */
    private BooleanProperty linkEnabled = new SimpleBooleanProperty(true);
    /**
     * Total work units of the current run; the bar shows units done divided by this. It starts at
     * 1.0 so that division works before any scan.
     */
    private double totalProgress = 1.0;
    /**
     * Kept in a field so that onHidden can unregister the same instance.
     */
    private UpdateListener scansListener;
    private Button startButton, stopButton;
    private TableView resultsTable;
    private ComboBox scanCombo;
    private ProgressBar progressBar;
    private Label statusLabel;
    private HBox toolbar;

    public DockableScannerFX() {
        super("LBL_SCANNER", new BorderPane());
        setTag("scanFactory");
        setIcon(Icon.SCAN);
        addToggle("LINK_SCANNER", Icon.LINK_DOCK, linkEnabled);
        addAction("NEW_SCAN", Icon.NEW_DOCUMENT, e -> openScannerWizard());
        addAction("MANAGE_SCANS", Icon.MANAGE_SCANS, e -> new ScanManagerPane(this).show());
        // The edit toggle's enabled state is set in updateOkState. The dialog edits the scan shown
        // in the combo, which can differ from scanInfo.
        addToggleWithHandler("EDIT_SCAN", Icon.PENCIL, editEnabled, e -> new ScanSettingsDialog(getSelectedScanInfo()).show());

        // The first two entries are plain strings, not ScanInfo objects, so getSelectedScanInfo
        // returns null for them.
        List scans = CommonUtils.listOf(localize("CHOICE_CHOOSE_SCAN"), localize("CHOICE_NEW_SCAN"));
        scans.addAll(ScanInfo.getScans());
        scanCombo = createComboBox(scans);
        // Each press advances the state machine. The button's own text is set here, and the state
        // listener sets it again.
        startButton = createButton("BTN_START_SCAN", e -> {
            switch (scanState.get()) {
                // Fresh start or restart: the old rows and the resume point are dropped, and the
                // columns are set for the scan type. scanInfo is non-null here because
                // updateOkState disables the button without it.
                case COMPLETE, NOT_STARTED -> {
                    lastInstrument = null;
                    resultsTable.getItems().clear();
                    configureTable(scanInfo.getType());
                    scanState.set(DockableScannerFX$ScanState.IN_PROGRESS);
                    // The scan runs off the FX thread, because loading bars blocks until each load
                    // calls back.
                    Context.submitTask(() -> runScan());
                    startButton.setText(localize("BTN_PAUSE_SCAN"));
                }
                // This only raises a flag. runScan checks it after each instrument, so the task
                // stops after finishing every bar size of the current instrument, and then sets
                // PAUSED.
                case IN_PROGRESS -> {
                    scanState.set(DockableScannerFX$ScanState.PAUSE_IN_PROGRESS);
                    startButton.setText(localize("BTN_CONTINUE_SCAN"));
                }
                // lastInstrument is kept from the paused run, so the new task skips the
                // instruments already done and keeps adding to the existing rows.
                case PAUSED -> {
                    scanState.set(DockableScannerFX$ScanState.IN_PROGRESS);
                    Context.submitTask(() -> runScan());
                    startButton.setText(localize("BTN_PAUSE_SCAN"));
                }
            }
        });
        // The stop button is in the toolbar only while PAUSED. It drops the resume point, so the
        // next start clears the table and begins at the first instrument.
        stopButton = createButton("BTN_STOP_SCAN", e -> {
            scanState.set(DockableScannerFX$ScanState.NOT_STARTED);
            lastInstrument = null;
            // An increment of 0 only clears the status label. The bar itself is reset by the state
            // listener's NOT_STARTED branch.
            updateProgress("", 0.0);
        });

        progressBar = new ProgressBar(0.0);
        progressBar.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(progressBar, Priority.ALWAYS);
        statusLabel = createLabel("");
        statusLabel.setPrefWidth(scale(200));
        toolbar = createHBox(scanCombo, startButton, progressBar, statusLabel);

        resultsTable = createTableView(false);
        resultsTable.setPlaceholder(new Label());
        // The study columns are shown until a scan type is chosen.
        configureTable(ScanType.STUDY);

        resultsTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (ob, ov, nv) -> {
            final ScanResult newVal = (ScanResult)nv;
            // Null comes when the selection is cleared. The same row is skipped, so re-sorting or
            // refreshing does not reopen its chart.
            if (newVal == null || newVal == selectedResult) return;
            selectedResult = newVal;
            final ChartWindow chartWindow = getConsole().getActiveChart();
            // When linked and a chart is active, the analysis replaces what that chart shows.
            // Otherwise, or when no chart is open, a new chart window is created.
            if (isLinked() && chartWindow != null) {
                chartWindow.showAnalysis(newVal.getAnalysis(), newVal.getBarSize());
            } else {
                getConsole().createChart(newVal.getAnalysis(), newVal.getBarSize(), newVal.isRTH());
            }
        });

        BorderPane pane = (BorderPane)getNode();
        pane.setTop(toolbar);
        pane.setCenter(resultsTable);

        scanCombo.valueProperty().addListener((ChangeListener) (ob, oldVal, newVal) -> {
            // Without the scan entitlement, the selection changes nothing and scanInfo stays as it
            // was.
            if (!Entitlements.hasScan()) return;
            // While a scan runs or is paused, scanInfo stays as the task uses it.
            if (!CommonUtils.inArray(scanState.get(), DockableScannerFX$ScanState.NOT_STARTED, DockableScannerFX$ScanState.COMPLETE)) {
                updateTitle();
                return;
            }
            if (CommonUtils.equal(newVal, localize("CHOICE_NEW_SCAN"))) {
                // Clearing scanInfo disables start while the wizard is open. A scan the wizard
                // returns is applied through selectScan, which fires this listener again.
                scanInfo = null;
                updateOkState();
                // Open the wizard after this change event has been handled
                Platform.runLater(() -> openScannerWizard());
            } else {
                // Only a supported ScanInfo is adopted. Choosing the same one again keeps the
                // current state.
                if (newVal instanceof ScanInfo && ((ScanInfo)newVal).isSupported()) {
                    if (scanInfo != newVal) {
                        scanInfo = (ScanInfo)newVal;
                        // A new scan after a finished run turns "restart" back into "start". The
                        // table is cleared by the start button anyway.
                        if (scanState.get() == DockableScannerFX$ScanState.COMPLETE) scanState.set(DockableScannerFX$ScanState.NOT_STARTED);
                    }
                } else {
                    // The "choose scan" text or an unsupported scan leaves nothing to run, so
                    // start is disabled.
                    scanInfo = null;
                }
                // The columns switch with the choice, even before the scan is started.
                if (scanInfo != null) configureTable(scanInfo.getType());
                updateOkState();
                updateTitle();
            }
        });

        // Refresh the scan choices whenever the saved scans change
        scansListener = () -> Platform.runLater(() -> {
            List scans2 = CommonUtils.listOf(localize("CHOICE_CHOOSE_SCAN"), localize("CHOICE_NEW_SCAN"));
            scans2.addAll(ScanInfo.getScans());
            Object selected = scanCombo.getValue();
            scanCombo.getItems().setAll(scans2);
            // A text entry as the selection needs no refresh. A ScanInfo is set again so that
            // scanInfo follows the rebuilt list.
            if (selected != null && selected instanceof ScanInfo) {
                // If the scan was deleted use "Choose Scan" text
                if (!ScanInfo.getScans().contains(selected)) selected = localize("CHOICE_CHOOSE_SCAN");
                // Force a change event so we update startButton OK state
                scanCombo.setValue(null);
                scanCombo.setValue(selected);
            }
            updateTitle();
        });
        // Registration lasts until onHidden removes this same listener.
        ScanInfo.addListener(scansListener);

        // runScan changes the state from the task thread, so all control updates are moved onto
        // the UI thread.
        scanState.addListener((ChangeListener) (ob,oldVal,newVal) -> {
            UiUtil.runOnUiThread((Runnable) () -> {
                switch (scanState.get()) {
                    case COMPLETE -> startButton.setText(localize("BTN_RESTART_SCAN"));
                    case NOT_STARTED -> {
                        startButton.setText(localize("BTN_START_SCAN"));
                        // Only a stop or a scan change gives NOT_STARTED, and both discard the
                        // progress of the old run.
                        setProgress(0);
                    }
                    case IN_PROGRESS -> startButton.setText(localize("BTN_PAUSE_SCAN"));
                    case PAUSED, PAUSE_IN_PROGRESS -> startButton.setText(localize("BTN_CONTINUE_SCAN"));
                }
                // PAUSE_IN_PROGRESS does not show stop, because the task is still running until it
                // reaches PAUSED.
                if (CommonUtils.inArray(scanState.get(), DockableScannerFX$ScanState.PAUSED)) {
                    toolbar.getChildren().setAll(scanCombo, startButton, stopButton, progressBar, statusLabel);
                } else {
                    toolbar.getChildren().setAll(scanCombo, startButton, progressBar, statusLabel);
                }
                // A scan choice that changed while the scan ran is taken up once it has ended.
                if (CommonUtils.inArray(scanState.get(), DockableScannerFX$ScanState.NOT_STARTED, DockableScannerFX$ScanState.COMPLETE) && scanInfo != null && scanCombo.getValue() != scanInfo) {
                    Object selected = scanCombo.getValue();
                    scanCombo.setValue(null);
                    scanCombo.setValue(selected);
                }
                // The combo, edit and start enablement all depend on the new state.
                updateOkState();
            });
        });

        // This sets the controls for NOT_STARTED with no scan chosen, so start begins disabled.
        updateOkState();
        updateTitle();
    }

    /**
     * The wizard is modal, so this blocks until it closes. It is called from the NEW_SCAN action
     * and, deferred, from the combo's "new scan" choice.
     */
    private void openScannerWizard() {
        ScannerWizardFX wizard = new ScannerWizardFX();
        wizard.showAndWait();
        if (wizard.isCancelled()) return;
        // A null scan from the wizard is ignored by selectScan.
        selectScan(wizard.getScanInfo());
    }

    @Override
    public final void onHidden() {
        // Removing the listener stops ScanInfo changes from reaching this hidden panel.
        ScanInfo.removeListener(scansListener);
        super.onHidden();
    }

    public final boolean isLinked() { return linkEnabled.get(); }
    public final void setLinked(boolean linked) { linkEnabled.set(linked); }

    /**
     * Study scans get their own column set; the other two types share the full set. The same
     * ordering is applied to both.
     */
    private void configureTable(ScanType type) {
        TableConfig config = new TableConfig(type == ScanType.STUDY ? ScanColumns.STUDY : ScanColumns.ALL);
        config.sortBy(2, true);
        config.applyColumnWidths(resultsTable);
        config.applySort(resultsTable);
    }

    @Override
    public final void updateOkState() {
        // The scan cannot be changed while a run is active or paused, because runScan would resume
        // with a different scan. The default branch is not reached by any current state.
        switch (scanState.get()) {
            case NOT_STARTED, COMPLETE -> scanCombo.setDisable(false);
            case IN_PROGRESS, PAUSED, PAUSE_IN_PROGRESS -> scanCombo.setDisable(true);
            default -> scanCombo.setDisable(false);
        }
        // Editing follows the combo value rather than scanInfo. So an unsupported scan can be
        // edited but not started, and no scan can be edited while a run is active.
        editEnabled.set(getSelectedScanInfo() != null && CommonUtils.inArray(scanState.get(), DockableScannerFX$ScanState.NOT_STARTED, DockableScannerFX$ScanState.COMPLETE));
        // Starting requires a scan that is not being paused and the entitlement for its scan type
        if (scanInfo == null || scanState.get() == DockableScannerFX$ScanState.PAUSE_IN_PROGRESS) {
            startButton.setDisable(true);
        } else if (scanInfo.getType() == ScanType.ELLIOTT_WAVE && Entitlements.hasScanEw()) {
            startButton.setDisable(false);
        } else if (scanInfo.getType() == ScanType.TALNETIA && Entitlements.hasScanTalnetia()) {
            startButton.setDisable(false);
        } else if (scanInfo.getType() == ScanType.STUDY && Entitlements.hasScanStudy()) {
            startButton.setDisable(false);
        } else {
            startButton.setDisable(true);
        }
    }

    /**
     * Returns null when the combo shows one of the two text entries or nothing.
     */
    public final ScanInfo getSelectedScanInfo() {
        Object val = scanCombo.getValue();
        return val instanceof ScanInfo ? (ScanInfo)val : null;
    }

    /**
     * Setting the value fires the combo listener, which adopts the scan only when no run is active
     * or paused.
     */
    public final void selectScan(ScanInfo scan) {
        if (scan != null) scanCombo.setValue(scan);
    }

    /**
     * The title follows the combo, not the scan being run, so it changes as soon as the choice
     * does.
     */
    private void updateTitle() {
        ScanInfo scanInfo = getSelectedScanInfo();
        if (scanInfo == null) setTitle(localize("CHOICE_CHOOSE_SCAN"));
        else setTitle(scanInfo.getName());
    }

    // Run the scan
    private void runScan() {
        // Runs on the task thread. On these early returns the state is left as the caller set it.
        if (!Entitlements.hasScan() || scanInfo == null || !scanInfo.isSupported()) return;

        // Flattens the scan list into instruments. Direct instruments are added as given, while
        // watch-list tickers are skipped when their instrument is already listed.
        final List<MWInstrument> list = new ArrayList<>();
        for(Object o : scanInfo.getScanList()) {
            if (o instanceof MWInstrument) list.add((MWInstrument)o);
            else if (o instanceof WatchList) {
                for(Ticker ticker : ((WatchList)o).getTickers()) {
                    if (!list.contains(ticker.getInstrument())) list.add(ticker.getInstrument());
                }
            }
        }
        final List<MWInstrument> instruments = list;
        final List<BarSize> intervals = new ArrayList<>(scanInfo.getBarSizes());
        // Each instrument and bar size counts two units, one for loading and one for evaluating,
        // matching the two 1.0 updateProgress calls per pair. For example, 3 instruments and 2 bar
        // sizes give 12 units.
        totalProgress = (instruments.size()*2) * intervals.size();

        int start = 0;
        if (lastInstrument != null) {
            // This resumes after the last finished instrument. If it is no longer in the list,
            // indexOf gives -1 and the scan starts at 0.
            start = instruments.indexOf(lastInstrument) + 1;
        }
        // The bar is moved past the skipped instruments. For example, resuming at index 1 with 2
        // bar sizes starts it at 4 units.
        setProgress(start*2*intervals.size());

        ScanType type = scanInfo.getType();
        if (type == ScanType.ELLIOTT_WAVE && !Entitlements.hasScanEw()) return;
        else if (type == ScanType.TALNETIA && !Entitlements.hasScanTalnetia()) return;
        else if (type == ScanType.STUDY && !Entitlements.hasScanStudy()) return;
        for(int i=start; i<instruments.size(); i++) {
            MWInstrument instr = instruments.get(i);
            // An exception from one instrument is printed and the loop goes on. lastInstrument
            // still advances past it.
            try {
                for(BarSize interval : intervals) {
                    if (type == ScanType.ELLIOTT_WAVE) scanElliott(instr, interval, i+1, instruments.size());
                    else if (type == ScanType.TALNETIA) scanTalnetia(instr, interval, i+1, instruments.size());
                    else if (type == ScanType.STUDY) scanStudy(instr, interval, i+1, instruments.size());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            lastInstrument = instr;
            // The pause check runs only between instruments, so a pause waits for all bar sizes of
            // the current one.
            if (scanState.get() == DockableScannerFX$ScanState.PAUSE_IN_PROGRESS) break;
        }
        // On pause, lastInstrument is kept as the resume point. On completion it is cleared and
        // the bar is filled to the total.
        if (scanState.get() == DockableScannerFX$ScanState.PAUSE_IN_PROGRESS) {
            updateProgress("MSG_SCAN_PAUSED", 0);
            scanState.set(DockableScannerFX$ScanState.PAUSED);
        } else {
            updateProgress("MSG_SCAN_COMPLETE", 0);
            setProgress(totalProgress);
            scanState.set(DockableScannerFX$ScanState.COMPLETE);
            lastInstrument = null;
        }
    }

    // Get a data manager and load bar data for this instrument and bar size
    private BarDataManager loadBarData(MWInstrument instr, BarSize interval, int num, int tot) {
        // Returns null, without touching progress, for a null instrument or an intraday bar size
        // on an instrument without intraday data. Any manager returned is owned by the caller,
        // which closes it.
        if (instr == null || (!instr.hasIntradayData() && interval.isIntraday())) return null;
        int maxBars = scanInfo.getMaxBars();
        int minBars = scanInfo.getMinBars();
        boolean rth = !scanInfo.isExtendedData();
        boolean loadHistory = scanInfo.isUseAllData();
        updateProgress(localize("MSG_SCANNING_INSTR_LOAD_DATA", instr.getSymbolDisplay(), num, tot), 1.0);

        BarDataManager barData = new BarDataManager(instr);
        barData.setBarSize(interval);
        barData.setBarData(ServiceHome.supportsBarData(instr) ? BarData.PRICE : BarData.MIDPOINT);
        barData.setBarType(BarType.CANDLESTICK);
        // The scan's maximum bar count is given as the manager's minimum.
        barData.setMinBars(maxBars);
        barData.setExtendedHours(rth);
        barData.subscribeTicker(true);
        // Load the bars and block until the load callback fires
        CountDownLatch loaded = new CountDownLatch(1);
        // "Use all data" loads history using the scan's minimum bar count; otherwise only the most
        // recent maxBars bars are requested.
        if (loadHistory) barData.loadHistory(minBars, minBars, (success)-> loaded.countDown());
        else barData.loadRecentBars(maxBars, (success)-> loaded.countDown());
        awaitLoad(barData, loaded);
        return barData;
    }

    /**
     * Blocks the scan task until the load calls back, also when it called back before this wait.
     * A load that has not called back within a minute and is not loading any more (one cancelled
     * or never started) is given up, and the scan goes on with the bars there are.
     */
    private static void awaitLoad(BarDataManager barData, CountDownLatch loaded) {
        try {
            // Waits in one-minute slices, for as long as the manager reports it is still loading.
            // An interrupt prints its trace and ends the wait the same way.
            while (!loaded.await(60, TimeUnit.SECONDS)) {
                if (barData.isLoading()) continue;
                CommonUtils.logger.warning("DockableScannerFX::awaitLoad() no bars for " + barData.getInstrument().getSymbolDisplay());
                return;
            }
        } catch (InterruptedException ex) { ex.printStackTrace(); }
    }

    private void scanElliott(MWInstrument instr, BarSize interval, int num, int tot) {
        // loadBarData returns null when there is nothing to scan, and then no manager needs
        // closing.
        BarDataManager barData = loadBarData(instr, interval, num, tot);
        if (barData == null) return;
        try {
            // Create chart settings which we'll add to analysis
            ChartSettings settings = new ChartSettings(instr);
            settings.setBarData(barData.getBarData());
            settings.setBarType(ChartDefaults.getBarType());
            settings.setBarSize(barData.getBarSize());
            settings.setRth(barData.isExtendedHours());
            updateProgress(localize("MSG_SCANNING_INSTR_EVAL", instr.getSymbolDisplay(), num, tot), 1.0);
            final List<Bar> bars = barData.getBars();
            // With "use all data", fewer bars than the scan minimum skips the instrument.
            // Otherwise any non-empty set is scanned.
            if (CommonUtils.isEmpty(bars) || (scanInfo.isUseAllData() && bars.size() < scanInfo.getMinBars())) {
                CommonUtils.logger.warning("ScanResultsPanel::scanEWInstrument() " + instr.getSymbolDisplay() + " not enough data!");
                return;
            }
            final BarData barDataType = barData.getBarData();
            final BarType barType = barData.getBarType();
            int startIndex = 0, maxIndex = 0, minIndex = 0;
            // Finds the first bar holding the highest high and the first holding the lowest low;
            // the strict comparisons keep the earlier one on ties.
            double maxVal = bars.get(0).getHighPrice(barDataType, barType);
            double minVal = bars.get(0).getLowPrice(barDataType, barType);
            for(int i=1; i<bars.size(); i++) {
                final Bar bar = bars.get(i);
                final double h = bar.getHighPrice(barDataType, barType);
                if (h > maxVal) { maxIndex = i; maxVal = bar.getHighPrice(barDataType, barType); }
                final double l = bar.getLowPrice(barDataType, barType);
                if (l < minVal) { minIndex = i; minVal = bar.getLowPrice(barDataType, barType); }
            }
            // The range starts at whichever extreme comes first and is rising when the low is
            // first. For example, with the low at bar 40 and the high at bar 150, the range starts
            // at 40 and is up.
            if (minIndex < maxIndex) startIndex = minIndex;
            else startIndex = maxIndex;
            // The range runs from the start bar's time to the current time. A null context skips
            // the instrument.
            DataContext2 context = PageFactory.createRange(instr, bars, bars.get(startIndex).getTime(), ServiceHome.getCurrentTime(), barData.getBarData(), barData.getBarType());
            if (context == null) { CommonUtils.logger.warning("ScanResultsPanel::scanEWInstrument() " + instr.getSymbolDisplay() + " unable to create context!"); return; }
            context.clearCachedUp(false);
            context.setUp(minIndex < maxIndex);
            // Scan this range for patterns
            scanEwContext(settings, barData, context);
            // Now scan smaller ranges within this range, but skip ranges less than 100 bars
            int currIndex = startIndex;
            // Up to five nested sub-ranges, each starting at the context's max index for a rising
            // range or its min index for a falling one, with the direction flipped.
            for(int i=0; i<5; i++) {
                currIndex = context.isUp() ? context.maxIndex(currIndex) : context.minIndex(currIndex);
                boolean up = !context.isUp();
                // Each new context is built from the previous one, so the ranges nest.
                context = new DataContext2(context, currIndex);
                context.setUp(up);
                if (context.getLength() < 100) break;
                scanEwContext(settings, barData, context);
            }
        } finally {
            // The manager is closed on every path after loading, including the early returns.
            barData.close();
        }
    }

    /**
     * Returns true only when a result row was added.
     */
    private boolean scanEwContext(ChartSettings settings, BarDataManager barData, DataContext2 context) {
        MWInstrument instr = barData.getInstrument();
        WavePattern wave = null;
        ElliottWaveScanPattern type = scanInfo.getEWPattern();
        // Any other pattern value leaves wave null and is logged as no pattern found.
        switch(type) {
            case WAVE2 -> wave = WaveFinder.findSimpleWave(context, Wave.IMPULSE);
            case WAVE3 -> wave = WaveFinder.findAltWave(context, Wave.IMPULSE);
            case WAVE4 -> wave = WaveFinder.findDiagonalWave(context, Wave.IMPULSE);
            case WAVE5 -> wave = WaveFinder.findDeepWave(context, Wave.IMPULSE);
            case WAVEE -> wave = WaveFinder.findDeepWave(context, Wave.TRIANGLE);
        }
        // Scores below .5 and below .6 are both rejected, so .6 is the effective floor. A WAVEE
        // pattern is also rejected when its secondary score is negative.
        if (wave == null) {
            CommonUtils.logger.warning("ScanResultsPanel::scanEW() " + instr.getSymbolDisplay() + " no pattern found!");
            return false;
        } else if (wave.getScore() < .5) {
            CommonUtils.logger.warning("ScanResultsPanel::scanEW() " + instr.getSymbolDisplay() + " pattern found but score too low: " + wave.getScore());
            return false;
        } else if ((type == ElliottWaveScanPattern.WAVEE && wave.getSecondaryScore() < 0) || wave.getScore() < .6) {
            CommonUtils.logger.warning("ScanResultsPanel::scanEW() " + instr.getSymbolDisplay() + " pattern found but score too low: " + wave.getScore());
            return false;
        }

        try {
            // "Decompose all" recurses through every sub-wave, up to level 30. Otherwise
            // decomposeLevels goes down the configured number of levels, and zero skips
            // decomposition.
            if (scanInfo.isDecomposeAll()) decomposeWave(wave, 1);
            else if (scanInfo.getDecomposeLevels() > 0) decomposeLevels(wave, 0);
            AnalysisDocument analysis = AnalysisRegistry.createNew(instr);
            analysis.removeAllGraphs();
            // Add in the chart settings
            analysis.setSettings(settings);
            GraphModel priceGraph = new GraphModel(Graph.PRICE);
            priceGraph.addFigure(WaveUtils.buildWave(wave, priceGraph));
            analysis.putGraph(priceGraph);
            // Each pattern has its own thresholds, and a score at the floor stays FAIR. For
            // example, a score of .9 is VERY_GOOD for WAVE2 and also for WAVE3, because the test
            // is strictly greater than .9.
            PatternScore score = PatternScore.FAIR;
            if (type == ElliottWaveScanPattern.WAVE2) {
                if (wave.getScore() > .95) score = PatternScore.EXCELLENT;
                else if (wave.getScore() > .88) score = PatternScore.VERY_GOOD;
                else if (wave.getScore() > .82) score = PatternScore.GOOD;
            }
            else if (type == ElliottWaveScanPattern.WAVEE) {
                // A WAVEE with a secondary score of 3 or more gets the looser bands.
                if (wave.getSecondaryScore() >= 3) {
                    if (wave.getScore() > .9) score = PatternScore.EXCELLENT;
                    else if (wave.getScore() > .82) score = PatternScore.VERY_GOOD;
                    else if (wave.getScore() > .7) score = PatternScore.GOOD;
                } else {
                    if (wave.getScore() > .93) score = PatternScore.EXCELLENT;
                    else if (wave.getScore() > .86) score = PatternScore.VERY_GOOD;
                    else if (wave.getScore() > .8) score = PatternScore.GOOD;
                }
            }
            else {
                if (wave.getScore() > .9) score = PatternScore.EXCELLENT;
                else if (wave.getScore() > .82) score = PatternScore.VERY_GOOD;
                else if (wave.getScore() > .7) score = PatternScore.GOOD;
            }
            addResult(new ScanResult(analysis, barData.getBarSize(), barData.isExtendedHours(), type.toString(), score, 0));
            return true;
        } catch (MWException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The range setup is the same as in scanElliott, but each pattern kind does its own nested
     * descent from the same root context.
     */
    private void scanTalnetia(MWInstrument instr, BarSize interval, int num, int tot) {
        BarDataManager barData = loadBarData(instr, interval, num, tot);
        if (barData == null) return;
        try {
            // Create chart settings which we'll add to analysis
            ChartSettings settings = new ChartSettings(instr);
            settings.setBarData(barData.getBarData());
            settings.setBarType(ChartDefaults.getBarType());
            settings.setBarSize(barData.getBarSize());
            settings.setRth(barData.isExtendedHours());
            updateProgress(localize("MSG_SCANNING_INSTR_EVAL", instr.getSymbolDisplay(), num, tot), 1.0);
            final List<Bar> bars = barData.getBars();
            if (CommonUtils.isEmpty(bars) || (scanInfo.isUseAllData() && bars.size() < scanInfo.getMinBars())) {
                CommonUtils.logger.warning("ScanResultsPanel::scanInstrument() " + instr.getSymbolDisplay() + " not enough data!");
                return;
            }
            final BarData barDataType = barData.getBarData();
            final BarType barType = barData.getBarType();
            int startIndex = 0, maxIndex = 0, minIndex = 0;
            double maxVal = bars.get(0).getHighPrice(barDataType, barType);
            double minVal = bars.get(0).getLowPrice(barDataType, barType);
            for(int i=1; i<bars.size(); i++) {
                final Bar bar = bars.get(i);
                final double h = bar.getHighPrice(barDataType, barType);
                if (h > maxVal) { maxIndex = i; maxVal = bar.getHighPrice(barDataType, barType); }
                final double l = bar.getLowPrice(barDataType, barType);
                if (l < minVal) { minIndex = i; minVal = bar.getLowPrice(barDataType, barType); }
            }
            if (minIndex < maxIndex) startIndex = minIndex;
            else startIndex = maxIndex;

            final DataContext2 context = PageFactory.createRange(instr, bars, bars.get(startIndex).getTime(), ServiceHome.getCurrentTime(), barData.getBarData(), barData.getBarType());
            if (context == null) { CommonUtils.logger.warning("ScanResultsPanel::scanInstrument() " + instr.getSymbolDisplay() + " unable to create context!"); return; }
            context.clearCachedUp(false);
            context.setUp(minIndex < maxIndex);

            TalnetiaScanPattern type = scanInfo.getTalnetiaPattern();
            // XABCD scans eight pattern kinds in turn, each of which can add its own row. ABCD,
            // ALT_ABCD and FIVE_O are only scanned when chosen directly.
            if (type == TalnetiaScanPattern.XABCD) {
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.TALNETIA, startIndex);
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.BAT, startIndex);
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.ALT_BAT, startIndex);
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.CRAB, startIndex);
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.DEEP_CRAB, startIndex);
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.BUTTERFLY, startIndex);
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.SHARK, startIndex);
                scanTalnetiaDepth(settings, barData, context, TalnetiaScanPattern.CYPHER, startIndex);
            } else {
                scanTalnetiaDepth(settings, barData, context, type, startIndex);
            }
        } finally {
            barData.close();
        }
    }

    /**
     * The nested descent is the same as in scanElliott, but it is repeated for each pattern on the
     * root context handed in.
     */
    private void scanTalnetiaDepth(ChartSettings settings, BarDataManager barData, DataContext2 context, TalnetiaScanPattern pattern, int startIndex) {
        matchTalnetia(settings, barData, context, pattern);
        // Now scan smaller ranges within this range, but skip ranges less than 100 bars
        int currIndex = startIndex;
        for(int i=0; i<5; i++) {
            currIndex = context.isUp() ? context.maxIndex(currIndex) : context.minIndex(currIndex);
            boolean up = !context.isUp();
            // The parameter is only reassigned locally, so the caller's context variable still
            // holds the root range for the next pattern.
            context = new DataContext2(context, currIndex);
            context.setUp(up);
            if (context.getLength() < 100) break;
            matchTalnetia(settings, barData, context, pattern);
        }
    }

    /**
     * Returns true only when a row was added. Unlike the wave path, a missing pattern is not
     * logged.
     */
    private boolean matchTalnetia(ChartSettings settings, BarDataManager barData, DataContext2 context, TalnetiaScanPattern type) {
        MWInstrument instr = barData.getInstrument();
        TalnetiaBase g = null;
        switch(type) {
            case TALNETIA -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.TALNETIA, 4);
            case BUTTERFLY -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.BUTTERFLY, 4);
            case SHARK -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.SHARK, 4);
            case CYPHER -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.CYPHER, 4);
            case CRAB -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.CRAB, 4);
            case DEEP_CRAB -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.DEEP_CRAB, 4);
            case BAT -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.BAT, 4);
            case ALT_BAT -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.ALT_BAT, 4);
            case ABCD -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.ABCD, 3);
            case ALT_ABCD -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.ALT_ABCD, 3);
            case FIVE_O -> g = TalnetiaPatternRecognizer.findBestPattern(context, TalnetiaPattern.FIVE_O, 5);
        }
        if (g == null) {
            return false;
        } else if (g.getScore() < .5) {
            CommonUtils.logger.warning("ScanResultsPanel::scanInstrument() " + instr.getSymbolDisplay() + " pattern found but score too low: " + g.getScore());
            return false;
        }

        try {
            AnalysisDocument analysis = AnalysisRegistry.createNew(instr);
            analysis.removeAllGraphs();
            // Add in the chart settings
            analysis.setSettings(settings);
            GraphModel priceGraph = new GraphModel(Graph.PRICE);
            final TalnetiaComponent comp = g.getComponentFactory();
            // The component is given an id by the graph before it is added as a figure.
            priceGraph.assignId(comp);
            priceGraph.addFigure(comp);
            analysis.putGraph(priceGraph);
            // The bands are: above .9 EXCELLENT, above .75 VERY_GOOD, above .65 GOOD, and from .5
            // to .65 FAIR. For example, .8 gives VERY_GOOD.
            PatternScore score = PatternScore.FAIR;
            if (g.getScore() > .9) score = PatternScore.EXCELLENT;
            else if (g.getScore() > .75) score = PatternScore.VERY_GOOD;
            else if (g.getScore() > .65) score = PatternScore.GOOD;
            // The row is labelled with the pattern the recognizer returned, not the scanned type.
            addResult(new ScanResult(analysis, barData.getBarSize(), barData.isExtendedHours(), g.getPattern().toString(), score, 0));
            return true;
        } catch (MWException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The walk stops at level 30 or when a wave's reset returns false. The caller starts at level
     * 1.
     */
    private void decomposeWave(WavePattern wave, int level) {
        if (wave == null || level > 30 || !wave.reset()) return;
        List<WavePattern> children = wave.getChildren();
        for(WavePattern childWave : children) {
            decomposeWave(childWave, level+1);
        }
    }

    /**
     * This starts at level 0 and resets exactly the configured number of levels. For example, 2
     * levels resets the root wave and its direct children, and at level 1 it stops because 1+1 >=
     * 2.
     */
    private void decomposeLevels(WavePattern wave, int level) {
        if (wave == null || !wave.reset()) return;
        if (level + 1 >= scanInfo.getDecomposeLevels()) return;
        List<WavePattern> children = wave.getChildren();
        for(WavePattern childWave : children) decomposeLevels(childWave, level + 1);
    }

    /**
     * This loads its own bars, because the studies may need extra bar sizes, extra instruments and
     * longer history than the other scan types.
     */
    private void scanStudy(MWInstrument instr, BarSize interval, int num, int tot) {
        if (instr == null || (!instr.hasIntradayData() && interval.isIntraday())) return;
        updateProgress(localize("MSG_SCANNING_INSTR_LOAD_DATA", instr.getSymbolDisplay(), num, tot), 1.0);

        // The request size starts at the scan minimum plus 10. A study needing more raises it to
        // that study's minimum plus 50. For example, a scan minimum of 100 gives 110, and a study
        // needing 200 raises it to 250.
        int minBars = scanInfo.getMinBars() + 10;
        BarDataManager barData = new BarDataManager(instr);
        barData.setBarSize(interval);
        barData.setBarData(ServiceHome.supportsBarData(instr) ? BarData.PRICE : BarData.MIDPOINT);
        barData.setBarType(BarType.CANDLESTICK);
        barData.setExtendedHours(!scanInfo.isExtendedData());
        // A fixed minimum of 100 is set here, separate from the bar count requested below.
        barData.setMinBars(100);
        barData.subscribeTicker(true);

        List<StudyEntry> studies = scanInfo.getStudies();
        // First, add all of the intervals and instruments from the studies
        for(StudyEntry entry : studies) {
            Study study = entry.getStudy();
            // Bar sizes are added as minute intervals, and instruments are added only when the
            // manager does not already hold them.
            for(BarSize acti : study.getBarSizes()) barData.addInterval(acti.getIntervalMinutes());
            for(Instrument i : study.getInstruments()) {
                MWInstrument mwi = MWInstrument.get(i);
                if (mwi != null && !barData.hasInstrument(mwi)) barData.addInstrument(mwi);
            }
            if (study.getMinBars() > minBars) minBars = study.getMinBars() + 50;
        }
        // Now force a new request for updated history which will contain all the data we need
        CountDownLatch loaded = new CountDownLatch(1);
        // The lookback's absolute value is added, so a lookback of 5 with 250 bars requests 255.
        barData.loadRecentBars(minBars + Math.abs(scanInfo.getLookback()), (success)-> loaded.countDown());
        awaitLoad(barData, loaded);

        try {
            updateProgress(localize("MSG_SCANNING_INSTR_EVAL", instr.getSymbolDisplay(), num, tot), 1.0);
            List<Bar> bars = barData.getBars();
            Map<Study, DataSeries> series = new HashMap<>();
            // Now initialize all of the studies on primary ticker and instrument
            for(StudyEntry se : studies) {
                Study study = se.getStudy();
                study.setSettings(se.getSettings().getSettings3());
                final TickerInstrument instr2 = new TickerInstrument(barData, barData.getTicker());
                BarType barType = BarType.CANDLESTICK;
                // Candlestick is used when the settings ask for real values; otherwise the
                // manager's bar type is used.
                if (!se.getSettings().isUseRealValues()) barType = barData.getBarType();
                DataSeriesImpl dataSeries = new DataSeriesImpl(bars, interval, barData.getBarData(), barType, instr2);
                dataSeries.setStartIndex(0);
                dataSeries.setEndIndex(bars.size() - 1);
                final ChartDataContext dc = new ChartDataContext(null, dataSeries, barData);
                dc.disableSignals(false);
                study.clearState();
                study.onNewDataSeries(dc);
                series.put(study, dataSeries);
            }
            boolean matched = true;
            int currIndex = 0;
            // Offsets from 0 through the lookback, inclusive, are tried, and the first offset that
            // matches wins. Null conditions are skipped in both modes.
            for(int i=0; i<=scanInfo.getLookback(); i++) {
                EvalMethod evalMethod = scanInfo.getEvalMethod();
                List<StudyCondition> conditions = scanInfo.getConditions();
                // ALL matches only when every condition holds, so an empty condition list matches
                // at offset 0.
                if (evalMethod == EvalMethod.ALL) {
                    matched = true;
                    for(StudyCondition sc : conditions) {
                        if (sc == null) continue;
                        if (!sc.evaluate(series, i)) { matched = false; break; }
                    }
                } else {
                    // Any other method matches on the first condition that holds, so an empty list
                    // never matches.
                    matched = false;
                    for(StudyCondition sc : conditions) {
                        if (sc == null) continue;
                        if (sc.evaluate(series, i)) { matched = true; break; }
                    }
                }
                // Did we find a match?
                if (matched) {
                    currIndex = i;
                    break;
                }
            }

            // Add this instrument result to the scan results if we have a match
            if (matched) {
                // Create chart settings which we'll add to analysis
                ChartSettings settings = new ChartSettings(instr);
                settings.setBarData(barData.getBarData());
                settings.setBarType(ChartDefaults.getBarType());
                settings.setBarSize(interval);
                settings.setRth(barData.isExtendedHours());
                try {
                    // The analysis shows every study: overlays share the price graph, and each
                    // non-overlay study gets its own study graph.
                    AnalysisDocument analysis = AnalysisRegistry.createNew(instr);
                    analysis.removeAllGraphs();
                    // Add each of the overlays to the price graph
                    final GraphModel pg = new GraphModel(Graph.PRICE);
                    for(StudyEntry se : studies) {
                        if (se.getSettings().getStudyInfo().isOverlay()) {
                            // The settings are duplicated so the chart can change its copy without
                            // touching the scan's study entry.
                            pg.addFigure(se.getSettings().duplicate());
                        }
                    }
                    analysis.putGraph(pg);
                    // Now for each non-overlay study, create a separate graph
                    for(StudyEntry se : studies) {
                        if (!se.getSettings().getStudyInfo().isOverlay()) {
                            GraphModel g = new GraphModel(Graph.STUDY);
                            g.setVisible(true);
                            StudyModel item = se.getSettings().duplicate();
                            // A study graph holds the study's configuration figure plus a
                            // duplicate of the settings under the "_STUDY_" namespace.
                            g.addFigure(StudyFactory.createStudyConfig(se.getStudy(), item));
                            item.setNamespace("_STUDY_");
                            g.addFigure(item);
                            analysis.putGraph(g);
                        }
                    }
                    analysis.setSettings(settings);
                    // Earlier matches score higher: offset 0 is EXCELLENT, 1 is VERY_GOOD, 2 to 4
                    // are GOOD and 5 or more are FAIR.
                    PatternScore score = PatternScore.EXCELLENT;
                    if (currIndex > 0) score = PatternScore.VERY_GOOD;
                    if (currIndex >= 2) score = PatternScore.GOOD;
                    if (currIndex >= 5) score = PatternScore.FAIR;
                    addResult(new ScanResult(analysis, barData.getBarSize(), barData.isExtendedHours(), "", score, currIndex));
                } catch (MWException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            barData.close();
        }
    }

    /**
     * Called from the task thread. The text is localized and the bar advanced on the FX thread.
     * For example, with a total of 12 units at progress .25, an increment of 1 gives 4/12.
     */
    private void updateProgress(String text, double inc) {
        Platform.runLater(() -> {
            statusLabel.setText(localize(text));
            // The current fraction is turned back into units, so increments add up across calls.
            double currVal = progressBar.getProgress() * totalProgress;
            progressBar.setProgress((currVal + inc) / totalProgress);
        });
    }

    /**
     * The scan task's rows go into the table on the FX thread.
     */
    private void addResult(ScanResult result) {
        // Posts run in the order they are submitted, so rows appear in the order they were found.
        Platform.runLater(() -> resultsTable.getItems().add(result));
    }

    /**
     * The value is in units of totalProgress, which is read when the update runs on the FX thread.
     */
    private void setProgress(double val) {
        Platform.runLater(() -> {
            progressBar.setProgress(val / totalProgress);
        });
    }
}
