/*
 * Shows a grid of the current report's settings above a table of its metrics. buildUi creates both
 * controls. refresh, which must run after it, rebuilds the grid rows and replaces the table items
 * whenever the viewer's report object changes. The grid layout depends on the report type:
 * backtest and optimize reports show one date range, while walk-forward reports show both the
 * optimization range and the walk-forward range.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.sdk.common.Enums;

import app.columns.StatisticsColumns;
import app.columns.TableConfig;

import javafx.scene.control.TableView;
import javafx.scene.layout.GridPane;

final class MetricsPanel extends ReportPanel
{
  private GridPane infoGrid;
  private TableView metricsTable;
  private StrategyAnalysisViewer reportSource;

  MetricsPanel(StrategyAnalysisViewer viewer)
  {
    super(viewer);
    this.reportSource = viewer;
  }

  @Override
  final void buildUi()
  {
    this.metricsTable = createTable(false);
    this.metricsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    TableConfig columns = new TableConfig(StatisticsColumns.ALL);
    columns.applyColumnWidths(this.metricsTable);
    this.infoGrid = createInfoGrid();
    setTop(this.infoGrid);
    setCenter(this.metricsTable);
  }

  @Override
  final String getTitle()
  {
    return getString("LBL_METRICS");
  }

  @Override
  final void refresh()
  {
    if (this.reportSource.getReport() == this.report) return;
    this.report = this.reportSource.getReport();
    ExecutionReport report = this.report;
    // Old rows are cleared before the null check, so a missing report leaves an empty grid with no
    // padding and an empty table.
    this.infoGrid.getChildren().clear();
    if (report == null)
    {
      this.infoGrid.setPadding(uniformInsets(0));
      this.metricsTable.getItems().clear();
      return;
    }
    else
      this.infoGrid.setPadding(insets(0, 10, 5, 10));
    StrategyAnalysis analysis = report.getAnalysis();
    DataSettings ds = analysis.getDataSettings();
    String description = analysis.getModel().getStudyInfo().getName();
    String barSizeStr = ds.getBarSize().toString();
    // Non-price bar data is added in brackets, so a bar data value d gives "<bar size> (d)".
    if (ds.getBarData() != Enums.BarData.PRICE)
    {
      barSizeStr += " (" + ds.getBarData() + ")";
    }
    // OPTIMIZE and BACKTEST share a four-column layout. A type with no case adds no rows, but the
    // metrics table is still filled.
    switch(report.getType())
    {
      case OPTIMIZE:
      case BACKTEST:
        this.infoGrid.addRow(0, createLabel("LBL_STRATEGY"), createValue(description), createLabel("LBL_START_DATE"), createValue(CommonUtils.formatDate(report.getStartTime())));
        this.infoGrid.addRow(1, createLabel("LBL_TYPE"), createValue(analysis.getType().toString()), createLabel("LBL_END_DATE"), createValue(CommonUtils.formatDate(report.getEndTime())));
        this.infoGrid.addRow(2, createLabel("LBL_SYMBOL"), createValue(report.getSymbol()), createLabel("LBL_PARAMETERS"), createValue(report.getParameters()));
        this.infoGrid.addRow(3, createLabel("LBL_BAR_SIZE"), createValue(barSizeStr));
        break;
      case WALKFORWARD:
        this.infoGrid.addRow(0, createLabel("LBL_STRATEGY"), createValue(description), createLabel("LBL_OPTIMIZE_START_DATE"), createValue(CommonUtils.formatDate(report.getOptimizeStartTime())), createLabel("LBL_WF_START_DATE"), createValue(CommonUtils.formatDate(report.getStartTime())));
        this.infoGrid.addRow(1, createLabel("LBL_TYPE"), createValue(analysis.getType().toString()), createLabel("LBL_OPTIMIZE_END_DATE"), createValue(CommonUtils.formatDate(report.getOptimizeEndTime())), createLabel("LBL_WF_END_DATE"), createValue(CommonUtils.formatDate(report.getEndTime())));
        // The parameters value goes in separately at column 3, row 2, spanning three columns, so
        // it gets the width of both date-column pairs.
        this.infoGrid.addRow(2, createLabel("LBL_SYMBOL"), createValue(report.getSymbol()), createLabel("LBL_PARAMETERS"));
        this.infoGrid.add(createValue(report.getParameters()), 3, 2, 3, 1);
        this.infoGrid.addRow(3, createLabel("LBL_BAR_SIZE"), createValue(barSizeStr));
        break;
    }
    this.metricsTable.getItems().setAll(report.getMetrics());
  }
}
