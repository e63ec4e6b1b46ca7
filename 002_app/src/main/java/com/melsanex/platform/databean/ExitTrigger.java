/*
 * Records one open position (account, ticker, size, average price, time in force, offset) with the
 * exit strategy to apply and the groups of entry order ids it came from. activate passes all that
 * state to the strategy's doExit once; later calls do nothing. toXML and readXML round-trip the
 * state as an exit_trigger element with one order child per id group. readXML finds the strategy
 * by name among the chart default strategies.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Handles information about a exit trade
 */
public class ExitTrigger {

  public ExitTrigger() {}

  /**
   * entryOrders must hold lists of id strings, because getAllEntryIds and toXML cast each element
   * to a list.
   */
  public ExitTrigger(EntryExitStrategy strategy, List entryOrders) {
    iStrategy = strategy;
    iEntryOrders = entryOrders;
  }

  public EntryExitStrategy getStrategy() {
    return iStrategy;
  }

  public void setPosition(int position) {
    iPosition = position;
  }

  public int getPosition() {
    return iPosition;
  }

  public void setAvgPrice(float avgPrice) {
    iAvgPrice = avgPrice;
  }

  public float getAvgPrice() {
    return iAvgPrice;
  }

  public void setTif(TIF tif) {
    iTif = tif;
  }

  public void setContainer(Object parent) {
    iParent = parent;
  }

  public void setReplay(boolean replay) {
    iReplay = replay;
  }

  public void setAccountID(String accountID) {
    iAccountID = accountID;
  }

  public String getAccountID() {
    return iAccountID;
  }

  public void setQuantity(int quantity) {
    iQuantity = quantity;
  }

  public void setOffset(int offset) {
    iOffset = offset;
  }

  public void setTicker(Ticker ticker) {
    iTicker = ticker;
  }

  public Ticker getTicker() {
    return iTicker;
  }

  public Instrument getReplayInstrument() {
    return iReplayInstrument;
  }

  public void setReplayInstrument(Instrument instr) {
    iReplayInstrument = instr;
  }

  public List getEntryOrders() {
    return iEntryOrders;
  }

  /**
   * Flattens the id groups and keeps only the first occurrence of each id, in order: [[a,b],[b,c]]
   * gives [a,b,c].
   */
  public List<String> getAllEntryIds() {
    List<String> data = new ArrayList<String>();
    for (Iterator iter = iEntryOrders.iterator(); iter.hasNext();) {
      List<String> ids = (List<String>)iter.next();
      for (String id : ids) {
        if (!data.contains(id)) data.add(id);
      }
    }
    return data;
  }

  public boolean isActivated() {
    return iActivated;
  }

  public void activate() {
    // Without a strategy nothing happens and the activated flag stays false.
    if (iStrategy == null) return;
    if (iActivated) return;
    // The flag is set before doExit runs, so the trigger does not fire again even if doExit
    // throws.
    iActivated = true;
    iStrategy.doExit(iParent, iTicker, iAccountID, iPosition, iAvgPrice, iQuantity, iTif, iOffset, iReplay, iReplayInstrument);
  }

  /**
   * Strategy, ticker (with an instrument) and time in force must all be set, or a
   * NullPointerException follows. The activated flag, parent and replay instrument are not
   * written.
   */
  public String toXML(String indent) {
    String data = indent + "<exit_trigger strategyName=\"" + HttpUtil.escapeXml(iStrategy.getName())
        + "\" acctID=\"" + HttpUtil.escapeXml(iAccountID) + "\" instrID=\"" + iTicker.getInstrument().getId() + "\" qty=\"" + iQuantity + "\" offset=\""
        + iOffset + "\" tif=\"" + iTif.name() + "\" test=\"" + iReplay + "\" avgPrice=\"" + iAvgPrice + "\" position=\"" + iPosition + "\">\r\n";
    for (Iterator iter = iEntryOrders.iterator(); iter.hasNext();) {
      List ids = (List)iter.next();
      data += indent + " <order ids=\"" + CommonUtils.join((Collection)ids, ",") + "\"/>\r\n";
    }
    return data + indent + "</exit_trigger>";
  }

  public void readXML(Element el) {
    String name = el.getAttribute("strategyName");
    for (Iterator iter = ChartDefaults.getStrategies().iterator(); iter.hasNext();) {
      EntryExitStrategy st = (EntryExitStrategy)iter.next();
      if (CommonUtils.isEqual((Object)st.getName(), (Object)name)) {
        iStrategy = st;
        break;
      }
    }
    // When no name matches, the strategy keeps its previous value (null on a new trigger), and the
    // remaining attributes are still read.
    if (iStrategy == null) {
      CommonUtils.logger.warning("ExitTrigger::readXML() exit strategy not found: " + name);
    }
    MWInstrument instr = MWInstrument.get(CommonUtils.parseInt(el.getAttribute("instrID")));
    // An unknown instrument id leaves the ticker as it was.
    if (instr != null) iTicker = Ticker.getTicker(instr);
    iAccountID = el.getAttribute("acctID");
    iQuantity = CommonUtils.parseInt(el.getAttribute("qty"));
    // TIF.valueOf throws on a missing or unknown tif, which stops the read and leaves the later
    // fields unset.
    iTif = TIF.valueOf(el.getAttribute("tif"));
    iOffset = CommonUtils.parseInt(el.getAttribute("offset"));
    iReplay = CommonUtils.parseBoolean(el.getAttribute("test"));
    iPosition = CommonUtils.parseInt(el.getAttribute("position"));
    iAvgPrice = CommonUtils.parseFloat(el.getAttribute("avgPrice"));
    // The id groups are rebuilt from the order children, replacing any earlier list.
    iEntryOrders = new ArrayList();

    List<Element> order = HttpUtil.findChildElements("order", el);
    for (Element e2 : order) {
      iEntryOrders.add(CommonUtils.splitToList(e2.getAttribute("ids"), ','));
    }
  }

  private boolean iActivated = false;

  private EntryExitStrategy iStrategy;
  private List iEntryOrders;

  private Object iParent;
  private int iPosition;
  private float iAvgPrice;
  private TIF iTif;
  private Ticker iTicker;
  private int iQuantity;
  private int iOffset;
  private boolean iReplay;
  private String iAccountID;
  private Instrument iReplayInstrument;
}
