/*
 * Toggles PNL labels on the owner's chart. reset builds a new list of label copies, flips the PNL
 * ones, installs that list on the painter, refreshes labels and recalculates the chart; refresh
 * takes the checked state from the first PNL label. Entitlements.hasTrade decides enablement.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.ui.AnalysisHost;
import app.drawing2.ChartLabel;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TogglePnlLabelAction.
 */
public final class TogglePnlLabelAction extends BaseAction {
	
	/**
	 * Instantiates a new TogglePnlLabel action.
	 *
	 * @param owner the owner
	 */
	public TogglePnlLabelAction(Object owner) {
		super(owner, ChartActions.SHOW_PNL);
		setEnabled(Entitlements.hasTrade());
	}

	@Override
	public final void reset() {
		AnalysisHost host = (AnalysisHost) getOwner();
		ChartPanel2 chart = host.getChart();
		if(chart == null) return;
		List<ChartLabel> list = chart.getChartPainter().getChartLabels();
		if(list == null) return;
		// The painter's list is not edited in place: every label is copied, and the new list
		// replaces the old one through setChartLabels.
		List<ChartLabel> newList = new ArrayList<>();
		boolean enabled = false;
		for(ChartLabel lbl : list) {
			ChartLabel copy = lbl.copy();
			if(lbl.getType() == Enums.ChartLabel.PNL) {
				copy.setEnabled(!lbl.isEnabled());
				// If several labels are PNL, each one flips and the last one decides the checked
				// state; with no PNL label the action ends unselected.
				enabled = copy.isEnabled();
			}
			newList.add(copy);
		}
		chart.getChartPainter().setChartLabels(newList);
		chart.getMainGraph().refreshLabels();
		chart.recalculate();
		setSelected(enabled);
	}

	@Override
	public final void refresh() {
		super.refresh();
		setEnabled(Entitlements.hasTrade());
		AnalysisHost host = (AnalysisHost) getOwner();
		// A null host, chart, painter or label list returns early and leaves the checked state as
		// it was.
		if(host == null) return;
		ChartPanel2 chart = host.getChart();
		if(chart == null) return;
		ChartSettings cs = chart.getChartPainter();
		if(cs == null) return;
		List<ChartLabel> list = cs.getChartLabels();
		if(list == null) return;
		for(ChartLabel lbl : list) {
			if(lbl.getType() == Enums.ChartLabel.PNL) {
				setSelected(lbl.isEnabled());
				return;
			}
		}
		// Reached when no label is PNL, including an empty list.
		setSelected(false);
	}

}
