/*
 * Deletes one selected alert marker: a global alert is also removed from AlertDirectory, and the
 * marker is removed from the graph that owns it.
 */
package app.chart.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.chart2.AlertProxy;
import com.melsanex.platform.databean.AlertDirectory;

public final class RemoveAlertMouseAction extends SelectionAction
{

    public RemoveAlertMouseAction(Graph g)
    {
        super(g, ChartActions.CANCEL_ALERT);
    }

    @Override
    protected final void processItem(InteractiveItem i)
    {
        try
        {
            if(i instanceof AlertProxy)
            {
            	AlertProxy a = (AlertProxy)i;
                if(a.getAlert().isGlobal())
                    AlertDirectory.remove(a.getAlert());
                // The marker's own graph is used here, not the graph passed to the constructor.
                a.getGraph().removeFigure(i);
            }
        }
        catch(Exception ex)
        {
            // Failures are printed and not rethrown; if the directory removal throws, the figure
            // stays on the graph.
            ex.printStackTrace();
        }
    }

    @Override
    protected final boolean isApplicable(InteractiveItem i)
    {
        return i instanceof AlertProxy;
    }
}
