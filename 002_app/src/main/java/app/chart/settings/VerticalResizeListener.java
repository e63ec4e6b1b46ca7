/*
 * Forwards each change event to the owning panel's notifyChanged; that method ignores it while the
 * panel is updating its controls.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class VerticalResizeListener implements ChangeListener {
  private RatioDefaultsPanel owner;
  VerticalResizeListener(RatioDefaultsPanel owner) {this.owner = owner;  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    owner.notifyChanged();
  }
}
