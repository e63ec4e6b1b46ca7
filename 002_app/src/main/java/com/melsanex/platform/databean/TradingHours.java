/*
 * Keeps one weekly trading schedule per named source and a static registry of those schedules.
 * Each instance holds weekday regular and extended DailyHours maps, special-day overrides keyed by
 * date, and a holiday set. Every session time is a millisecond offset from the day's midnight in
 * the instance's time zone, and a negative start means the session opens on the previous evening.
 * The lookups turn an absolute time into a day start and a weekday through the lazily created
 * calendar and CommonUtils, then choose special, holiday or weekday hours. loadTradingHours fills
 * the directory with built-ins picked by ServiceHome capabilities and then registers user
 * schedules from XML or a load command; write, delete and saveAll persist the non-built-in ones.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.service.ServiceHome;
import app.command.CommandRegistry;
import base.ObservableBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.w3c.dom.Element;

/**
 * Represents a week of trading hours for an exchange, instrument or other analysis source.
 * A week starts on Sunday and ends on Saturday.  A week can have both regular and extended
 * trading hours.  Special hours for a specific day replace the weekday hours for that day.
 * If a weekday is missing from the trade hour lists, that day is considered non-trading.
 */
public class TradingHours extends ObservableBean
{
  /**
   * Names under which loadTradingHours registers its built-in schedules and under which
   * get(String) finds them. User schedules are registered after the built-ins, so a user schedule
   * whose name equals one of these replaces that built-in in the directory. The fields are not
   * final, so reassigning one changes the key that later registrations use.
   */
  public static String FXCM = "FXCM";
  public static String FOREX = "FOREX";
  public static String NYSE = "NYSE";
  public static String OTC = "OTC";
  public static String NASDAQ = "NASDAQ";
  public static String TSX = "TSX";
  public static String PFG_FOREX = "PFG_FOREX";
  public static String IB_FOREX = "IB_FOREX";
  public static String TS_FOREX = "TS_FOREX";
  public static String MB_FOREX = "MB_FOREX";
  public static String SOLNOFEN = "SOLNOFEN";
  public static String CHX = "CHX";
  public static String XETRA = "XETRA";
  public static String ASX = "ASX";
  public static String CME_ENERGY = "CME_ENERGY";
  public static String CME_CURRENCY = "CME_CURRENCY";
  public static String CME_METALS = "CME_METALS";
  public static String CME_WEATHER = "CME_WEATHER";
  public static String CME_EQUITY = "CME_EQUITY";
  public static String CME_INTEREST = "CME_INTEREST";
  public static String CME_AGRICULTURE = "CME_AGRICULTURE";

  /**
   * Stays -1 until setID assigns a value; in this class only getID reads it.
   */
  private int iID = -1;
  /**
   * The name is the directory key and is written as the id attribute in XML, while iLabel is the
   * display text written as the name attribute and returned by toString.
   */
  private String iName;
  private String iLabel;
  /**
   * Zone in which every day start, weekday and millisecond-of-day offset is computed; toXML calls
   * getID on it, so it must be set before serialising.
   */
  private TimeZone iTimeZone;
  /**
   * Built by getCalendar from the zone in effect at that moment; a later setTimeZone or read
   * leaves the existing calendar in its old zone. It is shared by all callers, which is why the
   * methods that move it lock on it.
   */
  private Calendar iCalendar;

  /**
   * No-argument form that load uses before read(Element) fills in the name, label, zone and hours.
   */
  public TradingHours() {}

  public TradingHours(String name, String label, TimeZone timeZone)
  {
    iName = name;
    iLabel = label;
    iTimeZone = timeZone;
  }

  /**
   * A null or disabled DailyHours removes the weekday instead of storing it, so an absent key is
   * how a non-trading day is expressed, and hasHours, hasRegularHours and the isTradeOn methods
   * then see that day as closed.
   */
  public void setRegularHours(DayOfWeek day, DailyHours hours)
  {
    if (hours != null && hours.isEnabled())
      iRegularHours.put(day, hours);
    else
      iRegularHours.remove(day);
  }

  /**
   * Delegates each weekday to the single-session setter, which converts hours and minutes to
   * millisecond offsets. A later call for the same weekday replaces the earlier session, and
   * Saturday and Sunday keep whatever they already had.
   */
  public void addMonFriRegularHours(int start1Hour, int start1Min, int end1Hour, int end1Min)
  {
    setRegularHours(DayOfWeek.MON, start1Hour, start1Min, end1Hour, end1Min);
    setRegularHours(DayOfWeek.TUES, start1Hour, start1Min, end1Hour, end1Min);
    setRegularHours(DayOfWeek.WED, start1Hour, start1Min, end1Hour, end1Min);
    setRegularHours(DayOfWeek.THUR, start1Hour, start1Min, end1Hour, end1Min);
    setRegularHours(DayOfWeek.FRI, start1Hour, start1Min, end1Hour, end1Min);
  }

  public void addMonFriRegularHours(int start1Hour, int start1Min, int end1Hour, int end1Min, int start2Hour, int start2Min, int end2Hour, int end2Min)
  {
    // Offsets are milliseconds from the day's midnight: 9:30 gives 9*3,600,000 + 30*60,000 =
    // 34,200,000. An int holds any offset within a day (at most 86,400,000) as well as the
    // negative prior-evening starts.
    int startTime1 = (start1Hour * 60*60*1000) + (start1Min * 60 * 1000);
    int endTime1 = (end1Hour * 60*60*1000) + (end1Min * 60 * 1000);
    int startTime2 = (start2Hour * 60*60*1000) + (start2Min * 60 * 1000);
    int endTime2 = (end2Hour * 60*60*1000) + (end2Min * 60 * 1000);

    // Each weekday gets its own DailyHours instance, so changing one day's object later does not
    // alter the others.
    setRegularHours(DayOfWeek.MON, new DailyHours(DayOfWeek.MON, startTime1, endTime1, startTime2, endTime2));
    setRegularHours(DayOfWeek.TUES, new DailyHours(DayOfWeek.TUES, startTime1, endTime1, startTime2, endTime2));
    setRegularHours(DayOfWeek.WED, new DailyHours(DayOfWeek.WED, startTime1, endTime1, startTime2, endTime2));
    setRegularHours(DayOfWeek.THUR, new DailyHours(DayOfWeek.THUR, startTime1, endTime1, startTime2, endTime2));
    setRegularHours(DayOfWeek.FRI, new DailyHours(DayOfWeek.FRI, startTime1, endTime1, startTime2, endTime2));
  }

  /**
   * Same per-weekday delegation as the regular helper, but it writes into the extended map;
   * weekend extended entries are left as they were.
   */
  public void addMonFriExtendedHours(int startHour, int startMin, int endHour, int endMin)
  {
    setExtendedHours(DayOfWeek.MON, startHour, startMin, endHour, endMin);
    setExtendedHours(DayOfWeek.TUES, startHour, startMin, endHour, endMin);
    setExtendedHours(DayOfWeek.WED, startHour, startMin, endHour, endMin);
    setExtendedHours(DayOfWeek.THUR, startHour, startMin, endHour, endMin);
    setExtendedHours(DayOfWeek.FRI, startHour, startMin, endHour, endMin);
  }

  /**
   * Worked example: a start of (-7, 0) gives -25,200,000 ms, which the lookups read as a session
   * opening 7 hours before this weekday's midnight, and an end of (17, 0) gives 61,200,000.
   */
  public void setRegularHours(DayOfWeek day, int startHour, int startMin, int endHour, int endMin)
  {
    setRegularHours(day, new DailyHours(day, startHour*60*60*1000 + startMin*60*1000, endHour*60*60*1000 + endMin*60*1000));
  }

  /**
   * Two-window form; the second pair becomes the secondary window, whose end getEndOfDay uses
   * through getEndTime2 when hasSecondaryTime reports one.
   */
  public void setRegularHours(DayOfWeek day, int start1Hour, int start1Min, int end1Hour, int end1Min, int start2Hour, int start2Min, int end2Hour, int end2Min)
  {
    setRegularHours(day, new DailyHours(day, start1Hour*60*60*1000 + start1Min*60*1000, end1Hour*60*60*1000 + end1Min*60*1000,
        start2Hour*60*60*1000 + start2Min*60*1000, end2Hour*60*60*1000 + end2Min*60*1000));
  }

  /**
   * Extended counterpart of the single-window regular setter, with the same offset arithmetic,
   * including negative starts for sessions that open the evening before.
   */
  public void setExtendedHours(DayOfWeek day, int startHour, int startMin, int endHour, int endMin)
  {
    setExtendedHours(day, new DailyHours(day, startHour*60*60*1000 + startMin*60*1000, endHour*60*60*1000 + endMin*60*1000));
  }

  /**
   * loadTradingHours uses this for a schedule with a break: (-7,0)-(15,15) then (15,30)-(16,0),
   * which gives -25,200,000 to 54,900,000 and then 55,800,000 to 57,600,000 ms.
   */
  public void setExtendedHours(DayOfWeek day, int start1Hour, int start1Min, int end1Hour, int end1Min, int start2Hour, int start2Min, int end2Hour, int end2Min)
  {
    setExtendedHours(day, new DailyHours(day, start1Hour*60*60*1000 + start1Min*60*1000, end1Hour*60*60*1000 + end1Min*60*1000,
        start2Hour*60*60*1000 + start2Min*60*1000, end2Hour*60*60*1000 + end2Min*60*1000));
  }

  /**
   * Mirrors the regular DailyHours setter: null or disabled hours remove the weekday, and
   * getExtendedHours(DayOfWeek) then falls back to that day's regular hours.
   */
  public void setExtendedHours(DayOfWeek day, DailyHours hours)
  {
    if (hours != null && hours.isEnabled())
      iExtendedHours.put(day, hours);
    else
      iExtendedHours.remove(day);
  }

