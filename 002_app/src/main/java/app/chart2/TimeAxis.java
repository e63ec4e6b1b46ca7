/*
 * Converts bar times to horizontal pixel positions and back, and paints the time axis strips, grid
 * lines and named time labels of a chart. setBars takes the loaded bars and the scroll position
 * and derives the average bar length and the visible start and end times. It then builds future
 * bars past the last loaded bar from the instrument's trading hours, records days that have no
 * bars, and rebuilds the tick list through computeTicks. timeToXInternal turns a time into a
 * fractional bar index across the bars and future bars, subtracts scrollIndex and scales by
 * barWidth; xToTime reverses that, and daily calendar mode uses a straight linear scale instead.
 * setWidth and scroll move the existing ticks rather than rebuilding them, and nothing paints
 * until setBarWidth has replaced the initial -1 width; setBars and computeTicks read the
 * instrument, so setInstrument must come first.
 */
package app.chart2;

import app.bar.Bar;
import app.chart.ChartSettings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.LongPair;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The x-axis manager. This is the "time" axis for logical (time) coordinates and 
 * the "x" axis for the graphics coordinate space.
 * Handles the conversions from "time" to "x" and vice versa.
 */
public final class TimeAxis
{
  /**
   * Only stores the settings; the axis stays invalid (barWidth -1), so painting and setWidth
   * return early until setBarWidth is called.
   */
  public TimeAxis(ChartSettings chart)
  {
    this.chart = chart;
  }  
  
  /**
   * Drops the bars, gap days, ticks and chart reference, while futureBars, items and the scroll
   * position remain; computeTicks, addTick and paintBoundaryLabels then do nothing until setChart
   * supplies settings again.
   */
  public final void reset()
  {
    this.bars = null;
    this.gapDays = null;
    this.ticks = null;
    this.chart = null;
  }
  
  public final void setChart(ChartSettings chart)
  {
    this.chart = chart;
  }
  
  public final ChartSettings getChart()
  {
    return this.chart;
  }
  
  /**
   * Clearing the metrics makes getFontMetrics reread the button font, and setting dirty makes the
   * next setWidth reposition ticks even when the width is unchanged; the ticks are rebuilt at
   * once.
   */
  public final void invalidate()
  {
    this.fontMetrics = null;
    this.dirty = true;
    computeTicks();
  }
  
  public final double getMillisPerPixel()
  {
    return this.millisPerPixel;
  }
  
  /**
   * The stored value is seconds of bar time per pixel. Non-linear sizes use the averaged
   * barMinutes and linear sizes use the exact interval, e.g. 300-second bars drawn 10 px wide give
   * 30.0, and 1.5 average minutes at 6 px give 15.0. With no positive width or no bar size the
   * previous value is kept.
   */
  private void updateMillisPerPixel()
  {
    if(this.barWidth <= 0 || this.barSize == null)
      return;    
    if(!this.barSize.isLinear())
    {
      this.millisPerPixel = (this.barMinutes * 60.0) / this.barWidth;
    }
    else
    {
      this.millisPerPixel = ((double)this.barSize.getIntervalSeconds()) / this.barWidth;
    }
  }
  
  /**
   * Returns tick x positions inside the axis length with the total margin added. Slot-2 ticks are
   * always kept, but every other tick, slot 3 included, is kept only at an even list index, so
   * density is thinned by list position rather than by time.
   */
  public final List<Integer> getTicks()
  {
    List<Integer> list = new ArrayList<>();
    List<TimedEntry> ticks = this.ticks;
    if(CommonUtils.isEmpty(ticks))
      return list;
    for(int i=0; i < ticks.size(); i++)
    {
      TimedEntry ent = ticks.get(i);
      int x = ent.center + getTotalMargin();
      if(ent.center >= 0 && ent.center <= this.length)
      {
        if(ent.slot == 2)
          list.add(x);  
        else if(i % 2 == 0)
          list.add(x);
      }
    }
    return list;
  }
  
  /**
   * Draws full-height vertical lines for the ticks: slot 3 with the major stroke, slot 2 dashed in
   * the major colour, and the remaining ticks solid only at even list indexes. The stroke is
   * restored afterwards but the paint is left at the last colour used.
   */
  public final void drawGridLines(Graphics2D gc, Rectangle r)
  {
    if(!isValid())
      return;
    List<TimedEntry> ticks = this.ticks;
    if(CommonUtils.isEmpty(ticks))
      return;

    ChartTheme theme = this.chart.getChartTheme();
    Stroke origStroke = gc.getStroke();
    
    gc.setPaint(theme.GRID_LINE);
    gc.setStroke(LineStyles.SOLID_LINE);
    
    // Grid lines sit two pixels left of the positions getTicks reports, which adds the full
    // margin.
    final int margin = getTotalMargin() - 2;
    Color majorLine = theme.MAJOR_GRID_LINE, solidLine = theme.GRID_LINE;
    
    Rectangle clip = gc.getClipBounds();
    
    for(int i=0; i < ticks.size(); i++)
    {
      TimedEntry ent = ticks.get(i);
      // Draw the grid line
      if(ent.center < 0 || ent.center > this.length)
        continue;
      
      int x = ent.center + margin;
      // Lines that miss the current clip are skipped, so a partial repaint draws only the lines
      // inside the repainted area.
      if(clip != null && !clip.intersectsLine(x, 0, x, r.height))
        continue;
      
      if(ent.slot == 3)
      {
        gc.setPaint(majorLine);
        gc.setStroke(LineStyles.MAJOR_TIME);
        gc.drawLine(x, 0, x, r.height);
      }
      else if(ent.slot == 2)
      {
        gc.setPaint(majorLine);
        gc.setStroke(LineStyles.DASH_LINE);
        gc.drawLine(x, 0, x, r.height);
      }
      else if(i % 2 == 0)
      {
        gc.setStroke(LineStyles.SOLID_LINE);
        gc.setPaint(solidLine);
        gc.drawLine(x, 0, x, r.height);
      }
    }
    gc.setStroke(origStroke);
  }
  
  /**
   * Same walk as drawGridLines but only slot 3 and slot 2 ticks are drawn, so the minor solid
   * lines never appear.
   */
  public final void drawMajorGridLines(Graphics2D gc, Rectangle r)
  {
    if(!isValid())
      return;
    List<TimedEntry> ticks = this.ticks;
    if(CommonUtils.isEmpty(ticks))
      return;

    ChartTheme theme = this.chart.getChartTheme();
    Stroke origStroke = gc.getStroke();
    
    gc.setPaint(theme.GRID_LINE);
    gc.setStroke(LineStyles.SOLID_LINE);
    
    final int margin = getTotalMargin() - 2;
    Color majorLine = theme.MAJOR_GRID_LINE;
    
    Rectangle clip = gc.getClipBounds();
    
    for(int i=0; i < ticks.size(); i++)
    {
      TimedEntry ent = ticks.get(i);
      // Draw the grid line
      if(ent.center < 0 || ent.center > this.length)
        continue;
      
      int x = ent.center + margin;
      if(clip != null && !clip.intersectsLine(x, 0, x, r.height))
        continue;
      
      if(ent.slot == 3)
      {
        gc.setPaint(majorLine);
        gc.setStroke(LineStyles.MAJOR_TIME);
        gc.drawLine(x, 0, x, r.height);
      }
      else if(ent.slot == 2)
      {
        gc.setPaint(majorLine);
        gc.setStroke(LineStyles.DASH_LINE);
        gc.drawLine(x, 0, x, r.height);
      }
    }
    gc.setStroke(origStroke);
  }
  
  /**
   * Draws every named label, in the insertion order of items, into the top and bottom strips;
   * either strip is null when its side bit is off, and the label decides what to do with that.
   */
  public final void paint(Graphics2D gc, Rectangle r)
  {
    if(!isValid())
      return;
    Rectangle topRect = getTopRect(r);
    Rectangle bottomRect = getBottomRect(r); 
    for(AxisLabel label : this.items.values())
    {
      label.draw(gc, topRect, bottomRect);
    }    
  }
  
  /**
   * Bit 1 of sides enables the top strip, placed at the container origin with the size that
   * setWidth computed; otherwise null.
   */
  public final Rectangle getTopRect(Rectangle containerBounds)
  {
    if((this.sides & 1) != 0 && containerBounds != null)
    {
      return new Rectangle(containerBounds.x, containerBounds.y, size.width, size.height);
    }
    return null;
  }
  
  /**
   * Bit 2 enables the bottom strip; its y is containerBounds.height minus the strip height, e.g.
   * 400-high bounds and a 22-px strip give y 378.
   */
  public final Rectangle getBottomRect(Rectangle containerBounds)
  {
    if((this.sides & 2) != 0 && containerBounds != null)
    {
      return new Rectangle(containerBounds.x, 
          containerBounds.height - size.height,
          size.width, size.height);
    }
    return null;    
  }
  
  /**
   * Any width set through setBarWidth counts as valid, including 0; only the initial -1 does not.
   */
  private boolean isValid()
  {
    if(this.barWidth != -1)
      return true;
    return false;
  }
  
  /**
   * Takes the strip heights out of r only when displayBottom is true: a top strip moves y down and
   * shrinks height, and a bottom strip shrinks height. For example, r height 400 with a 22-px
   * strip on both sides gives y + 22 and height 356.
   */
  public final Rectangle getContentRect(Rectangle r, boolean displayBottom)
  {
    int heightOffset = this.size.height;
    
    Rectangle cr = new Rectangle(r);
    
    if(displayBottom)
    {
      if((this.sides & 1) != 0)
      {
        cr.y += heightOffset;
        cr.height -= heightOffset;
      }
      if((this.sides & 2) != 0)
        cr.height -= heightOffset;
    }
    
    return cr;  
  }
  
