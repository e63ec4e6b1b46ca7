/*
 * Opens a RatioChooserDialog for one wave and its ratio settings, owned by the chart panel's
 * top-level window.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.RatioChooserDialog;
import app.chart.ChartPanel2;
import app.drawing2.RatioSettings;
import app.wave.ElliottWaveFigure;

public final class OpenWaveDialogAction extends ChartAction {
   private ElliottWaveFigure wave;
   private RatioSettings ratioSettings;

   public OpenWaveDialogAction(ElliottWaveFigure wave, RatioSettings ratioSettings) {
      super(wave.getGraph2(), ChartActions.CHOOSE_EW_RATIOS);
      this.wave = wave;
      this.ratioSettings = ratioSettings;
   }

   @Override
   public final void reset() {
      ChartPanel2 panel = this.getDataSource();

      // Any exception while building or showing the dialog is printed and not passed on, including
      // the one a null panel would raise.
      try {
         RatioChooserDialog dialog = new RatioChooserDialog(panel.getTopLevelAncestor(), this.wave, this.ratioSettings);
         dialog.setVisible(true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
