/*
 * Maps each ColorPolicy constant's ordinal to a fixed case number from 1 to 5, so a switch can
 * branch on small, stable numbers however the enum orders its constants at run time.
 */
package app.ui.settings;

import com.melsanex.platform.sdk.common.Enums;

// ordinal lookup table for switches on Enums.ColorPolicy
final class ColorPolicyOrdinalMap {
  /**
   * Sized from values().length when the class initialises; an ordinal with no entry keeps the
   * default 0, which matches no case number.
   */
  static final int[] $SwitchMap$com$melsanex$platform$sdk$common$Enums$ColorPolicy = new int[Enums.ColorPolicy.values().length];

  static {
    // Each assignment is wrapped on its own, so a constant missing from the enum at run time
    // raises NoSuchFieldError only for that entry; the other entries are still filled.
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
}
