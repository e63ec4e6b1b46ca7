/*
 * Legacy tool for the butterfly pattern that keeps the crab tool's cursors and changes only the
 * pattern.
 */
package daldato;

import app.chart.ChartPanel2;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class ButterflyTalnetiaTool extends CrabTalnetiaTool {

	public ButterflyTalnetiaTool(ChartPanel2 panel) {
		super(panel);
		pattern = TalnetiaPattern.BUTTERFLY;
	}
}
