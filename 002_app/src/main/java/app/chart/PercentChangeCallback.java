/*
 * Runs after a load and decides whether to reset the price graph or reload the chart, by comparing
 * the axis's rounded unpadded range with the instrument's minimum tick.
 */
package app.chart;

import app.chart2.AbstractVerticalAxis;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;

/**
 * Resets the price graph when the chart shows percent change or its price range is flat.
 */
final class PercentChangeCallback implements DataLoadListener {
  private CompositeGraphView chart;

  PercentChangeCallback(CompositeGraphView chart) {
    this.chart = chart;
  }

  @Override
  public final void dataLoaded(boolean callbacks) {
    try {
      boolean pc = (chart.getSettings().getBarType() == BarType.PERCENT_CHANGE);
      AbstractVerticalAxis axis = chart.getPriceGraph().getVerticalAxis();
      MWInstrument inst = chart.getInstrument();
      if (inst == null) return;
      double min = inst.round(axis.getUnpaddedMin());
      double max = inst.round(axis.getUnpaddedMax());
      // For example, min 10.00 and max 10.01 with a 0.01 tick give a range equal to the tick, so
      // the graph is reset.
      if (pc || inst.round(max - min) <= inst.getMinTick()) {
        chart.resetPriceGraph();
        return;
      }
      if (chart.getPriceGraph().onSelectionChanged()) {
        chart.reload3();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
