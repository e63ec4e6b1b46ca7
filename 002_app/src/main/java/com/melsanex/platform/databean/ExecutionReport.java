/*
 * Turns one strategy run's list of order executions into a report: load() pairs entry and exit
 * executions into Trade objects and derives totals, averages, streaks, drawdowns and a list of
 * StrategyMetric rows, each split into all, long and short. calculate() later sorts those trades
 * by exit time into daily, weekly, monthly, day-of-week, hour and half-hour PeriodData maps with
 * running totals, and skips the work once its flag is set. A report is built either from a live
 * study's settings and executions, or from a saved report element through readXML, which writeXML
 * produces; both paths end in load(). The getters hand out the live lists and maps, and clone()
 * gives a copy its own collections.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BackTestType;
import com.melsanex.platform.common.Enums.OptimizeMetric;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ExecutionType;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.order_mgmt.Execution;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.ServiceHome;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * Extends ObservableBean, whose format(prop) is overridden below and whose getProperty(prop)
 * supplies the currency values shown there.
 */
public class ExecutionReport extends ObservableBean
{
  /**
   * Sets only the analysis, so executions, trades and metrics stay null; readXML should run before
   * calculate(), clone() or getExecutionCount(), which read them.
   */
  public ExecutionReport(StrategyAnalysis analysis)
  {
    this.analysis = analysis;
  }
  
  /**
   * Records the run and then calls load(), so trades and metrics are ready on return while the
   * period maps still wait for calculate(). The parameters string joins the kept setting values
   * and, in brackets, their labels: settings 14 and true labelled Period and Trail give "14,true
   * (Period,Trail)". Doubles go through CommonUtils.formatDecimal with 9 as its digits argument
   * and BarInput values use their short label, while parameterMap keeps the raw values.
   */
  public ExecutionReport(StrategyAnalysis analysis, BackTestType type, MWInstrument instrument, double acctValue, long startTime, long endTime, Study study, List executions)
  {
    this(analysis);
    this.type = type;
    this.instrument = instrument;
    this.executions = executions;
    this.startTime = startTime;
    this.endTime = endTime;
    this.initialAccountValue = acctValue;
    // first suppresses the comma before the first kept setting, so a skipped display setting never
    // leaves a leading or doubled comma.
    boolean first = true;
    String p1 = "";
    String p2 = "";
    parameterMap.clear();
    // parameterMap keeps the strategy settings in descriptor order, which writeXML later follows;
    // display settings (lines, indicators, markers) stay with the analysis's model, not the run.
    for (SettingDescriptor sd : study.getSettingsDescriptor().getStrategySettings()) 
    {
      if (sd.isDisplaySetting()) continue;
      if (first) first = false;
      else {
        p1 += ",";
        p2 += ",";
      }
      Object val = study.getSettings().getSetting(sd.getName());
      if (val instanceof Double) p1 += CommonUtils.formatDecimal(((Double)val).doubleValue(), 9);
      else if (val instanceof BarInput) p1 += ((BarInput)val).getShortLabel();
      else p1 += val;
      p2 += sd.getLabel();
      // The key is the setting's name; the label only feeds the display string, and writeXML later
      // saves these entries by name.
      parameterMap.put(sd.getName(), val);
    }
    parameters = p1+" ("+p2+")";
    // load() reads executions, startTime, endTime, instrument and initialAccountValue, so all of
    // them must be set before this call.
    load();
  }
  
  /**
   * super.clone() copies fields one by one, so without these lines the lists and maps would be
   * shared; each gets its own copy so adding, removing or re-bucketing in the clone leaves this
   * report alone. The Trade, Execution and PeriodData objects inside are still shared, and the
   * calculated flag is copied too. Any exception, such as a null collection on a report built with
   * only the analysis, makes it return null.
   */
  @Override
  public ExecutionReport clone()
  {
    try {
      ExecutionReport rep = (ExecutionReport)super.clone();
      rep.trades = new ArrayList(trades);
      rep.metrics = new ArrayList(metrics);
      rep.executions = new ArrayList(executions);
      rep.parameterMap = new LinkedHashMap(parameterMap);
      rep.dailyData = new LinkedHashMap(dailyData);
      rep.weeklyData = new LinkedHashMap(weeklyData);
      rep.monthlyData = new LinkedHashMap(monthlyData);
      rep.dayOfWeekData = new LinkedHashMap(dayOfWeekData);
      rep.hourOfDayData = new LinkedHashMap(hourOfDayData);
      rep.halfHourOfDayData = new LinkedHashMap(halfHourOfDayData);
      return rep;
    } catch (Exception ex) {
      return null;
    }
  }
  
  public StrategyAnalysis getAnalysis() { return analysis; }
  public void setAnalysis(StrategyAnalysis a) { this.analysis = a; }
  
  public void setType(BackTestType t) { this.type = t; }
  public BackTestType getType() { return type; }
  
  /**
   * The optimize range is only stored and saved with the report; none of the statistics here read
   * it.
   */
  public long getOptimizeStartTime() { return optimizeStartTime; }
  public void setOptimizeStartTime(long time) { this.optimizeStartTime = time; }
  
  public long getOptimizeEndTime() { return optimizeEndTime; }
  public void setOptimizeEndTime(long time) { this.optimizeEndTime = time; }    
  
  /**
   * Picks the figure used to rank runs; null or an unlisted metric falls back to net profit.
   * Percent profitable is a fraction, so 6 winners of 8 trades gives 0.75, and with zero trades
   * the double division gives NaN rather than throwing. Profit factor is gross profit over gross
   * loss taken as absolute, since grossLoss is stored negative: 900 over -300 gives 3.0.
   */
  public double getMetric(OptimizeMetric m)
  {
    if (m == null) return getNetProfit();
    switch (m)
    {
      case NET_PROFIT: return getNetProfit();
      case NET_PROFIT_LONG: return profitLong;
      case NET_PROFIT_SHORT: return profitShort;
      case DRAWDOWN: return maxDrawdown;
      case DRAWDOWN_LONG: return maxDrawdownLong;
      case DRAWDOWN_SHORT: return maxDrawdownShort;
      case PERCENT_PROFITABLE: return (double)winningTrades/(double)totalTrades;
      case PERCENT_PROFITABLE_LONG: return (double)winningTradesLong/(double)totalTradesLong;
      case PERCENT_PROFITABLE_SHORT: return (double)winningTradesShort/(double)totalTradesShort;
      case PROFIT_FACTOR: return Math.abs(grossProfit/grossLoss);
      case PROFIT_FACTOR_LONG: return Math.abs(grossProfitLong/grossLossLong);
      case PROFIT_FACTOR_SHORT: return Math.abs(grossProfitShort/grossLossShort);
      case WIN_LOSS_RATIO: return winningVsLosingTrade;
      case WIN_LOSS_RATIO_LONG: return winningVsLosingTradeLong;
      case WIN_LOSS_RATIO_SHORT: return winningVsLosingTradeShort;
    }
    return getNetProfit();
  }
  
