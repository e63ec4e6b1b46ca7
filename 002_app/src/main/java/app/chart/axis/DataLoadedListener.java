package app.chart.axis;

import app.layout.UiUtil;
import app.chart.DataLoadListener;

final class DataLoadedListener implements DataLoadListener {
	private ClosingPriceChart owner;

	DataLoadedListener(ClosingPriceChart chart){
		owner = chart;
	}

	@Override
	public final void dataLoaded(boolean pending) {
		owner.dragStartX=ClosingPriceChart.access$600(owner,0);
		ClosingPriceChart.access$700(owner,false);
		owner.onAttach();
		// The navigator refresh and layout update are posted through UiUtil.runOnUiThread, and are
		// skipped when there is no navigator.
		if (owner.navigator != null)
			UiUtil.runOnUiThread(() -> {
				owner.navigator.refresh();
				owner.updateLayout();
			});
	}
}
