/*
 * Forwards each action from the panel's exit-on-session-close box to fireUpdated, so the
 * registered update listener hears of the edit.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitSessionActionListener implements ActionListener {
  private TradeSettingsPanel owner;

  ExitSessionActionListener(TradeSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent aActionEvent) {
    owner.fireUpdated();
  }
}
