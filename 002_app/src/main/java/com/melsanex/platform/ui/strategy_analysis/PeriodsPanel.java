/*
 * Shows one table of per-period performance rows for the viewer's current report. buildUi makes a
 * period chooser and the table. refresh takes the report from the owner and fills rows only when
 * it is a different object, and a new period choice refills from the same report.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.columns.PerformanceColumns;
import app.columns.TableConfig;
import com.melsanex.platform.common.Enums.StrategyPeriod;
import com.melsanex.platform.databean.ExecutionReport;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;

/**
 * Viewer tab with the report's performance per period (day of week, hour, half hour, day, week or
 * month), one row per period in the report's order.
 */
final class PeriodsPanel extends ReportPanel {
  private TableView table;
  private ComboBox periodBox;

  PeriodsPanel(StrategyAnalysisViewer viewer) {
    super(viewer);
  }

  @Override
  final String getTitle() {
    return getString("LBL_PERIODS");
  }

  @Override
  final void buildUi() {
    periodBox = createComboBox((Object[])StrategyPeriod.values(), StrategyPeriod.DAY_OF_WEEK);
    periodBox.valueProperty().addListener((o, old, n) -> fillRows());
    table = createTable(false);
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    new TableConfig(PerformanceColumns.ALL).configure2(table);
    setTop(periodBox);
    setCenter(table);
  }

  @Override
  final void refresh() {
    // Compared by identity: the same report object leaves the table and its rows untouched.
    if (owner.getReport() == report) return;
    report = owner.getReport();
    fillRows();
  }

  private void fillRows() {
    ExecutionReport r = report;
    // Without a report the table is emptied rather than left showing old rows.
    if (r == null) {
      table.getItems().clear();
      return;
    }
    List rows = new ArrayList();
    // Rows come from the chosen map's values in that map's iteration order; for example, HOUR
    // lists the hour-of-day entries.
    switch ((StrategyPeriod)periodBox.getValue()) {
      case DAY_OF_WEEK: rows.addAll(r.getDayOfWeekData().values()); break;
      case HOUR: rows.addAll(r.getHourOfDayData().values()); break;
      case HALF_HOUR: rows.addAll(r.getHalfHourOfDayData().values()); break;
      case DAY: rows.addAll(r.getDailyData().values()); break;
      case WEEK: rows.addAll(r.getWeeklyData().values()); break;
      case MONTH: rows.addAll(r.getMonthlyData().values()); break;
    }
    table.getItems().setAll(rows);
  }
}
