/*
 * Writes the trail points spinner into the order and refreshes brackets, icons and P&L.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;

final class TrailPointsListener implements javax.swing.event.ChangeListener
{
  private OrderTicketPanel owner;
  
  TrailPointsListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void stateChanged(javax.swing.event.ChangeEvent e)
  {
    MWOrder order = owner.order;
    if (order == null) return;
    // The spinner value is converted with CommonUtils.toPoints before the comparison, so a value
    // that converts to the order's current points is not written again.
    if (owner.updating || order.getAdjustedTrailPoints() == CommonUtils.toPoints(owner.trailPointsSpinner.getValue())) return;
    owner.updating = true;
    try
    {
      order.setAdjustedTrailPoints(CommonUtils.toPoints(owner.trailPointsSpinner.getValue()));
      owner.adjustBracketPrices();
      owner.updateIcons();
      owner.updatePnl();
    }    finally
    {
      owner.updating = false;
    }
  }
}
