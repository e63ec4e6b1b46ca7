/*
 * Handles the Add button of the order preset panel. It opens a dialog seeded from the panel's
 * default-quantity and increment spinners, inserts the chosen quantity into the panel's list in
 * ascending order, and refreshes the buttons.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import com.melsanex.common.CommonUtils;

final class AddQuantityListener implements ActionListener
{
  private OrderPresetPanel panel;
  
  AddQuantityListener(OrderPresetPanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    try
    {
      AddQuantityDialog dlg = new AddQuantityDialog(panel,
          CommonUtils.toInt(panel.quantitySpinner.getValue()),
          CommonUtils.toInt(panel.quantityIncSpinner.getValue())); // inc
      
      dlg.setVisible(true);
      if (dlg.isCancelled())
        return;
      List<Integer> list = panel.getListQuantities();
      // A quantity already shown is ignored, so the list never gains a duplicate through this
      // path.
      if(list.contains(dlg.getQuantity()))
        return;
      list.add(dlg.getQuantity());
      Collections.sort(list);
      panel.setQuantities(list);
      panel.updateButtonStates();
    }
    catch (Exception ex)
    {
      // Any failure is only printed, and the displayed list keeps its previous contents.
      ex.printStackTrace();
    }
  }
}
