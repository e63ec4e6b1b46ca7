/*
 * Lets the user pick a saved scan, run it over a list of instruments and bar sizes, and collect
 * the matches as rows in a results table. The start button's listener calls startOrPauseScan,
 * which switches scanState and hands a ScannerPanelTask to the context task queue. runScan walks
 * the instruments and, for each bar size, calls scanElliottWave, scanTalnetia or scanStudies by
 * scan type. Each of those loads bars through a BarDataManager, blocks on syncLock until the
 * dataLoaded flag is set, evaluates the bars and adds ScanResult rows. Progress is reported
 * through the TradingListener callbacks, which drive the progress bar and status label. Pausing is
 * checked only between instruments, and currentInstrument records where a resumed scan picks up.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.ElliottWaveScanPattern;
import com.melsanex.platform.common.Enums.EvalMethod;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.TalnetiaScanPattern;
import com.melsanex.platform.common.Enums.Graph;
import com.melsanex.platform.common.Enums.PatternScore;
import com.melsanex.platform.common.Enums.ScanType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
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
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.layout.UiUtil;
import app.analysis.scoring.DataContext2;
import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.ChartSettings;
import app.columns.DomTableModel;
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
import app.io.TradingListener;
import app.study.ChartDataContext;
import app.study.DataSeriesImpl;
import app.study.StudyFactory;
import app.study.TickerInstrument;
import app.ui.StudyEntry;
import app.wave.WaveUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class ScannerPanel extends JPanel implements TradingListener {
  /**
   * Built with new String so the monitor is a distinct object and is not shared with the interned
   * "SYNC" literal that other code could lock on.
   */
  String syncLock = new String("SYNC");
  /** Set under syncLock when bar data has loaded; the waiting scan method clears it. */
  boolean dataLoaded;

  /**
   * Read and written only through isActive and setActive; nothing else in this class depends on
   * it.
   */
  private boolean active = true;
  /**
   * Set true while refreshScanList rebuilds the combo, so that item events fired by the rebuild
   * can be told apart from a user's choice.
   */
  boolean updatingSelection = false;
  private JPanel tablePanel;
  JTable resultsTable;
  /**
   * Both the table and its model are replaced by setupTable at the start of every new scan, so any
   * reference held elsewhere points at the old results.
   */
  DomTableModel resultsModel;
  JButton startButton;
  private JButton stopButton;
  private JPanel buttonPanel;

  /**
   * Counts steps rather than percent: runScan sets the maximum to two steps per instrument per bar
   * size.
   */
  JProgressBar progressBar;
  private JLabel statusLabel;
  /**
   * Drives the start button text, whether the scan combo is locked, and the pause check inside
   * runScan's loop.
   */
  ScanState scanState = ScanState.NOT_STARTED;
  /**
   * The last instrument runScan finished; null means the next run starts from the first
   * instrument, otherwise it resumes after this one.
   */
  MWInstrument currentInstrument;
  int totalSteps;
  JComboBox scanCombo;
  ScanInfo scanInfo;
  /**
   * Raw list that refuses duplicates in addUpdateListener; dispose sets it to null, so
   * notifyUpdated may only run before dispose.
   */
  private List updateListeners = new ArrayList();
  private UpdateListener scanInfoListener;
  DockableConsoleFrame console;

  /**
   * Components are built before the ScanInfo listener is registered. That listener is held in a
   * field so dispose can unregister it from the static ScanInfo registry.
   */
  public ScannerPanel(DockableConsoleFrame console) {
    setLayout(new GridBagLayout());
    this.console = console;
    initComponents();
    scanInfoListener = new ScannerPanelUpdateListener(this);
    ScanInfo.addListener(scanInfoListener);
    if (CommonUtils.isMac()) setBackground(Colors.MAC_BG);
  }

  /**
   * Rebuilds the button row from scratch, so it must be called again after every state change that
   * affects the stop button. The stop button appears only while PAUSED, and the progress bar gets
   * weightx 1 to take the spare width.
   */
  final void layoutButtons() {
    buttonPanel.removeAll();
    GridBagConstraints gbc;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    buttonPanel.add(startButton, gbc);
    // Every component after the start button gets a 5-pixel left gap.
    gbc.insets.left = 5;

    if (this.scanState == ScanState.PAUSED) {
      gbc.gridx++;
      buttonPanel.add(stopButton, gbc);
    }
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    buttonPanel.add(progressBar, gbc);
    gbc.insets.left = 5;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx++;
    gbc.weightx = 0.0;
    buttonPanel.add(statusLabel, gbc);
  }

  /**
   * Row 0 holds the scan combo in column 0 and the stretching button panel in column 1. Row 1
   * holds the table panel, spanning four columns with both weights set to 1, so it takes all the
   * remaining space.
   */
  private void initComponents() {
    GridBagConstraints gbc;
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets.left = 0;
    gbc.insets.right = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;

    scanCombo = ComponentFactory.createComboBox();
    // The first two combo entries are fixed prompts; saved scans start at index 2.
    scanCombo.addItem(Messages.getString("CHOICE_CHOOSE_SCAN"));
    scanCombo.addItem(Messages.getString("CHOICE_NEW_SCAN"));
    for (Iterator i = ScanInfo.getScans().iterator(); i.hasNext();)
      scanCombo.addItem(i.next());
    add(scanCombo, gbc);

    buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.setOpaque(false);
    gbc.gridx++;
    gbc.insets.left = 5;
    gbc.weightx = 1.0;
    add(buttonPanel, gbc);

    startButton = ComponentFactory.createButton(Messages.getString("BTN_START_SCAN"));
    stopButton = ComponentFactory.createButton(Messages.getString("BTN_STOP_SCAN"));
    // The maximum of 10 is only a placeholder until runScan sets the real step count.
    progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 10);
    statusLabel = new JLabel();
    statusLabel.setFont(FontDefaults.getStatusFont());
    statusLabel.setForeground(WindowTheme.getTheme().DESC_TEXT);
    // A fixed size keeps the progress bar from shifting as the status text changes length.
    statusLabel.setMinimumSize(new Dimension(180, 22));
    statusLabel.setPreferredSize(new Dimension(180, 22));

    tablePanel = new JPanel(new BorderLayout());
    // Moves the constraints down to row 1 for the table panel.
    gbc.gridy = ++gbc.gridy;
    gbc.gridx = 0;
    gbc.gridwidth = 4;
    gbc.weighty = 1.0;
    gbc.weightx = 1.0;
    gbc.insets.bottom = 0;
    gbc.insets.top = 0;
    gbc.insets.right = gbc.insets.left = 0;
    gbc.fill = GridBagConstraints.BOTH;
    add(tablePanel, gbc);

    // Listeners
    startButton.addActionListener(new ScannerPanelStartListener(this));
    stopButton.addActionListener(new ScannerPanelStopListener(this));
    scanCombo.addItemListener(new ScanSelectionListener2(this));

    // This order needs the buttons to exist already. updateEnabledState disables Start here
    // because scanInfo is still null, and the first table uses the study column set.
    layoutButtons();
    updateEnabledState();
    setupTable(ScanType.STUDY);
  }

  /**
   * The list is refreshed first because a non-editable JComboBox ignores setSelectedItem for an
   * item it does not contain. This selection happens outside the updatingSelection window, so it
   * is seen as a real selection.
   */
  public final void selectScan(ScanInfo scan) {
    refreshScanList();
    scanCombo.setSelectedItem(scan);
    console.rebuild();
  }

  final void refreshScanList() {
    // Returns quietly after dispose, which nulls scanCombo.
    if (scanCombo == null) return;
    updatingSelection = true;
    try {
      // save current selection
      Object o = scanCombo.getSelectedItem();
      scanCombo.removeAllItems();
      scanCombo.addItem(Messages.getString("CHOICE_CHOOSE_SCAN"));
      scanCombo.addItem(Messages.getString("CHOICE_NEW_SCAN"));
      // now add all of the scans
      for (Iterator i = ScanInfo.getScans().iterator(); i.hasNext();)
        scanCombo.addItem(i.next());
      // now reset the selection
      if (o != null) scanCombo.setSelectedItem(o);
    } finally {
      updatingSelection = false;
    }
  }

  /**
   * Each call creates a new model and table, so earlier results are discarded. STUDY scans get the
   * STUDY column set and every other type gets ALL. The selection and mouse listeners are attached
   * to the new table.
   */
  void setupTable(ScanType type) {
    resultsModel = new DomTableModel(new TableConfig(type == ScanType.STUDY ? ScanColumns.STUDY : ScanColumns.ALL));
    resultsTable = ComponentFactory.createTable(resultsModel, null);
    resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    resultsTable.setSelectionBackground(WindowTheme.getTheme().TABLE_SEL_BG);
    resultsTable.setSelectionForeground(WindowTheme.getTheme().TABLE_SEL_FG);
    JScrollPane scroller = ComponentFactory.createScrollPane(resultsTable);
    tablePanel.removeAll();
    tablePanel.add(scroller, BorderLayout.CENTER);

    // set up listener to detect table selections
    resultsTable.getSelectionModel().addListSelectionListener(new ScannerPanelSelectionListener(this));
    resultsTable.getSelectionModel().addListSelectionListener(new ScanResultSelectionListener(this));
    resultsTable.addMouseListener(new ScannerPanelMouseListener(this));
  }

  public final ScanInfo getScanInfo() {
    return this.scanInfo;
  }

  final void runScanTask() {
    // The scan runs on the task queue rather than the caller's thread, so this returns at once.
    Context.getTaskQueue().submitTask(new ScannerPanelTask(this));
  }

  /**
   * True in both IN_PROGRESS and PAUSED, because a paused scan can still be resumed.
   */
  public final boolean isScanning() {
    return scanState != ScanState.NOT_STARTED && scanState != ScanState.COMPLETE;
  }

  /**
   * Sets the label for the state. The enabled flag set here can still be overridden by the
   * entitlement checks in updateEnabledState, which runs last. Only NOT_STARTED resets the
   * progress bar to 0.
   */
  final void updateScanButton() {
    switch (scanState) {
      case NOT_STARTED:
        startButton.setText(Messages.getString("BTN_START_SCAN"));
        startButton.setEnabled(true);
        setProgress(0.0);
        break;
      case COMPLETE:
        startButton.setText(Messages.getString("BTN_RESTART_SCAN"));
        startButton.setEnabled(true);
        break;
      case IN_PROGRESS:
        startButton.setText(Messages.getString("BTN_PAUSE_SCAN"));
        startButton.setEnabled(true);
        break;
      case PAUSED:
        startButton.setText(Messages.getString("BTN_CONTINUE_SCAN"));
        startButton.setEnabled(true);
    }
    updateEnabledState();
  }

  final void updateEnabledState() {
    // Start is enabled only when a scan is selected, the general scan entitlement is present and
    // the entitlement for that scan type is present. When scanInfo is null, the combo's enabled
    // state is left unchanged.
    if (scanInfo == null || !Entitlements.hasScan()) startButton.setEnabled(false);
    else {
      if (scanInfo.getType() == ScanType.ELLIOTT_WAVE && Entitlements.hasScanEw()) {
        startButton.setEnabled(true);
      } else if (scanInfo.getType() == ScanType.TALNETIA && Entitlements.hasScanTalnetia()) {
        startButton.setEnabled(true);
      } else if (scanInfo.getType() == ScanType.STUDY && Entitlements.hasScanStudy()) {
        startButton.setEnabled(true);
      } else {
        startButton.setEnabled(false);
      }
      // The combo is locked while a scan is running or paused, so the selected scan cannot change
      // under a scan that can still resume.
      switch (scanState) {
        case NOT_STARTED:
        case COMPLETE:
          scanCombo.setEnabled(true);
          break;
        case IN_PROGRESS:
        case PAUSED:
          scanCombo.setEnabled(false);
          break;
        default:
          scanCombo.setEnabled(true);
      }
    }
  }

  public final ScanResult getSelectedResult() {
    int row = resultsTable.getSelectedRow();
    if (row < 0) return null;
    // Converts the view row to a model row, because the two differ once the table is sorted.
    row = resultsTable.convertRowIndexToModel(row);
    return (ScanResult) resultsModel.getRow(row);
  }

  /**
   * Add a listener to get called when the panel updates.
   */
  public final void addUpdateListener(UpdateListener listener) {
    if (updateListeners.contains(listener)) return;
    updateListeners.add(listener);
  }

  public final boolean isActive() {
    return active;
  }

  public final void setActive(boolean b) {
    active = b;
  }

  public final void dispose() {
    // The static ScanInfo registry is unregistered first. After this, most fields are null, so the
    // panel must not be laid out or scanned again.
    ScanInfo.removeListener(scanInfoListener);
    scanInfoListener = null;
    removeAll();
    updateListeners = null;
    scanCombo = null;
    currentInstrument = null;
    resultsModel = null;
    progressBar = null;
    statusLabel = null;
    tablePanel = null;
    resultsTable = null;
    scanInfo = null;
    startButton = null;
  }

  @Override
  public final void priceChanged(double value) {
    // Grows the step maximum by value; the fraction is truncated after the addition.
    progressBar.setMaximum((int) (progressBar.getMaximum() + value));
  }

  @Override
  public final void priceChangedFor(String symbol, double value) {
    // The scan methods call this twice per instrument and bar size, once for loading and once for
    // evaluating, each with 1.0. That matches the two steps per pair counted in totalSteps.
    statusLabel.setText(symbol);
    balanceChanged(value);
  }

  @Override
  public final void marketClosed() {}

  @Override
  public final void tradingStarted() {}

  @Override
  public final void balanceChanged(double value) {
    // Advances by value after truncating the sum: with the bar at 5, a value of 1.0 gives 6, while
    // 0.5 gives (int)5.5 = 5 and adds nothing.
    progressBar.setValue((int) (progressBar.getValue() + value));
  }

  private void setProgress(double value) {
    progressBar.setValue((int) value);
  }

  @Override
  public final double getTickValue() {
    // Remaining steps, for example maximum 12 and value 5 give 7.
    return (progressBar.getMaximum() - progressBar.getValue());
  }

  @Override
  public final void pnlChanged(double value) {
    // Resets the maximum to the current value plus value, so value is the number of steps still to
    // come.
    progressBar.setMaximum(progressBar.getValue() + (int) value);
  }

  private void scanElliottWave(MWInstrument instr, BarSize barSize, int row, int i) {
    if (instr == null) return;
    int maxBars = scanInfo.getMaxBars();
    int minBars = scanInfo.getMinBars();
    boolean useExtendedData = scanInfo.isExtendedData();
    boolean useAllData = scanInfo.isUseAllData();

    // Daily-only instruments are skipped for intraday bar sizes without adding progress steps. The
    // bar reaches its maximum only through setProgress when the scan completes.
    if (!instr.hasIntradayData() && barSize.isIntraday()) return;

    priceChangedFor(Messages.getString("MSG_SCANNING_INSTR_LOAD_DATA", instr.getSymbolDisplay(), row, i), 1.0);
    BarDataManager manager = new BarDataManager(instr);
    manager.setBarSize(barSize);
    manager.setBarData(ServiceHome.supportsBarData(instr) ? BarData.PRICE : BarData.MIDPOINT);
    manager.setBarType(BarType.CANDLESTICK);
    manager.setMinBars(100);
    manager.setExtendedHours(!useExtendedData);
    manager.subscribeTicker(true);
    ScannerPanelDataLoadedListener l = new ScannerPanelDataLoadedListener(this);
    Bar maxBar;
    // With useAllData the history request uses minBars for both arguments; otherwise only the
    // latest maxBars bars are requested.
    if (useAllData) manager.loadHistory(minBars, minBars, l);
    else manager.loadRecentBars(maxBars, l);

    // wait until data loaded
    try {
      // Blocks the scan thread until a data-loaded listener sets dataLoaded, also when it did so
      // before this wait began.
      synchronized (syncLock) {
        while (!dataLoaded) syncLock.wait();
        // Resets the flag so the next load waits again. If the wait throws, the trace is printed
        // and evaluation goes on with whatever bars the manager holds.
        dataLoaded = false;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // The finally block closes the manager on every exit after loading, including the early
    // returns for too little data or no context.
    try {

      ChartSettings settings = new ChartSettings(instr);
      settings.setBarData(manager.getBarData());
      settings.setBarType(ChartDefaults.getBarType());
      settings.setBarSize(manager.getBarSize());
      settings.setRth(manager.isExtendedHours());

      priceChangedFor(Messages.getString("MSG_SCANNING_INSTR_EVAL", instr.getSymbolDisplay(), row, i), 1.0);

      List<Bar> data = manager.getBars();
      // Requires at least one bar, and with useAllData at least minBars, because data.get(0) below
      // would fail on an empty list.
      if (CommonUtils.isEmpty(data) || (useAllData && data.size() < minBars)) {
        CommonUtils.AppLogger.warning("ScanResultsPanel::scanEWInstrument() " + instr.getSymbolDisplay()
            + " not enough data!");
        return;
      }

      BarData bd = manager.getBarData();
      BarType bt = manager.getBarType();
      // Finds the highest high and lowest low. The strict comparisons keep the first index on
      // ties. Example: highs 10, 12, 12 give maxIdx 1.
      int maxIdx = 0;
      double maxValue = data.get(0).getHighPrice(bd, bt);
      int minIdx = 0;
      double minValue = data.get(0).getLowPrice(bd, bt);
      for (int j = 1; j < data.size(); j++) {
        maxBar = data.get(j);
        if (maxBar.getHighPrice(bd, bt) > maxValue) {
          maxIdx = j;
          maxValue = maxBar.getHighPrice(bd, bt);
        }
        if (maxBar.getLowPrice(bd, bt) < minValue) {
          minIdx = j;
          minValue = maxBar.getLowPrice(bd, bt);
        }
      }
      int anchor;
      // The earlier extreme becomes the anchor. With the low at index 3 and the high at index 40,
      // the anchor is 3 and the context runs up. If both extremes fall on one bar, the anchor is
      // that bar and the context runs down.
      if (minIdx < maxIdx) {
        maxBar = data.get(minIdx);
        anchor = minIdx;
      } else {
        maxBar = data.get(maxIdx);
        anchor = maxIdx;
      }
      // The range runs from the anchor bar's time up to the service's current time; a null context
      // ends evaluation for this bar size.
      DataContext2 ctx = PageFactory.createRange(instr, data, maxBar.getTime(), ServiceHome.getCurrentTime(), bd, bt);
      if (ctx == null) {
        CommonUtils.AppLogger
            .warning("ScanResultsPanel::scanEWInstrument() " + instr.getSymbolDisplay() + " unable to create context!");
        return;
      }
      ctx.clearCachedUp(false);
      // Overrides any cached direction so the search follows the low-before-high rule above.
      ctx.setUp(minIdx < maxIdx);
      scanElliottPattern(settings, manager, ctx);
      // Up to five more passes. Each pass moves the anchor with ctx.maxIndex or ctx.minIndex,
      // depending on the current direction, flips the direction and narrows the context to start
      // at the new anchor. It stops once fewer than 100 bars remain, so there are at most six
      // pattern searches per instrument and bar size.
      for (int x = 0; x < 5; x++) {
        if (ctx.isUp()) anchor = ctx.maxIndex(anchor);
        else anchor = ctx.minIndex(anchor);

        boolean isUp = !ctx.isUp();
        ctx = new DataContext2(ctx, anchor);
        ctx.setUp(isUp);
        if (ctx.getLength() < 100) break;
        scanElliottPattern(settings, manager, ctx);
      }
    } finally {
      manager.close();
    }
  }

  private boolean scanElliottPattern(ChartSettings settings, BarDataManager manager, DataContext2 ctx) {
    final MWInstrument instr = manager.getInstrument();
    WavePattern pat = null;
    ElliottWaveScanPattern ewPattern = scanInfo.getEWPattern();
    // The switch has no default, so any other pattern value leaves pat null and is logged as no
    // pattern found.
    switch (ewPattern) {
      case WAVE2:
        pat = WaveFinder.findSimpleWave(ctx, Wave.IMPULSE);
        break;
      case WAVE3:
        pat = WaveFinder.findAltWave(ctx, Wave.IMPULSE);
        break;
      case WAVE4:
        pat = WaveFinder.findDiagonalWave(ctx, Wave.IMPULSE);
        break;
      case WAVE5:
        pat = WaveFinder.findDeepWave(ctx, Wave.IMPULSE);
        break;
      case WAVEE:
        pat = WaveFinder.findDeepWave(ctx, Wave.TRIANGLE);
        break;
    }

    if (pat == null) {
      CommonUtils.AppLogger
          .warning("ScanResultsPanel::scanEW() " + instr.getSymbolDisplay() + " no pattern found!");
      return false;
    }
    if (pat.getScore() < 0.5) {
      CommonUtils.AppLogger.warning(
          "ScanResultsPanel::scanEW() " + instr.getSymbolDisplay() + " pattern found but score too low: "
              + pat.getScore());
      return false;
    }
    // Together with the check above, a score below 0.6 is always rejected, for example 0.55. WAVEE
    // also needs a secondary score of at least 0.
    if ((ewPattern == ElliottWaveScanPattern.WAVEE && pat.getSecondaryScore() < 0.0) || pat.getScore() < 0.6) {
      CommonUtils.AppLogger.warning(
          "ScanResultsPanel::scanEW() " + instr.getSymbolDisplay() + " pattern found but score too low: "
              + pat.getScore());
      return false;
    }

    try {
      // Decomposition runs before the figure is built, so the drawn wave reflects the reset
      // pattern. decomposeAll starts at depth 1 and decomposeLevels at depth 0.
      if (scanInfo.isDecomposeAll()) decomposeAll(pat, 1);
      else if (scanInfo.getDecomposeLevels() > 0) decomposeLevels(pat, 0);

      // Each accepted pattern gets its own new analysis document, holding one price graph with the
      // wave figure.
      AnalysisDocument doc = AnalysisRegistry.createNew(instr);
      doc.removeAllGraphs();
      doc.setSettings(settings);

      GraphModel graph = new GraphModel(Graph.PRICE);
      graph.addFigure(WaveUtils.buildWave(pat, graph));
      doc.putGraph(graph);

      PatternScore score = PatternScore.FAIR;
      // Each branch has its own cut-offs. WAVE2 at 0.9 is VERY_GOOD. WAVEE at 0.85 is VERY_GOOD
      // when the secondary score is 3 or more and GOOD otherwise. Any other pattern at 0.75 is
      // GOOD.
      if (ewPattern == ElliottWaveScanPattern.WAVE2) {
        if (pat.getScore() > 0.95) score = PatternScore.EXCELLENT;
        else if (pat.getScore() > 0.88) score = PatternScore.VERY_GOOD;
        else if (pat.getScore() > 0.82) score = PatternScore.GOOD;
      } else if (ewPattern == ElliottWaveScanPattern.WAVEE) {
        if (pat.getSecondaryScore() >= 3) {
          if (pat.getScore() > 0.90) score = PatternScore.EXCELLENT;
          else if (pat.getScore() > 0.82) score = PatternScore.VERY_GOOD;
          else if (pat.getScore() > 0.7) score = PatternScore.GOOD;
        } else {
          if (pat.getScore() > 0.93) score = PatternScore.EXCELLENT;
          else if (pat.getScore() > 0.86) score = PatternScore.VERY_GOOD;
          else if (pat.getScore() > 0.8) score = PatternScore.GOOD;
        }
      } else {
        if (pat.getScore() > 0.90) score = PatternScore.EXCELLENT;
        else if (pat.getScore() > 0.82) score = PatternScore.VERY_GOOD;
        else if (pat.getScore() > 0.7) score = PatternScore.GOOD;
      }
      // The scan pattern's name labels the result, and the last argument is 0 because wave results
      // carry no lookback shift.
      ScanResult result = new ScanResult(doc, manager.getBarSize(), manager.isExtendedHours(), ewPattern.toString(),
          score, 0);
      resultsModel.addRow(result);
    } catch (MWException ex) {
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Loads data the same way as scanElliottWave, but the manager's minimum bar count is maxBars
   * rather than 100.
   */
  final void scanTalnetia(MWInstrument instr, BarSize barSize, int row, int i) {
    if (instr == null) return;

    if (!instr.hasIntradayData() && barSize.isIntraday()) return;

    int maxBars = scanInfo.getMaxBars();
    int minBars = scanInfo.getMinBars();
    boolean useExtendedData = this.scanInfo.isExtendedData();
    boolean useAllData = this.scanInfo.isUseAllData();

    priceChangedFor(Messages.getString("MSG_SCANNING_INSTR_LOAD_DATA", instr.getSymbolDisplay(), row, i), 1.0);
    BarDataManager manager = new BarDataManager(instr);
    manager.setBarSize(barSize);
    manager.setBarData(ServiceHome.supportsBarData(instr) ? BarData.PRICE : BarData.MIDPOINT);
    manager.setBarType(BarType.CANDLESTICK);
    manager.setMinBars(maxBars);
    manager.setExtendedHours(!useExtendedData);
    manager.subscribeTicker(true);
    ScannerPanelDataLoadedNotifier l = new ScannerPanelDataLoadedNotifier(this);
    Bar maxBar;
    if (useAllData) manager.loadHistory(minBars, minBars, l);
    else manager.loadRecentBars(maxBars, l);

    // wait until data loaded
    try {
      synchronized (syncLock) {
        while (!dataLoaded) syncLock.wait();
        dataLoaded = false;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      ChartSettings settings = new ChartSettings(instr);
      settings.setBarData(manager.getBarData());
      settings.setBarType(ChartDefaults.getBarType());
      settings.setBarSize(manager.getBarSize());
      settings.setRth(manager.isExtendedHours());

      priceChangedFor(Messages.getString("MSG_SCANNING_INSTR_EVAL", instr.getSymbolDisplay(), row, i), 1.0);

      List<Bar> data = manager.getBars();
      if (CommonUtils.isEmpty(data) || (useAllData && data.size() < minBars)) {
        CommonUtils.AppLogger.warning("ScanResultsPanel::scanInstrument() " + instr.getSymbolDisplay()
            + " not enough data!");
        return;
      }

      BarData bd = manager.getBarData();
      BarType bt = manager.getBarType();
      int maxIdx = 0;
      double maxValue = data.get(0).getHighPrice(bd, bt);
      int minIdx = 0;
      double minValue = data.get(0).getLowPrice(bd, bt);
      for (int j = 1; j < data.size(); j++) {
        maxBar = data.get(j);
        if (maxBar.getHighPrice(bd, bt) > maxValue) {
          maxIdx = j;
          maxValue = maxBar.getHighPrice(bd, bt);
        }
        if (maxBar.getLowPrice(bd, bt) < minValue) {
          minIdx = j;
          minValue = maxBar.getLowPrice(bd, bt);
        }
      }
      int anchor;
      if (minIdx < maxIdx) {
        maxBar = data.get(minIdx);
        anchor = minIdx;
      } else {
        maxBar = data.get(maxIdx);
        anchor = maxIdx;
      }
      DataContext2 ctx = PageFactory.createRange(instr, data, maxBar.getTime(), ServiceHome.getCurrentTime(), bd, bt);
      if (ctx == null) {
        CommonUtils.AppLogger
            .warning("ScanResultsPanel::scanInstrument() " + instr.getSymbolDisplay() + " unable to create context!");
        return;
      }
      ctx.clearCachedUp(false);
      ctx.setUp(minIdx < maxIdx);
      TalnetiaScanPattern talnetia = scanInfo.getTalnetiaPattern();
      // XABCD is not a recognizer pattern of its own; it stands for eight families searched one
      // after another, each producing its own results. scanTalnetiaPatternSeries reassigns ctx and
      // anchor only locally, so each family starts from the same context and anchor.
      if (talnetia == TalnetiaScanPattern.XABCD) {
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.TALNETIA, anchor);
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.BAT, anchor);
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.ALT_BAT, anchor);
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.CRAB, anchor);
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.DEEP_CRAB, anchor);
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.BUTTERFLY, anchor);
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.SHARK, anchor);
        scanTalnetiaPatternSeries(settings, manager, ctx, TalnetiaScanPattern.CYPHER, anchor);
      } else {
        scanTalnetiaPatternSeries(settings, manager, ctx, talnetia, anchor);
      }
    } finally {
      manager.close();
    }
  }

  /**
   * Performs the same anchor walk as scanElliottWave: the first search plus up to five narrowed,
   * direction-flipped contexts, stopping below 100 bars.
   */
  private void scanTalnetiaPatternSeries(ChartSettings settings, BarDataManager manager, DataContext2 ctx,
      TalnetiaScanPattern talnetia, int anchor) {
    scanTalnetiaPattern(settings, manager, ctx, talnetia);
    for (int x = 0; x < 5; x++) {
      if (ctx.isUp()) anchor = ctx.maxIndex(anchor);
      else anchor = ctx.minIndex(anchor);

      boolean isUp = !ctx.isUp();
      ctx = new DataContext2(ctx, anchor);
      ctx.setUp(isUp);
      if (ctx.getLength() < 100) break;
      scanTalnetiaPattern(settings, manager, ctx, talnetia);
    }
  }

  private boolean scanTalnetiaPattern(ChartSettings settings, BarDataManager manager, DataContext2 ctx,
      TalnetiaScanPattern talnetia) {
    MWInstrument instr = manager.getInstrument();

    TalnetiaBase pat = null;
    // XABCD has no case here and would leave pat null; scanTalnetia expands it before calling.
    switch (talnetia) {
      case TALNETIA:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.TALNETIA, 4);
        break;
      case BUTTERFLY:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.BUTTERFLY, 4);
        break;
      case SHARK:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.SHARK, 4);
        break;
      case CYPHER:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.CYPHER, 4);
        break;
      case CRAB:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.CRAB, 4);
        break;
      case DEEP_CRAB:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.DEEP_CRAB, 4);
        break;
      case BAT:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.BAT, 4);
        break;
      case ALT_BAT:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.ALT_BAT, 4);
        break;
      case ABCD:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.ABCD, 3);
        break;
      case ALT_ABCD:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.ALT_ABCD, 3);
        break;
      case FIVE_O:
        pat = TalnetiaPatternRecognizer.findBestPattern(ctx, TalnetiaPattern.FIVE_O, 5);
        break;
    }

    // No match returns without logging; only low-scoring matches are logged.
    if (pat == null) return false;
    if (pat.getScore() < 0.5) {
      CommonUtils.AppLogger.warning("ScanResultsPanel::scanInstrument() " + instr.getSymbolDisplay()
          + " pattern found but score too low: " + pat.getScore());
      return false;
    }

    try {
      AnalysisDocument doc = AnalysisRegistry.createNew(instr);
      doc.removeAllGraphs();
      doc.setSettings(settings);

      GraphModel graph = new GraphModel(Graph.PRICE);
      final TalnetiaComponent drawing = pat.getComponentFactory();
      // The drawing is given an id by the graph before it is added as a figure.
      graph.assignId(drawing);
      graph.addFigure(drawing);
      doc.putGraph(graph);

      // Cut-offs for these patterns: 0.8 is VERY_GOOD, 0.7 is GOOD and 0.6 is FAIR.
      PatternScore score = PatternScore.FAIR;
      if (pat.getScore() > 0.9) score = PatternScore.EXCELLENT;
      else if (pat.getScore() > 0.75) score = PatternScore.VERY_GOOD;
      else if (pat.getScore() > 0.65) score = PatternScore.GOOD;
      // The recognized pattern's own name labels the result, so an XABCD scan shows which family
      // matched.
      ScanResult result = new ScanResult(doc, manager.getBarSize(), manager.isExtendedHours(), pat.getPattern()
          .toString(), score, 0);
      resultsModel.addRow(result);
    } catch (MWException ex) {
      ex.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Walks the whole child tree. The depth limit of 30 bounds recursion, and a node whose reset
   * returns false is not descended into.
   */
  private void decomposeAll(WavePattern pat, int depth) {
    if (pat == null || depth > 30) return;
    if (!pat.reset()) return;
    for (WavePattern child : pat.getChildren())
      decomposeAll(child, depth + 1);
  }

  /**
   * Resets the pattern and its children down to the configured number of levels.
   */
  private void decomposeLevels(WavePattern pat, int depth) {
    if (pat == null) return;
    if (!pat.reset()) return;
    // With getDecomposeLevels() equal to 2, the root at depth 0 and its children at depth 1 are
    // reset. At depth 1, 1 + 1 < 2 is false, so the walk stops there.
    if (depth + 1 < scanInfo.getDecomposeLevels()) for (WavePattern child : pat.getChildren())
      decomposeLevels(child, depth + 1);
  }

  /**
   * Run a scan for the specified instrument
   */
  final void scanStudies(MWInstrument instr, BarSize barSize, int row, int i) {
    if (instr == null) return;

    // Keeps 10 bars of margin on top of the scan's own minimum.
    int minBars = scanInfo.getMinBars() + 10;
    if (!instr.hasIntradayData() && barSize.isIntraday()) return;

    priceChangedFor(Messages.getString("MSG_SCANNING_INSTR_LOAD_DATA", instr.getSymbolDisplay(), row, i), 1.0);
    BarDataManager manager = new BarDataManager(instr);
    manager.setBarSize(barSize);
    manager.setBarData(ServiceHome.supportsBarData(instr) ? BarData.PRICE : BarData.MIDPOINT);
    manager.setBarType(BarType.CANDLESTICK);
    manager.setExtendedHours(!scanInfo.isExtendedData());
    manager.setMinBars(100);
    manager.subscribeTicker(true);
    ScannerPanelDataLoadedWaiter l = new ScannerPanelDataLoadedWaiter(this);

    java.util.List studies = scanInfo.getStudies();
    // The one manager is widened to every study's intervals and instruments, so one load serves
    // them all. A study needing more bars raises the count to its own need plus 50. Example: scan
    // minimum 50 gives 60; a study needing 80 raises it to 130, and a later one needing 70 leaves
    // it; with lookback 3, 133 bars are requested.
    for (Iterator iter = studies.iterator(); iter.hasNext();) {
      StudyEntry entry = (StudyEntry) iter.next();
      Study study = entry.getStudy();
      List sizes = study.getBarSizes();
      for (Iterator it = sizes.iterator(); it.hasNext();) {
        BarSize bs = (BarSize) it.next();
        manager.addInterval(bs.getIntervalMinutes());
      }
      List instruments = study.getInstruments();
      for (Iterator it = instruments.iterator(); it.hasNext();) {
        Instrument i2 = (Instrument) it.next();
        MWInstrument mi = MWInstrument.get(i2);
        if (mi != null && !manager.hasInstrument(mi)) manager.addInstrument(mi);
      }
      if (study.getMinBars() > minBars) minBars = study.getMinBars() + 50;
    }

    manager.loadRecentBars(minBars + Math.abs(scanInfo.getLookback()), l);
    // wait until data loaded
    try {
      synchronized (syncLock) {
        while (!dataLoaded) syncLock.wait();
        dataLoaded = false;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      priceChangedFor(Messages.getString("MSG_SCANNING_INSTR_EVAL", instr.getSymbolDisplay(), row, i), 1.0);
      List<Bar> bars = manager.getBars();
      // purge the old state values for each study
      Map<Study, DataSeriesImpl> dsMap = new HashMap<>();
      for (Iterator iter = studies.iterator(); iter.hasNext();) {
        StudyEntry entry = (StudyEntry) iter.next();
        Study study = entry.getStudy();
        study.setSettings(entry.getSettings().getSettings());

        // set up the datacontext
        TickerInstrument ticker = new TickerInstrument(manager, manager.getTicker());
        BarType barType = BarType.CANDLESTICK;
        // Studies set to use real values always see candlestick bars; the others use the manager's
        // bar type.
        if (!entry.getSettings().isUseRealValues()) barType = manager.getBarType();
        DataSeriesImpl ds = new DataSeriesImpl(bars, barSize, manager.getBarData(), barType, ticker);
        ds.setStartIndex(0);
        ds.setEndIndex(bars.size() - 1);
        ChartDataContext ctx = new ChartDataContext(null, ds, manager);
        ctx.disableSignals(false);
        study.clearState();
        study.onNewDataSeries(ctx);
        dsMap.put(study, ds);
      }

      boolean result = true;
      int lastIndex = 0;
      // Tries shift 0, then 1, and so on up to the lookback, and keeps the first shift at which
      // the conditions hold. ALL needs every non-null condition true, so an empty list passes. ANY
      // needs one true, so an empty list fails. If getLookback() is negative the loop never runs
      // and result stays true, with lastIndex 0.
      for (int indexShift = 0; indexShift <= scanInfo.getLookback(); indexShift++) {
        EvalMethod method = scanInfo.getEvalMethod();
        List conditions = scanInfo.getConditions();
        result = true;
        if (method == EvalMethod.ALL) {
          for (Iterator iter = conditions.iterator(); iter.hasNext();) {
            StudyCondition cond = (StudyCondition) iter.next();
            if (cond == null) continue;
            if (!cond.evaluate(dsMap, indexShift)) {
              result = false;
              break;
            }
          }
        } else {
          result = false;
          for (Iterator it = conditions.iterator(); it.hasNext();) {
            StudyCondition cond = (StudyCondition) it.next();
            if (cond == null) continue;
            if (cond.evaluate(dsMap, indexShift)) {
              result = true;
              break;
            }
          }
        }
        if (result) {
          lastIndex = indexShift;
          break;
        }
      }

      if (result) {
        ChartSettings settings = new ChartSettings(instr);
        settings.setBarData(manager.getBarData());
        settings.setBarType(ChartDefaults.getBarType());
        settings.setBarSize(barSize);
        settings.setRth(manager.isExtendedHours());
        try {
          AnalysisDocument doc = AnalysisRegistry.createNew(instr);
          doc.removeAllGraphs();

          // All overlay studies share one price graph.
          GraphModel graph = new GraphModel(Graph.PRICE);
          for (Iterator iter = studies.iterator(); iter.hasNext();) {
            StudyEntry entry = (StudyEntry) iter.next();
            if (entry.getSettings().getStudyInfo().isOverlay()) {
              graph.addFigure(entry.getSettings().duplicate());
            }
          }
          doc.putGraph(graph);

          // Each non-overlay study gets its own visible study graph, holding a config figure and a
          // duplicated model whose component id is set to "_STUDY_".
          for (Iterator iter = studies.iterator(); iter.hasNext();) {
            StudyEntry entry = (StudyEntry) iter.next();
            if (!entry.getSettings().getStudyInfo().isOverlay()) {
              graph = new GraphModel(Graph.STUDY);
              graph.setVisible(true);
              StudyModel mod = entry.getSettings().duplicate();
              graph.addFigure(StudyFactory.createStudyConfig(entry.getStudy(), mod));
              mod.setComponentId("_STUDY_");
              graph.addFigure(mod);
              doc.putGraph(graph);
            }
          }
          doc.setSettings(settings);
          // Newer matches score higher: shift 0 is EXCELLENT, 1 is VERY_GOOD, 2 to 4 are GOOD and
          // 5 or more is FAIR. For example, a shift of 3 gives GOOD.
          PatternScore score = PatternScore.EXCELLENT;
          if (lastIndex > 0) score = PatternScore.VERY_GOOD;
          if (lastIndex >= 2) score = PatternScore.GOOD;
          if (lastIndex >= 5) score = PatternScore.FAIR;
          ScanResult scanResult = new ScanResult(doc, manager.getBarSize(), manager.isExtendedHours(), "", score,
              lastIndex);
          resultsModel.addRow(scanResult);
        } catch (MWException ex) {
          ex.printStackTrace();
        }
      }
    } finally {
      manager.close();
    }
  }

  /**
   * Notifies listeners in the order they were added; adding a listener from inside updated() would
   * break this iteration.
   */
  final void notifyUpdated() {
    for (Iterator it = updateListeners.iterator(); it.hasNext();) {
      UpdateListener listener = (UpdateListener) it.next();
      listener.updated();
    }
  }

  void startOrPauseScan() {
    switch (scanState) {
      case NOT_STARTED:
      case COMPLETE:
        currentInstrument = null;
        // scanInfo must be set here because its type chooses the table columns. Clearing
        // currentInstrument makes runScan start from the first instrument, while a PAUSED resume
        // keeps it and continues after it.
        setupTable(scanInfo.getType());
        // a new scan starts the same way a paused one resumes
      case PAUSED:
        scanState = ScanState.IN_PROGRESS;
        runScanTask();
        startButton.setText(Messages.getString("BTN_PAUSE_SCAN"));
        break;
      case IN_PROGRESS:
        // Only the state changes. The running loop sees PAUSED after the current instrument
        // finishes, then reports the pause and relabels the button through updateScanButton.
        scanState = ScanState.PAUSED;
        startButton.setEnabled(false);
        break;
      default:
        break;
    }
    updateEnabledState();
    // Disabled again because updateEnabledState may have re-enabled Start, and a pause must not be
    // resumed before the running loop has stopped.
    if (scanState == ScanState.PAUSED) startButton.setEnabled(false);
    // Relaid so the stop button appears when paused and disappears otherwise.
    layoutButtons();
    notifyUpdated();
  }

  void stopScan() {
    // Stop is laid out only while PAUSED. Clearing currentInstrument drops the resume point, and
    // updateScanButton resets the progress bar to 0.
    scanState = ScanState.NOT_STARTED;
    currentInstrument = null;
    updateEnabledState();
    updateScanButton();
    priceChangedFor("", 0.0);
    layoutButtons();
  }

  void showResultMenu(MouseEvent e) {
    Point p = e.getPoint();
    int row = resultsTable.rowAtPoint(p);
    // The view row is checked against the model's row count before it is converted to a model row;
    // clicks outside any row show no menu.
    ScanResult result = row >= 0 && row < resultsModel.getRowCount()
        ? (ScanResult) resultsModel.getRow(resultsTable.convertRowIndexToModel(row)) : null;
    if (result == null) return;
    JPopupMenu menu = UiUtil.createPopupMenu();
    menu.setCursor(Cursor.getDefaultCursor());
    menu.add(UiUtil.createMenuItem(new AnalysisScanTask(this, result)));
    menu.add(UiUtil.createMenuItem(new ScanSetupTask(this, result)));
    menu.show(e.getComponent(), p.x, p.y);
  }

  void runScan() {
    if (!Entitlements.hasScan() || scanInfo == null || !scanInfo.isSupported()) return;

    // collect the instruments, expanding watch lists
    List instruments = new ArrayList();
    // Direct instruments are added as they are, while watch-list tickers are added only if their
    // instrument is not yet in the list.
    for (Object o : scanInfo.getScanList()) {
      if (o instanceof MWInstrument) {
        instruments.add(o);
        continue;
      }
      if (o instanceof WatchList) {
        for (Iterator it = ((WatchList) o).getTickers().iterator(); it.hasNext();) {
          Ticker ticker = (Ticker) it.next();
          if (!instruments.contains(ticker.getInstrument())) instruments.add(ticker.getInstrument());
        }
      }
    }
    List barSizes = new ArrayList(scanInfo.getBarSizes());
    // two progress steps (load and evaluate) per instrument and bar size
    totalSteps = instruments.size() * 2 * barSizes.size();
    progressBar.setMaximum(totalSteps);
    // resume after the last instrument that was scanned
    int start = 0;
    // Resuming after index 1 starts at 2, with the bar at 2 * 2 * 2 = 8 steps for 2 bar sizes. An
    // instrument no longer in the list gives indexOf -1, so the scan restarts from 0.
    if (currentInstrument != null) start = instruments.indexOf(currentInstrument) + 1;
    progressBar.setValue(start * 2 * barSizes.size());

    ScanType type = scanInfo.getType();
    // These checks come after the progress bar is sized, so a missing entitlement returns with the
    // maximum set but nothing scanned.
    if (type == ScanType.ELLIOTT_WAVE && !Entitlements.hasScanEw()) return;
    if (type == ScanType.TALNETIA && !Entitlements.hasScanTalnetia()) return;
    if (type == ScanType.STUDY && !Entitlements.hasScanStudy()) return;

    for (int i = start; i < instruments.size(); i++) {
      MWInstrument instr = (MWInstrument) instruments.get(i);
      // A failure skips that instrument's remaining bar sizes but does not end the scan; the
      // instrument still counts as done for resuming.
      try {
        for (Iterator it = barSizes.iterator(); it.hasNext();) {
          BarSize barSize = (BarSize) it.next();
          if (type == ScanType.ELLIOTT_WAVE) scanElliottWave(instr, barSize, i + 1, instruments.size());
          else if (type == ScanType.TALNETIA) scanTalnetia(instr, barSize, i + 1, instruments.size());
          else if (type == ScanType.STUDY) scanStudies(instr, barSize, i + 1, instruments.size());
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      currentInstrument = instr;
      // The pause check runs only between instruments, so a pause waits for every bar size of the
      // current instrument to finish.
      if (scanState == ScanState.PAUSED) break;
    }

    if (scanState == ScanState.PAUSED) {
      priceChangedFor(Messages.getString("MSG_SCAN_PAUSED"), 0.0);
      updateScanButton();
      return;
    }
    priceChangedFor(Messages.getString("MSG_SCAN_COMPLETE"), 0.0);
    // The bar is filled explicitly because skipped instruments and bar sizes add no steps.
    setProgress(totalSteps);
    scanState = ScanState.COMPLETE;
    currentInstrument = null;
    updateScanButton();
    notifyUpdated();
  }
}
