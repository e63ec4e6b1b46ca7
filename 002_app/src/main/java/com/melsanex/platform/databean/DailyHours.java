/*
 * Describes the trading hours of one weekday as one or two sessions, with times held as
 * millisecond offsets from the start of the day. A start time below zero means the session began
 * on the previous day, and an end time of -1 for the second session means there is none.
 * updateTradeTime caches the total session length. That cached value drives getMinutesInDay,
 * getTradingTime(), getRemainingTime and getConsumedTime, while the range queries read the four
 * bounds directly. getEndOfBar maps a daily-or-larger bar onto the session end of the right
 * calendar day.
 */
package com.melsanex.platform.databean;

import app.bar.Bar;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.CommonUtils;

import java.util.TimeZone;

/**
 * A simple bean for working with daily hours
 */
public class DailyHours implements Cloneable
{
  public DailyHours() {}

  public DailyHours(DayOfWeek day, int startTime, int endTime)
  {
    this.iDay = day;
    this.iStartTime1 = startTime;
    this.iEndTime1 = endTime;
    // Computed here because the time setters do not refresh the cached length; callers that change
    // times afterwards must call updateTradeTime themselves.
    updateTradeTime();
  }

  public DailyHours(DayOfWeek day, int startTime, int endTime, int startTime2, int endTime2)
  {
    this.iDay = day;
    this.iStartTime1 = startTime;
    this.iEndTime1 = endTime;
    this.iStartTime2 = startTime2;
    this.iEndTime2 = endTime2;
    updateTradeTime();
  }
  
  public int getMinutesInDay()
  {
    // Converts the cached millisecond length to whole minutes, truncating any remainder.
    return (iTradeTime / 60000);
  }

  public int getStartTime1()
  {
    return iStartTime1;
  }

  public void setStartTime1(int startTime)
  {
    iStartTime1 = startTime;
  }

  public int getEndTime1()
  {
    return iEndTime1;
  }

  public void setEndTime1(int endTime)
  {
    iEndTime1 = endTime;
  }

  public int getStartTime2()
  {
    return iStartTime2;
  }

  public void setStartTime2(int startTime2)
  {
    this.iStartTime2 = startTime2;
  }

  public int getEndTime2()
  {
    return iEndTime2;
  }

  public void setEndTime2(int endTime2)
  {
    iEndTime2 = endTime2;
  }

  public int getEndTime()
  {
    return (hasSecondaryTime() ? iEndTime2 : iEndTime1);
  }

  public boolean hasSecondaryTime()
  {
    // A second session exists only when its end is set to something other than the -1 sentinel.
    return iEndTime2 != -1;
  }

  /**
   * Returns the end-of-bar-time taking into account any session specfic times
   */
  public long getEndOfBar(Bar bar, TimeZone tz)
  {
    // Intraday bars already carry their own end, so only daily-or-larger bars are mapped onto the
    // session here.
    if (bar.getBarSize().isIntraday()) return bar.getEndTime();
    long time = bar.getTime();
    long startOfDay = CommonUtils.getDayStart(time, tz);
    long nextDay = CommonUtils.getNextDayStart(time, tz);
    // Check to see if start time is first or last (1st bar)
    if (startOfDay + getStartTime1() == time || nextDay + getStartTime1() == time)
    {
      // For a bar stamped exactly at session start, subtracting the start offset gives back the
      // day base, so the result is that day's base plus the session end.
      long duration = time - iStartTime1;
      return duration + getEndTime();
    }
    // Bars stamped within 15 hours after midnight belong to the session that ends on the same day,
    // and later stamps belong to the session ending on the next day.
    if (time - startOfDay < 15 * 60 * 60 * 1000) return startOfDay + getEndTime(); // end time of the day that started the session
    return nextDay + getEndTime(); // end time of the day that ended the session
  }

  /**
   * Returns the duration of the trading session in milliseconds
   */
  public int getTradingTime()
  {
    return iTradeTime;
  }

  public void updateTradeTime()
  {
    // Sums both session lengths, for example 9:00-12:00 plus 13:00-16:00 gives 6 hours in
    // milliseconds.
    if (hasSecondaryTime())
      iTradeTime = (iEndTime1 - iStartTime1) + (iEndTime2 - iStartTime2);
    else
      iTradeTime = (iEndTime1 - iStartTime1);
  }

