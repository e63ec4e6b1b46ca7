/*
 * Draws the strategy report chosen in the toolbar as a JavaFX chart in the centre of the panel,
 * using the ExecutionReport held by the owning viewer. buildUi creates the report, period and
 * direction combo boxes and wires each of them to drawChart. refresh redraws only when the owner's
 * report object differs from the one cached in the inherited report field. drawChart builds one of
 * three shapes: a day-of-week bar chart, a per-trade bar chart indexed by trade number, or a
 * date-axis bar or area chart. The period box appears in the toolbar only for the net profit
 * report.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.ui.fx.chart.BarChart;
import com.melsanex.common.ui.fx.chart.DateAxis;
import com.melsanex.platform.common.Enums.StrategyDirection;
import com.melsanex.platform.common.Enums.StrategyPeriod;
import com.melsanex.platform.common.Enums.StrategyReport;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

final class EntryOrderPanel extends HeaderMouseListener {
  private HBox toolbar;
  private ComboBox reportBox;
  private ComboBox periodBox;
  private ComboBox directionBox;
  /**
   * Holds the same viewer that is passed to the superclass, which keeps its own owner field.
   */
  private StrategyAnalysisViewer owner;
  
  EntryOrderPanel(StrategyAnalysisViewer owner) {
    super(owner);
    this.owner = owner;
  }
  
  final String getTitle() { 
    return translate("LBL_REPORTS"); 
  }

  @SuppressWarnings({ "unused" })
  final void buildUi() {
    reportBox = createComboBox(StrategyReport.values());
    periodBox = createComboBox(StrategyPeriod.values(), StrategyPeriod.DAY);
    directionBox = createComboBox(StrategyDirection.values(), StrategyDirection.BOTH);
    toolbar = createHBox();
    toolbar.setPadding(insets(0, 10, 5, 10));
    setTop(toolbar);
    
    // setBusy(true) takes effect at once, while the toolbar swap and the redraw are queued to run
    // later on the FX thread; busy is cleared only after the new chart is set.
    reportBox.valueProperty().addListener((p, o, n) -> {
      setBusy(true);
      Platform.runLater(() -> {
        updateControls();
        drawChart(owner.getReport());
        setBusy(false);
      });
    });
    // Period and direction changes redraw at once from the owner's current report rather than the
    // cached field.
    periodBox.valueProperty().addListener((p, o, n) -> drawChart(owner.getReport()));
    directionBox.valueProperty().addListener((p, o, n) -> drawChart(owner.getReport()));
    // Lays out the toolbar for whatever value reportBox starts with.
    updateControls();
  }

  @Override
  public final void refresh() {
    // This is an identity check, so the same report object is not redrawn even if its contents
    // have changed.
    if (owner.getReport() == report) return;
    report = owner.getReport();
    // A null report clears the chart here, because drawChart returns early on null and would leave
    // the old chart showing.
    if (report == null) {
      setCenter(null);
      return;
    }
    drawChart(report);
  }

  private void updateControls() {
    // Only NET_PROFIT uses the period selector, so every other report leaves it out of the
    // toolbar. Focus goes to the first selector after the report box.
    if (reportBox.getValue() == StrategyReport.NET_PROFIT) {
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportBox, createLabel("LBL_PERIOD"), periodBox, createLabel("LBL_LONG_SHORT"), directionBox);
      focusNode(periodBox);
    }
    else {
      toolbar.getChildren().setAll(createLabel("LBL_REPORT"), reportBox, createLabel("LBL_LONG_SHORT"), directionBox);
      focusNode(directionBox);
    }
  }
  
  
  /**
   * Builds a new chart on every call from the current selections. A null report leaves the current
   * chart in place.
   */
  @SuppressWarnings("unchecked")
  private void drawChart(ExecutionReport report) {
    if (report == null) return;
    StrategyReport type = (StrategyReport) reportBox.getValue();
    StrategyDirection dir = (StrategyDirection) directionBox.getValue();
    StrategyPeriod period = (StrategyPeriod) periodBox.getValue();

    NumberAxis yAxis = new NumberAxis();
    // Currency tick labels are the default, and the efficiency reports replace them below.
    yAxis.setTickLabelFormatter(CommonUtils.tickFormatter(ServiceHome.getBaseCurrency()));

    // Day-of-week net profit uses a category axis preset with every day name, so days missing from
    // the report still get a slot on the axis.
    if (type == StrategyReport.NET_PROFIT && period == StrategyPeriod.DAY_OF_WEEK) {
      List series = new ArrayList();
      for (Iterator itr = report.getDayOfWeekData().values().iterator(); itr.hasNext();) {
        PeriodData data = (PeriodData) itr.next();
        // The x value is the day's toString(), which must match an entry of
        // DayOfWeek.stringValues() for the bar to land on an axis category.
        series.add(new XYChart.Data(data.getDayOfWeek().toString(), data.getNetProfit(dir)));
      }

      CategoryAxis xAxis = new CategoryAxis(FXCollections.observableArrayList(DayOfWeek.stringValues()));
      BarChart chart = new BarChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(
        FXCollections.observableArrayList(series))));
      setCenter(chart);
    }
    else if (CommonUtils.contains(type, StrategyReport.TRADES_PROFIT_LOSS, StrategyReport.TOTAL_EFFICIENCY, StrategyReport.EXIT_EFFICIENCY, StrategyReport.ENTRY_EFFICIENCY)) {
      List series = new ArrayList();
      for (Iterator itr = report.getTrades().iterator(); itr.hasNext();) {
        Trade trade = (Trade) itr.next();
        double value = 0.0;
        switch (type) {
        case TRADES_PROFIT_LOSS: value = trade.getPnl(); break;
        case TOTAL_EFFICIENCY: value = trade.getTotalEfficiency(); break;
        case EXIT_EFFICIENCY: value = trade.getExitEfficiency(); break;
        case ENTRY_EFFICIENCY: value = trade.getEntryEfficiency(); break;
        }

        // Trades outside the selected direction are skipped, and each index is the count of points
        // added so far plus one, so the bars run 1..n with no gaps. For example, with SHORT,
        // trades long, short, short give points 1 and 2.
        if (dir == StrategyDirection.BOTH)
          series.add(indexDataPoint(series.size() + 1, value));
        else if (dir == StrategyDirection.LONG && trade.isLong())
          series.add(indexDataPoint(series.size() + 1, value));
        else if (dir == StrategyDirection.SHORT && !trade.isLong())
          series.add(indexDataPoint(series.size() + 1, value));
      }

      // Efficiency values are not money, so their axis uses one-decimal labels instead.
      if (CommonUtils.contains(type, StrategyReport.TOTAL_EFFICIENCY, StrategyReport.EXIT_EFFICIENCY, StrategyReport.ENTRY_EFFICIENCY))
        yAxis.setTickLabelFormatter(CommonUtils.decimalFormatter(1));
      
      NumberAxis xAxis = new NumberAxis();
      xAxis.setAnimated(false);
      BarChart chart = new BarChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(
        FXCollections.observableArrayList(series))));
      
      setCenter(chart);
    }
    else { // date based reports
      List series = new ArrayList();
      DateAxis xAxis = new DateAxis();
      xAxis.setTickFormatter(CommonUtils.dateFormat("MMM/dd/yy"));
      long timeRange = report.getEndTime() - report.getStartTime();

      // update the bottom axis if applicable
      xAxis.setAutoRanging(false);
      // Each end is padded by a twentieth of the report span: a report lasting 20 days gets one
      // day of margin before its start and one after its end.
      xAxis.setLowerBound(CommonUtils.toDate(report.getStartTime() - (timeRange / 20)));
      xAxis.setUpperBound(CommonUtils.toDate(report.getEndTime() + (timeRange / 20)));
      // Matches the padded lower bound and serves as the base for the bar chart's reference value.
      long startTime = report.getStartTime() - (timeRange / 20);

      if (type == StrategyReport.NET_PROFIT) {
        // Hour and half-hour data hold only a time of day, so each point is placed on today's
        // date, counted from the start of the current day.
        long startOfDay = CommonUtils.getStartOfDay(System.currentTimeMillis());
        long period2; // length of one period in millis
        // Each case fills the series from its own period map and sets period2 to that period's
        // length.
        switch (period) {
        case DAY:
          for (Iterator itr = report.getDailyData().values().iterator(); itr.hasNext();) {
            PeriodData data = (PeriodData) itr.next();
            series.add(dateDataPoint(data.getTime(), data.getNetProfit(dir)));
          }
          period2 = CommonUtils.MILLIS_PER_DAY;
          break;
        case WEEK:
          for (Iterator itr = report.getWeeklyData().values().iterator(); itr.hasNext();) {
            PeriodData data = (PeriodData) itr.next();
            series.add(dateDataPoint(data.getTime(), data.getNetProfit(dir)));
          }
          period2 = 604800000L;
          break;
        case MONTH:
          for (Iterator itr = report.getMonthlyData().values().iterator(); itr.hasNext();) {
            PeriodData data = (PeriodData) itr.next();
            series.add(dateDataPoint(data.getTime(), data.getNetProfit(dir)));
          }
          period2 = 2678400000L;
          break;
        case HOUR:
          for (Iterator itr = report.getHourOfDayData().values().iterator(); itr.hasNext();) {
            PeriodData data = (PeriodData) itr.next();
            series.add(dateDataPoint(startOfDay + data.getTimeOfDay(), data.getNetProfit(dir)));
          }
          xAxis.setTickFormatter(CommonUtils.dateFormat("HH:mm"));
          period2 = 3600000L;
          break;
        case HALF_HOUR:
          for (Iterator itr = report.getHalfHourOfDayData().values().iterator(); itr.hasNext();) {
            PeriodData data = (PeriodData) itr.next();
            series.add(dateDataPoint(startOfDay + data.getTimeOfDay(), data.getNetProfit(dir)));
          }
          xAxis.setTickFormatter(CommonUtils.dateFormat("HH:mm"));
          period2 = 1800000L;
          break;
        default:
          CommonUtils.logger.warning("ReportViewer::updateReport() unhandled period type: " + period);
          // Any other period logs a warning and returns, so the previous chart stays on screen.
          return;
        }
        // Time-of-day charts span exactly the one day built above instead of the padded report
        // range, and the reference value is then counted from midnight.
        if (CommonUtils.contains(period, StrategyPeriod.HALF_HOUR, StrategyPeriod.HOUR)) {
          xAxis.setLowerBound(CommonUtils.toDate(startOfDay));
          xAxis.setUpperBound(CommonUtils.toDate(startOfDay + CommonUtils.MILLIS_PER_DAY));
          startTime = startOfDay;
        }
        BarChart chart = new BarChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(
          FXCollections.observableArrayList(series))));
        // The reference value sits one period after startTime; for HOUR, for instance, it falls at
        // 01:00 of today's date.
        chart.setReferenceValue(CommonUtils.toDate(startTime + period2));
        setCenter(chart);
      }
      else if (type == StrategyReport.CUMULATIVE_NET_PROFIT) {
        // Cumulative profit always uses the daily map, whatever the period box holds.
        for (Iterator itr = report.getDailyData().values().iterator(); itr.hasNext();) {
          PeriodData data = (PeriodData) itr.next();
          series.add(dateDataPoint(data.getTime(), data.getCumulativeNetProfit(dir)));
        }
        AreaChart chart = new AreaChart(xAxis, yAxis, FXCollections.observableArrayList(new XYChart.Series(
          FXCollections.observableArrayList(series))));
        chart.setLegendVisible(false);
        setCenter(chart);
      }
    }
  }

  /**
   * Date-axis points carry a converted Date, while index points carry the raw int.
   */
  private static XYChart.Data dateDataPoint(long time, double value) { return new XYChart.Data(CommonUtils.toDate(time), value); }
  private static XYChart.Data indexDataPoint(int index, double value) { return new XYChart.Data(index, value); }
}
