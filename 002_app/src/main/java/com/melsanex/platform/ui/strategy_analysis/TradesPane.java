/*
 * Report panel that lists the trades of the viewer's current report and shows their count in its
 * title. refresh reloads rows only when the viewer hands back a different report object, and
 * clears the table when there is none.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.columns.TableConfig;
import app.columns.TradeColumns;

import javafx.scene.control.TableView;

final class TradesPane extends ReportPanel {
  
  private TableView table;
  private StrategyAnalysisViewer model;

  TradesPane(StrategyAnalysisViewer viewer) {
    super(viewer);
    model = viewer;
  }

  @Override
  final String getTitle() {
    String title = getString("LBL_TRADES");
    if (model.getReport() == null) return title;
    return title + " (" + model.getReport().getTrades().size() + ")";
  }

  @Override
  final void buildUi() {
    // refresh writes to this table, so buildUi must have run before it.
    table = createTable(false);
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    new TableConfig(TradeColumns.ALL).configure2(table);
    setCenter(table);
  }

  @Override
  final void refresh() {
    // The check is by reference, so the same report object is not reloaded even if its trades
    // changed.
    if (model.getReport() == report) return;
    report = model.getReport();
    if (report == null)
      table.getItems().clear();
    else
      table.getItems().setAll(report.getTrades());
  }
}
