/*
 * Keeps one static registry of orders, a map keyed by order id, and announces changes to
 * TradingListener instances. The factory methods build an order, add it under the directory lock
 * and fire orderCreated. Broker callbacks for fills, cancels, rejects and modifications update the
 * order, then cancel OCO siblings, attached orders and exit triggers, then notify listeners.
 * Beside the map it tracks client-side OCO groups, attached child orders that are placed once
 * their parent fills, and exit triggers. writeSettings and readSettings persist these links and
 * the id counter as XML, and processReplayTick simulates fills for replay orders.
 */
package com.melsanex.platform.databean;

import app.bar.Tick;
import app.io.TradingListener;
import static com.melsanex.common.CommonUtils.Log;
import static com.melsanex.common.CommonUtils.equal;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.join;
import static com.melsanex.common.CommonUtils.parseInt;
import static com.melsanex.common.CommonUtils.parseLong;
import static com.melsanex.common.CommonUtils.splitToList;
import static com.melsanex.common.HttpUtil.findChildElement;
import static com.melsanex.common.HttpUtil.findChildElements;
import static com.melsanex.common.HttpUtil.parseXmlString;
import static java.lang.Math.abs;

import com.melsanex.common.Colors;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.ui.console.Console;

import java.awt.Color;
import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * All members are static, so one directory, listener list and set of client-side links is shared
 * by every caller in the process.
 */
public class OrderDirectory
{
	
