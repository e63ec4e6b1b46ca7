/*
 * Chart tool that draws the deep crab pattern, keeping the crab tool's cursor setup and changing
 * only the pattern.
 */
package daldato;

import app.chart.CompositeGraphView;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class DeepCrabTalnetiaChartTool extends CrabTalnetiaChartTool {

	public DeepCrabTalnetiaChartTool(CompositeGraphView chartView) {
		super(chartView);
		pattern = TalnetiaPattern.DEEP_CRAB;
	}
}
