package com.melsanex.platform.ui.draw.component;

import app.drawing2.DrawingStyle;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.Font;

/** One ratio level of a drawing: its value and, for custom levels, its style. */
public final class FibLevel
{
  final double value;
  final DrawingStyle style;

  public FibLevel(double value) { this.value=value; this.style=null; }

  public FibLevel(DrawingStyle style) { this.value=style.getValue(); this.style=style; }

  public double getValue() { return value; }

  /** The level's own font when its style sets one, else the chart's label font. */
  public Font getFont() { return style != null && !style.isDefaultFont() && style.getFont() != null ? style.getFont() : ChartDefaults.getLabelFont2(); }
}
