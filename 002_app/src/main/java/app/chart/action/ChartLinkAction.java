/*
 * Applies one chart link value to a chart and keeps the window's link controls in sync. LINK_ALL
 * works only in a docked console: it switches the console to full screen and links every docked
 * host. The null link leaves full screen and unlinks every docked host, or unlinks just this chart
 * when the console is not in full screen. Any other link is set on this chart alone. After every
 * path, the action refreshes itself, all link and favorite actions, the tool context, the toolbar
 * and the window border.
 */
package app.chart.action;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.api.DrawingPanel;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;

import actions.ActionDescriptor;
import actions.BaseAction;
import actions.UiAction;

import java.util.Collection;

public final class ChartLinkAction extends BaseAction {
	/**
	 * The link this action applies and compares against, where null stands for no link.
	 */
	private Enums.ChartLink chartLink;

	public ChartLinkAction(Object owner, ActionDescriptor d, Enums.ChartLink chartLink) {
		super(owner, d);
		this.chartLink = chartLink;
	}

	@Override
    public final void reset() {
		// Links rejected here return before the try block, so none of the refresh work in the
		// finally block runs for them.
		if (!Enums.ChartLink.isValidLink(chartLink)) return;
		AnalysisHost chart = getChart();
		try {
			// Linking to all applies the link to every chart docked in the console
			if (chartLink == Enums.ChartLink.LINK_ALL) {
				// This return still runs the finally block, so actions and window are refreshed
				// even when LINK_ALL cannot be applied outside a console.
				if (!(chart.getChartWindow() instanceof DockableConsoleFrame)) return;
				DockableConsoleFrame frame = (DockableConsoleFrame)chart.getChartWindow();
				frame.setFullScreen(true);
				for (AnalysisHost sh : frame.getDockedComponents()) {
					sh.setChartLink(chartLink);
					if (sh.getChartPanel() != null) sh.getChartPanel().recalculate();
				}
			} else if (chartLink == null) {
				if (chart.getChartWindow() instanceof DockableConsoleFrame) {
					DockableConsoleFrame frame = (DockableConsoleFrame)chart.getChartWindow();
					// Only leaving full screen unlinks every docked chart. Otherwise the null link
					// falls through and applies to this chart alone.
					if (frame.isFullScreen()) {
						frame.setFullScreen(false);
						for (AnalysisHost sh : frame.getDockedComponents()) {
							sh.setChartLink(chartLink);
							if (sh.getChartPanel() != null) sh.getChartPanel().recalculate();
						}
						return;
					}
				}
				chart.setChartLink(chartLink);
				if (chart.getChartPanel() != null) chart.getChartPanel().recalculate();
			} else {
				chart.setChartLink(chartLink);
				if (chart.getChartPanel() != null) chart.getChartPanel().recalculate();
			}
		} finally {
			// Runs after every path through the try, including its returns. A chart with no window
			// leaves nothing to refresh.
			ChartWindow frame = chart.getChartWindow();
			if (frame == null) return;
			refresh();
			refreshLinkActions();
			if (frame.getToolContext() != null) frame.getToolContext().repaint();
			if (frame.getToolbarHost() != null) frame.getToolbarHost().onUpdate();
			frame.updateBorder();
		}
	}

	/**
	 * Refreshes every chart link action and both favorite actions, because their enabled and
	 * selected states all depend on the chart's link.
	 */
	private void refreshLinkActions() {
		ChartWindow frame = getChart().getChartWindow();
    	Collection<UiAction> actions = frame.getKeyActions();
    	for (UiAction a : actions) {
    		if (a instanceof ChartLinkAction || a instanceof AddFavoriteAction || a instanceof RemoveFavoriteAction) a.refresh();
    	}
	}

	/**
	 * Unlike the favorite actions, a DrawingPanel here resolves through the model's main panel to
	 * its chart's host.
	 */
	private AnalysisHost getChart() {
		var c = getComponent();
		if (c == null) return null;
		if (c instanceof AnalysisHost h) return h;
        if (c instanceof DrawingPanel d) {
			var model = (Graph)d.getModel();
			var h = model.getMainPanel();
			return h.getChart().getHost();
		}
		if (c instanceof ChartPanel2 cp) return cp.getSettings();
        if (c instanceof ChartWindow frame) return frame.getDataSource();
		return null;
	}

	@Override
    public final void refresh() {
		AnalysisHost chart = getChart();
		if (chart == null) return;
    	setSelected(chart.getChartLink() == chartLink);
    	ChartWindow frame = chart.getChartWindow();
        if (frame instanceof DockableConsoleFrame) {
        	DockableConsoleFrame console = (DockableConsoleFrame)frame;
        	if (console.isFullScreen()) {
        		// In a full-screen console only LINK_ALL and the null link are enabled, matching
        		// the two console branches in reset. Elsewhere, link validity alone decides.
        		setEnabled(chartLink == Enums.ChartLink.LINK_ALL || chartLink == null);
        	} else {
        		setEnabled(Enums.ChartLink.isValidLink(chartLink));
        	}
        } else {
    		setEnabled(Enums.ChartLink.isValidLink(chartLink));
        }
		super.refresh();
	}
}
