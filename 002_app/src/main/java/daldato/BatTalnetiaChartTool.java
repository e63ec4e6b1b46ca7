package daldato;

import app.chart.CompositeGraphView;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

/**
 * Chart tool fixed to the bat pattern, with drawing left to TalnetiaTool2.
 */
public final class BatTalnetiaChartTool extends TalnetiaTool2 {

	public BatTalnetiaChartTool(CompositeGraphView chartView) {
		super(chartView);
		pattern = TalnetiaPattern.BAT;
	}

}
