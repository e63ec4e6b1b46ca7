package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Calls updateEnabledState on the owner on every state change it receives.
 */
final class TabChangeListener implements ChangeListener {
   private AutoAnalyzeDialog owner;

   TabChangeListener(AutoAnalyzeDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void stateChanged(ChangeEvent e) {
      this.owner.updateEnabledState();
   }
}
