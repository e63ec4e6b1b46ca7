package com.melsanex.platform.ui.strategy_analysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Range of decimal values an optimization tries: start, start + step, ... up to end. The double
 * counterpart of SteppedRange.
 */
public final class DoubleRange implements Cloneable
{
  public DoubleRange(double start, double end, double step)
  {
    this.start = start;
    this.end = end;
    this.step = step;
  }

  public final double getStart() { return start; }

  public final void setStart(double start)
  {
    this.start = start;
    values = null;
  }

  public final double getEnd() { return end; }

  public final void setEnd(double end)
  {
    this.end = end;
    values = null;
  }

  public final double getStep() { return step; }

  public final void setStep(double step)
  {
    this.step = step;
    values = null;
  }

  /**
   * Values are cached until start, end or step changes. Start comes first and end last, even when
   * the step overshoots: 1.0 to 2.0 with step 0.3 gives 1.0, 1.3, 1.6, 1.9, 2.0. Each value is
   * computed in decimal from start and its index, so 0.1 steps give 0.3 rather than
   * 0.30000000000000004. A step that is not positive gives start and end only.
   */
  public final List getValues()
  {
    if (values != null) return values;
    List vals = new ArrayList();
    vals.add(start);
    if (step > 0)
    {
      BigDecimal s = BigDecimal.valueOf(start), d = BigDecimal.valueOf(step);
      for (int i = 1; ; i++)
      {
        double val = s.add(d.multiply(BigDecimal.valueOf(i))).doubleValue();
        if (val >= end) break;
        vals.add(val);
      }
    }
    if (!vals.contains(end)) vals.add(end);
    values = vals;
    return values;
  }

  /** Shallow copy: the cached values list is shared with the original until a setter clears it. */
  public final DoubleRange copy()
  {
    try
    {
      return (DoubleRange)super.clone();
    } catch (Throwable throwable)
    {
      return null;
    }
  }

  @Override
  public final Object clone()
  {
    return copy();
  }

  private double start, end, step;
  private List values;
}
