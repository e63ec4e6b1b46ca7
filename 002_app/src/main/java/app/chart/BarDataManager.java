package app.chart;

import com.melsanex.platform.databean.MWInstrument;

/** Loads and holds the bars of one instrument at one bar size. */
public class BarDataManager {

  public BarDataManager(MWInstrument instrument) {
  }
}
