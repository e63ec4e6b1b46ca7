/*
 * Swing change handler on the end-line Display checkbox that makes the session properties dialog
 * recompute which style controls are enabled.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EndDisplayListener implements ChangeListener {
  private SessionPropertiesDialog dialog;
  
  EndDisplayListener(SessionPropertiesDialog dialog) {
    this.dialog=dialog;
  }
  
  @Override
  public final void stateChanged(ChangeEvent e) {
    dialog.updateEnabledStates();
  }
}
