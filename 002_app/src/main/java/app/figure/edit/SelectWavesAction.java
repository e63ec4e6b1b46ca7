/*
 * For each graph of the chart, collects its ElliottWaveFigure figures and selects them together.
 * The first one found is passed as the second argument to selectFigures.
 */
package app.figure.edit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.wave.ElliottWaveFigure;

public final class SelectWavesAction extends ChartAction
{
	public SelectWavesAction(Object owner2)
	{
		super(owner2, ChartActions.SELECT_ALL_WAVES);
	}
	
	@Override
	public void reset()
	{
		ChartPanel2 panel = getDataSource();
		Iterator<Graph> it = panel.getItems().iterator();
		for (;it.hasNext();) {
			Graph g = it.next();
			// A fresh list per graph means each graph selects only its own wave figures. Graphs
			// with none are left untouched.
			List<InteractiveItem> selected = new ArrayList();
			java.util.Iterator<InteractiveItem> itr = g.getFigures().iterator();
			for(;itr.hasNext();) {
				InteractiveItem fig = itr.next();
				if ((fig instanceof ElliottWaveFigure)) {
					selected.add(fig);
				}
			}
			if (com.melsanex.common.CommonUtils.isEmpty(selected) == false) {
				g.selectFigures(selected, selected.get(0));
			}
		}
	}
}
