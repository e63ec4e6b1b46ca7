/*
 * Shows one strategy back-test report across tabs for metrics, chart, reports, period breakdown,
 * trades and executions. showReport is the entry point: it stores and calculates the report, fills
 * the trade, execution and metrics tables, rewrites the header text, builds a new chart host, then
 * refreshes the period table. The executionReport field is the state shared with
 * refreshPeriodTable, which the period and direction listeners call. release empties the tables,
 * removes child components and disposes the chart.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.StrategyDirection;
import com.melsanex.platform.common.Enums.StrategyPeriod;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.ui.component.QuoteInfoLabel;

import app.ui.ChartWindow;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import app.drawing2.AnalysisDocument;
import app.study.ThemeDefaults;
import app.columns.DomTableModel;
import app.columns.PerformanceColumns;
import app.columns.StatisticsColumns;
import app.columns.TradeColumns;
import app.columns.TradeColumns2;
import app.layout.UiUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

/**
 * UI Panel for Strategy Analysis
 * 
 */
public final class StrategyAnalysisPanel2 extends JPanel
{
  private ReportPanel2 reportsPanel;
  /**
   * Replaced on every successful showReport; the previous host is disposed once the new one is in
   * the tab.
   */
  private AnalysisHost chart;
  private JEditorPane helpPane;
  private JPanel metricsPanel;
  private JPanel controlsPanel;
  private JPanel periodsPanel;
  private JTabbedPane tabbedPane;
  /**
   * Backs the Periods tab; rows come only from refreshPeriodTable, one per key of the selected
   * period map.
   */
  private DomTableModel periodsTable;
  /**
   * Applied to each chart built after setChartToolbar is called; charts already built are not
   * updated.
   */
  private QuoteInfoLabel chartToolbar;
  private DomTableModel executionsTable;
  private DomTableModel tradesTable;
  private DomTableModel metricsTable;
  private ChartWindow context;
  JComboBox directionCombo;
  private JComboBox periodCombo;

  /**
   * Compared by identity in showReport to skip reloads; null until a report is shown and reset to
   * null when showReport clears the panel.
   */
  ExecutionReport executionReport;

