/*
 * Correction drawing whose default points are mirrored vertically, with y values 120, 40, 80, 0.
 */
package app.wave;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

public class InverseCorrectionWave extends CorrectionWave {
  public InverseCorrectionWave(DrawableArea area) {
    super((Graph)area, new Point2D.Double(0, 120), new Point2D.Double(25, 40), new Point2D.Double(50, 80), new Point2D.Double(75, 0));
  }
}
