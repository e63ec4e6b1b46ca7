/*
 * Passes change events to the owning panel's notifyChanged, but drops them while the panel's
 * updating flag is set, such as during a component load.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UsePresetListener implements ChangeListener {
  private RatioDefaultsPanel owner;
  UsePresetListener(RatioDefaultsPanel owner) {this.owner = owner;  }

  @Override
  public final void stateChanged(ChangeEvent changeEvent) {
    if (owner.updating) return;
    owner.notifyChanged();
  }
}
