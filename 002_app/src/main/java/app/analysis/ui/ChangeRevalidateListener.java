/*
 * Ignores the event's contents and asks the owning AutoAnalyzeDialog to recompute its enabled
 * controls on every state change.
 */
package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeRevalidateListener implements ChangeListener {
   private AutoAnalyzeDialog owner;

   ChangeRevalidateListener(AutoAnalyzeDialog autoAnalyzeDialog) {
      this.owner = autoAnalyzeDialog;
   }

   @Override
   public final void stateChanged(ChangeEvent e) {
      owner.updateEnabledState();
   }
}
