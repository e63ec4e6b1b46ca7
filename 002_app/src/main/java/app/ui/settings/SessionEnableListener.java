/*
 * Shared by every session panel. Each action first re-enables or disables the session-wide
 * controls, then notifies the update listener.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SessionEnableListener implements ActionListener {
  private TradeSettingsPanel owner;

  SessionEnableListener(TradeSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent aActionEvent) {
    owner.updateSessionControls();
    owner.fireUpdated();
  }
}
