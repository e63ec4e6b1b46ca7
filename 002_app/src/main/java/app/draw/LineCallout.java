/*
 * Callout component whose copied settings are switched to the line type, then laid out again by
 * reset.
 */
package app.draw;

import app.api.DrawableArea;

import com.melsanex.platform.common.Enums.CalloutType;

public class LineCallout extends CalloutComponent {

	public LineCallout(DrawableArea area) {
		super(area);
		copyComponent().setCalloutType(CalloutType.LINE);
		reset();
	}
}
