/*
 * Stores a guide's value, three colors, line width, dash and three flags, all set once by the
 * constructor and read through getters. clone copies the dash array, equals compares every field,
 * and hashCode uses a subset of them.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;

/**
 * A horizontal guide line at a value, with its line style and the label (indicator) shown on the
 * value axis. Null colors mean the theme's defaults.
 */
public class GuideInfo implements Cloneable
{
  private double value;
  private Color lineColor, labelColor, textColor;
  private float width;
  private float[] dash;
  private boolean showLine, showIndicator, enabled;

  public GuideInfo(double value, Color lineColor, Color labelColor, Color textColor, float width, float[] dash,
      boolean showLine, boolean showIndicator, boolean enabled)
  {
    this.value = value;
    this.lineColor = lineColor;
    this.labelColor = labelColor;
    this.textColor = textColor;
    this.width = width;
    // The array is stored as passed, not copied, so later changes to the caller's array show here;
    // getDash returns the same array.
    this.dash = dash;
    this.showLine = showLine;
    this.showIndicator = showIndicator;
    this.enabled = enabled;
  }

  public double getValue() { return value; }
  public Color getLineColor() { return lineColor; }
  public Color getLabelColor() { return labelColor; }
  public Color getTextColor() { return textColor; }
  public float getWidth() { return width; }
  public float[] getDash() { return dash; }
  public boolean isShowLine() { return showLine; }
  public boolean isShowIndicator() { return showIndicator; }
  public boolean isEnabled() { return enabled; }

  @Override
  public GuideInfo clone()
  {
    try
    {
      GuideInfo g = (GuideInfo)super.clone();
      // Gives the clone its own dash array; a null dash stays null.
      if (dash != null) g.dash = dash.clone();
      return g;
    }
    catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    // Double.compare makes NaN equal to NaN and tells 0.0 from -0.0; Arrays.equals matches two
    // null dashes or two dashes of equal content.
    return o instanceof GuideInfo g && Double.compare(value, g.value) == 0 && Objects.equals(lineColor, g.lineColor)
        && Objects.equals(labelColor, g.labelColor) && Objects.equals(textColor, g.textColor) && width == g.width
        && Arrays.equals(dash, g.dash) && showLine == g.showLine && showIndicator == g.showIndicator && enabled == g.enabled;
  }

  /**
   * Hashes only some fields, which stays consistent with equals because equal guides agree on each
   * of them.
   */
  @Override
  public int hashCode() { return Objects.hash(value, lineColor, width, showLine, showIndicator, enabled); }
}
