/*
 * Applies the TIF chosen in the combo to the order. A TIF that needs a date and has none gets the
 * current time as its GTD, and the layout is rebuilt.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWOrder;

final class TifListener implements java.awt.event.ItemListener
{
  private OrderTicketPanel owner;
  
  TifListener(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent ev)
  {
    MWOrder order = owner.order;
    if (order == null) return;
    if (ev.getStateChange() == 2 || owner.updating) return;
    owner.updating = true;
    try
    {
      TIF selectedTif = (TIF)owner.tifCombo.getSelectedItem();
      // Returning here still runs finally, so updating is cleared, but onCancel is skipped for an
      // unchanged TIF.
      if (selectedTif == order.getAdjustedTif()) return;
      order.setAdjustedTif(selectedTif);
      if ((selectedTif != null) && (selectedTif.requiresDate()) && (order.getAdjustedGTD() == null))
      {
        order.setAdjustedGTD(new java.util.Date(CommonUtils.currentTime()));
        owner.rebuildLayout();
        owner.tifCombo.requestFocus();
      }
      if (owner.listener != null) owner.listener.onCancel();
    }    finally
    {
      owner.updating = false;
    }
  }
}
