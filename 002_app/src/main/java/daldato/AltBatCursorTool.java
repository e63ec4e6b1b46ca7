/*
 * Configures TalnetiaTool2 for ALT_BAT by setting its inherited pattern field in the constructor.
 */
package daldato;

import app.chart.CompositeGraphView;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class AltBatCursorTool extends TalnetiaTool2 {

	public AltBatCursorTool(CompositeGraphView chart) {
		super(chart);
		pattern = TalnetiaPattern.ALT_BAT;
	}
}
