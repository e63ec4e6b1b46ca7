/*
 * Reuses AbcdCursorTool's four-click flow unchanged and only swaps the pattern to ALT_ABCD, which
 * then goes into AbcdTalnetia.
 */
package daldato;

import app.chart.CompositeGraphView;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class AltAbcdCursorTool extends AbcdCursorTool {
	public AltAbcdCursorTool(CompositeGraphView chart) {
		super(chart);
		pattern = TalnetiaPattern.ALT_ABCD;
	}

	@Override
	public final TalnetiaPattern getPattern() {
		return pattern;
	}
}
