/*
 * Forwards each change event it receives to its owner dialog's updateEnabledState method and keeps
 * no other state.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OwnerChangeListener implements ChangeListener {
  private BarWidthDialog owner;

  OwnerChangeListener(BarWidthDialog owner) {
    this.owner = owner;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    owner.updateEnabledState();
  }
}
