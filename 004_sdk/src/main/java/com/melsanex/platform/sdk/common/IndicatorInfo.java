package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Objects;

/**
 * The value label (indicator) a path shows on the value axis, with an optional line across the
 * chart at the latest value. Null colors and font mean the theme's defaults.
 */
public class IndicatorInfo implements Cloneable
{
  private Color backgroundColor, textColor, lineColor;
  private Font font;
  private boolean showLabel, showLine, enabled;
  private float lineWidth;
  private float[] lineDash;

  /**
   * Label colors, whether the line shows and whether it is enabled, as the settings panels keep them
   * when they recolor one: the label shown, theme font, a 1 pixel solid line.
   */
  public IndicatorInfo(Color backgroundColor, Color textColor, boolean showLine, boolean enabled)
  {
    this(backgroundColor, textColor, null, true, null, 1f, null, showLine, enabled);
  }

  public IndicatorInfo(Color backgroundColor, Color textColor, Font font, boolean showLabel, Color lineColor,
      float lineWidth, float[] lineDash, boolean showLine, boolean enabled)
  {
    this.backgroundColor = backgroundColor;
    this.textColor = textColor;
    this.font = font;
    this.showLabel = showLabel;
    this.lineColor = lineColor;
    this.lineWidth = lineWidth;
    this.lineDash = lineDash;
    this.showLine = showLine;
    this.enabled = enabled;
  }

  public Color getBackgroundColor() { return backgroundColor; }
  public Color getTextColor() { return textColor; }
  public Font getFont() { return font; }
  public boolean isShowLabel() { return showLabel; }
  public Color getLineColor() { return lineColor; }
  public float getLineWidth() { return lineWidth; }
  public float[] getLineDash() { return lineDash; }
  public boolean isShowLine() { return showLine; }
  public boolean isEnabled() { return enabled; }

  @Override
  public IndicatorInfo clone()
  {
    try
    {
      IndicatorInfo i = (IndicatorInfo)super.clone();
      if (lineDash != null) i.lineDash = lineDash.clone();
      return i;
    }
    catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof IndicatorInfo i && Objects.equals(backgroundColor, i.backgroundColor) && Objects.equals(textColor, i.textColor)
        && Objects.equals(font, i.font) && showLabel == i.showLabel && Objects.equals(lineColor, i.lineColor)
        && lineWidth == i.lineWidth && Arrays.equals(lineDash, i.lineDash) && showLine == i.showLine && enabled == i.enabled;
  }

  @Override
  public int hashCode() { return Objects.hash(backgroundColor, textColor, font, showLabel, lineColor, showLine, enabled); }
}
