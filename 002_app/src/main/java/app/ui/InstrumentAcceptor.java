/*
 * Callback for code that is handed one MWInstrument.
 */
package app.ui;

import com.melsanex.platform.databean.MWInstrument;

/** Accepts an instrument */
public interface InstrumentAcceptor {
  public void accept(MWInstrument ins);
}
