package com.melsanex.common;

import java.util.Calendar;

/**
 * Enumerations shared by the common user interface: text styles, orientations, docking, dates.
 */
public final class Enums {
  private Enums() {}

  /** Text box styles: how the text is aligned and the outline drawn around it. */
  public interface Text {
    enum Align { LEFT, HCENTER, RIGHT, FULL, TOP, VCENTER, BOTTOM }

    enum Outline { RECTANGLE, ROUNDED, CIRCLE }
  }

  /** The way a marker or brace points. */
  public enum Orientation {
    UP, DOWN, LEFT, RIGHT;

    /** True for UP and DOWN. */
    public boolean isVertical() {
      return this == UP || this == DOWN;
    }
  }

  public enum DayOfWeek {
    SUN, MON, TUES, WED, THUR, FRI, SAT;

    /** The following day; Saturday is followed by Sunday. */
    public DayOfWeek nextDay() {
      return values()[(ordinal() + 1) % 7];
    }

    /** The day for a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY is 1). */
    public static DayOfWeek convertFromCalendar(int calendarDay) {
      if (calendarDay < Calendar.SUNDAY || calendarDay > Calendar.SATURDAY)
        throw new IllegalArgumentException("day of week: " + calendarDay);
      return values()[calendarDay - Calendar.SUNDAY];
    }

    /** The names of all days, Sunday first. */
    public static String[] stringValues() {
      DayOfWeek[] days = values();
      String[] names = new String[days.length];
      for (int i = 0; i < days.length; i++) names[i] = days[i].toString();
      return names;
    }
  }

  public enum TabLocation { TOP, BOTTOM }

  public enum Location { TOP, BOTTOM, LEFT, RIGHT }

  public enum DockTheme { WINDOWS8, ECLIPSE, ECLIPSE_DARK_BLUE }

  public enum Month { JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER }

  public enum GradientType { HORIZONTAL, VERTICAL, DIAGONAL }

  /** Which corners of a panel are rounded. */
  public enum Round { NONE, TOP, BOTTOM, BOTH }
}
