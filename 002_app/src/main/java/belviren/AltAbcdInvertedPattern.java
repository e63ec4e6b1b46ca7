/*
 * Creates an ALT_ABCD drawing on an area that must be a Graph, seeding four points at x 0, 50,
 * 100, 150 with y 100, 0, 62, -38.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.platform.common.Enums;

public final class AltAbcdInvertedPattern extends AbcdTalnetia {
    public AltAbcdInvertedPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.ALT_ABCD, ((Graph)area).toPoint(0.0, 100.0), ((Graph)area).toPoint(50.0, 0.0), ((Graph)area).toPoint(100.0, 62.0), ((Graph)area).toPoint(150.0, -38.0)), (Graph)area);
    }
}
