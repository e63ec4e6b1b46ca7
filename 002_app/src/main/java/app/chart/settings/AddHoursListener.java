/*
 * Adds a trading-hours entry: TradingHoursDialog fills in a blank TradingHours, and once
 * setVisible returns without cancellation the entry joins the panel's hoursModel and the panel is
 * marked changed.
 */
package app.chart.settings;

import com.melsanex.platform.databean.TradingHours;

import app.instrument.TradingHoursDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddHoursListener implements ActionListener {
  private TradingHoursPanel panel;

  AddHoursListener(TradingHoursPanel panel) { this.panel = panel; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      TradingHours nv = new TradingHours();
      TradingHoursDialog dialog = new TradingHoursDialog(panel.getParent(), nv);
      dialog.setVisible(true);
      if (!dialog.isCancelled()) {
        panel.hoursModel.addRow(nv);
        panel.notifyChanged();
      }
    } catch (Exception ex) {
      // Any failure is only printed, and the table is left as it was.
      ex.printStackTrace();
    }
  }
}
