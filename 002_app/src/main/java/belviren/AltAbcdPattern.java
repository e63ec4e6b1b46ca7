/*
 * Creates an ALT_ABCD drawing on an area that must be a Graph, with four seed points at x 0, 50,
 * 100, 150 and y 0, 100, 38, 138.
 */
package belviren;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.platform.common.Enums;

public final class AltAbcdPattern extends AbcdTalnetia {
    public AltAbcdPattern(DrawableArea area) {
        super(new TalnetiaComponent(Enums.TalnetiaPattern.ALT_ABCD, ((Graph)area).toPoint(0.0, 0.0), ((Graph)area).toPoint(50.0, 100.0), ((Graph)area).toPoint(100.0, 38.0), ((Graph)area).toPoint(150.0, 138.0)), (Graph)area);
    }
}
