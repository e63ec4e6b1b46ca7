/*
 * Passes each update from an indicator row on to the owning ChartIndicatorsPage's notifyChanged.
 */
package app.chart.settings;

import com.melsanex.platform.databean.UpdateListener;

final class ChartIndicatorsPageListener implements UpdateListener {
	private ChartIndicatorsPage page;

	ChartIndicatorsPageListener( ChartIndicatorsPage page) {
		this.page = page;
	}

	/** {@inheritDoc} */
	@Override
  public final void updated() { page.notifyChanged(); }
}
