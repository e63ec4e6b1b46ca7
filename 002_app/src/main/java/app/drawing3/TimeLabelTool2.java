/*
 * A chart tool that, on mouse release over a graph, creates a time label at the click point and
 * adds it to that graph. If a bar lies under the click's x position, the label is aligned to the
 * top when the clicked price exceeds the bar's average price, otherwise to the bottom. The label
 * is then positioned, reset, registered as both label and figure, and the tool finishes.
 */
package app.drawing3;

import app.chart.Graph;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Cursor;

import app.drawing.TimeLabel;

import app.chart2.HoverOverlay;

import chart.tools.BaseChartTool;

import app.api.DrawableArea;

import app.bar.Bar;

import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public final class TimeLabelTool2 extends BaseChartTool
{
	public TimeLabelTool2(CompositeGraphView chart)
	{
		super(chart);
		cursor = Cursor.TIME_LABEL_CURSOR;
	}

	@Override
	protected final boolean isSticky() { return false; }

	/** {@inheritDoc} */
	@Override
	public final void mouseReleased(MouseEvent me)
	{
		DrawableArea p = findFigureAt(me);
		// A null or non-Graph hit fails instanceof, so the release creates nothing.
		if (!(p instanceof Graph)) return;
		var graph = (Graph)p;
		graph.requestFocus();
		Point2D pt0 = toPoint(me);
		// When a snapper exists and shouldSnap returns false, the snapper's point replaces the raw
		// mouse point.
		if (snapper != null && !shouldSnap(me)) pt0 = snapper.getPoint();
		var label = new TimeLabel(graph);
		HoverOverlay h = graph.getBarAt((int)pt0.getX());
		if (h != null)
		{
			double y = graph.toPriceY(pt0.getY());
			Bar bar = h.getData();
			// Place the label above the bar when the click is above its average price
			if (y > bar.getAveragePrice((graph.mainPanel()).getBarData(), graph.mainPanel().getBarType())) label.getLabelSettings().setAlign(Align.TOP);
			else label.getLabelSettings().setAlign(Align.BOTTOM);
		}
		label.setOrigin(pt0.getX(), pt0.getY());
		label.reset();
		graph.onFirstLoad();
		graph.addLabel(label);
		graph.addFigure(label, false);
		onFinished();
	}
}
