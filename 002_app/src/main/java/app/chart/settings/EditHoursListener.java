/*
 * Edits the selected trading-hours entry through a copy. The dialog works on a clone, and only
 * when it is not cancelled is the original row replaced by the clone and the panel marked changed.
 */
package app.chart.settings;

import com.melsanex.platform.databean.TradingHours;

import app.instrument.TradingHoursDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditHoursListener implements ActionListener {
  private TradingHoursPanel panel;

  EditHoursListener(TradingHoursPanel panel) { this.panel = panel; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      int[] rows = panel.hoursTable.getSelectedRows();
      if (rows == null || rows.length == 0)
        return;
      TradingHours hours = (TradingHours) panel.hoursModel
          .getRow(panel.hoursTable.convertRowIndexToModel(rows[0]));
      // Editing a clone means a cancelled dialog leaves the original row exactly as it was.
      TradingHours clone = hours.clone();
      TradingHoursDialog dialog = new TradingHoursDialog(panel.getParent(), clone);
      dialog.setVisible(true);
      if (!dialog.isCancelled()) {
        // Remove followed by add swaps the original object for the edited copy.
        panel.hoursModel.removeRow(hours);
        panel.hoursModel.addRow(clone);
        panel.notifyChanged();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
