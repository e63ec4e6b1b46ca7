/*
 * Applies one BarData setting to every chart of the host, and shows itself as selected when the
 * active chart's painter uses that setting.
 */
package app.chart.action;

import actions.ActionDescriptor;
import app.action.ChartAction;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import com.melsanex.platform.sdk.common.Enums.BarData;

public final class SetBarDataAction extends ChartAction {
	private BarData barData;

	public SetBarDataAction(Object owner, ActionDescriptor ad, BarData type) {
		super(owner, ad);
		setUserObject(type);
		barData = type;
	}
	
	@Override
	public final void reset() {
		AnalysisHost cp;
		if((cp=getChartPanel())==null)return;
		for(ChartPanel2 p : cp.getCharts()) {
			ChartPanel2 c = p;
			// The painter and the data source both take the value before the graphs are cleared
			// and the price indicators updated.
			c.getChartPainter().setBarData(barData);
			c.getDataSource().setBarData(barData);			
			c.clearGraphs();	
			c.getMainGraph().updatePriceIndicators();
			// Range, Renko, hybrid Renko and OFA bar sizes have their size defaults reapplied
			// before rebuilding; other sizes keep their current settings.
			if(c.getBarSize().isRange() || c.getBarSize().isRenko() || c.getBarSize().isHybridRenko() || c.getBarSize().isOFA())
				c.applyBarSizeDefaults(c.getBarSize());
			c.rebuildGraphs();
			
		}
		refresh();
	}
	
	@Override
	public final void refresh() {
		ChartPanel2 cp = getDataSource();
		// Selection follows only the active chart, found through getDataSource, although reset
		// changed every chart of the host.
		setSelected(cp==null?false: cp.getChartPainter().getBarData() == barData);
		super.refresh();
	}
}
