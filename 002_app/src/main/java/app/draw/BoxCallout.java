/*
 * Builds a callout whose copied settings are switched to the box type with a black line, then
 * calls reset().
 */
package app.draw;

import com.melsanex.platform.common.Enums.CalloutType;

import app.api.DrawableArea;

import java.awt.Color;

public class BoxCallout extends CalloutComponent {
    public BoxCallout(DrawableArea graph) {
        super(graph);
        copyComponent().setCalloutType(CalloutType.BOX);
        copyComponent().setLineColor(Color.BLACK);
        reset();
    }
}
