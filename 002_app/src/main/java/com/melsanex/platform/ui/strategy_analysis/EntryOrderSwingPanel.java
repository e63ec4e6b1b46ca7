/*
 * Lists an ExecutionReport's per-period statistics in a table, with one row for each entry of the
 * period map chosen in a combo box. Each row wraps a PeriodData in a TableClickListener. That row
 * object reads this panel's period and direction boxes whenever a cell value is requested, so the
 * boxes are state shared between the two classes. buildUi must run first to create the table and
 * the boxes. refresh refills the table only when the owner's report object changes, and a change
 * in either box refills it from the owner's current report.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.StrategyDirection;
import com.melsanex.platform.common.Enums.StrategyPeriod;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.PeriodData;

import app.columns.PerformanceColumns;
import app.columns.TableConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;

/**
 * Table of strategy results grouped by period
 * <p>
 */
final class EntryOrderSwingPanel extends HeaderMouseListener {
  /**
   * Package-visible because each row reads owner.getReport() to compute its share of the report's
   * trades.
   */
  final StrategyAnalysisViewer owner;

  /**
   * Package-visible so each row can read the current selections when a cell value is computed.
   */
  ComboBox periodBox;
  ComboBox directionBox;

  private TableView table;

  EntryOrderSwingPanel(StrategyAnalysisViewer owner) {
    super(owner);
    this.owner = owner;
  }

  final String getTitle() { return translate("LBL_PERIODS"); }

  @SuppressWarnings({ "unused", "unchecked" })
  final void buildUi() {
    table = createTable(false);
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    (new TableConfig(PerformanceColumns.ALL)).applyColumnWidths(table);

    periodBox = createComboBox(StrategyPeriod.values(), StrategyPeriod.DAY);
    directionBox = createComboBox(StrategyDirection.values(), StrategyDirection.BOTH);
    HBox box = createHBox(
      createLabel("LBL_PERIOD"), periodBox,
      createLabel("LBL_LONG_SHORT"), directionBox);
    box.setPadding(insets(0, 10, 5, 10));

    setTop(box);
    setCenter(table);
    periodBox.valueProperty().addListener((p, o, n) -> fillTable(owner.getReport()));
    // Rows compute their values from directionBox on each read, so refilling the table with new
    // row objects makes every cell show the newly chosen direction.
    directionBox.valueProperty().addListener((p, o, n) -> fillTable(owner.getReport()));
  }

  @Override
  public final void refresh() {
    // An identity check: the same report object does not refill the table.
    if (owner.getReport() == report) return;
    report = owner.getReport();
    fillTable(report);
  }

  @SuppressWarnings("unchecked")
  private void fillTable(final ExecutionReport report) {
    // A null report empties the table instead of leaving the previous rows in place.
    if (report == null) {
      table.getItems().clear();
      return;
    }

    List list = new ArrayList();

    // Each case walks the keys of one map and looks each key back up, so the row order follows
    // that map's iteration order. Keys are Long for date periods, Integer for the time-of-day
    // periods and DayOfWeek for DAY_OF_WEEK.
    switch ((StrategyPeriod) periodBox.getValue()) {
    case DAY:
      for (Iterator itr = report.getDailyData().keySet().iterator(); itr.hasNext();) {
        Long date = (Long) itr.next();
        PeriodData pd = report.getDailyData().get(date);
        list.add(new TableClickListener(this, pd));
      }
      break;
    case WEEK:
      for (Iterator itr = report.getWeeklyData().keySet().iterator(); itr.hasNext();) {
        Long date = (Long) itr.next();
        PeriodData pd = report.getWeeklyData().get(date);
        list.add(new TableClickListener(this, pd));
      }
      break;
    case MONTH:
      for (Iterator itr = report.getMonthlyData().keySet().iterator(); itr.hasNext();) {
        Long date = (Long) itr.next();
        PeriodData pd = report.getMonthlyData().get(date);
        list.add(new TableClickListener(this, pd));
      }
      break;
    case HOUR:
      for (Iterator itr = report.getHourOfDayData().keySet().iterator(); itr.hasNext();) {
        Integer date = (Integer) itr.next();
        PeriodData pd = report.getHourOfDayData().get(date);
        list.add(new TableClickListener(this, pd));
      }
      break;
    case HALF_HOUR:
      for (Iterator itr = report.getHalfHourOfDayData().keySet().iterator(); itr.hasNext();) {
        Integer date = (Integer) itr.next();
        PeriodData pd = report.getHalfHourOfDayData().get(date);
        list.add(new TableClickListener(this, pd));
      }
      break;
    case DAY_OF_WEEK:
      for (Iterator itr = report.getDayOfWeekData().keySet().iterator(); itr.hasNext();) {
        DayOfWeek date = (DayOfWeek) itr.next();
        PeriodData pd = report.getDayOfWeekData().get(date);
        list.add(new TableClickListener(this, pd));
      }
    }
    // Replaces every row in a single call.
    table.getItems().setAll(list);
  }
}
