/*
 * Holds one named strategy statistic with separate values for all, long and short trades, and
 * turns a requested property into display text. The formatting style is picked from the metric's
 * own name, not from the requested property: the name is matched against groups of localized
 * labels, and each group maps to currency, whole-number, three-decimal, duration, percent or
 * one-decimal output. The chosen style then applies to whichever column is being formatted. Values
 * are fixed at construction and exposed only through getters, and clone gives a shallow copy.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;

/** A simple metric that can be used in strategy statistics. */
public class StrategyMetric extends ObservableBean implements Cloneable
{
  /**
   * Localized label that doubles as the key for choosing a format in format, so it must equal one
   * of the Messages strings for special formatting to apply.
   */
  private String iMetric;
  /**
   * Statistic values for every trade, long trades only and short trades only.
   */
  private double iAllTrades, iLongTrades, iShortTrades;

  /** Creates a new metric with the given name and values. */
  public StrategyMetric(String metric, double allTrades, double longTrades, double shortTrades)
  {
    super();
    iMetric = metric;
    iAllTrades = allTrades;
    iLongTrades = longTrades;
    iShortTrades = shortTrades;
  }

  /**
   * Labels are fetched from Messages on every call, so a metric built with a label from a
   * different locale matches no group and falls through to super.format. For example, a metric
   * named with the METRIC_NUM_TRADES label formats each of its value columns with precision 0. The
   * METRIC_AVG_TIME_IN_MARKET group reads the value through getLong for formatDuration. A name
   * matching no group defers to the inherited formatting.
   */
  @Override
  public String format(String name)
  {
    // Interning makes the identity test against the literal "metric" below work even for names
    // built at runtime, which == alone would miss.
    String n = name.intern();
    // The name column is returned raw because it is text, not a number to format.
    if (n == "metric") return iMetric;
    else if (CommonUtils.contains(iMetric, new String[] {Messages.getString("METRIC_TOTAL_NET_PROFIT"), //$NON-NLS-1$
        Messages.getString("METRIC_TOTAL_PROFIT"), Messages.getString("METRIC_COMMISSION"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_GROSS_LOSS"), Messages.getString("METRIC_GROSS_PROFIT"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_MAX_DRAWDOWN"), Messages.getString("METRIC_AVG_LOSING_TRADE"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_AVG_TRADE"), Messages.getString("METRIC_AVG_WINNING_TRADE"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_CUM_PROFIT"), Messages.getString("METRIC_LARGEST_LOSING_TRADE"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_LARGEST_WINNING_TRADE"), Messages.getString("METRIC_PROFIT_PER_DAY"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_PROFIT_PER_WEEK"), Messages.getString("METRIC_PROFIT_PER_MONTH"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_AVG_MAE"), Messages.getString("METRIC_AVG_MFE"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_AVG_ETD")})) return CommonUtils.formatCurrency(getDouble(n), ServiceHome.getBaseCurrency()); //$NON-NLS-1$
    else if (CommonUtils.contains(iMetric, new String[] {Messages.getString("METRIC_NUM_TRADES"), //$NON-NLS-1$
        Messages.getString("METRIC_LOSING_TRADES"), Messages.getString("METRIC_WINNING_TRADES"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_MAX_CON_WINNERS"), Messages.getString("METRIC_MAX_CON_LOSERS")})) return CommonUtils.formatNumber(getDouble(n), 0); //$NON-NLS-1$ //$NON-NLS-2$
    else if (CommonUtils.contains(iMetric, new String[] {Messages.getString("METRIC_PROFIT_FACTOR"), //$NON-NLS-1$
        Messages.getString("METRIC_WINNING_LOSING_TRADE"), Messages.getString("METRIC_NUM_TRADES_PER_DAY"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_AVG_BARS_IN_TRADE")})) return CommonUtils.formatNumber(getDouble(n), 3); //$NON-NLS-1$
    else if (CommonUtils.contains(iMetric, new String[] {Messages.getString("METRIC_AVG_TIME_IN_MARKET")})) return ComponentFactory.formatDuration(getLong(n)); //$NON-NLS-1$
    else if (CommonUtils.contains(iMetric, new String[] {Messages.getString("METRIC_AVG_MAE_PERCENT"), //$NON-NLS-1$
        Messages.getString("METRIC_AVG_MFE_PERCENT"), Messages.getString("METRIC_MAX_DRAWDOWN_PERCENT"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("METRIC_PER_PROFITABLE")})) return CommonUtils.formatPercent(getDouble(n), 2); //$NON-NLS-1$
    else if (CommonUtils.contains(iMetric, new String[] {Messages.getString("METRIC_AVG_MAE_POINTS"), Messages.getString("METRIC_AVG_MFE_POINTS")})) //$NON-NLS-1$ //$NON-NLS-2$
      return CommonUtils.formatNumber(getDouble(n), 1);
    else return super.format(n);
  }

  /** Metric name. */
  public String getMetric()
  {
    return iMetric;
  }

  /** Value for all trades. */
  public double getAllTrades()
  {
    return iAllTrades;
  }

  /** Value for long trades only. */
  public double getLongTrades()
  {
    return iLongTrades;
  }


  /** Value for short trades only. */
  public double getShortTrades()
  {
    return iShortTrades;
  }

  /** Clone this object */
  @Override
  public StrategyMetric clone()
  {
    // All fields are a String and primitives, so the shallow copy shares nothing that can change.
    // On failure the stack trace is printed and null is returned, which callers must allow for.
    try
    {
      return (StrategyMetric)super.clone();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }
}
