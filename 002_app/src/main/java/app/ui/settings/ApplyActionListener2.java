/*
 * Forwards an action event to the owning BarWidthDialog so that it recomputes which of its
 * controls are enabled.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener2 implements ActionListener {
  private BarWidthDialog owner;

  ApplyActionListener2(BarWidthDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.updateEnabledState();
  }
}
