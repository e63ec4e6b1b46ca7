/*
 * Checks that a Text box wraps to a given layout width, shrinks its width on compact, centers its
 * bounds on setCenter, and counts newline breaks only when it is not a single-line box.
 */
package com.melsanex.platform.sdk.draw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class TextTest
{
  @Test
  void textWrapsToTheLayoutWidthAndCompacts()
  {
    Font f = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    Text one = new Text("alpha beta gamma", f);
    Text wrapped = new Text("alpha beta gamma", f, null, false);
    // With a monospaced font, half the width of the one-line box forces the three words onto more
    // than one line.
    wrapped.layout((int)(one.getWidth() / 2));
    // More than one and a half line heights means at least two lines came out of the wrap.
    assertTrue(wrapped.getHeight() > one.getHeight() * 1.5);
    double w = wrapped.getWidth();
    wrapped.compact();
    assertTrue(wrapped.getWidth() < w);
    // The center is set after compact, so the bounds are checked on the compacted size.
    wrapped.setCenter(new Point2D.Double(100, 100));
    Rectangle2D b = wrapped.getBounds();
    assertEquals(100, b.getCenterX(), 0.001);
    assertEquals(100, b.getCenterY(), 0.001);
    // the box holds "\n" breaks unless it is a single line box
    assertEquals(2 * new Text("a", f, null, true).getHeight(), new Text("a\nb", f, null, false).getHeight(), 0.001);
    assertEquals(new Text("a", f, null, true).getHeight(), new Text("a\nb", f, null, true).getHeight(), 0.001);
  }
}
