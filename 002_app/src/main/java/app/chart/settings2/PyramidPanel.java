/*
 * Swing properties page for a cross-square tool that edits the rows, columns, cross lines and
 * inversion. onInit builds generalPanel only when the GANN feature is enabled, and it seeds the
 * widgets from the tool's shape. onBeforeApply copies the widget values back onto that shape.
 * Without the feature no widgets exist and apply is skipped.
 */
package app.chart.settings2;

import app.drawing2.CrossSquare;
import app.quameto.CrossSquareTool;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class PyramidPanel extends ComponentPropertiesDialog2
{
	public PyramidPanel(CrossSquareTool component)
	{
		super(component);
	}
	
	private JCheckBox crossLinesBox, invertBox;
	private JSpinner rowsSpinner, columnsSpinner;

	@Override
	protected final void onInit()
	{
		// Returning here leaves crossLinesBox null, which is the case onBeforeApply checks for.
		if (!Entitlements.hasFeature(Feature.GANN)) return;

		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setOpaque(false);

		CrossSquareTool tool = (CrossSquareTool)component;
		CrossSquare pyra = tool.getShape();
	
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 1; 
		gc.weightx = 0;
		gc.insets.bottom = 0;
		gc.gridwidth = 3;
		
		JEditorPane infoText = ComponentFactory.createEditorPane();
		infoText.setText(Messages.getString("MSG_COMPONENT_GENERAL", tool.getTypeName()));
		infoText.setPreferredSize(UiUtil.computePreferredSize(infoText, app.chart.settings.PreferencesDialog.defaultWidth));
		generalPanel.add(infoText, gc);
		gc.gridwidth = 1; 
		gc.gridy++;
		
		JPanel paramPanel = new JPanel(new GridBagLayout());
		paramPanel.setOpaque(false);
		gc.insets.left = 15;
		generalPanel.add(paramPanel, gc);

		// Stored counts of zero or below are shown as 1, the spinner minimum, and the range is 1
		// to 999 in steps of 1. For example, stored rows of 0 appear as 1 and are saved as 1 on
		// apply.
		rowsSpinner = new JSpinner(new SpinnerNumberModel(pyra.getRows() <= 0?1:pyra.getRows(), 1, 999, 1));
		columnsSpinner = new JSpinner(new SpinnerNumberModel(pyra.getColumns() <= 0?1:pyra.getColumns(), 1, 999, 1));
		crossLinesBox = ComponentFactory.createCheckBox("", pyra.getShowCrossLines());
		invertBox = ComponentFactory.createCheckBox("", pyra.getInvert());

		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.WEST;
		g.insets.bottom = 2;
		g.insets.right = 5;
		g.insets.left = 0;
		g.fill = GridBagConstraints.BOTH;
		
		g.anchor = GridBagConstraints.EAST;
		paramPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PYRA_ROWS"), true), g);
		g.gridx++;
		g.anchor = GridBagConstraints.WEST;
		g.insets.left = 5;
		// From here on fill is NONE, so the spinners keep their preferred width instead of
		// stretching to the column.
		g.fill = GridBagConstraints.NONE;
		paramPanel.add(rowsSpinner, g);

		g.gridy++;
		g.gridx = 0;
		g.anchor = GridBagConstraints.EAST;
		paramPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_PYRA_COLUMNS"), true), g);
		g.gridx++;
		g.anchor = GridBagConstraints.WEST;
		g.insets.left = 5;
		paramPanel.add(columnsSpinner, g);
		
		// The two check-box rows span both grid columns below the spinners, and they are passed no
		// chart action.
		g.gridwidth = 2;
		addCheckBox(g, paramPanel, crossLinesBox, "LBL_SHOW_CROSS_LINES", null);
		addCheckBox(g, paramPanel, invertBox, "LBL_PYRA_INVERT", null);
	}

	@Override
	protected final void onBeforeApply()
	{
		if (crossLinesBox == null) return;
		CrossSquare pyra = ((CrossSquareTool)component).getShape();
		pyra.setShowCrossLines(crossLinesBox.isSelected());
		pyra.setInvert(invertBox.isSelected());
		// CommonUtils.asInt converts the spinner's Object value to an int before it is stored.
		pyra.setRows(CommonUtils.asInt(rowsSpinner.getValue()));
		pyra.setColumns(CommonUtils.asInt(columnsSpinner.getValue()));
	}
}
