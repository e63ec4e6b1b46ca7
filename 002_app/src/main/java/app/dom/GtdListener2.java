/*
 * Copies the date from the GTD spinner into the order, but only while the TIF combo shows GTD.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWOrder;

final class GtdListener2 implements javax.swing.event.ChangeListener
{
  private OrderTicketPanel owner;
  
  GtdListener2(OrderTicketPanel owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void stateChanged(javax.swing.event.ChangeEvent e)
  {
    MWOrder order = owner.order;
    if (order == null) return;
    TIF tif = (TIF)owner.tifCombo.getSelectedItem();
    if (tif != TIF.GTD) return;
    // CommonUtils.equal compares the order's date with the spinner value, so an unchanged date, or
    // an event raised while the ticket is updating, is ignored.
    if (owner.updating || CommonUtils.equal(order.getAdjustedGTD(), owner.gtdSpinner.getValue()))
      return;
    owner.updating = true;
    try
    {
      order.setAdjustedGTD((java.util.Date)owner.gtdSpinner.getValue());
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {

      owner.updating = false;
    }
  }
}
