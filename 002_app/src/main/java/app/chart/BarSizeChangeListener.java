/*
 * Handles the end of a data load after the bar size changes. With no bars it rolls the data source
 * back, restores the saved zoom and shows an error. Otherwise it applies the new size, marks the
 * panel loaded and notifies the owner. A later layout and repaint are queued only when the size
 * actually changed.
 */
package app.chart;

import chart.tools.ZoomContext;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;

import javax.swing.SwingUtilities;

final class BarSizeChangeListener implements DataLoadListener {
    private ZoomContext dataSeries;
    private BarSize newBarSize, oldBarSize;
    final ChartPanel2 chartPanel;

    BarSizeChangeListener(ChartPanel2 chartPanel, ZoomContext dataSeries, BarSize newBarSize, BarSize oldBarSize) {
        this.chartPanel=chartPanel; this.dataSeries=dataSeries; this.newBarSize=newBarSize; this.oldBarSize=oldBarSize;
    }

    @Override
	public final void dataLoaded(boolean finalLoad) {
        try {
            BarDataManager dm=chartPanel.dataSource;
            if(dm==null) return;
            // An empty load skips applying the new size entirely. The finally block still finishes
            // a final load after this early return.
            if(!dm.hasBars()) {
                dm.reset2();
                ChartPanel2.restoreZoom(chartPanel, dataSeries);
                ComponentFactory.showError(chartPanel, Messages.getString("E_BAR_SIZE_NO_DATA"), Messages.getString("TITLE_NO_DATA"));
                return;
            }
            chartPanel.applyBarSize(newBarSize);
            ChartPanel2.setLoaded(chartPanel, true);
            if(chartPanel.chartOwner!=null)
                chartPanel.chartOwner.notifyDataReady();
            // When the old and new sizes are equal, the layout and repaint are not queued.
            // RepaintRunnable runs them on the event thread.
            if(!CommonUtils.areEqual(newBarSize, oldBarSize)) {
                SwingUtilities.invokeLater(new RepaintRunnable(this));
            }
        } finally {
            // This sits in finally so a final load is closed even if an earlier step throws or
            // returns.
            if(finalLoad) {
                ChartPanel2.finishLoad(chartPanel);
            }
        }
    }
}