  /**
   * Empties only the weekday extended map; special extended days and holidays remain, and extended
   * lookups afterwards fall back to the regular hours.
   */
  public void clearExtendedHours()
  {
    iExtendedHours.clear();
  }

  /**
   * Clears only the weekday regular map. While it is empty, getMinutesInDay reports a full
   * 1440-minute day and isTradingDay returns false for any date.
   */
  public void clearRegularHours()
  {
    iRegularHours.clear();
  }

  /**
   * The key must be the exact day-start millis that the lookups compute in this zone, because
   * getRegularHours(long) and getStartOfDay find it with a plain map get. A repeated date replaces
   * the earlier entry, and a null value acts as if no override were present.
   */
  public void addSpecialDay(long date, DailyHours hours)
  {
    iSpecialDays.put(date, hours);
  }

  /**
   * Used only by extended lookups, where it takes priority over the weekday extended hours;
   * getHours(boolean, ...) also checks it before the regular special day.
   */
  public void addSpecialExtDay(long date, DailyHours hours)
  {
    iSpecialExtDays.put(date, hours);
  }

  /**
   * Holidays are day-start millis kept in a set, so adding a date twice changes nothing. In the
   * long-time lookups a holiday blocks the weekday hours but not a special-day entry for the same
   * date.
   */
  public void addHoliday(long date)
  {
    iHolidays.add(date);
  }

