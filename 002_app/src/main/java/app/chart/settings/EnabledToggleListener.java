/*
 * Keeps the owner's showMajorTimes control enabled only while showGrid is unselected, and
 * re-checks this on every change event it receives.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EnabledToggleListener implements ChangeListener {
  private ChartOptionsPage owner;

  EnabledToggleListener( ChartOptionsPage owner) {
    this.owner = owner;
  }

  /** {@inheritDoc} */
  @Override
  public final void stateChanged( ChangeEvent e) {
    owner.showMajorTimes.setEnabled( !owner.showGrid.isSelected());
  }
}
