/*
 * Writes the quantity field into the order's adjusted quantity and refreshes the P&L.
 */
package app.dom;

import com.melsanex.platform.databean.MWOrder;

final class QuantityListener implements javax.swing.event.ChangeListener
{
  private OrderTicketPanel owner;
  
  QuantityListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void stateChanged(javax.swing.event.ChangeEvent e)
  {
    MWOrder order = owner.order;
    if (order == null) return;
    // Equal quantities are skipped, as are events while updating, so setting the field from the
    // order writes nothing back.
    if (owner.updating || order.getAdjustedQuantity() == owner.quantityField.getQuantity()) return;
    owner.updating = true;
    try
    {
      order.setAdjustedQuantity(owner.quantityField.getQuantity());
      owner.updatePnl();
    }    finally
    {
      owner.updating = false;
    }
  }
}
