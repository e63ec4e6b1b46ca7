/*
 * Builds a TALNETIA component from five fixed toPoint pairs: (0,100), (50,0), (100,62), (150,24)
 * and (200,79). The area must be a Graph, or the cast throws.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Enums;

/** A bullish Gartley: B retraces 0.618 of XA and D 0.786. */
public class TalnetiaPattern extends HarmonicPattern {
    public TalnetiaPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.TALNETIA, ((Graph)area).toPoint(0.0, 100.0), ((Graph)area).toPoint(50.0, 0.0), ((Graph)area).toPoint(100.0, 62.0), ((Graph)area).toPoint(150.0, 24.0), ((Graph)area).toPoint(200.0, 79.0)), (Graph)area);
    }
}
