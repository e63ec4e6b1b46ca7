/*
 * Adds a chart tab to the owning ChartFrame for an instrument, bar size, analysis and chart link
 * chosen in a selection dialog.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.instrument.InstrumentSelectionDialog;

import com.melsanex.platform.common.Messages;

public final class NewChartTabAction extends BaseAction {

  public NewChartTabAction(Object owner) {
    super(owner, ChartActions.NEW_CHART_TAB);
  }

  @Override
  public final void reset() {
    ChartFrame cf = (ChartFrame)getFrame();
    InstrumentSelectionDialog dialog = new InstrumentSelectionDialog(cf, Messages.getString("TITLE_NEW_CHART_TAB"));
    // When the frame has a data source, the dialog is prefilled with its instrument, bar size,
    // analysis name and any chart link, so the default choice copies the current chart.
    AnalysisHost panel = cf.getDataSource();
    if (panel != null) {
      dialog.accept(panel.getInstrument());
      dialog.setBarSize(panel.getChart().getBarSize());
      dialog.setAnalysis(panel.getChart().getAnalysisName());
      if (panel.getChartLink() != null)
        dialog.setChartLink(panel.getChartLink());
    }

    dialog.setVisible(true);
    // Cancel adds nothing; otherwise the tab uses whatever values the dialog holds when it closes.
    if (dialog.isCancelled()) return;
    cf.addChart(dialog.getInstrument(), dialog.getBarSize(), dialog.getAnalysisName(), dialog.getChartLink());
  }
}
