/*
 * Sends both validation outcomes to the dialog's updateOkButton, so the OK button is re-evaluated
 * whether input becomes valid or invalid.
 */
package app.chart.settings;

import ui2.ValidationListener;

final class ToolbarRefreshCallback implements ValidationListener {
   private AnalysisSourceDialog dialog;
   
   ToolbarRefreshCallback(AnalysisSourceDialog d) { dialog=d; }
   
   @Override
   public final void onInvalid() {
      dialog.updateOkButton();
   }

   @Override
   public final void onValid() {
      dialog.updateOkButton();
   }
}
