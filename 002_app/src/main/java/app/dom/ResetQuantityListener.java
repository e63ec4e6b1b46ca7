/*
 * Handles the Reset button by redisplaying the preset's stored quantities, which discards any
 * uncommitted list edits.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetQuantityListener implements ActionListener
{
  private OrderPresetPanel panel;
  
  ResetQuantityListener(OrderPresetPanel panel)
  {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    panel.setQuantities(panel.preset.getQuantities());
    panel.updateButtonStates();
  }
}
