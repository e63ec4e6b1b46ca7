/*
 * Builds two lookup tables that map constants of Enums.ChartLabel and Enums.OutlineStyle to fixed
 * case numbers, indexed by each constant's ordinal(). Both arrays are filled once, in the static
 * initializer, when the class is first initialized. Any constant that is not listed keeps the
 * default value 0.
 */
package app.chart2;

import com.melsanex.platform.common.Enums;

final class EnumSwitchMaps
{
  /**
   * Declared without an initializer; the static block assigns it after all ChartLabel entries are
   * filled.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$OutlineStyle;
  /**
   * Sized to the current number of ChartLabel constants, so every ordinal is a valid index; ATR
   * maps to 1, DATE to 6 and PNL to 16.
   */
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$ChartLabel = new int[Enums.ChartLabel.values().length];
  static
  {
    // Each entry sits in its own try block that swallows NoSuchFieldError, so a constant missing
    // from the loaded Enums class leaves only its own slot at 0 and class initialization still
    // completes.
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.ATR.ordinal()] = 1;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.BAR_COUNT_DOWN.ordinal()] = 2;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.LAST_BAR_CLOSE.ordinal()] = 3;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.LAST_BAR_CLOSE_DIFF.ordinal()] = 4;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.LAST_BAR_TIME.ordinal()] = 5;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.DATE.ordinal()] = 6;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.DATE_TIME.ordinal()] = 7;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.EXT_DATA.ordinal()] = 8;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.ACCOUNT.ordinal()] = 9;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_HIGH.ordinal()] = 10;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_LOW.ordinal()] = 11;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_OPEN.ordinal()] = 12;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_CLOSE.ordinal()] = 13;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_VOLUME.ordinal()] = 14;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.CURSOR_TIME.ordinal()] = 15;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$ChartLabel[Enums.ChartLabel.PNL.ordinal()] = 16;
	} catch (NoSuchFieldError e) {
	}
    // OutlineStyle's table is built the same way: NONE becomes 1, RECTANGLE 2 and ROUNDED 3, and
    // other constants stay 0.
    $SwitchMap$com$melsanex$platform$common$Enums$OutlineStyle = new int[Enums.OutlineStyle.values().length];
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$OutlineStyle[Enums.OutlineStyle.NONE.ordinal()] = 1;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$OutlineStyle[Enums.OutlineStyle.RECTANGLE.ordinal()] = 2;
	} catch (NoSuchFieldError e) {
	}
    try {
		$SwitchMap$com$melsanex$platform$common$Enums$OutlineStyle[Enums.OutlineStyle.ROUNDED.ordinal()] = 3;
	} catch (NoSuchFieldError e) {
	}
  }
}
