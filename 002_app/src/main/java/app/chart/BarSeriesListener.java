/*
 * Applies data-source events to a ChartPanel2: its graphs get bar updates, and its viewport and
 * current tool hear of loads and range changes. Flags on the shared chart (updatingBar,
 * hasChanges, modified, disposed2) stop overlapping events from running the same work again.
 * onBarRemoved hands its work to a queued RefreshTask2 instead of running it inline. The bar, load
 * and range handlers do nothing while chart.isModified() is true.
 */
package app.chart;

import app.bar.Bar;
import app.chart.ui.AnalysisHost;
import app.data.PriceGraph;
import app.study.InstrumentOverlay;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.List;

final class BarSeriesListener implements ChartEventListener
{
	BarSeriesListener( final ChartPanel2 chart )
	{
		this.chart = chart;
	}
	@Override public final void onBarUpdated( final Bar bar )
	{
		if( chart.isModified() ) return;
		// A nested update is dropped while one is running, except during backward loading, when it
		// is let through.
		if( chart.updatingBar && !chart.dataSource.isBackwardLoading() ) return;
		chart.updatingBar = true;
		try
		{
			ChartPanel2.revalidateChart( chart );
			// Iterates a copy, so a graph that changes chart.graphs during updateBar does not
			// disturb the loop.
			for( final Graph g : new ArrayList<>( chart.graphs ) )
			{
				g.updateBar( bar );
			}
			// Set here and cleared in finally, modified stops a nested call from starting a second
			// layout pass; the return above skips layout when one is already under way.
			if( chart.modified ) return;
			try
			{
				chart.modified = true;
				chart.updateLayout();
				ChartPanel2.refreshState( chart );
			}
			finally
			{
				chart.modified = false;
			}
		}
		finally
		{
			chart.updatingBar = false;
		}
	}

	@Override public final void onBarAdded( final Bar bar )
	{
		if( chart.isModified() ) return;
		// hasChanges blocks re-entry and is cleared in finally, so the viewport below is notified
		// only after the flag is down.
		if( chart.hasChanges ) return;
		chart.hasChanges = true;
		try
		{
			for( final Graph g : new ArrayList<>( chart.graphs ) )
			{
				g.onBarChanged( bar );

				// only the current bar of the data source is fully processed
				if( chart.dataSource.getLastBar() == bar )
				{
					// For that bar, a PriceGraph whose updateSelection returns false still resets
					// its studies and finishes the update but skips recalculate; so does any graph
					// whose scrollToLatest is false.
					g.onBarClosed( bar );
					boolean doRecalc = true;
					if( g instanceof PriceGraph ) doRecalc = ( (PriceGraph)g ).updateSelection();
					final List<InstrumentOverlay> studies = g.getStudies();
					if( !CommonUtils.isEmpty( studies ) )
					{
						for( final InstrumentOverlay s : studies ) s.reset();
					}
					if( doRecalc && g.scrollToLatest() )
					{
						g.recalculate();
					}
					g.finishUpdate();
				}
			}
			chart.updateBarLimit();
		}
		finally
		{
			chart.hasChanges = false;
		}
		if( chart.activeViewport != null ) chart.activeViewport.chartUpdated( chart );
	}

	@Override public final void onBarRemoved( final Bar bar )
	{
		if( chart.isModified() ) return;
		if( bar == null || chart.dataSource == null ) return;
		if( chart.disposed2 || chart.hasChanges || chart.updatingBar ) // busy -- skip this bar but record when it arrived
		{
			// During backward loading a busy chart falls through and queues a refresh anyway.
			// Otherwise only the arrival time is kept, and RefreshTask2 processes the latest
			// instrument data again when lastTime is later than its own start.
			if( !chart.dataSource.isBackwardLoading() )
			{
				chart.lastTime = System.currentTimeMillis();
				return;
			}
		}
		chart.disposed2 = true; // a refresh is now pending
		Context.getTaskQueue().submitTask( new RefreshTask2( this, bar ) );
	}

	@Override public final void onLoaded( final boolean forward )
	{
		final ChartSettings settings = chart.getChartPainter();
		final AnalysisHost av = chart.activeViewport;
		final List<Graph> graphs = chart.graphs;
		if( settings == null || graphs == null || chart.isModified() ) return;
		if( forward ) ChartPanel2.prepareData( chart );
		// Compact charts only refresh the viewport; they skip recalculation, the bar-size reset
		// and the tool callback.
		if( chart.compact )
		{
			if( av != null ) av.chartRefreshed( chart );
			return;
		}
		// After a drag the plots are reset, and busy is cleared in finally even if a reset throws.
		if( chart.dragActive )
		{
			try
			{
				for( final Graph g : graphs )
				{
					g.resetPlots();
				}
			}
			finally
			{
				ChartPanel2.setBusy( chart, false );
			}
		}
		chart.recalculate();
		if( settings.getBarType() == BarType.PERCENT_CHANGE )
		{
			chart.dataSource.resetBarSize();
		}
		if( chart.currentTool != null )
		{
			chart.currentTool.dataLoaded( forward );
			ChartPanel2.setActiveTool( chart, null );
		}
		if( av != null ) av.chartRefreshed( chart );
	}

	@Override public final void onRangeChanged( final int left, final int right, final boolean forward )
	{
		if( chart.isModified() ) return;
		if( forward ) ChartPanel2.prepareData( chart );
		// Backward loads redraw only the left..right range; forward loads prepare data and
		// recalculate the chart.
		if( !forward )
		{
			chart.updateAndRedraw2( left, right );
		}
		else
		{
			chart.recalculate();
		}
		if( chart.getChartPainter().getBarType() == BarType.PERCENT_CHANGE )
		{
			chart.dataSource.resetBarSize();
		}

		if( chart.activeViewport != null && chart.chartOwner.isActive() && chart.chartOwner.getDataView() == chart )
			chart.activeViewport.chartRangeChanged( chart, forward );
	}

	@Override public final void showError( final String title, final String message )
	{
		if( !ServiceHome.isTestMode() )
			ComponentFactory.showMessage( chart, message, title );
	}

	@Override public final void onDataLoadEnd()
	{
		ChartPanel2.notifyDataReady( chart );
	}

	@Override public final void onDataLoadStart()
	{
		ChartPanel2.prepareData( chart );
	}

	@Override public final void onRefresh()
	{
		if( chart.graphs == null ) return;
		final Ticker t = chart.dataSource.getTicker();
		for( final Graph g : chart.graphs )
		{
			t.addPropertyChangeListener( g );
		}
	}

	@Override public final void onInstrumentChanged( final MWInstrument i )
	{
		if( chart.graphs == null ) return;

		for( final Graph g : chart.graphs )
		{
			g.onInstrumentChanged( i );
		}
	}

	/**
	 * Package-private so RefreshTask2 can reach the chart's fields through its owner.
	 */
	final ChartPanel2 chart;
}
