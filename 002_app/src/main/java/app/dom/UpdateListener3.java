/*
 * Handles Update in the order presets dialog. It saves the committed preset from each tab's panel,
 * refreshes each BuySellBox that has a ticker, then hides and disposes the dialog.
 */
package app.dom;

import app.orders.OrderPresetManager;
import com.melsanex.platform.ui.component.BuySellBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class UpdateListener3
  implements ActionListener
{
  UpdateListener3(OrderPresetsDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // The cast holds because OrderPresetsDialog adds only OrderPresetPanel instances to
    // presetPanels, one for each tab.
    for (OrderPresetPanel p : (List<OrderPresetPanel>) this.dialog.presetPanels) {
      OrderPresetManager.savePreset(p.commitPreset());
    }
    // Refresh every open box that shows a ticker so the new presets apply
    for (BuySellBox box : (List<BuySellBox>) BuySellBox.getAllBoxes()) {
      if (box.getTicker() != null)
        box.refreshTicker();
    }
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }

  private OrderPresetsDialog dialog;
}
