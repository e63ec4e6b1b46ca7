/*
 * Text tool that uses the theme's curly-annotation cursor and creates a CurlyCallout at the mouse
 * point; the inherited text-tool code places it on click and sizes it on drag.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.CurlyCallout;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class CurlyAnnotationTool extends AbstractTextTool {

	public CurlyAnnotationTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().CURLY_ANNOTATION_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		CurlyCallout figure = new CurlyCallout(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
