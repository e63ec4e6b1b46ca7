/*
 * Pairs a color with an on/off flag. Two instances are equal when both fields match, and clone
 * copies the two fields shallowly, sharing the immutable Color.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.Objects;

/** A color setting that can be switched off. */
public class ColorInfo implements Cloneable
{
  private Color color;
  private boolean enabled;

  public ColorInfo(Color color, boolean enabled)
  {
    this.color = color;
    this.enabled = enabled;
  }

  public Color getColor() { return color; }
  public boolean isEnabled() { return enabled; }

  @Override
  public ColorInfo clone()
  {
    try { return (ColorInfo)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    // A null color equals only another null color.
    return o instanceof ColorInfo c && enabled == c.enabled && Objects.equals(color, c.color);
  }

  @Override
  public int hashCode() { return Objects.hash(color, enabled); }
}
