/*
 * Text tool that uses the theme's balloon-callout cursor and creates a BalloonCallout at the mouse
 * point; the inherited text-tool code places it on click and sizes it on drag.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.BalloonCallout;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class BalloonCalloutTool extends AbstractTextTool {

	public BalloonCalloutTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().BALLOON_CALLOUT_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		BalloonCallout figure = new BalloonCallout(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
