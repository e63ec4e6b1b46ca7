/*
 * Forwards every change of the panel's trade-lots spinner to fireUpdated, so the update listener
 * hears of each new value.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LotsChangeListener implements ChangeListener {
  private TradeSettingsPanel owner;

  LotsChangeListener(TradeSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent aChangeEvent) {
    owner.fireUpdated();
  }
}
