/*
 * Observable bean holding one execution algorithm's settings: order type, risk percent,
 * commission, size-off reference and its std-dev count, offset ticks, minimum and maximum order
 * size and stop ticks, auto-cancel options and the open-risk flag. Each setter fires a property
 * change carrying the old and new value. The JSON constructor and toJson share keys, so AlgoStore
 * can round-trip the static getAll list. getProperty and format expose values by bean property
 * name for display. Two of those names differ from the JSON keys: sizeOffStdDev is stored as
 * stdDev, and autoCancelTime is stored as autoCancelMinutes.
 */
package com.melsanex.platform.databean.ofa;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderType;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import json.JsonObject;

public final class ExecutionAlgo extends ObservableBean
{
  /**
   * Leaves every field at its declared default; name, orderType and sizeOff stay null.
   */
  public ExecutionAlgo()
  {
  }

  /**
   * Assigns every field from its JSON key. An absent or empty orderType or sizeOff string leaves
   * that field null, while a string matching no constant name makes valueOf throw
   * IllegalArgumentException. Numeric and boolean fields are always overwritten with whatever the
   * JsonObject getters return, even when a key is missing, so their declared defaults do not
   * survive this constructor.
   */
  public ExecutionAlgo(JsonObject obj)
  {
    name = obj.getString("name");
    String tmp = obj.getString("orderType");
    if (!CommonUtils.isEmpty(tmp))
      orderType = OrderType.valueOf(tmp);
    riskPercent = obj.getDouble("riskPercent");
    commission = obj.getDouble("commission");
    tmp = obj.getString("sizeOff");
    if (!CommonUtils.isEmpty(tmp))
      sizeOff = OFAEnums$SizeOff.valueOf(tmp);
    // The JSON key here is stdDev, while getProperty and the change event use sizeOffStdDev.
    sizeOffStdDev = obj.getInt("stdDev");
    offsetTicks = obj.getInt("offsetTicks");
    minOrderSize = obj.getInt("minOrderSize");
    minSizeEnabled = obj.getBoolean("minSizeEnabled");
    maxOrderSize = obj.getInt("maxOrderSize");
    maxSizeEnabled = obj.getBoolean("maxSizeEnabled");
    minStopTicks = obj.getInt("minStopTicks");
    maxStopTicks = obj.getInt("maxStopTicks");
    autoCancelMinutesEnabled = obj.getBoolean("autoCancelMinutesEnabled");
    // Read from autoCancelMinutes, but exposed by getProperty and fired by its setter as
    // autoCancelTime.
    autoCancelMinutes = obj.getInt("autoCancelMinutes");
    autoCancelBarsEnabled = obj.getBoolean("autoCancelBarsEnabled");
    autoCancelBars = obj.getInt("autoCancelBars");
    includeOpenRisk = obj.getBoolean("includeOpenRisk");
  }

  @Override
  public final Object getProperty(String property)
  {
    // Takes bean property names, not JSON keys, and returns primitives boxed. An unknown name
    // returns null, and a null name throws NullPointerException from the string switch.
    switch(property)
    {
    case "name":
      return name;
    case "orderType":
      return orderType;
    case "riskPercent":
      return riskPercent;
    case "commission":
      return commission;
    case "sizeOff":
      return sizeOff;
    case "sizeOffStdDev":
      return sizeOffStdDev;
    case "offsetTicks":
      return offsetTicks;
    case "minSizeEnabled":
      return minSizeEnabled;
    case "minOrderSize":
      return minOrderSize;
    case "maxSizeEnabled":
      return maxSizeEnabled;
    case "maxOrderSize":
      return maxOrderSize;
    case "minStopTicks":
      return minStopTicks;
    case "maxStopTicks":
      return maxStopTicks;
    case "autoCancelMinutesEnabled":
      return autoCancelMinutesEnabled;
    case "autoCancelTime":
      return autoCancelMinutes;
    case "autoCancelBarsEnabled":
      return autoCancelBarsEnabled;
    case "autoCancelBars":
      return autoCancelBars;
    case "includeOpenRisk":
      return includeOpenRisk;
    }
    return null;
  }

