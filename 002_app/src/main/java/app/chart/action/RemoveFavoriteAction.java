/*
 * Removes the chart's current link from the favorites, undoing AddFavoriteAction. For LINK_ALL in
 * a docked console, it clears the console's lock flag. Otherwise it removes the link from the
 * shared linked-charts set. Its selected test is the inverse of AddFavoriteAction's, so when the
 * chart has a link, exactly one of the pair shows as selected. After a change, both favorite
 * actions in the window are refreshed.
 */
package app.chart.action;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.action.ChartActions;
import app.api.DrawingPanel;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;

import actions.BaseAction;
import actions.UiAction;

import java.util.Collection;

public final class RemoveFavoriteAction extends BaseAction {

	public RemoveFavoriteAction(Object owner) {
		super(owner, ChartActions.LINK_INSTRUMENT);
		refresh();
	}

	@Override
    public final void reset() {
		AnalysisHost chart = getChart();
		// With no chart, nothing changes and the other actions are not refreshed.
		if (chart == null) return;
		// LINK_ALL in a docked console is stored as a frame flag. Any other non-null link lives in
		// the shared set, and a null link changes nothing.
		if (chart.getChartWindow() instanceof DockableConsoleFrame && chart.getChartLink() == Enums.ChartLink.LINK_ALL) {
			DockableConsoleFrame frame = (DockableConsoleFrame)chart.getChartWindow();
			frame.setLocked3(false);
		} else if (chart.getChartLink() != null) {
			ChartDefaults.getLinkedCharts().remove(chart.getChartLink());
		}
		// Both favorite actions read the same flag or set, so both are refreshed to keep their
		// selected states consistent.
		ChartWindow frame = getChart().getChartWindow();
    	Collection<UiAction> actions = frame.getKeyActions();
    	for (UiAction a : actions) {
    		if (a instanceof AddFavoriteAction || a instanceof RemoveFavoriteAction) a.refresh();
    	}
	}

	/**
	 * Resolves the host exactly as AddFavoriteAction does. A DrawingPanel goes through its Graph
	 * model's range selection, and anything unrecognized gives null.
	 */
	private AnalysisHost getChart() {
		var c = getComponent();
		if (c == null) return null;
		if (c instanceof AnalysisHost h) return h;
        if (c instanceof DrawingPanel d) {
			var model = (Graph)d.getModel();
			return model.getRangeSelection();
		}
		if (c instanceof ChartPanel2 cp) return cp.getSettings();
        if (c instanceof ChartWindow frame) return frame.getDataSource();
		return null;
	}
	
	@Override
    public final void refresh() {
		// Without the linking entitlement the action is always disabled. With no chart, the
		// earlier state is kept.
		if (!Entitlements.hasLinking()) {
			setEnabled(false);
			return;
		}
		AnalysisHost chart = getChart();
		if (chart == null) return;
    	setEnabled(chart.getChartLink() != null);
    	setSelected(isFavorite(getChart()));
	}

	/**
	 * True when the chart has a link that is not a favorite: the console is unlocked for LINK_ALL,
	 * or the link is absent from the shared set. A missing chart or link gives false.
	 */
	private boolean isFavorite(AnalysisHost chart) {
		var f = false;
		if (chart == null) f = false;
		else if (chart.getChartLink() == null) f = false;
		else if (chart.getChartLink() == Enums.ChartLink.LINK_ALL && chart.getChartWindow() instanceof DockableConsoleFrame) {
			f = !((DockableConsoleFrame)chart.getChartWindow()).isLocked2();
		} else f = !ChartDefaults.isChartLinked(chart.getChartLink());
		return f;
	}
}
