/*
 * Rechecks the OK button of its NewBarSizeDialog on each spinner value change, so OK follows the
 * count the user types or steps to.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class IntervalSpinnerListener implements ChangeListener {
  private NewBarSizeDialog owner;

  IntervalSpinnerListener(NewBarSizeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.updateOkButton();
  }
}