  /**
   * The internal position already includes leftMargin; padding is added only here, and xToTime
   * subtracts both.
   */
  public final double timeToX(long time)
  {
    return timeToXInternal(time) + this.padding;
  }
  
  public final boolean isDaily()
  {
    return this.daily;
  }
  
  /** Convert (barTime) logical time to (x-axis) pixel coordinates. */  
  private double timeToXInternal(long time)
  {
    // The non-daily result is a fractional bar index counted from the first loaded bar, shifted by
    // scrollIndex and scaled by barWidth. For example, a time halfway through bar 12 with
    // scrollIndex 10 and barWidth 8 gives (12.5 - 10) * 8 + leftMargin 2 = 22.
    double i = 0.0;
    
    // Handle daily bars on calendar axis differently
    if(this.daily)
    {
      // Daily calendar mode ignores the bars: the time difference in seconds is divided by seconds
      // per pixel, so days without bars still take width. One day after startTime at 8640 s/px is
      // 10 px plus the margin.
      long offset = (time - this.startTime) / 1000;
      i =  offset / this.millisPerPixel + this.leftMargin;
      return i;
    }
    
    List<Bar> bars = this.bars;  
    // With no bar list, x is linear between startTime and endTime across length; if the two times
    // are equal, the double division gives an infinite or NaN position.
    if(bars == null)
    {
      double diff = 0;
      diff = this.endTime - this.startTime;      
      i = (double)(time - this.startTime) / diff * this.length;
      i += this.leftMargin;
      return i;
    }
    long start = bars.get(0).getTime();
    Bar lastBar = bars.get(bars.size()-1);
    
    // Times before the first bar get a negative index from the linear bar length, or from the
    // average when the size is non-linear. For example, 150000 ms before the start with 60000-ms
    // bars gives -2.5, and the index is 0 when both lengths are 0.
    if(time < start)
    {
      double diff = (double)(start - time);
      if(this.linearBarMillis == 0)
      {
        if(this.averageBarMillis == 0)
          i = 0 - 0;
        else
          i = 0 - (diff / this.averageBarMillis);      
      }
      else
        i = 0 - (diff / this.linearBarMillis);
    }
    else if(time <= lastBar.getEndTime())      
    {
      // Lets binary search for the pair of bars that contains this time
      // Bar 1 will either have a time lower than or equal to this time but
      // the ending time will be after this time. Bar 2 will be either equal to this time
      // or it will start after this time.
      // Bar 1 can never equal bar 2
        
      int begin  = 0;
      // Binary search narrows begin and end around the time. Each pass halves end - begin, so the
      // 400-pass cap is far above the roughly 31 passes any int-sized list needs.
      int end   = bars.size() - 1;    
      
      if(!CommonUtils.isEmpty(bars))
      {
        boolean found = false;
        for(int k=0; k < 400; k++)
        {
          Bar bar1 = bars.get(begin);
          if(time <= bar1.getTime())
          {
            i = begin;
            found = true;
            break;
          }
          
          long t1 = bar1.getTime();
          long t2 = bar1.getEndTime();
          // A time inside bar1's own span becomes begin plus the elapsed fraction, e.g. 09:32 in a
          // 09:30–09:35 bar adds 0.4.
          if(time <= t2)
          {
            // Time for day bars has to take into account the gap between days
            double diff = (double)(time - t1);
            diff = diff / (t2 - t1);
            i = begin + diff;
            found = true;
            break;
          }
          Bar bar2 = bars.get(end);
          t1 = bar2.getTime();
          t2 = bar2.getEndTime();
          if(time == t1)
          {
            i = end;
            found = true;
            break;
          }
          else if(time > t1 && time <= t2)
          {
            // Time for day bars has to take into account the gap between days
            double diff = (double)(time - t1);
            diff = diff / (t2 - t1);
            i  = end + diff;
            found = true;
            break;
          }
          
          int dist = end - begin;
          // With two adjacent bars left, a time in the gap after bar1 ends and before bar2 starts
          // takes bar2's whole index, so gaps such as overnight take no width. Any other time is
          // interpolated across the distance between the two start times.
          if(dist == 1)
          {
            if(time > bar1.getEndTime() && time < t1)
              i = end;
            else
            {
              // Time for day bars has to take into account the gap between days
              double diff = (double)(time - bar1.getTime());
              diff = diff / (bar2.getTime() - bar1.getTime());
              i = begin + diff;
            }
            found = true;
            break;
          }
        
          int middle = begin + (dist / 2);
          Bar middleBar = bars.get(middle);
          long midTime = middleBar.getTime();
          
          if(time == midTime)
          {
            i = middle;
            found = true;
            break;
          }
    
          if(time > midTime)
            begin = middle;
          else 
            end = middle;        
        }
        // Only reached if the pass cap runs out; the lower bound is used.
        if(!found)
          i = begin;
      }
      else
        i = 0;
    }
    else // time > end
    {
      // Times after the last loaded bar are searched in the same way within futureBars and then
      // offset by the loaded bar count.
      List<Bar> futureBars = this.futureBars;
      if(CommonUtils.isEmpty(futureBars))
      {
        // Without future bars the index is extrapolated from the last bar's start, using the
        // linear length or else the average; when both are 0 the position stays on the last bar.
        CommonUtils.AppLogger.severe("TimeAxis::_getX() future bars is empty!");
        double diff = (double)(time - lastBar.getTime());
        if(this.linearBarMillis == 0)
        {
          if(this.averageBarMillis == 0)
            i = bars.size() - 1 + 0;
          else
            i = (bars.size() - 1) + (diff / this.averageBarMillis);
        }
        else
          i = (bars.size() - 1) + (diff / this.linearBarMillis);
      }
      else
      {
        int begin = 0;
        int end = futureBars.size() - 1;
        
        if(!CommonUtils.isEmpty(this.futureBars))
        {
          boolean found = false;
          for(int k=0; k < 200; k++)
          {
            Bar bar1 = this.futureBars.get(begin);
            long t1 = bar1.getTime();
            if(time <= t1)
            {
              i = begin;
              found = true;
              break;
            }
            long t2 = bar1.getEndTime();
            if(time <= t2)
            {
              double diff = (double)(time - t1);
              diff = diff / (t2 - t1);
              i = begin + diff;
              found = true;
              break;
            }
            Bar bar2 = this.futureBars.get(end);
            t1 = bar2.getTime();
            t2 = bar2.getEndTime();
            if(time == t1)
            {
              found = true;
              i = end;
              break;
            }
            else if (time > t1 && time <= t2)
            {
              found = true;
              double diff = (double)(time - t1);
              diff = diff / (t2 - t1);
              i  = end + diff;
              break;            
            }
            
            int dist = end - begin;
            if(dist == 1)
            {
              if(time > bar1.getEndTime() && time < t1)
                i = end;
              else
              {
                // Time for day bars has to take into account the gap between days
                double diff = (double)(time - bar1.getTime());
                diff = diff / (bar2.getTime() - bar1.getTime());
                i = begin + diff;
              }
              found = true;
              break;
            }
          
            int middle = begin + (dist / 2);
            Bar middleBar = this.futureBars.get(middle);
            long midTime = middleBar.getTime();
            
            if(time == midTime)
            {
              i = middle;
              found = true;
              break;
            }
      
            if(time > midTime)
              begin = middle;
            else 
              end = middle;          
          }
          if(!found)
            i = begin;
        }
        else
          i = 0;         
        
        // Future index 0 is the bar right after the last loaded bar, so the loaded count is added,
        // e.g. 500 bars and future fraction 2.5 give 502.5.
        i += bars.size();
      }      
    }

    // For example, index 40.5 with scrollIndex 30 and barWidth 6 gives 10.5 * 6 = 63, plus
    // leftMargin.
    i = i - this.scrollIndex;    
    return i * this.barWidth + this.leftMargin;
  }
  
