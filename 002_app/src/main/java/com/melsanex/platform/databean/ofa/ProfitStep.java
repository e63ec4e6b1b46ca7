/*
 * Holds one take-profit step as an observable bean: its name, reward-to-risk ratio, fraction of
 * the position and order type. The JSON constructor and toJson use the same four keys, so a step
 * written by toJson reads back through the constructor. getProperty and format answer lookups by
 * property name, and each setter fires a property change with the old and new value. The derived
 * takeProfitPercent is computed on read and never stored.
 */
package com.melsanex.platform.databean.ofa;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderType;
import json.JsonObject;

/**
 * One step of a ProfitAlgo: a take-profit order placed at ratio:1 reward to risk for the fraction
 * takeProfit (0.5 = 50%) of the position.
 */
public final class ProfitStep extends ObservableBean
{
  public ProfitStep()
  {
  }

  public ProfitStep(JsonObject obj)
  {
    name = obj.getString("name");
    ratio = obj.getDouble("ratio");
    takeProfit = obj.getDouble("takeProfit");
    // An empty order type leaves orderType null. A non-empty name that matches no OrderType
    // constant makes valueOf throw IllegalArgumentException.
    String tmp = obj.getString("orderType");
    if (!CommonUtils.isEmpty(tmp))
      orderType = OrderType.valueOf(tmp);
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
    case "takeProfit":
      return takeProfit;
    // Derived from the stored fraction, so 0.5 returns 50.0; it has no setter and no JSON key.
    case "takeProfitPercent":
      return takeProfit * 100;
    case "orderType":
      return orderType;
    }
    return null;
  }

  @Override
  public final String format(String property)
  {
    if ("ratio".equals(property))
      return CommonUtils.formatNumber(ratio, 2) + ":1";
    // Passes the stored fraction to formatPercent, not the percent that getProperty returns.
    if ("takeProfitPercent".equals(property))
      return CommonUtils.formatPercent(takeProfit, 2);
    return CommonUtils.formatValue(getProperty(property));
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

  public final double getTakeProfit()
  {
    return takeProfit;
  }

  public final void setTakeProfit(double _takeProfit)
  {
    double old = this.takeProfit;
    this.takeProfit = _takeProfit;
    firePropertyChange("takeProfit", old, takeProfit);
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

  @Override
  public final String toJson()
  {
    return toJson(
        attribute("name", name),
        attribute("ratio", ratio),
        attribute("takeProfit", takeProfit),
        attribute("orderType", orderType));
  }

  private String name;
  private double ratio;
  private double takeProfit;
  private OrderType orderType;
}
