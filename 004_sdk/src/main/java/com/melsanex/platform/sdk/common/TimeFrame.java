/*
 * Holds a daily time window with separate styles for its start line, end line and fill, all
 * changeable through setters. copyFrom overwrites one frame with another in place, and clone makes
 * a new frame; either way both frames share the dash arrays. equals compares every field, and
 * hashCode uses only the times and the enabled flag.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;

/**
 * A period of the day (start and end in milliseconds after midnight), as used for trading
 * sessions, with the lines drawn at its start and end and the fill between them.
 */
public class TimeFrame implements Cloneable
{
  /**
   * Example: 09:30 is 9 × 3,600,000 + 30 × 60,000 = 34,200,000 ms, and a full day of 86,400,000
   * fits in an int.
   */
  private int startTime, endTime;
  private boolean enabled;
  private Color startColor, endColor, fillColor;
  /**
   * Widths start at 1, while colors and dashes start null and the show flags start false.
   */
  private float startWidth = 1f, endWidth = 1f;
  private float[] startDash, endDash;
  private boolean showStart, showEnd, showFill;

  /**
   * Leaves both times at 0 and enabled false.
   */
  public TimeFrame() {}

  public TimeFrame(int startTime, int endTime, boolean enabled)
  {
    this.startTime = startTime;
    this.endTime = endTime;
    this.enabled = enabled;
  }

  public int getStartTime() { return startTime; }
  public void setStartTime(int startTime) { this.startTime = startTime; }
  public int getEndTime() { return endTime; }
  public void setEndTime(int endTime) { this.endTime = endTime; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }
  public Color getStartColor() { return startColor; }
  public void setStartColor(Color c) { startColor = c; }
  public Color getEndColor() { return endColor; }
  public void setEndColor(Color c) { endColor = c; }
  public Color getFillColor() { return fillColor; }
  public void setFillColor(Color c) { fillColor = c; }
  public float getStartWidth() { return startWidth; }
  public void setStartWidth(float w) { startWidth = w; }
  public float getEndWidth() { return endWidth; }
  public void setEndWidth(float w) { endWidth = w; }
  public float[] getStartDash() { return startDash; }
  public void setStartDash(float[] d) { startDash = d; }
  public float[] getEndDash() { return endDash; }
  public void setEndDash(float[] d) { endDash = d; }
  public boolean isShowStart() { return showStart; }
  public void setShowStart(boolean b) { showStart = b; }
  public boolean isShowEnd() { return showEnd; }
  public void setShowEnd(boolean b) { showEnd = b; }
  public boolean isShowFill() { return showFill; }
  public void setShowFill(boolean b) { showFill = b; }

  /** Copies every field of tf into this time frame. */
  public void copyFrom(TimeFrame tf)
  {
    // tf must not be null; the fields are copied one by one, so a field added to the class must be
    // added here and in equals too.
    startTime = tf.startTime;
    endTime = tf.endTime;
    enabled = tf.enabled;
    startColor = tf.startColor;
    endColor = tf.endColor;
    fillColor = tf.fillColor;
    startWidth = tf.startWidth;
    endWidth = tf.endWidth;
    // Assigns the arrays without copying them, so both frames then hold the same startDash and
    // endDash.
    startDash = tf.startDash;
    endDash = tf.endDash;
    showStart = tf.showStart;
    showEnd = tf.showEnd;
    showFill = tf.showFill;
  }

  @Override
  public TimeFrame clone()
  {
    // The copy is shallow, so the clone shares the dash arrays with this frame.
    try { return (TimeFrame)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e); }
  }

  @Override
  public boolean equals(Object o)
  {
    // Dash arrays compare by content, so two frames with equal but distinct arrays are equal.
    return o instanceof TimeFrame t && startTime == t.startTime && endTime == t.endTime && enabled == t.enabled
        && Objects.equals(startColor, t.startColor) && Objects.equals(endColor, t.endColor) && Objects.equals(fillColor, t.fillColor)
        && startWidth == t.startWidth && endWidth == t.endWidth && Arrays.equals(startDash, t.startDash) && Arrays.equals(endDash, t.endDash)
        && showStart == t.showStart && showEnd == t.showEnd && showFill == t.showFill;
  }

  /**
   * Equal frames share times and enabled, so this subset hash stays consistent with equals, though
   * frames differing only in style hash alike.
   */
  @Override
  public int hashCode() { return Objects.hash(startTime, endTime, enabled); }
}
