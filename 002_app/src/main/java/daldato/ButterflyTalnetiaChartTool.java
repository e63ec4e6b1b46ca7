/*
 * Chart tool that draws the butterfly pattern, keeping the crab tool's cursor setup and changing
 * only the pattern.
 */
package daldato;

import app.chart.CompositeGraphView;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class ButterflyTalnetiaChartTool extends CrabTalnetiaChartTool {

	public ButterflyTalnetiaChartTool(CompositeGraphView chartView) {
		super(chartView);
		pattern = TalnetiaPattern.BUTTERFLY;
	}
}
