/*
 * After a load, widens a short data window: with 40 bars and a bar width of 60, the start index
 * becomes 0, the limit becomes 60, and the chart recalculates.
 */
package app.chart;

final class DataLoadedBarCountHandler implements DataLoadListener
{

	DataLoadedBarCountHandler(ChartPanel2 chart2)
	{
		this.chart = chart2;
	}

	@Override
	public final void dataLoaded(boolean forward)
	{
		if(forward) ChartPanel2.prepareData(this.chart);
		boolean tooFewBars = this.chart.dataSource.getBarCount() < this.chart.getBarWidth();
		if(!tooFewBars) return;
		this.chart.dataSource.setStartIndex(0);
		this.chart.dataSource.setLimit(this.chart.getBarWidth());
		this.chart.recalculate();
	}

	private ChartPanel2 chart;
}
