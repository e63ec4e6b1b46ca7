/*
 * Acts on selected wave figures: running it clears the cache and sets the directional flag to the
 * inverse of isExpanded, and the checked state follows isExpanded. It starts disabled, and each
 * selection change enables it only when some figure on the chart is drawing a channel.
 */
package app.wave.action;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.wave.ElliottWaveFigure;

public final class StationCloseAllAction extends WaveRatioActionBase
{
	public StationCloseAllAction(JComponent window)
	{
		super(window, ChartActions.SHOW_CHANNEL);
		setEnabled(false);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		fig.clearCache();
		fig.setDirectional(!fig.isExpanded());
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		return fig.isExpanded();
	}

	@Override
	public final void selected(List list)
	{
		super.selected(list);
		boolean enable = false;
		ChartPanel2 chart = getDataSource();
		// Scans every item on the chart, not just the selection, and stops at the first figure
		// that draws a channel.
		for(Iterator it = chart.getAllItems().iterator(); it.hasNext();)
		{
			Object obj = it.next();
			if (obj instanceof ElliottWaveFigure && ((ElliottWaveFigure)obj).isDrawingChannel())
			{
				enable = true;
				break;
			}
		}
		setEnabled(enable);
	}
}
