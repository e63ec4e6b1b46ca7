/*
 * Applies a newly selected order type to the dialog's order, calling setPrices before setType,
 * then refreshes the dialog with updateFromOrder; without an order the event is ignored.
 */
package app.dom;

import com.melsanex.platform.common.Enums.OrderType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OrderTypeItemListener implements ItemListener
{
  
  private OcoOrderDialog dialog;
  
  OrderTypeItemListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public
  final void itemStateChanged(ItemEvent e)
  {
    OrderType orderType = (OrderType) dialog.orderTypeCombo.getSelectedItem();
    if (dialog.order == null)
      return;
    dialog.order.setPrices(orderType);
    dialog.order.setType(orderType);
    dialog.updateFromOrder();
  }
}
