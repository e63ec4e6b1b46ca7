/*
 * Decides, for one of a fixed set of zone ids, whether a date is a closure day. isDstActive copies
 * the date fields of the caller's calendar into instance fields and then runs the branch for the
 * zone id given to the constructor; the private helpers read those same fields. The base check,
 * isNewYearObserved, covers weekends and a few fixed dates. Each branch adds fixed month/day
 * pairs, nth-weekday dates found by stepping a shared scratch GregorianCalendar through a month,
 * and lists tied to particular years. The fields and the scratch calendar are overwritten on every
 * call, so one instance holds only the state of its latest call.
 */
package com.melsanex.platform.study.overlay;

import java.util.GregorianCalendar;

/**
 * Tells whether a date is a non-trading day (weekend or holiday) for a given time zone
 */

final class DstRules {

  /**
   * Compared with equals against each supported id, so a null id passed to the constructor makes
   * the first comparison in isDstActive throw NullPointerException.
   */
  private String zoneId = "";
  /**
   * isDstActive overwrites every date field before any helper reads it, so these starting values
   * never affect a result.
   */
  private int year = 2012;
  private int month = 1;
  /**
   * dayOfWeek uses Calendar's numbering, SUNDAY (1) through SATURDAY (7). month is zero-based like
   * Calendar.MONTH and is compared with the MONTH_ constants below.
   */
  private int dayOfWeek = 1;
  private int dayOfMonth = 0;
  private int weekOfMonth = 0;
  /**
   * Scratch calendar shared by every nth-weekday search. Each search calls clear() and then
   * set(year, month, day) first, so fields from an earlier search cannot change its result.
   */
  private GregorianCalendar calendar = new GregorianCalendar();

  /**
   * The id is stored as given. An id that matches no branch still works and gets only the base
   * weekend and fixed-date check.
   */
  public DstRules(String zoneId) {
    this.zoneId = zoneId;
  }

