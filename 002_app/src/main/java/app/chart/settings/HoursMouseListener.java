/*
 * A left-button double click on a trading-hours row runs the same edit as the edit button. The
 * dialog edits a clone, and the original row is swapped for it only if the dialog was not
 * cancelled.
 */
package app.chart.settings;

import com.melsanex.platform.databean.TradingHours;

import app.instrument.TradingHoursDialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoursMouseListener extends MouseAdapter {
  private TradingHoursPanel panel;

  HoursMouseListener(TradingHoursPanel panel) { this.panel = panel; }

  @Override
  public final void mouseReleased(MouseEvent e) {
    // Only a left-button release with a click count of exactly 2 continues, so a single or triple
    // click is ignored.
    if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 2)
      return;
    try {
      int[] rows = panel.hoursTable.getSelectedRows();
      if (rows == null || rows.length == 0)
        return;
      TradingHours hours = (TradingHours) panel.hoursModel
          .getRow(panel.hoursTable.convertRowIndexToModel(rows[0]));
      TradingHours clone = hours.clone();
      TradingHoursDialog dialog = new TradingHoursDialog(panel.getParent(), clone);
      dialog.setVisible(true);
      if (!dialog.isCancelled()) {
        // Replaces the original object with the edited copy.
        panel.hoursModel.removeRow(hours);
        panel.hoursModel.addRow(clone);
        panel.notifyChanged();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
