/*
 * While the chart settings dialog's resolve-trend-lines box is selected, each change event marks
 * the settings changed and shows an explanatory message; unticking does nothing. Events that
 * arrive while the dialog's updating flag is set are ignored.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ResolveTrendLinesListener implements ChangeListener {
   private ChartSettingsDialog2 dialog;

   ResolveTrendLinesListener(ChartSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      if(!this.dialog.updating) {
         if(this.dialog.resolveTrendLinesBox.isSelected()) {
            ChartSettingsDialog2.markSettingsChanged(this.dialog, true);
            ComponentFactory.showMessage(this.dialog, Messages.getString("MSG_RESOLVE_TREND_LINES"), Messages.getString("TITLE_RESOLVE_TREND_LINES"));
         }

      }
   }
}