	/**
	 * Builds one XML document in memory and stores it under the "clientOrders" key, with the id
	 * counter under "lastOrderId"; readSettings parses the same element names back, so a tag
	 * renamed here must also be renamed there.
	 */
	public static void writeSettings()
	{
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		
		pw.println("<client_orders>"); //$NON-NLS-1$
    	pw.println(" <child_orders>"); //$NON-NLS-1$
		List<MWOrder> orders=getAllOrders();
	    for(MWOrder o : orders)
	    {
	    	// Only child orders are written: an order must have a parent, must not be simulated,
	    	// filled, new or replay, and its own supportsAttachedOrders() must be false; every
	    	// other order is skipped.
	    	if (o.isSimulatedOrder() || o.isFilled() || o.isNew() || o.isReplay() || !o.hasParent() || o.supportsAttachedOrders())
	    		continue;
	    	pw.println("  "+o.toXML()); //$NON-NLS-1$
	    }    
    	pw.println(" </child_orders>"); //$NON-NLS-1$
	    if (!isEmpty(clientOCOOrderMap))
	    {
		    pw.println(" <oco_orders>"); //$NON-NLS-1$
	    	// Pruning happens in place on the live lists, so writing settings also drops ids of
	    	// orders that have left the directory from the in-memory OCO groups.
	    	for(String id : (Set<String>)clientOCOOrderMap.keySet())
	    	{
	    		List ids=(List)clientOCOOrderMap.get(id);
	    		// Iterates over a copy because ids.remove() on the list being iterated would throw
	    		// ConcurrentModificationException.
	    		for(Iterator it=new ArrayList(ids).iterator();it.hasNext();)
	    		{
	    			String orderId=(String)it.next();
	    			if (findOrder(orderId)==null)
	    				ids.remove(orderId); // remove invalid orders
	    		}
	    		// A group whose ids were all pruned is left out of the XML, but its key stays in
	    		// the map with an empty list.
	    		if (!isEmpty(ids))
	    			pw.println("  <oco id=\""+id+"\" orders=\""+join(ids, ",")+"\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	    	}
		    pw.println(" </oco_orders>"); //$NON-NLS-1$
	    }
	    if (!isEmpty(clientAttachedOrderMap))
	    {
		    pw.println(" <attached_orders>"); //$NON-NLS-1$
	    	// Same pruning as for OCO groups, applied to the parent-to-children lists of
	    	// client-attached orders.
	    	for(String id : (Set<String>)clientAttachedOrderMap.keySet())
	    	{
	    		List ids=(List)clientAttachedOrderMap.get(id);
	    		for(Iterator it=new ArrayList(ids).iterator();it.hasNext();)
	    		{
	    			String orderId=(String)it.next();
	    			if (findOrder(orderId)==null)
	    				ids.remove(orderId); // remove invalid orders
	    		}
	    		if (!isEmpty(ids))
	    			pw.println("  <parent_order id=\""+id+"\" orders=\""+join(ids, ",")+"\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	    	}
		    pw.println(" </attached_orders>"); //$NON-NLS-1$
	    }
	    
	    // exitTriggerOrders holds one entry per entry-order id, so a trigger with three entry ids
	    // appears three times; the set collapses those repeats so each trigger is written once.
	    if (!isEmpty(exitTriggerOrders))
    	{
    		// build the set of distinct triggers
    		Set<ExitTrigger> triggerSet=new HashSet<>(exitTriggerOrders.values());
		    pw.println(" <exit_triggers>"); //$NON-NLS-1$
		    for(ExitTrigger et : triggerSet)
		    {
		    	// Paper-trading accounts key their entry orders by customer ref rather than by
		    	// order id, so the existence check differs by account type.
		    	Account account=ServiceHome.findAccount(et.getAccountID());
		    	boolean paperTrading=ServiceHome.isAccountPaperTrading(account);
		    	// check that these entry orders still exist
		    	boolean foundAllOrders=false;
		    	// The flag turns true at the first entry id that still resolves, so a trigger with
		    	// entries [a, b] where only b remains is still written; it is dropped only when
		    	// none resolve.
		    	for(String id : et.getAllEntryIds())
		    	{
		    		if (paperTrading)
		    		{
		    			// findByCustomerRef ignores filled orders, so in paper trading an entry
		    			// that has already filled does not count as found here.
		    			if (!isEmpty(findByCustomerRef(id)))
		    			{
		    				foundAllOrders=true;
		    				break;
		    			}
		    		}
		    		else if (directory.containsKey(id))
		    		{
		    			foundAllOrders=true;
		    			break;
		    		}
		    	}
		    	try
		    	{
			    	if (!foundAllOrders)
			    	{
			    		Log.info("OrderDirectory::writeSettings() trigger is no longer valid: "+et.toXML("")); //$NON-NLS-1$ //$NON-NLS-2$
			    		continue;
			    	}
		    		pw.println(et.toXML("  "));
		    	}
		    	catch(Exception exc) { exc.printStackTrace(); }
		    }
		    pw.println(" </exit_triggers>"); //$NON-NLS-1$
	    }

    	pw.println("</client_orders>"); //$NON-NLS-1$

    	ComponentFactory.saveValue("clientOrders", sw.toString()); //$NON-NLS-1$
    	// Persisting the counter lets getNextOrderId continue from the same number after
    	// readSettings, instead of restarting at 1.
    	ComponentFactory.saveValue("lastOrderId", ""+lastOrderId); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Restores in a fixed order: the id counter, then child orders, then OCO groups,
     * attached-order lists and exit triggers. Any exception aborts the remaining sections but
     * keeps whatever was already loaded.
     */
    public static void readSettings()
    {
    	try
    	{
        	// A blank value leaves lastOrderId unchanged, which is 0 on a first start.
        	String tmp=ComponentFactory.getValue("lastOrderId"); //$NON-NLS-1$
        	if (!isBlank(tmp))
        		lastOrderId=parseLong(tmp);

        	String ordersXML=ComponentFactory.getValue("clientOrders"); //$NON-NLS-1$
        	if (isBlank(ordersXML))
        		return;
        	Element root=parseXmlString(ordersXML).getDocumentElement();
        	if (root==null)
        		return;
        	Element ele=findChildElement("child_orders", root); //$NON-NLS-1$
        	if (ele!=null)
        	{
        		List<Element> children=findChildElements("order", ele); //$NON-NLS-1$
        		for(Element c : children)
        		{
        			MWOrder o=MWOrder.read(c);
        			// createOrder fires orderCreated and resolves client OCO ids, but the OCO map
        			// has not been loaded yet at this point, which is why the loop further down
        			// resolves the ids again.
        			OrderDirectory.createOrder(o);
        		}
        	}
	        ele=findChildElement("oco_orders", root); //$NON-NLS-1$
	        if (ele!=null)
	        {
	    		List<Element> children=findChildElements("oco", ele); //$NON-NLS-1$
	    		for(Element c : children)
	    		{
	    			String ocoID=c.getAttribute("id"); //$NON-NLS-1$
	    			if (isBlank(ocoID))
	    				continue;
	    			// The orders attribute is a comma-separated id list; a group with a blank id
	    			// or no ids is skipped.
	    			List ids=splitToList(c.getAttribute("orders"), ','); //$NON-NLS-1$
	    			if (isEmpty(ids))
	    				continue;
	    			// put merges into the existing map rather than replacing it, so a group id
	    			// already present is overwritten and other groups are kept.
	    			clientOCOOrderMap.put(ocoID, ids);
	    		}

	    		// Runs after the OCO map is filled so each order loaded above gets its OCA id from
	    		// the group that lists it.
	    		if (!isEmpty(directory))
	    		{
	    			for(MWOrder o : getValues())
	    				resolveClientOCOId(o);
	    		}
	        }

	        ele=findChildElement("attached_orders", root); //$NON-NLS-1$
	        if (ele!=null)
	        {
	    		List<Element> children=findChildElements("parent_order", ele); //$NON-NLS-1$
	    		for(Element c : children)
	    		{
	    			String parentId=c.getAttribute("id"); //$NON-NLS-1$
	    			if (isBlank(parentId))
	    				continue;
	    			List ids=splitToList(c.getAttribute("orders"), ','); //$NON-NLS-1$
	    			if (isEmpty(ids))
	    				continue;
	    			// Stored lists come straight from splitToList; attachClientOrder wraps its own
	    			// lists in Collections.synchronizedList, so the two sources can differ in list
	    			// type.
	    			clientAttachedOrderMap.put(parentId, ids);
	    		}
	        }

	        ele=findChildElement("exit_triggers", root); //$NON-NLS-1$
	        if (ele!=null)
	        {
	        	// Exit triggers are cleared before loading, unlike the OCO and attached maps,
	        	// which are merged into.
	        	exitTriggerOrders.clear();
	    		List<Element> children=findChildElements("exit_trigger", ele); //$NON-NLS-1$
	    		for(Element c : children)
	    		{
	    			try
	    			{
	    				ExitTrigger et=new ExitTrigger();
	    				et.readXML(c);
	    				// A trigger whose strategy could not be resolved is logged and not
	    				// registered; an exception reading one trigger is printed and the others
	    				// still load.
	    				if (et.getStrategy()!=null)
	    					createExitTrigger(et);
	    				else
	    					Log.warning("OrderDirectory::readSettings() strategy not found!: "+et.getTicker().getSymbol()); //$NON-NLS-1$
	    			}
	    			catch(Exception exc) { exc.printStackTrace(); }
	    		}
	        }
    	}
    	catch(Exception e) { e.printStackTrace(); }
    }
    
    /** Refresh all client order information by querying the connected brokers for updated orders */
    public static void refreshOrders()
    {
    	// Only services with a primary connection take part; with none the method returns before
    	// touching the directory, so existing orders survive.
    	List<AbstractService> connections=new ArrayList<AbstractService>();
    	for(ServiceInstance service : ServiceHome.getProviders())
    		if (service.getPrimaryConnection()!=null)
    			connections.add(service.getPrimaryConnection());
    	if (isEmpty(connections))
    		return;

    	// retain certain orders that will not be restored by querying the broker
    	List<MWOrder> retainedOrders=new ArrayList<MWOrder>();
    	// Simulated, replay and client orders are kept aside because they are not among the orders
    	// the brokers return.
    	for(MWOrder o : getValues())
    	{
    		if (o.isSimulatedOrder())
    			retainedOrders.add(o);
    		else if (o.isReplay())
    			retainedOrders.add(o);
    		else if (o.isClientOrder())
    			retainedOrders.add(o);
    	}

    	// clear orders
    	directory.clear();
    	// Listeners are told to drop all orders before the brokers repopulate, so they do not keep
    	// stale entries for the window in between.
    	notifyRemoveAll();

    	// query brokers
    	for(AbstractService c : connections)
    	{
    		if (!c.isConnected())
    			continue;
    		// A load failure on one connection is printed and the remaining connections are still
    		// queried.
    		try { c.loadOrders(); } catch(MWException e) { e.printStackTrace(); }
    	}

    	// save orders for later use
		List<MWOrder> currentOrders=getAllOrders();
		
    	// restore retained orders
		for (MWOrder o : retainedOrders)
		{
			// createOrder returns early when the id is already mapped and exists() is true;
			// clearing the flag lets the createOrder pass below add the order again and fire
			// orderCreated.
			o.setExists(false); // force re-add
			// All retained orders are registered silently first, so the next pass can resolve
			// closing orders and OCO ids against the complete set before any listener hears of
			// them.
			register(o);
		}
		for (MWOrder o : retainedOrders)
		{
			o.resolveClosingOrders();
			resolveClientOCOId(o);
		}
		for (MWOrder o : retainedOrders)
			createOrder(o);
		for (MWOrder o : currentOrders)
			o.resolveClosingOrders();
    }

    /** Remove all orders from the specified connection */
    public static void clearOrders(AbstractService c)
    {
    	List<MWOrder> orderList=new ArrayList<MWOrder>();
    	synchronized(directory)
    	{
    		// A copy of the values is iterated because entries are removed from the map inside the
    		// loop.
    		for(Iterator it=new ArrayList(directory.values()).iterator();it.hasNext();)
    		{
    			MWOrder o=(MWOrder)it.next();
    			if (o==null || o.isFilled())
    				continue;
    			// skip client orders
    			if (o.isClientOrder())
    				continue;
    			if (o.getPrimaryService()==c)
    			{
    				directory.remove(o.getOrderId());
    				orderList.add(o);
    			}
    		}
    	}
    	for(MWOrder o : orderList)
    	{
    		o.destroy();
    	}
    	notifyRemoveAll(c);
    }

    /** Remove all non-position orders for the specified account from the order directory; will raise the appropriate events */
    public static void removeNonPositionOrders(Account account)
    {
    	if (account==null)
    		return;
    	// getOpenOrders has already dropped filled and cancelled orders, so only live orders of
    	// the account are examined.
    	List<MWOrder> orders = getOpenOrders();
    	for(MWOrder o : orders)
    	{
    		if (!account.isAccount(o.getAccountID()))
    			continue;
    		// if there's a position, keep the order (e.g. protective orders)
    		// if this is a replay or simulated order, keep the order (e.g. paper trading)
    		// OR this is a "net order", keep the order (net orders are treated like position orders)
			if (o.getPosition()==null && !o.isNetClose() && !o.isSimulatedOrder() && !o.isReplay())
				removeOrder(o);
    	}
    }
    
    /**
     * The map entry is removed under the lock, the removal event depends on exists(), and
     * destroy() runs only when this call actually took the entry out of the map.
     */
    public static void removeOrder(MWOrder order)
    {
    	boolean removed=false;
    	synchronized(directory)
    	{
    		removed=directory.remove(order.getOrderId())!=null;
 		}
    	if (order.exists())
    		notifyRemoved(order);
    	if (removed)
    		order.destroy();
    }
    
    /** Remove filled orders for the specified instrument (all instruments if null) */
    public static void removeFilledOrders(MWInstrument instr)
    {
    	// we don't need to synchronize here as long as removeOrder also performs the check and synchronizes
    	List<MWOrder> orders=getValues();
    	for(MWOrder o : orders)
    	{
    		if (o==null || o.getInstrument()==null)
    			continue;
    		if (!o.isFilled())
    			continue;
    		if (instr==null || instr==o.getInstrument())
    			removeOrder(o);
    	}
    }

    /**
     * Removes every order of the account regardless of status, each through removeOrder so
     * listeners see a removal event per order.
     */
    public static void removeByAccount(String accountID)
    {
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getAccountID(), accountID))
    			removeOrder(o);
    	}
    }
    
    /**
     * Matches on the instrument's numeric id and excludes filled orders only; cancelled orders are
     * still returned, unlike the no-argument overload.
     */
    public static List getOpenOrders(int instr)
    {
    	List orders=new ArrayList<MWOrder>();
    	for(MWOrder o : getValues())
    	{
    		if (o==null || o.getInstrument()==null)
    			continue;
    		if (o.getInstrument().getId()!=instr)
    			continue;
    		if (o.isFilled())
    			continue;
    		// The contains check keeps an order object from being listed twice if it is mapped
    		// under more than one key.
    		if (!orders.contains(o))
    			orders.add(o);
    	}
    	return orders;
    }

    /**
     * Returns every order that is neither filled nor cancelled, across all accounts and
     * instruments.
     */
    public static List getOpenOrders()
    {
    	List orders=new ArrayList<MWOrder>();
    	for(MWOrder o : getValues())
    	{
    		if (o==null)
    			continue;
    		if (o.isFilled() || o.isCancelled())
    			continue;
    		if (!orders.contains(o))
    			orders.add(o);
    	}
    	return orders;
    }

    public static List<MWOrder> getAllOrders()
    {
    	return getValues();
    }

    /**
     * Direct key lookup; returns null when no order has this id.
     */
    public static MWOrder findOrder(String orderID)
    {
    	return (MWOrder)directory.get(orderID);
    }

    /** Find an order (open or closed) by its tag; may return null */
    public static MWOrder findByTag(String tag)
    {
    	if (isBlank(tag))
    		return null;
    	// Linear scan of a snapshot; the first order whose tag matches is returned, and map
    	// iteration order decides which one if several share a tag.
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getTag(), tag))
    			return o;
    	}
    	return null;
    }

    /** Return a List of all orders with the specified oca id */
    public static List findOCOOrders(String ocaId, MWInstrument instr)
    {
    	List orders=new ArrayList();
    	if (isBlank(ocaId))
    		return orders;
    	for(MWOrder o : getValues())
    	{
    		// Instruments are compared by reference, so orders on an equal but distinct instrument
    		// object are not returned.
    		if (equal(o.getOCAId(), ocaId) && o.getInstrument()==instr)
    			orders.add(o);
    	}
    	return orders;
    }
    
    /** Return all related NET position orders for the specified instrument */
    public static List findNetOrders(MWInstrument instr)
    {
    	List orders=new ArrayList();
    	for(MWOrder o : getValues())
    	{
    		// Includes filled and cancelled net-close orders as well as open ones.
    		if (o.isNetClose() && o.getInstrument()==instr)
    			orders.add(o);
    	}
    	return orders;
    }
    
    /** Return all related orders for the specified instrument */
    public static List findOrders(MWInstrument instr)
    {
    	List orders=new ArrayList();
    	for(MWOrder o : getValues())
    	{
    		// Returns orders of every status for the instrument, matched by reference.
    		if (o.getInstrument()==instr)
    			orders.add(o);
    	}
    	return orders;
    }
  
    /** Find an open stop or trail order with the specified trade id or null if none exist */
    public static MWOrder findActiveStopTrailOrder(String tradeId)
    {
    	// A blank trade id returns null at once instead of matching orders that have no trade id.
    	if (isBlank(tradeId))
    		return null;
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getTradeId(), tradeId) && (o.isStop() || o.isTrail()) && !o.isFilled())
    			return o;
    	}
    	return null;
   }
    
    /**
     * Every query goes through this snapshot, so callers can iterate, remove or cancel orders
     * without holding the directory lock and without concurrent-modification errors.
     */
    private static List<MWOrder> getValues()
    {
    	synchronized(directory)
		{
    		return new ArrayList<MWOrder>(directory.values());
		}
    }
    
    /** Find the attached orders for the specified parentID */
    public static List findChildOrders(String parentId)
    {
    	List orders=new ArrayList();
    	for(MWOrder o : getValues())
    	{
    		// Returns orders of every status, including filled and cancelled ones.
    		if (equal(o.getParentId(), parentId))
    			orders.add(o);
    	}
    	return orders;
    }

    /** Find an open limit order with the specified trade id or null if none exist */
    public static MWOrder findActiveLimitOrder(String tradeId)
    {
    	if (isBlank(tradeId))
    		return null;
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getTradeId(), tradeId) && o.isLimit() && !o.isFilled())
    			return o;
    	}
   		return null;
    }
    
    /** Find an open net limit order for the instrument; if an account id is given, the order must belong to that account */
    public static MWOrder findNetLimitOrder(MWInstrument instr, String accountId)
    {
    	for(MWOrder o : getValues())
    	{
    		// With a blank account id the first matching order of any account is returned;
    		// otherwise only an order of that account qualifies.
    		if (o.isNetClose() && !o.isFilled() && equal(o.getInstrument(), instr) && o.isLimit())
    		{
	    		if (isBlank(accountId))
	    			return o;
	    		if (equal(o.getAccountID(), accountId))
	    			return o;
    		}
    	}
    	return null;
    }

    /** Find an open net stop or trail order for the instrument; if an account id is given, the order must belong to that account */
    public static MWOrder findNetStopOrder(MWInstrument instr, String accountId)
    {
    	for(MWOrder o : getValues())
    	{
    		// Trail orders count as stops here, so the first open net stop or trail order for the
    		// instrument is returned.
    		if (o.isNetClose() && !o.isFilled() && equal(o.getInstrument(), instr) && (o.isStop() || o.isTrail()))
    		{
	    		if (isBlank(accountId))
	    			return o;
	    		if (equal(o.getAccountID(), accountId))
	    			return o;
    		}
    	}
    	return null;
    }

    /** Find all Non-filled orders with the specified trade id */
    public static List findActiveByTradeId(String tradeId)
    {
    	List orders=new ArrayList();
    	for(MWOrder o : getValues())
    	{
    		// Only filled orders are excluded; cancelled orders with the trade id are still
    		// returned.
    		if (o.isFilled())
    			continue;
    		if (equal(o.getTradeId(), tradeId))
    			orders.add(o);
    	}
   		return orders;
    }
    
    /** Find all orders that are related to this position and could potentially close this position; orders are not guaranteed to close completely and could be partial */
    public static List findClosingOrders(Position position)
    {
    	List orders=new ArrayList();
    	if (position==null)
    		return orders;
    	
    	// if net orders are enabled, we return the active orders attached to the position
    	if (ServiceHome.isNetOrdersEnabled(position.getAccount()))
    	{
    		List tmp=findActiveByTradeId(position.getTicket());
    		if (isEmpty(tmp) && !equal(position.getTicket(), position.getTransactionId()))
    			tmp=findActiveByTradeId(position.getTransactionId());
    		return tmp;
    	}

    	for(MWOrder o : getValues())
    	{
    		if (!equal(position.getAccountId(), o.getAccountID()))
    			continue;
    		if (o.isFilled() || o.isCancelled())
    			continue;
    		// A child order is considered only after its parent has filled; a pre-submitted child
    		// additionally needs a service type whose isIB() is true.
    		if (o.hasParent())
    		{
    			// skip child orders whose parent has not filled yet
    			MWOrder parent=o.getParentOrder();
    			if (parent!=null && !parent.isFilled())
    				continue;
    			if (o.isPreSubmitted())
    			{
    				// pre-submitted child orders are only considered for IB
    				ServiceType st=o.getServiceType();
    				if (st==null || !st.isIB())
    					continue;
    			}
    		}
    		// make sure the instruments are related
    		if (!MWInstrument.isRelated(position.getInstrument(), o.getInstrument()))
    			continue;
    		// exclude orders going in the same direction
    		if (position.getQuantity()>0 && o.isBuy())
    			continue;
    		if (position.getQuantity()<0 && o.isSell())
    			continue;
    		// Only orders no larger than the position qualify: for a position of +100, a sell of
    		// 50 or 100 is included and a sell of 150 is not.
    		if (abs(o.getQuantity())<=abs(position.getQuantity()))
    			orders.add(o);
    	}
    	return orders;
    }
    
    /**
     * Filled orders are skipped, and a blank reference yields an empty list instead of matching
     * orders that have no reference.
     */
    public static List findByCustomerRef(String customerRef)
    {
    	List orders=new ArrayList();
    	if (isBlank(customerRef))
    		return orders;
    	for(MWOrder o : getValues())
    	{
    		if (o.isFilled())
    			continue;
    		if (equal(o.getCustomerRef(), customerRef))
    			orders.add(o);
    	}
    	return orders;
    }
    
    /**
     * Collects unfilled orders tied to this one: its parent, then other orders sharing net-close
     * status on the same instrument, the OCA id or the composite id, and its children found by
     * order id or original id.
     */
    public static List findDependentOrders(MWOrder order)
    {
    	List orders=new ArrayList();
    	if (order==null)
    		return orders;
		if (!isBlank(order.getParentId()))
    	{
    		// The parent is looked up by order id first and by original id as a fallback, since
    		// the stored parent id may hold either.
    		MWOrder parent=findOrder(order.getParentId());
			if (parent==null)
				parent = findByOrigId(order.getParentId());
    		if (parent!=null && !parent.isFilled())
    			orders.add(parent);
    	}

    	for(MWOrder o : getValues())
    	{
    		if (order == o)
    			continue;
    		if (o.isFilled())
    			continue;

    		if (order.isNetClose() && o.isNetClose() && order.getInstrument() == o.getInstrument())
    			orders.add(o);
    		if (!isBlank(order.getOCAId()) && equal(order.getOCAId(), o.getOCAId()))
    			orders.add(o);
    		if (!isBlank(order.getCompositeId()) && equal(order.getCompositeId(), o.getCompositeId()))
				orders.add(o);
    		else if (equal(o.getParentId(), order.getOrderId()))
    			orders.add(o);
    		else if (!isBlank(order.getOrigOrderId()) && equal(o.getParentId(), order.getOrigOrderId()))
    			orders.add(o);
    	}
    	return orders;
    }
    
    private static void resolveStopLimit(MWOrder o)
    {
    	// currently does nothing
    }

    /** Return a list of all orders with the specified composite id */
    static List findByCompositeId(String compositeId)
    {
    	List orders=new ArrayList();
    	if (isBlank(compositeId))
    		return orders;
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getCompositeId(), compositeId))
    			orders.add(o);
    	}
    	return orders;
    }

    /** Return a list of all orders with the specified OCO id */
    public static List findByOCAId(String ocaId)
    {
    	List orders=new ArrayList();
    	if (isBlank(ocaId))
    		return orders;
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getOCAId(), ocaId))
    			orders.add(o);
    	}
    	return orders;
    }
    
    /** Find an order by its original id (as opposed to its order id); may return null */
    public static MWOrder findByOrigId(String origId)
    {
    	if (isBlank(origId))
    		return null;
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getOrigOrderId(), origId))
    			return o;
    	}
    	return null;
    }

    /**
     * Linear scan returning the first order with the chain id, or null for a blank id or no match.
     */
    public static MWOrder findByChainId(String chainId)
    {
    	if (isBlank(chainId))
    		return null;
    	for(MWOrder o : getValues())
    	{
    		if (equal(o.getChainId(), chainId))
    			return o;
    	}
    	return null;
    }

    /**
     * Orders not marked as existing are skipped. Otherwise the child list is cleared and rebuilt
     * from every order whose parent id equals this order's id or its original id.
     */
    public static void resolveChildren(MWOrder order)
    {
    	if (!order.exists())
    		return;
    	// rebuild the list of children from the orders that reference this order as their parent
    	order.removeAllChildren();
    	for (MWOrder o : getValues())
    	{
    		if (isBlank(o.getParentId()))
    			continue;
    		if (equal(order.getOrderId(), o.getParentId()))
    			order.addChild(o.getOrderId());
    		else if (!isBlank(order.getOrigOrderId()) && equal(order.getOrigOrderId(), o.getParentId()))
    			order.addChild(o.getOrderId());
    	}
    }
    
    /** Add the specified order to the directory (e.g. when loading orders from the persisted store or querying the broker) */
    public static void createOrder(MWOrder order)
    {
    	// An order already mapped and marked existing is ignored, so calling this twice fires only
    	// one orderCreated.
    	if (order==null || (directory.containsKey(order.getOrderId()) && order.exists()))
    		return;
    	synchronized(directory)
    	{
    		directory.put(order.getOrderId(), order);
    		order.setExists(true);
    	}
   		// Must follow setExists(true), since resolveChildren returns at once for orders not marked
   		// as existing.
   		resolveChildren(order);
		resolveStopLimit(order);
    	notifyCreated(order);
    }
    
    /**
     * The replay instrument is set only for replay orders, and setFromDefaults runs before tif and
     * quantity so these explicit arguments are applied after it.
     */
    public static MWOrder createOrder(String accountID, MWInstrument instr, OrderAction action, int qty, OrderType type, TIF tif, Instrument replayInstr)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, type);
    	if (o.isReplay())
    		o.setReplayInstrument(replayInstr);
    	o.setFromDefaults();
    	o.setTif(tif);
    	o.setQuantity(qty);
    	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }

    /**
     * The legs are created and announced but not linked; the caller still has to give them a
     * shared OCA id, for example through createClientOCO. A combo outside the three cases yields
     * an empty list.
     */
    public static List createOCO(OrderCombo combo, String accountID, MWInstrument instr, OrderAction action, TIF tif, OrderExpiry expiry, int qty, float price1, float price2, Instrument replayInstr)
    {
    	List orders=new ArrayList<MWOrder>();
    	switch(combo)
    	{
	    	case OCO_LIMIT:
	    	{
	    		MWOrder o1=createLimitOrder(accountID, instr, action, tif, qty, price1, replayInstr);
				if (expiry!=null)
					o1.setExpiryDate(expiry.toLong());
	    		orders.add(o1);
	    		// OCO_LIMIT and OCO_STOP give the second leg the reversed action and price2,
	    		// bracketing the market from both sides.
	    		MWOrder o2=createLimitOrder(accountID, instr, action.reverse(), tif, qty, price2, replayInstr);
				if (expiry!=null)
					o2.setExpiryDate(expiry.toLong());
	    		orders.add(o2);
	    		break;
	    	}
	    	case OCO_STOP:
	    	{
	    		MWOrder o1=createStopOrder(accountID, instr, action, tif, qty, price1, replayInstr);
				if (expiry!=null)
					o1.setExpiryDate(expiry.toLong());
	    		orders.add(o1);
	    		MWOrder o2=createStopOrder(accountID, instr, action.reverse(), tif, qty, price2, replayInstr);
				if (expiry!=null)
					o2.setExpiryDate(expiry.toLong());
	    		orders.add(o2);
	    		break;
	    	}
	    	case OCO_LIMIT_STOP:
	    	{
	    		MWOrder o1=createLimitOrder(accountID, instr, action, tif, qty, price1, replayInstr);
				if (expiry!=null)
					o1.setExpiryDate(expiry.toLong());
	    		orders.add(o1);
	    		// For OCO_LIMIT_STOP both legs keep the same action: a limit at price1 and a stop
	    		// at price2.
	    		MWOrder o2=createStopOrder(accountID, instr, action, tif, qty, price2, replayInstr);
				if (expiry!=null)
					o2.setExpiryDate(expiry.toLong());
	    		orders.add(o2);
	    		break;
	    	}
    	}
    	return orders;
	}

    public static MWOrder createOrder(OrderCombo combo, String accountID, MWInstrument instr, OrderAction action, TIF tif, OrderExpiry expiry, int qty, float mainPrice, Instrument replayInstr)
    {
    	OrderType type=combo.getPrimaryType();
    	MWOrder o=new MWOrder(accountID, instr, action, type);
    	o.setReplayInstrument(replayInstr);
    	o.setTif(tif);
		if (expiry!=null)
			o.setExpiryDate(expiry.toLong());
    	o.setQuantity(qty);
    	// A stop-limit takes mainPrice as both its stop-limit and stop price.
    	if (type==OrderType.STPLMT)
    	{
    		o.setStopLimitPrice(mainPrice);
    		o.setStopPrice(mainPrice);
    	}
    	// for trail orders the aux price is either the given value or its distance from the last price
    	else if (type==OrderType.TRAIL)
    	{
    		Ticker t=Ticker.getTicker(instr);
    		float auxPrice=mainPrice;
    		boolean usePrice=false;
    		// Net-order accounts follow the prompts setting; other accounts use the price-distance
    		// form when isNeitherSimulatedNorLive is true.
    		if (ServiceHome.isNetOrdersAccount(o.getAccount()))
    			usePrice=ChartDefaults.isShowPrompts();
    		else
    			usePrice=ServiceHome.isNeitherSimulatedNorLive(o.getAccount());
    		// When the price form applies, the aux price becomes the rounded distance to the last
    		// trade: mainPrice 105.25 with a last price of 104.00 gives 1.25. Otherwise mainPrice
    		// is used as given.
    		if (usePrice)
    			auxPrice=instr.round(abs(mainPrice-t.getLastPrice()));
   			o.setAuxPrice(auxPrice);
    	}
    	else if (type.isLimit())
    		o.setLimitPrice(mainPrice);
    	else if (type.isStop())
    		o.setStopPrice(mainPrice);
   	   	// The order is registered and announced before the OrderHelper call below, so it already
   	   	// has its id in the directory when exit orders are added for it.
   	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);

    	// LIMIT_* and STOP_* combos choose which exit orders OrderHelper adds to the new order;
    	// any other combo adds none.
    	switch(combo)
		{
			case LIMIT_S: { OrderHelper.createStopLossOrder(o); break; }
			case LIMIT_T: { OrderHelper.attachTrailOrder(o); break; }
			case LIMIT_SL: { OrderHelper.attachStopLossOrders(o); break; }
			case LIMIT_TL: { OrderHelper.attachExitOrders(o); break; }
			case STOP_SL: { OrderHelper.attachStopLossOrders(o); break; }
			case STOP_S: { OrderHelper.createStopLossOrder(o); break; }
			case STOP_T: { OrderHelper.attachTrailOrder(o); break; }
			case STOP_TL: { OrderHelper.attachExitOrders(o); break; }
			default: break;
		}

    	return o;
    }
    
    /**
     * Delegates with a null expiry, which leaves the expiry date unset.
     */
    public static MWOrder createLimitOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, int qty, float limitPrice, Instrument replayInstr)
    {
    	return createLimitOrder(accountID, instr, action, tif, null, qty, limitPrice, replayInstr);
    }

    /**
     * Builds a LMT order, registers it under the lock and announces it; the expiry is applied only
     * when given.
     */
    public static MWOrder createLimitOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, OrderExpiry expiry, int qty, float limitPrice, Instrument replayInstr)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, OrderType.LMT);
    	o.setReplayInstrument(replayInstr);
    	o.setTif(tif);
    	o.setQuantity(qty);
    	o.setLimitPrice(limitPrice);
		if (expiry!=null)
			o.setExpiryDate(expiry.toLong());
    	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }

    public static MWOrder createStopOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, int qty, float stopPrice, Instrument replayInstr)
    {
    	return createStopOrder(accountID, instr, action, tif, null, qty, stopPrice, replayInstr);
    }
    
    /**
     * Builds an STP order the same way as createLimitOrder, with the price going to the stop
     * price.
     */
    public static MWOrder createStopOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, OrderExpiry expiry, int qty, float stopPrice, Instrument replayInstr)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, OrderType.STP);
    	o.setReplayInstrument(replayInstr);
    	o.setTif(tif);
		if (expiry!=null)
			o.setExpiryDate(expiry.toLong());
    	o.setQuantity(qty);
    	o.setStopPrice(stopPrice);
	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }

    /**
     * Uses one price for both the stop and the limit.
     */
    public static MWOrder createStopLimitOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, int qty, float price, Instrument replayInstr)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, OrderType.STPLMT);
    	o.setReplayInstrument(replayInstr);
    	o.setTif(tif);
    	o.setQuantity(qty);
    	o.setStopPrice(price);
    	o.setLimitPrice(price);
	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }
    
    /**
     * trailPercent becomes the aux price as given, or, under the same account rules as the combo
     * path, the rounded distance to the last price: 50.40 against a last price of 50.00 gives
     * 0.40.
     */
    public static MWOrder createTrailOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, int qty, float trailPercent, Instrument replayInstr)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, OrderType.TRAIL);
    	o.setReplayInstrument(replayInstr);
    	o.setTif(tif);
    	o.setQuantity(qty);
	    Ticker t=Ticker.getTicker(instr);
	    float auxPrice=trailPercent;
	    boolean usePrice=false;
	    if (ServiceHome.isNetOrdersAccount(o.getAccount()))
	    	usePrice=ChartDefaults.isShowPrompts();
	    else
	    	usePrice=ServiceHome.isNeitherSimulatedNorLive(o.getAccount());
	    if (usePrice)
	    	auxPrice=instr.round(abs(trailPercent-t.getLastPrice()));
    	o.setAuxPrice(auxPrice);
	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
    	return o;
    }

    /**
     * With no account given, the instrument's default account is used; if there is none either, no
     * order is created and null is returned.
     */
    public static MWOrder createMarketOrder(Account account, MWInstrument instr, OrderAction action, TIF tif, int qty, Instrument replayInstr)
    {
    	if (account==null)
    		account=ServiceHome.getDefaultAccountFor(instr);
    	if (account==null)
    		return null;
    	return createMarketOrder(account.getAccountID(), instr, action, tif, qty, replayInstr);
    }

    public static MWOrder createMarketOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, int qty, Instrument replayInstr)
    {
    	return createMarketOrder(accountID, instr, action, tif, null, qty, replayInstr);
    }
    
    public static MWOrder createMarketOrder(String accountID, MWInstrument instr, OrderAction action, TIF tif, OrderExpiry expiry, int qty, Instrument replayInstr)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, OrderType.MKT);
    	o.setReplayInstrument(replayInstr);
    	o.setTif(tif);
		if (expiry!=null)
			o.setExpiryDate(expiry.toLong());
    	o.setQuantity(qty);
	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }

    /** This order has a parent id (the trade to be closed) */
    public static MWOrder createCloseMarket(String accountID, MWInstrument instr, String tradeId, OrderAction action, TIF tif, int qty)
    {
    	// The trade to close is stored as both parent id and trade id, and the order is marked as
    	// not an entry, so lookups by trade id such as findActiveByTradeId find it. No replay
    	// instrument is set.
    	MWOrder o=new MWOrder(accountID, instr, action, OrderType.MKT);
    	o.setParentId(tradeId);
    	o.setTradeId(tradeId);
    	o.setTif(tif);
    	o.setQuantity(qty);
    	o.setEntryOrder(false);
	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }

    public static MWOrder createOrder(String accountID, MWInstrument instr, String parentId, OrderAction action, int qty, float limitPrice, float auxPrice, OrderType type, TIF tif, Date gtd, boolean usePips, Instrument replayInstr)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, type);
    	o.setReplayInstrument(replayInstr);
    	o.setParentId(parentId);
    	o.setTradeId(parentId);
    	o.setTif(tif);
    	o.setGTD(gtd);
    	o.setQuantity(qty);
    	o.setLimitPrice(limitPrice);
    	o.setAuxPrice(auxPrice);
    	o.setUsePips(usePips);
    	// With a blank parent id the entry flag keeps whatever value the MWOrder constructor gave
    	// it.
    	if (!isBlank(parentId))
    		o.setEntryOrder(false);
	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }

    /**
     * Unlike the previous overload, entry and net-close flags are explicit and no replay
     * instrument is set.
     */
    public static MWOrder createOrder(String accountID, MWInstrument instr, String parentId, OrderAction action, int qty, float limitPrice, float auxPrice, OrderType type, TIF tif, Date gtd, boolean usePips, boolean entryOrder, boolean netClose)
    {
    	MWOrder o=new MWOrder(accountID, instr, action, type);
    	o.setParentId(parentId);
    	o.setTradeId(parentId);
    	o.setTif(tif);
    	o.setGTD(gtd);
    	o.setQuantity(qty);
    	o.setLimitPrice(limitPrice);
    	o.setAuxPrice(auxPrice);
    	o.setUsePips(usePips);
    	o.setEntryOrder(entryOrder);
    	o.setNetClose(netClose);
	   	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    		o.setExists(true);
    	}
    	notifyCreated(o);
		resolveStopLimit(o);
    	return o;
    }

	/** Returns a new order ID unique to this session */
    static String getNextOrderId()
    {
    	// Pre-increments the shared counter, so a lastOrderId of 41 yields "42" and leaves 42
    	// stored.
    	return ""+(++lastOrderId); //$NON-NLS-1$
    }
    
    /** Replace the existing (temporary) id with a new, unique order id for this session */
    public static void assignNewOrderId(MWOrder o)
    {
    	assignNewOrderId(o, getNextOrderId());
    }
    
    /**
     * Moves the order to a new key and then rewrites every reference to the old id: child orders,
     * the limit and stop/trail orders, OCO groups, attached-order lists and keys, and exit
     * triggers. Listeners get orderStatusChanged(old, new) last.
     */
    public static void assignNewOrderId(MWOrder o, String newId)
    {
    	String existingId=o.getOrderId();
    	if (equal(existingId, newId))
    		return; // don't need to change anything
    	o.setOrderId(newId);
    	if (ServiceHome.isAccountActive(o.getAccount()))
    		o.setIBOrderId(parseInt(newId));
    	synchronized(directory)
    	{
    		// Removing the old key and inserting the new one inside the same lock keeps other
    		// threads from seeing the order under both ids or under neither.
    		directory.remove(existingId);
    		directory.put(newId, o);
    		o.setExists(true);
    	}
    	/** Since we've changed the orderId, we must inform any children of this order that the parent id has changed */ 
		List<String> children=o.getChildren();
		if (!isEmpty(children))
		{
			for(String id : children)
			{
				MWOrder child=findOrder(id);
				if (child!=null)
				{
					child.setParentId(newId);
					child.setTradeId(newId);
				}
			}
		}
		
		MWOrder limitOrder=o.getLimitOrder();
		MWOrder stopTrailOrder=o.getStopTrailOrder();
		if (limitOrder!=null)
		{
			limitOrder.setParentId(newId);
			limitOrder.setTradeId(newId);
		}
		if (stopTrailOrder!=null)
		{
			stopTrailOrder.setParentId(newId);
			stopTrailOrder.setTradeId(newId);
		}

    	/** Replace the id in any OCO pairs */
		synchronized(clientOCOOrderMap)
		{
			for(List ids: (Collection<List>)clientOCOOrderMap.values())
			{
				if (ids.contains(existingId))
				{
					// Swapping removes and re-appends, so the new id moves to the end: an OCO list
					// ["5","6"] with 5 renamed to 9 becomes ["6","9"].
					ids.remove(existingId);
					ids.add(newId);
				}
			}
		}

		/** Replace the id in attached orders */
		synchronized(clientAttachedOrderMap)
		{
			for(List ids : (Collection<List>)clientAttachedOrderMap.values())
			{
				if (ids.contains(existingId))
				{
					ids.remove(existingId);
					ids.add(newId);
				}
			}
    	}
		synchronized(clientAttachedOrderMap)
		{
			// Besides appearing as a child, the order may be a parent, in which case its list of
			// attached orders is moved to the new key.
			if (clientAttachedOrderMap.containsKey(existingId))
			{
				List ids=(List)clientAttachedOrderMap.remove(existingId);
				clientAttachedOrderMap.put(newId, ids);
			}
		}

    	/** Replace the id in exit trigger orders */
    	synchronized(exitTriggerOrders)
    	{
    		// Only a trigger keyed by the old id is re-keyed, and the entry-order lists of that
    		// trigger are then updated too.
    		ExitTrigger et=(ExitTrigger)exitTriggerOrders.remove(existingId);
    		if (et!=null)
    		{
	    		exitTriggerOrders.put(newId, et);
	    		// replace the id on all entry orders (lists, list of lists)
	    		List list=et.getEntryOrders();
	    		for(Iterator it=list.iterator();it.hasNext();)
	    		{
	    			List tmp=(List)it.next();
	    			if (tmp.contains(existingId))
	    			{
	    				tmp.remove(existingId);
	    				tmp.add(newId);
	    			}
	    		}
	    	}
    	}

		// Listeners hear of the change only after every map has been rewritten, so lookups they
		// make by the new id succeed.
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
			tl.orderStatusChanged(existingId, o.getOrderId());
    }

	/** Cancel the specified order locally, firing the relevant events */  
    public static void cancelOrder(String orderId)
    {
    	MWOrder o=null;
    	synchronized(directory)
    	{
    		o=(MWOrder)directory.remove(orderId);
    	}
    	if (o==null)
    		return;

   		o.discardChanges();
    	o.setStatus(OrderStatus.CANCELED);

    	/** Cancel any client attached orders */ 
    	cancelAttachedOrders(orderId);
		removeAsChild(orderId);
		notifyCancelled(o);
		o.destroy();
   }

    /**
     * The group is taken out of the map under the lock before any child is cancelled, so the
     * recursive cancelOrder calls cannot process the same group again.
     */
    private static void cancelAttachedOrders(String parentOrderId)
    {
    	List ids=null;
    	synchronized(clientAttachedOrderMap)
    	{
    		if (isEmpty(ids=(List)clientAttachedOrderMap.remove(parentOrderId)))
    			return;
    	}
    	for(Iterator it=ids.iterator();it.hasNext();)
    		cancelOrder(((String)it.next()));
    }
	
    /** Discard all changes made to this order and all child and dependent orders; how an order is discarded depends on
     *  whether the order has been placed or not.  If the order has not been placed, the order is cancelled.  If the order
     *  has been placed, all changes are discarded. */
    public static void discardOrder(MWOrder o)
    {
    	if (o==null)
    		return;

    	if (o.isNew()) // the order is new so we just cancel it
		{
    		// if this is an attached order, we need to remove it from the parent
			if (o.hasParent())
			{
				MWOrder parent=o.getParentOrder();
				if (parent!=null)
				{
		    		if (o.isStop() || o.isTrail())
		    			parent.setStopTrailOrder(null);
		    		else if (o.isLimit())
		    			parent.setLimitOrder(null);
				}
			}
    		if (o.getStopTrailOrder()!=null)
    			cancelOrder(o.getStopTrailOrder().getOrderId());
    		if (o.getLimitOrder()!=null)
    			cancelOrder(o.getLimitOrder().getOrderId());
    		cancelOrder(o.getOrderId());
			return;
		}

    	// A placed order only discards local edits on itself and its limit and stop/trail orders;
    	// nothing is cancelled.
    	o.discardChanges();
    	if (o.getStopTrailOrder()!=null)
    		o.getStopTrailOrder().discardChanges();
    	if (o.getLimitOrder()!=null)
    		o.getLimitOrder().discardChanges();
    }

    /** Returns true if this order has attached orders linked to it */
    private static boolean hasClientAttachedOrders(String orderId)
    {
		synchronized(clientAttachedOrderMap)
		{
			return clientAttachedOrderMap.containsKey(orderId);
		}
    }

	/** Place any client attached orders of the specified parent order */
    private static void submitAttachedOrders(final String parentOrderId)
    {
    	List ids=null;
    	synchronized(clientAttachedOrderMap)
    	{
    		if (isEmpty(ids=(List)clientAttachedOrderMap.remove(parentOrderId)))
    			return;
    	}
    	Log.info("OrderDirectory::submitAttachedOrders() parent order: "+parentOrderId); //$NON-NLS-1$
    	List orders=new ArrayList();
    	// gather the distinct list of OCO ids
    	List<String> ocoIds=new ArrayList<>();
    	for(Iterator it=ids.iterator();it.hasNext();)
    	{
    		String id=(String)it.next();
    		MWOrder o=findOrder(id);
    		if (o==null)
    			Log.warning("OrderDirectory::submitAttachedOrders() attached order not found: "+id); //$NON-NLS-1$
    		else if (o.isCancelled() || o.isFilled() || o.isRejected())
    			Log.warning("OrderDirectory::submitAttachedOrders() invalid order status: "+id+" status: "+o.getStatus()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		else
    		{
    			orders.add(o);
    			if (!isBlank(o.getOCAId()) && !ocoIds.contains(o.getOCAId()))
    				ocoIds.add(o.getOCAId());
    		}
    	}
    	if (isEmpty(orders))
    	{
    		Log.warning("OrderDirectory::submitAttachedOrders() no attached orders found: "+join(ids, ",")); //$NON-NLS-1$ //$NON-NLS-2$
    		return;
    	}
    	// place OCO orders first
    	for(String ocoId : ocoIds)
    	{
    		List<MWOrder> subOrders=new ArrayList<>();
        	for(Iterator it=new ArrayList(orders).iterator();it.hasNext();)
        	{
        		MWOrder o=(MWOrder)it.next();
        		if (equal(o.getOCAId(), ocoId))
        		{
        			subOrders.add(o);
        			orders.remove(o);
        		}
        	}
        	// A failure is shown to the user against the active chart dock and the remaining
        	// groups are still placed.
        	try
        	{
        		Log.info("OrderDirectory::submitAttachedOrders() placing OCO orders: "+join(ocoIds, ",")); //$NON-NLS-1$ //$NON-NLS-2$
       			ServiceHome.placeOCOOrders(subOrders, Console.getActiveChartDock());
        	}
        	catch(Exception exc)
        	{
        		exc.printStackTrace();
        		ComponentFactory.showError((Component)Console.getActiveChartDock(), exc.getMessage(), Messages.getString("TITLE_E_SUBMIT_ATTACHED_ORDER")); //$NON-NLS-1$
        	}
    	}
    	if (isEmpty(orders))
    		return;
    	// attempt to place orders / check for rejection
    	try
    	{
    		Log.info("OrderDirectory::submitAttachedOrders() placing attached orders: "+join(ids, ",")); //$NON-NLS-1$ //$NON-NLS-2$
   			// The remaining orders are placed together; afterwards their reject reasons are
   			// collected into one warning. Orders placed as OCO groups above are not part of this
   			// check.
   			ServiceHome.placeOrders(orders, null);
    	}
    	catch(Exception exc)
    	{
    		exc.printStackTrace();
    		ComponentFactory.showError((Component)Console.getActiveChartDock(), exc.getMessage(), Messages.getString("TITLE_E_SUBMIT_ATTACHED_ORDER")); //$NON-NLS-1$
    	}
    	String msg=""; //$NON-NLS-1$
    	for(MWOrder o : (List<MWOrder>)orders)
    		if (o.isRejected())
    			msg+="\n"+o.getRejectReason(); //$NON-NLS-1$
    	if (!isBlank(msg))
    		ComponentFactory.showWarning(Console.getActiveChartDock(), ErrorCodes.E_PLACE_ORDERS.format(msg), Messages.getString("TITLE_ERROR_PLACING_ORDERS")); //$NON-NLS-1$
    }

    /** Handle the rejection of the specified order */
    public static void orderRejected(String orderId)
    {
    	MWOrder o=null;
    	synchronized(directory)
    	{
    		o=(MWOrder)directory.remove(orderId);
    	}
    	if (o==null)
    		return;
    	Log.info("OrderDirectory::orderRejected() order: "+o); //$NON-NLS-1$
   		o.discardChanges();
    	o.setRejected(true);
    	
    	/** Cancel any client attached orders */ 
    	cancelAttachedOrders(orderId);
		removeAsChild(orderId);
 		notifyRejected(o);
		o.destroy();
    }
    
    /**
     * Puts the order in the map without setting exists() and without firing events; refreshOrders
     * relies on this to stage orders before createOrder announces them.
     */
    public static void register(MWOrder o)
    {
    	if (o==null)
    		return;
    	synchronized(directory)
    	{
    		directory.put(o.getOrderId(), o);
    	}
    }
    
    /** Handle a fill of the specified order */ 
    public static void orderFilled(String orderId)
    {
    	MWOrder o=null;
    	synchronized(directory)
    	{
    		o=(MWOrder)directory.get(orderId);
    	}
    	if (o==null)
    	{
    		Log.warning("OrderDirectory::orderFilled() order not found: "+orderId); //$NON-NLS-1$
    		return;
    	}
    	Log.info("OrderDirectory::orderFilled() order: "+o); //$NON-NLS-1$
       	// update the status
    	o.discardChanges(); // discard any changes that we made
    	o.setStatus(OrderStatus.FILLED);
    	removeAsChild(orderId);
    	
 		notifyFilled(o);
    	/** If there are attached orders, place them asynchronously. */
 		if (hasClientAttachedOrders(orderId))
 		{
 			// Attached orders are placed on the task queue rather than in the calling thread, so
 			// the callback returns before any broker placement begins.
 			Context.getTaskQueue().submitTask(() -> {
 				submitAttachedOrders(orderId);
 			});
 		}
    }
 
    /**
     * An unknown id is ignored; otherwise local edits are discarded and listeners and child orders
     * are told the order changed.
     */
    public static void orderModified(String orderId)
    {
    	MWOrder o=null;
    	synchronized(directory)
    	{
    		o=(MWOrder)directory.get(orderId);
    	}
    	if (o!=null)
    	{
    		o.discardChanges();
    		notifyModified(o);
    	}
    }

    /** Fill the replay orders placed on the specified instrument and account using the given tick */
    public static void processReplayTick(String accountID, MWInstrument instr, Tick t)
    {
    	List orderList=new ArrayList();
    	// first step: gather a list of replay orders to consider
    	synchronized(directory)
    	{
    		for(Iterator it=new ArrayList(directory.values()).iterator();it.hasNext();)
    		{
    			MWOrder o=(MWOrder)it.next();
    			if (!o.isReplay())
    				continue;
    			if (equal(o.getInstrument(), instr) && equal(accountID, o.getAccountID()))
    				orderList.add(o);
    		}
    	}
    	if (orderList.isEmpty())
    		return;
    	long time = t.getTime();
    	// A tick without a timestamp is stamped with the service's current time.
    	if (time==0L)
    		time=ServiceHome.getCurrentTime();
    	// second step: process each order to determine if the order should be filled
    	for(Iterator it=orderList.iterator();it.hasNext();)
    	{
    		MWOrder o=(MWOrder)it.next();
			// A DAY order created before the start of the tick's trading day is cancelled instead
			// of filled.
			if (o.getTif()==TIF.DAY)
			{
				long tradingStartTime = o.getInstrument().getStartOfDay(t.getTime(), false);
				if (o.getCreated()>0 && o.getCreated()<tradingStartTime)
				{
					cancelOrder(o.getOrderId());
					continue;
				}
			}
    		// Pre-submitted orders, such as attached orders waiting for their parent, are never
    		// filled here.
    		if (o.isPreSubmitted())
    			continue;
    		if (o.isFilled())
    			continue;
    		// market orders are always filled
    		if (o.isMarket())
    		{
    			// A market order fills in full on the first tick, a buy at the ask and a sell at
    			// the bid when both are present, otherwise at the tick price.
    			o.setFilled(abs(o.getQuantity()));
    			o.setStatus(OrderStatus.FILLED);
    			if (t.hasBidAndAsk())
    			{
    				o.setLastFillPrice(o.isBuy() ? t.getAsk() : t.getBid());
    				o.setAvgFillPrice(o.isBuy() ? t.getAsk() : t.getBid());
    			}
    			else
    			{
    				o.setLastFillPrice(t.getPrice());
    				o.setAvgFillPrice(t.getPrice());
    			}
    			o.setLastFillTime(time);
    			orderFilled(o.getOrderId());
    		}
    		else if (o.isLimit())
    		{
    			if (t.hasBidAndAsk())
    			{
	    			// A buy limit fills when the rounded ask is at or below the limit, a sell when
	    			// the rounded bid is at or above it, and the fill is at the limit price: a buy
	    			// limit of 100.00 with an ask of 99.98 fills at 100.00.
	    			if ((o.isBuy() && instr.round(t.getAsk())<=instr.round(o.getLimitPrice())) || (o.isSell() && instr.round(t.getBid())>=instr.round(o.getLimitPrice())))
	    			{
	    				o.setStatus(OrderStatus.FILLED);
	        			o.setFilled(abs(o.getQuantity()));
	        			o.setLastFillPrice(o.getLimitPrice());
	        			o.setAvgFillPrice(o.getLimitPrice());
	        			o.setLastFillTime(time);
	        			orderFilled(o.getOrderId());
	    			}
    			}
    			else if ((o.isBuy() && instr.round(t.getPrice())<=instr.round(o.getLimitPrice())) || (o.isSell() && instr.round(t.getPrice())>=instr.round(o.getLimitPrice())))
    			{
        			o.setFilled(abs(o.getQuantity()));
        			o.setStatus(OrderStatus.FILLED);
        			o.setLastFillPrice(o.getLimitPrice());
        			o.setAvgFillPrice(o.getLimitPrice());
        			o.setLastFillTime(time);
        			orderFilled(o.getOrderId());
   				}
    		}
    		else if (o.isStop())
    		{
    			if (t.hasBidAndAsk())
    			{
	    			// Stops trigger on the opposite side from limits: a buy when the ask reaches
	    			// or passes the stop, a sell when the bid falls to or below it; the fill is
	    			// recorded at the stop price.
	    			if ((o.isBuy() && instr.round(t.getAsk())>=instr.round(o.getStopPrice())) || (o.isSell() && instr.round(t.getBid())<=instr.round(o.getStopPrice())))
	    			{
	        			o.setFilled(abs(o.getQuantity()));
	        			o.setStatus(OrderStatus.FILLED);
	        			o.setLastFillPrice(o.getStopPrice());
	        			o.setAvgFillPrice(o.getStopPrice());
	        			o.setLastFillTime(time);
	        			orderFilled(o.getOrderId());
	    			}
    			}
    			else if ((o.isBuy() && instr.round(t.getPrice())>=instr.round(o.getStopPrice())) || (o.isSell() && instr.round(t.getPrice())<=instr.round(o.getStopPrice())))
    			{
        			o.setFilled(abs(o.getQuantity()));
        			o.setStatus(OrderStatus.FILLED);
        			o.setLastFillPrice(o.getStopPrice());
        			o.setAvgFillPrice(o.getStopPrice());
        			o.setLastFillTime(time);
        			orderFilled(o.getOrderId());
   				}
    		}
    		// The trail check is a separate if, not part of the chain above; when it triggers, the
    		// order fills at the current quote rather than at the trigger price.
    		if (o.isTrail())
    		{
    			float triggerPrice = instr.round(o.getTriggerPrice());
    			boolean trigger=false;
    			float triggerPrice2=0;
    			if (t.hasBidAndAsk())
    			{
	    			if ((o.isBuy() && instr.round(t.getAsk())>=triggerPrice) || (o.isSell() && instr.round(t.getBid())<=triggerPrice))
	    			{
		    			trigger=true;
		    			triggerPrice2=o.isBuy() ? t.getAsk() : t.getBid();
	    			}
    			}
    			else if ((o.isBuy() && instr.round(t.getPrice())>=triggerPrice) || (o.isSell() && instr.round(t.getPrice())<=triggerPrice))
    			{
	    			trigger=true;
	    			triggerPrice2=t.getPrice();
    			}
    			if (trigger)
    			{
	    			o.setFilled(abs(o.getQuantity()));
	    			o.setStatus(OrderStatus.FILLED);
	    			o.setLastFillPrice(triggerPrice2);
	    			o.setAvgFillPrice(triggerPrice2);
	    			o.setLastFillTime(time);
	    			orderFilled(o.getOrderId());
    				continue;
    			}
    			// check if we need to update the trail price
    			float trail=o.getAuxPrice();
    			float diff;
    			// on a buy (stop above market) we want to compare against the ask (since that is where we'll fill)
    			if (o.isBuy())
    			{
    				// Buy example: trigger 101.00, ask 100.20 and trail 0.50 give a diff of 0.80,
    				// which exceeds 0.50, so the stop moves to 100.70 and listeners are told
    				// through orderModified.
    				diff=triggerPrice-t.getAsk();
    				if (diff>trail)
    				{
    					o.setTrailStopPrice(t.getAsk()+trail);
    					orderModified(o.getOrderId());
    				}
    			}
    			// on a sell (stop below market) we want to compare against the bid
    			else
    			{
    				// Sell example: bid 50.90, trigger 50.00 and trail 0.40 give 0.90, so the stop
    				// rises to 50.50.
    				diff=t.getBid()-triggerPrice;
    				if (diff>trail)
    				{
    					o.setTrailStopPrice(t.getBid()-trail);
    					orderModified(o.getOrderId());
    				}
    			}
    		}
    	}
    }

    /**
     * Each OCO id gets the next palette colour on first request and keeps it afterwards, even if
     * the theme later changes.
     */
    static Color getOCOColor(String ocoId)
    {
    	if (isBlank(ocoId))
    		return null;
    	Color c=(Color)ocoColors.get(ocoId);
    	if (c==null)
    	{
    		c=getNextColor();
    		ocoColors.put(ocoId, c);
    	}
    	return c;
    }

    static Color getCompositeColor(String composite)
    {
    	if (isBlank(composite))
    		return null;
    	List orderIds=findByCompositeId(composite);
    	// A composite with zero or one order gets no colour, so only real groups are highlighted.
    	if (orderIds.size()<=1)
    		return null;

    	Color c=(Color)compositeColors.get(composite);
    	if (c==null)
    	{
    		c=getNextColor();
    		compositeColors.put(composite, c);
    	}
    	return c;
    }
    
    /**
     * A dark theme draws from the light palette of 13 colours and a light theme from the darker
     * palette of 15. Each palette is filled on first use, and one shared index cycles through
     * whichever palette is active.
     */
    static Color getNextColor()
    {
    	if (ChartTheme.getTheme().isDark())
    	{
    		synchronized(lightColors)
    		{
    			if (isEmpty(lightColors))
    			{
    				lightColors.add(Colors.LIGHT_GREEN);
    				lightColors.add(Colors.PINK);
    				lightColors.add(Colors.MEDIUM_TURQUOISE);
    				lightColors.add(Colors.KHAKI);
    				lightColors.add(Colors.SILVER);
    				lightColors.add(Colors.VIOLET);
    				lightColors.add(Colors.ORANGE_RED);
    				lightColors.add(Colors.ROSY_BROWN);
    				lightColors.add(Colors.PALE_GREEN);
    				lightColors.add(Colors.LIGHT_BLUE);
    				lightColors.add(Colors.LEMON_CHIFFON);
    				lightColors.add(Colors.AQUAMARINE);
    				lightColors.add(Colors.RED);
    			}
    			// Because the index is shared, switching to the dark theme at index 14 puts it
    			// past the 13 light colours, so it wraps to 0 here.
    			if (colorIndex>=lightColors.size())
    				colorIndex=0;
    			Color c=(Color)lightColors.get(colorIndex++);
    			return c;
    		}
    	}
    	else
    	{
    		synchronized(darkColors)
    		{
    			if (isEmpty(darkColors))
    			{
    				darkColors.add(Colors.GREEN);
    				darkColors.add(Colors.TOMATO);
    				darkColors.add(Colors.TURQUOISE);
    				darkColors.add(Colors.DARK_KHAKI);
    				darkColors.add(Colors.LIGHT_SLATE_GRAY);
    				darkColors.add(Colors.PURPLE);
    				darkColors.add(Colors.ORANGE_RED);
    				darkColors.add(Colors.SADDLE_BROWN);
    				darkColors.add(Colors.OLIVE);
    				darkColors.add(Colors.BLUE);
    				darkColors.add(Colors.GOLD);
    				darkColors.add(Colors.ORCHID);
    				darkColors.add(Colors.TEAL);
    				darkColors.add(Colors.ROSY_BROWN);
    				darkColors.add(Colors.STEEL_BLUE);
    			}
    			if (colorIndex>=darkColors.size())
    				colorIndex=0;
    			Color c=(Color)darkColors.get(colorIndex++);
    			return c;
    		}
    	}
    }

    /**
     * Runs over every order, since the id can appear only in a parent's child list and the
     * directory does not record which parent holds it.
     */
    private static void removeAsChild(String orderId)
    {
		// remove the id from the children of every order
		for (MWOrder o : getValues())
			o.removeChild(orderId);
    }
    
    public static long getLastOrderId()
	{
		return lastOrderId;
	}
    
    /** Sets the last order id; subsequent order ids continue from this value */
	public static void setLastOrderId(long lastOrderId)
	{
		// Overwrites the counter directly; the next generated id is this value plus one.
		OrderDirectory.lastOrderId = lastOrderId;
	}

	/** Add a new listener to receive callbacks for order updates */
	public static void addTradingListener(TradingListener tl) { addListener(tl); }
	public static void removeTradingListener(TradingListener tl) { removeListener(tl); }
	public static void addOrderListener(TradingListener tl) { addListener(tl); }

	/**
	 * Listeners are called in the order returned by listeners.getItems(), and an exception in one
	 * is printed without stopping the rest.
	 */
	public static void addListener(TradingListener tl)
	{
		listeners.add(tl);
	}
	
	public static void removeListener(TradingListener tl)
	{
		listeners.remove(tl);
	}

	/** Inform listeners that the order has been updated or modified */
    public static void notifyModified(MWOrder order)
    {
    	// A partial fill already counts as execution, so the other legs of the order's client OCO
    	// group are cancelled at that point.
    	if (order.getStatus()==OrderStatus.PARTIALLY_FILLED)
    		cancelClientOCO(order);
    	for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
    		try { tl.orderModified(order); } catch(Exception exc) { exc.printStackTrace(); }
    	}
    	// Child orders are told through orderUpdated, since their display may depend on the
    	// parent's state.
    	notifyParentModified(order);
    }

    /** Create a new client side OCO relationship for the specified orders */
    public static String createClientOCO(List orders)
    {
		// The group id comes from the current time, and each order's OCA id is set to it so the
		// group can be found both from the map and from the orders.
		String ocoId="OCO:"+ServiceHome.getCurrentTime(); //$NON-NLS-1$
		List ids=new ArrayList();
		for(Iterator it=orders.iterator();it.hasNext();)
		{
			MWOrder o=(MWOrder)it.next();
			ids.add(o.getOrderId());
			o.setOCAId(ocoId);
		}
		synchronized(clientOCOOrderMap)
		{
			clientOCOOrderMap.put(ocoId, ids);
		}
		return ocoId;
    }
    
    /**
     * Unlinks the group: it is removed from the map, and each order still in the directory has its
     * OCA id cleared and is announced as modified.
     */
    public static void removeClientOCO(String ocoId)
    {
    	if (isBlank(ocoId))
    		return;
		synchronized(clientOCOOrderMap)
		{
      		List ids;
			if (isEmpty(ids=(List)clientOCOOrderMap.remove(ocoId)))
				return;
			for(Iterator it=ids.iterator();it.hasNext();)
			{
				String orderId=(String)it.next();
				MWOrder o=findOrder(orderId);
				if (o==null)
					continue;
				o.setOCAId(null);
		    	notifyModified(o);
			}
		}
    }
    
    private static int ocoTag=0;
    
    public static String genOCOID()
    {
    	// The counter separates ids generated within the same millisecond, giving for example
    	// "OCO-<millis>-0" followed by "OCO-<millis>-1".
    	return "OCO-"+System.currentTimeMillis()+"-"+(ocoTag++); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$  
    }

	/** Attach a child order to the parent which will be automatically submitted when the parent order has filled */
	public static void attachClientOrder(MWOrder parent, MWOrder order)
	{
		// One synchronized list is kept per parent id, and a child already in it is not added
		// again.
		synchronized(clientAttachedOrderMap)
		{
			List ids=(List)clientAttachedOrderMap.get(parent.getOrderId());
			if (ids==null)
			{
				ids=Collections.synchronizedList(new ArrayList());
				clientAttachedOrderMap.put(parent.getOrderId(), ids);
			}
			if (!ids.contains(order.getOrderId()))
				ids.add(order.getOrderId());
		}
		// PRE_SUBMITTED keeps the child out of replay fills and out of OCO cancellations until
		// submitAttachedOrders places it.
		order.setStatus(OrderStatus.PRE_SUBMITTED);
	}
	
	/** Returns true if this order is a parent or a child in a client attachment */
	static boolean isClientAttachedOrder(MWOrder order)
	{
		// Returns true when the order's id is a key (a parent) or appears in any child list.
		if (isEmpty(clientAttachedOrderMap))
			return false;
		synchronized(clientAttachedOrderMap)
		{
			if (clientAttachedOrderMap.containsKey(order.getOrderId()))
				return true;
			// the parent of a client attached order is not tracked, so search through all values
			for(Iterator it=clientAttachedOrderMap.values().iterator();it.hasNext();)
			{
				List ids=(List)it.next();
				if (ids.contains(order.getOrderId()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Entry orders are a list of lists of ids; every id maps to the same trigger, so a fill or
	 * cancel of any entry can find it.
	 */
	public static void createExitTrigger(ExitTrigger trigger)
	{
		if (trigger==null)
			return;
		
		synchronized(exitTriggerOrders)
		{
			for(Iterator it=trigger.getEntryOrders().iterator();it.hasNext();)
			{
				List ids=(List)it.next();
				for(String id : (List<String>)ids)
					exitTriggerOrders.put(id, trigger);
			}
		}
	}
	
	/** Called when an entry order has been cancelled or rejected */
	private static void removeTriggerOrder(MWOrder o)
	{
		String id=o.getOrderId();
		if (ServiceHome.isAccountPaperTrading(o.getAccount()) && !o.isReplay())
			id=o.getCustomerRef();
		synchronized(exitTriggerOrders)
		{
			ExitTrigger trigger=(ExitTrigger)exitTriggerOrders.remove(id);
			if (trigger==null)
				return;
			// The id leaves every inner list, and emptied lists are dropped: entries [[a, b], [c]]
			// become [[b], [c]] when a is cancelled. The trigger is discarded only when no lists
			// remain.
			for(Iterator it=new ArrayList(trigger.getEntryOrders()).iterator();it.hasNext();)
			{
				List ids=(List)it.next();
				ids.remove(id);
				if (isEmpty(ids))
					trigger.getEntryOrders().remove(ids);
			}
			if (isEmpty(trigger.getEntryOrders()))
				removeExitTrigger(trigger);
		}
	}
	
	/** Remove all entries that map to the specified trigger */
	private static void removeExitTrigger(ExitTrigger trigger)
	{
		if (trigger==null)
			return;
		synchronized(exitTriggerOrders)
		{
			for(Iterator it=new ArrayList(exitTriggerOrders.entrySet()).iterator();it.hasNext();)
			{
				Map.Entry e=(Map.Entry)it.next();
				if (e.getValue()==trigger)
					exitTriggerOrders.remove(e.getKey());
			}
		}
	}
	
	/**
	 * Gives the order the id of the client OCO group that lists it; if several groups list it, the
	 * one iterated last wins.
	 */
	private static void resolveClientOCOId(MWOrder o)
	{
		synchronized(clientOCOOrderMap)
		{
			for(String id : (Set<String>)clientOCOOrderMap.keySet())
			{
	    		List ids=(List)clientOCOOrderMap.get(id);
	    		if (ids.contains(o.getOrderId()))
	    			o.setOCAId(id);
			}
		}
	}
	
	/**
	 * Colour caches keyed by composite id and OCO id; entries are never removed.
	 */
	private static Map compositeColors=new HashMap();
	private static Map ocoColors=new HashMap();
	/**
	 * Order id to MWOrder; each read or write of this map is wrapped in synchronized(directory).
	 */
	private static Map directory=new HashMap();
	private static ListSupport listeners=new ListSupport();
	/**
	 * Client OCO id to the list of member order ids.
	 */
	private static Map clientOCOOrderMap=new HashMap();
	/**
	 * Parent order id to the list of child order ids that submitAttachedOrders places after the
	 * parent fills.
	 */
	private static Map clientAttachedOrderMap=new HashMap();
	
	/**
	 * Last id handed out by getNextOrderId; persisted by writeSettings.
	 */
	private static long lastOrderId=0l;
	/**
	 * Shared by both palettes in getNextColor.
	 */
	private static int colorIndex=0;

	private static List darkColors=new ArrayList();
	private static List lightColors=new ArrayList();
	
	// map of order id to trigger
	private static Map exitTriggerOrders=new HashMap();
	
	/**
	 * The OCO id is resolved before listeners run, so they already see the order's group.
	 */
	private static void notifyCreated(MWOrder order)
	{
    	resolveClientOCOId(order);
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
			try { tl.orderCreated(order); } catch(Exception exc) { exc.printStackTrace(); }
    	}
	}

	/** Called when the entry side of an ExitTrigger fills */
	private static void checkExitTriggers(MWOrder order)
	{
		String id=order.getOrderId();
        Account account=order.getAccount();
		if (ServiceHome.isAccountPaperTrading(account) && !order.isReplay())
			id=order.getCustomerRef();
    	ExitTrigger trigger=(ExitTrigger)exitTriggerOrders.get(id);
		if (trigger==null)
			return;
		synchronized(trigger)
		{
	    	// Sells count as negative quantity, so the position is signed.
	    	int fillQty=order.getFilled();
	    	if (order.isSell())
	    		fillQty=-fillQty;
	    	int prevPos=trigger.getPosition();
	    	float avgPrice=order.getAvgFillPrice();
	    	// update the quantity on the trigger
	    	trigger.setPosition(prevPos+fillQty);
	    	if (prevPos==0)
	    		trigger.setAvgPrice(avgPrice);
	    	else if (prevPos+fillQty!=0)
	    	{
	    		// Weighted average: prev 100 at 10.00 plus a fill of 50 at 10.30 gives
	    		// (1000+515)/150 = 10.10. A fill that flattens the position leaves the previous
	    		// average unchanged.
	    		float total=order.getInstrument().round(((trigger.getAvgPrice()*prevPos)+(avgPrice*fillQty))/(prevPos+fillQty));  
		    	trigger.setAvgPrice(abs(total));
	    	}
	    	// now find the trigger order and remove it since it's filled
			for(Iterator it=new ArrayList(trigger.getEntryOrders()).iterator();it.hasNext();)
			{
				List ids=(List)it.next();
				if (ids.contains(id))
				{
					// The whole group containing the filled id is dropped, including its other
					// ids, so sibling entries of that group no longer map to the trigger.
					for(String s : (List<String>)ids)
						exitTriggerOrders.remove(s);
					trigger.getEntryOrders().remove(ids);
				}
			}
			if (isEmpty(trigger.getEntryOrders()))
			{
				removeExitTrigger(trigger);
				
				// Hedging accounts wait for the position to disappear through an
				// ExitTriggerListener; other accounts activate the trigger on the task queue.
				if (account.isHedging())
				{
					// activate the trigger once the position is removed
					PositionDirectory.addListener(new ExitTriggerListener(trigger));
				}
				else
				{
					// activate the trigger asynchronously
					Context.submitTask(() -> { trigger.activate(); });
				}
			}
		}
	}
	
	/** Cancel all (other) orders in this OCO group */
	private static void cancelClientOCO(MWOrder order)
	{
		if (isBlank(order.getOCAId()))
			return;
		
		List toCancel=new ArrayList();

		synchronized(clientOCOOrderMap)
		{
			List<String> keys=new ArrayList<>(clientOCOOrderMap.keySet());
			for(String key : keys)
			{
	    		List ids=(List)clientOCOOrderMap.get(key);
	    		if (ids.contains(order.getOrderId()))
	    		{
	    			clientOCOOrderMap.remove(key);
	    			for(Iterator it=ids.iterator();it.hasNext();)
	    			{
	    				String id=(String)it.next();
	    				if (equal(id, order.getOrderId()))
	    					continue;
	    				MWOrder o=findOrder(id);
	    				if (o==null)
	    					continue;
	    				if (o.isCancelled() || o.isFilled())
	    					continue;
	    				// Siblings that are cancelled, filled or still pre-submitted are left
	    				// alone.
	    				if (o.getStatus()==OrderStatus.PRE_SUBMITTED)
	    					continue;
	    				toCancel.add(o);
	    			}
	    		}
			}
		}
		if (isEmpty(toCancel))
			return;
		
		// The cancellations run on the task queue, so this event handler does not wait for the
		// broker.
		Context.getTaskQueue().submitTask(new CancelOcoTask(toCancel, order));
	}
	
	/**
	 * OCO siblings and the exit trigger are handled before listeners hear of the cancel, then
	 * child orders are refreshed.
	 */
	private static void notifyCancelled(MWOrder order)
	{
    	cancelClientOCO(order);
    	removeTriggerOrder(order);
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
			try { tl.orderCancelled(order); } catch(Exception exc) { exc.printStackTrace(); }
    	}
    	notifyParentModified(order);
	}

	/**
	 * Only listeners are informed; OCO groups, triggers and children are left untouched.
	 */
	private static void notifyRemoved(MWOrder order)
	{
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
			try { tl.orderRemoved(order); } catch(Exception exc) { exc.printStackTrace(); }
    	}
	}
 
	private static void notifyRejected(MWOrder order)
	{
    	cancelClientOCO(order);
    	removeTriggerOrder(order);
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
			try { tl.orderRejected(order); } catch(Exception exc) { exc.printStackTrace(); }
    	}
    	notifyParentModified(order);
		// The email is sent only when ChartDefaults.isOrderLabels() is true and the order is not a
		// replay; a missing address is logged instead.
		if (!ChartDefaults.isOrderLabels() || order.isReplay())
			return;
		if (isBlank(ChartDefaults.getEmailTo()))
			Log.warning("OrderDirectory::notifyRejected() unable to send email, email address is not configured"); //$NON-NLS-1$
		else
		{
			Log.warning("OrderDirectory::notifyRejected() sending email notification to: "+ChartDefaults.getEmailTo()+" order: "+order); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Context.getTaskQueue().submitTask(new OrderRejectedEmailTask(order));
		}
	}
	
	/**
	 * OCO siblings are cancelled and exit triggers checked before listeners run, so listeners see
	 * the trigger position already updated.
	 */
	private static void notifyFilled(MWOrder order)
	{
    	cancelClientOCO(order);
        checkExitTriggers(order);
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
			try { tl.orderFilled(order); } catch(Exception exc) { exc.printStackTrace(); }
    	}
    	notifyParentModified(order);
		// The email is gated on ChartDefaults.isVolumeVisible() and the order not being a replay;
		// a missing address is logged instead.
		if (!ChartDefaults.isVolumeVisible() || order.isReplay())
			return;
		if (isBlank(ChartDefaults.getEmailTo()))
			Log.warning("OrderDirectory::notifyFilled() unable to send email, email address is not configured"); //$NON-NLS-1$
		else
		{
			Log.warning("OrderDirectory::notifyFilled() sending email notification to: "+ChartDefaults.getEmailTo()+" order: "+order); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Context.getTaskQueue().submitTask(new OrderFilledEmailTask(order));
		}
	}


	/**
	 * Called by refreshOrders after the directory is cleared.
	 */
	private static void notifyRemoveAll()
	{
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
			try { tl.removeAllOrders(); } catch(Exception exc) { exc.printStackTrace(); }
    	}
	}

	/**
	 * Called by clearOrders once the connection's orders are gone.
	 */
	private static void notifyRemoveAll(AbstractService c)
	{
		for(TradingListener tl : (List<TradingListener>)listeners.getItems())
    	{
			try { tl.removeAllOrders(c); } catch(Exception exc) { exc.printStackTrace(); }
    	}
	}
	
	/**
	 * Each child id is looked up as an order id first and then as an original id; a copy of the
	 * child list is iterated so changes made by listeners do not disturb the loop.
	 */
	private static void notifyParentModified(MWOrder o)
	{
		List listeners=OrderDirectory.listeners.getItems();
		if (isEmpty(o.getChildren()))
			return;
        for(Iterator it=new ArrayList(o.getChildren()).iterator();it.hasNext();)
        {
        	String id=(String)it.next();
        	MWOrder child=findOrder(id);
			if (child == null)
				child = findByOrigId(id);
			for (TradingListener tl : (List<TradingListener>)listeners)
        	{
	    		try { tl.orderUpdated(child); } catch(Exception exc) { exc.printStackTrace(); }
   			}
        }
	}
}
