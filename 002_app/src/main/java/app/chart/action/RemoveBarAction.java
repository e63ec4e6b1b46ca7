/*
 * Asks the user to confirm removing one bar, then queues a RemoveBarTask that reads this action's
 * bar and instrument fields and acts on the active chart.
 */
package app.chart.action;

import app.action.ChartAction;
import app.bar.Bar;
import app.chart.ChartPanel2;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Component;

public final class RemoveBarAction extends ChartAction
{

    public RemoveBarAction(Component owner, Bar b, MWInstrument instrument)
    {
        super(owner, app.action.ChartActions.DELETE_BAR);
        bar = b;
        this.instrument = instrument;
    }

    @Override
    public final void reset()
    {
        ChartPanel2 cp;
        int choice;
        // Any result other than 0 cancels; cp is assigned inside the condition, so the dialog and
        // the task use the same chart.
        if((choice=MOptionPane.showDialog((cp=getDataSource()), Messages.getString("MSG_CONFIRM_REMOVE_BAR"), Messages.getString("TITLE_CONFIRM_REMOVE_BAR"), 0, 2))!=0)
        {
            return;
        } else
        {
            Context.getTaskQueue().submit(new RemoveBarTask(this, cp));
            return;
        }
    }

    /**
     * These fields are package-visible so RemoveBarTask can read them; both are set once, at
     * construction.
     */
    MWInstrument instrument;
    Bar bar;
}
