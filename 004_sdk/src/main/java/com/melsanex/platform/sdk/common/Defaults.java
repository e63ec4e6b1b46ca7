package com.melsanex.platform.sdk.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

/** The colors, font and line of the current theme, used as the defaults of study settings. */
public interface Defaults
{
  Color getTextColor();
  Color getRed();
  Color getGreen();
  Color getBlue();
  Color getYellow();
  Color getGrey();
  Color getPurple();
  Color getBrown();
  Color getOrange();
  Color getLineColor();
  Color getRedLine();
  Color getGreenLine();
  Color getBlueLine();
  Color getBarColor();
  Color getTopFillColor();
  Color getBottomFillColor();
  Color getFillColor();
  Color getBackgroundColor();
  Stroke getSolidLine();
  Font getFont();
}
