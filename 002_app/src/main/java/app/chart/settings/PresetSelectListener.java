/*
 * Forwards each item event to the owning panel's notifyChanged, which copies the current control
 * state into its maps.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PresetSelectListener implements ItemListener {
  private RatioDefaultsPanel owner;
  PresetSelectListener(RatioDefaultsPanel owner) {this.owner = owner;  }

  @Override
  public final void itemStateChanged(ItemEvent itemEvent) {
    owner.notifyChanged();
  }
}