  public StrategyAnalysisPanel2(ChartWindow context)
  {
    this.context = context;
    setLayout(new BorderLayout());
    tabbedPane = new JTabbedPane();
    add(tabbedPane, BorderLayout.CENTER);

    metricsPanel = new JPanel();
    metricsPanel.setLayout(new BorderLayout());
    metricsPanel.setOpaque(false);

    helpPane = ComponentFactory.createEditorPane();
    helpPane.setText(Messages.getString("MSG_STRATEGY_METRICS_HELP"));
    // In the constructor the panel has not been laid out yet, so getWidth() returns 0 here.
    helpPane.setPreferredSize(UiUtil.computePreferredSize(helpPane, getWidth()));
    metricsPanel.add(helpPane, BorderLayout.NORTH);
    metricsTable = new DomTableModel(StatisticsColumns.ALL);
    JXTable metricsTable2 = ComponentFactory.createTable(metricsTable);
    JScrollPane metricsScroller = ComponentFactory.createScrollPane(metricsTable2);
    metricsPanel.add(metricsScroller, BorderLayout.CENTER);
    tabbedPane.addTab(Messages.getString("LBL_METRICS"), metricsPanel);

    // Placeholder; showReport finds this tab by its title and swaps in the chart host or a blank
    // panel.
    JPanel tempChartPanel = new JPanel();
    tempChartPanel.setOpaque(false);
    tabbedPane.addTab(Messages.getString("LBL_CHART"), tempChartPanel);

    reportsPanel = new ReportPanel2(null);
    tabbedPane.addTab(Messages.getString("LBL_REPORTS"), reportsPanel);

    controlsPanel = new JPanel(new GridBagLayout());
    controlsPanel.setOpaque(false);
    GridBagConstraints c;
    c = new GridBagConstraints();
    c.gridx = c.gridy = 0;
    c.insets.top = c.insets.bottom = 5;
    c.insets.left = 10;
    controlsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PERIOD"), false), c);
    periodCombo = ComponentFactory.createComboBox(StrategyPeriod.values());
    // Day is the default breakdown shown when a report first loads.
    periodCombo.setSelectedItem(StrategyPeriod.DAY);
    c.gridx++;
    c.insets.left = 5;
    controlsPanel.add(periodCombo, c);

    c.gridx++;
    c.insets.left = 10;
    controlsPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_LONG_SHORT"), false), c);
    directionCombo = ComponentFactory.createComboBox(StrategyDirection.values());
    directionCombo.setSelectedItem(StrategyDirection.BOTH);
    c.gridx++;
    c.insets.left = 5;
    controlsPanel.add(directionCombo, c);

    periodsPanel = new JPanel();
    periodsPanel.setOpaque(false);
    periodsPanel.setLayout(new BorderLayout());
    periodsPanel.add(controlsPanel, BorderLayout.NORTH);
    periodsTable = new DomTableModel(PerformanceColumns.ALL);
    JXTable table2 = ComponentFactory.createTable(periodsTable);
    JScrollPane scroller = ComponentFactory.createScrollPane(table2);
    periodsPanel.add(scroller, BorderLayout.CENTER);
    tabbedPane.addTab(Messages.getString("LBL_PERIODS"), periodsPanel);

    // Listeners are added after the defaults are selected, so those selections fire no refresh.
    directionCombo.addItemListener(new DirectionChangeListener(this));
    periodCombo.addItemListener(new PeriodChangeListener(this));
    periodsTable.setFormatter(new PeriodDataValues(this));

    tradesTable = new DomTableModel(TradeColumns.ALL);
    JXTable table = ComponentFactory.createTable(tradesTable);
    scroller = ComponentFactory.createScrollPane(table);
    tabbedPane.addTab(Messages.getString("LBL_TRADES"), scroller);
    tradesTable.setFormatter(new TradeValues(this));

    executionsTable = new DomTableModel(TradeColumns2.ALL);
    table = ComponentFactory.createTable(executionsTable);
    scroller = ComponentFactory.createScrollPane(table);
    tabbedPane.addTab(Messages.getString("LBL_EXECUTIONS"), scroller);
    executionsTable.setFormatter(new ExecutionValues(this));
    if (CommonUtils.isMacOs()) setBackground(Colors.MAC_BG);
  }

  /**
   * Rebuilds rows from the current report's map for the selected period, adding values in the
   * map's key iteration order; with no report the table is left unchanged, and a period with no
   * case below clears it.
   */
  final void refreshPeriodTable()
  {
    if (executionReport == null) return;
    List rows = new ArrayList<>();
    switch (getSelectedPeriod())
    {
      case DAY_OF_WEEK:
        // Each value is fetched by key, so row order is the key set's order; for MONTH with three
        // keys the table gets three rows.
        for (DayOfWeek day : executionReport.getDayOfWeekData().keySet())
          rows.add(executionReport.getDayOfWeekData().get(day));
        break;
      case HOUR:
        for (Integer hour : executionReport.getHourOfDayData().keySet())
          rows.add(executionReport.getHourOfDayData().get(hour));
        break;
      case HALF_HOUR:
        for (Integer hour : executionReport.getHalfHourOfDayData().keySet())
          rows.add(executionReport.getHalfHourOfDayData().get(hour));
        break;
      case DAY:
        for (Long daily : executionReport.getDailyData().keySet())
          rows.add(executionReport.getDailyData().get(daily));
        break;
      case WEEK:
        for (Long wkly : executionReport.getWeeklyData().keySet())
          rows.add(executionReport.getWeeklyData().get(wkly));
        break;
      case MONTH:
        for (Long month : executionReport.getMonthlyData().keySet())
          rows.add(executionReport.getMonthlyData().get(month));
        break;
    }
    periodsTable.setRows(rows);
  }

