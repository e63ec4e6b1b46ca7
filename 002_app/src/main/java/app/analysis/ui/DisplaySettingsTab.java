/*
 * Shows display options for one chart as checkboxes and writes them back to two separate places.
 * initialize seeds each box from the chart's ChartSettings or its owning ChartWindow and lays out
 * a subset of the boxes in two columns; the trading boxes appear only when trading is available
 * for the instrument and the matching entitlement is held. onDeactivate copies the boxes back to
 * the chart settings and window, while applyChanges writes a set of the boxes into the global
 * ChartDefaults. Every box is created in initialize, so the other methods need it to have run
 * first.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;

import app.chart.CompositeGraphView;
import app.chart.ChartSettings;
import app.chart.ui.ChartWindow;

/**
 * {@linkplain ChartSettingsPage} that specifies the various items that appear in the
 * "Display" section
 * 
 */
public final class DisplaySettingsTab extends ChartSettingsPage {
  /**
   * Each box is created in initialize even when it is not added to the page, so the write-back
   * methods never meet a null box.
   */
  private CheckBox tradePanelBox;
  private CheckBox ofaTraderBox;
  private CheckBox domPanelBox;
  private CheckBox tsPanelBox;
  private CheckBox birdsEyeViewBox;
  private CheckBox instrumentTitleBox;
  private CheckBox analysisBox;
  private CheckBox commentaryBox;
  private CheckBox trendLinesBox;
  private CheckBox chartButtonsBox;
  private CheckBox plLadderBox;
  private CheckBox exchangeBox;
  private CheckBox symbolBox;
  private CheckBox barSizeBox;
  private CheckBox analysisNameBox;
  private CheckBox alertHistoryBox;
  private CheckBox gridBox;
  private CheckBox majorTimesBox;

  /**
   * Construct a new Display Chart Settings page
   * 
   * @param dialog parent dialog
   */
  public DisplaySettingsTab(final ChartSettingsDialog dialog) {
    super(dialog, "TAB_DISPLAY", "MSG_CHART_DISPLAY");
  }

  @Override
  protected final void initialize() {
    // Most boxes read from the chart settings, and the panel toggles read from the owning window,
    // matching where onDeactivate writes them.
    CompositeGraphView chart = getChart();
    ChartSettings settings = chart.getSettings();
    ChartWindow chartWindow = chart.getOwner();

    instrumentTitleBox = createCheckBox("LBL_SHOW_INSTR_TITLE", settings.isShowInstrumentTitle());
    tradePanelBox = createCheckBox("LBL_SHOW_TRADE_PANEL", chartWindow.isShowTradePanel());
    ofaTraderBox = createCheckBox("LBL_SHOW_OFA_TRADER", chartWindow.isShowOfaTrader());
    domPanelBox = createCheckBox("LBL_SHOW_DOM_PANEL", chartWindow.isShowDomPanel());
    tsPanelBox = createCheckBox("LBL_SHOW_TS_PANEL", chartWindow.isShowTsPanel());
    birdsEyeViewBox = createCheckBox("LBL_SHOW_BIRDS_EYE_VIEW", chartWindow.isShowBirdsEyeView());
    analysisBox = createCheckBox("LBL_SHOW_ANALYSIS", settings.isShowAnalysis());
    commentaryBox = createCheckBox("LBL_SHOW_COMMENTARY", settings.isShowCommentary());
    trendLinesBox = createCheckBox("LBL_SHOW_TREND_LINES", settings.isShowTrendLines());
    chartButtonsBox = createCheckBox("LBL_SHOW_CHART_BUTTONS", settings.isShowChartButtons());
    plLadderBox = createCheckBox("LBL_SHOW_PL_LADDER", settings.isShowPlLadder());
    exchangeBox = createCheckBox("LBL_SHOW_EXCHANGE", settings.isShowExchange());
    symbolBox = createCheckBox("LBL_SHOW_SYMBOL", settings.isShowSymbol());
    barSizeBox = createCheckBox("LBL_SHOW_BAR_SIZE", settings.isShowBarSize());
    analysisNameBox = createCheckBox("LBL_SHOW_ANALYSIS_NAME", settings.isShowAnalysisName());
    gridBox = createCheckBox("LBL_SHOW_GRID", settings.isShowGrid());
    majorTimesBox = createCheckBox("LBL_SHOW_MAJOR_TIMES", settings.isShowMajorTimes());
    // Major times starts disabled while the grid box is checked; updateEnabledState applies the
    // same rule again after changes.
    majorTimesBox.setDisable(gridBox.isSelected());
    alertHistoryBox = createCheckBox("LBL_SHOW_ALERT_HISTORY", settings.isShowAlertHistory());
    setGridMargin(10, 0, 0, 30);

    // The list order is the on-screen order fed to addTwoColumns, with the grid pair first.
    List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
    checkBoxList.add(gridBox);
    checkBoxList.add(majorTimesBox);
    // The trade, order-flow, depth and time-and-sales boxes are offered only for a tradable
    // instrument, and the last three also need their own entitlement; otherwise they stay off the
    // page and keep the values read above.
    if (ServiceHome.isTradingAvailableFor(settings.getInstrument())) {
      checkBoxList.add(tradePanelBox);
      if (Entitlements.hasOfa())
        checkBoxList.add(ofaTraderBox);
      if (Entitlements.hasDom())
        checkBoxList.add(domPanelBox);
      if (Entitlements.hasTimeSales())
        checkBoxList.add(tsPanelBox);
    }
    checkBoxList.add(birdsEyeViewBox);
    checkBoxList.add(analysisBox);
    checkBoxList.add(commentaryBox);
    checkBoxList.add(trendLinesBox);
    checkBoxList.add(alertHistoryBox);
    checkBoxList.add(chartButtonsBox);
    checkBoxList.add(plLadderBox);
    checkBoxList.add(instrumentTitleBox);
    checkBoxList.add(exchangeBox);
    checkBoxList.add(symbolBox);
    checkBoxList.add(barSizeBox);
    checkBoxList.add(analysisNameBox);
    addTwoColumns(checkBoxList, 40);
  }

