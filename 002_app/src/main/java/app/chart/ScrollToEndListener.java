package app.chart;

/**
 * Scrolls to the end of the data set once a data load is completed and recalculates the chart.
 */
final class ScrollToEndListener implements DataLoadListener {
    private int offset;
    private ChartPanel2 chartPanel;

    /**
     * 
     * @param chartPanel The reference
     * @param offset Position from end
     */
    ScrollToEndListener(ChartPanel2 chartPanel, int offset) {
        this.chartPanel=chartPanel; this.offset=offset;
    }

    @Override
	public final void dataLoaded(boolean finalLoad) {
        // Places the window so it ends at the last index. For example, a last index of 499 and an
        // offset of 100 give a current index of 400.
        chartPanel.dataSource.setCurrentIndex(chartPanel.dataSource.getLastIndex()-offset+1);
        chartPanel.recalculate();
        if(finalLoad) ChartPanel2.finishLoad(chartPanel);
    }
}
