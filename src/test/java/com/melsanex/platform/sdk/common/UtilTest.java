/*
 * Checks Util rounding to places or steps, emptiness and membership tests, K/M formatting, and
 * clipping a line to a rectangle.
 */
package com.melsanex.platform.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class UtilTest {

  @Test
  void roundingToPlacesAndSteps() {
    assertEquals(1.24, Util.round(1.235, 2), 1e-12);
    assertEquals(-1.2, Util.round(-1.24, 1), 1e-12);
    assertEquals(2.5f, Util.round(2.46f, 1));
    assertEquals(0.15f, Util.round(0.145f, 2));
    assertTrue(Double.isNaN(Util.round(Double.NaN, 2)));
    // With a step of 0.25, 1.8 lies between 1.75 and 2.0 and is nearer 1.75; a step of 0 leaves
    // the value as it is.
    assertEquals(1.75, Util.round(1.8, 0.25), 1e-12);
    assertEquals(3.0, Util.round(3.0, 0.0), 0);
  }

  @Test
  void emptinessMembershipAndFormatting() {
    assertTrue(Util.isEmpty(null) && Util.isEmpty(" ") && Util.isEmpty(List.of()) && Util.isEmpty(new Object[0]));
    assertFalse(Util.isEmpty("x") || Util.isEmpty(List.of(1)) || Util.isEmpty(0));
    assertTrue(Util.in("b", "a", "b"));
    assertFalse(Util.in(null, "a", "b"));
    assertEquals("9,876", Util.formatMK(9876));
    assertEquals("12.3K", Util.formatMK(12345));
    // 1,500,000 is shown in millions with two decimals, and 12,345 in thousands with one.
    assertEquals("1.50M", Util.formatMK(1500000));
  }

  @Test
  void clippingKeepsThePartInsideTheBounds() {
    Rectangle r = new Rectangle(0, 0, 100, 50);
    Line2D l = Util.clipLine(-50, 25, 150, 25, r);
    assertEquals(0, l.getX1(), 1e-9);
    assertEquals(100, l.getX2(), 1e-9);
    Line2D d = Util.clipLine(new Line2D.Double(-10, -10, 110, 110), r);
    // The diagonal from (-10,-10) to (110,110) leaves the 100×50 box at y = 50, so it ends at
    // (50,50).
    assertEquals(50, d.getY2(), 1e-9);
    assertEquals(50, d.getX2(), 1e-9);
    Line2D outside = new Line2D.Double(0, 80, 100, 80);
    assertSame(outside, Util.clipLine(outside, r));
    // The clipped line runs along y = 25, so the point (50,30) is 5 away from it.
    assertEquals(5, Util.distanceFromLine(50, 30, l), 1e-9);
  }
}
