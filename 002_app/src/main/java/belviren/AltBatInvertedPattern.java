/*
 * Creates an ALT_BAT HarmonicPattern on an area that must be a Graph, seeding X, A, B, C, D at x 0
 * to 200 in steps of 50 with y 0, 100, 62, 96, -13.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.platform.common.Enums;

public class AltBatInvertedPattern extends HarmonicPattern {
    public AltBatInvertedPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.ALT_BAT, ((Graph)area).toPoint(0.0, 0.0), ((Graph)area).toPoint(50.0, 100.0), ((Graph)area).toPoint(100.0, 62.0), ((Graph)area).toPoint(150.0, 96.0), ((Graph)area).toPoint(200.0, -13.0)), (Graph)area);
    }
}
