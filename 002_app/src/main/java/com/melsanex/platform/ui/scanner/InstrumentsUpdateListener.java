/*
 * Forwards update notices from the instrument list to the wizard, enabling Next only while the
 * InstrumentsPanel reports isAvailable.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

final class InstrumentsUpdateListener implements UpdateListener {
  private InstrumentsPanel owner;

  InstrumentsUpdateListener(InstrumentsPanel owner) { this.owner = owner; }

  @Override
  public final void updated() { owner.owner.setNextEnabled(owner.isAvailable()); }
}
