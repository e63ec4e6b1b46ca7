/*
 * Holds a bar plot's color, optional fixed width and enabled flag, with value equality over all
 * three. The clone is shallow and shares the Color and the Integer, both of which are immutable.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.Objects;

/** Style of a bar plot: color and an optional fixed width in pixels (null: follow the bar width). */
public class BarInfo implements Cloneable
{
  private Color color;
  private Integer fixedWidth;
  private boolean enabled;

  public BarInfo(Color color, Integer fixedWidth, boolean enabled)
  {
    this.color = color;
    this.fixedWidth = fixedWidth;
    this.enabled = enabled;
  }

  public Color getColor() { return color; }
  public Integer getFixedWidth() { return fixedWidth; }
  public boolean isEnabled() { return enabled; }

  @Override
  public BarInfo clone()
  {
    // super.clone cannot fail because the class is Cloneable, so the InternalError marks an
    // impossible case.
    try { return (BarInfo)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof BarInfo b)) return false;
    return enabled == b.enabled && Objects.equals(color, b.color) && Objects.equals(fixedWidth, b.fixedWidth);
  }

  @Override
  public int hashCode() { return Objects.hash(color, fixedWidth, enabled); }
}
