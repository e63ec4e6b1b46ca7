/*
 * Calls notifyChanged on its MouseOptionsPanel for each change event of the disable-wheel check,
 * including press and rollover changes, not only toggles.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DisableWheelListener implements ChangeListener {
  private MouseOptionsPanel owner;

  DisableWheelListener(MouseOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.notifyChanged();
  }
}
