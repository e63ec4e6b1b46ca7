/*
 * Queued task that runs the trigger's bar dispatch with newBar false; orderUpdated submits it for
 * each update to the tracked order.
 */
package ixlanor;

import app.bar.Bar;
import task.AbstractTask;

final class OrderFilledTask extends AbstractTask
{

    OrderFilledTask(Trigger trigger, Bar bar)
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
