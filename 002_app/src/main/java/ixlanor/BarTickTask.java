/*
 * Queued task that runs the trigger's bar dispatch with newBar false; onBarRemoved submits it, and
 * only when no dispatch is pending.
 */
package ixlanor;

import app.bar.Bar;
import task.AbstractTask;

final class BarTickTask extends AbstractTask
{

    BarTickTask(Trigger trigger, Bar bar)
    {
        this.trigger = trigger;
        this.bar = bar;
    }

    @Override
    public final void execute()
    {
        trigger.dispatchBarEvent(bar, false);
    }

    private Bar bar;
    private Trigger trigger;
}