  /** Convert (x-axis) pixel coordinates to (barTime) logical time. */
  public final long xToTime(double x)
  {
    // Both margins are removed first, matching what timeToX adds.
    x = x - this.leftMargin;
    x = x - this.padding;
    
    if(this.daily)
    {
      // Pixels times seconds per pixel, times 1000, gives milliseconds from startTime, the inverse
      // of the daily branch of timeToXInternal.
      long offset = (long)(x * this.millisPerPixel * 1000);
      return this.startTime + offset;
    }
    
    // The bar count is rounded with CommonUtils.round before scrollIndex is added and the floor
    // below is taken.
    double i = x / this.barWidth;
    i = CommonUtils.round(i, 10);
    
    i = this.scrollIndex + i;

    long time = 0;
    List<Bar> bars = this.bars;
    
    // With no loaded bars the result is 0 whatever x is.
    if(CommonUtils.isEmpty(bars))
      return time; 
    
    int ei = bars.size() - 1;
            
    int index = (int)Math.floor(i);
    
    // Left of the first bar the time is extrapolated backwards, e.g. i = -2 with 60000-ms linear
    // bars gives the first bar's time minus 120000; non-linear sizes use averageBarMillis.
    if(i < 0)
    {
      Bar bar = bars.get(0);
      if(!bar.getBarSize().isLinear())      
        time = (long)(bar.getTime() + (this.averageBarMillis * i));
      else
      {
        long diff = bar.getSizeMillis();      
        time = (long)(bar.getTime() + (i * diff));
      }
    }
    else if(index > ei)
    {
      // Rebased so 0 is the first slot after the last loaded bar; index2 is the whole future bar
      // under x.
      i = i - ei - 1;
      int index2 = (int)Math.floor(i);
      // Without future bars, or in daily mode, the rebased offset is extrapolated from the last
      // loaded bar's start.
      if(CommonUtils.isEmpty(this.futureBars) || this.daily)
      {
        Bar bar = bars.get(ei);
        if(!bar.getBarSize().isLinear())
          time = (long)(bar.getTime() + (i * this.averageBarMillis));              
        else
        {
          long diff = bar.getSizeMillis();
          time = (long)(bar.getTime() + (i * diff));        
        }
      }
      else // We are off the loaded bars and into empty space
      {
        // Past the last future bar the remaining offset is extrapolated from that bar's start.
        if(index2 >= this.futureBars.size() - 1)
        {
          Bar bar = this.futureBars.get(this.futureBars.size() - 1);
          i = i - (this.futureBars.size() - 1);
          if(!bar.getBarSize().isLinear())
            time = (long)(bar.getTime() + (i * this.averageBarMillis)); 
          else
          {
            long diff = bar.getSizeMillis();
            time = (long)(bar.getTime() + (i * diff));
          }
        }
        else
        {
          // Inside the future bars the fraction is applied to the bar's own span when linear, or
          // to the average length otherwise; a whole offset returns the exact start.
          Bar bar = this.futureBars.get(index2);
          i = i - index2;
          if(i == 0)
            time = bar.getTime();
          else
          {
            if(!bar.getBarSize().isLinear())
              time = (long)(bar.getTime() + (i * this.averageBarMillis));
            else
            {
              long diff = (long)(i * (bar.getEndTime() - bar.getTime()));
              time = bar.getTime() + diff;
            }
          }
        }
      }
    }
    else
    {     
      // Inside the loaded bars the fraction is applied to that bar's own span, e.g. index 7.25 on
      // a 5-minute bar is its start plus 75 seconds.
      Bar bar = bars.get(index);
      i = i - index;
      if(i == 0)
        time = bar.getTime();
      else
      {
        if(index >= bars.size()-1)
        {
          long diff = bar.getEndTime() - bar.getTime();
          time = bar.getTime() + (long)(diff * i);
        }
        else
        {
          // Time for day bars has to take into account the gap between days
          long diff = (long)(i * (bar.getEndTime() - bar.getTime()));
          time = bar.getTime() + diff;
        }
      }
    }
    return time; 
  }
  
  /** Gets the time from a relative index */
  public final long getBarStartTime(int relativeIndex)
  {
    // Relative index 0 is the last loaded bar and negatives step back, returning 0 before the
    // first bar. Positive values count future bars from 1, so 1 reads futureBars[0]; past them,
    // whole bar intervals are added, e.g. 3 future bars and index 5 give the last future start
    // plus 2 intervals.
    if(relativeIndex <= 0)
    {
      int index = this.bars.size() - 1 + relativeIndex;
      if(index < 0) return 0;
      return this.bars.get(index).getTime();      
    }
    else 
    {
      if(CommonUtils.isEmpty(this.futureBars))
      {
        Bar lastBar = this.bars.get(this.bars.size() - 1);
        return lastBar.getTime() + (long)relativeIndex * barSize.getIntervalMinutes() * 60L * 1000L;
      }
      else if (relativeIndex > this.futureBars.size())
      {
        int index = relativeIndex - this.futureBars.size();
        Bar lastBar = this.futureBars.get(this.futureBars.size() - 1);
        return lastBar.getTime() + (long)index * barSize.getIntervalMinutes() * 60L * 1000L;
      }
      else
        return this.futureBars.get(relativeIndex - 1).getTime();
    }
  }
  
  /**
   * Outside daily mode this is plain integer division added to scrollIndex, with no margin
   * removed. In daily mode the bars from scrollIndex are scanned for the first one containing or
   * starting at or after the time; past the last bar the count continues from its x in steps of
   * barWidth, and -1 means there are no bars.
   */
  public final int xToIndex(int x)
  {
    if(this.daily)
    {
      long time = xToTime(x);
      List<Bar> bars = this.bars;
      
      if(CommonUtils.isEmpty(bars))
        return -1;
      
      for(int i=this.scrollIndex; i < bars.size(); i++)
      {
        Bar bar = bars.get(i);
        if(bar.containsTime(time))
          return i;
        if(bar.getTime() >= time)
          return i;
      }     
      
      int lastX = (int)timeToX(bars.get(bars.size() - 1).getTime());
      int i = (bars.size() + ((x - lastX) / this.barWidth)) - 1;
      
      return i;      
    }
    
    return this.scrollIndex + (x / this.barWidth);
  }
  
  /** Gets the ending time from a relative index */
  public final long getBarEndTime(int relativeIndex)
  {
    // Indexes the same way as getBarStartTime but returns end times, extrapolating from the last
    // bar's end.
    if(relativeIndex <= 0)
    {
      int index = this.bars.size() - 1 + relativeIndex;
      if(index < 0) return 0;
      return this.bars.get(index).getEndTime();      
    }
    else 
    {
      if(CommonUtils.isEmpty(this.futureBars))
      {
        Bar lastBar = this.bars.get(this.bars.size() - 1);
        return lastBar.getEndTime() + (long)relativeIndex * barSize.getIntervalMinutes() * 60L * 1000L;
      }
      else if (relativeIndex > this.futureBars.size())
      {
        int index = relativeIndex - this.futureBars.size();
        Bar lastBar = this.futureBars.get(this.futureBars.size() - 1);
        return lastBar.getEndTime() + (long)index * barSize.getIntervalMinutes() * 60L * 1000L;
      }
      else
        return this.futureBars.get(relativeIndex - 1).getEndTime();
    }
  }
  
  public final void addItem(String name, long time)
  {
    // Default colours are black text and border on a white fill.
    addItemWithColors(name, time, Color.BLACK, Color.BLACK, Color.WHITE);
  }
  
  /**
   * Items is keyed by name, so reusing a name replaces the label but keeps its original position
   * in the paint and hit-test order.
   */
  public final void addItemWithColors(String name, long time, Paint textPaint, Paint borderPaint, Paint fillPaint)
  {
    AxisLabel label = new AxisLabel(this, name, time, textPaint, borderPaint, fillPaint);
    this.items.put(name, label);
  }
  
  public final void setItemColors(String name, Paint txtPaint, Paint borderPaint, Paint fillPaint)
  {
    // Unknown names are ignored, and null paints fall back to black text and border on a white
    // fill.
    AxisLabel l = this.items.get(name);
    if(l == null)
      return;
    if(txtPaint == null)
      txtPaint = Color.black;
    if(borderPaint == null)
      borderPaint = Color.black;
    if(fillPaint == null)
      fillPaint = Color.white;
    l.setTextPaint(txtPaint);
    l.setBorderPaint(borderPaint);
    l.setFillPaint(fillPaint);
  }
  
  public final void removeItem(String name)
  {
    this.items.remove(name);
  }
  
  public final boolean hasItem(String name)
  {
    return this.items.containsKey(name);
  }
  
  /**
   * The new time is stored whenever it differs, but true is returned only when it also falls
   * within startTime..endTime inclusive, so false does not mean the update was dropped.
   */
  public final boolean updateItem(String name, long time)
  {
    AxisLabel l = this.items.get(name);
    if(l == null)
      return false;
    if(l.getTime() == time)
      return false;
    
    l.setTime(time);
    
    if(time < this.startTime || time > this.endTime)
      return false;
    return true;
  }
  
  public final String getItemLabel(int x, String ... ignoreItems)
  {
    // Reversed so the label added last, which paint draws last, is hit-tested first; names listed
    // in ignoreItems are skipped, and null means no label was hit.
    List<AxisLabel> rlabels = new ArrayList<>(this.items.values());
    Collections.reverse(rlabels);
    
    for(AxisLabel label : rlabels)
    {
      if(label == null)
        continue;
      boolean ignore = false;
      String name = label.getName();
      // Every ignored name is compared
      for(String item : ignoreItems)
        if(CommonUtils.areEqual(item, name))
          ignore = true;
      if(ignore)
        continue;
      if(label.hitTest(x))
        return label.getName();
    }
    
    return null;
  }
  
