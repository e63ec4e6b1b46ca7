/*
 * Swing editor for four flags of a GannFanTool's GannDrawing settings. onInit lays out a header
 * and an indented nested grid of check boxes seeded from those settings, and onBeforeApply copies
 * each box state back through the matching setter. The check box fields carry state from the first
 * call to the second and stay null when onInit returns early.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.action.ChartActions;
import app.drawing2.GannDrawing;
import app.quameto.GannFanTool;
import app.layout.UiUtil;

/** Panel that handles updating the user preferences for the GannFan tool */
public final class GannFanPanel extends ComponentPropertiesDialog2 {

	private JCheckBox showInfoBox;
	private JCheckBox showAngleBox;
	private JCheckBox extendBox;
	private JCheckBox extendLeftBox;

	public GannFanPanel(GannFanTool drw) {
		super(drw);
	}

	@Override
	protected void onInit() {
		// Without the GANN feature no panel or boxes are created, leaving showInfoBox null for
		// onBeforeApply to detect.
		if (!Entitlements.hasFeature(Feature.GANN)) return;

		generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setOpaque(false);

		GannFanTool drw = (GannFanTool)component;
		// Settings come from getSettings here, whereas GannFanGeneralTab reaches its GannDrawing
		// through the component's study.
		GannDrawing ctx = drw.getSettings();

		// Create the constraints object
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.gridwidth=1;
		c.weightx=0;
		c.insets.bottom=0;

		// Header section
		c.gridwidth=3;
		JEditorPane topSt=ComponentFactory.createEditorPane();
		topSt.setText(Messages.getString("MSG_COMPONENT_GENERAL",drw.getTypeName())); //$NON-NLS-1$
		topSt.setPreferredSize(UiUtil.computePreferredSize(topSt, height));
		generalPanel.add(topSt,c);
		c.gridwidth=1;

		c.gridy++;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		// The left inset of 15 is set after the header was added, so it indents only the nested
		// panel.
		c.insets.left=15;
		generalPanel.add(panel, c);

		showInfoBox=ComponentFactory.createCheckBox("", ctx.getShowInfo()); //$NON-NLS-1$
		showAngleBox=ComponentFactory.createCheckBox("", ctx.getShowAngle()); //$NON-NLS-1$
		extendBox=ComponentFactory.createCheckBox("", ctx.getExtended()); //$NON-NLS-1$
		extendLeftBox=ComponentFactory.createCheckBox("", ctx.getExtendLeft()); //$NON-NLS-1$

		// Fresh constraints reset the nested grid to row 0, column 0, without the outer left
		// inset.
		c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.bottom = 2;
		c.insets.right = 5;
		c.insets.left = 0;
		c.fill = GridBagConstraints.BOTH;

		// Each box spans two columns; the four addCheckBox calls share one constraints object and
		// gridy is not advanced here between them.
		c.gridwidth=2;
		addCheckBox(c, panel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO); //$NON-NLS-1$
		addCheckBox(c, panel, showAngleBox, "LBL_SHOW_ANGLE", ChartActions.SHOW_ANGLE); //$NON-NLS-1$
		addCheckBox(c, panel, extendBox, "LBL_EXTEND", ChartActions.EXTEND); //$NON-NLS-1$
		addCheckBox(c, panel, extendLeftBox, "LBL_EXTEND_LEFT", ChartActions.EXTEND_LEFT); //$NON-NLS-1$
	}

	@Override
	protected void onBeforeApply() {
		// A null box signals the early return in onInit, so apply does nothing.
		if (showInfoBox == null) return;
		GannFanTool drw = (GannFanTool)component;
		GannDrawing ctx = drw.getSettings();

		ctx.setShowInfo(showInfoBox.isSelected());
		ctx.setExtended(extendBox.isSelected());
		ctx.setExtendLeft(extendLeftBox.isSelected());
		ctx.setShowAngle(showAngleBox.isSelected());
	}
}
