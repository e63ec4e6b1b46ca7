/*
 * Holds a start, end and step and expands them, only when asked, into the list of values to try.
 * Each setter drops the cached list so the next getValues rebuilds it.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an integer range parameter value to use for optimization.
 *
 */
public final class SteppedRange implements Cloneable
{
  public SteppedRange(int start, int end, int step)
  {
    this.start = start;
    this.end = end;
    this.step = step;
  }

  public final int getStart()
  {
    return start;
  }

  public final void setStart(int start)
  {
    this.start = start;
    values = null;
  }

  public final int getEnd()
  {
    return end;
  }

  public final void setEnd(int end)
  {
    this.end = end;
    values = null;
  }

  public final int getStep()
  {
    return step;
  }

  public final void setStep(int step)
  {
    this.step = step;
    values = null;
  }

  public final List getValues()
  {
    if (values != null) return values;
    List vals = new ArrayList();
    // The list always has start and end, with values in between rising by step while below end.
    // For example, 10,22,5 gives 10,15,20,22, and 30,20,5 gives 30,20. step must be positive when
    // start is below end, or the loop never ends.
    int val = start;
    vals.add(val);
    for (val = start + step; val < end; val += step)
      vals.add(val);
    if (!vals.contains(end)) vals.add(end);
    values = vals;
    return values;
  }

  public final SteppedRange copy()
  {
    try
    {
      // A shallow copy: both ranges share the cached list until a setter on either one clears it.
      return (SteppedRange)super.clone();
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

  private int start, end, step;
  private List values;
}