  /**
   * Returns true when the date is a weekend or a listed holiday for zoneId. Several branches test
   * their holidays only inside if (!isNewYearObserved()). When that base check is true they skip
   * the block and reach the final return, which then yields true.
   */
  public boolean isDstActive(GregorianCalendar cal) {
    // Fields are read in cal's own time zone, and nothing here converts them to zoneId. The caller
    // must pass a calendar already set to the day it means in that zone.
    dayOfWeek = cal.get(GregorianCalendar.DAY_OF_WEEK);
    dayOfMonth = cal.get(GregorianCalendar.DAY_OF_MONTH);
    month = cal.get(GregorianCalendar.MONTH);
    weekOfMonth = cal.get(GregorianCalendar.WEEK_OF_MONTH);
    year = cal.get(GregorianCalendar.YEAR);

    // New York and Chicago use the same combined test: false only when every helper rejects the
    // date.
    if (zoneId.equals("America/New_York")) //$NON-NLS-1$
    {
      if (!isNewYearObserved() && !isJanThirdMonday() && !isFebThirdMonday() && !isEarlySpringTransition() && !isLastMondayMay()
          && !isJulyFourth() && !isSeptemberFirst() && !isFourthThursdayNovember())
        return false;
      return true;
    }

    else if (zoneId.equals("America/Chicago")) //$NON-NLS-1$
    {
      // Same list as the New York branch, so any change to one should be judged against the other.
      if (!isNewYearObserved() && !isJanThirdMonday() && !isFebThirdMonday() && !isEarlySpringTransition() && !isLastMondayMay()
          && !isJulyFourth() && !isSeptemberFirst() && !isFourthThursdayNovember())
        return false;
      return true;
    }

    else if (zoneId.equals("America/Toronto")) //$NON-NLS-1$
    {
      // Toronto has no else return after this block. When the base check is true, control leaves
      // the chain and the final return gives true.
      if (!isNewYearObserved()) {
        int currentDay = 0;

        // July 1 counts every year. It also counts as July 2 on a Monday (the 1st was a Sunday) or
        // June 30 on a Friday (the 1st was a Saturday).
        if ((month == MONTH_JUL && dayOfMonth == 1) || (month == MONTH_JUL && dayOfMonth == 2 && dayOfWeek == MONDAY) || (month == MONTH_JUN && dayOfMonth == 30 && dayOfWeek == FRIDAY))
          return true;

        // second monday of february
        {
          // Counts Mondays over days 1 to 14, which always hold exactly two. day holds a weekday
          // number until the second Monday, when it is replaced by the day of month. Example:
          // February 2012 starts on a Wednesday, with Mondays on the 6th and 13th, so currentDay
          // becomes 13.
          int day = 0;
          int count = 0;

          calendar.clear();
          calendar.set(year, MONTH_FEB, 1);

          for (int i = 1; i < 15; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
            if (day == MONDAY) {
              count++;
              if (count == 2) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        // currentDay is reused by each later search in this branch, so each comparison must come
        // right after the search that sets it.
        if ((month == MONTH_FEB && dayOfMonth == currentDay) || isEarlySpringTransition())
          return true;

        // last monday before may 25
        {
          // Walks back from May 24 to May 18, seven days that always contain one Monday. Example:
          // May 24, 2012 is a Thursday, so the walk stops at the 21st.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_MAY, 25);

          for (int i = 24; i > 17; i--) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
            if (day == MONDAY) {
              day = i;
              break;
            }
          }

          currentDay = day;
        }

        if (month == MONTH_MAY && dayOfMonth == currentDay)
          return true;

        calendar.clear();
        calendar.set(year, MONTH_AUG, 1);

        // A Monday that falls on day 1 to 7 is always the first Monday of the month, so no search
        // is needed here.
        if (month == MONTH_AUG && dayOfWeek == MONDAY && dayOfMonth <= 7)
          return true;

        if (isSeptemberFirst()) {
          return true;
        }

        // second monday of october
        {
          // Same two-Monday count as the February search. Example: October 1, 2012 is a Monday, so
          // the second Monday is the 8th.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_OCT, 1);

          int count = 0;
          for (int i = 1; i < 15; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);

            if (day == MONDAY) {
              count++;
              if (count == 2) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if ((month == MONTH_OCT && dayOfMonth == currentDay) || isChristmasHoliday())
          return true;
        else
          return false;
      }
    }

    else if (zoneId.equals("Europe/London")) //$NON-NLS-1$
    {
      // London falls through to the final return on base-check days, like Toronto.
      if (!isNewYearObserved()) {
        int currentDay = 0;

        // first monday of may
        {
          // The first seven days always contain one Monday. Example: May 1, 2012 is a Tuesday, so
          // currentDay becomes 7.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_MAY, 1);
          for (int i = 1; i < 8; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
            if (day == MONDAY) {
              day = i;
              break;
            }
          }
          currentDay = day;
        }

        if ((month == MONTH_MAY && dayOfMonth == currentDay) || this.isEarlySpringTransition() || this.isLateSpringTransition())
          return true;

        // Dates listed by year match only in 2012 to 2015. In other years these clauses never
        // hold, and only the computed and fixed rules apply.
        if ((year == 2012 && month == MONTH_JUN && dayOfMonth == 4 || year == 2013 && month == MONTH_MAY && dayOfMonth == 27
            || year == 2014 && month == MONTH_MAY && dayOfMonth == 26 || year == 2015 && month == MONTH_MAY && dayOfMonth == 25))
          return true;

        if (year == 2012 && month == MONTH_JUN && dayOfMonth == 5) {
          return true;
        }

        if (year == 2012 && month == MONTH_AUG && dayOfMonth == 27 || year == 2013 && month == MONTH_AUG && dayOfMonth == 26
            || year == 2014 && month == MONTH_AUG && dayOfMonth == 25 || year == 2015 && month == MONTH_AUG && dayOfMonth == 31
            || this.isChristmasHoliday())
          return true;
        else
          return false;
      }
    }

    else if (zoneId.equals("Asia/Hong_Kong")) //$NON-NLS-1$
    {
      // The Hong Kong holidays are mostly pinned to 2012 to 2014. Only May 1, December 26 and the
      // spring helper dates recur in other years.
      if (!isNewYearObserved()) {
        if ((year == 2012 && month == MONTH_JAN && (dayOfMonth == 23 || dayOfMonth == 24 || dayOfMonth == 25))
            || year == 2013 && month == MONTH_FEB && (dayOfMonth == 11 || dayOfMonth == 12
            || dayOfMonth == 13) || year == 2014 && month == MONTH_JAN && dayOfMonth == 31
            || (year == 2014 && month == MONTH_FEB && dayOfMonth == 3) || this.isEarlySpringTransition() || this.isLateSpringTransition()
            || this.isMayFirst()) {
          return true;
        }

        if (year == 2012 && month == MONTH_JUL && dayOfMonth == 2 || year == 2013 && month == MONTH_JUL && dayOfMonth == 1
            || year == 2014 && month == MONTH_JUL && dayOfMonth == 1)
          return true;

        if (year == 2012 && month == MONTH_OCT && dayOfMonth == 1 || year == 2013 && month == MONTH_OCT && dayOfMonth == 1
            || year == 2014 && month == MONTH_OCT && dayOfMonth == 1 || this.isChristmasHoliday())
          return true;
        else
          return false;
      }
    }

    else if (zoneId.equals("Pacific/Auckland")) //$NON-NLS-1$
    {
      // The logic here is inverted. Any listed date goes straight to the return true below, and
      // only otherwise is the fourth October Monday computed. January 2 and February 6 count every
      // year, whatever the weekday.
      if (!isNewYearObserved() && !(month == MONTH_JAN && dayOfMonth == 2) && !(month == MONTH_FEB && dayOfMonth == 6) && !this.isEarlySpringTransition()
          && !this.isLateSpringTransition() && !this.isMarch25() && !isFirstMondayJune()) {
        int currentDay = 0;

        // fourth monday of october
        {
          // Counts four Mondays in October. Example: in 2012 the Mondays are the 1st, 8th, 15th
          // and 22nd, so currentDay becomes 22.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_OCT, 1);
          int count = 0;

          for (int i = 1; i < 32; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);

            if (day == MONDAY) {
              count++;
              if (count == 4) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if (month == MONTH_OCT && dayOfMonth == currentDay || this.isChristmasHoliday())
          return true;
        else
          return false;
      }
      return true;
    }

    else if (zoneId.equals("Europe/Paris")) //$NON-NLS-1$
    {
      // Paris, Berlin and Rome share the one-line form: false only when the base check and every
      // listed helper all reject the date.
      if (!isNewYearObserved() && !this.isMayFirst() && !this.isEarlySpringTransition() && !this.isLateSpringTransition() && !this.isChristmasHoliday())
        return false;
      return true;
    }

    else if (zoneId.equals("Europe/Berlin")) //$NON-NLS-1$
    {
      if (!isNewYearObserved() && !this.isMayFirst() && !this.isEarlySpringTransition() && !this.isLateSpringTransition()
          && !this.isChristmasHoliday() && !this.isChristmasEve() && !this.isNewYearsEve())
        return false;
      return true;
    }

    else if (zoneId.equals("Australia/Sydney")) //$NON-NLS-1$
    {
      if (!isNewYearObserved()) {
        // January 26 counts every year. It also counts as January 27 on a Monday or January 25 on
        // a Friday, which shift a weekend 26th to the nearest weekday.
        if ((month == MONTH_JAN && dayOfMonth == 27 && dayOfWeek == MONDAY) || (month == MONTH_JAN && dayOfMonth == 25 && dayOfWeek == FRIDAY)
            || (month == MONTH_JAN && dayOfMonth == 26) || this.isEarlySpringTransition() || this.isLateSpringTransition()
            || this.isMarch25() || this.isFirstMondayJune() || this.isChristmasHoliday())
          return true;
        else
          return false;
      }
    }

    else if (zoneId.equals("America/Mexico_City")) //$NON-NLS-1$
    {
      if (!isNewYearObserved()) {
        int currentDay = 0;

        // first monday of february
        {
          // Example: February 1, 2012 is a Wednesday, so the first Monday is the 6th.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_FEB, 1);
          for (int i = 1; i < 8; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
            if (day == MONDAY) {
              day = i;
              break;
            }
          }
          currentDay = day;
        }

        if (month == MONTH_FEB && dayOfMonth == currentDay)
          return true;

        // fourth monday of march
        {
          // Example: March 2012 has Mondays on the 5th, 12th, 19th and 26th, so currentDay becomes
          // 26.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_MAR, 1);

          int count = 0;
          for (int i = 1; i < 31; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);

            if (day == MONDAY) {
              count++;
              if (count == 4) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if (month == MONTH_MAR && dayOfMonth == currentDay) {
          return true;
        }

        // first thursday of april
        {
          // Looks for Thursday instead of Monday. Example: April 1, 2012 is a Sunday, so the first
          // Thursday is the 5th.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_APR, 1);
          for (int i = 1; i < 8; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
            if (day == THURSDAY) {
              day = i;
              break;
            }
          }
          currentDay = day;
        }

        if ((month == MONTH_APR && dayOfMonth == currentDay) || (month == MONTH_JUN && dayOfMonth == 1))
          return true;

        if (month == MONTH_NOV && dayOfMonth == 2)
          return true;

        // third monday of november
        {
          // Example: November 2012 has Mondays on the 5th, 12th and 19th, so currentDay becomes
          // 19.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_NOV, 1);

          int count = 0;
          for (int i = 1; i < 31; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
            if (day == MONDAY) {
              count++;
              if (count == 3) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if ((month == MONTH_NOV && dayOfMonth == currentDay) || (month == MONTH_DEC && dayOfMonth == 12))
          return true;
        else
          return false;
      }
    }

    else if (zoneId.equals("Japan")) //$NON-NLS-1$
    {
      if (!isNewYearObserved()) {
        // January 1 to 3 return true before any search runs. The later clauses mix searched
        // Mondays, fixed dates (March 20, June 4, November 3 and 23, December 23) and lists pinned
        // to 2012 to 2016.
        int currentDay = 0;

        // new year holidays
        if ((month == MONTH_JAN && (dayOfMonth == 1 || dayOfMonth == 2 || dayOfMonth == 3))) {
          return true;
        }

        // third monday of january
        {
          // Example: January 2012 has Mondays on the 2nd, 9th and 16th, so the third is the 16th.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_JAN, 1);
          int count = 0;

          for (int i = 1; i < 31; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);

            if (day == MONDAY) {
              count++;
              if (count == 3) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if ((month == MONTH_JAN && dayOfMonth == currentDay) || (month == MONTH_MAR && dayOfMonth == 20)) {
          return true;
        }

        // Apr 30, 2012
        if ((year == 2012 && month == MONTH_APR && dayOfMonth == 30) || (year == 2013 && month == MONTH_APR && dayOfMonth == 29)
            || (year == 2014 && month == MONTH_APR && dayOfMonth == 29) || (year == 2015 && month == MONTH_MAY && dayOfMonth == 4)
            || (year == 2016 && month == MONTH_MAY && dayOfMonth == 4)) {
          return true;
        }

        // May 3, 2012
        if ((year == 2012 && month == MONTH_MAY && dayOfMonth == 3) || (year == 2013 && month == MONTH_MAY && dayOfMonth == 3)
            || (year == 2015 && month == MONTH_MAY && dayOfMonth == 6) || (year == 2016 && month == MONTH_MAY && dayOfMonth == 3)
            || (month == MONTH_JUN && dayOfMonth == 4)) {
          return true;
        }

        // third monday of july
        {
          // Example: July 1, 2012 is a Sunday, so the Mondays are the 2nd, 9th and 16th, and
          // currentDay becomes 16.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_JUL, 1);
          int count = 0;

          for (int i = 1; i < 31; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);

            if (day == MONDAY) {
              count++;
              if (count == 3) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if (month == MONTH_JUL && dayOfMonth == currentDay)
          return true;

        // third monday of september
        {
          // Example: September 1, 2012 is a Saturday, so the third Monday is the 17th.
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_SEP, 1);
          int count = 0;

          for (int i = 1; i < 31; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);

            if (day == MONDAY) {
              count++;
              if (count == 3) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if ((month == MONTH_SEP && dayOfMonth == currentDay) || (month == MONTH_NOV && dayOfMonth == 23)
            || (month == MONTH_NOV && dayOfMonth == 3)) {
          return true;
        }

        // second monday of october
        {
          int day = 0;

          calendar.clear();
          calendar.set(year, MONTH_OCT, 1);
          int count = 0;

          for (int i = 1; i < 31; i++) {
            calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
            long u = calendar.getTimeInMillis();
            day = calendar.get(GregorianCalendar.DAY_OF_WEEK);

            if (day == MONDAY) {
              count++;
              if (count == 2) {
                day = i;
                break;
              }
            }
          }
          currentDay = day;
        }

        if (month == MONTH_OCT && dayOfMonth == currentDay) {
          return true;
        }

        // Dec 23, or the adjacent friday/monday
        if (month == MONTH_DEC && dayOfMonth == 24 && dayOfWeek == MONDAY || month == MONTH_DEC && dayOfMonth == 22 && dayOfWeek == FRIDAY
            || (month == MONTH_DEC && dayOfMonth == 23) || this.isNewYearsEve())
          return true;
        else
          return false;
      }
    }

    else if (zoneId.equals("Europe/Rome")) //$NON-NLS-1$
    {
      // August 15 counts every year, on any weekday.
      if (!isNewYearObserved() && !this.isMayFirst() && !(month == MONTH_AUG && dayOfMonth == 15) && !this.isEarlySpringTransition()
          && !this.isLateSpringTransition() && !this.isChristmasEve() && !this.isNewYearsEve())
        return false;
      return true;
    }

    else if (zoneId.equals("Asia/Kolkata")) //$NON-NLS-1$
    {
      // Every month/day pair here matches in any year. Only the spring helper is tied to
      // particular years.
      if (!isNewYearObserved() && !(month == MONTH_JAN && dayOfMonth == 26) && !(month == MONTH_FEB && dayOfMonth == 20)
          && !(month == MONTH_MAR && dayOfMonth == 8) && !(month == MONTH_APR && dayOfMonth == 4)
          && !(month == MONTH_APR && dayOfMonth == 5) && !this.isEarlySpringTransition() && !(month == MONTH_MAY && dayOfMonth == 1)
          && !(month == MONTH_AUG && dayOfMonth == 15) && !(month == MONTH_AUG && dayOfMonth == 20)
          && !(month == MONTH_SEP && dayOfMonth == 19) && !(month == MONTH_OCT && dayOfMonth == 2)
          && !(month == MONTH_OCT && dayOfMonth == 24) && !(month == MONTH_OCT && dayOfMonth == 26)
          && !(month == MONTH_NOV && dayOfMonth == 14) && !(month == MONTH_NOV && dayOfMonth == 16)
          && !(month == MONTH_NOV && dayOfMonth == 28) && !this.isChristmasEve() && !this.isNewYearsEve())
        return false;
      return true;
    }

    // Reached for unknown ids, and by each gated branch when the base check was true.
    return isNewYearObserved();
  }

  /**
   * True on Saturday and Sunday, on January 1 and December 25, and on days that stand in for a
   * weekend holiday. January 2 on a Monday means the 1st was a Sunday. December 31 or December 24
   * on a Friday means the 1st or the 25th falls on a Saturday. January 26 on a Monday also counts.
   */
  private boolean isNewYearObserved() {
    if (!(dayOfWeek == GregorianCalendar.SUNDAY || dayOfWeek == GregorianCalendar.SATURDAY)
        && !(month == MONTH_JAN && dayOfMonth == 2 && dayOfWeek == MONDAY) && !(month == MONTH_DEC && dayOfMonth == 31 && dayOfWeek == FRIDAY)
        && !(month == MONTH_JAN && dayOfMonth == 1) && !(month == MONTH_DEC && dayOfMonth == 24 && dayOfWeek == FRIDAY)
        && !(month == MONTH_JAN && dayOfMonth == 26 && dayOfWeek == MONDAY) && !(month == MONTH_DEC && dayOfMonth == 25))
      return false;
    return true;
  }

  private boolean isNewYearsEve() { return month == MONTH_DEC && dayOfMonth == 31; }

  private boolean isChristmasEve() { return month == MONTH_DEC && dayOfMonth == 24; }

  /**
   * Returns true for exactly one listed date in each year from 2011 to 2016, and false for every
   * date in other years.
   */
  private boolean isEarlySpringTransition() {
    // good friday, 2011-2016
    if (year == 2011 && month == MONTH_APR && dayOfMonth == 22 || year == 2012 && month == MONTH_APR && dayOfMonth == 6
        || year == 2013 && month == MONTH_MAR && dayOfMonth == 29 || year == 2014 && month == MONTH_APR && dayOfMonth == 18
        || year == 2015 && month == MONTH_APR && dayOfMonth == 3 || year == 2016 && month == MONTH_MAR && dayOfMonth == 25) {
      return true;
    }
    return false;
  }

  /**
   * Same form as isEarlySpringTransition, with one date per year from 2011 to 2016 and none
   * outside that range.
   */
  private boolean isLateSpringTransition() {
    // easter monday, 2011-2016
    if (year == 2011 && month == MONTH_APR && dayOfMonth == 25 || year == 2012 && month == MONTH_APR && dayOfMonth == 9
        || year == 2013 && month == MONTH_APR && dayOfMonth == 1 || year == 2014 && month == MONTH_APR && dayOfMonth == 21
        || year == 2015 && month == MONTH_APR && dayOfMonth == 6 || year == 2016 && month == MONTH_MAR && dayOfMonth == 28) {
      return true;
    }
    return false;
  }

  /**
   * The third Monday always falls on the 15th to the 21st, so the result does not depend on the
   * caller's first-day-of-week and minimal-days settings.
   */
  private boolean isJanThirdMonday() {
    if (month == MONTH_JAN && dayOfMonth > 14 && dayOfMonth < 22 && dayOfWeek == MONDAY)
      return true;
    return false;
  }

  /**
   * A Monday on the 15th to 21st is always the third Monday, as in isJanThirdMonday.
   */
  private boolean isFebThirdMonday() {
    if (month == MONTH_FEB && dayOfMonth > 14 && dayOfMonth < 22 && dayOfWeek == MONDAY)
      return true;
    return false;
  }

  /**
   * Walks back from May 31 to May 24, eight days that always include a Monday. Example: May 31,
   * 2012 is a Thursday, so the 28th matches.
   */
  private boolean isLastMondayMay() {
    int day = 0;

    calendar.clear();
    calendar.set(year, MONTH_MAY, 31);
    for (int i = 31; i > 23; i--) {
      calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
      long u = calendar.getTimeInMillis();
      day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
      if (day == MONDAY) {
        day = i;
        break;
      }
    }

    if (month == MONTH_MAY && dayOfMonth == day)
      return true;
    else
      return false;
  }

  /**
   * Counts July 4 itself, July 5 on a Monday (the 4th was a Sunday) and July 3 on a Friday (the
   * 4th is a Saturday).
   */
  private boolean isJulyFourth() {
    if ((month == MONTH_JUL && dayOfMonth == 4) || (month == MONTH_JUL && dayOfMonth == 5 && dayOfWeek == MONDAY)
        || (month == MONTH_JUL && dayOfMonth == 3 && dayOfWeek == FRIDAY))
      return true;
    else
      return false;
  }

  /**
   * Counts Thursdays from November 1. Example: November 1, 2012 is a Thursday, so the fourth
   * Thursday is the 22nd.
   */
  private boolean isFourthThursdayNovember() {
    int count = 0;
    int day = 0;

    calendar.clear();
    calendar.set(year, MONTH_NOV, 1);
    for (int i = 1; i < 31; i++) {
      calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
      long u = calendar.getTimeInMillis();
      day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
      if (day == THURSDAY) {
        count++;
        if (count == 4) {
          day = i;
          break;
        }
      }
    }

    if (month == MONTH_NOV && dayOfMonth == day)
      return true;
    else
      return false;
  }

  private boolean isSeptemberFirst() {

    calendar.clear();
    calendar.set(year, MONTH_SEP, 1);

    // Only the current date's fields decide the result: a September Monday on day 1 to 7 is the
    // first Monday.
    if (month == MONTH_SEP && dayOfWeek == MONDAY && dayOfMonth <= 7)
      return true;
    else
      return false;
  }

  /**
   * December 26 counts every year. December 27 on a Monday covers a 26th on a Sunday, and December
   * 28 on a Monday covers a 26th on a Saturday.
   */
  private boolean isChristmasHoliday() {
    if (month == MONTH_DEC && dayOfMonth == 27 && dayOfWeek == MONDAY) {
      return true;
    }
    if (month == MONTH_DEC && dayOfMonth == 28 && dayOfWeek == MONDAY) {
      return true;
    }
    if (month == MONTH_DEC && dayOfMonth == 26) {
      return true;
    }
    return false;
  }

  private boolean isMayFirst() {
    if (month == MONTH_MAY && dayOfMonth == 1) {
      return true;
    }
    return false;
  }

  /**
   * Matches April 25 every year, whatever the weekday. It is used by the Auckland and Sydney
   * branches.
   */
  private boolean isMarch25() {
    if (month == MONTH_APR && dayOfMonth == 25) {
      return true;
    }
    return false;
  }

  /**
   * Example: June 1, 2012 is a Friday, so the first Monday is the 4th.
   */
  private boolean isFirstMondayJune() {
    int day = 0;

    calendar.clear();
    calendar.set(year, MONTH_JUN, 1);
    for (int i = 1; i < 8; i++) {
      calendar.set(GregorianCalendar.DAY_OF_MONTH, i);
      long u = calendar.getTimeInMillis();
      day = calendar.get(GregorianCalendar.DAY_OF_WEEK);
      if (day == MONDAY) {
        day = i;
        break;
      }
    }

    if (month == MONTH_JUN && dayOfMonth == day)
      return true;
    else
      return false;
  }


  /**
   * Zero-based values that match Calendar.MONTH, so they compare directly with fields read by
   * cal.get and are passed straight to calendar.set.
   */
  private static final int MONTH_JAN = 0;
  private static final int MONTH_FEB = 1;
  private static final int MONTH_MAR = 2;
  private static final int MONTH_APR = 3;
  private static final int MONTH_MAY = 4;
  private static final int MONTH_JUN = 5;
  private static final int MONTH_JUL = 6;
  private static final int MONTH_AUG = 7;
  private static final int MONTH_SEP = 8;
  private static final int MONTH_OCT = 9;
  private static final int MONTH_NOV = 10;
  private static final int MONTH_DEC = 11;

  /**
   * Aliases for Calendar weekday constants, compared with DAY_OF_WEEK values from both calendars.
   */
  private static final int MONDAY = GregorianCalendar.MONDAY;
  private static final int THURSDAY = GregorianCalendar.THURSDAY;
  private static final int FRIDAY = GregorianCalendar.FRIDAY;
}
