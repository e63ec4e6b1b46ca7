package chart;

import com.melsanex.platform.databean.MWInstrument;

/** One chart view (a stack of graphs showing one instrument) as overlays and order dialogs see it. */
public interface ChartView {
  /** True when the view rescales its price range to the data it shows. */
  boolean isAutoScale();
  /** Marks the view for a refresh. */
  void setDirty(boolean dirty);
  MWInstrument getInstrument();
}
