/*
 * Legacy crab-pattern tool that replaces the base cursors with the theme's crab cursors for each
 * click step and for invalid positions, and applies the first-step cursor at once.
 */
package daldato;

import app.chart.ChartPanel2;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

public class CrabTalnetiaTool extends LegacyTalnetiaTool {

	public CrabTalnetiaTool(ChartPanel2 panel) {
		super(panel);
		pattern = TalnetiaPattern.CRAB;
	}

	@Override
	public final void initCursors() {
		previousCursor = getTheme().CRAB_CLICKX;
		this.dragCursor = getTheme().CRAB_CLICKA;
		this.cursorA = getTheme().CRAB_CLICKB;
		this.cursorB = getTheme().CRAB_CLICKC;
		this.cursorC = getTheme().CRAB_CLICKD;
		hoverCursor = getTheme().CRAB_INVALID;
		setCursor(previousCursor);
	}
}
