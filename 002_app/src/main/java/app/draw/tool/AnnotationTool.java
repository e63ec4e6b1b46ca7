/*
 * Text tool that uses the theme's annotation cursor and creates an AnnotationCallout anchored at
 * the mouse point; clicks and drags are handled by the inherited text-tool code.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.AnnotationCallout;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class AnnotationTool extends AbstractTextTool {

	public AnnotationTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().ANNOTATION_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		AnnotationCallout figure = new AnnotationCallout(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
