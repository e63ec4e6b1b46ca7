/*
 * An action that opens the analysis dialog for a strategy analysis panel. When the action is built
 * with an optimizer panel, it updates that panel's title afterwards. It is enabled only while the
 * BACKTEST feature is granted, which is checked at construction and on each refresh.
 */
package app.strategy.actions;

import actions.BaseAction;

import app.action.ChartActions;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.ui.console.dock.OptimizerPanel;
import com.melsanex.platform.ui.strategy_analysis.OpenAnalysisDialog;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

public final class BacktestReportAction extends BaseAction {

	private StrategyAnalysisPanel analysisPanel;
	private OptimizerPanel dock;

	public BacktestReportAction(StrategyAnalysisPanel analysisPanel) {
		super(analysisPanel, ChartActions.OPEN_SA);
		this.analysisPanel = analysisPanel;
		// refresh() runs after analysisPanel is set. The two-argument constructor assigns dock
		// only after this call, and refresh does not read dock.
		refresh();
	}

	public BacktestReportAction(OptimizerPanel dock, StrategyAnalysisPanel analysisPanel) {
		this(analysisPanel);
		this.dock = dock;
	}

	@Override
	public final void reset() {
		OpenAnalysisDialog dd = new OpenAnalysisDialog(getFrame(), analysisPanel);
		dd.setVisible(true);
		// dock is null when the one-argument constructor was used, so the title update is skipped.
		if (dock != null) dock.updateTitle();
	}

	@Override
	public final void refresh() {
		super.refresh();
		setEnabled(Entitlements.hasFeature(Feature.BACKTEST));
	}
}
