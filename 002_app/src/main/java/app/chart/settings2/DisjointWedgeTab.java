/*
 * JavaFX settings page for a disjoint wedge. initialize builds a type combo and four check boxes
 * from the owner's wedge configuration. checkChanges compares them with the stored values, and
 * onDeactivate writes them all back. Every method reads the configuration again through the
 * owner's component.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing.DisjointWedge;

import com.melsanex.platform.common.Enums.DisjointWedgeType;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

final class DisjointWedgeTab extends Page
{
	public DisjointWedgeTab(DisjointWedgeTabFactory owner, SettingsDialog dialog)
	{
		super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
		this.owner = owner;
	}

	private CheckBox showInfoBox, constrainWidthBox, showMiddleLineBox, extendBox;
	private ComboBox typeCombo;
	private DisjointWedgeTabFactory owner;

	@Override
	protected final void initialize()
	{
		DisjointWedge comp = (DisjointWedge)owner.getComponent();
		app.drawing2.DisjointWedge wedge = comp.getWedgeConfig();
	
		// Preselects the stored wedge type among all the DisjointWedgeType values.
		typeCombo = createComboBox(DisjointWedgeType.values(), wedge.getWedgeType());
		showInfoBox = createCheckBox("LBL_SHOW_INFO", wedge.getShowInfo());
		constrainWidthBox = createCheckBox("LBL_CONSTRAIN_WIDTH", wedge.getConstrainWidth());
		showMiddleLineBox = createCheckBox("LBL_SHOW_MIDDLE_LINE", wedge.getShowMidLine());
		extendBox = createCheckBox("LBL_EXTEND", wedge.getExtended());

		addLabeledRow("LBL_TYPE", typeCombo);
		addLabeledRow("", showInfoBox);
		addLabeledRow("", constrainWidthBox);
		addLabeledRow("", showMiddleLineBox);
		addLabeledRow("", extendBox);
	}

	@Override
	protected final boolean checkChanges()
	{
		DisjointWedge comp = (DisjointWedge)owner.getComponent();
		app.drawing2.DisjointWedge wedge = comp.getWedgeConfig();

		// Enum values compare by identity, so != is enough here, and the first field that differs
		// returns true.
		if (wedge.getWedgeType() != typeCombo.getValue()) return true;
		if (wedge.getShowInfo() != showInfoBox.isSelected()) return true;
		if (wedge.getConstrainWidth() != constrainWidthBox.isSelected()) return true;
		if (wedge.getShowMidLine() != showMiddleLineBox.isSelected()) return true;
		if (wedge.getExtended() != extendBox.isSelected()) return true;
		return false;
	}
	
	@Override
	protected final void onDeactivate()
	{
		DisjointWedge comp = (DisjointWedge)owner.getComponent();
		app.drawing2.DisjointWedge wedge = comp.getWedgeConfig();

		// All five values are written every time, whether or not checkChanges found a difference.
		wedge.setWedgeType((DisjointWedgeType)typeCombo.getValue());
		wedge.setShowInfo(showInfoBox.isSelected());
		wedge.setConstrainWidth(constrainWidthBox.isSelected());
		wedge.setShowMidLine(showMiddleLineBox.isSelected());
		wedge.setExtended(extendBox.isSelected());
	}
}
