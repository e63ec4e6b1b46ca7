/*
 * Tracks mouse movement over a ChartPanel2 to drive its crosshair and hover state, and notifies
 * each graph when hover changes.
 */
package app.chart;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import com.melsanex.common.CommonUtils;

final class ChartHoverHandler extends MouseAdapter
{
	/**
	 * Set from outside. Every handler nulls it once the chart is disposed, so later events do
	 * nothing and the chart is no longer referenced.
	 */
	ChartPanel2 chart;

	@Override
	public final void mouseMoved(MouseEvent event)
	{
		if(this.chart == null || this.chart.disposed)
		{
			this.chart = null;
			return;
		}
		// Nothing reacts until the chart's data is loaded.
		if(!this.chart.dataLoaded )
			return;
		this.chart.updateCrosshair(event, false);
	}

	@Override
	public final void mouseDragged(MouseEvent event)
	{
		if(this.chart == null || this.chart.disposed)
		{
			this.chart = null;
			return;
		}

		if(!this.chart.dataLoaded)
			return;
		this.chart.updateCrosshair(event, false);
	}

	@Override
	public final void mouseExited(MouseEvent event)
	{
		if(this.chart == null || this.chart.disposed)
		{
			this.chart = null;
			return;
		}

		if(!this.chart.dataLoaded || CommonUtils.isEmpty(this.chart.graphs))
			return;
		if(event.getComponent() == null)
			return;
		// The event point is converted to chart coordinates because the source component may
		// differ from the chart; leaving the source while still inside the chart keeps hover on.
		Point point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), this.chart);
		if(!this.chart.contains(point))
		{
			ChartPanel2.setHoverState(this.chart, false);
			for(Graph g : this.chart.graphs)
				g.onHoverChanged();
		}

	}

	@Override
	public final void mouseEntered(MouseEvent event)
	{
		if(this.chart == null || this.chart.disposed)
		{
			this.chart = null;
			return;
		}

		if (!this.chart.dataLoaded)
			return;
		if (event.getComponent() == null)
			return;
		Point point = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), this.chart);
		if (this.chart.contains(point))
		{
			ChartPanel2.setHoverState(this.chart, true);
			for(Graph g : this.chart.graphs)
				g.onHoverChanged();
		}
	}
}
