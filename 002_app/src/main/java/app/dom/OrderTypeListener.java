/*
 * Applies the order type picked in the combo. The order's prices are set for that type before the
 * type itself, the auto-trail button is enabled only for STP with the AUTO_TRAIL feature, and the
 * fields are repopulated.
 */
package app.dom;

import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWOrder;

final class OrderTypeListener implements java.awt.event.ItemListener
{
  private OrderTicketPanel owner;
  
  OrderTypeListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent ev)
  {
    MWOrder order = owner.order;
    if (ev.getStateChange() == 2 || owner.updating) return;
    owner.updating = true;
    try
    {
      OrderType type = (OrderType)owner.orderTypeCombo.getSelectedItem();
      // With no order, the button state and fields are still refreshed from the chosen type.
      if (order != null)
      {
        order.setPrices(type);
        order.setType(type);
      }
      owner.ixlaNorButton.setEnabled((type == OrderType.STP) && (Entitlements.hasFeature(Feature.AUTO_TRAIL)));
      owner.populateFields();
      if (owner.listener != null) owner.listener.onCancel();
    }    finally
    {
      owner.updating = false;
    }
    owner.orderTypeCombo.requestFocus();
  }
}
