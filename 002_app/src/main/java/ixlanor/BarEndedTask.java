/*
 * Queued task that runs the trigger's bar dispatch with newBar true; onLoaded submits it once a
 * data load finishes.
 */
package ixlanor;

import app.bar.Bar;
import task.AbstractTask;

final class BarEndedTask extends AbstractTask
{

    BarEndedTask(Trigger trigger, Bar bar)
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
