/*
 * Removes the first selected trading-hours row from the panel's model and marks the panel changed;
 * with no selection nothing happens.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteHoursListener implements ActionListener {
  private TradingHoursPanel panel;

  DeleteHoursListener(TradingHoursPanel panel) { this.panel = panel; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    int[] rows = panel.hoursTable.getSelectedRows();
    if (rows == null || rows.length == 0)
      return;
    // The view index is converted because the row sorter can order view rows differently from the
    // model.
    Object nv = panel.hoursModel
        .getRow(panel.hoursTable.convertRowIndexToModel(rows[0]));
    panel.hoursModel.removeRow(nv);
    panel.notifyChanged();
  }
}
