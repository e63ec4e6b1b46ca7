/*
 * Closes the NewBarSizeDialog without adding a bar size: it hides the dialog, then disposes it to
 * release the window's resources.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelBarSizeListener implements ActionListener {
  private NewBarSizeDialog owner;

  CancelBarSizeListener(NewBarSizeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.setVisible(false);
    owner.dispose();
  }
}
