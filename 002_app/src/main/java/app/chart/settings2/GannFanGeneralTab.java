/*
 * JavaFX General tab for a Gann fan drawing. It takes a GannDrawing from the parent GannFanPage's
 * component study and shows four of its flags as check boxes. checkChanges reports whether any box
 * differs from its stored flag, and onDeactivate writes all four back.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.GannDrawing;

import javafx.scene.control.CheckBox;

final class GannFanGeneralTab extends Page {

	private GannFanPage parentPage;
	private CheckBox showInfoCheck;
	private CheckBox showAngleCheck;
	private CheckBox extendCheck;
	private CheckBox extendLeftCheck;

	public GannFanGeneralTab(GannFanPage parentPage, SettingsDialog dialog) {
		super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
		this.parentPage = parentPage;
	}

	@Override
	protected void initialize() {
		// The settings are the component's study cast to GannDrawing; each method repeats this
		// lookup rather than keeping a reference.
		GannDrawing ctx = (GannDrawing)parentPage.getComponent().getStudy();

		showInfoCheck = createCheckBox("LBL_SHOW_INFO", ctx.getShowInfo()); //$NON-NLS-1$
		showAngleCheck = createCheckBox("LBL_SHOW_ANGLE", ctx.getShowAngle()); //$NON-NLS-1$
		extendCheck = createCheckBox("LBL_EXTEND", ctx.getExtended()); //$NON-NLS-1$
		extendLeftCheck = createCheckBox("LBL_EXTEND_LEFT", ctx.getExtendLeft()); //$NON-NLS-1$

		// The rows appear as info, angle, extend, extend left; checkChanges tests them in another
		// order, which does not affect its result.
		addRow(showInfoCheck);
		addRow(showAngleCheck);
		addRow(extendCheck);
		addRow(extendLeftCheck);
	}

	@Override
	protected boolean checkChanges() {
		GannDrawing ctx = (GannDrawing)parentPage.getComponent().getStudy();
		if (ctx.getShowInfo() != this.showInfoCheck.isSelected()) return(true);
		if (ctx.getExtended() != this.extendCheck.isSelected()) return(true);
		if (ctx.getExtendLeft() != this.extendLeftCheck.isSelected()) return(true);
		if (ctx.getShowAngle() != this.showAngleCheck.isSelected()) return(true);
		return(false);
	}

	@Override
	protected void onDeactivate() {
		GannDrawing ctx = (GannDrawing)parentPage.getComponent().getStudy();
		// All four flags are written on every deactivation, whether or not checkChanges would
		// report a change.
		ctx.setShowInfo(showInfoCheck.isSelected());
		ctx.setExtended(extendCheck.isSelected());
		ctx.setExtendLeft(extendLeftCheck.isSelected());
		ctx.setShowAngle(showAngleCheck.isSelected());
	}
}
