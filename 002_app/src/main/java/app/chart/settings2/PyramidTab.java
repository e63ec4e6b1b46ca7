/*
 * JavaFX settings page for a cross-square tool's rows, columns, cross lines and inversion.
 * initialize seeds the widgets from the shape. checkChanges reports whether any widget differs
 * from the shape, and onDeactivate writes all four values back.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.CrossSquare;
import app.quameto.CrossSquareTool;

import com.melsanex.common.CommonUtils;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

final class PyramidTab extends Page
{
	public PyramidTab(PyramidTabFactory owner, SettingsDialog dialog)
	{
		super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
		this.owner = owner;
	}

	private CheckBox crossLinesBox, invertBox;
	private Spinner rowsSpinner, columnsSpinner;
	private PyramidTabFactory owner;

	@Override
	protected final void initialize()
	{
		// The shape is read here through getStudy, while checkChanges and onDeactivate use
		// getShape on the cast tool.
		CrossSquare pyra = (CrossSquare)owner.getComponent().getStudy();

		// A non-positive stored count shows as 1. With stored rows of 0, checkChanges later
		// compares 0 against 1 and returns true even if the spinner was never touched.
		rowsSpinner = createSpinner(pyra.getRows() <= 0?1:pyra.getRows(), 1, 999, 1);
		columnsSpinner = createSpinner(pyra.getColumns() <= 0?1:pyra.getColumns(), 1, 999, 1);
		crossLinesBox = createCheckBox("LBL_SHOW_CROSS_LINES", pyra.getShowCrossLines());
		invertBox = createCheckBox("LBL_PYRA_INVERT", pyra.getInvert());

		addLabeledRow("LBL_PYRA_ROWS", rowsSpinner);
		addLabeledRow("LBL_PYRA_COLUMNS", columnsSpinner);
		addLabeledRow("", crossLinesBox);
		addLabeledRow("", invertBox);
	}

	@Override
	protected final boolean checkChanges()
	{
		CrossSquare pyra = ((CrossSquareTool)owner.getComponent()).getShape();

		if (pyra.getShowCrossLines() != crossLinesBox.isSelected()) return true;
		if (pyra.getInvert() != invertBox.isSelected()) return true;
		// The spinner values are converted with CommonUtils.asInt before the int comparison.
		if (pyra.getRows() != CommonUtils.asInt(rowsSpinner.getValue())) return true;
		if (pyra.getColumns() != CommonUtils.asInt(columnsSpinner.getValue())) return true;
		return false;
	}
	
	@Override
	protected final void onDeactivate()
	{
		CrossSquare pyra = ((CrossSquareTool)owner.getComponent()).getShape();
		pyra.setShowCrossLines(crossLinesBox.isSelected());
		pyra.setInvert(invertBox.isSelected());
		pyra.setRows(CommonUtils.asInt(rowsSpinner.getValue()));
		pyra.setColumns(CommonUtils.asInt(columnsSpinner.getValue()));
	}
}
