/*
 * JavaFX General tab for a Talnetia drawing opened from a TalnetiaPage2. Four check boxes are
 * seeded from the page's component data, checkChanges compares them with the stored values, and
 * onDeactivate writes all four back.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.TalnetiaComponent;

import javafx.scene.control.CheckBox;

final class TalnetiaGeneralTab extends Page {

	private TalnetiaPage2 parentPage;

	private CheckBox showInfoCheck;
	private CheckBox showRatiosCheck;
	private CheckBox showLinesCheck;
	private CheckBox showRangesCheck;

	public TalnetiaGeneralTab(TalnetiaPage2 parentPage, SettingsDialog d) {
		super(d, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
		this.parentPage = parentPage;
	}

	@Override
	protected void initialize() {
		// Settings are the dialog's component data, cast to TalnetiaComponent. The context for
		// show-lines comes from the component itself.
		TalnetiaComponent ctx = (TalnetiaComponent)parentPage.getComponentData();
		showInfoCheck = createCheckBox("LBL_SHOW_INFO", ctx.getShowInfo()); //$NON-NLS-1$
		showRatiosCheck = createCheckBox("LBL_SHOW_RATIOS", ctx.getShowRatios()); //$NON-NLS-1$
		// Show-lines is read through shouldShowLines with the graph's settings, whereas
		// onDeactivate writes it through setShowLines with the plain box state.
		showLinesCheck = createCheckBox("LBL_SHOW_LINES", ctx.shouldShowLines(parentPage.getComponent().getGraph2().getSettings())); //$NON-NLS-1$
		showRangesCheck = createCheckBox("LBL_SHOW_RANGES", ctx.isShowRanges()); //$NON-NLS-1$

		addRow(showInfoCheck);
		addRow(showRatiosCheck);
		addRow(showLinesCheck);
		addRow(showRangesCheck);
	}

	@Override
	protected boolean checkChanges() {
		TalnetiaComponent ctx = (TalnetiaComponent)parentPage.getComponentData();
		if (ctx.getShowInfo() != this.showInfoCheck.isSelected()) return(true);
		if (ctx.getShowRatios() != this.showRatiosCheck.isSelected()) return(true);
		// This uses the same shouldShowLines call as initialize, so an untouched box reports no
		// change as long as the graph settings stay the same.
		if (ctx.shouldShowLines(parentPage.getComponent().getGraph2().getSettings()) != this.showLinesCheck.isSelected()) return(true);
		if (ctx.isShowRanges() != this.showRangesCheck.isSelected()) return(true);
		return(false);
	}

	@Override
	protected void onDeactivate() {
		TalnetiaComponent ctx = (TalnetiaComponent)parentPage.getComponentData();
		ctx.setShowInfo(showInfoCheck.isSelected());
		ctx.setShowRatios(showRatiosCheck.isSelected());
		// setShowLines receives only the box state; unlike the read, no graph settings are
		// involved.
		ctx.setShowLines(showLinesCheck.isSelected());
		ctx.setShowRanges(showRangesCheck.isSelected());
	}
}
