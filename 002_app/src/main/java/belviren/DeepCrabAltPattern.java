package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;
import com.melsanex.platform.common.Enums;

/** A bearish deep crab: B retraces 0.886 of XA and D extends to 1.618. */
public class DeepCrabAltPattern extends HarmonicPattern {
    public DeepCrabAltPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.DEEP_CRAB, ((Graph)area).toPoint(0.0, 0.0), ((Graph)area).toPoint(50.0, 100.0), ((Graph)area).toPoint(100.0, 11.0), ((Graph)area).toPoint(150.0, 66.0), ((Graph)area).toPoint(200.0, -62.0)), (Graph)area);
    }
}
