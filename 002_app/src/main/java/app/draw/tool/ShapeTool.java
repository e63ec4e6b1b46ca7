/*
 * Base for AWT-event tools that drop one figure per click. onClick finds the graph under the
 * event, asks spaceCursor for a figure, adds and selects it, and refreshes. Subclasses supply the
 * figure and the cursor, which onActivate creates and applies.
 */
package app.draw.tool;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;

import chart.tools.ChartMouseTool;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.MouseEvent;

public abstract class ShapeTool extends ChartMouseTool {
	private java.awt.Cursor cursor7;

	public ShapeTool(ChartPanel2 chartPanel) {
		super(chartPanel);
		// This runs before the subclass constructor body, so createCursor must not rely on fields
		// the subclass sets.
		onActivate();
	}

	@Override
	protected final boolean isEnabledTool() {
		return false;
	}

	protected abstract java.awt.Cursor createCursor();

	// Creates the figure this tool places at the mouse position
	protected abstract AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e);

	@Override
	public void onClick(MouseEvent e) {
		DrawableArea chart = getChart(e);
		
		// Clicks outside a Graph are ignored, and no figure is created for them.
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		graph.requestFocus();

		AnalysisComponent figure = spaceCursor(graph, e);

		graph.onSettingsChanged();
		graph.addFigure(figure);
		graph.selectFigure(figure, false);

		refreshAll();
	}

	@Override
	public final void onActivate() {
		cursor7 = createCursor();
		applyCursor(cursor7);
	}

}
