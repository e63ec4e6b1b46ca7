/*
 * Text tool that uses the theme's note cursor and creates a Note at the mouse point; the inherited
 * text-tool code places it on click and sizes it on drag.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.Note;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class NoteTool extends AbstractTextTool {

	public NoteTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().NOTE_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		Note figure = new Note(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}

}
