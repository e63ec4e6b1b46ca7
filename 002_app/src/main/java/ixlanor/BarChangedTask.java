/*
 * Queued task that runs the trigger's bar dispatch with newBar true; onBarAdded submits it for the
 * series' current bar.
 */
package ixlanor;

import app.bar.Bar;
import task.AbstractTask;

final class BarChangedTask extends AbstractTask
{

    BarChangedTask(Trigger trigger, Bar bar)
    {
        this.trigger = trigger;
        this.bar = bar;
    }

    @Override
    public final void execute()
    {
        trigger.dispatchBarEvent(bar, true);
    }

    private Bar bar;
    private Trigger trigger;
}
