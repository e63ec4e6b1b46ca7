/*
 * Drop-down button whose initialize fills the inherited popup with the three regression tools, all
 * in one ButtonGroup, so choosing one deselects the other two.
 */
package app.ui;

import actions.ActionGroup2;
import chart.tools.ChartToolConstants;

import javax.swing.ButtonGroup;

public final class RegressionToolButtons extends ActionDropDownButton {
	public RegressionToolButtons(ActionGroup2 actionGroup) {
		super(ChartToolConstants.REGRESSION_TOOL, actionGroup);
	}

	@Override
	protected final void initialize() {
		ButtonGroup group;
		this.addToPopup(this.popup, ChartToolConstants.REGRESSION_TOOL, group = new ButtonGroup());
		this.addToPopup(this.popup, ChartToolConstants.REG_CHANNEL_TOOL, group);
		this.addToPopup(this.popup, ChartToolConstants.REG_CHANNEL_STD_TOOL, group);
	}
}