  /** Paints the axis strips and the boundary date labels for the top and bottom sides */
  public final void paintBoundaryLabels(Graphics2D gc, Rectangle containerBounds)
  {
    if(!isValid())
      return;
    // Each enabled strip is drawn clipped to its intersection with the current clip, which is then
    // restored; a strip outside the clip is skipped.
    Rectangle clip = gc.getClipBounds();
    ChartSettings chart = this.chart;
    if(chart == null)
      return;
    
    if((this.sides & 1) != 0)
    {
      Rectangle tr = getTopRect(containerBounds);
      if(clip == null)
        drawAxisLine(gc, tr);
      else
      {
        Rectangle inter = clip.intersection(tr);
        if(!inter.isEmpty())
        {
          gc.setClip(inter);
          drawAxisLine(gc, tr);
          gc.setClip(clip);
        }
      }
      // Draw the dates at the top
      if((this.sides & 4) != 0)
      {
        // With bit 4 set, the start date is right-aligned 2 px left of the container and the end
        // date sits 2 px right of it, on the strip's top line.
        gc.setFont(ChartDefaults.getButtonFont().deriveFont(Font.BOLD));
        String label1 = ComponentFactory.formatDate(this.startTime, chart.getTimeZone());
        String label2 = ComponentFactory.formatDate(this.endTime, chart.getTimeZone());
        int w1 = getFontMetrics().stringWidth(label1);
        gc.setPaint(chart.getChartTheme().AXIS_TEXT);
        gc.drawString(label1, containerBounds.x - w1 - 2, containerBounds.y - 1);
        gc.drawString(label2, containerBounds.x + containerBounds.width + 2, containerBounds.y - 1);
      }
    }
    // We may and may not be drawing time along the bottom
    if((this.sides & 2) != 0)
    {
      // Draw the axis strip at the bottom
      Rectangle br = getBottomRect(containerBounds);
      if(clip == null)
        drawAxisLine(gc, br);
      else
      {
        Rectangle inter = clip.intersection(br);
        if(!inter.isEmpty())
        {
          gc.setClip(inter);
          drawAxisLine(gc, br);
          gc.setClip(clip);
        }
      }
      if((this.sides & 4) != 0)
      {
        gc.setFont(ChartDefaults.getButtonFont().deriveFont(Font.BOLD));
        String label1 = ComponentFactory.formatDate(this.startTime, chart.getTimeZone());
        String label2 = ComponentFactory.formatDate(this.endTime, chart.getTimeZone());
        int w1 = getFontMetrics().stringWidth(label1);
        gc.setPaint(chart.getChartTheme().AXIS_TEXT);
        gc.drawString(label1, containerBounds.x - w1 - 2, br.y - 1);
        gc.drawString(label2, containerBounds.x + containerBounds.width + 2, br.y - 1);
      }
    }    
  }

  private void drawAxisLine(Graphics2D gc, Rectangle tr)
  {
    // Height falls back to 20 when size is null. Drawing happens in strip-local coordinates, and
    // the finally block undoes the translate on every exit, including the early return when there
    // are no ticks.
    int w = tr.width, h = this.size == null ? 20 : this.size.height;
    ChartSettings chart = this.chart;
    if(chart == null)
      return;
    ChartTheme theme = chart.getChartTheme();
    gc.setFont(ChartDefaults.getButtonFont());
    
    gc.translate(tr.x, tr.y);
    try
    {
      if(!theme.isGradient())
      { 
        Paint p = theme.BACKGROUND;
        if(p instanceof LinearGradientPaint)
        {
          LinearGradientPaint grad = (LinearGradientPaint)p;
          // The background gradient is rebuilt to run from 0 to the strip height, so it spans this
          // strip whatever its original coordinates were.
          p = new LinearGradientPaint(0, 0, 0, h, grad.getFractions(), grad.getColors());
        }
        gc.setPaint(p);
        gc.fillRect(0, 0, w, h);
      }
      
      gc.setStroke(LineStyles.SOLID_LINE);
      // INSIDE draws two lines, at y 0 and y 5. OUTSIDE draws the y 5 line and then falls through
      // to SIMPLE's line at y 0.
      switch(chart.getAxisStyle())
      {
        case INSIDE:
        {
          gc.setPaint(theme.AXIS_LINE2);
          gc.drawLine(0, 0, w, 0);
          gc.setPaint(theme.AXIS_LINE);
          gc.drawLine(0, 5, w, 5);          
          break;
        }
        case OUTSIDE:
        {
          gc.setPaint(theme.AXIS_LINE2);
          gc.drawLine(0, 5, w, 5);
        }
        // falls through
        case SIMPLE:
        {
          gc.setPaint(theme.AXIS_LINE);
          gc.drawLine(0, 0, w, 0);
          break;
        }
        default:
          break;
      }
      
      List<TimedEntry> ticks = this.ticks;
      if(CommonUtils.isEmpty(ticks))
        return;
      
      // Tick marks run 5 px down from the strip top, and the text baseline sits below them at 5 +
      // ascent + 1.
      int offset = 5;
      
      FontMetrics fm = getFontMetrics();
      int y = offset + fm.getAscent() + 1;
      
      for(int i=0; i < ticks.size(); i++)
      {
        TimedEntry ent = ticks.get(i);
        // Draw the tick mark
        if(ent.center < 0 || ent.center > w || (ent.top + offset) < 0)
          continue;
        
        if(ent.center > 0 && ent.center < w)
        {
          gc.setPaint(theme.AXIS_LINE);
          gc.drawLine(ent.center, 0, ent.center, offset);
        }
        // Draw the actual text
        if(ent.top >= 0 && ent.bottom <= w)
        {
          ChartSettings current = this.chart;
          if(current == null)
            continue;
          // Half the spacing is added back because setWidth widens top and bottom by half the
          // spacing on each side, so the text starts at the label's own left edge.
          int padding = current.getTimeAxisSpacing() / 2;
          gc.setPaint(theme.AXIS_TEXT);
          gc.drawString(ent.text, ent.top + padding, y);
        }
      }
    }
    finally
    {
      gc.translate(-tr.x, -tr.y);
    }
  }
  
  public final void setWidth(int width)
  {
    // Returns when the axis is invalid, when neither dirty nor a width change is pending, or when
    // called during an update already in progress; the finally block clears both flags.
    if(!isValid())
      return;
    if(!this.dirty && this.width == width)
      return;
    if(this.updating)
      return;
    this.updating = true;
    try
    {
      updateDailyFlag();

      if(this.daily || this.width != width)
      {
        // Reposition the ticks for the new width (always for daily bars)
        if(this.ticks != null)
        {
          // Each tick is recentred from its time, and its span is the entry height around the
          // centre widened by half the axis spacing on each side.
          for(TimedEntry tes : this.ticks)
          {
            if(tes == null)
              continue;
            TimedEntry ent = tes;
            ent.center = (int)this.timeToX(ent.time);
            ChartSettings chart = this.chart;
            int spacing = chart.getTimeAxisSpacing();
            ent.top = ent.center - (ent.height / 2);
            ent.bottom = ent.top + ent.height;
            ent.top -= spacing / 2;
            ent.bottom += spacing / 2;
          }
        }
      }
      FontMetrics fm = getFontMetrics();
      // Strip height is the font ascent plus 10, e.g. ascent 12 gives a 22-px strip with room for
      // the 5-px tick and the text.
      int height = fm.getAscent() + 10;
      this.size = new Dimension(width, height);
      this.width = width;
    }
    finally
    {
      this.updating = false;
      this.dirty = false;
    }
  }
  
  public final long getStartTime()
  {
    return this.startTime;
  }
  
  public final long getEndTime()
  {
    return this.endTime; 
  }
  
  public final int computeLength(int length)
  {
    // Usable length is the width minus leftMargin and the right offset, e.g. 500 gives 496 with
    // the defaults of 2 and 2.
    this.length = length - this.leftMargin - this.offset;
    return this.length;
  }

  public final void setLength(int length)
  {
    this.length = length - this.leftMargin - this.offset;
  }
  
  public final void setBarWidth(int width)
  {
    // An unchanged width does nothing. Otherwise the scale is rescaled and dirty set, but the
    // ticks are not rebuilt here.
    if(this.barWidth == width)
      return;
    this.barWidth = width;
    updateMillisPerPixel();
    this.dirty = true;
  }  
  
  public final void resetSides(int sides)
  {
    // Sets the mask to 0x000a, which turns on bit 2 (the bottom strip) and bit 8, and turns off
    // the top strip and the boundary dates.
    this.sides = 0x000a;
  }
  
  public final int getBarWidth()
  {
    return this.barWidth;
  }

  public final int getTotalMargin()
  {
    return this.leftMargin + this.padding;
  }
  
  public final void setPadding(int padding)
  {
    this.padding = padding;
  }
  
  public final int getPadding()
  {
    return this.padding;
  }
  
  public final void setBarSize(BarSize barSize)
  {
    // A linear size stores its exact length; 0 tells timeToXInternal and computeTicks to use
    // averageBarMillis. The method does nothing when the size is equal to the current one.
    if(barSize.equals(this.barSize))
      return;
    this.barSize = barSize;
    if(barSize.isLinear())
      this.linearBarMillis = barSize.getSizeMillis();
    else
      this.linearBarMillis = 0;
    
    updateMillisPerPixel();
    this.dirty = true;
  }
  
  public final void setInstrument(MWInstrument instrument)
  {
    this.instrument = instrument;
  }
    
  public final void scroll(int delta)
  {
    List<Bar> bars = this.bars;
    if(CommonUtils.isEmpty(bars))
      return;
    if(delta == 0)
      return;
    
    // scrollIndex is clamped to 0..bars.size() - 1, and startTime becomes that bar's start.
    this.scrollIndex += delta;
    if(this.scrollIndex > bars.size() - 1)
      this.scrollIndex = bars.size() - 1;
    if(this.scrollIndex < 0)
      this.scrollIndex = 0;
    
    this.startTime = bars.get(this.scrollIndex).getTime();
    
    // The visible end index is scrollIndex plus the bars that fit in length, e.g. 100 + 400 / 8 =
    // 150. Its end time comes from a loaded bar, a future bar, or extrapolation from the last
    // loaded bar.
    int index = this.scrollIndex + (this.length / this.barWidth);
    if(index < bars.size() && index >= 0)
      this.endTime = bars.get(index).getEndTime();
    else if(index < (bars.size() + this.futureBars.size()) - 1 && index >= 0)
      this.endTime = this.futureBars.get(index - (bars.size() - 1)).getEndTime();
    else // index is in the future bar territory or > bars.length + futureBars.length
    {
      Bar bar = bars.get(bars.size() - 1);
      this.endTime = bar.getEndTime();
      index = (index - bars.size()) + 1;
      if(bar.getBarSize().isLinear())
        this.endTime += index * bar.getBarSize().getSizeMillis();
      else
        this.endTime += index * this.averageBarMillis;
    }
    
    // Ticks are moved rather than rebuilt, and dirty makes the next setWidth recentre them.
    shiftTicks(delta);
    
    this.dirty = true;
  }
  
