/*
 * Text tool that uses the theme's box-callout cursor and creates a BoxCallout at the mouse point;
 * the inherited text-tool code places it on click and sizes it on drag.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.BoxCallout;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class BoxCalloutTool extends AbstractTextTool {

	public BoxCalloutTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().BOX_CALLOUT_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		BoxCallout figure = new BoxCallout(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
