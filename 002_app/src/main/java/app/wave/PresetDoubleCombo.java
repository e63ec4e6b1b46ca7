/*
 * Creates a combination figure from four default points alternating between prices 120 and 0, then
 * calls setTriple on it.
 */
package app.wave;

import app.chart.Graph;

import java.awt.geom.Point2D;

import app.api.DrawableArea;

public class PresetDoubleCombo extends CombinationWave {
    public PresetDoubleCombo(DrawableArea area) {
        super((Graph)area,
                new Point2D.Double(0.0, 120.0), new Point2D.Double(33.0, 0.0),
                new Point2D.Double(66.0, 120.0), new Point2D.Double(99.0, 0.0));
        setTriple();
    }
}
