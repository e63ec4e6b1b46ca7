/*
 * Snaps the points of wave figures on the main price graph to a nearby bar high or low. For each
 * point, findBarIndex finds its bar; the point moves to that bar's nearer extreme, or, when its
 * price lies outside the bar, to a matching or more extreme bar among the following ones. All
 * moves happen inside one model update, with one undoable ChangeRecord for each figure that
 * changed.
 */
package app.wave.action;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.action.ChartAction;
import app.action.ChartActions;
import app.bar.Bar;
import app.chart.ChartPanel2;
import app.data.PriceGraph;
import flagM.ChangeRecord;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;

public final class SnapPointsToLevelsAction extends ChartAction
{
	public SnapPointsToLevelsAction(Object owner)
	{
		super(owner, ChartActions.SNAP_WAVE_POINTS);
	}

	@Override
	public final void reset()
	{
		ChartPanel2 chart = getDataSource();
		if (chart == null) return;
		PriceGraph pg = chart.getMainGraph();
		List bars;
		if (CommonUtils.isEmpty(bars = chart.getBars())) return;
		List items = new ArrayList(pg.getAllItems());
		List waves = new ArrayList();
		for(Iterator it = items.iterator(); it.hasNext();)
		{
			Object obj = it.next();
			if (obj instanceof ElliottWaveFigure)
			{
				ElliottWaveFigure figure = (ElliottWaveFigure)obj;
				if (figure.hasEnoughSpace()) waves.add(figure);
			}
		}

		if (CommonUtils.isEmpty(waves)) return;

		// s and e are the times of the first and last bars; points whose getBarIndex value falls
		// outside that span are skipped.
		long s = ((Bar)bars.get(0)).getTime();
		long e = ((Bar)bars.get(bars.size()-1)).getTime();

		BarData barData = chart.getChartPainter().getBarData();
		BarType barType = chart.getChartPainter().getBarType();
		// With no bars drawn, highs and lows are read as for candlesticks.
		if (barType == BarType.NO_BARS) barType = BarType.CANDLESTICK;
		MWInstrument inst = chart.getInstrument3();

		try
		{
			pg.getModel().beginUpdate();
			for(Iterator it = waves.iterator(); it.hasNext();)
			{
				ElliottWaveFigure fig = (ElliottWaveFigure)it.next();
				ChangeRecord change = new ChangeRecord(fig.getData(), pg.getModel());

				boolean changed = false;
				for(Iterator it2 = fig.getWaves().iterator(); it2.hasNext();)
				{
					WavePoint pt = (WavePoint)it2.next();
					if (pt.isAfterLastBar() || pt.getBarIndex() < s || pt.getBarIndex() > e) continue;
					int idx;
					if ((idx = findBarIndex(bars, pt.getBarIndex())) < 0) continue;
					// A point on the last bar is left alone.
					if (idx >= bars.size()-1) continue;

					Bar bar = (Bar)bars.get(idx);
					float h = inst.round(bar.getHighPrice(barData, barType));
					float l = inst.round(bar.getLowPrice(barData, barType));

					float price = inst.round((float)pt.getPrice());

					// The point already sits on the rounded high or low, so it is not moved.
					if (price == h || price == l) continue;

					// Above the bar: scan up to 74 following bars, stopping at the first whose
					// rounded high equals the price and otherwise keeping the highest high seen.
					// The point moves only if it is within five point sizes; with a point size of
					// 0.01, a price of 1.2345 against a best high of 1.2310 gives 0.0035 <= 0.05,
					// so it snaps.
					if (price > h)
					{
						int idx2 = idx+1;
						Bar b = bar;
						for(; idx2 < idx + 75 && idx2 < bars.size(); idx2++)
						{
							Bar b2 = (Bar)bars.get(idx2);
							float bh = inst.round(b2.getHighPrice(barData, barType));
							if (bh == price)
							{
								b = b2;
								break;
							}
							else if (bh > inst.round(b.getHighPrice(barData, barType)))
								b = b2;
						}

						float y = inst.round(b.getHighPrice(barData, barType));
						if (inst.round(Math.abs(pt.getPrice() - y)) <= 5.0*inst.getPointSize()) pt.setPosition(b.getTime(), y);
					}
					else if (price < l)
					{
						int idx2 = idx+1;
						Bar b = bar;
						for(; idx2 < idx + 75 && idx2 < bars.size(); idx2++)
						{
							Bar b2 = (Bar)bars.get(idx2);
							float bl = inst.round(b2.getLowPrice(barData, barType));
							if (bl == price)
							{
								b = b2;
								break;
							}
							else if (bl < inst.round(b.getLowPrice(barData, barType)))
								b = b2;
						}

						float y = inst.round(b.getLowPrice(barData, barType));
						if (inst.round(Math.abs(pt.getPrice() - y)) <= 5.0*inst.getPointSize()) pt.setPosition(b.getTime(), y);
					}
					else
					{
						// Inside the bar's range, the point moves to whichever extreme is closer;
						// ties go to the low.
						if (Math.abs(price - h) < Math.abs(price - l))
							pt.setPosition(bar.getTime(), inst.round(bar.getHighPrice(barData, barType)));
						else
							pt.setPosition(bar.getTime(), inst.round(bar.getLowPrice(barData, barType)));
					}

					changed = true;
				}

				if (changed)
				{
					fig.reset();
					change.end();
					pg.getModel().applyEdit(change);
				}
			}
		}
		finally
		{
			pg.getModel().endUpdate();
		}

		chart.recalculate();
	}

	private static int findBarIndex(List bars, long t)
	{
		// Returns the index of the bar containing t; otherwise the index of the last bar in list
		// order that starts before t, or 0 if none does. Example: bars at times 10, 20 and 30,
		// with t = 25 contained in none, give 1.
		int rc = 0;
		for(int i = 0; i < bars.size(); i++)
		{
			Bar b = (Bar)bars.get(i);
			if (b.containsTime(t)) return i;
			if (b.getTime() < t) rc = i;
		}
		return rc;
	}

	@Override
	public final void refresh()
	{
		// Enabled whenever a chart is present, whatever the selection.
		super.refresh();
		if (getDataSource() == null) return;
		setEnabled(true);
	}

}
