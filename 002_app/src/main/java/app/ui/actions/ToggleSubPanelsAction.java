/*
 * Flips whether sub panels are shown. When the owner sits in a dock item, the new state goes to
 * every AnalysisHost among that item's children; otherwise it goes to the owner alone. The action
 * is enabled only when a news connection exists for the chart's instrument.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

/**
 * The Class ToggleSubPanelsAction.
 */
public final class ToggleSubPanelsAction extends BaseAction {


	/**
	 * Instantiates a new toggle sub panels action.
	 *
	 * @param owner the owner
	 */
	public ToggleSubPanelsAction(Object owner) {
		super(owner, ChartActions.SHOW_NEWS_WINDOW);
	}

	@Override
	public final void reset() {
		AnalysisHost host = (AnalysisHost) getOwner();
		// The new value is computed once from the owner, so docked hosts that differed end up
		// matching: an owner that shows panels and a sibling that hides them both end up hidden.
		boolean b = !host.isSubPanelsShown();
		if(host.getDockItem() != null) {
			// apply the new state to every docked analysis host
			for(DockItem2 item : host.getDockItem().getChildren()) {
				Component comp = item.getComponent();
				// Children whose component is not an AnalysisHost are skipped.
				if(comp instanceof AnalysisHost) ((AnalysisHost)comp).setSubPanelsShown(b);
			}
		} else {
			host.setSubPanelsShown(b);
		}
		setSelected(b);
	}

	@Override
	public final void refresh() {
		super.refresh();
		AnalysisHost host = (AnalysisHost) getOwner();
		if(host == null) setEnabled(false);
		else {
			ChartPanel2 panel = host.getChart();
			// A missing owner, chart or instrument disables the action without touching the
			// checked state.
			if(panel == null || panel.getInstrument3() == null) setEnabled(false);
			else {
				setEnabled(!(ServiceHome.getNewsConnectionFor(panel.getInstrument3()) == null));
				setSelected(host.isSubPanelsShown());
			}
		}
	}
}
