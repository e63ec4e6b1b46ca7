/*
 * Discards an OCO order dialog's pending order edits and closes the dialog.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DiscardListener implements ActionListener
{
  private OcoOrderDialog dialog;
  DiscardListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void actionPerformed(final ActionEvent ae)
  {
    this.dialog.movable = true;
    // Changes are dropped before the dialog is hidden and disposed.
    this.dialog.order.discardChanges();
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