  @Override
  public final String format(String property)
  {
    // Fetches the raw value first, then picks a formatter by name. riskPercent is shown as a
    // percent with two decimals and commission as currency with two decimals. The five boolean
    // flags are shown as Y or N, and anything else goes through formatValue.
    Object obj = getProperty(property);
    switch(property)
    {
    case "riskPercent":
      return CommonUtils.formatPercent(CommonUtils.toDouble(obj), 2);
    case "commission":
      return CommonUtils.formatCurrency(CommonUtils.toDouble(obj), 2);
    case "autoCancelMinutesEnabled":
    case "autoCancelBarsEnabled":
    case "includeOpenRisk":
    case "minSizeEnabled":
    case "maxSizeEnabled":
      return CommonUtils.toBoolean(obj) ? "Y" : "N";
    }
    return CommonUtils.formatValue(obj);
  }

  public final String getName()
  {
    return name;
  }

  @Override
  public final void setName(String _name)
  {
    // Each setter saves the previous value before assigning so listeners receive both the previous
    // and the new value; property names in these events match getProperty.
    String old = name;
    this.name = _name;
    firePropertyChange("name", old, name);
  }

  public final double getRiskPercent()
  {
    return riskPercent;
  }

  public final void setRiskPercent(double _riskPercent)
  {
    double old = this.riskPercent;
    this.riskPercent = _riskPercent;
    firePropertyChange("riskPercent", old, riskPercent);
  }
  
  public final double getCommission()
  {
    return commission;
  }

  public final void setCommission(double _commission)
  {
    double old = this.commission;
    this.commission = _commission;
    firePropertyChange("commission", old, commission);
  }

  public final OFAEnums$SizeOff getSizeOff()
  {
    return sizeOff;
  }

  public final void setSizeOff(OFAEnums$SizeOff _sizeOff)
  {
    OFAEnums$SizeOff old = this.sizeOff;
    this.sizeOff = _sizeOff;
    firePropertyChange("sizeOff", old, sizeOff);
  }

  public final int getSizeOffStdDev()
  {
    return sizeOffStdDev;
  }

