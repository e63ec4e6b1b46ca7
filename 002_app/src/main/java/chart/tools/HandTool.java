package chart.tools;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart2.AbstractVerticalAxis;
import app.data.PriceGraph;

import com.melsanex.common.CommonUtils;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Scrolls the chart by dragging; a press on empty space outside panels and axes shows the drag
 * cursor.
 */
public final class HandTool extends ShortcutTool
{
	private double dragStartX, dragStartY;
	private Cursor handCursor, dragCursor;

	public HandTool(ChartPanel2 chart)
	{
		super(chart);
		handCursor = getTheme().HAND_CURSOR;
		dragCursor = getTheme().HAND_DRAG_CURSOR;
		setCursor(handCursor);
	}

	@Override
	public final void onAttach()
	{
		setCursor(handCursor);
	}

	@Override
	protected final void beginSelect(DrawableArea chart, MouseEvent e)
	{
		// drag mode 5 marks a hand drag in progress
		dragMode = 5;
		dragStartX = e.getX();
		dragStartY = e.getY();
		chart.setCursor(dragCursor);
		chart.requestFocus();
	}

	@Override
	public final void onDragStart(MouseEvent e)
	{
		super.onDragStart(e);
		if(dragMode == 5)
		{
			// Axes stay disabled for the whole drag and are re-enabled on release.
			for(Graph graph : chartController.getItems()) graph.setAxisEnabled(false);
		}
	}

	@Override
	public final void onPress(MouseEvent e)
	{
		super.onPress(e);
		DrawableArea chart = getChart(e);
		if(chart==null) return;
		chart.requestFocus();
		final List<InteractiveItem> items = chart.findFiguresAt(e.getPoint(), false);
		if(CommonUtils.isEmpty(items))
		{
			// There are no items under the mouse.  Make sure we aren't in the axes and only then go into hand mode.
			if(!e.isAltDown() && chart instanceof Graph)
			{
				Graph g = (Graph)chart;
				if(g.hitTestPanels(e.getPoint())) return;
				if(g.hitMainPanel(e.getPoint())) return;
				if(g.isOnAxis(e.getPoint())) return;
			}
			chart.setCursor(dragCursor);
		}
	}

	@Override
	public final void onHover(MouseEvent e)
	{
		super.onHover(e);
		DrawableArea chart = getChart(e);
		if(chart==null || chart.isDisposed()) return;
		Cursor cursor = cursorFor(e);
		chart.setCursor(cursor);
	}

	@Override
	public final void onDrag(MouseEvent e)
	{
		if(dragMode == 5)
		{
			if(chartController.isBackwardLoading()) return;
			// Deltas are taken from the anchor, not the previous event: anchor x 100, mouse 90
			// gives dx 10.
			int dx = (int)(dragStartX - e.getX());
			int dy = (int)(dragStartY - e.getY());
			int offset = chartController.scrollBars(dx, dy);
			// The scrolled amount moves the anchor so only the remainder counts next time: offset
			// 8 turns anchor 100 into 92, so dx becomes 2.
			if(offset != 0) dragStartX -= offset;

			PriceGraph g = chartController.getMainGraph();
			if(!g.updateSelection() && !chartController.isBackwardLoading())
			{
				AbstractVerticalAxis mp = g.getVerticalAxis();
				// The vertical move is rounded to a value step and converted back to pixels; only
				// that part moves the anchor, and leftover pixels carry into the next event.
				double value = mp.roundValue2(dy * mp.getValuePerPixel());
				if(value != 0)
				{
					double offset2 = value / mp.getValuePerPixel();
					dragStartY -= offset2;
				}
			}
			return;
		}
		super.onDrag(e);
	}

	@Override
	public final void onRelease(MouseEvent e)
	{
		if(dragMode == 5)
		{
			int offset = chartController.scrollBars((int)(dragStartX - e.getX()), (int)(dragStartY - e.getY()));
			dragMode = 0;
			for(Graph graph : chartController.getItems()) graph.setAxisEnabled(true);
			// Rebuild only when the final scroll moved nothing.
			if(offset==0) chartController.rebuildGraphs();
			return;
		}
		super.onRelease(e);
	}
}
