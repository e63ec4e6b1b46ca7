/*
 * Base for JavaFX-event tools whose figure comes from a callback. A double-click over a graph asks
 * the callback for a new figure, moves it to the click, adds and selects it, then calls
 * onActivate. Because isSelectable is final and returns false, it reports false for this class and
 * every subclass.
 */
package app.draw.tool;

import app.api.DrawableArea;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import chart.tools.BaseChartTool;

import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class CallbackTool extends BaseChartTool {
	// Creates the figure for a given graph
	protected Callback callback;
	
	public CallbackTool(CompositeGraphView composite, Cursor cursor, Callback callback) {
		super(composite);
		this.cursor = cursor;
		this.callback = callback;
	}

	@Override
	protected final boolean isSelectable() {
		return false;
	}

	@Override
	public void onDoubleClick(MouseEvent e) {
		DrawableArea chart = getChartAt(e);
		
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		graph.requestFocus();

		// The callback receives the Graph and its raw result is cast, so it must return an
		// AnalysisComponent.
		AnalysisComponent figure = (AnalysisComponent) callback.call(graph);

		// centred on the clicked point, where its anchor (a marker's point) belongs
		figure.moveTo2(e.getX(), e.getY());

		graph.onSettingsChanged();
		graph.addFigure(figure);
		graph.selectFigure(figure, false);
		
		onActivate();
	}
}
