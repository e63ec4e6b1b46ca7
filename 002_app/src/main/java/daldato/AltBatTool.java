/*
 * LegacyTalnetiaTool with the pattern set to ALT_BAT; every other behaviour is inherited.
 */
package daldato;

import app.chart.ChartPanel2;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class AltBatTool extends LegacyTalnetiaTool {
	public AltBatTool(ChartPanel2 chart) {
		super(chart);
		pattern = TalnetiaPattern.ALT_BAT;
	}
}
