/*
 * Builds an ending diagonal drawing from a drawable area using the default six-point template with
 * every y value flipped.
 */
package app.wave;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

/**
 * Ending diagonal wave with mirrored default points.
 * @see EndingDiagonalWave
 */
public class EndingDiagonalAltWave extends EndingDiagonalWave {

  /*===================================================================================
   * Constructors
   *==================================================================================*/
  public EndingDiagonalAltWave(DrawableArea da) {
    // Each y is 140 minus the default's: start 140 becomes 0, end 0 becomes 140, and the drawable
    // area must be a Graph or the cast fails.
    super((Graph)da, new Point2D.Double(0, 0), new Point2D.Double(40, 90), new Point2D.Double(60, 33), new Point2D.Double(90, 115),
        new Point2D.Double(105, 65), new Point2D.Double(125, 140));
  }
}
