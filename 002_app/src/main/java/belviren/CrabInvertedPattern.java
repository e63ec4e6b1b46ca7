/*
 * Creates a CRAB HarmonicPattern on an area that must be a Graph, seeding X, A, B, C, D at x 0 to
 * 200 in steps of 50 with y 0, 100, 38, 88, -62.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.platform.common.Enums;

public class CrabInvertedPattern extends HarmonicPattern {
    public CrabInvertedPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.CRAB, ((Graph)area).toPoint(0.0, 0.0), ((Graph)area).toPoint(50.0, 100.0), ((Graph)area).toPoint(100.0, 38.0), ((Graph)area).toPoint(150.0, 88.0), ((Graph)area).toPoint(200.0, -62.0)), (Graph)area);
    }
}
