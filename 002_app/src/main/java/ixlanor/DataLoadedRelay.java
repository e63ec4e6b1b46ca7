/*
 * Data-load listener installed by Trigger.start that first lets the trigger queue its post-load
 * dispatch and then passes the same currentLoad flag on to the caller's listener.
 */
package ixlanor;

import app.chart.DataLoadListener;

final class DataLoadedRelay
    implements DataLoadListener
{

    DataLoadedRelay(Trigger trigger, DataLoadListener listener)
    {
        this.trigger = trigger;
        this.listener = listener;
    }

    @Override
    public final void dataLoaded(boolean currentLoad)
    {
        trigger.onLoaded(currentLoad);
        listener.dataLoaded(currentLoad);
    }

    private DataLoadListener listener;
    private Trigger trigger;
}
