/*
 * Calls notifyChanged on its MouseOptionsPanel for every item event, so one selection change in
 * the alternate wheel-action combo, which fires a deselect and a select, reports twice.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AltWheelActionListener implements ItemListener {
  private MouseOptionsPanel owner;

  AltWheelActionListener(MouseOptionsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    owner.notifyChanged();
  }
}
