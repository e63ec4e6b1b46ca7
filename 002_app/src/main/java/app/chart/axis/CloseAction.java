/*
 * Action for the view's close button: it hides the birds-eye view through its host, and does
 * nothing once the view has been disposed.
 */
package app.chart.axis;

import actions.BaseAction;
import app.chart.ui.AnalysisHost;

/**
 * Closes the birds-eye chart window
 */
final class CloseAction extends BaseAction {
   private BirdsEyeView view;

   CloseAction(BirdsEyeView view, Object owner) {
      super(owner);
      this.view = view;
   }

   @Override
   public final void reset() {
      AnalysisHost chartPanel = view.chartPanel;
      if (chartPanel == null) return;
      chartPanel.setShown(false);
   }
}
