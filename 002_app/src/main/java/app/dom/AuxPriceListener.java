/*
 * On each aux price spinner change, stores its float value as the order's adjusted aux price;
 * nothing happens while the dialog has no order.
 */
package app.dom;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AuxPriceListener implements ChangeListener
{
  private OcoOrderDialog dialog;
  
  AuxPriceListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public
  final void stateChanged(ChangeEvent e)
  {
    if (dialog.order != null)
      dialog.order.setAdjustedAuxPrice(CommonUtils
          .toFloat(dialog.auxPriceSpinner.getValue()));
  }
}
