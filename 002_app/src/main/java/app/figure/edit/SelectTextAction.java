/*
 * For each graph of the chart, collects the figures that are ExtendedDrawable and report isLocked,
 * and selects them together. The first one found is passed as the second argument to
 * selectFigures.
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

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

public final class SelectTextAction extends ChartAction
{
	public SelectTextAction(Object owner2)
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
			List<InteractiveItem> selected = new ArrayList();
			Iterator<InteractiveItem> itr = g.getFigures().iterator();
			for (;itr.hasNext();) {
				InteractiveItem fig = itr.next();
				// Both conditions must hold: ExtendedDrawable figures that are not locked are
				// skipped. Graphs with no match are left untouched.
				if (((fig instanceof ExtendedDrawable)) && (((ExtendedDrawable)fig).isLocked())) {
					selected.add(fig);
				}
			}
			if (!CommonUtils.isEmpty(selected)) {
				g.selectFigures(selected, selected.get(0));
			}
		}
	}
}
