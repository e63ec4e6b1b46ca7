/*
 * Holds a named risk/reward preset as an observable bean that round-trips through JSON. Each
 * setter saves the old value, assigns the new one, then fires a property change under the same key
 * that getProperty and format accept, so anything bound by key sees every update. format fetches
 * the value through getProperty and then special-cases the ratio, percent and order type keys.
 */
package com.melsanex.platform.databean.ofa;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.OrderType;
import json.JsonObject;

/**
 * Risk/reward settings: a named ratio, take profit percent and order type.
 */
public final class RiskRewardSettings extends ObservableBean implements Enums.Text
{
  private String name;
  private double ratio;
  private double takeProfitPercent;
  private OrderType orderType;

  public RiskRewardSettings() { super(); }

  public RiskRewardSettings(JsonObject json)
  {
    this.name = json.getString("name");
    this.ratio = json.getDouble("ratio");
    // The JSON key is takeProfit, matching toJson, not the property key takeProfitPercent.
    this.takeProfitPercent=json.getDouble("takeProfit");
    String orderType = json.getString("orderType");
    // An absent or empty orderType leaves the field null; any other text must match an OrderType
    // constant name exactly, since Enum.valueOf throws IllegalArgumentException otherwise.
    if (!CommonUtils.isEmpty(orderType)) this.orderType = OrderType.valueOf(orderType);
  }

  /** @see ObservableBean#getProperty(String) */
  @Override
  public Object getProperty(String key)
  {
    switch(key)
    {
      case "name": return name;
      case "ratio": return ratio;
      case "takeProfitPercent": return takeProfitPercent;
      case "orderType": return orderType;
      // Unknown keys yield null, which format then hands to formatValue.
      default: return null;
    }
  }

  /** @see ObservableBean#format(String) */
  @Override
  public String format(String key)
  {
    Object value = getProperty(key);
    switch(key)
    {
      // A ratio of 3 is shown with two decimals and a :1 suffix, as in a 3:1 ratio.
      case "ratio": return CommonUtils.formatNumber(ratio, 2)+":1";
      case "takeProfitPercent": return CommonUtils.formatPercent(takeProfitPercent, 2);
      // A null order type falls back to formatValue(null) instead of calling toString on it.
      case "orderType": return orderType == null ? CommonUtils.formatValue(value) : orderType.toString();
      default: return CommonUtils.formatValue(value);
    }
  }

  public String getName() { return name; }
  @Override
  public void setName(String name)
  {
    String old = this.name;
    this.name = name;
    firePropertyChange("name", old, this.name);
  }

  public double getRatio() { return ratio; }
  public void setRatio(double ratio)
  {
    double old = this.ratio;
    this.ratio = ratio;
    firePropertyChange("ratio", old, this.ratio);
  }

  public double getTakeProfitPercent() {return takeProfitPercent;}
  public void setTakeProfitPercent(double takeProfitPercent)
  {
    double old = this.takeProfitPercent;
    this.takeProfitPercent = takeProfitPercent;
    firePropertyChange("takeProfitPercent", old, this.takeProfitPercent);
  }

  public OrderType getOrderType() { return orderType; }
  public void setOrderType(OrderType type)
  {
    OrderType old = this.orderType;
    this.orderType = type;
    firePropertyChange("orderType", old, this.orderType);
  }

  /** @see ObservableBean#toJson() */
  @Override
  public String toJson()
  {
    return jsonObject(jsonField("name", name),
             jsonField("ratio", ratio),
             jsonField("takeProfit", takeProfitPercent),
             jsonField("orderType", orderType));
  }
}
