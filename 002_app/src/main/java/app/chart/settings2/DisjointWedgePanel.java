/*
 * Swing properties page for a disjoint wedge drawing that edits the wedge type and four display
 * flags. onInit builds generalPanel only when the general-components feature is enabled, and it
 * takes the initial values from the tool's wedge configuration. onBeforeApply copies the widget
 * states back into that same configuration object. Without the feature no widgets are created and
 * apply writes nothing.
 */
package app.chart.settings2;

import app.action.ChartActions;
import app.drawing.DisjointWedge;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.DisjointWedgeType;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class DisjointWedgePanel extends ComponentPropertiesDialog2
{
	public DisjointWedgePanel(DisjointWedge component)
	{
		super(component);
	}
	
	private JCheckBox showInfoBox, constrainWidthBox, showMiddleLineBox, extendBox;
	private JComboBox typeCombo;

	@Override
	protected final void onInit()
	{
		// Returning here leaves generalPanel and every widget field unset, and onBeforeApply
		// relies on typeCombo staying null in that case.
		if (!Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;

		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setOpaque(false);
		DisjointWedge tool = (DisjointWedge)component;
		app.drawing2.DisjointWedge wedge = tool.getWedgeConfig();

		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 1; 
		gc.weightx = 0;
		gc.insets.bottom = 0;
		// The info text spans three columns of the outer grid, and gridwidth is reset to one right
		// after it is added.
		gc.gridwidth = 3;
		
		JEditorPane infoText = ComponentFactory.createEditorPane();
		infoText.setText(Messages.getString("MSG_COMPONENT_GENERAL", tool.getTypeName()));
		infoText.setPreferredSize(UiUtil.computePreferredSize(infoText, app.chart.settings.PreferencesDialog.defaultWidth));
		generalPanel.add(infoText, gc);
		gc.gridwidth = 1; 
		gc.gridy++;
		
		JPanel paramPanel = new JPanel(new GridBagLayout());
		paramPanel.setOpaque(false);
		// Indents the parameter grid 15 pixels under the info text.
		gc.insets.left = 15;
		generalPanel.add(paramPanel, gc);

		typeCombo = ComponentFactory.createComboBox(DisjointWedgeType.values());
		// The combo items are the DisjointWedgeType values, so the cast in onBeforeApply matches
		// the selected item.
		typeCombo.setSelectedItem(wedge.getWedgeType());

		// The check boxes are created with empty text, because addCheckBox receives the label key
		// separately.
		showInfoBox = ComponentFactory.createCheckBox("", wedge.getShowInfo());
		constrainWidthBox = ComponentFactory.createCheckBox("", wedge.getConstrainWidth());
		showMiddleLineBox = ComponentFactory.createCheckBox("", wedge.getShowMidLine());
		extendBox = ComponentFactory.createCheckBox("", wedge.getExtended());
		
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.anchor = GridBagConstraints.WEST;
		g.insets.bottom = 2;
		g.insets.right = 5;
		g.insets.left = 0;
		g.fill = GridBagConstraints.BOTH;
		
		g.gridx = 0;
		g.anchor = GridBagConstraints.EAST;
		paramPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), g);
		g.gridx++;
		g.anchor = GridBagConstraints.WEST;
		g.insets.left = 5;
		paramPanel.add(typeCombo, g);

		// Each check-box row spans both columns of the parameter grid, under the type label and
		// combo. addCheckBox gets the shared constraints and a chart action id for each box.
		g.gridwidth = 2;
		addCheckBox(g, paramPanel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
		addCheckBox(g, paramPanel, constrainWidthBox, "LBL_CONSTRAIN_WIDTH", ChartActions.CONSTRAIN_WIDTH);
		addCheckBox(g, paramPanel, showMiddleLineBox, "LBL_SHOW_MIDDLE_LINE", ChartActions.SHOW_MIDLINE);
		addCheckBox(g, paramPanel, extendBox, "LBL_EXTEND", ChartActions.EXTEND);
	}

	@Override
	protected final void onBeforeApply()
	{
		// typeCombo is null only when onInit returned early for lack of the feature, so nothing is
		// written.
		if (typeCombo == null) return;
		// Fetches the configuration from the component again and overwrites all five values,
		// whether they changed or not.
		app.drawing2.DisjointWedge wedge = ((DisjointWedge)component).getWedgeConfig();
		wedge.setWedgeType((DisjointWedgeType)typeCombo.getSelectedItem());
		wedge.setShowInfo(showInfoBox.isSelected());
		wedge.setConstrainWidth(constrainWidthBox.isSelected());
		wedge.setShowMidLine(showMiddleLineBox.isSelected());
		wedge.setExtended(extendBox.isSelected());
	}
}
