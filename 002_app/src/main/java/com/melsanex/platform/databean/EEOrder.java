/*
 * Base for order entries that share a type, lot count, offset and enabled flag. Subclasses provide
 * XML output through toXML and read their state from a DOM Element. Equality and cloning cover
 * only these shared fields.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums.OrderType;

import org.w3c.dom.Element;

public abstract class EEOrder implements Cloneable
{
  public OrderType getType()
  {
    return iType;
  }

  public void setType(OrderType type)
  {
    iType = type;
  }

  public int getLots()
  {
    return iLots;
  }

  public void setLots(int lots)
  {
    iLots = lots;
  }

  public int getOffset()
  {
    return iOffset;
  }

  public void setOffset(int offset)
  {
    iOffset = offset;
  }

  public boolean isEnabled()
  {
    return iEnabled;
  }

  public void setEnabled(boolean b)
  {
    iEnabled = b;
  }

  abstract public String toXML(String line);

  abstract public void read(Element e);

  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    try
    {
      // A non-EEOrder argument throws ClassCastException here and is caught below as not equal;
      // two different subclasses with the same four base fields compare equal.
      EEOrder eeOrder = (EEOrder)o;
      if (iType != eeOrder.iType || iLots != eeOrder.iLots || iOffset != eeOrder.iOffset || iEnabled != eeOrder.iEnabled) return false;
      return true;
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  public EEOrder clone()
  {
    try
    {
      EEOrder o = (EEOrder)super.clone();
      return o;
    } catch (CloneNotSupportedException e)
    {
      // The class implements Cloneable, so this branch is not expected to run.
      throw new InternalError();
    }
  }

  protected OrderType iType;
  protected int iLots;
  protected int iOffset;
  protected boolean iEnabled = true;
}