  final StrategyPeriod getSelectedPeriod()
  {
    // Safe cast because the combo is filled from StrategyPeriod.values().
    return (StrategyPeriod) periodCombo.getSelectedItem();
  }

  final StrategyDirection getSelectedDirection()
  {
    return (StrategyDirection) directionCombo.getSelectedItem();
  }

  public final AnalysisHost getChart()
  {
    return chart;
  }

  /**
   * Loads a report into every tab, or clears them all when strategy or report is null. Passing the
   * report already shown returns at once without recalculating, and passing null while nothing is
   * shown also returns early because both references are null.
   */
  public final void showReport(StrategyAnalysis strategy, ExecutionReport executionReport2)
  {
    if (executionReport == executionReport2) return;
    if (strategy == null || executionReport2 == null)
    {
      // A new help pane replaces the old one instead of resetting its text, so it is removed and
      // re-added at NORTH.
      metricsPanel.remove(helpPane);
      helpPane = ComponentFactory.createEditorPane();
      helpPane.setText(Messages.getString("MSG_STRATEGY_METRICS_HELP"));
      helpPane.setPreferredSize(UiUtil.computePreferredSize(helpPane, getWidth()));
      metricsPanel.add(helpPane, BorderLayout.NORTH);
      reportsPanel.setReport(null);
      reportsPanel.refresh();
      executionsTable.clearRows();
      tradesTable.clearRows();
      metricsTable.clearRows();
      executionReport = null;

      // The chart tab gets a blank panel, but the chart field still holds the old host until the
      // next load or release disposes it.
      int idx = tabbedPane.indexOfTab(Messages.getString("LBL_CHART"));
      tabbedPane.setComponentAt(idx, new JPanel());
      idx = tabbedPane.indexOfTab(Messages.getString("LBL_GRAPHS"));
      // indexOfTab returns -1 when no tab has that title, and the constructor adds no such tab, so
      // the check keeps setComponentAt from throwing.
      if (idx >= 0) tabbedPane.setComponentAt(idx, new JPanel());
      return;
    }

    executionReport = executionReport2;
    // Calculation runs before the getters below read executions, trades and metrics from the
    // report.
    executionReport.calculate();
    executionsTable.setRows(executionReport2.getExecutions());
    tradesTable.setRows(executionReport2.getTrades());
    metricsTable.setRows(executionReport2.getMetrics());

    metricsPanel.remove(helpPane);
    helpPane = ComponentFactory.createEditorPane();
    DataSettings ds = strategy.getDataSettings();
    String strName = strategy.getModel().getStudyInfo().getName();
    String barSize = ds.getBarSize().toString();
    // Non-price bar data is appended in parentheses after the bar size; PRICE keeps the bare size.
    if (ds.getBarData() != BarData.PRICE) barSize += " (" + ds.getBarData() + ")";
    // Walk-forward headers carry the optimize window and then the test window, with parameters
    // between them; other types give one window followed by parameters, so arguments must follow
    // each message's placeholder order.
    if (executionReport2.getType() == BackTestType.WALKFORWARD)
    {
      helpPane.setText(Messages.getString("MSG_STRATEGY_METRICS_WF", strName, executionReport2.getType(), executionReport2.getSymbol(),
          barSize, CommonUtils.formatDate(executionReport2.getOptimizeStartTime()), CommonUtils.formatDate(executionReport2.getOptimizeEndTime()),
          executionReport2.getParameters(), CommonUtils.formatDate(executionReport2.getStartTime()), CommonUtils.formatDate(executionReport2.getEndTime())));
    }
    else
    {
      helpPane.setText(Messages.getString("MSG_STRATEGY_METRICS", strName, executionReport2.getType(), executionReport2.getSymbol(), barSize,
          CommonUtils.formatDate(executionReport2.getStartTime()), CommonUtils.formatDate(executionReport2.getEndTime()), executionReport2.getParameters()));
    }
    helpPane.setPreferredSize(UiUtil.computePreferredSize(helpPane, getWidth()));
    metricsPanel.add(helpPane, BorderLayout.NORTH);

    // Chart errors are printed and skipped, so the reports panel and period table below still
    // load.
    try
    {
      strategy.getStrategy().initialize(new ThemeDefaults((ChartTheme) null, (BarTheme) null));
      // The old host stays in the tab until the new one replaces it, and is disposed only after
      // the swap.
      AnalysisHost oldChart = chart;
      chart = new AnalysisHost(context);
      chart.setToolbarVisible(false);
      chart.setStatusBarVisible(false);
      chart.setMenuBarVisible(false);
      chart.setTitleVisible(false);
      chart.initialize();
      // The toolbar is set only when one was supplied; otherwise the host keeps the toolbar it
      // creates for itself.
      if (chartToolbar != null) chart.setToolbar(chartToolbar);

      // Built for the report's instrument and the strategy's bar size; the document is attached
      // before bar data, RTH filtering and graphs are set, and graphs are loaded before they are
      // laid out.
      ChartPanel2 panel = new ChartPanel2(context, chart, executionReport.getInstrument(), ds.getBarSize());
      panel.setActive(true);
      String rs = "";
      Analysis analysis = new Analysis(rs, executionReport.getInstrument());
      AnalysisDocument doc = new AnalysisDocument(analysis);
      doc.load();
      panel.setDocument(doc);
      panel.getChartPainter().setBarData(ds.getBarData());
      panel.setRthOnly(ds.isRTHData());
      panel.loadAllGraphs2();
      panel.layoutGraphs2();

      chart.setChartPanel(panel);
      // The panel is both set as the chart panel and added to the host before the charts are
      // updated.
      chart.addChartPanel(panel);
      chart.updateCharts();

      int idx = tabbedPane.indexOfTab(Messages.getString("LBL_CHART"));
      tabbedPane.setComponentAt(idx, chart);
      if (oldChart != null) oldChart.dispose();

      // Deferred to a later turn of the event thread so the chart tab is shown before the strategy
      // analysis is loaded into the document.
      SwingUtilities.invokeLater(new AnalysisLoadTask(this, panel, strategy, doc));
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }

    reportsPanel.setReport(executionReport);
    reportsPanel.refresh();

    // Runs last so the Periods tab reads the report stored above.
    refreshPeriodTable();
  }

