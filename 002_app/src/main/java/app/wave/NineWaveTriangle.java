/*
 * Builds the default six-point triangle, then immediately extends it to nine waves.
 */
package app.wave;

import app.api.DrawableArea;

public class NineWaveTriangle extends TriangleWave {
    public NineWaveTriangle(DrawableArea graph) {
        super(graph);
        updateLinks();
    }
}
