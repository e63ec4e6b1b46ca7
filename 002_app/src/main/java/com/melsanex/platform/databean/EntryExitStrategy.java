/*
 * Holds a named template of entry and exit order groups and turns it into live orders. Each group
 * is a list of one or two orders, and a two-order group is sent as one OCO. execute prices and
 * places every entry group around the ticker midpoint, then registers an ExitTrigger with the
 * resulting order ids; with no entry groups it calls doExit at once against the account's open
 * position. doExit splits that position across the exit groups and places the closing orders. The
 * bean also writes and reads itself as XML, compares its groups in depth and deep-copies them.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class EntryExitStrategy extends ObservableBean {
  private String name;
  /**
   * When true each order's offset is used as a tick count as it stands; when false it is
   * multiplied by the offset passed to execute or doExit.
   */
  private boolean absoluteOffset=false;
  /**
   * When true doExit derives the per-lot quantity from the position size instead of using the
   * caller's quantity.
   */
  private boolean adjustExitSize=true;
  /**
   * Each element is a List of one or two EntryOrder objects forming one group; exitOrders holds
   * ExitOrder groups the same way.
   */
  private List entryOrders = new ArrayList();
  private List exitOrders = new ArrayList();

  
  public EntryExitStrategy() {
  }
  
  public EntryExitStrategy(String name) {
    setName(name);
  }
  
  public String getName() {
    return name;
  }
  
  @Override
  public void setName(String name) {
    String old = this.name;
    this.name = name;
    // Listeners get the old and new value; readXML assigns the fields directly and so fires no
    // events.
    firePropertyChange("name", old , this.name);
  }

  public boolean isAbsoluteOffset() {
    return absoluteOffset;
  }

  public void setAbsoluteOffset(boolean absoluteOffset) {
    boolean old = this.absoluteOffset;
    this.absoluteOffset = absoluteOffset;
    firePropertyChange("absoluteOffset", old , absoluteOffset);
  }

  public boolean isAdjustExitSize() {
    return adjustExitSize;
  }

  public void setAdjustExitSize(boolean adjustExitSize) {
    boolean old = this.adjustExitSize;
    this.adjustExitSize = adjustExitSize;
    firePropertyChange("adjustExitSize", old , adjustExitSize);
  }


  
  /**
   * quantity multiplies each order's lots and offset multiplies relative order offsets. With
   * replay, the price base becomes replayInst's midpoint when it is given, and every created order
   * is marked with it.
   */
  public void execute(Object container, Ticker ticker, String accountID, int quantity, TIF tif, int offset, boolean replay, Instrument replayInst) throws MWException {
    MWInstrument inst = ticker.getInstrument();
    List finalResults = new ArrayList();
    // Paper-trading accounts outside replay take the waiting path below and are later tracked by
    // customer reference rather than by order id.
    boolean customerRef = ServiceHome.isAccountPaperTrading(ServiceHome.findAccount(accountID)) && !replay;
    float midpoint = ticker.getMidpoint();
    if (replay && replayInst != null) midpoint = replayInst.getMidpoint();
    // submit all entry orders. Each list in the entry orders is a separate OCO submitted independently
    for(List eolist : (List<List>)getEntries()) {
      List mwOrders = new ArrayList();
      EntryOrder eo1 = (EntryOrder)eolist.get(0);
      EntryOrder eo2 = (eolist.size() > 1 ? (EntryOrder)eolist.get(1) : null);
      
      // Example: relative mode, offset 2, order offset 4, min tick 0.25 and midpoint 100 give 8
      // ticks and price 102.
      int eo1Offset = (isAbsoluteOffset() ? eo1.getOffset() : offset * eo1.getOffset());
      int eo2Offset = (eo2 == null ? 0 : (isAbsoluteOffset() ? eo2.getOffset() : offset * eo2.getOffset()));
      float price1 =  inst.round(midpoint + (float)eo1Offset * (float)inst.getMinTick()); // default - no correction
      float price2 =  inst.round(midpoint + (float)eo2Offset * (float)inst.getMinTick());
      
      // A raw price on the wrong side for the order type is mirrored around the midpoint: the
      // limit buy at 102 above becomes 98. A negative offset mirrors the same way, since
      // subtracting it adds.
      if (eo1.getType().isLimit()) {
        // limit buys protect below the midpoint, and sells above the midpoint.
        if (eo1.getAction().isBuy() && price1 > midpoint) price1 = inst.round(midpoint - (float)eo1Offset * (float)inst.getMinTick());
        else if (eo1.getAction().isSell() && price1 < midpoint) price1 = inst.round(midpoint - (float)eo1Offset * (float)inst.getMinTick());
      } else if (eo1.getType().isStop()) {
        // stop buys protect above and sells below the midpoint.
        if (eo1.getAction().isBuy() && price1 < midpoint) price1 = inst.round(midpoint - (float)eo1Offset * (float)inst.getMinTick());
        else if (eo1.getAction().isSell() && price1 > midpoint) price1 = inst.round(midpoint - (float)eo1Offset * (float)inst.getMinTick());
      }
      
      if (eo2 != null) {
        if (eo2.getType().isLimit()) {
          // limit buys protect below the midpoint, and sells above the midpoint.
          if (eo2.getAction().isBuy() && price2 > midpoint) price2 = inst.round(midpoint - (float)eo2Offset * (float)inst.getMinTick());
          else if (eo2.getAction().isSell() && price2 < midpoint) price2 = inst.round(midpoint - (float)eo2Offset * (float)inst.getMinTick());
        } else if (eo2.getType().isStop()) {
          // stop buys protect above and sells below the midpoint.
          if (eo2.getAction().isBuy() && price2 < midpoint) price2 = inst.round(midpoint - (float)eo2Offset * (float)inst.getMinTick());
          else if (eo2.getAction().isSell() && price2 > midpoint) price2 = inst.round(midpoint - (float)eo2Offset * (float)inst.getMinTick());
        }
      }
      // Size is the order's lots times the caller's quantity; Math.abs keeps it positive if either
      // is negative.
      mwOrders.add(new MWOrder(accountID, inst, eo1.getAction(), eo1.getType(), Math.abs(quantity * eo1.getLots()), tif, price1));
      if (eo2 != null) mwOrders.add(new MWOrder(accountID, inst, eo2.getAction(), eo2.getType(), Math.abs(quantity * eo2.getLots()), tif, price2));
      
      // Every order is registered in the directory before it is submitted.
      for(MWOrder order : (List<MWOrder>)mwOrders) {
        if (replay) order.setReplayInstrument(replayInst);
        OrderDirectory.createOrder(order);
      }

      // On this path a group always goes through the OCO call, even with one order.
      if (customerRef) {

        // in paper trading, wait (up to 30 seconds) until the created
        // orders are reported before the exit trigger is created.
        List accepted = new ArrayList();
        finalResults.add(mwOrders);
        // used to sync on accepted orders
        OrderDirectory.addListener(new OrderCreatedListener(this, inst, accepted, mwOrders));
        
        ServiceHome.placeOCOOrders2(mwOrders, container);
        
        // The wait is skipped when accepted is already non-empty after submission.
        if (CommonUtils.isEmpty(accepted)) {
          // The order list is the monitor, so the wait ends after 30 seconds or once anything
          // notifies on that list; an interrupt or other exception also just ends it.
          synchronized(mwOrders) {
            try {
              mwOrders.wait(30000);
            } catch(Exception exc) {
            }
          }
        }
      } else {
        if (mwOrders.size() == 1) ServiceHome.placeOrder2((MWOrder)mwOrders.get(0), container);
        else ServiceHome.placeOCOOrders2(mwOrders, container);
        finalResults.add(mwOrders);
      }
    }
    
    // Without exit groups the method ends once all entries are sent.
    if (CommonUtils.isEmpty(getExits())) return;
    
    if (!CommonUtils.isEmpty(getEntries())) {
      // eroids mirrors the entry groups: one id list per group, in group order, holding customer
      // refs on the paper-trading path and order ids otherwise.
      List eroids = new ArrayList();
      for(List mwOrders : (List<List>)finalResults) {
        List oids = new ArrayList();
        for(MWOrder mwo : (List<MWOrder>)mwOrders) {
          if (customerRef) oids.add(mwo.getCustomerRef());
          else oids.add(mwo.getOrderId());
        }
        eroids.add(oids);
      }

      // The trigger is given every parameter needed to run the exits later; it is only registered
      // here, not run.
      ExitTrigger trigger = new ExitTrigger(this, eroids);
      trigger.setAccountID(accountID);
      trigger.setTicker(ticker);
      trigger.setContainer(container);
      trigger.setOffset(offset);
      trigger.setQuantity(quantity);
      trigger.setTif(tif);
      trigger.setReplay(replay);
      trigger.setReplayInstrument(replayInst);
      OrderDirectory.createExitTrigger(trigger);
      return;
    }

    
    
    // no entries: send the exits only
    int pos = PositionDirectory.getPosition(ticker.getInstrument(), accountID);
    // A flat position leaves nothing to close, so the user is told and nothing is sent.
    if (pos == 0) {
      String error = Messages.getString("MSG_EXIT_NO_POSITION", ticker.getSymbolDisplay());
      ComponentFactory.showMessage(container, "TITLE_EXIT_NO_POSITION", error);
      return;
    }
    float avgPrice = inst.round(PositionDirectory.getAvgPrice(ticker.getInstrument(), accountID));
    
    // With no entry groups, doExit does not use avgPrice as its price base and prices from the
    // ticker or replay midpoint.
    doExit(container, ticker,  accountID, pos, avgPrice, quantity, tif, offset, replay, replayInst);
  }
  
  /**
   * Closes pos, a signed position size, across the exit groups. Each group gets its lots times
   * quantity units, and the last group takes whatever is left of the position; orders are tied to
   * position tickets on net-order and hedging accounts.
   */
  public void doExit(Object container, Ticker ticker, String accountID, int pos, float avgPrice, int quantity, TIF tif, int offset, boolean replay, Instrument replayInst) {
    Account account = ServiceHome.findAccount(accountID);
    boolean netOrders = ServiceHome.isNetOrdersAccount(account);
    MWInstrument inst = ticker.getInstrument();
    
    List positions = PositionDirectory.getOpen(inst, accountID);
    
    // remove positions in the wrong direction
    for(Position p : new ArrayList<Position>(positions)) {
      if (p.getQuantity() < 0 && pos > 0) positions.remove(p);
      else if (p.getQuantity() > 0 && pos < 0) positions.remove(p);
    }
    
    // calculate the full size of the exits to make sure we don't try and exit more than actual position
    int exitSize=0;
    // Only each group's first order counts, since both orders of a group share one size. Example:
    // groups of 1 and 2 lots give exitSize 3.
    for(List eolist : (List<List>)getExits()) {
      ExitOrder eo1 = (ExitOrder)eolist.get(0);
      exitSize += eo1.getLots();
    }

    if (adjustExitSize) {
      // Integer division: pos 1000 with exitSize 3 gives 333, and step 10 floors it to 330. A step
      // larger than the quantity aborts with a message.
      quantity = Math.abs(pos / exitSize);
      int step = inst.getMinStep();
      // A min step of 0 or 1 falls back to the order preset's quantity increment when the
      // instrument has a preset.
      if (step <= 1 && inst.getOrderPreset() != null) step = inst.getOrderPreset().getQuantityInc();
      if (step > 0) {
        if (quantity < step) {
          String error = Messages.getString("MSG_EXIT_POSITION_TOO_SMALL", ticker.getSymbolDisplay());
          ComponentFactory.showMessage(container, "TITLE_EXIT_POSITION_TOO_SMALL", error);
          return;
        } 
        if (!CommonUtils.isMultipleOf(quantity, step)) {
          quantity = (int)Math.floor(quantity / (double)step) * step;
          CommonUtils.logger.info("EntryExitStrategy::execute() quantity: " + quantity + " adjusted to min step: " + step);
        }
      }
    } else {
      // Here quantity is used as given and must fit: 3 exit lots at quantity 400 need 1200 and
      // abort on a 1000 position.
      if (quantity * exitSize > Math.abs(pos)) {
        String error = Messages.getString("MSG_EXIT_POSITION_TOO_SMALL", ticker.getSymbolDisplay());
        ComponentFactory.showMessage(container, "TITLE_EXIT_POSITION_TOO_SMALL", error);
        return;
      }
    }
    
    
    // A short position is closed by buying, anything else by selling.
    OrderAction action = (pos < 0 ? OrderAction.BUY : OrderAction.SELL);
    
    // sort the positions
    Collections.sort(positions, new PositionSizeComparator(this));
    
    // Sorting a copy leaves the stored group order unchanged, which toXML and equals depend on.
    List exitGroups = new ArrayList(getExits());
    // sort the exit order groups
    Collections.sort(exitGroups, new ExitOrderListComparator(this));
    
    // posSize is what remains of the currently matched position ticket; actualPos is the total
    // already given to earlier groups.
    int posSize = 0;
    int actualPos = 0;
    float midpoint = ticker.getMidpoint();
    if (replay) midpoint = replayInst.getMidpoint();
    // With entry groups present, a positive avgPrice replaces the midpoint, so exits are priced
    // from the entry price.
    if (avgPrice > 0 && !CommonUtils.isEmpty(getEntries())) midpoint = avgPrice;
    
    for(int i=0; i<exitGroups.size(); i++) {
      List eolist =  (List)exitGroups.get(i);
      
      List mwOrders = new ArrayList();
      
      ExitOrder eo1 = (ExitOrder)eolist.get(0);
      ExitOrder eo2 = (eolist.size() > 1 ? (ExitOrder)eolist.get(1) : null);
      
      // skip the group if both orders are disabled
      if (!eo1.isEnabled() && !(eo2 != null && eo2.isEnabled())) continue;
      
      int eo1Offset = (isAbsoluteOffset() ? eo1.getOffset() : offset * eo1.getOffset());
      int eo2Offset = (eo2 == null ? 0 : (isAbsoluteOffset() ? eo2.getOffset() : offset * eo2.getOffset()));
      // eo1, always sent as a limit, goes on one side and eo2 on the other: a sell with midpoint
      // 100, tick 0.5 and 10 and 6 ticks gives price1 105 and price2 97; a buy swaps the signs.
      if (action == OrderAction.BUY) {
        eo1Offset = -eo1Offset;
      } else eo2Offset = -eo2Offset;
      
      float price1 =  inst.round(midpoint + (float)eo1Offset * (float)inst.getMinTick());
      float price2 =  inst.round(midpoint + (float)eo2Offset * (float)inst.getMinTick());
      
      // each exit group gets assigned to a position
      int tmpQty = eo1.getLots() * quantity;
      // for last item, adjust to remaining position
      if (i == exitGroups.size()-1) {
        // The remainder from adjustExitSize lands here: with quantity 330 on a 1000 position,
        // groups of 1 and 2 lots take 330 and then 670 instead of 660.
        int left = Math.abs(pos) - Math.abs(actualPos);
        if (tmpQty != left) {
          CommonUtils.logger.warning("EntryExitStrategy::doExit() remaining quantity: " + left + " not equal to the exit qty: " + tmpQty + " orig position: " + pos);
          tmpQty = left;
        }
      }
      
      Position position = null;
      
      if (!CommonUtils.isEmpty(positions)) {
        // try to match to exact size of position
        if (account.isHedging()) {
          // A position is chosen only when its absolute quantity equals the group size. If several
          // match, the last one wins.
          for(Position op : (List<Position>)positions) {
            if (tmpQty == Math.abs(op.getQuantity())) {
              position = op;
              // if the position size is not set yet, take it from this position
              if (posSize == 0) posSize = Math.abs(position.getQuantity());
            }
          }
        } else {
          // Without hedging the first position of the sorted list is used until its size is used
          // up.
          position = (Position)positions.get(0);
          if (posSize == 0) posSize = Math.abs(position.getQuantity());
        }
      }
      
      // With no matched position the ticket is null, and that null goes into the net-order fields
      // below.
      String ticket = (position == null ? null : position.getTicket());
      if (eo1.isEnabled()) mwOrders.add(new MWOrder(accountID, inst, action, OrderType.LMT, Math.abs(tmpQty), tif, price1));
      if (eo2 != null && eo2.isEnabled()) mwOrders.add(new MWOrder(accountID, inst, action, eo2.getType(), Math.abs(tmpQty), tif, price2));
      
      for(MWOrder order : (List<MWOrder>)mwOrders) {
        // Net-order accounts close against the ticket directly, marked as neither entry nor
        // net-close orders.
        if (netOrders) {
          order.setParentId(ticket);
          order.setTradeId(ticket);
          order.setUsePips(false);
          order.setEntryOrder(false);
          order.setNetClose(false);
        }
        order.setReplayInstrument(replayInst);
        OrderDirectory.createOrder(order);
      }
      
      // for hedging, make sure the position id is assigned for the close orders
      if (account.isHedging() && position != null && posSize >= tmpQty) {
        for(MWOrder order : (List<MWOrder>)mwOrders) {
          order.setTradeId(position.getTicket());
          order.setParentId(position.getTicket());
        }
      }
      
      // Example: a 660 ticket gives posSize 660; a 330 group leaves 330, and the next 330 group
      // brings it to 0 and removes the ticket, so the following group matches another position.
      posSize -= tmpQty;
      actualPos += tmpQty;
      if (posSize <= 0) {
        posSize = 0;
        positions.remove(position);
      }
      
      if (CommonUtils.isEmpty(mwOrders)) CommonUtils.logger.warning("EntryExitStrategy::doExit() no orders!");
      else {
        // A rejected group is shown to the user and the loop goes on with the next group.
        try {
          if (mwOrders.size() == 1) {
            ServiceHome.placeOrder2((MWOrder)mwOrders.get(0), container);
          } else ServiceHome.placeOCOOrders2(mwOrders, container);
        } catch(MWException exc) {
          ComponentFactory.showMessage(container, "TITLE_E_SUBMIT_ORDER", exc.getMessage());
        }
      }
    }
  }
  
  /**
   * Empties both group lists in place without firing property events.
   */
  public void clear() {
    entryOrders.clear();
    exitOrders.clear();
  }
  
  public void addEntry(EntryOrder eo1) {
    addEntry(eo1, null);
  }
  
  /**
   * eo2 may be null, giving a one-order group; a two-order group is later sent as an OCO.
   */
  public void addEntry(EntryOrder eo1, EntryOrder eo2) {
    List list = new ArrayList();
    list.add(eo1);
    if (eo2 != null) list.add(eo2);
    addEntry(list);
  }
  
  public void addExit(ExitOrder eo1) {
    addExit(eo1, null);
  }
  public void addExit(ExitOrder eo1, ExitOrder eo2) {
    List list = new ArrayList();
    list.add(eo1);
    if (eo2 != null) list.add(eo2);
    addExit(list);
  }
  
  /**
   * Returns the live list, so changes made by the caller alter this strategy; getExits does the
   * same.
   */
  public List getEntries() {
    return entryOrders;
  }

  public void addEntry(List list) {
    entryOrders.add(list);
  }

  public List getExits() {
    return exitOrders;
  }

  public void addExit(List list) {
    exitOrders.add(list);
  }

  /**
   * Writes one group element per group under entry_orders and exit_orders and leaves out a section
   * whose list is empty; only the name is XML-escaped.
   */
  public String toXML(String indent) {
    StringWriter buff = new StringWriter();
    PrintWriter out = new PrintWriter(buff);
    out.println(indent + "<entry_exit name=\"" + HttpUtil.escapeXml(name) + "\" absoluteOffset=\"" + absoluteOffset + "\" adjustExitSize=\"" + adjustExitSize + "\">");
    if (!CommonUtils.isEmpty(entryOrders)) {
      out.println(indent + " <entry_orders>");
      for(List list : (List<List>)entryOrders) {
        out.println(indent + "  <group>");
        for(EntryOrder order : (List<EntryOrder>) list) {
          out.println(order.toXML(indent+"   "));
        }
        out.println(indent + "  </group>");
      }
      out.println(indent + " </entry_orders>");
    }
    if (!CommonUtils.isEmpty(exitOrders)) {
      out.println(indent + " <exit_orders>");
      for(List list : (List<List>)exitOrders) {
        out.println(indent + "  <group>");
        for(ExitOrder order : (List<ExitOrder>) list) {
          out.println(order.toXML(indent+"   "));
        }
        out.println(indent + "  </group>");
      }
      out.println(indent + " </exit_orders>");
    }
    out.println(indent + "</entry_exit>");
    return buff.toString();
  }

  /**
   * Replaces the whole state from an element written by toXML: groups come from group children and
   * orders from entry or exit children, so an empty group element yields an empty group.
   */
  public void readXML(Element e) {
    entryOrders.clear();
    exitOrders.clear();
    name = e.getAttribute("name");
    absoluteOffset = CommonUtils.parseBoolean(e.getAttribute("absoluteOffset"));
    adjustExitSize = CommonUtils.parseBoolean(e.getAttribute("adjustExitSize"));
    Element entryOrdersE = HttpUtil.findChildElement("entry_orders", e);
    if (entryOrdersE != null) {
      for(Element groupE : HttpUtil.findChildElements("group", entryOrdersE)) {
        List entryOrders = new ArrayList();
        for(Element entryE : HttpUtil.findChildElements("entry", groupE)) {
          EntryOrder order = new EntryOrder();
          order.read(entryE);
          entryOrders.add(order);
        }
        this.entryOrders.add(entryOrders);
      }
    }
    
    Element exitOrdersE = HttpUtil.findChildElement("exit_orders", e);
    if (exitOrdersE != null) {
      for(Element groupE : HttpUtil.findChildElements("group", exitOrdersE)) {
        List exitOrders = new ArrayList();
        for(Element exitE : HttpUtil.findChildElements("exit", groupE)) {
          ExitOrder order = new ExitOrder();
          order.read(exitE);
          exitOrders.add(order);
        }
        this.exitOrders.add(exitOrders);
      }
    }
  }
  
  @Override
  public String toString() {
    return name;
  }
  
  @Override
  public boolean equals(Object obj) {
    // Groups, and the orders within them, must match in the same order; an object that is not an
    // EntryExitStrategy ends in the ClassCastException catch and gives false.
    if (obj == null) return false;
    if (obj == this) return true;
    try {
      EntryExitStrategy eepo = (EntryExitStrategy)obj;
      if (!CommonUtils.areEqual(name, eepo.name)) return false;
      if (absoluteOffset != eepo.absoluteOffset) return false;
      if (adjustExitSize != eepo.adjustExitSize) return false;
      if (eepo.entryOrders.size() != entryOrders.size()) return false;
      if (eepo.exitOrders.size() != exitOrders.size()) return false;
      for(int k=0; k<entryOrders.size(); k++) {
        List group = (List)entryOrders.get(k);
        List eepogroup = (List)eepo.entryOrders.get(k);
        if (group.size() != eepogroup.size()) return false;
        for(int i=0; i<group.size(); i++) {
          EntryOrder order = (EntryOrder)group.get(i);
          if (!order.equals(eepogroup.get(i))) return false;
        }
      }
      for(int k=0; k<exitOrders.size(); k++) {
        List group = (List)exitOrders.get(k);
        List eepogroup = (List)eepo.exitOrders.get(k);
        if (group.size() != eepogroup.size()) return false;
        for(int i=0; i<group.size(); i++) {
          ExitOrder order = (ExitOrder)group.get(i);
          if (!order.equals(eepogroup.get(i))) return false;
        }
      }
      return true;
    } catch(Exception exc) {}
    return false;
  }

  @Override
  public EntryExitStrategy clone() {
    // Both group lists are rebuilt with a clone of each order, so the copy can be edited without
    // changing this strategy's groups.
    EntryExitStrategy eepo = (EntryExitStrategy)super.clone();
    eepo.entryOrders = new ArrayList();
    for(List list : (List<List>)entryOrders) {
      List newlist = new ArrayList();
      for(EntryOrder order : (List<EntryOrder>)list) {
        newlist.add(order.clone());
      }
      eepo.entryOrders.add(newlist);
    }
    eepo.exitOrders = new ArrayList();
    for(List list : (List<List>)exitOrders) {
      List newlist = new ArrayList();
      for(ExitOrder order : (List<ExitOrder>)list) {
        newlist.add(order.clone());
      }
      eepo.exitOrders.add(newlist);
    }
    return eepo;
  }

}
