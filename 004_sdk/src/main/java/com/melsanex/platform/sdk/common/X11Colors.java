/*
 * Opaque colors given as fixed RGB triples and kept as shared static final instances, so every
 * caller reuses the same Color object for each name.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;

/** Named colors of the X11 color table. */
public class X11Colors
{
  public static final Color RED = new Color(255, 0, 0);
  public static final Color GREEN = new Color(0, 255, 0);
  public static final Color BLUE = new Color(0, 0, 255);
  public static final Color CADET_BLUE = new Color(95, 158, 160);
  public static final Color DARK_SLATE_GRAY = new Color(47, 79, 79);
  public static final Color INDIAN_RED = new Color(205, 92, 92);
  public static final Color MEDIUM_SPRING_GREEN = new Color(0, 250, 154);
}
