package app.chart;

import app.bar.Bar;
import task.AbstractTask;

/**
 * Runs a queued bar refresh. It always clears disposed2, so that onBarRemoved can schedule the
 * next one.
 */
final class RefreshTask2 extends AbstractTask
{

	private BarSeriesListener owner;
	private Bar chart;

	RefreshTask2(BarSeriesListener owner, Bar bar)
	{
		this.owner = owner;
		this.chart = bar;
	}

	@Override
	public final void execute()
	{
		try
		{
			// Bars requested after this moment only updated lastTime, so the second pass picks
			// them up.
			long startTime = System.currentTimeMillis();

			ChartPanel2.processBar(this.owner.chart, this.chart);

			if(this.owner.chart.dataSource == null)
				return;
			// another bar arrived while processing, so process the latest one as well
			if(this.owner.chart.lastTime > startTime)
				ChartPanel2.processBar(this.owner.chart, this.owner.chart.dataSource.getInstrumentData());
		} finally
		{
			this.owner.chart.disposed2 = false;
		}

	}
}