  /**
   * Keeps major times disabled whenever the grid box is checked.
   */
  @Override
  public final void updateEnabledState() {
    majorTimesBox.setDisable(gridBox.isSelected());
  }

  /**
   * Copies the boxes into the global ChartDefaults setters in the pairing below, so each box feeds
   * the setter named on its line rather than the chart setting it was read from. The trading pair
   * is written only when the chart's instrument is tradable, and the depth box also needs the
   * depth entitlement.
   */
  @Override
  protected final void applyChanges() {
    ChartDefaults.setHideWatermark(instrumentTitleBox.isSelected());
    ChartDefaults.setPinned(gridBox.isSelected());
    ChartDefaults.setAutoRescale(majorTimesBox.isSelected());
    ChartDefaults.setShowGridLines(chartButtonsBox.isSelected());
    ChartDefaults.setShowTicks(plLadderBox.isSelected());
    ChartDefaults.setShowTooltips(exchangeBox.isSelected());
    ChartDefaults.setShowCrosshair(symbolBox.isSelected());
    ChartDefaults.setShowAlerts(barSizeBox.isSelected());
    ChartDefaults.setShowHighLow(analysisNameBox.isSelected());
    ChartDefaults.setSummary(alertHistoryBox.isSelected());
    ChartDefaults.setShowBackground(birdsEyeViewBox.isSelected());
    if (ServiceHome.isTradingAvailableFor(getChart().getInstrument5())) {
      ChartDefaults.setPremiumSignals(tradePanelBox.isSelected());
      if (Entitlements.hasDom())
        ChartDefaults.setPremiumBacktest(domPanelBox.isSelected());
    }
  }

  /**
   * Writes the boxes back to the chart and its window; the grid box goes through the chart's
   * showGrid property rather than the settings object.
   */
  @Override
  protected final void onDeactivate() {
    CompositeGraphView chart = getChart();
    ChartSettings settings = chart.getSettings();
    ChartWindow chartWindow = chart.getOwner();

    settings.setShowInstrumentTitle(instrumentTitleBox.isSelected());
    chart.showGridProperty().set(gridBox.isSelected());
    settings.setShowMajorTimes(majorTimesBox.isSelected());
    settings.setShowAnalysis(analysisBox.isSelected());
    settings.setShowCommentary(commentaryBox.isSelected());
    settings.setShowTrendLines(trendLinesBox.isSelected());
    settings.setShowChartButtons(chartButtonsBox.isSelected());
    settings.setShowPlLadder(plLadderBox.isSelected());
    settings.setShowExchange(exchangeBox.isSelected());
    settings.setShowSymbol(symbolBox.isSelected());
    settings.setShowBarSize(barSizeBox.isSelected());
    settings.setShowAnalysisName(analysisNameBox.isSelected());
    settings.setShowAlertHistory(alertHistoryBox.isSelected());
    chartWindow.setShowBirdsEyeView(birdsEyeViewBox.isSelected());
    // The order-flow box is written without an entitlement check; when it was not shown, the user
    // could not change it, so the window gets back the value read from it in initialize.
    if (ServiceHome.isTradingAvailableFor(settings.getInstrument())) {
      chartWindow.setShowTradePanel(tradePanelBox.isSelected());
      chartWindow.setShowOfaTrader(ofaTraderBox.isSelected());
      if (Entitlements.hasDom())
        chartWindow.setShowDomPanel(domPanelBox.isSelected());
      if (Entitlements.hasTimeSales())
        chartWindow.setShowTsPanel(tsPanelBox.isSelected());
    }
  }
}
