/*
 * Checks hit testing of drawing figures against a DrawContext made as a dynamic proxy, so every
 * pixel position follows from simple arithmetic. One test covers a line extended past its second
 * point and the other covers markers placed above or below a coordinate. Each figure is laid out
 * with that context before any contains check.
 */
package com.melsanex.platform.sdk.draw;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class FigureTest
{
  /** One bar per time unit, 10 pixels wide; values grow upward 10 pixels per unit from y 100. */
  static final DrawContext CTX = (DrawContext)Proxy.newProxyInstance(DrawContext.class.getClassLoader(), new Class[] { DrawContext.class },
      (p, m, a) -> switch (m.getName())
      {
        // Time 2 and value 2 map to (20, 80), and value 5 maps to y 50; every method other than
        // these two answers null.
        case "translate" -> new Point2D.Double((Long)a[0] * 10.0, 100 - (Double)a[1] * 10);
        case "getBarWidth" -> 10;
        default -> null;
      });

  @Test
  void lineExtendsRightOnItsSlopeAndHitsNearIt()
  {
    Line line = new Line(new Coordinate(0, 0), new Coordinate(2, 2));
    line.setExtendRight(2);
    line.layout(CTX);
    // (0,100) to (20,80) continued two bars further: (40,60)
    assertTrue(line.contains(40, 60, CTX));
    // At x 30 the extended line sits at y 70, so a point 2 pixels off still hits, while y 80 is 10
    // pixels off and misses.
    assertTrue(line.contains(30, 72, CTX));
    assertFalse(line.contains(30, 80, CTX));
    // The point (50, 50) lies past the extended end at (40, 60), so it misses even though it is on
    // the same slope.
    assertFalse(line.contains(50, 50, CTX));
  }

  @Test
  void markerSitsOnTheSideOfItsPosition()
  {
    MarkerInfo info = new MarkerInfo(Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, Color.RED, Color.BLACK, true);
    Marker top = new Marker(new Coordinate(1, 5), Enums.Position.TOP, info);
    Marker bottom = new Marker(new Coordinate(1, 5), Enums.Position.BOTTOM, info);
    top.layout(CTX);
    bottom.layout(CTX);
    // Coordinate (1, 5) lands at (10, 50).
    assertEquals(new Point2D.Double(10, 50), top.getGraphLocation());
    // above the point (smaller y) for TOP, below it for BOTTOM, never covering the point itself
    assertTrue(top.contains(10, 44, CTX));
    assertFalse(top.contains(10, 56, CTX));
    assertTrue(bottom.contains(10, 56, CTX));
    assertFalse(top.contains(10, 50, CTX) || bottom.contains(10, 50, CTX));
  }
}
