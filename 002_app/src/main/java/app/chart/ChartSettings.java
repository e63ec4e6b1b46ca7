package app.chart;

import com.melsanex.platform.databean.MWInstrument;

/** Display settings of one chart: bar size, type, width, theme, time zone and scale. */
public class ChartSettings {

  public ChartSettings(MWInstrument instrument) {
  }
}
