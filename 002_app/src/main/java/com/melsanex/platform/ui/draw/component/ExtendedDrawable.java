package com.melsanex.platform.ui.draw.component;

import java.awt.geom.Point2D;
import java.util.List;

/** A drawing on a chart that the user can style, lock and attach alerts to. */
public interface ExtendedDrawable
{
  Object getID();
  boolean isLocked();
  void reset();
  /** Called once the drawing is placed on its graph. */
  void initialize();
  void refresh4();
  /** The drawing's layer level and style code; 0 by default. */
  int getLevel();
  int getStyle3();
  /** Drawn far enough to be used (all points placed). */
  boolean isComplete();
  /** The drawing's points and lines an alert can watch; null when it has none. */
  List getPoints();
  List getLines();
  /** The price of the named level, null when the drawing has no such level. */
  Double getValue(String name);
  boolean hasValue(String name);
  Point2D getPosition(String name);
}
