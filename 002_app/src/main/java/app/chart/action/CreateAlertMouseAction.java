/*
 * Creates a non-global alert attached to a selected complete drawing, with its target taken from
 * the mouse location on the drawing's parent graph. isApplicable limits processing to complete
 * ExtendedDrawable items, and processItem then fills in the alert and shows the dialog. A price
 * graph gets a bid, ask or last-price input; other graphs use the first selected figure's input.
 * An accepted alert is registered and added to the graph as an AlertProxy. Exceptions from the
 * dialog step are printed and not rethrown.
 */
package app.chart.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.alert2.AlertDialog2;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart2.AlertProxy;
import app.data.InputValue;
import app.data.PriceGraph;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Component;
import java.util.Collection;

public final class CreateAlertMouseAction extends SelectionAction
{

    public CreateAlertMouseAction(Component c)
    {
        super(c, ChartActions.CREATE_CMP_ALERT);
    }

    @Override
    protected final void processItem(InteractiveItem i)
    {
				// The item's parent must be a Graph, and the later cast to ExtendedDrawable relies
				// on isApplicable having accepted the item.
				Graph graph = (Graph)i.getParent();
        if(CommonUtils.isEmpty((Collection)graph.getSelectedFigures2()))// sanity
            return;
        // A location is required here; there is no midpoint fallback and no snapping of the
        // target.
        double price = graph.toPriceY(getLocation2().y);
        Alert alert = new Alert();
        alert.setTargetValue(price);
        alert.setGlobal(false);
        ChartPanel2 dp = graph.getDrawingSettings();
        alert.setInstrument(graph.getAlertInstrument());
				Instrument t = Ticker.getTicker(graph.getAlertInstrument());
        alert.setGraph(graph);
        alert.setComponent((ExtendedDrawable)i);
        // When the chart's data is ready, prices come from the replay instrument and the alert is
        // flagged as replay.
        if(dp.isDataReady())
        {
            t = dp.getInstrument2();
            alert.setReplay(true);
            alert.setReplayInstrument(t);
        }
        if(graph instanceof PriceGraph)
        {
            // Only the mean of ask and bid is used, with no fallback to the last price. With
            // historical prices the alert watches last price; otherwise a target at or above the
            // mean watches bid, and one below it watches ask.
            double marketPrice = (t.getAskPrice() + t.getBidPrice()) / 2.0F;
            if(ServiceHome.hasHistoricalPrices((MWInstrument)null))
                alert.setInput(AlertInput.LAST_PRICE.name());
            else
            if(price >= marketPrice)
                alert.setInput(AlertInput.BID_PRICE.name());
            else
                alert.setInput(AlertInput.ASK_PRICE.name());
        } else
        {
            alert.setInput(((InputValue)graph.getSelectedFigures2().get(0)).getName4());
        }
        // If a step here throws, the exception is printed; an exception thrown after registration
        // leaves the alert registered but not drawn.
        try
        {
        	AlertDialog2 d = new AlertDialog2(getWindow2(), alert, true, false);
        	d.setVisible(true);
        	if(d.isCancelled())
        	{
        		alert.destroy();
        		return;
        	}
        	AlertDirectory.register(alert);
        	AlertProxy ap = new AlertProxy(graph, alert);
        	// The proxy is always added here, since the alert was set as non-global above.
        	graph.addFigure(ap);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected final boolean isApplicable(InteractiveItem i)
    {
        if(!(i instanceof ExtendedDrawable))
            return false;
        ExtendedDrawable d = (ExtendedDrawable)i;
        // Drawings that are not complete are rejected.
        return d.isComplete();
    }
}
