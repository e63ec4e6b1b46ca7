/*
 * Adds a price label marker centered on each click over a Graph, selects it, and then calls
 * resetTool. Dragging is turned off and isEnabledTool reports false.
 */
package app.drawing3;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.PriceLabelMarker;
import chart.tools.ChartMouseTool;
import java.awt.event.MouseEvent;

public final class PriceLabelTool extends ChartMouseTool
{
	
	public PriceLabelTool(ChartPanel2 panel)
	{
		super(panel);
		// onActivate is called here, so the price cursor is set as soon as the tool is built.
		onActivate();
	}

	@Override
	public final void onActivate()
	{
		priceCursor = getTheme().PRICE_LABEL_CURSOR;
		setCursor(priceCursor);
	}

	@Override
	public final void onClick(MouseEvent e)
	{
		DrawableArea ic = getChart(e);

		// A click over a drawable area that is not a Graph is ignored.
		if (!(ic instanceof Graph))
			return;

		Graph g = (Graph) ic;
		PriceLabelMarker marker = new PriceLabelMarker(g);
		// The marker is centered on the raw click point.
		marker.setCenter(e.getPoint());
		g.onFirstLoad();
		g.addFigure(marker);
		g.selectFigure(marker, false);
		resetTool();
	}

	@Override
	protected final boolean isDragAllowed()
	{
		return false;
	}

	@Override
	protected final boolean isEnabledTool()
	{
		return false;
	}

	private java.awt.Cursor priceCursor;
}
