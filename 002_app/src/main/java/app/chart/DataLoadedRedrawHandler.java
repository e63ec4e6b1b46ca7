/*
 * After a load, prepares data on forward loads, then recalculates and rebuilds the chart.
 */
package app.chart;

final class DataLoadedRedrawHandler implements DataLoadListener
{

	DataLoadedRedrawHandler(ChartPanel2 chart2)
	{
		this.chart = chart2;
	}

	@Override
	public final void dataLoaded(boolean forward)
	{
		if(forward)
			ChartPanel2.prepareData(this.chart);
		this.chart.recalculate();
		this.chart.rebuild();
	}

	private ChartPanel2 chart;
}
