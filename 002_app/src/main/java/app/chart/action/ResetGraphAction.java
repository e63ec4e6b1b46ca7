/*
 * Clears the price lines of the owning graph, then refreshes its tickers and the graph itself. The
 * action is enabled only when the owner is a Graph that has price line keys.
 */
package app.chart.action;

import app.action.ChartAction;
import app.api.DrawableArea;
import app.chart.Graph;

public final class ResetGraphAction extends ChartAction
{

    public ResetGraphAction(DrawableArea a)
    {
        super(a, app.action.ChartActions.CLEAR_IND_LINES);
    }

    @Override
    public final void reset()
    {
        if(!(getOwner() instanceof Graph))
            return;
        Graph g;
        (g = (Graph)getOwner()).clearPriceLines();
        g.refreshTickers();
        g.refresh();
    }

    @Override
    public final void refresh()
    {
        if(!(getOwner() instanceof Graph))
        {
            setEnabled(false);
            return;
        }
        Graph g = (Graph)getOwner();
        // XOR with true negates the test, so the action is enabled while the key set is non-empty.
        setEnabled(g.getPriceLineKeys().isEmpty() ^ true);
    }
}
