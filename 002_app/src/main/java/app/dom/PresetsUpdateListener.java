/*
 * Commits the edited preset, registers and saves it, refreshes the buy/sell boxes showing the same
 * instrument, then closes the dialog.
 */
package app.dom;

import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.ui.component.BuySellBox;

import app.orders.OrderPresetManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

final class PresetsUpdateListener implements ActionListener
{
  private OrderPresetsDialog2 dialog;
  PresetsUpdateListener(OrderPresetsDialog2 dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void actionPerformed(final ActionEvent ae)
  {
    // Unlike cancel, update sets movable to false.
    this.dialog.movable = false;
    final OrderPreset preset = this.dialog.presetPanel.commitPreset();
    OrderPresetManager.addPreset(preset);
    OrderPresetManager.savePreset(preset);
    final List<BuySellBox> boxes = BuySellBox.getAllBoxes();
    for (final BuySellBox box : boxes)
    {
      // Instruments are matched by reference, not equals; boxes without a ticker are skipped.
      if (box.getTicker() != null && box.getTicker().getInstrument() == preset.getInstrument())
      {
        box.refreshTicker();
      }
    }
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
