/*
 * Collects the trade statistics of one report period in three parallel sets, for all trades, long
 * trades and short trades, each with per-period and cumulative values. A caller picks the period's
 * key through one of three constructors, then sets each value directly. The setters store what
 * they are given, except the three net-profit setters, which also track a running peak and the
 * largest fall from it. getNetProfit and getCumulativeNetProfit with a StrategyDirection choose
 * among the three sets, and the ETD getters derive their values from stored fields.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums.StrategyDirection;

/**
 * The results of the trades of one period of a strategy report (a day, week or month, a weekday,
 * or an hour or half hour of the day), overall and for long and short trades apart. Losses are
 * negative. The drawdowns follow the net profit as trades are added one by one.
 */
public class PeriodData
{
  /**
   * Set only by the long constructor; it stays 0 for the other two kinds.
   */
  private long time;
  /**
   * Set only by the int constructor; 0 is also midnight, so a 0 here does not by itself show which
   * constructor was used.
   */
  private int timeOfDay;
  private DayOfWeek dayOfWeek;
  /**
   * Holds the boxed key, a Long, Integer or DayOfWeek. The overloads pick by argument type: new
   * PeriodData(5) takes the int constructor and means 5 ms after midnight, while new
   * PeriodData(5L) is a start time. Keys of two kinds cannot be compared, since Long.compareTo
   * given an Integer throws ClassCastException.
   */
  private Comparable period;

  private double commissions, netProfit, grossProfit, grossLoss, largestWinningTrade, largestLosingTrade, mae, mfe, cumulativeCommissions, cumulativeNetProfit, cumulativeGrossProfit, cumulativeGrossLoss;
  private int totalTrades, totalWinningTrades, totalLosingTrades;
  /**
   * Both start at 0, so the peak is never below 0: if the first net profit set is -50, the peak
   * stays 0 and the drawdown becomes 50, measured from the period's start.
   */
  private double peak, maxDrawDown;
  /**
   * The same fields for long trades only; the short set below mirrors it.
   */
  private double commissionsLong, netProfitLong, grossProfitLong, grossLossLong, largestWinningTradeLong, largestLosingTradeLong, maeLong, mfeLong, cumulativeCommissionsLong, cumulativeNetProfitLong, cumulativeGrossProfitLong, cumulativeGrossLossLong;
  private int totalTradesLong, totalWinningTradesLong, totalLosingTradesLong;
  private double peakLong, maxDrawDownLong;
  private double commissionsShort, netProfitShort, grossProfitShort, grossLossShort, largestWinningTradeShort, largestLosingTradeShort, maeShort, mfeShort, cumulativeCommissionsShort, cumulativeNetProfitShort, cumulativeGrossProfitShort, cumulativeGrossLossShort;
  private int totalTradesShort, totalWinningTradesShort, totalLosingTradesShort;
  private double peakShort, maxDrawDownShort;

  /** A day, week or month starting at time. */
  public PeriodData(long time) { this.time = time; period = time; }

  /** An hour or half hour starting timeOfDay milliseconds after midnight. */
  public PeriodData(int timeOfDay) { this.timeOfDay = timeOfDay; period = timeOfDay; }

  public PeriodData(DayOfWeek dayOfWeek) { this.dayOfWeek = dayOfWeek; period = dayOfWeek; }

  /**
   * getTime, getTimeOfDay and getDayOfWeek return 0, 0 or null for the fields the chosen
   * constructor left unset.
   */
  public long getTime() { return time; }
  public int getTimeOfDay() { return timeOfDay; }
  public DayOfWeek getDayOfWeek() { return dayOfWeek; }
  /** The key of this period: its start time, time of day or weekday. */
  public Comparable getPeriod() { return period; }

  /**
   * LONG and SHORT select their own sets; any other value, null included, returns the all-trades
   * figure.
   */
  public double getNetProfit(StrategyDirection dir)
  {
    return dir == StrategyDirection.LONG ? netProfitLong : dir == StrategyDirection.SHORT ? netProfitShort : netProfit;
  }

  /**
   * Chooses among the three sets in the same way as getNetProfit(dir).
   */
  public double getCumulativeNetProfit(StrategyDirection dir)
  {
    return dir == StrategyDirection.LONG ? cumulativeNetProfitLong : dir == StrategyDirection.SHORT ? cumulativeNetProfitShort : cumulativeNetProfit;
  }

