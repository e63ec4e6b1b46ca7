/*
 * Holds one fan ray, its ratio label and line color, built by addRatioLabel and read when painting
 * and hit testing.
 */
package app.quameto;

import app.api.TextBox;

import java.awt.Color;
import java.awt.geom.Line2D;

public final class GannRatioLine
{
  public Line2D line;
  public TextBox label;
  public Color color;

  public GannRatioLine(Line2D line, TextBox label, Color color)
  {
    this.line = line;
    this.label = label;
    this.color = color;
  }
}
