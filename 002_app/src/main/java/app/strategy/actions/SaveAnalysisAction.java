/*
 * An action that saves the panel's current analysis. A named analysis is saved directly, and an
 * unnamed one goes through the save dialog. Afterwards the chart window is marked modified, the
 * optimizer title is updated and the enabled state is recomputed. The action is enabled only with
 * the backtest entitlement and an analysis whose isModified() is true.
 */
package app.strategy.actions;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.console.dock.OptimizerPanel;
import com.melsanex.platform.ui.strategy_analysis.SaveAnalysisDialog;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

public final class SaveAnalysisAction extends BaseAction {

	private StrategyAnalysisPanel analysisPanel;
	private OptimizerPanel dock;

	public SaveAnalysisAction(StrategyAnalysisPanel analysisPanel) {
		super(analysisPanel, ChartActions.SAVE_SA);
		this.analysisPanel = analysisPanel;
		refresh();
	}

	public SaveAnalysisAction(OptimizerPanel dock, StrategyAnalysisPanel analysisPanel) {
		this(analysisPanel);
		this.dock = dock;
	}

	@Override
	public final void reset() {
		if (!Entitlements.hasBacktest()) return;
		StrategyAnalysis sa = analysisPanel.getAnalysis();
		// A null analysis leaves reset with nothing to do.
		if (sa == null) return;
		ChartWindow window = (ChartWindow)getFrame();
		// an unnamed analysis has to be saved through the dialog
		if (!CommonUtils.isEmpty(sa.getName())) sa.save(); else {
			// This dialog is given the panel's live analysis rather than a copy.
			SaveAnalysisDialog dlg = new SaveAnalysisDialog(window, analysisPanel.getAnalysis());
			dlg.setVisible(true);
		}
		// window.onModified runs on both paths, whether the analysis was saved directly or through
		// the dialog.
		if (window != null) window.onModified();
		if (dock != null) dock.updateTitle();
		// Recomputing here lets the enabled state follow isModified after the save.
		refresh();
	}

	@Override
	public final void refresh() {
		super.refresh();
		if (!Entitlements.hasBacktest()) {
			setEnabled(false);
		} else {
			StrategyAnalysis sa = analysisPanel.getAnalysis();
			// For example, an analysis that is loaded but unmodified leaves the action disabled.
			setEnabled(sa != null && sa.isModified());
		}
	}
}
