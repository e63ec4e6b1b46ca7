/*
 * Builds the same ordinal table as the other policy map: each ColorPolicy constant's ordinal maps
 * to a case number from PRICE_BAR as 1 to POSITIVE_NEGATIVE as 5, with unknown slots left at 0.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Enums;

// ordinal lookup table for switches on Enums.ColorPolicy
final class ColorPolicyOrdinalMapCopy {
  /**
   * Read by index ordinal(); for example, if GRADIENT has ordinal 3 then slot 3 holds 4.
   */
  static final int[] $SwitchMap$com$melsanex$platform$sdk$common$Enums$ColorPolicy = new int[Enums.ColorPolicy.values().length];

  static {
    // A NoSuchFieldError for a missing constant is swallowed per entry, so that one slot stays 0
    // and class initialisation still completes.
    try {
      $SwitchMap$com$melsanex$platform$sdk$common$Enums$ColorPolicy[Enums.ColorPolicy.PRICE_BAR.ordinal()] = 1;
    } catch (final NoSuchFieldError err) {}
    try {
      $SwitchMap$com$melsanex$platform$sdk$common$Enums$ColorPolicy[Enums.ColorPolicy.SOLID.ordinal()] = 2;
    } catch (final NoSuchFieldError err) {}
    try {
      $SwitchMap$com$melsanex$platform$sdk$common$Enums$ColorPolicy[Enums.ColorPolicy.HIGHER_LOWER.ordinal()] = 3;
    } catch (final NoSuchFieldError err) {}
    try {
      $SwitchMap$com$melsanex$platform$sdk$common$Enums$ColorPolicy[Enums.ColorPolicy.GRADIENT.ordinal()] = 4;
    } catch (final NoSuchFieldError err) {}
    try {
      $SwitchMap$com$melsanex$platform$sdk$common$Enums$ColorPolicy[Enums.ColorPolicy.POSITIVE_NEGATIVE.ordinal()] = 5;
    } catch (final NoSuchFieldError err) {}
  }

  ColorPolicyOrdinalMapCopy() {
  }
}