  /** End trade drawdown: the profit given back from the best open profit (MFE) of the trades. */
  public double getETD() { return mfe - netProfit; }
  /**
   * Example: mfeLong 300 and netProfitLong 120 give 180 given back.
   */
  public double getETDLong() { return mfeLong - netProfitLong; }
  public double getETDShort() { return mfeShort - netProfitShort; }

  /** The largest fall of the net profit from its highest point within this period. */
  public double getMaxDrawDown() { return maxDrawDown; }
  /**
   * Updated only by setNetProfitLong and never below 0.
   */
  public double getMaxDrawDownLong() { return maxDrawDownLong; }
  public double getMaxDrawDownShort() { return maxDrawDownShort; }

  public void setCommissions(double v) { commissions = v; }
  public double getCommissions() { return commissions; }
  /**
   * v must be the running total, not one trade's result. Setting 100, 250, 180, 300 and 90 in turn
   * gives peaks of 100, 250, 250, 300 and 300, and drawdowns of 0, 0, 70, 70 and 210. Neither
   * value is ever reset, so setting 0 again leaves the peak and drawdown as they were.
   */
  public void setNetProfit(double v)
  {
    netProfit = v;
    peak = Math.max(peak, v);
    // The peak is raised first, so a new high gives a step drawdown of 0 and cannot lower the
    // maximum.
    maxDrawDown = Math.max(maxDrawDown, peak - v);
  }
  public double getNetProfit() { return netProfit; }
  public void setGrossProfit(double v) { grossProfit = v; }
  public double getGrossProfit() { return grossProfit; }
  public void setGrossLoss(double v) { grossLoss = v; }
  public double getGrossLoss() { return grossLoss; }
  public void setLargestWinningTrade(double v) { largestWinningTrade = v; }
  public double getLargestWinningTrade() { return largestWinningTrade; }
  public void setLargestLosingTrade(double v) { largestLosingTrade = v; }
  public double getLargestLosingTrade() { return largestLosingTrade; }
  /**
   * MAE and MFE are stored as given; nothing here adds the trades' values together.
   */
  public void setMAE(double v) { mae = v; }
  public double getMAE() { return mae; }
  public void setMFE(double v) { mfe = v; }
  public double getMFE() { return mfe; }
  public void setCumulativeCommissions(double v) { cumulativeCommissions = v; }
  public double getCumulativeCommissions() { return cumulativeCommissions; }
  /**
   * A plain store: unlike setNetProfit, the cumulative setters affect no peak or drawdown.
   */
  public void setCumulativeNetProfit(double v) { cumulativeNetProfit = v; }
  public double getCumulativeNetProfit() { return cumulativeNetProfit; }
  public void setCumulativeGrossProfit(double v) { cumulativeGrossProfit = v; }
  public double getCumulativeGrossProfit() { return cumulativeGrossProfit; }
  public void setCumulativeGrossLoss(double v) { cumulativeGrossLoss = v; }
  public double getCumulativeGrossLoss() { return cumulativeGrossLoss; }
  /**
   * Counts are stored as given; nothing checks that winning plus losing trades match the total.
   */
  public void setTotalTrades(int v) { totalTrades = v; }
  public int getTotalTrades() { return totalTrades; }
  public void setTotalWinningTrades(int v) { totalWinningTrades = v; }
  public int getTotalWinningTrades() { return totalWinningTrades; }
  public void setTotalLosingTrades(int v) { totalLosingTrades = v; }
  public int getTotalLosingTrades() { return totalLosingTrades; }
  public void setCommissionsLong(double v) { commissionsLong = v; }
  public double getCommissionsLong() { return commissionsLong; }
  /**
   * The same peak and drawdown tracking as setNetProfit, kept apart for long trades.
   */
  public void setNetProfitLong(double v)
  {
    netProfitLong = v;
    peakLong = Math.max(peakLong, v);
    maxDrawDownLong = Math.max(maxDrawDownLong, peakLong - v);
  }
  public double getNetProfitLong() { return netProfitLong; }
  public void setGrossProfitLong(double v) { grossProfitLong = v; }
  public double getGrossProfitLong() { return grossProfitLong; }
  public void setGrossLossLong(double v) { grossLossLong = v; }
  public double getGrossLossLong() { return grossLossLong; }
  public void setLargestWinningTradeLong(double v) { largestWinningTradeLong = v; }
  public double getLargestWinningTradeLong() { return largestWinningTradeLong; }
  public void setLargestLosingTradeLong(double v) { largestLosingTradeLong = v; }
  public double getLargestLosingTradeLong() { return largestLosingTradeLong; }
  public void setMAELong(double v) { maeLong = v; }
  public double getMAELong() { return maeLong; }
  public void setMFELong(double v) { mfeLong = v; }
  public double getMFELong() { return mfeLong; }
  public void setCumulativeCommissionsLong(double v) { cumulativeCommissionsLong = v; }
  public double getCumulativeCommissionsLong() { return cumulativeCommissionsLong; }
  public void setCumulativeNetProfitLong(double v) { cumulativeNetProfitLong = v; }
  public double getCumulativeNetProfitLong() { return cumulativeNetProfitLong; }
  public void setCumulativeGrossProfitLong(double v) { cumulativeGrossProfitLong = v; }
  public double getCumulativeGrossProfitLong() { return cumulativeGrossProfitLong; }
  public void setCumulativeGrossLossLong(double v) { cumulativeGrossLossLong = v; }
  public double getCumulativeGrossLossLong() { return cumulativeGrossLossLong; }
  public void setTotalTradesLong(int v) { totalTradesLong = v; }
  public int getTotalTradesLong() { return totalTradesLong; }
  public void setTotalWinningTradesLong(int v) { totalWinningTradesLong = v; }
  public int getTotalWinningTradesLong() { return totalWinningTradesLong; }
  public void setTotalLosingTradesLong(int v) { totalLosingTradesLong = v; }
  public int getTotalLosingTradesLong() { return totalLosingTradesLong; }
  public void setCommissionsShort(double v) { commissionsShort = v; }
  public double getCommissionsShort() { return commissionsShort; }
  /**
   * The short-trade version of the same tracking; its peak also starts at 0.
   */
  public void setNetProfitShort(double v)
  {
    netProfitShort = v;
    peakShort = Math.max(peakShort, v);
    maxDrawDownShort = Math.max(maxDrawDownShort, peakShort - v);
  }
  public double getNetProfitShort() { return netProfitShort; }
  public void setGrossProfitShort(double v) { grossProfitShort = v; }
  public double getGrossProfitShort() { return grossProfitShort; }
  public void setGrossLossShort(double v) { grossLossShort = v; }
  public double getGrossLossShort() { return grossLossShort; }
  public void setLargestWinningTradeShort(double v) { largestWinningTradeShort = v; }
  public double getLargestWinningTradeShort() { return largestWinningTradeShort; }
  public void setLargestLosingTradeShort(double v) { largestLosingTradeShort = v; }
  public double getLargestLosingTradeShort() { return largestLosingTradeShort; }
  public void setMAEShort(double v) { maeShort = v; }
  public double getMAEShort() { return maeShort; }
  public void setMFEShort(double v) { mfeShort = v; }
  public double getMFEShort() { return mfeShort; }
  public void setCumulativeCommissionsShort(double v) { cumulativeCommissionsShort = v; }
  public double getCumulativeCommissionsShort() { return cumulativeCommissionsShort; }
  public void setCumulativeNetProfitShort(double v) { cumulativeNetProfitShort = v; }
  public double getCumulativeNetProfitShort() { return cumulativeNetProfitShort; }
  public void setCumulativeGrossProfitShort(double v) { cumulativeGrossProfitShort = v; }
  public double getCumulativeGrossProfitShort() { return cumulativeGrossProfitShort; }
  public void setCumulativeGrossLossShort(double v) { cumulativeGrossLossShort = v; }
  public double getCumulativeGrossLossShort() { return cumulativeGrossLossShort; }
  /**
   * The short counts, like the others, are plain values with no check against the long or overall
   * totals.
   */
  public void setTotalTradesShort(int v) { totalTradesShort = v; }
  public int getTotalTradesShort() { return totalTradesShort; }
  public void setTotalWinningTradesShort(int v) { totalWinningTradesShort = v; }
  public int getTotalWinningTradesShort() { return totalWinningTradesShort; }
  public void setTotalLosingTradesShort(int v) { totalLosingTradesShort = v; }
  public int getTotalLosingTradesShort() { return totalLosingTradesShort; }
}
