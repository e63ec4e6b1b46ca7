/*
 * Builds a new Alert for a graph, fills in its input and target value, and shows the alert dialog.
 * The graph is the owner when the owner is a Graph, otherwise the active chart's main price graph.
 * A price graph takes its target from the popup location or the ticker midpoint, and its input
 * from the target's side of the market price. Other graphs take the first selected figure's input
 * and a target kept at least five precision steps from that input's value. On accept the alert is
 * registered and, if not global, drawn as a figure; on cancel it is destroyed.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.alert2.AlertDialog2;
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

import java.awt.Point;
import java.util.Collection;

public final class CreateAlertAction extends ChartAction {
	public CreateAlertAction(Object owner) {
		this(owner, null);
	}
	
	/**
	 * A null location means there is no click point, so a price graph's target falls back to the
	 * ticker midpoint.
	 */
	public CreateAlertAction(Object owner, Point location) {
		super(owner, ChartActions.CREATE_ALERT);
		setPopupLocation(location);
	}
	
	@Override
	public final void reset() {
		Graph graph = null;
		if(getOwner() instanceof Graph) 
			graph = (Graph)getOwner();
		else {
			ChartPanel2 cp;
			if((cp=getDataSource())==null) {
				CommonUtils.AppLogger.warning("CreateAlertAction::execute() active graph is null!");
				return;
			}
			graph = cp.getMainGraph();
		}
		
		// Nothing happens unless the graph has selected figures; the non-price branch reads the
		// first one.
		if(CommonUtils.isEmpty((Collection)graph.getSelectedFigures2())) return; // sanity
		
		// A target of 0 marks the case with no location, and the price branch below replaces it.
		double price = getLocation2()==null ? 0 : graph.toPriceY(getLocation2().y);
		Alert alert = new Alert();
		alert.setGraph(graph);
		ChartPanel2 dp = graph.getDrawingSettings();
		MWInstrument instrument = graph.getAlertInstrument();
		
		Instrument t = Ticker.getTicker(instrument);
		// When the chart's data is ready, the alert is marked as replay and prices come from the
		// chart's replay instrument instead of the live ticker.
		if(dp.isDataReady()) {	// replay
			t = dp.getInstrument2();
			alert.setReplay(true);
			alert.setReplayInstrument(t);
		}
		
		alert.setInstrument(instrument);
		if(graph instanceof PriceGraph) {
			if(price==0.0) price = t.getMidpoint();
			// This is the mean of ask and bid; if either is invalid for the instrument and the
			// last price is valid, the last price is used instead.
			double marketPrice = (t.getAskPrice()+t.getBidPrice())/2.0f;
			if(!instrument.isValueValid(t.getAskPrice()) || !instrument.isValueValid(t.getBidPrice())) {
				if(instrument.isValueValid(t.getLastPrice())) 
					marketPrice = t.getLastPrice();
			}
			
			// With historical prices the alert watches last price; otherwise a target at or above
			// the market price watches bid, and one below watches ask.
			if(ServiceHome.hasHistoricalPrices((MWInstrument)null)) 
				alert.setInput(AlertInput.LAST_PRICE.name());
			else if(price>=marketPrice) 
				alert.setInput(AlertInput.BID_PRICE.name());
			else 
				alert.setInput(AlertInput.ASK_PRICE.name());
			alert.setTargetValue(price);
		}
		else {
			// This cast requires the first selected figure of a non-price graph to be an
			// InputValue.
			InputValue iv = (InputValue)graph.getSelectedFigures2().get(0);
			alert.setInput(iv.getName4());
			double inputValue = graph.snapPrice(CommonUtils.toDouble(graph.getInputValue(iv.getName4())));
			double minPrice = graph.getMainPanel().getPrecision();
			// This keeps the target at least five precision steps from the snapped input value,
			// and a target equal to that value goes above it. With precision 0.25 and input 100, a
			// click at 99.5 becomes 98.75 and a click at 100.5 becomes 101.25; each result is then
			// snapped.
			if(price < inputValue) {
				if(inputValue-price < minPrice*5) {
					price = inputValue-minPrice*5;
					price = graph.snapPrice(price);
				}
			}
			else if(price-inputValue < minPrice*5) {
				price = inputValue+minPrice*5;
				price = graph.snapPrice(price);
			}
			
			alert.setTargetValue(price);
		}
	
		AlertDialog2 d = new AlertDialog2(getWindow2(), alert, true, false);
		d.setVisible(true);
		if(d.isCancelled()) {
			alert.destroy();
			return;
		}

		AlertDirectory.register(alert);
		// Global alerts are only registered in the directory; non-global ones are also drawn on
		// this graph as an AlertProxy.
		if(!alert.isGlobal()) 
			graph.addFigure(new AlertProxy(graph, alert));
	}
}
