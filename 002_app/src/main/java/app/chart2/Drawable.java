package app.chart2;

import com.melsanex.platform.databean.MWInstrument;

/** An item drawn for one bar of an instrument (see HoverOverlay). */
public interface Drawable {
  /** The bar shown. */
  Object getData();

  MWInstrument getInstrument();
}
