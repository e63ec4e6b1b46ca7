package app.chart;

/** A chart's Swing canvas: it gives the bar data of the chart it draws. */
public interface ChartComponent {
  BarDataManager getAnalysis();
}
