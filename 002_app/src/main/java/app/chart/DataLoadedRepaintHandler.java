/*
 * After any load, in either direction, has every graph of the chart reload its child waves.
 */
package app.chart;

import java.util.List;

final class DataLoadedRepaintHandler implements DataLoadListener
{

	private ChartPanel2 chart;

	DataLoadedRepaintHandler(ChartPanel2 chart2)
	{
		this.chart = chart2;
	}

	@Override
	public final void dataLoaded(boolean forward)
	{
		List<Graph> graphs = this.chart.graphs;
		for(app.chart.Graph g : graphs)
			g.reloadChildWaves();

	}
}
