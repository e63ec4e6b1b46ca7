/*
 * Sets the label and source flags of a TimeRatio to opposite values, so each getter is shown to
 * read its own flag and not the other one.
 */
package app.drawing2;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.common.Enums;

import org.junit.jupiter.api.Test;

class RatioSettingsTest
{
  @Test
  void labelAndSourceFlagsReadBackTheirOwnSetting()
  {
    TimeRatio ratio = new TimeRatio(Enums.TimeRatio.TWO_VS_1, null);
    ratio.setShowLabel(true);
    ratio.setShowSource(false);
    assertTrue(ratio.isShowLabel());
    assertFalse(ratio.isShowSource());
  }
}
