package com.melsanex.platform.ui.draw.component;

import app.drawing2.DrawingStyle;

/** One ratio level of a drawing: its value and, for custom levels, its style. */
public final class FibLevel
{
  private final double value;
  private final DrawingStyle style;

  public FibLevel(double value) { this.value=value; this.style=null; }

  public FibLevel(DrawingStyle style) { this.value=style.getValue(); this.style=style; }
}
