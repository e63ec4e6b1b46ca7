/*
 * Reads and writes the type of a dock page as XML, and builds DataContext2 bar ranges from times
 * or swing points on a chart or series. Static helpers then find a single extremum or every swing
 * point inside a range and mark the strongest. The time-based range builders share one scan: the
 * start is the last bar opening before or containing the start time, and the end is the first bar
 * that contains or ends after the end time.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.ui.console.dock.PageDock;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.bar.Bar;
import app.chart.ChartPanel2;
import app.chart.CompositeGraphView;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class PageFactory 
{
  public void writePage(PrintWriter out, MultiSplitPane p)
  {
    // Only PageDock pages can be written; only their type element is emitted.
    PageDock page = (PageDock)p;
    out.println(" <type>"+page.getPageType().name()+"</type>");
  }

  public MultiSplitPane readPage(Element elem)
  {
    try 
    {
      String s;
      // Defaults to CHART, with a logged warning, when the type element is empty or not a valid
      // PageType name; any other failure prints the trace and returns null.
      PageType type = PageType.CHART;
      if (CommonUtils.isEmpty(s = HttpUtil.getNodeValueByName("type", elem)))
        CommonUtils.logger.warning("MPageFactory::readXML() type not found!");
      else try
      {
        type = PageType.valueOf(s);
      } 
      catch(Exception exc) { CommonUtils.logger.warning("MPageFactory::readXML() invalid page type: "+s); }
      return new PageDock(type);
    }
    catch(Exception exc) { exc.printStackTrace(); return null; }
  }

  public static DataContext2 createRange(MWInstrument inst, List bars, long start, long end, 
      BarData barData, BarType barType)
  {
    int startIndex = 0, endIndex = 0;
    // Returns null for no bars, or when the start time is after the last bar's open time.
    if (CommonUtils.isEmpty(bars)) return null;
    if (start > ((Bar)bars.get(bars.size()-1)).getTime()) return null;
    for(int i = 0; i < bars.size(); i++)
    {
      Bar b = (Bar)bars.get(i);
      // startIndex ends at the last bar opening before start or containing it. endIndex takes the
      // first bar ending after end, then any later bar containing end.
      if (b.getTime() < start) startIndex = i;
      else if (b.containsTime(start)) startIndex = i;
      if (endIndex == 0 && b.getEndTime() > end)
        endIndex = i;
      if (b.containsTime(end)) endIndex = i;
    }
    // When the chosen start bar does not contain start, it lies wholly before the range, so the
    // next bar is used; the last bar is never advanced.
    if (startIndex < bars.size()-1)
    {
      Bar b = (Bar)bars.get(startIndex);
      if (!b.containsTime(start)) 
        startIndex++;
    }
    // An endIndex of 0 after the scan, whether unmatched or matched at the first bar, becomes the
    // last bar.
    if (endIndex == 0) endIndex = bars.size()-1;
    return new DataContext2(inst, bars, startIndex, endIndex, barData, barType);
  }

  public static DataContext2 createRangeFromChart(ChartPanel2 chart, SwingPoint2 start, SwingPoint2 end)
  {
    List bars = chart.getBars();
    int startIndex = 0, endIndex = 0;
    long startTime = start.getTime();
    for(int i = 0; i < bars.size(); i++)
    {
      Bar b = (Bar)bars.get(i);
      // Same start scan as createRange but without advancing past a bar that does not contain the
      // start time.
      if (b.getTime() < startTime) startIndex = i;
      else if (b.containsTime(startTime)) startIndex = i;
    }
    // Without an end point, the range runs to the last bar.
    if (end != null)
    {
      long endTime = end.getTime();
      for(int i = 0; i < bars.size(); i++)
      {
        Bar b = (Bar)bars.get(i);
        if (endIndex == 0 && b.getEndTime() > endTime)
          endIndex = i;
        if (b.containsTime(endTime)) endIndex = i;
      }
    }
    else
      endIndex = bars.size()-1;
    if (endIndex == 0) endIndex = bars.size()-1;
    DataContext2 ctx = new DataContext2(chart.getInstrument3(), bars, startIndex, endIndex, 
        chart.getChartPainter().getBarData(), chart.getChartPainter().getBarType());
    // The context's direction follows whether the start point is a pivot low.
    ctx.setUp(start.isPivotLow());
    return ctx;
  }

  public static DataContext2 createRangeFromChartTimes(ChartPanel2 chart, long start, long end)
  {
    return createRange(chart.getInstrument3(), chart.getBars(), start, end, chart.getChartPainter().getBarData(), chart.getChartPainter().getBarType());
  }

  public static DataContext2 createRangeFromSeries(CompositeGraphView series, SwingPoint2 start, SwingPoint2 end)
  {
    // Same scans as createRangeFromChart, applied to the series' bars and settings.
    List bars = series.getBars();
    int startIndex = 0, endIndex = 0;
    long startTime = start.getTime();
    for(int i = 0; i < bars.size(); i++)
    {
      Bar b = (Bar)bars.get(i);
      if (b.getTime() < startTime) startIndex = i;
      else if (b.containsTime(startTime)) startIndex = i;
    }
    if (end != null)
    {
      long endTime = end.getTime();
      for(int i = 0; i < bars.size(); i++)
      {
        Bar b = (Bar)bars.get(i);
        if (endIndex == 0 && b.getEndTime() > endTime)
          endIndex = i;
        if (b.containsTime(endTime)) endIndex = i;
      }
    }
    else
      endIndex = bars.size()-1;
    if (endIndex == 0) endIndex = bars.size()-1;
    DataContext2 ctx = new DataContext2(series.getInstrument5(), bars, startIndex, endIndex, series.getSettings().getBarData(), series.getSettings().getBarType());
    ctx.setUp(start.isPivotLow());
    return ctx;
  }

  public static DataContext2 createRangeFromSeriesTimes(CompositeGraphView series, long start, long end)
  {
    return createRange(series.getInstrument5(), series.getBars(), start, end, series.getSettings().getBarData(), series.getSettings().getBarType());
  }
  
  /**
   * Looks strictly inside the range, from start+1 to end-1, for a bar beating the start bar;
   * returns null when none is strictly higher (or lower). The l/r counts then extend over the
   * whole bar list until a more extreme bar. Example: highs 5,3,7,6,4 with range 0..4 give index
   * 2, l=2, r=2.
   */
  public static SwingPoint2 findExtremum(DataContext2 ctx, boolean max)
  {
    List bars = ctx.getBars();
    BarData barData = ctx.getBarData();
    BarType barType = ctx.getBarType();
    if (max)
    {
      double high = ((Bar)bars.get(ctx.getStartIndex())).getHighPrice(barData, barType);
      int index = -1;
      for(int i = ctx.getStartIndex()+1; i < ctx.getEndIndex(); i++)
      {
        Bar bar = (Bar)bars.get(i);
        if (bar.getHighPrice(barData, barType) > high)
        {
          high = bar.getHighPrice(barData, barType);
          index = i;
        }
      }
      // A tie with the start bar does not count, so equal highs yield null.
      if (index == -1) return null;
      int l = 0, r = 0;
      for(int i = index-1; i >= 0; i--)
      {
        Bar b = (Bar)bars.get(i);
        if (b.getHighPrice(barData, barType) > high) break;
        l++;
      }
      for(int i = index+1; i < bars.size(); i++)
      {
        Bar b = (Bar)bars.get(i);
        if (b.getHighPrice(barData, barType) > high) break;
        r++;
      }
      SwingPoint2 point = new SwingPoint2(ctx, l, r, index, true);
      point.mark(true);
      return point;
    }
    else
    {
      // Mirror of the max branch using low prices and strict less-than.
      double low = ((Bar)bars.get(ctx.getStartIndex())).getLowPrice(barData, barType);
      int index = -1;
      for(int i = ctx.getStartIndex()+1; i < ctx.getEndIndex(); i++)
      {
        Bar bar = (Bar)bars.get(i);
        if (bar.getLowPrice(barData, barType) < low)
        {
          low = bar.getLowPrice(barData, barType);
          index = i;
        }
      }
      if (index == -1) return null;
      int l = 0, r = 0;
      for(int i = index-1; i >= 0; i--)
      {
        Bar b = (Bar)bars.get(i);
        if (b.getLowPrice(barData, barType) < low) break;
        l++;
      }
      for(int i = index+1; i < bars.size(); i++)
      {
        Bar b = (Bar)bars.get(i);
        if (b.getLowPrice(barData, barType) < low) break;
        r++;
      }
      SwingPoint2 point = new SwingPoint2(ctx, l, r, index, false);
      point.mark(true);
      return point;
    }
  }
  
  public static List findExtrema(DataContext2 ctx, boolean max)
  {
    List<SwingPoint2> points = new ArrayList<>();
    // A null context yields an empty list rather than null.
    if (ctx == null) return points;
    List bars = ctx.getBars();
    // Candidates run from startIndex+1 to endIndex-1, clamped so the first and last bars of the
    // list are never tested. Example: 10 bars with endIndex 9 give end 8.
    int end = ctx.getEndIndex()-1;
    if (end + 1 >= bars.size()) end = bars.size()-1-1;
    if (end == bars.size()-1) end--;
    int start = ctx.getStartIndex() + 1;
    if (start <= 0) start = 1; 
    for(int i = start; i <= end; i++)
    {
      SwingPoint2 point = new SwingPoint2(ctx, i, max);
      point.countBars();        
      // Only points whose counted strength is positive are kept.
      if (point.getStrength() > 0)
        points.add(point);
    }
    if (CommonUtils.isEmpty(points)) return points;
    if (max)
    {
      // The highest level (or lowest for minima) is marked; with strict comparison the earliest
      // point wins ties.
      SwingPoint2 largest = points.get(0);
      for(SwingPoint2 p : points)
        if (p.getLevel() > largest.getLevel()) 
          largest = p;
      largest.mark(true);
    }
    else
    {
      SwingPoint2 largest = points.get(0);
      for(SwingPoint2 p : points)
        if (p.getLevel() < largest.getLevel()) 
          largest = p;
      largest.mark(true);
    }
    return points;
  }
}
