/*
 * JavaFX General tab for a GannAngle drawing, hosted by a GannAnglePage that supplies the drawing
 * through getComponent. initialize builds an angle combo and three check boxes seeded from the
 * drawing's Gann context and its relative flag. checkChanges compares each control with those
 * stored values, and onDeactivate writes every control back. Each method fetches the drawing and
 * context again from the parent page instead of keeping them in fields.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.GannAngleDrawing;
import app.quameto.GannAngle;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;

import java.awt.Point;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

final class GannAngleGeneralTab extends Page {

	private GannAnglePage parentPage;

	private CheckBox showInfoCheck;
	private CheckBox extendCheck;
	private CheckBox relativeEndCheck;
	private ComboBox angleCombo;

	public GannAngleGeneralTab(GannAnglePage parentPage, SettingsDialog d) {
		super(d, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
		this.parentPage = parentPage;
	}

	@Override
	protected void initialize() {
		GannAngle drw = (GannAngle)parentPage.getComponent();
		GannAngleDrawing ctx = drw.getGannContext();

		// Ten options, each a label paired with a Point whose x and y match the label's two
		// numbers, e.g. "1x8" is Point(1,8).
		List list = CommonUtils.toList(new NameValue[]{
			new NameValue("2x1",new Point(2,1)),  //$NON-NLS-1$
			new NameValue("3x1",new Point(3,1)),  //$NON-NLS-1$
			new NameValue("4x1",new Point(4,1)),  //$NON-NLS-1$
			new NameValue("8x1",new Point(8,1)),  //$NON-NLS-1$
			new NameValue("16x1",new Point(16,1)),  //$NON-NLS-1$
			new NameValue("1x16",new Point(1,16)),  //$NON-NLS-1$
			new NameValue("1x8",new Point(1,8)),  //$NON-NLS-1$
			new NameValue("1x4",new Point(1,4)),  //$NON-NLS-1$
			new NameValue("1x3",new Point(1,3)),  //$NON-NLS-1$
			new NameValue("1x2",new Point(1,2)),  //$NON-NLS-1$
		});
		// The combo starts on the entry that findByValue returns for the context's current angle.
		angleCombo = createComboBox(list, CommonUtils.findByValue(list, ctx.getAngle()));
		showInfoCheck = createCheckBox("LBL_SHOW_INFO", ctx.getShowInfo()); //$NON-NLS-1$
		extendCheck = createCheckBox("LBL_EXTEND", ctx.getExtended()); //$NON-NLS-1$
		relativeEndCheck = createCheckBox("LBL_RELATIVE_END_POINT", drw.isRelative()); //$NON-NLS-1$

		addRow("LBL_ANGLE", angleCombo); //$NON-NLS-1$
		addRow(showInfoCheck, 2);
		addRow(relativeEndCheck, 2);
		addRow(extendCheck, 2);
	}

	@Override
	protected boolean checkChanges() {
		GannAngle drw = (GannAngle)parentPage.getComponent();
		GannAngleDrawing ctx = drw.getGannContext();

		if (ctx.getShowInfo() != this.showInfoCheck.isSelected()) return(true);
		if (ctx.getExtended() != this.extendCheck.isSelected()) return(true);
		if (drw.isRelative() != this.relativeEndCheck.isSelected()) return(true);
		// The angle is compared with isEqual, not by reference, against the Point held by the
		// selected entry.
		if (!CommonUtils.isEqual(ctx.getAngle(), ((NameValue)angleCombo.getValue()).getValue())) return(true);
		return(false);
	}

	@Override
	protected void onDeactivate() {
		GannAngle drw = (GannAngle)parentPage.getComponent();
		GannAngleDrawing ctx = drw.getGannContext();

		ctx.setShowInfo(showInfoCheck.isSelected());
		ctx.setExtended(extendCheck.isSelected());
		drw.setRelative(relativeEndCheck.isSelected());
		// The selected entry's own Point is stored; the casts rely on every combo value being a
		// NameValue that holds a Point, as built in initialize.
		ctx.setAngle((Point)((NameValue)angleCombo.getValue()).getValue());
	}
}
