/*
 * Finishes a zoom-to-data load. It fits the bars after the current index into the visible width by
 * choosing a bar spacing. That spacing is written to the panel, its settings and its layout, and
 * then the bar size is applied and the chart redrawn. The busy flag is cleared in all cases.
 */
package app.chart;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;

final class ZoomToDataListener implements DataLoadListener {
    private BarSize barSize;
    private ChartPanel2 chartPanel;

    ZoomToDataListener(ChartPanel2 chartPanel, BarSize barSize) {
        this.chartPanel=chartPanel; this.barSize=barSize;
    }

    @Override
	public final void dataLoaded(boolean finalLoad) {
        try {
            // A load with no bars is finished here too, since the error path returns early.
            if(finalLoad||!chartPanel.dataSource.hasBars())
                ChartPanel2.finishLoad(chartPanel);

            if(!chartPanel.dataSource.hasBars()) {
                ComponentFactory.showError(chartPanel, Messages.getString("E_ZOOM_NO_DATA"), Messages.getString("TITLE_NO_DATA"));
                return;
            }

            // calculate how many bars to fit in width
            int numVisible=chartPanel.dataSource.getBars().size()-chartPanel.dataSource.getCurrentIndex()-1;
            chartPanel.dataSource.setLastIndex(chartPanel.dataSource.getBars().size()-1);

            // With 100 visible slots, a 0.5 ratio and 20 bars, bars = 50 and spacing = round(2.5)
            // = 3. Since 3·20 = 60 < 100, the spacing stays 3.
            int bars=(int)(chartPanel.getVisibleBarCount()*ChartDefaults.getSpacingRatio());
            int spacing=(int)Math.round(bars/(double)numVisible);
            while(spacing*numVisible>=chartPanel.getVisibleBarCount()) spacing--;
            // The loop keeps spacing·numVisible below the visible count, and this floor keeps the
            // spacing at least 1.
            if(spacing<=0) spacing=1;

            chartPanel.barCount=spacing;
            chartPanel.settings.setBarSpacing(spacing);
            chartPanel.chartLayout.setBarStep(spacing);
            // The minimum bar count takes the panel's bar width after the spacing above has been
            // set.
            chartPanel.dataSource.setMinBars(chartPanel.getBarWidth());
            chartPanel.applyBarSize(barSize);
            chartPanel.recalculate();
            chartPanel.refreshDisplay();
            if(chartPanel.chartOwner!=null)
                chartPanel.chartOwner.notifyDataReady();
        } finally {
            // This is in finally so the panel leaves the busy state even after the empty-data
            // return or an exception.
            ChartPanel2.setBusy(chartPanel, false);
        }
    }
}
