/*
 * Copies the account chosen on the ticket into its order and repopulates the fields, while the
 * owner's updating flag blocks re-entry as the fields are rewritten.
 */
package app.dom;

import com.melsanex.platform.databean.MWOrder;

final class AccountListener implements java.awt.event.ItemListener
{
  private OrderTicketPanel owner;
  
  AccountListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent ev)
  {
    MWOrder order = owner.order;
    if (order == null) return;
    // State 2 is ItemEvent.DESELECTED, so only the newly selected item acts.
    if (ev.getStateChange() == 2 || owner.updating) return;
    owner.updating = true;
    try
    {
      order.setAccountID(owner.getAccount().getAccountID());
      owner.populateFields();
    }    finally
    {
      owner.updating = false;
    }
    if (owner.listener != null) owner.listener.onCancel();
  }
}