  /** Builds the period statistics from the trades */
  public void calculate()
  {
    // Returns at once after the first full run, so a later change to trades or to the time range
    // is not re-bucketed on this object.
    if (calculated) return;
    
    // The period range runs to the later of endTime and the last execution time, so a trade closed
    // after the requested end still finds its daily, weekly and monthly bucket.
    long endTime = this.endTime;
    for (Iterator it = executions.iterator(); it.hasNext(); ) {
      Execution exec = (Execution)it.next();
      if (exec.getTime() > endTime)
        endTime = exec.getTime();
    }

    // Create the data periods
    long t = CommonUtils.getStartOfDay(startTime);
    // Every day from the start of startTime's day through endTime gets an empty bucket keyed by
    // its start instant; the LinkedHashMap keeps them in time order, which the running-total pass
    // below depends on.
    while (t <= endTime) {
      dailyData.put(t, new PeriodData(t));
      t = CommonUtils.getNextDay(t);
    }
    // Weeks and months are created the same way, starting from the instant CommonUtils returns for
    // the start of startTime's week or month.
    t = CommonUtils.getStartOfWeek(startTime);
    while (t <= endTime) {
      weeklyData.put(t, new PeriodData(t));
      t = CommonUtils.getNextWeek(t);
    }
    t = CommonUtils.getStartOfMonth(startTime);
    while (t <= endTime) {
      monthlyData.put(t, new PeriodData(t));
      t = CommonUtils.getNextMonth(t);
    }
    // All seven weekdays are inserted from Sunday to Saturday, and that insertion order is the
    // order the day-of-week running totals follow.
    dayOfWeekData.put(DayOfWeek.SUN, new PeriodData(DayOfWeek.SUN));
    dayOfWeekData.put(DayOfWeek.MON, new PeriodData(DayOfWeek.MON));
    dayOfWeekData.put(DayOfWeek.TUES, new PeriodData(DayOfWeek.TUES));
    dayOfWeekData.put(DayOfWeek.WED, new PeriodData(DayOfWeek.WED));
    dayOfWeekData.put(DayOfWeek.THUR, new PeriodData(DayOfWeek.THUR));
    dayOfWeekData.put(DayOfWeek.FRI, new PeriodData(DayOfWeek.FRI));
    dayOfWeekData.put(DayOfWeek.SAT, new PeriodData(DayOfWeek.SAT));
    // Hour buckets are keyed as Integer milliseconds since midnight, for example 14:00 as 14 *
    // 3,600,000 = 50,400,000; the largest key, 82,800,000, fits in an int.
    for (int i = 0; i < 24; i++)
      hourOfDayData.put(i*60*60*1000, new PeriodData(i*60*60*1000));
    // Forty-eight half-hour buckets keyed by i * 1,800,000 ms, so index 29 has the key 52,200,000.
    for (int i = 0; i < 24*2; i++)
      halfHourOfDayData.put(i*30*60*1000, new PeriodData(i*30*60*1000));
    
    // Each trade lands in at most one bucket per map, chosen by its exit time, not its entry time.
    // The key is a long boxed to Long, matching the Long keys made above; a trade whose exit day
    // has no bucket is logged and skipped.
    for (Iterator i = trades.iterator(); i.hasNext(); )
    {
      Trade tr = (Trade)i.next();
      long time = CommonUtils.getStartOfDay(tr.getExitTime());
      PeriodData data = (PeriodData)dailyData.get(time);
      if (data == null) {
        CommonUtils.AppLogger.warning("ExecutionReport::calculate() strategy data not found: "+
            CommonUtils.formatDate(time));
        continue;
      }
      updateData(data, tr);
    }  

    // The weekly pass reduces the exit time to the start of its week and looks it up the same way;
    // the monthly pass below does the same per month.
    for (Iterator i = trades.iterator(); i.hasNext(); )
    {
      Trade tr = (Trade)i.next();
      long time = CommonUtils.getStartOfWeek(tr.getExitTime());
      PeriodData data = (PeriodData)weeklyData.get(time);
      if (data == null) {
        CommonUtils.AppLogger.warning("ExecutionReport::calculate() weekly strategy data not found: "+
            CommonUtils.formatShortDate(time));
        continue;
      }
      updateData(data, tr);
    }      

    for (Iterator i = trades.iterator(); i.hasNext(); )
    {
      Trade tr = (Trade)i.next();
      long time = CommonUtils.getStartOfMonth(tr.getExitTime());
      PeriodData data = (PeriodData)monthlyData.get(time);
      if (data == null) {
        CommonUtils.AppLogger.warning("ExecutionReport::calculate() monthly strategy data not found: "+
            CommonUtils.formatShortDate(time));
        continue;
      }
      updateData(data, tr);
    }      
    
    // The weekday comes from CommonUtils.getDayOfWeek and must be one of the seven enum keys
    // inserted above.
    for (Iterator i = trades.iterator(); i.hasNext(); )
    {
      Trade tr = (Trade)i.next();
      DayOfWeek day = CommonUtils.getDayOfWeek(tr.getExitTime());
      PeriodData data = (PeriodData)dayOfWeekData.get(day);
      if (data == null) {
        CommonUtils.AppLogger.warning("ExecutionReport::calculate() day of week strategy data not found: "+day);
        continue;
      }
      updateData(data, tr);
    }      
    
    // The hour is scaled to milliseconds as an int so the boxed key is an Integer; a Long would
    // never equal the Integer keys of hourOfDayData.
    for (Iterator i = trades.iterator(); i.hasNext(); )
    {
      Trade tr = (Trade)i.next();
      int time = CommonUtils.getHour(tr.getExitTime())*60*60*1000;
      PeriodData data = (PeriodData)hourOfDayData.get(time);
      if (data == null) {
        CommonUtils.AppLogger.warning("ExecutionReport::calculate() hour strategy data not found: "+
            CommonUtils.formatTime(time));
        continue;
      }
      updateData(data, tr);
    }      

    // getHalfHour's result is scaled by 1,800,000 to hit the keys made above; a value outside 0 to
    // 47 finds no bucket and is only logged.
    for (Iterator i = trades.iterator(); i.hasNext(); )
    {
      Trade tr = (Trade)i.next();
      int time = CommonUtils.getHalfHour(tr.getExitTime())*30*60*1000;
      PeriodData data = (PeriodData)halfHourOfDayData.get(time);
      if (data == null) {
        CommonUtils.AppLogger.warning("ExecutionReport::calculate() half hour strategy data not found: "+
            CommonUtils.formatTime(time));
        continue;
      }
      updateData(data, tr);
    } 
    
    // Running totals are chained through each map in insertion order, so each bucket's cumulative
    // fields hold its own values plus all earlier ones: daily net profits 100, 0 and -30 give
    // cumulative 100, 100 and 70.
    PeriodData prev = null;
    for (Long id : (Set<Long>)dailyData.keySet())
    {
      PeriodData curr = (PeriodData)dailyData.get(id);
      updateCumulativeData(prev, curr);
      prev = curr;
    }
    
    prev = null;
    for (Long id : (Set<Long>)weeklyData.keySet())
    {
      PeriodData curr = (PeriodData)weeklyData.get(id);
      updateCumulativeData(prev, curr);
      prev = curr;
    }

    prev = null;
    for (Long id : (Set<Long>)monthlyData.keySet())
    {
      PeriodData curr = (PeriodData)monthlyData.get(id);
      updateCumulativeData(prev, curr);
      prev = curr;
    }

    // Day-of-week and time-of-day maps are chained the same way, Sunday to Saturday and from
    // midnight upward, although their buckets mix trades from many different dates.
    prev = null;
    for (DayOfWeek day : (Set<DayOfWeek>)dayOfWeekData.keySet())
    {
      PeriodData curr = (PeriodData)dayOfWeekData.get(day);
      updateCumulativeData(prev, curr);
      prev = curr;
    }

    prev = null;
    for (Integer id : (Set<Integer>)hourOfDayData.keySet())
    {
      PeriodData curr = (PeriodData)hourOfDayData.get(id);
      updateCumulativeData(prev, curr);
      prev = curr;
    }

    prev = null;
    for (Integer id : (Set<Integer>)halfHourOfDayData.keySet())
    {
      PeriodData curr = (PeriodData)halfHourOfDayData.get(id);
      updateCumulativeData(prev, curr);
      prev = curr;
    }

    // Empty buckets are dropped only after the running totals are built, so a remaining bucket's
    // cumulative values still include everything before any removed gap. The key set is copied
    // first because removing from a LinkedHashMap while iterating its own key set throws
    // ConcurrentModificationException.
    for (Iterator i = new ArrayList(dailyData.keySet()).iterator(); i.hasNext(); ) {
      Long id = (Long)i.next();
      PeriodData data = (PeriodData)dailyData.get(id);
      if (data.getTotalTrades() == 0)
        dailyData.remove(id);
    }
    for (Iterator i = new ArrayList(weeklyData.keySet()).iterator(); i.hasNext(); ) {
      Long id = (Long)i.next();
      PeriodData data = (PeriodData)weeklyData.get(id);
      if (data.getTotalTrades() == 0)
        weeklyData.remove(id);
    }
    for (Iterator i = new ArrayList(monthlyData.keySet()).iterator(); i.hasNext(); ) {
      Long id = (Long)i.next();
      PeriodData data = (PeriodData)monthlyData.get(id);
      if (data.getTotalTrades() == 0)
        monthlyData.remove(id);
    }
    for (Iterator i = new ArrayList(dayOfWeekData.keySet()).iterator(); i.hasNext(); ) {
      DayOfWeek id = (DayOfWeek)i.next();
      PeriodData data = (PeriodData)dayOfWeekData.get(id);
      if (data.getTotalTrades() == 0)
        dayOfWeekData.remove(id);
    }
    for (Iterator i = new ArrayList(hourOfDayData.keySet()).iterator(); i.hasNext(); ) {
      Integer id = (Integer)i.next();
      PeriodData data = (PeriodData)hourOfDayData.get(id);
      if (data.getTotalTrades() == 0)
        hourOfDayData.remove(id);
    }
    for (Iterator i = new ArrayList(halfHourOfDayData.keySet()).iterator(); i.hasNext(); ) {
      Integer id = (Integer)i.next();
      PeriodData data = (PeriodData)halfHourOfDayData.get(id);
      if (data.getTotalTrades() == 0)
        halfHourOfDayData.remove(id);
    }

    // Set last, so the report counts as calculated only after all six maps are filled and pruned.
    calculated = true;
  }

