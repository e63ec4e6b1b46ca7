/*
 * Shared stroke constants for chart drawing, each named for the element it draws. BasicStroke is
 * immutable, so one instance serves every caller. Widths are in user-space units, so a width of 1
 * is a one-pixel line at unit scale.
 */
package com.melsanex.platform.common;

import java.awt.BasicStroke;

/**
 * Pre-defined line styles for drawing.
 */
public interface LineStyles
{
  /**
   * CHANNEL_LINE, EW_FIB_LINE, SOLID_LINE, RATIO_LINE and ORDER_LINE are separate strokes with an
   * identical spec; changing one leaves the rest as they are.
   */
  public final static BasicStroke CHANNEL_LINE = new BasicStroke(1);
  public final static BasicStroke MIDDLE_LINE = new BasicStroke(.50f);
  /**
   * The dash array alternates drawn and skipped lengths: {3,3} draws 3 units, then leaves 3 blank,
   * starting at phase 0.
   */
  public final static BasicStroke WAVE_LINE_SELECTED = new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {3.0f, 3.0f}, 0.0f);
  /**
   * {4,2} gives longer dashes and shorter gaps than the 3-on-3 pattern.
   */
  public final static BasicStroke FIB_LINE = new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {4.0f, 2.0f}, 0.0f);
  public final static BasicStroke EW_FIB_LINE = new BasicStroke(1);
  public final static BasicStroke WAVE_CHANNEL = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {6.0f, 6.0f}, 0.0f);

  public final static BasicStroke SOLID_LINE = new BasicStroke(1);
  public final static BasicStroke SOLID_LINE_1_5 = new BasicStroke(1.5f);
  public final static BasicStroke THIN_SOLID_LINE = new BasicStroke(0.75f);
  public final static BasicStroke VERY_THIN_SOLID_LINE = new BasicStroke(0.50f);
  /**
   * Square caps extend each end by half the width. A 2-unit stroke from x=0 to x=10 therefore
   * covers x=-1 to x=11, and the 3-unit stroke covers x=-1.5 to x=11.5.
   */
  public final static BasicStroke SOLID_LINE_2PT = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.CAP_BUTT);
  public final static BasicStroke SOLID_LINE_3PT = new BasicStroke(3, BasicStroke.CAP_SQUARE, BasicStroke.CAP_BUTT);

  public final static BasicStroke RATIO_LINE = new BasicStroke(1);
  public final static BasicStroke RATIO_TOP_LINE = new BasicStroke(2);

  public final static BasicStroke ORDER_LINE = new BasicStroke(1);

  /**
   * DASH_LINE has the same spec as WAVE_LINE_SELECTED. The DASH_LINE_ variants keep the 3-on-3
   * pattern and vary only the width.
   */
  public final static BasicStroke DASH_LINE = new BasicStroke(0.75f, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {3.0f, 3.0f}, 0.0f);
  public final static BasicStroke DASH_LINE_1 = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {3.0f, 3.0f}, 0.0f);
  public final static BasicStroke DASH_LINE_2 = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {3.0f, 3.0f}, 0.0f);
  public final static BasicStroke DASH_LINE_1_5 = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {3.0f, 3.0f}, 0.0f);
  public final static BasicStroke DASH_LINE_1PT = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {3.0f, 3.0f}, 0.0f);

  /**
   * Its 5-on-5 dashes are longer than every other pattern here except WAVE_CHANNEL's 6-on-6.
   */
  public final static BasicStroke MAJOR_TIME = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.CAP_BUTT, 1.0f,
      new float[] {5.0f, 5.0f}, 0.0f);
}
