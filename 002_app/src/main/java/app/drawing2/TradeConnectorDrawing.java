/*
 * Links a trade's entry and exit executions on the chart: each end sits at the execution time and
 * average price of its record, and the figure cannot be moved. createRenderer passes it to a
 * TradeConnector renderer.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.TradeConnector;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.TradeHistory;

/**
 * Connects the entry and exit executions of a trade.
 */
public final class TradeConnectorDrawing extends ChartDrawing {
	private TradeHistory entry, exit;
	private ChartPoint start, end;

	public TradeConnectorDrawing() {
    }

	public TradeConnectorDrawing(TradeHistory entry, TradeHistory exit) {
		this.entry = entry;
		this.exit = exit;
		// Both records must be non-null. For example, an entry with average price 101.5 gives a
		// start point at its execution time and price 101.5. The same ChartPoint object is kept in
		// the start field and in the points map.
		start = new ChartPoint(entry.getExecTime(), entry.getAvgPrice());
		points.put(Coordinate.START, start);
		end = new ChartPoint(exit.getExecTime(), exit.getAvgPrice());
		points.put(Coordinate.END, end);
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public String getTagName2() {
		return "thconnector";
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea panel) {
		return new TradeConnector(this, (Graph)panel);
	}

	/** Returns the entry Trade */
	public TradeHistory getEntry() {
		return entry;
	}

	/** Returns the exit Trade */
	public TradeHistory getExit() {
		return exit;
	}
}
