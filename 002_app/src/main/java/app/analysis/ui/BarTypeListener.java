package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Bar type selector: a newly selected type rebuilds the bar tab, whose options depend on it. */
final class BarTypeListener implements ItemListener {
  private ChartSettingsDialog2 dialog;

  BarTypeListener(ChartSettingsDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    ChartSettingsDialog2.markSettingsChanged(dialog, true);
    dialog.buildBarSettings();
    dialog.barSettingsPanel.revalidate();
  }
}
