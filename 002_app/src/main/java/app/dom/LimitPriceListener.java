/*
 * Whenever the limit price spinner changes, stores its float value as the dialog order's adjusted
 * limit price; changes arriving while the dialog has no order are ignored.
 */
package app.dom;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LimitPriceListener implements ChangeListener
{
  
  private OcoOrderDialog dialog;
  
  LimitPriceListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public
  final void stateChanged(ChangeEvent e)
  {
    if (dialog.order != null)
      dialog.order.setAdjustedLimitPrice(CommonUtils
        .toFloat(dialog.limitPriceSpinner.getValue()));
  }
}
