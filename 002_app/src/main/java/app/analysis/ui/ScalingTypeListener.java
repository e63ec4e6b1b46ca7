package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Scaling combo: a newly selected scaling rebuilds the scale tab, whose rows depend on it. */
final class ScalingTypeListener implements ItemListener {
  private ChartSettingsDialog2 dialog;

  ScalingTypeListener(ChartSettingsDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    ChartSettingsDialog2.markSettingsChanged(dialog, true);
    dialog.buildScaleSettings();
    dialog.scalePanel.revalidate();
  }
}
