package com.melsanex.common;

/** Constants shared by the user interface. */
public interface IConstants {
  /** The font sizes offered, in points, smallest first. */
  float[] FONT_SIZES = {6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 22, 24, 28, 32, 36, 48, 72};
}
