package app.analysis.ui;

import com.melsanex.platform.databean.UpdateListener;

/** Told by each indicator row of the chart settings dialog that the row's indicator was edited. */
final class IndicatorRepaintListener implements UpdateListener {
  private ChartSettingsDialog2 dialog;

  IndicatorRepaintListener(ChartSettingsDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void updated() {
    ChartSettingsDialog2.markSettingsChanged(dialog, true);
  }
}