  /** Shifts all the ticks  */
  private void shiftTicks(int delta)
  {
    if(delta == 0)
      return;
    // Scrolling forward by delta bars moves ticks left by delta * barWidth, e.g. 3 bars at 8 px is
    // -24.
    int offset = -(delta * this.barWidth);
    List<TimedEntry> ticks = this.ticks;
    if(CommonUtils.isEmpty(ticks))
      return;
    for(int i=0; i < ticks.size(); i++)
    {
      TimedEntry ent = ticks.get(i);
      ent.center += offset;
      ent.top += offset;
      ent.bottom += offset;
    }
  }
  
  public final synchronized void setBars(List<Bar> bars, int scrollIndex)
  {
    boolean update = true;
    
    // The same list, or one with an equal first bar and the same size, counts as unchanged data;
    // if the scroll position is also the same, nothing is done.
    if(!CommonUtils.isEmpty(this.bars) && !CommonUtils.isEmpty(bars))
    {
      if(bars == this.bars)
        update = false;
      else if(CommonUtils.areEqual(bars.get(0), this.bars.get(0)))
      {
        if(bars.size() == this.bars.size())
          update = false;
      }
    }
            
    // exit if identical
    if(!update && (scrollIndex == this.scrollIndex))
      return;
     
    List<Bar> oldBars = this.bars;
    BarSize oldBarSize = this.barSize;
    final int delta = scrollIndex - this.scrollIndex;
    TimeZone tz = this.chart.getTimeZone();
    // The trading-hours time zone, when present, replaces the chart's for the gap-day walk.
    TradingHours tradingHours = instrument.getTradingHours();
    if(tradingHours != null)
    {
      if(tradingHours.getTimeZone() != null)
        tz = tradingHours.getTimeZone();
    }
    
    this.bars = bars;
    this.scrollIndex = scrollIndex;
    
    this.gapDays = Collections.synchronizedSet(new HashSet<Long>());

    if(!CommonUtils.isEmpty(bars))    
    {
      BarSize barSize =bars.get(0).getBarSize();
      setBarSize(barSize);
    }
    
    // Future bars are rebuilt only when there were no old bars, old size or future bars, when the
    // bar size changed, or when the last bar's start time moved.
    boolean update2 = false;
    if(CommonUtils.isEmpty(oldBars) || oldBarSize == null || CommonUtils.isEmpty(this.futureBars))
      update2 = true;
    
    if(!update2)
    {
      if(!this.barSize.equals(oldBarSize))
        update2 = true;
      
      if(!update2 && !CommonUtils.isEmpty(bars) && !CommonUtils.isEmpty(oldBars))
      {
        Bar oldBar = oldBars.get(oldBars.size() - 1);
        Bar newBar = bars.get(bars.size() - 1);
        if(oldBar.getTime() != newBar.getTime())
          update2 = true;
      }
    }
    
    // For linear bars we can just calculate the end time. Dailies and
    // above can skip entire days so we need to scan through all the bars
    // for the last day.
    this.dirty = true;
    if(!CommonUtils.isEmpty(bars))
    {
      this.startTime = bars.get(this.scrollIndex).getTime();
      
      long barMillis = 0;      
      // Linear average is the span over the count, e.g. 100 bars spanning 99 minutes give 59400
      // ms, with 10000 used when it is not positive; future bars still use the exact size.
      if(this.barSize.isLinear())
      {
        barMillis = bars.get(bars.size()-1).getTime() - bars.get(0).getTime();
        this.averageBarMillis = barMillis / bars.size();
        if(this.averageBarMillis <= 0)
          this.averageBarMillis = 10000;
        barMillis = this.barSize.getSizeMillis();
      }
      else
      {
        // Non-linear sizes average every loaded bar's own length, and that average also spaces the
        // future bars.
        barMillis = 0;            
        long totalMillis = 0;
        int end = scrollIndex + (this.length / this.barWidth);
        if(end >= bars.size())
          end = bars.size();            
        int count = 0;
        for(int i=0; i < bars.size(); i++)
        {
          totalMillis += bars.get(i).getSizeMillis();
          count++;
        }
        this.averageBarMillis = totalMillis / count;
        barMillis = this.averageBarMillis;
      }
      // barMinutes feeds updateMillisPerPixel for non-linear sizes.
      this.barMinutes = this.averageBarMillis / (1000.0 * 60.0); 
      
      if(update2)
        computeFutureBars(bars.get(bars.size() - 1).getTime(), barMillis);

      int barWidth = this.barWidth;
      // A width of at least 1 keeps the visible-count division defined before a width is set.
      if(barWidth <= 0)
        barWidth = 1;
      int endIndex = (scrollIndex + (this.length / barWidth));
      if(endIndex < bars.size() && endIndex >= 0)
        this.endTime = bars.get(endIndex).getEndTime();
      else if(endIndex < (bars.size() + this.futureBars.size()) - 2 && endIndex >= 0)
      {
        int fIndex = endIndex - bars.size() - 1;
        if(fIndex < 0) fIndex = 0;
        this.endTime = this.futureBars.get(fIndex).getEndTime();
      }
      else // index is in the future bar territory or > bars.length + futureBars.length
      {
        Bar bar = bars.get(bars.size() - 1);
        this.endTime = bar.getEndTime();
        int index = (endIndex - bars.size()) + 1;
        if(bar.getBarSize().isLinear())
          this.endTime += index * bar.getBarSize().getSizeMillis();
        else
          this.endTime += index * this.averageBarMillis;
      }      
      
      // Walks whole days from the first bar's day to the end of the visible end day. Any day with
      // no bar starting within [day, next day] goes into gapDays, e.g. bars on Monday and
      // Wednesday record Tuesday, and the walk stops once every bar is consumed.
      long endDay = CommonUtils.endOfDay(this.endTime, tz);
      long startDay = CommonUtils.startOfDay(bars.get(0).getTime(), tz);
    
      // Ensure the day layout matches the x values
      // There has to be a gap day for every day without data in the bars List
      int index = 0;
      boolean hasDate = false;  
      for(long time = startDay, start; time < endDay; time = start)
      {
        hasDate = false;
        start = time + CommonUtils.MILLIS_PER_DAY;
        
        Bar bar = bars.get(index);
        if(bar.getTime() >= time && bar.getTime() <= start)
        {
          hasDate = true;
          while(bar.getTime() >= time && bar.getTime() <= start)
          {
            index++;
            if(index >= bars.size())
              break;
            bar = bars.get(index);
          }
        }
        if(!hasDate)
          this.gapDays.add(time);
        if(index >= bars.size())
          break;
      }     
      
      updateMillisPerPixel();
      
      // Changed data rebuilds the ticks; a pure scroll only shifts them by the index change.
      if(update)
        computeTicks();
      else
        shiftTicks(delta);
      
      return;
    }
    
    
    // With no bars the average is the bar size or one minute. Future bars start at the first
    // multiple of that length from the start of today that is not before the current time, e.g.
    // 10:10 for 5-minute bars at 10:07.
    if(this.barSize.isLinear())
    {
      this.averageBarMillis = this.barSize.getSizeMillis();
      this.barMinutes = this.averageBarMillis / (1000.0 * 60.0);
    }
    else
    {
      this.averageBarMillis = CommonUtils.MILLIS_PER_MINUTE;
      this.barMinutes = 1.0;
    }
    
    if(update2)
    {
      long now = ServiceHome.getCurrentTime();
      long time = CommonUtils.startOfDay(now, tz);
      // Step forward from the start of the day past the current time
      while(time < now)
        time += this.averageBarMillis;
      
      computeFutureBars(time, (int)this.averageBarMillis);
    }
    
    updateMillisPerPixel();
    
    if(update)
      computeTicks();
    else
      shiftTicks(delta);
  }
  
  public final void refresh()
  {
    // The daily flag is refreshed even when there are no bars; otherwise future bars are
    // regenerated from the last bar's start and the ticks rebuilt.
    updateDailyFlag();
    List<Bar> bars = this.bars;
    if(CommonUtils.isEmpty(bars))
      return;
    // Recompute the future bars
    long barMillis = this.linearBarMillis;
    if(!this.barSize.isLinear())
      barMillis = this.averageBarMillis;
    computeFutureBars(bars.get(bars.size() - 1).getTime(), barMillis);
    computeTicks();
  }
  
  final FontMetrics getFontMetrics()
  {
    // Cached metrics are refetched when the button font has changed. The result is null if UiUtil
    // returns null, and every caller here calls methods on it.
    if(this.fontMetrics == null)
    {
      this.fontMetrics = UiUtil.getFontMetrics2(ChartDefaults.getButtonFont());
    }
    if(this.fontMetrics == null)
      return this.fontMetrics;
    if(!this.fontMetrics.getFont().equals(ChartDefaults.getButtonFont()))
    {
      this.fontMetrics = UiUtil.getFontMetrics2(ChartDefaults.getButtonFont());
    }
    return this.fontMetrics;
  }

