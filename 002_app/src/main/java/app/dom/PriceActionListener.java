/*
 * On a price action, recomputes the trail spinner from the order when trailing is on, then
 * refreshes bracket prices and P&L.
 */
package app.dom;

import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.MWOrder;

final class PriceActionListener implements java.awt.event.ActionListener
{
  private OrderTicketPanel owner;
  
  PriceActionListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent ev)
  {
    MWOrder order = owner.order;
    if ((order == null) || (owner.updating)) return;
    if (owner.trailCheck.isSelected())
    {
      owner.trailSpinner.setValue(OrderHelper.computeTrailPrice(order, owner.trailPipsCheck.isSelected()));
      // Setting a trail price here clears the stop check, so the two are not both selected.
      if (owner.stopCheck.isSelected()) owner.stopCheck.setSelected(false);
    }
    owner.adjustBracketPrices();
    owner.updatePnl();
  }
}
