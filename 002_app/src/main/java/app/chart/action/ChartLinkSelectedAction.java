/*
 * Sets a chart link on the whole chart window rather than on a single chart, and only when the
 * window supports linking. The selected state marks the action whose link equals the window's.
 * After a change, it refreshes the related link and favorite actions, the tool context, the
 * toolbar and the window border.
 */
package app.chart.action;

import com.melsanex.platform.common.Enums;

import app.ui.ChartWindow;
import actions.ActionDescriptor;
import actions.BaseAction;
import actions.UiAction;

import java.util.Collection;

public final class ChartLinkSelectedAction extends BaseAction {
	private Enums.ChartLink chartLink;

	public ChartLinkSelectedAction(Object owner, ActionDescriptor d, Enums.ChartLink chartLink) {
		super(owner, d);
		this.chartLink = chartLink;
	}
	
	@Override
    public final void reset() {
		ChartWindow frame = getFrame2();
		if (frame == null) return;
		// Both checks must pass, otherwise neither the link nor any action or display is updated.
		if (!frame.supportsChartLinking() || !Enums.ChartLink.isValidLink(chartLink)) return;
		frame.setChartLink(chartLink);
		ChartWindow frame2 = getFrame2();
    	Collection<UiAction> actions = frame2.getKeyActions();
    	for (UiAction a : actions) {
    		// Only link-selected and favorite actions are refreshed here, since their states
    		// follow the window's link.
    		if (a instanceof ChartLinkSelectedAction || a instanceof AddFavoriteAction || a instanceof RemoveFavoriteAction) a.refresh();
    	}
		refresh();
		if (frame.getToolContext() != null) frame.getToolContext().repaint();
		if (frame.getToolbarHost() != null) frame.getToolbarHost().onUpdate();
		frame.updateBorder();
	}

	/**
	 * Gives null when the frame is not a ChartWindow, which turns both reset and refresh into
	 * no-ops.
	 */
	private ChartWindow getFrame2() {
		var f = getFrame();
		if (!(f instanceof ChartWindow)) return null;
		return (ChartWindow)f;
	}
	
	@Override
    public final void refresh() {
		ChartWindow frame = getFrame2();
		if (frame == null) return;
    	setSelected(frame.getChartLink() == chartLink);
    	setEnabled(frame.supportsChartLinking() && Enums.ChartLink.isValidLink(chartLink));
		super.refresh();
	}
}
