/*
 * Maps each IntervalType ordinal to a fixed case number from 1 to 6, MONTH through SECOND, so a
 * switch over the enum can branch on these numbers instead of on ordinals, which follow
 * declaration order.
 */
package app.chart.settings;

import com.melsanex.platform.sdk.common.Enums.IntervalType;

final class IntervalTypeSwitchMap2 {
   // Ordinal lookup table for switches over IntervalType
   static final int[] $SwitchMap$com$melsanex$platform$sdk$common$Enums$IntervalType = new int[IntervalType.values().length];

   static {
      // Each entry has its own try so that a constant missing from the IntervalType loaded at run
      // time raises NoSuchFieldError for that entry alone; its slot stays 0 and the remaining
      // entries are still filled.
      try {
         $SwitchMap$com$melsanex$platform$sdk$common$Enums$IntervalType[IntervalType.MONTH.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$melsanex$platform$sdk$common$Enums$IntervalType[IntervalType.WEEK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$melsanex$platform$sdk$common$Enums$IntervalType[IntervalType.DAY.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$melsanex$platform$sdk$common$Enums$IntervalType[IntervalType.HOUR.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$melsanex$platform$sdk$common$Enums$IntervalType[IntervalType.MINUTE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         $SwitchMap$com$melsanex$platform$sdk$common$Enums$IntervalType[IntervalType.SECOND.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

   }
}
