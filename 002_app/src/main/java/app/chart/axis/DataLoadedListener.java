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
		owner.dragStartX=owner.dragOffset=0;
		owner.dragActive=false;
		owner.onAttach();
		// The mouse handler reset and repaint are posted through UiUtil.runOnUiThread, and are
		// skipped when there is no mouse handler.
		if (owner.mouseHandler != null)
			UiUtil.runOnUiThread(() -> {
				owner.mouseHandler.onReset();
				owner.repaint();
			});
	}
}
