/*
 * Draws a strategy execution report as one JFreeChart, chosen by three combos: report type, period
 * and long/short direction. Each combo's listener calls refresh, which reads all three selections,
 * builds a new dataset and chart from the stored report and keeps it in chartPanel. layoutControls
 * then rebuilds the whole panel, with the controls on the top row and the chart filling the row
 * below; the period combo appears only for the net profit report. setReport only swaps the data,
 * and nothing redraws until refresh runs. styleChart gives every chart built here the same base
 * look before any per-report override.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.StrategyDirection;
import com.melsanex.platform.common.Enums.StrategyPeriod;
import com.melsanex.platform.common.Enums.StrategyReport;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYDifferenceRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public final class ReportPanel2 extends JPanel
{
  /**
   * Chart shown below the controls. Each refresh replaces it with a new ChartPanel, or with a
   * non-opaque empty JPanel when there is nothing to draw, and layoutControls adds it.
   */
  private JComponent chartPanel;
  /**
   * Data source for every chart. It may be null, in which case refresh shows only the controls.
   */
  private ExecutionReport report=null;
  
  private JComboBox reportCombo;
  private JComboBox directionCombo;
  private JComboBox periodCombo;

  /**
   * Builds the combos with their defaults. Refresh runs here with the given report, so the first
   * layout shows the controls around its chart, or an empty placeholder when the report is null.
   */
  public ReportPanel2(ExecutionReport report)
  {
    setLayout(new GridBagLayout());
    
    // Defaults are selected before any listener is attached, so these calls trigger no refresh;
    // the single refresh below draws the first chart.
    reportCombo = ComponentFactory.createComboBox(StrategyReport.values());
    reportCombo.setSelectedItem(StrategyReport.NET_PROFIT);
    
    directionCombo = ComponentFactory.createComboBox(StrategyDirection.values());
    directionCombo.setSelectedItem(StrategyDirection.BOTH);
    
    periodCombo = ComponentFactory.createComboBox(StrategyPeriod.values());
    periodCombo.setSelectedItem(StrategyPeriod.DAY_OF_WEEK);
    
    reportCombo.addItemListener(new ReportTypeListener(this));
    directionCombo.addItemListener(new DirectionListener(this));
    periodCombo.addItemListener(new PeriodListener(this));
    
    // The report must be stored before this refresh. Refresh also calls layoutControls, which is
    // what adds the combos to the panel for the first time.
    this.report = report;
    refresh();
    
    // Applied after refresh; the placeholder and spacer panels are non-opaque, so this background
    // shows through them.
    if (CommonUtils.isMac())
      setBackground(Colors.MAC_BG);
  }

  /**
   * Rebuilds the chart from scratch on every call and reuses nothing from the previous chart. The
   * direction picks which figure is read for each period or trade: BOTH reads the total, LONG the
   * long-only figure, and any other value the short one.
   */
  public final void refresh()
  {
    StrategyReport type = (StrategyReport)reportCombo.getSelectedItem();
    StrategyDirection direction = (StrategyDirection)directionCombo.getSelectedItem();
    StrategyPeriod period = (StrategyPeriod)periodCombo.getSelectedItem();
    // A null report, or no selected report type, still needs the controls laid out so the user can
    // see and change them; the chart slot gets an empty transparent panel.
    if ((report == null) || (type == null))
    {
      chartPanel = new JPanel();
      chartPanel.setOpaque(false);
      layoutControls();
      return;
    }
    
    // Net profit is the only report where the period combo matters. Each period case reads a
    // different map from the report and uses its own kind of x axis.
    if (type == StrategyReport.NET_PROFIT)
    {
      JFreeChart chart = null;
      switch (period)
      {
      case DAY_OF_WEEK:
        // One bar per weekday entry, all under a single row key. Bars follow the map's iteration
        // order, and a repeated period key overwrites the earlier value.
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (PeriodData data : report.getDayOfWeekData().values())
        {
          if (direction == StrategyDirection.BOTH)
            dataset.addValue(data.getNetProfit(), "profit", data.getPeriod());
          else if (direction == StrategyDirection.LONG)
            dataset.addValue(data.getNetProfitLong(), "profit", data.getPeriod());
          else
            dataset.addValue(data.getNetProfitShort(), "profit", data.getPeriod());
        }
        // Empty title and axis labels; the flags turn off the legend and URLs and turn on
        // tooltips.
        chart = ChartFactory.createBarChart("", "", "", dataset, PlotOrientation.VERTICAL, false, true, false);
        styleChart(chart);
        // Set after styleChart, so this replaces the default bar renderer while the plot and axis
        // styling stays.
        chart.getCategoryPlot().setRenderer(new ProfitCategoryRenderer());
        break;
      case HOUR:
        TimeSeries ser = new TimeSeries(type.toString());
        // time-of-day values are plotted on the current day
        long dayStart = CommonUtils.getStartOfDay(System.currentTimeMillis());
        // Each entry's millisecond offset is added to midnight and bucketed into an hour, so an
        // offset of 34,200,000 (9:30) lands in the 09:00 bar. TimeSeries.add throws
        // SeriesException if two entries fall into the same hour.
        for (PeriodData data : report.getHourOfDayData().values())
        {
          if (direction == StrategyDirection.BOTH)
            ser.add(new Hour(new Date(dayStart + data.getTimeOfDay())), data.getNetProfit());
          else if (direction == StrategyDirection.LONG)
            ser.add(new Hour(new Date(dayStart + data.getTimeOfDay())), data.getNetProfitLong());
          else
            ser.add(new Hour(new Date(dayStart + data.getTimeOfDay())), data.getNetProfitShort());
        }
        chart = ChartFactory.createTimeSeriesChart("", "", "", new TimeSeriesCollection(ser), false, true, false);
        styleChart(chart);
        chart.getXYPlot().setRenderer(new ProfitBarRenderer());
        // Tooltips show the series name, the time as HH:mm and the value in the base currency;
        // intraday buckets need a clock format rather than a date.
        chart.getXYPlot().getRenderer().setDefaultToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", new SimpleDateFormat("HH:mm"), CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency())));
        break;
      case HALF_HOUR:
        ser = new TimeSeries(type.toString());
        dayStart = CommonUtils.getStartOfDay(System.currentTimeMillis());
        // Same as the hour case, but with HalfDayPeriod as the period type; a duplicate bucket
        // also makes TimeSeries.add throw.
        for (PeriodData data : report.getHalfHourOfDayData().values())
        {
          if (direction == StrategyDirection.BOTH)
            ser.add(new HalfDayPeriod(new Date(dayStart + data.getTimeOfDay())), data.getNetProfit());
          else if (direction == StrategyDirection.LONG)
            ser.add(new HalfDayPeriod(new Date(dayStart + data.getTimeOfDay())), data.getNetProfitLong());
          else
            ser.add(new HalfDayPeriod(new Date(dayStart + data.getTimeOfDay())), data.getNetProfitShort());
        }
        chart = ChartFactory.createTimeSeriesChart("", "", "", new TimeSeriesCollection(ser), false, true, false);
        styleChart(chart);
        chart.getXYPlot().setRenderer(new ProfitBarRenderer());
        chart.getXYPlot().getRenderer().setDefaultToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", new SimpleDateFormat("HH:mm"), CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency())));
        break;
      case DAY:
        ser = new TimeSeries(type.toString());
        // The daily, weekly and monthly cases use each entry's absolute timestamp rather than a
        // time-of-day offset, so the x axis spans the report's real dates.
        for (PeriodData data : report.getDailyData().values())
        {
          if (direction == StrategyDirection.BOTH)
            ser.add(new Day(new Date(data.getTime())), data.getNetProfit());
          else if (direction == StrategyDirection.LONG)
            ser.add(new Day(new Date(data.getTime())), data.getNetProfitLong());
          else
            ser.add(new Day(new Date(data.getTime())), data.getNetProfitShort());
        }
        chart = ChartFactory.createTimeSeriesChart("", "", "", new TimeSeriesCollection(ser), false, true, false);
        styleChart(chart);
        chart.getXYPlot().setRenderer(new ProfitBarRenderer());
        // Date-based periods use a month-day-year tooltip format.
        chart.getXYPlot().getRenderer().setDefaultToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", new SimpleDateFormat("MMM-dd-yy"), CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency())));
        break;
      case WEEK:
        ser = new TimeSeries(type.toString());
        for (PeriodData data : report.getWeeklyData().values())
        {
          // Week and Month buckets use the default time zone and locale, and two entries in the
          // same bucket collide in TimeSeries.add.
          if (direction == StrategyDirection.BOTH)
            ser.add(new Week(new Date(data.getTime())), data.getNetProfit());
          else if (direction == StrategyDirection.LONG)
            ser.add(new Week(new Date(data.getTime())), data.getNetProfitLong());
          else
            ser.add(new Week(new Date(data.getTime())), data.getNetProfitShort());
        }
        chart = ChartFactory.createTimeSeriesChart("", "", "", new TimeSeriesCollection(ser), false, true, false);
        styleChart(chart);
        chart.getXYPlot().setRenderer(new ProfitBarRenderer());
        chart.getXYPlot().getRenderer().setDefaultToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", new SimpleDateFormat("MMM-dd-yy"), CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency())));
        
        break;
      case MONTH:
        ser = new TimeSeries(type.toString());
        for (PeriodData data : report.getMonthlyData().values())
        {
          if (direction == StrategyDirection.BOTH)
            ser.add(new Month(new Date(data.getTime())), data.getNetProfit());
          else if (direction == StrategyDirection.LONG)
            ser.add(new Month(new Date(data.getTime())), data.getNetProfitLong());
          else
            ser.add(new Month(new Date(data.getTime())), data.getNetProfitShort());
        }
        chart = ChartFactory.createTimeSeriesChart("", "", "", new TimeSeriesCollection(ser), false, true, false);
        styleChart(chart);
        chart.getXYPlot().setRenderer(new ProfitBarRenderer());
        chart.getXYPlot().getRenderer().setDefaultToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", new SimpleDateFormat("MMM-dd-yy"), CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency())));
      }
      // Every net profit case ends here, and the chart from the matching case is wrapped for
      // display.
      chartPanel = new ChartPanel(chart);
    }
    else if (CommonUtils.isOneOf(type, StrategyReport.TRADES_PROFIT_LOSS, StrategyReport.TOTAL_EFFICIENCY, StrategyReport.EXIT_EFFICIENCY, StrategyReport.ENTRY_EFFICIENCY))
    {
      // X values are trade numbers; the four cases differ only in which figure is read from each
      // trade.
      XYSeries ser = new XYSeries("default");
      // Starts at 1 and advances only for trades that pass the direction filter, so x is the
      // position among the shown trades. For trades long, short, long with LONG selected, the two
      // longs are plotted at 1 and 2.
      int i = 1;
      switch (type)
      {
      case TRADES_PROFIT_LOSS:
        for (Trade trade : report.getTrades())
        {
          // LONG keeps trades whose isLong is true, and any other non-BOTH direction keeps the
          // rest; the same filter repeats in each case.
          if (direction != StrategyDirection.BOTH)
          {
            if (direction == StrategyDirection.LONG)
            {
              if (!trade.isLong())
                continue;
              ser.add(i++, trade.getPnl());
            }
            else
            {
              if (trade.isLong())
                continue;
              ser.add(i++, trade.getPnl());
            }
          }
          else
            ser.add(i++, trade.getPnl());
        }
        break;
      case TOTAL_EFFICIENCY:
        for (Trade trade : report.getTrades())
        {
          if (direction != StrategyDirection.BOTH)
          {
            if (direction == StrategyDirection.LONG)
            {
              if (!trade.isLong())
                continue;
              ser.add(i++, trade.getTotalEfficiency());
            }
            else
            {
              if (trade.isLong())
                continue;
              ser.add(i++, trade.getTotalEfficiency());
            }
          }
          else
            ser.add(i++, trade.getTotalEfficiency());
        }
        break;
      case EXIT_EFFICIENCY:
        for (Trade trade : report.getTrades())
        {
          if (direction != StrategyDirection.BOTH)
          {
            if (direction == StrategyDirection.LONG)
            {
              if (!trade.isLong())
                continue;
              ser.add(i++, trade.getExitEfficiency());
            }
            else
            {
              if (trade.isLong())
                continue;
              ser.add(i++, trade.getExitEfficiency());
            }
          }
          else
            ser.add(i++, trade.getExitEfficiency());
        }
        break;
      case ENTRY_EFFICIENCY:
        for (Trade trade : report.getTrades())
        {
          if (direction != StrategyDirection.BOTH)
          {
            if (direction == StrategyDirection.LONG)
            {
              if (!trade.isLong())
                continue;
              ser.add(i++, trade.getEntryEfficiency());
            }
            else
            {
              if (trade.isLong())
                continue;
              ser.add(i++, trade.getEntryEfficiency());
            }
          }
          else
            ser.add(i++, trade.getEntryEfficiency());
        }
        break;
      }
      

      XYSeriesCollection col = new XYSeriesCollection(ser);
      // The x axis carries the localized trade-number label. The flags give no legend, tooltips on
      // and no URLs.
      JFreeChart chart = ChartFactory.createXYLineChart("", Messages.getString("LBL_TRADE_NUMBER"), "", col, PlotOrientation.VERTICAL, false, true, false);
      styleChart(chart);
      XYPlot plot = chart.getXYPlot();
      // Runs after styleChart, so for the three efficiency reports the percent format replaces the
      // currency format; a value of 0.75 is shown as 75%.
      if (CommonUtils.isOneOf(type, StrategyReport.TOTAL_EFFICIENCY, StrategyReport.EXIT_EFFICIENCY, StrategyReport.ENTRY_EFFICIENCY))
      {
        NumberAxis axis = (NumberAxis)plot.getRangeAxis();
        axis.setNumberFormatOverride(java.text.NumberFormat.getPercentInstance());
      }
      // Replaces the line renderer from createXYLineChart, so trades are drawn as bars, and
      // StandardXYBarPainter paints them flat instead of with the renderer's default painter.
      ProfitBarRenderer renderer = new ProfitBarRenderer();
      renderer.setBarPainter(new StandardXYBarPainter());
      plot.setRenderer(renderer);
      // Tooltip x is the trade number as an integer, and y is formatted in the base currency for
      // all four reports.
      chart.getXYPlot().getRenderer().setDefaultToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", NumberFormat.getIntegerInstance(), CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency())));

      // Adds a black zero line on top of the dark gray one that styleChart already placed on this
      // plot.
      ValueMarker marker = new ValueMarker(0.0D, Color.black, LineStyles.SOLID_LINE);
      plot.addRangeMarker(marker);
      
      chartPanel = new ChartPanel(chart);
    }
    else if (type == StrategyReport.CUMULATIVE_NET_PROFIT)
    {
      // Cumulative profit from each daily entry, one Day bucket per entry; a repeated day makes
      // TimeSeries.add throw.
      TimeSeries ser = new TimeSeries(type.toString());
      for (PeriodData data : report.getDailyData().values())
      {
        if (direction == StrategyDirection.BOTH)
          ser.add(new Day(new Date(data.getTime())), data.getCumulativeNetProfit());
        else if (direction == StrategyDirection.LONG)
          ser.add(new Day(new Date(data.getTime())), data.getCumulativeNetProfitLong());
        else
          ser.add(new Day(new Date(data.getTime())), data.getCumulativeNetProfitShort());  
      }
      
      JFreeChart chart = ChartFactory.createTimeSeriesChart("", "", "", new TimeSeriesCollection(ser), false, true, false);
      styleChart(chart);
      XYPlot xyp = chart.getXYPlot();
      // Positive areas are painted in translucent green and negative ones in translucent red
      // (alpha 180 of 255); false turns off item shapes.
      XYDifferenceRenderer r = new XYDifferenceRenderer(new Color(50, 255, 50, 180), new Color(255, 50, 50, 180), false);
      xyp.setRenderer(r);
      chartPanel = new ChartPanel(chart);
    }
    else
      return;
    
    // Reached only when one of the branches above built a chart. A report type that none of them
    // handles returns earlier and leaves the previous layout on screen.
    layoutControls();
  }
  
  /**
   * Shared look for all charts. It is applied before any renderer or format override, so later
   * calls can replace parts of it. The range-axis casts hold because the ChartFactory methods used
   * in refresh create NumberAxis range axes.
   */
  private static void styleChart(JFreeChart chart)
  {
    chart.getPlot().setBackgroundPaint(Color.white);
    if ((chart.getPlot() instanceof XYPlot))
    {
      XYPlot xyplot = chart.getXYPlot();
      xyplot.setRangeGridlinePaint(Color.gray);
      xyplot.setDomainGridlinePaint(Color.gray);
      NumberAxis rangeAxis = (NumberAxis)xyplot.getRangeAxis();
      rangeAxis.setNumberFormatOverride(CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency()));
      rangeAxis.setTickLabelFont(ChartDefaults.getHeaderFont());
      xyplot.getDomainAxis().setTickLabelFont(ChartDefaults.getHeaderFont());
      // Marks the zero value, so gains and losses sit on either side of a visible line.
      ValueMarker marker = new ValueMarker(0.0D, new Color(50, 50, 50), LineStyles.SOLID_LINE);
      xyplot.addRangeMarker(marker);
    }
    else if ((chart.getPlot() instanceof CategoryPlot))
    {
      CategoryPlot xyplot = chart.getCategoryPlot();
      xyplot.setRangeGridlinePaint(Color.gray);
      xyplot.setDomainGridlinePaint(Color.gray);
      NumberAxis rangeAxis = (NumberAxis)xyplot.getRangeAxis();
      rangeAxis.setNumberFormatOverride(CommonUtils.getCurrencyFormat(ServiceHome.getBaseCurrency()));
      rangeAxis.setTickLabelFont(ChartDefaults.getHeaderFont());
      xyplot.getDomainAxis().setTickLabelFont(ChartDefaults.getHeaderFont());
      ValueMarker marker = new ValueMarker(0.0D, new Color(50, 50, 50), LineStyles.SOLID_LINE);
      xyplot.addRangeMarker(marker);
    }
  }

  /**
   * Only stores the report; the chart keeps showing the old data until refresh is called, for
   * example by a combo change.
   */
  public final void setReport(ExecutionReport report)
  {
    this.report = report;
  }
  
  /**
   * Rebuilds the panel on each call. Row 0 holds label and combo pairs for the report, the period
   * (net profit only) and the direction, then a stretching spacer; row 1 holds chartPanel.
   */
  private void layoutControls()
  {
    // Old components, including the previous chart, must go first, or each refresh would add
    // another chart panel.
    removeAll();
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets.left = 10;
    gc.insets.right = 5;
    gc.gridy = 0;
    gc.gridx = 0;
    // Labels get a 10-pixel left inset and combos none, so each label sits close to its combo
    // while the pairs stay apart; every cell has 5 pixels of top and bottom padding.
    gc.insets.top = (gc.insets.bottom = 5);
    
    // Read here rather than passed in from refresh, so the null-report path lays out the same way.
    StrategyReport type = (StrategyReport)reportCombo.getSelectedItem();
    
    add(ComponentFactory.createLabel(Messages.getString("LBL_REPORT"), true), gc);
    gc.gridx += 1;
    gc.insets.left = 0;
    add(reportCombo, gc);
    
    if (type == StrategyReport.NET_PROFIT)
    {
      gc.gridx += 1;
      gc.insets.left = 10;
      add(ComponentFactory.createLabel(Messages.getString("LBL_PERIOD"), true), gc);
      gc.gridx += 1;
      gc.insets.left = 0;
      add(periodCombo, gc);
    }
    
    gc.insets.left = 10;
    gc.gridx += 1;
    add(ComponentFactory.createLabel(Messages.getString("LBL_LONG_SHORT"), true), gc);
    gc.gridx += 1;
    gc.insets.left = 0;
    add(directionCombo, gc);
    
    // The spacer takes all the extra width (weightx 1), which keeps the controls packed to the
    // left.
    gc.gridx += 1;
    gc.weightx = 1.0D;
    JPanel spacer = new JPanel();
    spacer.setOpaque(false);
    add(spacer, gc);
    
    // The chart row has no vertical padding and spans the control row: 6 cells normally, or 8 when
    // the period label and combo add two columns.
    gc.insets.top = (gc.insets.bottom = 0);
    gc.gridwidth = 6;
    if (type == StrategyReport.NET_PROFIT) {
      gc.gridwidth += 2;
    }
    
    gc.gridx = 0;
    gc.gridy += 1;
    gc.weightx = 2.0D;
    // weighty 1 gives the chart all the spare height, and fill 1 (GridBagConstraints.BOTH)
    // stretches it in both directions.
    gc.weighty = 1.0D;
    gc.fill = 1;
    add(chartPanel, gc);
  }
}
