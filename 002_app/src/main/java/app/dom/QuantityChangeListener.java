/*
 * On each quantity spinner change, stores its integer value as the dialog order's adjusted
 * quantity, unless the dialog has no order yet.
 */
package app.dom;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class QuantityChangeListener implements ChangeListener
{
  private OcoOrderDialog dialog;

  QuantityChangeListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public
  final void stateChanged(ChangeEvent e)
  {
    if (dialog.order != null) dialog.order.setAdjustedQuantity(CommonUtils.toInt(dialog.quantitySpinner.getValue()));
  }
}