  /**
   * The first bucket, with prev null, seeds each cumulative field with its own value; every later
   * bucket adds its value to prev's cumulative value, for all twelve commission, net profit, gross
   * profit and gross loss fields.
   */
  private void updateCumulativeData(PeriodData prev, PeriodData curr)
  {
    if (prev != null)
    {
      curr.setCumulativeCommissions(prev.getCumulativeCommissions() + curr.getCommissions());
      curr.setCumulativeCommissionsLong(prev.getCumulativeCommissionsLong() + curr.getCommissionsLong());
      curr.setCumulativeCommissionsShort(prev.getCumulativeCommissionsShort() + curr.getCommissionsShort());
      curr.setCumulativeNetProfit(prev.getCumulativeNetProfit() + curr.getNetProfit());
      curr.setCumulativeNetProfitLong(prev.getCumulativeNetProfitLong() + curr.getNetProfitLong());
      curr.setCumulativeNetProfitShort(prev.getCumulativeNetProfitShort() + curr.getNetProfitShort());
      curr.setCumulativeGrossProfit(prev.getCumulativeGrossProfit() + curr.getGrossProfit());
      curr.setCumulativeGrossProfitLong(prev.getCumulativeGrossProfitLong() + curr.getGrossProfitLong());
      curr.setCumulativeGrossProfitShort(prev.getCumulativeGrossProfitShort() + curr.getGrossProfitShort());
      curr.setCumulativeGrossLoss(prev.getCumulativeGrossLoss() + curr.getGrossLoss());
      curr.setCumulativeGrossLossLong(prev.getCumulativeGrossLossLong() + curr.getGrossLossLong());
      curr.setCumulativeGrossLossShort(prev.getCumulativeGrossLossShort() + curr.getGrossLossShort());
    } else
    {
      curr.setCumulativeCommissions(curr.getCommissions());
      curr.setCumulativeCommissionsLong(curr.getCommissionsLong());
      curr.setCumulativeCommissionsShort(curr.getCommissionsShort());
      curr.setCumulativeNetProfit(curr.getNetProfit());
      curr.setCumulativeNetProfitLong(curr.getNetProfitLong());
      curr.setCumulativeNetProfitShort(curr.getNetProfitShort());
      curr.setCumulativeGrossProfit(curr.getGrossProfit());
      curr.setCumulativeGrossProfitLong(curr.getGrossProfitLong());
      curr.setCumulativeGrossProfitShort(curr.getGrossProfitShort());
      curr.setCumulativeGrossLoss(curr.getGrossLoss());
      curr.setCumulativeGrossLossLong(curr.getGrossLossLong());
      curr.setCumulativeGrossLossShort(curr.getGrossLossShort());
    }
  }
  
  /**
   * Adds one trade to a bucket: commission, pnl and count always, then the win or loss fields,
   * then the MAE and MFE sums, then the same split again for the long or short side. Gross loss
   * and largest losing trade hold negative numbers, so a loss of -40 after one of -25 moves
   * largest losing to -40 and gross loss to -65.
   */
  private void updateData(PeriodData data, Trade trade)
  {
    data.setCommissions(data.getCommissions() + trade.getCommission());
    data.setNetProfit(data.getNetProfit() + trade.getPnl());
    data.setTotalTrades(data.getTotalTrades()+1);

    // A trade with a pnl of 0 counts as neither a winner nor a loser, overall or for each side.
    if (trade.getPnl() > 0) {
      data.setGrossProfit(data.getGrossProfit() + trade.getPnl());
      data.setTotalWinningTrades(data.getTotalWinningTrades()+1);
      if (trade.getPnl() > data.getLargestWinningTrade())
        data.setLargestWinningTrade(trade.getPnl());
    } else if (trade.getPnl() < 0) {
      data.setGrossLoss(data.getGrossLoss()+trade.getPnl());
      data.setTotalLosingTrades(data.getTotalLosingTrades()+1);
      if (trade.getPnl() < data.getLargestLosingTrade())
        data.setLargestLosingTrade(trade.getPnl());
    }

    // MAE and MFE are summed for every trade, winners, losers and zero-pnl trades alike.
    data.setMAE(data.getMAE()+trade.getMAEPnl());
    data.setMFE(data.getMFE()+trade.getMFEPnl());
    
    // Any trade not marked long goes to the short fields; load() sets the side from the closing
    // execution's action.
    if (trade.isLong())
    {
      data.setTotalTradesLong(data.getTotalTradesLong()+1);
      data.setCommissionsLong(data.getCommissionsLong() + trade.getCommission());
      data.setNetProfitLong(data.getNetProfitLong() + trade.getPnl());
      data.setMAELong(data.getMAELong()+trade.getMAEPnl());
      data.setMFELong(data.getMFELong()+trade.getMFEPnl());
      if (trade.getPnl() > 0)
      {
        data.setGrossProfitLong(data.getGrossProfitLong() + trade.getPnl());
        data.setTotalWinningTradesLong(data.getTotalWinningTradesLong()+1);
        if (trade.getPnl() > data.getLargestWinningTradeLong())
          data.setLargestWinningTradeLong(trade.getPnl());            
      } else if (trade.getPnl() < 0)
      {
        data.setGrossLossLong(data.getGrossLossLong()+trade.getPnl());
        if (trade.getPnl() < data.getLargestLosingTradeLong())
          data.setLargestLosingTradeLong(trade.getPnl());
        data.setTotalLosingTradesLong(data.getTotalLosingTradesLong()+1);            
      }
    } else
    {
      data.setTotalTradesShort(data.getTotalTradesShort()+1);
      data.setCommissionsShort(data.getCommissionsShort() + trade.getCommission());
      data.setNetProfitShort(data.getNetProfitShort() + trade.getPnl());
      data.setMAEShort(data.getMAEShort()+trade.getMAEPnl());
      data.setMFEShort(data.getMFEShort()+trade.getMFEPnl());
      if (trade.getPnl() > 0)
      {
        data.setGrossProfitShort(data.getGrossProfitShort() + trade.getPnl());
        data.setTotalWinningTradesShort(data.getTotalWinningTradesShort()+1);
        if (trade.getPnl() > data.getLargestWinningTradeShort())
          data.setLargestWinningTradeShort(trade.getPnl());
      } else if (trade.getPnl() < 0)
      {          
        data.setGrossLossShort(data.getGrossLossShort()+trade.getPnl());
        if (trade.getPnl() < data.getLargestLosingTradeShort())
          data.setLargestLosingTradeShort(trade.getPnl());
        data.setTotalLosingTradesShort(data.getTotalLosingTradesShort()+1);
      }
    }
   }

  
  /**
   * The listed money properties are read back through getProperty, so each name must resolve to a
   * Double, and are shown in ServiceHome's currency. Start and end times are formatted from the
   * fields directly; every other property goes to the parent's formatting.
   */
  @Override
  public String format(String prop)
  {
    switch (prop.intern()) 
    {
      case "netProfit":
      case "grossProfit":
      case "grossLoss":
      case "commissions":
      case "maxDrawdown":
        double val = ((Double)getProperty(prop)).doubleValue();
        return CommonUtils.formatCurrency(val, ServiceHome.getCurrency());
      case "startTime":
        return CommonUtils.formatDateTime(startTime);
      case "endTime":
        return CommonUtils.formatDateTime(endTime);
    }
    return super.format(prop);
  }
  
  public Map<String, Object> getParameterMap() { return parameterMap; }
  public MWInstrument getInstrument() { return instrument; }
  public long getStartTime() { return startTime; }
  public long getEndTime() { return endTime; }
  /**
   * Both read through instrument, which a constructor or readXML must set first.
   */
  public String getSymbol() { return instrument.getSymbol(); }
  public String getExchange() { return instrument.getExchangeSymbol(); }
  public String getParameters() { return parameters; } 
  /**
   * Sum of trade pnl built in load(); commissions are kept apart in getCommissions().
   */
  public double getNetProfit() { return profit; }
  public double getGrossProfit() { return grossProfit; }
  public double getGrossLoss() { return grossLoss; }
  public double getCommissions() { return commissions; }
  public double getMaxDrawdown() { return maxDrawdown; }
  /**
   * Counts raw executions, not the trades made from them, which differ when one exit closes
   * several entries.
   */
  public int getExecutionCount() { return executions.size(); }
  
  /**
   * These return the live lists, so a caller's changes show up in this report.
   */
  public List<Execution> getExecutions() { return executions; }
  public List<Trade> getTrades() { return trades; }  
  
  public int getTotalTrades() { return totalTrades; }
  public int getTotalTradesLong() { return totalTradesLong; }
  public int getTotalTradesShort() { return totalTradesShort; }    

  public List getMetrics() { return metrics; }
  
