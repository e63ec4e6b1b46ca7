/*
 * Holds a table mapping each Align constant's ordinal to a fixed case number, LEFT 1 through
 * BOTTOM 5, so that switches over Align can branch on an int.
 */
package com.melsanex.platform.ui.draw.component;

import com.melsanex.platform.common.Enums.Align;

final class AlignSwitchMap
{
  // ordinal lookup table for switches over Align
  static final int[] $SwitchMap$com$melsanex$platform$common$Enums$Align = new int[Align.values().length];

  static {
    // Each entry has its own try, so a constant that cannot be resolved at run time leaves its
    // slot at zero and the other entries are still filled.
    try { $SwitchMap$com$melsanex$platform$common$Enums$Align[Align.LEFT.ordinal()] = 1; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$Align[Align.MIDDLE.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$Align[Align.RIGHT.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$Align[Align.TOP.ordinal()] = 4; } catch (NoSuchFieldError e) {}
    try { $SwitchMap$com$melsanex$platform$common$Enums$Align[Align.BOTTOM.ordinal()] = 5; } catch (NoSuchFieldError e) {}
  }
}
