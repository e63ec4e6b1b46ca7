/*
 * An action that runs the backtest settings wizard for an analysis panel, centred on the action's
 * window. It updates the optimizer panel's title only when the wizard's result is 0. It is enabled
 * only while Entitlements.hasBacktest() holds.
 */
package app.strategy.actions;

import actions.BaseAction;

import app.action.ChartActions;
import app.layout.UiUtil;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.console.dock.OptimizerPanel;
import com.melsanex.platform.ui.strategy_analysis.BTSettingsWizard;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

public final class BacktestSettingsAction extends BaseAction {

	private StrategyAnalysisPanel analysisPanel;
	private OptimizerPanel dock;

	public BacktestSettingsAction(StrategyAnalysisPanel analysisPanel) {
		super(analysisPanel, ChartActions.NEW_SA);
		this.analysisPanel = analysisPanel;
		refresh();
	}

	public BacktestSettingsAction(OptimizerPanel dock, StrategyAnalysisPanel analysisPanel) {
		this(analysisPanel);
		this.dock = dock;
	}

	@Override
	public final void reset() {
		// Without the entitlement, reset does nothing even if it is invoked directly.
		if (!Entitlements.hasBacktest()) return;
		BTSettingsWizard wiz = new BTSettingsWizard(analysisPanel, null);
		UiUtil.centerOnWindow(getWindow2(), wiz.getFrame());
		wiz.display();
		// Any non-zero result returns here and skips the title update.
		if (wiz.getResult() != 0) return;
		// dock is null unless the two-argument constructor supplied it.
		if (dock != null) dock.updateTitle();
	}

	@Override
	public final void refresh() {
		super.refresh();
		setEnabled(Entitlements.hasBacktest());
	}
}
