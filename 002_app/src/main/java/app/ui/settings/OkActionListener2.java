/*
 * On an action event, has the owning dialog lay out its fields again and then refresh which
 * controls are enabled.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener2 implements ActionListener {
  private BarWidthDialog owner;

  OkActionListener2(BarWidthDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.layoutFields();
    owner.updateEnabledState();
  }
}
