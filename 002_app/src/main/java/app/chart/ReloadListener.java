/*
 * After each load, it recalculates and refreshes the chart panel and notifies its owner. A final
 * load is finished before any of that.
 */
package app.chart;

final class ReloadListener implements DataLoadListener {
    private ChartPanel2 chartPanel;

    ReloadListener(ChartPanel2 chartPanel) {
        this.chartPanel=chartPanel;
    }

    @Override
	public final void dataLoaded(boolean finalLoad) {
        if(finalLoad)
            ChartPanel2.finishLoad(chartPanel);
        chartPanel.recalculate();
        chartPanel.refreshDisplay();
        if(chartPanel.chartOwner!=null)
            chartPanel.chartOwner.notifyDataReady();
    }
}
