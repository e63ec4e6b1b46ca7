/*
 * A RatioGridDrawing on the given area whose settings have the Gann ratio flag turned on at
 * construction.
 */
package app.quameto;

import app.api.DrawableArea;

import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

public class DefaultPointTool extends RatioGridDrawing {
    public DefaultPointTool(DrawableArea area) {
        super(area);
        getSettings().setGannRatio(true);
    }
}
