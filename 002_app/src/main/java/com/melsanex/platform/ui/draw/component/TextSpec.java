/*
 * Holds a text size and an optional drawing style; getFont uses the style's font only when one is
 * set and it is not marked default, otherwise the tooltip font.
 */
package com.melsanex.platform.ui.draw.component;

import app.drawing2.DrawingStyle;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.Font;

public class TextSpec
{
  TextSpec(double value) { size = value; }

  TextSpec(DrawingStyle gs) {
    size = gs.getValue();
    textStyle = gs;
  }

  public double size;
  public DrawingStyle textStyle;

  // -------------------------
  // Public methods
  // -------------------------
  public final Font getFont()
  {
    if (textStyle == null || textStyle.getFont() == null || textStyle.isDefaultFont()) return ChartDefaults.getTooltipFont();

    return textStyle.getFont();
  }
}
