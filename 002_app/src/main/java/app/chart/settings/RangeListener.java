/*
 * Forwards each change event to the owning panel's notifyChanged, with no updating check here;
 * notifyChanged applies it.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RangeListener implements ChangeListener {
  private RatioDefaultsPanel owner;
  RangeListener(RatioDefaultsPanel owner) {this.owner = owner;  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    owner.notifyChanged();
  }
}