  /**
   * The period maps are empty until calculate() runs, and afterwards hold only buckets with at
   * least one trade.
   */
  public Map<Long, PeriodData> getDailyData() { return dailyData; }
  public Map<Long, PeriodData> getWeeklyData() { return weeklyData; }
  public Map<Long, PeriodData> getMonthlyData() { return monthlyData; }
  public Map<DayOfWeek, PeriodData> getDayOfWeekData() { return dayOfWeekData; }
  public Map<Integer, PeriodData> getHourOfDayData() { return hourOfDayData; }
  public Map<Integer, PeriodData> getHalfHourOfDayData() { return halfHourOfDayData; }
  
  /**
   * Restores a report saved by writeXML: attributes first, then the typed parameter elements, then
   * the execution lines, and finally load() rebuilds trades and metrics from those executions. A
   * missing or empty type attribute keeps the current type, BACKTEST on a new object.
   */
  public void readXML(Element el)
  {
    String type = el.getAttribute("type");
    if (!CommonUtils.isEmpty(type)) this.type = BackTestType.valueOf(type);
    instrument = MWInstrument.get(el.getAttribute("symbol"), el.getAttribute("exchange"));
    parameters = el.getAttribute("params");
    startTime = CommonUtils.parseLong(el.getAttribute("start"));
    endTime = CommonUtils.parseLong(el.getAttribute("end"));
    optimizeStartTime = CommonUtils.parseLong(el.getAttribute("optStart"));
    optimizeEndTime = CommonUtils.parseLong(el.getAttribute("optEnd"));
    initialAccountValue = CommonUtils.parseDouble(el.getAttribute("acctValue"));
    
    // Load Parameter Map
    Element params = HttpUtil.getChildElement("parameters", el);    
    // The tag name of each child names the value's type, mirroring the branches in writeXML; an
    // unknown tag is skipped, so that parameter is absent from the map. Enum values are parsed by
    // name, and valueOf throws on a name it does not know, which ends readXML with that exception.
    parameterMap.clear();
    if (params != null)
      for (Iterator it2 = HttpUtil.getChildElements(params).iterator(); it2.hasNext(); )
      {
        Element el2 = (Element)it2.next();
        String type2 = el2.getTagName();
        if (CommonUtils.isEqual(type2, "double"))
          parameterMap.put(el2.getAttribute("name"), CommonUtils.parseDouble(el2.getAttribute("value")));
        else if (CommonUtils.isEqual(type2, "float"))
          parameterMap.put(el2.getAttribute("name"), CommonUtils.parseFloat(el2.getAttribute("value")));
        else if (CommonUtils.isEqual(type2, "integer"))
          parameterMap.put(el2.getAttribute("name"), CommonUtils.parseInt(el2.getAttribute("value")));            
        else if (CommonUtils.isEqual(type2, "long"))
          parameterMap.put(el2.getAttribute("name"), CommonUtils.parseLong(el2.getAttribute("value")));            
        else if (CommonUtils.isEqual(type2, "boolean"))
          parameterMap.put(el2.getAttribute("name"), CommonUtils.parseBoolean(el2.getAttribute("value")));            
        else if (CommonUtils.isEqual(type2, "input"))
          parameterMap.put(el2.getAttribute("name"), BarInput.valueOf(el2.getAttribute("value")));            
        else if (CommonUtils.isEqual(type2, "method"))
          parameterMap.put(el2.getAttribute("name"), MAMethod.valueOf(el2.getAttribute("value")));            
        else if (CommonUtils.isEqual(type2, "string"))
          parameterMap.put(el2.getAttribute("name"), el2.getAttribute("value"));  
        else if (CommonUtils.isEqual(type2, "barSize")) 
        {
          BarSize bs = ComponentFactory.readBarSize(el2);
          parameterMap.put(el2.getAttribute("name"), bs);
        } else if (CommonUtils.isEqual(type2, "guide"))
        {
          // A guide takes its key from the NameValue that ComponentFactory reads, not from a name
          // attribute read here.
          NameValue nv = ComponentFactory.readGuide(el2);
          parameterMap.put(nv.getName(), nv.getValue());
        } else if (CommonUtils.isEqual(type2, "instrument"))
        {
          // Instruments are resolved by symbol and exchange through Ticker.findTicker.
          Ticker t = Ticker.findTicker(el2.getAttribute("symbol"), el2.getAttribute("exchange"));
          parameterMap.put(el2.getAttribute("name"), t);
        }
      }

    // The executions are replaced, not appended to; without an executions element the list stays
    // empty and load() makes no trades.
    executions = new ArrayList();
    executions.clear();
    Element executionsEl = HttpUtil.getChildElement("executions", el);
    if (executionsEl != null) {
      try 
      {
        BufferedReader reader = new BufferedReader(new StringReader(HttpUtil.getText(executionsEl)));
        // The text usually begins with the newline after the opening tag, so one empty first line
        // is skipped, and reading stops at the next blank line (the indent before the closing tag).
        String line = reader.readLine();
        if (CommonUtils.isEmpty(line))
          line = reader.readLine();

        // Each line holds 18 comma-separated fields in the order writeXML emits them; the split
        // has no quoting, so a value containing a comma would shift every later field.
        while (!CommonUtils.isBlank(line))
        {
          List parts = CommonUtils.split(line, ',');
          int i=0;
          String accountId = (String)parts.get(i++);
          String execId = (String)parts.get(i++);
          String symbol = (String)parts.get(i++);
          String exchange = (String)parts.get(i++);
          MWInstrument inst = MWInstrument.get(symbol, exchange);
          String refId = (String)parts.get(i++);
          // An empty reference id becomes null again, undoing the nullToEmpty that writeXML
          // applies.
          if (CommonUtils.isEmpty(refId)) refId = null;
          long time = CommonUtils.parseLong(parts.get(i++));
          OrderAction action = OrderAction.valueOf((String)parts.get(i++));
          int qty = CommonUtils.parseInt((String)parts.get(i++));
          float avgPrice = CommonUtils.parseFloat(parts.get(i++));
          float price = CommonUtils.parseFloat(parts.get(i++));
          ExecutionType type2 = ExecutionType.valueOf((String)parts.get(i++));
          float pnl = CommonUtils.parseFloat(parts.get(i++));
          float pips = CommonUtils.parseFloat(parts.get(i++));
          float comm = CommonUtils.parseFloat(parts.get(i++));
          int pos = CommonUtils.parseInt((String)parts.get(i++));
          int bar = CommonUtils.parseInt((String)parts.get(i++));
          float max = CommonUtils.parseFloat(parts.get(i++));
          float min = CommonUtils.parseFloat(parts.get(i++));
          // The Execution's instrument is the Ticker that Ticker.getTicker gives for the
          // MWInstrument found by symbol and exchange.
          Execution exec = new Execution(accountId, execId, Ticker.getTicker(inst), refId, time, action, qty, avgPrice, price, type2, pnl, pips, comm, pos, bar, max, min);
          executions.add(exec);
          line = reader.readLine();
        }
      } catch (Exception ex) 
      {
        // A bad line stops parsing with a stack trace, but the executions read before it are kept
        // and load() still runs on them.
        ex.printStackTrace();
      }
    }
    // Trades and statistics are not stored in the XML, so they are recomputed here from the
    // executions just read.
    load();
  }

