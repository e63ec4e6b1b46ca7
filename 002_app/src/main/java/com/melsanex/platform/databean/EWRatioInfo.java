/*
 * Pairs a ratio value with foreground and background colors, plus optional dark-theme variants.
 * Each color getter falls back to the normal color when there is no dark variant or no theme.
 * Foreground and background are resolved independently of each other.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;

public class EWRatioInfo
{
  public EWRatioInfo(double ratio)
  {
    iRatio = ratio;
  }

  public EWRatioInfo(double ratio, Color bg, Color fg)
  {
    iRatio = ratio;
    iForeground = fg;
    iBackground = bg;
  }
  
  public EWRatioInfo(double ratio, Color bg, Color fg, Color bgDarkTheme, Color fgDarkTheme)
  {
    iRatio = ratio;
    iForeground = fg;
    iBackground = bg;
    iForegroundDarkTheme = fgDarkTheme;
    iBackgroundDarkTheme = bgDarkTheme;
  }

  public double getRatio()
  {
    return iRatio;
  }

  public Color getForeground(ChartTheme theme)
  {
    // A null theme or a missing dark foreground returns the normal foreground, which is itself
    // null when built with the one-argument constructor.
    if (iForegroundDarkTheme == null || theme == null) return iForeground;
    return (theme.isDark() ? iForegroundDarkTheme : iForeground);
  }

  public Color getBackground(ChartTheme theme)
  {
    if (iBackgroundDarkTheme == null || theme == null) return iBackground;
    return (theme.isDark() ? iBackgroundDarkTheme : iBackground);
  }

  private double iRatio;
  private Color iForeground;
  private Color iBackground;
  private Color iForegroundDarkTheme;
  private Color iBackgroundDarkTheme;
}
