/*
 * Adds a buy or sell action to the shared order fields of EEOrder and includes that action in XML
 * writing, reading and equality.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;

import org.w3c.dom.Element;

public class EntryOrder extends EEOrder {
  private OrderAction iAction;

  public EntryOrder() {
  }
  
  public EntryOrder(OrderType type, OrderAction action, int lots, int offset) {
    this.iType = type;
    this.iAction = action;
    this.iLots = lots;
    this.iOffset = offset;
  }

  public OrderAction getAction() {
    return iAction;
  }

  public void setAction(OrderAction action) {
    this.iAction = action;
  }
  
  @Override
  public String toXML(String prefix) {
    // Writes the entry element that read parses back, including the enabled flag.
    return prefix + "<entry type=\"" + iType.name() + "\" action=\"" + iAction.name() + "\" lots=\"" + iLots + "\"" +
      "  offset=\"" + iOffset + "\" enabled=\"" + iEnabled + "\"/>";
  }

  @Override
  public boolean equals(Object obj) {
    if (!super.equals(obj)) return false;
    try {
      EntryOrder eo = (EntryOrder)obj;
      if (iAction != eo.iAction) return false;
      return true;
    } catch(Exception exc) {}
    return false;
  }

  @Override
  public void read(Element e) {
    iType = OrderType.valueOf(e.getAttribute("type"));
    // valueOf throws on a name that is not an enum constant.
    iAction = OrderAction.valueOf(e.getAttribute("action"));
    iLots = CommonUtils.parseInt(e.getAttribute("lots"));
    iOffset = CommonUtils.parseInt(e.getAttribute("offset"));
    String tmp;
    // enabled is overwritten only when the attribute is present and non-empty; otherwise the
    // current value stays.
    if (!CommonUtils.isNullOrEmpty(tmp = e.getAttribute("enabled"))) iEnabled = CommonUtils.parseBoolean(tmp);
  }

}
