/*
 * Shows the executions of the viewer's current report in a table, with one ExecutionBean row per
 * execution and the count in the tab title. buildUi must run before refresh, which uses the table
 * that buildUi creates.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.sdk.order_mgmt.Execution;

import app.columns.TableConfig;
import app.columns.TradeColumns2;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TableView;

final class ExecutionsPanel extends ReportPanel
{
  private TableView table;
  private StrategyAnalysisViewer reportSource;

  ExecutionsPanel(StrategyAnalysisViewer viewer)
  {
    super(viewer);
    this.reportSource = viewer;
  }

  @Override
  final String getTitle()
  {
    String title = getString("LBL_EXECUTIONS");
    if (this.reportSource.getReport() == null) return title;
    // For example, a report with 12 executions gives the title followed by " (12)".
    return title+" ("+this.reportSource.getReport().getExecutions().size()+")";
  }

  @Override
  final void buildUi()
  {
    this.table = createTable(false);
    this.table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    TableConfig columns2 = new TableConfig(TradeColumns2.ALL);
    columns2.applyColumnWidths(this.table);
    setCenter(this.table);
  }

  @Override
  final void refresh()
  {
    // Skips unchanged report objects. A new report replaces all rows at once with setAll, and a
    // null report empties the table.
    if (this.reportSource.getReport() == this.report) return;
    this.report = this.reportSource.getReport();
    if (this.report == null)
    {
      this.table.getItems().clear();
      return;
    }
    List<ExecutionBean> list = new ArrayList<>();
    for(Execution exec : this.report.getExecutions())
      list.add(new ExecutionBean(this.reportSource, exec));

    this.table.getItems().setAll(list);
  }
}
