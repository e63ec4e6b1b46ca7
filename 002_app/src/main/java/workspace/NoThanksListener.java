/*
 * Closes the demo-offer dialog without creating an account, leaving movable true so isCancelled
 * reports a cancel.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoThanksListener implements ActionListener {
  private SolnofenDemoOfferDialog dialog;

  NoThanksListener(SolnofenDemoOfferDialog caller) {
    dialog = caller;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.movable = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
