/*
 * Forwards each action from the panel's enter-on-session-open box to fireUpdated, so the
 * registered update listener hears of the edit.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnterSessionActionListener implements ActionListener {
  private TradeSettingsPanel owner;

  EnterSessionActionListener(TradeSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent aActionEvent) {
    owner.fireUpdated();
  }
}
