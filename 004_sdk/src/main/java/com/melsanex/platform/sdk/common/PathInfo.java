/*
 * Holds every style setting of a study path and turns its width and dash into AWT strokes. Each
 * public constructor fills in defaults and ends in the last one, which sets showPath to true and
 * sets showPoints from whether a point type was given. The points-only constructor then clears
 * showPath. getStroke and getSelectedStroke share one builder that decides whether the dash
 * applies, clone copies the dash array, equals compares all fields, and hashCode uses a subset.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.Arrays;
import java.util.Objects;

/**
 * Style of a study path: up to four colors used by the color policy, the line (width, dash), the
 * points drawn at each value, and whether values are drawn as bars. A path shows its line, its
 * points or both, depending on the constructor used.
 */
public class PathInfo implements Cloneable
{
  private Color color, color2, color3, color4;
  /**
   * SOLID stays only when the full constructor receives a null policy; the same holds for NONE,
   * DOT and SMALL below.
   */
  private ColorPolicy colorPolicy = ColorPolicy.SOLID;
  private Double gradientCenter;
  private ShadeType shadeType = ShadeType.NONE;
  /**
   * The initial 1f, 20 and true are always overwritten, since every constructor ends in the full
   * one, which assigns width, maxPoints and showAllPoints.
   */
  private float width = 1f;
  private float[] dash;
  private PointType pointType = PointType.DOT;
  private Size pointSize = Size.SMALL;
  private int maxPoints = 20;
  private boolean showAllPoints = true, enabled, continuous, showAsBars, showPath, showPoints;
  private int barCenter;
  private Integer fixedWidth;

  /** A solid line path. */
  public PathInfo(Color color, float width, float[] dash, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer fixedWidth)
  {
    // Passes no extra colors, SOLID, no shading, 20 max points and showAllPoints true.
    this(color, null, null, null, ColorPolicy.SOLID, null, ShadeType.NONE, width, dash, 20, true, enabled, continuous, showAsBars, barCenter, fixedWidth);
  }

  /** A line path. */
  public PathInfo(Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType,
      float width, float[] dash, int maxPoints, boolean showAllPoints, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer fixedWidth)
  {
    // A null point type and size leave showPoints false and keep the DOT and SMALL defaults.
    this(color, color2, color3, color4, colorPolicy, gradientCenter, shadeType, width, dash, null, null, maxPoints, showAllPoints, enabled, continuous, showAsBars, barCenter, fixedWidth);
  }

  /** A path of points only (two colors). */
  public PathInfo(Color color, Color color2, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType, PointType pointType, Size pointSize,
      int maxPoints, boolean showAllPoints, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer fixedWidth)
  {
    // Leaves color3 and color4 null.
    this(color, color2, null, null, colorPolicy, gradientCenter, shadeType, pointType, pointSize, maxPoints, showAllPoints, enabled, continuous, showAsBars, barCenter, fixedWidth);
  }

  /** A path of points only. */
  public PathInfo(Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType,
      PointType pointType, Size pointSize, int maxPoints, boolean showAllPoints, boolean enabled, boolean continuous, boolean showAsBars, int barCenter, Integer fixedWidth)
  {
    // Width 1 and a null dash fill the line style, which this path does not show.
    this(color, color2, color3, color4, colorPolicy, gradientCenter, shadeType, 1f, null, pointType, pointSize, maxPoints, showAllPoints, enabled, continuous, showAsBars, barCenter, fixedWidth);
    // Must follow the delegated call, because the full constructor sets showPath to true.
    showPath = false;
  }

