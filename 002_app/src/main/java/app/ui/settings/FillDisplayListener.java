/*
 * Swing change handler on the fill Display checkbox that makes the session properties dialog
 * recompute which style controls are enabled.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FillDisplayListener implements ChangeListener {
  private SessionPropertiesDialog dialog;
  
  FillDisplayListener(SessionPropertiesDialog dialog) {
    this.dialog=dialog;
  }
  
  @Override
  public final void stateChanged(ChangeEvent e) {
    dialog.updateEnabledStates();
  }
}
