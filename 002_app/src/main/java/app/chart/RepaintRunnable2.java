/*
 * Lays out the graphs again and repaints the chart of a BarSizeLoadedHandler, which queues it with
 * SwingUtilities.invokeLater.
 */
package app.chart;

final class RepaintRunnable2 implements Runnable
{

	private app.chart.BarSizeLoadedHandler handler;

	RepaintRunnable2(BarSizeLoadedHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		handler.chart.layoutGraphs2();
		handler.chart.repaint();
	}
}