  /** A path with its line and its points; a null point type shows the line only. */
  public PathInfo(Color color, Color color2, Color color3, Color color4, ColorPolicy colorPolicy, Double gradientCenter, ShadeType shadeType,
      float width, float[] dash, PointType pointType, Size pointSize, int maxPoints, boolean showAllPoints, boolean enabled, boolean continuous,
      boolean showAsBars, int barCenter, Integer fixedWidth)
  {
    this.color = color;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    if (colorPolicy != null) this.colorPolicy = colorPolicy;
    this.gradientCenter = gradientCenter;
    if (shadeType != null) this.shadeType = shadeType;
    this.width = width;
    this.dash = dash;
    showPath = true;
    // Example: TRIANGLE_UP sets showPoints and stores the type; null leaves showPoints false and
    // keeps DOT.
    showPoints = pointType != null;
    if (pointType != null) this.pointType = pointType;
    if (pointSize != null) this.pointSize = pointSize;
    this.maxPoints = maxPoints;
    this.showAllPoints = showAllPoints;
    this.enabled = enabled;
    this.continuous = continuous;
    this.showAsBars = showAsBars;
    this.barCenter = barCenter;
    this.fixedWidth = fixedWidth;
  }

  public Color getColor() { return color; }
  public Color getColor2() { return color2; }
  public Color getColor3() { return color3; }
  public Color getColor4() { return color4; }
  public ColorPolicy getColorPolicy() { return colorPolicy; }
  public Double getGradientCenter() { return gradientCenter; }
  public ShadeType getShadeType() { return shadeType; }
  public float getWidth() { return width; }
  public float[] getDash() { return dash; }
  public PointType getPointType() { return pointType; }
  public Size getPointSize() { return pointSize; }
  public int getMaxPoints() { return maxPoints; }
  public boolean isShowAllPoints() { return showAllPoints; }
  public boolean isEnabled() { return enabled; }
  public boolean isContinuous() { return continuous; }
  public boolean isShowAsBars() { return showAsBars; }
  public int getBarCenter() { return barCenter; }
  public Integer getFixedWidth() { return fixedWidth; }
  public boolean isShowPath() { return showPath; }
  public boolean isShowPoints() { return showPoints; }

  /** The line's stroke; an empty or all zero dash draws solid. */
  public Stroke getStroke() { return stroke(width); }

  /** The stroke of the selected path: 2 pixels wider. */
  public Stroke getSelectedStroke() { return stroke(width + 2f); }

  /**
   * Builds a new stroke on each call; a width of 1.5 gives 1.5 for getStroke and 3.5 for the
   * selected stroke.
   */
  private Stroke stroke(float w)
  {
    boolean dashed = false;
    // A null dash, an empty one or all zero entries leave dashed false, while {4, 2} sets it.
    if (dash != null) for (float f : dash) dashed |= f > 0;
    // Passing null instead of an empty or all zero array draws solid, where BasicStroke would
    // throw IllegalArgumentException; the miter limit only matters for mitered joins, not the
    // round ones used here.
    return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, dashed ? dash : null, 0f);
  }

  @Override
  public PathInfo clone()
  {
    try
    {
      PathInfo p = (PathInfo)super.clone();
      // Gives the clone its own dash array; the colors and the boxed Double and Integer are
      // immutable and can be shared.
      if (dash != null) p.dash = dash.clone();
      return p;
    }
    catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    // Compares every field, the dash by content; Objects.equals handles null colors,
    // gradientCenter and fixedWidth.
    return o instanceof PathInfo p && Objects.equals(color, p.color) && Objects.equals(color2, p.color2) && Objects.equals(color3, p.color3)
        && Objects.equals(color4, p.color4) && colorPolicy == p.colorPolicy && Objects.equals(gradientCenter, p.gradientCenter)
        && shadeType == p.shadeType && width == p.width && Arrays.equals(dash, p.dash) && pointType == p.pointType && pointSize == p.pointSize
        && maxPoints == p.maxPoints && showAllPoints == p.showAllPoints && enabled == p.enabled && continuous == p.continuous
        && showAsBars == p.showAsBars && barCenter == p.barCenter && Objects.equals(fixedWidth, p.fixedWidth) && showPath == p.showPath
        && showPoints == p.showPoints;
  }

  /**
   * Hashes eight fields that equals also compares, so equal paths hash alike.
   */
  @Override
  public int hashCode() { return Objects.hash(color, colorPolicy, shadeType, width, pointType, enabled, showPath, showPoints); }
}
