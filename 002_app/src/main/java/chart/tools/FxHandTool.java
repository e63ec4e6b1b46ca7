/*
 * Hand tool for the JavaFX chart view. Pressing on empty plot area shows the drag cursor, and a
 * drag in mode 5 pans the chart by the pointer's distance from a moving start point. beginSelect
 * records that point, onDragStart disables the axes of every graph, and onDrag scrolls, then moves
 * the start point by the amount applied. onRelease applies the last delta, resets dragMode to 0
 * and re-enables the axes. Other drag modes go to the superclass.
 */
package chart.tools;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.AbstractVerticalAxis;
import app.data.PriceGraph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.awt.Point;
import java.util.List;

import javafx.scene.input.MouseEvent;

public final class FxHandTool extends ClickShortcutTool
{
	/**
	 * Point that pan deltas are measured from. onDrag moves it by each scroll actually applied, so
	 * the same distance is not scrolled twice.
	 */
	private double dragStartX, dragStartY;
	private Enums.Cursor dragCursor;

	public FxHandTool(CompositeGraphView chart)
	{
		super(chart);
		DEFAULT_CURSOR = Enums.Cursor.HAND_CURSOR;
		dragCursor = Enums.Cursor.HAND_DRAG_CURSOR;
	}

	@Override
	protected final void beginSelect(DrawableArea chart, MouseEvent e)
	{
		// drag mode 5 marks a hand drag in progress
		dragMode = 5;
		dragStartX = e.getX();
		dragStartY = e.getY();
		setCursor(dragCursor.get(getClickShortcut()));
	}

	@Override
	public final void onDragStart(MouseEvent e)
	{
		super.onDragStart(e);
		if(dragMode == 5)
		{
			for(Graph graph : chartController.getGraphs()) graph.setAxisEnabled(false);
		}
	}

	@Override
	public final void onPress(MouseEvent e)
	{
		super.onPress(e);
		DrawableArea chart = getChartAt(e);
		if(chart==null) return;
		chart.requestFocus();
		Point pnt = new Point((int)e.getX(), (int)e.getY());
		final List<InteractiveItem> items = chart.findFiguresAt(pnt, false);
		if(CommonUtils.isEmpty(items))
		{
			// There are no items under the mouse.  Make sure we aren't in the axes and only then go into hand mode.
			if(!e.isAltDown() && chart instanceof Graph)
			{
				Graph g = (Graph)chart;
				// A hit on a panel, the main panel or an axis returns early and leaves the cursor
				// as it is.
				if(g.hitTestPanels(pnt)) return;
				if(g.hitMainPanel(pnt)) return;
				if(g.isOnAxis(pnt)) return;
			}
			setCursor(dragCursor.get(getClickShortcut()));
		}
	}

	@Override
	public final void onHover(MouseEvent e)
	{
		super.onHover(e);
		DrawableArea chart = getChartAt(e);
		if(chart==null || chart.isDisposed()) return;
		setCursor(getCursor(e));
	}

	@Override
	public final void onDrag(MouseEvent e)
	{
		if(dragMode == 5)
		{
			if(chartController.isAtEnd()) return;
			chartController.onMouseMove(e, false);
			// Deltas are start minus current position. The offset scrollBars returns is subtracted
			// from dragStartX, so an offset of -12 on a start of 100 gives 112.
			int dx = (int)(dragStartX - e.getX());
			int dy = (int)(dragStartY - e.getY());
			int offset = chartController.scrollBars(dx, dy);
			if(offset != 0) dragStartX -= offset;

			PriceGraph g = chartController.getPriceGraph();
			if(!g.updateSelection() && !chartController.isAtEnd())
			{
				AbstractVerticalAxis mp = g.getVerticalAxis();
				// The vertical delta is turned into a value, rounded by the axis and turned back
				// into pixels. Only the rounded part is taken off dragStartY, so a remainder
				// carries into the next move.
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
			for(Graph graph : chartController.getGraphs()) graph.setAxisEnabled(true);
			// A release that scrolls nothing more triggers reload3.
			if(offset==0) chartController.reload3();
			return;
		}
		super.onRelease(e);
	}
}
