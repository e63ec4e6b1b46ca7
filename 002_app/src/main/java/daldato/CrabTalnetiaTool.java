package daldato;

import app.chart.ChartPanel2;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

public class CrabTalnetiaTool extends LegacyTalnetiaTool {

	public CrabTalnetiaTool(ChartPanel2 panel) {
		super(panel);
		pattern = TalnetiaPattern.CRAB;
	}

	/**
	 * Each field holds the cursor for the next point to click, so cursorA shows CLICKB. The start
	 * cursor is applied at once.
	 */
	@Override
	public final void initCursors() {
		startCursor = getCursorSet().CRAB_CLICKX;
		this.secondCursor = getCursorSet().CRAB_CLICKA;
		this.cursorA = getCursorSet().CRAB_CLICKB;
		this.cursorB = getCursorSet().CRAB_CLICKC;
		this.cursorC = getCursorSet().CRAB_CLICKD;
		invalidCursor = getCursorSet().CRAB_INVALID;
		setCursor(startCursor);
	}
}
