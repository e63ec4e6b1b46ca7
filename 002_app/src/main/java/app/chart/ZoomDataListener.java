/*
 * Finishes a zoom load. With no bars it undoes the zoom and shows an error. Otherwise it applies
 * the bar size, marks the panel loaded, recalculates, refreshes and notifies the owner.
 */
package app.chart;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;

final class ZoomDataListener implements DataLoadListener {
    private BarSize barSize;
    private ChartPanel2 chartPanel;

    ZoomDataListener(ChartPanel2 chartPanel, BarSize barSize) {
        this.chartPanel=chartPanel; this.barSize=barSize;
    }

    @Override
	public final void dataLoaded(boolean finalLoad) {
        // The load is also finished when no bars arrived, because the return below ends processing
        // before the next load.
        if(finalLoad||!chartPanel.dataSource.hasBars())
            ChartPanel2.finishLoad(chartPanel);

        // The undo runs only for an empty result, before the error is shown.
        if(!chartPanel.dataSource.hasBars()) {
            chartPanel.undo();
            ComponentFactory.showError(chartPanel, Messages.getString("E_ZOOM_NO_DATA"), Messages.getString("TITLE_NO_DATA"));
            return;
        }
        chartPanel.applyBarSize(barSize);
            ChartPanel2.setLoaded(chartPanel, true);
            chartPanel.recalculate();
            chartPanel.refreshDisplay();
            if(chartPanel.chartOwner!=null)
                chartPanel.chartOwner.notifyDataReady();
    }
}