  /**
   * The month argument is 1-based and is shifted to Calendar's 0-based value, so (12, 25, y) sets
   * MONTH to 11. The time fields are zeroed so the stored key is local midnight in the calendar's
   * zone. Holding the calendar's monitor stops another thread from moving it between the set calls
   * and getTimeInMillis.
   */
  public void addHoliday(int month, int day, int year)
  {
    synchronized (getCalendar())
    {
      Calendar cal = getCalendar();
      cal.set(Calendar.MONTH, month - 1);
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.DAY_OF_MONTH, day);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      addHoliday(cal.getTimeInMillis());
    }
  }

  /** Will return null if market is closed on that day */
  public DailyHours getHours(boolean regular, DayOfWeek day, long time)
  {
    // Unlike getRegularHours(long), this does no day-start rounding. The time must already be the
    // day-start key used for holidays and special days, and the day must be that date's weekday,
    // because the two are not checked against each other. The order is holiday, then special day,
    // then weekday hours, and null means closed.
    if (iHolidays.contains(time)) return null;

    if (regular)
    {
      DailyHours hours;
      if ((hours = iSpecialDays.get(time)) != null)
        return hours;
      if ((hours = iRegularHours.get(day)) != null)
        return hours;
    }
    else
    {
      // Extended lookup order, stopping at the first match: special extended day, special regular
      // day, weekday extended, weekday regular. A date with only a regular special entry therefore
      // uses it in both modes.
      DailyHours hours;

      // Check for special extended hours any day
      if ((hours = iSpecialExtDays.get(time)) != null)
        return hours;

      // Check for special regular hours any day
      if ((hours = iSpecialDays.get(time)) != null)
        return hours;

      // Check for weekday extended trading hours
      if ((hours = iExtendedHours.get(day)) != null)
        return hours;

      // Fall back to weekday regular trading hours
      if ((hours = iRegularHours.get(day)) != null)
        return hours;
    }
    return null;
  }

  public int getID()
  {
    return iID;
  }

  public void setID(int id)
  {
    iID = id;
  }

  public String getName()
  {
    return iName;
  }

  /**
   * Only stores the name here; renaming a registered instance does not move its existing directory
   * key.
   */
  @Override
  public void setName(String name)
  {
    iName = name;
  }

  public TimeZone getTimeZone()
  {
    return iTimeZone;
  }

  public void setTimeZone(TimeZone timeZone)
  {
    iTimeZone = timeZone;
  }

  public String getLabel()
  {
    return iLabel;
  }

  public void setLabel(String label)
  {
    iLabel = label;
  }

  public void write() throws MWException
  {
    // Built-in schedules are not persisted by write. The command runs first, and the directory is
    // updated only if execute returns without throwing. Only cDirectory changes; the selectable
    // set and the exchange index are not updated here.
    if (isBuiltIn()) return;
    Command cmd = CommandRegistry.create("WRITE_TRADING_HOURS");
    cmd.put(ParamKeys.TRADING_HOURS, this);
    cmd.execute();

    cDirectory.put(getName(), this);
  }

  public void delete() throws MWException
  {
    // Same guard and order as write: the directory entry is removed only after the delete command
    // succeeds, and it is looked up by the current name.
    if (isBuiltIn()) return;
    Command cmd = CommandRegistry.create("DELETE_TRADING_HOURS");
    cmd.put(ParamKeys.TRADING_HOURS, this);
    cmd.execute();

    cDirectory.remove(getName());
  }

  /**
   * @return the regular hours for the specified day of the week.  This does not take in to account
   * any special exceptions, such as holidays or special trading days.
   */
  public DailyHours getRegularHours(DayOfWeek day)
  {
    return iRegularHours.get(day);
  }

  public DailyHours getHours(DayOfWeek day, boolean regular)
  {
    // Weekday-only dispatch. For extended it falls back to the regular hours, so it returns null
    // only when neither map has the day.
    return (regular) ? getRegularHours(day) : getExtendedHours(day);
  }

  public DailyHours getHours(long time, boolean regular)
  {
    // Date-aware dispatch to the long-time lookups, which apply special days, holidays and
    // overnight sessions.
    return (regular) ? getRegularHours(time) : getExtendedHours(time);
  }

  /**
   * Returns the extended hours if available, otherwise it returns the regular hours.  This does not take in to account
   * any special exceptions, such as holidays or special trading days.
   */
  public DailyHours getExtendedHours(DayOfWeek day)
  {
    // A weekday with no extended entry takes its regular session, so extended weekday lookups
    // never report a day closed that regular hours keep open.
    DailyHours hours;
    if ((hours = iExtendedHours.get(day)) != null)
      return hours;
    return getRegularHours(day);  // Fall back to regular market open
  }

  /**
   * Returns the extended hours if available, otherwise it returns the regular hours.  This does not take in to account
   * any special exceptions, such as holidays or special trading days.
   */
  public DailyHours getExtendedHoursOnly(DayOfWeek day)
  {
    // Reads the same maps in the same order as getExtendedHours(DayOfWeek), so both return the
    // same object for any weekday.
    DailyHours hours;
    if ((hours = iExtendedHours.get(day)) != null)
      return hours;
    return getRegularHours(day);  // Fall back to regular market open
  }

  /**
   * @return the regular trading hours for the specified time.  This takes in to account special exceptions,
   * such as holidays and special trading days, as well as midnight trading sessions that extend into the next day.
   */
  public DailyHours getRegularHours(long time)
  {
    // The weekday comes from the shared calendar and the day start from CommonUtils in iTimeZone;
    // both must agree for the holiday and special-day keys to match.
    DayOfWeek day = CommonUtils.getDayOfWeek(getCalendar(), time);
    long dayStart = CommonUtils.getDayStart(time, iTimeZone);
    DailyHours nextHours, hours = iSpecialDays.get(dayStart);
    // A special day wins even over a holiday on the same date; the holiday only blocks the
    // fallback to weekday hours.
    if (hours == null && !iHolidays.contains(dayStart)) hours = getRegularHours(day);

    // The next weekday's hours are read from the weekday map only, ignoring its special days and
    // holidays, to see whether tomorrow's session opens this evening.
    nextHours = getRegularHours(day.nextDay());
    if (nextHours == null)
    {
      if (hours == null) return null;
      // With no session tomorrow, today's hours hold only up to their end offset. With a 16:00
      // close (57,600,000), a time at 16:00 or later on that day returns null.
      int dayTime = (int)(time - dayStart);
      if (dayTime >= hours.getEndTime())
        return null;
      return hours;
    }

    // Check for extended trading session that extends past midnight
    if (nextHours.getStartTime1() < 0)
    {
      // The threshold is the previous day's start plus the negative start offset; reaching it
      // switches the answer to tomorrow's session, whose offsets are measured from tomorrow's
      // midnight.
      long yesterdayStart = CommonUtils.getPreviousDayStart(dayStart, iTimeZone);
      long todayEnd = yesterdayStart + nextHours.getStartTime1();
      if (todayEnd <= time)  // We're past an extended hours session start the extends to the next day
        return nextHours;
    }
    // Otherwise today's hours are returned even when the time is past their close, so callers
    // compare offsets themselves.
    return hours;
  }

  /**
   * @return the extended trading hours for the specified time.  This takes in to account special exceptions,
   * such as holidays and special trading days, as well as midnight trading sessions that extend into the next day.
   */
  public DailyHours getExtendedHours(long time)
  {
    // Same structure as getRegularHours(long), but it reads special extended days and the weekday
    // lookup that falls back to regular hours; regular special days are not consulted here.
    DayOfWeek day = CommonUtils.getDayOfWeek(getCalendar(), time);
    long dayStart = CommonUtils.getDayStart(time, iTimeZone);
    DailyHours nextHours, hours = iSpecialExtDays.get(dayStart);
    if (hours == null && !iHolidays.contains(dayStart)) hours = getExtendedHours(day);

    // Because getExtendedHours(DayOfWeek) falls back to regular hours, nextHours is null only when
    // the next weekday has neither kind.
    nextHours = getExtendedHours(day.nextDay());
    if (nextHours == null)
    {
      if (hours == null) return null;
      int dayTime = (int)(time - dayStart);
      if (dayTime >= hours.getEndTime())
        return null;
      return hours;
    }

    // Check for extended trading session that extends past midnight
    if (nextHours.getStartTime1() < 0)
    {
      long yesterdayStart = CommonUtils.getPreviousDayStart(dayStart, iTimeZone);
      long todayEnd = yesterdayStart + nextHours.getStartTime1();
      if (todayEnd <= time)  // We're past an extended hours session start the extends to the next day
        return nextHours;
    }
    return hours;
  }

  /**
   * @return returns the trading time in milliseconds
   */
  public long calcTradingTime(long startTime, long endTime, boolean regular)
  {
    // Kept so later steps can tell whether the forward search moved the start past closed days.
    final long origStartTime = startTime;

    DailyHours startHours = (regular) ? getRegularHours(startTime) : getExtendedHours(startTime);
    // Walks forward a whole 86,400,000 ms at a time until a date has a session or the start
    // reaches the end. For a schedule with weekday hours only, a Saturday start lands on Monday
    // after two steps, keeping its time of day.
    while (startTime < endTime && startHours == null)
    {
      startTime += CommonUtils.MILLIS_PER_DAY;
      startHours = (regular) ? getRegularHours(startTime) : getExtendedHours(startTime);
    }
    // Null here means no session was found before reaching endTime, so there is no trading time to
    // count.
    if (startHours == null) return 0;
    if (startTime - endTime > CommonUtils.MILLIS_PER_DAY) return 0;  // No trading hours between the start and end

    long startDay = CommonUtils.getDayStart(startTime, iTimeZone);
    // The offset is measured from the start's own midnight. If it is already past that session's
    // end, it is measured again from the previous day's midnight, which gives a value of 24 hours
    // or more.
    int startTimeMs = (int)(startTime - startDay);
    if (startTimeMs >= startHours.getEndTime())
    {
      startDay = CommonUtils.getPreviousDayStart(startDay, iTimeZone);
      startTimeMs = (int)(startTime - startDay);
    }
    // When the search skipped forward to a later day, counting starts at that day's session open
    // instead of the carried-over time of day.
    if (startTime > origStartTime) startTimeMs = startHours.getStartTime1();

    // Handle midnight cross over into next day
    if (startHours.getStartTime1() < 0 && startTimeMs >= startHours.getEndTime())
    {
      // For a session that opens the evening before, the offset is measured from the earlier
      // midnight and raised to the session start, so a time before the open counts from
      // startTime1.
      startDay = CommonUtils.getPreviousDayStart(startDay, iTimeZone);
      startTimeMs = (int)(startTime - startDay);
      if (startTimeMs < startHours.getStartTime1())
        startTimeMs = startHours.getStartTime1();
    }

    // Search backwards from the end time for the last day with a session
    DailyHours endHours = (regular) ? getRegularHours(endTime) : getExtendedHours(endTime);
    long lastTime = endTime;
    // Mirror of the forward search: steps back one day at a time until a session is found or the
    // search reaches startTime.
    while (lastTime > startTime && endHours == null)
    {
      lastTime -= CommonUtils.MILLIS_PER_DAY;
      endHours = (regular) ? getRegularHours(lastTime) : getExtendedHours(lastTime);
    }
    // No session was found from the end back to the start, so the result is 0.
    if (endHours == null) return 0;

    // Check if end time is after end hours
    long endDay = CommonUtils.getDayStart(lastTime, iTimeZone);
    int endTimeMs = (int)(lastTime - endDay);
    if (endTimeMs >= endHours.getEndTime())
    {
      endDay = CommonUtils.getPreviousDayStart(endDay, iTimeZone);
      endTimeMs = (int)(endTime - endDay);
    }

    // The end resolved to a day before the start's day, so only what remains of the start session
    // after startTimeMs is counted.
    if (endDay < startDay)
      return startHours.getRemainingTime(startTimeMs);
    if (endDay == startDay && endTimeMs == startTimeMs)
      return 0;  // Start and end times are the same

    DailyHours hours;
    long totalTime = 0;
    if (endTime-startTime <= CommonUtils.MILLIS_PER_DAY)  // Start and end times within one day of each other
    {
      // Within a one-day span, the end offset is taken from endTime's own midnight, replacing the
      // value found by the backward search.
      endTimeMs = (int)(endTime - CommonUtils.getDayStart(endTime, iTimeZone));

      // Check for a prior midnight session that extends past the midnight boundary
      if (endTimeMs > startHours.getEndTime() && startTimeMs < 0)
      {
        // The end is measured from the midnight before endTime so it is on the same scale as a
        // negative start. If that midnight is at or before the start day, both times fall in one
        // session: its trading time between the two offsets is returned, or 0 when the end offset
        // comes before the start offset.
        long yesterdayStart = CommonUtils.getPreviousDayStart(endTime, iTimeZone);
        endTimeMs = (int)(endTime - yesterdayStart);
        if (yesterdayStart <= startDay)
        {
          if (endTimeMs < startTimeMs)
            return 0;
          else
            return startHours.getTradingTime(startTimeMs, endTimeMs);
        }
      }

      // Check if end time is within the start time session
      if (startDay + startHours.getEndTime() >= endTime)
        return startHours.getTradingTime(startTimeMs, endTimeMs);

      // If end time has no session (holiday or special day) only the rest of the start session counts
      hours = (regular) ? getRegularHours(endTime) : getExtendedHours(endTime);
      if (hours == null)
        return startHours.getRemainingTime(startTimeMs);

      long remaining = startHours.getRemainingTime(startTimeMs);  // Amount of time left in the start session
      long consumed = hours.getConsumedTime(endTimeMs); // Amount of time consumed in the end session
      // Only the tail of the start session and the head of the end session are added, since a span
      // of at most a day holds no full session between them.
      return consumed + remaining;
    }

    // Count the trade hours on the initial day past the start time
    totalTime = startHours.getRemainingTime(startTimeMs);

    long time = CommonUtils.getNextDayStart(startDay);
    // Visits each day start after startDay, up to and including endDay.
    while (time <= endDay)
    {
      // If there is no session for this day (holiday or special day) then skip to the next day
      hours = (regular) ? getRegularHours(time) : getExtendedHours(time);
      if (hours == null)
      {
        time = CommonUtils.getNextDayStart(time);
        continue;
      }

      // If the end time is before the end hours of this day's session
      if (endTime < time + hours.getEndTime())
        return totalTime + hours.getConsumedTime((int)(endTime - endDay));

      // A day whose close is at or before endTime adds its full session length.
      totalTime += hours.getTradingTime();

      time = CommonUtils.getNextDayStart(time);
    }
    return totalTime;  // Reached end time past the last day; return total for last day then entire dates that apply
  }

  /**
   * Returns true if trading hours contain weekend days.
   */
  public boolean isTradeOnWeekend(boolean regular)
  {
    // If the requested kind has no weekday entries, the other kind is used. With both maps empty,
    // the second test switches back to regular and the result is false.
    if (regular && !hasRegularHours())
      regular = false;
    if (!regular && !hasExtendedHours())
      regular = true;

    if (regular)
      return (iRegularHours.containsKey(DayOfWeek.SAT) || iRegularHours.containsKey(DayOfWeek.SUN));
    return (iExtendedHours.containsKey(DayOfWeek.SAT) || iExtendedHours.containsKey(DayOfWeek.SUN));
  }

  /**
   * Returns true if trading hours contain Saturday.
   */
  public boolean isTradeOnSaturday(boolean regular)
  {
    // Same switching between the maps as isTradeOnWeekend, so asking for extended hours on a
    // schedule that defines only regular hours checks the regular map.
    if (regular && !hasRegularHours())
      regular = false;
    if (!regular && !hasExtendedHours())
      regular = true;

    if (regular)
      return iRegularHours.containsKey(DayOfWeek.SAT);
    return iExtendedHours.containsKey(DayOfWeek.SAT);
  }

  /**
   * Returns true if trading hours contain Sunday.
   */
  public boolean isTradeOnSunday(boolean regular)
  {
    // Same fallback as isTradeOnWeekend and isTradeOnSaturday, with Sunday as the only key tested.
    if (regular && !hasRegularHours())
      regular = false;
    if (!regular && !hasExtendedHours())
      regular = true;

    if (regular)
      return iRegularHours.containsKey(DayOfWeek.SUN);
    return iExtendedHours.containsKey(DayOfWeek.SUN);
  }

  public boolean isTradingDay(long date)
  {
    // The holiday test first converts to this zone's day start. The weekday test that follows
    // reads only weekday regular hours, so special days and extended hours do not make a date a
    // trading day.
    if (!CommonUtils.isEmpty(iHolidays))
    {
      long dayStart = CommonUtils.getDayStart(date, iTimeZone);
      if (iHolidays.contains(dayStart)) return false;
    }
    if (getRegularHours(getDayOfWeek(date)) != null)
      return true;
    return false;
  }

  /**
   * Return the number of minutes in a trading day.
   */
  public int getMinutesInDay(boolean regular)
  {
    // With no regular weekday hours, the day counts as the full 24*60 = 1440 minutes, even if
    // extended hours exist.
    if (CommonUtils.isEmpty(iRegularHours))
      return 24*60;

    // The first key in iteration order stands for every day. For schedules built with the
    // Monday-to-Friday helpers that key is Monday, so differing days are not averaged. For
    // extended mode, the first extended entry replaces it when any exist.
    DailyHours hours = iRegularHours.get(iRegularHours.keySet().iterator().next());
    if (!regular && !CommonUtils.isEmpty(iExtendedHours))
      hours = iExtendedHours.get(iExtendedHours.keySet().iterator().next());
    if (hours == null) return 0;
    return hours.getMinutesInDay();
  }

  /**
   *  Checks to see if the trading hours have a start time for the given weekday. If regular is true, then regular trading hours
   *  will be checked; otherwise the extended trading hours will be checked.
   */
  public boolean hasHours(DayOfWeek weekDay, boolean regular)
  {
    // Unlike the isTradeOn methods, there is no switching between the maps, and extended mode
    // looks only at the extended map without falling back to regular hours.
    return (regular) ? iRegularHours.containsKey(weekDay) : iExtendedHours.containsKey(weekDay);
  }

  /**
   * Returns the start time of the week.  A week is normally considered to start on Sunday and end on Saturday.  This method accounts for
   * markets that trade on Saturday.  If <code>regular</code> is true, then regular trading
   * hours are considered; otherwise, extended hours are considered.
   */
  public long getStartOfWeek(long date, boolean regular)
  {
    // Moves from the week start to the next day when the schedule trades on Saturday, then calls
    // getStartOfDay, which may remap a closed weekend day itself.
    long startDay = CommonUtils.getWeekStart(date, iTimeZone);
    if (isTradeOnSaturday(regular))
      startDay = CommonUtils.getNextDay(startDay, iTimeZone);
    return getStartOfDay(startDay, regular);
  }

  /**
   * Returns the ending time of the week.  A week is normally considered to start on Sunday and end on Saturday.
   * If <code>regular</code> is true, then regular trading hours are considered; otherwise, extended hours are considered.
   */
  public long getEndOfWeek(long date, boolean regular)
  {
    // Takes the Sunday start for the date, moves forward two days with getNextDay, and returns
    // getEndOfDay for that day in the requested mode.
    long startDay = CommonUtils.getSundayStart(date, iTimeZone);
    startDay = CommonUtils.getNextDay(startDay, iTimeZone);
    startDay = CommonUtils.getNextDay(startDay, iTimeZone);
    return getEndOfDay(startDay, regular);
  }

  /**
   * Returns the start time of a specific day.
   */
  public long getStartOfDay(long date, boolean regular)
  {
    DayOfWeek day = CommonUtils.getDayOfWeek(getCalendar(), date);

    long dayStart = CommonUtils.getDayStart(date, iTimeZone);

    // A closed Saturday maps back to Friday by subtracting a fixed 86,400,000 ms, while a closed
    // Sunday maps forward to Monday through getNextDayStart. Whether a weekend day is closed
    // depends on hasHours, which checks only the weekday map of the requested kind.
    if (day == DayOfWeek.SAT && !hasHours(DayOfWeek.SAT, regular))
    {
      day = DayOfWeek.FRI;
      dayStart -= CommonUtils.MILLIS_PER_DAY;
    }
    else if (day == DayOfWeek.SUN && !hasHours(DayOfWeek.SUN, regular))
    {
      day = DayOfWeek.MON;
      dayStart = CommonUtils.getNextDayStart(date, iTimeZone);
    }

    if (regular)
    {
      DailyHours hours, nextHours;
      // Same order as getRegularHours(long): the special day first, otherwise the weekday hours
      // unless the date is a holiday.
      hours = iSpecialDays.get(dayStart);
      if (hours == null && !iHolidays.contains(dayStart))
        hours = getRegularHours(day);
      nextHours = getRegularHours(day.nextDay());
      if (nextHours != null && nextHours.getStartTime1() < 0)
      {
        // The threshold is built from the midnight before the original date, not from the remapped
        // dayStart.
        long yesterdayStart = CommonUtils.getPreviousDayStart(date, iTimeZone);
        long todayEnd = yesterdayStart + nextHours.getStartTime1();
        if (todayEnd <= date)  // We're past an extended hours session start the extends to the next day
          return todayEnd;
      }

      // Worked example: with regular hours of 9:30 to 16:00 the result is dayStart + 34,200,000.
      // If today is closed but the next weekday has hours, that start offset is added to today's
      // midnight; with neither, the midnight itself is returned.
      if (hours != null) return dayStart + hours.getStartTime1();
      if (nextHours != null) return dayStart + nextHours.getStartTime1();
      return dayStart;
    }
    else
    {
      DailyHours hours, nextHours;
      // Extended branch: special extended days first, then the weekday extended hours with their
      // regular fallback; regular special days are ignored here.
      hours = iSpecialExtDays.get(dayStart);
      if (hours == null && !iHolidays.contains(dayStart))
        hours = getExtendedHours(day);
      nextHours = getExtendedHours(day.nextDay());
      if (nextHours != null && nextHours.getStartTime1() < 0)
      {
        long yesterdayStart = CommonUtils.getPreviousDayStart(date, iTimeZone);
        long todayEnd = yesterdayStart + nextHours.getStartTime1();
        if (todayEnd <= date)  // We're past an extended hours session start the extends to the next day
          return todayEnd;
      }

      if (hours != null) return dayStart + hours.getStartTime1();
      if (nextHours != null) return dayStart + nextHours.getStartTime1();
      return dayStart;
    }
  }

  /**
   * Returns the end time of a specific day.
   */
  public long getEndOfDay(long date, boolean regular)
  {
    // Uses the same weekend remapping as getStartOfDay, so a closed Saturday reports Friday's
    // close and a closed Sunday reports Monday's.
    DayOfWeek day = CommonUtils.getDayOfWeek(getCalendar(), date);
    long dayStart = CommonUtils.getDayStart(date, iTimeZone);

    if (day == DayOfWeek.SAT && !hasHours(DayOfWeek.SAT, regular))
    {
      day = DayOfWeek.FRI;
      dayStart -= CommonUtils.MILLIS_PER_DAY;
    }
    else if (day == DayOfWeek.SUN && !hasHours(DayOfWeek.SUN, regular))
    {
      day = DayOfWeek.MON;
      dayStart = CommonUtils.getNextDayStart(date, iTimeZone);
    }

    if (regular)
    {
      DailyHours hours, nextHours;
      hours = iSpecialDays.get(dayStart);
      if (hours == null && !iHolidays.contains(dayStart))
        hours = getRegularHours(day);

      nextHours = getRegularHours(day.nextDay());
      if (nextHours == null)
      {
        // With no session tomorrow, the close is the secondary end when a second window exists and
        // the first end otherwise. A day with no session at all reports the start of the previous
        // day.
        if (hours == null) return CommonUtils.getPreviousDayStart(dayStart, iTimeZone);
        if (hours.hasSecondaryTime()) return dayStart + hours.getEndTime2();
        return dayStart + hours.getEndTime1();
      }

      // Check for extended trading session that extends past midnight
      if (nextHours.getStartTime1() < 0)
      {
        long yesterdayStart = CommonUtils.getPreviousDayStart(date, iTimeZone);
        long todayEnd = yesterdayStart + nextHours.getStartTime1();
        if (todayEnd <= date)  // We're past an extended hours session start the extends to the next day
        {
          // For an overnight session, the close offsets are added to the midnight before the date.
          if (nextHours.hasSecondaryTime()) return yesterdayStart + nextHours.getEndTime2();
          return yesterdayStart + nextHours.getEndTime1();
        }
      }

      if (hours == null) return CommonUtils.getPreviousDayStart(dayStart, iTimeZone);
      // For two-window days the close is end2, for example 16:00 (57,600,000) on the split
      // extended schedule; otherwise it is end1.
      if (hours.hasSecondaryTime()) return dayStart + hours.getEndTime2();
      return dayStart + hours.getEndTime1();
    }
    else
    {
      DailyHours hours, nextHours;
      // Same as the regular branch, but it reads special extended days and the weekday map that
      // falls back to regular hours.
      hours = iSpecialExtDays.get(dayStart);
      if (hours == null && !iHolidays.contains(dayStart))
        hours = getExtendedHours(day);
      nextHours = getExtendedHours(day.nextDay());
      if (nextHours == null)
      {
        if (hours == null) return CommonUtils.getPreviousDayStart(dayStart, iTimeZone);
        if (hours.hasSecondaryTime()) return dayStart + hours.getEndTime2();
        return dayStart + hours.getEndTime1();
      }

      // Check for extended trading session that extends past midnight
      if (nextHours.getStartTime1() < 0)
      {
        long yesterdayStart = CommonUtils.getPreviousDayStart(date, iTimeZone);
        long todayEnd = yesterdayStart + nextHours.getStartTime1();
        if (todayEnd <= date)  // We're past an extended hours session start the extends to the next day
        {
          if (nextHours.hasSecondaryTime()) return yesterdayStart + nextHours.getEndTime2();
          return yesterdayStart + nextHours.getEndTime1();
        }
      }

      if (hours == null) return CommonUtils.getPreviousDayStart(dayStart, iTimeZone);
      if (hours.hasSecondaryTime()) return dayStart + hours.getEndTime2();
      return dayStart + hours.getEndTime1();
    }
  }

  public DayOfWeek getDayOfWeek(long date)
  {
    // Locks the shared calendar so that setTimeInMillis and get cannot interleave with another
    // thread using it. The calendar's zone decides which weekday a timestamp falls on.
    synchronized (getCalendar())
    {
      Calendar cal = getCalendar();
      cal.setTimeInMillis(date);
      return convert(cal.get(Calendar.DAY_OF_WEEK));
    }
  }

  /** Returns the trading hours's calendar, creating it on first use. */
  public Calendar getCalendar()
  {
    // The calendar is created with iTimeZone as it stands on the first call, so the zone must be
    // set by construction or by read before any lookup.
    if (iCalendar != null) return iCalendar;
    iCalendar = CommonUtils.createCalendar(iTimeZone);
    return iCalendar;
  }

  public boolean isFilterEnabled()
  {
    return iFilterEnabled;
  }

  public void setFilterEnabled(boolean filterEnabled)
  {
    iFilterEnabled = filterEnabled;
  }

  public boolean isBuiltIn()
  {
    // Built-in schedules are skipped by write, delete, clear and saveAll, and getByExchange
    // prefers a non-built-in one.
    return iBuiltIn;
  }

  public void setBuiltIn(boolean builtIn)
  {
    iBuiltIn = builtIn;
  }

  public boolean hasRegularHours()
  {
    // True when at least one weekday has regular hours; special days and holidays do not count.
    return (!CommonUtils.isEmpty(iRegularHours));
  }

  public boolean hasExtendedHours()
  {
    return (!CommonUtils.isEmpty(iExtendedHours));
  }

  public String getExchange()
  {
    return iExchange;
  }

  public void setExchange(String exchange)
  {
    iExchange = exchange;
  }

  public boolean isWeekBeginSaturday()
  {
    return iWeekBeginSaturday;
  }

  public void setWeekBeginSaturday(boolean weekBeginSaturday)
  {
    iWeekBeginSaturday = weekBeginSaturday;
  }

  /**
   * Not implemented; always returns 0.
   */
  public int calculateTradingDays(long start, long end)
  {
    return 0;
  }

  public String toXML()
  {
    // The id attribute holds the name and the name attribute holds the label, which is how read
    // maps them back; text values pass through HttpUtil.escapeXml.
    String xml = "<trading_hours id=\""+HttpUtil.escapeXml(getName())+"\" name=\""+HttpUtil.escapeXml(getLabel())+
      "\" timezone=\""+HttpUtil.escapeXml(iTimeZone.getID())+"\" filterEnabled=\"" + isFilterEnabled() +
      "\" exchange=\"" + HttpUtil.escapeXml(iExchange) + "\" weekSaturday=\"" + iWeekBeginSaturday + "\">";

    // Each weekday becomes an hours element whose four offsets are written as raw millisecond
    // integers, in map iteration order. Holidays, special days and the built-in flag are not part
    // of the output.
    if (hasRegularHours())
    {
      xml += "<regular_hours>";
      for (DayOfWeek key : iRegularHours.keySet())
      {
        DailyHours hours = iRegularHours.get(key);
        xml += "<hours day=\""+key.name()+"\" start1=\""+hours.getStartTime1()+
          "\" end1=\""+hours.getEndTime1()+
          "\" start2=\""+hours.getStartTime2()+
          "\" end2=\""+hours.getEndTime2()+"\"/>";
      }
      xml += "</regular_hours>";
    }
    if (hasExtendedHours())
    {
      xml += "<extended_hours>";
      for (DayOfWeek key : iExtendedHours.keySet())
      {
        DailyHours hours = iExtendedHours.get(key);
        xml += "<hours day=\""+key.name()+"\" start1=\""+hours.getStartTime1()+
          "\" end1=\""+hours.getEndTime1()+
          "\" start2=\""+hours.getStartTime2()+
          "\" end2=\""+hours.getEndTime2()+"\"/>";
      }
      xml += "</extended_hours>";
    }

    xml += "</trading_hours>";
    return xml;
  }

  /**
   * Overwrites the name, label, zone and exchange from attributes, and adds hours elements to the
   * existing weekday maps without clearing them, so reading into a populated instance merges by
   * weekday.
   */
  public void read(Element root)
  { iName = root.getAttribute("id");
    iLabel = root.getAttribute("name");
    // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown or missing
    // zone becomes GMT.
    iTimeZone = TimeZone.getTimeZone(root.getAttribute("timezone"));
    iExchange = root.getAttribute("exchange");
    String str;
    // weekSaturday keeps its current value when the attribute is absent or empty.
    if (!CommonUtils.isNullOrEmpty((str = root.getAttribute("weekSaturday"))))
      iWeekBeginSaturday = CommonUtils.parseBoolean(str);
    Element regular, extended;
    if ((regular = HttpUtil.findChildElement("regular_hours", root)) != null)
    {
      for (Element hr : HttpUtil.findChildElements("hours", regular))
      {
        // The times are parsed from attribute text with CommonUtils.parseTimeOfDay, and
        // updateTradeTime runs only after all four are set. Entries go straight into the map,
        // bypassing the isEnabled filter in setRegularHours.
        DailyHours hours = new DailyHours();
        hours.setStartTime1(CommonUtils.parseTimeOfDay(hr.getAttribute("start1")));
        hours.setEndTime1(CommonUtils.parseTimeOfDay(hr.getAttribute("end1")));
        hours.setStartTime2(CommonUtils.parseTimeOfDay(hr.getAttribute("start2")));
        hours.setEndTime2(CommonUtils.parseTimeOfDay(hr.getAttribute("end2")));
        hours.updateTradeTime();
        // DayOfWeek.valueOf throws IllegalArgumentException for a day name that is not an enum
        // constant. load catches it and keeps the schedules read before it.
        iRegularHours.put(DayOfWeek.valueOf(hr.getAttribute("day")), hours);
      }
    }
    if ((extended = HttpUtil.findChildElement("extended_hours", root)) != null)
    {
      for (Element hr : HttpUtil.findChildElements("hours", extended))
      {
        DailyHours hours = new DailyHours();
        hours.setStartTime1(CommonUtils.parseTimeOfDay(hr.getAttribute("start1")));
        hours.setEndTime1(CommonUtils.parseTimeOfDay(hr.getAttribute("end1")));
        hours.setStartTime2(CommonUtils.parseTimeOfDay(hr.getAttribute("start2")));
        hours.setEndTime2(CommonUtils.parseTimeOfDay(hr.getAttribute("end2")));
        hours.updateTradeTime();
        iExtendedHours.put(DayOfWeek.valueOf(hr.getAttribute("day")), hours);
      }
    }
  }

  public void read(String xml) throws MWException
  {
    // Parses with HttpUtil and passes the document element to read(Element), which expects a
    // trading_hours element as the root.
    read(HttpUtil.parseXmlString(xml).getDocumentElement());
  }

  private DayOfWeek convert(int num)
  {
    // Maps Calendar.DAY_OF_WEEK values, where SUNDAY is 1 and SATURDAY is 7, onto the enum; any
    // other number yields null.
    switch(num)
    {
      case 1: return DayOfWeek.SUN;
      case 2: return DayOfWeek.MON;
      case 3: return DayOfWeek.TUES;
      case 4: return DayOfWeek.WED;
      case 5: return DayOfWeek.THUR;
      case 6: return DayOfWeek.FRI;
      case 7: return DayOfWeek.SAT;
      default: return null;
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    try
    {
      // A non-TradingHours argument makes this cast throw ClassCastException, and the catch turns
      // that into false.
      TradingHours h = (TradingHours)obj;
      if (!CommonUtils.areEqual(iName, h.iName)) return false;
      if (!CommonUtils.areEqual(iLabel, h.iLabel)) return false;
      if (!CommonUtils.areEqual(iTimeZone, h.iTimeZone)) return false;
      if (!CommonUtils.areEqual(iExchange, h.iExchange)) return false;
      if (iBuiltIn != h.iBuiltIn) return false;
      if (iFilterEnabled != h.iFilterEnabled) return false;
      // The sizes are checked first, so the loops below only need to look up each of this
      // instance's keys in the other one.
      if (iRegularHours.size() != h.iRegularHours.size()) return false;
      if (iExtendedHours.size() != h.iExtendedHours.size()) return false;
      if (iSpecialDays.size() != h.iSpecialDays.size()) return false;
      if (iSpecialExtDays.size() != h.iSpecialExtDays.size()) return false;
      if (iHolidays.size() != h.iHolidays.size()) return false;

      for (Iterator<DayOfWeek> it = iRegularHours.keySet().iterator(); it.hasNext();)
      {
        DayOfWeek key = it.next();
        if (!CommonUtils.areEqual(iRegularHours.get(key), h.iRegularHours.get(key)))
          return false;
      }
      for (Iterator<DayOfWeek> it = iExtendedHours.keySet().iterator(); it.hasNext();)
      {
        DayOfWeek key = it.next();
        if (!CommonUtils.areEqual(iExtendedHours.get(key), h.iExtendedHours.get(key)))
          return false;
      }
      for (Iterator<Long> it = iSpecialDays.keySet().iterator(); it.hasNext();)
      {
        Long key = it.next();
        if (!CommonUtils.areEqual(iSpecialDays.get(key), h.iSpecialDays.get(key)))
          return false;
      }
      for (Iterator<Long> it = iSpecialExtDays.keySet().iterator(); it.hasNext();)
      {
        Long key = it.next();
        if (!CommonUtils.areEqual(iSpecialExtDays.get(key), h.iSpecialExtDays.get(key)))
          return false;
      }
      return true;
    }
    catch (Exception ex)
    {
    }
    return false;
  }

  @Override
  public String toString()
  {
    // Returns the label rather than the name, so two schedules with the same label print the same.
    return getLabel();
  }

  @Override
  public TradingHours clone()
  {
    // The weekday maps are rebuilt with cloned DailyHours, so changing a session in the copy
    // leaves the original's sessions alone. The new maps are hash-ordered, which changes the first
    // key getMinutesInDay picks and the order in which toXML writes elements.
    TradingHours h = (TradingHours)super.clone();
    Map<DayOfWeek, DailyHours> rh = Collections.synchronizedMap(new HashMap<DayOfWeek, DailyHours>());
    for (DayOfWeek d : iRegularHours.keySet())
      rh.put(d, iRegularHours.get(d).clone());
    h.iRegularHours = rh;
    Map<DayOfWeek, DailyHours> eh = Collections.synchronizedMap(new HashMap<DayOfWeek, DailyHours>());
    for (DayOfWeek d : iExtendedHours.keySet())
      eh.put(d, iExtendedHours.get(d).clone());
    h.iExtendedHours = eh;
    return h;
  }

  /**
   * Weekday to session, in insertion order, so toXML and getMinutesInDay see the days in the order
   * they were set. The synchronized wrapper guards single calls; iterating its views needs the
   * caller to hold the map's lock.
   */
  private Map<DayOfWeek, DailyHours> iRegularHours = Collections.synchronizedMap(new LinkedHashMap<DayOfWeek, DailyHours>());
  private Map<DayOfWeek, DailyHours> iExtendedHours = Collections.synchronizedMap(new LinkedHashMap<DayOfWeek, DailyHours>());
  /**
   * Keyed by day-start millis; an entry replaces the weekday session for that date in regular
   * lookups, and iSpecialExtDays does the same for extended lookups.
   */
  private Map<Long, DailyHours> iSpecialDays = Collections.synchronizedMap(new LinkedHashMap<Long, DailyHours>());
  private Map<Long, DailyHours> iSpecialExtDays = Collections.synchronizedMap(new LinkedHashMap<Long, DailyHours>());
  /**
   * Day-start millis of closed dates, matched by exact value.
   */
  private Set<Long> iHolidays = Collections.synchronizedSet(new HashSet<Long>());
  /**
   * Defaults to true, and several built-ins turn it off; it is read by its getter, toXML and
   * equals.
   */
  private boolean iFilterEnabled = true;
  private boolean iBuiltIn = false;
  /**
   * Exchange code under which register indexes the instance in cExchange2Hours; a null or empty
   * code keeps it out of that index.
   */
  private String iExchange;
  private boolean iWeekBeginSaturday = false;

  // STATIC CODE
  /////////////////////////////////////////////////////////////////

  public static List getNames()
  {
    // Copies the directory's names in registration order, so the returned list does not change
    // with later registrations; getAll copies the values the same way.
    return new ArrayList<String>(cDirectory.keySet());
  }

  public static List getAll()
  {
    return new ArrayList<TradingHours>(cDirectory.values());
  }

  public static List getSelectableNames()
  {
    // Sorted, because cSelectable is a TreeSet; a schedule put into cDirectory without register
    // does not appear here.
    return new ArrayList<String>(cSelectable);
  }

  public static TradingHours get(String name)
  {
    return cDirectory.get(name);
  }

  public static TradingHours getByExchange(String exchange)
  {
    // The lock guards the plain HashMap and its lists, which register and clear also change under
    // the same lock.
    synchronized (cExchange2Hours)
    {
      List<TradingHours> hours = cExchange2Hours.get(exchange);
      if (CommonUtils.isEmpty(hours)) return null;
      // With several schedules for one exchange, the first non-built-in wins, otherwise the first
      // registered one, so a user schedule sharing a built-in's exchange code is returned ahead of
      // it.
      if (hours.size() == 1) return hours.get(0);
      for (TradingHours h : hours)
        if (!h.isBuiltIn()) return h;
      return hours.get(0);
    }
  }

  public static void register(TradingHours hours)
  {
    // A later registration under the same name replaces the directory entry, and the selectable
    // set ignores a name it already holds.
    cDirectory.put(hours.getName(), hours);
    cSelectable.add(hours.getName());
    if (!CommonUtils.isNullOrEmpty(hours.getExchange()))
    {
      synchronized (cExchange2Hours)
      {
        List<TradingHours> lst = cExchange2Hours.get(hours.getExchange());
        if (lst == null)
        {
          lst = new ArrayList<TradingHours>();
          cExchange2Hours.put(hours.getExchange(), lst);
        }
        // contains uses equals, which compares content, so an equal schedule already in the list
        // is not added twice.
        if (!lst.contains(hours))
          lst.add(hours);
      }
    }
  }

  public static void clear()
  {
    // Iterates over a copy of the keys because entries are removed inside the loop; built-in
    // schedules stay in all three structures.
    for (String name : new ArrayList<String>(cDirectory.keySet()))
    {
      TradingHours hours = cDirectory.get(name);
      if (!hours.isBuiltIn())
      {
        cDirectory.remove(name);
        cSelectable.remove(name);
        synchronized (cExchange2Hours)
        {
          // HashMap accepts a null key, so a schedule without an exchange simply finds no list to
          // remove itself from.
          List<TradingHours> lst = cExchange2Hours.get(hours.getExchange());
          if (lst != null) lst.remove(hours);
        }
      }
    }
  }

  /**
   * Name to schedule, in registration order. cExchange2Hours is a plain HashMap guarded by
   * synchronized blocks on itself, and cSelectable holds the names offered for selection, sorted.
   */
  private static Map<String, TradingHours> cDirectory = Collections.synchronizedMap(new LinkedHashMap<String, TradingHours>());
  private static Map<String, List<TradingHours>> cExchange2Hours = new HashMap<String, List<TradingHours>>();
  private static Set<String> cSelectable = Collections.synchronizedSet(new TreeSet<String>());

  public static void saveAll()
  {
    // File storage writes every non-built-in schedule into one list document with a single write.
    // Other storage calls write() for each schedule, printing a failure and going on to the next.
    if (AnalysisSources.isFileStorage())
    {
      CommonUtils.ensureDirectory(AnalysisSources.getDirectory());
      // Kept as the trading_hours.xml that loadTradingHours reads in this storage.
      String xml = "<trading_hours_list>";
      // Each toXML result is appended inside the list element, so a directory with no user
      // schedules produces an empty list element.
      for (TradingHours hours : cDirectory.values())
        if (!hours.isBuiltIn()) xml += hours.toXML();
      CommonUtils.writeText(new File(AnalysisSources.getDirectory(), "trading_hours.xml"), xml + "</trading_hours_list>");
      return;
    }
    for (TradingHours hours : cDirectory.values())
    {
      if (hours.isBuiltIn()) continue;
      try { hours.write(); } catch (Exception ex) { ex.printStackTrace(); }
    }
  }

  public static void loadTradingHours()
  {
    // Only the directory is emptied here. cSelectable and cExchange2Hours keep their earlier
    // entries, and register's checks stop equal duplicates from piling up in them.
    cDirectory.clear();

    TradingHours hours;

    // STOCK
    if (ServiceHome.supportsInstrumentType(InstrumentType.STOCK))
    {
      // Each built-in follows the same steps: construct it with a name, a label from Messages and
      // a zone, set the exchange and the built-in flag, add hours and holidays, then register.
      // Holidays come after the zone is set, so getCalendar is created in that zone.
      hours = new TradingHours(NASDAQ, Messages.getString("TH_NASDAQ"), TimeZone.getTimeZone("America/New_York"));
      hours.setExchange("NASDAQ");
      hours.setBuiltIn(true);
      // Regular hours of 9:30 to 16:00 give offsets of 34,200,000 to 57,600,000 ms in New York
      // time from Monday to Friday; Saturday and Sunday stay absent and therefore closed.
      hours.addMonFriRegularHours(9, 30, 16, 0);
      hours.addMonFriExtendedHours(7, 0, 20, 0);
      addUSHolidays(hours);
      register(hours);

      hours = new TradingHours(NYSE, Messages.getString("TH_NYSE"), TimeZone.getTimeZone("America/New_York"));
      hours.setExchange("NYSE");
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(9, 30, 16, 0);
      hours.addMonFriExtendedHours(4, 0, 20, 0);
      addUSHolidays(hours);
      register(hours);

      hours = new TradingHours(TSX, Messages.getString("TH_TSX"), TimeZone.getTimeZone("America/New_York"));
      hours.setExchange("TSX");
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(9, 30, 16, 0);
      hours.addMonFriExtendedHours(9, 0, 17, 0);
      addCDNHolidays(hours);
      register(hours);

      hours = new TradingHours(OTC, Messages.getString("TH_OTC"), TimeZone.getTimeZone("America/New_York"));
      hours.setExchange("OTC");
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(9, 30, 16, 0);
      hours.addMonFriExtendedHours(6, 0, 17, 0);
      addUSHolidays(hours);
      register(hours);

      hours = new TradingHours(CHX, Messages.getString("TH_CHX"), TimeZone.getTimeZone("America/Chicago"));
      hours.setExchange("CHX");
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(8, 30, 15, 0);
      hours.addMonFriExtendedHours(8, 30, 16, 0);
      addUSHolidays(hours);
      register(hours);

      hours = new TradingHours(XETRA, Messages.getString("TH_XETRA"), TimeZone.getTimeZone("Europe/Berlin"));
      hours.setExchange("XETRA");
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(9, 0, 17, 30);
      hours.addMonFriExtendedHours(8, 0, 20, 0);
      addXetraHolidays(hours);
      register(hours);

      hours = new TradingHours(ASX, Messages.getString("TH_ASX"), TimeZone.getTimeZone("Australia/Sydney"));
      hours.setExchange("ASX");
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(10, 0, 16, 0);
      hours.addMonFriExtendedHours(7, 0, 16, 10);
      register(hours);
    }

    // FXCM
    if (ServiceHome.isAnyPaperTrading() || ServiceHome.isAnyHistoryAvailable() || ServiceHome.isAnyFunded() || ServiceHome.isAnyPositionOpen())
    {
      // These schedules set no exchange, so they are not indexed by exchange. Monday opens at
      // -9:00, which is 15:00 on Sunday, while the other weekdays open at -7:00, which is 17:00
      // the evening before.
      hours = new TradingHours(FXCM, Messages.getString("TH_FXCM"), TimeZone.getTimeZone("America/New_York"));
      hours.setBuiltIn(true);
      hours.setFilterEnabled(false);
      hours.setRegularHours(DayOfWeek.MON, -9, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.TUES, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.WED, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.THUR, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.FRI, -7, 0, 17, 0);
      register(hours);
    }

    // TS Forex
    if (ServiceHome.isAnyConfigured())
    {
      hours = new TradingHours(TS_FOREX, Messages.getString("TH_TS_FOREX"), TimeZone.getTimeZone("America/New_York"));
      hours.setBuiltIn(true);
      hours.setFilterEnabled(false);
      hours.setRegularHours(DayOfWeek.MON, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.TUES, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.WED, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.THUR, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.FRI, -7, 0, 17, 0);
      register(hours);
    }

    // MB Forex
    if (ServiceHome.isAnyQuoting())
    {
      hours = new TradingHours(MB_FOREX, Messages.getString("TH_MB_FOREX"), TimeZone.getTimeZone("America/New_York"));
      hours.setBuiltIn(true);
      hours.setFilterEnabled(false);
      hours.setRegularHours(DayOfWeek.MON, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.TUES, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.WED, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.THUR, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.FRI, -7, 0, 17, 0);
      register(hours);
    }
    
    // SOLNOFEN
    if (ServiceHome.isAnyAuthenticated())
    {
      hours = new TradingHours(SOLNOFEN, Messages.getString("TH_SOLNOFEN"), TimeZone.getTimeZone("America/New_York"));
      hours.setBuiltIn(true);
      hours.setFilterEnabled(true);
      hours.setRegularHours(DayOfWeek.MON, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.TUES, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.WED, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.THUR, -7, 0, 17, 0);
      hours.setRegularHours(DayOfWeek.FRI, -7, 0, 17, 0);
      register(hours);
    }

    // FOREIGN EXCHANGE
    if (ServiceHome.isAnyConnecting() || ServiceHome.isAnyRealtime() || ServiceHome.isAnyHistoryAvailable() || ServiceHome.isAnyFunded() || ServiceHome.isAnyPositionOpen())
    {
      // Defined in GMT: -3 to 21 means 21:00 GMT the evening before up to 21:00 GMT, a window of
      // -10,800,000 to 75,600,000 ms.
      hours = new TradingHours(FOREX, Messages.getString("TH_FOREX"), TimeZone.getTimeZone("GMT"));
      hours.setBuiltIn(true);
      hours.setFilterEnabled(false);
      hours.setRegularHours(DayOfWeek.MON, -3, 0, 21, 0);
      hours.setRegularHours(DayOfWeek.TUES, -3, 0, 21, 0);
      hours.setRegularHours(DayOfWeek.WED, -3, 0, 21, 0);
      hours.setRegularHours(DayOfWeek.THUR, -3, 0, 21, 0);
      hours.setRegularHours(DayOfWeek.FRI, -3, 0, 21, 0);
      addFOREXHolidays(hours);
      register(hours);
    }

    // IB FOREIGN EXCHANGE (added to the directory only, not registered as selectable)
    if (ServiceHome.isAnyActive())
    {
      hours = new TradingHours(IB_FOREX, Messages.getString("TH_IB_FOREX"), TimeZone.getTimeZone("America/New_York"));
      hours.setBuiltIn(true);
      hours.setFilterEnabled(false);
      // Negative minutes add to the negative hours: (-6, -45) gives -21,600,000 - 2,700,000 =
      // -24,300,000 ms, which is 17:15 the evening before. Friday closes at 17:00 instead of
      // 17:15.
      hours.setRegularHours(DayOfWeek.MON, -6, -45, 17, 15);
      hours.setRegularHours(DayOfWeek.TUES, -6, -45, 17, 15);
      hours.setRegularHours(DayOfWeek.WED, -6, -45, 17, 15);
      hours.setRegularHours(DayOfWeek.THUR, -6, -45, 17, 15);
      hours.setRegularHours(DayOfWeek.FRI, -6, -45, 17, 0);
      // get() still finds this schedule by its name even though the selectable list omits it.
      cDirectory.put(hours.getName(), hours);
    }

    // FUTURES
    if (ServiceHome.supportsInstrumentType(InstrumentType.FUTURE))
    {
      hours = new TradingHours(CME_ENERGY, Messages.getString("TH_CME_ENERGY"), TimeZone.getTimeZone("America/New_York"));
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(9, 0, 14, 30);
      // Sunday-Thursday trade from 18:00 ET to 17:00 ET next day
      hours.addMonFriExtendedHours(-6, 0, 17, 0);
      addCMEHolidays(hours);
      register(hours);

      hours = new TradingHours(CME_CURRENCY, Messages.getString("TH_CME_CURRENCY"), TimeZone.getTimeZone("America/Chicago"));
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(7, 20, 14, 0);
      // Sunday-Thursday trade from 17:00 CT to 16:00 CT next day
      hours.addMonFriExtendedHours(-7, 0, 16, 0);
      addCMEHolidays(hours);
      register(hours);

      hours = new TradingHours(CME_METALS, Messages.getString("TH_CME_METALS"), TimeZone.getTimeZone("America/New_York"));
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(8, 20, 13, 30);
      // Sunday-Thursday trade from 18:00 ET to 17:00 ET next day
      hours.addMonFriExtendedHours(-6, 0, 17, 0);
      addCMEHolidays(hours);
      register(hours);

      hours = new TradingHours(CME_WEATHER, Messages.getString("TH_CME_WEATHER"), TimeZone.getTimeZone("America/Chicago"));
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(8, 30, 15, 15);
      // The extended hours close at 15:15, the same time as the regular hours, so extended mode
      // only adds the evening before.
      hours.addMonFriExtendedHours(-7, 0, 15, 15);
      addCMEHolidays(hours);
      register(hours);

      hours = new TradingHours(CME_INTEREST, Messages.getString("TH_CME_INTEREST"), TimeZone.getTimeZone("America/Chicago"));
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(7, 20, 14, 0);
      // The positive minutes partly offset the negative hours: -21,600,000 + 1,800,000 =
      // -19,800,000 ms, which is 18:30 the evening before, not 17:30.
      hours.addMonFriExtendedHours(-6, 30, 16, 0);
      addCMEHolidays(hours);
      register(hours);

      hours = new TradingHours(CME_EQUITY, Messages.getString("TH_CME_EQUITY"), TimeZone.getTimeZone("America/Chicago"));
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(8, 30, 15, 15);

      // Sunday-Thursday trade from 17:00 CT to 15:15 CT next day, then from 15:30 CT to 16:00 CT
      hours.setExtendedHours(DayOfWeek.MON, -7, 0, 15, 15, 15, 30, 16, 0);
      hours.setExtendedHours(DayOfWeek.TUES, -7, 0, 15, 15, 15, 30, 16, 0);
      hours.setExtendedHours(DayOfWeek.WED, -7, 0, 15, 15, 15, 30, 16, 0);
      hours.setExtendedHours(DayOfWeek.THUR, -7, 0, 15, 15, 15, 30, 16, 0);
      hours.setExtendedHours(DayOfWeek.FRI, -7, 0, 15, 15, 15, 30, 16, 0);
      addCMEHolidays(hours);
      register(hours);

      hours = new TradingHours(CME_AGRICULTURE, Messages.getString("TH_CME_AGRICULTURE"), TimeZone.getTimeZone("America/Chicago"));
      hours.setBuiltIn(true);
      hours.addMonFriRegularHours(9, 30, 14, 30);
      // Sunday-Thursday trade from 17:00 CT to 16:00 CT next day
      hours.addMonFriExtendedHours(-7, 0, 16, 0);
      addCMEHolidays(hours);
      register(hours);
    }

    try
    {
      File file;
      // Under file storage, user schedules come from trading_hours.xml when that file exists;
      // otherwise the LOAD_TRADING_HOURS command supplies them. They are registered after the
      // built-ins, so one that shares a built-in's name replaces it in the directory.
      if (AnalysisSources.isFileStorage() && (file = new File(AnalysisSources.getDirectory(),"trading_hours.xml")).exists())
      {
        load(file);
      }
      else
      {
        Command cmd = CommandRegistry.create("LOAD_TRADING_HOURS");
        List<TradingHours> list;
        // A null or empty result ends loading with only the built-ins registered.
        if (CommonUtils.isEmpty(list = (List<TradingHours>)cmd.execute()))
          return;
        for (TradingHours th : list)
        {
          register(th);
        }
      }
    }
    catch (MWException ex)
    {
      // An MWException from the command is printed, and the built-ins already registered stay in
      // place.
      ex.printStackTrace();
    }
  }

  public static void load(File file)
  {
    // A missing file is ignored. Parse and read errors are printed inside the inner try, and
    // schedules read before an error stay in the list and are still registered.
    if (!file.exists()) return;
    try
    {
      List<TradingHours> list = new ArrayList<TradingHours>();
      try
      {
        Element root = HttpUtil.parseXmlFile(file).getDocumentElement();
        // Only direct trading_hours children of the root are read, matching the list document that
        // saveAll writes.
        for (Element elem : HttpUtil.findChildElements("trading_hours", root))
        {
          TradingHours th = new TradingHours();
          th.read(elem);
          list.add(th);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      if (CommonUtils.isEmpty(list))
        return;
      for (TradingHours th : list)
      {
        register(th);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private static void addUSHolidays(TradingHours th)
  {
    // Adds that year's holidays once for each year in a fixed range; dates outside the range are
    // treated as ordinary trading days.
    addUSHolidays(th, 2010);
    addUSHolidays(th, 2011);
    addUSHolidays(th, 2012);
    addUSHolidays(th, 2013);
    addUSHolidays(th, 2014);
    addUSHolidays(th, 2015);
    addUSHolidays(th, 2016);
    addUSHolidays(th, 2017);
    addUSHolidays(th, 2018);
    addUSHolidays(th, 2019);
    addUSHolidays(th, 2020);
    addUSHolidays(th, 2021);
    addUSHolidays(th, 2022);
    addUSHolidays(th, 2023);
    addUSHolidays(th, 2024);
    addUSHolidays(th, 2025);
    addUSHolidays(th, 2026);
  }

  private static void addCMEHolidays(TradingHours th)
  {
    // Schedules in the futures block get one holiday per year over the same fixed range of years.
    addCMEHolidays(th, 2010);
    addCMEHolidays(th, 2011);
    addCMEHolidays(th, 2012);
    addCMEHolidays(th, 2013);
    addCMEHolidays(th, 2014);
    addCMEHolidays(th, 2015);
    addCMEHolidays(th, 2016);
    addCMEHolidays(th, 2017);
    addCMEHolidays(th, 2018);
    addCMEHolidays(th, 2019);
    addCMEHolidays(th, 2020);
    addCMEHolidays(th, 2021);
    addCMEHolidays(th, 2022);
    addCMEHolidays(th, 2023);
    addCMEHolidays(th, 2024);
    addCMEHolidays(th, 2025);
    addCMEHolidays(th, 2026);
  }

  private static void addUSHolidays(TradingHours th, int year)
  {
    // Each getter receives this schedule's shared calendar and the year. The returned millis are
    // stored as holiday keys, so they must be local midnights for the lookups to match them.
    th.addHoliday(HttpUtil.getMartinLutherKingDay(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getPresidentsDay(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getGoodFriday(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getMemorialDay(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getIndependenceDay(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getLaborDay(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getThanksgiving(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getChristmasDay(th.getCalendar(), year));
  }

  private static void addCMEHolidays(TradingHours th, int year)
  {
    // Christmas Day is the only holiday these schedules get each year.
    th.addHoliday(HttpUtil.getChristmasDay(th.getCalendar(), year));
  }

  private static void addXetraHolidays(TradingHours th)
  {
    addXetraHolidays(th, 2010);
    addXetraHolidays(th, 2011);
    addXetraHolidays(th, 2012);
    addXetraHolidays(th, 2013);
    addXetraHolidays(th, 2014);
    addXetraHolidays(th, 2015);
    addXetraHolidays(th, 2016);
    addXetraHolidays(th, 2017);
    addXetraHolidays(th, 2018);
    addXetraHolidays(th, 2019);
    addXetraHolidays(th, 2020);
    addXetraHolidays(th, 2021);
    addXetraHolidays(th, 2022);
    addXetraHolidays(th, 2023);
    addXetraHolidays(th, 2024);
    addXetraHolidays(th, 2025);
    addXetraHolidays(th, 2026);
  }

  private static void addXetraHolidays(TradingHours th, int year)
  {
    th.addHoliday(HttpUtil.getGoodFriday(th.getCalendar(), year));

    // Easter Monday: the day after Easter Sunday, rolling over from March 31 to April 1
    Calendar cal = th.getCalendar();
    long easter = HttpUtil.getEasterSunday(cal, year);
    long nextDay;
    int m, d;
    m = CommonUtils.getMonth(cal, new Date(easter));
    d = CommonUtils.getDayOfMonth(cal, new Date(easter));
    // Months are 0-based here, so m == 2 with d == 31 is March 31. It is the only Easter date
    // whose next day falls in another month, since Easter Sunday falls between March 22 and April
    // 25, and April 25 simply becomes April 26.
    if (m == 2 && d == 31)
    {
      m = 3;
      d = 1;
    }
    else
    {
      d++;
    }
    // The arguments are day, month and year, with the month 0-based.
    nextDay = CommonUtils.getDateMillis(cal, d, m, year);
    th.addHoliday(nextDay);
    th.addHoliday(HttpUtil.getChristmasDay(th.getCalendar(), year));
  }

  private static void addFOREXHolidays(TradingHours th)
  {
    addFOREXHolidays(th, 2010);
    addFOREXHolidays(th, 2011);
    addFOREXHolidays(th, 2012);
    addFOREXHolidays(th, 2013);
    addFOREXHolidays(th, 2014);
    addFOREXHolidays(th, 2015);
    addFOREXHolidays(th, 2016);
    addFOREXHolidays(th, 2017);
    addFOREXHolidays(th, 2018);
    addFOREXHolidays(th, 2019);
    addFOREXHolidays(th, 2020);
    addFOREXHolidays(th, 2021);
    addFOREXHolidays(th, 2022);
    addFOREXHolidays(th, 2023);
    addFOREXHolidays(th, 2024);
    addFOREXHolidays(th, 2025);
    addFOREXHolidays(th, 2026);
  }

  private static void addFOREXHolidays(TradingHours th, int year)
  {
    // Christmas Day and New Year's Day for each year.
    th.addHoliday(HttpUtil.getChristmasDay(th.getCalendar(), year));
    th.addHoliday(HttpUtil.getNewYearsDay(th.getCalendar(), year));
  }

  private static void addCDNHolidays(TradingHours th)
  {
    addCDNHolidays(th, 2010);
    addCDNHolidays(th, 2011);
    addCDNHolidays(th, 2012);
    addCDNHolidays(th, 2013);
    addCDNHolidays(th, 2014);
    addCDNHolidays(th, 2015);
    addCDNHolidays(th, 2016);
    addCDNHolidays(th, 2017);
    addCDNHolidays(th, 2018);
    addCDNHolidays(th, 2019);
    addCDNHolidays(th, 2020);
    addCDNHolidays(th, 2021);
    addCDNHolidays(th, 2022);
    addCDNHolidays(th, 2023);
    addCDNHolidays(th, 2024);
    addCDNHolidays(th, 2025);
    addCDNHolidays(th, 2026);
  }

  private static void addCDNHolidays(TradingHours th, int year)
  {
    long time;
    
    // Jan 1
    th.addHoliday(HttpUtil.getNewYearsDay(th.getCalendar(), year));
    
    // 3rd Monday in February
    Calendar cal = th.getCalendar();
    //Get the first day in February of the given year
    int dayOfWeek = CommonUtils.getDayOfWeekNumber(CommonUtils.getDateMillis(cal, 1, Calendar.FEBRUARY, year), cal.getTimeZone());
    // Picks the third Monday from the weekday of February 1. On a Sunday the Mondays are the 2nd,
    // 9th and 16th, so the 16th is chosen; on a Tuesday they are the 7th, 14th and 21st. The
    // default case handles Saturday and any other value.
    switch (dayOfWeek)
    {
      case Calendar.SUNDAY: time = CommonUtils.getDateMillis(cal, 16, Calendar.FEBRUARY, year); break;
      case Calendar.MONDAY: time = CommonUtils.getDateMillis(cal, 15, Calendar.FEBRUARY, year); break;
      case Calendar.TUESDAY: time = CommonUtils.getDateMillis(cal, 21, Calendar.FEBRUARY, year); break;
      case Calendar.WEDNESDAY: time = CommonUtils.getDateMillis(cal, 20, Calendar.FEBRUARY, year); break;
      case Calendar.THURSDAY: time = CommonUtils.getDateMillis(cal, 19, Calendar.FEBRUARY, year); break;
      case Calendar.FRIDAY: time = CommonUtils.getDateMillis(cal, 18, Calendar.FEBRUARY, year); break;
      case Calendar.SATURDAY: default: time = CommonUtils.getDateMillis(cal, 17, Calendar.FEBRUARY, year); break;
    }
    th.addHoliday(time);
    
    // Good Friday
    th.addHoliday(HttpUtil.getGoodFriday(th.getCalendar(), year));

    // Monday before May 25
    cal = th.getCalendar();
    dayOfWeek = CommonUtils.getDayOfWeekNumber(CommonUtils.getDateMillis(cal, 1, Calendar.MAY, year), cal.getTimeZone());
    // Chooses the last Monday strictly before May 25. If May 1 is a Friday, the 25th is itself a
    // Monday, so the 18th is chosen; if May 1 is a Saturday, the Mondays run 3, 10, 17, 24 and the
    // 24th is chosen.
    switch (dayOfWeek)
    {
      case Calendar.SUNDAY: time = CommonUtils.getDateMillis(cal, 23, Calendar.MAY, year); break;
      case Calendar.MONDAY: time = CommonUtils.getDateMillis(cal, 22, Calendar.MAY, year); break;
      case Calendar.TUESDAY: time = CommonUtils.getDateMillis(cal, 21, Calendar.MAY, year); break;
      case Calendar.WEDNESDAY: time = CommonUtils.getDateMillis(cal, 20, Calendar.MAY, year); break;
      case Calendar.THURSDAY: time = CommonUtils.getDateMillis(cal, 19, Calendar.MAY, year); break;
      case Calendar.FRIDAY: time = CommonUtils.getDateMillis(cal, 18, Calendar.MAY, year); break;
      default: time = CommonUtils.getDateMillis(cal, 24, Calendar.MAY, year); break;
    }
    th.addHoliday(time);
    
    // July 1, moved to the following Monday when it falls on a weekend
    cal = th.getCalendar();
    dayOfWeek = CommonUtils.getDayOfWeekNumber(CommonUtils.getDateMillis(cal, 1, Calendar.JULY, year), cal.getTimeZone());
    // July 1 on a Sunday becomes Monday the 2nd and on a Saturday Monday the 3rd; on a weekday the
    // 1st stays.
    switch (dayOfWeek)
    {
      case Calendar.SUNDAY: time = CommonUtils.getDateMillis(cal, 2, Calendar.JULY, year); break;
      case Calendar.MONDAY:
      case Calendar.TUESDAY:
      case Calendar.WEDNESDAY:
      case Calendar.THURSDAY:
      case Calendar.FRIDAY: time = CommonUtils.getDateMillis(cal, 1, Calendar.JULY, year); break;
      case Calendar.SATURDAY: default: time = CommonUtils.getDateMillis(cal, 3, Calendar.JULY, year); break;
    }
    th.addHoliday(time);

    // Labour Day
    th.addHoliday(HttpUtil.getLaborDay(th.getCalendar(), year));
    
    // Second Monday in October
    cal = th.getCalendar();
    dayOfWeek = CommonUtils.getDayOfWeekNumber(CommonUtils.getDateMillis(cal, 1, Calendar.OCTOBER, year), cal.getTimeZone());
    // Second Monday found from the weekday of October 1: a Sunday gives the 9th (Mondays on the
    // 2nd and 9th), a Monday the 8th, and a Tuesday the 14th.
    switch (dayOfWeek)
    {
      case Calendar.SUNDAY: time = CommonUtils.getDateMillis(cal, 9, Calendar.OCTOBER, year); break;
      case Calendar.MONDAY: time = CommonUtils.getDateMillis(cal, 8, Calendar.OCTOBER, year); break;
      case Calendar.TUESDAY: time = CommonUtils.getDateMillis(cal, 14, Calendar.OCTOBER, year); break;
      case Calendar.WEDNESDAY: time = CommonUtils.getDateMillis(cal, 13, Calendar.OCTOBER, year); break;
      case Calendar.THURSDAY: time = CommonUtils.getDateMillis(cal, 12, Calendar.OCTOBER, year); break;
      case Calendar.FRIDAY: time = CommonUtils.getDateMillis(cal, 11, Calendar.OCTOBER, year); break;
      case Calendar.SATURDAY: default: time = CommonUtils.getDateMillis(cal, 10, Calendar.OCTOBER, year); break;
    }
    th.addHoliday(time);
    
    // Christmas Day
    th.addHoliday(HttpUtil.getChristmasDay(th.getCalendar(), year));
    
    // Boxing Day - the day after Christmas Day
    th.addHoliday(HttpUtil.getChristmasDay(th.getCalendar(), year) + CommonUtils.MILLIS_PER_DAY);
  }

}
