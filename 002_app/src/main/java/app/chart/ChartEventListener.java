/*
 * Declares the callbacks a chart sends to its listeners for data-load start and end, visible range
 * changes, bar additions, updates and removals, instrument changes, errors and refreshes.
 */
package app.chart;

import com.melsanex.platform.databean.MWInstrument;

import app.bar.Bar;

/**
 * Listener for various state changes of the chart.
 */
public interface ChartEventListener {
    void onDataLoadStart();

    void onDataLoadEnd();

    void onRangeChanged(int startIndex, int endIndex, boolean dataChanged);

    void showError(String title, String message);

    void onBarAdded(Bar bar);

    void onBarUpdated(Bar bar);

    void onBarRemoved(Bar bar);

    void onInstrumentChanged(MWInstrument instrument);

    void onLoaded(boolean callbacks);

    void onRefresh();
}