  /** Write out the object into XML format */
  public void writeXML(PrintWriter out, String indent)
  {
    // type must be non-null for name(), and getSymbol and getExchange need an instrument. Times
    // and the account value are written as plain numbers that readXML parses back with parseLong
    // and parseDouble.
    out.println(indent+"<report type=\""+type.name()+"\" symbol=\""+HttpUtil.escapeXml(getSymbol())+
        "\" exchange=\""+HttpUtil.escapeXml(getExchange())+
        "\" start=\""+startTime+
        "\" end=\""+endTime+
        "\" optStart=\""+optimizeStartTime+
        "\" optEnd=\""+optimizeEndTime+
        "\" acctValue=\""+initialAccountValue+
        "\" params=\""+HttpUtil.escapeXml(parameters)+"\">");
    
    // Parameters are written in the map's insertion order, one element each, whose tag names the
    // value's type for readXML to switch on. A null value or a type not listed is logged and left
    // out, so it will not come back when the report is read.
    out.println(indent+" <parameters>");
    for (Iterator it2 = parameterMap.keySet().iterator(); it2.hasNext(); )
    {
      String name = (String)it2.next();
      Object val = parameterMap.get(name);
      if (val == null) {
        CommonUtils.AppLogger.warning("ExecutionReport::writeXML() value is null: "+name);
        continue;
      }
      // Double, Float, Integer, Long and Boolean use their toString form; enums are written by
      // name() so valueOf can read them back.
      if (val instanceof Double)
        out.println(indent+"  <double name=\""+HttpUtil.escapeXml(name)+"\" value=\""+val+"\"/>");
      else if (val instanceof Float)
        out.println(indent+"  <float name=\""+HttpUtil.escapeXml(name)+"\" value=\""+val+"\"/>");
      else if (val instanceof Integer)
        out.println(indent+"  <integer name=\""+HttpUtil.escapeXml(name)+"\" value=\""+val+"\"/>");
      else if (val instanceof Long)
        out.println(indent+"  <long name=\""+HttpUtil.escapeXml(name)+"\" value=\""+val+"\"/>");
      else if (val instanceof Boolean)
        out.println(indent+"  <boolean name=\""+HttpUtil.escapeXml(name)+"\" value=\""+val+"\"/>");
      else if (val instanceof BarInput)
        out.println(indent+"  <input name=\""+HttpUtil.escapeXml(name)+"\" value=\""+((BarInput)val).name()+"\"/>");
      else if (val instanceof MAMethod)
        out.println(indent+"  <method name=\""+HttpUtil.escapeXml(name)+"\" value=\""+((MAMethod)val).name()+"\"/>");
      else if (val instanceof String)
        out.println(indent+"  <string name=\""+HttpUtil.escapeXml(name)+"\" value=\""+HttpUtil.escapeXml(val.toString())+"\"/>");
      else if (val instanceof BarSize) {
        BarSize bs = (BarSize)val;
        out.println(indent+"  "+ComponentFactory.toXml(name, bs));
      }
      else if (val instanceof Instrument)
      {
        Instrument t = (Instrument)val;
        out.println(indent+"  <instrument name=\""+HttpUtil.escapeXml(name)+"\" symbol=\""+HttpUtil.escapeXml(t.getSymbol())+"\" exchange=\""+HttpUtil.escapeXml(t.getExchangeSymbol())+"\"/>");
      } else if (val instanceof GuideInfo)
      {
        GuideInfo nv = (GuideInfo)val;
        // The guide writer receives the already escaped name and its own deeper indent.
        ComponentFactory.writeGuide(out, HttpUtil.escapeXml(name), nv, indent+"  ");
      } else 
        CommonUtils.AppLogger.warning("ExecutionReport::writeXML() unknown parameter type: "+name+
            " val: "+val+" class: "+val.getClass().getName());
    }
    out.println(indent+" </parameters>");
    
    // Each execution becomes one unindented line, so the text between the tags starts with a
    // newline and ends with the closing tag's indent, the empty first line and blank last line
    // that readXML expects.
    out.println(indent+" <executions>");
    List executions = getExecutions();
    for (Iterator it = executions.iterator(); it.hasNext(); )
    {
      Execution exec = (Execution)it.next();
      // Pnl goes through formatDecimal with 3 digits and pips and commission with 2, so values
      // read back can be rounded; prices and the max and min reached use their default string
      // form. The whole joined line is escaped as one piece.
      out.println
      (
        HttpUtil.escapeXml(exec.getAccountId()+","+    
        exec.getId()+","+
        exec.getInstrument().getSymbol()+","+
        CommonUtils.nullToEmpty(exec.getInstrument().getExchangeSymbol()) +","+
        CommonUtils.nullToEmpty(exec.getReferenceId())+","+
        exec.getTime()+","+
        exec.getAction().name()+","+
        exec.getQuantity()+","+
        exec.getAvgPrice()+","+
        exec.getEntryPrice()+","+
        exec.getType().name()+","+
        CommonUtils.formatDecimal(exec.getPnl(), 3)+","+
        CommonUtils.formatDecimal(exec.getPips(), 2)+","+
        CommonUtils.formatDecimal(exec.getCommission(), 2)+","+
        exec.getPosition()+","+
        exec.getBar()+","+
        exec.getMaxPriceReached()+","+
        exec.getMinPriceReached())
      );
    }
    out.println(indent+" </executions>");
    
    out.println("  </report>");
  }

