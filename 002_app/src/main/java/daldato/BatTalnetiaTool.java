package daldato;

import app.chart.ChartPanel2;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

/**
 * Legacy tool fixed to the bat pattern, with drawing left to LegacyTalnetiaTool.
 */
public final class BatTalnetiaTool extends LegacyTalnetiaTool {

	public BatTalnetiaTool(ChartPanel2 panel) {
		super(panel);
		pattern = TalnetiaPattern.BAT;
	}

}
