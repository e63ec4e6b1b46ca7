/*
 * Observable bean for one step of a management algorithm. It holds a name, a ratio, a stop-move
 * reference from OFAEnums$SizeOff, a std-dev count and an offset in ticks, and each setter fires a
 * property change with the old and new value. The JSON constructor and toJson share keys, but the
 * std-dev value is stored as stdDev and exposed by getProperty and its change event as
 * stopMoveStdDev.
 */
package com.melsanex.platform.databean.ofa;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import json.JsonObject;

public final class ManagementStep extends ObservableBean
{
  public ManagementStep()
  {
  }

  /**
   * An absent or empty stopMove string leaves the field null, and a string matching no constant
   * name makes valueOf throw IllegalArgumentException. The numeric fields are overwritten with
   * whatever the JsonObject getters return, replacing the declared defaults.
   */
  public ManagementStep(JsonObject obj)
  {
    name = obj.getString("name");
    ratio = obj.getDouble("ratio");
    String tmp = obj.getString("stopMove");
    if (!CommonUtils.isEmpty(tmp))
      stopMove = OFAEnums$SizeOff.valueOf(tmp);
    stopMoveStdDev = obj.getInt("stdDev");
    offsetTicks = obj.getInt("offsetTicks");
  }

  @Override
  public final Object getProperty(String property)
  {
    switch(property)
    {
    case "name":
      return name;
    case "ratio":
      return ratio;
    case "stopMove":
      return stopMove;
    case "stopMoveStdDev":
      return stopMoveStdDev;
    case "offsetTicks":
      return offsetTicks;
    }
    return null;
  }

  @Override
  public final String format(String property)
  {
    // A ratio is formatted from the field as two decimals followed by the suffix ":1", so it reads
    // as ratio-to-one. Every other property goes through formatValue, and an unknown name formats
    // the null that getProperty returns.
    Object obj = getProperty(property);
    if ("ratio".equals(property))
    {
      StringBuilder builder = new StringBuilder();
      builder.append(CommonUtils.formatNumber(ratio, 2)).append(":1");
      return builder.toString();
    }
    else
      return CommonUtils.formatValue(obj);
  }
  
  public final String getName()
  {
    return name;
  }

  @Override
  public final void setName(String _name)
  {
    String old = name;
    this.name = _name;
    firePropertyChange("name", old, name);
  }
  
  public final double getRatio()
  {
    return ratio;
  }

  public final void setRatio(double _ratio)
  {
    double old = this.ratio;
    this.ratio = _ratio;
    firePropertyChange("ratio", old, ratio);
  }

  public final OFAEnums$SizeOff getStopMove()
  {
    return stopMove;
  }

  public final void setStopMove(OFAEnums$SizeOff _stopMove)
  {
    OFAEnums$SizeOff old = this.stopMove;
    this.stopMove = _stopMove;
    firePropertyChange("stopMove", old, stopMove);
  }

  public final int getStopMoveStdDev()
  {
    return stopMoveStdDev;
  }

  public final void setStopMoveStdDev(int _stopMoveStdDev)
  {
    int old = this.stopMoveStdDev;
    this.stopMoveStdDev = _stopMoveStdDev;
    firePropertyChange("stopMoveStdDev", old, stopMoveStdDev);
  }
  
  public final int getOffsetTicks()
  {
    return offsetTicks;
  }

  public final void setOffsetTicks(int _offsetTicks)
  {
    int old = this.offsetTicks;
    this.offsetTicks = _offsetTicks;
    firePropertyChange("offsetTicks", old, offsetTicks);
  }

  @Override
  public final String toJson()
  {
    return toJson(
        attribute("name", name),
        attribute("ratio", ratio),
        attribute("stopMove", stopMove),
        attribute("stdDev", stopMoveStdDev),
        attribute("offsetTicks", offsetTicks));
  }

  private String name;
  /**
   * Defaults for the no-argument constructor: ratio and offsetTicks start at 0, stopMoveStdDev at
   * 1, and name and stopMove at null.
   */
  private double ratio;
  private OFAEnums$SizeOff stopMove;
  private int stopMoveStdDev=1;
  private int offsetTicks;

}