  /**
   * Rebuilds trades from executions in list order by matching each closing execution against the
   * open entries, then derives every summary field and the metrics list. Open entries sit in
   * quotes with the newest at index 0, so an exit closes the most recent entries first. currPos
   * tracks the signed open quantity, positive after buys and negative after sells.
   */
  private void load()
  {
    this.trades = new ArrayList();
    int tradeNum = 1;
    List quotes = new ArrayList();
    double totalCumPnl = 0.0f;
    double totalCumComm = 0.0f;
    int currPos = 0;
    for (Iterator i = executions.iterator(); i.hasNext(); )
    {
      Execution exec = (Execution)i.next();
      // An entry only opens a record and moves currPos; a sell entry lowers it.
      if (exec.getType() == ExecutionType.ENTRY)
      {
        quotes.add(0, new QuoteRecord(exec.getTime(), exec.getBar(), exec.getInstrument(), exec.getAccountId(), exec.getQuantity(), exec.getAvgPrice(), exec.getCommission()));
        if (exec.getAction() == OrderAction.SELL) currPos -= exec.getQuantity();
        else currPos += exec.getQuantity();
      }
      else {
        // Any execution that is not an entry closes. A SAR closes exactly the current position,
        // the absolute value of currPos, and its remaining quantity opens a new entry at the end
        // of this branch.
        int quantity = exec.getQuantity();
        if (exec.getType() == ExecutionType.SAR) {
          quantity = Math.abs(currPos);
        }
        
        // Update the min/max price reached
        for (Iterator j = quotes.iterator(); j.hasNext(); ) {
          QuoteRecord qr = (QuoteRecord)j.next();
          if (qr.high < exec.getMaxPriceReached())
            qr.high = exec.getMaxPriceReached();
          if (qr.low > exec.getMinPriceReached())
            qr.low = exec.getMinPriceReached();
        }
        
        // quotes.get(0) needs at least one open entry; a closing execution with none throws
        // IndexOutOfBoundsException.
        QuoteRecord qr = (QuoteRecord)quotes.get(0);
        // Exact match: one trade takes all of the entry's stored qr.price as commission plus the
        // exit commission times quantity over the exit quantity, which is the whole exit
        // commission except for a SAR. The trade gets the exit's full pnl and pips, and the entry
        // is removed.
        if (quantity == qr.size) {
          Trade tr = new Trade(tradeNum++, qr.instrument, qr.symbol);
          tr.setCommission(qr.price + ((double)quantity / exec.getQuantity()) * exec.getCommission());
          tr.setEntryPrice(qr.amount);
          tr.setEntryTime(qr.time);
          tr.setExitPrice(exec.getAvgPrice());
          tr.setExitTime(exec.getTime());
          tr.setQuantity(quantity);
          tr.setPnl(exec.getPnl());
          tr.setPips(exec.getPips());
          // A selling exit closes a long trade and a buying exit a short one.
          tr.setLong(exec.getAction() == OrderAction.SELL);
          // Bars held is the exit bar minus the bar recorded with the entry.
          tr.setBars(exec.getBar() - qr.index);
          tr.setMaxPrice(qr.high);
          tr.setMinPrice(qr.low);
          trades.add(tr);
          if (exec.getAction() == OrderAction.SELL) currPos -= tr.getQuantity();
          else currPos += tr.getQuantity();
          // Position after this trade; the cumulative pnl and commission run over all trades in
          // the order they are created.
          tr.setPosition(currPos);
          totalCumPnl += tr.getPnl();
          tr.setCumulativePnl(totalCumPnl);
          totalCumComm += tr.getCommission();
          tr.setCumulativeCommisssion(totalCumComm);
          quotes.remove(qr);
        }
        else if (quantity < qr.size) {
          Trade tr = new Trade(tradeNum++, qr.instrument, qr.symbol);
          double c = qr.price * ((double)quantity / qr.size);
          tr.setCommission(c + ((double)quantity / exec.getQuantity()) * exec.getCommission());
          tr.setEntryPrice(qr.amount);
          tr.setEntryTime(qr.time);
          tr.setExitPrice(exec.getAvgPrice());
          tr.setExitTime(exec.getTime());
          tr.setPnl(exec.getPnl());
          tr.setPips(exec.getPips());
          tr.setQuantity(quantity);
          tr.setLong(exec.getAction() == OrderAction.SELL);
          tr.setBars(exec.getBar() - qr.index);
          tr.setMaxPrice(qr.high);
          tr.setMinPrice(qr.low);
          trades.add(tr);
          if (exec.getAction() == OrderAction.SELL) currPos -= tr.getQuantity();
          else currPos += tr.getQuantity();
          tr.setPosition(currPos);
          totalCumPnl += tr.getPnl();
          tr.setCumulativePnl(totalCumPnl);
          totalCumComm += tr.getCommission();
          tr.setCumulativeCommisssion(totalCumComm);
          qr.price -= c;
          qr.size -= tr.getQuantity();
        }
        else if (quantity > qr.size) {
          int closeSize = quantity;          
          for (Iterator j = (new ArrayList(quotes)).iterator(); j.hasNext(); ) {
            qr = (QuoteRecord)j.next();            
            if (closeSize >= qr.size) {
              Trade tr = new Trade(tradeNum++, qr.instrument, qr.symbol);
              tr.setCommission(qr.price + ((double)qr.size / exec.getQuantity()) * exec.getCommission());
              tr.setEntryPrice(qr.amount);
              tr.setEntryTime(qr.time);
              tr.setExitPrice(exec.getAvgPrice());
              tr.setExitTime(exec.getTime());
              tr.setPnl(((double)qr.size/quantity) * exec.getPnl());
              tr.setPips((float)(((double)qr.size/quantity) * exec.getPips()));
              tr.setQuantity(qr.size);
              tr.setLong(exec.getAction() == OrderAction.SELL);
              tr.setBars(exec.getBar() - qr.index);
              tr.setMaxPrice(qr.high);
              tr.setMinPrice(qr.low);
              trades.add(tr);
              quotes.remove(qr);
              if (exec.getAction() == OrderAction.SELL) currPos -= tr.getQuantity();
              else currPos += tr.getQuantity();
              tr.setPosition(currPos);
              totalCumPnl += tr.getPnl();
              tr.setCumulativePnl(totalCumPnl);
              totalCumComm += tr.getCommission();
              tr.setCumulativeCommisssion(totalCumComm);
              closeSize -= tr.getQuantity();
            }
            else if (closeSize < qr.size) {
              Trade tr = new Trade(tradeNum++, qr.instrument, qr.symbol);
              double c = qr.price * ((double)closeSize / qr.size);
              tr.setCommission(c + ((double)closeSize / exec.getQuantity()) * exec.getCommission());
              tr.setEntryPrice(qr.amount);
              tr.setEntryTime(qr.time);
              tr.setExitPrice(exec.getAvgPrice());
              tr.setExitTime(exec.getTime());
              tr.setPnl(((double)closeSize/quantity) * exec.getPnl());
              tr.setPips((float)(((double)closeSize/quantity) * exec.getPips()));
              tr.setQuantity(closeSize);
              tr.setLong(exec.getAction() == OrderAction.SELL);
              tr.setBars(exec.getBar() - qr.index);
              tr.setMaxPrice(qr.high);
              tr.setMinPrice(qr.low);
              trades.add(tr);
              if (exec.getAction() == OrderAction.SELL) currPos -= tr.getQuantity();
              else currPos += tr.getQuantity();
              tr.setPosition(currPos);
              totalCumPnl += tr.getPnl();
              tr.setCumulativePnl(totalCumPnl);
              totalCumComm += tr.getCommission();
              tr.setCumulativeCommisssion(totalCumComm);
              qr.price -= c;
              qr.size -= tr.getQuantity();
              closeSize = 0;
            }
            if (closeSize == 0) break;
          }
        }
        // A SAR then opens the leftover quantity from the exit's time, bar and average price, with
        // the matching share of the exit commission. Long 2 and a SAR sell of 5 close 2, bringing
        // currPos to 0, then open 3 more with 3/5 of the commission and set currPos to -3.
        if (exec.getType() == ExecutionType.SAR) {
          int size = exec.getQuantity() - quantity;
          quotes.add(0, new QuoteRecord(exec.getTime(), exec.getBar(), exec.getInstrument(), exec.getAccountId(), size, exec.getAvgPrice(), (double)size/exec.getQuantity()*exec.getCommission()));
          if (exec.getAction() == OrderAction.SELL) size = -size;
          currPos += size;
        }
      }
    }

    // Trading days step in whole 24-hour increments from startTime while before endTime, asking
    // the instrument's TradingHours when it has them. Without them, days whose getDayOfWeekNumber
    // is 1 or 7 are left out, so a range of exactly 7 days counts 5.
    TradingHours th;
    if ((th = instrument.getTradingHours()) != null) {
      for (long time = startTime; time < endTime; time+= (1000l*60l*60l*24l))
        if (th.isTradingDay(time))
          tradingDays++;
    } 
    else {
      for (long time = startTime; time < endTime; time+= (1000l*60l*60l*24l)) {
        int day = CommonUtils.getDayOfWeekNumber(time);
        // skip weekend days
        if (day != 1 && day != 7)
          tradingDays++;
      }
    }

    // Trade, win, loss, streak and largest-trade counters are zeroed before the loop below fills
    // them.
    totalTrades = trades.size();
    totalTradesLong = totalTradesShort = 0;
    winningTradesLong = winningTradesShort = winningTrades = 0;
    losingTradesLong = losingTradesShort = losingTrades = 0;
    maxConsecutiveWins = maxConsecutiveWinsLong = maxConsecutiveWinsShort = 0;
    maxConsecutiveLosses = maxConsecutiveLossesLong = maxConsecutiveLossesShort = 0;
    largestWinningTradeShort = largestWinningTradeLong = largestWinningTrade = 0;
    largestLosingTradeShort = largestLosingTradeLong = largestLosingTrade = 0;
    
    // Current streak lengths; a streak only reaches its max field when the opposite outcome ends
    // it or after the last trade.
    int consecutiveWins = 0;
    int consecutiveWinsLong = 0;
    int consecutiveWinsShort = 0;
    int consecutiveLosses = 0;
    int consecutiveLossesLong = 0;
    int consecutiveLossesShort = 0;
    
    int barsInTradeTotal = 0;
    int barsInTradeShort = 0;
    int barsInTradeLong = 0;
    
    long timeInTradeTotal = 0L;
    long timeInTradeLong = 0L;
    long timeInTradeShort = 0L;
    
    double avgMAETotal = 0;
    double avgMAELongTotal = 0;
    double avgMAEShortTotal = 0;
    
    double avgMAETotalPercent = 0;
    double avgMAELongPercent = 0;
    double avgMAEShortPercent = 0;
    
    double avgMAETotalPoints = 0;
    double avgMAELongPoints = 0;
    double avgMAEShortPoints = 0;
    
    double avgMFETotal = 0;
    double avgMFELongTotal = 0;
    double avgMFEShortTotal = 0;
    
    double avgMFETotalPercent = 0;
    double avgMFELongPercent = 0;
    double avgMFEShortPercent = 0;
    
    double avgMFETotalPoints = 0;
    double avgMFELongPoints = 0;
    double avgMFEShortPoints = 0;
    
    totalQuantityShort = totalQuantityLong = totalQuantity = 0;
    // Each trade carries the account value after it: the initial value plus the running sum of
    // getNetPnl, so 10,000 followed by net results of +250 and -100 gives 10,250 and 10,150.
    double runningAcctVal = initialAccountValue;
    
    for (Iterator i = trades.iterator(); i.hasNext(); )
    {
      Trade trade = (Trade)i.next();
      barsInTradeTotal += trade.getBars();

      // Time in trade is exit minus entry in milliseconds, later averaged with integer division.
      long tInTrade = trade.getExitTime()-trade.getEntryTime();
      
      avgMAETotal += trade.getMAEPnl();
      avgMAETotalPercent += trade.getMAEPercent();
      avgMAETotalPoints += trade.getMAEPoints();
      
      avgMFETotal += trade.getMFEPnl();
      avgMFETotalPercent += trade.getMFEPercent();
      avgMFETotalPoints += trade.getMFEPoints();
      
      timeInTradeTotal += tInTrade;
      commissions += trade.getCommission();
      profit += trade.getPnl();
      totalQuantity += trade.getQuantity();
      runningAcctVal += trade.getNetPnl();
      trade.setAccountValue(runningAcctVal);
      // The long and short sums split the same figures by trade side; both sides store the single
      // shared running account value on the trade.
      if (trade.isLong())
      {
        totalTradesLong++;
        barsInTradeLong += trade.getBars();
        timeInTradeLong += tInTrade;
        avgMAELongTotal += trade.getMAEPnl();
        avgMAELongPercent += trade.getMAEPercent();
        avgMAELongPoints += trade.getMAEPoints();
        avgMFELongTotal += trade.getMFEPnl();
        avgMFELongPercent += trade.getMFEPercent();
        avgMFELongPoints += trade.getMFEPoints();
        commissionsLong += trade.getCommission();
        profitLong += trade.getPnl();
        totalQuantityLong += trade.getQuantity();
        trade.getNetPnl();
        trade.setAccountValueLong(runningAcctVal);
      }
      else
      {
        totalTradesShort++;
        barsInTradeShort += trade.getBars();
        timeInTradeShort += tInTrade;
        avgMAEShortTotal += trade.getMAEPnl();
        avgMAEShortPercent += trade.getMAEPercent();
        avgMAEShortPoints += trade.getMAEPoints();
        avgMFEShortTotal += trade.getMFEPnl();
        avgMFEShortPercent += trade.getMFEPercent();
        avgMFEShortPoints += trade.getMFEPoints();
        commissionsShort += trade.getCommission();
        profitShort += trade.getPnl();
        totalQuantityShort += trade.getQuantity();
        trade.getNetPnl();
        trade.setAccountValueShort(runningAcctVal);
      }

      // A win closes all three running loss streaks, even the one for the other side, and a loss
      // closes the win streaks the same way; a trade with pnl exactly 0 is neither and leaves
      // every streak running. Results W W L W W W give max wins 3, recorded by the check after the
      // loop, and max losses 1.
      if (trade.getPnl() > 0)
      {
        grossProfit += trade.getPnl();
        if (consecutiveLosses > maxConsecutiveLosses)
          maxConsecutiveLosses = consecutiveLosses;
        if (consecutiveLossesLong > maxConsecutiveLossesLong)
          maxConsecutiveLossesLong = consecutiveLossesLong;
        if (consecutiveLossesShort > maxConsecutiveLossesShort)
          maxConsecutiveLossesShort = consecutiveLossesShort;
        consecutiveLosses = consecutiveLossesLong = consecutiveLossesShort = 0;
        if (trade.getPnl() > largestWinningTrade)
          largestWinningTrade = trade.getPnl();
        winningTrades++;
        consecutiveWins++;          
        if (trade.isLong())
        {
          grossProfitLong += trade.getPnl();          
          winningTradesLong++;
          consecutiveWinsLong++;
          if (trade.getPnl() > largestWinningTradeLong)
            largestWinningTradeLong = trade.getPnl();
          
        }
        else 
        {
          grossProfitShort += trade.getPnl();          
          winningTradesShort++;
          consecutiveWinsShort++;
          if (trade.getPnl() > largestWinningTradeShort)
            largestWinningTradeShort = trade.getPnl();
        }
      }
      else if (trade.getPnl() < 0)
      {
        grossLoss += trade.getPnl();
        if (consecutiveWins > maxConsecutiveWins)
          maxConsecutiveWins = consecutiveWins;
        if (consecutiveWinsLong > maxConsecutiveWinsLong)
          maxConsecutiveWinsLong = consecutiveWinsLong;
        if (consecutiveWinsShort > maxConsecutiveWinsShort)
          maxConsecutiveWinsShort = consecutiveWinsShort;
        if (trade.getPnl() < largestLosingTrade)
          largestLosingTrade = trade.getPnl();
        consecutiveWins = consecutiveWinsLong = consecutiveWinsShort = 0;
        losingTrades++;
        consecutiveLosses++;          
        if (trade.isLong())
        {
          grossLossLong += trade.getPnl();          
          losingTradesLong++;
          consecutiveLossesLong++;
          if (trade.getPnl() < largestLosingTradeLong)
            largestLosingTradeLong = trade.getPnl();
          
        }
        else 
        {
          grossLossShort += trade.getPnl();
          losingTradesShort++;
          consecutiveLossesShort++;
          if (trade.getPnl() < largestLosingTradeShort)
            largestLosingTradeShort = trade.getPnl();
        }
      }
    }
    // Streaks still running after the last trade are recorded here; without this a run ending in
    // three wins would never count them.
    if (consecutiveWins > maxConsecutiveWins)
      maxConsecutiveWins = consecutiveWins;
    if (consecutiveWinsLong > maxConsecutiveWinsLong)
      maxConsecutiveWinsLong = consecutiveWinsLong;
    if (consecutiveWinsShort > maxConsecutiveWinsShort)
      maxConsecutiveWinsShort = consecutiveWinsShort;
    if (consecutiveLosses > maxConsecutiveLosses)
      maxConsecutiveLosses = consecutiveLosses;
    if (consecutiveLossesLong > maxConsecutiveLossesLong)
      maxConsecutiveLossesLong = consecutiveLossesLong;
    if (consecutiveLossesShort > maxConsecutiveLossesShort)
      maxConsecutiveLossesShort = consecutiveLossesShort;

    // Drawdown is taken over executions, not trades, skipping those with zero net pnl, with the
    // peak raised after each gain and drawdown measured only after a loss. From 10,000, +500 then
    // -800 sets the peak to 10,500 and the total to 9,700, giving drawdown 800 and percent 1 -
    // 9700/10500, about 0.076.
    double runningTotal = this.initialAccountValue;
    // The peaks start at the account value, so losses before any gain count as drawdown.
    double highEquity = this.initialAccountValue;
    double shrtrunningTotal = this.initialAccountValue;
    double shrtHighEquity = this.initialAccountValue;
    double lngrunningTotal = this.initialAccountValue;
    double lngHighEquity = this.initialAccountValue;    
    maxDrawdown = 0;
    for (Iterator i = executions.iterator(); i.hasNext(); )
    {
      Execution exec = (Execution)i.next();
      double pnl = exec.getNetPnl();
      if (pnl == 0) continue;
      runningTotal += pnl;
      if (highEquity < runningTotal)
        highEquity = runningTotal;
      // BUY executions add to the lng totals and all others to the shrt totals, each with its own
      // peak.
      if (exec.getAction() == OrderAction.BUY) 
      {
        lngrunningTotal += pnl;
        if (lngHighEquity < lngrunningTotal)
          lngHighEquity = lngrunningTotal;
      }
      else 
      {
        shrtrunningTotal += pnl;
        if (shrtHighEquity < shrtrunningTotal)
          shrtHighEquity = shrtrunningTotal;
      }
      if (pnl < 0)
      {
        double dd = Math.abs(highEquity-runningTotal);
        if (dd > maxDrawdown) {
          maxDrawdown = dd;
          maxDrawdownPercent = 1 - (runningTotal/highEquity);
        }

        // a closing buy belongs to a short trade
        if (exec.getAction() == OrderAction.BUY) 
        {
          double ddShort = lngHighEquity - lngrunningTotal;
          if (ddShort > maxDrawdownShort) {
            maxDrawdownShort = ddShort;
            maxDrawdownPercentShort = 1 - (lngrunningTotal/lngHighEquity);
          }
        }
        else 
        {
          // The other side's drawdown comes from the shrt totals, which collect every execution
          // that is not a BUY.
          double ddLong = shrtHighEquity - shrtrunningTotal;
          if (ddLong > maxDrawdownLong) {
            maxDrawdownLong = ddLong;
            maxDrawdownPercentLong = 1 - (shrtrunningTotal/shrtHighEquity);
          }
        }
      }
    }

    // Averages are set only when their count is above zero and otherwise keep their previous
    // value, 0 on a new report. MAE and MFE percent averages are divided by total quantity rather
    // than trade count, so 2 trades of 5 units with MAE percents 0.02 and 0.04 average 0.006.
    if (totalTrades > 0) {
      avgBarsInTrade = (double)barsInTradeTotal/totalTrades;
      // Long division truncates: trades held 1000, 2000 and 2500 ms average 1833.
      avgTimeInTrade = timeInTradeTotal/totalTrades;
      avgMAE = avgMAETotal/totalTrades;
      avgMAEPercent = avgMAETotalPercent/totalQuantity;
      avgMAEPoints = avgMAETotalPoints/totalTrades;
      avgMFE = avgMFETotal/totalTrades;
      avgMFEPercent = avgMFETotalPercent/totalQuantity;
      avgMFEPoints = avgMFETotalPoints/totalTrades;
      avgTrade = profit/totalTrades;
    }
    
    if (totalTradesLong > 0) {
      avgBarsInTradeLong = (double)barsInTradeLong/totalTradesLong;
      avgTimeInTradeLong = timeInTradeLong/totalTradesLong;
      avgMAELong = avgMAELongTotal/totalTradesLong;
      avgMAEPercentLong = avgMAELongPercent/totalQuantityLong;
      avgMAEPointsLong = avgMAELongPoints/totalTradesLong;
      avgMFELong = avgMFELongTotal/totalTradesLong;
      avgMFEPercentLong = avgMFELongPercent/totalQuantityLong;
      avgMFEPointsLong = avgMFELongPoints/totalTradesLong;
      avgTradeLong = profitLong/totalTradesLong;
    }

    if (totalTradesShort > 0) {
      avgBarsInTradeShort = (double)barsInTradeShort/totalTradesShort;
      avgTimeInTradeShort = timeInTradeShort/totalTradesShort;
      avgMAEShort = avgMAEShortTotal/totalTradesShort;
      avgMAEPercentShort = avgMAEShortPercent/totalQuantityShort;
      avgMAEPointsShort = avgMAEShortPoints/totalTradesShort;
      avgMFEShort = avgMFEShortTotal/totalTradesShort;
      avgMFEPercentShort = avgMFEShortPercent/totalQuantityShort;
      avgMFEPointsShort = avgMFEShortPoints/totalTradesShort;
      avgTradeShort = profitShort/totalTradesShort;
    }

    if (winningTrades > 0)
      avgWinningTrade = grossProfit/winningTrades;
    
    if (winningTradesLong > 0)
      avgWinningTradeLong = grossProfitLong/winningTradesLong;
    
    if (winningTradesShort > 0)
      avgWinningTradeShort = grossProfitShort/winningTradesShort;

    if (losingTrades > 0)
      avgLosingTrade = grossLoss/losingTrades;
    
    if (losingTradesLong > 0)
      avgLosingTradeLong = grossLossLong/losingTradesLong;
    
    if (losingTradesShort > 0)
      avgLosingTradeShort = grossLossShort/losingTradesShort;
    
    // Average win over average loss as a positive number: 150 and -50 give 3.0; with no losing
    // trades it keeps its previous value.
    if (avgLosingTrade != 0)
      winningVsLosingTrade = Math.abs(avgWinningTrade / avgLosingTrade);
    
    if (avgLosingTradeLong != 0)
      winningVsLosingTradeLong = Math.abs(avgWinningTradeLong / avgLosingTradeLong);
    
    if (avgLosingTradeShort != 0)
      winningVsLosingTradeShort = Math.abs(avgWinningTradeShort / avgLosingTradeShort);
    
    // Total pnl is spread over the counted trading days, so 1,200 over 20 days is 60 per day.
    if (tradingDays > 0)
    {
      profitPerDay = profit/tradingDays;
      profitPerDayLong = profitLong/tradingDays;
      profitPerDayShort = profitShort/tradingDays;
    }
    
    // Metrics are rebuilt as a new list in a fixed order, each row holding total, long and short
    // values under a label from Messages. Rows divided here without a guard, such as profit
    // factor, percent profitable and trades per day, give NaN or Infinity when the divisor is
    // zero.
    metrics = new ArrayList();
    // Total net profit is pnl minus commissions, the only row that takes commissions out.
    metrics.add(new StrategyMetric(Messages.getString("METRIC_TOTAL_NET_PROFIT"), profit - commissions, profitLong - commissionsLong, profitShort - commissionsShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_TOTAL_PROFIT"), profit, profitLong, profitShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_GROSS_PROFIT"), grossProfit, grossProfitLong, grossProfitShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_GROSS_LOSS"), grossLoss, grossLossLong, grossLossShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_COMMISSION"), commissions, commissionsLong, commissionsShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_PROFIT_FACTOR"), Math.abs(grossProfit/grossLoss), Math.abs(grossProfitLong/grossLossLong), Math.abs(grossProfitShort/grossLossShort)));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_MAX_DRAWDOWN"), maxDrawdown, maxDrawdownLong, maxDrawdownShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_MAX_DRAWDOWN_PERCENT"), maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_NUM_TRADES"), totalTrades, totalTradesLong, totalTradesShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_PER_PROFITABLE"), (double)winningTrades/totalTrades, (double)winningTradesLong/totalTradesLong, (double)winningTradesShort/totalTradesShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_WINNING_TRADES"), winningTrades, winningTradesLong, winningTradesShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_LOSING_TRADES"), losingTrades, losingTradesLong, losingTradesShort));
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_TRADE"), avgTrade, avgTradeLong, avgTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_WINNING_TRADE"), avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_LOSING_TRADE"), avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_WINNING_LOSING_TRADE"), winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_MAX_CON_WINNERS"), maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_MAX_CON_LOSERS"), maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_LARGEST_WINNING_TRADE"), largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_LARGEST_LOSING_TRADE"), largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_NUM_TRADES_PER_DAY"), (double)totalTrades/tradingDays, (double)totalTradesLong/tradingDays, (double)totalTradesShort/tradingDays));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_TIME_IN_MARKET"), avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_BARS_IN_TRADE"), avgBarsInTrade, avgBarsInTradeLong, avgBarsInTradeShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_PROFIT_PER_DAY"), profitPerDay, profitPerDayLong, profitPerDayShort));    
    // Weekly and monthly profit scale profit per day by 5 and 30, so 60 per day reports 300 and
    // 1,800.
    metrics.add(new StrategyMetric(Messages.getString("METRIC_PROFIT_PER_WEEK"), (profitPerDay*5), (profitPerDayLong*5), (profitPerDayShort*5)));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_PROFIT_PER_MONTH"), (profitPerDay*30), (profitPerDayLong*30), (profitPerDayShort*30))); 
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_MAE"), avgMAE, avgMAELong, avgMAEShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_MAE_PERCENT"), avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_MAE_POINTS"), avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_MFE"), avgMFE, avgMFELong, avgMFEShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_MFE_PERCENT"), avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort));    
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_MFE_POINTS"), avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort));  
    // The last row is average MFE minus average trade pnl for each side.
    metrics.add(new StrategyMetric(Messages.getString("METRIC_AVG_ETD"), avgMFE-avgTrade, avgMFELong-avgTradeLong, avgMFEShort-avgTradeShort));    
  }
  
  private StrategyAnalysis analysis;
  /**
   * Raw typed values keyed by setting name; the constructor and readXML both clear and refill it.
   */
  private Map parameterMap = new LinkedHashMap();
  /**
   * Set by calculate() once the period maps are filled; clone() copies it, so a clone of a
   * calculated report is not recalculated.
   */
  private boolean calculated = false;
  private MWInstrument instrument;
  /**
   * Display string of values and labels, set only in the constructor or from the params attribute
   * and never rebuilt from parameterMap.
   */
  private String parameters;
  /**
   * Money figures are sums of trade pnl, with losses held as negative values in the gross loss and
   * largest losing fields.
   */
  private double profit, profitLong, profitShort;
  private double grossProfit, grossProfitLong, grossProfitShort;
  private double grossLoss, grossLossLong, grossLossShort;
  private double commissions, commissionsLong, commissionsShort;
  /**
   * Drawdowns are positive amounts, and the percents are fractions such as 0.076, not multiplied
   * by 100.
   */
  private double maxDrawdown, maxDrawdownLong, maxDrawdownShort;
  private double maxDrawdownPercent, maxDrawdownPercentLong, maxDrawdownPercentShort;
  private int totalTrades, totalTradesLong, totalTradesShort;
  private int totalQuantity, totalQuantityLong, totalQuantityShort;
  private int winningTrades, winningTradesLong, winningTradesShort;
  private int losingTrades, losingTradesLong, losingTradesShort;
  private int maxConsecutiveWins, maxConsecutiveWinsLong, maxConsecutiveWinsShort;
  private int maxConsecutiveLosses, maxConsecutiveLossesLong, maxConsecutiveLossesShort;
  private double largestWinningTrade, largestWinningTradeLong, largestWinningTradeShort;
  private double largestLosingTrade, largestLosingTradeLong, largestLosingTradeShort;
  private double avgBarsInTrade, avgBarsInTradeLong, avgBarsInTradeShort;
  private double avgTrade, avgTradeLong, avgTradeShort;
  private double avgWinningTrade, avgWinningTradeLong, avgWinningTradeShort;
  private double avgLosingTrade, avgLosingTradeLong, avgLosingTradeShort;
  private double winningVsLosingTrade, winningVsLosingTradeLong, winningVsLosingTradeShort;
  private double avgMAE, avgMAELong, avgMAEShort;
  private double avgMAEPercent, avgMAEPercentLong, avgMAEPercentShort;
  private double avgMAEPoints, avgMAEPointsLong, avgMAEPointsShort;
  private double avgMFE, avgMFELong, avgMFEShort;
  private double avgMFEPercent, avgMFEPercentLong, avgMFEPercentShort;
  private double avgMFEPoints, avgMFEPointsLong, avgMFEPointsShort;
  private double profitPerDay, profitPerDayLong, profitPerDayShort;
  private long avgTimeInTrade, avgTimeInTradeLong, avgTimeInTradeShort;
  /**
   * Counted in load() over the start to end range and used as the divisor for per-day figures.
   */
  private int tradingDays;
  private long startTime, endTime, optimizeStartTime, optimizeEndTime;
  private double initialAccountValue;
  /**
   * Execution objects in the order given; load() matches them in that order.
   */
  private List executions;
  /**
   * Built by load(), one Trade per closed piece, so a single exit can make several.
   */
  private List trades;
  private List metrics;
  /**
   * Period maps keyed by period start as Long, by DayOfWeek, or by milliseconds since midnight as
   * Integer; calculate() fills them and drops empty buckets.
   */
  private Map dailyData = new LinkedHashMap();  
  private Map weeklyData = new LinkedHashMap(); 
  private Map monthlyData = new LinkedHashMap(); 
  private Map dayOfWeekData = new LinkedHashMap(); 
  private Map hourOfDayData = new LinkedHashMap();   
  private Map halfHourOfDayData = new LinkedHashMap();   
  /**
   * Kept when readXML finds no type attribute; writeXML needs it non-null.
   */
  private BackTestType type = BackTestType.BACKTEST;
}
