/*
 * Brace component whose settings are set to the square brace type, then laid out again by reset.
 */
package app.draw;

import app.api.DrawableArea;

import com.melsanex.platform.common.Enums.BraceType;

public class SquareBrace extends BraceComponent {

	public SquareBrace(DrawableArea area) {
		super(area);
		getSettings().setBraceType(BraceType.SQUARE);
		reset();
	}
}
