package app.chart;

/** Told when the bars of a chart have been loaded. */
public interface BarListener {
  void onBarsLoaded(boolean loaded);
}
