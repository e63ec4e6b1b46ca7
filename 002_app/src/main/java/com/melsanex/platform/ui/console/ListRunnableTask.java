/*
 * Runnable that calls refresh on each AnalysisHost in its list, in list order.
 */
package com.melsanex.platform.ui.console;

import app.chart.ui.AnalysisHost;
import java.util.List;

final class ListRunnableTask implements Runnable
{
    private List list;
    
    ListRunnableTask(final DockableConsoleFrame console, final List list) {
        this.list = list;
    }
    
    @Override
    public final void run() {
        // Elements are cast as they are reached, so a non-AnalysisHost element throws partway
        // through the loop.
        for (final AnalysisHost analysisHost : (List<AnalysisHost>)this.list) {
            analysisHost.refresh();
        }
    }
}
