/*
 * Reuses AbcdTool's clicks and cursors, replacing the pattern with ALT_ABCD after the parent
 * constructor runs.
 */
package daldato;

import app.chart.ChartPanel2;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class AltAbcdTool extends AbcdTool {
	public AltAbcdTool(ChartPanel2 chart) {
		super(chart);
		pattern = TalnetiaPattern.ALT_ABCD;
	}

	@Override
	public final TalnetiaPattern getPattern() {
		return pattern;
	}
}
