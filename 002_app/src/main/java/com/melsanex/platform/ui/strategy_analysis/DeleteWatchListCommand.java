/*
 * Describes a numeric range from start to end by step and expands it lazily into a list of values,
 * which is cached until a setter changes any bound. copy and clone use Object.clone, so a copy
 * shares the cached list with its source.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeleteWatchListCommand implements Cloneable {
  private double start;
  private double end;
  private double step;
  private List valueCache;

  public DeleteWatchListCommand(double start, double end, double step) {
    this.start = start;
    this.end = end;
    this.step = step;
  }

  public final double getStart() { return start; }
  public final void setStart(double pStart) { start = pStart; valueCache = null; }

  public final double getEnd() { return end; }
  public final void setEnd(double pEnd) { end = pEnd; valueCache = null; }

  public final double getStep() { return step; }
  public final void setStep(double pStep) { step = pStep; valueCache = null; }


  /**
   * Rounding each value to 9 places keeps step sums from drifting. Example: start 1, end 2, step
   * 0.4 yields 1, 1.4, 1.8; 2.2 is not below 2, so end is appended, giving [1, 1.4, 1.8, 2]. The
   * loop ends only if step is positive whenever start+step < end.
   */
  public final List getValues() {
    if (valueCache != null) return valueCache;
    List list = new ArrayList();
    double start = this.start;
    list.add(start);
    double value = CommonUtils.round(start+step, 9);
    while (value < end) {
      list.add(value);
      value = CommonUtils.round(value+step, 9);
    }
    // end is appended unless the steps hit it exactly, as boxed Doubles compared with equals.
    if (!list.contains(end))
      list.add(end);
    valueCache = list;
    return valueCache;
  }

  public final DeleteWatchListCommand copy() {
    try { return (DeleteWatchListCommand) super.clone(); }
    catch (Throwable t) { /* Ignore */ }
    return null;
  }

  @Override
  public final Object clone() { return copy(); }
}
