/*
 * For each graph of the chart, collects its MarkerComponent figures and selects them together. The
 * first one found is passed as the second argument to selectFigures.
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
import app.markers.MarkerComponent;

import com.melsanex.common.CommonUtils;

public final class SelectMarkersAction extends ChartAction
{
	public SelectMarkersAction(Object owner2)
	{
		super(owner2, ChartActions.SELECT_ALL_COMMENTS);
	}

	@Override
	public void reset()
	{
		ChartPanel2 panel = getDataSource();
		Iterator<Graph> it = panel.getItems().iterator();
		for (;it.hasNext();) {
			Graph g = it.next();
			// A fresh list per graph means each graph selects only its own markers. Graphs with
			// none are left untouched.
			List<InteractiveItem> selected = new ArrayList();
			Iterator<InteractiveItem> itr = g.getFigures().iterator();
			for (; itr.hasNext();) {
				InteractiveItem fig = itr.next();
				if ((fig instanceof MarkerComponent)) {
					selected.add(fig);
				}
			}
			if (!CommonUtils.isEmpty(selected)) {
				g.selectFigures(selected, selected.get(0));
			}
		}
	}
}