  public boolean isValidTime(int time)
  {
    if (time < iStartTime1) return false;
    if (hasSecondaryTime())
    {
      // session starts the previous day: try the time shifted back a day
      if (iStartTime1 < 0 && time > iEndTime2)
      {
        // Shifting back one day lets a late-evening time match a session that opened the previous
        // evening; for example, with start -1h and time 23h, the shifted time is -1h, which is not
        // before the start, so it is valid.
        time -= 86400000;
        if (time >= iStartTime1) return true;
      }
      if (time >= iEndTime2) return false;
      // The gap between the two sessions is not trading time.
      if (time >= iEndTime1 && time < iStartTime2) return false;
      return true;
    }
    else
    {
      // session starts the previous day: try the time shifted back a day
      if (iStartTime1 < 0 && time >= iEndTime1)
      {
        time -= 86400000;
        if (time >= iStartTime1) return true;
      }
      if (time < iEndTime1) return true;
      return false;
    }
  }

  public int getRemainingTime(int curTime)
  {
    // Relies on iTradeTime being current, so updateTradeTime must have run after the last change
    // to the times.
    if (curTime <= iStartTime1) return iTradeTime;

    if (iEndTime2 != -1) {
      if (curTime >= iEndTime2) return 0; // after the 2nd session
      if (curTime >= iStartTime2) return (iEndTime2 - curTime); // we are in the 2nd session
      // In between the sessions
      if (curTime >= iEndTime1) return (iEndTime2 - iStartTime2);
      return (iEndTime1 - curTime) + (iEndTime2 - iStartTime2);
    }
    if (curTime >= iEndTime1) return 0;
    return iEndTime1 - curTime;
  }

  /**
   * Return the amount of trading time between the startTime and endTime
   */
  public int getTradingTime(int startTime, int endTime)
  {
    if (endTime <= iStartTime1) return 0;
    if (startTime < iStartTime1) startTime = iStartTime1;
    
    // The second-session branch applies only when the range reaches the second session's start;
    // otherwise the range is clipped to the first session alone.
    if (iEndTime2 != -1 && endTime >= iStartTime2) {
      if (startTime >= iEndTime1 && endTime <= iStartTime2) 
        return 0;
      if (startTime < iEndTime1 && endTime >= iStartTime2)
      {
        if (endTime > iEndTime2) endTime = iEndTime2;
        // For example, a range from 11:00 to 14:00 with sessions 9-12 and 13-16 gives
        // (12-11)+(14-13) = 2 hours.
        return (iEndTime1 - startTime) + (endTime - iStartTime2);
      }
      else
      {
        if (startTime < iStartTime2) startTime = iStartTime2;
        if (endTime > iEndTime2) endTime = iEndTime2;
        return endTime - startTime;
      }
    }
    if (endTime > iEndTime1) endTime = iEndTime1;
    return endTime - startTime;
  }

  public int getConsumedTime(int curTime)
  {
    return iTradeTime - getRemainingTime(curTime);
  }

  public boolean equals(Object o)
  {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof DailyHours)) return false;
    DailyHours h = (DailyHours)o;
    // Compares the four session bounds and the enabled flag; the day of week and the cached trade
    // time are not compared.
    if (iStartTime1 != h.iStartTime1 || iEndTime1 != h.iEndTime1 || iStartTime2 != h.iStartTime2 ||  iEndTime2 != h.iEndTime2 || iEnabled != h.iEnabled) return false;
    return true;
  }

  public boolean isEnabled()
  {
    return iEnabled;
  }

  public void setEnabled(boolean b)
  {
    iEnabled = b;
  }

  public DayOfWeek getDayOfWeek()
  {
    return iDay;
  }

  public String toString()
  {
    return "DailyHours() start: " + iStartTime1 + " end: " + iEndTime1;
  }

  public DailyHours clone()
  {
    try
    {
      // Every field is a primitive or an enum reference, so the shallow copy from Object.clone is
      // independent of the original.
      return (DailyHours)super.clone();
    } catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  private DayOfWeek iDay;
  private int iStartTime1;
  private int iEndTime1;
  private int iStartTime2 = -1;
  private int iEndTime2 = -1;
  private int iTradeTime;
  private boolean iEnabled = true;
}
