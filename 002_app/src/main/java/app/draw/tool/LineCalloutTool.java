/*
 * Text tool that uses the theme's line-callout cursor and creates a LineCallout at the mouse
 * point; the inherited text-tool code places it on click and sizes it on drag.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.LineCallout;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class LineCalloutTool extends AbstractTextTool {

	public LineCalloutTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().LINE_CALLOUT_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		LineCallout figure = new LineCallout(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
