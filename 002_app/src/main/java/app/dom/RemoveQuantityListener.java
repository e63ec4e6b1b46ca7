/*
 * Handles the Remove button. Each selected entry is parsed back to a number and removed from the
 * panel's current quantities, then the remaining list is redisplayed and the buttons are
 * refreshed.
 */
package app.dom;

import app.ui.QuantityFormatter;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class RemoveQuantityListener implements ActionListener
{
  private OrderPresetPanel panel;
  
  RemoveQuantityListener(OrderPresetPanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // With nothing selected the list is left untouched.
    if (CommonUtils.isEmpty(panel.quantityList.getSelectedValuesList()))
      return;
    List<Integer> list = panel.getListQuantities();
    QuantityFormatter qf = new QuantityFormatter();
    for(Iterator iter=panel.quantityList.getSelectedValuesList().iterator();iter.hasNext();) {
      String s = (String)iter.next();
      try 
      {
        list.remove(CommonUtils.toInteger(qf.stringToValue(s)));
      }
      catch (Exception ex) {
        // A selected entry that fails to parse is printed and skipped, and the other removals
        // still take effect.
        ex.printStackTrace();
      }
    }
    panel.setQuantities(list);
    panel.updateButtonStates();
  }
}
