package daldato;

import app.chart.CompositeGraphView;

import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

public class CrabTalnetiaChartTool extends TalnetiaTool2 {

	public CrabTalnetiaChartTool(CompositeGraphView chartView) {
		super(chartView);
		pattern = TalnetiaPattern.CRAB;
		// As in the legacy crab tool, each field shows the next point to place; hoverCursor prompts
		// for A.
		originCursor = Cursor.CRAB_CLICKX;
		hoverCursor = Cursor.CRAB_CLICKA;
		cursorA = Cursor.CRAB_CLICKB;
		cursorB = Cursor.CRAB_CLICKC;
		cursorC = Cursor.CRAB_CLICKD;
		// the crab cursors count as the tool's own, as the ones they replace do
		addCursors(cursorA, cursorB, cursorC);
	}

}
