/*
 * Adds 10 units of top and bottom padding to the main price graph's vertical axis, then rebuilds
 * the chart's graphs; nothing happens when there is no active chart.
 */
package app.chart.action;

import app.action.ChartAction;
import app.chart.ChartPanel2;
import app.chart2.AbstractVerticalAxis;
import app.data.PriceGraph;

public final class AdjustRangeAction extends ChartAction
{

    public AdjustRangeAction(Object owner)
    {
        super(owner, app.action.ChartActions.EXPAND_VERTICAL_HEIGHT);
    }

    @Override
    public final void reset()
    {
        ChartPanel2 cp;
        if((cp=getDataSource()) == null) return;
        
        PriceGraph g = cp.getMainGraph();
        AbstractVerticalAxis p = g.getVerticalAxis();
        double topUnits = p.getTopPadding() + 10D;
        double bottomUnits = p.getBottomPadding() + 10D;
        
        double height = p.getPlotHeight();
        // Each side grows only while the new padding stays below 40% of the plot height: with a
        // plot height of 200, a padding of 65 becomes 75, but a padding of 70 stays because 80 is
        // not below 80.
        if(topUnits < height*0.4D)
            p.setTopPadding(topUnits);
        if(bottomUnits < height*0.4D)
            p.setBottomPadding(bottomUnits);
        cp.rebuildGraphs();
    }
}
