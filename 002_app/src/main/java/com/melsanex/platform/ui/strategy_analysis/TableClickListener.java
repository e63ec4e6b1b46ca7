/*
 * Exposes one PeriodData to a table as values keyed by column name: getProperty returns raw values
 * and format returns display strings. Most columns follow the direction currently chosen in the
 * owning EntryOrderSwingPanel, which is read on every call, so the same row shows long, short or
 * combined figures without being rebuilt. Averages and percentages are computed here from totals,
 * and each is guarded to give 0.0 when its count is zero. Column names with no case fall back to
 * reading the bean property of that name from the PeriodData, and a failed lookup yields an empty
 * string.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.StrategyDirection;
import com.melsanex.platform.common.Enums.StrategyPeriod;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.service.ServiceHome;

import base.PropertyBean;

final class TableClickListener implements PropertyBean {
  private PeriodData data;
  private EntryOrderSwingPanel panel;
  
  TableClickListener(EntryOrderSwingPanel dataTableModel, PeriodData data) {
    this.panel = dataTableModel;
    this.data = data;
  }
  
  @Override
  public final Object getProperty(final String col) {
    // Read on each call, so changing the panel's direction box changes every direction-dependent
    // value in this row.
    StrategyDirection dir = (StrategyDirection) panel.directionBox.getValue();
    switch (col) {
    case "MAE": 
      switch (dir) {
      case LONG: return data.getMAELong();
      case SHORT: return data.getMAEShort();
      case BOTH: return data.getMAE();
      }
      // This break is reached only if the direction matched none of the three cases, and it leads
      // on to the generic bean lookup below.
      break;
    case "MFE": 
      switch (dir) {
      case LONG: return data.getMFELong();
      case SHORT: return data.getMFEShort();
      case BOTH: return data.getMFE();
      }
      break;
    case "ETD":
      switch (dir) {
      case LONG: return data.getETDLong();
      case SHORT: return data.getETDShort();
      case BOTH: return data.getETD();
      }
      break;
    case "maxDrawdown":
      switch (dir) {
      case LONG: return data.getMaxDrawDownLong();
      case SHORT: return data.getMaxDrawDownShort();
      case BOTH: return data.getMaxDrawDown();
      }
      break;
    case "percentWinningTrades": 
      switch (dir) {
      // Win rate as a fraction: 6 winners out of 8 trades gives 0.75. Each direction returns 0.0
      // when it had no trades.
      case LONG: return data.getTotalTradesLong() == 0 ? 0.0 : (double) data.getTotalWinningTradesLong() / (double) data.getTotalTradesLong();
      case SHORT: return data.getTotalTradesShort() == 0 ? 0.0 : (double) data.getTotalWinningTradesShort() / (double) data.getTotalTradesShort();
      case BOTH: return data.getTotalTrades() == 0 ? 0.0 : (double) data.getTotalWinningTrades() / (double) data.getTotalTrades();
      }
      break;
    case "largestWinningTrade": 
      switch (dir) {
      case LONG: return data.getLargestWinningTradeLong();
      case SHORT: return data.getLargestWinningTradeShort();
      case BOTH: return data.getLargestWinningTrade();
      }
      break;
    case "largestLosingTrade": 
      switch (dir) {
      case LONG: return data.getLargestLosingTradeLong();
      case SHORT: return data.getLargestLosingTradeShort();
      case BOTH: return data.getLargestLosingTrade();
      }
      break;
    case "avgWinningTrade": 
      switch (dir) {
      // The average win is gross profit divided by the number of winners: a gross profit of 300.0
      // over 4 winning trades gives 75.0.
      case LONG: return (data.getTotalWinningTradesLong() == 0 ? 0.0 : data.getGrossProfitLong() / (double) data.getTotalWinningTradesLong());
      case SHORT: return (data.getTotalWinningTradesShort() == 0 ? 0.0 : data.getGrossProfitShort() / (double) data.getTotalWinningTradesShort());
      case BOTH: return (data.getTotalWinningTrades() == 0 ? 0.0 : data.getGrossProfit() / (double) data.getTotalWinningTrades());
      }
      break;
    case "avgLosingTrade": 
      switch (dir) {
      // The average loss divides gross loss by the number of losing trades, so it keeps whatever
      // sign the gross loss values carry.
      case LONG: return (data.getTotalLosingTradesLong() == 0 ? 0.0 : data.getGrossLossLong() / (double) data.getTotalLosingTradesLong());
      case SHORT: return (data.getTotalLosingTradesShort() == 0 ? 0.0 : data.getGrossLossShort() / (double) data.getTotalLosingTradesShort());
      case BOTH: return (data.getTotalLosingTrades() == 0 ? 0.0 : data.getGrossLoss() / (double) data.getTotalLosingTrades());
      }
      break;
    case "avgTrade": 
      switch (dir) {
      // The average trade is net profit divided by all trades in the period, winners and losers
      // together.
      case LONG: return (data.getTotalTradesLong() == 0 ? 0.0 : data.getNetProfitLong() / (double) data.getTotalTradesLong());
      case SHORT: return (data.getTotalTradesShort() == 0 ? 0.0 : data.getNetProfitShort() / (double) data.getTotalTradesShort());
      case BOTH: return (data.getTotalTrades() == 0 ? 0.0 : data.getNetProfit() / (double) data.getTotalTrades());
      }
      break;
    case "netProfit": 
      switch (dir) {
      case LONG: return data.getNetProfitLong();
      case SHORT: return data.getNetProfitShort();
      case BOTH: return data.getNetProfit();
      }
      break;
    case "grossProfit": 
      switch (dir) {
      case LONG: return data.getGrossProfitLong();
      case SHORT: return data.getGrossProfitShort();
      case BOTH: return data.getGrossProfit();
      }
      break;
    case "grossLoss": 
      switch (dir) {
      case LONG: return data.getGrossLossLong();
      case SHORT: return data.getGrossLossShort();
      case BOTH: return data.getGrossLoss();
      }
      break;
    case "totalTrades": 
      switch (dir) {
      case LONG: return data.getTotalTradesLong();
      case SHORT: return data.getTotalTradesShort();
      case BOTH: return data.getTotalTrades();
      }
      break;
    case "percentOfTrades": 
      switch (dir) {
      // This is the period's share of the whole report's trades in that direction: 5 of the
      // report's 40 long trades gives 0.125. It reads the owner's current report on each call.
      case LONG: return data.getTotalTradesLong() == 0 ? 0.0 : ((double) data.getTotalTradesLong() / (double) panel.owner.getReport().getTotalTradesLong());
      case SHORT: return data.getTotalTradesShort() == 0 ? 0.0 : ((double) data.getTotalTradesShort() / (double) panel.owner.getReport().getTotalTradesShort());
      case BOTH: return data.getTotalTrades() == 0 ? 0.0 : ((double) data.getTotalTrades() / (double) panel.owner.getReport().getTotalTrades());
      }
      break;
    case "period":
      // The period column's type depends on the selected period: a time of day for HOUR and
      // HALF_HOUR, a DayOfWeek for DAY_OF_WEEK, and the period's time for every other value.
      switch ((StrategyPeriod) panel.periodBox.getValue()) {
      case HALF_HOUR:
      case HOUR: return data.getTimeOfDay();
      case DAY_OF_WEEK: return data.getDayOfWeek();
      default: return data.getTime();
      }
    }
    
    // Columns with no case above, and cases whose direction matched nothing, are read by name as
    // bean properties; any exception shows as an empty string.
    try {
      return CommonUtils.getBeanProperty(data, col);
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public final String format(final String col) {
    // Money columns format the value that getProperty computes in the base currency, so they
    // follow the selected direction.
    if (CommonUtils.contains(col, "netProfit", "grossProfit", "grossLoss", "avgTrade", "avgWinningTrade", "avgLosingTrade", "largestWinningTrade", "largestLosingTrade", 
        "MFE", "MAE", "ETD", "maxDrawdown"))
      return CommonUtils.formatCurrency(CommonUtils.toDouble(getProperty(col)), ServiceHome.getBaseCurrency());
    if (col == "totalTrades") return getProperty(col)+"";
    // Both ratio columns pass getProperty's fraction to formatPercent with the argument 2.
    if (col == "percentWinningTrades") return CommonUtils.formatPercent(CommonUtils.toDouble(getProperty(col)), 2);
    if (col == "percentOfTrades") return CommonUtils.formatPercent(CommonUtils.toDouble(getProperty(col)), 2);
    // Remaining columns, including period, are formatted from the raw bean property instead of
    // getProperty, so the period and direction boxes do not affect them.
    try {
      return CommonUtils.formatValue(CommonUtils.getBeanProperty(data, col));
    } catch (Exception e) {
      return "";
    } 
  }
  
}
