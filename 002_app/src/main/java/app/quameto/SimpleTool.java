/*
 * An AngleWedge whose wedge settings turn on the Gann ratio flag and showing ratios.
 */
package app.quameto;

import app.api.DrawableArea;
import app.drawing.AngleWedge;

public class SimpleTool extends AngleWedge {
    public SimpleTool(DrawableArea area) {
        super(area);
        this.getWedgeSettings().setGannRatio(true);
        this.getWedgeSettings().setShowRatios(true);
    }
}
