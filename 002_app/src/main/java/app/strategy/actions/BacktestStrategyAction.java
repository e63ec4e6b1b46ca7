/*
 * An action that edits the panel's current analysis in a settings dialog. Unless the dialog is
 * cancelled, it hands the dialog's analysis to the panel and updates the optimizer panel's title.
 * The dialog receives a clone, so cancelling leaves the panel's analysis as it was. The action is
 * enabled only with the BACKTEST feature and a loaded analysis.
 */
package app.strategy.actions;

import actions.BaseAction;

import app.action.ChartActions;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.console.dock.OptimizerPanel;
import com.melsanex.platform.ui.strategy_analysis.BackTestSettingsDialog;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

public final class BacktestStrategyAction extends BaseAction {

  private StrategyAnalysisPanel analysisPanel;
  private OptimizerPanel dock;

  public BacktestStrategyAction(StrategyAnalysisPanel analysisPanel) {
    super(analysisPanel, ChartActions.EDIT_SA);
    this.analysisPanel = analysisPanel;
    // analysisPanel has to be set before this call because refresh() reads its analysis.
    refresh();
  }

  public BacktestStrategyAction(OptimizerPanel dock, StrategyAnalysisPanel analysisPanel) {
    this(analysisPanel);
    this.dock = dock;
  }

  @Override
  public final void reset() {
    // sa is dereferenced without a check, which relies on refresh() disabling the action whenever
    // getAnalysis() is null.
    StrategyAnalysis sa = analysisPanel.getAnalysis();
    BackTestSettingsDialog dlg = new BackTestSettingsDialog(getFrame(), sa.clone());
    StrategyAnalysis sa2;
    dlg.setVisible(true);
    if (dlg.isCancelled()) return;
    // The result is read from the dialog rather than from sa, and it replaces the panel's analysis
    // through refreshAnalysis.
    sa2 = dlg.getStrategyAnalysis();
    analysisPanel.refreshAnalysis(sa2);
    if (dock != null) dock.updateTitle();
  }

  @Override
  public final void refresh() {
    // Without the feature the action stays disabled whether or not an analysis is loaded.
    if (!Entitlements.hasFeature(Feature.BACKTEST)) {
      setEnabled(false);
      return;
    }
    setEnabled(analysisPanel.getAnalysis() != null);
  }
}
