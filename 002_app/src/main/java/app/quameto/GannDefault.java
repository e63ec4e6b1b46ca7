/*
 * Measure component whose model is switched to Gann ratios as soon as it is built.
 */
package app.quameto;

import app.api.DrawableArea;
import com.melsanex.platform.ui.draw.component.MeasureComponent;

public class GannDefault extends MeasureComponent {

    public GannDefault(DrawableArea area) {
        super(area);
        getModel().setGannRatio(true);
    }
}
