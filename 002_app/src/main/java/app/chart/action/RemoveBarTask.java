/*
 * Runs the DELETE_BAR command for the action's bar and instrument, passing the chart's replaying
 * state as the RTH parameter, then gives the chart a null data-load listener.
 */
package app.chart.action;

import com.melsanex.common.MWException;
import app.chart.ChartPanel2;
import app.chart.DataLoadListener;
import app.command.CommandRegistry;
import app.command.Command;
import com.melsanex.platform.common.ParamKeys;
import task.AbstractTask;

final class RemoveBarTask extends AbstractTask
{

    RemoveBarTask(RemoveBarAction action, ChartPanel2 bar)
    {
        this.action = action;
        this.bar = bar;
    }

    @Override
    public final void execute() throws MWException
    {
        Command cmd = CommandRegistry.create("DELETE_BAR");
        cmd.setParameter(ParamKeys.BAR, action.bar);
        cmd.setParameter(ParamKeys.RTH, Boolean.valueOf(bar.isReplaying()));
        cmd.setParameter(ParamKeys.INSTRUMENT, action.instrument);
        cmd.execute();
        // The listener is reset only after the command returns; if execute throws, this step is
        // skipped.
        bar.setDataLoadListener((DataLoadListener)null);
    }

    private RemoveBarAction action;
    private ChartPanel2 bar;
}
