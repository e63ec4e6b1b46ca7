/*
 * Marks the chart settings dialog as changed on every change event it receives, without looking at
 * the source or its new state.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshChangeListener2 implements ChangeListener {
   private ChartSettingsDialog2 dialog;

   RefreshChangeListener2(ChartSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      ChartSettingsDialog2.markSettingsChanged(this.dialog, true);
   }
}
