package daldato;

import app.chart.CompositeGraphView;

import com.melsanex.platform.common.Enums$Cursor;
import com.melsanex.platform.common.Enums$TalnetiaPattern;

public class CrabTalnetiaChartTool extends TalnetiaTool2 {

	public CrabTalnetiaChartTool(CompositeGraphView chartView) {
		super(chartView);
		pattern = Enums$TalnetiaPattern.CRAB;
		// As in the legacy crab tool, each field shows the next point to place; upCursor prompts
		// for A.
		startCursor = Enums$Cursor.CRAB_CLICKX;
		upCursor = Enums$Cursor.CRAB_CLICKA;
		cursorA = Enums$Cursor.CRAB_CLICKB;
		cursorB = Enums$Cursor.CRAB_CLICKC;
		cursorC = Enums$Cursor.CRAB_CLICKD;
	}

}
