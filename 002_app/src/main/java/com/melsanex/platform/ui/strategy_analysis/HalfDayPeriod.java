/*
 * JFreeChart time period for 30-minute slots: each Day is split into 48 slots numbered 0 to 47,
 * where index = hour * 2, plus 1 when the minute is 30 or later. Constructors fix the Day and slot
 * index, then peg caches the slot's first and last millisecond from a Calendar. previous and next
 * step across day boundaries. Serial index, equality, hashing and ordering all use the Day plus
 * the slot index.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jfree.data.time.Day;
import org.jfree.data.time.RegularTimePeriod;

public final class HalfDayPeriod extends RegularTimePeriod {
   private Day day;
   private byte halfDayIndex;
   private long firstMillis;
   private long lastMillis;

   public HalfDayPeriod() {
      this(new Date());
   }

   private HalfDayPeriod(int halfDayIndex, Day day) {
      if (day == null) {
         throw new IllegalArgumentException("Null 'day' argument.");
      } else {
         this.halfDayIndex = (byte)halfDayIndex;
         this.day = day;
         // Used by previous and next; bounds are computed in the default time zone.
         this.peg(Calendar.getInstance());
      }
   }

   public HalfDayPeriod(Date time) {
      this(time, TimeZone.getDefault(), Locale.getDefault());
   }

   private HalfDayPeriod(Date time, TimeZone zone, Locale locale) {
      if (time == null) {
         throw new IllegalArgumentException("Null 'time' argument.");
      } else if (zone == null) {
         throw new IllegalArgumentException("Null 'zone' argument.");
      } else if (locale == null) {
         throw new IllegalArgumentException("Null 'locale' argument.");
      } else {
         Calendar calendar = Calendar.getInstance(zone, locale);
         calendar.setTime(time);
         // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. For 14:45, hour << 1 gives 28, and minute
         // 45 raises it to slot 29.
         int hour = calendar.get(11);
         int minute = calendar.get(12);
         this.halfDayIndex = (byte)(hour << 1);
         if (minute >= 30) {
            ++this.halfDayIndex;
         }

         this.day = new Day(time, zone, locale);
         this.peg(calendar);
      }
   }

   public final long getFirstMillisecond() {
      return this.firstMillis;
   }

   public final long getLastMillisecond() {
      return this.lastMillis;
   }

   public final void peg(Calendar calendar) {
      this.firstMillis = this.getFirstMillisecond(calendar);
      this.lastMillis = this.getLastMillisecond(calendar);
   }

   public final RegularTimePeriod previous() {
      Object result = null;
      // Slot 0 steps back to slot 47 of the previous day. The result stays null when Day.previous
      // returns null.
      if (this.halfDayIndex != 0) {
         result = new HalfDayPeriod(this.halfDayIndex - 1, this.day);
      } else {
         Day prevDay = (Day)this.day.previous();
         if (prevDay != null) {
            result = new HalfDayPeriod(47, prevDay);
         }
      }

      return (RegularTimePeriod)result;
   }

   public final RegularTimePeriod next() {
      Object result;
      // Slot 47 rolls over to slot 0 of the next day, or null when there is no next Day.
      if (this.halfDayIndex != 47) {
         result = new HalfDayPeriod(this.halfDayIndex + 1, this.day);
      } else {
         Day nextDay = (Day)this.day.next();
         if (nextDay != null) {
            result = new HalfDayPeriod(0, nextDay);
         } else {
            result = null;
         }
      }

      return (RegularTimePeriod)result;
   }

   public final long getSerialIndex() {
      // For a day with serial 100 and slot 29, the result is 4829. Slot 47 of one day and slot 0
      // of the next differ by exactly 1.
      return this.day.getSerialIndex() * 48L + (long)this.halfDayIndex;
   }

   public final long getFirstMillisecond(Calendar calendar) {
      int year = this.day.getYear();
      // Day months are 1-based, while Calendar months are 0-based.
      int month = this.day.getMonth() - 1;
      int day = this.day.getDayOfMonth();
      // Slot 29 gives hour 14 and minute 30, so the slot starts at 14:30:00.000. Field 14 is
      // MILLISECOND.
      int hour = this.halfDayIndex / 2;
      int minute = this.halfDayIndex % 2 != 0 ? 30 : 0;
      calendar.set(year, month, day, hour, minute, 0);
      calendar.set(14, 0);
      return calendar.getTime().getTime();
   }

   public final long getLastMillisecond(Calendar calendar) {
      int year = this.day.getYear();
      int month = this.day.getMonth() - 1;
      int day = this.day.getDayOfMonth();
      int hour = this.halfDayIndex / 2;
      // Slot 29 ends at 14:59:59.999, and slot 28 ends at 14:29:59.999.
      int minute = (this.halfDayIndex % 2 != 0 ? 30 : 0) + 29;
      calendar.set(year, month, day, hour, minute, 59);
      calendar.set(14, 999);
      return calendar.getTime().getTime();
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof HalfDayPeriod)) {
         return false;
      } else {
         HalfDayPeriod that = (HalfDayPeriod)obj;
         if (this.halfDayIndex != that.halfDayIndex) {
            return false;
         } else if (!this.day.equals(that.day)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final String toString() {
      // Renders as [slot,day/month/year] with a 1-based month, for example [29,5/3/2024].
      StringBuilder builder = (new StringBuilder()).append("[").append(this.halfDayIndex).append(",");
      builder = builder.append(this.day.getDayOfMonth()).append("/");
      builder = builder.append(this.day.getMonth()).append("/");
      return builder.append(this.day.getYear()).append("]").toString();
   }

   @Override
   public final int hashCode() {
      int result = 17;
      result = 37 * result + this.halfDayIndex;
      result = 37 * result + this.day.hashCode();
      return result;
   }

   /**
    * Orders by Day, then by slot index. Other RegularTimePeriod types compare as equal, and
    * non-periods compare as greater.
    */
   public final int compareTo(Object o) {
      int result;
      if (o instanceof HalfDayPeriod) {
         HalfDayPeriod that = (HalfDayPeriod)o;
         result = this.day.compareTo(that.day);
         if (result == 0) {
            byte index = this.halfDayIndex;
            // The difference is at most 47 in size, so the subtraction cannot overflow.
            result = index - that.halfDayIndex;
         }
      } else if (o instanceof RegularTimePeriod) {
         result = 0;
      } else {
         result = 1;
      }

      return result;
   }
}
