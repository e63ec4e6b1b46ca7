/*
 * Notifies the owning panel when a time zone is selected. DESELECTED events are skipped, so a
 * selection change notifies only once rather than twice.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TimeZoneItemListener implements ItemListener {
  private TradeSettingsPanel owner;

  TimeZoneItemListener(TradeSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent aItemEvent) {
    if (aItemEvent.getStateChange() == ItemEvent.DESELECTED)
      return;
    owner.fireUpdated();
  }
}
