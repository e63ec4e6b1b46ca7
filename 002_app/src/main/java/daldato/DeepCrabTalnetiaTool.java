/*
 * Legacy tool for the deep crab pattern that keeps the crab tool's cursors and changes only the
 * pattern.
 */
package daldato;

import app.chart.ChartPanel2;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

public final class DeepCrabTalnetiaTool extends CrabTalnetiaTool {

	public DeepCrabTalnetiaTool(ChartPanel2 panel) {
		super(panel);
		pattern = TalnetiaPattern.DEEP_CRAB;
	}
}
