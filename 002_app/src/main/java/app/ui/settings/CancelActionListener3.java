/*
 * Closes the owning BarWidthDialog on an action event by hiding it and then disposing it, without
 * saving anything.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener3 implements ActionListener {
  private BarWidthDialog owner;

  CancelActionListener3(BarWidthDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    owner.setVisible(false);
    owner.dispose();
  }
}
