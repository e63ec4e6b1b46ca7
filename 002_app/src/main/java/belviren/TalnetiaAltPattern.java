/*
 * Builds a TALNETIA component from five fixed toPoint pairs: (0,0), (50,100), (100,38), (150,76)
 * and (200,21). The area must be a Graph, or the cast throws.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Enums;

/** A bearish Gartley: B retraces 0.618 of XA and D 0.786. */
public class TalnetiaAltPattern extends HarmonicPattern {
    public TalnetiaAltPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.TALNETIA, ((Graph)area).toPoint(0.0, 0.0), ((Graph)area).toPoint(50.0, 100.0), ((Graph)area).toPoint(100.0, 38.0), ((Graph)area).toPoint(150.0, 76.0), ((Graph)area).toPoint(200.0, 21.0)), (Graph)area);
    }
}
