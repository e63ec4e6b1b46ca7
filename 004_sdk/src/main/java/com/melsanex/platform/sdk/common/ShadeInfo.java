/*
 * Describes one shaded area by the keys of its bounding paths, a value, the shade side, a color
 * and an enabled flag, all fixed at construction. equals and hashCode cover every field, and clone
 * copies it.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.ShadeType;

import java.awt.Color;
import java.util.Objects;

/**
 * Shading between two paths (lineKey1, lineKey2), or between a path and a value when lineKey2 is
 * null. The shade type says on which side of the first line the fill is drawn.
 */
public class ShadeInfo implements Cloneable
{
  private String lineKey1, lineKey2;
  private double value;
  private ShadeType shadeType;
  private Color color;
  private boolean enabled;

  public ShadeInfo(String lineKey1, String lineKey2, ShadeType shadeType, Color color, boolean enabled)
  {
    // Fills the value with 0, so shades built this way equal only shades whose value is 0.
    this(lineKey1, lineKey2, 0, shadeType, color, enabled);
  }

  public ShadeInfo(String lineKey1, String lineKey2, double value, ShadeType shadeType, Color color, boolean enabled)
  {
    this.lineKey1 = lineKey1;
    this.lineKey2 = lineKey2;
    this.value = value;
    this.shadeType = shadeType;
    this.color = color;
    this.enabled = enabled;
  }

  public String getLineKey1() { return lineKey1; }
  public String getLineKey2() { return lineKey2; }
  public double getValue() { return value; }
  public ShadeType getShadeType() { return shadeType; }
  public Color getColor() { return color; }
  public boolean isEnabled() { return enabled; }

  @Override
  public ShadeInfo clone()
  {
    // A shallow copy is complete, since the strings, enum, Color and primitives are immutable.
    try { return (ShadeInfo)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    // Double.compare makes NaN values equal and separates 0.0 from -0.0; null keys match through
    // Objects.equals.
    return o instanceof ShadeInfo s && Objects.equals(lineKey1, s.lineKey1) && Objects.equals(lineKey2, s.lineKey2)
        && Double.compare(value, s.value) == 0 && shadeType == s.shadeType && Objects.equals(color, s.color) && enabled == s.enabled;
  }

  /**
   * Objects.hash boxes the value, and Double.hashCode follows the same rules as Double.compare,
   * keeping this consistent with equals.
   */
  @Override
  public int hashCode() { return Objects.hash(lineKey1, lineKey2, value, shadeType, color, enabled); }
}
