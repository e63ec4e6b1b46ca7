/*
 * Stores default order settings for one instrument or instrument type and round-trips them through
 * an XML element. Getters apply fallbacks instead of returning raw fields. Quantities are raised
 * to the instrument's minimum step, offsets of 0 or below fall back to 100 for cash and 10
 * otherwise, and an unset quantity list is generated from the increment. read uses the version
 * attribute to decide whether stored offsets need cash scaling.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.ServiceHome;
import base.ObservableBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class OrderPreset extends ObservableBean implements Cloneable
{
  public OrderPreset(MWInstrument aInstrument, InstrumentType aInstrumentType)
  {
    iInstrument = aInstrument;
    iInstrumentType = aInstrumentType;
  }

  /**
   * Fields missing from the element keep their declared defaults, such as order type LMT and
   * offsets of -1.
   */
  public OrderPreset(Element e)
  {
    read(e);
  }

  public ServiceType getServiceType()
  {
    return iServiceType;
  }

  public void setServiceType(ServiceType aType)
  {
    iServiceType = aType;
  }

  public OrderType getOrderType()
  {
    return iOrderType;
  }

  public void setOrderType(OrderType aType)
  {
    iOrderType = aType;
  }

  public TIF getTif()
  {
    return iTif;
  }

  public void setTif(TIF aTif)
  {
    iTif = aTif;
  }

  public OrderExpiry getOrderExpiry()
  {
    return iOrderExpiry;
  }

  public void setOrderExpiry(OrderExpiry aVal)
  {
    iOrderExpiry = aVal;
  }
  
  public boolean isTriggerOTH()
  {
    // Without an instrument the stored flag is returned as is. With one, the flag also needs
    // ServiceHome.supportsOrderType to accept the instrument with a null order type.
    if (iInstrument == null)
      return iTriggerOTH;
    if (iTriggerOTH && ServiceHome.supportsOrderType(iInstrument, (OrderType)null))
      return true;
    return false;
  }

  public void setTriggerOTH(boolean aTriggerOTH)
  {
    iTriggerOTH = aTriggerOTH;
  }

  public int getQuantity()
  {
    // Clamped on read as well as on write because the instrument can be set after the quantity.
    // For example, quantity 50 followed by an instrument with min step 100 reads as 100.
    if (iInstrument != null && iQuantity < iInstrument.getMinStep())
      return iInstrument.getMinStep();
    return iQuantity;
  }

  public void setQuantity(int aQty)
  {
    if (iInstrument != null && aQty < iInstrument.getMinStep())
      aQty = iInstrument.getMinStep();
    iQuantity = aQty;
  }

  public int getQuantityInc()
  {
    if (iInstrument != null && iQuantityInc < iInstrument.getMinStep())
      return iInstrument.getMinStep();
    return iQuantityInc;
  }

  public void setQuantityInc(int val)
  {
    if (iInstrument != null && val < iInstrument.getMinStep())
      val = iInstrument.getMinStep();
    iQuantityInc = val;
  }

  public int getOffset()
  {
    // Values of 0 or below, including the initial -1, mean unset and are never returned.
    if (iOffset <= 0)
      return getDefaultOffset();
    return iOffset;
  }

  public void setOffset(int val)
  {
    iOffset = val;
  }

  public int getLimitOffset()
  {
    if (iLimitOffset <= 0)
      return getDefaultOffset();
    return iLimitOffset;
  }

  public void setLimitOffset(int val)
  {
    iLimitOffset = val;
  }

  int getDefaultOffset()
  {
    // Cash is recognised either by the preset's instrument type or by the instrument itself, so a
    // preset without an instrument can still get 100.
    if (iInstrumentType == InstrumentType.CASH || iInstrument != null && iInstrument.isCash())
      return 100;
    return 10;
  }

  public int getStopOffset()
  {
    if (iStopOffset <= 0)
      return getDefaultOffset();
    return iStopOffset;
  }

  public void setStopOffset(int val)
  {
    iStopOffset = val;
  }

  public int getTrailOffset()
  {
    if (iTrailOffset <= 0)
      return getDefaultOffset();
    return iTrailOffset;
  }

  public void setTrailOffset(int val)
  {
    iTrailOffset = val;
  }

  public MWInstrument getInstrument()
  {
    return iInstrument;
  }

  public void setInstrument(MWInstrument aInstrument)
  {
    iInstrument = aInstrument;
  }

  public String getTradeRoute()
  {
    return iTradeRoute;
  }

  public void setTradeRoute(String aTradeRoute)
  {
    iTradeRoute = aTradeRoute;
  }

  public InstrumentType getInstrumentType()
  {
    return iInstrumentType;
  }

  public List getQuantities()
  {
    // A null or empty list yields a fresh default list on each call without storing it. With
    // increment 5 and quantity 7 it holds 5, 10, 15, 25, 50, 75 and 100 plus 7, sorted to 5, 7, 10
    // and onward.
    if (CommonUtils.isEmpty(iQuantities))
    {
      List quantities = new ArrayList();
      quantities.add(new Integer(getQuantityInc()));
      quantities.add(new Integer(getQuantityInc() * 2));
      quantities.add(new Integer(getQuantityInc() * 3));
      quantities.add(new Integer(getQuantityInc() * 5));
      quantities.add(new Integer(getQuantityInc() * 10));
      quantities.add(new Integer(getQuantityInc() * 15));
      quantities.add(new Integer(getQuantityInc() * 20));
      // The current quantity is added only if it is not already one of the multiples, so it
      // appears once.
      if (!quantities.contains(new Integer(getQuantity())))
        quantities.add(new Integer(getQuantity()));
      Collections.sort(quantities);
      return quantities;
    }
    return iQuantities;
  }

  public void setQuantities(List aQuantities)
  {
    // A list that CommonUtils.isSameList matches against the current one, generated defaults
    // included, is not stored, so the defaults keep following later increment changes.
    if (CommonUtils.isSameList(aQuantities, getQuantities()))
      return;
    iQuantities = aQuantities;
  }

  public String toXML()
  {
    // The version attribute is always written, so read treats anything produced here as current
    // and does not rescale its offsets.
    String xml = "<order_preset version=\"2\"";
    xml += (iServiceType == null) ? "" : " service_type=\"" + iServiceType.name() + "\"";
    xml += (iOrderType == null) ? "" : " order_type=\"" + iOrderType.name() + "\"";
    xml += (iTif == null) ? "" : " tif=\"" + iTif.name() + "\"";
    xml += (iOrderExpiry == null) ? "" : " expiry=\"" + iOrderExpiry.name() + "\"";
    xml += (iInstrumentType == null) ? "" : " instr_type=\"" + iInstrumentType.name() + "\"";
    xml += CommonUtils.isNullOrEmpty(iTradeRoute) ? "" : " trade_route=\"" + iTradeRoute + "\"";
    // Only an explicitly set list is written; generated defaults are not persisted.
    xml += CommonUtils.isEmpty(iQuantities) ? "" : " quantities=\"" + CommonUtils.join(iQuantities, ",") + "\"";

    // Raw fields are written rather than getter results, so -1 offsets and stored quantities
    // survive a round trip and the fallbacks are recomputed after reading.
    xml += " triggerOTH=\"" + iTriggerOTH + "\""
        + " quantity=\"" + iQuantity + "\""
        + " quantityInc=\"" + iQuantityInc + "\""
        + " offset=\"" + iOffset + "\""
        + " limitOffset=\"" + iLimitOffset + "\""
        + " stopOffset=\"" + iStopOffset + "\""
        + " trailOffset=\"" + iTrailOffset + "\""
        + ">";
    if (iInstrument != null)
      xml += iInstrument.toXML();
    xml += "</order_preset>";
    return xml;
  }

  private void read(Element e)
  {
    String t = e.getAttribute("service_type");
    if (!CommonUtils.isNullOrEmpty(t))
    {
      // An unrecognised service type name is ignored and the field stays null.
      try
      {
        iServiceType = ServiceType.valueOf(t);
      }
      catch (Exception ex)
      {
      }
    }
    t = e.getAttribute("order_type");
    if (!CommonUtils.isNullOrEmpty(t))
      iOrderType = OrderType.valueOf(t);
    t = e.getAttribute("tif");
    if (!CommonUtils.isNullOrEmpty(t))
      iTif = TIF.valueOf(t);
    t = e.getAttribute("expiry");
    if (!CommonUtils.isNullOrEmpty(t))
      iOrderExpiry = OrderExpiry.valueOf(t);
    t = e.getAttribute("instr_type");
    if (!CommonUtils.isNullOrEmpty(t))
      iInstrumentType = InstrumentType.valueOf(t);
    t = e.getAttribute("trade_route");
    if (!CommonUtils.isNullOrEmpty(t))
      iTradeRoute = t;

    t = e.getAttribute("triggerOTH");
    if (!CommonUtils.isNullOrEmpty(t))
      iTriggerOTH = CommonUtils.parseBoolean(t);

    t = e.getAttribute("quantity");
    if (!CommonUtils.isNullOrEmpty(t))
      iQuantity = CommonUtils.parseInt(t);
    t = e.getAttribute("quantityInc");
    if (!CommonUtils.isNullOrEmpty(t))
      iQuantityInc = CommonUtils.parseInt(t);
    t = e.getAttribute("quantities");
    if (!CommonUtils.isNullOrEmpty(t))
    {
      iQuantities = new ArrayList();
      List<String> l = CommonUtils.split(t, ',');
      // Each comma-separated part is parsed by CommonUtils.parseInt into an Integer, keeping the
      // order from the attribute.
      for (String qty : l)
        iQuantities.add(new Integer(CommonUtils.parseInt(qty)));
    }

    Element instrElement = HttpUtil.findChildElement("instrument", e);
    if (instrElement != null)
    {
      // If the instrument element cannot be parsed, the trace is printed and the instrument stays
      // null. That disables min-step clamping and instrument-based cash detection.
      try
      {
        iInstrument = MWInstrument.read(instrElement);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    
    // Offsets from older presets are adjusted for cash instruments
    boolean v2 = !CommonUtils.isNullOrEmpty(e.getAttribute("version"));
    // Offsets are read only after instr_type and the instrument, because adjustFromDefault needs
    // both to detect cash.
    if ( v2 )
    {
      t = e.getAttribute("offset");
      if (!CommonUtils.isNullOrEmpty(t))
        iOffset = CommonUtils.parseInt(t);
      t = e.getAttribute("limitOffset");
      if (!CommonUtils.isNullOrEmpty(t))
        iLimitOffset = CommonUtils.parseInt(t);
      t = e.getAttribute("stopOffset");
      if (!CommonUtils.isNullOrEmpty(t))
        iStopOffset = CommonUtils.parseInt(t);
      t = e.getAttribute("trailOffset");
      if (!CommonUtils.isNullOrEmpty(t))
        iTrailOffset = CommonUtils.parseInt(t);
    }
    else
    {
      // Elements without a version attribute take this branch, and their offsets pass through
      // adjustFromDefault. For example, a stored offset of 3 for a cash instrument becomes 30.
      t = e.getAttribute("offset");
      if (!CommonUtils.isNullOrEmpty(t))
        iOffset = adjustFromDefault(CommonUtils.parseInt(t));
      t = e.getAttribute("limitOffset");
      if (!CommonUtils.isNullOrEmpty(t))
        iLimitOffset = adjustFromDefault(CommonUtils.parseInt(t));
      t = e.getAttribute("stopOffset");
      if (!CommonUtils.isNullOrEmpty(t))
        iStopOffset = adjustFromDefault(CommonUtils.parseInt(t));
      t = e.getAttribute("trailOffset");
      if (!CommonUtils.isNullOrEmpty(t))
        iTrailOffset = adjustFromDefault(CommonUtils.parseInt(t));
    }
  }
  
  int adjustFromDefault(int aValue)
  {
    // Scales by 10 for cash, the same ratio as between the cash default of 100 and the default of
    // 10; other values are returned unchanged.
    if (iInstrumentType == InstrumentType.CASH || iInstrument != null && iInstrument.isCash())
      aValue *= 10;
    return aValue;
  }
  
  public Integer getInstrumentId()
  {
    // An explicitly set id wins over the instrument's id; the result is null when neither exists.
    if (iInstrumentId != null)
      return iInstrumentId;
    if (iInstrument != null)
      return iInstrument.getId();
    return null;
  }
  
  public void setInstrumentId(Integer aId)
  {
    iInstrumentId = aId;
  }
  
  @Override
  public OrderPreset clone()
  {
    try
    {
      // Relies on the superclass clone; any exception caught is printed and the method returns
      // null.
      OrderPreset op = (OrderPreset)super.clone();
      return op;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public String toString()
  {
    // Prints raw field values, so unset offsets show as -1 rather than their defaults.
    return CommonUtils.nameOf(iServiceType) + " " + CommonUtils.nameOf(iInstrumentType) + " " + CommonUtils.nameOf(iOrderType) + " " + CommonUtils.nameOf(iTif) + " QTY: " + iQuantity + " INC: " + iQuantityInc + " OFFSET: " + iOffset + " LIMIT OFFSET: " + iLimitOffset + " STOP OFFSET: " + iStopOffset
        + " TRAIL OFFSET: " + iTrailOffset + " QUANTITIES: " + CommonUtils.join(iQuantities, ",");
  }

  private ServiceType iServiceType;
  private OrderType iOrderType = OrderType.LMT;
  private TIF iTif = null;
  private OrderExpiry iOrderExpiry = null;
  private boolean iTriggerOTH = false;
  private int iQuantity = 1;
  private int iQuantityInc = 1;
  /**
   * A value of -1 marks an offset as unset, which makes the offset getters fall back to
   * getDefaultOffset.
   */
  private int iOffset = -1;
  private int iLimitOffset = -1;
  private int iStopOffset = -1;
  private int iTrailOffset = -1;
  private MWInstrument iInstrument = null;
  private Integer iInstrumentId;
  private InstrumentType iInstrumentType;
  private String iTradeRoute = null;
  /**
   * Null until set or read from XML; while it is empty, getQuantities generates defaults.
   */
  private List iQuantities;
}
