/*
 * Copies the stop spinner value, as a price, into the order's aux price and recomputes bracket
 * prices, icons and P&L.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;

final class AuxPriceListener2 implements javax.swing.event.ChangeListener
{
  private OrderTicketPanel owner;
  
  AuxPriceListener2(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void stateChanged(javax.swing.event.ChangeEvent e)
  {
    MWOrder order = owner.order;
    // Skips when already updating or when the spinner already matches the order, so a setValue
    // that echoes the order does no work.
    if (owner.updating || (order != null && order.getAdjustedAuxPrice() == CommonUtils.toPrice(owner.stopPriceSpinner.getValue()))) return;
    owner.updating = true;
    try
    {
      if (order != null) {
        order.setAdjustedAuxPrice(CommonUtils.toPrice(owner.stopPriceSpinner.getValue()));
      }
      owner.adjustBracketPrices();
      owner.updateIcons();
      owner.updatePnl();
    }    finally
    {
      owner.updating = false;
    }
  }
}
