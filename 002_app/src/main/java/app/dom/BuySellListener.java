/*
 * Handles the buy or sell toggle under the updating flag: it makes a default order when none
 * exists, sets the toggle back for orders already sent, and sets the action on a new order.
 */
package app.dom;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;

final class BuySellListener implements java.awt.event.ActionListener
{
  private OrderTicketPanel owner;
  
  BuySellListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void actionPerformed(java.awt.event.ActionEvent ev)
  {
    if (owner.updating) return;
    owner.updating = true;
    try
    {
      MWOrder order = owner.order;
      // A filled or cancelled order is passed to resetOrder(null), and the result is handled by
      // the branches below.
      if (order != null && (order.isFilled() || order.isCancelled())) order = owner.resetOrder(null);
      if (order == null)
      {
        owner.createDefaultOrder();
      }
      else if (!order.isNew())
      {
        // An order already sent keeps its side: the toggle is set back to match it and the method
        // returns, with finally still clearing updating.
        if (order.isBuy())
        {
          owner.buyButton.setSelected(true);
        }
        else
        {
          owner.sellButton.setSelected(true);
        }
        return;
      }
      else
      {
        boolean isBuy = order.isBuy();
        if (owner.buyButton.isSelected())
        {
          order.setAction(OrderAction.BUY);
        }
        else
        {
          order.setAction(OrderAction.SELL);
        }
        // Only a real flip sets the price again. For example, a BUY limit turned SELL gets
        // getPresetPrice as its limit, and a stop order copies the new aux price into both the
        // stop and trail spinners.
        if (isBuy != order.isBuy())
        {
          if (order.isLimit())
          {
            order.setAdjustedLimitPrice(owner.getPresetPrice());
            owner.limitPriceSpinner.setValue(order.getAdjustedLimitPrice());
          }
          else if (order.isStop())
          {
            order.setAdjustedAuxPrice(owner.getPresetPrice());
            owner.stopPriceSpinner.setValue(order.getAdjustedAuxPrice());
            owner.trailPriceSpinner.setValue(order.getAdjustedAuxPrice());
          }
        }
      }
      owner.updateIcons();
      owner.updateEnablement();
      if (owner.listener != null) owner.listener.onCancel();
      return;
    }
    catch (MWException ex)
    {
      ComponentFactory.showError(owner, ex.getMessage(), Messages.getString("TITLE_E_CREATE_ORDER"));

    }
    finally
    {
      owner.updating = false;
    }
  }
}
