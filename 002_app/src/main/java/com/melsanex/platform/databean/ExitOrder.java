/*
 * Describes one exit order by type, lot count and offset, and converts it to and from a
 * self-closing exit XML element.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderType;

import org.w3c.dom.Element;

/**
 * This structure represents an exit order
 */
public class ExitOrder extends EEOrder {

    public ExitOrder() {}

    public ExitOrder(OrderType type, int lots, int offset) {
        iType = type;
        iLots = lots;
        iOffset = offset;
    }


    @Override
    public String toXML(String indent) {
        return indent + "<exit type=\"" + iType.name() + "\" lots=\"" + iLots + "\" offset=\"" + iOffset + "\" enabled=\"" + iEnabled + "\"/>";
    }

    @Override
    public void read(Element element) {
        // OrderType.valueOf throws IllegalArgumentException when the type attribute is empty or
        // not an enum name.
        iType = OrderType.valueOf(element.getAttribute("type"));
        iLots = CommonUtils.parseInt(element.getAttribute("lots"));
        iOffset = CommonUtils.parseInt(element.getAttribute("offset"));
        String sval = element.getAttribute("enabled");
        // A missing enabled attribute reads as empty, so the current enabled value is kept.
        if (!CommonUtils.isNullOrEmpty(sval)) iEnabled = CommonUtils.parseBoolean(sval);
    }

}
