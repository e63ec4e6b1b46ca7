package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Enums;

/** A bullish deep crab: B retraces 0.886 of XA and D extends to 1.618. */
public class DeepCrabPattern extends HarmonicPattern {
    public DeepCrabPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.DEEP_CRAB, ((Graph)area).toPoint(0.0, 100.0), ((Graph)area).toPoint(50.0, 0.0), ((Graph)area).toPoint(100.0, 89.0), ((Graph)area).toPoint(150.0, 34.0), ((Graph)area).toPoint(200.0, 162.0)), (Graph)area);
    }
}
