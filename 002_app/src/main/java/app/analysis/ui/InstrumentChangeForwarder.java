/*
 * Relays selector changes to InstrumentSelectorPanel. It first stores the selector's current
 * instrument in the panel, then passes the received instrument to each registered panel listener
 * in the order they were added.
 */
package app.analysis.ui;

import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import app.ui.InstrumentAcceptor;

final class InstrumentChangeForwarder implements InstrumentAcceptor {
  private InstrumentSelectorPanel owner; 

  InstrumentChangeForwarder(InstrumentSelectorPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void accept(MWInstrument instrument) {
    owner.instrument = owner.instrumentSelector.getInstrument();
    for (InstrumentAcceptor listener : (List<InstrumentAcceptor>) owner.listeners)
      listener.accept(instrument);
  }
}
