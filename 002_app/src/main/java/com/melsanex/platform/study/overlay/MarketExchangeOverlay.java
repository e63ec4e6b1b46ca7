/*
 * Draws vertical lines on an intraday chart where a chosen stock exchange opens and closes, with
 * the times shown in the machine's default time zone. The exchange list is built once in
 * initialize and offered as the input choice; calculateValues reads the chosen entry and walks
 * every bar, plus a short stretch past the last one. For each new calendar day it converts the
 * exchange's open and close from the exchange zone to the local zone. It then marks the first bar
 * whose span holds each converted instant. Each run clears the figures and rebuilds them all.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

@StudyHeader(
		namespace="com.melsanex",
		id="STOCK_MARKET_EXCHANGES",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_MARKET_EXCHANGES",
		label="LBL_MKTEX",
		desc="DESC_MKTEX",
		helpLink="http://help.example/studies/market_exchanges.htm",
		requiresVolume=false,
		signals=false,
		overlay=true,
		studyOverlay=true)
public class MarketExchangeOverlay extends Study
{
  /**
   * Raw list of TimeZoneEntry objects in display order; index 0 is the default both for the
   * settings input and when calculateValues reads the input back.
   */
  private List exchanges = new ArrayList();

  @Override
  public void initialize(Defaults defaults)
  {
    // Entries are matched by position and text, not by code: codes such as "TSE", "CSE", "NSE" and
    // "OMX" appear more than once, so nothing may key on the code alone.
    exchanges.add(new TimeZoneEntry("New Zealand GMT+12", "NZSX", "Pacific/Auckland", "10:00", "17:00"));
    exchanges.add(new TimeZoneEntry("Australian GMT+10", "ASX", "Australia/Sydney", "9:50", "16:12"));
    exchanges.add(new TimeZoneEntry("Tokyo GMT+9", "TSE", "Japan", "9:00", "15:00"));
    exchanges.add(zone(new TimeZoneEntry("Korea GMT+9", "KRX", "Asia/Soeul", "9:00", "15:00"), "Asia/Seoul"));
    exchanges.add(new TimeZoneEntry("Bursa Malaysia GMT+8", "MYX", "Asia/Brunei", "9:00", "17:00"));
    exchanges.add(new TimeZoneEntry("Singapore GMT+8", "SGX", "Asia/Singapore", "9:00", "17:00"));
    exchanges.add(new TimeZoneEntry("Taiwan GMT+8", "TSE", "Asia/Taipei", "9:00", "13:30"));
    exchanges.add(new TimeZoneEntry("Hong Kong GMT+8", "HKFE", "Asia/Hong_Kong", "9:15", "16:00"));
    exchanges.add(new TimeZoneEntry("Hong Kong GMT+8", "HKEX", "Asia/Hong_Kong", "9:00", "16:00"));
    exchanges.add(new TimeZoneEntry("Shanghai GMT+8", "SSE", "Asia/Shanghai", "9:30", "15:00"));
    exchanges.add(zone(new TimeZoneEntry("Shenzhen GMT+8", "SZSE", "Asia/Shanghia", "9:00", "15:00"), "Asia/Shanghai"));
    exchanges.add(new TimeZoneEntry("Philippine GMT+8", "PSE", "Asia/Manila", "9:30", "15:30"));
    exchanges.add(new TimeZoneEntry("Indonesia GMT+7", "IDX", "Asia/Bangkok", "9:30", "16:00"));
    exchanges.add(new TimeZoneEntry("Thialand GMT+7", "SET", "Asia/Bangkok", "10:00", "16:30"));
    exchanges.add(new TimeZoneEntry("Bombay GMT+5.5", "BSE", "Asia/Colombo", "9:15", "15:30"));
    exchanges.add(new TimeZoneEntry("India GMT+5.5", "NSE", "Asia/Kolkata", "9:15", "15:30"));
    exchanges.add(new TimeZoneEntry("Colombo GMT+5.5", "CSE", "Asia/Colombo", "9:30", "14:30"));
    exchanges.add(new TimeZoneEntry("Moscow GMT+4", "MICEX", "Europe/Moscow", "10:00", "19:00"));
    exchanges.add(new TimeZoneEntry("Saudi GMT+3", "TADAWUL", "Asia/Riyadh", "11:00", "15:30"));
    exchanges.add(new TimeZoneEntry("Johannesburg GMT+2", "JSE", "Africa/Johannesburg", "9:00", "17:00"));
    exchanges.add(new TimeZoneEntry("Frankfurt GMT+1", "FSX", "Europe/Berlin", "8:00", "22:00"));
    exchanges.add(new TimeZoneEntry("Istanbul GMT+2", "ITSE", "Asia/Istanbul", "9:30", "17:30"));
    exchanges.add(new TimeZoneEntry("Wiener Borse GMT+1", "AG", "Europe/Vienna", "8:55", "17:35"));
    exchanges.add(new TimeZoneEntry("Ukrainian GMT+2", "UX", "EET", "10:00", "17:30"));
    exchanges.add(new TimeZoneEntry("Amman GMT+2", "ASE", "Asia/Amman", "10:00", "12:00"));
    exchanges.add(new TimeZoneEntry("Euronext Paris GMT+1", "EPA", "Europe/Paris", "9:00", "17:30"));
    exchanges.add(new TimeZoneEntry("Swiss GMT+1", "SIX", "Europe/Amsterdam", "9:00", "17:30"));
    exchanges.add(new TimeZoneEntry("Berne GMT+1", "BX", "Europe/Berlin", "9:00", "16:30"));
    exchanges.add(new TimeZoneEntry("Spanish GMT+1", "BME", "Europe/Madrid", "9:00", "17:30"));
    exchanges.add(new TimeZoneEntry("Milan GMT+1", "MTA", "Europe/Rome", "9:00", "17:25"));
    exchanges.add(new TimeZoneEntry("Euronext Amsterdam GMT+1", "AMS", "Europe/Amsterdam", "9:00", "17:40"));
    exchanges.add(new TimeZoneEntry("Helsinki GMT+2", "OMX", "Europe/Helsinki", "10:00", "18:30"));
    exchanges.add(new TimeZoneEntry("Stockholm GMT+1", "OMX", "Europe/Stockholm", "9:00", "17:30"));
    exchanges.add(new TimeZoneEntry("Oslo GMT+1", "OSE", "Europe/Oslo", "9:00", "17:30"));
    exchanges.add(new TimeZoneEntry("Copenhagen GMT+1", "CSE", "Europe/Copenhagen", "9:00", "17:00"));
    exchanges.add(new TimeZoneEntry("Riga GMT+2", "OMXR", "Europe/Riga", "10:00", "16:00"));
    exchanges.add(new TimeZoneEntry("Warsaw GMT+1", "GPW", "Europe/Warsaw", "9:00", "17:30"));
    exchanges.add(zone(new TimeZoneEntry("Nigerian GMT+1", "NSE", "Africa/Logos", "10:00", "16:00"), "Africa/Lagos"));
    exchanges.add(new TimeZoneEntry("London GMT+0", "LSE", "Europe/London", "8:00", "16:30"));
    exchanges.add(new TimeZoneEntry("Irish GMT+0", "ISE", "Europe/London", "8:00", "16:30"));
    exchanges.add(new TimeZoneEntry("Bolsa de Valores-3", "Bovespa", "America/Argentina/Buenos_Aires", "10:00", "17:00"));
    exchanges.add(new TimeZoneEntry("New York GMT-5", "NYSE", "America/New_York", "9:30", "16:00"));
    exchanges.add(new TimeZoneEntry("NASDAQGMT-5", "NASDAQ", "America/New_York", "9:30", "16:00"));
    exchanges.add(new TimeZoneEntry("Toronto GMT-5", "TSX", "America/Toronto", "9:30", "16:00"));
    exchanges.add(new TimeZoneEntry("Mexican GMT-6", "BMV", "America/Mexico_City", "8:30", "15:00"));
    
    
    // The settings are registered on the study before their groups are filled in; the tab object
    // is shared, so rows added later still appear.
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    // Group: Inputs
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    // The whole exchange list becomes the choice list for the "input" key that calculateValues
    // reads, with the first entry preselected.
    inputs.addRow(new InputDescriptor("input", get("LBL_MARKET_EXCHANGE"), exchanges.toArray(), exchanges.get(0)));
    inputs.addRow(new BooleanDescriptor("showState", get("LBL_SHOW_STATE"), true));
    inputs.addRow(new BooleanDescriptor("showEx", get("LBL_SHOW_EXCHANGE_LETTERS"), true));
    inputs.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
    tab.addGroup(inputs);

    SettingGroup appear = new SettingGroup(get("LINE"));
    // The "line" and "line2" keys are the open and close line styles; calculateValues reads both
    // their PathInfo and their enabled flag, so a disabled path suppresses that kind of line
    // entirely.
    appear.addRow(new SettingDescriptor[] { new PathDescriptor("line", get("Open"), defaults.getGreen(), 1.0F, new float[] { 3.0F, 3.0F }, true, false, true) });
    appear.addRow(new SettingDescriptor[] { new PathDescriptor("line2", get("Close"), defaults.getRed(), 1.0F, new float[]{3f,3f}, true, false, true) });
    appear.addRow(new ColorDescriptor("topColor", get("TEXT_COLOR"), defaults.getGrey()));
    tab.addGroup(appear);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    // Ties the study label to the "input" setting.
    desc.setLabelSettings("input");
    setRuntimeDescriptor(desc);
  }

  /**
   * Saved settings name the exchange by its text, zone id included, so a misspelt id stays in the
   * text and only the time zone used is set right.
   */
  private static TimeZoneEntry zone(TimeZoneEntry entry, String zoneId)
  {
    entry.timeZone = TimeZone.getTimeZone(zoneId);
    return entry;
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The study asks for at least 20 bars before it runs.
    setMinBars(20);
  }

  @Override
  public void onBarUpdate(DataContext ctx) {
    // Every bar update reruns the full calculation, which clears and redraws all lines rather than
    // adding only the new bar's figure.
    calculateValues(ctx);
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    BarSize size = series.getBarSize();
    // Only LINEAR bar sizes are handled; the method returns here before clearFigures.
    if (size.getType() != BarSizeType.LINEAR)
      return;
    int interval = size.getInterval();
    // Integer division of a day's 1440 minutes by the interval; an interval of 721 or more gives 1
    // and returns, so only bars shorter than half a day draw lines.
    int multi = 1440 / interval;
    if (multi <= 1.0) {
      return;
    }
    boolean showState = getSettings().getBoolean("showState");
    boolean showEx = getSettings().getBoolean("showEx");
    Font font = getSettings().getFont("font").getFont();

    // Falls back to the first exchange when no input has been saved.
    TimeZoneEntry ex = (TimeZoneEntry)getSettings().getInput("input", exchanges.get(0));

    // Figures from the previous run are removed first so repeated updates do not stack duplicate
    // lines.
    clearFigures();
    String name = ex.displayName;
    String marketZone = ex.zoneId;
    TimeZone tz = ex.timeZone;
    TimeZone localTz = TimeZone.getDefault();
    int openHour = ex.startHour;
    int openMin = ex.startMinute;
    int closeHour = ex.endHour;
    int closeMin = ex.endMinute;

    String localZone = localTz.getDisplayName();
    GregorianCalendar cal = new GregorianCalendar();
    GregorianCalendar prevCal = new GregorianCalendar();
    GregorianCalendar cal2 = new GregorianCalendar();
    GregorianCalendar closeCal2 = new GregorianCalendar();
    GregorianCalendar helpercal = new GregorianCalendar();
    // The market rules are built from the entry's zone id, while the local rules are built from
    // the default zone's display name, not its id.
    DstRules dstRules = new DstRules(marketZone);
    DstRules localDstRules = new DstRules(localZone);
    cal2.setTimeZone(tz);
    closeCal2.setTimeZone(tz);
    // Day-of-year of the day whose open/close times were last computed; Calendar day-of-year
    // starts at 1, so 0 forces a computation on the first bar.
    int tod = 0;
    String openTime = "";
    String closeTime = "";
    String openDayDesc = "-";
    String closeDayDesc = "-";
    Integer openTodHour = 0;
    Integer openTodMin = 0;
    Integer closeTodHour = 0;
    Integer closeTodMin = 0;

    int last = series.getEndIndex();
    PathInfo openPi = getSettings().getPath("line");
    PathInfo closePi = getSettings().getPath("line2");
    boolean openEnabled = getSettings().getPath("line").isEnabled();
    boolean closeEnabled = getSettings().getPath("line2").isEnabled();

    Color topC = getSettings().getColor("topColor", ctx.getDefaults().getGrey());
    long openTs = 0L;
    long closeTs = 0L;

    // also walk two hours past the last bar
    int near = 120 / interval;
    boolean dstState = false;
    boolean close2DstState = false;

    // Starts at 1 because each step compares against the previous bar's start time.
    for (int i = 1; i <= last + near; i++) {
      long start = series.getStartTime(i);
      long prevStart = series.getStartTime(i - 1);
      cal.setTimeInMillis(start);

      prevCal.setTimeInMillis(prevStart);
      cal.getTimeInMillis();
      prevStart = prevCal.getTimeInMillis();

      // Calendar fields 1, 2, 6 and 5 are YEAR, MONTH, DAY_OF_YEAR and DAY_OF_MONTH, read in the
      // default zone.
      int epochYear = cal.get(1);
      int epochMonth = cal.get(2);
      int epochDayYear = cal.get(6);
      int epochDayMonth = cal.get(5);

      // recompute the open/close times once per new day
      if (epochDayYear != tod)
      {
        openDayDesc = "-";
        closeDayDesc = "-";
        // Both flags are reset when a new day starts and hold for all bars of that day.
        dstState = false;
        close2DstState = false;

        // open time in the exchange zone, then converted to the local zone
        cal2.clear();
        cal2.setTimeZone(tz);
        // Fields are set as wall-clock time in the exchange zone; the following getTimeInMillis
        // fixes that instant before the zone is switched, otherwise the same fields would be read
        // as local time.
        cal2.set(epochYear, epochMonth, epochDayMonth, openHour, openMin, 0);
        cal2.getTimeInMillis();

        cal2.setTimeZone(localTz);
        // Recomputes the fields from the fixed instant, so fields 6, 11 and 12 now give the local
        // day-of-year, hour and minute.
        cal2.getTimeInMillis();

          int openCalDay = cal2.get(6);
          openTodHour = Integer.valueOf(cal2.get(11));
          openTodMin = Integer.valueOf(cal2.get(12));
          String hourstr = Integer.toString(openTodHour.intValue());
          String minstr = Integer.toString(openTodMin.intValue());
          // Pads single-digit minutes, so 9 and 5 become "9:05".
          if (minstr.length() == 1)
          {
            minstr = ":0" + minstr;
          } else
            minstr = ":" + minstr;
          openTime = hourstr + minstr;
          // Example: Tokyo opens at 9:00 JST, which is 19:00 of the previous day in New York
          // winter time; the local day is then lower, so the open is marked "<" and helpercal
          // looks one day ahead.
          if (openCalDay != epochDayYear)
      {
            int cal2cutOff2;
            // The year is compared first so that a local day of 1 January counts as later than 31
            // December even though its day-of-year is smaller.
            if (cal2.get(1) > epochYear || (cal2.get(1) == epochYear && openCalDay > epochDayYear))
        {
              cal2cutOff2 = -1;
              openDayDesc = ">";
            }
        else
        {
              cal2cutOff2 = 1;
              openDayDesc = "<";
            }
            // helpercal uses the default zone, and day-of-month plus or minus one rolls leniently
            // across month ends.
            helpercal.set(epochYear, epochMonth, epochDayMonth + cal2cutOff2, openHour, openMin, 0);
            helpercal.getTimeInMillis();
            dstState = dstRules.isDstActive(helpercal);
            if (!dstState)
            {
              cal2.clear();
              // When no DST is found, the local hour and minute are put back onto the bar's own
              // date in the local zone, so in the Tokyo example the line falls at 19:00 on the
              // same chart day instead of the day before.
              cal2.set(epochYear, epochMonth, epochDayMonth, openTodHour.intValue(), openTodMin.intValue(), 0);
            }
          }
          openTs = cal2.getTimeInMillis();

          // close time in the exchange zone, then converted to the local zone
          closeCal2.clear();
          closeCal2.setTimeZone(tz);
          closeCal2.set(epochYear, epochMonth, epochDayMonth, closeHour, closeMin, 0);
          closeCal2.getTimeInMillis();

          closeCal2.setTimeZone(localTz);
          closeCal2.getTimeInMillis();

          // The close follows the same steps as the open, with its own flag and day marker, so the
          // two can land on different local days.
          int closeCalDay = closeCal2.get(6);
          closeTodHour = Integer.valueOf(closeCal2.get(11));
          closeTodMin = Integer.valueOf(closeCal2.get(12));
          hourstr = Integer.toString(closeTodHour.intValue());
          minstr = Integer.toString(closeTodMin.intValue());
          if (minstr.length() == 1)
          {
            minstr = ":0" + minstr;
          } else
            minstr = ":" + minstr;
          closeTime = hourstr + minstr;
          if (closeCalDay != epochDayYear)
    {
            int cal2cutOff2;
            if (closeCal2.get(1) > epochYear || (closeCal2.get(1) == epochYear && closeCalDay > epochDayYear))
      {
              cal2cutOff2 = -1;
              closeDayDesc = ">";
            }
      else
      {
              cal2cutOff2 = 1;
              closeDayDesc = "<";
            }
            // Here helpercal is filled with the exchange's close time rather than the converted
            // local one, as with the open above.
            helpercal.set(epochYear, epochMonth, epochDayMonth + cal2cutOff2, closeHour, closeMin, 0);
            helpercal.getTimeInMillis();
            close2DstState = dstRules.isDstActive(helpercal);
            if (!close2DstState)
            {
              closeCal2.clear();
              closeCal2.set(epochYear, epochMonth, epochDayMonth, closeTodHour.intValue(), closeTodMin.intValue(), 0);
            }
          }
          closeTs = closeCal2.getTimeInMillis();

          // Recorded only after both open and close are done, so the next bars of this day reuse
          // openTs and closeTs.
          tod = epochDayYear;
        }

      // Checked per bar in the default zone, unlike the two market flags that hold for the whole
      // day.
      boolean localTmDstState = localDstRules.isDstActive(cal);
      // A line goes on the first bar whose span (prevStart, start] holds the instant: with
      // 5-minute bars and an open at 9:30, the bar starting at 9:30 (previous bar 9:25) gets it,
      // and a 9:32 open would go to the 9:35 bar.
      if ((openTs > prevStart) && (openTs <= start) && (!dstState) && (!localTmDstState) && (openEnabled))
      {
        start = series.getStartTime(i);
        // The label joins the exchange name, the day marker ("-", "<" or ">") and the local time,
        // e.g. a display name followed by "<19:00".
        VerticalTimeLineFigure fig = new VerticalTimeLineFigure(start, name + openDayDesc + openTime, openPi, font, topC, get("OPEN"), showState, showEx);

        addFigure(fig);
      }

      // Uses the same per-bar test as the open, with the close's own DST flag and enabled setting.
      if ((closeTs > prevStart) && (closeTs <= start) && (!close2DstState) && (!localTmDstState) && (closeEnabled))
      {
        start = series.getStartTime(i);
        VerticalTimeLineFigure fig = new VerticalTimeLineFigure(start, name + closeDayDesc + closeTime, closePi, font, topC, get("CLOSE"), showState, showEx);

        addFigure(fig);
      }
    }
  }
}