  public final String formatTimeLabel(long time)
  {
    ChartSettings chart = this.chart;
    if(chart == null)
      return "";
    
    if(this.barSize == null)
      return "";
    // Interval minutes choose the format: 43200 or more gives month-year, 1440 or more gives the
    // month label, both with the time moved forward 43200000 ms before formatting, and smaller
    // sizes give the hour label at midnight and the minute label otherwise.
    if(this.barSize.getIntervalMinutes() >= 43200)
      return ComponentFactory.formatMonthYear(time + 43200000L, chart.getTimeZone());
    else if(this.barSize.getIntervalMinutes() >= 1440)
    {
      return ComponentFactory.formatMonthLabel(time + 43200000L, chart.getTimeZone());
    }
    else
    {
      if(ComponentFactory.isMidnight(time))
         return ComponentFactory.formatHourLabel(time, chart.getTimeZone());
      return ComponentFactory.formatMinuteLabel(time, chart.getTimeZone());
    }
  }
  
  /** Computes the minutes and times */
  private void computeTicks()
  {
    // Builds one time-sorted list in passes: major boundaries (slot 3), minor boundaries, one tick
    // per day, then sub-day intervals. addTick drops any label that overlaps one already placed,
    // so earlier passes take priority, and the finished list replaces ticks in one assignment.
    ChartSettings chart = this.chart;
    if(chart == null)
      return;
    final TimeZone tz = chart.getTimeZone();
      
    final List<Bar> bars = this.bars;
    final double millisPerPixel = this.millisPerPixel;
    int barWidth = this.barWidth;
    if(barWidth <= 0)
      barWidth = 1;
    final int spacing = chart.getTimeAxisSpacing();
    final long barMillis = this.linearBarMillis != 0 ? this.linearBarMillis : this.averageBarMillis; 
    TradingHours th = instrument.getTradingHours();
    Calendar cal = CommonUtils.createCalendar(tz);
    long time = 0;

    // We need a start and end time that is on the tick boundaries
    long startTime = 0;
    long endTime = 0;

    int ptm = 0;
    // compute the starting day to show
    if(CommonUtils.isEmpty(bars))
    {
      ptm = this.length / barWidth;
      startTime = ServiceHome.getCurrentTime() - (ptm / 2) * barMillis;
      endTime = ServiceHome.getCurrentTime() + (ptm / 2) * barMillis;
      this.startTime = startTime;
      this.endTime = endTime;
    }  
    else
    {
      startTime = bars.get(0).getTime();
      // The end includes the future bars, so ticks already exist when scrolling past the loaded
      // data.
      if(!CommonUtils.isEmpty(this.futureBars))
        endTime = this.futureBars.get(this.futureBars.size() - 1).getEndTime(); 
      else
        endTime = bars.get(bars.size() - 1).getEndTime();
    }
    
    List<TimedEntry> list = new ArrayList<>();
    String lastLabel = "";
    int width = 0;
    
    // Major tick boundaries
    long start = CommonUtils.floorMajor(startTime, tz);
    long end = CommonUtils.ceilMajor(endTime, tz);   
    for(time = start; time < end; time = CommonUtils.ceilMajor(time, tz))
    {
      // The previous label's width plus spacing is the gap required between neighbouring ticks;
      // the first tick is checked only by addTick.
      if(width != 0 && !canAddTick(list, width + spacing, time))
        continue;
      
      int x = (int)Math.round(timeToXInternal(time));
      
      // Compute the time label
      String label = ComponentFactory.formatMonthYear(time, tz);
      
      // Compute label width
      if(width == 0 || label.length() != lastLabel.length())
        width = getFontMetrics().stringWidth(label);
      addTick(list, time, x, label, width, 3);
      lastLabel = label;
    }
    
    // Minor boundaries 
    start = CommonUtils.floorMinor(startTime, tz);
    end = CommonUtils.ceilMinor(endTime, tz);
   
    int slot;
    // Linear intraday sizes give slot 3, under 7200 interval minutes slot 2, and otherwise slot 1.
    // Non-linear sizes use the average instead: under 43200000 ms slot 3, under 432000000 ms slot
    // 2.
    if(barSize.isLinear())
    {
      if(barSize.isIntraday())
        slot = 3;
      else if(barSize.getIntervalMinutes() < 7200)
        slot = 2;
      else
        slot = 1;
    }
    else // non-linear bar sizes
    {
      if(this.averageBarMillis < 43200000L)
        slot = 3;
      else if(this.averageBarMillis < 432000000L) // < 5 Daily bars
        slot = 2;
      else
        slot = 1;
    }

    for(time = start; time <  end; time = CommonUtils.ceilMinor(time, tz))
    {
      if(width != 0 && !canAddTick(list, width + spacing, time))
          continue;
      
      int x = (int)Math.round(timeToXInternal(time));
      // Compute the time label    
      String label = ComponentFactory.formatMonthYear(time, tz);
      
      // Compute label width
      if(width == 0 || label.length() != lastLabel.length())
        width = getFontMetrics().stringWidth(label);
      addTick(list, time, x, label, width, slot);
      lastLabel = label;
    }    

    // Micro boundaries
    long startDay = CommonUtils.startOfDay(startTime, tz);
    long nextDay = CommonUtils.endOfDay(endTime, tz);
    
    // When the day window is empty, one day is used: today if the start lies in the future, else
    // the day at the end.
    if(startDay >= nextDay)
    {
      // Probably scrolled into the future...so make sure we have a day
      long now = ServiceHome.getCurrentTime();
      if(startDay > now)
        startDay = CommonUtils.startOfDay(now, tz);
      else
        startDay = nextDay;
      nextDay = CommonUtils.endOfDay(startDay, tz);
    }    
    
    // Day ticks appear only at 20000 s/px or finer, as slot 2 at 200 or finer and slot 1
    // otherwise.
    if(millisPerPixel <= 20000.0)
    {
      // Create vertical lines for each day
      slot = 1;
      if(millisPerPixel <= 200)
        slot = 2;
      
      // The finally block advances to the end of the day, so the continue statements for gap days
      // and crowded ticks still move the loop forward.
      for(time = startDay; time < nextDay; )
      {
        try
        {
          if(isHoliday(time))
            continue;
          
          // If this line crosses another in spacing then don't add this tick
          if((width != 0 && !canAddTick(list, width + spacing, time)))
              continue;
          
          long localtime = time;
          
          // When the calendars differ, the time is shifted by the difference in raw offsets plus
          // one hour before being converted to calendar time.
          if(CommonUtils.getSystemCalendar() != cal)
          { 
            int diff = CommonUtils.getSystemCalendar().getTimeZone().getRawOffset() - cal.getTimeZone().getRawOffset();
            diff += 3600000; // and a little buffer 
            localtime += diff;
            localtime = CommonUtils.toCalendarTime(cal, localtime);
          }
          
          if(th != null)
          {
            DayOfWeek day = CommonUtils.dayOfWeek(cal, localtime);
            DailyHours hours = th.getHours(chart.getTradingMode(), day, localtime);
            // A day with no hours keeps its tick only if the next day has hours whose first start
            // time is negative.
            if(hours == null)
            {
              DailyHours nextHours = th.getHours(chart.getTradingMode(), day.nextDay(), localtime + CommonUtils.MILLIS_PER_DAY);
              if(nextHours == null || nextHours.getStartTime1() >= 0)
                continue;
            }
          }
            
          int x = (int)Math.round(timeToXInternal(time));
          
          // prep the day text
          String label = ComponentFactory.formatDate(time, tz);
          
          // Compute label width
          if(width == 0 || label.length() != lastLabel.length())
            width = getFontMetrics().stringWidth(label);
          
          addTick(list, time, x, label, width, slot);        
          lastLabel = label;
        }
        finally
        {
          time = CommonUtils.endOfDay(time, tz);
        }
      }
    }
    
    // Sub-day ticks are added from coarse to fine, and each finer step runs only if the previous
    // one returned true and the scale is fine enough. Linear: 12 h at 900 s/px, then 1 h at 300,
    // 30 min at 30, 15 min at 15, 5 min at 10; non-linear starts with 12 h unconditionally and
    // goes down to 15 s at 3.
    if(!this.barSize.isLinear() || this.barSize.isIntraday())
    {    
      boolean add = true;
      if(this.barSize.isLinear())
      {
        if(millisPerPixel <= 900.0)
          add = addTicksAtInterval(list, startDay, nextDay, 43200000L, startTime);
        if(millisPerPixel <= 300.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 3600000L, startTime);
        if(millisPerPixel <= 30.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 1800000L, startTime);
        if(millisPerPixel <= 15.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 900000L, startTime);
        if(millisPerPixel <= 10.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 300000L, startTime);
      }
      else
      {                      
        if(add)
          add = addTicksAtInterval(list, startDay, nextDay, 43200000L, startTime);
        if(millisPerPixel <= 1500.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 3600000L, startTime);
        if(millisPerPixel <= 150.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 1800000L, startTime);
        if(millisPerPixel <= 75.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 900000L, startTime);
        if(millisPerPixel <= 50.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 300000L, startTime);
        if(millisPerPixel <= 25.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 60000L, startTime);
        if(millisPerPixel <= 3.0 && add)
          add = addTicksAtInterval(list, startDay, nextDay, 15000L, startTime);
      }
    }
    
    // Readers copy this.ticks into a local, so they see either the old list or the complete new
    // one.
    this.ticks = list;
  } 
  
