/*
 * Mirrors the outside-RTH checkbox into the order, but only for orders whose supportsOTH is true.
 */
package app.dom;

import com.melsanex.platform.databean.MWOrder;

final class OutsideRthListener2 implements javax.swing.event.ChangeListener
{
  private OrderTicketPanel owner;
  
  OutsideRthListener2(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void stateChanged(javax.swing.event.ChangeEvent ev)
  {
    MWOrder order = owner.order;
    if ((order == null) || (!order.supportsOTH())) return;
    // Nothing is written while the ticket is updating or when the order already holds the checkbox
    // state.
    if (owner.updating || order.isAdjustedOutsideRTH() == owner.outsideRthCheck.isSelected())
      return;
    owner.updating = true;
    try
    {
      order.setAdjustedOutsideRTH(owner.outsideRthCheck.isSelected());
    }    finally
    {
      owner.updating = false;
    }
  }
}
