/*
 * Callout component whose copied settings are switched to the curly annotation type, then laid out
 * again by reset.
 */
package app.draw;

import app.api.DrawableArea;

import com.melsanex.platform.common.Enums.CalloutType;

public class CurlyCallout extends CalloutComponent {

	public CurlyCallout(DrawableArea area) {
		super(area);
		copyComponent().setCalloutType(CalloutType.CURLY_ANNOTATION);
		reset();
	}
}
