/*
 * Builds an impulse wave drawing from six fixed sample points and then moves it to (100, 100); the
 * drawable area passed in must be a Graph, because it is cast to one.
 */
package app.wave;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

/**
 * A drawing for Impulse waves (trending motive waves)
 */
public class DefaultImpulseWave extends ImpulseWave {
  public DefaultImpulseWave(DrawableArea graph) {
    super((Graph) graph, new Point2D.Double(0, 0), new Point2D.Double(25, 60), new Point2D.Double(50, 40),
        new Point2D.Double(75, 100), new Point2D.Double(100, 80), new Point2D.Double(125, 140));
    setLocation(100, 100);
  }
}
