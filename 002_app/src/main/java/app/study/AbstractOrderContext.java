/*
 * Tracks a study's own position, average entry price, and realized and unrealized P&L from order
 * fills, and turns buy, sell and close requests into market orders. The convenience order
 * overloads funnel into the instrument-and-reference forms. Fills and rejections come back through
 * fillOrder and rejectOrder. These update the open, filled and pending order lists, the executions
 * and the per-reference quantities, then call the study. On hedging accounts, quantities are also
 * kept per order reference, so a flip closes each reference lot before opening the remainder.
 * closeAtMarket blocks on closeLock until its last order is filled or rejected, or 30 seconds
 * pass.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.melsanex.platform.sdk.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.sdk.common.Enums.OrderAction.SELL;

public abstract class AbstractOrderContext implements OrderContext {
	
	/**
	 * Counts onBarUpdate calls; only resetState zeroes it.
	 */
	private int tickCount=0;
	/**
	 * Highest and lowest last price since the last fill or reset; 0 means unset, so updateExtremes
	 * seeds both from the next last price.
	 */
	private float highPrice;
	private float lowPrice;
	  
	/**
	 * Signed net quantity (positive long, negative short), changed only by fillOrder and the reset
	 * methods.
	 */
	private int position=0;
	private float avgEntryPrice=0f;
	/**
	 * Sum over every closing fill; resetState is the only method that zeroes it, while resetAll
	 * and resetPosition leave it.
	 */
	private double totalRealizedPnL=0;
	/**
	 * Realized P&L of the current round trip: fillOrder zeroes it when a fill starts from flat,
	 * then adds each closing part.
	 */
	private double realizedPnL=0;

	/**
	 * Copied into each Execution that fillOrder records.
	 */
	private boolean active=true;
	protected List openOrders=new ArrayList();
	protected List filledOrders=new ArrayList();
	/**
	 * Maps an order reference id to the signed size of that reference's last fill; used on hedging
	 * accounts to close lots one by one.
	 */
	private Map referenceQuantities=new HashMap();
	/**
	 * References already being closed or closed; fillOrder no longer records quantities for them.
	 */
	private List ignoredReferences=new ArrayList();
	private List pendingOrders;							// used for CloseAtMarket, then we wait for filled order
	private List executions=new ArrayList();
	/**
	 * A new String instance, so this monitor is not shared with the interned literal;
	 * closeAtMarket waits on it and fillOrder or rejectOrder notify it.
	 */
	private String closeLock=new String("CLOSE_SYNC");
	private String baseCurrencyCode;

	/**
	 * Clears only position and average entry; P&L, orders and references stay.
	 */
	public final void resetPosition() {
		avgEntryPrice=0f;
		position=0;
	}

	public final void resetAll() {
		avgEntryPrice=0f;
		position=0;
		realizedPnL=0;
	}
	
	@Override
	public int getPosition() {
		return position;
	}
	
	@Override
	public float getAvgEntryPrice() {
		return avgEntryPrice;
	}
	
	/** Realized PnL accumulated since the last reset */
	public double getTotalRealizedPnL() {
		return totalRealizedPnL;
	}
	
	/** Returns the realized PnL for the most recent close */
	public double getRealizedPnL() {
		return realizedPnL;
	}
	
	public double getUnrealizedPnL() {
		// With a flat position or no average entry there is nothing to value, so the result is 0.
		if(getPosition()==0 || getAvgEntryPrice()==0) return 0;
		double pnl=calcPnl(getAvgEntryPrice(), getPosition());
		return convertToBaseCurrency(getInstrument(), pnl);
	}
	public int getAccountPosition() {
		return 0;
	}
	public float getAccountAvgEntryPrice() {
		return 0;
	}
	public float getAccountUnrealizedPnL() {
		return 0;
	}
	public void closeAccountAtMarket() throws MException {
	}
	
	@Override
	public Instrument getInstrument() {
		return getDataContext().getInstrument();
	}
	@Override
	public double convertToBaseCurrency(Instrument inst, double val) {
		// inst must be a TickerInstrument or the cast throws; with no ticker the value comes back
		// unconverted.
		Ticker ticker = ((TickerInstrument)inst).getTicker();
		if(ticker==null) return val;
		return ticker.convertTo(val, ComponentFactory.getCurrencyScale(resolveCurrency()));
	}
	public double convertToBaseCurrency(double val) {
		return convertToBaseCurrency(getInstrument(), val);
	}
	
	public final List copyOpenOrders() {
		// Copying under the list's lock lets callers iterate without holding it while fills and
		// rejections remove orders.
		synchronized(openOrders) {
			return new ArrayList(openOrders);
		}
	}
	public long getCurrentTime() {
		return getDataContext().getCurrentTime();
	}
	public List getActiveOrders() {
		List list=new ArrayList();
		if(CommonUtils.isEmpty(openOrders)) return list;
		for(Order order : (List<Order>)copyOpenOrders()) {
			if(order.isActive())
				list.add(order);
		}
		return list;
	}
	@Override
	public boolean supportsHedging() {
		// Looks up the account by the id resolveCurrency returns, falling back to the default
		// account; simulated and replay accounts never hedge, and no account means false.
		String accountId =resolveCurrency();
		Account account=ServiceHome.findAccount(accountId);
		if(account==null) // use default
			account=ServiceHome.getDefaultAccount();
		if(account!=null && (account.isSimulatedAccount() || account.isReplayAccount()))
			return false;
		if(account==null) 
			return false;
		return account.isHedging();
	}
	@Override
	public void submitOrders(List orders) {
		if(CommonUtils.isEmpty(orders)) return;
		submitOrders((Order[])orders.toArray(new Order[0]));
	}
	@Override
	public void cancelOrders(List list) {
		if(CommonUtils.isEmpty(list)) return;
		cancelOrders((Order[])list.toArray(new Order[0]));
	}
	@Override
	public void cancelOrders() {
		// Cancels a snapshot of every open order, whether or not it is still active.
		cancelOrders(copyOpenOrders());
	}
	
	
	@Override
	public Order createMarketOrder(OrderAction action, int qty) {
		return createMarketOrder(getInstrument(), action, qty);
	}
	@Override
	public Order createLimitOrder(OrderAction action, TIF tif, int qty, float limitPrice) {
		return createLimitOrder(getInstrument(), action, tif, qty, limitPrice);
	}
	public Order createStopOrder (OrderAction action, TIF tif, int qty, float price) {
		return createStopOrder(getInstrument(), action, tif, qty, price);
	}
	
	public Order createMarketOrder(Object referenceID, OrderAction action, int qty) {
		return createMarketOrder(getInstrument(), referenceID, action, qty);
	}
	public Order createLimitOrder(Object referenceID, OrderAction action, TIF tif, int qty, float limitPrice) {
		return createLimitOrder(getInstrument(), referenceID, action, tif,qty, limitPrice);
	}
	public Order createStopOrder(Object referenceID, OrderAction action, TIF tif, int qty, float price) {
		return createStopOrder(getInstrument(), referenceID, action, tif,  qty, price);
	}
	/**
	 * Instrument-only overloads pass a null reference id; the overloads without an instrument use
	 * the data context's instrument.
	 */
	@Override
	public Order createMarketOrder(Instrument instrument, OrderAction action, int qty) {
		return createMarketOrder(instrument, null, action, qty);
	}
	@Override
	public Order createLimitOrder(Instrument instrument, OrderAction action, TIF tif, int orderSize, float limitPrice) {
		return createLimitOrder(instrument, null, action, tif, orderSize, limitPrice);
	}
	@Override
	public Order createStopOrder(Instrument instrument, OrderAction action, TIF tif, int qty, float price) {
		return createStopOrder(instrument, null, action, tif, qty, price);
	}


	/**
	 * Example on a hedging account: position -5, buy 8, with short refs A=-3 and C=-2 that have no
	 * directory entry, gives BUY 3 on A, BUY 2 on C, then BUY 3 unreferenced.
	 */
	public synchronized void buy(final Instrument instrument, final int qty) {
		int orderSize=Math.abs(qty);
		if(supportsHedging())	{
			// Only a buy that flips a short needs lot handling; a smaller buy goes out as one
			// unreferenced order.
			if(getPosition()<0 && orderSize>Math.abs(getPosition())) {
				// Close short lots by reference first, then buy the rest
				List os = new ArrayList();
				List refIDs=getReferenceIds();
				for(Object refID : refIDs) {
					int res=getReferenceQuantity(refID);
					if(res>0) { 
						// long lots are left open
					} else {
						// A lot whose directory position is already long or closed is skipped, and
						// a closed one is ignored from now on; a lot that is missing from the
						// directory, or still short and open, is closed here.
						Position p=PositionDirectory.find(CommonUtils.asString(refID));
						if(p!=null && (p.getQuantity()>0 || p.isClosed())) {
							if(p.isClosed())
								ignoreReference(refID);
						} else {
							// Ignoring the reference first keeps its closing fill from writing a
							// new quantity for it.
							ignoreReference(refID);
							Order order = createMarketOrder(refID, BUY, Math.abs(res));
							os.add(order);
							orderSize=orderSize-Math.abs(res);
						}
					}
				}
				
				// Whatever the reference closes did not cover is bought unreferenced.
				if(orderSize>0) {
					Order order = createMarketOrder(instrument, BUY, orderSize);
					os.add(order);
				}
				submitOrders(os);
			} else {
				Order order = createMarketOrder(instrument, null, BUY, orderSize);
				submitOrders(order);
			}
		} else {
			// buy orderSize
			Order order = createMarketOrder(instrument, BUY, orderSize);
			submitOrders(order);
		}
	}
	
	@Override
	public void buy(int qty) {
		buy(getInstrument(), qty);
	}
	
	/**
	 * Mirror of buy: on a hedging account, a sell that flips a long closes each long reference lot
	 * first, then sells the remainder.
	 */
	public synchronized void sell(Instrument instrument, int qty) {
		int orderSize=Math.abs(qty);
		if(supportsHedging())	{
			if(getPosition()>0 && orderSize>Math.abs(getPosition())) {
				// Close long lots by reference first, then sell the rest
				List os = new ArrayList();
				List refIDs=getReferenceIds();
				for(Object refID : refIDs) {
					int res=getReferenceQuantity(refID);
					if(res<0) { 
						// short lots are left open
					} else {
						Position p=PositionDirectory.find(CommonUtils.asString(refID));
						if(p!=null && (p.getQuantity()<0 || p.isClosed())) {
							if(p.isClosed())
								ignoreReference(refID);
						} else {
							ignoreReference(refID);
							os.add( createMarketOrder(refID, SELL , Math.abs(res)));
							orderSize=orderSize-Math.abs(res);
						}
					}
				}
				
				if(orderSize>0) {
					Order order = createMarketOrder(instrument, SELL, orderSize);
					os.add(order);
				}
				submitOrders(os);
			} else {
				Order order = createMarketOrder(instrument, null, SELL, orderSize);
				submitOrders(order);
			}
		} else {
			// sell orderSize
			Order order = createMarketOrder(instrument, SELL, orderSize);
			submitOrders(order);
		}
	}
	
	@Override
	public void sell(int qty) {
		sell(getInstrument(), qty);
	}
	@Override
	public Defaults getDefaults() {
		return getDataContext().getDefaults();
	}
	
	
	public String getBaseCurrency() {
		return ServiceHome.getBaseCurrency();
	}
	// values an open position at the ask (short) or bid (long), falling back to the last price
	public double calcPnl(float avg, int qty) { 
		float price=0;
		// A zero quantity takes neither quote and falls through to the last price.
		if(qty<0) price=getInstrument().getAskPrice();
		else if(qty>0) price=getInstrument().getBidPrice();
		if(price==0) price=getInstrument().getLastPrice(); 
		return calcPnl(avg, price, qty);
	}

	protected abstract Ticker getTicker();

	public double calcPnl(float avg, float last, int qty) {
		// The ticker gets the price difference and the signed quantity; for example, avg 100, last
		// 103, qty -2 gives calcPnL(3, -2).
		return getTicker().calcPnL(last-avg, qty);
	}
	
	@Override
	public void closeAtMarket() {
		int pos=getPosition();
		if(pos==0) return;
		OrderAction oa = pos>0?OrderAction.SELL:OrderAction.BUY;
		// Each call replaces pendingOrders, and fillOrder and rejectOrder shrink it as orders
		// finish.
		pendingOrders=new ArrayList();
		
		// Close positions if hedging mode and with the same reference id
		if(supportsHedging() && !CommonUtils.isEmpty(referenceQuantities)) {
			for(Object refID : getReferenceIds()) {
				int refQty=getReferenceQuantity(refID);
				pendingOrders.add(createMarketOrder(getInstrument(), refID, refQty>0?OrderAction.SELL:OrderAction.BUY, Math.abs(refQty)));
			}
		} else {
			Order order = createMarketOrder(getInstrument(), oa, Math.abs(pos) );
			pendingOrders.add(order);
		}
		
		// Submitting inside the lock means a fill on another thread cannot notify before this
		// thread waits, because notifying needs closeLock. If the orders finished on this thread
		// during submission, pendingOrders is already empty and the wait is skipped.
		synchronized(closeLock) {
			submitOrders(pendingOrders);
			if(CommonUtils.isEmpty(pendingOrders)) return;
			try {
				// Waits up to 30 s; wait returns without an exception on timeout.
				closeLock.wait(30000);
			} catch(Exception e) {
				CommonUtils.AppLogger.severe("BaseOrderContext::closeAtMarket() timeout waiting order to be closed: "+getStudy().getLabel());
			}
		}
	}
	@Override
	public List getExecutions() {
		// Returns the live list, not a copy.
		return executions;
	}
	protected abstract Study getStudy();
	 

	/**
	 * Rejecting the last pending order wakes closeAtMarket just as a fill would, before the study
	 * hears of the rejection.
	 */
	protected final void rejectOrder(Order o){
		if(openOrders!=null)
			synchronized(openOrders) {
				openOrders.remove(o);
			}
		if(!CommonUtils.isEmpty(pendingOrders) && pendingOrders.contains(o)) {
			if(pendingOrders.size()>1)	pendingOrders.remove(o);
			else {
				pendingOrders.clear();
				synchronized(closeLock) {
					closeLock.notify();
				}
			}
		}
		getStudy().onOrderRejected(this, o);
	}
	
	/**
	 * Realized P&L and the new average use the position before the fill; the study hears of the
	 * fill before the position-closed event, and closeAtMarket is woken last.
	 */
	protected final synchronized void fillOrder(Order o) {
		if(o==null) return;
		synchronized(openOrders) {
			openOrders.remove(o);
		}
		filledOrders.add(o);
		executions.add(new Execution(this, o, active));
		
		// Extremes restart after every fill.
		highPrice=lowPrice=0;

		int orderSize=Math.abs(o.getFilled());
		int pos=getPosition();
		boolean hasPos=pos!=0;
		// A partial or exact close leaves posNew false and keeps the old average.
		boolean posNew=pos==0;
		
		// a fill that opens, flips or adds to the position sets a new average entry price
		if(pos<0 && o.isBuy() && o.getFilled()>Math.abs(pos))   {
			posNew=true;
		}   else if(pos>0 && o.isSell() && o.getFilled()>Math.abs(pos))   {
			posNew=true;
		} else if(pos<0 && o.isSell()) {
			posNew=true;
		} else if(pos>0 && o.isBuy()) {
			posNew=true;
		}
		
		// A fill from flat starts a new round trip, so its realized P&L restarts at 0.
		if(pos==0) {
			realizedPnL=0;
		} else if(pos<0 && o.isBuy()) { //Buy trade that closes or partially closes short position
			// Only the covered part realizes P&L: short 5 and a buy of 8 realize on 5, and the
			// other 3 open a long.
			int q=orderSize; 
			if(pos+orderSize>0) 
				q=Math.abs(pos);
			double lo = getTicker().calcPnLAndConvert(getAvgEntryPrice(), o.getLastFillPrice(), -q, ComponentFactory.getCurrencyScale(resolveCurrency()));
			realizedPnL+=lo;
			totalRealizedPnL+=lo;
		} else if(pos>0 && o.isSell()) { //Sell trade that closes or partially closes a long position
			int q=orderSize; 
			// Long 5 and a sell of 3 realize on 3; a sell of 8 is capped at 5.
			if(pos-orderSize<0) 
				q=Math.abs(pos);
			double lo=getTicker().calcPnLAndConvert(getAvgEntryPrice(), o.getLastFillPrice(), q, ComponentFactory.getCurrencyScale(resolveCurrency()));
			realizedPnL+=lo;
			totalRealizedPnL+=lo;
		}
		
		int newPos=o.isSell() ? pos-orderSize : pos+orderSize;
		
		// A referenced fill records its signed size for that reference, replacing any earlier
		// value, unless the reference is ignored or its directory position is closed.
		if(CommonUtils.isNull(o.getReferenceID())==false) {
			Object refID= o.getReferenceID();
			int qty=o.isSell() ? -orderSize : orderSize;
			Position position = PositionDirectory.find(""+refID);
			if(position==null || position.isClosed()==false) {
				synchronized(referenceQuantities)  {
					if(!ignoredReferences.contains(refID)) {
						referenceQuantities.put(refID, qty);
					}
				}
			}
		}
		position=newPos;
		
		// Example: long 2 at 100 buying 3 at 110 gives (200+330)/5 = 106; short 5 buying 8 at 50
		// flips to long 3 at 50 through the last branch.
		if(posNew)	{
			if(pos>0 && o.isBuy()) { // pos>0 and BUY: adjust the average entry price
				avgEntryPrice=(pos*getAvgEntryPrice()+orderSize*o.getLastFillPrice()) / (pos+orderSize);
			} else if(pos<0 && o.isSell()) { // pos<0 and SELL: adjust the average entry price
				avgEntryPrice=(Math.abs(pos)*getAvgEntryPrice()+orderSize*o.getLastFillPrice()) / (Math.abs(pos)+orderSize);
			} else {
				avgEntryPrice=o.getLastFillPrice();
			}
		}
		
		// Only removing the last pending order counts as completion; earlier ones just leave the
		// list.
		boolean wasPending=false;
		if(pendingOrders!=null && pendingOrders.contains(o)) {
			if(pendingOrders.size()>1)
				pendingOrders.remove(o);// remove filled order
			else {
				wasPending=true;
				pendingOrders.clear();
			}
		}
		getStudy().onOrderFilled(this, o);
		// On reaching flat, both callbacks still see the closing average entry; it is zeroed only
		// afterwards.
		if(position==0) {
			if(hasPos) {
				getStudy().onPositionClosed(this);
				avgEntryPrice=0;
			}
		}
		if(wasPending) { // the last pending order of closeAtMarket was filled
			synchronized(closeLock) {
				closeLock.notify(); // Signal that close at mkt is completed
			}
		} 
	}
	
	/**
	 * Full reset of counters, P&L, order lists, references and executions; pendingOrders goes back
	 * to null, as before any closeAtMarket.
	 */
	public final void resetState() {
		avgEntryPrice=0;
		position=0;
		realizedPnL=0;
		totalRealizedPnL=0;
		tickCount=0;
		highPrice=lowPrice=0;

		synchronized(openOrders) {
			openOrders.clear();
		}
		filledOrders.clear();
		referenceQuantities.clear();
		ignoredReferences.clear();
		executions.clear();
		pendingOrders=null;
	}
	
	public final void refreshExtremes() {
		updateExtremes();
	}

	/**
	 * A zero high or low counts as unset and takes the current last price.
	 */
	public final void updateExtremes() {
		float lastPrice=getInstrument().getLastPrice();
		if(highPrice==0)
			highPrice=lastPrice;
		else if(lastPrice>highPrice)
			highPrice=lastPrice;
		
		if(lowPrice==0)
			lowPrice=lastPrice;
		else if(lastPrice<lowPrice)
			lowPrice=lastPrice;
	}
	

	public final void onBarUpdate() {
		updateExtremes();
		tickCount++;
	}
	
	public final int getTickCount() {
		return tickCount;
	}
	
	public final float getHighPrice() {
		return highPrice;
	}
	
	public final float getLowPrice() {
		return lowPrice;
	}
	public final void setActive(boolean active) {
		this.active=active;	
	}

	public final void setBaseCurrencyCode(String code) {
		baseCurrencyCode=code;
	}
	/**
	 * A non-blank code from setBaseCurrencyCode wins; otherwise the default account id for the
	 * ticker's instrument is used, or for null when there is no ticker.
	 */
	public String resolveCurrency() {
		if(!CommonUtils.isBlank(baseCurrencyCode)) return baseCurrencyCode;
		Ticker t = getTicker();
		return ServiceHome.getDefaultAccountIdFor(t==null?null:t.getInstrument());
	}

	private List getReferenceIds() {
		synchronized(referenceQuantities) { 
			return new ArrayList(referenceQuantities.keySet());
		}
	}
	
	/**
	 * Both changes happen under one lock, so a concurrent fill cannot record the reference between
	 * them.
	 */
	private void ignoreReference(Object ordRef) {
		synchronized(referenceQuantities) { 
			ignoredReferences.add(ordRef);
			referenceQuantities.remove(ordRef);
		}
	}

	private int getReferenceQuantity(Object ordRef) {
		synchronized(referenceQuantities) { 
			// Unknown references read as 0.
			return CommonUtils.toIntOrZero((Integer)referenceQuantities.get(ordRef));
		}
	}
}
