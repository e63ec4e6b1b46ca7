/*
 * Holds a text font, its color and an on/off flag as one value; equals and hashCode cover all
 * three fields, and clone gives a copy.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;

/** A font with its text color, that can be switched off. */
public class FontInfo implements Cloneable
{
  private Font font;
  private Color color;
  private boolean enabled;

  /**
   * Delegates with enabled set to true.
   */
  public FontInfo(Font font, Color color)
  {
    this(font, color, true);
  }

  public FontInfo(Font font, Color color, boolean enabled)
  {
    this.font = font;
    this.color = color;
    this.enabled = enabled;
  }

  public Font getFont() { return font; }
  public Color getColor() { return color; }
  public boolean isEnabled() { return enabled; }

  @Override
  public FontInfo clone()
  {
    // The copy is shallow, so it shares the Font and Color instances; Color is immutable.
    try { return (FontInfo)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof FontInfo f && enabled == f.enabled && Objects.equals(font, f.font) && Objects.equals(color, f.color);
  }

  @Override
  public int hashCode() { return Objects.hash(font, color, enabled); }
}
