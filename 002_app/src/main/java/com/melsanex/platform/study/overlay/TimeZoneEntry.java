package com.melsanex.platform.study.overlay;

import java.util.TimeZone;

/**
 * A time zone with session start and end times
 */
final class TimeZoneEntry {

  private String regionCode = "";
  String displayName = "";
  /** time zone id e.g. Asia/Tokyo */
  String zoneId = "";

  /**
   * Built from zoneId in the constructor. TimeZone.getTimeZone returns GMT for an id it does not
   * recognise, rather than failing.
   */
  TimeZone timeZone = null;

  /** session start */
  int startHour = 0;
  int startMinute = 0;

  /** session end */
  int endHour = 0;
  int endMinute = 0;

  /**
   * @param regionCode
   * @param displayName
   * @param zoneId
   *          e.g. "Asia/Tokyo"
   * @param startTime
   *          e.g. "9:00"
   * @param endTime
   *          e.g. "16:00"
   */
  public TimeZoneEntry(String regionCode, String displayName, String zoneId, String startTime, String endTime) {
    this.regionCode = regionCode;
    this.displayName = displayName;
    this.zoneId = zoneId;
    // An unknown zoneId still yields a TimeZone (GMT), so no error is raised at this point.
    this.timeZone = TimeZone.getTimeZone(zoneId);
    // Times must be in "H:MM" form. Without a ':', indexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException.
    String sh = startTime.substring(0, startTime.indexOf(":"));
    String sm = startTime.substring(startTime.indexOf(":") + 1);
    String eh = endTime.substring(0, endTime.indexOf(":"));
    String em = endTime.substring(endTime.indexOf(":") + 1);

    // Non-numeric parts throw NumberFormatException. Values are not range-checked, so "25:70" is
    // stored as given.
    startHour = Integer.parseInt(sh);
    startMinute = Integer.parseInt(sm);
    endHour = Integer.parseInt(eh);
    endMinute = Integer.parseInt(em);
  }

  @Override
  public final String toString() { return displayName + " " + regionCode + " " + zoneId; }
}