  /**
   * Only charts created by later showReport calls pick up this toolbar.
   */
  public final void setChartToolbar(QuoteInfoLabel chartToolbar)
  {
    this.chartToolbar = chartToolbar;
  }

  /**
   * Tears the panel down by emptying each table model and removing child components; the chart is
   * disposed here because it is no longer in the tab after this.
   */
  public final void release()
  {
    // clear returns null, so each model is emptied and its field dropped in one step.
    executionsTable = clear(executionsTable);
    tradesTable = clear(tradesTable);
    metricsTable = clear(metricsTable);
    periodsTable = clear(periodsTable);

    reportsPanel = null;
    helpPane = null;
    if (metricsPanel != null) metricsPanel.removeAll();
    metricsPanel = null;

    if (chart != null) chart.dispose();
    chart = null;

    chartToolbar = null;
    periodCombo = null;
    directionCombo = null;
    if (controlsPanel != null) controlsPanel.removeAll();
    controlsPanel = null;
    if (periodsPanel != null) periodsPanel.removeAll();
    periodsPanel = null;
  }

  /**
   * Accepts null, clears any model it is given and always returns null for the caller to assign.
   */
  private DomTableModel clear(DomTableModel mdl)
  {
    if (mdl != null) mdl.clear();
    return null;
  }
}
