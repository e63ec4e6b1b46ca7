package com.melsanex.platform.study.ta;

import com.melsanex.platform.sdk.draw.Line;

/** Drawing state for a pair of lines */
final class PendingLineState
{
  public PendingLineState(float index, boolean fill)
  {
    this.startIndex = index;
    this.fill = fill;
  }
  
  float startIndex;
  float endIndex;
  boolean active = false;
  /**
   * The constructor always overwrites this default, so it never survives construction.
   */
  boolean fill = true;
  Line upperLine, lowerLine;
}
