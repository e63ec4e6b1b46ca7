/*
 * Mirrors the OCO dialog's outside-RTH check box into its order on every state change.
 */
package app.dom;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutsideRthListener implements ChangeListener
{
  private OcoOrderDialog dialog;
  OutsideRthListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void stateChanged(final ChangeEvent ce)
  {
    // Skipped while the dialog has no order.
    if (this.dialog.order != null) this.dialog.order.setAdjustedOutsideRTH(this.dialog.outsideRthCheckBox.isSelected());
  }
}
