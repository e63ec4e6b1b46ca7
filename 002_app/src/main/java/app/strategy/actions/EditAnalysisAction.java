/*
 * An action that offers a copy of the current analysis in a save dialog. If the dialog reports
 * that it saved, the copy is opened in the panel and the chart window is marked modified. The
 * optimizer title is updated whether or not anything was saved. The action is enabled only with
 * the backtest entitlement and a loaded analysis.
 */
package app.strategy.actions;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.console.dock.OptimizerPanel;
import com.melsanex.platform.ui.strategy_analysis.SaveAnalysisDialog;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisPanel;

public final class EditAnalysisAction extends BaseAction {

	private StrategyAnalysisPanel analysisPanel;
	private OptimizerPanel dock;

	public EditAnalysisAction(StrategyAnalysisPanel analysisPanel) {
		super(analysisPanel, ChartActions.SAVE_SA_AS);
		this.analysisPanel = analysisPanel;
		refresh();
	}

	public EditAnalysisAction(OptimizerPanel dock, StrategyAnalysisPanel analysisPanel) {
		this(analysisPanel);
		this.dock = dock;
	}

	@Override
	public final void reset() {
		if (!Entitlements.hasBacktest()) return;
		StrategyAnalysis sa = analysisPanel.getAnalysis();
		if (sa == null) return;
		// The frame is cast to ChartWindow, so the action has to live inside one.
		ChartWindow window = (ChartWindow)getFrame();
		// The dialog gets a clone, and only a saved clone replaces the panel's analysis.
		StrategyAnalysis copy = sa.clone();
		SaveAnalysisDialog dlg = new SaveAnalysisDialog(window, copy);
		dlg.setVisible(true);
		if (dlg.isSaved()) {
			analysisPanel.openAnalysis(copy);
			window.onModified();
		}
		// This step runs on both the saved and the unsaved path.
		if (dock != null) dock.updateTitle();
	}

	@Override
	public final void refresh() {
		super.refresh();
		if (!Entitlements.hasBacktest()) {
			setEnabled(false);
		} else {
			StrategyAnalysis sa = analysisPanel.getAnalysis();
			// The action is enabled exactly when an analysis is loaded.
			if (sa != null) setEnabled(true); else setEnabled(false);
		}
	}
}