  public final void setSizeOffStdDev(int _sizeOffStdDev)
  {
    int old = this.sizeOffStdDev;
    this.sizeOffStdDev = _sizeOffStdDev;
    firePropertyChange("sizeOffStdDev", old, sizeOffStdDev);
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

  public final int getMinOrderSize()
  {
    return minOrderSize;
  }

  public final void setMinOrderSize(int _minOrderSize)
  {
    int old = this.minOrderSize;
    this.minOrderSize = _minOrderSize;
    firePropertyChange("minOrderSize", old, minOrderSize);
  }

  public final int getMaxOrderSize()
  {
    return maxOrderSize;
  }

  public final void setMaxOrderSize(int _maxOrderSize)
  {
    int old = this.maxOrderSize;
    this.maxOrderSize = _maxOrderSize;
    firePropertyChange("maxOrderSize", old, maxOrderSize);
  }

  public final int getMinStopTicks()
  {
    return minStopTicks;
  }

  public final void setMinStopTicks(int _minStopTicks)
  {
    int old = this.minStopTicks;
    this.minStopTicks = _minStopTicks;
    firePropertyChange("minStopTicks", old, minStopTicks);
  }

  public final int getMaxStopTicks()
  {
    return maxStopTicks;
  }

  public final void setMaxStopTicks(int _maxStopTicks)
  {
    int old = this.maxStopTicks;
    this.maxStopTicks = _maxStopTicks;
    firePropertyChange("maxStopTicks", old, maxStopTicks);
  }

  public final boolean isAutoCancelMinutesEnabled()
  {
    return autoCancelMinutesEnabled;
  }

  public final void setAutoCancelMinutesEnabled(boolean _autoCancelMinutesEnabled)
  {
    boolean old = this.autoCancelMinutesEnabled;
    this.autoCancelMinutesEnabled = _autoCancelMinutesEnabled;
    firePropertyChange("autoCancelMinutesEnabled", old, autoCancelMinutesEnabled);
  }

  public final boolean isAutoCancelBarsEnabled()
  {
    return autoCancelBarsEnabled;
  }

  public final void setAutoCancelBarsEnabled(boolean _autoCancelBarsEnabled)
  {
    boolean old = this.autoCancelBarsEnabled;
    this.autoCancelBarsEnabled = _autoCancelBarsEnabled;
    firePropertyChange("autoCancelBarsEnabled", old, autoCancelBarsEnabled);
  }

  public final boolean isIncludeOpenRisk()
  {
    return includeOpenRisk;
  }

  public final void setIncludeOpenRisk(boolean _includeOpenRisk)
  {
    boolean old = this.includeOpenRisk;
    this.includeOpenRisk = _includeOpenRisk;
    firePropertyChange("includeOpenRisk", old, includeOpenRisk);
  }

  public final boolean isMinSizeEnabled()
  {
    return minSizeEnabled;
  }

  public final void setMinSizeEnabled(boolean _minSizeEnabled)
  {
    boolean old = this.minSizeEnabled;
    this.minSizeEnabled = _minSizeEnabled;
    firePropertyChange("minSizeEnabled", old, minSizeEnabled);
  }

  public final boolean isMaxSizeEnabled()
  {
    return maxSizeEnabled;
  }

  public final void setMaxSizeEnabled(boolean _maxSizeEnabled)
  {
    boolean old = this.maxSizeEnabled;
    this.maxSizeEnabled = _maxSizeEnabled;
    firePropertyChange("maxSizeEnabled", old, maxSizeEnabled);
  }

  public final int getAutoCancelMinutes()
  {
    return autoCancelMinutes;
  }

  public final void setAutoCancelMinutes(int _autoCancelMinutes)
  {
    int old = this.autoCancelMinutes;
    this.autoCancelMinutes = _autoCancelMinutes;
    // Fires autoCancelTime, not autoCancelMinutes, so the event name matches the case in
    // getProperty and format.
    firePropertyChange("autoCancelTime", old, autoCancelMinutes);
  }

  public final int getAutoCancelBars()
  {
    return autoCancelBars;
  }

  public final void setAutoCancelBars(int _autoCancelBars)
  {
    int old = this.autoCancelBars;
    this.autoCancelBars = _autoCancelBars;
    firePropertyChange("autoCancelBars", old, autoCancelBars);
  }

  public final OrderType getOrderType()
  {
    return orderType;
  }

  public final void setOrderType(OrderType _orderType)
  {
    OrderType old = this.orderType;
    this.orderType = _orderType;
    firePropertyChange("orderType", old, orderType);
  }

  /**
   * Returns the raw name, which is null for an algo built without one and never renamed.
   */
  public final String toString()
  {
    return name;
  }

  @Override
  public final String toJson()
  {
    // Its keys must match the ones the JsonObject constructor reads.
    return toJson(
        attribute("name", name),
        attribute("orderType", orderType),
        attribute("riskPercent", riskPercent),
        attribute("commission", commission),
        attribute("sizeOff", sizeOff),
        attribute("stdDev", sizeOffStdDev),
        attribute("offsetTicks", offsetTicks),
        attribute("minOrderSize", minOrderSize),
        attribute("minSizeEnabled", minSizeEnabled),
        attribute("maxOrderSize", maxOrderSize),
        attribute("maxSizeEnabled", maxSizeEnabled),
        attribute("minStopTicks", minStopTicks),
        attribute("maxStopTicks", maxStopTicks),
        attribute("autoCancelMinutesEnabled", autoCancelMinutesEnabled),
        attribute("autoCancelMinutes", autoCancelMinutes),
        attribute("autoCancelBarsEnabled", autoCancelBarsEnabled),
        attribute("autoCancelBars", autoCancelBars),
        attribute("includeOpenRisk", includeOpenRisk));
  }

  private String name;
  /**
   * Defaults apply only to the no-argument constructor: risk 0.01, commission 0, std-dev 1, offset
   * 1 tick, order size 1 to 10, stops 3 to 20 ticks, 300 auto-cancel minutes and 5 auto-cancel
   * bars, and all five flags off.
   */
  private double riskPercent=0.01;
  private double commission=0;
  private OFAEnums$SizeOff sizeOff;
  private int sizeOffStdDev=1;
  private int offsetTicks=1;
  private int minOrderSize=1;
  private int maxOrderSize=10;
  private int minStopTicks=3;
  private int maxStopTicks=20;
  private boolean autoCancelMinutesEnabled=false;
  private boolean autoCancelBarsEnabled=false;
  private boolean includeOpenRisk=false;
  private boolean minSizeEnabled=false;
  private boolean maxSizeEnabled=false;
  private int autoCancelMinutes=300;
  private int autoCancelBars=5;
  private OrderType orderType;

  /**
   * One application-wide observable list: AlgoStore.load replaces its contents and AlgoStore.save
   * serializes it, so edits to this list are what gets saved.
   */
  public static ObservableList<ExecutionAlgo> getAll()
  {
    return allAlgos;
  }

  private static ObservableList<ExecutionAlgo> allAlgos = FXCollections.observableArrayList();
}
