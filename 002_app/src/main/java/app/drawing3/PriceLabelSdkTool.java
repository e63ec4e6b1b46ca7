/*
 * Adds a price label marker centered where the user clicks on a Graph, selects it, and reactivates
 * the tool for another label. Dragging and resizing are both turned off for this tool.
 */
package app.drawing3;

import app.api.DrawableArea;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.markers.PriceLabelMarker;
import chart.tools.BaseChartTool;
import com.melsanex.platform.common.Enums.Cursor;
import javafx.scene.input.MouseEvent;

public final class PriceLabelSdkTool extends BaseChartTool {
	public PriceLabelSdkTool(CompositeGraphView tool) {
		super(tool);
		startCursor = Cursor.PRICE_LABEL_CURSOR;
	}

	@Override
	protected final boolean allowsDrag() {
		return false;
	}

	@Override
	protected final boolean allowsResize() {
		return false;
	}

	@Override
	public final void onMouseClick(MouseEvent e) {
		DrawableArea ic = getChart(e);

		// A click on any drawable area that is not a Graph does nothing.
		if (!(ic instanceof Graph))
			return;

		Graph g = (Graph) ic;
		PriceLabelMarker marker = new PriceLabelMarker(g);
		// The marker is centered on the click point before it is added and selected.
		marker.setCenter(toPoint(e));
		g.onFirstLoad();
		g.addFigure(marker);
		g.selectFigure(marker, false);
		onActivate();
	}

}
