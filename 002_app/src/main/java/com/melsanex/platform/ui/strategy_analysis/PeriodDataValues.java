/*
 * Supplies table cells for per-period strategy statistics, picking the long, short or combined
 * figure of each metric by the direction selected in the owning panel. getValue does the picking
 * and derives ratios and averages behind zero guards. getString formats what getValue returns as
 * currency, a count or a percentage. Unhandled keys fall back to a property lookup by name.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.StrategyDirection;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ValueAccessor;

final class PeriodDataValues implements ValueAccessor
{
  /**
   * Queried on every call for the selected direction and period, and for the report totals that
   * percentOfTrades divides by.
   */
  private StrategyAnalysisPanel2 owner;


  PeriodDataValues(StrategyAnalysisPanel2 owner)
  {
    this.owner = owner;
  }


  @Override
  public final String getString(Object rowObject, String key)
  {
    PeriodData data = (PeriodData)rowObject;
    // Interning lets the == tests below match the string literals, which the language interns.
    key = key.intern();

    if (CommonUtils.contains(key, new String[] { "netProfit", "grossProfit", "grossLoss", "avgTrade", "avgWinningTrade", "avgLosingTrade",
        "largestWinningTrade", "largestLosingTrade", "MFE", "MAE", "ETD", "maxDrawdown" }))
      return CommonUtils.formatCurrency(CommonUtils.toDouble(getValue(data, key)), ServiceHome.getBaseCurrency());
    else if (key == "totalTrades")
      return String.valueOf(getValue(data, key));
    else if (key == "percentWinningTrades")
      return CommonUtils.formatPercent(CommonUtils.toDouble(getValue(data, key)), 2);
    else if (key == "percentOfTrades")
      return CommonUtils.formatPercent(CommonUtils.toDouble(getValue(data, key)), 2);
    // Unlisted keys, including period, go straight to the property lookup here, so the period text
    // skips getValue's period switch.
    try {
      return CommonUtils.toStringValue(CommonUtils.getProperty(rowObject, key));
    }
    catch (Exception exc) {
      return "";
    }
  }


  @Override
  public final Object getValue(Object rowObject, String key)
  {
    PeriodData data = (PeriodData)rowObject;
    key = key.intern();
    // A null direction would make each switch below throw NullPointerException. A direction with
    // no case drops out of the if chain to the property lookup.
    StrategyDirection dir = owner.getSelectedDirection();

    if (key == "netProfit") {
      switch (dir) {
        case LONG:
          return data.getNetProfitLong();
        case SHORT:
          return data.getNetProfitShort();
        case BOTH:
          return data.getNetProfit();
      }
    }
    else if (key == "grossProfit") {
      switch (dir) {
        case LONG:
          return data.getGrossProfitLong();
        case SHORT:
          return data.getGrossProfitShort();
        case BOTH:
          return data.getGrossProfit();
      }
    }
    else if (key == "grossLoss") {
      switch (dir) {
        case LONG:
          return data.getGrossLossLong();
        case SHORT:
          return data.getGrossLossShort();
        case BOTH:
          return data.getGrossLoss();
      }
    }
    else if (key == "totalTrades") {
      switch (dir) {
        case LONG:
          return data.getTotalTradesLong();
        case SHORT:
          return data.getTotalTradesShort();
        case BOTH:
          return data.getTotalTrades();
      }
    }
    else if (key == "percentWinningTrades") {
      switch (dir) {
        case LONG:
          // The cast forces floating-point division, e.g. 3 winners of 4 trades gives 0.75; with
          // no trades the ternary still yields 0.0, since the int 0 is promoted to double.
          return data.getTotalTradesLong() == 0 ? 0 : (((double)data.getTotalWinningTradesLong()) / data.getTotalTradesLong());
        case SHORT:
          return data.getTotalTradesShort() == 0 ? 0 : (((double)data.getTotalWinningTradesShort()) / data.getTotalTradesShort());
        case BOTH:
          return data.getTotalTrades() == 0 ? 0 : (((double)data.getTotalWinningTrades()) / data.getTotalTrades());
      }
    }
    else if (key == "largestWinningTrade") {
      switch (dir) {
        case LONG:
          return data.getLargestWinningTradeLong();
        case SHORT:
          return data.getLargestWinningTradeShort();
        case BOTH:
          return data.getLargestWinningTrade();
      }
    }
    else if (key == "largestLosingTrade") {
      switch (dir) {
        case LONG:
          return data.getLargestLosingTradeLong();
        case SHORT:
          return data.getLargestLosingTradeShort();
        case BOTH:
          return data.getLargestLosingTrade();
      }
    }
    else if (key == "avgTrade") {
      switch (dir) {
        case LONG:
          // Net profit over trade count, e.g. 150 over 3 trades gives 50; the guard returns 0 for
          // a direction with no trades instead of dividing by zero.
          return data.getTotalTradesLong() == 0 ? 0 : data.getNetProfitLong() / data.getTotalTradesLong();
        case SHORT:
          return data.getTotalTradesShort() == 0 ? 0 : data.getNetProfitShort() / data.getTotalTradesShort();
        case BOTH:
          return data.getTotalTrades() == 0 ? 0 : data.getNetProfit() / data.getTotalTrades();
      }
    }
    else if (key == "avgWinningTrade") {
      switch (dir) {
        case LONG:
          // Winner and loser averages divide gross profit or loss by the winning or losing count
          // of that direction, not by all trades.
          return data.getTotalWinningTradesLong() == 0 ? 0 : data.getGrossProfitLong() / data.getTotalWinningTradesLong();
        case SHORT:
          return data.getTotalWinningTradesShort() == 0 ? 0 : data.getGrossProfitShort() / data.getTotalWinningTradesShort();
        case BOTH:
          return data.getTotalWinningTrades() == 0 ? 0 : data.getGrossProfit() / data.getTotalWinningTrades();
      }
    }
    else if (key == "avgLosingTrade") {
      switch (dir) {
        case LONG:
          return data.getTotalLosingTradesLong() == 0 ? 0 : data.getGrossLossLong() / data.getTotalLosingTradesLong();
        case SHORT:
          return data.getTotalLosingTradesShort() == 0 ? 0 : data.getGrossLossShort() / data.getTotalLosingTradesShort();
        case BOTH:
          return data.getTotalLosingTrades() == 0 ? 0 : data.getGrossLoss() / data.getTotalLosingTrades();
      }
    }
    else if (key == "percentOfTrades") {
      switch (dir) {
        case LONG:
          // Share of the report's trades falling in this period, e.g. 5 of 20 long trades gives
          // 0.25. The guard tests the period's own count, so an empty period returns 0 without
          // reading the report total.
          return data.getTotalTradesLong() == 0 ? 0 : ((double)data.getTotalTradesLong()) / owner.executionReport.getTotalTradesLong();
        case SHORT:
          return data.getTotalTradesShort() == 0 ? 0 : ((double)data.getTotalTradesShort()) / owner.executionReport.getTotalTradesShort();
        case BOTH:
          return data.getTotalTrades() == 0 ? 0 : ((double)data.getTotalTrades()) / owner.executionReport.getTotalTrades();
      }
    }
    else if (key == "MFE") {
      switch (dir) {
        case LONG:
          return data.getMFELong();
        case SHORT:
          return data.getMFEShort();
        case BOTH:
          return data.getMFE();
      }
    }
    else if (key == "MAE") {
      switch (dir) {
        case LONG:
          return data.getMAELong();
        case SHORT:
          return data.getMAEShort();
        case BOTH:
          return data.getMAE();
      }
    }
    else if (key == "ETD") {
      switch (dir) {
        case LONG:
          return data.getETDLong();
        case SHORT:
          return data.getETDShort();
        case BOTH:
          return data.getETD();
      }
    }
    else if (key == "maxDrawdown") {
      switch (dir) {
        case LONG:
          return data.getMaxDrawDownLong();
        case SHORT:
          return data.getMaxDrawDownShort();
        case BOTH:
          return data.getMaxDrawDown();
      }
    }
    else if (key == "period") {
      // Half-hour and hour buckets both return time of day, day-of-week buckets the weekday, and
      // any other period the row's time.
      switch (owner.getSelectedPeriod()) {
        case HALF_HOUR:
        case HOUR:
          return data.getTimeOfDay();
        case DAY_OF_WEEK:
          return data.getDayOfWeek();
        default:
          return data.getTime();
      }
    }
    // Reached for unlisted keys and for a direction no case covers; failures return an empty
    // string rather than null.
    try {
      return CommonUtils.getProperty(rowObject, key);
    }
    catch (Exception exc) {
      return "";
    }
  }

}
