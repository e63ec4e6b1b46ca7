/*
 * Finishes a bar-size change once the data source reports a load. On success it applies the
 * requested size, reloads and refreshes the chart, and schedules a relayout when the size changed.
 * With no data it clears the source, restores the zoom held in the ZoomContext and shows an error.
 */
package app.chart;

import chart.tools.ZoomContext;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;

import javax.swing.SwingUtilities;

final class BarSizeLoadedHandler implements DataLoadListener
{

	BarSizeLoadedHandler(ChartPanel2 chart, ZoomContext c, BarSize s, BarSize s2)
	{
		this.chart = chart;
		this.dataSource = c;
		this.requestedSize = s;
		this.currentSize = s2;
	}

	@Override
	public final void dataLoaded(boolean forward)
	{
		// Data is prepared on forward loads, and also when nothing arrived.
		if(forward || !this.chart.dataSource.hasData()) ChartPanel2.prepareData(this.chart);

		if(this.chart.dataSource.hasData())
		{
			this.chart.applyBarSize(this.requestedSize);
			this.chart.reloadData();
			this.chart.getDataSource().clearCache();
			this.chart.updateQuotes();
			ChartPanel2.setLoaded(this.chart, true);

			if(this.chart.chartOwner != null)
				this.chart.chartOwner.notifyDataReady();
			if(this.chart.analysisManager != null)
				this.chart.analysisManager.onDataReady();

			// RepaintRunnable2 lays out again and repaints on the Swing event thread; it is queued
			// only when the requested size differs from the size in use before.
			boolean sameSize = CommonUtils.isEqual(this.requestedSize, this.currentSize);

			if(!sameSize)
				SwingUtilities.invokeLater(new app.chart.RepaintRunnable2(this));
		}

		else
		{
			this.chart.dataSource.clear();
			ChartPanel2.restoreZoom(this.chart, this.dataSource);
			ComponentFactory.showMessage( this.chart, Messages.getString( "E_BAR_SIZE_NO_DATA" ), Messages.getString( "TITLE_NO_DATA" ) );
			// The analysis manager is told data is ready on both paths.
			if(this.chart.analysisManager != null)
				this.chart.analysisManager.onDataReady();
		}
	}

	final ChartPanel2 chart;
	private ZoomContext dataSource;
	private BarSize requestedSize;
	private BarSize currentSize;
}
