package com.melsanex.platform.ui.draw.component;

import app.drawing2.DrawingStyle;

/**
 * One ratio level of a drawing: its value and, for custom levels, its style. The same level the
 * TextSpec callers read as size and textStyle.
 */
public final class FibLevel extends TextSpec
{
  final double value;
  final DrawingStyle style;

  public FibLevel(double value) { super(value); this.value=value; this.style=null; }

  public FibLevel(DrawingStyle style) { super(style); this.value=style.getValue(); this.style=style; }

  public double getValue() { return value; }
}
