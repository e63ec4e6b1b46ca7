package com.melsanex.platform.sdk.common;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

/** Translates times and values to pixels while a study draws. */
public interface DrawContext
{
  Point2D translate(long time, double value);
  int translateTime(long time);
  int translateValue(double value);
  boolean isSelected();
  int getBarWidth();
  Rectangle getBounds();
  Defaults getDefaults();
  Settings getSettings();
  DataContext getDataContext();
}
