/*
 * Calls notifyChanged on its MouseOptionsPanel for each change event of the alternate invert
 * check, including press and rollover changes, not only toggles.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InvertAltWheelListener implements ChangeListener {
  private MouseOptionsPanel owner;

  InvertAltWheelListener(MouseOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.notifyChanged();
  }
}
