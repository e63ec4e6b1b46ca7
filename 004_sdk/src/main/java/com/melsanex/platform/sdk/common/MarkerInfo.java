/*
 * Bundles a marker's shape, size, fill and outline colors and an enabled flag, all set by the
 * constructor and read through getters. equals and hashCode cover all five fields.
 */
package com.melsanex.platform.sdk.common;

import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;

import java.awt.Color;
import java.util.Objects;

/** Style of the markers a study places: shape, size, fill and outline colors. */
public class MarkerInfo implements Cloneable
{
  private MarkerType type;
  private Size size;
  private Color fillColor, outlineColor;
  private boolean enabled;

  public MarkerInfo(MarkerType type, Size size, Color fillColor, Color outlineColor, boolean enabled)
  {
    this.type = type;
    this.size = size;
    this.fillColor = fillColor;
    this.outlineColor = outlineColor;
    this.enabled = enabled;
  }

  public MarkerType getType() { return type; }
  public Size getSize() { return size; }
  public Color getFillColor() { return fillColor; }
  public Color getOutlineColor() { return outlineColor; }
  public boolean isEnabled() { return enabled; }

  @Override
  public MarkerInfo clone()
  {
    // A shallow copy is complete here because every field is an enum, a boolean or an immutable
    // Color.
    try { return (MarkerInfo)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    // Enums compare by identity and colors by value, with two null colors counted equal.
    return o instanceof MarkerInfo m && type == m.type && size == m.size && Objects.equals(fillColor, m.fillColor)
        && Objects.equals(outlineColor, m.outlineColor) && enabled == m.enabled;
  }

  @Override
  public int hashCode() { return Objects.hash(type, size, fillColor, outlineColor, enabled); }
}
