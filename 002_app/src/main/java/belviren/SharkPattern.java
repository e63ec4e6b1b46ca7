/*
 * Builds a SHARK component from five fixed toPoint pairs: (0,100), (50,0), (100,38), (150,-21) and
 * (200,110). The cast throws unless the area is a Graph.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Enums;

/** A bullish shark. */
public class SharkPattern extends HarmonicPattern {
    public SharkPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.SHARK, ((Graph)area).toPoint(0.0, 100.0), ((Graph)area).toPoint(50.0, 0.0), ((Graph)area).toPoint(100.0, 38.0), ((Graph)area).toPoint(150.0, -21.0), ((Graph)area).toPoint(200.0, 110.0)), (Graph)area);
    }
}
