package app.plot;

/** A chart panel of a chart frame, holding one plot area. */
public interface PlotPanel {
  PlotArea getPlot();

  /** Redraws the given area, or the whole panel for null. */
  void refresh(PlotArea area);
}
