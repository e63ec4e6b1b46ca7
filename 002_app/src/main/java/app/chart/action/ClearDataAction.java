/*
 * Confirms with the user, naming the active chart's instrument symbol, then queues a ClearDataTask
 * for that instrument and the chart's main price graph.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.data.PriceGraph;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

public final class ClearDataAction extends ChartAction {
	public ClearDataAction(Object owner) {
		super(owner, ChartActions.CLEAR_DATA);
	}

	@Override
	public final void reset() {
		ChartPanel2 cp = getDataSource();
		MWInstrument instrument = cp.getInstrument3();
		int choice = MOptionPane.showDialog(cp, Messages.getString("MSG_CLEAR_DATA", instrument.getSymbol()), Messages.getString("TITLE_CLEAR_DATA"), 0, 2);
		// The instrument and graph are captured now, so the task acts on them even if another
		// chart becomes active before it runs.
		if(choice != 0) return; 
		PriceGraph graph = cp.getMainGraph();
		Context.getTaskQueue().submit(new ClearDataTask(this, graph, instrument));
	}
}