  private boolean addTicksAtInterval(final List<TimedEntry> list, final long startTime, 
      final long endTime, final long interval, long fromTime)
  {
    // Returns false, which stops the finer steps, when there are no settings or gap days, or when
    // a linear bar is longer than the interval. Otherwise it adds slot-1 ticks at each interval
    // step of every day that is not a gap day.
    ChartSettings chart = this.chart;
    if(chart == null)
      return false;
    final TimeZone tz = chart.getTimeZone();
    
    long time = startTime;
    if(this.barSize.isLinear() && interval < this.linearBarMillis)
      return false;
      
    // Steps of one hour or less begin at the day of fromTime rather than at startTime.
    if(interval <= 3600000L)
      time = CommonUtils.dayOf(fromTime);
    
    if(this.gapDays == null)
      return false;
    
    int width = 0;
    String lastLabel = "";
    for(; time < endTime; time += CommonUtils.MILLIS_PER_DAY)
    {
      long nextday = time + CommonUtils.MILLIS_PER_DAY;
      if(isHoliday(time))
        continue;
      
      long date = CommonUtils.startOfDay(time, tz);
            
      long instant = time;
      for(; instant < nextday; instant += interval)
      {
        // The exact start of the day is skipped, as is anything before fromTime.
        if(instant == date)
          continue;
        if(instant < fromTime)
          continue;
        
        if(width != 0 && !canAddTick(list, width, instant))
          continue;
        
        int x = (int)Math.round(timeToXInternal(instant));
        
        // prep the time text
        String label = "";
        try
        {
          // Intervals under a minute get the seconds format, others the minute format; a
          // formatting failure leaves an empty label.
          if(interval < CommonUtils.MILLIS_PER_MINUTE) 
            label = ComponentFactory.formatSecond(instant, tz);
          else
            label = ComponentFactory.formatMinuteSecond(instant, tz);
        }
        catch(Exception e)
        {
          // the label stays empty when it cannot be formatted
        }         
           
        // Compute label width
        if(width == 0 || label.length() != lastLabel.length())
          width = getFontMetrics().stringWidth(label);
          
        // Only add the tick if it does not collide with something already there
        addTick(list, instant, x, label, width, 1);
        lastLabel = label;
      }
    }
    return true;
  }

  /**
   * The list stays sorted by time through binary search and insertion at the insertion point. An
   * exact time match is dropped, and so is a label whose span overlaps the neighbour on either
   * side, e.g. neighbours at [100,140] and [200,240] accept x 170 with width 40, which spans
   * [150,190].
   */
  private void addTick(List<TimedEntry> list, long time, int x, String text, int width, int slot)
  {
    ChartSettings chart = this.chart;
    if(chart == null)
      return;
    int top = x - (width / 2);
    int bottom = top + width;
    int index = 0;
    
    // If this line crosses another in spacing then don't add this tick
    if(!CommonUtils.isEmpty(list))
    {
      // Binary Search  
     index = Collections.binarySearch(list, new TimedEntry(time));      
     if(index >= 0)
       return;
     else
     {
       index = Math.abs(index) - 1;

       // At the head only the following entry is checked, and at the tail only the preceding one.
       if(index == 0)
       {
         TimedEntry temp = list.get(0);
         if(overlaps(temp, top, bottom))
           return;
       }
       else if(index == list.size())
       {
         TimedEntry temp = list.get(list.size() - 1);
         if(overlaps(temp, top, bottom))
           return;
       }
       else
       {
         TimedEntry temp = list.get(index);
         if(overlaps(temp, top, bottom))
           return;
         temp = list.get(index-1);
         if(overlaps(temp, top, bottom))
           return;
       }       
     }   
    }
    
    list.add(index, new TimedEntry(time, text, slot, x, width, this));    
  }
  
  /**
   * The bounds are inclusive, so spans that only touch, such as [10,50] and [50,90], count as
   * overlapping.
   */
  private static boolean overlaps(TimedEntry te, int top, int bottom)
  {
    int t1 = te.top;
    int b1 = te.bottom;
    if((top >= t1 && top <= b1)
        || (bottom >= t1 && bottom <= b1)
        || (top <= t1 && bottom >= b1))
      return true;
    return false;
  }
  
  /**
   * Only checks that the two neighbours the time would fall between are more than spacing apart.
   * An exact time match fails, and a time at either end of the list always passes.
   */
  private static boolean canAddTick(List<TimedEntry> list, int spacing, long time)
  {
    // Binary Search 
    if(CommonUtils.isEmpty(list))
      return true;
    int index = Collections.binarySearch(list, new TimedEntry(time)); 
    if(index >= 0)
      return false;
    index = Math.abs(index) - 1;    
    if(index <= 0)
      return true;
    if(index >= list.size())
      return true;
    TimedEntry nt = list.get(index);
    TimedEntry pt = list.get(index-1);    
    int d = nt.top - pt.bottom;
    if(d > spacing)
      return true;
    return false;     
  }
  
  private void computeFutureBars(long nextBarTime, long barSizeMillis)
  {
    // The target count is the larger of length and 4000, divided by the bar width, e.g. length 800
    // at 4 px gives 1000 bars.
    int minBars = 4000;
    int totalBars = this.length > minBars ? this.length : minBars;
    
    int barWidth = this.barWidth <= 0 ? 1 : this.barWidth;
    totalBars = totalBars / barWidth;
    
    ChartSettings chart = this.chart;
    if(chart == null)
      return;
    TimeZone tz = chart.getTimeZone();
    // A non-positive size is replaced with 5000 ms, logged unless the size is bid/ask.
    if(barSizeMillis <= 0)
    {
      if(!this.barSize.isBidAsk())
        CommonUtils.AppLogger.severe("TimeAxis::calculateFutureBars() barSizeMillis <= 0!");
      barSizeMillis = 5000; // just so we stop getting errors
    }
    
    List<Bar> bars = new ArrayList<>();
    TradingHours tradingHours = instrument.getTradingHours();
    // Linear sizes with trading hours follow the sessions; lastTime keeps every generated start
    // strictly after the last loaded bar and after the previous future bar.
    if(tradingHours != null && barSize.isLinear())
    {
      if(tradingHours.getTimeZone() != null)
        tz = tradingHours.getTimeZone();
      DayOfWeek day = CommonUtils.dayOfWeek(tradingHours.getCalendar(), nextBarTime);
      long date = CommonUtils.startOfDay(nextBarTime, tz); // The start of the day in milliseconds
      long lastTime = Long.MIN_VALUE;
      if(!CommonUtils.isEmpty(this.bars))
        lastTime = this.bars.get(this.bars.size() - 1).getTime();      
     
      if(barSizeMillis == CommonUtils.MILLIS_PER_DAY)
      {
         DayOfWeek nday = day.nextDay();
         // Adding two hours past a day before taking the start of day lands on the next calendar
         // date even when a day is 23 or 25 hours long.
         long ndate = CommonUtils.startOfDay(date + CommonUtils.MILLIS_PER_DAY + 7200000L, tz);
         while(bars.size() <= totalBars)
         {
           // One bar per trading day, placed at the session's first start; days without hours are
           // skipped.
           DailyHours hours = tradingHours.getHours(chart.getTradingMode(), nday, ndate);
           if(hours != null)
           {
             // add a bar for this trading day
             long t1 = ndate + hours.getStartTime1();
             if(t1 > lastTime)
             {
               bars.add(Bar.createAt(barSize, t1));
               lastTime = t1;
             }
           }
           ndate = ndate + barSizeMillis + 7200000L;
           ndate = CommonUtils.startOfDay(ndate, tz);
           if(barSizeMillis == CommonUtils.MILLIS_PER_DAY)
             nday = nday.nextDay();
           else
             nday = CommonUtils.dayOfWeek(tradingHours.getCalendar(), ndate);
         }
         this.futureBars = bars;
         return;
      } 
      else if(barSizeMillis > CommonUtils.MILLIS_PER_DAY && barSizeMillis < 604800000L)
      {
        // Multi-day bars step by the bar size; a closed day advances only one day and adds
        // nothing.
        long ndate = date + barSizeMillis + 7200000L;
        ndate = CommonUtils.startOfDay(ndate, tz);
        DayOfWeek nday = CommonUtils.dayOfWeek(tradingHours.getCalendar(), ndate);
        while(bars.size() <= totalBars)
        {
          DailyHours hours = tradingHours.getHours(chart.getTradingMode(), nday, ndate);
          if(hours != null)
          {
            // add a bar for this trading day
            long t1 = ndate + hours.getStartTime1();
            if(t1 > lastTime)
            {
              bars.add(Bar.createAt(barSize, t1));
              lastTime = t1;
            }
          }
          else
          {
            ndate = ndate + CommonUtils.MILLIS_PER_DAY + 7200000L;
            ndate = CommonUtils.startOfDay(ndate, tz);
            nday = CommonUtils.dayOfWeek(tradingHours.getCalendar(), ndate);
            continue;
          }
          ndate = ndate + barSizeMillis + 7200000L;
          ndate = CommonUtils.startOfDay(ndate, tz);
          nday = CommonUtils.dayOfWeek(tradingHours.getCalendar(), ndate);
        }
        this.futureBars = bars;
        return;
      }   
      else if(barSizeMillis >= 604800000L)
      {
        // Let the ComponentFactory control the bar boundary, stepping a bar size plus four days
        long millis = barSizeMillis + 345600000L;
        // Each next boundary comes from getBarBoundary. When it returns the same start again, the
        // probe moves forward a day at a time until the boundary changes.
        LongPair boundary = ComponentFactory.getBarBoundary(instrument, barSize, nextBarTime + millis, chart.getTradingMode());
        while(bars.size() <= totalBars)
        {
          if(boundary.first > lastTime)
          {
            bars.add(Bar.createAt(barSize, boundary.first));
            lastTime = boundary.first;
          }
          long time = boundary.first;
          boundary = ComponentFactory.getBarBoundary(instrument, barSize, boundary.first + millis, chart.getTradingMode());
          int i = 1;
          while(time == boundary.first)
          {
            boundary = ComponentFactory.getBarBoundary(instrument, barSize, boundary.first + millis + (i * CommonUtils.MILLIS_PER_DAY), chart.getTradingMode());
            i++;
          }
        }
        this.futureBars = bars;
        return;
      }
      
      // Offset of the next bar into its day; the rest of today's first session is filled, then the
      // second session if there is one.
      long totalMillis = (int)(nextBarTime - date);
      // add initial partial future bar
      DailyHours hours = tradingHours.getHours(chart.getTradingMode(), day, date);
      if(hours != null)
      {
        totalMillis += barSizeMillis;
        while(totalMillis < hours.getEndTime1() && bars.size() < totalBars)
        {
          LongPair boundary = ComponentFactory.getBarBoundary(instrument, barSize, date + totalMillis, chart.getTradingMode());
          if(boundary.first > lastTime)
          {
            bars.add(Bar.createAt(barSize, boundary.first));
            lastTime = boundary.first;
          }
          totalMillis += barSizeMillis;
        }
        // Second half of the day
        if(hours.hasSecondaryTime())
        {
          long startOfDay = hours.getStartTime2();
          while(startOfDay < hours.getEndTime2() && bars.size() < totalBars)
          {
            LongPair boundary = ComponentFactory.getBarBoundary(instrument, barSize, date + startOfDay, chart.getTradingMode());
            if(boundary.first > lastTime)
            {
              bars.add(Bar.createAt(barSize, boundary.first));
              lastTime = boundary.first;
            }
            startOfDay += barSizeMillis;
          }
        }
      }
      
      if(bars.size() >= totalBars)
      {
        this.futureBars = bars;
        return;
      } 
      day = day.nextDay();
      date = CommonUtils.startOfDay(date + CommonUtils.MILLIS_PER_DAY + 7200000L, tz);
      // Following days are filled session by session, at most 2000 days, so a run of days without
      // hours cannot loop forever.
      int perDayStartEnd = 2000;
      int i=0;
      while(bars.size() < totalBars && i < perDayStartEnd)
      {
        hours = tradingHours.getHours(chart.getTradingMode(), day, date);
        if(hours != null)
        {
          int startOfDay = hours.getStartTime1();
          while(startOfDay < hours.getEndTime1() && bars.size() < totalBars)
          {
            LongPair boundary = ComponentFactory.getBarBoundary(instrument, barSize, date + startOfDay, chart.getTradingMode());
            if(boundary.first <= lastTime)
            {
              startOfDay += barSizeMillis;
              continue;
            }
            bars.add(Bar.createAt(barSize, boundary.first));
            startOfDay += barSizeMillis;
            lastTime = boundary.first;
          }
          // Second half of the day
          if(hours.hasSecondaryTime())
          {
            startOfDay = hours.getStartTime2();
            while(startOfDay < hours.getEndTime2() && bars.size() < totalBars)
            {
              LongPair boundary = ComponentFactory.getBarBoundary(instrument, barSize, date + startOfDay, chart.getTradingMode());
              if(boundary.first <= lastTime)
              {
                startOfDay += barSizeMillis;
                continue;
              }
              bars.add(Bar.createAt(barSize, boundary.first));
              startOfDay += barSizeMillis;
              lastTime = boundary.first;
            }
          }
        }
        
        day = day.nextDay();
        date = CommonUtils.startOfDay(date + CommonUtils.MILLIS_PER_DAY + 7200000L, tz);
        i++;
      }
      
      this.futureBars = bars;
      return;
    }
    else
    {
      // Without trading hours, or for non-linear sizes, bars are spaced evenly, starting one bar
      // after nextBarTime.
      long time = nextBarTime + barSizeMillis;
      for(int i=0; i < totalBars; i++)
      {
        Bar bar = Bar.createAt(barSize, time);
        bars.add(bar);
        time += barSizeMillis;
      }
    }
    
    this.futureBars = bars;
    
    // Fewer bars than requested happen only on the trading-hours path, e.g. when the 2000-day scan
    // ends first.
    if(bars.size() < totalBars)
      CommonUtils.AppLogger.warning("TimeAxis::calculating future bars..no trading hours!" + this.instrument.getSymbol() 
          + " future bars: " + bars.size() + " barSizeMillis: " + barSizeMillis + " totalBars: " + totalBars);
  }
  
