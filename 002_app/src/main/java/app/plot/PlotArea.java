package app.plot;

import com.melsanex.platform.databean.MWInstrument;

/** The plotting area of a chart panel, drawn for one instrument. */
public interface PlotArea {
  void setInstrument(MWInstrument instrument);
}
