/*
 * Copies a changed time-in-force selection into the dialog's order, ignoring reselection of the
 * current value; a TIF that requires a date gets the current time as its initial good-till date.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TIF;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

final class TifItemListener implements ItemListener
{
  
  private OcoOrderDialog dialog;
  
  TifItemListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    if (dialog.order == null)
      return;
    TIF tif = (TIF) dialog.tifCombo.getSelectedItem();
    TIF oldTif = dialog.order.getAdjustedTif();
    
    if (tif == oldTif)
      return;
    
    dialog.order.setAdjustedTif(tif);
    if (tif != null && tif.requiresDate())
    {
      dialog.order.setAdjustedGTD(new Date(CommonUtils.now()));
    }
    
    // Relayout happens only if the new or the old TIF requires a date, e.g. not when switching
    // between two undated TIFs.
    if ((tif != null && tif.requiresDate())
        || (oldTif != null && oldTif.requiresDate()))
    {
      dialog.layoutComponents();
    }
  }
}