  private boolean isHoliday(long time)
  {
    // Daily calendar mode gives every day width, so gap days are ignored; the keys are day starts
    // recorded by setBars.
    if(this.gapDays == null)
      return false;
    if(this.daily)
      return false;
    return this.gapDays.contains(time);
  }
  
  private void updateDailyFlag()
  {
    // Daily needs calendar-day settings and a linear size that is a whole multiple of 1440
    // minutes, e.g. 2880 qualifies but 2000 does not.
    this.daily = false;
    ChartSettings chart = this.chart;
    BarSize barSize = this.barSize;
    if(chart == null || barSize == null)
      return;
    if(!chart.isCalendarDays())
      return;
    if(!barSize.isLinear())
      return;
    if(barSize.getIntervalMinutes() < 1440)
      return;
    if((barSize.getIntervalMinutes() % 1440) != 0)
      return;
    this.daily = true;
  }  
  

  // ---- views of the axis as callers ask for them

  public final long getMinTime() { return startTime; }
  public final long getMaxTime() { return endTime; }
  public final int getLeftWidth() { return leftMargin; }
  /**
   * Sets the width through setWidth, so the same early returns apply.
   */
  public final void setAvailableWidth(int w) { setWidth(w); }
  public final void setSettings(ChartSettings c) { setChart(c); }
  /** Seconds of bar time per pixel. */
  public final double getScale() { return millisPerPixel; }
  /**
   * Returns the same scale value as getScale.
   */
  public final double getSize() { return millisPerPixel; }
  public final void setMaxBars(int n) { maxBars = n; }
  /** Whether x follows time (linear bar sizes) rather than the bar index. */
  public final boolean isTimeAxis() { return barSize != null && barSize.isLinear(); }
  public final boolean isUseTime() { return isTimeAxis(); }
  public final String getLabelAt(int x, String... ignore) { return getItemLabel(x, ignore); }
  public final long valueToTime(int x) { return xToTime(x); }
  public final long toTime(double x) { return xToTime(x); }
  public final int indexAt(int x) { return xToIndex(x); }
  public final int getBarIndexAt(int x) { return xToIndex(x); }
  /**
   * Bars that fit in w, e.g. 405 / 8 = 50, and 0 before a width is set.
   */
  public final int getVisibleBarCount(int w) { return barWidth <= 0 ? 0 : w / barWidth; }
  public final int getMinTickSize() { return barWidth; }
  public final int getPixelSize() { return barWidth; }
  public final void setBarStep(int w) { setBarWidth(w); }
  public final int getBarCount() { return bars == null ? 0 : bars.size(); }
  public final String formatValue(double time) { return formatTimeLabel((long) time); }
  /** The arrow keys scroll the axis by one bar. */
  public final void onKeyEvent(java.awt.event.KeyEvent e) {
    // Only key presses scroll; the left arrow goes back one bar and the right arrow forward one,
    // clamped by scroll.
    if (e.getID() != java.awt.event.KeyEvent.KEY_PRESSED) return;
    if (e.getKeyCode() == java.awt.event.KeyEvent.VK_LEFT) scroll(-1);
    else if (e.getKeyCode() == java.awt.event.KeyEvent.VK_RIGHT) scroll(1);
  }

  private int maxBars;

  private boolean daily = false;
  private ChartSettings chart;
  private MWInstrument instrument;
  /**
   * Sorted by time; setWidth and scroll move entries in place, and computeTicks replaces the whole
   * list.
   */
  private List<TimedEntry> ticks = null;
  private Dimension size = new Dimension(0, 0);
  private FontMetrics fontMetrics;
  /**
   * length is the usable pixel span after the margins and stays -1 until computeLength or
   * setLength runs.
   */
  private int length = -1, width = -1;
  private List<Bar> bars;
  /**
   * Generated bars after the last loaded bar; index 0 sits at overall bar index bars.size().
   */
  private List<Bar> futureBars;
  /**
   * -1 marks the axis as not yet sized; isValid checks this value.
   */
  private int barWidth = -1;
  private BarSize barSize = null;
  /**
   * Average bar length in minutes, used for the non-linear scale.
   */
  private double barMinutes = -1.0;
  /**
   * Exact bar length for linear sizes, 0 for non-linear ones.
   */
  private long linearBarMillis = 0;
  private long averageBarMillis = 0;
  /**
   * Set whenever scale or data change, so the next setWidth recentres the ticks; updating blocks
   * nested setWidth calls.
   */
  private boolean dirty = false;
  private boolean updating = false;
  private int leftMargin = 2;
  private int padding = 0;
  private int offset = 2;
  /**
   * Visible window from the bar at scrollIndex to the bar that ends the visible length.
   */
  private long endTime, startTime;
  /**
   * Index of the first visible loaded bar, kept within 0..bars.size() - 1 by scroll.
   */
  private int scrollIndex;
  /**
   * Holds seconds of bar time per pixel despite its name.
   */
  private double millisPerPixel;
  /**
   * Day starts with no bars, filled by setBars and read by isHoliday.
   */
  private Set<Long> gapDays = Collections.synchronizedSet(new HashSet<Long>());
  /**
   * Bit 1 enables the top strip, bit 2 the bottom strip, and bit 4 the boundary dates.
   */
  private int sides;
  /**
   * Synchronized and insertion-ordered, so paint order and reversed hit-test order follow when
   * names were first added.
   */
  private Map<String, AxisLabel> items = Collections.synchronizedMap(new LinkedHashMap<String, AxisLabel>());
}
