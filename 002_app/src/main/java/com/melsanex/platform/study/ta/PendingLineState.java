package com.melsanex.platform.study.ta;

import com.melsanex.platform.sdk.draw.Line;

/** Drawing state for a pair of lines */
final class PendingLineState
{
  public PendingLineState(float start, boolean enabled)
  {
    this.start = start;
    this.enabled = enabled;
  }
  
  /** The entry price and the stop price. */
  float start;
  float end;
  boolean active = false;
  /**
   * True for a reversal entry, false for a continuation entry. The constructor always overwrites
   * this default.
   */
  boolean enabled = true;
  Line upperLine, lowerLine;
}
